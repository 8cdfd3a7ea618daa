package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.SpecialPoint;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.SpecialPointDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.dto.functiondto.StudentCourseSubjectMarkDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.SpecialPointRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentMarkServiceImpl extends GenericServiceImpl<StudentMark, Long> implements StudentMarkService {
	@Autowired
	StudentMarkRepository studentMarkRepository;

	@Autowired
	SpecialPointRepository specialPointRepository;

	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;

	@Autowired
	SubjectExamRepository subjectExamRepository;

	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	
	@Autowired
	SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;

	@Autowired
	SemesterSubjectExamRepository semesterSubjectExamRepository;
	
	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;

	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;

	@Autowired
	StudentMarkService studentMarkService;

	@Autowired
	SemesterSubjectExamRoomService semesterSubjectExamRoomService;

	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoomAndNameCode(String nameCode,Long examRoomId,Long subjectExamId){
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		
		SemesterSubjectExamRoom examRoom = this.semesterSubjectExamRoomRepository.findById(examRoomId);
		Integer examRound = examRoom.getSemesterSubjectExam().getExamRound();
		
		SubjectExam subjectExam = this.subjectExamRepository.findById(subjectExamId);
		
		List<StudentSemesterSubjectExamRoomDto> list = this.studentSemesterSubjectExamRoomRepository.findDtoByRoomIdAndNameCode(examRoomId,nameCode);
		
		// Zero stands for an absent semester, subject, period or course year, so the lookup still
		// runs with all four keys.
		Long semesterId = 0L;
		Long subjectId = 0L;
		Long periodId = 0L;
		Long courseYearId = 0L;
		
		// dieu kien hoc ky
		if(examRoom.getSemesterSubjectExam().getSemester()!=null) {
			semesterId=examRoom.getSemesterSubjectExam().getSemester().getId();
		}
		// dieu kien mon hoc
		if(examRoom.getSemesterSubjectExam().getSubject()!=null) {
			subjectId=examRoom.getSemesterSubjectExam().getSubject().getId();
		}
		// dieu kien dot dang ky
		if(examRoom.getSemesterSubjectExam().getRegisterPeriod()!=null) {
			periodId=examRoom.getSemesterSubjectExam().getRegisterPeriod().getId();
		}
		// dieu kien nam hoc
		if(examRoom.getSemesterSubjectExam().getCourseyear()!=null) {
			courseYearId=examRoom.getSemesterSubjectExam().getCourseyear().getId();
		}
		
		// neu co mon hoc hoc tap
		List<SemesterSubject> cs = this.semesterSubjectRepository.findById(semesterId, subjectId, periodId, courseYearId);
		
		// One semester-subject uses the newer query; several are merged one query each. Only when
		// none match, and the subject exam carries its own semester-subject, is the plain
		// subject-exam query used.
		if(cs!=null && cs.size()==1) {
			marks=this.studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCodeNew(cs.get(0).getId(), subjectExamId, examRound, nameCode);
		}
			else if(cs!=null && cs.size()>1){
			for (SemesterSubject semesterSubject : cs) {
				List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCode(semesterSubject.getId(), subjectExamId, examRound, nameCode);							
				marks.addAll(mark);
			}			
		}
		else if((cs==null || (cs!=null && cs.size()<=0)) && subjectExam!=null && subjectExam.getSemesterSubject()!=null) {
			List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkDtoBySubjectExam(subjectExam.getSemesterSubject().getId(),subjectExamId,examRound);
			marks.addAll(mark);
		}
		
		// Exempt marks for the room are added after the regular ones, so in the matching loop
		// below an exempt mark overrides a regular mark for the same student.
		List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkByExamRoomExemptNameCode(examRoomId, subjectId, semesterId, examRound, nameCode);		
		if(mark!=null && mark.size()>0) {
			marks.addAll(mark);
		}
		
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		
		// The result has one row per student seated in the room; stored marks without such a seat
		// are dropped, and a seat without a mark keeps a null mark and id.
		if(list!=null && list.size()>0) {
			for (StudentSemesterSubjectExamRoomDto ssser : list) {
				
				StudentMarkDto dto = new StudentMarkDto();
				dto.setExamRound(examRound);
				dto.setStudent(ssser.getStudent());
				dto.setStudentExamRoom(ssser);
				dto.setSubjectExam(new SubjectExamDto(subjectExam,true));		
				
				// A non-numeric exam code leaves the exam code number null rather than failing the
				// whole list.
				try {
					if(ssser.getExamCode()!=null) {
						dto.setExamCodeNumber(Integer.valueOf(ssser.getExamCode()));
					}
				}catch(Exception e) {
					
				}
				dto.setMarkingCodeNumber(ssser.getMarkingCodeNumber());
				dto.setIsSelected(false);
				for (StudentMarkDto m : marks) {
					// same student, matched by exam room or by test bag
					if(Objects.equals(m.getStudent().getId(), dto.getStudent().getId())
						&& (
							(m.getStudentExamRoom()!=null && m.getStudentExamRoom().getExamRoom()!=null 
									&& m.getStudentExamRoom().getExamRoom().getId().equals(examRoomId))
							|| 
							(m.getStudentExamRoom()!=null && m.getStudentExamRoom().getTestBag()!=null 
								&& ssser.getTestBag()!=null  && m.getStudentExamRoom().getTestBag().getId().equals(ssser.getTestBag().getId()))
						)
					) {						
						dto.setMark(m.getMark());
						dto.setOriginalMark(m.getOriginalMark());
						dto.setId(m.getId());
						dto.setCoeffiecient(m.getCoeffiecient());
						// lay diem dac biet
						if(m.getSpecialPoint()!=null) {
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
	
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithSemesterSubjectExamAndNameCode(String nameCode,Long semesterSubjectExamId,Long subjectExamId){
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		SearchStudentMarkDto searchDto = new SearchStudentMarkDto();
		searchDto.setSemesterSubjectExamId(semesterSubjectExamId);
		searchDto.setStudentCode(nameCode);
		List<StudentSemesterSubjectExamRoom> list = this.semesterSubjectExamRoomService.findStudentSemesterSubjectExamRoom(searchDto);
		SemesterSubjectExam exam = this.semesterSubjectExamRepository.findOne(semesterSubjectExamId);
		// Round 1 is used when the semester-subject exam is not found; a found exam supplies its
		// own round, which may be null.
		Integer examRound = 1;
		SemesterSubject cs = null;
		SubjectExam subjectExam = null;
		if(exam!=null) {
			examRound=exam.getExamRound();
			cs = exam.getSemesterSubject();
		}
		
		subjectExam = this.subjectExamRepository.findById(subjectExamId);
		// neu co mon hoc hoc tap
		if(cs!=null) {
			marks=this.studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCodeNew(cs.getId(), subjectExamId, examRound, nameCode);
		}
		else if(subjectExam!=null && subjectExam.getSemesterSubject()!=null){
			cs = subjectExam.getSemesterSubject();
			marks=this.studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCodeNew(cs.getId(), subjectExamId, examRound, nameCode);
		}
		
		List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkByExamExemptNameCode(semesterSubjectExamId, examRound, nameCode);		
		if(mark!=null && mark.size()>0) {
			marks.addAll(mark);
		}
		
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		
		if(list!=null && list.size()>0) {
			for (StudentSemesterSubjectExamRoom ssser : list) {
				
				StudentMarkDto dto = new StudentMarkDto();
				dto.setExamRound(examRound);
				dto.setStudent(new StudentDto(ssser.getStudent(),true));
				dto.setStudentExamRoom(new StudentSemesterSubjectExamRoomDto(ssser,true));
				dto.setSubjectExam(new SubjectExamDto(subjectExam,true));		
				
				try {
					if(ssser.getExamCode()!=null) {
						dto.setExamCodeNumber(Integer.valueOf(ssser.getExamCode()));
					}
				}catch(Exception e) {
					
				}
				try {
					if(ssser.getMarkingCode()!=null) {
						dto.setMarkingCodeNumber(Integer.valueOf(ssser.getMarkingCode()));
					}
				}catch(Exception e) {
					
				}
				dto.setIsSelected(false);
				for (StudentMarkDto m : marks) {
					// same student, matched by exam room or by test bag
					if(Objects.equals(m.getStudent().getId(), dto.getStudent().getId())
						&& (
							(m.getStudentExamRoom()!=null && m.getStudentExamRoom().getExamRoom()!=null 
									&& m.getStudentExamRoom().getExamRoom().getId().equals(ssser.getExamRoom().getId()))
							|| 
							(m.getStudentExamRoom()!=null && m.getStudentExamRoom().getTestBag()!=null 
								&& ssser.getTestBag()!=null  && m.getStudentExamRoom().getTestBag().getId().equals(ssser.getTestBag().getId()))
						)
					) {						
						dto.setMark(m.getMark());
						dto.setOriginalMark(m.getOriginalMark());
						dto.setCoeffiecient(m.getCoeffiecient());
						dto.setId(m.getId());
						// lay diem dac biet
						if(m.getSpecialPoint()!=null) {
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
	
	@SuppressWarnings("unchecked")
	public List<StudentMark> find(Long subjectExamId, Long semesterSubjectId, Long studentId, Integer examRound, Long studentExamRoomId) {
		String sql = " FROM StudentMark stm WHERE 1=1";
		
		if (subjectExamId != null && subjectExamId > 0) {
			sql += " AND stm.subjectExam.id=:subjectExamId ";
		}
		else {
			sql +=" AND stm.subjectExam is null ";
		}
		
		if (semesterSubjectId != null && semesterSubjectId > 0) {
			sql += " AND stm.semesterSubject.id=:semesterSubjectId ";
		}
		
		if (studentId != null && studentId > 0) {
			sql += " AND stm.student.id=:studentId ";
		}
		
		if (examRound != null && examRound > 0) {
			sql += " AND stm.examRound=:examRound ";
		}
		else {
			sql +=" AND stm.examRound is null ";
		}
		
		if (studentExamRoomId != null && studentExamRoomId > 0) {
			sql += " AND stm.studentExamRoom=:studentExamRoomId ";
		}
		else {
			sql +=" AND stm.studentExamRoom is null ";
		}
		
		Query q = manager.createQuery(sql, StudentMark.class);
		
		// Parameters are bound under the same conditions that added them to the query, because
		// binding a name the query lacks, or leaving one unbound, makes the query fail.
		if (subjectExamId != null && subjectExamId > 0) {
			q.setParameter("subjectExamId", subjectExamId);
		}
		if (semesterSubjectId != null && semesterSubjectId > 0) {
			q.setParameter("semesterSubjectId", semesterSubjectId);
		}
		
		if (studentId != null && studentId > 0) {
			q.setParameter("studentId", studentId);
		}
		
		if (examRound != null && examRound > 0) {
			q.setParameter("examRound", examRound);
		}
		
		if (studentExamRoomId != null && studentExamRoomId > 0) {
			q.setParameter("studentExamRoomId", studentExamRoomId);
		}
		
		return q.getResultList();	
	}
		// bulk import
		
	@Override
	public List<StudentMarkDto> importStudentCourseSubjectMark(Long subjectExamId,Long courseSubjectId,int examRound, List<StudentCourseSubjectMarkDto> listMarkDtos) {
		// The course-subject result is not used, so this call only loads it.
		this.courseSubjectRepository.findById(courseSubjectId);
		SubjectExam subjectExam = this.subjectExamRepository.findOne(subjectExamId);
		List<StudentCourseSubject> listStudentCourseSubject = new ArrayList<StudentCourseSubject>();
		List<StudentMarkDto> listMarkRet = new ArrayList<StudentMarkDto>();
		
		List<StudentMarkDto> listMark = this.studentMarkService.getListMarkStudentBySubjecExam(courseSubjectId, subjectExamId,examRound);
		for (StudentMarkDto studentMarkDto : listMark) {
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentCourseSubjectMarkDto studentCourseSubjectMarkDto = listMarkDtos.get(i);
				if(studentMarkDto.getStudent().getStudentCode().equals(studentCourseSubjectMarkDto.getStudentCode())) {
					if(studentCourseSubjectMarkDto.getMarkChar()!=null ) {
						if(studentMarkDto.getStudentCourseSubject()!=null && studentMarkDto.getStudentCourseSubject().getId()!=null) {
							// Only a mark-character row that matches a course-subject row still
							// stored for this student touches the exam status; a mark character
							// alone changes nothing when the course-subject link or the stored row
							// is missing.
							StudentCourseSubject scs = this.studentCourseSubjectRepository.findById(studentMarkDto.getStudentCourseSubject().getId());
							if(scs!=null) {
								// Prohibited status is set on the mark itself, while absence and
								// violation are set on the course-subject; the prohibited,
								// unexcused and violation cases all force the imported mark to 0.
								if (studentCourseSubjectMarkDto.getMarkChar().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
									studentMarkDto.setExamStatus(EducationConstant.ExamStatusInt.ProhibitedExam.getValue());
									studentCourseSubjectMarkDto.setMark(0D);
								}
								else
								// truong hop vang thi
								if(studentCourseSubjectMarkDto.getMarkChar().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
									studentMarkDto.getStudentCourseSubject().setExamStatus(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue());
									studentCourseSubjectMarkDto.setMark(0D);
								}
								// truong hop thi vi pham
								else if(studentCourseSubjectMarkDto.getMarkChar().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
									studentMarkDto.getStudentCourseSubject().setExamStatus(EducationConstant.ExamStatusInt.violateExam.getValue());
									studentCourseSubjectMarkDto.setMark(0D);
								} else
								// truong hop co phep
								if(studentCourseSubjectMarkDto.getMarkChar().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
									studentMarkDto.getStudentCourseSubject().setExamStatus(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue());
								}
							}
						}
						
						
						
					} else
					{
						String code="";
						if(studentMarkDto.getSubjectExam()!=null && studentMarkDto.getSubjectExam().getCode()!=null) {
							code=studentMarkDto.getSubjectExam().getCode();
						}
						// A row with no mark character clears a prohibited status. Excused,
						// unexcused and violation statuses on the course-subject are also cleared,
						// and any other status is written back unchanged.
						if(studentMarkDto.getExamStatus()!=null && studentMarkDto.getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
							studentMarkDto.setExamStatus(null);
						} else if(studentMarkDto.getStudentCourseSubject()!=null && studentMarkDto.getStudentCourseSubject().getExamStatus()!=null) {
							if( (studentMarkDto.getStudentCourseSubject().getExamStatus()!=null 
									&& !studentMarkDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue())
									&& !studentMarkDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue())
									&& !studentMarkDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue()))
							) {								
								studentMarkDto.getStudentCourseSubject().setExamStatus(studentMarkDto.getStudentCourseSubject().getExamStatus());
							}
							else {
								studentMarkDto.getStudentCourseSubject().setExamStatus(null);
							}
						}
					}
					// Both mark and original mark take the imported value, which is null when the
					// row carried none; for the three zeroing statuses it is 0.
					studentMarkDto.setMark(studentCourseSubjectMarkDto.getMark());
					studentMarkDto.setOriginalMark(studentCourseSubjectMarkDto.getMark());
					listMarkRet.add(studentMarkDto);
					// Each import row is consumed by the first mark whose student code equals it,
					// so a duplicate code in the import file is applied to at most one mark per
					// pass. Removing at index i is allowed only because the loop breaks at once.
					listMarkDtos.remove(i);
					break;
				}
			}
		}
		// This returns every mark from the lookup, updated or not, while listMarkRet holds only
		// the matched ones. Nothing here saves the marks; changes live only on the returned DTOs.
		return listMark;
	}
	
	@Override
	public StudentMarkDto lock(Long id,boolean lock) {
		if(id!=null && id>0) {
			StudentMark sss = this.studentMarkRepository.findOne(id);
			if(sss!=null) {
				sss.setIsLock(lock);
				this.studentMarkRepository.save(sss);
				return new StudentMarkDto(sss);
			}
		}
		return null;
	}
	
	@Override
	public List<StudentMarkDto> lockListMark(List<StudentMarkDto> list) {
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		if(list!=null && list.size()>0) {
			for (StudentMarkDto item : list) {
				// An id that is missing or has no mark yields a null entry, so the result keeps
				// the same size and order as the input.
				item = this.lock(item.getId(), true);
				ret.add(item);
			}
		}
		return ret;
	}

	@Override
	public StudentMarkDto getStudentMarkById(Long id) {
		return studentMarkRepository.getStudentMarkBy(id);
	}

	@Override
	public StudentMarkDto updateStudentMark(StudentMarkDto dto, Integer updateType) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate= LocalDateTime.now();
		// Changes made without an authenticated user are recorded under this fixed name.
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser =(User) authentication.getPrincipal();

			currentUserName = modifiedUser.getUsername();
		}

		if (dto != null && dto.getId() != null) {

			StudentMark domain = studentMarkRepository.getOne(dto.getId());
			
			if (domain == null) {// domain có tồn tại chứ?
				return null;
			}
			
			domain.setModifiedBy(currentUserName);
			domain.setModifyDate(currentDate);
			domain.setIsUpdated(true);
			domain.setUpdateType(updateType);

			// Type 1 sets the mark directly and drops any special point. Type 2 replaces the mark
			// with the special point's own mark. Both keep the previous mark as oldMark, and any
			// other type changes only the audit fields and the note.
			if (updateType == 1) {
				domain.setOldMark(domain.getMark());
				domain.setMark(dto.getMark());
				domain.setSpecialPoint(null);
			}

			if (updateType == 2 && dto.getSpecialPoint()!= null && dto.getSpecialPoint().getId() != null) {
				SpecialPoint sp = specialPointRepository.getOne(dto.getSpecialPoint().getId());
				if (sp != null) {
					domain.setOldMark(domain.getMark());
					domain.setMark(sp.getMark());
					domain.setSpecialPoint(sp);
				}

			}

			// A null note keeps the stored note, so a note cannot be cleared through this method.
			if (dto.getNote() != null) {
				domain.setNote(dto.getNote());
			}

			domain = studentMarkRepository.save(domain);
			
			// The student's subject mark is recomputed only after the changed mark is saved, so
			// the recomputation sees the new value.
			if (domain != null) {
				updateStudentSubjectMark(domain);
			}
			return new StudentMarkDto(domain);
		}
		
		return null;
	}

}
