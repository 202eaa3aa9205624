package com.syvitec.elfw;

import com.syvitec.elfw.auth.DefaultAuthAdapter;
import com.syvitec.elfw.auth.DefaultScrnAuthAdapter;
import com.syvitec.elfw.auth.DefaultScrnIdAdapter;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.intercept.service.DefaultElServiceUserControlAdapter;
import com.syvitec.elfw.intercept.service.DefaultElSystemHandleAdapter;
import com.syvitec.elfw.io.DummyIoFieldApplyAttributeAdapter;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.DefaultApplicationLogFactoryImpl;
import com.syvitec.elfw.log.img.DefaultDBImageLogger;
import com.syvitec.elfw.login.DummyLoginAdapter;
import com.syvitec.elfw.meta.ElSysPropManager;
import com.syvitec.elfw.resolver.DefaultFldAgumentResolverAdapter;
import com.syvitec.elfw.scm.SvnClientHandleAdapter;
import com.syvitec.elfw.session.DefaultSessionDataAdapter;
import com.syvitec.elfw.session.HttpSessionAdapter;
import com.syvitec.elfw.util.PropUtil;

import java.util.ArrayList;

import org.apache.log4j.Level;

/**
 * 업무에 적용되기 위해 필요한 속성들의 설정값을 조회한다.
 * 속성의 값은 PropUtil 또는 ElSysPropManager 에서 조회한다.
 */
public class ElConfig {

	/** 서버 모드 기본값 */
	public static final String DEFAULT_SERVER_MODE = "DEV";
	/** FLD_ENCODE 기본값 */
	public static final String FLD_ENCODE = "null";
	public static final String DEFAULT_TRACE_ID_SEQ_SQL = "SELECT EL_TRACE_SEQ.NEXTVAL AS TRACE_ID FROM DUAL";
	
	/** 이미지 로그를 사용하는지 여부를 확인 IMAGE_LOG_USE_YN 값이 없으면 false 
	 * @return  이미지 로그 사용시 true 아닐경우 false
	 */
	public static boolean isImageUseYn() { 
		// Only "Y" in any case enables the image log; unset, empty or other text leaves it false.
		boolean bRet = false;
		// The "N" default never matches "Y", so the null/empty branch below is reached only if
		// getValue itself returns null or empty.
		String sysVal = getValue("IMAGE_LOG_USE_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * @return  이미지 로그 처리를 위한 이벤트큐의 사이즈
	 */
	public static int getImageLogQueueSize() {
		int retSize = 10;
		// A non-numeric value keeps 10; the value is not range-checked, so zero or negative sizes
		// pass through.
		String sysVal = getValue("IMAGE_LOG_QUEUE_SIZE", "10");
		try {
			retSize = Integer.parseInt(sysVal);
		} catch (Exception e) {
		}
		return retSize;
	}
	/**
	 * @return  이미지 로깅을 위한 타이머의 주기 초단위
	 */
	public static int getImageLogTimerSecond() {
		int retSize = 30;
		// A non-numeric value keeps 30 seconds; zero or negative values are returned unchanged.
		String sysVal = getValue("IMAGE_LOG_TIMER_SEC", "30");
		try {
			retSize = Integer.parseInt(sysVal);
		} catch (Exception e) {
		}
		return retSize;
	}
	/**
	 * @return  이미지 로깅이벤트의 처리중에 경고수치
	 */
	public static int getImageLogQueueWarnSize() {
		int retSize = 0;
		// Unset or non-numeric gives 0.
		String sysVal = getValue("IMAGE_LOG_QUEUE_WARN_SIZE", "0");
		try {
			retSize = Integer.parseInt(sysVal);
		} catch (Exception e) {
		}
		return retSize;
	}
	/**
	 * @return  이미지 로깅이벤트의 처리중에 에러수치
	 */
	public static int getImageLogQueueErrorSize() {
		int retSize = 0;
		// Unset or non-numeric gives 0.
		String sysVal = getValue("IMAGE_LOG_QUEUE_ERROR_SIZE", "0");
		try {
			retSize = Integer.parseInt(sysVal);
		} catch (Exception e) {
		}
		return retSize;
	}
	/**
	 * @return 이미지 로그 처리 클래스 명, 없으면 null
	 */
	public static String getImageLogProcessClassName() {
		String sysVal = getValue("IMAGE_LOG_PROCESS_CLS_NAME", null);
		return sysVal;
	}
	/**
	 * @return  이미지 로깅 처리 클래스의 정보를 가져옴
	 */
	public static String getImageLoggerClassName() {
		return getValue("IMAGE_LOGGER_CLS_NAME", DefaultDBImageLogger.class.getName());
	}
	/**
	 * 로컬개발모드인지 여부를 확인 PropUtil 의 EL_LOCAL_DEV_YN 값으로 적용됨.
	 * 값이 없으면 false 
	 * @return  로컬개발모드 true 아닐경우 false
	 */
	public static boolean isLocalDevMode() { 
		boolean bRet = false;
		// Read from the properties file, not the system property table, so setting EL_LOCAL_DEV_YN
		// in the database has no effect here.
		String sysVal = PropUtil.getMessage("EL_LOCAL_DEV_YN");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * @return FRAMEWORK_LOGIN_CHECK_YN 로그인 체크 여부 (기본 true)
	 */
	public static boolean isFrameworkLoginCheck() {
		// Default is true, so only an explicit "N" (any case) turns the login check off; "X" or ""
		// keep it on.
		boolean bRet = true;
		String sysVal = getValue("FRAMEWORK_LOGIN_CHECK_YN", "Y");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("N")) {
			bRet = false;
		}
		return bRet;
	}
	/**
	 * @return  FRAMEWORK_FORCE_SESSION_CHECK_YN 강제 세션 체크 여부 (기본 false)
	 */
	public static boolean isForceSessionCheck() {
		boolean bRet = false;
		String sysVal = getValue("FRAMEWORK_FORCE_SESSION_CHECK_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * @return  등록된 서비스만을 사용할지 여부(기본 false)
	 */
	public static boolean isRegistServiceCheck() {
		boolean bRet = false;
		// The key is spelled REGSIST, and the stored property must use that same spelling to take
		// effect.
		String sysVal = getValue("REGSIST_SERVICE_CHECK_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * @return  REGSIST_SERVICE_CHECK_LOCAL_SKIP_YN 값이 Y 이면 true (기본 false)
	 */
	public static boolean isRegistServiceLocalSkipCheck() {
		boolean bRet = false;
		
		// Read from the properties file only, unlike isRegistServiceCheck which reads the system
		// property table.
		String sysVal = PropUtil.getMessage("REGSIST_SERVICE_CHECK_LOCAL_SKIP_YN");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * @return  FLD 서비스의 DB 기준 처리 여부 (기본 false)
	 */
	public static boolean isFldServiceOfDbBase() {
		boolean bRet = false;
		String sysVal = getValue("FLD_SERVICE_DB_BASE_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * @return  war 실행환경에서 권한체크의 유효 여부, EL_WAR_AUTH_CHECK 값이 N 이면 false (기본 true)
	 */
	public static boolean isWarAuthCheck() {
		// Inverse default: only "N" (any case) disables the check, and an unset value leaves it
		// enabled.
		boolean bRet = true;
		String sysVal = PropUtil.getMessage("EL_WAR_AUTH_CHECK");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("N")) {
			bRet = false;
		}
		return bRet;
	}
	/**
	 * @return  war 실행환경에서 Session 체크의 유효 여부, EL_WAR_SESSION_CHECK 값이 N 이면 false (기본 true)
	 */
	public static boolean isWarSessionCheck() {
		// Only "N" (any case) disables the session check; an unset or other value leaves it on.
		boolean bRet = true;
		String sysVal = PropUtil.getMessage("EL_WAR_SESSION_CHECK");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("N")) {
			bRet = false;
		}
		return bRet;
	}
	/**
	 * @return  war 실행환경에서 Screen권한 체크의 유효 여부, EL_WAR_SCRN_AUTH_CHECK 값이 N 이면 false (기본 true)
	 */
	public static boolean isWarScrnAuthCheck() {
		// Only "N" (any case) disables the screen authority check; other values keep it on.
		boolean bRet = true;
		String sysVal = PropUtil.getMessage("EL_WAR_SCRN_AUTH_CHECK");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("N")) {
			bRet = false;
		}
		return bRet;
	}
	/**
	 * DB 엑세스 Factory 클래스 명(설정 정보 없으면 기본 ElDefaultDaoFactory)
	 * @return  설정된 엑세스 Factory 클래스 명
	 */
	public static String getElDaoFactoryClassName() {
		String sysVal = PropUtil.getMessage("EL_DAO_FACTORY_CLASS_NAME");
		// An empty value falls back to the Oracle default DAO factory class name.
		if (sysVal == null || "".equals(sysVal)) {
			return "com.syvitec.elfw.db.dao.oracle.ElDefaultDaoFactory";
		}
		return sysVal;
		
	}
	/**
	 * jndi DataSource 명 설정 정보 (설정 정보 없으면 기본 DS_EL_CORE)
	 * @return  EL 관련 사용 Datasource jndi명 
	 */
	public static String getEsDataSourceName() {
		// An empty value falls back to the DS_EL_CORE JNDI name.
		String sysVal = PropUtil.getMessage("EL_DATASOURCE_NAME");
		if (sysVal == null || "".equals(sysVal)) {
			sysVal = "DS_EL_CORE";
		}
		if (!isLocalDevMode()) {
		}
		return sysVal;
		
	}
	/**
	 * tcp listener 를 사용하는 경우에 포트 번호 
	 * @return  Tcp  listener 포트 번호 설정 (값이 없으면 기본 9999)
	 */
	public static int getTcpListenerPort() {
		// An unparsable port keeps 9999; no range check is made on the parsed value.
		int port = 9999;
		String sysVal = PropUtil.getMessage("EL_TCL_LISTENER_PORT");
		if (sysVal == null || "".equals(sysVal)) {
		} else {
			try {
				port = Integer.parseInt(sysVal);
			} catch (Exception e) {
			}
		}
		return port;
		
	}
	/**
	 * tcp listener 를 사용하는 경우에 소켓의 타임아웃 ms 
	 * @return  Tcp  listener 소켓 타임아웃 설정 (값이 없으면 기본 30초)
	 */
	public static int getTcpListenerSocketTimeOut() {
		// Milliseconds; an unparsable value keeps 30000, i.e. 30 seconds.
		int timeOutMs = 30000;
		String sysVal = PropUtil.getMessage("EL_TCL_LISTENER_SOCKET_TIME_OUT");
		if (sysVal == null || "".equals(sysVal)) {
		} else {
			try {
				timeOutMs = Integer.parseInt(sysVal);
			} catch (Exception e) {
			}
		}
		return timeOutMs;
	}
	/**
	 * tcp listener 를 사용하는 경우에 쓰레드 구동시 실제 사용되는 쓰레드 클래스 명 설정
	 * @return  Tcp  listener 쓰레드 클래스 명 설정 (값이 없으면 기본 null)
	 */
	public static String getTcpListenerThreadName() {
		String sysVal = PropUtil.getMessage("EL_TCL_LISTENER_THREAD_CLASS_NAME");
		if (sysVal == null || "".equals(sysVal)) {
			// Empty is normalised to null, so callers only need a null check.
			sysVal = null;
		}
		return sysVal;
	}
	/**
	 * 현재 실행되는 APP의 ID 값
	 * @return  runtime 환경정보의 app id 로드 (값이 없으면 ElException)
	 */
	public static String getRunAppId() throws ElException {
		String sysVal = PropUtil.getMessage("EL_RUNTIME_APP_ID");
		// Unlike the other getters there is no default: a missing app id throws ElException with
		// code ERROR.SYS.015.
		if (sysVal == null || "".equals(sysVal)) {
			throw new ElException("ERROR.SYS.015"); 
		}
		return sysVal;
	}
	/**
	 * 환경설정변수의 값을 추출 처리
	 * @param sysId :sysVal 값을 추출할 속성아이디 값
	 * @param defaultValue : 값이 없는 경우 설정 기본값 처리
	 * @return  환경설정변수의 sysId 값에 해당하는 sysVal 추출 값
	 */
	public static String getValue(String sysId, String defaultValue) {
		// Every getValue-based getter reads the system property table kept by ElSysPropManager,
		// while getPropValue and the direct PropUtil calls read the properties file, so moving a
		// key between the two methods changes where operators must set it.
		String sysVal = ElSysPropManager.getInstance().getSysPropVoSysValue(sysId);
		// Null and empty string are treated alike, so a property stored as "" cannot override a
		// non-null default; callers passing null get null back in both cases.
		if (sysVal == null || "".equals(sysVal)) {
			return defaultValue;
		}
		return sysVal;
	}
	/**
	 * 컨트롤러 유효성 처리 사용 여부
	 * @return 유효성 처리 체크 수행여부 (Y or N)
	 */
	public static String getControllerValidatorUserYn() {
		return getValue("CONTROLLER_VALIDATOR_USE_YN", "Y");
	}
    /**
	 * ElFw 프레임워크에서 자체 사용하는 factory 로그 클래스 명 
	 * @return  el factory 로그 클래스 명 설정
	 */
    public static String getApplicationLogFactoryImpl() {
	    return getValue("APPLICATION_LOG_FACTORY_IMPL", DefaultApplicationLogFactoryImpl.class.getName());
    }
    /**
     * ElFw 프레임워크에서 자체 factory 로그 레벨 
     * @return  el factory 로그 레벨 설정
     */
    public static String getApplicationLogLevel() {
	    return getValue("APPLICATION_LOG_LEVEL", "DEBUG");
    }
    /**
     * ElFw 프레임워크에서 로그 디렉토리 
     * @return  el factory 로그 디렉토리 설정
     */
    public static String getApplicationLogDir() {
	    return getValue("APPLICATION_LOG_DIR", null);
    }

    /**
     * ElFw 프레임워크에서 로그 사이즈
     * @return  el factory 로그 사이즈
     */
    public static String getApplicationLogSize() {
	    return getValue("APPLICATION_LOG_SIZE", "100M");
    }
    /**
     * ElFw 팩토리 로그에서 파일로그를 남기는 경우 
     * @return  el factory 로그 파일설정
     */
    public static String getApplicationLogWriteYn() {
	    return getValue("APPLICATION_LOG_WRITE_YN", "Y");
    }
    /**
     * 에러 로그를 별도 파일로 남길지 여부
     */
	public static String getApplicationErrLogFileYn() {
		return getValue("APPLICATION_ERR_LOG_FILE_YN", "N");
	}
    /**
	 * ElFw 프레임워크에서 자체 사용하는 factory 로그 타겟 logger 명
     * @return  el factory 로그 전송대상 logger 설정, 없으면 null
     */
    public static String getApplicationLogSendTargetLoggerName() {
	    return getValue("APPLICATION_LOG_SEND_TARGET_LOGGER_NAME", null);
    }

/**
	 * ElFw 프레임워크에서 추가로 사용할 logger 이름을 쉼표로 분리해서 지정함
     * @return  logger 이름 목록, 없으면 null
     */
    public static String[] getApplicationLogAppendLoggers() {
		// Reads the system property table directly rather than through getValue, so there is no
		// default; an unset or empty value returns null, which callers must check.
		String sysValples = ElSysPropManager.getInstance().getSysPropVoSysValue("APPLICATION_LOG_APPEND_LOGGERS");
		if (sysValples != null && !"".equals(sysValples)) {
		    // The split does not trim, so "a, b" yields "a" and " b" with a leading space, and
		    // "a,,b" yields an empty middle entry.
		    return sysValples.split(",");
		} else {
		    return null;
		}
    }

    /**
     * ElFw 프레임워크에서 로그 설정 로딩의 기본 파일
	 * @return 로그설정 소스 로딩의 기본 이름, 없으면 null
     */
	public static String getLog4jLoadingBaseFile() {
	    return getValue("LOG4J_LOADING_BASE_FILE", null);
	}
    /**
     * ElFw 프레임워크에서 사용하는 UserHeader 클래스 명, 
     * 기본은 com.syvitec.elfw.core.UserHeader
     * @return  el 프레임워크 UserHeader 전용 확장 클래스 명
     */
    public static String getUserHeaderClassName() {
	    return getValue("USER_HEADER_CLASS_NAME", UserHeader.class.getName());
    }
    
    /**
     * @return  기본 로그 포매터 명, 없으면 null
     */
    public static String getLogFormatterName() {
	    return getValue("DEFAULT_LOG_FORMATTER_NAME", null);
    }
	/**
	 * 어댑터 클래스의 캐쉬 사이즈
     * @return  어댑터 클래스 캐쉬 사이즈 (1000 고정)
     */
    public static int getAdapterClassCacheSize() {
    			// A constant; there is no property to override this size.
    			return 1000;
    }

	
	/**
	 * control 처리 의 최대 수행시간 설정값
     * @return  control 처리 시간 설정, 설정이 없으면 -1
     */
    public static long getControllerTimeOut() {
    	long controllerTimeOut = 10000L;
    	// Unset yields the default "-1", so the 10000 initial value is returned only when the
    	// stored text is not a valid long, e.g. "10s" gives 10000 while "" gives -1.
    	String timeOut = getValue("CONTROLLER_TIME_OUT", "-1");
    	try {
    		controllerTimeOut = Long.parseLong(timeOut);
    	} catch (Exception e) {
		}
    	return controllerTimeOut;
    }

	/**
	 * 화면권한의 (스크린정보 조회시)에 설정
     * @return  스크린 권한 조회 캐쉬 사이즈, 기본 10000
     */
    public static int getSrcnAuthCacheSize() {
		// Unset and unparsable both give 10000 here, since the initial value and the default
		// string match.
		int retSize = 10000;
		String sysVal = getValue("SCRN_AUTH_CACHE_SIZE", "10000");
		try {
			retSize = Integer.parseInt(sysVal);
		} catch (Exception e) {
		}
		return retSize;
    }

	/**
	 * 서비스 기능의 (서비스정보 조회시)에 설정
     * @return  서비스 조회 캐쉬 사이즈, 설정이 없으면 1000
     */
    public static int getSvcInfCacheSize() {
		// The initial 10000 differs from the "1000" default string: unset gives 1000, an
		// unparsable value such as "1k" gives 10000.
		int retSize = 10000;
		String sysVal = getValue("SVC_INF_CACHE_SIZE", "1000");
		try {
			retSize = Integer.parseInt(sysVal);
		} catch (Exception e) {
		}
		return retSize;
    }

	/**
     * @return  구동시 사용 설정 모드, 기본은 DEV
     */
    public static String getServerMode() {
    	return getValue("SERVER_MODE", DEFAULT_SERVER_MODE);
    }
	
	/**
	 * ElFw 프레임워크에서 spring config 설정 파일 로딩의 상위 classpath 경로 
	 * @return  el 프레임워크 spring config load base 클래스패스 위치 설정
	 */
	public static String getSpringConfigBaseClassPath() {
		return getValue("SPRING_CONFIG_BASE_CLASSPATH", "syvitec/spring");
}
 
	/**
	 * ElFw 프레임워크에서 LoginAdapter 를 별도 사용시에 정의된 LoginAdapter클래스 명
	 * @return  el 프레임워크 LoginAdapter 전용 확장 클래스 명
	 */
	public static String getLoginAdapterClassName() {
		return getValue("LOGIN_ADAPTER_CLASS_NAME", DummyLoginAdapter.class.getName());
	}
	/**
	 * ElFw 프레임워크에서 SessionAdapter 를 별도 사용시에 정의된 SessionAdapter 클래스 명
	 * @return  el 프레임워크 SessionAdapter 전용 확장 클래스 명
	 */
	public static String getSessionAdapterClassName() {
		return getValue("SESSION_ADAPTER_CLASS_NAME", HttpSessionAdapter.class.getName());
	}
	/**
	 * ElFw 프레임워크에서 SessionDataAdapter 를 별도 사용시에 정의된 SessionDataAdapter 클래스 명
	 * @return  el 프레임워크 SessionDataAdapter 전용 확장 클래스 명
	 */
	public static String getSessionDataAdapterClassName() {
		return getValue("SESSION_DATA_ADAPTER_CLASS_NAME", DefaultSessionDataAdapter.class.getName());
	}
	/**
	 * ElFw 프레임워크에서 OutputFldBizMarshal 를 별도 사용시에 정의된 OutputFldBizMarshal 클래스 명
	 * @return  el 프레임워크 OutputFldBizMarshal 전용 확장 클래스 명
	 */
	public static String getOutputFldBizMarshalClassName() {
		return getValue("OUTPUT_FLD_BIZ_MARSHAL_CLASS_NAME", null);
	}
    /**
     * @return  헤더 설정 어댑터 클래스 명, 없으면 null
     */
    public static String getHeaderSetAdapterClassName() {
    	return getValue("HEADER_SET_ADAPTER_CLASS_NAME", null);
    }
	/**
	 * ElFw 프레임워크에서 xml 데이타 출력주체 사용여부 확인
	 * @return  EL 서비스 결과 XML Data 출력 사용 여부
	 */
	public static boolean isOutputXmlDataService() {
		String sysVal = ElSysPropManager.getInstance().getSysPropVoSysValue("OUTPUT_XML_DATA_SERVICE_YN");
		// Unlike the getValue-based flags, this comparison is case-sensitive: only an exact "Y"
		// enables it, and "y" or null returns false.
		if ("Y".equals(sysVal)) {
			return true;
		}
		return false;
	}
	/**
	 * ElFw 프레임워크에서 fld 데이타 출력주체 사용여부 확인
	 * @return  EL 서비스 결과 FLD Data 출력 사용 여부
	 */
	public static boolean isOutputFldDataService() {
		String sysVal = ElSysPropManager.getInstance().getSysPropVoSysValue("OUTPUT_FLD_DATA_SERVICE_YN");
		if ("Y".equals(sysVal)) {
			return true;
		}
		return false;
	}
	/**
	 * ElFw 프레임워크에서 Json 데이타 출력주체 사용여부 확인
	 * @return  EL 서비스 결과 JSON Data 출력 사용 여부
	 */
	public static boolean isOutputJsonDataService() {
		String sysVal = ElSysPropManager.getInstance().getSysPropVoSysValue("OUTPUT_JSON_DATA_SERVICE_YN");
		if ("Y".equals(sysVal)) {
			return true;
		}
		return false;
	}
	/**
	 * ElFw 프레임워크에서 Site Json 데이타 출력주체 사용여부 확인
	 * @return  서비스 결과 SITE JSON Data 출력 사용 여부
	 */
	public static boolean isOutputSiteJsonDataService() {
		String sysVal = ElSysPropManager.getInstance().getSysPropVoSysValue("OUTPUT_SITE_JSON_DATA_SERVICE_YN");
		if ("Y".equals(sysVal)) {
			return true;
		}
		return false;
	}
	/**
	 * ElFw 프레임워크에서 InBound 에서 xml 처리시에 사용하는 resolver 클래스명
	 * @return  InBound xml resolver 어댑터 클래스 명, 없으면 null
	 */
	public static String getInputXmlResolverAdapterClassName() {
		return getValue("INPUT_XML_RESOLVER_ADAPTER_CLASS_NAME", null);
	}

	/**
	 * ElFw 프레임워크에서 InBound 에서 Json 처리시에 사용하는 resolver 클래스명
	 * @return  InBound json resolver 어댑터 클래스 명, 없으면 null
	 */
	public static String getInputJsonResolverAdapterClassName() {
		return getValue("INPUT_JSON_RESOLVER_ADAPTER_CLASS_NAME", null);
	}

	/**
	 * ElFw 프레임워크에서 InBound 에서 Site JSON 처리시에 사용하는 resolver 클래스명
	 * @return  InBound Site JSON resolver 어댑터 클래스 명, 없으면 null
	 */
	public static String getInputSiteJsonResolverAdapterClassName() {
		return getValue("INPUT_SITE_JSON_RESOLVER_ADAPTER_CLASS_NAME", null);
	}

	/**
	 * ElFw 프레임워크에서 InBound 에서 fld 처리시에 사용하는 resolver 클래스명
	 * @return  InBound fld resolver 어댑터 클래스 명, 기본 DefaultFldAgumentResolverAdapter
	 */
	public static String getInputFldResolverAdapterClassName() {
		return getValue("INPUT_FLD_RESOLVER_ADAPTER_CLASS_NAME", DefaultFldAgumentResolverAdapter.class.getName());
	}

	/**
	 * ElFw 프레임워크에서 InBound 에서 xFORM 처리시에 사용하는 resolver 클래스명
	 * @return  InBound xform resolver 어댑터 클래스 명, 없으면 null
	 */
	public static String getInputXformResolverAdapterClassName() {
		return getValue("INPUT_XFORM_RESOLVER_ADAPTER_CLASS_NAME", null);
	}

	/**
	 * ElFw 프레임워크에서 기능의 분기를 위해 사용하는 url의 기본 확장자명
	 * @return  el 프레임워크 url 확장자명 (기본 .do)
	 */
	public static String getReqUrlPostFix() {
		return getValue("REQ_URL_POST_FIX", ".do");
	}

	/**
	 * @return  화면 정보가 없는 경우의 기본 화면 권한, 없으면 빈 문자열
	 */
	public static String getDefaultScrnAuthOfNoScrn() {
		// The default is an empty string, not null.
		return getValue("DEFAULT_SCRN_AUTH", "");
	}

	/**
	 * ElFw 프레임워크에서 권한 처리 사용여부 Y 값이면 권한 처리
	 * @return  권한 처리 여부 true 이면 처리 false 이면 처리하지 않음
	 */
	public static boolean isAuthCheck() {
		String isAuthCheckYn = ElSysPropManager.getInstance().getSysPropVoSysValue("AUTH_CHECK_YN");
		// Exact, case-sensitive "Y" is required; any other value, including null or "y", disables
		// the check.
		if (!"Y".equals(isAuthCheckYn)) {
			return false;
		} 
		return true;
	}

	/**
	 * ElFw 프레임워크에서 세션 체크 사용여부 Y 값이면 세션 체크
	 * @return  세션 체크 여부 true 이면 처리 false 이면 처리하지 않음
	 */
	public static boolean isSessionCheck() {
		String isSessionCheckYn = ElSysPropManager.getInstance().getSysPropVoSysValue("SESSION_CHECK_YN");
		// Exact, case-sensitive "Y" is required; null or lower-case values disable the session
		// check.
		if (!"Y".equals(isSessionCheckYn)) {
			return false;
		} 
		return true;
	}
	/**
	 * @return AUTH_ADAPTER_CLASS_NAME 클래스명, 없으면 DefaultAuthAdapter
	 */
	public static String getAuthAdapterClassName() {
		return getValue("AUTH_ADAPTER_CLASS_NAME", DefaultAuthAdapter.class.getName());
	}
	/**
	 * @return SCRN_AUTH_ADAPTER_CLASS_NAME 클래스명, 없으면 DefaultScrnAuthAdapter
	 */
	public static String getScrnAuthAdapterClassName() {
		return getValue("SCRN_AUTH_ADAPTER_CLASS_NAME", DefaultScrnAuthAdapter.class.getName());
	}
	/**
	 * @return SCRN_ID_ADAPTER_CLASS_NAME 클래스명, 없으면 DefaultScrnIdAdapter
	 */
	public static String getScrnIdAdapterClassName() {
		return getValue("SCRN_ID_ADAPTER_CLASS_NAME", DefaultScrnIdAdapter.class.getName());
	}
	/**
	 * sql 수행시에 로깅 관련해서 라인 개행 처리 여부 Y 값이면 라인 개행 해서 처리
	 * @return  라인 개행 여부
	 */
	public static boolean isSqlLogLineFeed() {
		String isSqlLogLineFeedYn = ElSysPropManager.getInstance().getSysPropVoSysValue("SQL_LOG_LINE_FEED_YN");
		// Exact, case-sensitive "Y" is required for line feeds; anything else returns false.
		if (!"Y".equals(isSqlLogLineFeedYn)) {
			return false;
		} 
		return true;
	}
	/**
	 * sql 로그 레벨 조회 (DEFAULT_SQL_LOG_LEVEL 값 우선, 없으면 SQL_WRITE_LOG_LEVEL)
	 * OFF 는 OFF, 그 외 인식되는 레벨은 DEBUG, 값이 없거나 인식되지 않으면 ERROR
	 */
	public static Level getSqlWriteLogLevel() {
		// The properties file takes precedence; the system property table is consulted only when
		// the file value is null or empty.
		String sysVal = PropUtil.getMessage("DEFAULT_SQL_LOG_LEVEL");
		if (sysVal == null || sysVal.equals("")) {
			sysVal = ElSysPropManager.getInstance().getSysPropVoSysValue("SQL_WRITE_LOG_LEVEL");
		}
		Level reLevel = Level.ERROR;
		// A null from both sources keeps ERROR; values are matched ignoring case, and unrecognised
		// text such as "TRACE" also keeps ERROR.
		if (sysVal != null) {
			if (sysVal.equalsIgnoreCase("DEBUG")) {
				reLevel = Level.DEBUG;
			} else if (sysVal.equalsIgnoreCase("ERROR")) {
				reLevel = Level.DEBUG;
			} else if (sysVal.equalsIgnoreCase("FATAL")) {
				reLevel = Level.DEBUG;
			} else if (sysVal.equalsIgnoreCase("INFO")) {
				reLevel = Level.DEBUG;
			} else if (sysVal.equalsIgnoreCase("OFF")) {
				reLevel = Level.OFF;
			} else if (sysVal.equalsIgnoreCase("WARN")) {
				reLevel = Level.DEBUG;
			}
		}
		return reLevel;
	}
	/**
	 * el 엔진의 System Control 클래스명 get
	 * @return ElSystemHandleAdapter impl 클래스명, 없으면 DefaultElSystemHandleAdapter
	 */
	public static String getElSystemHandleClassName() {
		return getValue("SYSTEM_HANDLE_CLASS_NAME", DefaultElSystemHandleAdapter.class.getName());
	}
	/**
	 * elfw 의 service control 을 위해 ElServiceUserControlAdapter 의 클래스명 get 
	 * @return ElServiceUserControlAdapter impl 클래스명, 없으면 DefaultElServiceUserControlAdapter
	 */
	public static String getElServiceUserControlClassName() {
		return getValue("SERVICE_USER_CONTROL_CLASS_NAME", DefaultElServiceUserControlAdapter.class.getName());
	}
	/**
	 * 서비스 TEST Action 처리 사용여부 Y 값이면 테스트 수행
	 * @return  서비스 테스트 여부 true 이면 처리 false 이면 처리하지 않음
	 */
	public static boolean isTestServiceRunYn() {
		String isTestServiceRunYn = ElSysPropManager.getInstance().getSysPropVoSysValue("TEST_SERVICE_RUN_YN");
		// Exact, case-sensitive "Y" is required; null or any other value returns false.
		if (!"Y".equals(isTestServiceRunYn)) {
			return false;
		} 
		return true;
	}
	/**
	 * el 엔진의 scm 클라이언트 handle 클래스 이름 
	 * @return scm 클라이언트 handle 클래스명, 없으면 SvnClientHandleAdapter
	 */
	public static String getElScmClientClassName() {
		return getValue("SCM_CLIENT_CLASS_NAME", SvnClientHandleAdapter.class.getName());
	}
		
	/**
	 * 암호화 처리를 위한 클래스 이름 
	 * @return 암호화 처리 클래스명, 없으면 null
	 */
	public static String getCryptoClassName() {
		return getValue("CRYPTO_CASS_NAME", null);
	}
	/**
	 * @return  FLD 인코딩 값, 없으면 "null"
	 */
	public static String getFldEncode() {
		// When unset, the fallback is the four-character string "null", not a null reference, so
		// callers comparing against null will not see it as missing.
		String sysVal = PropUtil.getMessage("FLD_ENCODE");
	    if (sysVal == null || "".equals(sysVal)) {
	    	sysVal = FLD_ENCODE;
	    }
	    // The result is trimmed, so surrounding spaces in the property file are dropped;
	    // FLD_ENCODE itself has none.
	    return sysVal.trim();
	}
	/**
	 * 요청 및 응답 데이타의 인코딩
	 * @return  프레임웍 요청 데이타 전송인코드 (기본 EUC-KR)
	 */
	public static String getReqResEncode() {
		// Falls back to EUC-KR when unset; the value is trimmed before return.
		String sysVal = PropUtil.getMessage("EL_REQ_RES_ENCODE");
	    if (sysVal == null || "".equals(sysVal)) {
	    	sysVal = "EUC-KR";
	    }
	    return sysVal.trim();
	}
	/**
	 * el 엔진의 trace id 시퀀스 조회를 위한 query
	 * @return trace id 시퀀스 조회 sql, 없으면 DEFAULT_TRACE_ID_SEQ_SQL
	 */
	public static String getTraceIdSeqSql() {
		// Falls back to the Oracle sequence query in DEFAULT_TRACE_ID_SEQ_SQL; the result is
		// trimmed.
		String sysVal = PropUtil.getMessage("TRACE_ID_SEQ_SQL");
		if (sysVal == null || "".equals(sysVal)) {
	    	sysVal = DEFAULT_TRACE_ID_SEQ_SQL;
	    }
	    return sysVal.trim();
	}
	/**
	 * Export XML Data 의 리턴 Extension 값 
	 * @return  데이터 전송시 화면 Type 
	 */
	public static String getOutputXmlExtension() { 
		// Read from the properties file through getPropValue, not from the system property table.
		return getPropValue("OUTPUT_XML_EXTENSION", "pwkxml");
	}
	/**
	 * Export Json Data 의 리턴 Extension 값 
	 * @return  데이터 전송시 화면 Type 
	 */
	public static String getOutputJsonExtension() { 
		return getPropValue("OUTPUT_JSON_EXTENSION", "pwkjson");
	}
	/**
	 * Export Site Json Data 의 리턴 Extension 값 
	 * @return   사이트 데이터 전송시 화면 Type 
	 */
	public static String getOutputSiteJsonExtension() {
		return getPropValue("OUTPUT_SITE_JSON_EXTENSION", "sitejson");
	}
	/**
	 * Export Test Data 의 리턴 Extension 값 
	 * @return  데이터 전송시 화면 Type 
	 */
	public static String getOutputTestExtension() {
		return getPropValue("OUTPUT_TEST_EXTENSION", "test");
	}
	/**
	 * Export Fld Data 의 리턴 Extension 값 
	 */
	public static String getOutputFldExtension() {
		return getPropValue("OUTPUT_FLD_EXTENSION", "fld");
	}
	/**
	 * Export form  Data 의 리턴 Extension 값 
	 * @return  데이터 전송시 화면 Type 
	 */
	public static String getOutputXformExtension() {
		return getPropValue("OUTPUT_XFORM_EXTENSION", "xform");
	}
	/**
	 * Export wsj  Data 의 리턴 Extension 값 
	 * @return  데이터 전송시 화면 Type 
	 */
	public static String getOutputWsjExtension() {
		return getPropValue("OUTPUT_WSJ_EXTENSION", "wsj");
	}
	/**
	 * Export wsx  Data 의 리턴 Extension 값 
	 * @return  데이터 전송시 화면 Type 
	 */
	public static String getOutputWsxExtension() {
		return getPropValue("OUTPUT_WSX_EXTENSION", "wsx");
	}
	/**
	 * el client  cooike에 담겨질 언어의 키값
	 * @return  el client  cooike에 담겨질 언어의 키값
	 */
	public static String getClientLangCookieKey() {
		// Read from the properties file; the default cookie key is "lang".
		return getPropValue("CLIENT_LANG_COOKIE_KEY", "lang");
	}
	/**
	 * body 데이터 여부 체크를 위한 키 값
	 * @return body 여부 키값 (기본 bodyYn)
	 */
	public static String getHttpDataBodyYnCookieKey() {
		// Read from the properties file; the default key is "bodyYn".
		return getPropValue("CLIENT_BODY_YN_KEY", "bodyYn");
	}
	/**
	 * 환경설정 변수의 값을 추출 처리
	 * @param sysId :sysVal 값을 추출할 속성아이디 값
	 * @param defaultValue : 값이 없는 경우 설정 기본값 처리
	 * @return  환경설정변수의 sysId 값에 해당하는 sysVal 추출 값
	 */
	public static String getPropValue(String sysId, String defaultValue) {
		// Same null/empty rule as getValue, but the source is PropUtil, so these keys are not
		// visible to ElSysPropManager.
		String sysVal = PropUtil.getMessage(sysId);
		if (sysVal == null || "".equals(sysVal)) {
			return defaultValue;
		}
		return sysVal;
	}
	
	/**
	 * batch 시스템의 파라메터를 DB 기준으로 처리할지 여부
	 * @return  batch param db mapping 여부 
	 */
	public static boolean isBatchDbParamMode() {
		boolean bRet = false;
		String sysVal = getValue("EL_BATCH_DB_PARAM_MODE_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * batch 파라메터 값 처리 클래스
	 * @return batch 파라메터 값 처리 클래스명, 없으면 null
	 */
	public static String getBatchParamValueCalss() {
		return getValue("EL_BATCH_PARAM_VALUE_CLASS", null);
	}
	/**
	 * el 엔진의 유효성 validatorFactory 처리 bean 이름
	 * @return  validatorFactory spring Bean Name
	 */
	public static String getElValidatorFactoryBeanName() {
		// Spring bean name from the properties file; "validatorFactory" when unset.
		String sysVal = PropUtil.getMessage("EL_VALIDATOR_FACTORY_BEAN_NAME");
		if (sysVal == null || "".equals(sysVal)) {
			return "validatorFactory";
		}
		return sysVal;
	}
	/**
	 * el 엔진의 유효성 beanValidator 처리 bean 이름
	 * @return  beanValidator spring Bean Name
	 */
	public static String getElBeanValidatorBeanName() {
		// Spring bean name from the properties file; "beanValidator" when unset.
		String sysVal = PropUtil.getMessage("EL_BEAN_VALIDATOR_BEAN_NAME");
		if (sysVal == null || "".equals(sysVal)) {
			return "beanValidator";
		}
		return sysVal;
	}
	/**
	 * el 엔진의 messageSource 조회 처리 bean 이름
	 * @return messageSource spring Bean Name
	 */
	public static String getElMessageSourceBeanName() {
		// Spring bean name from the properties file; "messageSource" when unset.
		String sysVal = PropUtil.getMessage("EL_MESSAGE_SOURCE_BEAN_NAME");
		if (sysVal == null || "".equals(sysVal)) {
			return "messageSource";
		}
		return sysVal;
	}
	/**
	 * jwt 를 처리하기 위해 el 엔진의 jwt token Key
	 * @return jwt 처리 token key
	 */
	public static String getElJwtTokenKey() {
		// getValue already returns null here for null or empty, so the check below only repeats
		// that result.
		String sysVal = getValue("EL_JWT_TOKEN_KEY", null);
		if (sysVal == null || "".equals(sysVal)) {
			return null;
		}
		return sysVal;
	}
	/**
	 * jwt 를 처리하기 위해 el 엔진의 jwt token 유효 기간
	 * @return jwt token 유효 기간 (기본 3600000)
	 */
	public static long getElJwtTokenValidSecond() {
		// int arithmetic, 3600 * 1000 = 3,600,000, which fits in int before widening to long; the
		// stored value is used as-is, so it is in the same unit as this default.
		long validSecond = 3600 * 1000;
		String sysVal = getValue("EL_JWT_TOKEN_VALID_SECOND", null);
		if (sysVal == null || "".equals(sysVal)) {
			return validSecond;
		}
		// A non-numeric value such as "1h" keeps the 3,600,000 default instead of failing.
		try {
			validSecond = Long.parseLong(sysVal);
		} catch (Exception e) {
		}
		return validSecond;
	}
	/**
	 * el 엔진의 controller 인터셉터 처리 클래스 명
	 * @return  controller 인터셉터 처리 인스턴스 클래스 명 
	 */
	public static String getControllerInterceptorHandleClassName() {
		String sysVal = getValue("CONTROLLER_INTERCEPTOR_HANDLE_CLASS_NAME", null);
		if (sysVal == null || "".equals(sysVal)) {
			return null;
		}
		return sysVal;
	}
	/**
	 * el 엔진의 type 변환시 숫자 null 무시 여부
	 * @return  TYPE_CONVERT_NUM_NULL_IGNORE 값이 Y 이면 true (기본 false)
	 */
	public static boolean isTypeConvertNumNullIgnore() {
		boolean bRet = false;
		String sysVal = getValue("TYPE_CONVERT_NUM_NULL_IGNORE", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * el 엔진의 서비스 리턴 Vo 사용 여부
	 * @return  EL_SERVICE_RETURN_VO_USED_YN 값이 Y 이면 true (기본 false)
	 */
	public static boolean isServiceReturnVoUsed() {
		boolean bRet = false;
		String sysVal = getValue("EL_SERVICE_RETURN_VO_USED_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * el 엔진에서 open API 인터페이스 서버의 Context FullUrl
	 * @return  open API 서버의 full URL
	 */
	public static String getOpenApiContextFullUrl() {
		// The default is an empty string, not null, so callers test for "" to detect an unset URL.
		return getValue("OPEN_API_CONTEXT_FULL_URL", "");
	}

	/**
	 * el 엔진에서 open API  처리 클래스 이름
	 * @return  open API 내부 처리 클래스 이름
	 */
	public static String getOpenApiHandleClassName() {
		return getValue("OPEN_API_HANDLE_CLASS_NAME", null);
	}
	/**
	 * el 엔진의 서비스 기본 로그 출력 여부
	 * @return  EL_SERVICE_BASE_LOG_USE_YN 값이 Y 이면 true (기본 false)
	 */
	public static boolean isServcieBaseLogPrint() {
		boolean bRet = false;
		String sysVal = getValue("EL_SERVICE_BASE_LOG_USE_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * el 엔진의 database message 사용여부
	 * @return  el 엔진의 database message 사용여부
	 */
	public static boolean isDbMsgUsed() {
		// Any exception thrown while reading the property is logged and the method returns false
		// instead of propagating.
		boolean bRet = false;
		try {
			String sysVal = getValue("EL_DB_MSG_USE_YN", "N");
			if (sysVal == null || "".equals(sysVal)) {
			} else if (sysVal.equalsIgnoreCase("Y")) {
				bRet = true;
			}
		} catch (Exception e) {
			AppLog.error("get isDbMsgUsed Error ", e);
		}
		return bRet;
	}

	/**
	 * DB message 처리용 Vo 클래스명
	 * @return VO클래스명, 없으면 null
	 */
	public static String getMsgVoClassName() {
		return getValue("EL_MSG_VO_CLASS_NAME", null);
	}
	/**
	 * DB message Vo 변환 클래스명
	 * @return Vo 변환 클래스명, 없으면 null
	 */
	public static String getMsgVoConvertClassName() {
		return getValue("EL_MSG_VO_CONVERT_CLASS_NAME", null);
	}
	/**
	 * DB message 관리 클래스명
	 * @return ElMessageManager impl 클래스명, 없으면 null
	 */
	public static String getMsgManagerClassName() {
		return getValue("EL_MSG_MANAGER_CLASS_NAME", null);
	}
	/**
	 * el 엔진의 controller에서 http 파라메터가 없는경우에도 setBody 처리할지 여부 
	 * @return  http 파라메터가 없는경우에도 setBody 처리할지 여부 
	 */
	public static boolean isHttpBodyAlways() {
		boolean bRet = false;
		String sysVal = getValue("EL_HTTP_BODY_ALWAYS", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * 서비스 타임아웃에 따라 DB query timeout 처리할지 여부 설정
	 * @return  DB query 수행시 query timeout 처리할지 여부
	 */
	public static boolean isQueryTimeoutForServcieTimeout() {
		boolean bRet = false;
		String sysVal = getValue("QUERY_TIMEOUT_FOR_SVC_TIMEOUT", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 서비스 그룹 정보 로그 처리시 앞부분 길이
	 * @return  서비스 그룹 로그 앞부분 길이 (기본 0)
	 */
	public static int getSvcGrpLogPreLenth() {
		int retSize = 0;
		// An unset or non-numeric value gives 0.
		String sysVal = getValue("EL_SERVICE_GROUP_LOG_PRE_LEN", "0");
		try {
			retSize = Integer.parseInt(sysVal);
		} catch (Exception e) {
		}
		return retSize;
	}
	/**
	 * 서비스 그룹 로그 처리시 패키지 단계 Depth 설정
	 * @return 패키지 단계 Depth (기본 0)
	 */
	public static int getSvcPkgLogDepth() {
		int retSize = 0;
		// An unset or non-numeric value gives 0.
		String sysVal = getValue("EL_SERVICE_GROUP_LOG_PKG_DEPTH", "0");
		try {
			retSize = Integer.parseInt(sysVal);
		} catch (Exception e) {
		}
		return retSize;
	}
	/**
	 * FieldAttribute 적용 어댑터 클래스명
	 * @return FieldAttribute 적용 어댑터 클래스명, 없으면 DummyIoFieldApplyAttributeAdapter
	 */
	public static String getFieldApplyAttributeAdapterClassName() {
		return getValue("FIELD_APPLY_ATTR_ADAPTER_CLASS_NAME", DummyIoFieldApplyAttributeAdapter.class.getName());
	}
	/**
	 * 에러 출력시 UserHeader 포함 여부
	 * @return EL_ERR_OUTPUT_USER_HEADER_YN 값이 Y 이면 true (기본 false)
	 */
	public static boolean isErrorOutputUserHeader() {
		boolean bRet = false;
		String sysVal = getValue("EL_ERR_OUTPUT_USER_HEADER_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * IP Address 기준 로그 사용 여부
	 * @return  EL_IP_BASE_LOG_USE_YN 값이 Y 이면 true (기본 false)
	 */
	public static boolean isIpAdressBaseLogUsed() {
		boolean bRet = false;
		String sysVal = getValue("EL_IP_BASE_LOG_USE_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * IP Address 기준 로그의 레벨
	 * @return  IP Address 기준 로그 레벨 (기본 DEBUG)
	 */
	public static org.apache.logging.log4j.Level getIpAdressBaseLogLevel() {
		org.apache.logging.log4j.Level level = org.apache.logging.log4j.Level.DEBUG;
		// Matching below is case-sensitive, so "info" matches none of the branches and the DEBUG
		// initial value is returned.
		String sysVal = getValue("EL_IP_BASE_LOG_LEVEL", "DEBUG");
		// This uses the log4j2 Level type, not the log4j 1.x Level imported for
		// getSqlWriteLogLevel.
		if (sysVal != null && !"".equals(sysVal)) {
			if ("INFO".equals(sysVal)) {
				level = org.apache.logging.log4j.Level.INFO;
			} else if ("ERROR".equals(sysVal)) {
				level = org.apache.logging.log4j.Level.ERROR;
			} else if ("FATAL".equals(sysVal)) {
				level = org.apache.logging.log4j.Level.FATAL;
			} else if ("WARN".equals(sysVal)) {
				level = org.apache.logging.log4j.Level.WARN;
			} else if ("TRACE".equals(sysVal)) {
				level = org.apache.logging.log4j.Level.TRACE;
			} else if ("DEBUG".equals(sysVal)) {
				level = org.apache.logging.log4j.Level.DEBUG;
			} else if ("OFF".equals(sysVal)) {
				level = org.apache.logging.log4j.Level.OFF;
			}
		}
		return level;
	}
	/**
	 * sql 로그 구분선 처리 여부
	 * @return  EL_SQL_LOG_SEPARAT_YN 값이 Y 이면 true (기본 false)
	 */
	public static boolean isSqlLogSeparat() {
		boolean bRet = false;
		String sysVal = getValue("EL_SQL_LOG_SEPARAT_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * el 엔진의 template 처리 클래스 목록
	 * 설정이 없거나 첫 값이 비어 있으면 ElTemplateCommAdapter 를 사용
	 * @return  template 처리 클래스 설정 목록
	 */
	public static ArrayList<ElSysPropVo> getELTemplateCommClassName() {
		// An unset key produces a new one-element list holding only the default adapter class
		// name.
		ArrayList<ElSysPropVo> voList = ElSysPropManager.getInstance().getPropVoList("EL_TEMPLATE_COMM_CLS_NAME");
		if (voList == null) {
			voList = new ArrayList<ElSysPropVo>();
			ElSysPropVo defaultVo = new ElSysPropVo();
			defaultVo.setSysVal("com.syvitec.eladmin.etc.adapter.ElTemplateCommAdapter");
			voList.add(defaultVo);
		} else {
			// Only the first entry is replaced when empty; later entries with empty values are
			// returned unchanged.
			if (voList.get(0).getSysVal().equals("")) {
				// The vo returned by the manager is modified in place here, so the default name is
				// set on that same object.
				voList.get(0).setSysVal("com.syvitec.eladmin.etc.adapter.ElTemplateCommAdapter");
			}
		}
		return voList;
	}
	/**
	 * @return  UserHeader 기본 locale (기본 ko)
	 */
	public static String getElHeaderDefaultLocale() {
		// Read from the properties file; "ko" when unset or empty.
		String sysVal = PropUtil.getMessage("EL_HEADER_DEFAULT_LOCALE");
		if (sysVal == null || "".equals(sysVal)) {
			return "ko";
		}
		return sysVal;
	}
	/**
	 * @return  UserHeader 기본 language (기본 ko)
	 */
	public static String getElHeaderDefaultLanguage() {
		// Read from the properties file; "ko" when unset or empty.
		String sysVal = PropUtil.getMessage("EL_HEADER_DEFAULT_LANGUAGE");
		if (sysVal == null || "".equals(sysVal)) {
			return "ko";
		}
		return sysVal;
	}
	/**
	 * 관리용 사용자 pw항목 암호화 처리 적용 여부 (기본 N 이면 미처리)
	 * @return 관리용 사용자 pw항목 암호화 처리 적용 여부
	 */
	public static boolean isCryptoAdminPw() {
		boolean bRet = false;
		// Read from the properties file; only "Y" in any case enables it.
		String sysVal = PropUtil.getMessage("EL_CRYPTO_ADM_PW_YN");
		if (sysVal == null || "".equals(sysVal)) {
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * 관리용 사용자 pw항목 암호화 처리 클래스
	 * @return 암호화 처리 클래스명, 없으면 ElAdminUserPwCryptoAdapter
	 */
	public static String getCryptoAdminPwAdapterClass() {
		String sysVal = PropUtil.getMessage("EL_CRYPTO_ADM_PW_ADAPTER_CLASS");
		if (sysVal == null || "".equals(sysVal)) {
			return "com.syvitec.eladmin.cmmn.ElAdminUserPwCryptoAdapter";
		} else {
			// A configured class name is trimmed; the built-in default is returned untrimmed as
			// written.
			return sysVal.trim();
		}
	}
	/**
	 * @return  WAS connection pool 사용여부, (값이 Y 로만 동작, default 는 N)
	 */
	public static boolean isWasConnectionPool() {
		boolean bRet = false;
		// Read from the properties file; only "Y" in any case enables the WAS pool.
		String sysVal = PropUtil.getMessage("EL_DATASOURCE_WAS_CONNECTION_POOL");
		if (sysVal == null || "".equals(sysVal)) {
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * @return  boot 환경의 remote JNDI 사용여부, (값이 Y 로만 동작, default 는 N)
	 */
	public static boolean isBootRemoteJndi() {
		boolean bRet = false;
		// Read from the properties file; only "Y" in any case enables the remote JNDI lookup.
		String sysVal = PropUtil.getMessage("EL_DATASOURCE_BOOT_REMOTE_JNDI");
		if (sysVal == null || "".equals(sysVal)) {
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * compile classpath 로딩 순서 설정
	 * @return  COMPILE_CLASSPATH_ORDER_CLASSES_JAR 값이 Y 이면 true (기본 false)
	 */
	public static boolean isCompileClasspathOrderClassesJar() {
		boolean bRet = false;
		// Read from the properties file; only "Y" in any case returns true.
		String sysVal = PropUtil.getMessage("COMPILE_CLASSPATH_ORDER_CLASSES_JAR");
		if (sysVal == null || "".equals(sysVal)) {
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * 토큰 Session 사용 여부
	 * @return  EL_TOKEN_SESSION_USE 값이 Y 이면 true (기본 false)
	 */
	public static boolean isTokenSessionUse() {
		boolean bRet = false;
		// Read from the properties file; only "Y" in any case returns true.
		String sysVal = PropUtil.getMessage("EL_TOKEN_SESSION_USE");
		if (sysVal == null || "".equals(sysVal)) {
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * @return 토큰 Session 키 (기본 _TOKEN_SESSION_KEY_)
	 */
	public static String getTokenSessionKey() {
		return getValue("EL_TOKEN_SESSION_KEY", "_TOKEN_SESSION_KEY_");
	}
	
	/**
	 * @return 토큰 Session 만료 시간 초 (기본 1800)
	 */
	public static long getTokenSessionExpiredSecond() {
		// Negative or zero values are returned as stored; only non-numeric text falls back to
		// 1800.
		long expiredSecond = 1800;
		// A null default is passed on purpose: when unset, Long.parseLong(null) throws
		// NumberFormatException, the catch swallows it, and 1800 is kept.
		String num = getValue("EL_TOKEN_SESSION_EXPIRED_SECOND", null);
		try {
			expiredSecond = Long.parseLong(num);
		} catch (Exception e) {	
		}
		return expiredSecond;
	}
	
	/**
	 * @return saga 복구 대상 상태 값 (기본 R_ERROR)
	 */
	public static String getSagaRestoreTargetStatus() {
		return getValue("EL_SAGA_RESTORE_TARGET_STATUS", "R_ERROR");
	}
	
	/**
	 * MSA ASYNC 호출시 Thread Pool 사용 여부
	 * @return  EL_MSA_ASYNC_THREAD_POOL_YN 값이 Y 이면 true (기본 false)
	 */
	public static boolean isMsaAsyncThreadPoolUsed() {
		boolean bRet = false;
		String sysVal = getValue("EL_MSA_ASYNC_THREAD_POOL_YN", "N");
		if (sysVal == null || "".equals(sysVal)) {
			
		} else if (sysVal.equalsIgnoreCase("Y")) {
			bRet = true;
		}
		return bRet;
	}
	
	 /**
	  * @return  deferred 상태 sql 인덱스 명, 없으면 빈 문자열
	  */
	 public static String getElDeferredStatusSqlIndexName() {
			// Empty and null are both returned as the empty string, so callers never get null.
			String sysVal = PropUtil.getMessage("EL_DEF_STATUS_SQL_INDEX_NAME");
			if (sysVal == null || "".equals(sysVal)) {
				sysVal = "";
			}
			return sysVal;
	 }

	 /**
	  * Trace id class name from the system property table, or null when unset.
	  */
	 public static String getTraceIdClassName() {
			return getValue("TRACE_ID_CLS_NAME", null);
	 }
}
