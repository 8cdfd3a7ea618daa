/*
 * Lists student reward conditions as DTOs, either one by id or filtered by course year, school
 * year and end-of-course flag.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentRewardCondition;
import com.calrerix.education.dto.StudentRewardConditionDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentRewardConditionRepository extends JpaRepository<StudentRewardCondition, Long> {

    @Query("select new com.calrerix.education.dto.StudentRewardConditionDto(u) from com.calrerix.education.domain.StudentRewardCondition u  where u.id = ?1")
    StudentRewardConditionDto findById(Long id);
    
    /**
     * Course year and school year each accept 0 to skip that filter. The end-of-course flag is
     * compared directly, so a null flag matches nothing. Results sort by reward name from A to Z.
     */
    @Query("select new com.calrerix.education.dto.StudentRewardConditionDto(u) from com.calrerix.education.domain.StudentRewardCondition u where (u.courseYear.id = ?1 or ?1 = 0) and (u.schoolYear.id = ?2 or ?2 = 0) and (u.isEndCourseYear = ?3 ) order by u.rewardName asc ")
	List<StudentRewardConditionDto> getListByEndCourseYear(Long courseYearId, Long schoolYearId,Boolean isEndCourseYear);
}
