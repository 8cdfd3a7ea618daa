/*
 * Represents a student at two depths. The two-argument constructor copies the student's own
 * identity, contact, family and bank fields plus its enrollment class. The one-argument
 * constructor runs it first and then adds the photo, end date, reference entities and the linked
 * collections, each collection converted to DTOs. The int and three-argument constructors reuse
 * the shallow copy, the latter adding a course-subject registration's status and id. Several
 * fields are never read from the entity and are filled only by callers. The other DTOs shown here
 * embed the two-argument form, except StudentGraduateConditionalDto, which embeds the full one.
 */
package com.calrerix.education.dto;

import com.calrerix.core.domain.Country;
import com.calrerix.core.domain.Ethnics;
import com.calrerix.core.domain.PersonAddress;
import com.calrerix.core.domain.Profession;
import com.calrerix.core.domain.Religion;
import com.calrerix.core.dto.AdministrativeUnitDto;
import com.calrerix.core.dto.PersonAddressDto;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.domain.StudentStatusStudentSemester;
import com.calrerix.education.dto.view.ViewStudentVoucherReceivePayDto;
import com.calrerix.security.dto.UserDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StudentDto {
	/**
	 * Copied by every constructor that takes an entity, through the two-argument form, unless a
	 * comment below says otherwise.
	 */
	private Long id;
	private String studentCode;
	private String firstName;
	private String lastName;
	private String displayName;
	private String gender;
	private Date birthDate;
	private String birthPlace;
	private String email;
	private String phoneNumber;
	private String idNumber;
	private String idNumberIssueBy;
	private Date idNumberIssueDate;
	/**
	 * endDate through ethnics, together with address, user and the parents' professions, are
	 * filled only by the one-argument constructor.
	 */
	private Date endDate;
	/**
	 * The getter and setter pass this array through without copying, so a change to its contents
	 * is seen by every holder of the reference.
	 */
	private byte[] photo;
	private Date communistPartyJoinDate;
	private Date communistYouthUnionJoinDate;
	/**
	 * nationality, religion and ethnics hold core domain entities as returned by the student
	 * entity, not DTOs; the father's and mother's professions below do the same.
	 */
	private Country nationality;
	private AdministrativeUnitDto nativeVillage;
	private Religion religion;
	private Ethnics ethnics;
	/**
	 * Stays null when the entity returns no address collection and becomes an empty set when that
	 * collection is empty. As a HashSet it keeps no order and collapses duplicates according to
	 * PersonAddressDto's equality.
	 */
	private Set<PersonAddressDto> address;
	private UserDto user;
	private Integer status;
	private Integer highSchoolGraduationYear;
	private Integer yearOfAdmission;
	private String fatherFullName;
	private String fatherPhoneNumber;
	private Date fatherBirthDate;
	private Profession fatherProfession;
	private String motherFullName;
	private String motherPhoneNumber;
	private Date motherBirthDate;
	private Profession motherProfession;
	private String bankAccount;
	private String bankName;
	/**
	 * Filled from the entity's isBoarder accessor; isExempt below is never copied from the entity.
	 */
	private Boolean isBoarder;
	private Boolean isExempt;
	/**
	 * Set together with classCode and className, and only when the student has an enrollment
	 * class. The two strings are read from the class entity directly, so they are available
	 * without opening the nested DTO.
	 */
	private EnrollmentClassDto enrollmentClass;
	private String classCode;
	private String className;
	/**
	 * speciality, specialityEng and the education level and type strings further down are never
	 * filled by a constructor; callers set them.
	 */
	private String speciality;
	private String specialityEng;
	private StudentCandidateProfileDto candidateProfile;
	/**
	 * A list, unlike the other collections, so it keeps the order in which the entity's programs
	 * iterate. Each element is built with StudentEducationProgramDto's one-argument form, which
	 * leaves that element's student null and so avoids nesting this student again.
	 */
	private List<StudentEducationProgramDto> programs;
	private Set<StudentObjectStudentDto> studentObjectStudents;
	/**
	 * Never filled by a constructor, unlike the studentObjectStudents set above it.
	 */
	private Set<StudentObjectStudentSemesterDto> studentObjectStudentSemesters;
	/**
	 * Built by the one-argument constructor with each element's student cleared.
	 */
	private Set<StudentStatusStudentSemesterDto> studentStatusStudentSemesters;
	/**
	 * The private document list and the tuition fee result are set only by callers.
	 */
	private List<StudentStudentPrivateDocumentDto> studentStudentPrivateDocumentDtos;
	private StudentTuitionFeeCalculateDto studentTuitionFeeCalculateDto;
	/**
	 * subjectStatus and studentCourseSubjectId are set only by the three-argument constructor or
	 * through setters.
	 */
	private Integer subjectStatus;
	private Long studentCourseSubjectId;
	/**
	 * The two graduation flags, updateStatus and the voucher view are filled only through setters.
	 */
	private Boolean isAbleToGraduate;
	private Boolean isInGraduateList;
	private Boolean updateStatus;
	private String educationLevel;
	private String educationType;
	private String educationTypeEng;
	private ViewStudentVoucherReceivePayDto viewStudentVoucherReceivePayDto;

	public StudentDto() {
	}

	/**
	 * Builds the full form. A null entity yields an object with every field null. Otherwise each
	 * link and collection is converted only when the entity returns it non-null, so callers see a
	 * null field for an absent collection and an empty one for an empty collection.
	 */
	public StudentDto(Student entity) {
		// The shallow copy runs first because Java allows the delegating call only as the first
		// statement; the lines below add exactly what it leaves out.
		this(entity, true);
		if (entity != null) {
			this.endDate = entity.getEndDate();
			this.photo = entity.getPhoto();
			this.communistPartyJoinDate = entity.getCommunistPartyJoinDate();
			this.communistYouthUnionJoinDate = entity.getCommunistYouthUnionJoinDate();
			this.nationality = entity.getNationality();
			this.religion = entity.getReligion();
			this.ethnics = entity.getEthnics();
			this.fatherProfession = entity.getFatherProfession();
			this.motherProfession = entity.getMotherProfession();
			// Converted only when present, like the user and the candidate profile below;
			// otherwise the field stays null.
			if (entity.getNativeVillage() != null) {
				this.nativeVillage = new AdministrativeUnitDto(entity.getNativeVillage());
			}
			if (entity.getUser() != null) {
				this.user = new UserDto(entity.getUser());
			}
			if (entity.getAddress() != null) {
				this.address = new HashSet<PersonAddressDto>();
				for (PersonAddress item : entity.getAddress()) {
					this.address.add(new PersonAddressDto(item));
				}
			}
			if (entity.getCandidateProfile() != null) {
				this.candidateProfile = new StudentCandidateProfileDto(entity.getCandidateProfile());
			}
			if (entity.getPrograms() != null) {
				this.programs = new ArrayList<StudentEducationProgramDto>();
				for (StudentEducationProgram item : entity.getPrograms()) {
					this.programs.add(new StudentEducationProgramDto(item));
				}
			}
			if (entity.getStudentObjectStudents() != null) {
				this.studentObjectStudents = new HashSet<StudentObjectStudentDto>();
				for (StudentObjectStudent item : entity.getStudentObjectStudents()) {
					this.studentObjectStudents.add(new StudentObjectStudentDto(item));
				}
			}
			if (entity.getStudentStatusStudentSemesters() != null) {
				this.studentStatusStudentSemesters = new HashSet<StudentStatusStudentSemesterDto>();
				for (StudentStatusStudentSemester item : entity.getStudentStatusStudentSemesters()) {
					// The child DTO's student is cleared before the child is stored, so each
					// status entry does not carry its own copy of the student this object already
					// represents.
					StudentStatusStudentSemesterDto dto = new StudentStatusStudentSemesterDto(item);
					dto.setStudent(null);
					this.studentStatusStudentSemesters.add(dto);
				}
			}
		}
	}

	/**
	 * The student's own fields and class only, without its links.
	 */
	public StudentDto(Student entity, boolean simple) {
		// A null entity leaves every field null. For example, a student with an enrollment class
		// gets its ids, names, contact, family and bank data plus the class DTO, classCode and
		// className, while the photo, user and all collections stay null.
		if (entity != null) {
			this.id = entity.getId();
			this.studentCode = entity.getStudentCode();
			this.firstName = entity.getFirstName();
			this.lastName = entity.getLastName();
			this.displayName = entity.getDisplayName();
			this.gender = entity.getGender();
			this.birthDate = entity.getBirthDate();
			this.birthPlace = entity.getBirthPlace();
			this.email = entity.getEmail();
			this.phoneNumber = entity.getPhoneNumber();
			this.idNumber = entity.getIdNumber();
			this.idNumberIssueBy = entity.getIdNumberIssueBy();
			this.idNumberIssueDate = entity.getIdNumberIssueDate();
			this.status = entity.getStatus();
			this.highSchoolGraduationYear = entity.getHighSchoolGraduationYear();
			this.yearOfAdmission = entity.getYearOfAdmission();
			this.fatherFullName = entity.getFatherFullName();
			this.fatherPhoneNumber = entity.getFatherPhoneNumber();
			this.fatherBirthDate = entity.getFatherBirthDate();
			this.motherFullName = entity.getMotherFullName();
			this.motherPhoneNumber = entity.getMotherPhoneNumber();
			this.motherBirthDate = entity.getMotherBirthDate();
			this.bankAccount = entity.getBankAccount();
			this.bankName = entity.getBankName();
			this.isBoarder = entity.isBoarder();
			if (entity.getEnrollmentClass() != null) {
				// Uses EnrollmentClassDto's two-argument form; classCode and className are copied
				// from the same class entity.
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
				this.classCode = entity.getEnrollmentClass().getClassCode();
				this.className = entity.getEnrollmentClass().getClassName();
			}
		}
	}

	public StudentDto(Student entity, int level) {
		// Delegates straight to the shallow copy, so the result matches StudentDto(entity, true).
		this(entity, true);
	}

	/**
	 * A student registered in a course subject, with that registration's status and id.
	 */
	public StudentDto(Student entity, Integer subjectStatus, Long studentCourseSubjectId) {
		// The registration fields are assigned after the delegating call even when the entity is
		// null, so that row still keeps its status and id. For example, (null, 2, 15L) yields an
		// object whose only non-null fields are subjectStatus 2 and studentCourseSubjectId 15.
		this(entity, true);
		this.subjectStatus = subjectStatus;
		this.studentCourseSubjectId = studentCourseSubjectId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getIdNumberIssueBy() {
		return idNumberIssueBy;
	}

	public void setIdNumberIssueBy(String idNumberIssueBy) {
		this.idNumberIssueBy = idNumberIssueBy;
	}

	public Date getIdNumberIssueDate() {
		return idNumberIssueDate;
	}

	public void setIdNumberIssueDate(Date idNumberIssueDate) {
		this.idNumberIssueDate = idNumberIssueDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public Date getCommunistPartyJoinDate() {
		return communistPartyJoinDate;
	}

	public void setCommunistPartyJoinDate(Date communistPartyJoinDate) {
		this.communistPartyJoinDate = communistPartyJoinDate;
	}

	public Date getCommunistYouthUnionJoinDate() {
		return communistYouthUnionJoinDate;
	}

	public void setCommunistYouthUnionJoinDate(Date communistYouthUnionJoinDate) {
		this.communistYouthUnionJoinDate = communistYouthUnionJoinDate;
	}

	public Country getNationality() {
		return nationality;
	}

	public void setNationality(Country nationality) {
		this.nationality = nationality;
	}

	public AdministrativeUnitDto getNativeVillage() {
		return nativeVillage;
	}

	public void setNativeVillage(AdministrativeUnitDto nativeVillage) {
		this.nativeVillage = nativeVillage;
	}

	public Religion getReligion() {
		return religion;
	}

	public void setReligion(Religion religion) {
		this.religion = religion;
	}

	public Ethnics getEthnics() {
		return ethnics;
	}

	public void setEthnics(Ethnics ethnics) {
		this.ethnics = ethnics;
	}

	public Set<PersonAddressDto> getAddress() {
		return address;
	}

	public void setAddress(Set<PersonAddressDto> address) {
		this.address = address;
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getHighSchoolGraduationYear() {
		return highSchoolGraduationYear;
	}

	public void setHighSchoolGraduationYear(Integer highSchoolGraduationYear) {
		this.highSchoolGraduationYear = highSchoolGraduationYear;
	}

	public Integer getYearOfAdmission() {
		return yearOfAdmission;
	}

	public void setYearOfAdmission(Integer yearOfAdmission) {
		this.yearOfAdmission = yearOfAdmission;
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

	public Date getFatherBirthDate() {
		return fatherBirthDate;
	}

	public void setFatherBirthDate(Date fatherBirthDate) {
		this.fatherBirthDate = fatherBirthDate;
	}

	public Profession getFatherProfession() {
		return fatherProfession;
	}

	public void setFatherProfession(Profession fatherProfession) {
		this.fatherProfession = fatherProfession;
	}

	public String getMotherFullName() {
		return motherFullName;
	}

	public void setMotherFullName(String motherFullName) {
		this.motherFullName = motherFullName;
	}

	public String getMotherPhoneNumber() {
		return motherPhoneNumber;
	}

	public void setMotherPhoneNumber(String motherPhoneNumber) {
		this.motherPhoneNumber = motherPhoneNumber;
	}

	public Date getMotherBirthDate() {
		return motherBirthDate;
	}

	public void setMotherBirthDate(Date motherBirthDate) {
		this.motherBirthDate = motherBirthDate;
	}

	public Profession getMotherProfession() {
		return motherProfession;
	}

	public void setMotherProfession(Profession motherProfession) {
		this.motherProfession = motherProfession;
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

	public Boolean getIsBoarder() {
		return isBoarder;
	}

	public void setIsBoarder(Boolean isBoarder) {
		this.isBoarder = isBoarder;
	}

	public Boolean getIsExempt() {
		return isExempt;
	}

	public void setIsExempt(Boolean isExempt) {
		this.isExempt = isExempt;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getSpecialityEng() {
		return specialityEng;
	}

	public void setSpecialityEng(String specialityEng) {
		this.specialityEng = specialityEng;
	}

	public StudentCandidateProfileDto getCandidateProfile() {
		return candidateProfile;
	}

	public void setCandidateProfile(StudentCandidateProfileDto candidateProfile) {
		this.candidateProfile = candidateProfile;
	}

	public List<StudentEducationProgramDto> getPrograms() {
		return programs;
	}

	public void setPrograms(List<StudentEducationProgramDto> programs) {
		this.programs = programs;
	}

	public Set<StudentObjectStudentDto> getStudentObjectStudents() {
		return studentObjectStudents;
	}

	public void setStudentObjectStudents(Set<StudentObjectStudentDto> studentObjectStudents) {
		this.studentObjectStudents = studentObjectStudents;
	}

	public Set<StudentObjectStudentSemesterDto> getStudentObjectStudentSemesters() {
		return studentObjectStudentSemesters;
	}

	public void setStudentObjectStudentSemesters(Set<StudentObjectStudentSemesterDto> studentObjectStudentSemesters) {
		this.studentObjectStudentSemesters = studentObjectStudentSemesters;
	}

	public Set<StudentStatusStudentSemesterDto> getStudentStatusStudentSemesters() {
		return studentStatusStudentSemesters;
	}

	public void setStudentStatusStudentSemesters(Set<StudentStatusStudentSemesterDto> studentStatusStudentSemesters) {
		this.studentStatusStudentSemesters = studentStatusStudentSemesters;
	}

	public List<StudentStudentPrivateDocumentDto> getStudentStudentPrivateDocumentDtos() {
		return studentStudentPrivateDocumentDtos;
	}

	public void setStudentStudentPrivateDocumentDtos(List<StudentStudentPrivateDocumentDto> studentStudentPrivateDocumentDtos) {
		this.studentStudentPrivateDocumentDtos = studentStudentPrivateDocumentDtos;
	}

	public StudentTuitionFeeCalculateDto getStudentTuitionFeeCalculateDto() {
		return studentTuitionFeeCalculateDto;
	}

	public void setStudentTuitionFeeCalculateDto(StudentTuitionFeeCalculateDto studentTuitionFeeCalculateDto) {
		this.studentTuitionFeeCalculateDto = studentTuitionFeeCalculateDto;
	}

	public Integer getSubjectStatus() {
		return subjectStatus;
	}

	public void setSubjectStatus(Integer subjectStatus) {
		this.subjectStatus = subjectStatus;
	}

	public Long getStudentCourseSubjectId() {
		return studentCourseSubjectId;
	}

	public void setStudentCourseSubjectId(Long studentCourseSubjectId) {
		this.studentCourseSubjectId = studentCourseSubjectId;
	}

	public Boolean getIsAbleToGraduate() {
		return isAbleToGraduate;
	}

	public void setIsAbleToGraduate(Boolean isAbleToGraduate) {
		this.isAbleToGraduate = isAbleToGraduate;
	}

	public Boolean getIsInGraduateList() {
		return isInGraduateList;
	}

	public void setIsInGraduateList(Boolean isInGraduateList) {
		this.isInGraduateList = isInGraduateList;
	}

	public Boolean getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(Boolean updateStatus) {
		this.updateStatus = updateStatus;
	}

	public String getEducationLevel() {
		return educationLevel;
	}

	public void setEducationLevel(String educationLevel) {
		this.educationLevel = educationLevel;
	}

	public String getEducationType() {
		return educationType;
	}

	public void setEducationType(String educationType) {
		this.educationType = educationType;
	}

	public String getEducationTypeEng() {
		return educationTypeEng;
	}

	public void setEducationTypeEng(String educationTypeEng) {
		this.educationTypeEng = educationTypeEng;
	}

	public ViewStudentVoucherReceivePayDto getViewStudentVoucherReceivePayDto() {
		return viewStudentVoucherReceivePayDto;
	}

	public void setViewStudentVoucherReceivePayDto(ViewStudentVoucherReceivePayDto viewStudentVoucherReceivePayDto) {
		this.viewStudentVoucherReceivePayDto = viewStudentVoucherReceivePayDto;
	}
}
