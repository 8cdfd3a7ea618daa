/*
 * Implements the exam registration period service on top of the generic entity service. It reads
 * periods by id, by page or by semester. It saves or updates periods from DTOs, attaches semester
 * subject exams to them, unlinks those exams before deleting a period, and checks a student's exam
 * slot. The write methods follow one pattern: take the editing user from the Spring Security
 * context, falling back to a fixed name; load the target row or create it; copy only the non-null
 * DTO fields; rebuild child collections by loading each referenced row by id; then replace the
 * collection contents before a single repository save. The paging methods turn a one-based page
 * index into Spring Data's zero-based index, and the class-level transaction makes each public
 * method's loads, edits and saves commit or roll back together.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Room;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.ExamRegisterPeriod;
import com.calrerix.education.domain.ExamRoomPeriod;
import com.calrerix.education.domain.ExamType;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SemesterSubjectExamCourseSubject;
import com.calrerix.education.domain.SemesterSubjectExamDate;
import com.calrerix.education.domain.SemesterSubjectExamHour;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSemesterSubjectExam;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.ExamRegisterPeriodDto;
import com.calrerix.education.dto.ExamRoomPeriodDto;
import com.calrerix.education.dto.ExamTypeDto;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SemesterSubjectExamCourseSubjectDto;
import com.calrerix.education.dto.SemesterSubjectExamDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.ExamRegisterPeriodRepository;
import com.calrerix.education.repository.ExamRoomPeriodRepository;
import com.calrerix.education.repository.ExamTypeRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SemesterSubjectExamCourseSubjectRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.ExamRegisterPeriodService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.SemesterSubjectExamDateService;
import com.calrerix.education.service.SemesterSubjectExamService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class ExamRegisterPeriodServiceImpl extends GenericServiceImpl<ExamRegisterPeriod, Long>
		implements ExamRegisterPeriodService {

	/**
	 * Used only by deleteExamRegisterPeriod, to run a JPQL query for the exams that point at a
	 * period.
	 */
	@Autowired
	EntityManager manager;
	/**
	 * Used only to save each exam after deleteExamRegisterPeriod clears its period link.
	 */
	@Autowired
	SemesterSubjectExamService semesterSubjectExamService;

	@Autowired
	private ExamRegisterPeriodRepository examRegisterPeriodRepository;
	/**
	 * Resolves the period's own semester through findById, while the exams get their semester from
	 * semesterRepository.findOne.
	 */
	@Autowired
	private SemesterService semesterService;

	@Autowired
	private SemesterSubjectExamRepository semesterSubjectExamRepository;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private SubjectRepository subjectRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private ExamTypeRepository examTypeRepository;
	@Autowired
	StudentSemesterSubjectExamRepository studentSemesterSubjectExamRepository;
	@Autowired
	private SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	@Autowired
	private SemesterSubjectRepository semesterSubjectRepository;
	/**
	 * Used only by examDateByStudent, which delegates the date and hour lookup to it.
	 */
	@Autowired
	private SemesterSubjectExamDateService semesterSubjectExamDateService;
	/**
	 * Lets saveExamRegisterPeriod reuse an existing exam-to-course-subject link by id instead of
	 * creating a duplicate row.
	 */
	@Autowired
	private SemesterSubjectExamCourseSubjectRepository semesterSubjectExamCourseSubjectRepository;
	@Autowired
	private CourseSubjectRepository courseSubjectRepository;

	// STUDENT COURSE SUBJECT
	@Autowired
	private StudentCourseSubjectRepository studentCourseSubjectRepository;
//ROOM	
	@Autowired
	private RoomRepository roomRepository;

	/**
	 * Lets saveExamRegisterPeriod reuse an existing room-to-period link by id before it falls back
	 * to creating one.
	 */
	@Autowired
	private ExamRoomPeriodRepository examRoomPeriodRepository;

	/**
	 * Builds the DTO with the two-argument constructor and the true flag, the same form
	 * setObjectValue uses for any mode other than 0 or 1; what the flag adds is decided inside the
	 * DTO class.
	 */
	@Override
	public ExamRegisterPeriodDto findFullExamRegisterPeriodById(Long id) {
		ExamRegisterPeriod ch = examRegisterPeriodRepository.findById(id);
		return new ExamRegisterPeriodDto(ch, true);
	}

	/**
	 * Uses the single-argument DTO constructor, the same shape every save and add method returns.
	 */
	@Override
	public ExamRegisterPeriodDto findExamRegisterPeriodById(Long id) {
		ExamRegisterPeriod ch = examRegisterPeriodRepository.findById(id);
		return new ExamRegisterPeriodDto(ch);
	}

	/**
	 * Maps by hand according to mode: 0 copies only the period's own scalar fields; 1 also copies
	 * the semester with its school year, a slim form of each exam, and the register period; any
	 * other value hands the entity to the full DTO constructor. In modes 0 and 1 a null entity
	 * yields an empty DTO instead of null.
	 */
	private ExamRegisterPeriodDto setObjectValue(ExamRegisterPeriod entity, int mode) {
		if (mode == 0) {
			ExamRegisterPeriodDto dto = new ExamRegisterPeriodDto();
			if (entity != null) {
				dto.setId(entity.getId());
				dto.setCode(entity.getCode());
				dto.setName(entity.getName());
				dto.setStart(entity.getStart());
				dto.setEnd(entity.getEnd());
				dto.setFromDate(entity.getFromDate());
				dto.setToDate(entity.getToDate());
				dto.setIsPublished(entity.getIsPublished());
			}
			// When entity is null, the DTO goes back with every field unset, so callers get an
			// object rather than null.
			return dto;

		} else if (mode == 1) {
			ExamRegisterPeriodDto dto = new ExamRegisterPeriodDto();
			if (entity != null) {
				dto.setId(entity.getId());
				dto.setCode(entity.getCode());
				dto.setName(entity.getName());
				dto.setStart(entity.getStart());
				dto.setEnd(entity.getEnd());
				dto.setFromDate(entity.getFromDate());
				dto.setToDate(entity.getToDate());
				dto.setIsPublished(entity.getIsPublished());
				if (entity.getSemester() != null) {
					SemesterDto semester = new SemesterDto();
					semester.setId(entity.getSemester().getId());
					semester.setSemesterCode(entity.getSemester().getSemesterCode());
					semester.setSemesterName(entity.getSemester().getSemesterName());
					semester.setDescription(entity.getSemester().getDescription());
					semester.setStartDate(entity.getSemester().getStartDate());
					semester.setEndDate(entity.getSemester().getEndDate());
					semester.setStartRegisterDate(entity.getSemester().getStartRegisterDate());
					semester.setEndRegisterDate(entity.getSemester().getEndRegisterDate());
					// The lock flag is copied only when present, so a null flag leaves the DTO's
					// field as the DTO initialises it.
					if (entity.getSemester().getIsLockRegister() != null)
						semester.setIsLockRegister(entity.getSemester().getIsLockRegister());

					if (entity.getSemester().getSchoolYear() != null) {
						SchoolYearDto schoolYearDto = new SchoolYearDto();
						schoolYearDto.setId(entity.getSemester().getSchoolYear().getId());
						schoolYearDto.setCode(entity.getSemester().getSchoolYear().getCode());
						schoolYearDto.setName(entity.getSemester().getSchoolYear().getName());
						semester.setSchoolYear(schoolYearDto);
					}

					dto.setSemester(semester);
				}

				// Each exam becomes a slim DTO. The subject id, name and code go both into a
				// nested SubjectDto and into flat fields, and the semester subject carries only
				// its id. Every exam must therefore have a subject and a semester subject, because
				// both are dereferenced without a check.
				if (entity.getSemesterSubjectExams() != null) {
					List<SemesterSubjectExamDto> semesterSubjectExams = new ArrayList<SemesterSubjectExamDto>();
					for (SemesterSubjectExam sse : entity.getSemesterSubjectExams()) {
						SemesterSubjectExamDto sseDto = new SemesterSubjectExamDto();
						sseDto.setId(sse.getId());
						sseDto.setName(sse.getName());
						sseDto.setNumberEstimateStudent(sse.getNumberEstimateStudent());

						sseDto.setSubject(new SubjectDto());
						sseDto.getSubject().setId(sse.getSubject().getId());
						sseDto.getSubject().setSubjectName(sse.getSubject().getSubjectName());
						sseDto.getSubject().setSubjectCode(sse.getSubject().getSubjectCode());

						sseDto.setSubjectName(sse.getSubject().getSubjectName());
						sseDto.setSubjectCode(sse.getSubject().getSubjectCode());
						sseDto.setDescription(sse.getDescription());

						// An ExamTypeDto is always attached; when the exam has no type it stays
						// empty, so readers see an object with null fields instead of a null type.
						ExamTypeDto examType = new ExamTypeDto();
						if (sse.getExamType() != null) {
							examType.setCode(sse.getExamType().getCode());
							examType.setName(sse.getExamType().getName());
							examType.setId(sse.getExamType().getId());
						}
						sseDto.setExamType(examType);

						SemesterSubjectDto sso = new SemesterSubjectDto();
						sso.setId(sse.getSemesterSubject().getId());

						sseDto.setSemesterSubject(sso);

						semesterSubjectExams.add(sseDto);
					}
					dto.setSemesterSubjectExams(semesterSubjectExams);
				}
				// The register period's three times are converted with toDate(), so a register
				// period that is present must have its start, end and un-register times all set.
				if (entity.getRegisterPeriod() != null) {

					SemesterRegisterPeriodDto registerPeriod = new SemesterRegisterPeriodDto();
					registerPeriod.setId(entity.getRegisterPeriod().getId());
					registerPeriod.setName(entity.getRegisterPeriod().getName());
					registerPeriod.setDisplayOrder(entity.getRegisterPeriod().getDisplayOrder());
					registerPeriod.setEndRegisterTime(entity.getRegisterPeriod().getEndRegisterTime().toDate());
					registerPeriod.setEndUnRegisterTime(entity.getRegisterPeriod().getEndUnRegisterTime().toDate());
					registerPeriod.setStartRegisterTime(entity.getRegisterPeriod().getStartRegisterTime().toDate());
					registerPeriod.setIsLockRegister(entity.getRegisterPeriod().getIsLockRegister());
					dto.setRegisterPeriod(registerPeriod);
				}

			}
			return dto;
		} else {
			return new ExamRegisterPeriodDto(entity, true);
		}
	}

	/**
	 * Mode 1 is chosen so the result carries the semester, exams and register period without the
	 * full constructor's mapping.
	 */
	@Override
	public ExamRegisterPeriodDto getExamRegisterPeriodWithSubjectById(Long id) {
		ExamRegisterPeriod ch = examRegisterPeriodRepository.findById(id);
		return setObjectValue(ch, 1);
	}

	@Override
	public Page<ExamRegisterPeriodDto> getListExamRegisterPeriod(int pageIndex, int pageSize) {
		// Callers send one-based page numbers: 1 becomes 0 and 3 becomes 2, while 0 or a negative
		// value is clamped to the first page. pageSize passes through unchanged.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return examRegisterPeriodRepository.getListExamRegisterPeriod(pageable);
	}

	/**
	 * Same one-based-to-zero-based conversion as the overload above, with the repository query
	 * also filtered by semester.
	 */
	@Override
	public Page<ExamRegisterPeriodDto> getListExamRegisterPeriod(Long semesterId, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return examRegisterPeriodRepository.getListExamRegisterPeriod(semesterId, pageable);
	}

	/**
	 * Creates or updates a period and, when the DTO lists exams, replaces its exam set. Each exam
	 * gets its type, semester subject, semester, subject, room count, course year and register
	 * period. Exam rooms, course subject links and student registrations are not touched here.
	 */
	@Override
	public ExamRegisterPeriodDto saveExamRegisterPeriodWithSubject(ExamRegisterPeriodDto dto) {
		// With no authentication the edit is stamped "Unknown User"; otherwise the principal is
		// cast to the application's User type to read the username.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		ExamRegisterPeriod updateExamRegisterPeriod = null;
		// A null id, or an id that matches no row, creates a new period with creation stamps; an
		// existing period keeps its original creation stamps and only the modify stamps change.
		if (dto.getId() != null) {
			updateExamRegisterPeriod = examRegisterPeriodRepository.findOne(dto.getId());
		}
		if (updateExamRegisterPeriod == null) {
			updateExamRegisterPeriod = new ExamRegisterPeriod();
			updateExamRegisterPeriod.setCreateDate(currentDate);
			updateExamRegisterPeriod.setCreatedBy(currentUserName);
		}
		updateExamRegisterPeriod.setModifyDate(currentDate);
		updateExamRegisterPeriod.setModifiedBy(currentUserName);

		if (dto.getName() != null) {
			updateExamRegisterPeriod.setName(dto.getName());
		}
		if (dto.getCode() != null) {
			updateExamRegisterPeriod.setCode(dto.getCode());
		}
		// start also writes fromDate and end also writes toDate, but the explicit fromDate and
		// toDate checks run afterwards and win. For example, start=A with no fromDate gives
		// fromDate=A, while start=A with fromDate=B keeps start=A and fromDate=B.
		if (dto.getStart() != null) {
			updateExamRegisterPeriod.setStart(dto.getStart());
			updateExamRegisterPeriod.setFromDate(dto.getStart());
		}
		if (dto.getEnd() != null) {
			updateExamRegisterPeriod.setEnd(dto.getEnd());
			updateExamRegisterPeriod.setToDate(dto.getEnd());
		}
		if (dto.getFromDate() != null) {
			updateExamRegisterPeriod.setFromDate(dto.getFromDate());
		}
		if (dto.getToDate() != null) {
			updateExamRegisterPeriod.setToDate(dto.getToDate());
		}
		if (dto.getIsPublished() != null) {
			updateExamRegisterPeriod.setIsPublished(dto.getIsPublished());
		}

		// The register period is replaced only when the given id resolves to a row; an unknown id
		// keeps the current link.
		if (dto.getRegisterPeriod() != null && dto.getRegisterPeriod().getId() != null) {
			SemesterRegisterPeriod registerPeriod = null;
			registerPeriod = semesterRegisterPeriodRepository.findById(dto.getRegisterPeriod().getId());
			if (registerPeriod != null)
				updateExamRegisterPeriod.setRegisterPeriod(registerPeriod);
		}

		// The semester follows the same rule: it is replaced only when an id is given and the
		// service finds that semester.
		if (dto.getSemester() != null) {
			Semester semester = null;
			if (dto.getSemester().getId() != null) {
				semester = semesterService.findById(dto.getSemester().getId());
			}
			if (semester != null) {
				updateExamRegisterPeriod.setSemester(semester);
			}

		}
		if (dto != null && dto.getSemesterSubjectExams() != null) {
			if (dto.getSemester() != null) {
				Semester semester = null;
				if (dto.getSemester().getId() != null) {
					semester = semesterService.findById(dto.getSemester().getId());
				}
				if (semester != null) {
					updateExamRegisterPeriod.setSemester(semester);
				}
			}
			// A fresh set is built from the DTO list, so exams left out of the request drop out of
			// the period's collection.
			Set<SemesterSubjectExam> semesterSubjectExams = new HashSet<>();

			for (SemesterSubjectExamDto semesterSubjectExamDto : dto.getSemesterSubjectExams()) {
				SemesterSubjectExam semesterSubjectExam = null;

				if (semesterSubjectExamDto != null) {

					// An exam is reused when its id is found; a missing or unknown id creates a
					// new exam with empty student and course subject sets and creation stamps.
					if (semesterSubjectExamDto.getId() != null) {
						semesterSubjectExam = semesterSubjectExamRepository.findOne(semesterSubjectExamDto.getId());
					}

					if (semesterSubjectExam == null) {
						semesterSubjectExam = new SemesterSubjectExam();
						semesterSubjectExam.setStudentSemesterSubjectExams(new HashSet<StudentSemesterSubjectExam>());
						semesterSubjectExam
								.setSemesterSubjectExamCourseSubjects(new HashSet<SemesterSubjectExamCourseSubject>());

						semesterSubjectExam.setCreateDate(currentDate);
						semesterSubjectExam.setCreatedBy(currentUserName);

					}
					// Every exam saved through this method is set to round 1, whatever round it
					// had before.
					semesterSubjectExam.setExamRound(1);

					// Exam type and semester subject are changed only when the DTO id resolves, so
					// an unknown id keeps the exam's previous value.
					if (semesterSubjectExamDto.getExamType() != null
							&& semesterSubjectExamDto.getExamType().getId() != null) {
						ExamType examType = examTypeRepository.findOne(semesterSubjectExamDto.getExamType().getId());

						if (examType != null) {
							semesterSubjectExam.setExamType(examType);
						}
					}

					if (semesterSubjectExamDto.getSemesterSubject() != null
							&& semesterSubjectExamDto.getSemesterSubject().getId() != null) {
						SemesterSubject ss = semesterSubjectRepository
								.findOne(semesterSubjectExamDto.getSemesterSubject().getId());
						if (ss != null) {
							semesterSubjectExam.setSemesterSubject(ss);
						}
					}

					// The name is always overwritten, so a null name in the DTO clears it.
					semesterSubjectExam.setName(semesterSubjectExamDto.getName());
					// The exam's semester comes from the period DTO's semester when one is sent;
					// otherwise it falls back to the semester of the DTO's register period.
					Semester semester = null;
					if (dto.getSemester() != null) {
						semester = semesterRepository.findOne(dto.getSemester().getId());
					} else if (dto.getRegisterPeriod().getSemester() != null) {
						semester = semesterRepository.findOne(dto.getRegisterPeriod().getSemester().getId());
					}

					semesterSubjectExam.setSemester(semester);
					Subject subject = null;
					// Each exam DTO must carry a subject with an id, and whatever the lookup
					// returns is assigned.
					subject = subjectRepository.findOne(semesterSubjectExamDto.getSubject().getId());
					semesterSubjectExam.setSubject(subject);
					semesterSubjectExam.setNumberRoom(semesterSubjectExamDto.getNumberRoom());
					// The course year is filled from the semester subject only when the exam has
					// none, so an existing course year is never replaced here.
					if (semesterSubjectExam.getCourseyear() == null
							&& semesterSubjectExam.getSemesterSubject() != null) {
						semesterSubjectExam.setCourseyear(semesterSubjectExam.getSemesterSubject().getCourseyear());
					}

					// The register period is filled only when the exam lacks one. The semester
					// subject's period is preferred, and the period DTO's register period is used
					// only when the exam has no semester subject.
					if (semesterSubjectExam.getRegisterPeriod() == null) {
						if (semesterSubjectExam.getSemesterSubject() != null) {
							semesterSubjectExam
									.setRegisterPeriod(semesterSubjectExam.getSemesterSubject().getRegisterPeriod());
						} else {
							if (dto.getRegisterPeriod() != null && dto.getRegisterPeriod().getId() != null) {
								SemesterRegisterPeriod registerPeriod = semesterRegisterPeriodRepository
										.findById(dto.getRegisterPeriod().getId());
								semesterSubjectExam.setRegisterPeriod(registerPeriod);
							}
						}

					}

					// Each exam is linked back to this period before it joins the set, so both
					// sides of the association agree at save time.
					semesterSubjectExam.setExamRegisterPeriod(updateExamRegisterPeriod);
					semesterSubjectExams.add(semesterSubjectExam);

				}

			}
			// The collection object is kept and only its contents are swapped, which works with
			// whatever collection instance the entity holds.
			if (updateExamRegisterPeriod.getSemesterSubjectExams() == null) {
				updateExamRegisterPeriod.setSemesterSubjectExams(new HashSet<SemesterSubjectExam>());
			}
			updateExamRegisterPeriod.getSemesterSubjectExams().clear();
			updateExamRegisterPeriod.getSemesterSubjectExams().addAll(semesterSubjectExams);
		}

		// The DTO is built from the instance save returns, so generated ids of new rows are
		// present in the result.
		updateExamRegisterPeriod = examRegisterPeriodRepository.save(updateExamRegisterPeriod);
		return new ExamRegisterPeriodDto(updateExamRegisterPeriod);
	}

	/**
	 * Does everything the with-subject save does, and also rebuilds exam rooms, each exam's course
	 * subject links and each exam's student registrations. Unlike that method, it changes the
	 * period's semester and register period only when exams are sent.
	 */
	@Override
	public ExamRegisterPeriodDto saveExamRegisterPeriod(ExamRegisterPeriodDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		ExamRegisterPeriod updateExamRegisterPeriod = null;
		if (dto.getId() != null) {
			updateExamRegisterPeriod = examRegisterPeriodRepository.findOne(dto.getId());
		}
		if (updateExamRegisterPeriod == null) {
			updateExamRegisterPeriod = new ExamRegisterPeriod();
			updateExamRegisterPeriod.setCreateDate(currentDate);
			updateExamRegisterPeriod.setCreatedBy(currentUserName);
		}
		updateExamRegisterPeriod.setModifyDate(currentDate);
		updateExamRegisterPeriod.setModifiedBy(currentUserName);

		if (dto.getName() != null) {
			updateExamRegisterPeriod.setName(dto.getName());
		}
		if (dto.getCode() != null) {
			updateExamRegisterPeriod.setCode(dto.getCode());
		}
		if (dto.getStart() != null) {
			updateExamRegisterPeriod.setStart(dto.getStart());
			updateExamRegisterPeriod.setFromDate(dto.getStart());
		}
		if (dto.getEnd() != null) {
			updateExamRegisterPeriod.setEnd(dto.getEnd());
			updateExamRegisterPeriod.setToDate(dto.getEnd());
		}
		if (dto.getFromDate() != null) {
			updateExamRegisterPeriod.setFromDate(dto.getFromDate());
		}
		if (dto.getToDate() != null) {
			updateExamRegisterPeriod.setToDate(dto.getToDate());
		}
		if (dto.getIsPublished() != null) {
			updateExamRegisterPeriod.setIsPublished(dto.getIsPublished());
		}

		// THÊM PHÒNG THI
		if (dto.getExamRooms() != null && dto.getExamRooms().size() > 0) {
			// The room set is rebuilt only when the DTO lists at least one room; a null or empty
			// list leaves the period's rooms untouched.
			Set<ExamRoomPeriod> listExamRoomPeriod = new HashSet<>();
			for (ExamRoomPeriodDto examroom : dto.getExamRooms()) {
				ExamRoomPeriod erp = null;
				// An existing room link is reused by id, otherwise a new one is created; the
				// modify stamps are refreshed in both cases.
				if (examroom.getId() != null) {
					erp = examRoomPeriodRepository.findOne(examroom.getId());
				}
				if (erp == null) {
					erp = new ExamRoomPeriod();
					erp.setCreateDate(currentDate);
					erp.setCreatedBy(currentUserName);
				}
				erp.setModifiedBy(currentUserName);
				erp.setModifyDate(currentDate);
				if (examroom.getRoom() != null && examroom.getRoom().getId() != null) {
					Room room = roomRepository.findOne(examroom.getRoom().getId());

					// A link is kept only when its room id resolves, so entries without a room or
					// with an unknown room drop out of the rebuilt set.
					if (room != null) {
						erp.setRoom(room);
						erp.setPeriod(updateExamRegisterPeriod);
						listExamRoomPeriod.add(erp);
					}
				}
			}
			// A null collection is replaced with a new set; otherwise the same set is cleared and
			// refilled, so links left out of the request are removed.
			if (updateExamRegisterPeriod.getExamRooms() == null) {
				updateExamRegisterPeriod.setExamRooms(new HashSet<ExamRoomPeriod>());
				updateExamRegisterPeriod.getExamRooms().addAll(listExamRoomPeriod);
			} else {
				updateExamRegisterPeriod.getExamRooms().clear();
				updateExamRegisterPeriod.getExamRooms().addAll(listExamRoomPeriod);
			}
		}

		// Semester and register period are assigned inside this branch, so a save without an exam
		// list leaves both links as stored.
		if (dto != null && dto.getSemesterSubjectExams() != null) {
			if (dto.getSemester() != null) {
				Semester semester = null;
				if (dto.getSemester().getId() != null) {
					semester = semesterService.findById(dto.getSemester().getId());
				}
				if (semester != null) {
					updateExamRegisterPeriod.setSemester(semester);
				}

			}

			if (dto.getRegisterPeriod() != null && dto.getRegisterPeriod().getId() != null) {
				SemesterRegisterPeriod registerPeriod = null;
				registerPeriod = semesterRegisterPeriodRepository.findById(dto.getRegisterPeriod().getId());
				if (registerPeriod != null)
					updateExamRegisterPeriod.setRegisterPeriod(registerPeriod);
			}

			Set<SemesterSubjectExam> semesterSubjectExams = new HashSet<>();

			for (SemesterSubjectExamDto semesterSubjectExamDto : dto.getSemesterSubjectExams()) {
				SemesterSubjectExam semesterSubjectExam = null;

				if (semesterSubjectExamDto != null) {

					if (semesterSubjectExamDto.getId() != null) {
						semesterSubjectExam = semesterSubjectExamRepository.findOne(semesterSubjectExamDto.getId());
					}

					if (semesterSubjectExam == null) {
						semesterSubjectExam = new SemesterSubjectExam();
						semesterSubjectExam.setStudentSemesterSubjectExams(new HashSet<StudentSemesterSubjectExam>());
						semesterSubjectExam
								.setSemesterSubjectExamCourseSubjects(new HashSet<SemesterSubjectExamCourseSubject>());

						semesterSubjectExam.setCreateDate(currentDate);
						semesterSubjectExam.setCreatedBy(currentUserName);

					}
					semesterSubjectExam.setExamRound(1);

					if (semesterSubjectExamDto.getExamType() != null
							&& semesterSubjectExamDto.getExamType().getId() != null) {
						ExamType examType = examTypeRepository.findOne(semesterSubjectExamDto.getExamType().getId());

						if (examType != null) {
							semesterSubjectExam.setExamType(examType);
						}
					}

					if (semesterSubjectExamDto.getSemesterSubject() != null
							&& semesterSubjectExamDto.getSemesterSubject().getId() != null) {
						SemesterSubject ss = semesterSubjectRepository
								.findOne(semesterSubjectExamDto.getSemesterSubject().getId());
						if (ss != null) {
							semesterSubjectExam.setSemesterSubject(ss);
						}
					}

					semesterSubjectExam.setName(semesterSubjectExamDto.getName());
					Semester semester = null;
					// Here the exam's semester comes only from the period DTO's semester id, with
					// no fallback to the register period, so a request that sends exams must also
					// carry a semester with an id.
					semester = semesterRepository.findOne(dto.getSemester().getId());
					semesterSubjectExam.setSemester(semester);
					Subject subject = null;
					subject = subjectRepository.findOne(semesterSubjectExamDto.getSubject().getId());
					semesterSubjectExam.setSubject(subject);
					semesterSubjectExam.setNumberRoom(semesterSubjectExamDto.getNumberRoom());
					if (semesterSubjectExam.getCourseyear() == null
							&& semesterSubjectExam.getSemesterSubject() != null) {
						semesterSubjectExam.setCourseyear(semesterSubjectExam.getSemesterSubject().getCourseyear());
					}

					if (semesterSubjectExam.getRegisterPeriod() == null) {
						if (semesterSubjectExam.getSemesterSubject() != null) {
							semesterSubjectExam
									.setRegisterPeriod(semesterSubjectExam.getSemesterSubject().getRegisterPeriod());
						} else {
							if (dto.getRegisterPeriod() != null && dto.getRegisterPeriod().getId() != null) {
								SemesterRegisterPeriod registerPeriod = semesterRegisterPeriodRepository
										.findById(dto.getRegisterPeriod().getId());
								semesterSubjectExam.setRegisterPeriod(registerPeriod);
							}
						}

					}

					// Course subject links are rebuilt for the exam only when the DTO sends a
					// list. Each entry reuses an existing link by id, and only entries whose
					// course subject resolves are kept.
					if (semesterSubjectExamDto != null
							&& semesterSubjectExamDto.getSemesterSubjectExamCourseSubjects() != null) {
						Set<SemesterSubjectExamCourseSubject> listSemesterSubjectExamCourseSubject = new HashSet<>();
						for (SemesterSubjectExamCourseSubjectDto ssecsDto : semesterSubjectExamDto
								.getSemesterSubjectExamCourseSubjects()) {
							SemesterSubjectExamCourseSubject ssecs = null;
							if (ssecsDto.getId() != null) {
								ssecs = semesterSubjectExamCourseSubjectRepository.findOne(ssecsDto.getId());
							}
							if (ssecs == null) {
								ssecs = new SemesterSubjectExamCourseSubject();
								ssecs.setCreateDate(currentDate);
								ssecs.setCreatedBy(currentUserName);

							}

							ssecs.setModifiedBy(currentUserName);
							ssecs.setModifyDate(currentDate);

							if (ssecsDto.getCourseSubject() != null && ssecsDto.getCourseSubject().getId() != null) {
								CourseSubject courseSubject = courseSubjectRepository
										.findOne(ssecsDto.getCourseSubject().getId());
								if (courseSubject != null) {
									ssecs.setCourseSubject(courseSubject);
									ssecs.setSemesterSubjectExam(semesterSubjectExam);
									listSemesterSubjectExamCourseSubject.add(ssecs);
								}
							}
						}
						// The exam's existing set is cleared and refilled instead of replaced, so
						// links not in the request are removed from it.
						if (semesterSubjectExam.getSemesterSubjectExamCourseSubjects() == null) {
							semesterSubjectExam
									.setSemesterSubjectExamCourseSubjects(new HashSet<SemesterSubjectExamCourseSubject>());
							semesterSubjectExam.getSemesterSubjectExamCourseSubjects()
									.addAll(listSemesterSubjectExamCourseSubject);
						} else {
							semesterSubjectExam.getSemesterSubjectExamCourseSubjects().clear();
							semesterSubjectExam.getSemesterSubjectExamCourseSubjects()
									.addAll(listSemesterSubjectExamCourseSubject);
						}

					}

					// The estimated student count is the size of the DTO list, taken before any
					// lookups: three registration entries give 3, even if some of them point at
					// the same student.
					if (semesterSubjectExamDto != null
							&& semesterSubjectExamDto.getStudentSemesterSubjectExams() != null) {
						semesterSubjectExam
								.setNumberEstimateStudent(semesterSubjectExamDto.getStudentSemesterSubjectExams().size());
						// Existing registrations are cleared first, so the sent list fully
						// replaces them rather than adding to them.
						if (semesterSubjectExam.getStudentSemesterSubjectExams() != null) {
							semesterSubjectExam.getStudentSemesterSubjectExams().clear();
						} else {
							semesterSubjectExam
									.setStudentSemesterSubjectExams(new HashSet<StudentSemesterSubjectExam>());
						}
						for (StudentSemesterSubjectExamDto sssExamDto : semesterSubjectExamDto
								.getStudentSemesterSubjectExams()) {
							StudentSemesterSubjectExam sssExam = null;
							if (sssExamDto.getId() != null) {
								sssExam = studentSemesterSubjectExamRepository.findOne(sssExamDto.getId());
							}
							if (sssExam == null) {
								sssExam = new StudentSemesterSubjectExam();
								sssExam.setCreatedBy(currentUserName);
								sssExam.setCreateDate(currentDate);
							}
							// When the DTO names a course subject, the lookup result is assigned
							// as is, even if nothing matches.
							if (sssExamDto.getStudentCourseSubjectDto() != null) {
								StudentCourseSubject studentCourseSubject = studentCourseSubjectRepository
										.findOne(sssExamDto.getStudentCourseSubjectDto().getId());
								sssExam.setStudentCourseSubject(studentCourseSubject);

							}
							sssExam.setModifyDate(currentDate);
							sssExam.setModifiedBy(currentUserName);

							// Every registration entry must carry a student with an id; the
							// registration is then linked to both the student and this exam.
							Student student = studentRepository.findOne(sssExamDto.getStudent().getId());
							sssExam.setStudent(student);

							sssExam.setSemesterSubjectExam(semesterSubjectExam);
							semesterSubjectExam.getStudentSemesterSubjectExams().add(sssExam);
						}

					}

					// A missing exam date set is replaced with an empty one. Existing dates and
					// their hours are read but not changed, so saving a period never rewrites exam
					// dates.
					if (semesterSubjectExam.getExamDates() == null) {
						semesterSubjectExam.setExamDates(new HashSet<SemesterSubjectExamDate>());
					} else {

						Set<SemesterSubjectExamDate> examDates = semesterSubjectExam.getExamDates();
						for (SemesterSubjectExamDate examDate : examDates) {
							for (SemesterSubjectExamHour examHour : examDate.getExamHours()) {
								System.out.println("examHour" + examHour.getId());
								if (examHour.getExamRooms() != null)
									System.out.println("examHour" + examHour.getExamRooms().size());
							}

						}

					}
					// The back-link to the period is set last, after all of the exam's children
					// have been rebuilt.
					semesterSubjectExam.setExamRegisterPeriod(updateExamRegisterPeriod);
					semesterSubjectExams.add(semesterSubjectExam);

				}

			}

			// Same in-place replacement as the room set: exams left out of the request are removed
			// from the period's collection.
			if (updateExamRegisterPeriod.getSemesterSubjectExams() == null) {
				updateExamRegisterPeriod.setSemesterSubjectExams(new HashSet<SemesterSubjectExam>());
				updateExamRegisterPeriod.getSemesterSubjectExams().addAll(semesterSubjectExams);
			} else {
				updateExamRegisterPeriod.getSemesterSubjectExams().clear();
				updateExamRegisterPeriod.getSemesterSubjectExams().addAll(semesterSubjectExams);
			}
		}

		updateExamRegisterPeriod = examRegisterPeriodRepository.save(updateExamRegisterPeriod);

		return new ExamRegisterPeriodDto(updateExamRegisterPeriod);
	}

	/**
	 * Updates only a period that already exists, found by courseHourId, and never creates one.
	 * Start and end are copied without also setting fromDate and toDate, unlike the save methods,
	 * and only the modify stamp is written.
	 */
	@Override
	public ExamRegisterPeriodDto updateExamRegisterPeriod(ExamRegisterPeriodDto dto, Long courseHourId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// courseHourId serves both as the period id for this lookup and as the period key used to
		// match exams below.
		ExamRegisterPeriod updateExamRegisterPeriod = examRegisterPeriodRepository.findById(courseHourId);

		if (updateExamRegisterPeriod != null) {
			updateExamRegisterPeriod.setModifyDate(currentDate);
			if (dto.getName() != null) {
				updateExamRegisterPeriod.setName(dto.getName());
			}
			if (dto.getCode() != null) {
				updateExamRegisterPeriod.setCode(dto.getCode());
			}
			if (dto.getStart() != null) {
				updateExamRegisterPeriod.setStart(dto.getStart());
			}
			if (dto.getEnd() != null) {
				updateExamRegisterPeriod.setEnd(dto.getEnd());
			}
			if (dto.getFromDate() != null) {
				updateExamRegisterPeriod.setFromDate(dto.getFromDate());
			}
			if (dto.getToDate() != null) {
				updateExamRegisterPeriod.setToDate(dto.getToDate());
			}
			if (dto.getIsPublished() != null) {
				updateExamRegisterPeriod.setIsPublished(dto.getIsPublished());
			}
			updateExamRegisterPeriod.setModifiedBy(currentUserName);
		}
		if (dto != null && dto.getSemesterSubjectExams() != null) {
			if (dto.getSemester() != null) {
				Semester semester = null;
				if (dto.getSemester().getId() != null) {
					semester = semesterService.findById(dto.getSemester().getId());
				}
				if (semester != null) {
					updateExamRegisterPeriod.setSemester(semester);
				}

			}

			if (dto.getRegisterPeriod() != null && dto.getRegisterPeriod().getId() != null) {
				SemesterRegisterPeriod registerPeriod = null;
				registerPeriod = semesterRegisterPeriodRepository.findById(dto.getRegisterPeriod().getId());
				if (registerPeriod != null)
					updateExamRegisterPeriod.setRegisterPeriod(registerPeriod);
			}

			Set<SemesterSubjectExam> semesterSubjectExams = new HashSet<>();

			for (SemesterSubjectExamDto semesterSubjectExamDto : dto.getSemesterSubjectExams()) {
				SemesterSubjectExam semesterSubjectExam = null;
				// Exams are matched by semester, subject and this period rather than by dto id, so the
				// same pair reuses this period's row. Entries without a semester id or a subject id are
				// skipped.
				if (semesterSubjectExamDto != null && dto.getSemester() != null && dto.getSemester().getId() != null
						&& semesterSubjectExamDto.getSubject() != null
						&& semesterSubjectExamDto.getSubject().getId() != null) {
					semesterSubjectExam = semesterSubjectExamRepository.getSemesterSubjectExamBySemesterSubjectAndExamPeriod(
							dto.getSemester().getId(), semesterSubjectExamDto.getSubject().getId(), courseHourId);
					// A new exam created here gets only creation stamps, name, semester, subject,
					// room count and the period link; no round, type or child sets are set. A
					// matched exam keeps its other fields.
					if (semesterSubjectExam == null) {
						semesterSubjectExam = new SemesterSubjectExam();

						semesterSubjectExam.setCreateDate(currentDate);
						semesterSubjectExam.setCreatedBy(currentUserName);
					}

					semesterSubjectExam.setName(semesterSubjectExamDto.getName());
					Semester semester = null;
					semester = semesterRepository.findOne(dto.getSemester().getId());
					semesterSubjectExam.setSemester(semester);
					Subject subject = null;
					subject = subjectRepository.findOne(semesterSubjectExamDto.getSubject().getId());
					semesterSubjectExam.setSubject(subject);
					semesterSubjectExam.setNumberRoom(semesterSubjectExamDto.getNumberRoom());

					// Only exams that pass the id check above join the set, so skipped entries are
					// also dropped from the period.
					semesterSubjectExams.add(semesterSubjectExam);

					semesterSubjectExam.setExamRegisterPeriod(updateExamRegisterPeriod);

				}

			}
			// As in the save methods, the period's exam collection is emptied and refilled in
			// place.
			if (updateExamRegisterPeriod.getSemesterSubjectExams() == null) {
				updateExamRegisterPeriod.setSemesterSubjectExams(new HashSet<SemesterSubjectExam>());
				updateExamRegisterPeriod.getSemesterSubjectExams().addAll(semesterSubjectExams);
			} else {

				updateExamRegisterPeriod.getSemesterSubjectExams().clear();
				updateExamRegisterPeriod.getSemesterSubjectExams().addAll(semesterSubjectExams);
			}
		}

		updateExamRegisterPeriod = examRegisterPeriodRepository.save(updateExamRegisterPeriod);
		return new ExamRegisterPeriodDto(updateExamRegisterPeriod);
	}

	/**
	 * Unlinks every exam that references the period and saves each one through the exam service
	 * before deleting the period, so the exams remain and no longer point at the removed row.
	 * Returns true exactly when the inherited delete returns a non-null result.
	 */
	@Override
	public Boolean deleteExamRegisterPeriod(Long periodId) {
		Query query = manager.createQuery("from SemesterSubjectExam ss where ss.examRegisterPeriod.id=:periodId");
		query.setParameter("periodId", periodId);
		List<SemesterSubjectExam> list = query.getResultList();

		if (list != null && list.size() > 0) {
			for (SemesterSubjectExam ss : list) {
				ss.setExamRegisterPeriod(null);
				this.semesterSubjectExamService.save(ss);
			}
		}

		ExamRegisterPeriod result = this.delete(periodId);
		return result != null;
	}

	/**
	 * Delegates to the repository, which builds the DTOs for the given semester.
	 */
	@Override
	public List<ExamRegisterPeriodDto> findBySemesterId(Long semesterId) {
		return examRegisterPeriodRepository.findBySemesterId(semesterId);

	}

	/**
	 * Delegates to the repository's lighter query for the same semester filter.
	 */
	@Override
	public List<ExamRegisterPeriodDto> findSimpleBySemesterId(Long semesterId) {
		return examRegisterPeriodRepository.findSimpleBySemesterId(semesterId);

	}

	/**
	 * Copies the given exam's fields into a brand-new exam, so the argument's id is never reused
	 * and it is always saved as a separate row. Name, exam type and child collections are not
	 * copied. The copy is linked to the period found by id and then saved.
	 */
	@Override
	public ExamRegisterPeriodDto addSemesterSubjectExam(Long examRegisterPeriodId,
			SemesterSubjectExam semesterSubjectExam) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		ExamRegisterPeriod examRegisterPeriod = examRegisterPeriodRepository.findById(examRegisterPeriodId);
		SemesterSubjectExam newSSExam = new SemesterSubjectExam();

		newSSExam.setCreateDate(currentDate);
		newSSExam.setCreatedBy(currentUserName);

		newSSExam.setCourseyear(semesterSubjectExam.getCourseyear());
		newSSExam.setDescription(semesterSubjectExam.getDescription());
		newSSExam.setExamRound(semesterSubjectExam.getExamRound());
		newSSExam.setNumberEstimateStudent(semesterSubjectExam.getNumberEstimateStudent());
		newSSExam.setNumberRoom(semesterSubjectExam.getNumberRoom());
		newSSExam.setNumberStudent(semesterSubjectExam.getNumberStudent());
		newSSExam.setRegisterPeriod(semesterSubjectExam.getRegisterPeriod());
		newSSExam.setSemester(semesterSubjectExam.getSemester());
		newSSExam.setSemesterSubject(semesterSubjectExam.getSemesterSubject());
		newSSExam.setSubject(semesterSubjectExam.getSubject());

		newSSExam.setExamRegisterPeriod(examRegisterPeriod);

		newSSExam = semesterSubjectExamRepository.save(newSSExam);

		// The period is read again after the exam is saved, and the method returns null when the
		// id matches no period.
		ExamRegisterPeriod examRe = examRegisterPeriodRepository.findById(examRegisterPeriodId);
		if (examRe != null) {

			return new ExamRegisterPeriodDto(examRe);
		}
		return null;
	}

	/**
	 * Attaches the exam for a semester subject to a period without duplicating it: an exam with
	 * the same semester, subject and period is reused and restamped as modified, otherwise a new
	 * one is created. The semester, subject, course year and register period are then copied from
	 * the semester subject wherever it has them.
	 */
	@Override
	public ExamRegisterPeriodDto addSemesterSubjectExam(Long examRegisterPeriodId, Long semesterSubjectId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SemesterSubjectExam newSSExam = null;

		// Lookup and copying happen only when both ids are given.
		if (semesterSubjectId != null && examRegisterPeriodId != null) {
			SemesterSubject ss = semesterSubjectRepository.findOne(semesterSubjectId);
			// The match query needs both the semester id and the subject id, so a semester subject
			// missing either one always leads to a new exam.
			if (ss != null && ss.getSemester() != null && ss.getSubject() != null) {
				newSSExam = semesterSubjectExamRepository.getSemesterSubjectExamBySemesterSubjectAndExamPeriod(
						ss.getSemester().getId(), ss.getSubject().getId(), examRegisterPeriodId);
			}

			if (newSSExam == null) {
				newSSExam = new SemesterSubjectExam();
				newSSExam.setCreateDate(currentDate);
				newSSExam.setCreatedBy(currentUserName);

			} else {
				newSSExam.setModifyDate(currentDate);
				newSSExam.setModifiedBy(currentUserName);
			}
			if (ss != null) {
				newSSExam.setSemesterSubject(ss);

				if (ss.getSemester() != null) {
					newSSExam.setSemester(ss.getSemester());
				}
				if (ss.getSubject() != null) {
					newSSExam.setSubject(ss.getSubject());
				}
				if (ss.getCourseyear() != null) {
					newSSExam.setCourseyear(ss.getCourseyear());
				}
				if (ss.getRegisterPeriod() != null) {
					newSSExam.setRegisterPeriod(ss.getRegisterPeriod());
				}
			}

		}
		// The exam is linked and saved only when the period exists; otherwise nothing is saved and
		// null is returned.
		ExamRegisterPeriod examRe = examRegisterPeriodRepository.findById(examRegisterPeriodId);
		if (examRe != null) {
			newSSExam.setExamRegisterPeriod(examRe);

			newSSExam = semesterSubjectExamRepository.save(newSSExam);

			return new ExamRegisterPeriodDto(examRe);
		}
		return null;
	}

	/**
	 * Decides from the rows that the exam date service returns for this student, date and exam
	 * hour. No rows gives false. Exactly one row whose exam has the given subject also gives
	 * false. One row with another subject, one row without an exam or subject, or two or more rows
	 * gives true. For example, one row for subject 5 with subjectId 5 gives false, and with
	 * subjectId 7 gives true.
	 */
	@Override
	public Boolean examDateByStudent(Long studentId, Date examDate, Long examHourId, Long subjectId) {
		List<SemesterSubjectExamDate> list = semesterSubjectExamDateService.getExamDateByDateAndExamHour(studentId,
				examDate, examHourId);
		if (list != null && list.size() > 0) {
			if (list.size() == 1) {
				SemesterSubjectExamDate ssed = list.get(0);
				if (ssed != null && ssed.getSemesterSubjectExam() != null
						&& ssed.getSemesterSubjectExam().getSubject() != null && subjectId != null
						&& subjectId.equals(ssed.getSemesterSubjectExam().getSubject().getId())) {
					return false;
				} else {
					return true;
				}
			} else
				return true;
		}

		return false;
	}

	/**
	 * Same page conversion as getListExamRegisterPeriod: page 2 becomes index 1, and 0 or a
	 * negative value becomes 0.
	 */
	@Override
	public Page<ExamRegisterPeriodDto> getPageSimpleExamRegisterPeriod(int pageIndex, int pageSize) {
		if (pageIndex > 0)
			pageIndex--;
		else
			pageIndex = 0;
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return examRegisterPeriodRepository.getPageSimpleExamRegisterPeriod(pageable);
	}

	/**
	 * Delegates to the repository query that selects periods by their semester register period id.
	 */
	@Override
	public List<ExamRegisterPeriodDto> getExamRegisterPeriodByRegisterPeriod(Long registerPeriodId) {
		return examRegisterPeriodRepository.getExamRegisterPeriodByRegisterPeriod(registerPeriodId);
	}

}
