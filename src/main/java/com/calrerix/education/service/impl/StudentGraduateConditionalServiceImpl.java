/*
 * Maintains per-student StudentGraduateConditional records, each tying a student to an education
 * program with marks, credits, a status, an optional criteria row and a lock flag.
 * approvalStudentCriteria is the core: it tests one student against every criteria row for the
 * student's course year and program, using the stored or freshly calculated summary mark, unpaid
 * tuition, failed subjects from getSubjectFailedDto and discipline records. It saves a record for
 * the first row the student passes and deletes an unlocked existing record when every row fails.
 * approvalListStudent runs that test over a filtered student list, lock, lockList and
 * numberStudentLock freeze records so later runs return them unchanged, and getPageBy and
 * getListBy query the records with the same optional filters.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CriteriaSearchStudent;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentGraduateConditional;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.StudentSummaryMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.CriteriaSearchStudentDto;
import com.calrerix.education.dto.CriteriaSearchStudentExceptSubjectDto;
import com.calrerix.education.dto.StudentDisciplineDto;
import com.calrerix.education.dto.StudentGraduateConditionalDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.SubjectFailedDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.dto.view.ViewStudentVoucherReceivePayDto;
import com.calrerix.education.repository.CriteriaSearchStudentRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EquivalentSubjectRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.ScholarshipFundRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentDisciplineRepository;
import com.calrerix.education.repository.StudentGraduateConditionalRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentSummaryMarkRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.CriteriaSearchStudentService;
import com.calrerix.education.service.ScholarshipConditionService;
import com.calrerix.education.service.StudentEducationProgramService;
import com.calrerix.education.service.StudentGraduateConditionalService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSummaryMarkService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring bean whose fields are all injected collaborators; no per-call state is kept in fields, so
 * methods interact only through the repositories and the database.
 */
@Service
public class StudentGraduateConditionalServiceImpl extends GenericServiceImpl<StudentGraduateConditional, Long> implements StudentGraduateConditionalService {

    /**
     * Used only to run the JPQL strings built in getPageBy and getListBy.
     */
    @Autowired
    EntityManager manager;

    @Autowired
    StudentGraduateConditionalRepository studentGraduateConditionalRepository;

    @Autowired
    StudentRepository studentRepository;

    @Autowired
    EducationProgramRepository educationProgramRepository;

    @Autowired
    ScholarshipConditionService scholarshipConditionService;

    @Autowired
    StudentSemesterSummaryMarkRepository semesterMarkRepository;

    @Autowired
    StudentSchoolYearSummaryMarkRepository scholYearMarkRepository;

    @Autowired
    StudentSemesterBehaviorMarkRepository behaviorMarkRepository;

    @Autowired
    SchoolYearRepository schoolYearRepository;

    @Autowired
    StudentSemesterBehaviorMarkService behaviorMarkService;

    @Autowired
    StudentSubjectMarkRepository studentSubjectMarkRepository;

    @Autowired
    StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;

    @Autowired
    StudentCourseSubjectRepository studentCourseSubjectRepository;

    @Autowired
    StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;

    @Autowired
    ScholarshipFundRepository scholarshipFundRepository;

    @Autowired
    StudentService studentService;

    @Autowired
    StudentEducationProgramService studentEducationProgramService;

    @Autowired
    StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;
    
    @Autowired
    StudentDisciplineRepository studentDisciplineRepository;

    @Autowired
    CriteriaSearchStudentService criteriaSearchStudentService;

    @Autowired
    StudentSummaryMarkRepository studentSummaryMarkRepository;

    @Autowired
    StudentSummaryMarkService studentSummaryMarkService;

    @Autowired
    EquivalentSubjectRepository equivalentSubjectRepository;

    @Autowired
    ProgramSubjectRepository programSubjectRepository;

    /**
     * A second injection of the same repository type under a capitalised name;
     * approvalStudentCriteria reads discipline records through this one.
     */
    @Autowired
    StudentDisciplineRepository StudentDisciplineRepository;

    @Autowired
    SemesterRepository semesterRepository;

    @Autowired
    CriteriaSearchStudentRepository criteriaSearchStudentRepository;

    @Override
    public StudentGraduateConditionalDto findStudentCriteriaById(Long id) {
        return studentGraduateConditionalRepository.findDtoById(id);
    }

    @Override
    public Page<StudentGraduateConditionalDto> getPageBy(SearchStudentDto searchDto) {

        // The incoming page index is 1-based; it is shifted to the 0-based index that PageRequest
        // and setFirstResult expect, and zero or negative values fall back to the first page.
        int pageIndex = searchDto.getPageIndex();
        int pageSize = searchDto.getPageSize();
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }

        Pageable pageable = new PageRequest(pageIndex, pageSize);
        String textSearch = searchDto.getTextSearch();
        // The (1=1) term lets every optional filter be appended as " and ...", and the data and
        // count queries share one whereClause so the total always matches the filtered rows.
        String sql = "select new com.calrerix.education.dto.StudentGraduateConditionalDto(sp) from StudentGraduateConditional sp where (1=1)";
        String sqlCount = "select count(sp.id) from StudentGraduateConditional sp where (1=1)";

        String whereClause = "";

        // The text is matched as a substring of either the display name or the student code; an
        // empty string is treated as no filter.
        if (textSearch != null && textSearch.length() > 0) {
            whereClause += " and (sp.student.displayName like :textSearch or sp.student.studentCode like :textSearch)";
        }

        if (searchDto.getCourseYearId() != null) {
            whereClause += "and sp.student.enrollmentClass.courseyear.id =:courseYearId";
        }

        if (searchDto.getDepartmentId() != null) {
            whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId) ";
        }

        if (searchDto.getSpecialityId() != null) {
            whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId) ";
        }

        if (searchDto.getEnrollmentClassId() != null) {
            whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId) ";
        }

        if (searchDto.getEducationProgramId() != null) {
            whereClause += " and (sp.educationProgram.id =:educationProgramId) ";
        }
        if (searchDto.getStatus() != null) {
            whereClause += " and (sp.status =:status) ";
        }


        sql += whereClause;

        // Ordering is appended only to the data query, after the filters, because the count query
        // needs none.
        sql += " order by sp.student.firstName asc, sp.student.lastName asc";

        sqlCount += whereClause;


        Query q = manager.createQuery(sql, StudentGraduateConditionalDto.class);
        Query qCount = manager.createQuery(sqlCount);

        // Each parameter is bound only under the same condition that added its placeholder, since
        // JPA rejects binding a name the query does not contain.
        if (textSearch != null && textSearch.length() > 0) {
            q.setParameter("textSearch", '%' + textSearch + '%');
            qCount.setParameter("textSearch", '%' + textSearch + '%');
        }

        if (searchDto.getCourseYearId() != null) {
            q.setParameter("courseYearId", searchDto.getCourseYearId());
            qCount.setParameter("courseYearId", searchDto.getCourseYearId());
        }

        if (searchDto.getDepartmentId() != null) {
            q.setParameter("departmentId", searchDto.getDepartmentId());
            qCount.setParameter("departmentId", searchDto.getDepartmentId());
        }

        if (searchDto.getSpecialityId() != null) {
            q.setParameter("specialityId", searchDto.getSpecialityId());
            qCount.setParameter("specialityId", searchDto.getSpecialityId());
        }

        if (searchDto.getEnrollmentClassId() != null) {
            q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
            qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
        }

        if (searchDto.getEducationProgramId() != null) {
            q.setParameter("educationProgramId", searchDto.getEducationProgramId());
            qCount.setParameter("educationProgramId", searchDto.getEducationProgramId());
        }

        if (searchDto.getStatus() != null) {
            q.setParameter("status", searchDto.getStatus());
            qCount.setParameter("status", searchDto.getStatus());
        }

        // The offset is the 0-based page times its size: a request for page 3 with size 20 becomes
        // index 2 and reads rows 40 to 59.
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);

        // A JPQL count returns a Long, which PageImpl needs as the total to work out the page
        // count.
        Long numberResult = (Long) qCount.getSingleResult();

        @SuppressWarnings("unchecked")
        Page<StudentGraduateConditionalDto> page = new PageImpl(q.getResultList(), pageable, numberResult);

        return page;
    }
    
	@Override
	public List<StudentGraduateConditionalDto> approvalListStudent(SearchStudentDto searchDto){
		// Zero is passed on as the program id when none is given, so the lookups in
		// approvalStudentCriteria still receive a value.
		Long educationProgramId=(long) 0;
		if (searchDto.getEducationProgramId() != null) {
			educationProgramId = searchDto.getEducationProgramId();
        }
		List<StudentGraduateConditionalDto> list = new ArrayList<StudentGraduateConditionalDto>();
		List<Student> students = new ArrayList<Student>();
		// Each student from the program service is evaluated on its own; a null result means no
		// criteria row passed and the student is left out, while locked records come back
		// unchanged and are included.
		students = studentEducationProgramService.getListStudent(searchDto);
		if(students != null && students.size() >0) {
			for(Student student:students) {
				StudentGraduateConditionalDto dto = approvalStudentCriteria(student.getId(), educationProgramId);
				if(dto != null) list.add(dto);
			}
		}
		return list;

	}

	
	@Override
	public StudentGraduateConditionalDto createUpdateStudentCriteria(StudentGraduateConditionalDto dto){
		StudentGraduateConditional studentGraduateConditional= null;
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User"; 
        if (authentication != null) {
            // Expects the principal to be the application's User; without any authentication the
            // creator is recorded as "Unknown User".
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        
		if(dto.getId() != null) {
			studentGraduateConditional = studentGraduateConditionalRepository.findOne(dto.getId());
		}
		if(studentGraduateConditional == null) {
			studentGraduateConditional = new StudentGraduateConditional();
			studentGraduateConditional.setCreateDate(currentDate);
			studentGraduateConditional.setCreatedBy(currentUserName);
		}
        // Student and program are replaced only when the incoming DTO carries an id; otherwise the
        // stored references are kept.
        if(dto.getStudent() != null && dto.getStudent().getId() != null) {
        	Student cs =studentRepository.findOne(dto.getStudent().getId());
        	studentGraduateConditional.setStudent(cs);
        }
        if(dto.getEducationProgram() != null && dto.getEducationProgram().getId() != null) {
        	EducationProgram ep = educationProgramRepository.findById(dto.getEducationProgram().getId());
        	studentGraduateConditional.setEducationProgram(ep);;
        }
        
        // Marks, credit count and status are copied even when null, overwriting stored values,
        // while the lock flag changes only when one is supplied.
        studentGraduateConditional.setMark(dto.getMark());
        studentGraduateConditional.setMark4(dto.getMark4());
        if(dto.getIsLock() != null) {
        	studentGraduateConditional.setIsLock(dto.getIsLock());
        }
        studentGraduateConditional.setNumberOfCredit(dto.getNumberOfCredit());
        studentGraduateConditional.setStatus(dto.getStatus());
        
        studentGraduateConditional = studentGraduateConditionalRepository.save(studentGraduateConditional);
        // The DTO is built from the saved entity so a newly created record comes back with its
        // generated id.
        return new StudentGraduateConditionalDto(studentGraduateConditional);
	}
	
	@Override
	public StudentGraduateConditionalDto approvalStudentCriteria(Long studentId,Long educationProgramId){
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
		StudentGraduateConditionalDto ret = new StudentGraduateConditionalDto();
		StudentGraduateConditional sss = null;
		// Looks up the existing record for this student and program; the current semester from
		// getSemesterByInfo is read once and used later by the discipline check.
		sss = studentGraduateConditionalRepository.findByStudentId(studentId,educationProgramId);
		Semester se = semesterRepository.getSemesterByInfo();
		boolean isNew=false;
		if(sss == null) {
			isNew = true;
			sss = new StudentGraduateConditional();
			sss.setCreateDate(currentDate);
			sss.setCreatedBy(currentUserName);
		}
		else if(sss != null && (sss.getIsLock() != null && sss.getIsLock())) {
			return new StudentGraduateConditionalDto(sss);
		}
		boolean isApproval = false;
		// isMain selects whether the main summary fields (mark, mark4, totalCredit) or the N2
		// fields are tested and stored; it stays true unless the student's link to this program
		// says otherwise, and when several links match the last one wins.
		boolean isMain = true;
		Student student  = studentRepository.findById(studentId);
		EducationProgram ep = educationProgramRepository.findById(educationProgramId);
		if(student.getPrograms() != null && student.getPrograms().size() >0) {
			for(StudentEducationProgram item: student.getPrograms()) {
				if(item.getProgram() != null && ep!= null && item.getProgram().getId().equals(ep.getId())) {
					if(item.getIsMain() != null && item.getIsMain())
						isMain = true;
					else 
						isMain = false;
				}
			}
		}

		// Criteria rows are fetched by the course year of the student's enrollment class plus the
		// program; they are tried in list order and the first row the student passes is saved.
		List<CriteriaSearchStudentDto> listCriteriaSearchStudent = new ArrayList<CriteriaSearchStudentDto>();
		CriteriaSearchStudentDto dto = new CriteriaSearchStudentDto();
		if(student != null && student.getEnrollmentClass() != null && student.getEnrollmentClass().getCourseyear() != null) {
			dto.setCourseYearId(student.getEnrollmentClass().getCourseyear().getId());
		}
		dto.setEducationProgramId(educationProgramId);
		listCriteriaSearchStudent = criteriaSearchStudentService.getList(dto);
		if(listCriteriaSearchStudent != null && listCriteriaSearchStudent.size()>0) {
			for(CriteriaSearchStudentDto criteriaSearchStudentDto:listCriteriaSearchStudent) {
				// index counts failed checks for the current criteria row; the isApproval
				// assignments below are all overwritten before use, so only index decides the
				// outcome.
				int index=0;
				// A stored summary mark is preferred; when none exists one is calculated, and the
				// lookup is repeated for every criteria row.
				StudentSummaryMark summaryMark = studentSummaryMarkRepository.findByStudent(studentId);
				if(summaryMark == null) {
					summaryMark = studentSummaryMarkService.calculateStudentSummaryMark(studentId);
				}
				// Each bound applies only when the row sets it and a summary mark exists; a
				// missing mark value counts as a failure. For example minMark 2.0 against a mark
				// of 1.8 adds one to index.
				if(criteriaSearchStudentDto.getMinMark() != null && summaryMark != null) {
					if(isMain) {
						if(summaryMark.getMark() != null && summaryMark.getMark() >= criteriaSearchStudentDto.getMinMark()) {
							isApproval = true;
						}
						else {
							isApproval = false;
							index++;
						}
					}
					else {
						if(summaryMark.getMarkN2() != null && summaryMark.getMarkN2() >= criteriaSearchStudentDto.getMinMark()) {
							isApproval = true;
						}
						else {
							isApproval = false;
							index++;
						}
					}

				}
				// The same lower-bound test on the mark4 fields, using mark4 or mark4N2 depending
				// on isMain.
				if(criteriaSearchStudentDto.getMinMark4() != null && summaryMark != null) {
					if(isMain) {
						if(summaryMark.getMark4() != null && summaryMark.getMark4() >= criteriaSearchStudentDto.getMinMark4()) {
							isApproval = true;
						}
						else {
							isApproval = false;
							index++;
						}
					}
					else {
						if(summaryMark.getMark4N2() != null && summaryMark.getMark4N2() >= criteriaSearchStudentDto.getMinMark4()) {
							isApproval = true;
						}
						else {
							isApproval = false;
							index++;
						}
					}
				}
				
				// Upper bounds are inclusive: maxMark 3.5 with a mark of exactly 3.5 passes.
				if(criteriaSearchStudentDto.getMaxMark() != null && summaryMark != null) {
					if(isMain) {
						if(summaryMark.getMark() != null && summaryMark.getMark() <= criteriaSearchStudentDto.getMaxMark()) {
							isApproval = true;
						}
						else {
							isApproval = false;
							index++;
						}
					}
					else {
						// In the non-main branch the upper bound is checked against the N2
						// mark, the same mark used for the lower bound.
						if(summaryMark.getMarkN2() != null && summaryMark.getMarkN2() <= criteriaSearchStudentDto.getMaxMark()) {
							isApproval = true;
						}
						else {
							isApproval = false;
							index++;
						}
					}
				}
				if(criteriaSearchStudentDto.getMaxMark4() != null && summaryMark != null) {
					if(isMain) {
						if(summaryMark.getMark4() != null && summaryMark.getMark4()<= criteriaSearchStudentDto.getMaxMark4()) {
							isApproval = true;
						}
						else {
							isApproval = false;
							index++;
						}
					}
					else {
						if(summaryMark.getMark4N2() != null && summaryMark.getMark4N2() <= criteriaSearchStudentDto.getMaxMark4()) {
							isApproval = true;
						}
						else {
							isApproval = false;
							index++;
						}
					}
				}
				
				// When the row requires full tuition, the student passes only if the voucher
				// summary exists and its outstanding receivable is zero or less; a null summary
				// fails.
				if(criteriaSearchStudentDto.getPayFullTuitionFees() != null && criteriaSearchStudentDto.getPayFullTuitionFees() ) {
					ViewStudentVoucherReceivePayDto payDto = studentService.getStudentVoucherPayable(studentId);
					if(payDto != null && payDto.getTotalReceiveAbleNotComplete()<=0) {
						isApproval = true;
					}
					else {
						isApproval = false;
						index++;
					}
				}
				
				// Failed subjects are recomputed for every criteria row from marks and equivalent
				// subjects.
				SubjectFailedDto subjectMark = getSubjectFailedDto(studentId,educationProgramId);
				int numberSubjectNotPass = 0;
				int numberCreditNotPass = 0;
				// With an except-subject list, the failed-subject and failed-credit counts are
				// rebuilt from the failed subjects that match no except subject. For example,
				// with 2 except subjects and 3 failed subjects where one matches, 2 subjects are
				// counted.
				if(criteriaSearchStudentDto.getExceptSubjectList() != null && criteriaSearchStudentDto.getExceptSubjectList().size() >0) {
					// With an except list but no failed subjects both counts stay zero.
					if(subjectMark.getSubjectExcepList() != null && subjectMark.getSubjectExcepList().size() >0 ) {
						for(SubjectDto subDto: subjectMark.getSubjectExcepList()) {
							boolean isExcept = false;
							for(CriteriaSearchStudentExceptSubjectDto excepSubject: criteriaSearchStudentDto.getExceptSubjectList()) {
								if(excepSubject.getSubject() != null && excepSubject.getSubject().getId().equals(subDto.getId())) {
									isExcept = true;
								}
							}
							if(!isExcept) {
								numberSubjectNotPass++;
								numberCreditNotPass += subDto.getNumberOfCredit();
								// Every failed subject outside the except list adds to index
								// directly, so with an except list any such subject fails the row
								// even when the credit and subject limits below would allow it.
								isApproval = false;
								index++;
							}
						}
						
					}
				}
				else {
					// Without an except list the totals from getSubjectFailedDto are used as they
					// are and only the limits below can fail the row.
					if(subjectMark != null) {
						numberSubjectNotPass = subjectMark.getNumberSubjectNotPass();
						numberCreditNotPass = subjectMark.getNumberCreditNotPass();
					}
				}
				
				// Both limits are inclusive: with a limit of 10 credits, 10 failed credits pass
				// and 12 fail.
				if(criteriaSearchStudentDto.getMaxNumberCreditNotPass() != null) {
					if(numberCreditNotPass <= criteriaSearchStudentDto.getMaxNumberCreditNotPass().intValue()) {
						isApproval = true;
					}
					else {
						isApproval = false;
						index++;
					}
				}
				if(criteriaSearchStudentDto.getMaxNumberSubjectNotPass() != null) {
					if(numberSubjectNotPass <= criteriaSearchStudentDto.getMaxNumberSubjectNotPass().intValue()) {
						isApproval = true;
					}
					else {
						isApproval = false;
						index++;
					}
				}
				// Only runs when the row names a discipline type; records lacking any semester, or
				// checks made when no current semester is found, are skipped.
				if(criteriaSearchStudentDto.getDiscipline() != null) {
					List<StudentDisciplineDto> list = StudentDisciplineRepository.getListByStudent(studentId);
					if(list != null && list.size() > 0) {
						for(StudentDisciplineDto item:list) {
							if(se != null && item.getDiscipline() != null && (item.getSemester() != null || item.getEndSemester() != null )) {
								// A record of the row's discipline type whose start or end
								// semester is the current semester fails the row.
								if((item.getSemester() != null && item.getSemester().getId().equals(se.getId())) || (item.getEndSemester() != null && item.getEndSemester().getId().equals(se.getId()))) {
									if(item.getDiscipline().getId().equals(criteriaSearchStudentDto.getDiscipline().getId())) {
										isApproval = false;
										index++;
									}
								}
								else {
									// a discipline period of the criteria's type spanning the current semester's start also blocks approval
									if(item.getDiscipline().getId().equals(criteriaSearchStudentDto.getDiscipline().getId()) && se.getStartDate() != null && item.getSemester() != null && item.getSemester().getStartDate() != null && item.getEndSemester() != null && item.getEndSemester().getEndDate() != null) {
										// Both date comparisons are strict, so a current semester
										// starting exactly on the record's start date or end date
										// is not blocked by this branch.
										if(se.getStartDate().after(item.getSemester().getStartDate()) &&  se.getStartDate().before(item.getEndSemester().getEndDate())) {
											isApproval = false;
											index++;
										}
									}
								}
							}
						}
					}
				}
				// The row passes only when no check above added to index.
				isApproval = (index == 0);
				if(isApproval) {
					// A passing record is reset to the isNew status value and refilled from the
					// summary mark's main or N2 fields, which matches the fields the checks used.
					sss.setStatus(EducationConstant.StudentSemesterScholarshipStatus.isNew.getValue());
					sss.setStudent(student);
					sss.setEducationProgram(ep);
					if(summaryMark != null && isMain) {
						sss.setMark(summaryMark.getMark());
						sss.setMark4(summaryMark.getMark4());
						sss.setNumberOfCredit(summaryMark.getTotalCredit());
					}
					else if(summaryMark != null && !isMain) {
						sss.setMark(summaryMark.getMarkN2());
						sss.setMark4(summaryMark.getMark4N2());
						sss.setNumberOfCredit(summaryMark.getTotalCreditN2());
					}
					// The criteria entity is attached so the record shows which row the student
					// satisfied.
					if(criteriaSearchStudentDto.getId() != null) {
						CriteriaSearchStudent css=criteriaSearchStudentRepository.findById(criteriaSearchStudentDto.getId());
						if(css != null)
							sss.setCriteria(css);
					}
					
					// Saving and returning here means later criteria rows are never tried once one
					// passes.
					studentGraduateConditionalRepository.save(sss);
					ret = new StudentGraduateConditionalDto(sss);
					return ret;
				}
			}
			// Reached only after every row failed: an existing unlocked record is deleted, and a
			// new one is never saved. When no criteria rows are found this block is skipped, so an
			// existing record is kept.
			if(!isNew && !isApproval &&sss != null) {
				if(sss.getId() != null)
					studentGraduateConditionalRepository.delete(sss);
			}
		}
		// Null means the student passed no criteria row or no rows exist for that course year and
		// program.
		return null;
	}
	
	@Override
	public StudentGraduateConditionalDto lock(Long id,boolean lock) {
		// Returns null for an unknown id. Locking also sets the approval status value, while
		// unlocking clears only the flag and leaves the status as it was.
		StudentGraduateConditional sss = studentGraduateConditionalRepository.findOne(id);
		if(sss != null) {
			sss.setIsLock(lock);
			if(lock) sss.setStatus(EducationConstant.StudentSemesterScholarshipStatus.approval.getValue());
			studentGraduateConditionalRepository.save(sss);
			return new StudentGraduateConditionalDto(sss);
		}
		return null;
	}
	/**
	 * Starts from the subjects the repository lists as not passed for this student and program,
	 * then drops each subject that has a passing mark of its own or, failing that, passes through
	 * an equivalent subject of the program.
	 */
	private SubjectFailedDto getSubjectFailedDto(Long studentId, Long educationProgramId) {
		int numberSubjectNotPass = 0;
		int numberCreditNotPass = 0;
		List<SubjectDto> subjectFailed = new ArrayList<SubjectDto>();
		SubjectFailedDto dto = new SubjectFailedDto();
		List<Subject> subjects = new ArrayList<Subject>();
		subjects = studentSubjectMarkRepository.getListSubjectNotPass(studentId,educationProgramId);
		if(subjects != null && subjects.size() > 0) {
			for(Subject subject:subjects) {
				List<StudentSubjectMark> marks = studentSubjectMarkRepository.getListSubjectPass(studentId, subject.getId());

				if(marks == null || marks.size() <= 0) {
					// With no passing mark of its own, the subject's program entry is loaded to
					// look for equivalent subjects.
					ProgramSubject ps = programSubjectRepository.getFull(educationProgramId, subject.getId());
					if(ps != null && ps.getEquivalentSubjects() != null && ps.getEquivalentSubjects().size()>0) {
						boolean isPass = true;
						int index = 0;
						// marks is replaced by each equivalent subject's marks; a result below 1
						// sets isPass false and exactly 1 sets it true, so the last non-null
						// result across all equivalents decides. For example equivalent A with
						// result 0 then B with result 1 leaves isPass true and the subject is not
						// counted.
						for(EquivalentSubject item:ps.getEquivalentSubjects() ) {
							if(item.getSubject()!=null) {
								marks = studentSubjectMarkRepository.getListSubject(studentId, item.getSubject().getId());
							}
							if(marks != null && marks.size() >0) {
								for(StudentSubjectMark mark:marks) {
									if(mark.getResult() != null && mark.getResult().intValue() < 1) {
										isPass = false;
									}
									else if(mark.getResult() != null && mark.getResult().intValue() == 1) {
										isPass = true;
									}
									else {
										// Marks with a null result are counted in index across all
										// equivalents.
										index ++;
									}
								}
							}
						}
						// The subject counts as failed when the deciding result was below 1 or
						// when the null-result count equals the size of the last marks list read.
						if(!isPass || index == marks.size()) {
							numberSubjectNotPass++;
							numberCreditNotPass += subject.getNumberOfCredit();
							subjectFailed.add(new SubjectDto(subject,true));
						}
					}
					else {
						// A subject with no equivalents and no passing mark always counts as
						// failed, adding its credits.
						numberSubjectNotPass++;
						numberCreditNotPass += subject.getNumberOfCredit();
						subjectFailed.add(new SubjectDto(subject,true));
					}
				}
			}
		}
		dto.setNumberCreditNotPass(numberCreditNotPass);
		dto.setNumberSubjectNotPass(numberSubjectNotPass);
		dto.setSubjectExcepList(new ArrayList<SubjectDto>());
		// The failed subjects go out in subjectExcepList, which approvalStudentCriteria matches
		// against a criteria row's except subjects.
		dto.setSubjectExcepList(subjectFailed);
		return dto;
	}

    @Override
	public List<StudentGraduateConditionalDto> lockList(List<Long> lstId){
		List<StudentGraduateConditionalDto> ret = new ArrayList<StudentGraduateConditionalDto>();
		if(lstId != null && lstId.size() > 0) {
			for(Long item : lstId) {
				StudentGraduateConditionalDto dto = lock(item,true);
				ret.add(dto);
			}
		}
		return ret;
	}

    /**
     * Applies the same optional filters and ordering as getPageBy but returns every matching row,
     * with no paging and no count query.
     */
    public List<StudentGraduateConditionalDto> getListBy(SearchStudentDto searchDto) {

        String textSearch = searchDto.getTextSearch();
        String sql = "select new com.calrerix.education.dto.StudentGraduateConditionalDto(sp) from StudentGraduateConditional sp where (1=1)";

        String whereClause = "";

        if (textSearch != null && textSearch.length() > 0) {
            whereClause += " and (sp.student.displayName like :textSearch or sp.student.studentCode like :textSearch)";
        }

        if (searchDto.getCourseYearId() != null) {
            whereClause += "and sp.student.enrollmentClass.courseyear.id =:courseYearId";
        }

        if (searchDto.getDepartmentId() != null) {
            whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId) ";
        }

        if (searchDto.getSpecialityId() != null) {
            whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId) ";
        }

        if (searchDto.getEnrollmentClassId() != null) {
            whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId) ";
        }

        if (searchDto.getEducationProgramId() != null) {
            whereClause += " and (sp.educationProgram.id =:educationProgramId) ";
        }
        if (searchDto.getStatus() != null) {
            whereClause += " and (sp.status =:status) ";
        }


        sql += whereClause;

        sql += " order by sp.student.firstName asc, sp.student.lastName asc";


        Query q = manager.createQuery(sql, StudentGraduateConditionalDto.class);

        if (textSearch != null && textSearch.length() > 0) {
            q.setParameter("textSearch", '%' + textSearch + '%');
        }

        if (searchDto.getCourseYearId() != null) {
            q.setParameter("courseYearId", searchDto.getCourseYearId());
        }

        if (searchDto.getDepartmentId() != null) {
            q.setParameter("departmentId", searchDto.getDepartmentId());
        }

        if (searchDto.getSpecialityId() != null) {
            q.setParameter("specialityId", searchDto.getSpecialityId());
        }

        if (searchDto.getEnrollmentClassId() != null) {
            q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
        }

        if (searchDto.getEducationProgramId() != null) {
            q.setParameter("educationProgramId", searchDto.getEducationProgramId());
        }

        if (searchDto.getStatus() != null) {
            q.setParameter("status", searchDto.getStatus());
        }


        @SuppressWarnings("unchecked")
        List<StudentGraduateConditionalDto> page = q.getResultList();

        return page;
    }

	@Override
    public int numberStudentLock(SearchStudentDto searchDto){
		int number = 0;
		List<StudentGraduateConditionalDto> ret = getListBy(searchDto);
		if(ret != null && ret.size() >0) {
			number = ret.size();
			for(StudentGraduateConditionalDto item:ret) {
				item = lock(item.getId(),true);
			}
		}
		return number;
	}
}
