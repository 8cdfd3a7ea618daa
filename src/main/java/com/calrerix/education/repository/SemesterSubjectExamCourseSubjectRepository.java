/*
 * Finds the link row that joins one semester subject exam to one course subject by the ids of both
 * ends.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SemesterSubjectExamCourseSubject;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SemesterSubjectExamCourseSubjectRepository extends JpaRepository<SemesterSubjectExamCourseSubject, Long>{
	/**
	 * The result is a single entity, so a pair with no link gives null.
	 */
	@Query("select et from SemesterSubjectExamCourseSubject et where et.semesterSubjectExam.id=?1 and et.courseSubject.id=?2")
	SemesterSubjectExamCourseSubject getByexamIdAndCourseSubjectId(Long examId, Long courseSubjectId);
}
