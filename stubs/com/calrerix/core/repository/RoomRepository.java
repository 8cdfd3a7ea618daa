/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import com.calrerix.core.domain.Room;

@Repository
public interface RoomRepository extends JpaRepository<Room, Long> {
	@Query("select e from Room e where e.code = ?1")
	List<Room> findListByCode(String code);
}
