package com.syvitec.elfw.meta;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.CommUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ElCustomNotifyUtil {

	
	 /**
	  * <pre>
	  * Custom 
	  * </pre>
	  * @param cacheManagerClass
	  * @return
	  */
	public static boolean reloadCustomCacheManager(Class<?> cacheManagerClass)
	{
		// With a null appId, every server on the notify list is notified.
		return ElCustomNotifyUtil.reloadCustomCacheManager(null, cacheManagerClass.getName());
	}
	
	/**
	 * <pre>
	 * 
	 * 동기화 처리 
	 *  - 각 서버에 Notification을 날릴 수 있도록 처리.
	 *  - 리턴타입이 Boolean 타입임
	 * </pre>
	 * @param appId 대상 appId ( 없으면 전체 Notify 대상 )
	 * @param cacheManageFullClsName Reload 할 캐시 매니저의 전체 클래스명
	 * @return notify가 전부 정상이면 true, 아니면 false
	 */
	 public static boolean reloadCustomCacheManager(String appId, String cacheManageFullClsName) {
		 
		IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
		
		ArrayList<String> alList = null;
		// A null or empty appId means every registered server, otherwise only the servers of that
		// app.
		if( appId == null || "".equals(appId))
		{
			alList = elDaoFactory.getElNotifyDao().getNotifyList();
		}
		else{ 
			alList = elDaoFactory.getElNotifyDao().getNotifyList(appId);
		}
		
		// Every server receives the admin account's stored password together with the cache
		// manager class name to reload.
		String adminId = "admin";
		String adminPw = elDaoFactory.getElAdminUserDao().getAdminPassForUser(adminId);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("notifyId", adminId);
		param.put("notifyPass", adminPw);
		param.put("notifyClassName", cacheManageFullClsName);
		
		
		int iSucRow = 0;
		if(alList != null)
		{
			for ( String baseUrl : alList)
			{
				String stUrl = baseUrl + "/AdminEL/reloadNotify" + ".do";
				String sre = CommUtil.getPostUrlResponseData(stUrl, param, null);
				// Only an exact "Y" body counts as success. Any other reply, including null, is a
				// failure.
				if("Y".equals(sre))
				{
					AppLog.info("############ Notify Sucess ###############");
					AppLog.info(" - Server Url :"+stUrl);
					AppLog.info(" - className :"+cacheManageFullClsName);
					AppLog.info("##########################################");
					iSucRow++;
				}else{
					AppLog.info("############ Notify fail ###############");
					AppLog.info(" - Server Url :"+stUrl);
					AppLog.info(" - className :"+cacheManageFullClsName);
					AppLog.info("##########################################");
				}			
				
			}
		}

		int iTryCount = alList == null ? 0 : alList.size();
		AppLog.debug("- [" + cacheManageFullClsName + "] Server Cache ( " + iSucRow + " / " + iTryCount + " ) applied");
		// Succeeds when every server answered "Y" or there were no servers at all. For example, 2
		// of 3 logs "( 2 / 3 )" and returns false.
		if(iTryCount == 0 || iTryCount == iSucRow)
		{
			return true;
		}else{
			return false;
		}
	}
	 
	 /**
	  * <pre>
	  * Custom 
	  * </pre>
	  * @param appId
	  * @param cacheManagerClass
	  * @return
	  */
	 public static boolean reloadCustomCacheManager(String appId, Class<?> cacheManagerClass)
	 {
		 return ElCustomNotifyUtil.reloadCustomCacheManager(appId, cacheManagerClass.getName());
	 }
}
