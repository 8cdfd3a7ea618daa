package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.StudentSumaryMarkDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.SortStudentMarkDto;
import com.calrerix.education.dto.functiondto.SortStudentMarkDtoDesc;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.NumberUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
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
	SemesterRepository semesterRepository;
	
	@Autowired
	SubjectRepository subjectRepository;
	
	@Autowired
	EntityManager manager;
	
	@Override
	public StudentSubjectMarkListDto calculateMarkSubjectByStudentExempt(Long studentId, Long semesterId, Long subjectId) {
		Student student=studentRepository.findOne(studentId);
		List<StudentMark> marks=studentMarkRepository.getListStudentMarkByStudentExempt(studentId, semesterId, subjectId);
		// Groups the student's marks by exam round so each round can be weighed and labelled on
		// its own.
		Hashtable<Integer, List<StudentMark>> markRoundHash = new Hashtable<Integer, List<StudentMark>>();
		int maxRound = 0;
		for (int i = 0; i < marks.size(); i++) {
			StudentMark mark = marks.get(i);
			List<StudentMark> listMark = markRoundHash.get(mark.getExamRound());
			if (listMark == null) {
				listMark = new ArrayList<StudentMark>();
				markRoundHash.put(mark.getExamRound(), listMark);
			}
			listMark.add(mark);
			if (maxRound < mark.getExamRound()) {
				maxRound = mark.getExamRound();
			}
		}

		// With a single round the marks are looked up under key 0, so a lone round stored under
		// any other number leaves this null and nothing is merged.
		List<StudentMark> listFirstRoundMark = null;
		if (markRoundHash != null && markRoundHash.size() == 1) {
			listFirstRoundMark = markRoundHash.get(0);
		} else if (markRoundHash != null && markRoundHash.size() > 1) {
			listFirstRoundMark = markRoundHash.get(1);
		}

		// Add first-round marks to each round that has no mark of the same exam round
		if (listFirstRoundMark != null && listFirstRoundMark.size() > 0) {
			for (int i = 1; i <= maxRound; i++) {
				List<StudentMark> listMark = markRoundHash.get(i);
				for (int j = 0; j < listFirstRoundMark.size(); j++) {
					Boolean ok = false;
					// Each mark is compared against every mark already in the round, so a
					// first-round mark is added only when that round holds no mark with the same
					// round number.
					for (int jj = 0; jj < listMark.size(); jj++) {
						ok = ok
								|| listMark.get(jj).getExamRound() == listFirstRoundMark.get(j).getExamRound();
					}
					if (!ok) {
						listMark.add(listFirstRoundMark.get(j));
					}
				}
			}
		}
		List<StudentSubjectMarkDto> result = new ArrayList<StudentSubjectMarkDto>();
		// Guarantees at least one round in the loop below, so an empty mark list still yields one
		// entry.
		if(maxRound==0)
			maxRound=1;
		
		StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
		listDto.setStudentCode(student.getStudentCode());
		listDto.setStudentName(student.getDisplayName());
		listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
		
		Integer studyTime = 1;
		// The value from checkStudyTime replaces the default of 1 before any round is built.
		studyTime = checkStudyTime(studentId,subjectId);
		
		for (int i = 1; i <= maxRound; i++) {
			List<StudentMark> listMark = markRoundHash.get(i);
			double markValue = 0;
			StudentSubjectMark m = null;
			if (listMark != null && listMark.size() > 0) {
				for (StudentMark item : listMark) {
					// The first mark of this exact round that links to a saved subject mark
					// decides which record is loaded; later marks are ignored.
					if (item.getStudentSubjectMark() != null && item.getStudentSubjectMark().getId() != null) {
						if (item.getExamRound() != null && item.getExamRound().equals(i)) {
							m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
							break;
						}
					}
				}
			}
			StudentSubjectMarkDto mark = null;
			Boolean isNew = false;
			if (m == null) {
				mark = new StudentSubjectMarkDto();
				isNew = true;
				// A new first-round entry counts as one more attempt than checkStudyTime returned,
				// for example 1 becomes 2.
				if(i == 1)
				{
					studyTime = (int)studyTime + 1;
					listDto.setStudyTime(studyTime);
					mark.setStudyTime(studyTime);
				} else
				if(i>1)
				{
					// Later rounds without a saved record reuse the attempt count of the previous
					// round's record, if one exists.
					List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId, subjectId, semesterId, i - 1);
					if(preMarks != null && preMarks.size() > 0)
					{
						StudentSubjectMark preMark = preMarks.get(0);
						listDto.setStudyTime(preMark.getStudyTime());
						mark.setStudyTime(preMark.getStudyTime());
					}
				}
			} else {
				mark = new StudentSubjectMarkDto(m);
				listDto.setStudyTime(mark.getStudyTime());
				mark.setSaveStatus(true);
				mark.setPublished(m.getIsPublished());
			}

			if (mark.getDetails() == null) {
				mark.setDetails(new ArrayList<StudentMarkDto>());
			} else {
				// Details loaded from a saved record are cleared so only the marks grouped for
				// this round are shown.
				mark.getDetails().clear();
			}
			List<StudentMarkDto> listMarkDto = new ArrayList<StudentMarkDto>();
			String noteOther = "";
			if (listMark != null) {
				for (int j = 0; j < listMark.size(); j++) {
					if (listMark.get(j).getStudentExamRoom() != null && listMark.get(j).getStudentExamRoom().getExamStatus() != null && listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
						// A later mark in the loop overwrites the status code of an earlier one,
						// and any unlisted status replaces noteOther with its penalties text.
						if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
							mark.setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
							mark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());							
						} else
						if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
							mark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());							
						} else
						if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
							mark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());							
						} else
						if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
							mark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());							
						} else {
							noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
						}

					}
					mark.setExamRound(i);

					// The round mark is the sum of coefficient times mark, for example 0.3 * 7 +
					// 0.7 * 6 = 6.3. The coefficient is read before the null check, and marks with
					// no value add nothing.
					double coef = listMark.get(j).getCoeffiecient();
					if (listMark.get(j) != null && listMark.get(j).getMark() != null) {
						double p = listMark.get(j).getMark();
						markValue += coef * p;
					}
					StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
					listMarkDto.add(markDto);
				}
			}
			String note = "";
			// A negative exam status marks the round as barred, and the note starts with that
			// label.
			if (mark.getExamStatus() < 0) {
				note = "Cấm thi";
			}
			if (mark.getExamStatusCode() != null && mark.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
				if (note != null && note.length() > 0) {
					note = note + ", ";
				}
				note = note + "Vắng thi có phép";
			} else 
			if (mark.getExamStatusCode() != null && mark.getExamStatusCode().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
				if (note != null && note.length() > 0) {
					note = note + ", ";
				}
				note = note + "Vắng thi không phép";
			} else
			if (mark.getExamStatusCode() != null && mark.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
				if (note != null && note.length() > 0) {
					note = note + ", ";
				}
				note = note + "Vi phạm qui chế thi";
			}
			
			// A separator is added only when both the status note and the penalties text are
			// present.
			if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0) {
				note = note + ", ";
			}
			note = note + noteOther;
			
	
			mark.setNote(note);
			mark.getDetails().addAll(listMarkDto);

			// Formatting and parsing drops digits beyond four decimals, for example 6.30000001
			// becomes 6.3.
			DecimalFormat df = new DecimalFormat("#.####");
	        String str=df.format(markValue);
			try {
				markValue = df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mark.setStudent(new StudentDto(student, 0));
			Semester s= semesterRepository.findById(semesterId);
			if(s != null)
				mark.setSemester(new SemesterDto(s.getId(), s.getSemesterCode(), s.getSemesterName()));
			Subject sub = subjectRepository.findById(subjectId);
			if(sub != null)
				mark.setSubject(new SubjectDto(sub,true));
			mark.setMark(markValue);
			// A barred round always scores zero, whatever marks were entered.
			if (mark.getExamStatus() < 0) {
				mark.setMark(0d);
				markValue=0;
			}
			Double mark4 = 0d;
			String markChar = "";
			// Rounding to one decimal happens after the stored mark is set, so mark keeps up to
			// four decimals while mark4 and charMark use the rounded value.
			if(markValue>0)
				markValue = NumberUtils.round(markValue, 1);
			mark4=MarkUtil.convertMark4(markValue);
			mark.setMark4(mark4);
			markChar=MarkUtil.convertCharMark(markValue);
			mark.setCharMark(markChar);
			
			
			mark.setIsAccepted(true);
			// A round counts toward averages only when its subject is flagged for mark
			// calculation.
			if(mark.getSubject() != null && mark.getSubject().getIsCalculateMark() != null && mark.getSubject().getIsCalculateMark())
			{
				mark.setIsCounted(true);
			} else {
				mark.setIsCounted(false);
			}
			
			// Any mark of at least 4 passes; every other mark falls into the -1 branch, so the -2
			// branch is never reached.
			if(mark.getMark()>=4) {
				mark.setResult(1);
			} else if((mark.getExamRound()!=null && mark.getExamRound()>1)||mark.getMark()<4) {
				mark.setResult(-1);
			} else if(mark.getStudyTime()!=null && mark.getStudyTime()>1) {
				mark.setResult(-2);
			}
			// Unsaved rounds keep their details and note but no computed score, so the caller sees
			// them as not yet graded.
			if(isNew) {
				mark.setMark(null);
				mark.setMark4(null);
				mark.setCharMark(null);
				mark.setSaveStatus(false);
				mark.setResult(null);	
				mark.setPublished(null);
			}

			result.add(mark);
		}
		listDto.getMarks().addAll(result);
		return listDto;
	}
	
	@Override
	public List<StudentSubjectMark> getListMarkByStudentSemester(Long studentId, Long semesterId, Boolean isCounted) {
		// Only accepted and published marks are returned, latest attempt first; a null isCounted
		// skips that filter.
		String sql = "from StudentSubjectMark m where m.student.id=:studentId and m.semester.id=:semesterId and m.isAccepted=true and m.isPublished=true ";
		if (isCounted != null) {
			sql += " and m.isCounted=:isCounted";
		}
		sql += " order by m.studyTime desc";
		Query q = manager.createQuery(sql, StudentSubjectMark.class);
		q.setParameter("studentId", studentId);
		q.setParameter("semesterId", semesterId);
		if (isCounted != null) {
			q.setParameter("isCounted", isCounted);
		}
		return q.getResultList();
	}

	@Override
	public List calculateMarkByStudentSemester(Long studentId, Long semesterId, Boolean isCounted) {
		// Sums credit-weighted mark and mark4 and total credits into one StudentSumaryMarkDto per
		// student; dividing is left to the caller.
		String sql = "select new com.calrerix.education.dto.StudentSumaryMarkDto(m.student.studentCode,m.student.displayName,sum(m.mark*m.subject.numberOfCredit) as totalMark,sum(m.mark4*m.subject.numberOfCredit)  as totalMark4,sum(m.subject.numberOfCredit) as numberCredit, m.student.id) from StudentSubjectMark m where m.student.id=:studentId and m.semester.id=:semesterId and m.isAccepted=true and m.isPublished=true and m.isPublished=true ";
		if (isCounted != null) {
			sql += " and m.isCounted=:isCounted";
		}
		sql+=" group by m.student.id, m.student.studentCode, m.student.displayName";
		Query q = manager.createQuery(sql, StudentSumaryMarkDto.class);
		q.setParameter("studentId", studentId);
		q.setParameter("semesterId", semesterId);
		if (isCounted != null) {
			q.setParameter("isCounted", isCounted);
		}
		return q.getResultList();
	}

	@Override
	public List<StudentSubjectMarkDto> getListStudentMarkBySemester(Long studentId, Long semestertId) {
		List<StudentSubjectMarkDto> list = new ArrayList<>();
		list = studentSubjectMarkRepository.getListStudentMarkBySemesterisPublished(studentId, semestertId);
		
		if(list != null && list.size() > 0)
		{
			for (StudentSubjectMarkDto studentSubjectMarkDto : list) {
				int numberStudentCourseSubject = 0;
				if(studentSubjectMarkDto.getDetails() != null && studentSubjectMarkDto.getDetails().size() > 0)
				{
					for (StudentMarkDto item : studentSubjectMarkDto.getDetails()) {
						// When several details match, the last one in list order wins.
						if( item.getStudentCourseSubject() != null && item.getStudentExamRoom() == null )
						{
							studentSubjectMarkDto.setMarkQT(item.getMark());
							numberStudentCourseSubject++;
						} else
						if( item.getStudentCourseSubject() == null && item.getStudentExamRoom() != null )
						{
							studentSubjectMarkDto.setMarkTHI(item.getMark());
						}
					}
				}
				// With two or more coursework marks and one value still missing, the first two
				// details after sorting become markQT and markTHI.
				if(numberStudentCourseSubject >= 2 && (studentSubjectMarkDto.getMarkQT() == null || studentSubjectMarkDto.getMarkTHI() == null))
				{
					Collections.sort(studentSubjectMarkDto.getDetails(), new SortStudentMarkDto());
					studentSubjectMarkDto.setMarkQT(studentSubjectMarkDto.getDetails().get(0).getMark());
					studentSubjectMarkDto.setMarkTHI(studentSubjectMarkDto.getDetails().get(1).getMark());
				} else
				if(numberStudentCourseSubject >= 2 && studentSubjectMarkDto.getMarkTHI() != null)
				{
					// When the exam mark is known, markQT is taken from the first coursework
					// detail after the descending sort.
					Collections.sort(studentSubjectMarkDto.getDetails(), new SortStudentMarkDtoDesc());
					for (StudentMarkDto item : studentSubjectMarkDto.getDetails()) {
						if( item.getStudentCourseSubject() != null && item.getStudentExamRoom() == null )
						{
							studentSubjectMarkDto.setMarkQT(item.getMark());
							break;
						}
					}
					
				}
				
			}
		}
		return list;
	}
}
