/*
 * Builds a new application project on disk from a template directory. Each make method validates
 * the project name, deletes any earlier output of that name, copies the template to
 * targetPath/<projectName>, and fills #!NAME!# placeholders from an ElProjectVo in a fixed list of
 * files and in every file under src/main/java. It then renames template-prefixed classes to the
 * project prefix, moves the template package trees to the chosen package path and deletes the
 * leftover template folders. There are three pipelines: classic web (with per-WAS JNDI and
 * transaction-manager XML fragments and WAS descriptor pruning), Spring Boot, and batch. Each
 * pipeline has wrappers that zip the result to a stream or into targetPath. All methods share the
 * two paths held by the instance, and each wrapper runs its pipeline, which checks the name,
 * before it rebuilds the project path from that name.
 */
package com.syvitec.elfw.template;

import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.Compress;
import com.syvitec.elfw.util.DateUtil;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.StringUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 이아이 프로젝트의 생성을 담당
 *
 */
public class ElProjectProcess {
	
	/**
	 * Root of the template tree that every make method copies. Its parent directory also locates
	 * the optional demo_project overlay (sourcePath/../demo_project) and, in the one-argument
	 * constructor, the default output root.
	 */
	private final String sourcePath;
	
	//프로젝트가 만들어지는 Path
	private String targetPath;
	
	/**
	 * This is a plain label, not a class name. When the VO's factory-initial value equals it
	 * exactly, the web pipeline emits live Atomikos JTA beans and a txManager wired to them
	 * instead of a JndiTemplate lookup.
	 */
	public final static String WAS_TOMCAT7 = "Tomcat7";
	/**
	 * The bean-fragment branches compare against this with equals, and the WAS descriptor branch
	 * with startsWith. A value equal to this naming-factory class therefore selects the JBoss
	 * fragments and keeps jboss-web.xml.
	 */
	public final static String WAS_JBOSS = "org.jnp.interfaces.NamingContextFactory";
	
	/**
	 * Constructor
	 * @param sourcePath
	 */
	public ElProjectProcess(String sourcePath){
		this.sourcePath = sourcePath;
		// new File(null) throws NullPointerException. That exception is caught and printed here,
		// so construction still completes but targetPath keeps its default null.
		try {
			// The output root is a sibling of the template, not a folder inside it. Example: a
			// template at /x/tpl has the parent /x, which gives the output root /x/_tmpPrpject.
			String parentPath = new File(sourcePath).getParent();
			//sourcePath의 상위 디렉토리 아래에 생성함
			targetPath = parentPath + "/_tmpPrpject";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor
	 * @param sourcePath
	 * @param targetPath
	 */
	public ElProjectProcess(String sourcePath, String targetPath){
		// The caller chooses the output root. Nothing checks that it exists; it is simply prefixed
		// to every path the make methods build.
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
	}
	
	/**
	 * targetPath에 template_project명으로 서브디렉토리를 형성해서 프로젝트를 생성함
	 * 
	 * @param vo
	 */
	public void makeTemplateProject(ElProjectVo vo) throws Exception{

		// projectPath rejects empty names, dot segments and names that contain a separator before
		// anything is deleted. The recursive cleanup below therefore targets only a direct child
		// of targetPath.
		String newProjectPath = projectPath(vo);
		//삭제
		FileUtil.delDirAll(newProjectPath, true);
		// An earlier archive of the same name is removed too. makeTemplateProjectZipping later
		// returns this same path as its result.
		FileUtil.deleteFile(targetPath + "/" +vo.getProjectNm()+".zip");
		//디렉토리 복사
		FileUtil.copyDirAll(sourcePath, newProjectPath);
		
		// The overlay is copied only when the property is present and differs from the exact
		// string "N". A missing key skips it, while "n" or "Y" both copy demo_project.
		String enYn = PropUtil.getMessage("EL_PROJECT_TEMPLATE_DEMO_CUSTOM_YN");
		
		if (enYn != null && !"N".equals(enYn)){
			// Copied second, into the same newProjectPath as the base template, so both trees go
			// through the placeholder pass below together.
			FileUtil.copyDirAll(sourcePath + "/../demo_project", newProjectPath);
		}
		
		// Keys use the #!NAME!# form, and the closing !# keeps one key from appearing inside
		// another: #!PACKAGE_NM!# is not contained in #!PACKAGE_NM2!#. This matters because the
		// entries are applied in HashMap order.
		HashMap<String, String> hmReplace = new HashMap<String, String>();
		hmReplace.put("#!PROJECT_NM!#", vo.getProjectNm());
		// Example: acme.sample.common becomes acme_sample_common.
		hmReplace.put("#!PACKAGE_NM_UNDER_BAR!#", StringUtil.replaceStr(vo.getPackageNm(), ".", "_"));
		//마지막 .을 없애줌. 예) acme.sample.common => acme.sample
		int iLastDot = vo.getPackageNm().lastIndexOf(".");
		// Requires at least one dot in the package name. With none, lastIndexOf returns -1 and
		// substring(0,-1) throws StringIndexOutOfBoundsException after the template copy but
		// before any file is rewritten. For acme.sample.common the last dot is at index 11, which
		// gives acme.sample.
		String dept2PackageName = vo.getPackageNm().substring(0,iLastDot);
		// acme.sample becomes acme/sample, a directory-style form of every segment except the
		// last.
		hmReplace.put("#!PACKAGE_2DEPT_NM!#", StringUtil.replaceStr(dept2PackageName, ".", "/"));
		hmReplace.put("#!APP_NM!#", vo.getAppName());
		hmReplace.put("#!PACKAGE_NM_2DEPT!#", dept2PackageName);
		hmReplace.put("#!PACKAGE_NM!#", vo.getPackageNm());
		hmReplace.put("#!CORE_DS!#", vo.getCoreDs());
		hmReplace.put("#!WORK_DS!#", vo.getWorkDs());
		hmReplace.put("#!WEB_CONTEXT_URL!#", vo.getWebContextUrl());
		hmReplace.put("#!PACKAGE_LAST_NM!#", vo.getPackageLastNm());
		hmReplace.put("#!PACKAGE_LAST_ONE_BIG_NM!#", vo.getPackageLastOneBigNm());
		hmReplace.put("#!PACKAGE_NM2!#", vo.getPackageNm2());
		hmReplace.put("#!DATABASE_TYPE!#", vo.getDataBasetype());
		// Stamped once per run, so every file in one project carries the same yyyy/MM/dd date.
		hmReplace.put("#!CREATE_DATE!#", DateUtil.getNow("yyyy/MM/dd"));
		
		// The match ignores case and tolerates null: "MSSQL" hits this branch, while a null or
		// unlisted type falls through to the final branch and gets the FROM DUAL query.
		if("mssql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXT VALUE FOR EL_TRACE_SEQ");
		}else if("mariadb".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL(EL_TRACE_SEQ) AS TRACE_ID");
		}else if("mysql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL('EL_TRACE_SEQ') AS TRACE_ID");
		}else if("informix".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT EL_TRACE_SEQ.NEXTVAL AS TRACE_ID FROM systables WHERE tabid=1");
		}else if("db2".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT  (NEXTVAL FOR EL_TRACE_SEQ) AS TRACE_ID  FROM SYSIBM.SYSDUMMY1");
		}else if("postgresql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL('EL_TRACE_SEQ') AS TRACE_ID");
		}else if("sybasease".equalsIgnoreCase(vo.getDataBasetype())){
			// An empty value erases the placeholder in the templates for this database type.
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "");
		}else{
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT EL_TRACE_SEQ.NEXTVAL AS TRACE_ID FROM DUAL");
		}
		
		// A null factory value fails both equals tests and lands in the final JndiTemplate branch,
		// where string concatenation writes the literal text null into both prop elements.
		if(vo.getDsFactoryInitial() != null && vo.getDsFactoryInitial().equals(WAS_JBOSS)){
			// For JBoss, the Atomikos beans are emitted inside a single XML comment, opened at
			// "<!-- bean" and closed at "</bean -->". The Tomcat7 setup therefore stays in the
			// file only as inactive text.
			StringBuffer sb = new StringBuffer();
			sb.append("    <!-- For Tomcat7 -->\r\n");
			sb.append("    <!-- bean id=\"atomikosTransactionManager\" class=\"com.atomikos.icatch.jta.UserTransactionManager\"\r\n");
			sb.append("        init-method=\"init\" destroy-method=\"close\">\r\n");
			sb.append("        <property name=\"forceShutdown\">\r\n");
			sb.append("            <value>true</value>\r\n");
			sb.append("        </property>\r\n");
			sb.append("    </bean>\r\n");
			sb.append("    <bean id=\"atomikosUserTransaction\" class=\"com.atomikos.icatch.jta.UserTransactionImp\">\r\n");
			sb.append("        <property name=\"transactionTimeout\">\r\n");
			sb.append("            <value>300</value>\r\n");
			sb.append("        </property>\r\n");
			sb.append("    </bean -->\r\n");
			hmReplace.put("#!JNDI_TEMPLATE_BEAN!#", sb.toString());
		}else if(vo.getDsFactoryInitial() != null && vo.getDsFactoryInitial().equals(WAS_TOMCAT7)){
			// Same Atomikos beans as the JBoss branch, but uncommented. Their ids
			// atomikosTransactionManager and atomikosUserTransaction are the ones the Tomcat7
			// txManager fragment below references.
			StringBuffer sb = new StringBuffer();
			sb.append("    <!-- For Tomcat7 -->\r\n");
			sb.append("    <bean id=\"atomikosTransactionManager\" class=\"com.atomikos.icatch.jta.UserTransactionManager\"\r\n");
			sb.append("        init-method=\"init\" destroy-method=\"close\">\r\n");
			sb.append("        <property name=\"forceShutdown\">\r\n");
			sb.append("            <value>true</value>\r\n");
			sb.append("        </property>\r\n");
			sb.append("    </bean>\r\n");
			sb.append("    <bean id=\"atomikosUserTransaction\" class=\"com.atomikos.icatch.jta.UserTransactionImp\">\r\n");
			sb.append("        <property name=\"transactionTimeout\">\r\n");
			sb.append("            <value>300</value>\r\n");
			sb.append("        </property>\r\n");
			sb.append("    </bean>\r\n");
			hmReplace.put("#!JNDI_TEMPLATE_BEAN!#", sb.toString());
		}else{
			// VO values are concatenated into the XML without escaping, so the factory and
			// provider URL strings must not contain characters such as & or <. The bean id
			// jnditemplateBean is what the generic txManager fragment in the next chain refers to.
			StringBuffer sb = new StringBuffer();
			sb.append("    <bean id=\"jnditemplateBean\" class=\"org.springframework.jndi.JndiTemplate\" >\r\n");
			sb.append("       <property name=\"environment\">\r\n");
			sb.append("          <props>\r\n");
			sb.append("    	 <prop key=\"java.naming.factory.initial\">"+vo.getDsFactoryInitial()+"</prop>\r\n");
			sb.append("    	 <prop key=\"java.naming.provider.url\">"+vo.getDsProviderUrl()+"</prop>\r\n");
			sb.append("          </props>\r\n");
			sb.append("       </property>\r\n");
			sb.append("    </bean>\r\n");
			hmReplace.put("#!JNDI_TEMPLATE_BEAN!#", sb.toString());
		}
		
		// This chain repeats the same three tests as the JNDI chain, so the two fragments always
		// come from matching branches: JBoss, Tomcat7 or the generic case.
		if(vo.getDsFactoryInitial() != null && vo.getDsFactoryInitial().equals(WAS_JBOSS)){
			StringBuffer sb = new StringBuffer();
			// In the JBoss case, autodetection is switched off and the manager is looked up under
			// the fixed name java:/TransactionManager. The Tomcat7 variant follows in a comment.
			sb.append("    <bean id=\"txManager\" class=\"org.springframework.transaction.jta.JtaTransactionManager\">\r\n");
			sb.append("        <property name=\"autodetectTransactionManager\" value=\"false\"/>\r\n");
			sb.append("        <property name=\"transactionManagerName\" value=\"java:/TransactionManager\"/>\r\n");
			sb.append("    </bean>\r\n");
			sb.append("    <!-- For Tomcat7 -->\r\n");
			sb.append("    <!-- bean id=\"txManager\" class=\"org.springframework.transaction.jta.JtaTransactionManager\">\r\n");
			sb.append("        <property name=\"transactionManager\" ref=\"atomikosTransactionManager\"/>\r\n");
			sb.append("        <property name=\"userTransaction\" ref=\"atomikosUserTransaction\"/>\r\n");
			sb.append("    </bean -->\r\n");
			hmReplace.put("#!TRANSACTION_MANAGER_BEAN!#", sb.toString());
			
			// Each branch adds exactly one marker key mapped to the empty string. Only that marker
			// text is stripped from the processed files; the markers of the other two cases stay
			// as they are.
			hmReplace.put("# JBoss =>", "");
		}else if(vo.getDsFactoryInitial() != null && vo.getDsFactoryInitial().equals(WAS_TOMCAT7)){
			StringBuffer sb = new StringBuffer();
			sb.append("    <bean id=\"txManager\" class=\"org.springframework.transaction.jta.JtaTransactionManager\">\r\n");
			sb.append("        <property name=\"transactionManager\" ref=\"atomikosTransactionManager\"/>\r\n");
			sb.append("        <property name=\"userTransaction\" ref=\"atomikosUserTransaction\"/>\r\n");
			sb.append("    </bean>\r\n");
			hmReplace.put("#!TRANSACTION_MANAGER_BEAN!#", sb.toString());
			
			hmReplace.put("# TomCat =>", "");
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append("    <bean id=\"txManager\"\n");
			// Class and transactionManagerName come from the VO. The jndiTemplate ref points to
			// the jnditemplateBean emitted by the generic JNDI branch.
			sb.append("    class=\""+vo.getTransactionManagerClass()+"\">\r\n");
			sb.append("    	<property name=\"transactionManagerName\" value=\""+vo.getTransactionManagerName()+"\" />\r\n");
			sb.append("    	<property name=\"jndiTemplate\" ref=\"jnditemplateBean\"></property>\r\n");
			sb.append("    </bean>\r\n");
			hmReplace.put("#!TRANSACTION_MANAGER_BEAN!#", sb.toString());
			
			hmReplace.put("# ETC =>", "");
			
		}
		
		//**************
		//replace Contents
		//*************
		replaceFileContentSave(newProjectPath+"/pom.xml",hmReplace);
		// Every content rewrite runs while files still sit under their template names and
		// com/bsj/demo paths. The renames and moves further down depend on those original paths,
		// so this block must stay ahead of them.
		replaceFileContentSave(newProjectPath+"/.settings/org.eclipse.wst.common.component",hmReplace);
		replaceFileContentSave(newProjectPath+"/.project",hmReplace);
		replaceFileContentSave(newProjectPath+"/install/core_db_data.sql",hmReplace);
		replaceFileContentSave(newProjectPath+"/install_en/core_db_data.sql",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/properties/elfw.properties",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/spring/context-common.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/spring/context-transaction.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/spring/context-syvitec.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/spring/context-sqlMap.xml",hmReplace);
		// The validator file is rewritten here under its template name and renamed to
		// el-<package>.emp.vo.EmpVo.xml only near the end.
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/validator/el-com.bsj.demo.emp.vo.EmpVo.xml",hmReplace);
		
		// All seven database variants are rewritten whatever dataBasetype says. None is removed;
		// they all move with the emp folder later.
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_oracle_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_mssql_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_mariadb_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_mysql_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_informix_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_db2_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_postgresql_MyBatis.xml",hmReplace);
		
		//java Directory 모두 변경
		replaceFileContentDirSave(newProjectPath+"/src/main/java", hmReplace);
		// The recursive pass just above has already substituted values in every Java source under
		// src/main/java, including the Demo classes renamed further down.
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/web.xml",hmReplace);
		
		//WAS별로 다른 jeus-web-dd.xml or jboss-web.xml 처리 
		if(vo.getDsFactoryInitial() != null && vo.getDsFactoryInitial().startsWith("jeus.")){
			replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/jeus-web-dd.xml",hmReplace);
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/jboss-web.xml");
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/weblogic.xml");
		}else if(vo.getDsFactoryInitial() != null && vo.getDsFactoryInitial().startsWith("org.jnp.interfaces.NamingContextFactory")){
			replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/jboss-web.xml",hmReplace);
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/jeus-web-dd.xml");
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/weblogic.xml");
		}else if(vo.getDsFactoryInitial() != null && vo.getDsFactoryInitial().startsWith("weblogic.")){
			replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/weblogic.xml",hmReplace);
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/jeus-web-dd.xml");
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/jboss-web.xml");
		}else{
			// No prefix matched, which includes null and the Tomcat7 label, so all three WAS
			// descriptors are deleted.
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/jeus-web-dd.xml");
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/jboss-web.xml");
			FileUtil.deleteFile(newProjectPath+"/src/main/webapp/WEB-INF/weblogic.xml");
		}
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/config/syvitec/springmvc/dispatcher-servlet.xml",hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/jsp/emp/empList.jsp",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/jsp/emp/empRegister.jsp", hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/webapp/js/comm/ElComm.js",hmReplace);


		replaceFileContentSave(newProjectPath+"/src/main/webapp/html/cmmn/loginFrm.html",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/html/emp/empList.html",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/html/emp/empRegister.html",hmReplace);
		
		//iBatis여부에 따라서 DemoDefaultAbstractDAO.java 삭제함
		if(vo.isiBatis() == false){
			//{프로젝트}DefaultAbstractDAO.java 로 변경
			moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/DemoDefaultAbstractMyBatisDAO.java",
					 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/"+vo.getPackageLastOneBigNm()+"DefaultAbstractDAO.java");	
			
			// Whichever abstract DAO is not renamed is deleted, leaving one
			// <Prefix>DefaultAbstractDAO.java. Example: if getPackageLastOneBigNm() returns
			// Sample, the kept file is SampleDefaultAbstractDAO.java.
			FileUtil.deleteFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/DemoDefaultAbstractDAO.java");
		}else{
			//{프로젝트}DefaultAbstractDAO.java 로 변경
			moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/DemoDefaultAbstractDAO.java",
					 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/"+vo.getPackageLastOneBigNm()+"DefaultAbstractDAO.java");	
			
			FileUtil.deleteFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/DemoDefaultAbstractMyBatisDAO.java");
		}
		
		
		//MyBatis로 쓰는지 여부에 따라서 MyBatis 구현체 사용하도록
		if(vo.isiBatis() == false){
			//MyBatis를 사용하도록 *MyBatisDAO 구현체들을 *DAO 이름으로 바꾸어 줌
			moveFile(newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpMyBatisDAO.java",
					 newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpDAO.java");
			// moveFile copies each MyBatis source to the EmpDAO.java or EmpFileDAO.java path and
			// then deletes the MyBatis file. In this mode those two names therefore carry the
			// MyBatis content.
			moveFile(newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpFileMyBatisDAO.java",
					 newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpFileDAO.java");
			
		}else{
			// In iBatis mode the MyBatis variants are dropped, and the template's own EmpDAO.java
			// and EmpFileDAO.java stay.
			FileUtil.deleteFile(newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpMyBatisDAO.java");
			FileUtil.deleteFile(newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpFileMyBatisDAO.java");
		}
		
		//cmmn 객체의 이름을 최근 프로젝트명으로 변경
		
		//DemoCommVO.java 를 프로젝트명+CommVO로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoCommVO.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"CommVO.java");
		//DemoLoginAdapter.java 를 프로젝트명+LoginAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoLoginAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"LoginAdapter.java");
		//DemoSessionDataAdapter.java 를 프로젝트명+SessionDataAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoSessionDataAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"SessionDataAdapter.java");
		//DemoUserHeaderSetAdapter.java 를 프로젝트명+UserHeaderSetAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoUserHeaderSetAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"UserHeaderSetAdapter.java");
		//DemoUserHeader.java 를 프로젝트명+UserHeader로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoUserHeader.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"UserHeader.java");
		//DemoPageLabelInfo.java 를 프로젝트명+PageLabelInfo로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoPageLabelInfo.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"PageLabelInfo.java");
		//DemoWebPageRenderer.java 를 프로젝트명+WebPageRenderer로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoWebPageRenderer.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"WebPageRenderer.java");
		//DemoSystemHandleAdapter.java 를 프로젝트명+SystemHandleAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoSystemHandleAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"SystemHandleAdapter.java");
		//DemoContextLoaderListener.java 를 프로젝트명+ContextLoaderListener로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoContextLoaderListener.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"ContextLoaderListener.java");
		
		//DemoTcpSocketServerThreadAdapter.java 를 프로젝트명+TcpSocketServerThreadAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoTcpSocketServerThreadAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"TcpSocketServerThreadAdapter.java");
		
		//DemoTcpLengthBaseSendUtil.java 를 프로젝트명+TcpLengthBaseSendUtil로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/tcp/DemoTcpLengthBaseSendUtil.java",
				newProjectPath+"/src/main/java/com/bsj/demo/cmmn/tcp/"+vo.getPackageLastOneBigNm()+"TcpLengthBaseSendUtil.java");
				
		//DemoAuthProcess.java 를 프로젝트명+AuthProcess로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoAuthProcess.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"AuthProcess.java");
		
		//com.bsj.demo 하위 모든 파일 -> dept2.{project}.dept1 
		moveDir(newProjectPath+"/src/main/java/com/bsj/demo", 
				newProjectPath+"/src/main/java/"+vo.getPackageNm2());
		
		//sqlMap/demo 하위 사용자 SQLMap -> sqlMap/dept2/{proejct}/dept1
		moveDir(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp",
				newProjectPath+"/src/main/resources/syvitec/sqlmap/"+StringUtil.replaceStr(vo.getPackageNm(), ".", "/")+"/emp");
		//el-com.bsj.demo.emp.vo.EmpVo.xml -> el-{package}.emp.vo.EmpVo.xml으로 변경함
		moveFile(newProjectPath+"/src/main/resources/syvitec/validator/el-com.bsj.demo.emp.vo.EmpVo.xml",
				 newProjectPath+"/src/main/resources/syvitec/validator/el-"+vo.getPackageNm()+".emp.vo.EmpVo.xml");
		
		//기본 com.bsj.demo내용 삭제
		FileUtil.delDirAll(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo");
		// Runs after com/bsj/demo has been copied to the project package and removed by moveDir.
		// Deleting com/bsj clears the parent folder and anything still left under it.
		FileUtil.delDirAll(newProjectPath+"/src/main/java/com/bsj");
		
		// This deletes the whole src/main/java/com tree. It is skipped when the generated package
		// itself begins under com.
		if(!vo.getPackageNm().startsWith("com."))
			FileUtil.delDirAll(newProjectPath+"/src/main/java/com");
	}
	
	/**
	 * targetPath에 template_project명으로 서브디렉토리를 형성해서 프로젝트를 생성함
	 * SprintBoot 버전
	 * 
	 * @param vo
	 */
	public void makeTemplateProjectSpringBoot(ElProjectVo vo) throws Exception{

		// Same name validation, cleanup and overlay logic as the web pipeline. The map below
		// matches it too, except that Spring Boot keys take the place of the WAS bean fragments.
		String newProjectPath = projectPath(vo);
		//삭제
		FileUtil.delDirAll(newProjectPath, true);
		FileUtil.deleteFile(targetPath + "/" +vo.getProjectNm()+".zip");
		//디렉토리 복사
		FileUtil.copyDirAll(sourcePath, newProjectPath);
		
		String enYn = PropUtil.getMessage("EL_PROJECT_TEMPLATE_DEMO_CUSTOM_YN");
		
		if (enYn != null && !"N".equals(enYn)){
			FileUtil.copyDirAll(sourcePath + "/../demo_project", newProjectPath);
		}
		
		HashMap<String, String> hmReplace = new HashMap<String, String>();
		hmReplace.put("#!PROJECT_NM!#", vo.getProjectNm());
		hmReplace.put("#!PACKAGE_NM_UNDER_BAR!#", StringUtil.replaceStr(vo.getPackageNm(), ".", "_"));
		//마지막 .을 없애줌. 예) acme.sample.common => acme.sample
		int iLastDot = vo.getPackageNm().lastIndexOf(".");
		// Same one-dot precondition as the web pipeline: a package name without a dot makes
		// substring throw here.
		String dept2PackageName = vo.getPackageNm().substring(0,iLastDot);
		hmReplace.put("#!PACKAGE_2DEPT_NM!#", StringUtil.replaceStr(dept2PackageName, ".", "/"));
		hmReplace.put("#!APP_NM!#", vo.getAppName());
		hmReplace.put("#!PACKAGE_NM_2DEPT!#", dept2PackageName);
		hmReplace.put("#!PACKAGE_NM!#", vo.getPackageNm());
		hmReplace.put("#!CORE_DS!#", vo.getCoreDs());
		hmReplace.put("#!WORK_DS!#", vo.getWorkDs());
		hmReplace.put("#!WEB_CONTEXT_URL!#", vo.getWebContextUrl());
		hmReplace.put("#!PACKAGE_LAST_NM!#", vo.getPackageLastNm());
		hmReplace.put("#!PACKAGE_LAST_ONE_BIG_NM!#", vo.getPackageLastOneBigNm());
		hmReplace.put("#!PACKAGE_NM2!#", vo.getPackageNm2());
		hmReplace.put("#!DATABASE_TYPE!#", vo.getDataBasetype());
		hmReplace.put("#!CREATE_DATE!#", DateUtil.getNow("yyyy/MM/dd"));
		
		if("mssql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXT VALUE FOR EL_TRACE_SEQ");
		}else if("mariadb".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL(EL_TRACE_SEQ) AS TRACE_ID");
		}else if("mysql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL('EL_TRACE_SEQ') AS TRACE_ID");
		}else if("informix".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT EL_TRACE_SEQ.NEXTVAL AS TRACE_ID FROM systables WHERE tabid=1");
		}else if("db2".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT  (NEXTVAL FOR EL_TRACE_SEQ) AS TRACE_ID  FROM SYSIBM.SYSDUMMY1");
		}else if("postgresql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL('EL_TRACE_SEQ') AS TRACE_ID");
		}else if("sybasease".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "");
		}else if("sybasease".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "");
		}else{
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT EL_TRACE_SEQ.NEXTVAL AS TRACE_ID FROM DUAL");
		}
		
		// The port and both data source connections are substituted into application.properties,
		// jta.properties and the other listed files wherever these keys occur.
		hmReplace.put("#!SPRING_BOOT_PORT!#", vo.getSpringBootPort());
		hmReplace.put("#!SPRING_BOOT_DB_CORE_URL!#", vo.getSpringBootDbCoreUrl());
		hmReplace.put("#!SPRING_BOOT_DB_CORE_USER!#", vo.getSpringBootDbCoreUser());
		// Passwords from the VO are inserted as plain text into the generated files and so end up
		// in the zipped archive.
		hmReplace.put("#!SPRING_BOOT_DB_CORE_PASS!#", vo.getSpringBootDbCorePass());
		hmReplace.put("#!SPRING_BOOT_DB_CORE_DRIVER!#", vo.getSpringBootDbCoreDriver());
		hmReplace.put("#!SPRING_BOOT_DB_WORK_URL!#", vo.getSpringBootDbWorkUrl());
		hmReplace.put("#!SPRING_BOOT_DB_WORK_USER!#", vo.getSpringBootDbWorkUser());
		hmReplace.put("#!SPRING_BOOT_DB_WORK_PASS!#", vo.getSpringBootDbWorkPass());
		hmReplace.put("#!SPRING_BOOT_DB_WORK_DRIVER!#", vo.getSpringBootDbWorkDriver());
			
		//**************
		//replace Contents
		//*************
		replaceFileContentSave(newProjectPath+"/pom.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/.settings/org.eclipse.wst.common.component",hmReplace);
		replaceFileContentSave(newProjectPath+"/.project",hmReplace);
		replaceFileContentSave(newProjectPath+"/install/core_db_data.sql",hmReplace);
		replaceFileContentSave(newProjectPath+"/install_en/core_db_data.sql",hmReplace);
		// These Boot-only resource files are processed in addition to the ones the web pipeline
		// handles. Boot has no context-common, context-syvitec or context-sqlMap step.
		replaceFileContentSave(newProjectPath+"/src/main/resources/application.properties",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/jta.properties",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/properties/elfw.properties",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/spring/context-boot-syvitec.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/validator/el-com.bsj.demo.emp.vo.EmpVo.xml",hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_oracle_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_mssql_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_mariadb_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_mysql_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_informix_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_db2_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp/EMP_SQL_postgresql_MyBatis.xml",hmReplace);
		
		
		
		//java Directory 모두 변경
		replaceFileContentDirSave(newProjectPath+"/src/main/java", hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/jsp/emp/empList.jsp",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/jsp/emp/empRegister.jsp", hmReplace);
		// Unlike the web pipeline, all three WAS descriptors are kept and filled here; nothing is
		// deleted by factory type.
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/jboss-web.xml", hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/jeus-web-dd.xml", hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/WEB-INF/weblogic.xml", hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/js/comm/ElComm.js",hmReplace);

		replaceFileContentSave(newProjectPath+"/src/main/webapp/html/cmmn/loginFrm.html",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/html/emp/empList.html",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/webapp/html/emp/empRegister.html",hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/spring/context-transaction.xml",hmReplace);
		
		//iBatis여부에 따라서 DemoDefaultAbstractDAO.java 삭제함
		if(vo.isiBatis() == false){
			//{프로젝트}DefaultAbstractDAO.java 로 변경
			moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/DemoDefaultAbstractMyBatisDAO.java",
					 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/"+vo.getPackageLastOneBigNm()+"DefaultAbstractDAO.java");	
			
			FileUtil.deleteFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/DemoDefaultAbstractDAO.java");
		}else{
			//{프로젝트}DefaultAbstractDAO.java 로 변경
			moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/DemoDefaultAbstractDAO.java",
					 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/"+vo.getPackageLastOneBigNm()+"DefaultAbstractDAO.java");	
			
			FileUtil.deleteFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/dao/DemoDefaultAbstractMyBatisDAO.java");
		}
		
		
		//MyBatis로 쓰는지 여부에 따라서 MyBatis 구현체 사용하도록
		if(vo.isiBatis() == false){
			//MyBatis를 사용하도록 *MyBatisDAO 구현체들을 *DAO 이름으로 바꾸어 줌
			moveFile(newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpMyBatisDAO.java",
					 newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpDAO.java");
			// Same DAO selection as the web pipeline: when isiBatis() is false, the MyBatis
			// sources take the EmpDAO and EmpFileDAO file names.
			moveFile(newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpFileMyBatisDAO.java",
					 newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpFileDAO.java");
			
		}else{
			FileUtil.deleteFile(newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpMyBatisDAO.java");
			FileUtil.deleteFile(newProjectPath+"/src/main/java/com/bsj/demo/emp/dao/EmpFileMyBatisDAO.java");
		}
		
		//cmmn 객체의 이름을 최근 프로젝트명으로 변경
		
		//DemoCommVO.java 를 프로젝트명+CommVO로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoCommVO.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"CommVO.java");
		//DemoLoginAdapter.java 를 프로젝트명+LoginAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoLoginAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"LoginAdapter.java");
		//DemoCrossFilter.java 를 프로젝트명+CrossFilter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoCrossFilter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"CrossFilter.java");
		//DemoSessionDataAdapter.java 를 프로젝트명+SessionDataAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoSessionDataAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"SessionDataAdapter.java");
		//DemoUserHeaderSetAdapter.java 를 프로젝트명+UserHeaderSetAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoUserHeaderSetAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"UserHeaderSetAdapter.java");
		//DemoUserHeader.java 를 프로젝트명+UserHeader로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoUserHeader.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"UserHeader.java");
		//DemoPageLabelInfo.java 를 프로젝트명+PageLabelInfo로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoPageLabelInfo.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"PageLabelInfo.java");
		//DemoWebPageRenderer.java 를 프로젝트명+WebPageRenderer로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoWebPageRenderer.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"WebPageRenderer.java");
		//DemoSystemHandleAdapter.java 를 프로젝트명+SystemHandleAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoSystemHandleAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"SystemHandleAdapter.java");
		//DemoTcpSocketServerThreadAdapter.java 를 프로젝트명+TcpSocketServerThreadAdapter로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoTcpSocketServerThreadAdapter.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"TcpSocketServerThreadAdapter.java");
		
		
		//DemoTcpLengthBaseSendUtil.java 를 프로젝트명+TcpLengthBaseSendUtil로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/tcp/DemoTcpLengthBaseSendUtil.java",
				newProjectPath+"/src/main/java/com/bsj/demo/cmmn/tcp/"+vo.getPackageLastOneBigNm()+"TcpLengthBaseSendUtil.java");
		
		//DemoAuthProcess.java 를 프로젝트명+AuthProcess로 변경
		moveFile(newProjectPath+"/src/main/java/com/bsj/demo/cmmn/DemoAuthProcess.java",
				 newProjectPath+"/src/main/java/com/bsj/demo/cmmn/"+vo.getPackageLastOneBigNm()+"AuthProcess.java");
		
		//com.bsj.demo 하위 모든 파일 -> dept2.{project}.dept1 
		moveDir(newProjectPath+"/src/main/java/com/bsj/demo", 
				newProjectPath+"/src/main/java/"+vo.getPackageNm2());
		
		//sqlMap/demo 하위 사용자 SQLMap -> sqlMap/dept2/{proejct}/dept1
		moveDir(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo/emp",
				newProjectPath+"/src/main/resources/syvitec/sqlmap/"+StringUtil.replaceStr(vo.getPackageNm(), ".", "/")+"/emp");
		//el-com.bsj.demo.emp.vo.EmpVo.xml -> el-{package}.emp.vo.EmpVo.xml으로 변경함
		moveFile(newProjectPath+"/src/main/resources/syvitec/validator/el-com.bsj.demo.emp.vo.EmpVo.xml",
				 newProjectPath+"/src/main/resources/syvitec/validator/el-"+vo.getPackageNm()+".emp.vo.EmpVo.xml");
		
		//기본 com.bsj.demo내용 삭제
		FileUtil.delDirAll(newProjectPath+"/src/main/resources/syvitec/sqlmap/demo");
		// The rename list above differs from the web pipeline: it adds DemoCrossFilter and has no
		// DemoContextLoaderListener step. As in the web pipeline, deleting com/bsj comes after the
		// moveDir of com/bsj/demo.
		FileUtil.delDirAll(newProjectPath+"/src/main/java/com/bsj");
		
		// Example: the package acme.sample.common removes src/main/java/com entirely. The package
		// com.acme.app keeps it, because the moved project package lives under that folder.
		if(!vo.getPackageNm().startsWith("com."))
			FileUtil.delDirAll(newProjectPath+"/src/main/java/com");
	}
	
	/**
	 * targetPath에 작성
	 * 
	 * @param vo
	 */
	public void makeTemplateProjectBatch(ElProjectVo vo) throws Exception{

		// The batch pipeline has no demo_project overlay, no WAS fragments and no isiBatis switch.
		// Its template package is temp/global/batch/common instead of com/bsj/demo.
		String newProjectPath = projectPath(vo);
		//삭제
		FileUtil.delDirAll(newProjectPath, true);
		FileUtil.deleteFile(targetPath + "/" +vo.getProjectNm()+".zip");
		//디렉토리 복사
		FileUtil.copyDirAll(sourcePath, newProjectPath);
		
		HashMap<String, String> hmReplace = new HashMap<String, String>();
		hmReplace.put("#!PROJECT_NM!#", vo.getProjectNm());
		hmReplace.put("#!PACKAGE_NM_UNDER_BAR!#", StringUtil.replaceStr(vo.getPackageNm(), ".", "_"));
		//마지막 .을 없애줌. 예) acme.sample.common => acme.sample
		int iLastDot = vo.getPackageNm().lastIndexOf(".");
		// Same one-dot precondition on the package name as the other two pipelines.
		String dept2PackageName = vo.getPackageNm().substring(0,iLastDot);
		hmReplace.put("#!PACKAGE_2DEPT_NM!#", StringUtil.replaceStr(dept2PackageName, ".", "/"));
		hmReplace.put("#!APP_NM!#", vo.getAppName());
		hmReplace.put("#!PACKAGE_NM_2DEPT!#", dept2PackageName);
		hmReplace.put("#!PACKAGE_NM!#", vo.getPackageNm());
		// Batch-only key. The rest of the map matches the other pipelines, so shared template
		// files resolve the same way.
		hmReplace.put("#!PACKAGE_NM_BATCH!#", vo.getPackageNmBatch());
		hmReplace.put("#!CORE_DS!#", vo.getCoreDs());
		hmReplace.put("#!WORK_DS!#", vo.getWorkDs());
		hmReplace.put("#!WEB_CONTEXT_URL!#", vo.getWebContextUrl());
		hmReplace.put("#!PACKAGE_LAST_NM!#", vo.getPackageLastNm());
		hmReplace.put("#!PACKAGE_LAST_ONE_BIG_NM!#", vo.getPackageLastOneBigNm());
		hmReplace.put("#!PACKAGE_NM2!#", vo.getPackageNm2());
		hmReplace.put("#!DATABASE_TYPE!#", vo.getDataBasetype());
		hmReplace.put("#!CREATE_DATE!#", DateUtil.getNow("yyyy/MM/dd"));
		
		// This chain has no sybasease case, so that type gets the final FROM DUAL query in batch
		// projects.
		if("mssql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXT VALUE FOR EL_TRACE_SEQ");
		}else if("mariadb".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL(EL_TRACE_SEQ) AS TRACE_ID");
		}else if("mysql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL('EL_TRACE_SEQ') AS TRACE_ID");
		}else if("informix".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT EL_TRACE_SEQ.NEXTVAL AS TRACE_ID FROM systables WHERE tabid=1");
		}else if("db2".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT  (NEXTVAL FOR EL_TRACE_SEQ) AS TRACE_ID  FROM SYSIBM.SYSDUMMY1");
		}else if("postgresql".equalsIgnoreCase(vo.getDataBasetype())){
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT NEXTVAL('EL_TRACE_SEQ') AS TRACE_ID");
		}else{
			hmReplace.put("#!TRACE_ID_SEQ_SQL!#", "SELECT EL_TRACE_SEQ.NEXTVAL AS TRACE_ID FROM DUAL");
		}
		
		// Batch projects also take the Spring Boot connection keys, so the same VO setters drive
		// their data source values.
		hmReplace.put("#!SPRING_BOOT_PORT!#", vo.getSpringBootPort());
		hmReplace.put("#!SPRING_BOOT_DB_CORE_URL!#", vo.getSpringBootDbCoreUrl());
		hmReplace.put("#!SPRING_BOOT_DB_CORE_USER!#", vo.getSpringBootDbCoreUser());
		hmReplace.put("#!SPRING_BOOT_DB_CORE_PASS!#", vo.getSpringBootDbCorePass());
		hmReplace.put("#!SPRING_BOOT_DB_CORE_DRIVER!#", vo.getSpringBootDbCoreDriver());
		hmReplace.put("#!SPRING_BOOT_DB_WORK_URL!#", vo.getSpringBootDbWorkUrl());
		hmReplace.put("#!SPRING_BOOT_DB_WORK_USER!#", vo.getSpringBootDbWorkUser());
		hmReplace.put("#!SPRING_BOOT_DB_WORK_PASS!#", vo.getSpringBootDbWorkPass());
		hmReplace.put("#!SPRING_BOOT_DB_WORK_DRIVER!#", vo.getSpringBootDbWorkDriver());
		
		//**************
		//replace Contents
		//*************
		replaceFileContentSave(newProjectPath+"/pom.xml",hmReplace);
		// Batch has no .settings component file step, unlike the web and Spring Boot pipelines.
		replaceFileContentSave(newProjectPath+"/.project",hmReplace);
		replaceFileContentSave(newProjectPath+"/install/core_db_data.sql",hmReplace);
		replaceFileContentSave(newProjectPath+"/install_en/core_db_data.sql",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/properties/elfw.properties",hmReplace);
		
		// Each database has two sample SQL maps, EMP and EMP2, under the template package path.
		// They are rewritten here and moved to the project path at the end.
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP_SQL_oracle_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP2_SQL_oracle_MyBatis.xml",hmReplace);

		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP_SQL_mssql_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP2_SQL_mssql_MyBatis.xml",hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP_SQL_mariadb_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP2_SQL_mariadb_MyBatis.xml",hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP_SQL_mysql_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP2_SQL_mysql_MyBatis.xml",hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP_SQL_informix_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP2_SQL_informix_MyBatis.xml",hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP_SQL_db2_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP2_SQL_db2_MyBatis.xml",hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP_SQL_postgresql_MyBatis.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP2_SQL_postgresql_MyBatis.xml",hmReplace);
		
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/config/context-batch-datasource.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/config/context-batch-syvitec.xml",hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/config/context-batch-job-launcher.xml", hmReplace);
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/config/context-batch-sqlMap.xml", hmReplace);
		
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/properties/globals.properties", hmReplace);
		
		// Shell scripts are read and written in EUC-KR. Because the path ends in .sh,
		// replaceFileContent reads them with \n separators instead of \r\n.
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/inc/syvitecInvokeBatch.sh", hmReplace,"EUC-KR");

		// Each job script is listed one by one. Only src/main/java and the samp job directory are
		// processed recursively, so a new script in the template needs its own line here.
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/01_Basic_DelToDelJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/01_Basic_FldToFldJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/02_HeadTail_1_DelToDelJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/02_HeadTail_1_FldToFldJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/02_HeadTail_2_DelToDelJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/03_Param_DbToDbJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/04_HeadTail_DelToDbJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/05_MultiStep_DbToFldJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/06_Porcess_DbToDbJob.sh", hmReplace, "EUC-KR");
		replaceFileContentSave(newProjectPath+"/src/main/resources/syvitec/batch/sh/07_Partitioner_DbToDbJob.sh", hmReplace, "EUC-KR");
		

		
		//java Directory 모두 변경
		replaceFileContentDirSave(newProjectPath+"/src/main/java", hmReplace);
		
		//배치 Job Directory 모두 변경
		replaceFileContentDirSave(newProjectPath+"/src/main/resources/syvitec/batch/job/common/samp", hmReplace);
		
		
		//cmmn 객체의 이름을 최근 프로젝트명으로 변경
		
		//BatchDefaultAbstractDAO.java 를 프로젝트명+DefaultAbstractDAO로 변경
		moveFile(newProjectPath+"/src/main/java/temp/global/batch/common/cmmn/BatchDefaultAbstractDAO.java",
				 newProjectPath+"/src/main/java/temp/global/batch/common/cmmn/"+vo.getPackageLastOneBigNm()+"DefaultAbstractDAO.java");
		
		//temp/global/batch/common 하위 모든 파일 -> dept2.{project}.dept1 
		moveDir(newProjectPath+"/src/main/java/temp/global/batch/common", 
				newProjectPath+"/src/main/java/"+vo.getPackageNm2Batch());
		
		//temp/global/batch/common/samp 하위 사용자 SQLMap -> sqlMap/dept2/{proejct}/dept1
		moveDir(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp",
				newProjectPath+"/src/main/resources/syvitec/sqlmap/"+vo.getPackageNm2Batch()+"/samp");

		//temp 디렉토리 삭제
		FileUtil.delDirAll(newProjectPath+"/src/main/resources/syvitec/sqlmap/temp", true);
		// Both temp trees are deleted only after their contents were moved to the project package
		// paths, which clears the template package name from the output tree.
		FileUtil.delDirAll(newProjectPath+"/src/main/java/temp", true);	
	}
	
	/**
	 * Builds the web project, then zips the whole project directory to os; the directory itself
	 * stays on disk under targetPath. The path is rebuilt from the project name, which
	 * makeTemplateProject has already validated before this point. The stream is handed to
	 * Compress.zip and is not closed in this method. Calls on one instance with the same project
	 * name work on the same directory.
	 */
	public void makeTemplateProject(ElProjectVo vo, OutputStream os) throws Exception{
		makeTemplateProject(vo);
		String newProjectPath = targetPath + "/" +vo.getProjectNm();
		File src = new File(newProjectPath);
		
		Compress cmp = new Compress();
		cmp.zip(src, os, "UTF-8", true);
	}
	
	/**
	 * Spring Boot counterpart of the stream variant, in the same order: generate first, then zip
	 * the directory the pipeline built.
	 */
	public void makeTemplateProjectSpringBoot(ElProjectVo vo, OutputStream os) throws Exception{
		makeTemplateProjectSpringBoot(vo);
		String newProjectPath = targetPath + "/" +vo.getProjectNm();
		File src = new File(newProjectPath);
		
		Compress cmp = new Compress();
		cmp.zip(src, os, "UTF-8", true);
	}
	
	/**
	 * Batch counterpart of the stream variant; the archive covers the directory built by
	 * makeTemplateProjectBatch.
	 */
	public void makeTemplateProjectBatch(ElProjectVo vo, OutputStream os) throws Exception{
		makeTemplateProjectBatch(vo);
		String newProjectPath = targetPath + "/" +vo.getProjectNm();
		File src = new File(newProjectPath);
		
		Compress cmp = new Compress();
		cmp.zip(src, os, "UTF-8", true);
	}
	
	/**
	 * Builds the web project, asks Compress to zip it with targetPath as destination, and returns
	 * targetPath/<projectName>.zip, the same path makeTemplateProject deletes at its start.
	 * Example: targetPath /out with project Foo returns /out/Foo.zip.
	 */
	public String makeTemplateProjectZipping(ElProjectVo vo) throws Exception{
		makeTemplateProject(vo);

		//zip
		String newProjectPath = targetPath + "/" +vo.getProjectNm();
		File src = new File(newProjectPath);
		// targetPath is the parent of src, so the destination directory lies outside the folder
		// being archived.
		File destDir = new File(targetPath);
		
		Compress cmp = new Compress();
		cmp.zip(src, destDir, "UTF-8", true);
		
		return targetPath + "/" +vo.getProjectNm() + ".zip";
	}
	
	/**
	 * Spring Boot counterpart of makeTemplateProjectZipping, returning a path of the same form.
	 */
	public String makeTemplateProjectZippingSpringBoot(ElProjectVo vo) throws Exception {
		makeTemplateProjectSpringBoot(vo);

		//zip
		String newProjectPath = targetPath + "/" + vo.getProjectNm();
		File src = new File(newProjectPath);
		File destDir = new File(targetPath);
		
		Compress cmp = new Compress();

		cmp.zip(src, destDir, "UTF-8", true);
		
		return targetPath + "/" +vo.getProjectNm() + ".zip";
	}
	
	/**
	 * Batch counterpart of makeTemplateProjectZipping, and the entry point that main calls.
	 */
	public String makeTemplateProjectZippingBatch(ElProjectVo vo) throws Exception {
		makeTemplateProjectBatch(vo);
		
		//zip
		String newProjectPath = targetPath + "/" + vo.getProjectNm();
		File src = new File(newProjectPath);
		File destDir = new File(targetPath);
		
		Compress cmp = new Compress();

		cmp.zip(src, destDir, "UTF-8", true);
		
		return targetPath + "/" +vo.getProjectNm() + ".zip";
	}
	
	
	
	/**
	 * targetPath 바로 아래의 프로젝트 디렉토리 경로를 반환함
	 * 
	 * @param vo
	 * @return
	 */
	private String projectPath(ElProjectVo vo) {
		String projectNm = vo.getProjectNm();
		// File.getName returns the last path component, so any separator makes it differ: a/b
		// gives b and is rejected, as is ../x. Dot names are tested explicitly because
		// getName("..") equals "..".
		if (projectNm == null || projectNm.isEmpty() || ".".equals(projectNm) || "..".equals(projectNm)
				|| !new File(projectNm).getName().equals(projectNm)) {
			// Thrown before any delete or copy. This is why each pipeline calls this method first.
			throw new IllegalArgumentException("Invalid project name: " + projectNm);
		}
		return targetPath + "/" + projectNm;
	}
	
	/**
	 * FromSrc 파일을 TosSrc 파일로 복사하고 fromSrc 파일을 삭제함
	 * 
	 * @param fromSrc
	 * @param toSrc
	 * @throws Exception
	 */
	private void moveFile(String fromSrc, String toSrc) throws Exception {
		// Copy first, delete second. If fileCopy throws, deleteFile never runs and the exception
		// propagates, which aborts the rest of the calling make method, unlike the content
		// rewrites.
		FileUtil.fileCopy(fromSrc, toSrc);
		FileUtil.deleteFile(fromSrc);
	}
	
	/**
	 * FromDir 디렉토리를 ToDir로 복사하고 fromDir 삭제
	 * 
	 * @param fromDir
	 * @param toDir
	 * @throws Exception
	 */
	private void moveDir(String fromDir, String toDir) throws Exception {
		// Same copy-then-delete order as moveFile, applied to whole trees. Exceptions propagate
		// and stop the calling pipeline.
		FileUtil.copyDirAll(fromDir, toDir);
		FileUtil.delDirAll(fromDir, true);
	}
	
	/**
	 * Java 디렉토리의 모든 파일을 replace 함.
	 * 
	 * @param targetDir
	 * @param hmReplace
	 * @throws Exception
	 */
	private void replaceFileContentDirSave(String targetDir, HashMap<String, String> hmReplace) throws Exception{
		 
		// Walks the tree depth first: subdirectories recurse, and each file is rewritten in UTF-8
		// through replaceFileContentSave. Every file under targetDir is therefore treated as text,
		// whatever its type.
		File tFile = new File(targetDir);
		
		// A missing path or a plain file returns without doing anything, so an absent template
		// folder is skipped.
		if(!tFile.isDirectory())  return;
		
		String[] lists = tFile.list();
		
		for(int i=0; i<lists.length; i++){
			File tmpFileDir = new File(targetDir + File.separator + lists[i]);
			
			if(tmpFileDir.isDirectory()){
				replaceFileContentDirSave(targetDir + File.separator + lists[i], hmReplace);
			}else{
				replaceFileContentSave(tmpFileDir.getAbsolutePath(), hmReplace);
			}
		}
		
		tFile.delete();
		
	}
	
	/**
	 * 파일을 읽어서 Replace 하고 다시 저장함. (UTF-8 인코딩)
	 * 
	 * @param filePath
	 * @param hmReplace
	 * @throws Exception
	 */
	private void replaceFileContentSave(String filePath, HashMap<String, String> hmReplace) throws Exception{
		// UTF-8 is the default for every template file; only the batch shell scripts pass another
		// encoding.
		replaceFileContentSave(filePath, hmReplace, "UTF-8");
	}
	
    /**
     * replaceFileContentSave 
     *  
     *  Parameters :
     *    @param filePath : 파일 전체 경로
     *    @param hmReplace : 바꾸고자 하는 값 Map
     *    @param encode    : 파일의 인코딩
     *  Description : 파일을 읽어서 replace 하고 다시 저장함.
     *
     */
	private void replaceFileContentSave(String filePath, HashMap<String, String> hmReplace, String encode) throws Exception{
		
		// Read and write errors are logged through AppLog and not rethrown. One missing or
		// unwritable template file does not stop the pipelines from working through the rest of
		// their list.
		try {
			
			String replaceContent = replaceFileContent(filePath, hmReplace, encode);
			
			// Writes back with the same encoding used for reading, so a file read as EUC-KR is
			// saved as EUC-KR.
			FileUtil.write(replaceContent, filePath, encode, false);
		}catch (Exception e) {
			AppLog.error("replaceFileContentSave Error" , e);
		}
	}
	
	/**
	 * 파일을 읽어서 Replace 함. (UTF-8 인코딩)
	 * 
	 * @param filePath
	 * @param hmReplace
	 * @return
	 * @throws Exception
	 */
	private String replaceFileContent(String filePath, HashMap<String, String> hmReplace) throws Exception{
		return replaceFileContent(filePath, hmReplace, "UTF-8");
	}
	
    /**
     * replaceFileContent 
     *  
     *  Parameters :
     *    @param filePath : 파일 전체 경로
     *    @param hmReplace : 바꾸고자 하는 값 Map
     *    @param encode    : 파일의 인코딩
     *  Description : 파일을 읽어서 replace 해서 Buffer로 반환함.
     *
     */
	private String replaceFileContent(String filePath, HashMap<String, String> hmReplace, String encode) throws Exception
	{
		// Starts empty so that a failed read still returns a string; whatever comes back is what
		// replaceFileContentSave writes to the file.
		String content = "";
		try {
			// Shell scripts are read with \n separators and all other files with \r\n. The chosen
			// value goes straight to FileUtil.read.
			String gbn = "\r\n";
			
			if(filePath.endsWith(".sh")){
				gbn = "\n";
			}
				
			content = FileUtil.read(filePath, gbn, encode);
			
			// A null map returns the file text unchanged.
			if(hmReplace != null)
			{
				// HashMap iteration order is unspecified. A replacement value that itself
				// contained another #!...!# key could be substituted or not, depending on that
				// order.
				Iterator iterator = hmReplace.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry entry = (Map.Entry) iterator.next();	
					
					String fromStr = (String)entry.getKey();
					String toStr = (String)entry.getValue();
					
					// content is reassigned after each key, so every later key works on the text
					// already substituted by the earlier ones.
					content = StringUtil.replace(content, fromStr, toStr);
				}
			}
		} catch (Exception e) {
			// Any exception, including a missing file, is logged, and the text held so far is
			// returned: empty if the read failed, partly substituted if a replace failed.
			AppLog.error("replaceFileContent Error" , e);
		}

		return content;
	}
	
	//====== TOOL Generator Main =========
	public static void main(String[] args) {
		
		// Standalone run of the batch generator, with a fixed template root and an explicit output
		// root.
		ElProjectProcess elp = new ElProjectProcess("C:/SyvitecTool/workspace/ElAdmin/src/main/webapp/WEB-INF/ElTemplateBatchApp", "D:/Temp/PrjTemp");
		ElProjectVo vo = new ElProjectVo();
		vo.setProjectNm("AcmeSampleBatch");
		vo.setAppName("ACME샘플_배치");
		// acme.sample.common contains dots, so it meets the substring precondition; its prefix
		// acme.sample becomes #!PACKAGE_NM_2DEPT!#.
		vo.setPackageNm("acme.sample.common");
		vo.setDataBasetype("mssql");
		// false would select the MyBatis DAO branch in the web and Spring Boot pipelines; the
		// batch pipeline run here does not consult it.
		vo.setiBatis(false);
		vo.setSpringBootDbCoreUrl("jdbc:sqlserver://192.168.56.1:1433;database=el_core_db");
		vo.setSpringBootDbCoreUser("el_core");
		vo.setSpringBootDbCorePass("CHANGE_ME");
		vo.setSpringBootDbCoreDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		
		vo.setSpringBootDbWorkUrl("jdbc:sqlserver://192.168.56.1:1433;database=el_work_db");
		vo.setSpringBootDbWorkUser("el_work");
		vo.setSpringBootDbWorkPass("CHANGE_ME");
		vo.setSpringBootDbWorkDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		try {
			// The returned archive path is targetPath plus the project name and .zip.
			String zipFileName = elp.makeTemplateProjectZippingBatch(vo);
			System.out.println("zipFileName==>" + zipFileName);
		} catch (Exception e) {
			// Any failure ends here with a printed stack trace, including an invalid project name
			// from projectPath or a missing dot in the package name.
			e.printStackTrace();
		}
		
	}
}
