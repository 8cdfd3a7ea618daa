/*
 * Stores reward conditions and checks the students of one department and school year against them,
 * saving a StudentReward for each student who matches. resultStudentRewardCondition loads the
 * school year's semesters, sorts them by code, and walks each student through a series of gates:
 * failing subjects, semester marks, credits, discipline and earlier rewards. A student who passes
 * every gate gets a probe StudentRewardConditionDto built from their marks, and findList turns
 * that probe into a JPQL query whose first result, ordered by academic classification, is attached
 * to the reward and saved. findByPage, checkStudentRewardCondition and findList build JPQL on the
 * inherited manager by appending optional clauses and then binding parameters under the same
 * guards. Create and update take the audit user name from the Spring Security context.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Reward;
import com.calrerix.core.repository.RewardRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentReward;
import com.calrerix.education.domain.StudentRewardCondition;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.StudentSummaryMark;
import com.calrerix.education.dto.StudentDisciplineDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.StudentRewardConditionDto;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.dto.StudentSemesterSummaryMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentDisciplineRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentRewardConditionRepository;
import com.calrerix.education.repository.StudentRewardRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentSummaryMarkRepository;
import com.calrerix.education.service.EducationProgramNumberCreditService;
import com.calrerix.education.service.StudentRewardConditionService;
import com.calrerix.education.service.StudentSchoolYearSummaryMarkService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs in one Spring transaction, so every StudentReward saved during a single
 * evaluation call commits together, or rolls back together if a runtime exception escapes.
 */
@Transactional
@Service
public class StudentRewardConditionServiceImpl extends GenericServiceImpl<StudentRewardCondition, Long> implements StudentRewardConditionService {
	@Autowired
	private StudentRewardConditionRepository studentRewardConditionRepository;

	@Autowired
	private CourseYearRepository courseYearRepository;
	@Autowired
	private SchoolYearRepository schoolYearRepository;
	/**
	 * Used only by checknumberOfCredit. The evaluation loop reads the same repository type through
	 * studentSemesterSummaryMarkRepository.
	 */
	@Autowired
	private StudentSemesterSummaryMarkRepository semesterMarkRepository;
	@Autowired
	private StudentService studentService;

	@Autowired
	private StudentSubjectMarkService studentSubjectMarkService;

	@Autowired
	private StudentSemesterSummaryMarkService studentSemesterSummaryMarkService;

	@Autowired
	private EducationProgramNumberCreditService educationProgramNumberCreditService;

	@Autowired
	private StudentSchoolYearSummaryMarkService studentSchoolYearSummaryMarkService;
	@Autowired
	private RewardRepository rewardRepository;

	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private StudentSummaryMarkRepository studentSummaryMarkRepository;
	@Autowired
	private StudentSchoolYearSummaryMarkRepository studentSchoolYearSummaryMarkRepository;
	@Autowired
	private StudentSemesterSummaryMarkRepository studentSemesterSummaryMarkRepository;
	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;

	@Autowired
	private StudentDisciplineRepository studentDisciplineRepository;

	@Autowired
	private StudentRewardRepository studentRewardRepository;
	@Autowired
	private StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired
	private EnrollmentClassRepository enrollmentClassRepository;

	/**
	 * The repository query returns a DTO directly, so no entity-to-DTO conversion happens here.
	 */
	@Override
	public StudentRewardConditionDto findStudentRewardConditionById(Long id) {
		return studentRewardConditionRepository.findById(id);
	}

	/**
	 * Copies every condition field from the DTO onto a new entity and stamps the creation time and
	 * user name. Course year and school year are linked only when the DTO carries a nested object
	 * with a non-null id. A condition saved without a school year is the kind that findList and
	 * checkStudentRewardCondition select for end-of-course-year evaluation. The returned DTO is
	 * built from the saved entity, so it carries the generated id.
	 */
	@Override
	public StudentRewardConditionDto createStudentRewardCondition(StudentRewardConditionDto studentRewardConditionDto) {
		// Without an authentication the name stays "Unknown User". When an authentication exists,
		// its principal must be a User, or the cast throws ClassCastException.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentRewardCondition studentRewardCondition = new StudentRewardCondition();
		studentRewardCondition.setCreateDate(currentDate);
		studentRewardCondition.setCreatedBy(currentUserName);
		studentRewardCondition.setAcademicClassification(studentRewardConditionDto.getAcademicClassification());
		studentRewardCondition.setBehaviorClassification(studentRewardConditionDto.getBehaviorClassification());
		studentRewardCondition.setIsDisciplined(studentRewardConditionDto.getIsDisciplined());
		studentRewardCondition.setNumberOfRetestAllowed(studentRewardConditionDto.getNumberOfRetestAllowed());
		studentRewardCondition.setIsRewarded(studentRewardConditionDto.getIsRewarded());
		studentRewardCondition.setRewardName(studentRewardConditionDto.getRewardName());
		studentRewardCondition.setMark10(studentRewardConditionDto.getMark10());
		studentRewardCondition.setMark4(studentRewardConditionDto.getMark4());
		studentRewardCondition.setCharMark(studentRewardConditionDto.getCharMark());

		studentRewardCondition.setInspectCourseYear(studentRewardConditionDto.getInspectCourseYear());
		studentRewardCondition.setInspectSchoolYear(studentRewardConditionDto.getInspectSchoolYear());
		studentRewardCondition.setIsEndCourseYear(studentRewardConditionDto.getIsEndCourseYear());

		// Only the id of the nested DTO is read. The CourseYear itself is resolved through the
		// repository.
		if (studentRewardConditionDto.getCourseYear()!=null && studentRewardConditionDto.getCourseYear().getId()!=null) {
			CourseYear courseYear = courseYearRepository.getOne(studentRewardConditionDto.getCourseYear().getId());
			if (courseYear!=null) {
				studentRewardCondition.setCourseYear(courseYear);
			}
		}

		if (studentRewardConditionDto.getSchoolYear()!=null && studentRewardConditionDto.getSchoolYear().getId()!=null) {
			SchoolYear schoolYear = schoolYearRepository.getOne(studentRewardConditionDto.getSchoolYear().getId());
			if (schoolYear!=null) {
				studentRewardCondition.setSchoolYear(schoolYear);
			}
		}

		studentRewardCondition = studentRewardConditionRepository.save(studentRewardCondition);
		return new StudentRewardConditionDto(studentRewardCondition);
	}

	/**
	 * Overwrites every scalar field from the DTO, so a null in the DTO clears that field. A
	 * missing course year or school year in the DTO leaves the existing link in place rather than
	 * removing it. When no record has the given id, nothing is saved and the DTO constructor
	 * receives null.
	 */
	@Override
	public StudentRewardConditionDto updateStudentRewardCondition(StudentRewardConditionDto studentRewardConditionDto, Long studentRewardConditionId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentRewardCondition studentRewardCondition = studentRewardConditionRepository.findOne(studentRewardConditionId);
		if(studentRewardCondition!=null) {
			studentRewardCondition.setModifiedBy(currentUserName);
			studentRewardCondition.setModifyDate(currentDate);
			studentRewardCondition.setAcademicClassification(studentRewardConditionDto.getAcademicClassification());
			studentRewardCondition.setBehaviorClassification(studentRewardConditionDto.getBehaviorClassification());
			studentRewardCondition.setIsDisciplined(studentRewardConditionDto.getIsDisciplined());
			studentRewardCondition.setNumberOfRetestAllowed(studentRewardConditionDto.getNumberOfRetestAllowed());
			studentRewardCondition.setIsRewarded(studentRewardConditionDto.getIsRewarded());
			studentRewardCondition.setRewardName(studentRewardConditionDto.getRewardName());
			studentRewardCondition.setMark10(studentRewardConditionDto.getMark10());
			studentRewardCondition.setMark4(studentRewardConditionDto.getMark4());
			studentRewardCondition.setCharMark(studentRewardConditionDto.getCharMark());

			studentRewardCondition.setInspectCourseYear(studentRewardConditionDto.getInspectCourseYear());
			studentRewardCondition.setInspectSchoolYear(studentRewardConditionDto.getInspectSchoolYear());
			studentRewardCondition.setIsEndCourseYear(studentRewardConditionDto.getIsEndCourseYear());

			if (studentRewardConditionDto.getCourseYear()!=null && studentRewardConditionDto.getCourseYear().getId()!=null) {
				CourseYear courseYear = courseYearRepository.getOne(studentRewardConditionDto.getCourseYear().getId());
				if (courseYear!=null) {
					studentRewardCondition.setCourseYear(courseYear);
				}
			}
			if (studentRewardConditionDto.getSchoolYear()!=null && studentRewardConditionDto.getSchoolYear().getId()!=null) {
				SchoolYear schoolYear = schoolYearRepository.getOne(studentRewardConditionDto.getSchoolYear().getId());
				if (schoolYear!=null) {
					studentRewardCondition.setSchoolYear(schoolYear);
				}
			}
			studentRewardCondition = studentRewardConditionRepository.save(studentRewardCondition);
		}
		return new StudentRewardConditionDto(studentRewardCondition);
	}

	/**
	 * The page index is 1-based for the caller. Zero or a negative index falls back to the first
	 * page. Numeric filters apply only when greater than zero, and the mark filters act as
	 * minimums. The DTO must not be null, and a nested course year or school year passed as a
	 * filter needs a non-null id, because the id is unboxed for the comparison with zero.
	 */
	@Override
	public Page<StudentRewardConditionDto> findByPage(StudentRewardConditionDto dto, Integer pageIndex, Integer pageSize) {
		// Example: pageIndex 3 with pageSize 10 becomes index 2, so the query starts at row 20.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The constant condition lets every optional filter be appended as " and ..." without
		// tracking which filter comes first.
		String sql = "select new com.calrerix.education.dto.StudentRewardConditionDto(sp) from  StudentRewardCondition sp where (1=1)";
		String sqlCount = "select count (*) from StudentRewardCondition sp where (1=1)";
		String whereClause = "";
		if (dto.getCourseYear()!=null && dto.getCourseYear().getId()>0) {
			whereClause += " and (sp.courseYear.id =:courseYear)";
		}
		if (dto.getSchoolYear()!=null && dto.getSchoolYear().getId()>0) {
			whereClause += " and (sp.schoolYear.id =:schoolYear)";
		}
		if (dto.getMark10()!=null && dto.getMark10()>0) {
			whereClause += " and (sp.mark10 >=:mark10)";
		}
		if (dto.getMark4()!=null && dto.getMark4()>0) {
			whereClause += " and (sp.mark4 >=:mark4)";
		}
		if (dto.getCharMark()!=null && dto.getCharMark().length()>0) {
			// charMark is compared as a string, so this minimum follows the database's string
			// ordering.
			whereClause += " and (sp.charMark >=:charMark)";
		}
		if (dto.getInspectCourseYear()!=null && dto.getInspectCourseYear()>0) {
			whereClause += " and (sp.inspectCourseYear =:inspectCourseYear)";
		}
		if (dto.getInspectSchoolYear()!=null && dto.getInspectSchoolYear()>0) {
			whereClause += " and (sp.inspectSchoolYear =:inspectSchoolYear)";
		}
		if (dto.getIsEndCourseYear()!=null && dto.getIsEndCourseYear()) {
			// This clause uses no parameter, which is why the matching guard in the binding
			// section below is empty.
			whereClause += " and (sp.schoolYear is null)";
		}
		sql += whereClause;
		// The count query shares the same where clause, so the page total matches the filtered
		// rows.
		sqlCount += whereClause;

		// Every named parameter added to the where clause must be bound on both queries under the
		// same guard, or the query cannot execute.
		Query q = manager.createQuery(sql, StudentRewardConditionDto.class);
		Query qCount = manager.createQuery(sqlCount);

		if (dto.getCourseYear()!=null && dto.getCourseYear().getId()>0) {
			q.setParameter("courseYear", dto.getCourseYear().getId());
			qCount.setParameter("courseYear", dto.getCourseYear().getId());
		}
		if (dto.getSchoolYear()!=null && dto.getSchoolYear().getId()>0) {
			q.setParameter("schoolYear", dto.getSchoolYear().getId());
			qCount.setParameter("schoolYear", dto.getSchoolYear().getId());
		}
		if (dto.getMark10()!=null && dto.getMark10()>0) {
			q.setParameter("mark10", dto.getMark10());
			qCount.setParameter("mark10", dto.getMark10());
		}
		if (dto.getMark4()!=null && dto.getMark4()>0) {
			q.setParameter("mark4", dto.getMark4());
			qCount.setParameter("mark4", dto.getMark4());
		}
		if (dto.getCharMark()!=null && dto.getCharMark().length()>0) {
			q.setParameter("charMark", dto.getCharMark());
			qCount.setParameter("charMark", dto.getCharMark());
		}
		if (dto.getInspectCourseYear()!=null && dto.getInspectCourseYear()>0) {
			q.setParameter("inspectCourseYear", dto.getInspectCourseYear());
			qCount.setParameter("inspectCourseYear", dto.getInspectCourseYear());
		}
		if (dto.getInspectSchoolYear()!=null && dto.getInspectSchoolYear()>0) {
			q.setParameter("inspectSchoolYear", dto.getInspectSchoolYear());
			qCount.setParameter("inspectSchoolYear", dto.getInspectSchoolYear());
		}
		if (dto.getIsEndCourseYear()!=null && dto.getIsEndCourseYear()) {
		}

		// The offset is the zero-based page index times the page size. For example, index 2 with
		// size 10 skips 20 rows.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		// The rows are DTOs built by the constructor expression in the select, so they are passed
		// to PageImpl without conversion.
		Page<StudentRewardConditionDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Returns null, not an empty list, when the department id or school year id is missing.
	 * Otherwise it returns only the students whose reward matched a condition and was saved. A
	 * student rejected by any gate is skipped with continue, and their reward is neither saved nor
	 * returned. isEndCourseYear selects between the end-of-course evaluation, keyed by student
	 * alone, and the per-school-year evaluation.
	 */
	@Override
	public List<StudentRewardDto> resultStudentRewardCondition(SearchStudentDto studentSearchDto, Boolean isEndCourseYear) {
		if (studentSearchDto.getDepartmentId()==null || studentSearchDto.getSchoolYearId()==null) {
			return null;
		}
		// The school year is needed only to link newly created per-year rewards.
		SchoolYear schoolYear = schoolYearRepository.getOne(studentSearchDto.getSchoolYearId());
		if (schoolYear==null && !isEndCourseYear) {
			return null;
		}
		List<Student> students = studentService.getListStudent(studentSearchDto);
		List<StudentRewardDto> ret = new ArrayList<>();

		// get semester on school year
		List<Semester> semesters = null;
		// The semesters are sorted by code string and then re-fetched one by one, so index 0 is
		// treated as the first semester and index 1 as the second. The sort is textual: codes "10"
		// and "2" sort as "10", "2".
		if (studentSearchDto.getSchoolYearId()!=null) {
			semesters = semesterRepository.getSemesterBySchoolYear(studentSearchDto.getSchoolYearId());
		}
		List<String> list = new ArrayList<>();
		if (semesters!=null && semesters.size()>0) {
			// sort semesters by code
			for(Semester semester : semesters) {
				list.add(semester.getSemesterCode());
			}
			Collections.sort(list);
		}
		if (list!=null && list.size()>0) {
			// The list is rebuilt from the sorted codes. A code that no longer resolves to an
			// entity drops out, which shifts later semesters down one position.
			semesters.clear();
			for (String string : list) {
				Semester semester = semesterRepository.findByCodeToEntity(string);
				if (semester!=null) {
					semesters.add(semester);
				}
			}
		}
		// end get and sort semester on school year

		// loop id student on school year
		for (Student student : students) {
			// student get class on course year
			EnrollmentClass enrollmentClass = student.getEnrollmentClass();
			// The course year used for matching comes from the enrollment class, so a student
			// without a class cannot be matched and is skipped.
			if (enrollmentClass==null) {
				continue;
			}
			StudentReward item = null;
			// An existing reward is reused, so running the evaluation again updates that record
			// instead of creating a second one. The end-of-course reward is looked up by student
			// alone, the per-year reward by student and school year.
			if (isEndCourseYear!=null && isEndCourseYear) {
				if (isEndCourseYear!=null && isEndCourseYear) {
					item = studentRewardRepository.findStudentEndCourseYearReward(student.getId());
				}
			} else {
				item = studentRewardRepository.findStudentReward(student.getId(), studentSearchDto.getSchoolYearId());
			}
			// A new reward is created with status 1 and linked to the student, and in per-year
			// mode also to the school year. It is persisted only if a condition later matches.
			if (item==null) {
				item = new StudentReward();
				if(isEndCourseYear!=null && isEndCourseYear) {
					item.setIsEndCourseYear(true);
					item.setStudent(student);
					item.setStatus(1);
				} else if(!isEndCourseYear) {
					item.setIsEndCourseYear(false);
					item.setSchoolYear(schoolYear);
					item.setStudent(student);
					item.setStatus(1);
				}
			}
			StudentDto stdDto = studentService.findStudentById(student.getId());
			Long eduProgramId = null;
			// The first program flagged as main supplies the id. Without a main program no subject
			// marks are checked here.
			if(stdDto.getPrograms().size()>0) {
				for (StudentEducationProgramDto stdEDu : stdDto.getPrograms()) {
					if(stdEDu.getIsMain()) {
						eduProgramId = stdEDu.getId();
						break;
					}
				}
			}
			// true here means a disqualifying subject mark was found. Example: a counted,
			// in-program subject on its first study time and first exam round with mark4 1.5 skips
			// the student. The same mark on exam round 2 is ignored.
			boolean isValidMark = false;
			if(eduProgramId!=null) {
				// skip students with a first-attempt, counted program subject whose mark4 is below 2
				List<StudentSubjectMarkDto> listMarkYear = studentSubjectMarkService.getListStudentAndSchoolYear(student.getId(), eduProgramId, studentSearchDto.getSchoolYearId());
				if(listMarkYear!=null && listMarkYear.size()>0) {
					for (StudentSubjectMarkDto studentSubjectMarkDto : listMarkYear) {
						if(studentSubjectMarkDto.getSubject()!=null && studentSubjectMarkDto.getSubject().getIsCalculateMark()!=null && studentSubjectMarkDto.getSubject().getIsCalculateMark()) {
							if((studentSubjectMarkDto.getStudyTime()==null || studentSubjectMarkDto.getStudyTime()<=1) && studentSubjectMarkDto.getExamRound()<=1) {
								// check mark4
								if(studentSubjectMarkDto.getIsInProgram()!=null && studentSubjectMarkDto.getIsInProgram()) {
									if(studentSubjectMarkDto.getMark4()!=null) {
										if(studentSubjectMarkDto.getMark4()<2) {
											isValidMark = true;
											break;
										}
									}

								}
							}
						}
					}
				}
			}
			if (isValidMark) {
				continue;
			}
			// The overall mark4 is kept for display and sorting. In end-of-course mode it also
			// becomes the academic classification.
			StudentSummaryMark studentSummaryMark = studentSummaryMarkRepository.findByStudent(student.getId());
			if (studentSummaryMark!=null) {
				item.setStudentSummaryMark(studentSummaryMark.getMark4());
				if (studentSummaryMark.getMark4()!=null) {
					item.setSortStudentSummaryMark(MarkUtil.convertSortMark4ToInteger(studentSummaryMark.getMark4()));
				}
			}

			// overall behavior mark is the sum of semester behavior marks divided by their count
			Double sumStudentSemesterBehavior = studentSemesterBehaviorMarkRepository.sumStudentSemesterBehaviorMark(student.getId());
			Long countStudentSemesterBehavior = studentSemesterBehaviorMarkRepository.countStudentSemesterBehaviorMark(student.getId());
			// Example: semester behavior marks summing to 160 over a count of 2 give an overall
			// behavior mark of 80. When the sum is null the fields stay unset.
			if(sumStudentSemesterBehavior!=null && countStudentSemesterBehavior!=null) {
				item.setStudentBehaviorSummaryMark(sumStudentSemesterBehavior/countStudentSemesterBehavior);
				item.setSortStudentBehaviorSummaryMark(MarkUtil.convertSortMarkToInteger(sumStudentSemesterBehavior/countStudentSemesterBehavior));
			}
			// Starts at zero. Becomes the first semester's behavior mark and is then averaged with
			// the second semester's.
			Double summaryBehaviorMark = 0D;
			Double sortSummaryBehaviorMark = 0D;

			Double learningMark = null;
			Double learningMark4 = null;
			Long sortLearningMark = 0l;
			Long numberOfRewarded = 0l;
			// checkNumberOfCredit stays false unless a cumulative credit check passes. With no
			// semesters it remains false, and the student is skipped at the credit gate below.
			Double lowestSubjectMark = null;
			boolean checkNumberOfCredit = false;

			// study on school year score
			StudentSchoolYearSummaryMark studentSchoolYearSummaryMark = studentSchoolYearSummaryMarkRepository.findByStudentAndSchoolYearId(student.getId(), studentSearchDto.getSchoolYearId());
			// The school-year summary is recorded for display and sorting only. It does not filter
			// students.
			if (studentSchoolYearSummaryMark!=null) {
				item.setStudentSchoolYearSummaryMark(studentSchoolYearSummaryMark.getLearningMark4());
				if (studentSchoolYearSummaryMark.getLearningMark4()!=null) {
					item.setSortStudentSchoolYearSummaryMark(MarkUtil.convertSortMark4ToInteger(studentSchoolYearSummaryMark.getLearningMark4()));
				}
			}

			boolean isHaveTwoMark = false;
			// first and second semester scores
			if (semesters!=null && semesters.size()>0 && semesters.get(0)!=null) {
				StudentSemesterSummaryMark studentSemesterSummaryMark = studentSemesterSummaryMarkRepository.findByStudentAndSemesterId(student.getId(), semesters.get(0).getId());
					if(studentSemesterSummaryMark==null) {
						continue;
					}
					item.setFirstStudentSemesterSummaryMark(studentSemesterSummaryMark.getLearningMark4());
					if (studentSemesterSummaryMark.getLearningMark4()!=null && studentSemesterSummaryMark.getLearningMark4()>=2.5) {
						item.setFirstSortStudentSemesterSummaryMark(MarkUtil.convertSortMark4ToInteger(studentSemesterSummaryMark.getLearningMark4()));
					} else {
						continue;
					}
					// learningMark starts as the first semester's 10-scale mark. The
					// second-semester block lowers it to the smaller of the two.
					learningMark = studentSemesterSummaryMark.getLearningMark();
					List<StudentSemesterBehaviorMark> studentSemesterBehaviorMarks = studentSemesterBehaviorMarkRepository.getListBySemesterStudentToEntity(student.getId(), semesters.get(0).getId());
					// set mark behavior semester 1
					if (studentSemesterBehaviorMarks!=null && studentSemesterBehaviorMarks.size()>0) {
						// Only the first behavior record returned for the semester is used.
						StudentSemesterBehaviorMark studentSemesterBehaviorMark = studentSemesterBehaviorMarks.get(0);
						item.setFirstStudentSemesterBehaviorMark(studentSemesterBehaviorMark.getMark());
						if (studentSemesterBehaviorMark.getMark()!=null) {
							item.setFirstSortStudentSemesterBehaviorMark(MarkUtil.convertSortMarkToInteger(studentSemesterBehaviorMark.getMark()));
						}
						summaryBehaviorMark = studentSemesterBehaviorMark.getMark();
					}
					// check the total number of learning credits
					int firstTotalCredit = 0, firstTotalLearningCredit = 0, numberOfCredit = 0, numberOfCreditLearningTo = 0;
					// The student must meet the first-attempt credit rule in the first semester.
					if (!checkFirstTotalLearningCredit(student, semesters.get(0))) {
						continue;
					}
					// The cumulative credit result is stored. The second semester recomputes it
					// only if this check failed.
					checkNumberOfCredit = checknumberOfCredit(student, semesters.get(0));
			}



			// Applies the same summary-mark and 2.5 gates to the second semester, when there is
			// one.
			if (semesters!=null && semesters.size()>1 && semesters.get(1)!=null) {
				StudentSemesterSummaryMark studentSemesterSummaryMark = studentSemesterSummaryMarkRepository.findByStudentAndSemesterId(student.getId(), semesters.get(1).getId());
						if (studentSemesterSummaryMark == null) {
							continue;
						}
						item.setSecondStudentSemesterSummaryMark(studentSemesterSummaryMark.getLearningMark4());
						if (studentSemesterSummaryMark.getLearningMark4()!=null && studentSemesterSummaryMark.getLearningMark4()>=2.5) {
							item.setSecondSortStudentSemesterSummaryMark(MarkUtil.convertSortMark4ToInteger(studentSemesterSummaryMark.getLearningMark4()));
						} else {
							continue;
						}
						// get min mark semester 2nd and year
						if (learningMark!=null && learningMark>studentSemesterSummaryMark.getLearningMark()) {
							learningMark = studentSemesterSummaryMark.getLearningMark();
						}

						List<StudentSemesterBehaviorMark> studentSemesterBehaviorMarks = studentSemesterBehaviorMarkRepository.getListBySemesterStudentToEntity(student.getId(), semesters.get(1).getId());
						if (studentSemesterBehaviorMarks!=null && studentSemesterBehaviorMarks.size()>0) {
							// Set only when the second semester has a behavior record. It decides
							// whether the school-year behavior mark is filled in below.
							isHaveTwoMark = true;
							StudentSemesterBehaviorMark studentSemesterBehaviorMark = studentSemesterBehaviorMarks.get(0);
							item.setSecondStudentSemesterBehaviorMark(studentSemesterBehaviorMark.getMark());
							if (studentSemesterBehaviorMark.getMark()!=null) {
								item.setSecondSortStudentSemesterBehaviorMark(MarkUtil.convertSortMarkToInteger(studentSemesterBehaviorMark.getMark()));
								if (summaryBehaviorMark!=null) {
									summaryBehaviorMark = summaryBehaviorMark + studentSemesterBehaviorMark.getMark();
									// Example: 80 and 90 average to 85. When the first semester
									// had no behavior record, the starting 0 is averaged in, so 90
									// becomes 45.
									summaryBehaviorMark = summaryBehaviorMark / 2;
								}
							}
						} else {
							isHaveTwoMark = false;
						}

				if (!checkFirstTotalLearningCredit(student, semesters.get(1))) {
					continue;
				}

				if (!checkNumberOfCredit) {
					checkNumberOfCredit = checknumberOfCredit(student, semesters.get(1));
				}
			}

			// The student must pass the cumulative credit check in at least one of the two
			// semesters.
			if (!checkNumberOfCredit) continue;


			if (isHaveTwoMark) {
				item.setStudentSchoolYearBehaviorMark(summaryBehaviorMark);
				if (summaryBehaviorMark!=null) {
					item.setSortStudentSchoolYearBehaviorMark(MarkUtil.convertSortMarkToInteger(summaryBehaviorMark));
					item.setStudentSchoolYearBehaviorMark(summaryBehaviorMark);
				}
			}

			// students with disciplinary records are skipped
			boolean isDisciplined = false;
			// A student reaching the code after this check has no discipline record, so
			// isDisciplined is false whenever it is copied into the probe.
			List<StudentDisciplineDto> listStudentDiscipline = studentDisciplineRepository.getListByStudent(student.getId());
			if (listStudentDiscipline!=null && listStudentDiscipline.size()>0) {
				isDisciplined = true;
				continue;
			} else {
				item.setNumberOfDisciplined((long)listStudentDiscipline.size());
			}
			// check whether the student has been rewarded before
			boolean isRewarded = false;
			// The count of earlier rewards is stored on the reward. In end-of-course mode only
			// students with at least one counted reward continue.
			numberOfRewarded = studentRewardRepository.countStudentReward(student.getId());
			item.setNumberOfRewarded(numberOfRewarded);
			if(numberOfRewarded>0) {
				isRewarded = true;
			}
			if (isEndCourseYear && !isRewarded) continue;

			// check dieu kien
			StudentRewardConditionDto dto = new StudentRewardConditionDto();
			// Per-year mode takes the lower of the two semester mark4 values as the academic
			// classification. Example: 3.2 and 2.9 give 2.9. It takes the lower of the two
			// semester behavior marks as the behavior classification, replacing the school-year
			// sort value set earlier. A student missing either semester's mark is skipped.
			if (isEndCourseYear!=null && !isEndCourseYear) {
				// School year
				// academic classification from the lower of the two semester marks
				learningMark4 = 0D;
				if (item.getFirstStudentSemesterSummaryMark()==null || item.getSecondStudentSemesterSummaryMark()==null) {
					continue;
				}
				learningMark4 = item.getFirstStudentSemesterSummaryMark();
				if (item.getFirstStudentSemesterSummaryMark()>item.getSecondStudentSemesterSummaryMark()) {
					learningMark4 = item.getSecondStudentSemesterSummaryMark();
				}
				dto.setAcademicClassification(MarkUtil.convertSortMark4ToInteger(learningMark4));
				// behavior classification from the lower of the two semester behavior marks
				if (item.getFirstStudentSemesterBehaviorMark()==null || item.getSecondStudentSemesterBehaviorMark()==null) {
					continue;
				}
				Double semesterBehaviorMark = item.getFirstStudentSemesterBehaviorMark();
				if (item.getFirstStudentSemesterBehaviorMark()>item.getSecondStudentSemesterBehaviorMark()) {
					semesterBehaviorMark = item.getSecondStudentSemesterBehaviorMark();
				}
				item.setSortStudentSchoolYearBehaviorMark(MarkUtil.convertSortMarkToInteger(semesterBehaviorMark));
				dto.setBehaviorClassification(item.getSortStudentSchoolYearBehaviorMark());
			} else if (isEndCourseYear) {
				// End year
				// academic classification from the overall summary mark
				if(item.getStudentSummaryMark()!=null) {
					dto.setAcademicClassification(MarkUtil.convertSortMark4ToInteger(item.getStudentSummaryMark()));
				}
				// behavior classification from the overall behavior mark
				if(item.getStudentBehaviorSummaryMark()!=null) {
					dto.setBehaviorClassification(MarkUtil.convertSortMarkToInteger(item.getStudentBehaviorSummaryMark()));
				}
			}
			// mark10 and charMark come from the lower 10-scale semester mark.
			if (learningMark!=null) {
				dto.setMark10(learningMark);
				dto.setCharMark(MarkUtil.convertCharMark(learningMark));
			}
			if (learningMark4!=null) {
				dto.setMark4(MarkUtil.convertMark4(learningMark4));
			}
			dto.setIsDisciplined(isDisciplined);
			dto.setIsRewarded(isRewarded);
			// end check

			CourseYear courseYear = null;
			Long courseYearId = null;
			// A class without a course year leaves courseYearId null, and findList then returns
			// null, so the student gets no reward.
			if (enrollmentClass.getCourseyear()!=null) {
				courseYear = enrollmentClass.getCourseyear();
				if (courseYear!=null) {
					courseYearId = courseYear.getId();
				}
			}
			List<StudentRewardCondition> listStudentRewardConditions = findList(dto, courseYearId, studentSearchDto.getSchoolYearId(), isEndCourseYear);
			if (listStudentRewardConditions!=null && listStudentRewardConditions.size()>0) {
				// one condition per student; the first match is kept
				if(listStudentRewardConditions.get(0)!=null) {
					item.setStudentRewardCondition(listStudentRewardConditions.get(0));
					if(listStudentRewardConditions.get(0).getRewardName()!=null) {
						// rewardName holds a number that is used as the id of the Reward to
						// attach.
						Reward reward = rewardRepository.findOne(listStudentRewardConditions.get(0).getRewardName().longValue());
						if(reward!=null) {
							item.setReward(reward);
						}
					}
					// Only students matched to a condition are saved and returned.
					item = studentRewardRepository.save(item);
					ret.add(new StudentRewardDto(item));
				}
			} else {
				 // The reward is not saved on this path, so a newly created one is never
				 // persisted.
				 item.setStudentRewardCondition(null);
				 item.setReward(null);
			}
		}

		return ret;
	}

	/**
	 * Returns true when at least one condition exists for the requested mode. Per-year mode
	 * requires a non-null schoolYearId and isEndCourseYear false; any other combination, including
	 * a null flag, falls to the branch for conditions without a school year.
	 */
	@Override
	public boolean checkStudentRewardCondition(Long schoolYearId, Boolean isEndCourseYear) {
		boolean flag = false;
		String sql2 = "select sp from StudentRewardCondition sp where (1=1)";
		String whereClause = "";
		if (schoolYearId!=null && isEndCourseYear!=null && !isEndCourseYear) {
			whereClause += " and (sp.schoolYear.id =:schoolYearId)";
		} else {
			whereClause += " and (sp.schoolYear.id = NULL)";
		}

		sql2 += whereClause;

		Query q = manager.createQuery(sql2, StudentRewardCondition.class);

		if (schoolYearId!=null && isEndCourseYear!=null && !isEndCourseYear) {
			q.setParameter("schoolYearId", schoolYearId);
		}

		List<StudentRewardCondition> list = q.getResultList();
		if (list.size()>0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Finds the conditions a student's probe satisfies, with the best match first. Condition
	 * fields compared against a missing or zero probe value match only where the condition's field
	 * is null. In per-year mode with a null schoolYearId no school-year clause is added.
	 * dto.getIsDisciplined() must be non-null, and so must getIsRewarded() in end-of-course mode,
	 * because both are unboxed.
	 */
	public List<StudentRewardCondition> findList(StudentRewardConditionDto dto, Long courseYearId, Long schoolYearId,
												 Boolean isEndCourseYear) {
		String sql = "select sp from StudentRewardCondition sp where (1=1)";
		String whereClause = "";
		// Results are ordered by ascending academic classification, and the caller keeps the first
		// one.
		String orderBy = " Order by sp.academicClassification ASC";

		// Returns null without querying when the course year is unknown.
		if (courseYearId==null) {
			return null;
		}
		if (schoolYearId!=null && isEndCourseYear!=null && !isEndCourseYear) {
			whereClause += " and (sp.schoolYear.id =:schoolYearId)";
		} else if (isEndCourseYear) {
			whereClause += " and (sp.schoolYear.id = NULL)";
			// In end-of-course mode a previously rewarded student matches only conditions
			// requiring a prior reward, and anyone else matches only conditions that don't.
			if (dto.getIsRewarded()) {
				whereClause += " and (sp.isRewarded is true)";
			} else {
				whereClause += " and (sp.isRewarded is false or sp.isRewarded is null)";
			}
		}

		if (courseYearId!=null) {
			whereClause += " and (sp.courseYear.id =:courseYearId)";
		}
		if (dto.getAcademicClassification()!=null && dto.getAcademicClassification()>0) {
			// Example: a student with academic classification 2 matches conditions with 2 or
			// higher and excludes those with 1.
			whereClause += " and (sp.academicClassification >=:academicClassification)";
		} else {
			whereClause += " and (sp.academicClassification is null)";
		}
		if (dto.getBehaviorClassification()!=null && dto.getBehaviorClassification()>0) {
			// Behavior works in the opposite direction: a student with behavior classification 3
			// matches conditions with 3 or lower.
			whereClause += " and (sp.behaviorClassification <=:behaviorClassification)";
		} else {
			whereClause += " and (sp.behaviorClassification is null)";
		}
		if (dto.getMark10()!=null && dto.getMark10()>0) {
			if (dto.getMark4()!=null && dto.getMark4()>0) {
				// When both marks are present, meeting either threshold is enough. Example: a
				// student with mark10 6.8 and mark4 2.5 matches a condition with mark10 7.0 and
				// mark4 2.5 through mark4.
				whereClause += " and (sp.mark10 <=:mark10 or sp.mark4 <=:mark4)";
			} else {
				whereClause += " and (sp.mark10 <=:mark10)";
			}
		} else {
			if (dto.getMark4()!=null && dto.getMark4()>0) {
				whereClause += " and (sp.mark4 <=:mark4)";
			}
		}
		// A disciplined probe matches only conditions with isDisciplined false. Any other probe
		// matches conditions where it is null or true.
		if (dto.getIsDisciplined()) {
			whereClause += " and (sp.isDisciplined is false)";
		} else {
			whereClause += " and (sp.isDisciplined is null or sp.isDisciplined is true)";
		}


		sql += whereClause + orderBy;

		Query q = manager.createQuery(sql, StudentRewardCondition.class);


		// Binding mirrors the guards used to build the where clause, so every named parameter in
		// the query receives a value.
		if (dto.getAcademicClassification()!=null && dto.getAcademicClassification()>0) {
			q.setParameter("academicClassification", dto.getAcademicClassification());
		}
		if (dto.getBehaviorClassification()!=null && dto.getBehaviorClassification()>0) {
			q.setParameter("behaviorClassification", dto.getBehaviorClassification());
		}
		if (dto.getMark10()!=null && dto.getMark10()>0) {
			if (dto.getMark4()!=null && dto.getMark4()>0) {
				q.setParameter("mark10", dto.getMark10());
				q.setParameter("mark4", dto.getMark4());
			} else {
				q.setParameter("mark10", dto.getMark10());
			}
		} else {
			if (dto.getMark4()!=null && dto.getMark4()>0) {
				q.setParameter("mark4", dto.getMark4());
			}
		}
		// End-of-course mode binds nothing here, because its school-year clause uses no parameter.
		if (schoolYearId!=null && isEndCourseYear!=null && !isEndCourseYear) {
			q.setParameter("schoolYearId", schoolYearId);
		} else if (isEndCourseYear) {
		}
		if (courseYearId!=null) {
			q.setParameter("courseYearId", courseYearId);
		}

		List<StudentRewardCondition> list = q.getResultList();
		return list;

	}

	/**
	 * Passes when the semester's first-attempt learning credits reach 15. With 1 to 14 credits it
	 * passes only if they reach the program's credit requirement for that semester. Example: 12
	 * credits against a requirement of 12 passes, and 12 against 14 fails. No summary, or 0
	 * credits, fails.
	 */
	private boolean checkFirstTotalLearningCredit(Student student, Semester semester) {
		boolean flag = false;
		int firstTotalCredit = 0, firstTotalLearningCredit = 0, numberOfCredit = 0;
		StudentSemesterSummaryMarkDto studentSemesterSummaryMarkDto = studentSemesterSummaryMarkService.getStudentSemesterSummaryMark(student.getId(), semester.getId());
		if(studentSemesterSummaryMarkDto!=null) {
			firstTotalCredit = studentSemesterSummaryMarkDto.getFirstTotalCredit();
			firstTotalLearningCredit = studentSemesterSummaryMarkDto.getFirstTotalLearningCredit();
		}
		if (firstTotalLearningCredit>=15) {
			flag = true;
		} else if (firstTotalLearningCredit > 0 && firstTotalLearningCredit < 15) {
			numberOfCredit = educationProgramNumberCreditService.numberOfCreditByStudentAndSemester(student, semester.getId(), true);
			if (firstTotalLearningCredit >= numberOfCredit) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Adds the learning credits of this semester and of every earlier semester, then fails only
	 * when the total is below the program's overall credit count. Example: 18 earlier credits plus
	 * 20 in this semester give 38, which fails against a requirement of 40.
	 */
	private boolean checknumberOfCredit(Student student, Semester semester) {
		boolean flag = true;
		int firstTotalCredit = 0, firstTotalLearningCredit = 0, numberOfCredit = 0, numberOfCreditLearningTo = 0;
		StudentSemesterSummaryMark markSemester = null;
		if(markSemester==null) {
			// The given semester's own credits are counted first. The loop below never counts it
			// again, because its ordinal is not lower than itself and its year is not earlier.
			markSemester = semesterMarkRepository.findByStudentAndSemesterId(student.getId(), semester.getId());
		}
		if(markSemester!=null && markSemester.getLearningTotalCredit()!=null) {
			numberOfCreditLearningTo += markSemester.getLearningTotalCredit();
		}
		List<StudentSemesterSummaryMark> list2 = semesterMarkRepository.findByStudentId(student.getId());
		if (list2!=null && list2.size()>0) {
			for (StudentSemesterSummaryMark studentSemesterSummaryMark2 : list2) {
				if (studentSemesterSummaryMark2.getLearningTotalCredit()==null) continue;
				// A semester counts as earlier when its ordinal is lower and its school year is
				// not later. Example: ordinal 1 in the same year counts, while ordinal 1 in a
				// later year does not.
				if (studentSemesterSummaryMark2.getSemester()!=null && studentSemesterSummaryMark2.getSemester().getOrdinalNumbers()!=null
						&& semester.getOrdinalNumbers()!=null
						&& studentSemesterSummaryMark2.getSemester().getOrdinalNumbers()<semester.getOrdinalNumbers()
						&& !(studentSemesterSummaryMark2.getSemester().getSchoolYear()!=null && semester.getSchoolYear()!=null
						&& studentSemesterSummaryMark2.getSemester().getSchoolYear().getYear()!=null
						&& semester.getSchoolYear().getYear()!=null
						&& studentSemesterSummaryMark2.getSemester().getSchoolYear().getYear()>semester.getSchoolYear().getYear())) {
					numberOfCreditLearningTo += studentSemesterSummaryMark2.getLearningTotalCredit();
				} else if (studentSemesterSummaryMark2.getSemester()!=null && studentSemesterSummaryMark2.getSemester().getSchoolYear()!=null
						&& semester.getSchoolYear()!=null && studentSemesterSummaryMark2.getSemester().getSchoolYear().getYear()!=null
						&& semester.getSchoolYear().getYear()!=null
						&& studentSemesterSummaryMark2.getSemester().getSchoolYear().getYear()<semester.getSchoolYear().getYear()) {
					numberOfCreditLearningTo += studentSemesterSummaryMark2.getLearningTotalCredit();
				}
			}
		}

		// Unlike the overload called in checkFirstTotalLearningCredit, this call passes no
		// semester, so the requirement covers the whole program.
		numberOfCredit = educationProgramNumberCreditService.numberOfCreditByStudentAndSemester(student, true);
		if (numberOfCreditLearningTo < numberOfCredit) {
			flag = false;
		}
		return flag;
	}


}
