/*
 * Pairs a list of StudentMarkDto entries with a SearchStudentMarkDto, both null until set. Java
 * serialization of an instance also needs every object those fields reference to be serializable.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.StudentMarkDto;

import java.io.Serializable;
import java.util.List;

public class SaveStudentMarkExamPeriodDto implements Serializable{
	private static final long serialVersionUID = 1L;

	private List<StudentMarkDto> listMarkDtos;
	
	private SearchStudentMarkDto searchDto;

	public List<StudentMarkDto> getListMarkDtos() {
		return listMarkDtos;
	}

	public void setListMarkDtos(List<StudentMarkDto> listMarkDtos) {
		this.listMarkDtos = listMarkDtos;
	}

	public SearchStudentMarkDto getSearchDto() {
		return searchDto;
	}

	public void setSearchDto(SearchStudentMarkDto searchDto) {
		this.searchDto = searchDto;
	}
	
	
	
}
