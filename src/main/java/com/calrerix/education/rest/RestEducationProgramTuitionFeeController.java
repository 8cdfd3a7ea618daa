/*
 * Exposes education-program tuition fees over REST under /api/educationprogramtuitionfee, and
 * every handler delegates straight to EducationProgramTuitionFeeService. Reads (paged list,
 * search, single fee) accept five roles. Create, update, delete, the per-student lookup and the
 * copy between semesters need ROLE_ADMIN or ROLE_FINANCIAL_MANAGERMENT. The single-fee read and
 * the three write handlers turn a null service result into HTTP 400 and any other result into 200
 * with the DTO. The remaining handlers send the service result back unchanged as the body.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.EducationProgramTuitionFeeDto;
import com.calrerix.education.dto.functiondto.SearchEducationProgramTutionFeeDto;
import com.calrerix.education.service.EducationProgramTuitionFeeService;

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
@RequestMapping(value = "/api/educationprogramtuitionfee")
public class RestEducationProgramTuitionFeeController {
	@PersistenceContext
	private EntityManager manager;
	@Autowired
	EducationProgramTuitionFeeService educationProgramTuitionFeeService;

	/**
	 * The path gives page index and page size, passed to the service in that order. The whole Page
	 * is the body, so paging metadata is sent alongside the content.
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" ,"ROLE_FINANCIAL_MANAGERMENT"})
	public Page<EducationProgramTuitionFeeDto> getListDto(@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<EducationProgramTuitionFeeDto> page = educationProgramTuitionFeeService.getListDto(pageIndex, pageSize);
		return page;
	}

	/**
	 * POST carries the search criteria as a JSON body, while paging stays in the path segments.
	 */
	@RequestMapping(value = "/searchDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" ,"ROLE_FINANCIAL_MANAGERMENT"})
	public Page<EducationProgramTuitionFeeDto> getListDtoBySearch(@RequestBody SearchEducationProgramTutionFeeDto dto,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		Page<EducationProgramTuitionFeeDto> page = educationProgramTuitionFeeService.getListDtoBySearch(dto, pageIndex,
				pageSize);
		return page;
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT" ,"ROLE_FINANCIAL_MANAGERMENT" })
	public ResponseEntity<EducationProgramTuitionFeeDto> getFee(@PathVariable Long id) {
		EducationProgramTuitionFeeDto respond = educationProgramTuitionFeeService.getFee(id);
		if (respond != null) {
			return new ResponseEntity<EducationProgramTuitionFeeDto>(respond, HttpStatus.OK);
		}
		// A null from the service gives 400 with an empty body, so a missing id and any other null
		// result share one status.
		return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
	}

	@RequestMapping(method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public ResponseEntity<EducationProgramTuitionFeeDto> save(@RequestBody EducationProgramTuitionFeeDto dto) {
		// The request DTO is replaced by whatever the service returns; when that is null, the 400
		// response carries a null body.
		dto = educationProgramTuitionFeeService.saveFee(dto);
		if (dto != null) {
			return new ResponseEntity<EducationProgramTuitionFeeDto>(dto, HttpStatus.OK);
		}
		return new ResponseEntity<EducationProgramTuitionFeeDto>(dto, HttpStatus.BAD_REQUEST);
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.PUT)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public ResponseEntity<EducationProgramTuitionFeeDto> update(@RequestBody EducationProgramTuitionFeeDto dto,
			@PathVariable Long id) {
		// The path id goes to the service as its own argument; the controller does not write it
		// into the body DTO, which is passed through untouched.
		dto = educationProgramTuitionFeeService.updateFee(dto, id);
		if (dto != null) {
			return new ResponseEntity<EducationProgramTuitionFeeDto>(dto, HttpStatus.OK);
		}
		return new ResponseEntity<EducationProgramTuitionFeeDto>(dto, HttpStatus.BAD_REQUEST);
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public ResponseEntity<EducationProgramTuitionFeeDto> delete(@PathVariable Long id) {
		// The DTO returned by deleteFee is echoed with 200; a null result gives 400 with no body.
		EducationProgramTuitionFeeDto fee = educationProgramTuitionFeeService.deleteFee(id);
		if (fee != null) {
			return new ResponseEntity<EducationProgramTuitionFeeDto>(fee, HttpStatus.OK);
		}
		return new ResponseEntity<EducationProgramTuitionFeeDto>(fee, HttpStatus.BAD_REQUEST);
	}
	/**
	 * The mapping has no leading slash; Spring joins it to the class prefix as
	 * /api/educationprogramtuitionfee/findByStudent/.... All four ids are required segments. The
	 * DTO is returned directly, so a null result is sent as an empty 200 rather than mapped to
	 * 400.
	 */
	@RequestMapping(value = "findByStudent/{studentId}/{semesterId}/{subjectId}/{periodId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public EducationProgramTuitionFeeDto findByStudent(@PathVariable Long studentId,
			@PathVariable Long semesterId,@PathVariable Long subjectId,@PathVariable Long periodId) {
		return educationProgramTuitionFeeService.findByStudent(studentId,semesterId,subjectId,periodId);
	}
	/**
	 * The four path ids are forwarded in path order (fromSemesterId, fromRegisterPeriodId,
	 * toSemesterId, toRegisterPeriodId), so the path and the argument order must stay aligned. The
	 * single returned DTO is the body as is.
	 */
	@RequestMapping(value = "coppyEducationProgramTuitionFee/{fromSemesterId}/{fromRegisterPeriodId}/{toSemesterId}/{toRegisterPeriodId}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public EducationProgramTuitionFeeDto coppyStudent(@PathVariable Long fromSemesterId,
			@PathVariable Long fromRegisterPeriodId,@PathVariable Long toSemesterId,@PathVariable Long toRegisterPeriodId) {
		return educationProgramTuitionFeeService.coppyEducationProgramTuitionFee(fromSemesterId, fromRegisterPeriodId, toSemesterId, toRegisterPeriodId);
	}
	
	
	
}
