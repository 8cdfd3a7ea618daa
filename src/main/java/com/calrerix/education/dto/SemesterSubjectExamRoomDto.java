/*
 * Flattens one exam room of a semester subject exam into a transfer object. Scalar values are
 * copied directly, and each linked object is wrapped in its own DTO only when the entity returns
 * it non-null. The isSimple flag decides whether students are included: the one-argument
 * constructor includes them, while the exam hour DTO builds its rooms with isSimple true.
 * numberStudentAddToBag and isAbleToCreateBag are never read from the entity and only get values
 * through their setters.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.RoomDto;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SemesterSubjectExamRoomDto {
	private Long id;
	private String roomCode;
	private Date examDate;
	/**
	 * Primitive, so a DTO from the no-arg constructor or from a null entity reports 0, not null.
	 */
	private int duration;
	private Integer viewOrder;
	private Integer numberExpectedStudent;
	private Integer numberStudent;
	/**
	 * Neither constructor reads this from the entity; it stays null until setNumberStudentAddToBag
	 * is called.
	 */
	private Integer numberStudentAddToBag;
	private Boolean isAddedToTestBag;
	private Boolean isAddedFullToTestBag;
	/**
	 * Like numberStudentAddToBag, this gets a value only through its setter.
	 */
	private Boolean isAbleToCreateBag;
	private CourseHourDto startHour;
	private CourseHourDto endHour;
	private ExamHourDto examHour;
	/**
	 * When built from an entity this is a partial hour holding only id and exam hour; its examDate
	 * and examRooms stay null.
	 */
	private SemesterSubjectExamHourDto subjectExamHour;
	private RoomDto room;
	private TrainingBaseDto trainingBase;
	private ExamSkillDto examSkill;
	private SemesterSubjectExamDto semesterSubjectExam;
	/**
	 * Null in simple mode, when the entity has no student list, or when built from null. A list
	 * appears only on the full constructor path.
	 */
	private List<StudentSemesterSubjectExamRoomDto> studentList;

	public SemesterSubjectExamRoomDto() {
	}

	/**
	 * Full form: delegates with isSimple false, so the student list is included whenever the
	 * entity has one.
	 */
	public SemesterSubjectExamRoomDto(SemesterSubjectExamRoom entity) {
		this(entity, false);
	}

	/**
	 * With isSimple true the room's students are left out.
	 */
	public SemesterSubjectExamRoomDto(SemesterSubjectExamRoom entity, boolean isSimple) {
		if (entity != null) {
			this.id = entity.getId();
			this.roomCode = entity.getRoomCode();
			// The DTO keeps the Date object the entity getter returned; this constructor makes no
			// copy of its own.
			this.examDate = entity.getExamDate();
			this.duration = entity.getDuration();
			this.viewOrder = entity.getViewOrder();
			this.numberExpectedStudent = entity.getNumberExpectedStudent();
			this.numberStudent = entity.getNumberStudent();
			this.isAddedToTestBag = entity.getIsAddedToTestBag();
			this.isAddedFullToTestBag = entity.getIsAddedFullToTestBag();
			if (entity.getStartHour() != null) {
				this.startHour = new CourseHourDto(entity.getStartHour());
			}
			if (entity.getEndHour() != null) {
				this.endHour = new CourseHourDto(entity.getEndHour());
			}
			if (entity.getExamHour() != null) {
				this.examHour = new ExamHourDto(entity.getExamHour());
			}
			// The hour is assembled by hand instead of through SemesterSubjectExamHourDto(entity).
			// That constructor builds every room of the hour, and each of those rooms would build
			// its hour again. A room that appears in its own hour's room list would then never
			// finish. Copying only id and exam hour stops after one level.
			if (entity.getSubjectExamHour() != null) {
				this.subjectExamHour = new SemesterSubjectExamHourDto();
				this.subjectExamHour.setId(entity.getSubjectExamHour().getId());
				if (entity.getSubjectExamHour().getExamHour() != null) {
					this.subjectExamHour.setExamHour(new ExamHourDto(entity.getSubjectExamHour().getExamHour()));
				}
			}
			if (entity.getRoom() != null) {
				this.room = new RoomDto(entity.getRoom());
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
			if (entity.getExamSkill() != null) {
				this.examSkill = new ExamSkillDto(entity.getExamSkill());
			}
			if (entity.getSemesterSubjectExam() != null) {
				// The two false flags are passed to SemesterSubjectExamDto as they stand; their
				// effect lies in that class.
				this.semesterSubjectExam = new SemesterSubjectExamDto(entity.getSemesterSubjectExam(), false, false);
			}
			// Students are copied in the order the entity's collection yields them. Each one uses
			// the student DTO's constructor with true, whose effect lies in that class.
			if (!isSimple && entity.getStudentList() != null) {
				this.studentList = new ArrayList<StudentSemesterSubjectExamRoomDto>();
				for (StudentSemesterSubjectExamRoom student : entity.getStudentList()) {
					this.studentList.add(new StudentSemesterSubjectExamRoomDto(student, true));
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

	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public Date getExamDate() {
		return examDate;
	}

	public void setExamDate(Date examDate) {
		this.examDate = examDate;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Integer getViewOrder() {
		return viewOrder;
	}

	public void setViewOrder(Integer viewOrder) {
		this.viewOrder = viewOrder;
	}

	public Integer getNumberExpectedStudent() {
		return numberExpectedStudent;
	}

	public void setNumberExpectedStudent(Integer numberExpectedStudent) {
		this.numberExpectedStudent = numberExpectedStudent;
	}

	public Integer getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Integer numberStudent) {
		this.numberStudent = numberStudent;
	}

	public Integer getNumberStudentAddToBag() {
		return numberStudentAddToBag;
	}

	public void setNumberStudentAddToBag(Integer numberStudentAddToBag) {
		this.numberStudentAddToBag = numberStudentAddToBag;
	}

	public Boolean getIsAddedToTestBag() {
		return isAddedToTestBag;
	}

	public void setIsAddedToTestBag(Boolean isAddedToTestBag) {
		this.isAddedToTestBag = isAddedToTestBag;
	}

	public Boolean getIsAddedFullToTestBag() {
		return isAddedFullToTestBag;
	}

	public void setIsAddedFullToTestBag(Boolean isAddedFullToTestBag) {
		this.isAddedFullToTestBag = isAddedFullToTestBag;
	}

	public Boolean getIsAbleToCreateBag() {
		return isAbleToCreateBag;
	}

	public void setIsAbleToCreateBag(Boolean isAbleToCreateBag) {
		this.isAbleToCreateBag = isAbleToCreateBag;
	}

	public CourseHourDto getStartHour() {
		return startHour;
	}

	public void setStartHour(CourseHourDto startHour) {
		this.startHour = startHour;
	}

	public CourseHourDto getEndHour() {
		return endHour;
	}

	public void setEndHour(CourseHourDto endHour) {
		this.endHour = endHour;
	}

	public ExamHourDto getExamHour() {
		return examHour;
	}

	public void setExamHour(ExamHourDto examHour) {
		this.examHour = examHour;
	}

	public SemesterSubjectExamHourDto getSubjectExamHour() {
		return subjectExamHour;
	}

	public void setSubjectExamHour(SemesterSubjectExamHourDto subjectExamHour) {
		this.subjectExamHour = subjectExamHour;
	}

	public RoomDto getRoom() {
		return room;
	}

	public void setRoom(RoomDto room) {
		this.room = room;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public ExamSkillDto getExamSkill() {
		return examSkill;
	}

	public void setExamSkill(ExamSkillDto examSkill) {
		this.examSkill = examSkill;
	}

	public SemesterSubjectExamDto getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExamDto semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}

	public List<StudentSemesterSubjectExamRoomDto> getStudentList() {
		return studentList;
	}

	public void setStudentList(List<StudentSemesterSubjectExamRoomDto> studentList) {
		this.studentList = studentList;
	}

}
