/*
 * Aggregates and looks up tuition fee calculation records per student, semester or enrollment
 * class. It includes discount sums over a percent band and a consistency check of registered
 * credits. Each method is a standalone JPQL read with no shared state.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentTuitionFeeCalculateRepository extends JpaRepository<StudentTuitionFeeCalculate, Long> {
	
	/**
	 * A sum over no rows yields null rather than 0.
	 */
	@Query("SELECT sum(r.restAmount) FROM StudentTuitionFeeCalculate r WHERE r.student.id=?1 AND r.semester.id=?2")
	Double sumAmountStudentSemester(Long studentId, Long semesterId);
	
	/**
	 * Returns only locked records that are already linked to a receivePayable.
	 */
	@Query("SELECT r FROM StudentTuitionFeeCalculate r WHERE r.student.id=?1 AND r.semester.id=?2 AND r.isLock=true AND r.receivePayable is not null")
	List<StudentTuitionFeeCalculate> findByStudentAndSemester(Long studentId, Long semesterId);
	
	/**
	 * The band is half-open, with the minimum inclusive and the maximum exclusive. With bands 0–50
	 * and 50–100, a 50 percent discount falls only into the second, so adjacent bands never count
	 * a student twice.
	 */
	@Query("SELECT count(distinct r.student.id) FROM StudentTuitionFeeCalculate r WHERE r.student.enrollmentClass.id=?1 AND r.semester.id=?2 and r.discountPercent>=?3 and r.discountPercent<?4")
	Integer getNumberStudentSemesterDiscountPercent(Long enrollmentClassId, Long semesterId, double minDiscountPercent, double maxDiscountPercent);
	
	@Query("SELECT sum(r.discountValue) FROM StudentTuitionFeeCalculate r WHERE r.student.enrollmentClass.id=?1 AND r.semester.id=?2 and r.discountPercent>=?3 and r.discountPercent<?4")
	Double sumSemesterDiscountByClass(Long enrollmentClassId, Long semesterId, double minDiscountPercent, double maxDiscountPercent);
	
	@Query("SELECT r FROM StudentTuitionFeeCalculate r WHERE r.receivePayable.id=?1")
	StudentTuitionFeeCalculate findByReceivePayableId(Long receivePayableId);
	
	@Query("SELECT new com.calrerix.education.dto.StudentTuitionFeeCalculateDto(r) FROM StudentTuitionFeeCalculate r WHERE r.receivePayable.id=?1")
	StudentTuitionFeeCalculateDto findDtoByReceivePayableId(Long receivePayableId);

	@Query("SELECT sum(r.discountValue) FROM StudentTuitionFeeCalculate r WHERE r.student.id=?1 AND r.semester.id=?2 and r.discountPercent>=?3 and r.discountPercent<?4")
	Double sumSemesterDiscountByStudent(Long studentId, Long semesterId, double minDiscountPercent, double maxDiscountPercent);

	/**
	 * For each record, a correlated subquery sums the credits of the student's top-level course
	 * subjects (parent null) in the record's semester and register period. The query returns
	 * records where that sum differs from the stored numberOfCredit; for example, 15 stored
	 * against 3+4+4 = 11 registered is returned. A record with no matching registrations gives a
	 * null sum, the comparison is not true, and the record is left out.
	 */
	@Query(" SELECT fe FROM StudentTuitionFeeCalculate fe " +
			"WHERE (SELECT SUM(d.courseSubject.semesterSubject.subject.numberOfCredit) " +
			" FROM StudentCourseSubject d " +
			" WHERE d.courseSubject.parent is null " +
			" AND fe.student.id = d.student.id " +
			" AND d.courseSubject.semesterSubject.semester.id = fe.semester.id" +
			" AND d.courseSubject.semesterSubject.registerPeriod.id = fe.registerPeriod.id" +
			" GROUP BY d.student.id,d.courseSubject.semesterSubject.semester.id,d.courseSubject.semesterSubject.registerPeriod.id) != fe.numberOfCredit ")
	List<StudentTuitionFeeCalculate> checkStudentChangeCourseSubjectRegister();
}
