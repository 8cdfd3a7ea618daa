/*
 * Repository for StudentSemesterBehaviorMark rows, each tied to a student and usually to a school
 * year and a semester. Lookups return entities or StudentSemesterBehaviorMarkDto objects, with
 * "IsLock" variants that keep only locked marks. The findAllBy... queries split the marks of a
 * year and semester by whether StudentBehaviorCriteriaMark rows point at them. Each comes in two
 * overloads, with and without an enrollment-class filter.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSemesterBehaviorMarkRepository extends JpaRepository<StudentSemesterBehaviorMark, Long> {
	@Query("select s from StudentSemesterBehaviorMark s where s.id = ?1")
	StudentSemesterBehaviorMark findById(Long id);

	@Query("select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(s) from StudentSemesterBehaviorMark s where s.student.id = ?1 and s.semester.id=?2")
	List<StudentSemesterBehaviorMarkDto> getListBySemesterStudent(Long studentId, Long semesterId);

	/**
	 * Same match as the query above, restricted to marks whose lock flag is true.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(s) from StudentSemesterBehaviorMark s where s.isLock=true and s.student.id = ?1 and s.semester.id=?2")
	List<StudentSemesterBehaviorMarkDto> getListBySemesterStudentIsLock(Long studentId, Long semesterId);

	@Query("select s from StudentSemesterBehaviorMark s where s.student.id = ?1 and s.semester.id=?2")
	List<StudentSemesterBehaviorMark> getListBySemesterStudentToEntity(Long studentId, Long semesterId);

	/**
	 * Returns one DTO even though it has an ordering, so more than one matching row makes the call
	 * throw.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(s) from StudentSemesterBehaviorMark s where s.student.id = ?1 and s.semester.id=?2  order by s.semester.ordinalNumbers asc")
	StudentSemesterBehaviorMarkDto getBySemesterStudent(Long studentId, Long semesterId);

	@Query("select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(s) from StudentSemesterBehaviorMark s where  s.isLock=true and s.student.id = ?1 and s.semester.id=?2")
	StudentSemesterBehaviorMarkDto getBySemesterStudentIsLock(Long studentId, Long semesterId);

	/**
	 * Returns the student's marks for a school year, ordered by each semester's ordinal number so
	 * earlier semesters come first.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(s) from StudentSemesterBehaviorMark s where s.student.id = ?1 and s.schoolYear.id=?2 order by s.semester.ordinalNumbers asc")
	List<StudentSemesterBehaviorMarkDto> getByScholYearStudent(Long studentId, Long scholYearId);

	@Query("select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(s) from StudentSemesterBehaviorMark s where s.isLock=true and  s.student.id = ?1 and s.schoolYear.id=?2")
	StudentSemesterBehaviorMarkDto getByScholYearStudentIsLock(Long studentId, Long scholYearId);

	@Query("select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(s) from StudentSemesterBehaviorMark s where s.student.id = ?1 and s.schoolYear.id=?2 and s.semester.id=?3")
	StudentSemesterBehaviorMarkDto getByScholYearAndSemester(Long studentId, Long scholYearId, Long semesterId);

	/**
	 * Single-result form of the year lookup: it throws when the student has several marks in that
	 * year, for example one per semester.
	 */
	@Query("select s from StudentSemesterBehaviorMark s where s.student.id = ?1 and s.schoolYear.id=?2")
	StudentSemesterBehaviorMark getByScholYear(Long studentId, Long scholYearId);

	/**
	 * SUM over no rows yields null, not 0, so callers must handle a student with no marks.
	 */
	@Query("select sum(s.mark) from StudentSemesterBehaviorMark s where s.student.id = ?1")
	Double sumStudentSemesterBehaviorMark(Long studentId);

	/**
	 * Together with the sum above this gives an average; for marks 80 and 90 the sum is 170, the
	 * count is 2, and 170 / 2 = 85.
	 */
	@Query("select count(s.id) from StudentSemesterBehaviorMark s where s.student.id = ?1")
	Long countStudentSemesterBehaviorMark(Long studentId);

	/**
	 * Matches the student's mark that is tied to neither a school year nor a semester.
	 */
	@Query("select s from StudentSemesterBehaviorMark s where s.student.id = ?1 and s.schoolYear.id is null and s.semester.id is null")
	StudentSemesterBehaviorMark getByStudent(Long studentId);

	@Query("select s from StudentSemesterBehaviorMark s where s.student.id = ?1 and s.schoolYear.id=?2 and s.semester.id=?3")
	StudentSemesterBehaviorMark getOneByStudentAndScholYearAndSemester(Long studentId, Long scholYearId, Long semesterId);

	/**
	 * The subquery collects the ids of marks that have at least one criteria row with a teacher
	 * mark. NOT IN therefore keeps marks with no such row, including marks with no criteria rows
	 * at all, limited to students in the listed classes.
	 */
	@Query("select s from StudentSemesterBehaviorMark s where s.student.enrollmentClass.id in ( ?3 )  and s.schoolYear.id = ?1 and s.semester.id=?2  and s.id NOT IN ( Select distinct sc.studentSemesterBehaviorMark.id from StudentBehaviorCriteriaMark sc where sc.mark_teacher IS NOT NULL ) ")
	List<StudentSemesterBehaviorMark> findAllByRoleTeacher(Long scholYearId, Long semesterId, List<Long> enrollmentClassIds);

	/**
	 * The reverse set: marks referenced by at least one criteria row, whether or not any teacher
	 * or department mark is filled.
	 */
	@Query("select s from StudentSemesterBehaviorMark s where s.student.enrollmentClass.id in ( ?3 )  and s.schoolYear.id = ?1 and s.semester.id=?2  and s.id  IN ( Select distinct sc.studentSemesterBehaviorMark.id from StudentBehaviorCriteriaMark sc ) ")
	List<StudentSemesterBehaviorMark> findAllByRoleTeacherNew(Long scholYearId, Long semesterId, List<Long> enrollmentClassIds);

	/**
	 * Same shape as the teacher query, but a mark is excluded once any of its criteria rows has a
	 * department-management mark.
	 */
	@Query("select s from StudentSemesterBehaviorMark s where s.student.enrollmentClass.id in ( ?3 )  and s.schoolYear.id = ?1 and s.semester.id=?2  and s.id NOT IN ( Select distinct sc.studentSemesterBehaviorMark.id from StudentBehaviorCriteriaMark sc where sc.mark_department_managerment IS NOT NULL ) ")
	List<StudentSemesterBehaviorMark> findAllByRoleDepartmentManagerment(Long scholYearId, Long semesterId, List<Long> enrollmentClassIds);


	@Query("select s from StudentSemesterBehaviorMark s where s.student.enrollmentClass.id in ( ?3 )  and s.schoolYear.id = ?1 and s.semester.id=?2  and s.id  IN ( Select distinct sc.studentSemesterBehaviorMark.id from StudentBehaviorCriteriaMark sc  ) ")
	List<StudentSemesterBehaviorMark> findAllByRoleDepartmentManagermentNew(Long scholYearId, Long semesterId, List<Long> enrollmentClassIds);

	/**
	 * Finds every mark classified under the given classification id.
	 */
	@Query("select s from StudentSemesterBehaviorMark s where s.classification.id = ?1 ")
	List<StudentSemesterBehaviorMark> getByStdBehaviorMarkClassificationStandardId(Long classificationId);

	/**
	 * Overload without the class filter: it covers every student in the school year and semester.
	 */
	@Query("select s from StudentSemesterBehaviorMark s where s.schoolYear.id = ?1 and s.semester.id=?2  and s.id NOT IN ( Select distinct sc.studentSemesterBehaviorMark.id from StudentBehaviorCriteriaMark sc where sc.mark_teacher IS NOT NULL ) ")
	List<StudentSemesterBehaviorMark> findAllByRoleTeacher(Long scholYearId, Long semesterId);

	@Query("select s from StudentSemesterBehaviorMark s where s.schoolYear.id = ?1 and s.semester.id=?2  and s.id  IN ( Select distinct sc.studentSemesterBehaviorMark.id from StudentBehaviorCriteriaMark sc) ")
	List<StudentSemesterBehaviorMark> findAllByRoleTeacherNew(Long scholYearId, Long semesterId);

	@Query("select s from StudentSemesterBehaviorMark s where s.schoolYear.id = ?1 and s.semester.id=?2  and s.id NOT IN ( Select distinct sc.studentSemesterBehaviorMark.id from StudentBehaviorCriteriaMark sc where sc.mark_department_managerment IS NOT NULL ) ")
	List<StudentSemesterBehaviorMark> findAllByRoleDepartmentManagerment(Long scholYearId, Long semesterId);


	@Query("select s from StudentSemesterBehaviorMark s where s.schoolYear.id = ?1 and s.semester.id=?2  and s.id  IN ( Select distinct sc.studentSemesterBehaviorMark.id from StudentBehaviorCriteriaMark sc  ) ")
	List<StudentSemesterBehaviorMark> findAllByRoleDepartmentManagermentNew(Long scholYearId, Long semesterId);

	/**
	 * Passing 0 as the student id disables the student filter: with 0 the clause "?1 = 0" is true
	 * for every row, so the query lists the distinct semesters of all locked marks.
	 */
	@Query("select distinct new com.calrerix.education.dto.SemesterDto(s.semester) from StudentSemesterBehaviorMark s where  s.isLock=1 and (s.student.id = ?1 or ?1 = 0) ")
    List<SemesterDto> getListSemesterByStudentMark(Long studentId);
}
