/*
 * Places students into exam rooms of a semester subject exam, gives them exam codes, removes them,
 * updates their status and searches rooms and placements. Adding a student reuses an existing
 * placement row or builds one linked to the matching course-subject registration. The new or
 * reused row then gets a code one or two above the highest numeric code in the same exam. Removals
 * recount the room's numberStudent from the rows left, and updateListStudentToExamRoom saves
 * statuses before a daemon thread passes each row to updateStudentExamRoomMark to write marks. The
 * search methods build JPQL on the inherited manager, appending each optional clause and binding
 * its parameter under one matching condition.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Room;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SemesterSubjectExamHour;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.SpecialPoint;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchExamRoomDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.repository.ExamHourRepository;
import com.calrerix.education.repository.ExamStatusRepository;
import com.calrerix.education.repository.SemesterSubjectExamHourRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SpecialPointRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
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
 * Class-level transactions apply to calls that reach this bean through its Spring proxy, so each
 * such public call runs in one transaction and a runtime exception rolls back all of that call's
 * saves and deletes.
 */
@Transactional
@Service
public class SemesterSubjectExamRoomServiceImpl extends GenericServiceImpl<SemesterSubjectExamRoom, Long>
		implements SemesterSubjectExamRoomService {
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	TrainingBaseRepository trainingBaseRepository;

	@Autowired
	private SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;

	@Autowired
	private SemesterSubjectExamHourRepository semesterSubjectExamHourRepository;

	@Autowired
	private StudentCourseSubjectRepository studentCourseSubjectRepository;

	@Autowired
	private ExamHourRepository examHourRepository;

	@Autowired
	private StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;

	@Autowired
	private SemesterSubjectExamRepository semesterSubjectExamRepository;

	@Autowired
	private SpecialPointRepository specialPointRepository;

	/**
	 * Finds a student's course-subject registrations for a room's exam; checkStudyTime(id, true)
	 * returns the registration that replaces the one held whenever its study time is empty.
	 */
	@Autowired
	StudentCourseSubjectService studentCourseSubjectService;
	@Autowired
	ExamStatusRepository examStatusRepository;
	@Autowired
	RoomRepository roomRepository;
	@Autowired
	StudentMarkRepository studentMarkRepository;
	@Autowired
	SubjectExamRepository subjectExamRepository;
	/**
	 * Receives the one-element mark list built in updateStudentExamRoomMark together with the room
	 * id and the subject exam id.
	 */
	@Autowired
	StudentMarkService studentMarkService;
	/**
	 * Supplies the training base ids of the logged-in user; getListBySearch limits its rows to
	 * these and returns null when the list is empty.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	/**
	 * Adds one student to a room or completes an existing placement, returning it as a DTO. A row
	 * found by findByStudentAndRoomId goes straight to the final block. A row found only by
	 * findByStudentIdAndRoomId is coded and returned inside the first branch. Otherwise a new row
	 * is built, linked to the student's registration, coded and saved. A row without an exam code
	 * gets the next free number in the room's exam when the room has an exam, and an existing code
	 * is never changed here.
	 */
	@Override
	public StudentSemesterSubjectExamRoomDto addStudentToExamRoom(StudentDto studentDto, Long examRoomId) {
		// Creation audit data comes from the security context; without an Authentication the row
		// is stamped "Unknown User", and a principal of another type makes the cast to User throw
		// ClassCastException.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Holds the result of the maxExamCode query; only the first element's exam code is ever
		// read from it.
		List<StudentSemesterSubjectExamRoomDto> maxExamCode = new ArrayList<StudentSemesterSubjectExamRoomDto>();

		// An unknown room id gives null here and the later examRoom calls then throw
		// NullPointerException. Codes are counted per exam, not per room: maxExamCode and
		// findMaxExamCode both take the exam id, so numbering runs on across all rooms of one
		// exam.
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
		// kiểm tra xem sinh viên đã được add vào phòng thi hay chưa
		StudentSemesterSubjectExamRoom ssse = studentSemesterSubjectExamRoomRepository
				.findByStudentAndRoomId(studentDto.getId(), examRoomId);
		// Set số báo danh khi thêm sinh viên vào phòng thi
		Integer examCodeMax = 0;
		// On a miss the second lookup by student id and room id is tried; a new placement is
		// created only when both lookups miss.
		if (ssse == null) {
			ssse = studentSemesterSubjectExamRoomRepository.findByStudentIdAndRoomId(studentDto.getId(), examRoomId);
			if (ssse != null) {
				// Only a row without a code, in a room tied to an exam, is coded; the same rule
				// guards the two coding blocks further down.
				if(ssse.getExamCode() == null && examRoom.getSemesterSubjectExam() != null) {
					maxExamCode = studentSemesterSubjectExamRoomRepository.maxExamCode(examRoom.getSemesterSubjectExam().getId());
					if(maxExamCode.size() > 0) {
						examCodeMax = Integer.valueOf(maxExamCode.get(0).getExamCode());
					}
					// The candidate is examCodeMax + 1, and if findMaxExamCode already finds that
					// code in the exam the row takes examCodeMax + 2 instead. Example: highest
					// code "57" gives examCodeMax 57 and candidate "58"; if "58" exists the row
					// gets "59", otherwise "58". A non-numeric stored code makes Integer.valueOf
					// throw NumberFormatException.
					StudentSemesterSubjectExamRoomDto dto = studentSemesterSubjectExamRoomRepository.findMaxExamCode(Integer.toString(examCodeMax + 1), examRoom.getSemesterSubjectExam().getId());
					if(dto != null) {
						
						ssse.setExamCode(Integer.toString(examCodeMax + 2));
					
					}else {
						ssse.setExamCode(Integer.toString(examCodeMax + 1));
						
					}
					// A linked registration with no study time is replaced by the result of
					// checkStudyTime(id, true) before the row is saved.
					if(ssse.getStudentCourseSubject() != null && ssse.getStudentCourseSubject().getStudyTime() == null) {
						ssse.setStudentCourseSubject(studentCourseSubjectService.checkStudyTime(ssse.getStudentCourseSubject().getId(),true));
					}
					ssse = studentSemesterSubjectExamRoomRepository.save(ssse);
				}
				// Returns from inside the branch, so a row found by the second lookup never
				// reaches the final coding block.
				return new StudentSemesterSubjectExamRoomDto(ssse, true);
			}
			else {
			// Builds the registration search from the room's exam; subject, semester, course year
			// and register period are each set on the search DTO and kept locally only when the
			// exam and that id are present, so absent parts widen the search rather than failing.
			Long studentId = studentDto.getId();
			Long subjectId = null;
			Long semesterId = null;
			Long courseYearId = null;
			Long registerPeroidId = null;
			SearchStudentCourseSubjectDto scsdto = new SearchStudentCourseSubjectDto();
			if (studentId != null) {
				scsdto.setStudentId(studentId);
			}
			if (examRoom.getSemesterSubjectExam() != null && examRoom.getSemesterSubjectExam().getSubject() != null
					&& examRoom.getSemesterSubjectExam().getSubject().getId() != null) {
				subjectId = examRoom.getSemesterSubjectExam().getSubject().getId();
				scsdto.setSubjectId(subjectId);
			}
			if (examRoom.getSemesterSubjectExam() != null && examRoom.getSemesterSubjectExam().getSemester() != null
					&& examRoom.getSemesterSubjectExam().getSemester().getId() != null) {
				scsdto.setSemesterId(examRoom.getSemesterSubjectExam().getSemester().getId());
				semesterId = examRoom.getSemesterSubjectExam().getSemester().getId();
			}
			if (examRoom.getSemesterSubjectExam() != null && examRoom.getSemesterSubjectExam().getCourseyear() != null
					&& examRoom.getSemesterSubjectExam().getCourseyear().getId() != null) {
				scsdto.setCourseYearId(examRoom.getSemesterSubjectExam().getCourseyear().getId());
				courseYearId = examRoom.getSemesterSubjectExam().getCourseyear().getId();
			}
			if (examRoom.getSemesterSubjectExam() != null
					&& examRoom.getSemesterSubjectExam().getRegisterPeriod() != null
					&& examRoom.getSemesterSubjectExam().getRegisterPeriod().getId() != null) {
				scsdto.setRegisterPeriodId(examRoom.getSemesterSubjectExam().getRegisterPeriod().getId());
				registerPeroidId = examRoom.getSemesterSubjectExam().getRegisterPeriod().getId();
			}
			// Exactly one registration is taken as is. With several, only one matching all four
			// local ids is kept, and when several match the last one in list order wins. No match,
			// an empty list or null leaves studentCourseSubject null and the row is saved without
			// a registration.
			List<StudentCourseSubject> listCourse = studentCourseSubjectService
					.getListStudentCourseSubjectBySearch(scsdto);
			StudentCourseSubject studentCourseSubject = null;
			if (listCourse !=null && listCourse .size() > 0) {
				if(listCourse.size() == 1) {
					studentCourseSubject = listCourse.get(0);
					studentCourseSubject = studentCourseSubjectService.checkStudyTime(studentCourseSubject.getId(),true);
				}
				else {
				for (StudentCourseSubject scs : listCourse) {
					// All four local ids must be non-null and equal to the registration's semester
					// subject values, so when the search returns several rows a room exam lacking
					// any of these ids matches none of them.
					if (semesterId != null
							&& semesterId.equals(scs.getCourseSubject().getSemesterSubject().getSemester().getId())
							&& subjectId != null
							&& subjectId.equals(scs.getCourseSubject().getSemesterSubject().getSubject().getId())
							&& courseYearId != null
							&& scs.getCourseSubject().getSemesterSubject().getCourseyear() != null
							&& courseYearId.equals(
									scs.getCourseSubject().getSemesterSubject().getCourseyear().getId())
							&& registerPeroidId != null
							&& scs.getCourseSubject().getSemesterSubject().getRegisterPeriod() != null
							&& registerPeroidId.equals(
									scs.getCourseSubject().getSemesterSubject().getRegisterPeriod().getId())) {
						studentCourseSubject = scs;
						studentCourseSubject = studentCourseSubjectService.checkStudyTime(studentCourseSubject.getId(),true);
					}
				}
				}
			}
			

			// New placement row, stamped with the time and user taken at the start of the call.
			ssse = new StudentSemesterSubjectExamRoom();
			ssse.setCreateDate(currentDate);
			ssse.setCreatedBy(currentUserName);
			// The student entity is loaded by the DTO's id; only that entity, not the DTO, is
			// stored on the row.
			Student student = studentRepository.findById(studentDto.getId());
			ssse.setStudentCourseSubject(studentCourseSubject);
			ssse.setStudent(student);
			ssse.setExamRoom(examRoom);
			// Same code rule as the block above, applied before the first save so the new row is
			// stored with its code.
			if(ssse.getExamCode() == null && examRoom.getSemesterSubjectExam() != null) {
				maxExamCode = studentSemesterSubjectExamRoomRepository.maxExamCode(examRoom.getSemesterSubjectExam().getId());
				if(maxExamCode.size() > 0) {
					examCodeMax = Integer.valueOf(maxExamCode.get(0).getExamCode());
				}
				StudentSemesterSubjectExamRoomDto dto = studentSemesterSubjectExamRoomRepository.findMaxExamCode(Integer.toString(examCodeMax + 1), examRoom.getSemesterSubjectExam().getId());
				if(dto != null) {
						
						ssse.setExamCode(Integer.toString(examCodeMax + 2));
					
					}else {
						ssse.setExamCode(Integer.toString(examCodeMax + 1));
						
					}
				
				
			}
			// Only an explicit true marks the row exempt; null or false leaves isExempt as the new
			// entity has it.
			if(studentDto.getIsExempt() != null && studentDto.getIsExempt() == true) {
				ssse.setIsExempt(true);
			}
			ssse = studentSemesterSubjectExamRoomRepository.save(ssse);
			}
		}
		// A new row in a room with an exam already has a code, and one in a room without an exam
		// fails the exam check, so this block only codes rows from the first lookup that lacked a
		// code.
		if (ssse != null) {
			if(ssse.getExamCode() == null && examRoom.getSemesterSubjectExam() != null) {
				maxExamCode = studentSemesterSubjectExamRoomRepository.maxExamCode(examRoom.getSemesterSubjectExam().getId());
				if(maxExamCode.size() > 0) {
					examCodeMax = Integer.valueOf(maxExamCode.get(0).getExamCode());
				}
				StudentSemesterSubjectExamRoomDto dto = studentSemesterSubjectExamRoomRepository.findMaxExamCode(Integer.toString(examCodeMax + 1), examRoom.getSemesterSubjectExam().getId());
				if(dto != null) {
						
						ssse.setExamCode(Integer.toString(examCodeMax + 2));
					
					}else {
						ssse.setExamCode(Integer.toString(examCodeMax + 1));
						
					}
				if(ssse.getStudentCourseSubject() != null && ssse.getStudentCourseSubject().getStudyTime() == null) {
					ssse.setStudentCourseSubject(studentCourseSubjectService.checkStudyTime(ssse.getStudentCourseSubject().getId(),true));
				}
				ssse = studentSemesterSubjectExamRoomRepository.save(ssse);
				
			}
			return new StudentSemesterSubjectExamRoomDto(ssse, true);
		} else {
			return null;
		}
	}

	/**
	 * Sets the room's numberStudent to the array length before adding anyone, so the count
	 * includes students already placed and those filtered out below. Each student goes through
	 * addStudentToExamRoom, and results with status 0 or above are kept in a HashSet, where DTOs
	 * equal under their equals method appear once. A missing room or a null array returns an empty
	 * set and changes nothing.
	 */
	@Override
	public HashSet<StudentSemesterSubjectExamRoomDto> addListStudentToExamRoom(Long examRoomId,
			StudentDto[] listStudentDto) {
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
		HashSet<StudentSemesterSubjectExamRoomDto> listStudentSemesterSubjectExamRoomDto = new HashSet<>();
		if (examRoom != null && listStudentDto != null) {
			examRoom.setNumberStudent(listStudentDto.length);
			semesterSubjectExamRoomRepository.save(examRoom);
			if (listStudentDto.length > 0) {
				for (int i = 0; i < listStudentDto.length; i++) {
					StudentSemesterSubjectExamRoomDto scs = addStudentToExamRoom(listStudentDto[i], examRoomId);
					if (scs.getStatus() >= 0) {
						listStudentSemesterSubjectExamRoomDto.add(scs);
					}
				}
			}
		}

		return listStudentSemesterSubjectExamRoomDto;
	}

	/**
	 * Like addListStudentToExamRoom, but each student is first classified by
	 * getStudentRoomWithStudentId. Only the "1" result leads to addStudentToExamRoom, and the "-1"
	 * branch is empty. A DTO returned without a code, for a room that is unknown or whose exam
	 * lacks semester or subject, is not added either. numberStudent is still set to the full array
	 * length.
	 */
	@Override
	public HashSet<StudentSemesterSubjectExamRoomDto> saveListStudentToExamRoom(Long examRoomId,
			StudentDto[] listStudentDto) {
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
		HashSet<StudentSemesterSubjectExamRoomDto> listStudentSemesterSubjectExamRoomDto = new HashSet<>();
		if (examRoom != null && listStudentDto != null) {
			examRoom.setNumberStudent(listStudentDto.length);
			semesterSubjectExamRoomRepository.save(examRoom);
			if (listStudentDto.length > 0) {
				for (int i = 0; i < listStudentDto.length; i++) {
					StudentSemesterSubjectExamRoomDto ret = getStudentRoomWithStudentId(listStudentDto[i].getId(),examRoomId);
					if(ret.getExamCode() == "1") {
						StudentSemesterSubjectExamRoomDto scs = addStudentToExamRoom(listStudentDto[i], examRoomId);
						if (scs.getStatus() >= 0) {
							listStudentSemesterSubjectExamRoomDto.add(scs);
						}
					}
					else if(ret.getExamCode() == "-1") {
						
					}
					
				}
			}
		}

		return listStudentSemesterSubjectExamRoomDto;
	}

	/**
	 * Prefers the repository query that loads the room together with its students; when it returns
	 * null the room is loaded alone by findOne, and an unknown id hands null to the DTO
	 * constructor.
	 */
	@Override
	public SemesterSubjectExamRoomDto getRoomWithStudentList(Long examRoomId) {
		SemesterSubjectExamRoom room = semesterSubjectExamRoomRepository.getRoomWithStudentList(examRoomId);
		if (room != null) {
			return new SemesterSubjectExamRoomDto(room);
		}
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
		return new SemesterSubjectExamRoomDto(examRoom);
	}

	/**
	 * Pages are 1-based: pageIndex 1 maps to page 0, and a value below 1 gives a negative page
	 * that PageRequest rejects with IllegalArgumentException. The student list holds one page
	 * while numberStudent is the total over all pages; 45 placements with pageSize 20 and
	 * pageIndex 3 give 5 rows and numberStudent 45. Returns null for an unknown room.
	 */
	@Override
	public SemesterSubjectExamRoomDto getRoomWithStudentList(Long examRoomId, Integer pageIndex, Integer pageSize) {
		SemesterSubjectExamRoom room = semesterSubjectExamRoomRepository.findById(examRoomId);
		if (room != null) {
			Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
			Page<StudentSemesterSubjectExamRoom> studentList = semesterSubjectExamRoomRepository
					.findStudentByRoomId(examRoomId, pageable);
			SemesterSubjectExamRoomDto ret = new SemesterSubjectExamRoomDto(room);
			ret.setStudentList(new ArrayList<StudentSemesterSubjectExamRoomDto>());
			ret.setNumberStudent((int) studentList.getTotalElements());
			for (StudentSemesterSubjectExamRoom ssser : studentList) {
				ret.getStudentList().add(new StudentSemesterSubjectExamRoomDto(ssser));
			}
			return ret;

		}
		return null;
	}

	/**
	 * Removes by the student-and-room lookup only, so a row found solely by
	 * findByStudentIdAndRoomId stays. Flushing sends the delete before the room is reloaded for
	 * the returned DTO. Unlike the overload taking a placement id, this one leaves numberStudent
	 * unchanged.
	 */
	@Override
	public SemesterSubjectExamRoomDto removeStudentFromExamRoom(Long studentId, Long examRoomId) {
		StudentSemesterSubjectExamRoom sser = studentSemesterSubjectExamRoomRepository.findByStudentAndRoomId(studentId,
				examRoomId);
		if (sser != null) {
			studentSemesterSubjectExamRoomRepository.delete(sser.getId());
			studentSemesterSubjectExamRoomRepository.flush();
		}
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
		return new SemesterSubjectExamRoomDto(examRoom);
	}

	/**
	 * The room id is read before the delete because the row is gone afterwards. numberStudent is
	 * recomputed from the students that getRoomWithStudentList still returns and the fresh room
	 * DTO is returned; an unknown placement id returns null and changes nothing.
	 */
	@Override
	public SemesterSubjectExamRoomDto removeStudentFromExamRoom(Long studentExamRoomId) {
		StudentSemesterSubjectExamRoom sser = studentSemesterSubjectExamRoomRepository.findOne(studentExamRoomId);
		if (sser != null) {
			Long examRoomId = sser.getExamRoom().getId();
			studentSemesterSubjectExamRoomRepository.delete(studentExamRoomId);
			SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.getRoomWithStudentList(examRoomId);
			if (examRoom != null && examRoom.getStudentList() != null) {
				examRoom.setNumberStudent(examRoom.getStudentList().size());
				semesterSubjectExamRoomRepository.save(examRoom);
			}
			return this.getRoomWithStudentList(examRoomId);
		}
		return null;
	}

	/**
	 * Deletes every placement id that exists and skips unknown ones, then recounts only the room
	 * of the last row found, so when the ids span several rooms the others keep their old
	 * numberStudent. Returns null for a null or empty list or when no id matched; the DTO created
	 * first is only a placeholder that gets replaced.
	 */
	@Override
	public SemesterSubjectExamRoomDto removeListStudentFromExamRoom(List<Long> ids) {
		SemesterSubjectExamRoomDto ret = new SemesterSubjectExamRoomDto();
		if (ids != null && ids.size() > 0) {
			Long examRoomId = null;
			for(Long studentExamRoomId : ids) {
				StudentSemesterSubjectExamRoom sser = studentSemesterSubjectExamRoomRepository.findOne(studentExamRoomId);
				if (sser != null) {
					examRoomId = sser.getExamRoom().getId();
					studentSemesterSubjectExamRoomRepository.delete(studentExamRoomId);
				}
			}
			if(examRoomId != null) {
				SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.getRoomWithStudentList(examRoomId);
				if (examRoom != null && examRoom.getStudentList() != null) {
					examRoom.setNumberStudent(examRoom.getStudentList().size());
					semesterSubjectExamRoomRepository.save(examRoom);
				}
				ret = this.getRoomWithStudentList(examRoomId);
				return ret;
			}
			
		}
		return null;
	}

	/**
	 * Returns the repository result unchanged.
	 */
	@Override
	public SemesterSubjectExamRoom findById(Long id) {
		SemesterSubjectExamRoom semesterSubjectExamRoom = semesterSubjectExamRoomRepository.findById(id);
		
		return semesterSubjectExamRoom;
	}

	/**
	 * Given any room, collects the placements of every room in that room's exam, room by room in
	 * the order of the exam's room collection, with one getRoomWithStudentList call per room.
	 * Returns an empty list when the room or its exam is absent.
	 */
	@Override
	public List<StudentSemesterSubjectExamRoomDto> getListStudentByAllExam(Long examRoomId) {
		List<StudentSemesterSubjectExamRoomDto> ret = new ArrayList<>();
		SemesterSubjectExamRoom semesterSubjectExamRoom = semesterSubjectExamRoomRepository.findById(examRoomId);
		if(semesterSubjectExamRoom != null && semesterSubjectExamRoom.getSemesterSubjectExam() != null && semesterSubjectExamRoom.getSemesterSubjectExam().getId() != null) {
			SemesterSubjectExam sse = semesterSubjectExamRepository.findOne(semesterSubjectExamRoom.getSemesterSubjectExam().getId());
			if(sse != null && sse.getSemesterSubjectExamRooms() != null && sse.getSemesterSubjectExamRooms().size() > 0) {
				for(SemesterSubjectExamRoom sser : sse.getSemesterSubjectExamRooms()) {
					SemesterSubjectExamRoomDto examRoomDto = this.getRoomWithStudentList(sser.getId());
					if(examRoomDto != null && examRoomDto.getStudentList() != null && examRoomDto.getStudentList().size() > 0) {
						for(int i = 0 ; i < examRoomDto.getStudentList().size(); i++) {
							ret.add(examRoomDto.getStudentList().get(i));
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The exam code of the returned DTO doubles as a signal. A placement in this room returns that
	 * row's DTO with its stored code. Otherwise, for a room whose exam has semester and subject, a
	 * row found by findStudentRoomBySemesterAndSubject for the student, semester, subject and exam
	 * gives its DTO with code "-1", and no row gives an empty DTO with code "1". An unknown room,
	 * or an exam without semester or subject, returns an empty DTO with no code.
	 */
	@Override
	public StudentSemesterSubjectExamRoomDto getStudentRoomWithStudentId(Long studentId, Long examRoomId) {
		StudentSemesterSubjectExamRoomDto ret = new StudentSemesterSubjectExamRoomDto();
		StudentSemesterSubjectExamRoom sse = studentSemesterSubjectExamRoomRepository.findByStudentIdAndRoomId(studentId, examRoomId);
		if(sse != null) {
			ret = new StudentSemesterSubjectExamRoomDto(sse);
		}
		else {
			SemesterSubjectExamRoom semesterSubjectExamRoom = semesterSubjectExamRoomRepository.findById(examRoomId);
			if(semesterSubjectExamRoom != null && semesterSubjectExamRoom.getSemesterSubjectExam() != null && 
					semesterSubjectExamRoom.getSemesterSubjectExam().getSemester() != null && 
					semesterSubjectExamRoom.getSemesterSubjectExam().getSubject() != null) {
				Long semesterId = semesterSubjectExamRoom.getSemesterSubjectExam().getSemester().getId();
				Long subjectId = semesterSubjectExamRoom.getSemesterSubjectExam().getSubject().getId();
				Long semesterSubjectExamId = semesterSubjectExamRoom.getSemesterSubjectExam().getId();
				List<StudentSemesterSubjectExamRoom> listStudent = studentSemesterSubjectExamRoomRepository.findStudentRoomBySemesterAndSubject(studentId, semesterId, subjectId,semesterSubjectExamId);
				if(listStudent != null && listStudent.size() > 0) {
					ret = new StudentSemesterSubjectExamRoomDto(listStudent.get(0));
					ret.setExamCode("-1");
				}
				else {
					ret.setExamCode("1");
				}
			}
			
		}
		return ret;
	}

	/**
	 * Pages rooms matching the semester subject DTO's filters and an exam round, running a select
	 * and a count query built from the same where clause so the page total counts exactly the rows
	 * the select can return.
	 */
	@Override
	public Page<SemesterSubjectExamRoomDto> findByPageSemesterSubjectExamRoomDto(SemesterSubjectDto dto,
			Integer examRound, Integer pageIndex, Integer pageSize) {
		// Callers pass 1-based pages: 3 becomes 2, and 0 or any negative value becomes page 0; a
		// null pageIndex fails on unboxing.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		// The (1=1) seed lets every optional filter begin with " and" whether or not another
		// filter precedes it.
		String sql = "select new com.calrerix.education.dto.SemesterSubjectExamRoomDto(sp,true) from SemesterSubjectExamRoom sp where (1=1)";
		String sqlCount = "select count (*) from SemesterSubjectExamRoom sp where (1=1)";

		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.semester.id =:semesterId)";

		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.subject.id =:subjectId)";

		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.courseyear.id =:courseYearId)";

		}
		if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.registerPeriod.id =:registerPeriodId)";

		}

		// Round filtering is never skipped: a positive examRound is bound as a parameter, while
		// any other value writes round 1 into the text itself, so no parameter is bound for it
		// below. A null examRound fails on unboxing here.
		if (examRound > 0) {
			whereClause += " and (sp.semesterSubjectExam.examRound =:examRound)";
		} else {
			whereClause += " and (sp.semesterSubjectExam.examRound =1)";
		}

		sql += whereClause;
		sqlCount += whereClause;

		Query q = manager.createQuery(sql, SemesterSubjectExamRoomDto.class);
		Query qCount = manager.createQuery(sqlCount);
		// Each binding repeats the exact condition that appended its clause; a parameter bound
		// without its clause, or a clause left unbound, makes the query fail.
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
			qCount.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
			qCount.setParameter("subjectId", dto.getSubjectId());
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
			qCount.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			qCount.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}

		if (examRound != null && examRound > 0) {
			q.setParameter("examRound", examRound);
			qCount.setParameter("examRound", examRound);
		}

		// The offset is page number times size: page 2 with size 10 skips 20 rows.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// The count result becomes the Page total and the select's rows its content.
		Long numberResult = (Long) qCount.getSingleResult();
		Page<SemesterSubjectExamRoomDto> page = (Page<SemesterSubjectExamRoomDto>) new PageImpl(q.getResultList(),
				pageable, numberResult);
		return page;
	}

	/**
	 * Saves status, special point and exam status for each listed placement, recounts the room,
	 * then hands the same list to a background thread that writes marks. The returned list is a
	 * copy of the input and comes back before the thread's work is done. A null list gets past the
	 * first check but fails when the loop iterates it.
	 */
	@Override
	public List<StudentSemesterSubjectExamRoomDto> updateListStudentToExamRoom(Long examRoomId,
			List<StudentSemesterSubjectExamRoomDto> list) {
		List<StudentSemesterSubjectExamRoomDto> ret = new ArrayList<>();
		// Starts at the list size and drops by one for each saved row whose incoming status is not
		// 0, so it counts rows sent with status 0 plus entries matching no placement. Example: 30
		// entries, 4 matched with status -1, give 26. The count follows the DTO's status, not the
		// status stored after the special point and exam status rules.
		Integer numberStudent = 0;
		if (list != null && list.size() > 0) {
			numberStudent = list.size();
			ret.addAll(list);
		}
		for (StudentSemesterSubjectExamRoomDto studentSemesterSubjectExamRoomDto : list) {
			if (studentSemesterSubjectExamRoomDto != null && studentSemesterSubjectExamRoomDto.getStudent() != null) {
				// Same two-step lookup as addStudentToExamRoom: by student and room first, then by
				// student id and room id.
				StudentSemesterSubjectExamRoom sser = studentSemesterSubjectExamRoomRepository
						.findByStudentAndRoomId(studentSemesterSubjectExamRoomDto.getStudent().getId(), examRoomId);
				
				if (sser == null) {
					sser = studentSemesterSubjectExamRoomRepository.findByStudentIdAndRoomId(studentSemesterSubjectExamRoomDto.getStudent().getId(), examRoomId);
				}
				if (sser != null) {
					// The status taken from a special point is replaced below only when the exam
					// status suspends the student.
					if (studentSemesterSubjectExamRoomDto.getSpecialPoint() != null
							&& studentSemesterSubjectExamRoomDto.getSpecialPoint().getId() != null) {
						// A special point id with no row leaves both special point and status as
						// they were; the DTO's own status is copied only when no special point id
						// is sent.
						SpecialPoint spe = specialPointRepository
								.findOne(studentSemesterSubjectExamRoomDto.getSpecialPoint().getId());
						if (spe != null) {
							sser.setSpecialPoint(spe);
							sser.setStatus(spe.getStatus());
						}
					} else {
						sser.setStatus(studentSemesterSubjectExamRoomDto.getStatus());
					}
					if (studentSemesterSubjectExamRoomDto.getExamStatus() != null
							&& studentSemesterSubjectExamRoomDto.getExamStatus().getId() != null) {
						// getOne returns a lazy reference; an id with no row surfaces as an
						// exception when getSuspend() is first read below.
						ExamStatus examStatus = examStatusRepository
								.getOne(studentSemesterSubjectExamRoomDto.getExamStatus().getId());
						if (examStatus != null) {
							sser.setExamStatus(examStatus);
							// Suspended with the prohibited note gives -2. Suspended with any note
							// other than the violate note gives -1. Every other case keeps the status set above.
							if (examStatus.getSuspend() != null && examStatus.getSuspend()
									&& examStatus.getNote() != null && examStatus.getNote()
											.equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
								sser.setStatus(-2);
							} else if (examStatus.getSuspend() != null && examStatus.getSuspend()
									&& examStatus.getNote() != null && !examStatus.getNote()
											.equals(EducationConstant.ExamStatus.violateExam.getValue())) {
								sser.setStatus(-1);
							}

						}
					} else {
						// Without an exam status the row's exam status is cleared and its status
						// kept as set above.
						sser.setExamStatus(null);
					}

					// Only rows found by one of the two lookups are saved and can lower the count.
					studentSemesterSubjectExamRoomRepository.save(sser);

					if (studentSemesterSubjectExamRoomDto.getStatus() != 0) {
						numberStudent--;
					}
				}
			}
		}
		// The room total is written even for an empty list, in which case it becomes 0.
		SemesterSubjectExamRoom semesterSubjectExamRoom = semesterSubjectExamRoomRepository.findById(examRoomId);
		if (semesterSubjectExamRoom != null) {
			semesterSubjectExamRoom.setNumberStudent(numberStudent);
			semesterSubjectExamRoomRepository.save(semesterSubjectExamRoom);
		}
		// Mark updates run on a daemon thread started after the room is saved; the method returns
		// without waiting, and at JVM shutdown the thread is not waited for, so entries not yet
		// reached are not processed.
		if(list !=null && list.size() > 0) {
			// The effectively final local lets the anonymous Runnable capture the list; the thread
			// reads the caller's list object itself, not the copy held in ret.
			List<StudentSemesterSubjectExamRoomDto> listStudentExamRooms = list;
			try {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						// Entries are processed one at a time in list order, with a 10 ms pause
						// after each; an exception from one entry, including a null student when
						// the code is printed, is printed and the loop moves on.
						for(int i = 0 ; i < listStudentExamRooms.size();i++) {
							try {
								if(listStudentExamRooms.get(i) !=null) {
									// Called on the new thread directly on this instance rather
									// than through the Spring proxy, so the class-level
									// @Transactional starts no transaction for this call.
									updateStudentExamRoomMark(listStudentExamRooms.get(i));
									Thread.sleep(10);
									System.out.println(String.format("Save studentexamroom-" + listStudentExamRooms.get(i).getStudent().getStudentCode()));
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						Thread.yield();
					}

				});
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	/**
	 * Delegates directly to a repository query that takes student, semester, register period and
	 * round.
	 */
	@Override
	public List<StudentSemesterSubjectExamRoomDto> getListRoomsByStudent(Long studentId, Long semesterId,
			Long registerPeriodId, Integer examRound) {
		List<StudentSemesterSubjectExamRoomDto> ret = null;
		ret = studentSemesterSubjectExamRoomRepository.getListRoomsByStudent(studentId, semesterId, registerPeriodId,
				examRound);
		return ret;
	}

	/**
	 * Same paging and query-building pattern as findByPageSemesterSubjectExamRoomDto, with more
	 * filters and results ordered by room code. Unlike that method, exam round is filtered only
	 * when positive, so any other value returns rooms of every round.
	 */
	@Override
	public Page<SemesterSubjectExamRoomDto> findByPageDto(SearchExamRoomDto dto, Integer pageIndex,
			Integer pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		String sql = "select new com.calrerix.education.dto.SemesterSubjectExamRoomDto(sp,true) from SemesterSubjectExamRoom sp where (1=1)";
		String sqlCount = "select count (*) from SemesterSubjectExamRoom sp where (1=1)";

		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.semester.id =:semesterId)";

		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.subject.id =:subjectId)";

		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.courseyear.id =:courseYearId)";

		}
		if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.registerPeriod.id =:registerPeriodId)";

		}
		
		if(dto.getExamPeriodId() !=null && dto.getExamPeriodId() >0) {
			whereClause += " and (sp.semesterSubjectExam.examRegisterPeriod.id =:examRegisterPeriodId)";
		}
		
		if(dto.getExamHourId() !=null && dto.getExamHourId() > 0) {
			whereClause += " and (sp.examHour.id =:examHourId)";
		}
		if(dto.getTrainingBaseId() !=null && dto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.trainingBase.id =:trainingBaseId)";
		}
		if(dto.getExamSkillId() != null && dto.getExamSkillId()>0) {
			whereClause += " and (sp.examSkill.id =:examSkillId)";
		}

		if (dto.getExamRound() != null && dto.getExamRound() > 0) {
			whereClause += " and (sp.semesterSubjectExam.examRound =:examRound)";
		}
		if(dto.getSemesterSubjectExamId() !=null && dto.getSemesterSubjectExamId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.id =:semesterSubjectExamId)";
		}
		// A date filter covers the whole day: the exam date must fall between the start and end of
		// that day as computed by DateUtils, both bound below.
		if(dto.getExamDate() !=null) {
			whereClause += " and (sp.examDate >=:fromDate)";
			whereClause += " and (sp.examDate <=:toDate)";
		}

		sql += whereClause;
		// Ordering goes on the select only; the count query takes the bare where clause.
		sql += " order by  sp.roomCode  asc";
		sqlCount += whereClause;

		Query q = manager.createQuery(sql, SemesterSubjectExamRoomDto.class);
		Query qCount = manager.createQuery(sqlCount);
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
			qCount.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
			qCount.setParameter("subjectId", dto.getSubjectId());
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
			qCount.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			qCount.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		
		if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
			q.setParameter("examRegisterPeriodId", dto.getExamPeriodId());
			qCount.setParameter("examRegisterPeriodId", dto.getExamPeriodId());
		}
		if (dto.getExamHourId() != null && dto.getExamHourId() > 0) {
			q.setParameter("examHourId", dto.getExamHourId());
			qCount.setParameter("examHourId", dto.getExamHourId());
		}
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}
		if (dto.getExamSkillId() != null && dto.getExamSkillId() > 0) {
			q.setParameter("examSkillId", dto.getExamSkillId());
			qCount.setParameter("examSkillId", dto.getExamSkillId());
		}
		
		

		if (dto.getExamRound() != null && dto.getExamRound() > 0) {
			q.setParameter("examRound", dto.getExamRound());
			qCount.setParameter("examRound", dto.getExamRound());
		}
		if (dto.getSemesterSubjectExamId() != null && dto.getSemesterSubjectExamId() > 0) {
			q.setParameter("semesterSubjectExamId", dto.getSemesterSubjectExamId());
			qCount.setParameter("semesterSubjectExamId", dto.getSemesterSubjectExamId());
		}
		if(dto.getExamDate() !=null) {
			q.setParameter("fromDate", DateUtils.getStartOfDay(dto.getExamDate()));
			qCount.setParameter("fromDate", DateUtils.getStartOfDay(dto.getExamDate()));
			q.setParameter("toDate", DateUtils.getEndOfDay(dto.getExamDate()));
			qCount.setParameter("toDate", DateUtils.getEndOfDay(dto.getExamDate()));
		}

		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<SemesterSubjectExamRoomDto> page = (Page<SemesterSubjectExamRoomDto>) new PageImpl(q.getResultList(),
				pageable, numberResult);
		return page;
	}

	/**
	 * Normalizes the 1-based page index as the other paging methods do and returns the
	 * repository's page as is.
	 */
	@Override
	public Page<StudentSemesterSubjectExamRoomDto> findByPageStudentSemesterSubjectExamRoomDto(Long examRoomId, Integer pageIndex,
			Integer pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentSemesterSubjectExamRoomRepository.findStudentByRoomId(examRoomId, pageable);
	}

	/**
	 * Lists placements matching the search DTO, restricted to students whose enrollment class
	 * belongs to one of the logged-in user's training bases, ordered by first and then last name.
	 * Returns null, not an empty list, when the user has no training bases. Same
	 * clause-then-binding pattern as the paging methods, without paging.
	 */
	@Override
	public List<StudentSemesterSubjectExamRoomDto> getListBySearch(SearchStudentSubjectMarkDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() >0) {
			String namecode = dto.getNameCode();

			String sql = "select  new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(sp) from StudentSemesterSubjectExamRoom sp where (1=1)";

			String whereClause = "";
			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.semester.id =:semesterId)";

			}
			if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.subject.id =:subjectId)";

			}

			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";

			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";

			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";

			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";

			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " and (sp.student.id =:studentId)";
			}
			// Study time 1 also matches placements whose registration has no study time, so those
			// are listed as study time 1; any other positive value must match exactly.
			if (dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				if (dto.getStudyTime() == 1) {
					whereClause += " and (sp.studentCourseSubject.studyTime =:studyTime or sp.studentCourseSubject.studyTime is null )";

				} else {
					whereClause += " and (sp.studentCourseSubject.studyTime =:studyTime )";
				}

			}
			if (dto.getExamRound() != null && dto.getExamRound() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.examRound =:examRound)";
			}
			// The name search matches display name or student code as a substring, bound as '%' +
			// text + '%'; with isExamCode true the exam code is searched too. Example: "12" binds
			// "%12%".
			if (namecode != null && !(namecode.length() <= 0)) {
				if (dto.getIsExamCode() != null && dto.getIsExamCode() == true) {
					whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode or  sp.examCode like :namecode)";
				}
				else {
					whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
				}

			}
			if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.registerPeriod.id =:registerPeriodId)";
			}

			if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.examRegisterPeriod.id =:examRegisterPeriodId)";
			}
			if (dto.getStudentIds() != null && dto.getStudentIds().size() > 0) {
				whereClause += " and (sp.student.id in :studentIds)";
			}
			if(dto.getExamStatus() !=null && dto.getExamStatus() > 0L) {
				whereClause += " and (sp.examStatus.id = :examStatusId)";
			}
			// An explicit training base narrows the search and is still checked against the
			// user's list of bases.
			if(dto.getTrainingBaseId() !=null && dto.getTrainingBaseId() > 0L) {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			else {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			// Exact equality with the room's exam date, unlike the whole-day range used by
			// findByPageDto.
			if(dto.getExamDate() !=null) {
				whereClause += " and (sp.examRoom.examDate = :examDate)";
			}
			
			sql += whereClause;
			sql += " order by sp.student.firstName,sp.student.lastName  asc ";

			Query q = manager.createQuery(sql, StudentSemesterSubjectExamRoomDto.class);

			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId", dto.getSemesterId());
			}
			if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
				q.setParameter("subjectId", dto.getSubjectId());
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if (dto.getExamRound() != null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
			}
			if (dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				q.setParameter("studyTime", dto.getStudyTime());
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				q.setParameter("studentId", dto.getStudentId());
			}

			if (namecode != null && !(namecode.length() <= 0)) {
				q.setParameter("namecode", '%' + namecode + '%');
			}

			if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
				q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			}
			if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
				q.setParameter("examRegisterPeriodId", dto.getExamPeriodId());
			}
			if (dto.getStudentIds() != null && dto.getStudentIds().size() > 0) {
				q.setParameter("studentIds", dto.getStudentIds());
			}
			if(dto.getExamStatus() !=null && dto.getExamStatus() > 0L) {
				q.setParameter("examStatusId", dto.getExamStatus());
			}
			// Both training base parameters are bound when an explicit base is given, matching the
			// two clauses appended for that case.
			if(dto.getTrainingBaseId() !=null && dto.getTrainingBaseId() > 0L) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if(dto.getExamDate() !=null) {
				q.setParameter("examDate", dto.getExamDate());
			}

			List<StudentSemesterSubjectExamRoomDto> page = q.getResultList();
			return page;
		}
		return null;
		
	}

	/**
	 * Lists only exempt placements with the filters of getListBySearch except study time, exam
	 * status, student ids, training base and exam date, and with no ordering. It is not limited to
	 * the user's training bases, and its name search never includes the exam code.
	 */
	@Override
	public List<StudentSemesterSubjectExamRoomDto> getListBySearchExempt(SearchStudentSubjectMarkDto dto) {
		
			String namecode = dto.getNameCode();

			String sql = "select  new com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto(sp) from StudentSemesterSubjectExamRoom sp where (1=1) and sp.isExempt=1 ";

			String whereClause = "";
			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.semester.id =:semesterId)";

			}
			if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.subject.id =:subjectId)";

			}

			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";

			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";

			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";

			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";

			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " and (sp.student.id =:studentId)";
			}
			if (dto.getExamRound() != null && dto.getExamRound() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.examRound =:examRound)";
			}
			if (namecode != null && !(namecode.length() <= 0)) {
					whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
			}
			if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.registerPeriod.id =:registerPeriodId)";
			}

			if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.examRegisterPeriod.id =:examRegisterPeriodId)";
			}
			
			sql += whereClause;
			Query q = manager.createQuery(sql, StudentSemesterSubjectExamRoomDto.class);

			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId", dto.getSemesterId());
			}
			if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
				q.setParameter("subjectId", dto.getSubjectId());
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if (dto.getExamRound() != null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				q.setParameter("studentId", dto.getStudentId());
			}

			if (namecode != null && !(namecode.length() <= 0)) {
				q.setParameter("namecode", '%' + namecode + '%');
			}

			if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
				q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			}
			if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
				q.setParameter("examRegisterPeriodId", dto.getExamPeriodId());
			}

			List<StudentSemesterSubjectExamRoomDto> page = q.getResultList();
			return page;
	}

	/**
	 * Updates the room whose id the DTO carries, or creates one with creation audit data when no
	 * room is found. Plain fields are copied as given, nulls included; each related entity is
	 * reloaded by id only when its DTO part is present, and an absent part keeps the entity's
	 * current link. A null dto passes the first check but fails at dto.getViewOrder().
	 */
	@Override
	public SemesterSubjectExamRoomDto saveExamRoom(SemesterSubjectExamRoomDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SemesterSubjectExamRoom entity = null;
		if (dto != null) {
			if (dto.getId() != null) {
				entity = semesterSubjectExamRoomRepository.findById(dto.getId());
			}
		}

		if (entity == null) {
			entity = new SemesterSubjectExamRoom();
			entity.setCreateDate(currentDate);
			entity.setCreatedBy(currentUserName);
		}
		entity.setViewOrder(dto.getViewOrder());
		entity.setDuration(dto.getDuration());
		// The DTO's exam date is set first and is then replaced by the date of the linked subject
		// exam hour when that hour and its date exist.
		entity.setExamDate(dto.getExamDate());
		entity.setNumberExpectedStudent(dto.getNumberExpectedStudent());
		entity.setNumberStudent(dto.getNumberStudent());
		// A room is linked only when both the object and its id are present; the training base,
		// exam and hours below are looked up with whatever id their object carries.
		if(dto.getRoom()!=null && dto.getRoom().getId()!=null) {
			Room room = roomRepository.findOne(dto.getRoom().getId());
			entity.setRoom(room);
		}
		if(dto.getTrainingBase()!=null) {
			TrainingBase base = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
			entity.setTrainingBase(base);
		}
		if(dto.getSemesterSubjectExam()!=null) {
			SemesterSubjectExam semesterSubjectExam = semesterSubjectExamRepository.findOne(dto.getSemesterSubjectExam().getId());
			entity.setSemesterSubjectExam(semesterSubjectExam);
		}
		if (dto.getSubjectExamHour()!=null) {
			SemesterSubjectExamHour subjectExamHour = semesterSubjectExamHourRepository.findOne(dto.getSubjectExamHour().getId());
			entity.setSubjectExamHour(subjectExamHour);
			if(subjectExamHour !=null && subjectExamHour.getExamDate()!=null && subjectExamHour.getExamDate().getDate()!=null) {
				entity.setExamDate(subjectExamHour.getExamDate().getDate());
			}
		}
		if(entity.getTrainingBase()==null) {
			
		}
		
		if(dto.getExamHour()!=null) {
			ExamHour examHour = examHourRepository.findOne(dto.getExamHour().getId());
			entity.setExamHour(examHour);
		}
		// The DTO is built from the saved entity, so a new room's generated id appears in it.
		entity = semesterSubjectExamRoomRepository.save(entity);
		return new SemesterSubjectExamRoomDto(entity);
	}

	/**
	 * Saves each room in order through saveExamRoom and returns true when none throws; with the
	 * class-level transaction, a runtime exception from one room rolls back the rooms saved before
	 * it in this call and propagates instead of returning false.
	 */
	@Override
	public Boolean saveListExamRoom(List<SemesterSubjectExamRoomDto> examRooms) {
		for(SemesterSubjectExamRoomDto examRoom : examRooms) {
			saveExamRoom(examRoom);
		}
		return true;
	}

	/**
	 * Counts rooms, but an absent value means different things per filter: a null or non-positive
	 * subjectId drops that filter, while an absent training base, course year or round requires
	 * that field to be null. Example: count(5L, null, 3L, 1) counts rooms of subject 5 with no
	 * training base, course year 3 and round 1.
	 */
	@Override
	public Long count(Long subjectId, Long trainingBaseId, Long courseYearId, Integer examRound) {
		String sql = " SELECT count(r.id) from SemesterSubjectExamRoom r where 1=1 ";
		if(subjectId!=null && subjectId>0) {
			sql+=" AND r.semesterSubjectExam.subject.id=:subjectId ";
		}
		if(trainingBaseId!=null && trainingBaseId>0) {
			sql+=" AND  r.trainingBase.id=:trainingBaseId ";
		}else {
			sql+=" AND  r.trainingBase is null ";
		}
		if(courseYearId!=null && courseYearId>0) {
			sql+=" AND  r.semesterSubjectExam.courseyear.id=:courseYearId ";
		}else {
			sql+=" AND  r.semesterSubjectExam.courseyear is null";
		}
		if(examRound!=null) {
			sql+=" AND  r.semesterSubjectExam.examRound=:examRound ";
		}else {
			sql+=" AND  r.semesterSubjectExam.examRound is null";
		}
		// Parameters are bound under the same conditions that added their clauses; the is-null
		// branches need none.
		Query q = manager.createQuery(sql);
		if(subjectId!=null && subjectId>0) {
			q.setParameter("subjectId", subjectId);
		}
		if(trainingBaseId!=null && trainingBaseId>0) {
			q.setParameter("trainingBaseId", trainingBaseId);
		}
		if(courseYearId!=null && courseYearId>0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if(examRound!=null) {
			q.setParameter("examRound", examRound);
		}
		return (Long) q.getSingleResult();
	}

	@Override
	public List<SemesterSubjectExamRoomDto> getListBySubjectExamId(Long subjectExamId) {
		return semesterSubjectExamRoomRepository.getListBySubjectExamId(subjectExamId);
	}

	/**
	 * Returns placement entities, not DTOs, ordered by student first name. The studentCode text is
	 * a substring match over student code, display name and exam code, while examCode must match
	 * exactly; both may apply together.
	 */
	@Override
	public List<StudentSemesterSubjectExamRoom> findStudentSemesterSubjectExamRoom(SearchStudentMarkDto searchDto) {
		String sql = "select sp from StudentSemesterSubjectExamRoom sp where (1=1)";

		String whereClause = "";
		if (searchDto.getStudentCode() != null && searchDto.getStudentCode().length() > 0) { 
			whereClause += " and (sp.student.studentCode like :namecode or sp.student.displayName like :namecode or sp.examCode like :namecode)";

		}
		if(searchDto.getExamCode() !=null && searchDto.getExamCode().length() > 0) {
			
				whereClause += " and sp.examCode =:examCode";
			
		}
		if(searchDto.getSubjectId()!=null && searchDto.getSubjectId() > 0) {
			whereClause += " and (sp.examRoom.semesterSubjectExam.subject.id =:subjectId) ";

		}
		if(searchDto.getExamPeriodId() !=null && searchDto.getExamPeriodId() >0) {
			whereClause += " and sp.examRoom.semesterSubjectExam.examRegisterPeriod.id =:examRegisterPeriodId";
		}
		if(searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0 ) {
			whereClause += " and sp.examRoom.semesterSubjectExam.semester.id =:semesterId";
		}
		if(searchDto.getStudentId() != null && searchDto.getStudentId() > 0) {
			whereClause += " and sp.student.id =:studentId";
		}
		if(searchDto.getSemesterSubjectExamId() !=null && searchDto.getSemesterSubjectExamId() > 0) {
			whereClause += " and sp.examRoom.semesterSubjectExam.id =:semesterSubjectExamId";
		}
		sql += whereClause;
		sql += " order by sp.student.firstName asc ";

		Query q = manager.createQuery(sql, StudentSemesterSubjectExamRoom.class);
		if (searchDto.getStudentCode() != null && searchDto.getStudentCode().length() > 0) {
			q.setParameter("namecode", '%' + searchDto.getStudentCode() + '%');
		}
		if(searchDto.getExamCode()!=null && searchDto.getExamCode().length() > 0) {
			q.setParameter("examCode", searchDto.getExamCode());
		}
		if(searchDto.getSubjectId()!=null && searchDto.getSubjectId() > 0) {
			q.setParameter("subjectId", searchDto.getSubjectId());
		}
		if(searchDto.getExamPeriodId() !=null && searchDto.getExamPeriodId() >0) {
			q.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
		}
		if(searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0 ) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if(searchDto.getStudentId() != null && searchDto.getStudentId() > 0) {
			q.setParameter("studentId", searchDto.getStudentId());
		}
		if(searchDto.getSemesterSubjectExamId() !=null && searchDto.getSemesterSubjectExamId() > 0) {
			q.setParameter("semesterSubjectExamId", searchDto.getSemesterSubjectExamId());
		}
		
		List<StudentSemesterSubjectExamRoom> page = q.getResultList();
		return page;
	}
	/**
	 * Writes one student mark for a placement: finds the semester subject's subject exam of the
	 * exam-room type, builds a mark DTO from the existing mark or a fresh one for the student,
	 * then fills round, subject exam, coefficient and placement and saves it through
	 * studentMarkService. Nothing is saved when no such subject exam or no placement row is found.
	 */
	public void updateStudentExamRoomMark(StudentSemesterSubjectExamRoomDto studentExamRoom) {
		StudentSemesterSubjectExamRoom studentSSER = studentSemesterSubjectExamRoomRepository.findOne( studentExamRoom.getId());
		SubjectExam subjectExam = null;
		SubjectExamDto examDto = null;
		List<StudentMarkDto> list = new ArrayList<>();
		// 0 means no round: the mark's round is set only from a positive value on the exam.
		Integer examRound = 0;
		if(studentSSER !=null && studentSSER.getExamRoom() !=null && studentSSER.getExamRoom().getSemesterSubjectExam() !=null) {
			if(studentSSER.getExamRoom().getSemesterSubjectExam().getExamRound()!=null) {
				examRound = studentSSER.getExamRoom().getSemesterSubjectExam().getExamRound();
			}
			// The first subject exam of the exam-room type wins; its DTO goes on the mark and its
			// entity supplies the coefficient.
			if(studentSSER.getExamRoom().getSemesterSubjectExam().getSemesterSubject() !=null && studentSSER.getExamRoom().getSemesterSubjectExam().getSemesterSubject().getId() !=null) {
				List<SubjectExamDto> listSubjectExam = subjectExamRepository.findBySemesterSubjectId(studentSSER.getExamRoom().getSemesterSubjectExam().getSemesterSubject().getId());
				if(listSubjectExam!=null && listSubjectExam.size() > 0) {
					for(SubjectExamDto subjectExamDto : listSubjectExam) {
						if(subjectExamDto.getExamType()!=null && subjectExamDto.getExamType().equals(EducationConstant.SubjectExamType.examRoom.getValue())) {
							examDto = subjectExamDto;
							subjectExam = subjectExamRepository.findById(examDto.getId());
							break;
						}
					}
				}
			}
			else {
				// When the room's exam has no semester subject id, the exam is reloaded by id and
				// the same search runs on the reloaded entity.
				SemesterSubjectExam sse = semesterSubjectExamRepository.findOne(studentSSER.getExamRoom().getSemesterSubjectExam().getId());
				if(sse !=null && sse.getSemesterSubject() !=null  && sse.getSemesterSubject().getId()!=null) {
					List<SubjectExamDto> listSubjectExam = subjectExamRepository.findBySemesterSubjectId(sse.getSemesterSubject().getId());
					if(listSubjectExam!=null && listSubjectExam.size() > 0) {
						for(SubjectExamDto subjectExamDto : listSubjectExam) {
							if(subjectExamDto.getExamType()!=null && subjectExamDto.getExamType().equals(EducationConstant.SubjectExamType.examRoom.getValue())) {
								examDto = subjectExamDto;
								subjectExam = subjectExamRepository.findById(examDto.getId());
								break;
							}
						}
					}
				}
			}
		}
		StudentMarkDto mark = null;
		// Looks up an existing mark by placement id and student id; the student comes from the
		// incoming DTO, so a DTO without a student throws here, which the calling thread catches
		// and prints.
		StudentMark studentMark = studentMarkRepository.getStudentMarkByStudentExamRoomId(studentExamRoom.getId(),studentExamRoom.getStudent().getId());
		if(studentMark!=null) {
			mark = new StudentMarkDto(studentMark);
		}
		else {
			mark = new StudentMarkDto();
			mark.setStudent(studentExamRoom.getStudent());
		}
		if(examRound!=null && examRound > 0) {
			mark.setExamRound(examRound);
		}
		if(subjectExam != null) {
			mark.setSubjectExam(examDto);
			mark.setCoeffiecient(subjectExam.getCoefficient());
		}
		mark.setStudentExamRoom(studentExamRoom);
		list.add(mark);
		// Saving needs both a found subject exam and a stored placement; the room id and subject
		// exam id passed on come from those entities.
		if(subjectExam !=null && subjectExam.getId()!= null && studentSSER!=null && studentSSER.getId()!=null && list!=null && list.size()>0) {
			studentMarkService.saveSemesterSubjectStudentMarkByExamRoomWithSubjectExam(list,studentSSER.getExamRoom().getId(),subjectExam.getId());
		}
	}

}
