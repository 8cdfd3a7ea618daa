/*
 * Maps /api/classification requests onto ClassificationService with the same shape as the
 * certificate endpoints: lookup by id, paged listing, duplicate-code check, create, update and
 * delete. ROLE_STUDENT may only read and check codes; the other handlers need ROLE_ADMIN,
 * ROLE_STUDENT_MANAGERMENT or ROLE_EDUCATION_MANAGERMENT. Delete returns the Classification
 * entity, while lookup, create and update use ClassificationDto.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.Classification;
import com.calrerix.education.dto.ClassificationDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.ClassificationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/classification")
public class RestClassificationController {

    @Autowired
    private ClassificationService classificationService;

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{classificationId}", method = RequestMethod.GET)
    public ClassificationDto getClassification(@PathVariable("classificationId") String classificationId) {
        // new Long parses the path segment, so an id such as abc fails with NumberFormatException
        // and the service is not called.
        return classificationService.getById(new Long(classificationId));
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<ClassificationDto> getListClassification(@PathVariable int pageIndex, @PathVariable int pageSize) {
        // Only the page index and size reach the service; no filter is accepted here.
        return classificationService.getListClassification(pageIndex, pageSize);
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{classificationId}", method = RequestMethod.DELETE)
    public Classification removeClassification(@PathVariable("classificationId") String classificationId) {

        // Whatever entity the service's delete returns becomes the response body, with no DTO
        // mapping.
        Classification classification = classificationService.delete(new Long(classificationId));

        return classification;

    }

    /**
     * The literal checkCode segment makes this mapping more specific than /{pageIndex}/{pageSize},
     * so GET /checkCode/X is routed here and not to paging.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
    public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
        return classificationService.checkDuplicateCode(code);
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public ClassificationDto createClassification(@RequestBody ClassificationDto classification) {
        // A POST to the bare base path creates a classification from the JSON body, and the DTO
        // the service returns becomes the response.
        return classificationService.createClassification(classification);
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{classificationId}", method = RequestMethod.PUT)
    public ClassificationDto updateClassification(@RequestBody ClassificationDto classification, @PathVariable("classificationId") Long classificationId) {
        return classificationService.updateClassification(classification, classificationId);

    }
}
