/*
 * Holds the headers and raw request bytes of one controller call in a per-thread slot that
 * setCurrent fills and getCurrent reads anywhere on that thread.
 */
package com.syvitec.elfw.core;

public class ControllerInvocationContext {
	private static ThreadLocal<ControllerInvocationContext> current = new ThreadLocal<ControllerInvocationContext>(); 
	private ElHeader elHeader;
	private UserHeader userHeader;
	private CoreHeader coreHeader;
	/**
	 * The same array reference is stored and returned, so a caller's changes to it are seen by
	 * every later reader.
	 */
	private byte[] data;
	
	
	public static ControllerInvocationContext getCurrent() {
		return current.get();
	}
	
	public static void setCurrent(ControllerInvocationContext context) {
		current.set(context);
		
	}
	
	/**
	 * Removing the binding keeps a reused thread from exposing a previous call's headers and data.
	 */
	public static void clear() {
		if(current != null){
			current.remove();
		}
	}

	public ElHeader getElHeader() {
		return elHeader;
	}

	public void setElHeader(ElHeader elHeader) {
		this.elHeader = elHeader;
	}

	public UserHeader getUserHeader() {
		return userHeader;
	}

	public void setUserHeader(UserHeader userHeader) {
		this.userHeader = userHeader;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public CoreHeader getCoreHeader() {
		return coreHeader;
	}

	public void setCoreHeader(CoreHeader coreHeader) {
		this.coreHeader = coreHeader;
	}

}
