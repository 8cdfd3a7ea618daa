package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ExamStatusDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.dto.functiondto.StudentMarkExamRoomDto;
import com.calrerix.education.dto.functiondto.StudentTestBagMarkDto;
import com.calrerix.education.repository.ExamStatusRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.TestBagRepository;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.utils.EducationConstant;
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
public class StudentMarkServiceImpl extends GenericServiceImpl<StudentMark, Long> implements StudentMarkService {

	@Autowired
	SubjectExamRepository subjectExamRepository;
	
	@Autowired
	SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;
	
	@Autowired
	StudentMarkService studentMarkService;
	
	@Autowired
	TestBagRepository testBagRepository;
	
	@Autowired
	ExamStatusRepository examStatusRepository;
	
	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	/**
	 * Results are limited to the training bases the logged-in user may see. Returns null, not an
	 * empty page, when that list is null or empty.
	 */
	@Override
	public Page<StudentMarkDto> reportStudentMark(SearchStudentMarkDto searchDto, int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// The caller's page index is 1-based and is shifted to 0-based here. For example, page
			// 3 becomes index 2 with offset 2 * pageSize. Zero or a negative index gives the first
			// page.
			if (pageIndex > 0) {
				pageIndex = pageIndex - 1;
			} else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			// A requested training base outside the user's list yields an empty page. The query is
			// not widened to the user's other bases.
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
					&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
				return new PageImpl<StudentMarkDto>(new ArrayList<StudentMarkDto>(), pageable, 0);
			}
			String textSearch = searchDto.getTextSearch();
			// Two queries share this select. The first matches marks by their semester subject.
			// The second (whereClause2) matches marks through the exam room's semester.
			String sql = "select new com.calrerix.education.dto.StudentMarkDto(s)"
					+ " from StudentMark s" + " where (1=1)";
			String sqlCount = "select count(s.id) from StudentMark s" + " where (1=1)";
			String whereClause = "";
			String whereClause2 = "";
			
			if (textSearch != null && textSearch.length() > 0) {
				whereClause += " and (s.student.studentCode like :textSearch or s.student.displayName like :textSearch)";
				whereClause2 += " and (s.student.studentCode like :textSearch or s.student.displayName like :textSearch)";
			}
			
			if(searchDto.getSemesterId()!= null) {
				whereClause +=" and s.semesterSubject.semester.id =:semesterId";
				// The second query keeps only exempt exam-room rows for the semester. Without a
				// semester filter, both clauses differ only in text and select the same rows.
				whereClause2 +=" and s.studentExamRoom.examRoom.semesterSubjectExam.semester.id =:semesterId and s.studentExamRoom.isExempt = 1";
			}
			if(searchDto.getRegisterPeriodId()!= null) {
				whereClause +=" and s.semesterSubject.registerPeriod.id =:registerPeriodId";
				whereClause2 +=" and s.semesterSubject.registerPeriod.id =:registerPeriodId";
			}
			if(searchDto.getSubjectId()!= null) {
				whereClause +=" and s.subject.id =:subjectId";
				whereClause2 +=" and s.subject.id =:subjectId";
			}
			if(searchDto.getCourseYearId()!= null) {
				whereClause +=" and s.student.enrollmentClass.courseyear.id =:courseYearId";
				whereClause2 +=" and s.student.enrollmentClass.courseyear.id =:courseYearId";
			}
			if(searchDto.getUpdateType()!= null) {
				whereClause +=" and s.updateType =:updateType";
				whereClause2 +=" and s.updateType =:updateType";
			}
			// Exactly one training-base condition is always added. It is either the single
			// requested base or the whole list allowed for the user, so no query runs unscoped.
			if(searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0 ) {
				whereClause +=" and (s.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
				whereClause2 +=" and (s.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}
			else {
				whereClause +=" and (s.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
				whereClause2 +=" and (s.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			
			// sql2 must be built before sql is reassigned, because both need the bare select
			// prefix. Reversing these lines would append both clauses to the second query.
			String sql2 = sql + whereClause2;
			sql = sql + whereClause;
			// The count uses the first clause only.
			sqlCount = sqlCount + whereClause;
		
			Query q2 = manager.createQuery(sql2, StudentMarkDto.class);

			Query q = manager.createQuery(sql, StudentMarkDto.class);
			Query qCount = manager.createQuery(sqlCount);
			// Each parameter is bound only when its clause was appended. JPA rejects binding a
			// name the query text does not contain, and leaving a named parameter unbound makes
			// the query fail. The if-conditions here must mirror those above.
			if (textSearch != null && textSearch.length() > 0) {
				// The wildcards on both sides make this a contains match on student code or
				// display name.
				q2.setParameter("textSearch", '%' + textSearch + '%');

				q.setParameter("textSearch", '%' + textSearch + '%');
				qCount.setParameter("textSearch", '%' + textSearch + '%');
			}
			
			if(searchDto.getSemesterId()!= null) {
				q2.setParameter("semesterId", searchDto.getSemesterId());

				q.setParameter("semesterId", searchDto.getSemesterId());
				qCount.setParameter("semesterId", searchDto.getSemesterId());
			}
			if(searchDto.getRegisterPeriodId()!= null) {
				
				q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				
				q2.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				qCount.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
			}
			if(searchDto.getSubjectId()!= null) {
				q.setParameter("subjectId", searchDto.getSubjectId());
				
				q2.setParameter("subjectId", searchDto.getSubjectId());
				qCount.setParameter("subjectId", searchDto.getSubjectId());
			}
			if(searchDto.getCourseYearId()!= null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				
				q2.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if(searchDto.getUpdateType()!= null) {
				q.setParameter("updateType", searchDto.getUpdateType());
				
				q2.setParameter("updateType", searchDto.getUpdateType());
				qCount.setParameter("updateType", searchDto.getUpdateType());
			}
			if(searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0 ) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				
				q2.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				
				q2.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			// Offset and limit are set on the first query only. Rows from the second query are
			// appended in full after the page.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);

			Long numberResult = (Long) qCount.getSingleResult();
			List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
			ret = (List<StudentMarkDto>)q.getResultList();
			// The result is first-query rows followed by second-query rows. A mark matched by both
			// queries appears twice.
			ret.addAll((List<StudentMarkDto>) q2.getResultList());
			Page<StudentMarkDto> page = new PageImpl<StudentMarkDto>(ret, pageable, numberResult);
			return page;
		}
		return null;
	}

	/**
	 * Same filters and scoping as reportStudentMark, without paging. Returns an empty list for a
	 * disallowed training base and null when the user has no training bases.
	 */
	@Override
	public List<StudentMarkDto> listReportStudentMark(SearchStudentMarkDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
					&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
				return new ArrayList<StudentMarkDto>();
			}
			String textSearch = searchDto.getTextSearch();
			String sql = "select new com.calrerix.education.dto.StudentMarkDto(s)"
					+ " from StudentMark s" + " where (1=1)";
			String sqlCount = "select count(s.id) from StudentMark s" + " where (1=1)";
			String whereClause = "";
			String whereClause2 ="";
			if (textSearch != null && textSearch.length() > 0) {
				whereClause += " and (s.student.studentCode like :textSearch or s.student.displayName like :textSearch)";
				whereClause2 += " and (s.student.studentCode like :textSearch or s.student.displayName like :textSearch)";
			}
			
			if(searchDto.getSemesterId()!= null) {
				whereClause +=" and s.semesterSubject.semester.id =:semesterId";
				whereClause2 +=" and s.studentExamRoom.examRoom.semesterSubjectExam.semester.id =:semesterId and s.studentExamRoom.isExempt = 1";
			}
			if(searchDto.getRegisterPeriodId()!= null) {
				whereClause +=" and s.semesterSubject.registerPeriod.id =:registerPeriodId";
				whereClause2 +=" and s.semesterSubject.registerPeriod.id =:registerPeriodId";
			}
			if(searchDto.getSubjectId()!= null) {
				whereClause +=" and s.subject.id =:subjectId";
				whereClause2 +=" and s.subject.id =:subjectId";
			}
			if(searchDto.getCourseYearId()!= null) {
				whereClause +=" and s.student.enrollmentClass.courseyear.id =:courseYearId";
				whereClause2 +=" and s.student.enrollmentClass.courseyear.id =:courseYearId";
			}
			if(searchDto.getUpdateType()!= null) {
				whereClause +=" and s.updateType =:updateType";
				whereClause2 +=" and s.updateType =:updateType";
			}
			if(searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0 ) {
				whereClause +=" and (s.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
				whereClause2 +=" and (s.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}
			else {
				whereClause +=" and (s.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
				whereClause2 +=" and (s.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			String sql2 = sql + whereClause2;
			sql = sql + whereClause;
			sqlCount = sqlCount + whereClause;
			Query q2 = manager.createQuery(sql2, StudentMarkDto.class);

			Query q = manager.createQuery(sql, StudentMarkDto.class);
			Query qCount = manager.createQuery(sqlCount);
			if (textSearch != null && textSearch.length() > 0) {
				q2.setParameter("textSearch", '%' + textSearch + '%');
				q.setParameter("textSearch", '%' + textSearch + '%');
				qCount.setParameter("textSearch", '%' + textSearch + '%');
			}
			
			if(searchDto.getSemesterId()!= null) {
				q2.setParameter("semesterId", searchDto.getSemesterId());

				q.setParameter("semesterId", searchDto.getSemesterId());
				qCount.setParameter("semesterId", searchDto.getSemesterId());
			}
			if(searchDto.getRegisterPeriodId()!= null) {
				
				q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				
				q2.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				qCount.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
			}
			if(searchDto.getSubjectId()!= null) {
				q.setParameter("subjectId", searchDto.getSubjectId());
				
				q2.setParameter("subjectId", searchDto.getSubjectId());
				qCount.setParameter("subjectId", searchDto.getSubjectId());
			}
			if(searchDto.getCourseYearId()!= null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				
				q2.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if(searchDto.getUpdateType()!= null) {
				q.setParameter("updateType", searchDto.getUpdateType());
				
				q2.setParameter("updateType", searchDto.getUpdateType());
				qCount.setParameter("updateType", searchDto.getUpdateType());
			}
			if(searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0 ) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				
				q2.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				
				q2.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			Long numberResult = (Long) qCount.getSingleResult();
			List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
			ret = (List<StudentMarkDto>)q.getResultList();
			ret.addAll((List<StudentMarkDto>) q2.getResultList());
			return ret;
		}
		return null;
	}

	/**
	 * Merges imported marks into the marks of a test bag, matching rows by marking code. Each
	 * import row is consumed at most once: it is removed from listMarkDtos, the caller's list.
	 * Rows left in that list afterwards had no matching mark. The returned DTOs carry the new
	 * marks and statuses; nothing is saved here.
	 */
	@Override
	public List<StudentMarkDto> importStudentTestBagMark(Long subjectExamId, Long testBagtId, int examRound, List<StudentTestBagMarkDto> listMarkDtos) {
		Integer total = 0;
		testBagRepository.findById(testBagtId);
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);

		// Goes through the service bean rather than this, so the call passes through the Spring
		// proxy.
		List<StudentMarkDto> listMark =  studentMarkService.getListStudentMarkDtoWithTestBag(testBagtId, subjectExamId, examRound);
		for (StudentMarkDto studentMarkDto : listMark) {	
			for(int i = 0; i < listMarkDtos.size(); i++) {
				StudentTestBagMarkDto studentCourseSubjectMarkDto = listMarkDtos.get(i); 
				// If two marks share a marking code, the first takes the first matching import
				// row. The second then takes the next matching row, if any.
				if(studentMarkDto.getMarkingCode().equals(studentCourseSubjectMarkDto.getMarkingCode())) {
					// A mark character names an exam status by its note. An unknown note leaves
					// the current status unchanged.
					if(studentCourseSubjectMarkDto.getMarkChar() != null) {
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null){
							 ExamStatus es = examStatusRepository.findByNote(studentCourseSubjectMarkDto.getMarkChar());
							 if(es != null) {
								 studentMarkDto.getStudentExamRoom().setExamStatus(new ExamStatusDto(es));
							 }
						}
					}else {
						// Without a mark character, an existing status is kept unless its note is
						// null, an excused or unexcused absence, or an exam violation. In those
						// cases the status is cleared, so a plain numeric mark removes an absence
						// or violation status.
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null
								&& studentMarkDto.getStudentExamRoom().getExamStatus() != null) {
							if (studentMarkDto.getStudentExamRoom().getExamStatus().getNote() != null && !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()) 
									&& !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())
									&& !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
								
								studentMarkDto.getStudentExamRoom().setExamStatus(studentMarkDto.getStudentExamRoom().getExamStatus());

							} else {
								studentMarkDto.getStudentExamRoom().setExamStatus(null); 
							}
						
						}
						
					}
					// The numeric mark is copied whether or not a mark character was given, so it
					// may be null.
					studentMarkDto.setOriginalMark(studentCourseSubjectMarkDto.getMark());
					// Removing at i is only correct because the break follows at once. Continuing
					// the loop would skip the element shifted into index i.
					listMarkDtos.remove(i);
					break;
				}
			}
		}

		return listMark;
	}

	/**
	 * Same merge as importStudentTestBagMark, but for an exam room. Rows match by student code or
	 * by exam code.
	 */
	@Override
	public List<StudentMarkDto> importStudentMarkExamRoom(Long subjectExamId, Long examRoomId, int examRound, List<StudentMarkExamRoomDto> listMarkDtos) {
		Integer total = 0;
		semesterSubjectExamRoomRepository.findById(examRoomId);
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);

		List<StudentMarkDto> listMark = studentMarkService.getListStudentMarkDtoWithExamRoom(examRoomId, subjectExamId);
		for (StudentMarkDto studentMarkDto : listMark) {	
			for(int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkExamRoomDto studentMarkExamRoomDto = listMarkDtos.get(i); 
				// && binds tighter than ||, so this is (student code matches) or (exam code
				// matches). A row whose student code differs still matches on an equal exam code.
				if(studentMarkDto.getStudent() != null && studentMarkDto.getStudent().getStudentCode() != null && studentMarkDto.getStudent().getStudentCode().equals(studentMarkExamRoomDto.getStudentCode()) 
						|| studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getExamCode() != null && studentMarkExamRoomDto.getExamCode() != null && studentMarkDto.getStudentExamRoom().getExamCode().equals(studentMarkExamRoomDto.getExamCode())) {
					// Unknown status notes are ignored here as well.
					if(studentMarkExamRoomDto.getMarkChar() != null) {
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null){
							 ExamStatus es = examStatusRepository.findByNote(studentMarkExamRoomDto.getMarkChar());
							 if(es != null) {
								 studentMarkDto.getStudentExamRoom().setExamStatus(new ExamStatusDto(es));
							 }
						}
					}else {
						// Absence and violation statuses are cleared when only a numeric mark is
						// imported.
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null
								&& studentMarkDto.getStudentExamRoom().getExamStatus() != null) {
							if (studentMarkDto.getStudentExamRoom().getExamStatus().getNote() != null && !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()) 
									&& !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())
									&& !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
								
								studentMarkDto.getStudentExamRoom().setExamStatus(studentMarkDto.getStudentExamRoom().getExamStatus());

							} else {
								studentMarkDto.getStudentExamRoom().setExamStatus(null); 
							}
						
						}
						
					}
					// The mark is copied even when a status character was supplied.
					studentMarkDto.setOriginalMark(studentMarkExamRoomDto.getMark());
					// This is safe only because of the immediate break. The matched import row is
					// consumed so that no other mark can take it.
					listMarkDtos.remove(i);
					break;
				}
			}
		}

		return listMark;
	}
}
