/*
 * Carries an admission candidate's profile from the entity to callers: personal and identity data,
 * family members, schooling, admission choices and scores, and links to a course year, an
 * enrollment class and a student. The entity constructor copies every scalar value unchanged, then
 * derives displayName from the last and first names and boarder from the linked student. Linked
 * objects become their own DTOs only when the entity returns them non-null. Both derived values
 * are computed once, and specialityDto is never filled by the constructor.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.StudentCandidateProfile;

import java.util.Date;

public class StudentCandidateProfileDto {
	private Long id;
	/**
	 * The sibling fields come in three groups of three slots each: OldBrother, OldSister and
	 * LittleBrother, each slot with an address, a name and a year numbered 1 to 3. The slots are
	 * independent, so slot 2 may be filled while slot 1 is null.
	 */
	private String addressLittleBrother2;
	private String addressOldBrother1;
	private String addressOldBrother2;
	private String addressOldBrother3;
	private String addressOldSister1;
	private String addressOldSister2;
	private String addressOldSister3;
	private String addressLittleBrother1;
	private String addressLittleBrother3;
	/**
	 * admission, admissionCombination and admissionCommittee are free text copied as the entity
	 * returns them; this class does not check them against any list.
	 */
	private String admission;
	private String admissionCombination;
	private String admissionCommittee;
	/**
	 * A boxed year, null when the entity holds none; it is not linked here to courseYearDto.
	 */
	private Integer admissionsYear;
	private String areaCode;
	/**
	 * Date fields such as birthDate hold the Date object the entity getter returned; this
	 * constructor makes no copy of its own.
	 */
	private Date birthDate;
	private String candidateCode;
	/**
	 * checkAdmissionFee, isConfirm, isConfirmAdmission and isRecruitedDirectly are boxed Booleans,
	 * so each can be null as well as true or false, and null passes through unchanged.
	 */
	private Boolean checkAdmissionFee;
	private Date communistAdmissionDate;
	private String communistAdmissionPlace;
	private String contactAddress;
	private String countryCode;
	private String currentWhereabouts;
	private String districtCode;
	private String districtName;
	/**
	 * Copied unchanged from getDtc0; this class does not compute it.
	 */
	private Double dtc0;
	private String email;
	private String ethnic;
	private String examRoom;
	/**
	 * The father's details include both a full birth date, fatherDob, and a separate birth year,
	 * fatherYob. The two come from separate entity getters and are not checked against each other.
	 * The mother fields follow the same pattern.
	 */
	private String fatherAddress;
	private Date fatherDob;
	private String fatherJob;
	private String fatherName;
	private String fatherPhoneNumber;
	private Integer fatherYob;
	/**
	 * The first, second and third subject groups each keep a SubjectName field, a NameSubject
	 * field and a score. totalScore is copied from the entity, not summed here, so it need not
	 * equal the three scores added together.
	 */
	private String firstGroup;
	private String firstName;
	private String firstNameSubject;
	private String firstSchool;
	private String firstSpecialityCode;
	private String firstSpecialityDetailCode;
	private String firstSubjectName;
	private Double firstSubjectScore;
	private String gender;
	/**
	 * The grades for years ten, eleven and twelve are boxed Doubles copied unchanged, and each is
	 * null when absent.
	 */
	private Double gradeEleven;
	private Double gradeTen;
	private Double gradeTwelve;
	private Date groupAdmissionDate;
	private String groupAdmissionPlace;
	private String highSchoolConduct;
	private String highSchoolGrade;
	private String highSchoolGraduation;
	private String highSchoolGraduationPlace;
	private Integer highSchoolGraduationYear;
	/**
	 * Kept as a String, so leading zeros in the number survive. Its issue date and issue place are
	 * separate fields copied alongside it.
	 */
	private String idNumber;
	private Date idNumberDateOfIssue;
	private String idNumberPlaceOfIssue;
	private String insuranceCardCode;
	private Boolean isConfirm;
	private Boolean isConfirmAdmission;
	private Boolean isRecruitedDirectly;
	private String lastName;
	private String linkFb;
	/**
	 * The military service registration code and date are copied separately, so either may be null
	 * without the other.
	 */
	private String militaryServiceRegCode;
	private Date militaryServiceRegDate;
	private String motherAddress;
	private Date motherDob;
	private String motherJob;
	private String motherName;
	private String motherPhoneNumber;
	private Integer motherYob;
	private String nameLittleBrother1;
	private String nameLittleBrother2;
	private String nameLittleBrother3;
	private String nameOldBrother1;
	private String nameOldBrother2;
	private String nameOldBrother3;
	private String nameOldSister1;
	private String nameOldSister2;
	private String nameOldSister3;
	private String nativeVillage;
	private String note;
	/**
	 * Text, so separators and leading zeros stay exactly as the entity stored them.
	 */
	private String phoneNumber;
	private String placeOfBirth;
	private String placeOfPermanentResidenceRegistration;
	private String priorityGroup;
	/**
	 * Province, district and ward each have a code and a name copied side by side. Neither is
	 * looked up from the other here, so they match only as far as the entity's values do.
	 */
	private String provinceCode;
	private String provinceName;
	private String publicAddress;
	private String reason;
	private String religion;
	private String secondGroup;
	private String secondNameSubject;
	private String secondSchool;
	private String secondSpecialityCode;
	private String secondSubjectName;
	private Double secondSubjectScore;
	private String stage;
	/**
	 * Copied from the profile entity itself, independently of the nested student DTO; the two are
	 * not compared here.
	 */
	private String studentCode;
	private String studentObjectCode;
	private String thirdNameSubject;
	private String thirdSubjectName;
	private Double thirdSubjectScore;
	private Double totalScore;
	private String trainingUnits;
	private String wardCode;
	private String wardName;
	/**
	 * The four wishToEnroll values are separate strings in numbered order. Nothing here removes
	 * duplicates or closes gaps between them.
	 */
	private String wishToEnroll1;
	private String wishToEnroll2;
	private String wishToEnroll3;
	private String wishToEnroll4;
	private Integer yearLittleBrother1;
	private Integer yearLittleBrother2;
	private Integer yearLittleBrother3;
	private Integer yearOldBrother1;
	private Integer yearOldBrother2;
	private Integer yearOldBrother3;
	private Integer yearOldSister1;
	private Integer yearOldSister2;
	private Integer yearOldSister3;
	/**
	 * Only the training base id is kept, read from the entity's own getTrainingBaseId rather than
	 * from a nested object.
	 */
	private Long trainingBaseId;
	/**
	 * Derived in the constructor rather than stored on the entity; it is null when neither name
	 * was present.
	 */
	private String displayName;
	/**
	 * Taken from the linked student's isBoarder; it stays null when the entity has no student or
	 * no entity was given.
	 */
	private Boolean boarder;
	/**
	 * The three nested fields ending in Dto are exposed under those names, courseYearDto,
	 * enrollmentClassDto and specialityDto, while the student field is exposed as plain student.
	 */
	private CourseYearDto courseYearDto;
	private EnrollmentClassDto enrollmentClassDto;
	/**
	 * No constructor fills this; it stays null until setSpecialityDto is called.
	 */
	private SpecialityDto specialityDto;
	/**
	 * Null when the profile has no linked student; otherwise built with StudentDto's true flag.
	 */
	private StudentDto student;

	public StudentCandidateProfileDto() {
	}

	/**
	 * A null entity leaves every field null. Otherwise the scalar copies run first, then
	 * displayName, then the three linked objects. None of these steps reads another's result, so
	 * their order carries no dependency.
	 */
	public StudentCandidateProfileDto(StudentCandidateProfile entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.addressLittleBrother2 = entity.getAddressLittleBrother2();
			this.addressOldBrother1 = entity.getAddressOldBrother1();
			this.addressOldBrother2 = entity.getAddressOldBrother2();
			this.addressOldBrother3 = entity.getAddressOldBrother3();
			this.addressOldSister1 = entity.getAddressOldSister1();
			this.addressOldSister2 = entity.getAddressOldSister2();
			this.addressOldSister3 = entity.getAddressOldSister3();
			// The entity getters for these two slots are spelled getAddresslittleBrother1 and
			// getAddresslittleBrother3, with a lowercase l, while slot 2 uses
			// getAddressLittleBrother2. The DTO uses the LittleBrother spelling for all three.
			this.addressLittleBrother1 = entity.getAddresslittleBrother1();
			this.addressLittleBrother3 = entity.getAddresslittleBrother3();
			this.admission = entity.getAdmission();
			this.admissionCombination = entity.getAdmissionCombination();
			this.admissionCommittee = entity.getAdmissionCommittee();
			this.admissionsYear = entity.getAdmissionsYear();
			this.areaCode = entity.getAreaCode();
			this.birthDate = entity.getBirthDate();
			this.candidateCode = entity.getCandidateCode();
			this.checkAdmissionFee = entity.getCheckAdmissionFee();
			this.communistAdmissionDate = entity.getCommunistAdmissionDate();
			this.communistAdmissionPlace = entity.getCommunistAdmissionPlace();
			this.contactAddress = entity.getContactAddress();
			this.countryCode = entity.getCountryCode();
			this.currentWhereabouts = entity.getCurrentWhereabouts();
			this.districtCode = entity.getDistrictCode();
			this.districtName = entity.getDistrictName();
			this.dtc0 = entity.getDtc0();
			this.email = entity.getEmail();
			this.ethnic = entity.getEthnic();
			this.examRoom = entity.getExamRoom();
			this.fatherAddress = entity.getFatherAddress();
			this.fatherDob = entity.getFatherDob();
			this.fatherJob = entity.getFatherJob();
			this.fatherName = entity.getFatherName();
			this.fatherPhoneNumber = entity.getFatherPhoneNumber();
			this.fatherYob = entity.getFatherYob();
			this.firstGroup = entity.getFirstGroup();
			this.firstName = entity.getFirstName();
			this.firstNameSubject = entity.getFirstNameSubject();
			this.firstSchool = entity.getFirstSchool();
			this.firstSpecialityCode = entity.getFirstSpecialityCode();
			this.firstSpecialityDetailCode = entity.getFirstSpecialityDetailCode();
			this.firstSubjectName = entity.getFirstSubjectName();
			this.firstSubjectScore = entity.getFirstSubjectScore();
			this.gender = entity.getGender();
			this.gradeEleven = entity.getGradeEleven();
			this.gradeTen = entity.getGradeTen();
			this.gradeTwelve = entity.getGradeTwelve();
			this.groupAdmissionDate = entity.getGroupAdmissionDate();
			this.groupAdmissionPlace = entity.getGroupAdmissionPlace();
			this.highSchoolConduct = entity.getHighSchoolConduct();
			this.highSchoolGrade = entity.getHighSchoolGrade();
			this.highSchoolGraduation = entity.getHighSchoolGraduation();
			this.highSchoolGraduationPlace = entity.getHighSchoolGraduationPlace();
			this.highSchoolGraduationYear = entity.getHighSchoolGraduationYear();
			this.idNumber = entity.getIdNumber();
			this.idNumberDateOfIssue = entity.getIdNumberDateOfIssue();
			this.idNumberPlaceOfIssue = entity.getIdNumberPlaceOfIssue();
			this.insuranceCardCode = entity.getInsuranceCardCode();
			this.isConfirm = entity.getIsConfirm();
			this.isConfirmAdmission = entity.getIsConfirmAdmission();
			this.isRecruitedDirectly = entity.getIsRecruitedDirectly();
			this.lastName = entity.getLastName();
			this.linkFb = entity.getLinkFb();
			this.militaryServiceRegCode = entity.getMilitaryServiceRegCode();
			this.militaryServiceRegDate = entity.getMilitaryServiceRegDate();
			this.motherAddress = entity.getMotherAddress();
			this.motherDob = entity.getMotherDob();
			this.motherJob = entity.getMotherJob();
			this.motherName = entity.getMotherName();
			this.motherPhoneNumber = entity.getMotherPhoneNumber();
			this.motherYob = entity.getMotherYob();
			this.nameLittleBrother1 = entity.getNameLittleBrother1();
			this.nameLittleBrother2 = entity.getNameLittleBrother2();
			this.nameLittleBrother3 = entity.getNameLittleBrother3();
			this.nameOldBrother1 = entity.getNameOldBrother1();
			this.nameOldBrother2 = entity.getNameOldBrother2();
			this.nameOldBrother3 = entity.getNameOldBrother3();
			this.nameOldSister1 = entity.getNameOldSister1();
			this.nameOldSister2 = entity.getNameOldSister2();
			this.nameOldSister3 = entity.getNameOldSister3();
			this.nativeVillage = entity.getNativeVillage();
			this.note = entity.getNote();
			this.phoneNumber = entity.getPhoneNumber();
			this.placeOfBirth = entity.getPlaceOfBirth();
			this.placeOfPermanentResidenceRegistration = entity.getPlaceOfPermanentResidenceRegistration();
			this.priorityGroup = entity.getPriorityGroup();
			this.provinceCode = entity.getProvinceCode();
			this.provinceName = entity.getProvinceName();
			this.publicAddress = entity.getPublicAddress();
			this.reason = entity.getReason();
			this.religion = entity.getReligion();
			this.secondGroup = entity.getSecondGroup();
			this.secondNameSubject = entity.getSecondNameSubject();
			this.secondSchool = entity.getSecondSchool();
			this.secondSpecialityCode = entity.getSecondSpecialityCode();
			this.secondSubjectName = entity.getSecondSubjectName();
			this.secondSubjectScore = entity.getSecondSubjectScore();
			this.stage = entity.getStage();
			this.studentCode = entity.getStudentCode();
			this.studentObjectCode = entity.getStudentObjectCode();
			this.thirdNameSubject = entity.getThirdNameSubject();
			this.thirdSubjectName = entity.getThirdSubjectName();
			this.thirdSubjectScore = entity.getThirdSubjectScore();
			this.totalScore = entity.getTotalScore();
			this.trainingUnits = entity.getTrainingUnits();
			this.wardCode = entity.getWardCode();
			this.wardName = entity.getWardName();
			this.wishToEnroll1 = entity.getWishToEnroll1();
			this.wishToEnroll2 = entity.getWishToEnroll2();
			this.wishToEnroll3 = entity.getWishToEnroll3();
			this.wishToEnroll4 = entity.getWishToEnroll4();
			this.yearLittleBrother1 = entity.getYearLittleBrother1();
			this.yearLittleBrother2 = entity.getYearLittleBrother2();
			this.yearLittleBrother3 = entity.getYearLittleBrother3();
			this.yearOldBrother1 = entity.getYearOldBrother1();
			this.yearOldBrother2 = entity.getYearOldBrother2();
			this.yearOldBrother3 = entity.getYearOldBrother3();
			this.yearOldSister1 = entity.getYearOldSister1();
			this.yearOldSister2 = entity.getYearOldSister2();
			this.yearOldSister3 = entity.getYearOldSister3();
			this.trainingBaseId = entity.getTrainingBaseId();
			// displayName is the last name, a space, then the first name, trimmed. Last "X Y" with
			// first "Z" gives "X Y Z". Last "X Y" with a null first name gives "X Y " trimmed to
			// "X Y". If both are null this step is skipped and displayName stays null. Last ""
			// with a null first name gives " ", which trims to an empty string.
			if (entity.getLastName() != null || entity.getFirstName() != null) {
				this.displayName = ((entity.getLastName() != null ? entity.getLastName() + " " : "") + (entity.getFirstName() != null ? entity.getFirstName() : "")).trim();
			}
			// The course year is copied when present; nothing here derives it from admissionsYear.
			if (entity.getCourseYear() != null) {
				this.courseYearDto = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getEnrollmentClass() != null) {
				// The true flag is passed to EnrollmentClassDto as it stands; its effect lies in
				// that class.
				this.enrollmentClassDto = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
			// student and boarder are set together, so boarder is non-null only if the entity had
			// a student. Its value is whatever that student's isBoarder returns.
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
				this.boarder = entity.getStudent().isBoarder();
			}
		}
	}

	/**
	 * Returns the boxed value, which is null when no student was linked. Unboxing it to a boolean
	 * without a null check throws a NullPointerException.
	 */
	public Boolean isBoarder() {
		return boarder;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public String getAddressLittleBrother1() {
		return addressLittleBrother1;
	}

	public void setAddressLittleBrother1(String addressLittleBrother1) {
		this.addressLittleBrother1 = addressLittleBrother1;
	}

	public String getAddressLittleBrother3() {
		return addressLittleBrother3;
	}

	public void setAddressLittleBrother3(String addressLittleBrother3) {
		this.addressLittleBrother3 = addressLittleBrother3;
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

	/**
	 * Three states: true, false, or null when the entity held no value.
	 */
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

	public void setDtc0(Double dtc0) {
		this.dtc0 = dtc0;
	}

	/**
	 * Returned as stored; this class does no format check.
	 */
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

	/**
	 * May be null even when fatherDob is set, because the two come from separate entity getters.
	 */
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

	/**
	 * Changing the first name does not recompute displayName; call setDisplayName as well to keep
	 * them matching.
	 */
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

	/**
	 * Null when the entity has no score. Check each of the three subject scores for null before
	 * adding them, because unboxing null throws.
	 */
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
	 * Three states: true, false, or null when the entity held no value.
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

	/**
	 * Like setFirstName, this leaves displayName as it was computed at construction.
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Copied text; nothing here checks its form.
	 */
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

	/**
	 * Independent of motherDob in the same way that fatherYob is independent of fatherDob.
	 */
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

	/**
	 * Returns the entity's own total, which may be set even when a subject score is null.
	 */
	public Double getTotalScore() {
		return totalScore;
	}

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

	/**
	 * The first wish in numbered order; the wishes are read by their slot number, not by position
	 * in a list.
	 */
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

	/**
	 * A boxed year. The matching name and address are in the slot-1 LittleBrother fields.
	 */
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

	public void setTrainingBaseId(Long trainingBaseId) {
		this.trainingBaseId = trainingBaseId;
	}

	/**
	 * Null when both names were null at construction or no entity was given. It may be an empty
	 * string when the names were empty or blank.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Overrides the derived name; nothing recomputes it afterwards.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Sets boarder independently of student, so the two can disagree after this call.
	 */
	public void setBoarder(Boolean boarder) {
		this.boarder = boarder;
	}

	public CourseYearDto getCourseYearDto() {
		return courseYearDto;
	}

	public void setCourseYearDto(CourseYearDto courseYearDto) {
		this.courseYearDto = courseYearDto;
	}

	/**
	 * Null when the entity had no enrollment class.
	 */
	public EnrollmentClassDto getEnrollmentClassDto() {
		return enrollmentClassDto;
	}

	public void setEnrollmentClassDto(EnrollmentClassDto enrollmentClassDto) {
		this.enrollmentClassDto = enrollmentClassDto;
	}

	public SpecialityDto getSpecialityDto() {
		return specialityDto;
	}

	/**
	 * The only way specialityDto gets a value in this class.
	 */
	public void setSpecialityDto(SpecialityDto specialityDto) {
		this.specialityDto = specialityDto;
	}

	public StudentDto getStudent() {
		return student;
	}

	/**
	 * Does not update boarder, which was taken from the entity's student at construction.
	 */
	public void setStudent(StudentDto student) {
		this.student = student;
	}
}
