/*
 * Saves and deletes the hour slots of a semester subject exam date, each slot holding a set of
 * exam rooms. A save resolves the slot, its exam date and its exam hour by id. When the DTO lists
 * rooms, it rebuilds the room set: each room is loaded or created, given its date, audit stamps,
 * expected student count, room, training base, skill and the slot's exam hour, and assigned a
 * generated room code. The slot is then saved whether or not it has rooms.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Room;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamHour;
import com.calrerix.education.domain.ExamSkill;
import com.calrerix.education.domain.SemesterSubjectExamDate;
import com.calrerix.education.domain.SemesterSubjectExamHour;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.dto.SemesterSubjectExamHourDto;
import com.calrerix.education.dto.SemesterSubjectExamRoomDto;
import com.calrerix.education.repository.ExamHourRepository;
import com.calrerix.education.repository.ExamSkillRepository;
import com.calrerix.education.repository.SemesterSubjectExamDateRepository;
import com.calrerix.education.repository.SemesterSubjectExamHourRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.service.SemesterSubjectExamHourService;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.utils.CodeUtil;
import com.calrerix.security.domain.User;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class SemesterSubjectExamHourServiceImpl extends GenericServiceImpl<SemesterSubjectExamHour, Long>
		implements SemesterSubjectExamHourService {
	private Logger logger = LoggerFactory.getLogger(SemesterSubjectExamHourServiceImpl.class);
	@Autowired
	private SemesterSubjectExamDateRepository examDateRepository;
	@Autowired
	private SemesterSubjectExamHourRepository semesterSubjectExamHourRepository;
	@Autowired
	private SemesterSubjectExamRoomService semesterSubjectExamRoomService;
	@Autowired
	private ExamHourRepository examHourRepository;
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	@Autowired
	ExamSkillRepository examSkillRepository;
	@Autowired
	private SemesterSubjectExamRepository semesterSubjectExamRepository;
	@Autowired
	private RoomRepository roomRepository;
	@Autowired
	private SemesterSubjectExamRoomRepository examRoomRepository;

	@Override
	public Page<SemesterSubjectExamHourDto> getExamHour(int pageIndex, int pageSize) {
		// The 1-based page number becomes a 0-based index: 3 becomes 2, and 0 or negative values
		// become 0.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		PageRequest pageable = new PageRequest(pageIndex, pageSize);
		return semesterSubjectExamHourRepository.getExamHour(pageable);
	}

	@Override
	public SemesterSubjectExamHourDto saveExamHour( SemesterSubjectExamHourDto dto, Long id) {
		if ( dto != null) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = ((User) authentication.getPrincipal());
				currentUserName = modifiedUser.getUsername();
			}

			SemesterSubjectExamHour examHour = null;
			// An explicit id takes precedence over the DTO's id. Without a match, a new slot is
			// created, stamped with the creation time and the current user, or 'Unknown User' when
			// unauthenticated.
			if (id != null) {
				examHour = semesterSubjectExamHourRepository.findOne(id);
			} else {
				Long idTemp = dto.getId();
				if (idTemp != null) {
					examHour = semesterSubjectExamHourRepository.findOne(idTemp);
				}
			}
			if (examHour == null) {
				examHour = new SemesterSubjectExamHour();
				examHour.setCreateDate(currentDate);
				examHour.setCreatedBy(currentUserName);
			}
			// The date and hour are set to the repository results, so an id with no matching row
			// stores null.
			if (dto.getExamDate() != null &&  dto.getExamDate().getId() != null ) {
				SemesterSubjectExamDate sse = examDateRepository.findOne(dto.getExamDate().getId());
				examHour.setExamDate(sse);
			}
			if (dto.getExamHour() != null && dto.getExamHour().getId() != null) {
				ExamHour eh = examHourRepository.findOne(dto.getExamHour().getId());
				examHour.setExamHour(eh);
			}
			if (dto.getExamRooms() != null) {
				Set<SemesterSubjectExamRoom> examRooms = new HashSet<>();
				// i is the 1-based position in the DTO's room list. It rises for every entry, null
				// ones included, and numbers the generated room codes, so the second listed room
				// gets 2.
				int i = 1;
				for (SemesterSubjectExamRoomDto examHourRoomDto : dto.getExamRooms()) {
					SemesterSubjectExamRoom examRoom = null;
					if (examHourRoomDto != null) {
						if (examHourRoomDto.getId() != null) {
							examRoom = examRoomRepository.findOne(examHourRoomDto.getId());
						}
						if (examRoom == null) {
							// A new room needs this slot to already have an exam date, since the
							// room's semester subject exam is read from it.
							examRoom = new SemesterSubjectExamRoom();
							examRoom.setSubjectExamHour(examHour);
							examRoom.setSemesterSubjectExam(examHour.getExamDate().getSemesterSubjectExam());
							examRoom.setCreateDate(currentDate);
							examRoom.setCreatedBy(currentUserName);
						}
						// A DTO date is kept only when its getYear() value exceeds 2010. Otherwise
						// the room takes the date of the slot's exam date, if there is one.
						if (examHourRoomDto.getExamDate() != null && examHourRoomDto.getExamDate().getYear() > 2010) {
							examRoom.setExamDate(examHourRoomDto.getExamDate());
						}else {
							if (examHour.getExamDate()!=null) {
								examRoom.setExamDate(examHour.getExamDate().getDate());
							}
						}
						examRoom.setModifiedBy(currentUserName);
						examRoom.setModifyDate(currentDate);
						examRoom.setNumberExpectedStudent(examHourRoomDto.getNumberExpectedStudent());
						if (examHourRoomDto.getRoom()!=null && examHourRoomDto.getRoom().getId() != null ) {
							Room room = roomRepository.findOne(examHourRoomDto.getRoom().getId());
							examRoom.setRoom(room);
						}
						if (examHourRoomDto.getExamHour()!=null && examHourRoomDto.getExamHour().getId() != null ) {
							ExamHour sseh = examHourRepository.findOne(examHourRoomDto.getExamHour().getId());
							examRoom.setExamHour(sseh);
						}
						// The room's exam hour is set to the slot's exam hour after any DTO
						// lookup, so the slot's value is the one kept.
						examRoom.setExamHour(examHour.getExamHour());
						if (examHourRoomDto.getTrainingBase()!=null && examHourRoomDto.getTrainingBase().getId() != null ) {
							TrainingBase trainingBase = trainingBaseRepository.findOne(examHourRoomDto.getTrainingBase().getId());
							examRoom.setTrainingBase(trainingBase);
						}
						if (examHourRoomDto.getExamSkill()!=null ) {
							ExamSkill examSkill = examSkillRepository.findOne(examHourRoomDto.getExamSkill().getId());
							examRoom.setExamSkill(examSkill);
						}
						// Training base, exam round, course year and subject are read with null
						// guards, so a room without them still gets a count and a code, using
						// empty codes and null ids.
						String trainingBaseCode = "";
						Long trainingBaseId = null;
						if (examRoom.getTrainingBase() != null) {
							trainingBaseCode = examRoom.getTrainingBase().getCode();
							trainingBaseId = examRoom.getTrainingBase().getId();
						}
						Integer examRound = null;
						if (examRoom.getSemesterSubjectExam() != null) {
							examRound = examRoom.getSemesterSubjectExam().getExamRound();
						}

						String courseYearCode = "";
						Long courseYearId = null;
						if (examRoom.getSemesterSubjectExam() != null
								&& examRoom.getSemesterSubjectExam().getCourseyear() != null) {
							courseYearCode = examRoom.getSemesterSubjectExam().getCourseyear().getCode();
							courseYearId = examRoom.getSemesterSubjectExam().getCourseyear().getId();
						}

						String subjectCode = "";
						Long subjectId = null;
						if (examRoom.getSemesterSubjectExam() != null
								&& examRoom.getSemesterSubjectExam().getSubject() != null) {
							subjectCode = examRoom.getSemesterSubjectExam().getSubject().getSubjectCode();
							subjectId = examRoom.getSemesterSubjectExam().getSubject().getId();
						}
						
						// count comes from the room service for the same subject, training base,
						// course year and round, and countRoom adds the room's position i to it.
						Long count = semesterSubjectExamRoomService.count(subjectId, trainingBaseId, courseYearId,
								examRound);
						int countRoom = Integer.valueOf(String.valueOf(count)) + i;
						// The code is built from the room's own slot, which must have an exam hour
						// and an exam date at this point.
						SemesterSubjectExamHour subjectExamHour = examRoom.getSubjectExamHour();
						Integer examHourIndex = subjectExamHour.getExamHour().getViewIndex();
						Date date = subjectExamHour.getExamDate().getDate();
						// room code is built from subject, date, hour index and the room's position in the list
						String code = CodeUtil.genExamRoomCodeByHour(subjectCode,date,examHourIndex,i);
						examRoom.setRoomCode(code);
					}
					examRooms.add(examRoom);
					i++;
				}
				// The room set is emptied and refilled in place, so rooms left out of the DTO
				// leave the slot's set. A null room list keeps the existing rooms.
				if(examHour.getExamRooms()==null){
					examHour.setExamRooms(new HashSet<>());
				}
				examHour.getExamRooms().clear();
				examHour.getExamRooms().addAll(examRooms);
			}
			examHour = semesterSubjectExamHourRepository.save(examHour);
			return new SemesterSubjectExamHourDto(examHour);
		}
		logger.debug("save exam date failure!");
		return null;
	}

	@Override
	public Boolean deleteExamHour(Long id) {
		// A null id, or any failure in the repository delete, gives false; the failure is only
		// logged at debug level.
		if (id != null) {
			try {
				semesterSubjectExamHourRepository.delete(id);
				return true;
			} catch (Exception e) {
				logger.debug(String.format("delete failure examDate have id is: %s", id + ""));
			}
		}
		return false;
	}


}
