package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentBehaviorCriteriaMark;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.domain.StudentStatusStudentSemester;
import com.calrerix.education.dto.BehaviorMarkCriteriaDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentBehaviorCriteriaMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.repository.BehaviorMarkClassificationStandardRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentBehaviorCriteriaMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.service.BehaviorMarkClassificationStandardService;
import com.calrerix.education.service.BehaviorMarkCriteriaService;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentSemesterBehavoirMarkHistoryService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long>
		implements StudentSemesterBehaviorMarkService {

	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;

	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private SemesterRepository semesterRepository;
	
	@Autowired
	private SchoolYearRepository schoolYearRepository;

	@Autowired
	private StudentBehaviorCriteriaMarkRepository studentBehaviorCriteriaMarkRepository;

	@Autowired
	private BehaviorMarkCriteriaService behaviorMarkCriteriaService;

	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;

	@Autowired
	private BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;

	@Autowired
	private BehaviorMarkClassificationStandardService behaviorMarkClassificationStandardService;

	@Autowired
	private StudentSemesterBehavoirMarkHistoryService studentSemesterBehavoirMarkHistoryService;
	
	@Autowired
	private StudentSemesterSummaryMarkRepository studentSemesterSummaryMarkRepository;

	@Override
	public StudentSemesterBehaviorMarkDto findStudentSemesterBehaviorMarkByStudentId(Long StudentId, Long SchoolYearId,
			Long semesterId) {
		
		StudentSemesterBehaviorMarkDto dto = studentSemesterBehaviorMarkRepository.getByScholYearAndSemester(StudentId, SchoolYearId, semesterId);
		
		Student student = studentRepository.findById(StudentId);
		
		if(dto !=null && student != null && student.getEnrollmentClass() != null && student.getEnrollmentClass().getCourseyear() != null && student.getEnrollmentClass().getCourseyear().getId() != null) {
			Long courseYearId = student.getEnrollmentClass().getCourseyear().getId();
			Double total = behaviorMarkCriteriaService.sumMark(courseYearId, semesterId);
			dto.setTotalMarkMax(total);
			
			Double learningMarkSemester = studentSemesterSummaryMarkRepository.getLearningMark4(StudentId, semesterId);
			dto.setLearningMarkSemester(learningMarkSemester);
			
			// The student, adviser and department totals are each classified against the standards
			// of the given school year and semester. Which of these results are exposed depends on
			// the level reached below.
			Integer standStudent  = behaviorMarkClassificationStandardService.classication(dto.getTotalMarkStudent(), SchoolYearId, semesterId);
			Integer standCVHT  = behaviorMarkClassificationStandardService.classication(dto.getTotalMarkCVHT(), SchoolYearId, semesterId);
			Integer standDep = behaviorMarkClassificationStandardService.classication(dto.getTotalMarktDepartment(), SchoolYearId, semesterId);
			
			// Level 1 shows only the student's own classification, level 2 adds the adviser's, and
			// level 3 or higher adds the department's. A null level or a level below 1 leaves all
			// three unset.
			if(dto.getLevel() != null && dto.getLevel() == 1 ) {
				dto.setSortMarkStudent(standStudent);
			}else if(dto.getLevel() != null && dto.getLevel() == 2 ) {
				dto.setSortMarkStudent(standStudent);
				dto.setSortMarkCVHT(standCVHT);
			}else if(dto.getLevel() != null && dto.getLevel() >= 3 ) {
				dto.setSortMarkStudent(standStudent);
				dto.setSortMarkCVHT(standCVHT);
				dto.setSortMarkDep(standDep);
			}
		}
		
		if (dto == null) {
			Semester semester = semesterRepository.findById(semesterId);
			
			// This stays 0 when the student has no class or course year, and the criteria lookup
			// then uses 0.
			Long courseYearId = 0L;
			// A missing record is filled in only when the semester defines both the start and the
			// end of the behaviour-mark window.
			if (semester != null && semester.getBehaviorMarkStart() != null && semester.getBehaviorMarkEnd() != null) {

				Date date = new Date();
				// The window counts as open from its start instant on; the default record is made
				// only after the end instant has strictly passed.
				if (date.equals(semester.getBehaviorMarkStart()) || date.after(semester.getBehaviorMarkStart())) {
					if (date.after(semester.getBehaviorMarkEnd())) {

						// xet xem hoc sinh co thoi hoc hay khong
						boolean isLeaveSchool = false;
						Date endDateSemester = semester.getEndDate();

						Date startCurrent = null;
						if (student.getStudentStatusStudentSemesters() != null
								&& student.getStudentStatusStudentSemesters().size() > 0) {
							// Entries are taken in collection order; startCurrent remembers the
							// start date of the last leave or return entry applied, so that an
							// entry starting earlier than it cannot override the newer state.
							for (StudentStatusStudentSemester item : student.getStudentStatusStudentSemesters()) {
								// Entries that start after the semester's end date apply only when
								// they belong to this same semester; entries starting on or before
								// the end date apply whatever semester they are linked to.
								if (!item.getStartDate().equals(endDateSemester)
										&& !item.getStartDate().before(endDateSemester)) {
									if (item.getSemester() != null && item.getSemester().equals(semester)) {
										// A status dated before the one already applied still sets
										// isLeaveSchool, but it leaves startCurrent unchanged, so
										// later comparisons keep using the newer date.
										if (startCurrent != null && startCurrent.after(item.getStartDate())) {
											if (item.getStatus() != null && (item.getStatus().equals(EducationConstant.StudentStatus.baoLuu.getValue()) || // bao
																																			// luu
													item.getStatus().equals(EducationConstant.StudentStatus.biDuoiHoc
															.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.chuyenTruong
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.thoiHoc
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.xoaTen
																	.getValue())// xoa ten
											)) {
												isLeaveSchool = true;
											} else if (item.getStatus() != null
													&& item.getStatus().equals(
															EducationConstant.StudentStatus.quayTroLai.getValue())) {
												isLeaveSchool = false;
											}
										} else {
											if (item.getStatus() != null && (item.getStatus()
													.equals(EducationConstant.StudentStatus.baoLuu.getValue()) ||
											// bao luu
													item.getStatus()
															.equals(EducationConstant.StudentStatus.biDuoiHoc
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.chuyenTruong
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.thoiHoc
																	.getValue())
													|| item.getStatus()
															.equals(EducationConstant.StudentStatus.xoaTen
																	.getValue())// xoa ten
											)) {
												isLeaveSchool = true;
												startCurrent = item.getStartDate();
											} else if (item.getStatus() != null && item.getStatus()
													.equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
												isLeaveSchool = false;
												startCurrent = item.getStartDate();
											}
										}
									}
								} else {
									if (startCurrent != null && startCurrent.after(item.getStartDate())) {
										if (item.getStatus() != null && (item.getStatus()
												.equals(EducationConstant.StudentStatus.baoLuu.getValue()) ||
										// bao luu
												item.getStatus().equals(
														EducationConstant.StudentStatus.biDuoiHoc.getValue())
												|| item.getStatus().equals(
														EducationConstant.StudentStatus.chuyenTruong.getValue())
												|| item.getStatus().equals(
														EducationConstant.StudentStatus.thoiHoc.getValue())
												|| item.getStatus()
														.equals(EducationConstant.StudentStatus.xoaTen.getValue())// xoa
																													// ten
										)) {
											isLeaveSchool = true;
										} else if (item.getStatus() != null && item.getStatus()
												.equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
											isLeaveSchool = false;
										}
									} else {
										if (item.getStatus() != null && (item.getStatus()
												.equals(EducationConstant.StudentStatus.baoLuu.getValue()) ||
										// bao luu
												item.getStatus().equals(
														EducationConstant.StudentStatus.biDuoiHoc.getValue())
												|| item.getStatus().equals(
														EducationConstant.StudentStatus.chuyenTruong.getValue())
												|| item.getStatus().equals(
														EducationConstant.StudentStatus.thoiHoc.getValue())
												|| item.getStatus()
														.equals(EducationConstant.StudentStatus.xoaTen.getValue())// xoa
																													// ten
										)) {
											isLeaveSchool = true;
											startCurrent = item.getStartDate();
										} else if (item.getStatus() != null
												&& item.getStatus().equals(
														EducationConstant.StudentStatus.quayTroLai.getValue())) {
											isLeaveSchool = false;
											startCurrent = item.getStartDate();
										}
									}
								}
							}
						}

						// A default record is created only once the marking window has closed and
						// the student's latest applied status is not a leave status; a student on
						// leave gets null instead of a zero record.
						if (!isLeaveSchool) { // neu khong bi thoi hoc thi moi asave ve 0
							dto = new StudentSemesterBehaviorMarkDto();
							dto.setSemester(new SemesterDto(semester));
							
							if(SchoolYearId != null) {
								SchoolYear sy = schoolYearRepository.findOne(SchoolYearId);
								if(sy != null) {
									dto.setSchoolYear(new SchoolYearDto(sy));
								}
							}

							if (student != null) {
								dto.setStudent(new StudentDto(student, 1));
								if (student.getEnrollmentClass() != null
										&& student.getEnrollmentClass().getCourseyear() != null) {
									courseYearId = student.getEnrollmentClass().getCourseyear().getId();
								}

							}
							dto.setLevel(1);
							dto.setMark(0D);
							dto.setNote("Sinh viên không chấm điểm rèn luyện!");

							List<BehaviorMarkCriteriaDto> listBehaviorMark = new ArrayList<BehaviorMarkCriteriaDto>();
							listBehaviorMark = behaviorMarkCriteriaService.getListBy(courseYearId, semesterId);
							if (listBehaviorMark != null && listBehaviorMark.size() > 0) {
								List<StudentBehaviorCriteriaMarkDto> lst = new ArrayList<StudentBehaviorCriteriaMarkDto>();
								for (BehaviorMarkCriteriaDto item : listBehaviorMark) {
									StudentBehaviorCriteriaMarkDto sbcm = new StudentBehaviorCriteriaMarkDto();
									sbcm.setBehaviorMarkCriteria(item);
									// Only criteria that have a parent get a zero mark row;
									// top-level criteria are skipped.
									if (item.getParent() != null) {
										sbcm.setMark(0D);
										lst.add(sbcm);
									}
								}
								if (lst != null && lst.size() > 0) {
									dto.setStudentBehaviorCriteriaMarks(lst);
								}
							}
							// The record is saved with the false flag and then read back through
							// this same method, so the caller gets the stored row with its maximum
							// mark, learning mark and classifications filled in. The recursion
							// ends because the saved row makes the repository lookup non-null.
							dto = saveStudentSemesterBehaviorMark(dto, false);
							if (dto.getId() != null) {
								dto = findStudentSemesterBehaviorMarkByStudentId(StudentId, SchoolYearId, semesterId);
							}
						}
					}
				}
			}
		}
		return dto;
	}

	@Override
	public StudentSemesterBehaviorMarkDto findStudentSemesterBehaviorMarkByStudent(Long SchoolYearId, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		// An unauthenticated call leaves user null and throws here. The person id of the logged-in
		// user is used as the student id.
		Long studentId = user.getPerson().getId();
		StudentSemesterBehaviorMarkDto dto = studentSemesterBehaviorMarkRepository.getByScholYearAndSemester(studentId,
				SchoolYearId, semesterId);
		if (dto != null) {
			dto.setSortMarkStudent(behaviorMarkClassificationStandardService.classication(dto.getTotalMarkStudent(),
					SchoolYearId, semesterId));
		}
		return dto;
	}

	/**
	 * Copies the marks of one review level into the next for every record in scope. A teacher-type
	 * copy moves each criterion's student mark into the teacher mark and sets level 2. A
	 * department-type copy moves the teacher mark into the department mark, reclassifies the
	 * record and sets level 3. It returns false when the user has none of the four roles, has no
	 * scope, or no records match.
	 */
	@Override
	public boolean copyAllStudentSemesterBehaviorMark(Integer type, Long schoolYearId, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
			boolean isAdmin = false;
			boolean isDepartmentManager = false;
			boolean isStudentManager = false;
			boolean isTeacher = false;
			for (Role role : modifiedUser.getRoles()) {
				// Roles are compared without regard to case, so differently cased authority names
				// still match.
				if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
					isAdmin = true;
				} else if (role.getAuthority().toLowerCase()
						.equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
					isStudentManager = true;
				} else if (role.getAuthority().toLowerCase()
						.equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
					isDepartmentManager = true;
				} else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
					isTeacher = true;
				}
			}

			if (!isAdmin && !isStudentManager && !isDepartmentManager && !isTeacher) {
				return false;
			}
			List<EnrollmentClassDto> listEnrollmentClassDto = enrollmentClassStaffService.findClassDtoByLoginedUser();
			// Admins and student managers may run without assigned classes, and then the unscoped
			// queries below are used. Department managers and teachers without classes are
			// refused.
			if (listEnrollmentClassDto == null || listEnrollmentClassDto.size() <= 0) {
				if (!isAdmin && !isStudentManager) {
					return false;
				}
			}

			List<Long> listEnrollmentClassId = null;
			if (listEnrollmentClassDto != null && listEnrollmentClassDto.size() > 0) {
				listEnrollmentClassId = new ArrayList<Long>();
				for (EnrollmentClassDto enrollmentClassDto : listEnrollmentClassDto) {
					listEnrollmentClassId.add(enrollmentClassDto.getId());
				}
			}
			List<StudentSemesterBehaviorMark> listData = null;
			if (listEnrollmentClassId != null && listEnrollmentClassId.size() > 0) {
				// The requested type must agree with the user's role; otherwise listData stays
				// null and the method returns false.
				if (isTeacher && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_teacher.getValue())) {
					listData = this.studentSemesterBehaviorMarkRepository
							.findAllByRoleTeacherNew(schoolYearId, semesterId, listEnrollmentClassId);
				} else if ((isAdmin || isStudentManager || isDepartmentManager) && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_department_managerment.getValue())) {
					listData = this.studentSemesterBehaviorMarkRepository
							.findAllByRoleDepartmentManagermentNew(schoolYearId, semesterId, listEnrollmentClassId);
				}
			} else {
				if (isTeacher && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_teacher.getValue())) {
					listData = this.studentSemesterBehaviorMarkRepository.findAllByRoleTeacherNew(schoolYearId,
											semesterId);
				} else if ((isAdmin || isStudentManager || isDepartmentManager) && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_department_managerment.getValue())) {
					listData = this.studentSemesterBehaviorMarkRepository.findAllByRoleDepartmentManagermentNew(
											schoolYearId, semesterId);
				}
			}

			List<StudentSemesterBehaviorMark> listEntity = null;
			if (listData != null && listData.size() > 0) {
				listEntity = new ArrayList<StudentSemesterBehaviorMark>();
				for (StudentSemesterBehaviorMark domain : listData) {
					domain.setModifyDate(currentDate);
					domain.setModifiedBy(currentUserName);

					if(domain.getStudentBehaviorCriteriaMarks() !=null && domain.getStudentBehaviorCriteriaMarks().size() > 0) {
						// This set is filled by nothing and never read; the criteria entities are
						// changed in place through the loop.
						Set<StudentBehaviorCriteriaMark> dts = new HashSet<StudentBehaviorCriteriaMark>();
						for (StudentBehaviorCriteriaMark dto : domain.getStudentBehaviorCriteriaMarks()) {
							dto.setModifyDate(currentDate);
							dto.setModifiedBy(currentUserName);
							if (type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_teacher.getValue())) {
								dto.setMark_teacher(dto.getMark());
							} else if (type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_department_managerment.getValue())) {
								dto.setMark_department_managerment(dto.getMark_teacher());
							}
						}
					}
					
					if ((isAdmin || isStudentManager || isDepartmentManager) && type.equals(EducationConstant.TypeOfRoleCopyAllStudentSemesterBehaviorMark.role_department_managerment.getValue())) {
						// The classification is looked up from the record-level mark as it stands
						// before saving. The per-criterion department marks set above do not
						// change that mark here.
						BehaviorMarkClassificationStandard standard = behaviorMarkClassificationStandardRepository
								.getByMark(domain.getMark(), domain.getSchoolYear().getId(),
										domain.getSemester().getId());
						if (standard != null) {
							domain.setClassification(standard);
							domain.setSortMark(standard.getClassification());
						}
						domain.setLevel(3);
					} else if (isTeacher) {
						domain.setLevel(2);
					}

					listEntity.add(domain);
				}
				
				// The saves come before the history entries, so each history row records the mark
				// and level just saved.
				studentSemesterBehaviorMarkRepository.save(listEntity);
				 
				if(listEntity != null && listEntity.size() > 0) {
					for (StudentSemesterBehaviorMark studentSemesterBehaviorMark : listEntity) {
						studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(studentSemesterBehaviorMark,studentSemesterBehaviorMark.getMark(),studentSemesterBehaviorMark.getLevel());
					}
				}
				
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns null when either id is missing, true when any criterion mark exists for the pair,
	 * and false otherwise. The course year id is passed to a repository method named after school
	 * year.
	 */
	@Override
	public Boolean checkUsedOrNot(Long courseYearId, Long semesterId) {
		if (courseYearId != null && semesterId != null) {
			List<StudentBehaviorCriteriaMark> listData = this.studentBehaviorCriteriaMarkRepository
					.getByschoolYearIdAndsemesterId(courseYearId, semesterId);
			if (listData != null && listData.size() > 0) {
				return true;
			}
		} else {
			return null;
		}
		return false;
	}

}
