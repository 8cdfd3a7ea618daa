package com.calrerix.education.service.impl;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.FeeConfigItemDto;
import com.calrerix.education.dto.ReportEducationVoucherDto;
import com.calrerix.education.dto.SchoolFeeConfigDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.functiondto.SearchParamEducationVoucherDto;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.SchoolFeeConfigRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.SchoolFeeConfigService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long>
		implements EducationVoucherService {
	@Autowired
	private EducationVoucherRepository educationVoucherRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private SchoolFeeConfigService schoolFeeConfigService;
	@Autowired
	private SchoolFeeConfigRepository schoolFeeConfigRepository;
	@Autowired
	EntityManager manager;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	@Override
	public Page<EducationVoucherDto> findByPage(SearchParamEducationVoucherDto dto, int pageIndex, int pageSize) {
		// Results are limited to the training bases tied to the logged-in user; with no such bases
		// the method returns null rather than an empty page.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// Callers pass a 1-based page number while PageRequest is 0-based, so it is shifted
			// down by one; zero or a negative number is treated as the first page.
			if (pageIndex > 0) {
				pageIndex--;
			} else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			// The constructor expression builds each DTO from the entity inside the query, so the
			// page holds DTOs directly and needs no later conversion.
			String sql = "select new " + EducationVoucherDto.class.getName()
					+ "(ev) from EducationVoucher ev where (1=1) and ev.voided is null ";

			String sqlCount = "select count (*) from EducationVoucher ev where (1=1) and ev.voided is null ";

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
			// An explicit training base replaces the user's list of bases, so only one of the two
			// named parameters appears in the query, and the binding further down must pick the
			// same branch.
			if (dto.getTraningBaseId() != null ) {
				whereClause += " AND ev.trainingBase.id =:trainingBaseId ";
			}else {
				whereClause += " AND ev.trainingBase.id in (:lstTrainningBaseId) ";
			}
			if (dto.getType() != null) {
				whereClause += " AND ev.type =:type ";
			}
			// typeReport 1 keeps vouchers where more was received than owed and 2 keeps those
			// where less was received; any other value adds no amount filter.
			if (dto.getTypeReport() != null && dto.getTypeReport() == 1) {
				whereClause += "  and ev.totalAmount < ev.totalReceivedAmount ";
			} else if (dto.getTypeReport() != null && dto.getTypeReport() == 2) {
				whereClause += "  and ev.totalAmount > ev.totalReceivedAmount ";
			}
			if (dto.getPaymentMethod() != null) {
				whereClause += " AND ev.paymentMethod =:paymentMethod ";
			}
			sql += whereClause;
			// Sorting goes through the student's class, not the voucher's own department and
			// speciality, so the order follows where the student is enrolled now.
			sql += " order by ev.student.enrollmentClass.department.name asc,ev.student.enrollmentClass.speciality.name asc, ev.student.enrollmentClass.className asc, ev.student.firstName asc, ev.student.lastName asc ";
			sqlCount += whereClause;
	
			Query q = manager.createQuery(sql, EducationVoucherDto.class);
			Query qCount = manager.createQuery(sqlCount);
	
			if (dto.getCourseYearId() != null) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				qCount.setParameter("courseYearId", dto.getCourseYearId());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				qCount.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialtyId", dto.getSpecialityId());
				qCount.setParameter("specialtyId", dto.getSpecialityId());
			}
	
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if (dto.getTraningBaseId() != null && dto.getTraningBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTraningBaseId());
				qCount.setParameter("trainingBaseId", dto.getTraningBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if (dto.getType() != null) {
				q.setParameter("type", dto.getType());
				qCount.setParameter("type", dto.getType());
			}
			if (dto.getPaymentMethod() != null) {
				q.setParameter("paymentMethod", dto.getPaymentMethod());
				qCount.setParameter("paymentMethod", dto.getPaymentMethod());
			}
			// Offset is in rows, not pages: with pageIndex 3 from the caller (2 after the shift)
			// and pageSize 20, rows 40 to 59 come back.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			// The count query shares the same where clause and parameters as the page query but
			// has no order by and no paging, so it gives the total across all pages that PageImpl
			// needs to work out the page count.
			Long numberResult = (Long) qCount.getSingleResult();
			Page<EducationVoucherDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
			return page;
		}
		return null;
	}

	@Override
	public List<EducationVoucherDto> findByListStudentNotEducation(SearchParamEducationVoucherDto searchDto, int pageIndex,
			int pageSize) {
		// Same rule as findByPage: without training bases for the logged-in user the method
		// returns null.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			if (pageIndex > 0) {
				pageIndex--;
			} else {
				pageIndex = 0;
			}
			PageRequest pageReq = new PageRequest(pageIndex, pageSize);
			List<EducationVoucherDto> list = new ArrayList<EducationVoucherDto>();
			List<Student> listStudent = null;
	
			// Students are listed when no type 0 voucher matches the subquery; the where clause
			// added below is appended after this text with "and".
			String sql = "from Student s where s.id not in (select ev.student.id  from EducationVoucher ev where type=0 and voided is null or voided=0)  ";
			String sqlCount = "select count (s.id) from Student s where s.id not in (select ev.student.id  from EducationVoucher ev where type=0 and voided is null or voided=0)  ";
	
			String whereClause = "";
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
				whereClause += " and s.enrollmentClass.courseyear.id=:courseYearId";
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				whereClause += " and s.enrollmentClass.department.id=:departmentId";
			}
			if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
				whereClause += " and s.enrollmentClass.speciality.id=:specialityId";
			}
			if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
				whereClause += " and s.enrollmentClass.id=:enrollmentClassId";
			}
			if (searchDto.getTraningBaseId() != null && searchDto.getTraningBaseId() > 0) {
				whereClause += " and s.enrollmentClass.trainingBase.id =:trainingBaseId ";
			}else {
				whereClause += " and s.enrollmentClass.trainingBase.id  in (:lstTrainningBaseId) ";
			}
			sql += whereClause;
			sqlCount += whereClause;
			sql += " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc, s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
	
			Query q = manager.createQuery(sql);
			Query qCount = manager.createQuery(sqlCount);
	
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if (searchDto.getTraningBaseId() != null && searchDto.getTraningBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTraningBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTraningBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			// The offset uses the page index already shifted to 0-based, so caller page 1 starts
			// at row 0.
			int startPosition = pageIndex * pageSize;
			q.setFirstResult(startPosition);
			q.setMaxResults(pageSize);
			listStudent = q.getResultList();
	        
			Long numberResult = (Long) qCount.getSingleResult();
			for (Student student : listStudent) {
				EducationVoucherDto dto = new EducationVoucherDto();
				if (student != null && student.getId() > 0) {
					dto.setStudent(new StudentDto(student, true));
					// Each DTO carries the total count of matching students, because this method
					// returns a plain list and not a Page.
					dto.setTotalElements(numberResult);
					// Students with no fee configuration or no configured items are still listed,
					// only without details or an amount.
					SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService.findByStudentId(student.getId());
					if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
							&& feeConFigDto.getFeeConfigItems().size() > 0) {
						// A HashSet is used, so any duplicate handling depends on the equality
						// defined by EducationVoucherDetailDto.
						Set<EducationVoucherDetailDto> educationVoucherDetails = new HashSet<EducationVoucherDetailDto>();
						Double totalRecivedAmount = (double) 0;
						for (FeeConfigItemDto feeConfigItemDto : feeConFigDto.getFeeConfigItems()) {
							EducationVoucherDetailDto detailDto = new EducationVoucherDetailDto();
							detailDto.setFeeItem(feeConfigItemDto.getFeeItem());
							detailDto.setAmount(feeConfigItemDto.getAmount());
							// The suggested amount is the plain sum of the configured item
							// amounts: items of 500 and 1500 give 2000.
							totalRecivedAmount = totalRecivedAmount + feeConfigItemDto.getAmount();
							educationVoucherDetails.add(detailDto);
						}
						dto.setTotalRecivedAmount(totalRecivedAmount);
						dto.setEducationVoucherDetails(educationVoucherDetails);
					}
	
					list.add(dto);
				}
			}
			return list;
		}
		return null;
	}

	@Override
	public ReportEducationVoucherDto report(SearchParamEducationVoucherDto dto) {
		// An explicit training base in the search takes precedence over the user's own bases.
		List<Long> lstTrainningBaseId = new ArrayList<Long>();
		if(dto.getTraningBaseId() != null && dto.getTraningBaseId() > 0) {
			lstTrainningBaseId.add(dto.getTraningBaseId());
		}else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		// Null is returned when neither the search nor the logged-in user supplies a training
		// base.
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			ReportEducationVoucherDto report = new ReportEducationVoucherDto();
			Double total = (double) 0;
			Double totalRecivedAmount = (double) 0;
			Double totalAmount = (double) 0;
			Double totalAmountNot = (double) 0;
			int totalStudent = 0;
			int totalStudentPay = 0;
			int countStudentMissingAdmissionFee = 0; // số sinh viên chưa đóng phí nhập học
			int countStudentExcessAdmissionFee = 0; // số sinh viên đóng thừa nhập học
			int countStudentAdmissionFee = 0;
			totalRecivedAmount = educationVoucherRepository.sumTotalReceverAmount(dto.getType(),
					dto.getCourseYearId(), dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId,
					dto.getPaymentMethod());
			report.setTotalRecivedAmount(totalRecivedAmount);
			// The repository sum can be null when no vouchers match, so the report stores zero in
			// that case.
			if (report.getTotalRecivedAmount() == null) {
				report.setTotalRecivedAmount((double) 0);
			}
	
			total = totalAmount + totalAmountNot;
			report.setTotalAmount(total);
	
			totalStudentPay = educationVoucherRepository.numberStudentPay(dto.getType(), dto.getCourseYearId(),
					dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId, dto.getPaymentMethod());
			totalStudent = studentRepository.totalStudent(dto.getCourseYearId(), dto.getDepartmentId(),
					dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId);
			report.setTotalStudent(totalStudent);
			report.setTotalStudentPay(totalStudentPay);
			// When a payment method is set, the paying student count used for "not paid" is
			// fetched again through the overload without the payment method, while the reported
			// paying count keeps the filtered figure.
			if (dto.getPaymentMethod() != null) {
				totalStudentPay = 0;
				totalStudentPay = educationVoucherRepository.numberStudentPay(dto.getType(), dto.getCourseYearId(),
						dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId);
			}
			// This difference can go negative if the voucher count exceeds the student count for
			// the same filters.
			report.setTotalStudentNotPay(totalStudent - totalStudentPay);
			countStudentMissingAdmissionFee = educationVoucherRepository.countMissingAdmissionFee(dto.getType(),
					dto.getCourseYearId(), dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId,
					dto.getPaymentMethod());
			report.setCountStudentMissingAdmissionFee(countStudentMissingAdmissionFee);
			countStudentExcessAdmissionFee = educationVoucherRepository.countExcessAdmissionFee(dto.getType(),
					dto.getCourseYearId(), dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId,
					dto.getPaymentMethod());
			report.setCountStudentExcessAdmissionFee(countStudentExcessAdmissionFee);
			countStudentAdmissionFee = educationVoucherRepository.countAdmissionFee(dto.getType(), dto.getCourseYearId(),
					dto.getDepartmentId(), dto.getSpecialityId(), dto.getEnrollmentClassId(), lstTrainningBaseId,
					dto.getPaymentMethod());
			report.setCountStudentAdmissionFee(countStudentAdmissionFee);
			return report;
		}
		return null;
	}

	@Override
	public List<EducationVoucherDto> findByListStudentNotEducation(Long courseYearId, Long departmentId,
			Long specialityId, Long enrollmentClassId, List<Long> lstTrainningBaseId) {
		// The caller provides the training bases here; with none given the result is null.
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			List<EducationVoucherDto> list = new ArrayList<EducationVoucherDto>();
			List<Student> listStudent = new ArrayList<Student>();
			listStudent = studentRepository.getListStudentNotEducationVoucherNew(courseYearId, departmentId, specialityId, enrollmentClassId, lstTrainningBaseId);
			for (Student student : listStudent) {
				EducationVoucherDto dto = new EducationVoucherDto();
				if (student != null && student.getId() > 0) {
					dto.setStudent(new StudentDto(student, true));
					SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService.findByStudentId(student.getId());
					if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
							&& feeConFigDto.getFeeConfigItems().size() > 0) {
						Double totalRecivedAmount = (double) 0;
						totalRecivedAmount = schoolFeeConfigRepository.sumTotalAmount(feeConFigDto.getId());
						// Only a positive configured total is kept, so a zero or negative sum is
						// reported as 0.
						if (totalRecivedAmount > 0) {
							dto.setTotalRecivedAmount(totalRecivedAmount);
						} else {
							dto.setTotalRecivedAmount((double) 0);
						}
					}
					list.add(dto);
				}
			}
			return list;
		}
		return null;

	}

	/**
	 * Builds a pay voucher that returns money against a receive voucher; the receive voucher
	 * itself is left unchanged.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public EducationVoucherDto withdrawMoney(Long receiveVoucherId, Integer paymentMethod, String note, Double money) {
		if (receiveVoucherId != null && receiveVoucherId > 0) {
			EducationVoucher receiveVoucher = educationVoucherRepository.findOne(receiveVoucherId);
			// Only receive vouchers that have detail lines qualify; any other id, an unknown id or
			// a missing id gives null.
			if (receiveVoucher != null
					&& receiveVoucher.getIsReceive() == EducationConstant.IsReceive.Receive.getValue()
					&& receiveVoucher.getEducationVoucherDetails() != null
					&& receiveVoucher.getEducationVoucherDetails().size() > 0) {

				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				String currentUserName = "Unknown User";
				// Without an authenticated user the audit fields hold "Unknown User"; the
				// principal is cast to User, so any other principal type fails here.
				if (authentication != null) {
					modifiedUser = (User) authentication.getPrincipal();
					currentUserName = modifiedUser.getUsername();
				}

				EducationVoucher payVoucher = new EducationVoucher();
				payVoucher.setCreateDate(currentDate);
				payVoucher.setCreatedBy(currentUserName);
				payVoucher.setModifiedBy(currentUserName);
				payVoucher.setModifyDate(currentDate);
				payVoucher.setIsReceive(EducationConstant.IsReceive.Pay.getValue());
				Student student = receiveVoucher.getStudent();
				payVoucher.setStudent(student);
				// Course year, department, speciality and class are copied from the student's
				// current class, not from the receive voucher.
				if (student.getEnrollmentClass() != null) {
					payVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
					payVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
					payVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
					payVoucher.setEnrollmentClass(student.getEnrollmentClass());
				}
				payVoucher.setSemester(receiveVoucher.getSemester());
				payVoucher.setPeriod(receiveVoucher.getPeriod());
				payVoucher.setStatus(EducationConstant.EducationVoucherStatus.InUse.getValue());
				payVoucher.setVoucherDate(new Date());
				if (receiveVoucher.getStudent() != null && receiveVoucher.getStudent().getEnrollmentClass() != null
						&& receiveVoucher.getStudent().getEnrollmentClass().getTrainingBase() != null)
					payVoucher.setTrainingBase(receiveVoucher.getStudent().getEnrollmentClass().getTrainingBase());
				payVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
				payVoucher.setNote(note);
				payVoucher.setPaymentMethod(paymentMethod);
				// Totals start at zero so the loop below can add each line to them.
				payVoucher.setTotalAmount((double) 0);
				payVoucher.setTotalReceivedAmount((double) 0);

				Set<EducationVoucherDetail> payDetails = new HashSet<EducationVoucherDetail>();
				EducationVoucherDetail payDetail;
				for (EducationVoucherDetail detail : receiveVoucher.getEducationVoucherDetails()) {
					// Only Normal fee items give a pay line, and every such line gets the full
					// money value; with two Normal items and money 100, the voucher totals come to
					// 200.
					if (detail.getFeeItem() != null && detail.getFeeItem()
							.getType() == EducationConstant.FeeItemTypeEnum.Normal.getValue()) {
						payDetail = new EducationVoucherDetail();
						payDetail.setEducationVoucher(payVoucher);
						payDetail.setFeeItem(detail.getFeeItem());
						payDetail.setDiscountAmount((double) 0);
						payDetail.setDiscountPercent((double) 0);
						payDetail.setAmount(money);
						payDetail.setReceivedAmount(money);
						payDetail.setIsReceive(payVoucher.getIsReceive());
						payDetail.setType(EducationConstant.FeeType.TuitionFee.getValue());
						payDetail.setNote(detail.getNote());
						payDetail.setCreateDate(currentDate);
						payDetail.setCreatedBy(currentUserName);
						payDetail.setModifiedBy(currentUserName);
						payDetail.setModifyDate(currentDate);
						payDetails.add(payDetail);
						payVoucher.setTotalAmount(payVoucher.getTotalAmount() + payDetail.getAmount());
						payVoucher.setTotalReceivedAmount(
								payVoucher.getTotalReceivedAmount() + payDetail.getReceivedAmount());
					}

				}
				payVoucher.setEducationVoucherDetails(payDetails);
				// Code and book number must be assigned before the save so they are stored in the
				// same insert.
				payVoucher = setVoucherCodeAndNumberBook(payVoucher);
				payVoucher = educationVoucherRepository.save(payVoucher);
				return new EducationVoucherDto(payVoucher);
			}
		}
		return null;
	}

	@Override
	public List<EducationVoucherDto> convertToDto(List<EducationVoucher> listEntity) {
		List<EducationVoucherDto> ret = new ArrayList<EducationVoucherDto>();
		// Null or empty input gives an empty list, never null.
		if (listEntity != null && listEntity.size() > 0) {
			for (EducationVoucher entity : listEntity) {
				ret.add(new EducationVoucherDto(entity));
			}
		}
		return ret;
	}

}
