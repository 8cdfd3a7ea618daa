/*
 * Spring Data JPA repository for KnowledgeProgram rows, which tie a program to a knowledge block
 * and may point to a parent KnowledgeProgram, so each program's rows form a tree. Queries fetch
 * rows by program, block, parent and sub-speciality, and page root nodes (null parent) with their
 * children loaded. They also aggregate course counts under a parent, and a bulk delete clears a
 * whole program.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.KnowledgeProgram;
import com.calrerix.education.dto.KnowledgeProgramDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface KnowledgeProgramRepository extends JpaRepository<KnowledgeProgram, Long> {
	@Query("select new com.calrerix.education.dto.KnowledgeProgramDto(kp) from KnowledgeProgram kp where kp.program.id = ?1 order by kp.knowledgeBlock.name")
	Page<KnowledgeProgramDto> getListKnowledgeProgramByProgramId(Long programId, Pageable page);
	
	@Query("select kp from KnowledgeProgram kp where kp.program.id = ?1 and kp.knowledgeBlock.id = ?2")
	List<KnowledgeProgram> getKnowledgeProgramBy(Long programId, Long kbId);
	
	/**
	 * The parent filter is a path through kp.parent, so rows without a parent never match; roots
	 * are read through getKnowledgeProgramParentNullBy instead.
	 */
	@Query("select kp from KnowledgeProgram kp where kp.program.id = ?1 and kp.knowledgeBlock.id = ?2 and kp.parent.id = ?3")
	List<KnowledgeProgram> getKnowledgeProgramBy(Long programId, Long kbId, Long kpId);
	
	@Query("select kp from KnowledgeProgram kp where kp.program.id = ?1 and kp.knowledgeBlock.id = ?2 and kp.parent.id = ?3 and kp.parent.subSpeciality.id = ?4")
	List<KnowledgeProgram> getKnowledgeProgramBy(Long programId, Long kbId, Long kpId, Long subSpecialityId);
	
	@Query("select kp from KnowledgeProgram kp where kp.program.id = ?1 and kp.knowledgeBlock.id = ?2 and kp.parent.id is null")
	List<KnowledgeProgram> getKnowledgeProgramParentNullBy(Long programId, Long kbId);
	
	@Query("select kp from KnowledgeProgram kp where kp.program.id = ?1 and kp.knowledgeBlock.id = ?2 and kp.subSpeciality.id = ?3")
	List<KnowledgeProgram> getKnowledgeProgramBySpeciality(Long programId, Long kbId, Long subSpecialityId);
	
	@Query("select new com.calrerix.education.dto.KnowledgeProgramDto(kp) from KnowledgeProgram kp where kp.id = ?1")
	KnowledgeProgramDto findKnowledgeProgramById(Long id);

	@Query("select kp from KnowledgeProgram kp where kp.id = ?1")
	KnowledgeProgram findById(Long id);

	/**
	 * Counts the root nodes of a program, giving the total that goes with one page from
	 * findTreeKnowledgeProgram.
	 */
	@Query("select COUNT(*) from KnowledgeProgram k where k.program.id = ?1 and k.parent is null")
	Long countRootKnowledgeProgram(Long programId);

	/**
	 * The left fetch join loads each root's children in the same query, and roots with no children
	 * are still returned.
	 */
	@Query("select k from KnowledgeProgram k left join fetch k.children where k.program.id = ?1 and k.parent is null")
	List<KnowledgeProgram> findTreeKnowledgeProgram(Long programId, Pageable pageable);

	/**
	 * For each row under block idCurrent, returns the block id of that row's parent, which lists
	 * the blocks that contain this block in any program; rows without a parent add nothing.
	 */
	@Query("select k.parent.knowledgeBlock.id from KnowledgeProgram k where k.knowledgeBlock.id = ?1")
	List<Long> findRootBy(Long idCurrent);

	@Query("select k from KnowledgeProgram k where k.program.id = ?1")
    List<KnowledgeProgram> getInheritKnowledgeProgram(Long programId);

	@Query("select k from KnowledgeProgram k where k.program.id = ?1")
	List<KnowledgeProgram> getListByProgramId(Long programId);

	@Query("select k from KnowledgeProgram k where k.program.id = ?1 and k.parent is not null")
	List<KnowledgeProgram> getListRootByProgramId(Long programId);

	/**
	 * Sums numberCourseSubject over the direct children of the node only; with no children the
	 * JPQL sum is null, so the Integer can be null.
	 */
	@Query("select sum(k.numberCourseSubject) from KnowledgeProgram k where k.parent.id = ?1")
    Integer sumRootCreditIn(Long knowledgeProgramId);

	@Query("select count(*) from KnowledgeProgram k where k.parent.id = ?1")
    Integer countRootSubjectIn(Long knowledgeProgramId);

	@Query("select new com.calrerix.education.dto.KnowledgeProgramDto(k) from KnowledgeProgram k where k.program.id = ?1")
	List<KnowledgeProgramDto> getKnowledgeProgramBy(Long programId);

	@Transactional
	@Modifying
	@Query("delete from KnowledgeProgram k where k.program.id = ?1")
	void deleteKnowledgeProgramBy(Long programId);
}
