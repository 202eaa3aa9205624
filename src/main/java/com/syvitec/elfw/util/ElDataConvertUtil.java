package com.syvitec.elfw.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

public class ElDataConvertUtil {

	/**
	 *  프로퍼티에 등록된 ObjectMapper BeanName 
	 */
	private static final String JACKSON_OBJECT_MAPPER_BEAN_NAME = "JACKSON_OBJECT_MAPPER_BEAN_NAME";

	/**
	 * 프로퍼티에서 설정한 ObjectMapper BeanName 이름을 가져옴.
	 * @return jsonMapper
	 */
	private static String getObjectMapperBeanName() {
		// Falls back to the bean name "jsonMapper" when the property is unset.
		return ElConfig.getValue(JACKSON_OBJECT_MAPPER_BEAN_NAME, "jsonMapper");
	}

	/**
	 * Object Convert 유틸메소드
	 * @param obj
	 * @param cls
	 * @return
	 */
	public static <T> T convertValue(Object obj, Class<T> cls) {
		ElMappingJacksonObjectMapper mapper = null;
		try {
			// This configures the shared mapper bean itself. Unknown properties and unknown filter
			// IDs are then tolerated for every user of that bean, not just this call.
			mapper = (ElMappingJacksonObjectMapper)ElBeanUtils.getBean(getObjectMapperBeanName());
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			mapper.setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));
		} catch(Exception e){
			AppLog.error("Error ElDataConvertUtil-convertValue", e);
			throw new ElException("ERROR.SYS.033");
		}
		return mapper.convertValue(obj, cls);
	}

	/**
	 * Map Convert 유틸메소드
	 * @param mp
	 * @param cls
	 * @return
	 */
	public static <T> T convertMap(Map mp, Class<T> cls) {
		return convertValue(mp, cls);
	}

	/**
	 * List<Map> To List<T> Convert 유틸 메소드
	 * @param listMap
	 * @param listVo
	 * @param listTypeVo
	 * @return
	 */
	public static <T> List<T> convertListMap(List<Map> listMap, List<T> listVo, Class listTypeVo) {
		if(listMap != null){
			try {
				for(Map mp : listMap){
					// The instance exists only to get its class, so listTypeVo needs a public
					// no-arg constructor. Results are appended to listVo, and the same list is
					// returned. A null listMap returns it unchanged. A failure stops the loop, and
					// elements already added stay in the list.
					Constructor<?> constructor = listTypeVo.getConstructor();
					Object vo = constructor.newInstance();
					vo = convertValue(mp, vo.getClass());
					listVo.add((T)vo);
				}
			} catch(Exception e){
				AppLog.error("Error ElDataConvertUtil-convertListMap", e);
				throw new ElException("ERROR.SYS.033");
			}
		}
		return listVo;
	}
}
