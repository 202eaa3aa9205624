package com.syvitec.elfw.page;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvitec.elfw.core.CommVO;

import org.junit.jupiter.api.Test;

/**
 * The pager of DefaultWebPageRenderer: the previous-page link points before the current block of
 * page numbers, at least to page 1.
 */
class DefaultWebPageRendererTest {

	/**
	 * Builds the pager HTML for one page of the given paging values.
	 */
	private static String render(long pageIndex, int pageUnit, long totalRecordCount) {
		CommVO paging = new CommVO();
		paging.setPageIndex(pageIndex);
		paging.setPageUnit(pageUnit);
		paging.setTotalRecordCount(totalRecordCount);
		return new DefaultWebPageRenderer(new PageLabelVO()).getPageRenderer(paging);
	}

	@Test
	void previousLinkPointsBeforeTheCurrentBlock() {
		// 230 records of 10 a page: page 22 of 23, blocks of 5 (21..23)
		String pager = render(22, 5, 230);
		assertTrue(pager.contains("linkPage(20); return false;\">&lsaquo;"), pager);
		// Only the current block's numbers are listed; 19 lies before the block and has no link.
		assertTrue(pager.contains("<strong>22</strong>") && pager.contains("linkPage(21)") && !pager.contains("linkPage(19)"), pager);
		// page 2 of 2: the first block, so page 1
		pager = render(2, 10, 20);
		assertTrue(pager.contains("linkPage(1); return false;\">&lsaquo;"), pager);
	}
}
