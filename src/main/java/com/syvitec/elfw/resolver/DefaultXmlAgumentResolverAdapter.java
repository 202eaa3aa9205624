package com.syvitec.elfw.resolver;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.session.UserHeaderSetAdapter;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.thoughtworks.xstream.XStream;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.oxm.xstream.XStreamMarshaller;

/**
 * 
 * XML 인터페이스 문자열을 Controller Method Agument(CommVO)에 바인딩하는 Default Converter<br/>
 * 입력 XML 은 ElXmlConverter.voToXml(userHeader, vo) 와 같은 XStream Map 형태로,
 * "userHeader" 키에 UserHeader 를, VO 클래스명 키에 VO 를 담는다.
 * 
 */
public class DefaultXmlAgumentResolverAdapter extends AgumentResolverAdapter {

	/**
	 * 생성자 <br/>
	 * @param adapterInfoMap
	 */
	public DefaultXmlAgumentResolverAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public Object convert(HttpServletRequest request, String className, String paramName, String data, Object obj) throws ArgumentResolverException {

		try {

			// Request and Model arguments are passed back untouched, and so is any argument when
			// no data came in.
			if (data == null || "".equals(data) || "javax.servlet.http.HttpServletRequest".equals(className) || "org.springframework.ui.Model".equals(className)) {
				return obj;
			} else {
				AppLog.debug(" -Input XML : " + data);
				AppLog.debug(" -className : " + className);
				AppLog.debug(" -obj : " + (obj == null ? null : obj.getClass().getName()));

				// Without a parameter object, or for a type that is not a CommVO, nothing is bound.
				if (obj == null) {
					return obj;
				}
				Class<?> cls = (Class<?>) ElBeanUtils.getClass(className);
				// The class named by className is looked up again here. Types outside CommVO keep
				// the object they were given.
				if (!CommVO.class.isAssignableFrom(cls)) {
					return obj;
				}

				// Escaped XML (sent inside a form parameter) is unescaped first, as ElXmlConverter does.
				String xml = data.trim();
				// Only &lt; and &gt; are turned back into brackets. Other entities stay as they
				// are.
				if (xml.startsWith("&lt;")) {
					xml = xml.replace("&lt;", "<").replace("&gt;", ">");
				}

				Class<?> userHeaderClass = (Class<?>) ElBeanUtils.getClass(ElConfig.getUserHeaderClassName());

				// A new marshaller is built on every call, so the allowed types below apply to
				// this call only.
				XStreamMarshaller unmarshaller = new XStreamMarshaller();
				XStream xStream = unmarshaller.getXStream();
				// XStream refuses every type it is not told about; only value objects and the
				// configured header class may be read from the request.
				xStream.allowTypeHierarchy(CommVO.class);
				xStream.allowTypeHierarchy(userHeaderClass);
				// The root must be a Map. Any other root throws ClassCastException, which is
				// reported as ERROR.SYS.012.
				Map<?, ?> mObj = (Map<?, ?>) xStream.fromXML(xml);

				UserHeader userHeader = (UserHeader) mObj.get("userHeader");
				// The header is bound before the VO is looked up, so it is bound even when the VO
				// entry is missing.
				if (userHeader != null) {
					setUserHeaderContext(userHeader);
				}

				// The key is the fully qualified class name, e.g. "com.x.SampleVO".
				Object vo = mObj.get(cls.getName());
				AppLog.debug(" - XML IN : [" + vo + "]");
				// A request without the VO entry leaves the given parameter object as it is.
				if (vo == null) {
					return obj;
				}
				return vo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure becomes the same ArgumentResolverException keyed ERROR.SYS.012. Its
			// message is null when that key has no text.
			ArgumentResolverException ae = new ArgumentResolverException(e);
			String code = "ERROR.SYS.012";
			String msg = CommUtil.getMsgPropValue(code);
			ae.setMessageKey(code);
			ae.setMessage(msg);
			throw ae;
		}

	}

	private void setUserHeaderContext(UserHeader userHeader) throws Exception {
		AppLog.debug(" - UserHeader IN : [" + userHeader + "]");

		String headerSetClassName = ElConfig.getHeaderSetAdapterClassName();
		if (headerSetClassName != null) {
			// The adapter is looked up by class name on every call.
			UserHeaderSetAdapter userHeaderSetAdapter = (UserHeaderSetAdapter) AdapterManager.getInstance().getAdapter(headerSetClassName, null);
			userHeaderSetAdapter.setInputUserHeader(userHeader);
		}
		// Header를 Control Context에 바인딩한다.
		ControllerContextUtil.setUserHeader(userHeader);
	}

}
