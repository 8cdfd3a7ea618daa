/*
 * Spring Data JPA repository for KnowledgeBlock entities whose JPQL queries look blocks up by code
 * or id and page through them as KnowledgeBlockDto rows built by constructor expressions. The
 * paged queries combine three filters: a substring match on name or code, exclusion of one id, and
 * exclusion of a list of ids. Each combination has its own overload, so the caller picks the one
 * that fits the filters it has.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.KnowledgeBlock;
import com.calrerix.education.dto.KnowledgeBlockDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface KnowledgeBlockRepository extends JpaRepository<KnowledgeBlock, Long> {
	@Query("select kb from KnowledgeBlock kb where kb.code = ?1")
	List<KnowledgeBlock> findByCode(String knowledgeBlockCode);

	@Query("select kb from KnowledgeBlock kb where kb.id = ?1")
	KnowledgeBlock findById(Long id);

	/**
	 * Excludes both the listed ids and the single id, e.g. ids [3,4] with id 7 returns every block
	 * except 3, 4 and 7.
	 */
	@Query("select new com.calrerix.education.dto.KnowledgeBlockDto(k) from KnowledgeBlock k where k.id not in ?1 and k.id != ?2")
	Page<KnowledgeBlockDto> findKnowledgeBlockBy(List<Long> ids, Long id, Pageable page);

	@Query("select new com.calrerix.education.dto.KnowledgeBlockDto(k) from KnowledgeBlock k where k.id != ?1")
	Page<KnowledgeBlockDto> findKnowledgeBlockBy(Long id, Pageable page);

	/**
	 * One argument fills both patterns wrapped in %, so text "mat" matches any block whose name or
	 * code contains "mat".
	 */
	@Query("select new com.calrerix.education.dto.KnowledgeBlockDto(k) from KnowledgeBlock k where k.name like %?1% or k.code like %?1% ")
	Page<KnowledgeBlockDto> searchKnowledgeBlockBy(String text, Pageable page);

	@Query("select new com.calrerix.education.dto.KnowledgeBlockDto(k) from KnowledgeBlock k where (k.name like %?1% or k.code like %?1%) and k.id != ?2")
	Page<KnowledgeBlockDto> searchKnowledgeBlockBy(String text, Long id, Pageable page);

	@Query("select new com.calrerix.education.dto.KnowledgeBlockDto(k) from KnowledgeBlock k where k.id not in ?1")
	Page<KnowledgeBlockDto> findKnowledgeBlockBy(List<Long> ids, Pageable page);

	@Query("select new com.calrerix.education.dto.KnowledgeBlockDto(k) from KnowledgeBlock k where (k.name like %?1% or k.code like %?1%) and k.id not in ?2")
	Page<KnowledgeBlockDto> searchKnowledgeBlockBy(String text, List<Long> ids, Pageable pageRequest);
}
