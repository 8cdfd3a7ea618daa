/*
 * Reads student marks along several axes: semester subject and subject exam with exam round,
 * student, course subject, exam room or test bag, exam period. Most queries either return managed
 * StudentMark entities for callers to edit, or build StudentMarkDto rows through its (mark, true)
 * constructor for display. The keyword variants wrap the keyword in % on both sides, so they match
 * substrings of the student code, the display name and, in one case, the exam code. Queries on
 * studentExamRoom paths such as isExempt join that relation implicitly, so marks without a student
 * exam room drop out.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.SubjectExamDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentMarkRepository extends JpaRepository<StudentMark,Long> {
    /**
     * Entity version of the next query; the exam round is a primitive int, so callers must always
     * supply a round.
     */
    @Query("select m from StudentMark m where m.semesterSubject.id=?1 and m.subjectExam.id=?2 and m.examRound=?3")
    List<StudentMark> getListStudentMarkBySubjectExam(Long semesterSubjectId,Long subjectExamId,int examRound);

    /**
     * With an Integer round, a null argument matches no row, since equality with null is never
     * true.
     */
    @Query("select new com.calrerix.education.dto.StudentMarkDto(m,true) from StudentMark m where m.semesterSubject.id=?1 and m.subjectExam.id=?2 and (m.examRound=?3)")
    List<StudentMarkDto> getListStudentMarkDtoBySubjectExam(Long semesterSubjectId,Long subjectExamId,Integer examRound);

    /**
     * Matches any of the given student course subject ids, narrowed to one subject exam and round.
     */
    @Query("select m from StudentMark m where m.studentCourseSubject.id in (?1) and m.subjectExam.id=?2 and (m.examRound=?3)")
    List<StudentMark> getListByStudentCourseSubjectIds(List<Long> studentCourseSubjectIds, Long subjectExamId, Integer examRound);

    /**
     * Keyword "12" matches student code "A1203" because the pattern becomes %12%.
     */
    @Query("select new com.calrerix.education.dto.StudentMarkDto(m,true) from StudentMark m where m.semesterSubject.id=?1 and m.subjectExam.id=?2 and m.examRound=?3 and (m.student.studentCode like  %?4% or m.student.displayName like  %?4% )")
    List<StudentMarkDto> getListStudentMarkDtoBySubjectExamNameCode(Long semesterSubjectId,Long subjectExamId,int examRound,String keyword);


    /**
     * Adds the exam room exam code to the fields the keyword is searched in.
     */
    @Query("select new com.calrerix.education.dto.StudentMarkDto(m,true) from StudentMark m where m.semesterSubject.id=?1 and m.subjectExam.id=?2 and m.examRound=?3 and (m.student.studentCode like  %?4% or m.student.displayName like  %?4% or m.studentExamRoom.examCode like %?4%)")
    List<StudentMarkDto> getListStudentMarkDtoBySubjectExamNameCodeNew(Long semesterSubjectId,Long subjectExamId,int examRound,String keyword);

    /**
     * Joins each mark to a course subject row for the same student and the same semester subject,
     * keeping only those from the given course subject with the given input mark type.
     */
    @Query("select m from StudentMark m, StudentCourseSubject scs  where m.student.id=scs.student.id and m.semesterSubject.id=scs.courseSubject.semesterSubject.id and scs.courseSubject.id=?1 and m.subjectExam.inputMarkType=?2")
    List<StudentMark> getListStudentMarkByCourseSubject(Long courseSubjectId,Integer inputMarkType);

    /**
     * Treats an unset input mark type and 0 alike, and returns marks from every exam round.
     */
    @Query("select m from StudentMark m where m.student.id=?1 and m.semesterSubject.id=?2 and (m.subjectExam.inputMarkType is null or m.subjectExam.inputMarkType=0)")
    List<StudentMark> getListStudentMarkByStudent(Long studentId,Long semesterSubjectId);

    @Query("select m from StudentMark m where m.student.id=?1 and m.semesterSubject.id=?2 and (m.subjectExam.inputMarkType is null or m.subjectExam.inputMarkType=0) and   m.examRound=?3")
    List<StudentMark> getListStudentMarkByStudentExamRound(Long studentId,Long semesterSubjectId,Integer examRound);

    /**
     * Unlike the queries above, this requires inputMarkType to be exactly 0, so exams whose type
     * is unset are left out; the subject is reached through the semester subject.
     */
    @Query("select m from StudentMark m where m.student.id=?1 and m.semesterSubject.subject.id=?2 and m.subjectExam.inputMarkType=0")
    List<StudentMark> getListStudentMarkByStudentAndSubject(Long studentId,Long subjectId);

    /**
     * Every mark a student has, across all subjects, semesters and rounds.
     */
    @Query("select m from StudentMark m where m.student.id=?1")
    List<StudentMark> getListStudentMarkByStudent(Long studentId);

    /**
     * Only marks whose student exam room has isExempt equal to 1, within one exam room, and whose
     * room's exam matches the given subject and semester.
     */
    @Query("select new com.calrerix.education.dto.StudentMarkDto(m,true) from StudentMark m where m.studentExamRoom.isExempt=1 and  m.studentExamRoom.examRoom.id=?1 and m.studentExamRoom.examRoom.semesterSubjectExam.subject.id=?2 and m.studentExamRoom.examRoom.semesterSubjectExam.semester.id=?3 and m.examRound=?4")
    List<StudentMarkDto> getListStudentMarkByExamRoomExempt(Long examRoomId,Long subjectId,Long semesterId,int examRound);

    @Query("select new com.calrerix.education.dto.StudentMarkDto(m,true) from StudentMark m where m.studentExamRoom.isExempt=1 and  m.studentExamRoom.examRoom.id=?1 and m.studentExamRoom.examRoom.semesterSubjectExam.subject.id=?2 and m.studentExamRoom.examRoom.semesterSubjectExam.semester.id=?3 and m.examRound=?4 and (m.student.studentCode like  %?5% or m.student.displayName like  %?5%)")
    List<StudentMarkDto> getListStudentMarkByExamRoomExemptNameCode(Long examRoomId,Long subjectId,Long semesterId,int examRound,String keyword);

    /**
     * Same filter as the exam room version, but selects by test bag instead of exam room.
     */
    @Query("select new com.calrerix.education.dto.StudentMarkDto(m,true) from StudentMark m where m.studentExamRoom.isExempt=1 and  m.studentExamRoom.testBag.id=?1 and m.studentExamRoom.examRoom.semesterSubjectExam.subject.id=?2 and m.studentExamRoom.examRoom.semesterSubjectExam.semester.id=?3 and m.examRound=?4")
    List<StudentMarkDto> getListStudentMarkByTestBagExempt(Long testBagId,Long subjectId,Long semesterId,int examRound);

    @Query("select m from StudentMark m where m.studentExamRoom.isExempt=1 and m.student.id=?1 and m.studentExamRoom.examRoom.semesterSubjectExam.semester.id=?2 and m.studentExamRoom.examRoom.semesterSubjectExam.subject.id=?3 ")
    List<StudentMark> getListStudentMarkByStudentExempt(Long studentId,Long semesterId,Long subjectId);
    /**
     * The fourth argument is compared with the student exam room id, not with the exam room id.
     */
    @Query("select m from StudentMark m where m.studentExamRoom.isExempt=1 and m.student.id=?1 and m.studentExamRoom.examRoom.semesterSubjectExam.semester.id=?2 and m.studentExamRoom.examRoom.semesterSubjectExam.subject.id=?3 and m.studentExamRoom.id=?4 ")
    List<StudentMark> getListStudentMarkByStudentExamRoomExempt(Long studentId,Long semesterId,Long subjectId, Long idExamroom);
    /**
     * Lists the subject exam of each exempt mark the student has in that student exam room; the
     * list can repeat a subject exam.
     */
    @Query("select new com.calrerix.education.dto.SubjectExamDto(m.subjectExam) from StudentMark m where m.studentExamRoom.isExempt=1 and  m.studentExamRoom.id=?1 and m.student.id=?2 ")
    List<SubjectExamDto> getListSubjectExam(Long studentExamRoomId,Long studentId);

    /**
     * Keeps only marks with no student exam room attached; the explicit null test on the relation
     * itself does not drop these rows the way path navigation would.
     */
    @Query("select m from StudentMark m where m.student.id=?1 and m.semesterSubject.id=?2 and (m.subjectExam.inputMarkType is null or m.subjectExam.inputMarkType=0) and   m.studentExamRoom is null")
    List<StudentMark> getListStudentMarkProcess(Long studentId,Long semesterSubjectId);

    /**
     * Uses the one-argument DTO constructor, unlike the (mark, true) form used elsewhere in this
     * interface.
     */
    @Query("select new com.calrerix.education.dto.StudentMarkDto(m) from StudentMark m where m.id = ?1")
    StudentMarkDto getStudentMarkBy(Long id);

    @Query("select m from StudentMark m where m.studentSubjectMark.id = ?1")
    List<StudentMark> getStudentMarkBySubjectMarkId(Long studentSubjectMarkId);
    /**
     * Skips marks whose value is still null; the input mark type rule matches the process-mark
     * queries above.
     */
    @Query("select m from StudentMark m where m.mark is not null and m.student.id=?1 and m.semesterSubject.id=?2 and (m.subjectExam.inputMarkType is null or m.subjectExam.inputMarkType=0)")
    List<StudentMark> getListStudentMarkByStudentSemesterSubject(Long studentId,Long semesterSubjectId);

    /**
     * Single-result query: it returns null when no mark matches and fails if the student has
     * several marks in that student exam room.
     */
    @Query("select m from StudentMark m where m.studentExamRoom.id = ?1 and m.student.id=?2")
    StudentMark getStudentMarkByStudentExamRoomId(Long studentExamRoomId,Long studentId);

    /**
     * Has no exam round filter, so marks from every round are returned; the period is reached
     * through the exam room's semester subject exam.
     */
    @Query("select new com.calrerix.education.dto.StudentMarkDto(m,true) from StudentMark m where m.subject.id=?1 and m.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id=?2 and m.subjectExam.id=?3")
    List<StudentMarkDto> getListStudentMarkDtoBySubjectExamPeriodId(Long subjectId, Long perioId, Long subjectExamId);

    /**
     * Keyword search over exempt marks of one semester subject exam, instead of a room, subject
     * and semester.
     */
    @Query("select new com.calrerix.education.dto.StudentMarkDto(m,true) from StudentMark m where m.studentExamRoom.isExempt=1 and  m.studentExamRoom.examRoom.semesterSubjectExam.id=?1  and m.examRound=?2 and (m.student.studentCode like  %?3% or m.student.displayName like  %?3%)")
    List<StudentMarkDto> getListStudentMarkByExamExemptNameCode(Long semesterSubjectExamId,int examRound,String keyword);
    /**
     * Returns each student once who has at least one mark in the semester subject that is linked
     * to a subject mark row.
     */
    @Query("select distinct(m.student) from StudentMark m where m.semesterSubject.id = ?1 and m.studentSubjectMark is not null")
    List<Student> getDistinctStudentBySemesterSubject(Long semesterSubjectId);
    @Query("select m from StudentMark m where m.semesterSubject.id = ?1")
    List<StudentMark> getStudentMarkBySemesterSubject(Long semesterSubjectId);
    @Query("select count(m) from StudentMark m where m.subjectExam.id = ?1")
    Integer countMarkBySubjectExam(Long subjectExamId);
    /**
     * The student id list is bound to the IN clause, so it returns every listed student's marks
     * for that semester subject.
     */
    @Query("select m from StudentMark m where m.semesterSubject.id = ?1 and m.student.id in ?2")
    List<StudentMark> getStudentMarkBySemesterSubjectAndStudent(Long semesterSubjectId, List<Long> studentIds);
    /**
     * All four must match; the list can hold several marks when duplicates exist for the same exam
     * and round.
     */
    @Query("select m from StudentMark m where m.student.id=?1 and m.subjectExam.id=?2  and   m.subject.id=?3 and m.examRound=?4")
    List<StudentMark> getMark(Long studentId,Long subjectExamId,Long subjectId,Integer examRound);
    /**
     * The argument is compared with the student course subject id, despite the parameter name.
     */
    @Query("select count(m) from StudentMark m where m.studentCourseSubject.id = ?1")
    Integer countMarkBySubjectCourseSubject(Long courseSubjectId);

}
