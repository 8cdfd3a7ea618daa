/*
 * Runs graduation checks on students filtered by course year, department, speciality and
 * enrollment class, and lists and saves graduation periods. All of this goes through
 * GraduationPeriodService and is limited to ROLE_ADMIN and ROLE_STUDENT_MANAGERMENT. The check
 * comes in three overloads: a GET that also takes graduateId and returns a RetObjectDto, a GET
 * without it, and a POST that also sends a list of ids in its body. The last two report only an
 * HTTP status.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.GraduationPeriodDto;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.service.CourseHourService;
import com.calrerix.education.service.GraduationPeriodService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/graduationperiod")
public class RestGraduationPeriodController {

	@Autowired
	private CourseHourService courseHourService;
	@Autowired
	private GraduationPeriodService graduationPeriodService;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/checkStudentsGraduate/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{graduateId}", method = RequestMethod.GET)
	public RetObjectDto checkStudentsGraduate(@PathVariable Long courseYearId, @PathVariable Long departmentId,
			@PathVariable Long specialityId, @PathVariable Long enrollmentClassId, @PathVariable Long graduateId) {
		return graduationPeriodService.checkStudentsGraduate(courseYearId, departmentId, specialityId,
				enrollmentClassId, graduateId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/checkStudentsGraduate/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.GET)
	public ResponseEntity<?> checkStudentsGraduate(@PathVariable Long courseYearId, @PathVariable Long departmentId,
			@PathVariable Long specialityId, @PathVariable Long enrollmentClassId) {
		// Any exception from the service is caught and turned into an empty 500 response, so the
		// cause never reaches the client. Success returns an empty 200.
		try {
			graduationPeriodService.checkStudentsGraduate(courseYearId, departmentId, specialityId, enrollmentClassId);
		} catch (Exception e) {
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(HttpStatus.OK);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/checkStudentsGraduate/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.POST)
	public ResponseEntity<?> checkStudentsGraduate(@RequestBody List<Long> listId, @PathVariable Long courseYearId,
			@PathVariable Long departmentId, @PathVariable Long specialityId, @PathVariable Long enrollmentClassId) {
		try {
			// The id list from the body goes to the service together with the four filters. A
			// failure is reported the same way as in the GET variant.
			graduationPeriodService.checkStudentsGraduate(listId, courseYearId, departmentId, specialityId,
					enrollmentClassId);
		} catch (Exception e) {
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(HttpStatus.OK);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/getListAllToDto", method = RequestMethod.GET)
	public List<GraduationPeriodDto> getListAllToDto() {
		return graduationPeriodService.getListAllToDto();
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public GraduationPeriodDto saveFromDto(@RequestBody GraduationPeriodDto dto) {
		return graduationPeriodService.saveFromDto(dto);
	}
}
