/*
 * Maps each candidate field of an import sheet to a column index, with defaults that lay the
 * fields out in order from candidate code in column 0 to note in column 25. A caller can override
 * any index through its setter to read a sheet laid out differently, and the class itself reads no
 * sheet.
 */
package com.calrerix.education.dto.functiondto;

/**
 * The 0-based column of each candidate field in an import sheet; null leaves the field unread.
 */
public class ImportCandidateColumnDto {
	/**
	 * The 26 defaults run from 0 to 25 without gaps, so a sheet in the default layout uses exactly
	 * columns 0 through 25. Each field is set independently of the others.
	 */
	private Integer candidateCode = 0;
	/**
	 * Last name comes before first name by default, with column 1 holding the last name and column
	 * 2 the first.
	 */
	private Integer lastName = 1;
	private Integer firstName = 2;
	/**
	 * birthDate and gender follow the names at columns 3 and 4, and nothing here fixes the type of
	 * value expected in those cells.
	 */
	private Integer birthDate = 3;
	private Integer gender = 4;
	private Integer idNumber = 5;
	private Integer phoneNumber = 6;
	private Integer email = 7;
	private Integer contactAddress = 8;
	/**
	 * Province, district and ward codes sit in adjacent columns 9, 10 and 11, and moving one of
	 * them does not move the others.
	 */
	private Integer provinceCode = 9;
	private Integer districtCode = 10;
	private Integer wardCode = 11;
	private Integer ethnic = 12;
	private Integer religion = 13;
	private Integer studentObjectCode = 14;
	private Integer priorityGroup = 15;
	private Integer areaCode = 16;
	/**
	 * Only a first speciality choice has a column.
	 */
	private Integer firstSpecialityCode = 17;
	private Integer admissionCombination = 18;
	/**
	 * The three subject scores default to columns 19, 20 and 21 and the total to column 22. This
	 * class does not check the total against their sum.
	 */
	private Integer firstSubjectScore = 19;
	private Integer secondSubjectScore = 20;
	private Integer thirdSubjectScore = 21;
	private Integer totalScore = 22;
	private Integer highSchoolGraduationYear = 23;
	private Integer studentCode = 24;
	/**
	 * note defaults to the last column, 25, and moving it leaves every other default in place.
	 */
	private Integer note = 25;

	/**
	 * Starts with the default layout, and no constructor takes a different one.
	 */
	public ImportCandidateColumnDto() {
	}

	public Integer getCandidateCode() {
		return candidateCode;
	}

	/**
	 * Setters accept any Integer, including a negative value or one already used by another field.
	 * No range or duplicate check is made here, so two fields can point at the same column.
	 */
	public void setCandidateCode(Integer candidateCode) {
		this.candidateCode = candidateCode;
	}

	public Integer getLastName() {
		return lastName;
	}

	public void setLastName(Integer lastName) {
		this.lastName = lastName;
	}

	public Integer getFirstName() {
		return firstName;
	}

	public void setFirstName(Integer firstName) {
		this.firstName = firstName;
	}

	public Integer getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Integer birthDate) {
		this.birthDate = birthDate;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(Integer idNumber) {
		this.idNumber = idNumber;
	}

	public Integer getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(Integer phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getEmail() {
		return email;
	}

	public void setEmail(Integer email) {
		this.email = email;
	}

	public Integer getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(Integer contactAddress) {
		this.contactAddress = contactAddress;
	}

	public Integer getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(Integer provinceCode) {
		this.provinceCode = provinceCode;
	}

	public Integer getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(Integer districtCode) {
		this.districtCode = districtCode;
	}

	public Integer getWardCode() {
		return wardCode;
	}

	public void setWardCode(Integer wardCode) {
		this.wardCode = wardCode;
	}

	public Integer getEthnic() {
		return ethnic;
	}

	public void setEthnic(Integer ethnic) {
		this.ethnic = ethnic;
	}

	public Integer getReligion() {
		return religion;
	}

	public void setReligion(Integer religion) {
		this.religion = religion;
	}

	public Integer getStudentObjectCode() {
		return studentObjectCode;
	}

	public void setStudentObjectCode(Integer studentObjectCode) {
		this.studentObjectCode = studentObjectCode;
	}

	public Integer getPriorityGroup() {
		return priorityGroup;
	}

	public void setPriorityGroup(Integer priorityGroup) {
		this.priorityGroup = priorityGroup;
	}

	public Integer getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(Integer areaCode) {
		this.areaCode = areaCode;
	}

	public Integer getFirstSpecialityCode() {
		return firstSpecialityCode;
	}

	public void setFirstSpecialityCode(Integer firstSpecialityCode) {
		this.firstSpecialityCode = firstSpecialityCode;
	}

	public Integer getAdmissionCombination() {
		return admissionCombination;
	}

	public void setAdmissionCombination(Integer admissionCombination) {
		this.admissionCombination = admissionCombination;
	}

	public Integer getFirstSubjectScore() {
		return firstSubjectScore;
	}

	public void setFirstSubjectScore(Integer firstSubjectScore) {
		this.firstSubjectScore = firstSubjectScore;
	}

	public Integer getSecondSubjectScore() {
		return secondSubjectScore;
	}

	public void setSecondSubjectScore(Integer secondSubjectScore) {
		this.secondSubjectScore = secondSubjectScore;
	}

	public Integer getThirdSubjectScore() {
		return thirdSubjectScore;
	}

	public void setThirdSubjectScore(Integer thirdSubjectScore) {
		this.thirdSubjectScore = thirdSubjectScore;
	}

	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public Integer getHighSchoolGraduationYear() {
		return highSchoolGraduationYear;
	}

	public void setHighSchoolGraduationYear(Integer highSchoolGraduationYear) {
		this.highSchoolGraduationYear = highSchoolGraduationYear;
	}

	public Integer getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(Integer studentCode) {
		this.studentCode = studentCode;
	}

	public Integer getNote() {
		return note;
	}

	public void setNote(Integer note) {
		this.note = note;
	}
}
