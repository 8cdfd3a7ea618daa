/*
 * Service contract for StudentReward entities with Long keys. It covers DTO lookup, create,
 * update, create-or-update, paged listings, and approval of rewards against a decree. Approval
 * comes in three forms: a single student given both id and entity, a set chosen by
 * SearchStudentDto, and an explicit student list. The single and list forms also take a decreeId,
 * a SchoolYear entity and a Boolean type.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentReward;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.dto.view.SearchStudentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentRewardService extends GenericService<StudentReward, Long> {
	
	StudentRewardDto findStudentRewardById(Long id);

    Page<StudentRewardDto> findByPagebyStudentReward(Long studentId, int pageSize, int pageNum);

    Page<StudentRewardDto> findAllStudentReward(int pageSize, int pageNum);
    
    /**
     * Capitalised name; it returns entities for one student, filtered by the Boolean type, without
     * paging.
     */
    List<StudentReward> AllStudentReward(Long studentId, Boolean type);

    StudentRewardDto createStudentReward(StudentRewardDto dto);

    StudentRewardDto updateStudentReward(StudentRewardDto dtoRequest, Long id);
    
    StudentRewardDto createOrUpdate(StudentRewardDto dto);

    Page<StudentRewardDto> findBySemesterAndStudent(Long semesterId, Long studentId, int pageSize, int pageIndex);

    Page<StudentRewardDto> findByStudent(Long studentId ,int pageSize, int pageIndex);

    Page<StudentRewardDto> findByPage(SearchStudentResearchDisciplineRewardDto searchDto, Integer pageIndex,Integer pageSize);
    
    List<StudentRewardDto> findStudentRewardForDecree();
    
    /**
     * Takes both the studentId and the Student entity, along with a SchoolYear entity rather than
     * its id.
     */
    StudentRewardDto approvalStudentReWard(Long studentId, Student student, Long decreeId, SchoolYear schoolYear, Boolean type);
    
    List<StudentRewardDto> approvalListStudentReward(SearchStudentDto searchDto);
    
    List<StudentRewardDto> approvalForListStudent(List<Student> students,Long decreeId, SchoolYear schoolYear, Boolean type);
}
