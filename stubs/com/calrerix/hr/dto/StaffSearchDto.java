/*
 * Stand-in for the maker's framework (com.calrerix.hr), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.hr.dto;

public class StaffSearchDto {
	private String textSearch;

	public StaffSearchDto() {
	}

	public String getTextSearch() {
		return textSearch;
	}

	public void setTextSearch(String textSearch) {
		this.textSearch = textSearch;
	}
}
