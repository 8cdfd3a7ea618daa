/*
 * Declares the contract for StudentSemesterSubjectExamRoom entities over the Long-keyed
 * GenericService. It saves assignments singly or in bulk, clears them for a semester course
 * subject, moves chosen records to another exam room and lists them by a
 * SearchStudentCourseSubjectDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;

import java.util.List;

public interface StudentSemesterSubjectExamRoomService extends GenericService<StudentSemesterSubjectExamRoom, Long> {
	public StudentSemesterSubjectExamRoomDto saveStudentExamRoom(StudentSemesterSubjectExamRoomDto dto);

	/**
	 * The list overload returns void, so callers get no saved DTOs back, unlike the single-DTO
	 * form.
	 */
	public void saveStudentExamRoom(List<StudentSemesterSubjectExamRoomDto> dtos);

	public void deleteAllStudentExamRoom(Long semesterCourseSubjectId);

	public List<StudentSemesterSubjectExamRoomDto> changeExamRoom(List<Long> ids, Long examRoomId);

	public List<StudentSemesterSubjectExamRoomDto> getList(SearchStudentCourseSubjectDto searchDto);

}
