/*
 * Spring Data repository giving plain CRUD and paging for StudentObjectStudent, with no custom
 * queries.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentObjectStudent;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentObjectStudentRepository extends JpaRepository<StudentObjectStudent, Long> {
}
