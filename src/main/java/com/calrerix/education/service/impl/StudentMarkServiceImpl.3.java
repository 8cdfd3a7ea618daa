package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.repository.CourseSubjectSubjectExamFormulaRepository;
import com.calrerix.education.repository.ExamStatusRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
	StudentRepository studentRepository;
	@Autowired
    SubjectExamRepository subjectExamRepository;
	@Autowired
	SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
	@Autowired 
	StudentSubjectMarkService studentSubjectMarkService;
	@Autowired
	ExamStatusRepository examStatusRepository;
	@Autowired 
	CourseSubjectSubjectExamFormulaRepository courseSubjectSubjectExamFormulaRepository;

	@Override
	public List<StudentMarkDto> saveSemesterSubjectStudentMarkByExamRoomWithSubjectExam(List<StudentMarkDto> listMarkDtos,Long examRoomId,Long subjectExamId){
		
	  	Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		String currentUserName = null;
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
			
		}else {
			currentUserName = "Unknown User";
		}
		
  		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
  		List<StudentSemesterSubjectExamRoom> listStudent = examRoom.getStudentList();
  		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
  		boolean isCoffie = false;
  		List<Long> courseSubjectIds = studentSemesterSubjectExamRoomRepository.findCourseSubjectIdByRoomId(examRoomId);
  		if(courseSubjectIds != null && courseSubjectIds.size() >0 ) {
  			int countCourseSubjectExamFormula = courseSubjectSubjectExamFormulaRepository.countByListCourseSubjectExamIdDto(courseSubjectIds,subjectExamId);
  			if(countCourseSubjectExamFormula > 0) {
  				isCoffie = true;
  			}
  		}
  		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
  		if(examRoom!=null && listStudent!=null) {
  			Long subjectId = 0L;
  			if(examRoom.getSemesterSubjectExam()!=null && examRoom.getSemesterSubjectExam().getSubject()!=null
  					&& examRoom.getSemesterSubjectExam().getSubject()!=null) {
  				subjectId = examRoom.getSemesterSubjectExam().getSubject().getId();
  			}
  			List<StudentMark> listMarks = new ArrayList<StudentMark>();
  			if(listMarkDtos!=null && listMarkDtos.size()>0) {
  				for(int i=0; i<listMarkDtos.size(); i++) {
  					StudentMarkDto markDto = listMarkDtos.get(i);
  					StudentMark mark = null;
  					if(markDto.getId() != null) {
  						mark = studentMarkRepository.findOne(markDto.getId());
  					}else if(markDto.getStudent() != null && markDto.getStudent().getId() != null && subjectExam != null && subjectExam.getId() != null && subjectId >0) {
  						if (markDto.getExamRound() == null){
  							markDto.setExamRound(1);
  						}
  						List<StudentMark> markss = studentMarkRepository.getMark(markDto.getStudent().getId(), subjectExam.getId(), subjectId, markDto.getExamRound());
  						if(markss != null && markss.size() > 0) {
  							mark = markss.get(0);
  						}
  					}
  					if(mark==null) {
  						mark = new StudentMark();
  						mark.setCreateDate(currentDate);
  						mark.setCreatedBy(currentUserName);
  					}
  					mark.setModifiedBy(currentUserName);
					mark.setModifyDate(currentDate);
  					
  					if(markDto.getStudentExamRoom() != null 
  							&& markDto.getStudentExamRoom().getCourseSubjectId()!= null
  							&& subjectExamId!= null
  							&& isCoffie) {
  							List<CourseSubjectSubjectExamFormulaDto> listCSSE = courseSubjectSubjectExamFormulaRepository.getByCourseSubjectExamIdDto(markDto.getStudentExamRoom().getCourseSubjectId(),subjectExamId);
				  			if(listCSSE!= null && listCSSE.size() > 0) {
				  				mark.setCoeffiecient(listCSSE.get(0).getCoefficient());
				  			}else {
				  				if(markDto.getCoeffiecient()!=null) {
			  						mark.setCoeffiecient(markDto.getCoeffiecient());
			  					} else {
			  						mark.setCoeffiecient(subjectExam.getCoefficient());
			  					}
				  			}
  					}else {
  						if(markDto.getCoeffiecient()!=null) {
	  						mark.setCoeffiecient(markDto.getCoeffiecient());
	  					} else {
	  						mark.setCoeffiecient(subjectExam.getCoefficient());
	  					}
  					}
  					if(markDto.getExamRound() != null) {
  						mark.setExamRound(markDto.getExamRound());
  					}else {
  						if(examRoom.getSemesterSubjectExam()!=null) {
  							mark.setExamRound(examRoom.getSemesterSubjectExam().getExamRound());
  						}
  					}
					if(mark.getIsLock() == null || mark.getIsLock() != true) { // nếu mark này chưa khoá thì mới làm tiếp
						mark.setOriginalMark(markDto.getOriginalMark());
						Double markOri = 0D;
						if(markDto.getOriginalMark()!=null && markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus()!= null
								&& markDto.getStudentExamRoom().getExamStatus().getMark() >= 0) {
							markOri = markDto.getOriginalMark()*((markDto.getStudentExamRoom().getExamStatus().getMark())/100);
							mark.setNote(markDto.getStudentExamRoom().getExamStatus().getPenalties());
						}
						if(markDto.getOriginalMark()!=null) {
							mark.setMark(markDto.getOriginalMark()-markOri);
						}
						if(markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus()!= null 
								&& markDto.getStudentExamRoom().getExamStatus().getSuspend() != null
								&& markDto.getStudentExamRoom().getExamStatus().getSuspend() == true) {
							mark.setOriginalMark(0D);
							mark.setMark(0D);
						}
					}
						

  					int j=0;
  					Boolean isFound = false;
  					StudentSemesterSubjectExamRoom studentExamRoom = null; 
  					while(j < listStudent.size() && !isFound) {
  						studentExamRoom =listStudent.get(j); 
  						StudentCourseSubject scs = listStudent.get(j).getStudentCourseSubject();
  						Student student = listStudent.get(j).getStudent();
  						isFound = scs != null ? scs.getStudent()!=null && Objects.equals(scs.getStudent().getId(), markDto.getStudent().getId()) : false;
  						isFound = isFound || (student != null ? student.getId().equals(markDto.getStudent().getId()) : false);
  						j++;
  					}
  					if(studentExamRoom != null && studentExamRoom.getStudentCourseSubject() != null) {
  						CourseSubject cs = studentExamRoom.getStudentCourseSubject().getCourseSubject();
  						mark.setSemesterSubject(cs.getSemesterSubject());	
  						mark.setSubject(cs.getSemesterSubject().getSubject());	
  						if(isFound) {
  							if(cs != null && cs.getSemesterSubject()!=null) {
  								mark.setSubject(cs.getSemesterSubject().getSubject());
  							}
  							if(studentExamRoom != null) {
  								mark.setStudentExamRoom(studentExamRoom);
  							}
  						}
  					}
  					if(mark.getSemesterSubject()==null && examRoom.getSemesterSubjectExam()!=null
  							&& examRoom.getSemesterSubjectExam().getSemesterSubject()!=null) {
  						mark.setSemesterSubject(examRoom.getSemesterSubjectExam().getSemesterSubject());
  					}
  					if(mark.getSubject()==null && examRoom.getSemesterSubjectExam().getSubject() !=null) {
  						mark.setSubject(examRoom.getSemesterSubjectExam().getSubject());
  					}
  					if(mark.getStudentExamRoom()==null && studentExamRoom != null) {
  						mark.setStudentExamRoom(studentExamRoom);
  					}
  					if(mark.getSemesterSubject()==null && subjectExam != null && subjectExam.getSemesterSubject()!=null) {
  						mark.setSemesterSubject(subjectExam.getSemesterSubject());
  					}
  					String note = "";
  					Student student = null;
  					if(markDto.getStudent() != null) {
  						student = studentRepository.findOne(markDto.getStudent().getId());
  						mark.setStudent(student);	
  					}
  					mark.setSubjectExam(subjectExam);
  					
  					if(studentExamRoom != null && studentExamRoom.getIsExempt()!= null && studentExamRoom.getIsExempt() == true) {
  						mark.setCoeffiecient(1D);
  						if(studentExamRoom.getExamRoom()!=null && studentExamRoom.getExamRoom().getSemesterSubjectExam()!=null
  								&& studentExamRoom.getExamRoom().getSemesterSubjectExam().getSubject()!=null) {
  							mark.setSubject(studentExamRoom.getExamRoom().getSemesterSubjectExam().getSubject());
  						}
  						note="Sinh viên thi cuối kỳ lấy điểm";
  						mark.setStudentExamRoom(studentExamRoom);
  						
  					}
  					
  					if(markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus()!= null
  							&& markDto.getStudentExamRoom().getExamStatus().getNote() != null
  							) {
						if (studentExamRoom != null) {
							ExamStatus es = examStatusRepository.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());
	  						if(es != null) {
	  							studentExamRoom.setExamStatus(es);
	  						}
						} else if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
							StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository.findOne(markDto.getStudentExamRoom().getId());
							if (ssser != null) {
								ExamStatus es = examStatusRepository.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());
	  							if(es != null) {
	  								ssser.setExamStatus(es);
			  						listStudent.add(ssser);
	  							}
							}
						}
  						if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())){
  							if(mark.getId()!=null) {
								StudentMark sm = studentMarkRepository.findOne(mark.getId());
								if(sm!=null) {
									//xóa điểm tương ứng trong bảng điểm
									if(sm.getStudentSubjectMark() != null) {
										StudentSubjectMark ssm = sm.getStudentSubjectMark();
										studentMarkRepository.delete(sm.getId());
										boolean isDelete = false;
										if(ssm != null && ssm.getId() != null) {

											if(ssm.getDetails() != null && ssm.getDetails().size() > 0) {
												for(StudentMark studentMark : ssm.getDetails()) {
													if(studentMark  != null && studentMark.getStudentCourseSubject() != null && studentMark.getStudentCourseSubject().getSubjectStatus() != null 
															&& studentMark.getStudentCourseSubject().getSubjectStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue()) ) {
														isDelete = true;
														break;
													}
												}
											}

											if(!isDelete) {
												studentSubjectMarkService.deleteStudentsubjectMarkParent(ssm.getId());
											}
										}									
									}else {
										studentMarkRepository.delete(sm.getId());
									}
									
								}
							}
  							// An excused absence removes the mark instead of saving it
  							continue;
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())){
  							mark.setOriginalMark(0D);
  							mark.setMark(0D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.FreeExam10.getValue())){
  							mark.setOriginalMark(10D);
  							mark.setMark(10D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.FreeExam9.getValue())){
  							mark.setOriginalMark(9D);
  							mark.setMark(9D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.FreeExam8.getValue())){
  							mark.setOriginalMark(8D);
  							mark.setMark(8D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())){
  							mark.setOriginalMark(0D);
  							mark.setMark(0D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}
  						else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
  							mark.setOriginalMark(0D);
  							mark.setMark(0D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}
  					}else {
  						if(studentExamRoom != null ) {
  							studentExamRoom.setExamStatus(null);
  						}else {
  							if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
								StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository.findOne(markDto.getStudentExamRoom().getId());
								if (ssser != null) {
	  								ssser.setExamStatus(null);
			  						listStudent.add(ssser);
	  							}
							}
  						}
  						
  					}
  					if(mark.getMark()!=null) {
  						mark.setNote(note);
  						listMarks.add(mark);
  					}
  					
  				}
  			}
  			studentSemesterSubjectExamRoomRepository.save(listStudent);
  			listMarks = studentMarkRepository.save(listMarks);
  			// Update the student subject marks in the background
  			if(listMarks != null && listMarks.size() > 0) {
  				List<StudentMark> listMarkss = listMarks;
  				try {
  					Thread t = new Thread(new Runnable(){
  						@Override
  						public void run(){
  							try {
  									for(int i=0; i< listMarkss.size();i++) {
  										if(listMarkss.get(i)!=null) {
  											try {
												updateStudentSubjectMark(listMarkss.get(i));
	  										} catch (Exception e) {
												updateStudentSubjectMark(listMarkss.get(i));
											}
	  										Thread.sleep(10);
	  									System.out.println(String.format("Save studentsubjectmark-"+listMarkss.get(i).getStudent().getStudentCode()));
  											
  										}
  									}
  							} catch (Exception e) {
  								e.printStackTrace();	
  							}
  							Thread.yield();
  						}
  					});
  					t.setDaemon(true);
  					t.start();
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  			}
  			for(StudentMark m:listMarks) {
  				StudentMarkDto dto = new StudentMarkDto(m);
  				ret.add(dto);
  			}
  			return ret;
  		}
		return ret;
	}

}
