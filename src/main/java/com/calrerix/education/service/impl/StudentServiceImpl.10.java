package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.DecisionDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDecisionDto;
import com.calrerix.education.dto.StudentDecisionTypeDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.TuitionFeeDto.ImportTuitionFeeResultDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.DecisionRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentDecisionTypeRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.DecisionService;
import com.calrerix.education.service.EnrollmentClassHistoryService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {

	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private EnrollmentClassRepository enrollmentClassRepository;

	@Autowired
	private SemesterRepository semesterRepository;

	@Autowired
	private EducationProgramRepository educationProgramRepository;

	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	@Autowired
	EnrollmentClassHistoryService enrollmentClassHistoryService;

	@Autowired
	StudentDecisionTypeRepository studentDecisionTypeRepository;

	@Autowired
	DecisionService decisionService;

	@Autowired
	DecisionRepository decisionRepository;

	@Override
	public ImportTuitionFeeResultDto saveOrUpdateListStudentAccountResult(List<StudentDto> listStudent) {
		// Total counts every input row; a row with a code and an empty bank account string goes to
		// neither the success nor the failed list.
		ImportTuitionFeeResultDto<String, StudentDto> ret = new ImportTuitionFeeResultDto<String, StudentDto>();
		ret.setTotal(listStudent.size());
		for (int i = 0; i < listStudent.size(); i++) {
			StudentDto dto = listStudent.get(i);
			Student student = null;
			if (dto.getStudentCode() != null) {
				student = this.studentRepository.findByCode(dto.getStudentCode());
				if (student == null) {
					// Each failure adds a message and moves on to the next row, so one bad row
					// does not stop the import.
					ret.getListFailed().add("Sinh viên có mã " + dto.getStudentCode() + " đã không tìm thấy");
					continue;
				}
				if (dto.getBankAccount() == null) {
					ret.getListFailed().add("Số tài khoản không được để trống");
					continue;
				}
				if (student != null && dto.getBankAccount() != null && dto.getBankAccount().length() > 0) {
					student.setBankAccount(dto.getBankAccount());
					try {
						this.studentRepository.save(student);
						ret.getListSuccess().add(dto);
					} catch (Exception e) {
						ret.getListFailed().add("Không lưu được số tài khoản " + dto.getBankAccount() + " cho sinh viên có mã" + dto.getStudentCode());
						continue;
					}
				}
			} else {
				ret.getListFailed().add("Mã sinh viên không được để trống");
			}
		}
		return ret;
	}

	@Override
	public List<StudentDto> changedEnrollmentClass(List<Long> listStudent, Long enrollmentClassChangedId) {
		// A null or empty input returns null, not an empty list, and no decision is saved.
		if (listStudent != null && listStudent.size() > 0) {
			List<StudentDto> ret = new ArrayList<StudentDto>();
			for (Long id : listStudent) {
				// Students who are missing, already in the target class, or whose target class
				// does not exist come back null and are left out of both the result and the
				// decision.
				StudentDto item = changedEnrollmentClass(id, enrollmentClassChangedId);
				if (item != null) {
					ret.add(item);
				}
			}
			// Lưu quyết định nếu chuyển thành công
			if (ret != null && ret.size() > 0) {
				DecisionDto decto = new DecisionDto();
				decto.setCode("Quyết định chuyển Khóa - Ngành - Lớp");
				decto.setName("Quyết định chuyển Khóa - Ngành - Lớp");
				decto.setDecisionDate(new Date());
				decto.setIssuedDate(new Date());
				decto.setOfficialDate(new Date());
				SemesterDto sDto = null;
				// With no current semester the decision is saved with a null semester, and no
				// existing decision is looked up, so a new one is created on every call.
				Semester se = semesterRepository.getSemesterByInfo();
				if (se != null) {
					sDto = new SemesterDto();
					sDto.setId(se.getId());
				}
				decto.setSemester(sDto);
				// Only the first decision type with the transfer status is used; if none exists
				// the type stays unset.
				List<StudentDecisionTypeDto> sdtypes = this.studentDecisionTypeRepository.getByStatus(EducationConstant.StudentStatus.chuyenKhoaNganhLop.getValue());
				if (sdtypes != null && sdtypes.size() > 0) {
					decto.setStudentDecisionType(sdtypes.get(0));
				}
				// Today's window runs from start of day to end of day, so a decision from
				// yesterday is never reused.
				Date fromDate = DateUtils.getStartOfDay(new Date());
				Date toDate = DateUtils.getEndOfDay(new Date());
				List<DecisionDto> listDec = null;
				// Keyed by student id so that a student already in today's decision, or moved
				// twice in one call, gets only one StudentDecision entry.
				Hashtable<Long, StudentDto> hashStudents = new Hashtable<Long, StudentDto>();
				if (se != null) {
					if (se.getId() != null) {
						// Looks up a decision of the transfer status already issued today in the
						// current semester, so repeated transfers on one day all go into one
						// decision instead of creating a new one each time.
						listDec = this.decisionRepository.getList(se.getId(), EducationConstant.StudentStatus.chuyenKhoaNganhLop.getValue(), fromDate, toDate);
						if (listDec != null && listDec.size() > 0) {
							// id de luu
							decto.setId(listDec.get(0).getId());
							if (listDec.get(0).getStudentDecisions() != null && listDec.get(0).getStudentDecisions().size() > 0) {

								decto.setStudentDecisions(listDec.get(0).getStudentDecisions());
								for (StudentDecisionDto sd : listDec.get(0).getStudentDecisions()) {
									StudentDto ssDto = hashStudents.get(sd.getStudent().getId());
									if (ssDto == null) {
										hashStudents.put(sd.getStudent().getId(), sd.getStudent());
									}
								}
							}
						}
					}
				}
				HashSet<StudentDecisionDto> studentDecisions = new HashSet<StudentDecisionDto>();
				for (StudentDto student : ret) {
					StudentDto ssDto = hashStudents.get(student.getId());
					if (ssDto == null) {
						hashStudents.put(student.getId(), student);
						StudentDecisionDto sd = new StudentDecisionDto();
						sd.setStudent(student);
						studentDecisions.add(sd);
					}
				}
				if (decto.getStudentDecisions() != null && decto.getStudentDecisions().size() > 0) {
					decto.getStudentDecisions().addAll(studentDecisions);
				} else {
					decto.setStudentDecisions(studentDecisions);
				}
				decisionService.saveOrUpdate(decto);
			}
			return ret;
		}
		return null;
	}

	@Override
	public StudentDto changedEnrollmentClass(Long studentId, Long enrollmentClassChangedId) {
		if (studentId != null && enrollmentClassChangedId != null) {
			Student s = studentRepository.findById(studentId);
			if (s != null) {
				// A student already in the target class is skipped, so no history row, program
				// change or decision entry is made for them.
				if (s.getEnrollmentClass() != null && s.getEnrollmentClass().getId() != null && s.getEnrollmentClass().getId().equals(enrollmentClassChangedId)) {
					return null;
				}
				EnrollmentClass ec = enrollmentClassRepository.findById(enrollmentClassChangedId);
				if (ec == null) {
					return null;
				}
				// The old class and program ids are read before the class is reassigned, because
				// afterwards they can no longer be found.
				Long enrollmentOldId = s.getEnrollmentClass() != null ? s.getEnrollmentClass().getId() : null;
				Long programOldId = null;
				if (s.getEnrollmentClass() != null && s.getEnrollmentClass().getProgram() != null) {
					programOldId = s.getEnrollmentClass().getProgram().getId();
				} else if (enrollmentOldId != null) {
					EnrollmentClass ecOld = enrollmentClassRepository.findById(enrollmentOldId);
					if (ecOld != null && ecOld.getProgram() != null) {
						programOldId = ecOld.getProgram().getId();
					}
					if (programOldId == null) {
						if (ecOld != null) {
							// A missing speciality, course year or department is passed as 0 to
							// the program lookup rather than null.
							Long specialityId = 0L;
							Long courseYearId = 0L;
							Long departmentId = 0L;
							if (ecOld.getSpeciality() != null) {
								specialityId = ecOld.getSpeciality().getId();
							}
							if (ecOld.getCourseyear() != null) {
								courseYearId = ecOld.getCourseyear().getId();
							}
							if (ecOld.getDepartment() != null) {
								departmentId = ecOld.getDepartment().getId();
							}
							// When several programs match course year, department and speciality,
							// the first one is taken.
							List<EducationProgram> eps = educationProgramRepository.getEducationProgram(courseYearId, departmentId, specialityId);
							if (eps != null && eps.size() > 0) {
								programOldId = eps.get(0).getId();
							}
						}
					}
				}
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				// Used as the modifier name when no authentication is present, for example when
				// called outside a request.
				String currentUserName = "Unknown User";
				if (authentication != null) {
					// The principal is cast to User, so any other principal type throws
					// ClassCastException here.
					modifiedUser = (User) authentication.getPrincipal();
					currentUserName = modifiedUser.getUsername();
				}
				s.setEnrollmentClass(ec);
				s.setModifiedBy(currentUserName);
				s.setModifyDate(currentDate);
				EducationProgram ep = null;
				if (ec.getProgram() != null) {
					ep = ec.getProgram();
				}
				if (ep == null) {
					Long specialityId = 0L;
					Long programId = 0L;
					Long courseYearId = 0L;
					Long departmentId = 0L;
					if (ec.getSpeciality() != null) {
						specialityId = ec.getSpeciality().getId();
					}
					if (ec.getCourseyear() != null) {
						courseYearId = ec.getCourseyear().getId();
					}
					if (ec.getDepartment() != null) {
						departmentId = ec.getDepartment().getId();
					}
					List<EducationProgram> eps = educationProgramRepository.getEducationProgram(courseYearId, departmentId, specialityId);
					if (eps != null && eps.size() > 0) {
						ep = eps.get(0);
					}
				}
				boolean isUpdateProgram = false;

				// The student's program list is brought in line with the new class: replace the
				// old program, add a new one, or drop the old one.
				if (s.getPrograms() != null && s.getPrograms().size() > 0) {
					if (ep != null) {
						for (StudentEducationProgram sep : s.getPrograms()) {
							// Only the first entry that points to the old program is repointed;
							// other programs of the student stay as they are.
							if (sep != null && sep.getProgram() != null && sep.getProgram().getId() != null && sep.getProgram().getId().equals(programOldId)) {
								sep.setProgram(ep);
								isUpdateProgram = true;
								break;
							}
						}
						// No entry matched the old program, so the new program is added as a main
						// program alongside the existing ones.
						if (!isUpdateProgram && ep != null) {
							StudentEducationProgram sep = new StudentEducationProgram();
							sep.setCreateDate(LocalDateTime.now());
							sep.setModifyDate(LocalDateTime.now());
							sep.setIsMain(true);
							sep.setProgram(ep);
							sep.setStudent(s);
							s.getPrograms().add(sep);
						}
					} else {
						// The new class has no program, so entries of the old program are dropped
						// and all others are kept.
						HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
						for (StudentEducationProgram sep : s.getPrograms()) {
							if (sep != null && sep.getProgram() != null && sep.getProgram().getId() != null && !sep.getProgram().getId().equals(programOldId)) {
								StudentEducationProgram sepNew = new StudentEducationProgram();
								sepNew = sep;
								programs.add(sepNew);
							}
						}
						if (s.getPrograms() != null) {
							// Clearing and refilling keeps the student's own collection object
							// rather than replacing it with a new set.
							s.getPrograms().clear();
							s.getPrograms().addAll(programs);
						} else {
							s.setPrograms(programs);
						}
					}
				} else {
					// A student with no programs gets one only when the new class has a program;
					// otherwise the list is left empty.
					if (ep != null) {
						HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
						StudentEducationProgram sep = new StudentEducationProgram();
						sep.setCreateDate(LocalDateTime.now());
						sep.setModifyDate(LocalDateTime.now());
						sep.setIsMain(true);
						sep.setProgram(ep);
						sep.setStudent(s);
						programs.add(sep);
						if (s.getPrograms() != null) {
							s.getPrograms().clear();
							s.getPrograms().addAll(programs);
						} else {
							s.setPrograms(programs);
						}
					}
				}
				s = studentRepository.save(s);
				// History is written with the saved student so that it refers to the persisted
				// state.
				enrollmentClassHistoryService.saveEnrollmentClassHistory(ec, s);
				return new StudentDto(s, true);
			}
		}
		return null;
	}

	@Override
	public Integer numberStudent(SearchObjectDto searchDto) {
		// A login user with no training bases always gets 0 without running the query.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String namecode = searchDto.getNameCode();
			String sqlCount = "select count(sp.id) from Student sp where (1=1)";
			String whereClause = "";
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.displayName like :namecode or sp.studentCode like :namecode or sp.bankAccount like :namecode)";
			}
			if (searchDto.getCourseYearId() != null) {
				whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
			}
			if (searchDto.getDepartmentId() != null) {
				whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
			}
			if (searchDto.getSpecialityId() != null) {
				whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
			}
			if (searchDto.getEnrollmentClassId() != null) {
				whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
			}
			// A positive training base id filters to that base only; otherwise the count covers
			// every base of the login user.
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			} else {
				whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			}

			if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
				whereClause += " and (sp.enrollmentClass.speciality.id in (select distinct s.program.speciality.id from ProgramSubject s where s.subject.id =: subjectId )) ";
			}

			sqlCount += whereClause;
			// Every clause appended above must have its parameter set below under the same
			// condition, or the query fails with an unbound parameter.
			Query qCount = manager.createQuery(sqlCount);
			if (namecode != null && namecode.length() > 0) {
				// Wrapping in % makes this a substring match on name, student code or bank
				// account.
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			if (searchDto.getCourseYearId() != null) {
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null) {
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null) {
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getEnrollmentClassId() != null) {
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}

			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			} else {
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
				qCount.setParameter("subjectId", searchDto.getSubjectId());
			}
			Long numberResult = (Long) qCount.getSingleResult();
			return numberResult.intValue();
		}

		return 0;
	}

	@Override
	public List<Student> getListStudentByNotDesicion(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> traningbaseId) {
		List<Student> ret = new ArrayList<Student>();
		// Students with these statuses are left out; students whose status is null are still
		// included.
		List<Integer> status = new ArrayList<Integer>();
		status.add(EducationConstant.StudentStatus.thoiHoc.getValue());
		status.add(EducationConstant.StudentStatus.xoaTen.getValue());
		status.add(EducationConstant.StudentStatus.biDuoiHoc.getValue());
		status.add(EducationConstant.StudentStatus.chuyenTruong.getValue());
		status.add(EducationConstant.StudentStatus.baoLuu.getValue());
		String sql = " from Student s where (1=1) ";
		// Ids that are null or not positive are treated as no filter.
		if (courseYearId != null && courseYearId > 0) {
			sql += " and (s.enrollmentClass.courseyear.id =:courseYearId) ";
		}
		if (departmentId != null && departmentId > 0) {
			sql += " and (s.enrollmentClass.department.id =:departmentId) ";
		}
		if (specialityId != null && specialityId > 0) {
			sql += " and (s.enrollmentClass.speciality.id =:specialityId) ";
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			sql += " and (s.enrollmentClass.id =:enrollmentClassId) ";
		}
		if (traningbaseId != null && traningbaseId.size() > 0) {
			sql += " and (s.enrollmentClass.trainingBase.id in :trainingBaseId) ";
		}
		if (status != null && status.size() > 0) {
			sql += " and  (s.status not in (:status) or s.status is null ) ";
		}
		// Ordered by department, speciality, class code and then first and last name.
		sql += " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc,s.enrollmentClass.classCode asc,  s.firstName asc,s.lastName asc ";
		Query q = manager.createQuery(sql, Student.class);
		if (courseYearId != null && courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
		}
		if (specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			q.setParameter("enrollmentClassId", enrollmentClassId);
		}
		if (traningbaseId != null && traningbaseId.size() > 0) {
			q.setParameter("trainingBaseId", traningbaseId);
		}
		if (status != null && status.size() > 0) {
			q.setParameter("status", status);
		}
		ret = q.getResultList();

		return ret;
	}

}
