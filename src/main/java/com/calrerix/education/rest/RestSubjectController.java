/*
 * Serves subject data under /api/subject, with every handler passing to SubjectService. It covers
 * paged and unpaged listing, searches by filter or by name, and fetching one subject as an entity
 * or as a DTO. It also handles create, update and delete, the duplicate-code check, learning
 * skills per subject, the voided flag, listing by that flag and a subject tree. Read handlers
 * admit wide role sets, including ROLE_USER and mostly ROLE_STUDENT. Writes, the flag change and
 * the tree admit only admin and education management.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectLearningSkillDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.TreeSubjectSemesterSubjectDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.SubjectService;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/subject")
public class RestSubjectController {
    @PersistenceContext
    private EntityManager manager;
    @Autowired
    private SubjectService subjectService;

    /**
     * Two variable segments map here, while one segment maps to getSubject. Paths with a fixed
     * first word, such as /dto/5, go to their own handlers, since Spring prefers the pattern with
     * fewer variables.
     */
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    public Page<SubjectDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SubjectDto> page = subjectService.getListSubject(pageIndex, pageSize);
        return page;
    }
    /**
     * Same paging as getList, but the service also receives the filter from the body.
     */
    @RequestMapping(value = "/search_subject/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    public Page<SubjectDto> searchSubject(@RequestBody SubjectDto searchDto,@PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SubjectDto> page = subjectService.searchSubject(searchDto,pageIndex, pageSize);
        return page;
    }
    /**
     * Returns the whole match list without paging. It also admits ROLE_TEACHER and
     * ROLE_DEPARTMENT_MANAGERMENT.
     */
    @RequestMapping(value = "/getListSubject", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT"})
    public List<SubjectDto> getListSubject(@RequestBody SubjectDto searchDto) {
        List<SubjectDto> page = subjectService.getListSubject(searchDto);
        return page;
    }
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/{subjectId}", method = RequestMethod.GET)
    public Subject getSubject(@PathVariable("subjectId") Long subjectId) {
        Subject subject = subjectService.findById(subjectId);
        return subject;
    }
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/dto/{subjectId}", method = RequestMethod.GET)
    public SubjectDto getSubjectDto(@PathVariable("subjectId") Long subjectId) {
        SubjectDto subjectDto = subjectService.findByIdDto(subjectId);
        return subjectDto;
    }
    @RequestMapping(value = "/search/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    public Page<SubjectDto> searchSubjectByName(@PathVariable int pageIndex, @PathVariable int pageSize, @RequestBody String subjectName) {
        Page<SubjectDto> page = subjectService.findByPageSubjectName(subjectName, pageIndex, pageSize);
        return page;
    }

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public SubjectDto saveSubject(@RequestBody SubjectDto subject) {
    	return subjectService.saveSubject(subject);
    }

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{subjectId}", method = RequestMethod.PUT)
    public SubjectDto updateSubject(@RequestBody SubjectDto subject, @PathVariable("subjectId") Long subjectId) {
        Subject sub = subjectService.updateSubject(subject, subjectId);
        return new SubjectDto(sub);
    }

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{subjectId}", method = RequestMethod.DELETE)
    public SubjectDto removeSubject(@PathVariable("subjectId") String subjectId) {
        return subjectService.removeSubject(new Long(subjectId));
    }



    @RequestMapping(value = "/subjectName/{subjectName}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    public Page<SubjectDto> findByPageSubjectName(@PathVariable String subjectName, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SubjectDto> page = subjectService.findByPageSubjectName(subjectName, pageIndex, pageSize);
        return page;
    }
    @Secured({"ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
    public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
        return subjectService.checkDuplicateCode(code);
    }

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/getListSubjectLearningSkill/{subjectId}", method = RequestMethod.GET)
    public List<SubjectLearningSkillDto> getListSubjectLearningSkill(@PathVariable("subjectId") Long subjectId) {
        return subjectService.getListSubjectLearningSkill(subjectId);
    }
    
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/updateIsUsing/{subjectId}", method = RequestMethod.POST)
	public SubjectDto updateVoided(@PathVariable("subjectId") Long subjectId) {
		return subjectService.updateVoided(subjectId);
	}

	@RequestMapping(value = "/getAll/{voided}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT" })
	public List<SubjectDto> getAllByVoided(@PathVariable("voided") Boolean voided) {
		List<SubjectDto> page = subjectService.getAll(voided);
		return page;
	}
	
	@RequestMapping(value = "/buildTree", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	public ResponseEntity<List<TreeSubjectSemesterSubjectDto>> buildTree(@RequestBody SearchObjectDto dto) {
		List<TreeSubjectSemesterSubjectDto> list = subjectService.buildTree(dto);
		return new ResponseEntity<List<TreeSubjectSemesterSubjectDto>>(list, HttpStatus.OK);
	}
}
