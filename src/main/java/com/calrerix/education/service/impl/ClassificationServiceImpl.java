/*
 * Service for classification records: it reads one record or a page of records through the
 * repository, reports whether a code is already taken, and creates or updates records. Create and
 * update stamp each record with the current time and user, copy only the non-null name, code and
 * level from the incoming DTO onto the entity, and then save it. Every public method runs inside
 * the transaction declared on the class, so the find, the field changes and the save of an update
 * commit together.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Classification;
import com.calrerix.education.dto.ClassificationDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.ClassificationRepository;
import com.calrerix.education.service.ClassificationService;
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
public class ClassificationServiceImpl extends GenericServiceImpl<Classification, Long> implements ClassificationService {
	
	@Autowired
	private ClassificationRepository classificationRepository;
	
	@Override
	public ClassificationDto getById(Long id) {
		return classificationRepository.getById(id);
	}
	@Override
	public Page<ClassificationDto> getListClassification(int pageIndex, int pageSize) {
		// Callers pass a 1-based page number while PageRequest counts from zero, so pageIndex 1
		// asks for the first page; pageIndex 0 becomes page -1, which PageRequest rejects.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return classificationRepository.getListClassification(pageable);
	}
	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		// Only a non-empty list marks the code as duplicate and fills in the matching records as
		// DTOs; a null result sets the flag to false, and an empty list leaves the flag and list
		// as the DTO initialises them.
		List<Classification> list = classificationRepository.findListByCode(code);
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		}
		else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<ClassificationDto> dtos = new ArrayList<ClassificationDto>();
			for (Classification classification : list) {
				dtos.add(new ClassificationDto(classification));
			}
			viewCheckDuplicateCodeDto.setListClassification(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}
	@Override
	public ClassificationDto createClassification(ClassificationDto classification) {
		// Without an authentication the user name stays "Unknown User"; with one, the principal is
		// cast to the application's User type, so a principal of any other type raises
		// ClassCastException here.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Classification updateClassification = new Classification();;
		// Create and modify stamps share one timestamp and one user name, so a freshly created
		// record shows identical created and modified values.
		updateClassification.setCreateDate(currentDate);
		updateClassification.setCreatedBy(currentUserName);
		if (updateClassification != null) {
			updateClassification.setModifyDate(currentDate);
			if (classification.getName() != null) {
				updateClassification.setName(classification.getName());
			}
			if (classification.getCode() != null) {
				updateClassification.setCode(classification.getCode());
			}
			if (classification.getLevel() != null) {
				updateClassification.setLevel(classification.getLevel());
			}
			updateClassification.setModifiedBy(currentUserName);
		}
		updateClassification = classificationRepository.save(updateClassification);
		return new ClassificationDto(updateClassification);
	}
	@Override
	public ClassificationDto updateClassification(ClassificationDto classification, Long classificationId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// The record is loaded by id and changed in place; a null name, code or level in the DTO
		// leaves the stored value untouched, so callers can send only the fields they change.
		Classification updateClassification = classificationRepository.findOne(classificationId);
		if (updateClassification != null) {
			updateClassification.setModifyDate(currentDate);
			if (classification.getName() != null) {
				updateClassification.setName(classification.getName());
			}
			if (classification.getCode() != null) {
				updateClassification.setCode(classification.getCode());
			}
			if (classification.getLevel() != null) {
				updateClassification.setLevel(classification.getLevel());
			}
			updateClassification.setModifiedBy(currentUserName);
		}
		updateClassification = classificationRepository.save(updateClassification);
		return new ClassificationDto(updateClassification);
	}
}
