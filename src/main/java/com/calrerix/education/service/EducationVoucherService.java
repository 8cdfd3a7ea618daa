/*
 * Service contract for education vouchers, used for tuition and admission fee collection and
 * payment. Callers create, update, remove and page vouchers, and apply payments to lists of
 * ReceivePayAbleDto that return a Double amount. Vouchers can also be imported from bank data,
 * given generated codes and number books, and summarised in reports by date, class, fee item or
 * course year. Many queries come in pairs, one taking loose id filters and one taking a search or
 * report DTO, and paged variants sit alongside list variants.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.ReportEducationVoucherDto;
import com.calrerix.education.dto.ReportExcelDto;
import com.calrerix.education.dto.TuitionFeeDto.AdmissionFeeSummaryDto;
import com.calrerix.education.dto.TuitionFeeDto.CollectGeneralAdmissionFeeDto;
import com.calrerix.education.dto.TuitionFeeDto.ImportTuitionFeeResultDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.TuitionFeeDto.TotalAdmissionFeeDto;
import com.calrerix.education.dto.functiondto.SearchParamEducationVoucherDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportByDateResultDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportSearchDto;
import com.calrerix.education.dto.view.SearchEducationVoucherDto;
import com.calrerix.education.dto.view.ViewEducationVoucherDto;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;

public interface EducationVoucherService extends GenericService<EducationVoucher, Long> {
	
	EducationVoucherDto getEducationVoucher(Long id);
	
	/**
	 * The id types are mixed: studentId and educationId are Long, while schoolYearId is Integer.
	 */
	EducationVoucherDto findByStudent(Long studentId,  Long educationId, Integer schoolYearId);
	
	EducationVoucherDto getAdmissionFeeStudent( Long studentId, Integer schoolYear);
	
	Page<EducationVoucherDto> getListEducationVoucher(int pageIndex, int pageSize);

	public EducationVoucherDto createEducationVoucher(EducationVoucherDto dtoVoucher);
	
	public EducationVoucherDto updateEducationVoucher(EducationVoucherDto dtoVoucher, Long id);
	
	public EducationVoucherDto removeEducationVoucher(Long id);
	
	public Page<EducationVoucherDto> getEducationVoucherByType(int pageIndex, int pageSize, int number);
	
	/**
	 * The int type comes first and the optional Long filters follow; findByAll,
	 * sumTotalReceverAmount and report take the same filter list without paging.
	 */
	public Page<EducationVoucherDto> findByPageAll(int type, Long courseYearId, Long specialityId,
			Long enrollmentClassId, Long studentId, int pageIndex, int pageSize);
	
	public List<EducationVoucherDto> findByAll(int type, Long courseYearId, Long specialityId,
			Long enrollmentClassId, Long studentId);
	
	public Double sumTotalReceverAmount(int type, Long courseYearId, Long specialityId, Long enrollmentClassId, Long studentId);
	
	public ReportEducationVoucherDto report(int type, Long courseYearId, Long specialityId, Long enrollmentClassId, Long studentId);
	
	/**
	 * findByListStudentNotEducation has four overloads. Two take school year, speciality,
	 * education and student ids, one with paging and one without. A third takes
	 * SearchParamEducationVoucherDto with paging, and the fourth takes course year, speciality,
	 * class and student ids plus a receipt id list.
	 */
	public List<EducationVoucherDto> findByListStudentNotEducation(Long schoolYear, Long specialityId, Long educationId, Long studentId, int pageIndex, int pageSize);
	
	public List<EducationVoucherDto> findByListStudentNotEducation(Long schoolYear, Long specialityId, Long educationId, Long studentId);
	
	public Double totalReceverAmountNotEducationVoucher(Long schoolYear, Long specialityId, Long educationId, Long studentId);
	
	public Page<EducationVoucherDto> findByPageMissingAdmissionFee(int type, Long courseYearId, Long specialityId,
			Long classId, Long studentId, int pageIndex, int pageSize);
	
	public Page<EducationVoucherDto> findByPageExcessAdmissionFee(int type, Long courseYearId, Long specialityId,
			Long classId, Long studentId, int pageIndex, int pageSize);
	
	public List<AdmissionFeeSummaryDto> reportAdmissionFeeSummaryDto(Date fromDate, Date ToDate, String keyword, Long courseYearId);
	
	public EducationVoucherDto payTuitionFee(Long id, Double amount);
	
	public List<EducationVoucherDto> createEducationVoucherFromDto(List<EducationVoucherDto> dtoVoucher, Long par, boolean coin);
	
	public Page<ViewEducationVoucherDto> getListViewEducationVoucher(SearchEducationVoucherDto searchDto, int pageIndex, int pageSize);
	
	/**
	 * The payment methods that start from a sum (MoneyRemaining or MoneyPay) take a list of
	 * ReceivePayAbleDto and return a Double, and so do the transfer methods below.
	 */
	public Double submitListVoucherReceiveaPayAble(Double MoneyRemaining, List<ReceivePayAbleDto> listDto, Integer type);
	
	public Double payListVoucher(Double MoneyPay, List<ReceivePayAbleDto> listDto);
	
	/**
	 * Single-item variant that also returns a Double.
	 */
	public Double payOnlineVoucherReceiveAble(ReceivePayAbleDto dto);
	
	public List<EducationVoucherDto> find(TuitionFeeReportSearchDto searchDto);
	
	public List<EducationVoucherDetailDto> findVoucherDetail(TuitionFeeReportSearchDto searchDto);
	
	public TuitionFeeReportByDateResultDto getReportByDate(TuitionFeeReportSearchDto searchDto, boolean isPaidFee);
	
	public Double transferScholarshipToTution(Double MoneyRemaining, List<ReceivePayAbleDto> listDto, Integer type);
	
	public Double transferPayListVoucher(Double MoneyPay, List<ReceivePayAbleDto> list);
	
	public boolean updateCode(int year);
	/**
	 * The report methods come in pairs: one overload takes loose dates and filter values, the
	 * other a single ReportExcelDto. getListReportAdmissionFeeSummaryByDto and
	 * reportTotalAdmissionFeeDto follow the same pattern.
	 */
	public List<CollectGeneralAdmissionFeeDto> reportCollectGeneralAdmissionFeeByDto(Date fromDate, Date toDate, String keywword, Long courseYearId, Long numberBook);
	public List<CollectGeneralAdmissionFeeDto> reportCollectGeneralAdmissionFeeByDto(ReportExcelDto searchDto);
	
	public List<AdmissionFeeSummaryDto> getListReportAdmissionFeeSummaryByDto(Date fromDate, Date ToDate, String status,
			Long courseYearId, List<FeeItem> feeItemDtos, Long numberBook);
	
	public List<AdmissionFeeSummaryDto> getListReportAdmissionFeeSummaryByDto(ReportExcelDto searchDto);
	
	/**
	 * The feeItem argument is typed as Object, so any value compiles here and its handling rests
	 * with the implementation.
	 */
	public List<TotalAdmissionFeeDto> reportTotalAdmissionFeeDtoAndGroupByClass(Date fromDate, Date ToDate, Object feeItem, Long courseYearId);
	
	public TotalAdmissionFeeDto reportTotalAdmissionFeeDto(Date fromDate, Date ToDate, String staput, Long courseYearId, Long specialityId);
	public TotalAdmissionFeeDto reportTotalAdmissionFeeDto(ReportExcelDto searchDto);
	public Page<EducationVoucherDto> findByPage(SearchParamEducationVoucherDto dto, int pageIndex, int pageSize);
	public List<EducationVoucherDto> findByListStudentNotEducation(SearchParamEducationVoucherDto dto, int pageIndex, int pageSize);
	public ReportEducationVoucherDto report(SearchParamEducationVoucherDto dto);
	
	public List<EducationVoucherDto> findByListStudentNotEducation(Long courseYearId, Long speciality, Long enrollmentClassId, Long studentId, List<Long> receiptIdList);
	
	public void forwardTemporaryFee(Long courseYearId, Long specialityId, Long enrollmentClassId, Long studentId, Long feeItemId);
	
	public EducationVoucherDto withdrawMoney(Long id, Integer statusPostedDate, String coreCode, Double amount);
	/**
	 * Unlike createEducationVoucher, this returns the entity rather than a DTO.
	 */
	public EducationVoucher collectMoneyFromStudent(EducationVoucherDto dtoVoucher);
	/**
	 * totalForward and type go along with the payable item, and the Double result matches the
	 * other payment methods.
	 */
	public Double payVoucher(ReceivePayAbleDto dto, Double totalForward, Integer type);
	/**
	 * Declares the checked ParseException, so callers must catch or rethrow it; the code parts
	 * come back as a String array.
	 */
	public String[] genVoucherCode(Integer schoolYear, Integer semsterFlag, Integer year, Date date, Integer numberMaxSequence, Long studentId) throws ParseException;
	/**
	 * Takes and returns an entity, so it works on the domain object rather than a DTO.
	 */
	public EducationVoucher setVoucherCodeAndNumberBook (EducationVoucher voucher);
	
	/**
	 * Takes an already-built list of voucher DTOs together with school year, faculty and
	 * speciality ids, and returns the outcome as ImportTuitionFeeResultDto.
	 */
	public ImportTuitionFeeResultDto importVoucherFromBank(List<EducationVoucherDto> result, Long schoolYearId, Long facultyId, Long specialityId);
	
	public List<EducationVoucherDto> convertToDto(List<EducationVoucher> list);
	/**
	 * Has no parameters and no result, so whatever it does happens only as a side effect of the
	 * call.
	 */
	public void setStudentInfoToVoucher();
	public Double sumAmountAfterBalanceVoucher (ReportInputParamDto dto);
	/**
	 * The three queries on TuitionFeeCalculateSearchDto each declare ParseException, which callers
	 * must handle.
	 */
	public List<EducationVoucherDto> getList(TuitionFeeCalculateSearchDto searchDto) throws ParseException ;
	public List<EducationVoucherDto> getListVoucherAll(TuitionFeeCalculateSearchDto searchDto) throws ParseException ;
	public List<EducationVoucherDto> getListByVoidedAndUpdate (TuitionFeeCalculateSearchDto searchDto) throws ParseException;
	public List<EducationVoucherDto> findByAll(SearchParamEducationVoucherDto dto);
}
