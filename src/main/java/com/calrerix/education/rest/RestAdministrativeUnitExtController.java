/*
 * Adds one admin-only search endpoint on top of the handlers inherited from
 * RestAdministrativeUnitController. It hands the filtering and paging to
 * AdministrativeUnitExtService and wraps the resulting page in a response entity.
 */
package com.calrerix.education.rest;

import com.calrerix.core.dto.AdministrativeUnitDto;
import com.calrerix.core.rest.RestAdministrativeUnitController;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.service.AdministrativeUnitExtService;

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
@RequestMapping("/api/administrativeUnit/ext")
public class RestAdministrativeUnitExtController extends RestAdministrativeUnitController {
    /**
     * Field-injected service that performs the search; the controller keeps no other state.
     */
    @Autowired
    private AdministrativeUnitExtService administrativeUnitExtService;
    /**
     * Search criteria come from the JSON body and paging from the path, so a call looks like POST
     * /api/administrativeUnit/ext/searchDto/{pageIndex}/{pageSize}. Only ROLE_ADMIN may call it.
     */
    @Secured("ROLE_ADMIN")
    @RequestMapping(path = "/searchDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    public ResponseEntity<Page<AdministrativeUnitDto>> getListSimpleByNameCode(@RequestBody SearchObjectDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<AdministrativeUnitDto> results = administrativeUnitExtService.searchDto(dto, pageIndex, pageSize);
        // The status is always 200, even when the page holds no rows.
        return new ResponseEntity<>(results, HttpStatus.OK);
    }
}
