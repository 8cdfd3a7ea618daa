/*
 * Declares the operations on StudentTuitionFeeCalculate records, which are keyed by Long ids
 * through GenericService. Tuition is calculated per student, semester and register period, either
 * one student at a time or in bulk. Results are locked or unlocked, turned into ReceivePayAble
 * entries, and reported as discount summaries or date reports. Several lookups take the
 * EducationProgramTuitionFee list as an argument, so callers can supply those fees instead of
 * having each call look them up.
 */
package com.calrerix.education.service;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.dto.ClassSemesterTuitionDiscountSummaryDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.dto.TuitionFeePerSemesterByProgramDetailDto;
import com.calrerix.education.dto.functiondto.SearchTutionDiscountDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCaculateReportByDateResultDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import com.calrerix.education.dto.reportdto.StudentTutionDiscountReportDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentTuitionFeeCalculateService extends GenericService<StudentTuitionFeeCalculate, Long> {
	/**
	 * findByStudentAndSemester is overloaded. The later form adds the school year, an Integer
	 * period and the training base to the match.
	 */
	StudentTuitionFeeCalculate findByStudentAndSemester(Long studentId, Long semesterId);
	List<StudentTuitionFeeCalculate> saveTuitionFeeCalculated(List<TuitionFeePerSemesterByProgramDetailDto> listTuitionFeeDetail);
	StudentTuitionFeeCalculateDto getDtoById(Long id);	
	/**
	 * getListStudentTuitionFeeCalculate has four forms. The id form and the plain search DTO form
	 * return entity lists, while the paged forms return DTO pages; of those, the id form adds a
	 * semester period id and the search form adds a boolean status.
	 */
	List<StudentTuitionFeeCalculate> getListStudentTuitionFeeCalculate(Long classId, Long semesterId, Long schoolYearId, Long trainingBaseId, Long programId);
	
	Page<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculate(Long classId, Long semesterId, Long schoolYearId, Long trainingBaseId,Long programId, Long semesterPeriodId,int pageIndex, int pageSize);
	Page<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculate(TuitionFeeCalculateSearchDto dto,int pageIndex,int pageSize,boolean status);
	/**
	 * lockMultiTuitionFeeCalculate either takes explicit ids and returns DTOs, or takes class,
	 * semester, school year, training base and program ids and returns entities. Both forms take a
	 * Boolean lock status and a statusAll flag.
	 */
	List<StudentTuitionFeeCalculateDto> lockMultiTuitionFeeCalculate(List<Long> ids,Boolean statusIsLocked,boolean statusAll);
	List<StudentTuitionFeeCalculate> lockMultiTuitionFeeCalculate(Long classId, Long semesterId, Long schoolYearId, Long trainingBaseId,Long programId,Boolean statusIsLocked,boolean statusAll);
	/**
	 * Builds a ReceivePayAble from a single calculated tuition record.
	 */
	ReceivePayAble createReceivePayAbleByTuitionFeeCalculate(StudentTuitionFeeCalculate item);
	
	ClassSemesterTuitionDiscountSummaryDto getListTuitionDiscountByClass(Long classId, Long semesterId);
	List<ClassSemesterTuitionDiscountSummaryDto> getListTuitionDiscountFromYear(Integer pageSize, Long schoolYearId);
	/**
	 * Takes separate flags for recalculating the partial period fee, the tuition fee and the
	 * discount, plus a lock flag, and applies them to every listed student id.
	 */
	List<StudentTuitionFeeCalculateDto> caculateTuitionBySemesterPeriodForMultiStudent(List<Long> studentIds, Long semesterId, Long semesterPeriodId, boolean reCalculateParticalPeriodTuitionFee,boolean reCalculateTuitionFee, boolean reCalculateDiscount, boolean isLocked);
	List<StudentTuitionFeeCalculateDto> findReturnDto(Long schoolYearId, String keyword, Long semesterId, Long semesterPeriodId, Integer isFilter);

	/**
	 * getEduTuitionFeeByStudentCourseSubject has three forms. The second adds a preloaded fee
	 * list, and the third adds a ProgramSubject to that.
	 */
	EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(StudentCourseSubject scs, Semester semester,SemesterRegisterPeriod semesterRegisterPeriod);
	EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(StudentCourseSubject scs, Semester semester,SemesterRegisterPeriod semesterRegisterPeriod,List<EducationProgramTuitionFee> eduPros);
	/**
	 * The bulk calculation by training base narrows by school year, class, program, semester and
	 * period. It also takes an explicit list of student ids and an isExempted flag.
	 */
	List<StudentTuitionFeeCalculateDto> caculateTuitionBySemesterPeriodForAllByTrainingBase(Long trainingBaseId, Long schoolYearId,Long classId, Long programId, Long semesterId, Long semesterPeriodId,boolean reCalculateParticalPeriodTuitionFee,boolean reCalculateSchoolFee, boolean reCalculateSchoolFeeDiscount,List<Long> studentIds, boolean isExempted);

	/**
	 * Takes Student entities and returns entities, whereas
	 * caculateTuitionBySemesterPeriodForMultiStudent takes ids and returns DTOs.
	 */
	List<StudentTuitionFeeCalculate> caculateTuitionBySemesterPeriodForListStudent(
			List<Student> studentLst, Long semesterId, Long semesterPeriodId,
			boolean reCalculateParticalPeriodByStudyTime, boolean reCalculateTuitionFee, boolean reCalculateDiscount);
	
	/**
	 * Takes both the record id and a StudentTuitionFeeCalculate entity, along with the lock status
	 * and the statusAll flag.
	 */
	StudentTuitionFeeCalculate lockTuitionFee(Long tuitionFeeCalculateId,StudentTuitionFeeCalculate studentTuitionFeeCalculate,boolean statusIsLocked,boolean statusAll);
	List<StudentTutionDiscountReportDto> getListStudentTuitionDiscountFromYear(SearchTutionDiscountDto dto);
	List<StudentDto> getListStudentTuitionBySearch(SearchTutionDiscountDto dto);
	EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(StudentCourseSubject scs, Semester semester,SemesterRegisterPeriod semesterRegisterPeriod,List<EducationProgramTuitionFee> eduPros, ProgramSubject proSubject);
	List<StudentTuitionFeeCalculate> getListStudentTuitionFeeCalculate(TuitionFeeCalculateSearchDto dto);
	
	
	/**
	 * Takes no arguments, so the range of records it recalculates is not set by the caller.
	 */
	List<StudentTuitionFeeCalculate> reCalculateTuitionFeeForAll();
	/**
	 * Locks a list of entities that the caller has already loaded, instead of ids or search
	 * criteria.
	 */
	List<StudentTuitionFeeCalculate> lockListTuitionFeeCalculate(List<StudentTuitionFeeCalculate> lst,Boolean statusIsLocked, boolean statusAll);
	StudentTuitionFeeCalculate findByStudentAndSemester(Long studentId, Long semesterId, Long schoolYearId,
			Integer period, Long trainingBaseId);

    /**
     * Takes both the TrainingBase, Student and Semester entities and their ids, along with the
     * register period and the preloaded fee list. The discount recalculation flag is a primitive
     * boolean, while isLocked is a boxed Boolean and so can be null.
     */
    StudentTuitionFeeCalculate caculateTuitionBySemesterPeriod(Long semesterId, TrainingBase trainingBase, Long trainingBaseId, Student student, 
			Long studentId, Semester semester, Long schoolYearId, SemesterRegisterPeriod semesterRegisterPeriod, 
			List<EducationProgramTuitionFee> eduPros,boolean isReCaulateDiscount, Boolean isLocked, boolean statusAll);
    List<ClassSemesterTuitionDiscountSummaryDto> calculateTuitionDiscountFromYearBySearch(SearchTutionDiscountDto dto);
	
	
	/**
	 * unLockAll returns an int for a search DTO. The unlock methods below work on a list of ids or
	 * on a single id and return DTOs.
	 */
	int unLockAll(TuitionFeeCalculateSearchDto dto);
	
	List<StudentTuitionFeeCalculateDto> unLockMultiTuitionFeeCalculate(List<Long> ids);
	
	StudentTuitionFeeCalculateDto unLockById(Long id);
    List<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculateDto(TuitionFeeCalculateSearchDto dto);

	/**
	 * Builds a date report from a search DTO, with an extra boolean named isPort.
	 */
	TuitionFeeCaculateReportByDateResultDto getReportByDate(TuitionFeeCalculateSearchDto dto, boolean isPort);
}
