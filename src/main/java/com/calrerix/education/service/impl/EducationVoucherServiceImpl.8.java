package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportSearchDto;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.EduDateTimeUtil;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction, so both report queries read through the same
 * persistence context as the injected EntityManager.
 */
@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {

	/**
	 * Container-managed EntityManager used to build the dynamic JPQL queries below.
	 */
	@Autowired
	EntityManager manager;


	/**
	 * Returns one row per voucher detail that matches every filter set on dto. Filters left null
	 * or empty are not applied, and a dto with no filters returns every detail row.
	 */
	@Override
	public List<EducationVoucherDetailDto> findVoucherDetail(TuitionFeeReportSearchDto dto) {
		// WHERE 1=1 lets every optional filter below be appended as " AND ..." without tracking
		// whether it is the first condition.
		String sql = "SELECT new com.calrerix.education.dto.EducationVoucherDetailDto(evd) FROM EducationVoucherDetail evd WHERE 1=1 ";

		// Each condition added here needs a matching setParameter below, guarded by the same test.
		// A named parameter left unbound, or a bound name missing from the query, makes the query
		// fail. Null or empty collections and empty strings add no condition, because an empty IN
		// () list is not valid; they mean "no filter".
		if(dto.getStudentCode() != null && dto.getStudentCode().length() > 0)
			sql += " AND evd.educationVoucher.student.studentCode = :studentCode ";

		if(dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationType.id in (:educationTypeIds) ";
		if(dto.getEducationTypeIdsNotIn() != null && dto.getEducationTypeIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationType.id not in (:educationTypeIdsNotIn) ";
		if(dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationLevel.id in (:educationLevelIds) ";
		if(dto.getEducationLevelIdsNotIn() != null && dto.getEducationLevelIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationLevel.id not in (:educationLevelIdsNotIn) ";
		if(dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.id in (:courseYearIds) ";
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.id not in (:courseYearIdsNotIn) ";
		if(dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0)
			sql += " AND evd.educationVoucher.speciality.id in (:specialtyIds) ";
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.speciality.id not in (:courseYearIdsNotIn) ";
		if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0)
			sql += " AND evd.educationVoucher.enrollmentClass.id in (:enrollmentClassIds) ";
		if(dto.getEnrollmentClassIdsNotIn() != null && dto.getEnrollmentClassIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.enrollmentClass.id not in (:enrollmentClassIdsNotIn) ";

		// This filters on the training base of the student's enrollment class.
		// trainingBaseReceivedIds below filters on the voucher's own training base instead.
		if(dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0)
			sql += " AND evd.educationVoucher.student.enrollmentClass.trainingBase.id in (:trainingBaseIds) ";
		if(dto.getTrainingBaseIdsNotIn() != null && dto.getTrainingBaseIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.student.enrollmentClass.trainingBase.id not in (:trainingBaseIdsNotIn) ";

		// Status values are matched against the student's status, not a field on the voucher.
		if(dto.getStatus() != null && dto.getStatus().size() > 0)
			sql += " AND evd.educationVoucher.student.status in (:status) ";
		if(dto.getStatussNotIn() != null && dto.getStatussNotIn().size() > 0)
			sql += " AND evd.educationVoucher.student.status not in (:statussNotIn) ";

		// Fee item filters apply to each detail row, so a voucher can appear with only some of its
		// details.
		if(dto.getFeeItemIds() != null && dto.getFeeItemIds().size() > 0)
			sql += " AND evd.feeItem.id in (:feeItemIds) ";
		if(dto.getFeeItemIdsNotIn() != null && dto.getFeeItemIdsNotIn().size() > 0)
			sql += " AND evd.feeItem.id not in (:feeItemIdsNotIn) ";

		if(dto.getPaymentMethods() != null && dto.getPaymentMethods().size() > 0)
			sql += " AND evd.educationVoucher.paymentMethod in (:paymentMethods) ";
		if(dto.getPaymentMethodsNotIn() != null && dto.getPaymentMethodsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.paymentMethod not in (:paymentMethodsNotIn) ";

		// Filters on the training base stored on the voucher itself, not the student's class.
		if(dto.getTrainingBaseReceivedIds() != null && dto.getTrainingBaseReceivedIds().size() > 0)
			sql += " AND evd.educationVoucher.trainingBase.id in (:trainingBaseReceivedIds) ";
		if(dto.getTrainingBaseReceivedIdsNotIn() != null && dto.getTrainingBaseReceivedIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.trainingBase.id not in (:trainingBaseReceivedIdsNotIn) ";

		// Semester and registration period are single-valued filters, applied only when their ids
		// are non-null.
		if(dto.getSemesterId() != null)
			sql += " AND evd.educationVoucher.semester.id = :semesterId ";
		if(dto.getSemesterRegisterPeriodId() != null)
			sql += " AND evd.educationVoucher.period.id = :semesterRegisterPeriodId ";

		// Both date bounds are inclusive. Here toDate is compared as passed, so a toDate at
		// midnight drops vouchers dated later that same day.
		if(dto.getFromDate() != null)
			sql += " AND evd.educationVoucher.voucherDate >= :fromDate ";
		if(dto.getToDate() != null)
			sql += " AND evd.educationVoucher.voucherDate <= :toDate ";

		// isReceive and voided are compared only when given; a null leaves that column unfiltered
		// in this query.
		if(dto.getIsReceive() != null)
			sql += " AND evd.educationVoucher.isReceive = :isReceive ";

		if(dto.getVoided() != null)
			sql += " AND evd.educationVoucher.voided = :voided ";

		// Ordering by voucher id keeps all detail rows of one voucher next to each other in the
		// result.
		sql += " ORDER BY evd.educationVoucher.id ";

		// The typed query runs the constructor expression, so each result element is an
		// EducationVoucherDetailDto built from one EducationVoucherDetail.
		Query q = manager.createQuery(sql, EducationVoucherDetailDto.class);

		// Parameters are bound under the same conditions used to build the query text, so a name
		// is set only when its clause exists.
		if(dto.getStudentCode() != null && dto.getStudentCode().length() > 0)
			q.setParameter("studentCode", dto.getStudentCode());

		if(dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0)
			q.setParameter("educationTypeIds", dto.getEducationTypeIds());
		if(dto.getEducationTypeIdsNotIn() != null && dto.getEducationTypeIdsNotIn().size() > 0)
			q.setParameter("educationTypeIdsNotIn", dto.getEducationTypeIdsNotIn());
		if(dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0)
			q.setParameter("educationLevelIds", dto.getEducationLevelIds());
		if(dto.getEducationLevelIdsNotIn() != null && dto.getEducationLevelIdsNotIn().size() > 0)
			q.setParameter("educationLevelIdsNotIn", dto.getEducationLevelIdsNotIn());
		if(dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0)
			q.setParameter("courseYearIds", dto.getCourseYearIds());
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			q.setParameter("courseYearIdsNotIn", dto.getCourseYearIdsNotIn());
		if(dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0)
			q.setParameter("specialtyIds", dto.getSpecialtyIds());
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			q.setParameter("courseYearIdsNotIn", dto.getCourseYearIdsNotIn());
		if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0)
			q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
		if(dto.getEnrollmentClassIdsNotIn() != null && dto.getEnrollmentClassIdsNotIn().size() > 0)
			q.setParameter("enrollmentClassIdsNotIn", dto.getEnrollmentClassIdsNotIn());

		if(dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0)
			q.setParameter("trainingBaseIds", dto.getTrainingBaseIds());
		if(dto.getTrainingBaseIdsNotIn() != null && dto.getTrainingBaseIdsNotIn().size() > 0)
			q.setParameter("trainingBaseIdsNotIn", dto.getTrainingBaseIdsNotIn());

		if(dto.getStatus() != null && dto.getStatus().size() > 0)
			q.setParameter("status", dto.getStatus());
		if(dto.getStatussNotIn() != null && dto.getStatussNotIn().size() > 0)
			q.setParameter("statussNotIn", dto.getStatussNotIn());

		if(dto.getFeeItemIds() != null && dto.getFeeItemIds().size() > 0)
			q.setParameter("feeItemIds", dto.getFeeItemIds());
		if(dto.getFeeItemIdsNotIn() != null && dto.getFeeItemIdsNotIn().size() > 0)
			q.setParameter("feeItemIdsNotIn", dto.getFeeItemIdsNotIn());

		if(dto.getPaymentMethods() != null && dto.getPaymentMethods().size() > 0)
			q.setParameter("paymentMethods", dto.getPaymentMethods());
		if(dto.getPaymentMethodsNotIn() != null && dto.getPaymentMethodsNotIn().size() > 0)
			q.setParameter("paymentMethodsNotIn", dto.getPaymentMethodsNotIn());

		if(dto.getTrainingBaseReceivedIds() != null && dto.getTrainingBaseReceivedIds().size() > 0)
			q.setParameter("trainingBaseReceivedIds", dto.getTrainingBaseReceivedIds());
		if(dto.getTrainingBaseReceivedIdsNotIn() != null && dto.getTrainingBaseReceivedIdsNotIn().size() > 0)
			q.setParameter("trainingBaseReceivedIdsNotIn", dto.getTrainingBaseReceivedIdsNotIn());

		if(dto.getSemesterId() != null)
			q.setParameter("semesterId", dto.getSemesterId());
		if(dto.getSemesterRegisterPeriodId() != null)
			q.setParameter("semesterRegisterPeriodId", dto.getSemesterRegisterPeriodId());

		if(dto.getFromDate() != null)
			q.setParameter("fromDate", dto.getFromDate());
		if(dto.getToDate() != null)
			q.setParameter("toDate", dto.getToDate());
		if(dto.getIsReceive() != null)
			q.setParameter("isReceive", dto.getIsReceive());

		if(dto.getVoided() != null)
			q.setParameter("voided", dto.getVoided());

		return q.getResultList();
	}

	/**
	 * Returns voucher-level totals for the filters in dto. Unlike findVoucherDetail, it hides
	 * voided vouchers by default, supports a type filter and stretches toDate to the end of its
	 * day.
	 */
	@Override
	public List<EducationVoucherDto> find(TuitionFeeReportSearchDto dto) {
		// Selects one EducationVoucherDto per voucher, built from the voucher and the SUMs of
		// amount and receivedAmount over its matching details. That constructor must accept
		// exactly these three arguments in this order.
		String sql = "SELECT new com.calrerix.education.dto.EducationVoucherDto(evd.educationVoucher,SUM(evd.amount),SUM(evd.receivedAmount))  FROM EducationVoucherDetail evd WHERE 1=1 ";

		if(dto.getStudentCode() != null && dto.getStudentCode().length() > 0)
			sql += " AND evd.educationVoucher.student.studentCode = :studentCode ";

		if(dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationType.id in (:educationTypeIds) ";
		if(dto.getEducationTypeIdsNotIn() != null && dto.getEducationTypeIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationType.id not in (:educationTypeIdsNotIn) ";
		if(dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationLevel.id in (:educationLevelIds) ";
		if(dto.getEducationLevelIdsNotIn() != null && dto.getEducationLevelIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.educationLevel.id not in (:educationLevelIdsNotIn) ";
		if(dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.id in (:courseYearIds) ";
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.courseYear.id not in (:courseYearIdsNotIn) ";
		if(dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0)
			sql += " AND evd.educationVoucher.speciality.id in (:specialtyIds) ";
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.speciality.id not in (:courseYearIdsNotIn) ";
		if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0)
			sql += " AND evd.educationVoucher.enrollmentClass.id in (:enrollmentClassIds) ";
		if(dto.getEnrollmentClassIdsNotIn() != null && dto.getEnrollmentClassIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.enrollmentClass.id not in (:enrollmentClassIdsNotIn) ";

		if(dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0)
			sql += " AND evd.educationVoucher.student.enrollmentClass.trainingBase.id in (:trainingBaseIds) ";
		if(dto.getTrainingBaseIdsNotIn() != null && dto.getTrainingBaseIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.student.enrollmentClass.trainingBase.id not in (:trainingBaseIdsNotIn) ";

		if(dto.getStatus() != null && dto.getStatus().size() > 0)
			sql += " AND evd.educationVoucher.student.status in (:status) ";
		if(dto.getStatussNotIn() != null && dto.getStatussNotIn().size() > 0)
			sql += " AND evd.educationVoucher.student.status not in (:statussNotIn) ";

		if(dto.getFeeItemIds() != null && dto.getFeeItemIds().size() > 0)
			sql += " AND evd.feeItem.id in (:feeItemIds) ";
		if(dto.getFeeItemIdsNotIn() != null && dto.getFeeItemIdsNotIn().size() > 0)
			sql += " AND evd.feeItem.id not in (:feeItemIdsNotIn) ";

		if(dto.getPaymentMethods() != null && dto.getPaymentMethods().size() > 0)
			sql += " AND evd.educationVoucher.paymentMethod in (:paymentMethods) ";
		if(dto.getPaymentMethodsNotIn() != null && dto.getPaymentMethodsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.paymentMethod not in (:paymentMethodsNotIn) ";

		if(dto.getTrainingBaseReceivedIds() != null && dto.getTrainingBaseReceivedIds().size() > 0)
			sql += " AND evd.educationVoucher.trainingBase.id in (:trainingBaseReceivedIds) ";
		if(dto.getTrainingBaseReceivedIdsNotIn() != null && dto.getTrainingBaseReceivedIdsNotIn().size() > 0)
			sql += " AND evd.educationVoucher.trainingBase.id not in (:trainingBaseReceivedIdsNotIn) ";

		if(dto.getSemesterId() != null)
			sql += " AND evd.educationVoucher.semester.id = :semesterId ";
		if(dto.getSemesterRegisterPeriodId() != null)
			sql += " AND evd.educationVoucher.period.id = :semesterRegisterPeriodId ";

		if(dto.getFromDate() != null)
			sql += " AND evd.educationVoucher.voucherDate >= :fromDate ";
		if(dto.getToDate() != null)
			sql += " AND evd.educationVoucher.voucherDate <= :toDate ";

		if(dto.getIsReceive() != null)
			sql += " AND evd.educationVoucher.isReceive = :isReceive ";

		// When voided is not given, this query keeps only vouchers whose voided is 0 or null, so
		// voided vouchers are left out by default. findVoucherDetail has no such default and
		// returns voided rows too unless voided is set.
		if(dto.getVoided() != null)
			sql += " AND evd.educationVoucher.voided = :voided ";
		else sql += " AND (evd.educationVoucher.voided =0 or evd.educationVoucher.voided is null) ";

		// The type filter exists only in this query; findVoucherDetail does not apply it.
		if(dto.getType() != null)
			sql += " AND evd.educationVoucher.type = :type ";

		// Each row is one voucher whose totals are summed over only the detail rows that passed
		// the filters. For example, take a voucher with detail amounts 100 and 50. If feeItemIds
		// matches only the 50 row, that voucher comes back with amount 50, not 150.
		sql += " GROUP BY evd.educationVoucher ";

		Query q = manager.createQuery(sql, EducationVoucherDto.class);

		if(dto.getStudentCode() != null && dto.getStudentCode().length() > 0)
			q.setParameter("studentCode", dto.getStudentCode());

		if(dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0)
			q.setParameter("educationTypeIds", dto.getEducationTypeIds());
		if(dto.getEducationTypeIdsNotIn() != null && dto.getEducationTypeIdsNotIn().size() > 0)
			q.setParameter("educationTypeIdsNotIn", dto.getEducationTypeIdsNotIn());
		if(dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0)
			q.setParameter("educationLevelIds", dto.getEducationLevelIds());
		if(dto.getEducationLevelIdsNotIn() != null && dto.getEducationLevelIdsNotIn().size() > 0)
			q.setParameter("educationLevelIdsNotIn", dto.getEducationLevelIdsNotIn());
		if(dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0)
			q.setParameter("courseYearIds", dto.getCourseYearIds());
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			q.setParameter("courseYearIdsNotIn", dto.getCourseYearIdsNotIn());
		if(dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0)
			q.setParameter("specialtyIds", dto.getSpecialtyIds());
		if(dto.getCourseYearIdsNotIn() != null && dto.getCourseYearIdsNotIn().size() > 0)
			q.setParameter("courseYearIdsNotIn", dto.getCourseYearIdsNotIn());
		if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0)
			q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
		if(dto.getEnrollmentClassIdsNotIn() != null && dto.getEnrollmentClassIdsNotIn().size() > 0)
			q.setParameter("enrollmentClassIdsNotIn", dto.getEnrollmentClassIdsNotIn());

		if(dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0)
			q.setParameter("trainingBaseIds", dto.getTrainingBaseIds());
		if(dto.getTrainingBaseIdsNotIn() != null && dto.getTrainingBaseIdsNotIn().size() > 0)
			q.setParameter("trainingBaseIdsNotIn", dto.getTrainingBaseIdsNotIn());

		if(dto.getStatus() != null && dto.getStatus().size() > 0)
			q.setParameter("status", dto.getStatus());
		if(dto.getStatussNotIn() != null && dto.getStatussNotIn().size() > 0)
			q.setParameter("statussNotIn", dto.getStatussNotIn());

		if(dto.getFeeItemIds() != null && dto.getFeeItemIds().size() > 0)
			q.setParameter("feeItemIds", dto.getFeeItemIds());
		if(dto.getFeeItemIdsNotIn() != null && dto.getFeeItemIdsNotIn().size() > 0)
			q.setParameter("feeItemIdsNotIn", dto.getFeeItemIdsNotIn());

		if(dto.getPaymentMethods() != null && dto.getPaymentMethods().size() > 0)
			q.setParameter("paymentMethods", dto.getPaymentMethods());
		if(dto.getPaymentMethodsNotIn() != null && dto.getPaymentMethodsNotIn().size() > 0)
			q.setParameter("paymentMethodsNotIn", dto.getPaymentMethodsNotIn());

		if(dto.getTrainingBaseReceivedIds() != null && dto.getTrainingBaseReceivedIds().size() > 0)
			q.setParameter("trainingBaseReceivedIds", dto.getTrainingBaseReceivedIds());
		if(dto.getTrainingBaseReceivedIdsNotIn() != null && dto.getTrainingBaseReceivedIdsNotIn().size() > 0)
			q.setParameter("trainingBaseReceivedIdsNotIn", dto.getTrainingBaseReceivedIdsNotIn());

		if(dto.getSemesterId() != null)
			q.setParameter("semesterId", dto.getSemesterId());
		if(dto.getSemesterRegisterPeriodId() != null)
			q.setParameter("semesterRegisterPeriodId", dto.getSemesterRegisterPeriodId());

		if(dto.getFromDate() != null)
			q.setParameter("fromDate", dto.getFromDate());
		// This rewrites toDate on the caller's dto to the end of that day, so the change is still
		// visible after the call returns. Because the voucherDate <= :toDate bound is inclusive,
		// the whole last day is kept. findVoucherDetail binds toDate exactly as given.
		if(dto.getToDate() != null) {
			// include the whole last day in the range
			dto.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));
			q.setParameter("toDate", dto.getToDate());
		}
		if(dto.getIsReceive() != null)
			q.setParameter("isReceive", dto.getIsReceive());

		if(dto.getVoided() != null)
			q.setParameter("voided", dto.getVoided());

		if(dto.getType() != null)
			q.setParameter("type", dto.getType());
		return  q.getResultList();
	}
}
