/*
 * Gives inherited Spring Data JPA CRUD and paging access to TrainingBaseSemesterSubjectExam rows
 * keyed by Long, with no added queries.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.TrainingBaseSemesterSubjectExam;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingBaseSemesterSubjectExamRepository extends JpaRepository<TrainingBaseSemesterSubjectExam, Long> {
}
