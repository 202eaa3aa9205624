/*
 * Renders a controller result as an XML document written straight to the servlet response.
 * renderMergedOutputModel gathers the model, or the elHeader, userHeader and elData request
 * attributes from getRequestModel when the model is empty. It drops BindingResult entries and lets
 * a configured UserHeaderSetAdapter replace userHeader. getResponseData then serializes the map
 * with the jsonMapper bean to JSON and converts that to XML under a root element. A failure in
 * that stage becomes an error header through getResponseErrorData, and sendHttpResponse writes
 * whichever XML was produced. Only after the response is written does an optional, reflectively
 * loaded image-log class receive that XML and the result map.
 */
package com.syvitec.elfw.view;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.ElMsgVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.ControllerListenerContext;
import com.syvitec.elfw.resolver.ArgumentResolverException;
import com.syvitec.elfw.session.UserHeaderSetAdapter;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.ibatis.exceptions.PersistenceException;
import org.json.JSONObject;
import org.json.XML;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.TransactionException;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.view.AbstractView;

/**
 * 
 * @ClassName   : ElMarshalling2View
 * @Description : ElMarshalling2View is 검증 모듈에서 처리 결과 데이터를 클라이언트로 리턴하기 전 처리 
 *                
 */
public class ElMarshalling2View extends AbstractView {

	/**
	 * 
	 * @Method      : renderMergedOutputModel
	 *                extend from AbstractView
	 *                AbstractView의 renderMergedOutputModel에 대한 재정의  
	 * @Parameter   : Map<String,Object>, HttpServletRequest, HttpServletResponse
	 * @Return      : void
	 */
	@SuppressWarnings("unchecked")
    @Override
	protected void renderMergedOutputModel(Map<String, Object> model,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Starts empty so that, if both the normal XML and the error XML fail, the finally block
		// still sends an empty body before the exception propagates.
		String xml = "";

		// An empty or null model falls back to request attributes, and the rebuilt map always has
		// the three keys elHeader, userHeader and elData, even when their values are null.
		if (model == null || model.size() == 0) {
			model = getRequestModel();
		}

		// Working copy that the adapter step and the image-log step read and change. Unlike
		// ElMarshallingView, entries with null values are kept here.
		Map<String, Object> result = new HashMap<String, Object>(
				model.size());

		try {
			Set<String> renderedAttributes = model.keySet();

			int i = 0;

			for (Iterator it = model.entrySet().iterator(); it.hasNext();) {

				Entry entry = (Entry) it.next();
				// BindingResult entries that Spring MVC places in the model for validated
				// arguments are left out of the serialized output.
				if (entry.getValue() instanceof BindingResult) {
					i++;
					continue;
				}

				if (renderedAttributes.contains(entry.getKey())) {
					result.put((String) entry.getKey(), entry.getValue());
				}

				i++;
			}
			
			// 설정된 UserHeaderSetAdapter로 응답용 UserHeader 가공
			String headerSetClassName = ElConfig.getHeaderSetAdapterClassName();
			// Runs only when an adapter class name is configured. Either header may be null if the
			// model lacks that key, and whatever the adapter returns overwrites the userHeader
			// entry.
			if (headerSetClassName != null) {
				UserHeader usrHeader = (UserHeader) result.get("userHeader");
				ElHeader elHeader = (ElHeader) result.get("elHeader");
				UserHeaderSetAdapter userHeaderSetAdapter = (UserHeaderSetAdapter)AdapterManager.getInstance().getAdapter(headerSetClassName, null);
				usrHeader = userHeaderSetAdapter.getOutputUserHeader(ElConstants.OUTPUT_JSON, elHeader, usrHeader, null);
				result.put("userHeader", usrHeader);
			}
			
			xml = getResponseData(result);
		} catch (Exception e) {
			AppLog.error("ElMarshalling2View error", e);
			// The error XML replaces the normal body. The exception is logged and not rethrown,
			// and no error status is set on the response.
			xml = getResponseErrorData(e);
			AppLog.error("- xml error out:" + xml);
		} finally {
			// Sending in finally means the client gets a body both on success and on a handled
			// failure.
			sendHttpResponse(response, xml);
		}
		
		// Runs after the response stream has been written and closed, so nothing here can change
		// what the client received. Its failures are only logged, and it sees the map after the
		// userHeader replacement.
		if (ElConfig.isImageUseYn()) {
            try {
                String imgLogClassName = ElConfig.getImageLogProcessClassName();
                
                // With no class configured, the method ends here and the already-sent response
                // stands.
                if (imgLogClassName == null || "".equals(imgLogClassName)) {
                    return;
                }
                
                // The configured class needs a public no-argument constructor and a public
                // postProcess(String, Map) method. A new instance is created on every render.
                Class<?> cls                = ElBeanUtils.getClass(imgLogClassName);
                Constructor<?> constructor  = cls.getConstructor();
                Object obj = constructor.newInstance();
                Method method = cls.getMethod("postProcess", String.class, Map.class);
                method.invoke(obj, xml, result);
            } catch(Exception e) {
                AppLog.error("ImageLog Post Append Error:", e);
            }
        }
	}

	/**
	 * 
	 * @Method      : getResponseData
	 * @Description : 요청에 만족한 데이터에 대해서 xml 으로 반환 
	 * @Parameter   : Map (reqData)
	 * @Return      : String (xml string data)
	 */
	private String getResponseData(Map result) throws Exception {
	    
	    String xml = "";
	    
        // Serialization needs the jsonMapper bean to be an ElMappingJacksonObjectMapper; a bean of
        // another type fails this cast and lands in the caller's catch.
        ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
        String json = mapper.writeValueAsString(result);
        
        JSONObject jsonObject = new JSONObject(json);
        // XML.toString without a tag name emits one element per top-level key and no enclosing
        // element, so the root wrapper is added by hand. For example,
        // {"elHeader":{"resSuc":false}} becomes
        // <root><elHeader><resSuc>false</resSuc></elHeader></root>.
        xml = XML.toString(jsonObject);
        xml = "<root>" + xml + "</root>";
        
        return xml;
	}
	
	/**
	 * 
	 * @Method      : getResponseErrorData
	 * @Description : 예외에 대한 오류 헤더를 xml 으로 반환 
	 * @Parameter   : Exception (exception)
	 * @Return      : String (xml string data)
	 */
	private String getResponseErrorData(Exception exception) throws Exception {
        // Fresh header for the error response. Only the result fields are filled, plus reqUrl,
        // traceId and serviceKey copied from the current controller header.
        ElHeader elHeader = new ElHeader();
        String code = null;
        String msg = null;
        ElMsgVO elMsgVo = null;
        String xml = "";

        try {
            if (exception != null) {
                AppLog.error("- [ElMarshalling2View-getResponseErrorData] ",
                        exception);

                // For an ElException wrapping a MyBatisSystemException, the message comes from an
                // ElException two causes deeper, beneath a PersistenceException. If that chain
                // does not match, msg stays null and the generic code below is used.
                if (exception instanceof ElException) {
                    Throwable tw = exception.getCause();
                    if (tw != null) {
                        if (tw instanceof MyBatisSystemException) {
                            MyBatisSystemException me = (MyBatisSystemException) tw;
                            Throwable curTw = me.getCause();
                            if (curTw instanceof PersistenceException) {
                                PersistenceException pe = (PersistenceException) curTw;
                                Throwable elTw = pe.getCause();
                                if (elTw instanceof ElException) {
                                    ElException elExection = (ElException) elTw;
                                    msg = elExection.getMessage();
                                    code = elExection.getMessageKey();
                                    elMsgVo = elExection.getMessageVo();
                                }
                            }
                        } else {
                            // An ElException with any other cause, or with none (the else branch
                            // below), reports its own message, message key and message VO.
                            msg = exception.getMessage();
                            code = ((ElException) exception).getMessageKey();
                            elMsgVo = ((ElException) exception).getMessageVo();
                        }
                    } else {
                        msg = exception.getMessage();
                        code = ((ElException) exception).getMessageKey();
                        elMsgVo = ((ElException) exception).getMessageVo();
                    }
                } else {
                    // Other exceptions map only by type to fixed codes whose text is read from the
                    // message properties. DataAccessException and TransactionException share
                    // ERROR.SYS.003, ArgumentResolverException gets ERROR.SYS.013, and anything
                    // else leaves msg null.
                    if (exception instanceof DataAccessException) {
                        code = "ERROR.SYS.003";
                        msg = CommUtil.getMsgPropValue(code);
                    } else if (exception instanceof TransactionException) {
                        code = "ERROR.SYS.003";
                        msg = CommUtil.getMsgPropValue(code);
                    } else if (exception instanceof ArgumentResolverException) {
                        code = "ERROR.SYS.013";
                        msg = CommUtil.getMsgPropValue(code);
                    }
                }
            }

            // A missing or empty message forces ERROR.SYS.002 even when a code was already chosen.
            // For example, an ElException with key X and an empty message ends as ERROR.SYS.002,
            // though its message VO is kept.
            if (msg == null || msg.equals("")) {
                code = "ERROR.SYS.002";
                msg = CommUtil.getMsgPropValue(code);
            }

            elHeader.setResSuc(false);
            elHeader.setResCode(code);
            elHeader.setResMsg(msg);
            elHeader.setResMsgVo(elMsgVo);

            // If reading the current controller header throws, the catch below switches to
            // ERROR.SYS.001 and these three fields stay unset.
            elHeader
                    .setReqUrl(ControllerContextUtil.getElHeader().getReqUrl());
            elHeader
                    .setTraceId(ControllerContextUtil.getElHeader().getTraceId());
            elHeader
                    .setServiceKey(ControllerContextUtil.getElHeader().getServiceKey());
        } catch (Exception e) {
            AppLog.error(
                    "------ [ElExceptionResolver-resolveException-exception] -----"
                            + e, e);
            elHeader.setResSuc(false);
            code = "ERROR.SYS.001";
            msg = CommUtil.getMsgPropValue(code);
        } finally {
            // Resets the current invocation context and removes the listener context on every
            // path, whether or not the header was built.
            ControllerInvocationContext.setCurrent(null);
            ControllerListenerContext.remove();// 초기화
        }

        // Written again because the catch path changes code and msg without putting them on the
        // header.
        elHeader.setResCode(code);
        elHeader.setResMsg(msg);
        
        ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
        String json = mapper.writeValueAsString(elHeader);
        
        JSONObject jsonObject = new JSONObject(json);
        xml = XML.toString(jsonObject);
        xml = "<root>" + xml + "</root>";

        return xml;
	}

	/**
	 * 
	 * @Method      : sendHttpResponse
	 * @Description : 응답에 대한 결과 데이터를 클라이언트로 전송 (app 서버 -> client ) 
	 * @Parameter   : HttpServletResponse, String (resData)
	 * @Return      : void
	 */
	private void sendHttpResponse(HttpServletResponse response, String sendMsg) {
		OutputStream reOs = null;
		try {
            String encode = ElConfig.getReqResEncode();
            
			// Encoding to bytes first makes the content length a byte count, not a character
			// count; a single Hangul syllable in UTF-8 adds 3 to it. An unsupported charset name
			// throws here, and nothing is written.
			byte[] bBytes = sendMsg.getBytes(encode);
			
            // The response character encoding is set only for a non-blank name other than the
            // literal text null.
            if (encode != null && !"".equals(encode) && !"null".equalsIgnoreCase(encode)) {
                response.setCharacterEncoding(encode);
            }
            
			// Combines the content type configured on this view with the configured charset name.
			response.setContentType(getContentType() + "; charset=" + encode);
			
			response.setContentLength(bBytes.length);
			reOs = response.getOutputStream();
			reOs.write(bBytes);

		} catch (Exception e) {
			// Write failures are printed and swallowed, so the caller never learns that the
			// response was not sent.
			e.printStackTrace();
		} finally {
			// Flushes and closes the output stream whenever it was obtained; errors while closing
			// are ignored.
			if (reOs != null) {
				try {
					reOs.flush();
					reOs.close();
					reOs = null;
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 
	 * @Method      : getRequestModel
	 * @Description : view가 선언된 Controller의 파라미터 인자 : HttpServletRequest의 attribute mapping처리
	 * 				   elHeader, userHeader, elData
	 * @Parameter   : None
	 * @Return      : Map<String, Object>
	 */
	private Map<String, Object> getRequestModel() {

		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// current thread, so this fallback only works during request handling.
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
