package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.ListViewStudentSubjectMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.ViewStudentSubjectMarkDto;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.MarkUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService{
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;

	@Autowired
	EntityManager manager;

	@Autowired
	StudentService studentService;

	@Override 
	public List<StudentSubjectMarkDto> getListMarkStudent(Long studentId,Long educationProgramId){
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		String sql = "select  new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s  where (s.isCounted=1) and s.isPublished=1 ";
		if(studentId!=null) {
			sql+= " and s.student.id =:studentId ";
		}
		sql+="  order by s.subject.subjectName asc ";
		Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
		if(studentId!=null) {
			q.setParameter("studentId", studentId);
		}
		list = q.getResultList();
		ret.addAll(list);
		// A mark is not accepted when the same subject has a later study time, a higher mark or a later exam round
		for(StudentSubjectMarkDto mark:list) {
			for(StudentSubjectMarkDto m:ret) {
				if(m.getSubject()!=null && mark.getSubject()!=null && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getSubject().getId().equals(mark.getSubject().getId())
						&& m.getStudyTime().intValue()>mark.getStudyTime().intValue()) {
					mark.setIsAccepted(false);
					// The continue only skips the remaining tests for this pair; the scan goes on
					// with the next candidate.
					continue;
				}
				if(m.getSubject()!=null && mark.getSubject()!=null && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getSubject().getId().equals(mark.getSubject().getId())
						&& m.getStudyTime().intValue()>=mark.getStudyTime().intValue() && m.getMark()!=null && mark.getMark()!=null && m.getMark()>mark.getMark()) {
					mark.setIsAccepted(false);
					continue;
				}
				// The third test matches on subject code, while the first two match on subject id.
				if(m.getSubject()!=null && mark.getSubject()!=null && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getSubject().getSubjectCode().equals(mark.getSubject().getSubjectCode()) && m.getStudyTime().equals(mark.getStudyTime())
						&& m.getMark()!=null && mark.getMark()!=null
						&& m.getMark().equals(mark.getMark()) && m.getExamRound()!=null && mark.getExamRound()!=null && m.getExamRound().intValue()>mark.getExamRound().intValue()) {
					mark.setIsAccepted(false);
				}
			}
		}
		// The list is rebuilt here so that it holds only accepted marks, in the query's
		// subject-name order.
		ret = new ArrayList<StudentSubjectMarkDto>();
		List<Long> lstSubjectId=null;
		if(educationProgramId!=null && educationProgramId>0) {
			lstSubjectId = studentService.subjectIds(educationProgramId);
		}
		for(StudentSubjectMarkDto mark:list) {
			// mark4 is filled only when empty, so a stored value wins. charMark is always
			// recomputed from the mark.
			if(mark.getIsAccepted()!=null && mark.getIsAccepted()==true) {
				if(mark.getMark()!=null) {
					if(mark.getMark4()==null)
						mark.setMark4(MarkUtil.convertMark4(mark.getMark()));
					mark.setCharMark(MarkUtil.convertCharMark(mark.getMark()));
				}
				ret.add(mark);
			}
			// isInProgram is set on rejected marks too, but only accepted marks are returned. A
			// program id that is null or not positive leaves the flag untouched on every mark.
			if(lstSubjectId!=null && !lstSubjectId.isEmpty()) {
				if(lstSubjectId.contains(mark.getSubject().getId()))
					mark.setIsInProgram(true);
			}
		}
		return ret;
	}
	@Override 
	public List<StudentSubjectMarkDto> getListMarkStudent(Long studentId,Long educationProgramId,Boolean isCounted){
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		String sql = "select  new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s  where 1=1 ";
		if(isCounted!=null)
			sql+=" and (s.isCounted=:isCounted)";
		if(studentId!=null) {
			sql+= " and s.student.id =:studentId ";
		}
		sql+="  order by s.subject.subjectName asc ";
		Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
		if(isCounted!=null)
			q.setParameter("isCounted", isCounted);
		if(studentId!=null) {
			q.setParameter("studentId", studentId);
		}
		list = q.getResultList();
		ret.addAll(list);
		for(StudentSubjectMarkDto mark:list) {
			for(StudentSubjectMarkDto m:ret) {
				if(m.getSubject()!=null && mark.getSubject()!=null && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getSubject().getId().equals(mark.getSubject().getId())
						&& m.getStudyTime().intValue()>mark.getStudyTime().intValue()) {
					mark.setIsAccepted(false);
					continue;
				}
				if(m.getSubject()!=null && mark.getSubject()!=null && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getSubject().getId().equals(mark.getSubject().getId())
						&& m.getStudyTime().intValue()>=mark.getStudyTime().intValue() && m.getMark()!=null && mark.getMark()!=null && m.getMark()>mark.getMark()) {
					mark.setIsAccepted(false);
					continue;
				}
				// The subject codes are null-checked here before they are compared.
				if(m.getSubject()!=null && mark.getSubject()!=null &&m.getSubject().getSubjectCode()!=null && mark.getSubject().getSubjectCode()!=null&&m.getSubject().getSubjectCode().equals(mark.getSubject().getSubjectCode()) && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getStudyTime().equals(mark.getStudyTime())
						&& mark.getMark()!=null && m.getMark()!=null
						&& m.getMark().equals(mark.getMark()) && m.getExamRound()!=null && mark.getExamRound()!=null && m.getExamRound().intValue()>mark.getExamRound().intValue()) {
					mark.setIsAccepted(false);
				}
			}
		}
		ret = new ArrayList<StudentSubjectMarkDto>();
		List<Long> lstSubjectId=null;
		if(educationProgramId!=null && educationProgramId>0) {
			lstSubjectId = studentService.subjectIds(educationProgramId);
		}
		for(StudentSubjectMarkDto mark:list) {
			if(mark.getIsAccepted()!=null && mark.getIsAccepted()==true) {
				if(mark.getMark()!=null) {
					if(mark.getMark4()==null)
						mark.setMark4(MarkUtil.convertMark4(mark.getMark()));
					mark.setCharMark(MarkUtil.convertCharMark(mark.getMark()));
				}
				ret.add(mark);
			}
			if(lstSubjectId!=null && !lstSubjectId.isEmpty()) {
				if(lstSubjectId.contains(mark.getSubject().getId()))
					mark.setIsInProgram(true);
			}
		}
		return ret;
	}
	@Override
	public List<StudentSubjectMark> getListMarkStudent(Long studentId){
		List<StudentSubjectMark> list = new ArrayList<StudentSubjectMark>();
		List<StudentSubjectMark> ret = new ArrayList<StudentSubjectMark>();
		String sql = "from StudentSubjectMark s  where (s.isCounted=1) and s.isPublished=1";
		if(studentId!=null) {
			sql+= " and s.student.id =:studentId ";
		}
		sql+="  order by s.subject.subjectName asc ";
		Query q = manager.createQuery(sql, StudentSubjectMark.class);
		if(studentId!=null) {
			q.setParameter("studentId", studentId);
		}
		list = q.getResultList();
		return list;
	}

	@Override 
	public List<StudentSubjectMarkDto> getListMarkStudentByResult(Long studentId,Integer result){
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		String sql = "select  new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s  where (s.isCounted=1) and s.isPublished=1 ";
		if(result!=null) {
			sql+=" and s.result=:result";
		}
		if(studentId!=null) {
			sql+= " and s.student.id =:studentId ";
		}
		sql+="  order by s.subject.subjectName asc ";
		Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
		if(studentId!=null) {
			q.setParameter("studentId", studentId);
		}
		if(result!=null) {
			q.setParameter("result", result);
		}
		list = q.getResultList();
		ret.addAll(list);
		for(StudentSubjectMarkDto mark:list) {
			for(StudentSubjectMarkDto m:ret) {
				if(m.getSubject()!=null && mark.getSubject()!=null && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getSubject().getId().equals(mark.getSubject().getId())
						&& m.getStudyTime().intValue()>mark.getStudyTime().intValue()) {
					mark.setIsAccepted(false);
					continue;
				}
				if(m.getSubject()!=null && mark.getSubject()!=null && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getSubject().getId().equals(mark.getSubject().getId())
						&& m.getStudyTime().intValue()>=mark.getStudyTime().intValue() && m.getMark()!=null && mark.getMark()!=null && m.getMark()>mark.getMark()) {
					mark.setIsAccepted(false);
					continue;
				}
				if(m.getSubject()!=null && mark.getSubject()!=null &&m.getStudyTime()!=null && mark.getStudyTime()!=null&&m.getSubject().getSubjectCode().equals(mark.getSubject().getSubjectCode()) && m.getStudyTime().equals(mark.getStudyTime())
						&& m.getMark()!=null && mark.getMark()!=null
						&& m.getMark().equals(mark.getMark()) && m.getExamRound()!=null && mark.getExamRound()!=null && m.getExamRound().intValue()>mark.getExamRound().intValue()) {
					mark.setIsAccepted(false);
				}
			}
		}
		ret = new ArrayList<StudentSubjectMarkDto>();
		for(StudentSubjectMarkDto mark:list) {
			if(mark.getIsAccepted()!=null&&mark.getIsAccepted()==true) {
				if(mark.getMark()!=null) {
					if(mark.getMark4()==null)
						mark.setMark4(MarkUtil.convertMark4(mark.getMark()));
					mark.setCharMark(MarkUtil.convertCharMark(mark.getMark()));
				}
				ret.add(mark);
			}
		}
		return ret;
	}

	@Override
	public List<ListViewStudentSubjectMarkDto> getListStudentMarkByStudent(Long studentId) {
		List<ListViewStudentSubjectMarkDto> ret = new ArrayList<ListViewStudentSubjectMarkDto>();
		List<StudentSubjectMark> listMark = studentSubjectMarkRepository.getListByStudentPublished(studentId);
		Hashtable<Long, ListViewStudentSubjectMarkDto> hashTable = new Hashtable<Long, ListViewStudentSubjectMarkDto>();
		Hashtable<Long, ViewStudentSubjectMarkDto> hashAllSubject = new Hashtable<Long, ViewStudentSubjectMarkDto>();
		for(StudentSubjectMark ssm:listMark) {
			// hashTable maps a student id to its row, so repeated marks of a student land in one
			// row; ret keeps the order in which students first appear.
			ListViewStudentSubjectMarkDto listStudentMark = hashTable.get(ssm.getStudent().getId());
			if (listStudentMark == null) {
				listStudentMark = new ListViewStudentSubjectMarkDto();
				listStudentMark.setStudent(new StudentDto(ssm.getStudent()));
				hashTable.put(ssm.getStudent().getId(), listStudentMark);
				ret.add(listStudentMark);
			}
			if(listStudentMark.getListMarks()==null) {
				listStudentMark.setListMarks(new ArrayList<ViewStudentSubjectMarkDto>());
			}
			ViewStudentSubjectMarkDto viewStudentSubjectMarkDto = null;
			if(listStudentMark.getListMarks()!=null && !listStudentMark.getListMarks().isEmpty()) {
				// Subjects are matched by id with a linear scan. A mark with a null subject gets a
				// new subject-less group every time it occurs.
				for(ViewStudentSubjectMarkDto wssm:listStudentMark.getListMarks()) {
					if(wssm.getSubject()!=null && ssm.getSubject()!=null && Objects.equals(wssm.getSubject().getId(), ssm.getSubject().getId())) {
						viewStudentSubjectMarkDto = wssm;
					}
				}
			}
			if(viewStudentSubjectMarkDto==null) {
				viewStudentSubjectMarkDto = new ViewStudentSubjectMarkDto();
				viewStudentSubjectMarkDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
				if(ssm.getSubject()!=null)
					viewStudentSubjectMarkDto.setSubject(new SubjectDto(ssm.getSubject()));
				listStudentMark.getListMarks().add(viewStudentSubjectMarkDto);
			}
			if(ssm.getSubject()!=null) {
				// Only the first group seen for each subject id is kept. It is used solely as the
				// source of the subject for the placeholders added below.
				ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(ssm.getSubject().getId());
				if(viewSubjectMark==null) {
					hashAllSubject.put(ssm.getSubject().getId(), viewStudentSubjectMarkDto);
				}
			}
			viewStudentSubjectMarkDto.getMarks().add(new StudentSubjectMarkDto(ssm));
		}
		List<Long> keys = Collections.list(hashAllSubject.keys());
		// Adds an empty group for each subject that some other student has, so every row lists the
		// same subjects.
		for(Long id:keys) {
			ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(id);
			for(ListViewStudentSubjectMarkDto obj:ret) {
				Boolean isExist = false;
				for(ViewStudentSubjectMarkDto view:obj.getListMarks()) {
					if(view.getSubject()!=null && Objects.equals(view.getSubject().getId(), viewSubjectMark.getSubject().getId())) {
						isExist = true;
						break;
					}
				}
				if(!isExist) {
					ViewStudentSubjectMarkDto dto = new ViewStudentSubjectMarkDto();
					dto.setMarks(new ArrayList<StudentSubjectMarkDto>());
					dto.setSubject(viewSubjectMark.getSubject());
					obj.getListMarks().add(dto);
				}
			}
		}
		for(ListViewStudentSubjectMarkDto obj:ret) {
			List<ViewStudentSubjectMarkDto> listMarks = obj.getListMarks();
			// Sorts groups by ascending subject id. The comparator reads getSubject() of both
			// sides, so it assumes every group has a subject.
			Collections.sort(listMarks, new Comparator<ViewStudentSubjectMarkDto>() {
				@Override
		        public int compare(ViewStudentSubjectMarkDto o1, ViewStudentSubjectMarkDto o2) {
					if(Objects.equals(o1.getSubject().getId(), o2.getSubject().getId())) {
						return 0;
					}
					return o1.getSubject().getId()<o2.getSubject().getId()?-1:1;
		        }
			});
			obj.setListMarks(listMarks);

			for(ViewStudentSubjectMarkDto dto:listMarks) {
				// The five string lists are parallel: index i in each describes the i-th mark of
				// the group.
				dto.setExamMark(new ArrayList<String>());
				dto.setFinalMark(new ArrayList<String>());
				dto.setLearningMark(new ArrayList<String>());
				dto.setFinalMark4(new ArrayList<String>());
				dto.setFinalMarkChar(new ArrayList<String>());
				List<StudentSubjectMarkDto> marks = dto.getMarks();
				for(StudentSubjectMarkDto ssm:marks) {
					Double mark = ssm.getMark();
					// Components with code KT or DQT, compared case-insensitively, are joined with
					// "|" into the learning mark; THI components are joined into the exam mark.
					// For example, KT 7.0 and DQT 8.0 give "7.0|8.0". Other codes are ignored.
					String finalMark = ssm.getMark().toString();
					String examMark = "";
					String learningMark = "";
					String finalMark4 = "";
					String finalCharMark = "";
					for(StudentMarkDto m:ssm.getDetails()) {
						if("KT".equals(m.getSubjectExam().getCode().toUpperCase()) || "DQT".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if(learningMark.length()>0) {
								learningMark = learningMark+"|";
							}
							learningMark = learningMark+m.getMark();
						}if("THI".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if(examMark.length()>0) {
								examMark = examMark+"|";
							}
							examMark = examMark+m.getMark();
						}
						
					}
					// mark4 and the letter mark are always recomputed from the final mark here,
					// unlike the list methods, which keep a stored mark4.
					finalMark4 = finalMark4+MarkUtil.convertMark4(mark).toString();
					finalCharMark = finalCharMark+MarkUtil.convertCharMark(mark).toString();
					dto.getFinalMark4().add(finalMark4);
					dto.getFinalMarkChar().add(finalCharMark);
					dto.getExamMark().add(examMark);
					dto.getFinalMark().add(finalMark);
					dto.getLearningMark().add(learningMark);
				}
			}
		}
		return ret;
	}

	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectExempt(Long semesterId, Long subjectId) {
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		Integer maxRound = 0;
		// One entry is produced per room record, so a student listed in two rooms appears twice.
		List<StudentSemesterSubjectExamRoomDto> listSSSER = studentSemesterSubjectExamRoomRepository.getListStudentRoomBySemesterAndSubjectExempt(semesterId, subjectId);
		for(StudentSemesterSubjectExamRoomDto ssser:listSSSER) {
			StudentSubjectMarkListDto markDto = this.calculateMarkSubjectByStudentExempt(ssser.getStudent().getId(), semesterId, subjectId);
			if(markDto!=null) {
				retList.add(markDto);
			}
			if(markDto.getMarks().size()>maxRound) {
				maxRound = markDto.getMarks().size();
			}
		}
		ret.setListStudentMark(retList);
		ret.setMaxRound(maxRound);
		return ret;
	}
}
