/*
 * Spring Data JPA repository for ExamHour with lookups by id and code, plus name-sorted pages of
 * ExamHourDto that can be narrowed to one exam type.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.dto.ExamHourDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ExamHourRepository extends JpaRepository<ExamHour,Long> {

	@Query("select u from ExamHour u where u.id = ?1")
    ExamHour findById(Long id);
	/**
	 * Returns a list, so several exam hours sharing a code come back as several elements instead
	 * of an error.
	 */
	@Query("select u from ExamHour u where u.code = ?1")
    List<ExamHour> findByCode(String code);
	@Query("SELECT new com.calrerix.education.dto.ExamHourDto(l) FROM ExamHour l order by name asc")
	Page<ExamHourDto> getAllToDto(Pageable pageable);
	/**
	 * The primitive long parameter means the exam type id cannot be null; matches are sorted by
	 * name.
	 */
	@Query("SELECT new com.calrerix.education.dto.ExamHourDto(l) FROM ExamHour l where l.examType.id =?1 order by name asc")
	Page<ExamHourDto> getListByExamTypeId(long id, Pageable pageable);
}
