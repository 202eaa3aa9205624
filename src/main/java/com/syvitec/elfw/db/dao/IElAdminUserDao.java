/*
 * Declares admin checks that validate an ID and password pair, or fetch the stored password for an
 * ID.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.exception.ElException;

public interface IElAdminUserDao {

    public boolean isAdminUser(String id, String password) throws ElException;
    
    public String getAdminPassForUser(final String id) throws ElException;
	
}
