/*
 * Spring Data JPA repository for ReceivePayAbleDetail with Long ids, offering only the inherited
 * CRUD, paging and sorting methods.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.ReceivePayAbleDetail;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ReceivePayAbleDetailRepository extends JpaRepository<ReceivePayAbleDetail, Long> {

}
