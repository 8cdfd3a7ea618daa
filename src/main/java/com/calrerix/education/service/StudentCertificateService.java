/*
 * Service contract for student certificates over the generic service keyed by Long, offering
 * DTO-based lookup, create, update, delete, search and batch save.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentCertificate;
import com.calrerix.education.dto.StudentCertificateDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentCertificateService extends GenericService<StudentCertificate, Long> {
	StudentCertificateDto getById(Long id);
	Page<StudentCertificateDto> getListStudentCertificate(int pageIndex,int pageSize);
	StudentCertificateDto createStudentCertificate(StudentCertificateDto studentCertificateDto);
	StudentCertificateDto updateStudentCertificate(StudentCertificateDto studentCertificateDto, Long id);
	/**
	 * getList is overloaded on SearchStudentDto: this form pages the results, and the other
	 * returns a full list.
	 */
	Page<StudentCertificateDto> getList(SearchStudentDto searchStudent, int pageIndex, int pageSize);

	StudentCertificateDto deleteById(Long id);

	List<StudentCertificateDto> getList(SearchStudentDto searchDto);
	/**
	 * Saves a list of certificate DTOs under one person id and returns a list of DTOs.
	 */
	List<StudentCertificateDto> saveList(List<StudentCertificateDto> listDto, Long personId);
}
