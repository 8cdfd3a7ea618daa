/*
 * Spring Data JPA repository for ReceivePayAble entries, each tied to a student and a semester,
 * plus queries that list a student's registered StudentCourseSubject rows. Entries with no
 * adjustedReceivePayAble act as parents, and entries that point to one are child adjustments, so
 * many lookups split on that null check. The isReceive flag (-1 still to receive, 1 received, per
 * the existing docs) and the numeric status decide which entries count. Date-range sums give a
 * student's balance within a period and before it. Where a query tests ?n = 0, passing 0 drops
 * that filter.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.dto.ReceivePayAbleDto;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * Every query binds its arguments by position (?1, ?2 …), so callers must pass them in the
 * declared order.
 */
@Repository
public interface ReceivePayAbleRepository extends JpaRepository<ReceivePayAble, Long>{
	
	/**
	 * Lists registered subjects, but only top-level course subjects (parent is null). The semester
	 * id matches either the subject's own semester or that semester's parent, so passing a parent
	 * semester id also pulls in subjects of its child semesters. Each id given as 0 drops its
	 * filter. Example: (5, 0, 0, 0, 0, 12) returns class 12's subjects in semester 5 or its
	 * sub-semesters, for every student in the class.
	 */
	@Query("SELECT s FROM StudentCourseSubject s WHERE s.courseSubject.parent is null AND (s.courseSubject.semesterSubject.semester.id = ?1 or s.courseSubject.semesterSubject.semester.parent.id=?1 or ?1=0) "
			+ " AND (s.student.id = ?2 or ?2 = 0) "
			+ " AND (s.student.enrollmentClass.courseyear.id = ?3 or ?3 = 0)"
			+ " AND (s.student.enrollmentClass.department.id = ?4 or ?4 = 0)"
			+ " AND (s.student.enrollmentClass.speciality.id = ?5 or ?5 = 0)"
			+ " AND (s.student.enrollmentClass.id = ?6 or ?6 = 0)"			
			)
	List<StudentCourseSubject> findSubjectRegisteredBySemester(Long semesterId, Long studentId,Long courseYearId,Long departmentId,Long specialityId,Long enrollmentClassId);
	
	/**
	 * Lay dach sach du lieu 
	 * @param semesterId
	 * @param registerPeriodId
	 * @param studentId
	 * @param courseYearId
	 * @param departmentId
	 * @param specialityId
	 * @param enrollmentClassId
	 * @return
	 */
	@Query("SELECT s FROM StudentCourseSubject s WHERE s.courseSubject.parent is null AND (s.courseSubject.semesterSubject.semester.id = ?1 or s.courseSubject.semesterSubject.semester.parent.id=?1 or ?1=0) "
			+ " AND (s.courseSubject.semesterSubject.registerPeriod.id = ?2 OR ?2=0 ) "
			+ " AND (s.student.id = ?3 or ?3 = 0) "
			+ " AND (s.student.enrollmentClass.courseyear.id = ?4 or ?4 = 0)"
			+ " AND (s.student.enrollmentClass.department.id = ?5 or ?5 = 0)"
			+ " AND (s.student.enrollmentClass.speciality.id = ?6 or ?6 = 0)"
			+ " AND (s.student.enrollmentClass.id = ?7 or ?7 = 0)"	
			+ " AND ( "
			+ " ( ?8=true AND s.courseSubject.isFeeByCourseSubject =?8 ) or "
			+ " ( ?8=false AND (s.courseSubject.isFeeByCourseSubject is null OR s.courseSubject.isFeeByCourseSubject =?8) ) or "
			+ "   (?8 is null) "
			+ " )"
			)
	List<StudentCourseSubject> findSubjectRegisteredBySemesterAndPeriod(Long semesterId,Long registerPeriodId, Long studentId,Long courseYearId,Long departmentId,Long specialityId,Long enrollmentClassId, Boolean isFeeByCourseSubject);
	
	/**
	 * Returns the entity rows for one student in one semester with no status, type or isReceive
	 * filter. Both ids are required, because this query has no 0 wildcard.
	 */
	@Query("SELECT r FROM ReceivePayAble r WHERE r.student.id=?1 AND r.semester.id=?2")
	List<ReceivePayAble> findByStudentAndSemester(Long studentId,Long semesterId);
	
	/**
	 * Builds one ReceivePayAbleDto per row through its entity constructor. The type must match
	 * exactly, and semesterId has no 0 wildcard.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.semester.id=?1 AND r.type =?2")
	List<ReceivePayAbleDto> findBySemester(Long semesterId, Integer type);
	
	/**
	 * Same as findBySemester, but the register period must also match, so entries with no register
	 * period never come back.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.semester.id=?1 AND r.registerPeriod.id=?2 AND r.type =?3 ")
	List<ReceivePayAbleDto> findBySemesterAndSemesterRegisterPeriod(Long semesterId, Long registerPeriodId, Integer type);
	
	/**
	 * Counts entries with status 0, narrowed by semester and by the student's enrollment class,
	 * course year, department and speciality. Any id given as 0 skips its filter, so all zeros
	 * count every status-0 entry.
	 */
	@Query("SELECT count(r) FROM ReceivePayAble r WHERE r.status=0 AND "
			+ " (r.semester.id =?1 or ?1 = 0) "
			+ " AND (r.student.enrollmentClass.courseyear.id = ?2 or ?2 = 0)"
			+ " AND (r.student.enrollmentClass.department.id = ?3 or ?3 = 0)"
			+ "AND (r.student.enrollmentClass.speciality.id = ?4 or ?4 = 0)"
			+ "AND (r.student.enrollmentClass.id = ?5 or ?5 = 0) ")
	int numberTutionFee(Long semesterId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId);

	/**
	 * Returns a student's received entries (isReceive 1), skipping negative statuses.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.student.id=?1 and r.status >=0 and r.isReceive=1")
	List<ReceivePayAbleDto> findByStudent(Long studentId);
	
	/**
	 * Uses the same status rule as findByStudent, but returns entries still to be received
	 * (isReceive -1).
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.student.id=?1 and r.status >=0 and r.isReceive=-1")
	List<ReceivePayAbleDto> getListAllowedReceivePayByStudent(Long studentId);
	
	/**
	 * Returns received entries with status 0 or 2 only, while findByStudent accepts any
	 * non-negative status.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.student.id=?1 and (r.status =0 or r.status=2) and r.isReceive=1")
	List<ReceivePayAbleDto> getListIsReceivePayByStudent(Long studentId);

	/**
	 * Matches all four values exactly and returns the oldest receivPayAbleDate first, so callers
	 * can walk the entries in date order.
	 */
	@Query("SELECT r FROM ReceivePayAble r WHERE r.student.id= ?1 and r.semester.id = ?2 and r.status = ?3 and r.isReceive = ?4 ORDER BY r.receivPayAbleDate ASC")
	List<ReceivePayAble> findBy(Long studentId, Long semesterId, Integer status, Integer isReceive);
	
	/**
	 * Mirrors findBy for every semester except the given one, in the same date order.
	 */
	@Query("SELECT r FROM ReceivePayAble r WHERE r.student.id= ?1 and r.semester.id != ?2 and r.status = ?3 and r.isReceive = ?4 ORDER BY r.receivPayAbleDate ASC")
	List<ReceivePayAble> findByNotInSemester(Long studentId, Long semesterId, Integer status, Integer isReceive);
	
	/**
	 * Returns all of a student's entries as DTOs, parents and children alike, with no status
	 * filter.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.student.id=?1")
	List<ReceivePayAbleDto> getListByStudent(Long studentId);
	
	/**
	 * Returns parent entries only, meaning rows with no adjustedReceivePayAble.
	 */
	@Query("SELECT r FROM ReceivePayAble r WHERE r.student.id=?1 and r.adjustedReceivePayAble is null ")
	List<ReceivePayAble> getListParentEntityByStudent(Long studentId);
	
	/**
	 * Returns parent entries across all students, limited to the given training bases.
	 */
	@Query("SELECT r FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND (r.trainingBase.id in (?1))")
	List<ReceivePayAble> getListAllParentEntity( List<Long> trainingBaseIds );
	
	/**
	 * Returns child entries only, meaning adjustments that point at some parent.
	 */
	@Query("SELECT r FROM ReceivePayAble r WHERE r.student.id=?1 and r.adjustedReceivePayAble is not null ")
	List<ReceivePayAble> getListChildEntityByStudent(Long studentId);

	/**
	 * DTO form of getListParentEntityByStudent.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.student.id=?1 AND r.adjustedReceivePayAble is null")
	List<ReceivePayAbleDto> getListByStudentParentOnly(Long studentId);

	/**
	 * The status must be strictly greater than the argument, so passing -1 keeps status 0 and
	 * above; isReceive must match exactly.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.student.id=?1 AND r.status>?2 and r.isReceive=?3")
	List<ReceivePayAbleDto> getListByStudent(Long studentId, Integer status, Integer isReceive);
	
	/**
	 * Returns the children of one parent for any student; combined with the parent queries, this
	 * rebuilds the adjustment tree.
	 */
	@Query("SELECT r FROM ReceivePayAble r WHERE  r.adjustedReceivePayAble.id=?1 ")
	List<ReceivePayAble> getListChildByParentId(Long parentId);
	
	/**
	 * DTO form of getListChildByParentId.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE  r.adjustedReceivePayAble.id=?1 ")
	List<ReceivePayAbleDto> getListChildDtoByParentId(Long parentId);
	
	/**
	 * Like getListChildDtoByParentId, but the child must also belong to the given student.
	 */
	@Query("SELECT new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE  r.adjustedReceivePayAble.id=?1 AND r.student.id=?2 ")
	List<ReceivePayAbleDto> getListChildDtoByParentIdAndStudentId(Long parentId,Long studentId);
	
	/**
	 * Despite its name, returns every parent entry of the student with no amount comparison;
	 * getListParentReceiveNotCompletedByStudent is the query that keeps only entries where
	 * amountAfterBalance exceeds amountDone.
	 */
	@Query("FROM ReceivePayAble r WHERE  r.student.id=?1 AND r.adjustedReceivePayAble is null")
	List<ReceivePayAble> getListReceiveNotCompletedByStudentParentOnly(Long studentId);
	/**
	 * Lay cac khoan goc cua sinh vien chua thanh toan du (so tien sau can tru lon hon so da thanh toan)
	 * @param studentId
	 * @param semesterId
	 *            = 0: tat ca hoc ky
	 * @param registerPeriodId
	 *            = 0: tat ca dot dang ky
	 * @param isReceive
	 *            = 0: khong loc
	 * @return
	 */
	@Query("FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND r.amountAfterBalance > r.amountDone"
			+ "  AND r.student.id=?1"
			+ "  AND (r.semester.id =?2 or ?2 = 0) "
			+ "  AND (r.registerPeriod.id = ?3 OR ?3=0) "
			+ "  AND (r.isReceive=?4 OR ?4=0) "
			+ "ORDER BY r.receivPayAbleDate ")
	List<ReceivePayAble> getListParentReceiveNotCompletedByStudent(Long studentId,Long semesterId,Long registerPeriodId, int isReceive);
	
	/**
	 * This compares amountAfterBalance > amountDone, the same check as in
	 * getListParentReceiveNotCompletedByStudent, so it returns parents where less has been done
	 * than is owed.
	 */
	@Query("FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND r.amountAfterBalance > r.amountDone ")
	List<ReceivePayAble> getAllNotCompleted();
	
	/**
	 * Tìm kiếm từ ngày đến ngày
	 * 
	 * @param studentId
	 * @param fromDate
	 * @param toDate
	 * @param type
	 *            = -1 : trước kỳ; = 0: trong kỳ
	 * @param isReceive
	 *            = -1: phải thu; = 1: đã thu; 
	 * @return
	 */
	@Query("FROM ReceivePayAble r WHERE (r.voided is null or r.voided=false) "
			+ " AND r.student.id=?1 AND r.receivPayAbleDate >=?2 "
			+ " AND r.receivPayAbleDate <=?3 AND r.type =?4 and r.isReceive=?5 ")
	List<ReceivePayAble> getFromToDate(Long studentId, Date fromDate, Date toDate, Integer type, Integer isReceive); 
	
	/**
	 * Sums amountAfterBalance over the same rows as getFromToDate: both date bounds are inclusive,
	 * and a null voided counts as not voided. JPQL SUM yields null, not 0, when no row matches, so
	 * callers must handle a null Double.
	 */
	@Query("select sum(r.amountAfterBalance) FROM ReceivePayAble r WHERE (r.voided is null or r.voided=false) "
			+ " AND r.student.id=?1 AND r.receivPayAbleDate >=?2 "
			+ " AND r.receivPayAbleDate <=?3 AND r.type =?4 and r.isReceive=?5 ")
	Double sumAmountBalance(Long studentId,Date fromDate,Date toDate,Integer type, Integer isReceive);
	
	/**
	 * Sums entries dated strictly before beforeDate. Called with the same date as
	 * sumAmountBalance's fromDate, it gives the opening amount without overlap, since a row dated
	 * exactly on that day falls only in the inclusive range sum. Like the range sum, it yields
	 * null when no row matches.
	 */
	@Query("select sum(r.amountAfterBalance) FROM ReceivePayAble r WHERE (r.voided is null or r.voided=false) "
			+ " AND r.student.id=?1 AND r.receivPayAbleDate <?2  "
			+ " AND r.type =?3 and r.isReceive=?4 ")
	Double sumAmountBalancePre(Long studentId,Date beforeDate,Integer type, Integer isReceive);
	
	/**
	 * Returns the id of every student with at least one entry, each id once.
	 */
	@Query("SELECT distinct(r.student.id) FROM ReceivePayAble r")
	List<Long> getListAllStudentId();

	/**
	 * Returns the same set as getListAllStudentId, but as Student entities.
	 */
	@Query("SELECT distinct(r.student) FROM ReceivePayAble r")
	List<Student> getListAllStudent();

}
