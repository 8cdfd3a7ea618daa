package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.NumberUtils;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long>
	implements StudentSubjectMarkService {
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
	private EnrollmentClassStaffService enrollmentClassStaffService;
	
	
	@Override
	public StudentSubjectMarkListDto calculateMarkAutoSubjectByStudentExempt(Long studentId, Long semesterId, Long subjectId) {
		Student student = studentRepository.findOne(studentId);
		List<StudentMark> marks = studentMarkRepository.getListStudentMarkByStudentExempt(studentId, semesterId, subjectId);
		Hashtable<Integer, List<StudentMark>> markRoundHash =new Hashtable<Integer, List<StudentMark>>();
		int maxRound = 0;
		for(int i=0;i<marks.size();i++) {
			StudentMark mark = marks.get(i);
			List<StudentMark> listMark = markRoundHash.get(mark.getExamRound());
			if(listMark==null) {
				listMark = new ArrayList<StudentMark>();
				markRoundHash.put(mark.getExamRound(), listMark);
			}
			listMark.add(mark);
			if(maxRound < mark.getExamRound()) maxRound = mark.getExamRound();
		}
		List<StudentMark> listFirstRoundMark = null;
		// With a single exam round the first-round marks are read from key 0, and with several
		// rounds from key 1. A lone round stored under any other key leaves the list null, and the
		// merge below is skipped.
		if(markRoundHash!=null && markRoundHash.size()==1) {
			listFirstRoundMark = markRoundHash.get(0);
		}
		else if(markRoundHash!=null && markRoundHash.size()>1) {
			listFirstRoundMark = markRoundHash.get(1);
		}
		if(listFirstRoundMark!=null && listFirstRoundMark.size()>0) {
			// Each first-round mark is appended to round i unless round i already holds a mark
			// with the same exam round. This lets later rounds reuse components that were not
			// re-examined.
			for(int i=1;i<=maxRound;i++) {
				List<StudentMark> listMark = markRoundHash.get(i);
				for(int j=0;j<listFirstRoundMark.size();j++) {
					Boolean ok = false;
					for(int jj=0;jj<listMark.size();jj++) {
						ok = ok || listMark.get(jj).getExamRound() == listFirstRoundMark.get(j).getExamRound();
					}
					if(!ok) listMark.add(listFirstRoundMark.get(j));
				}
			}
		}		
		List<StudentSubjectMarkDto> result = new ArrayList<StudentSubjectMarkDto>();
		// With no marks at all, maxRound stays 0. Forcing it to 1 still produces one row for the
		// student, with an empty details list and a mark of 0.
		if(maxRound==0) maxRound = 1;
		StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
		listDto.setStudentCode(student.getStudentCode());
		listDto.setStudentName(student.getDisplayName());
		listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
		Integer studyTime = 1;
		// The study time starts from checkStudyTime. It is raised by one only when a round-1 row
		// has no saved record yet.
		studyTime = checkStudyTime(studentId,subjectId);
		for(int i=1;i<=maxRound;i++) {
			List<StudentMark> listMark = markRoundHash.get(i);

			double markValue = 0;
			StudentSubjectMark m = null;
			if(listMark!=null && listMark.size()>0) {
				for (StudentMark item : listMark) {
					// Only a detail whose exam round equals i links to the saved record for this
					// round. The first such match wins.
					if(item.getStudentSubjectMark()!=null && item.getStudentSubjectMark().getId()!=null &&
							item.getExamRound()!=null && item.getExamRound().equals(i)) {
						m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
						break;
					}
				}
			}
			StudentSubjectMarkDto mark = null;
			boolean isNew = false;
			// A row without a saved record is built fresh. Its result and published flag are
			// cleared again before it is returned.
			if(m==null) {
				mark = new StudentSubjectMarkDto();
				isNew = true;
				//tính studytime
				if(i ==1) {
					studyTime =studyTime + 1;
					listDto.setStudyTime(studyTime);
					mark.setStudyTime(studyTime);

				}else if(i>1) {
					// A new row for a later round copies the study time of the record saved for
					// the previous round. If no such record exists, the study time stays unset on
					// the row.
					List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId, subjectId, semesterId, i - 1);
					if(preMarks !=null && preMarks.size() > 0) {
						StudentSubjectMark preMark = preMarks.get(0);
						listDto.setStudyTime(preMark.getStudyTime());
						mark.setStudyTime(preMark.getStudyTime());
					}
				}
			}else{
				mark = new StudentSubjectMarkDto(m);
				listDto.setStudyTime(mark.getStudyTime());
				mark.setSaveStatus(true);
				mark.setPublished(m.getIsPublished());
			}
			if(mark.getDetails()==null) {
				mark.setDetails(new ArrayList<StudentMarkDto>());
			}
			else {
				mark.getDetails().clear();
			}
			List<StudentMarkDto> listMarkDto = new ArrayList<StudentMarkDto>();
			String noteOther = "";

			if(listMark!=null) {

				for(int j=0;j<listMark.size();j++) {

					// The exam status is overwritten by each detail in turn, so the last detail
					// with a non-null status decides it.
					if(listMark.get(j).getExamStatus()!=null) {
						mark.setExamStatus(listMark.get(j).getExamStatus());
					}
					if(listMark.get(j).getStudentExamRoom() !=null ){
						if(listMark.get(j).getStudentExamRoom().getExamStatus() != null){
							if(listMark.get(j).getStudentExamRoom().getExamStatus().getNote() !=null){
								// The exam-room note is matched against the status codes in this
								// order. Only prohibition also changes the exam status, while the
								// other matches set just the code.
								if(listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())){
									mark.setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
									mark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
								} else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
									mark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
								}else if(listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())){
									mark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
								}else if(listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())){
									mark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
								}else{
									// An unmatched note takes that room's penalties text instead.
									// When several details fall here, the last one wins.
									noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
								}


							}

						}
					}
					mark.setExamRound(i);
					// The coefficient is read even when the mark is null. The null check guards
					// only the product.
					double coef = listMark.get(j).getCoeffiecient();
					if(listMark.get(j)!=null && listMark.get(j).getMark()!=null) {
						double p = listMark.get(j).getMark();
						// The subject mark is the weighted sum of the details. For example, 0.3 ×
						// 6 + 0.7 × 8 = 1.8 + 5.6 = 7.4.
						markValue += coef * p;
					}
					StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
					listMarkDto.add(markDto);
				}
			}
			// The note lists the prohibition first, then at most one absence or violation label,
			// then the penalties text, joined by ", ".
			String note = "";
			if(mark.getExamStatus() < 0) {
				note = "Cấm thi";
			}
			if (mark.getExamStatusCode() !=null && mark.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
				if(note !=null && note.length() > 0){
					note = note + ", ";
				}
				note = note + "Vắng thi có phép";
			}else if(mark.getExamStatusCode() !=null && mark.getExamStatusCode().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())){
				if(note !=null && note.length() > 0){
					note = note + ", ";
				}
				note = note + "Vắng thi không phép";
			}else if(mark.getExamStatusCode() !=null && mark.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())){
				if(note !=null && note.length() > 0){
					note = note + ", ";
				}
				note = note + "Vi phạm qui chế thi";
			}
			if(note !=null && note.length() > 0 && noteOther !=null && noteOther.length() > 0){
				note = note + ", ";
			}
			 note = note + noteOther;
			mark.setNote(note);
			mark.getDetails().addAll(listMarkDto);
			// Formatting to at most four decimals and parsing back trims floating-point noise, for
			// example 7.400000000000001 becomes 7.4. If parsing fails, the unrounded sum is kept.
			DecimalFormat df = new DecimalFormat("#.####");
			String str = df.format(markValue);
			try {
				markValue =  df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The semester and subject are looked up again for every round. When either is
			// missing, that field stays unset on the row.
			mark.setStudent(new StudentDto(student,0));
			Semester s = semesterRepository.findById(semesterId);
			if(s!=null) {
				mark.setSemester(new SemesterDto(s.getId(),s.getSemesterCode(),s.getSemesterName()));
			}
			
			Subject sub = subjectRepository.findById(subjectId);
			
			if(sub!=null) {
				mark.setSubject(new SubjectDto(sub,true));
			}
			// The stored mark keeps four decimals, while mark4 and the letter grade below use the
			// value rounded to one decimal.
			mark.setMark(markValue);
			// A negative exam status forces both the stored mark and the value used for conversion
			// to 0.
			if(mark.getExamStatus() < 0){
				mark.setMark(0.0);
				markValue = 0.0;
			}
			Double mark4 = 0.0;
			String markChar = "";
			// Rounding to one decimal applies only to positive values, so 0 is converted
			// unchanged.
			if(markValue > 0){
				markValue = NumberUtils.round(markValue,1);
			}
			mark4 = MarkUtil.convertMark4(markValue);
			mark.setMark4(mark4);

			markChar = MarkUtil.convertCharMark(markValue);
			mark.setCharMark(markChar);
			mark.setIsAccepted(true);
			//Chỉ tính (isCounted) khi môn có tính điểm
			if(mark.getSubject() !=null && mark.getSubject().getIsCalculateMark() !=null && mark.getSubject().getIsCalculateMark()){
				mark.setIsCounted(true);
			}else{
				mark.setIsCounted(false);
			}
			//(1): Đạt : điểm >= 4
			//(-1): Không đạt : lần thi thứ 2 trở lên hoặc điểm < 4
			//(-2): lần học > 1
			if(mark.getMark() >= 4){
				mark.setResult(1);
			}else{
				if((mark.getExamRound() !=null && mark.getExamRound() > 1) || (mark.getMark() < 4 )){
					mark.setResult(-1);
				}
				else if(mark.getStudyTime() !=null &&  mark.getStudyTime() > 1){
					mark.setResult(-2);
				}
			}

			// Unsaved rows are sent with saveStatus false and no result or published flag,
			// whatever was computed above.
			if(isNew) {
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
	public ListStudentSubjectMarkDto exportStudentSubjectMarkDto(SearchStudentSubjectMarkDto dto) {

		// Without an authentication object the user stays null, and the method returns null.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime now = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			// The principal is cast to the security User. A principal of any other type throws
			// ClassCastException.
			modifiedUser = (com.calrerix.security.domain.User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// A user without roles also gets null rather than an empty list.
		if(modifiedUser!= null && modifiedUser.getRoles() !=null && modifiedUser.getRoles().size()>0){
			List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
			List<Long> listClassId = new ArrayList<>();
			boolean isAdmin = false;
			boolean isDepartmentManager = false;
			boolean isTeacher = false;
			boolean isStudent = false;
			for( Role role :modifiedUser.getRoles()){
				// Role names are compared case-insensitively. Any of the four management roles
				// counts as admin, and the search is then left unrestricted by class.
				if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())
						|| role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())
						|| role.getAuthority().toLowerCase().equals("ROLE_EDUCATION_MANAGERMENT".toLowerCase())
						|| role.getAuthority().toLowerCase().equals("ROLE_EXAM_MANAGERMENT".toLowerCase())){
					isAdmin = true;
				}
				else if(role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())){
					isTeacher = true;
					// Teacher, department-manager and student roles each add the classes found for
					// the logged-in user. A user holding several of these roles can get duplicate
					// class ids.
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn !=null && listEn.size() > 0){
						for (EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
				}
				else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())){
					isDepartmentManager = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn !=null && listEn.size() > 0){
						for (EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
				}

				else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())){
					isStudent = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn !=null && listEn.size() > 0){
						for (EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
					// A student's search is narrowed to their own username through the name/code
					// filter.
					dto.setNameCode(modifiedUser.getUsername());
				}
			}
			// An empty class list leaves any class filter already present on the dto unchanged.
			if(listClassId !=null && listClassId.size() > 0){
				dto.setEnrollmentClassIds(listClassId);
			}

			List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
			ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
			// maxRound is never raised here, so the export always reports 0.
			Integer maxRound = 0;

			List<StudentSubjectMarkDto> listMark = getListBySearch(dto);
			if(listMark !=null && listMark.size() > 0){
				String noteOther	= "";
					for ( StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
						noteOther = "";
						if(studentSubjectMarkDto.getDetails()!=null){
							for(StudentMarkDto index : studentSubjectMarkDto.getDetails()){
								// In the export, statuses from the course subject are applied
								// first and exam-room notes after them, so the room note overrides
								// the course-subject code.
								if(index.getExamStatus() !=null){
									studentSubjectMarkDto.setExamStatus(index.getExamStatus());
								}

								if(index.getStudentCourseSubject() !=null && index.getStudentCourseSubject().getExamStatus() != null){
									if(index.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())){
										studentSubjectMarkDto.setExamStatus(index.getStudentCourseSubject().getExamStatus());
										studentSubjectMarkDto.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
									}else if(index.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue())){
										studentSubjectMarkDto.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
									}else if(index.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue())){
										studentSubjectMarkDto.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
									}else if(index.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue())){
										studentSubjectMarkDto.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
									}
								}
								if(index.getStudentExamRoom() !=null ){
									if(index.getStudentExamRoom().getExamStatus() != null){
										if(index.getStudentExamRoom().getExamStatus().getNote() !=null){
											if(index.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())){
												studentSubjectMarkDto.setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
												studentSubjectMarkDto.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
											} else if (index.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
												studentSubjectMarkDto.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
											}else if(index.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())){
												studentSubjectMarkDto.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
											}else if(index.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())){
												studentSubjectMarkDto.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
											}else{
												noteOther = index.getStudentExamRoom().getExamStatus().getPenalties();
											}
										}
									}
								}
							}
							// The note is rebuilt only for marks that have details. Marks without
							// details keep whatever note they already carried.
							String note = "";
							// Here the prohibition is detected by equality with the ProhibitedExam
							// constant, not by a negative status as in the calculation above.
							if(studentSubjectMarkDto.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue()) {
								note = "Cấm thi";
							}
							if (studentSubjectMarkDto.getExamStatusCode() !=null && studentSubjectMarkDto.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
								if(note !=null && note.length() > 0){
									note = note + ", ";
								}
								note = note + "Vắng thi có phép";
							}else if(studentSubjectMarkDto.getExamStatusCode() !=null && studentSubjectMarkDto.getExamStatusCode().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())){
								if(note !=null && note.length() > 0){
									note = note + ", ";
								}
								note = note + "Vắng thi không phép";
							}else if(studentSubjectMarkDto.getExamStatusCode() !=null && studentSubjectMarkDto.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())){
								if(note !=null && note.length() > 0){
									note = note + ", ";
								}
								note = note + "Vi phạm qui chế thi";
							}
							if(note !=null && note.length() > 0 && noteOther !=null && noteOther.length() > 0){
								note = note + ", ";
							}
							note = note + noteOther;
							studentSubjectMarkDto.setNote(note);
						}


					// Every mark becomes its own entry holding a single mark, so a student with
					// several subjects or rounds appears in several entries.
					StudentSubjectMarkListDto item = new StudentSubjectMarkListDto();
					item.setStudentCode(studentSubjectMarkDto.getStudent().getStudentCode());
					item.setStudentName(studentSubjectMarkDto.getStudent().getDisplayName());
					item.setExamRound(studentSubjectMarkDto.getExamRound());
					List<StudentSubjectMarkDto> marks = new ArrayList<>();
					marks.add(studentSubjectMarkDto);
					item.setMarks(marks);
					retList.add(item);
				}


			}
			ret.setListStudentMark(retList);
			ret.setMaxRound(maxRound);
			return ret;


		}

		return null;

	}


}
