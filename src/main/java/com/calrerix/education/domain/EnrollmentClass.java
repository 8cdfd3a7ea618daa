/*
 * Maps a class group in tbl_enrollment_class with its code, name and school year, eager links to
 * department, speciality, course year, teacher, education level, training base and program, and a
 * lazy list of students. Besides the default constructor there is a light constructor taking id,
 * code, name and department. A copy constructor builds new, trimmed objects for most linked
 * entities instead of sharing the source's instances.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.hr.domain.Staff;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_enrollment_class")
@XmlRootElement
public class EnrollmentClass extends BaseObject {
    private static final long serialVersionUID = -2025394799329985367L;
    private String className;
    private String classCode;
    private Integer schoolYear;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "department_id")
    private Department department;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "speciality_id")
    private Speciality speciality;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "course_year_id")
    private CourseYear courseyear;
    /**
     * The teacher is a Staff row referenced through the staff_id column.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "staff_id")
    private Staff teacher;
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "education_id")
    private EducationLevel educationLevel;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "training_base_id")
    private TrainingBase trainingBase;

    /**
     * A stored count, not derived from students; setting one does not change the other.
     */
    @Column(name = "number_of_student")
    private Long numberOfStudent;

    /**
     * Student owns the enrollmentClass foreign key, so adding or removing entries in this list
     * alone writes nothing to the database. The list is loaded only on first access.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "enrollmentClass")
    private List<Student> students;

    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "program_id")
    EducationProgram program;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public Integer getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(Integer schoolYear) {
        this.schoolYear = schoolYear;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Staff getTeacher() {
        return teacher;
    }

    public void setTeacher(Staff teacher) {
        this.teacher = teacher;
    }

    public Speciality getSpeciality() {
        return speciality;
    }

    public void setSpeciality(Speciality speciality) {
        this.speciality = speciality;
    }

    public CourseYear getCourseyear() {
        return courseyear;
    }

    public void setCourseyear(CourseYear courseyear) {
        this.courseyear = courseyear;
    }

    public EducationLevel getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(EducationLevel educationLevel) {
        this.educationLevel = educationLevel;
    }

    public TrainingBase getTrainingBase() {
        return trainingBase;
    }

    public void setTrainingBase(TrainingBase trainingBase) {
        this.trainingBase = trainingBase;
    }

    public Long getNumberOfStudent() {
        return numberOfStudent;
    }

    public void setNumberOfStudent(Long numberOfStudent) {
        this.numberOfStudent = numberOfStudent;
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public EducationProgram getProgram() {
        return program;
    }

    public void setProgram(EducationProgram program) {
        this.program = program;
    }

    public EnrollmentClass() {
        super();
    }

    /**
     * Sets only id, code, name and department, and every other field stays null. For example, new
     * EnrollmentClass(5L, "C1", "Class 1", dept) gives a class with no speciality, teacher or
     * program.
     */
    public EnrollmentClass(Long id, String classCode, String className, Department department) {
        this.setId(id);
        this.setClassCode(classCode);
        this.setClassName(className);
        this.setDepartment(department);
    }

    /**
     * Copies the scalar fields and rebuilds each non-null linked entity as a new object rather
     * than reusing the source's instance. educationLevel, numberOfStudent and students are not
     * copied and stay null.
     */
    public EnrollmentClass(EnrollmentClass enrollmentClass){
        super(enrollmentClass);
        this.classCode = enrollmentClass.getClassCode();
        this.className = enrollmentClass.getClassName();
        this.schoolYear = enrollmentClass.getSchoolYear();
        if(enrollmentClass.getSpeciality() != null){
            this.speciality = new Speciality(enrollmentClass.getSpeciality());
        }
        // Assigned here first, then replaced by a new CourseYear copy at the null check below
        // whenever the source has one. The final value is therefore either a new copy or null.
        this.courseyear = enrollmentClass.getCourseyear();
        if(enrollmentClass.getTeacher() != null){
            // The teacher copy keeps only the id, first name, last name, staff code and display
            // name of the source Staff.
            this.teacher = new Staff(enrollmentClass.getTeacher().getId(),enrollmentClass.getTeacher().getFirstName(),enrollmentClass.getTeacher().getLastName(),enrollmentClass.getTeacher().getStaffCode(),enrollmentClass.getTeacher().getDisplayName());
        }
        if(enrollmentClass.getTrainingBase() != null){
            // Only the id, code, name and address of the training base are carried over.
            this.trainingBase = new TrainingBase();
            this.trainingBase.setId(enrollmentClass.getTrainingBase().getId());
            this.trainingBase.setCode(enrollmentClass.getTrainingBase().getCode());
            this.trainingBase.setName(enrollmentClass.getTrainingBase().getName());
            this.trainingBase.setAddress(enrollmentClass.getTrainingBase().getAddress());
        }
        if(enrollmentClass.getCourseyear() != null){
            this.courseyear = new CourseYear(enrollmentClass.getCourseyear());
        }
        if(enrollmentClass.getDepartment() != null){
            this.department = new Department(enrollmentClass.getDepartment());
        }
        if(enrollmentClass.getProgram() != null){
            // The program copy keeps only id, code and name. Its course year, when present, is
            // rebuilt with only id, code and name, and no other program field is set here.
            this.program = new EducationProgram();
            this.program.setId(enrollmentClass.getProgram().getId());
            this.program.setCode(enrollmentClass.getProgram().getCode());
            this.program.setName(enrollmentClass.getProgram().getName());
            if(enrollmentClass.getProgram().getCourseYear() != null){
                CourseYear cs = new CourseYear();
                cs.setId(enrollmentClass.getProgram().getCourseYear().getId());
                cs.setCode(enrollmentClass.getProgram().getCourseYear().getCode());
                cs.setName(enrollmentClass.getProgram().getCourseYear().getName());
                this.program.setCourseYear(cs);
            }
        }
    }
}
