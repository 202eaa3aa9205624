package com.syvitec.elfw.deploy;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.PropUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * 리소스 배포 Adapter.
 */
public abstract class ResourceDeployAdapter extends Adapter {

	/**
	 * 배포 종류.
	 */
	public enum WebDeployKind {
		// 전체 배포.
		FULL,

		// 선택적 배포(웹 리소스).
		WEB,

		// 선택적 배포(WAS 리소스).
		WAS

	}


	/**
	 * 컬럼 구분 문자.
	 */
	public final static String WEB_RESOURCE_GBN_STR = ",";

	/**
	 * Web 관련 리소스 확장자 표시 프리픽스
	 */
	public final static String WEB_RESOURCE_START_GBN = "(WEB)";
	/**
	 * WAS 관련 리소스 확장자 표시 프리픽스
	 */
	public final static String WAS_RESOURCE_START_GBN = "(WAS)";

	/**
	 * 웹 배포 대상 FW Resource 확장자 Key
	 */
	public final static String WEB_RESOUCES_EXT_KEYS = "WEB_RESOUCES_EXT_KEYS";

	// Web 관련 리소스 확장자 정의값
	private String webExtListStr = null;

	// 선분리 배포대상 웹 리소스 확장자
	protected HashSet<String> hsWebExt = new HashSet<String>();



	public ResourceDeployAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);

		// Extensions are stored upper-cased so lookups ignore case; blank entries from ",," are
		// skipped.
		webExtListStr = PropUtil.getMessage(WEB_RESOUCES_EXT_KEYS);
		if (webExtListStr != null && !"".equals(webExtListStr)) {
			String[] arrExt = webExtListStr.split(WEB_RESOURCE_GBN_STR);

			if (arrExt != null) {
				for (String ext : arrExt) {
					if (ext == null || ext.equals("")) {
						continue;
					}

					// 선분리 배포대상 웹 리소스 확장자
					hsWebExt.add(ext.toUpperCase());
				}
			}
		}

		AppLog.debug(" - Web Resouce Ext : " + hsWebExt);
	}


	/**
	 * A "(WAS)" or "(WEB)" prefix selects partial deploy; anything else, including null or empty,
	 * means full deploy.
	 */
	public WebDeployKind getWebDeployKind(String webPath) {

		if (webPath != null && !"".equals(webPath)) {
			if (webPath.startsWith(WAS_RESOURCE_START_GBN)) {
				return WebDeployKind.WAS;
			} else if (webPath.startsWith(WEB_RESOURCE_START_GBN)) {
				return WebDeployKind.WEB;
			} else {
				return WebDeployKind.FULL;
			}
		} else {
			return WebDeployKind.FULL;
		}

	}

	/**
	 * Splitting web resources only happens when at least one extension is configured.
	 */
	public boolean isDivideWebResouce() {
		if (hsWebExt != null && hsWebExt.size() != 0) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 *
	 * 디렉토리를 통째로 복사한다.
	 *
	 * @param iLevel
	 *            - Do not use (수정금지)
	 * @param targetDir
	 *            - 원본 디렉토리
	 * @param writeDir
	 *            - 대상 디렉토리
	 * @param bOnlyWeb
	 *            - true 일 경우 웹 리소스만 복사, false 일 경우 웹 리소스 제외
	 * @return
	 * @throws Exception
	 */
	public boolean copyDivideWebResouce(int iLevel, String targetDir, String writeDir, boolean bOnlyWeb) throws Exception {
		try {

			File tFile = new File(targetDir);

			String[] lists = tFile.list();

			// WEB만 처리할 때 WEB-INF, META-INF 디렉토리는 복사하지 않음.
			if (bOnlyWeb && iLevel == 0) {

				String tmpTarget = targetDir.toUpperCase();

				if (tmpTarget.endsWith("WEB-INF") || tmpTarget.endsWith("WEB-INF") || tmpTarget.endsWith("META-INF" + File.separator)
						|| tmpTarget.endsWith("META-INF" + File.separator)) {
					return true;
				}
			}

			for (int i = 0; lists != null && i < lists.length; i++) {
				File tmpFileDir = new File(targetDir + File.separator + lists[i]);


				if (tmpFileDir.isDirectory()) {
					// Child calls receive the parent's level plus one.
					copyDivideWebResouce(iLevel + 1, targetDir + File.separator + lists[i],	writeDir + File.separator + lists[i], bOnlyWeb);
				} else {
					File readFile = new File(targetDir, lists[i]);
					File writeFile = new File(writeDir, lists[i]);

					// Directories are recreated only when a file inside them is copied, so empty
					// folders are not copied.
					boolean bWrite = isWriteFile(readFile.getName(), bOnlyWeb);
					if (bWrite) {
						writeFile.getParentFile().mkdirs();
						FileUtil.fileCopy(targetDir, writeDir, lists[i], lists[i]);
					}
				}
			}

			return true;
		} catch (Exception e) {
			AppLog.error("[Exception] ResourceDeployAdapter - copyDirAll", e);
			throw e;
		}
	}


	/**
	 * 파일 쓰기 여부 리턴.
	 *
	 * @param fileName
	 *            파일명.
	 * @param bOnlyWeb
	 *            true 로 입력시, web 리소스 여부.
	 * @return
	 */
	public boolean isWriteFile(String fileName, boolean bOnlyWeb) {

		// Here a leading dot (".htaccess") yields no extension, unlike isDeleteFile which treats
		// it as one.
		int iLastSch = fileName.lastIndexOf(".");

		String ext = "";
		if (iLastSch > 0) {
			ext = fileName.substring(iLastSch + 1);
		}

		if (bOnlyWeb) {
			if (hsWebExt.contains(ext.toUpperCase())) {
				return true;
			} else {
				return false;
			}
		} else {

			// Web 리소스는 제외.
			if (hsWebExt.contains(ext.toUpperCase())) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 파일 삭제 여부 리턴.
	 * 
	 * @param fileName
	 * @param kind
	 * @return
	 */
	public boolean isDeleteFile(String fileName, WebDeployKind kind) {

		int iLastSch = fileName.lastIndexOf(".");

		String ext = "";
		if (iLastSch > -1) {
			ext = fileName.substring(iLastSch + 1);
		}
		// FULL deletes every file; WEB deletes only web extensions and WAS deletes everything
		// else.
		if (WebDeployKind.WEB == kind) {
			if (hsWebExt.contains(ext.toUpperCase())) {
				return true;
			} else {
				return false;
			}
		} else if (WebDeployKind.WAS == kind) {
			if (hsWebExt.contains(ext.toUpperCase())) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * 리소스 배포.
	 *
	 * @param deployInfo
	 *            {@link ResourceDeployInfo}
	 * @throws Exception
	 */
	public abstract void deploy(ResourceDeployInfo deployInfo) throws Exception;

	/**
	 * 리소스 삭제.
	 *
	 * @param deployInfo
	 *            {@link ResourceDeployInfo}
	 * @param deleteList
	 *            삭제 대상 목록
	 * @throws Exception
	 */
	public abstract void delete(ResourceDeployInfo deployInfo, ArrayList<String> deleteList) throws Exception;


	/*
	 * =========================================================================================================
	 *  Exclude List 관리.
	 * =========================================================================================================
	 * EL_DEV_DEPLOY_EXCLUDE_SRC_LIST
	 * EL_DEV_DEPLOY_EXCLUDE_CLS_LIST
	 * EL_DEV_DEPLOY_EXCLUDE_RES_LIST
	 * EL_DEV_DEPLOY_EXCLUDE_WEB_LIST
	 */

	/**
	 * 배포시 제외 리스트
	 * 
	 * @return
	 */
	protected ArrayList<String> getExcludeSrc() {

		ArrayList<String > alList = new ArrayList<String>();

		String excludeList = PropUtil.getMessage("EL_DEV_DEPLOY_EXCLUDE_SRC_LIST");

		AppLog.info("SRC Deploy excludeList : " + excludeList);

		if(excludeList != null && !"".equals(excludeList)) {
			String[] lists = excludeList.split(",");
			for(String path : lists) {
				alList.add(path);
			}
		}

		return alList;
	}

	/**
	 * 배포패키지 파일에서 제외 옵션 (class)
	 * 
	 * @return
	 */
	protected ArrayList<String> getExcludeCls() {

		ArrayList<String > alList = new ArrayList<String>();

		String excludeList = PropUtil.getMessage("EL_DEV_DEPLOY_EXCLUDE_CLS_LIST");

		AppLog.info("CLASS Deploy excludeList : " + excludeList);

		if(excludeList != null && !"".equals(excludeList)) {
			String[] lists = excludeList.split(",");
			for(String path : lists) {
				alList.add(path);
			}
		}

		return alList;
	}

	/**
	 * 배포패키지 파일에서 제외 옵션 (resource)
	 * 
	 * @return
	 */
	protected ArrayList<String> getExcludeRes() {

		ArrayList<String > alList = new ArrayList<String>();

		String excludeList = PropUtil.getMessage("EL_DEV_DEPLOY_EXCLUDE_RES_LIST");

		AppLog.info("RES Deploy excludeList : " + excludeList);

		if(excludeList != null && !"".equals(excludeList)) {
			String[] lists = excludeList.split(",");
			for(String path : lists) {
				alList.add(path);
			}
		} else {
			alList.add("syvitec/properties/");
			alList.add("syvitec/spring/");
		}

		return alList;
	}

	/**
	 * 배포패키지 파일에서 제외 옵션 (web)
	 * 
	 * @return
	 */
	protected ArrayList<String> getExcludeWeb() {

		ArrayList<String > alList = new ArrayList<String>();

		String excludeList = PropUtil.getMessage("EL_DEV_DEPLOY_EXCLUDE_WEB_LIST");

		AppLog.info("WEB Deploy excludeList : " + excludeList);

		if(excludeList != null && !"".equals(excludeList)) {
			String[] lists = excludeList.split(",");
			for(String path : lists) {
				alList.add(path);
			}
		} else {
			alList.add("WEB-INF/classes/");
			alList.add("WEB-INF/config/");
			alList.add("WEB-INF");
		}

		return alList;
	}

}
