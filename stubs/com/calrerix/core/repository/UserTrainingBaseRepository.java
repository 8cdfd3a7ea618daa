/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import com.calrerix.core.domain.UserTrainingBase;
import com.calrerix.security.domain.User;

@Repository
public interface UserTrainingBaseRepository extends JpaRepository<UserTrainingBase, Long> {
	@Query("select u from UserTrainingBase u where u.user.id = ?1")
	List<UserTrainingBase> findByUserId(Long userId);

	@Query("select u from UserTrainingBase u where u.user.username = ?1")
	List<UserTrainingBase> findByUserName(String username);

	/** The users of the training bases, without students. */
	default List<User> getListByFinancial(List<Long> trainingBaseIds) {
		return getListByFinancial(trainingBaseIds, "ROLE_STUDENT");
	}

	@Query("select distinct u.user from UserTrainingBase u where u.trainingBase.id in ?1"
			+ " and u.user not in (select s from User s join s.roles r where r.name = ?2)")
	List<User> getListByFinancial(List<Long> trainingBaseIds, String leftOutRole);
}
