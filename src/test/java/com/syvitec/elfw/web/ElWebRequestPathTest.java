/*
 * Starts the test web server once and drives it over HTTP with one HttpClient whose CookieManager
 * keeps the session from one request to the next. post and json send a body with the Proworks-Body
 * header, json wraps elData next to an empty userHeader for the .pwkjson path, and assertError
 * checks resSuc is false and resCode matches. Tests that need other settings switch properties
 * with ElAsyncTestSupport.setProps and restore them in a finally block with clearProps, so later
 * tests see the defaults. One test calls validatePassword directly, without the server.
 */
package com.syvitec.elfw.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.ElWebTestServer;
import com.syvitec.elfw.core.ElResDataVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.intercept.ElTraceIdAdapter;
import com.syvitec.elfw.intercept.validator.ElFiledChecks;
import com.syvitec.elfw.resolver.DefaultDBFldMapArgResolverAdatper;
import com.syvitec.elfw.util.ElHttpSendUtil;
import com.syvitec.elfw.util.ElXmlConverter;
import com.syvitec.elfw.view.ElDBFldMapMashalFldView;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Arg;
import org.apache.commons.validator.Field;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Errors;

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
		ElAsyncTestSupport.init();
		// The cookie handler is what carries the login session into later calls in the login test.
		http = HttpClient.newBuilder().cookieHandler(new CookieManager()).connectTimeout(Duration.ofSeconds(10)).build();
	}

	static String post(String path, String body) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(30))
				.header("Proworks-Body", "Y").POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	static HttpResponse<String> send(String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(30)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static JsonNode json(String service, String elData) throws Exception {
		return MAPPER.readTree(post("/web/" + service + ".pwkjson", "{\"userHeader\":{},\"elData\":" + elData + "}"));
	}

	/**
	 * The whole response is the failure message, so a wrong code shows what came back.
	 */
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
		// without a language cookie the browser's language stands
		HttpRequest en = HttpRequest.newBuilder(URI.create(base + "/web/echo.pwkjson")).header("Accept-Language", "en-US")
				.POST(HttpRequest.BodyPublishers.ofString("{\"userHeader\":{},\"elData\":{\"name\":\"kim\"}}")).build();
		// No language cookie is sent, so the Accept-Language value en-US decides, giving "en".
		assertEquals("en", MAPPER.readTree(http.send(en, HttpResponse.BodyHandlers.ofString()).body()).at("/elHeader/language").asText());

		ElWebSampleVo vo = new ElWebSampleVo();
		vo.setName("lee");
		// The XML body is built from an empty UserHeader and the VO by ElXmlConverter.
		String xml = post("/web/echo.pwkxml", ElXmlConverter.voToXml(new UserHeader(), vo));
		assertTrue(xml.contains("<resSuc>true</resSuc>") && xml.contains("<message>hello lee</message>"), xml);

		// 80-byte user header (userId 20, userGroupNo 10, userGroupNm 50), then name 10 and message 20
		String fldIn = String.format("%-20s%010d%-50s%-10s%-20s", "", 0, "", "park", "");
		String fld = post("/web/echo.fld", fldIn);
		assertEquals(110, fld.length(), fld);
		assertEquals(String.format("%-10s%-20s", "park", "hello park"), fld.substring(80));
		// without a header adapter the answer is the body alone
		String[] adapter = { "HEADER_SET_ADAPTER_CLASS_NAME", ElWebUserHeaderSetAdapter.class.getName() };
		try {
			ElAsyncTestSupport.clearProps(adapter);
			assertEquals(String.format("%-10s%-20s", "park", "hello park"), post("/web/echo.fld", fldIn));
		} finally {
			ElAsyncTestSupport.setProps(adapter);
		}
	}

	@Test
	void testXformAndSiteJsonRequestsRenderInTheirViews() throws Exception {
		// With TEST_SERVICE_RUN_YN off, .test and .sitejson still answer in their own content
		// types but carry ERROR.SYS.004.
		HttpResponse<String> test = send("/web/echo.test?name=kim");
		assertTrue(test.headers().firstValue("Content-Type").orElse("").startsWith("application/test;"), test.headers().toString());
		assertTrue(test.body().contains("<resCode>ERROR.SYS.004</resCode>"), "refused while TEST_SERVICE_RUN_YN is off: " + test.body());
		HttpResponse<String> siteJson = send("/web/echo.sitejson?name=kim");
		assertTrue(siteJson.headers().firstValue("Content-Type").orElse("").startsWith("application/sitejon;"), siteJson.headers().toString());
		assertError("ERROR.SYS.004", MAPPER.readTree(siteJson.body()));

		// Key/value pairs: both services are switched on for the block and cleared afterwards.
		String[] props = { "TEST_SERVICE_RUN_YN", "Y", "OUTPUT_SITE_JSON_DATA_SERVICE_YN", "Y" };
		try {
			ElAsyncTestSupport.setProps(props);
			test = send("/web/echo.test?name=kim");
			assertTrue(test.body().contains("<message>hello kim</message>"), test.body());
			String siteJsonBody = post("/web/echo.sitejson", "{\"userHeader\":{},\"elData\":{\"name\":\"kim\"}}");
			assertEquals("hello kim", MAPPER.readTree(siteJsonBody).at("/elData/message").asText(), siteJsonBody);
		} finally {
			ElAsyncTestSupport.clearProps(props);
		}
		// Runs after the props are cleared, so .xform needs neither of them.
		HttpResponse<String> xform = send("/web/echo.xform?name=kim");
		assertTrue(xform.body().contains("<dataSet name=\"elData\">") && xform.body().contains("<col name=\"message\">hello kim</col>"),
				xform.body());
	}

	@Test
	void dbDefinedFldAnswerIsLaidOutWithTheOutputLayout() throws Exception {
		// Both the input resolver and the output view are switched to the DB-defined FLD layout
		// for this one request.
		String[] props = { "INPUT_FLD_RESOLVER_ADAPTER_CLASS_NAME", DefaultDBFldMapArgResolverAdatper.class.getName(),
				"OUTPUT_FLD_BIZ_MARSHAL_CLASS_NAME", ElDBFldMapMashalFldView.class.getName() };
		try {
			ElAsyncTestSupport.setProps(props);
			// The input is the 80-byte header plus the 10-byte name only; the answer still has
			// name 10 and message 20 after the header.
			String fld = post("/web/dbfld.fld", String.format("%-20s%010d%-50s%-10s", "", 0, "", "park"));
			assertEquals(String.format("%-10s%-20s", "park", "hello park"), fld.substring(80), fld);
		} finally {
			ElAsyncTestSupport.clearProps(props);
		}
	}

	@Test
	void siteTraceIdAdapterGivesTheTraceId() throws Exception {
		// Without TRACE_ID_CLS_NAME the id is a UUID string, which is 36 characters long.
		assertEquals(36, json("echo", "{\"name\":\"kim\"}").at("/elHeader/traceId").asText().length(), "a UUID without TRACE_ID_CLS_NAME");
		try {
			ElAsyncTestSupport.setProps("TRACE_ID_CLS_NAME", SiteTraceIdAdapter.class.getName());
			assertEquals("SITE-/web/echo.pwkjson", json("echo", "{\"name\":\"kim\"}").at("/elHeader/traceId").asText());
		} finally {
			ElAsyncTestSupport.clearProps("TRACE_ID_CLS_NAME", "");
		}
	}

	/** A site's trace id adapter (TRACE_ID_CLS_NAME): the id names the request URI. */
	public static class SiteTraceIdAdapter extends ElTraceIdAdapter {
		public SiteTraceIdAdapter(Map<String, Object> adapterInfoMap) {
			super(adapterInfoMap);
		}

		@Override
		public String getTraceId(HttpServletRequest request) {
			// For a JSON echo call the id is "SITE-/web/echo.pwkjson".
			return "SITE-" + request.getRequestURI();
		}
	}

	@Test
	void oneServiceCallsAnotherWithElHttpSendUtil() throws Exception {
		ElWebSampleVo vo = new ElWebSampleVo();
		vo.setName("choi");
		// Posts the VO as JSON with the same Proworks-Body header and reads elData back into an
		// ElWebSampleVo.
		ElResDataVO res = ElHttpSendUtil.sendJson(base + "/web/echo.pwkjson", new UserHeader(), vo, ElWebSampleVo.class,
				new HashMap<>(Map.of("Proworks-Body", "Y")));
		assertEquals("hello choi", ((ElWebSampleVo) res.getVo()).getMessage());
	}

	@Test
	void asyncMultiServiceInvokerReportsEveryFinishedCall() throws Exception {
		// The call is repeated eight times and each run must report "100".
		for (int i = 0; i < 8; i++) {
			assertEquals("100", json("multi", "{\"name\":\"webuser\"}").at("/elData/message").asText(), "run " + i);
		}
	}

	@Test
	void requiredFieldSentEmptyGivesTheRuleMessage() throws Exception {
		// An empty name breaks the required rule; the message is keyed by field name under
		// resValidateErr.
		JsonNode res = json("echo", "{\"name\":\"\"}");
		assertError("ERROR.VALIDATOR.001", res);
		assertEquals("Name is required.", res.at("/elHeader/resValidateErr/name").asText(), res.toString());
	}

	@Test
	void eachPasswordRuleGivesItsOwnMessage() throws Exception {
		// validatePassword reads the "message" property of the VO, and the arg key "Password" is
		// the message argument.
		Field field = new Field();
		field.setProperty("message");
		Arg arg = new Arg();
		arg.setKey("Password");
		field.addArg(arg);
		ElWebSampleVo vo = new ElWebSampleVo();
		// Each input breaks one RteGenericValidator rule: "Pa1!" is 4 long (under 8); "Password1"
		// has no special character; "Pabc1!Q9" has the run abc; "Paaa1!Q9" repeats a three times;
		// "Pa1!Qb9@" passes all four.
		for (String[] c : new String[][] { { "Pa1!", "errors.password1" }, { "Password1", "errors.password2" },
				{ "Pabc1!Q9", "errors.password3" }, { "Paaa1!Q9", "errors.password4" }, { "Pa1!Qb9@", null } }) {
			vo.setMessage(c[0]);
			// A new Errors per case, so an earlier case's error cannot leak into the next check.
			Errors errors = new BeanPropertyBindingResult(vo, "vo");
			assertEquals(c[1] == null, new ElFiledChecks().validatePassword(vo, null, field, errors), c[0]);
			assertEquals(c[1], errors.hasErrors() ? errors.getFieldError("message").getCode() : null, c[0]);
		}
	}

	@Test
	void refusedServicesGiveTheirErrorCodes() throws Exception {
		assertError("ERROR.SYS.006", json("denied", "{}"));
		assertError("ERROR.SYS.007", json("locked", "{}"));
		// A body cut off after "elData": cannot be parsed and gives ERROR.SYS.012.
		assertError("ERROR.SYS.012", MAPPER.readTree(post("/web/echo.pwkjson", "{\"elData\":")));
		// A service that is not registered is still served while the registration check is off.
		assertTrue(json("unregistered", "{}").at("/elHeader/resSuc").asBoolean(), "served while REGSIST_SERVICE_CHECK_YN is unset");
		try {
			ElAsyncTestSupport.setProps("REGSIST_SERVICE_CHECK_YN", "Y");
			assertError("ERROR.SYS.034", json("unregistered", "{}"));
		} finally {
			ElAsyncTestSupport.clearProps("REGSIST_SERVICE_CHECK_YN", "Y");
		}
	}

	@Test
	void loginOpensTheSessionCheckedServiceAndLogoutClosesIt() throws Exception {
		// The session-checked service refuses before login, and an unknown user cannot log in.
		assertError("ERROR.LOGIN.004", json("secure", "{}"));
		assertError("ERROR.LOGIN.005", json("login", "{\"name\":\"nobody\"}"));

		// A good login stores the session in the client's cookie, so the next secure call answers
		// with the user's name.
		JsonNode login = json("login", "{\"name\":\"webuser\"}");
		assertTrue(login.at("/elHeader/resSuc").asBoolean(), login.toString());
		assertEquals("users", login.at("/elData/message").asText(), login.toString());
		assertEquals("webuser", json("secure", "{}").at("/elData/message").asText());

		// After logout the session no longer passes, so the secure call is refused again.
		assertTrue(json("logout", "{\"name\":\"webuser\"}").at("/elHeader/resSuc").asBoolean());
		assertError("ERROR.LOGIN.004", json("secure", "{}"));
	}
}
