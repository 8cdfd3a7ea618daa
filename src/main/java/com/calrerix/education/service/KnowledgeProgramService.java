/*
 * Declares operations on knowledge programs, entities keyed by Long that are tied to an education
 * program id. They are paged flat or as a tree by program id, saved singly or in lists, removed by
 * id, and looked up by education program, node, subject and knowledge block. They are also checked
 * against a student's progress.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.KnowledgeProgram;
import com.calrerix.education.dto.KnowledgeProgramDto;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

public interface KnowledgeProgramService extends GenericService<KnowledgeProgram, Long> {

    Page<KnowledgeProgramDto> getListKnowledgeProgram(Long programId, int pageIndex, int pageSize);

    List<KnowledgeProgramDto> saveListKnowledgeProgram(List<KnowledgeProgramDto> dto);

    KnowledgeProgramDto findKnowledgeProgramById(Long id);

    /**
     * Reports the outcome as a primitive boolean, so it never returns null.
     */
    boolean removeKnowledgeProgram(Long id);

    KnowledgeProgramDto saveKnowledgeProgram(KnowledgeProgramDto dto);

    Page<KnowledgeProgramDto> getTreeKnowledgeProgram(Long programId, int pageIndex, int pageSize);

    /**
     * Returns a map from Integer keys to String values instead of the saved DTO, unlike
     * saveKnowledgeProgram above.
     */
    Map<Integer, String> saveKnowledgeProgramFromDto(KnowledgeProgramDto knowledgeProgramDto);
    // Kiểm tra xem sinh viên học xong chương trình đào tạo hay chưa (kiểm tra xem đã đăng ký đủ môn tự chọn hay chưa)
    Page<KnowledgeProgramDto> checkFinishedEducationProgramOfStudent(Long StudentId, Long programId);

    /**
     * Takes only a program id and returns nothing, so its effect shows only through later reads.
     */
    void autoUpdateTotalCreaditAndNumberCourseSubject(Long programId);

    KnowledgeProgram findKnowledgeProgram(Long educationProgramId, Long knowledgeProgramNodeId, Long subjectId , Long knowledgeBlockId);

	List<KnowledgeProgramDto> getByProgramId(Long programId);

	/**
	 * Differs from checkFinishedEducationProgramOfStudent by taking no student id, only the
	 * program id.
	 */
	Page<KnowledgeProgramDto> checkFinishedEducationProgramOfStudentByLoginUser(Long programId);

}
