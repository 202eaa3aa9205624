package com.syvitec.elfw.template;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.Compress;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.StringUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 프로젝트 생성시 템플릿 작업을 위한 추상 Adapter
 * 
 */
public abstract class ElProjectCreateAdapter extends Adapter {
	/**
	 * Two levels above the source path; null when the source path has fewer than two parent
	 * levels.
	 */
	private String parentPath;
	private String sourcePath;
	private String targetPath;
	private HashMap<String, String> replacementMap;

	public static final String SOURCE_PATH = "SOURCE_PATH";
	/**
	 * The single framework jar copied by copyLibFile; renaming it means changing both the source
	 * and the target name below.
	 */
	private static final String fwCoreLibName = "syvitec-spring-1.1.jar";
	protected static final String JAVA_PATH = "/src/main/java";
	protected static final String RESOURCES_PATH = "/src/main/resources";
	protected static final String WEBAPP_PATH = "/src/main/webapp";
	protected static final String BOOT_PACKAGE_PATH = "/pw/spone/base";

	/**
	 * 소스 경로를 기준으로 상위 경로와 임시 대상 경로를 설정한다.
	 * @param adapterInfoMap 어댑터 설정 정보(XML) 및 서비스 환경변수 맵
	 */
	public ElProjectCreateAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
		// A missing SOURCE_PATH entry makes new File throw NullPointerException, which the catch
		// below only prints, leaving parentPath and targetPath null.
		this.sourcePath = (String)adapterInfoMap.get(SOURCE_PATH);
		try {
			File currentDirectory = new File(sourcePath);
			File parentDirectory = currentDirectory.getParentFile();
			File parentParentDirectory = parentDirectory == null ? null : parentDirectory.getParentFile();
			this.parentPath = parentParentDirectory == null ? null : parentParentDirectory.getPath();
			// Example: a source path of /a/b/c gives the parent /a and the target /a/_tmpPrpject.
			// A null parent yields "null/_tmpPrpject".
			this.targetPath = parentPath + "/_tmpPrpject";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public String getParentPath() {
		return parentPath;
	}

	public HashMap<String, String> getReplacementMap() {
		return replacementMap;
	}

	public void setReplacementMap(HashMap<String, String> replacementMap) {
		this.replacementMap = replacementMap;
	}



	/**
	 * 작업용 템플릿 프로젝트(demo)를 만든다.
	 */
	public abstract void makeTemplateProject(ElProjectVo projectVo) throws Exception;

	/**
	 * SaveOnDemend에 사용할 작업용 템플릿 프로젝트(demo)를 만든다.
	 */
	public void downTemplateProject(ElProjectVo projectVo, OutputStream os) throws Exception {
		// The subclass must build the project under getTargetPath() + "/" + projectNm, because
		// that is the folder zipped next.
		makeTemplateProject(projectVo);

		String newProjectPath = getTargetPath() + "/" + projectVo.getProjectNm();

		File src = new File(newProjectPath);
		Compress cmp = new Compress();
		// The zip is written to the caller's stream before the temporary tree is removed; the
		// stream is left for the caller to close.
		cmp.zip(src, os, "UTF-8", true);
		
		// The whole temporary target folder is deleted, not only this project, so concurrent
		// downloads sharing one adapter would collide.
		FileUtil.delDirAll(getTargetPath(), true);
	}

	/**
	 * 작업시 파일을 이동과 삭제한다.
	 *
	 * @param fromSrc 원본 소스 총경로
	 * @param toSrc 대상 소스 총경로
	 * @throws Exception
	 */
	public void moveFile(String fromSrc, String toSrc) throws Exception
	{
		// Copy first, then delete, so the source is removed only if the copy did not throw.
		FileUtil.fileCopy(fromSrc, toSrc);
		FileUtil.deleteFile(fromSrc);
	}

	/**
	 * 작업시 디렉토리의 모든 하위 디렉토리를 이동한다.
	 *
	 * @param fromDir 원본 디렉토리 총경로
	 * @param toDir 대상 디렉토리 총경로
	 * @throws Exception
	 */
	public void moveDir(String fromDir, String toDir) throws Exception
	{
		// Copy the whole tree before deleting the source, so a failed copy leaves the original in
		// place.
		FileUtil.copyDirAll(fromDir, toDir);
		FileUtil.delDirAll(fromDir, true);
	}

	/**
	 * 작업시 디렉토리의 모든 하위 파일의 내용을 치환한다.
	 *
	 * @param targetDir 대상 디렉토리 총경로
	 * @param hmReplace 치환맵
	 * @throws Exception
	 */
	public void replaceFileContentDirSave(String targetDir, HashMap<String, String> hmReplace) throws Exception
	{
		File tFile = new File(targetDir);

		//해당 디렉토리가 없을경우 미실행하고 리턴
		if (!tFile.isDirectory()) {
			return;
		}

		// list() can return null on an I/O error even for a directory, which would throw here.
		String[] lists = tFile.list();

		for (int i = 0; i < lists.length; i++)
		{
			File tmpFileDir = new File(targetDir + File.separator + lists[i]);
			if (tmpFileDir.isDirectory())
			{
				//하부 디렉터리 재귀호출
				replaceFileContentDirSave(targetDir + File.separator + lists[i], hmReplace);
			}
			else
			{
				//파일 치환
				replaceFileContentSave(tmpFileDir.getAbsolutePath(), hmReplace);
			}
		}
		// Children are rewritten in place and never removed, so this delete only succeeds on an
		// empty directory; a folder that holds files stays.
		tFile.delete();
	}

	/**
	 * 작업시 파일에 치환을 한다.UTF-8
	 * 
	 * @param filePath 대상 파일 총경로
	 * @param hmReplace 치환맵
	 * @throws Exception
	 */	
	public void replaceFileContentSave(String filePath, HashMap<String, String> hmReplace)
			throws Exception
	{
		replaceFileContentSave(filePath, hmReplace, "UTF-8");
	}

	/**
	 * 작업시 파일에 치환을 한다.
	 *
	 * @param filePath 대상 파일 총경로
	 * @param hmReplace 치환맵
	 * @param encode 파일 인코딩
	 * @throws Exception
	 */
	public void replaceFileContentSave(String filePath, HashMap<String, String> hmReplace, String encode)
			throws Exception
	{
		// Errors are logged and swallowed, so one unreadable file does not stop a directory walk,
		// and callers never see the failure.
		try
		{
			String replaceContent = replaceFileContent(filePath, hmReplace, encode);
			FileUtil.write(replaceContent, filePath, encode, false);
		}
		catch (Exception e)
		{
			AppLog.error("replaceFileContentSave Error", e);
		}
	}
	
	/**
	 * 작업시 파일에 치환을 한다.
	 * 
	 * @param filePath 대상 파일 총경로
	 * @param hmReplace 치환맵 
	 * @throws Exception
	 */
	public String replaceFileContent(String filePath, HashMap<String, String> hmReplace)
			throws Exception
	{
		return replaceFileContent(filePath, hmReplace, "UTF-8");
	}

	/**
	 * 작업시 파일에 치환을 한다.
	 *
	 * @param filePath 대상 파일 총경로
	 * @param hmReplace 치환맵
	 * @param encode 파일 인코딩
	 * @throws Exception
	 */
	public String replaceFileContent(String filePath, HashMap<String, String> hmReplace, String encode)
			throws Exception
	{
		String content = "";
		try
		{
			// Shell scripts are rejoined with LF only so they stay runnable on Unix; every other
			// file is rejoined with CRLF.
			String gbn = "\r\n";
			if (filePath.endsWith(".sh")) {
				gbn = "\n";
			}
			content = FileUtil.read(filePath, gbn, encode);

			// A null map leaves the content as read. Entries are applied in HashMap order, so a
			// replacement value that holds another key may or may not be replaced again.
			if (hmReplace != null)
			{
				Iterator iterator = hmReplace.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry)iterator.next();

					String fromStr = (String)entry.getKey();
					String toStr = (String)entry.getValue();

					content = StringUtil.replace(content, fromStr, toStr);
				}
			}
		}
		catch (Exception e)
		{
			// On failure the error is logged and rethrown, so no partial text is returned to be
			// written back over the file.
			AppLog.error("replaceFileContent Error", e);
			throw e;
		}

		return content;
	}

	/**
	 * 작업시 lib(jar) 파일을 프로젝트 lib 경로로 복사한다.
	 *
	 * @param makeGbn 프로젝트 생성 구분
	 * @param newProjectPath 새로 만들어진 프로젝트 경로
	 * @throws Exception
	 */
	public void copyLibFile(String makeGbn, String newProjectPath) throws Exception {
		AppLog.debug("" + " - makeGbn : " + makeGbn + " - newProjectPath : " + newProjectPath);
		// War projects take the jar under WEB-INF/lib; every other type takes it in a top-level
		// lib folder.
		if(ElProjectType.SPRING_MVC.getTypeName().equals(makeGbn)) {
			FileUtil.fileCopy(this.getParentPath() + "/lib", newProjectPath + ElProjectCreateAdapter.WEBAPP_PATH + "/WEB-INF/lib", fwCoreLibName, fwCoreLibName);
		}else {
			FileUtil.fileCopy(this.getParentPath() + "/lib", newProjectPath + "/lib", fwCoreLibName, fwCoreLibName);
		}
	}
}
