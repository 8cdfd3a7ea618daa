/*
 * Carries the answer to a duplicate-code check: a flag plus one optional list for each of many
 * kinds of education and fee record. The class computes nothing itself. A caller sets the flag and
 * whichever lists it needs, and every other list stays null. Each getter returns the stored list
 * reference and each setter stores the reference it is given, so later changes to that list by the
 * caller show through this object.
 */
package com.calrerix.education.dto.view;

import com.calrerix.core.dto.GlobalPropertyDto;
import com.calrerix.education.dto.CertificateDto;
import com.calrerix.education.dto.ClassificationDto;
import com.calrerix.education.dto.CourseHourDto;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.EducationLevelDto;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.EducationTypeDto;
import com.calrerix.education.dto.ExamHourDto;
import com.calrerix.education.dto.FeeItemDetailDto;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.KnowledgeBlockDto;
import com.calrerix.education.dto.ScholarshipFundDto;
import com.calrerix.education.dto.ScholarshipFundTypeDto;
import com.calrerix.education.dto.SchoolFeeConfigDto;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.StudentCandidateProfileDto;
import com.calrerix.education.dto.StudentObjectDto;
import com.calrerix.education.dto.SubjectDto;

import java.util.List;

public class ViewCheckDuplicateCodeDto {
	/**
	 * Defaults to false, so an object whose flag is never set reports no duplicate.
	 */
	private boolean isDuplicate;
	
	/**
	 * No list field is initialized, so each getter returns null rather than an empty list until
	 * its setter is called. Callers must check for null before iterating.
	 */
	private List<KnowledgeBlockDto> listKnowledgeBlock;
	private List<EducationLevelDto> listEducationLevel;
	private List<EducationTypeDto> listEducationType;
	private List<EducationProgramDto> listEducationProgram;
	private List<SpecialityDto> listSpeciality;
	private List<SchoolYearDto> listSchoolYear;
	private List<CourseYearDto> listCourseYear;
	private List<SemesterDto> listSemester;
	private List<CourseHourDto> listCourseHour;
	private List<SubjectDto> listSubject;
	private List<StudentCandidateProfileDto> listStudentCandidateProfile;
	private List<SchoolFeeConfigDto> listSchoolFeeConfig;
	/**
	 * Each list is typed to its own dto, and nothing links the lists to each other or to the flag.
	 * Filling a list does not set isDuplicate.
	 */
	private List<FeeItemDto> listFeeItem;
	private List<StudentObjectDto> listStudentObject;
	private List<ScholarshipFundDto> listScholarshipFund;
	private List<ScholarshipFundTypeDto> listScholarshipFundType;
	private List<ExamHourDto> listExamHour;
	private List<CertificateDto> listCertificate;
	private List<ClassificationDto> listClassification;
	private List<FeeItemDetailDto> listFeeItemDetail;
	/**
	 * GlobalPropertyDto comes from the core dto package, while every other list holds an education
	 * dto.
	 */
	private List<GlobalPropertyDto> listGlobalProperty;

	
	/**
	 * Under JavaBeans naming, the pair isDuplicate() and setDuplicate(boolean) exposes a property
	 * called duplicate, not isDuplicate. Bean-based mappers and templates will use that name.
	 */
	public boolean isDuplicate() {
		return isDuplicate;
	}

	public void setDuplicate(boolean isDuplicate) {
		this.isDuplicate = isDuplicate;
	}

	/**
	 * Returns the stored reference itself, so adding or removing entries through it changes the
	 * list held here.
	 */
	public List<KnowledgeBlockDto> getListKnowledgeBlock() {
		return listKnowledgeBlock;
	}

	/**
	 * Stores the given reference without copying. Passing null puts the field back to its initial
	 * null state.
	 */
	public void setListKnowledgeBlock(List<KnowledgeBlockDto> listKnowledgeBlock) {
		this.listKnowledgeBlock = listKnowledgeBlock;
	}

	public List<EducationLevelDto> getListEducationLevel() {
		return listEducationLevel;
	}

	public void setListEducationLevel(List<EducationLevelDto> listEducationLevel) {
		this.listEducationLevel = listEducationLevel;
	}

	public List<EducationTypeDto> getListEducationType() {
		return listEducationType;
	}

	public void setListEducationType(List<EducationTypeDto> listEducationType) {
		this.listEducationType = listEducationType;
	}

	public List<EducationProgramDto> getListEducationProgram() {
		return listEducationProgram;
	}

	public void setListEducationProgram(List<EducationProgramDto> listEducationProgram) {
		this.listEducationProgram = listEducationProgram;
	}

	public List<SpecialityDto> getListSpeciality() {
		return listSpeciality;
	}

	public void setListSpeciality(List<SpecialityDto> listSpeciality) {
		this.listSpeciality = listSpeciality;
	}

	public List<SchoolYearDto> getListSchoolYear() {
		return listSchoolYear;
	}

	public void setListSchoolYear(List<SchoolYearDto> listSchoolYear) {
		this.listSchoolYear = listSchoolYear;
	}

	public List<CourseYearDto> getListCourseYear() {
		return listCourseYear;
	}

	public void setListCourseYear(List<CourseYearDto> listCourseYear) {
		this.listCourseYear = listCourseYear;
	}

	public List<SemesterDto> getListSemester() {
		return listSemester;
	}

	public void setListSemester(List<SemesterDto> listSemester) {
		this.listSemester = listSemester;
	}

	public List<CourseHourDto> getListCourseHour() {
		return listCourseHour;
	}

	public void setListCourseHour(List<CourseHourDto> listCourseHour) {
		this.listCourseHour = listCourseHour;
	}

	public List<SubjectDto> getListSubject() {
		return listSubject;
	}

	public void setListSubject(List<SubjectDto> listSubject) {
		this.listSubject = listSubject;
	}

	public List<StudentCandidateProfileDto> getListStudentCandidateProfile() {
		return listStudentCandidateProfile;
	}

	public void setListStudentCandidateProfile(List<StudentCandidateProfileDto> listStudentCandidateProfile) {
		this.listStudentCandidateProfile = listStudentCandidateProfile;
	}

	public List<SchoolFeeConfigDto> getListSchoolFeeConfig() {
		return listSchoolFeeConfig;
	}

	public void setListSchoolFeeConfig(List<SchoolFeeConfigDto> listSchoolFeeConfig) {
		this.listSchoolFeeConfig = listSchoolFeeConfig;
	}

	public List<FeeItemDto> getListFeeItem() {
		return listFeeItem;
	}

	public void setListFeeItem(List<FeeItemDto> listFeeItem) {
		this.listFeeItem = listFeeItem;
	}

	public List<StudentObjectDto> getListStudentObject() {
		return listStudentObject;
	}

	public void setListStudentObject(List<StudentObjectDto> listStudentObject) {
		this.listStudentObject = listStudentObject;
	}

	public List<ScholarshipFundDto> getListScholarshipFund() {
		return listScholarshipFund;
	}

	public void setListScholarshipFund(List<ScholarshipFundDto> listScholarshipFund) {
		this.listScholarshipFund = listScholarshipFund;
	}

	public List<ScholarshipFundTypeDto> getListScholarshipFundType() {
		return listScholarshipFundType;
	}

	public void setListScholarshipFundType(List<ScholarshipFundTypeDto> listScholarshipFundType) {
		this.listScholarshipFundType = listScholarshipFundType;
	}

	public List<ExamHourDto> getListExamHour() {
		return listExamHour;
	}

	public void setListExamHour(List<ExamHourDto> listExamHour) {
		this.listExamHour = listExamHour;
	}

	public List<CertificateDto> getListCertificate() {
		return listCertificate;
	}

	public void setListCertificate(List<CertificateDto> listCertificate) {
		this.listCertificate = listCertificate;
	}

	public List<ClassificationDto> getListClassification() {
		return listClassification;
	}

	public void setListClassification(List<ClassificationDto> listClassification) {
		this.listClassification = listClassification;
	}

	public List<FeeItemDetailDto> getListFeeItemDetail() {
		return listFeeItemDetail;
	}

	public void setListFeeItemDetail(List<FeeItemDetailDto> listFeeItemDetail) {
		this.listFeeItemDetail = listFeeItemDetail;
	}

	public List<GlobalPropertyDto> getListGlobalProperty() {
		return listGlobalProperty;
	}

	/**
	 * Like every other setter here, this does no checks and does not touch the duplicate flag.
	 */
	public void setListGlobalProperty(List<GlobalPropertyDto> listGlobalProperty) {
		this.listGlobalProperty = listGlobalProperty;
	}
	

}
