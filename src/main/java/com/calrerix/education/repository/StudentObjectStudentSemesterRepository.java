/*
 * Spring Data repository giving plain CRUD and paging for StudentObjectStudentSemester, with no
 * custom queries of its own.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentObjectStudentSemester;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentObjectStudentSemesterRepository extends JpaRepository<StudentObjectStudentSemester,Long> {
}
