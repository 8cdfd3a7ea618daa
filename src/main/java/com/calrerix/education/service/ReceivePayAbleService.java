/*
 * Declares tuition receivable and payable operations. They compute what a student owes per subject
 * and per semester under an education program, save the results as ReceivePayAble and
 * StudentTuitionFeeCalculate records, and search, report and total them. Calculations work from
 * student, semester, education program, semester register period and fee ids. The calculateAndSave
 * variants compute and persist in one call. calculateDetailDto, saveFinalTuitionFee and
 * saveTuitionFeeCalculated split that work into separate calls that exchange
 * TuitionFeePerSemesterByProgramDetailDto objects. Reports take a ReportInputParamDto or a
 * scholarship search DTO and return pages, lists or Double totals.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentTuitionFeeDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.TuitionFeePerSemesterByProgramDetailDto;
import com.calrerix.education.dto.functiondto.InventoryReportDto;
import com.calrerix.education.dto.functiondto.ScholarshipReceiveReportByDateResultDto;
import com.calrerix.education.dto.functiondto.ScholarshipReceiveReportSearchDto;
import com.calrerix.education.dto.view.StudentReceivePayAbleDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface ReceivePayAbleService extends GenericService<ReceivePayAble, Long> {

	StudentCourseSubjectDto saveStudentCourseSubjectWithTuitionFeeDto(StudentCourseSubjectDto dto);
	// Tính phải thu trên 1 kì cho 1 sinh viên
	StudentTuitionFeeDto calculateTuitionPerSemesterByEduProgram(Long studentId,Long semesterId, Long eduprogramId, Long semesterRegisPerId, Long feeId);
	// Lưu kết quả cuối cùng
	List<ReceivePayAbleDto> saveFinalTuitionFee(List<TuitionFeePerSemesterByProgramDetailDto> results);
	// Tính phải thu từng môn
	StudentCourseSubjectDto calculateTuitionPerSubject(StudentCourseSubjectDto subjectDto, boolean save, EducationProgramTuitionFee tuitionFee, List<StudentCourseSubject> reservedCourseSubjects);
	// Tính mức phải thu của một sinh viên dựa trên list môn học đang học
	List<StudentCourseSubjectDto> calculateTuitionFeePerSemesterPerSubjectByEduProgram(StudentDto student, SemesterDto semester, List<StudentCourseSubjectDto> reservedCourseSubjects);
	
	/**
	 * searchReceivePayAbleDto pages the results of a StudentSearchDto filter;
	 * listReceivePayAbleDto below takes the same filter without paging.
	 */
	Page<ReceivePayAbleDto> searchReceivePayAbleDto(StudentSearchDto searchDto, int pageIndex, int pageSize);
	List<ReceivePayAbleDto> listReceivePayAbleDto(StudentSearchDto searchDto);
	ReceivePayAbleDto getReceivePayAbleDtoById(Long id);

	List<StudentReceivePayAbleDto> getListStudentReceivePayable(Long studentId, Long semesterId);

	/**
	 * Second overload, paged, filtered by semester plus program structure (program, knowledge
	 * block, knowledge program node and subject), instead of by one student.
	 */
	Page<StudentReceivePayAbleDto> getListStudentReceivePayable(Long semesterId,
			Long programId, Long knowledgeBlockId, Long knowledgeProgramNodeId, Long subjectId, int pageIndex, int pageSize);

	/**
	 * Takes the same five ids as getListReceivePayAbleDto and tuitionPerSemesterByEduProgram. This
	 * one returns DTOs, the second returns entities and the third a primitive int.
	 */
	List<ReceivePayAbleDto> calculateAndSaveTuitionPerSemesterByEduProgram(Long studentId, Long semesterId,
			Long educationProgramId, Long semesterRegisPerId,
			Long feeId);

	List<ReceivePayAble> getListReceivePayAbleDto(Long studentId, Long semesterId,
			Long educationProgramId, Long semesterRegisPerId,
			Long feeId);

	int tuitionPerSemesterByEduProgram(Long studentId, Long semesterId,
			Long educationProgramId, Long semesterRegisPerId, Long feeId);
	
	/**
	 * status is a boxed Integer, so null can be passed; the record is chosen by id.
	 */
	ReceivePayAbleDto updateStatus(Long id, Integer status);
	
	/**
	 * Produces one TuitionFeePerSemesterByProgramDetailDto per student and semester.
	 * saveTuitionFeeCalculated accepts a list of these and yields StudentTuitionFeeCalculate
	 * entities, while saveFinalTuitionFee yields ReceivePayAbleDto objects.
	 */
	public TuitionFeePerSemesterByProgramDetailDto calculateDetailDto(StudentDto student, SemesterDto semester, List<StudentCourseSubjectDto> reservedCourseSubjects); 

	public List<StudentTuitionFeeCalculate> saveTuitionFeeCalculated(List<TuitionFeePerSemesterByProgramDetailDto>  finalTuitionFeeCalculates);

	List<StudentTuitionFeeCalculate> calculateAndSaveTuitionPerSemester(Long studentId, Long semesterId,Long educationProgramId,
			Long semesterRegisPerId,Long feeId);

	ReceivePayAbleDto createAllowPay(ReceivePayAbleDto receivePayAbleDto);

	/**
	 * Keys the lookup on fee, semester and period ids, a primitive int type that must be given,
	 * and a boxed feeItemId that may be null. The two findAllParentByStudent methods take the same
	 * key and return lists of entities or DTOs.
	 */
	ReceivePayAble find(Long feeId, Long semesterId, Long periodId, int type, Integer feeItemId);

	/**
	 * numberCredit is a double, so fractional credit counts are accepted; the result is an
	 * EducationVoucher entity rather than a DTO.
	 */
	EducationVoucher getStudentTuitionFee(Long studentId, double numberCredit);

	ReceivePayAble checkReceivePayAbleIsComplete(ReceivePayAble entity);

	List<ReceivePayAble> getListReceiveNotCompletedByStudentParentOnly(Long studentId);

	List<ReceivePayAble> findAllParentByStudent(Long feeId, Long semesterId, Long periodId, int type,
			Integer feeItemId);
	List<ReceivePayAbleDto> findAllParentByStudentDto(Long feeId, Long semesterId, Long periodId, int type,
			Integer feeItemId);
	/**
	 * Paged report; getTuitionFeeReportNoPaging takes the same ReportInputParamDto and returns
	 * every row as a list.
	 */
	Page<ReceivePayAble> getTuitionFeeReport(ReportInputParamDto reportParam);

	List<ReceivePayAble> getTuitionFeeReportNoPaging(ReportInputParamDto reportParam);
	
	/**
	 * Takes no arguments and returns nothing, as does setStudentInfoToReceivePayAble, so the
	 * records they act on are picked inside the implementation.
	 */
	void completeAll();

	/**
	 * Builds a record from entities rather than ids. amount is a boxed Double and creditCount and
	 * order are boxed Integers, while type is a primitive int that must be supplied.
	 */
	ReceivePayAble createReceivePayAble(Student student, Semester semester,
			SemesterRegisterPeriod periodRegister, Double amount, int type, Integer creditCount,
			FeeItem feeItem, Integer order, String desc);
	List<StudentDto> getListStudentDto(StudentSearchDto searchDto);

	List<ReceivePayAbleDto> find(ScholarshipReceiveReportSearchDto searchDto);

	/**
	 * Takes a primitive boolean detailMultiSemester alongside the scholarship search DTO that find
	 * above also uses.
	 */
	ScholarshipReceiveReportByDateResultDto getReportByDate(ScholarshipReceiveReportSearchDto searchDto, boolean detailMultiSemester);

	void setStudentInfoToReceivePayAble();

	/**
	 * Paged change-of-credit report; getTuitionFeeReportChangeCreditNoPaging takes the same
	 * parameters and returns a list.
	 */
	Page<ReceivePayAbleDto> getChangingCreditForRegister(ReportInputParamDto reportParam);

	List<ReceivePayAbleDto> getTuitionFeeReportChangeCreditNoPaging(ReportInputParamDto reportParam);

	/**
	 * The sum methods all take a ReportInputParamDto: three return one boxed Double, and
	 * getSumAmount returns InventoryReportDto rows.
	 */
	Double sumAmountAfterBalanceReceive(ReportInputParamDto reportParam);

	List<InventoryReportDto> getSumAmount(ReportInputParamDto reportParam);

	Double sumTotalAmountDebtSemester(ReportInputParamDto reportParam);

	Double sumAmountDebtInSemester(ReportInputParamDto reportParam);

}
