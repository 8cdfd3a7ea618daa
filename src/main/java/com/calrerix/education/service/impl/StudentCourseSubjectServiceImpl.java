/*
 * Manages student registrations in course sections, which are the rows that link a student to a
 * CourseSubject. It covers single, group and forced registration, cancellation, moving rows
 * between sections, paged searches and tuition totals. Registration paths check the register
 * window, class time grants, lock status, capacity, timetable clashes and prerequisites. They then
 * delete the student's earlier rows for the same semester subject, adjust each section's
 * numberStudent counter and write history rows. Writing entry methods set the shared currentDate
 * and currentUserName fields before calling the private save and history helpers that read them.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.Const;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.domain.PrerequisiteSubject;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.RegisterPeriodTimeConfig;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.SemesterSubjectLearningSkill;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentCourseSubjectEdited;
import com.calrerix.education.domain.StudentCourseSubjectHistory;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.CourseRegisterViewDto;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEnrollmentStatisticDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.TuitionDto;
import com.calrerix.education.dto.TuitionSummaryPerSemesterDto;
import com.calrerix.education.dto.TuitionSummaryPerSemesterSubjectDto;
import com.calrerix.education.dto.functiondto.DulipcateRegisterDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;
import com.calrerix.education.dto.simple.SimpleStudentCourseSubjectDto;
import com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto;
import com.calrerix.education.dto.view.RegisterResultDto;
import com.calrerix.education.dto.view.ViewRegisterResultDto;
import com.calrerix.education.dto.view.ViewSimpleStudentCourseSubjectDto;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import com.calrerix.education.dto.view.ViewStudentCourseSubjectDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.PrerequisiteSubjectRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCourseSubjectHistoryRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.service.CourseSubjectService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.RegisterPeriodTimeConfigService;
import com.calrerix.education.service.StudentCourseSubjectEditedService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Set;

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
import org.springframework.transaction.annotation.Transactional;

@Service
public class StudentCourseSubjectServiceImpl extends GenericServiceImpl<StudentCourseSubject, Long> implements StudentCourseSubjectService {

	/**
	 * Timestamp of the write in progress. Each writing entry method assigns it before calling
	 * saveLogHistory or the saveRegisted helpers, which read it instead of taking the time
	 * themselves. Since the service is a Spring singleton, the value belongs to whichever call
	 * assigned it last, so it only stays consistent while a synchronized method of this instance
	 * is running.
	 */
	private LocalDateTime currentDate;
	/**
	 * User name stamped into createdBy, modifiedBy and history rows by the helpers. Entry methods
	 * set it from the principal's username, and several reset it to "Unknown User" first so a
	 * request without authentication still produces a readable audit entry.
	 */
	private String currentUserName;
	public static Hashtable<Long, Integer> hashTableCourseSubject = new Hashtable<Long, Integer>();
	/**
	 * JPA entity manager used for the JPQL built by hand here: the bulk delete, the dynamic
	 * searches, the default section lookups and the study-time queries.
	 */
	@Autowired
	EntityManager manager;

	/**
	 * Main store for registration rows; most read methods below forward straight to its named
	 * queries.
	 */
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;

	@Autowired
	PrerequisiteSubjectRepository prerequisiteSubjectRepository;

	@Autowired
	StudentRepository studentRepository;

	/**
	 * Source of section entities and target of every numberStudent counter save made by the
	 * registration and cancellation paths.
	 */
	@Autowired
	CourseSubjectRepository courseSubjectRepository;

	@Autowired
	EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;

	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;

	@Autowired
	ProgramSubjectRepository programSubjectRepository;

	@Autowired
	SemesterRepository semesterRepository;

	@Autowired
	ReceivePayAbleService receivePayAbleService;

	/**
	 * Audit rows written by saveLogHistory for register, cancel and class-change actions.
	 */
	@Autowired
	StudentCourseSubjectHistoryRepository studentCourseSubjectHistoryRepository;

	/**
	 * Called from the background thread started by createStudentCourseSubjectEditedInThread.
	 */
	@Autowired
	StudentCourseSubjectEditedService studentCourseSubjectEditedService;

	@Autowired
	EducationProgramRepository educationProgramRepository;

	/**
	 * Used by the forced-registration methods to persist counters, and by the register-view
	 * wrappers to rebuild the student's registration screen for a semester.
	 */
	@Autowired
	CourseSubjectService courseSubjectService;

	/**
	 * Supplies the training base ids of the logged-in user, which restrict
	 * searchPageSimpleStudentCourseSubject.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	/**
	 * Looks up per-enrollment-class time configs that can open registration or cancellation
	 * outside the general period window.
	 */
	@Autowired
	RegisterPeriodTimeConfigService registerPeriodTimeConfigService;

	/**
	 * Used by changedCourseSubject to leave in place any registration row that already has
	 * exam-room entries.
	 */
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
	/**
	 * Used by changedCourseSubject to leave in place any registration row that already has marks
	 * recorded.
	 */
	@Autowired
	StudentMarkRepository studentMarkRepository;

	@Override
	public int deleteByStudentAndSemesterSubject(Long studentId, Long semesterSubjectId) {
		// Bulk JPQL delete of every row linking the student to any section of the semester
		// subject, run through executeUpdate, whose return value is the number of rows removed. It
		// goes straight to the database, so it neither lowers numberStudent counters nor writes
		// history rows, unlike the cancel paths further down.
		Query q = manager.createQuery(
				"DELETE FROM StudentCourseSubject where id in (select scs.id from  StudentCourseSubject scs where scs.student.id=:studentId and scs.courseSubject.semesterSubject.id=:semesterSubjectId)");
		q.setParameter("studentId", studentId);
		q.setParameter("semesterSubjectId", semesterSubjectId);
		return q.executeUpdate();
	}

	@Override
	public List<SimpleStudentCourseSubjectDto> getListSimpleByStudent(Long studentId, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}

		// Student resolution used throughout: when no id is given (null or 0) and the principal
		// has a person with an id, that person id is used, so a logged-in student can call without
		// one. A non-zero id always wins, and with no authentication a null id reaches the query
		// unchanged.
		if ((studentId == null || studentId == 0) && user != null && user.getPerson() != null
				&& user.getPerson().getId() != null) {
			studentId = user.getPerson().getId();
		}
		List<SimpleStudentCourseSubjectDto> ret = studentCourseSubjectRepository.getListSimpleByStudent(studentId,
				semesterId);
		return ret;
	}

	@Override
	public List<StudentCourseSubjectCancelDto> getListCancelCourseSubjectByStudent(Long studentId, Long semesterId,
			Long registerPeriodId) {
		// Plain forward to the repository. Unlike the neighbouring list methods it does not fall
		// back to the logged-in user's person id, so a null studentId reaches the query as is.
		return studentCourseSubjectRepository.getListCancelCourseSubjectByStudent(studentId, semesterId,
				registerPeriodId);
	}

	/**
	 * Same student resolution as getListSimpleByStudent but returns full DTOs.
	 * registerCourseSubject calls it with the same studentId it registered, so the fallback picks
	 * the same student in both calls.
	 */
	@Override
	public List<StudentCourseSubjectDto> getListByStudent(Long studentId, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}

		if ((studentId == null || studentId == 0) && user != null && user.getPerson() != null
				&& user.getPerson().getId() != null) {
			studentId = user.getPerson().getId();
		}
		List<StudentCourseSubjectDto> ret = studentCourseSubjectRepository.getListByStudent(studentId, semesterId);
		return ret;
	}

	/**
	 * Returns entities rather than DTOs so callers can walk each row's section, timetables and
	 * subject. The group and list registration methods use it to load the student's current rows
	 * in a semester for clash and prerequisite checks.
	 */
	public List<StudentCourseSubject> getListByStudentFull(Long studentId, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		if ((studentId == null || studentId == 0) && user != null && user.getPerson() != null
				&& user.getPerson().getId() != null) {
			studentId = user.getPerson().getId();
		}
		return studentCourseSubjectRepository.getListByStudentFull(studentId, semesterId);

	}

	/**
	 * Loads the student's rows by a date range instead of a semester id. addSudentToCourseSubject
	 * calls it with a window of 150 days either side of now.
	 */
	public List<StudentCourseSubject> getListByStudentFullBySemesterTime(Long studentId, Date fromDate,
			Date toDate) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		if ((studentId == null || studentId == 0) && user != null && user.getPerson() != null
				&& user.getPerson().getId() != null) {
			studentId = user.getPerson().getId();
		}
		return studentCourseSubjectRepository.getListByStudentFullBySemesterTime(studentId, fromDate, toDate);

	}

	public List<StudentCourseSubjectDto> getListAllByStudent(Long studentId, Long semesterId) {
		// Same query as getListByStudent but without the logged-in user fallback, so the caller
		// must pass a real student id.
		return studentCourseSubjectRepository.getListByStudent(studentId, semesterId);
	}

	// kiểm tra xem có môn học đã đăng ký chưa
	private Boolean isCourseSubjectInList(List<StudentCourseSubject> list, CourseSubject cs) {
		// Linear scan that answers true at the first row whose section id matches cs, and false
		// for a null or empty list. addListCourseSubjectToStudent uses it so that a parent section
		// picked up through several of its children is registered once.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (cs.getId() == list.get(i).getCourseSubject().getId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Registers sections given as DTOs by collecting the ids of non-null DTOs and deriving the
	 * semester from the last collected id only. All sections are therefore expected to belong to
	 * one semester. Example: DTOs with ids 5, a null id and 9 give ids [5, 9] and the semester of
	 * section 9. A null list, or one without any id, returns an empty list.
	 */
	@Override
	public List<StudentCourseSubjectDto> addListCourseSubjectToStudentByDto(Long studentId,
			List<CourseSubjectDto> courseSubjectDtos) {
		ArrayList<StudentCourseSubjectDto> ret = new ArrayList<StudentCourseSubjectDto>();
		Long semesterId = null;
		Long courseSubjectId = null;
		if (courseSubjectDtos != null) {
			List<Long> courseSubjectIds = new ArrayList<Long>();
			for (CourseSubjectDto dto : courseSubjectDtos) {
				if (dto != null && dto.getId() != null) {
					courseSubjectId = dto.getId();
					if (courseSubjectId != null) {
						courseSubjectIds.add(courseSubjectId);
					}
				}
			}
			// courseSubjectId still holds the last non-null id seen, so it is null only when no
			// DTO carried an id; in that case nothing is registered.
			if (courseSubjectId != null) {
				CourseSubject courseSubject = courseSubjectRepository.findOne(courseSubjectId);
				if (courseSubject != null) {
					// The semester is read through the section's semester subject, so a section
					// without one would stop here before any registration starts.
					semesterId = courseSubject.getSemesterSubject().getSemester().getId();
					List<StudentCourseSubjectDto> list = addListCourseSubjectToStudent(studentId, semesterId,
							courseSubjectIds);
					if (list != null) {
						ret.addAll(list);
					}
				}
			}
		}
		return ret;
	}

	// kiểm tra xem parent và các con có phải là 1 tập hợp skill của subject hay
	// không
	private Boolean isInGroup(CourseSubject parent, List<CourseSubject> courses) {
		// Builds two sets of learning-skill ids. skills holds those required by the parent's
		// semester subject, and childSkills holds one per chosen child section. A repeated child
		// skill returns false at once. The parent's own skill is added to both, and the group
		// counts as complete when the two sets have equal size. Example: required {A, B}, parent
		// skill A and child skill B give {A, B} and {B, A}, so true; with no children, childSkills
		// is {A}, so false.
		Hashtable<Long, Boolean> skills = new Hashtable<Long, Boolean>();
		Hashtable<Long, Boolean> childSkills = new Hashtable<Long, Boolean>();
		for (SemesterSubjectLearningSkill ssls : parent.getSemesterSubject().getLearningSkills()) {
			skills.put(ssls.getLearningSkill().getId(), true);
		}
		if (courses != null && courses.size() > 0) {
			for (CourseSubject cs : courses) {
				if (childSkills.get(cs.getLearningSkill().getId()) != null) {
					return false;
				}
				childSkills.put(cs.getLearningSkill().getId(), true);
			}
		}
		if (childSkills.get(parent.getLearningSkill().getId()) == null) {
			childSkills.put(parent.getLearningSkill().getId(), true);
		}
		if (skills.get(parent.getLearningSkill().getId()) == null) {
			skills.put(parent.getLearningSkill().getId(), true);
		}

		// The check compares set sizes, so the result depends on how many distinct skills each
		// side holds.
		if (skills.size() == childSkills.size()) {
			return true;
		}
		return false;
	}

	@Override
	@Transactional
	public synchronized RegisterResultDto removeGroupStudentCourseSubject(Long studentId, Long courseSubjectId) {
		// Cancels a whole registration group in one transaction. If the given section is a child,
		// the rows under its parent and the parent's own row are removed. If it is a parent, its
		// child rows and its own row are removed. Each removed row lowers its section's counter by
		// one, and resultCode 1 is returned in both branches. No history rows are written here.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		// The shared timestamp and user fields are reset even though this method does not write
		// history rows, so any helper called afterwards sees this call's values.
		currentDate = LocalDateTime.now();
		currentUserName = "Unknown User";

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();

			if ((studentId == null || studentId == 0) && modifiedUser != null && modifiedUser.getPerson() != null
					&& modifiedUser.getPerson().getId() != null) {
				studentId = modifiedUser.getPerson().getId();
			}
		}

		RegisterResultDto result = new RegisterResultDto();
		CourseSubject courseSubject = courseSubjectRepository.findFullEntityCourseSubject(courseSubjectId);
		ArrayList<CourseSubject> oldCourseSubjects = new ArrayList<CourseSubject>();
		// Child section: getStudentCourseSubjectByParent returns the student's rows in every
		// sibling under the same parent, including this one, and the parent row is fetched
		// separately.
		if (courseSubject.getParent() != null) {

			List<StudentCourseSubject> list = studentCourseSubjectRepository
					.getStudentCourseSubjectByParent(courseSubject.getParent().getId(), studentId);
			List<StudentCourseSubject> listParent = studentCourseSubjectRepository
					.getStudentCourseSubjectByCourseSubject(courseSubject.getParent().getId(), studentId);
			for (StudentCourseSubject scs : list) {
				oldCourseSubjects.add(scs.getCourseSubject());
			}
			for (StudentCourseSubject scs : listParent) {
				oldCourseSubjects.add(scs.getCourseSubject());
			}

			// Counters are lowered in memory and saved before the rows are deleted. A section is
			// listed once per removed row, so two rows in one section lower it by two.
			for (CourseSubject cs : oldCourseSubjects) {
				cs.setNumberStudent(cs.getNumberStudent() - 1);
			}
			courseSubjectRepository.save(oldCourseSubjects);
			if (list != null && list.size() > 0) {
				studentCourseSubjectRepository.delete(list);
			}
			if (listParent != null && listParent.size() > 0) {
				studentCourseSubjectRepository.delete(listParent);
			}
			result.setResultCode(1);
		} else {
			// Parent section: child rows are looked up only when the section actually has sub
			// sections; the parent's own row follows.
			if (courseSubject.getSubCourseSubjects() != null && courseSubject.getSubCourseSubjects().size() > 0) {
				List<StudentCourseSubject> listChild = studentCourseSubjectRepository
						.getStudentCourseSubjectByParent(courseSubject.getId(), studentId);
				if (listChild != null && listChild.size() > 0) {
					for (StudentCourseSubject scs : listChild) {
						oldCourseSubjects.add(scs.getCourseSubject());
					}
					studentCourseSubjectRepository.delete(listChild);
				}
			}
			List<StudentCourseSubject> listParent = studentCourseSubjectRepository
					.getStudentCourseSubjectByCourseSubject(courseSubject.getId(), studentId);
			if (listParent != null && listParent.size() > 0) {
				for (StudentCourseSubject scs : listParent) {
					oldCourseSubjects.add(scs.getCourseSubject());
				}
				studentCourseSubjectRepository.delete(listParent);
			}
			for (CourseSubject cs : oldCourseSubjects) {
				cs.setNumberStudent(cs.getNumberStudent() - 1);
			}
			courseSubjectRepository.save(oldCourseSubjects);
			result.setResultCode(1);
		}
		return result;
	}

	@Override
	public synchronized RegisterResultDto addGroupCourseSubjectToStudent(Long studentId, Long parentCourseSubjectId,
			List<Long> childCourseSubjectIds) {

		// Registers a parent section with chosen child sections as one group and reports failure
		// through a negative resultCode: -1 outside every register period, -2 incomplete or
		// duplicated skill set, -3 timetable clash inside the group or with existing rows, -6
		// missing prerequisite mark, -7 required subject neither passed nor registered. Checks run
		// in that order, and the first failure returns before anything is written. On success the
		// student's earlier rows of this subject are replaced and resultCode 1 is returned.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		currentDate = LocalDateTime.now();
		currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();

			if ((studentId == null || studentId == 0) && modifiedUser != null && modifiedUser.getPerson() != null
					&& modifiedUser.getPerson().getId() != null) {
				studentId = modifiedUser.getPerson().getId();
			}
		}

		RegisterResultDto result = new RegisterResultDto();
		result.setCourseSubjectDtos(new ArrayList<CourseSubjectDto>());
		// studentId may have been replaced above by the logged-in user's person id; that resolved
		// id is used for every lookup from here on.
		Student student = studentRepository.findById(studentId);

		CourseSubject parent = courseSubjectRepository.findFullEntityCourseSubject(parentCourseSubjectId);
		Subject subject = parent.getSemesterSubject().getSubject();
		Semester semester = parent.getSemesterSubject().getSemester();
		Long semesterId = semester.getId();

		// Kiểm tra thời gian đăng ký
		Boolean isInRegPeriod = false;
		// Registration is open when the current time lies strictly between the start and end of
		// any one of the semester's register periods. Periods missing either bound are ignored.
		// Unlike addSudentToCourseSubject, enrollment-class time grants are not consulted here.
		if (semester.getSemesterRegisterPeriods() != null) {
			for (SemesterRegisterPeriod period : semester.getSemesterRegisterPeriods()) {
				LocalDateTime compareDate = LocalDateTime.now();
				if (period.getStartRegisterTime() != null && period.getEndRegisterTime() != null) {
					if (period.getStartRegisterTime().compareTo(compareDate) < 0
							&& compareDate.compareTo(period.getEndRegisterTime()) < 0) {
						isInRegPeriod = true;
					}
				}
			}
		}
		if (!isInRegPeriod) {
			result.setResultCode(-1);
			result.setResultMessage("Không đúng đợt đăng ký học");
			return result;
		}
		// kiểm tra xem người dùng có chọn đủ các course subject không
		List<CourseSubject> courseSubjects = courseSubjectRepository.getSubjectEntityInList(childCourseSubjectIds);
		// Only the child sections are fetched. The parent enters the skill check through
		// isInGroup, and its timetable is not part of the clash tests below.
		Boolean inGroup = isInGroup(parent, courseSubjects);

		if (!inGroup) {
			result.setResultCode(-2);
			result.setResultMessage("Bạn cần chọn đủ các lớp thành phần");
			return result;
		}

		// kiểm tra xem có trùng lặp thời khóa biểu không
		ArrayList<CourseSubjectTimetable> listAddedTimeTables = new ArrayList<CourseSubjectTimetable>();
		for (CourseSubject cs : courseSubjects) {
			listAddedTimeTables.addAll(cs.getTimetables());
		}

		// Clash test inside the group: each unordered pair of the children's timetable entries is
		// compared once, with j starting above i. n entries give n(n-1)/2 comparisons, so 4
		// entries give 6.
		for (int i = 0; i < listAddedTimeTables.size() - 1; i++) {
			for (int j = i + 1; j < listAddedTimeTables.size(); j++) {
				CourseSubjectTimetable t1 = listAddedTimeTables.get(i);
				CourseSubjectTimetable t2 = listAddedTimeTables.get(j);
				if (t1.isOvelapTime(t2)) {
					result.setResultCode(-3);
					result.setResultMessage("Trùng lắp thời khóa biểu");
					return result;
				}
			}
		}

		// kiểm tra xem có trùng lặp thời khóa biểu với các lớp đã đăng ký hay không.
		List<StudentCourseSubject> listStudentCourseSubject = getListByStudentFull(studentId, semesterId);
		ArrayList<CourseSubjectTimetable> listCurrentTimetables = new ArrayList<CourseSubjectTimetable>();
		for (StudentCourseSubject css : listStudentCourseSubject) {
			CourseSubject cs = css.getCourseSubject();
			listCurrentTimetables.addAll(cs.getTimetables());
		}

		// Every added entry is compared with every timetable entry of the sections the student
		// already holds in this semester. The first overlap ends the call with -3, before any row
		// is removed or added.
		for (int i = 0; i < listAddedTimeTables.size(); i++) {
			for (int j = 0; j < listCurrentTimetables.size(); j++) {
				CourseSubjectTimetable t1 = listAddedTimeTables.get(i);
				CourseSubjectTimetable t2 = listCurrentTimetables.get(j);

				if (t1.isOvelapTime(t2)) {
					result.setResultCode(-3);
					result.setResultMessage("Trùng lắp thời khóa biểu");
					return result;
				}
			}
		}
		// kiểm tra xem có trùng lặp học phần tiên quyết không
		for (StudentEducationProgram sep : student.getPrograms()) {
			// Prerequisite rules are looked up per education program the student belongs to, keyed
			// by this subject. A student in two programs must satisfy the rules of both.
			List<PrerequisiteSubject> preSubjects = prerequisiteSubjectRepository
					.getListByPreSubject(subject.getId(), sep.getProgram().getId());

			if (preSubjects != null && preSubjects.size() > 0) {
				for (PrerequisiteSubject ps : preSubjects) {

					// PREREQUISITE rules need an accepted mark in the required subject, found with
					// the rule's prerequiteMark; without one the call returns -6 naming that
					// subject.
					if (ps.getPrerequiteType() == Const.PrerequisiteTypeEnum.PREREQUISITE.getValue()) {
						List<StudentSubjectMark> list = studentSubjectMarkRepository
								.findAcceptedMarkByStudentAndSubject(studentId, ps.getPrerequiteSubject().getId(),
										ps.getPrerequiteMark());
						if (list == null || list.size() == 0) {
							result.setResultCode(-6);
							result.setResultMessage("Bạn cần học môn " + ps.getPrerequiteSubject().getSubjectName() + " trước");
							return result;

						}
					} else {
						// Any other rule type first accepts the same mark test, and otherwise
						// accepts a registration of the required subject among the student's rows
						// loaded for this semester. Failing both returns -7.
						List<StudentSubjectMark> list = studentSubjectMarkRepository
								.findAcceptedMarkByStudentAndSubject(studentId, ps.getPrerequiteSubject().getId(),
										ps.getPrerequiteMark());
						if (list == null || list.size() == 0) {

							Boolean hasRegisteredPreSubject = false;
							for (StudentCourseSubject css : listStudentCourseSubject) {
								if (css.getCourseSubject().getSemesterSubject().getSubject()
										.getId().equals(ps.getPrerequiteSubject().getId())) {
									hasRegisteredPreSubject = true;
									break;
								}
							}

							if (!hasRegisteredPreSubject) {
								if (list == null || list.size() == 0) {
									result.setResultCode(-7);
									result.setResultMessage(
											"Bạn cần đăng ký môn " + ps.getPrerequiteSubject().getSubjectName() + " trước");
									return result;
								}
							}
						}
					}
				}
			}
		}

		// Kiểm tra xong xuôi tất cả các yếu tố rồi tiến hành chạy thuật toán save đăng ký
		ArrayList<StudentCourseSubject> oldCourseSubjects = new ArrayList<StudentCourseSubject>();
		// Earlier rows of the same subject, in whatever section, are handed to the save helper to
		// be deleted. A new group therefore replaces the old one instead of being added beside it.
		for (StudentCourseSubject css : listStudentCourseSubject) {
			if (css.getCourseSubject().getSemesterSubject().getSubject().getId().equals(parent.getSemesterSubject()
					.getSubject().getId())) {
				oldCourseSubjects.add(css);
			}
		}
		// The parent is passed separately so it gets its own row, counter increment and history
		// entry after the children.
		saveRegistedListCourseSubject(oldCourseSubjects, student, courseSubjects, parent);

		result.setResultCode(1);
		result.setResultMessage("Bạn đã đăng ký thành công môn học " + parent.getSemesterSubject().getSubject().getSubjectName());
		return result;
	}

	@Override
	public synchronized List<StudentCourseSubjectDto> addListCourseSubjectToStudent(Long studentId, Long semesterId,
			List<Long> courseSubjectIds) {
		// Registers several sections at once, with no period, capacity, lock or prerequisite
		// checks. Each id goes through addCourseSubjectSudent against listAllCourseSubject, which
		// starts as the student's current rows for the semester and grows with every accepted
		// section, so later picks are also tested against earlier ones. Accepted rows then replace
		// the student's earlier rows of the same semester subject, and each new section's counter
		// rises by one. studentId is used as given, without the logged-in user fallback.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		currentDate = LocalDateTime.now();
		// Current rows are loaded before any change, so clash tests include what the student
		// already holds.
		List<StudentCourseSubject> listStudentCourseSubject = getListByStudentFull(studentId, semesterId);
		ArrayList<StudentCourseSubject> listAllCourseSubject = new ArrayList<StudentCourseSubject>();
		listAllCourseSubject.addAll(listStudentCourseSubject);
		currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student student = studentRepository.findById(studentId);
		List<StudentCourseSubjectDto> ret = new ArrayList<StudentCourseSubjectDto>();
		List<StudentCourseSubject> listCourseSubject = new ArrayList<StudentCourseSubject>();
		for (int i = 0; i < courseSubjectIds.size(); i++) {
			StudentCourseSubject studentCourseSubject = addCourseSubjectSudent(student, courseSubjectIds.get(i),
					listAllCourseSubject);
			if (studentCourseSubject != null) {
				// Only accepted rows (status 0 or -4) go further. Rejected ids are dropped without
				// appearing in the returned list.
				if (studentCourseSubject.getStatus() == 0 || studentCourseSubject.getStatus() == -4) {
					CourseSubject parent = studentCourseSubject.getCourseSubject().getParent();
					if (parent != null) {
						// A child section also pulls in its parent, once. If the parent is
						// accepted, both rows are queued. If it is rejected with -1, only the
						// child is queued. Any other parent status, such as -2 for a clash, drops
						// the child as well. When the parent was already queued by an earlier
						// sibling, the child is queued alone.
						if (!isCourseSubjectInList(listCourseSubject, parent)) {
							StudentCourseSubject parentStudentCourseSubject = addCourseSubjectSudent(student,
									parent.getId(), listAllCourseSubject);
							if (parentStudentCourseSubject != null) {
								if (parentStudentCourseSubject.getStatus() == 0
										|| parentStudentCourseSubject.getStatus() == -4) {
									listCourseSubject.add(parentStudentCourseSubject);
									listCourseSubject.add(studentCourseSubject);
									listAllCourseSubject.add(studentCourseSubject);
									listAllCourseSubject.add(parentStudentCourseSubject);
								} else if (parentStudentCourseSubject.getStatus() == -1) {
									listCourseSubject.add(studentCourseSubject);
									listAllCourseSubject.add(studentCourseSubject);
								}
							}
						}

						else {
							listAllCourseSubject.add(studentCourseSubject);
							listCourseSubject.add(studentCourseSubject);
						}
					} else {
						listAllCourseSubject.add(studentCourseSubject);
						listCourseSubject.add(studentCourseSubject);
					}
				}
			}
		}
		// Before inserting, each accepted row's semester subject is cleared of the student's
		// stored rows. Old sections lose one from the counter only while it is above zero, then
		// the rows are deleted. The new rows are not saved yet, so this delete cannot remove them.
		for (int i = 0; i < listCourseSubject.size(); i++) {
			Long semesterSubjectId = listCourseSubject.get(i).getCourseSubject().getSemesterSubject().getId();
			List<StudentCourseSubject> listOld = studentCourseSubjectRepository
					.getListByStudentAndSemesteSubject(studentId, semesterSubjectId);

			if (listOld != null) {
				for (StudentCourseSubject old : listOld) {
					CourseSubject oldCs = old.getCourseSubject();
					if (oldCs != null && oldCs.getNumberStudent() > 0) {
						oldCs.setNumberStudent(oldCs.getNumberStudent() - 1);
						courseSubjectRepository.save(oldCs);
					}
				}
				studentCourseSubjectRepository.delete(listOld);
			}
		}

		// Inserts the queued rows with status forced to 0. Each section's counter rises by one and
		// gets the modifier stamps. The loaded section is set back on the saved row so the
		// returned DTO is built from the same section object whose counter was just changed.
		for (int i = 0; i < listCourseSubject.size(); i++) {
			StudentCourseSubject studentCourseSubject = listCourseSubject.get(i);
			CourseSubject courseSubject = studentCourseSubject.getCourseSubject();
			studentCourseSubject.setStudent(student);
			studentCourseSubject.setCreateDate(currentDate);
			studentCourseSubject.setCreatedBy(currentUserName);
			studentCourseSubject.setStatus(0);
			studentCourseSubject = studentCourseSubjectRepository.save(studentCourseSubject);
			studentCourseSubject.setCourseSubject(courseSubject);
			courseSubject.setNumberStudent(courseSubject.getNumberStudent() + 1);
			courseSubject.setModifiedBy(currentUserName);
			courseSubject.setModifyDate(currentDate);
			courseSubjectRepository.save(courseSubject);
			ret.add(new StudentCourseSubjectDto(studentCourseSubject));
		}
		return ret;
	}

	private StudentCourseSubject addCourseSubjectSudent(Student student, Long courseSubjectId,
			List<StudentCourseSubject> listCurrentCourseSubject) {
		// Builds an unsaved row for one section and reports the outcome in its status. -3 means
		// the section or student is missing. -2 means a timetable entry overlaps a section of
		// another semester subject in the list. -1 comes from the same-section test. 0 means
		// accepted. Nothing is saved here; the caller decides.
		CourseSubject courseSubject = courseSubjectRepository.findById(courseSubjectId);
		StudentCourseSubject studentCourseSubject = new StudentCourseSubject();
		if (courseSubject != null && student != null) {
			Set<CourseSubjectTimetable> timetables = new HashSet<CourseSubjectTimetable>();
			if (courseSubject.getTimetables() != null) {
				timetables.addAll(courseSubject.getTimetables());
			}
			if (listCurrentCourseSubject != null) {
				for (StudentCourseSubject scs : listCurrentCourseSubject) {

					// Rows of the same semester subject are skipped entirely, because they are the
					// ones the caller will delete and replace.
					if (!scs.getCourseSubject().getSemesterSubject()
							.getId().equals(courseSubject.getSemesterSubject().getId())) {

						Boolean ok = scs.getCourseSubject().getSemesterSubject()
								.getId() == courseSubject.getSemesterSubject().getId();
						ok = ok && scs.getCourseSubject().getCourseSubjectType() == courseSubject
								.getCourseSubjectType();
						// Every timetable pair is tested, and a clash sets -2 without stopping the
						// scan, so the same-section test afterwards can still change the status to
						// -1.
						if (!ok) {
							Set<CourseSubjectTimetable> csts = scs.getCourseSubject().getTimetables();
							for (CourseSubjectTimetable timetable : timetables) {
								for (CourseSubjectTimetable cst : csts) {
									if (timetable.isOvelapTime(cst)) {
										studentCourseSubject.setStatus(-2);
									}
								}
							}
						}
						if (scs.getCourseSubject().getId() == courseSubject.getId()) {
							studentCourseSubject.setStatus(-1);
						}
					}
				}
			}

			// An accepted row is filled in with student, section and stamps and normalized to 0. A
			// rejected row is returned with only its status set and no student or section, which
			// is why callers read the section only from accepted rows.
			if (studentCourseSubject.getStatus() == 0 || studentCourseSubject.getStatus() == -4) {
				studentCourseSubject.setStudent(student);
				studentCourseSubject.setCourseSubject(courseSubject);
				studentCourseSubject.setCreateDate(currentDate);
				studentCourseSubject.setCreatedBy(currentUserName);
				studentCourseSubject.setStatus(0);
				return studentCourseSubject;
			}
		} else {
			studentCourseSubject.setStatus(-3);
		}
		return studentCourseSubject;
	}

	private void saveLogHistory(int regAction, String username, LocalDateTime date, CourseSubject courseSubject,
			Student student) {

		// Writes one audit row. The note depends on the action: Remove gives the cancel text,
		// Changed the class-transfer text, and any other value the registration text. The same
		// LocalDateTime feeds actionTime, converted with toDate, and createDate. Callers pass the
		// shared fields, so those must be assigned before the first call; a null date fails at
		// toDate.
		StudentCourseSubjectHistory scsh = new StudentCourseSubjectHistory();
		scsh.setAction(regAction);
		scsh.setUsername(username);
		scsh.setActionTime(date.toDate());
		scsh.setCourseSubject(courseSubject);
		scsh.setCreateDate(date);
		scsh.setCreatedBy(username);
		scsh.setStudent(student);
		String note = null;
		if (regAction == Const.CourseSubjectRegAction.Remove.getValue()) {
			note = "Hủy đăng ký";
		} else if (regAction == Const.CourseSubjectRegAction.Changed.getValue()) {
			note = "Chuyển lớp đăng ký";
		} else {
			note = "Đăng ký";
		}
		scsh.setNote(note);
		studentCourseSubjectHistoryRepository.save(scsh);
	}

	@Transactional
	private void saveRegistedCourseSubject(List<StudentCourseSubject> listOld, StudentCourseSubject studentCourseSubject,
			CourseSubject courseSubject, Student student, StudentCourseSubject parentStudentCourseSubject,
			CourseSubject parent) {
		// Replaces a student's earlier rows with one new section row and, optionally, its parent
		// row. Each old section's counter drops by one only if the result stays at or above zero,
		// so 0 stays 0. Each old row gets a Remove history entry and the rows are deleted. The new
		// section's counter then rises, a Register entry is logged and the row is saved.
		if (listOld != null && listOld.size() > 0) {
			List<CourseSubject> listCourseSubject = new ArrayList<CourseSubject>();
			for (StudentCourseSubject d : listOld) {
				if (d.getCourseSubject() != null) {
					CourseSubject cs = d.getCourseSubject();
					int numberStudent = cs.getNumberStudent() - 1;
					if (numberStudent >= 0) {
						cs.setNumberStudent(numberStudent);
						listCourseSubject.add(cs);
					}
				}
			}
			// Counters are saved before history is written and before the old rows are deleted.
			// Sections whose counter would go negative are left out of this save.
			courseSubjectRepository.save(listCourseSubject);
			for (StudentCourseSubject oldScs : listOld) {
				saveLogHistory(Const.CourseSubjectRegAction.Remove.getValue(), currentUserName, currentDate,
						oldScs.getCourseSubject(), oldScs.getStudent());
			}
			studentCourseSubjectRepository.delete(listOld);
		}

		studentCourseSubject.setStudent(student);
		studentCourseSubject.setCourseSubject(courseSubject);
		courseSubject.setNumberStudent(courseSubject.getNumberStudent() + 1);
		studentCourseSubject.setCreateDate(currentDate);
		studentCourseSubject.setCreatedBy(currentUserName);
		studentCourseSubject.setStatus(0);
		courseSubject = courseSubjectRepository.save(courseSubject);
		saveLogHistory(Const.CourseSubjectRegAction.Register.getValue(), currentUserName, currentDate, courseSubject,
				student);

		studentCourseSubject = studentCourseSubjectRepository.save(studentCourseSubject);

		// The caller has already raised the parent's counter and filled in the parent row, so here
		// the parent gets only its history entry and the two saves.
		if (parentStudentCourseSubject != null && parent != null) {
			saveLogHistory(Const.CourseSubjectRegAction.Register.getValue(), currentUserName, currentDate, parent,
					student);

			studentCourseSubject = studentCourseSubjectRepository.save(parentStudentCourseSubject);
			courseSubjectRepository.save(parent);
		}

	}

	// Hàm xử lý save list các học phần
	@Transactional
	private void saveRegistedListCourseSubject(List<StudentCourseSubject> listOld, Student student,
			List<CourseSubject> courseSubjects, CourseSubject parent) {
		// Group version of the save. Old rows are cleared as in saveRegistedCourseSubject, then
		// each child section gets a new row, a counter increment and a Register entry, and finally
		// the parent, when given, gets the same. Example: replacing parent P with children A and B
		// by P with C and D lowers P, A and B by one and raises C, D and P by one, so P ends where
		// it started.
		if (listOld != null && listOld.size() > 0) {
			List<CourseSubject> listCourseSubject = new ArrayList<CourseSubject>();
			for (StudentCourseSubject d : listOld) {
				if (d.getCourseSubject() != null) {
					CourseSubject cs = d.getCourseSubject();
					int numberStudent = cs.getNumberStudent() - 1;
					if (numberStudent >= 0) {
						cs.setNumberStudent(numberStudent);
						listCourseSubject.add(cs);
					}
				}
			}
			courseSubjectRepository.save(listCourseSubject);
			for (StudentCourseSubject oldScs : listOld) {
				saveLogHistory(Const.CourseSubjectRegAction.Remove.getValue(), currentUserName, currentDate,
						oldScs.getCourseSubject(), oldScs.getStudent());
			}
			studentCourseSubjectRepository.delete(listOld);
		}
		// Child rows are written one by one: counter save, history entry, then the row itself,
		// each with status 0 and the shared stamps.
		for (CourseSubject courseSubject : courseSubjects) {
			StudentCourseSubject studentCourseSubject = new StudentCourseSubject();
			studentCourseSubject.setStudent(student);
			studentCourseSubject.setCourseSubject(courseSubject);
			courseSubject.setNumberStudent(courseSubject.getNumberStudent() + 1);
			studentCourseSubject.setCreateDate(currentDate);
			studentCourseSubject.setCreatedBy(currentUserName);
			studentCourseSubject.setStatus(0);
			courseSubject = courseSubjectRepository.save(courseSubject);
			saveLogHistory(Const.CourseSubjectRegAction.Register.getValue(), currentUserName, currentDate, courseSubject,
					student);
			studentCourseSubject = studentCourseSubjectRepository.save(studentCourseSubject);
		}

		// The parent row is created here rather than by the caller, and its counter is raised in
		// memory before the final save.
		if (parent != null) {
			StudentCourseSubject parentStudentCourseSubject = new StudentCourseSubject();
			parentStudentCourseSubject.setStudent(student);
			parentStudentCourseSubject.setCourseSubject(parent);
			parent.setNumberStudent(parent.getNumberStudent() + 1);
			parentStudentCourseSubject.setCreateDate(currentDate);
			parentStudentCourseSubject.setCreatedBy(currentUserName);
			parentStudentCourseSubject.setStatus(0);
			saveLogHistory(Const.CourseSubjectRegAction.Register.getValue(), currentUserName, currentDate, parent,
					student);

			parentStudentCourseSubject = studentCourseSubjectRepository.save(parentStudentCourseSubject);
			courseSubjectRepository.save(parent);
		}
	}

	@Override
	public synchronized StudentCourseSubjectDto addSudentToCourseSubjectNoCheck(Long studentId, Long courseSubjectId) {
		// Forced registration of one student into one section, with no period, lock, capacity,
		// clash or prerequisite checks. Earlier rows of the same semester subject are deleted and
		// their counters lowered while above zero. Then a row marked ForcedRegType is saved and
		// the section's counter rises. No history rows and no parent row are written. When the
		// student or section is missing nothing changes, and the DTO constructor receives null.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		Boolean isRegAdmin = false;
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
			isRegAdmin = false || SecurityUtils.isUserInRole(modifiedUser, "ROLE_ADMIN");
			isRegAdmin = (isRegAdmin) || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EDUCATION_MANAGERMENT");
		}
		currentDate = LocalDateTime.now();
		Student student = studentRepository.findById(studentId);
		CourseSubject courseSubject = courseSubjectRepository.findById(courseSubjectId);
		StudentCourseSubject studentCourseSubject = null;
		if (student != null && courseSubject != null) {
			List<StudentCourseSubject> lstOld = studentCourseSubjectRepository
					.getListByStudentAndSemesteSubject(studentId, courseSubject.getSemesterSubject().getId());
			// Old counters are saved one section at a time through courseSubjectService before the
			// old rows are deleted in one call.
			for (StudentCourseSubject oldScs : lstOld) {
				CourseSubject oldCs = oldScs.getCourseSubject();
				if (oldCs != null && oldCs.getNumberStudent() > 0) {
					oldCs.setNumberStudent(oldCs.getNumberStudent() - 1);
					courseSubjectService.save(oldCs);
				}
			}
			studentCourseSubjectRepository.delete(lstOld);
			studentCourseSubject = new StudentCourseSubject();
			studentCourseSubject.setModifiedBy(currentUserName);
			studentCourseSubject.setModifyDate(currentDate);
			studentCourseSubject.setCreateDate(currentDate);
			studentCourseSubject.setCreatedBy(currentUserName);
			studentCourseSubject.setModifiedBy(currentUserName);
			studentCourseSubject.setModifyDate(currentDate);
			studentCourseSubject.setStudent(student);
			studentCourseSubject.setCourseSubject(courseSubject);
			studentCourseSubject.setRegType(EducationConstant.RegTypeEnum.ForcedRegType.getValue());
			studentCourseSubject = save(studentCourseSubject);
			courseSubject.setNumberStudent(courseSubject.getNumberStudent() + 1);
			courseSubjectService.save(courseSubject);
		}
		return new StudentCourseSubjectDto(studentCourseSubject);
	}

	@Override
	public synchronized List<StudentCourseSubjectDto> addMultiSudentToCourseSubjectNoCheck(List<Long> studentIds,
			Long courseSubjectId) {
		// Forced registration of many students into one section. For each id, the student's old
		// rows of the semester subject are deleted and then logged as Remove with their counters
		// lowered. A ForcedRegType row is saved and logged, and for a child section a parent row
		// is added as well. The section and its parent are recounted once the loop ends.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		Boolean isRegAdmin = false;
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
			isRegAdmin = false || SecurityUtils.isUserInRole(modifiedUser, "ROLE_ADMIN");
			isRegAdmin = (isRegAdmin) || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EDUCATION_MANAGERMENT");
		}
		currentDate = LocalDateTime.now();
		CourseSubject courseSubject = courseSubjectRepository.findById(courseSubjectId);
		List<StudentCourseSubjectDto> ret = new ArrayList<StudentCourseSubjectDto>();
		if (courseSubject != null) {
			for (Long studentId : studentIds) {
				Student student = studentRepository.findById(studentId);
				StudentCourseSubject studentCourseSubject = null;

				List<StudentCourseSubject> lstOld = studentCourseSubjectRepository
						.getListByStudentAndSemesteSubject(studentId, courseSubject.getSemesterSubject().getId());
				// The rows are deleted before the loop reads them. The loop works on the entities
				// still held in the list, so their section and student remain available for
				// logging and counter updates.
				studentCourseSubjectRepository.delete(lstOld);
				for (StudentCourseSubject oldScs : lstOld) {
					saveLogHistory(Const.CourseSubjectRegAction.Remove.getValue(), currentUserName, currentDate,
							oldScs.getCourseSubject(), oldScs.getStudent());
					CourseSubject oldCs = oldScs.getCourseSubject();
					if (oldCs != null && oldCs.getNumberStudent() > 0) {
						oldCs.setNumberStudent(oldCs.getNumberStudent() - 1);
						courseSubjectService.save(oldCs);
					}
				}
				studentCourseSubject = new StudentCourseSubject();
				studentCourseSubject.setStudent(student);
				studentCourseSubject.setCourseSubject(courseSubject);
				studentCourseSubject.setRegType(EducationConstant.RegTypeEnum.ForcedRegType.getValue());
				studentCourseSubject = save(studentCourseSubject);
				saveLogHistory(Const.CourseSubjectRegAction.Register.getValue(), currentUserName, currentDate,
						courseSubject, student);

				ret.add(new StudentCourseSubjectDto(studentCourseSubject));
				// A child section also gets a parent row per student. The parent's counter is not
				// touched in the loop because it is recounted below.
				if (courseSubject.getParent() != null) {

					StudentCourseSubject studentCourseSubjectParent = new StudentCourseSubject();
					studentCourseSubjectParent.setStudent(student);
					studentCourseSubjectParent.setCourseSubject(courseSubject.getParent());
					studentCourseSubjectParent.setRegType(EducationConstant.RegTypeEnum.ForcedRegType.getValue());
					saveLogHistory(Const.CourseSubjectRegAction.Register.getValue(), currentUserName, currentDate,
							studentCourseSubjectParent.getCourseSubject(), student);
					studentCourseSubjectParent = save(studentCourseSubjectParent);
				}
			}
			// Rather than adding one per student, the section's and the parent's counters are
			// reset from countAllStudentInCourseSubject after the batch. The stored number then
			// equals the rows that actually exist, whatever the old-row decrements in the loop did
			// to the same section.
			courseSubject.setNumberStudent(studentCourseSubjectRepository.countAllStudentInCourseSubject(courseSubjectId));
			courseSubjectService.save(courseSubject);
			if (courseSubject.getParent() != null) {
				courseSubject.getParent()
						.setNumberStudent(studentCourseSubjectRepository.countAllStudentInCourseSubject(
								courseSubject.getParent().getId()));
				courseSubjectService.save(courseSubject.getParent());
			}
		}
		return ret;
	}

	void deleteStudentByCourseSubjectId(Long courseSubjectId) {
		// Delegates to the repository's delete by section. Counters and history are not touched
		// here.
		studentCourseSubjectRepository.deleteStudentByCourseSubjectId(courseSubjectId);
	}

	// Kiểm tra thời gian đăng ký
	@Override
	public synchronized StudentCourseSubjectDto addSudentToCourseSubject(Long studentId, Long courseSubjectId) {
		// Self-service registration of one student into one section. The returned DTO's status
		// encodes the outcome: -8 locked section, -7 acting user is not the student, -6 section
		// full, -2 timetable clash, -4 and -1 from the tests against existing rows, 0 success. The
		// method returns null when the section does not exist or permission is refused. Admins and
		// education managers skip the lock, period, ownership and capacity conditions.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		Boolean isRegAdmin = false;
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
			isRegAdmin = false || SecurityUtils.isUserInRole(modifiedUser, "ROLE_ADMIN");
			isRegAdmin = (isRegAdmin) || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EDUCATION_MANAGERMENT");
		}
		currentDate = LocalDateTime.now();

		// The id fallback runs after the role check, so even an admin who passes no id registers
		// their own person.
		if ((studentId == null || studentId == 0) && modifiedUser != null && modifiedUser.getPerson() != null
				&& modifiedUser.getPerson().getId() != null) {
			studentId = modifiedUser.getPerson().getId();
		}

		Student student = studentRepository.findById(studentId);

		StudentCourseSubject studentCourseSubject = new StudentCourseSubject();
		CourseSubject courseSubject = courseSubjectRepository.findById(courseSubjectId);
		Boolean isAllowRegister = false;
		if (courseSubject == null) {
			return null;
		}

		// A locked section refuses non-admins with status -8 before any period or capacity logic
		// runs, and a history row is still written for the attempt.
		if (!isRegAdmin && courseSubject != null && courseSubject.getStatus() != null
				&& courseSubject.getStatus().equals(EducationConstant.CourseSubjectStatus.lock.getValue())) {
			StudentCourseSubjectDto ret = new StudentCourseSubjectDto();
			ret.setMessage("Lớp học phần đã chốt nên không thể đăng ký học!");
			ret.setStatus(-8);
			saveLogHistory(Const.CourseSubjectRegAction.Register.getValue(), currentUserName, currentDate,
					courseSubject, student);
			return ret;
		}

		// The register period comes from the section's semester subject. It is open when now is
		// strictly between its start and end. In addition, any granted time config for the
		// student's enrollment class whose own window contains now opens it, so one class can
		// register outside the general window. Without a period only admins get through.
		SemesterRegisterPeriod period = courseSubject.getSemesterSubject().getRegisterPeriod();
		if (period != null) {
			if (period.getEndRegisterTime().compareTo(currentDate) > 0
					&& period.getStartRegisterTime().compareTo(currentDate) < 0) {
				isAllowRegister = true;
			}
			if (student != null) {
				List<RegisterPeriodTimeConfig> listTimeConfig = registerPeriodTimeConfigService
						.getListByEnrollmentClass(period.getId(), student.getEnrollmentClass().getId());
				if (listTimeConfig != null && listTimeConfig.size() > 0) {
					for (RegisterPeriodTimeConfig c : listTimeConfig) {
						if (c.getIsGrant() && c.getStartRegisterDate() != null && c.getEndRegisterDate() != null) {
							Boolean isGrant = LocalDateTime.fromDateFields(c.getStartRegisterDate()).compareTo(currentDate) < 0;
							isGrant = isGrant && currentDate
									.compareTo(LocalDateTime.fromDateFields(c.getEndRegisterDate())) < 0;

							isAllowRegister = isAllowRegister || isGrant;
						}

					}
				}

			}
		}

		// Non-admins must be registering themselves: the resolved id must equal the principal's
		// person id, and a window must be open. Failing this returns null rather than a status
		// DTO.
		Boolean hasRegPermission = isRegAdmin || (studentId != null && modifiedUser != null
				&& modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null
				&& studentId.equals(modifiedUser.getPerson().getId()) && isAllowRegister);

		if (!hasRegPermission) {
			return null;
		}
		// kiểm tra hân quyền sinh viên đăng ký, sinh viên nào thì đăng ký cho sinh
		// viên đó
		User user = student.getUser();
		if (!isRegAdmin) {
			if (!user.getUsername().equals(modifiedUser.getUsername())) {
				StudentCourseSubjectDto ret = new StudentCourseSubjectDto();
				ret.setMessage("Bạn không có quyền đăng ký học cho sinh viên này!");
				ret.setStatus(-7);
				saveLogHistory(Const.CourseSubjectRegAction.Register.getValue(),
						currentUserName, currentDate, courseSubject,
						student);
				return ret;
			}
		}

		Long semesterId = null;
		if (courseSubject != null && courseSubject.getSemesterSubject() != null
				&& courseSubject.getSemesterSubject().getSemester() != null) {
			semesterId = courseSubject.getSemesterSubject().getSemester().getId();
		}

		courseSubject.getSemesterSubject().getSemester().getId();
		// Kiểm tra xem lớp học có full chưa
		int numberPos = courseSubject.getMaxStudent() - courseSubject.getNumberStudent();
		// Free places are maxStudent minus the stored numberStudent counter rather than a fresh
		// count, so the counters maintained by the save helpers decide fullness. Example: 40 - 40
		// = 0 refuses with -6, while 40 - 39 = 1 lets the request continue. Admins may exceed the
		// limit.
		if (numberPos <= 0 && !isRegAdmin) {
			studentCourseSubject.setStatus(-6);
			studentCourseSubject.setStudent(student);
			studentCourseSubject.setCourseSubject(courseSubject);
			return new StudentCourseSubjectDto(studentCourseSubject, 0);
		}

		// Kiểm tra thời khóa biểu có trùng không
		if (courseSubject != null && student != null) {
			CourseSubject parent = courseSubject.getParent();
			courseSubject.getSemesterSubject().getSubject();
			// Existing rows are fetched by a date window of 150 calendar days before to 150 days
			// after now, built with Calendar.add, instead of by semester id.
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentDate.toDate());
			cal.add(Calendar.DATE, -150);
			Date fromDate = cal.getTime();
			cal = Calendar.getInstance();
			cal.setTime(currentDate.toDate());
			cal.add(Calendar.DATE, 150);
			Date toDate = cal.getTime();
			List<StudentCourseSubject> listCurrentCourseSubject = getListByStudentFullBySemesterTime(studentId,
					fromDate, toDate);

			// The parent's sessions are merged into the set, so a child registration is also
			// refused when its parent's timetable overlaps something the student holds.
			Set<CourseSubjectTimetable> timetables = new HashSet<CourseSubjectTimetable>();
			if (courseSubject.getTimetables() != null) {
				timetables.addAll(courseSubject.getTimetables());
			}
			if (timetables != null && parent != null && parent.getTimetables() != null) {
				timetables.addAll(parent.getTimetables());
			}

			if (listCurrentCourseSubject != null) {

				for (StudentCourseSubject scs : listCurrentCourseSubject) {
					// Rows of the same semester subject are skipped because they will be replaced;
					// only rows of other semester subjects can block the request.
					if (!courseSubject.getSemesterSubject()
							.getId().equals(scs.getCourseSubject().getSemesterSubject().getId())) {
						boolean isOvelapTime = false;
						Set<CourseSubjectTimetable> csts = scs.getCourseSubject().getTimetables();
						for (CourseSubjectTimetable timetable : timetables) {
							for (CourseSubjectTimetable cst : csts) {
								// On the first overlap the inner loop breaks and the flag stops
								// the scan over rows, leaving status -2. Later tests for -4 and -1
								// are not reached for that row.
								if (timetable.isOvelapTime(cst)) {
									studentCourseSubject.setStatus(-2);
									isOvelapTime = true;
									break;
								}
							}
						}

						// Kiểm tra nếu đã trùng lịch rồi thì thoát luôn ko kiểm tra những cái sau
						if (isOvelapTime) {
							break;
						}

						if (scs.getCourseSubject() != null && scs.getCourseSubject().getSemesterSubject() != null
								&& courseSubject.getSemesterSubject() != null
								&& scs.getCourseSubject().getSemesterSubject()
										.getId() == courseSubject.getSemesterSubject().getId()) {
							studentCourseSubject.setStatus(-4);
							break;
						}

						if (scs.getCourseSubject().getId() == courseSubject.getId()) {
							studentCourseSubject.setStatus(-1);
							break;
						}
					}
				}
			}

			// Only a clean status 0 leads to a write. The old rows of this semester subject are
			// loaded here and deleted by the save helper.
			if (studentCourseSubject.getStatus() == 0) {
				List<StudentCourseSubject> listOld = studentCourseSubjectRepository
						.getListByStudentAndSemesteSubject(studentId,
								courseSubject.getSemesterSubject().getId());
				// For a child section the parent row is prepared here, with the parent's counter
				// already raised, and saveRegistedCourseSubject saves both after clearing the old
				// rows.
				if (parent != null) {
					parent.getId();
					StudentCourseSubject parentStudentCourseSubject = new StudentCourseSubject();
					parentStudentCourseSubject.setStudent(student);
					parentStudentCourseSubject.setCourseSubject(parent);
					parent.setNumberStudent(parent.getNumberStudent() + 1);
					parentStudentCourseSubject.setCreateDate(currentDate);
					parentStudentCourseSubject.setCreatedBy(currentUserName);
					parentStudentCourseSubject.setStatus(0);

					saveRegistedCourseSubject(listOld, studentCourseSubject, courseSubject, student,
							parentStudentCourseSubject, parent);
				} else {
					saveRegistedCourseSubject(listOld, studentCourseSubject, courseSubject, student, null,
							null);
				}

				StudentCourseSubjectDto ret = new StudentCourseSubjectDto(studentCourseSubject, 0);
				return ret;

			}
		} else {
			studentCourseSubject.setStatus(-3);
		}
		StudentCourseSubjectDto ret = new StudentCourseSubjectDto(studentCourseSubject, 0);
		return ret;

	}

	@Override
	public CourseRegisterViewDto addSudentToCourseSubject(Long studentId, Long courseSubjectId, Long semesterId) {

		// The status DTO from the registration is discarded. The caller receives the refreshed
		// register view for the semester, which shows the result only through its data.
		this.addSudentToCourseSubject(studentId, courseSubjectId);
		return courseSubjectService.getRegisterInfoDtoBySemesterAndStudent(semesterId, studentId);
	}

	@Override
	public Page<StudentCourseSubjectDto> getListByCourseSubject(int pageIndex, int pageSize,
			Long studentCourseSubjectId) {
		// Page index arrives 1-based, and 0 or negative values mean the first page. Example:
		// pageIndex 3 with pageSize 20 becomes PageRequest(2, 20), rows 40 to 59.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentCourseSubjectRepository.getListByCourseSubject(studentCourseSubjectId, pageable);
	}

	@Override
	public HashSet<StudentCourseSubjectDto> addStudentToCourseSubject(Long courseSubjectId, int[] listStudentId) {
		// Runs the self-service registration for each id in turn and keeps only DTOs whose status
		// is zero or above. Because addSudentToCourseSubject lets non-admins register only
		// themselves, adding other students this way works for admin roles.
		CourseSubject courseSubject = courseSubjectRepository.findById(new Long(courseSubjectId));

		HashSet<StudentCourseSubjectDto> listStudentCourseSubject = new HashSet<StudentCourseSubjectDto>();
		if (courseSubject != null && listStudentId.length > 0) {
			for (int i = 0; i < listStudentId.length; i++) {
				StudentCourseSubjectDto scs = addSudentToCourseSubject(new Long(listStudentId[i]), courseSubjectId);
				if (scs.getStatus() >= 0) {
					listStudentCourseSubject.add(scs);
				}
			}
		}
		return listStudentCourseSubject;
	}

	private synchronized StudentCourseSubjectDto deleteStudentCourseSubject(StudentCourseSubject studentCourseSubject) {
		// Cancels by subject rather than by one row: every row of the same student, subject and
		// semester is removed, so all sections of that subject the student holds in the semester
		// go at once. Counters drop by one only while they stay at or above zero. The rows are
		// deleted, Remove history entries are written and the counters are saved last. Returns a
		// DTO of the given row, or null for null input.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
		}

		if (modifiedUser != null) {
			currentUserName = modifiedUser.getUsername();
		} else {
			currentUserName = "Unknown User";
		}

		currentDate = LocalDateTime.now();

		if (studentCourseSubject != null) {

			Long studentId = studentCourseSubject.getStudent().getId();
			Long subjectId = studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject().getId();
			Long semesterId = studentCourseSubject.getCourseSubject().getSemesterSubject().getSemester().getId();
			// lấy danh sách các môn đăng ký trùng
			List<StudentCourseSubject> list = studentCourseSubjectRepository
					.getListByStudentSubjectAndSemester(studentId, subjectId, semesterId);
			if (list != null && !list.isEmpty()) {
				ArrayList<CourseSubject> listCourseSubjects = new ArrayList<CourseSubject>();
				for (StudentCourseSubject scs : list) {
					CourseSubject cs = scs.getCourseSubject();
					if (cs != null) {
						int numberStudent = cs.getNumberStudent() - 1;
						if (numberStudent >= 0) {
							cs.setNumberStudent(numberStudent);
							listCourseSubjects.add(cs);
						}
					}
				}
				studentCourseSubjectRepository.delete(list);

				for (StudentCourseSubject cs : list) {
					saveLogHistory(Const.CourseSubjectRegAction.Remove.getValue(), currentUserName, currentDate,
							cs.getCourseSubject(), cs.getStudent());
				}
				courseSubjectRepository.save(listCourseSubjects);
			}

			return new StudentCourseSubjectDto(studentCourseSubject);
		}
		return null;

	}

	@Override
	public StudentCourseSubjectDto removeStudentCourseSubject(Long studentCourseSubjectId) {
		StudentCourseSubject studentCourseSubject = studentCourseSubjectRepository.findOne(studentCourseSubjectId);
		return deleteStudentCourseSubject(studentCourseSubject);
	}

	// Dùng khi hủy môn đăng ký
	@Override
	public synchronized StudentCourseSubjectDto deleteByStudentIdAndCourseSubjectId(Long studentId, Long courseSubjectId) {
		// Self-service cancellation, guarded like registration. It returns null for a missing
		// section or refused permission, and status -8 for a locked section unless the user is an
		// admin. On success every row of this subject in the semester is removed through
		// deleteStudentCourseSubject, and the returned DTO carries the refreshed register view for
		// that semester.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
		}

		if ((studentId == null || studentId == 0) && modifiedUser != null && modifiedUser.getPerson() != null
				&& modifiedUser.getPerson().getId() != null) {
			studentId = modifiedUser.getPerson().getId();
		}

		// A local timestamp drives the window checks; the shared currentDate is set later, inside
		// deleteStudentCourseSubject.
		LocalDateTime compareDate = LocalDateTime.now();
		StudentCourseSubjectDto ret = null;
		List<EducationProgram> programs = null;
		List<PrerequisiteSubject> listAllPreRequires = new ArrayList<PrerequisiteSubject>();

		Boolean isRegAdmin = false;
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
			isRegAdmin = false || SecurityUtils.isUserInRole(modifiedUser, "ROLE_ADMIN");
			isRegAdmin = (isRegAdmin) || SecurityUtils.isUserInRole(modifiedUser, "ROLE_EDUCATION_MANAGERMENT");
		}

		CourseSubject courseSubject = courseSubjectRepository.findById(courseSubjectId);
		Boolean isAllowRegister = false;
		Student student = studentRepository.findById(studentId);
		if (courseSubject == null) {
			return null;
		}

		if (!isRegAdmin && courseSubject != null && courseSubject.getStatus() != null
				&& courseSubject.getStatus().equals(EducationConstant.CourseSubjectStatus.lock.getValue())) {
			ret = new StudentCourseSubjectDto();
			ret.setMessage("Lớp học phần đã chốt nên không thể hủy đăng ký học!");
			ret.setStatus(-8);
			return ret;
		}

		// The cancel window runs from startRegisterTime to endUnRegisterTime, both required, so it
		// can stay open after registration closes. Enrollment-class grants can open it as well,
		// using their own start and end dates.
		SemesterRegisterPeriod period = courseSubject.getSemesterSubject().getRegisterPeriod();
		if (period != null && period.getEndUnRegisterTime() != null && period.getStartRegisterTime() != null) {
			if (period.getEndUnRegisterTime().compareTo(compareDate) > 0
					&& period.getStartRegisterTime().compareTo(compareDate) < 0) {
				isAllowRegister = true;
			}
			if (student != null) {
				List<RegisterPeriodTimeConfig> listTimeConfig = registerPeriodTimeConfigService
						.getListByEnrollmentClass(period.getId(), student.getEnrollmentClass().getId());
				if (listTimeConfig != null && listTimeConfig.size() > 0) {
					for (RegisterPeriodTimeConfig c : listTimeConfig) {
						if (c.getIsGrant() && c.getStartRegisterDate() != null && c.getEndRegisterDate() != null) {
							Boolean isGrant = LocalDateTime.fromDateFields(c.getStartRegisterDate()).compareTo(compareDate) < 0;
							isGrant = isGrant && compareDate
									.compareTo(LocalDateTime.fromDateFields(c.getEndRegisterDate())) < 0;

							isAllowRegister = isAllowRegister || isGrant;
						}

					}
				}

			}

		}

		Boolean hasRegPermission = isRegAdmin || (studentId != null && modifiedUser != null
				&& modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null
				&& studentId.equals(modifiedUser.getPerson().getId()) && isAllowRegister);

		if (!hasRegPermission) {
			return null;
		}

		// Only the first matching row is used. deleteStudentCourseSubject removes all rows of the
		// subject anyway.
		List<StudentCourseSubject> listStudentCourseSubject = studentCourseSubjectRepository
				.getListByStudentCourseSubjectId(studentId, courseSubjectId);

		if (listStudentCourseSubject != null && !listStudentCourseSubject.isEmpty()) {
			StudentCourseSubject studentCourseSubject = listStudentCourseSubject.get(0);
			if (studentCourseSubject != null) {
				if (student.getPrograms() != null) {
					programs = new ArrayList<EducationProgram>();
					for (StudentEducationProgram sep : student.getPrograms()) {
						programs.add(sep.getProgram());

						// Add pre subject
						List<PrerequisiteSubject> preSubjects = prerequisiteSubjectRepository
								.getListPreSubjectByProgram(sep.getProgram().getId());
						if (preSubjects != null && preSubjects.size() > 0) {
							listAllPreRequires.addAll(preSubjects);
						}
					}
					// Cancellation is refused with null when this subject is a prerequisite in one
					// of the student's programs and the student holds a registration of the
					// dependent program subject. Dropping a subject that another registration
					// depends on is therefore blocked.
					for (PrerequisiteSubject pre : listAllPreRequires) {
						if (pre.getPrerequiteSubject() != null && pre.getPrerequiteSubject().getId() != null) {
							if (courseSubject.getSemesterSubject() != null && pre.getPrerequiteSubject().getId()
									.equals(courseSubject.getSemesterSubject().getSubject().getId())) {
								List<StudentCourseSubject> listPreCourseSubject = studentCourseSubjectRepository
										.getListByStudentAndSubject(studentId,
												pre.getProgramSubject().getSubject().getId());
								if (listPreCourseSubject != null && listPreCourseSubject.size() > 0) {
									return null;
								}
							}
						}
					}
				}

				ret = deleteStudentCourseSubject(studentCourseSubject);
				Long semesterId = studentCourseSubject.getCourseSubject().getSemesterSubject().getSemester().getId();
				CourseRegisterViewDto courseRegister = courseSubjectService
						.getRegisterInfoDtoBySemesterAndStudent(semesterId, studentId);
				ret.setCourseRegister(courseRegister);
				return ret;
			}
		}

		return null;
	}

	@Override
	public int getNumberStudentBySemesterSubject(Long semesterId, Long subjectId) {
		// Plain count forward to the repository for a semester and subject pair.
		return studentCourseSubjectRepository.getNumberStudentBySemesterSubject(semesterId, subjectId);
	}

	@Override
	public Page<StudentDto> getListStudentByCourseSubject(int pageIndex, int pageSize, Long courseSubjectId) {
		// Same 1-based to 0-based page conversion as the other paged methods, forwarding to the
		// repository's student list for the section.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentCourseSubjectRepository.getListStudentByCourseSubject(courseSubjectId, pageable);
	}

	@Override
	public Page<StudentDto> getSimpleListStudentByCourseSubject(int pageIndex, int pageSize, Long courseSubjectId) {
		// Same page conversion; the repository returns a lighter student projection for the
		// section.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentCourseSubjectRepository.getSimpleListStudentByCourseSubject(courseSubjectId, pageable);
	}

	@Override
	public Page<StudentDto> searchSimpleListStudentByCourseSubject(String textSearch, int pageIndex, int pageSize,
			Long courseSubjectId) {
		// Same page conversion; the text filter is passed to the repository query unchanged,
		// without adding wildcards.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentCourseSubjectRepository.searchSimpleListStudentByCourseSubject(textSearch, courseSubjectId,
				pageable);
	}

	@Override
	public Page<StudentDto> getListAllByStudentCourseSubjectAndStatus(int pageIndex, int pageSize,
			Long courseSubjectId, int status) {
		// Same page conversion; status is passed to the repository as given to filter the
		// section's rows.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentCourseSubjectRepository.getListAllByCourseSubjectAndStatus(courseSubjectId, status, pageable);

	}

	@Override
	public TuitionSummaryPerSemesterDto getTotalTuitionEachSemester(Long semesterId) {
		// Starts from the semester-wide summary, or a zeroed one when the query finds nothing,
		// then adds each per-subject row of the same semester. Credits are summed, and each row's
		// fee is computed as totalCredit times feePerCredit, written back into the row and added
		// to the total. Example: base 10 credits and fee 3,000,000, plus a row of 3 credits at
		// 500,000, give 13 credits and 4,500,000.
		TuitionSummaryPerSemesterDto tuitionBySemesterOnly = studentCourseSubjectRepository
				.getTuitionInfoBySemesterOnly(semesterId);
		List<TuitionSummaryPerSemesterSubjectDto> lstBySemesterSubjectOnly = studentCourseSubjectRepository
				.getListTuitionInfoBySemesterSubjectOnly(semesterId);

		if (tuitionBySemesterOnly == null) {
			tuitionBySemesterOnly = new TuitionSummaryPerSemesterDto(semesterId, new Long(0), new Double(0),
					new Long(0));
		}
		if (lstBySemesterSubjectOnly != null) {
			for (TuitionSummaryPerSemesterSubjectDto dto : lstBySemesterSubjectOnly) {
				// Objects.equals keeps null semester ids from failing and skips rows belonging to
				// another semester.
				if (Objects.equals(dto.getSemesterId(), tuitionBySemesterOnly.getSemesterId())) {
					tuitionBySemesterOnly.setTotalCredit(tuitionBySemesterOnly.getTotalCredit() + dto.getTotalCredit());
					dto.setTotalFee(dto.getTotalCredit() * dto.getFeePerCredit());
					tuitionBySemesterOnly.setTotalFee(tuitionBySemesterOnly.getTotalFee() + dto.getTotalFee());
				}
			}
		}
		// totalRegister is taken from a separate count of registered students, not from the summed
		// rows.
		long totalRegister = studentCourseSubjectRepository.countRegisterStudentInSemester(semesterId);
		tuitionBySemesterOnly.setTotalRegister(totalRegister);
		return tuitionBySemesterOnly;
	}

	@Override
	public TuitionDto getTuitionInfoEachSemester(Long semesterId) {
		// Same totals as getTotalTuitionEachSemester, but on a TuitionDto that starts zeroed,
		// copies the base totals when they exist and also carries both source results. With no
		// base summary the totals come from the per-subject rows alone.
		TuitionDto tuitionDto = new TuitionDto(semesterId, new Long(0), new Double(0), new Long(0));

		TuitionSummaryPerSemesterDto tuitionBySemesterOnly = studentCourseSubjectRepository
				.getTuitionInfoBySemesterOnly(semesterId);

		List<TuitionSummaryPerSemesterSubjectDto> lstBySemesterSubjectOnly = studentCourseSubjectRepository
				.getListTuitionInfoBySemesterSubjectOnly(semesterId);
		if (tuitionBySemesterOnly != null) {
			tuitionDto.setTuitionSummaryPerSemesterDto(tuitionBySemesterOnly);
			tuitionDto.setTotalCredit(tuitionBySemesterOnly.getTotalCredit());
			tuitionDto.setTotalFee(tuitionBySemesterOnly.getTotalFee());
		}
		if (lstBySemesterSubjectOnly != null) {
			tuitionDto.setTuitionSummaryPerSemesterSubjectDtos(lstBySemesterSubjectOnly);
			for (TuitionSummaryPerSemesterSubjectDto dto : lstBySemesterSubjectOnly) {
				if (Objects.equals(dto.getSemesterId(), tuitionDto.getSemesterId())) {
					tuitionDto.setTotalCredit(tuitionDto.getTotalCredit() + dto.getTotalCredit());
					dto.setTotalFee(dto.getTotalCredit() * dto.getFeePerCredit());
					tuitionDto.setTotalFee(tuitionDto.getTotalFee() + dto.getTotalFee());
				}
			}
		}
		long totalRegister = studentCourseSubjectRepository.countRegisterStudentInSemester(semesterId);
		tuitionDto.setTotalRegister(totalRegister);
		return tuitionDto;
	}

	@Override
	public List<StudentCourseSubjectDto> getListStudentTuitionInfoBySemester(Long semesterId) {
		// Forward to the repository: per-student tuition rows for the semester.
		return studentCourseSubjectRepository.getListStudentTuitionInfoBySemester(semesterId);
	}

	@Override
	public TuitionSummaryPerSemesterDto getTotalTuitionEachSemesterAndEnrollmentClass(Long semesterId,
			Long departmentId) {
		// Forward to the repository; departmentId is passed to its enrollment-class-based tuition
		// summary.
		return studentCourseSubjectRepository.getTotalTuitionEachSemesterAndEnrollmentClass(semesterId,
				departmentId);
	}

	@Override
	public List<StudentCourseSubjectDto> getListStudentTuitionInfoBySemesterAndEnrollmentClass(Long semesterId,
			Long enrollmentClassId) {
		return studentCourseSubjectRepository.getListStudentTuitionInfoBySemesterAndEnrollmentClass(semesterId,
				enrollmentClassId);
	}

	@Override
	public TuitionSummaryPerSemesterDto getTuitionInfoBySemesterOnly(Long semesterId) {
		// Raw semester summary without the per-subject additions made by
		// getTotalTuitionEachSemester.
		return studentCourseSubjectRepository.getTuitionInfoBySemesterOnly(semesterId);
	}

	@Override
	public List<TuitionSummaryPerSemesterSubjectDto> getListTuitionInfoBySemesterSubjectOnly(Long semesterId) {
		return studentCourseSubjectRepository.getListTuitionInfoBySemesterSubjectOnly(semesterId);
	}

	@Override
	public StudentCourseSubjectDto findStudentCourseSubjectById(Long id) {
		// The DTO is built even when no row exists, in which case its constructor receives null.
		StudentCourseSubject ch = studentCourseSubjectRepository.findById(id);
		return new StudentCourseSubjectDto(ch);
	}

	@Override
	public StudentCourseSubjectDto findByCourseSubjectIdAndStudentId(Long courseSubjectId, Long studentId) {
		StudentCourseSubject scs = studentCourseSubjectRepository.findByCourseSubjectIdAndStudentId(courseSubjectId,
				studentId);
		return new StudentCourseSubjectDto(scs);
	}
	
	@Override
	public List<StudentCourseSubject> findListByCourseSubjectIdAndStudentId(Long courseSubjectId, Long studentId) {
		// Returns every row for the pair as entities, where findByCourseSubjectIdAndStudentId
		// yields a single DTO.
		List<StudentCourseSubject> ret = studentCourseSubjectRepository.findListByCourseSubjectIdAndStudentId(courseSubjectId,studentId);
		return ret;
	}

	@Override
	public ViewRegisterResultDto registerCourseSubject(Long studentId, Long courseSubjectId) {
		// Registers, then returns the student's registered sections for the section's semester
		// whatever the outcome. The status of the attempt is not placed into the returned object,
		// and a missing section fails at the semester lookup.
		ViewRegisterResultDto ret = new ViewRegisterResultDto();

		StudentCourseSubjectDto scsDto = addSudentToCourseSubject(studentId, courseSubjectId);
		if (scsDto != null) {
			scsDto.setStatus(scsDto.getStatus());
		}

		CourseSubject courseSubject = courseSubjectRepository.findById(courseSubjectId);
		Long semesterId = courseSubject.getSemesterSubject().getSemester().getId();
		ret.setRegisteredCourseSubjects(getListByStudent(studentId, semesterId));
		return ret;
	}

	@Override
	public Page<ViewStudentCourseSubjectDto> studentEnrollmentStatistic(Long semesterId, Long courseYearId,
			Long departmentId, Long specialityId, Long classId, int pageIndex, int pageSize) {
		// Same page conversion; all filters go to the repository as given.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentCourseSubjectRepository.studentEnrollmentStatistic(semesterId, courseYearId, departmentId,
				specialityId, classId, pageable);
	}

	@Override
	public StudentEnrollmentStatisticDto getStudentEnrollmentStatisticDto(Long semesterId, Long courseYearId,
			Long departmentId, Long specialityId, Long classId) {
		// Unpaged statistics summary with the same filters as studentEnrollmentStatistic.
		return studentCourseSubjectRepository.getStudentEnrollmentStatisticDto(semesterId, courseYearId, departmentId,
				specialityId, classId);
	}

	// tìm lớp học mặc định theo config setting sau đó thêm vào cho sinh viên.
	@Override
	public List<CourseSubjectDto> getListCourseSubjectByDefault(Long studentId, Long semesterId, int maxResult) {
		// Returns up to maxResult sections attached to the student's enrollment class, capped with
		// setMaxResults. The query has no ORDER BY, so which sections fill the cap is up to the
		// database. A missing student fails at getEnrollmentClass.
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		Student student = studentRepository.findOne(studentId);
		String sql = "select cs from CourseSubject cs where cs.enrollmentClass.id=:enrollementClassId";
		Query q = manager.createQuery(sql);
		q.setParameter("enrollementClassId", student.getEnrollmentClass().getId());
		q.setMaxResults(maxResult);
		List<CourseSubject> list = q.getResultList();
		for (int i = 0; i < list.size(); i++) {
			ret.add(new CourseSubjectDto(list.get(i)));
		}
		return ret;
	}

	@Override
	public List<CourseSubjectDto> getDefaultCourseSubjectByEnrollmentClass(Long enrollmentId, Long semesterId,
			int maxResult) {
		// Same lookup as getListCourseSubjectByDefault, but by enrollment class id directly, so no
		// student has to be loaded.
		List<CourseSubjectDto> ret = new ArrayList<CourseSubjectDto>();
		String sql = "from CourseSubject cs where cs.enrollmentClass.id=:enrollementClassId";
		Query q = manager.createQuery(sql);
		q.setParameter("enrollementClassId", enrollmentId);
		q.setMaxResults(maxResult);
		List<CourseSubject> list = q.getResultList();
		for (int i = 0; i < list.size(); i++) {
			ret.add(new CourseSubjectDto(list.get(i)));
		}
		return ret;
	}

	@Override
	public Page<StudentDto> searchPageStudentByCourseSubject(StudentSearchDto searchDto, int pageIndex, int pageSize) {
		// Builds JPQL from optional filters: a name or code substring, one section id, or, only
		// when no single id is given, a list of section ids. The same where clause feeds a count
		// of distinct students for the page total.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String namecode = searchDto.getNameCode();

		String sql = "select new com.calrerix.education.dto.StudentDto(d.student) from StudentCourseSubject d  where (1=1)";
		String sqlCount = "select count(DISTINCT d.student) from StudentCourseSubject d where (1=1)";
		String whereClause = "";
		if (namecode != null && namecode.length() > 0) {
			whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
		}
		if (searchDto.getCourseSubjectId() != null) {
			whereClause += "and d.courseSubject.id =:courseSubjectId";
		}
		if (searchDto.getCourseSubjectId() == null && searchDto.getCourseSubjectIds() != null
				&& searchDto.getCourseSubjectIds().size() > 0) {
			whereClause += "and d.courseSubject.id in (:courseSubjectIds)";
		}
		sql += whereClause;
		sql += " order by d.student.firstName asc ";
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, StudentDto.class);
		Query qCount = manager.createQuery(sqlCount);

		// Each parameter is bound under exactly the condition that added its clause. Changing one
		// side without the other leaves a named parameter unbound or unknown, and the query fails.
		if (namecode != null && namecode.length() > 0) {
			q.setParameter("namecode", '%' + namecode + '%');
			qCount.setParameter("namecode", '%' + namecode + '%');
		}
		if (searchDto.getCourseSubjectId() != null) {
			q.setParameter("courseSubjectId", searchDto.getCourseSubjectId());
			qCount.setParameter("courseSubjectId", searchDto.getCourseSubjectId());
		}

		if (searchDto.getCourseSubjectId() == null && searchDto.getCourseSubjectIds() != null
				&& searchDto.getCourseSubjectIds().size() > 0) {
			q.setParameter("courseSubjectIds", searchDto.getCourseSubjectIds());
			qCount.setParameter("courseSubjectIds", searchDto.getCourseSubjectIds());
		}
		// Offset is pageIndex times pageSize after the 1-based conversion, so pageIndex 2 with
		// size 10 starts at row 10.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		@SuppressWarnings("unchecked")
		Page<StudentDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	@Override
	public Page<ViewSimpleStudentDto> searchPageSimpleStudentByCourseSubject(StudentSearchDto searchDto, int pageIndex,
			int pageSize) {
		// Same dynamic query and paging as searchPageStudentByCourseSubject, projected into
		// ViewSimpleStudentDto.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String namecode = searchDto.getNameCode();

		String sql = "select new com.calrerix.education.dto.view.ViewSimpleStudentDto(d.student) from StudentCourseSubject d  where (1=1)";
		String sqlCount = "select count(DISTINCT d.student) from StudentCourseSubject d where (1=1)";
		String whereClause = "";
		if (namecode != null && namecode.length() > 0) {
			whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
		}
		if (searchDto.getCourseSubjectId() != null) {
			whereClause += "and d.courseSubject.id =:courseSubjectId";
		}
		if (searchDto.getCourseSubjectId() == null && searchDto.getCourseSubjectIds() != null
				&& searchDto.getCourseSubjectIds().size() > 0) {
			whereClause += "and d.courseSubject.id in (:courseSubjectIds)";
		}
		sql += whereClause;
		sql += " order by d.student.firstName asc ";
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, ViewSimpleStudentDto.class);
		Query qCount = manager.createQuery(sqlCount);

		if (namecode != null && namecode.length() > 0) {
			q.setParameter("namecode", '%' + namecode + '%');
			qCount.setParameter("namecode", '%' + namecode + '%');
		}
		if (searchDto.getCourseSubjectId() != null) {
			q.setParameter("courseSubjectId", searchDto.getCourseSubjectId());
			qCount.setParameter("courseSubjectId", searchDto.getCourseSubjectId());
		}

		if (searchDto.getCourseSubjectId() == null && searchDto.getCourseSubjectIds() != null
				&& searchDto.getCourseSubjectIds().size() > 0) {
			q.setParameter("courseSubjectIds", searchDto.getCourseSubjectIds());
			qCount.setParameter("courseSubjectIds", searchDto.getCourseSubjectIds());
		}
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		@SuppressWarnings("unchecked")
		Page<ViewSimpleStudentDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	@Override
	public List<StudentCourseSubjectDto> updateStatus(List<StudentCourseSubjectDto> studentCourseSubjectDtos) {
		// Copies only subjectStatus from each DTO onto the stored row and stamps modifyDate. DTOs
		// without an id, or whose id is not found, are skipped. The local currentDate and
		// currentUserName shadow the fields, so the shared values are left untouched.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		List<StudentCourseSubjectDto> ret = new ArrayList<StudentCourseSubjectDto>();
		for (StudentCourseSubjectDto studentCourseSubjectDto : studentCourseSubjectDtos) {

			StudentCourseSubject studentCourseSubject = null;
			if (studentCourseSubjectDto != null && studentCourseSubjectDto.getId() != null) {
				studentCourseSubject = studentCourseSubjectRepository.findById(studentCourseSubjectDto.getId());
			}

			if (studentCourseSubject != null) {
				studentCourseSubject.setModifyDate(currentDate);
				studentCourseSubject.setSubjectStatus(studentCourseSubjectDto.getSubjectStatus());

				studentCourseSubject = studentCourseSubjectRepository.save(studentCourseSubject);
				ret.add(new StudentCourseSubjectDto(studentCourseSubject));
			}
		}
		return ret;
	}

	@Override
	public List<StudentCourseSubjectDto> getListStudentCourseSubjectBy(Long courseSubjectId) {
		return studentCourseSubjectRepository.getListStudentCourseSubjectBy(courseSubjectId);
	}

	public StudentCourseSubjectEdited createStudentCourseSubjectEditedInThread(Student student, Semester semester,
			SemesterRegisterPeriod period) {

		// Acts only when registration is locked for the semester or for the period. It then starts
		// a plain new thread that calls createStudentCourseSubjectEdited with the three arguments
		// captured as finals. The caller does not wait, exceptions stay in that thread, and the
		// method returns null in every case.
		if (student != null && semester != null
				&& ((semester.getIsLockRegister() != null && semester.getIsLockRegister())
						|| (period != null && period.getIsLockRegister() != null && period.getIsLockRegister()))) {
			final Student st = student;
			final Semester se = semester;
			final SemesterRegisterPeriod pe = period;

			Thread t = new Thread() {
				public void run() {
					studentCourseSubjectEditedService.createStudentCourseSubjectEdited(st, se, pe);

				}
			};
			t.start();
		}
		return null;
	}

	@Override
	public StudentCourseSubject checkStudyTime(Long studentCourseSubjectId, boolean isSave) {
		// Works out which attempt this registration is: studyTime becomes one more than the
		// highest studyTime in the student's marks for this subject and its equivalents, from
		// semesters starting on or before this one. Example: marks with studyTime 1 and 2 give 3.
		// If no studyTime value is found, the count of such marks is used instead, so no marks
		// give 1. isSave decides whether the row is persisted.
		StudentCourseSubject studentCourseSubject = this.findById(studentCourseSubjectId);
		if (studentCourseSubject != null) {
			List<Long> subjectIds = new ArrayList<Long>();
			Subject currentSubject = studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject();
			if (studentCourseSubject.getStudent() != null) {
				if (studentCourseSubject.getStudent().getPrograms() != null
						&& studentCourseSubject.getStudent().getPrograms().size() > 0) {
					for (StudentEducationProgram studentEducationProgram : studentCourseSubject.getStudent()
							.getPrograms()) {
						EducationProgram educationProgram = educationProgramRepository
								.findFullById(studentEducationProgram.getProgram().getId());
						if (educationProgram.getSubjects() != null && educationProgram.getSubjects().size() > 0) {
							// subjectIds is rebuilt at every matching program subject, so the last
							// matching program provides the equivalents. Breaking on the main
							// program ends only that program's scan.
							for (ProgramSubject programSubject : educationProgram.getSubjects()) {
								if (programSubject.getSubject().getId().equals(currentSubject.getId())) {
									subjectIds = new ArrayList<Long>();
									if (programSubject.getEquivalentSubjects() != null
											&& programSubject.getEquivalentSubjects().size() > 0) {
										for (EquivalentSubject equivalentSubject : programSubject
												.getEquivalentSubjects()) {
											subjectIds.add(equivalentSubject.getSubject().getId());
										}
									}

									if (studentEducationProgram.getIsMain() != null
											&& studentEducationProgram.getIsMain()) {
										break;
									}
								}
							}
						}
					}
				}
			}
			// The subject itself is always added, so the queries have at least one id even when no
			// program lists equivalents.
			subjectIds.add(currentSubject.getId());
			if (subjectIds != null) {

				String sqlMax = " SELECT MAX(studyTime) FROM StudentSubjectMark s WHERE s.student.id = :studentId and s.subject.id in :subjectIds and s.semester.startDate<= :startDate ";
				String sqlCount = " SELECT COUNT(s.id) FROM StudentSubjectMark s WHERE s.student.id = :studentId and s.subject.id in :subjectIds and s.semester.startDate<= :startDate ";
				Query qMax = manager.createQuery(sqlMax);
				Query qCount = manager.createQuery(sqlCount);

				qMax.setParameter("studentId", studentCourseSubject.getStudent().getId());
				qMax.setParameter("subjectIds", subjectIds);
				qMax.setParameter("startDate",
						studentCourseSubject.getCourseSubject().getSemesterSubject().getSemester().getStartDate());

				qCount.setParameter("studentId", studentCourseSubject.getStudent().getId());
				qCount.setParameter("subjectIds", subjectIds);
				qCount.setParameter("startDate",
						studentCourseSubject.getCourseSubject().getSemesterSubject().getSemester().getStartDate());

				// The MAX result is cast to Integer, which relies on studyTime being mapped as an
				// integer column; COUNT returns a Long, which is narrowed to int.
				Integer ret = (Integer) qMax.getSingleResult();
				if (ret == null) {
					Long result = (Long) qCount.getSingleResult();
					ret = (int) result.longValue();
				}
				if (ret == null) {
					ret = 0;
				}
				studentCourseSubject.setStudyTime(ret + 1);
				if (isSave) {
					studentCourseSubject = this.save(studentCourseSubject);
				}
				return studentCourseSubject;
			}
		}

		return null;
	}

	@Override
	public List<StudentCourseSubject> getListStudentCourseSubjectBySearch(SearchStudentCourseSubjectDto dto) {
		// Only rows of top-level sections, those without a parent, are returned. Each filter
		// applies only when its value is set and positive, and its parameter is bound under the
		// same condition.
		String sql = "select d from StudentCourseSubject d  where (1=1) and d.courseSubject.parent is null ";
		String whereClause = "";
		if (dto.getStudentId() != null && dto.getStudentId() > 0) {
			whereClause += " and (d.student.id =:studentId) ";
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			whereClause += "and (d.courseSubject.semesterSubject.semester.id =:semesterId) ";
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += "and (d.courseSubject.semesterSubject.subject.id =:subjectId) ";
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			whereClause += "and (d.courseSubject.semesterSubject.courseyear.id =:courseyearId) ";
		}
		if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += "and (d.courseSubject.semesterSubject.registerPeriod.id =:registerPeriodId) ";
		}
		if (dto.getNameCode() != null && dto.getNameCode().length() > 0) {
			whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
		}

		if (dto.getCourseSubjectId() != null && dto.getCourseSubjectId() > 0) {
			whereClause += "and (d.courseSubject.id =:courseSubjectId) ";
		}

		sql += whereClause;
		Query q = manager.createQuery(sql, StudentCourseSubject.class);
		if (dto.getStudentId() != null && dto.getStudentId() > 0) {
			q.setParameter("studentId", dto.getStudentId());
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			q.setParameter("courseyearId", dto.getCourseYearId());
		}
		if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}

		if (dto.getNameCode() != null && dto.getNameCode().length() > 0) {
			q.setParameter("namecode", '%' + dto.getNameCode() + '%');
		}

		if (dto.getCourseSubjectId() != null && dto.getCourseSubjectId() > 0) {
			q.setParameter("courseSubjectId", dto.getCourseSubjectId());
		}
		List<StudentCourseSubject> page = q.getResultList();
		return page;
	}

	@Override
	public boolean isClassFull(Long courseSubjectId) {
		// Counts current rows with countAllStudentInCourseSubject rather than trusting the stored
		// counter. It returns true while the count is below maxStudent, and false once the count
		// reaches it or when the section is not found. Example: 39 of 40 gives true, 40 of 40
		// gives false.
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		int countNumberStudent = studentCourseSubjectRepository.countAllStudentInCourseSubject(courseSubjectId);
		if (cs != null) {
			if (countNumberStudent >= cs.getMaxStudent()) {
				return false;
			} else {
				return true;

			}
		}
		return false;
	}

	@Override
	public boolean deleteListStudentCourseSubject(List<Long> studentCourseSubjectIds) {
		// Removes each id in turn through removeStudentCourseSubject and returns true for any
		// non-empty input, whatever happened to each id.
		if (studentCourseSubjectIds != null && studentCourseSubjectIds.size() > 0) {
			for (Long item : studentCourseSubjectIds) {
				removeStudentCourseSubject(item);
			}
			return true;
		} else
			return false;
	}

	@Override
	public DulipcateRegisterDto isLapStudentTimeTable(Long studentId, Long periodId) {

		// Checks every section the student has ever registered, across semesters, for a timetable
		// overlap with any other of those sections. It returns details of the first overlapping
		// pair, or null when there is none. Each section is converted to a DTO once, and every
		// entity is then compared with every DTO, so each pair is visited in both orders.
		DulipcateRegisterDto ret = new DulipcateRegisterDto();
		Student student = studentRepository.findById(studentId);
		List<StudentCourseSubject> list = studentCourseSubjectRepository.getAllByStudent(studentId);

		List<CourseSubjectDto> allCourseSubject = new ArrayList<CourseSubjectDto>();
		Boolean isOvelapTime = false;
		if (list != null && list.size() > 0) {
			for (StudentCourseSubject dto1 : list) {
				CourseSubject cs = dto1.getCourseSubject();
				CourseSubjectDto courseSubjectDto = convertCourseSubjectToDto(cs);
				allCourseSubject.add(courseSubjectDto);
			}
		}
		if (allCourseSubject != null && allCourseSubject.size() > 0) {
			if (list != null && list.size() > 0) {
				if (list != null) {
					for (StudentCourseSubject dto1 : list) {

						for (CourseSubjectDto dto2 : allCourseSubject) {
							if ((dto1.getCourseSubject().getId() != dto2.getId())
									&& isOverlapEntity(dto1.getCourseSubject(), dto2)) {
								isOvelapTime = true;
								ret.setSubjectName(dto1.getCourseSubject().getDisplayName());
								ret.setStudentId(student.getId());
								ret.setStudentCode(student.getStudentCode());
								ret.setDisplayName(student.getDisplayName());
								ret.setSemesterId(dto1.getCourseSubject().getSemesterSubject().getSemester().getId());
								ret.setSemesterCode(
										dto1.getCourseSubject().getSemesterSubject().getSemester().getSemesterCode());
								ret.setSubjectName2(dto2.getDisplayName());
								// The semester id first set from the first section is replaced by
								// the second section's semester whenever that one is known.
								if (dto2.getSemesterSubject() != null && dto2.getSemesterSubject().getSemester() != null
										&& dto2.getSemesterSubject().getSemester().getId() != null) {
									ret.setSemesterId(dto2.getSemesterSubject().getSemester().getId());
								}
								return ret;
							}
						}
					}
				}

			}
		}

		return null;
	}

	public Boolean isOverlapEntity(CourseSubject cs1, CourseSubjectDto cs2) {
		// Two sessions overlap when they share weekIndex, their week ranges intersect and their
		// period ranges intersect. Ranges [a,b] and [c,d] are disjoint exactly when a > d or b <
		// c. Example: weeks 1-8 and 5-12 intersect, and periods 1-3 and 3-5 overlap because
		// neither 1 > 5 nor 3 > 3 holds. Sessions missing a start or end period are never counted
		// as overlapping.
		if (cs1.getTimetables() != null && cs1.getTimetables().size() > 0) {
			if (cs2.getTimetables() != null && cs2.getTimetables().size() > 0) {
				for (CourseSubjectTimetable entity : cs1.getTimetables()) {
					for (TimeTableDto dto2 : cs2.getTimetables()) {
						Boolean isOverlapWeekIndex = (entity.getWeekIndex() == dto2.getWeekIndex());
						if (isOverlapWeekIndex) {
							Boolean notOverlapWeek = (entity.getFromWeek() > dto2.getToWeek())
									|| (entity.getToWeek() < dto2.getFromWeek());
							if (!notOverlapWeek) {
								if (entity.getStart() != null && dto2.getCourseHourseEndCode() != null) {
									Boolean notOverlapCourseHour = (entity.getStart()
											.getIndexNumber() > dto2.getCourseHourseEndCode());
									if (dto2.getCourseHourseStartCode() != null && entity.getEnd() != null) {
										notOverlapCourseHour = notOverlapCourseHour
												|| (dto2.getCourseHourseStartCode() > entity.getEnd().getIndexNumber());
										if (!notOverlapCourseHour) {
											return true;
										}
									}
								}
							}
						}

					}

				}
			}

		}
		return false;
	}

	private CourseSubjectDto convertCourseSubjectToDto(CourseSubject cs) {
		// Builds a light DTO carrying the timetable fields that isOverlapEntity reads (period
		// index numbers, week range and weekIndex) plus names for display. The display name is the
		// subject name, a dash and shortCode; without a subject name, string concatenation turns
		// the first part into the text null.
		CourseSubjectDto courseSubjectDto = new CourseSubjectDto();
		courseSubjectDto.setCode(cs.getCode());
		courseSubjectDto.setId(cs.getId());

		courseSubjectDto.setMaxStudent(cs.getMaxStudent());
		courseSubjectDto.setNumberStudent(cs.getNumberStudent());
		courseSubjectDto.setSubjectId(cs.getSemesterSubject().getSubject().getId());
		courseSubjectDto.setIsSelected(cs.getIsSelected());
		courseSubjectDto.setShortCode(cs.getShortCode());
		if (cs.getLearningSkill() != null) {
			courseSubjectDto.setLearningSkillId(cs.getLearningSkill().getId());
		}
		String displayName = null;
		if (cs.getSemesterSubject() != null && cs.getSemesterSubject().getSubject() != null
				&& cs.getSemesterSubject().getSubject().getSubjectName() != null) {
			displayName = cs.getSemesterSubject().getSubject().getSubjectName();
		}
		displayName = displayName + "-" + cs.getShortCode();
		courseSubjectDto.setDisplayName(displayName);
		if (cs.getTimetables() != null && cs.getTimetables().size() > 0) {
			Set<TimeTableDto> lst = new HashSet<TimeTableDto>();
			for (CourseSubjectTimetable ct : cs.getTimetables()) {
				TimeTableDto timeTableDto = new TimeTableDto();
				if (courseSubjectDto.getId() != null) {

					timeTableDto.setCourseSubjectId(courseSubjectDto.getId());
				}
				if (ct.getEnd() != null) {
					timeTableDto.setEnd(ct.getEnd().getName());
					timeTableDto.setCourseHourseEndCode(ct.getEnd().getIndexNumber());
				}
				if (ct.getFromWeek() != null) {
					timeTableDto.setFromWeek(ct.getFromWeek());
				}
				if (ct.getId() != null) {
					timeTableDto.setId(ct.getId());
				}
				if (ct.getRoom() != null) {
					timeTableDto.setRoomName(ct.getRoom().getName());

				}
				if (ct.getStart() != null) {
					timeTableDto.setStart(ct.getStart().getName());
					timeTableDto.setCourseHourseStartCode(ct.getStart().getIndexNumber());
				}
				if (ct.getTeacher() != null) {
					timeTableDto.setTeacherName(ct.getTeacher().getDisplayName());
				}
				if (ct.getToWeek() != null) {
					timeTableDto.setToWeek(ct.getToWeek());
				}
				timeTableDto.setWeekIndex(ct.getWeekIndex());
				if (ct.getStartDate() != null) {
					timeTableDto.setStartDate(ct.getStartDate());
				}
				if (ct.getEndDate() != null) {
					timeTableDto.setEndDate(ct.getEndDate());
				}

				lst.add(timeTableDto);
			}
			courseSubjectDto.setTimetables(lst);
		}
		return courseSubjectDto;
	}

	@Override
	public List<ViewStudentCourseSubjectDto> getAllStudentEnrollmentStatistic(Long semesterId, Long courseYearId,
			Long departmentId, Long specialityId, Long classId) {
		// The repository list is sorted in place by class name, then by first name within the same
		// class. Items with a null entry or a null student compare as equal. With equal class
		// names but a missing first name, the comparison falls back to class names and gives 0.
		List<ViewStudentCourseSubjectDto> list = studentCourseSubjectRepository.getAllStudentEnrollmentStatistic(
				semesterId, courseYearId, departmentId, specialityId, classId);
		Collections.sort(list, new Comparator<ViewStudentCourseSubjectDto>() {
			@Override
			public int compare(ViewStudentCourseSubjectDto o1, ViewStudentCourseSubjectDto o2) {
				if (o1 != null && o1.getStudent() != null && o2 != null && o2.getStudent() != null) {
					if (o1.getStudent().getClassName() != null && o2.getStudent().getClassName() != null) {
						if (o1.getStudent().getClassName().equals(o2.getStudent().getClassName())) {
							if (o1.getStudent().getFirstName() != null && o2.getStudent().getFirstName() != null) {
								return o1.getStudent().getFirstName().compareTo(o2.getStudent().getFirstName());
							}
						}

					}
					return o1.getStudent().getClassName().compareTo(o2.getStudent().getClassName());

				}
				return 0;
			}
		});
		return list;
	}

	@Override
	public List<StudentCourseSubject> getListStudentCourseSubjectBySemesterAndPeriod(Long studentId, Long semesterId,
			Long periodId, Long trainingBaseId, Boolean isFeeByCourseSubject) {
		// Top-level sections only. isFeeByCourseSubject acts as a three-way switch: true keeps
		// sections flagged true, false keeps those flagged false or null, and null applies no
		// filter.
		String sql = "select d from StudentCourseSubject d  where (1=1) and d.courseSubject.parent is null ";
		String whereClause = "";
		if (studentId != null && studentId > 0) {
			whereClause += " and (d.student.id =:studentId) ";
		}
		if (semesterId != null && semesterId > 0) {
			whereClause += "and (d.courseSubject.semesterSubject.semester.id =:semesterId) ";
		}

		if (periodId != null && periodId > 0) {
			whereClause += "and (d.courseSubject.semesterSubject.registerPeriod.id =:registerPeriodId) ";
		}
		if (trainingBaseId != null && trainingBaseId > 0) {
			whereClause += "and (d.courseSubject.trainingBase.id =:trainingBaseId) ";
		}

		if (isFeeByCourseSubject != null && isFeeByCourseSubject) {
			whereClause += "and (d.courseSubject.isFeeByCourseSubject =true) ";
		} else if (isFeeByCourseSubject != null && !isFeeByCourseSubject) {
			whereClause += "and (d.courseSubject.isFeeByCourseSubject is null or (d.courseSubject.isFeeByCourseSubject=false)) ";
		}

		sql += whereClause;
		Query q = manager.createQuery(sql, StudentCourseSubject.class);
		if (studentId != null && studentId > 0) {
			q.setParameter("studentId", studentId);
		}
		if (semesterId != null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
		}

		if (periodId != null && periodId > 0) {
			q.setParameter("registerPeriodId", periodId);
		}

		if (trainingBaseId != null && trainingBaseId > 0) {
			q.setParameter("trainingBaseId", trainingBaseId);
		}

		List<StudentCourseSubject> page = q.getResultList();
		return page;
	}

	/*
	 * - Thứ tự thực hiện: B1: kiểm tra các sinh viên có chuyển được không * - Một
	 * sinh viên không chuyển được thì không chuyển nhưng tiếp tục chuyển các sinh
	 * viên chọn
	 */
	@Override
	public List<StudentCourseSubjectDto> changedCourseSubject(Long courseSubjectChangedId,
			List<Long> listStudentCouserSubjectId) {

		// Moves each listed registration row into the target section by rewriting its
		// courseSubject, so the row keeps its id. A row moves only when its section has the same
		// subject and the same register period as the target. Rows that already have exam-room
		// entries or marks are skipped with continue, and the others are saved together and logged
		// as Changed against the target section. The method always returns null.
		String currentUserName = "";
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
		}
		if (modifiedUser != null) {
			currentUserName = modifiedUser.getUsername();
		} else {
			currentUserName = "Unknown User";
		}
		LocalDateTime currentDate = LocalDateTime.now();

		List<StudentCourseSubject> list = new ArrayList<StudentCourseSubject>();
		// Nothing happens without a target id, or with a null or empty list. An unknown target or
		// row id is simply passed over.
		if (courseSubjectChangedId != null && listStudentCouserSubjectId != null
				&& listStudentCouserSubjectId.size() > 0) {
			CourseSubject cs = courseSubjectRepository.findById(courseSubjectChangedId);
			if (cs != null) {
				for (Long long1 : listStudentCouserSubjectId) {
					StudentCourseSubject item = studentCourseSubjectRepository.findById(long1);
					Boolean isCheck = true;
					if (item != null && item.getCourseSubject() != null
							&& item.getCourseSubject().getSemesterSubject() != null && cs.getSemesterSubject() != null

							&& item.getCourseSubject().getSemesterSubject().getSubject() != null
							&& item.getCourseSubject().getSemesterSubject().getSubject().getId() != null

							&& cs.getSemesterSubject().getSubject() != null
							&& cs.getSemesterSubject().getSubject().getId() != null

							&& item.getCourseSubject().getSemesterSubject().getSubject().getId()
									.equals(cs.getSemesterSubject().getSubject().getId())

							&& item.getCourseSubject().getSemesterSubject().getRegisterPeriod() != null
							&& item.getCourseSubject().getSemesterSubject().getRegisterPeriod().getId() != null

							&& cs.getSemesterSubject().getRegisterPeriod() != null
							&& cs.getSemesterSubject().getRegisterPeriod().getId() != null

							&& item.getCourseSubject().getSemesterSubject().getRegisterPeriod().getId()
									.equals(cs.getSemesterSubject().getRegisterPeriod().getId())

					) {
						Integer numberStudentExam = studentSemesterSubjectExamRoomRepository
								.countNumberSubjectCourseSubject(item.getId());
						if (numberStudentExam != null && numberStudentExam > 0) {
							continue;
						}

						Integer numberMarkStudent = studentMarkRepository.countMarkBySubjectCourseSubject(item.getId());
						if (numberMarkStudent != null && numberMarkStudent > 0) {
							continue;
						}
						if (item != null && isCheck) {
							item.setCourseSubject(cs);
							list.add(item);
						}
					}
				}
				studentCourseSubjectRepository.save(list);
				for (StudentCourseSubject studentCourseSubject : list) {
					this.saveLogHistory(Const.CourseSubjectRegAction.Changed.getValue(), currentUserName, currentDate, cs,
							studentCourseSubject.getStudent());

				}
			}
		}

		return null;
	}

	/*
	 * - search page theo môn học( danh sách sinh viên đăng ký)
	 */
	@Override
	public Page<ViewSimpleStudentCourseSubjectDto> searchPageSimpleStudentCourseSubject(SearchObjectDto searchDto,
			int pageIndex, int pageSize) {
		// Restricted to the training bases of the logged-in user; when the user has none, the
		// method returns null instead of an empty page.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			if (pageIndex > 0) {
				pageIndex = pageIndex - 1;
			} else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			String namecode = searchDto.getNameCode();

			String sql = "select new com.calrerix.education.dto.view.ViewSimpleStudentCourseSubjectDto(d.id,d.student.id,d.student.studentCode, d.student.displayName, d.student.enrollmentClass.className, d.courseSubject.id,d.courseSubject.shortCode, d.courseSubject.displayName) from StudentCourseSubject d  where (1=1)";
			String sqlCount = "select count(DISTINCT d) from StudentCourseSubject d where (1=1)";
			String whereClause = "";
			if (searchDto.getCourseSubjectId() != null) {
				whereClause += "and d.courseSubject.id =:courseSubjectId";
			}
			if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
				// Here the name or code text matches the section's display name, short code or
				// code, not the student's fields.
				whereClause += " and (d.courseSubject.displayName like :namecode or d.courseSubject.shortCode like :namecode or d.courseSubject.code like :namecode)";
			}

			if (searchDto.getSemesterId() != null && searchDto.getSemesterId() != 0) {
				whereClause += " and d.courseSubject.semesterSubject.semester.id = :semesterId ";
			}

			if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
				whereClause += " and d.courseSubject.semesterSubject.registerPeriod.id = :registerPeriodId ";
			}

			if (searchDto.getSubjectId() != null && searchDto.getSubjectId() != 0) {
				whereClause += " and d.courseSubject.semesterSubject.subject.id = :subjectId ";
			}
			// The child department filter matches the subject's own department, while the
			// department filter matches that department's parent.
			if (searchDto.getDepartmentChildId() != null && searchDto.getDepartmentChildId() > 0) {
				whereClause += " and d.courseSubject.semesterSubject.subject.department.id = :departmentChildId ";
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				whereClause += " and d.courseSubject.semesterSubject.subject.department.parent.id = :departmentId ";
			}
			// A given training base id replaces the user's base list in the clause. Otherwise the
			// list bound below limits rows to the user's bases.
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() != 0) {
				whereClause += " and d.courseSubject.trainingBase.id =:trainingBaseId ";
			} else {
				whereClause += " and d.courseSubject.trainingBase.id in (:lstTrainningBaseId) ";
			}
			sql += whereClause;
			sql += " order by d.student.firstName asc ";
			sqlCount += whereClause;
			Query q = manager.createQuery(sql, ViewSimpleStudentCourseSubjectDto.class);
			Query qCount = manager.createQuery(sqlCount);

			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			if (searchDto.getCourseSubjectId() != null) {
				q.setParameter("courseSubjectId", searchDto.getCourseSubjectId());
				qCount.setParameter("courseSubjectId", searchDto.getCourseSubjectId());
			}

			if (searchDto.getSemesterId() != null && searchDto.getSemesterId() != 0) {
				q.setParameter("semesterId", searchDto.getSemesterId());
				qCount.setParameter("semesterId", searchDto.getSemesterId());
			}
			if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
				q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				qCount.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
			}
			if (searchDto.getSubjectId() != null && searchDto.getSubjectId() != 0) {
				q.setParameter("subjectId", searchDto.getSubjectId());
				qCount.setParameter("subjectId", searchDto.getSubjectId());
			}

			if (searchDto.getDepartmentChildId() != null && searchDto.getDepartmentChildId() > 0) {
				q.setParameter("departmentChildId", searchDto.getDepartmentChildId());
				qCount.setParameter("departmentChildId", searchDto.getDepartmentChildId());
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}

			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() != 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			} else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			// The count uses count(DISTINCT d) over registration rows, which matches the row query
			// one to one, so the page total agrees with the rows paged through.
			Long numberResult = (Long) qCount.getSingleResult();
			@SuppressWarnings("unchecked")
			Page<ViewSimpleStudentCourseSubjectDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
			return page;
		}

		return null;
	}

}
