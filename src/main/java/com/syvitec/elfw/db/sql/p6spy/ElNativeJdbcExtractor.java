package com.syvitec.elfw.db.sql.p6spy;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.jdbc.support.nativejdbc.NativeJdbcExtractor;
import org.springframework.jdbc.support.nativejdbc.SimpleNativeJdbcExtractor;
import org.springframework.util.ReflectionUtils;

public class ElNativeJdbcExtractor extends SimpleNativeJdbcExtractor {
    /** p6spy 모듈에서 사용하고 있는 JDBC Wrapper 클래스 명 */
    private static final String JDBC_WRAPPER_NAME = "com.p6spy.engine.spy.P6Connection";

    /** p6spy 모듈에서 사용하고 있는 JDBC Wrapper 클래스의 {@link Class} 인스턴스 */
    private final Class<?> jdbcWrapperClass;

    /** p6spy 모듈에서 사용하고 있는 JDBC Wrapper 클래스에서 실제의 Connection 에 접근하기 위한 메서드 */
    private final Method getVendorConnectionMethod;

    /** NativeJdbcExtractor#getNativeConnection 수행 후에 연쇄적으로 추가로 수행할 {@link NativeJdbcExtractor} */
    private NativeJdbcExtractor nextNativeJdbcExtractor = null;

    /**
     * 생성자.<br>
     * 내부적으로 p6spy 모듈과 연계해서 동작하기 위해서 {@link ReflectionUtils} 정적 클래스를 사용하므로 초기화 시점에서
     * p6spy 모듈에서 사용하는 클래스, 이와 관련된 메서드를 미리 준비한다.<br>
     */
    public ElNativeJdbcExtractor() {
        try {
            // The wrapper is loaded through this class's own loader, so p6spy must be visible to
            // it. If it is missing, construction fails at once instead of on first use.
            this.jdbcWrapperClass = this.getClass().getClassLoader().loadClass(JDBC_WRAPPER_NAME);
            this.getVendorConnectionMethod = jdbcWrapperClass.getMethod("getJDBC", new Class[] {});
        } catch (Exception ex) {
            // Only the exception's text is kept in the message. The original stack trace is not
            // attached as the cause.
            throw new IllegalStateException("Could not initialize ElNativeJdbcExtractor :" + ex);
        }
    }

    /**
     * {@link ElNativeJdbcExtractor#nextNativeJdbcExtractor} 필드의 할당 메서드.
     *
     * @param nextNativeJdbcExtractor NativeJdbcExtractor 인스턴스
     */
    public void setNextNativeJdbcExtractor(NativeJdbcExtractor nextNativeJdbcExtractor) {
        this.nextNativeJdbcExtractor = nextNativeJdbcExtractor;
    }

    /**
     * {@link Connection}에서 실제 {@link Connection}을 얻어내기 위한 메서드 (내부적으로 {@link ReflectionUtils#invokeJdbcMethod(Method, Object)} 를 사용).<br>
     * 주어진 {@link Connection}이 p6spy 모듈의 JDBC Wrapper 인스턴스가 아니라면 전달받은 {@link Connection}을
     * 그대로 유지하도록 한다.<br>
     * 추가로 지정된 {@linkplain NativeJdbcExtractor} 인스턴스가 있으면 이를 사용해서 연계 수행하도록 한다.
     */
    @Override
    protected Connection doGetNativeConnection(Connection con) throws SQLException {
        // Only connections whose class is the p6spy wrapper or a subtype of it get unwrapped. Any
        // other connection, including one already native, is returned as it is, so calling this
        // twice is harmless.
        if (jdbcWrapperClass.isAssignableFrom(con.getClass())) {
            Connection nativeCon = (Connection)ReflectionUtils.invokeJdbcMethod(getVendorConnectionMethod, con);
            if (nextNativeJdbcExtractor != null) {
                // The unwrapped connection may itself be a pool or vendor proxy, so the chained
                // extractor gets a second pass at it. Without one, the p6spy inner connection is
                // returned as the final result.
                return nextNativeJdbcExtractor.getNativeConnection(nativeCon);
            } else {
                return nativeCon;
            }
        }
        return con;
    }

}
