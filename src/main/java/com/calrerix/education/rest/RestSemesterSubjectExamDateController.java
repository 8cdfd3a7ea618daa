/*
 * Serves paged reads, single and bulk saves, and deletes of exam dates under
 * /api/semestersubjectexamdate, passing each request to SemesterSubjectExamDateService. The two
 * reads admit students and plain users, while every save and delete is limited to admin and
 * education management.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SemesterSubjectExamDateDto;
import com.calrerix.education.dto.functiondto.SearchSemesterSubjectExamDateDto;
import com.calrerix.education.service.SemesterSubjectExamDateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/semestersubjectexamdate")
public class RestSemesterSubjectExamDateController {

    @Autowired
    SemesterSubjectExamDateService semesterSubjectExamDateService;

    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public Page<SemesterSubjectExamDateDto> getExamDate(@PathVariable("pageIndex") int pageIndex,
			@PathVariable("pageSize") int pageSize) {
        // A GET of /2/20 passes pageIndex=2 and pageSize=20 unchanged; the service decides how the
        // index is counted.
        Page<SemesterSubjectExamDateDto> ret = semesterSubjectExamDateService.getExamDate(pageIndex, pageSize);
        return ret;
    }

    @RequestMapping(value = "/{examDateId}", method = RequestMethod.POST)
    @Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    public SemesterSubjectExamDateDto saveExamDate(@PathVariable Long examDateId, @RequestBody SemesterSubjectExamDateDto dto) {
        // The id comes from the path but is passed after the DTO, so the service receives (dto,
        // examDateId).
        return semesterSubjectExamDateService.saveExamDate(dto, examDateId);
    }
    
    @RequestMapping(value = "/savelist", method = RequestMethod.POST)
    @Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    public int saveExamDate(@RequestBody List<SemesterSubjectExamDateDto> dtos) {
        // Shares the name saveExamDate with the handler above; Java tells them apart by
        // parameters. POST /savelist also fits /{examDateId}, but Spring prefers the literal path,
        // and the int returned is whatever saveListExamDate reports.
        return semesterSubjectExamDateService.saveListExamDate(dtos);
    }

    @RequestMapping(value = "/deleteExamDate/{examDateId}", method = RequestMethod.DELETE)
    @Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    public Boolean deleteExamDate(@PathVariable Long examDateId) {
        return semesterSubjectExamDateService.deleteExamDate(examDateId);
    }

    @RequestMapping(value = "/searchPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public Page<SemesterSubjectExamDateDto> findPage(@PathVariable("pageIndex") int pageIndex,
			@PathVariable("pageSize") int pageSize, @RequestBody SearchSemesterSubjectExamDateDto dto) {
		// Works like getExamDate but adds a search body, which is passed to the service ahead of
		// the paging values.
		Page<SemesterSubjectExamDateDto> page = semesterSubjectExamDateService.findPage(dto, pageIndex, pageSize);
		return page;
	}
}
