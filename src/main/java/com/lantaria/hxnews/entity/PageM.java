/*
 * Paging state with page numbers starting at 1; createPage derives a filled copy from a requested
 * page and a record count.
 */
package com.lantaria.hxnews.entity;

import java.io.Serializable;

/** <pre>
 * 描述：分页（页码从1开始）
 * </pre>
 */
public class PageM implements Serializable{

	private int currentPage;

	private int everyPage;

	private int totalRecords;

	private int totalPages;

	public PageM(int currentPage, int everyPage) {
		this.currentPage = currentPage;
		this.everyPage = everyPage;
	}

	/**
	 * 按总记录数生成分页对象：页码和每页条数取自page，总页数向上取整
	 */
	public static PageM createPage(PageM page, int totalRecords) {
		PageM result = new PageM(page.getCurrentPage(), page.getEveryPage());
		result.totalRecords = totalRecords;
		// Ceiling division: 25 records at 10 per page give (25 + 9) / 10 = 3 pages, 0 records give
		// 0, and a page size of zero or less yields 0 instead of dividing by zero.
		result.totalPages = page.getEveryPage() > 0 ? (totalRecords + page.getEveryPage() - 1) / page.getEveryPage() : 0;
		return result;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getEveryPage() {
		return everyPage;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public int getTotalPages() {
		return totalPages;
	}
}
