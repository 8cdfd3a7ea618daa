/*
 * Declares the contract for links between an EducationVoucherDetail and a ReceivePayAble, keyed by
 * Long, with a save method and a lookup by voucher id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;

import java.util.List;

public interface VoucherDetailRecievePayAbleLinkService extends GenericService<VoucherDetailRecievePayAbleLink, Long>{

	/**
	 * Takes both linked entities and a boxed Double amount, which may be null, and returns the
	 * link entity.
	 */
	VoucherDetailRecievePayAbleLink saveVoucherRecievePayAble(ReceivePayAble receivePayAble,
			EducationVoucherDetail educationVoucherDetail, Double money);

	List<VoucherDetailRecievePayAbleLink> getListByVoucherId(Long voucherId);

}
