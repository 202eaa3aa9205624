/*
 * Deploys an application's uploaded files by local file copy and removes deployed files on
 * request. deploy builds a staging root from the EL_UPLOAD_TEMP property plus the deploy uuid and
 * app id. It then copies the java, resources, webapp and classes subtrees into whichever target
 * paths are non-empty, each through the recursive copyDeploy with its own exclude list. A web
 * target tagged (WAS) or (WEB) is first passed through the inherited copyDivideWebResouce into a
 * tmp_was or tmp_web folder, and that folder is copied instead of webapp. delete maps
 * project-relative paths onto the target roots and removes the matching files, including
 * inner-class files for Java sources.
 */
package com.syvitec.elfw.deploy;

import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * Custom File Copy 방식.
 *
 */
public class DefaultDeployCopyAdapter extends ResourceDeployAdapter {

	/**
	 * Message key read through PropUtil.getMessage; a non-empty value is passed as the mode
	 * argument to chmod for each target directory copyDeploy has to create (only the leaf, not
	 * parents made by mkdirs) and each file it copies.
	 */
	private final String	DEPLOY_COPY_NODE_CHMOD		= "DEPLOY_COPY_NODE_CHMOD";
	
	public DefaultDeployCopyAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}
	
	/**
	 * Custom File Copy 방식 Deployer.
	 * @param resourceDepInfo
	 * @throws Exception
	 */
	@Override
	public void deploy(ResourceDeployInfo resourceDepInfo) throws Exception {
		AppLog.info(" - DefaultDeployCopyAdapter deploy Start: "+ resourceDepInfo.toString());

		String uuid		= resourceDepInfo.getUuid();
		String appId	= resourceDepInfo.getAppId();
		String srcPath	= resourceDepInfo.getSrcPath();		// Devpc : svn의 베이스 디렉토리(java 소스 배포 위치에 해당).
		String clsPath	= resourceDepInfo.getClsPath();		// Devpc : 실행환경(was)의 cls path(class 배포 위치에 해당).
		String resPath	= resourceDepInfo.getResPath();		// Devpc : 실행환경(was)의 rsrc path(리소스 배포 위치에 해당).
		String webPath	= resourceDepInfo.getWebPath();		// Devpc : 실행환경(was)의 web path(content 배포 위치에 해당).
		
		String uploadTempPath	= PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_UPLOAD_TEMP");
		// Staging root, e.g. EL_UPLOAD_TEMP=/tmp/up, uuid u1 and appId app give /tmp/up/u1/app,
		// under which the four source trees below are looked for.
		String saveTempPathRoot	= uploadTempPath + "/" + uuid + "/" + appId;
		
		String fromSrcPath = saveTempPathRoot + "/src/main/java";				// Java소스 위치 :: useCopy
		String fromResPath = saveTempPathRoot + "/src/main/resources";			// Resource위치 :: useCopy
		String fromWebPath = saveTempPathRoot + "/src/main/webapp";				// Content위치 :: useCopy
		String fromClsPath = saveTempPathRoot + "/classes";						// Derby 배포파일 이동 :: useCopy
		
		// JAVA class 배포
		if(srcPath != null && !"".equals(srcPath)) {
			// Source and original path are equal on the top call, so exclude entries are matched
			// only from the second level of the tree down.
			copyDeploy(fromSrcPath, fromSrcPath, srcPath, getExcludeSrc());	
		}
		
		// Resource 배포
		if(resPath != null && !"".equals(resPath)) {
			copyDeploy(fromResPath, fromResPath, resPath, getExcludeRes());	
		}

		// Content 배포
		if(webPath != null && !"".equals(webPath)) {
			
			WebDeployKind webKind = getWebDeployKind(webPath);
			if(webKind == WebDeployKind.WAS) {
				String fromTmpPath = saveTempPathRoot + "/src/main/tmp_was";				// 분리된 jsp파일
				// The tag is cut off so that the rest is a plain directory path, e.g.
				// "(WAS)/opt/web" becomes "/opt/web".
				webPath = webPath.substring("(WAS)".length());
				
				// jsp를 제외한 나머지 웹 하위 파일배포
				super.copyDivideWebResouce(0, fromWebPath, fromTmpPath, false);
				
				// WAS용 Web배포
				copyDeploy(fromTmpPath, fromTmpPath, webPath, getExcludeWeb());
			} else if(webKind == WebDeployKind.WEB) {
				String fromTmpPath = saveTempPathRoot + "/src/main/tmp_web";				// 분리된 jsp파일
				webPath = webPath.substring("(WEB)".length());
				
				// jsp파일을 제외한 나머지 웹 하위 파일배포
				super.copyDivideWebResouce(0, fromWebPath, fromTmpPath, true);
				
				// Web용 Web배포
				copyDeploy(fromTmpPath, fromTmpPath, webPath, getExcludeWeb());
				
			} else {												
				// Untagged web path: webapp is copied as it is, without the split step.
				copyDeploy(fromWebPath, fromWebPath, webPath, getExcludeWeb());
			}
		}
		
		// Class(Jar등) 배포
		if(clsPath != null && !"".equals(clsPath)) {
			copyDeploy(fromClsPath, fromClsPath, clsPath, getExcludeCls());	
		}
		
		AppLog.info(" - DefaultDeployCopyAdapter deploy End ");
	}

	@Override
	public void delete(ResourceDeployInfo resourceDepInfo, ArrayList<String> alDelRsc) throws Exception {

		AppLog.info(" - DefaultDeployCopyAdapter delete Start: "+ alDelRsc.toString());
		
		resourceDepInfo.getAppId();
		resourceDepInfo.getSrcPath();
		String clsPath	= resourceDepInfo.getClsPath();		// Devpc : 실행환경(was)의 cls path(class 배포 위치에 해당).
		String resPath	= resourceDepInfo.getResPath();		// Devpc : 실행환경(was)의 rsrc path(리소스 배포 위치에 해당).
		String webPath	= resourceDepInfo.getWebPath();		// Devpc : 실행환경(was)의 web path(content 배포 위치에 해당).
		
		String	rscJavaPre	= "/src/main/java";
		String	rscResPre	= "/src/main/resources";
		String	rscWebPre	= "/src/main/webapp";
		
		if(alDelRsc != null) {
			// Each entry is a project-relative path whose prefix chooses the target root; Java
			// sources map onto clsPath, not srcPath, so removing a .java removes its compiled
			// class, and entries under none of the three prefixes are ignored.
			for(String fullPath : alDelRsc) {
				String fileFullPath = null;
				String gbn = null;
				if(fullPath.startsWith(rscJavaPre)) {
					fileFullPath = clsPath + fullPath.substring(rscJavaPre.length());
					gbn = "java";
					delete(gbn, fileFullPath);
				} else if(fullPath.startsWith(rscResPre)) {
					fileFullPath = resPath + fullPath.substring(rscResPre.length());
					gbn = "resource";
					delete(gbn, fileFullPath);
				} else if(fullPath.startsWith(rscWebPre)) {
					String targetWebPath = webPath;
					// Web deletes strip the same (WAS)/(WEB) tag as deploy, and the inherited
					// isDeleteFile then decides for that kind whether the file is removed at all.
					WebDeployKind webKind = getWebDeployKind(targetWebPath);
					if(webKind == WebDeployKind.WAS) {
						targetWebPath = targetWebPath.substring("(WAS)".length());
					} else if(webKind == WebDeployKind.WEB) {
						targetWebPath = targetWebPath.substring("(WEB)".length());
					}
					
					fileFullPath = targetWebPath + fullPath.substring(rscWebPre.length());
					gbn = "web";
					
					boolean bDel = super.isDeleteFile(fileFullPath, webKind);
					AppLog.debug(" - Delete : [ Del : "+ bDel +"][Kind : "+ webKind +"]=>"+ fileFullPath);
					
					if(bDel) {
						delete(gbn, fileFullPath);
					}
				}
			}
		}
		
		AppLog.info(" - DefaultDeployCopyAdapter delete End ");
	}

	/**
	 * Removes one deployed file; for gbn java with a .java path such as /cls/com/x/Foo.java it
	 * cuts five characters to /cls/com/x/Foo, splits dir /cls/com/x and name Foo at the last
	 * slash, deletes the plain files there starting with Foo$, then deletes Foo.class; other paths
	 * are deleted as given, and errors inside the try are only logged, with File.delete results
	 * unchecked.
	 */
	private void delete(String gbn, String fileFullPath) {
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
		AppLog.info(" - DefaultDeployCopyAdapter delete file : ["+ fileFullPath +"] ");
		
		try{
			if(classFileNameTmp != null) {
				File  fD 	= new File(classFileDir);
				File ff[] 	= fD.listFiles();
				if(ff != null) {
					for(File f : ff) {
						if(!f.isFile()) continue;
						// The $ suffix catches Foo$1.class or Foo$Inner.class while leaving a
						// sibling such as FooBar.class alone.
						if(f.getName().startsWith(classFileOnlyName + "$")) {
							AppLog.debug("- delete innerClsFileName ===>>>"+ f.getName());
							f.delete();
						}
					}
				}
			}
			
			File f = new File(fileFullPath);
			f.delete();
			
		} catch(Exception e) {
			AppLog.error("delete error", e);
		}
	}
	
	/**
	 * 일치하는 파일찾기 ( 디렉토리 조회 )
	 * @param fromOriginalPath String : 소스경로 최초경로 
	 * @param fromPath String : 소스경로 모든 하위 디렉토리
	 * @param toPath String : 복사될 타켓 디렉토리
	 * @throws Exception 
	 */
	private void copyDeploy(String fromOriginalPath, String fromPath, String toPath, ArrayList<String> alExclude) throws Exception {
		
		// Backslashes become slashes first so that cutting the root length off the normalised
		// child path below lines up.
		fromOriginalPath 	= StringUtil.replaceStr(fromOriginalPath, "\\", "/");
		fromPath 			= StringUtil.replaceStr(fromPath, "\\", "/");
		toPath 				= StringUtil.replaceStr(toPath, "\\", "/");
		
		File tFile = new File(fromPath);
		File wFile = new File(toPath);
		// A missing or non-directory source ends the call quietly, so an absent subtree such as
		// classes is simply skipped.
		if (!tFile.isDirectory()) {
			return;
		}
		
		if (!wFile.isDirectory()) {
			wFile.mkdirs();
			
			// Process Command 실행.
			try{
				// A chmod failure is only logged; copying continues.
				String chmod = PropUtil.getMessage(DEPLOY_COPY_NODE_CHMOD);
				if(chmod != null && !"".equals(chmod)) {
					String[] cmds = {"chmod", chmod, wFile.getPath()};
					CommUtil.processExecute(cmds);
				}
			}catch(Exception e) {
				AppLog.error("Resource Directory Chmod Process Error", e);
			}
		}

		String[] lists = tFile.list();
		for (int i = 0; i < lists.length; i++) {
			
			File tmpFileDir 	= new File(fromPath + "/" + lists[i]);
			boolean bFullDirCopy= true;
			boolean bCurFileCopy= true;
			
			// 최초 디렉토리 이하의 Sub디렉토리(특정위치)만 복사하고 싶을때 
			if(!fromOriginalPath.equals(fromPath)) {
				String tmpFilePath = StringUtil.replaceStr(tmpFileDir.getPath(), "\\", "/");
				// Relative path of the entry, e.g. root /t/src/main/webapp and entry
				// /t/src/main/webapp/WEB-INF/lib give WEB-INF/lib.
				String copySubDir = tmpFilePath.substring(fromOriginalPath.length(), tmpFilePath.length());
				if(copySubDir.startsWith("/")) {
					copySubDir = copySubDir.substring(1);
				}
				
				for(String subDir : alExclude) {
					boolean bDirFull = false;
					
					// "/"로 끝나는 경우는 디렉토리 명인경우....(파일이름과 구분)
					if(subDir.endsWith("/")) { 
						// An entry ending in / excludes a whole directory subtree, any other entry
						// excludes only a file with that exact relative path; so a directory-style
						// entry does not stop a same-named file, and a file-style entry does not
						// stop recursion into a same-named directory.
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
					copyDeploy(fromOriginalPath, fromPath + "/" + lists[i], toPath + "/" + lists[i], alExclude);
				}
			} else {
				if(bCurFileCopy) {
					// 복사처리
					AppLog.info(" - DefaultDeployCopyAdapter copy File : "+ toPath +"/"+ lists[i]);
					try{
						// chmod runs only when FileUtil.fileCopy reports success; any exception
						// here is logged and the loop goes on with the next entry.
						boolean bre = FileUtil.fileCopy(fromPath, toPath, lists[i], lists[i]);
						if(bre) {
							String chmod = PropUtil.getMessage(DEPLOY_COPY_NODE_CHMOD);
							if(chmod != null && !"".equals(chmod)) {
								String[] cmds = {"chmod", chmod, toPath + "/" + lists[i]};
								CommUtil.processExecute(cmds);
							}
						}
					}catch(Exception e) {
						AppLog.error("Resource File Chmod Process Error", e);
					}
				}
			}
		}
	}
	
}
