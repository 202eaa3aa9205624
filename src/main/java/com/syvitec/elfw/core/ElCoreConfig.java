/*
 * Runs the framework's startup configuration. It fills in the server id, starts application
 * logging and ElFactory, then loads each metadata manager in a fixed sequence and finally sets a
 * static flag read by isConfigProcessEnd. coreBatchConfigProcess is a reduced variant for
 * batch-only programs that loads only system properties and sets the same flag.
 */
package com.syvitec.elfw.core;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.intercept.service.ElServiceUserControlManager;
import com.syvitec.elfw.intercept.validator.ValidatorManager;
import com.syvitec.elfw.log.ApplicationLogManager;
import com.syvitec.elfw.meta.ElMenuGroupManager;
import com.syvitec.elfw.meta.ElSvcAuthManager;
import com.syvitec.elfw.meta.ElSvcCtrManager;
import com.syvitec.elfw.meta.ElSvcManager;
import com.syvitec.elfw.meta.ElSysPropManager;
import com.syvitec.elfw.meta.ElUserGroupManager;
import com.syvitec.elfw.util.CommUtil;

public class ElCoreConfig {
	/**
	 * Set only as the last step of either process, so it stays false if any load throws; nothing
	 * resets it.
	 */
	private static boolean configProcessEnd = false;
	
	public static void coreConfigProcess() {
		// Server ID 설정
		String serverId = System.getProperty("syvitec.server.id");
		// An existing syvitec.server.id property is kept; otherwise the host name is stored there,
		// so later code reads a single value.
		if (serverId == null || "".equals(serverId)) {
			serverId = CommUtil.getHostName();
			System.setProperty("syvitec.server.id", serverId);
		}
		
		//ApplicationLog 생성 부분.
		ApplicationLogManager.init();
		System.out.println("##### El Initiator Start #####");
		
		//ElFactory Init
		ElFactory.init();
		System.out.println(" - ApplicationLogManager Load");
		
		//Bean Validate Load
		if ("DEV".equals(ElConfig.getServerMode())) {
			try {
				ValidatorManager.getInstance().loadValidator();
			} catch (Exception e) {
				throw new ElException(e);
			}
		}
		
		// The managers load one after another; an exception from any of them leaves the rest
		// unloaded and the flag false.
		ElSysPropManager.getInstance().load();
		System.out.println(" - ElSysPropManager Load");
		
		ElSvcAuthManager.getInstance().load();
		System.out.println(" - ElSvcAuthManager Load");
		
		ElSvcCtrManager.getInstance().load();
		System.out.println(" - ElSvcCtrManager Load");
		
		ElSvcManager.getInstance().load();
		System.out.println(" - ElSvcManager Load");
		
		ElUserGroupManager.getInstance().load();
		System.out.println(" - ElUserGroupManager Load");
		
		ElServiceUserControlManager.getInstance().load();
		System.out.println(" - ElServiceUserControlManager Load");
		
		ElMenuGroupManager.getInstance().load();
		System.out.println(" - ElMenuGroupManager Load");
		
		System.out.println("##### El Initiator End #####");
		configProcessEnd = true;
	}
	
	/**
	 * coreConfigProcess() 메소드 실행완료 여부 확인
	 * @return 실행완료시 true, 미실행시 false
	 */
	public static boolean isConfigProcessEnd() {
		return configProcessEnd;
	}
	
	/**
	 * Batch작업만 필요한 프로그램을 위한 coreConfigProcess (Controller,Service 관련 내용 미실행함)
	 */
	public static void coreBatchConfigProcess() {
		
		//ApplicationLog 생성 부분.
		ApplicationLogManager.init();
		System.out.println("##### El Initiator Start #####");
		
		//ElFactory Init
		ElFactory.init();
		System.out.println(" - ApplicationLogManager Load");
		
		// Unlike coreConfigProcess, this sets no server id and loads no validator or service
		// managers.
		ElSysPropManager.getInstance().load();
		System.out.println(" - ElSysPropManager Load");
		
		System.out.println("##### El Initiator End #####");
		configProcessEnd = true;
	}
}
