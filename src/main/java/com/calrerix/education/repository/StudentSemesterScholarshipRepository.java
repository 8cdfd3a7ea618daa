/*
 * Repository for StudentSemesterScholarship rows. Most queries drop rows whose voided flag is true
 * before matching on student, semester, fund, condition or the linked receive-payable record.
 * Results are entities, DTOs or the distinct students holding a scholarship.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.dto.StudentSemesterScholarshipDto;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSemesterScholarshipRepository extends JpaRepository<StudentSemesterScholarship, Long> {
	

	@Query("select new com.calrerix.education.dto.StudentSemesterScholarshipDto(sss) from StudentSemesterScholarship sss")
	Page<StudentSemesterScholarshipDto> getListStudentSemesterScholarshipse(Pageable pageable);

	@Query("select new com.calrerix.education.dto.StudentSemesterScholarshipDto(sss) from StudentSemesterScholarship sss where sss.id = ?1")
	StudentSemesterScholarshipDto findDtoById(Long id);

	/**
	 * Left join fetch loads the edit histories in the same query, and a scholarship with no
	 * histories is still returned.
	 */
	@Query("select sss from StudentSemesterScholarship sss left join fetch sss.editHistories where sss.id = ?1")
	StudentSemesterScholarship findFullById(Long id);

	/**
	 * A null voided flag counts as not voided; the "is null" branch matches those rows.
	 */
	@Query("select sss from StudentSemesterScholarship sss  where (sss.voided is null or sss.voided=false)  and  sss.student.id = ?1 and sss.semester.id=?2")
	List<StudentSemesterScholarship> findByStudentId(Long studentId, Long semesterId);

	/**
	 * Single-result lookup by student, semester and fund; it returns null when none matches and
	 * throws when several do.
	 */
	@Query("select sss from StudentSemesterScholarship sss  where (sss.voided=null or sss.voided=false)  and  sss.student.id = ?1 and sss.semester.id=?2 and sss.scholarshipFund.id=?3")
	StudentSemesterScholarship findById(Long studentId, Long semesterId, Long scholarshipFundId);

	@Query("select sss from StudentSemesterScholarship sss  where (sss.voided = null or sss.voided=false)  and  sss.scholarshipCondition.id = ?1 ")
	List<StudentSemesterScholarship> findByScholarshipConditionId(Long scholarshipConditionId);

	/**
	 * Distinct students only: a student with two scholarships in the semester appears once.
	 */
	@Query("select distinct(sss.student) from StudentSemesterScholarship sss  where (sss.voided=null or sss.voided=false)  and  sss.semester.id=?1")
	List<Student> getAllStudentHasScholarship(Long semesterId);


	/**
	 * Both date bounds are inclusive: with a range from the 1st to the 31st, a record dated the
	 * 31st is included. Navigating through receivePayAble also drops scholarships that have no
	 * linked record.
	 */
	@Query("FROM StudentSemesterScholarship r WHERE (r.receivePayAble.voided is null or r.receivePayAble.voided=false)  AND r.receivePayAble.student.id=?1 AND r.receivePayAble.receivPayAbleDate >=?2  AND r.receivePayAble.receivPayAbleDate <=?3 AND r.receivePayAble.type =?4 and r.receivePayAble.isReceive=?5")
	List<StudentSemesterScholarship> getFromToDate(Long studentId,Date fromDate,Date toDate,Integer type,Integer isReceive);

	/**
	 * Keeps only linked records dated strictly before the given date, so a record on that exact
	 * date is excluded.
	 */
	@Query("FROM StudentSemesterScholarship r WHERE (r.receivePayAble.voided is null or r.receivePayAble.voided=false)  AND r.receivePayAble.student.id=?1 AND r.receivePayAble.receivPayAbleDate <?2  AND r.receivePayAble.type =?3 and r.receivePayAble.isReceive=?4")
	List<StudentSemesterScholarship> getFromDate(Long studentId,Date date,Integer type,Integer isReceive);
	/**
	 * Matches scholarships whose receive-payable id is any id in the list, excluding rows whose
	 * voided flag is true.
	 */
	@Query("select sss from StudentSemesterScholarship sss  where (sss.voided = null or sss.voided=false)  and  sss.receivePayAble.id in (?1) ")
	List<StudentSemesterScholarship> findByRecevicePayAbleId(List<Long> receivePayAbleIds);
}
