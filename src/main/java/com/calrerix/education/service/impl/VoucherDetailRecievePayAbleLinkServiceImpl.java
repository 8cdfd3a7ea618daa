/*
 * Records a link between a receivable/payable entry and an education voucher detail, stamped with
 * the current user and time, and reads such links back by voucher id. The class-level
 * @Transactional runs each public method in a transaction, so the save joins any transaction the
 * caller already has open.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.VoucherDetailRecievePayAbleLinkRepository;
import com.calrerix.education.service.VoucherDetailRecievePayAbleLinkService;
import com.calrerix.security.domain.User;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class VoucherDetailRecievePayAbleLinkServiceImpl extends GenericServiceImpl<VoucherDetailRecievePayAbleLink, Long> implements VoucherDetailRecievePayAbleLinkService{
	@Autowired
	private VoucherDetailRecievePayAbleLinkRepository voucherRecievePayAbleRepository;

	@Autowired
	private ReceivePayAbleRepository receivePayAbleRepository;
		
	@Autowired
	private EducationVoucherRepository educationVoucherRepository;
	
	@Override
	public VoucherDetailRecievePayAbleLink saveVoucherRecievePayAble(ReceivePayAble receivePayAble, EducationVoucherDetail voucherDetail, Double amount) {
		// Without an authentication the audit fields fall back to "Unknown User"; with one, the
		// principal is cast to User, so it must be a User instance.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		
		if(authentication != null){
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		// Both related entities are required: if either is null nothing is saved and null is
		// returned, while amount is stored as given.
		if(receivePayAble != null && voucherDetail != null){
			VoucherDetailRecievePayAbleLink domain = new VoucherDetailRecievePayAbleLink();
			// Create and modify stamps share one LocalDateTime, so they match exactly on a new
			// link; voucherDate below is a separate java.util.Date read a moment later.
			domain.setCreateDate(currentDate);
			domain.setCreatedBy(currentUserName);
			domain.setModifyDate(currentDate);
			domain.setModifiedBy(currentUserName);
			domain.setReceivePayAble(receivePayAble);
			domain.setEducationVoucherDetail(voucherDetail);
			// The receive flag is copied from the voucher detail as it is at save time.
			domain.setIsReceive(voucherDetail.getIsReceive());
			domain.setAmount(amount);
			domain.setVoucherDate(new Date());
			domain = voucherRecievePayAbleRepository.save(domain);
			
			return domain;
		}
		return null;
	}
	
	@Override
	public List<VoucherDetailRecievePayAbleLink> getListByVoucherId(Long voucherId) {
		return voucherRecievePayAbleRepository.getListByVoucherId(voucherId);
	}

	
	

}
