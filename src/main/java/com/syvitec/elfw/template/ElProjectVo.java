package com.syvitec.elfw.template;

import com.syvitec.elfw.annotation.ElTemplate;
import com.syvitec.elfw.util.StringUtil;

/**
 * 
 * 프로젝트에 대한 정보를 담는 VO 클래스입니다.
 * 
 */
public class ElProjectVo {

    /** 프로젝트명 */
    @ElTemplate(replacementKey = "#!PROJECT_NM!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH, ElProjectType.SPRING_MODULE })
    private String projectNm;

    /** 패키지명 */
    @ElTemplate(replacementKey = "#!PACKAGE_NM!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH, ElProjectType.SPRING_MODULE })
    private String packageNm;

    /**
     * <pre>
     * 배치용 패키지명
     * </pre>
     */
    @ElTemplate(replacementKey = "#!PACKAGE_NM_BATCH!#", targetProjects = { ElProjectType.SPRING_BATCH })
    private String packageNmBatch;

    /** DS명 */
    @ElTemplate(replacementKey = "#!CORE_DS!#", targetProjects = { ElProjectType.SPRING_MVC, ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String coreDs;

    /** 업무DS명 */
    @ElTemplate(replacementKey = "#!WORK_DS!#", targetProjects = { ElProjectType.SPRING_MVC, ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String workDs;

    /** WEB CONTEXT PATH */
    @ElTemplate(replacementKey = "#!WEB_CONTEXT_URL!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String webContextUrl;

    /** jndi 설정 클래스 명 */
    private String dsFactoryInitial;

    /** jndi 설정 URL */
    private String dsProviderUrl;

    /** <PRE>
     * 패키지명(맨 끝)
     * 이클립스 그룹명, 또는 api명 등으로 사용
     * </PRE> */
    @ElTemplate(replacementKey = "#!PACKAGE_LAST_NM!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String packageLastNm;

    /** <PRE>
     * 패키지명(맨 끝)의 첫글자 대문자 처리
     * 프로젝트 api.id prefix 에 사용함
     * </PRE> */
    @ElTemplate(replacementKey = "#!PACKAGE_LAST_ONE_BIG_NM!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String packageLastOneBigNm;

    /** <PRE>
     * 패키지명 "/" 으로 변경된 것
     * 정기 배치소스 등에서 경로 지정에 사용
     * </PRE> */
    @ElTemplate(replacementKey = "#!PACKAGE_NM2!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String packageNm2;

    /** <PRE>
     * jndi-transaction Manager 대체 문자열
     * </PRE> */
    private String transactionManagerClass;

    /** <PRE>
     * jndi-transaction Manager 대체 문자열
     * </PRE> */
    private String transactionManagerName;

    /** <PRE>
     * database 구분(oracle/cubrid)
     * </PRE> */
    @ElTemplate(replacementKey = "#!DATABASE_TYPE!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String dataBasetype;

    /** <PRE>
     * iBatis 여부
     * </PRE> */
    @Deprecated
    private boolean iBatis;

    /** 앱 명 */
    @ElTemplate(replacementKey = "#!APP_NM!#", targetProjects = { ElProjectType.SPRING_MVC, ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH, ElProjectType.SPRING_MODULE })
    private String appName;

    /** 이하 스프링 부트 */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_PORT!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootPort;
    /** 코어 db */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_DB_CORE_URL!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootDbCoreUrl;
    /**
     * Substituted for SPRING_BOOT and SPRING_BATCH projects only, like the other core DB settings.
     */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_DB_CORE_USER!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootDbCoreUser;
    /**
     * Substituted for SPRING_BOOT and SPRING_BATCH projects only.
     */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_DB_CORE_PASS!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootDbCorePass;
    /**
     * Substituted for SPRING_BOOT and SPRING_BATCH projects only.
     */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_DB_CORE_DRIVER!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootDbCoreDriver;

    /** 업무 db */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_DB_WORK_URL!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootDbWorkUrl;
    /**
     * Substituted for SPRING_BOOT and SPRING_BATCH projects only, like the other work DB settings.
     */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_DB_WORK_USER!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootDbWorkUser;
    /**
     * Substituted for SPRING_BOOT and SPRING_BATCH projects only.
     */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_DB_WORK_PASS!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootDbWorkPass;
    /**
     * Substituted for SPRING_BOOT and SPRING_BATCH projects only.
     */
    @ElTemplate(replacementKey = "#!SPRING_BOOT_DB_WORK_DRIVER!#", targetProjects = { ElProjectType.SPRING_BOOT,
            ElProjectType.SPRING_BATCH })
    private String springBootDbWorkDriver;

    /**
     * Has no ElTemplate annotation, so no template key is tied to this field.
     */
    private String makeGbn;

    /**
     * <PRE>
     * 리소스 설정 파일 이름 경로 등에 쓸 소문자+_ 로 만든 packagenm
     * </PRE>
     */
    @ElTemplate(replacementKey = "#!PACKAGE_NM_UNDER_BAR!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String packageNmUnderBar;

    /**
     * <PRE>
     * 패키지명 "." 을 "/" 로 변환하면서 2dept 까지만 인 것
     * 정기 배치소스 등에서 경로 지정에 사용
     * </PRE>
     */
    @ElTemplate(replacementKey = "#!PACKAGE_NM_2DEPT!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String packageNm2Dept;

    /**
     * <PRE>
     * 패키지명에서 2뎁스를 얻기 위함
     * </PRE>
     */
    @ElTemplate(replacementKey = "#!PACKAGE_2DEPT_NM!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String package2deptNm;

    /** <PRE>
       * 프로젝트 생성 날짜
       * </PRE>
       */
    @ElTemplate(replacementKey = "#!CREATE_DATE!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH, ElProjectType.SPRING_MODULE })
    private String createDate;

    /** <PRE>
      * trace id용 sequence 생성 구문
      * </PRE> */
    @ElTemplate(replacementKey = "#!TRACE_ID_SEQ_SQL!#", targetProjects = { ElProjectType.SPRING_MVC,
            ElProjectType.SPRING_BOOT, ElProjectType.SPRING_BATCH })
    private String traceIdSeqSql;

    /**
     * Substituted for SPRING_MVC projects only.
     */
    @ElTemplate(replacementKey = "#!JNDI_TEMPLATE_BEAN!#", targetProjects = { ElProjectType.SPRING_MVC })
    private String jndiTemplateBean;

    /**
     * Substituted for SPRING_MVC projects only.
     */
    @ElTemplate(replacementKey = "#!TRANSACTION_MANAGER_BEAN!#", targetProjects = { ElProjectType.SPRING_MVC })
    private String transactionManagerBean;

    /** <pre>
     * 모듈 프로젝트의 prefix
     * </pre> */
    @ElTemplate(replacementKey = "#!MODULE_PRJ_PREFIX!#", targetProjects = { ElProjectType.SPRING_MODULE })
    private String modulePrjPrefix;

    /** <pre>
     * 모듈 프로젝트의 첫글자 대문자 prefix
     * </pre> */
    @ElTemplate(replacementKey = "#!MODULE_PRJ_PASCAL_PREFIX!#", targetProjects = { ElProjectType.SPRING_MODULE })
    private String modulePrjPascalPrefix;

    /** <pre>
     * 모듈 프로젝트의 캐멀 케이스 prefix
     * </pre> */
    @ElTemplate(replacementKey = "#!MODULE_PRJ_CAMEL_PREFIX!#", targetProjects = { ElProjectType.SPRING_MODULE })
    private String modulePrjCamelPrefix;

    /**
     * @return the projectNm
     */
    public String getProjectNm() {
        return projectNm;
    }

    /**
     * @param projectNm
     *            the projectNm to set
     */
    public void setProjectNm(String projectNm) {
        // Only stores the value. No derived field is updated here.
        this.projectNm = projectNm;
    }

    /**
     * @return the packageNm
     */
    public String getPackageNm() {
        return packageNm;
    }

    /**
     * @param packageNm
     *            the packageNm to set
     */
    public void setPackageNm(String packageNm) {
        // The batch package, last segment, capitalized last segment and both path forms are all
        // derived from this value when their getters run, so a change here shows up in all of
        // them.
        this.packageNm = packageNm;
    }

    /**
     * <PRE>
     * 배치용 패키지명
     * </PRE>
     * 
     * @return
     */
    public String getPackageNmBatch() {

        // Reads through the getter, so the batch package is always derived from packageNm. The
        // value stored by setPackageNmBatch is not read here.
        String packageName = this.getPackageNm();
        String returnPackageName = packageName;

        // "." 이 없으면 그대로 출력
        if (packageName == null || packageName.indexOf(".") == -1) {
            return returnPackageName;
        }

        // Cleared before rebuilding, so the tokens below are the only content of the result.
        returnPackageName = "";
        // Only reached when packageName has at least one ".", so the loop below always has a first
        // and a last position to handle.
        String[] packArr = StringUtil.getTokenizer(packageName, ".");

        for (int i = 0; i < packArr.length; i++) {
            // The first token is written without a leading "." so the rebuilt name does not start
            // with a separator.
            if (i == 0) {
                returnPackageName = packArr[i];
            } else {
                // ".batch" is appended after the last token only. For example "com.syvitec.demo"
                // becomes "com.syvitec.demo.batch".
                if (i == (packArr.length - 1)) {
                    returnPackageName += "." + packArr[i] + ".batch";
                } else {
                    returnPackageName += "." + packArr[i];
                }
            }
        }

        return returnPackageName;

    }

    /**
     * <PRE>
     * 배치용 패키지명
     * </PRE>
     * 
     * @param packageNmBatch
     */
    public void setPackageNmBatch(String packageNmBatch) {
        // Stored only for toString. getPackageNmBatch derives its result from packageNm.
        this.packageNmBatch = packageNmBatch;
    }

    /**
     * @return the coreDs
     */
    public String getCoreDs() {
        return coreDs;
    }

    /**
     * @param coreDs
     *            the coreDs to set
     */
    public void setCoreDs(String coreDs) {
        this.coreDs = coreDs;
    }

    /**
     * @return the workDs
     */
    public String getWorkDs() {
        return workDs;
    }

    /**
     * @param workDs
     *            the workDs to set
     */
    public void setWorkDs(String workDs) {
        this.workDs = workDs;
    }

    /**
     * @return the webContextUrl
     */
    public String getWebContextUrl() {
        return webContextUrl;
    }

    /**
     * @param webContextUrl
     *            the webContextUrl to set
     */
    public void setWebContextUrl(String webContextUrl) {
        this.webContextUrl = webContextUrl;
    }

    /**
     * <PRE>
     * 패키지명 마지막 단어
     * 이클립스 그룹명, api명 등에 쓰기 위함
     * </PRE>
     * 
     * @return
     */
    public String getPackageLastNm() {

        // Derived from packageNm on every call. A value given to setPackageLastNm is not returned
        // here.
        String packageName = this.getPackageNm();
        if (packageName != null && packageName.indexOf(".") != -1) {
            String[] packArr = StringUtil.getTokenizer(packageName, ".");
            // The last token is returned. For example "com.syvitec.demo" gives "demo".
            return packArr[packArr.length - 1];
        }
        // Without a "." the whole name is the last segment, and null stays null.
        return packageName;
    }

    /**
     * @param packageLastNm
     *            the packageLastNm to set
     */
    public void setPackageLastNm(String packageLastNm) {
        // Stored only for toString. getPackageLastNm derives its result from packageNm.
        this.packageLastNm = packageLastNm;
    }

    /**
     * <PRE>
     * 패키지명 마지막 단어의 첫글자를 대문자로
     * 프로젝트의 api id prefix 로 사용함
     * </PRE>
     * 
     * @return
     */
    public String getPackageLastOneBigNm() {

        // Built on getPackageLastNm, so it follows packageNm and not the packageLastOneBigNm
        // field.
        String packageLastName = this.getPackageLastNm();

        // Both an empty string and null give null, never "", so a caller cannot tell the two
        // inputs apart.
        if (packageLastName != null && packageLastName.length() > 0) {
            String one = packageLastName.substring(0, 1);
            // Only the first character is upper-cased and the rest is kept as is. For example
            // "demo" gives "Demo" and "myApi" gives "MyApi".
            return one.toUpperCase() + packageLastName.substring(1);
        }

        return null;
    }

    /**
     * <PRE>
     * 패키지명 마지막 단어의 첫글자를 대문자로
     * 프로젝트의 api id prefix 로 사용함
     * </PRE>
     * 
     * @param packageLastOneBigNm
     */
    public void setPackageLastOneBigNm(String packageLastOneBigNm) {
        // Stored only for toString. The getter derives its result from packageNm.
        this.packageLastOneBigNm = packageLastOneBigNm;
    }

    /**
     * <PRE>
     * 패키지명 "/"로 변환한 것
     * 정기배치 소스 등에서 경로 지정에 사용
     * </PRE>
     * 
     * @return
     */
    public String getPackageNm2() {
        // Derived from packageNm on every call, not from the packageNm2 field.
        String packageName = this.getPackageNm();
        if (packageName != null) {
            // Every "." becomes "/" to form a path. For example "com.syvitec.demo" gives
            // "com/syvitec/demo". Null passes through as null.
            packageName = StringUtil.replaceStr(packageName, ".", "/");
        }
        return packageName;
    }

    /**
     * @param packageNm2
     *            the packageNm2 to set
     */
    public void setPackageNm2(String packageNm2) {
        // Stored only for toString. getPackageNm2 derives its result from packageNm.
        this.packageNm2 = packageNm2;
    }

    /**
     * 
     * <PRE>
     * 배치 클래스용 nm2
     * </PRE>
     * 
     * @return
     */
    public String getPackageNm2Batch() {

        // Uses the derived batch package, so the ".batch" suffix applies only when packageNm has a
        // ".". For example "com.syvitec.demo" gives "com/syvitec/demo/batch", while "demo" gives
        // "demo".
        String packageName = this.getPackageNmBatch();
        if (packageName != null) {
            packageName = StringUtil.replaceStr(packageName, ".", "/");
        }

        return packageName;
    }

    /**
     * @return the dsFactoryInitial
     */
    public String getDsFactoryInitial() {
        return dsFactoryInitial;
    }

    /**
     * @param dsFactoryInitial
     *            the dsFactoryInitial to set
     */
    public void setDsFactoryInitial(String dsFactoryInitial) {
        this.dsFactoryInitial = dsFactoryInitial;
    }

    /**
     * @return the dsProviderUrl
     */
    public String getDsProviderUrl() {
        return dsProviderUrl;
    }

    /**
     * @param dsProviderUrl
     *            the dsProviderUrl to set
     */
    public void setDsProviderUrl(String dsProviderUrl) {
        this.dsProviderUrl = dsProviderUrl;
    }

    /**
     * @return the transactionManagerClass
     */
    public String getTransactionManagerClass() {
        return transactionManagerClass;
    }

    /**
     * @param transactionManagerClass
     *            the transactionManagerClass to set
     */
    public void setTransactionManagerClass(String transactionManagerClass) {
        this.transactionManagerClass = transactionManagerClass;
    }

    /**
     * @return the transactionManagerName
     */
    public String getTransactionManagerName() {
        return transactionManagerName;
    }

    /**
     * @param transactionManagerName
     *            the transactionManagerName to set
     */
    public void setTransactionManagerName(String transactionManagerName) {
        this.transactionManagerName = transactionManagerName;
    }

    /**
     * @return the iBatis
     */
    public boolean isiBatis() {
        return iBatis;
    }

    /**
     * @param iBatis
     *            the iBatis to set
     */
    public void setiBatis(boolean iBatis) {
        this.iBatis = iBatis;
    }

    /**
     * @return the dataBasetype
     */
    public String getDataBasetype() {
        return dataBasetype;
    }

    /**
     * @param dataBasetype
     *            the dataBasetype to set
     */
    public void setDataBasetype(String dataBasetype) {
        this.dataBasetype = dataBasetype;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param appName
     *            the appName to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return the springBootPort
     */
    public String getSpringBootPort() {
        return springBootPort;
    }

    /**
     * @param springBootPort
     *            the springBootPort to set
     */
    public void setSpringBootPort(String springBootPort) {
        this.springBootPort = springBootPort;
    }

    /**
     * @return the springBootDbCoreUrl
     */
    public String getSpringBootDbCoreUrl() {
        return springBootDbCoreUrl;
    }

    /**
     * @param springBootDbCoreUrl
     *            the springBootDbCoreUrl to set
     */
    public void setSpringBootDbCoreUrl(String springBootDbCoreUrl) {
        this.springBootDbCoreUrl = springBootDbCoreUrl;
    }

    /**
     * @return the springBootDbCoreUser
     */
    public String getSpringBootDbCoreUser() {
        return springBootDbCoreUser;
    }

    /**
     * @param springBootDbCoreUser
     *            the springBootDbCoreUser to set
     */
    public void setSpringBootDbCoreUser(String springBootDbCoreUser) {
        this.springBootDbCoreUser = springBootDbCoreUser;
    }

    /**
     * @return the springBootDbCorePass
     */
    public String getSpringBootDbCorePass() {
        return springBootDbCorePass;
    }

    /**
     * @param springBootDbCorePass
     *            the springBootDbCorePass to set
     */
    public void setSpringBootDbCorePass(String springBootDbCorePass) {
        this.springBootDbCorePass = springBootDbCorePass;
    }

    /**
     * @return the springBootDbCoreDriver
     */
    public String getSpringBootDbCoreDriver() {
        return springBootDbCoreDriver;
    }

    /**
     * @param springBootDbCoreDriver
     *            the springBootDbCoreDriver to set
     */
    public void setSpringBootDbCoreDriver(String springBootDbCoreDriver) {
        this.springBootDbCoreDriver = springBootDbCoreDriver;
    }

    /**
     * @return the springBootDbWorkUrl
     */
    public String getSpringBootDbWorkUrl() {
        return springBootDbWorkUrl;
    }

    /**
     * @param springBootDbWorkUrl
     *            the springBootDbWorkUrl to set
     */
    public void setSpringBootDbWorkUrl(String springBootDbWorkUrl) {
        this.springBootDbWorkUrl = springBootDbWorkUrl;
    }

    /**
     * @return the springBootDbWorkUser
     */
    public String getSpringBootDbWorkUser() {
        return springBootDbWorkUser;
    }

    /**
     * @param springBootDbWorkUser
     *            the springBootDbWorkUser to set
     */
    public void setSpringBootDbWorkUser(String springBootDbWorkUser) {
        this.springBootDbWorkUser = springBootDbWorkUser;
    }

    /**
     * @return the springBootDbWorkPass
     */
    public String getSpringBootDbWorkPass() {
        return springBootDbWorkPass;
    }

    /**
     * @param springBootDbWorkPass
     *            the springBootDbWorkPass to set
     */
    public void setSpringBootDbWorkPass(String springBootDbWorkPass) {
        this.springBootDbWorkPass = springBootDbWorkPass;
    }

    /**
     * @return the springBootDbWorkDriver
     */
    public String getSpringBootDbWorkDriver() {
        return springBootDbWorkDriver;
    }

    /**
     * @param springBootDbWorkDriver
     *            the springBootDbWorkDriver to set
     */
    public void setSpringBootDbWorkDriver(String springBootDbWorkDriver) {
        this.springBootDbWorkDriver = springBootDbWorkDriver;
    }

    /**
     * @return the makeGbn
     */
    public String getMakeGbn() {
        return makeGbn;
    }

    /**
     * @param makeGbn
     *            the makeGbn to set
     */
    public void setMakeGbn(String makeGbn) {
        this.makeGbn = makeGbn;
    }

    /**
     * <PRE>
     * 자원설정파일명(의 일부) 등의 자리에 쓸 패키지 명(소문자 _)
     * </PRE>
     * 
     * @return
     */
    public String getPackageNmUnderBar() {
        return packageNmUnderBar;
    }

    /**
     * 
     * <PRE>
     * 자원설정파일명(의 일부) 등의 자리에 쓸 패키지 명(소문자 _)
     * </PRE>
     * 
     * @param packageNmUnderBar
     */
    public void setPackageNmUnderBar(String packageNmUnderBar) {
        this.packageNmUnderBar = packageNmUnderBar;
    }

    /**
     * @return the packageNm2Dept
     */
    public String getPackageNm2Dept() {
        return packageNm2Dept;
    }

    /**
     * @param packageNm2Dept
     *            the packageNm2Dept to set
     */
    public void setPackageNm2Dept(String packageNm2Dept) {
        this.packageNm2Dept = packageNm2Dept;
    }

    /**
     * @return the package2deptNm
     */
    public String getPackage2deptNm() {
        return package2deptNm;
    }

    /**
     * @param package2deptNm
     *            the package2deptNm to set
     */
    public void setPackage2deptNm(String package2deptNm) {
        this.package2deptNm = package2deptNm;
    }

    /**
     * @return the createDate
     */
    public String getCreateDate() {
        return createDate;
    }

    /**
     * @param createDate
     *            the createDate to set
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * @return the traceIdSeqSql
     */
    public String getTraceIdSeqSql() {
        return traceIdSeqSql;
    }

    /**
     * @param traceIdSeqSql
     *            the traceIdSeqSql to set
     */
    public void setTraceIdSeqSql(String traceIdSeqSql) {
        this.traceIdSeqSql = traceIdSeqSql;
    }

    /**
     * @return the jndiTemplateBean
     */
    public String getJndiTemplateBean() {
        return jndiTemplateBean;
    }

    /**
     * @param jndiTemplateBean
     *            the jndiTemplateBean to set
     */
    public void setJndiTemplateBean(String jndiTemplateBean) {
        this.jndiTemplateBean = jndiTemplateBean;
    }

    /**
     * @return the transactionManagerBean
     */
    public String getTransactionManagerBean() {
        return transactionManagerBean;
    }

    /**
     * @param transactionManagerBean
     *            the transactionManagerBean to set
     */
    public void setTransactionManagerBean(String transactionManagerBean) {
        this.transactionManagerBean = transactionManagerBean;
    }

    /**
     * @return the modulePrjPrefix
     */
    public String getModulePrjPrefix() {
        return modulePrjPrefix;
    }

    /**
     * @param modulePrjPrefix
     *            the modulePrjPrefix to set
     */
    public void setModulePrjPrefix(String modulePrjPrefix) {
        // The Pascal-case and camel-case module prefixes are derived from this value when their
        // getters run.
        this.modulePrjPrefix = modulePrjPrefix;
    }

    /**
     * @return the modulePrjPascalPrefix
     */
    public String getModulePrjPascalPrefix() {
        // Derived from modulePrjPrefix on every call, not from the modulePrjPascalPrefix field.
        String pascal = this.getModulePrjPrefix();

        // Empty and null both give null, matching getPackageLastOneBigNm.
        if (pascal != null && pascal.length() > 0) {
            String one = pascal.substring(0, 1);
            // For example "order" gives "Order". Characters after the first are left as they are.
            return one.toUpperCase() + pascal.substring(1);
        }

        return null;
    }

    /**
     * @param modulePrjPascalPrefix
     *            the modulePrjPascalPrefix to set
     */
    public void setModulePrjPascalPrefix(String modulePrjPascalPrefix) {
        // Stored only for toString. The getter derives its result from modulePrjPrefix.
        this.modulePrjPascalPrefix = modulePrjPascalPrefix;
    }

    /**
     * @return the modulePrjCamelPrefix
     */
    public String getModulePrjCamelPrefix() {
        // Derived from modulePrjPrefix on every call, not from the modulePrjCamelPrefix field.
        String camel = this.getModulePrjPrefix();

        // Empty and null return null before StringUtil.toCamel is called, so toCamel only ever
        // sees a non-empty prefix.
        if (camel != null && camel.length() > 0) {
            return StringUtil.toCamel(camel);
        }

        return null;
    }

    /**
     * @param modulePrjCamelPrefix
     *            the modulePrjCamelPrefix to set
     */
    public void setModulePrjCamelPrefix(String modulePrjCamelPrefix) {
        // Stored only for toString. The getter derives its result from modulePrjPrefix.
        this.modulePrjCamelPrefix = modulePrjCamelPrefix;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the raw fields, not the getters. Values such as packageNmBatch, packageLastNm,
        // packageNm2 and the module prefixes can show null or a set value that differs from what
        // their getters return.
        return "ElProjectVo [projectNm=" + projectNm + ", packageNm=" + packageNm + ", packageNmBatch="
                + packageNmBatch + ", coreDs=" + coreDs + ", workDs=" + workDs + ", webContextUrl=" + webContextUrl
                + ", dsFactoryInitial=" + dsFactoryInitial + ", dsProviderUrl=" + dsProviderUrl + ", packageLastNm="
                + packageLastNm + ", packageLastOneBigNm=" + packageLastOneBigNm + ", packageNm2=" + packageNm2
                + ", transactionManagerClass=" + transactionManagerClass + ", transactionManagerName="
                + transactionManagerName + ", dataBasetype=" + dataBasetype + ", iBatis=" + iBatis + ", appName="
                + appName + ", springBootPort=" + springBootPort + ", springBootDbCoreUrl=" + springBootDbCoreUrl
                + ", springBootDbCoreUser=" + springBootDbCoreUser + ", springBootDbCorePass=" + springBootDbCorePass
                + ", springBootDbCoreDriver=" + springBootDbCoreDriver + ", springBootDbWorkUrl=" + springBootDbWorkUrl
                + ", springBootDbWorkUser=" + springBootDbWorkUser + ", springBootDbWorkPass=" + springBootDbWorkPass
                + ", springBootDbWorkDriver=" + springBootDbWorkDriver + ", packageNmUnderBar=" + packageNmUnderBar
                + ", packageNm2Dept=" + packageNm2Dept + ", package2deptNm=" + package2deptNm + ", createDate="
                + createDate + ", traceIdSeqSql=" + traceIdSeqSql + ", jndiTemplateBean=" + jndiTemplateBean
                + ", transactionManagerBean=" + transactionManagerBean + ", modulePrjPrefix=" + modulePrjPrefix
                + ", modulePrjPascalPrefix=" + modulePrjPascalPrefix + ", modulePrjCamelPrefix=" + modulePrjCamelPrefix
                + "]";
    }

}
