/*
 * Declares operations on expectation registers, entities keyed by Long. Registers are listed per
 * program and semester, saved in batches, deleted by id and filtered for a given student. register
 * and unRegister each pair one register with one student and return a
 * StudentExpectationRegisterDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.ExpectationRegister;
import com.calrerix.education.dto.ExpectationRegisterDto;
import com.calrerix.education.dto.StudentExpectationRegisterDto;

import java.util.List;

public interface ExpectationRegisterService extends GenericService<ExpectationRegister, Long> {

	ExpectationRegisterDto findExpectationRegisterById(Long id);

	/**
	 * Returns a List rather than a Page even though it takes page and size arguments.
	 */
	List<ExpectationRegisterDto> findByPage(Long programId, Long semesterId, int page, int size);


	List<ExpectationRegisterDto> saveOrUpdateList(List<ExpectationRegisterDto> dto);

	Boolean deleteExpectationRegisterDtoBy(Long id);

	List<ExpectationRegisterDto> findExpectationRegisterForStudent(Long semesterId, Long studentId, Long programId);

	StudentExpectationRegisterDto register(Long expectationRegisterId, Long studentId);

	StudentExpectationRegisterDto unRegister(Long expectationRegisterId, Long studentId);
}
