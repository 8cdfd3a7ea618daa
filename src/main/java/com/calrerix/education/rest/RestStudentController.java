/*
 * Serves the /api/student REST endpoints: single-student lookups, paged and filtered student
 * lists, counts, create, update and delete, batch routines, subject lists for a programme, voucher
 * views, and moving students between enrollment classes. Every handler except
 * countRegisteredStudentByAdmissionYear carries a @Secured role list. Almost all of them pass
 * their path variables or request body unchanged to StudentService and return its result as the
 * response body. A few handlers first take the principal from SecurityContextHolder, cast it to
 * User and ask UserUtil whether that user owns the requested student, returning null in place of
 * the record when it does not.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.AdmissionsStudentSummaryDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentVoucherReceivePayableDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import com.calrerix.education.dto.view.ViewStudentVoucherReceivePayDto;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/student")

public class RestStudentController {
	
	/**
	 * Called by every handler; createUserForStudent is the one place that also reads the
	 * repository first.
	 */
	@Autowired
	private StudentService studentService;
	
	/**
	 * Used only by createUserForStudent, to load the student list that is then passed to the
	 * service.
	 */
	@Autowired
	private StudentRepository studentRepository;
	
	/**
	 * The role list lets students and teachers in as well as managers, and the UserUtil check then
	 * decides for each requested student id whether the record is returned.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER" })
	@RequestMapping(value = "/{studentId}", method = RequestMethod.GET)
	public StudentDto getStudent(@PathVariable("studentId") String studentId) {
		// The ownership check runs only when an Authentication is present. When one is present,
		// the principal is cast to User, so a principal of any other type ends in
		// ClassCastException.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			// new Long parses the path text, so a value such as 12a raises NumberFormatException
			// before any lookup. The text is parsed again for the service call at the end.
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			if(hasRegPermission == false) {
				// Returning null gives an empty response body rather than an error status, so a
				// denied caller sees no failure code.
				return null;
			}
		}
		return studentService.findStudentById(new Long(studentId));
	}
	/**
	 * Works like getStudent but gives a second chance: a caller who fails the UserUtil owner test
	 * is still served if checkStaffHasStudentOwnerPermission accepts them. The literal
	 * studentWithHasOwner segment makes Spring prefer this mapping over /{pageIndex}/{pageSize},
	 * which the same two-segment path also matches.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
	@RequestMapping(value = "/studentWithHasOwner/{studentId}", method = RequestMethod.GET)
	public StudentDto getStudentRight(@PathVariable("studentId") String studentId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			if(hasRegPermission == false) {
				// Example: a teacher for whom UserUtil returns false but this service check
				// returns true gets the record. Null is returned only when both checks give false.
				Boolean hasOwnerStudentWithClass = studentService.checkStaffHasStudentOwnerPermission(modifiedUser, new Long(studentId));
				if(hasOwnerStudentWithClass == false) {
					return null;
				}
			}
		}
		return studentService.findStudentById(new Long(studentId));
	}
	
	/**
	 * Takes no id at all; the service works out the student for the logged-in account itself.
	 * ROLE_USER is admitted here alone among all handlers.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER","ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getstudentbylogin", method = RequestMethod.GET)
	public StudentDto getStudentByLoginUser() {				
		return studentService.findStudentByLoginUser();
	}
	/**
	 * Returns Student entities rather than DTOs; /simple/dto/{pageIndex}/{pageSize} is the DTO
	 * counterpart for basic info.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<Student> getStudents(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentService.getList(pageIndex, pageSize);
	}

	/**
	 * GET /simple/0/20 matches both this pattern and /{enrollmentClassId}/{pageIndex}/{pageSize}.
	 * Spring picks this one because its literal segment makes it more specific.
	 */
	@RequestMapping(value = "/simple/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<Student> findByPageBasicInfo(@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<Student> page = studentService.findByPageBasicInfo(pageIndex, pageSize);
		return page;
	}
	/**
	 * All six values are required path segments, so every filter must appear in the URL. They go
	 * unchanged to findBy together with the paging values.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "filter/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentDto> getBy(@PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
									  @PathVariable Long enrollmentClassId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentService.findBy(courseYearId, departmentId, specialityId, enrollmentClassId, pageIndex,pageSize);
	}

	/**
	 * Puts a training base id in front of the getBy filters and returns DTOs from
	 * findByTrainingBaseDto.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "filterbytrainingbase/{trainingBaseId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentDto> getByTrainingBase(@PathVariable Long trainingBaseId , @PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentService.findByTrainingBaseDto(trainingBaseId,courseYearId, departmentId, specialityId, enrollmentClassId, pageIndex,pageSize);
	}
	/**
	 * Creates default accounts for a whole filtered group in one request. The same five filters as
	 * getByTrainingBase select the students, and the integer the service reports is returned.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "create_user_for_student/{trainingBaseId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.POST)
	public int createUserForStudent(@PathVariable Long trainingBaseId , @PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId) {
		// No page arguments are passed, so the whole matching list goes to the service in a single
		// call.
		List<StudentDto> lst = studentRepository.findByTrainingBaseDtoNoPaging(trainingBaseId,courseYearId, departmentId, specialityId, enrollmentClassId);
		int count = studentService.createDefaultAccountForListStudent(lst);
		return  count;
	}

	/**
	 * Returns entities; /studentCodeDto gives DTOs for the same search. A path such as
	 * /studentCode/dto/0/20 resolves to findByPageStudentCodeDto instead, because that pattern has
	 * fewer variables.
	 */
	@RequestMapping(value = "/studentCode/{studentCode}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<Student> findByPageStudentCode(@PathVariable String studentCode, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<Student> page = studentService.findByPageStudentCode(studentCode, pageIndex, pageSize);
		return page;
	}
	@RequestMapping(value = "/studentCodeDto/{studentCode}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<StudentDto> findByPageDtoStudentCode(@PathVariable String studentCode, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentService.findByPageDtoStudentCode(studentCode, pageIndex, pageSize);
	}
	/**
	 * Shares its three-segment shape with /simple/{pageIndex}/{pageSize}, and the literal route
	 * wins. Any other first segment must convert to Long, or Spring rejects the request with a
	 * type conversion error.
	 */
	@RequestMapping(value = "/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<Student> findByPagebyEnrollmentClass(@PathVariable Long enrollmentClassId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<Student> page = studentService.findByPagebyEnrollmentClass(enrollmentClassId, pageIndex, pageSize);
		return page;
	}
	/**
	 * Matches the code against the student or the candidate code within one course year. The DTO
	 * variant below takes no course year.
	 */
	@RequestMapping(value = "/studentCodeOrCandidateCode/{studentCode}/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<Student> findByPageStudentCodeOrCandidateCode(@PathVariable String studentCode, @PathVariable Long courseYearId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<Student> page = studentService.findByPageStudentCodeOrCandidateCode(studentCode,courseYearId, pageIndex, pageSize);
		return page;
	}
	@RequestMapping(value = "/studentDtoCodeOrCandidateCode/{studentCode}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	Page<StudentDto> findByDtoPageStudentCodeOrCandidateCode(@PathVariable String studentCode, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<StudentDto> page = studentService.findByDtoPageStudentCodeOrCandidateCode(studentCode, pageIndex, pageSize);
		return page;
	}
	/**
	 * Unpaged variant of the filter search that also takes a student code and returns entities in
	 * a plain list.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "getList/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{studentCode}", method = RequestMethod.GET)
	public List<Student> getListBy(@PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			  @PathVariable Long enrollmentClassId, @PathVariable String studentCode) {
		return studentService.getListBy(courseYearId, departmentId, specialityId, enrollmentClassId, studentCode);
	}
	@RequestMapping(value = "count_registered/{courseYearId}/{userName}", method = RequestMethod.GET)
	public AdmissionsStudentSummaryDto  countRegisteredStudentByAdmissionYear(@PathVariable Long courseYearId,@PathVariable String userName) {
		return studentService.countAdmissionsStudentByCourseYear(courseYearId, userName);
	}
	
	
	
	
	@RequestMapping(value = "/simple/dto/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<StudentDto> findByPageBasicInfoDto(@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<StudentDto> page = studentService.findByPageBasicInfoDto(pageIndex, pageSize);
		return page;
	}
	/**
	 * Chosen over /studentCode/{studentCode}/{pageIndex}/{pageSize} whenever the second segment is
	 * the literal dto.
	 */
	@RequestMapping(value = "/studentCode/dto/{studentCode}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public Page<StudentDto> findByPageStudentCodeDto(@PathVariable String studentCode, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<StudentDto> page = studentService.findByPageStudentCodeDto(studentCode, pageIndex, pageSize);
		return page;
	}
	
	/**
	 * Both the body and the path id go to the service. The id inside the body is not compared with
	 * the path id here.
	 */
	@RequestMapping(value = "/{studentId}", method = RequestMethod.PUT)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})	
	public StudentDto updateStudent(@RequestBody StudentDto student, @PathVariable("studentId") Long studentId) {
		return studentService.updateStudent(student, studentId);
	}	

	/**
	 * Accepts the entity type directly rather than a DTO, and returns the DTO produced by the
	 * service's create-with-account routine.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)	
	public StudentDto saveStudent(@RequestBody Student student) {
		return studentService.createStudentAndAccountByCode(student);
	}
	
	/**
	 * Removes the student through studentService.delete and wraps the returned entity in a DTO, so
	 * a null result becomes a null response. The overload below, on GET /remove/{studentId}, calls
	 * studentService.remove and returns a boolean instead.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentId}", method = RequestMethod.DELETE)
	public StudentDto removeStudent(@PathVariable("studentId") String studentId) {
		Student student = studentService.delete(new Long(studentId));
		if(student != null) {
			return new StudentDto(student);
		}
		return null;
	}

	/**
	 * POST lets the list of class ids travel as a JSON array body, for example [3,7]. The service
	 * returns a single int for the whole list.
	 */
	@RequestMapping(value = "/countStudent",method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT"})
	public int countStudentbyEnrollmentClass(@RequestBody List<Long> enrollmentClassId) {
		int count= studentService.countByListEnrollmentClass(enrollmentClassId);
		return count;
	}
	/**
	 * Runs the service routine of the same name with no input and returns its integer result. As a
	 * GET mapping, any request to the path by a caller holding one of the listed roles triggers
	 * it.
	 */
	@RequestMapping(value = "/setStudentAdress",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	int setStudentAdressFromCandidate() {
		return studentService.setStudentAdressFromCandidate();
	}
	
	/**
	 * Same pattern as setStudentAdress, but only ROLE_ADMIN and ROLE_EDUCATION_MANAGERMENT may
	 * trigger it.
	 */
	@RequestMapping(value = "/setEduProgram",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	public int setEduProgram() {
		return studentService.setEduProgram();
	}
	
	/**
	 * Same pattern as setStudentAdress, with the same role list.
	 */
	@RequestMapping(value = "/setGenDerAndBirthDate",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	int setGenDerAndBirthDate() {
		return studentService.setGenDerAndBirthDate();
	}
	
	/**
	 * Returns only ids; getListSubject below returns full SubjectDto objects for the same
	 * programme id.
	 */
	@RequestMapping(value = "/subjectIds/{educationProgramId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public List<Long> listSubjectId(@PathVariable Long educationProgramId) {
		List<Long> page = studentService.subjectIds(educationProgramId);
		return page;
	}
	
	@RequestMapping(value = "/getListSubject/{educationProgramId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	public List<SubjectDto> getListSubject(@PathVariable Long educationProgramId) {
		List<SubjectDto> page = studentService.getListSubject(educationProgramId);
		return page;
	}
	

	/**
	 * Filter criteria come in the body and paging in the path. The page is always wrapped with 200
	 * OK, whatever the service returns.
	 */
	@RequestMapping(path = "/searchDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
	public ResponseEntity<Page<StudentDto>> getListByNameCode(@RequestBody StudentSearchDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<StudentDto> results = studentService.searchStudentDto(dto, pageIndex, pageSize);
		return new ResponseEntity<Page<StudentDto>>(results, HttpStatus.OK);
	}
	/**
	 * Returns the lighter ViewSimpleStudentDto rows and, unlike /searchDto, also admits department
	 * managers and teachers.
	 */
	@RequestMapping(path = "/searchDto/simple/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER" })
	public ResponseEntity<Page<ViewSimpleStudentDto>> getListSimpleByNameCode(@RequestBody StudentSearchDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<ViewSimpleStudentDto> results = studentService.searchSimpleStudentDto(dto, pageIndex, pageSize);
		return new ResponseEntity<Page<ViewSimpleStudentDto>>(results, HttpStatus.OK);
	}
	
	/**
	 * Same input, output and roles as the simple search. No user argument is passed from here, so
	 * any narrowing to the current user happens inside searchDtoWithCurrentUser.
	 */
	@RequestMapping(path = "/searchDtoWithCurrentUser/simple/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER" })
	public ResponseEntity<Page<ViewSimpleStudentDto>> searchDtoWithCurrentUser(@RequestBody StudentSearchDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<ViewSimpleStudentDto> results = studentService.searchDtoWithCurrentUser(dto, pageIndex, pageSize);
		return new ResponseEntity<Page<ViewSimpleStudentDto>>(results, HttpStatus.OK);
	}
	
	/**
	 * Count counterpart of getBy, taking the same four filters without paging.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "count/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.GET)
	public int count(@PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId, @PathVariable Long enrollmentClassId) {
		return studentService.countByMultiParam(courseYearId, departmentId, specialityId, enrollmentClassId);
	}
	
	
	/**
	 * status is an int path value passed straight through; its meaning is set by the service.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "findStudentNotGraduate/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{status}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentDto>  findStudentNotGraduate(@PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId,@PathVariable int status, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentService.findStudentNotGraduate(courseYearId, departmentId, specialityId, enrollmentClassId,status,pageIndex, pageSize);
	}
	
	/**
	 * Unlike /viewstudentpayable, this handler makes no ownership check and returns
	 * StudentVoucherReceivePayableDto.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/studentpayable/{studentId}", method = RequestMethod.GET)
	public StudentVoucherReceivePayableDto getStudentPayable(@PathVariable Long studentId) {
		return studentService.getStudentPayable(studentId);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/viewstudentpayable/{studentId}", method = RequestMethod.GET)
	public ViewStudentVoucherReceivePayDto getStudentVoucherPayable(@PathVariable Long studentId) {
		// Same owner test as getStudent. studentId is already a Long here, and new Long boxes it
		// again for UserUtil.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			if(hasRegPermission == false) {
				return null;
			}
		}
		return studentService.getStudentVoucherPayable(studentId);
	}
	/**
	 * Serves the caller's own voucher view. The id sent to getStudentVoucherPayable is the
	 * principal's person id, not a path value.
	 */
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/viewstudentpayablebyLoginUser", method = RequestMethod.GET)
	public ViewStudentVoucherReceivePayDto viewstudentpayablebyLoginUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			// Each link of the chain is checked, so an account without a linked person or person
			// id falls through to null rather than throwing. The if has no braces and governs only
			// the next return.
			if(modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null)
			return studentService.getStudentVoucherPayable(modifiedUser.getPerson().getId());
			
		}
		// Reached when there is no Authentication or the principal has no person id.
		return null;
	}
	

	/**
	 * Passes the id through with no ownership check and returns the service's Double as the body.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/amountDifferenceByStudent/{studentId}", method = RequestMethod.GET)
	public Double amountDifferenceByStudent(@PathVariable Long studentId) {
		return studentService.amountDifferenceByStudent(studentId);
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/getStudentDtoWithListStudentPrivateDocument/{courseYearId}", method = RequestMethod.POST)
	public StudentDto getStudentDtoWithListStudentPrivateDocument(@PathVariable("courseYearId") Long courseYearId, @RequestBody String studentCode) {
		return studentService.getStudentDtoWithListStudentPrivateDocument(studentCode, courseYearId);
	}
	
	
	/**
	 * Although mapped as a save over PUT, it hands the body to the single-argument overload of
	 * getStudentDtoWithListStudentPrivateDocument, after the same owner test as getStudent.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/saveStudentWithListStudentPrivateDocument", method = RequestMethod.PUT)
	public StudentDto saveStudentWithListStudentPrivateDocument(@RequestBody StudentDto student) {
		
		// The id comes from the body, not the path, so the owner test applies to whatever id the
		// client puts in the DTO.
		Long studentId= student.getId();
		
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
			if(hasRegPermission == false) {
				return null;
			}
		}
		return studentService.getStudentDtoWithListStudentPrivateDocument(student);
	}
	
	/**
	 * Only ROLE_ADMIN may call it. The path segment named enromentClassId is passed to the service
	 * as the class id.
	 */
	@Secured({"ROLE_ADMIN"})
	@RequestMapping(value = "/updateProgramStudent/{enromentClassId}", method = RequestMethod.GET)
	public Boolean updateProgramStudent(@PathVariable Long enromentClassId) {
		return studentService.updateProgramStudent(enromentClassId);
	}
	/**
	 * Overloads the DELETE handler above by parameter type; requests reach this one through GET
	 * /remove/{studentId}.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/remove/{studentId}", method = RequestMethod.GET)
	public boolean removeStudent(@PathVariable Long studentId) {
		return studentService.remove(studentId);
	}
	/**
	 * Returns the enrollment classes the service links to the student, as DTOs.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/getClass/{studentId}", method = RequestMethod.GET)
	public List<EnrollmentClassDto> getListClassByStudent(@PathVariable Long studentId) {
		return studentService.getListClassByStudent(studentId);
	}
	/**
	 * The body holds the student ids and the path holds the target class. The service takes them
	 * in the opposite order, list first.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/changedEnrollmentClass/{enrollmentClassChangedId}", method = RequestMethod.POST)
	public List<StudentDto> changedEnrollmentClass(@PathVariable("enrollmentClassChangedId") Long enrollmentClassChangedId, @RequestBody List<Long> listId) {
		return studentService.changedEnrollmentClass(listId,enrollmentClassChangedId);
	}
	
}
