/*
 * Wraps a list of ListTestBagDto groups; the getter returns the stored list itself, which stays
 * null until set.
 */
package com.calrerix.education.dto.functiondto;

import java.util.List;

public class ListSummaryTestBagDto {
	private List<ListTestBagDto> listTestBagDtos;

	public List<ListTestBagDto> getListTestBagDtos() {
		return listTestBagDtos;
	}

	public void setListTestBagDtos(List<ListTestBagDto> listTestBagDtos) {
		this.listTestBagDtos = listTestBagDtos;
	}	
}
