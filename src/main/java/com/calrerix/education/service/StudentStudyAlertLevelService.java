/*
 * Declares the operations on StudentStudyAlertLevel records, which are keyed by Long ids because
 * the interface extends GenericService with that entity and key type. Lookups narrow by student,
 * then by semester, then by alert level. Saves and removals accept either entities or
 * StudentStudyAlertLevelDto objects. Bulk operations take lists of ids or a SearchObjectDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentStudyAlertLevel;
import com.calrerix.education.dto.StudentStudyAlertLevelDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentStudyAlertLevelService extends GenericService<StudentStudyAlertLevel, Long> {

    public List<StudentStudyAlertLevel> findByStudentEntity(Long studentId);
    /**
     * This overload adds a semester id to the student-only lookup and still returns a list, while
     * the three-id form below returns a single record.
     */
    public List<StudentStudyAlertLevel> findByStudentEntity(Long studentId,Long studySemesterId);
    public StudentStudyAlertLevel findByStudentEntity(Long studentId,Long studySemesterId,Long studyAlertLevelId);
    /**
     * saveList works on entities and returns entities, while saveListDto below works on
     * StudentStudyAlertLevelDto objects and returns DTOs.
     */
    List<StudentStudyAlertLevel> saveList(List<StudentStudyAlertLevel> studentStudyAlertLevels);
    List<StudentStudyAlertLevelDto> saveListDto(List<StudentStudyAlertLevelDto> studentStudyAlertLevelDtos);
    Page<StudentStudyAlertLevelDto> getPage(StudentStudyAlertLevelDto searchDto, int pageIndex, int pageSize);
    List<StudentStudyAlertLevelDto> getListDto(StudentStudyAlertLevelDto searchDto);

    /**
     * removeList has two overloads: this one takes explicit ids, and the one at the end of the
     * interface takes a SearchObjectDto.
     */
    List<StudentStudyAlertLevelDto> removeList(List<Long> ids);

    List<StudentStudyAlertLevelDto> removeListByClassAndSemester(Long studentId, Long semesterId, Long schoolYearId, Long trainingBaseId);

    /**
     * Returns an Integer, not the saved records. The training base id here is an Integer, while
     * every other method in this interface takes Long ids.
     */
    Integer saveListByDto(SearchObjectDto searchObjectDto, Integer trainingBaseId);

    /**
     * This removal narrows by eight Long ids plus a list of alert level ids, compared with four
     * ids in removeListByClassAndSemester above.
     */
    List<StudentStudyAlertLevelDto> removeListByAndSemester(Long studentId, Long semesterId, Long schoolYearId, Long trainingBaseId, List<Long> studyAlertLevelIds, Long classId, Long schoolYearLearningId, Long semesterLearningId);

    List<StudentStudyAlertLevelDto> removeList(SearchObjectDto searchObjectDto);
}
