/*
 * Persists one exam of a subject: the semester, subject and semester-subject offering it belongs
 * to, its round and name, its expected and actual student counts and its room count. It also holds
 * the child rows that organise the exam. Rooms, course-subject links, test bags, training-base
 * links, student entries and exam dates are each mapped by a semesterSubjectExam field on the
 * child. Each of these cascades fully with orphanRemoval, so this entity saves them and removing
 * one from its set deletes it. The class only stores values and keeps no rule between its fields,
 * such as semester and subject matching those of semesterSubject.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_semester_subject_exam")

@XmlRootElement
public class SemesterSubjectExam extends BaseObject {
    private static final long serialVersionUID = 1L;

    /**
     * Eager, so loading an exam also loads its Semester; the same holds for subject, course year,
     * semesterSubject and exam type below.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "semester_id")
    private Semester semester;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "subject_id")
    private Subject subject;

    /**
     * Boxed Integer counts that may be null; they are stored values and are not derived from the
     * child sets.
     */
    @Column(name = "number_room")
    private Integer numberRoom;

    @Column(name = "description")
    private String description;

    @Column(name = "number_estimate_student")
    private Integer numberEstimateStudent;

    @Column(name = "number_student")
    private Integer numberStudent;

    @Column(name = "exam_round")
    private Integer examRound;
    
    @Column(name = "name")
    private String name;
    
    /**
     * Lazy set sorted by the rooms' roomCode when loaded. With cascade ALL and orphanRemoval,
     * taking an element out removes its row on the next flush.
     */
    @OneToMany(mappedBy = "semesterSubjectExam", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @OrderBy("roomCode")
    private Set<SemesterSubjectExamRoom> semesterSubjectExamRooms;

    @OneToMany(mappedBy = "semesterSubjectExam", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<SemesterSubjectExamCourseSubject> semesterSubjectExamCourseSubjects;

    /**
     * Test bags come back sorted by their code property.
     */
    @OneToMany(mappedBy = "semesterSubjectExam", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @OrderBy("code")
    private Set<TestBag> testBags;

    /**
     * Optional eager link to a CourseYear; null is allowed.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "course_year_id")
    private CourseYear courseyear;
    
    /**
     * Many-to-one with no fetch type given, which JPA loads eagerly by default; cascade PERSIST
     * saves a new period along with a new exam.
     */
    @ManyToOne(cascade = CascadeType.PERSIST, optional = true)
    @JoinColumn(name = "register_period_id")
    private SemesterRegisterPeriod registerPeriod;
    
    @OneToMany(mappedBy = "semesterSubjectExam", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<TrainingBaseSemesterSubjectExam> trainingBaseSemesterSubjectExams;
    
    /**
     * Kept apart from registerPeriod above: this field points to an ExamRegisterPeriod through
     * exam_register_period_id, and the two are set independently.
     */
    @ManyToOne(cascade = CascadeType.PERSIST, optional = true)
    @JoinColumn(name = "exam_register_period_id")
    private ExamRegisterPeriod examRegisterPeriod;

    /**
     * Lazy per-student rows for this exam; because of cascade ALL with orphanRemoval, deleting the
     * exam deletes them too.
     */
    @OneToMany(mappedBy = "semesterSubjectExam", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<StudentSemesterSubjectExam> studentSemesterSubjectExams;
	
    /**
     * Dates are owned through SemesterSubjectExamDate.semesterSubjectExam; each date in turn owns
     * its hours, and each hour owns its rooms.
     */
    @OneToMany(mappedBy = "semesterSubjectExam", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<SemesterSubjectExamDate> examDates;

    /**
     * Owning side of SemesterSubject.semesterSubjectExams: this field alone writes
     * semester_subject_id. Adding an exam to the parent's set without setting it here stores no
     * link.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "semester_subject_id")
    private SemesterSubject semesterSubject;
    
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "exam_type_id")
    private ExamType examType;
    

    public Set<StudentSemesterSubjectExam> getStudentSemesterSubjectExams() {
		return studentSemesterSubjectExams;
	}

	public void setStudentSemesterSubjectExams(
			Set<StudentSemesterSubjectExam> studentSemesterSubjectExams) {
		this.studentSemesterSubjectExams = studentSemesterSubjectExams;
	}

	public Set<SemesterSubjectExamDate> getExamDates() {
        return examDates;
    }

    public void setExamDates(Set<SemesterSubjectExamDate> examDates) {
        this.examDates = examDates;
    }

    public SemesterSubject getSemesterSubject() {
        return semesterSubject;
    }

    public void setSemesterSubject(SemesterSubject semesterSubject) {
        this.semesterSubject = semesterSubject;
    }

    public Semester getSemester() {
        return semester;
    }

    public void setSemester(Semester semester) {
        this.semester = semester;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Integer getNumberRoom() {
        return numberRoom;
    }

    public void setNumberRoom(Integer numberRoom) {
        this.numberRoom = numberRoom;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getNumberEstimateStudent() {
        return numberEstimateStudent;
    }

    public void setNumberEstimateStudent(Integer numberEstimateStudent) {
        this.numberEstimateStudent = numberEstimateStudent;
    }

    public Integer getNumberStudent() {
        return numberStudent;
    }

    public void setNumberStudent(Integer numberStudent) {
        this.numberStudent = numberStudent;
    }

    public Set<SemesterSubjectExamRoom> getSemesterSubjectExamRooms() {
        return semesterSubjectExamRooms;
    }

    public void setSemesterSubjectExamRooms(Set<SemesterSubjectExamRoom> semesterSubjectExamRooms) {
        this.semesterSubjectExamRooms = semesterSubjectExamRooms;
    }

    public Set<SemesterSubjectExamCourseSubject> getSemesterSubjectExamCourseSubjects() {
        return semesterSubjectExamCourseSubjects;
    }

    public void setSemesterSubjectExamCourseSubjects(Set<SemesterSubjectExamCourseSubject> semesterSubjectExamCourseSubjects) {
        this.semesterSubjectExamCourseSubjects = semesterSubjectExamCourseSubjects;
    }

    public Set<TestBag> getTestBags() {
        return testBags;
    }

    public void setTestBags(Set<TestBag> testBags) {
        this.testBags = testBags;
    }

    public Integer getExamRound() {
        return examRound;
    }

    public void setExamRound(Integer examRound) {
        this.examRound = examRound;
    }

    public CourseYear getCourseyear() {
        return courseyear;
    }

    public void setCourseyear(CourseYear courseyear) {
        this.courseyear = courseyear;
    }

    public SemesterRegisterPeriod getRegisterPeriod() {
        return registerPeriod;
    }

    public void setRegisterPeriod(SemesterRegisterPeriod registerPeriod) {
        this.registerPeriod = registerPeriod;
    }

    public Set<TrainingBaseSemesterSubjectExam> getTrainingBaseSemesterSubjectExams() {
        return trainingBaseSemesterSubjectExams;
    }

    public void setTrainingBaseSemesterSubjectExams(Set<TrainingBaseSemesterSubjectExam> trainingBaseSemesterSubjectExams) {
        this.trainingBaseSemesterSubjectExams = trainingBaseSemesterSubjectExams;
    }
    
    

    public ExamRegisterPeriod getExamRegisterPeriod() {
		return examRegisterPeriod;
	}

	public void setExamRegisterPeriod(ExamRegisterPeriod examRegisterPeriod) {
		this.examRegisterPeriod = examRegisterPeriod;
	}

	public ExamType getExamType() {
		return examType;
	}

	public void setExamType(ExamType examType) {
		this.examType = examType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
    
    
}
