/*
 * Spring Data JPA queries over Speciality records, which form a tree: a null parent marks a root,
 * and subSpecialities holds the children. Each method either loads entities or builds
 * SpecialityDto objects inside the query, as a List or a Page. The tree queries fetch roots
 * together with their children. Count queries such as countDadSpeciality and the two-argument
 * findTreeSpecialityByDepartOrCode apply the same root filter as their list partners, so a page of
 * roots can be shown next to its total. In the optional filters, a department id of 0 or a text
 * key of '0' turns that condition off.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Speciality;
import com.calrerix.education.dto.SpecialityDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SpecialityRepository extends JpaRepository<Speciality, Long> {

    /**
     * Returns only root specialities, sorted by name. Each one comes with its children already
     * loaded by the fetch join, so reading subSpecialities later does not run one query per root.
     */
    @Query("select d from Speciality d left join fetch d.subSpecialities where d.parent is null order by d.name asc")
    List<Speciality> getListRootSpecialities();

    @Query("select d from Speciality d where d.code = ?1")
    List<Speciality> findByCode(String code);

    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d")
    List<SpecialityDto> getListAllSpecialities();

    @Query("select d from Speciality d where d.department.id=?1")
    Page<Speciality> getListSpecialityByDepartment(Long departmentId, Pageable pageable);

    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d where d.parent is null and d.isGroup=true")
    List<SpecialityDto> getListGroup();

    /**
     * There is no condition on parent here, so roots and children are both returned. Passing 0 as
     * departmentId drops the department condition and returns every speciality.
     */
    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d where (d.department.id=?1 or ?1=0) ")
    Page<SpecialityDto> getListSpecialityByDepartmenParentNull(Long departmentId, Pageable pages);

    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d where  d.parent is not null and d.department.id=?1")
    Page<SpecialityDto> getListRecursiveChildSpecialityByDepartment(Long departmentId, Pageable pageable);

    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d where  d.parent.id=?1 and d.department.id=?2")
    Page<SpecialityDto> getListSpecialityByParentAndDepartment(Long parentId,Long departId, Pageable pageable);


    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d where  d.parent.id=?1")
    Page<SpecialityDto> getListSpecialityByParent(Long parentId, Pageable pageable);

    /**
     * A query that finds no row returns null here rather than an empty Optional, so callers must
     * check for null.
     */
    @Query("select d from Speciality d where  d.id=?1")
    Speciality findById(Long id);

    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d")
    Page<SpecialityDto> getListSpeciality(Pageable pageable);

    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d where d.id=?1")
    SpecialityDto findSpecialityById(Long id);

    /**
     * Counts roots without any department condition, which matches the filter used by
     * findTreeSpeciality below.
     */
    @Query("select COUNT(*) from Speciality d where d.parent is null")
    Long countDadSpeciality();

    @Query("select d from Speciality d left join fetch d.subSpecialities where d.parent is null")
    List<Speciality> findTreeSpeciality(Pageable pageable);

    @Query("select new com.calrerix.education.dto.SpecialityDto(d) from Speciality d where d.parent is null")
    List<SpecialityDto> findParentSpeciality();

    /**
     * The department condition applies to the joined children (alias s), not to the root itself. A
     * WHERE clause on the joined alias drops roots that have no child in that department, even
     * though the join is written as a left join.
     */
    @Query("select d from Speciality d left join fetch d.subSpecialities s where s.department.id = ?1 and d.parent is null")
    List<Speciality> findTreeSpecialityByDepart(Long id, Pageable pageable);

    /**
     * Unlike findTreeSpecialityByDepart, this counts roots by their own department.
     */
    @Query("select COUNT(*) from Speciality d where d.parent is null and d.department.id = ?1")
    Long countDadSpecialityByDepart(Long id);

    /**
     * Selects roots whose own department matches, or any department when departId is 0, and whose
     * code or name contains key. A key of '0' disables the text match, while any other key is
     * wrapped in wildcards. For example, key "IT" matches codes "IT01" and "BIT".
     */
    @Query("select d from Speciality d left join fetch d.subSpecialities s where (d.parent is null ) and (d.department.id = ?1 or ?1 = 0)  and (d.code like  %?2% or d.name like  %?2%  or ?2 = '0')")
    List<Speciality> findTreeSpecialityByDepartOrCode(Long departId, String key, Pageable pageable);

    /**
     * This overload takes the same first two arguments without a Pageable and counts the roots
     * that the list version above selects.
     */
    @Query("select COUNT(*) from Speciality d where (d.parent is null)  and (d.department.id = ?1 or ?1 = 0)  and (d.code like  %?2% or d.name like  %?2%  or ?2 = '0')")
    Long findTreeSpecialityByDepartOrCode(Long departId, String key);

    //List all elegibile parents speciality
    @Query("select new com.calrerix.education.dto.SpecialityDto(s.id,s.name,s.code) from Speciality s where s.id not in ?1")
    List<SpecialityDto> getEligibleParents(List<Long> listId);

    /**
     * Builds the DTO from id, name and code only, for root specialities of one department, instead
     * of from the whole entity as the other DTO queries do.
     */
    @Query("select new com.calrerix.education.dto.SpecialityDto(d.id,d.name,d.code) from Speciality d where d.department.id = ?1 and d.parent is null")
    List<SpecialityDto> findSpecialityByDepart(Long departId);


    @Query("select d from Speciality d  where d.department.id = ?1 and d.parent is null")
    List<Speciality> getListSpecialityByDepart(Long departId);

    @Query("select d from Speciality d  where  d.parent is null order by d.name asc")
    List<Speciality> getListSpecialityAll();
    
    @Query("select d from Speciality d   order by d.name asc")
    List<Speciality> getAll();
}
