/*
 * Looks up per-student, per-subject mark rows through JPQL queries, returning entities, DTOs built
 * by constructor expressions, counts, minimum marks, or distinct related subjects, students and
 * semesters. Most filters take a student, subject, semester or school-year id where the value 0
 * switches that filter off, so one method serves both a single-owner lookup and a whole-table
 * listing. Several queries narrow the rows to published, accepted, counted or non-equivalent ones,
 * and some treat a null isCounted or voided flag like the permissive value. The methods share no
 * state, and each one is an independent read through Spring Data.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.SubjectDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentSubjectMarkRepository extends JpaRepository<StudentSubjectMark, Long> {

	/**
	 * Matches one student, subject, semester and exam round, and returns a list because the same
	 * key can appear with different study times.
	 */
	@Query("select u from StudentSubjectMark u  where u.student.id = ?1 and u.subject.id=?2 and u.semester.id=?3 and u.examRound=?4")
	List<StudentSubjectMark> findByStudentSubjectMark(Long studentId, Long subjectId, Long semesterId, Integer examRound);
	
	/**
	 * Adds study time to the key of the list variant; Spring Data returns null when nothing
	 * matches and throws when more than one row matches.
	 */
	@Query("select u from StudentSubjectMark u  where u.student.id = ?1 and u.subject.id=?2 and u.semester.id=?3 and u.examRound=?4 and u.studyTime=?5 ")
	StudentSubjectMark findByStudentSubjectMark(Long studentId, Long subjectId, Long semesterId, Integer examRound,Integer studyTime);
	
	/**
	 * Returns every exam round for the student, subject and semester, ordered by semester start
	 * date and then round, so earlier attempts come first.
	 */
	@Query("select u from StudentSubjectMark u  where u.student.id = ?1 and u.subject.id=?2 and u.semester.id=?3 order by u.semester.startDate, u.examRound")
	List<StudentSubjectMark> findByStudentSubjectMark(Long studentId, Long subjectId, Long semesterId); 
	
	@Query("select u from StudentSubjectMark u  where u.student.id = ?1")
	List<StudentSubjectMark> findAllEntityByStudent(Long studentId);


	/**
	 * A null voided flag counts as not voided. With a mark of 5.0, an accepted, unvoided row
	 * scored 5.0 is included, but a 4.9 is not.
	 */
	@Query("select u from StudentSubjectMark u  where u.student.id = ?1 and u.mark>=?2 and u.isAccepted=true and (u.voided=false or u.voided is null)")
	List<StudentSubjectMark> findAllAcceptedByStudent(Long studentId, Double mark);
	
	/**
	 * The fetch join on details repeats each mark once per detail row, and distinct collapses
	 * those repeats back to one entity per mark; results are grouped by student, then round.
	 */
	@Query("select distinct u from StudentSubjectMark u left join fetch u.details  where u.student.enrollmentClass.id = ?1 order by u.student.id, u.examRound")
	List<StudentSubjectMark> getListByEnrollmentClass(Long enrollmentClassId);

	@Query("select distinct u from StudentSubjectMark u left join fetch u.details  where u.isPublished is true and u.student.enrollmentClass.id = ?1 order by u.student.id, u.examRound")
	List<StudentSubjectMark> getListByEnrollmentClassPublished(Long enrollmentClassId);
	
	@Query("select distinct u from StudentSubjectMark u left join fetch u.details  where u.isPublished is true and u.student.id = ?1 order by  u.examRound")
	List<StudentSubjectMark> getListByStudentPublished(Long studentId);

	/**
	 * Builds one DTO per row through its entity constructor; paging and sorting come only from the
	 * Pageable.
	 */
	@Query("select new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s ")
	Page<StudentSubjectMarkDto> getStudentSubjectMarkInfo(Pageable pageable);

	@Query("select u from StudentSubjectMark u  where u.student.id = ?1  and u.subject.id=?2")
	List<StudentSubjectMark> findAllEntityByStudentAndSubject(Long studentId,Long subjectId);

	@Query("select u from StudentSubjectMark u  where u.student.id = ?1  and u.subject.id=?2 and u.mark>=?3 and u.isAccepted=true")
	List<StudentSubjectMark> findAcceptedMarkByStudentAndSubject(Long studentId,Long subjectId,Double mark);


	/**
	 * Passing 0 for either id disables that filter: (5, 0) returns student 5 in every subject, and
	 * (0, 0) returns all rows, ordered by student, semester, then subject.
	 */
	@Query("select new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s where (s.student.id = ?1 or ?1 = 0) and (s.subject.id= ?2 or ?2 = 0) order by s.student.id,s.semester.id,s.subject.id")
	Page<StudentSubjectMarkDto> findByPageStudentAndSubject(Long student, Long subject, Pageable pageable);

	@Query("select s from StudentSubjectMark s where (s.student.id = ?1 or ?1 = 0) and (s.subject.id= ?2 or ?2 = 0) order by s.student.id,s.semester.id,s.subject.id")
	Page<StudentSubjectMark> findByStudentAndSubject(Long student, Long subject, Pageable pageable);

	@Query("select s from StudentSubjectMark s where  s.isPublished=1 and (s.student.id = ?1 or ?1 = 0) and (s.subject.id= ?2 or ?2 = 0) order by s.student.id,s.semester.id,s.subject.id")
	Page<StudentSubjectMark> findByStudentAndSubjectPublished(Long student, Long subject, Pageable pageable);
	
	/**
	 * Same filter and order as the paged DTO query, but it loads all matches at once.
	 */
	@Query("select new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s where (s.student.id = ?1 or ?1 = 0) and (s.subject.id= ?2 or ?2 = 0) order by s.student.id,s.semester.id,s.subject.id")
	List<StudentSubjectMarkDto> getListMark(Long student, Long subject);
	
	@Query("select s from StudentSubjectMark s where (s.student.id = ?1 or ?1 = 0) and (s.subject.id= ?2 or ?2 = 0) ")
	List<StudentSubjectMark> getListStudentMark(Long student, Long subject);
	
	@Query("select distinct u from StudentSubjectMark u left join fetch u.details  where u.student.id = ?1 order by u.student.id, u.examRound")
	List<StudentSubjectMark> getListByStudent(Long studentId);


	/**
	 * Counts first-round rows for the student and subject in semesters other than the given one.
	 */
	@Query("select count(u) from StudentSubjectMark u  where u.examRound=1 and u.student.id = ?1 and u.subject.id=?2  and u.semester.id <>?3 ")
	int countListSSMStudyTime(Long student,Long subjectId,Long semesterId);


	@Query("select new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s where  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  ")
	List<StudentSubjectMarkDto> getListStudentMarkBySemester(Long student, Long semester);

	@Query("select new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s where  s.isPublished=1 and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  ")
	List<StudentSubjectMarkDto> getListStudentMarkBySemesterisPublished(Long student, Long semester);


	/**
	 * Counts rows whose result equals -1 under three optional filters, each disabled by 0; the
	 * counted variant below also keeps rows whose isCounted is null.
	 */
	@Query("select count(s.subject) from StudentSubjectMark s where s.result=-1 and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  and (s.semester.schoolYear.id= ?3 or ?3=0)  ")
	int numberSubjectFailed(Long student, Long semester,Long schoolYearId);

	@Query("select count(s.subject) from StudentSubjectMark s where s.result=-1 and (s.isCounted=true  or s.isCounted is null) and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  and (s.semester.schoolYear.id= ?3 or ?3=0)  ")
	int numberSubjectFailedCounted(Long student, Long semester,Long schoolYear);

	/**
	 * The (1=1) term only pads the where clause. A minimum over no rows yields null, so callers
	 * get null rather than 0 when nothing matches.
	 */
	@Query("select min(mark) from StudentSubjectMark s where (1=1) and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  and (s.semester.schoolYear.id= ?3 or ?3=0)  ")
	Double minMark(Long student, Long semester,Long schoolYearId);
	
	@Query("select min(mark) from StudentSubjectMark s where (s.isCounted=true  or s.isCounted is null)  and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  and (s.semester.schoolYear.id= ?3 or ?3=0)  ")
	Double minMarkCounted(Long student, Long semester,Long schoolYearId);
	
	/**
	 * Same as minMark, but over the mark4 column.
	 */
	@Query("select min(mark4) from StudentSubjectMark s where (1=1)  and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  and (s.semester.schoolYear.id= ?3 or ?3=0)  ")
	Double minMark4(Long student, Long semester,Long schoolYearId);
	
	@Query("select min(mark4) from StudentSubjectMark s where (s.isCounted=true  or s.isCounted is null)  and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  and (s.semester.schoolYear.id= ?3 or ?3=0)  ")
	Double minMarkCounted4(Long student, Long semester,Long schoolYearId);



	/**
	 * Minimum mark for the student within one school year; the overload below ignores the school
	 * year.
	 */
	@Query("select min(u.mark) from StudentSubjectMark u  where u.student.id = ?1 and u.semester.schoolYear.id = ?2")
	Double findLowestStudentSubjectMark(Long studentId,Long schoolYearId);

	@Query("select min(u.mark) from StudentSubjectMark u  where u.student.id = ?1")
	Double findLowestStudentSubjectMark(Long studentId);

	/**
	 * The theta join with ProgramSubject keeps only subjects that belong to the given program, and
	 * result below 1 selects the rows. Distinct returns each subject once, even when the student
	 * has several such attempts.
	 */
	@Query("select distinct(u.subject) from StudentSubjectMark u , ProgramSubject ps  where u.subject.id=ps.subject.id and  u.student.id = ?1 and u.result<1 and ps.program.id=?2")
	List<Subject> getListSubjectNotPass(Long student,Long program);

	/**
	 * Keeps only rows whose result is exactly 1.
	 */
	@Query("select u from StudentSubjectMark u where u.student.id = ?1 and u.result=1 and u.subject.id=?2")
	List<StudentSubjectMark> getListSubjectPass(Long student,Long subjectId);

	@Query("select u from StudentSubjectMark u where u.student.id = ?1 and  u.subject.id=?2")
	List<StudentSubjectMark> getListSubject(Long student,Long subjectId);

	@Query("select new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s where s.id = ?1")
	StudentSubjectMarkDto getStudentSubjectMarkBy(Long ssmId);
	
	/**
	 * Returns each student with at least one mark row for the subject in that semester, once each.
	 */
	@Query(" select distinct(m.student) from StudentSubjectMark m where m.subject.id = ?1 AND m.semester.id=?2 ")
	List<Student> getDistinctStudentBySemesterSubject(Long subjectId,Long semesterId);

	@Query("select s from StudentSubjectMark s where  s.isPublished=1 and (s.student.id = ?1 or ?1 = 0) and (s.semester.id= ?2 or ?2 = 0) order by s.student.id,s.semester.id,s.subject.id")
	List<StudentSubjectMark> findByStudentAndSemesterPublished(Long student, Long semester);

	@Query("select s from StudentSubjectMark s where  s.isPublished=1 and (s.student.id = ?1 or ?1 = 0) and (s.semester.schoolYear.id= ?2 or ?2 = 0) order by s.student.id,s.semester.id,s.subject.id")
	List<StudentSubjectMark> findByStudentAndSchoolYearPublished(Long student, Long schoolyear);

	/**
	 * All three flags must be set, so a null isCounted is excluded here, unlike in the counted
	 * aggregates; rows are ordered by study time, highest first.
	 */
	@Query("select new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s where  s.isPublished=1 and s.isCounted=1 and s.isAccepted=1  and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.id= ?2 or ?2=0)  and (s.semester.schoolYear.id= ?3 or ?3 = 0)  order by s.studyTime desc ")
	List<StudentSubjectMarkDto> getListStudentMarkByPublishedAndCounted(Long student, Long semester,Long schoolYear);

	/**
	 * The school year id has no 0 wildcard here, so it must name a real school year, while student
	 * still accepts 0.
	 */
	@Query("select new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s where  s.isPublished=1 and  (s.student.id = ?1 or ?1 = 0)  and (s.semester.schoolYear.id= ?2 ) ")
	List<StudentSubjectMarkDto>  getListStudentMarkBySchoolYearPublished(Long student, Long schoolYear);

	@Query("select s from StudentSubjectMark s where  s.isPublished=1 and (s.student.id = ?1 or ?1 = 0) and (s.subject.id= ?2 or ?2 = 0)    order by s.studyTime asc")
	List<StudentSubjectMark> getListStudentMarkPublished(Long student, Long subject);

	/**
	 * A null isMarkEquivalent counts as not equivalent, and ascending study time puts the lowest
	 * study time first.
	 */
	@Query("select s from StudentSubjectMark s where  s.isPublished=1 and (s.isMarkEquivalent is null or s.isMarkEquivalent=0)  and (s.student.id = ?1 or ?1 = 0) and (s.subject.id= ?2 or ?2 = 0)    order by s.studyTime asc")
	List<StudentSubjectMark> getListStudentMarkPublishedNotMarkEquivalent(Long student, Long subject);

	/**
	 * Returns one DTO per subject in which the student has published, non-equivalent marks; the
	 * student id is required here.
	 */
	@Query("select  distinct  new com.calrerix.education.dto.SubjectDto(s.subject) from StudentSubjectMark s where  s.isPublished=1 and (s.isMarkEquivalent is null or s.isMarkEquivalent=0) and   (s.student.id = ?1) ")
	List<SubjectDto> getListSubjectLearnByStudent(Long student);


	/**
	 * Counterpart of the non-equivalent query that keeps only rows flagged as equivalent.
	 */
	@Query("select s from StudentSubjectMark s where  s.isPublished=1 and  s.isMarkEquivalent=1 and (s.student.id = ?1 or ?1 = 0) and (s.subject.id= ?2 or ?2 = 0)   order by s.studyTime asc")
	List<StudentSubjectMark> getListStudentMarkPublishedAndMarkEquivalent(Long student, Long subject);

	/**
	 * Returns the semesters in which the student has published marks, with distinct giving one DTO
	 * per semester.
	 */
	@Query("select distinct new com.calrerix.education.dto.SemesterDto(s.semester) from StudentSubjectMark s where  s.isPublished=1  and (s.student.id = ?1 or ?1 = 0) ")
	List<SemesterDto> getListSemesterByStudentMark(Long student);
}
