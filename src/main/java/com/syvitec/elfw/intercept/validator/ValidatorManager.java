/*
 * Tracks the validator rule files named in context-validator.xml and reports whether that set has
 * changed since the last scan. loadValidator reads each configured location pattern, resolves it
 * to resources, and asks getResourceFileStatus whether each file is new, modified or unchanged
 * against the cached map. It then drops cached files that no longer resolve. getResources hands
 * out the cached resources, so it reflects the most recent loadValidator call.
 */
package com.syvitec.elfw.intercept.validator;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.XmlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springmodules.validation.commons.DefaultValidatorFactory;
import org.springmodules.validation.commons.ValidatorFactory;

/**
 * ValidatorManager Class for load validator & manage validator
 */
public class ValidatorManager {
	/** 파일 상태 정보 - NEW-> 신규(메모리에 업는 상태 AND 변경된것) CHANGE ->리소스 변경 DELETE-> 리소스 삭제 NOCHANGE-> 리소스 변경 없음 */
	private static final String NEW = "NEW";
	private static final String CHANGE = "CHANGE";
	private static final String DELETE = "DELETE";
	private static final String NOCHANGE = "NOCHANGE";
	
	private static ValidatorManager instance;
    /**
     * Maps each file's path and last-modified time to its resource. One entry is kept per path,
     * because a changed file's old entry is removed before the new one is added.
     */
    private Map<ValidatorFileInfo, Resource> hm = null;
    
    private final ValidatorFactory factory = new DefaultValidatorFactory();
    
    /**
     * constructor
     */
    private ValidatorManager() {
    	hm = new HashMap<ValidatorFileInfo, Resource>();
    }
    
	/**
	 * instance method
	 * 
	 * @return
	 */
	public static synchronized ValidatorManager getInstance() {
		if( instance == null ) {
			instance = new ValidatorManager();
		}
		return instance;
	}
    
	/**
	 * context-validator.xml 의 validationConfigLocations 리소스를 읽어 변경 여부 반환
	 */
	@SuppressWarnings("unchecked")
	public boolean loadValidator() throws Exception {
    	// This flag becomes true when any file is added, modified or removed, and also in the
    	// forced case described below.
    	boolean isChange = false;
    	
    	String validatorFactoryName = ElConfig.getElValidatorFactoryBeanName();
    	
    	try {
    		
    		String contextXml = FileUtil.getClassLoaderRead(ElConfig.getSpringConfigBaseClassPath() + "/context-validator.xml");
    		
    		XmlUtil xml = new XmlUtil(contextXml);
    		
    		String baseXpath = "/beans/bean[@id='" + validatorFactoryName + "']/property[@name='validationConfigLocations']/list/value";
    		
    		String resourcePatternCount = xml.getValue( "count(" + baseXpath + ")" );
    		String resourcePatternStr;
    		
    		int iResourcePatternCount = 0;
    		
    		try {
    			// If the count cannot be parsed it stays 0. No pattern is then scanned, and the
    			// deletion pass below removes every cached entry.
    			iResourcePatternCount = Integer.parseInt(resourcePatternCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		// XPath positions start at 1, so i runs from 1 to the count inclusive.
    		for( int i=1; i<=iResourcePatternCount; i++) {
    			resourcePatternStr = xml.getValue( baseXpath + "[" + i + "]/text()" ); 
    			
    			PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
    			Resource []resources = resolver.getResources(resourcePatternStr);
    		
    			ValidatorFileInfo info = null;
    			String changeStatus = null; 
    			for( Resource resource : resources ) {
    				// When this returns CHANGE it has already removed the stale entry, so the put
    				// below replaces it instead of adding a second entry for the same path.
    				changeStatus  = getResourceFileStatus( resource.getURI().toString(), resource.lastModified() );
    				
   					// 변경중이거나 신규인 경우 
   					if( changeStatus.equals(ValidatorManager.NEW) || changeStatus.equals(ValidatorManager.CHANGE) ) {
   						
   						info = new ValidatorFileInfo();
   						info.setFilePath( resource.getURI().toString() );
   						info.setLastModify( resource.lastModified() );
   						// For example, a.xml cached with time 100 and now at 200 gives CHANGE, is
   						// stored with 200 and sets isChange. The next scan with time 200 then
   						// gives NOCHANGE.
   						hm.put(info, resource);
   						isChange = true;
   					}	
    			}
    		}
    		
    		// DELETED. context에서 resource 파일이 삭제된 경우
    		boolean bDel = true;
    		// Each cached path is checked against a fresh resolution of every pattern. An entry
    		// whose path matches no resolved resource has been taken out of the configuration or
    		// deleted.
    		Set set = hm.keySet(); 
			Iterator itr = set.iterator();
			while (itr.hasNext()){
		    	ValidatorFileInfo info = (ValidatorFileInfo)itr.next();
		    	boolean bDelCur = true;
		    	for( int i=1; i<=iResourcePatternCount; i++) {
	    			resourcePatternStr = xml.getValue( baseXpath + "[" + i + "]/text()" ); 
	    			PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
	    			Resource []resources = resolver.getResources(resourcePatternStr);
	    			for( Resource resource : resources ) {
	    				if( resource.getURI().toString().equals(info.getFilePath()) == true ) {
	    					bDelCur = false;
	    					bDel = false;
	    				}
	    			}
	    		}
		    	// The iterator's remove is used so the map can shrink safely while it is being
		    	// iterated.
		    	if( bDelCur == true ) {
		    		itr.remove();
		    		isChange = true;
		    	}
			}
    		// bDel is still true when no cached entry matched any resolved resource, including
    		// when the map is empty. In that case a change is reported even if nothing was added.
    		if( bDel == true ) {
    			isChange = true;
    		}
    		
		} catch (Exception e) {
			throw e;
		}
    	return isChange;
    }
    
    
    /**
     * 해당 파일의 변경 사항 반환
     * 
     * @param path
     * @param lastModified
     * @return
     */
    public String getResourceFileStatus(String path, long lastModified ) {
    	// The path is compared only against cached entries. The time decides between NOCHANGE and
    	// CHANGE.
    	String status = "";
    	
    	Set set = hm.keySet(); 
		Iterator itr = set.iterator();
		
		while (itr.hasNext()){
	    	ValidatorFileInfo info = (ValidatorFileInfo)itr.next();
	    	if( path.equals( info.getFilePath() ) ) {
	    		if( lastModified == info.getLastModify() ) {
	    			// 동일( 변경사항 없음 )
	    			status = ValidatorManager.NOCHANGE;
	    		}else {
	    			// 파일 변경
	    			status = ValidatorManager.CHANGE;
	    			// The stale entry is dropped so the caller can store the newer timestamp under
	    			// the same path.
	    			itr.remove();
	    		}
	    		return status;
	    	}
		}
    	
		// NEW is reached only when no cached entry has this path.
		status = ValidatorManager.NEW;
    	
    	return status;
    }
    
    /**
     * resource 반환
     * 
     * @return
     */
    public Resource[] getResources() {
		// The array is filled in the map's iteration order, which HashMap does not fix, so callers
		// should not rely on position.
		Resource[] resources = new Resource[hm.size()];
		
		Set set = hm.entrySet(); 
		Iterator itr = set.iterator();
		int i = 0;
		while (itr.hasNext()){
			Map.Entry entry = (Map.Entry)itr.next();
			resources[i] = (Resource)entry.getValue();
			i++;
		}
		
		return resources;
	}
    
}
