/*
 * Exposes study alert level records over HTTP under /api/studyalertlevel, and each handler hands
 * its work to StudyAlertLevelService. Every handler carries a @Secured role list. Reads also admit
 * ROLE_STUDENT, while create, update, delete and the code check are limited to admin and the three
 * management roles. Create and update both end in the service's save. Results are wrapped in
 * StudyAlertLevelDto, except the single-record read, which returns the entity itself.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudyAlertLevel;
import com.calrerix.education.dto.StudyAlertLevelDto;
import com.calrerix.education.service.StudyAlertLevelService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/studyalertlevel")
public class RestStudyAlertLevelController {
    @Autowired
    private StudyAlertLevelService studyAlertLevelService;

	/**
	 * This overload and the single-record one below differ by segment count, so
	 * /api/studyalertlevel/0/10 reaches this handler and /api/studyalertlevel/7 reaches the other.
	 * Index and size go to the service unchanged.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<StudyAlertLevelDto> getStudyAlertLevel(@PathVariable int pageIndex, @PathVariable int pageSize) {
        return studyAlertLevelService.getAllToDto(pageIndex,pageSize);
    }
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{studyAlertLevelId}", method = RequestMethod.GET)
    public StudyAlertLevel getStudyAlertLevel(@PathVariable("studyAlertLevelId") String studyAlertLevelId) {
    	// The id arrives as text and new Long parses it, so a non-numeric segment throws
    	// NumberFormatException before the service runs.
    	StudyAlertLevel studyAlertLevel = studyAlertLevelService.findById(new Long(studyAlertLevelId));
        return studyAlertLevel;
    }
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public StudyAlertLevelDto saveStudyAlertLevel(@RequestBody StudyAlertLevel studyAlertLevel) {
        return new StudyAlertLevelDto(studyAlertLevelService.save(studyAlertLevel));

    }

    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{studyAlertLevelId}", method = RequestMethod.PUT)
    public StudyAlertLevelDto updateStudyAlertLevel(@RequestBody StudyAlertLevel studyAlertLevel,
                                         @PathVariable("studyAlertLevelId") Long studyAlertLevelId) {

        // The path id is set on the entity, so the addressed record is the one written.
        studyAlertLevel.setId(studyAlertLevelId);
        return new StudyAlertLevelDto(studyAlertLevelService.save(studyAlertLevel));
    }

    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{studyAlertLevelId}", method = RequestMethod.DELETE)
    public StudyAlertLevelDto removeStudyAlertLevel(@PathVariable("studyAlertLevelId") String studyAlertLevelId) {
        // Parsed the same way as the single-record read. The entity that delete returns is
        // wrapped, so the caller gets back the removed record's data.
        StudyAlertLevel studyAlertLevel = studyAlertLevelService.delete(new Long(studyAlertLevelId));
        return new StudyAlertLevelDto(studyAlertLevel);
    }

	@Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
    public StudyAlertLevelDto checkDuplicateCode(@PathVariable("code") String code) {
        return studyAlertLevelService.checkDuplicateCode(code);
    }
}
