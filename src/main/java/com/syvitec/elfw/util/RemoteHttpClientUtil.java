/*
 * Runs a deploy round trip against a remote admin server over plain HTTP. main uploads every .java
 * file found under a source directory, posts a compile request, and then downloads a result
 * archive and unpacks it into that same directory. uploadFile and downloadFile share the static
 * map hm: the upload stores the server's last remotePath header under "srcPath", and downloadFile
 * sends that value back. The download therefore depends on an upload having run earlier in the
 * same JVM. main also puts its form fields into hm, so the compile request sends srcPath along
 * with data, appId and compileYn.
 */
package com.syvitec.elfw.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class RemoteHttpClientUtil {

	/**
	 * Holds form fields shared across calls; it is static and unsynchronized, and keys stay in it
	 * for the JVM's lifetime.
	 */
	private static HashMap<String, String> hm = new HashMap<String, String>();

	/**
	 * 소스 파일 목록을 반환 하는 메소드
	 * 
	 * @param deploySrcPath
	 * @param stringFileList
	 * @return
	 */
	public static ArrayList<String> getSrcList(String deploySrcPath, ArrayList<String> stringFileList) {

		File fDir = new File(deploySrcPath);
		// listFiles returns null when the path is not a directory or cannot be read, and the check
		// below then returns the list unchanged.
		File[] ff = fDir.listFiles();

		if (ff != null) {
			for (File f : ff) {
				if (f.isDirectory()) {
					// Recursion adds to the same list object, so the returned list is the caller's
					// list with every nested match appended.
					stringFileList = getSrcList(f.getAbsolutePath(), stringFileList);
				} else {
					// The match is case-sensitive, so a file named A.JAVA is not collected.
					if (f.getAbsolutePath().endsWith(".java")) {
						stringFileList.add(f.getAbsolutePath());
					}
				}
			}
		}

		return stringFileList;
	}

	/**
	 * 서버에서 결과 압축 파일을 받아 배포 경로에 풀고 압축 파일을 삭제하는 메소드
	 * 
	 * @param downUrl
	 * @param deploySrcPath
	 * @throws IOException
	 */

	@SuppressWarnings("resource")
	public static void downloadFile(String downUrl, String deploySrcPath) throws IOException {

		HttpResponse response = null;
		HttpClient client = HttpClientBuilder.create().build();

		// The value is null unless uploadFile has already stored a remotePath in hm.
		HttpUriRequest httpPost = RequestBuilder.post(downUrl).addParameter("srcPath", hm.get("srcPath")).build();

		response = client.execute(httpPost);

		String headerName = "fileName"; // 값을 받아오는 헤더 이름
		String fileName = response.getFirstHeader(headerName).getValue();
		// Rejects the server-supplied name before any file is opened; for example, "../x.zip"
		// resolves outside deploySrcPath and throws IOException.
		checkInDir(deploySrcPath, fileName);

		try (InputStream in = response.getEntity().getContent();
				FileOutputStream out = new FileOutputStream(deploySrcPath + "/" + fileName);) {

			byte[] buffer = new byte[64000];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}

		} catch (IOException e) {
			System.out.println("[ERROR]" + e.toString());
			e.printStackTrace();
			// Only copy failures are logged here; they are rethrown unchanged, so the unzip and
			// delete steps below are skipped.
			throw e;
		}

		Compress cmp = new Compress();
		cmp.unzip(new File(deploySrcPath + "/" + fileName));

		// Runs only after the unzip call returns, so the archive is removed only when the unzip
		// call completes without throwing.
		FileUtil.deleteFile(deploySrcPath + "/" + fileName);

	}

	private static void checkInDir(String dir, String name) throws IOException {
		File base = new File(dir + "/").getCanonicalFile();
		File target = new File(dir + "/" + name).getCanonicalFile();
		// Path.startsWith compares whole path elements, so "/dep2/x" does not count as inside
		// "/dep".
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("Invalid file name: " + name);
		}
	}

	/**
	 * 디렉토리 내부 소스 업로드(java) 하는 API
	 * 
	 * @param deploySrcPath
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static boolean uploadFile(String deploySrcPath, String uploadUrl) throws IOException {

		// The lower-cased OS name picks the path separator below and is also sent to the server
		// with each file.
		String osName = System.getProperty("os.name").toLowerCase();
		boolean uploadSuccess = true;
		HttpClient client = HttpClientBuilder.create().build();
		HttpResponse response = null;
		String remotePath = null;

		ArrayList<String> stringFileList = new ArrayList<>();
		stringFileList = RemoteHttpClientUtil.getSrcList(deploySrcPath, stringFileList);
		// A single UUID is sent with every file of this run.
		String uuid = UUID.randomUUID().toString();

		try {

			for (String info : stringFileList) {

				String srcPath = null;
				// srcPath is the parent directory of each file; for example, "/src/a/B.java" gives
				// "/src/a", and "C:\src\B.java" gives "C:\src".
				if (osName.contains("win")) {

					int index = info.lastIndexOf("\\");

					srcPath = info.substring(0, index);

				} else {

					int index = info.lastIndexOf("/");

					srcPath = info.substring(0, index);

				}

				File file = new File(info);

				MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
				entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

				entityBuilder.addBinaryBody("file", file, ContentType.DEFAULT_BINARY, file.getName());

				HttpEntity httpEntity = entityBuilder.build();

				HttpUriRequest httpPost = RequestBuilder.post(uploadUrl).addParameter("srcPath", srcPath)
						.addParameter("uuid", uuid).addParameter("osName", osName).setEntity(httpEntity).build();

				response = client.execute(httpPost);

				String headerName = "remotePath"; // 값을 받아오는 헤더 이름
				// This is overwritten on each upload, so only the last file's remotePath survives
				// the loop.
				remotePath = response.getFirstHeader(headerName).getValue();

				// A non-200 status marks the run as failed but does not stop the remaining
				// uploads.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					uploadSuccess = false;
				}
				// the answer is read to its end, so its connection goes back to the pool for the next upload
				EntityUtils.consume(response.getEntity());
			}

			// Runs only if the loop completes without throwing; with no .java files, it stores
			// null.
			hm.put("srcPath", remotePath);

		} catch (Exception e) {
			System.out.println("[ERROR]" + e.toString());
			e.printStackTrace();
			uploadSuccess = false;
		}

		return uploadSuccess;

	}

	/**
	 * HTTP URL에 Post 방식으로 Data를 전송하는 메소드
	 * 
	 * @param stUrl
	 * @param param
	 * @throws IOException
	 */
	public static void sendHttpPost(String stUrl, HashMap<String, String> param) throws IOException {

		StringBuffer postDataBuilder = new StringBuffer();
		HttpURLConnection conn = null;
		OutputStream out = null;

		try {
			if (param != null) {

				// Pairs follow HashMap iteration order, not insertion order.
				Set keyset = param.keySet();
				Object[] hashkeys = (Object[]) keyset.toArray();

				for (int i = 0; i < hashkeys.length; i++) {

					String key = (String) hashkeys[i];
					String value = (String) param.get(key);
					if (i != 0) {
						postDataBuilder.append("&");
					}
					// Each value is URL-encoded as UTF-8; for example, {"appId":"a b"} becomes
					// "appId=a+b".
					postDataBuilder.append(key + "=" + (value != null ? URLEncoder.encode(value, "UTF-8") : "UTF-8"));

				}

			}

			// Construct and send the request
			byte[] postData = postDataBuilder.toString().getBytes("UTF8");

			URL url = new URL(stUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Content-Length is the UTF-8 byte count, not the character count.
			conn.setRequestProperty("Content-Length", Integer.toString(postData.length));

			out = conn.getOutputStream();
			out.write(postData);

			StringBuffer sb = new StringBuffer();
			InputStream input = conn.getInputStream();

			byte[] b = new byte[64000];
			int len;
			// Bytes are decoded per chunk with the platform charset, and the response is only
			// printed.
			while ((len = input.read(b, 0, b.length)) > 0) {
				sb.append(new String(b, 0, len));
			}
			input.close();

			System.out.println(sb.toString());

		} catch (Exception e) {
			System.out.println("[ERROR]-[CommUtil.getPostUrlResponseData]" + e.toString());
			e.printStackTrace();
			throw new IOException(e);
		} finally {
			// The close and the disconnect are each wrapped separately, because either object is
			// still null if an earlier step failed.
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
		// Exactly five or six arguments are accepted; the sixth is optional.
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
		String elAdminHostName = args[0]; // elAdmin Server Hostname or IP
		String elAdminHostPort = args[1]; // elAdmin Server Host Port
		String elAdminContextName = args[2]; // elAdmin Server Context Name
		String deployAppId = args[3]; // AppId to deploy
		String deploySrcPath = args[4]; // Deploy Source Path
		String compileYn = null; // Whether to include compilation: Y/N
		if (args.length == 6) {
			compileYn = args[5];
		}
// artisan Upload Deploy
		String uploadUrl = "http://" + elAdminHostName + ":" + elAdminHostPort + "/" + elAdminContextName
				+ "/file/uploadFile.do"; // url호출 주소
		// A failed upload ends the process with status -1 before any compile request is sent.
		boolean uploadSuc = uploadFile(deploySrcPath, uploadUrl);

		if (!uploadSuc) {
			System.exit(-1);
		}

// elAdmin Deploy Request
		String url = "http://" + elAdminHostName + ":" + elAdminHostPort + "/" + elAdminContextName
				+ "/devsvr/devsvrCompileRegist.do"; // url호출 주소
		// These fields share hm with the "srcPath" that uploadFile stored.
		hm.put("data", "{}");
		hm.put("appId", deployAppId);
		if (compileYn != null) {
			hm.put("compileYn", compileYn);
		}
		sendHttpPost(url, hm);

// artisan Download Deploy

		String downUrl = "http://" + elAdminHostName + ":" + elAdminHostPort + "/" + elAdminContextName
				+ "/file/downloadFile.do"; // url호출 주소

		// Reuses deploySrcPath, so the archive is unpacked into the directory that was uploaded.
		RemoteHttpClientUtil.downloadFile(downUrl, deploySrcPath);
	}
}
