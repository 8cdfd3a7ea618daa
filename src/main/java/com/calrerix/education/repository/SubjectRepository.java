/*
 * Loads subjects by id, by code and by keyword, with one variant that fetches the subject's exams
 * in the same query.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.SubjectDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SubjectRepository extends JpaRepository<Subject, Long> {
    @Query("select u from Subject u where u.id = ?1")
    Subject findById(Long id);

    /**
     * The left join keeps a subject that has no exams, and the fetch fills u.exams in this same
     * query instead of on first access.
     */
    @Query("select u from Subject u left join fetch u.exams where u.id = ?1")
    Subject findDetaiById(Long id);

    @Query("select u from Subject u where u.subjectCode = ?1")
    Subject findByCode(String code);

    //Kiem tra ma mon hoc co bi sung chua
    @Query("select u from Subject u where u.subjectCode = ?1 AND (u.voided is null or u.voided=false)")
    List<Subject> findListByCode(String code);

    /**
     * The keyword is matched as a substring of either the name or the code, e.g. keyword 101 finds
     * code MAT101.
     */
    @Query("select s from Subject s where s.subjectName like  %?1% or s.subjectCode like  %?1%  order by s.subjectName asc")
    Page<SubjectDto> findByPageSubjectName(String keyword, Pageable pageable);

    @Query("SELECT s FROM Subject s order by s.subjectName asc")
    Page<Subject> getAll(Pageable pageable);
}
