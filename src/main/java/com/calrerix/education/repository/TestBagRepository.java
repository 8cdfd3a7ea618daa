/*
 * Reads test bags and the student marks filed under them, by id, code, semester subject exam or
 * creation time. Some queries return entities and others return DTOs built inside the query. The
 * mark queries reach a bag through each mark's student exam room.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.TestBag;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.TestBagDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TestBagRepository extends JpaRepository<TestBag, Long> {
    @Query("select u from TestBag u  where u.id = ?1")
    TestBag findById(Long id);

    /**
     * Returns one bag; if several bags share the same code, the call fails rather than picking
     * one.
     */
    @Query("select u from TestBag u  where u.code = ?1")
    TestBag findByCode(String code);

    @Query("select new com.calrerix.education.dto.TestBagDto(tg) from TestBag tg ")
    Page<TestBagDto> getListTestBag(Pageable pageable);

    //Lay tui thi kem danh sach sinh vien, sap xep theo so bao danh
    @Query("select u from TestBag u left join fetch u.students st where u.id = ?1 order by st.examCode")
    TestBag findByIdWithFeth(Long id);

    //List ds tui thi
    @Query("select new com.calrerix.education.dto.TestBagDto(tg) from TestBag tg  where tg.semesterSubjectExam.id = ?1")
    Page<TestBagDto> gettListTestBagBySemesterSubjectExam(Long semesterSubjectExamId, Pageable pageable);

    /**
     * Despite its name, this returns the test bags of the exam, the same rows as the paged listing
     * above, not marks.
     */
    @Query("select new com.calrerix.education.dto.TestBagDto(tg) from TestBag tg  where tg.semesterSubjectExam.id = ?1")
    Page<TestBagDto> getStudentMark(Long semesterSubjectExamId, Pageable pageable);

    @Query("select new com.calrerix.education.dto.StudentMarkDto(m) from StudentMark m where m.studentExamRoom.testBag.id=?1")
    List<StudentMarkDto> getListStudentMarkByTestBag(Long testBagId);

    /**
     * Counts the marks that getListStudentMarkByTestBag would return for the same bag.
     */
    @Query("select COUNT(*) from StudentMark m where m.studentExamRoom.testBag.id=?1")
    Long countStudentMarkByTestBag(Long testBagId);

    /**
     * MAX over an exam with no bags yields null, so the Integer result must be null-checked before
     * adding to it.
     */
    @Query("select MAX(t.endMarkingCode) from TestBag t WHERE t.semesterSubjectExam.id=?1")
    Integer getMaxMarkingCodeBySemesterSubjectExam(Long semesterSubjectExamId);

    @Query("select COUNT(t) from TestBag t WHERE t.semesterSubjectExam.id=?1")
    Long countBySemesterSubjectExam(Long semesterSubjectExamId);

    @Query("select u from TestBag u  where u.testBagCreateTime.id = ?1")
    List<TestBag> findListTestBagByTestBagCreateTimeId(Long testBagCreateTimeId);

    /**
     * Same filter as the entity query above, mapped to DTOs.
     */
    @Query("select new com.calrerix.education.dto.TestBagDto(u) from TestBag u  where u.testBagCreateTime.id = ?1")
    List<TestBagDto> findListTestBagDto(Long testBagCreateTimeId);


}
