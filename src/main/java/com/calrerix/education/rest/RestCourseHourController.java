/*
 * Maps /api/coursehour requests onto CourseHourService for lookup, paging, duplicate-code checks,
 * create, update and delete. Reads and code checks are open to six roles, including ROLE_USER and
 * ROLE_EXAM_MANAGERMENT, while create, update and delete need ROLE_ADMIN or
 * ROLE_EDUCATION_MANAGERMENT. Delete returns the CourseHour entity; the other handlers return DTO
 * types.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.CourseHour;
import com.calrerix.education.dto.CourseHourDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.CourseHourService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/coursehour")
public class RestCourseHourController {

    @Autowired
    private CourseHourService courseHourService;

    /**
     * A GET with one segment reaches this handler, and a GET with two numeric segments reaches
     * paging.
     */
    @Secured({"ROLE_ADMIN","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_STUDENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/{courseHourId}", method = RequestMethod.GET)
    public CourseHourDto getCourseHour(@PathVariable("courseHourId") String courseHourId) {
        // The id is parsed with new Long before findCourseHourseById is called, so a non-numeric
        // segment throws NumberFormatException.
        return courseHourService.findCourseHourseById(new Long(courseHourId));
    }

    @Secured({"ROLE_ADMIN","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_STUDENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<CourseHourDto> getCourseHours(@PathVariable int pageIndex, @PathVariable int pageSize) {
        return courseHourService.getListCourseHourse(pageIndex, pageSize);
    }

    @Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{courseHourId}", method = RequestMethod.PUT)
    public CourseHourDto updateCourseHour(@RequestBody CourseHourDto coursehour, @PathVariable("courseHourId") Long courseHourId){
        return courseHourService.updateCourseHour(coursehour,courseHourId);
    }

    @Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public CourseHourDto saveCourseHour( @RequestBody CourseHourDto coursehour) {
        return courseHourService.createCourseHour(coursehour);
    }

    @Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{courseHourId}", method = RequestMethod.DELETE)
    public CourseHour removeCourseHour(@PathVariable("courseHourId") String courseHourId) {
        // The entity the service returns is sent back as it is, without DTO mapping.
        CourseHour coursehour = courseHourService.delete(new Long(courseHourId));
       return coursehour;
    }

    /**
     * This handler takes the code as an int, unlike the String codes in the certificate and
     * classification controllers, so a non-integer segment fails binding before the service runs.
     * The literal checkCode segment keeps this mapping ahead of the paging mapping.
     */
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
    public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") int code) {
        return courseHourService.checkDuplicateCode(code);
    }
}
