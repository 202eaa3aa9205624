/*
 * Reads and replaces the headers held by the current ControllerInvocationContext. The getters
 * never return null: with no current context, or no header set on it, they return a fresh empty
 * header that is not stored back, so changes made to it are not kept. The setters need a current
 * context.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.CoreHeader;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;

public class ControllerContextUtil {
	public static UserHeader getUserHeader() {

		if (ControllerInvocationContext.getCurrent() != null
				&& ControllerInvocationContext.getCurrent()
						.getUserHeader() != null) {
			return ControllerInvocationContext.getCurrent().getUserHeader();
		} else {
			return new UserHeader();
		}
	}

	public static ElHeader getElHeader() {
		if (ControllerInvocationContext.getCurrent() != null
				&& ControllerInvocationContext.getCurrent().getElHeader() != null) {
			return ControllerInvocationContext.getCurrent().getElHeader();
		} else {
			return new ElHeader();
		}
	}

	public static CoreHeader getCoreHeader() {
		if (ControllerInvocationContext.getCurrent() != null
				&& ControllerInvocationContext.getCurrent()
						.getCoreHeader() != null) {
			return ControllerInvocationContext.getCurrent().getCoreHeader();
		} else {
			return new CoreHeader();
		}
	}

	/**
	 * Unlike the getters, this throws NullPointerException when no context is current.
	 */
	public static void setElHeader(ElHeader elHeader) {
		ControllerInvocationContext.getCurrent().setElHeader(elHeader);
	}

	public static void setUserHeader(UserHeader userHeader) {
		ControllerInvocationContext.getCurrent().setUserHeader(userHeader);
	}

	public static void setCoreHeader(CoreHeader coreHeader) {
		ControllerInvocationContext.getCurrent().setCoreHeader(coreHeader);
	}
}
