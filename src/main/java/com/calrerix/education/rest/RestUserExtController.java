/*
 * Adds two read-only GET endpoints under /api/user/ext to the RestUserController it extends, each
 * returning a UserExtService list unchanged.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.UserExtDto;
import com.calrerix.education.service.UserExtService;
import com.calrerix.security.rest.RestUserController;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/user/ext")
public class RestUserExtController extends RestUserController {
    /**
     * Both endpoints share the same five-role guard and differ only in which service list they
     * return.
     */
    @Autowired
    private UserExtService userExtService;

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
    @RequestMapping(value = "/all", method = RequestMethod.GET)
    public List<UserExtDto> getUserDtos() {
        return userExtService.getAll();
    }

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
    @RequestMapping(value = "/allNotStudent", method = RequestMethod.GET)
    public List<UserExtDto> getAllNotStudent() {
        return userExtService.getAllNotStudent();
    }
}
