/*
 * Gives plain CRUD access to student private document records through JpaRepository's inherited
 * methods.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentStudentPrivateDocument;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StudentStudentPrivateDocumentRepository extends JpaRepository<StudentStudentPrivateDocument,Long>  {
}
