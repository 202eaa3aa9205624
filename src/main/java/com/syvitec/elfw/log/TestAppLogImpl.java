/*
 * Application logger backed by log4j2. getLoggerAppenders builds one rolling file appender and
 * attaches it to each logger named in the configuration. While doing so it reads per-logger levels
 * from a log4j XML on the classpath. log turns an AppLogData into a pipe-delimited message and
 * writes it to "elfw.app". When a send-target logger name is configured, it writes the same
 * message to that logger as well. info, warn and error wrap their arguments in AppLogData and go
 * through log. isLogEnabled returns true, so log never stops on that check.
 */
package com.syvitec.elfw.log;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.XmlUtil;

import java.util.HashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestAppLogImpl extends ApplicationLog implements IDebugLog {

    /**
     * Level padded to five characters, date and time, then the message. The message is already
     * pipe-delimited by generateMessage.
     */
    private static final String APP_APPENDER_PATTERN = "%5p|%d{yyyy-MM-dd,HH:mm:ss.SSS}|%m%n";
    private static final String APP_APPENDER_DATE = "yyyyMMdd";
    private static final String APP_LOG_DIRECTORY = "testDir";
    private static final String APP_LOG_FILE_NAME = "test";
    private static final String APP_LOGGER_NAME = "elfw.app";
    private static final String APP_APPENDER_NAME = "elfw.appender";

    @Override
    protected Appender[] getLoggerAppenders(String loggerName) {

        String logDir = ElConfig.getApplicationLogDir();
        String elServerId = System.getProperty("syvitec.server.id");
        if (elServerId == null) {
        	elServerId = "";
        }

        String serverDir = "";

        // Worked example: logDir "/logs" and server id "was1" give "/logs/testDir/was1/test.log".
        // An empty id leaves serverDir "/" and gives "/logs/testDir/test.log".
        if (!"".equals(elServerId)) {
            serverDir = "/" + elServerId + "/";
        }

        if ("".equals(serverDir)) {
            serverDir = "/";
        }

        String logDirectory = logDir + "/" + APP_LOG_DIRECTORY + serverDir;
        String logFileName =  APP_LOG_FILE_NAME + ".log";

        LoggerContext ctx = (LoggerContext)LogManager.getContext( false );
        Configuration config = ctx.getConfiguration();

        PatternLayout layout =  PatternLayout.newBuilder().withPattern(APP_APPENDER_PATTERN).withConfiguration(config).build();

        // The size string comes straight from ElConfig in log4j's size syntax, for example "10MB".
        SizeBasedTriggeringPolicy policy =  SizeBasedTriggeringPolicy.createPolicy(ElConfig.getApplicationLogSize());

        // Maximum index "5" and minimum index "1" bound the rollover counter.
        DefaultRolloverStrategy strategy = DefaultRolloverStrategy.createStrategy("5", "1",
                 null, null, null, true, config);

        // The appender is named "File", appends to an existing file, and writes through a buffered
        // 512-byte stream with immediate flush. Rolled files take a minute-level timestamp in
        // their names.
        Appender appender = RollingFileAppender.createAppender(logDirectory + logFileName,
                        logDirectory + APP_LOG_FILE_NAME + "-%d{yyyy-MM-dd_HH-mm}.log",
                        "true", "File", "true", "512", "true", policy,
                        strategy , layout, null, "false", "false", null, config);

        String[] appendLoggers = ElConfig.getApplicationLogAppendLoggers();

        String log4jBaseFile = ElConfig.getLog4jLoadingBaseFile();

        String log4jXmlContent = null;

        HashMap<String, String>  hmExtraLogger = new HashMap<String, String>();

        // Each Logger element's value attribute is read as its level. Loggers whose level is not
        // OFF are recorded in hmExtraLogger and have this appender removed. Any exception, such as
        // a missing file or name attribute, is printed and ends the scan. The append loggers below
        // still get the appender, using whatever levels were collected before the exception.
        try {
            log4jXmlContent = FileUtil.getClassLoaderRead(log4jBaseFile);

            XmlUtil xml = new XmlUtil(log4jXmlContent);
            NodeList nodeList = xml.getNodeList("//Logger");

            for(int i = 0 ; i <  nodeList.getLength() ;i++){
                Node nd = nodeList.item(i);
                NamedNodeMap  loggerMap  = nd.getAttributes();
                String xmlLoggerName = loggerMap.getNamedItem("name").getTextContent();

                // 전송 대상 로거는 제외한다.

                if( xmlLoggerName.equals( ElConfig.getApplicationLogSendTargetLoggerName() )) {
                    continue;
                }
                else {
                    // The XPath is built by inserting the logger name into the expression and
                    // reads that Logger element's value attribute.
                    String xpath = "//Logger[@name='" + xmlLoggerName + "']/@value";
                    String logLevel = xml.getValue(xpath);
                    if( !"OFF".equals( logLevel )) {
                        hmExtraLogger.put(xmlLoggerName, logLevel);

                        Logger logger = getLogger(xmlLoggerName);
                        logger.removeAppender(appender);
                    }

                }

            }

        }catch( Exception e) {
            e.printStackTrace();

        }


        Logger logger = null;
       // Each entry is "name" or "name:LEVEL". For example, "com.foo:DEBUG" gets the XML level
       // first, then DEBUG. Level.toLevel maps unrecognised names to DEBUG.
       if(appendLoggers != null){

            String[] loggerInfoArr = null;
            for(String appendLogger : appendLoggers ){
                loggerInfoArr = appendLogger.split(":");
                logger = getLogger(loggerInfoArr[0]);

                // hmExtraLogger 에 값이 있으면 logger 레벨은 그 값을 적용한다.
                String extraLoggerLevel = hmExtraLogger.get(loggerInfoArr[0]);
                if( extraLoggerLevel != null && !extraLoggerLevel.equals("")) {
                    try {
                        logger.setLevel(Level.toLevel( extraLoggerLevel ));
                    }catch( Exception e) {
                        e.printStackTrace();
                    }
                }

                // The inline level is applied after the XML level, so it wins when both are
                // present.
                if(loggerInfoArr.length > 1 ){
                    try {
                        logger.setLevel(Level.toLevel( loggerInfoArr[1] ));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                if(logger != null) {
                    logger.addAppender(appender);
                }
            }

        }





       System.out.println("- isStop: " + appender.isStopped());
       System.out.println("- isStart: " + appender.isStarted());

       // The appender is started here so the caller receives it ready to accept events.
       appender.start();

        return new Appender[] { appender };
    }

    @Override
    protected Level getLoggerLevel() {
        return Level.toLevel( ElConfig.getApplicationLogLevel() );
    }

    @Override
    public void log(Level level, LogData logData) {
        // Log data that is not an AppLogData is silently ignored.
        if( !isLogEnabled()) {
            return;

        }
        if (logData instanceof AppLogData) {
            AppLogData data = (AppLogData) logData;
            // The message is built once and the same text goes to both loggers, so their caller
            // and trace fields match.
            String message = generateMessage(data);

            Logger logger = getLogger(APP_LOGGER_NAME);
            log(logger, level, message, data.getThrowable());

            // 사용자 로그 전송 LOGGER 분기 처리
            String sendTargetLoggerName = ElConfig.getApplicationLogSendTargetLoggerName();
            // A null or empty send-target name means only "elfw.app" receives the line.
            if( sendTargetLoggerName != null && !"".equals(sendTargetLoggerName)) {

                Logger sendTargetLogger = getLogger( ElConfig.getApplicationLogSendTargetLoggerName()  );
                log(sendTargetLogger, level, message, data.getThrowable());
            }
        }
    }

    @Override
    public boolean isLogEnabled() {
        return true;
    }

    @Override
    public void info(String category, String message) {
        log(Level.INFO, new AppLogData(category, message));
    }

    @Override
    public void warn(String category, String message, Throwable t) {
        log(Level.WARN, new AppLogData(category, message, t));
    }

    @Override
    public void error(String category, String message) {
        log(Level.ERROR, new AppLogData(category, message));
    }

    @Override
    public void error(String category, String message, Throwable t) {
        log(Level.ERROR, new AppLogData(category, message, t));
    }


    /**
     * Level and timestamp are absent here because the layout pattern adds them. Only trace id,
     * caller, message, object and throwable are written.
     */
    private String generateMessage(AppLogData data) {
        StringBuilder sbuf = new StringBuilder();
        ControllerListenerContext contextObj = ControllerListenerContext.get();
        String traceID = null;
        if (contextObj != null) {
            traceID = contextObj.getTraceID();
          } else {
              // A single space stands in for a missing context, so the trace field is still
              // present, e.g. " |com.x.Foo.bar(42)|hello|".
              traceID = " ";
          }
        sbuf.append(traceID).append('|');
        sbuf.append(getCallerInfo()).append('|');

        if (data != null) {
            sbuf.append(data.getMessage()).append('|');
          }

          if (data.getObject() != null) {
            sbuf.append(data.getObject().toString()).append('|');
          }
          Throwable throwable = data.getThrowable();
          if (throwable != null) {
            sbuf.append(throwable.toString()).append('|');
          }

          return sbuf.toString();
    }

    /**
     * Same caller search as the formatter's: first frame outside com.syvitec.elfw.log, capped at
     * stack index 10.
     */
    private String getCallerInfo() {
        int back = 1;
        int limit = 10;
        // Worked trace for info(): index 1 is generateMessage, 2 is log, 3 is info, all in the log
        // package. Index 4, the first outside frame, is reported.
        Throwable e = new Throwable();
        StackTraceElement[] st = e.getStackTrace();

        StringBuffer sb = new StringBuffer();
        int index = back;
        // 로그 패키지 밖의 첫 호출자를 찾는다
        for( ; index <= limit; index ++ ) {
            String className = st[index].getClassName();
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
