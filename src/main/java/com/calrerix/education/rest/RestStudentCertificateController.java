/*
 * Serves REST endpoints for student certificates under /api/studentCertificate and passes each
 * request to StudentCertificateService. The read and search endpoints also take the caller from
 * the Spring Security context. They ask UserUtil.userHasStudentOwnerPermission whether that user
 * may see the given student's data, and a refusal yields a null body rather than an error. Create,
 * update and delete carry no such check and rely only on the role lists in @Secured, which leave
 * out ROLE_STUDENT.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentCertificateDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.StudentCertificateService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/studentCertificate")
public class RestStudentCertificateController {

	@Autowired
	private StudentCertificateService studentCertificateService;
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{studentCertificateId}", method = RequestMethod.GET)
	public StudentCertificateDto getStudentCertificate(@PathVariable("studentCertificateId") String studentCertificateId) {
		// The path id is parsed with new Long(String), so a non-numeric id throws
		// NumberFormatException before the service is reached.
		StudentCertificateDto ret = studentCertificateService.getById(new Long(studentCertificateId));
		// A missing certificate, or one with no student, returns null, because there is no student
		// to check ownership against.
		if(ret != null && ret.getStudent() != null) {
			Long studentId = ret.getStudent().getId();
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			if (authentication != null) {
				// The principal is cast to the application's User type, so any other principal
				// type would raise ClassCastException.
				User modifiedUser = (User) authentication.getPrincipal();
				Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
				if(!hasRegPermission) {
					return null;
				}				
			}
			// Reached when the permission check passes or when no Authentication is present in the
			// context.
			return ret;
		}
		return null;
	}

	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(path="searchDto/{pageIndex}/{pageSize}",method = RequestMethod.POST)
	public Page<StudentCertificateDto> getList(@RequestBody SearchStudentDto searchDto,@PathVariable int pageIndex, @PathVariable int pageSize) {
		// A request without a studentId is checked as student 0, but the searchDto itself goes to
		// the service unchanged, so its studentId is still null there.
		Long studentId = searchDto.getStudentId();
		if(studentId == null) {
			studentId = 0L;
		}
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			if(!hasRegPermission) {
				return null;
			}				
		}
		return studentCertificateService.getList(searchDto,pageIndex, pageSize);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{studentCertificateId}", method = RequestMethod.DELETE)
	public StudentCertificateDto removeStudentCertificate(@PathVariable("studentCertificateId") String studentCertificateId) {
		StudentCertificateDto studentCertificate = studentCertificateService.deleteById(new Long(studentCertificateId));
		return studentCertificate;
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public StudentCertificateDto createStudentCertificate(@RequestBody StudentCertificateDto studentCertificate) {
		return studentCertificateService.createStudentCertificate(studentCertificate);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{certificateInputId}", method = RequestMethod.PUT)
	public StudentCertificateDto updateStudentCertificate(@RequestBody StudentCertificateDto studentCertificate, @PathVariable("certificateInputId") Long studentCertificateId) {
		return studentCertificateService.updateStudentCertificate(studentCertificate, studentCertificateId);
	}

}
