/*
 * Exposes only the inherited JPA CRUD and paging methods for transfer schedule history records.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.TransferScheduleHistory;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TransferScheduleHistoryRepository extends JpaRepository<TransferScheduleHistory, Long> {

}
