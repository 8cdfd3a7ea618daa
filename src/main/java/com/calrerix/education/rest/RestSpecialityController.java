/*
 * Serves speciality records over HTTP under /api/speciality, covering paging, flat lists, filters
 * by department and parent, tree views, code duplicate checks and create, update and delete. Each
 * handler converts its path variables where needed, passing int or String ids on as Long, and
 * forwards them to SpecialityService. Some handlers return the service result directly; others
 * wrap it in a response with a fixed 200 status. Routes overlap in shape, so Spring's preference
 * for literal segments over variables decides which handler serves a given path. Changing, adding
 * or removing a literal prefix can therefore send requests to a different method.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.TreeItemDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.SpecialityService;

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
@RequestMapping(value = "/api/speciality")
public class RestSpecialityController {
    @PersistenceContext
    private EntityManager manager;

    /**
     * All query, tree-building and persistence work is done by this service. The controller only
     * maps paths, converts ids and checks roles.
     */
    @Autowired
    private SpecialityService specialityService;



    /**
     * The index goes to the service before the size, in the same order as the URL. The route has
     * two segments, and literal two-segment paths such as /tree_none_child do not land here.
     */
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT"})
    public Page<SpecialityDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SpecialityDto> page = specialityService.getListSpeciality(pageIndex, pageSize);
        return page;
    }

    /**
     * The literal "all" takes priority over /{specialityId}, so /api/speciality/all reaches this
     * method and is never parsed as an id.
     */
    @RequestMapping(value = "/all", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT"})
    public List<SpecialityDto> getAllSpecialities() {
        return specialityService.getListAllSpecialities();
    }

    /**
     * The literal "group" wins over the id route in the same way as "all".
     */
    @RequestMapping(value = "/group", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT"})
    public List<SpecialityDto> getListGroup() {
        return specialityService.getListGroup();
    }

    /**
     * This catches any single segment that is not one of the literals /all, /group, /parent or
     * /tree_none_child. A segment that does not convert to Long is rejected by Spring's type
     * conversion before the service is called.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT"})
    @RequestMapping(value = "/{specialityId}", method = RequestMethod.GET)
    public SpecialityDto getSpeciality(@PathVariable("specialityId") Long specialityId) {
        return specialityService.findSpecialityById(specialityId);
    }

    /**
     * A POST with no path sends the body DTO to the service as is. Only admins and education
     * managers reach it.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public SpecialityDto saveSpeciality(@RequestBody SpecialityDto speciality) {
        return specialityService.saveSpeciality(speciality);
    }

    /**
     * The id from the path and the id inside the body are both passed to the service. The service
     * decides which one identifies the record to update.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{specialityId}", method = RequestMethod.PUT)
    public SpecialityDto updateSpeciality(@RequestBody SpecialityDto speciality, @PathVariable("specialityId") Long specialityId) {
        return specialityService.updateSpeciality(speciality, specialityId);
    }

    /**
     * The id arrives as text and is parsed with new Long. A non-numeric segment therefore throws
     * NumberFormatException here instead of failing in Spring's conversion step.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{specialityId}", method = RequestMethod.DELETE)
    public SpecialityDto removeSpeciality(@PathVariable("specialityId") String specialityId) {
        SpecialityDto speciality = specialityService.deleteSpeciality(new Long(specialityId));
        return speciality;
    }

    /**
     * Three segments, all of them variables. /api/speciality/5/0/10 means department 5, page 0,
     * size 10, but /api/speciality/tree/0/10 goes to getListTree because "tree" is a literal. The
     * int department id is boxed to Long before the call.
     */
    @RequestMapping(value = "/{departmentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT"})
    public Page<SpecialityDto> getListSpecialityByDepartment(@PathVariable int departmentId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SpecialityDto> page = specialityService.getListSpecialityByDepartment(new Long(departmentId), pageIndex, pageSize);
        return page;
    }

    /**
     * Four segments, all of them variables, makes this the least specific four-segment route.
     * Paths starting with parent, parentnotnull or tree go to their own handlers.
     * /api/speciality/3/7/0/20 reaches here as parent 3, department 7, page 0, size 20.
     */
    @RequestMapping(value = "/{parentId}/{depId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT"})
    public Page<SpecialityDto> getListSpecialityByParentAndDepartment(@PathVariable Long parentId, @PathVariable Long depId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        return specialityService.getListSpecialityByParentAndDepartment(parentId, depId, pageIndex, pageSize);
    }

    /**
     * The literal "parent" prefix keeps this route from matching the all-variable four-segment
     * route above. The department id is widened to Long, and the selection itself is left to the
     * service.
     */
    @RequestMapping(value = "/parent/{departmentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT"})
    public Page<SpecialityDto> getListSpecialityByParentNull(@PathVariable int departmentId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SpecialityDto> page = specialityService.getListSpecialityByParentNull(new Long(departmentId), pageIndex, pageSize);
        return page;
    }

    /**
     * This route has a narrower role set than the department routes, with no teacher or department
     * manager role.
     */
    @RequestMapping(value = "/parentnotnull/{parentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public Page<SpecialityDto> getListSpecialityByParent(@PathVariable int parentId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SpecialityDto> page = specialityService.getListSpecialityByParent(new Long(parentId), pageIndex, pageSize);
        return page;
    }

    /**
     * This is the paged tree view. Its two variables follow the literal "tree", and the result is
     * wrapped with a fixed 200 status.
     */
    @RequestMapping(value = "tree/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public ResponseEntity<Page<SpecialityDto>> getListTree(@PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SpecialityDto> page = specialityService.getListTreeSpeciality(pageIndex, pageSize);
        return new ResponseEntity(page, HttpStatus.OK);
    }

    /**
     * This is the four-segment tree route. The literal "tree" first segment separates it from the
     * parent and department route, and the department id is boxed to Long.
     */
    @RequestMapping(value = "tree/{departmentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public ResponseEntity<Page<SpecialityDto>> getListTreeDepart(@PathVariable int departmentId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SpecialityDto> page = specialityService.getListTreeSpecialityByDepart(new Long(departmentId), pageIndex, pageSize);
        return new ResponseEntity(page, HttpStatus.OK);
    }

    /**
     * The literal "parent" alone wins over /{specialityId}, so this is the only two-segment route
     * that starts with "parent".
     */
    @RequestMapping(value = "/parent", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public List<SpecialityDto> getListParentSpeciality() {
        return specialityService.getListParentSpeciality();
    }

    /**
     * Both department and speciality ids arrive as strings and are parsed with new Long, so either
     * segment being non-numeric throws NumberFormatException. The code is taken from a path
     * segment and cannot contain a slash.
     */
    @RequestMapping(value = "findByCodeOrDepartment/{departmentId}/{specialityId}/{code}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public ResponseEntity<Page<SpecialityDto>> getListTreeDepartOrCode(@PathVariable String departmentId, @PathVariable String specialityId, @PathVariable String code, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<SpecialityDto> page = specialityService.getListTreeSpecialityByDepartOrCode(new Long(departmentId), new Long(specialityId), code, pageIndex, pageSize);
        return new ResponseEntity(page, HttpStatus.OK);
    }

    /**
     * One path variable selects this buildTree overload. Adding the training base segment selects
     * the next one.
     */
    @RequestMapping(value = "/buildTree/{courseYearId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public ResponseEntity<List<TreeItemDto>> buildTree(@PathVariable Long courseYearId) {
        List<TreeItemDto> list = specialityService.buildTree(courseYearId);
        return new ResponseEntity(list, HttpStatus.OK);
    }

    /**
     * The service receives both the course year and the training base, and returns the tree items
     * it builds from them.
     */
    @RequestMapping(value = "/buildTree/{courseYearId}/{trainingBaseId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public ResponseEntity<List<TreeItemDto>> buildTree(@PathVariable Long courseYearId, @PathVariable Long trainingBaseId) {
        List<TreeItemDto> list = specialityService.buildTree(courseYearId, trainingBaseId);
        return new ResponseEntity(list, HttpStatus.OK);
    }

    /**
     * The code travels as a path segment, so it cannot contain a slash. The POST variant below
     * shares the same service call.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
    public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
        return specialityService.checkDuplicateCode(code);
    }

    /**
     * The whole request body text becomes the code string. This allows codes that would not fit in
     * a single path segment.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/checkDuplicateCode", method = RequestMethod.POST)
    public ViewCheckDuplicateCodeDto isDuplicateCode(@RequestBody String code) {
        return specialityService.checkDuplicateCode(code);
    }

    /**
     * The speciality id is forwarded so the service can exclude candidates based on it. The list
     * is returned as the service builds it.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/eligible_parent/{specialityId}", method = RequestMethod.GET)
    public List<SpecialityDto> getEligibleParents(@PathVariable Long specialityId) {
        List<SpecialityDto> ret = specialityService.getEligibleParents(specialityId);
        return ret;
    }

    /**
     * Uses "path" rather than "value" on the mapping; the two attributes are interchangeable here.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(path = "/tree_none_child", method = RequestMethod.GET)
    public List<SpecialityDto> findTreeSpecialityNoneChild() {
        return specialityService.findTreeSpecialityNoneChild();
    }

    /**
     * This returns a flat, unpaged list for one department, unlike the paged department routes
     * above.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/list_speciality/{departmentId}", method = RequestMethod.GET)
    public List<SpecialityDto> getListSpecialityByDepart(@PathVariable("departmentId") Long departmentId) {
        return specialityService.getListSpecialityByDepart(departmentId);
    }

    /**
     * This route has the narrowest read role set in the class, excluding ROLE_STUDENT, ROLE_USER,
     * teacher and department roles. The department id is forwarded unchanged.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(path = "/tree_none_child_by_department/{departmentId}", method = RequestMethod.GET)
    public List<SpecialityDto> findTreeSpecialityNoneChildByDepartment(@PathVariable("departmentId") Long departmentId) {
        return specialityService.findTreeSpecialityNoneChildByDeapartment(departmentId);
    }


}
