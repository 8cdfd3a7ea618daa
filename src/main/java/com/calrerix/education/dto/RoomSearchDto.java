/*
 * Carries paging and free-text criteria for a room search.
 */
package com.calrerix.education.dto;

public class RoomSearchDto {
	/**
	 * pageIndex and pageSize are primitives, so an unset value is 0, not null; textSearch stays
	 * null until set.
	 */
	private int pageIndex;
	private int pageSize;
	private String textSearch;

	public RoomSearchDto() {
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

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}
}
