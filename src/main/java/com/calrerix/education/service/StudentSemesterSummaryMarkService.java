/*
 * Declares the contract for StudentSemesterSummaryMark entities over the Long-keyed
 * GenericService. It is the semester-level counterpart of the school-year summary mark service and
 * has the same shape: DTO lookups, calculations per student, class, list or search returning
 * entities or DTOs, paged and list searches by SearchStudentSummaryMarkDto, and lock and delete by
 * id or by search. It adds an unfiltered page listing and findByStudentAndSemesterId, which
 * returns an entity for a student and semester given by id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.dto.StudentSemesterSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentSemesterSummaryMarkService extends GenericService<StudentSemesterSummaryMark, Long> {
	public StudentSemesterSummaryMarkDto findStudentSemesterSummaryMarkseById(Long Id);

	/**
	 * Pages without any filter, taking only page and size.
	 */
	public Page<StudentSemesterSummaryMarkDto> getListStudentSemesterSummaryMarkse(int page, int size);

	/**
	 * The parameter named studentId is typed as a Student entity, not an id; the id-based form is
	 * the next method.
	 */
	public StudentSemesterSummaryMark calculateStudentSemesterSummaryMark(Student studentId, Semester semester);

	public StudentSemesterSummaryMark calculateStudentSemesterSummaryMarkById(Long studentId, Long semesterId);

	/**
	 * Returns an entity, whereas getStudentSemesterSummaryMark at the end takes the same two ids
	 * and returns a DTO.
	 */
	public StudentSemesterSummaryMark findByStudentAndSemesterId(Long studentId, Long semesterId);

	public List<StudentSemesterSummaryMark> calculateStudentSemesterSummaryMarkByClass(Long classId, Long semesterId);

	public Page<StudentSemesterSummaryMarkDto> searchPageStudentSemesterSummaryMark(SearchStudentSummaryMarkDto searchDto,int page,int size);
	public List<StudentSemesterSummaryMarkDto> getListStudentSemesterSummaryMark(SearchStudentSummaryMarkDto searchDto);
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentBySearch(SearchStudentDto searchDto);
	/**
	 * Takes a list of student ids with one semesterId shared by all of them.
	 */
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentByListStudent(List<Long> studentIds,Long semesterId);
	public List<StudentSemesterSummaryMarkDto> calculateStudentSummaryMarkByClass( Long classId,Long semesterId);
	public StudentSemesterSummaryMarkDto calculateStudentSummaryMarkDto(Long studentId, Long semesterId);
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentByAll(SearchStudentDto searchDto);
	public List<StudentSemesterSummaryMark> calculateMarkStudentByForListStudent(List<Student> students,Semester semester);
	public StudentSemesterSummaryMarkDto lockMark(Long id,boolean locked);
	public List<StudentSemesterSummaryMarkDto> lockMarkMutil(List<Long> ids,boolean locked);
	/**
	 * Returns an int count, unlike lockMarkMutil, which returns the DTOs.
	 */
	public int lockAll(SearchStudentSummaryMarkDto searchDto,boolean locked);
	public boolean deleteMark(Long id);

    public StudentSemesterSummaryMarkDto getStudentSemesterSummaryMark(Long studentId, Long semesterId);
}
