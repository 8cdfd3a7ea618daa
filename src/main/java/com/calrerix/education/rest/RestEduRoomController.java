/*
 * Offers a single room search under /api/eduroom. It is a POST whose JSON body carries the search
 * criteria, which EducationRoomService turns into a page of rooms.
 */
package com.calrerix.education.rest;

import com.calrerix.core.dto.RoomDto;
import com.calrerix.education.dto.RoomSearchDto;
import com.calrerix.education.service.EducationRoomService;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/eduroom")
public class RestEduRoomController {
    @PersistenceContext
    private EntityManager manager;

    @Autowired
    private EducationRoomService eduRoomService;

    /**
     * POST is used so that the criteria can travel as a RoomSearchDto body rather than in the URL,
     * and only admin and the student, exam or education management roles may call it.
     */
    @RequestMapping(path = "/searchRoomByTrainingBase", method = RequestMethod.POST)
    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
    public ResponseEntity<Page<RoomDto>> searchRoomByTrainingBase(@RequestBody RoomSearchDto dto) {
        Page<RoomDto> results = eduRoomService.searchRoomByDto(dto);
        // The resulting page is sent back with status 200 whether or not it holds any rooms.
        return new ResponseEntity<>(results, HttpStatus.OK);
    }

}
