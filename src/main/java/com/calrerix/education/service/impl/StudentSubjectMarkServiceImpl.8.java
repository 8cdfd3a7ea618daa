package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.education.service.StudentSubjectMarkService;
import java.util.ArrayList;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {

	@Autowired
	StudentMarkRepository studentMarkRepository;
	
	@Autowired
	StudentRepository studentRepository;
	
	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;
	
	@Autowired
	SemesterSubjectExamRoomService semesterSubjectExamRoomService;
	@Autowired
	SemesterSubjectService semesterSubjectService;
	

	
	@Override
	public ListStudentSubjectMarkDto findStudentSubjectMarkListBySearch(SearchStudentSubjectMarkDto dto){
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		// Largest number of marks found in any single row, returned so every row can be read up to
		// the same count.
		Integer maxRound = 0;
		List<Long> studentIds = this.getListStudentId(dto);
		if(studentIds != null && studentIds.size() >0) {
			SearchStudentSubjectMarkDto  searchDto = new SearchStudentSubjectMarkDto();
			searchDto.setStudentIds(studentIds);		
			searchDto.setSemesterId(dto.getSemesterId());
			searchDto.setRegisterPeriodId(dto.getRegisterPeriodId());
			searchDto.setSubjectId(dto.getSubjectId());
			searchDto.setExamRound(dto.getExamRound());		
		//Search StudentSemesterSubjectExamRoomDto
			List<StudentSemesterSubjectExamRoomDto> listSSSER = semesterSubjectExamRoomService.getListBySearch(searchDto);
			// Starts at 0, meaning unresolved. The value is not reset per row, so a row whose
			// subject cannot be resolved reuses the id from the previous row.
			Long semesterSubjectId = (long)0;
			for(StudentSemesterSubjectExamRoomDto ssser:listSSSER) {
				// Prefer the semester subject reached through the student's course registration.
				// Fall back to the one reached through the exam room.
				if(ssser.getStudentCourseSubject() != null && ssser.getStudentCourseSubject().getCourseSubject() != null 
						&& ssser.getStudentCourseSubject().getCourseSubject().getSemesterSubject() != null) {
					semesterSubjectId = ssser.getStudentCourseSubject().getCourseSubject().getSemesterSubject().getId();
				}
				else if(ssser.getExamRoom() != null && ssser.getExamRoom().getSemesterSubjectExam() != null
						&& ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject() != null && ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject().getId() != null ) {
					semesterSubjectId = ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject().getId();
				}						
				StudentSubjectMarkListDto markDto = this.calculateMarkSubjectBySearch(ssser.getStudent().getId(),semesterSubjectId,
						ssser.getStudentCourseSubject().getId(), ssser.getId(), dto.getSemesterId(), dto.getSubjectId(), ssser.getExamRound());
				if(markDto != null) {
					retList.add(markDto);
				}
				if(markDto.getMarks().size() > maxRound) {
					maxRound = markDto.getMarks().size();					
				}
			}
			// The exam list depends only on semesterSubjectId, which is fixed after the first
			// loop. So the first pass that finds subject exams returns straight away.
			if(listSSSER != null && listSSSER.size() >0) {
				for(StudentSemesterSubjectExamRoomDto ssser:listSSSER) {
					if(semesterSubjectId != null && semesterSubjectId > 0) {
						SemesterSubject ss = semesterSubjectRepository.findSemesterSubjectById(semesterSubjectId);
						if(ss != null && ss.getSubjectExams() != null && ss.getSubjectExams().size() >0 ) {
							ret.setListExam(new ArrayList<SubjectExamDto>());
		    				for(SubjectExam se:ss.getSubjectExams()) {
		    					ret.getListExam().add(new SubjectExamDto(se));
		    				}
		    				ret.setListStudentMark(retList);
		    				ret.setMaxRound(maxRound);
		    				return ret;
						}
					}
					else if(ssser.getIsExempt() !=null && ssser.getIsExempt() ) {
						List<SubjectExamDto> list = new ArrayList<SubjectExamDto>();
						list = studentMarkRepository.getListSubjectExam(ssser.getId(),ssser.getStudent().getId());
						ret.setListExam(new ArrayList<SubjectExamDto>());
						if(list != null && list.size()>0) {
							// A single exam is given coefficient 1.0 so it carries the whole
							// weight of the subject mark.
							if(list.size()== 1) {
								for(SubjectExamDto se:list) {
			    					se.setCoefficient(1.0);
			    				}
							}
							ret.getListExam().addAll(list);		    				
		    				ret.setListStudentMark(retList);
		    				ret.setMaxRound(maxRound);
		    				return ret;
						}
					}			
				}	
				// No exam list could be built; the marks are still returned with listExam left
				// unset.
				ret.setListStudentMark(retList);
				ret.setMaxRound(maxRound);
				return ret;
			}
			// Reached only when the exam-room search found no rows. It uses the first semester
			// subject matching semester, register period and subject instead.
			SemesterSubjectDto ssdto = new SemesterSubjectDto();
			ssdto.setSemesterId(dto.getSemesterId());
			ssdto.setRegisterPeriodId(dto.getRegisterPeriodId());
			ssdto.setSubjectId(dto.getSubjectId());			
			// Reads page 1 with up to 1000 entries, but only the first entry is used.
			Page<SemesterSubjectDto> dtos = this.semesterSubjectService.findByPageSemesterSimple(ssdto, 1, 1000);
			if(dtos != null && dtos.getContent() != null && dtos.getContent().size() >0) {
				SemesterSubjectDto ssDto = dtos.getContent().get(0);
				
				SemesterSubject ss = semesterSubjectRepository.findSemesterSubjectById(ssDto.getId());
				if(ss != null && ss.getSubjectExams() != null && ss.getSubjectExams().size() >0 ) {
					ret.setListExam(new ArrayList<SubjectExamDto>());
    				for(SubjectExam se:ss.getSubjectExams()) {
    					ret.getListExam().add(new SubjectExamDto(se));
    				}
				}
				// Each student's marks are computed for that semester subject without an exam-room
				// record, which is passed as null.
				for(Long id :studentIds) {
					Student student = this.studentRepository.findById(id);
					if(student != null && ss != null) {
						StudentSubjectMarkListDto markDto = this.calculateMarkSubjectByStudent(id, ss.getId(), null);
						if(markDto != null) {
							retList.add(markDto);
						}
						if(markDto.getMarks().size() > maxRound) {
							maxRound = markDto.getMarks().size();					
						}
					}
				}
			}
		}	
		ret.setListStudentMark(retList);
	    ret.setMaxRound(maxRound);
		return ret;
	}
	
}
