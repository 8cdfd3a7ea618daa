/*
 * Declares the service contract for SemesterSubjectExam entities keyed by Long, with methods that
 * attach rooms, students and course subjects to an exam. Several lookups take a semester id, a
 * subject id and an Integer type and return SemesterSubjectExamDto. Searches use
 * SearchSemesterSubjectExamDto and yield exam or SubjectDto lists. Rooms are passed as
 * SemesterSubjectExamRoom entities, while students and course subjects are attached or detached by
 * id. findSemesterSubjectExam is the only method that returns the entity itself.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.dto.SemesterSubjectExamCourseSubjectDto;
import com.calrerix.education.dto.SemesterSubjectExamDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.SearchSemesterSubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterSubjectExamDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SemesterSubjectExamService extends GenericService<SemesterSubjectExam, Long> {

	SemesterSubjectExamDto getSemesterSubjectExamInfo(Long semesterId, Long subjectId, Integer type);

	/**
	 * Takes the same parameters as getSemesterSubjectExamInfo; a two-argument overload further
	 * down takes only a semester id and a type.
	 */
	SemesterSubjectExamDto getSemesterSubjectExam(Long semesterId, Long subjectId, Integer type);

	SemesterSubjectExamDto getListSemesterSubjectExamRoom(Long semesterId, Long subjectId, Integer type);

	SemesterSubjectExamDto getListSemesterSubjectExamRoomNew(Long semesterId, Long courseYearId, Long subjectId,
			Long classId, Integer type);

	SemesterSubjectExamDto saveSemesterSubjectExamInfo(SemesterSubjectExamDto dto);

	SemesterSubjectExamDto deleteSemesterSubjectExamRoom(Long examRoomId);

	SemesterSubjectExamDto findSemesterSubjectExamById(Long id);

	/**
	 * Takes the room as an entity rather than a DTO, as updateSemesterSubjectExamRoom also does.
	 */
	SemesterSubjectExamDto addSemesterSubjectExamRoom(Long semesterSubjectExamId, SemesterSubjectExamRoom room);

	SemesterSubjectExamDto updateSemesterSubjectExamRoom(Long semesterSubjectExamId, SemesterSubjectExamRoom room);

	SemesterSubjectExamDto getSemesterSubjectExamNew(Long semesterId, Long keySubjectId, Long classId, Long subjectId,
			Integer type);

	/**
	 * Returns the entity instead of a DTO and takes both a course year id and a catalogue id
	 * alongside the semester and subject.
	 */
	SemesterSubjectExam findSemesterSubjectExam(Long semesterId, Long courseYearUId, Integer semesterType, Long subjectId, Long catalogueUId);

	List<SemesterSubjectExamDto> getList(Long semesterId, Long key, Integer type, Long classId, Long subjectId);

	List<SubjectDto> findListSubjectBySemesterAndCourseYearPeriod(SearchSemesterSubjectExamDto searchDto);

	List<SemesterSubjectExamDto> searchSearchSemesterSubjectExamDtoBy(SearchSemesterSubjectExamDto dto);

	SemesterSubjectExamDto getSemesterSubjectExam(Long keySemesterId, Integer type);

	StudentSemesterSubjectExamDto addStudentToSemesterSubjectExam(Long subjectExamId, Long studentId, Long roomId);

	SemesterSubjectExamCourseSubjectDto addSemesterSubjectExamCourseSubject(Long semesterSubjectExamId,
			Long courseSubjectId);

	SemesterSubjectExamDto createOrUpdateSemesterSubjectExam(SemesterSubjectExamDto dto);

	/**
	 * Searches with SearchStudentSemesterSubjectExamDto but pages StudentDto rather than an exam
	 * DTO.
	 */
	Page<StudentDto> findPageStudentSemesterSubjectExamDto(SearchStudentSemesterSubjectExamDto dto, int pageIndex, int pageSize);

	Boolean deleteSemesterSubjectExam(Long id);

	/**
	 * Takes the same three ids as addStudentToSemesterSubjectExam: exam, student and room.
	 */
	Boolean deleteStudentSemesterSubjectExam(Long semesterSubjectExamId, Long studentId, Long roomId);

	Boolean deleteSemesterSubjectExamCourseSubject(Long examId, Long subjectId);

	Boolean checkStudentHasExamOverlap(Long studentId, Long classId, Integer type);

	List<SubjectDto> searchSearchSubjectDtoBy(SearchSemesterSubjectExamDto searchDto);

	StudentSemesterSubjectExamDto saveStudentSemesterSubjectExam(StudentSemesterSubjectExamDto dto);

	/**
	 * Takes a single Long and answers with a List of Long, unlike checkStudentHasExamOverlap,
	 * which returns a Boolean for one student.
	 */
	List<Long> checkListStudentHasExamOverlap(Long listExamRoomId);

	List<SemesterSubjectExamCourseSubjectDto> getListSubjectExamCourseSubject(Long semesterSubjectExamId);

	List<SemesterSubjectExamDto> getListByExamPeriod(Long examPeriodId);

	List<StudentSemesterSubjectExamDto> getListStudentBySemesterSubjectExamId(Long id);

	SemesterSubjectExamDto saveListStudentSemesterSubjectExam(SemesterSubjectExamDto dto);

	List<SubjectDto> findListSubjectOrderByName(SearchSemesterSubjectExamDto searchDto);
}
