/*
 * Serves course subjects from JPA. Fixed lookups go to CourseSubjectRepository, while searches are
 * JPQL built from a SearchCourseSubjectDto by getWhereClause and setParameters. The tree pages,
 * lists, report, bulk fee update and schedule shift all share that search. Registration views
 * collect the course subjects of every program of a student, optionally filtered by configuration,
 * then group them by semester subject and mark the student's registrations. Writes stamp the
 * modify date and user from the security context. A schedule shift moves course subject dates,
 * timetable weeks and timetable details together and logs a TransferScheduleHistory. Everything
 * runs in the class-level transaction.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Room;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseHour;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectConfig;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.LearningSkill;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.TimetableDetail;
import com.calrerix.education.domain.TransferScheduleHistory;
import com.calrerix.education.dto.CourseRegisterViewDto;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.SubjectRegistrationDto;
import com.calrerix.education.dto.TeachingVolumeDetailDto;
import com.calrerix.education.dto.TeachingVolumeDto;
import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.functiondto.CreateSpecialCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.reportdto.ReportCourseSubjectDto;
import com.calrerix.education.repository.CourseHourRepository;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.LearningSkillRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.TransferScheduleHistoryRepository;
import com.calrerix.education.service.CourseSubjectService;
import com.calrerix.hr.domain.Staff;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * Course subjects (the classes opened for a semester subject): lookups, trees, searches, the
 * registration view of a student, schedule shifts and bulk updates.
 */
@Service
@Transactional
public class CourseSubjectServiceImpl extends GenericServiceImpl<CourseSubject, Long> implements CourseSubjectService {
	/**
	 * Joins code parts in generated codes, so the children of a course subject coded P are coded
	 * P_1, P_2 and so on.
	 */
	private static String Separator = "_";

	/**
	 * Field-injected repositories. The entity manager used for the JPQL below is not declared here
	 * and comes from GenericServiceImpl.
	 */
	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	@Autowired
	StaffRepository staffRepository;
	@Autowired
	RoomRepository roomRepository;
	@Autowired
	CourseHourRepository courseHourRepository;
	@Autowired
	LearningSkillRepository learningSkillRepository;
	@Autowired
	TransferScheduleHistoryRepository transferScheduleHistoryRepository;

	/**
	 * Returns the user name only when the authenticated principal is this application's User. No
	 * authentication, or any other principal type, yields the literal "Unknown User", which is
	 * then stored as creator or modifier.
	 */
	private String getCurrentUserName() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null && authentication.getPrincipal() instanceof User) {
			return ((User) authentication.getPrincipal()).getUsername();
		}
		return "Unknown User";
	}

	/**
	 * Page numbers come in 1-based; zero or less means the first page.
	 */
	private Pageable getPageable(int pageIndex, int pageSize) {
		// Example: pageIndex 3 becomes Spring's page 2, so with pageSize 20 the offset is 40.
		// pageSize is passed through unchanged, and PageRequest rejects a size below 1.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		return new PageRequest(pageIndex, pageSize);
	}

	@Override
	public CourseSubjectDto getCourseSubject(Long id) {
		CourseSubject courseSubject = courseSubjectRepository.findOne(id);
		// An unknown id returns null rather than an empty DTO, so callers must check for null.
		if (courseSubject == null) {
			return null;
		}
		return new CourseSubjectDto(courseSubject);
	}

	@Override
	public Page<CourseSubjectDto> getListCourseSubjectBySemesterAndSubject(int pageIndex, int pageSize, Long semesterId, Long subjectId) {
		// The repository already returns DTO pages, so no conversion happens here.
		return courseSubjectRepository.getCourseSubjectBySemesterAndSubject(semesterId, subjectId, getPageable(pageIndex, pageSize));
	}

	@Override
	public Page<CourseSubjectDto> getListCourseSubjectBySemester(int pageIndex, int pageSize, Long semesterId) {
		return courseSubjectRepository.getCourseSubjectBySemester(semesterId, getPageable(pageIndex, pageSize));
	}

	/**
	 * Course subjects of the semester that belong to the programs of the student, each once.
	 */
	@Override
	public List<CourseSubject> getListCourseSubjectBySemesterAndStudent(Long semesterId, Long studentId) {
		// Returns all course subjects of the student's programs in the semester, roots and
		// children, with no configuration filter. If the student lookup returns null, the result
		// is an empty list.
		return getCourseSubjectsOfStudentPrograms(semesterId, null, studentRepository.findById(studentId), false, false);
	}

	/**
	 * Course subjects of the student's programs for a semester or for a register period; root
	 * only when asked, and filtered by the course subject configuration when asked.
	 */
	private List<CourseSubject> getCourseSubjectsOfStudentPrograms(Long semesterId, Long registerPeriodId, Student student, boolean rootOnly, boolean byConfig) {
		List<CourseSubject> ret = new ArrayList<CourseSubject>();
		if (student == null || student.getPrograms() == null) {
			return ret;
		}
		// Ids already returned, so a course subject offered by two of the student's programs
		// appears once, at its first position.
		Set<Long> ids = new HashSet<Long>();
		for (StudentEducationProgram sep : student.getPrograms()) {
			if (sep.getProgram() == null) {
				continue;
			}
			Long programId = sep.getProgram().getId();
			List<CourseSubject> list = null;
			// When registerPeriodId is set, semesterId and both flags play no part in choosing the
			// query. Otherwise byConfig is tested before rootOnly, so rootOnly only matters when
			// byConfig is off.
			if (registerPeriodId != null) {
				list = courseSubjectRepository.getListRootCourseSubjectByRegisterPeriodAndProgramWithConfig(registerPeriodId, programId);
			} else if (byConfig) {
				list = courseSubjectRepository.getListRootCourseSubjectBySemesterAndProgramWithConfig(semesterId, programId);
			} else if (rootOnly) {
				list = courseSubjectRepository.getListRootCourseSubjectBySemesterAndProgram(semesterId, programId);
			} else {
				list = courseSubjectRepository.getCourseSubjectBySemesterAndProgram(semesterId, programId);
			}
			for (CourseSubject cs : list) {
				// ids.add both tests and records the id, so it stays the last test; a course
				// subject is recorded only once it has been accepted.
				if ((!byConfig || isAllowedByConfig(cs, student)) && ids.add(cs.getId())) {
					ret.add(cs);
				}
			}
		}
		return ret;
	}

	/**
	 * Denied to all or granted to all decide first; a course subject that does not use its
	 * configuration is open to everyone. Otherwise a config of the student's class, or of the
	 * class's speciality and course year, must grant it.
	 */
	private boolean isAllowedByConfig(CourseSubject cs, Student student) {
		if (cs.getIsDeniedAll() != null && cs.getIsDeniedAll()) {
			return false;
		}
		if (cs.getIsGrantAll() != null && cs.getIsGrantAll()) {
			return true;
		}
		if (cs.getIsUsingConfig() == null || !cs.getIsUsingConfig()) {
			return true;
		}
		EnrollmentClass ec = student.getEnrollmentClass();
		if (ec != null && cs.getCourseSubjectConfigs() != null) {
			for (CourseSubjectConfig config : cs.getCourseSubjectConfigs()) {
				// Voided configs neither grant nor deny.
				if (config.getVoided() != null && config.getVoided()) {
					continue;
				}
				// Class configs match on the id of the student's enrollment class.
				boolean isClass = config.getEnrollmentClass() != null && config.getEnrollmentClass().getId().equals(ec.getId());
				// A speciality config applies only when it names no class. If it has a course
				// year, that year must equal the class's course year; without one it matches every
				// course year of that speciality.
				boolean isSpeciality = config.getEnrollmentClass() == null && config.getSpeciality() != null && ec.getSpeciality() != null
						&& config.getSpeciality().getId().equals(ec.getSpeciality().getId())
						&& (config.getCourseYear() == null || (ec.getCourseyear() != null && config.getCourseYear().getId().equals(ec.getCourseyear().getId())));
				// The first matching config that denies or grants decides, in the iteration order
				// of the config collection, so configs that disagree can give either answer. Deny
				// is tested before grant, so a config with both flags denies. A matching config
				// with neither flag is passed over.
				if (isClass || isSpeciality) {
					if (config.getIsDenied() != null && config.getIsDenied()) {
						return false;
					}
					if (config.getIsGrant() != null && config.getIsGrant()) {
						return true;
					}
				}
			}
		}
		// Reached when the course subject uses its configuration but no matching config granted
		// it; this includes every student without an enrollment class.
		return false;
	}

	/**
	 * Builds an empty registration row for a semester subject. Subject fields are copied only when
	 * it has a subject, and the row starts with no course subjects, no registered ids and
	 * isRegistered false.
	 */
	private SubjectRegistrationDto newSubjectRegistration(SemesterSubject ss) {
		SubjectRegistrationDto item = new SubjectRegistrationDto();
		item.setSemesterSubjectId(ss.getId());
		if (ss.getSubject() != null) {
			item.setSubjectId(ss.getSubject().getId());
			item.setSubjectCode(ss.getSubject().getSubjectCode());
			item.setSubjectName(ss.getSubject().getSubjectName());
			item.setNumberOfCredit(ss.getSubject().getNumberOfCredit());
		}
		item.setCourseSubjects(new ArrayList<CourseSubjectDto>());
		item.setRegisteredCourseSubjectIds(new ArrayList<Long>());
		item.setIsRegistered(false);
		return item;
	}

	/**
	 * Groups the course subjects by semester subject and marks those the student registered.
	 * Roots come with their children.
	 */
	private List<SubjectRegistrationDto> getSubjectRegistrations(Collection<CourseSubject> courseSubjects, List<StudentCourseSubject> registered, boolean withChildren) {
		// LinkedHashMap keeps the semester subjects in the order their first course subject
		// arrives, which is the order the queries returned.
		Map<Long, SubjectRegistrationDto> map = new LinkedHashMap<Long, SubjectRegistrationDto>();
		for (CourseSubject cs : courseSubjects) {
			SemesterSubject ss = cs.getSemesterSubject();
			// Course subjects without a semester subject cannot be grouped and are left out of the
			// result.
			if (ss == null) {
				continue;
			}
			SubjectRegistrationDto item = map.get(ss.getId());
			if (item == null) {
				item = newSubjectRegistration(ss);
				map.put(ss.getId(), item);
			}
			// The flag only picks the CourseSubjectDto constructor: the one-argument form when
			// true, the (cs, 0) form when false.
			item.getCourseSubjects().add(withChildren ? new CourseSubjectDto(cs) : new CourseSubjectDto(cs, 0));
		}
		// A registration whose semester subject has no row here is ignored, so registrations
		// outside the offered course subjects do not show. Several registrations in one semester
		// subject all add their ids to the same row.
		if (registered != null) {
			for (StudentCourseSubject scs : registered) {
				if (scs.getCourseSubject() != null && scs.getCourseSubject().getSemesterSubject() != null) {
					SubjectRegistrationDto item = map.get(scs.getCourseSubject().getSemesterSubject().getId());
					if (item != null) {
						item.getRegisteredCourseSubjectIds().add(scs.getCourseSubject().getId());
						item.setIsRegistered(true);
					}
				}
			}
		}
		return new ArrayList<SubjectRegistrationDto>(map.values());
	}

	@Override
	public List<SubjectRegistrationDto> getListCourseSubjectDtoBySemesterAndStudent(Long semesterId, Long studentId) {
		List<CourseSubject> list = getCourseSubjectsOfStudentPrograms(semesterId, null, studentRepository.findById(studentId), false, false);
		// false selects the (cs, 0) DTO form for every course subject. Registrations come from the
		// full registration query for the semester.
		return getSubjectRegistrations(list, studentCourseSubjectRepository.getListByStudentFull(studentId, semesterId), false);
	}

	@Override
	public List<SubjectRegistrationDto> getListRootCourseSubjectDtoBySemesterAndStudent(Long semesterId, Long studentId) {
		// Roots only, each built with the one-argument DTO constructor.
		List<CourseSubject> list = getCourseSubjectsOfStudentPrograms(semesterId, null, studentRepository.findById(studentId), true, false);
		return getSubjectRegistrations(list, studentCourseSubjectRepository.getListByStudentFull(studentId, semesterId), true);
	}

	/**
	 * True only strictly after the start and strictly before the end, so at exactly either bound
	 * it is false. A null period or a missing bound gives false. now() uses the default time zone.
	 */
	private boolean isInRegisterTime(SemesterRegisterPeriod period) {
		LocalDateTime now = LocalDateTime.now();
		return period != null && period.getStartRegisterTime() != null && period.getEndRegisterTime() != null
				&& period.getStartRegisterTime().compareTo(now) < 0 && now.compareTo(period.getEndRegisterTime()) < 0;
	}

	/**
	 * The subjects open to the student in the semester (root course subjects allowed by the
	 * configuration, with their children), what the student registered and the registered credits.
	 */
	@Override
	public CourseRegisterViewDto getRegisterInfoDtoBySemesterAndStudent(Long semesterId, Long studentId) {
		CourseRegisterViewDto ret = new CourseRegisterViewDto();
		ret.setStudentId(studentId);
		ret.setSemesterId(semesterId);
		Student student = studentRepository.findById(studentId);
		// An unknown student returns the DTO with only the two ids set: no subjects, no credits
		// and no register-time flag.
		if (student == null) {
			return ret;
		}
		// Root course subjects, filtered by configuration.
		List<CourseSubject> list = getCourseSubjectsOfStudentPrograms(semesterId, null, student, true, true);
		List<StudentCourseSubject> registered = studentCourseSubjectRepository.getListByStudentFull(studentId, semesterId);
		ret.setSubjects(getSubjectRegistrations(list, registered, true));
		// The registered list shown comes from getListByStudent, a separate query from the full
		// one used above to mark rows.
		ret.setRegisteredCourseSubjects(studentCourseSubjectRepository.getListByStudent(studentId, semesterId));
		Integer totalCredit = studentCourseSubjectRepository.sumNumberOfCreditStudentSemester(semesterId, studentId);
		// The sum is null when nothing matches, which is reported as 0 credits.
		ret.setTotalCredit(totalCredit != null ? totalCredit : 0);
		// Set before the loop, so a semester with no periods, or an unknown semester, reports
		// false.
		ret.setIsInRegisterTime(false);
		Semester semester = semesterRepository.findById(semesterId);
		if (semester != null && semester.getSemesterRegisterPeriods() != null) {
			// True when any period of the semester is open now. The loop does not stop early, and
			// once true the flag stays true.
			for (SemesterRegisterPeriod period : semester.getSemesterRegisterPeriods()) {
				if (isInRegisterTime(period)) {
					ret.setIsInRegisterTime(true);
				}
			}
		}
		return ret;
	}

	/**
	 * As the semester view, for the semester subjects of one register period.
	 */
	@Override
	public CourseRegisterViewDto getRegisterInfoDtoByRegisterPeriodAndStudentNew(Long periodId, Long studentId) {
		CourseRegisterViewDto ret = new CourseRegisterViewDto();
		ret.setStudentId(studentId);
		ret.setRegisterPeriodId(periodId);
		SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(periodId);
		Student student = studentRepository.findById(studentId);
		// If either lookup finds nothing, the DTO carries only studentId and registerPeriodId.
		if (period == null || student == null) {
			return ret;
		}
		// A period without a semester leaves semesterId null, and that null is still passed to the
		// registration query below.
		Long semesterId = period.getSemester() != null ? period.getSemester().getId() : null;
		ret.setSemesterId(semesterId);
		ret.setIsInRegisterTime(isInRegisterTime(period));
		// Because a period id is given, the helper queries by period, so these are the course
		// subjects of that period allowed by configuration; semesterId is not used to pick them.
		List<CourseSubject> list = getCourseSubjectsOfStudentPrograms(semesterId, periodId, student, true, true);
		List<StudentCourseSubject> registered = new ArrayList<StudentCourseSubject>();
		List<StudentCourseSubjectDto> registeredDtos = new ArrayList<StudentCourseSubjectDto>();
		int totalCredit = 0;
		// Registrations of the whole semester are narrowed to those whose semester subject belongs
		// to this period, and the credits are summed here instead of by query.
		for (StudentCourseSubject scs : studentCourseSubjectRepository.getListByStudentFull(studentId, semesterId)) {
			CourseSubject cs = scs.getCourseSubject();
			if (cs.getSemesterSubject().getRegisterPeriod() != null && periodId.equals(cs.getSemesterSubject().getRegisterPeriod().getId())) {
				registered.add(scs);
				registeredDtos.add(new StudentCourseSubjectDto(scs));
				// Only root course subjects add credits, so a subject counts once even when both
				// its root and a child are registered: a 3-credit root plus its child gives 3, not
				// 6.
				if (cs.getParent() == null && cs.getSemesterSubject().getSubject() != null) {
					totalCredit += cs.getSemesterSubject().getSubject().getNumberOfCredit();
				}
			}
		}
		ret.setSubjects(getSubjectRegistrations(list, registered, true));
		ret.setRegisteredCourseSubjects(registeredDtos);
		ret.setTotalCredit(totalCredit);
		return ret;
	}

	/**
	 * Converts one page of entities to one-argument DTOs. The total comes from a separate count,
	 * and a null count becomes 0.
	 */
	private Page<CourseSubjectDto> getTreePage(List<CourseSubject> list, Long total, Pageable pageable) {
		List<CourseSubjectDto> content = new ArrayList<CourseSubjectDto>();
		for (CourseSubject cs : list) {
			content.add(new CourseSubjectDto(cs));
		}
		return new PageImpl<CourseSubjectDto>(content, pageable, total != null ? total : 0);
	}

	@Override
	public Page<CourseSubjectDto> getListTreeCourseSubject(Long semesterId, int pageIndex, int pageSize) {
		Pageable pageable = getPageable(pageIndex, pageSize);
		// The rows come from one repository query and the total from a separate count for the same
		// semester; the two must agree for the page numbers to be right.
		return getTreePage(courseSubjectRepository.findTreeCourseSubjectBySemester(semesterId, pageable),
				courseSubjectRepository.countDadCourseSubjectBySemesterId(semesterId), pageable);
	}

	@Override
	public Page<CourseSubjectDto> getListTreeCourseSubject(Long semesterId, Long subjectId, int pageIndex, int pageSize) {
		Pageable pageable = getPageable(pageIndex, pageSize);
		return getTreePage(courseSubjectRepository.findTreeCourseSubject(semesterId, subjectId, pageable),
				courseSubjectRepository.countDadCourseSubject(semesterId, subjectId), pageable);
	}

	@Override
	public Page<CourseSubjectDto> getListTreeCourseSubjectBySemesterId(Long semesterId, int pageIndex, int pageSize) {
		Pageable pageable = getPageable(pageIndex, pageSize);
		// Uses the same count as the semester-only overload, with a different list query.
		return getTreePage(courseSubjectRepository.findTreeCourseSubjectBySemesterId(semesterId, pageable),
				courseSubjectRepository.countDadCourseSubjectBySemesterId(semesterId), pageable);
	}

	@Override
	public Page<CourseSubjectDto> getListTreeCourseSubject(Long semesterId, Long subjectId, Long courseYearId, Long semesterSubjectId, int pageIndex, int pageSize) {
		// Delegates with no training base filter.
		return getListTreeCourseSubject(semesterId, subjectId, courseYearId, semesterSubjectId, null, pageIndex, pageSize);
	}

	@Override
	public Page<CourseSubjectDto> getListTreeCourseSubject(Long semesterId, Long subjectId, Long courseYearId, Long semesterSubjectId, Long trainingBaseId, int pageIndex, int pageSize) {
		// Packs the ids into a search DTO so these overloads share the JPQL search; a null or
		// non-positive id turns its filter off.
		SearchCourseSubjectDto dto = new SearchCourseSubjectDto();
		dto.setSemesterId(semesterId);
		dto.setSubjectId(subjectId);
		dto.setCourseYearId(courseYearId);
		dto.setSemesterSubjectId(semesterSubjectId);
		dto.setTrainingBaseId(trainingBaseId);
		return getListTreeCourseSubjectDto(dto, pageIndex, pageSize);
	}

	/**
	 * Root course subjects matching the search, with their children.
	 */
	@Override
	public Page<CourseSubjectDto> getListTreeCourseSubjectDto(SearchCourseSubjectDto dto, int pageIndex, int pageSize) {
		Pageable pageable = getPageable(pageIndex, pageSize);
		// The offset is page times size: pageIndex 2 with size 10 starts at row 10 and reads at
		// most 10 roots. The total counts every matching root, not just this page.
		List<CourseSubject> list = searchCourseSubject(dto, true, pageable.getOffset(), pageSize);
		return getTreePage(list, countCourseSubject(dto, true), pageable);
	}

	/**
	 * The where clause of a course subject search. Ids of 0 or less switch a filter off.
	 */
	private String getWhereClause(SearchCourseSubjectDto dto, boolean rootOnly) {
		String whereClause = "";
		// rootOnly forces the root filter; when rootOnly is false, a caller can still ask for
		// roots through isParent.
		if (rootOnly || (dto.getIsParent() != null && dto.getIsParent())) {
			whereClause += " and cs.parent is null ";
		}
		// Each clause names a parameter that setParameters binds under the identical test. If the
		// two methods disagree, the query has an unbound parameter or a binding for a parameter it
		// lacks, and JPA rejects it.
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			whereClause += " and cs.semesterSubject.semester.id = :semesterId ";
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and cs.semesterSubject.subject.id = :subjectId ";
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			whereClause += " and cs.semesterSubject.courseyear.id = :courseYearId ";
		}
		if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and cs.semesterSubject.registerPeriod.id = :registerPeriodId ";
		}
		if (dto.getSemesterSubjectId() != null && dto.getSemesterSubjectId() > 0) {
			whereClause += " and cs.semesterSubject.id = :semesterSubjectId ";
		}
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			whereClause += " and cs.trainingBase.id = :trainingBaseId ";
		}
		if (dto.getTeacherId() != null && dto.getTeacherId() > 0) {
			whereClause += " and cs.teacher.id = :teacherId ";
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
			whereClause += " and cs.semesterSubject.subject.department.id = :departmentId ";
		}
		// Status and learnMethod filter on any non-null value, 0 included, unlike the id filters
		// above, which skip 0 and below.
		if (dto.getStatus() != null) {
			whereClause += " and cs.status = :status ";
		}
		if (dto.getLearnMethod() != null) {
			whereClause += " and cs.learnMethod = :learnMethod ";
		}
		// One value is matched against code, short code and display name; an empty string adds no
		// filter.
		if (dto.getNameCode() != null && dto.getNameCode().length() > 0) {
			whereClause += " and (cs.code like :nameCode or cs.shortCode like :nameCode or cs.displayName like :nameCode) ";
		}
		return whereClause;
	}

	private void setParameters(Query q, SearchCourseSubjectDto dto) {
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		if (dto.getSemesterSubjectId() != null && dto.getSemesterSubjectId() > 0) {
			q.setParameter("semesterSubjectId", dto.getSemesterSubjectId());
		}
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}
		if (dto.getTeacherId() != null && dto.getTeacherId() > 0) {
			q.setParameter("teacherId", dto.getTeacherId());
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getStatus() != null) {
			q.setParameter("status", dto.getStatus());
		}
		if (dto.getLearnMethod() != null) {
			q.setParameter("learnMethod", dto.getLearnMethod());
		}
		if (dto.getNameCode() != null && dto.getNameCode().length() > 0) {
			// Wrapped in % on both sides for a contains match, so "MAT" becomes "%MAT%"; a % or _
			// typed by the user still acts as a wildcard.
			q.setParameter("nameCode", '%' + dto.getNameCode() + '%');
		}
	}

	/**
	 * A maxResults of 0 or less returns every match.
	 */
	@SuppressWarnings("unchecked")
	private List<CourseSubject> searchCourseSubject(SearchCourseSubjectDto dto, boolean rootOnly, int firstResult, int maxResults) {
		// A null search means no filters: every course subject, or every root when rootOnly is
		// true.
		if (dto == null) {
			dto = new SearchCourseSubjectDto();
		}
		// (1=1) lets each filter begin with " and ". Ordering by code gives the pages a fixed
		// order, though rows with equal codes have no defined order among them.
		String sql = "select cs from CourseSubject cs where (1=1) " + getWhereClause(dto, rootOnly) + " order by cs.code asc ";
		Query q = manager.createQuery(sql, CourseSubject.class);
		setParameters(q, dto);
		// firstResult is ignored as well when paging is off.
		if (maxResults > 0) {
			q.setFirstResult(firstResult);
			q.setMaxResults(maxResults);
		}
		return q.getResultList();
	}

	private Long countCourseSubject(SearchCourseSubjectDto dto, boolean rootOnly) {
		if (dto == null) {
			dto = new SearchCourseSubjectDto();
		}
		// Uses the same where clause and bindings as the search, without ordering or paging, so a
		// page total counts exactly the rows the search can return.
		Query q = manager.createQuery("select count(cs.id) from CourseSubject cs where (1=1) " + getWhereClause(dto, rootOnly));
		setParameters(q, dto);
		// A JPQL count yields a Long.
		return (Long) q.getSingleResult();
	}

	@Override
	public Page<CourseSubjectDto> findByPageCoureSubject(SearchCourseSubjectDto dto, int pageIndex, int pageSize) {
		Pageable pageable = getPageable(pageIndex, pageSize);
		List<CourseSubjectDto> content = new ArrayList<CourseSubjectDto>();
		for (CourseSubject cs : searchCourseSubject(dto, false, pageable.getOffset(), pageSize)) {
			// Uses the (cs, true) constructor, unlike the tree pages' one-argument form.
			content.add(new CourseSubjectDto(cs, true));
		}
		return new PageImpl<CourseSubjectDto>(content, pageable, countCourseSubject(dto, false));
	}

	@Override
	public List<CourseSubjectDto> findListCoureSubjectBySearchDto(SearchCourseSubjectDto dto) {
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		// 0 and 0 switch paging off, so every match is returned.
		for (CourseSubject cs : searchCourseSubject(dto, false, 0, 0)) {
			ret.add(new CourseSubjectDto(cs, true));
		}
		return ret;
	}

	/**
	 * As the search list, with the children and timetables of each course subject.
	 */
	@Override
	public List<CourseSubjectDto> findByListCoureSubject(SearchCourseSubjectDto dto) {
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		for (CourseSubject cs : searchCourseSubject(dto, false, 0, 0)) {
			// The one-argument constructor is what separates this list from
			// findListCoureSubjectBySearchDto, which uses (cs, true) on the same rows.
			ret.add(new CourseSubjectDto(cs));
		}
		return ret;
	}

	/**
	 * Root course subjects only, without their children.
	 */
	@Override
	public List<CourseSubjectDto> findTreeCourseSubjectDtoParentOnly(SearchCourseSubjectDto dto) {
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		// rootOnly is true and paging is off, so every matching root is returned.
		for (CourseSubject cs : searchCourseSubject(dto, true, 0, 0)) {
			ret.add(new CourseSubjectDto(cs, true));
		}
		return ret;
	}

	/**
	 * The course subjects of a semester (subject, course year, register period, training base) for
	 * the semester subject / course subject tree.
	 */
	@Override
	public List<CourseSubjectDto> getCourseSubject(SearchObjectDto dto) {
		// Only these six filters are copied from the search object; the search DTO's other filters
		// are not set here.
		SearchCourseSubjectDto search = new SearchCourseSubjectDto();
		search.setSemesterId(dto.getSemesterId());
		search.setSubjectId(dto.getSubjectId());
		search.setCourseYearId(dto.getCourseYearId());
		search.setRegisterPeriodId(dto.getRegisterPeriodId());
		search.setSemesterSubjectId(dto.getSemesterSubjectId());
		search.setTrainingBaseId(dto.getTrainingBaseId());
		return findListCoureSubjectBySearchDto(search);
	}

	@Override
	public List<CourseSubjectDto> getParentCourseSubjectBySemesterAndSubject(Long semesterId, Long subjectId) {
		return courseSubjectRepository.getParentCourseSubject(semesterId, subjectId);
	}

	@Override
	public List<CourseSubjectDto> getListCourseSubjectBySemesterSubjectId(Long semesterSubjectId) {
		return courseSubjectRepository.getListCourseSubjectBySemesterSubjectId(semesterSubjectId);
	}

	@Override
	public List<CourseSubjectDto> getListRootCourseSubjectBySemesterSubjectId(Long semesterSubjectId) {
		return courseSubjectRepository.getListRootCourseSubjectBySemesterSubjectId(semesterSubjectId);
	}

	/**
	 * The root course subjects of the semester subject and the ones the student registered in it.
	 */
	@Override
	public SubjectRegistrationDto getCSByStudentAndSemesterSubject(Long studentId, Long semesterSubjectId) {
		SemesterSubject ss = semesterSubjectRepository.findOne(semesterSubjectId);
		if (ss == null) {
			return null;
		}
		// Starts from the same empty row as the registration views, so subject fields are filled
		// the same way.
		SubjectRegistrationDto ret = newSubjectRegistration(ss);
		// Repository DTOs are added as they come; no configuration filter is applied.
		ret.getCourseSubjects().addAll(courseSubjectRepository.getListRootCourseSubjectBySemesterSubjectId(semesterSubjectId));
		// Any registration in the semester subject marks the row registered, whichever of its
		// course subjects it is.
		for (StudentCourseSubject scs : studentCourseSubjectRepository.getListByStudentAndSemesteSubject(studentId, semesterSubjectId)) {
			ret.getRegisteredCourseSubjectIds().add(scs.getCourseSubject().getId());
			ret.setIsRegistered(true);
		}
		return ret;
	}

	@Override
	public CourseSubjectDto updateCourseSubject(CourseSubjectDto courseSubjectDto, Long courseSubjectId) {
		// The given id overrides any id in the body. When no course subject has that id,
		// createUpdateCourseSubject builds a new one instead of failing.
		courseSubjectDto.setId(courseSubjectId);
		return createUpdateCourseSubject(courseSubjectDto);
	}

	/**
	 * Creates the course subject, or updates the one with the dto's id. Only the values the dto
	 * carries overwrite the stored ones; timetables sent replace the stored timetables.
	 */
	@Override
	public CourseSubjectDto createUpdateCourseSubject(CourseSubjectDto dto) {
		if (dto == null) {
			return null;
		}
		// Read once, so the course subject and every timetable saved with it carry the same user
		// and time.
		String currentUserName = getCurrentUserName();
		LocalDateTime currentDate = LocalDateTime.now();
		CourseSubject cs = null;
		if (dto.getId() != null) {
			cs = courseSubjectRepository.findOne(dto.getId());
		}
		// A missing id and an id with no stored course subject both create; the new entity does
		// not take the DTO's id.
		if (cs == null) {
			cs = new CourseSubject();
			cs.setCreateDate(currentDate);
			cs.setCreatedBy(currentUserName);
		}
		cs.setModifyDate(currentDate);
		cs.setModifiedBy(currentUserName);
		// Null means leave unchanged, so none of these fields can be cleared to null through this
		// method.
		if (dto.getCode() != null) {
			cs.setCode(dto.getCode());
		}
		if (dto.getShortCode() != null) {
			cs.setShortCode(dto.getShortCode());
		}
		if (dto.getDisplayName() != null) {
			cs.setDisplayName(dto.getDisplayName());
		}
		if (dto.getCourseSubjectType() != null) {
			cs.setCourseSubjectType(dto.getCourseSubjectType());
		}
		if (dto.getMaxStudent() != null) {
			cs.setMaxStudent(dto.getMaxStudent());
		}
		if (dto.getMinStudent() != null) {
			cs.setMinStudent(dto.getMinStudent());
		}
		if (dto.getNumberStudent() != null) {
			cs.setNumberStudent(dto.getNumberStudent());
		}
		if (dto.getNumberHours() != null) {
			cs.setNumberHours(dto.getNumberHours());
		}
		if (dto.getIsDeniedAll() != null) {
			cs.setIsDeniedAll(dto.getIsDeniedAll());
		}
		if (dto.getIsGrantAll() != null) {
			cs.setIsGrantAll(dto.getIsGrantAll());
		}
		if (dto.getIsSelected() != null) {
			cs.setIsSelected(dto.getIsSelected());
		}
		if (dto.getIsUsingConfig() != null) {
			cs.setIsUsingConfig(dto.getIsUsingConfig());
		}
		if (dto.getStartDate() != null) {
			cs.setStartDate(dto.getStartDate());
		}
		if (dto.getEndDate() != null) {
			cs.setEndDate(dto.getEndDate());
		}
		if (dto.getStatus() != null) {
			cs.setStatus(dto.getStatus());
		}
		if (dto.getLearnMethod() != null) {
			cs.setLearnMethod(dto.getLearnMethod());
		}
		if (dto.getIsFeeByCourseSubject() != null) {
			cs.setIsFeeByCourseSubject(dto.getIsFeeByCourseSubject());
		}
		if (dto.getFeePerCredit() != null) {
			cs.setFeePerCredit(dto.getFeePerCredit());
		}
		if (dto.getFeePerStudent() != null) {
			cs.setFeePerStudent(dto.getFeePerStudent());
		}
		if (dto.getTuitionCoefficient() != null) {
			cs.setTuitionCoefficient(dto.getTuitionCoefficient());
		}
		// Relations are looked up by id; an id that finds nothing keeps the current relation
		// instead of failing.
		if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
			SemesterSubject ss = semesterSubjectRepository.findOne(dto.getSemesterSubject().getId());
			if (ss != null) {
				cs.setSemesterSubject(ss);
			}
		}
		// A parent id equal to the course subject's own id is ignored, so a course subject cannot
		// be made its own parent.
		if (dto.getParent() != null && dto.getParent().getId() != null && !dto.getParent().getId().equals(cs.getId())) {
			CourseSubject parent = courseSubjectRepository.findOne(dto.getParent().getId());
			if (parent != null) {
				cs.setParent(parent);
			}
		}
		if (dto.getTrainingBase() != null && dto.getTrainingBase().getId() != null) {
			TrainingBase trainingBase = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
			if (trainingBase != null) {
				cs.setTrainingBase(trainingBase);
			}
		}
		if (dto.getTeacher() != null) {
			Staff teacher = null;
			// The teacher is looked up by id first; the staff code is tried only when no id is
			// sent.
			if (dto.getTeacher().getId() != null) {
				teacher = staffRepository.findOne(dto.getTeacher().getId());
			} else if (dto.getTeacher().getStaffCode() != null) {
				teacher = staffRepository.findByCode(dto.getTeacher().getStaffCode());
			}
			if (teacher != null) {
				cs.setTeacher(teacher);
			}
		}
		// When a learningSkill object is sent, its id is used even if null, and learningSkillId is
		// then not consulted.
		Long learningSkillId = dto.getLearningSkill() != null ? dto.getLearningSkill().getId() : dto.getLearningSkillId();
		if (learningSkillId != null) {
			LearningSkill learningSkill = learningSkillRepository.findOne(learningSkillId);
			if (learningSkill != null) {
				cs.setLearningSkill(learningSkill);
			}
		}
		// A null list keeps the stored timetables; an empty list removes them all.
		if (dto.getTimetables() != null) {
			Set<CourseSubjectTimetable> timetables = new HashSet<CourseSubjectTimetable>();
			for (TimeTableDto timeTableDto : dto.getTimetables()) {
				timetables.add(getTimetable(timeTableDto, cs, currentUserName, currentDate));
			}
			if (cs.getTimetables() == null) {
				cs.setTimetables(timetables);
			} else {
				// The existing collection is cleared and refilled rather than replaced, so the
				// entity keeps the same collection instance; stored timetables that were not sent
				// drop out of it.
				cs.getTimetables().clear();
				cs.getTimetables().addAll(timetables);
			}
		}
		// The instance that save returns is the one turned into the result DTO.
		cs = courseSubjectRepository.save(cs);
		return new CourseSubjectDto(cs);
	}

	/**
	 * The stored timetable with the dto's id, or a new one, filled from the dto. Lesson hours are
	 * found by index number, rooms and teachers by id or code.
	 */
	private CourseSubjectTimetable getTimetable(TimeTableDto dto, CourseSubject cs, String currentUserName, LocalDateTime currentDate) {
		CourseSubjectTimetable timetable = null;
		// Only timetables already on this course subject are reused; an id from elsewhere, or any
		// id on a new course subject, yields a new timetable. The loop has no break, so the last
		// match wins.
		if (dto.getId() != null && cs.getTimetables() != null) {
			for (CourseSubjectTimetable item : cs.getTimetables()) {
				if (dto.getId().equals(item.getId())) {
					timetable = item;
				}
			}
		}
		if (timetable == null) {
			timetable = new CourseSubjectTimetable();
			timetable.setCreateDate(currentDate);
			timetable.setCreatedBy(currentUserName);
		}
		timetable.setModifyDate(currentDate);
		timetable.setModifiedBy(currentUserName);
		timetable.setCourseSubject(cs);
		// Weeks, week index and dates are copied even when null, so a timetable's values can be
		// cleared, unlike the course subject's own fields.
		timetable.setFromWeek(dto.getFromWeek());
		timetable.setToWeek(dto.getToWeek());
		timetable.setWeekIndex(dto.getWeekIndex());
		timetable.setStartDate(dto.getStartDate());
		timetable.setEndDate(dto.getEndDate());
		// A code may match several lesson hours. The first is taken, and no match keeps the
		// current one.
		if (dto.getCourseHourseStartCode() != null) {
			List<CourseHour> start = courseHourRepository.findListByCode(dto.getCourseHourseStartCode());
			if (start != null && start.size() > 0) {
				timetable.setStart(start.get(0));
			}
		}
		if (dto.getCourseHourseEndCode() != null) {
			List<CourseHour> end = courseHourRepository.findListByCode(dto.getCourseHourseEndCode());
			if (end != null && end.size() > 0) {
				timetable.setEnd(end.get(0));
			}
		}
		Room room = null;
		// A room id wins over the room code. When an id is sent but not found, the code is not
		// tried and the current room is kept.
		if (dto.getRoom() != null && dto.getRoom().getId() != null) {
			room = roomRepository.findOne(dto.getRoom().getId());
		} else if (dto.getRoomCode() != null) {
			List<Room> rooms = roomRepository.findListByCode(dto.getRoomCode());
			if (rooms != null && rooms.size() > 0) {
				room = rooms.get(0);
			}
		}
		if (room != null) {
			timetable.setRoom(room);
		}
		Staff teacher = null;
		if (dto.getTeacher() != null && dto.getTeacher().getId() != null) {
			teacher = staffRepository.findOne(dto.getTeacher().getId());
		} else if (dto.getStaffCode() != null && !dto.getStaffCode().isEmpty()) {
			teacher = staffRepository.findByCode(dto.getStaffCode());
		}
		if (teacher != null) {
			timetable.setTeacher(teacher);
		}
		return timetable;
	}

	/**
	 * Fills in the code and short code of a new course subject: a child continues its parent's
	 * codes with its index; a root is numbered after the roots of its semester subject, as the
	 * semester subject generates them (semester_subject_base[_courseYear]_index).
	 */
	@Override
	public CourseSubjectDto autoGenerateCode(CourseSubjectDto courseSubjectDto) {
		if (courseSubjectDto == null) {
			return null;
		}
		// Child example: a parent coded P with short code S and two children gives P_3 and S_3.
		if (courseSubjectDto.getParent() != null && courseSubjectDto.getParent().getId() != null) {
			CourseSubject parent = courseSubjectRepository.findOne(courseSubjectDto.getParent().getId());
			// If the parent id finds nothing, the method falls through to root numbering.
			if (parent != null) {
				int index = parent.getSubCourseSubjects() != null ? parent.getSubCourseSubjects().size() + 1 : 1;
				courseSubjectDto.setCode(parent.getCode() + Separator + index);
				courseSubjectDto.setShortCode(parent.getShortCode() + Separator + index);
				return courseSubjectDto;
			}
		}
		SemesterSubject ss = null;
		if (courseSubjectDto.getSemesterSubject() != null && courseSubjectDto.getSemesterSubject().getId() != null) {
			ss = semesterSubjectRepository.findOne(courseSubjectDto.getSemesterSubject().getId());
		}
		// Without a known semester subject, the codes are returned as sent.
		if (ss == null) {
			return courseSubjectDto;
		}
		// Missing parts are left out. Example: semester S1, subject MATH, no training base, course
		// year K20 and 4 existing roots give S1_MATH_K20_5 and short code MATH_K20_5.
		String code = "";
		String shortCode = "";
		if (ss.getSemester() != null && ss.getSemester().getSemesterCode() != null) {
			code += ss.getSemester().getSemesterCode();
		}
		if (ss.getSubject() != null && ss.getSubject().getSubjectCode() != null) {
			code += Separator + ss.getSubject().getSubjectCode();
			shortCode = ss.getSubject().getSubjectCode();
		}
		// The training base comes from the DTO, not the semester subject, and goes into both
		// codes.
		if (courseSubjectDto.getTrainingBase() != null && courseSubjectDto.getTrainingBase().getId() != null) {
			TrainingBase trainingBase = trainingBaseRepository.findOne(courseSubjectDto.getTrainingBase().getId());
			if (trainingBase != null) {
				code += Separator + trainingBase.getCode();
				shortCode += Separator + trainingBase.getCode();
			}
		}
		if (ss.getCourseyear() != null) {
			code += Separator + ss.getCourseyear().getCode();
			shortCode += Separator + ss.getCourseyear().getCode();
		}
		// The index is this semester subject's root count plus one, with a null count taken as 0.
		Long count = courseSubjectRepository.countDadCourseSubject(ss.getId());
		String index = "" + ((count != null ? count : 0L) + 1);
		// Only the DTO changes; nothing is saved here.
		courseSubjectDto.setCode(code + Separator + index);
		courseSubjectDto.setShortCode(shortCode + Separator + index);
		return courseSubjectDto;
	}

	/**
	 * Gives each course subject of the semester the class that its configuration grants it to.
	 * Returns the number of course subjects given a class.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int autoSetClass(Long semesterId) {
		String currentUserName = getCurrentUserName();
		LocalDateTime currentDate = LocalDateTime.now();
		// Every course subject of the semester, roots and children alike.
		Query q = manager.createQuery("select cs from CourseSubject cs where cs.semesterSubject.semester.id = :semesterId", CourseSubject.class);
		q.setParameter("semesterId", semesterId);
		List<CourseSubject> list = q.getResultList();
		List<CourseSubject> changed = new ArrayList<CourseSubject>();
		for (CourseSubject cs : list) {
			if (cs.getCourseSubjectConfigs() == null) {
				continue;
			}
			for (CourseSubjectConfig config : cs.getCourseSubjectConfigs()) {
				// Only a non-voided granting config that names a class and no speciality sets the
				// class. The first such config in iteration order wins, and deny or speciality
				// configs are ignored.
				if ((config.getVoided() == null || !config.getVoided()) && config.getIsGrant() != null && config.getIsGrant()
						&& config.getEnrollmentClass() != null && config.getSpeciality() == null) {
					cs.setEnrollmentClass(config.getEnrollmentClass());
					cs.setModifyDate(currentDate);
					cs.setModifiedBy(currentUserName);
					changed.add(cs);
					break;
				}
			}
		}
		// The changed ones are saved in one batch and counted, including those whose class was
		// already the granted one.
		courseSubjectRepository.save(changed);
		return changed.size();
	}

	@SuppressWarnings("unchecked")
	private List<CourseSubject> getTeachingCourseSubjects(Long schoolYearId, Long semesterId, Long departmentId, Long staffId) {
		// Only course subjects with a teacher are taken. Each filter added here is bound further
		// down under the same test, and an id of 0 or less turns it off.
		String sql = "select cs from CourseSubject cs where cs.teacher is not null ";
		if (schoolYearId != null && schoolYearId > 0) {
			sql += " and cs.semesterSubject.semester.schoolYear.id = :schoolYearId ";
		}
		if (semesterId != null && semesterId > 0) {
			sql += " and cs.semesterSubject.semester.id = :semesterId ";
		}
		if (departmentId != null && departmentId > 0) {
			sql += " and cs.semesterSubject.subject.department.id = :departmentId ";
		}
		if (staffId != null && staffId > 0) {
			sql += " and cs.teacher.id = :staffId ";
		}
		sql += " order by cs.code asc ";
		Query q = manager.createQuery(sql, CourseSubject.class);
		if (schoolYearId != null && schoolYearId > 0) {
			q.setParameter("schoolYearId", schoolYearId);
		}
		if (semesterId != null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
		}
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
		}
		if (staffId != null && staffId > 0) {
			q.setParameter("staffId", staffId);
		}
		return q.getResultList();
	}

	/**
	 * Per teacher: the course subjects taught, their students and their hours, for a school year
	 * or semester and the department of the subjects. Ids of 0 or less switch a filter off.
	 */
	@Override
	public List<TeachingVolumeDto> calculateTeachingVolume(Long schoolYearId, Long semesterId, Long departmentId) {
		Map<Long, TeachingVolumeDto> map = new LinkedHashMap<Long, TeachingVolumeDto>();
		// No staff filter here, and the query keeps only course subjects with a teacher, so
		// teacher is not null in this loop.
		for (CourseSubject cs : getTeachingCourseSubjects(schoolYearId, semesterId, departmentId, null)) {
			Staff teacher = cs.getTeacher();
			// LinkedHashMap keeps teachers in the order of their first course subject by code.
			TeachingVolumeDto item = map.get(teacher.getId());
			if (item == null) {
				item = new TeachingVolumeDto();
				item.setStaffId(teacher.getId());
				item.setStaffCode(teacher.getStaffCode());
				item.setStaffName(teacher.getDisplayName());
				item.setNumberCourseSubject(0);
				item.setNumberStudent(0);
				item.setNumberHours(0D);
				map.put(teacher.getId(), item);
			}
			item.setNumberCourseSubject(item.getNumberCourseSubject() + 1);
			// Example: course subjects of 30 and 25 students with 45 and null hours give 2 course
			// subjects, 55 students and 45.0 hours; a null hour count adds nothing.
			item.setNumberStudent(item.getNumberStudent() + cs.getNumberStudent());
			if (cs.getNumberHours() != null) {
				item.setNumberHours(item.getNumberHours() + cs.getNumberHours());
			}
		}
		return new ArrayList<TeachingVolumeDto>(map.values());
	}

	@Override
	public TeachingVolumeDetailDto calculateDetailTeachingVolume(Long schoolYearId, Long semesterId, Long staffId) {
		TeachingVolumeDetailDto ret = new TeachingVolumeDetailDto();
		Staff teacher = staffRepository.findOne(staffId);
		// An unknown staff id returns an empty DTO without a course subject list.
		if (teacher == null) {
			return ret;
		}
		ret.setStaffId(teacher.getId());
		ret.setStaffCode(teacher.getStaffCode());
		ret.setStaffName(teacher.getDisplayName());
		ret.setCourseSubjects(new ArrayList<CourseSubjectDto>());
		int numberStudent = 0;
		double numberHours = 0;
		// No department filter; the staff id limits the rows to this teacher.
		for (CourseSubject cs : getTeachingCourseSubjects(schoolYearId, semesterId, null, staffId)) {
			ret.getCourseSubjects().add(new CourseSubjectDto(cs, true));
			numberStudent += cs.getNumberStudent();
			if (cs.getNumberHours() != null) {
				numberHours += cs.getNumberHours();
			}
		}
		// The count is the list size, so it covers the same rows summed for students and hours.
		ret.setNumberCourseSubject(ret.getCourseSubjects().size());
		ret.setNumberStudent(numberStudent);
		ret.setNumberHours(numberHours);
		return ret;
	}

	/**
	 * Adds the given number of child course subjects (of the given type) to each root course
	 * subject listed, numbered after its existing children. Returns the roots with their children.
	 */
	@Override
	public List<CourseSubjectDto> createSpecialCourseSubject(CreateSpecialCourseSubjectDto dto) {
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		if (dto == null || dto.getCourseSubjectIds() == null) {
			return ret;
		}
		String currentUserName = getCurrentUserName();
		LocalDateTime currentDate = LocalDateTime.now();
		// Defaults to one child per root. 0 or a negative number adds none, yet each root is still
		// saved and returned.
		int number = dto.getNumberCourseSubject() != null ? dto.getNumberCourseSubject() : 1;
		LearningSkill learningSkill = null;
		if (dto.getLearningSkillId() != null) {
			learningSkill = learningSkillRepository.findOne(dto.getLearningSkillId());
		}
		for (Long id : dto.getCourseSubjectIds()) {
			CourseSubject parent = courseSubjectRepository.findOne(id);
			// Only roots get children; unknown ids and child course subjects in the list are
			// skipped without error.
			if (parent == null || parent.getParent() != null) {
				continue;
			}
			if (parent.getSubCourseSubjects() == null) {
				parent.setSubCourseSubjects(new HashSet<CourseSubject>());
			}
			// Codes already taken by children, so new numbers go around them.
			Set<String> codes = new HashSet<String>();
			Set<String> shortCodes = new HashSet<String>();
			for (CourseSubject sibling : parent.getSubCourseSubjects()) {
				codes.add(sibling.getCode());
				shortCodes.add(sibling.getShortCode());
			}
			// Numbering starts after the child count and moves past taken codes. Example: children
			// P_1 and P_3 give start 2; P_3 is taken, so the new children are P_4 and then P_5.
			int start = parent.getSubCourseSubjects().size();
			for (int i = 0; i < number; i++) {
				while (codes.contains(parent.getCode() + Separator + (start + 1))
						|| shortCodes.contains(parent.getShortCode() + Separator + (start + 1))) {
					start++;
				}
				start++;
				String index = "" + start;
				CourseSubject child = new CourseSubject();
				child.setCreateDate(currentDate);
				child.setCreatedBy(currentUserName);
				child.setCode(parent.getCode() + Separator + index);
				child.setShortCode(parent.getShortCode() + Separator + index);
				// The type is set as sent, null included; min and max are set only when given.
				child.setCourseSubjectType(dto.getCourseSubjectType());
				if (dto.getMaxStudent() != null) {
					child.setMaxStudent(dto.getMaxStudent());
				}
				if (dto.getMinStudent() != null) {
					child.setMinStudent(dto.getMinStudent());
				}
				child.setLearningSkill(learningSkill);
				// A child takes its root's semester subject and training base; no teacher,
				// timetable or fee is set on it.
				child.setSemesterSubject(parent.getSemesterSubject());
				child.setTrainingBase(parent.getTrainingBase());
				child.setParent(parent);
				// New children only join the root's collection; no separate save is made for them.
				parent.getSubCourseSubjects().add(child);
			}
			parent.setModifyDate(currentDate);
			parent.setModifiedBy(currentUserName);
			parent = courseSubjectRepository.save(parent);
			ret.add(new CourseSubjectDto(parent));
		}
		return ret;
	}

	/**
	 * Removes from each root course subject listed its children of the given type (all children
	 * when no type is given) that no student registered in.
	 */
	@Override
	public List<CourseSubjectDto> removeSpecialCourseSubject(CreateSpecialCourseSubjectDto dto) {
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		if (dto == null || dto.getCourseSubjectIds() == null) {
			return ret;
		}
		for (Long id : dto.getCourseSubjectIds()) {
			CourseSubject parent = courseSubjectRepository.findOne(id);
			// Unknown ids and course subjects without a child collection are skipped; the id is
			// not checked to be a root.
			if (parent == null || parent.getSubCourseSubjects() == null) {
				continue;
			}
			List<CourseSubject> removed = new ArrayList<CourseSubject>();
			for (CourseSubject child : parent.getSubCourseSubjects()) {
				// With no type, every child is a candidate; with a type, a child whose type is
				// null never matches.
				boolean sameType = dto.getCourseSubjectType() == null || dto.getCourseSubjectType().equals(child.getCourseSubjectType());
				// A child with any student registration is kept.
				if (sameType && studentCourseSubjectRepository.countAllStudentInCourseSubject(child.getId()) == 0) {
					removed.add(child);
				}
			}
			// Removal happens after the loop, so the set is not changed while it is iterated. The
			// children only leave the root's collection; no delete is called on them.
			parent.getSubCourseSubjects().removeAll(removed);
			parent = courseSubjectRepository.save(parent);
			ret.add(new CourseSubjectDto(parent));
		}
		return ret;
	}

	/**
	 * Adds 7 days per week using the default calendar and time zone; negative weeks move back, and
	 * null stays null. A Monday plus 2 weeks is the Monday 14 days later.
	 */
	private Date addWeeks(Date date, int weeks) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, weeks * 7);
		return calendar.getTime();
	}

	/**
	 * Moves the schedule of the course subject by numberWeek weeks, later for type increase (1)
	 * and earlier for decrease (-1): its dates, its timetables and its generated sessions. The
	 * shift is kept as a schedule transfer history.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public CourseSubjectDto adjustTheSchedule(Long courseSubjectId, int numberWeek, int type) {
		CourseSubject cs = courseSubjectRepository.findOne(courseSubjectId);
		if (cs == null) {
			return null;
		}
		String currentUserName = getCurrentUserName();
		LocalDateTime currentDate = LocalDateTime.now();
		// Example: numberWeek 2 and type -1 give a shift of -2. Any other type scales the shift
		// too, and type 0 moves nothing but still logs a history entry.
		int shift = numberWeek * type;
		cs.setStartDate(addWeeks(cs.getStartDate(), shift));
		cs.setEndDate(addWeeks(cs.getEndDate(), shift));
		if (cs.getTimetables() != null) {
			for (CourseSubjectTimetable timetable : cs.getTimetables()) {
				// Week numbers move by the shift without bounds, so a shift back can reach 0 or
				// below.
				if (timetable.getFromWeek() != null) {
					timetable.setFromWeek(timetable.getFromWeek() + shift);
				}
				if (timetable.getToWeek() != null) {
					timetable.setToWeek(timetable.getToWeek() + shift);
				}
				timetable.setStartDate(addWeeks(timetable.getStartDate(), shift));
				timetable.setEndDate(addWeeks(timetable.getEndDate(), shift));
				timetable.setModifyDate(currentDate);
				timetable.setModifiedBy(currentUserName);
			}
		}
		// These details are changed but never passed to a save. Because they were loaded in this
		// transaction, their changes are flushed at commit.
		Query q = manager.createQuery("select d from TimetableDetail d where d.courseSubject.id = :courseSubjectId", TimetableDetail.class);
		q.setParameter("courseSubjectId", courseSubjectId);
		for (TimetableDetail detail : (List<TimetableDetail>) q.getResultList()) {
			if (detail.getWeek() != null) {
				detail.setWeek(detail.getWeek() + shift);
			}
			detail.setDate(addWeeks(detail.getDate(), shift));
		}
		cs.setModifyDate(currentDate);
		cs.setModifiedBy(currentUserName);
		cs = courseSubjectRepository.save(cs);

		TransferScheduleHistory history = new TransferScheduleHistory();
		history.setCreateDate(currentDate);
		history.setCreatedBy(currentUserName);
		history.setCode(cs.getCode());
		history.setName(cs.getDisplayName());
		// The note holds the signed shift, such as "+2", "-1" or "0".
		history.setNote((shift > 0 ? "+" : "") + shift);
		// toDate converts the local time using the default time zone.
		history.setDateTransfer(currentDate.toDate());
		history.setCourseSubject(cs);
		transferScheduleHistoryRepository.save(history);
		return new CourseSubjectDto(cs);
	}

	@Override
	public List<CourseSubjectDto> adjustTheScheduleByListId(List<Long> courseSubjectIds, int numberWeek, int type) {
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		if (courseSubjectIds != null) {
			for (Long id : courseSubjectIds) {
				// Each call runs inside this method's transaction, so an exception from any of
				// them that escapes rolls back the shifts made before it. Unknown ids are skipped.
				CourseSubjectDto dto = adjustTheSchedule(id, numberWeek, type);
				if (dto != null) {
					ret.add(dto);
				}
			}
		}
		return ret;
	}

	@Override
	public List<CourseSubjectDto> adjustTheScheduleBySearch(SearchCourseSubjectDto dto, int numberWeek, int type) {
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		// Every match is shifted, unpaged, and a null search shifts every course subject.
		for (CourseSubject cs : searchCourseSubject(dto, false, 0, 0)) {
			ret.add(adjustTheSchedule(cs.getId(), numberWeek, type));
		}
		return ret;
	}

	private List<CourseSubject> getCourseSubjectsToUpdate(List<Long> courseSubjectIds) {
		// Returns null for no ids, which each update reports as false. The stamps are set here so
		// callers only set their own field.
		if (courseSubjectIds == null || courseSubjectIds.isEmpty()) {
			return null;
		}
		// Ids that match nothing are simply absent, and the caller still returns true.
		List<CourseSubject> list = courseSubjectRepository.getSubjectEntityInList(courseSubjectIds);
		String currentUserName = getCurrentUserName();
		LocalDateTime currentDate = LocalDateTime.now();
		for (CourseSubject cs : list) {
			cs.setModifyDate(currentDate);
			cs.setModifiedBy(currentUserName);
		}
		return list;
	}

	@Override
	public Boolean updateListLearnMethod(List<Long> courseSubjectIds, int learnMethod) {
		List<CourseSubject> list = getCourseSubjectsToUpdate(courseSubjectIds);
		if (list == null) {
			return false;
		}
		for (CourseSubject cs : list) {
			cs.setLearnMethod(learnMethod);
		}
		courseSubjectRepository.save(list);
		return true;
	}

	@Override
	public Boolean updateListStatus(List<Long> courseSubjectIds, int status) {
		List<CourseSubject> list = getCourseSubjectsToUpdate(courseSubjectIds);
		if (list == null) {
			return false;
		}
		for (CourseSubject cs : list) {
			cs.setStatus(status);
		}
		courseSubjectRepository.save(list);
		return true;
	}

	@Override
	public Boolean updateListMaxStudent(List<Long> courseSubjectIds, int number) {
		List<CourseSubject> list = getCourseSubjectsToUpdate(courseSubjectIds);
		if (list == null) {
			return false;
		}
		for (CourseSubject cs : list) {
			cs.setMaxStudent(number);
		}
		courseSubjectRepository.save(list);
		return true;
	}

	/**
	 * Copies all four values as given, nulls included, so unlike createUpdateCourseSubject it can
	 * clear them. The time is read anew on each call.
	 */
	private void setTuitionFee(CourseSubject cs, Double tuitionCoefficient, Double feePerCredit, Double feePerStudent, Boolean isFeeByCourseSubject) {
		cs.setTuitionCoefficient(tuitionCoefficient);
		cs.setFeePerCredit(feePerCredit);
		cs.setFeePerStudent(feePerStudent);
		cs.setIsFeeByCourseSubject(isFeeByCourseSubject);
		cs.setModifyDate(LocalDateTime.now());
		cs.setModifiedBy(getCurrentUserName());
	}

	/**
	 * Stores the tuition coefficient and fees that each dto carries on its course subject.
	 */
	@Override
	public Boolean saveListTuitionCoefficientAndFeePerCreditForCourseSubject(List<CourseSubjectDto> dtos) {
		// Returns false only for a null or empty list. DTOs without an id or with an unknown id
		// are skipped, and the result is still true.
		if (dtos == null || dtos.isEmpty()) {
			return false;
		}
		List<CourseSubject> list = new ArrayList<CourseSubject>();
		for (CourseSubjectDto dto : dtos) {
			CourseSubject cs = dto.getId() != null ? courseSubjectRepository.findOne(dto.getId()) : null;
			if (cs != null) {
				setTuitionFee(cs, dto.getTuitionCoefficient(), dto.getFeePerCredit(), dto.getFeePerStudent(), dto.getIsFeeByCourseSubject());
				list.add(cs);
			}
		}
		courseSubjectRepository.save(list);
		return true;
	}

	/**
	 * Stores the tuition coefficient and fees of the search dto on every course subject found.
	 * Returns the number of course subjects changed.
	 */
	@Override
	public Integer saveListTuitionCoefficientAndFeePerCreditBySearch(SearchCourseSubjectDto dto) {
		// Every match, unpaged, gets the same four values from the search DTO, nulls included.
		List<CourseSubject> list = searchCourseSubject(dto, false, 0, 0);
		for (CourseSubject cs : list) {
			setTuitionFee(cs, dto.getTuitionCoefficient(), dto.getFeePerCredit(), dto.getFeePerStudent(), dto.getIsFeeByCourseSubject());
		}
		courseSubjectRepository.save(list);
		return list.size();
	}

	/**
	 * Report rows of the course subjects found, with the number of students learning the subject
	 * for the first time and again.
	 */
	@Override
	public Page<ReportCourseSubjectDto> getReport(SearchCourseSubjectDto dto, int pageIndex, int pageSize) {
		Pageable pageable = getPageable(pageIndex, pageSize);
		List<ReportCourseSubjectDto> content = new ArrayList<ReportCourseSubjectDto>();
		for (CourseSubject cs : searchCourseSubject(dto, false, pageable.getOffset(), pageSize)) {
			ReportCourseSubjectDto item = new ReportCourseSubjectDto(cs);
			int firstTimeLearn = 0;
			int relearn = 0;
			// Runs one registration query per course subject on the page.
			for (StudentCourseSubject scs : studentCourseSubjectRepository.getAllByCourseSubject(cs.getId())) {
				// A null study time, or one of 1 or less, counts as a first-time learner, and 2
				// and above as relearning: study times null, 1, 2 and 3 give 2 of each.
				if (scs.getStudyTime() == null || scs.getStudyTime() <= 1) {
					firstTimeLearn++;
				} else {
					relearn++;
				}
			}
			item.setFirstTimeLearn(firstTimeLearn);
			item.setRelearn(relearn);
			content.add(item);
		}
		// The total counts all matches, not only this page.
		return new PageImpl<ReportCourseSubjectDto>(content, pageable, countCourseSubject(dto, false));
	}
}
