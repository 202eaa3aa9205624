/*
 * Checks ElProjectProcess end to end on files made in a JUnit temporary folder. write lays out a
 * template tree containing #!...!# tokens, vo fills in the project settings, and
 * makeTemplateProjectZippingBatch returns the path of the zip it wrote under the output folder.
 * The zip is unpacked with Compress and each file is compared, which covers token replacement,
 * line endings, the charset of shell scripts and the move of the temp package folders. A second
 * test checks that a project name with a path step is refused before anything is written.
 */
package com.syvitec.elfw.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.syvitec.elfw.util.Compress;

/**
 * The project generator copies a template folder made for the run, replaces its tokens, moves
 * the template package to the project's, and zips the result with Compress.
 */
class ElProjectProcessTest {

	/**
	 * Creates the parent folders first and encodes the text in the given charset, so a template
	 * file can be laid down in EUC-KR as well as UTF-8.
	 */
	private static void write(Path root, String rel, String text, String cs) throws Exception {
		Path p = root.resolve(rel);
		Files.createDirectories(p.getParent());
		Files.write(p, text.getBytes(Charset.forName(cs)));
	}

	private static ElProjectVo vo(String projectNm, String packageNm) {
		ElProjectVo vo = new ElProjectVo();
		vo.setProjectNm(projectNm);
		vo.setAppName("Acme batch");
		vo.setPackageNm(packageNm);
		// The database type and core URL feed the tokens in elfw.properties;
		// #!SPRING_BOOT_DB_CORE_URL!# becomes this URL.
		vo.setDataBasetype("h2");
		vo.setSpringBootDbCoreUrl("jdbc:h2:mem:core");
		return vo;
	}

	@Test
	void batchTemplateIsCopiedReplacedMovedAndZipped(@TempDir Path tmp) throws Exception {
		Path tpl = tmp.resolve("ElTemplateBatchApp");
		write(tpl, "pom.xml", "<artifactId>#!PROJECT_NM!#</artifactId><name>#!APP_NM!#</name>", "UTF-8");
		write(tpl, "src/main/resources/syvitec/properties/elfw.properties", "TRACE_ID_SEQ_SQL=#!TRACE_ID_SEQ_SQL!#\nURL=#!SPRING_BOOT_DB_CORE_URL!#", "UTF-8");
		write(tpl, "src/main/resources/syvitec/batch/sh/01_Basic_DelToDelJob.sh", "# 배치 #!PACKAGE_NM_BATCH!#\n", "EUC-KR");
		write(tpl, "src/main/java/temp/global/batch/common/cmmn/BatchDefaultAbstractDAO.java",
				"package #!PACKAGE_NM_BATCH!#.cmmn;\npublic class #!PACKAGE_LAST_ONE_BIG_NM!#DefaultAbstractDAO {}", "UTF-8");
		write(tpl, "src/main/resources/syvitec/sqlmap/temp/global/batch/common/samp/EMP_SQL_oracle_MyBatis.xml", "<mapper namespace=\"#!PACKAGE_NM!#\"/>", "UTF-8");

		ElProjectProcess process = new ElProjectProcess(tpl.toString(), tmp.resolve("out").toString());
		// The archive is named after projectNm under the output folder, here out/AcmeBatch.zip.
		String zip = process.makeTemplateProjectZippingBatch(vo("AcmeBatch", "acme.sample.common"));
		assertEquals(tmp.resolve("out/AcmeBatch.zip").toString(), zip);

		Path unzipDir = Files.createDirectories(tmp.resolve("unzip"));
		// The copy goes into its own folder because unzipping it yields the AcmeBatch folder next
		// to the archive, as prj below expects.
		Files.copy(Path.of(zip), unzipDir.resolve("AcmeBatch.zip"));
		new Compress().unzip(unzipDir.resolve("AcmeBatch.zip").toFile());
		Path prj = unzipDir.resolve("AcmeBatch");
		// Replaced text files come back with CRLF line endings, so the one-line pom gains a
		// trailing CRLF.
		assertEquals("<artifactId>AcmeBatch</artifactId><name>Acme batch</name>\r\n", Files.readString(prj.resolve("pom.xml")));
		// TRACE_ID_SEQ_SQL is filled with a sequence query that the vo never supplies, even for
		// the h2 type, and the original LF becomes CRLF.
		assertEquals("TRACE_ID_SEQ_SQL=SELECT EL_TRACE_SEQ.NEXTVAL AS TRACE_ID FROM DUAL\r\nURL=jdbc:h2:mem:core\r\n",
				Files.readString(prj.resolve("src/main/resources/syvitec/properties/elfw.properties")));
		// The shell script keeps its EUC-KR bytes and its LF ending, unlike the other files, and
		// its batch token becomes packageNm plus .batch.
		assertEquals("# 배치 acme.sample.common.batch\n", new String(Files.readAllBytes(prj.resolve("src/main/resources/syvitec/batch/sh/01_Basic_DelToDelJob.sh")), "EUC-KR"));
		// the template package moves to the project's batch package, named after its last part
		assertEquals("package acme.sample.common.batch.cmmn;\r\npublic class CommonDefaultAbstractDAO {}\r\n",
				Files.readString(prj.resolve("src/main/java/acme/sample/common/batch/cmmn/CommonDefaultAbstractDAO.java")));
		assertEquals("<mapper namespace=\"acme.sample.common\"/>\r\n",
				Files.readString(prj.resolve("src/main/resources/syvitec/sqlmap/acme/sample/common/batch/samp/EMP_SQL_oracle_MyBatis.xml")));
		// Both temp folders are gone after the move, so the template's package path does not ship
		// in the project.
		assertFalse(Files.exists(prj.resolve("src/main/java/temp")));
		assertFalse(Files.exists(prj.resolve("src/main/resources/syvitec/sqlmap/temp")));
	}

	@Test
	void badProjectNameStopsBeforeWriting(@TempDir Path tmp) throws Exception {
		Path tpl = Files.createDirectories(tmp.resolve("tpl"));
		ElProjectProcess process = new ElProjectProcess(tpl.toString(), tmp.resolve("out").toString());
		// The name ../x would resolve outside the output folder; the call throws
		// IllegalArgumentException, and neither x.zip nor x appears beside it.
		assertThrows(IllegalArgumentException.class, () -> process.makeTemplateProjectZippingBatch(vo("../x", "acme.sample")));
		assertFalse(Files.exists(tmp.resolve("x.zip")));
		assertFalse(Files.exists(tmp.resolve("x")));
	}
}
