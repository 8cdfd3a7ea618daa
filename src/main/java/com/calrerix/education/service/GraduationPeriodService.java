/*
 * Declares graduation period operations over GraduationPeriod entities keyed by Long: saving from
 * a DTO, listing all as DTOs, and four checkStudentsGraduate overloads. The overloads differ by
 * input and output. A full filter set returns a RetObjectDto, a single Student returns a
 * StudentDto, and the remaining two take filter sets or a student id list and return
 * StudentEducationProgram entities.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.GraduationPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.GraduationPeriodDto;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.StudentDto;

import java.util.List;

public interface GraduationPeriodService extends GenericService<GraduationPeriod, Long>{

	RetObjectDto checkStudentsGraduate(Long graduationPeriodId, Long facultyId, Long educationProgramId, Long classId, Long studentId);

	GraduationPeriodDto saveFromDto(GraduationPeriodDto dto);

	List<GraduationPeriodDto> getListAllToDto();

	StudentDto checkStudentsGraduate(Student student);

	/**
	 * Unlike the first overload, this one takes no class id; it and the overload below return
	 * entities rather than DTOs.
	 */
	List<StudentEducationProgram> checkStudentsGraduate(Long graduationPeriodId, Long facultyId, Long educationProgramId, Long studentId);

	List<StudentEducationProgram> checkStudentsGraduate(List<Long> studentId, Long graduationPeriodId, Long facultyId, Long educationProgramId, Long classId);
}
