/*
 * Converts an exam registration period entity into a transfer object with its dates, published
 * flag, a reduced semester and registration period, and optionally the lists of subject exams and
 * exam rooms. The one-argument constructor delegates to the two-argument one with isFull true, so
 * the lists are included unless a caller asks for the short form.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.ExamRegisterPeriod;
import com.calrerix.education.domain.ExamRoomPeriod;
import com.calrerix.education.domain.SemesterSubjectExam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamRegisterPeriodDto {
	private Long id;
	private String code;
	private String name;
	private Date start;
	private Date end;
	private Date fromDate;
	private Date toDate;
	private Boolean isPublished;
	private SemesterDto semester;
	private SemesterRegisterPeriodDto registerPeriod;
	private List<SemesterSubjectExamDto> semesterSubjectExams;
	private List<ExamRoomPeriodDto> examRooms;

	public ExamRegisterPeriodDto() {
	}

	public ExamRegisterPeriodDto(ExamRegisterPeriod entity) {
		this(entity, true);
	}

	/**
	 * With isFull false the exams and rooms of the period are left out.
	 */
	public ExamRegisterPeriodDto(ExamRegisterPeriod entity, boolean isFull) {
		// A null entity returns at once, leaving every field null, including both lists.
		if (entity == null) {
			return;
		}
		this.id = entity.getId();
		this.code = entity.getCode();
		this.name = entity.getName();
		this.start = entity.getStart();
		this.end = entity.getEnd();
		this.fromDate = entity.getFromDate();
		this.toDate = entity.getToDate();
		this.isPublished = entity.getIsPublished();
		// The semester stub carries only id, code and name; every other semester field stays null.
		if (entity.getSemester() != null) {
			this.semester = new SemesterDto();
			this.semester.setId(entity.getSemester().getId());
			this.semester.setSemesterCode(entity.getSemester().getSemesterCode());
			this.semester.setSemesterName(entity.getSemester().getSemesterName());
		}
		// The registration period stub carries id, name and display order only.
		if (entity.getRegisterPeriod() != null) {
			this.registerPeriod = new SemesterRegisterPeriodDto();
			this.registerPeriod.setId(entity.getRegisterPeriod().getId());
			this.registerPeriod.setName(entity.getRegisterPeriod().getName());
			this.registerPeriod.setDisplayOrder(entity.getRegisterPeriod().getDisplayOrder());
		}
		// With isFull false both list fields stay null, not empty, so a null list here does not
		// mean the period has no exams or rooms.
		if (isFull) {
			// A null list on the entity leaves the DTO list null, while an empty one gives an
			// empty list, so the two cases stay apart; elements keep the entity's iteration order.
			if (entity.getSemesterSubjectExams() != null) {
				this.semesterSubjectExams = new ArrayList<SemesterSubjectExamDto>();
				for (SemesterSubjectExam sse : entity.getSemesterSubjectExams()) {
					this.semesterSubjectExams.add(new SemesterSubjectExamDto(sse, false, false));
				}
			}
			if (entity.getExamRooms() != null) {
				this.examRooms = new ArrayList<ExamRoomPeriodDto>();
				for (ExamRoomPeriod room : entity.getExamRooms()) {
					this.examRooms.add(new ExamRoomPeriodDto(room));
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

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Boolean getIsPublished() {
		return isPublished;
	}

	public void setIsPublished(Boolean isPublished) {
		this.isPublished = isPublished;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriodDto getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriodDto registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public List<SemesterSubjectExamDto> getSemesterSubjectExams() {
		return semesterSubjectExams;
	}

	public void setSemesterSubjectExams(List<SemesterSubjectExamDto> semesterSubjectExams) {
		this.semesterSubjectExams = semesterSubjectExams;
	}

	public List<ExamRoomPeriodDto> getExamRooms() {
		return examRooms;
	}

	public void setExamRooms(List<ExamRoomPeriodDto> examRooms) {
		this.examRooms = examRooms;
	}

}
