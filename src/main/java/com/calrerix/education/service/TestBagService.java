/*
 * Declares the TestBag contract over GenericService with Long ids. It mixes entity-returning
 * methods (findByCode, reCreateMarkingCode, createTestBag) with DTO-returning ones. Paged listing
 * uses a Spring Data Page, built either from page and limit arguments or from a SearchTestBagDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.TestBag;
import com.calrerix.education.dto.TestBagDto;
import com.calrerix.education.dto.functiondto.SearchTestBagMarkDto;
import com.calrerix.education.dto.functiondto.TestBagCreateDto;
import com.calrerix.education.dto.view.SearchTestBagDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface TestBagService extends GenericService<TestBag, Long>{
    TestBagDto findByTestBagId(Long id);
    public TestBag findByCode(String code);
    public Page<TestBagDto> getListTestBag(int page, int limit);
    public Page<TestBagDto> getListTestBagBySemesterSubjectExam(Long SemesterSubjectExamId, int page, int limit);
    public TestBagDto removeTestBag(Long id);
    public Long countStudentMarkByTestBag(Long id);
    public Page<TestBagDto> getPageTestBag(SearchTestBagDto searchDto);
    public List<TestBagDto> createTestBagAndMarkingCode(TestBagCreateDto testBagCreateDto);
    List<TestBagDto> removeMultiTestBag(List<Long> listId);
    /**
     * Takes a marking code index and a maximum length and returns the TestBag entity.
     * createTestBag takes the same two settings.
     */
    public TestBag reCreateMarkingCode(Long testBagId, int markingCodeIndex, int markingCodeMaxLength);
    /**
     * Takes a list of semester subject exam ids, a package count and a start number alongside the
     * marking code settings, and returns entities rather than DTOs.
     */
    public List<TestBag> createTestBag(List<Long> listSemesterSubjectExamId, int numberOfPackages,
            int markingCodeIndex, int markingCodeMaxLength, int startNumber);
    public List<TestBagDto> findBy(SearchTestBagMarkDto dto);
}
