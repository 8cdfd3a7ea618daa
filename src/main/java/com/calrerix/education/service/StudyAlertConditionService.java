/*
 * Declares the operations on StudyAlertCondition records, which are keyed by Long ids through
 * GenericService. Conditions are read, saved, searched and removed as StudyAlertConditionDto
 * objects, and they can be copied by semester.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudyAlertCondition;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudyAlertConditionDto;
import com.calrerix.education.dto.functiondto.SearchStudyAlertConditionDto;

import org.springframework.data.domain.Page;

public interface StudyAlertConditionService extends GenericService<StudyAlertCondition, Long> {
    StudyAlertConditionDto findByStudyAlertConditionId(Long id);
    /**
     * A single method both creates and updates conditions, so the DTO argument alone decides which
     * of the two happens.
     */
    StudyAlertConditionDto createUpdateStudyAlertCondition(StudyAlertConditionDto studyAlertConditionDto);
    Page<StudyAlertConditionDto> searchStudyAlertCondition(SearchStudyAlertConditionDto searchDto, int pageIndex, int pageSize);
    StudyAlertConditionDto removeStudyAlertCondition(Long id);
    /**
     * Takes a semester id and returns a SemesterDto rather than the copied conditions.
     */
    SemesterDto coppyStudyAlertConditionPreSemester(Long semesterId);
}
