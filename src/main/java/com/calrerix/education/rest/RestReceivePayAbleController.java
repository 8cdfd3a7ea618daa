/*
 * Exposes the receivable/payable tuition endpoints under /api/receive_pay_able, each guarded by a
 * @Secured role list and nearly all handing their inputs straight to ReceivePayAbleService. Many
 * routes share one filter chain of semester, course year, department, speciality and enrollment
 * class ids, passed through unchanged to compute, list or persist per-semester tuition. The
 * controller keeps no request state beyond its two injected beans. Its own logic is limited to
 * choosing a repository query by the caller's roles, forcing fee-type fields on report inputs, and
 * turning a failed calculate-and-save into a 500 status.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentTuitionFeeDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.TuitionFeePerSemesterByProgramDetailDto;
import com.calrerix.education.dto.functiondto.ScholarshipReceiveReportByDateResultDto;
import com.calrerix.education.dto.functiondto.ScholarshipReceiveReportSearchDto;
import com.calrerix.education.dto.view.StudentReceivePayAbleDto;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/receive_pay_able")
public class RestReceivePayAbleController {
	/**
	 * Injected by Spring; every endpoint except getListChildDtoByParentId routes through this
	 * service.
	 */
	@Autowired
	ReceivePayAbleService receivePayAbleService;
	/**
	 * Used only by getListChildDtoByParentId, which queries child rows here directly instead of
	 * going through the service.
	 */
	@Autowired
	ReceivePayAbleRepository receivePayAbleRepository;
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/semester/{semesterId}" ,method = RequestMethod.GET)
	public StudentTuitionFeeDto calculateTuitionPerSemesterByEduProgram(@PathVariable("semesterId") Long semesterId){
		// Passes zero for the course year, department, speciality and enrollment class filters, so
		// GET /semester/7 reaches the service exactly as GET /semester/7/0/0/0/0 would through the
		// overload below.
		StudentTuitionFeeDto obj = receivePayAbleService.calculateTuitionPerSemesterByEduProgram(semesterId,0L, 0L,0L,0L);
		return obj;
	}
	/**
	 * Each path segment is bound as a Long, so a non-numeric segment fails Spring's conversion
	 * before this method runs.
	 */
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/semester/{semesterId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}",method = RequestMethod.GET)
	public StudentTuitionFeeDto calculateTuitionPerSemesterByEduProgram(@PathVariable("semesterId") Long semesterId,@PathVariable("courseYearId") Long courseYearId,@PathVariable("departmentId") Long departmentId, @PathVariable("specialityId") Long specialityId, @PathVariable("enrollmentClassId") Long enrollmentClassId){
		StudentTuitionFeeDto obj = receivePayAbleService.calculateTuitionPerSemesterByEduProgram(semesterId, courseYearId, departmentId, specialityId, enrollmentClassId);
		return obj;
	}
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/save_final_tuition_fee",method = RequestMethod.POST)
	public List<ReceivePayAbleDto> saveFinalTuitionFee(@RequestBody List<TuitionFeePerSemesterByProgramDetailDto> dtos){
		// Returns whatever list the service builds from the posted fee details; the controller
		// does no checking of its own on the input list.
		List<ReceivePayAbleDto> ret = receivePayAbleService.saveFinalTuitionFee(dtos);		
		return ret;
	}
	
	/**
	 * Student managers may search here even though they cannot read a single record through the
	 * {id} route below.
	 */
	@RequestMapping(path = "/searchReceivePayAbleDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT" })
	public ResponseEntity<Page<ReceivePayAbleDto>> searchReceivePayAbleDto(@RequestBody StudentSearchDto dto,
			@PathVariable int pageIndex, @PathVariable int pageSize) {

		Page<ReceivePayAbleDto> results = receivePayAbleService.searchReceivePayAbleDto(dto, pageIndex, pageSize);
		// Wraps the page in an explicit 200 response; most other methods return bodies directly
		// and rely on Spring's default status.
		return new ResponseEntity<Page<ReceivePayAbleDto>>(results, HttpStatus.OK);
	}
	
	@RequestMapping(path = "{id}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	public ReceivePayAbleDto getReceivePayAbleDtoById(@PathVariable Long id) {
		return receivePayAbleService.getReceivePayAbleDtoById(id);
	}

	/**
	 * Seven path segments keep this route apart from the five-id routes, which all start with a
	 * fixed word such as calculateAndSave or tutionFee.
	 */
	@RequestMapping(path = "/{semesterId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT" })
	public Page<StudentReceivePayAbleDto> getListStudentReceivePayable(@PathVariable Long semesterId,
			@PathVariable Long courseYearId , @PathVariable Long departmentId , @PathVariable Long specialityId
			,@PathVariable Long enrollmentClassId,@PathVariable int pageIndex,
			@PathVariable int pageSize) {
		return receivePayAbleService.getListStudentReceivePayable(semesterId, courseYearId, departmentId, specialityId,
				enrollmentClassId, pageIndex, pageSize);
	}

	@RequestMapping(path = "/calculateAndSave/{semesterId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	public ResponseEntity<?> calculateAndSaveTuitionPerSemesterByEduProgram(@PathVariable Long semesterId,
			@PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId) {
		// Any exception from the service, checked or unchecked, becomes an empty-bodied 500.
		// Neither branch returns a body, so the caller learns the outcome only from the status.
		try {
			receivePayAbleService.calculateAndSaveTuitionPerSemesterByEduProgram(semesterId, courseYearId, departmentId,
					specialityId, enrollmentClassId);
		} catch (Exception e) {
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}

		return new ResponseEntity<>(HttpStatus.OK);
	}
	
	@RequestMapping(path = "/tutionFee/{semesterId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	public int tuitionPerSemesterByEduProgram(@PathVariable Long semesterId,
			@PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId) {
		// The zero start value is always overwritten by the service call; the resulting int is
		// sent back as the response body.
		int numberTutionFee= 0;
		numberTutionFee = receivePayAbleService.tuitionPerSemesterByEduProgram(semesterId, courseYearId, departmentId, specialityId, enrollmentClassId);
		return numberTutionFee;
	}
	
	@RequestMapping(path = "updateStatus/{receivePayAbleId}/{status}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	public ReceivePayAbleDto updateStatus(@PathVariable Long receivePayAbleId,@PathVariable Integer status){
		// The status arrives as an Integer path value and is passed on as is; the controller
		// applies no range check.
		return receivePayAbleService.updateStatus(receivePayAbleId, status);
	}
	@RequestMapping(path = "getStudentTuitionFee/{receivePayAbleId}/{amount}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	public EducationVoucherDto getStudentTuitionFee(@PathVariable Long receivePayAbleId,@PathVariable double amount){
		// The amount is taken from the URL as a double, not from the body. The voucher entity the
		// service returns is converted to EducationVoucherDto before leaving the controller.
		EducationVoucher ret = receivePayAbleService.getStudentTuitionFee(receivePayAbleId, amount);
		return new EducationVoucherDto(ret);
	}
	@RequestMapping(path = "getListChildDtoByParentId/{receivePayAbleId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT" ,"ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
	public List<ReceivePayAbleDto> getListChildDtoByParentId(@PathVariable Long receivePayAbleId){
		// Stays null when the security context holds no authentication, so the response body is
		// then empty.
		List<ReceivePayAbleDto>  list = null;
		Authentication  authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			// The principal is cast to this application's User, whose roles decide which query
			// runs.
			User user = (User)authentication.getPrincipal();
			Boolean hasStudentRoleOrUserRoleOnly = UserUtil.userHasStudentRoleOrUserRoleOnly(user);
			// Callers whose roles are only student or user roles get just the children of the
			// parent that are tied to their own person id. Any other role sees every child of that
			// parent.
			if(hasStudentRoleOrUserRoleOnly) {
				list = receivePayAbleRepository.getListChildDtoByParentIdAndStudentId(receivePayAbleId,user.getPerson().getId());
			}else {
				list = receivePayAbleRepository.getListChildDtoByParentId(receivePayAbleId);
			}
		}
		return list;
	}
	
	@RequestMapping(path = "completeAll", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	public void completeAll(){
		// Runs the service's bulk completion with no parameters and returns nothing, so the client
		// sees only the status.
		receivePayAbleService.completeAll();
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/getReportByDate/{checkSublist}",method = RequestMethod.POST)
	public ScholarshipReceiveReportByDateResultDto getReportByDate(@RequestBody ScholarshipReceiveReportSearchDto dto,
			@PathVariable boolean checkSublist){
		// checkSublist comes from the path and is handed to the service together with the
		// unchanged search criteria.
		return receivePayAbleService.getReportByDate(dto,checkSublist);
	}
	
	@Secured({"ROLE_ADMIN"})
	@RequestMapping(value="/setStudentInfoToReceivePayAble" ,method = RequestMethod.GET)
	public void setStudentInfoToReceivePayAble(){
		// Restricted to ROLE_ADMIN alone; a maintenance action with no input and no response body.
		receivePayAbleService.setStudentInfoToReceivePayAble();
	}	

	@Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/getChangingCreditForRegister/page", method = RequestMethod.POST)
	public Page<ReceivePayAbleDto> getChangingCreditForRegister(@RequestBody ReportInputParamDto dto){
		// Overwrites any client-supplied type with the tuition-fee value, so this report only
		// covers tuition fees.
		dto.setType(EducationConstant.FeeType.TuitionFee.getValue());
		return receivePayAbleService.getChangingCreditForRegister(dto);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="sumAmountDebt" ,method = RequestMethod.POST)
	public Double sumTotalAmountEdbt(@RequestBody ReportInputParamDto dto) {
		// As in getChangingCreditForRegister, the fee type is forced, and so is the receive flag,
		// so a client cannot sum other fee types or the other receive state.
		dto.setType(EducationConstant.FeeType.TuitionFee.getValue());
		dto.setIsReceive(EducationConstant.IsReceive.Receive.getValue());
		// A typeReport equal to the in-term value selects the in-semester sum. A null value, for
		// example when the field is missing, or any other value falls through to the
		// whole-semester sum.
		if (dto.getTypeReport() != null && dto.getTypeReport().equals(EducationConstant.TypeReportReceive.inTerm.getValue())) {
			return receivePayAbleService.sumAmountDebtInSemester(dto);
		}else {
			return receivePayAbleService.sumTotalAmountDebtSemester(dto);
		}

	}
}
