package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.repository.SemesterSubjectRepository;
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
import java.util.Iterator;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired
	StudentMarkRepository studentMarkRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;

	@Override
	public StudentSubjectMarkListDto calculateMarkAutoSubjectByStudent(Long studentId, Long semesterSubjectId,
			StudentCourseSubject studentCourseSubject) {
		Student student = studentRepository.findOne(studentId);
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
		List<StudentMark> marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);

		// sap xep diem thanh tung round
		Hashtable<Integer, List<StudentMark>> markRoundHash = new Hashtable<Integer, List<StudentMark>>();
		int maxRound = 0;
		for (int i = 0; i < marks.size(); i++) {
			StudentMark mark = marks.get(i);
			if (mark != null && mark.getExamRound() != null) {
				List<StudentMark> listMark = markRoundHash.get(mark.getExamRound());
				if (listMark == null) {
					listMark = new ArrayList<StudentMark>();
					markRoundHash.put(mark.getExamRound(), listMark);
				}
				listMark.add(mark);

				if (maxRound < mark.getExamRound().intValue())
					maxRound = mark.getExamRound().intValue();

			}
		}

		// Merges mark round
		List<StudentMark> listFirstRoundMark = markRoundHash.get(1);
		// Each round i from 1 to maxRound takes the round-1 marks whose examRound matches none of
		// its own marks. A round with no marks of its own has a null list here, so the inner loop
		// would throw NullPointerException.
		if (listFirstRoundMark != null && listFirstRoundMark.size() > 0) {
			for (int i = 1; i <= maxRound; i++) {
				List<StudentMark> listMark = markRoundHash.get(i);
				for (int j = 0; j < listFirstRoundMark.size(); j++) {
					Boolean ok = false;
					for (int jj = 0; jj < listMark.size(); jj++) {
						// Integer values are compared with == here, which tests reference
						// identity, so a match is only reliable within the small Integer cache
						// range.
						ok = ok || listMark.get(jj).getExamRound() == listFirstRoundMark.get(j).getExamRound();
					}
					if (!ok)
						listMark.add(listFirstRoundMark.get(j));
				}
			}
		}

		List<StudentSubjectMarkDto> result = new ArrayList<StudentSubjectMarkDto>();
		if (maxRound == 0)
			maxRound = 1;

		StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
		listDto.setStudentCode(student.getStudentCode());
		listDto.setStudentName(student.getDisplayName());
		listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());

		Integer studyTime = 1;
		// checkStudyTime is not defined in this class. When round 1 has no saved mark, its result
		// is incremented once, so a new first-round record starts the next study attempt.
		studyTime = checkStudyTime(studentId, semesterSubject.getSubject().getId());
		for (int i = 1; i <= maxRound; i++) {
			List<StudentMark> listMark = markRoundHash.get(i);

			double markValue = 0;
			StudentSubjectMark m =null;
			if(listMark!=null && listMark.size()>0) {
				for(StudentMark item : listMark) {
					// Only a mark that is already linked to a saved StudentSubjectMark of this
					// same round is reused. Otherwise a new DTO is built with isNew set.
					if(item.getStudentSubjectMark() != null && item.getStudentSubjectMark().getId()!=null) {
						if(item.getExamRound() != null && item.getExamRound().equals(i)) {
						m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
						break;
						}
					}
				}
			}
			StudentSubjectMarkDto studentSubjectMark = null;
			boolean isNew = false;
			if(m== null) {
				studentSubjectMark = new StudentSubjectMarkDto();
				isNew= true;
				if(i==1) {
					studyTime++;
					listDto.setStudyTime(studyTime);
					studentSubjectMark.setStudyTime(studyTime);
				}else if(i>1) {
					// Later rounds that have no saved record take their study time from the
					// previous round's saved record (round i-1) for the same student, subject and
					// semester.
					List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId, semesterSubject.getSubject().getId(), semesterSubject.getSemester().getId(), i-1);
					if(preMarks!=null && preMarks.size()>0) {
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
			if (studentSubjectMark.getDetails() == null) {
				studentSubjectMark.setDetails(new ArrayList<StudentMarkDto>());
			} else {
				studentSubjectMark.getDetails().clear();
			}
			studentSubjectMark.setExamRound(i);
			List<StudentMarkDto> listStudentMarkDto = new ArrayList<StudentMarkDto>();
			String noteOther = "";
			if (listMark != null) {

				for (int j = 0; j < listMark.size(); j++) {
					if (listMark.get(j).getExamStatus() != null) {
						studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
					}
					// The course-subject status is checked first and the exam-room status note
					// second, so for the same mark the exam-room status decides the final code.
					// Only ProhibitedExam also overwrites the numeric exam status.
					if (listMark.get(j).getStudentCourseSubject() != null
							&& listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
						if (listMark.get(j).getStudentCourseSubject().getExamStatus()
								.equals(ExamStatusInt.ProhibitedExam.getValue())) {
							studentSubjectMark.setExamStatus(listMark.get(j).getStudentCourseSubject().getExamStatus());
							studentSubjectMark.setExamStatusCode(ExamStatus.ProhibitedExam.getValue());
						} else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
								.equals(ExamStatusInt.UnexcusedAbsence.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.UnexcusedAbsence.getValue());
						} else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
								.equals(ExamStatusInt.ExcusedAbsence.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.ExcusedAbsence.getValue());
						} else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
								.equals(ExamStatusInt.violateExam.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.violateExam.getValue());
						}
					}
					if (listMark.get(j).getStudentExamRoom() != null
							&& listMark.get(j).getStudentExamRoom().getExamStatus() != null
							&& listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
						if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
								.equals(ExamStatus.ProhibitedExam.getValue())) {
							studentSubjectMark.setExamStatus(SubjectStatus.ProhibitedExam.getValue());
							studentSubjectMark.setExamStatusCode(ExamStatus.ProhibitedExam.getValue());
						} else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
								.equals(ExamStatus.UnexcusedAbsence.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.UnexcusedAbsence.getValue());
						} else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
								.equals(ExamStatus.ExcusedAbsence.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.ExcusedAbsence.getValue());
						} else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
								.equals(ExamStatus.violateExam.getValue())) {
							studentSubjectMark.setExamStatusCode(ExamStatus.violateExam.getValue());
						} else {
							// An unrecognised exam-room note contributes its penalties text. The
							// last such mark in the round wins, and the text is appended to the
							// note after the standard reasons.
							noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
						}
					}

					// This unboxes the coefficient before the null check on the next line, so a
					// null coefficient or a null list entry throws NullPointerException here. The
					// rounded mark is the sum of coefficient times mark, e.g. 0.3*6 + 0.7*8 = 7.4.
					double coef = listMark.get(j).getCoeffiecient();
					if (listMark.get(j) != null && listMark.get(j).getMark()!=null) {
						double p = listMark.get(j).getMark();
						markValue += coef * p;
					}

					StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
					listStudentMarkDto.add(markDto);
					
				}
			}

			String note = "";
			// This comparison unboxes getExamStatus(), so a DTO whose exam status was never set
			// throws NullPointerException here.
			if (studentSubjectMark.getExamStatus() == ExamStatusInt.ProhibitedExam.getValue().intValue()) {
				note = "Cấm thi";
			}
			if (studentSubjectMark.getExamStatusCode() != null
					&& studentSubjectMark.getExamStatusCode().equals(ExamStatus.ExcusedAbsence.getValue())) {
				if (note != null && note.length() > 0) {
					note += ", ";
				}
				note += "Vắng thi có phép";
			} else if (studentSubjectMark.getExamStatusCode() != null
					&& studentSubjectMark.getExamStatusCode().equals(ExamStatus.UnexcusedAbsence.getValue())) {
				if (note != null && note.length() > 0) {
					note += ", ";
				}
				note += "Vắng thi không phép";
			} else if (studentSubjectMark.getExamStatusCode() != null
					&& studentSubjectMark.getExamStatusCode().equals(ExamStatus.violateExam.getValue())) {
				if (note != null && note.length() > 0) {
					note += ", ";
				}
				note += "Vi phạm qui chế thi";
			}
			// The exam-room table is only queried when the round has no marks at all, or only one
			// mark that has a course subject but no exam room. This covers an excused absence
			// recorded only on the exam room.
			if (listMark == null || (listMark != null && listMark.size() == 1
					&& listMark.get(0).getStudentCourseSubject() != null && listMark.get(0).getStudentExamRoom() == null)) {
				List<StudentSemesterSubjectExamRoom> listStudentExamRoom = studentSemesterSubjectExamRoomRepository
						.getByStudentSemesterSubjectId(studentId, semesterSubjectId, i);
				if (listStudentExamRoom != null && listStudentExamRoom.size() > 0
						&& listStudentExamRoom.get(0).getExamStatus() != null
						&& listStudentExamRoom.get(0).getExamStatus().getNote() != null
						&& listStudentExamRoom.get(0).getExamStatus().getNote()
								.equals(ExamStatus.ExcusedAbsence.getValue())) {
					if (note != null && note.length() > 0) {
						note += ", ";
					}
					note += "Vắng thi có phép";
					studentSubjectMark.setExamStatusCode(ExamStatus.ExcusedAbsence.getValue());
					
					StudentSemesterSubjectExamRoom ssser = listStudentExamRoom.get(0);
					StudentMarkDto markDto = new StudentMarkDto();
					markDto.setStudentExamRoom(new StudentSemesterSubjectExamRoomDto(ssser, true));
				
					listStudentMarkDto.add(markDto);
				}
			}
			if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0) {
				note += ", ";
			}
			note += noteOther;
			studentSubjectMark.setNote(note);

			//add nhung cot diem vang thi
			if(semesterSubject.getSubjectExams().size() > 0 && listStudentMarkDto.size() < semesterSubject.getSubjectExams().size()){
				for(SubjectExam subEx : semesterSubject.getSubjectExams()){
					boolean isContain = false;
					for(StudentMarkDto studentMarkDto : listStudentMarkDto){
						if(studentMarkDto.getSubjectExam() != null && studentMarkDto.getSubjectExam().getCode() != null){
							if(studentMarkDto.getSubjectExam().getCode().equals(subEx.getCode())){
								isContain = true;
								break;
								}
						}
					}
					if(!isContain){
						StudentMarkDto markDto = new StudentMarkDto(0L, subEx.getCoefficient(), null, i, semesterSubject.getSubject(),
								subEx, null, student, semesterSubject, null);
						listStudentMarkDto.add(markDto);
					}
				}
			}
			studentSubjectMark.getDetails().addAll(listStudentMarkDto);


			// Formatting with "#.####" and parsing back cuts floating-point noise to 4 decimals,
			// e.g. 7.400000001 becomes 7.4. The format uses the default locale, and a
			// ParseException leaves the unrounded sum.
			DecimalFormat df = new DecimalFormat("#.####");
			String str = df.format(markValue);
			try {
				markValue = df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			studentSubjectMark.setStudent(new StudentDto(student, 0));
			if (semesterSubject != null) {
				studentSubjectMark.setSemester(new SemesterDto(semesterSubject.getSemester().getId(),
						semesterSubject.getSemester().getSemesterCode(),
						semesterSubject.getSemester().getSemesterName()));
				studentSubjectMark.setSubject(new SubjectDto(semesterSubject.getSubject(), true));

			}
			studentSubjectMark.setMark(markValue);
			
			// A prohibited exam forces the stored mark and the converted values to 0 whatever the
			// marks were.
			if(studentSubjectMark.getExamStatus() == ExamStatusInt.ProhibitedExam.getValue().intValue()){
				studentSubjectMark.setMark(0.0);
				markValue = 0.0;
			}

			// Set hệ điểm 4
			Double mark4 = 0.0;
			String markChar = "";

			// Only positive marks are rounded to 1 decimal before conversion. The 4-point and
			// letter marks use this rounded value, while setMark above keeps the 4-decimal value.
			if (markValue > 0)
				markValue = NumberUtils.round(markValue, 1);
			mark4 = MarkUtil.convertMark4(markValue);
			studentSubjectMark.setMark4(mark4);

			// Set hệ điểm chữ
			markChar = MarkUtil.convertCharMark(markValue);
			studentSubjectMark.setCharMark(markChar);
			
			// Set is accepted
			studentSubjectMark.setIsAccepted(true);
			//set mac dinh bo qua mon hoc
			if(studentSubjectMark.getSubject() != null && studentSubjectMark.getSubject().getIsCalculateMark() != null && studentSubjectMark.getSubject().getIsCalculateMark()){
				studentSubjectMark.setIsCounted(true);
			}else{
				studentSubjectMark.setIsCounted(false);
			}
			//set dau test mac dinh
			if(studentSubjectMark.getMark() >= 4.0){
				studentSubjectMark.setResult(1);
			}else if((studentSubjectMark.getExamRound() != null && studentSubjectMark.getExamRound() > 1) || studentSubjectMark.getMark() < 4.0){
				studentSubjectMark.setResult(-1);
			}else if(studentSubjectMark.getStudyTime() != null && studentSubjectMark.getStudyTime() > 1){
				studentSubjectMark.setResult(-2);
			}
			result.add(studentSubjectMark);
		
			

		}



		listDto.getMarks().addAll(result);
		return listDto;
	}

	
}
