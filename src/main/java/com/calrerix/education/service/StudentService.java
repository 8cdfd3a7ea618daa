/*
 * Declares the contract for Student entities over the Long-keyed GenericService. Students are
 * looked up by code, id, login user or enrollment class, and created from entities or DTOs, with
 * or without a default account. Paged and list searches use several search DTOs or loose filter
 * ids, and the interface also covers payable and voucher views, private documents, course-subject
 * overlap checks, staff permission checks and class changes. Several operations come in forms
 * returning either Student entities or StudentDto, so callers choose by return type.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.AdmissionsStudentSummaryDto;
import com.calrerix.education.dto.CriteriaSearchStudentDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentOverlapCourseSubjectDto;
import com.calrerix.education.dto.StudentPrivateDocumentDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentSummaryMarkDto;
import com.calrerix.education.dto.StudentVoucherReceivePayableDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.TuitionFeeDto.ImportTuitionFeeResultDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.reportdto.ReportStudentEnrolledDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import com.calrerix.education.dto.view.ViewStudentVoucherReceivePayDto;
import com.calrerix.security.domain.User;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentService extends GenericService<Student, Long> {
	public Student findByStudentCode(String studentCode);
	
	public StudentDto findStudentById(Long studentId);
	/**
	 * Takes an entity but returns a DTO, unlike createStudent, which returns the entity.
	 */
	public StudentDto createStudentAndAccountByCode(Student student);
	public Student createStudent(Student student);
	public StudentDto updateStudent(StudentDto dto, Long id);
	
	/**
	 * limit is paired with page here the way size is in later paging methods.
	 */
	Page<Student> findByPageBasicInfo(int page,int limit);
	List<Student> findListByEnrollmentClass(Long classId);
	Page<Student> findByPagebyEnrollmentClass(Long classId,int page,int limit);
	Student getCurrentStudent();
	
	public Page<Student> findByPageStudentCode(String studentCode, int page,int limit);
	Student createStudentFromDto(StudentDto studentDto);
	public List<StudentDto> saveOrUpdateListStudent(List<StudentDto> dtos);
	
	/**
	 * The four Long filters are class, education program, school year and normalExpiredId;
	 * countByMultiParam, getListBy and findStudentNotGraduate take the same four in the same
	 * order.
	 */
	public Page<StudentDto> findBy(Long classId,Long educationProgramId,Long schoolYearId,Long normalExpiredId,int page,int limit);
	public int countByListEnrollmentClass(List<Long> classIds);
	/**
	 * Takes a student code and a candidate id separately, while
	 * findByDtoPageStudentCodeOrCandidateCode takes a single code string.
	 */
	public Page<Student> findByPageStudentCodeOrCandidateCode(String studentCode,Long candidateId, int page,int limit);
	public List<Student> getListBy(Long enrollmentClassId,Long educationProgramId,Long schoolYearId,Long normalExpiredId,String currentStudentCode);
	/**
	 * yearCode is a String while eduCourseId is a Long.
	 */
	public AdmissionsStudentSummaryDto countAdmissionsStudentByCourseYear(Long eduCourseId, String yearCode);
	public Page<StudentDto> findByPageBasicInfoDto(int page,int limit);
	public Page<StudentDto> findByPageStudentCodeDto(String studentCode, int page,int limit);
	public Boolean deleteStudent(Long studentId);
	public Page<StudentDto> findByPageDtoStudentCode(String studentCode, int page,int limit);
	public Page<StudentDto> findByDtoPageStudentCodeOrCandidateCode(String code, int page, int size);
	/**
	 * These three set methods take no arguments and return an int.
	 */
	public int setStudentAdressFromCandidate();
	public int setEduProgram();
	public int setGenDerAndBirthDate();
	public List<Student> searchStudent(StudentSearchDto searchDto);
	public void updateStudentCode(StudentSearchDto searchDto,String studentCode1);
	public List<Long> subjectIds(Long classId);
	public Page<StudentDto> searchStudentDto(StudentSearchDto searchDto, int page, int size);
	public int countByMultiParam(Long enrollmentClassId,Long educationProgramId,Long schoolYearId,Long normalExpiredId);
	/**
	 * Overloaded. This form takes only a page number and returns a plain List, while the next one
	 * adds a status filter and a page size and returns a Page of DTOs.
	 */
	public List<Student> findStudentNotGraduate(Long enrollmentClassId,Long educationProgramId,Long schoolYearId,Long normalExpiredId,int page);
	public Page<StudentDto> findStudentNotGraduate(Long enrollmentClassId,Long educationProgramId,Long schoolYearId,Long normalExpiredId,Integer status,int page,int size);
	/**
	 * Returns a StudentVoucherReceivePayableDto, while getStudentVoucherPayable and
	 * getStudentVoucherPayableNew return ViewStudentVoucherReceivePayDto for a student id.
	 */
	public StudentVoucherReceivePayableDto getStudentPayable(Long id);
	public ViewStudentVoucherReceivePayDto getStudentVoucherPayable(Long studentId);
	public Page<ViewSimpleStudentDto> searchSimpleStudentDto(StudentSearchDto searchDto, int page, int size);
	public Page<StudentSummaryMarkDto> searchStudentByCriteria(CriteriaSearchStudentDto searchDto, int page, int size);

	public List<Student> getListStudent(SearchStudentDto searchDto);
	public List<StudentPrivateDocumentDto> getListStudentPrivateDocument(Long studentId);
	/**
	 * Overloaded: one form takes a student code and an id, the other an existing StudentDto.
	 */
	public StudentDto getStudentDtoWithListStudentPrivateDocument(String studentCode, Long id);
	public StudentDto getStudentDtoWithListStudentPrivateDocument(StudentDto studentDto1);
	public List<StudentDto> getAllStudentExportReportEnrolled(ReportStudentEnrolledDto searchDto);
	public StudentDto findStudentByLoginUser();
	/**
	 * Both overlap methods take the same three ids, but this one puts studentId first and
	 * getAllStudentCourseSubjectOverlap puts it last, so argument order must follow each
	 * signature.
	 */
	public List<StudentOverlapCourseSubjectDto> isCourseSubjectOverlap(Long studentId, Long semesterCourseSubjectId, Long semesterCourseSubjectId2);
	public List<StudentOverlapCourseSubjectDto> getAllStudentCourseSubjectOverlap(Long semesterCourseSubjectId1, Long semesterCourseSubjectId2, Long studentId);
	/**
	 * Training base and education course ids lead the usual class, program and school year
	 * filters; no normalExpiredId is taken here.
	 */
	public Page<StudentDto> findByTrainingBaseDto(Long trainingBaseId, Long eduCourseId, Long enrollmentClassId,
			Long educationProgramId, Long schoolYearId, int page, int size); 
	/**
	 * The single form returns a boxed Boolean; the list form below returns an int.
	 */
	public Boolean createDefaultAccountForStudent(StudentDto studentDto);
	public int createDefaultAccountForListStudent(List<StudentDto> studentDtos);
	public ViewStudentVoucherReceivePayDto getStudentVoucherPayableNew(Long studentId);
	public Boolean updateProgramStudent(Long studentId);
	public Student createStudentFromDtoPreK60(StudentDto newStudent);
	/**
	 * getStudentDto and numberStudent take the same StudentSearchDto, one returning DTOs and the
	 * other an int.
	 */
	List<StudentDto> getStudentDto(StudentSearchDto searchDto);
	int numberStudent(StudentSearchDto searchDto);
	/**
	 * Separate from deleteStudent, which returns a boxed Boolean; this one returns a primitive
	 * boolean.
	 */
	boolean remove(Long id);

	List<Student> getListStudentByEnrollmentNotDesicion(Long classId);
	Double amountDifferenceByStudent(Long studentId);
	List<SubjectDto> getListSubject(Long studentId);

	/**
	 * Overloaded: the two-argument form returns a primitive boolean, while the three-argument form
	 * with studentInternCodeId returns a boxed Boolean.
	 */
	boolean checkStaffHasStudentOwnerPermission(User user, Long studentId);

	Boolean checkStaffHasStudentOwnerPermission(User user, Long studentId, Long studentInternCodeId);

	Page<ViewSimpleStudentDto> searchDtoWithCurrentUser(StudentSearchDto searchDto, int page, int size);

	List<EnrollmentClassDto> getListClassByStudent(Long studentId);
	
	/**
	 * Returns ImportTuitionFeeResultDto parameterized with String and StudentDto, unlike
	 * saveOrUpdateListStudent, which returns only the DTO list.
	 */
	public ImportTuitionFeeResultDto<String, StudentDto> saveOrUpdateListStudentAccountResult(List<StudentDto> dtos);

	/**
	 * The list and single forms both take the target enrollmentClassId last.
	 */
	List<StudentDto> changedEnrollmentClass(List<Long> listStudentIds, Long enrollmentClassId);

	StudentDto changedEnrollmentClass(Long studentId, Long enrollmentClassId);

	/**
	 * Overload of numberStudent taking a SearchObjectDto; it returns a boxed Integer where the
	 * StudentSearchDto form returns int.
	 */
	Integer numberStudent(SearchObjectDto searchDto);
	
	//sinh vien khong co quyet dinh
	List<Student> getListStudentByNotDesicion(Long enrollmentClassId, Long educationProgramId, Long schoolYearId,
			Long normalExpiredId, List<Long> studentIds);
	
	

	
}
