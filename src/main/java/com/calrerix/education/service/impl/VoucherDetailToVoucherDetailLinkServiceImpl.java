/*
 * Exposes the inherited generic CRUD operations for voucher-detail-to-voucher-detail links as a
 * transactional Spring service, adding no methods of its own.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;
import com.calrerix.education.service.VoucherDetailToVoucherDetailLinkService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class VoucherDetailToVoucherDetailLinkServiceImpl extends GenericServiceImpl<VoucherDetailToVoucherDetailLink, Long>
		implements VoucherDetailToVoucherDetailLinkService {

}
