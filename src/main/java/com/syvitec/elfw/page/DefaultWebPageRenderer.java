/*
 * Builds pagination HTML from a set of label templates: in each template {0} becomes the function
 * name and {1} a page number, and the filled labels are joined with newlines in the order first,
 * previous, page numbers, next, last. Page numbers come in blocks of pageUnit, starting at the
 * block that holds the current page.
 */
package com.syvitec.elfw.page;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.util.StringUtil;

/**
 * 기본 Web Renderer의 구현체이다.
 *
 */
public class DefaultWebPageRenderer extends AbstractPageRenderer{
	
	/**
	 * Label templates and function name given at construction and reused by every render call.
	 */
	protected final PageLabelVO pageLavelVo;
	
	public DefaultWebPageRenderer(PageLabelVO pageLavelVo){
		this.pageLavelVo = pageLavelVo;
	}
	
	@Override
	protected String getPageRenderer(CommVO paginationInfo) {
		long pageIndex = paginationInfo.getPageIndex();
		// pageUnit must be positive, because the block-start division below throws
		// ArithmeticException when it is 0.
		int pageUnit = paginationInfo.getPageUnit();
		long pageSize = paginationInfo.getPageSize();
		long totalPage = paginationInfo.getTotalPageCount();
		
		StringBuffer sb = new StringBuffer();
		
		//처음으로
		String firstPageLabelStr = StringUtil.replaceStr(pageLavelVo.getFirstPageLabel(), "{0}", pageLavelVo.getFunctionName());
		firstPageLabelStr = StringUtil.replaceStr(firstPageLabelStr, "{1}", "1");
		sb.append(firstPageLabelStr).append("\n");
		
		//이전페이지로
		String previousPageLabelStr = StringUtil.replaceStr(pageLavelVo.getPreviousPageLabel(), "{0}", pageLavelVo.getFunctionName());
		// The page before the current block of numbers, at least 1.
		long startPageIndx = (((pageIndex-1)/pageUnit)*pageUnit)+1;
		// Example: with pageIndex 13 and pageUnit 10 the block starts at 11, so the previous link
		// points at 10. For any page in the first block it points at 1.
		previousPageLabelStr = StringUtil.replaceStr(previousPageLabelStr, "{1}", String.valueOf(Math.max(startPageIndx - 1, 1)));
		sb.append(previousPageLabelStr).append("\n");
				
		//페이지 번호
		for(int i=0 ; i < pageUnit; i++){
			// Numbers past totalPage are skipped, so the last block may hold fewer than pageUnit
			// links.
			if( (startPageIndx + i) <= totalPage){
				if((startPageIndx + i) == pageIndex){
					// Only {1} is filled for the current page, so that label gets no function
					// name.
					sb.append(StringUtil.replaceStr(pageLavelVo.getCurrentPageLabel(), "{1}", String.valueOf(pageIndex))).append("\n");
				}
				else{
					String otherPageLabelStr = StringUtil.replaceStr(pageLavelVo.getOtherPageLabel(), "{0}", pageLavelVo.getFunctionName());
					otherPageLabelStr = StringUtil.replaceStr(otherPageLabelStr, "{1}", String.valueOf(startPageIndx + i));
					sb.append(otherPageLabelStr).append("\n");
				}
			}
		}
						
		//다음페이지로
		long nextPageIndex = startPageIndx + pageUnit;
		// The next link points at the first page of the following block, capped at totalPage. With
		// pageIndex 13, pageUnit 10 and totalPage 17 it points at 17, not 21.
		if( nextPageIndex > totalPage){
			nextPageIndex = totalPage;
		}
		String nextPageLabelStr = StringUtil.replaceStr(pageLavelVo.getNextPageLabel(), "{0}", pageLavelVo.getFunctionName());
		nextPageLabelStr = StringUtil.replaceStr(nextPageLabelStr, "{1}", String.valueOf(nextPageIndex));
		sb.append(nextPageLabelStr).append("\n");
		
		//마지막페이지로
		String lastPageLabelStr = StringUtil.replaceStr(pageLavelVo.getLastPageLabel(), "{0}", pageLavelVo.getFunctionName());
		lastPageLabelStr = StringUtil.replaceStr(lastPageLabelStr, "{1}", String.valueOf(totalPage));
		sb.append(lastPageLabelStr).append("\n");
			
		// Every label, the last one included, ends with a newline.
		return sb.toString();
	}
}
