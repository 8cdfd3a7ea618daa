/*
 * Spring Data JPA repository for StudentReward rows, declared as JPQL queries that return either
 * entities or a StudentRewardDto built from each matched entity by a constructor expression. The
 * filters combine semester, student, school year, status and the end-of-course-year flag. The
 * paged variants take their offset, size and sort from the Pageable.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentReward;
import com.calrerix.education.dto.StudentRewardDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentRewardRepository extends JpaRepository<StudentReward, Long> {
	/**
	 * Wraps the reward with the given id in a DTO; as a single-result query it yields null when no
	 * row matches.
	 */
	@Query("select new com.calrerix.education.dto.StudentRewardDto(u) from com.calrerix.education.domain.StudentReward u  where u.id = ?1")
	StudentRewardDto findById(Long id);
	
	@Query("select new com.calrerix.education.dto.StudentRewardDto(sd) from com.calrerix.education.domain.StudentReward sd where sd.semester.id=?1")
	Page<StudentRewardDto> findByPagebyStudentReward(Long semesterid,Pageable page);
	
	/**
	 * Lists only rewards that have a reward condition set, so rows with a null condition never
	 * appear on any page.
	 */
	@Query("select new com.calrerix.education.dto.StudentRewardDto(sd) from com.calrerix.education.domain.StudentReward sd where sd.studentRewardCondition is not null")
	Page<StudentRewardDto> findAllStudentReward(Pageable page);
	
	@Query("select new com.calrerix.education.dto.StudentRewardDto(sd) from com.calrerix.education.domain.StudentReward sd where sd.semester.id=?1 and sd.student.id = ?2")
	Page<StudentRewardDto> findBySemesterAndStudent(Long semesterId,Long studentId,Pageable page);
	
	@Query("select new com.calrerix.education.dto.StudentRewardDto(sd) from com.calrerix.education.domain.StudentReward sd where sd.student.id=?1")
	Page<StudentRewardDto> findByStudent(Long studentId,Pageable page);

	@Query("select sr from com.calrerix.education.domain.StudentReward sr where sr.student.id=?1")
	List<StudentReward> findAllEntityByStudent(Long studentId);
	
	/**
	 * Counts the student's rewards whose status is 3. A count query returns 0, not null, when
	 * nothing matches.
	 */
	@Query("select count(sd.id) from com.calrerix.education.domain.StudentReward sd where sd.student.id = ?1 and sd.status = 3")
	Long countStudentReward(Long studentId);

	/**
	 * Single-result queries such as this throw when more than one row matches. At most one
	 * non-end-of-course reward per student and school year is therefore expected.
	 */
	@Query("select sd from com.calrerix.education.domain.StudentReward sd where sd.student.id = ?1 and sd.schoolYear.id = ?2 and sd.isEndCourseYear is false")
	StudentReward findStudentReward(Long studentId,Long schoolYearId);

	/**
	 * End-of-course-year rewards carry no school year, so the match needs both a null school year
	 * and the flag set.
	 */
	@Query("select sd from com.calrerix.education.domain.StudentReward sd where sd.student.id = ?1 and sd.schoolYear.id is null and sd.isEndCourseYear is true")
	StudentReward findStudentEndCourseYearReward(Long studentId);

	@Query("select new com.calrerix.education.dto.StudentRewardDto(sd) from com.calrerix.education.domain.StudentReward sd where sd.status = 3")
	List<StudentRewardDto> findStudentRewardForDecree();

	@Query("select new com.calrerix.education.dto.StudentRewardDto(sd) from com.calrerix.education.domain.StudentReward sd where sd.schoolYear.id = ?1")
	List<StudentRewardDto> AllStudentReward(Long schoolYearId, Boolean flag);

	/**
	 * Compares the student's enrollment class with the argument, so rewards whose student has no
	 * enrollment class never match.
	 */
	@Query("select new com.calrerix.education.dto.StudentRewardDto(sd) from com.calrerix.education.domain.StudentReward sd where sd.schoolYear.id = ?1 and sd.student.enrollmentClass.id =?2")
	List<StudentRewardDto> AllStudentRewardByEnrollmentClass(Long schoolYearId, Long enrollmentClassId);
}
