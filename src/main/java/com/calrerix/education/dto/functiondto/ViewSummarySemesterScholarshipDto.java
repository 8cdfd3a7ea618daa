/*
 * Pairs one SummarySemesterScholarshipDto with a list of scholarship type code strings, through
 * plain getters and setters; both fields start null.
 */
package com.calrerix.education.dto.functiondto;

import java.util.List;

public class ViewSummarySemesterScholarshipDto {
	
	/**
	 * Both fields have package-private access, so classes in this package can read and write them
	 * directly without the accessors.
	 */
	SummarySemesterScholarshipDto summarySemesterScholarshipDto;
	List<String> scholarshipTypeCodes;
	
	public SummarySemesterScholarshipDto getSummarySemesterScholarshipDto() {
		return summarySemesterScholarshipDto;
	}
	public void setSummarySemesterScholarshipDto(SummarySemesterScholarshipDto summarySemesterScholarshipDto) {
		this.summarySemesterScholarshipDto = summarySemesterScholarshipDto;
	}
	public List<String> getScholarshipTypeCodes() {
		return scholarshipTypeCodes;
	}
	public void setScholarshipTypeCodes(List<String> scholarshipTypeCodes) {
		this.scholarshipTypeCodes = scholarshipTypeCodes;
	}
	
	
}
