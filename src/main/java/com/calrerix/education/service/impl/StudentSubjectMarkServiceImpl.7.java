package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.service.StudentSubjectMarkService;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {

	@Autowired
	EntityManager manager;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Override
	public Page<StudentSubjectMarkDto> findByPage(SearchStudentSubjectMarkDto dto, int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if( lstTrainningBaseId!=null && lstTrainningBaseId.size() > 0) {
			// Callers pass a 1-based page number; 0 or a negative value is treated as the first
			// page. For example pageIndex 3 with pageSize 20 becomes index 2 and skips 40 rows.
			if (pageIndex > 0)
				pageIndex = pageIndex - 1;
			else
				pageIndex = 0;
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			if (!isTrainingBaseAllowed(dto, lstTrainningBaseId)) {
				return new PageImpl<StudentSubjectMarkDto>(new ArrayList<StudentSubjectMarkDto>(), pageable, 0);
			}
			
			String namecode = dto.getNameCode();
			// Every filter below is appended as " and (...)" after the always-true (1=1), so any
			// subset of filters yields valid syntax.
			String sql = "select new com.calrerix.education.dto.StudentSubjectMarkDto(sp) from StudentSubjectMark sp  where (1=1)";
			// The count query shares the same where clause and parameters as the row query, so the
			// page total matches the filtered rows; any new filter must be added to both, in the
			// clause and in the bindings.
			String sqlCount = "select count (*) from StudentSubjectMark sp where (1=1)";
			String whereClause = "";
			
			// Each filter is applied only for a positive id; null or 0 means that criterion is
			// ignored. The same condition guards the matching setParameter call below, and the two
			// must stay in sync.
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0 ) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				whereClause += " and (sp.subject.id =:subjectId)";
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				whereClause += " and (sp.studyTime =:studyTime)";
			}
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				whereClause += " and (sp.examRound =:examRound)";
			}
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
			}
			// When no single base is chosen, results are limited to the bases returned for the
			// login user, so a search can never reach marks outside them. This list is known to be
			// non-empty here, which keeps the "in (...)" clause valid.
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				whereClause +=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
				// These two subqueries filter student and subject separately, so a row passes when
				// its student has any mark in the period and its subject has any mark in the
				// period, not necessarily the same mark.
				whereClause  += " and (sp.student.id in (select sm.student.id from StudentMark sm  where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
				whereClause  += " and (sp.subject.id in (select sm.subject.id from StudentMark sm  where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
			}
			if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
				whereClause  += " and (sp.student.id in (select sm.student.id from StudentMark sm  where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
				whereClause  += " and (sp.subject.id in (select sm.subject.id from StudentMark sm  where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
			}
			// When false, rows with no published flag are treated as unpublished, so both null and
			// false match.
			if (dto.getIsPublish() != null && dto.getIsPublish() != null) {
				if (dto.getIsPublish()) {
					whereClause += " and (sp.isPublished =:isPublished)";
				}else {
					whereClause += " and ((sp.isPublished is null or sp.isPublished =:isPublished))";
				}
			}
			
			sql += whereClause ;
			// Sorting by first name keeps page contents stable between requests; the count query
			// has no order clause since it returns a single number.
			sql += " order by sp.student.firstName asc ";
			
			sqlCount += whereClause;
			
			Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
			Query qCount =  manager.createQuery(sqlCount);
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId",  dto.getSemesterId());
				qCount.setParameter("semesterId", dto.getSemesterId());
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				q.setParameter("subjectId", dto.getSubjectId());
				qCount.setParameter("subjectId", dto.getSubjectId());
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				qCount.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				qCount.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
				qCount.setParameter("specialityId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
				qCount.setParameter("examRound", dto.getExamRound());
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				q.setParameter("studyTime", dto.getStudyTime());
				qCount.setParameter("studyTime", dto.getStudyTime());
			}
			if (namecode != null && namecode.length() > 0) {
				// The search text is wrapped in % on both sides, so it matches anywhere in the
				// display name or student code.
				q.setParameter("namecode", '%' + namecode + '%');
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			// Exactly one of trainingBaseId or lstTrainningBaseId is bound, matching the branch
			// taken when the where clause was built; binding a name absent from the query fails at
			// runtime.
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			
			// The parameter is bound for both true and false, since both where-clause branches
			// reference :isPublished.
			if (dto.getIsPublish() != null) {
				q.setParameter("isPublished", dto.getIsPublish());
				qCount.setParameter("isPublished", dto.getIsPublish());
			}
			// Offset is the zero-based page times the page size, applied only to the row query;
			// the count query returns the full total.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			Long numberResult = (Long) qCount.getSingleResult();
			Page<StudentSubjectMarkDto> page = new PageImpl<StudentSubjectMarkDto>(q.getResultList(), pageable, numberResult);
			return page;
		}
		// Returns null, not an empty page, when the login user has no training bases; callers must
		// handle this.
		return null;
	}
	@Override
	public List<StudentSubjectMarkDto> getListBySearch(SearchStudentSubjectMarkDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if( lstTrainningBaseId!=null && lstTrainningBaseId.size() > 0) {
			if (!isTrainingBaseAllowed(dto, lstTrainningBaseId)) {
				return new ArrayList<StudentSubjectMarkDto>();
			}
		
			
			String namecode = dto.getNameCode();
			String sql = "select new com.calrerix.education.dto.StudentSubjectMarkDto(sp) from StudentSubjectMark sp where (1=1)";
			String whereClause = "";
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0 ) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				whereClause += " and (sp.subject.id =:subjectId)";
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}
			// An empty class list is skipped rather than bound, since "in ()" with no values would
			// not be a valid query.
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				whereClause += " and (sp.studyTime =:studyTime)";
			}
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				whereClause += " and (sp.examRound =:examRound)";
			}
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " and (sp.student.id =:studentId)";
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				whereClause +=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
				whereClause  += " and (sp.student.id in (select sm.student.id from StudentMark sm  where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
				whereClause  += " and (sp.subject.id in (select sm.subject.id from StudentMark sm  where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
			}
			if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
				whereClause  += " and (sp.student.id in (select sm.student.id from StudentMark sm  where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
				whereClause  += " and (sp.subject.id in (select sm.subject.id from StudentMark sm  where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
			}
			if (dto.getIsPublish() != null) {
				if (dto.getIsPublish()) {
					whereClause += " and (sp.isPublished =:isPublished)";
				}else {
					whereClause += " and ((sp.isPublished is null or sp.isPublished =:isPublished))";
				}
			}
			
			sql += whereClause ;
			sql += " order by sp.student.firstName asc ";
			
			
			
			Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
		
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId",  dto.getSemesterId());
				
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				q.setParameter("subjectId", dto.getSubjectId());
				
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
				
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				
			}if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0) {
				q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
				
			}
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
				
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				q.setParameter("studyTime", dto.getStudyTime());
				
			}
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
				
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				q.setParameter("studentId", dto.getStudentId());
				
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				
			}
			
			if (dto.getIsPublish() != null) {
				q.setParameter("isPublished", dto.getIsPublish());
			
			}
			
			List<StudentSubjectMarkDto> page = q.getResultList();
			return page;
		}
		return null;
	}
	
	
	/**
	 * Returns each matching student id once, thanks to distinct. Register period, exam period and
	 * publish filters are not applied here. Returns null when the login user has no training
	 * bases.
	 */
	public List<Long> getListStudentId(SearchStudentSubjectMarkDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if( lstTrainningBaseId!=null && lstTrainningBaseId.size() > 0) {
			if (!isTrainingBaseAllowed(dto, lstTrainningBaseId)) {
				return new ArrayList<Long>();
			}
		
			
			String namecode = dto.getNameCode();
			String sql = "select distinct (sp.student.id) from StudentSubjectMark sp where (1=1)";
			String whereClause = "";
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0 ) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				whereClause += " and (sp.subject.id =:subjectId)";
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}
			
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				// For study time 1, rows with no study time also match, so a missing value counts
				// as the first study time. Other values need an exact match.
				if(dto.getStudyTime() == 1) {
					whereClause += " and (sp.studyTime =:studyTime or sp.studyTime is null )";
				}else {
					whereClause += " and (sp.studyTime =:studyTime )";
				}
			}
			
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				whereClause += " and (sp.examRound =:examRound)";
			}
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " and (sp.student.id =:studentId)";
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				whereClause +=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			
			sql += whereClause ;
			
			
			Query q = manager.createQuery(sql, Long.class);
		
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId",  dto.getSemesterId());
				
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				q.setParameter("subjectId", dto.getSubjectId());
				
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
				
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				
			}
			
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
				
			}
			// The same :studyTime binding serves both where-clause forms above.
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				q.setParameter("studyTime", dto.getStudyTime());
				
			}
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
				
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				q.setParameter("studentId", dto.getStudentId());
				
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				
			}
			List<Long> page = q.getResultList();
			return page;
		}
		return null;
	}

	/**
	 * A requested training base must be one of the login user's bases; zero, negative or null
	 * means "no base chosen" and passes, leaving the query to restrict to the user's whole list
	 * instead. The id is compared as a long so contains() matches the Long elements of the list.
	 */
	private boolean isTrainingBaseAllowed(SearchStudentSubjectMarkDto dto, List<Long> lstTrainningBaseId) {
		return dto.getTrainingBaseId() == null || dto.getTrainingBaseId() <= 0
				|| lstTrainningBaseId.contains(dto.getTrainingBaseId().longValue());
	}
}
