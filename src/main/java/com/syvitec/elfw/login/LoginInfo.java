package com.syvitec.elfw.login;

/**
 * Result of a login or logout made by a LoginAdapter.
 * <p>
 * LoginProcessor stores or removes the session only when suc is true.
 */
public class LoginInfo
{
    /** true when the login or logout succeeded; false until set. */
    private boolean suc;

    public boolean isSuc()
    {
	return suc;
    }

    /**
     * Leaving it unset reads as a failure, and the session stays as it was.
     */
    public void setSuc(boolean suc)
    {
	this.suc = suc;
    }
}
