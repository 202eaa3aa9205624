/*
 * Jackson JSON view that reshapes the model before rendering. It drops BindingResult values,
 * replaces the user header through the configured header adapter, and can pass the result to an
 * image log processor. An empty model is first rebuilt from the elHeader, userHeader and elData
 * request attributes.
 */
package com.syvitec.elfw.view;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.session.UserHeaderSetAdapter;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindingResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

public class ElMappingJacksonJsonView extends MappingJackson2JsonView {

	/**
	 * JSON 참조명 속성.
	 */
	protected String prefixName;

	/**
	 * 결과 필터링. BindingResult 유형을 제외한 모델 값을 결과로 반환합니다.
	 * @param model
	 * @return
	 */
	@Override
	protected Object filterModel(Map model) {

		//모델이 비어 있으면 Servlet Request 속성에서 모델을 구성함.
		if(model == null || model.size() == 0){
			// Request attributes that are absent are still put in, as null values.
			model = getRequestModel();
		}

		Map result = new HashMap(model.size());
		//모델의 키 목록을 렌더링 대상 속성으로 사용함.
		Set renderedAttributes = model.keySet();

		// renderedAttributes is the model's own key set, so every key passes that test and only
		// BindingResult values are left out.
		Iterator iterator = model.entrySet().iterator();
		int i = 0;
		while(iterator.hasNext()){
			Map.Entry entry = (Map.Entry) iterator.next();
			if (!(entry.getValue() instanceof BindingResult) && renderedAttributes.contains(entry.getKey())) {
				result.put(entry.getKey(), entry.getValue());
			}
			i++;
		}

		String headerSetClassName = ElConfig.getHeaderSetAdapterClassName();
		if(headerSetClassName!=null){
    		// The adapter gets null in place of body bytes, and the header it returns overwrites
    		// userHeader in the result, even when the model had none.
    		UserHeader usrHeader = (UserHeader)result.get("userHeader");
    		ElHeader elHeader =  (ElHeader)result.get("elHeader");
    		UserHeaderSetAdapter userHeaderSetAdapter = (UserHeaderSetAdapter)AdapterManager.getInstance().getAdapter(headerSetClassName, null);
    		usrHeader = userHeaderSetAdapter.getOutputUserHeader(ElConstants.OUTPUT_JSON,elHeader, usrHeader, null);

			result.put("userHeader", usrHeader);
		}

		//Image
		if(ElConfig.isImageUseYn()) {
			// The image log class needs a public no-argument constructor and postProcess(String,
			// Map). It receives the result's toString text and the result map itself, so any
			// changes it makes to the map are rendered. Failures are only logged.
			try {
				String imgLogClassName = ElConfig.getImageLogProcessClassName();
				if(imgLogClassName != null && !"".equals(imgLogClassName)) {
					Class<?> cls = ElBeanUtils.getClass(imgLogClassName);
					Constructor<?> constructor = cls.getConstructor();
        				Object obj = constructor.newInstance();
        				Method method = cls.getMethod("postProcess", String.class, Map.class);
        				method.invoke(obj, result.toString(), result);
				}
			} catch(Exception e) {
				AppLog.error("ImageLog Post Append Error:", e);
			}
		}
		
		return result;
	}

	public String getPrefixName() {
		return prefixName;
	}

	public void setPrefixName(String prefixName) {
		this.prefixName = prefixName;
	}

	/**
	 * Servlet Request 속성 값으로 Model을 구성함.
	 * @return
	 */
	private Map getRequestModel(){
		// currentRequestAttributes throws if no request is bound to the current thread.
		ServletRequestAttributes servletRequestAttribute = (ServletRequestAttributes)RequestContextHolder.currentRequestAttributes();
		HttpServletRequest request = servletRequestAttribute.getRequest();
		ElHeader elHeader = (ElHeader)request.getAttribute("elHeader");
		UserHeader userHeader = (UserHeader)request.getAttribute("userHeader");
		Object elData = request.getAttribute("elData");

		Map<String, Object> mpModel = new HashMap<String, Object>();
		mpModel.put("elHeader", elHeader);
		mpModel.put("userHeader", userHeader);
		mpModel.put("elData", elData);

		return mpModel;
	}
}
