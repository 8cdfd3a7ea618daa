/*
 * Spring service that reads, saves, re-flags and deletes StudentStudyAlertLevel records, each
 * linking a student and semester to an alert level and condition. Simple lookups and batch saves
 * are handed straight to the repository, while the search methods build JPQL text from whichever
 * filter fields are set and run it through the entity manager `manager` inherited from
 * GenericServiceImpl. Every search is limited to the training bases returned by
 * UserTrainingBaseService for the logged-in user, and returns null when that list is empty. The
 * bulk status update and the filter-based deletes all select their rows through getList, so its
 * filter rules decide what they touch.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.StudentStudyAlertLevel;
import com.calrerix.education.domain.StudyAlertCondition;
import com.calrerix.education.domain.StudyAlertLevel;
import com.calrerix.education.dto.StudentStudyAlertLevelDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentStudyAlertLevelRepository;
import com.calrerix.education.repository.StudyAlertConditionRepository;
import com.calrerix.education.repository.StudyAlertLevelRepository;
import com.calrerix.education.service.StudentStudyAlertLevelService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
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

@Transactional
@Service
public class StudentStudyAlertLevelServiceImpl extends GenericServiceImpl<StudentStudyAlertLevel, Long> implements StudentStudyAlertLevelService {
	/**
	 * Repository for the alert-level records themselves; the other repositories only resolve ids
	 * into referenced entities or load summary marks.
	 */
	@Autowired
	StudentStudyAlertLevelRepository repository;
	
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	StudyAlertLevelRepository studyAlertLevelRepository;
	@Autowired
	StudyAlertConditionRepository studyAlertConditionRepository;
	@Autowired
	StudentSemesterSummaryMarkRepository studentSemesterSummaryMarkRepository;

	/**
	 * Supplies the training base ids the current user may see, which every search below adds as a
	 * mandatory IN filter.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	/**
	 * The three finder overloads narrow by student, then semester, then alert level, and pass
	 * straight through to the repository query of the same name.
	 */
	@Override
	public List<StudentStudyAlertLevel> findByStudentEntity(Long studentId) {
		return repository.findByStudentEntity(studentId);
	}

	@Override
	public List<StudentStudyAlertLevel> findByStudentEntity(Long studentId, Long semesterId) {
		return repository.findByStudentEntity(studentId, semesterId);
	}

	@Override
	public StudentStudyAlertLevel findByStudentEntity(Long studentId, Long semesterId, Long alertLevelId) {
		return repository.findByStudentEntity(studentId, semesterId, alertLevelId);
	}

	/**
	 * Saves the entities exactly as given, without the audit fields that saveListDto fills in.
	 */
	@Override
	public List<StudentStudyAlertLevel> saveList(List<StudentStudyAlertLevel> list) {
		return repository.save(list);
	}

	@Override
	public Page<StudentStudyAlertLevelDto> getPage(StudentStudyAlertLevelDto dto, int pageIndex, int pageSize) {
		// When this list is null or empty the method returns null rather than an empty page, so
		// callers must handle a null result.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();

		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0){
			// pageIndex arrives 1-based and is turned into the 0-based index PageRequest expects;
			// 0 and negative values both fall to the first page, so a request for page 1 and for
			// page 0 return the same rows.
			if(pageIndex >0) {
				pageIndex--;
			}else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex,pageSize);
			// The select and the count share one where clause built below, so the total passed to
			// PageImpl matches the filtered rows; the constant (1=1) lets every optional filter
			// start with " and".
			String sql 		  = "select new com.calrerix.education.dto.StudentStudyAlertLevelDto(sp) from StudentStudyAlertLevel sp where (1=1)";
			String sqlCount   = "select count (*) from StudentStudyAlertLevel sp where (1=1)";
			String whereClause= "";
			// Text search is an exact match against either the display name or the student code,
			// with the same input bound to both parameters.
			if (dto.getTextSearch() != null && dto.getTextSearch().length()>0) {
				whereClause += " and (sp.student.displayName =:displayName or sp.student.studentCode =:studentCode)";
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() >0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() >0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() >0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}

			// A filter counts as set only when its id is positive, so an id of 0 behaves like no
			// filter.
			if (dto.getStudyAlertLevel() != null && dto.getStudyAlertLevel().getId() >0) {
				whereClause += " and (sp.studyAlertLevel.id =:studyAlertLevelId)";
			}
			if (dto.getStudyAlertCondition() != null && dto.getStudyAlertCondition().getId() >0) {
				whereClause += " and (sp.studyAlertCondition.id =:studyAlertConditionId)";
			}
			if (dto.getSemester() != null && dto.getSemester().getId() >0) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			if (dto.getStatus() != null && dto.getStatus() >0) {
				whereClause += " and (sp.status =:status)";
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}
			// The user's allowed bases are always applied, even when trainingBaseId is also given;
			// a trainingBaseId outside the allowed list therefore yields no rows.
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			sql += whereClause;
			sqlCount += whereClause;
			Query q  = manager.createQuery(sql, StudentStudyAlertLevelDto.class);
			Query qCount = manager.createQuery(sqlCount); 
			
			// Each parameter is bound under exactly the condition that added its clause; JPA
			// rejects binding a name that is not in the query and fails execution if a named
			// parameter is left unbound, so clause and binding conditions must change together.
			if (dto.getTextSearch() != null && dto.getTextSearch().length()>0) {
				q.setParameter("displayName", dto.getTextSearch());
				qCount.setParameter("displayName", dto.getTextSearch());
				q.setParameter("studentCode", dto.getTextSearch());
				qCount.setParameter("studentCode", dto.getTextSearch());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				qCount.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() >0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				qCount.setParameter("courseYearId", dto.getCourseYearId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() >0) {
				q.setParameter("specialityId", dto.getSpecialityId());
				qCount.setParameter("specialityId", dto.getSpecialityId());
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() >0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}

			if (dto.getStudyAlertLevel() != null && dto.getStudyAlertLevel().getId() >0) {
				q.setParameter("studyAlertLevelId", dto.getStudyAlertLevel().getId());
				qCount.setParameter("studyAlertLevelId", dto.getStudyAlertLevel().getId());
			}
			if (dto.getStudyAlertCondition() != null && dto.getStudyAlertCondition().getId() >0) {
				q.setParameter("studyAlertConditionId", dto.getStudyAlertCondition().getId());
				qCount.setParameter("studyAlertConditionId", dto.getStudyAlertCondition().getId());
			}
			if (dto.getSemester() != null && dto.getSemester().getId() >0) {
				q.setParameter("semesterId", dto.getSemester().getId());
				qCount.setParameter("semesterId", dto.getSemester().getId());
			}
			if (dto.getStatus() != null && dto.getStatus() >0) {
				q.setParameter("status", dto.getStatus());
				qCount.setParameter("status", dto.getStatus());
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				q.setParameter("trainingBaseId",dto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId",lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			// First row offset is the 0-based page times the page size, e.g. a requested page 3 of
			// size 20 becomes index 2 and starts at row 40.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			// A JPQL count(*) returns a Long, which becomes the total element count of the page.
			Long numberResult  = (Long) qCount.getSingleResult();
			Page<StudentStudyAlertLevelDto> page = new PageImpl<StudentStudyAlertLevelDto>(q.getResultList(), pageable, numberResult.longValue());
			return page;

		}
		return null;
	}

	@Override
	public List<StudentStudyAlertLevelDto> getListDto(StudentStudyAlertLevelDto dto) {
		// Same filter building as getPage but without paging or a count query; again null comes
		// back when the user has no training bases.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0){
			String sql 		  = "select new com.calrerix.education.dto.StudentStudyAlertLevelDto(sp) from StudentStudyAlertLevel sp where (1=1)";
			String whereClause= "";
			if (dto.getTextSearch() != null && dto.getTextSearch().length()>0) {
				whereClause += " and (sp.student.displayName =:displayName or sp.student.studentCode =:studentCode)";
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() >0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() >0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() >0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}

			if (dto.getStudyAlertLevel() != null && dto.getStudyAlertLevel().getId() >0) {
				whereClause += " and (sp.studyAlertLevel.id =:studyAlertLevelId)";
			}
			if (dto.getStudyAlertCondition() != null && dto.getStudyAlertCondition().getId() >0) {
				whereClause += " and (sp.studyAlertCondition.id =:studyAlertConditionId)";
			}
			if (dto.getSemester() != null && dto.getSemester().getId() >0) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			if (dto.getStatus() != null && dto.getStatus() >0) {
				whereClause += " and (sp.status =:status)";
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			sql += whereClause;

			Query q  = manager.createQuery(sql, StudentStudyAlertLevelDto.class);

			if (dto.getTextSearch() != null && dto.getTextSearch().length()>0) {
				q.setParameter("displayName", dto.getTextSearch());
				q.setParameter("studentCode", dto.getTextSearch());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() >0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() >0) {
				q.setParameter("specialityId", dto.getSpecialityId());
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() >0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}

			if (dto.getStudyAlertLevel() != null && dto.getStudyAlertLevel().getId() >0) {
				q.setParameter("studyAlertLevelId", dto.getStudyAlertLevel().getId());
			}
			if (dto.getStudyAlertCondition() != null && dto.getStudyAlertCondition().getId() >0) {
				q.setParameter("studyAlertConditionId", dto.getStudyAlertCondition().getId());
			}
			if (dto.getSemester() != null && dto.getSemester().getId() >0) {
				q.setParameter("semesterId", dto.getSemester().getId());
			}
			if (dto.getStatus() != null && dto.getStatus() >0) {
				q.setParameter("status", dto.getStatus());

			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				q.setParameter("trainingBaseId",dto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId",lstTrainningBaseId);

			List<StudentStudyAlertLevelDto> list=new ArrayList<StudentStudyAlertLevelDto>();
			// The empty list made above is replaced by the query result.
			list=q.getResultList();
			if(list!=null&&list.size()>0){
				// Each row triggers one summary-mark lookup by student and semester, which adds
				// the credit count and 4-point mark that the alert record itself does not hold.
				for(StudentStudyAlertLevelDto studentStudyAlertLevelDto:list){
					// A missing semester or student leaves the id at 0L, so the lookup runs with 0
					// and the DTO fields stay unset if it finds nothing.
					Long semesterId=0L;
					if(studentStudyAlertLevelDto.getSemester()!=null){
						semesterId=studentStudyAlertLevelDto.getSemester().getId();
					}
					Long studentId=0L;
					if(studentStudyAlertLevelDto.getStudent()!=null){
						studentId=studentStudyAlertLevelDto.getStudent().getId();
					}
					StudentSemesterSummaryMark ssm= studentSemesterSummaryMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
					if(ssm!=null){
						studentStudyAlertLevelDto.setNumberOfCredit(ssm.getFirstTotalLearningCredit());
						studentStudyAlertLevelDto.setMark4(ssm.getFirstLearningMark4());
					}
				}
			}
			return list;
		}
		return null;
	}


	@Override
	public List<StudentStudyAlertLevelDto> saveListDto(List<StudentStudyAlertLevelDto> list) {
		// The editor's username is taken from the security context; with no authentication the
		// audit fields get "Unknown User", and a principal that is not a User would fail the cast.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		// One timestamp is shared by every record saved in this call.
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();		
		}
		List<StudentStudyAlertLevelDto> ret = new ArrayList<StudentStudyAlertLevelDto>();
		List<StudentStudyAlertLevel> saveList=new ArrayList<StudentStudyAlertLevel>();
		if(list != null && list.size() >0) {
			for(StudentStudyAlertLevelDto studentStudyAlertLevelDto: list) {	
				if(studentStudyAlertLevelDto != null) {
					StudentStudyAlertLevel domain = null;
					// A DTO with an id updates the existing record and stamps the modified fields;
					// a DTO without an id produces a new record with the created fields set.
					if(studentStudyAlertLevelDto.getId()!= null) {
						domain = repository.getOne(studentStudyAlertLevelDto.getId());
						if(domain != null) {
							domain.setModifiedBy(currentUserName);
							domain.setModifyDate(currentDate);
						}					
					}
					if(domain == null) {
						domain = new StudentStudyAlertLevel();
						domain.setCreateDate(currentDate);
						domain.setCreatedBy(currentUserName);
					}
					// References are resolved only when the DTO carries an id for them; otherwise
					// an updated record keeps its current association and a new record leaves it
					// unset.
					if(studentStudyAlertLevelDto.getStudent() != null && studentStudyAlertLevelDto.getStudent().getId()!= null) {
						Student student=studentRepository.getOne(studentStudyAlertLevelDto.getStudent().getId());
						if(student != null) {
							domain.setStudent(student);
						}
					}
					if(studentStudyAlertLevelDto.getSemester() != null && studentStudyAlertLevelDto.getSemester().getId()!= null) {
						Semester semester=semesterRepository.getOne(studentStudyAlertLevelDto.getSemester().getId());
						if(semester != null) {
							domain.setSemester(semester);
						}
					}
					if(studentStudyAlertLevelDto.getStudyAlertLevel() != null && studentStudyAlertLevelDto.getStudyAlertLevel().getId()!= null) {
						StudyAlertLevel studyAlertLevel=studyAlertLevelRepository.getOne(studentStudyAlertLevelDto.getStudyAlertLevel().getId());
						if(studyAlertLevel != null) {
							domain.setStudyAlertLevel(studyAlertLevel);
						}
					}
					if(studentStudyAlertLevelDto.getStudyAlertCondition() != null && studentStudyAlertLevelDto.getStudyAlertCondition().getId()!= null) {
						StudyAlertCondition studyAlertCondition=studyAlertConditionRepository.getOne(studentStudyAlertLevelDto.getStudyAlertCondition().getId());
						if(studyAlertCondition != null) {
							domain.setStudyAlertCondition(studyAlertCondition);
						}
					}
					// Status and note are always copied, so a null in the DTO clears the stored
					// value.
					domain.setStatus(studentStudyAlertLevelDto.getStatus());
					domain.setNote(studentStudyAlertLevelDto.getNote());
					saveList.add(domain);
				}
			}
		}
		// All records are written in one repository call, and the returned entities are turned
		// into DTOs; a null or empty input saves nothing and returns an empty list.
		saveList=repository.save(saveList);
		for(StudentStudyAlertLevel saved: saveList) {
			ret.add(new StudentStudyAlertLevelDto(saved));
		}
		return ret;
	}

	@Override
	public List<StudentStudyAlertLevelDto> removeList(List<Long> ids) {
		List<StudentStudyAlertLevelDto> ret = new ArrayList<StudentStudyAlertLevelDto>();
		if (ids != null && ids.size() > 0) {
			for (Long id : ids) {
				StudentStudyAlertLevel studentStudyAlertLevel = repository.getOne(id);
				if (studentStudyAlertLevel != null) {
					repository.delete(studentStudyAlertLevel);
					ret.add(new StudentStudyAlertLevelDto(studentStudyAlertLevel));
				}
			}

			return ret;
		}
		return null;
	}

	@Override
	public List<StudentStudyAlertLevelDto> removeListByClassAndSemester(Long classId, Long semesterId, Long studyAlertConditionId, Long studyAlertLevelId) {
		List<StudentStudyAlertLevelDto> ret = new ArrayList<StudentStudyAlertLevelDto>();
		// Selection of the rows to delete is left entirely to the repository query for the given
		// class, semester, condition and alert level.
		List<StudentStudyAlertLevel> list = repository.findByEnrollmentClass(classId, semesterId, studyAlertConditionId, studyAlertLevelId);
		repository.delete(list);
		return ret;
	}

	@Override
	public Integer saveListByDto(SearchObjectDto dto, Integer status) {
		Integer number=0;
		// A null status or filter, or a filter that matches nothing, returns null rather than 0.
		if(status!=null&&dto!=null){
			List<StudentStudyAlertLevel> list = getList(dto);
			if(list != null && list.size() > 0){
				for(StudentStudyAlertLevel studentStudyAlertLevel:list){
					studentStudyAlertLevel.setStatus(status);
				}
				repository.save(list);
				number=list.size();
				return number;
			}
		}
		return null;
	}
	/**
	 * Shared selector for the bulk update and the filter-based deletes; returns entities rather
	 * than DTOs so callers can modify or delete them.
	 */
	public List<StudentStudyAlertLevel> getList(SearchObjectDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		// Requested training bases are narrowed to those the user may see, e.g. a request for [1,
		// 2, 5] by a user allowed [2, 3, 5] becomes [2, 5]; if the user has no list the request is
		// emptied and the method returns null.
		if(dto.getTrainingBaseIds()!=null&&dto.getTrainingBaseIds().size()>0){
			List<Long> requestedIds = new ArrayList<Long>(dto.getTrainingBaseIds());
			if(lstTrainningBaseId != null){
				requestedIds.retainAll(lstTrainningBaseId);
			}else{
				requestedIds.clear();
			}
			lstTrainningBaseId=requestedIds;
		}
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0){
			String sql 		  = "select sp from StudentStudyAlertLevel sp where (1=1)";
			String whereClause= "";
			if (dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() >0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() >0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() >0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}

			if (dto.getStudyAlertLevelId() != null && dto.getStudyAlertLevelId() >0) {
				whereClause += " and (sp.studyAlertLevel.id =:studyAlertLevelId)";
			}
			if (dto.getStudyAlertConditionId() != null && dto.getStudyAlertConditionId() >0) {
				whereClause += " and (sp.studyAlertCondition.id =:studyAlertConditionId)";
			}
			if (dto.getSemesterId() != null && dto.getSemesterId() >0) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			// Status has three cases: a positive value matches that status, 0 matches only records
			// whose status is null, and null or a negative value adds no status filter.
			if (dto.getStatus() != null && dto.getStatus() >0) {
				whereClause += " and (sp.status =:status)";
			}else if(dto.getStatus() !=null&&dto.getStatus()==0){
				whereClause += " and (sp.status  is null)";
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			sql += whereClause;
			Query q  = manager.createQuery(sql, StudentStudyAlertLevel.class);

			if (dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() >0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() >0) {
				q.setParameter("specialityId", dto.getSpecialityId());
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() >0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}

			if (dto.getStudyAlertLevelId() != null && dto.getStudyAlertLevelId() >0) {
				q.setParameter("studyAlertLevelId", dto.getStudyAlertLevelId());
			}
			if (dto.getStudyAlertConditionId() != null && dto.getStudyAlertConditionId() >0) {
				q.setParameter("studyAlertConditionId", dto.getStudyAlertConditionId());
			}
			if (dto.getSemesterId() != null && dto.getSemesterId() >0) {
				q.setParameter("semesterId", dto.getSemesterId());
			}
			// No parameter is bound for status 0 because its clause, status is null, has no
			// placeholder.
			if (dto.getStatus() != null && dto.getStatus() >0) {
				q.setParameter("status", dto.getStatus());
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				q.setParameter("trainingBaseId",dto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId",lstTrainningBaseId);
			List<StudentStudyAlertLevel> list=new ArrayList<StudentStudyAlertLevel>();
			list=q.getResultList();
			return list;

		}
		return null;
	}
	@Override
	public List<StudentStudyAlertLevelDto> removeListByAndSemester(Long courseYearId, Long departmentId, Long specialityId, Long enrollementClassId, List<Long> traningbaseId, Long semesterId, Long studyAlertConditionId, Long studyAlertLevelId) {
	// Only positive ids are copied into the filter, so 0 or null leaves that filter out, matching
	// getList's rule that unset fields add no clause.
	SearchObjectDto dto= new SearchObjectDto();
	if(courseYearId!=null&&courseYearId>0L){
		dto.setCourseYearId(courseYearId);
	}
		if(departmentId!=null&&departmentId>0L){
			dto.setDepartmentId(departmentId);
		}
		if(specialityId!=null&&specialityId>0L){
			dto.setSpecialityId(specialityId);
		}
		if(enrollementClassId!=null&&enrollementClassId>0L){
			dto.setEnrollmentClassId(enrollementClassId);
		}
		if(traningbaseId!=null&&traningbaseId.size()>0){
			// The ids are copied into a fresh list so that getList's intersection does not alter
			// the caller's list.
			dto.setTrainingBaseIds(new ArrayList<>());
			dto.getTrainingBaseIds().addAll(traningbaseId);
		}
		if(semesterId!=null&&semesterId>0L) {
			dto.setSemesterId(semesterId);
		}
		if(studyAlertConditionId!=null&&studyAlertConditionId>0L){
			dto.setStudyAlertConditionId(studyAlertConditionId);
		}
		if(studyAlertLevelId!=null&&studyAlertLevelId>0L){
			dto.setStudyAlertLevelId(studyAlertLevelId);
		}
	// Status 0 makes getList match only records whose status is still null, so records that
	// already have a status are kept.
	dto.setStatus(0);
	List<StudentStudyAlertLevel> list = getList(dto);
		if(list!=null&&list.size()>0){
			repository.delete(list);
		}
		return null;
	}
	@Override
	public List<StudentStudyAlertLevelDto> removeList(SearchObjectDto dto) {
		// Unlike removeListByAndSemester, the caller's status is used as given, so a null status
		// deletes matching records whatever their status.
		List<StudentStudyAlertLevel> list = getList(dto);
			if(list!=null&&list.size()>0){
				repository.delete(list);
			}
		return null;
	}
}
