/*
 * Spring MVC interceptor that builds the per-request framework context before a controller runs
 * and removes it afterward. preHandle fills an ElHeader with client, session, language, trace,
 * simulation and deferred-service details, and reads the request payload for the data-carrying URL
 * suffixes. It then resolves a user header and publishes header and user through
 * ControllerInvocationContext.setCurrent. The payload comes either from an
 * ElRereadableRequestWrapper stream or from bytes that wrapper already placed in the current
 * context. postHandle copies a session token key from the model into the HTTP session, drops
 * XPlatform data and clears the context, so it must follow preHandle.
 */
package com.syvitec.elfw.intercept;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.auth.ScrnIdAdapter;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.ctc.ElCenterCutInterceptorProcess;
import com.syvitec.elfw.def.ElDeferredListener;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.intercept.service.ElSystemHandleAdapter;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.ControllerListenerContext;
import com.syvitec.elfw.saga.ElSagaConfig;
import com.syvitec.elfw.saga.ElSagaInterceptorProcess;
import com.syvitec.elfw.session.SessionAdapter;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.util.HtmlUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;
import com.syvitec.elfw.xplatform.XplatformContext;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.tx.HttpPlatformRequest;

import java.io.BufferedReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * ElHandlerInterceptorAdapter
 */
public class ElHandlerInterceptorAdapter extends HandlerInterceptorAdapter {
	/**
	 * Request parameter name checked first for the payload; the body is only read when this
	 * parameter is absent or empty.
	 */
	private static final String reqData = "data";

	private boolean isEmpty(String arg) {
		return (arg != null && arg.length() > 0);
	}

    /**
     * Calls the configured system handle adapter before the service runs.
     * @param request request
     * @param inputData input data
     */
	public static void preProcessSystem(HttpServletRequest request, String inputData) {
	    
	    //Pre-inspector connection
		Adapter eladapter = AdapterManager.getInstance().getAdapter(ElConfig.getElSystemHandleClassName(), null);
		// The adapter is looked up by its configured class name; when none is registered the
		// system pre-handle hook is skipped.
		if (eladapter != null) {
			ElSystemHandleAdapter elSystemHandleAdapter = (ElSystemHandleAdapter) eladapter;
			elSystemHandleAdapter.preHandle(request, inputData);
		}
	}

	/**
	 * Service Pre-handle
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		// A fresh context is built for every request and replaces the current one at setCurrent
		// below, so body bytes from the earlier context are copied into it first.
		ControllerInvocationContext context = new ControllerInvocationContext();
		ElHeader elHeader = new ElHeader();

		elHeader.setClientIp(request.getRemoteAddr());

		// request.getSession() creates a session when none exists, so every request passing here
		// ends up with a session id.
		elHeader.setjSessionID(request.getSession().getId());
		elHeader.setReqUrl(request.getRequestURI());
		elHeader.setStartTime(System.currentTimeMillis());
		elHeader.setCookieStr(request.getHeader("Cookie"));
		// Read from a JVM system property, so the server id stays null unless that property is
		// set.
		String elServerId = System.getProperty("syvitec.server.id");
		elHeader.setServerId(elServerId);
		elHeader.setObjArgParsingData(null);
		String gTraceId = request.getHeader("g-trace-id");

		// Language order: a non-empty Proworks-Lang header wins outright; otherwise the request
		// locale is used, or the configured default when the locale string is empty. That value is
		// cut to two characters, and a non-empty client language cookie overrides it. Example: no
		// header and locale en_US give en; a client cookie of ko then makes it ko.
		String lang = request.getHeader("Proworks-Lang");
		if (lang == null || "".equals(lang)) {
			lang = request.getLocale().toString();

			if (request.getLocale().toString() == null || request.getLocale().toString().isEmpty()) {
				AppLog.debug(" - request lang : " + lang);
				lang = ElConfig.getElHeaderDefaultLanguage();
			}
			// Keep the two-letter language code
			lang = lang.substring(0, 2);

			Cookie[] cookies = request.getCookies();
			if (cookies != null) { // Rewrite an existing "lang" cookie with the resolved language
				for (Cookie co : cookies) {
					if ("lang".equals(co.getName().toLowerCase())) {
						AppLog.debug(" - Cookie lang : " + co.getValue());
						HtmlUtil.setCookie(response, co.getName().toLowerCase(), lang);
					}
				}
			}

			// Client language cookie overrides the resolved language
			String tmpLang = CommUtil.getRequestCookieValue(request, ElConfig.getClientLangCookieKey(), null);
			if (tmpLang != null && !"".equals(tmpLang)) {
				lang = tmpLang;
			}
		}

		// Lower-casing applies to every source, including the header, so a header value of EN
		// becomes en before the Locale is built.
		if (lang != null && !"".equals(lang)) {
			lang = lang.toLowerCase();
			elHeader.setLanguage(lang);

			try {
				Locale locale = new Locale(lang);
				elHeader.setLocale(locale);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Locale locale = new Locale(ElConfig.getElHeaderDefaultLocale());
				elHeader.setLocale(locale);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Deferred service
		String deferredToken = request.getHeader("Proworks-Deferred-Auth-Token");
		// A deferred call needs both the feature switched on and a non-empty token header; the
		// token is checked against the deferred auth key before the header is flagged as a
		// deferred service.
		if (ElDeferredListener.isDeferredUsed() && (deferredToken != null && !"".equals(deferredToken))) {

			AppLog.debug(" Deferred Token :" + deferredToken);
			ElJwtUtil.checkJwt(ElDeferredListener.getDeferredAuthKey(), deferredToken);
			elHeader.setDeferredSvc(true);

		}

		// The center-cut step returns the header to keep using, so the result is reassigned and
		// all later settings go to the returned object.
		elHeader = new ElCenterCutInterceptorProcess().preProcess(request, elHeader);

		String dbTranSimuration = request.getHeader("Proworks-Tran-Simuration");

		// Only the exact, case-sensitive value Yes turns simulation on; yes or YES leave it off.
		if (dbTranSimuration != null && "Yes".equals(dbTranSimuration)) {
			try {
				elHeader.setSimurate(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String reqUrl = elHeader.getReqUrl();
		// URLs ending in the FLD output suffix turn off input/output data encryption in the
		// header.
		if (reqUrl != null && reqUrl.endsWith(ElConstants.OUTPUT_FLD)) {
			elHeader.setInOutDataEnc(false);
		}

		String data = null;
		ElException ele = null;
		// The payload is only read for these six suffixes; for any other URL data stays null and
		// is passed as null to image logging, the deferred user lookup and the system pre-handle
		// adapter.
		if (request.getRequestURI().endsWith("." + ElConstants.OUTPUT_XML) || request.getRequestURI().endsWith("." + ElConstants.OUTPUT_JSON)
				|| request.getRequestURI().endsWith("." + ElConstants.OUTPUT_SITE_JSON) || request.getRequestURI().endsWith("." + ElConstants.OUTPUT_TEST)
				|| request.getRequestURI().endsWith("." + ElConstants.OUTPUT_XFORM) || request.getRequestURI().endsWith("." + ElConstants.OUTPUT_FLD)) {
			data = request.getParameter(reqData);

			if (data == null || "".equals(data)) {
			    
			    // Body was buffered by ElRereadableRequestWrapper and can be read again
				if (request instanceof ElRereadableRequestWrapper) {
					// When the wrapper buffered the body it replays those bytes here, even though
					// the container stream was already consumed.
					data = this.getInputData(request, ele);

				} else {
					byte[] bData = null;

					// Without the wrapper, the body bytes come from the context set earlier on
					// this request and are carried into the new context so they survive the
					// setCurrent below.
					if (ControllerInvocationContext.getCurrent() != null) {
						bData = ControllerInvocationContext.getCurrent().getData();
						context.setData(bData);
					}
					String encode = null;
					if (request.getRequestURI().endsWith("." + ElConstants.OUTPUT_FLD)) {
						encode = ElConfig.getFldEncode();
					} else {
						encode = ElConfig.getReqResEncode();
					}
					// Bytes are decoded with the FLD encoding for FLD URLs and the
					// request/response encoding otherwise; when that setting is null or empty the
					// platform default charset is used.
					if (bData != null && encode != null && !"".equals(encode)) {
						data = new String(bData, encode);
					} else if (bData != null) {
						data = new String(bData);
					}

				}
			}
		}

		String traceId = null;
		String cTraceId = request.getHeader("c-trace-id");

		// An incoming c-trace-id is reused so the trace continues across calls; otherwise a new id
		// is generated, and the listener context is created under that id.
		if (cTraceId == null || "".equals(cTraceId)) {
		    
		    //cTraceId null -> New trace id created
			traceId = CommUtil.getTraceId();
		} else {
			traceId = cTraceId;
		}

		AppLog.debug("- Context Create :" + traceId);
		ControllerListenerContext.create(traceId);
		elHeader.setTraceId(traceId);
		
		// Global trace id falls back to the trace id
		if (gTraceId == null || "".equals(gTraceId)) {
			gTraceId = traceId;
		}

		// The response always carries g-trace-id, set to the incoming value or, when absent, the
		// trace id; e.g. with no g-trace-id header and c-trace-id abc, the response header is abc.
		elHeader.setgTraceId(gTraceId);
		// Distributed Tracing
		response.setHeader("g-trace-id", gTraceId);

		// The screen id adapter is cast and called with no null check, so one must be configured
		// for preHandle to complete.
		ScrnIdAdapter scrnIddapter = (ScrnIdAdapter) AdapterManager.getInstance().getAdapter(ElConfig.getScrnIdAdapterClassName(), null);
		elHeader.setScrnId(scrnIddapter.getScrnId(request));

		context.setElHeader(elHeader);

		// SAGA transaction handling
		if (ElSagaConfig.isSagaTranUsed()) {
			// SAGA header processing receives the raw c-trace-id header, which may be null, not
			// the resolved trace id.
			ElSagaInterceptorProcess sagaInterceptorProcess = new ElSagaInterceptorProcess();
			sagaInterceptorProcess.preHeaderProcess(request, elHeader, cTraceId);
		}

		// Published before image logging, because writeImageLog reads the header back through
		// ControllerContextUtil.
		ControllerInvocationContext.setCurrent(context);

		// Image log output
		if (ElConfig.isImageUseYn()) {
			this.writeImageLog(request, data);
		}

		if (!isInterceptorLogOff()) {
			AppLog.debug("- El Header: " + context.getElHeader().toString());
		}

		// interceptor for checking the session id
		if (!isInterceptorLogOff()) {
			AppLog.debug("- SessionAdapterClassName:" + ElConfig.getSessionAdapterClassName());
		}

		SessionAdapter sessionAdapter = (SessionAdapter) AdapterManager.getInstance().getAdapter(ElConfig.getSessionAdapterClassName(), null);
		UserHeader userHeader = null;

		try {
			// In token-session mode the HTTP session's userHeader attribute is cleared and the
			// user is resolved from the token below; otherwise the session adapter supplies it.
			// Any exception here leaves userHeader null and falls through to the fallbacks.
			if (ElConfig.isTokenSessionUse()) {
				userHeader = null;
				request.getSession().setAttribute("userHeader", userHeader);
				
			} else {
				userHeader = sessionAdapter.getSession(request);
			}
		} catch (Exception pe) {
			// Session lookup failures are ignored
		}

		if (userHeader != null) {
			if (!isInterceptorLogOff()) {
				AppLog.debug("- userHeader:" + userHeader.toString() + ", userId[" + userHeader.getUserId() + "]");
			}
			elHeader.setUserId(userHeader.getUserId());
		} else {
			// Fallback order when no session user was found: the deferred payload JSON, then the
			// token session, then the user header from the current context. An empty UserHeader is
			// used when all yield null, so the context never holds a null user header.
			if (ElDeferredListener.isDeferredUsed() && deferredToken != null && !"".equals(deferredToken)) {
				userHeader = this.getDeferredUserHeader(data);
			} else if (ElConfig.isTokenSessionUse()) {
				userHeader = sessionAdapter.getTokenSessionUserHeader(request);
				
			} else {
				userHeader = ControllerContextUtil.getUserHeader();
			}

			if (userHeader == null) {
				userHeader = new UserHeader();
			} else {
				elHeader.setUserId(userHeader.getUserId());
			}
		}

		context.setUserHeader(userHeader);
		// Set again after the user header is attached to the context.
		ControllerInvocationContext.setCurrent(context);

		// Call the system preprocessing adapter before the service starts
		this.preProcessSystem(request, data);

		if (!isInterceptorLogOff()) {
			AppLog.debug("- InterceptorAdapter preHandle End :" + context);
		}

		if (ele != null) {
			throw ele;
		}

		// Receive XPlatform data
		if (ElConfig.getInputXformResolverAdapterClassName() != null) {
			XplatformContext.create();
			HttpPlatformRequest httpPlatformRequest = new HttpPlatformRequest(request);
			httpPlatformRequest.receiveData();
			PlatformData pfd = httpPlatformRequest.getData();
			XplatformContext.getCurrent().setPfd(pfd);
		}

		// Returns true on every path that does not throw, so the request always proceeds to the
		// handler.
		return true;

	}

    /**
     * @return true when EL_INTERCEPTOR_LOG_OFF_YN is "Y"
     */
	public static boolean isInterceptorLogOff() {
		// Only the exact value Y turns interceptor logging off; the default N and any other value,
		// including lowercase y, keep it on.
		String val = ElConfig.getValue("EL_INTERCEPTOR_LOG_OFF_YN", "N");
		if (val != null && "Y".equals(val)) {
			return true;
		}
		return false;
	}

    /**
     * Reads the user header from the "userHeader" node of the request JSON.
     * @param jsonData request JSON
     * @return user header, or null
     */
	private UserHeader getDeferredUserHeader(String jsonData) {

		// Parses the payload, takes its userHeader node and binds it to the configured user header
		// class, ignoring unknown properties. A missing node yields null, and so does any
		// exception, such as one from a null or non-JSON payload, after it is logged.
		UserHeader userHeader = null;
		try {
			String userHeaderClassName = ElConfig.getUserHeaderClassName();
			Class<?> userHeaderClass = ElBeanUtils.getClass(userHeaderClassName);

			ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			JsonNode paramsNode = mapper.readTree(jsonData);
			JsonNode userHeaderNode = paramsNode.get("userHeader");

			if (userHeaderNode != null) {
				// The node is written back to JSON text and parsed again so readValue can bind it
				// to a class known only at run time.
				JsonParser jsonParserHeader = new JsonFactory().createParser(userHeaderNode.toString());
				userHeader = (UserHeader) mapper.readValue(jsonParserHeader, userHeaderClass);

			}

		} catch (Exception e) {
			AppLog.error("Deferred Error - getDeferredUserHeader : ", e);
		}
		return userHeader;

	}

    /**
     * Reads the user header from the "userHeader" node of the request JSON.
     * @param jsonData request JSON
     * @return user header, or null
     */
	private UserHeader getTokenSessionUserHeader(String jsonData) {

		// Same parsing and error handling as getDeferredUserHeader, including the logged message
		// text.
		UserHeader userHeader = null;
		try {
			String userHeaderClassName = ElConfig.getUserHeaderClassName();
			Class<?> userHeaderClass = ElBeanUtils.getClass(userHeaderClassName);

			ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			JsonNode paramsNode = mapper.readTree(jsonData);
			JsonNode userHeaderNode = paramsNode.get("userHeader");

			if (userHeaderNode != null) {
				JsonParser jsonParserHeader = new JsonFactory().createParser(userHeaderNode.toString());
				userHeader = (UserHeader) mapper.readValue(jsonParserHeader, userHeaderClass);

			}

		} catch (Exception e) {
			AppLog.error("Deferred Error - getDeferredUserHeader : ", e);
		}
		return userHeader;

	}

	/**
	 * Reads the wrapper's body as a string. With a usable encoding setting the byte stream is
	 * decoded in that charset; otherwise the wrapper's reader decodes it with the request's
	 * character encoding. A NullPointerException while reading is logged and data stays null.
	 */
	private String getInputData(HttpServletRequest request, ElException ele) throws Exception {

		String data = null;
		ElRereadableRequestWrapper rrw = (ElRereadableRequestWrapper) request;
		String encode = null;
		if (request.getRequestURI().endsWith("." + ElConstants.OUTPUT_FLD)) {
			encode = ElConfig.getFldEncode();
		} else {
			encode = ElConfig.getReqResEncode();
		}
		try {
			// A configured value of the literal text null, in any case, counts as no encoding.
			if (encode != null && !"".equals(encode) && !"null".equalsIgnoreCase(encode)) {
				ServletInputStream inputStream = rrw.getInputStream();
				if (inputStream == null) {
					return null;
				}
				data = IOUtils.toString(inputStream, encode);
			} else {
				BufferedReader reader = rrw.getReader();
				if (reader != null) {
					data = IOUtils.toString(reader);
				} else {
					return null;
				}

			}
		} catch (java.lang.NullPointerException ne) {
			AppLog.debug("Body Fld Error", ne);
			ele = new ElException("ERROR.SYS.020", ne);
		}

		return data;
	}

	/**
	 * Service Post processing
	 */
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

		// A SESSION_TOKEN_KEY model entry is copied into the session as _SESSION_TOKEN_KEY_; an
		// empty string clears that attribute, while an absent entry leaves it untouched.
		if (modelAndView != null) {
			Map modelMap = modelAndView.getModel();

			String sessionTokenKey = null;
			if (modelMap != null) {
				// The model value must be a String; any other type fails this cast.
				sessionTokenKey = (String) modelMap.get("SESSION_TOKEN_KEY");

				if (sessionTokenKey != null) {
					if (sessionTokenKey.equals("")) {
						request.getSession().setAttribute("_SESSION_TOKEN_KEY_", null);
					} else {
						request.getSession().setAttribute("_SESSION_TOKEN_KEY_", sessionTokenKey);
					}
				}
			}

		}

		// Clear XPlatform data
		if (ElConfig.getInputXformResolverAdapterClassName() != null) {
			// Runs under the same condition under which preHandle created the XplatformContext.
			XplatformContext.getCurrent().setPfd(null);
		}

		// Drops the context published in preHandle.
		ControllerInvocationContext.clear();

	}

    /**
     * Passes the request data to the configured image log class.
     * @param request request
     * @param data request data
     */
	private void writeImageLog(HttpServletRequest request, String data) {

		// Builds a service key by removing the context path, a leading slash and the last
		// extension from the URI, e.g. /app/user/list.json under /app gives user/list. It passes
		// that key, the message type json and the payload to preProcess(String, String, String) on
		// a new instance of the configured class.
		String contextPath = request.getContextPath();
		String reqUri = request.getRequestURI();
		if (request.getRequestURI().endsWith("." + ElConstants.OUTPUT_XML) || request.getRequestURI().endsWith("." + ElConstants.OUTPUT_JSON)
				|| request.getRequestURI().endsWith("." + ElConstants.OUTPUT_SITE_JSON) || request.getRequestURI().endsWith("." + ElConstants.OUTPUT_TEST)
				|| request.getRequestURI().endsWith("." + ElConstants.OUTPUT_XFORM) || request.getRequestURI().endsWith("." + ElConstants.OUTPUT_FLD)) {

			String serviceKey = null;
			try {
				// replaceFirst treats the context path as a regular expression; a failure leaves
				// serviceKey null or only partly trimmed, and logging continues.
				serviceKey = reqUri.replaceFirst(contextPath, "");
				if (serviceKey.startsWith("/")) {
					serviceKey = serviceKey.substring(1);
				}
				int iSearch = serviceKey.lastIndexOf(".");
				// A dot at position 0 is kept, so a key of .json stays .json.
				if (iSearch > 0) {
					serviceKey = serviceKey.substring(0, iSearch);
				}
			} catch (Exception e) {
			}

			ControllerContextUtil.getElHeader().setServiceKey(serviceKey);
			String uri = ControllerContextUtil.getElHeader().getReqUrl();
			// The message type is everything after the last dot of the header's URL, e.g.
			// /app/user/list.json gives json.
			int iSearch = uri.lastIndexOf(".");
			String msgType = uri.substring(iSearch + 1);

			try {
				String imgLogClassName = ElConfig.getImageLogProcessClassName();

				if (imgLogClassName != null && !"".equals(imgLogClassName)) {
					Class<?> cls = ElBeanUtils.getClass(imgLogClassName);

					Constructor<?> constructor = cls.getConstructor();
					Object obj = constructor.newInstance();
					Method method = cls.getMethod("preProcess", String.class, String.class, String.class);

					method.invoke(obj, serviceKey, msgType, data);
				}

			} catch (Exception e) {
				// Reflection or image-log failures are logged, not thrown, so image logging does
				// not stop the request.
				AppLog.error("ImageLog Append Error:", e);
			}
		}

	}

}
