/*
 * Serves study alert levels as paged DTO lists and reports whether a code is already taken. Both
 * methods hand the query to StudyAlertLevelRepository and only shape its input or output. Paging
 * turns a 1-based page number into Spring's 0-based PageRequest. The duplicate check turns a code
 * lookup into a flag on a DTO.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudyAlertLevel;
import com.calrerix.education.dto.StudyAlertLevelDto;
import com.calrerix.education.repository.StudyAlertLevelRepository;
import com.calrerix.education.service.SchoolYearService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentStudyAlertLevelService;
import com.calrerix.education.service.StudentSummaryMarkService;
import com.calrerix.education.service.StudyAlertConditionService;
import com.calrerix.education.service.StudyAlertLevelService;
import com.calrerix.education.service.StudyAlertRunningService;
import com.calrerix.education.service.StudyAlertService;

import java.util.List;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class StudyAlertLevelServiceImpl extends	GenericServiceImpl<StudyAlertLevel, Long> implements
		StudyAlertLevelService {

	@Autowired
	SemesterService semesterService;
	
	@Autowired
	StudyAlertLevelRepository studyAlertLevelRepository;
	
	@Autowired
	SchoolYearService schoolYearService;

	@Autowired
	StudyAlertService studyAlertService;

	@Autowired
	StudentStudyAlertLevelService studentStudyAlertService;

	@Autowired
	StudentSummaryMarkService studentSummaryMarkService;
	
	@Autowired
	StudentService studentService;

	@Autowired
	StudyAlertConditionService studyAlertConditionService;

	@Autowired
	StudyAlertRunningService studyAlertRunningService;
	
	@Autowired 
	public EntityManager manager;
	
	@Override
	public Page<StudyAlertLevelDto> getAllToDto(int pageIndex,int PageSize) {
		// Callers pass 1-based page numbers, and anything below 1 maps to the first page. For
		// example, 3 becomes 2, while 0 or -2 become 0. The clamp matters because PageRequest
		// rejects a negative page index.
		if(pageIndex < 1) {
			pageIndex = 0;
		}else {
			pageIndex--;
		}
		// PageSize is passed through unchanged, and PageRequest rejects a size below 1.
		Pageable page = new PageRequest(pageIndex, PageSize);
		return studyAlertLevelRepository.getAllToDto(page);
			
	}

	@Override
	public StudyAlertLevelDto checkDuplicateCode(String code) {
		// A new DTO is returned on every call. Only its duplicate flag and its dup code and dup
		// name fields are ever set here.
		StudyAlertLevelDto viewCheckDuplicateCodeDto = new StudyAlertLevelDto();
		StudyAlertLevel studyAlertLevel = null;
		List<StudyAlertLevel> list = studyAlertLevelRepository.findByCode(code);
		// When several rows share the code, the first row in repository order supplies the
		// reported code and name.
		if (list != null && list.size() > 0) {
			studyAlertLevel = list.get(0);
		}
		// A null list reports no duplicate. A non-empty list reports a duplicate together with the
		// matching row's code and name.
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			viewCheckDuplicateCodeDto.setDupCode(studyAlertLevel.getCode());
			viewCheckDuplicateCodeDto.setDupName(studyAlertLevel.getName());
		}
		return viewCheckDuplicateCodeDto;
	}

	
}
