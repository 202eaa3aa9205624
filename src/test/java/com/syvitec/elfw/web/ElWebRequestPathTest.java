package com.syvitec.elfw.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElTestSupport;
import com.syvitec.elfw.ElWebTestServer;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.meta.ElSysPropManager;
import com.syvitec.elfw.util.ElXmlConverter;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The request path of the web application (ElWebTestServer, the project's own Spring XML) with the
 * framework user's ElWebSampleController: filter, interceptor, argument resolver, controller
 * advice, views and error resolver.
 */
class ElWebRequestPathTest {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static String base;
	private static HttpClient http;

	@BeforeAll
	static void start() throws Exception {
		base = ElWebTestServer.start();
		http = HttpClient.newBuilder().cookieHandler(new CookieManager()).connectTimeout(Duration.ofSeconds(10)).build();
	}

	static String post(String path, String body) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(30))
				.header("Proworks-Body", "Y").POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	static JsonNode json(String service, String elData) throws Exception {
		return MAPPER.readTree(post("/web/" + service + ".pwkjson", "{\"userHeader\":{},\"elData\":" + elData + "}"));
	}

	static void assertError(String code, JsonNode res) {
		assertFalse(res.at("/elHeader/resSuc").asBoolean(), res.toString());
		assertEquals(code, res.at("/elHeader/resCode").asText(), res.toString());
	}

	@Test
	void oneServiceAnswersJsonXmlAndFld() throws Exception {
		JsonNode res = json("echo", "{\"name\":\"kim\"}");
		assertTrue(res.at("/elHeader/resSuc").asBoolean(), res.toString());
		assertFalse(res.at("/elHeader/traceId").asText().isEmpty(), res.toString());
		assertEquals("hello kim", res.at("/elData/message").asText(), res.toString());

		ElWebSampleVo vo = new ElWebSampleVo();
		vo.setName("lee");
		String xml = post("/web/echo.pwkxml", ElXmlConverter.voToXml(new UserHeader(), vo));
		assertTrue(xml.contains("<resSuc>true</resSuc>") && xml.contains("<message>hello lee</message>"), xml);

		// 80-byte user header (userId 20, userGroupNo 10, userGroupNm 50), then name 10 and message 20
		String fld = post("/web/echo.fld", String.format("%-20s%010d%-50s%-10s%-20s", "", 0, "", "park", ""));
		assertEquals(110, fld.length(), fld);
		assertEquals(String.format("%-10s%-20s", "park", "hello park"), fld.substring(80));
	}

	@Test
	void requiredFieldSentEmptyGivesTheRuleMessage() throws Exception {
		JsonNode res = json("echo", "{\"name\":\"\"}");
		assertError("ERROR.VALIDATOR.001", res);
		assertEquals("Name is required.", res.at("/elHeader/resValidateErr/name").asText(), res.toString());
	}

	@Test
	void refusedServicesGiveTheirErrorCodes() throws Exception {
		assertError("ERROR.SYS.006", json("denied", "{}"));
		assertError("ERROR.SYS.007", json("locked", "{}"));
		assertError("ERROR.SYS.012", MAPPER.readTree(post("/web/echo.pwkjson", "{\"elData\":")));
		assertTrue(json("unregistered", "{}").at("/elHeader/resSuc").asBoolean(), "served while REGSIST_SERVICE_CHECK_YN is unset");
		try {
			setRegistServiceCheck("Y");
			assertError("ERROR.SYS.034", json("unregistered", "{}"));
		} finally {
			setRegistServiceCheck(null);
		}
	}

	@Test
	void loginOpensTheSessionCheckedServiceAndLogoutClosesIt() throws Exception {
		assertError("ERROR.LOGIN.004", json("secure", "{}"));
		assertError("ERROR.LOGIN.005", json("login", "{\"name\":\"nobody\"}"));

		JsonNode login = json("login", "{\"name\":\"webuser\"}");
		assertTrue(login.at("/elHeader/resSuc").asBoolean(), login.toString());
		assertEquals("users", login.at("/elData/message").asText(), login.toString());
		assertEquals("webuser", json("secure", "{}").at("/elData/message").asText());

		assertTrue(json("logout", "{\"name\":\"webuser\"}").at("/elHeader/resSuc").asBoolean());
		assertError("ERROR.LOGIN.004", json("secure", "{}"));
	}

	/** REGSIST_SERVICE_CHECK_YN (EL_SYS_PROP) set to the value, or removed for null. */
	private static void setRegistServiceCheck(String value) throws Exception {
		try (Connection con = ElTestSupport.bindCoreDataSource().getConnection();
				PreparedStatement ps = con.prepareStatement(value == null
						? "DELETE FROM EL_SYS_PROP WHERE APP_ID = ? AND SYS_GROUP_ID = 'EL_CORE_PROP' AND SYS_KEY = 'REGSIST_SERVICE_CHECK_YN'"
						: "MERGE INTO EL_SYS_PROP (APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL) KEY (APP_ID, SYS_GROUP_ID, SYS_KEY)"
								+ " VALUES (?, 'EL_CORE_PROP', 'REGSIST_SERVICE_CHECK_YN', ?)")) {
			ps.setString(1, ElConfig.getRunAppId());
			if (value != null) {
				ps.setString(2, value);
			}
			ps.executeUpdate();
		}
		ElSysPropManager.getInstance().load();
	}
}
