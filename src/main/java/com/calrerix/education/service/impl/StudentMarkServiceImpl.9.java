package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ExamStatusDto;
import com.calrerix.education.dto.SpecialPointDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.dto.functiondto.StudentMarkExamRoomDto;
import com.calrerix.education.repository.ExamStatusRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentMarkServiceImpl extends GenericServiceImpl<StudentMark, Long> implements
        StudentMarkService {
    
    @Autowired
	StudentMarkRepository studentMarkRepository;
    
    @Autowired
    StudentRepository studentRepository;
    
    @Autowired
    StudentCourseSubjectRepository studentCourseSubjectRepository;
    
    @Autowired
    SubjectExamRepository subjectExamRepository;
    
    @Autowired
    SubjectRepository subjectRepository;
    
    @Autowired
	SemesterSubjectRepository semesterSubjectRepository;
    
    @Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
    
    @Autowired
	SemesterSubjectExamRoomService semesterSubjectExamRoomService;
    
    @Autowired
    ExamStatusRepository examStatusRepository;
    
    @Override
	public List<StudentMarkDto> importStudentMarkExam(SearchStudentMarkDto searchDto,List<StudentMarkExamRoomDto> listMarkDtos) {
		List<StudentMarkDto> listMark = getListStudentMarkDtoWithExam(searchDto);
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		for (StudentMarkDto studentMarkDto : listMark) {
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkExamRoomDto studentMarkExamRoomDto=listMarkDtos.get(i);
			    // A row matches when the student codes are equal or when the exam codes are equal.
			    // Because && binds tighter than ||, both halves are separate alternatives. Only
			    // the exam-code half null-checks the imported value.
			    if(studentMarkDto.getStudent()!=null&&studentMarkDto.getStudent().getStudentCode()!=null&&studentMarkDto.getStudent().getStudentCode().equals(studentMarkExamRoomDto.getStudentCode())||
			    		(studentMarkDto.getStudentExamRoom()!=null&&studentMarkDto.getStudentExamRoom().getExamCode()!=null&&studentMarkExamRoomDto.getExamCode()!=null && studentMarkDto.getStudentExamRoom().getExamCode().equals(studentMarkExamRoomDto.getExamCode()))){
					// A non-null markChar is looked up as an ExamStatus note. If no status has
					// that note, the existing status is left unchanged.
					if(studentMarkExamRoomDto.getMarkChar()!=null){
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null){
							ExamStatus es = examStatusRepository.findByNote(studentMarkExamRoomDto.getMarkChar());
							if(es != null){
					    		studentMarkDto.getStudentExamRoom().setExamStatus(new ExamStatusDto(es));
					    	}
						}
					}else{
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null && studentMarkDto.getStudentExamRoom().getExamStatus() != null){
							// With no markChar, the current status is kept unless its note is null
							// or it is one of ExcusedAbsence, violateExam or UnexcusedAbsence, in
							// which case it is cleared. An absence or violation status therefore
							// does not survive an import row that brings only a mark.
							if(studentMarkDto.getStudentExamRoom().getExamStatus().getNote() !=null &&(!studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()))&&(!studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())) &&(!studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())))
							{
								
								// This sets the status to the value it already holds, so the
								// status is kept as is.
								studentMarkDto.getStudentExamRoom().setExamStatus(studentMarkDto.getStudentExamRoom().getExamStatus());
							}else{
								studentMarkDto.getStudentExamRoom().setExamStatus(null);
							}
						}
					}
					// The imported mark goes into originalMark, not mark. Only the returned DTOs
					// change here; nothing is saved.
					studentMarkDto.setOriginalMark(studentMarkExamRoomDto.getMark());
					ret.add(studentMarkDto);	
					// Removing the matched row and jumping i past the end stops the inner loop, so
					// each imported row can satisfy at most one student mark row. Each student
					// mark row likewise takes at most one imported row. This also shrinks the
					// caller's list in place, so the rows still left in it after the call are the
					// imported rows that matched nobody.
					listMarkDtos.remove(i);
					i=listMarkDtos.size()+1;
				}
			}
		}
		return ret;
	}
	
	/**
	 * This builds one StudentMarkDto per exam-room row of the search. Rows with no saved
	 * StudentMark still appear, with no mark or id. An empty or null room list gives an empty
	 * result.
	 */
	public List<StudentMarkDto> getListStudentMarkDtoWithExam(SearchStudentMarkDto searchDto) {
		List<StudentSemesterSubjectExamRoom> list= new ArrayList<StudentSemesterSubjectExamRoom>();
		SubjectExam subjectExam = subjectExamRepository.findById(searchDto.getSubjectExam());
		list = semesterSubjectExamRoomService.findStudentSemesterSubjectExamRoom(searchDto);
		// These defaults of 0 are filled from the search but are not read further in this method.
		Long semesterId=(long) 0;
		Long subjectId=(long) 0;
		Long examPeriodId=(long) 0;
		Long study=(long) 0;
		Long subjectExamId=(long) 0;
		if(searchDto.getSemesterId()!=null){
			semesterId=searchDto.getSemesterId();
		}
		if(searchDto.getSubjectId()!=null){
			subjectId=searchDto.getSubjectId();
		}
		if(searchDto.getSubjectExam()!=null){
			subjectExamId=searchDto.getSubjectExam();
		}
		if(searchDto.getExamPeriodId()!=null){
			examPeriodId=searchDto.getExamPeriodId();
		}
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		if (list != null && list.size() > 0) {
			for (StudentSemesterSubjectExamRoom ssser : list) {
				StudentMarkDto dto = new StudentMarkDto();				
				// Each row must have an exam room with a semester subject exam, or this throws.
				dto.setExamRound(ssser.getExamRoom().getSemesterSubjectExam().getExamRound());
				dto.setStudent(new StudentDto(ssser.getStudent(), true));
				dto.setSubjectExam(new SubjectExamDto(subjectExam, true));
				dto.setStudentExamRoom(new StudentSemesterSubjectExamRoomDto(ssser));
				
				// A non-numeric exam code leaves examCodeNumber unset instead of failing the whole
				// list.
				try {
					if(ssser.getExamCode()!=null){
						dto.setExamCodeNumber(Integer.valueOf(ssser.getExamCode()));
					}
				} catch (Exception e) {}
				if (dto.getStudentExamRoom()!=null && dto.getStudentExamRoom().getStudyTime()!=null) {
					dto.setStudyTime(dto.getStudentExamRoom().getStudyTime());
				}
				// The saved mark is looked up by exam-room id and student id together, so both
				// must be present.
				if(ssser.getId()!=null && ssser.getStudent()!=null && ssser.getStudent().getId()!=null){
				StudentMark m = studentMarkRepository.getStudentMarkByStudentExamRoomId(ssser.getId(),ssser.getStudent().getId());
				if (m!=null) {
					dto.setMark(m.getMark());
					dto.setOriginalMark(m.getOriginalMark());
					dto.setCoeffiecient(m.getCoeffiecient());
					dto.setId(m.getId());
					// isLock is copied only when it is set, leaving the DTO's default otherwise.
					if(m.getIsLock()!=null){
						dto.setIsLock(m.getIsLock());
					}
					if(m.getSpecialPoint()!=null){
						dto.setSpecialPoint(new SpecialPointDto());
						dto.getSpecialPoint().setCode(m.getSpecialPoint().getCode());
						dto.getSpecialPoint().setName(m.getSpecialPoint().getName());
						dto.getSpecialPoint().setNote(m.getSpecialPoint().getNote());
						dto.getSpecialPoint().setId(m.getSpecialPoint().getId());
					}
				}
				}
				ret.add(dto);
			}
		}				
		
		
		return ret;
	}
    
    /**
     * This updates the StudentMark with the given id, or creates one when none exists. The creator
     * and creation date are set only on create. The modifier and modify date are refreshed every
     * time.
     */
    @Override
	public StudentMarkDto saveStudentMark(StudentMarkDto dto, Long id) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		// With no authentication, the name stays "Unknown User". The principal is assumed to be a
		// User; anything else throws ClassCastException.
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		StudentMark updateStudent = studentMarkRepository.findOne(id);

		if (updateStudent == null) {
			updateStudent = new StudentMark();
			updateStudent.setCreatedBy(currentUserName);
			updateStudent.setCreateDate(currentDate);
		}
		updateStudent.setModifiedBy(currentUserName);
		updateStudent.setModifyDate(currentDate);
		
		Student student = null;
		// A student id takes precedence over a student code. The student is only replaced when one
		// of them is given.
		if(dto.getStudent()!=null){
			if(dto.getStudent().getId()!=null){	
				student = studentRepository.findById(dto.getStudent().getId());
				updateStudent.setStudent(student);
			}else if (dto.getStudent().getStudentCode() != null) {
				student = studentRepository.findByCode(dto.getStudent().getStudentCode());
				updateStudent.setStudent(student);
			}
		}
		SemesterSubject semesterSubject=null;
		if (dto.getSemesterSubject()!=null&& dto.getSemesterSubject().getId() != null){
			semesterSubject=semesterSubjectRepository.findOne(dto.getSemesterSubject().getId());
			updateStudent.setSemesterSubject(semesterSubject);
			// The subject taken from the semester subject is overwritten below when the DTO names
			// a subject directly.
			if(semesterSubject!=null&&semesterSubject.getSubject()!=null){
			updateStudent.setSubject(semesterSubject.getSubject());
		}
		}
		if (dto.getSubject()!=null){
			Subject subject = subjectRepository.findById(dto.getSubject().getId());
			
			updateStudent.setSubject(subject);
		}
		SubjectExam se=null;
		if (dto.getSubjectExam()!=null) {
			se =subjectExamRepository.findById(dto.getSubjectExam().getId());
			updateStudent.setSubjectExam(se);
		}
		// An explicit coefficient wins over the subject exam's coefficient. If neither is present,
		// the stored coefficient is kept.
		if(dto.getCoeffiecient()!=null){
			updateStudent.setCoeffiecient(dto.getCoeffiecient());
		}else if(se != null){
			updateStudent.setCoeffiecient(se.getCoefficient());
		}
		// A null mark leaves the stored mark unchanged, so this method cannot clear a mark.
		if (dto.getMark()!=null) {
			updateStudent.setMark(dto.getMark());
		}
		if (dto.getExamRound()!=null) {
			updateStudent.setExamRound(dto.getExamRound());
		}
		if (dto.getStudentCourseSubject()!=null) {
			StudentCourseSubject scs =studentCourseSubjectRepository.findById(dto.getStudentCourseSubject().getId());
			updateStudent.setStudentCourseSubject(scs);
		}
		if(dto.getStudentExamRoom()!=null){
			StudentSemesterSubjectExamRoom sser=studentSemesterSubjectExamRoomRepository.findOne(dto.getStudentExamRoom().getId());
			updateStudent.setStudentExamRoom(sser);
		}
		updateStudent = studentMarkRepository.save(updateStudent);
		// This runs after save, so it works on the persisted entity with its id assigned.
		updateStudentSubjectMark(updateStudent);
		return new StudentMarkDto(updateStudent);
	}
	/**
	 * This counts marks for the semester subject and subject exam whose coefficient differs from
	 * coffie. Course subjects that have their own CourseSubjectSubjectExamFormula for this
	 * semester subject are left out.
	 */
	@Override
	public  int countStudentMarkBySemesterSubjectExam(Long semesterSubjectId, Long subjectExamId, Double coffie){
		String sql = " SELECT count(sm.id) FROM StudentMark sm  WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId";
		sql += " AND sm.coeffiecient != :coffie";
		sql += " AND sm.studentCourseSubject.courseSubject.id not in (select csse.courseSubject.id from CourseSubjectSubjectExamFormula csse where csse.semesterSubject="+semesterSubjectId+" )";
		Query q = manager.createQuery(sql);
		q.setParameter("semesterSubjectId", semesterSubjectId);
		q.setParameter("subjectExamId", subjectExamId);	
		q.setParameter("coffie", coffie);	
		Long numberResult = (Long) q.getSingleResult();
		int number = 0;
		if (numberResult != null)
			number =  numberResult.intValue();
		// The first count reaches the course subject through the mark's studentCourseSubject. This
		// second count reaches it through the exam room's. The JPQL path joins in each query are
		// inner joins, so each query only sees marks where its own path exists.
		String sql1 = " SELECT count(sm.id) FROM StudentMark sm  WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId";
		sql1 += " AND sm.coeffiecient != :coffie";
		sql1 += " AND sm.studentExamRoom.studentCourseSubject.courseSubject.id not in (select csse.courseSubject.id from CourseSubjectSubjectExamFormula csse where csse.semesterSubject="+semesterSubjectId+" )";
		Query q1 = manager.createQuery(sql1);
		q1.setParameter("semesterSubjectId", semesterSubjectId);
		q1.setParameter("subjectExamId", subjectExamId);	
		q1.setParameter("coffie", coffie);	
		Long numberResult1 = (Long) q1.getSingleResult();
		if (numberResult1 != null)
			number +=  numberResult1.intValue();	
		return number;
		
	}
	/**
	 * This resets the coefficient of every non-exempt mark of the semester subject and exam to the
	 * subject exam's coefficient. A missing subject exam throws on se.getCoefficient().
	 */
	@Override
	public void updateStudentMark(Long semesterSubjectId, Long subjectExamId) {
		SubjectExam se=subjectExamRepository.findById(subjectExamId);
			
			String sql = " update StudentMark sm set sm.coeffiecient=: coeffiecient WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId"
					+ " and (sm.studentExamRoom is null or (sm.studentExamRoom is not null and (sm.studentExamRoom.isExempt is null  or sm.studentExamRoom.isExempt=0)))";
			Query q = manager.createQuery(sql,StudentMarkDto.class);
			q.setParameter("semesterSubjectId", semesterSubjectId);
			q.setParameter("subjectExamId", subjectExamId);
			q.setParameter("coeffiecient", se.getCoefficient());		
			
			// A bulk JPQL update bypasses the persistence context, so StudentMark entities already
			// loaded in this transaction keep their old coefficient.
			q.executeUpdate();
		
		
	}
	
	/**
	 * This reads at most one row, which is enough to tell whether any mark uses the subject exam.
	 * A null id returns false.
	 */
	@Override
	public Boolean checkExitStudentMarkBySubjectExamId(Long subjectExamId) {
		if(subjectExamId != null){
			String sql = "select m from StudentMark m where m.subjectExam.id = :subjectExamId";
			Query query = manager.createQuery(sql, StudentMark.class);
			query.setParameter("subjectExamId", subjectExamId);
			query.setFirstResult(0);
			query.setMaxResults(1);
			List<StudentMark> list = query.getResultList();
			if(list != null && list.size() > 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This works like countStudentMarkBySemesterSubjectExam, but for one course subject instead of
	 * excluding the course subjects that have their own formula.
	 */
	@Override
	public int countStudentMarkByCourseSubjectExam(Long semesterSubjectId,Long courseSubjectId, Long subjectExamId,Double coffie){
		String sql = " SELECT count(sm.id) FROM StudentMark sm  WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId";
		sql += " AND sm.coeffiecient != :coffie";
		sql += " AND sm.studentCourseSubject.courseSubject.id= :courseSubjectId";
		Query q = manager.createQuery(sql);
		q.setParameter("semesterSubjectId", semesterSubjectId);
		q.setParameter("subjectExamId", subjectExamId);
		q.setParameter("courseSubjectId", courseSubjectId);	
		q.setParameter("coffie", coffie);	
		Long numberResult = (Long) q.getSingleResult();
		int number = 0;
		if (numberResult != null)
			number =  numberResult.intValue();
		String sql1 = " SELECT count(sm.id) FROM StudentMark sm  WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId";
		sql1 += " AND sm.coeffiecient != :coffie";
		sql1 += " AND sm.studentExamRoom.studentCourseSubject.courseSubject.id  = :courseSubjectId";
		Query q1 = manager.createQuery(sql1);
		q1.setParameter("semesterSubjectId", semesterSubjectId);
		q1.setParameter("subjectExamId", subjectExamId);
		q1.setParameter("courseSubjectId", courseSubjectId);	
		q1.setParameter("coffie", coffie);	
		Long numberResult1 = (Long) q1.getSingleResult();
		if (numberResult1 != null)
			number +=  numberResult1.intValue();	
		return number;
		
	}
}
