/*
 * Spring Data JPA repository that reads and changes Semester rows through JPQL, returning entities
 * or SemesterDto projections built with constructor expressions. Semesters form a tree through
 * parent and subSemesters, and several queries take only root rows (parent null) and fetch-join
 * the children, so callers can walk the tree without further loads. The current flag is changed in
 * two steps that each run in their own transaction: setIsNotCurrentExcept clears every other row
 * and setIsCurrent marks one, so callers need both to leave a single current semester.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Semester;
import com.calrerix.education.dto.SemesterDto;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface SemesterRepository extends JpaRepository<Semester, Long> {

	/**
	 * Newest first by ordinal number, with semester code and then start date breaking ties between
	 * equal ordinals.
	 */
	@Query("select new com.calrerix.education.dto.SemesterDto(cs) from Semester cs order by cs.ordinalNumbers desc, cs.semesterCode desc,cs.startDate desc ")
	Page<SemesterDto> getListSemester(Pageable pageable);

	/**
	 * The fetch join returns one row per sub-semester, and distinct folds them back to one entry
	 * per semester.
	 */
	@Query("select distinct cs from Semester cs left join fetch cs.subSemesters  where cs.schoolYear.id = ?1 order by cs.ordinalNumbers desc")
	List<Semester> getSemesterBySchoolYear(Long schoolYearId);

	/**
	 * Looks up the current root semester with its register periods already loaded.
	 */
	@Query("select cs from Semester cs left join fetch cs.semesterRegisterPeriods  where cs.isCurrent =true and cs.parent=null")
	Semester getSemesterByInfo();

	/**
	 * Loads the sub-semesters along with the semester, unlike the inherited lookup by id.
	 */
	@Query("select cs from Semester cs left join fetch cs.subSemesters  where cs.id =?1")
	Semester findById(Long id);

	@Query("select new com.calrerix.education.dto.SemesterDto(cs) from Semester cs where cs.id =?1")
	SemesterDto findDtoById(Long id);

	@Query("select new com.calrerix.education.dto.SemesterDto(u) from Semester u where u.semesterCode = ?1")
	SemesterDto findByCode(String code);

	@Query("select u from Semester u where u.semesterCode = ?1")
	Semester findByCodeToEntity(String code);

	/**
	 * This delete query carries the Modifying annotation, so Spring Data runs it as an update.
	 */
	@Transactional
	@Modifying
	@Query("delete from Semester u where u.id = ?1")
	int deleteById(Long id);

	/**
	 * Counts only root semesters, the same rows that findTreeSemester pages through, so the two
	 * can be used together to build a paged tree.
	 */
	@Query("select COUNT(*) from Semester d where d.parent is null")
	Long countDadSemester();

	/**
	 * The Pageable gives offset and size over root semesters, which come with their sub-semesters
	 * already loaded.
	 */
	@Query("select d from Semester d left join fetch d.subSemesters where d.parent is null order by d.ordinalNumbers desc")
	List<Semester> findTreeSemester(Pageable pageable);

	/**
	 * Clears the flag on every row except the given id; setIsCurrent must follow to mark that id.
	 */
	@Transactional
	@Modifying
	@Query("update Semester sy set isCurrent = false where id != ?1")
	void setIsNotCurrentExcept(Long id);

	@Transactional
	@Modifying
	@Query("update Semester sy set isCurrent = true where id = ?1")
	void setIsCurrent(Long id);

	@Query("select u from Semester u where u.semesterCode = ?1 order by u.ordinalNumbers desc")
	List<Semester> findListByCode(String code);

	/**
	 * Leaves out every id in the list, and the DTO carries only id, name and code.
	 */
	@Query("select new com.calrerix.education.dto.SemesterDto(cs.id,cs.semesterName,cs.semesterCode) from Semester cs "
			+ "where cs.id not in ?1 order by cs.ordinalNumbers desc")
	List<SemesterDto> getEligibleParents(List<Long> ids);

	/**
	 * Loads both collections on each root in one query, and distinct removes the repeated root
	 * rows that the two joins produce.
	 */
	@Query("select distinct cs from Semester cs left join fetch cs.subSemesters"
			+ " left join fetch cs.semesterRegisterPeriods"
			+ " where cs.parent is null order by cs.ordinalNumbers desc")
	List<Semester> getSemesterWithFullSub();

	@Query("select new com.calrerix.education.dto.SemesterDto(cs) from Semester cs where cs.ordinalNumbers = ?1 order by cs.ordinalNumbers desc")
	List<SemesterDto> getListSemesterByOrdinalNumbers(Integer ordinalNumber);

	@Query("from Semester cs where cs.ordinalNumbers = ?1")
	Semester getByOrdinalNumberSemester(int ordinalNumber);

	/**
	 * Loads sub-semesters, register periods and exam register periods for one semester in a single
	 * query.
	 */
	@Query("select cs from Semester cs left join fetch cs.subSemesters  left join fetch cs.semesterRegisterPeriods  "
			+ " left join fetch cs.examRegisterPeriods  where cs.id=?1")
	Semester getFullSemester(Long id);

	@Query("select cs from Semester cs order by cs.startDate ")
	List<Semester> getListSemesterOrderBystartDate();
	
	/**
	 * The start date must be strictly earlier, and the latest comes first.
	 */
	@Query("select cs from Semester cs where cs.startDate < ?1 order by cs.startDate desc")
	List<Semester> getListSemesterWithStartDateBeforeDate(Date startDate);

	/**
	 * The ordinal must be strictly smaller, and the largest comes first; for 5 the result runs 4,
	 * 3, 2 and so on.
	 */
	@Query("select cs from Semester cs where cs.ordinalNumbers < ?1 order by cs.ordinalNumbers desc")
	List<Semester> getListSemesterWithStartOrdinalNumber(Integer ordinalNumber);
}
