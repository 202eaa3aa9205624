/*
 * Startup license check that reads a classpath license resource, RSA-decrypts it and splits it
 * into colon-separated lines. Depending on the host value it takes one of three paths: a "Test"
 * local-development path, a "_Kuber_" namespace and millicore path, or an exact hostname and
 * CPU-count path. Mismatches and parse or decrypt failures print a message and call
 * System.exit(-1). Expiry does not exit; it sets licenseExpired, and otherwise licenseValid is
 * set. isB and isE expose these flags and return false if load has not run.
 */
package com.syvitec.elfw.core;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ProductConstants;
import com.syvitec.elfw.cloud.kuber.KuberChecker;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.security.RSAUtil;
import com.syvitec.elfw.system.SystemInfo;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.DateUtil;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

public class ElUsedDefaultLoad {

	private static boolean licenseValid = false;
	private static boolean licenseExpired = false;
	/**
	 * Read from a system property; only "true" (any case) makes the generic catch print the stack
	 * trace.
	 */
	private static String licenseCheckMode =null;
	public static void load() {
		
		licenseCheckMode = System.getProperty("syvitec.server.lchk");
		if(licenseCheckMode==null || licenseCheckMode.isEmpty()){
			licenseCheckMode = "false";
		}
		
		try {
			
			String licenseText = FileUtil.getClassLoaderRead(".elLicense");
			
			// Drops the final character before decrypting. An empty resource makes substring
			// throw, which the generic catch turns into an exit.
			licenseText = licenseText.substring(0, licenseText.length()-1);
			RSAUtil rsa = new RSAUtil();
			String deStr = rsa.de(licenseText);
			
			String[] stArr = deStr.split("\n");
			String arr1 = stArr[0];
			String arr2 = stArr[1];
			String hName = arr1.split(":")[1];

			String time = arr2.split(":")[1];
			long exTime = Long.parseLong(time);

			String hostName = CommUtil.getHostName();
			int iCurCpuNum = SystemInfo.getCPUNumber();
			
			int iCurSumCpu = 0;
			int iCpuLience = 0;
			String namespace = "";
			
			if (!hName.equals("Test")) {
				
				String arr3 = stArr[2];
				String cpu = arr3.split(":")[1].trim();
				iCpuLience = Integer.parseInt(cpu);
				
				if (hName.equals("_Kuber_")) {
				
					if(stArr.length>4) {
						String productId = stArr[4];
						chkId(productId);
					}
					
					
					String arr4 = stArr[3];
					namespace = arr4.split(":")[1].trim();
					
					KuberChecker kc = new KuberChecker(namespace);
					boolean bCheckNs = kc.checkNamespace();
					
					if (!bCheckNs) {
						System.out.println("NameSpace information is incorrect.[" + namespace + "]");
						System.exit(-1);
					}
					
					iCurSumCpu = kc.getSumCpuRunningNum();
					
					// The license counts whole CPUs while the cluster sum is in millicores. For
					// example, 4 licensed CPUs allow 4000m, so a sum of 4200m exits.
					if (iCurSumCpu > iCpuLience * 1000) {
						System.out.println("The number of CPUs in the license has been exceeded. [Number of Licensed CPUs:" + iCpuLience * 1000 + "m / Current Sum:" + iCurSumCpu + "m]");
						System.exit(-1);
					}
					
				}else {
					
					if(stArr.length>3) {
						String productId = stArr[3];
						String propId = chkId(productId);
						if("iis012".equals(propId)) {
							String productType = stArr[4];
							chkType(productType);
						}
					}


					// Exact, case-sensitive match against the current host name.
					boolean flag = hName.equals(hostName);
					
					if (!flag) {
						System.out.println("Host information is incorrect.[License HostName:" + hName + " / Current HostName:" + hostName + "]");
						System.exit(-1);
					}

					// Only more CPUs than licensed fails; fewer is accepted.
					if (iCurCpuNum > iCpuLience) {
						System.out.println("It does not match the number of CPUs in the license. [License CPU number:" + cpu + " / Current CPU number" + iCurCpuNum + "]");
						System.exit(-1);
					}
					
				}
				
			} else {
				if(ElConfig.isLocalDevMode()) {
					if(stArr.length >= 3) {
						
						String arr33 = stArr[2];
						String ipAdress = arr33.split(":")[1];
						boolean flag = Pattern.matches(ipAdress, CommUtil.getLocalServerIp());
						if (!flag) {
							System.out.println("Local IP band is invalid.");
							System.exit(-1);
						}
					}
				}else {
					System.out.println("The local development license can only operate in local mode.");
					System.exit(-1);
				}
				// Test licenses always set the product type to "all".
				ProductConstants.productType = "all";
			}

			long loCurrent = System.currentTimeMillis();
			// An expired license is flagged but not rejected, and the banner below still prints.
			if (exTime < loCurrent) {
				System.out.println("- License expiration date has passed.[" + DateUtil.getPutDate(exTime, "yyyy/MM/dd HH:mm:ss") + "]");
				licenseExpired=true;
			}else{
				licenseValid= true;
			}
			
			System.out.println("===================== Syvitec FrameWork License Info =========================");
			System.out.println("- Host Name : " + hName);
			System.out.println("- Expired Date : " + DateUtil.getPutDate(exTime, "yyyy/MM/dd HH:mm:ss"));
			if (!hName.equals("Test")) {
				if (hName.equals("_Kuber_")) {
					System.out.println("- NameSpace : " + namespace);
					System.out.println("- Cpu Number : " + iCurSumCpu + "m / "+ iCpuLience * 1000 + "m");
				}else {
					System.out.println("- Number of licensed CPUs: " + iCpuLience + " / Current number of CPUs:" + iCurCpuNum);	
				}
				
			}
			System.out.println("===================== Syvitec FrameWork License Info =========================");

		} catch (FileNotFoundException e) {
			System.out.println("License file does not exist.");
			AppLog.debug("License file does not exist.");
			System.exit(-1);
		} catch (IOException ie) {
			System.out.println("License information is incorrect - IOException");
			AppLog.debug("License information is incorrect - IOException");
			System.exit(-1);
		} catch (Exception e) {
			System.out.println("License information is incorrect");
			AppLog.debug("License information is incorrect");
			if("true".equalsIgnoreCase(licenseCheckMode)) {
				e.printStackTrace();
			}
			System.exit(-1);
		}
	}
	
	/**
	 * Takes the trimmed value after the first colon. An empty value returns null without checking,
	 * and any other value must equal PRODUCT_ID from PropUtil or the process exits.
	 */
	private static String chkId(String productStr) {

		String productId = StringUtil.split(productStr,":")[1].trim();
		
		if (productId==null || "".equals(productId)) {
			return null;
		}else {
			
			String propId = PropUtil.getMessage("PRODUCT_ID");
			if ( propId==null || "".equals(propId) || !propId.equals(productId)) {
				System.out.println("PRODUCT_ID is incorrect. [License PRODUCT_ID:" + productId + " / Current PRODUCT_ID:" +  propId +  "]");
				System.exit(-1);
			}
			
		}
		return productId;
	}
	
	private static void chkType(String typeStr) {
		// For example, "TYPE: Std" gives "std"; a blank value exits.
		String productType = StringUtil.split(typeStr,":")[1].trim().toLowerCase();
		if (StringUtils.hasText(productType)) {
			ProductConstants.productType = productType;
		}else {
			System.out.println("PRODUCT_TYPE is incorrect. [License PRODUCT_TYPE:" + productType);
			System.exit(-1);
		}
	}
	
	/**
	 * True only after load found an unexpired license.
	 */
	public static boolean isB() {
		return licenseValid;
	}
	
	
	public static boolean isE() {
		return licenseExpired;
	}
	
	/**
	 * Prints the CPU count the host reports, for comparison with the license's CPU line.
	 */
	public static void main(String[] args) throws Exception {
		
		int iCpuNum = SystemInfo.getCPUNumber();
		System.out.println(iCpuNum);

	}
}
