/*
 * Records and launches runs of study alert checks. A StudyAlertRunning row holds a condition,
 * start and end times, a run counter and a running flag. startRunning marks the row as running,
 * increments the counter, stamps the start time and saves the row, then passes a RunningThread to
 * StudentMarkServiceImpl.startAfterCommit. The thread reloads the row by id and chooses which
 * StudyAlertService check to call from the scope ids it was given. It then closes the run by
 * stamping the end time and clearing the flag. The remaining methods create or update a run's
 * condition and start time, and read runs back as DTOs.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.repository.DisciplineRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudyAlertCondition;
import com.calrerix.education.domain.StudyAlertRunning;
import com.calrerix.education.dto.StudyAlertConditionDto;
import com.calrerix.education.dto.StudyAlertRunningDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudyAlertConditionRepository;
import com.calrerix.education.repository.StudyAlertLevelRepository;
import com.calrerix.education.repository.StudyAlertRunningRepository;
import com.calrerix.education.service.StudyAlertRunningService;
import com.calrerix.education.service.StudyAlertService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudyAlertRunningServiceImpl extends GenericServiceImpl<StudyAlertRunning, Long> implements StudyAlertRunningService {
	@Autowired
	StudyAlertService alertService;
	
	@Autowired
	StudyAlertConditionRepository studyAlertConditionRepository;
	
	@Autowired
	StudyAlertRunningRepository studyAlertRunningRepository;
	
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	
	@Autowired
	SemesterRepository semesterRepository;
	
	@Autowired
	CourseYearRepository courseYearRepository;
	
	@Autowired
	SpecialityRepository specialityRepository;
	
	@Autowired
	StudyAlertLevelRepository studyAlertLevelRepository;
	
	@Autowired
	StudyAlertRunningService studyAlertRunningService;
	
	@Autowired
	StudentObjectRepository studentObjectRepository;
	
	@Autowired
	DisciplineRepository disciplineRepository;

	/**
	 * Supplies the logged-in user's training base ids when the scoped startRunning overload
	 * receives no positive training base id.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	/**
	 * Thread xử lý chạy kiểm tra điều kiện xét và cập nhật vào database
	 *
	 */
	private class RunningThread extends Thread {
		/**
		 * Collaborators and scope ids are copied in through the setters before the thread is
		 * handed off. run needs alertService, studyAlertRunningService and runningId to be set,
		 * while the scope ids may stay null.
		 */
		StudyAlertService alertService;
		StudyAlertRunningService studyAlertRunningService;
		private Long enrollmentClassId;
		private Long runningId;
		private Long courseYearId;
		private Long specialityId;
		private Long traningbaseId;
		private Long departmentId;
		/**
		 * Training base ids forwarded to the course-year check. Within this file, only the scoped
		 * startRunning overload fills this list.
		 */
		private List<Long> traningbaseIds;
		public StudyAlertService getAlertService() {
			return alertService;
		}

		public void setAlertService(StudyAlertService alertService) {
			this.alertService = alertService;
		}

		

		public Long getEnrollmentClassId() {
			return enrollmentClassId;
		}

		public void setEnrollmentClassId(Long enrollmentClassId) {
			this.enrollmentClassId = enrollmentClassId;
		}

		public Long getRunningId() {
			return runningId;
		}

		public void setRunningId(Long runningId) {
			this.runningId = runningId;
		}

		public StudyAlertRunningService getStudyAlertRunningService() {
			return studyAlertRunningService;
		}

		public void setStudyAlertRunningService(StudyAlertRunningService studyAlertRunningService) {
			this.studyAlertRunningService = studyAlertRunningService;
		}

		public Long getCourseYearId() {
			return courseYearId;
		}

		public void setCourseYearId(Long courseYearId) {
			this.courseYearId = courseYearId;
		}

		public Long getSpecialityId() {
			return specialityId;
		}

		public void setSpecialityId(Long specialityId) {
			this.specialityId = specialityId;
		}

		public Long getTraningbaseId() {
			return traningbaseId;
		}

		public void setTraningbaseId(Long traningbaseId) {
			this.traningbaseId = traningbaseId;
		}

		public Long getDepartmentId() {
			return departmentId;
		}

		public void setDepartmentId(Long departmentId) {
			this.departmentId = departmentId;
		}

		public List<Long> getTraningbaseIds() {
			return traningbaseIds;
		}

		public void setTraningbaseIds(List<Long> traningbaseIds) {
			this.traningbaseIds = traningbaseIds;
		}

		@Override
		public void run() {
			System.out.println("MyThread running");
			// The row is reloaded by id on this thread rather than reusing the caller's entity
			// instance. This same instance is the one the finally block updates and saves.
			StudyAlertRunning running = studyAlertRunningService.findById(runningId);
			try {
			// The scope is chosen in order. A positive enrollment class id runs the class-level
			// check. Otherwise, a positive course year, department or speciality id runs the
			// filtered check. Otherwise, the condition is checked with no scope. For example,
			// enrollmentClassId 0 with departmentId 7 takes the second branch.
			if(enrollmentClassId!=null && enrollmentClassId>0) {
				if(running.getStudyAlertCondition()!=null && running.getStudyAlertCondition().getId()!=null) {
					alertService.checkAndSaveStudyAlert(enrollmentClassId, running.getStudyAlertCondition().getId());
				}
			}else if( (courseYearId!=null && courseYearId>0) || (departmentId!=null && departmentId>0) || (specialityId!=null && specialityId>0)) {
				// Every filter is forwarded as it stands, including null ones. In this branch
				// enrollmentClassId is null or not positive.
				alertService.checkAndSaveStudyAlertByCourseYear(courseYearId, departmentId, specialityId, enrollmentClassId ,traningbaseIds, running.getStudyAlertCondition().getId());
			}else {
				// Without a condition id, no check runs, but the finally block still closes the
				// run.
				if(running.getStudyAlertCondition()!=null && running.getStudyAlertCondition().getId()!=null) {
					alertService.checkAndSaveStudyAlert(running.getStudyAlertCondition().getId());
				}
			}
			} finally {
				// End time and the not-running flag are written whether the check returns normally
				// or throws.
				LocalDateTime currentDate = LocalDateTime.now();
				running.setEndTime(currentDate.toDate());
				running.setIsRunning(false);
				studyAlertRunningService.save(running);
			}
		}
	}

	public StudyAlertConditionDto findByStudyAlertConditionId(Long id) {
		StudyAlertCondition studyAlertCondition = studyAlertConditionRepository.findOne(id);
		return new StudyAlertConditionDto(studyAlertCondition);
	}

	/**
	 * Starts a check run for one enrollment class, or for the whole condition when
	 * enrollmentClassId is null or not positive. The counter goes up by one on each start (for
	 * example, 4 becomes 5), and the start time is stamped before the save.
	 */
	@Override
	public StudyAlertRunningDto startRunning(Long runningId, Long enrollmentClassId) {
		StudyAlertRunning runningAlert = studyAlertRunningRepository.findOne(runningId);
		runningAlert.setIsRunning(true);
		if(runningAlert!=null){
			runningAlert.setRunningNumber(runningAlert.getRunningNumber() + 1);
		}
		LocalDateTime currentDate = LocalDateTime.now();
		runningAlert.setStartTime(currentDate.toDate());
		// This overload sets no course year, department or speciality, so run never takes the
		// filtered branch for threads started from here.
		RunningThread thread = new RunningThread();
		thread.setAlertService(alertService);
		thread.setStudyAlertRunningService(studyAlertRunningService);
		thread.setRunningId(runningId);
		thread.setEnrollmentClassId(enrollmentClassId);
		// The row is saved before the hand-off, so the running flag, counter and start time are
		// written inside this method's transaction.
		runningAlert = studyAlertRunningRepository.save(runningAlert);
		
		
		// The thread is not started directly here; it is passed to
		// StudentMarkServiceImpl.startAfterCommit.
		StudentMarkServiceImpl.startAfterCommit(thread);
		
		return null;
	}
	
	/**
	 * Upserts a run from the DTO. An existing id loads that row, and a missing or unknown id
	 * creates a new one. Only the condition and start time are copied; the counter, running flag
	 * and end time keep their stored values. A null DTO returns null.
	 */
	@Override
	public StudyAlertRunningDto saveStudyAlertRunning(StudyAlertRunningDto dto) {
		//Kiểm tra nếu gửi về không rỗng thì mới xét job
		if(dto != null) {
			StudyAlertRunning entity = null;
			if(dto.getId() != null) {
				entity = studyAlertRunningRepository.findOne(dto.getId());
			}
			if(entity == null) {
				entity = new StudyAlertRunning();
			}
			if(dto.getStudyAlertCondition() != null) {
				// The condition is fetched by the condition DTO's id. An id that matches no row
				// therefore sets the run's condition to null.
				StudyAlertCondition condition = studyAlertConditionRepository.findOne(dto.getStudyAlertCondition().getId());
				entity.setStudyAlertCondition(condition);
			}
			entity.setStartTime(dto.getStartTime());
			studyAlertRunningRepository.save(entity);
			return new StudyAlertRunningDto(entity);
		}
		return null;
	}
	
	/**
	 * Pages through runs by turning a 1-based page number into a 0-based offset. For example,
	 * pageIndex 3 with pageSize 10 skips 20 rows.
	 */
	@Override
	public Page<StudyAlertRunningDto> getPage(StudyAlertRunningDto dto, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);	
		String sql = "select new com.calrerix.education.dto.StudyAlertRunningDto(sp) from StudyAlertRunning sp where (1=1)";
		String sqlCount = "select count (*) from StudyAlertRunning sp where (1=1)";
		String whereClause = "";
	
		Query q = manager.createQuery(sql, StudyAlertRunningDto.class);
		Query qCount = manager.createQuery(sqlCount);
		
		
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		
		// The separate count query supplies the total that PageImpl uses to work out the number of
		// pages.
		Long numberResult = (Long) qCount.getSingleResult() ;

		@SuppressWarnings("unchecked")
		Page<StudyAlertRunningDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		
		return page;
	}

	@Override
	public StudyAlertRunningDto findByStudyAlertRunningId(Long id) {
		// getOne returns a lazy JPA reference rather than querying at once, so an unknown id only
		// surfaces when the reference is first read.
		return new StudyAlertRunningDto(studyAlertRunningRepository.getOne(id));
		
	}
	/**
	 * Starts a run limited by scope ids. RunningThread.run picks its branch from these ids, and a
	 * positive enrollment class id takes precedence over course year, department and speciality.
	 */
	@Override
	public StudyAlertRunningDto startRunning(Long id, Long traningbaseId, Long courseYearId, Long departmentId,
			Long specialityId, Long enrollementClassId) {
		StudyAlertRunning runningAlert = studyAlertRunningRepository.findOne(id);
		runningAlert.setIsRunning(true);
		if(runningAlert!=null){
			runningAlert.setRunningNumber(runningAlert.getRunningNumber() + 1);
		}
		LocalDateTime currentDate = LocalDateTime.now();
		runningAlert.setStartTime(currentDate.toDate());
		RunningThread thread = new RunningThread();
		thread.setAlertService(alertService);
		thread.setStudyAlertRunningService(studyAlertRunningService);
		thread.setRunningId(id);
		thread.setEnrollmentClassId(enrollementClassId);
		thread.setCourseYearId(courseYearId);
		thread.setSpecialityId(specialityId);
		thread.setTraningbaseId(traningbaseId);
		thread.setDepartmentId(departmentId);
		List<Long> traningbaseIds = new ArrayList<>();
		// A positive training base id limits the run to that one base. Otherwise, the user's
		// linked bases are used; for example, traningbaseId 0 falls back to the logged-in user's
		// list.
		if(traningbaseId!=null && traningbaseId>0) {
			traningbaseIds.add(traningbaseId);
		}else {
			// The user lookup happens here, before the hand-off, and not inside the thread.
			traningbaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		// The thread gets its own ArrayList holding a copy of the ids. It therefore does not share
		// the list object returned by userTrainingBaseService.
		thread.setTraningbaseIds(new ArrayList<>());
		thread.getTraningbaseIds().addAll(traningbaseIds);
		runningAlert = studyAlertRunningRepository.save(runningAlert);
		
		
		// As in the class-only overload, the row is saved first and the thread is then passed to
		// StudentMarkServiceImpl.startAfterCommit.
		StudentMarkServiceImpl.startAfterCommit(thread);
		
		return null;
	}

}
