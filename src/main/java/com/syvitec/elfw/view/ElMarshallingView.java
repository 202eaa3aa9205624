/*
 * Marshals a controller result with a configured Spring OXM Marshaller through MarshallingView's
 * inherited rendering. That rendering asks locateToBeMarshalled for the object to write. With a
 * model key set, it returns that single entry. Otherwise it builds a map of every non-null,
 * non-BindingResult entry the marshaller supports, prepares CommVO values and lets a configured
 * UserHeaderSetAdapter replace userHeader. When image logging is on, it also hands an XStream
 * rendering of the map to a reflectively loaded class. The constructor and setters mirror the
 * marshaller and model key into fields so this lookup can read them.
 */
package com.syvitec.elfw.view;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.session.UserHeaderSetAdapter;
import com.syvitec.elfw.util.ElBeanUtils;
import com.thoughtworks.xstream.XStream;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeansException;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.xstream.XStreamMarshaller;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.view.xml.MarshallingView;

/**
 * 
 * @ClassName   : ElMarshallingView
 * @Description : Web MVC의 ViewRenderer처리시 사용됨
 * 				  Controller의 처리 결과를 클라이언트로 전송하기 위해 사용함
 */

public class ElMarshallingView extends MarshallingView {

	/**
	 * Kept in step with the superclass by the constructor and setMarshaller. The no-argument
	 * constructor leaves it null until setMarshaller is called, and locateToBeMarshalled needs it
	 * whenever no model key is set.
	 */
	private Marshaller marshaller;      // field that store a Marshaller, 

	/**
	 * Null unless setModelKey is called; when set, only that one model entry is marshalled.
	 */
	private String modelKey;            // field that store a model name
	
	public ElMarshallingView() {
		super();
	}

	public ElMarshallingView(Marshaller marshaller) {
		super(marshaller);
		this.marshaller = marshaller;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setMarshaller(Marshaller marshaller) {
		super.setMarshaller(marshaller);
		this.marshaller = marshaller;
	}
	
	@Override
	public void setModelKey(String modelKey) {
		super.setModelKey(modelKey);
		this.modelKey = modelKey;
	}

	/**
	 * 
	 * @Method      : initApplicationContext
	 * <pre>
	 * Overriding Method        
	 * OverrideMethod: ApplicationObjectSupport
	 * <pre>
	 * @throws BeansException 
	 */
	@Override
	protected void initApplicationContext() throws BeansException {
		super.initApplicationContext();
	}

	/**
	 * 
	 * @Method      : renderMergedOutputModel
	 *                renderMergedOutputModel method in AbstractView class overriding        
	 *                extend from AbstractView
	 * 				  AbstractView의 renderMergedOutputModel에 대한 재정의  
	 * @Parameter   : Map<String,Object>, HttpServletRequest, HttpServletResponse
	 * @Return      : void
	 * @throws 		: Exception
	 */
	@SuppressWarnings("unchecked")
    @Override
	protected void renderMergedOutputModel(Map model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The superclass obtains the object from locateToBeMarshalled below and writes it with the
		// marshaller.
		super.renderMergedOutputModel(model, request, response);
	}

	/**
	 * 
	 * @Method      : locateToBeMarshalled
	 *                locateToBeMarshalled method in MarshallingView class overriding        
	 *                extend from MarshallingView
	 * @Parameter   : Map
	 * @Return      : Object - modelKey가 있으면 해당 객체, 없으면 marshalling 가능한 model 항목의 Map
	 * @Override    : locateToBeMarshalled method in MarshallingView class
	 * 						xstream CDATA encode
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object locateToBeMarshalled(Map model) {
		// Same fallback as in ElMarshalling2View: an empty or null model is replaced by the
		// elHeader, userHeader and elData request attributes.
		if (model == null || model.size() == 0) {
			model = getRequestModel();
		}

		if (modelKey != null) {
			// May return null if the key is absent. No header adaptation or image logging happens
			// on this path.
			Object obj = model.get(this.modelKey);
			return obj;
		} else {
			Map result = new HashMap();
			int i = 0;

			for (Iterator it = model.entrySet().iterator(); it.hasNext();) {
				Entry entry = (Entry) it.next();
				if (entry == null || entry.getValue() == null
						|| entry.getValue() instanceof BindingResult) {
					i++;
					continue;
				}

				// Entries the marshaller cannot handle are dropped silently, so a header removed
				// here is also null for the adapter below.
				if (marshaller.supports(entry.getValue().getClass())) {
					Object obj = entry.getValue();
					// _xStreamEnc is called on the same instance that goes into the result, so the
					// model object itself is changed.
					if (obj instanceof CommVO) {
					    CommVO cVo = (CommVO)obj;
                        cVo._xStreamEnc();
					}
					result.put(entry.getKey(), obj);
				}
				i++;
			}
			
			// 설정된 UserHeaderSetAdapter로 응답용 UserHeader 가공
			String headerSetClassName = ElConfig.getHeaderSetAdapterClassName();
			if (headerSetClassName != null) {
				UserHeader usrHeader = (UserHeader) result.get("userHeader");
				ElHeader elHeader = (ElHeader) result.get("elHeader");
				UserHeaderSetAdapter userHeaderSetAdapter = (UserHeaderSetAdapter) AdapterManager.getInstance().getAdapter(headerSetClassName, null);
				// Unlike ElMarshalling2View, the adapter is asked for the XML output constant.
				usrHeader = userHeaderSetAdapter.getOutputUserHeader(ElConstants.OUTPUT_XML, elHeader, usrHeader, null);
				result.put("userHeader", usrHeader);
			}
			
			 // Image logging runs before the response is written, and its failures are only logged
			 // so the map is still returned.
			 if (ElConfig.isImageUseYn()) {
		            try {
		                String imgLogClassName = ElConfig.getImageLogProcessClassName();
		                
		                if (imgLogClassName == null || "".equals(imgLogClassName)) {
		                    // With no class configured, the map is returned as built; this return
		                    // still leads to normal marshalling.
		                    return result;
		                }
		                
		                Class<?> clsImg                  = ElBeanUtils.getClass(imgLogClassName);
		                Constructor<?> constructor  = clsImg.getConstructor();
		                Object objImg           = constructor.newInstance();
		                
		                // A new default XStreamMarshaller produces the logged XML, independent of
		                // the settings of the marshaller that writes the response.
		                XStreamMarshaller xmlMarshaller = new XStreamMarshaller();
                        XStream xStream = xmlMarshaller.getXStream();
                        String xml = xStream.toXML(result);
		                
		                Method methodImg = clsImg.getMethod("postProcess", String.class, Map.class);
		                methodImg.invoke(objImg, xml, result);
		            } catch(Exception e) {
		                AppLog.error("ImageLog Post Append Error:", e);
		            }
		        }
			 
			return result;
		}
	}
	
    /**
     * view가 선언된 Controller의 파라미터 인자 : HttpServletRequest의 attribute mapping처리
     * @return
     */
    private Map getRequestModel() {

        ServletRequestAttributes servletRequestAttribute = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();

        HttpServletRequest request = servletRequestAttribute.getRequest();
        ElHeader elHeader = (ElHeader) (request.getAttribute("elHeader"));
        UserHeader userHeader = (UserHeader) (request.getAttribute("userHeader"));
        Object elData = request.getAttribute("elData");
        
        Map<String, Object> mpModel = new HashMap<String, Object>();

        mpModel.put("elHeader", elHeader);
        mpModel.put("userHeader", userHeader);
        mpModel.put("elData", elData);
        
        return mpModel;
    }
}
