/*
 * Spring Data repository giving plain CRUD and paging for StudentGraduate, with no custom queries.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentGraduate;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentGraduateRepository extends JpaRepository<StudentGraduate,Long> {

}
