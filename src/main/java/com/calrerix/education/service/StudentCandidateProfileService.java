/*
 * Service contract for student candidate profiles over the generic service keyed by Long. It
 * covers creation and update, turning a candidate into a student and placing them in a class,
 * Excel import per course year, searches and pages, bulk deletes, enrollment reports and profile
 * access for the current user. Most methods exchange DTOs, while
 * createStudentCandidateProfileFromDto and createStudentByCandidate return domain entities.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCandidateProfile;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.StudentCandidateProfileDto;
import com.calrerix.education.dto.StudentCandidateProfileSearchDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.functiondto.ImportCandidateColumnDto;
import com.calrerix.education.dto.reportdto.EnrollReportDto;
import com.calrerix.education.dto.reportdto.ReportStudentEnrolledDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.web.multipart.MultipartFile;

public interface StudentCandidateProfileService extends GenericService<StudentCandidateProfile, Long> {
	Page<StudentCandidateProfileDto> getListStudentCandidateProfiles(int pageIndex, int pageSize);

	/**
	 * Returns the entity rather than a DTO, and takes a student profile id beside the DTO.
	 */
	StudentCandidateProfile createStudentCandidateProfileFromDto(StudentCandidateProfileDto dto, Long studentProfileId);

	StudentCandidateProfileDto createStudentCandidateProfile(StudentCandidateProfileDto dto);

	StudentCandidateProfileDto updateStudentCandidateProfile(StudentCandidateProfileDto dto, Long candidateId);

	StudentCandidateProfileDto getOne(Long id);

	Boolean deleteStudentCandidateProfile(Long id);

	/**
	 * Takes a candidate entity and returns a Student entity.
	 */
	Student createStudentByCandidate(StudentCandidateProfile candidate);

	/**
	 * Takes a candidate DTO and an enrollment class id and returns a StudentDto.
	 */
	StudentDto addStudentToClassByCandidate(StudentCandidateProfileDto candidate, Long enrollmentClassId);

	StudentCandidateProfileDto findByCode(String code);

	/**
	 * Paged search keyed by a single text argument, tukhoa.
	 */
	Page<StudentCandidateProfileDto> searchCandidateNotEnroll(String tukhoa, int pageIndex, int pageSize);

	/**
	 * The import takes the uploaded Spring MultipartFile, a course year id and an isForce flag,
	 * and returns a RetObjectDto with a wildcard type. The overload further down also takes a
	 * column DTO.
	 */
	RetObjectDto<?> importCandidateFromExcel(MultipartFile file, Long idCourseYear, Boolean isForce);

	StudentDto changeEnrollmentClass(Long candidateId, Long classId);

	StudentDto findStudentByProfileCode(String code);

	Page<StudentDto> findByPagebyEnrollmentClass(Long enrollmentClassId, int pageIndex, int pageSize);

	SpecialityDto findSpecialityByAdmissionCode(String admissionCode, Long courseYearId);

	Page<StudentCandidateProfileDto> findPageByCourseYearAndFirstSpeCode(String firstSpeCode, Long idCourseYear,
			int page, int size);

	List<String> getListCandidateCode(Long courseYearId);

	Page<StudentCandidateProfileDto> searchCandidateProfileByPage(String text, Long courseYearId, Long eduOrgUnitTrainingForm, int page,
			int size);

	/**
	 * The three bulk deletes select by admission year, by a DTO list or by course year id, and
	 * each returns an int.
	 */
	int deleteByAdmissionYear(Integer admissionYear);

	int deleteByList(List<StudentCandidateProfileDto> lstDtos);

	int deleteByCourseYear(Long courseYearId);

	/**
	 * Takes and returns the same ReportStudentEnrolledDto type.
	 */
	ReportStudentEnrolledDto getReportEnrolled(ReportStudentEnrolledDto reportDto);

	StudentDto findStudentByProfileCodeAndCourseYear(String firstSpeCode, Long courseYearId);

	StudentCandidateProfileDto updateCheckAdmissionFee(Long id, Boolean checked);

	Page<StudentCandidateProfileDto> searchPageExtend(StudentCandidateProfileSearchDto dto, int page, int size);

	ViewCheckDuplicateCodeDto checkDuplicateCode(String keyCode);

	StudentCandidateProfileDto createStudentCandidateProfileAndUpdateStudent(Long studentId, StudentCandidateProfileDto candidateDto);

	/**
	 * Takes no arguments, so the profile it returns is not selected by any value passed in the
	 * call.
	 */
	StudentCandidateProfileDto getStudentCandidateProfileByCurrentUser();

	StudentCandidateProfileDto updateCandidateProfileByCandidate(StudentCandidateProfileDto candidateDto);

	Page<StudentCandidateProfileDto> getPageCandidateConfirm(int pageIndex, int pageSize);

	Page<StudentCandidateProfileDto> getPageCandidateConfirmBySearchDto(int pageIndex, int pageSize,
			StudentCandidateProfileSearchDto searchDto);

	Page<StudentCandidateProfileDto> findPageByCourseYearAndFirstSpeCodeAndIsConfirm(String firstSpeCode,
			Long idCourseYear, Boolean isConfirm, int page, int size);

	List<EnrollReportDto> getListEnrollReportDto(Long courseYearId, Long eduOrgUnitTrainingFormId);

	/**
	 * Overload of the Excel import that adds an ImportCandidateColumnDto beside the file, course
	 * year id and isForce flag.
	 */
	RetObjectDto<?> importCandidateFromExcel(MultipartFile file, Long idCourseYear, Boolean isForce, ImportCandidateColumnDto columnDto);

	List<StudentCandidateProfileDto> getListReportEnrolled(ReportStudentEnrolledDto reportDto);

	List<StudentCandidateProfileDto> getListExtend(StudentCandidateProfileSearchDto searchDto);
}
