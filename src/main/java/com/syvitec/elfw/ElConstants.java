/*
 * Shared string constants for the framework: config and message resource paths, request and
 * session key names, admin endpoint paths, header names and WebSquare message tokens. Most are
 * fixed literals. The OUTPUT_* values instead come from ElConfig's getters, which run when this
 * class is first initialized. So they are not compile-time constants, and they keep whatever
 * ElConfig returned at that moment.
 */
package com.syvitec.elfw;

public class ElConstants {

    // default
    public static final String DEFAULT_CFG_FILE = "syvitec/properties/elfw.properties";
    /**
     * Ends in an underscore, so this is a prefix rather than a complete resource path.
     */
    public static final String DEFAULT_MSG_FILE = "com/syvitec/elfw/msg/elfw_msg_";

    /**
     * Names the user header, the framework header and the data section; these literals must match
     * exactly wherever they are used as keys.
     */
    public static final String USER_HEADER_STRING = "userHeader";
    public static final String EL_HEADER_STRING = "elHeader";
    public static final String EL_DATA_STRING = "elData";

    public static final String DEFAULT_VALIDATOR_ERR_CODE = "ERROR.VALIDATOR.001";

    /**
     * The mixed case is part of the attribute name and must be kept as written for lookups to
     * match.
     */
    public static final String DEFAULT_VALIDATOR_ERR_URL_ATTR_NAME = "_validatoRrrUrl";
    public static final String DEFAULT_VALIDATOR_DEFAULT_FORWARD_URL = "/el/validatorForward";
    /**
     * The admin endpoint paths below share the /AdminEL prefix, while the validator paths use /el
     * and /cmmn.
     */
    public static final String DEFAULT_RELOAD_NOTIFY_URL = "/AdminEL/reloadNotify";
    public static final String DEFAULT_VO_VIEW_URL = "/AdminEL/getVoView";
    public static final String DEFAULT_SYSTEM_INFO_URL = "/AdminEL/getSystemInfo";
    public static final String DEFAULT_VALIDATOR_DEFAULT_ERR_URL = "/cmmn/validatorElError";
    public static final String DEFAULT_OPEN_API_DETAIL_URL = "/AdminEL/openApiDetail";
    public static final String DEFAULT_OPEN_API_DETAIL_DOWNLOAD_URL = "/AdminEL/openApiDetailDownLoad";
    public static final String DEFAULT_WEBSQUARE_MESSAGE_INTERFACE_URL = "/AdminEL/messageInterface";
    public static final String DEFAULT_SERVICE_INFO_URL = "/AdminEL/serviceInfo";
    public static final String DEFAULT_PROWORKS_VO_URL = "/AdminEL/pwkVo";

    public static final String DATASOURCE_DS_EL_CORE = "DS_EL_CORE";

    public static final String EL_CORE_PROP_GROUP_ID = "EL_CORE_PROP";

    public static final String EL_NOTIFY_CLASS_NAME = "notifyClassName";
    public static final String EL_NOTIFY_ID = "notifyId";
    public static final String EL_NOTIFY_PASS = "notifyPass";

    /**
     * Because these are assigned at runtime, they cannot be used in switch case labels or
     * annotation values, unlike the literal constants above.
     */
    public static final String OUTPUT_XML = ElConfig.getOutputXmlExtension();
    public static final String OUTPUT_JSON = ElConfig.getOutputJsonExtension();
    public static final String OUTPUT_SITE_JSON = ElConfig.getOutputSiteJsonExtension();
    public static final String OUTPUT_TEST = ElConfig.getOutputTestExtension();
    public static final String OUTPUT_FLD = ElConfig.getOutputFldExtension();
    public static final String OUTPUT_XFORM = ElConfig.getOutputXformExtension();
    public static final String OUTPUT_WSJ = ElConfig.getOutputWsjExtension();
    public static final String OUTPUT_WSX = ElConfig.getOutputWsxExtension();

    // ServerId variable
    public static final String EL_SERVER_ID = "syvitec.server.id";
    public static final String EL_BATCH_JOB_ID = "syvitec.batch.job.id";

    public static final String EL_SERVER_LCHK = "syvitec.server.lchk";

    // Auth code variable
    public static final String EL_AUTH_CD = "EL_AUTH_CD";

    // Session token key
    public static final String EL_SESSION_TOKEN_KEY = "_SESSION_TOKEN_KEY_";
    /**
     * These are two distinct keys: the EL one is wrapped in underscores, so the two are not
     * interchangeable.
     */
    public static final String SESSION_TOKEN_KEY = "SESSION_TOKEN_KEY";

    public static final String EL_FIXED_LENGTH_VO = "EL_FIXED_LENGTH_VO";

    // EL Admin key
    public static final String EL_ADMIN_APP_ID = "ElAdmin";
    public static final String SYVITEC_ADMIN_APP_ID = "SyvitecAdmin";

    // Zuul Gateway
    public static final String ZUUL_APP_HOST = "req_app_host";
    public static final String ZUUL_APP_PORT = "req_app_port";
    /**
     * Lowercase, hyphenated trace names compared as written.
     */
    public static final String GLOBAL_TRACE_ID = "g-trace-id";
    public static final String CURRENT_TRACE_ID = "c-trace-id";

    // Proworks
    public static final String PROWORKS_BODY_DATA = "Proworks-Body";
    /**
     * Mixed-case Proworks header names. PROWORKS_TKEY has a lowercase t, which must be kept.
     */
    public static final String PROWORKS_LANG = "Proworks-Lang";
    public static final String PROWORKS_TKEY = "Proworks-tKey";

    public static final String EL_ADMIN_ID = "elAdminId";
    public static final String EL_ADMIN_PW = "elAdminPw";

    public static final String WEBSQUARE_MESSAGE_INPUT = "INPUT";
    public static final String WEBSQUARE_MESSAGE_OUTPUT = "OUTPUT";
    public static final String WEBSQUARE_MESSAGE_DATAMAP = "DATAMAP";
    public static final String WEBSQUARE_MESSAGE_DATALIST = "DATALIST";
    public static final String WEBSQUARE_MESSAGE_SERVICE_LIST = "retrieve_service_list";
    public static final String WEBSQUARE_MESSAGE_SERVICE_DETAIL = "get_service_detail";

    /**
     * The constant name and its value are both spelled with SIMURATE/Simuration; any reference
     * must use that spelling.
     */
    public static final String DB_TRAN_SIMURATE_ID = "Proworks-Tran-Simuration";

    public static final String EL_TOKEN_SESSION_STRING_KEY = "EL_TOKEN_SESSION_STRING_KEY";
}
