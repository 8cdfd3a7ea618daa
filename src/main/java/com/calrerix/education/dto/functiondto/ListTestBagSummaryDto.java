/*
 * Bundles a TestBag entity, a TestBagDto and a list of StudentMarkDto. The entity and the DTO are
 * set separately and nothing keeps them in step, so a caller that changes one must update the
 * other itself.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.domain.TestBag;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.TestBagDto;

import java.util.List;

public class ListTestBagSummaryDto {
	private TestBag testBag;
	private TestBagDto testBagDto;
	private List<StudentMarkDto> list;	
	
	public List<StudentMarkDto> getList() {
		return list;
	}
	public void setList(List<StudentMarkDto> list) {
		this.list = list;
	}
	public TestBag getTestBag() {
		return testBag;
	}
	public void setTestBag(TestBag testBag) {
		this.testBag = testBag;
	}
	public TestBagDto getTestBagDto() {
		return testBagDto;
	}
	public void setTestBagDto(TestBagDto testBagDto) {
		this.testBagDto = testBagDto;
	}
	
}
