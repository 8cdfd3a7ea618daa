/*
 * Keeps an education voucher detail's completed amount in step with the links recorded against it.
 * One method passes a lookup of details by receivable/payable id straight to the repository. The
 * other gathers the detail's links to other voucher details and its receivable/payable links, sums
 * their amounts into the detail, and saves it. Both run inside the class-level transaction, so the
 * save commits with the caller's work.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;
import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;
import com.calrerix.education.repository.EducationVoucherDetailRepository;
import com.calrerix.education.repository.VoucherDetailRecievePayAbleLinkRepository;
import com.calrerix.education.repository.VoucherDetailToVoucherDetailLinkRepository;
import com.calrerix.education.service.EducationVoucherDetailService;
import com.calrerix.security.domain.User;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationVoucherDetailServiceImpl extends GenericServiceImpl<EducationVoucherDetail, Long> implements EducationVoucherDetailService {
    @Autowired
    EducationVoucherDetailRepository voucherDetailRepository;
    @Autowired
    VoucherDetailToVoucherDetailLinkRepository voucherDetailToVoucherDetailLinkRepository;
    @Autowired
    VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;

    @Override
    public List<EducationVoucherDetail> getListByReceivePayAbleId(Long receivePayAbleId) {
        return voucherDetailRepository.getListByReceivePayAbleId(receivePayAbleId);
    }

    @Override
    public EducationVoucherDetail checkVoucherDetailIsComplete(EducationVoucherDetail voucherDetail) {
        // A null detail returns null, and nothing is loaded or saved.
        if (voucherDetail != null) {
            List<VoucherDetailToVoucherDetailLink> listDetailToVoucherDetailLink = voucherDetailToVoucherDetailLinkRepository.getListByVoucherDetailId(voucherDetail.getId());
            List<VoucherDetailRecievePayAbleLink> listVoucherDetailRecievePayAbleLink = voucherDetailRecievePayAbleLinkRepository.getListByVoucherDetailId(voucherDetail.getId());
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = (User)authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }

            // The total is rebuilt from zero on every call, so the stored amount done is replaced
            // rather than added to.
            double amountDone = 0d;
            if (listDetailToVoucherDetailLink != null && listDetailToVoucherDetailLink.size() > 0) {
                for (VoucherDetailToVoucherDetailLink voucherDetailLink: listDetailToVoucherDetailLink) {
                    // Detail-to-detail link amounts are added as they are, with no sign applied.
                    amountDone += voucherDetailLink.getAmount();
                }
            }
            if (listVoucherDetailRecievePayAbleLink != null && listVoucherDetailRecievePayAbleLink.size() > 0) {
                for (VoucherDetailRecievePayAbleLink voucherDetailRecievePayAbleLink: listVoucherDetailRecievePayAbleLink) {
                    // Each receivable/payable link amount is scaled by the link's and the detail's
                    // receive values. For example, an amount of 200 with factors 1 and -1
                    // subtracts 200, and a factor of 0 on either side adds nothing.
                    amountDone += (voucherDetailRecievePayAbleLink.getAmount() * voucherDetailRecievePayAbleLink.getIsReceive() * voucherDetail.getIsReceive());
                }
            }
            voucherDetail.setAmountDone(amountDone);
            // The caller gets back the entity returned by the repository save, not the original
            // argument reference.
            voucherDetail = voucherDetailRepository.save(voucherDetail);
            return voucherDetail;
        }
        return null;
    }
}
