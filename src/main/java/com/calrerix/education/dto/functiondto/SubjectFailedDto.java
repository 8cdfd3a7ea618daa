/*
 * Serializable holder for two Integer counts and a list of SubjectDto entries. The values are set
 * and read through plain accessors, with no checks and nothing derived from one another.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.SubjectDto;

import java.io.Serializable;
import java.util.List;

public class SubjectFailedDto implements Serializable {
	
	/**
	 * The fixed serial version lets Java serialization accept stored instances as compatible while
	 * the field layout stays the same.
	 */
	private static final long serialVersionUID = 1L;

	public Integer getNumberSubjectNotPass() {
		return numberSubjectNotPass;
	}
	public void setNumberSubjectNotPass(Integer numberSubjectNotPass) {
		this.numberSubjectNotPass = numberSubjectNotPass;
	}
	public Integer getNumberCreditNotPass() {
		return numberCreditNotPass;
	}
	public void setNumberCreditNotPass(Integer numberCreditNotPass) {
		this.numberCreditNotPass = numberCreditNotPass;
	}
	public List<SubjectDto> getSubjectExcepList() {
		return subjectExcepList;
	}
	public void setSubjectExcepList(List<SubjectDto> subjectExcepList) {
		this.subjectExcepList = subjectExcepList;
	}
	/**
	 * The fields are declared after their accessors and all three stay null until a setter runs,
	 * so callers must null-check the Integers before unboxing them.
	 */
	private Integer numberSubjectNotPass;
	
	private Integer numberCreditNotPass;
	
	private List<SubjectDto> subjectExcepList;

}
