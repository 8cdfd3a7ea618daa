/*
 * Reads student research records as DTOs: one by id, or pages of all records, of one semester, of
 * one student, or of one student in one semester.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentResearch;
import com.calrerix.education.dto.StudentResearchDto;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentResearchRepository extends JpaRepository<StudentResearch, Long> {

	/**
	 * This findById returns a DTO rather than an entity, and the id must match exactly, so an
	 * unknown id gives null.
	 */
	@Query("select new com.calrerix.education.dto.StudentResearchDto(u) from StudentResearch u  where u.id = ?1")
	StudentResearchDto findById(Long id);

	@Query("select new com.calrerix.education.dto.StudentResearchDto(sd) from StudentResearch sd where sd.semester.id=?1")
	Page<StudentResearchDto> findByPagebyStudentResearch(Long semesterId, Pageable pageable);
	
	@Query("select new com.calrerix.education.dto.StudentResearchDto(sd) from StudentResearch sd")
	Page<StudentResearchDto> findAllStudentResearch(Pageable pageable);
	
	/**
	 * Both ids are required and matched exactly, unlike the zero-switch filters used elsewhere
	 * among these repositories.
	 */
	@Query("select new com.calrerix.education.dto.StudentResearchDto(sd) from StudentResearch sd where sd.semester.id=?1 and sd.student.id = ?2")
	Page<StudentResearchDto> findBySemesterAndStudent(Long semesterid,Long studentid, Pageable pageable);
	
	@Query("select new com.calrerix.education.dto.StudentResearchDto(sd) from StudentResearch sd where sd.student.id=?1")
	Page<StudentResearchDto> findByStudent(Long studentid, Pageable pageable);
}
