package com.syvitec.elfw.system;

/**
 * 시스템 정보
 */
public class SystemInfo {

	/**
	 * JVM 이 사용할 수 있는 CPU 수.
	 */
	public static int getCPUNumber() {
		// The count can change while the JVM runs.
		return Runtime.getRuntime().availableProcessors();
	}
}
