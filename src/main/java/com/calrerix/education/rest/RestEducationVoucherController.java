/*
 * Exposes voucher operations under /api/educationvoucher as REST endpoints, and each one hands its
 * path values and request body to EducationVoucherService and returns whatever the service gives
 * back. This covers paging, filtering by type and cohort ids, reports, payments, transfers and
 * withdrawals; only a few endpoints unpack a body or wrap a result first. The only fields are
 * injected collaborators, so the controller keeps no request state between calls. Every endpoint
 * admits ROLE_ADMIN and ROLE_FINANCIAL_MANAGERMENT through @Secured. Only the single-voucher
 * lookup also admits ROLE_STUDENT, and that lookup alone adds a per-student ownership check before
 * returning data.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.ReportEducationVoucherDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.TuitionFeeDto.TotalAdmissionFeeDto;
import com.calrerix.education.dto.functiondto.SearchParamEducationVoucherDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportByDateResultDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportSearchDto;
import com.calrerix.education.dto.view.SearchEducationVoucherDto;
import com.calrerix.education.dto.view.ViewEducationVoucherDto;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.text.ParseException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every method path below is resolved under the /api/educationvoucher prefix. GET
 * "/{pageIndex}/{pageSize}" and GET "/{educationVoucherId}" differ only by segment count, so
 * /api/educationvoucher/7 is a single-voucher lookup while /api/educationvoucher/0/20 is a page
 * request.
 */
@RestController
@RequestMapping({ "/api/educationvoucher" })
public class RestEducationVoucherController {
	@PersistenceContext
	private EntityManager manager;
	
	// All business logic, persistence and calculation sit behind this service; the controller only
	// adapts HTTP input to its method signatures.
	@Autowired
	private EducationVoucherService educationVoucherService;
	
	@RequestMapping(value="/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public Page<EducationVoucherDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// The page position is passed through untouched, so whether pageIndex starts at 0 or 1 is
		// decided by the service, not here.
		Page<EducationVoucherDto>page = educationVoucherService.getListEducationVoucher(pageIndex, pageSize);
		return page;
	}
	
	@RequestMapping(value="/list_view/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	public Page<ViewEducationVoucherDto> getListView(@RequestBody SearchEducationVoucherDto viewEducationVoucherDto,@PathVariable int pageIndex,@PathVariable int pageSize) {
		// The filter arrives as a JSON body on POST while the page position comes from the path.
		// The result is a page of view DTOs rather than EducationVoucherDto.
		Page<ViewEducationVoucherDto>page = educationVoucherService.getListViewEducationVoucher(viewEducationVoucherDto, pageIndex, pageSize);
		return page;
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT" })
	@RequestMapping(value = "/{educationVoucherId}", method = RequestMethod.GET)
	public EducationVoucherDto getEducationVoucher(@PathVariable("educationVoucherId") Long educationVoucherId) {
		// The voucher is loaded first so its student can be checked. Every early exit below
		// returns null, which Spring writes as an empty body rather than an error status.
		EducationVoucherDto ret = educationVoucherService.getEducationVoucher(educationVoucherId);
		// A missing voucher, or one with no student attached, gives null for every caller, admins
		// included, because the else branch returns before any role is considered.
		if (ret != null && ret.getStudent() != null) {
			Long studentId = ret.getStudent().getId();
			// only return the voucher if the current user may access this student's data
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			if (authentication != null) {
				// The principal is cast to the application's User. UserUtil then decides from that
				// user and the voucher's student id whether the student's data may be seen.
				User modifiedUser = (User) authentication.getPrincipal();				
				Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser,new Long(studentId));
				// On denial the result is null, the same as for a missing voucher, so a caller
				// cannot tell "forbidden" from "not found".
				if(!hasRegPermission){
					return null;
				}
			}
		} else {
			return null;
		}
		return ret;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/student/{studentId}/{semesterId}/{type}", method = RequestMethod.GET)
	public EducationVoucherDto getEducationVoucherByStudent(@PathVariable("studentId") Long studentId,@PathVariable("semesterId") Long semesterId,@PathVariable("type") Integer type) {
		// Voucher lookup keyed by student, semester and an integer type code; the code's meaning
		// and the result when nothing matches are left to the service.
		return educationVoucherService.findByStudent(studentId,semesterId,type);
	}

    @Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
    @RequestMapping(value = "/admissionFeeStudent/{studentId}/{type}", method = RequestMethod.GET)
    public EducationVoucherDto getAdmissionFeeStudent(@PathVariable("studentId") Long studentId,@PathVariable("type") Integer type) {
        // Same shape as the lookup above but without a semester, so only student and type code
        // narrow the admission-fee voucher.
        return educationVoucherService.getAdmissionFeeStudent(studentId,type);
    }

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public EducationVoucherDto createEducationVoucher(@RequestBody EducationVoucherDto educationVoucher) {
		// The body is handed to the service as-is; the returned DTO, not the request body, is what
		// the client receives.
		return educationVoucherService.createEducationVoucher(educationVoucher);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/{educationVoucherId}", method = RequestMethod.PUT)
	public EducationVoucherDto updateEducationVoucher(@RequestBody EducationVoucherDto educationVoucher, @PathVariable("educationVoucherId") Long educationVoucherId) {
		// Both the body and the path id reach the service, so which id wins when they differ is
		// decided there.
		return educationVoucherService.updateEducationVoucher(educationVoucher, educationVoucherId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/isVoided/{educationVoucherId}", method = RequestMethod.DELETE)
	// thu hoi phieu
	public EducationVoucherDto removeEducationVoucher(@PathVariable("educationVoucherId") Long educationVoucherId) {
		// Unlike the detail controller's delete, this returns the DTO the service produces after
		// removal instead of nothing.
		EducationVoucherDto educationVoucher = educationVoucherService.removeEducationVoucher(educationVoucherId);
		return educationVoucher;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/getListByType/{type}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<EducationVoucherDto> findByType(@PathVariable int type, @PathVariable int pageIndex, @PathVariable int pageSize) {
		// Filters by the integer type code alone and returns one page of results.
		return educationVoucherService.getEducationVoucherByType(type, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/getPageByAll/{type}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<EducationVoucherDto> findByPageAll(@PathVariable int type,
												   @PathVariable Long courseYearId,
												   @PathVariable("departmentId") Long departmentId,
												   @PathVariable("specialityId") Long specialityId,
												   @PathVariable("enrollmentClassId") Long enrollmentClassId,
												   @PathVariable int pageIndex,@PathVariable int pageSize) {
		// The five filter ids are separate path segments, so a client must put a value in every
		// position; there is no way to leave a segment out of the URL.
		return educationVoucherService.findByPageAll(type, courseYearId, departmentId, specialityId, enrollmentClassId,pageIndex,
				pageSize);
	}

    @Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
    @RequestMapping(value = "/findByPageMissingAdmissionFee/{type}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<EducationVoucherDto> findByPageMissingAdmissionFee(@PathVariable int type,
                                                                   @PathVariable Long courseYearId,
                                                                   @PathVariable("departmentId") Long departmentId,
                                                                   @PathVariable("specialityId") Long specialityId,
                                                                   @PathVariable("enrollmentClassId") Long enrollmentClassId,
                                                                   @PathVariable int pageIndex,@PathVariable int pageSize) {
        // Same parameter list as getPageByAll; only the service method differs, selecting vouchers
        // whose admission fee is short.
        return educationVoucherService.findByPageMissingAdmissionFee(type, courseYearId, departmentId, specialityId, enrollmentClassId,pageIndex,
            pageSize);
    }
    @Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
    @RequestMapping(value = "/findByPageExcessAdmissionFee/{type}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<EducationVoucherDto> findByPageExcessAdmissionFee(@PathVariable int type,
                                                                   @PathVariable Long courseYearId,
                                                                   @PathVariable("departmentId") Long departmentId,
                                                                   @PathVariable("specialityId") Long specialityId,
                                                                   @PathVariable("enrollmentClassId") Long enrollmentClassId,
                                                                   @PathVariable int pageIndex,@PathVariable int pageSize) {
        // Mirror of the missing-fee search above, calling the service's excess-admission-fee query
        // with identical filters and paging.
        return educationVoucherService.findByPageExcessAdmissionFee(type, courseYearId, departmentId, specialityId, enrollmentClassId,pageIndex,
            pageSize);
    }

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/getListByAll/{type}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.GET)
	public List<EducationVoucherDto> findByAll(@PathVariable int type,
											   @PathVariable Long courseYearId,
											   @PathVariable("departmentId") Long departmentId,
											   @PathVariable("specialityId") Long specialityId,
											   @PathVariable("enrollmentClassId") Long enrollmentClassId) {
		// Unpaged counterpart of findByPageAll, returning the full matching list in one response.
		return educationVoucherService.findByAll(type, courseYearId, departmentId, specialityId, enrollmentClassId);
	};

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/sumTotalReceverAmount/{type}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.GET)
	public Double sumTotalReceverAmount(@PathVariable int type,
										@PathVariable Long courseYearId,
										@PathVariable("departmentId") Long departmentId,
										@PathVariable("specialityId") Long specialityId,
										@PathVariable("enrollmentClassId") Long enrollmentClassId) {
		// Aggregates the received amount over the same five filters and returns it as a Double
		// straight from the service.
		return educationVoucherService.sumTotalReceverAmount(type, courseYearId, departmentId, specialityId,enrollmentClassId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/report/{type}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}", method = RequestMethod.GET)
	public ReportEducationVoucherDto report(@PathVariable int type,
											@PathVariable Long courseYearId,
											@PathVariable("departmentId") Long departmentId,
											@PathVariable("specialityId") Long specialityId,
											@PathVariable("enrollmentClassId") Long enrollmentClassId) {
		// Path-based version of the report; an overload further down takes the same kind of query
		// as a SearchParamEducationVoucherDto body on POST /report.
		return educationVoucherService.report(type, courseYearId, departmentId, specialityId,enrollmentClassId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/reportStudentNotEducationVoucher/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public List<EducationVoucherDto> reportStudentNotEducationVoucher(@PathVariable Long courseYearId,
																	  @PathVariable("departmentId") Long departmentId,
																	  @PathVariable("specialityId") Long specialityId,
																	  @PathVariable("enrollmentClassId") Long enrollmentClassId,
																	  @PathVariable int pageIndex,@PathVariable int pageSize) {
		// Path-based listing; the POST overload below calls the same service method name with a
		// body DTO instead of separate ids.
		return educationVoucherService.findByListStudentNotEducation(courseYearId, departmentId, specialityId,enrollmentClassId,pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/reportTotalAdmissionFeeDto", method = RequestMethod.POST)
	// bao cao theo ngay, khoa
	public TotalAdmissionFeeDto reportTotalAdmissionFeeDto(@RequestBody ReportInputParamDto reportInputParamDto){
		// Only fromDate, toDate, userCreate and courseYear are read from the body, and the
		// service's last argument is always passed as null from this endpoint.
		return educationVoucherService.reportTotalAdmissionFeeDto(reportInputParamDto.getFromDate(),reportInputParamDto.getToDate(),
				reportInputParamDto.getUserCreate(),reportInputParamDto.getCourseYear(),null);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/payTuitionFee/{receivePayAbleId}/{totalAmount}", method = RequestMethod.GET)
	public EducationVoucherDto payTuitionFee(@PathVariable Long receivePayAbleId,@PathVariable Double totalAmount) {
		// Pays against one receivable identified in the path, with the amount also taken from the
		// path as a Double, for example /payTuitionFee/12/500000.0.
		return educationVoucherService.payTuitionFee(receivePayAbleId,totalAmount);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/submitListVoucherReceiveaPayAble/{totalAmount}/{payMethod}", method = RequestMethod.POST)
	public Double submitListVoucherReceiveaPayAble(@PathVariable Double totalAmount,@PathVariable Integer payMethod,@RequestBody List<ReceivePayAbleDto> list) {
		// The total and pay-method code come from the path and the receivables from the JSON body;
		// the service returns a single Double for the whole list.
		return educationVoucherService.submitListVoucherReceiveaPayAble(totalAmount,list, payMethod);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/payListVoucher/{totalAmount}", method = RequestMethod.POST)
	public Double payListVoucher(@PathVariable Double totalAmount,@RequestBody List<ReceivePayAbleDto> list) {
		// Same inputs as submitListVoucherReceiveaPayAble minus the pay-method code, routed to a
		// different service method.
		return educationVoucherService.payListVoucher(totalAmount,list);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/findVoucherDetail", method = RequestMethod.POST)
	public List<EducationVoucherDetailDto> findVoucherDetail(@RequestBody TuitionFeeReportSearchDto dto) {
		// Accepts the report search body and returns voucher detail rows rather than whole
		// vouchers.
		return educationVoucherService.findVoucherDetail(dto);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/find", method = RequestMethod.POST)
	public List<EducationVoucherDto> find(@RequestBody TuitionFeeReportSearchDto dto) {
		// Same search body as findVoucherDetail, but returns voucher-level DTOs.
		return educationVoucherService.find(dto);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/getReportByDate/{checkSublist}", method = RequestMethod.POST)
	public TuitionFeeReportByDateResultDto getReportByDate(@RequestBody TuitionFeeReportSearchDto dto,@PathVariable boolean checkSublist) {
		// checkSublist is converted by Spring from its path text, for example "true" or "false",
		// and forwarded with the search body.
		return educationVoucherService.getReportByDate(dto, checkSublist);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/transferScholarshipToTution/{totalAmount}/{payMethod}", method = RequestMethod.POST)
	public Double transferScholarshipToTution(@PathVariable Double totalAmount,@PathVariable Integer payMethod,@RequestBody List<ReceivePayAbleDto> list) {
		// Takes the same inputs as submitListVoucherReceiveaPayAble but routes them to the
		// scholarship-to-tuition transfer.
		return educationVoucherService.transferScholarshipToTution(totalAmount,list,payMethod);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/transferPayListVoucher/{totalAmount}", method = RequestMethod.POST)
	public Double transferPayListVoucher(@PathVariable Double totalAmount,@RequestBody List<ReceivePayAbleDto> list) {
		// Transfer counterpart of payListVoucher, taking a total and a receivable list with no
		// pay-method code.
		return educationVoucherService.transferPayListVoucher(totalAmount,list);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/updateCode/{year}", method = RequestMethod.GET)
	public boolean updateCode(@PathVariable int year){
		// Triggers the service's code update for the given year and returns its boolean outcome
		// directly.
		return educationVoucherService.updateCode(year);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/getPageByAll/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<EducationVoucherDto> findByPage(@PathVariable int pageIndex,@PathVariable int pageSize,@RequestBody SearchParamEducationVoucherDto dto) {
		// Shares the "/getPageByAll" prefix with the GET variant, but it is POST with only two
		// path segments, so the mappings do not collide; here all filters come from the body.
		return educationVoucherService.findByPage(dto, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/reportStudentNotEducationVoucher/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public List<EducationVoucherDto> reportStudentNotEducationVoucher(@PathVariable int pageIndex,@PathVariable int pageSize,@RequestBody SearchParamEducationVoucherDto dto) {
		// Body-based overload of the earlier path version; Java picks the service overload from
		// the argument types.
		return educationVoucherService.findByListStudentNotEducation(dto, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/report", method = RequestMethod.POST)
	public ReportEducationVoucherDto report(@RequestBody SearchParamEducationVoucherDto dto) {
		// Body-based overload of report; the GET version stays reachable because the two differ by
		// HTTP method and path length.
		return educationVoucherService.report(dto);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/forwardTemporaryFee/{tempFeeItemId}/{desFeeItemId}/{semesterId}/{periodId}/{studentId}", method = RequestMethod.POST)
	public void forwardTemporaryFee(@PathVariable Long tempFeeItemId, @PathVariable Long desFeeItemId,
									@PathVariable Long semesterId, @PathVariable Long periodId, @PathVariable Long studentId) {
		// Returns void, so a successful call yields an empty response body.
		educationVoucherService.forwardTemporaryFee(tempFeeItemId, desFeeItemId, semesterId, periodId, studentId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/withdrawMoney/{amount}", method = RequestMethod.POST)
	public EducationVoucherDto withdrawMoney(@RequestBody EducationVoucherDto dto, @PathVariable Double amount) {
		// Only id, paymentMethod and note are read from the body; any other fields are ignored,
		// and the amount comes from the path.
		return educationVoucherService.withdrawMoney(dto.getId(), dto.getPaymentMethod(), dto.getNote(), amount);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/collectMoneyFromStudent", method = RequestMethod.POST)
	public EducationVoucherDto collectMoneyFromStudent(EducationVoucherDto dto) {
		EducationVoucher ret = educationVoucherService.collectMoneyFromStudent(dto);
		// The service returns an entity, so it is wrapped in a new DTO here before being
		// serialized.
		return new EducationVoucherDto(ret);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/payVoucher/{totalAmount}/{payMethod}", method = RequestMethod.POST)
	public Double payVoucher(@RequestBody ReceivePayAbleDto dto, @PathVariable Double totalAmount,@PathVariable Integer payMethod) {
		// Single-receivable form of the list payments: one ReceivePayAbleDto body plus total and
		// pay-method code in the path.
		return educationVoucherService.payVoucher(dto, totalAmount, payMethod);
	}

    @Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
    @RequestMapping(value = "/setStudentInfoToVoucher", method = RequestMethod.POST)
    public void setStudentInfoToVoucher() {
        // Takes no input and returns nothing; the service call acts on whatever data it selects
        // itself.
        educationVoucherService.setStudentInfoToVoucher();
    }

    @Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
    @RequestMapping(value = "/searchDiary", method = RequestMethod.POST)
    public List<EducationVoucherDto> getList(@RequestBody TuitionFeeCalculateSearchDto searchDto) throws ParseException {
        // Overloads the paged getList by name only. A ParseException thrown while the service
        // reads the search criteria propagates out of the handler.
        return educationVoucherService.getListVoucherAll(searchDto);
    }
    @Secured({ "ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT" })
    @RequestMapping(value = "/searchDiary/voidedAndUpdate", method = RequestMethod.POST)
    public List<EducationVoucherDto> getListVoidedAndUpdate(@RequestBody TuitionFeeCalculateSearchDto searchDto) throws ParseException {
        // Same search body as searchDiary but routed to the service query for voided and updated
        // vouchers.
        return educationVoucherService.getListByVoidedAndUpdate(searchDto);
    }

}
