/*
 * Jackson ObjectMapper set up from framework settings and bean properties. The constructor may
 * install a naming strategy named in configuration, and the setters add a property-exclusion
 * filter, null-value omission and custom character escapes.
 */
package com.syvitec.elfw.view;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.io.CharacterEscapes;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.log.AppLog;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 표준 JSON Encoding 생성
 *
 */
public class ElMappingJacksonObjectMapper extends ObjectMapper {
	/**
	 * JSON exclude  속성 명.
	 */
	static final String JSON_EXCLUDE_FILTER_NAME = "elExcludeFilter";

	/**
	 * exclude 속성.
	 */
	private Map<?, ?> excludeNames;

	private String excludeNullYn;

	/**
	 * Generates a mapper object that reflects web settings.
	 */
	public ElMappingJacksonObjectMapper() {
		super();
		try {
			// A blank or missing class name keeps Jackson's default names. A class that cannot be
			// loaded, built or cast to NamingBase is logged and also leaves the default in place.
			String propNamingStrategyClassName = ElConfig.getValue("EL_JSON_PROPERTY_NAMING_STRATEGY_CLASS_NAME", null);

			//프로퍼티 이름 전략(속성명 약식) 설정
			if(propNamingStrategyClassName != null && !"".equals(propNamingStrategyClassName.trim())){
				Class<?> adapterClass = Class.forName(propNamingStrategyClassName);
				Constructor<?> constructor = adapterClass.getConstructor();
				PropertyNamingStrategies.NamingBase nb = (PropertyNamingStrategies.NamingBase)constructor.newInstance();
				//사용자 지정 전략을 사용
				setPropertyNamingStrategy(nb);
			}
		}catch(Exception e){
			AppLog.error("ElMappingJacksonObjectMapper setPropertyNamingStrategy Error", e);
		}
	}

	/**
	 * 제외 목록을 가져온다.
	 * @return
	 */
	public Map<?, ?> getExcludeNames() {
		return this.excludeNames;
	}

	/**
	 * 제외 이름이 설정됩니다.
	 * @param excludeNames 제외 이름
	 */
	public void setExcludeNames(Map<String, ?> excludeNames) {
		this.excludeNames = excludeNames;

		if (excludeNames != null) {
			// Only the map keys are used, as property names, and the filter applies to classes
			// that reference the id elExcludeFilter through @JsonFilter. A null map leaves any
			// earlier filter in place.
			SimpleBeanPropertyFilter sbpf = SimpleBeanPropertyFilter.serializeAllExcept(excludeNames.keySet());
			FilterProvider filters = new SimpleFilterProvider().addFilter(JSON_EXCLUDE_FILTER_NAME, sbpf);
			setFilterProvider(filters);
		}
	}

	public String getExcludeNullYn() {
		return this.excludeNullYn;
	}

	public void setExcludeNullYn(String excludeNullYn) {
		this.excludeNullYn = excludeNullYn;
		// Only Y, in any case, changes inclusion; any other value leaves the current setting
		// unchanged.
		if(excludeNullYn != null && "Y".equalsIgnoreCase(excludeNullYn)){
			//null 값 필드는 JSON 결과에서 제외
	        setSerializationInclusion(JsonInclude.Include.NON_NULL);
		}
	}

	public void setCharacterEscapes(CharacterEscapes characterEscapes) {
		if(characterEscapes != null){
			// The escapes are set on this mapper's JsonFactory, so generators it creates
			// afterwards use them; a null argument is ignored.
			JsonFactory jf = getFactory();
			jf.setCharacterEscapes(characterEscapes);
		}
	}
}
