/*
 * Queries students for search screens, counts, and fee and voucher processing. Most filters follow
 * one convention: a Long id of 0 switches that filter off. A null id does not do this, because SQL
 * compares null as unknown and drops every row. Training-base filters take a list of allowed ids
 * and have no such switch. Results come in three shapes: managed Student entities, lightweight
 * Student objects built by a constructor expression, and StudentDto projections, where the true
 * flag selects another DTO constructor. Paged variants take a Pageable, and list variants return
 * every match.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentStudentPrivateDocument;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentPrivateDocumentDto;
import com.calrerix.education.dto.StudentStudentPrivateDocumentDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentRepository extends JpaRepository<Student, Long> {

    /**
     * Spring Data expects at most one match here and throws if a candidate profile links to
     * several students; findListByCandidateId below returns them all instead.
     */
    @Query("select u from Student u  where u.candidateProfile.id = ?1")
    Student findByCandidateId(Long candidateProfileId);
    
    @Query("select u from Student u  where u.candidateProfile.id = ?1")
    List<Student> findListByCandidateId(Long candidateProfileId);
    
	/**
	 * Fetch-joins the user and both object-student collections in one select, so callers can read
	 * them without further lazy loads.
	 */
	@Query("select u from Student u left join fetch u.user " +
			" left join fetch u.studentObjectStudents left join fetch u.studentObjectStudentSemesters " +
			" where u.id = ?1")
    Student findById(Long id);
    
	@Query("select new com.calrerix.education.dto.StudentDto(u) from Student u where u.id = ?1")
    StudentDto findDtoById(Long id);

    /**
     * Builds Student objects from six columns through a constructor expression. These objects are
     * not managed by the persistence context, so changing them does not update the database by
     * itself.
     */
    @Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount) from Student s")
    Page<Student> findByPageBasicInfo(Pageable pageable);

    @Query("select s from Student s where s.enrollmentClass.id=?1")
    List<Student> findByEnrollmentClass(Long enrollmentClassId);
    
    /**
     * Takes a list of class ids and returns the students of any of them;
     * countByListEnrollmentClass counts the same set.
     */
    @Query("select s from Student s where s.enrollmentClass.id in (?1)")
    List<Student> findByListEnrollmentClass(List<Long> enrollmentClassIds);

    /**
     * Same six-column shape as findByPageBasicInfo, with the most recently modified students
     * first.
     */
    @Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount) from Student s where s.enrollmentClass.id=?1 order by s.modifyDate desc")
    Page<Student> findByPagebyEnrollmentClass(Long enrollmentClassId,Pageable pageable);

    @Query("from Student s where s.enrollmentClass.id=?1 order by s.modifyDate desc")
    List<Student> findListbyEnrollmentClass(Long enrollmentClassId);

    /**
     * The term is wrapped in % on both sides, so 'an' matches any code or display name containing
     * it. Passing studentId 0 keeps every match, and any other value narrows the result to that
     * one student.
     */
    @Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount) from Student s where (s.studentCode like  %?1% or s.displayName like  %?1%) "
			+ " AND (s.id=?2 OR ?2=0) ")
	Page<Student> findByPageStudentCode(String studentCode,Long studentId, Pageable pageable);

	/**
	 * Unlike findByPageStudentCode, matches are limited to classes whose training base id is in
	 * the given list.
	 */
	@Query("select new com.calrerix.education.dto.StudentDto(s) from Student s where (s.studentCode like  %?1% or s.displayName like  %?1%) "
			+ " and s.enrollmentClass.trainingBase.id in ?2")
	Page<StudentDto> findByPageDtoStudentCode(String studentCode, List<Long> trainingBaseId,Pageable pageable);

    @Query("select s from Student s where s.studentCode = ?1")
    Student findByCode(String code);

    @Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount) from Student s")
    List<Student> listBasicInfo();

    /**
     * Each of the four ids narrows the result by the class's course year, department or
     * speciality, or by the class itself, and 0 leaves that level open. For example, (7, 0, 0, 0)
     * returns every student whose class is in course year 7.
     */
    @Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount) from Student s where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) and (s.enrollmentClass.department.id = ?2 or ?2 = 0) and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) and (s.enrollmentClass.id = ?4 or ?4 = 0)")
	Page<Student> findBy(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, Pageable pageable);

    /**
     * Same filters as findBy, returned as full DTOs.
     */
    @Query("select new com.calrerix.education.dto.StudentDto(s,true) from Student s where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) and (s.enrollmentClass.department.id = ?2 or ?2 = 0) and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) and (s.enrollmentClass.id = ?4 or ?4 = 0)")
	Page<StudentDto> findByDto(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, Pageable pageable);
    

    /**
     * Adds a required training-base list ahead of the four zero-switch filters, so those
     * parameters shift to ?2 through ?5.
     */
    @Query("select new com.calrerix.education.dto.StudentDto(s,true) from Student s where " +
    		" (s.enrollmentClass.trainingBase.id in (?1)) "+
    		" and (s.enrollmentClass.courseyear.id = ?2 or ?2 = 0) and (s.enrollmentClass.department.id = ?3 or ?3 = 0) " +
    		" and (s.enrollmentClass.speciality.id = ?4 or ?4 = 0) and (s.enrollmentClass.id = ?5 or ?5 = 0)")
	Page<StudentDto> findByTrainingBaseDto(List<Long> trainingBaseId,Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, Pageable pageable);

    /**
     * Here a single training base id is taken and 0 drops that filter too, so setting all five ids
     * to 0 applies no filter. The whole result comes back without paging.
     */
    @Query("select new com.calrerix.education.dto.StudentDto(s,true) from Student s where " +
    		" (s.enrollmentClass.trainingBase.id = ?1 or ?1 = 0) "+
    		" and (s.enrollmentClass.courseyear.id = ?2 or ?2 = 0) and (s.enrollmentClass.department.id = ?3 or ?3 = 0) " +
    		" and (s.enrollmentClass.speciality.id = ?4 or ?4 = 0) and (s.enrollmentClass.id = ?5 or ?5 = 0)")
	List<StudentDto> findByTrainingBaseDtoNoPaging(Long trainingBaseId,Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId);
    
    /**
     * Entity variant of the same filters, with the training-base list last;
     * findStudentIdByMultiParam returns only the ids for the same conditions.
     */
    @Query("select s from Student s where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) and (s.enrollmentClass.department.id = ?2 or ?2 = 0) and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) and (s.enrollmentClass.id = ?4 or ?4 = 0) and s.enrollmentClass.trainingBase.id in (?5) ")
	List<Student> findByMultiParam(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingbaseId);
    
    /**
     * Distinct folds the fetch join's one row per course subject back into one Student each. Only
     * top-level course subjects are considered, and semester and register period use the 0 switch.
     * The fee flag works three ways: true keeps subjects flagged true; false keeps subjects
     * flagged false or unset; null keeps all of them, because null=true is unknown and only the
     * last branch passes.
     */
    @Query("select distinct(s) from Student s left join fetch s.studentCourseSubjects cs " +
    		" where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) " + 
    		" and (s.enrollmentClass.department.id = ?2 or ?2 = 0) " + 
    		" and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) " + 
    		" and (s.enrollmentClass.id = ?4 or ?4 = 0) and s.enrollmentClass.trainingBase.id in (?5) " + 
    		" AND cs.courseSubject.parent is null " +
    		" AND (cs.courseSubject.semesterSubject.semester.id = ?6 OR ?6=0) " +
    		" AND (cs.courseSubject.semesterSubject.registerPeriod.id = ?7 OR ?7=0) " +
    		" AND ((?8=true AND cs.courseSubject.isFeeByCourseSubject =?8) " +
    		" or (?8=false AND (cs.courseSubject.isFeeByCourseSubject is null OR cs.courseSubject.isFeeByCourseSubject =?8)) " +
    		" or (?8 is null) ) ")
    List<Student> findWithStudentCourseSubjects(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,
    		List<Long> trainingbaseId, Long semesterId, Long registerperiodId,Boolean isFeeByCourseSubject);
    
    /**
     * Overload without class filters. The same course-subject and fee-flag rules apply, and
     * student_id 0 covers every student while any other id restricts the result to one.
     */
    @Query("select distinct(s) from Student s left join fetch s.studentCourseSubjects cs " +
    		" where cs.courseSubject.parent is null " +
    		" AND (cs.courseSubject.semesterSubject.semester.id = ?1 OR ?1=0) " +
    		" AND (cs.courseSubject.semesterSubject.registerPeriod.id = ?2 OR ?2=0) " +
    		" AND ((?3=true AND cs.courseSubject.isFeeByCourseSubject =?3) " +
    		" or (?3=false AND (cs.courseSubject.isFeeByCourseSubject is null OR cs.courseSubject.isFeeByCourseSubject =?3)) " +
    		" or (?3 is null) ) " + 
    		" AND (s.id=?4 OR ?4=0)")
    List<Student> findWithStudentCourseSubjects(Long semester_id, Long registerPeriod_id, Boolean isFeeByCourseSubject, Long student_id);
    
    @Query("select s.id from Student s where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) and (s.enrollmentClass.department.id = ?2 or ?2 = 0) and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) and (s.enrollmentClass.id = ?4 or ?4 = 0) and s.enrollmentClass.trainingBase.id in (?5) ")
	List<Long> findStudentIdByMultiParam(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingbaseId);
    
    /**
     * Paged entity version of findBy, without a training-base restriction.
     */
    @Query("select s from Student s where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) and (s.enrollmentClass.department.id = ?2 or ?2 = 0) and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) and (s.enrollmentClass.id = ?4 or ?4 = 0)")
	Page<Student> findByMultiParam(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, Pageable pageable);

    @Query("select count(s) from Student s where s.enrollmentClass.id in (?1)")
    int countByListEnrollmentClass(List<Long> enrollmentClassIds);

    /**
     * The left join keeps students who have no candidate profile, so they can still match by
     * student code or display name; course year 0 leaves the year open.
     */
    @Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount) from Student s left join  s.candidateProfile cd " + 
    		" where (s.studentCode like  %?1% or s.displayName like  %?1% or cd.candidateCode like %?1%) and (s.enrollmentClass.courseyear.id = ?2 or ?2 = 0) ")
	Page<Student> findByPageStudentCodeOrCandidateCode(String searchTerm, Long courseYearId, Pageable pageable);
    
    /**
     * Same search without the course year filter, returned as DTOs.
     */
    @Query("select new com.calrerix.education.dto.StudentDto(s) from Student s left join  s.candidateProfile cd " + 
    		" where s.studentCode like  %?1% or s.displayName like  %?1% or cd.candidateCode like %?1%")
	Page<StudentDto> findByDtoPageStudentCodeOrCandidateCode(String searchTerm, Pageable pageable);
    
    /**
     * The search term narrows by code or display name only when it is not the string '0'; passing
     * '0' returns every student of the selected classes.
     */
    @Query("select s from Student s where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) and (s.enrollmentClass.department.id = ?2 or ?2 = 0) and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) and (s.enrollmentClass.id = ?4 or ?4 = 0)"
    		+ "and (s.studentCode like  %?5% or s.displayName like  %?5%  or ?5 = '0' or ?5=null)")
	List<Student> getListBy(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,String studentCode);

    //số lượng sinh viên tuyên sinh
	@Query("select count(s.id) from Student s join s.candidateProfile where s.candidateProfile.admissionsYear=?1")
	Long countRegisteredStudent(int admissionsYear);
	/**
	 * Counts students whose candidate profile belongs to the course year. A null username counts
	 * students from every creator; any other value counts only students created by that user.
	 */
	@Query("select count(s.id) from Student s join s.candidateProfile where s.candidateProfile.courseYear.id=?1 and (s.createdBy = ?2 or ?2 is null)")
	Long countRegisteredStudentByCourseYear(Long idCourseYear, String pointRegisterUsername);
	
	@Query("select new com.calrerix.education.dto.StudentDto(s,true) from Student s")
	Page<StudentDto> findByPageBasicInfoDto(Pageable pageable);
	
	/**
	 * Also matches on identity number, so a string of digits can find a student by part of that
	 * number.
	 */
	@Query("select new com.calrerix.education.dto.StudentDto(s,true) from Student s where s.studentCode like  %?1% or s.displayName like  %?1% or s.idNumber like %?1%")
    Page<StudentDto> findByPageStudentCodeDto(String searchTerm, Pageable pageable);
	
	/**
	 * Counts students under the same class filters and training-base list as findByMultiParam, so
	 * it can serve as the total for those lists.
	 */
	@Query("select DISTINCT count(sfc.id) from Student sfc  " +
			" where (sfc.enrollmentClass.courseyear.id =?1 or ?1 = 0) "+
			" and (sfc.enrollmentClass.department.id =?2 or ?2 = 0) "+
			" and (sfc.enrollmentClass.speciality.id =?3 or ?3 = 0) " +
			" and (sfc.enrollmentClass.id =?4 or ?4 = 0)" +
			" and sfc.enrollmentClass.trainingBase.id in (?5) ")
    int totalStudent(Long courseyear_id,Long department_id,Long speciality_id,Long clazz_id, List<Long> trainingBaseIds) ;
	
	/**
	 * Leaves out students who have a type 0 voucher with voided null or false. Voided vouchers do
	 * not exclude the student.
	 */
	@Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount) from Student s where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) and (s.enrollmentClass.department.id = ?2 or ?2 = 0) and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) and (s.enrollmentClass.id = ?4 or ?4 = 0)"
			+ "and (s.id not  in (select distinct  student.id from EducationVoucher where type=0 and (voided is null or voided=false) ))")
	Page<Student> getPageStudentNotEducationVoucher(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,Pageable pageable);
	
	/**
	 * Non-paged form of getPageStudentNotEducationVoucher with a training-base list. It sorts by
	 * department, speciality and class names, then by last name and first name.
	 */
	@Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount) from Student s " + 
			" where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) " + 
			" and (s.enrollmentClass.department.id = ?2 or ?2 = 0) " + 
			" and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) " + 
			" and (s.enrollmentClass.id = ?4 or ?4 = 0) " + 
			" and (s.id not  in (select distinct  student.id from EducationVoucher where type=0 and (voided is null or voided=false) )) " + 
			" and s.enrollmentClass.trainingBase.id in (?5) " + 
			" order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc,s.enrollmentClass.className asc, s.lastName asc, s.firstName asc ")
	List<Student> getListStudentNotEducationVoucher(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingBaseIds);
	
	/**
	 * Same as the query above, but it passes the class name as a seventh constructor argument, so
	 * the name arrives as a plain value in the result.
	 */
	@Query("select new Student(s.id, s.firstName, s.lastName, s.studentCode, s.displayName, s.bankAccount,s.enrollmentClass.className) from Student s " + 
			 " where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) " + 
			 " and (s.enrollmentClass.department.id = ?2 or ?2 = 0) " + 
			 " and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) " + 
			 " and (s.enrollmentClass.id = ?4 or ?4 = 0) " + 
			 " and (s.id not  in (select distinct  student.id from EducationVoucher where type=0 and (voided is null or voided=false) )) " + 
			 " and s.enrollmentClass.trainingBase.id in (?5) " + 
			 " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc,s.enrollmentClass.className asc, s.lastName asc, s.firstName asc ")
	List<Student> getListStudentNotEducationVoucherNew(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingBaseIds);
	
	/**
	 * Returns a list because nothing in the query stops several students from sharing one bank
	 * account value; an empty list means none match.
	 */
	@Query("select u from Student u  where u.bankAccount = ?1")
	List<Student>  findByBankAccount(String bankAccount);
	
	/**
	 * List counterpart of findByCode, which Spring Data rejects with an exception when a code
	 * occurs twice.
	 */
	@Query("select u from Student u  where u.studentCode = ?1")
	List<Student> findByStudentCode(String studentCode);
	
	@Query("select s from Student s where s.enrollmentClass.speciality.id = ?1")
	List<Student> findListBySpeciality(Long idSpeciality);
	@Query("select s from Student s where s.enrollmentClass.courseyear.id = ?1")
	List<Student> findListByCourseYear(Long idCourseYear);
	
	@Query("select count(s.id) from Student s where s.enrollmentClass.id = ?1")
	int getNumberStudentByClass(Long classId);
	
	/**
	 * Walks the student-document link table to return the document types held by one student,
	 * ordered by document code.
	 */
	@Query("select new com.calrerix.education.dto.StudentPrivateDocumentDto(sspd.studentPrivateDocument) from StudentStudentPrivateDocument sspd " + 
			" where sspd.student is not null and sspd.student.id =?1 order by sspd.studentPrivateDocument.code asc")
	List<StudentPrivateDocumentDto> getListStudentPrivateDocumentByStudentId(Long studentId);
	
	/**
	 * Returns the link rows for one student and one document type as DTOs; getEntitySPD returns
	 * the same rows as managed entities.
	 */
	@Query("select new com.calrerix.education.dto.StudentStudentPrivateDocumentDto(sspd) from StudentStudentPrivateDocument sspd where sspd.student is not null "
			+ " and sspd.studentPrivateDocument is not null and sspd.student.id =?1 and sspd.studentPrivateDocument.id = ?2")
	List<StudentStudentPrivateDocumentDto> getStudentPrivateDocumentByStudentCodeAndStudentPrivateDocument(Long studentId,Long studentPrivateDocumentId);
	
	@Query("select sspd from StudentStudentPrivateDocument sspd where sspd.student is not null "
			+ " and sspd.studentPrivateDocument is not null and sspd.student.id =?1 and sspd.studentPrivateDocument.id = ?2")
	List<StudentStudentPrivateDocument> getEntitySPD(Long studentId, Long studentPrivateDocumentId);
	
	@Query("select new com.calrerix.education.dto.StudentDto(s) FROM Student s where s.enrollmentClass is not null and s.enrollmentClass.id = ?1")
	List<StudentDto> getStudentByEnrollmentClassId(Long classId);
	
	/**
	 * Gender is matched exactly as a string. Students with no gender need totalStudentGenderNull,
	 * because comparing null with = never matches.
	 */
	@Query("select DISTINCT count(sfc.id) from Student sfc  " +
			" where (sfc.gender =?1 ) "+ " and sfc.enrollmentClass.id = ?2 ")
    int totalStudentGender(String gender,Long clazz_id) ;
	@Query("select DISTINCT count(sfc.id) from Student sfc  " +
			" where (sfc.gender is null) "+ " and sfc.enrollmentClass.id = ?1 ")
    int totalStudentGenderNull(Long clazz_id) ;
	
	/**
	 * Status is an int code matched exactly within one class.
	 */
	@Query("select DISTINCT count(sfc.id) from Student sfc  " +
			" where (sfc.status =?1 ) "+ " and sfc.enrollmentClass.id = ?2 ")
    int totalStudentStatus(int status,Long clazz_id) ;
	
	/**
	 * Excludes the listed status codes but keeps students with no status, because null not in
	 * (...) is unknown and would otherwise drop them. For example, the list [3] keeps statuses 1,
	 * 2 and null.
	 */
	@Query("select s from Student s where s.enrollmentClass.id=?1 and (s.status not in (?2) or s.status is null)")
	List<Student> findByEnrollmentClassAndStatus(Long clazz_id,List<Integer> status);
	
	/**
	 * Returns the class of the given student as a DTO, wrapped in a list.
	 */
	@Query("select DISTINCT new com.calrerix.education.dto.EnrollmentClassDto(s.enrollmentClass) FROM Student s where s.id = ?1")
	List<EnrollmentClassDto> getListClassByStudent(Long id);
	
	/**
	 * Fetch-joins each student's programs in the same select under the usual class filters. The
	 * left join keeps students with no programs, and distinct removes the repeated students the
	 * join creates.
	 */
	@Query("select distinct(s) from Student s left join fetch s.programs p " +
    		" where (s.enrollmentClass.courseyear.id = ?1 or ?1 = 0) " + 
    		" and (s.enrollmentClass.department.id = ?2 or ?2 = 0) " + 
    		" and (s.enrollmentClass.speciality.id = ?3 or ?3 = 0) " + 
    		" and (s.enrollmentClass.id = ?4 or ?4 = 0) and s.enrollmentClass.trainingBase.id in (?5) " )
	List<Student> findWithStudentPrograms(Long courseyear_id, Long department_id, Long speciality_id, Long clazz_id, List<Long> trainingbaseIds);

}
