/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import com.calrerix.core.domain.Reward;

@Repository
public interface RewardRepository extends JpaRepository<Reward, Long> {
}
