/*
 * Serves candidate profiles under /api/studentcandidateprofile. It covers paging, search by code,
 * text or search DTO, creation and update, placing a candidate in a class, reports, duplicate-code
 * checks and Excel import. Nearly every handler passes its input through to
 * StudentCandidateProfileService, guarded by a @Secured role list that differs from one endpoint
 * to the next. Two handlers add logic of their own: the class-placement handler turns a null
 * result into a 400 response, and getOne checks the fetched profile against the caller's roles and
 * username before returning it.
 */
package com.calrerix.education.rest;

import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.StudentCandidateProfileDto;
import com.calrerix.education.dto.StudentCandidateProfileSearchDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.reportdto.ReportStudentEnrolledDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.StudentCandidateProfileService;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/studentcandidateprofile")
public class RestStudentCandidateProfileController {

	@Autowired
	private StudentCandidateProfileService studentCandidateProfileService;
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentCandidateProfileDto> getStudentCandidateProfiles(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Plain paging, with the index and size taken from the path and interpreted by the
		// service.
		return studentCandidateProfileService.getListStudentCandidateProfiles(pageIndex, pageSize);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{classId}", method = RequestMethod.POST)
	public ResponseEntity<StudentDto> addStudentToClassByCandidate(@RequestBody StudentCandidateProfileDto profileDto, @PathVariable Long classId) {
		// The service result sets the status: a non-null student gives 200 with that body, and a
		// null gives 400 with an empty body.
		StudentDto dto = studentCandidateProfileService.addStudentToClassByCandidate(profileDto, classId);
		if(dto!=null) {
			return new ResponseEntity(dto, HttpStatus.OK);		
		}else {
			return new ResponseEntity(dto, HttpStatus.BAD_REQUEST);
		}
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/code/{code}/{courseYearId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentCandidateProfileDto> findByCode(@PathVariable String code, @PathVariable Long courseYearId, @PathVariable Long enrollmentClassId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		// All five values come from the path, so a request must supply every segment; searchPageBy
		// below reuses this same service method.
		return studentCandidateProfileService.searchCandidateProfileByPage(code, courseYearId, enrollmentClassId, pageIndex, pageSize);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{studentCandidateProfileId}", method = RequestMethod.PUT)
	public StudentCandidateProfileDto updateStudent(@RequestBody StudentCandidateProfileDto studentCandidateProfileDto, @PathVariable("studentCandidateProfileId") Long studentCandidateProfileId){
		// The management edit passes the id from the path along with the body for the service to
		// apply.
		return studentCandidateProfileService.updateStudentCandidateProfile(studentCandidateProfileDto, studentCandidateProfileId);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT","ROLE_CANDIDATE","ROLE_STUDENT" })
	@RequestMapping(value = "/updateCandidateProfileByCandidate", method = RequestMethod.PUT)
	public StudentCandidateProfileDto updateCandidateProfileByCandidate(@RequestBody StudentCandidateProfileDto studentCandidateProfileDto){
		// No id is taken from the request, so the service decides which profile is changed; this
		// is the only profile update open to the candidate and student roles.
		return studentCandidateProfileService.updateCandidateProfileByCandidate(studentCandidateProfileDto);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method=RequestMethod.POST)
	public StudentCandidateProfileDto createStudent(@RequestBody StudentCandidateProfileDto studentCandidateProfileDto){
		// A POST to the base path with no id hands the body to the service's create method.
		return studentCandidateProfileService.createStudentCandidateProfile(studentCandidateProfileDto);
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_CANDIDATE" })
	@RequestMapping(value = "/{studentCandidateProfileId}", method = RequestMethod.GET)
	public StudentCandidateProfileDto getOne(@PathVariable Long studentCandidateProfileId) {
		// The profile is fetched first and access is checked after: a missing profile returns null
		// at once, and the role check below runs only on a profile that was found.
		StudentCandidateProfileDto ret = studentCandidateProfileService.getOne(studentCandidateProfileId);
		if (ret != null) {
			// Authorize
			
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			// When the security context holds no authentication, the profile is returned without
			// the owner check below.
			if (authentication != null) {
				// Assumes the principal is this application's User; any other principal type fails
				// the cast with a ClassCastException.
				User modifiedUser = (User) authentication.getPrincipal();
				Boolean isAdmin = false;
				// The five role checks are OR-ed together, so once one role matches, the later
				// calls are skipped by short-circuit evaluation.
				isAdmin = isAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_ADMIN");
				isAdmin = isAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_STUDENT_MANAGERMENT");
				isAdmin = isAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EDUCATION_MANAGERMENT");
				isAdmin = isAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EXAM_MANAGERMENT");
				isAdmin = isAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_FINANCIAL_MANAGERMENT");

				// A caller without any of those roles can only hold ROLE_CANDIDATE under the
				// @Secured list, and sees only the profile whose student code equals their login
				// name. For example, user SV01 reading a profile coded SV01 passes, while SV02
				// gets null.
				Boolean hasRegPermission = isAdmin || modifiedUser.getUsername().contentEquals(ret.getStudentCode());
				if (!hasRegPermission) {
					// A denied read comes back as an empty body with the normal success status,
					// not as 403.
					return null;
				}
			}
			return ret;
		}
		return null;
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_CANDIDATE" })
	@RequestMapping(value = "/getStudentCandidateProfileByCurrentUser", method = RequestMethod.GET)
	public StudentCandidateProfileDto getStudentCandidateProfileByCurrentUser() {
		// The service finds the profile from the logged-in user, so no id is read from the
		// request.
		return studentCandidateProfileService.getStudentCandidateProfileByCurrentUser();
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{textSearch}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentCandidateProfileDto> searchPageBy(@PathVariable String textSearch, @PathVariable int pageIndex,	@PathVariable int pageSize) {
		// Reuses the code search with zero for both the course year and the enrolment class id;
		// what zero means as a filter is up to the service.
		return studentCandidateProfileService.searchCandidateProfileByPage(textSearch, 0l, 0l, pageIndex, pageSize);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/change_class/{studentId}/{enrollmentClassId}",method=RequestMethod.PUT)
	public StudentDto updateStudent(
			@PathVariable("studentId") Long studentId,
			@PathVariable("enrollmentClassId") Long enrollmentClassId
			){
		 // This overload of updateStudent is told apart by its parameters, and it calls the
		 // service's changeEnrollmentClass with a student id and a target class id.
		 return studentCandidateProfileService.changeEnrollmentClass(studentId,enrollmentClassId);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/find_by_profile_code/{profileCode}",method=RequestMethod.GET)
	public StudentDto findStudentByProfileCode(@PathVariable String profileCode){
		// Returns a StudentDto rather than a profile, matched by profile code only; the next
		// handler adds a course year to the match.
		return studentCandidateProfileService.findStudentByProfileCode(profileCode);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/find_by_profile_code_courseyear/{profileCode}/{courseYearId}",method=RequestMethod.GET)
	public StudentDto findStudentByProfileCodeAndCourseYear(@PathVariable String profileCode, @PathVariable Long courseYearId){
		return studentCandidateProfileService.findStudentByProfileCodeAndCourseYear(profileCode, courseYearId);
	}
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/find_by_enrollment_class_id/{enrollmentClassId}/{pageIndex}/{pageSize}",method=RequestMethod.GET)
	public Page<StudentDto> findStudentByProfileCode(@PathVariable Long enrollmentClassId, @PathVariable int pageIndex, @PathVariable int pageSize){
		// Shares the name findStudentByProfileCode with the handler above, but it pages the
		// students of one enrolment class instead.
		return studentCandidateProfileService.findByPagebyEnrollmentClass(enrollmentClassId, pageIndex, pageSize);
	}
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/find_speciality_by_admission_code/{code}/{courseYearId}",method=RequestMethod.GET)
	public SpecialityDto findSpecialityByAdmissionCode(@PathVariable String code, @PathVariable Long courseYearId){
		// Looks up a SpecialityDto from an admission code within the given course year.
		return studentCandidateProfileService.findSpecialityByAdmissionCode(code, courseYearId);
	}
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/findPageBy/{firstSpecialityCode}/{courseYearId}/{pageIndex}/{pageSize}",method=RequestMethod.GET)
	public Page<StudentCandidateProfileDto> findPageByCourseYearAndFirstSpeCode(@PathVariable String firstSpecialityCode, @PathVariable String courseYearId, @PathVariable int pageIndex, @PathVariable int pageSize){
		// courseYearId is taken as text and converted here, so a non-numeric segment throws
		// NumberFormatException before the service call.
		return studentCandidateProfileService.findPageByCourseYearAndFirstSpeCode(firstSpecialityCode, new Long(courseYearId), pageIndex, pageSize);
	}
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/findPageBy/{firstSpecialityCode}/{courseYearId}/{isConfirm}/{pageIndex}/{pageSize}",method=RequestMethod.GET)
	public Page<StudentCandidateProfileDto> findPageByCourseYearAndFirstSpeCodeAndIsConfirm(@PathVariable String firstSpecialityCode, @PathVariable String courseYearId, @PathVariable Boolean isConfirm, @PathVariable int pageIndex, @PathVariable int pageSize){
		// Works the same as the previous lookup with one more flag; Spring converts the isConfirm
		// segment to a Boolean, for example from true or false.
		return studentCandidateProfileService.findPageByCourseYearAndFirstSpeCodeAndIsConfirm(firstSpecialityCode, new Long(courseYearId), isConfirm, pageIndex, pageSize);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/listCandidateCode/{enrollmentClassId}",method=RequestMethod.GET)
	public List<String> getListCandidateCode(@PathVariable Long enrollmentClassId){
		// Returns only a list of code strings for one enrolment class, not full profiles.
		return studentCandidateProfileService.getListCandidateCode(enrollmentClassId);
	}
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/enrollReport",method=RequestMethod.POST)
	public ReportStudentEnrolledDto getReportEnrolled(@RequestBody ReportStudentEnrolledDto dto){
		// The posted ReportStudentEnrolledDto is both the input and the type of the report sent
		// back.
		return studentCandidateProfileService.getReportEnrolled(dto);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "updateAdmissionFee/{studentCandidateProfileId}/{checkAdmissionFee}", method = RequestMethod.PUT)
	StudentCandidateProfileDto updateCheckAdmissionFee(@PathVariable Long studentCandidateProfileId, @PathVariable Boolean checkAdmissionFee) {
		// Both values come from the path, for example updateAdmissionFee/12/true passes id 12 and
		// true, and the profile the service returns is sent back.
		return studentCandidateProfileService.updateCheckAdmissionFee(studentCandidateProfileId, checkAdmissionFee);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// The code is checked inside the service, and the answer is a view DTO rather than a plain
		// boolean.
		return studentCandidateProfileService.checkDuplicateCode(code);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/updateStudentCandidateProfile/{studentId}", method = RequestMethod.POST)
	public StudentCandidateProfileDto updateStudentCandidateProfile(@PathVariable Long studentId, @RequestBody StudentCandidateProfileDto studentCandidateProfileDto) {
		// Passes the student id and the profile body to
		// createStudentCandidateProfileAndUpdateStudent, even though the path says update and the
		// method is POST.
		return studentCandidateProfileService.createStudentCandidateProfileAndUpdateStudent(studentId,studentCandidateProfileDto);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/getpagecandidate/confirmtrue/{pageIndex}/{pageSize}",method=RequestMethod.GET)
	public Page<StudentCandidateProfileDto> getPageCandidateConfirm(@PathVariable("pageIndex") int pageIndex, @PathVariable("pageSize") int pageSize){
		// Index and size come from the path; the POST variant below also takes a
		// StudentCandidateProfileSearchDto.
		return studentCandidateProfileService.getPageCandidateConfirm(pageIndex, pageSize);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/getpagecandidate/confirmtrue/search/{pageIndex}/{pageSize}",method=RequestMethod.POST)
	public Page<StudentCandidateProfileDto> findPageCandidateConfirmBySearchDto(@PathVariable("pageIndex") int pageIndex, @PathVariable("pageSize") int pageSize,@RequestBody StudentCandidateProfileSearchDto searchDto){
		return studentCandidateProfileService.getPageCandidateConfirmBySearchDto(pageIndex, pageSize, searchDto);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value="/searchPageExtend/{pageIndex}/{pageSize}",method = RequestMethod.POST)
	public Page<StudentCandidateProfileDto> searchPageExtend(@RequestBody StudentCandidateProfileSearchDto searchDto, @PathVariable int pageIndex, @PathVariable int pageSize){
		// The filters are posted while paging stays in the path, and here the DTO is the first
		// argument to the service.
		return studentCandidateProfileService.searchPageExtend(searchDto, pageIndex, pageSize);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/importExcel/{courseYearId}/{isRecruitedDirectly}", method = RequestMethod.POST)
	public RetObjectDto<?> importCandidateFromExcel(@RequestParam("uploadfile") MultipartFile uploadfile,
			@PathVariable Long courseYearId, @PathVariable Boolean isRecruitedDirectly) {
		// The spreadsheet must be sent as a multipart part named uploadfile, and it goes to the
		// service with the course year and the direct-recruitment flag from the path. The result
		// comes back as a RetObjectDto.
		return studentCandidateProfileService.importCandidateFromExcel(uploadfile, courseYearId, isRecruitedDirectly);
	}
}
