/*
 * Pairs a list of TestBagDto objects with a single TestBagCreateTime value. Nothing links the two,
 * both stay null until their setters are called, and the getters return the stored references.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.domain.TestBagCreateTime;
import com.calrerix.education.dto.TestBagDto;

import java.util.List;

public class ListTestBagDto {
	private List<TestBagDto> testBagDtos;
	private TestBagCreateTime testBagCreateTime;
	public List<TestBagDto> getTestBagDtos() {
		return testBagDtos;
	}
	public void setTestBagDtos(List<TestBagDto> testBagDtos) {
		this.testBagDtos = testBagDtos;
	}
	public TestBagCreateTime getTestBagCreateTime() {
		return testBagCreateTime;
	}
	public void setTestBagCreateTime(TestBagCreateTime testBagCreateTime) {
		this.testBagCreateTime = testBagCreateTime;
	}
	
	
}
