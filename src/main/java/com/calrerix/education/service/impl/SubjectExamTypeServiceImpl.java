/*
 * Manages subject exam types: checking for duplicate codes, creating and updating with audit
 * stamps, paged listing, and deletion guarded by a reference count. Write paths read the current
 * user from the Spring Security context and fall back to "Unknown User" when there is no
 * authentication. They stamp the create fields only on new entities and the modify fields on every
 * save. They copy name, code, note and type from the DTO and return a DTO built from the saved
 * entity. Deletion checks the subject exam repository first, so types still in use stay in place.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SubjectExamType;
import com.calrerix.education.dto.SubjectExamTypeDto;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.SubjectExamTypeRepository;
import com.calrerix.education.service.SubjectExamTypeService;
import com.calrerix.security.domain.User;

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
public class SubjectExamTypeServiceImpl extends GenericServiceImpl<SubjectExamType, Long> implements SubjectExamTypeService{

	@Autowired
	SubjectExamTypeRepository subjectExamTypeRepository;
	
	@Autowired
	SubjectExamRepository subjectExamRepository;

	
	/**
	 * Treats the first entity with the given code as the duplicate and copies its code and name
	 * into the result. A null list marks the code as not duplicate. An empty list takes neither
	 * branch, so the flag keeps the DTO's default.
	 */
	@Override
	public SubjectExamTypeDto checkDuplicateCode(String code) {
		SubjectExamTypeDto viewCheckDuplicateCodeDto = new SubjectExamTypeDto();
		SubjectExamType subjectExamType = null;
		List<SubjectExamType> list = subjectExamTypeRepository.findByCode(code);
		if (list != null && list.size() > 0) {
			subjectExamType = list.get(0);
		}
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			viewCheckDuplicateCodeDto.setDupCode(subjectExamType.getCode());
			viewCheckDuplicateCodeDto.setDupName(subjectExamType.getName());
		}
		return viewCheckDuplicateCodeDto;
	}

	/**
	 * A positive id argument takes precedence; otherwise the DTO's own id is tried, so id 0 with
	 * DTO id 5 loads record 5. When neither finds a record, a new entity is created, so an unknown
	 * id inserts rather than fails.
	 */
	@Override
	public SubjectExamTypeDto saveOrUpdate(SubjectExamTypeDto dto, Long id) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			// The principal must be this application's User type, or the cast throws
			// ClassCastException.
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		SubjectExamType set = null;
			if (id != null && id > 0) {
				set = subjectExamTypeRepository.findOne(id);	
			} else {
				if (dto.getId() != null) {
					set = subjectExamTypeRepository.findOne(dto.getId());
				}
			}
			
			if(set == null) {
				set = new SubjectExamType();
				set.setCreateDate(currentDate);
				set.setCreatedBy(currentUserName);		
			}
			if (set != null) {
				set.setModifiedBy(currentUserName);
				set.setModifyDate(currentDate);
			}
				set.setName(dto.getName());
				set.setCode(dto.getCode());
				set.setNote(dto.getNote());
				set.setType(dto.getType());
		    set = subjectExamTypeRepository.save(set);
		SubjectExamTypeDto newDto = new SubjectExamTypeDto(set);
		return newDto;
	}

	/**
	 * Converts a 1-based page number to Spring's 0-based index: 1 becomes 0, 3 becomes 2, and 0 or
	 * negative values become 0.
	 */
	@Override
	public Page<SubjectExamTypeDto> getAllToDto(int pageIndex, int pageSize) {
		if (pageIndex < 1) {
			pageIndex = 0;
		} else {
			pageIndex--;
		}
		Pageable page = new PageRequest(pageIndex, pageSize);
		return subjectExamTypeRepository.getAllToDto(page);
	}

	/**
	 * Always inserts a new entity and ignores any id on the DTO, with the create and modify stamps
	 * set to the same user and time.
	 */
	@Override
	public SubjectExamTypeDto create(SubjectExamTypeDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
	
		SubjectExamType set = null;
			if(set == null) {
				set = new SubjectExamType();
				set.setCreateDate(currentDate);
				set.setCreatedBy(currentUserName);
			}
	
			if (set != null) {
				set.setModifiedBy(currentUserName);
				set.setModifyDate(currentDate);
			}
			
			set.setName(dto.getName());
			set.setCode(dto.getCode());
			set.setNote(dto.getNote());
			set.setType(dto.getType());
		
			set = subjectExamTypeRepository.save(set);
			
			SubjectExamTypeDto subjectExamTypeDto = new SubjectExamTypeDto(set);	
		return subjectExamTypeDto;
	}

	/**
	 * Returns null when no record has the id. When any subject exam still references the type,
	 * nothing is deleted and a marker DTO with code "-1" and an explanatory note is returned for
	 * the caller to detect.
	 */
	@Override
	public SubjectExamTypeDto deleteSubjectExamType(Long id) {
		SubjectExamType set = subjectExamTypeRepository.findOne(id);
		if(set!=null) {
			Integer list = subjectExamRepository.countBySubjectExamType(set.getId());
			if(list!=null && list > 0) {
				SubjectExamTypeDto dto = new SubjectExamTypeDto();
				dto.setCode("-1");
				dto.setNote("Không xóa được bản ghi vì đã có dữ liệu ràng buộc!");
				return dto;
			}else {
				subjectExamTypeRepository.delete(id);
				// The DTO is built from the entity loaded before deletion, so it still carries the
				// removed record's values.
				return new SubjectExamTypeDto(set);
			} 
		}
		return null;
	}

}
