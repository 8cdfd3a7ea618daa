/*
 * Service contract for voucher detail lines that works directly on EducationVoucherDetail
 * entities. It lists details by a receive-payable id, and its check call takes one detail and
 * returns a detail.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationVoucherDetail;

import java.util.List;

public interface EducationVoucherDetailService extends GenericService<EducationVoucherDetail, Long> {
	List<EducationVoucherDetail> getListByReceivePayAbleId(Long receiveId);
	
	EducationVoucherDetail checkVoucherDetailIsComplete(EducationVoucherDetail voucherDetail);
}
