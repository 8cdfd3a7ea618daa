package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant.ExamStatus;
import com.calrerix.education.utils.EducationConstant.ExamStatusInt;
import com.calrerix.education.utils.EducationConstant.SubjectStatus;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.NumberUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {
	@Autowired 
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired 
	StudentMarkRepository studentMarkRepository;
	@Autowired 
	StudentRepository studentRepository;
	@Autowired 
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired 
	SemesterSubjectRepository semesterSubjectRepository;
	@Autowired 
	CourseSubjectRepository courseSubjectRepository;
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
	
	@Override
	public StudentSubjectMarkListDto calculateMarkSubjectByStudent(Long studentId, Long semesterSubjectId, StudentCourseSubject studentCourseSubject) {
		Student student = studentRepository.findOne(studentId);
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
		List<StudentMark> marks= studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);
		
		// Groups marks by exam round. maxRound tracks the highest round seen; marks with no round
		// are ignored. For example, rounds {1,1,2} give two keys and maxRound = 2.
		Hashtable<Integer, List<StudentMark>> markRoundHash=new Hashtable<Integer, List<StudentMark>>();
		int maxRound=0;
		for (int i=0;i<marks.size();i++) {
			StudentMark mark=marks.get(i);
			if (mark!=null && mark.getExamRound()!=null) {
				List<StudentMark> listMark = markRoundHash.get(mark.getExamRound());
				if (listMark==null) {
					listMark=new ArrayList<StudentMark>();
					markRoundHash.put(mark.getExamRound(),listMark);
				}
				listMark.add(mark);
				
				if (maxRound<mark.getExamRound()){
					maxRound=mark.getExamRound();
				}
			}
		}	
		List<StudentMark> listFirstRoundMark=markRoundHash.get(1);
		if (listFirstRoundMark!=null && listFirstRoundMark.size()>0){
			// This loop assumes every round from 1 to maxRound has an entry in the table. If one
			// is skipped, for example marks exist only for rounds 1 and 3, listMark is null for
			// round 2 and the inner loop throws.
			for (int i=1;i<=maxRound;i++) {
				List<StudentMark> listMark = markRoundHash.get(i);
				for (int j=0;j<listFirstRoundMark.size();j++) {
					Boolean ok=false;
					for (int jj=0;jj<listMark.size();jj++) {
						// Exam rounds are compared as boxed values with ==. Round-1 marks inside
						// the loop over round i are therefore never reported as already present,
						// and each is appended to round i's list. For i == 1 that appends round
						// 1's marks to its own list while it is being iterated.
						ok= ok || ((listMark.get(jj).getExamRound()==listFirstRoundMark.get(j).getExamRound())?true:false);
					}
					if (ok==false) {
						listMark.add(listFirstRoundMark.get(j));
					}
				}
			}
		}
		List<StudentSubjectMarkDto> result=new ArrayList<StudentSubjectMarkDto>();
		
		// A student with no marks still gets one round of output, so the result always has at
		// least one entry.
		if (maxRound==0) maxRound = 1;
		
		StudentSubjectMarkListDto listDto=new StudentSubjectMarkListDto();
		listDto.setStudentCode(student.getStudentCode());
		listDto.setStudentName(student.getDisplayName());
		listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
		Integer studyTime = 1;
		// The stored study count for this subject is used as a base. A new round-1 record below
		// increments it, so a first-time student whose count is 0 would show 1.
		studyTime = checkStudyTime(studentId, semesterSubject.getSubject().getId());
		
		for (int i=1;i<=maxRound;i++) {
			
			List<StudentMark> listMark = markRoundHash.get(i);
			double markValue = 0;
			
			StudentSubjectMark m=null;
			if (listMark!=null && listMark.size()>0) {
				
				// Only a mark whose own round equals i identifies the saved record for this round.
				// The first such match wins.
				for(StudentMark item:listMark) {
					if(item.getStudentSubjectMark() != null && item.getStudentSubjectMark().getId() != null) {
						if(item.getExamRound() != null && item.getExamRound().equals(i)) {
							m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
							break;
						}
					}
				}
			}
			
			StudentSubjectMarkDto studentSubjectMark = null;
			boolean isNew = false;
			if(m==null) {
				studentSubjectMark = new StudentSubjectMarkDto();
				isNew = true;
				if(i == 1) {
					studyTime++;
					listDto.setStudyTime(studyTime);
					studentSubjectMark.setStudyTime(studyTime);
				}
				else if(i > 1) {
					// A new record in a later round reuses the study count of round i-1, so
					// retakes inside one study attempt keep the same count.
					List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId, 
							semesterSubject.getSubject().getId(), semesterSubject.getSemester().getId(), i-1);
					if(preMarks != null && preMarks.size() > 0) {
						StudentSubjectMark preMark = preMarks.get(0);
						listDto.setStudyTime(preMark.getStudyTime());
						studentSubjectMark.setStudyTime(preMark.getStudyTime());
					}
				}
			}else {
				studentSubjectMark = new StudentSubjectMarkDto(m);
				listDto.setStudyTime(studentSubjectMark.getStudyTime());
				studentSubjectMark.setSaveStatus(true);
				studentSubjectMark.setPublished(m.getIsPublished());
			}
			// Details are rebuilt from scratch on every call, so earlier details loaded from the
			// entity are never kept alongside the new ones.
			if(studentSubjectMark.getDetails() == null) studentSubjectMark.setDetails(new ArrayList<>());
			else {
				studentSubjectMark.getDetails().clear();
			}
			
			studentSubjectMark.setExamRound(i);
			
			List<StudentMarkDto> listStudentMarkDto = new ArrayList<>();
			String noteOther = "";
			String specialPoint = "";
			if (listMark!=null) {
				for (int j=0;j<listMark.size();j++) {
					// Later marks in the list override the exam status set by earlier ones, so the
					// last non-null status wins.
					if(listMark.get(j).getExamStatus() != null) {
						studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
					}
					if (listMark.get(j).getStudentCourseSubject() != null && listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
						// The course-subject status is matched against the integer codes, while
						// the exam-room status below is matched by its note against the string
						// codes. The exam-room check runs second, so its code wins when both are
						// set.
						if(listMark.get(j).getStudentCourseSubject().getExamStatus().equals(ExamStatusInt.ProhibitedExam.getValue())) {
							studentSubjectMark.setExamStatus(listMark.get(j).getStudentCourseSubject().getExamStatus());
							studentSubjectMark.setExamStatusCode(ExamStatus.ProhibitedExam.getValue());
						} else if(listMark.get(j).getStudentCourseSubject().getExamStatus().equals(ExamStatusInt.UnexcusedAbsence.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.UnexcusedAbsence.getValue());
						} else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(ExamStatusInt.ExcusedAbsence.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.ExcusedAbsence.getValue());
						} else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(ExamStatusInt.violateExam.getValue())){
							studentSubjectMark.setExamStatusCode(ExamStatus.violateExam.getValue());
						}
					}
					
					if (listMark.get(j).getStudentExamRoom() != null && listMark.get(j).getStudentExamRoom().getExamStatus() != null
							&& listMark.get(j).getStudentExamRoom().getExamStatus().getNote()!=null) {
						if(listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(ExamStatus.ProhibitedExam.getValue())) {
							studentSubjectMark.setExamStatus(SubjectStatus.ProhibitedExam.getValue());
							studentSubjectMark.setExamStatusCode(ExamStatus.ProhibitedExam.getValue());
						} else if(listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(ExamStatus.UnexcusedAbsence.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.UnexcusedAbsence.getValue());
						} else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(ExamStatus.ExcusedAbsence.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.ExcusedAbsence.getValue());
						} else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(ExamStatus.violateExam.getValue())){
							studentSubjectMark.setExamStatusCode(ExamStatus.violateExam.getValue());
						} else {
							noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
						}
					}
					
					if (listMark.get(j).getSpecialPoint()!= null && listMark.get(j).getSpecialPoint().getCode() != null) {
						if(specialPoint != null && specialPoint.length() > 0) {
							specialPoint += ", ";
						}
						if(listMark.get(j).getSubjectExam() != null && listMark.get(j).getSubjectExam().getCode() != null) {
							specialPoint += listMark.get(j).getSubjectExam().getCode()+": ";
						}
						specialPoint += listMark.get(j).getSpecialPoint().getCode();
					}
					
					// The subject mark is the sum of coefficient × mark over the round's marks.
					// For example, 0.3×6 + 0.7×8 = 7.4. A mark with no value adds nothing, but its
					// coefficient is still read unconditionally.
					double coef = listMark.get(j).getCoeffiecient();
					if (listMark.get(j)!=null && listMark.get(j).getMark()!=null) {
						double p=listMark.get(j).getMark();
						markValue = markValue + coef*p;
					}
					
					StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
					listStudentMarkDto.add(markDto);
				}
			}
			
			String note = "";
			
			// The status is compared with == on boxed values. This matches only when both sides
			// are the same Integer instance.
			if (studentSubjectMark.getExamStatus()==ExamStatusInt.ProhibitedExam.getValue()) {
				note = "Cấm thi";
			}
			if (studentSubjectMark.getExamStatusCode()!=null && studentSubjectMark.getExamStatusCode().equals(ExamStatus.ExcusedAbsence.getValue())) {
				if(note != null && note.length() > 0) {
					note+=", ";
				}
				note += "Vắng thi có phép";
			}
			else if (studentSubjectMark.getExamStatusCode()!=null && studentSubjectMark.getExamStatusCode().equals(ExamStatus.UnexcusedAbsence.getValue())) {
				if(note != null && note.length() > 0) {
					note+=", ";
				}
				note += "Vắng thi không phép";
			}
			else if (studentSubjectMark.getExamStatusCode()!=null && studentSubjectMark.getExamStatusCode().equals(ExamStatus.violateExam.getValue())) {
				if(note != null && note.length() > 0) {
					note+=", ";
				}
				note += "Vi phạm qui chế thi";
			}
			
			// When the round has no marks, or only a course-subject mark with no exam room, the
			// exam-room table is checked directly. This is how an excused absence is still shown.
			if(listMark==null || (listMark!=null && listMark.size()==1 && listMark.get(0).getStudentCourseSubject()!=null 
					&& listMark.get(0).getStudentExamRoom()==null)) {
				
				List<StudentSemesterSubjectExamRoom> listStudentExamRoom = studentSemesterSubjectExamRoomRepository.getByStudentSemesterSubjectId(studentId, semesterSubjectId, i);
				if(listStudentExamRoom!=null && listStudentExamRoom.size()>0 && listStudentExamRoom.get(0).getExamStatus()!=null
						&& listStudentExamRoom.get(0).getExamStatus().getNote()!=null
						&& listStudentExamRoom.get(0).getExamStatus().getNote().equals(ExamStatus.ExcusedAbsence.getValue())) {
					if(note != null && note.length() > 0) {
						note+=", ";
					}
					note += "Vắng thi có phép";
					studentSubjectMark.setExamStatusCode(ExamStatus.ExcusedAbsence.getValue());
					StudentSemesterSubjectExamRoom ssser = listStudentExamRoom.get(0);
					
					StudentMarkDto markDto = new StudentMarkDto();
					markDto.setStudentExamRoom(new StudentSemesterSubjectExamRoomDto(ssser, true));
					listStudentMarkDto.add(markDto);
				}
			}
			// The separator is added only when both parts are non-empty. The special-point text is
			// appended with no separator.
			if(note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0) {
				note+=", ";
			}
			note+=noteOther;
			note+=specialPoint;
			studentSubjectMark.setNote(note);
			
			
			
			// Every configured subject exam missing from the details is filled with a placeholder
			// carrying its coefficient, so every row lists the same exams. This runs only when
			// there are fewer details than exams.
			if(semesterSubject.getSubjectExams().size() > 0 && listStudentMarkDto.size() < semesterSubject.getSubjectExams().size()) {
				for (SubjectExam subEx : semesterSubject.getSubjectExams()) {
					boolean isContain = false;
					for(StudentMarkDto studentMarkDto : listStudentMarkDto) {
						if(studentMarkDto.getSubjectExam() != null && studentMarkDto.getSubjectExam().getCode() != null 
								&& studentMarkDto.getSubjectExam().getCode().equals(subEx.getCode()) ) {
							isContain = true;
							break;
						}
					}
					
					if(!isContain) {
						StudentMarkDto markDto = new StudentMarkDto(0L, subEx.getCoefficient(), null, i, semesterSubject.getSubject(), subEx, null, student, semesterSubject, null);
						listStudentMarkDto.add(markDto);
					}
				}
			}
			studentSubjectMark.getDetails().addAll(listStudentMarkDto);
			// Rounding to at most four decimals removes floating-point noise from the weighted
			// sum. For example, 7.3999999 becomes 7.4 before the later one-decimal rounding.
			DecimalFormat df = new DecimalFormat("#.####");
			String str=df.format(markValue);
			try {
				markValue=df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			studentSubjectMark.setStudent(new StudentDto(student,0));
			if (semesterSubject!=null) {
				studentSubjectMark.setSemester(new SemesterDto(semesterSubject.getSemester().getId(),semesterSubject.getSemester().getSemesterCode(),semesterSubject.getSemester().getSemesterName()));
				studentSubjectMark.setSubject(new SubjectDto(semesterSubject.getSubject(),true));
			}
			
			studentSubjectMark.setMark(markValue);
			// A prohibited-exam status forces the mark to 0 for both the stored value and the
			// converted 4-point and letter marks.
			if(studentSubjectMark.getExamStatus()==ExamStatusInt.ProhibitedExam.getValue()) {
				studentSubjectMark.setMark(0.0);
				markValue = 0;
			}
			
			Double mark4 = 0D;
			String markChar = "";
			
				// Rounding to one decimal happens only after the stored mark has been set. The
				// 4-point and letter marks use the rounded value, while the mark keeps four
				// decimals.
				if(markValue > 0) {
					markValue =	NumberUtils.round(markValue, 1);
				}
				mark4 = MarkUtil.convertMark4(markValue);
				studentSubjectMark.setMark4(mark4);
				
				markChar = MarkUtil.convertCharMark(markValue);
				studentSubjectMark.setCharMark(markChar);
				
			studentSubjectMark.setIsAccepted(true);
			//check tính điểm
			if(studentSubjectMark.getSubject() != null && studentSubjectMark.getSubject().getIsCalculateMark() != null 
					&& studentSubjectMark.getSubject().getIsCalculateMark()) {
				studentSubjectMark.setIsCounted(true);
			}else {
				studentSubjectMark.setIsCounted(false);
			}
			
			// A mark of 4.0 or more passes. Any other non-null mark gives -1, so the -2 branch
			// below is reached only in cases where neither earlier condition holds.
			if(studentSubjectMark.getMark() >= 4.0) {
				studentSubjectMark.setResult(1);
			}
			else if((studentSubjectMark.getExamRound() != null && studentSubjectMark.getExamRound() > 1) 
					|| studentSubjectMark.getMark() < 4.0){
				
				studentSubjectMark.setResult(-1);
			}
			else if(studentSubjectMark.getStudyTime() != null && studentSubjectMark.getStudyTime() > 1) {
				studentSubjectMark.setResult(-2);
			}
			
			// Records that have never been saved return structure only: the computed mark,
			// conversions, result and publish state are cleared so nothing unsaved looks final.
			if(isNew) {
				studentSubjectMark.setMark(null);
				studentSubjectMark.setMark4(null);
				studentSubjectMark.setCharMark(null);
				studentSubjectMark.setSaveStatus(false);
				studentSubjectMark.setResult(null);
				studentSubjectMark.setPublished(null);
			}
			
			result.add(studentSubjectMark);
		}
		
		
		listDto.getMarks().addAll(result);
		return listDto;
	}
	
	@Transactional
	@Override
	public StudentSubjectMark saveStudentSubjectMark(StudentSubjectMark ssm) {
		
		StudentSubjectMark studentSubjectMark = studentSubjectMarkRepository.save(ssm);
		
		return studentSubjectMark;
	}
	
	@Override
	public List<StudentSubjectMarkDto> calculateStudentSubjectMarkByCourseSubject(Long courseSubjectId) {
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		if(cs != null) {
			List<StudentCourseSubject> listSCS =  studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
			for (StudentCourseSubject scs : listSCS) {
				// calculateMarkStudent is an inherited or interface method. Null results are
				// skipped.
				List<StudentSubjectMarkDto> marks = calculateMarkStudent(scs.getStudent().getId(), cs.getSemesterSubject().getId());
				if(marks != null) {
					ret.addAll(marks);
				}
			}
		}
		return ret ;
	}
	
	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubject(Long courseSubjectId) {
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		
		Integer maxRound = 0;
		
		if(cs != null) {
			List<StudentCourseSubject> listSCS =  studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
			for (StudentCourseSubject scs : listSCS) {
				// The widest student's round count becomes maxRound, so every row can be shown
				// against the same number of round columns.
				StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudent(scs.getStudent().getId(), cs.getSemesterSubject().getId(), scs);
				if(markDto != null) {
					retList.add(markDto);
										
					if(markDto.getMarks().size() > maxRound) maxRound = markDto.getMarks().size();
				}
			}
		}
		
		if (cs != null && cs.getSemesterSubject() != null) {
			if(cs.getSemesterSubject().getSubjectExams() != null && cs.getSemesterSubject().getSubjectExams().size() > 0) {
				ret.setListExam(new ArrayList<SubjectExamDto>());
				for(SubjectExam se : cs.getSemesterSubject().getSubjectExams()) {
					ret.getListExam().add(new SubjectExamDto(se));
				}
			}
		}
		
		ret.setListStudentMark(retList);
		ret.setMaxRound(maxRound);
		
		return ret ;
	}
	
}
