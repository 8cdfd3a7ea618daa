package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant.ExamStatus;
import com.calrerix.education.utils.EducationConstant.ExamStatusInt;
import com.calrerix.education.utils.EducationConstant.SubjectStatus;
import java.util.ArrayList;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	
	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;
	
	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	
	@Autowired
	SemesterSubjectService semesterSubjectService;

	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectCompact(Long courseSubjectId) {
		CourseSubject cs=courseSubjectRepository.findById(courseSubjectId);
		List<StudentSubjectMarkListDto> retList=new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret=new ListStudentSubjectMarkDto();
		// maxRound is the largest number of marks any student has, so callers can size round
		// columns.
		Integer maxRound=0;
		if(cs!=null) {
			List<StudentCourseSubject> listSCS= studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
			for(StudentCourseSubject scs:listSCS) {
				// Students without a computed mark (null result) are left out of the list and do
				// not affect maxRound.
				StudentSubjectMarkListDto markDto=calculateMarkSubjectByStudentCompact(scs.getStudent().getId(), cs.getSemesterSubject().getId(),scs);
				if(markDto!=null) {
					retList.add(markDto);
					if(markDto.getMarks().size()>maxRound) {
						maxRound=markDto.getMarks().size();
					}
				}
			}
			
		}
		// The exam list is filled only when the course subject exists and has exams; otherwise
		// listExam is left unset.
		if(cs!=null && cs.getSemesterSubject()!=null && cs.getSemesterSubject().getSubjectExams()!=null && cs.getSemesterSubject().getSubjectExams().size()>0) {
			ret.setListExam(new ArrayList<SubjectExamDto>());
			for(SubjectExam se:cs.getSemesterSubject().getSubjectExams()) {
				ret.getListExam().add(new SubjectExamDto(se));
			}
		}
		ret.setListStudentMark(retList);
		ret.setMaxRound(maxRound);
		return ret;
	}

	@Override
	public List<StudentSubjectMarkDto> publishStudentSubjectMarkAll(SearchStudentSubjectMarkDto dto) {
		List<StudentSubjectMarkDto> list = new ArrayList<>();
		List<StudentSubjectMarkDto> ret = new ArrayList<>();
		list = this.getListBySearch(dto);
		if (list != null && list.size() > 0) {
			ret = this.publishStudentSubjectMarkBy(list);
		}
		return ret;

	}

	@Override
	public ListStudentSubjectMarkDto findStudentSubjectMarkListBySearchNew(SearchStudentSubjectMarkDto dto) {
		List<StudentSubjectMarkListDto> retList=new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret=new ListStudentSubjectMarkDto();
		// maxRound is never raised in this method, so the result always reports zero rounds.
		Integer maxRound=0;
		List<StudentSubjectMarkDto> list = this.getListBySearch(dto);
		if(list!=null && list.size()>0) {
			for (StudentSubjectMarkDto studentSubjectMarkDto : list) {
				// Each search row becomes its own list entry wrapping a single mark, so one
				// student can appear several times, e.g. once per exam round.
				List<StudentSubjectMarkDto> lsst= new ArrayList<>();
				lsst.add(studentSubjectMarkDto);
				StudentSubjectMarkListDto markDto = new StudentSubjectMarkListDto();
				String formulaMark="";
				String note ="";
				String subjectExam="";
				if(studentSubjectMarkDto.getDetails()!=null && studentSubjectMarkDto.getDetails().size()>0) {
					for(int j=0;j<studentSubjectMarkDto.getDetails().size();j++) {
						
						if(studentSubjectMarkDto.getDetails().get(j) != null && studentSubjectMarkDto.getDetails().get(j).getSubjectExam()!= null) {
							if(formulaMark.length()>0) {
								// Builds a readable formula such as "A*0.3 + B*0.7" from each exam
								// code and coefficient, in detail order.
								formulaMark+=" + "+studentSubjectMarkDto.getDetails().get(j).getSubjectExam().getCode()+"*"+studentSubjectMarkDto.getDetails().get(j).getCoeffiecient();
							}else {
								formulaMark+=studentSubjectMarkDto.getDetails().get(j).getSubjectExam().getCode()+"*"+studentSubjectMarkDto.getDetails().get(j).getCoeffiecient();
							}
							// subjectExam keeps the code of the last detail that had an exam; a
							// later status note without its own exam reuses that code, or an empty
							// one if none was seen yet.
							subjectExam =studentSubjectMarkDto.getDetails().get(j).getSubjectExam().getCode();
						}
						
						// Each detail overwrites the status, so the DTO ends with the status of
						// the last detail that carries one, not the most severe.
						if (studentSubjectMarkDto.getDetails().get(j) != null && studentSubjectMarkDto.getDetails().get(j).getExamStatus() != null) {
							studentSubjectMarkDto.setExamStatus(studentSubjectMarkDto.getDetails().get(j).getExamStatus());
						}
						// Unlike the checks above, this reads the detail without a null check, so
						// a null entry in details throws here. The student course subject status
						// is checked before the exam room status, so when both are set the exam
						// room branch runs last and its code is the one left on the DTO.
						if (studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject() != null && 
								studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject().getExamStatus() != null) {
							// Only the prohibited status also copies the numeric status onto the
							// DTO; the other three set just the status code.
							if(studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject().getExamStatus().equals(ExamStatusInt.ProhibitedExam.getValue())) {
								studentSubjectMarkDto.setExamStatus(studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject().getExamStatus());
								studentSubjectMarkDto.setExamStatusCode(ExamStatus.ProhibitedExam.getValue());
								if(note != null && note.length()>0) {
									note += ", ";
								}
								note += subjectExam +": "+studentSubjectMarkDto.getExamStatusCode();
							}else if(studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject().getExamStatus().equals(ExamStatusInt.UnexcusedAbsence.getValue())) {
								studentSubjectMarkDto.setExamStatusCode(ExamStatus.UnexcusedAbsence.getValue());
								if(note != null && note.length()>0) {
									note += ", ";
								}
								note += subjectExam +": "+studentSubjectMarkDto.getExamStatusCode();
							}else if(studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject().getExamStatus().equals(ExamStatusInt.ExcusedAbsence.getValue())) {
								studentSubjectMarkDto.setExamStatusCode(ExamStatus.ExcusedAbsence.getValue());
								if(note != null && note.length()>0) {
									note += ", ";
								}
								note += subjectExam +": "+studentSubjectMarkDto.getExamStatusCode();
							}else if(studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject().getExamStatus().equals(ExamStatusInt.violateExam.getValue())) {
								studentSubjectMarkDto.setExamStatusCode(ExamStatus.violateExam.getValue());
								if(note != null && note.length()>0) {
									note += ", ";
								}
								note += subjectExam +": "+studentSubjectMarkDto.getExamStatusCode();
							}
						}
						if (studentSubjectMarkDto.getDetails().get(j).getStudentExamRoom() != null
								&& studentSubjectMarkDto.getDetails().get(j).getStudentExamRoom().getExamStatus() != null && 
								studentSubjectMarkDto.getDetails().get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
							if(studentSubjectMarkDto.getDetails().get(j).getStudentExamRoom().getExamStatus().getNote().equals(ExamStatus.ProhibitedExam.getValue())) {
								// Prohibited from the exam room maps to the subject-level
								// prohibited value, while the other statuses leave examStatus
								// unchanged.
								studentSubjectMarkDto.setExamStatus(SubjectStatus.ProhibitedExam.getValue());
								studentSubjectMarkDto.setExamStatusCode(ExamStatus.ProhibitedExam.getValue());
								if(note != null && note.length()>0) {
									note += ", ";
								}
								note += subjectExam +": "+studentSubjectMarkDto.getExamStatusCode();
							}else if(studentSubjectMarkDto.getDetails().get(j).getStudentExamRoom().getExamStatus().getNote().equals(ExamStatus.UnexcusedAbsence.getValue())) {
								studentSubjectMarkDto.setExamStatusCode(ExamStatus.UnexcusedAbsence.getValue());
								if(note != null && note.length()>0) {
									note += ", ";
								}
								note += subjectExam +": "+studentSubjectMarkDto.getExamStatusCode();
							}else if(studentSubjectMarkDto.getDetails().get(j).getStudentExamRoom().getExamStatus().getNote().equals(ExamStatus.ExcusedAbsence.getValue())) {
								studentSubjectMarkDto.setExamStatusCode(ExamStatus.ExcusedAbsence.getValue());
								if(note != null && note.length()>0) {
									note += ", ";
								}
								note += subjectExam +": "+studentSubjectMarkDto.getExamStatusCode();
							}else if(studentSubjectMarkDto.getDetails().get(j).getStudentExamRoom().getExamStatus().getNote().equals(ExamStatus.violateExam.getValue())) {
								studentSubjectMarkDto.setExamStatusCode(ExamStatus.violateExam.getValue());
								if(note != null && note.length()>0) {
									note += ", ";
								}
								note += subjectExam +": "+studentSubjectMarkDto.getExamStatusCode();
							}
						}
						if(studentSubjectMarkDto.getDetails().get(j).getSpecialPoint()!=null && studentSubjectMarkDto.getDetails().get(j).getSpecialPoint().getCode()!=null) {
							if(note != null && note.length()>0) {
								note += ", ";
							}
							// Unlike the status notes, this joins code and value with no space
							// after the colon, e.g. two details give "GK: X, CK:Y" style text.
							note +=  subjectExam +":"+ studentSubjectMarkDto.getDetails().get(j).getSpecialPoint().getCode();
						}
						
					}
				}
				markDto.setNote(note);
				markDto.setFormulaMark(formulaMark);
				markDto.setMarks(lsst);
				markDto.setStudentCode(studentSubjectMarkDto.getStudent().getStudentCode());
				markDto.setStudentName(studentSubjectMarkDto.getStudent().getDisplayName());
				markDto.setExamRound(studentSubjectMarkDto.getExamRound());
				markDto.setStudyTime(studentSubjectMarkDto.getStudyTime());
				if(markDto!=null) {
					retList.add(markDto);
					
				}
				
				
			}
				
		}
		SemesterSubjectDto ssdto= new SemesterSubjectDto();
		ssdto.setSemesterId(dto.getSemesterId());
		ssdto.setRegisterPeriodId(dto.getRegisterPeriodId());
		ssdto.setSubjectId(dto.getSubjectId());
		// Only the first semester subject on the first page of up to 1000 matches supplies the
		// exam columns; others are ignored.
		Page<SemesterSubjectDto> dtos= semesterSubjectService.findByPageSemesterSimple(ssdto, 1, 1000);
		if(dtos != null && dtos.getContent() != null && dtos.getContent().size()>0) {
			SemesterSubjectDto ssDto= dtos.getContent().get(0);
			SemesterSubject ss= semesterSubjectRepository.findSemesterSubjectById(ssDto.getId());
			// listExam is set only when exams exist, so callers must handle it being absent rather
			// than empty.
			if(ss!=null && ss.getSubjectExams()!=null && ss.getSubjectExams().size()>0) {
				ret.setListExam(new ArrayList<SubjectExamDto>());
				for(SubjectExam se:ss.getSubjectExams()) {
					ret.getListExam().add(new SubjectExamDto(se));
				}
			}
		}
		ret.setListStudentMark(retList);
		ret.setMaxRound(maxRound);
		return ret;
	}

}
