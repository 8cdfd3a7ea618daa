/*
 * Looks up StudentObject entities by code, by id, or page by page by type.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentObject;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentObjectRepository extends JpaRepository<StudentObject,Long> {
    /**
     * The same filter as findByCode; use this form when a code can match several rows, because the
     * single-result form fails then.
     */
    @Query("select u from StudentObject u  where u.code = ?1" )
    List<StudentObject> findListByCode(String code );

    @Query("select u from StudentObject u  where u.code = ?1" )
    StudentObject findByCode(String code );

    /**
     * Returns null when the id is absent, instead of the Optional form of a standard lookup.
     */
    @Query("select u from StudentObject u  where u.id = ?1" )
    StudentObject findById(Long id );

    /**
     * Exact type match, paged by the given Pageable.
     */
    @Query("select u from StudentObject u  where u.type = ?1" )
    Page<StudentObject> findListByType(Integer type, Pageable pageable);
}
