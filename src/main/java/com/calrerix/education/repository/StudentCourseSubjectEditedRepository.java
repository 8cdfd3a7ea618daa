/*
 * Standard JPA create, read, update and delete access for StudentCourseSubjectEdited records, with
 * no custom queries.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentCourseSubjectEdited;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentCourseSubjectEditedRepository extends JpaRepository<StudentCourseSubjectEdited, Long> {
}
