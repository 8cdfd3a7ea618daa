package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectSubjectExamFormula;
import com.calrerix.education.domain.MarkType;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseSubjectSubjectExamFormulaRepository;
import com.calrerix.education.repository.MarkTypeRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
	StudentCourseSubjectRepository studentCourseSubjectRepository;

	@Autowired
	SubjectExamRepository subjectExamRepository;

	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	
	@Autowired
	MarkTypeRepository markTypeRepository;

	@Autowired
	StudentCourseSubjectService studentCourseSubjectService;
	
	@Autowired
	StudentSubjectMarkService studentSubjectMarkService;
	
	@Autowired
	CourseSubjectSubjectExamFormulaRepository courseSubjectSubjectExamFormulaRepository;
	@Override
	public int saveCourseSubjectStudentMarkWithSubjectExam(List<StudentMarkDto> listMarkDtos, Long subjectExamId,
			Long courseSubjectId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null ) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		} 
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		Double coefficientCourseSubject = null;
		List<CourseSubjectSubjectExamFormula> csses = courseSubjectSubjectExamFormulaRepository.getByCourseSubjectExamId(courseSubjectId, subjectExamId);
		if(csses != null && csses.size()>0) {
			coefficientCourseSubject = csses.get(0).getCoefficient() ;
		}
		Subject subject = null;
		if (cs != null && cs.getSemesterSubject() != null) {
			subject = cs.getSemesterSubject().getSubject();
		}

		if (cs != null) {
			List<StudentMark> listMarks = new ArrayList<StudentMark>();
			if (listMarkDtos != null && listMarkDtos.size() > 0) {
				for (int i = 0; i < listMarkDtos.size(); i++) {
					StudentMarkDto markDto = listMarkDtos.get(i);
					StudentMark mark = null;
					if (markDto.getId() != null) {
						mark = studentMarkRepository.findOne(markDto.getId());
					} else {
						if (markDto.getStudent() != null && markDto.getStudent().getId() != null && subjectExam != null
								&& subjectExam.getId() != null && subject != null && subject.getId() != null) {
							if (markDto.getExamRound() == null) {
								markDto.setExamRound(1);
							}
							List<StudentMark> markss = studentMarkRepository.getMark(markDto.getStudent().getId(),
									subjectExam.getId(), subject.getId(), markDto.getExamRound());
							if (markss != null && markss.size() > 0) {
								mark = markss.get(0);
							}
						}
					}

					if (mark == null) {
						mark = new StudentMark();
						mark.setCreateDate(currentDate);
						mark.setCreatedBy(currentUserName);
					}
					mark.setModifiedBy(currentUserName);
					mark.setModifyDate(currentDate);

					Student student = null;
					if (markDto.getCoeffiecient() != null) {
						mark.setCoeffiecient(markDto.getCoeffiecient()); // he so: uu tien lay tai thoi diem nhap
					} else {
						if (coefficientCourseSubject != null) {
							mark.setCoeffiecient(coefficientCourseSubject);	
						} else {
							mark.setCoeffiecient(subjectExam.getCoefficient()); // neu khong co he so tai thoi diem nhap thi lay trong danh muc
						}
						
					}
					if(mark.getIsLock() ==null || !mark.getIsLock()) {
						mark.setMark(markDto.getMark());
					}
					mark.setSubjectExam(subjectExam);
					if (cs.getSemesterSubject() != null) {
						mark.setSemesterSubject(cs.getSemesterSubject());
					}
					if (markDto.getStudent() != null) {
						student = studentRepository.findOne(markDto.getStudent().getId());
						mark.setStudent(student);
					}
					if (markDto.getStudentCourseSubject() != null && markDto.getStudentCourseSubject().getId() != null) {
						StudentCourseSubject scs = studentCourseSubjectService.findById(markDto.getStudentCourseSubject().getId());
						if (scs != null) {
							mark.setStudentCourseSubject(scs);
							scs.setExamStatus(markDto.getStudentCourseSubject().getExamStatus());
							studentCourseSubjectService.save(scs);
						}
					}
					mark.setExamRound(markDto.getExamRound());
					mark.setSubject(subject);
					String note="";
					if(markDto.getExamStatus()!=null) {
						mark.setExamStatus(markDto.getExamStatus());
						if (markDto.getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
							mark.setNote("Cấm thi");
							note="Cấm thi";
						}
					} else {
						mark.setExamStatus(null);
					}
					if (markDto.getStudentCourseSubject() != null && markDto.getStudentCourseSubject().getExamStatus() != null && subjectExam!=null
							&& subjectExam.getCode()!=null
							&& subjectExam.getCode().contains(EducationConstant.SubjectExam.exam.getValue())) {
						
						if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue())) {
							// xoa bỏ các bản ghi điểm đang có của sinh viên đã đánh vắng thi có phép nếu có
							
							if(mark.getId()!=null) {
								StudentMark sm = studentMarkRepository.findOne(mark.getId());
								if(sm!=null) {
									if(sm.getStudentSubjectMark()!=null) {
										StudentSubjectMark ssm = sm.getStudentSubjectMark();
										
										studentMarkRepository.delete(sm.getId());
										
										boolean isDelete = false;
										if(ssm.getId()!=null) {
											
											
											if(ssm.getDetails()!=null && ssm.getDetails().size()>0) {
												for(StudentMark studentMark : ssm.getDetails()) {
													if(studentMark!=null && studentMark.getExamStatus()!=null
															&& studentMark.getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
														isDelete = true;
														break;
													}
												}
											}
											//kiểm tra có con cấm thi không
											if(!isDelete) {
												studentSubjectMarkService.deleteStudentsubjectMarkParent(ssm.getId());
											}
										}
									}else {
										studentMarkRepository.delete(sm.getId());
									}
									
								}
								
							}
							continue;
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
							mark.setNote("Vắng thi không phép");
							note="Vắng thi không phép";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.FreeExam10.getValue())) {
							mark.setOriginalMark(10.0);
							mark.setMark(10.0);
							mark.setNote("Miễn thi 10");
							note="Miễn thi 10";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.FreeExam9.getValue())) {
							mark.setOriginalMark(9.0);
							mark.setMark(9.0);
							mark.setNote("Miễn thi 9");
							note="Miễn thi 9";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.FreeExam8.getValue())) {
							mark.setOriginalMark(8.0);
							mark.setMark(8.0);
							mark.setNote("Miễn thi 8");
							note="Miễn thi 8";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
							mark.setNote("Cấm thi");
							note="Cấm thi";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
							mark.setNote("Vi phạm qui chế thi");
							note="Vi phạm qui chế thi";
						}
					} 
					if(note.length() ==0) {
						mark.setNote(null);
					}
					listMarks.add(mark);
				}
			}

			listMarks = studentMarkRepository.save(listMarks);
			
			if(listMarks!=null && listMarks.size()>0) {
				List<StudentMark> listMarkss = listMarks;
				// update the related student subject marks in the background
				try {
					Thread t = new Thread(new Runnable() {
					  public void run(){        
						try {
							for (int i = 0; i < listMarkss.size(); i++) {
								if(listMarkss.get(i)!=null) {
									try {
										updateStudentSubjectMark(listMarkss.get(i));
									}
									catch(Exception ex) {
										updateStudentSubjectMark(listMarkss.get(i));
									}
									Thread.sleep(10);
									System.out.println(String.format("Save studentsubjectmark-" + listMarkss.get(i).getStudent().getStudentCode()));
								}
							}
						}catch (Exception ex) {
							ex.printStackTrace();
						}
				        Thread.yield();
					  }
					});
					t.setDaemon(true);
					t.start();
					
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			
			return listMarks.size();
		}
		return -1;
	}


	@Override
	public int saveCourseSubjectStudentMark(List<StudentMarkDto> listMarkDtos, Long markTypeId, Long courseSubjectId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null ) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		} 
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		MarkType markType = markTypeRepository.findOne(markTypeId);
		Subject subject = null;
		if (cs != null && cs.getSemesterSubject() != null) {
			subject = cs.getSemesterSubject().getSubject();
		}

		if (cs != null) {
			List<StudentMark> listMarks = new ArrayList<StudentMark>();
			if (listMarkDtos != null && listMarkDtos.size() > 0) {
				for (int i = 0; i < listMarkDtos.size(); i++) {
					StudentMarkDto markDto = listMarkDtos.get(i);
					StudentMark mark = null;
					if (markDto.getId() != null) {
						mark = studentMarkRepository.findOne(markDto.getId());
					}

					if (mark == null) {
						mark = new StudentMark();
						mark.setCreateDate(currentDate);
						mark.setCreatedBy(currentUserName);
					}
					mark.setModifiedBy(currentUserName);
					mark.setModifyDate(currentDate);

					Student student = null;
					mark.setCoeffiecient(markDto.getCoeffiecient());

					mark.setMark(markDto.getMark());
					mark.setMarkType(markType);
					StudentCourseSubject scs = studentCourseSubjectRepository.findOne(markDto.getStudentCourseSubject().getId());
					mark.setSemesterSubject(scs.getCourseSubject().getSemesterSubject());
					if (markDto.getStudent() != null) {
						student = studentRepository.findOne(markDto.getStudent().getId());
						mark.setStudent(student);
					}
					mark.setExamRound(markDto.getExamRound());
					mark.setSubject(subject);;
					
					listMarks.add(mark);
				}
			}

			listMarks = studentMarkRepository.save(listMarks);
			return listMarks.size();
		}
		return -1;
	}

}
