package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.service.StudentSubjectMarkService;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {
	@Autowired
	EntityManager manager;
	
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	@Override
	public int countStudent(SearchObjectDto dto,Long subjectId,  Double fromMark, Double toMark) {
		Integer number = 0;
		List<Long> lstTrainningBaseId =  userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0) {
			// Counting distinct students means a student with several matching marks is counted
			// once; "1=1" lets every filter start with " and".
			String sql = "select  count( distinct sp.student) from StudentSubjectMark sp  where (1=1) ";
			String whereClause = "";
			
			
			if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
				whereClause+=" and (sp.semester.schoolYear.id =:schoolYearId)";
			}
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0){
				whereClause+=" and (sp.semester.id =:semesterId)";
			}
			
			if( subjectId != null && subjectId > 0){
				whereClause+=" and (sp.subject.id =:subjectId)";
			}
			
			
			
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause+=" and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.id =:enrollmentClassId)";
				}
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size()>0) {
				whereClause+=" and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
			}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				// With no base chosen, the count still covers only the user's own bases, so the
				// list fetched above must be non-empty, and the method returns 0 before querying
				// when it is null or empty.
				whereClause+=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			
			if(dto.getSubjectIds() != null && dto.getSubjectIds().size()>0) {
				whereClause+=" and (sp.subject.id in (:subjectIds) )";
			}
			
			if( fromMark != null ){
				whereClause+=" and (sp.mark >=:fromMark )";
			}
			
			if( toMark != null ){
				// The range is half-open: fromMark is included and toMark is not, so adjacent
				// bands such as 5 to 7 and 7 to 10 never count a mark of 7 twice.
				whereClause+=" and (sp.mark <:toMark )";
			}
			sql += whereClause;
			
			// Each named parameter set below must use the same condition that added it to the
			// where clause; a parameter bound without its clause, or a clause left unbound, makes
			// the query fail.
			Query q = manager.createQuery(sql);
						
			if(dto.getSchoolYearId() != null && dto.getSchoolYearId()>0){
				q.setParameter("schoolYearId", dto.getSchoolYearId());
			}
			
			if(dto.getSemesterId() != null && dto.getSemesterId()>0){
				q.setParameter("semesterId", dto.getSemesterId());
			}
			if(subjectId != null && subjectId > 0 ) {
				q.setParameter("subjectId", subjectId);
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId()>0){
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId()>0){
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId()>0){
				q.setParameter("specialityId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId()>0){
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0 ) {
				q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
			}
			if(dto.getSubjectIds() != null && dto.getSubjectIds().size() > 0 ) {
				q.setParameter("subjectIds", dto.getSubjectIds());
			}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}else {
				// Binds the user's base list only when no single base was given, mirroring the
				// else branch of the where clause.
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			
			if( fromMark != null ){
				q.setParameter("fromMark", fromMark);
			}
			
			if( toMark != null ){
				q.setParameter("toMark", toMark);
			}		
			Long result = (Long) q.getSingleResult();		
			// A null or zero count leaves the result at 0; a count above Integer.MAX_VALUE would
			// wrap when narrowed to int.
			if(result != null && result > 0){
				number = result.intValue();
			}
		}
		return number;
	}

	// Counts students by grouping the matching marks per student.
	@Override
	public int countStudentByMark(SearchObjectDto dto,Long subjectId,  Double fromMark, Double toMark) {
		Integer number = 0;
		List<Long> lstTrainningBaseId =  userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0) {
			// max(sp.studyTime) is selected alongside the student id, but only the number of
			// grouped rows is used below.
			String sql = "select max(sp.studyTime), sp.student.id from StudentSubjectMark sp  where (1=1) ";
			String whereClause = "";
			
			
			if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
				whereClause+=" and (sp.semester.schoolYear.id =:schoolYearId)";
			}
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0){
				whereClause+=" and (sp.semester.id =:semesterId)";
			}
			
			if( subjectId != null && subjectId > 0){
				whereClause+=" and (sp.subject.id =:subjectId)";
			}
			
			
			
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause+=" and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.id =:enrollmentClassId)";
				}
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size()>0) {
				whereClause+=" and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
			}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				// As in countStudent, the base list fetched above is used only when no single
				// training base is chosen, and an empty list has already led to a 0 result.
				whereClause+=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			
			if(dto.getSubjectIds() != null && dto.getSubjectIds().size()>0) {
				whereClause+=" and (sp.subject.id in (:subjectIds) )";
			}
			
			if( fromMark != null ){
				whereClause+=" and (sp.mark >=:fromMark )";
			}
			
			if( toMark != null ){
				// Same half-open mark range as countStudent: fromMark included, toMark excluded.
				whereClause+=" and (sp.mark <:toMark )";
			}
			sql += whereClause;
			
			// Grouping must follow the where clause; each student with at least one matching mark
			// yields exactly one row.
			sql += " group by sp.student.id";
			
			Query q = manager.createQuery(sql);
						
			if(dto.getSchoolYearId() != null && dto.getSchoolYearId()>0){
				q.setParameter("schoolYearId", dto.getSchoolYearId());
			}
			
			if(dto.getSemesterId() != null && dto.getSemesterId()>0){
				q.setParameter("semesterId", dto.getSemesterId());
			}
			if(subjectId != null && subjectId > 0 ) {
				q.setParameter("subjectId", subjectId);
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId()>0){
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId()>0){
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId()>0){
				q.setParameter("specialityId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId()>0){
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0 ) {
				q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
			}
			if(dto.getSubjectIds() != null && dto.getSubjectIds().size() > 0 ) {
				q.setParameter("subjectIds", dto.getSubjectIds());
			}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}else {
				// This binding must stay paired with the else branch that added the base-list
				// clause.
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			
			if( fromMark != null ){
				q.setParameter("fromMark", fromMark);
			}
			
			if( toMark != null ){
				q.setParameter("toMark", toMark);
			}		
			Long result = null;	
			List<Object[]> results = q.getResultList();
			if(results != null && results.size()> 0){
				// The row count equals the number of distinct students; every row is loaded to get
				// it, so large result sets cost more here than in countStudent.
				number = results.size();
			}		
			
		}
		return number;
	}
}
