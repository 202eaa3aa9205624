/*
 * Thin wrappers over underscore-java's U that convert between XML and JSON strings.
 */
package com.syvitec.elfw.util;

import com.github.underscore.lodash.U;

import java.util.Map;

/**
 * XML TO JSON Util
 */
public class  ElXmlJsonUtil {
	
	public static String xmlToJson( String xml) {
		return U.xmlToJson(xml);
	}
	
	public static String jsonToXml( String json ) {
		return U.jsonToXml(json);
	}	
	
	public static String xmlToJsonOnlyElement( String xml ) throws Exception {
		// Attributes are dropped while parsing, so the JSON holds only element content.
		Map<String, Object> map = (Map<String, Object>) U.fromXmlWithoutAttributes(xml);
		String output = U.toJson(map);
		return output;
	}
	
	
	public static String jsonToXmlOnlyElement( String json ) {
		Map<String, Object> map = U.fromJsonMap(json);
		return U.toXml(map);
	}
}
