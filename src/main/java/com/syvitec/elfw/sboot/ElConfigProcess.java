/*
 * Static factory and registration helpers that assemble the framework's Spring MVC and AOP pieces,
 * for a caller to wire in as beans. One builds a controller advisor whose interceptor carries a
 * message source, a validator factory and a bean validator sharing that factory. Others build a
 * JSON mapper with property-driven attribute exclusions, map output extensions to media types, and
 * create an order-1 view resolver with fixed default views. The validator resource list, the rules
 * file first and then every el-*.xml file, is assembled the same way in controllerInterceptor and
 * validatorFactory. Each call creates fresh instances, and none of the methods calls another.
 */
package com.syvitec.elfw.sboot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElConfigProcess {

	/**
	 * The advice gets its own new message source and validator factory, so they are separate
	 * instances from any factory returned by validatorFactory.
	 */
	public static org.springframework.aop.support.DefaultPointcutAdvisor controllerInterceptor(org.springframework.aop.aspectj.AspectJExpressionPointcut pointCut, org.springframework.context.ApplicationContext applicationContext) throws Exception {
		org.springframework.aop.support.DefaultPointcutAdvisor defaultPointcutAdvisor = new org.springframework.aop.support.DefaultPointcutAdvisor();
		// In Spring ordering a lower value means higher precedence, so 0 puts this advisor ahead
		// of advisors with positive order values.
		defaultPointcutAdvisor.setOrder(0);
		defaultPointcutAdvisor.setPointcut(pointCut);
		com.syvitec.elfw.intercept.ElControllerInterceptor advice = new com.syvitec.elfw.intercept.ElControllerInterceptor();
		org.springframework.context.support.ReloadableResourceBundleMessageSource messageSource = new org.springframework.context.support.ReloadableResourceBundleMessageSource();
		// Basenames are searched in this order when a code is resolved, so a code defined in more
		// than one bundle takes the text from the earliest one.
		String[] beansNames = {"classpath:/syvitec/message/message-common","classpath:/egovframework/rte/fdl/idgnr/messages/idgnr","classpath:/egovframework/rte/fdl/property/messages/properties"};
		messageSource.setBasenames(beansNames);
		// Loaded bundle files are cached and rechecked for changes only after 1000 seconds.
		messageSource.setCacheSeconds(1000);
		advice.setMessageSource(messageSource);
		com.syvitec.elfw.intercept.validator.ElValidatorFactory factory = new com.syvitec.elfw.intercept.validator.ElValidatorFactory();
		org.springframework.core.io.Resource res1 = applicationContext.getResource("classpath:/syvitec/validator/validator-rules.xml");
		org.springframework.core.io.Resource[] res2 = applicationContext.getResources("classpath:/syvitec/validator/el-*.xml");
		// One extra slot holds the rules file at index 0; with two matching el-*.xml files the
		// array has 3 entries, and an empty match leaves only the rules file.
		org.springframework.core.io.Resource[] rscs = new org.springframework.core.io.Resource[res2.length+1];
		rscs[0] = res1;
		for (int i =0; i<res2.length; i++) {
			rscs[i+1] = res2[i];
		}
		factory.setValidationConfigLocations(rscs);
		advice.setValidatorFactory(factory);
		// The bean validator is given the same factory instance as the advice, so both validate
		// against one set of loaded rules.
		com.syvitec.elfw.intercept.validator.ElBeanValidator validator = new com.syvitec.elfw.intercept.validator.ElBeanValidator();
		validator.setValidatorFactory(factory);
		advice.setBeanValidator(validator);
		defaultPointcutAdvisor.setAdvice(advice);
		return defaultPointcutAdvisor;
	}

	/**
	 * Unlike controllerInterceptor, this returns the bare advice built from injected
	 * collaborators, with no pointcut or ordering attached.
	 */
	public static com.syvitec.elfw.intercept.ElControllerInterceptor controllerInterceptorAdvice(com.syvitec.elfw.intercept.validator.ElBeanValidator beanValidator, org.springframework.context.MessageSource messageSource, com.syvitec.elfw.intercept.validator.ElValidatorFactory validatorFactory) {
		com.syvitec.elfw.intercept.ElControllerInterceptor controllerInterceptorAdvice = new com.syvitec.elfw.intercept.ElControllerInterceptor();
		controllerInterceptorAdvice.setBeanValidator(beanValidator);
		controllerInterceptorAdvice.setMessageSource(messageSource);
		controllerInterceptorAdvice.setValidatorFactory(validatorFactory);
		return controllerInterceptorAdvice;
	}

	public static com.syvitec.elfw.view.ElMappingJacksonObjectMapper jsonMapper() {
		com.syvitec.elfw.view.ElMappingJacksonObjectMapper jsonMapper = new com.syvitec.elfw.view.ElMappingJacksonObjectMapper();
		// With "Y", null-valued attributes are left out of JSON output.
		jsonMapper.setExcludeNullYn("Y");
		String excludeStr = com.syvitec.elfw.util.PropUtil.getMessage("JSON_RES_EXCLUDE_ATTR");
		if (excludeStr != null && !"".equals(excludeStr)) {
			// Entries are not trimmed, so "a, b" yields keys "a" and " b"; duplicate names
			// collapse into one map entry whose value equals the key.
			String[] excludeArr = excludeStr.split(",");
			Map<String, String> excludeNames = new HashMap<String, String>();
			for (String exclude : excludeArr) {
				excludeNames.put(exclude,exclude);
			}
			// When the property is null or empty this setter is skipped and the mapper keeps its
			// own default exclusions.
			jsonMapper.setExcludeNames(excludeNames);
		}
		return jsonMapper;
	}

	public static void configProcess(org.springframework.web.servlet.config.annotation.InterceptorRegistry registry) {
		registry.addInterceptor(new com.syvitec.elfw.intercept.ElHandlerInterceptorAdapter()).addPathPatterns("/**");
		com.syvitec.elfw.core.ElCoreConfig.coreConfigProcess();
	}

	public static org.springframework.web.accept.PathExtensionContentNegotiationStrategy pathExtensionContentNegotiationStrategy() {
		// Keys are path extensions taken from ElConstants; a request whose extension matches a key
		// is negotiated to that media type.
		java.util.Map<String,org.springframework.http.MediaType> entry = new java.util.HashMap<String,org.springframework.http.MediaType>();
		entry.put(com.syvitec.elfw.ElConstants.OUTPUT_JSON, org.springframework.http.MediaType.APPLICATION_JSON);
		entry.put(com.syvitec.elfw.ElConstants.OUTPUT_SITE_JSON, org.springframework.http.MediaType.valueOf("application/sitejon"));
		entry.put(com.syvitec.elfw.ElConstants.OUTPUT_FLD, org.springframework.http.MediaType.valueOf("application/fld"));
		entry.put(com.syvitec.elfw.ElConstants.OUTPUT_XFORM, org.springframework.http.MediaType.valueOf("application/xform"));
		entry.put(com.syvitec.elfw.ElConstants.OUTPUT_XML, org.springframework.http.MediaType.APPLICATION_XML);
		entry.put(com.syvitec.elfw.ElConstants.OUTPUT_TEST, org.springframework.http.MediaType.valueOf("application/test"));
		org.springframework.web.accept.PathExtensionContentNegotiationStrategy pathExtensionContentNegotiationStrategy = new org.springframework.web.accept.PathExtensionContentNegotiationStrategy(entry);
		return pathExtensionContentNegotiationStrategy;
	}

	public static org.springframework.web.servlet.view.ContentNegotiatingViewResolver contentNegotiatingViewResolver(org.springframework.web.accept.ContentNegotiationManager contentNegotiationManager, com.syvitec.elfw.view.ElMappingJacksonJsonView elMappingJacksonJsonView, com.syvitec.elfw.view.ElMarshallingView elMarshallingView, com.syvitec.elfw.view.ElFldMarshallingView elFldMarshallingView) {
		org.springframework.web.servlet.view.ContentNegotiatingViewResolver contentNegotiatingViewResolver = new org.springframework.web.servlet.view.ContentNegotiatingViewResolver();
		// Order 1 places this resolver after any resolver with order 0 or lower.
		contentNegotiatingViewResolver.setOrder(1);
		contentNegotiatingViewResolver.setContentNegotiationManager(contentNegotiationManager);
		// Default views are offered as candidates alongside views from other resolvers, and one
		// whose content type matches the negotiated media type is selected.
		List<org.springframework.web.servlet.View> defaultViews = new ArrayList<org.springframework.web.servlet.View>();
		defaultViews.add(elMappingJacksonJsonView);
		defaultViews.add(elMarshallingView);
		defaultViews.add(elFldMarshallingView);
		contentNegotiatingViewResolver.setDefaultViews(defaultViews);
		return contentNegotiatingViewResolver;
	}

	/**
	 * Same as the four-argument overload, with elMarshalling2View placed between the marshalling
	 * and fld views.
	 */
	public static org.springframework.web.servlet.view.ContentNegotiatingViewResolver contentNegotiatingViewResolver(org.springframework.web.accept.ContentNegotiationManager contentNegotiationManager, com.syvitec.elfw.view.ElMappingJacksonJsonView elMappingJacksonJsonView, com.syvitec.elfw.view.ElMarshallingView elMarshallingView, com.syvitec.elfw.view.ElMarshalling2View elMarshalling2View, com.syvitec.elfw.view.ElFldMarshallingView elFldMarshallingView) {
		org.springframework.web.servlet.view.ContentNegotiatingViewResolver contentNegotiatingViewResolver = new org.springframework.web.servlet.view.ContentNegotiatingViewResolver();
		contentNegotiatingViewResolver.setOrder(1);
		contentNegotiatingViewResolver.setContentNegotiationManager(contentNegotiationManager);
		List<org.springframework.web.servlet.View> defaultViews = new ArrayList<org.springframework.web.servlet.View>();
		defaultViews.add(elMappingJacksonJsonView);
		defaultViews.add(elMarshallingView);
		defaultViews.add(elMarshalling2View);
		defaultViews.add(elFldMarshallingView);
		contentNegotiatingViewResolver.setDefaultViews(defaultViews);
		return contentNegotiatingViewResolver;
	}

	/**
	 * Builds a standalone factory from the same resource list as controllerInterceptor; the
	 * validator-rules.xml resource must come first in the array.
	 */
	public static com.syvitec.elfw.intercept.validator.ElValidatorFactory validatorFactory(org.springframework.context.ApplicationContext applicationContext) throws Exception {
		com.syvitec.elfw.intercept.validator.ElValidatorFactory factory = new com.syvitec.elfw.intercept.validator.ElValidatorFactory();
		org.springframework.core.io.Resource res1 = applicationContext.getResource("classpath:/syvitec/validator/validator-rules.xml");
		org.springframework.core.io.Resource[] res2 = applicationContext.getResources("classpath:/syvitec/validator/el-*.xml");
		org.springframework.core.io.Resource[] rscs = new org.springframework.core.io.Resource[res2.length+1];
		rscs[0] = res1;
		for (int i =0; i<res2.length; i++) {
			rscs[i+1] = res2[i];
		}
		factory.setValidationConfigLocations(rscs);
		return factory;
	}
}
