/*
 * Spring view that writes the response as a fixed-length byte message: an optional user header
 * followed by a business body. The body is read from the model; a CommVO marshals itself, while an
 * ElCommandMap or HashMap goes to the configured AbstractBizCommandMapMarshalFldView subclass
 * along with the service key from elHeader. When a header adapter is configured, it builds the
 * output user header, which is marshalled and placed before the body. Any other body type,
 * including none, gets a header-only error response through sendErrorHttpResponse.
 */
package com.syvitec.elfw.view;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.resolver.ElCommandMap;
import com.syvitec.elfw.session.UserHeaderSetAdapter;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * 표준 Fld 인코딩 생성
 *
 * 전문 Encoding 처리 View Class
 *
 */
public class ElFldMarshallingView extends AbstractView {


	/**
	 * Fld String 변환을 시작하여 HTTP Response에 처리함.
	 * @param model
	 * @param request
	 * @param response
	 */
    @Override
	protected void renderMergedOutputModel(Map<String, Object> model,
				HttpServletRequest request, HttpServletResponse response) throws Exception {

		// 2. 응답 처리 Bean 객체
    	Object obj = null;
    	// With service return VOs enabled the body comes from elData, otherwise from
    	// EL_FIXED_LENGTH_VO.
    	if(ElConfig.isServiceReturnVoUsed()){
    		obj = model.get("elData");
    	}else{
    		obj = model.get("EL_FIXED_LENGTH_VO");
    	}

    	if(obj != null){
    		AppLog.debug("- renderMergedOutputModel obj getClassName : " + obj.getClass().getName());
    	}

    	String encode = ElConfig.getFldEncode();


		// 3. 입력 객체가 처리할 수 없는 객체의 경우 에러 처리
    	if(!(obj  instanceof  CommVO) && !(obj  instanceof  ElCommandMap) && !(obj  instanceof  HashMap)){

    		// A null body also lands here. An existing failure header is kept; a missing header
    		// becomes one with ERROR.SYS.015, and a header still marked successful is switched to
    		// ERROR.SYS.014, so a body that could not be written is not reported as a success.
    		ElHeader elHeader = (ElHeader)model.get("elHeader");

    		if(elHeader == null){
        		elHeader = new ElHeader();
        		String code = "ERROR.SYS.015";
        		elHeader.setResCode(code);
        		String msg  = CommUtil.getMsgPropValue(code);
        		elHeader.setResMsg(msg);
    		}
    		else if(elHeader.isResSuc()){
        		String code = "ERROR.SYS.014";
        		elHeader.setResCode(code);
        		String msg  = CommUtil.getMsgPropValue(code);
        		elHeader.setResMsg(msg);
    		}
    		sendErrorHttpResponse(request, response, elHeader);
    	}
    	else{
    		// 5. Reflection 을 이용한 해당 객체 인스턴스 생성
    		String className = obj.getClass().getName();
    		Class cls = ElBeanUtils.getClass(className);

            // 6. Fld 변환 처리
    		if(obj  instanceof  CommVO || obj  instanceof  ElCommandMap || obj  instanceof  HashMap){
    			// The stream is only opened just before writing, so the finally block flushes and
    			// closes it only when that point was reached.
    			OutputStream reOs = null;
	            byte[] bBizBytes = null;
	            try {

	                String methodName = "";
	                Object retObj = null;
	                if(obj  instanceof  CommVO){
		                methodName = "marshalFld";
		                // A CommVO body converts itself: its public no-argument marshalFld returns
		                // the body bytes.
		                Method method = cls.getMethod(methodName);
		                retObj = method.invoke(obj);
		                bBizBytes = (byte[])retObj;
	                }
	                else{
						ElHeader elHeader = (ElHeader)model.get("elHeader");
			    		UserHeader usrHeader = (UserHeader)model.get("userHeader");
	                	// For map bodies the model must hold elHeader, whose service key picks the
	                	// service and so its output layout. Without it this line throws, and the
	                	// catch below logs the error with nothing written.
	                	String serviceId = elHeader.getServiceKey();

	    	    		String fldBizMashalClassName = ElConfig.getOutputFldBizMarshalClassName();
	    	    		Class<?> fldBizMashalClass = ElBeanUtils.getClass(fldBizMashalClassName);
	    	    		// The configured class must extend AbstractBizCommandMapMarshalFldView and
	    	    		// have a public no-argument constructor; a new instance is made on every
	    	    		// render.
	    	    		AbstractBizCommandMapMarshalFldView bizCommandMapView = (AbstractBizCommandMapMarshalFldView)fldBizMashalClass.newInstance();
						if(obj  instanceof  ElCommandMap){
		    				Method methodFldBizMashalClass = fldBizMashalClass.getMethod("marshalFld", ElCommandMap.class, String.class, UserHeader.class, String.class);
		    				Object retBizObj = methodFldBizMashalClass.invoke(bizCommandMapView, obj,encode, usrHeader, serviceId);
			        		bBizBytes = (byte[])retBizObj;
						}
						else if(obj  instanceof  HashMap){
							// HashMap 결과는 ElCommandMap으로 옮겨 변환함.
							ElCommandMap elCmdMap = new ElCommandMap();
							// The entries are copied into a new ElCommandMap because the
							// marshaller accepts only that type.
							elCmdMap.putAll((HashMap)obj);
							Method methodFldBizMashalClass = fldBizMashalClass.getMethod("marshalFld", ElCommandMap.class, String.class, UserHeader.class, String.class);
		    				Object retBizObj = methodFldBizMashalClass.invoke(bizCommandMapView, elCmdMap,encode, usrHeader, serviceId);
		    				bBizBytes = (byte[])retBizObj;
						}
	                }

		    		String headerSetClassName = ElConfig.getHeaderSetAdapterClassName();
		    		int iHeaderLen = 0;
		    		// An empty array rather than null keeps the length sum and the copies below
		    		// valid when no header is produced.
		    		byte[] bUserHeaderBytes = new byte[iHeaderLen];
		    		// When no header adapter is configured, the answer is the body alone.
		    		if(headerSetClassName!=null){

		    			AppLog.debug("- model:::" + model.toString());
			    		UserHeader usrHeader = (UserHeader)model.get("userHeader");
			    		ElHeader elHeader =  (ElHeader)model.get("elHeader");

			    		AppLog.debug("- usrHeader:::" + usrHeader);
			    		UserHeaderSetAdapter userHeaderSetAdapter = (UserHeaderSetAdapter)AdapterManager.getInstance().getAdapter(headerSetClassName, null);
		    			// The adapter receives both model headers and the finished body bytes and
		    			// returns the user header to send, so the body has to be marshalled before
		    			// this call.
		    			usrHeader = userHeaderSetAdapter.getOutputUserHeader(ElConstants.OUTPUT_FLD,elHeader, usrHeader, bBizBytes);

	                	String userHeaderClassName = ElConfig.getUserHeaderClassName();
	    	    		Class<?> userHeaderClass = ElBeanUtils.getClass(userHeaderClassName);
	    	    		String methodNameHeaderLength = "getFixedTotalLength";
			    		Method methodTotHeaderLength = userHeaderClass.getMethod(methodNameHeaderLength);
			    		Object retTotLength = methodTotHeaderLength.invoke(usrHeader);
			    		iHeaderLen =  (Integer)retTotLength;

			    		String methodNameHeaderMarshalFld = "marshalFld";
						// A missing, empty or literal "null" encoding selects the header's
						// no-argument marshalFld; any other value is passed to the one-argument
						// form.
						if(encode == null || "".equals(encode) || "null".equals(encode)){
				    		Method methodHeaderMarshalFld = userHeaderClass.getMethod(methodNameHeaderMarshalFld);
				    		Object retHeader = methodHeaderMarshalFld.invoke(usrHeader);
				    		bUserHeaderBytes = (byte[])retHeader;
						}
						else{
				    		Method methodHeaderMarshalFld = userHeaderClass.getMethod(methodNameHeaderMarshalFld, String.class);
				    		Object retHeader = methodHeaderMarshalFld.invoke(usrHeader,encode);
				    		bUserHeaderBytes = (byte[])retHeader;
						}
					}
	                // Header and body are joined in that order: a 50-byte header and a 200-byte
	                // body give 250 bytes, with the body starting at offset 50.
	                byte[] bTotBytes = new byte[bUserHeaderBytes.length+bBizBytes.length];

		    		System.arraycopy(bUserHeaderBytes, 0, bTotBytes, 0, bUserHeaderBytes.length);
		    		System.arraycopy(bBizBytes, 0, bTotBytes, bUserHeaderBytes.length, bBizBytes.length);

					if(encode == null || "".equals(encode) || "null".equals(encode)){
						AppLog.debug("FLD OUT : [" + new String(bTotBytes) + "]");
					}
					else{
						AppLog.debug("FLD OUT("+encode+") : [" + new String(bTotBytes, encode) + "]");
					}
					
					
					
					//------------------------------------------------------------------------------------
					// 이미지 로그 생성하기 위해 비즈니스 로직을 수행을 처리함.
					//------------------------------------------------------------------------------------
					// 수행 시작
					//------------------------------------------------------------------------------------
					if(ElConfig.isImageUseYn()) {
						// The image log class needs a public no-argument constructor and
						// postProcess(String, Map). It receives the message decoded with the
						// platform default charset, plus the model. Any failure is only logged, so
						// the response is still sent.
						try {
							String imgLogClassName = ElConfig.getImageLogProcessClassName();
							if(imgLogClassName != null && !"".equals(imgLogClassName)) {
								Class<?> clsImg = ElBeanUtils.getClass(imgLogClassName);
								
                				Constructor<?> constructor = clsImg.getConstructor();
                				Object objImg = constructor.newInstance();

								Method methodImg = clsImg.getMethod("postProcess", String.class, Map.class);
								methodImg.invoke(objImg, new String(bTotBytes), model);
							}
						} catch(Exception e) {
							AppLog.error("ImageLog Post Append Error:", e);
						}
					}
					//------------------------------------------------------------------------------------
					// 수행 완료
					//------------------------------------------------------------------------------------

					if(encode != null && !"".equals(encode) && !"null".equalsIgnoreCase(encode)){
						// Charset and content type are set only for a real encoding name,
						// lowercased in the content type, so EUC-KR gives
						// application/fld;charset=euc-kr.
						response.setCharacterEncoding(encode);
						response.setContentType("application/fld;charset=" + encode.toLowerCase());
					}

					response.setContentLength(bTotBytes.length);

					reOs = response.getOutputStream();
	                reOs.write(bTotBytes);

	            } catch (Exception e) {
	            	// Marshalling, reflection and write errors are logged and not rethrown, so a
	            	// failure before the write leaves the response without a body.
	            	AppLog.error("Fld View Error", e);
	            	e.printStackTrace();
	            }
	            finally{
					if(reOs != null){
						try {
							reOs.flush();
							reOs.close();
							reOs = null;
						} catch (Exception e) {

						}
					}
	            }
    		}
    	}
	}

    /**
     * Error 처리를 위한 응답 처리
     * @param request
     * @param response
     * @param elHeader
     */
    private void sendErrorHttpResponse(HttpServletRequest request, HttpServletResponse response, ElHeader elHeader){
		OutputStream reOs = null;
		try{
    		// The error response is built by the header adapter alone, with no business body.
    		String headerSetClassName = ElConfig.getHeaderSetAdapterClassName();
    		UserHeader usrHeader = new UserHeader();
    		System.out.println("usrHeader:::" + usrHeader);
    		UserHeaderSetAdapter userHeaderSetAdapter = (UserHeaderSetAdapter)AdapterManager.getInstance().getAdapter(headerSetClassName, null);
    		// The adapter turns the error header into the user header to send, replacing the blank
    		// one created above.
    		usrHeader = userHeaderSetAdapter.getExceptionOutputUserHeader(ElConstants.OUTPUT_FLD,elHeader);

        	String userHeaderClassName = ElConfig.getUserHeaderClassName();
    		Class<?> userHeaderClass = ElBeanUtils.getClass(userHeaderClassName);

    		String methodNameHeaderMarshalFld = "marshalFld";

    		// Only the no-argument marshalFld is called here, so the configured encoding changes
    		// the response headers but not how the header bytes are produced.
    		Method methodHeaderMarshalFld = userHeaderClass.getMethod(methodNameHeaderMarshalFld);

    		Object retHeader = methodHeaderMarshalFld.invoke(usrHeader);

    		byte[] bUserHeaderBytes = (byte[])retHeader;

	    	String encode = ElConfig.getFldEncode();

			if(encode != null && !"".equals(encode) && !"null".equalsIgnoreCase(encode) ){
				response.setCharacterEncoding(encode);
				response.setContentType("application/fld;charset=" + encode.toLowerCase());
			}
			response.setContentLength(bUserHeaderBytes.length);

			reOs = response.getOutputStream();
			reOs.write(bUserHeaderBytes);

		} catch (Exception e) {
			// Failures are printed and swallowed, and the caller gets no sign that the error
			// response was not written.
			e.printStackTrace();
		} finally{
			if(reOs != null){
				try {
					reOs.flush();
					reOs.close();
					reOs = null;
				} catch (Exception e) {

				}
			}
		}
    }
}
