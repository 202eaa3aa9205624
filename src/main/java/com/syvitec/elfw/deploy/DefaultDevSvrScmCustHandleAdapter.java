/*
 * Runs a site-configured webpack build on uploaded screen XML files before they reach the
 * development server. preHandle reads the comma-separated webapp roots and an on/off switch
 * through getSiteGrpCodeVal, keyed by appId, and calls webpackProcess for an XML upload that lies
 * under a listed root. webpackProcess splits the path at that root, skips /websquare, /WEB-INF and
 * /META-INF files, and runs the configured shell command on the file. postHandle only logs.
 */
package com.syvitec.elfw.deploy;

import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.meta.ElSysPropManager;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 사이트 그룹과 매칭되는 코드를 예시로 보여줌.
 *
 */

public class DefaultDevSvrScmCustHandleAdapter extends DevSvrScmHandleAdapter {

	public DefaultDevSvrScmCustHandleAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public void preHandle(String uploadTempFilePath, String appId) throws  UserException {
		
		AppLog.info("DefaultDevSvrScmCustHandleAdapter-preHandle: Path[" +uploadTempFilePath+"], AppId[" +appId+"]");
		ArrayList<String > alList = new ArrayList<String>();
		// The default root is src/main/webapp with the platform separator; a configured value may
		// list several roots split by commas, each kept exactly as written.
		String webappPath = getSiteGrpCodeVal("WEBSQUARE5_WEBPACK_XML_PATH", appId, "src"+File.separator+"main"+File.separator+"webapp");
		AppLog.info("webappPath : " + webappPath );
		if(webappPath != null && !"".equals(webappPath)) {
			String[] lists = webappPath.split(",");
			for(String path : lists) {
				alList.add(path);
			}
		}
		
		// Webpack runs only when WEBSQUARE5_WEBPACK_USE_YN is Y for this app and the path ends in
		// xml; the endsWith test is case-sensitive.
		if( getWebpackUseYn(appId) && uploadTempFilePath.endsWith("xml")){
			for(int i =0; i < alList.size();i++) {
				// webpackProcess runs once for each listed root that occurs anywhere in the path.
				if(uploadTempFilePath.lastIndexOf(alList.get(i)) >-1) {
					try {
						webpackProcess(uploadTempFilePath,appId);
					} catch (UserException e) {
						throw new UserException("webpackProcess ["+ alList.get(i) +"] exception", e);
					}
					
				}
			}
			
			
		}
		
		AppLog.info("DefaultDevSvrScmCustHandleAdapter-preHandle: End");
	}


	@Override
	public void postHandle(boolean suc, DevSvrCommitStep step,	String uploadTempFilePath, String appId) throws  UserException {
		//uploadTempFilePath 업로드된 임시디스크경로 
		//DevSvrCommitStep step (UPLOAD, COMPILE, CHECK_REGISTRY, REGISTRY, DEPLOY)
		AppLog.info("DefaultDevSvrScmCustHandleAdapter-postHandle: Sucess[" +suc+"], Step[" +step+"], Path[" +uploadTempFilePath+"], AppId[" +appId+"]");
		
	}
	
	//webpack처리 예제 소스
	public void webpackProcess(String uploadTempFilePath, String appId) throws UserException {
		// Keeps the default root if the path contains it; otherwise takes the first configured
		// root found in the path, and with none found the default stays.
		String webappPath = "src"+File.separator+"main"+File.separator+"webapp"; // "/src/main/webapp"
		if(uploadTempFilePath.lastIndexOf(webappPath) < 0) {
			for(String path : getSiteGrpCodeVal("WEBSQUARE5_WEBPACK_XML_PATH", appId, webappPath).split(",")) {
				if(uploadTempFilePath.lastIndexOf(path) > -1) {
					webappPath = path;
					break;
				}
			}
		}
		String wpackPath = "_wpack_";
		
		// The command is shellPath and shell joined with no separator, so the configured path
		// needs its trailing slash.
		String shellPath  = getSiteGrpCodeVal("WEBSQUARE5_WEBPACK_SH_PATH", appId, "/home/tomcat/websquare5/standalone_wpack/");
		String shell =  getSiteGrpCodeVal("WEBSQUARE5_WEBPACK_SH_CMD", appId,  "standalone_wpack-linux");
		AppLog.info("webpackProcess : shellPath ["+shellPath+"] shell ["+shell+"]");
		// Cuts the path right after the last occurrence of the matched webapp root; if no root is present,
		// lastIndexOf gives -1 and baseDir becomes the first segment-length characters instead.
		String baseDir = uploadTempFilePath.substring(0,uploadTempFilePath.lastIndexOf(webappPath)+webappPath.length());
		// Example on a Unix path: /tmp/up/src/main/webapp/ui/main.xml with root src/main/webapp
		// gives baseDir /tmp/up/src/main/webapp and restPath /ui/main.xml, which passes
		// checkWebSquarePage.
		String restPath = uploadTempFilePath.replace(baseDir, "");
		AppLog.info("webpackProcess : baseDir ["+baseDir+"] restDir ["+restPath+"]");
		
		boolean isJSGen = checkWebSquarePage(restPath); //page 화면인지 체크하는 함수
		
		if(isJSGen) {
			String src = uploadTempFilePath;
			// In the example above this is /tmp/up/src/main/webapp/_wpack_, created before the
			// command runs.
			String dest = baseDir + File.separator + wpackPath;
			String jsOption  = getSiteGrpCodeVal("WEBSQUARE5_WEBPACK_JS_OPTION", appId,  "1");
			String cssOption = getSiteGrpCodeVal("WEBSQUARE5_WEBPACK_CSS_OPTION", appId, "1"); 
			String etcOption = getSiteGrpCodeVal("WEBSQUARE5_WEBPACK_ETC_OPTION", appId, ""); 
			
			AppLog.info("baseDir: " + baseDir );
			AppLog.info("src: " + src );
			AppLog.info("dest: " + dest );
			AppLog.info("jsOption: " + jsOption );
			AppLog.info("cssOption: " + cssOption );
			AppLog.info("etcOption: " + etcOption );
			
			String[] cmds = null;
			cmds = new String[12];
		    cmds[0] = shellPath+shell;
		    cmds[1] = "--baseDir";
		    cmds[2] = baseDir;
		    cmds[3] = "--src";
		    cmds[4] = src; 
		    cmds[5] = "--dest";
		    cmds[6] = dest;
		    cmds[7] = "" + "--js";
		    cmds[8] = "" + jsOption; 	// 사이트별로 관리할 수 있도록 함 
		    cmds[9] = "" + "--css";
		    cmds[10] = "" + cssOption;	// 사이트별로 관리할 수 있도록 함 
		    // etcOption goes in as one array element, so several words in it reach the command as
		    // a single argument.
		    cmds[11] = etcOption;
		   	
		    try {
				FileUtil.dirCreate(dest);
			} catch (IOException e1) {
				throw new UserException("webpack i/o exception", e1);
			}
		    
			//SYSTEM CMD실행
		    String resMsg;
			// A failure here becomes a UserException that stops preHandle; the returned output is
			// only logged.
			try {
				resMsg = CommUtil.processExecute(cmds);
				AppLog.info("webpack process resMsg: " + resMsg);
			} catch (Exception e) {
				throw new UserException("webpack process error", e);
			}
		}
	}
	
	// key값이 있으면 key값으로 조회한 값을 리턴, 아니면 defaultValue 값을 그대로 리턴
	public String getSiteGrpCodeVal(String grpCode, String code, String defaultValue) {
		// Every call here passes the appId as the code, so each setting is per application; only
		// null falls back to the default.
		String res = ElSysPropManager.getInstance().getPropVoValue(grpCode, code);
		if (res == null) {
			res = defaultValue;
		}
		return res;
	}
	
	public  boolean getWebpackUseYn( String appId) {
		boolean bre = false;
		String value = getSiteGrpCodeVal("WEBSQUARE5_WEBPACK_USE_YN", appId, "N");
		if(value != null && !"".equals(value)){
			if(value.equalsIgnoreCase("Y")){
				bre = true;
			} 
		}
		return bre;
	}

	/**
	 * The prefix checks are case-sensitive, and any path matching none of them counts as a page.
	 */
	public boolean checkWebSquarePage(String path) {
		boolean result = true;
		if(path.startsWith("/websquare")) { // 상대 경로 /websquare 
			result = false;
		} else if(path.startsWith("/WEB-INF")) { //상대 경로 /WEB-INF
			result = false;
		}else if(path.startsWith("/META-INF")) { // 상대 경로 /META-INF
			result = false;
		}
		
		return result;
	}
}
