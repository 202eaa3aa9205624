package com.syvitec.elfw.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.syvitec.elfw.util.FTPUtil;
import com.syvitec.elfw.util.PropUtil;

/**
 * The four deploy adapters on files staged under EL_UPLOAD_TEMP/&lt;uuid&gt;/&lt;appId&gt;: a local copy, an
 * Apache FtpServer and an Apache SSHD sftp server started here on 127.0.0.1 (password and key login), into
 * target folders that do not exist yet, down from the top one.
 */
@Timeout(120)
class ResourceDeployAdaptersTest {

	/**
	 * One account serves both servers: the FTP user is saved with it, the SSH password
	 * authenticator accepts only this pair, and server() passes it to the adapters.
	 */
	private static final String USER = "deploy";
	private static final String PASS = "secret";

	/**
	 * Shared by all tests because it is static; it holds the FTP and sftp roots, the key files and
	 * the local copy targets.
	 */
	@TempDir
	static Path tmp;
	/**
	 * Lies under EL_UPLOAD_TEMP rather than tmp, so stop() has to delete it itself.
	 */
	private static Path stageUuidDir;
	/**
	 * A fresh random id per run keeps this run's staging folder apart from others; info() passes
	 * it so the adapters find the staged files.
	 */
	private static String uuid;
	private static FtpServer ftpServer;
	private static int ftpPort;
	private static SshServer sshServer;

	@BeforeAll
	static void stageAndStartServers() throws Exception {
		// The staged tree mirrors a project: java source, two resource files (one under
		// syvitec/properties), web files including WEB-INF, and a class with an inner class Foo$1
		// so delete can be checked for inner classes.
		uuid = UUID.randomUUID().toString();
		stageUuidDir = Path.of(PropUtil.getMessage("EL_UPLOAD_TEMP"), uuid);
		for (String f : List.of("src/main/java/com/a/Foo.java", "src/main/resources/syvitec/properties/app.properties",
				"src/main/resources/syvitec/message/msg.properties", "src/main/webapp/index.html",
				"src/main/webapp/js/app.js", "src/main/webapp/WEB-INF/web.xml", "classes/com/a/Foo.class",
				"classes/com/a/Foo$1.class")) {
			write(stageUuidDir.resolve("ELFW").resolve(f));
		}

		Path ftpRoot = Files.createDirectories(tmp.resolve("ftp"));
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the OS pick a free port, so the real port is read back from the listener
		// after start.
		listener.setPort(0);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASS);
		user.setHomeDirectory(ftpRoot.toString());
		// WritePermission is needed because the adapters create folders, upload and delete.
		user.setAuthorities(List.of(new WritePermission()));
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		serverFactory.getUserManager().save(user);
		ftpServer = serverFactory.createServer();
		ftpServer.start();
		// After start the listener reports the bound port, which server() hands to the FTP
		// adapter.
		ftpPort = serverFactory.getListener("default").getPort();

		// id_rsa pairs with authorized_keys and must log in; id_other is a second key that is not
		// authorized, used for the failing key login.
		KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		key.writePrivateKey(tmp.resolve("id_rsa").toString());
		key.writePublicKey(tmp.resolve("authorized_keys").toString(), "elfw");
		KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048).writePrivateKey(tmp.resolve("id_other").toString());
		sshServer = SshServer.setUpDefaultServer();
		sshServer.setHost("127.0.0.1");
		sshServer.setPort(0);
		sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshServer.setPasswordAuthenticator((u, p, s) -> USER.equals(u) && PASS.equals(p));
		// Public key login is accepted only for keys listed in the authorized_keys file written
		// above.
		sshServer.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(tmp.resolve("authorized_keys")));
		sshServer.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Every sftp session is rooted at tmp/sftp, so the remote path "/fresh" lands in
		// tmp/sftp/fresh.
		sshServer.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(tmp.resolve("sftp"))));
		sshServer.start();
	}

	@AfterAll
	static void stop() throws Exception {
		if (ftpServer != null) {
			ftpServer.stop();
		}
		if (sshServer != null) {
			sshServer.stop(true);
		}
		// Reverse order visits children before their parents, so each folder is already empty when
		// its turn to be deleted comes.
		try (Stream<Path> walk = Files.walk(stageUuidDir)) {
			walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	void copyAdapterDeploysAndDeletes() throws Exception {
		Path target = tmp.resolve("copy");
		// The copy adapter gets no server parameters and an absolute local base path.
		deployAndDelete(new DefaultDeployCopyAdapter(new HashMap<>()), info(target.toString(), null), target);
	}

	@Test
	void ftpAdapterUploadsAndDeletes() throws Exception {
		// "/fresh" is under the FTP user's home, tmp/ftp, and does not exist before the deploy.
		deployAndDelete(new DefaultDeployFtpAdapter(new HashMap<>()), info("/fresh", server(ftpPort, PASS, null)), tmp.resolve("ftp/fresh"));
		// With a wrong password the adapter's IOException carries the FTP reply 530; an empty base
		// gives paths such as "/src".
		assertTrue(assertThrows(IOException.class, () -> new DefaultDeployFtpAdapter(new HashMap<>())
				.deploy(info("", server(ftpPort, "wrong", null)))).getMessage().contains("530"));
		FTPUtil ftp = new FTPUtil("127.0.0.1", ftpPort, USER, PASS);
		ftp.login();
		// Deleting a file that is not there must throw, with a message starting "FTP delete
		// failed".
		assertTrue(assertThrows(IOException.class, () -> ftp.delete("/fresh/missing.class")).getMessage().startsWith("FTP delete failed"));
		ftp.logout();
	}

	@Test
	void sftpAdapterUploadsAndDeletes() throws Exception {
		int port = sshServer.getPort();
		deployAndDelete(new DefaultDeploySftpAdapter(new HashMap<>()), info("/fresh", server(port, PASS, null)), tmp.resolve("sftp/fresh"));
		// JSch reports a refused password login as "Auth fail".
		assertEquals("Auth fail", assertThrows(JSchException.class, () -> new DefaultDeploySftpAdapter(new HashMap<>())
				.deploy(info("", server(port, "wrong", null)))).getMessage());
	}

	@Test
	void sftpScpAdapterUploadsWithKeyAndDeletes() throws Exception {
		int port = sshServer.getPort();
		// A null password makes server() send the key path instead, so this adapter logs in with
		// id_rsa.
		deployAndDelete(new DefaultDeploySftpScpAdapter(new HashMap<>()),
				info("/scp", server(port, null, tmp.resolve("id_rsa"))), tmp.resolve("sftp/scp"));
		// The same login with id_other, which is not in authorized_keys, is refused.
		assertEquals("Auth fail", assertThrows(JSchException.class, () -> new DefaultDeploySftpScpAdapter(new HashMap<>())
				.deploy(info("/scp", server(port, null, tmp.resolve("id_other"))))).getMessage());
	}

	/** "(WEB)" deploys only the WEB_RESOUCES_EXT_KEYS files of the webapp, "(WAS)" all others. */
	@Test
	void webAndWasSplitOfWebContent() throws Exception {
		ResourceDeployAdapter adapter = new DefaultDeployCopyAdapter(new HashMap<>());
		ResourceDeployInfo web = new ResourceDeployInfo();
		web.setUuid(uuid);
		web.setAppId("ELFW");
		web.setWebPath("(WEB)" + tmp.resolve("web"));
		adapter.deploy(web);
		// The same info is deployed a second time with only the prefix changed, so both results
		// come from one staged set.
		web.setWebPath("(WAS)" + tmp.resolve("was"));
		adapter.deploy(web);
		assertEquals(List.of("index.html", "js/app.js"), files(tmp.resolve("web")));
		assertEquals(List.of("WEB-INF/web.xml"), files(tmp.resolve("was")));
	}

	/**
	 * Expected layout: src gets src/main/java, res gets src/main/resources, web gets
	 * src/main/webapp and cls gets classes, each with the subpath kept. The lists are sorted as
	 * strings, so "WEB-INF/web.xml" comes before "index.html" (upper case sorts first) and
	 * "Foo$1.class" before "Foo.class" ('$' is below '.').
	 */
	private static void deployAndDelete(ResourceDeployAdapter adapter, ResourceDeployInfo info, Path root) throws Exception {
		adapter.deploy(info);
		assertEquals(List.of("com/a/Foo.java"), files(root.resolve("src")));
		// resources under syvitec/properties/ stay behind (default exclude list)
		assertEquals(List.of("syvitec/message/msg.properties"), files(root.resolve("res")));
		assertEquals(List.of("WEB-INF/web.xml", "index.html", "js/app.js"), files(root.resolve("web")));
		assertEquals(List.of("com/a/Foo$1.class", "com/a/Foo.class"), files(root.resolve("cls")));

		// a deleted source removes its class and inner classes from the class path
		adapter.delete(info, new ArrayList<>(List.of("/src/main/java/com/a/Foo.java", "/src/main/webapp/index.html")));
		// Both Foo.class and Foo$1.class are gone, while the src copy of Foo.java stays, as the
		// next checks show.
		assertTrue(files(root.resolve("cls")).isEmpty());
		assertEquals(List.of("WEB-INF/web.xml", "js/app.js"), files(root.resolve("web")));
		assertFalse(files(root.resolve("src")).isEmpty());
	}

	/**
	 * Each target is base plus a fixed folder name; for base "" the paths are "/src", "/res",
	 * "/web" and "/cls".
	 */
	private static ResourceDeployInfo info(String base, HashMap<String, String> params) {
		ResourceDeployInfo info = new ResourceDeployInfo();
		info.setUuid(uuid);
		info.setAppId("ELFW");
		info.setSrcPath(base + "/src");
		info.setResPath(base + "/res");
		info.setWebPath(base + "/web");
		info.setClsPath(base + "/cls");
		// The copy adapter passes null, so no parameter map is set.
		if (params != null) {
			info.setHmParam(params);
		}
		return info;
	}

	/**
	 * Sends either a password or a key path, never both; the key path uses the key name of the
	 * sftp/scp adapter.
	 */
	private static HashMap<String, String> server(int port, String pass, Path key) {
		HashMap<String, String> params = new HashMap<>();
		params.put(DefaultDeployFtpAdapter.FTP_IP, "127.0.0.1");
		params.put(DefaultDeployFtpAdapter.FTP_PORT, String.valueOf(port));
		params.put(DefaultDeployFtpAdapter.FTP_USER, USER);
		params.put(DefaultDeployFtpAdapter.FTP_ENCODE, "UTF-8");
		if (pass != null) {
			params.put(DefaultDeployFtpAdapter.FTP_PASS, pass);
		} else {
			params.put(DefaultDeploySftpScpAdapter.FTP_KEY_PATH, key.toString());
		}
		return params;
	}

	private static void write(Path file) throws Exception {
		Files.createDirectories(file.getParent());
		// Each file holds its own name, just so it is not empty.
		Files.writeString(file, file.getFileName().toString());
	}

	/**
	 * A missing folder gives an empty list, which is how removed content is checked. Backslashes
	 * become "/" so results match on Windows too.
	 */
	private static List<String> files(Path dir) throws Exception {
		if (!Files.isDirectory(dir)) {
			return List.of();
		}
		try (Stream<Path> walk = Files.walk(dir)) {
			return walk.filter(Files::isRegularFile).map(p -> dir.relativize(p).toString().replace('\\', '/')).sorted()
					.toList();
		}
	}
}
