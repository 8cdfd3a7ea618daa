/*
 * Maps a student as a subtype of Person, stored in tbl_student and joined to the parent row by the
 * shared id column. Plain columns hold the student code, the parents' details, bank data,
 * admission years and start and end dates. The student links to one enrollment class. Read-only
 * links to that class's course year, department and speciality are computed from class_id by SQL
 * subqueries. Child rows such as programs, decisions, course subjects and per-semester records are
 * owned collections that cascade every operation and delete removed elements. Besides the
 * no-argument constructor, three constructors build partial or copied instances in plain Java.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.Person;
import com.calrerix.core.domain.Profession;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.JoinFormula;

/**
 * A tbl_student row has the same id as its Person row. The foreign key is declared with
 * NO_CONSTRAINT, so schema generation creates no database constraint between the two tables. The
 * value "2" in the parent's discriminator column marks a person row as a student.
 */
@Entity
@Table(name = "tbl_student")
@PrimaryKeyJoinColumn(name = "id",foreignKey = @ForeignKey(name = "student_person", value = ConstraintMode.NO_CONSTRAINT))
@DiscriminatorValue("2")
public class Student extends Person{
    private static final long serialVersionUID = -3876134953536654419L;


    /**
     * The unique constraint stops two students from sharing one code. The column may also be left
     * null.
     */
    @Column(name= "student_code", nullable = true, unique = true)
    private String studentCode;

    @Column(name = "high_school_graduation_year")
    private Integer highSchoolGraduationYear;

    @Column(name = "year_of_admission")
    private Integer yearOfAdmission;
    
    @Column(name = "father_full_name")
    private String fatherFullName;

    @Column(name = "father_phone_number")
    private String fatherPhoneNumber;

    @Column(name = "mother_full_name")
    private String motherFullName;

    @Column(name = "mother_phone_number")
    private String motherPhoneNumber;

    @Column(name = "father_birth_date")
    private Date fatherBirthDate;
    
    @Column(name = "mother_birth_date")
    private Date motherBirthDate;
    
    /**
     * Both parents' professions are optional and loaded together with the student. Profession rows
     * are only referenced and are not cascaded.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "father_profession_id")
    private Profession fatherProfession;
    
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "mother_profession_id")
    private Profession motherProfession;
    
    /**
     * Only REFRESH cascades. Saving or deleting a student never saves or deletes the class, so an
     * assigned class must already be persisted. The class_id column written here is also the input
     * to the three subquery links below.
     */
    @ManyToOne(fetch = FetchType.EAGER,cascade = CascadeType.REFRESH)
    @JoinColumn(name="class_id")
    private  EnrollmentClass enrollmentClass;

    /** Read-only links to the enrollment class's course year, department and speciality, for queries on the student. */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinFormula(value = "(select c.course_year_id from tbl_enrollment_class c where c.id = class_id)", referencedColumnName = "id")
    private CourseYear courseYear;

    /**
     * Like courseYear and speciality, this value is computed when the student is loaded. After
     * setEnrollmentClass it keeps the old class's department until the student is read again.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinFormula(value = "(select c.department_id from tbl_enrollment_class c where c.id = class_id)", referencedColumnName = "id")
    private Department department;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinFormula(value = "(select c.speciality_id from tbl_enrollment_class c where c.id = class_id)", referencedColumnName = "id")
    private Speciality speciality;

    /**
     * This is the inverse side. StudentCandidateProfile's student field holds the join column, so
     * setting only this field writes nothing to the database.
     */
    @OneToOne(mappedBy="student",fetch=FetchType.LAZY)
    private StudentCandidateProfile candidateProfile;
    
    @Column(name = "is_boarder")
    private Boolean isBoarder;

    /**
     * The child's student field owns the student_id column, so each element must have its student
     * set to this instance to be saved with the right link. Saving the student saves the children,
     * and removing an element from the set deletes its row. On a managed student, clearing and
     * refilling the set avoids the Hibernate error raised when an orphan-removal collection is
     * replaced outright by a setter.
     */
    @OneToMany(mappedBy="student",cascade=CascadeType.ALL,fetch= FetchType.LAZY, orphanRemoval=true)
    private Set<StudentObjectStudent> studentObjectStudents;

    @OneToMany(mappedBy="student",cascade=CascadeType.ALL,fetch= FetchType.LAZY, orphanRemoval=true)
    private Set<StudentObjectStudentSemester> studentObjectStudentSemesters;

    @OneToMany(mappedBy="student",cascade=CascadeType.ALL,fetch= FetchType.LAZY, orphanRemoval=true)
    private Set<StudentDecision> studentDecisions;

    @OneToMany(mappedBy="student",cascade=CascadeType.ALL,fetch= FetchType.LAZY, orphanRemoval=true)
    private Set<StudentCourseSubject> studentCourseSubjects;

    @Column(name="status")
    private Integer status;

    @OneToMany(mappedBy="student",cascade=CascadeType.ALL,fetch= FetchType.LAZY, orphanRemoval=true)
    private Set<StudentStatusStudentSemester> studentStatusStudentSemesters;

    /**
     * The order goes by the program association, so a loaded set keeps its elements sorted by
     * education program rather than by insertion.
     */
    @OneToMany(mappedBy="student",cascade=CascadeType.ALL,fetch= FetchType.LAZY, orphanRemoval=true)
    @OrderBy("program")
    private Set<StudentEducationProgram> programs;

    @OneToMany(mappedBy="student",cascade=CascadeType.ALL,fetch= FetchType.LAZY, orphanRemoval=true)
    private Set<StudentStudentPrivateDocument> studentStudentPrivateDocuments;

    @Column(name = "bank_account")
    private String bankAccount;

    @Column(name = "bank_name")
    private String bankName;

    @Column(name = "start_date")
    private Date startDate;

    @Column(name = "end_date")
    private Date endDate;

    public String getStudentCode() {
        return studentCode;
    }

    public void setStudentCode(String studentCode) {
        this.studentCode = studentCode;
    }

    public EnrollmentClass getEnrollmentClass() {
        return enrollmentClass;
    }

    public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
        this.enrollmentClass = enrollmentClass;
    }

    public Set<StudentEducationProgram> getPrograms() {
        return programs;
    }

    public void setPrograms(Set<StudentEducationProgram> programs) {
        this.programs = programs;
    }

    public Integer getHighSchoolGraduationYear() {
        return highSchoolGraduationYear;
    }

    public void setHighSchoolGraduationYear(Integer highSchoolGraduationYear) {
        this.highSchoolGraduationYear = highSchoolGraduationYear;
    }

    public String getFatherFullName() {
        return fatherFullName;
    }

    public void setFatherFullName(String fatherFullName) {
        this.fatherFullName = fatherFullName;
    }

    public String getFatherPhoneNumber() {
        return fatherPhoneNumber;
    }

    public void setFatherPhoneNumber(String fatherPhoneNumber) {
        this.fatherPhoneNumber = fatherPhoneNumber;
    }

    public String getMotherFullName() {
        return motherFullName;
    }

    public String getMotherPhoneNumber() {
        return motherPhoneNumber;
    }

    public void setMotherPhoneNumber(String motherPhoneNumber) {
        this.motherPhoneNumber = motherPhoneNumber;
    }

    public void setMotherFullName(String motherFullName) {
        this.motherFullName = motherFullName;
    }

    public Date getFatherBirthDate() {
        return fatherBirthDate;
    }

    public void setFatherBirthDate(Date fatherBirthDate) {
        this.fatherBirthDate = fatherBirthDate;
    }

    public Date getMotherBirthDate() {
        return motherBirthDate;
    }

    public void setMotherBirthDate(Date motherBirthDate) {
        this.motherBirthDate = motherBirthDate;
    }


    public Profession getFatherProfession() {
        return fatherProfession;
    }

    public void setFatherProfession(Profession fatherProfession) {
        this.fatherProfession = fatherProfession;
    }

    public Profession getMotherProfession() {
        return motherProfession;
    }

    public void setMotherProfession(Profession motherProfession) {
        this.motherProfession = motherProfession;
    }

    public Integer getYearOfAdmission() {
        return yearOfAdmission;
    }

    public StudentCandidateProfile getCandidateProfile() {
        return candidateProfile;
    }

    public void setCandidateProfile(StudentCandidateProfile candidateProfile) {
        this.candidateProfile = candidateProfile;
    }

    public void setYearOfAdmission(Integer yearOfAdmission) {
        this.yearOfAdmission = yearOfAdmission;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Returns the wrapper, which is null until set. Unboxing it directly in a condition then
     * throws NullPointerException.
     */
    public Boolean isBoarder() {
        return isBoarder;
    }

    public void setBoarder(Boolean isBoarder) {
        this.isBoarder = isBoarder;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Set<StudentObjectStudent> getStudentObjectStudents() {
        return studentObjectStudents;
    }

    public void setStudentObjectStudents(Set<StudentObjectStudent> studentObjectStudents) {
        this.studentObjectStudents = studentObjectStudents;
    }

    public Set<StudentObjectStudentSemester> getStudentObjectStudentSemesters() {
        return studentObjectStudentSemesters;
    }

    public void setStudentObjectStudentSemesters(Set<StudentObjectStudentSemester> studentObjectStudentSemesters) {
        this.studentObjectStudentSemesters = studentObjectStudentSemesters;
    }

    public Set<StudentStudentPrivateDocument> getStudentStudentPrivateDocuments() {
        return studentStudentPrivateDocuments;
    }

    public void setStudentStudentPrivateDocuments(Set<StudentStudentPrivateDocument> studentStudentPrivateDocuments) {
        this.studentStudentPrivateDocuments = studentStudentPrivateDocuments;
    }

    public Set<StudentDecision> getStudentDecisions() {
        return studentDecisions;
    }

    public void setStudentDecisions(Set<StudentDecision> studentDecisions) {
        this.studentDecisions = studentDecisions;
    }

    public Set<StudentCourseSubject> getStudentCourseSubjects() {
        return studentCourseSubjects;
    }

    public void setStudentCourseSubjects(Set<StudentCourseSubject> studentCourseSubjects) {
        this.studentCourseSubjects = studentCourseSubjects;
    }

    public Set<StudentStatusStudentSemester> getStudentStatusStudentSemesters() {
        return studentStatusStudentSemesters;
    }

    public void setStudentStatusStudentSemesters(Set<StudentStatusStudentSemester> studentStatusStudentSemesters) {
        this.studentStatusStudentSemesters = studentStatusStudentSemesters;
    }

    /**
     * The persistence provider needs this constructor to create instances when loading rows.
     */
    public Student() {

    }


    /**
     * Builds a partial student with only an id, names, code, display name and bank account. Every
     * other field, including all collections and the enrollment class, stays null.
     */
    public Student(Long id,String firstname,String lastname,String studentcode,String displayName,String bankAccount){
        this.setId(id);
        this.setFirstName(firstname);
        this.setLastName(lastname);
        this.setStudentCode(studentcode);
        this.setDisplayName(displayName);
        this.setBankAccount(bankAccount);
    }

    /**
     * Same as the constructor above, plus a new, unsaved EnrollmentClass that carries only the
     * class name, for display. Because only REFRESH cascades to the class, that placeholder is
     * never saved through the student.
     */
    public Student(Long id,String firstname,String lastname,String studentcode,String displayName,String bankAccount,String className){
        this.setId(id);
        this.setFirstName(firstname);
        this.setLastName(lastname);
        this.setStudentCode(studentcode);
        this.setDisplayName(displayName);
        this.setBankAccount(bankAccount);
        this.setEnrollmentClass(new EnrollmentClass());
        this.getEnrollmentClass().setClassName(className);
    }

    /**
     * Copies the Person part via super. The enrollment class is copied through EnrollmentClass's
     * own copy constructor, while professions and program elements are shared references. Phone
     * numbers, bank data, status, boarder flag, dates, candidate profile and the other collections
     * are not assigned, so they stay null in the copy.
     */
    public Student(Student student) {
        super(student);
        if(student.getEnrollmentClass() !=null){
            this.enrollmentClass =new EnrollmentClass(student.getEnrollmentClass());
        }
        // The new set holds the same StudentEducationProgram objects, and their student field
        // still points at the source student. A null or empty source set leaves programs null in
        // the copy, not empty.
        if(student.getPrograms() != null && student.getPrograms().size() > 0){
            this.programs = new HashSet<>();
            for(StudentEducationProgram ep :student.getPrograms()){
                this.programs.add(ep);
            }
        }
        if(student.getEnrollmentClass() !=null){
            this.enrollmentClass =new EnrollmentClass(student.getEnrollmentClass());
        }
        this.fatherBirthDate = student.getFatherBirthDate();
        this.fatherFullName = student.getFatherFullName();
        // Profession is assigned by reference. Both students then point at the same Profession
        // instance.
        this.fatherProfession = student.getFatherProfession();
        this.highSchoolGraduationYear = student.getHighSchoolGraduationYear();
        this.motherBirthDate = student.getMotherBirthDate();
        this.motherFullName = student.getMotherFullName();
        this.motherProfession =student.getMotherProfession();
        this.studentCode = student.getStudentCode();
        this.yearOfAdmission = student.getYearOfAdmission();
    }
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

}
