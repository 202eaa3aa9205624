package com.syvitec.elfw.deploy;

import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.SFTPUtil;
import com.syvitec.elfw.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 개별 업로드 프로그램과 연동을 위한 기본 SFTP Adapter 처리<br/>
 * <br/>
 * SFTPUtil 유틸을 사용
 * 
 */
public class DefaultDeploySftpAdapter extends ResourceDeployAdapter {

	/**
	 * 어댑터 초기화를 위한 생성자<br/>
	 * 어댑터 정보 Map을 상위 어댑터에 전달
	 * 
	 * @param adapterInfoMap
	 */
	public DefaultDeploySftpAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	
	/**
	 * <b>배포 리소스  정보 설정을 위한 파라미터 KEY관련 변수</b><br>
	 * 각 어댑터 업무 처리 담당자가 파라미터 Id 목록을 <br>
	 * 사용하기 편하도록 하기 위한 변수 설정(HashMap에서 가져와 사용 편리를 위함)<br>
	 */
	public static final String FTP_IP = "FTP_IP";
	public static final String FTP_PORT = "FTP_PORT";
	public static final String FTP_USER = "FTP_USER";
	public static final String FTP_PASS = "FTP_PASS";
	public static final String FTP_ENCODE = "FTP_ENCODE";
	
	
	@Override
	public void deploy(ResourceDeployInfo resourceDepInfo) throws Exception {	

		AppLog.info(" - DefaultDeploySftpAdapter deploy Start: " + resourceDepInfo.toString());
		
		String uuid = resourceDepInfo.getUuid();
		String appId = resourceDepInfo.getAppId();
		String srcPath = resourceDepInfo.getSrcPath();
		String clsPath = resourceDepInfo.getClsPath();
		String resPath = resourceDepInfo.getResPath();
		String webPath = resourceDepInfo.getWebPath();
		
		// 배포파일이 저장된 임시저장 루트 Path
		String uploadTempPath = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_UPLOAD_TEMP");
		// Temp layout is <EL_UPLOAD_TEMP>/<uuid>/<appId>. Every source root below hangs off it, so
		// all four areas read from the same staged upload.
		String saveTempPathRoot = uploadTempPath + "/" + uuid + "/" + appId;
		
		// 각 영역별 배포대상 루트 Path (src, 자바종속, 일반리소스, 웹루트)
		String fromSrcPath = saveTempPathRoot + "/src/main/java";
		String fromResPath = saveTempPathRoot + "/src/main/resources";
		String fromWebPath = saveTempPathRoot + "/src/main/webapp";
		String fromClsPath = saveTempPathRoot + "/classes";
		
		// 추가 파라미터들이 필요하다면 이를 위한 파라미터 처리 부분을 추가로 구현
		HashMap<String, String> hmParam = resourceDepInfo.getHmParam();
		String uftpIp = hmParam.get(FTP_IP);        //해당 어댑터에서 ftpIp,ftpPort.... 필요함
		String uftpPort_str = hmParam.get(FTP_PORT);        //해당 어댑터에서 ftpIp,ftpPort.... 필요함
		// Throws NumberFormatException if FTP_PORT is missing or not numeric. That happens before
		// any connection is opened, so nothing needs disconnecting.
		int uftpPort = Integer.parseInt(uftpPort_str);        //해당 어댑터에서 ftpIp,ftpPort.... 필요함
		String uftpUser = hmParam.get(FTP_USER);
		String uftpPass = hmParam.get(FTP_PASS);
		String uftpEncode = hmParam.get(FTP_ENCODE);
		
		SFTPUtil ftp = null;
		try {						
			
			ftp = new SFTPUtil(uftpIp, uftpPort, uftpUser, uftpPass) ;
			
					
			// The encoding is passed to connect only when it is non-empty. Otherwise the
			// no-argument connect is used.
			if (uftpEncode != null && !"".equals(uftpEncode)) {
				ftp.connect(uftpEncode) ;
			} else {
				ftp.connect() ;
			}
			
	
			//EL-PAAS 설정의 각 배포 루트 path값이 공백이 아니면 해당 소스 루트를 부모로 하는 실 소스 처리 또는 Class 파일 처리
			
			// 1. 자바소스(src)  처리
			if (srcPath != null && !"".equals(srcPath)) {
				// fromPath , toPath 둘 다 배포 수행소스Path(fromSrcPath)로 설정하고 
				// fromOriginalPath는 excludeDir 설정(업무소스제외설정역할)에 사용하기 위해 설정
				uploadDeploy(ftp, fromSrcPath, fromSrcPath, srcPath, getExcludeSrc());
			}
			
			// 2. 리소스 처리
			if (resPath != null && !"".equals(resPath)) {	
				// Areas are uploaded in a fixed order: src, resources, web, classes. An area is
				// skipped when its target path is null or empty.
				uploadDeploy(ftp, fromResPath, fromResPath, resPath, getExcludeRes());
			}
			
			// 3. 웹리소스 처리
			if (webPath != null && !"".equals(webPath)) {
				
				// A WAS or WEB target path carries a five-character kind prefix, "(WAS)" or
				// "(WEB)". The prefix is stripped before the path is used as a remote directory.
				WebDeployKind webKind = getWebDeployKind(webPath);
				if(webKind == WebDeployKind.WAS){
					// WAS배포대상의 복사대상경로 설정
					String fromTmpPath = saveTempPathRoot + "/src/main/tmp_was";
					// Example: "(WAS)/app/web" becomes "/app/web".
					webPath = webPath.substring("(WAS)".length());
					// WAS전용 복사 타겟 Path(src/main/tmp_was)로 복사처리
					super.copyDivideWebResouce(0, fromWebPath, fromTmpPath,false);
					
					// The upload reads from tmp_was, not webapp, so it only sends what
					// copyDivideWebResouce placed there for the WAS side.
					uploadDeploy(ftp, fromTmpPath, fromTmpPath, webPath, getExcludeWeb());
					
				}else if(webKind == WebDeployKind.WEB){
					// WEB배포대상의 복사대상경로 설정
					String fromTmpPath = saveTempPathRoot + "/src/main/tmp_web";
					webPath = webPath.substring("(WEB)".length());
					// WEB 전용 복사 타겟 Path(src/main/tmp_web) 복사처리
					super.copyDivideWebResouce(0, fromWebPath, fromTmpPath,true);
					
					uploadDeploy(ftp, fromTmpPath, fromTmpPath, webPath, getExcludeWeb());
				}else{
					// Any other kind uploads the whole webapp tree unchanged to webPath.
					uploadDeploy(ftp, fromWebPath, fromWebPath, webPath, getExcludeWeb());
				}
				
			}
			
			// 4. 클래스(class)  처리
			if (clsPath != null && !"".equals(clsPath)) {
				uploadDeploy(ftp, fromClsPath, fromClsPath, clsPath, getExcludeCls());
			}			
			
		} catch(Exception e){
			AppLog.error(" - DefaultDeploySftpAdapter deploy : Upload Error ", e);
			e.printStackTrace() ;
			throw e ;
		} finally {
			// Disconnect failures are swallowed so they cannot replace an exception already being
			// rethrown from the try block.
			try {
				if(ftp != null){
					ftp.disconnect();
				}
			} catch(Exception e) {
			}		
		}
		
		AppLog.info(" - DefaultDeploySftpAdapter deploy End ");
	}

	@Override
	public void delete(ResourceDeployInfo resourceDepInfo, ArrayList<String> alDelRsc) throws Exception {
	
		AppLog.info(" - DefaultDeploySftpAdapter delete Start: " + alDelRsc);

		String clsPath = resourceDepInfo.getClsPath();
		String resPath = resourceDepInfo.getResPath();
		String webPath = resourceDepInfo.getWebPath();
		
		String rscJavaPre = "/src/main/java";
		String rscResPre = "/src/main/resources";
		String rscWebPre = "/src/main/webapp";
		
		// 파라미터 el 제출 파라미터 적용
		HashMap<String, String> hmParam = resourceDepInfo.getHmParam();
		String uftpIp = hmParam.get(FTP_IP);        //해당 어댑터에서 ftpIp,ftpPort.... 필요함
		String uftpPort_str = hmParam.get(FTP_PORT);        //해당 어댑터에서 ftpIp,ftpPort.... 필요함
		// Same port rule as deploy: a bad FTP_PORT fails before connecting.
		int uftpPort = Integer.parseInt(uftpPort_str);        //해당 어댑터에서 ftpIp,ftpPort.... 필요함
		String uftpUser = hmParam.get(FTP_USER);
		String uftpPass = hmParam.get(FTP_PASS);
		String uftpEncode = hmParam.get(FTP_ENCODE);
		
		SFTPUtil ftp = null;
		try {						
			
			ftp = new SFTPUtil(uftpIp, uftpPort, uftpUser, uftpPass) ;
					
			if (uftpEncode != null && !"".equals(uftpEncode)) {
				ftp.connect(uftpEncode) ;
			} else {
				ftp.connect() ;
			}
			
			if (alDelRsc != null) {
				
				for(String fullPath : alDelRsc) {
					
					String fileFullPath = null;
					String gbn = null;
					
					if (fullPath.startsWith(rscJavaPre)) {					
						// Deleted java sources are mapped under clsPath, not srcPath, so the
						// compiled class file is what gets removed. Example:
						// "/src/main/java/com/a/Foo.java" becomes clsPath + "/com/a/Foo.java",
						// which delete() then turns into Foo.class.
						fileFullPath = clsPath + fullPath.substring(rscJavaPre.length());				
						gbn= "java";
						delete(ftp, gbn, fileFullPath) ;	
						continue;
						
					} else if (fullPath.startsWith(rscResPre)) {
						fileFullPath = resPath + fullPath.substring(rscResPre.length());
						gbn= "resource";
						delete(ftp, gbn, fileFullPath) ;	
						continue;
						
					} else if (fullPath.startsWith(rscWebPre)) {
						
						// Entries matching none of the three prefixes fall through and are
						// ignored.
						WebDeployKind webKind = getWebDeployKind(webPath);
						String webDeployPath = webPath;
						if(webKind == WebDeployKind.WAS){
							webDeployPath = webPath.substring("(WAS)".length());
						}else if(webKind == WebDeployKind.WEB){
							webDeployPath = webPath.substring("(WEB)".length());
						}	
								
						fileFullPath = webDeployPath + fullPath.substring(rscWebPre.length());
						gbn= "web";						
						// Web files are removed only when isDeleteFile accepts the path for this
						// deploy kind. Java and resource entries are always attempted.
						boolean bDel = super.isDeleteFile( fileFullPath, webKind);
						
						AppLog.debug(" - Delete : [ Del : "+bDel+"][Kind : "+webKind+"]=>" + fileFullPath);
						if(bDel){
							delete(ftp, gbn, fileFullPath) ;						
						}
						
					}			
				}	
			}
			
		} catch(Exception e){
			AppLog.error(" - DefaultDeploySFtpAdapter delete : Upload Error ", e);
			e.printStackTrace() ;
			throw e ;
		} finally {
			try {
				if(ftp != null){
					ftp.disconnect();
				}
			} catch(Exception e) {
			}
		}
		
		AppLog.info(" - DefaultDeploySFtpAdapter delete End ");
	}
		
	/**
	 * 이클립스 에서 java 소스 삭제 시 java(.class) 및 inner class (xxx$xx.class) 파일 삭제 <br/>
	 * java 소스 삭제에 대한 별도 delete 처리를 위함
	 * @param ftp
	 * @param gbn
	 * @param fileFullPath
	 * @throws Exception
	 */
	private void delete(SFTPUtil ftp, String gbn, String fileFullPath) throws Exception {
		
		String classFileNameTmp = null;
		String classFileDir = null;
		String classFileOnlyName = null;
		
		if ("java".equals(gbn)) {
			// xxx.java 파일 삭제인 경우
			if (fileFullPath.endsWith(".java")) {
				// Strips the five characters of ".java". Example: "/cls/com/a/Foo.java" gives
				// directory "/cls/com/a", name "Foo" and target "/cls/com/a/Foo.class".
				classFileNameTmp = fileFullPath.substring(0, fileFullPath.length() - 5) ;
				int iSearch = classFileNameTmp.lastIndexOf("/") ;
				classFileDir = classFileNameTmp.substring(0, iSearch) ;
				classFileOnlyName = classFileNameTmp.substring(iSearch +1) ;
				fileFullPath = classFileNameTmp + ".class" ;
			}	
		}
		
		AppLog.info(" - DefaultDeploySFtpAdapter delete file : [" + fileFullPath + "] ");
		try {
				
			// For java entries, nested classes are removed first by listing the directory. Any
			// entry starting with "Foo$" is deleted, such as Foo$1.class or Foo$Inner.class.
			if (classFileNameTmp != null) {
				Vector vec = ftp.list(classFileDir); 
				if(vec != null){	 
					for(int i=0; i < vec.size(); i++){
						Object obj = vec.get(i);
						
						if(obj instanceof com.jcraft.jsch.ChannelSftp.LsEntry){
							com.jcraft.jsch.ChannelSftp.LsEntry lsEntry = (com.jcraft.jsch.ChannelSftp.LsEntry)obj;
								
							String curFileName = lsEntry.getFilename() ;
							if (curFileName.startsWith(classFileOnlyName + "$")) {
								String innerClsFullPath = classFileDir + "/" + curFileName ;
								AppLog.debug("- delete innerClsFullPath===>>>"+innerClsFullPath);
								ftp.delete(innerClsFullPath) ;
							}
						}
					}
				}
			}
				
			// Errors are logged and not rethrown. One failed delete does not stop the caller's
			// loop over the remaining resources.
			ftp.delete(fileFullPath);	
		} catch(Exception e){
			AppLog.error("delete error", e);
		}
	}
	
	/**
	 * 배부용 파일 Upload 처리를 위한 FTP 업로드, 특정 폴더 제외 배부 처리 재귀 호출 함수
	 * @param ftp
	 * @param fromOriginalPath 재귀 호출 원본 최초 소스폴더 면 fromPath와 동일하도록, fromPath와 다를 경우 특정폴더 업무 제외 작업을 위함
	 * @param fromPath 재귀호출 깊이에 따른 소스폴더 폴더 경로
	 * @param toPath 재귀호출 깊이에 따른 천송할 폴더 경로
	 * @param alExclude 업무 적용된 배부 제외 폴더 명 배열 
	 * @throws Exception
	 */
	private void uploadDeploy(SFTPUtil ftp, String fromOriginalPath, String fromPath,
			String toPath, ArrayList<String> alExclude) throws Exception {
		

		fromOriginalPath = StringUtil.replaceStr(fromOriginalPath, "\\", "/");
		fromPath = StringUtil.replaceStr(fromPath, "\\", "/");
		toPath = StringUtil.replaceStr(toPath, "\\", "/");
		
		
		File tFile = new File(fromPath);

		
		// 디렉토리가 아니면 
		if(!tFile.isDirectory()) return;
		String lists[] = tFile.list();
		
		for(int i = 0; i < lists.length; i++){

			File tmpFileDir = new File(fromPath + "/" + lists[i]);
			
			boolean bFullDirCopy = true;
			boolean bCurFileCopy = true;

			// 최초 업무 소스 폴더를 호출하지 않을 경우에서만 제외 업무 설정 수행
			if (!fromOriginalPath.equals(fromPath)) {
				
				// Path relative to the starting folder. Example: root ".../src/main/java" and
				// entry ".../src/main/java/com/x" give "com/x".
				String copySubDir = tmpFileDir.getPath().substring(fromOriginalPath.length(), tmpFileDir.getPath().length());
				
				if (copySubDir.startsWith("/")) {
					copySubDir = copySubDir.substring(1);
				}
				for (String subDir : alExclude) {
					
					boolean bDirFull = false;
					// An exclude ending in "/" skips the whole directory subtree. Without the
					// slash it only blocks a file at exactly that path, and a directory of that
					// name is still descended.
					if (subDir.endsWith("/")) {
						bDirFull = true;
					}
					String stCheckStr = subDir;
					if (subDir.endsWith("/")) {
						stCheckStr = stCheckStr.substring(0, stCheckStr.length() - 1);
					}
					if (copySubDir.endsWith("/")) {
						copySubDir = copySubDir.substring(0, copySubDir.length() - 1);
					}					
					
					// 현재 카피할 디렉토리가 Exclude 포함된 경우 현재부터 모든 하위 경로 제외 처리
					if (stCheckStr.equals(copySubDir)) {
						if (bDirFull) {
							bFullDirCopy = false;
						} else {
							bCurFileCopy = false;
						}
					}
				}
			}	
			
			
			
			//디렉토리 이면 
			if(tmpFileDir.isDirectory()) {
				
				if (bFullDirCopy) {
					uploadDeploy(ftp, fromOriginalPath, fromPath + "/" + lists[i], toPath + "/" + lists[i], alExclude);	
				}
				
			// 디렉토리가 아닌 파일인 경우 	
			} else {
				// 파일에 대한 복사는 bCurFileCopy에 따라 처리됨.
				if (bCurFileCopy) {	
					AppLog.info(" - DefaultDeployFtpAdapter upload File : " + toPath + "/" + lists[i]);
					// The remote directory is created only when a file is about to be uploaded
					// into it. Local directories with no uploadable files therefore produce no
					// remote directory.
					if(!ftp.cd(toPath)){
						ftp.makeDir(toPath);
						ftp.cd(toPath);
					}
										
					ftp.upload(fromPath + "/" + lists[i] , toPath);	
				}
			}
		}
		
	}

	
}
