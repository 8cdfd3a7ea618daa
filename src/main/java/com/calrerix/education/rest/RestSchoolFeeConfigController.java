/*
 * Publishes school fee configurations under /api/schoolfeeconfig as SchoolFeeConfigDto, answering
 * each request with one call to SchoolFeeConfigService. Reads, lookups and the code check are open
 * to ADMIN plus four management roles, while create, update and delete are limited to ADMIN and
 * FINANCIAL_MANAGERMENT. A configuration can be found by id, by course year, by student, by
 * student and semester, or by the combination of course year, speciality, training base and
 * student object, either as a full list or as a page. Several handlers parse path ids with new
 * Long(String), so non-numeric text raises NumberFormatException there.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SchoolFeeConfigDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.SchoolFeeConfigService;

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
@RequestMapping(value = "/api/schoolfeeconfig")
public class RestSchoolFeeConfigController {

	@PersistenceContext
	private EntityManager manager;

	@Autowired
	private SchoolFeeConfigService schoolFeeConfigService;

    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	public Page<SchoolFeeConfigDto> getList(@PathVariable int pageIndex,@PathVariable int pageSize) {
		// Both numbers go to the service unchanged. The two-segment pattern also overlaps
		// /courseYearId/{id}, /studentId/{id} and /checkCode/{code}, and Spring sends those
		// requests to their own handlers because the literal first segment makes them more
		// specific.
		Page<SchoolFeeConfigDto> page = schoolFeeConfigService.getListSchoolFeeConfig(pageIndex,pageSize);

		return page;
	}

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{schoolFeeConfigId}", method = RequestMethod.GET)
	public SchoolFeeConfigDto getSchoolFeeConfig(@PathVariable("schoolFeeConfigId") Long schoolFeeConfigId) {
		// Here Spring binds the id to Long itself, so a bad segment ends in a type-mismatch error
		// rather than a NumberFormatException from this method.
		return schoolFeeConfigService.getSchoolFeeConfig(schoolFeeConfigId);
	}

    /**
     * Only ADMIN and FINANCIAL_MANAGERMENT may create, update or delete, a narrower set than the
     * readers above.
     */
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public SchoolFeeConfigDto createSchoolFeeConfig(@RequestBody SchoolFeeConfigDto schoolFeeConfig) {
		return schoolFeeConfigService.createSchoolFeeConfig(schoolFeeConfig);
	}

    /**
     * This PUT passes the path id to the service alongside the body.
     */
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    @RequestMapping(value = "/{schoolFeeConfigId}", method = RequestMethod.PUT)
	public SchoolFeeConfigDto updateSchoolFeeConfig(@RequestBody SchoolFeeConfigDto schoolFeeConfig,@PathVariable("schoolFeeConfigId") Long schoolFeeConfigId) {
		return schoolFeeConfigService.updateSchoolFeeConfig(schoolFeeConfig, schoolFeeConfigId);
	}

    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{schoolFeeConfigId}", method = RequestMethod.DELETE)
	public SchoolFeeConfigDto removeSchoolFeeConfig(@PathVariable("schoolFeeConfigId") String schoolFeeConfigId) {
		SchoolFeeConfigDto schoolFeeConfig = schoolFeeConfigService.removeSchoolFeeConfig(new Long(schoolFeeConfigId));
		return schoolFeeConfig;
	}

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/courseYearId/{courseYearId}", method = RequestMethod.GET)
	public SchoolFeeConfigDto getSchoolFeeConfigByCourseYear(@PathVariable("courseYearId") String courseYearId) {
		// GET /courseYearId/12 matches here rather than the paged list, because the literal first
		// segment is more specific; the service receives 12L and returns one DTO.
		return schoolFeeConfigService.findByCourseYear(new Long(courseYearId));
	}

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/findBy/{courseYearId}/{specialityId}/{trainingBaseId}/{studentObjectId}", method = RequestMethod.GET)
	public List<SchoolFeeConfigDto> getListFindBy(@PathVariable("courseYearId") String courseYearId, @PathVariable("specialityId") String specialityId, 
			@PathVariable("trainingBaseId") String trainingBaseId, @PathVariable("studentObjectId") String studentObjectId) {
		// All four segments must be numeric: /findBy/3/7/1/2 becomes findBy(3L, 7L, 1L, 2L), and a
		// single bad segment throws NumberFormatException before the service is called. No filter
		// can be left out, because the pattern needs all four segments.
		return schoolFeeConfigService.findBy(new Long(courseYearId), new Long(specialityId), new Long(trainingBaseId), new Long(studentObjectId));
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/studentId/{studentId}", method = RequestMethod.GET)
	public SchoolFeeConfigDto getSchoolFeeConfigByStudent(@PathVariable("studentId") String studentId) {
		// This is the one-segment student lookup. The overload below shares its name but is
		// reached only through the three-segment path that adds a semester id.
		return schoolFeeConfigService.findByStudentId(new Long(studentId));
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/studentId/{studentId}/{semesterId}", method = RequestMethod.GET)
	public SchoolFeeConfigDto getSchoolFeeConfigByStudent(@PathVariable("studentId") Long studentId, @PathVariable("semesterId") Long semesterId) {
		// This overload binds both ids as Long and calls findFeeConfigWithDiscount rather than
		// findByStudentId, so the two student routes reach different service methods.
		return schoolFeeConfigService.findFeeConfigWithDiscount(studentId, semesterId);
	}

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/findByPage/{courseYearId}/{specialityId}/{trainingBaseId}/{studentObjectId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<SchoolFeeConfigDto> getListFindByPage(@PathVariable("courseYearId") String courseYearId, @PathVariable("specialityId") String specialityId, 
			@PathVariable("trainingBaseId") String trainingBaseId, @PathVariable("studentObjectId") String studentObjectId,
			@PathVariable int pageIndex,@PathVariable int pageSize) {
		// Takes the same four filters as findBy, parsed the same way, with pageIndex and pageSize
		// added as the last two segments and passed through unchecked.
		return schoolFeeConfigService.findByPage(new Long(courseYearId), new Long(specialityId), new Long(trainingBaseId), new Long(studentObjectId), pageIndex, pageSize);
	}

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// The code check here is open to every reading role in this class, unlike the fund
		// controllers, where only ADMIN and STUDENT_MANAGERMENT may call it.
		return schoolFeeConfigService.checkDuplicateCode(code);
	}

}
