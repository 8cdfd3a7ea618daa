/*
 * Describes an import problem for one program code, with two lists of subject strings named
 * duplicateSubjects and notHaveSubjects. The lists are stored by reference and start null, so a
 * reader must handle a missing list apart from an empty one.
 */
package com.calrerix.education.dto.view;

import java.util.List;

public class ViewImportEducationErrorDto {
	private String errorProgramCode;
	private List<String> duplicateSubjects;
	private List<String> notHaveSubjects;

	public ViewImportEducationErrorDto() {
	}

	public String getErrorProgramCode() {
		return errorProgramCode;
	}

	public void setErrorProgramCode(String errorProgramCode) {
		this.errorProgramCode = errorProgramCode;
	}

	public List<String> getDuplicateSubjects() {
		return duplicateSubjects;
	}

	public void setDuplicateSubjects(List<String> duplicateSubjects) {
		this.duplicateSubjects = duplicateSubjects;
	}

	public List<String> getNotHaveSubjects() {
		return notHaveSubjects;
	}

	public void setNotHaveSubjects(List<String> notHaveSubjects) {
		this.notHaveSubjects = notHaveSubjects;
	}
}
