/*
 * Declares the operations on StudyAlertRunning records, which are keyed by Long ids through
 * GenericService. Runs are started by semester and school year, saved, fetched by id and listed in
 * pages.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudyAlertRunning;
import com.calrerix.education.dto.StudyAlertRunningDto;

import org.springframework.data.domain.Page;

public interface StudyAlertRunningService extends GenericService<StudyAlertRunning, Long> {
    Page<StudyAlertRunningDto> getPage(StudyAlertRunningDto searchDto, int pageIndex, int pageSize);
    /**
     * startRunning is overloaded. The later form adds class, program, training base and student
     * ids to the semester and school year.
     */
    StudyAlertRunningDto startRunning(Long semesterId, Long schoolYearId);
    StudyAlertRunningDto saveStudyAlertRunning(StudyAlertRunningDto studyAlertRunningDto);
    StudyAlertRunningDto findByStudyAlertRunningId(Long id);
    StudyAlertRunningDto startRunning(Long semesterId, Long schoolYearId, Long classId, Long programId, Long trainingBasedId, Long studentId);
}
