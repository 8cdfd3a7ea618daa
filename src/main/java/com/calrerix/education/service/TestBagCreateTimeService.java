/*
 * Declares the TestBagCreateTime contract: code lookups return the entity, while listing by a
 * semester subject exam id returns DTOs.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.TestBagCreateTime;
import com.calrerix.education.dto.TestBagCreateTimeDto;

import java.util.List;

public interface TestBagCreateTimeService extends GenericService<TestBagCreateTime, Long> {
	TestBagCreateTime findByCode(String code);
    List<TestBagCreateTimeDto> getListBySemesterSubjectExam(Long semesterSubjectExamId);
    /**
     * Same lookup as findByCode, but also keyed by the semester subject exam id.
     */
    TestBagCreateTime findByCodeAndSemesterSubjectExamId(String code, Long semesterSubjectExamId);
}
