package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.StudentSummaryMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.ListStudentStudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.SortStudentMarkDto;
import com.calrerix.education.dto.functiondto.SortStudentMarkDtoDesc;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.EquivalentSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentSummaryMarkRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SubjectRepository subjectRepository;
	
	@Autowired
	StudentService studentService;
	
	@Autowired
	EquivalentSubjectRepository equivalentSubjectRepository;
	@Autowired
	StudentSemesterSummaryMarkRepository semesterMarkRepository;
	@Autowired
	StudentSchoolYearSummaryMarkRepository  scholYearMarkRepository;
	@Autowired
	StudentSummaryMarkRepository  studentSummaryMarkRepository;
	@Override
	public List<StudentSubjectMarkDto> getListStudentAndSemester(Long studentId, Long eduProgramId, Long semesterId) {
		// get userlogin
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}		
		// A missing or zero student id falls back to the logged-in person. Otherwise, a user with
		// ROLE_STUDENT is forced to his own id whatever id was requested.
		if((studentId == null || studentId == 0l) && user != null && user.getPerson() != null && user.getPerson().getId() != null) {
			studentId = user.getPerson().getId();
		} else {
			// a student may only see his own marks
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			if(user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent) {
				// Ids are Long objects, so != compares references, not values. Equal ids outside
				// the small cached range still count as different, but the assignment sets the
				// same value, so the outcome is unchanged.
				if(studentId != user.getPerson().getId()) {
					studentId = user.getPerson().getId();
				}
			}
		}
		List<StudentSubjectMark> listPage = studentSubjectMarkRepository.findByStudentAndSemesterPublished(studentId,semesterId);
		List<EquivalentSubject> equivalentSubjects = equivalentSubjectRepository.getList(eduProgramId);
		
		// No published marks gives null, not an empty list; callers must handle null.
		if (listPage != null && listPage.size() > 0) {
			List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
			List<Long> lstSubjectId = null;
			if(eduProgramId != null && eduProgramId > 0l) {
				lstSubjectId = studentService.subjectIds(eduProgramId);
			}
			for (StudentSubjectMark u : listPage) {
				StudentSubjectMarkDto dto = new StudentSubjectMarkDto(u,u.getSemester(),u.getSubject());
				if(dto.getMark() != null) {
					dto.setMark4(MarkUtil.convertMark4(dto.getMark()));
					dto.setCharMark(MarkUtil.convertCharMark(dto.getMark()));
				}
				// get subjects
				if( (lstSubjectId != null && !lstSubjectId.isEmpty()) ) {
					// Marks whose subject is in the program's subject list are flagged as
					// in-program; the equivalence loop below can also set this flag.
					if(lstSubjectId.contains(u.getSubject().getId()) ) {
						dto.setIsInProgram(true);
					}
				}
				
				
				if(equivalentSubjects != null && !equivalentSubjects.isEmpty()) {
					for(EquivalentSubject eq : equivalentSubjects) {
						// A subject may match several equivalence entries; each match overwrites
						// the equivalent id, code and name, so the last matching entry in the list
						// is the one kept.
						if(eq.getSubject() != null && dto.getSubject() != null && eq.getSubject().getId().equals(dto.getSubject().getId())) {
							dto.setIsInProgram(true);
							dto.setEquivalentSubjectId(eq.getId());
							if(eq.getProgramSubject() != null && eq.getProgramSubject().getSubject() != null ) {
								dto.setEquivalentSubjectCode(eq.getProgramSubject().getSubject().getSubjectCode());
								dto.setEquivalentSubjectName(eq.getProgramSubject().getSubject().getSubjectName());
							}							
						}
					}
				}
				
				
				list.add(dto);
			}
			return list;
		}
		return null;
	}
	@Override
	public List<StudentSubjectMarkDto> getListStudentAndSchoolYear(Long studentId, Long eduProgramId, Long schoolYearId) {
		// get userlogin
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}		
		// Same ownership rule as the semester variant: a missing or zero id falls back to the
		// logged-in person, and a student is limited to his own id.
		if((studentId == null || studentId == 0l) && user != null && user.getPerson() != null && user.getPerson().getId() != null) {
			studentId = user.getPerson().getId();
		} else {
			// a student may only see his own marks
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			if(user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent) {
				if(studentId != user.getPerson().getId()) {
					studentId = user.getPerson().getId();
				}
			}
		}
		List<StudentSubjectMark> listPage = studentSubjectMarkRepository.findByStudentAndSchoolYearPublished(studentId,schoolYearId);
		List<EquivalentSubject> equivalentSubjects = equivalentSubjectRepository.getList(eduProgramId);
		
		// Returns null, not an empty list, when the school year has no published marks.
		if (listPage != null && listPage.size() > 0) {
			List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
			List<Long> lstSubjectId = null;
			if(eduProgramId != null && eduProgramId > 0l) {
				lstSubjectId = studentService.subjectIds(eduProgramId);
			}
			for (StudentSubjectMark u : listPage) {
				StudentSubjectMarkDto dto = new StudentSubjectMarkDto(u,u.getSemester(),u.getSubject());
				if(dto.getMark() != null) {
					dto.setMark4(MarkUtil.convertMark4(dto.getMark()));
					dto.setCharMark(MarkUtil.convertCharMark(dto.getMark()));
				}
				// get subjects
				if( (lstSubjectId != null && !lstSubjectId.isEmpty()) ) {
					if(lstSubjectId.contains(u.getSubject().getId()) ) {
						dto.setIsInProgram(true);
					}
				}
				
				
				if(equivalentSubjects != null && !equivalentSubjects.isEmpty()) {
					for(EquivalentSubject eq : equivalentSubjects) {
						if(eq.getSubject() != null && dto.getSubject() != null && eq.getSubject().getId().equals(dto.getSubject().getId())) {
							dto.setIsInProgram(true);
							dto.setEquivalentSubjectId(eq.getId());
							if(eq.getProgramSubject() != null && eq.getProgramSubject().getSubject() != null ) {
								dto.setEquivalentSubjectCode(eq.getProgramSubject().getSubject().getSubjectCode());
								dto.setEquivalentSubjectName(eq.getProgramSubject().getSubject().getSubjectName());
							}							
						}
					}
				}
				
				
				list.add(dto);
			} 
			return list;
		}
		return null;
	}
	@Override
	public List<ListStudentStudentSubjectMarkDto> getListDetailMarkByStudent(SearchStudentDto dto,boolean checkSublist) {
		List<ListStudentStudentSubjectMarkDto> ret = new ArrayList<ListStudentStudentSubjectMarkDto>();
		List<Student> listStudent = studentService.getListStudent(dto);
		if(listStudent != null && listStudent.size() > 0) {
			for (Student s : listStudent) {
				ListStudentStudentSubjectMarkDto item = new ListStudentStudentSubjectMarkDto();
				StudentDto sDto = new StudentDto();
				sDto.setId(s.getId());
				sDto.setStudentCode(s.getStudentCode());
				sDto.setDisplayName(s.getDisplayName());
				sDto.setBirthDate(s.getBirthDate());
				if(s.getEnrollmentClass() != null) {
					sDto.setClassCode(s.getEnrollmentClass().getClassCode());
					//set khoahoc
					if(s.getEnrollmentClass().getCourseyear() != null && s.getEnrollmentClass().getCourseyear().getEducationLevel() != null) {
						sDto.setEducationLevel(s.getEnrollmentClass().getCourseyear().getEducationLevel().getName());
					}
					//set nganh
					if(s.getEnrollmentClass().getSpeciality() != null ) {
						sDto.setSpeciality(s.getEnrollmentClass().getSpeciality().getName());
						sDto.setSpecialityEng(s.getEnrollmentClass().getSpeciality().getNameEng());
					}
					
					//set hinh thuc dao tao
					if(s.getEnrollmentClass().getCourseyear()!=null && s.getEnrollmentClass().getCourseyear().getEducationType() != null ) {
						sDto.setEducationType(s.getEnrollmentClass().getCourseyear().getEducationType().getName());
						sDto.setEducationTypeEng(s.getEnrollmentClass().getCourseyear().getEducationType().getNameEng());
					}
				}
				
				item.setStudent(sDto);
				//find by semester
				if(dto.getSemesterId() != null && dto.getSemesterId() > 0l) {
					StudentSemesterSummaryMark markSemester = semesterMarkRepository.findByStudentAndSemesterId(s.getId(),dto.getSemesterId());
					if(markSemester != null) {
						item.setLearningMark4(markSemester.getLearningMark4());
						item.setMark4(markSemester.getMark4());
						item.setLearningMark(markSemester.getLearningMark());
						item.setMark(markSemester.getMark());
						item.setCharMark(markSemester.getCharMark());
						item.setTotalCredit(markSemester.getTotalCredit());
						item.setLearningTotalCredit(markSemester.getLearningTotalCredit());
						
						item.setFirstLearningMark(markSemester.getFirstLearningMark());
						item.setFirstLearningMark4(markSemester.getFirstLearningMark4());
						item.setFirstMark(markSemester.getFirstMark());
						item.setFirstMark4(markSemester.getFirstMark4());
						item.setFirstTotalCredit(markSemester.getFirstTotalCredit());
						item.setFirstTotalLearningCredit(markSemester.getFirstTotalLearningCredit());
					}
					
				}else if(dto.getSemesterId() == null && dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0l) {
					StudentSchoolYearSummaryMark markYear = scholYearMarkRepository.findByStudentAndSchoolYearId(s.getId(),dto.getSchoolYearId());
					if(markYear != null) {
						item.setLearningMark4(markYear.getLearningMark4());
						item.setMark4(markYear.getMark4());
						item.setLearningMark(markYear.getLearningMark());
						item.setMark(markYear.getMark());
						item.setCharMark(markYear.getCharMark());
						item.setTotalCredit(markYear.getTotalCredit());
						item.setLearningTotalCredit(markYear.getLearningTotalCredit());
						
						item.setFirstLearningMark(markYear.getFirstLearningMark());
						item.setFirstLearningMark4(markYear.getFirstLearningMark4());
						item.setFirstMark(markYear.getFirstMark());
						item.setFirstMark4(markYear.getFirstMark4());
						item.setFirstTotalCredit(markYear.getFirstTotalCredit());
						item.setFirstTotalLearningCredit(markYear.getFirstTotalLearningCredit());
					}
					
				}else if(dto.getSemesterId() == null && dto.getSchoolYearId() == null) {
					StudentSummaryMark mark = studentSummaryMarkRepository.findByStudent(s.getId());
					if(mark != null) {
						item.setLearningMark4(mark.getLearningMark4());
						item.setMark4(mark.getMark4());
						item.setLearningMark(mark.getLearningMark());
						item.setMark(mark.getMark());
						item.setCharMark(mark.getCharMark());
						item.setTotalCredit(mark.getTotalCredit());
						item.setLearningTotalCredit(mark.getLearningTotalCredit());
						
						item.setFirstLearningMark(mark.getFirstLearningMark());
						item.setFirstLearningMark4(mark.getFirstLearningMark4());
						item.setFirstMark(mark.getFirstMark());
						item.setFirstMark4(mark.getFirstMark4());
						item.setFirstTotalCredit(mark.getFirstTotalCredit());
						item.setFirstTotalLearningCredit(mark.getFirstTotalLearningCredit());
					}
					
				}
				// find sublist mark hoc mo phan
				if(checkSublist) {
					List<StudentSubjectMarkDto> listMark = new ArrayList<StudentSubjectMarkDto>();
					List<StudentSubjectMarkDto> marks = new ArrayList<StudentSubjectMarkDto>();
					Long studentId = 0L;
					Long semesterId = 0L;
					Long schoolYearId = 0L;
					
					EducationProgram mainProgram = null;
					if(s.getPrograms() != null) {
						Iterator<StudentEducationProgram> interPrograms = s.getPrograms().iterator();
						while(interPrograms.hasNext()) {
							StudentEducationProgram program = interPrograms.next();
							// If several programs are flagged main, the last one the iterator
							// yields wins; with none flagged, every mark is filtered out below and
							// the sublist is empty.
							if(program.getIsMain() != null && program.getIsMain() == true) {
								mainProgram = program.getProgram();
							}
						}
					}
					List<ProgramSubject> mainProgramSubjects = null;
					if(mainProgram != null) {
						mainProgramSubjects = mainProgram.getSubjects();
					}
					if(sDto.getId() != null) {
						studentId = sDto.getId();
					}
					if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0l) {
						schoolYearId = dto.getSchoolYearId();
					}
					if(dto.getSemesterId() != null && dto.getSemesterId() > 0l) {
						semesterId =  dto.getSemesterId();
					}					
					// Zero for semester or school year is passed when the search gives no value or
					// a non-positive one; the repository query receives 0 rather than null.
					listMark = studentSubjectMarkRepository.getListStudentMarkByPublishedAndCounted(studentId,semesterId,schoolYearId);
					Hashtable<Long, StudentSubjectMarkDto> lastLearningMark = new Hashtable<Long, StudentSubjectMarkDto>();
					for (int i = 0; i < listMark.size(); i++) {
						StudentSubjectMarkDto ssm = listMark.get(i);
						
						// check mon trong chuong trinh hoc cua sv
						boolean isInMain = false;
						if(mainProgramSubjects != null && mainProgramSubjects.size() > 0) {
							for (ProgramSubject ps : mainProgramSubjects) {
								if(Objects.equals(ps.getSubject().getId(), ssm.getSubject().getId())) {
									isInMain = true;
									break;
								}
							}
						}
						if(isInMain) {
							// Keeps one mark per subject: the one with the highest study time
							// among this student's published, counted marks. Marks for subjects
							// outside the main program are dropped entirely.
							StudentSubjectMarkDto lastLearningSSM = lastLearningMark.get(ssm.getSubject().getId());
							if(lastLearningSSM == null) {
								lastLearningMark.put(ssm.getSubject().getId(), ssm);
							}else {
								// Only a strictly higher study time replaces the kept mark, so on
								// equal study times the row met first in query order stays. If the
								// kept mark has no study time it is never replaced; a null study
								// time on the incoming row throws here.
								if(lastLearningSSM.getStudyTime() != null &&
										lastLearningSSM.getStudyTime().intValue() < ssm.getStudyTime().intValue()) {
									lastLearningMark.remove(ssm.getSubject().getId());
									lastLearningMark.put(ssm.getSubject().getId(), ssm);
								}
							}
						}
					}
					if(lastLearningMark != null && lastLearningMark.size() > 0) {
						marks = new ArrayList<StudentSubjectMarkDto>(lastLearningMark.values());
					}
					
					item.setMarks(marks);
				}
				ret.add(item);
			}
		}
		return ret ;
	}
	@Override
	public List<StudentSubjectMarkDto> getListStudentMarkBySchoolYear(Long studentId, Long schoolYearId) {
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		list = studentSubjectMarkRepository.getListStudentMarkBySchoolYearPublished(studentId, schoolYearId);
		if(list != null && list.size() > 0) {
			for (StudentSubjectMarkDto studentSubjectMarkDto : list) {
				int numberStudentCourseSubject = 0;
				if(studentSubjectMarkDto.getDetails() != null && studentSubjectMarkDto.getDetails().size() > 0) {
					for (StudentMarkDto item : studentSubjectMarkDto.getDetails()) {
						if(item.getStudentCourseSubject() != null && item.getStudentExamRoom() == null) {
							// Each matching detail overwrites the process mark, so after the loop
							// it holds the last one in list order; the exam mark likewise holds
							// the last exam-room detail.
							studentSubjectMarkDto.setMarkQT(item.getMark());
							numberStudentCourseSubject++;
						}else if(item.getStudentCourseSubject() == null && item.getStudentExamRoom() != null) {
							studentSubjectMarkDto.setMarkTHI(item.getMark());
						}
						
					}
				}
				// With two or more course-subject details, one of the two marks is still missing:
				// sort the details with SortStudentMarkDto and take the first as the process mark
				// and the second as the exam mark. This assumes at least two details, which the
				// counter guarantees.
				if(numberStudentCourseSubject >= 2 && (studentSubjectMarkDto.getMarkQT() == null || studentSubjectMarkDto.getMarkTHI() == null)) {
					Collections.sort(studentSubjectMarkDto.getDetails(), new SortStudentMarkDto());
					studentSubjectMarkDto.setMarkQT(studentSubjectMarkDto.getDetails().get(0).getMark());
					studentSubjectMarkDto.setMarkTHI(studentSubjectMarkDto.getDetails().get(1).getMark());
				}else if(numberStudentCourseSubject >= 2 && studentSubjectMarkDto.getMarkTHI() != null) {
					Collections.sort(studentSubjectMarkDto.getDetails(), new SortStudentMarkDtoDesc());
					for (StudentMarkDto item : studentSubjectMarkDto.getDetails()) {
						if(item.getStudentCourseSubject() != null && item.getStudentExamRoom() == null) {
							studentSubjectMarkDto.setMarkQT(item.getMark());
							break;
						}
					}
				}
			}
		}
		return list;
	}
	
	@Override
	public boolean alowMarkEquivalent(Long studentId, Long subjectLearnId, Long subjectAlowId) {
		// Only acts when all three ids are present and the learned subject differs from the
		// subject it stands for.
		if( (studentId != null && subjectLearnId != null && subjectAlowId != null) && (subjectLearnId != null && subjectAlowId != null && !subjectLearnId.equals(subjectAlowId)) ) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null; 
			LocalDateTime currentDate = LocalDateTime.now();
			// This name is recorded as creator and modifier when there is no authentication.
			String currentUserName = "Unknown User";		
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			
			Student student = studentRepository.findById(studentId);
			Subject subject = subjectRepository.findById(subjectAlowId);
			List<StudentSubjectMark> listMarkMarkEquivalent = studentSubjectMarkRepository.getListStudentMarkPublishedAndMarkEquivalent(studentId,subjectAlowId);
			List<StudentSubjectMark> listMarkAlow  = studentSubjectMarkRepository.getListStudentMarkPublishedNotMarkEquivalent(studentId, subjectAlowId);
			List<StudentSubjectMark> listMarkLearn = studentSubjectMarkRepository.getListStudentMarkPublished(studentId, subjectLearnId);
			Integer studyTime = 0;
			//xoa diem tuong duong cu
			if(listMarkMarkEquivalent != null && listMarkMarkEquivalent.size() > 0) {
				// Earlier equivalent marks for the target subject are deleted first, so repeating
				// the call replaces them rather than adding more.
				studentSubjectMarkRepository.delete(listMarkMarkEquivalent);
			}
			if(listMarkAlow != null && listMarkAlow.size() > 0) {
				for (StudentSubjectMark studentSubjectMark : listMarkAlow) {
					// Takes the study time of the last non-equivalent mark in list order as the
					// base. With none, the base is 0; a null study time here would make the
					// increment below throw.
					studyTime = studentSubjectMark.getStudyTime();
				}
			}
			//clone mon hoc cong diem
			if(listMarkLearn != null && listMarkLearn.size() > 0 && student != null && subject != null) {
				for (StudentSubjectMark studentSubjectMark : listMarkLearn) {
					StudentSubjectMark item = new StudentSubjectMark();
					item.setCharMark(studentSubjectMark.getCharMark());
					item.setCreateDate(currentDate);
					item.setCreatedBy(currentUserName);
					item.setExamRound(studentSubjectMark.getExamRound());
					item.setInputMethod(studentSubjectMark.getInputMethod());
					item.setIsAccepted(studentSubjectMark.getIsAccepted());
					item.setIsCounted(studentSubjectMark.getIsCounted());
					item.setIsMarkEquivalent(true);
					item.setIsPublished(studentSubjectMark.getIsPublished());
					item.setMark(studentSubjectMark.getMark());
					item.setMark4(studentSubjectMark.getMark4());
					item.setModifiedBy(currentUserName);
					item.setModifyDate(currentDate);
					item.setNote(studentSubjectMark.getNote());
					item.setResult(studentSubjectMark.getResult());
					item.setSemester(studentSubjectMark.getSemester());
					item.setStatus(studentSubjectMark.getStatus());
					item.setStudent(student);
					//cap nhat subject va cong lan hoc
					studyTime += 1;
					item.setStudyTime(studyTime);
					item.setSubject(subject);
					
					studentSubjectMarkRepository.save(item);
				}
				return true;
			}else {
				return false;
			}
			
		}return false;
	}
	@Override
	public List<SubjectDto> getListSubjectLearn(Long studentId) {
		List<SubjectDto> list = studentSubjectMarkRepository.getListSubjectLearnByStudent(studentId);
		return list;
	}
	@Override
	public boolean deleteMarkEquivalent(Long studentSubjectMarkId) {
		StudentSubjectMark ssm = studentSubjectMarkRepository.findOne(studentSubjectMarkId);
		// Only rows flagged as equivalent marks can be deleted through this method; anything else,
		// or an unknown id, returns false.
		if(ssm != null && ssm.getIsMarkEquivalent() != null && ssm.getIsMarkEquivalent() == true) {
			studentSubjectMarkRepository.delete(studentSubjectMarkId);
			return true;
		}
		return false;
	}
	
}
