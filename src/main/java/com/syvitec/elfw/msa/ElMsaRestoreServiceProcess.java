/*
 * For each remote service entry in a header's MSA info that names a restore service, calls
 * ElMsaInvokeServiceUtil with that entry's gateway URL, app id, input, headers and encoding.
 */
package com.syvitec.elfw.msa;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.log.AppLog;

import java.util.List;

public class ElMsaRestoreServiceProcess {
	
	public void process(ElHeader elHeader) {
		// A null header, MSA info or list, or an empty list, makes no call.
		if(elHeader != null) {
			ElMsaInfo msaInfo = elHeader.getMsaInfo();
			if(msaInfo != null) {
				List<ElMsaServiceInfo> alMsaServiceInfo = msaInfo.getRemoteServiceInfoList();
				if(alMsaServiceInfo != null && alMsaServiceInfo.size() > 0) {
					for (ElMsaServiceInfo remoteSvcInfo : alMsaServiceInfo) {
						// 1. Rest Service Call
						callRestoreService(remoteSvcInfo);
					}
				}
			}
		}
	}
	
	private void callRestoreService(ElMsaServiceInfo remoteSvcInfo) {
		// Exceptions are logged and swallowed, so one failing restore call does not stop the loop
		// over the remaining entries.
		try {
			// Entries with a null or empty restore id are only logged at debug level and skipped.
			if(remoteSvcInfo.getRestoreServiceId() == null || "".equals(remoteSvcInfo.getRestoreServiceId())) {
				AppLog.debug("- RestoreServiceID Not Set :::::: " + remoteSvcInfo.toString());
				return;
			}
			
			ElMsaInvokeServiceUtil.callRestoreService(
					remoteSvcInfo.getGatewayUrl(), remoteSvcInfo.getAppId(), remoteSvcInfo.getRestoreServiceId()
					, remoteSvcInfo.getInputJson(), remoteSvcInfo.getHeaders(), remoteSvcInfo.getEncode()
					);
		} catch(Exception ex) {
			// 중대 오류
			AppLog.error("ERROR callService", ex);
		}
	}

}
