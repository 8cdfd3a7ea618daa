/*
 * Looks up subject exams by id, code, subject, semester subject, course subject, input mark type
 * or exam type, and returns entities, DTOs or counts. Exams without a semester subject are
 * selected by separate queries and counts. The single-result lookups by id and code return null
 * when nothing matches.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.SubjectExamDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SubjectExamRepository extends JpaRepository<SubjectExam, Long> {

	@Query("select u from SubjectExam u  where u.id = ?1")
	SubjectExam findById(Long id);

	@Query("select u from SubjectExam u  where u.code = ?1")
	SubjectExam findByCode(String code);

	@Query("select new com.calrerix.education.dto.SubjectExamDto(u) from SubjectExam u  where u.subject.id = ?1")
	List<SubjectExamDto> findBySubjectId(Long id);

	@Query("select u from SubjectExam u  where u.subject.id = ?1 and u.inputMarkType=?2")
	List<SubjectExam> findBySubjectAndInputMarkType(Long id, Integer inputMarkType);

	/**
	 * Orders by name and uses the two-argument DTO constructor, as the course subject query does.
	 */
	@Query("select new com.calrerix.education.dto.SubjectExamDto(u,true) from SubjectExam u  where u.semesterSubject.id = ?1 order by u.name asc")
	List<SubjectExamDto> findBySemesterSubjectId(Long semesterSubjectId);

	/**
	 * Counts the exams of the given exam type, giving zero when there are none.
	 */
	@Query("select count(u) from SubjectExam u  where u.subjectExamType.id = ?1 ")
	Integer countBySubjectExamType(Long id);

	@Query("select new com.calrerix.education.dto.SubjectExamDto(u) from SubjectExam u  where u.subject.id = ?1 and u.semesterSubject.id = ?2")
	List<SubjectExamDto> findBySubjectSemesterSubjectId(Long subjectId, Long semesterSubject);

	@Query("select new com.calrerix.education.dto.SubjectExamDto(u) from SubjectExam u  where u.semesterSubject.id is null and  u.subject.id = ?1")
	List<SubjectExamDto> findBySubjectIdNotSemesterSubject(Long subjectId);

	/**
	 * Counts only exams tied to the subject itself, with neither a semester subject nor a course
	 * subject.
	 */
	@Query("select count(u) from SubjectExam u  where u.subject.id = ?1  and u.semesterSubject.id is null  and u.courseSubject.id is null")
	Integer countBySubject(Long subjectId);

	/**
	 * Only the stored code is lowercased, so the parameter must already be lowercase: a stored
	 * "Mid" matches "mid" but not "Mid".
	 */
	@Query("select u from SubjectExam u  where  LOWER(u.code) = ?1 and u.subject.id = ?2")
	List<SubjectExam> findBySubjectIdAndCode(String code, Long id);

	@Query("select u from SubjectExam u  where  u.subject.id = ?1")
	List<SubjectExam> findBySubject(Long subjectId);

	/**
	 * Orders by name; it selects exams by course subject instead of by semester subject.
	 */
	@Query("select new com.calrerix.education.dto.SubjectExamDto(u,true) from SubjectExam u  where u.courseSubject.id = ?1 order by u.name asc")
	List<SubjectExamDto> findByCourseSubjectId(Long courseSubjectId);

}
