package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentBehaviorMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSchoolYearBehaviorMarkDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.BehaviorMarkClassificationStandardService;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.SchoolYearService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.utils.EducationConstant.SortMark;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long> implements StudentSemesterBehaviorMarkService {
	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;

	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private SemesterRepository semesterRepository;

	@Autowired
	SchoolYearService schoolYearService;

	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;

	@Autowired
	private BehaviorMarkClassificationStandardService behaviorMarkClassificationStandardService;

	@Override
	public StudentBehaviorMarkDto studentBehaviorMark(Long studentId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		// With no student id given (null or 0), the logged-in person's own id is used, so a caller
		// can ask for "my marks" without knowing the id.
		if ((studentId == null || studentId == 0) && user != null && user.getPerson() != null && user.getPerson().getId() != null) {
			studentId = user.getPerson().getId();
		} else {
			// check: neu la student, khong phai user clicked va person dang login => co the hack
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			// A ROLE_STUDENT user is always pinned to their own person id, so a student cannot
			// read another student's marks by passing a different id.
			if (user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent && studentId != user.getPerson().getId()) {
				studentId = user.getPerson().getId();
			}
		}
		StudentBehaviorMarkDto result = new StudentBehaviorMarkDto();
		Student student = studentRepository.findById(studentId);
		List<StudentSchoolYearBehaviorMarkDto> listMark = new ArrayList<StudentSchoolYearBehaviorMarkDto>();
		listMark = calculateStudentSchoolYearBehaviorMarkBy(student);

		if (result.getSchoolYearBehaviorMarks() == null) {
			result.setSchoolYearBehaviorMarks(new ArrayList<StudentSchoolYearBehaviorMarkDto>());
		}
		result.getSchoolYearBehaviorMarks().clear();
		result.getSchoolYearBehaviorMarks().addAll(listMark);
		Double mark = 0D;
		Integer year = 0;
		String charSort = null;
		Long semesterId = null;
		Long schoolYearId = null;
		// The semester and school year passed to the classifier come from getSemester, not from
		// the years being averaged, so the grade band follows that semester's standard.
		SemesterDto semester = getSemester(studentId);
		if (semester != null) {
			semesterId = semester.getId();
			if (semester.getSchoolYear() != null && semester.getSchoolYear().getId() != null) {
				schoolYearId = semester.getSchoolYear().getId();
			}
		}
		// year counts the school years that produced a positive mark, not the calendar years since
		// admission, so years without marks do not lower the average.
		if (listMark != null && listMark.size() > 0) {
			year = listMark.size();
		}
		for (int i = 0; i < listMark.size(); i++) {
			StudentSchoolYearBehaviorMarkDto ssm = listMark.get(i);
			if (ssm.getMark() != null) {
				mark += ssm.getMark();
			}
		}
		if (year > 0) {
			// Average of yearly marks, e.g. years of 80 and 90 give 85.0; with no years the mark
			// stays 0 and no grade label is set.
			mark = mark / year;
			// Classification needs both a semester and a school year id; without either the mark
			// is still returned but the grade label stays null.
			if (mark != null && semesterId != null && schoolYearId != null) {
				Integer classication = behaviorMarkClassificationStandardService.classication(mark, schoolYearId, semesterId);

				if (classication != null && classication.equals(SortMark.excellent.getValue())) {
					charSort = "Xuất sắc";
				} else if (classication != null && classication.equals(SortMark.veryGood.getValue())) {
					charSort = "Tốt";
				} else if (classication != null && classication.equals(SortMark.good.getValue())) {
					charSort = "Khá";
				} else if (classication != null && classication.equals(SortMark.upperMiddle.getValue())) {
					charSort = "Trung bình khá";
				} else if (classication != null && classication.equals(SortMark.middle.getValue())) {
					charSort = "Trung bình";
				} else if (classication != null && classication.equals(SortMark.weak.getValue())) {
					charSort = "Yếu";
				} else if (classication != null && classication.equals(SortMark.poor.getValue())) {
					charSort = "Kém";
				}
			}
		}
		result.setMark(mark);
		result.setSort(charSort);
		result.setStudent(new StudentDto(student, 1));
		return result;
	}

	/**
	 * Walks every calendar year from admission up to the current year, taking the first school
	 * year found for each. A null yearOfAdmission yields an empty list.
	 */
	public List<StudentSchoolYearBehaviorMarkDto> calculateStudentSchoolYearBehaviorMarkBy(Student student) {
		List<StudentSchoolYearBehaviorMarkDto> ret = new ArrayList<>();
		Integer yearOfAdmission = student.getYearOfAdmission();
		int currentYear = DateTime.now().getYear();
		if (yearOfAdmission != null)
			for (int i = yearOfAdmission; i <= currentYear; i++) {
				List<SchoolYear> listYears = schoolYearService.getListSchoolYearByYear(i);
				SchoolYear schoolYear = null;
				if (listYears != null && listYears.size() > 0) {
					schoolYear = listYears.get(0);
				}
				// schoolYear may be null here when no school year exists for that calendar year;
				// the callee then returns a mark of 0, which the next check drops.
				StudentSchoolYearBehaviorMarkDto yearMark = calculateStudentSchoolYearBehaviorMark(student, schoolYear);
				// getMark() is unboxed, so this relies on the callee always setting a non-null
				// mark.
				if (yearMark != null && yearMark.getMark() > 0) {
					ret.add(yearMark);
				}
			}
		return ret;
	}

	/**
	 * Same yearly walk as above, but it reads one locked mark row per school year straight from
	 * the repository instead of recomputing it from semesters.
	 */
	public StudentSchoolYearBehaviorMarkDto calculateStudentBehaviorMark(Student student) {

		StudentSchoolYearBehaviorMarkDto result = new StudentSchoolYearBehaviorMarkDto();
		List<StudentSemesterBehaviorMarkDto> listMark = new ArrayList<>();
		Integer yearOfAdmission = student.getYearOfAdmission();
		int currentYear = DateTime.now().getYear();
		if (yearOfAdmission != null) {
			for (int i = yearOfAdmission; i <= currentYear; i++) {
				List<SchoolYear> listYears = schoolYearService.getListSchoolYearByYear(i);
				SchoolYear schoolYear = null;
				if (listYears != null && listYears.size() > 0) {
					schoolYear = listYears.get(0);
				}
				if (student != null && student.getId() != null && schoolYear != null && schoolYear.getId() != null) {
					StudentSemesterBehaviorMarkDto yearMark = studentSemesterBehaviorMarkRepository.getByScholYearStudentIsLock(student.getId(), schoolYear.getId());
					// Only positive marks count, so a zero or unfilled year is left out of the
					// average instead of pulling it down.
					if (yearMark != null && yearMark.getMark() > 0) {
						listMark.add(yearMark);
					}
				}
			}
		}
		Double mark = 0D;
		Integer year = 0;
		String charSort = null;
		Long semesterId = null;

		Long schoolYearId = null;
		// Classification here uses the semester from getSemesterByInfo, whatever years were
		// averaged.
		Semester semester = semesterRepository.getSemesterByInfo();
		if (semester != null) {
			semesterId = semester.getId();
			if (semester.getSchoolYear() != null && semester.getSchoolYear().getId() != null) {
				schoolYearId = semester.getSchoolYear().getId();
			}
		}
		if (listMark != null && listMark.size() > 0) {
			year = listMark.size();
		}
		for (int i = 0; i < listMark.size(); i++) {
			StudentSemesterBehaviorMarkDto ssm = listMark.get(i);
			if (ssm.getMark() != null) {
				mark += ssm.getMark();
			}
		}
		if (year > 0) {
			mark = mark / year;
			if (mark != null && semesterId != null && schoolYearId != null) {
				Integer classication = behaviorMarkClassificationStandardService.classication(mark, schoolYearId, semesterId);
				if (classication != null && classication.equals(SortMark.excellent.getValue())) {
					charSort = "Xuất sắc";
				} else if (classication != null && classication.equals(SortMark.veryGood.getValue())) {
					charSort = "Tốt";
				} else if (classication != null && classication.equals(SortMark.good.getValue())) {
					charSort = "Khá";
				} else if (classication != null && classication.equals(SortMark.upperMiddle.getValue())) {
					charSort = "Trung bình khá";
				} else if (classication != null && classication.equals(SortMark.middle.getValue())) {
					charSort = "Trung bình";
				} else if (classication != null && classication.equals(SortMark.weak.getValue())) {
					charSort = "Yếu";
				} else if (classication != null && classication.equals(SortMark.poor.getValue())) {
					charSort = "Kém";
				}
			}
		}
		result.setMark(mark);
		// markConversion is the mark divided by 100, e.g. 85.0 gives 0.85.
		result.setMarkConversion(mark / 100);
		result.setSort(charSort);
		result.setStudent(new StudentDto(student, 1));
		return result;
	}

	@Override
	public StudentSchoolYearBehaviorMarkDto calculateStudentSchoolYearBehaviorMark(Student student, SchoolYear schoolYear) {

		StudentSchoolYearBehaviorMarkDto result = new StudentSchoolYearBehaviorMarkDto();
		Long semesterId = 0L;
		Date maxDate = null;
		List<StudentSemesterBehaviorMarkDto> listMark = new ArrayList<>();
		// Only top-level semesters (no parent) are read, so child semesters are not counted a
		// second time.
		if (schoolYear != null && schoolYear.getSemesters() != null) {
			for (Semester semester : schoolYear.getSemesters()) {
				if (semester.getParent() == null) {
					List<StudentSemesterBehaviorMarkDto> marks = studentSemesterBehaviorMarkRepository.getListBySemesterStudentIsLock(student.getId(), semester.getId());
					if (result.getSemesterMarks() == null) {
						result.setSemesterMarks(new ArrayList<StudentSemesterBehaviorMarkDto>());
					}
					// semesterId ends up as the latest-starting semester that has marks; ties go
					// to the later one in iteration order. This semester picks the classification
					// standard below.
					if (marks != null && marks.size() > 0 && maxDate == null) {
						semesterId = semester.getId();
						maxDate = semester.getStartDate();
					} else if (marks != null && marks.size() > 0 && maxDate != null && semester.getStartDate() != null && (maxDate.equals(semester.getStartDate()) || maxDate.before(semester.getStartDate()))) {
						semesterId = semester.getId();
						maxDate = semester.getStartDate();
					}
					// marks is added to the lists without a null check, so the repository is
					// expected to return an empty list instead of null.
					result.getSemesterMarks().addAll(marks);
					listMark.addAll(marks);
				}
			}
		}
		Double mark = 0D;
		Integer year = 0;
		String charSort = null;
		// The average is taken over all semester mark rows, not per semester, so a semester with
		// more rows carries more weight; rows with a null mark still count in the divisor.
		if (listMark != null && listMark.size() > 0) {
			year = listMark.size();
		}
		for (int i = 0; i < listMark.size(); i++) {
			StudentSemesterBehaviorMarkDto ssm = listMark.get(i);
			if (ssm.getMark() != null) {
				mark += ssm.getMark();
			}
		}
		if (year > 0) {
			mark = mark / year;
			// semesterId starts at 0 rather than null, so when no semester had marks the check
			// still passes and 0 is sent to the classifier.
			if (mark != null && semesterId != null && schoolYear.getId() != null) {
				Integer classication = behaviorMarkClassificationStandardService.classication(mark, schoolYear.getId(), semesterId);
				if (classication != null && classication.equals(SortMark.excellent.getValue())) {
					charSort = "Xuất sắc";
				} else if (classication != null && classication.equals(SortMark.veryGood.getValue())) {
					charSort = "Tốt";
				} else if (classication != null && classication.equals(SortMark.good.getValue())) {
					charSort = "Khá";
				} else if (classication != null && classication.equals(SortMark.upperMiddle.getValue())) {
					charSort = "Trung bình khá";
				} else if (classication != null && classication.equals(SortMark.middle.getValue())) {
					charSort = "Trung bình";
				} else if (classication != null && classication.equals(SortMark.weak.getValue())) {
					charSort = "Yếu";
				} else if (classication != null && classication.equals(SortMark.poor.getValue())) {
					charSort = "Kém";
				}
				// classication is stored even when it matched none of the labels, so callers can
				// see the raw code while sort stays null.
				result.setClassication(classication);
			}
		}
		result.setMark(mark);
		result.setMarkConversion(mark / 100);
		result.setSort(charSort);
		result.setSchoolYear(new SchoolYearDto(schoolYear));
		result.setStudent(new StudentDto(student, 1));
		return result;
	}

	@Override
	public List<StudentSemesterBehaviorMarkDto> saveList(List<StudentSemesterBehaviorMarkDto> list, Semester semester) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		// Without an authentication, modifiedUser stays null and the method returns null at the
		// end.
		if (!(authentication == null)) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (modifiedUser != null && modifiedUser.getRoles() != null && (modifiedUser.getRoles()).size() > 0) {
			List<EnrollmentClassDto> listEn = new ArrayList<>();
			List<Long> listClassId = new ArrayList<>();
			boolean isAdmin = false;
			boolean isStudentManager = false;
			boolean isDepartmentManager = false;
			for (Role role : modifiedUser.getRoles()) {
				// Role names are matched case-insensitively. A department manager collects the ids
				// of the classes linked to the logged-in user, and saveOrUpdateList receives them
				// together with isDepartmentManager.
				if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
					isAdmin = true;
				} else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
					isStudentManager = true;
				} else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
					isDepartmentManager = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if (listEn != null && listEn.size() > 0) {
						for (EnrollmentClassDto it : listEn) {
							listClassId.add(it.getId());
						}
					}
				}
			}
			// Users without one of the three roles get null, not an empty list, so callers must
			// tell "forbidden" apart from "nothing saved".
			if (isAdmin == false && isStudentManager == false && isDepartmentManager == false) {
				return null;
			}
			Long semesterId = semester.getId();
			// schoolYearId defaults to 0 when the semester has no school year, and that 0 is what
			// saveOrUpdateList receives.
			Long schoolYearId = 0L;
			if (semester != null) {
				if (semester.getSchoolYear() != null && semester.getSchoolYear().getId() != null) {
					schoolYearId = semester.getSchoolYear().getId();
				}
			}
			List<StudentSemesterBehaviorMarkDto> ret = new ArrayList<>();
			// An empty or null input list returns an empty list without calling saveOrUpdateList.
			if (list != null && list.size() > 0) {
				ret = this.saveOrUpdateList(list, schoolYearId, semesterId, isDepartmentManager, listClassId);
			}
			return ret;
		}

		return null;
	}
}
