/*
 * Holds one process-wide table from service key to user-control info, filled by the adapter class
 * named in ElConfig. The singleton loads the table when it is first created, and load can be
 * called again to replace the whole table. Replacement and lookups share the map's lock, so a
 * reader sees either the old contents or the new ones.
 */
package com.syvitec.elfw.intercept.service;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * UserControl Info 처리를 위한 Manager Class<br>
 */
public class ElServiceUserControlManager {

    private static ElServiceUserControlManager instance;
    
    private final Map<String ,ElServiceUserControlInfo> hmElSvcCtr = new HashMap<String ,ElServiceUserControlInfo> ();
    
    private ElServiceUserControlManager() {
    		load();
    }
    
    public static synchronized ElServiceUserControlManager getInstance() {
    	if (instance == null) {
    		// If load throws here, the exception leaves getInstance and instance stays null, so
    		// the next call tries to construct again.
    		instance = new ElServiceUserControlManager();
    	}
    	return instance;
	}
    
    /**
     * Load ElServiceUserControlHander
     * 
     * @exception ElException EL 서비스 접근제어 정보 로딩 실패 시 Exception 발생
     */
    public void load() throws ElException {
    	
    	try {
	        Adapter adapter = AdapterManager.getInstance().getAdapter(ElConfig.getElServiceUserControlClassName(), null);
	        ElServiceUserControlAdapter elServiceUserControlAdapter = (ElServiceUserControlAdapter) adapter;
	    	
	    	// The adapter's load runs outside the lock, so a slow load does not hold up lookups.
	    	Map<String ,ElServiceUserControlInfo> hm = elServiceUserControlAdapter.load();
	    	
	        synchronized (hmElSvcCtr) {
	        	hmElSvcCtr.clear();
	        	if(hm != null) {
	        		hmElSvcCtr.putAll(hm);                  		
	        	}
			}
                
            AppLog.info("ElServiceUserControlManager-load.......");
    	}catch (Exception e) {
            AppLog.error("LOAD ElSvcCtrManager ERROR !!!", e);
            // Any failure before the swap, including a ClassCastException when the configured
            // class is not an ElServiceUserControlAdapter, leaves the previous table in place and
            // is wrapped in ElException.
            throw new ElException("ERROR.SYS.003", e);
		}
    }
        
	/**
	 * Get Information of ElServiceUserControl 
	 *  
	 */
    public ElServiceUserControlInfo getServiceUserControlInfo(String serviceKey) {
        synchronized (hmElSvcCtr) {
            if ( hmElSvcCtr == null ) //NPE
                return null;
            return hmElSvcCtr.get(serviceKey);
        }
    }    
}
