/*
 * Queries for admission candidate profiles, plus a few lookups on Student and
 * SpecialityAdmissionsMap that are kept here too. The methods search and page profiles as
 * StudentCandidateProfileDto objects, count candidates per course year and gender, and link a
 * profile to its enrolled Student through candidateProfile. Optional filters turn off when the id
 * is 0, the text key is '0', or the value is null. A few single-result lookups return null when
 * nothing matches and raise an exception when several rows match.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.SpecialityAdmissionsMap;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCandidateProfile;
import com.calrerix.education.dto.StudentCandidateProfileDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentCandidateProfileRepository extends JpaRepository<StudentCandidateProfile, Long>   {
    
	@Query("select new com.calrerix.education.dto.StudentCandidateProfileDto(scp) from StudentCandidateProfile scp")
    public Page<StudentCandidateProfileDto> getListStudentCandidateProfiles(Pageable pageable);

    @Query("select s from StudentCandidateProfile s where s.candidateCode = ?1")
	public StudentCandidateProfile findByCode(String code);
    
    @Query("select scp from StudentCandidateProfile scp where scp.id =?1")
	public StudentCandidateProfile findById(Long id);

    /**
     * The keyword is matched with wildcards on both sides against the candidate code, student
     * code, each name part, "lastName firstName" joined by a space, and the id number. For
     * example, "12" matches candidate code "A120". A course year or class id of 0 disables that
     * filter, and results are ordered by first name, then last name.
     */
    @Query("select new com.calrerix.education.dto.StudentCandidateProfileDto(scp) from StudentCandidateProfile scp left join scp.enrollmentClass erl where (scp.candidateCode like %?1% or scp.studentCode like %?1% or scp.firstName like %?1% or scp.lastName like %?1% or (scp.lastName + ' ' + scp.firstName) like %?1%  or scp.idNumber like %?1% )  AND (scp.courseYear.id=?2 OR ?2=0) AND (scp.enrollmentClass.id = ?3 OR ?3=0) order by scp.firstName,scp.lastName")
    public Page<StudentCandidateProfileDto> searchPageBy(String keyword, Long courseYearId, Long enrollmentClassId, Pageable pageable);

    /**
     * A candidate counts as not enrolled when studentCode is null or empty. Only the candidate
     * code and the two name fields are searched here.
     */
    @Query("select new com.calrerix.education.dto.StudentCandidateProfileDto(scp) from StudentCandidateProfile scp where (scp.candidateCode like %?1% or scp.firstName like %?1% or scp.lastName like %?1%) " +
            "AND (scp.studentCode is null or scp.studentCode = '') ")
    public Page<StudentCandidateProfileDto> searchCandidateNotEnroll(String keyword, Pageable pageable);

    /**
     * Counts Student rows, not profiles, whose student code starts with the given prefix. For
     * example, "K20" counts both "K2001" and "K20A".
     */
    @Query("SELECT COUNT(*) FROM Student s WHERE s.studentCode like ?1% ")
    long countByStudentCode(String studentCode);

    @Query("SELECT pf FROM Student s join s.candidateProfile pf WHERE s.id = ?1 ")
    StudentCandidateProfile findByStudent(Long id);

    /**
     * Returns a list because the join can match several students whose profiles share the same
     * candidate code.
     */
    @Query("SELECT s FROM Student s join s.candidateProfile pf WHERE pf.candidateCode = ?1 ")
    List<Student> findStudentByProfileCode(String code);

    @Query("select s from Student s where s.enrollmentClass.id=?1 order by s.modifyDate desc")
    public Page<Student> findByPagebyEnrollmentClass(Long enrollmentClassId,Pageable pageable);


    /**
     * A null admissionCode or a courseYearId of 0 disables that condition, so (null, 0) pages
     * through every mapping.
     */
    @Query("select s from SpecialityAdmissionsMap s where (s.admissionCode = ?1 or ?1 is null) and (s.courseYear.id = ?2 or ?2 = 0) ")
    Page<SpecialityAdmissionsMap> findSpecialityByAdmissionCode(String admissionCode, Long courseYearId,Pageable pageable);

    /**
     * key '0' disables the match on the first speciality code, and courseYearId 0 disables the
     * year filter.
     */
    @Query("select new com.calrerix.education.dto.StudentCandidateProfileDto(scp) from StudentCandidateProfile scp where "
            + "(scp.firstSpecialityCode like %?1% or ?1='0')and (scp.courseYear.id = ?2 or ?2 = 0) ")
    Page<StudentCandidateProfileDto> findPageByCourseYearAndFirstSpeCode(String key, Long courseYearId,Pageable pageable);

    @Query("select count(s.id) from StudentCandidateProfile s where (s.courseYear.id=?1 or ?1=0) ")
    Long countByCourseYear(Long courseYearId);

    /**
     * A courseYearId of 0 counts all years, and a null gender counts both genders.
     */
    @Query("select count(s.id) from StudentCandidateProfile s where (s.courseYear.id=?1 or ?1=0) AND (s.gender = ?2 OR ?2 is null)")
    Long countByCourseYear(Long courseYearId, String gender);

    /**
     * Uses the same filters as countByCourseYear but counts only profiles linked to a Student
     * whose student code is non-empty, that is, candidates who have enrolled.
     */
    @Query("select count(s.id) from StudentCandidateProfile s where (s.courseYear.id=?1 or ?1=0) AND (s.gender = ?2 OR ?2 is null) AND s.student is not null AND s.student.studentCode <> '' ")
    Long countEnrolledByCourseYear(Long courseYearId, String gender);

    /**
     * A courseYearId of 0 disables the year filter, but trainingBaseId is always required.
     * Ordering by the first speciality code keeps candidates of the same speciality next to each
     * other.
     */
    @Query("select s from StudentCandidateProfile s where (s.courseYear.id=?1 or ?1=0) and s.trainingBaseId=?2 order by s.firstSpecialityCode")
    List<StudentCandidateProfile> findByCourseYear(Long courseYearId, Long trainingBaseId);

    /**
     * Returns the candidate codes of the profiles of students in the given enrollment class.
     */
    @Query("select s.candidateProfile.candidateCode from Student s inner join s.candidateProfile pf where s.enrollmentClass.id=?1")
    public List<String> getListCandidateCode(Long enrollmentClassId);

    /**
     * Uses the same query as findListByCodeAndCourseYear but expects one row, so duplicate
     * candidate codes within a year make this call throw. The list version returns every duplicate
     * instead.
     */
    @Query("select s from StudentCandidateProfile s where s.candidateCode = ?1 and s.courseYear.id = ?2")
	public StudentCandidateProfile findByCodeAndCourseYear(String code, Long courseYearId);

    @Query("select s from StudentCandidateProfile s where s.candidateCode = ?1 and s.courseYear.id = ?2")
    public List<StudentCandidateProfile> findListByCodeAndCourseYear(String code, Long courseYearId);

    @Query("select s from StudentCandidateProfile s where s.idNumber = ?1 and s.courseYear.id = ?2")
    public List<StudentCandidateProfile> findListByIdNumberAndCourseYear(String idNumber, Long courseYearId);

    @Query("select s from StudentCandidateProfile s where s.courseYear.id = ?1")
    public List<StudentCandidateProfile> findByCourseYear(Long schoolYearId);

    @Query("select s from StudentCandidateProfile s where s.admissionsYear = ?1")
    List<StudentCandidateProfile> findByAdmissionYear(Integer admissionYear);
    
    @Query("select s from StudentCandidateProfile s where s.candidateCode = ?1")
	public List<StudentCandidateProfile> findListByCode(String code);

    /**
     * Looks the profile up by its student code. The method name refers to a user name, but the
     * query compares studentCode.
     */
    @Query("select new com.calrerix.education.dto.StudentCandidateProfileDto(scp) from StudentCandidateProfile scp where scp.studentCode =?1")
    public StudentCandidateProfileDto getByUserName(String studentCode);

    /**
     * Profiles with no linked user are excluded, so the argument is matched only against real user
     * ids.
     */
    @Query("select new com.calrerix.education.dto.StudentCandidateProfileDto(scp) from StudentCandidateProfile scp where scp.user is not null and scp.user.id =?1")
    public StudentCandidateProfileDto getByUserId(Long currentUserId);

    @Query("select new com.calrerix.education.dto.StudentCandidateProfileDto(scp) from StudentCandidateProfile scp where scp.isConfirm = true")
    Page<StudentCandidateProfileDto> getPageCadidateConfirm(Pageable pageable);

    @Query("select s from StudentCandidateProfile s where s.candidateCode = ?1 and s.studentCode = ?2")
    StudentCandidateProfile findByCodeAndStudentCode(String candidateCode, String studentCode);
}
