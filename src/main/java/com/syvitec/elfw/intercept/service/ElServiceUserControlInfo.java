package com.syvitec.elfw.intercept.service;

import java.io.Serializable;

/**
 * Control information registered for one service, loaded by an ElServiceUserControlAdapter and
 * handed back to its control method.
 * <p>
 * It holds nothing itself; an adapter defines its own subclass, such as
 * DefaultElServiceUserControlInfo, with the fields it checks.
 */
@SuppressWarnings("serial")
public class ElServiceUserControlInfo implements Serializable {

}
