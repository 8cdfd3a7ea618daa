/*
 * Handles CRUD for special-point records under /api/specialpoint and uses SpecialPointService for
 * each operation. Listing and single reads are open to student and user roles, while creating,
 * updating, deleting and the duplicate-code check need the admin or exam-management role. Writes
 * take the entity itself as the request body and wrap the saved or deleted entity in a
 * SpecialPointDto for the response, while the single read returns the entity without that
 * wrapping.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.SpecialPoint;
import com.calrerix.education.dto.SpecialPointDto;
import com.calrerix.education.service.SpecialPointService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/specialpoint")

public class RestSpecialPointController {
	@Autowired
	private SpecialPointService specialPointService;
	
	
	@Secured({ "ROLE_ADMIN",  "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" , "ROLE_STUDENT", "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<SpecialPointDto> getList(@PathVariable int pageIndex ,@PathVariable int pageSize){
		return specialPointService.getAllToDto(pageIndex, pageSize);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" , "ROLE_STUDENT" , "ROLE_EXAM_MANAGERMENT" })
	@RequestMapping(value = "/{specialPointId}", method = RequestMethod.GET)
	public SpecialPoint getSpecialPoint(@PathVariable("specialPointId") String specialPointId) {
		SpecialPoint specialPoint = specialPointService.findById(new Long(specialPointId));
		return specialPoint;
	}
	
	@Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public SpecialPointDto saveSpecialPoint(@RequestBody SpecialPoint specialPoint){
		return new SpecialPointDto(specialPointService.save(specialPoint));
	}
	
	 @Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT"})
	 @RequestMapping(value = "/{specialPointId}", method = RequestMethod.PUT)
	 public SpecialPointDto updateSpecialPoint(@RequestBody SpecialPoint specialPoint, @PathVariable("specialPointId") Long specialPointId ) {
		 // The path id overwrites any id in the body, so save is called for the record named in
		 // the URL.
		 specialPoint.setId(specialPointId);
		 return  new SpecialPointDto(specialPointService.save(specialPoint)); 
	 }
	 
	 @Secured({ "ROLE_ADMIN" , "ROLE_EXAM_MANAGERMENT"})
	 @RequestMapping(value = "/{specialPointId}", method = RequestMethod.DELETE)
	 public SpecialPointDto removeSpecialPoint(@PathVariable("specialPointId") String specialPointId ) {
		 // The id is parsed the same way as in getSpecialPoint. The entity returned by delete is
		 // then wrapped in a DTO.
		 SpecialPoint specialPoint = specialPointService.delete(new Long(specialPointId));
		 
		 return  new SpecialPointDto(specialPoint); 
	 }
	 
	 @Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT" })
	 @RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	 public SpecialPointDto checkDuplicateCode(@PathVariable("code") String code) {
		 return specialPointService.checkDuplicateCode(code);
	 }

}
