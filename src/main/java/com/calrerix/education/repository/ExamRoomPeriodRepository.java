/*
 * Spring Data JPA repository for ExamRoomPeriod that adds no queries and offers only the inherited
 * JpaRepository operations.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ExamRoomPeriod;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExamRoomPeriodRepository  extends JpaRepository<ExamRoomPeriod, Long> {

}
