/*
 * Exposes the speciality admissions map records over HTTP under /api/specialityadmissionsmap,
 * covering paging, search, single and bulk delete, per-course-year lookups and a copy between
 * course years. Each handler forwards its path variables or JSON body to the injected service
 * unchanged and returns whatever comes back. Every handler except the copy endpoint wraps the
 * result in a response with a fixed 200 status. Writes are limited to ROLE_ADMIN and
 * ROLE_EDUCATION_MANAGERMENT, while reads admit a wider set of roles. The class holds no state of
 * its own beyond the service reference.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SpecialityAdmissionsMapDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.service.SpecialityAdmissionsMapService;

import java.util.List;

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
@RequestMapping(value = "/api/specialityadmissionsmap")
public class RestSpecialityAdmissionsMapController {
    /**
     * The only collaborator; all lookup, persistence and copy logic sits behind it, so this class
     * adds only routing and role checks.
     */
    @Autowired
    private SpecialityAdmissionsMapService specialtyAdmissionsMapService;


    /**
     * Holding any one of the listed roles is enough. A GET to /api/specialityadmissionsmap/2/20
     * lands here rather than on /{id} or /root/{courseYearId}, because it has two segments and
     * neither is the literal "root".
     */
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public ResponseEntity<Page<SpecialityAdmissionsMapDto>> getPage(@PathVariable int pageIndex, @PathVariable int pageSize) {
        // The arguments go to the service as size first, then index. For /2/20 the service
        // receives (20, 2), the opposite order to the search endpoint further down.
        Page<SpecialityAdmissionsMapDto> results = specialtyAdmissionsMapService.getPage(pageSize, pageIndex);
        // The status is always 200, whatever the service returns, including a null result.
        return new ResponseEntity(results, HttpStatus.OK);
    }

    /**
     * The whole DTO from the JSON body is passed through, so the service alone decides whether the
     * call creates or updates a record.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<SpecialityAdmissionsMapDto> saveSpecialtyAdmissionsMap(@RequestBody SpecialityAdmissionsMapDto dto) {
        SpecialityAdmissionsMapDto result = specialtyAdmissionsMapService.saveSpecialtyAdmissionsMap(dto);
        return new ResponseEntity(result, HttpStatus.OK);
    }

    /**
     * The id segment must convert to Long. A two-segment path never reaches this handler because
     * it matches the paging route instead.
     */
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    public ResponseEntity<SpecialityAdmissionsMapDto> getSpecialtyAdmissionsMap(@PathVariable Long id) {
        SpecialityAdmissionsMapDto result = specialtyAdmissionsMapService.getSpecialtyAdmissionsMap(id);
        return new ResponseEntity(result, HttpStatus.OK);
    }

    /**
     * Bulk delete is a DELETE request carrying a JSON array body, and the service's int result is
     * returned as the response body. Java tells the three same-named handlers apart by parameter
     * types, while Spring tells them apart by HTTP method and path.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.DELETE)
    public ResponseEntity<Integer> saveSpecialtyAdmissionsMap(@RequestBody List<SpecialityAdmissionsMapDto> dtos) {
        int result = specialtyAdmissionsMapService.deleteSpecialtyAdmissionsMap(dtos);
        return new ResponseEntity(result, HttpStatus.OK);
    }

    /**
     * This delete is keyed by the path id, and the service's Boolean result is returned unchanged.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<Boolean> saveSpecialtyAdmissionsMap(@PathVariable Long id) {
        Boolean result = specialtyAdmissionsMapService.deleteSpecialtyAdmissionsMap(id);
        return new ResponseEntity(result, HttpStatus.OK);
    }

    /**
     * This route accepts the broadest role set in the class, adding teacher, lecturer and
     * department roles. It returns SpecialityDto items for the given course year rather than
     * admissions map records.
     */
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT"})
    @RequestMapping(value = "/root/{courseYearId}", method = RequestMethod.GET)
    public ResponseEntity<List<SpecialityDto>> getSpecialtyAdmissionsMapByCourseYear(@PathVariable Long courseYearId) {
        List<SpecialityDto> result = specialtyAdmissionsMapService.getSpecialtyByCourseYear(courseYearId);
        return new ResponseEntity(result, HttpStatus.OK);
    }

    /**
     * The parent id is passed before the course year id, in the same order as the path.
     */
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT"})
    @RequestMapping(value = "/parent/{parentId}/{courseYearId}", method = RequestMethod.GET)
    public ResponseEntity<List<SpecialityDto>> getSpecialtyAdmissionsMapByCourseYear(@PathVariable Long parentId, @PathVariable Long courseYearId) {
        List<SpecialityDto> result = specialtyAdmissionsMapService.getSpecialtyByCourseYearAndParent(parentId, courseYearId);
        return new ResponseEntity(result, HttpStatus.OK);
    }

    /**
     * The DTO in the body serves as the search filter. Unlike the plain paging route, the index
     * goes to the service before the size.
     */
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT"})
    @RequestMapping(value = "/searchbydto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    public ResponseEntity<Page<SpecialityAdmissionsMapDto>> getPageBySpecialityAdmissionsMapDto(@PathVariable("pageIndex") int pageIndex,
                                                                                                @PathVariable("pageSize") int pageSize,
                                                                                                @RequestBody SpecialityAdmissionsMapDto dto) {
        Page<SpecialityAdmissionsMapDto> results = specialtyAdmissionsMapService.getPageBySpecialityAdmissionsMapDto(pageIndex, pageSize, dto);
        return new ResponseEntity(results, HttpStatus.OK);
    }

    /**
     * The two path ids name the source and target course years. The list is returned directly, and
     * the controller still serializes it as the body with the default 200 status.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/coppySpecialityAdmissionsMap/{oldCourseYear}/{newCourseYear}", method = RequestMethod.POST)
    public List<SpecialityAdmissionsMapDto> coppySpecialityAdmissionsMap(@PathVariable Long oldCourseYear, @PathVariable Long newCourseYear) {
        List<SpecialityAdmissionsMapDto> ret = specialtyAdmissionsMapService.coppySpecialityAdmissionsMap(oldCourseYear, newCourseYear);
        return ret;
    }

}
