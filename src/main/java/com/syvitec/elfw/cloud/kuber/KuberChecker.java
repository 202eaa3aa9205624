/*
 * Checks a pod's Kubernetes environment against a licensed namespace. checkNamespace compares the
 * namespace given to the constructor with the pod's service-account namespace file.
 * getSumCpuRunningNum lists that namespace's pods through the API server and adds up, in
 * millicores, the CPU limits of Running pods whose JAVA_OPTS holds the server-id option.
 * callApiServer sends the authenticated GET using trust managers from getTrustManagers, which try
 * the cluster CA file first and then the JVM defaults.
 */
package com.syvitec.elfw.cloud.kuber;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.PropUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** 
 * Description : Kubernetes Namespace Checker
 *
 */
public class KuberChecker  {
	/**
	 * Used both as the expected value in checkNamespace and as a path segment of the pods URL;
	 * null makes checkNamespace return false through its catch.
	 */
	private String licenseNamespace = null;

	public KuberChecker(String licenseNamespace) {
		super();
		this.licenseNamespace = licenseNamespace;
	}

	//라이센스 Namespace 확인
    public boolean checkNamespace() {
    	// Stays false unless the namespaces match; a read failure, or empty content that makes
    	// substring throw, is swallowed and also gives false.
    	boolean bre = false;
    	String fileName = "/var/run/secrets/kubernetes.io/serviceaccount/namespace";
    	
    	String curNamespace = "";
    	try {
    		curNamespace = FileUtil.read(fileName);
    		// Drops the last character read, so a file holding the namespace plus a trailing
    		// newline compares as the bare namespace.
    		curNamespace = curNamespace.substring(0, curNamespace.length() - 1);
    		
    		if(licenseNamespace.equals(curNamespace)){
    			bre = true;
    		} else {
	    		System.out.println("- curNamespace:[" + curNamespace + "]");
    		}
    	}catch(Exception e) {
    	}
    	
    	return bre;
    }
    

	//Kubernetes Pods 중 JAVA_OPTS 환경변수가 정의된 pod만 체크하여 ProWorks의 Running중 Cpu 값을 합함.
	public int getSumCpuRunningNum() throws Exception {
		// Each setting is resolved in order: ElConfig, then PropUtil when null or empty, and for
		// the token finally the service-account token file; an empty token file makes substring
		// throw out of this method.
		String apiUrl = ElConfig.getValue("PAAS_INFO_HTTP_URL", null);
		String sslToken = ElConfig.getValue("PAAS_SSL_TOKEN", null);
		
		if(apiUrl == null || "".equals(apiUrl)) apiUrl = PropUtil.getMessage("PAAS_INFO_HTTP_URL");
		if(sslToken == null || "".equals(sslToken)) sslToken = PropUtil.getMessage("PAAS_SSL_TOKEN");
		if(sslToken == null || "".equals(sslToken)){
	    	sslToken = FileUtil.read("/var/run/secrets/kubernetes.io/serviceaccount/token");
	    	sslToken = sslToken.substring(0, sslToken.length() - 1);
		}
		
		// For example, base URL X with namespace syvitec-proworks becomes X/syvitec-proworks/pods.
		apiUrl += "/" + licenseNamespace + "/pods";
		
		int iSumCpu = 0;
		String json = null;
		try{
			// Only FileNotFoundException maps to -1; any other exception from the call propagates
			// out of the method.
			json = callApiServer(apiUrl, sslToken);
		} catch(FileNotFoundException ffe) {
			System.out.println("ERROR1:" + ffe.toString());
			ffe.getStackTrace();
			return -1;
		}
		
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			JsonNode paramsNode = objectMapper.readTree(json);
			JsonNode itemNode = paramsNode.get("items");
			// findValues searches every depth under items, and the three lists are paired by
			// index, so the i-th metadata, spec and status are treated as one pod.
			List<JsonNode> alMeta = itemNode.findValues("metadata");
			List<JsonNode> alSpec = itemNode.findValues("spec");
			List<JsonNode> alStatus = itemNode.findValues("status");
			
			for(int i=0; i<alMeta.size(); i++) {
				JsonNode metaJsonNode = alMeta.get(i);
				JsonNode specJsonNode = alSpec.get(i);
				JsonNode statusJsonNode = alStatus.get(i);
				
				String podName = metaJsonNode.get("name").asText();
				String status = statusJsonNode.get("phase").asText();
				
				//containers json으로 부터 resources/limits/cpu값 구하기
				String cpu = "";
				JsonNode containersJsonNode = specJsonNode.get("containers");
				
				//jvmOption값에 '-Dinswave.server.id=' 문자열이 있으면 ProWorks의 컨테이너로 간주함.
				boolean bProWorksPod = false;
				String jvmOption = "";
				
				if(containersJsonNode != null) {
					// findValue returns the first match in depth-first order, so these values come
					// from the first container that has them.
					JsonNode resouceJsonNode = containersJsonNode.findValue("resources");
					
					if(resouceJsonNode != null) {
						JsonNode limitsJsonNode = resouceJsonNode.findValue("limits");
						if(limitsJsonNode != null) {
							//limits/cpu값을 가져옴.
							JsonNode cpuJsonNode = resouceJsonNode.findValue("cpu");
							if(cpuJsonNode != null) cpu = cpuJsonNode.asText();
						}
					}
					
					// Only the first env array and its first name are checked; the pod qualifies
					// when that name is JAVA_OPTS, in any case, and the first value found contains
					// the server-id option.
					JsonNode envJsonNode = containersJsonNode.findValue("env");
					if(envJsonNode != null) {
						JsonNode envNameNode = envJsonNode.findValue("name");
						if(envNameNode != null) {
							String envName = envNameNode.asText();
							if("JAVA_OPTS".equalsIgnoreCase(envName)) {
								JsonNode envValueNode = envJsonNode.findValue("value");
								String envValue = envValueNode.asText();
								
								jvmOption = envValue;
								if(envValue != null) {
									int iSearch = envValue.indexOf("-Dinswave.server.id=");
									if(iSearch != -1) bProWorksPod = true;
								}
							}
						}
					}
				}
				
				// Pods that are not Running or fail the JAVA_OPTS test add nothing but are still
				// logged below.
				if("Running".equalsIgnoreCase(status) && bProWorksPod){
					int iCurrentCpu = 0;
					
					// Converts to millicores: "500m" gives 500, "2" becomes "2000" and gives 2000,
					// and a missing cpu counts as 2000; text parseInt rejects makes the method
					// return -2.
					if(cpu != null && !"".equals(cpu)) {
						int iSearch1 = cpu.indexOf("m");
						int iSearch2 = cpu.indexOf("M");
						
						if(iSearch1 == -1 && iSearch2 == -1){ //단위가 없으면 코어 단위로 간주.
							cpu = cpu.trim();
							cpu = cpu + "000"; //Ex)2 => 2000으로 변환해 연산 수행.
						}else{
							cpu = cpu.replace("m", "");
							cpu = cpu.replace("M", "");
						}
						
						iCurrentCpu = Integer.parseInt(cpu);
					} else {
						iCurrentCpu = 2*1000; //cpu설정이 안되어진경우 2코어(2000밀리c)로 간주.
					}
					
					iSumCpu += iCurrentCpu;
				}
				
				System.out.println("[podName:" + podName + "]=>[" + status + "][cpu:" + cpu + "][jvmOption:" + jvmOption + "]");
			}
			
		} catch(Exception e) {
			// -2 covers any parse or summing failure, so callers never receive a partial sum.
			System.out.println("ERROR2:" + e.toString());
			e.getStackTrace();
			return -2;
		}
		
		return iSumCpu;
	}
	
    /**
     * Sends a GET with a bearer token and a JSON Accept header and returns the body with each line
     * ending in a newline; for http URLs the SSL factory is built but not applied.
     */
    public String callApiServer(String apiUrl, String sslToken) throws Exception {
    	StringBuffer sb = new StringBuffer();
    	
        // Api서버 인증서 검증 (클러스터 CA 및 JVM 기본 신뢰저장소)
        TrustManager[] trustManagers = getTrustManagers();
        // This system property is JVM-wide, so it is visible to all code in the process.
        System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");

        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustManagers, new SecureRandom());
       
        // Create connection
        URL url = new URL(apiUrl);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        if(conn instanceof HttpsURLConnection) {
        	((HttpsURLConnection)conn).setSSLSocketFactory(sc.getSocketFactory());
        }
        conn.setRequestProperty("Authorization", "Bearer " + sslToken);
        conn.setRequestProperty("Accept", "application/json");
        
        InputStreamReader in = new InputStreamReader((InputStream) conn.getContent());
        BufferedReader br = new BufferedReader(in);
        String line = null;
        while((line = br.readLine()) != null){
        	sb.append(line).append("\n");
        }
        br.close();
        in.close();
        
        conn.disconnect();
       
        return sb.toString();
    }

    /**
     * Without ca.crt, returns the JVM defaults; otherwise stores each certificate in that file in
     * an in-memory keystore as ca0, ca1, and so on, and wraps both sets in one manager.
     */
    private static TrustManager[] getTrustManagers() throws Exception {
    	TrustManagerFactory defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	defaultTmf.init((KeyStore) null);
    	File caFile = new File("/var/run/secrets/kubernetes.io/serviceaccount/ca.crt");
    	if(!caFile.isFile()) return defaultTmf.getTrustManagers();
    	
    	KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
    	ks.load(null, null);
    	CertificateFactory cf = CertificateFactory.getInstance("X.509");
    	InputStream is = new FileInputStream(caFile);
    	try {
    		int i = 0;
    		for(Certificate cert : cf.generateCertificates(is)) {
    			ks.setCertificateEntry("ca" + (i++), cert);
    		}
    	} finally {
    		is.close();
    	}
    	TrustManagerFactory caTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	caTmf.init(ks);
    	
    	final X509TrustManager caTm = getX509TrustManager(caTmf);
    	final X509TrustManager defTm = getX509TrustManager(defaultTmf);
    	return new TrustManager[] {
    			new X509TrustManager() {
    				public X509Certificate[] getAcceptedIssuers() {
    					X509Certificate[] a = caTm.getAcceptedIssuers();
    					X509Certificate[] b = defTm.getAcceptedIssuers();
    					X509Certificate[] all = new X509Certificate[a.length + b.length];
    					System.arraycopy(a, 0, all, 0, a.length);
    					System.arraycopy(b, 0, all, a.length, b.length);
    					return all;
    				}
    				// A chain rejected by the cluster CA gets a second check against the default
    				// store, and that check's exception is what the caller sees.
    				public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    					try {
    						caTm.checkServerTrusted(certs, authType);
    					} catch(CertificateException ce) {
    						defTm.checkServerTrusted(certs, authType);
    					}
    				}
    				public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    					defTm.checkClientTrusted(certs, authType);
    				}
    			}
    	};
    }
    
    /**
     * Returns the factory's first X509TrustManager; throws if it has none.
     */
    private static X509TrustManager getX509TrustManager(TrustManagerFactory tmf) {
    	for(TrustManager tm : tmf.getTrustManagers()) {
    		if(tm instanceof X509TrustManager) return (X509TrustManager) tm;
    	}
    	throw new IllegalStateException("No X509TrustManager available");
    }

    public static void main(String[] args) throws Exception {
    	// Prints the sum, or the -1 and -2 error codes.
    	KuberChecker tk = new KuberChecker("syvitec-proworks");
    	int iSumCpuNum = tk.getSumCpuRunningNum();
    	System.out.println("- Sum Running Cpu : " + iSumCpuNum);
    }
}
