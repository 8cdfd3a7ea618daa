/*
 * Manages exam sessions for a subject in a semester, held as SemesterSubjectExam records, together
 * with their rooms, per-training-base room quotas, linked course subjects, exam dates and enrolled
 * students. Read methods locate a session by semester, subject, exam round, course year and
 * register period, then return DTOs whose counts are worked out from the repositories. Save
 * methods resolve each DTO link to an entity by id and refill the session's child collections in
 * place before a single save. Other methods add or update one room, register students and page
 * through them, and check students' timetables for clashing exams. Write methods stamp audit
 * fields with the security-context user name, or "Unknown User" when no authentication is present.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Room;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseHour;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.domain.ExamRegisterPeriod;
import com.calrerix.education.domain.ExamSkill;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SemesterSubjectExamCourseSubject;
import com.calrerix.education.domain.SemesterSubjectExamDate;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSemesterSubjectExam;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.TestBag;
import com.calrerix.education.domain.TrainingBaseSemesterSubjectExam;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.ExamSkillDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.dto.SemesterSubjectExamCourseSubjectDto;
import com.calrerix.education.dto.SemesterSubjectExamDateDto;
import com.calrerix.education.dto.SemesterSubjectExamDto;
import com.calrerix.education.dto.SemesterSubjectExamHourDto;
import com.calrerix.education.dto.SemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.TestBagDto;
import com.calrerix.education.dto.TrainingBaseSemesterSubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchSemesterSubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterSubjectExamDto;
import com.calrerix.education.repository.CourseHourRepository;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.ExamHourRepository;
import com.calrerix.education.repository.ExamRegisterPeriodRepository;
import com.calrerix.education.repository.ExamSkillRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SemesterSubjectExamCourseSubjectRepository;
import com.calrerix.education.repository.SemesterSubjectExamDateRepository;
import com.calrerix.education.repository.SemesterSubjectExamHourRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.repository.TrainingBaseSemesterSubjectExamRepository;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.service.SemesterSubjectExamService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.utils.CodeUtil;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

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
 * Every public method runs in a Spring transaction, so all writes made by one call are committed
 * or rolled back together. The entity collections the methods walk are read while that transaction
 * is open.
 */
@Transactional
@Service
public class SemesterSubjectExamServiceImpl extends
		GenericServiceImpl<SemesterSubjectExam, Long> implements
		SemesterSubjectExamService {

	@Autowired
	SemesterSubjectExamRepository semesterSubjectExamRepository;

	@Autowired
	SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;

	@Autowired
	StudentSemesterSubjectExamRepository studentSemesterSubjectExamRepository;

	/**
	 * Room service injected alongside the repositories; the methods shown here do not call it.
	 */
	@Autowired
	SemesterSubjectExamRoomService semesterSubjectExamRoomService;

	@Autowired
	StudentRepository studentRepository;

	/**
	 * Gives the estimated student count for a semester and subject when no exam session exists
	 * yet.
	 */
	@Autowired
	private StudentCourseSubjectService studentCourseSubjectService;

	@Autowired
	private SemesterRepository semesterRepository;

	@Autowired
	private CourseSubjectRepository courseSubjectRepository;

	@Autowired
	private SemesterSubjectRepository semesterSubjectRepository;

	@Autowired
	private CourseHourRepository courseHourRepository;

	@Autowired
	private SubjectRepository subjectRepository;

	@Autowired
	private SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;

	@Autowired
	private CourseYearRepository courseYearRepository;

	@Autowired
	private StudentCourseSubjectRepository studentCourseSubjectRepository;

	@Autowired
	private ExamHourRepository examHourRepository;

	/**
	 * Student-to-room assignments, used for per-room student counts, test-bag tallies and the
	 * timetable overlap checks.
	 */
	@Autowired
	private StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;

	@Autowired
	private TrainingBaseRepository trainingBaseRepository;
	
	@Autowired
	private TrainingBaseSemesterSubjectExamRepository trainingBaseSemesterSubjectExamRepository;
	
	@Autowired
	private ExamSkillRepository examSkillRepository;
	
	@Autowired
	private ExamRegisterPeriodRepository examRegisterPeriodRepository;
	
	@Autowired
	private SemesterSubjectExamCourseSubjectRepository semesterSubjectExamCourseSubjectRepository;
	
	@Autowired
	private RoomRepository roomRepository;
	
	@Autowired
	private SemesterSubjectExamDateRepository semesterSubjectExamDateRepository;
	
	/**
	 * Per-hour exam slot repository, injected with the rest of the data access.
	 */
	@Autowired
	SemesterSubjectExamHourRepository semesterSubjectExamHourRepository;
	
	/**
	 * Exact-match lookup. A null or non-positive argument adds an "is null" condition instead of
	 * dropping the filter, so passing 0 for courseYearId matches only sessions with no course
	 * year. Example: (5, null, 1, 0, 7) requires semester 5, no subject, round 1, no course year
	 * and register period 7. When several rows match, the first row the database returns wins,
	 * because no ordering is given.
	 */
	@Override
	public SemesterSubjectExam findSemesterSubjectExam(Long semesterId, Long subjectId, Integer examRound, Long courseYearId,Long registerPeriodId) {
		
		// Starting with "1=1" lets every later condition be appended with a leading AND.
		String sql = "SELECT s FROM SemesterSubjectExam s WHERE 1=1 ";
		if(semesterId!= null && semesterId > 0) {
			sql += " AND s.semester.id=:semesterId ";
		}else {
			sql += " AND s.semester is null ";
		}
		if(subjectId!= null && subjectId > 0) {
			sql += " AND s.subject.id=:subjectId ";
		}else {
			sql += " AND s.subject is null ";
		}
		if(examRound!= null && examRound > 0) {
			sql += " AND s.examRound=:examRound ";
		}else {
			sql += " AND s.examRound is null ";
		}
		if(courseYearId!= null && courseYearId > 0) {
			sql += " AND s.courseyear.id=:courseYearId ";
		}else {
			sql += " AND s.courseyear is null ";
		}
		if(registerPeriodId!= null && registerPeriodId > 0) {
			sql += " AND s.registerPeriod.id=:registerPeriodId ";
		}else {
			sql += " AND s.registerPeriod is null ";
		}
		// Parameters are bound under exactly the same tests that added their placeholders. JPA
		// rejects binding a name that the query string does not contain.
		Query q = manager.createQuery(sql,SemesterSubjectExam.class);
		
		if(semesterId!= null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
		}
		if(subjectId!= null && subjectId > 0) {
			q.setParameter("subjectId", subjectId);
		}
		if(examRound!= null && examRound > 0) {
			q.setParameter("examRound", examRound);
		}
		if(courseYearId!= null && courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if(registerPeriodId!= null && registerPeriodId > 0) {
			q.setParameter("registerPeriodId", registerPeriodId);
		}
		// The raw Query gives an unchecked list. Only its first element is used, and an empty
		// result yields null.
		List<SemesterSubjectExam> ret = q.getResultList();
		if(ret!= null && ret.size() > 0) {
			return ret.get(0);
		}else {
			return null;
		}
	}
	
	/**
	 * Optional-filter search. Unlike findSemesterSubjectExam, a null or non-positive argument
	 * simply leaves that filter out, so five nulls return every session. Each row is turned into a
	 * DTO by the JPQL constructor expression.
	 */
	@Override
	public List<SemesterSubjectExamDto> getList(Long semesterId, Long subjectId, Integer examRound, Long courseYearId,Long registerPeriodId) {
		
		String sql = "SELECT new com.calrerix.education.dto.SemesterSubjectExamDto(s) FROM SemesterSubjectExam s WHERE 1=1 ";
		if(semesterId!= null && semesterId > 0) {
			sql += " AND s.semester.id=:semesterId ";
		}
		if(subjectId!= null && subjectId > 0) {
			sql += " AND s.subject.id=:subjectId ";
		}
		if(examRound!= null && examRound > 0) {
			sql += " AND s.examRound=:examRound ";
		}
		if(courseYearId!= null && courseYearId > 0) {
			sql += " AND s.courseyear.id=:courseYearId ";
		}
		if(registerPeriodId!= null && registerPeriodId > 0) {
			sql += " AND s.registerPeriod.id=:registerPeriodId ";
		}
		// The bind tests must mirror the append tests above, or the query fails on a missing or
		// unknown parameter.
		Query q = manager.createQuery(sql,SemesterSubjectExamDto.class);
		
		if(semesterId!= null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
		}
		if(subjectId!= null && subjectId > 0) {
			q.setParameter("subjectId", subjectId);
		}
		if(examRound!= null && examRound > 0) {
			q.setParameter("examRound", examRound);
		}
		if(courseYearId!= null && courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if(registerPeriodId!= null && registerPeriodId > 0) {
			q.setParameter("registerPeriodId", registerPeriodId);
		}
		List<SemesterSubjectExamDto> ret =  q.getResultList();
		
		return ret;
	}

	/**
	 * Returns a summary for semester, subject and round. With no stored session, it builds a
	 * placeholder that carries only the ids, the round and the estimated student count, with every
	 * other count at zero. Otherwise it copies the entity and derives the student and test-bag
	 * counts from the room assignments.
	 */
	@Override
	public SemesterSubjectExamDto getSemesterSubjectExamInfo(Long semesterId, Long subjectId, Integer examRound) {
		SemesterSubjectExamDto ret = null;
		SemesterSubjectExam sse = semesterSubjectExamRepository.getSemesterSubjectExamBySemesterAndSubject(semesterId, subjectId, examRound);
		if(sse == null) {
			ret = new SemesterSubjectExamDto();
			SemesterDto semesterDto = new SemesterDto();
			SubjectDto subjectDto = new  SubjectDto();
			ret.setExamRound(examRound);
			semesterDto.setId(semesterId);
			subjectDto.setId(subjectId);
			ret.setSemester(semesterDto);
			ret.setSubject(subjectDto);
			// The estimate counts students registered for the subject in the semester, which is
			// the population the session would cover.
			int numberEstimateStudent = studentCourseSubjectService.getNumberStudentBySemesterSubject(semesterId, subjectId);
			Integer numberRoom = 0;
			ret.setNumberRoom(numberRoom);
			ret.setNumberEstimateStudent(numberEstimateStudent);
			ret.setNumberStudent(0);
			ret.setNumberTestBagStudent(0);
		}else {
			ret = new SemesterSubjectExamDto(sse);
			// Every student-room assignment of this session, across all of its rooms.
			List<StudentSemesterSubjectExamRoomDto> students = 	studentSemesterSubjectExamRoomRepository.findBySemesterSubjectExamIdDto(sse.getId());
			// Both counters are reset here, so they stay 0 when the session has no assignments.
			ret.setNumberStudent(0);
			ret.setNumberTestBagStudent(0);
			if(students != null && !students.isEmpty()) {
				ret.setNumberStudent(ret.getNumberStudent() + students.size());
				// Counts assignments that already have a test bag. For example, 40 assignments of
				// which 25 have a bag give numberTestBagStudent = 25.
				for(StudentSemesterSubjectExamRoomDto student : students) {
					if(student.getTestBag() != null) {
						ret.setNumberTestBagStudent(ret.getNumberTestBagStudent() + 1);
					}
				}
				ret.setListStudent(students);
				// Rooms are matched only when assignments exist. With none, room DTOs keep
				// whatever their constructor set.
				if(ret.getListRoom() != null && !ret.getListRoom().isEmpty()) {
					for(SemesterSubjectExamRoomDto room : ret.getListRoom()) {
						// Each room is rebuilt from the full assignment list, matching on room id.
						// The cost grows with rooms times students.
						room.setNumberStudent(0);
						room.setStudentList(new ArrayList<>());
						room.setNumberStudentAddToBag(0);
						for(StudentSemesterSubjectExamRoomDto student : students) {
							if(student.getExamRoom()!= null && Objects.equals(student.getExamRoom().getId(), room.getId())) {
								room.setNumberStudent(room.getNumberStudent() + 1);
								if(student.getTestBag() != null) {
									room.setNumberStudentAddToBag(room.getNumberStudentAddToBag() + 1);
								}
								room.getStudentList().add(student);
							}
						}
						// The three flag states follow from the room's tally. With 0 students, all
						// three flags are false. With 30 students and 12 bagged, a bag can still
						// be created and the room counts as partly added. With 30 of 30 bagged, no
						// new bag is offered and the room is fully added.
						if(room.getNumberStudent() < 1) {
							room.setIsAbleToCreateBag(false);
							room.setIsAddedToTestBag(false);
							room.setIsAddedFullToTestBag(false);
						}else if(room.getNumberStudent() > 0 && room.getNumberStudentAddToBag() < room.getNumberStudent()) {
							room.setIsAbleToCreateBag(true);
							room.setIsAddedToTestBag(true);
							room.setIsAddedFullToTestBag(false);
						}else if(room.getNumberStudent() > 0 && room.getNumberStudentAddToBag() >= room.getNumberStudent()) {
							room.setIsAbleToCreateBag(false);
							room.setIsAddedToTestBag(true);
							room.setIsAddedFullToTestBag(true);
						}
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * Returns the session DTO with its rooms, or null when no session exists for the three keys.
	 */
	@Override
	public SemesterSubjectExamDto getListSemesterSubjectExamRoom(Long semesterId, Long subjectId, Integer examRound) {
		SemesterSubjectExamDto ret = null;
		SemesterSubjectExam sse = semesterSubjectExamRepository.getSemesterSubjectExamBySemesterAndSubject(semesterId, subjectId, examRound);
		
		if(sse!=null) {
			ret = new SemesterSubjectExamDto(sse);
		}
		return ret;
	}
	
	/**
	 * Same as above, but uses the five-key exact-match lookup, so missing keys must also be
	 * missing on the stored session.
	 */
	@Override
	public SemesterSubjectExamDto getListSemesterSubjectExamRoomNew(Long semesterId, Long subjectId,
			Long registerPeriodId, Long courseYearId, Integer examRound) {
		SemesterSubjectExamDto ret = null;
		SemesterSubjectExam sse = findSemesterSubjectExam(semesterId, subjectId, examRound, courseYearId, registerPeriodId);
		
		if(sse!=null) {
			ret = new SemesterSubjectExamDto(sse);
		}
		return ret;
	}
	

	@Override
	public SemesterSubjectExamDto saveSemesterSubjectExamInfo(SemesterSubjectExamDto dto) {
		// The principal is cast to the application's User type to read the name used in the
		// created-by and modified-by stamps.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// An id takes precedence. Without one, the natural key is tried only when semester,
		// subject, course year and register period are all present. An id that is not found, or an
		// incomplete key, leads to a new session.
		SemesterSubjectExam sse = null;
		if(dto.getId() != null) {
			sse = semesterSubjectExamRepository.findOne(dto.getId());
		}else if(dto.getSemester() != null && dto.getSubject() != null && dto.getCourseYearDto() != null && dto.getRegisterPeriod() != null) {
			sse = findSemesterSubjectExam(dto.getSemester().getId(), dto.getSubject().getId(), dto.getExamRound(), dto.getCourseYearDto().getId(), dto.getRegisterPeriod().getId());
		}
		
		if(sse == null) {
			sse = new SemesterSubjectExam();
			sse.setCreateDate(currentDate);
			sse.setCreatedBy(currentUserName);
		}
		// The exam round is stored exactly as sent, even when null. The default of 1 below applies
		// only to room codes.
		sse.setExamRound(dto.getExamRound());
		sse.setModifyDate(currentDate);
		sse.setModifiedBy(currentUserName);
		sse.setNumberRoom(dto.getNumberRoom());
		sse.setNumberEstimateStudent(dto.getNumberEstimateStudent());
		sse.setNumberStudent(dto.getNumberStudent());
		sse.setDescription(dto.getDescription());
		sse.setName(dto.getName());
		
		if(dto.getSemester() != null) {
			Semester semester = semesterRepository.findOne(dto.getSemester().getId());
			sse.setSemester(semester);
		}
		if(dto.getSubject() != null) {
			Subject subject = subjectRepository.findOne(dto.getSubject().getId());
			sse.setSubject(subject);
		}
		
		if(dto.getRegisterPeriod() != null) {
			SemesterRegisterPeriod registerPeriod = semesterRegisterPeriodRepository.findOne(dto.getRegisterPeriod().getId());
			sse.setRegisterPeriod(registerPeriod);
		}
		if(dto.getExamPeriod() != null) {
			ExamRegisterPeriod ep = examRegisterPeriodRepository.findById(dto.getExamPeriod().getId());
			sse.setExamRegisterPeriod(ep);;
		}
		
		if(dto.getCourseYearDto() != null) {
			CourseYear cs = courseYearRepository.findOne(dto.getCourseYearDto().getId());
			sse.setCourseyear(cs);
		}
		
		// Quotas are rebuilt from the DTO. Entries with an id reuse the stored row, and every
		// entry is re-pointed at this session.
		HashSet<TrainingBaseSemesterSubjectExam> trainingBaseSemesterSubjectExams = new HashSet<TrainingBaseSemesterSubjectExam>();
		if(dto.getTrainingBaseSemesterSubjectExams() != null && dto.getTrainingBaseSemesterSubjectExams().size() > 0) {
			for(TrainingBaseSemesterSubjectExamDto tDto : dto.getTrainingBaseSemesterSubjectExams()) {
				TrainingBaseSemesterSubjectExam t = null;
				if(tDto.getId() != null) {
					t = trainingBaseSemesterSubjectExamRepository.findOne(tDto.getId());
				}
				if(t == null) {
					t = new TrainingBaseSemesterSubjectExam();
					t.setCreateDate(currentDate);
					t.setCreatedBy(currentUserName);
				}
				t.setNumberOfExamRoom(tDto.getNumberOfExamRoom());
				// Each quota DTO must carry a training base, since its id is read without a check.
				TrainingBase trainingBase = trainingBaseRepository.findOne(tDto.getTrainingBase().getId());
				t.setTrainingBase(trainingBase);
				t.setSemesterSubjectExam(sse);
				trainingBaseSemesterSubjectExams.add(t);
			}
		}
		// The existing collection instance is emptied and refilled rather than replaced, so the
		// persistence provider keeps tracking the same managed collection. Quotas absent from the
		// DTO are removed from it.
		if(sse.getTrainingBaseSemesterSubjectExams() == null) {
			sse.setTrainingBaseSemesterSubjectExams(trainingBaseSemesterSubjectExams);
		}else {
			sse.getTrainingBaseSemesterSubjectExams().clear();
			sse.getTrainingBaseSemesterSubjectExams().addAll(trainingBaseSemesterSubjectExams);
		}
		
		// Used only as the round part of generated room codes, so a session without a round still
		// gets codes built with round 1.
		Integer examRound = dto.getExamRound();
		if(examRound == null) {
			examRound = 1;
		}
		
		// Auto-generation runs only when requested and at least one quota was supplied. It
		// replaces any room list sent in the DTO with freshly generated room DTOs, which the room
		// step below then persists.
		if(dto.getAutoGeneratedRoom() != null && dto.getAutoGeneratedRoom() == true && trainingBaseSemesterSubjectExams != null && trainingBaseSemesterSubjectExams.size()> 0 && dto.getTrainingBaseSemesterSubjectExams() != null && dto.getTrainingBaseSemesterSubjectExams().size() > 0) {
			List<SemesterSubjectExamRoomDto> listRoom = new ArrayList<SemesterSubjectExamRoomDto>();
			
			// For each training base, numberOfExamRoom rooms are generated. Numbering restarts at
			// 1 for each base, for example base A gives rooms 1 to 3 and base B gives rooms 1 to
			// 2.
			for(TrainingBaseSemesterSubjectExamDto tb : dto.getTrainingBaseSemesterSubjectExams()) {
				ExamSkillDto examSkill = tb.getExamSkill();
				TrainingBaseDto trainingBase = tb.getTrainingBase();
				Integer numberRoom = tb.getNumberOfExamRoom();
				if(numberRoom>0) {
					for(int i=0;i<numberRoom;i++) {
						SemesterSubjectExamRoomDto roomDto = new SemesterSubjectExamRoomDto();
						if(dto.getDuration() != null) {
							roomDto.setDuration(dto.getDuration());
						}
						// Without a subject code, the code is just the 1-based index as text. With
						// one, CodeUtil combines the subject code, base code, course-year code,
						// round and index, and the last two codes may be null.
						String code = ((i+1))+"";
						String courseYearCode = null;
						String trainingBaseCode = null;
						if(sse.getSubject() != null && sse.getSubject().getSubjectCode() != null) {
							if(sse.getCourseyear()!= null && sse.getCourseyear().getCode()!= null) {
								courseYearCode = sse.getCourseyear().getCode();
							}
							
							if(trainingBase != null) {
								trainingBaseCode = trainingBase.getCode();
							}
							code = CodeUtil.genExamRoomCode(sse.getSubject().getSubjectCode(),trainingBaseCode, courseYearCode, examRound, (i+1));
						}
						
						roomDto.setTrainingBase(trainingBase);
						if(examSkill != null) {
							roomDto.setExamSkill(examSkill);
						}
						roomDto.setRoomCode(code);
						if(dto.getNumberRoom() != null) {
							// Integer division against the session-wide room count, not the
							// per-base count. For example, 95 estimated students over 4 rooms
							// gives 23 expected students in each room.
							int numberStudent = dto.getNumberEstimateStudent()/dto.getNumberRoom();
							roomDto.setNumberExpectedStudent(numberStudent);
						}
						listRoom.add(roomDto);
					}
				}
			}
			dto.setListRoom(listRoom);
		}
		
		// The room collection is replaced only when the DTO carries rooms. A null or empty list
		// leaves the stored rooms untouched.
		if(dto.getListRoom() != null && dto.getListRoom().size() > 0) {
			HashSet<SemesterSubjectExamRoom> rooms = new HashSet<SemesterSubjectExamRoom>();
			for(SemesterSubjectExamRoomDto roomDto : dto.getListRoom()) {
				SemesterSubjectExamRoom room = null;
				// Rooms with an id are reloaded and updated. Rooms without one are created, and
				// stored rooms missing from the list are dropped from the collection.
				if(roomDto.getId() != null) {
					room = semesterSubjectExamRoomRepository.findOne(roomDto.getId());
				}
				if(room == null) {
					room = new SemesterSubjectExamRoom();
				}
				// Creation stamps are written on every room in the list, whether it was reloaded
				// or newly created.
				room.setCreateDate(currentDate);
				room.setCreatedBy(currentUserName);
				
				room.setNumberExpectedStudent(roomDto.getNumberExpectedStudent());
				room.setNumberStudent(roomDto.getNumberStudent());
				room.setDuration(roomDto.getDuration());
				if(roomDto.getRoomCode() != null) {
					room.setRoomCode(roomDto.getRoomCode());
				}
				if(roomDto.getStartHour()!= null && roomDto.getStartHour().getId() != null) {
					// getOne yields a reference to the hour by id without loading its fields here.
					CourseHour courseHour = courseHourRepository.getOne(roomDto.getStartHour().getId()); 
					room.setStartHour(courseHour);
				}
				if(roomDto.getEndHour() != null && roomDto.getEndHour().getId() !=null) {
					CourseHour courseHour = courseHourRepository.getOne(roomDto.getEndHour().getId()); 
					room.setEndHour(courseHour);
				}
				// The exam hour, training base and exam skill are resolved by id whenever their
				// DTO is present, so each of those DTOs must carry an id.
				if(roomDto.getExamHour()!= null) {
					ExamHour eh = examHourRepository.findOne(roomDto.getExamHour().getId());
					room.setExamHour(eh);
				}
				if(roomDto.getExamDate()!=null) {
					room.setExamDate(roomDto.getExamDate());
				}
				if(roomDto.getTrainingBase() != null) {
					TrainingBase train = trainingBaseRepository.findOne(roomDto.getTrainingBase().getId());
					room.setTrainingBase(train);
				}
				if(roomDto.getExamSkill() != null) {
					ExamSkill es = examSkillRepository.findOne(roomDto.getExamSkill().getId());
					room.setExamSkill(es);
				}
				// Rooms are linked back to the session so the owning side of the relation points
				// at it.
				room.setSemesterSubjectExam(sse);
				rooms.add(room);
			}
			if(sse.getSemesterSubjectExamRooms() != null) {
				sse.getSemesterSubjectExamRooms().clear();
				sse.getSemesterSubjectExamRooms().addAll(rooms);
			}else {
				sse.setSemesterSubjectExamRooms(rooms);
			}
			
		}
		
		// The student collection is always cleared, so a DTO without a student list leaves the
		// session with none.
		if(sse.getStudentSemesterSubjectExams()==null) {
			sse.setStudentSemesterSubjectExams(new HashSet<StudentSemesterSubjectExam>());
		}
		
		sse.getStudentSemesterSubjectExams().clear();
		// Each entry reuses its stored link by id or creates one, and must carry a student id. The
		// optional course-subject link is attached when its id is given.
		if(dto.getStudentSemesterSubjectExams() != null) {
			for(StudentSemesterSubjectExamDto sssExamDto : dto.getStudentSemesterSubjectExams()) {
				StudentSemesterSubjectExam sssExam = null;
				if(sssExamDto.getId()!= null) {
					sssExam = studentSemesterSubjectExamRepository.findOne(sssExamDto.getId());
				}
				if(sssExam == null) {
					sssExam = new StudentSemesterSubjectExam();
					sssExam.setCreatedBy(currentUserName);
					sssExam.setCreateDate(currentDate);
				}
				sssExam.setModifyDate(currentDate);
				sssExam.setModifiedBy(currentUserName);
				Student student = studentRepository.findOne(sssExamDto.getStudent().getId());
				sssExam.setStudent(student);
				sssExam.setSemesterSubjectExam(sse);
				sse.getStudentSemesterSubjectExams().add(sssExam);
				
				if(sssExamDto.getStudentCourseSubjectDto() != null && sssExamDto.getStudentCourseSubjectDto().getId() != null) {
					StudentCourseSubject scs = studentCourseSubjectRepository.findById(sssExamDto.getStudentCourseSubjectDto().getId());
					sssExam.setStudentCourseSubject(scs);
				}
				
			}
			// With a list present, the estimate is overwritten by the number of linked students.
			// For example, 37 entries set numberEstimateStudent to 37.
			sse.setNumberEstimateStudent(sse.getStudentSemesterSubjectExams().size());
		}
		
		// One save persists the session and the collections changed above. The returned DTO
		// reflects what was saved.
		SemesterSubjectExam ret = semesterSubjectExamRepository.save(sse);
		return new SemesterSubjectExamDto(ret);
	}

	/**
	 * Deletes one room and returns the refreshed session with its remaining rooms, or null when
	 * the room id is unknown.
	 */
	@Override
	public SemesterSubjectExamDto deleteSemesterSubjectExamRoom(Long roomId) {
		SemesterSubjectExamDto ret = new SemesterSubjectExamDto();
		SemesterSubjectExamRoom room = semesterSubjectExamRoomRepository.findOne(roomId);
		if(room!= null) {
			// The session id is read before the delete, while the room and its link are still
			// loaded.
			Long examId = room.getSemesterSubjectExam().getId();
			semesterSubjectExamRoomRepository.delete(roomId);
			// The session is re-read after the delete so the returned DTO no longer lists the
			// removed room.
			SemesterSubjectExam exam = semesterSubjectExamRepository.getSemesterSubjectExamAndRoomById(examId);
			ret =  new SemesterSubjectExamDto(exam);
			return ret;
		}else {
			return null;
		}
		
	}



	/**
	 * Adds one room to a session. It copies the supplied room's fields onto a new entity, raises
	 * the matching training base's quota or creates a quota of 1, and numbers the room by that
	 * base's new room count. It then increments the session's numberRoom and returns the reloaded
	 * session DTO.
	 */
	@Override
	public SemesterSubjectExamDto addSemesterSubjectExamRoom(Long semesterSubjectExamId,
			SemesterSubjectExamRoom semesterSubjectExamRoom) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// A new entity is built so the caller's object is never persisted directly.
		SemesterSubjectExamRoom newExamRoom = new SemesterSubjectExamRoom();  
		newExamRoom.setDuration(semesterSubjectExamRoom.getDuration());
		newExamRoom.setStartHour(semesterSubjectExamRoom.getStartHour());
		newExamRoom.setEndHour(semesterSubjectExamRoom.getEndHour());
		newExamRoom.setExamDate(semesterSubjectExamRoom.getExamDate());
		newExamRoom.setNumberExpectedStudent(semesterSubjectExamRoom.getNumberExpectedStudent());
		newExamRoom.setNumberStudent(semesterSubjectExamRoom.getNumberStudent());
		newExamRoom.setRoom(semesterSubjectExamRoom.getRoom());
		newExamRoom.setExamHour(semesterSubjectExamRoom.getExamHour());
		newExamRoom.setTrainingBase(semesterSubjectExamRoom.getTrainingBase());
		newExamRoom.setExamSkill(semesterSubjectExamRoom.getExamSkill());
		newExamRoom.setCreateDate(currentDate);
		newExamRoom.setCreatedBy(currentUserName);
		
		// The code parts stay null unless the session has a subject code, and genExamRoomCode is
		// called with them as they are.
		String code = "";
		String courseYearCode = null;
		String trainingBaseCode = null;
		int countRoom = 0;
		
		SemesterSubjectExam semesterSubjectExam = null;
		semesterSubjectExam = semesterSubjectExamRepository.findOne(semesterSubjectExamId);
		if(semesterSubjectExam != null) {
			newExamRoom.setSemesterSubjectExam(semesterSubjectExam);
			if(semesterSubjectExam.getSubject() != null && semesterSubjectExam.getSubject().getSubjectCode() != null) {
				if(semesterSubjectExam.getCourseyear()!= null && semesterSubjectExam.getCourseyear().getCode()!= null) {
					courseYearCode = semesterSubjectExam.getCourseyear().getCode();
				}
				if(semesterSubjectExamRoom.getTrainingBase() != null) {
					trainingBaseCode = semesterSubjectExamRoom.getTrainingBase().getCode();
				}
			}
		}
		boolean isDup = false;
		// The quotas are searched for the training base of the new room, compared by id.
		if(semesterSubjectExam.getTrainingBaseSemesterSubjectExams() != null && semesterSubjectExam.getTrainingBaseSemesterSubjectExams().size() > 0) {
			for(TrainingBaseSemesterSubjectExam train: semesterSubjectExam.getTrainingBaseSemesterSubjectExams()) {
				if(train.getTrainingBase() != null && train.getTrainingBase().getId().equals( semesterSubjectExamRoom.getTrainingBase().getId())) {
					// The quota is raised first, so the room takes the new total as its number.
					// For example, a base with 3 rooms moves to 4 and the new room gets index 4.
					train.setNumberOfExamRoom(train.getNumberOfExamRoom() + 1);
					countRoom += train.getNumberOfExamRoom();
					trainingBaseSemesterSubjectExamRepository.save(train);
					isDup = true;
					break;
				}
			}
		}
		// When the session had no quota for this base, one is created with a single room, and the
		// room is numbered 1.
		if(!isDup) {
			TrainingBaseSemesterSubjectExam trainBase = new TrainingBaseSemesterSubjectExam();
			trainBase.setTrainingBase(semesterSubjectExamRoom.getTrainingBase());
			trainBase.setSemesterSubjectExam(semesterSubjectExam);
			trainBase.setNumberOfExamRoom(1);
			countRoom += 1;
			trainingBaseSemesterSubjectExamRepository.save(trainBase);
		}
		code = CodeUtil.genExamRoomCode(semesterSubjectExam.getSubject().getSubjectCode(), trainingBaseCode, courseYearCode, semesterSubjectExam.getExamRound(),countRoom);
		newExamRoom.setRoomCode(code);
		
		// The room is saved before numberRoom changes. Both saves commit together with the
		// transaction.
		newExamRoom = semesterSubjectExamRoomRepository.save(newExamRoom);
		semesterSubjectExam.setNumberRoom(semesterSubjectExam.getNumberRoom() + 1);
		semesterSubjectExamRepository.save(semesterSubjectExam);
		
		// The session is reloaded by id, so the result includes the new room and the updated
		// counters.
		return findSemesterSubjectExamById(semesterSubjectExamId);
	}
	
	/**
	 * Overwrites a stored room with every field of the supplied room, nulls included, and stamps
	 * the modification. Quotas, codes and session counters are left alone, and the session id only
	 * selects what is returned.
	 */
	@Override
	public SemesterSubjectExamDto updateSemesterSubjectExamRoom(Long semesterSubjectExamId,
			SemesterSubjectExamRoom semesterSubjectExamRoom) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		// The room to update is found by the id carried on the supplied object.
		SemesterSubjectExamRoom updateExamRoom = semesterSubjectExamRoomRepository.findById(semesterSubjectExamRoom.getId());
		updateExamRoom.setRoomCode(semesterSubjectExamRoom.getRoomCode());
		updateExamRoom.setDuration(semesterSubjectExamRoom.getDuration());
		updateExamRoom.setStartHour(semesterSubjectExamRoom.getStartHour());
		updateExamRoom.setEndHour(semesterSubjectExamRoom.getEndHour());
		updateExamRoom.setExamDate(semesterSubjectExamRoom.getExamDate());
		updateExamRoom.setNumberExpectedStudent(semesterSubjectExamRoom.getNumberExpectedStudent());
		updateExamRoom.setNumberStudent(semesterSubjectExamRoom.getNumberStudent());
		updateExamRoom.setRoom(semesterSubjectExamRoom.getRoom());
		updateExamRoom.setExamHour(semesterSubjectExamRoom.getExamHour());
		updateExamRoom.setTrainingBase(semesterSubjectExamRoom.getTrainingBase());
		updateExamRoom.setExamSkill(semesterSubjectExamRoom.getExamSkill());
		updateExamRoom.setModifyDate(currentDate);
		updateExamRoom.setModifiedBy(currentUserName);
		
		updateExamRoom = semesterSubjectExamRoomRepository.save(updateExamRoom);
		
		
		// Returns the whole session DTO rather than just the room, so callers can refresh their
		// room list.
		return findSemesterSubjectExamById(semesterSubjectExamId);
	}


	/**
	 * Wraps the stored session in a DTO; the id must exist for the DTO constructor to have an
	 * entity.
	 */
	@Override
	public SemesterSubjectExamDto findSemesterSubjectExamById(Long id) {
		SemesterSubjectExam semesterSubjectExam = semesterSubjectExamRepository.findOne(id);

		SemesterSubjectExamDto ret = new SemesterSubjectExamDto(semesterSubjectExam);

		return ret;
	}


	/**
	 * Summary keyed by semester, subject and round. The placeholder case derives its room count
	 * from the semester-subject course counts. The stored case takes its room count from the
	 * actual rooms and its student count from the room assignments. Both cases count course
	 * subjects of type 0.
	 */
	@Override
	public SemesterSubjectExamDto getSemesterSubjectExam(Long semesterId, Long subjectId, Integer examRound) {
		SemesterSubjectExamDto ret = null;
		SemesterSubjectExam sse = semesterSubjectExamRepository.getSemesterSubjectExamBySemesterAndSubject(semesterId, subjectId, examRound);
		
		if(sse==null) {
			ret = new SemesterSubjectExamDto();
			SemesterDto semesterDto = new SemesterDto();
			SubjectDto subjectDto = new  SubjectDto();
			ret.setExamRound(examRound);
			semesterDto.setId(semesterId);
			subjectDto.setId(subjectId);
			ret.setSemester(semesterDto);
			ret.setSubject(subjectDto);
			
			int numberEstimateStudent = studentCourseSubjectService.getNumberStudentBySemesterSubject(semesterId, subjectId);
			Integer numberRoom = 0;
			Integer countCourseSubject = 0;
			// All semester-subject rows for the pair are summed. For example, two rows with 3 and
			// 2 courses give numberRoom = 5.
			List<SemesterSubject> list = semesterSubjectRepository.findListSemesterSubject(semesterId, subjectId);
			if(list != null && list.size() > 0) {
				for(SemesterSubject ss : list) {
					numberRoom += ss.getNumberCourse();
					if(ss.getCourseSubjects() != null && ss.getCourseSubjects().size() > 0) {
						for(CourseSubject cs : ss.getCourseSubjects()) {
							// Only course subjects of type 0 are counted toward
							// courseSubjectCount.
							if(cs.getCourseSubjectType() == 0) {
								countCourseSubject += 1;
							}
						}
					}
				}
			}
			ret.setCourseSubjectCount(countCourseSubject);
			ret.setNumberRoom(numberRoom);
			ret.setNumberEstimateStudent(numberEstimateStudent);
			ret.setNumberStudent(0);
		}else {
			// The course-subject count is recomputed from the semester subjects even when a
			// session exists, since the session does not store it.
			Integer countCourseSubject = 0;
			List<SemesterSubject> list = semesterSubjectRepository.findListSemesterSubject(semesterId, subjectId);
			if(list != null && list.size() > 0) {
				for(SemesterSubject ss : list) {
					if(ss.getCourseSubjects() != null && ss.getCourseSubjects().size() > 0) {
						for(CourseSubject cs : ss.getCourseSubjects()) {
							if(cs.getCourseSubjectType() == 0) {
								countCourseSubject += 1;
							}
						}
					}
				}
			}
			ret = new SemesterSubjectExamDto(sse);
			ret.setCourseSubjectCount(countCourseSubject);
			// The stored numberRoom is replaced by the real room count only when at least one room
			// exists. With none, the stored value remains.
			if(ret.getListRoom() != null && ret.getListRoom().size() > 0) {
				ret.setNumberRoom(ret.getListRoom().size());
			}
			Integer numberStudent = 0;
			// The student count comes from room assignments, not from the session's
			// registered-student list.
			numberStudent = studentSemesterSubjectExamRoomRepository.numberStudentBySemesterSubjectExam(sse.getId());
			ret.setNumberStudent(numberStudent);
		}
		
		return ret;
	}
	
	/**
	 * Five-key form of getSemesterSubjectExam. It uses a single semester subject matched on the
	 * same keys and an estimate from the student-course-subject repository. The stored case also
	 * refreshes the estimate, so it always reflects current registrations.
	 */
	@Override
	public SemesterSubjectExamDto getSemesterSubjectExamNew(Long semesterId, Long subjectId, Long registerPeriodId,
			Long courseYearId, Integer examRound) {
		SemesterSubjectExamDto ret = null;
		SemesterSubjectExam sse = findSemesterSubjectExam(semesterId, subjectId, examRound,courseYearId,registerPeriodId);
		
		if(sse==null) {
			ret = new SemesterSubjectExamDto();
			SemesterDto semesterDto = new SemesterDto();
			SubjectDto subjectDto = new  SubjectDto();
			ret.setExamRound(examRound);
			semesterDto.setId(semesterId);
			subjectDto.setId(subjectId);
			ret.setSemester(semesterDto);
			ret.setSubject(subjectDto);
			
			// The placeholder echoes the requested register period and course year as id-only
			// DTOs, so a later save can resolve them.
			SemesterRegisterPeriodDto semesterRePeDto = new SemesterRegisterPeriodDto();
			semesterRePeDto.setId(registerPeriodId);
			ret.setRegisterPeriod(semesterRePeDto);
			CourseYearDto courseYearDto = new CourseYearDto();
			courseYearDto.setId(courseYearId);
			ret.setCourseYearDto(courseYearDto);
			
			int numberEstimateStudent = studentCourseSubjectRepository.getNumberStudentById(semesterId, subjectId,registerPeriodId,courseYearId);
			Integer numberRoom = 0;
			Integer countCourseSubject = 0;
			// When no semester subject matches, the room count and course-subject count stay 0.
			SemesterSubject ss = semesterSubjectRepository.findSemesterSubjectById(semesterId, subjectId,registerPeriodId,courseYearId);
			if(ss != null) {
				numberRoom += ss.getNumberCourse();
				if(ss.getCourseSubjects() != null && ss.getCourseSubjects().size() > 0) {
					for(CourseSubject cs : ss.getCourseSubjects()) {
						if(cs.getCourseSubjectType() == 0) {
							countCourseSubject += 1;
						}
					}
				}
			}
			
			ret.setCourseSubjectCount(countCourseSubject);
			ret.setNumberRoom(numberRoom);
			ret.setNumberEstimateStudent(numberEstimateStudent);
			ret.setNumberStudent(0);
		}else {
			Integer countCourseSubject = 0;
			SemesterSubject ss = semesterSubjectRepository.findSemesterSubjectById(semesterId, subjectId,registerPeriodId,courseYearId);
			if(ss != null) {
				if(ss.getCourseSubjects() != null && ss.getCourseSubjects().size() > 0) {
					for(CourseSubject cs : ss.getCourseSubjects()) {
						if(cs.getCourseSubjectType() == 0) {
							countCourseSubject += 1;
						}
					}
				}
			}
			
			// The estimate is recounted live, overriding whatever the stored session holds.
			int numberEstimateStudent = studentCourseSubjectRepository.getNumberStudentById(semesterId, subjectId,registerPeriodId,courseYearId);
			
			ret = new SemesterSubjectExamDto(sse);
			ret.setNumberEstimateStudent(numberEstimateStudent);
			ret.setCourseSubjectCount(countCourseSubject);
			if(ret.getListRoom() != null && ret.getListRoom().size() > 0) {
				ret.setNumberRoom(ret.getListRoom().size());
			}
			Integer numberStudent = 0;
			numberStudent = studentSemesterSubjectExamRoomRepository.numberStudentBySemesterSubjectExam(sse.getId());
			ret.setNumberStudent(numberStudent);
		}
		
		return ret;
	}

	/**
	 * Returns the distinct subjects that have sessions matching the filters, sorted by name and
	 * then by code. Course year, semester and register period filter only when positive, while the
	 * exam period filters whenever it is non-null, including 0.
	 */
	@Override
	public List<SubjectDto> findListSubjectBySemesterAndCourseYearPeriod(SearchSemesterSubjectExamDto dto) {
		
		// The constructor expression combined with DISTINCT yields one SubjectDto per distinct
		// subject.
		String sql = "SELECT DISTINCT new com.calrerix.education.dto.SubjectDto(s.subject) FROM SemesterSubjectExam s WHERE 1=1 ";
		if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			sql += " AND s.courseyear.id = :courseYearId ";
		}
		if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			sql += " AND s.semester.id = :semesterId ";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			sql += " AND s.registerPeriod.id = :registerPeriodId ";
		}
		if(dto.getExamPeriodId() != null) {
			sql += " and (s.examRegisterPeriod.id =:examRegisterPeriodId) ";
		}
		Query q = manager.createQuery(sql,SubjectDto.class);
		
		if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		if(dto.getExamPeriodId() != null) {
			q.setParameter("examRegisterPeriodId", dto.getExamPeriodId());
		}
		List<SubjectDto> ret =  q.getResultList();
		// The sort is done in memory after the query. Subjects with equal names are ordered by
		// subject code.
		Collections.sort(ret, new Comparator<SubjectDto>() {
			 @Override
			 public int compare(SubjectDto o1, SubjectDto o2) {
				 int c = 0;
				 c= o1.getSubjectName().compareTo(o2.getSubjectName());
				 if(c== 0) {
					 c = o1.getSubjectCode().compareTo(o2.getSubjectCode());
				 }
			     return c;
			 }
		});
		return ret;
	}

	/**
	 * Searches sessions by optional filters and returns lightweight DTOs. Each holds the id, basic
	 * subject data, room id, code and student count, plus a test-bag summary, ordered by subject
	 * name. Id filters apply whenever non-null, while the round applies only when positive.
	 */
	@Override
	public List<SemesterSubjectExamDto> searchSearchSemesterSubjectExamDtoBy(SearchSemesterSubjectExamDto searchDto) {
		String sql = "select sp from SemesterSubjectExam sp where (1=1) ";
		String whereClause = "";
		if(searchDto.getCourseYearId() != null) {
			whereClause += " and (sp.courseyear.id =:courseYearId) ";
		}
		if(searchDto.getSemesterId() != null) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		if(searchDto.getRegisterPeriodId() != null) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		}

		if(searchDto.getExamPeriodId() != null) {
			whereClause += " and (sp.examRegisterPeriod.id =:examRegisterPeriodId) ";
		}
		// The round condition goes straight into sql while the other filters collect in
		// whereClause. All are AND terms, so the position does not change the result.
		if(searchDto.getExamRound() != null && searchDto.getExamRound() > 0) {
			sql += " AND sp.examRound=:examRound ";
		}
		sql+= whereClause;
		sql+= " order by sp.subject.subjectName asc";
		Query q = manager.createQuery(sql,SemesterSubjectExam.class);
		if(searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if(searchDto.getRegisterPeriodId() != null) {
			q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
		}

		if(searchDto.getExamPeriodId() != null) {
			q.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
		}
		if(searchDto.getExamRound() != null && searchDto.getExamRound() > 0) {
			q.setParameter("examRound", searchDto.getExamRound());
		}
		// Entities are loaded and mapped by hand so that only the listed fields reach the DTOs.
		List<SemesterSubjectExam> list = q.getResultList();
		List<SemesterSubjectExamDto> dtos = new ArrayList<SemesterSubjectExamDto>();
		for(SemesterSubjectExam semesterSubjectExam : list) {
			SemesterSubjectExamDto  dto = new SemesterSubjectExamDto();
			dto.setId(semesterSubjectExam.getId());
			
			if(semesterSubjectExam.getSubject()!= null) {
				SubjectDto subDto = new SubjectDto();
				subDto.setId(semesterSubjectExam.getSubject().getId());
				subDto.setSubjectCode(semesterSubjectExam.getSubject().getSubjectCode());
				dto.setSubject(subDto);
				dto.setSubjectName(semesterSubjectExam.getSubject().getSubjectName());
				// The display label joins name, credits and code. For example, "Physics - 3 -
				// PHY101".
				dto.setTotalSubjectName(semesterSubjectExam.getSubject().getSubjectName() + " - " + semesterSubjectExam.getSubject().getNumberOfCredit() + " - " + semesterSubjectExam.getSubject().getSubjectCode());
			}
			// Room and test-bag lists are set only when non-empty. Otherwise the DTO keeps its
			// default values.
			if(semesterSubjectExam.getSemesterSubjectExamRooms() != null && semesterSubjectExam.getSemesterSubjectExamRooms().size() > 0) {
				List<SemesterSubjectExamRoomDto> roomDtos = new ArrayList<SemesterSubjectExamRoomDto>();
				dto.setListRoom(new ArrayList<>());
				for(SemesterSubjectExamRoom room : semesterSubjectExam.getSemesterSubjectExamRooms()) {
					SemesterSubjectExamRoomDto roomDto = new SemesterSubjectExamRoomDto();
					roomDto.setId(room.getId());
					roomDto.setRoomCode(room.getRoomCode());
					roomDto.setNumberStudent(room.getNumberStudent());
					roomDtos.add(roomDto);
				}
				dto.setListRoom(roomDtos);
			}
			// Only the bag id, code, marking-code range and student count are copied from each
			// test bag.
			if(semesterSubjectExam.getTestBags() != null && semesterSubjectExam.getTestBags().size() > 0) {
				List<TestBagDto> testBagDtos = new ArrayList<TestBagDto>();
				dto.setListTestBag(new ArrayList<>());
				for(TestBag tb : semesterSubjectExam.getTestBags()) {
					TestBagDto d = new TestBagDto();
					d.setId(tb.getId());
					d.setCode(tb.getCode());
					d.setStartMarkingCode(tb.getStartMarkingCode());
					d.setEndMarkingCode(tb.getEndMarkingCode());
					d.setNumberStudent(tb.getNumberStudent());
					testBagDtos.add(d);
				}
				dto.setListTestBag(testBagDtos);
			}
			
			dtos.add(dto);
		}
		
		return dtos;
	}

	/**
	 * Summary keyed by a semester-subject id. The four lookup keys are taken from that record, and
	 * any missing link becomes 0L, which findSemesterSubjectExam turns into an "is null"
	 * condition. Returns null when the semester subject does not exist.
	 */
	@Override
	public SemesterSubjectExamDto getSemesterSubjectExam(Long semesterSubjectId, Integer examRound) {
		SemesterSubjectExamDto ret = null;
		SemesterSubject ss = semesterSubjectRepository.findSemesterSubjectById(semesterSubjectId);
		if(ss != null) {
			// 0L rather than null, so missing links still reach the lookup as "is null"
			// conditions.
			Long semesterId = 0L;
			Long subjectId = 0L;
			Long courseYearId = 0L;
			Long registerPeriodId = 0L;
			if(ss.getSemester()!= null) {
				semesterId = ss.getSemester().getId();
			}
			if(ss.getSubject()!= null) {
				subjectId = ss.getSubject().getId();
			}
			if(ss.getCourseyear()!= null) {
				courseYearId = ss.getCourseyear().getId();
			}
			if(ss.getRegisterPeriod()!= null) {
				registerPeriodId = ss.getRegisterPeriod().getId();
			}
			SemesterSubjectExam sse = findSemesterSubjectExam(semesterId, subjectId, examRound,courseYearId,registerPeriodId);
			if(sse==null) {
				ret = new SemesterSubjectExamDto();
				SemesterDto semesterDto = new SemesterDto();
				SubjectDto subjectDto = new  SubjectDto();
				ret.setExamRound(examRound);
				semesterDto.setId(semesterId);
				subjectDto.setId(subjectId);
				ret.setSemester(semesterDto);
				ret.setSubject(subjectDto);
				
				SemesterRegisterPeriodDto semesterRePeDto = new SemesterRegisterPeriodDto();
				semesterRePeDto.setId(registerPeriodId);
				ret.setRegisterPeriod(semesterRePeDto);
				CourseYearDto courseYearDto = new CourseYearDto();
				courseYearDto.setId(courseYearId);
				ret.setCourseYearDto(courseYearDto);
				
				// The estimate is counted by the semester-subject id, so it covers exactly this
				// record's registrations.
				int numberEstimateStudent = studentCourseSubjectRepository.getNumberStudentBySemesterSubjectId(semesterSubjectId);
				Integer numberRoom = 0;
				Integer countCourseSubject = 0;
				
				// Placeholder rooms equal the semester subject's course count. For example, 4
				// courses suggest 4 rooms.
				numberRoom += ss.getNumberCourse();
				if(ss.getCourseSubjects() != null && ss.getCourseSubjects().size() > 0) {
					for(CourseSubject cs : ss.getCourseSubjects()) {
						if(cs.getCourseSubjectType() == 0) {
							countCourseSubject += 1;
						}
					}
				}
				
				ret.setCourseSubjectCount(countCourseSubject);
				ret.setNumberRoom(numberRoom);
				ret.setNumberEstimateStudent(numberEstimateStudent);
				ret.setNumberStudent(0);
			}else {
				Integer countCourseSubject = 0;
				if(ss.getCourseSubjects() != null && ss.getCourseSubjects().size() > 0) {
					for(CourseSubject cs : ss.getCourseSubjects()) {
						if(cs.getCourseSubjectType() == 0) {
							countCourseSubject += 1;
						}
					}
				}
				
				int numberEstimateStudent = studentCourseSubjectRepository.getNumberStudentBySemesterSubjectId(semesterSubjectId);
				
				ret = new SemesterSubjectExamDto(sse);
				ret.setNumberEstimateStudent(numberEstimateStudent);
				ret.setCourseSubjectCount(countCourseSubject);
				// As in the other summaries, the real room count replaces the stored one only when
				// rooms exist.
				if(ret.getListRoom() != null && ret.getListRoom().size() > 0) {
					ret.setNumberRoom(ret.getListRoom().size());
				}
				Integer numberStudent = 0;
				numberStudent = studentSemesterSubjectExamRoomRepository.numberStudentBySemesterSubjectExam(sse.getId());
				ret.setNumberStudent(numberStudent);
			}
		}
		
		
		return ret;
	}

	/**
	 * Creates or updates a single student-session link. The student, session and course subject
	 * are each resolved by id when their DTO is present, and the arranged-room flag is copied as
	 * given.
	 */
	@Override
	public StudentSemesterSubjectExamDto saveStudentSemesterSubjectExam(StudentSemesterSubjectExamDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		// An id that is not found falls through to creating a new link.
		StudentSemesterSubjectExam entity = dto.getId() != null ? studentSemesterSubjectExamRepository.findOne(dto.getId()) : null;
		if(entity == null) {
			entity = new StudentSemesterSubjectExam();
			entity.setCreateDate(currentDate);
			entity.setCreatedBy(currentUserName);
		}
		
		if(dto.getStudent() != null) {
			Student student = studentRepository.findById(dto.getStudent().getId());
			entity.setStudent(student);
		}
		
		if(dto.getSemesterSubjectExam() != null) {
			SemesterSubjectExam semesterSubjectExam = semesterSubjectExamRepository.findOne(dto.getSemesterSubjectExam().getId());
			entity.setSemesterSubjectExam(semesterSubjectExam);
		}
		if(dto.getStudentCourseSubjectDto() != null ) {
			Long studentCourseSubjectId = dto.getStudentCourseSubjectDto().getId();
			StudentCourseSubject studentCourseSubject = studentCourseSubjectRepository.findOne(studentCourseSubjectId);
			entity.setStudentCourseSubject(studentCourseSubject);
		}
		// Copied even when null, so a DTO without the flag clears it.
		entity.setIsArrangedRoom(dto.getIsArrangedRoom());
		entity = studentSemesterSubjectExamRepository.save(entity);
		return new StudentSemesterSubjectExamDto(entity);
	}

	/**
	 * Registers a student for a session unless already registered, in which case null is returned
	 * and nothing is written. The course-subject link is optional.
	 */
	@Override
	public StudentSemesterSubjectExamDto addStudentToSemesterSubjectExam(Long studentId, Long  semesterSubjectExamId,Long studentCourseSubjectId ) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		// The duplicate guard counts existing links for the student and session pair before
		// anything is created.
		Long numberItem = studentSemesterSubjectExamRepository.countStudentSemesterSubjectExam(studentId, semesterSubjectExamId);
		StudentSemesterSubjectExam entity = new StudentSemesterSubjectExam();
		
		// A null return tells the caller that the student already belongs to this session.
		if(numberItem != null && numberItem > 0) {
			return null;
		}

		Student student = studentRepository.findById(studentId);
		entity.setCreateDate(currentDate);
		entity.setCreatedBy(currentUserName);
		
		SemesterSubjectExam semesterSubjectExam = semesterSubjectExamRepository.findOne(semesterSubjectExamId);
		entity.setSemesterSubjectExam(semesterSubjectExam);
		
		entity.setStudent(student);
		
		// Without a studentCourseSubjectId, the link is saved with no course subject.
		if(studentCourseSubjectId != null ) {
			StudentCourseSubject studentCourseSubject = studentCourseSubjectRepository.findOne(studentCourseSubjectId);
			entity.setStudentCourseSubject(studentCourseSubject);
		}

		entity = studentSemesterSubjectExamRepository.save(entity);
		return new StudentSemesterSubjectExamDto(entity);
		
	}

	/**
	 * Links a course subject to a session, reusing an existing link for the same pair, so repeated
	 * calls do not add duplicates. Creation stamps are set only on a new link.
	 */
	@Override
	public SemesterSubjectExamCourseSubjectDto addSemesterSubjectExamCourseSubject(Long semesterSubjectExamId,Long courseSubjectId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SemesterSubjectExamCourseSubjectDto ret = new SemesterSubjectExamCourseSubjectDto();
		SemesterSubjectExamCourseSubject ssecs = null;
		
		ssecs = semesterSubjectExamCourseSubjectRepository.getByexamIdAndCourseSubjectId(semesterSubjectExamId, courseSubjectId);
		if(ssecs == null) {
			ssecs = new SemesterSubjectExamCourseSubject();
			ssecs.setCreateDate(currentDate);
			ssecs.setCreatedBy(currentUserName);
		}
		
		// Each side is attached only when found. An unknown id leaves that side as it was on a
		// reused link, or unset on a new one.
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		if(cs != null ) {
			ssecs.setCourseSubject(cs);;
		}
		SemesterSubjectExam sse = semesterSubjectExamRepository.findOne(semesterSubjectExamId);
		if(sse != null) {
			ssecs.setSemesterSubjectExam(sse);
		}
		
		semesterSubjectExamCourseSubjectRepository.save(ssecs);
		
		// The returned DTO is built from the saved link's id and the two looked-up entities.
		ret.setId(ssecs.getId());
		ret.setCourseSubject(new CourseSubjectDto(cs));
		ret.setSemesterSubjectExam(new SemesterSubjectExamDto(sse));
		return ret;
		
	}

	/**
	 * Full create-or-update of a session, found only by id. It also replaces linked course
	 * subjects, exam dates and student links, each only when the DTO list is non-empty. Unlike
	 * saveSemesterSubjectExamInfo, it has no natural-key lookup, leaves the name untouched, and
	 * recomputes no estimate from the student list.
	 */
	@Override
	public SemesterSubjectExamDto createOrUpdateSemesterSubjectExam(SemesterSubjectExamDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SemesterSubjectExam sse = null;
		if(dto.getId() != null) {
			sse = semesterSubjectExamRepository.findOne(dto.getId());
		}
		
		if(sse == null) {
			sse = new SemesterSubjectExam();
			sse.setCreateDate(currentDate);
			sse.setCreatedBy(currentUserName);
		}
		// Scalar fields are copied as given, so a null round or count in the DTO is stored as
		// null.
		sse.setExamRound(dto.getExamRound());
		sse.setModifyDate(currentDate);
		sse.setModifiedBy(currentUserName);
		sse.setNumberRoom(dto.getNumberRoom());
		sse.setNumberEstimateStudent(dto.getNumberEstimateStudent());
		sse.setNumberStudent(dto.getNumberStudent());
		sse.setDescription(dto.getDescription());
		
		if(dto.getSemester() != null) {
			Semester semester = semesterRepository.findOne(dto.getSemester().getId());
			sse.setSemester(semester);
		}
		if(dto.getSubject() != null) {
			Subject subject = subjectRepository.findOne(dto.getSubject().getId());
			sse.setSubject(subject);
		}
		
		if(dto.getRegisterPeriod() != null) {
			SemesterRegisterPeriod registerPeriod = semesterRegisterPeriodRepository.findOne(dto.getRegisterPeriod().getId());
			sse.setRegisterPeriod(registerPeriod);
		}
		if(dto.getExamPeriod() != null) {
			ExamRegisterPeriod ep = examRegisterPeriodRepository.findById(dto.getExamPeriod().getId());
			sse.setExamRegisterPeriod(ep);;
		}
		
		if(dto.getCourseYearDto() != null) {
			CourseYear cs = courseYearRepository.findOne(dto.getCourseYearDto().getId());
			sse.setCourseyear(cs);
		}
		
		// Quotas are rebuilt and swapped into the existing collection exactly as in
		// saveSemesterSubjectExamInfo.
		HashSet<TrainingBaseSemesterSubjectExam> trainingBaseSemesterSubjectExams = new HashSet<TrainingBaseSemesterSubjectExam>();
		if(dto.getTrainingBaseSemesterSubjectExams() != null && dto.getTrainingBaseSemesterSubjectExams().size() > 0) {
			for(TrainingBaseSemesterSubjectExamDto tDto : dto.getTrainingBaseSemesterSubjectExams()) {
				TrainingBaseSemesterSubjectExam t = null;
				if(tDto.getId() != null) {
					t = trainingBaseSemesterSubjectExamRepository.findOne(tDto.getId());
				}
				if(t == null) {
					t = new TrainingBaseSemesterSubjectExam();
					t.setCreateDate(currentDate);
					t.setCreatedBy(currentUserName);
				}
				t.setNumberOfExamRoom(tDto.getNumberOfExamRoom());
				TrainingBase trainingBase = trainingBaseRepository.findOne(tDto.getTrainingBase().getId());
				t.setTrainingBase(trainingBase);
				t.setSemesterSubjectExam(sse);
				trainingBaseSemesterSubjectExams.add(t);
			}
		}
		if(sse.getTrainingBaseSemesterSubjectExams() == null) {
			sse.setTrainingBaseSemesterSubjectExams(trainingBaseSemesterSubjectExams);
		}else {
			sse.getTrainingBaseSemesterSubjectExams().clear();
			sse.getTrainingBaseSemesterSubjectExams().addAll(trainingBaseSemesterSubjectExams);
		}
		
		// The default round of 1 is used only in generated room codes.
		Integer examRound = dto.getExamRound();
		if(examRound == null) {
			examRound = 1;
		}
		
		// Room auto-generation follows the same rules as saveSemesterSubjectExamInfo: per-base
		// numbering from 1 and codes from CodeUtil when a subject code exists.
		if(dto.getAutoGeneratedRoom() != null && dto.getAutoGeneratedRoom() == true && trainingBaseSemesterSubjectExams != null && trainingBaseSemesterSubjectExams.size()> 0 && dto.getTrainingBaseSemesterSubjectExams() != null && dto.getTrainingBaseSemesterSubjectExams().size() > 0) {
			List<SemesterSubjectExamRoomDto> listRoom = new ArrayList<SemesterSubjectExamRoomDto>();
			
			for(TrainingBaseSemesterSubjectExamDto tb : dto.getTrainingBaseSemesterSubjectExams()) {
				ExamSkillDto examSkill = tb.getExamSkill();
				TrainingBaseDto trainingBase = tb.getTrainingBase();
				Integer numberRoom = tb.getNumberOfExamRoom();
				if(numberRoom>0) {
					for(int i=0;i<numberRoom;i++) {
						SemesterSubjectExamRoomDto roomDto = new SemesterSubjectExamRoomDto();
						if(dto.getDuration() != null) {
							roomDto.setDuration(dto.getDuration());
						}
						
						String code = ((i+1))+"";
						String courseYearCode = null;
						String trainingBaseCode = null;
						if(sse.getSubject() != null && sse.getSubject().getSubjectCode() != null) {
							if(sse.getCourseyear()!= null && sse.getCourseyear().getCode()!= null) {
								courseYearCode = sse.getCourseyear().getCode();
							}
							
							if(trainingBase != null) {
								trainingBaseCode = trainingBase.getCode();
							}
							code = CodeUtil.genExamRoomCode(sse.getSubject().getSubjectCode(),trainingBaseCode, courseYearCode, examRound, (i+1));
						}
						
						roomDto.setTrainingBase(trainingBase);
						if(examSkill != null) {
							roomDto.setExamSkill(examSkill);
						}
						roomDto.setRoomCode(code);
						if(dto.getNumberRoom() != null) {
							// For example, an estimate of 120 across 5 rooms gives 24 expected
							// students for each generated room.
							int numberStudent = dto.getNumberEstimateStudent()/dto.getNumberRoom();
							roomDto.setNumberExpectedStudent(numberStudent);
						}
						listRoom.add(roomDto);
					}
				}
			}
			dto.setListRoom(listRoom);
		}
		
		// An empty or missing room list keeps the stored rooms. A non-empty one replaces them,
		// reusing rows by id.
		if(dto.getListRoom() != null && dto.getListRoom().size() > 0) {
			HashSet<SemesterSubjectExamRoom> rooms = new HashSet<SemesterSubjectExamRoom>();
			for(SemesterSubjectExamRoomDto roomDto : dto.getListRoom()) {
				SemesterSubjectExamRoom room = null;
				if(roomDto.getId() != null) {
					room = semesterSubjectExamRoomRepository.findOne(roomDto.getId());
				}
				if(room == null) {
					room = new SemesterSubjectExamRoom();
				}
				// The creation stamp is rewritten on every listed room, including rooms loaded by
				// id.
				room.setCreateDate(currentDate);
				room.setCreatedBy(currentUserName);
				
				room.setNumberExpectedStudent(roomDto.getNumberExpectedStudent());
				room.setNumberStudent(roomDto.getNumberStudent());
				room.setDuration(roomDto.getDuration());
				if(roomDto.getRoomCode() != null) {
					room.setRoomCode(roomDto.getRoomCode());
				}
				if(roomDto.getStartHour()!= null && roomDto.getStartHour().getId() != null) {
					CourseHour courseHour = courseHourRepository.getOne(roomDto.getStartHour().getId()); 
					room.setStartHour(courseHour);
				}
				if(roomDto.getEndHour() != null && roomDto.getEndHour().getId() !=null) {
					CourseHour courseHour = courseHourRepository.getOne(roomDto.getEndHour().getId()); 
					room.setEndHour(courseHour);
				}
				if(roomDto.getExamHour()!= null) {
					ExamHour eh = examHourRepository.findOne(roomDto.getExamHour().getId());
					room.setExamHour(eh);
				}
				if(roomDto.getExamDate()!=null) {
					room.setExamDate(roomDto.getExamDate());
				}
				if(roomDto.getTrainingBase() != null) {
					TrainingBase train = trainingBaseRepository.findOne(roomDto.getTrainingBase().getId());
					room.setTrainingBase(train);
				}
				if(roomDto.getExamSkill() != null) {
					ExamSkill es = examSkillRepository.findOne(roomDto.getExamSkill().getId());
					room.setExamSkill(es);
				}
				room.setSemesterSubjectExam(sse);
				rooms.add(room);
			}
			if(sse.getSemesterSubjectExamRooms() != null) {
				sse.getSemesterSubjectExamRooms().clear();
				sse.getSemesterSubjectExamRooms().addAll(rooms);;
			}else {
				sse.setSemesterSubjectExamRooms(rooms);
			}
		}
		
		// Course-subject links are always created fresh, since no DTO id is consulted. Sending a
		// list replaces all prior links with new rows.
		if(dto.getSemesterSubjectExamCourseSubjects() != null && dto.getSemesterSubjectExamCourseSubjects().size() > 0) {
			HashSet<SemesterSubjectExamCourseSubject> semesterSubjectExamCourseSubjects = new HashSet<SemesterSubjectExamCourseSubject>();
			for(SemesterSubjectExamCourseSubjectDto ssecsDto : dto.getSemesterSubjectExamCourseSubjects()) {
				SemesterSubjectExamCourseSubject ssecs = new SemesterSubjectExamCourseSubject();
				ssecs.setCreateDate(currentDate);
				ssecs.setCreatedBy(currentUserName);
				if(ssecsDto.getCourseSubject() != null) {
					CourseSubject courseSubject = courseSubjectRepository.findOne(ssecsDto.getCourseSubject().getId());
					ssecs.setCourseSubject(courseSubject);
				}
				ssecs.setSemesterSubjectExam(sse);
				semesterSubjectExamCourseSubjects.add(ssecs);
			}
			if(sse.getSemesterSubjectExamCourseSubjects() != null) {
				sse.getSemesterSubjectExamCourseSubjects().clear();
				sse.getSemesterSubjectExamCourseSubjects().addAll(semesterSubjectExamCourseSubjects);
			}else {
				sse.setSemesterSubjectExamCourseSubjects(semesterSubjectExamCourseSubjects);
			}
			
		}
		
		// Exam dates are reused by id when given. Each is re-pointed at this session, and its room
		// is resolved only when a room id is present.
		if(dto.getExamDates() != null && dto.getExamDates().size() > 0) {
			HashSet<SemesterSubjectExamDate> examDates = new HashSet<SemesterSubjectExamDate>();
			for(SemesterSubjectExamDateDto ssecsDto : dto.getExamDates()) {
				SemesterSubjectExamDate examDate = ssecsDto.getId() != null ? semesterSubjectExamDateRepository.findOne(ssecsDto.getId()) : null;
				if(examDate == null) {
					examDate = new SemesterSubjectExamDate();
				}
				examDate.setCreateDate(currentDate);
				examDate.setCreatedBy(currentUserName);
				
				if(ssecsDto.getRoom() != null && ssecsDto.getRoom().getId() != null) {
					Room r = roomRepository.findOne(ssecsDto.getRoom().getId());
					examDate.setRoom(r);
				}
				examDate.setDate(ssecsDto.getDate());
				examDate.setSemesterSubjectExam(sse);
				examDates.add(examDate);
			}
			if(sse.getExamDates() != null) {
				sse.getExamDates().clear();
				sse.getExamDates().addAll(examDates);
			}else {
				sse.setExamDates(examDates);
			}
			
		}
		// Student links are also always created fresh, with the student and course subject
		// attached only when their ids are present. A null or empty list keeps the stored links.
		if(dto.getStudentSemesterSubjectExams() != null && dto.getStudentSemesterSubjectExams().size() > 0) {
			HashSet<StudentSemesterSubjectExam> studentSemesterSubjectExams = new HashSet<StudentSemesterSubjectExam>();
			for(StudentSemesterSubjectExamDto ssecsDto : dto.getStudentSemesterSubjectExams()) {
				StudentSemesterSubjectExam ssse = new StudentSemesterSubjectExam();
				ssse.setCreateDate(currentDate);
				ssse.setCreatedBy(currentUserName);
				
				if(ssecsDto.getStudent() != null && ssecsDto.getStudent().getId() != null) {
					Student s = studentRepository.findOne(ssecsDto.getStudent().getId());
					ssse.setStudent(s);
				}
				if(ssecsDto.getStudentCourseSubjectDto() != null && ssecsDto.getStudentCourseSubjectDto().getId() != null) {
					StudentCourseSubject scs = studentCourseSubjectRepository.findById(ssecsDto.getStudentCourseSubjectDto().getId());
					ssse.setStudentCourseSubject(scs);
				}
				
				ssse.setSemesterSubjectExam(sse);
				studentSemesterSubjectExams.add(ssse);
			}
			if(sse.getStudentSemesterSubjectExams() != null) {
				sse.getStudentSemesterSubjectExams().clear();
				sse.getStudentSemesterSubjectExams().addAll(studentSemesterSubjectExams);
			}else {
				sse.setStudentSemesterSubjectExams(studentSemesterSubjectExams);
			}
			
		}
		
		// One save writes the session and every collection changed above.
		SemesterSubjectExam ret = semesterSubjectExamRepository.save(sse);
		return new SemesterSubjectExamDto(ret);
	}

	/**
	 * Pages the students linked to sessions, filtered by optional positive ids and ordered by
	 * first name. pageIndex is 1-based: 1 and 0 both give the first page. For example, page 3 with
	 * size 20 reads rows 40 to 59.
	 */
	@Override
	public Page<StudentDto> findPageStudentSemesterSubjectExamDto(SearchStudentSemesterSubjectExamDto searchDto,int pageIndex, int pageSize) {
		// Negative or zero input clamps to the first page, and larger values shift to 0-based.
		if(pageIndex>0) {
			pageIndex --;
		}else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select new com.calrerix.education.dto.StudentDto(sp.student) from StudentSemesterSubjectExam sp where (1=1)";
		// The count query runs against the same entity and the same where clause, so the total
		// matches the filtered rows. A student linked twice is counted and listed twice.
		String sqlCount = "select count(sp.id) from StudentSemesterSubjectExam sp where (1=1)";
		String whereClause = "";
		if(searchDto.getSemesterSubjectExamId() != null && searchDto.getSemesterSubjectExamId() > 0) {
			whereClause += " and sp.semesterSubjectExam.id =:semesterSubjectExamId ";
		}
		if(searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
			whereClause += " and (sp.semesterSubjectExam.subject.id =:subjectId) ";
		}
		if(searchDto.getExamPeriodId() != null && searchDto.getExamPeriodId() > 0) {
			whereClause += " and sp.semesterSubjectExam.examRegisterPeriod.id =:examRegisterPeriodId ";
		}
		if(searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			whereClause += " and sp.semesterSubjectExam.semester.id =:semesterId ";
		}
		// The shared where clause is appended to both queries before the ordering is added to the
		// data query alone, because a count query takes no ORDER BY.
		sql+= whereClause;
		sql+= " order by sp.student.firstName asc ";
		sqlCount += whereClause;
		Query q = manager.createQuery(sql,StudentDto.class);
		Query qCount = manager.createQuery(sqlCount);
		if(searchDto.getSemesterSubjectExamId() != null && searchDto.getSemesterSubjectExamId() > 0) {
			q.setParameter("semesterSubjectExamId", searchDto.getSemesterSubjectExamId());
			qCount.setParameter("semesterSubjectExamId", searchDto.getSemesterSubjectExamId());
		}
		if(searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
			q.setParameter("subjectId", searchDto.getSubjectId());
			qCount.setParameter("subjectId", searchDto.getSubjectId());
		}
		if(searchDto.getExamPeriodId() != null && searchDto.getExamPeriodId() > 0) {
			q.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
			qCount.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
		}
		if(searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		// The offset is pageIndex times pageSize after the shift to 0-based.
		q.setFirstResult(pageIndex*pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		// PageImpl combines the current slice with the overall total so callers can work out the
		// page count.
		Page<StudentDto> page = new PageImpl<StudentDto>(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Deletes a session by id, returning true when the repository call completes and false for a
	 * null id or when the delete throws. The exception itself is not reported.
	 */
	@Override
	public Boolean deleteSemesterSubjectExam(Long id) {
		if(id != null) {
			try {
				semesterSubjectExamRepository.delete(id);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	
	}

	/**
	 * Removes the link for one student, session and course subject. The result is true whenever
	 * the lookup and any delete complete, including when no such link existed, and false for a
	 * null argument or a thrown exception.
	 */
	@Override
	public Boolean deleteStudentSemesterSubjectExam(Long semesterSubjectExamId, Long studentId, Long courseSubjectId) {
		if(semesterSubjectExamId != null && studentId != null && courseSubjectId != null) {
			try {
				StudentSemesterSubjectExam ssse = studentSemesterSubjectExamRepository.getStudentSemesterSubjectExam(studentId, semesterSubjectExamId, courseSubjectId);
				if(ssse != null && ssse.getId() != null) {
					studentSemesterSubjectExamRepository.delete(ssse.getId());
				}
				
				// Reached whether or not a matching row was found and deleted.
				return true;
			} catch (Exception e) {

			}
		}
		return false;
		
	}

	/**
	 * Removes the link between a session and a course subject by the pair of ids. As above, a
	 * missing link still yields true, and only null input or an exception yields false.
	 */
	@Override
	public Boolean deleteSemesterSubjectExamCourseSubject(Long semesterSubjectExamId, Long courseSubjectId) {
		
			if(semesterSubjectExamId != null && courseSubjectId != null) {
				try {
					SemesterSubjectExamCourseSubject ssse = semesterSubjectExamCourseSubjectRepository.getByexamIdAndCourseSubjectId(semesterSubjectExamId, courseSubjectId);
					if(ssse != null && ssse.getId() != null) {
						semesterSubjectExamCourseSubjectRepository.delete(ssse.getId());
					}
					
					return true;
				} catch (Exception e) {

				}
			}
			return false;
				}
	
	/**
	 * Reports whether any two of a student's room assignments for the register period and round
	 * clash in time. Every pair (i, j) with i < j is compared once. Any failure while reading a
	 * room, its hour or its date counts as a clash.
	 */
	@Override
	public Boolean checkStudentHasExamOverlap(Long studentId, Long registerPeriodId, Integer examRound) {
		// The repository is called with a fixed 0L as its second argument.
		List<StudentSemesterSubjectExamRoom> listStudentExam = studentSemesterSubjectExamRoomRepository.getListRoomsByStudentEntity(studentId, 0L, registerPeriodId, examRound);
		// Runs to size - 1 so the inner loop always has a later element. With 0 or 1 assignments
		// there are no pairs and the result is false.
		for (int i = 0 ; i < listStudentExam.size()-1; i++) {
			try {
				// The exam hour is reached through the room's subject exam hour.
				ExamHour examHour1 = listStudentExam.get(i).getExamRoom().getSubjectExamHour().getExamHour();
				Date examDate1 = listStudentExam.get(i).getExamRoom().getExamDate();
				// The start and end instants combine the day of the exam date with the time of day
				// of the hour's bounds, using the deprecated local-time Date constructor. For
				// example, a date on the 12th with an hour of 08:00 to 10:00 gives 08:00 and 10:00
				// on the 12th.
				Date start1 = new Date(examDate1.getYear(),examDate1.getMonth(),examDate1.getDate(),examHour1.getStart().getHours(),examHour1.getStart().getMinutes(),examHour1.getStart().getSeconds());
				Date end1 = new Date(examDate1.getYear(),examDate1.getMonth(),examDate1.getDate(),examHour1.getEnd().getHours(),examHour1.getEnd().getMinutes(),examHour1.getEnd().getSeconds());
				// The second exam of each pair is rebuilt the same way inside its own try block.
				for (int j = i+1 ; j < listStudentExam.size(); j++) {
					try {
						ExamHour examHour2 = listStudentExam.get(j).getExamRoom().getSubjectExamHour().getExamHour();
						Date examDate2 = listStudentExam.get(j).getExamRoom().getExamDate();
						Date start2 = new Date(examDate2.getYear(),examDate2.getMonth(),examDate2.getDate(),examHour2.getStart().getHours(),examHour2.getStart().getMinutes(),examHour2.getStart().getSeconds());
						Date end2 = new Date(examDate2.getYear(),examDate2.getMonth(),examDate2.getDate(),examHour2.getEnd().getHours(),examHour2.getEnd().getMinutes(),examHour2.getEnd().getSeconds());
						
						// Two exams overlap when an endpoint of one lies within the other's interval
						Boolean isOverlap = false;
						isOverlap= isOverlap||(start1.compareTo(start2) <=0 && start2.compareTo(end1) <=0 );
						isOverlap= isOverlap||(start1.compareTo(end2) <=0 && end2.compareTo(end1) <=0 );
						isOverlap= isOverlap||(start2.compareTo(start1) <=0 && start1.compareTo(end2) <=0 );
						isOverlap= isOverlap||(start2.compareTo(end1) <=0 && end1.compareTo(end2) <=0 );
						
						// The interval ends are inclusive, so 08:00 to 10:00 and 10:00 to 12:00 on
						// the same day count as a clash.
						if(isOverlap) {
							return true;
						}
					} catch (Exception e) {
						// Incomplete data for the second exam is treated as a clash.
						return true;
					}
				}
			} catch (Exception e) {
				// Incomplete data for the first exam is also treated as a clash.
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Lists the ids of the students in an exam period whose timetable has a clash. Each student is
	 * checked for round 1 within the register period that the exam period belongs to, and the ids
	 * keep the order in which the repository returns them.
	 */
	@Override
	public List<Long> checkListStudentHasExamOverlap(Long examPeriodId) {
		ExamRegisterPeriod examRegisterPeriod = examRegisterPeriodRepository.findOne(examPeriodId);
		// The student ids are returned by the repository for the exam period, and each is checked
		// in turn.
		List<Long> studentIds = studentSemesterSubjectExamRepository.getListStudentIdByExamPeriod(examPeriodId);
		List<Long> result = new ArrayList<Long>();
		for(int i =0; i< studentIds.size(); i ++) {
			// Round 1 is fixed here, so clashes in other rounds are not reported.
			Boolean isOverlap = checkStudentHasExamOverlap(studentIds.get(i),examRegisterPeriod.getRegisterPeriod().getId(),1);
			if(isOverlap) {
				result.add(studentIds.get(i));
			}
		}
		return result;
	}

	/**
	 * Distinct subjects of the sessions that match the same filters as
	 * searchSearchSemesterSubjectExamDtoBy. There is no ordering, so the list comes back in
	 * database order.
	 */
	@Override
	public List<SubjectDto> searchSearchSubjectDtoBy(SearchSemesterSubjectExamDto searchDto) {
		String sql = "select distinct new com.calrerix.education.dto.SubjectDto(sp.subject) from SemesterSubjectExam sp where (1=1) ";
		String whereClause = "";
		if(searchDto.getCourseYearId() != null) {
			whereClause += " and (sp.courseyear.id =:courseYearId) ";
		}
		if(searchDto.getSemesterId() != null) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		if(searchDto.getRegisterPeriodId() != null) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		}

		if(searchDto.getExamPeriodId() != null) {
			whereClause += " and (sp.examRegisterPeriod.id =:examRegisterPeriodId) ";
		}
		// The round applies only when positive, while the id filters apply whenever non-null.
		if(searchDto.getExamRound() != null && searchDto.getExamRound() > 0) {
			sql += " AND sp.examRound=:examRound ";
		}
		sql+= whereClause;
		Query q = manager.createQuery(sql,SubjectDto.class);
		if(searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if(searchDto.getRegisterPeriodId() != null) {
			q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
		}

		if(searchDto.getExamPeriodId() != null) {
			q.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
		}
		if(searchDto.getExamRound() != null && searchDto.getExamRound() > 0) {
			q.setParameter("examRound", searchDto.getExamRound());
		}
		List<SubjectDto> list = q.getResultList();
		
		return list;
	}

	/**
	 * Returns the course-subject links of a session as DTOs holding only the link id and the
	 * course subject. The session is loaded through the inherited findById.
	 */
	@Override
	public List<SemesterSubjectExamCourseSubjectDto> getListSubjectExamCourseSubject(Long semesterSubjectExamId) {
		SemesterSubjectExam semesterSubjectExam = findById(semesterSubjectExamId);
		List<SemesterSubjectExamCourseSubjectDto> result = new ArrayList<SemesterSubjectExamCourseSubjectDto>();
		// Iterates the session's collection directly, so the session must exist and its collection
		// must be present.
		for(SemesterSubjectExamCourseSubject ssecs : semesterSubjectExam.getSemesterSubjectExamCourseSubjects()) {
			SemesterSubjectExamCourseSubjectDto dto = new SemesterSubjectExamCourseSubjectDto();
			dto.setId(ssecs.getId());
			CourseSubjectDto csDto = new CourseSubjectDto(ssecs.getCourseSubject());
			dto.setCourseSubject(csDto);
			result.add(dto);
		}
		
		return result;
	}

	/**
	 * Delegates to the repository, which returns DTOs for the sessions of the given exam period.
	 */
	@Override
	public List<SemesterSubjectExamDto> getListByExamPeriod(Long examPeriod) {
		List<SemesterSubjectExamDto> result = semesterSubjectExamRepository.getListByExamPeriod(examPeriod);
		return result;
	}

	/**
	 * Delegates to the repository query of the same name, passing the argument through unchanged.
	 */
	@Override
	public List<StudentSemesterSubjectExamDto> getListStudentBySemesterSubjectExamId(Long examPeriod) {
		List<StudentSemesterSubjectExamDto> result = semesterSubjectExamRepository.getListStudentBySemesterSubjectExamId(examPeriod);
		return result;
	}

	/**
	 * Saves the student placement of an existing session. For each exam date, hour and room in the
	 * DTO, the room's student assignments are replaced with those sent. The session's dates are
	 * then swapped in, and its student links are rebuilt when a list is supplied.
	 */
	@Override
	public SemesterSubjectExamDto saveListStudentSemesterSubjectExam(SemesterSubjectExamDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SemesterSubjectExam sse = null;
		// Only an id lookup is done. This method updates a session and never creates one.
		if(dto.getId() != null) {
			sse = semesterSubjectExamRepository.findOne(dto.getId());
		}
		
		if(dto.getExamDates() != null && dto.getExamDates().size() > 0) {
			HashSet<SemesterSubjectExamDate> examDates = new HashSet<SemesterSubjectExamDate>();
			for(SemesterSubjectExamDateDto ssecsDto : dto.getExamDates()) {
				// Dates are reused by id or created, and stamped and re-pointed at this session.
				SemesterSubjectExamDate examDate = ssecsDto.getId() != null ? semesterSubjectExamDateRepository.findOne(ssecsDto.getId()) : null;
				if(examDate == null) {
					examDate = new SemesterSubjectExamDate();
				}
				examDate.setCreateDate(currentDate);
				examDate.setCreatedBy(currentUserName);
				
				examDate.setDate(ssecsDto.getDate());
				examDate.setSemesterSubjectExam(sse);
				examDates.add(examDate);
				
				// Each hour's rooms are handled separately. A room is rewritten only when it
				// exists and the DTO carries a student list.
				for(SemesterSubjectExamHourDto examHourDto : ssecsDto.getExamHours()) {
					if(examHourDto.getExamRooms() != null) {
						for(SemesterSubjectExamRoomDto roomDto : examHourDto.getExamRooms()) {
							// The room is loaded by the DTO's id, and its student list is then
							// replaced wholesale.
							SemesterSubjectExamRoom room = semesterSubjectExamRoomRepository.findById(roomDto.getId());
							if(room != null && roomDto.getStudentList() != null) {
								List<StudentSemesterSubjectExamRoom> studentList = new ArrayList<StudentSemesterSubjectExamRoom>();
								for(StudentSemesterSubjectExamRoomDto sssrrDto : roomDto.getStudentList()) {
									StudentSemesterSubjectExamRoom studentRoom = null;
									if(sssrrDto.getId() != null) {
										studentRoom = studentSemesterSubjectExamRoomRepository.findOne(sssrrDto.getId());
									}
									if(studentRoom == null) {
										studentRoom = new StudentSemesterSubjectExamRoom();
										studentRoom.setCreateDate(currentDate);
										studentRoom.setCreatedBy(currentUserName);
									}
									studentRoom.setModifyDate(currentDate);
									studentRoom.setModifiedBy(currentUserName);
									
									studentRoom.setExamRoom(room);
									studentRoom.setExamCode(sssrrDto.getExamCode());
									// Student and course subject are set as new instances carrying
									// only their ids, which attaches the reference without loading
									// either record.
									Student student = new Student();
									student.setId(sssrrDto.getStudent().getId());
									studentRoom.setStudent(student);
									if(sssrrDto.getStudentCourseSubject() != null && sssrrDto.getStudentCourseSubject().getId() != null) {
										StudentCourseSubject studentCourseSubject = new StudentCourseSubject();
										studentCourseSubject.setId(sssrrDto.getStudentCourseSubject().getId());
										studentRoom.setStudentCourseSubject(studentCourseSubject);
									}
									// The student exam id is overwritten only when sent, so a
									// reused assignment keeps its old value otherwise.
									if(sssrrDto.getStudentExamId() != null) {
										studentRoom.setStudentExamId(sssrrDto.getStudentExamId());
									}
									studentList.add(studentRoom);
								}
								// The room's managed list is emptied and refilled in place.
								// Assignments missing from the DTO are dropped from the room.
								room.getStudentList().clear();
								room.getStudentList().addAll(studentList);
								// Each room is saved as soon as its list is rebuilt, before the
								// session itself is saved.
								semesterSubjectExamRoomRepository.save(room);
							}
							
						}
					}
					
				}
			}
			// The session's dates are replaced only when the DTO sent at least one date.
			if(sse.getExamDates() != null) {
				sse.getExamDates().clear();
				sse.getExamDates().addAll(examDates);
			}else {
				sse.setExamDates(examDates);
			}
			
		}
		if(sse.getStudentSemesterSubjectExams()==null) {
			sse.setStudentSemesterSubjectExams(new HashSet<StudentSemesterSubjectExam>());
		}
		// Student links are rebuilt only when a list is sent, unlike saveSemesterSubjectExamInfo,
		// which clears them unconditionally. An empty list still clears them.
		if(dto.getStudentSemesterSubjectExams() != null) {
			sse.getStudentSemesterSubjectExams().clear();
			if(dto.getStudentSemesterSubjectExams() != null) {
				for(StudentSemesterSubjectExamDto sssExamDto : dto.getStudentSemesterSubjectExams()) {
					StudentSemesterSubjectExam sssExam = null;
					if(sssExamDto.getId()!= null) {
						sssExam = studentSemesterSubjectExamRepository.findOne(sssExamDto.getId());
					}
					if(sssExam == null) {
						sssExam = new StudentSemesterSubjectExam();
						sssExam.setCreatedBy(currentUserName);
						sssExam.setCreateDate(currentDate);
					}
					sssExam.setModifyDate(currentDate);
					sssExam.setModifiedBy(currentUserName);
					sssExam.setIsArrangedRoom(sssExamDto.getIsArrangedRoom());
					Student student = studentRepository.findOne(sssExamDto.getStudent().getId());
					sssExam.setStudent(student);
					sssExam.setSemesterSubjectExam(sse);
					sse.getStudentSemesterSubjectExams().add(sssExam);
					
				}
				// The estimate becomes the number of linked students. For example, 52 entries give
				// 52.
				sse.setNumberEstimateStudent(sse.getStudentSemesterSubjectExams().size());
			}
		}
		
		SemesterSubjectExam ret = semesterSubjectExamRepository.save(sse);
		// The three-argument DTO constructor is used for this result, unlike the one-argument form
		// elsewhere.
		return new SemesterSubjectExamDto(ret,false,true);
	}

	/**
	 * Returns the distinct subjects of the matching sessions, ordered by name in the query, with a
	 * combined display label. The filters follow the same rules as
	 * findListSubjectBySemesterAndCourseYearPeriod.
	 */
	@Override
	public List<SubjectDto> findListSubjectOrderByName(SearchSemesterSubjectExamDto dto) {
		// A scalar projection over four subject columns. Their order here fixes the array
		// positions read below.
		String sql = "SELECT DISTINCT s.subject.id,s.subject.subjectCode,s.subject.subjectName,s.subject.numberOfCredit FROM SemesterSubjectExam s WHERE 1=1 ";
		if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			sql += " AND s.courseyear.id = :courseYearId ";
		}
		if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			sql += " AND s.semester.id = :semesterId ";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			sql += " AND s.registerPeriod.id = :registerPeriodId ";
		}
		if(dto.getExamPeriodId() != null) {
			sql += " and (s.examRegisterPeriod.id =:examRegisterPeriodId) ";
		}
		// The GROUP BY lists the same four columns, giving one row per subject.
		sql += " group by s.subject.id,s.subject.subjectCode,s.subject.subjectName,s.subject.numberOfCredit ";
		sql += " order by s.subject.subjectName asc ";
		Query q = manager.createQuery(sql);
		
		if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		if(dto.getExamPeriodId() != null) {
			q.setParameter("examRegisterPeriodId", dto.getExamPeriodId());
		}
		// Each row is an Object[] in SELECT order: id, code, name and credits.
		List<Object[]> results =  q.getResultList();
		List<SubjectDto> ret = new ArrayList<SubjectDto>();
		if(results != null && results.size() > 0) {
			if(results!= null) {
				for(Object[] re : results) {
					SubjectDto item = new SubjectDto();
					// The casts assume the column types follow the entity fields: Long id, String
					// code and name, and Integer credits.
					item.setId((Long) re[0]);
					item.setSubjectCode((String) re[1]);
					item.setSubjectName((String) re[2]);
					item.setNumberOfCredit((Integer) re[3]);
					String totalName = item.getSubjectName() + " - " + item.getNumberOfCredit() + " - " + item.getSubjectCode();
					item.setTotalSubjectName(totalName);
					ret.add(item);
				}
			}
			
		}
		return ret;
	}
	
}
