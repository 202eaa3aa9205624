/*
 * Tests checking out a local Subversion repository through SvnClientHandleAdapter. The adapter
 * reads its repository URL, credentials and target folder from EL_SYS_PROP rows. The repository
 * and one imported file are created once in a shared temp folder. Each test inserts only the
 * settings it needs, and the rows are deleted after every test, so a test that inserts nothing
 * really has no settings.
 */
package com.syvitec.elfw.scm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;

import com.syvitec.elfw.ElTestSupport;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.exception.UserException;

/**
 * SvnClientHandleAdapter.checkOut of a local file:// repository made here with svnkit; the adapter
 * reads its PROJECT_SOURCE_* settings from EL_SYS_PROP rows (group EL_CORE_PROP) that the test inserts.
 */
@Timeout(60)
class SvnClientHandleAdapterTest {

	/**
	 * The four setting keys written as an SQL IN list, used by the cleanup delete.
	 */
	private static final String KEYS = "('PROJECT_SOURCE_SVN_URL','PROJECT_SOURCE_SVN_USER','PROJECT_SOURCE_SVN_PASS','PROJECT_SOURCE_PATH')";

	@TempDir
	static Path tmp;
	private static DataSource dataSource;
	private static SVNURL repoUrl;

	@BeforeAll
	static void createRepository() throws Exception {
		dataSource = ElTestSupport.bindCoreDataSource();
		ElFactory.init();
		repoUrl = SVNRepositoryFactory.createLocalRepository(tmp.resolve("repo").toFile(), true, false);
		Path src = tmp.resolve("import");
		Files.createDirectories(src.resolve("com/a"));
		Files.writeString(src.resolve("com/a/Foo.java"), "class Foo {}");
		// Commits the import folder, so the repository root holds com/a/Foo.java.
		SVNClientManager.newInstance().getCommitClient().doImport(src.toFile(), repoUrl, "first", null, false, false,
				SVNDepth.INFINITY);
	}

	@AfterEach
	void dropSettings() throws Exception {
		try (Connection con = dataSource.getConnection()) {
			con.createStatement().executeUpdate("DELETE FROM EL_SYS_PROP WHERE APP_ID='ELFW' AND SYS_KEY IN " + KEYS);
		}
	}

	@Test
	void checksOutToTheConfiguredOrTheGivenFolder() throws Exception {
		settings(repoUrl.toString(), tmp.resolve("wc").toString());
		// With a null folder the adapter checks out to PROJECT_SOURCE_PATH. The next call passes
		// an explicit folder, which takes precedence.
		adapter().checkOut(null);
		assertEquals("class Foo {}", Files.readString(tmp.resolve("wc/com/a/Foo.java")));
		adapter().checkOut(tmp.resolve("wc2").toString());
		assertEquals("class Foo {}", Files.readString(tmp.resolve("wc2/com/a/Foo.java")));
	}

	@Test
	void missingSettingsAndUnknownRepositoryFail() throws Exception {
		// With no settings rows at all, the adapter refuses before it reaches the repository.
		assertEquals("Please check the Svn information. (Register in property management)",
				assertThrows(UserException.class, () -> adapter().checkOut(tmp.resolve("x").toString())).getMessage());
		// The URL now names no repository, and PROJECT_SOURCE_PATH is left out. With a null
		// folder, the missing path is reported first.
		settings(repoUrl + "-missing", null);
		assertEquals("The location to save (project source location) is not specified. (Register in property management)",
				assertThrows(UserException.class, () -> adapter().checkOut(null)).getMessage());
		// With a folder given, the path check passes and the checkout of the nonexistent
		// repository fails.
		assertEquals("SVN CheckOut Error",
				assertThrows(UserException.class, () -> adapter().checkOut(tmp.resolve("y").toString())).getMessage());
	}

	private static SvnClientHandleAdapter adapter() {
		// Gives the adapter the data source name and the app id under which its settings are read.
		return new SvnClientHandleAdapter(Map.<String, Object>of(ScmClientHandleAdapter.DATA_SOURCE_NAME, "DS_EL_CORE",
				ScmClientHandleAdapter.APP_ID, "ELFW"));
	}

	private static void settings(String url, String path) throws Exception {
		try (Connection con = dataSource.getConnection();
				PreparedStatement ps = con.prepareStatement(
						"INSERT INTO EL_SYS_PROP (APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL) VALUES ('ELFW', 'EL_CORE_PROP', ?, ?)")) {
			String[][] rows = { { "PROJECT_SOURCE_SVN_URL", url }, { "PROJECT_SOURCE_SVN_USER", "svn" },
					{ "PROJECT_SOURCE_SVN_PASS", "svn" }, { "PROJECT_SOURCE_PATH", path } };
			for (String[] row : rows) {
				// A null value skips that row, which lets a test leave out PROJECT_SOURCE_PATH.
				if (row[1] != null) {
					ps.setString(1, row[0]);
					ps.setString(2, row[1]);
					ps.executeUpdate();
				}
			}
		}
	}
}
