/*
 * Binds a fixed-length request string straight into the controller's parameter object. The encoded
 * bytes are split into a user-header part, whose length comes from the configured header class,
 * and a business part. The header is parsed and bound to the controller context first. A new
 * instance of the parameter type is then created, and if it is a CommVO its unMarshalFld is
 * invoked reflectively with the business bytes. Every failure is reported as
 * ArgumentResolverException ERROR.SYS.012.
 */
package com.syvitec.elfw.resolver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.session.UserHeaderSetAdapter;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 전문부를 ElCommandMap에 바인딩하지 않고 ,Controller Method Agument
 * Resolver에서 Controller의 파라메터 Dto에 직접 바인딩 Default
 * Converter
 * 
 */
public class DefaultFldAgumentResolverAdapter extends AgumentResolverAdapter {

	/**
	 * 생성자 <br/>
	 * @param adapterInfoMap
	 */
	public DefaultFldAgumentResolverAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public Object convert(HttpServletRequest request, String className, String paramName, String data, Object obj) throws ArgumentResolverException {

		new ObjectMapper();

		try {

			// Empty data and request or Model parameters come back unchanged, with no header
			// parsed.
			if (data == null || "".equals(data) || "javax.servlet.http.HttpServletRequest".equals(className) || "org.springframework.ui.Model".equals(className)) {
				return obj;
			} else {
				String encode = ElConfig.getFldEncode();
				AppLog.debug(" -Input FLD (" + encode + ") : " + data);
				AppLog.debug(" -className : " + className);
				AppLog.debug(" -obj : " + (obj == null ? null : obj.getClass().getName()));

				// A null parameter object returns null before the header class is touched.
				if (obj == null) {
					return obj;
				}
				Class<?> cls = (Class<?>) ElBeanUtils.getClass(className);
				int iHeaderLen = getUserHeaderLength();
				AppLog.debug(" -iHeaderLen : " + iHeaderLen);

				byte[] bTodBytes = null;
				// A null or empty encoding, or "null" in any case, falls back to the platform
				// default charset.
				if (encode == null || "".equals(encode) || "null".equalsIgnoreCase(encode)) {
					bTodBytes = data.getBytes();
				} else {
					bTodBytes = data.getBytes(encode);
				}

				byte[] bUserHeaderBytes = new byte[iHeaderLen];
				// The data must be at least as long as the header. Example: 50 bytes with a
				// 20-byte header gives 20 header bytes and 30 business bytes.
				byte[] bBizBytes = new byte[bTodBytes.length - iHeaderLen];
				System.arraycopy(bTodBytes, 0, bUserHeaderBytes, 0, bUserHeaderBytes.length);
				System.arraycopy(bTodBytes, bUserHeaderBytes.length, bBizBytes, 0, bBizBytes.length);
				// The header is bound to the context before the VO is built, so a header failure
				// stops the call first.
				setUserHeaderContext(bUserHeaderBytes);

				if (encode == null || "".equals(encode) || "null".equalsIgnoreCase(encode)) {
					AppLog.debug(" - Biz IN : [" + new String(bBizBytes) + "]");
				} else {
					AppLog.debug(" - Biz IN : [" + new String(bBizBytes, encode) + "]");
				}

				// The returned object is this new instance, not the passed obj, so the type needs
				// an accessible no-arg constructor.
				Object vo = (Object) cls.newInstance();

				// A type that is not a CommVO is returned as a new, empty instance.
				if (vo instanceof CommVO) {
					String methodName = "unMarshalFld";

					// The encoding picks the overload: unMarshalFld(byte[]) without one,
					// unMarshalFld(byte[], String) with one.
					if (encode == null || "".equals(encode) || "null".equals(encode)) {
						Method method = cls.getMethod(methodName, byte[].class);
						method.invoke(vo, bBizBytes);
					} else {
						Method method = cls.getMethod(methodName, byte[].class, String.class);
						method.invoke(vo, bBizBytes, encode);
					}
					AppLog.debug(" - FLD IN : [" + vo.toString() + "]");
				}
				return vo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ArgumentResolverException ae = new ArgumentResolverException(e);
			String code = "ERROR.SYS.012";
			String msg = CommUtil.getMsgPropValue(code);
			ae.setMessageKey(code);
			ae.setMessage(msg);
			throw ae;
		}

	}

	/**
	 * Builds the header from a new instance of the configured class by calling
	 * unMarshalFld(byte[]). It hands the header to the header-set adapter when one is configured,
	 * then binds it to the controller context.
	 */
	private void setUserHeaderContext(byte[] bUserHeaderBytes) throws Exception {
		AppLog.debug(" - UserHeader IN : [" + new String(bUserHeaderBytes) + "]");

		String userHeaderClassName = ElConfig.getUserHeaderClassName();
		Class<?> userHeaderClass = (Class<?>) ElBeanUtils.getClass(userHeaderClassName);
		String methodName = "unMarshalFld";
		Object obj = userHeaderClass.newInstance();
		UserHeader userHeader = (UserHeader) obj;
		Method method = userHeaderClass.getMethod(methodName, byte[].class);
		method.invoke(userHeader, new Object[] { bUserHeaderBytes });

		String headerSetClassName = ElConfig.getHeaderSetAdapterClassName();
		if (headerSetClassName != null) {
			UserHeaderSetAdapter userHeaderSetAdapter = (UserHeaderSetAdapter) AdapterManager.getInstance().getAdapter(headerSetClassName, null);
			
			if (userHeader != null) {
				userHeaderSetAdapter.setInputUserHeader(userHeader);
			}
		}
		// Header를 Control Context에 바인딩한다.
		ControllerContextUtil.setUserHeader(userHeader);
	}

	/**
	 * Reads the fixed header length from a new header instance; getFixedTotalLength must return an
	 * Integer.
	 */
	private int getUserHeaderLength() throws Exception {
		int iHeaderLen;

		String userHeaderClassName = ElConfig.getUserHeaderClassName();
		Class<?> userHeaderClass = (Class<?>) ElBeanUtils.getClass(userHeaderClassName);
		String methodNameHeaderLength = "getFixedTotalLength";
		Method methodTotHeaderLength = userHeaderClass.getMethod(methodNameHeaderLength, null);
		Object usrHeader = userHeaderClass.newInstance();
		Object retTotLength = (Object) methodTotHeaderLength.invoke(usrHeader);
		iHeaderLen = ((Integer) retTotLength).intValue();
		return iHeaderLen;
	}

}
