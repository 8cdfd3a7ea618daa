/*
 * Reads, counts and bulk-deletes the rows that place a student in an exam room for one semester
 * subject exam, using JPQL queries on the entity's student, exam room, test bag and exam-session
 * paths. Queries filter by student, by room, by test bag or by exam session. Many return DTOs
 * built in the query by a constructor expression rather than managed entities. Rows with isExempt
 * null are the non-exempt ones; rows with isExempt=1 are exempt. Methods declared to return one
 * object yield null when nothing matches, and Spring Data throws when more than one row matches.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSemesterSubjectExamRoomRepository extends JpaRepository<StudentSemesterSubjectExamRoom,Long>  {
	@Query("select u from StudentSemesterSubjectExamRoom u where u.student.id=?1")
	List<StudentSemesterSubjectExamRoom> findAllEntityByStudent(Long studentId);

	@Query("delete from StudentSemesterSubjectExamRoom u where u.id in ?1")
	@Modifying
	void deleteList(List<Long> ids);

	/**
	 * The left joins keep rows whose studentCourseSubject is null. Such a row can still match
	 * through its own student link, so the student is found whether the row is tied to them
	 * directly or through a course subject.
	 */
	@Query("select u from StudentSemesterSubjectExamRoom u left join u.studentCourseSubject scs left join scs.student scsStudent where ((scsStudent.id=?1) or (u.student.id = ?1)) and u.examRoom.id=?2")
	StudentSemesterSubjectExamRoom findByStudentAndRoomId(Long studentId, Long roomId);

	/**
	 * This version matches only the direct student link, so a row reachable only through
	 * studentCourseSubject is not found here.
	 */
	@Query("select u from StudentSemesterSubjectExamRoom u where u.student.id = ?1 and u.examRoom.id=?2")
	StudentSemesterSubjectExamRoom findByStudentIdAndRoomId(Long studentId, Long roomId);

	/**
	 * Only non-exempt rows are listed, sorted by exam code first and then by first and last name.
	 * Rows sharing an exam code fall back to name order.
	 */
	@Query("select u from StudentSemesterSubjectExamRoom u where u.isExempt is null and u.examRoom.id=?1 order by u.examCode, u.student.firstName asc, u.student.lastName asc ")
	List<StudentSemesterSubjectExamRoom> findByRoomId(Long roomID);

	/**
	 * Unlike findByRoomId, exempt rows are included here.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u,true) from StudentSemesterSubjectExamRoom u where u.examRoom.id=?1 order by u.examCode, u.student.firstName asc, u.student.lastName asc ")
	List<StudentSemesterSubjectExamRoomDto> findDtoByRoomId(Long roomID);

	/**
	 * Spring Data wraps the argument in % wildcards, so "A12" matches a student code or display
	 * name such as "XA123". Results are sorted by name only.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u,true) from StudentSemesterSubjectExamRoom u where u.examRoom.id=?1 and (u.student.studentCode like  %?2% or u.student.displayName like  %?2%) order by u.student.firstName asc , u.student.lastName asc")
	List<StudentSemesterSubjectExamRoomDto> findDtoByRoomIdAndNameCode(Long roomID,String nameORCode);

	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u,true) from StudentSemesterSubjectExamRoom u where u.isExempt=1 and u.examRoom.id=?1 order by u.student.firstName asc, u.student.lastName asc ")
	List<StudentSemesterSubjectExamRoomDto> findByRoomIdExempt(Long roomID);

	/**
	 * Non-exempt rows assigned to one test bag.
	 */
	@Query("select u from StudentSemesterSubjectExamRoom u where u.isExempt is null and u.testBag.id=?1")
	List<StudentSemesterSubjectExamRoom> findByTestBagId(Long testBagId);

	/**
	 * All rows of the bag, exempt or not, sorted by marking code.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u,true) from StudentSemesterSubjectExamRoom u where  u.testBag.id=?1 order by u.markingCode asc ")
	List<StudentSemesterSubjectExamRoomDto> findDtoByTestBagId(Long testBagId);

	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u,true) from StudentSemesterSubjectExamRoom u where u.isExempt=1 and u.testBag.id=?1 order by u.markingCode asc")
	List<StudentSemesterSubjectExamRoomDto> findByTestBagIdExempt(Long testBagId);

	/**
	 * Spans every room of the exam session by navigating examRoom to semesterSubjectExam.
	 */
	@Query("select u from StudentSemesterSubjectExamRoom u where u.examRoom.semesterSubjectExam.id=?1")
	List<StudentSemesterSubjectExamRoom> findBySemesterSubjectExamId(Long semesterSubjectExamId);

	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u,true) from StudentSemesterSubjectExamRoom u where u.examRoom.semesterSubjectExam.id=?1")
	List<StudentSemesterSubjectExamRoomDto> findBySemesterSubjectExamIdDto(Long semesterSubjectExamId);

	/**
	 * Counting distinct rows across all rooms of the session gives one count per row, and 0 when
	 * the session has none.
	 */
	@Query("select count (distinct u) from StudentSemesterSubjectExamRoom u where u.examRoom.semesterSubjectExam.id=?1")
	int numberStudentBySemesterSubjectExam(Long semesterSubjectExamId);

	/**
	 * Uses the single-argument DTO constructor, unlike findBySemesterSubjectExamIdDto.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u) from StudentSemesterSubjectExamRoom u where u.examRoom.semesterSubjectExam.id=?1")
	List<StudentSemesterSubjectExamRoomDto> findDtoBySemesterSubjectExamId(Long semesterSubjectExamId);

	/**
	 * All four conditions must hold. Semester and subject are checked on the same exam session
	 * whose id is also given.
	 */
	@Query("select u from StudentSemesterSubjectExamRoom u where u.student.id=?1 and u.examRoom.semesterSubjectExam.semester.id=?2 and u.examRoom.semesterSubjectExam.subject.id=?3 and u.examRoom.semesterSubjectExam.id=?4")
	List<StudentSemesterSubjectExamRoom> findStudentRoomBySemesterAndSubject(Long studentId, Long semesterId,Long subjectId, Long semesterSubjectExamId);

	/**
	 * Exempt rows across every exam session of the semester and subject, for all students.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u,true) from StudentSemesterSubjectExamRoom u where u.isExempt=1  and u.examRoom.semesterSubjectExam.semester.id=?1 and u.examRoom.semesterSubjectExam.subject.id=?2")
	List<StudentSemesterSubjectExamRoomDto> getListStudentRoomBySemesterAndSubjectExempt(Long semesterId,Long subjectId);

	/**
	 * Only rows with an exam code are returned, highest id first. A caller taking the first
	 * element gets the row with the largest id, which is not necessarily the largest code.
	 */
	@Query("select  new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u.id,u.examCode,u.markingCode)  from StudentSemesterSubjectExamRoom u where u.examCode is not null and u.examRoom.semesterSubjectExam.id=?1 order by u.id desc")
	List<StudentSemesterSubjectExamRoomDto> maxExamCode(Long semesterSubjectExamId);

	/**
	 * Spring Data throws if the same exam code appears on more than one row of the session.
	 */
	@Query("select  new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u.id,u.examCode,u.markingCode)  from StudentSemesterSubjectExamRoom u where u.examCode=?1 and u.examRoom.semesterSubjectExam.id=?2")
	StudentSemesterSubjectExamRoomDto findMaxExamCode(String examCode , Long semesterSubjectExamId);

	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u) from StudentSemesterSubjectExamRoom u where u.student.id=?1  and u.examRoom.semesterSubjectExam.semester.id=?2")
	List<StudentSemesterSubjectExamRoomDto> getListStudentRoomBySemester(Long studentId,Long semesterId);

	/**
	 * Counts rows in any of the given rooms whose status is 0 and that have no test bag yet.
	 */
	@Query("select COUNT(u) from StudentSemesterSubjectExamRoom u where u.examRoom.id in ?1 AND u.status=0 AND u.testBag is null")
	Long countNumberOfStudentByRoomIds(List<Long> roomIds);

	/**
	 * Same count as countNumberOfStudentByRoomIds, except rows whose course subject has
	 * subject_status -2 are left out. Rows without a course subject are still counted. For
	 * example, three unbagged status-0 rows, one of them tied to a course subject with status -2,
	 * give 2.
	 */
	@Query("select COUNT(u) from StudentSemesterSubjectExamRoom u where u.examRoom.id in ?1 AND u.status=0 AND u.testBag is null AND (u.studentCourseSubject is null or (u.studentCourseSubject.id  not in (select id from StudentCourseSubject  where subject_status=-2)))")
	Long countNumberOfStudentExamByRoomIds(List<Long> roomIds);

	// A semester, register period or exam round of 0 matches any value
	@Query("from StudentSemesterSubjectExamRoom u where (u.student.id=?1)  and (u.examRoom.semesterSubjectExam.semester.id=?2 or ?2=0) and (u.examRoom.semesterSubjectExam.registerPeriod.id=?3 or ?3=0) and (u.examRoom.semesterSubjectExam.examRound=?4 or ?4=0)")
	List<StudentSemesterSubjectExamRoom> getListRoomsByStudentEntity(Long studentId,Long semesterId, Long resId , Integer examRound);

	// A semester, register period or exam round of 0 matches any value
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u) from StudentSemesterSubjectExamRoom u where u.student.id=?1  and (u.examRoom.semesterSubjectExam.semester.id=?2 or ?2=0) and (u.examRoom.semesterSubjectExam.registerPeriod.id=?3 or ?3=0) and (u.examRoom.semesterSubjectExam.examRound=?4 or ?4=0)")
	List<StudentSemesterSubjectExamRoomDto> getListRoomsByStudent(Long studentId,Long semesterId,Long resId,Integer examRound);

	/**
	 * Spring Data applies the Pageable's offset, size and sort to this query and returns one page
	 * of DTOs for the room.
	 */
	@Query("select new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(u,true) from StudentSemesterSubjectExamRoom u where u.examRoom.id=?1")
	Page<StudentSemesterSubjectExamRoomDto>findStudentByRoomId(Long examRoomId, Pageable pageable);

	/**
	 * Counts rows with a negative status, not distinct subjects. A subject appearing in two such
	 * rows counts twice.
	 */
	@Query("select COUNT(u.examRoom.semesterSubjectExam.subject) from StudentSemesterSubjectExamRoom u where u.status<0 AND u.student.id=?1  and u.examRoom.semesterSubjectExam.semester.id=?2")
	int countNumberSubjectNotExam(Long studentId,Long semesterId);

	/**
	 * Only rounds above 1 are considered. The Integer result is null when the student has no such
	 * row in the semester.
	 */
	@Query("select max(u.examRoom.semesterSubjectExam.examRound) from StudentSemesterSubjectExamRoom u  where u.examRoom.semesterSubjectExam.examRound > 1 and u.student.id = ?1  and u.examRoom.semesterSubjectExam.semester.id = ?2")
	Integer getMaxExamRound(Long studentId,Long semesterId);

	/**
	 * Unlike findByRoomId, exempt rows are included, with the same sort.
	 */
	@Query("select u from StudentSemesterSubjectExamRoom u where  u.examRoom.id=?1 order by u.examCode, u.student.firstName asc, u.student.lastName asc ")
	List<StudentSemesterSubjectExamRoom> getByRoomId(Long roomID);

	/**
	 * Oldest rows come first, by creation date.
	 */
	@Query("select u from StudentSemesterSubjectExamRoom u where  u.student.id=?1 and u.examRoom.semesterSubjectExam.semesterSubject.id=?2 and u.examRoom.semesterSubjectExam.examRound=?3 order by u.createDate asc")
	List<StudentSemesterSubjectExamRoom> getByStudentSemesterSubjectId(Long studentId, Long semesterSubjectId, int examRound);
	/**
	 * The path through studentCourseSubject.courseSubject is an inner join, so rows without a
	 * course subject add no id. Each course subject id appears once.
	 */
	@Query("select distinct(u.studentCourseSubject.courseSubject.id) from StudentSemesterSubjectExamRoom u where u.examRoom.id=?1  ")
	List<Long> findCourseSubjectIdByRoomId(Long id);

	/**
	 * Counts every exam-room row linked to the given student course subject.
	 */
	@Query("select COUNT(u) from StudentSemesterSubjectExamRoom u where u.studentCourseSubject.id=?1")
	Integer countNumberSubjectCourseSubject(Long id);

}
