/*
 * Turns a fixed-length request string into a controller argument. The string is encoded to bytes
 * and split in two: the first N bytes are parsed into a UserHeader and bound to the controller
 * context, and the rest is the business part. N comes from the configured header class. A CommVO
 * parameter type is filled by its own unMarshalFld. An ElCommandMap type is built by the subclass
 * hook. Any other type is returned as a fresh, empty instance.
 */
package com.syvitec.elfw.resolver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.session.UserHeaderSetAdapter;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractFldDbAgumentResolverAdapter extends AgumentResolverAdapter {
	
	public AbstractFldDbAgumentResolverAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public Object convert(HttpServletRequest request, String className, String paramName, String data, Object obj) throws ArgumentResolverException {

		new ObjectMapper();

		try {

			// Empty data, request and Model parameters are handed back unchanged. No header is
			// parsed for them, so the context user header is not set.
			if (data == null || "".equals(data) || "javax.servlet.http.HttpServletRequest".equals(className) || "org.springframework.ui.Model".equals(className)) {
				return obj;
			} else {
				String encode = ElConfig.getFldEncode();
				AppLog.debug(" -Input FLD (" + encode + ") : " + data);
				AppLog.debug(" -className : " + className);
				AppLog.debug(" -obj : " + (obj == null ? null : obj.getClass().getName()));

				// A null parameter object ends the call here, before the header length is read or
				// any bytes are split.
				if (obj == null) {
					return obj;
				}
				Class<?> cls = (Class<?>) ElBeanUtils.getClass(className);
				int iHeaderLen = getUserHeaderLength();
				AppLog.debug(" -iHeaderLen : " + iHeaderLen);

				byte[] bTodBytes = null;
				// Encoding counts as absent when it is null, empty or "null" in any case. The
				// platform default charset is then used.
				if (encode == null || "".equals(encode) || "null".equalsIgnoreCase(encode)) {
					bTodBytes = data.getBytes();
				} else {
					bTodBytes = data.getBytes(encode);
				}

				byte[] bUserHeaderBytes = new byte[iHeaderLen];
				// The byte length must be at least the header length; otherwise the array size is
				// negative and the call fails as ERROR.SYS.012. Example: 100 bytes with a 30-byte
				// header gives header bytes 0–29 and 70 business bytes.
				byte[] bBizBytes = new byte[bTodBytes.length - iHeaderLen];
				System.arraycopy(bTodBytes, 0, bUserHeaderBytes, 0, bUserHeaderBytes.length);
				System.arraycopy(bTodBytes, bUserHeaderBytes.length, bBizBytes, 0, bBizBytes.length);
				// The header is parsed and bound before any business object exists, so an error in
				// the header stops the call first.
				setUserHeaderContext(bUserHeaderBytes);

				if (encode == null || "".equals(encode) || "null".equalsIgnoreCase(encode)) {
					AppLog.debug(" - Biz IN : [" + new String(bBizBytes) + "]");
				} else {
					AppLog.debug(" - Biz IN : [" + new String(bBizBytes, encode) + "]");
				}

				// A new instance of the declared type is created and returned; the passed obj is
				// not filled. The type needs an accessible no-arg constructor.
				Object vo = (Object) cls.newInstance();

				if (vo instanceof CommVO ) {
					String methodName = "unMarshalFld";

					// With no encoding the one-argument unMarshalFld(byte[]) is looked up, and
					// otherwise the (byte[], String) overload. The VO class must declare the
					// matching public method.
					if (encode == null || "".equals(encode) || "null".equals(encode)) {
						Method method = cls.getMethod(methodName, byte[].class);
						method.invoke(vo, bBizBytes);
					} else {
						Method method = cls.getMethod(methodName, byte[].class, String.class);
						method.invoke(vo, bBizBytes, encode);
					}
					AppLog.debug(" - FLD IN : [" + vo.toString() + "]");
					return vo;
				} else if (vo instanceof ElCommandMap) {
					// The encoding passed to the hook may be null or empty.
					return unMarshalFld(bBizBytes, encode);
				} else {
					return vo;		
				}			
			}
		} catch(ElException e) {
            // ElException, including ArgumentResolverException, is rethrown unchanged so its own
            // message key survives. Only other exceptions are wrapped below.
            throw e;
		} catch (Exception e) {
			e.printStackTrace();
			ArgumentResolverException ae = new ArgumentResolverException(e);
			// The wrapped exception keeps the original as its cause. Its key and message are
			// replaced with ERROR.SYS.012 and that key's property text.
			String code = "ERROR.SYS.012";
			String msg = CommUtil.getMsgPropValue(code);
			ae.setMessageKey(code);
			ae.setMessage(msg);
			throw ae;
		}

	}

	/**
	 * Subclass hook that builds an ElCommandMap from the business bytes alone; the header is
	 * already stripped.
	 */
	public abstract ElCommandMap unMarshalFld(byte[] bizByte, String encode) throws ElException;

	/**
	 * Parses the header bytes with a new instance of the configured UserHeader class through its
	 * unMarshalFld(byte[]). If a header-set adapter class is configured, the header is passed to
	 * it. The header is then bound to the controller context. The log line decodes with the
	 * default charset whatever encoding is configured.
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
	 * Reads the header length from a new header instance's getFixedTotalLength, which must return
	 * an Integer. It runs once per converted request.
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
