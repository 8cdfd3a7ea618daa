/*
 * Maps one row of tbl_student_candidate_profile to a JPA entity that Jackson and JAXB can also
 * serialize, holding an applicant's personal, family, schooling, exam and admission data. Many
 * values are kept twice: once as free text and once as a reference to a master entity for
 * province, district, ward, country, ethnicity, religion and student object. Separate setters
 * write the two forms, and nothing here keeps them in agreement. Every field is boxed or an
 * object, so each may be null, and no accessor validates, derives or copies anything. The links to
 * the student record and the user account are owned by this table and left out of JSON.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Country;
import com.calrerix.core.domain.Ethnics;
import com.calrerix.core.domain.Religion;
import com.calrerix.security.domain.User;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_candidate_profile")
@XmlRootElement
public class StudentCandidateProfile extends BaseObject {
	/**
	 * Fixed, so Java serialization keeps treating recompiled copies of this class as the same
	 * version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * columnDefinition "TEXT" is passed literally into generated DDL, so the column type depends
	 * on the database accepting TEXT, and JPA puts no length on it. Sibling data sits in numbered
	 * slots: names, addresses and years for up to three older brothers, three older sisters and
	 * three little brothers. Only the shared suffix ties name slot 1 to address slot 1 and year
	 * slot 1.
	 */
	@Column(name = "address_little_brother2", columnDefinition = "TEXT")
	private String addressLittleBrother2;

	@Column(name = "address_old_brother1", columnDefinition = "TEXT")
	private String addressOldBrother1;

	@Column(name = "address_old_brother2", columnDefinition = "TEXT")
	private String addressOldBrother2;

	@Column(name = "address_old_brother3", columnDefinition = "TEXT")
	private String addressOldBrother3;

	@Column(name = "address_old_sister1", columnDefinition = "TEXT")
	private String addressOldSister1;

	@Column(name = "address_old_sister2", columnDefinition = "TEXT")
	private String addressOldSister2;

	@Column(name = "address_old_sister3", columnDefinition = "TEXT")
	private String addressOldSister3;

	/**
	 * The column addresslittle_brother1 and the property addresslittleBrother1 are spelled
	 * differently from slot 2. Jackson takes the JSON key from the getter, so clients must send
	 * and read "addresslittleBrother1" exactly, and slot 3 behaves the same way.
	 */
	@Column(name = "addresslittle_brother1", columnDefinition = "TEXT")
	private String addresslittleBrother1;

	@Column(name = "addresslittle_brother3", columnDefinition = "TEXT")
	private String addresslittleBrother3;

	@Column(name = "admission", columnDefinition = "TEXT")
	private String admission;

	@Column(name = "admission_combination", columnDefinition = "TEXT")
	private String admissionCombination;

	@Column(name = "admission_committee", columnDefinition = "TEXT")
	private String admissionCommittee;

	/**
	 * Boxed Integer; an applicant with no recorded year keeps null, not 0.
	 */
	@Column(name = "admissions_year")
	private Integer admissionsYear;

	/**
	 * length = 100 only shapes the column when the schema is generated. JPA does not trim or check
	 * values at runtime, so a longer string reaches the database, which rejects or cuts it
	 * according to its own rules. This applies to every length-100 field below.
	 */
	@Column(name = "area_code", length = 100)
	private String areaCode;

	@Column(name = "birth_date")
	private Date birthDate;

	/**
	 * No unique constraint is declared, so the mapping allows two profiles to share a candidate
	 * code.
	 */
	@Column(name = "candidate_code", length = 100)
	private String candidateCode;

	/**
	 * Boxed Boolean with three states: true, false and null for not recorded. Unboxing null throws
	 * NullPointerException.
	 */
	@Column(name = "check_admission_fee")
	private Boolean checkAdmissionFee;

	@Column(name = "communist_admission_date")
	private Date communistAdmissionDate;

	@Column(name = "communist_admission_place", columnDefinition = "TEXT")
	private String communistAdmissionPlace;

	@Column(name = "contact_address", columnDefinition = "TEXT")
	private String contactAddress;

	@Column(name = "country_code", length = 100)
	private String countryCode;

	@Column(name = "current_whereabouts", columnDefinition = "TEXT")
	private String currentWhereabouts;

	@Column(name = "district_code", length = 100)
	private String districtCode;

	@Column(name = "district_name", length = 100)
	private String districtName;

	/**
	 * Stored as a plain Double column; nothing in this class computes it from the subject scores
	 * or grades.
	 */
	@Column(name = "dtc0")
	private Double dtc0;

	@Column(name = "email", length = 100)
	private String email;

	/**
	 * Free-text copy next to the ethnics reference; setEthnics does not change it, and setEthnic
	 * does not change the reference.
	 */
	@Column(name = "ethnic", length = 100)
	private String ethnic;

	@Column(name = "exam_room", length = 100)
	private String examRoom;

	@Column(name = "father_address", columnDefinition = "TEXT")
	private String fatherAddress;

	/**
	 * The full date and the bare year of birth are separate columns, so a profile may hold either,
	 * both or neither, and they are not checked against each other. The same applies to the
	 * mother's pair.
	 */
	@Column(name = "father_dob")
	private Date fatherDob;

	@Column(name = "father_job", length = 100)
	private String fatherJob;

	@Column(name = "father_name", length = 100)
	private String fatherName;

	@Column(name = "father_phone_number", length = 100)
	private String fatherPhoneNumber;

	@Column(name = "father_yob")
	private Integer fatherYob;

	@Column(name = "first_group", length = 100)
	private String firstGroup;

	@Column(name = "first_name", length = 100)
	private String firstName;

	/**
	 * firstNameSubject and firstSubjectName are two distinct columns; setting one leaves the other
	 * as it was. The second and third subjects follow the same pattern.
	 */
	@Column(name = "first_name_subject", length = 100)
	private String firstNameSubject;

	@Column(name = "first_school", columnDefinition = "TEXT")
	private String firstSchool;

	/**
	 * Only the first speciality has a detail-code column; the second speciality has just a code.
	 */
	@Column(name = "first_speciality_code", length = 100)
	private String firstSpecialityCode;

	@Column(name = "first_speciality_detail_code", length = 100)
	private String firstSpecialityDetailCode;

	@Column(name = "first_subject_name", length = 100)
	private String firstSubjectName;

	/**
	 * The three subject scores are stored independently of totalScore. For example, setting 7.5,
	 * 8.0 and 6.5 leaves totalScore unchanged until setTotalScore(22.0) is called.
	 */
	@Column(name = "first_subject_score")
	private Double firstSubjectScore;

	@Column(name = "gender", length = 100)
	private String gender;

	/**
	 * Grades for the three school years are nullable Doubles with no range enforced here.
	 */
	@Column(name = "grade_eleven")
	private Double gradeEleven;

	@Column(name = "grade_ten")
	private Double gradeTen;

	@Column(name = "grade_twelve")
	private Double gradeTwelve;

	@Column(name = "group_admission_date")
	private Date groupAdmissionDate;

	@Column(name = "group_admission_place", columnDefinition = "TEXT")
	private String groupAdmissionPlace;

	@Column(name = "high_school_conduct", columnDefinition = "TEXT")
	private String highSchoolConduct;

	@Column(name = "high_school_grade", columnDefinition = "TEXT")
	private String highSchoolGrade;

	@Column(name = "high_school_graduation", columnDefinition = "TEXT")
	private String highSchoolGraduation;

	@Column(name = "high_school_graduation_place", columnDefinition = "TEXT")
	private String highSchoolGraduationPlace;

	/**
	 * A year stored as Integer, separate from the free-text graduation fields before it.
	 */
	@Column(name = "high_school_graduation_year")
	private Integer highSchoolGraduationYear;

	@Column(name = "id_number", length = 100)
	private String idNumber;

	@Column(name = "id_number_date_of_issue")
	private Date idNumberDateOfIssue;

	@Column(name = "id_number_place_of_issue", columnDefinition = "TEXT")
	private String idNumberPlaceOfIssue;

	@Column(name = "insurance_card_code", length = 100)
	private String insuranceCardCode;

	/**
	 * These three flags are boxed Booleans, so null means unset. Jackson names their JSON
	 * properties isConfirm, isConfirmAdmission and isRecruitedDirectly, after the getters.
	 */
	@Column(name = "is_confirm")
	private Boolean isConfirm;

	@Column(name = "is_confirm_admission")
	private Boolean isConfirmAdmission;

	@Column(name = "is_recruited_directly")
	private Boolean isRecruitedDirectly;

	@Column(name = "last_name", length = 100)
	private String lastName;

	@Column(name = "link_fb", columnDefinition = "TEXT")
	private String linkFb;

	@Column(name = "military_service_reg_code", length = 100)
	private String militaryServiceRegCode;

	@Column(name = "military_service_reg_date")
	private Date militaryServiceRegDate;

	@Column(name = "mother_address", columnDefinition = "TEXT")
	private String motherAddress;

	@Column(name = "mother_dob")
	private Date motherDob;

	@Column(name = "mother_job", length = 100)
	private String motherJob;

	@Column(name = "mother_name", length = 100)
	private String motherName;

	@Column(name = "mother_phone_number", length = 100)
	private String motherPhoneNumber;

	@Column(name = "mother_yob")
	private Integer motherYob;

	@Column(name = "name_little_brother1", length = 100)
	private String nameLittleBrother1;

	@Column(name = "name_little_brother2", length = 100)
	private String nameLittleBrother2;

	@Column(name = "name_little_brother3", length = 100)
	private String nameLittleBrother3;

	@Column(name = "name_old_brother1", length = 100)
	private String nameOldBrother1;

	@Column(name = "name_old_brother2", length = 100)
	private String nameOldBrother2;

	@Column(name = "name_old_brother3", length = 100)
	private String nameOldBrother3;

	@Column(name = "name_old_sister1", length = 100)
	private String nameOldSister1;

	@Column(name = "name_old_sister2", length = 100)
	private String nameOldSister2;

	@Column(name = "name_old_sister3", length = 100)
	private String nameOldSister3;

	@Column(name = "native_village", columnDefinition = "TEXT")
	private String nativeVillage;

	@Column(name = "note", columnDefinition = "TEXT")
	private String note;

	@Column(name = "phone_number", length = 100)
	private String phoneNumber;

	@Column(name = "place_of_birth", columnDefinition = "TEXT")
	private String placeOfBirth;

	@Column(name = "place_of_permanent_residence_registration", columnDefinition = "TEXT")
	private String placeOfPermanentResidenceRegistration;

	@Column(name = "priority_group", length = 100)
	private String priorityGroup;

	/**
	 * Code and name copies of the province, separate from the province reference; setProvince
	 * changes neither. District and ward follow the same arrangement.
	 */
	@Column(name = "province_code", length = 100)
	private String provinceCode;

	@Column(name = "province_name", length = 100)
	private String provinceName;

	@Column(name = "public_address", columnDefinition = "TEXT")
	private String publicAddress;

	@Column(name = "reason", columnDefinition = "TEXT")
	private String reason;

	@Column(name = "religion", length = 100)
	private String religion;

	@Column(name = "second_group", length = 100)
	private String secondGroup;

	@Column(name = "second_name_subject", length = 100)
	private String secondNameSubject;

	@Column(name = "second_school", columnDefinition = "TEXT")
	private String secondSchool;

	@Column(name = "second_speciality_code", length = 100)
	private String secondSpecialityCode;

	@Column(name = "second_subject_name", length = 100)
	private String secondSubjectName;

	@Column(name = "second_subject_score")
	private Double secondSubjectScore;

	@Column(name = "stage", length = 100)
	private String stage;

	@Column(name = "student_code", length = 100)
	private String studentCode;

	@Column(name = "student_object_code", length = 100)
	private String studentObjectCode;

	@Column(name = "third_name_subject", length = 100)
	private String thirdNameSubject;

	@Column(name = "third_subject_name", length = 100)
	private String thirdSubjectName;

	@Column(name = "third_subject_score")
	private Double thirdSubjectScore;

	/**
	 * Holds whatever value was last set; it is not a sum of the subject score columns.
	 */
	@Column(name = "total_score")
	private Double totalScore;

	@Column(name = "training_units", columnDefinition = "TEXT")
	private String trainingUnits;

	@Column(name = "ward_code", length = 100)
	private String wardCode;

	@Column(name = "ward_name", length = 100)
	private String wardName;

	/**
	 * Four free-text preference slots; nothing orders them or rejects duplicates.
	 */
	@Column(name = "wish_to_enroll1", columnDefinition = "TEXT")
	private String wishToEnroll1;

	@Column(name = "wish_to_enroll2", columnDefinition = "TEXT")
	private String wishToEnroll2;

	@Column(name = "wish_to_enroll3", columnDefinition = "TEXT")
	private String wishToEnroll3;

	@Column(name = "wish_to_enroll4", columnDefinition = "TEXT")
	private String wishToEnroll4;

	@Column(name = "year_little_brother1")
	private Integer yearLittleBrother1;

	@Column(name = "year_little_brother2")
	private Integer yearLittleBrother2;

	@Column(name = "year_little_brother3")
	private Integer yearLittleBrother3;

	@Column(name = "year_old_brother1")
	private Integer yearOldBrother1;

	@Column(name = "year_old_brother2")
	private Integer yearOldBrother2;

	@Column(name = "year_old_brother3")
	private Integer yearOldBrother3;

	@Column(name = "year_old_sister1")
	private Integer yearOldSister1;

	@Column(name = "year_old_sister2")
	private Integer yearOldSister2;

	@Column(name = "year_old_sister3")
	private Integer yearOldSister3;

	/**
	 * A bare id rather than a relationship, so JPA neither joins nor loads anything for it, and
	 * the mapping does not require the id to exist.
	 */
	@Column(name = "training_base_id")
	private Long trainingBaseId;

	/**
	 * A many-to-one with no fetch setting loads eagerly under JPA, so reading a profile also
	 * fetches its course year. The same is true of each many-to-one below, which makes a single
	 * load pull in several related rows.
	 */
	@ManyToOne
	@JoinColumn(name = "course_year_id")
	private CourseYear courseYear;

	@ManyToOne
	@JoinColumn(name = "enrollment_class_id")
	private EnrollmentClass enrollmentClass;

	/**
	 * Four AdministrativeUnit references sit on separate columns; nothing here checks that the
	 * ward lies within the district or the district within the province.
	 */
	@ManyToOne
	@JoinColumn(name = "address_unit_id")
	private AdministrativeUnit addressUnit;

	@ManyToOne
	@JoinColumn(name = "province_id")
	private AdministrativeUnit province;

	@ManyToOne
	@JoinColumn(name = "district_id")
	private AdministrativeUnit district;

	@ManyToOne
	@JoinColumn(name = "ward_id")
	private AdministrativeUnit ward;

	/**
	 * Kept apart from countryCode; updating either leaves the other stale.
	 */
	@ManyToOne
	@JoinColumn(name = "country_id")
	private Country country;

	@ManyToOne
	@JoinColumn(name = "ethnics_id")
	private Ethnics ethnics;

	/**
	 * Maps to religion_object_id, apart from the free-text religion column.
	 */
	@ManyToOne
	@JoinColumn(name = "religion_object_id")
	private Religion religionObject;

	@ManyToOne
	@JoinColumn(name = "student_object_id")
	private StudentObject studentObject;

	@JsonIgnore
	@OneToOne
	@JoinColumn(name = "student_id")
	private Student student;

	/**
	 * Many-to-one, so several profiles may point at one user. It is hidden from JSON the same way
	 * as student.
	 */
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	public String getAddressLittleBrother2() {
		return addressLittleBrother2;
	}

	public void setAddressLittleBrother2(String addressLittleBrother2) {
		this.addressLittleBrother2 = addressLittleBrother2;
	}

	public String getAddressOldBrother1() {
		return addressOldBrother1;
	}

	public void setAddressOldBrother1(String addressOldBrother1) {
		this.addressOldBrother1 = addressOldBrother1;
	}

	public String getAddressOldBrother2() {
		return addressOldBrother2;
	}

	public void setAddressOldBrother2(String addressOldBrother2) {
		this.addressOldBrother2 = addressOldBrother2;
	}

	public String getAddressOldBrother3() {
		return addressOldBrother3;
	}

	public void setAddressOldBrother3(String addressOldBrother3) {
		this.addressOldBrother3 = addressOldBrother3;
	}

	public String getAddressOldSister1() {
		return addressOldSister1;
	}

	public void setAddressOldSister1(String addressOldSister1) {
		this.addressOldSister1 = addressOldSister1;
	}

	public String getAddressOldSister2() {
		return addressOldSister2;
	}

	public void setAddressOldSister2(String addressOldSister2) {
		this.addressOldSister2 = addressOldSister2;
	}

	public String getAddressOldSister3() {
		return addressOldSister3;
	}

	public void setAddressOldSister3(String addressOldSister3) {
		this.addressOldSister3 = addressOldSister3;
	}

	/**
	 * Jackson exposes this as "addresslittleBrother1", which differs in case from
	 * "addressLittleBrother2".
	 */
	public String getAddresslittleBrother1() {
		return addresslittleBrother1;
	}

	public void setAddresslittleBrother1(String addresslittleBrother1) {
		this.addresslittleBrother1 = addresslittleBrother1;
	}

	public String getAddresslittleBrother3() {
		return addresslittleBrother3;
	}

	public void setAddresslittleBrother3(String addresslittleBrother3) {
		this.addresslittleBrother3 = addresslittleBrother3;
	}

	public String getAdmission() {
		return admission;
	}

	public void setAdmission(String admission) {
		this.admission = admission;
	}

	public String getAdmissionCombination() {
		return admissionCombination;
	}

	public void setAdmissionCombination(String admissionCombination) {
		this.admissionCombination = admissionCombination;
	}

	public String getAdmissionCommittee() {
		return admissionCommittee;
	}

	public void setAdmissionCommittee(String admissionCommittee) {
		this.admissionCommittee = admissionCommittee;
	}

	public Integer getAdmissionsYear() {
		return admissionsYear;
	}

	public void setAdmissionsYear(Integer admissionsYear) {
		this.admissionsYear = admissionsYear;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getCandidateCode() {
		return candidateCode;
	}

	public void setCandidateCode(String candidateCode) {
		this.candidateCode = candidateCode;
	}

	public Boolean getCheckAdmissionFee() {
		return checkAdmissionFee;
	}

	public void setCheckAdmissionFee(Boolean checkAdmissionFee) {
		this.checkAdmissionFee = checkAdmissionFee;
	}

	public Date getCommunistAdmissionDate() {
		return communistAdmissionDate;
	}

	public void setCommunistAdmissionDate(Date communistAdmissionDate) {
		this.communistAdmissionDate = communistAdmissionDate;
	}

	public String getCommunistAdmissionPlace() {
		return communistAdmissionPlace;
	}

	public void setCommunistAdmissionPlace(String communistAdmissionPlace) {
		this.communistAdmissionPlace = communistAdmissionPlace;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCurrentWhereabouts() {
		return currentWhereabouts;
	}

	public void setCurrentWhereabouts(String currentWhereabouts) {
		this.currentWhereabouts = currentWhereabouts;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public Double getDtc0() {
		return dtc0;
	}

	/**
	 * Stores any value, including null and negative numbers; no related field is updated.
	 */
	public void setDtc0(Double dtc0) {
		this.dtc0 = dtc0;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEthnic() {
		return ethnic;
	}

	public void setEthnic(String ethnic) {
		this.ethnic = ethnic;
	}

	public String getExamRoom() {
		return examRoom;
	}

	public void setExamRoom(String examRoom) {
		this.examRoom = examRoom;
	}

	public String getFatherAddress() {
		return fatherAddress;
	}

	public void setFatherAddress(String fatherAddress) {
		this.fatherAddress = fatherAddress;
	}

	public Date getFatherDob() {
		return fatherDob;
	}

	public void setFatherDob(Date fatherDob) {
		this.fatherDob = fatherDob;
	}

	public String getFatherJob() {
		return fatherJob;
	}

	public void setFatherJob(String fatherJob) {
		this.fatherJob = fatherJob;
	}

	public String getFatherName() {
		return fatherName;
	}

	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}

	public String getFatherPhoneNumber() {
		return fatherPhoneNumber;
	}

	public void setFatherPhoneNumber(String fatherPhoneNumber) {
		this.fatherPhoneNumber = fatherPhoneNumber;
	}

	public Integer getFatherYob() {
		return fatherYob;
	}

	public void setFatherYob(Integer fatherYob) {
		this.fatherYob = fatherYob;
	}

	public String getFirstGroup() {
		return firstGroup;
	}

	public void setFirstGroup(String firstGroup) {
		this.firstGroup = firstGroup;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstNameSubject() {
		return firstNameSubject;
	}

	public void setFirstNameSubject(String firstNameSubject) {
		this.firstNameSubject = firstNameSubject;
	}

	public String getFirstSchool() {
		return firstSchool;
	}

	public void setFirstSchool(String firstSchool) {
		this.firstSchool = firstSchool;
	}

	public String getFirstSpecialityCode() {
		return firstSpecialityCode;
	}

	public void setFirstSpecialityCode(String firstSpecialityCode) {
		this.firstSpecialityCode = firstSpecialityCode;
	}

	public String getFirstSpecialityDetailCode() {
		return firstSpecialityDetailCode;
	}

	public void setFirstSpecialityDetailCode(String firstSpecialityDetailCode) {
		this.firstSpecialityDetailCode = firstSpecialityDetailCode;
	}

	public String getFirstSubjectName() {
		return firstSubjectName;
	}

	public void setFirstSubjectName(String firstSubjectName) {
		this.firstSubjectName = firstSubjectName;
	}

	public Double getFirstSubjectScore() {
		return firstSubjectScore;
	}

	public void setFirstSubjectScore(Double firstSubjectScore) {
		this.firstSubjectScore = firstSubjectScore;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Double getGradeEleven() {
		return gradeEleven;
	}

	public void setGradeEleven(Double gradeEleven) {
		this.gradeEleven = gradeEleven;
	}

	public Double getGradeTen() {
		return gradeTen;
	}

	public void setGradeTen(Double gradeTen) {
		this.gradeTen = gradeTen;
	}

	public Double getGradeTwelve() {
		return gradeTwelve;
	}

	public void setGradeTwelve(Double gradeTwelve) {
		this.gradeTwelve = gradeTwelve;
	}

	public Date getGroupAdmissionDate() {
		return groupAdmissionDate;
	}

	public void setGroupAdmissionDate(Date groupAdmissionDate) {
		this.groupAdmissionDate = groupAdmissionDate;
	}

	public String getGroupAdmissionPlace() {
		return groupAdmissionPlace;
	}

	public void setGroupAdmissionPlace(String groupAdmissionPlace) {
		this.groupAdmissionPlace = groupAdmissionPlace;
	}

	public String getHighSchoolConduct() {
		return highSchoolConduct;
	}

	public void setHighSchoolConduct(String highSchoolConduct) {
		this.highSchoolConduct = highSchoolConduct;
	}

	public String getHighSchoolGrade() {
		return highSchoolGrade;
	}

	public void setHighSchoolGrade(String highSchoolGrade) {
		this.highSchoolGrade = highSchoolGrade;
	}

	public String getHighSchoolGraduation() {
		return highSchoolGraduation;
	}

	public void setHighSchoolGraduation(String highSchoolGraduation) {
		this.highSchoolGraduation = highSchoolGraduation;
	}

	public String getHighSchoolGraduationPlace() {
		return highSchoolGraduationPlace;
	}

	public void setHighSchoolGraduationPlace(String highSchoolGraduationPlace) {
		this.highSchoolGraduationPlace = highSchoolGraduationPlace;
	}

	public Integer getHighSchoolGraduationYear() {
		return highSchoolGraduationYear;
	}

	public void setHighSchoolGraduationYear(Integer highSchoolGraduationYear) {
		this.highSchoolGraduationYear = highSchoolGraduationYear;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public Date getIdNumberDateOfIssue() {
		return idNumberDateOfIssue;
	}

	public void setIdNumberDateOfIssue(Date idNumberDateOfIssue) {
		this.idNumberDateOfIssue = idNumberDateOfIssue;
	}

	public String getIdNumberPlaceOfIssue() {
		return idNumberPlaceOfIssue;
	}

	public void setIdNumberPlaceOfIssue(String idNumberPlaceOfIssue) {
		this.idNumberPlaceOfIssue = idNumberPlaceOfIssue;
	}

	public String getInsuranceCardCode() {
		return insuranceCardCode;
	}

	public void setInsuranceCardCode(String insuranceCardCode) {
		this.insuranceCardCode = insuranceCardCode;
	}

	/**
	 * Returns null when the flag was never set, so callers should compare with Boolean.TRUE rather
	 * than unbox.
	 */
	public Boolean getIsConfirm() {
		return isConfirm;
	}

	public void setIsConfirm(Boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

	public Boolean getIsConfirmAdmission() {
		return isConfirmAdmission;
	}

	public void setIsConfirmAdmission(Boolean isConfirmAdmission) {
		this.isConfirmAdmission = isConfirmAdmission;
	}

	public Boolean getIsRecruitedDirectly() {
		return isRecruitedDirectly;
	}

	public void setIsRecruitedDirectly(Boolean isRecruitedDirectly) {
		this.isRecruitedDirectly = isRecruitedDirectly;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLinkFb() {
		return linkFb;
	}

	public void setLinkFb(String linkFb) {
		this.linkFb = linkFb;
	}

	public String getMilitaryServiceRegCode() {
		return militaryServiceRegCode;
	}

	public void setMilitaryServiceRegCode(String militaryServiceRegCode) {
		this.militaryServiceRegCode = militaryServiceRegCode;
	}

	public Date getMilitaryServiceRegDate() {
		return militaryServiceRegDate;
	}

	public void setMilitaryServiceRegDate(Date militaryServiceRegDate) {
		this.militaryServiceRegDate = militaryServiceRegDate;
	}

	public String getMotherAddress() {
		return motherAddress;
	}

	public void setMotherAddress(String motherAddress) {
		this.motherAddress = motherAddress;
	}

	public Date getMotherDob() {
		return motherDob;
	}

	public void setMotherDob(Date motherDob) {
		this.motherDob = motherDob;
	}

	public String getMotherJob() {
		return motherJob;
	}

	public void setMotherJob(String motherJob) {
		this.motherJob = motherJob;
	}

	public String getMotherName() {
		return motherName;
	}

	public void setMotherName(String motherName) {
		this.motherName = motherName;
	}

	public String getMotherPhoneNumber() {
		return motherPhoneNumber;
	}

	public void setMotherPhoneNumber(String motherPhoneNumber) {
		this.motherPhoneNumber = motherPhoneNumber;
	}

	public Integer getMotherYob() {
		return motherYob;
	}

	public void setMotherYob(Integer motherYob) {
		this.motherYob = motherYob;
	}

	public String getNameLittleBrother1() {
		return nameLittleBrother1;
	}

	public void setNameLittleBrother1(String nameLittleBrother1) {
		this.nameLittleBrother1 = nameLittleBrother1;
	}

	public String getNameLittleBrother2() {
		return nameLittleBrother2;
	}

	public void setNameLittleBrother2(String nameLittleBrother2) {
		this.nameLittleBrother2 = nameLittleBrother2;
	}

	public String getNameLittleBrother3() {
		return nameLittleBrother3;
	}

	public void setNameLittleBrother3(String nameLittleBrother3) {
		this.nameLittleBrother3 = nameLittleBrother3;
	}

	public String getNameOldBrother1() {
		return nameOldBrother1;
	}

	public void setNameOldBrother1(String nameOldBrother1) {
		this.nameOldBrother1 = nameOldBrother1;
	}

	public String getNameOldBrother2() {
		return nameOldBrother2;
	}

	public void setNameOldBrother2(String nameOldBrother2) {
		this.nameOldBrother2 = nameOldBrother2;
	}

	public String getNameOldBrother3() {
		return nameOldBrother3;
	}

	public void setNameOldBrother3(String nameOldBrother3) {
		this.nameOldBrother3 = nameOldBrother3;
	}

	public String getNameOldSister1() {
		return nameOldSister1;
	}

	public void setNameOldSister1(String nameOldSister1) {
		this.nameOldSister1 = nameOldSister1;
	}

	public String getNameOldSister2() {
		return nameOldSister2;
	}

	public void setNameOldSister2(String nameOldSister2) {
		this.nameOldSister2 = nameOldSister2;
	}

	public String getNameOldSister3() {
		return nameOldSister3;
	}

	public void setNameOldSister3(String nameOldSister3) {
		this.nameOldSister3 = nameOldSister3;
	}

	public String getNativeVillage() {
		return nativeVillage;
	}

	public void setNativeVillage(String nativeVillage) {
		this.nativeVillage = nativeVillage;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	public void setPlaceOfBirth(String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	public String getPlaceOfPermanentResidenceRegistration() {
		return placeOfPermanentResidenceRegistration;
	}

	public void setPlaceOfPermanentResidenceRegistration(String placeOfPermanentResidenceRegistration) {
		this.placeOfPermanentResidenceRegistration = placeOfPermanentResidenceRegistration;
	}

	public String getPriorityGroup() {
		return priorityGroup;
	}

	public void setPriorityGroup(String priorityGroup) {
		this.priorityGroup = priorityGroup;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getPublicAddress() {
		return publicAddress;
	}

	public void setPublicAddress(String publicAddress) {
		this.publicAddress = publicAddress;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getSecondGroup() {
		return secondGroup;
	}

	public void setSecondGroup(String secondGroup) {
		this.secondGroup = secondGroup;
	}

	public String getSecondNameSubject() {
		return secondNameSubject;
	}

	public void setSecondNameSubject(String secondNameSubject) {
		this.secondNameSubject = secondNameSubject;
	}

	public String getSecondSchool() {
		return secondSchool;
	}

	public void setSecondSchool(String secondSchool) {
		this.secondSchool = secondSchool;
	}

	public String getSecondSpecialityCode() {
		return secondSpecialityCode;
	}

	public void setSecondSpecialityCode(String secondSpecialityCode) {
		this.secondSpecialityCode = secondSpecialityCode;
	}

	public String getSecondSubjectName() {
		return secondSubjectName;
	}

	public void setSecondSubjectName(String secondSubjectName) {
		this.secondSubjectName = secondSubjectName;
	}

	public Double getSecondSubjectScore() {
		return secondSubjectScore;
	}

	public void setSecondSubjectScore(Double secondSubjectScore) {
		this.secondSubjectScore = secondSubjectScore;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getStudentObjectCode() {
		return studentObjectCode;
	}

	public void setStudentObjectCode(String studentObjectCode) {
		this.studentObjectCode = studentObjectCode;
	}

	public String getThirdNameSubject() {
		return thirdNameSubject;
	}

	public void setThirdNameSubject(String thirdNameSubject) {
		this.thirdNameSubject = thirdNameSubject;
	}

	public String getThirdSubjectName() {
		return thirdSubjectName;
	}

	public void setThirdSubjectName(String thirdSubjectName) {
		this.thirdSubjectName = thirdSubjectName;
	}

	public Double getThirdSubjectScore() {
		return thirdSubjectScore;
	}

	public void setThirdSubjectScore(Double thirdSubjectScore) {
		this.thirdSubjectScore = thirdSubjectScore;
	}

	public Double getTotalScore() {
		return totalScore;
	}

	/**
	 * Takes the total from the caller unchanged; for example, passing 22.0 stores 22.0 whatever
	 * the three subject scores are.
	 */
	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}

	public String getTrainingUnits() {
		return trainingUnits;
	}

	public void setTrainingUnits(String trainingUnits) {
		this.trainingUnits = trainingUnits;
	}

	public String getWardCode() {
		return wardCode;
	}

	public void setWardCode(String wardCode) {
		this.wardCode = wardCode;
	}

	public String getWardName() {
		return wardName;
	}

	public void setWardName(String wardName) {
		this.wardName = wardName;
	}

	public String getWishToEnroll1() {
		return wishToEnroll1;
	}

	public void setWishToEnroll1(String wishToEnroll1) {
		this.wishToEnroll1 = wishToEnroll1;
	}

	public String getWishToEnroll2() {
		return wishToEnroll2;
	}

	public void setWishToEnroll2(String wishToEnroll2) {
		this.wishToEnroll2 = wishToEnroll2;
	}

	public String getWishToEnroll3() {
		return wishToEnroll3;
	}

	public void setWishToEnroll3(String wishToEnroll3) {
		this.wishToEnroll3 = wishToEnroll3;
	}

	public String getWishToEnroll4() {
		return wishToEnroll4;
	}

	public void setWishToEnroll4(String wishToEnroll4) {
		this.wishToEnroll4 = wishToEnroll4;
	}

	public Integer getYearLittleBrother1() {
		return yearLittleBrother1;
	}

	public void setYearLittleBrother1(Integer yearLittleBrother1) {
		this.yearLittleBrother1 = yearLittleBrother1;
	}

	public Integer getYearLittleBrother2() {
		return yearLittleBrother2;
	}

	public void setYearLittleBrother2(Integer yearLittleBrother2) {
		this.yearLittleBrother2 = yearLittleBrother2;
	}

	public Integer getYearLittleBrother3() {
		return yearLittleBrother3;
	}

	public void setYearLittleBrother3(Integer yearLittleBrother3) {
		this.yearLittleBrother3 = yearLittleBrother3;
	}

	public Integer getYearOldBrother1() {
		return yearOldBrother1;
	}

	public void setYearOldBrother1(Integer yearOldBrother1) {
		this.yearOldBrother1 = yearOldBrother1;
	}

	public Integer getYearOldBrother2() {
		return yearOldBrother2;
	}

	public void setYearOldBrother2(Integer yearOldBrother2) {
		this.yearOldBrother2 = yearOldBrother2;
	}

	public Integer getYearOldBrother3() {
		return yearOldBrother3;
	}

	public void setYearOldBrother3(Integer yearOldBrother3) {
		this.yearOldBrother3 = yearOldBrother3;
	}

	public Integer getYearOldSister1() {
		return yearOldSister1;
	}

	public void setYearOldSister1(Integer yearOldSister1) {
		this.yearOldSister1 = yearOldSister1;
	}

	public Integer getYearOldSister2() {
		return yearOldSister2;
	}

	public void setYearOldSister2(Integer yearOldSister2) {
		this.yearOldSister2 = yearOldSister2;
	}

	public Integer getYearOldSister3() {
		return yearOldSister3;
	}

	public void setYearOldSister3(Integer yearOldSister3) {
		this.yearOldSister3 = yearOldSister3;
	}

	public Long getTrainingBaseId() {
		return trainingBaseId;
	}

	/**
	 * Stores the id without looking anything up, so an unknown id is accepted.
	 */
	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	public CourseYear getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYear courseYear) {
		this.courseYear = courseYear;
	}

	public EnrollmentClass getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClass enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public AdministrativeUnit getAddressUnit() {
		return addressUnit;
	}

	public void setAddressUnit(AdministrativeUnit addressUnit) {
		this.addressUnit = addressUnit;
	}

	public AdministrativeUnit getProvince() {
		return province;
	}

	/**
	 * Replaces only the reference; provinceCode and provinceName stay as they were until their own
	 * setters run.
	 */
	public void setProvince(AdministrativeUnit province) {
		this.province = province;
	}

	public AdministrativeUnit getDistrict() {
		return district;
	}

	public void setDistrict(AdministrativeUnit district) {
		this.district = district;
	}

	public AdministrativeUnit getWard() {
		return ward;
	}

	public void setWard(AdministrativeUnit ward) {
		this.ward = ward;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public Ethnics getEthnics() {
		return ethnics;
	}

	public void setEthnics(Ethnics ethnics) {
		this.ethnics = ethnics;
	}

	public Religion getReligionObject() {
		return religionObject;
	}

	public void setReligionObject(Religion religionObject) {
		this.religionObject = religionObject;
	}

	public StudentObject getStudentObject() {
		return studentObject;
	}

	public void setStudentObject(StudentObject studentObject) {
		this.studentObject = studentObject;
	}

	public Student getStudent() {
		return student;
	}

	/**
	 * Changes student_id on the next flush when the profile is managed. The Student's own fields
	 * are not touched, and a new Student must be persisted first.
	 */
	public void setStudent(Student student) {
		this.student = student;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Writes user_id on flush; the User itself is not persisted by this call because no cascade is
	 * set.
	 */
	public void setUser(User user) {
		this.user = user;
	}
}
