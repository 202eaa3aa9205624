package com.syvitec.elfw.adapter;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.cache.LRUCache;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Constructor;
import java.util.Map;

/**************************************************************************
 * Class Name : [AdapterManager]
 * Program Summary : [Adapter Manager.]
 **************************************************************************/

public class AdapterManager {
	/**
	 * This is a lazy singleton guarded by the synchronized getInstance. The cache size is read
	 * from ElConfig only once, on first use.
	 */
	private static AdapterManager instance = null;
	private final LRUCache<String, Adapter> lrucache;

	// Constructor.
	private AdapterManager() {
		lrucache = new LRUCache<String, Adapter>(getCacheMaxSize());
	}

	/**
	 * AdapterManager Instance 생성및 get.
	 * 
	 * @return AdapterManager
	 */
	public static synchronized AdapterManager getInstance() {
		// Without the method-level lock, two concurrent first calls could build two managers with
		// separate caches.
		if (instance == null) {
			instance = new AdapterManager();
		}
		return instance;
	}

	/**
	 * EL Config에서 adapter cache max size를 가져온다.
	 * 
	 * @return int cache max size
	 */
	private static int getCacheMaxSize() {
		return ElConfig.getAdapterClassCacheSize();
	}

	/**
	 * cache를 clear한다.
	 */
	public void clearCache() {
		// lrucache is final and set in the constructor, so this null check never fails.
		if (lrucache != null) {
			lrucache.clear();
		}
	}

	/**
	 * cache에서 key에 해당하는 객체를 삭제한다.
	 * 
	 * @param className
	 *            key
	 */
	public void removeCache(String className) {
		if (lrucache != null) {
			lrucache.remove(className);
		}
	}

	/**
	 * Adapter Class를 Loading한다.
	 * 
	 * @param className
	 * @param adapterInfoMap
	 * @return Adapter
	 * @throws AdapterException
	 */
	public Adapter loadAdapterClass(String className, Map<String, Object> adapterInfoMap) throws AdapterException {
		Object obj = null;
		Class<?> adapterClass;

		try {
			// Adapter 객체를 생성한다.
			adapterClass = ElBeanUtils.getClass(className);
			// Adapter classes must declare a public constructor taking a single Map. Otherwise
			// getConstructor throws, and the failure is wrapped as AdapterException.
			Constructor<?> constructor = adapterClass.getConstructor(Map.class);
			obj = constructor.newInstance(adapterInfoMap);
			// A class that loads but does not extend Adapter is rejected with ERROR.ADAPTER.002,
			// not the generic error.
			if (!(obj instanceof Adapter)) {
				throw new AdapterException(CommUtil.getMsgPropValue("ERROR.ADAPTER.002"));
			}
			return (Adapter) obj;
		} catch (Exception e) {
			// Framework exceptions are rethrown unchanged, so their message keys survive. Only
			// other failures are logged and wrapped.
			if (e instanceof AdapterException) {
				throw (AdapterException) e;
			} else if (e instanceof ElException) {
				throw (ElException) e;
			} else if (e instanceof UserException) {
				throw (UserException) e;
			} else {
				AppLog.error(CommUtil.getMsgPropValue("ERROR.ADAPTER.001"), e);
				throw new AdapterException(e);
			}
		}
	}

	/**
	 * Adapter Class를 얻어온다.
	 * 
	 * @param className
	 * @param adapterInfoMap
	 * @return Adapter
	 */
	public Adapter getAdapter(String className, Map<String, Object> adapterInfoMap) {
		Adapter adapter = null;

		// The cache is keyed by class name only. A later call with a different adapterInfoMap gets
		// the cached instance built with the first map.
		adapter = lrucache.get(className);

		// Check-then-put is not atomic. Concurrent misses may each construct an adapter, and the
		// last put wins.
		if (adapter == null) { // cache에 Adapter가 없으면 로딩한다.
			adapter = loadAdapterClass(className, adapterInfoMap);
			if (adapter != null) {
				lrucache.put(className, adapter); // cache에 추가한다.
			}
		}
		return adapter;
	}
}
