/*
 * Gives inherited Spring Data JPA CRUD and paging access to TrainingBaseSemesterSubject rows keyed
 * by Long, with no added queries.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.TrainingBaseSemesterSubject;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingBaseSemesterSubjectRepository extends JpaRepository<TrainingBaseSemesterSubject, Long> {

}
