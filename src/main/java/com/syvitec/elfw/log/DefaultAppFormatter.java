/*
 * Builds the same pipe-delimited log line as the sibling formatter, with the same field order.
 * Here a missing field is dropped together with its delimiter, so the number of columns varies.
 * For example, with no header, no context, no object and no throwable, only level, time, caller
 * and message appear.
 */
package com.syvitec.elfw.log;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DateUtil;

/**
 * 기본 로그 포멧 클래스<br>
 * ControllerListenerContext를 활용하여 구성한 1Request-1TraceID로 구성됨
 */
public class DefaultAppFormatter extends AppLogFormatter{
	
	final char MESSAGE_DELIM = '|';
	
	static final String EL_SQL_INTERCEPTER_CLASS_NAME = "com.syvitec.elfw.db.sql.impl.ElSqlHandlerInterceptorImpl";
	
	static final String MAPPED_CLASS_NAME = "com.ibatis.sqlmap.engine.mapping.statement.MappedStatement";
	

	@Override
	public String format(AppLogData logData) {
		StringBuilder sbuf = new StringBuilder();
		ControllerListenerContext contextObj = ControllerListenerContext.get();					
		sbuf.append(MESSAGE_DELIM).append(logData.getLogLevel()).append(MESSAGE_DELIM);
		
		ElHeader elHeader = ControllerContextUtil.getElHeader();
		// The service key column is left out entirely when there is no header or no key.
		if(elHeader!=null && elHeader.getServiceKey()!=null)
			sbuf.append(elHeader.getServiceKey()).append(MESSAGE_DELIM);
		
		String now = DateUtil.getNow("HH:mm:ss:SSS");
		sbuf.append(now).append(MESSAGE_DELIM);		
		
		
		String traceID = null;
		// The trace column appears only when this thread holds a ControllerListenerContext; one
		// created without an ID reads "Unknown".
		if(contextObj != null){
			traceID = contextObj.getTraceID();
			sbuf.append(traceID).append(MESSAGE_DELIM);	
		}
		
		
		
		
		sbuf.append(getCallerInfo()).append(MESSAGE_DELIM);	
		
		if(logData !=null)
			sbuf.append(logData.getMessage()).append(MESSAGE_DELIM);			
		
		if(logData.getObject()!=null)
			sbuf.append(logData.getObject().toString()).append(MESSAGE_DELIM);			
		
		
		Throwable throwable = logData.getThrowable();		
		// Only throwable.toString() is written, so no stack trace appears in the line.
		if(throwable!=null)
			sbuf.append(throwable.toString()).append(MESSAGE_DELIM);			
		
		
		return sbuf.toString();
	}
	
	
	
	/**
	 * 로그 패키지 밖의 첫 호출 위치를 "클래스.메소드(라인)" 형식으로 반환
	 */
	private String getCallerInfo() {
		int back = 1;
		int limit = 10;
        // Index 0 is getCallerInfo itself, so the scan starts at 1 and reports the first frame
        // outside com.syvitec.elfw.log, capped at frame 10.
        Throwable e = new Throwable();        
        final StackTraceElement[] st = e.getStackTrace();
       
        StringBuffer sb = new StringBuffer();
        
        // Frames whose class name starts with the log package prefix, such as format and other
        // logging classes, are skipped.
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
