/*
 * Declares a student tuition summary lookup and two voucher transfer operations. Unlike the other
 * services in this package, it does not extend GenericService.
 */
package com.calrerix.education.service;

import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.dto.view.ViewStudentVoucherReceivePayDto;

import java.util.List;

public interface StudentTuitionFeeService {
	ViewStudentVoucherReceivePayDto getStudentSummary(Long studentId);
	/**
	 * transferFromVoucherToVoucher is overloaded: this form takes a source voucher id and a target
	 * voucher id, and the next form takes only a student id. Both return voucher entities.
	 */
	List<EducationVoucher> transferFromVoucherToVoucher(Long fromVoucherId,Long toVoucherId);
	List<EducationVoucher> transferFromVoucherToVoucher(Long studentId);
	
}
