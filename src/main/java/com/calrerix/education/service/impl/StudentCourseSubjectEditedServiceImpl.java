/*
 * Keeps one StudentCourseSubjectEdited record with a lock flag for each student, semester and
 * register period, and offers lookups, paging and lock changes over those records.
 * createStudentCourseSubjectEdited finds the record through find and saves it unlocked, but only
 * when registration is locked on the semester or the period. findByPage and
 * getListStudentCourseSubjectEditedUnLock build JPQL from the same optional filters. The two bulk
 * methods set the lock flag either on all unlocked matches or, through isLock, on a list of ids.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubjectEdited;
import com.calrerix.education.dto.StudentCourseSubjectEditedDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectEditedDto;
import com.calrerix.education.repository.StudentCourseSubjectEditedRepository;
import com.calrerix.education.service.StudentCourseSubjectEditedService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentCourseSubjectEditedServiceImpl extends GenericServiceImpl<StudentCourseSubjectEdited,Long> implements StudentCourseSubjectEditedService{

	@Autowired
	StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;
	
	@Autowired
	StudentCourseSubjectEditedRepository studentCourseSubjectEditedRepository;
	
	@Override
	public StudentCourseSubjectEdited createStudentCourseSubjectEdited(Student student, Semester semester, SemesterRegisterPeriod period) {
		// Nothing is created and null is returned unless both student and semester are given and
		// the semester or the period has its register lock set to true. A null flag counts as not
		// locked.
		if(student!=null  &&  semester!=null &&(( semester.getIsLockRegister()!=null  && semester.getIsLockRegister()==true) ||( period!=null && period.getIsLockRegister()!=null && period.getIsLockRegister()==true) )) {
	
			Long periodId = null;
			if(period!=null) {
				periodId = period.getId();
			}
			// The existing record for this student, semester and period is reused, so repeated
			// calls update one row. Either way it is reset to unlocked before saving.
			StudentCourseSubjectEdited studentCourseSubjectEdited = find(student.getId(),semester.getId(),periodId);
			if(studentCourseSubjectEdited == null ) {
				studentCourseSubjectEdited  = new StudentCourseSubjectEdited();
			}
			studentCourseSubjectEdited.setStudent(student);
			studentCourseSubjectEdited.setSemester(semester);
			studentCourseSubjectEdited.setRegisterPeriod(period);
			studentCourseSubjectEdited.setIsLock(false);
			
			return this.save(studentCourseSubjectEdited);
		}
		else return null;
	}
	
	@Override
	public StudentCourseSubjectEdited find(Long studentId, Long semesterId, Long  registerPeriodId) {
		// A null or non-positive student id returns null without querying.
		if(studentId!=null  &&  studentId>0){
			String sql ="SELECT r FROM StudentCourseSubjectEdited r WHERE r.student.id=:studentId ";
			// A null or non-positive semester or period id is not a wildcard: the query then
			// matches only rows where that link is null. For example, find(7, 3, null) matches
			// student 7, semester 3 and no register period.
			if(semesterId !=null  && semesterId >0){
				sql+=" AND r.semester.id=:semesterId ";
			}
			else {
				sql+=" AND r.semester is null ";
			}
			if(registerPeriodId !=null  && registerPeriodId >0){
				sql+=" AND r.registerPeriod.id=:registerPeriodId ";
			}
			else {
				sql+=" AND r.registerPeriod is null ";
			}
			
			Query q = manager.createQuery(sql, StudentCourseSubjectEdited.class);
			q.setParameter("studentId", studentId);
			// Parameters are bound under the same conditions that added them to the text, because
			// binding a name the query does not contain fails.
			if(semesterId !=null  && semesterId >0) {
				q.setParameter("semesterId", semesterId);
			}
			if(registerPeriodId !=null  && registerPeriodId >0) {
				q.setParameter("registerPeriodId", registerPeriodId);
			}
			List<StudentCourseSubjectEdited> list = q.getResultList();
			// When several rows match, the first one returned is used, and no ordering is set.
			if(list!=null  &&  list.size() >0) {
				return list.get(0);
			}
		}
		return null;
	}
	
	@Override
	public Page<StudentCourseSubjectEditedDto> findByPage(SearchStudentCourseSubjectEditedDto dto, int pageIndex, int pageSize) {
		// Callers count pages from 1: page 3 with size 20 becomes index 2 and skips 40 rows. Zero
		// or negative values give the first page.
		if (pageIndex > 0) {
			pageIndex = pageIndex-1;
		} else {
			pageIndex = 0;
		}
		
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select new com.calrerix.education.dto.StudentCourseSubjectEditedDto(sp) from StudentCourseSubjectEdited sp where (1=1)";
		// The count query shares the where clause and parameters, so the page total matches the
		// filtered rows.
		String sqlCount = "select count (*) from StudentCourseSubjectEdited sp where (1=1)";
		String whereClause = "";
		if(dto.getSemesterId() !=null  &&  dto.getSemesterId() >0){
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		
		if(dto.getRegisterPeriodId()!=null  &&  dto.getRegisterPeriodId() >0){
			whereClause+= " and (sp.registerPeriod.id =:registerPeriodId)"; 
		}
		
		if(dto.getNameCode() != null && dto.getNameCode().length() > 0){
			whereClause +=" and (sp.student.displayName like :nameCode or sp.student.studentCode like :nameCode)";
		}
		
		sql += whereClause;
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, StudentCourseSubjectEditedDto.class);
		Query qCount = manager.createQuery(sqlCount);
		
		if(dto.getSemesterId() !=null  &&  dto.getSemesterId() >0){
			q.setParameter("semesterId", dto.getSemesterId());
			qCount.setParameter("semesterId", dto.getSemesterId());
		}
		if(dto.getRegisterPeriodId()!=null  &&  dto.getRegisterPeriodId() >0){
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			qCount.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		if(dto.getNameCode() != null && dto.getNameCode().length() > 0){
			// The name or code filter is a contains match: "an" becomes "%an%" and is checked
			// against both display name and student code.
			q.setParameter("nameCode", '%'+dto.getNameCode()+'%');
			qCount.setParameter("nameCode", '%'+dto.getNameCode()+'%');
		}
		q.setFirstResult(pageIndex*pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentCourseSubjectEditedDto> page = new PageImpl<StudentCourseSubjectEditedDto>(q.getResultList(), pageable, numberResult);
		return page;
	}
	
	@Override
	public StudentCourseSubjectEditedDto isLock(Long studentCourseSubjectEditedId, boolean isLock) {
		// When no record has the id, an empty DTO is returned rather than null.
		StudentCourseSubjectEditedDto ret = new StudentCourseSubjectEditedDto() ;
		StudentCourseSubjectEdited ssse = studentCourseSubjectEditedRepository.findOne(studentCourseSubjectEditedId);
		if(ssse!=null) {
			ssse.setIsLock(isLock);
			studentCourseSubjectEditedRepository.save(ssse);
			ret = new StudentCourseSubjectEditedDto(ssse);
		}
		return ret;
	}
	
	@Override
	public List<StudentCourseSubjectEdited> getListStudentCourseSubjectEditedUnLock(SearchStudentCourseSubjectEditedDto dto) {
		List<StudentCourseSubjectEdited> list = new ArrayList<>();
		
		// A null lock flag counts as unlocked here.
		String sql = "select sp from StudentCourseSubjectEdited  sp WHERE (sp.isLock=false or sp.isLock is null) ";
		String whereClause = "";
		if(dto.getSemesterId() !=null  &&  dto.getSemesterId() >0){
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		if(dto.getRegisterPeriodId()!=null  &&  dto.getRegisterPeriodId() >0){
			whereClause+= " and (sp.registerPeriod.id =:registerPeriodId)"; 
		}
		if(dto.getNameCode() != null && dto.getNameCode().length() > 0){
			whereClause +=" and (sp.student.displayName like :nameCode or sp.student.studentCode like :nameCode)";
		}
		sql += whereClause;
		Query q = manager.createQuery(sql, StudentCourseSubjectEdited.class);
		if(dto.getSemesterId() !=null  &&  dto.getSemesterId() >0){
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if(dto.getRegisterPeriodId()!=null  &&  dto.getRegisterPeriodId() >0){
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		if(dto.getNameCode() != null && dto.getNameCode().length() > 0){
			q.setParameter("nameCode", '%'+dto.getNameCode()+'%');
		}		
		list = q.getResultList();
		return list;
	}
	
	@Override
	public int saveMultiLockStudentCourseSubjects(SearchStudentCourseSubjectEditedDto dto, boolean isLock) {
		int number = 0;
		// Returns how many unlocked records matched, which is also how many were updated and saved
		// one by one.
		List<StudentCourseSubjectEdited> list = getListStudentCourseSubjectEditedUnLock(dto);
		if(list!=null && list.size()>0) {
			number = list.size();
			for (StudentCourseSubjectEdited scse : list) {
				if(scse!=null) {
					scse.setIsLock(isLock);
					studentCourseSubjectEditedRepository.save(scse);
				}
			}
		}
		return number;
	}

	@Override
	public int saveLockStudentCourseSubjectSelecteds(List<Long> studentCourseSubjectEditedIds) {
		int number = 0;
		if(studentCourseSubjectEditedIds!=null && studentCourseSubjectEditedIds.size()>0) {
			// The count is the number of ids given, including ids with no record, because isLock
			// skips those without error. Each found record is locked.
			number = studentCourseSubjectEditedIds.size();
			
			for (Long id : studentCourseSubjectEditedIds) {
				this.isLock(id, true);
			}
			
		}
		return number;
	}
	
}
