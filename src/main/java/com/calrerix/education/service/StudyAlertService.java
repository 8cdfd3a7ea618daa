/*
 * Declares how students are checked against study alert conditions and how the resulting
 * StudentStudyAlertLevel records are saved. It extends GenericService with StudyAlertLevel, not
 * the student-level entity. Checks take either a condition DTO or a condition entity, and bulk
 * saves narrow by semester, class, program, students and training base.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentStudyAlertLevel;
import com.calrerix.education.domain.StudyAlertCondition;
import com.calrerix.education.domain.StudyAlertLevel;
import com.calrerix.education.dto.StudyAlertConditionDto;
import com.calrerix.education.dto.StudyAlertLevelDto;
import com.calrerix.education.dto.StudyAlertResultDto;
import com.calrerix.education.dto.StudyAlertStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudyAlertService extends GenericService<StudyAlertLevel, Long> {

    Page<StudyAlertStudentDto> searchStudentStudyAlert(StudyAlertConditionDto searchDto);
    /**
     * checkStudentStudyAlert is overloaded. The DTO forms return a Boolean, one of them narrowing
     * by a list of semester ids, while the entity form returns a StudyAlertResultDto.
     */
    Boolean checkStudentStudyAlert(Student student, StudyAlertConditionDto conditionDto);
    StudyAlertResultDto checkStudentStudyAlert(Student student, StudyAlertCondition condition);
    Boolean checkStudentStudyAlert(Student student, StudyAlertConditionDto conditionDto,List<Long> lstSemesterIds);

    /**
     * checkAndSaveStudyAlert takes a semester id with or without a class id, and both forms return
     * the saved StudentStudyAlertLevel list.
     */
    List<StudentStudyAlertLevel> checkAndSaveStudyAlert(Long semesterId, Long classId);
    List<StudentStudyAlertLevel> checkAndSaveStudyAlert(Long semesterId);
    List<StudentStudyAlertLevel> checkAndSaveStudyAlertByCourseYear(Long semesterId, Long schoolYearId, Long classId, Long programId, List<Long> studentIds,Long trainingBaseId);

    void testStart(Long id);
    
	/**
	 * Has the same signatures as the two methods in StudyAlertLevelService.
	 */
	Page<StudyAlertLevelDto> getAllToDto(int pageIndex, int pageSize);
    StudyAlertLevelDto checkDuplicateCode(String code);
}
