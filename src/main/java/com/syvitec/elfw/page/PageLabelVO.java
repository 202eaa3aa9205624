package com.syvitec.elfw.page;

/**
 * HTML fragments that DefaultWebPageRenderer joins into a pager.
 * <p>
 * In every label, {0} is replaced by the function name and {1} by the page number; the current
 * page label gets only {1}. The defaults render plain links that call
 * <code>functionName(pageNo)</code>, and each label can be replaced through its setter.
 */
public class PageLabelVO {
	
	/**
	 * Each label ends in &#160; to space the links; the last label has none, so nothing trails the
	 * pager.
	 */
	private String firstPageLabel = "<a href=\"#\" onclick=\"{0}({1}); return false;\">&laquo;</a>&#160;";
	
	private String previousPageLabel = "<a href=\"#\" onclick=\"{0}({1}); return false;\">&lsaquo;</a>&#160;";
	
	/**
	 * The current page is bold text with no link, so only {1} is filled.
	 */
	private String currentPageLabel = "<strong>{1}</strong>&#160;";
	
	/**
	 * {1} appears twice: once as the argument of the call and once as the link text.
	 */
	private String otherPageLabel = "<a href=\"#\" onclick=\"{0}({1}); return false;\">{1}</a>&#160;";
	
	private String nextPageLabel = "<a href=\"#\" onclick=\"{0}({1}); return false;\">&rsaquo;</a>&#160;";
	
	private String lastPageLabel = "<a href=\"#\" onclick=\"{0}({1}); return false;\">&raquo;</a>";
	
	/**
	 * Name of the page script function called with the page number.
	 */
	private String functionName = "linkPage";

	public String getFirstPageLabel() {
		return firstPageLabel;
	}

	public void setFirstPageLabel(String firstPageLabel) {
		this.firstPageLabel = firstPageLabel;
	}

	public String getPreviousPageLabel() {
		return previousPageLabel;
	}

	public void setPreviousPageLabel(String previousPageLabel) {
		this.previousPageLabel = previousPageLabel;
	}

	public String getCurrentPageLabel() {
		return currentPageLabel;
	}

	public void setCurrentPageLabel(String currentPageLabel) {
		this.currentPageLabel = currentPageLabel;
	}

	public String getOtherPageLabel() {
		return otherPageLabel;
	}

	public void setOtherPageLabel(String otherPageLabel) {
		this.otherPageLabel = otherPageLabel;
	}

	public String getNextPageLabel() {
		return nextPageLabel;
	}

	public void setNextPageLabel(String nextPageLabel) {
		this.nextPageLabel = nextPageLabel;
	}

	public String getLastPageLabel() {
		return lastPageLabel;
	}

	public void setLastPageLabel(String lastPageLabel) {
		this.lastPageLabel = lastPageLabel;
	}

	public String getFunctionName() {
		return functionName;
	}

	/**
	 * The name goes into the onclick markup as {0}, so it must name a function the page defines.
	 */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
}
