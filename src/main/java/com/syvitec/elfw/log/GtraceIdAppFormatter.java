/*
 * Builds one pipe-delimited log line from an AppLogData: level, the request header's service key,
 * the current time, a trace id, the first caller outside the logging package, the message, an
 * attached object and the throwable's text. The trace id comes from the header's gTraceId when it
 * is non-empty and otherwise from the ControllerListenerContext. The trace id is written only when
 * such a context exists. The line starts with the delimiter and every field is followed by one,
 * e.g. "|level|key|10:15:02:123|trace|com.x.Foo.bar(42)|msg|".
 */
package com.syvitec.elfw.log;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DateUtil;

public class GtraceIdAppFormatter extends AppLogFormatter {
	final char MESSAGE_DELIM = '|';
	static final String EL_SQL_INTERCEPTER_CLASS_NAME = "com.syvitec.elfw.db.sql.impl.ElSqlHandlerInterceptorImpl";
	static final String MAPPED_CLASS_NAME = "com.ibatis.sqlmap.engine.mapping.statement.MappedStatement";

    // 업무로그에서 사용하는 포메터
	@Override
	public String format(AppLogData logData) {

		StringBuilder sbuf = new StringBuilder();
		ControllerListenerContext contextObj = ControllerListenerContext.get();
		
		sbuf.append(MESSAGE_DELIM).append(logData.getLogLevel()).append(MESSAGE_DELIM);
		
		ElHeader elHeader = ControllerContextUtil.getElHeader();
		// The service key field is dropped entirely when the header or key is null, so later
		// fields move one column left instead of leaving an empty slot.
		if (elHeader != null && elHeader.getServiceKey() != null) {
		    sbuf.append(elHeader.getServiceKey()).append(MESSAGE_DELIM);
		}
		String now = DateUtil.getNow("HH:mm:ss:SSS"); 
		sbuf.append(now).append(MESSAGE_DELIM);
		String traceID = null;

		// Without a context the trace field is omitted too. With a context whose id is null,
		// append writes the text "null".
		if (contextObj != null) {
			// 전문에 있는 g-trace-id 를 우선 사용한다
			if(elHeader != null && elHeader.getgTraceId() != null && !"".equals(elHeader.getgTraceId())) {
				traceID = elHeader.getgTraceId();
			}else {
				traceID = contextObj.getTraceID();
			}
			sbuf.append(traceID).append(MESSAGE_DELIM);
		}
		
		sbuf.append(getCallerInfo()).append(MESSAGE_DELIM);

		if (logData != null) {
			sbuf.append(logData.getMessage()).append(MESSAGE_DELIM);
		} 

		if (logData.getObject() != null) {
		    sbuf.append(logData.getObject().toString()).append(MESSAGE_DELIM);
		}
		
		Throwable throwable = logData.getThrowable();
		if (throwable != null) {
		    sbuf.append(throwable.toString()).append(MESSAGE_DELIM);
		}

		return sbuf.toString();
	}

	/**
	 * Walks the stack from index 1, skipping this method's own frame, and returns the first frame
	 * whose class is outside com.syvitec.elfw.log, as class.method(line).
	 */
	private String getCallerInfo() {
        int back = 1;
        int limit = 10;
        // A new Throwable captures the stack at this point: index 0 is this method, index 1 is
        // format, and the search goes up from there.
        Throwable e = new Throwable();
        StackTraceElement[] st = e.getStackTrace();

        StringBuffer sb = new StringBuffer();
        int index = back;
        // 로그 패키지 밖의 첫 호출자를 찾는다
        for( ; index <= limit; index ++ ) {
            String className = st[index].getClassName();
            // When index reaches limit, that frame is reported even if it is still in the log
            // package, so a deep chain of log-package calls yields the frame at index 10.
            if(st.length == index || limit == index || className.startsWith("com.syvitec.elfw.log.") == false) {
                sb.append(className);
                sb.append(".");
                sb.append(st[index].getMethodName());
                sb.append("(");
                sb.append(st[index].getLineNumber());
                sb.append(")");
                break;
            }
        }
        
        return sb.toString();
	}
}
