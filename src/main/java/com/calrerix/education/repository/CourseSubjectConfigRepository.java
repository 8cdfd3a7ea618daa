/*
 * Reads per-subject configuration rows that attach a course subject to an enrollment class or a
 * speciality, with grant and deny flags. Except for findConfigWithCourseSubject, each query skips
 * rows whose voided flag is true, while still keeping rows whose flag is null.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.CourseSubjectConfig;
import com.calrerix.education.dto.CourseSubjectConfigDto;
import com.calrerix.education.dto.CourseSubjectConfigValueDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CourseSubjectConfigRepository extends JpaRepository<CourseSubjectConfig, Long> {
    /**
     * Includes configs of every target kind, both class and speciality, for the course subject.
     */
    @Query("select new com.calrerix.education.dto.CourseSubjectConfigDto(c) from CourseSubjectConfig c where c.courseSubject.id=?1 and (c.voided is not true or c.voided is null)")
    List<CourseSubjectConfigDto> getListBy(Long courseSubjectId);
    
    /**
     * Returns null for a voided row even when the id exists.
     */
    @Query("select c from CourseSubjectConfig c where c.id = ?1 and (c.voided is not true or c.voided is null)")
    CourseSubjectConfig findById(Long id);

    /**
     * Right-joins so that every course subject passing the WHERE filters yields a row even without
     * a matching config, and its config fields then come back null. In the filters, a value of 0
     * acts as a wildcard. With targetType 1, the target id is matched against speciality, and with
     * 2 against enrollment class. For example, semesterId=5, other filters 0, targetType=2,
     * targetId=9 lists all course subjects of semester 5 with class 9's configs attached.
     */
    @Query("select new com.calrerix.education.dto.CourseSubjectConfigValueDto(s.id,c.id,c.code,s.speciality.id,s.enrollmentClass.id,c.semesterSubject.subject.id,c.semesterSubject.subject.subjectName,s.isGrant,s.isDenied) from CourseSubjectConfig s right join s.courseSubject c on ( (?5=1 AND s.speciality.id=?6) OR (?5=2 AND s.enrollmentClass.id=?6) OR ?6=0 OR s.id is null) WHERE (c.semesterSubject.semester.id=?1 or ?1=0) AND (c.semesterSubject.courseyear.id=?2 or ?2=0 ) AND (c.semesterSubject.subject.id=?3 or ?3=0) AND (c.trainingBase.id=?4 or ?4=0) ")
    List<CourseSubjectConfigValueDto> findConfigWithCourseSubject(Long semesterId, Long courseYearId, Long subjectId, Long trainingBaseId, int targetType, Long targetId);

    /**
     * Only class-level rows count here; rows carrying a speciality are excluded.
     */
    @Query("select new com.calrerix.education.dto.CourseSubjectConfigDto(c) from CourseSubjectConfig c where c.courseSubject.id=?1 and c.enrollmentClass.id=?2 and c.speciality.id is null and  (c.voided is not true or c.voided is null)")
    List<CourseSubjectConfigDto> getListDtoBy(Long courseSubjectId, Long enrollmentClassId);

    @Query("select c from CourseSubjectConfig c where c.courseSubject.id=?1 and c.enrollmentClass.id=?2 and c.speciality.id is null and  (c.voided is not true or c.voided is null)")
    List<CourseSubjectConfig> getListBy(Long courseSubjectId, Long enrollmentClassId);
    
    /**
     * Returns ids rather than entities, limited to course subjects in both the given semester and
     * register period.
     */
    @Query("select c.courseSubject.id from CourseSubjectConfig c where  c.enrollmentClass.id=?1 and c.courseSubject.semesterSubject.semester.id=?2 and c.courseSubject.semesterSubject.registerPeriod.id=?3 and c.speciality.id is null and  (c.voided is not true or c.voided is null)")
    List<Long> getListCourseSubjectIdByClass(Long enrollmentClassId, Long semesterId, Long registerPeriodId);
    
    /**
     * Matches any pairing of the two id lists, not only aligned positions, so the result can hold
     * configs for every listed subject in every listed class.
     */
    @Query("select c from CourseSubjectConfig c where c.courseSubject.id in (?1) and c.enrollmentClass.id in (?2) and c.speciality.id is null and  (c.voided is not true or c.voided is null)")
    List<CourseSubjectConfig> getListIn(List<Long> courseSubjectId, List<Long> enrollmentClassId);
}
