package com.syvitec.elfw.resolver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.CoreHeader;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.MethodParameter;
import org.springframework.ui.Model;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.mvc.method.annotation.ServletModelAttributeMethodProcessor;

/**
 * Binds the request data of the framework's URLs to the CommVO and ElCommandMap arguments of a
 * controller method (an argument resolver of the DispatcherServlet context). The data is the "data"
 * parameter or the body kept by ElRereadableRequestWrapper. FLD, XML, xform and site JSON data go
 * through the AgumentResolverAdapter named by INPUT_*_RESOLVER_ADAPTER_CLASS_NAME; JSON without one
 * binds the "elData" node of the envelope {"userHeader":..,"elData":..}, parsed once per request
 * into ElHeader.objArgParsingData. Other URLs bind request parameters as Spring does. The response
 * model is handed on in the CoreHeader, where ElControllerInterceptor takes it when the method has
 * no Model argument.
 */
public class ElHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

	private final HandlerMethodArgumentResolver parameterResolver = new ServletModelAttributeMethodProcessor(true);

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return CommVO.class.isAssignableFrom(parameter.getParameterType())
				|| ElCommandMap.class.isAssignableFrom(parameter.getParameterType());
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
			WebDataBinderFactory binderFactory) throws Exception {
		CoreHeader coreHeader = ControllerContextUtil.getCoreHeader();
		// The model is stored before any branch returns, so the Spring parameter path also hands
		// it on.
		coreHeader.setModel((Model) mavContainer.getModel());
		ControllerContextUtil.setCoreHeader(coreHeader);

		HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
		String uri = request.getRequestURI();
		boolean json = uri.endsWith("." + ElConstants.OUTPUT_JSON) || uri.endsWith("." + ElConstants.OUTPUT_SITE_JSON);
		String adapterClassName = null;
		if (uri.endsWith("." + ElConstants.OUTPUT_FLD)) {
			adapterClassName = ElConfig.getInputFldResolverAdapterClassName();
		} else if (uri.endsWith("." + ElConstants.OUTPUT_XML)) {
			adapterClassName = ElConfig.getInputXmlResolverAdapterClassName();
		} else if (uri.endsWith("." + ElConstants.OUTPUT_XFORM)) {
			adapterClassName = ElConfig.getInputXformResolverAdapterClassName();
		} else if (uri.endsWith("." + ElConstants.OUTPUT_SITE_JSON)) {
			adapterClassName = ElConfig.getInputSiteJsonResolverAdapterClassName();
		} else if (json) {
			adapterClassName = ElConfig.getInputJsonResolverAdapterClassName();
		}
		if (adapterClassName == null && !json) {
			// A URI with no framework suffix is bound from request parameters by Spring's
			// model-attribute processing.
			return parameterResolver.resolveArgument(parameter, mavContainer, webRequest, binderFactory);
		}

		Class<?> cls = parameter.getParameterType();
		// Adapters get a fresh instance and may hand it back unchanged when they bind nothing.
		Object obj = BeanUtils.instantiateClass(cls);
		if (adapterClassName != null) {
			AgumentResolverAdapter adapter = (AgumentResolverAdapter) AdapterManager.getInstance().getAdapter(adapterClassName, null);
			return adapter.convert(request, cls.getName(), parameter.getParameterName(), getData(request, uri), obj);
		}
		try {
			ElHeader elHeader = ControllerContextUtil.getElHeader();
			ObjectMapper mapper = (ObjectMapper) ElBeanUtils.getBean("jsonMapper");
			// Parsing happens once per request. A second CommVO or ElCommandMap argument reuses
			// the stored tree and does not read the body again.
			if (!elHeader.isbArgResolveParsing()) {
				String data = getData(request, uri);
				// An empty body stores null, so every argument of this request gets its empty
				// instance.
				elHeader.setObjArgParsingData(data == null || "".equals(data) ? null : mapper.readTree(data));
				elHeader.setbArgResolveParsing(true);
			}
			JsonNode elData = elHeader.getObjArgParsingData() == null ? null : ((JsonNode) elHeader.getObjArgParsingData()).get("elData");
			if (elData == null) {
				return obj;
			}
			if (obj instanceof ElCommandMap) {
				((ElCommandMap) obj).putAll(mapper.convertValue(elData, Map.class));
				return obj;
			}
			return mapper.treeToValue(elData, cls);
		} catch (Exception e) {
			// All JSON failures use the same message key as the XML adapter.
			throw new ArgumentResolverException("ERROR.SYS.012", e);
		}
	}

	/**
	 * The "data" parameter, else the body (EL_REQ_RES_ENCODE, FLD_ENCODE for FLD; "null" is the
	 * platform charset), as ElHandlerInterceptorAdapter reads it.
	 */
	private String getData(HttpServletRequest request, String uri) throws IOException {
		// A non-empty "data" parameter wins over the body.
		String data = request.getParameter("data");
		if ((data == null || "".equals(data)) && request.getInputStream() != null) {
			String encode = uri.endsWith("." + ElConstants.OUTPUT_FLD) ? ElConfig.getFldEncode() : ElConfig.getReqResEncode();
			data = IOUtils.toString(request.getInputStream(), "null".equalsIgnoreCase(encode) ? Charset.defaultCharset().name() : encode);
		}
		return data;
	}
}
