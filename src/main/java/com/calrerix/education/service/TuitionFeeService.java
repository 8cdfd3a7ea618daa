/*
 * Declares the tuition fee contract over EducationVoucherDetail entities with Long ids, tying
 * together voucher details, ReceivePayAble records and EducationVoucher documents. Most payment
 * and withdrawal methods return EducationVoucher entities. The transfer methods return link
 * entities (VoucherDetailRecievePayAbleLink or VoucherDetailToVoucherDetailLink), or an int for
 * the bulk forms. Reports come paged as a Spring Data Page or unpaged as a List, both from a
 * ReportInputParamDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;
import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentSemesterScholarshipDto;
import com.calrerix.education.dto.TuitionFeeDto.ImportTuitionFeeResultDto;
import com.calrerix.education.dto.TuitionFeeDto.PayTuitionFeeDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.functiondto.ListViewSummarySemesterScholarshipDto;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;

public interface TuitionFeeService extends GenericService<EducationVoucherDetail, Long> {
	/**
	 * Takes the payment date as separate year, month and day ints rather than a Date, together
	 * with the voucher detail, receiver, student and cash actor ids.
	 */
	public EducationVoucher payMoney(double amount, Long voucherDetailId, Long receiveCashId, Long studentId, Long cashActorId, int yearInDate, int monthInDate, int dayInDate, String description);

	public VoucherDetailRecievePayAbleLink tranferMoney(EducationVoucherDetail educationVoucherDetail, ReceivePayAble receivePayAble);

	/**
	 * This is the only method here that takes a single dateInMonth int as its date. The DTO-based
	 * withdrawals carry their inputs inside PayTuitionFeeDto.
	 */
	public EducationVoucher withdrawalFromReceivePayAble(ReceivePayAble receivePayAble, double amount, int dateInMonth, Long personInChargeId, Long studentId, Long type);

	public EducationVoucher withdrawalAllMoney(PayTuitionFeeDto payTuitionFeeDto );

	public List<VoucherDetailRecievePayAbleLink> tranferMoneyMulti(Long voucherDetailId, Long receivePayAbleId, Long cashActorId);

	/**
	 * Returns an int rather than link entities, and filters by semester, organization,
	 * professional skill, program, status and type ids.
	 */
	public int tranferMoneyForAllCourseYear(Long semesterId, Long educationOrganizationId, Long professionalSkillId, Long educationProgramId, Long personInChargeId, Long statusId, Long typeId);

	public Page<ReceivePayAbleDto> getTuitionFeeReport(ReportInputParamDto reportInputParam);

	public EducationVoucher studentPayMoney(PayTuitionFeeDto payDto);

	public EducationVoucher deleteEducationVoucher(Long educationVoucherId);
	public List<ReceivePayAble> checkReceivePayAbleAfterDeleteVoucher(Long educationVoucherId);
	public EducationVoucher editEducationVoucher(EducationVoucherDto educationVoucherDto);

	public List<ReceivePayAbleDto> getTuitionFeeReportNoPaging(ReportInputParamDto dto);

	public ImportTuitionFeeResultDto<String, EducationVoucherDto> deleteAllVoucherByBankImportCode(String bankImportCode);
	public List<StudentDto> checkStudentTuitionFee(StudentSearchDto dto);

	public EducationVoucherDto transerScholarshipToPayMoney(PayTuitionFeeDto payDto);
	
	EducationVoucher withdrawalByDto(PayTuitionFeeDto payDto);

	EducationVoucherDto transerToTutionFeeAllMoney(PayTuitionFeeDto payDto);

	List<EducationVoucher> withdrawal_pay_FromVoucher(PayTuitionFeeDto payDto);
	
	/**
	 * Takes a semester id and a fromdate–todate Date range and returns one summary. The
	 * StudentSearchDto variant below returns a list of summaries.
	 */
	public ListViewSummarySemesterScholarshipDto summarySemesterScholarshipByStudent(Long semesterId,Date fromdate,  Date todate);
	
    public List<ListViewSummarySemesterScholarshipDto> summarySemesterScholarshipBySearchDto(StudentSearchDto dto);

    /**
     * Overloads studentPayMoney with explicit arguments. Here semesterId is a primitive int,
     * yearInDate a Long and monthInDate an Integer that may be null, unlike the int date parts of
     * payMoney.
     */
    public EducationVoucher studentPayMoney(double amount, Long studentId, Long cashActorId, Long educationOrganizationId, int semesterId,  String description, Long yearInDate, Integer monthInDate);
    VoucherDetailToVoucherDetailLink tranferVoucherDetailToVoucherDetail(Long fromVoucherDetail, Long toVoucherDetail);
	/**
	 * Takes a source voucher id, a cash actor id and a list of StudentSemesterScholarshipDto, and
	 * returns an int rather than the links.
	 */
	int tranferMoneyForListStudent(Long fromVoucherId, Long cashActorId, List<StudentSemesterScholarshipDto> listDto);
	
	public Page<ReceivePayAbleDto> getTuitionFeeReportComplete(ReportInputParamDto reportInputParam);
	public List<ReceivePayAbleDto> getListTuitionFeeReportComplete(ReportInputParamDto reportInputParam);
	/**
	 * restoreCode is overloaded: a single id returns the EducationVoucher, while a list of ids
	 * returns an Integer. Both declare the checked ParseException, the only methods here that do,
	 * so callers must handle it.
	 */
	public EducationVoucher restoreCode(Long id) throws ParseException;
    public Integer restoreCode (List<Long> ids) throws ParseException;
}
