package com.syvitec.elfw.page;

import com.syvitec.elfw.core.CommVO;

/**
 * 페이지 Html 렌더링을 작성하기 위한 abstract 클래스이다.
 *
 */
public abstract class AbstractPageRenderer {
	/**
	 * 주어진 정보를 기반으로 페이지 Html 문자열을 생성하여 반환한다.
	 * @param paginationInfo CommVO
	 * @return 페이지 Html 문자열
	 */
	protected abstract String getPageRenderer(CommVO paginationInfo);
}
