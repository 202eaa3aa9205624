package com.syvitec.elfw.ibatis;

/**
 * SqlMapClientRefreshable
 */
public interface SqlMapClientRefreshable {
	/**
	 * refresh
	 * @throws Exception ex
	 */
	void refresh() throws Exception;

    /**
     * @param checkInterval check interval
     */
	void setCheckInterval(int checkInterval);
}
