/*
 * Reads, lists, checks and writes fee item details, each of which carries a name, a code and a
 * parent fee item. Reads and paging delegate to FeeItemDetailRepository queries that return DTOs
 * directly. Create and update build or load the entity, copy only the non-null fields of the
 * incoming DTO, resolve the parent by id through FeeItemRepository and save. checkDuplicateCode
 * lets callers check whether a code is already in use before a write.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.FeeItemDetail;
import com.calrerix.education.dto.FeeItemDetailDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.FeeItemDetailRepository;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.service.FeeItemDetailService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class FeeItemDetailServiceImpl extends GenericServiceImpl<FeeItemDetail, Long> implements FeeItemDetailService {
	@Autowired
	private FeeItemDetailRepository feeItemDetailRepository;
	@Autowired
	private FeeItemRepository feeItemRepository;
	
	@Override
	public FeeItemDetailDto getById(Long id) {
		return feeItemDetailRepository.getById(id);
	}

	@Override
	public Page<FeeItemDetailDto> getListFeeItemDetail(int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return feeItemDetailRepository.getListFeeItemDetail(pageable);
	}

	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<FeeItemDetail> list = feeItemDetailRepository.findListByCode(code);
		if(list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		}else if (list != null && list.size()>0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<FeeItemDetailDto> dtos = new ArrayList<>();
			for (FeeItemDetail feeItemDetail : list) {
				dtos.add(new FeeItemDetailDto(feeItemDetail));
			}
			viewCheckDuplicateCodeDto.setListFeeItemDetail(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}
	
	@Override
	public FeeItemDetailDto createFeeItemDetail(FeeItemDetailDto feeItemDetail) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		FeeItemDetail updateFeeItemDetail = new FeeItemDetail();
		updateFeeItemDetail.setCreateDate(currentDate);
		updateFeeItemDetail.setCreatedBy(currentUserName);
		if(updateFeeItemDetail != null) {
		
			updateFeeItemDetail.setModifyDate(currentDate);
			if(feeItemDetail.getName() != null) {
				updateFeeItemDetail.setName(feeItemDetail.getName());
			}
			if(feeItemDetail.getCode() != null) {
				updateFeeItemDetail.setCode(feeItemDetail.getCode());
			}
			// The parent fee item is linked only when the DTO supplies one with an id; otherwise
			// the detail is saved with no fee item.
			if(feeItemDetail.getFeeItem() != null &&feeItemDetail.getFeeItem().getId() != null) {
				FeeItem feeItem = feeItemRepository.getOne(feeItemDetail.getFeeItem().getId());
				if(feeItem != null) {
					updateFeeItemDetail.setFeeItem(feeItem);
				}
			}
		}
		updateFeeItemDetail = feeItemDetailRepository.save(updateFeeItemDetail);
		return new FeeItemDetailDto(updateFeeItemDetail);
	}
	
	
	@Override
	public FeeItemDetailDto updateFeeItemDetail(FeeItemDetailDto feeItemDetail, Long feeItemDetailId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		FeeItemDetail updateFeeItemDetail = feeItemDetailRepository.findOne(feeItemDetailId);
		if(updateFeeItemDetail == null) {
			return null;
		}
		if(updateFeeItemDetail != null) {
		
			updateFeeItemDetail.setModifyDate(currentDate);
			if(feeItemDetail.getName() != null) {
				updateFeeItemDetail.setName(feeItemDetail.getName());
			}
			if(feeItemDetail.getCode() != null) {
				updateFeeItemDetail.setCode(feeItemDetail.getCode());
			}
			if(feeItemDetail.getFeeItem() != null &&feeItemDetail.getFeeItem().getId() != null) {
				FeeItem feeItem = feeItemRepository.getOne(feeItemDetail.getFeeItem().getId());
				if(feeItem != null) {
					updateFeeItemDetail.setFeeItem(feeItem);
				}
			}
		}
		updateFeeItemDetail = feeItemDetailRepository.save(updateFeeItemDetail);
		return new FeeItemDetailDto(updateFeeItemDetail);
	}


}
