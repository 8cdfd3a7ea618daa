/*
 * Plain repository for SemesterSubjectExamHourRoom with Long ids, offering only the inherited CRUD
 * and paging methods.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SemesterSubjectExamHourRoom;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SemesterSubjectExamHourRoomRepository extends JpaRepository<SemesterSubjectExamHourRoom, Long>{

}
