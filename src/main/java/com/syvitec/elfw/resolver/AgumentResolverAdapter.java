package com.syvitec.elfw.resolver;

import com.syvitec.elfw.adapter.Adapter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * Controller Method Agument Resolver Adapter
 * 
 */
public abstract class AgumentResolverAdapter extends Adapter {

	/**
	 * Resolvers are created from the adapter configuration map held by the Adapter base.
	 */
	public AgumentResolverAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * 인터페이스 문자열을 아규먼트객체로 변환한다.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param className
	 *            Controller Method에 선언된 파라메터 타입명
	 * @param paramname
	 *            Controller Method에 선언된 파라메터명
	 * @param data
	 *            인터페이스 문자열
	 * @param obj
	 *            Contorller Method에 선언된 파라메터객체
	 * @return 변환된 값이 바인딩된 아규먼트객체를 반환한다.
	 * @exception ArgumentResolverException
	 *                Resolve 시 에러가 발생할 경우 Exception을 발생한다.
	 */
	public abstract Object convert(HttpServletRequest request, String className, String paramname, String data, Object obj) throws ArgumentResolverException;

}
