/*
 * Exposes school years under /api/schoolyear as SchoolYearDto, delegating each request to
 * SchoolYearService. The paged list, the full list and single reads admit eleven roles, including
 * ROLE_STUDENT and ROLE_LECTURER. The code check admits seven roles, and create, update and delete
 * are restricted to ADMIN and EDUCATION_MANAGERMENT. POST and PUT both end in saveSchoolYear, with
 * the PUT first forcing the path id onto the DTO.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.SchoolYearService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/schoolyear")
public class RestSchoolYearController {

	@PersistenceContext
	private EntityManager manager;

	@Autowired
	private SchoolYearService schoolYearService;

    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER", "ROLE_EDU_USER"})
	public Page<SchoolYearDto> getList(@PathVariable int pageIndex,@PathVariable int pageSize) {
		// Page numbers go to the service unchanged; only two-segment paths reach this handler.
		Page<SchoolYearDto> page = schoolYearService.getListSchoolYear(pageIndex,pageSize);

		return page;
	}

    @RequestMapping(value = "/get_all", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER", "ROLE_EDU_USER"})
	public List<SchoolYearDto> getAll() {
		// Spring matches the literal /get_all ahead of the one-variable /{schoolYearId}, so this
		// request never reaches getSchoolYear; the whole list comes back unpaged.
		List<SchoolYearDto> list = schoolYearService.getAllSchoolYear();
		return list;
	}

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_LECTURER", "ROLE_EDU_USER"})
	@RequestMapping(value = "/{schoolYearId}", method = RequestMethod.GET)
	public SchoolYearDto getSchoolYear(@PathVariable("schoolYearId") Long schoolYearId) {
		// Spring binds the id as Long, so a request such as /abc fails conversion before this
		// call.
		return schoolYearService.findSchoolYearById(schoolYearId);
	}

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public SchoolYearDto saveSchoolYear(@RequestBody SchoolYearDto dto) {
		// Creation takes the DTO as sent, so any id in the body passes unchanged to
		// saveSchoolYear, the same method the PUT uses.
		return schoolYearService.saveSchoolYear(dto);
	}

    /**
     * The path id is set on the body, so the addressed school year is the one saved.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{schoolYearId}", method = RequestMethod.PUT)
	public SchoolYearDto updateSchoolYear(@RequestBody SchoolYearDto dto,
    		@PathVariable("schoolYearId") Long schoolYearId) {
		dto.setId(schoolYearId);
		return schoolYearService.saveSchoolYear(dto);
	}

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{schoolYearId}", method = RequestMethod.DELETE)
	public SchoolYearDto removeSchoolYear(@PathVariable("schoolYearId") String schoolYearId) {
		// Only ADMIN and EDUCATION_MANAGERMENT reach this handler. The id text is parsed with new
		// Long(String), and the DTO the service returns becomes the reply.
		SchoolYearDto sy = schoolYearService.deleteSchoolYear(new Long(schoolYearId));
		return sy;
	}

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// The code check admits fewer roles than the reads: TEACHER, DEPARTMENT_MANAGERMENT,
		// LECTURER and EDU_USER are not listed, so callers holding only those roles are refused
		// here.
		return schoolYearService.checkDuplicateCode(code);
	}

}
