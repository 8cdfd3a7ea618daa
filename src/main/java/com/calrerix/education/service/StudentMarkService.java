/*
 * Service contract for StudentMark entities with Long keys, covering mark calculation, saving,
 * import, locking, removal, reporting and counting. Marks are reached through several scopes:
 * class, course subject, semester subject, exam room, test bag, subject exam and exam period, and
 * many operations exist in parallel forms for each scope. Save methods return either an int or the
 * saved DTO list. Imports take scope ids, an int processTest and a list of row DTOs.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.dto.functiondto.StudentCourseSubjectMarkDto;
import com.calrerix.education.dto.functiondto.StudentMarkExamRoomDto;
import com.calrerix.education.dto.functiondto.StudentTestBagMarkDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentMarkService extends GenericService<StudentMark, Long> {
    //API lấy điểm theo lớp học
    List<StudentMarkDto> calculateMarkStudentByClass(Long classId, Long semesterId);
    
    //lấy điểm - khi tạo phòng thi
    int saveCourseSubjectStudentMark(List<StudentMarkDto> dtoList, Long courseSubjectId, Long examId);
    
    //lấy điểm - khi đã tạo phòng thi
    int saveStudentMark(List<StudentMarkDto> dtoList, Long studentExamRoomId);

    //lấy điểm khi đã tạo phòng
    int saveSemesterSubjectStudentMarkByExamRoom(List<StudentMarkDto> dtoList, Long semesterSubjectId, Long testBagId);

    //lấy theo môn học
    List<StudentMarkDto> getListMarkStudentDto(Long classId, Long subjectId, int page);

    /**
     * Exam-room counterpart of getListMarkStudentDto: it takes a studentExamRoomId in place of a
     * classId, with the same subject and page arguments.
     */
    List<StudentMarkDto> getListMarkStudentBySubjecExam(Long studentExamRoomId, Long subjectId, int page);

    /**
     * Has the same parameters as saveStudentMark(dtoList, studentExamRoomId) and also returns an
     * int, but it is a separate entry point.
     */
    int saveStudentMarkWithSubjectExam(List<StudentMarkDto> dtoList, Long studentExamRoomId);
    
    //lấy điểm - khi tạo phòng thi
    int saveCourseSubjectStudentMarkWithSubjectExam(List<StudentMarkDto> dtoList, Long courseSubjectId, Long subjectExamId);
    
    //lấy điểm - khi đã tạo phòng thi
    List<StudentMarkDto> saveSemesterSubjectStudentMarkByExamRoomWithSubjectExam(List<StudentMarkDto> dtoList, Long semesterSubjectId, Long subjectExamId);
    
    /**
     * The parameters are a classId and an Integer processTest; no course subject id is passed.
     */
    List<StudentMarkDto> calculateMarkStudentByCourseSubject(Long classId, Integer processTest);
    
    /**
     * Pairs a class with a subject, whereas calculateMarkStudentByClass pairs a class with a
     * semester.
     */
    List<StudentMarkDto> calculateMarkStudent(Long classId_, Long subjectId);
    
    /**
     * getListStudentMarkByExamRoom takes the same two ids in the opposite order (examRoomId
     * first), so positional Long arguments are easy to swap.
     */
    List<StudentMarkDto> getListStudentMarkDtoWithExamRoom(Long subjectId, Long examRoomId);
	
	/**
	 * Test-bag lookup keyed by period and semester subject and narrowed by an Integer status.
	 */
	List<StudentMarkDto> getListStudentMarkDtoWithTestBag(Long periodId, Long semesterSubjectId, Integer status);
	
	/**
	 * The argument order is testBagId then semesterSubjectId, the reverse of
	 * importStudentTestBagMark, which takes testBagId then semesterSubjectId after...
	 */
	List<StudentMarkDto> saveSemesterSubjectStudentMarkByTestBagWithSubjectExam(List<StudentMarkDto> dtoList, Long testBagId, Long semesterSubjectId);
	
	/**
	 * Removes one mark and returns it as a DTO; removeListStudentMark takes several ids but
	 * returns only a boolean.
	 */
	StudentMarkDto removeStudentMark(Long studentMarkId);
    
    /**
     * The Boolean isExempt narrows the exam-room listing, which here is keyed by subject alone.
     */
    List<StudentMarkDto> getListStudentMarkDtoWithExamRoomExempt(Long subjectId, Boolean isExempt);
	
	/**
	 * Unlike getListStudentMarkDtoWithTestBag, it has no semesterSubjectId and adds the isExempt
	 * flag.
	 */
	List<StudentMarkDto> getListStudentMarkDtoWithTestBagExempt(Long periodId, Integer status, Boolean isExempt);

    /**
     * Despite its name, the parameter is a List<Long> of mark ids, not DTOs.
     */
    boolean removeListStudentMark(List<Long> studentMarkDtos);

    /**
     * The name or code string comes first, then the testBag and subjectId ids.
     */
    List<StudentMarkDto> getListStudentMarkDtoWithExamRoomAndNameCode(String studentNameCode, Long testBag, Long subjectId);

    /**
     * Adds a nameCode filter to getListMarkStudentBySubjecExam;
     * getListMarkStudentBySubjecExamNameCodeSubjectId below has an identical parameter list.
     */
    List<StudentMarkDto> getListMarkStudentBySubjecExamNameCode(Long studentExamRoomId, Long subjectId, int page, String nameCode);

    List<StudentMarkDto> getListStudentMarkByExamRoom(Long examRoomId, Long subjectId);

    /**
     * The single form takes an explicit locked flag; lockListMark takes whole DTOs and no separate
     * flag.
     */
    StudentMarkDto lock(Long id,boolean locked);

    List<StudentMarkDto> lockListMark(List<StudentMarkDto> dtos);

    StudentMarkDto getStudentMarkById(Long id);

    /**
     * Takes the DTO plus an Integer test; the void updateStudentMark(subjectId, examId) below is a
     * different overload that takes ids only.
     */
    StudentMarkDto updateStudentMark(StudentMarkDto studentMarkDto, Integer test);
    
    /**
     * Paged report; listReportStudentMark takes the same SearchStudentMarkDto filter without
     * paging.
     */
    Page<StudentMarkDto> reportStudentMark(SearchStudentMarkDto searchDto, int pageIndex, int pageSize);
    
    List<StudentMarkDto> listReportStudentMark(SearchStudentMarkDto studentSearchDto);
    
    /**
     * Imports rows of StudentCourseSubjectMarkDto scoped by a course subject and a semester
     * subject with an int processTest, and returns the resulting mark DTOs.
     */
    List<StudentMarkDto> importStudentCourseSubjectMark(Long courseSubject, Long semesterSubjectId, int processTest, List<StudentCourseSubjectMarkDto> dtoList);

	/**
	 * Test-bag counterpart of the course-subject import, with StudentTestBagMarkDto rows.
	 */
	List<StudentMarkDto> importStudentTestBagMark(Long testBagId, Long semesterSubjectId, int processTest, List<StudentTestBagMarkDto> dtoList);
	
	/**
	 * Scoped by a semester subject and an examTime id rather than by a room id.
	 */
	List<StudentMarkDto> importStudentMarkExamRoom(Long semesterSubjectId, Long examTime, int processTest, List<StudentMarkExamRoomDto> dtoList);

    List<StudentMarkDto> getListMarkStudentBySubjecExamNameCodeSubjectId(Long studentExamRoomId, Long subjectId, int page, String nameCode);

    /**
     * Takes its whole scope from the search DTO and reuses the StudentMarkExamRoomDto row type.
     */
    List<StudentMarkDto> importStudentMarkExam(SearchStudentMarkDto studentSearchDto, List<StudentMarkExamRoomDto> dtoList);

    List<StudentMarkDto> getListStudentMarkDtoWithSemesterSubjectExamAndNameCode(String studentNameCode, Long subjectId, Long subjectExamId );
    /**
     * Save scoped by a SearchStudentMarkDto; it returns the saved list.
     */
    List<StudentMarkDto> saveMarkBySubjectExamPeriod(List<StudentMarkDto> studentMarkDtoList,SearchStudentMarkDto searchDto);

    /**
     * Single-DTO overload of saveStudentMark: it returns the DTO instead of an int.
     */
    StudentMarkDto saveStudentMark(StudentMarkDto studentMarkDto,Long examId);

    /**
     * Returns an int for a subject and subject period matched against a Double mark;
     * countStudentMarkByCourseSubjectExam adds a studentClassId.
     */
    int countStudentMarkBySemesterSubjectExam(Long subjectId, Long subjectPeriodId,Double mark);

    void updateStudentMark(Long subjectId, Long examId);

    /**
     * Returns a boxed Boolean for one subject exam id.
     */
    Boolean checkExitStudentMarkBySubjectExamId(Long subjectExamId);

    int countStudentMarkByCourseSubjectExam(Long subjectId, Long subjectPeriodId,Long studentClassId,Double mark);
}
