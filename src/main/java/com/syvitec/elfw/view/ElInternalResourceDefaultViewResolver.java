/*
 * View resolver that, for requests whose IS_RETURN_VO_TYPE attribute is true, ignores the
 * requested view name. It builds the view named by ElHttpUtil.getViewResolverName instead, or
 * defaultViewName when that is null. All other requests resolve normally.
 */
package com.syvitec.elfw.view;

import com.syvitec.elfw.util.ElHttpUtil;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.view.AbstractUrlBasedView;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

public class ElInternalResourceDefaultViewResolver extends InternalResourceViewResolver{

	private String defaultViewName;
	
	public String getDefaultViewName() {
		return defaultViewName;
	}
	public void setDefaultViewName(String defaultViewName) {
		this.defaultViewName = defaultViewName;
	}
	@Override
	protected AbstractUrlBasedView buildView(String viewName) throws Exception {
		// currentRequestAttributes throws when no request is bound to the thread, so views can
		// only be built while a request is being handled.
		ServletRequestAttributes servletRequestAttribute = (ServletRequestAttributes)RequestContextHolder.currentRequestAttributes();
		HttpServletRequest request = servletRequestAttribute.getRequest();
		Object obj = request.getAttribute("IS_RETURN_VO_TYPE");
		if(obj != null){
			boolean bRetVo = (Boolean)obj;
			if(bRetVo){
				String viewNm = ElHttpUtil.getViewResolverName();
				if(viewNm == null){
					return super.buildView(defaultViewName);
				}else{
					return super.buildView(viewNm);
				}
			}
			return super.buildView(viewName);
		}else{
			return super.buildView(viewName);
		}
	}
	@Override
	protected Object getCacheKey(String viewName, Locale locale) {
		Object key = super.getCacheKey(viewName, locale);
		// The parent caches built views by key, so flagged requests get a suffix; without it, a
		// view built for one kind of request would be reused for the other. For example, key K
		// with no resolver name becomes K#VO# followed by defaultViewName.
		ServletRequestAttributes attrs = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
		if(attrs != null){
			Object obj = attrs.getRequest().getAttribute("IS_RETURN_VO_TYPE");
			if(obj != null && (Boolean)obj){
				String viewNm = ElHttpUtil.getViewResolverName();
				return key + "#VO#" + (viewNm == null ? defaultViewName : viewNm);
			}
		}
		return key;
	}
}
