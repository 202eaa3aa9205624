/*
 * Builds one pipe-delimited log line per call and returns it. The fields, in order, are: level,
 * the service key and global trace ID from the header given by ControllerContextUtil, a
 * millisecond clock time, the per-thread trace ID from ControllerListenerContext, the first caller
 * outside the log package, the message, the attached object and the throwable. The line starts
 * with '|' and every field is followed by one. An absent value becomes a single space, so each
 * line keeps the same nine columns.
 */
package com.syvitec.elfw.log;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DateUtil;

/**
 * 기본 로그 포멧 클래스<br>
 * ControllerListenerContext를 활용하여 구성한 1Request-1TraceID로 구성됨
 */
public class Default2AppFormatter extends AppLogFormatter{
	
	final char MESSAGE_DELIM = '|';
	
	static final String EL_SQL_INTERCEPTER_CLASS_NAME = "com.syvitec.elfw.db.sql.impl.ElSqlHandlerInterceptorImpl";
	
	static final String MAPPED_CLASS_NAME = "com.ibatis.sqlmap.engine.mapping.statement.MappedStatement";
	

	@Override
	public String format(AppLogData logData) {
		StringBuilder sbuf = new StringBuilder();
		// This is null unless ControllerListenerContext.create ran on this thread and remove has
		// not been called since; in that case the trace column gets a space.
		ControllerListenerContext contextObj = ControllerListenerContext.get();					
		sbuf.append(MESSAGE_DELIM).append(logData.getLogLevel()).append(MESSAGE_DELIM);
		
		ElHeader elHeader = ControllerContextUtil.getElHeader();
		if(elHeader!=null && elHeader.getServiceKey()!=null)
			sbuf.append(elHeader.getServiceKey()).append(MESSAGE_DELIM);
		else 
			sbuf.append(" ").append(MESSAGE_DELIM);
		
		// Only the time of day is written, with no date, e.g. 14:03:07:042.
		String now = DateUtil.getNow("HH:mm:ss:SSS");
		sbuf.append(now).append(MESSAGE_DELIM);		
		
		// This is the header's global trace ID, written before the per-thread trace ID from the
		// context.
		if(elHeader!=null && elHeader.getgTraceId()!=null)
			sbuf.append(elHeader.getgTraceId()).append(MESSAGE_DELIM);			
		else
			sbuf.append(" ").append(MESSAGE_DELIM);
		
		String traceID = null;
		if(contextObj != null){
			traceID = contextObj.getTraceID();
			sbuf.append(traceID).append(MESSAGE_DELIM);	
		}else{
			sbuf.append(" ").append(MESSAGE_DELIM);
		}
		
		
		// The caller column reads like SomeClass.someMethod(42), using the fully qualified class
		// name.
		sbuf.append(getCallerInfo()).append(MESSAGE_DELIM);	
		
		if(logData !=null)
			sbuf.append(logData.getMessage()).append(MESSAGE_DELIM);			
		else
			sbuf.append(" ").append(MESSAGE_DELIM);
		
		if(logData.getObject()!=null)
			sbuf.append(logData.getObject().toString()).append(MESSAGE_DELIM);			
		else
			sbuf.append(" ").append(MESSAGE_DELIM);		
		
		Throwable throwable = logData.getThrowable();		
		// Only throwable.toString() is written, i.e. the class name and message, with no stack
		// trace.
		if(throwable!=null)
			sbuf.append(throwable.toString()).append(MESSAGE_DELIM);			
		else
			sbuf.append(" ").append(MESSAGE_DELIM);
		
		return sbuf.toString();
	}
	
	
	
	/**
	 * 로그 패키지 밖의 첫 호출 위치를 "클래스.메소드(라인)" 형식으로 반환
	 */
	private String getCallerInfo() {
		// Starting at 1 skips index 0, which is getCallerInfo itself.
		int back = 1;
		int limit = 10;
        // A Throwable that is created but never thrown captures the current call stack.
        Throwable e = new Throwable();        
        final StackTraceElement[] st = e.getStackTrace();
       
        StringBuffer sb = new StringBuffer();
        
        // The scan skips frames inside the com.syvitec.elfw.log package and stops at the first
        // outside caller. When every frame up to index 10 (limit) is in that package, frame 10 is
        // reported anyway.
        for (int i=back; i<=limit; i++) {
        	String className = st[i].getClassName();
            if (st.length == i || limit == i || !className.startsWith("com.syvitec.elfw.log.")) {                         
	            sb.append(className);
	            sb.append(".");
	            sb.append(st[i].getMethodName());
	            sb.append("(");		            
	            sb.append(st[i].getLineNumber());
	            sb.append(")");
	            break;
            }
        }
        return sb.toString();
    }
	

}
