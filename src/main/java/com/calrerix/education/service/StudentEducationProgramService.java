/*
 * Declares the service contract for StudentEducationProgram entities with Long keys. It adds
 * queries filtered by faculty, major, class, school year and status, a student search driven by
 * SearchStudentDto, and a bulk update that takes no arguments. The same five filters appear in one
 * paged DTO form and two unpaged entity-list forms.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentEducationProgramService extends GenericService<StudentEducationProgram, Long> {
    /**
     * Paged form of the filter query: it returns StudentEducationProgramDto pages, and pageIndex
     * and pageSize choose the slice.
     */
    Page<StudentEducationProgramDto> getListByStudent(
            Long facultyId,
            Long majorId,
            Long classId,
            Long schoolYearId,
            Integer statusId,
            int pageIndex, int pageSize
    );

    /**
     * Takes the same five filters as the paged overload but returns every match as entities, with
     * no paging.
     */
    List<StudentEducationProgram> getListByStudent(
            Long facultyId,
            Long majorId,
            Long classId,
            Long schoolYearId,
            Integer statusId
    );

    List<StudentEducationProgram> getListInGraduateList(
            Long facultyId,
            Long majorId,
            Long classId,
            Long schoolYearId,
            Integer statusId
    );

    List<Student> getListStudent(SearchStudentDto searchDto);

    /**
     * Takes no filters, so the scope of the update is set entirely by the implementation; the int
     * result is the only feedback to the caller.
     */
    int updateDefaultProgram();
}
