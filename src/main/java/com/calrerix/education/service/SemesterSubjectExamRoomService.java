/*
 * Declares the service contract for SemesterSubjectExamRoom entities keyed by Long, together with
 * the StudentSemesterSubjectExamRoom rows tied to a room. Rooms are saved singly or as a list.
 * Students are added, saved, updated or removed by room id, by row id or by a list of ids. Results
 * come back as room DTOs, student-row DTOs, pages or a Long count. Only the findById override and
 * findStudentSemesterSubjectExamRoom hand back entities instead of DTOs.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.functiondto.SearchExamRoomDto;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;

import java.util.HashSet;
import java.util.List;

import org.springframework.data.domain.Page;

public interface SemesterSubjectExamRoomService extends GenericService<SemesterSubjectExamRoom, Long> {
	SemesterSubjectExamRoomDto saveExamRoom(SemesterSubjectExamRoomDto obj);
	Boolean saveListExamRoom(List<SemesterSubjectExamRoomDto> list);
	SemesterSubjectExamRoomDto removeStudentFromExamRoom(Long roomId, Long studentId);
	StudentSemesterSubjectExamRoomDto addStudentToExamRoom(StudentDto student, Long roomId);
	SemesterSubjectExamRoomDto getRoomWithStudentList(Long roomId);
	/**
	 * Takes the students as an array and returns a HashSet, so the result has no order and holds
	 * no two DTOs that are equal.
	 */
	HashSet<StudentSemesterSubjectExamRoomDto> addListStudentToExamRoom(Long roomId,StudentDto[] student);
    HashSet<StudentSemesterSubjectExamRoomDto> saveListStudentToExamRoom(Long roomId,StudentDto[] student);
	/**
	 * Overloads removeStudentFromExamRoom with a single id, whereas the earlier form takes a room
	 * id and a student id.
	 */
	SemesterSubjectExamRoomDto removeStudentFromExamRoom(Long studentRoomId);
	SemesterSubjectExamRoomDto removeListStudentFromExamRoom(List<Long> ids);
	/**
	 * Overrides the inherited GenericService lookup and returns the room entity.
	 */
	@Override
	SemesterSubjectExamRoom findById(Long id);
	/**
	 * Paged overload of getRoomWithStudentList; both forms return a single room DTO.
	 */
	SemesterSubjectExamRoomDto getRoomWithStudentList(Long examRoom, Integer pageIndex, Integer pageSize);
	List<StudentSemesterSubjectExamRoomDto> getListStudentByAllExam(Long examId);
	StudentSemesterSubjectExamRoomDto getStudentRoomWithStudentId(Long studentRoomId, Long sudentId);
	/**
	 * The Integer type argument also appears in getListRoomsByStudent and count.
	 */
	Page<SemesterSubjectExamRoomDto> findByPageSemesterSubjectExamRoomDto(SemesterSubjectDto semesterSubjectDto, Integer pageIndex, Integer pageSize, Integer type);
	List<SemesterSubjectExamRoomDto> getListBySubjectExamId(Long id);
	List<StudentSemesterSubjectExamRoomDto> updateListStudentToExamRoom(Long studentRoomId, List<StudentSemesterSubjectExamRoomDto> list);
	List<StudentSemesterSubjectExamRoomDto> getListRoomsByStudent(Long studentId, Long classID, Long semesterId, Integer type);
	Page<SemesterSubjectExamRoomDto> findByPageDto(SearchExamRoomDto searchDto, Integer pageIndex, Integer pageSize);
	Page<StudentSemesterSubjectExamRoomDto> findByPageStudentSemesterSubjectExamRoomDto(Long examRoomId,
			Integer pageIndex, Integer pageSize);
	List<StudentSemesterSubjectExamRoomDto> getListBySearch(SearchStudentSubjectMarkDto dto);
	List<StudentSemesterSubjectExamRoomDto> getListBySearchExempt(SearchStudentSubjectMarkDto dto);
	Long count(Long classId, Long semesterId, Long subjectId, Integer type);
	List<StudentSemesterSubjectExamRoom> findStudentSemesterSubjectExamRoom(SearchStudentMarkDto searchStudentMarkDto);
}
