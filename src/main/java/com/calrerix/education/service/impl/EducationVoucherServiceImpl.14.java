package com.calrerix.education.service.impl;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.ReportExcelDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.TuitionFeeDto.TotalAdmissionFeeDto;
import com.calrerix.education.dto.functiondto.SearchParamEducationVoucherDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EduDateTimeUtil;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Voucher service. Every query below is limited to the training bases of the logged-in user. When
 * that user has none, the query methods return null rather than an empty list.
 */
@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {
	@Autowired
	private EducationVoucherRepository educationVoucherRepository;
	@Autowired
	private FeeItemRepository feeItemRepository;
	@Autowired
    EntityManager manager;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	@Override
	public void setStudentInfoToVoucher() {
		// Every voucher is loaded and saved, including those that need no change.
		List<EducationVoucher> listVouchers = educationVoucherRepository.findAll();
		for(EducationVoucher educationVoucher : listVouchers) {
			// Only empty fields are filled, from the student's enrollment class. Values already on
			// the voucher are never overwritten.
			if(educationVoucher.getStudent()!= null && educationVoucher.getStudent().getEnrollmentClass() != null) {
				if(educationVoucher.getCourseYear() == null && educationVoucher.getStudent().getEnrollmentClass().getCourseyear() != null) {
					educationVoucher.setCourseYear(educationVoucher.getStudent().getEnrollmentClass().getCourseyear());
				}
				if(educationVoucher.getDepartment() == null && educationVoucher.getStudent().getEnrollmentClass().getDepartment() != null) {
					educationVoucher.setDepartment(educationVoucher.getStudent().getEnrollmentClass().getDepartment());
				}
				if(educationVoucher.getSpeciality() == null && educationVoucher.getStudent().getEnrollmentClass().getSpeciality() != null) {
					educationVoucher.setSpeciality(educationVoucher.getStudent().getEnrollmentClass().getSpeciality());
				}
				// The class is taken directly. The outer check guarantees it is not null here.
				if(educationVoucher.getEnrollmentClass() == null) {
					educationVoucher.setEnrollmentClass(educationVoucher.getStudent().getEnrollmentClass());
				}
			}
		}
		educationVoucherRepository.save(listVouchers);
	}

	@Override
	public Double sumAmountAfterBalanceVoucher(ReportInputParamDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// Each detail adds receivedAmount multiplied by isReceive. For example, 500 with
			// isReceive 1 adds 500, and 500 with isReceive 0 adds nothing. SUM over no matching
			// rows gives null, so callers can get null even when the user has training bases.
			String countClause = "SELECT sum(r.receivedAmount* r.isReceive) FROM EducationVoucherDetail r WHERE (1=1) ";
			String whereClause = "";
			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				whereClause += " AND r.educationVoucher.semester.id=:semesterId ";
			}
			if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
				whereClause += " AND r.educationVoucher.period.id=:periodId ";
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				whereClause += " AND r.educationVoucher.trainingBase.id=:trainingBaseId ";
			}
			// This IN clause is always present. An empty list would make the IN clause invalid,
			// and the size check above returns early to avoid that.
			whereClause += " and r.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
				whereClause += " AND r.educationVoucher.courseYear.id=:courseYearId ";
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " AND r.educationVoucher.department.id=:departmentId ";
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " AND r.educationVoucher.speciality.id=:specialityId ";
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " AND r.educationVoucher.enrollmentClass.id=:enrollmentClassId ";
			}
			if (dto.getStatus() != null) {
				whereClause += " AND r.educationVoucher.status =:status ";
			}
			if (dto.getType() != null) {
				whereClause += " AND r.educationVoucher.type=:type ";
			}
			if (dto.getStudentStatus() != null) {
				// The status filter also drops vouchers that have no student.
				whereClause += " AND r.educationVoucher.student is not null AND r.educationVoucher.student.status = :studentStatus";
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " AND r.educationVoucher.student.id=:studentId ";
			}
			if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
				whereClause += " AND ( lower(r.educationVoucher.student.displayName) like :textSearch OR lower(r.educationVoucher.student.studentCode) like :textSearch OR lower(r.educationVoucher.student.idNumber) like :textSearch OR lower(r.educationVoucher.student.phoneNumber) like :textSearch ) ";
			}
			countClause += whereClause;
			Query qCount = manager.createQuery(countClause);
			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				qCount.setParameter("semesterId", dto.getSemesterId());
			}
			if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
				qCount.setParameter("periodId", dto.getPeriodId());
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
				qCount.setParameter("courseYearId", dto.getCourseYear());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				qCount.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				qCount.setParameter("specialityId", dto.getSpecialityId());
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if (dto.getStatus() != null) {
				qCount.setParameter("status", dto.getStatus());
			}
			if (dto.getType() != null) {
				qCount.setParameter("type", dto.getType());
			}
			if (dto.getStudentStatus() != null) {
				qCount.setParameter("studentStatus", dto.getStudentStatus());
			}
			if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
				// The search text is lowercased and wrapped in % so it matches anywhere inside the
				// lower(...) columns. Trim is used only to decide whether to filter, so the text
				// is matched with its surrounding spaces.
				qCount.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				qCount.setParameter("studentId", dto.getStudentId());
			}

			// The cast assumes the provider returns a Double for SUM of these fields.
			Double numberResult = (Double) qCount.getSingleResult();
			return numberResult;
		}
		return null;
	}

	/**
	 * Returns DTOs built with the (ev, true) constructor, sorted by class code and then student
	 * name. Voided vouchers are included unless the voided flag asks for only voided ones.
	 */
	@Override
	public List<EducationVoucherDto> getList(TuitionFeeCalculateSearchDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String sql = "select new com.calrerix.education.dto.EducationVoucherDto(ev,true) from EducationVoucher ev where (1=1)  ";
			String whereClause = "";

			if (dto.getCourseYearId() != null) {
				whereClause += " AND ev.courseYear.id =:courseYearId ";
			}
			if (dto.getDepartmentId() != null) {
				whereClause += " AND ev.department.id =:departmentId ";
			}
			if (dto.getSpecialityId() != null) {
				whereClause += " AND ev.speciality.id =:specialtyId ";
			}
			if (dto.getEnrollmentClassId() != null) {
				whereClause += " AND ev.enrollmentClass.id =:enrollmentClassId ";
			}
			if(dto.getTrainingBaseId()!=null) {
				whereClause+=" AND ev.trainingBase.id =:trainingBaseId ";
			}
			whereClause+=" AND ev.trainingBase.id in (:lstTrainningBaseId) ";
			if (dto.getFromDate() != null) {
				whereClause += " AND ev.voucherDate >=:fromDate ";
			}
			if(dto.getToDate()!=null) {
				// This is a strict upper bound. It works because the value bound below is pushed
				// to the end of that day.
				whereClause+= " AND ev.voucherDate <:toDate ";
			}
			if(dto.getUsername()!=null && dto.getUsername().length()>0){
				whereClause+=" AND (ev.modifiedBy like  :username) ";
			}
			if(dto.getStudentNameCode()!=null && dto.getStudentNameCode().length()>0) {
				whereClause+=" AND (ev.student.studentCode like  :studentCode or ev.student.displayName like :studentCode) ";
			}
			if(dto.getVoided()!=null && dto.getVoided()){
				whereClause+=" AND ev.voided=true";
			}
			sql = sql+whereClause;
			sql+=" order by ev.student.enrollmentClass.classCode,ev.student.firstName,ev.student.lastName ";
			Query q = manager.createQuery(sql, EducationVoucherDto.class);
			if (dto.getCourseYearId() != null) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId()>0) {
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId()>0) {
				q.setParameter("specialtyId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId()>0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getTrainingBaseId()!=null && dto.getTrainingBaseId()>0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (dto.getFromDate() != null) {
				q.setParameter("fromDate", dto.getFromDate());
			}
			if(dto.getToDate()!=null){
				// This writes the end-of-day value back into the caller's dto, so a reused dto
				// keeps the shifted date.
				dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
				q.setParameter("toDate",dto.getToDate());
			}
			if(dto.getUsername()!=null && dto.getUsername().length()>0){
				// Both text filters are substring LIKE matches and are case-sensitive, unlike the
				// lowercased search in sumAmountAfterBalanceVoucher.
				q.setParameter("username","%"+dto.getUsername()+"%");
			}
			if(dto.getStudentNameCode()!=null && dto.getStudentNameCode().length()>0) {
				q.setParameter("studentCode","%"+dto.getStudentNameCode()+"%");
			}
			List<EducationVoucherDto> page = q.getResultList();
			return page;
		}
		return null;
	}

	@Override
	public List<EducationVoucherDto> getListByVoidedAndUpdate(TuitionFeeCalculateSearchDto searchDto)
			throws ParseException {
		// This changes the caller's searchDto, so getList returns only voided vouchers. The flag
		// stays set after the call.
		searchDto.setVoided(true);
		List<EducationVoucherDto> ret = new ArrayList<EducationVoucherDto>();
		List<EducationVoucherDto> list =this.getList(searchDto);
		// Xử lý phiếu đã bị xóa: đồng bộ xóa hoặc update
		if(list !=null && list.size()>0) {
			for (EducationVoucherDto ev : list) {
				// The lookup window is the calendar year of the voucher date. A voucher dated in
				// year Y is compared only with vouchers from the first through the last day of Y.
				Calendar cal = Calendar.getInstance();
				cal.setTime(ev.getVoucherDate());
				int year = cal.get(Calendar.YEAR);
				Date fromDate = DateUtils.getFirstDayOfYear(year);
				Date toDate = DateUtils.getLastDayOfYear(year);
				// Type, isReceive, student, training base, code and payment method together
				// identify the voucher. Student and training base must be non-null, or this line
				// throws.
				List<EducationVoucherDto> listDto =educationVoucherRepository.getListVoucherDto(ev.getType(),ev.getIsReceive(),ev.getStudent().getId(),ev.getTrainingBase().getId(),ev.getCode(),ev.getPaymentMethod(),fromDate,toDate);
				if(listDto !=null && listDto.size()>0){
					// Only the first match is reported as UPDATE, and any further matches are
					// ignored. The returned item is the match found, not the voided voucher.
					listDto.get(0).setAction("UPDATE");
					ret.add(listDto.get(0));
				}
				else{
					// No live counterpart in that year, so the voided voucher itself is reported
					// for deletion.
					ev.setAction("DELETE");
					ret.add(ev);
				}
			}
		}
		return ret;
    }

	/**
	 * Sorts every voucher from getList into a sync action. A voided voucher with a same-key
	 * counterpart in its year is skipped. A voided one without a counterpart becomes DELETE. A
	 * live one with a voided counterpart becomes UPDATE. Any other live one becomes INSERT.
	 */
	@Override
	public List<EducationVoucherDto> getListVoucherAll(TuitionFeeCalculateSearchDto searchDto) throws ParseException {
		List<EducationVoucherDto> ret = new ArrayList<EducationVoucherDto>();
		List<EducationVoucherDto> list =this.getList(searchDto);
		if(list !=null && list.size()>0) {
			for (EducationVoucherDto ev : list) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(ev.getVoucherDate());
				int year = cal.get(Calendar.YEAR);
				Date fromDate = DateUtils.getFirstDayOfYear(year);
				Date toDate = DateUtils.getLastDayOfYear(year);
				// A null voided flag counts as live.
				if(ev.getVoided() !=null && ev.getVoided()){
					Integer count =educationVoucherRepository.countVoucherDto(ev.getType(),ev.getIsReceive(),ev.getStudent().getId(),ev.getTrainingBase().getId(),ev.getCode(),ev.getPaymentMethod(),fromDate,toDate);
					if(count !=null && count>0){
						// Không thực hiện xử lý gì hết
					}
					else{
						ev.setAction("DELETE");
						ret.add(ev);
					}
				}
				else{
					Integer count =educationVoucherRepository.countVoucherDtoVoided(ev.getType(),ev.getIsReceive(),ev.getStudent().getId(),ev.getTrainingBase().getId(),ev.getCode(),ev.getPaymentMethod(),fromDate,toDate);
					if(count !=null && count>0){
						ev.setAction("UPDATE");
						ret.add(ev);
					}
					else{
						ev.setAction("INSERT");
						ret.add(ev);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Only non-voided vouchers are returned, ordered by department, speciality, class name and
	 * then student name. Ids of zero or below are treated as "no filter".
	 */
	@Override
	public List<EducationVoucherDto> findByAll(SearchParamEducationVoucherDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// The constructor arguments must keep this order to match the DTO constructor.
			String sql = "select new com.calrerix.education.dto.EducationVoucherDto(ev.id,ev.student, ev.semester, ev.voucherDate, ev.type, ev.totalReceivedAmount, ev.totalAmount, ev.paymentMethod) " +
					"from EducationVoucher ev where (ev.voided is null or ev.voided=false)  ";
			String whereClause = "";

			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " AND ev.courseYear.id =:courseYearId ";
			}
			if (dto.getDepartmentId() != null  && dto.getDepartmentId() > 0) {
				whereClause += " AND ev.department.id =:departmentId ";
			}
			if (dto.getSpecialityId() != null  && dto.getSpecialityId() > 0) {
				whereClause += " AND ev.speciality.id =:specialtyId ";
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " AND ev.enrollmentClass.id =:enrollmentClassId ";
			}
			if(dto.getTraningBaseId()!=null && dto.getTraningBaseId() > 0) {
				whereClause+=" AND ev.trainingBase.id =:trainingBaseId ";
			}
			whereClause+=" AND ev.trainingBase.id in (:lstTrainningBaseId) ";
			if (dto.getType() != null) {
				whereClause += " AND ev.type =:type ";
			}
			if (dto.getPaymentMethod() != null) {
				whereClause += " AND ev.paymentMethod =:paymentMethod ";
			}
			sql = sql+whereClause;
			sql+=" order by ev.student.enrollmentClass.department.name asc," +
					"ev.student.enrollmentClass.speciality.name asc, " +
					"ev.student.enrollmentClass.className asc, " +
					"ev.student.firstName asc, " +
					"ev.student.lastName asc ";
			Query q = manager.createQuery(sql, EducationVoucherDto.class);
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId()>0) {
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId()>0) {
				q.setParameter("specialtyId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId()>0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getTraningBaseId()!=null && dto.getTraningBaseId()>0) {
				q.setParameter("trainingBaseId", dto.getTraningBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (dto.getType() != null) {
				q.setParameter("type", dto.getType());
			}
			if (dto.getPaymentMethod() != null) {
				q.setParameter("paymentMethod", dto.getPaymentMethod());
			}
			List<EducationVoucherDto> page = q.getResultList();
			return page;
		}
		return null;
	}

	@Override
	public TotalAdmissionFeeDto reportTotalAdmissionFeeDto(ReportExcelDto reportExcelDto) {
		Date toDate = null;
		String userCreate = null;
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// The end date is moved to the end of its day, so the inclusive <= bound covers the
			// whole last day.
			toDate = EduDateTimeUtil.getEndOfDay(reportExcelDto.getToDate());
			TotalAdmissionFeeDto dto = new TotalAdmissionFeeDto();
			List<FeeItem> lstAllItem = feeItemRepository.findAll();
			// Only non-voided vouchers of type 0 are counted. Totals are grouped by fee item.
			// COUNT counts detail rows, not distinct students, so one student with two lines for
			// the same item counts twice.
			String sql = "SELECT new com.calrerix.education.dto.FeeItemDto(SUM(e.receivedAmount),COUNT(e.educationVoucher.student.id),e.feeItem.id) " +
					"FROM EducationVoucherDetail e  WHERE (e.educationVoucher.voided is null OR e.educationVoucher.voided = false) AND e.educationVoucher.type=0 ";
			if (reportExcelDto.getTrainingBaseId() != null && reportExcelDto.getTrainingBaseId() > 0) {
				sql += " AND e.educationVoucher.trainingBase.id=:trainningBaseId ";
			}
			sql += " AND e.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			// The date range applies only when both ends are given. With only one end, no date
			// filter is used.
			if (reportExcelDto.getFromDate() != null && toDate != null) {
				sql += " AND e.educationVoucher.voucherDate >=:fromDate AND e.educationVoucher.voucherDate <=:toDate ";
			}
			if (userCreate != null) {
				sql += " AND e.educationVoucher.createdBy =:userCreate ";
			}
			if (reportExcelDto.getCourseYearId() != null) {
				sql += " AND e.educationVoucher.courseYear.id =:courseYear ";
			}
			if(reportExcelDto.getPaymentMethod() != null) {
				sql += " AND e.educationVoucher.paymentMethod =:paymentMethod ";
			}
			// Each row carries only the fee item id, so code and name are filled in below from the
			// full fee item list.
			sql += " GROUP BY e.feeItem.id";
			Query q = manager.createQuery(sql, FeeItemDto.class);
			if(reportExcelDto.getTrainingBaseId()!=null && reportExcelDto.getTrainingBaseId()>0) {
				q.setParameter("trainningBaseId", reportExcelDto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (reportExcelDto.getFromDate() != null && toDate != null) {
				q.setParameter("fromDate", reportExcelDto.getFromDate());
				q.setParameter("toDate", toDate);
			}
			if (userCreate != null) {
				q.setParameter("userCreate", userCreate);
			}
			if (reportExcelDto.getCourseYearId() != null) {
				q.setParameter("courseYear", reportExcelDto.getCourseYearId());
			}
			if(reportExcelDto.getPaymentMethod()!=null) {
				q.setParameter("paymentMethod", reportExcelDto.getPaymentMethod());
			}
			List<FeeItemDto> feeItemDtos = q.getResultList();
			if (feeItemDtos != null && !feeItemDtos.isEmpty()) {
				for (FeeItemDto feeItemDto : feeItemDtos) {
					// Matching uses Objects.equals so boxed ids compare by value. A fee item that
					// is not found keeps a null code and name.
					for (FeeItem item : lstAllItem) {
						if (Objects.equals(feeItemDto.getId(), item.getId())) {
							feeItemDto.setCode(item.getCode());
							feeItemDto.setName(item.getName());
						}
					}
				}
			}
			dto.setFeeItemDto(feeItemDtos);
			// totalAmount is set only when at least one group exists, so with no rows it stays
			// unset rather than 0. For example, groups of 300 and 200 give 500.
			if (dto.getFeeItemDto() != null && !dto.getFeeItemDto().isEmpty()) {
				dto.setTotalAmount(0.0);
				for (FeeItemDto feeItemDto : feeItemDtos) {
					dto.setTotalAmount(dto.getTotalAmount() + feeItemDto.getAmount());
				}
			}
			return dto;
		}
		return null;
	}

}
