/*
 * Tracks paging state. currentPage starts at 1, getNextPage reads one past it without advancing
 * it, and callers set currentPage after each page loads.
 */
package com.calronix.android.framework.code.util.paging;

/**
 * 分页页码：从第 1 页开始，最多 maxPage 页（maxPage 为 0 时不限）
 */
public class PageLoader {

	private static final int START_PAGE = 1;

	/** 当前页（最近一次请求的页） */
	public int currentPage = START_PAGE;

	private int maxPage;

	public int getStartPage() {
		return START_PAGE;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
	}

	public int getMaxPage() {
		return maxPage;
	}

	/** 总页数；0 为不限 */
	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	/** 下一页的页码（不改变当前页） */
	public int getNextPage() {
		return currentPage + 1;
	}

	/** 当前页已是最后一页 */
	public boolean isLastPage() {
		// With maxPage 5, page 5 and beyond count as last; a maxPage of 0 or less never reports a
		// last page.
		return maxPage > 0 && currentPage >= maxPage;
	}
}
