package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.MarkType;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.domain.TestBag;
import com.calrerix.education.dto.SpecialPointDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.repository.MarkTypeRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.TestBagRepository;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentMarkServiceImpl extends GenericServiceImpl<StudentMark, Long> implements StudentMarkService {

	@Autowired
	StudentMarkRepository studentMarkRepository;

	@Autowired
	StudentRepository studentRepository;

	@Autowired
	SubjectExamRepository subjectExamRepository;

	@Autowired
	SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;

	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;

	@Autowired
	MarkTypeRepository markTypeRepository;

	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;

	@Autowired
	TestBagRepository testBagRepository;

	@Override
	public int saveSemesterSubjectStudentMarkByExamRoom(List<StudentMarkDto> listMarkDtos, Long markTypeId,
			Long examRoomId) {
		// Without an authenticated principal, the audit fields are stamped "Unknown User". The
		// principal is assumed to be a User.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// A missing room or a room with no student list makes the method return -1 without saving
		// anything.
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
		List<StudentSemesterSubjectExamRoom> listStudent = examRoom != null ? examRoom.getStudentList() : null;
		MarkType markType = markTypeRepository.findOne(markTypeId);

		if (examRoom != null && listStudent != null) {
			List<StudentMark> listMarks = new ArrayList<StudentMark>();
			// An empty or null DTO list still reaches the save below and returns 0, not -1.
			if (listMarkDtos != null && listMarkDtos.size() > 0) {
				for (int i = 0; i < listMarkDtos.size(); i++) {
					StudentMarkDto markDto = listMarkDtos.get(i);
					StudentMark mark = new StudentMark();
					mark.setCreateDate(currentDate);
					mark.setCreatedBy(currentUserName);
					mark.setModifiedBy(currentUserName);
					mark.setModifyDate(currentDate);
					mark.setCoeffiecient(markDto.getCoeffiecient());
					mark.setMark(markDto.getMark());
					int j = 0;
					Boolean isFound = false;
					StudentSemesterSubjectExamRoom studentExamRoom = null;
					// The search stops at the first room entry that matches the DTO's student, by
					// either the course-subject student or the direct student. If nothing matches,
					// studentExamRoom still holds the last entry, so isFound must be checked
					// before using it.
					while (j < listStudent.size() && !isFound) {
						studentExamRoom = listStudent.get(j);
						StudentCourseSubject scs = listStudent.get(j).getStudentCourseSubject();
						Student student = listStudent.get(j).getStudent();
						isFound = scs != null && scs.getStudent() != null
								&& scs.getStudent().getId() == markDto.getStudent().getId();
						isFound = isFound || (student != null && student.getId() == markDto.getStudent().getId());
						j++;
					}
					// The semester subject, subject and room link are set only for a matched entry
					// that has a course subject. Otherwise the mark is saved with just its
					// student, type, values and audit fields.
					if (isFound && studentExamRoom != null && studentExamRoom.getStudentCourseSubject() != null) {
						CourseSubject cs = studentExamRoom.getStudentCourseSubject().getCourseSubject();
						mark.setSemesterSubject(cs != null ? cs.getSemesterSubject() : null);
						if (cs != null && cs.getSemesterSubject() != null) {
							mark.setSubject(cs.getSemesterSubject().getSubject());
						}
						mark.setStudentExamRoom(studentExamRoom);
					}
					// The student is loaded by id on its own, independent of the room search, so
					// an unmatched DTO still gets its student attached.
					Student student = null;
					if (markDto.getStudent() != null) {
						student = studentRepository.findOne(markDto.getStudent().getId());
						mark.setStudent(student);
					}
					mark.setMarkType(markType);
					listMarks.add(mark);
				}
			}
			// One new StudentMark is saved per DTO. Existing marks are never looked up or updated
			// here, and the return value is the count saved.
			listMarks = studentMarkRepository.save(listMarks);
			return listMarks.size();
		}
		return -1;
	}

	/*
	 * Load mark list for a normal exam room.
	 * This method merges assigned students, existing marks, and subject exam data.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoom(Long examRoomId, Long subjectExamId) {
		// Builds one row per student entry in the room. Each row is filled from any existing mark
		// of that student in this room or in the same test bag.
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findById(examRoomId);
		Integer examRound = examRoom.getSemesterSubjectExam().getExamRound();
		SubjectExam subjectExam = subjectExamRepository.findById(subjectExamId);
		List<StudentSemesterSubjectExamRoomDto> list = studentSemesterSubjectExamRoomRepository
				.findDtoByRoomId(examRoomId);
		// Ids left at 0 are passed as-is to the semester subject lookup when the exam lacks that
		// part.
		Long semesterId = 0L;
		Long subjectId = 0L;
		Long periodId = 0L;
		Long courseYearId = 0L;
		List<SemesterSubject> cs = new ArrayList<SemesterSubject>();
		// A semester subject attached to the subject exam takes priority. The lookup by semester,
		// subject, register period and course year runs only when there is none.
		if (subjectExam != null && subjectExam.getSemesterSubject() != null) {
			cs.add(subjectExam.getSemesterSubject());
		} else {
			if (examRoom.getSemesterSubjectExam().getSemester() != null) {
				semesterId = examRoom.getSemesterSubjectExam().getSemester().getId();
			}
			if (examRoom.getSemesterSubjectExam().getSubject() != null) {
				subjectId = examRoom.getSemesterSubjectExam().getSubject().getId();
			}
			if (examRoom.getSemesterSubjectExam().getRegisterPeriod() != null) {
				periodId = examRoom.getSemesterSubjectExam().getRegisterPeriod().getId();
			}
			if (examRoom.getSemesterSubjectExam().getCourseyear() != null) {
				courseYearId = examRoom.getSemesterSubjectExam().getCourseyear().getId();
			}
			cs = semesterSubjectRepository.findById(semesterId, subjectId, periodId, courseYearId);
		}
		// Marks from every matching semester subject are concatenated. For example, two matches
		// yield both result lists, one after the other.
		if (cs != null && cs.size() == 1) {
			marks = studentMarkRepository.getListStudentMarkDtoBySubjectExam(cs.get(0).getId(), subjectExamId,
					examRound);
		} else if (cs != null && cs.size() > 1) {
			for (SemesterSubject ss : cs) {
				List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkDtoBySubjectExam(ss.getId(),
						subjectExamId, examRound);
				marks.addAll(mark);
			}
		} else if (cs == null || (cs != null && cs.size() <= 0)) {
			if (subjectExam != null && subjectExam.getSemesterSubject() != null) {
				List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkDtoBySubjectExam(
						subjectExam.getSemesterSubject().getId(), subjectExamId, examRound);
				marks.addAll(mark);
			}
		}
		// Exempt-student marks are appended after the regular ones. When the subject exam supplied
		// the semester subject, subjectId and semesterId are still 0 here.
		List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkByExamRoomExempt(examRoomId, subjectId,
				semesterId, examRound);
		if (mark != null && mark.size() > 0) {
			marks.addAll(mark);
		}
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		// Marks for students not listed in the room are dropped, and a student with no mark keeps
		// an empty row.
		if (list != null && list.size() > 0) {
			for (StudentSemesterSubjectExamRoomDto ssser : list) {
				StudentMarkDto dto = new StudentMarkDto();
				dto.setExamRound(examRound);
				dto.setStudent(ssser.getStudent());
				dto.setSubjectExam(new SubjectExamDto(subjectExam, true));
				// A non-numeric exam code leaves examCodeNumber unset instead of failing the whole
				// list.
				try {
					if (ssser.getExamCode() != null) {
						dto.setExamCodeNumber(Integer.valueOf(ssser.getExamCode()));
					}
				} catch (Exception e) {
				}
				dto.setMarkingCodeNumber(ssser.getMarkingCodeNumber());
				dto.setStudentExamRoom(ssser);
				// A missing study time defaults to 1.
				if (ssser.getStudyTime() != null) {
					dto.setStudyTime(ssser.getStudyTime());
				} else {
					dto.setStudyTime(1);
				}
				dto.setIsSelected(false);
				// Every matching mark is applied in list order, so a later match overwrites an
				// earlier one. An exempt mark therefore wins over a regular mark for the same
				// student.
				for (StudentMarkDto m : marks) {
					if (m.getStudent().getId() == dto.getStudent().getId()
							&& ((m.getStudentExamRoom() != null && m.getStudentExamRoom().getExamRoom() != null
									&& m.getStudentExamRoom().getExamRoom().getId().equals(examRoomId))
									|| (m.getStudentExamRoom() != null && m.getStudentExamRoom().getTestBag() != null
											&& ssser.getTestBag() != null && m.getStudentExamRoom().getTestBag()
											.getId().equals(ssser.getTestBag().getId())))) {
						dto.setMark(m.getMark());
						dto.setOriginalMark(m.getOriginalMark());
						dto.setId(m.getId());
						dto.setStudentExamRoom(m.getStudentExamRoom());
						dto.setCoeffiecient(m.getCoeffiecient());
						if (m.getIsLock() != null)
							dto.setIsLock(m.getIsLock());
						if (m.getSpecialPoint() != null) {
							dto.setSpecialPoint(new SpecialPointDto());
							dto.getSpecialPoint().setCode(m.getSpecialPoint().getCode());
							dto.getSpecialPoint().setName(m.getSpecialPoint().getName());
							dto.getSpecialPoint().setNote(m.getSpecialPoint().getNote());
							dto.getSpecialPoint().setId(m.getSpecialPoint().getId());
						}
					}
				}
				ret.add(dto);
			}
		}
		// The order of the room list is not kept; the result is re-sorted before returning.
		Collections.sort(ret, new SortStudentSemesterSubjeMarkDto());
		return ret;

	}

	@Override
	public List<StudentMarkDto> getListStudentMarkByExamRoom(Long examRoomId, Long subjectExamId) {
		// The subject exam id is written into the query text as a long literal so the DTO
		// constructor receives it even for rows without a mark. The RIGHT JOIN keeps room entries
		// that have no mark, and the WHERE clause keeps those rows plus marks of the requested
		// subject exam only.
		String sql = " SELECT new com.calrerix.education.dto.StudentMarkDto(sm,se,sem," + subjectExamId
				+ "L) FROM StudentMark sm "
				+ " RIGHT JOIN sm.studentExamRoom se "
				+ " LEFT JOIN sm.subjectExam sem "
				+ " WHERE se.examRoom.id=:examRoomId AND ((sm.id is not null AND sem.id=:subjectExamId) OR sm.id is null)";
		Query q = manager.createQuery(sql, StudentMarkDto.class);
		q.setParameter("examRoomId", examRoomId);
		q.setParameter("subjectExamId", subjectExamId);
		return q.getResultList();
	}

	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoomExempt(Long examRoomId, Boolean isExempt) {
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findById(examRoomId);
		// The room and its semester subject exam must exist, and the exam's semester and subject
		// must be non-null. This method has no guards for them.
		Integer examRound = examRoom.getSemesterSubjectExam().getExamRound();
		List<StudentSemesterSubjectExamRoomDto> list = studentSemesterSubjectExamRoomRepository
				.findByRoomIdExempt(examRoomId);
		Long semesterId = examRoom.getSemesterSubjectExam().getSemester().getId();
		Long subjectId = examRoom.getSemesterSubjectExam().getSubject().getId();
		marks = studentMarkRepository.getListStudentMarkByExamRoomExempt(examRoomId, subjectId, semesterId, examRound);
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		if (list != null && list.size() > 0) {
			for (StudentSemesterSubjectExamRoomDto ssser : list) {
				StudentMarkDto dto = new StudentMarkDto();
				dto.setExamRound(examRound);
				dto.setStudent(ssser.getStudent());
				dto.setStudentExamRoom(ssser);
				dto.setIsSelected(false);
				// Only mark value, original mark and id are copied here. Lock state, coefficient
				// and special point are not.
				for (StudentMarkDto m : marks) {
					if (m.getStudent().getId() == dto.getStudent().getId()
							&& ((m.getStudentExamRoom() != null && m.getStudentExamRoom().getExamRoom() != null
									&& m.getStudentExamRoom().getExamRoom().getId().equals(examRoomId))
									|| (m.getStudentExamRoom() != null && m.getStudentExamRoom().getTestBag() != null
											&& ssser.getTestBag() != null
											&& Objects.equals(m.getStudentExamRoom().getTestBag().getId(),
													ssser.getTestBag().getId())))) {
						dto.setMark(m.getMark());
						dto.setOriginalMark(m.getOriginalMark());
						dto.setId(m.getId());
					}
				}
				ret.add(dto);
			}
		}
		return ret;
	}

	/*
	 * Load mark list for a test bag, including marks of exempt students.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithTestBag(Long testBagId, Long subjectExamId,
			Integer examRound) {
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		SubjectExam subjectExam = subjectExamRepository.findById(subjectExamId);
		// Measures only the room-list query and prints whole seconds, so anything under one second
		// prints 0.
		Date start = new Date();
		List<StudentSemesterSubjectExamRoomDto> list = studentSemesterSubjectExamRoomRepository
				.findDtoByTestBagId(testBagId);
		Date end = new Date();
		Long time = end.getTime() - start.getTime();
		System.out.println(time / 1000);
		TestBag test = testBagRepository.findById(testBagId);
		// With no test bag, or a bag without a semester subject exam, the result is an empty list.
		if (test != null && test.getSemesterSubjectExam() != null) {
			Long semesterId = 0L;
			Long subjectId = 0L;
			Long periodId = 0L;
			Long courseYearId = 0L;
			if (test.getSemesterSubjectExam().getSemester() != null) {
				semesterId = test.getSemesterSubjectExam().getSemester().getId();
			}
			if (test.getSemesterSubjectExam().getSubject() != null) {
				subjectId = test.getSemesterSubjectExam().getSubject().getId();
			}
			if (test.getSemesterSubjectExam().getRegisterPeriod() != null) {
				periodId = test.getSemesterSubjectExam().getRegisterPeriod().getId();
			}
			if (test.getSemesterSubjectExam().getCourseyear() != null) {
				courseYearId = test.getSemesterSubjectExam().getCourseyear().getId();
			}
			// Unlike the room variant, there is no fallback when no semester subject matches. Only
			// exempt marks are then available.
			List<SemesterSubject> se = semesterSubjectRepository.findById(semesterId, subjectId,
					periodId, courseYearId);
			if (se != null && se.size() == 1) {
				marks = studentMarkRepository.getListStudentMarkDtoBySubjectExam(se.get(0).getId(),
						subjectExamId, examRound);
			} else if (se != null && se.size() > 1) {
				for (SemesterSubject ss : se) {
					List<StudentMarkDto> mark = studentMarkRepository
							.getListStudentMarkDtoBySubjectExam(ss.getId(), subjectExamId, examRound);
					marks.addAll(mark);
				}
			}
			List<StudentMarkDto> listMarkExempt = studentMarkRepository.getListStudentMarkByTestBagExempt(test.getId(),
					subjectId, semesterId, examRound);
			if (listMarkExempt != null && listMarkExempt.size() > 0) {
				marks.addAll(listMarkExempt);
			}

			if (list != null && list.size() > 0) {
				for (StudentSemesterSubjectExamRoomDto ssser : list) {
					StudentMarkDto dto = new StudentMarkDto();
					dto.setExamRound(examRound);
					dto.setMarkingCode(ssser.getMarkingCode());
					dto.setMarkingCodeNumber(ssser.getMarkingCodeNumber());
					dto.setStudent(ssser.getStudent());
					dto.setStudentExamRoom(ssser);
					dto.setSubjectExam(new SubjectExamDto(subjectExam, true));
					dto.setIsSelected(false);
					// A mark matches when it belongs to the same exam room as the bag entry or to
					// this test bag.
					for (StudentMarkDto m : marks) {
						if (m.getStudent().getId() == dto.getStudent().getId()
								&& ((m.getStudentExamRoom() != null && m.getStudentExamRoom().getExamRoom() != null
										&& ssser.getExamRoom() != null
										&& m.getStudentExamRoom().getExamRoom().getId()
												.equals(ssser.getExamRoom().getId()))
										|| (m.getStudentExamRoom() != null && m.getStudentExamRoom().getTestBag() != null
												&& m.getStudentExamRoom().getTestBag().getId() != null
												&& m.getStudentExamRoom().getTestBag().getId().equals(testBagId)))) {
							dto.setMark(m.getMark());
							dto.setOriginalMark(m.getOriginalMark());
							dto.setId(m.getId());
							dto.setStudentExamRoom(m.getStudentExamRoom());
							dto.setCoeffiecient(m.getCoeffiecient());
							if (m.getIsLock() != null)
								dto.setIsLock(m.getIsLock());
							if (m.getSpecialPoint() != null) {
								dto.setSpecialPoint(new SpecialPointDto());
								dto.getSpecialPoint().setCode(m.getSpecialPoint().getCode());
								dto.getSpecialPoint().setName(m.getSpecialPoint().getName());
								dto.getSpecialPoint().setNote(m.getSpecialPoint().getNote());
								dto.getSpecialPoint().setId(m.getSpecialPoint().getId());
							}
						}
					}
					ret.add(dto);
				}
			}
		}
		// Sorted with the test-bag comparator, which differs from the room listing.
		Collections.sort(ret, new SortStudentTestBagMarkDto());
		return ret;
	}

	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithTestBagExempt(Long testBagId, Integer examRound,
			Boolean isExempt) {
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		List<StudentSemesterSubjectExamRoomDto> list = studentSemesterSubjectExamRoomRepository
				.findByTestBagIdExempt(testBagId);
		TestBag test = testBagRepository.findById(testBagId);
		if (test != null && test.getSemesterSubjectExam() != null) {
			// The bag's exam must have a semester and a subject; nulls here are not guarded.
			Long semesterId = test.getSemesterSubjectExam().getSemester().getId();
			Long subjectId = test.getSemesterSubjectExam().getSubject().getId();
			marks = studentMarkRepository.getListStudentMarkByTestBagExempt(test.getId(), subjectId, semesterId,
					examRound);
			if (list != null && list.size() > 0) {
				for (StudentSemesterSubjectExamRoomDto ssser : list) {
					StudentMarkDto dto = new StudentMarkDto();
					dto.setExamRound(examRound);
					dto.setMarkingCode(ssser.getMarkingCode());
					dto.setStudent(ssser.getStudent());
					dto.setStudentExamRoom(ssser);
					dto.setIsSelected(false);
					// Later matches overwrite earlier ones, as in the other listings.
					for (StudentMarkDto m : marks) {
						if (m.getStudent().getId() == dto.getStudent().getId()
								&& ((m.getStudentExamRoom() != null && m.getStudentExamRoom().getExamRoom() != null
										&& ssser.getExamRoom() != null
										&& m.getStudentExamRoom().getExamRoom().getId()
												.equals(ssser.getExamRoom().getId()))
										|| (m.getStudentExamRoom() != null && m.getStudentExamRoom().getTestBag() != null
												&& m.getStudentExamRoom().getTestBag().getId() != null
												&& m.getStudentExamRoom().getTestBag().getId().equals(testBagId)))) {
							dto.setMark(m.getMark());
							dto.setOriginalMark(m.getOriginalMark());
							dto.setCoeffiecient(m.getCoeffiecient());
							dto.setId(m.getId());
						}
					}
					ret.add(dto);
				}
			}
		}
		return ret;
	}
}
