/*
 * Reads EducationProgramTuitionFee rows for a set of programs or, as DTOs, for an exact semester
 * and register period.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.dto.EducationProgramTuitionFeeDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface EducationProgramTuitionFeeRepository extends JpaRepository<EducationProgramTuitionFee, Long>{
	/**
	 * Returns every fee row of the listed programs, possibly several per program.
	 */
	@Query("select f from EducationProgramTuitionFee f where f.educationProgram.id in (?1)")
	List<EducationProgramTuitionFee> getListByListProgram(List<Long> educationProgramIds);

	/**
	 * Unlike the fee-config query of the same name, both ids must match exactly; 0 is not treated
	 * as "any".
	 */
	@Query("select new com.calrerix.education.dto.EducationProgramTuitionFeeDto(sp) from EducationProgramTuitionFee sp where sp.semester.id = ?1 and sp.registerPeriod.id = ?2")
	List<EducationProgramTuitionFeeDto> getListBySemesterAndRegisterPeriod(Long semesterId, Long registerPeriodId);

}
