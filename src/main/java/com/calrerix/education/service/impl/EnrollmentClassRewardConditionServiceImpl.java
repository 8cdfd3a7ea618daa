/*
 * Manages class-level reward conditions: it creates and updates condition records stamped with the
 * current user and time, pages through them filtered by course year and school year, and checks
 * every enrollment class against the stored conditions for a school year. The evaluation counts a
 * class's students by reward name, turns those counts into percentages of the class size, and adds
 * the share of students the study-alert service flags. It then asks findList for matching
 * conditions and saves the first match as an EnrollmentClassReward. The JPQL queries run through
 * the entity manager `manager`, which is inherited from GenericServiceImpl because it is not
 * declared here.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Reward;
import com.calrerix.core.repository.RewardRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.EnrollmentClassReward;
import com.calrerix.education.domain.EnrollmentClassRewardCondition;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.dto.EnrollmentClassRewardConditionDto;
import com.calrerix.education.dto.EnrollmentClassRewardDto;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.dto.StudentStudyAlertLevelDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.EnrollmentClassRewardConditionRepository;
import com.calrerix.education.repository.EnrollmentClassRewardRepository;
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
import com.calrerix.education.service.EnrollmentClassRewardConditionService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentStudyAlertLevelService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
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
 * With the class-level transaction, each public method runs as one unit. The reward rows saved
 * inside the loop of resultEnrollmentClassRewardCondition commit together, and Spring rolls them
 * all back if an unchecked exception escapes.
 */
@Transactional
@Service
public class EnrollmentClassRewardConditionServiceImpl extends GenericServiceImpl<EnrollmentClassRewardCondition, Long> implements EnrollmentClassRewardConditionService {

	@Autowired
	private StudentRewardConditionRepository studentRewardConditionRepository;
	
	@Autowired
	private EnrollmentClassRewardConditionRepository enrollmentClassRewardConditionRepository;
	
	/**
	 * Holds the per-class, per-year result rows. They are looked up before evaluation so that a
	 * repeat run updates the existing row instead of adding a second one.
	 */
	@Autowired
	private EnrollmentClassRewardRepository enrollmentClassRewardRepository;
	
	@Autowired
	private CourseYearRepository courseYearRepository;
	
	@Autowired
	private SchoolYearRepository schoolYearRepository;
	
	@Autowired
	private StudentSemesterSummaryMarkRepository semesterMarkRepository;
	
	/**
	 * Supplies the students flagged for a class. The size of that list is the class's alert
	 * percentage.
	 */
	@Autowired
	private StudentStudyAlertLevelService studentStudyAlertLevelService;
	
	/**
	 * Reward rows are fetched by a condition's reward name, which is used directly as the Reward
	 * id.
	 */
	@Autowired
	private RewardRepository rewardRepository;
	
	@Autowired
	private StudentService studentService;
	
	@Autowired
	private StudentSubjectMarkService studentSubjectMarkService;
	
	@Autowired
	private StudentSemesterSummaryMarkService studentSemesterSummaryMarkService;

	@Autowired
	private EducationProgramNumberCreditService educationProgramNumberCreditService;
	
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
	
	/**
	 * The evaluation reads every enrollment class from this repository, with no filter by school
	 * year.
	 */
	@Autowired
	private EnrollmentClassRepository enrollmentClassRepository;
	
	@Override
	public EnrollmentClassRewardConditionDto findEnrollmentClassRewardConditionById(Long id) {
		// The repository itself returns the DTO, so no entity-to-DTO conversion happens here.
		return enrollmentClassRewardConditionRepository.findById(id);
	}

	@Override
	public EnrollmentClassRewardConditionDto createEnrollmentClassRewardCondition(
			EnrollmentClassRewardConditionDto enrollmentClassRewardConditionDto) {
		// When there is no authentication, the audit fields get "Unknown User". When there is one,
		// the principal must be this User type, or the cast throws ClassCastException.
		Authentication authentication = SecurityContextHolder.getContext()
				.getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Only the create fields are stamped here; modifiedBy and modifyDate stay unset until an
		// update.
		EnrollmentClassRewardCondition enrollmentClassRewardCondition = new EnrollmentClassRewardCondition();
		enrollmentClassRewardCondition.setCreateDate(currentDate);
		enrollmentClassRewardCondition.setCreatedBy(currentUserName);
		enrollmentClassRewardCondition.setAcademicClassification(enrollmentClassRewardConditionDto.getAcademicClassification());
		enrollmentClassRewardCondition.setAcademicClassificationPercent(enrollmentClassRewardConditionDto.getAcademicClassificationPercent());
		enrollmentClassRewardCondition.setIsWarning(enrollmentClassRewardConditionDto.getIsWarning());
		enrollmentClassRewardCondition.setRewardName(enrollmentClassRewardConditionDto.getRewardName());
		enrollmentClassRewardCondition.setStudentAlertPercent(enrollmentClassRewardConditionDto.getStudentAlertPercent());
		// A course year is linked only when the DTO carries a nested object with a non-null id;
		// otherwise the relation is left empty.
		if (enrollmentClassRewardConditionDto.getCourseYear() != null
				&& enrollmentClassRewardConditionDto.getCourseYear().getId() != null) {
			CourseYear courseYear = courseYearRepository
					.getOne(enrollmentClassRewardConditionDto.getCourseYear().getId());
			if (courseYear != null) {
				enrollmentClassRewardCondition.setCourseYear(courseYear);
			}
		}
		if (enrollmentClassRewardConditionDto.getSchoolYear() != null
				&& enrollmentClassRewardConditionDto.getSchoolYear().getId() != null) {
			SchoolYear schoolYear = schoolYearRepository
					.getOne(enrollmentClassRewardConditionDto.getSchoolYear().getId());
			if (schoolYear != null) {
				enrollmentClassRewardCondition.setSchoolYear(schoolYear);
			}
		}
		// The result of save is reassigned so that the returned DTO is built from the persisted
		// instance, including its generated id.
		enrollmentClassRewardCondition = enrollmentClassRewardConditionRepository.save(enrollmentClassRewardCondition);
		return new EnrollmentClassRewardConditionDto(enrollmentClassRewardCondition);
	}

	@Override
	public EnrollmentClassRewardConditionDto updateEnrollmentClassRewardCondition(
			EnrollmentClassRewardConditionDto enrollmentClassRewardConditionDto, Long enrollmentClassRewardConditionId) {
		Authentication authentication = SecurityContextHolder.getContext()
				.getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// If the id matches no row, the whole block is skipped and nothing is saved.
		EnrollmentClassRewardCondition enrollmentClassRewardCondition = enrollmentClassRewardConditionRepository.findOne(enrollmentClassRewardConditionId);
		if (enrollmentClassRewardCondition != null) {
			enrollmentClassRewardCondition.setModifiedBy(currentUserName);
			enrollmentClassRewardCondition.setModifyDate(currentDate);
			enrollmentClassRewardCondition.setAcademicClassification(enrollmentClassRewardConditionDto.getAcademicClassification());
			enrollmentClassRewardCondition.setAcademicClassificationPercent(enrollmentClassRewardConditionDto.getAcademicClassificationPercent());
			enrollmentClassRewardCondition.setIsWarning(enrollmentClassRewardConditionDto.getIsWarning());
			enrollmentClassRewardCondition.setRewardName(enrollmentClassRewardConditionDto.getRewardName());
			enrollmentClassRewardCondition.setStudentAlertPercent(enrollmentClassRewardConditionDto.getStudentAlertPercent());

				// Relations are replaced only when the DTO supplies an id. An absent course year
				// or school year keeps the existing link instead of clearing it.
				if (enrollmentClassRewardConditionDto.getCourseYear() != null
					&& enrollmentClassRewardConditionDto.getCourseYear().getId() != null) {
					CourseYear courseYear = courseYearRepository
						.getOne(enrollmentClassRewardConditionDto.getCourseYear().getId());
				if (courseYear != null) {
					enrollmentClassRewardCondition.setCourseYear(courseYear);
				}
			}
			if (enrollmentClassRewardConditionDto.getSchoolYear() != null
				&& enrollmentClassRewardConditionDto.getSchoolYear().getId() != null) {
				SchoolYear schoolYear = schoolYearRepository
					.getOne(enrollmentClassRewardConditionDto.getSchoolYear().getId());
				if (schoolYear != null) {
					enrollmentClassRewardCondition.setSchoolYear(schoolYear);
				}
			}

			enrollmentClassRewardCondition = enrollmentClassRewardConditionRepository.save(enrollmentClassRewardCondition);
		}
		return new EnrollmentClassRewardConditionDto(enrollmentClassRewardCondition);
	}
	
	@Override
	public Page<EnrollmentClassRewardConditionDto> findByPage(EnrollmentClassRewardConditionDto dto,
			Integer pageIndex, Integer pageSize) {
		// Callers pass a 1-based page number, and zero or negative values become the first page.
		// For example, pageIndex 3 with pageSize 10 becomes index 2, so the query starts at row
		// 20.
		if(pageIndex>0) {
			pageIndex=pageIndex-1;
		}else {
			pageIndex=0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
        // The constant (1=1) lets each optional filter be appended with " and" without checking
        // whether it is the first filter.
        String sql = "select new com.calrerix.education.dto.EnrollmentClassRewardConditionDto(sp) from EnrollmentClassRewardCondition sp where (1=1)";
        String sqlCount = "select count (*) from EnrollmentClassRewardCondition sp where (1=1)";
        String whereClause = "";
    	// A filter is added only for a positive id, so an id of 0 means "no filter".
    	if (dto.getCourseYear() != null && dto.getCourseYear().getId() > 0){
             whereClause += " and (sp.courseYear.id =:courseYear)";
        }
    	if (dto.getSchoolYear() != null && dto.getSchoolYear().getId() > 0){
            whereClause += " and (sp.schoolYear.id =:schoolYear)";
        }
		// The same where clause goes onto both the row query and the count query, so the total in
		// the Page matches the rows being paged.
		sql += whereClause;
		sqlCount += whereClause;
		Query q = manager.createQuery(sql,EnrollmentClassRewardConditionDto.class);
		Query qCount = manager.createQuery(sqlCount);
		 // Parameters are bound under exactly the same conditions that added their placeholders,
		 // because binding a name the query lacks makes JPA throw.
		 if (dto.getCourseYear() != null && dto.getCourseYear().getId() > 0){
			 q.setParameter("courseYear", dto.getCourseYear().getId());
			 qCount.setParameter("courseYear", dto.getCourseYear().getId());
		    }
		 if (dto.getSchoolYear() != null && dto.getSchoolYear().getId() > 0){
			 q.setParameter("schoolYear", dto.getSchoolYear().getId());
			 qCount.setParameter("schoolYear", dto.getSchoolYear().getId());
			}
		 
		 q.setFirstResult(pageIndex * pageSize);
         q.setMaxResults(pageSize);
         // In JPQL, count(*) yields a Long, which is the total passed to PageImpl.
         Long numberResult = (Long) qCount.getSingleResult();
         @SuppressWarnings("unchecked")
 		Page<EnrollmentClassRewardConditionDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
 		return page;

	}

	@Override
	public List<EnrollmentClassRewardDto> resultEnrollmentClassRewardCondition(Long schoolYearId) {
		List<EnrollmentClass> lst_enrollmentClass = enrollmentClassRepository.findAll();
		if (lst_enrollmentClass.size() == 0) {
			return null;
		}
		SchoolYear schoolYear = schoolYearRepository.getOne(schoolYearId);
		if(schoolYear == null) {
			return null;
		}
		List<EnrollmentClassRewardDto> ret = new ArrayList<EnrollmentClassRewardDto>();
		for (EnrollmentClass enrollmentClass : lst_enrollmentClass) {
			EnrollmentClassReward item = null;
			// The existing result row for this class and year is reused when present. Otherwise a
			// new row is prepared with status 1, and it is persisted only if a condition later
			// matches.
			item = enrollmentClassRewardRepository.findEnrollmentClassReward(enrollmentClass.getId(), schoolYearId);
			if (item == null) {
				item = new EnrollmentClassReward();
				item.setSchoolYear(schoolYear);
				item.setStatus(1);
				item.setEnrollmentClass(enrollmentClass);
				
			}
			List<StudentRewardDto> lst_students = studentRewardRepository.AllStudentRewardByEnrollmentClass(schoolYearId, enrollmentClass.getId());
			// Percentages are based on every student in the class, not just those with reward
			// rows. For example, 3 rewarded students in a class of 40 gives 7.5.
			int number_student =  enrollmentClass.getStudents().size();
			int number_student_xx  = 0;
			int number_student_g = 0;
			int number_student_k = 0;
			float percent_student_xx = 0.0000f;
			float percent_student_g = 0.0000f;
			float percent_student_k = 0.0000f;
			float percent_student_alert = 0.0000f;
			
			if (lst_students.size() > 0) {
				int size = lst_students.size();
				for(StudentRewardDto student : lst_students) {
					if (student.getStudentRewardCondition() != null) {
						// Reward name 1 counts toward xx, 2 toward g and 3 toward k. Rows with no
						// condition or with any other reward name add to no counter.
						if (student.getStudentRewardCondition().getRewardName().intValue() == 1) {
							number_student_xx = (int) (number_student_xx + 1);
						}else if (student.getStudentRewardCondition().getRewardName().intValue() == 2) {
							number_student_g = number_student_g + 1;
						}else if (student.getStudentRewardCondition().getRewardName().intValue() == 3) {
							number_student_k = number_student_k + 1;
						}
					}
				}
				// thong ke ti le
				if (number_student_xx > 0) {
					// The cast to float comes before the division so that 3/40 gives 0.075 instead
					// of integer 0, and multiplying by 100 gives 7.5.
					percent_student_xx = ((((float) number_student_xx) / number_student) * 100);
				}
				if (number_student_g > 0) {
					percent_student_g = ((((float) number_student_g) / number_student) * 100);
				}
				if (number_student_k > 0) {
					percent_student_k = ((((float) number_student_k) / number_student) * 100);
				}
			}
			// These three counts are stored before any condition is checked, but they reach the
			// database only if the class is saved further down.
			item.setNumberOfExcellentStudents((long) number_student_xx);
			item.setNumberOfVeryGoodStudents((long) number_student_g);
			item.setNumberOfGoodStudents((long) number_student_k);
			// canh bao hoc tap
			StudentStudyAlertLevelDto studentAlert = new StudentStudyAlertLevelDto();
			// Only alert records with status 2 for this class and its course year are counted.
			studentAlert.setStatus(2);
			studentAlert.setEnrollmentClassId(enrollmentClass.getId());
			studentAlert.setCourseYearId(enrollmentClass.getCourseyear().getId());
			List<StudentStudyAlertLevelDto> list = studentStudyAlertLevelService.getListDto(studentAlert);
			if (list.size() > 0) {
				// For example, 2 flagged students in a class of 40 gives 5.0.
				percent_student_alert = ((((float) list.size()) / number_student) * 100);
			}
			
			// The alert percentage, not a head count, is cast to long, so 5.0 is stored as 5 and
			// 7.9 as 7.
			item.setNumberOfWarning((long) percent_student_alert);
			// findList returns every condition for the year that this class satisfies. The query
			// has no ORDER BY, so which match is first, and therefore used, is left to the
			// database.
			List<EnrollmentClassRewardCondition> listEnrollmentClassRewardConditions = findList(percent_student_xx, percent_student_g, percent_student_k, percent_student_alert, schoolYearId);
			if (listEnrollmentClassRewardConditions != null && listEnrollmentClassRewardConditions.size() > 0 ) {
				if (listEnrollmentClassRewardConditions.get(0) != null) {
					item.setEnrollmentClassRewardCondition(listEnrollmentClassRewardConditions.get(0));
					if (listEnrollmentClassRewardConditions.get(0).getRewardName() != null) {
						// The condition's reward name is widened to long and used as the Reward
						// id. If no Reward exists with that id, the item keeps whatever reward it
						// already had.
						Reward reward = rewardRepository.findOne((long)listEnrollmentClassRewardConditions.get(0).getRewardName());
						if (reward != null) {
							item.setReward(reward);
						}
					}
				}
			}else {
				// A class with no matching condition is skipped: save is never called for it and
				// it is left out of the returned list.
				item.setEnrollmentClassRewardCondition(null);
				continue;
			}
				
			// Lưu Result_EnrollmentClassReward
			item = enrollmentClassRewardRepository.save(item);
			// The DTO is built from the saved instance, so a newly created row comes back with its
			// id.
			EnrollmentClassRewardDto dto = new EnrollmentClassRewardDto(item);
			ret.add(dto);
		}
		return ret;
	}

	/**
	 * A condition matches when the class percentage for that condition's classification (1, 2 or
	 * 3) is at least the condition's academicClassificationPercent, and the class's alert
	 * percentage is no higher than its studentAlertPercent. Example: classification 1, threshold 5
	 * and alert limit 10 match a class with xx at 7.5 and alert at 5.
	 */
	public List<EnrollmentClassRewardCondition> findList(float percent_xx, float percent_g,
			float percent_k, float percent_student_alert, Long schoolYearId){
        String sql ="select sp from EnrollmentClassRewardCondition sp where (1=1)";
        String whereClause = "";
		// A null school year leaves out the year filter, so conditions from all years are
		// considered.
		if( schoolYearId != null ){
            whereClause += " and (sp.schoolYear.id =:schoolYearId)";
        }
		whereClause += " and ((sp.academicClassificationPercent <=:percent_xx and academic_classification = 1) "
				+ "or (sp.academicClassificationPercent <=:percent_g and academic_classification = 2) "
				+ "or (sp.academicClassificationPercent <=:percent_k and academic_classification = 3))";
		whereClause += " AND sp.studentAlertPercent >=:percent_student_alert";
        sql += whereClause;
         Query q = manager.createQuery(sql, EnrollmentClassRewardCondition.class);
         if( schoolYearId != null ){
             q.setParameter("schoolYearId", schoolYearId);
         }
        // All four percentages are always bound because the classification and alert clauses are
        // always part of the query.
        q.setParameter("percent_xx", percent_xx);
        q.setParameter("percent_g", percent_g);
        q.setParameter("percent_k", percent_k);
        q.setParameter("percent_student_alert", percent_student_alert);
        List<EnrollmentClassRewardCondition> list = q.getResultList();
        return list;
    }

	@Override
	public boolean checkEnrollmentClassRewardCondition(Long schoolYearId) {
		boolean flag = false;
        String sql2 ="select sp from EnrollmentClassRewardCondition sp where (1=1)";
        String whereClause = "";
		if( schoolYearId != null ){
            whereClause += " and (sp.schoolYear.id =:schoolYearId)";
        }else {
            whereClause += " and (sp.schoolYear.id = NULL)";
        }
        sql2 += whereClause;
        Query q = manager.createQuery(sql2, EnrollmentClassRewardCondition.class);
        // The parameter is bound only in the non-null branch, because the other clause has no
        // placeholder to bind.
        if( schoolYearId != null ){
            q.setParameter("schoolYearId", schoolYearId);
		}
        List<EnrollmentClassRewardCondition> list = q.getResultList();
        if (list.size() > 0) {
        	flag = true;
        }
		return flag;
	}
}
