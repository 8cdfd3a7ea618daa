/*
 * Relays student course registration requests over HTTP to a separate course registration web app
 * instead of handling them locally. Each handler raises a class-wide request counter to pick a
 * target port. It then checks that a caller without the admin or education management role acts
 * only for their own person id. Finally it builds a URL holding the caller's user id and the
 * student id and returns the body of the remote reply. The view call uses GET, while the register
 * and delete calls are both sent as POST to different remote paths.
 */
package com.calrerix.education.rest;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.dto.CourseRegisterViewDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import org.apache.log4j.Logger;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@RequestMapping(value = "/api/studentregister")
public class RestStudentRegisterController {
	final static Logger logger = Logger.getLogger(RestStudentRegisterController.class);
	/**
	 * All three handlers and all threads share this counter, and only its value modulo
	 * EducationConstant.numberApp is used, to choose the instance for the next call.
	 */
	private static int numberRequest = 0;
	/**
	 * Base URL used when EducationConstant.AppPath is null. It already holds the host, port and
	 * remote path, so the rotated port is not applied in that case.
	 */
	private static String HostPath = "http://localhost:8081/courseregister/public/courseregister/";
	/**
	 * Appended after AppPath and the rotated port when AppPath is set. It must end with a slash
	 * because the handlers append the action path to it directly.
	 */
	private static String HostRootPath = "/courseregister/public/courseregister/";
	
	/**
	 * A studentId of 0 stands for the logged-in user's own person. courseSubjectType is forwarded
	 * to the remote app unchanged.
	 */
	@RequestMapping(value = "/simpleview/courseregister/period/{periodId}/{studentId}/{courseSubjectType}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public CourseRegisterViewDto getRegisterInfoDtoByRegisterPeriodAndStudentFromOther(@PathVariable Long periodId , @PathVariable Long studentId, @PathVariable int courseSubjectType) {
		
		RestTemplate restTemplate = new RestTemplate();
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();		
		User modifiedUser = null;
		Boolean isRegAdmin = false;
		// spread requests over the registration app instances by port
		int port = EducationConstant.startPort;
		numberRequest++;
		int numberApp = EducationConstant.numberApp;
		// With numberApp 3 and the counter reaching 1, 2, 3, 4, the offsets are 1, 2, 0, 1, so
		// calls go to startPort+1, +2, +0, +1. With numberApp 0 or less, every call uses
		// startPort.
		if(numberApp>0 ) {
			port += (numberRequest%numberApp);
		}
		// Without an authentication object, the ownership check and the 0 substitution are skipped
		// and modifiedUser stays null.
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			// Admin or education management may act for any student. The other roles allowed by
			// @Secured may act only for their own person id.
			isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_ADMIN") ;
			isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EDUCATION_MANAGERMENT") ;
			// The 0 value is replaced before the ownership check, so a non-admin who sends 0
			// always passes that check.
			if(studentId ==0) {
				studentId = modifiedUser.getPerson().getId();
			}
			if (!isRegAdmin) {
				if(modifiedUser.getPerson().getId().intValue() != studentId.intValue()) {
					// A non-admin asking for another student gets a null body rather than an error
					// status.
					return null;
				}
			}
		}
		// The rotated port takes effect only when AppPath is set.
		String hostPath = HostPath;
		if(EducationConstant.AppPath!=null ) {
			hostPath = EducationConstant.AppPath + ":"+port+ HostRootPath;
		}
		// The remote path is simpleview/period/{caller user id}/{period}/{student}/{type}. The
		// first value is the caller's user id, not the person id.
		String url =hostPath+ "simpleview/period/" + modifiedUser.getId().toString() + "/" + periodId.toString()+ "/" + studentId.toString() +"/"+courseSubjectType;
		// This is a blocking call that maps the remote JSON to CourseRegisterViewDto. HTTP or
		// connection errors raised by RestTemplate propagate to the client.
		CourseRegisterViewDto dto = restTemplate.getForObject(url, CourseRegisterViewDto.class);
		logger.info("Finish Log " + dto);

		return dto;
	}
	
	@RequestMapping(value = "/courseregister/{studentId}/{courseSubjectId}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public StudentCourseSubjectDto addStudentToCourseSubject(@PathVariable Long studentId, @PathVariable Long courseSubjectId) {
		
		// This uses the same rotation as the view handler and the same counter, so calls of any
		// kind advance through the instances together.
		int numberApp = EducationConstant.numberApp;
		int port = EducationConstant.startPort;
		numberRequest++;
		if(numberApp>0 ) {
			port += (numberRequest%numberApp);
		}
				
		RestTemplate restTemplate = new RestTemplate();
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		Boolean isRegAdmin = false;
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_ADMIN") ;
			isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EDUCATION_MANAGERMENT") ;
			if(studentId ==0) {
				studentId = modifiedUser.getPerson().getId();
			}
			if (!isRegAdmin) {
				if(modifiedUser.getPerson().getId().intValue() != studentId.intValue()) {
					return null;
				}
			}
		}
		String hostPath = HostPath;
		if(EducationConstant.AppPath!=null ) {
			hostPath = EducationConstant.AppPath + ":"+port+ HostRootPath;
		}
		
		// The remote path is register/{caller user id}/{student}/{courseSubject}. The POST carries
		// no body because all the data is in the path.
		String url = hostPath+ "register/" + modifiedUser.getId().toString() + "/" + studentId.toString()+ "/" + courseSubjectId.toString();
		ResponseEntity<StudentCourseSubjectDto> dto = restTemplate.postForEntity(url,null, StudentCourseSubjectDto.class);
	    logger.info("Finish Log " + dto.getBody());

		return dto.getBody();
	}
	
	/**
	 * courseSubjectId is taken as a String and URL-encoded before it is forwarded, unlike the
	 * numeric ids in the other two handlers.
	 */
	@RequestMapping(value = "/courseregister/{studentId}/{courseSubjectId}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	public StudentCourseSubjectDto deleteByStudentIdAndCourseSubjectId(@PathVariable("studentId") Long studentId, @PathVariable("courseSubjectId") String courseSubjectId) {
		int numberApp = EducationConstant.numberApp;
		int port = EducationConstant.startPort;
		numberRequest++;
		if(numberApp>0 ) {
			port += (numberRequest%numberApp);
		}
		RestTemplate restTemplate = new RestTemplate();		
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		Boolean isRegAdmin = false;
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_ADMIN");
			isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EDUCATION_MANAGERMENT");
			// check student
			if (!isRegAdmin) {
				// Unlike the other two handlers, this resolves 0 only for non-admins, so an admin
				// who sends 0 forwards 0 to the remote app.
				if(studentId ==0) {
					studentId = modifiedUser.getPerson().getId();
				}
				if(modifiedUser.getPerson().getId().intValue() != studentId.intValue()) {
					return null;
				}
			}
		}
		String hostPath = HostPath;
		if(EducationConstant.AppPath != null) {
			hostPath = EducationConstant.AppPath + ":"+port+HostRootPath;
		}
		// The remote path is delete/{caller user id}/{student}/{encoded courseSubjectId}, and it
		// is reached by POST.
		String url = hostPath+ "delete/" + modifiedUser.getId().toString() + "/" + studentId.toString() + "/" + encodePathSegment(courseSubjectId);
		// Passing a URI instead of a String keeps RestTemplate from treating the text as a URI
		// template. The escapes added by encodePathSegment are therefore not encoded a second
		// time, and braces in the id are not read as variables.
		ResponseEntity<StudentCourseSubjectDto> dto = restTemplate.postForEntity(URI.create(url),null, StudentCourseSubjectDto.class);
		logger.info("Finish Log " + dto.getBody());
		return dto.getBody();
	}

	/**
	 * Encodes one path segment as UTF-8. For example, "Math 101+A" becomes "Math+101%2BA" from
	 * URLEncoder, and the replace then turns the plus that came from the space into %20, giving
	 * "Math%20101%2BA", because a plus does not mean a space in a path.
	 */
	private static String encodePathSegment(String segment) {
		try {
			return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

}
