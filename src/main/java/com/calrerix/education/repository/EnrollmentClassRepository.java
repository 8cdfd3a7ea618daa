/*
 * Spring Data JPA repository for EnrollmentClass. Its JPQL queries return one of four kinds of
 * result: managed entities, unmanaged copies built by constructor expressions, EnrollmentClassDto
 * projections or ViewEnrollmentClassDto projections. Each comes back as a list or as a page driven
 * by the caller's Pageable. Many filters follow the pattern (field = ?n or ?n = 0), so passing 0
 * for an id turns that filter off. Text filters use like %?n% with an is null check, so a null
 * string turns them off. Training base and class id filters take lists matched with in, and no
 * value turns those off.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.view.ViewEnrollmentClassDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EnrollmentClassRepository extends JpaRepository<EnrollmentClass, Long> {

	/**
	 * Passing 0 returns every class; any other value keeps only that course year, for example 7
	 * keeps classes whose courseyear id is 7.
	 */
	@Query("from EnrollmentClass enc where enc.courseyear.id=?1 or ?1=0")
	List<EnrollmentClass> findListByCourseYear(Long courseyearId);
	
	/**
	 * Both ids use the 0-means-any rule, so (0, 3) returns every class at training base 3 across
	 * all course years, sorted by class name; an overload below takes a list of training base ids
	 * instead.
	 */
	@Query("from EnrollmentClass enc where (enc.courseyear.id=?1 or ?1=0) and (enc.trainingBase.id=?2 or ?2=0) order by enc.className asc")
	List<EnrollmentClass> findListByCourseYearAndTrainingBase(Long courseyearId,Long trainingBaseId);
	
	/**
	 * Loads only id, code, name and department through a constructor expression; the results are
	 * not managed by the persistence context, so changing them does not update the table on flush.
	 */
	@Query("select new EnrollmentClass(enc.id,enc.classCode,enc.className,enc.department) from EnrollmentClass enc")
	Page<EnrollmentClass> findByPage(Pageable pageable);
	
	/**
	 * Each element is built by the EnrollmentClassDto constructor from the full entity;
	 * findByPageDto runs the same query.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc")
	Page<EnrollmentClassDto> findPage(Pageable pageable);
	 
	/**
	 * Keeps only classes whose department has the given id and a departmentType of 1; results are
	 * the same four-field unmanaged copies as findByPage.
	 */
	@Query("select new EnrollmentClass(enc.id,enc.classCode,enc.className,enc.department) from EnrollmentClass enc  left join  enc.department where  enc.department.departmentType=1 and enc.department.id=?1")
	Page<EnrollmentClass> findByPageEnrollmentClassDepartment(Long departmentId,Pageable pageable);
	
	/**
	 * Both ids are required, with no 0 wildcard, and each result is an unmanaged copy made by the
	 * EnrollmentClass copy constructor.
	 */
	@Query("select new EnrollmentClass(enc) from EnrollmentClass enc   where  enc.speciality.id=?1 and enc.courseyear.id=?2 ")
	Page<EnrollmentClass> findByPageEnrollmentClassByspecialityAndCourseYear(Long specialityId,Long courseYearId,Pageable pageable);
	 
	/**
	 * A class matches when its own speciality has the id or that speciality's parent has it, so a
	 * parent speciality id also returns classes of its child specialities; course year must match
	 * exactly and training base must be in the list.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc where (enc.speciality.id=?1  or enc.speciality.parent.id=?1) and enc.courseyear.id=?2  and (enc.trainingBase.id in (?3)) ")
	List<EnrollmentClassDto> findBySpecialityAndCourseYear(Long specialityId,Long courseYearId,List<Long> trainingbaseIds);
	
	/**
	 * Same filter as the single-id findListByCourseYearAndTrainingBase but without sorting, so row
	 * order is left to the database.
	 */
	@Query("select enc from EnrollmentClass enc where (enc.courseyear.id=?1 or ?1=0) and (enc.trainingBase.id=?2 or ?2=0) ")
	List<EnrollmentClass> findByCourseYearAndTrainingBase(Long courseYearId,Long trainingBaseId);
	
	/**
	 * Speciality matches directly or through its parent as in findBySpecialityAndCourseYear, with
	 * no course year filter at all.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc where  (enc.speciality.id=?1 or enc.speciality.parent.id=?1 )and (enc.trainingBase.id in (?2))")
	List<EnrollmentClassDto> findEnrollmentClassByspeciality(Long specialityId,List<Long>lstTrainingBase);
	
	/**
	 * Course year 0 means any, while the training base must be in the list; the paged overload of
	 * the same name filters by course year only.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc   where   (enc.courseyear.id=?1 or ?1=0) and (enc.trainingBase.id in (?2)) ")
	List<EnrollmentClassDto> findEnrollmentClassByCourseYear(Long courseYearId,List<Long>lstTrainingBase);
	
	/**
	 * Returns the entity, or null when no row has the id.
	 */
	@Query("select enc from EnrollmentClass enc   where  enc.id=?1")
	EnrollmentClass findById(Long id);
	
	/**
	 * Single-result query: Spring Data returns null when no class has the code and throws
	 * IncorrectResultSizeDataAccessException when several do; findListByCode runs the same query
	 * and returns every match.
	 */
	@Query("select enc from EnrollmentClass enc   where  enc.classCode=?1")
	EnrollmentClass findByCode(String classCode);
	
	@Query("select enc from EnrollmentClass enc   where  enc.classCode=?1")
	List<EnrollmentClass> findListByCode(String classCode);
	
	/**
	 * Both ids must match exactly here; the paged overload below uses the same filter.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc where enc.department.id=?1 and enc.courseyear.id=?2")
	List<EnrollmentClassDto> listEnrollmentClassBy(Long departmentId,Long courseyearId);
	
	/**
	 * Each element is an Object[] of {student count, class}; the left join keeps classes without
	 * students, which yield 0, and a class with 3 students gives [3, that class].
	 */
	@Query("select count(s.id), c from EnrollmentClass c left join c.students s where c.courseyear.id=?1 group by c.id")
	List<Object> getSummaryEnrollmentClass(Long courseyearId);
	
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc   where  enc.courseyear.id=?1 ")
	Page<EnrollmentClassDto> findEnrollmentClassByCourseYear(Long courseyearId,Pageable pageable);
	
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc   where  enc.department.id=?1 ")
	Page<EnrollmentClassDto> findEnrollmentClassByDepartment(Long departmentId,Pageable pageable);
	
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc where enc.department.id=?1 and enc.courseyear.id=?2")
	Page<EnrollmentClassDto> listEnrollmentClassBy(Long departmentId,Long courseyearId, Pageable pageable);
	
	/**
	 * Ids one to five use 0 to mean any, and classCode and className use null to mean any; a
	 * non-null code matches as a substring, so "A1" finds "12A1" and "A10". The training base list
	 * always applies. With departmentId 4 and every other filter 0 or null, the page holds
	 * department 4's classes at the listed bases.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc where "
			+ " (enc.department.id=?1 or ?1=0) and (enc.speciality.id = ?2 or ?2=0) and "
			+ "(enc.courseyear.id = ?3 or ?3=0) and (enc.teacher.id = ?4 or ?4=0) and "
			+ "(enc.educationLevel.id = ?5 or ?5=0) and (enc.trainingBase.id in (?6)) and (enc.classCode like %?7% or ?7 is null)"
			+ " and (enc.className like %?8% or ?8 is null)")
	Page<EnrollmentClassDto> findEnrollmentClass(Long departmentId, Long specialityId, Long courseYearId, Long teacherId, Long educationLevelId,List<Long>traningBasePermission,
			String classCode, String className, Pageable pageable);
	
	/**
	 * Same filter as findEnrollmentClass, but each row is built as a ViewEnrollmentClassDto.
	 */
	@Query("select new com.calrerix.education.dto.view.ViewEnrollmentClassDto(enc) from EnrollmentClass enc where "
			+ " (enc.department.id=?1 or ?1=0) and (enc.speciality.id = ?2 or ?2=0) and "
			+ "(enc.courseyear.id = ?3 or ?3=0) and (enc.teacher.id = ?4 or ?4=0) and "
			+ "(enc.educationLevel.id = ?5 or ?5=0) and (enc.trainingBase.id in (?6) ) and (enc.classCode like %?7% or ?7 is null)"
			+ " and (enc.className like %?8% or ?8 is null)")
	Page<ViewEnrollmentClassDto> findSimpleEnrollmentClass(Long departmentId, Long specialityId, Long courseYearId, Long teacherId, Long educationLevelId,List<Long>traningBasePermission,
			String classCode, String className, Pageable pageable);
	
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc")
	Page<EnrollmentClassDto> findByPageDto(Pageable pageable);
	
	/**
	 * Matches on the course year's year value rather than its id, sorted by class name.
	 */
	@Query("from EnrollmentClass enc where enc.courseyear.year=?1 order by enc.className asc")
	List<EnrollmentClass> findEnrollmentClassBySchoolYear(Integer year);
	
	/**
	 * Unlike findById, this returns an unmanaged copy built by the EnrollmentClass copy
	 * constructor, so edits to it are not flushed to the table.
	 */
	@Query("select new com.calrerix.education.domain.EnrollmentClass(enc) from EnrollmentClass enc where enc.id = ?1")
	EnrollmentClass getById(Long id);

	/**
	 * The left joins keep classes with no department or speciality; results sort by department
	 * name, then speciality name, then class name.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(ec) From EnrollmentClass ec left join ec.department d left join ec.speciality sp ORDER BY d.name,sp.name,ec.className")
	List<EnrollmentClassDto> getAllEnrollmentClass();
	
	/**
	 * Matches through the class's teacher by staff code, not by teacher id.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc   where  enc.teacher.staffCode=?1")
	List<EnrollmentClassDto> findListByStaffCode(String staffCode);
	
	/**
	 * Same filters as findEnrollmentClass, plus enc.id in the ninth parameter, so only classes
	 * that pass every filter and appear in that id list are returned.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc where "
			+ " (enc.department.id=?1 or ?1=0) and (enc.speciality.id = ?2 or ?2=0) and "
			+ "(enc.courseyear.id = ?3 or ?3=0) and (enc.teacher.id = ?4 or ?4=0) and "
			+ "(enc.educationLevel.id = ?5 or ?5=0) and (enc.trainingBase.id in (?6)) and (enc.classCode like %?7% or ?7 is null)"
			+ " and (enc.className like %?8% or ?8 is null) and enc.id in (?9)")
	Page<EnrollmentClassDto> findEnrollmentClassWithPermission(Long departmentId, Long specialityId, Long courseYearId, Long teacherId, Long educationLevelId,List<Long>traningBasePermission,
			String classCode, String className, List<Long>classPermission,Pageable pageable);
	
	/**
	 * Both conditions are required: the training base must be in the list and the course year id
	 * must match exactly, with no 0 wildcard.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc   where   (enc.trainingBase.id in (?1)) and (enc.courseyear.id = ?2)")
	List<EnrollmentClassDto> findEnrollmentClassByTraningBase(List<Long>lstTrainingBase,Long courseyear);
	
	/**
	 * Same filter as the list-based findEnrollmentClassByTraningBase but selects only class ids.
	 */
	@Query("select enc.id from EnrollmentClass enc   where   (enc.trainingBase.id in (?1)) and (enc.courseyear.id = ?2)")
	List<Long> findEnrollmentClassIdByTraningBase(List<Long>lstTrainingBase,Long courseyear);
	
	
	/**
	 * List-based overload of findListByCourseYearAndTrainingBase: course year 0 means any, the
	 * training base must be in the list, and results sort by class name.
	 */
	@Query("from EnrollmentClass enc where (enc.courseyear.id=?1 or ?1=0) and (enc.trainingBase.id in (?2)) order by enc.className asc")
	List<EnrollmentClass> findListByCourseYearAndTrainingBase(Long courseyearId,List<Long> trainingBaseId);
	
	/**
	 * Department, speciality and course year each take 0 as any while the training base list
	 * always applies, so (0, 0, 5, bases) returns every class of course year 5 at those bases.
	 */
	@Query("select new com.calrerix.education.dto.EnrollmentClassDto(enc) from EnrollmentClass enc where  (enc.department.id=?1 or ?1=0) and (enc.speciality.id = ?2 or ?2=0) "
			+ "and (enc.courseyear.id = ?3 or ?3=0)"
			+ " and (enc.trainingBase.id in (?4))")
	List<EnrollmentClassDto> findEnrollmentClassByTraningBase(Long departmentId, Long specialityId,Long courseYearId, List<Long>traningBasePermission);
}
