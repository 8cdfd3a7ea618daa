/*
 * Exposes tuition-fee operations of TuitionFeeService as REST endpoints under /api/tuitionfee.
 * These cover editing and deleting vouchers, payments and withdrawals, transfers between vouchers
 * and receivables, reports and code restoring. Each handler is guarded by an @Secured role list
 * and does little work itself: it reads path variables or a JSON body, calls one service method,
 * and returns the result either as is or wrapped in a DTO. Only two handlers use another bean
 * first, the receivable lookup for a withdrawal and the scholarship search for a list transfer, so
 * the service gets loaded data rather than raw ids.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;
import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentSemesterScholarshipDto;
import com.calrerix.education.dto.TuitionFeeDto.ImportTuitionFeeResultDto;
import com.calrerix.education.dto.TuitionFeeDto.PayTuitionFeeDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.functiondto.ListViewSummarySemesterScholarshipDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.StudentSemesterScholarshipService;
import com.calrerix.education.service.TuitionFeeService;
import com.calrerix.education.utils.EducationConstant;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/tuitionfee")
public class RestTuitionFeeController {
    
    /**
     * All handlers share these four injected beans; the repository and the scholarship service are
     * used only to load input before a TuitionFeeService call.
     */
    @Autowired
	private TuitionFeeService tuitionFeeService;
    @Autowired
	private EducationVoucherService educationVoucherService;
    @Autowired
    private ReceivePayAbleRepository receivePayAbleRepository;
    @Autowired
    private StudentSemesterScholarshipService studentSemesterScholarshipService;
    
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/editvoucher" ,method= RequestMethod.PUT)
    public EducationVoucherDto  editEducationVoucher(@RequestBody EducationVoucherDto dto){
    	// The service returns the voucher entity, which is converted to a DTO so the entity itself
    	// is not serialized.
    	EducationVoucher ret = tuitionFeeService.editEducationVoucher(dto);
        return new EducationVoucherDto(ret);
    }
    
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/{voucherId}" ,method= RequestMethod.DELETE)
    public EducationVoucherDto deleteEducationVoucher(@PathVariable Long voucherId){
    	// The voucher the service returns for that id is wrapped and sent back, so the client gets
    	// a result body even for a delete.
    	EducationVoucher ret = tuitionFeeService.deleteEducationVoucher(voucherId);
        return new EducationVoucherDto(ret);
    }
    
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="deleteByBankImportCode/{bankImportCode}/" ,method= RequestMethod.DELETE)
    public ImportTuitionFeeResultDto<String,EducationVoucherDto> deleteAllVoucherByBankImportCode(@PathVariable String bankImportCode) {
        // Unlike the single-voucher delete, no conversion happens here because the service already
        // builds the ImportTuitionFeeResultDto.
        return tuitionFeeService.deleteAllVoucherByBankImportCode(bankImportCode);
    }
    
    /**
     * This body-based payment also admits ROLE_EDUCATION_MANAGERMENT, which the path-based
     * overload below does not.
     */
    @Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/studentPayMoney" ,method= RequestMethod.POST)
    public EducationVoucherDto studentPayMoney(@RequestBody PayTuitionFeeDto payDto){
    	EducationVoucher ret = tuitionFeeService.studentPayMoney(payDto);
    	// A null voucher from the service gives a null return, so the response has no body instead
    	// of an empty DTO.
    	if(ret != null) {
    		return new EducationVoucherDto(ret);
    	}
    	return null;
    }
    
    /*RestTuitionFeeController : 
     * Tranfer money Multi student-MultiRegisterSubject(has Scholarship) so receivePayAble
     * */
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="tranferMoneyForAllCourseYear/{semesterId}/{periodId}/{trainingBaseId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}" ,method= RequestMethod.POST)
    public int tranferMoneyForAllCourseYear(@PathVariable Long semesterId,@PathVariable Long periodId,
                                        @PathVariable Long trainingBaseId,@PathVariable Long courseYearId,@PathVariable Long departmentId,
                                        @PathVariable Long specialityId,@PathVariable Long enrollmentClassId){
    	// The seven path ids go to the service in the same order, and the int it returns is the
    	// whole response body.
    	return tuitionFeeService.tranferMoneyForAllCourseYear(semesterId, periodId, trainingBaseId, courseYearId, departmentId, specialityId, enrollmentClassId);
    }
    
    
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="studentPayMoney/{amount}/{trainingBaseId}/{semesterId}/{registerPeriodId}/{payMethod}/{receivePayAbleId}" ,method= RequestMethod.POST)
    public EducationVoucherDto studentPayMoney(@PathVariable double amount,@PathVariable Long trainingBaseId,@PathVariable Long semesterId,
                                   @PathVariable Long registerPeriodId,@PathVariable int payMethod,
                                   @PathVariable Long receivePayAbleId){
    	// Only the path values reach the service; the empty string and null supplied for the two
    	// remaining arguments cannot be set by the caller. The amount is parsed from path text as
    	// a double, e.g. a segment of 1500000.5 gives 1500000.5.
    	EducationVoucher ret = tuitionFeeService.studentPayMoney(amount, trainingBaseId, semesterId, registerPeriodId, payMethod, "", receivePayAbleId, null);
    	return new EducationVoucherDto(ret);
    }
    
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="getTuitionFeeReport/" ,method= RequestMethod.POST)
    public Page<ReceivePayAbleDto> getTuitionFeeReport(@RequestBody ReportInputParamDto dto){
    	// The fee type is always overwritten, so any type the client sent is ignored and the
    	// report covers tuition fees only.
    	dto.setType(EducationConstant.FeeType.TuitionFee.getValue());
        // The null check keeps a missing typeReport from throwing; such a request falls to the
        // else branch like any value other than inTerm.
        if(dto.getTypeReport() != null && dto.getTypeReport().equals(EducationConstant.TypeReportReceive.inTerm.getValue())) {
        	return tuitionFeeService.getTuitionFeeReport(dto);
        }else {
        	// List Group by student
            dto.setGroupByItems(new ArrayList<>());
            dto.getGroupByItems().add("student");
            return tuitionFeeService.getTuitionFeeReportComplete(dto);	
        }
        
    }

    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="getTuitionFeeReportComplete/" ,method= RequestMethod.POST)
    public Page<ReceivePayAbleDto> getTuitionFeeReportComplete(@RequestBody ReportInputParamDto dto){
    	// Same fee-type override as in getTuitionFeeReport, but here the client's groupByItems are
    	// kept as sent.
    	dto.setType(EducationConstant.FeeType.TuitionFee.getValue());
        return tuitionFeeService.getTuitionFeeReportComplete(dto);
    }
    
    /*RestTuitionFeeController : 
     * Tranfer money Multi for one student, returns the number of links created
     * */
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="tranferMoneyForOneStudent/{semesterId}/{periodId}/{studentId}" ,method= RequestMethod.POST)
    public int tranferMoneyForOneStudent(@PathVariable Long semesterId,@PathVariable Long periodId,
    		@PathVariable Long studentId){
    	// The response is the number of links the service returns; a null and an empty list both
    	// give 0.
    	List<VoucherDetailRecievePayAbleLink> ret = tuitionFeeService.tranferMoneyMulti(semesterId, periodId, studentId);
    	if(ret != null) {
    		return ret.size();
    	}
    	return 0;
    }
    /*RestTuitionFeeController : 
     * withdrawal all money of student
     * */
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="withdrawalAllMoney" ,method= RequestMethod.POST)
    public EducationVoucherDto withdrawalAllMoney(@RequestBody PayTuitionFeeDto dto){
    	EducationVoucher ret = tuitionFeeService.withdrawalAllMoney(dto);
    	return new EducationVoucherDto(ret);
    }
    /*RestTuitionFeeController : 
     * withdrawal money by amount
     * */
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="withdrawalFromReceivePayAble/{amount}/{payMethod}/{trainingBaseId}/{semesterId}/{registerPeriodId}/{receivePayAbleId}" ,method= RequestMethod.POST)
    public EducationVoucherDto withdrawalFromReceivePayAble(@PathVariable double amount,@PathVariable int payMethod,
    		@PathVariable Long trainingBaseId,@PathVariable Long semesterId,@PathVariable Long registerPeriodId,
    		@PathVariable Long receivePayAbleId){
    	
    	// The receivable is loaded here so the service receives the entity; findOne yields null
    	// for an unknown id, and that null is passed on as is.
    	ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(receivePayAbleId);
    	EducationVoucher ret = tuitionFeeService.withdrawalFromReceivePayAble(receivePayAble,amount,payMethod,trainingBaseId,semesterId,registerPeriodId);
    	return new EducationVoucherDto(ret);
    	
    }
    /*RestTuitionFeeController : 
     * tranfer scholarship to money pay
     * */
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="transerScholarshipToPayMoney" ,method= RequestMethod.POST)
    public EducationVoucherDto transerScholarshipToPayMoney(@RequestBody PayTuitionFeeDto payDto){
    	// The service already returns a DTO, so the result is passed through without conversion.
    	EducationVoucherDto ret = tuitionFeeService.transerScholarshipToPayMoney(payDto);
    	return ret;
    }
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="transerToTutionFeeAllMoney" ,method= RequestMethod.POST)
    public EducationVoucherDto transerToTutionFeeAllMoney(@RequestBody PayTuitionFeeDto payDto){
    	EducationVoucherDto ret = tuitionFeeService.transerToTutionFeeAllMoney(payDto);
    	return ret;
    }
    
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="withdrawalPayFromVoucher" ,method= RequestMethod.POST)
    public List<EducationVoucherDto> withdrawalPayFromVoucher(@RequestBody PayTuitionFeeDto dto){
    	// The service returns a list of vouchers for one request, and the voucher service converts
    	// the whole list to DTOs in one call.
    	List<EducationVoucher> ret = tuitionFeeService.withdrawal_pay_FromVoucher(dto);
    	return educationVoucherService.convertToDto(ret);
    }
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="summarySemesterScholarshipReport" ,method= RequestMethod.POST)
    public List<ListViewSummarySemesterScholarshipDto> summarySemesterScholarshipBySearchDto(@RequestBody StudentSearchDto dto){
    	List<ListViewSummarySemesterScholarshipDto> ret = tuitionFeeService.summarySemesterScholarshipBySearchDto(dto);
    	return ret;
    }
    
    /**
     * RestTuitionFeeController : tranfer voucherDetail To voucherdetail
     * */
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="tranferVoucherDetailToVoucherDetail/{fromId}/{toId}" ,method= RequestMethod.POST)
    public VoucherDetailToVoucherDetailLink tranferVoucherDetailToVoucherDetail(@PathVariable Long fromId,@PathVariable Long toId){
    	// The link entity is returned directly, not mapped to a DTO, so the response mirrors its
    	// serialized fields.
    	return tuitionFeeService.tranferVoucherDetailToVoucherDetail(fromId, toId);
    }
    
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="tranferMoneyForListStudent/{semesterId}/{periodId}" ,method= RequestMethod.POST)
    public int tranferMoneyForListStudent(@PathVariable Long semesterId,@PathVariable Long periodId,@RequestBody SearchStudentDto searchDto){
    	// The search runs first and uses only the body; semesterId and periodId from the path are
    	// not applied to it and go to the service together with the resulting list.
    	List<StudentSemesterScholarshipDto> list = studentSemesterScholarshipService.getListBySearch(searchDto);
    	int ret = tuitionFeeService.tranferMoneyForListStudent(semesterId, periodId, list);
    	return ret;
    }
    
    //function RestoreCode
    @Secured({"ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value="/restoreCode" ,method= RequestMethod.POST)
    public Integer numberRestorerCode(@RequestBody List<Long> dtos) throws ParseException {
        // Takes a JSON array of ids; a ParseException from the service is not caught here and
        // propagates to Spring's error handling.
        return tuitionFeeService.restoreCode(dtos);
    }
    
}
