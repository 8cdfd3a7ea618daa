/*
 * Spring Data JPA repository for ProgramSubject, the row that places a subject in an education
 * program and, through knowledgeProgram, under a node of that program's knowledge tree. Queries
 * fetch program subjects or their subjects by program and subject, and load prerequisite links
 * eagerly for tree views. Count methods pair with the paged findTreeSubjectInProgram overloads,
 * with or without a name or code search, so one page comes with its total. Other queries sum
 * credits and count subjects under one knowledge node, and list the programs that contain a
 * subject.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.ProgramSubjectDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface ProgramSubjectRepository extends JpaRepository<ProgramSubject, Long> {
	@Query("select ps from ProgramSubject ps  where ps.program.id = ?1")
	Page<ProgramSubject> findByProgram(Long program_id, Pageable page);
	
	@Query("select new com.calrerix.education.dto.ProgramSubjectDto(ps) from ProgramSubject ps  where ps.program.id = ?1")
	List<ProgramSubjectDto> findByProgramDto(Long program_id);
	
	/**
	 * The fetch join repeats the row once per prerequisite, and distinct folds these back into one
	 * ProgramSubject; more than one distinct match makes this single-result call fail.
	 */
	@Query("select distinct ps from ProgramSubject ps left join fetch ps.prerequiteSubjects where ps.program.id = ?1 and ps.subject.id= ?2")
	ProgramSubject getFull(Long program_id, Long subject_id);
	
	@Query("select ps.subject from ProgramSubject ps where ps.program.id = ?1")
	Page<Subject> getListSubjectInProgram(Long program_id, Pageable page);
	
	@Query("select ps.subject from ProgramSubject ps where ps.program.id = ?1 and ps.subject.id = ?2")
	Subject getSubjectInProgram(Long program_id, Long subject_id);

	@Query("select ps from ProgramSubject ps where ps.program.id = ?1 and ps.subject.id = ?2")
	ProgramSubject getProgramSubjectBy(Long programId, Long subjectId);

	/**
	 * The parent filter runs through knowledgeProgram.parent, so only subjects under a non-root
	 * node with that parent id match.
	 */
	@Query("select ps from ProgramSubject ps where ps.program.id = ?1 and ps.subject.id = ?2 and ps.knowledgeProgram.parent.id = ?3")
	ProgramSubject getProgramSubjectBy(Long programId, Long subjectId, Long parentId);
	
	@Query("select ps.subject from ProgramSubject ps where ps.program.id = ?1 and ps.subject.id != ?2")
	List<Subject> getListSubjectForPrerequite(Long program_id, Long subject_id);
	
	@Query("select distinct ps from ProgramSubject ps left join fetch ps.prerequiteSubjects where ps.id = ?1")
	ProgramSubject getFull(Long programSubjectId);

	@Query("select distinct ps from ProgramSubject ps left join fetch ps.prerequiteSubjects where ps.program.id = ?1")
	List<ProgramSubject> getFullAllByProgram(Long id);

	/**
	 * Counts the same rows that findTreeSubjectInProgram pages through, so the two together give a
	 * total and one page.
	 */
	@Query("select COUNT(*) from ProgramSubject ps where ps.program.id =?1")
	Long countDadTreeSubjectInProgram(Long programId);

	@Query("select ps from ProgramSubject ps left join fetch ps.prerequiteSubjects where ps.program.id =?1 order by ps.subject.subjectName ASC")
	List<ProgramSubject> findTreeSubjectInProgram(Long idProgram, Pageable pageable);
	
	/**
	 * Uses the same name-or-code substring filter as the searching findTreeSubjectInProgram so the
	 * count matches its pages, e.g. keySearch "101" matches code "CS101".
	 */
	@Query("select COUNT(*) from ProgramSubject ps where ps.program.id =?1 and (ps.subject.subjectName like %?2% or ps.subject.subjectCode like %?2%)")
	Long countDadTreeSubjectInProgram(Long programId, String keySearch);

	@Query("select ps from ProgramSubject ps left join fetch ps.prerequiteSubjects where ps.program.id =?1 and (ps.subject.subjectName like %?2% or ps.subject.subjectCode like %?2%) order by ps.subject.subjectName ASC")
	List<ProgramSubject> findTreeSubjectInProgram(Long idProgram, String keySearch, Pageable pageable);
	
	@Query("select ps from ProgramSubject ps where ps.subject.id= ?1 and ps.knowledgeProgram.program.id = ?2 and ps.knowledgeProgram.knowledgeBlock.id = ?3")
	ProgramSubject findProgramSubjectBy(Long idSubject, Long idProgram, Long kbId);

	@Query("select ps from ProgramSubject ps where ps.subject.id= ?1 and ps.knowledgeProgram.program.id = ?2 and ps.knowledgeProgram.knowledgeBlock.id = ?3 and ps.knowledgeProgram.parent.id = ?4")
	ProgramSubject findProgramSubjectBy(Long idSubject, Long idProgram, Long kbId, Long kpId);
	
	/**
	 * The argument order differs from the filter order: the fourth argument is the sub-speciality
	 * id and the fifth is the parent node id.
	 */
	@Query("select ps from ProgramSubject ps where ps.subject.id= ?1 and ps.knowledgeProgram.program.id = ?2 and ps.knowledgeProgram.knowledgeBlock.id = ?3 and ps.knowledgeProgram.subSpeciality.id = ?4 and ps.knowledgeProgram.parent.id = ?5")
	ProgramSubject findProgramSubjectBy(Long idSubject, Long idProgram, Long kbId, Long subSpecialityId, Long kpId);
	
	@Query("select ps from ProgramSubject ps  where ps.knowledgeProgram.id = ?1 order by ps.semesterIndex asc")
	Page<ProgramSubject> findByKnowledgeProgramId(Long knowledgeProgramId, Pageable page);

	/**
	 * Credits come from each subject's numberOfCredit; with no rows the sum is null rather than
	 * zero.
	 */
	@Query("select sum(ps.subject.numberOfCredit) from ProgramSubject ps  where ps.knowledgeProgram.id = ?1")
	Integer sumCreditIn(Long knowledgeProgramId);

	@Query("select distinct  count(*) from ProgramSubject ps  where ps.knowledgeProgram.id = ?1")
	Integer countSubjectIn(Long knowledgeProgramId);

	/**
	 * Same sum, counting only rows with subjectType 1.
	 */
	@Query("select sum(ps.subject.numberOfCredit) from ProgramSubject ps  where ps.knowledgeProgram.id = ?1 and ps.subjectType = 1")
    Integer sumMinCreditIn(Long knowledgeProgramId);

	@Query("select ps from ProgramSubject ps where ps.subject.id= ?1 and ps.knowledgeProgram.id = ?2")
    ProgramSubject findProgramSubjectBy(Long idSubject, Long idKnowledgeProgram);

	/**
	 * Has no distinct, so a program appears once for each ProgramSubject row linking it to the
	 * subject; findEducationProgramDtoBy applies distinct instead.
	 */
	@Query("select ps.program from ProgramSubject ps  where ps.subject.id = ?1")
    List<EducationProgram> getListProgramHasThisSubject(Long idSubject);

	/**
	 * Compares the program id against a list of ids.
	 */
	@Query("select ps.program from ProgramSubject ps  where ps.subject.id in (?1) AND ps.program.id in (?2)")
	List<EducationProgram> getListProgramHasThisSubject(List<Long> subjectId, List<Long>programIds);
	
	@Query("select ps from ProgramSubject ps  where ps.knowledgeProgram.id = ?1")
	List<ProgramSubject> findListByKnowledgeProgramId(Long id);

	/**
	 * Bulk delete of a program's rows that skips entity cascades and leaves already loaded
	 * ProgramSubject entities unchanged in the persistence context.
	 */
	@Transactional
	@Modifying
	@Query("delete from ProgramSubject ps  where ps.program.id = ?1")
	void deleteProgramSubjectBy(Long id);

	@Query("select distinct new com.calrerix.education.dto.EducationProgramDto(ps.program) from ProgramSubject ps  where ps.subject.id = ?1")
	List<EducationProgramDto> findEducationProgramDtoBy(Long id);
	
	/**
	 * The first argument is compared with the program id and the second with the program's course
	 * year id, and passing 0 drops that filter, e.g. (0, 5, 12, 1) returns subject 12's rows in
	 * every type-1 program of course year 5.
	 */
	@Query("select ps from ProgramSubject ps where (ps.program.id = ?1 OR ?1 = null OR ?1=0 )  AND (ps.program.courseYear.id = ?2 OR ?2 = null OR ?2=0 )  AND ps.subject.id=?3  AND ps.program.type=?4 ")
	List<ProgramSubject> getListProgramSubjectBy(Long courseYearId,Long trainId, Long subjectId,int type);

	@Query("select ps from ProgramSubject ps where ps.program.id = ?1 and ps.subject.id = ?2")
	List<ProgramSubject> getListProgramSubjectBy(Long programId, Long id);
}
