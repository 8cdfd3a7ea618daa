/*
 * Service contract for StudentGraduate entities with Long keys. It offers lookups, paged listings
 * filtered by faculty, major and class, and optionally by semester, status and education program.
 * Saving comes in three forms: a DTO list, an id list with one status, and an automatic
 * filter-driven form. Deletion works either by record id or by student education program id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentGraduate;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.StudentGraduateDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentGraduateService extends GenericService<StudentGraduate, Long> {

    /**
     * Returns a single result keyed on three ids, whereas the find(studentId, semesterId) overload
     * below returns a list.
     */
    StudentGraduate find(Long educationProgramId, Long studentId, Long statusId);

    Page<StudentGraduateDto> getListPage(Long facultyId, Long majorId, Long classId, int page, int size);

    /**
     * Extends the three-filter paged listing with semester, status and education program filters.
     */
    Page<StudentGraduateDto> getListPage(Long semesterId, Long facultyId, Long majorId, Long classId,Long statusId, Long educationProgramId, int page, int size);

    List<StudentGraduateDto> saveListStudentGraduateDto(List<StudentGraduateDto> dto);

    /**
     * Pages StudentDto rather than StudentGraduateDto, using the faculty, major, class and status
     * filters.
     */
    Page<StudentDto> getListStudent(Long facultyId, Long majorId, Long classId, Long statusId, int page, int size);

    /**
     * Overloads the DTO-list save: it takes a list of Long ids plus one statusId for the whole
     * call, and returns entities instead of DTOs.
     */
    List<StudentGraduate> saveListStudentGraduateDto(List<Long> dtos, Long statusId);

    /**
     * Takes the filters of the extended getListPage minus the education program and paging, and
     * returns entities.
     */
    List<StudentGraduate> autoSaveListStudentGraduateDto(Long semesterId, Long facultyId, Long majorId, Long classId,Long status);

    List<StudentGraduate> find(Long studentId, Long semesterId);

    /**
     * Looks up by student education program id and returns a StudentEducationProgramDto, whereas
     * deleteById returns a StudentGraduateDto.
     */
    StudentEducationProgramDto deleteByStudentEducationProgramId(Long studentEducationProgramId);

    StudentGraduateDto deleteById(Long id);

    StudentGraduateDto saveDto(StudentGraduateDto dto);

    StudentGraduateDto getById(Long studentGraduateId);
}
