/*
 * Converts an exam type entity into a transfer object with its id, code, name, duration and the
 * list of its exam hours. Each hour goes through the ExamHourDto constructor, which gives it only
 * a reduced exam type without hours, so the nesting stops after one level. The duplicate fields
 * are set by no constructor.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.domain.ExamType;

import java.util.ArrayList;
import java.util.List;

public class ExamTypeDto {
	private Long id;
	private String code;
	private String name;
	private Integer duration;
	private List<ExamHourDto> examHours;
	private Boolean duplicate;
	private String dupCode;
	private String dupName;

	public ExamTypeDto() {
	}

	public ExamTypeDto(ExamType entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.duration = entity.getDuration();
			// A null hour list leaves examHours null, while an empty one gives an empty list.
			// Order follows the entity's iteration order.
			if (entity.getExamHours() != null) {
				this.examHours = new ArrayList<>();
				for (ExamHour examHour : entity.getExamHours()) {
					this.examHours.add(new ExamHourDto(examHour));
				}
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public List<ExamHourDto> getExamHours() {
		return examHours;
	}

	public void setExamHours(List<ExamHourDto> examHours) {
		this.examHours = examHours;
	}

	public Boolean getDuplicate() {
		return duplicate;
	}

	public void setDuplicate(Boolean duplicate) {
		this.duplicate = duplicate;
	}

	public String getDupCode() {
		return dupCode;
	}

	public void setDupCode(String dupCode) {
		this.dupCode = dupCode;
	}

	public String getDupName() {
		return dupName;
	}

	public void setDupName(String dupName) {
		this.dupName = dupName;
	}
}
