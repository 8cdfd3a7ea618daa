/*
 * Persists the offering of one subject in one semester, with its fee figures, class-size limits,
 * course-type settings and hour counts, and owns the rows that hang off that offering. The
 * course-subject, training-base, subject-exam and learning-skill sets are each mapped by a
 * semesterSubject field on the child. The child side therefore writes the foreign key and must
 * point back here. Cascade ALL with orphanRemoval means saving this entity saves those children,
 * and dropping one from its set deletes it. Two transient name fields carry display text that is
 * never stored, and a copy constructor builds a partial duplicate.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Iterator;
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
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_semester_subject")
@XmlRootElement
public class SemesterSubject extends BaseObject {
    private static final long serialVersionUID = 9198762687252300255L;

    /**
     * Cascade PERSIST on this and the other optional many-to-one links means persisting a new
     * SemesterSubject also inserts a referenced Semester, period or Subject that is itself still
     * new. Merge and remove are not cascaded, and null is allowed.
     */
    @ManyToOne(cascade = CascadeType.PERSIST, optional = true)
    @JoinColumn(name = "semester_id")
    private Semester semester;

    @ManyToOne(cascade = CascadeType.PERSIST, optional = true)
    @JoinColumn(name = "register_period_id")
    private SemesterRegisterPeriod registerPeriod;

    /**
     * A second Semester reference with its own foreign key column sub_semester_id; nothing in this
     * class ties it to semester.
     */
    @ManyToOne(cascade = CascadeType.PERSIST, optional = true)
    @JoinColumn(name = "sub_semester_id")
    private Semester subSemester;

    @ManyToOne(cascade = CascadeType.PERSIST, optional = true)
    @JoinColumn(name = "subject_id")
    private Subject subject;

    /**
     * Primitive int, so an unset value reads as 0 rather than null; the four fee figures below are
     * primitive doubles that behave the same way.
     */
    @Column(name = "number_course")
    private int numberCourse;

    @Column(name = "tuition_fee_coefficient")
    private double tuitionFeeCoefficient;

    @Column(name = "tuition_fee")
    private double tuitionFee;

    @Column(name = "remuneration_coefficient")
    private double remunerationCoefficient;

    @Column(name = "remuneration_fee")
    private double remunerationFee;

    /**
     * Boxed Integer limits, so null means no value has been set, unlike the primitive fee fields
     * above.
     */
    @Column(name = "max_number_student_parent_course")
    private Integer maxNumberStudentPerParentCourse;

    @Column(name = "min_number_student_parent_course")
    private Integer minNumberStudentPerParentCourse;

    @Column(name = "max_number_student_child_course")
    private Integer maxNumberStudentPerChildCourse;

    @Column(name = "min_number_student_child_course")
    private Integer minNumberStudentPerChildCourse;

    /**
     * Field initializers give a new instance parent type 0, child type 1 and zero child courses. A
     * row loaded from the database replaces these with the column values, which may be null.
     */
    @Column(name = "parent_course_type")
    private Integer parentCourseType = 0;

    @Column(name = "child_course_type")
    private Integer childCourseType = 1;

    @Column(name = "number_child_by_parent")
    private Integer numberChildCourse = 0;

    @Column(name = "is_fee_by_subject")
    private Boolean isFeeBySubject;

    /**
     * Hidden from Jackson JSON output, so serializing this entity does not read the lazy
     * course-subject set. When the provider loads the set, it sorts it by CourseSubject code.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "semesterSubject", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    @OrderBy(value = "code")
    private Set<CourseSubject> courseSubjects;

    @OneToMany(mappedBy = "semesterSubject", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<TrainingBaseSemesterSubject> trainingBaseSemesterSubjects;

    /**
     * Loaded together with every SemesterSubject, unlike the lazy child sets above.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "course_year_id")
    private CourseYear courseyear;

    @JoinColumn(name = "use_by_course_year")
    private Boolean useByCourseYear;

    @OneToMany(mappedBy = "semesterSubject", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<SubjectExam> subjectExams;


	
	@ManyToOne
    @JoinColumn(name = "main_learning_skill_id")
    private LearningSkill mainLearningSkill;

    @JoinColumn(name = "number_main_skill_hours")
    private Double numberMainSkillHours;

    @JoinColumn(name = "total_number_hours")
    private Double totalNumberHours;
	
	/**
	 * Fetched eagerly, so each load of a SemesterSubject also loads its learning-skill rows. With
	 * cascade ALL and orphanRemoval, those rows are saved and deleted through this set.
	 */
	@OneToMany(mappedBy = "semesterSubject", cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    private Set<SemesterSubjectLearningSkill> learningSkills;
	
	/**
	 * Has orphanRemoval but no cascade, so persisting or merging this entity does not save new
	 * exams placed in this set. Each SemesterSubjectExam must be saved itself, and its
	 * semesterSubject field is what writes the link.
	 */
	@OneToMany(mappedBy = "semesterSubject", fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<SemesterSubjectExam> semesterSubjectExams;
	
	
    /**
     * Transient: not mapped to a column, and filled only by the constructors below or the setter;
     * the persistence provider does not fill it on load.
     */
    @Transient
    private String semesterName;

    @Transient
    private String subjectName;
    
    
    public Set<SemesterSubjectExam> getSemesterSubjectExams() {
		return semesterSubjectExams;
	}

	public void setSemesterSubjectExams(Set<SemesterSubjectExam> semesterSubjectExams) {
		this.semesterSubjectExams = semesterSubjectExams;
	}
    
    public SemesterRegisterPeriod getRegisterPeriod() {
        return registerPeriod;
    }

    public void setRegisterPeriod(SemesterRegisterPeriod registerPeriod) {
        this.registerPeriod = registerPeriod;
    }

    public Semester getSemester() {
        return semester;
    }

    public void setSemester(Semester semester) {
        this.semester = semester;
    }

    public Semester getSubSemester() {
        return subSemester;
    }

    public void setSubSemester(Semester subSemester) {
        this.subSemester = subSemester;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public int getNumberCourse() {
        return numberCourse;
    }

    public void setNumberCourse(int numberCourse) {
        this.numberCourse = numberCourse;
    }
    
    public Double getNumberMainSkillHours() {
		return numberMainSkillHours;
	}

	public void setNumberMainSkillHours(Double numberMainSkillHours) {
		this.numberMainSkillHours = numberMainSkillHours;
	}

	public Double getTotalNumberHours() {
		return totalNumberHours;
	}

	public void setTotalNumberHours(Double totalNumberHours) {
		this.totalNumberHours = totalNumberHours;
	}

	public double getTuitionFeeCoefficient() {
        return tuitionFeeCoefficient;
    }

    public void setTuitionFeeCoefficient(double tuitionFeeCoefficient) {
        this.tuitionFeeCoefficient = tuitionFeeCoefficient;
    }

    public double getTuitionFee() {
        return tuitionFee;
    }

    public void setTuitionFee(double tuitionFee) {
        this.tuitionFee = tuitionFee;
    }

    public double getRemunerationCoefficient() {
        return remunerationCoefficient;
    }

    public void setRemunerationCoefficient(double remunerationCoefficient) {
        this.remunerationCoefficient = remunerationCoefficient;
    }

    public double getRemunerationFee() {
        return remunerationFee;
    }

    public void setRemunerationFee(double remunerationFee) {
        this.remunerationFee = remunerationFee;
    }

    public Set<CourseSubject> getCourseSubjects() {
        return courseSubjects;
    }

    public void setCourseSubjects(Set<CourseSubject> courseSubjects) {
        this.courseSubjects = courseSubjects;
    }

    public Set<SemesterSubjectLearningSkill> getLearningSkills() {
		return learningSkills;
	}

	public void setLearningSkills(Set<SemesterSubjectLearningSkill> learningSkills) {
		this.learningSkills = learningSkills;
	}

	public String getSemesterName() {
        return semesterName;
    }

    public void setSemesterName(String semesterName) {
        this.semesterName = semesterName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public LearningSkill getMainLearningSkill() {
		return mainLearningSkill;
	}

	public void setMainLearningSkill(LearningSkill mainLearningSkill) {
		this.mainLearningSkill = mainLearningSkill;
	}

	public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getMaxNumberStudentPerParentCourse() {
        return maxNumberStudentPerParentCourse;
    }

    public void setMaxNumberStudentPerParentCourse(Integer maxNumberStudentPerParentCourse) {
        this.maxNumberStudentPerParentCourse = maxNumberStudentPerParentCourse;
    }

    public Integer getMinNumberStudentPerParentCourse() {
        return minNumberStudentPerParentCourse;
    }

    public void setMinNumberStudentPerParentCourse(Integer minNumberStudentPerParentCourse) {
        this.minNumberStudentPerParentCourse = minNumberStudentPerParentCourse;
    }

    public Integer getMaxNumberStudentPerChildCourse() {
        return maxNumberStudentPerChildCourse;
    }

    public void setMaxNumberStudentPerChildCourse(Integer maxNumberStudentPerChildCourse) {
        this.maxNumberStudentPerChildCourse = maxNumberStudentPerChildCourse;
    }

    public Integer getMinNumberStudentPerChildCourse() {
        return minNumberStudentPerChildCourse;
    }

    public void setMinNumberStudentPerChildCourse(Integer minNumberStudentPerChildCourse) {
        this.minNumberStudentPerChildCourse = minNumberStudentPerChildCourse;
    }

    public Integer getParentCourseType() {
        return parentCourseType;
    }

    public void setParentCourseType(Integer parentCourseType) {
        this.parentCourseType = parentCourseType;
    }

    public Integer getChildCourseType() {
        return childCourseType;
    }

    public void setChildCourseType(Integer childCourseType) {
        this.childCourseType = childCourseType;
    }

    public Integer getNumberChildCourse() {
        return numberChildCourse;
    }

    public void setNumberChildCourse(Integer numberChildCourse) {
        this.numberChildCourse = numberChildCourse;
    }

    public CourseYear getCourseyear() {
        return courseyear;
    }

    public void setCourseyear(CourseYear courseyear) {
        this.courseyear = courseyear;
    }

    public Boolean getUseByCourseYear() {
        return useByCourseYear;
    }

    public void setUseByCourseYear(Boolean useByCourseYear) {
        this.useByCourseYear = useByCourseYear;
    }

    public Set<TrainingBaseSemesterSubject> getTrainingBaseSemesterSubjects() {
        return trainingBaseSemesterSubjects;
    }

    public void setTrainingBaseSemesterSubjects(Set<TrainingBaseSemesterSubject> trainingBaseSemesterSubjects) {
        this.trainingBaseSemesterSubjects = trainingBaseSemesterSubjects;
    }

    public Set<SubjectExam> getSubjectExams() {
        return subjectExams;
    }

    public void setSubjectExams(Set<SubjectExam> subjectExams) {
        this.subjectExams = subjectExams;
    }

    public Boolean getIsFeeBySubject() {
        return isFeeBySubject;
    }

    public void setIsFeeBySubject(Boolean isFeeBySubject) {
        this.isFeeBySubject = isFeeBySubject;
    }

    public SemesterSubject() {
    }

    /**
     * Builds an instance holding only an id and the two transient names. Every mapped relation
     * stays null and the numeric fields keep their defaults, such as parent type 0 and child type
     * 1.
     */
    public SemesterSubject(Long id, String semesterName, String subjectName) {
        this.setId(id);
        this.semesterName = semesterName;
        this.subjectName = subjectName;
    }

    /**
     * Same as the three-argument form plus the course count. For example, (5L, "S1", "Math", 3)
     * gives id 5 and numberCourse 3, with all relations null.
     */
    public SemesterSubject(Long id, String semesterName, String subjectName, int numberCourse) {
        this.setId(id);
        this.semesterName = semesterName;
        this.subjectName = subjectName;
        this.numberCourse = numberCourse;
    }

    /**
     * Builds a partial duplicate of a non-null SemesterSubject. Base fields go through the
     * BaseObject copy constructor, and course subjects and the subject are rebuilt through their
     * own copy constructors. The semester reference and the fee and count fields are copied as
     * they are. Register period, sub-semester, limits, course types, exams, skills, hours and the
     * subject name keep their defaults.
     */
    public SemesterSubject(SemesterSubject semesterSubject) {
        super(semesterSubject);
        // A null or empty source set leaves courseSubjects null rather than empty; for example, a
        // source with 0 course subjects yields a copy whose getCourseSubjects() returns null.
        if (semesterSubject.courseSubjects != null && semesterSubject.courseSubjects.size() > 0) {
            Iterator<CourseSubject> iter = semesterSubject.courseSubjects.iterator();

            // Each copied CourseSubject goes into a plain HashSet, so the copy does not keep the
            // code ordering a loaded set carries.
            HashSet<CourseSubject> _courseSubjects = new HashSet<>();
            while (iter.hasNext()) {
                CourseSubject cs = iter.next();
                _courseSubjects.add(new CourseSubject(cs));
            }
            this.courseSubjects = _courseSubjects;
        }
        this.numberCourse = semesterSubject.numberCourse;
        this.remunerationCoefficient = semesterSubject.remunerationCoefficient;
        this.remunerationFee = semesterSubject.remunerationFee;
        // This Semester reference is shared with the source, while the subject on the next line is
        // a new Subject built from the source's.
        this.semester = semesterSubject.getSemester();
        this.subject = new Subject(semesterSubject.subject);
        this.semesterName = semesterSubject.getSemesterName();
        this.tuitionFee = semesterSubject.tuitionFee;
        this.tuitionFeeCoefficient = semesterSubject.tuitionFeeCoefficient;
    }

}
