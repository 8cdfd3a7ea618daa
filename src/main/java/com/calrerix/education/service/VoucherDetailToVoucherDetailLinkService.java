/*
 * Declares a service for VoucherDetailToVoucherDetailLink entities with Long ids, adding nothing
 * beyond GenericService.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;

public interface VoucherDetailToVoucherDetailLinkService extends GenericService<VoucherDetailToVoucherDetailLink, Long> {

}
