/*
 * Maps /api/certificate requests onto CertificateService for lookup, paging, duplicate-code
 * checks, create, update and delete. Students may read and check codes, while writes are limited
 * to ROLE_ADMIN, ROLE_STUDENT_MANAGERMENT and ROLE_EDUCATION_MANAGERMENT. Reads and writes use
 * CertificateDto, but delete returns the Certificate entity as the response body.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.Certificate;
import com.calrerix.education.dto.CertificateDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.CertificateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/certificate")
public class RestCertificateController {

    @Autowired
    private CertificateService certificateService;

    /**
     * GET /{certificateId} and GET /{pageIndex}/{pageSize} differ in segment count, so one-segment
     * GETs land here. The id is parsed with new Long, and a non-numeric value throws
     * NumberFormatException.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{certificateId}", method = RequestMethod.GET)
    public CertificateDto getCertificate(@PathVariable("certificateId") String certificateId) {
        return certificateService.getById(new Long(certificateId));
    }

    /**
     * No filter is taken; only the page position and size from the path reach the service.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<CertificateDto> getListCertificates(@PathVariable int pageIndex, @PathVariable int pageSize) {
        return certificateService.getListCertificate(pageIndex, pageSize);
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{certificateId}", method = RequestMethod.DELETE)
    public Certificate removeCertificate(@PathVariable("certificateId") String certificateId) {

        // The entity returned by the service is serialized as it is, not mapped to a DTO.
        Certificate certificate = certificateService.delete(new Long(certificateId));

        return certificate;

    }

    /**
     * GET /checkCode/{code} also fits the two-segment paging pattern, but Spring prefers the
     * mapping with a literal segment, so such requests reach this handler.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
    public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
        return certificateService.checkDuplicateCode(code);
    }

    /**
     * A POST to the base path with no extra segment creates a certificate from the JSON body.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public CertificateDto createCertificate(@RequestBody CertificateDto certificate) {
        CertificateDto certificates = certificateService.createCertificate(certificate);
        return certificates;
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{certificateId}", method = RequestMethod.PUT)
    public CertificateDto updateCertificate(@RequestBody CertificateDto certificate, @PathVariable("certificateId") Long certificateId) {
        return certificateService.updateCertificate(certificate, certificateId);
    }
}
