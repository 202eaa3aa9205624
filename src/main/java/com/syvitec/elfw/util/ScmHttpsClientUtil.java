/*
 * Sends a form-encoded POST over HTTPS and prints the reply. main uses it to send a compile
 * registration request for an application and source path. sendHttpsPost writes the encoded body,
 * reads the reply until the stream ends, and closes the connection in finally, turning every
 * failure into an IOException.
 */
package com.syvitec.elfw.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class ScmHttpsClientUtil {
	public static void sendHttpsPost(String stUrl, HashMap<String, String> param) throws IOException{
		StringBuffer postDataBuilder = new StringBuffer();
        HttpsURLConnection conn = null;
        OutputStream out = null;
        try {
            // Keys appear in HashMap iteration order and are sent as they are, while values are
            // URL-encoded in UTF-8; a null value makes the encoder throw.
            if (param != null) {
                Set keyset = param.keySet();
                Object[] hashkeys = keyset.toArray();
                for (int i = 0; i < hashkeys.length; i++) {
                    String key = (String) hashkeys[i];
                    String value = param.get(key);
                    if (i != 0) {
                        postDataBuilder.append("&");
                    }
                    postDataBuilder.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                }
            }
            byte[] postData = postDataBuilder.toString().getBytes("UTF8");

            URL url = new URL(stUrl);
            // An http URL yields a connection that is not an HttpsURLConnection, so this cast
            // fails and the catch reports it as an IOException.
            conn = (HttpsURLConnection) url.openConnection();

            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // 요청시 form type을 x-www-form-urlencoded로 변환하지 않은 경우
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", Integer.toString(postData.length));

            out = conn.getOutputStream();
            out.write(postData);

            StringBuffer sb = new StringBuffer();
            InputStream input = conn.getInputStream();
            byte[] b = new byte[64000];
            int len;
            // The loop stops when read returns 0 or -1, and each chunk is decoded with the
            // platform default charset.
            while ((len = input.read(b, 0, b.length)) > 0) {
                sb.append(new String(b, 0, len));
            }
            input.close();
            System.out.println(sb.toString());
        } catch (Exception e) {
        	System.out.println("[ERROR]-[CommUtil.getPostUrlResponseData]" + e.toString());
            e.printStackTrace();
            // Keeps an IOException as it is; any other exception becomes the cause of a new one.
            throw (e instanceof IOException) ? (IOException) e : new IOException(e);
        } finally {
            // Close errors are swallowed, including those from a null out or conn when the failure
            // came early, so the first exception survives.
            try {
                out.close();
            } catch (Exception e) {
            }
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
	}
	
	public static void main(String[] args) throws IOException {
		
		if (args == null || (args.length != 5 && args.length != 6)) {
			System.out.println("* Five arguments are required.");
			System.out.println(" - 1 st : IP or hostname of ElAdmin");
			System.out.println(" - 2 st : Port of ElAdmin");
			System.out.println(" - 3 st : Contest name of ElAdmin => ElAdmin");
			System.out.println(" - 4 st : AppId to deploy");
			System.out.println(" - 5 st : Source Path to be distributed");
			System.out.println(" - 6 st : Whether to include compilation: Y/N -> Default: Y");
			System.exit(-1);
		}

		String elAdminHostName = args[0];
		String elAdminHostPort = args[1];
		String elAdminContextName = args[2];
		String deployAppId = args[3];
		String deploySrcPath = args[4];
		String compileYn = null;
		
		if (args.length == 6) {
			compileYn = args[5];
		}

		String url = "https://"+elAdminHostName+":"+elAdminHostPort+"/"+elAdminContextName+"/devsvr/devsvrCompileRegist.do";
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("data", "{}");
		hm.put("appId", deployAppId);
		hm.put("srcPath", deploySrcPath);
		// compileYn is added only when a sixth argument exists.
		if (compileYn != null) {
			hm.put("compileYn", compileYn);
		}
		sendHttpsPost(url, hm);		
	}
}
