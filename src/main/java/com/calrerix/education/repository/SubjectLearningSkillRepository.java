/*
 * Queries the links between subjects and learning skills from either side, and returns DTOs built
 * inside the query rather than entities.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SubjectLearningSkill;
import com.calrerix.education.dto.SubjectLearningSkillDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SubjectLearningSkillRepository extends JpaRepository<SubjectLearningSkill, Long> {
    /**
     * The id matched here is the subject's id, not the link's own id, so the result can hold
     * several rows.
     */
    @Query("select new com.calrerix.education.dto.SubjectLearningSkillDto(u) from SubjectLearningSkill u where u.subject.id = ?1")
    List<SubjectLearningSkillDto> findById(Long id);

    @Query("select new com.calrerix.education.dto.SubjectLearningSkillDto(u) from SubjectLearningSkill u where u.learningSkill.id = ?1")
    List<SubjectLearningSkillDto> findByLearningSkillId(Long id);

}
