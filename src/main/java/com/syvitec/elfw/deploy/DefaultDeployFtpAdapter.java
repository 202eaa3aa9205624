/*
 * Deploys an application's uploaded files to a remote host over FTP and deletes deployed files
 * there. Both public methods read host, port, user, password and an optional encoding from the
 * deploy info's parameter map. Each opens one FTPUtil session, logs in, does all its work on it
 * and closes it in finally. deploy walks the java, resources, webapp (or its tmp_was/tmp_web
 * split) and classes staging trees through the recursive uploadDeploy, while delete maps
 * project-relative paths onto the remote roots. Errors are logged and rethrown, except failures of
 * a single file delete, which are only logged.
 */
package com.syvitec.elfw.deploy;

import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.FTPUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTPFile;

/**
 * FTP방식으로 배포하는 클래스.
 */
public class DefaultDeployFtpAdapter extends ResourceDeployAdapter {

	/**
	 * Keys looked up in the deploy info's getHmParam map for the connection settings; FTP_ENCODE
	 * may be absent or empty.
	 */
	public final static String FTP_IP 		= "FTP_IP";
	public final static String FTP_PORT 	= "FTP_PORT";
	public final static String FTP_USER 	= "FTP_USER";
	public final static String FTP_PASS 	= "FTP_PASS";
	public final static String FTP_ENCODE 	= "FTP_ENCODE";
	
	public DefaultDeployFtpAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}
	
	/**
	 * FTP 방식 Deployer.
	 * @param resourceDepInfo
	 * @throws Exception
	 */
	@Override
	public void deploy(ResourceDeployInfo resourceDepInfo) throws Exception {
		AppLog.info(" - DefaultDeployFtpAdapter deploy Start: "+ resourceDepInfo.toString());
		String uuid	= resourceDepInfo.getUuid();
		String appId	= resourceDepInfo.getAppId();
		String srcPath	= resourceDepInfo.getSrcPath();		// Devpc : svn의 베이스 디렉토리(java 소스 배포 위치에 해당).
		String clsPath	= resourceDepInfo.getClsPath();		// Devpc : 실행환경(was)의 cls path(class 배포 위치에 해당).
		String resPath	= resourceDepInfo.getResPath();		// Devpc : 실행환경(was)의 rsrc path(리소스 배포 위치에 해당).
		String webPath	= resourceDepInfo.getWebPath();		// Devpc : 실행환경(was)의 web path(content 배포 위치에 해당).

		String uploadTempPath	= PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_UPLOAD_TEMP");
		String saveTempPathRoot	= uploadTempPath + "/" + uuid + "/" + appId; 
		String fromSrcPath 		= saveTempPathRoot + "/src/main/java";						// Java소스 위치 :: useCopy
		String fromResPath 		= saveTempPathRoot + "/src/main/resources";					// Resource위치 :: useCopy
		String fromWebPath 		= saveTempPathRoot + "/src/main/webapp";					// Content위치 :: useCopy
		String fromClsPath 		= saveTempPathRoot + "/classes";							// Derby 배포파일 이동 :: useCopy

		HashMap<String, String>  hmParam = resourceDepInfo.getHmParam();
		String ftp_ip 		= hmParam.get(FTP_IP);
		String ftp_port_str	= hmParam.get(FTP_PORT);
		// The port must be a decimal string; a null or non-numeric value throws
		// NumberFormatException here, before any connection is tried.
		int ftp_port 		= Integer.parseInt(ftp_port_str);
		String ftp_user		= hmParam.get(FTP_USER);
		String ftp_pass		= hmParam.get(FTP_PASS);
		String ftp_encode	= hmParam.get(FTP_ENCODE);
		
		FTPUtil	ftp = null;
		try {
			
			ftp = new FTPUtil(ftp_ip, ftp_port, ftp_user, ftp_pass);

			if(ftp_encode != null && !"".equals(ftp_encode)) {
				// A non-empty encoding is passed to login; otherwise the no-argument login is
				// used.
				ftp.login(ftp_encode);
			} else {
				ftp.login();
			}
			
			if(srcPath != null && !"".equals(srcPath)) {
				// The staging root is passed as both original and current path, so exclude entries
				// apply only from the second tree level down.
				uploadDeploy(ftp, fromSrcPath, fromSrcPath, srcPath, getExcludeSrc());	
			}
			
			if(resPath != null && !"".equals(resPath)) {
				uploadDeploy(ftp, fromResPath, fromResPath, resPath, getExcludeRes());	
			}

			if(webPath != null && !"".equals(webPath)) {
				
				WebDeployKind webKind = getWebDeployKind(webPath);
				if(webKind == WebDeployKind.WAS) {
					String fromTmpPath = saveTempPathRoot + "/src/main/tmp_was";				// 분리된 jsp파일
					// The (WAS) tag is cut off as in the copy adapter, leaving the remote
					// directory path.
					webPath = webPath.substring("(WAS)".length());
					
					// jsp를 제외한 나머지 웹 하위 파일배포
					super.copyDivideWebResouce(0, fromWebPath, fromTmpPath, false);
					
					// WAS용 Web배포
					uploadDeploy(ftp, fromTmpPath, fromTmpPath, webPath, getExcludeWeb());
				} else if(webKind == WebDeployKind.WEB) {
					String fromTmpPath = saveTempPathRoot + "/src/main/tmp_web";				// 분리된 jsp파일
					webPath = webPath.substring("(WEB)".length());
					
					// jsp 제외한 나머지 웹 하위 파일배포
					super.copyDivideWebResouce(0, fromWebPath, fromTmpPath, true);
					
					// Web용 Web배포
					uploadDeploy(ftp, fromTmpPath, fromTmpPath, webPath, getExcludeWeb());
				} else {
					uploadDeploy(ftp, fromWebPath, fromWebPath, webPath, getExcludeWeb());
				}
				
			}
			
			if(clsPath != null && !"".equals(clsPath)) {
				uploadDeploy(ftp, fromClsPath, fromClsPath, clsPath, getExcludeCls());	
			}

		} catch(Exception e) {
			// The error is logged with its stack trace and rethrown, so a failing tree stops the
			// trees after it; the finally block still logs out and swallows any logout error.
			AppLog.error(" - DefaultDeployFtpAdapter deploy : Upload Error ", e);
			e.printStackTrace();
			throw e;
		} finally {
			if (ftp != null) {
				try {ftp.logout();}catch(Exception e){}
			}
		}
		
		AppLog.info(" - DefaultDeployFtpAdapter deploy End ");
	}
	
	/**
	 * 소스 등 삭제.
	 * @param resourceDepInfo
	 * @param alDelRsc
	 * @throws Exception
	 */
	@Override
	public void delete(ResourceDeployInfo resourceDepInfo, ArrayList<String> alDelRsc) throws Exception {
		AppLog.info(" - DefaultDeploySftpAdapter delete Start: "+ alDelRsc.toString());
		
		resourceDepInfo.getAppId();
		resourceDepInfo.getSrcPath();
		String clsPath	= resourceDepInfo.getClsPath();		// TargetPC : 실행환경(was)의 cls path(class 배포 위치에 해당).
		String resPath	= resourceDepInfo.getResPath();		// TargetPC : 실행환경(was)의 rsrc path(리소스 배포 위치에 해당).
		String webPath	= resourceDepInfo.getWebPath();		// TargetPC : 실행환경(was)의 web path(content 배포 위치에 해당).
		
		String	rscJavaPre	= "/src/main/java";
		String	rscResPre	= "/src/main/resources";
		String	rscWebPre	= "/src/main/webapp";

		HashMap<String, String>  hmParam = resourceDepInfo.getHmParam();
		String ftp_ip 		= hmParam.get(FTP_IP);
		String ftp_port_str	= hmParam.get(FTP_PORT);
		int ftp_port 		= Integer.parseInt(ftp_port_str);
		String ftp_user		= hmParam.get(FTP_USER);
		String ftp_pass		= hmParam.get(FTP_PASS);
		String ftp_encode	= hmParam.get(FTP_ENCODE);

		FTPUtil	ftp = null;
		try {
			ftp = new FTPUtil(ftp_ip, ftp_port, ftp_user, ftp_pass);
			
			if(ftp_encode != null && !"".equals(ftp_encode)) {
				ftp.login(ftp_encode);
			} else {
				ftp.login();
			}
			
			if(alDelRsc != null) {
				String fileFullPath = null;
				String gbn = null;
				// fileFullPath and gbn are reused across iterations and set in each branch before
				// use; Java entries map onto clsPath so that a .java removes its remote class
				// files, and entries under none of the prefixes are skipped.
				for(String fullPath : alDelRsc) {
					if(fullPath.startsWith(rscJavaPre)) {
						fileFullPath = clsPath + fullPath.substring(rscJavaPre.length());
						gbn = "java";
						
						delete(ftp, gbn, fileFullPath);
					} else if(fullPath.startsWith(rscResPre)) {
						fileFullPath = resPath + fullPath.substring(rscResPre.length());
						gbn = "resource";
						
						delete(ftp, gbn, fileFullPath);
					} else if(fullPath.startsWith(rscWebPre)) {
						
						String targetWebPath = webPath;
						WebDeployKind webKind = getWebDeployKind(targetWebPath);
						if(webKind == WebDeployKind.WAS) {
							targetWebPath = targetWebPath.substring("(WAS)".length());
						} else if(webKind == WebDeployKind.WEB) {
							targetWebPath = targetWebPath.substring("(WEB)".length());
						}
						
						fileFullPath = targetWebPath + fullPath.substring(rscWebPre.length());
						gbn = "web";
						
						// The inherited isDeleteFile decides for the web kind whether the remote
						// file is removed.
						boolean bDel = super.isDeleteFile(fileFullPath, webKind);
						AppLog.debug(" - Delete : [ Del : "+ bDel +"][Kind : "+ webKind +"]=>"+ fileFullPath);
						
						if(bDel) {
							delete(ftp, gbn, fileFullPath);
						}
					}
				}
			}
			
		} catch(Exception e) {
			AppLog.error(" - DefaultDeploySFtpAdapter delete : Upload Error ", e);
			e.printStackTrace();
			throw e;
		} finally {
			if (ftp != null) {
				// delete closes with disconnect where deploy uses logout; errors on closing are
				// swallowed either way.
				try {ftp.disconnect();}catch(Exception e){}
			}
		}
		
		AppLog.info(" - DefaultDeploySFtpAdapter delete End ");
	}
	
	/**
	 * Uses the same path rewrite as the copy adapter: for a java entry, /cls/com/x/Foo.java
	 * becomes /cls/com/x/Foo.class, and names listed in /cls/com/x that start with Foo$ are
	 * deleted first; exceptions inside the try are logged and swallowed, so one missing remote
	 * file does not end the batch.
	 */
	private void delete(FTPUtil ftp, String gbn, String fileFullPath) throws Exception {
		String classFileNameTmp = null;
		String classFileDir = null;
		String classFileOnlyName = null;
		if("java".equals(gbn)) {
			if(fileFullPath.endsWith(".java")) {
				classFileNameTmp = fileFullPath.substring(0, fileFullPath.length() - 5);
				int iSearch = classFileNameTmp.lastIndexOf("/");
				classFileDir = classFileNameTmp.substring(0, iSearch);
				classFileOnlyName = classFileNameTmp.substring(iSearch+1);
				
				fileFullPath = classFileNameTmp + ".class";
			}
		}
		AppLog.info(" - DefaultDeploySFtpAdapter delete file : ["+ fileFullPath +"] ");
		
		try{
			if(classFileNameTmp != null) {
				FTPFile ftpFiles[] = ftp.list(classFileDir);
				if (ftpFiles != null && ftpFiles.length > 0) {
					for(int i=0;i<ftpFiles.length;i++){
						FTPFile ftpFile = ftpFiles[i];
						String curFileName = ftpFile.getName();
						if(curFileName.startsWith(classFileOnlyName + "$")) {
							String innerClsFullPath = classFileDir + "/" + curFileName;
							AppLog.debug("- delete innerClsFullPath===>>>"+ innerClsFullPath);
							
							ftp.delete(innerClsFullPath);
						}
					}
				}
			}
			
			ftp.delete(fileFullPath);
			
		} catch(Exception e) {
			AppLog.error("delete error", e);
		}
	}
	
	/**
	 * Recursively uploads fromPath to remote toPath, keeping fromOriginalPath as the fixed root
	 * for exclude matching: entries ending in / skip a directory subtree, others skip one file. A
	 * remote directory is made only when a file is about to be uploaded into it, so a folder with
	 * no uploadable files leaves no directory behind.
	 */
	private void uploadDeploy(FTPUtil ftp, String fromOriginalPath, String fromPath, String toPath, ArrayList<String> alExclude) throws Exception {

		fromOriginalPath = StringUtil.replaceStr(fromOriginalPath, "\\", "/");
		fromPath = StringUtil.replaceStr(fromPath, "\\", "/");
		toPath = StringUtil.replaceStr(toPath, "\\", "/");
		
		File tFile = new File(fromPath);
		if (!tFile.isDirectory()) {
			return;
		}
		String[] lists = tFile.list();
		for (int i = 0; i < lists.length; i++) {
			File tmpFileDir 	= new File(fromPath + "/" + lists[i]);
			boolean bFullDirCopy= true;
			boolean bCurFileCopy= true;
			
			// 최초 디렉토리 이하의 Sub디렉토리(무조건 복사되어야 하는 특정디렉토리)만 복사경로에 포함하고 싶을때 
			if(!fromOriginalPath.equals(fromPath)) {
				// Relative path of the entry, e.g. root /t/src/main/java and entry
				// /t/src/main/java/com/x give com/x.
				String copySubDir = tmpFileDir.getPath().substring(fromOriginalPath.length(), tmpFileDir.getPath().length());
				if(copySubDir.startsWith("/")) {
					copySubDir = copySubDir.substring(1);
				}
				
				for(String subDir : alExclude) {
					boolean bDirFull = false;
					
					// "/"로 끝나는 경우는 디렉토리 명인경우....(파일이름과 구분)
					if(subDir.endsWith("/")) { 
						bDirFull = true; 
					} 
					
					String stCheckStr = subDir;
					if(subDir.endsWith("/")) {
						stCheckStr = stCheckStr.substring(0, stCheckStr.length() - 1);
					}
					if(copySubDir.endsWith("/")) {
						copySubDir = copySubDir.substring(0, copySubDir.length() - 1);
					}
					
					if(stCheckStr.equals(copySubDir)) {
						if(bDirFull) {
							bFullDirCopy = false;
							continue;
						} else {
							bCurFileCopy = false;
						}
					}  
				}
			}
			
			if (tmpFileDir.isDirectory()) {
				if(bFullDirCopy) {
					uploadDeploy(ftp, fromOriginalPath, fromPath + "/" + lists[i], toPath + "/" + lists[i], alExclude);
				}
			} else { // 디렉토리안에 파일상위의 디렉토리생성
				if(bCurFileCopy) {
					AppLog.info(" - DefaultDeployFtpAdapter upload File : "+ toPath +"/"+ lists[i]);
					// The cd is tried before each file; when it fails, the directory is created
					// and then entered.
					if (!ftp.cd(toPath)) {
						ftp.makeDir(toPath);
						ftp.cd(toPath);
					}
					ftp.upload(fromPath + "/" + lists[i], 2);
				}
			}
		}
	}
	
}
