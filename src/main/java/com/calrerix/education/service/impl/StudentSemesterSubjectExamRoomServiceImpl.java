/*
 * Manages the records that place a student's exam sitting in a semester subject exam room: saving
 * one or many, clearing every placement for an exam, moving placements to another room, and
 * searching them. Saving marks the linked student exam as having a room arranged, and clearing all
 * placements resets that flag with a bulk update. Moving placements recounts the student totals of
 * both the old and the new room. Searches are assembled as JPQL strings whose optional conditions
 * and parameter bindings must stay paired, and are limited to the login user's training bases.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSemesterSubjectExam;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.service.StudentSemesterSubjectExamRoomService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class StudentSemesterSubjectExamRoomServiceImpl extends GenericServiceImpl<StudentSemesterSubjectExamRoom, Long>
		implements StudentSemesterSubjectExamRoomService {
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
	@Autowired
	StudentSemesterSubjectExamRepository studentSemesterSubjectExamRepository;
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	StudentRepository studentRepository;
	/**
	 * Used directly for the dynamic search query and for the bulk select and update in
	 * deleteAllStudentExamRoom; single-row work goes through the repositories.
	 */
	@Autowired
	EntityManager manager;
	@Autowired 
	SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Override
	public StudentSemesterSubjectExamRoomDto saveStudentExamRoom(StudentSemesterSubjectExamRoomDto dto) {
		StudentSemesterSubjectExamRoom entity = null;
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		com.calrerix.security.domain.User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		// Recorded as creator when no authentication is present; otherwise the principal is cast
		// to this application's User to take its username.
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(dto.getId()!=null) {
			entity = studentSemesterSubjectExamRoomRepository.getOne(dto.getId());
		}
		// A new row gets its creation date and creator here; on an update these stay as first
		// stored.
		if(entity==null) {
			entity = new StudentSemesterSubjectExamRoom();
			entity.setCreateDate(currentDate);
			entity.setCreatedBy(currentUserName);
		}
		entity.setExamCode(dto.getExamCode());
		if (dto.getStudent() != null && dto.getStudent().getId() != null) {
			Student student = studentRepository.findOne(dto.getStudent().getId());
			entity.setStudent(student);
		}
		// Room, student exam and course subject ids must also be positive, while the student id
		// only has to be non-null.
		if (dto.getExamRoom() != null && dto.getExamRoom().getId() != null && dto.getExamRoom().getId() > 0L) {
			SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(dto.getExamRoom().getId());
			entity.setExamRoom(examRoom);
		}
		// Giving a student exam id also flags that exam as arranged and saves it before the
		// placement itself; deleteAllStudentExamRoom resets the flag.
		if (dto.getStudentExamId() != null && dto.getStudentExamId() > 0L) {
			entity.setStudentExamId(dto.getStudentExamId());
			StudentSemesterSubjectExam studentExam = studentSemesterSubjectExamRepository
					.findOne(dto.getStudentExamId());
			if (studentExam != null) {
				studentExam.setIsArrangedRoom(true);
				studentSemesterSubjectExamRepository.save(studentExam);
			}
		}
		if(dto.getStudentCourseSubject()!=null && dto.getStudentCourseSubject().getId()!=null && dto.getStudentCourseSubject().getId()>0L) {
			StudentCourseSubject scs = studentCourseSubjectRepository.findById(dto.getStudentCourseSubject().getId());
			entity.setStudentCourseSubject(scs);
		}
		// The saved instance returned by the repository is the one the result DTO is built from.
		entity = studentSemesterSubjectExamRoomRepository.save(entity);
		return new StudentSemesterSubjectExamRoomDto(entity);

	}

	@Override
	public void saveStudentExamRoom(List<StudentSemesterSubjectExamRoomDto> dtos) {
		// Each item goes through the single-save method with its own lookups and save; a null list
		// throws NullPointerException.
		for (StudentSemesterSubjectExamRoomDto dto : dtos) {
			this.saveStudentExamRoom(dto);
		}
	}

	@Override
	public void deleteAllStudentExamRoom(Long semesteSubjectExamId) {
		Query selectQuery = manager.createQuery(
				"from StudentSemesterSubjectExamRoom e where e.examRoom.semesterSubjectExam.id=:id");
		selectQuery.setParameter("id", semesteSubjectExamId);
		// Loaded as entities first so the repository deletes them one by one.
		List<StudentSemesterSubjectExamRoom> entities = selectQuery.getResultList();
		studentSemesterSubjectExamRoomRepository.delete(entities);
		// A JPQL bulk update goes straight to the database and needs an active transaction;
		// StudentSemesterSubjectExam instances already loaded in the persistence context keep
		// their old values.
		Query updateQuery = manager.createQuery(
				"update StudentSemesterSubjectExam e set e.isArrangedRoom=0, e.examRoomId = 0L where e.semesterSubjectExam.id=:id");
		updateQuery.setParameter("id", semesteSubjectExamId);
		updateQuery.executeUpdate();
	}

	@Override
	public List<StudentSemesterSubjectExamRoomDto> changeExamRoom(List<Long> studentExamRoomIds, Long toRoomId) {
		if(studentExamRoomIds!=null && studentExamRoomIds.size()>0 && toRoomId!=null && toRoomId>0) {
			SemesterSubjectExamRoom sser =semesterSubjectExamRoomRepository.findOne(toRoomId);
			if(sser!=null) {
				List<StudentSemesterSubjectExamRoom>eList = new ArrayList<StudentSemesterSubjectExamRoom>();
				List<StudentSemesterSubjectExamRoomDto>listDto = new ArrayList<StudentSemesterSubjectExamRoomDto>();
				for(Long studentExamRoomId : studentExamRoomIds) {
					StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository.findOne(studentExamRoomId);
					if(ssser!=null) {
						// Kept before reassignment so the room the student left can be recounted
						// after the move.
						SemesterSubjectExamRoom oldRoom = ssser.getExamRoom();
						ssser.setExamRoom(sser);
						ssser = studentSemesterSubjectExamRoomRepository.save(ssser);
						listDto.add(new StudentSemesterSubjectExamRoomDto(ssser, true));
						
						//Update numberStudent 
						if (oldRoom != null) {
							// Re-read after the save, and numberStudent is set to the size of its
							// student list.
							oldRoom = semesterSubjectExamRoomRepository.findOne(oldRoom.getId());
							oldRoom.setNumberStudent(oldRoom.getStudentList().size());
							semesterSubjectExamRoomRepository.save(oldRoom);
						}
						
						// The target room is recounted once for each moved placement, and sser now
						// holds the reloaded instance that the next iteration assigns to the
						// following placement.
						sser = semesterSubjectExamRoomRepository.findOne(sser.getId());
						sser.setNumberStudent(sser.getStudentList().size());
						semesterSubjectExamRoomRepository.save(sser);
					}
				}
				return listDto;
			}
		}
		return null;
	}

	/**
	 * Returns null when the login user has no training bases, and an empty list when the given
	 * training base is not one of them. Otherwise every filter is optional, and results are sorted
	 * by first name and then last name.
	 */
	@Override
	public List<StudentSemesterSubjectExamRoomDto> getList(SearchStudentCourseSubjectDto dto) {	
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null && lstTrainningBaseId.size()>0) {
			if(dto.getTrainingBaseId()!=null && dto.getTrainingBaseId()>0 && !lstTrainningBaseId.contains(dto.getTrainingBaseId())) {
				return new ArrayList<StudentSemesterSubjectExamRoomDto>();
			}
			
			String namecode = dto.getNameCode();
			
			// Each row is turned into a DTO by its constructor inside the query; where (1=1) lets
			// every optional condition start with " and".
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
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " and (sp.student.id =:studentId)";
			}
			if(namecode!=null && namecode.length()>0) {
				// One parameter matches either display name or student code; it is wrapped in % at
				// binding, so it is a substring match.
				whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
			}
			if(dto.getRegisterPeriodId()!=null && dto.getRegisterPeriodId()>0) {
				whereClause += " and (sp.examRoom.semesterSubjectExam.registerPeriod.id =:registerPeriodId)";
			}
			// An explicit training base, already found among the login user's bases above,
			// replaces that list.
			if(dto.getTrainingBaseId()!=null && dto.getTrainingBaseId()>0) {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			} else {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			// Only an explicit true filters to exempt rows; false or null keeps both exempt and
			// non-exempt rows.
			if (dto.getIsExempt()!=null && dto.getIsExempt()==true) {
				whereClause += " and (sp.isExempt=1)";
			}
			sql += whereClause;
			sql += " order by sp.student.firstName,sp.student.lastName  asc ";
			// Every binding below sits under the same test that added its condition; JPA rejects a
			// name missing from the query and fails on a named parameter left unbound, so both
			// blocks must change together.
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
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				q.setParameter("studentId", dto.getStudentId());
			}
			if(namecode!=null && namecode.length()>0) {
				// Char plus String concatenates, so "ab" is bound as %ab%.
				q.setParameter("namecode", '%'+namecode+'%');
			} 
			if(dto.getRegisterPeriodId()!=null && dto.getRegisterPeriodId()>0) {
				q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			}
			if(dto.getTrainingBaseId()!=null && dto.getTrainingBaseId()>0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			} else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			// No first or max result limits are set, so every matching row is returned.
			List<StudentSemesterSubjectExamRoomDto> page = q.getResultList();
			return page;
		}
		return null;
	}

}
