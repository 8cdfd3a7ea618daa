/*
 * Stand-in for the course-registration application, a separate program that cannot be had, to
 * which RestStudentRegisterController forwards: answers its three calls on the stand-in's ports
 * only, acting as the calling user (the id in the path), and registers for real in this
 * program's database through its own services.
 */
package com.calrerix.courseregister;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.dto.CourseRegisterViewDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.CourseSubjectService;
import com.calrerix.education.service.impl.StudentCourseSubjectServiceImpl;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.UserRepository;

@RestController
@RequestMapping("/courseregister/public/courseregister")
public class CourseRegisterStandIn {
	@Value("${education.start-port}")
	private int startPort;

	@Value("${education.number-app}")
	private int numberApp;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private CourseSubjectService courseSubjectService;

	@Autowired
	private StudentCourseSubjectServiceImpl studentCourseSubjectService;

	@Autowired
	private CourseSubjectRepository courseSubjectRepository;

	@Autowired
	private StudentRepository studentRepository;

	@RequestMapping(value = "/simpleview/period/{userId}/{periodId}/{studentId}/{courseSubjectType}", method = RequestMethod.GET)
	public CourseRegisterViewDto view(@PathVariable Long userId, @PathVariable Long periodId, @PathVariable Long studentId,
			@PathVariable int courseSubjectType, HttpServletRequest request, HttpServletResponse response) {
		if (!signIn(userId, request, response)) {
			return null;
		}
		return courseSubjectService.getRegisterInfoDtoByRegisterPeriodAndStudentNew(periodId, studentId);
	}

	@RequestMapping(value = "/register/{userId}/{studentId}/{courseSubjectId}", method = RequestMethod.POST)
	public StudentCourseSubjectDto register(@PathVariable Long userId, @PathVariable Long studentId, @PathVariable Long courseSubjectId,
			HttpServletRequest request, HttpServletResponse response) {
		if (!signIn(userId, request, response)) {
			return null;
		}
		StudentCourseSubjectDto ret = studentCourseSubjectService.addSudentToCourseSubject(studentId, courseSubjectId);
		markEdited(studentId, courseSubjectId);
		return ret;
	}

	@RequestMapping(value = "/delete/{userId}/{studentId}/{courseSubjectId}", method = RequestMethod.POST)
	public StudentCourseSubjectDto delete(@PathVariable Long userId, @PathVariable Long studentId, @PathVariable Long courseSubjectId,
			HttpServletRequest request, HttpServletResponse response) {
		if (!signIn(userId, request, response)) {
			return null;
		}
		StudentCourseSubjectDto ret = studentCourseSubjectService.deleteByStudentIdAndCourseSubjectId(studentId, courseSubjectId);
		markEdited(studentId, courseSubjectId);
		return ret;
	}

	/**
	 * Only on the stand-in's own ports, for a known user: the services read the signed-in user.
	 */
	private boolean signIn(Long userId, HttpServletRequest request, HttpServletResponse response) {
		User user = userRepository.findById(userId);
		if (request.getLocalPort() < startPort || request.getLocalPort() >= startPort + Math.max(numberApp, 1) || user == null) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			return false;
		}
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
		return true;
	}

	/**
	 * Records that the student's course subjects were changed while registration is locked.
	 */
	private void markEdited(Long studentId, Long courseSubjectId) {
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		if (cs != null && cs.getSemesterSubject() != null) {
			studentCourseSubjectService.createStudentCourseSubjectEditedInThread(studentRepository.findById(studentId),
					cs.getSemesterSubject().getSemester(), cs.getSemesterSubject().getRegisterPeriod());
		}
	}
}
