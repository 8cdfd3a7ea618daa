/*
 * Carries one test bag: its counts, its marking code range, the exam and creation time it belongs
 * to, and, outside simple mode, its students. The entity constructor converts each linked object
 * into its own DTO. roomsSummary is never filled from the entity and is set only through its
 * setter.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.TestBag;

import java.util.ArrayList;
import java.util.List;

public class TestBagDto {
	private Long id;
	private String code;
	private String name;
	/**
	 * Copied from the entity, not counted from students, so it still holds a value in simple mode
	 * when students is null.
	 */
	private Integer numberStudent;
	private Integer numberOfRoom;
	/**
	 * startMarkingCode and endMarkingCode are copied as given, and no order between them is
	 * checked here.
	 */
	private Integer startMarkingCode;
	private Integer endMarkingCode;
	private SemesterSubjectExamDto semesterSubjectExam;
	private TestBagCreateTimeDto testBagCreateTime;
	private List<StudentSemesterSubjectExamRoomDto> students;
	/**
	 * Not filled by either constructor; it stays null until setRoomsSummary is called.
	 */
	private List<String> roomsSummary;

	public TestBagDto() {
	}

	public TestBagDto(TestBag entity) {
		// Delegates with isSimple false, so the one-argument form includes the students.
		this(entity, false);
	}

	/**
	 * With isSimple true the bag's students are left out.
	 */
	public TestBagDto(TestBag entity, boolean isSimple) {
		if (entity != null) {
			this.id = entity.getId();
			this.code = entity.getCode();
			this.name = entity.getName();
			this.numberStudent = entity.getNumberStudent();
			this.numberOfRoom = entity.getNumberOfRoom();
			this.startMarkingCode = entity.getStartMarkingCode();
			this.endMarkingCode = entity.getEndMarkingCode();
			if (entity.getSemesterSubjectExam() != null) {
				// The exam is converted with both SemesterSubjectExamDto flags false, the same way
				// TestBagCreateTimeDto converts its exam.
				this.semesterSubjectExam = new SemesterSubjectExamDto(entity.getSemesterSubjectExam(), false, false);
			}
			if (entity.getTestBagCreateTime() != null) {
				// The creation time is built in simple mode. Its own copy of the exam is therefore
				// skipped, so the exam appears once, on semesterSubjectExam.
				this.testBagCreateTime = new TestBagCreateTimeDto(entity.getTestBagCreateTime(), true);
			}
			// A new list receives one DTO per student, in the entity's iteration order, each built
			// with flag true. An empty source gives an empty list, while simple mode or a null
			// source leaves students null, so callers must handle both cases.
			if (!isSimple && entity.getStudents() != null) {
				this.students = new ArrayList<StudentSemesterSubjectExamRoomDto>();
				for (StudentSemesterSubjectExamRoom student : entity.getStudents()) {
					this.students.add(new StudentSemesterSubjectExamRoomDto(student, true));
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

	public Integer getNumberStudent() {
		return numberStudent;
	}

	public void setNumberStudent(Integer numberStudent) {
		this.numberStudent = numberStudent;
	}

	public Integer getNumberOfRoom() {
		return numberOfRoom;
	}

	public void setNumberOfRoom(Integer numberOfRoom) {
		this.numberOfRoom = numberOfRoom;
	}

	public Integer getStartMarkingCode() {
		return startMarkingCode;
	}

	public void setStartMarkingCode(Integer startMarkingCode) {
		this.startMarkingCode = startMarkingCode;
	}

	public Integer getEndMarkingCode() {
		return endMarkingCode;
	}

	public void setEndMarkingCode(Integer endMarkingCode) {
		this.endMarkingCode = endMarkingCode;
	}

	public SemesterSubjectExamDto getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExamDto semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}

	public TestBagCreateTimeDto getTestBagCreateTime() {
		return testBagCreateTime;
	}

	public void setTestBagCreateTime(TestBagCreateTimeDto testBagCreateTime) {
		this.testBagCreateTime = testBagCreateTime;
	}

	public List<StudentSemesterSubjectExamRoomDto> getStudents() {
		return students;
	}

	public void setStudents(List<StudentSemesterSubjectExamRoomDto> students) {
		this.students = students;
	}

	public List<String> getRoomsSummary() {
		return roomsSummary;
	}

	public void setRoomsSummary(List<String> roomsSummary) {
		this.roomsSummary = roomsSummary;
	}

}
