/*
 * Serves subject education level types under /api/subject_education_level_type, with each handler
 * passing DTOs to and from SubjectEducationLevelTypeService. Reads and the paged list admit
 * students. Saving drops ROLE_STUDENT from the list.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SubjectEducationLevelTypeDto;
import com.calrerix.education.service.SubjectEducationLevelTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/subject_education_level_type")
public class RestSubjectEducationLevelTypeController {

    @Autowired
    private SubjectEducationLevelTypeService subjectEducationLevelTypeService;

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{SubjectEducationLevelTypeId}", method = RequestMethod.GET)
    public SubjectEducationLevelTypeDto getSubjectEducationLevelType(@PathVariable("SubjectEducationLevelTypeId") String SubjectEducationLevelTypeId) {
        return subjectEducationLevelTypeService.getById(new Long(SubjectEducationLevelTypeId));
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/list/{pageIndex}/{pageSize}",method = RequestMethod.POST)
    public Page<SubjectEducationLevelTypeDto> getListSubjectEducationLevelType(@RequestBody SubjectEducationLevelTypeDto searchDto, @PathVariable int pageIndex, @PathVariable int pageSize){
        return subjectEducationLevelTypeService.getListSubjectEducationLevelType(searchDto, pageIndex, pageSize);
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public SubjectEducationLevelTypeDto saveSubjectEducationLevelType(@RequestBody SubjectEducationLevelTypeDto subjectEducationLevelTypeDto){
        return subjectEducationLevelTypeService.saveSubjectEducationLevelType(subjectEducationLevelTypeDto);
    }

}
