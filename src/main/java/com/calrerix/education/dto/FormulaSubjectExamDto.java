/*
 * Builds, from a subject and its exams, a reduced SubjectDto plus two formula strings that join
 * each exam's weight as a percentage with its code or name.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;

/**
 * A subject with its exam formula, for example "40%*GK + 60%*CK".
 */
public class FormulaSubjectExamDto {
	private SubjectDto subject;
	private String code;
	private String name;

	public FormulaSubjectExamDto() {
	}

	public FormulaSubjectExamDto(Subject entity) {
		if (entity != null) {
			this.subject = new SubjectDto();
			this.subject.setId(entity.getId());
			this.subject.setSubjectCode(entity.getSubjectCode());
			this.subject.setSubjectName(entity.getSubjectName());
			// A null or empty exam list leaves code and name null rather than empty strings.
			if (entity.getExams() != null && entity.getExams().size() > 0) {
				String code = "";
				String name = "";
				for (SubjectExam se : entity.getExams()) {
					// The coefficient is a fraction scaled to a whole percent and rounded to the
					// nearest integer: 0.333 gives 33, and 0.125 gives 13 because 12.5 rounds up.
					int coffi = (int) Math.round(se.getCoefficient() * 100);
					// The separator goes before every exam but the first. Each term is non-empty,
					// so the length tells whether a term has been added yet.
					if (code.length() > 0) {
						code += " + ";
						name += " + ";
					}
					code += coffi + "%*" + se.getCode();
					name += coffi + "%*" + se.getName();
				}
				this.code = code;
				this.name = name;
			}
		}
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
