/*
 * Copies an exam hour entity into a transfer object: id, code, name, start and end times, display
 * index and a reduced copy of its exam type. The duplicate, dupCode and dupName fields are set by
 * no constructor and stay null until a setter fills them.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ExamHour;

import java.util.Date;

public class ExamHourDto {
	private Long id;
	private String code;
	private String name;
	private Date start;
	private Date end;
	private Integer viewIndex;
	private ExamTypeDto examType;
	private Boolean duplicate;
	private String dupCode;
	private String dupName;

	public ExamHourDto() {
	}

	/**
	 * A null entity gives an empty DTO. The exam type is copied without its hours.
	 */
	public ExamHourDto(ExamHour entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.start = entity.getStart();
			this.end = entity.getEnd();
			this.viewIndex = entity.getViewIndex();
			if (entity.getExamType() != null) {
				// The type is built by hand rather than through new
				// ExamTypeDto(entity.getExamType()) because that constructor converts every hour
				// with this constructor, so the two would call each other without end. The copy
				// keeps only id, code and name; duration stays null.
				this.examType = new ExamTypeDto();
				this.examType.setId(entity.getExamType().getId());
				this.examType.setCode(entity.getExamType().getCode());
				this.examType.setName(entity.getExamType().getName());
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

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Integer getViewIndex() {
		return viewIndex;
	}

	public void setViewIndex(Integer viewIndex) {
		this.viewIndex = viewIndex;
	}

	public ExamTypeDto getExamType() {
		return examType;
	}

	public void setExamType(ExamTypeDto examType) {
		this.examType = examType;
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
