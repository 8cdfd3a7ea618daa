/*
 * Stand-in for the maker's framework (com.calrerix.hr), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.hr.function.dto;

public class SearchStaffDto {
	private String textSearch;

	private int pageIndex;

	private int pageSize;

	public SearchStaffDto() {
	}

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
