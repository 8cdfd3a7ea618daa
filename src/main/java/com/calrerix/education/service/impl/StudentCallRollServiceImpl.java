/*
 * Records student attendance (call roll) for a timetable detail of a course subject. It lists the
 * students of a course subject, each marked with whether a call-roll record already exists for the
 * given timetable detail. It also creates or updates one record from a DTO with audit stamps, and
 * deletes a record by id.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCallRoll;
import com.calrerix.education.domain.TimetableDetail;
import com.calrerix.education.dto.StudentCallRollDto;
import com.calrerix.education.dto.StudentCourseSubjectCallRollDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseSubjectTimetableRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCallRollRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.repository.TimetableDetailRepository;
import com.calrerix.education.service.StudentCallRollService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentCallRollServiceImpl extends GenericServiceImpl<StudentCallRoll, Long>
		implements StudentCallRollService {
	@Autowired
	EntityManager manager;

	@Autowired
	private CourseSubjectRepository courseSubjectRepository;
	@Autowired
	private CourseSubjectTimetableRepository courseSubjectTimetableRepository;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private SubjectRepository subjectRespository;
	@Autowired
	private TimetableDetailRepository timetableDetailRepository;

	@Autowired
	private StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	private StudentCallRollRepository studentCallRollRepository;
	@Autowired
	private StudentRepository studentRepository;

	@Override
	public List<StudentCourseSubjectCallRollDto> getAllByStudentCourseSubjectCallRollDto(Long courseSubjectId,
			Long timeTableDetailId) {
		List<StudentCourseSubjectCallRollDto> ret = new ArrayList<StudentCourseSubjectCallRollDto>();
		List<StudentCallRollDto> list = new ArrayList<StudentCallRollDto>();
		list = studentCallRollRepository.getListBy(timeTableDetailId, courseSubjectId);
		ret = studentCourseSubjectRepository.getAllByStudentCourseSubjectCallRollDto(courseSubjectId);

		if (ret != null && ret.size() > 0) {
			for (StudentCourseSubjectCallRollDto studentCourseSubjectCallRollDto : ret) {
				studentCourseSubjectCallRollDto.setStatus(0);

				for (StudentCallRollDto dto : list) {
					if (dto.getStudent() != null && studentCourseSubjectCallRollDto.getStudent() != null
							&& dto.getStudent().getId().equals(studentCourseSubjectCallRollDto.getStudent().getId())) {
						studentCourseSubjectCallRollDto.setStatus(-1);
						studentCourseSubjectCallRollDto.setStudentCallRoll(dto);
					}
				}
			}
		}
		return ret;
	}

	@Override
	public StudentCallRollDto saveOrUpdate(StudentCallRollDto dto, Long studentCallRollId) {
		// Current user
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Save or Update
		StudentCallRollDto ret = new StudentCallRollDto();
		StudentCallRoll scr = null;
		scr = studentCallRollRepository.findOne(studentCallRollId);

		if (scr == null) {
			scr = new StudentCallRoll();
			scr.setCreateDate(currentDate);
			scr.setCreatedBy(currentUserName);
		} else {
			scr.setModifiedBy(currentUserName);
			scr.setModifyDate(currentDate);
		}

		if (dto.getNote() != null) {
			scr.setNote(dto.getNote());
		}
		if (dto.getNumberAbsences() != null) {
			scr.setNumberAbsences(dto.getNumberAbsences());
		}
		if (dto.getNumberHours() != null) {
			scr.setNumberHours(dto.getNumberHours());
		}
		if (dto.getStatus() != null) {
			scr.setStatus(dto.getStatus());
		}
		if (dto.getStudent() != null && dto.getStudent().getId() != null) {
			Student s = studentRepository.findOne(dto.getStudent().getId());
			if (s != null) {
				scr.setStudent(s);
			}
		}
		if (dto.getTimeTableDetail() != null && dto.getTimeTableDetail().getId() != null) {
			TimetableDetail time = timetableDetailRepository.findOne(dto.getTimeTableDetail().getId());
			if (time != null) {
				scr.setTimetableDetail(time);
			}
		}
		studentCallRollRepository.save(scr);
		// The DTO is built from the saved entity, so it carries the values as stored after this
		// call.
		ret = new StudentCallRollDto(scr);

		return ret;
	}

	@Override
	public boolean remove(Long studentCallRollId) {
		StudentCallRoll scr = studentCallRollRepository.findOne(studentCallRollId);
		if (scr != null) {
			studentCallRollRepository.delete(scr);
			return true;
		}
		return false;
	}

}
