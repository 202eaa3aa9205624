/*
 * Application logging backend on Log4j 2 that sends each AppLogData message to several rolling log
 * files. log formats the message once and writes it to the main app logger. Depending on
 * configuration it also writes to an err logger for WARN and above, to a send-target logger, and
 * to per-service, service-group, class-package and client-IP loggers. getLogger hands out Log4j
 * loggers, decorates each name once and resets its level to DEBUG. getLoggerAppender builds the
 * rolling appender, taking its directory and file name from the logger name's prefix, the server
 * or batch id and the configured base directory.
 */
package com.syvitec.elfw.log;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.meta.ElSvcManager;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DateUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.CompositeTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TimeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultAppLogImpl extends ApplicationLog implements IDebugLog {
	/**
	 * Application Log Format
	 */
	private static final String APP_APPENDER_PATTERN = "%5p|%d{yyyy-MM-dd,HH:mm:ss.SSS}|%m%n";

	/**
	 * application log file date pattern
	 */
	private static final String APP_APPENDER_DATE = "yyyyMMdd";

	/**
	 * application log file dir
	 */
	private static final String APP_LOG_DIRECTORY = "app";

	/**
	 * application log file dir
	 */
	private static final String SVC_LOG_DIRECTORY = "svc";

	/**
	 * application log file group dir
	 */
	private static final String GRP_LOG_DIRECTORY = "grp";

	/**
	 * application log file package dir
	 */
	private static final String PKG_LOG_DIRECTORY = "pkg";

	/**
	 * application log file ip-address dir
	 */
	private static final String IPA_LOG_DIRECTORY = "ipa";

	
	/**
	 * application log file name
	 */
	private static final String APP_LOG_FILE_NAME = "app";	
	
	/**
	 * application error log file name
	 */
	private static final String ERR_LOG_FILE_NAME = "err";
	
	/**
	 * application log file name
	 */
	private static final String APP_LOGGER_NAME = "elfw.app";
	
	/**
	 * application error log file name
	 */
	private static final String ERR_LOGGER_NAME = "elfw.err";
	
	/**
	 * These prefixes mark logger names that getLogger decorates once per name and that
	 * getLoggerAppender maps to a per-service, group, package or client-IP directory and file.
	 */
	private static final String SVC_LOGGER_NAME_PREFIX = "svc.";
	
	private static final String GRP_LOGGER_NAME_PREFIX = "grp.";

	private static final String PKG_LOGGER_NAME_PREFIX = "pkg.";
		
	private static final String IPA_LOGGER_NAME_PREFIX = "ipa.";	
		
	private static final String APP_APPENDER_NAME = "elfw.appender";

	
	/**
	 * application log file extension
	 */
	private static final String LOG_FILE_EXT = "log";
	
	/**
	 * Classpath properties file read for the base log directory and the maximum rolled-file count;
	 * its values take priority over ElConfig.
	 */
	private static final String EL_PROPERTIES_FILE = "syvitec/properties/elfw.properties";
	
	/**
	 * Static, so once getLogMessage has resolved a formatter every instance of this class reuses
	 * it.
	 */
	private static AppLogFormatter logFormatter = null;
	
	/**
	 * Fallback used when no formatter class is configured or the configured one cannot be loaded.
	 */
	private AppLogFormatter defaultLogFormatter = new DefaultAppFormatter(); 

	/**
	 * Picks one rolling appender: err and app names map to the err and app files, and any other
	 * name is used as is. It attaches the appender to each non-OFF logger in the Log4j base XML
	 * except the send-target logger, and to each configured append logger. It then starts the
	 * appender once and returns it in a one-element array.
	 */
	@Override
	protected Appender[] getLoggerAppenders(String loggerName) {
		Appender appAppender = null;
		if (ERR_LOGGER_NAME.equals(loggerName)) {
			appAppender = getLoggerAppender(ERR_LOG_FILE_NAME);
		} else if (APP_LOGGER_NAME.equals(loggerName)) {
			appAppender = getLoggerAppender(APP_LOG_FILE_NAME);
		} else {
			appAppender = getLoggerAppender(loggerName);			
		}
		String[] appendLoggers = ElConfig.getApplicationLogAppendLoggers();
		
		// log4j xml 파일에 설정된 logger 만큼 루핑 추가처리해준다. 
		// el.wizard 에 logger 생성 시 log4j xml 에 설정되어 있어야 정상 로그 관리 가능하다.
	     // <logger name="ApplicationLog" additivity="false"> 
	     //<appender-ref ref="file_appender" /> 
	     //<appender-ref ref="console_appender" /> 
	     //<level value="DEBUG" /> 
	     //</logger>
		String log4jBaseFile = ElConfig.getLog4jLoadingBaseFile();
		String log4jXmlContent = null;
		
		HashMap<String, String> hmExtraLogger = new HashMap<String, String>();
		
		try {
			// A failure while reading or scanning the XML is printed and ends the scan, for
			// example a logger element without a name attribute. The configured append loggers
			// below are still wired.
			log4jXmlContent = FileUtil.getClassLoaderRead(log4jBaseFile);
			XmlUtil xml = new XmlUtil(log4jXmlContent);
			NodeList list = xml.getNodeList("//logger");
			for(int i=0; i<list.getLength(); i++){
				Node loggerNode = list.item(i);
				NamedNodeMap loggerMap = loggerNode.getAttributes();
				String xmlLoggerName = loggerMap.getNamedItem("name").getTextContent();
				// 전송 대상 로거는 제외한다.
				if(!xmlLoggerName.equals(ElConfig.getApplicationLogSendTargetLoggerName())){
					// The level is read back by XPath on the logger's name, e.g. name foo gives
					// //logger[@name='foo']/level/@value; the remembered level is applied below
					// only to append loggers.
					String xpath = "//logger[@name='" + xmlLoggerName + "']/level/@value";
					String logLevel = xml.getValue(xpath);
					
					if (!"OFF".equals(logLevel)) {
						hmExtraLogger.put(xmlLoggerName, logLevel);
						// getLogger resets the level to DEBUG, so this logger keeps DEBUG unless
						// it also appears in the append-logger list.
						Logger logger = getLogger(xmlLoggerName);
						logger.addAppender(appAppender);
					}
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		if( appendLoggers != null ){
			
			for( String appendLogger : appendLoggers){
				
				// Each entry is name or name:level, e.g. "foo:INFO" gives logger foo with level
				// INFO.
				String[] loggerInfoArr = appendLogger.split(":");
				
				Logger logger = getLogger(loggerInfoArr[0]);
				
				// These levels are set after getLogger, which forces DEBUG; the explicit level
				// from the entry is applied second and so overrides the XML level.
				String extraLoggerLevel = hmExtraLogger.get(loggerInfoArr[0]);
				if( extraLoggerLevel != null && !extraLoggerLevel.equals("") ){
					try{
						logger.setLevel(Level.toLevel(extraLoggerLevel));
					}catch(Exception e){
    					e.printStackTrace();
    				}
				}
				
				if(loggerInfoArr.length > 1){
					try{
						logger.setLevel(Level.toLevel(loggerInfoArr[1]));
					}catch(Exception e){
    					e.printStackTrace();
    				}
				}
				if(logger != null){
					logger.addAppender(appAppender);
				}
			}
		}
		
		// One appender instance is shared by every logger wired above, so it is started once after
		// all addAppender calls.
		if (appAppender!=null) {
			appAppender.start();
		}
		Appender[] appenders = {appAppender};
		
		return appenders;
	}

	//특정 로거별 decorate 기록용
	boolean bAppDecorateLog = false;
	/**
	 * Together with the app flag above, these record which logger names have already been
	 * decorated; app and err use single flags, while prefixed names are tracked per full name.
	 */
	boolean bErrDecorateLog = false;
	HashMap<String, Boolean> hmSvcDecorateLog = new HashMap<String, Boolean>(); 
	HashMap<String, Boolean> hmSvcGrpDecorateLog = new HashMap<String, Boolean>(); 
	HashMap<String, Boolean> hmSvcPkgDecorateLog = new HashMap<String, Boolean>(); 
	HashMap<String, Boolean> hmIpaDecorateLog = new HashMap<String, Boolean>(); 
	
	/**
	 * A로거에 최초로 데이터 기록 시 1회 decorateLog 수행하는 기능 추가함.
	 * type에 따라 1회 수행 후 에는 다른 decoratelog 수행 없음.
	 */
	@Override
	protected synchronized Logger getLogger(String loggerName) {
		// Synchronized because the decorate flags and maps are shared plain fields. A name whose
		// map entry is missing or false is decorated and then marked true, so later calls skip
		// decorateLogger. Every call ends by setting DEBUG, so a caller that wants another level
		// must set it after this call, as log does for IP loggers.
		Logger logger = (Logger)LogManager.getLogger(loggerName);
		
		if( APP_LOGGER_NAME.equals(loggerName) && !bAppDecorateLog ){
			decorateLogger(logger);
			bAppDecorateLog = true;
			System.out.println(" - decorateLogger[app]---------------------------------------");
		}else if( ERR_LOGGER_NAME.equals(loggerName) && !bErrDecorateLog ){
			decorateLogger(logger);			
			bErrDecorateLog = true;
			System.out.println(" - decorateLogger[err]---------------------------------------");
		}else if(loggerName.startsWith(SVC_LOGGER_NAME_PREFIX)){
			Object obj = hmSvcDecorateLog.get(loggerName);
			if(obj==null || (obj!=null && !(Boolean)obj)){
				decorateLogger(logger);		
				hmSvcDecorateLog.put(loggerName,true);
				System.out.println(" - decorateLogger["+loggerName+"]---------------------------------------");
			}
		}else if(loggerName.startsWith(GRP_LOGGER_NAME_PREFIX)){
			Object obj = hmSvcGrpDecorateLog.get(loggerName);
			if(obj==null || (obj!=null && !(Boolean)obj)){
				decorateLogger(logger);	
				hmSvcGrpDecorateLog.put(loggerName,true);
				System.out.println(" - decorateLogger["+loggerName+"]---------------------------------------");
			}
		}else if(loggerName.startsWith(PKG_LOGGER_NAME_PREFIX)){
			Object obj = hmSvcPkgDecorateLog.get(loggerName);
			if(obj==null || (obj!=null && !(Boolean)obj)){
				decorateLogger(logger);	
				hmSvcPkgDecorateLog.put(loggerName,true);
				System.out.println(" - decorateLogger["+loggerName+"]---------------------------------------");
			}
		}else if(loggerName.startsWith(IPA_LOGGER_NAME_PREFIX)){
			Object obj = hmIpaDecorateLog.get(loggerName);
			if(obj==null || (obj!=null && !(Boolean)obj)){
				decorateLogger(logger);	
				hmIpaDecorateLog.put(loggerName,true);
				System.out.println(" - decorateLogger["+loggerName+"]---------------------------------------");
			}
		}
        //system level에 따라 저장하는 level 디폴트 DEBUG level로 기록
		logger.setLevel(Level.DEBUG);
		return logger;
	}
	
	/**
	 * Example with base directory L and server id S1: "err" gives L/app/S1/err.log, and
	 * "svc.ABC001" gives L/svc/S1/ABC001/ABC001.log. With no server or batch id the S1 segment is
	 * dropped, giving L/app/err.log.
	 */
	private Appender getLoggerAppender(String loggerFileName) {
		// The properties value wins; ElConfig's directory is used only when the property is
		// missing or empty.
		String logDir = PropUtil.getPropValue(EL_PROPERTIES_FILE, "DEFAULT_LOG_FILE_PATH");
		if( logDir == null || logDir.equals("") ){
			logDir = ElConfig.getApplicationLogDir();
		}
		
		// The batch job id stands in only when syvitec.server.id is unset. An empty id leaves
		// serverDir as "/", so no server segment is added.
		String elServerId = System.getProperty("syvitec.server.id");
		if(elServerId == null){			
			String elBatchJobId=System.getProperty("syvitec.batch.job.id");
			if(elBatchJobId == null || "".equals(elBatchJobId)){
				elServerId="";
			}else{
				elServerId = elBatchJobId;// batch가수행하는 경우 서버 id 로 파일을 추가한다.
			}
		}
		String serverDir = "";
		if (!"".equals(elServerId)) {
			serverDir = "/"+elServerId+"/";
		}  
		if ("".equals(serverDir)) {
			serverDir = "/";
		}
		
		String logDirectory = logDir + "/" + APP_LOG_DIRECTORY + serverDir;
		if(loggerFileName.startsWith(SVC_LOGGER_NAME_PREFIX)){
			String svcId = loggerFileName.substring(SVC_LOGGER_NAME_PREFIX.length());
			logDirectory = logDir + "/" + SVC_LOG_DIRECTORY + serverDir +svcId+"/";
			
		}else if(loggerFileName.startsWith(GRP_LOGGER_NAME_PREFIX)){
			// Group directories use the first iSvcGrpPreLen characters of the id, e.g. length 3
			// and "grp.ABC001" give grp/S1/ABC/. A shorter id or a non-positive length keeps the
			// app directory.
			int iSvcGrpPreLen = ElConfig.getSvcGrpLogPreLenth();
			if(iSvcGrpPreLen > 0){
				String svcId = loggerFileName.substring(GRP_LOGGER_NAME_PREFIX.length());
				if(svcId.length() >=iSvcGrpPreLen ){
					String svcGrpId = svcId.substring(0, iSvcGrpPreLen);
					logDirectory = logDir + "/" + GRP_LOG_DIRECTORY + serverDir +svcGrpId+"/";
				}
			}
		}else if(loggerFileName.startsWith(PKG_LOGGER_NAME_PREFIX)){
			// Package and IP names get their own directory only when the feature is enabled and
			// the id after the prefix is non-empty.
			int iSvcPkgDepth = ElConfig.getSvcPkgLogDepth();
			if(iSvcPkgDepth > 0){
				String svcPkgId = loggerFileName.substring(PKG_LOGGER_NAME_PREFIX.length());
				if(svcPkgId != null && !"".equals(svcPkgId)){
					logDirectory = logDir + "/" + PKG_LOG_DIRECTORY + serverDir +svcPkgId+"/";
				}
			}
		}else if(loggerFileName.startsWith(IPA_LOGGER_NAME_PREFIX)){
			if(ElConfig.isIpAdressBaseLogUsed()){
				String ipaId = loggerFileName.substring(IPA_LOGGER_NAME_PREFIX.length());
				if(ipaId != null && !"".equals(ipaId)){
					logDirectory = logDir + "/" + IPA_LOG_DIRECTORY + serverDir +ipaId+"/";
				}		
			}		
		}		
		// By default the file is the full logger name plus ".log", e.g. "app.log". The branches
		// below strip the prefix, so the file, the backup copy and the rollover pattern all use
		// the bare id.
		String logFileName = loggerFileName + "." + LOG_FILE_EXT;
		// 특정 Grp 로거명 처리 
		if(loggerFileName.startsWith(SVC_LOGGER_NAME_PREFIX)){
			String svcId = loggerFileName.substring(SVC_LOGGER_NAME_PREFIX.length());
			loggerFileName = svcId;
			logFileName = svcId + "." + LOG_FILE_EXT;
		}else if(loggerFileName.startsWith(GRP_LOGGER_NAME_PREFIX)){
			String svcId = loggerFileName.substring(GRP_LOGGER_NAME_PREFIX.length());
			int iSvcGrpPreLen = ElConfig.getSvcGrpLogPreLenth();
			if(svcId.length() >=iSvcGrpPreLen ){
				String svcGrpId = svcId.substring(0, iSvcGrpPreLen);
				loggerFileName = svcGrpId;
				logFileName = svcGrpId + "." + LOG_FILE_EXT;
			}
		}else if(loggerFileName.startsWith(PKG_LOGGER_NAME_PREFIX)){
			String svcPkgId = loggerFileName.substring(PKG_LOGGER_NAME_PREFIX.length());
			if(svcPkgId != null && !"".equals(svcPkgId)){
				int iSvcPkgDepth = ElConfig.getSvcPkgLogDepth();
				if(iSvcPkgDepth > 0){
					loggerFileName = svcPkgId;
					logFileName = svcPkgId + "." + LOG_FILE_EXT;
				}
			}
		}else if(loggerFileName.startsWith(IPA_LOGGER_NAME_PREFIX)){
			String ipaId = loggerFileName.substring(IPA_LOGGER_NAME_PREFIX.length());
			if(ipaId != null && !"".equals(ipaId)){
				if(ElConfig.isIpAdressBaseLogUsed()){
					loggerFileName = ipaId;
					logFileName = ipaId + "." + LOG_FILE_EXT;
				}
			}
		}		
		
		// After canonicalization the path must stay inside the base log directory. Ids containing
		// ".." or separators that lead elsewhere are refused with an IllegalArgumentException
		// before any file is touched.
		if (!isWithinDirectory(logDir, logDirectory + logFileName)) {
			throw new IllegalArgumentException("Invalid log file path : " + logDirectory + logFileName);
		}
		
		System.out.println("- logDirectory : "+logDirectory);
		System.out.println("- logFileName : "+logFileName);		
		// 기존에 기록안된 백업파일 복사수행
		copyBackupFile(logDirectory, loggerFileName, LOG_FILE_EXT);
		
		LoggerContext ctx = (LoggerContext)LogManager.getContext(false);
		Configuration config = (Configuration)ctx.getConfiguration();
		PatternLayout layout = PatternLayout.createDefaultLayout(config);
			
		// Rolls when either policy fires: at the configured size, or on the time policy. The time
		// policy has interval 1 and modulate true, and its unit comes from the finest date field
		// in the file pattern, here days (yyyyMMdd).
		SizeBasedTriggeringPolicy sizePolicy = SizeBasedTriggeringPolicy.createPolicy(ElConfig.getApplicationLogSize());
		
		TimeBasedTriggeringPolicy timePolicy = TimeBasedTriggeringPolicy.createPolicy("1", "true");
		CompositeTriggeringPolicy policy = CompositeTriggeringPolicy.createPolicy(new TriggeringPolicy[]{timePolicy, sizePolicy});
		
		// Maximum rolled-file index per date; it defaults to "1000" and is passed to the strategy
		// with min "1".
		String logMaxCount = PropUtil.getPropValue(EL_PROPERTIES_FILE, "DEFAULT_LOG_FILE_MAX_COUNT");
		if(logMaxCount == null || logMaxCount.equals("")){
			logMaxCount = "1000";
		}
		DefaultRolloverStrategy strategy = DefaultRolloverStrategy.createStrategy(logMaxCount, "1", (String)null, (String)null, (org.apache.logging.log4j.core.appender.rolling.action.Action[])null, true, config);	
		
		// Append is "false", so the live file starts empty, and copyBackupFile above has already
		// kept its old content. Rolled files follow name_yyyyMMdd_i.log, the same naming
		// copyBackupFile uses. Writes use a 512-byte buffer with immediate flush.
		Appender appender = RollingFileAppender.createAppender(logDirectory + logFileName, logDirectory + loggerFileName + "_%d{yyyyMMdd}_%i." + LOG_FILE_EXT, "false", "File", "true", "512", "true", policy, strategy, layout, null, "false", "false", (String)null, config);
		return appender;
	}
	/**
	 * Canonicalizes both paths and requires the target to start with the base plus a separator.
	 * Base /x/log accepts /x/log/app/a.log but rejects /x/logs/a.log. An IOException while
	 * resolving counts as outside.
	 */
	private static boolean isWithinDirectory(String baseDir, String path) {
		try {
			String base = new File(baseDir + "/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(basePrefix);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 기존 백업파일이 있으면 현재 날자 append 로 날자 붙여서 backup 일 수행함
	 * @param logDir
	 * @param logFname
	 * @param ext
	 */
	private void copyBackupFile(String logDir,String logFname,String ext){
		File inFile;
		File f;
		// Failures in the existence check or the copy are printed and swallowed, so appender
		// creation proceeds even when the backup fails.
		try{
			System.out.println("- copyBackupFile:"+logDir+logFname+"."+ext);
			inFile = new File(logDir+logFname+"."+ext);
			if(!inFile.exists()){//원본이 없으면 backup 할것도 없음.
				return;
			}
			System.out.println("- exists:"+inFile.exists());
			// Today's date D in yyyyMMdd is used. If app_D_1.log and app_D_2.log exist, the copy
			// goes to app_D_3.log; if every sequence up to 9999 is taken, the _1 name stays as the
			// target.
			String targetFileName=logFname + "_" + DateUtil.getNow(APP_APPENDER_DATE) + "_1."+ext;
			// 사용되지 않은 첫 번째 순번의 파일명을 찾는다.
			for(int i=1;i<10000;i++){
				String tmpFname=logFname + "_" + DateUtil.getNow(APP_APPENDER_DATE) + "_"+i+"."+ext;
				f = new File(logDir+tmpFname);
				if(!f.exists()){
					targetFileName=tmpFname;
					break;
				}
			}
			System.out.println("- fileCopy Source:"+logDir+logFname+"."+ext);
			System.out.println("- fileCopy Target:"+logDir+targetFileName);
			FileUtil.fileCopy(logDir, logDir, logFname + "."+ext, targetFileName);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected Level getLoggerLevel() {
		// 배치 앱은 BATCH_JOB_LOG_LEVEL 시스템 속성에 지정된 레벨을 우선 사용한다.
		 String elAppKindGbn = PropUtil.getMessage("EL_APP_KIND_GBN");
		 // Only DEBUG, INFO, WARN, ERROR and FATAL, matched case-insensitively, are honored, e.g.
		 // "warn" gives WARN. Any other value, a missing or empty property, or a non-batch app
		 // falls back to the configured application level.
		 if("BATCH_APP".equals(elAppKindGbn)) {
			 String batchLogLevel = System.getProperty("BATCH_JOB_LOG_LEVEL");
			 if(batchLogLevel != null && !"".equals(batchLogLevel)) {
				 if("DEBUG".equalsIgnoreCase(batchLogLevel)) {
					 return Level.toLevel(batchLogLevel);
				 } else if("INFO".equalsIgnoreCase(batchLogLevel)) {
					 return Level.toLevel(batchLogLevel);
				 } else if("WARN".equalsIgnoreCase(batchLogLevel)){
					 return Level.toLevel(batchLogLevel);
				 } else if("ERROR".equalsIgnoreCase(batchLogLevel)){
					 return Level.toLevel(batchLogLevel);
				 } else if("FATAL".equalsIgnoreCase(batchLogLevel)){
					 return Level.toLevel(batchLogLevel);
				 } else {
					return Level.toLevel(ElConfig.getApplicationLogLevel());
				 }
			 } else {
				 return Level.toLevel(ElConfig.getApplicationLogLevel());
			 }
		 } else {
			 	return Level.toLevel(ElConfig.getApplicationLogLevel());
		 }
	}
	
	@Override
	public void log(Level printLevel, LogData logData) {
		if(isLogEnabled()){
			// Only AppLogData is handled; any other LogData is dropped silently.
			if (!(logData instanceof AppLogData)) {
				return;
			}
			Logger logger = null;
			// The app logger is fetched up front so it is decorated on the first call, even when
			// this message is filtered out below.
			if( !bAppDecorateLog ){
				logger = getLogger(APP_LOGGER_NAME);
			}
			// All file targets inside this block share this level gate and the single formatted
			// message.
			if(isLoggingForSvcLevel(printLevel)){
    			AppLogData data = (AppLogData) logData;
    			data.setLogLevel(printLevel.name());
    			String message = getLogMessage(data);
    			logger = getLogger(APP_LOGGER_NAME);
    			// A null or "N" write flag suppresses only the app and err files; the send-target,
    			// service, group and package loggers still receive the message.
    			String logWriteYn= ElConfig.getApplicationLogWriteYn();
    			if(logWriteYn==null||logWriteYn.equals("N")){
    				// do nothing;
    			}else{
    				log(logger, printLevel, message, data.getThrowable());
    			}

    			// errLog 파일 별도 기록.
    			String eln = ElConfig.getApplicationErrLogFileYn();
    			if("Y".equals(eln)){
    				logger = getLogger(ERR_LOGGER_NAME);
    				if(logWriteYn==null||logWriteYn.equals("N")){
    					// do nothing;
    				}else{
		    			// The err file gets only WARN, ERROR and FATAL, and only when the err-file
		    			// flag is "Y".
		    			if(Level.ERROR == printLevel || Level.FATAL == printLevel || Level.WARN == printLevel){
		    				log(logger, printLevel, message, data.getThrowable());
		    			}
    				}
    			}
    			
    			String sendTargetLoggerName = ElConfig.getApplicationLogSendTargetLoggerName();
    			if(sendTargetLoggerName != null && !"".equals(sendTargetLoggerName)){
    				Logger sendTargetLogger = getLogger(ElConfig.getApplicationLogSendTargetLoggerName());
    				log(sendTargetLogger, printLevel, message, data.getThrowable());
    			}
    			
				//서비스별 로깅 (전체서버에 설정된 로그레벨과 상관없이 기록)
				if(ElConfig.isServcieBaseLogPrint()){
					// The service key comes from the current request header; with no header or an
					// empty key, the service, group and package steps are all skipped.
					ElHeader elHeader = ControllerContextUtil.getElHeader();
					if (elHeader != null) {
						String svcId = elHeader.getServiceKey();
						if(svcId != null && !"".equals(svcId)){
							Logger serviceLogger = getLogger(SVC_LOGGER_NAME_PREFIX + svcId);
							log(serviceLogger, printLevel, message, data.getThrowable());
						}
					}					
				}
				//서비스 호출 그룹별 로깅
				int iSvcGrpPreLen = ElConfig.getSvcGrpLogPreLenth();
				if(iSvcGrpPreLen > 0){
					ElHeader elHeader = ControllerContextUtil.getElHeader();
					if (elHeader != null) {
						String svcId = elHeader.getServiceKey();
						if(svcId != null && !"".equals(svcId)){
							// The key must be strictly longer than the prefix, e.g. length 3 and
							// key "ABC001" log to grp.ABC, while key "ABC" itself is skipped.
							if(svcId.length() > iSvcGrpPreLen){
								String svcGrpId = svcId.substring(0, iSvcGrpPreLen);
								Logger serviceGrpLogger = getLogger(GRP_LOGGER_NAME_PREFIX + svcGrpId);
								log(serviceGrpLogger, printLevel, message, data.getThrowable());
							}
						}
					}	
				}
				//서비스 클래스 패키지별 로깅
				int iSvcPkgDepth = ElConfig.getSvcPkgLogDepth();
				if(iSvcPkgDepth > 0){
					ElHeader elHeader = ControllerContextUtil.getElHeader();
					if (elHeader != null) {
						String svcId = elHeader.getServiceKey();
						if(svcId != null && !"".equals(svcId)){
							ElSvcVo elSvcVo = ElSvcManager.getInstance().getSvcInfo(svcId);
							if(elSvcVo != null){
								// E.g. depth 2 and class com.a.b.Svc give logger pkg.com.a; when
								// getDepthPkgName returns null, nothing is logged here.
								String svcPkgId = getDepthPkgName(elSvcVo.getClassNm(),iSvcPkgDepth);
								if(svcPkgId != null){
									Logger servicePkgLogger = getLogger(PKG_LOGGER_NAME_PREFIX + svcPkgId);
									log(servicePkgLogger, printLevel, message, data.getThrowable());
								}
							}
						}
					}	
				}				
			}//isLoggingForSvcLevel()
			// IP logging sits outside the level gate above and uses its own level, so a message
			// can reach the IP file without reaching the app file, and the reverse.
			Level ipLogLevel = ElConfig.getIpAdressBaseLogLevel();
			if(ElConfig.isIpAdressBaseLogUsed()){
				//클라이언트 IP별 로깅 (IP 로그 레벨 기준으로 기록)
				if(isLoggingLevel(printLevel,ipLogLevel)){
					ElHeader elHeader = ControllerContextUtil.getElHeader();
					if (elHeader != null) {
						String clientIp = elHeader.getClientIp();
						if(clientIp != null && !"".equals(clientIp)){
		        			AppLogData data = (AppLogData) logData;
		        			data.setLogLevel(printLevel.name());
		        			String message = getLogMessage(data);
		        			clientIp=clientIp.replaceAll(":", ".");//IP여서 : 이 들어가면 안되므로 :을 .으로 변환함
		        			Logger ipLogger = getLogger(IPA_LOGGER_NAME_PREFIX + clientIp);
		        			// Set after getLogger, which would otherwise leave this logger at
		        			// DEBUG.
		        			ipLogger.setLevel(ipLogLevel);
        					logFixLevel(ipLogger, printLevel, ipLogLevel, message, data.getThrowable());
						}
					}
				}	
			}
		}//isLogEnabled()
	}

	/* 
	 * 클래스 전체명에서 depth 단계까지의 패키지명을 돌려줌. 실패 시 null.
	 */
	public String getDepthPkgName(String clsFullName, int depth){
		// Each pass moves iSearch just past the next dot. For "com.a.b.Svc" with depth 2 the dots
		// are found at 3 and 5, giving "com.a". When the last pass finds no dot, iSearch becomes 0
		// and substring(0, -1) throws, so the result is null, e.g. "com.Svc" with depth 2, or any
		// depth 0.
		int iSearch=0;
		try{
			for(int i =0;i<depth;i++){
				iSearch = clsFullName.indexOf(".",iSearch);
				iSearch++;
			}
			return clsFullName.substring(0, iSearch-1);
		}catch(Exception e){
			//do nothing. 
			return null;
		}	
	}
	
	@Override
	public boolean isLogEnabled() {
		// Always true, so the outer check in log never skips a message.
		return true;
	}

	@Override
	public void info(String category, String message) {
		// Each wrapper builds an AppLogData and sends it through log, so every level gets the same
		// filtering and fan-out.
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
	
	private String getLogMessage(AppLogData data){
		// The formatter is resolved on first use. The configured class is loaded and instantiated;
		// if none is configured or loading fails with one of the caught exceptions, this
		// instance's default formatter is stored instead.
		if(logFormatter == null){
			String DEFAULT_FORMATTER_NAME = ElConfig.getLogFormatterName();
			if(DEFAULT_FORMATTER_NAME != null && !"".equals(DEFAULT_FORMATTER_NAME)){
				try {
					Class<?> clazz = ElBeanUtils.getClass(DEFAULT_FORMATTER_NAME);
					logFormatter = (AppLogFormatter) clazz.newInstance();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			if(logFormatter == null){
				logFormatter = defaultLogFormatter;
			}
		}
		String message = logFormatter.format(data);
		return message;
	}
	
	
	
}
