/*
 * Loads exam rooms alone, as DTOs or with their student lists, and pages or lists the
 * StudentSemesterSubjectExamRoom rows placed in a room. The filtered variants keep only students
 * with a given status who have no test bag yet, ordered by exam code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.dto.SemesterSubjectExamRoomDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SemesterSubjectExamRoomRepository extends JpaRepository<SemesterSubjectExamRoom, Long>{
	@Query("select d from SemesterSubjectExamRoom d left join fetch d.studentList where d.id=?1")
    SemesterSubjectExamRoom getRoomWithStudentList(Long id);
	
	/**
	 * Because the where clause tests the joined students, a room with no matching students is not
	 * returned, and the call gives null rather than a room with an empty list.
	 */
	@Query("select d from SemesterSubjectExamRoom d left join fetch d.studentList st where d.id=?1 and st.status=?2 and st.testBag is null order by st.examCode")
    SemesterSubjectExamRoom getRoomWithStudentList(Long id, int status);
	
	/**
	 * Applies the same filter across several rooms, and distinct keeps one entry per room even
	 * though each student adds a row.
	 */
	@Query("select distinct d from SemesterSubjectExamRoom d left join fetch d.studentList st where d.id in (?1) and st.status=?2 and st.testBag is null order by st.examCode")
	List<SemesterSubjectExamRoom> getListRoomWithStudentList(List<Long> ids,int status);
    
	@Query("select u from SemesterSubjectExamRoom u  where u.id = ?1")
	SemesterSubjectExamRoom findById(Long id);
	
	@Query("select new com.calrerix.education.dto.SemesterSubjectExamRoomDto(u) from SemesterSubjectExamRoom u  where u.id = ?1")
	SemesterSubjectExamRoomDto findDtoById(Long id);
	
	/**
	 * In the paged form the order comes only from the Pageable.
	 */
	@Query("select d from StudentSemesterSubjectExamRoom d where d.examRoom.id=?1")
    Page<StudentSemesterSubjectExamRoom> findStudentByRoomId(Long examRoomId, Pageable pageable);
	
	/**
	 * Sorted by first name, with exam code ordering students who share a first name.
	 */
	@Query("select d from StudentSemesterSubjectExamRoom d where d.examRoom.id=?1 order by d.student.firstName asc, d.examCode asc")
    List<StudentSemesterSubjectExamRoom> findStudentByRoomId(Long examRoomId);
	
	/**
	 * Lists the rooms of one exam as DTOs.
	 */
	@Query("select new com.calrerix.education.dto.SemesterSubjectExamRoomDto(d) from SemesterSubjectExamRoom d where d.semesterSubjectExam is not null and d.semesterSubjectExam.id=?1 ")
	List<SemesterSubjectExamRoomDto> getListBySubjectExamId(Long semesterSubjectExamId);
	
}
