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

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<StudyAlertLevelDto> getStudyAlertLevel(@PathVariable int pageIndex, @PathVariable int pageSize) {
        return studyAlertLevelService.getAllToDto(pageIndex,pageSize);
    }
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_STUDENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{examSkillId}", method = RequestMethod.GET)
    public StudyAlertLevel getStudyAlertLevel(@PathVariable("examSkillId") String examSkillId) {
    	// new Long(String) throws NumberFormatException on a non-numeric id, which surfaces as an
    	// error response rather than a null result.
    	StudyAlertLevel examSkill = studyAlertLevelService.findById(new Long(examSkillId));
        return examSkill;
    }
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public StudyAlertLevelDto saveStudyAlertLevel(@RequestBody StudyAlertLevel examSkill) {
        return new StudyAlertLevelDto(studyAlertLevelService.save(examSkill));

    }

    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{examSkillId}", method = RequestMethod.PUT)
    public StudyAlertLevelDto updateStudyAlertLevel(@RequestBody StudyAlertLevel examSkill,
                                         @PathVariable("examSkillId") Long examSkillId) {

        // The path id is set on the entity, so the addressed record is the one written.
        examSkill.setId(examSkillId);
        return new StudyAlertLevelDto(studyAlertLevelService.save(examSkill));
    }

    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{examSkillId}", method = RequestMethod.DELETE)
    public StudyAlertLevelDto removeStudyAlertLevel(@PathVariable("examSkillId") String examSkillId) {
        // The id is parsed the same way as in the GET by id, so a non-numeric path segment fails
        // before delete runs.
        StudyAlertLevel learningSkill = studyAlertLevelService.delete(new Long(examSkillId));
        return new StudyAlertLevelDto(learningSkill);
    }

	@Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
    public StudyAlertLevelDto checkDuplicateCode(@PathVariable("code") String code) {
        return studyAlertLevelService.checkDuplicateCode(code);
    }
}
