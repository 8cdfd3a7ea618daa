/*
 * Stores one exam room session: the room and its code, the date, start and end course hours, the
 * exam hour records it belongs to, expected and actual student counts, and the students seated
 * there. Several many-to-one links point at separate hour entities (startHour, endHour,
 * subjectExamHour, examHour), and each is set on its own through its setter, so nothing here keeps
 * them consistent with one another.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Room;
import com.calrerix.core.domain.TrainingBase;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

//NenKhaoThi
@Entity
@Table(name = "tbl_semester_subject_exam_room")
@XmlRootElement
public class SemesterSubjectExamRoom extends BaseObject{

	private static final long serialVersionUID = 1L;
	
	//ngayThi
	private Date examDate;
	
	//CodePhong
	private String roomCode;
	
	//KipVaoThi
	@ManyToOne
	@JoinColumn(name = "start_hour_id")
    private CourseHour startHour;
	
	//KipRaVe
	@ManyToOne
	@JoinColumn(name = "end_hour_id")
    private CourseHour endHour;
	
	//Kip
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "subject_exam_hour_id")
    private SemesterSubjectExamHour subjectExamHour;
	
	//ThoiSuat
	private int duration;
	
	//isAddToTestBag
    @Column(name = "is_added_to_test_bag")
    private Boolean isAddedToTestBag;
	
	//isAddFullToTestBag
    @Column(name = "is_added_full_to_test_bag")
    private Boolean isAddedFullToTestBag;
    
	//SLDuKienDuThi
    @Column(name = "number_expected_student")
    private Integer numberExpectedStudent;
    
    //SLThucThiDuThi
    @Column(name = "number_student")
    private Integer numberStudent;
    
    //HocPhanThi
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "semester_subject_exam_id")
    private SemesterSubjectExam semesterSubjectExam;
    
	/**
	 * The foreign key lives on StudentSemesterSubjectExamRoom.examRoom, so a student row joins
	 * this room only when that field is set; adding to this list alone writes no join. With
	 * CascadeType.ALL, saving or deleting the room does the same to its students, and
	 * orphanRemoval deletes a student row once it is taken out of the list. Being lazy, the list
	 * is filled on first access, which needs an open persistence context.
	 */
	@OneToMany(mappedBy = "examRoom", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	private List<StudentSemesterSubjectExamRoom> studentList;

	private Integer viewOrder;
    
    //Phong
	@ManyToOne
	@JoinColumn(name = "room_id")
    private Room room;
	
    /**
     * examHour, trainingBase and examSkill are optional, so their join columns may be null. EAGER
     * here matches the JPA default for many-to-one, so room, startHour and endHour also load
     * together with the exam room.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "exam_hour_id")
    private ExamHour examHour;
    
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "training_base_id")
    private TrainingBase trainingBase;
	
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "exam_skill_id")
    private ExamSkill examSkill;
    
    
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

	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}
    
	public SemesterSubjectExam getSemesterSubjectExam() {
		return semesterSubjectExam;
	}

	public void setSemesterSubjectExam(SemesterSubjectExam semesterSubjectExam) {
		this.semesterSubjectExam = semesterSubjectExam;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	public List<StudentSemesterSubjectExamRoom> getStudentList() {
		return studentList;
	}

	public void setStudentList(List<StudentSemesterSubjectExamRoom> studentList) {
		this.studentList = studentList;
	}

	public CourseHour getStartHour() {
		return startHour;
	}

	public void setStartHour(CourseHour startHour) {
		this.startHour = startHour;
	}

	public CourseHour getEndHour() {
		return endHour;
	}

	public void setEndHour(CourseHour endHour) {
		this.endHour = endHour;
	}

	public SemesterSubjectExamHour getSubjectExamHour() {
		return subjectExamHour;
	}

	public void setSubjectExamHour(SemesterSubjectExamHour subjectExamHour) {
		this.subjectExamHour = subjectExamHour;
	}

	/**
	 * duration is a primitive int, so an unset value reads as 0 rather than null, unlike
	 * numberExpectedStudent and numberStudent.
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Date getExamDate() {
		return examDate;
	}

	public void setExamDate(Date examDate) {
		this.examDate = examDate;
	}

	/**
	 * Both test-bag flags are Boolean wrappers, so null, true and false are three distinct states;
	 * callers that unbox them must handle null.
	 */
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

	public ExamHour getExamHour() {
		return examHour;
	}

	public void setExamHour(ExamHour examHour) {
		this.examHour = examHour;
	}

	public TrainingBase getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBase trainingBase) {
		this.trainingBase = trainingBase;
	}

	public ExamSkill getExamSkill() {
		return examSkill;
	}

	public void setExamSkill(ExamSkill examSkill) {
		this.examSkill = examSkill;
	}

	public Integer getViewOrder() {
		return viewOrder;
	}

	public void setViewOrder(Integer viewOrder) {
		this.viewOrder = viewOrder;
	}

}
