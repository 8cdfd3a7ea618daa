/*
 * Computes, stores, publishes and queries per-subject results (StudentSubjectMark) built from a
 * student's component marks (StudentMark). The calculate methods load one student's components for
 * a semester subject, group them by exam round, sum coefficient times mark per round, derive
 * 4-point and letter marks, status notes and a result, and return DTOs without saving them.
 * saveListStudentSubjectMark then updates the stored row that matches student, subject, semester,
 * round and study time, or inserts a new one. Recalculation methods rewrite changed coefficients
 * on components and chain calculate and save. Query methods build JPQL on the shared
 * EntityManager, mostly limited to the logged-in user's training bases.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.EquivalentSubjectRepository;
import com.calrerix.education.repository.MarkTypeRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentSummaryMarkRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.CourseSubjectSubjectExamFormulaService;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.service.StudentSemesterSubjectExamRoomService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.service.StudentSummaryMarkService;
import com.calrerix.education.service.SubjectExamService;
import com.calrerix.education.service.SubjectService;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.persistence.EntityManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.utils.EducationConstant.ExamStatus;
import com.calrerix.education.utils.EducationConstant.ExamStatusInt;
import com.calrerix.education.utils.EducationConstant.SubjectStatus;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.NumberUtils;
import org.springframework.transaction.annotation.Transactional;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import javax.persistence.Query;
import org.joda.time.LocalDateTime;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Propagation;
import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.dto.ListViewStudentSubjectMarkDto;
import com.calrerix.education.dto.ViewStudentSubjectMarkDto;
import com.calrerix.education.utils.UserUtil;
import java.util.Collections;
import java.util.Comparator;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import java.util.Objects;
import com.calrerix.education.dto.StudentSumaryMarkDto;
import com.calrerix.education.dto.functiondto.SortStudentMarkDto;
import com.calrerix.education.dto.functiondto.SortStudentMarkDtoDesc;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.StudentEducationProgram;
import java.util.Iterator;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.security.domain.Role;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.StudentSummaryMark;
import com.calrerix.education.dto.functiondto.ListStudentStudentSubjectMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.dto.functiondto.ListSummarySubjectDataByMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SemesterRecordPublicDto;
import com.calrerix.education.dto.functiondto.StudentImportExcelDto;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService   {
	@Autowired
	StudentSubjectMarkRepository	studentSubjectMarkRepository;
	@Autowired
	StudentMarkRepository studentMarkRepository;
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	SemesterService semesterService;
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;
	@Autowired
	SubjectExamRepository subjectExamRepository;
	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	@Autowired
	SubjectRepository subjectRepository;
	@Autowired
	SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;
	@Autowired
	MarkTypeRepository markTypeRepository;
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
	@Autowired
	SubjectService subjectService;
	@Autowired
	SemesterSubjectExamRoomService semesterSubjectExamRoomService;
	/**
	 * Used for the hand-built JPQL in the lookup, search and count methods. Each query string is
	 * assembled from optional filters, and every named parameter is bound under the same condition
	 * that added its clause; a clause added without its matching setParameter would make the query
	 * fail when it runs.
	 */
	@Autowired
	EntityManager manager;
	@Autowired
	StudentService studentService;
	@Autowired
	EquivalentSubjectRepository equivalentSubjectRepository;
	@Autowired
	StudentCourseSubjectService studentCourseSubjectService;
	@Autowired 
	EducationProgramRepository educationProgramRepository;
	@Autowired
	StudentMarkService studentMarkService;
	@Autowired
	SemesterSubjectExamRepository semesterSubjectExamRepository;
	@Autowired
	SemesterSubjectService semesterSubjectService;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Autowired
	StudentSummaryMarkService studentSummaryMarkService;
	/**
	 * Semester-level summary marks, read by student and semester id in
	 * getListStudentMarkBySearchDto and getListDetailMarkByStudent. The school-year and
	 * whole-course summaries come from the next two repositories and are chosen by which search
	 * ids are present.
	 */
	@Autowired
	StudentSemesterSummaryMarkRepository	semesterMarkRepository;
	@Autowired
	StudentSchoolYearSummaryMarkRepository scholYearMarkRepository;
	@Autowired
	StudentSummaryMarkRepository	studentSummaryMarkRepository;
	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;
	@Autowired
	StudentSemesterSubjectExamRoomService studentSemesterSubjectExamRoomService;
	@Autowired CourseSubjectSubjectExamFormulaService courseSubjectSubjectExamFormulaService;
	@Autowired SubjectExamService subjectExamService;
	/**
	 * Runs calculateMarkStudent for each student of the enrollment class against one semester
	 * subject and concatenates their per-round DTOs into one flat list. Nothing is saved here. A
	 * student with no component marks still contributes one round whose mark is 0, because
	 * calculateMarkStudent returns a single blank round rather than an empty list in that case.
	 */
	@Override
	public List<StudentSubjectMarkDto> calculateMarkStudentByClass(Long enrollmentClassId, Long semesterSubjectId) {
		List<Student> students = studentRepository.findByEnrollmentClass(enrollmentClassId);
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		for(Student student:students) {
			List<StudentSubjectMarkDto> marks = calculateMarkStudent(student.getId(), semesterSubjectId);
			if(marks!=null) {
				ret.addAll(marks);
			}
		}
		return ret;
	}

	/**
	 * Builds one StudentSubjectMarkDto per exam round for a student in a semester subject.
	 * Component marks are bucketed by round. Each round's DTO starts from the stored
	 * StudentSubjectMark for the same student, subject, semester and round when one exists, and
	 * its mark is the coefficient-weighted sum of that round's components. Nothing is persisted;
	 * calculateStudentMarkByCourseSubject passes the result to saveListStudentSubjectMark, which
	 * matches rows on student, subject, semester, round and study time.
	 */
	public List<StudentSubjectMarkDto> calculateMarkStudent(Long studentId, Long semesterSubjectId) {
		Student student = studentRepository.findOne(studentId);
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
		List<StudentMark> marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);
		// markRoundHash maps an exam round to its component marks, and maxRound tracks the highest
		// round seen. For example, components with rounds 1, 1 and 2 give {1: two marks, 2: one
		// mark} and maxRound 2. Rounds with no components are simply absent from the map.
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
		// add to each round the first-round marks it has no match for
		List<StudentMark> listFirstRoundMark = markRoundHash.get(1);
		// The test compares the round of each entry already in round i with the round of each
		// first-round mark. Entries in round i carry round i, so round 1 receives nothing, while
		// each later round receives every first-round mark. For example, round 1 {KT 6, THI 3} and
		// round 2 {THI 7} leave round 2 as {THI 7, KT 6, THI 3}, and all three enter round 2's
		// sum.
		for (int i = 1; i <= maxRound; i++) {
			List<StudentMark> listMark = markRoundHash.get(i);
			for (int j = 0; j < listFirstRoundMark.size(); j++) {
				Boolean ok = false;
				for (int jj = 0; jj < listMark.size(); jj++){
					ok = ok || (listMark.get(jj).getExamRound() == listFirstRoundMark.get(j).getExamRound());
				}
				if (!ok){
					listMark.add(listFirstRoundMark.get(j));
				}
			}
		}

		List<StudentSubjectMarkDto> result = new ArrayList<StudentSubjectMarkDto>();
		// With no component marks maxRound is still 0 at this point. Forcing it to 1 makes the
		// loop below emit one DTO with mark 0 and empty details instead of returning an empty
		// list.
		if (maxRound == 0)
			maxRound = 1;
		StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
		listDto.setStudentCode(student.getStudentCode());
		listDto.setStudentName(student.getDisplayName());
		listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
		for (int i = 1; i <= maxRound; i++) {
			List<StudentMark> listMark = markRoundHash.get(i);
			double markValue = 0;
			StudentSubjectMark m = null;
			// Looks up the stored result for this student, subject, semester and round, and uses
			// only the first match. The DTO then starts from that stored row, id included. When no
			// row exists a blank DTO is used, and its id stays unset.
			List<StudentSubjectMark> list = studentSubjectMarkRepository.findByStudentSubjectMark(studentId, semesterSubject.getSubject().getId(), semesterSubject.getSemester().getId(), i);
			if(list!=null && list.size()>0) {
				m = list.get(0);
			}
			StudentSubjectMarkDto mark = null;
			if(m==null) {
				mark = new StudentSubjectMarkDto();
			}
			else {
				mark = new StudentSubjectMarkDto(m);
			}
			// Any details carried over from the stored row are dropped, so the DTO lists exactly
			// the component marks gathered for this round below.
			if(mark.getDetails() == null) {
				mark.setDetails(new ArrayList<StudentMarkDto>());
			}else {
				mark.getDetails().clear();
			}
			List<StudentMarkDto> listMarkDto = new ArrayList<StudentMarkDto>();
			if (listMark != null) {
				for (int j = 0; j < listMark.size(); j++) {
					mark.setExamRound(i);
					double coef = listMark.get(j).getCoeffiecient();
					if (listMark.get(j) != null && listMark.get(j).getMark() != null) {

						double p = listMark.get(j).getMark();
						// The round mark accumulates coefficient × mark, and components whose mark
						// is null add nothing. For example, KT 6 with coefficient 0.3 and THI 8
						// with coefficient 0.7 give 1.8 + 5.6 = 7.4.
						markValue += coef * p;
					}
					StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
					// status is reassigned for every component, so it reflects only the last one
					// processed: -1 when that component's mark is above 0 and below 4, otherwise
					// 1. A last component of 3.5 gives -1 even if earlier components passed, and a
					// last component of 0 gives 1.
					if(markDto.getMark()>0 && markDto.getMark()<4) {
						mark.setStatus(-1);
					}else {
						mark.setStatus(1);
					}
					listMarkDto.add(markDto);
				}
			}
			mark.getDetails().addAll(listMarkDto);
			// Formatting with #.#### and parsing back trims the sum to at most four decimals,
			// using DecimalFormat's default half-even rounding; for example 7.400000000000001
			// becomes 7.4. If parsing fails, the exception is printed and the unrounded value is
			// kept.
			DecimalFormat df = new DecimalFormat("#.####");
			String str = df.format(markValue);
			try {
				markValue = df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mark.setStudent(new StudentDto(student));
			if (semesterSubject != null) {
				mark.setSemester(new SemesterDto(semesterSubject
						.getSemester()));
				mark.setSubject(new SubjectDto(semesterSubject.getSubject()));
			}
			// The DTO mark is the four-decimal sum. This method computes no 4-point or letter
			// mark, no result and no study time of its own, so the DTO carries only what it
			// already held from the stored row, if there was one.
			mark.setMark(markValue);
			result.add(mark);
		}
		listDto.getMarks().addAll(result);
	

		return result;
	}
	
	/**
	 * Main per-student calculation, used by the course-subject, exam-room, search and
	 * recalculation flows. It returns the student's code and name, the study time, and one DTO per
	 * exam round carrying the weighted mark, details, exam-status note, 4-point and letter marks,
	 * counted flag and result. Rounds without a stored StudentSubjectMark are flagged unsaved, and
	 * their computed mark, conversions and result are blanked before return, so callers see which
	 * rounds still need saving.
	 */
	@Override
	public StudentSubjectMarkListDto calculateMarkSubjectByStudent(Long studentId, Long semesterSubjectId, StudentCourseSubject studentCourseSubject) {
		Student student = studentRepository.findOne(studentId);
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
		List<StudentMark> marks= studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);
		
		Hashtable<Integer, List<StudentMark>> markRoundHash=new Hashtable<Integer, List<StudentMark>>();
		int maxRound=0;
		for (int i=0;i<marks.size();i++) {
			StudentMark mark=marks.get(i);
			// Components with no exam round are skipped here, unlike in calculateMarkStudent, so
			// they neither create a bucket nor raise maxRound.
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
		// The merge runs only when round 1 has components, so a student with only retake
		// components keeps each round's own list. When it runs, each later round receives every
		// first-round mark, as in calculateMarkStudent.
		List<StudentMark> listFirstRoundMark=markRoundHash.get(1);
		if (listFirstRoundMark!=null && listFirstRoundMark.size()>0){
			for (int i=1;i<=maxRound;i++) {
				List<StudentMark> listMark = markRoundHash.get(i);
				for (int j=0;j<listFirstRoundMark.size();j++) {
					Boolean ok=false;
					for (int jj=0;jj<listMark.size();jj++) {
						ok= ok || ((listMark.get(jj).getExamRound()==listFirstRoundMark.get(j).getExamRound())?true:false);
					}
					if (ok==false) {
						listMark.add(listFirstRoundMark.get(j));
					}
				}
			}
		}
		List<StudentSubjectMarkDto> result=new ArrayList<StudentSubjectMarkDto>();
		
		if (maxRound==0) maxRound = 1;
		
		StudentSubjectMarkListDto listDto=new StudentSubjectMarkListDto();
		listDto.setStudentCode(student.getStudentCode());
		listDto.setStudentName(student.getDisplayName());
		listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
		// checkStudyTime returns the highest study time among the student's stored first-round
		// results for this subject and its equivalents, or their count when none has a study time.
		// A first round with no stored row gets that value plus one. For example, a previous
		// attempt stored with study time 1 gives a new first round study time 2.
		Integer studyTime = 1;
		studyTime = checkStudyTime(studentId, semesterSubject.getSubject().getId());
		
		for (int i=1;i<=maxRound;i++) {
			
			List<StudentMark> listMark = markRoundHash.get(i);
			double markValue = 0;
			
			StudentSubjectMark m=null;
			// The stored result for round i is found through the components themselves: the first
			// component of this round that is already linked to a StudentSubjectMark is followed,
			// and that row is reloaded. First-round components appended to later rounds carry
			// round 1 and fail the round test, so a retake round never reuses the first round's
			// row.
			if (listMark!=null && listMark.size()>0) {
				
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
				// With no stored row, a first round starts a new attempt, so the study time is
				// raised and recorded on both the list and the DTO. A later round is a retake
				// within the same attempt, so it copies the study time of the stored result for
				// round i-1 in this semester. If that result is missing, the study time stays
				// unset.
				if(i == 1) {
					studyTime++;
					listDto.setStudyTime(studyTime);
					studentSubjectMark.setStudyTime(studyTime);
				}
				else if(i > 1) {
					List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId, 
							semesterSubject.getSubject().getId(), semesterSubject.getSemester().getId(), i-1);
					if(preMarks != null && preMarks.size() > 0) {
						StudentSubjectMark preMark = preMarks.get(0);
						listDto.setStudyTime(preMark.getStudyTime());
						studentSubjectMark.setStudyTime(preMark.getStudyTime());
					}
				}
			}else {
				// A stored row sets the list's study time and marks the DTO as already saved. Its
				// published flag is carried over, so the caller can tell saved rows from published
				// ones.
				studentSubjectMark = new StudentSubjectMarkDto(m);
				listDto.setStudyTime(studentSubjectMark.getStudyTime());
				studentSubjectMark.setSaveStatus(true);
				studentSubjectMark.setPublished(m.getIsPublished());
			}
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
					// Status fields are overwritten component by component, so the last component
					// with a status wins. The course-enrolment status is an integer compared with
					// the ExamStatusInt values and mapped to the matching ExamStatus code. Only
					// the prohibited case also copies the integer into examStatus, which drives
					// the zero mark further down.
					if(listMark.get(j).getExamStatus() != null) {
						studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
					}
					if (listMark.get(j).getStudentCourseSubject() != null && listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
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
					
					// The exam-room status is matched by its note against the ExamStatus codes.
					// Prohibited sets both fields, and the three other known codes set only the
					// code. Any other note puts that status's penalties text into noteOther, where
					// again the last component wins.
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
					
					// Special points are collected as "<exam code>: <point code>" entries joined
					// by ", "; the exam code is left out when the component has none. For example,
					// two components with points give "KT: p1, THI: p2".
					if (listMark.get(j).getSpecialPoint()!= null && listMark.get(j).getSpecialPoint().getCode() != null) {
						if(specialPoint != null && specialPoint.length() > 0) {
							specialPoint += ", ";
						}
						if(listMark.get(j).getSubjectExam() != null && listMark.get(j).getSubjectExam().getCode() != null) {
							specialPoint += listMark.get(j).getSubjectExam().getCode()+": ";
						}
						specialPoint += listMark.get(j).getSpecialPoint().getCode();
					}
					
					// The weighted sum covers every component of the round, including first-round
					// components appended to a retake round. Components without a mark add
					// nothing, so a missing exam mark lowers the sum rather than blocking it.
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
			
			// The note starts with the prohibited label when examStatus equals the prohibited
			// value. It then adds at most one of the excused-absence, unexcused-absence or
			// rule-violation labels, joined by ", ". Because of the else-if chain, only the first
			// matching code is written.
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
			
			// This covers a round with no components, or with a single component tied to the
			// course enrolment but to no exam room. In that case the student's exam-room record
			// for this semester subject and round is read directly. If its status note is excused
			// absence, the label and code are added, along with a detail holding only that exam
			// room, so the absence still shows in the details.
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
			// The note is assembled as: status labels, then ", " only when both the labels and
			// noteOther are non-empty, then noteOther, then specialPoint with no separator. For
			// example, the excused label followed by special point "THI: p" gives the two texts
			// directly joined.
			if(note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0) {
				note+=", ";
			}
			note+=noteOther;
			note+=specialPoint;
			studentSubjectMark.setNote(note);
			
			
			
			// When the semester subject defines more subject exams than there are details, a
			// placeholder detail (id 0, the exam's coefficient, null mark, this round) is added
			// for each exam whose code matches no detail, so every exam column appears. For
			// example, three exams with one matching detail add two placeholders. Placeholders do
			// not change the sum, which was already computed.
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
			// Same four-decimal round trip as in calculateMarkStudent. It runs before the
			// prohibited check, so a prohibited round is rounded first and zeroed afterwards.
			DecimalFormat df = new DecimalFormat("#.####");
			String str=df.format(markValue);
			try {
				markValue=df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Lightweight DTO constructors are used for the student, semester and subject. The
			// subject DTO set here is where isCalculateMark is read from below to decide
			// isCounted.
			studentSubjectMark.setStudent(new StudentDto(student,0));
			if (semesterSubject!=null) {
				studentSubjectMark.setSemester(new SemesterDto(semesterSubject.getSemester().getId(),semesterSubject.getSemester().getSemesterName(),semesterSubject.getSemester().getSemesterCode()));
				studentSubjectMark.setSubject(new SubjectDto(semesterSubject.getSubject(),true));
			}
			
			studentSubjectMark.setMark(markValue);
			// A prohibited round keeps its details, but its mark becomes 0. markValue is reset as
			// well, so the 4-point and letter conversions below also use 0.
			if(studentSubjectMark.getExamStatus()==ExamStatusInt.ProhibitedExam.getValue()) {
				studentSubjectMark.setMark(0.0);
				markValue = 0;
			}
			
			Double mark4 = 0D;
			String markChar = "";
			
				// Positive marks are rounded to one decimal before conversion, but the DTO mark
				// was already set from the four-decimal value, so the final mark and the converted
				// marks can differ in precision. MarkUtil.convertMark4 and convertCharMark map the
				// rounded value onto the 4-point and letter scales.
				if(markValue > 0) {
					markValue =	NumberUtils.round(markValue, 1);
				}
				mark4 = MarkUtil.convertMark4(markValue);
				studentSubjectMark.setMark4(mark4);
				
				markChar = MarkUtil.convertCharMark(markValue);
				studentSubjectMark.setCharMark(markChar);
				
			// Every computed round is marked accepted. isCounted follows the subject's
			// isCalculateMark flag, and a null flag counts as false.
			studentSubjectMark.setIsAccepted(true);
			//check tính điểm
			if(studentSubjectMark.getSubject() != null && studentSubjectMark.getSubject().getIsCalculateMark() != null 
					&& studentSubjectMark.getSubject().getIsCalculateMark()) {
				studentSubjectMark.setIsCounted(true);
			}else {
				studentSubjectMark.setIsCounted(false);
			}
			
			// The result is 1 for a mark of 4.0 or more. Any lower mark meets the second test and
			// gets -1. For example, 4.0 gives 1 and 3.9 gives -1, whatever the round or study
			// time.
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
			
			// Rounds with no stored row are returned unsaved: mark, conversions, result and
			// published flag are cleared, while details, note, round and study time stay. The
			// sheet therefore shows the components without a final mark until the row is saved.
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
	
	/**
	 * Saves one entity inside its own transaction. It returns the instance the repository returns,
	 * which is the one to keep using after the save.
	 */
	@Transactional
	@Override
	public StudentSubjectMark saveStudentSubjectMark(StudentSubjectMark ssm) {
		
		StudentSubjectMark studentSubjectMark = studentSubjectMarkRepository.save(ssm);
		
		return studentSubjectMark;
	}
	
	/**
	 * Runs calculateMarkStudent for every student enrolled in the course subject, using the course
	 * subject's semester subject. Returns an empty list when the course subject is not found.
	 * Nothing is saved.
	 */
	@Override
	public List<StudentSubjectMarkDto> calculateStudentSubjectMarkByCourseSubject(Long courseSubjectId) {
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		if(cs != null) {
			List<StudentCourseSubject> listSCS =  studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
			for (StudentCourseSubject scs : listSCS) {
				List<StudentSubjectMarkDto> marks = calculateMarkStudent(scs.getStudent().getId(), cs.getSemesterSubject().getId());
				if(marks != null) {
					ret.addAll(marks);
				}
			}
		}
		return ret ;
	}
	
	/**
	 * Builds the mark sheet of one course subject: one calculateMarkSubjectByStudent list per
	 * enrolled student, plus the semester subject's exam definitions as column headers. Nothing is
	 * saved.
	 */
	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubject(Long courseSubjectId) {
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		
		Integer maxRound = 0;
		
		if(cs != null) {
			List<StudentCourseSubject> listSCS =  studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
			for (StudentCourseSubject scs : listSCS) {
				StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudent(scs.getStudent().getId(), cs.getSemesterSubject().getId(), scs);
				if(markDto != null) {
					retList.add(markDto);
										
					// maxRound becomes the largest number of round DTOs any student has. For
					// example, it is 2 when one student has a retake round and the rest have only
					// round 1, so the sheet can size its round columns.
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

    /**
     * Builds the mark sheet for the students seated in one exam room. Each seat yields its student
     * id and the semester subject reached through the room's semester subject exam. The semester
     * subject exam loaded by id supplies the header exams, listed only when it defines any.
     */
    @Override
    public ListStudentSubjectMarkDto calculateStudentSubjectMarkListBySemesterSubjectExam(Long semesterSubjectExamId, Long examRoomId, Long subjectExamId) {
        SemesterSubjectExam sse = semesterSubjectExamRepository.findOne(semesterSubjectExamId);
        List<StudentSemesterSubjectExamRoom> listStudentExamRoom = studentSemesterSubjectExamRoomRepository.getByRoomId(examRoomId);
        List<StudentSubjectMarkListDto> retList = new ArrayList<>();
        ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
        Integer maxRound = 0;
        if (listStudentExamRoom != null && listStudentExamRoom.size() > 0) {
            for (StudentSemesterSubjectExamRoom studentExamRoom : listStudentExamRoom) {
                Long studentId = 0L;
                if (studentExamRoom.getStudent() != null && studentExamRoom.getStudent().getId() != null) {
                    studentId = studentExamRoom.getStudent().getId();
                }
                Long semesterSubjectId = 0L;
                if (studentExamRoom.getExamRoom() != null
                        && studentExamRoom.getExamRoom().getSemesterSubjectExam() != null
                        && studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject() != null
                        && studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject().getId() != null) {
                    semesterSubjectId = studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject().getId();
                }
                StudentCourseSubject scs = null;
                if (studentExamRoom.getStudentCourseSubject() != null
                        && studentExamRoom.getStudentCourseSubject().getId() != null) {
                    scs = studentCourseSubjectRepository.findById(studentExamRoom.getStudentCourseSubject().getId());
                }
                // Both ids default to 0 above, so the positive test skips seats whose student or
                // semester subject could not be resolved. The linked StudentCourseSubject, when
                // present, is reloaded and passed along.
                if (studentId != null && studentId > 0 && semesterSubjectId != null && semesterSubjectId > 0) {
                    StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudent(studentId, semesterSubjectId, scs);
                    if (markDto != null) {
                        retList.add(markDto);
                        // track the largest number of exam rounds among students
                        if (markDto.getMarks().size() > maxRound) {
                            maxRound = markDto.getMarks().size();
                        }
                    }
                }
            }
        }
        if (sse != null && sse.getSemesterSubject() != null && sse.getSemesterSubject().getSubjectExams() != null
                && sse.getSemesterSubject().getSubjectExams().size() > 0) {
            ret.setListExam(new ArrayList<>());
            for (SubjectExam se : sse.getSemesterSubject().getSubjectExams()) {
                ret.getListExam().add(new SubjectExamDto(se));
            }
        }
        ret.setListStudentMark(retList);
        ret.setMaxRound(maxRound);
        return ret;
    }

    /**
     * Finds the single stored result for a student and subject that matches semester, exam round
     * and study time exactly. A null key, or a semester id that is not positive, means that column
     * must be null: semesterId null matches only rows with no semester, not rows of every
     * semester. Returns the first match, or null when none matches or when the student or subject
     * id is missing or not positive. The save methods use this to choose between update and
     * insert.
     */
    @Override
    public StudentSubjectMark findByStudentSubjectMark(Long studentId, Long subjectId, Long semesterId, Integer examRound, Integer studyTime) {
        if (studentId != null && studentId > 0 && subjectId != null && subjectId > 0) {
            String sql = "select u from StudentSubjectMark u where  u.student.id = :studentId  and u.subject.id= :subjectId ";

            if (semesterId != null && semesterId > 0) {
                sql += " and u.semester.id= :semesterId ";
            } else {
                sql += " and u.semester is null ";
            }

            if (examRound != null) {
                sql += " and u.examRound= :examRound ";
            } else {
                sql += " and u.examRound is null ";
            }

            if (studyTime != null) {
                sql += " and u.studyTime= :studyTime ";
            } else {
                sql += " and u.studyTime is null ";
            }

            // Each optional parameter is bound only when its clause used a named parameter; the
            // is-null clauses have none to bind.
            Query q = manager.createQuery(sql, StudentSubjectMark.class);
            q.setParameter("studentId", studentId);
            q.setParameter("subjectId", subjectId);
            if (semesterId != null && semesterId > 0) {
                q.setParameter("semesterId", semesterId);
            }
            if (examRound != null) {
                q.setParameter("examRound", examRound);
            }

            if (studyTime != null) {
                q.setParameter("studyTime", studyTime);
            }

            List<StudentSubjectMark> lst = q.getResultList();
            if (lst != null && !lst.isEmpty()) {
                return lst.get(0);
            }
        }
        return null;
    }

    /**
     * Transactional batch upsert of result DTOs. Each DTO either updates the stored row found by
     * findByStudentSubjectMark or becomes a new row. All rows are saved in one repository call at
     * the end, and the saved entities are returned as DTOs. Skipped DTOs are simply absent, so the
     * result can be shorter than the input.
     */
    @Override
    @Transactional
    public List<StudentSubjectMarkDto> saveListStudentSubjectMark(List<StudentSubjectMarkDto> listSSMDto) {

        // The audit name comes from the authenticated principal, cast to the application's User.
        // With no authentication, the literal placeholder name is written to createdBy and
        // modifiedBy.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        String userName = "UnKnown User";
        LocalDateTime currentDate = LocalDateTime.now();
        // get logged in username
        if (authentication != null) {
            user = (User)authentication.getPrincipal();
            userName = user.getUsername();
        }

        // Rows are only collected in the loop and written together afterwards, so nothing is saved
        // until every DTO has been examined.
        List<StudentSubjectMark> saveList = new ArrayList<>();
        for (StudentSubjectMarkDto ssm : listSSMDto) {

            // skip excused absences (unless the exam is prohibited) and rows without any mark
            if (ssm.getExamStatus() != EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue() && ssm.getExamStatusCode() != null && ssm.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())){
                continue;
            }
            // A DTO with no final mark is kept only if some detail has a mark: three details that
            // are all null skip the row, while three details with one mark keep it. A DTO with no
            // mark and no details is always skipped.
            if(ssm.getMark() == null) {
                if (ssm.getDetails() != null && ssm.getDetails().size() > 0) {
                    int markIsNull = 0;
                    for (StudentMarkDto item:ssm.getDetails()) {
                        if (item.getMark() == null) {
                            markIsNull += 1;
                        }
                    }
                    if(markIsNull >= ssm.getDetails().size()){
                        continue;
                    }
                }else{
                    continue;
                }
            }
            if (ssm.getStudent() != null && ssm.getSubject() != null) {
                StudentDto studentDto = ssm.getStudent();
                SemesterDto semesterDto = ssm.getSemester();
                SubjectDto subjectDto = ssm.getSubject();
                StudentSubjectMark oldSsm = null;
                Semester semester = null;

                // Ids are taken from the DTO when present, otherwise resolved by code. An
                // unresolved code leaves the id null, and findByStudentSubjectMark then returns
                // null for a missing student or subject.
                Long studentId = null;
                if (studentDto.getId() != null) {
                    studentId = ssm.getStudent().getId();
                } else if (studentDto.getStudentCode() != null) {
                    Student studentEntity = studentRepository.findByCode(studentDto.getStudentCode());

                    if (studentEntity != null) {
                        studentId = studentEntity.getId();
                    }
                }
                // The semester lookup also loads the Semester entity, which is used only when
                // inserting. A DTO with neither a semester id nor a code leaves the semester null.
                Long semesterId = null;
                if (semesterDto.getId() != null) {
                    semesterId = semesterDto.getId();
                    semester = semesterRepository.findById(semesterId);
                } else if (semesterDto.getSemesterCode() != null) {
                    semesterDto = semesterService.findByCode(semesterDto.getSemesterCode());

                    if (semesterDto != null) {
                        semesterId = semesterDto.getId();
                    }
                    semester = semesterRepository.findById(semesterId);
                }

                Long subjectId = null;
                if (subjectDto.getId() != null) {
                    subjectId = subjectDto.getId();
                } else if (subjectDto.getSubjectCode() != null) {
                    Subject subject = subjectService.findByCode(subjectDto.getSubjectCode());

                    if (subject != null) {
                        subjectId = subject.getId();
                    }
                }

                // Matching includes exam round and study time. A DTO whose study time differs from
                // the stored row's therefore inserts a new row instead of updating, and a null
                // round or study time matches only rows where that column is null.
                oldSsm = findByStudentSubjectMark(studentId, subjectId, semesterId, ssm.getExamRound(), ssm.getStudyTime());

                // For an existing row, every result field, the audit stamp and the published flag
                // are overwritten from the DTO, nulls included. A DTO with a cleared mark
                // therefore clears the stored mark.
                if (oldSsm != null) {
                    oldSsm.setModifiedBy(userName);
                    oldSsm.setModifyDate(currentDate);
                    oldSsm.setExamRound(ssm.getExamRound());
                    oldSsm.setMark(ssm.getMark());
                    oldSsm.setMark4(ssm.getMark4());
                    oldSsm.setCharMark(ssm.getCharMark());
                    oldSsm.setStatus(ssm.getStatus());
                    oldSsm.setIsAccepted(ssm.getIsAccepted());
                    oldSsm.setIsCounted(ssm.getIsCounted());
                    oldSsm.setStudyTime(ssm.getStudyTime());
                    oldSsm.setResult(ssm.getResult());
                    oldSsm.setIsPublished(ssm.isPublished());

                    oldSsm.setNote(ssm.getNote());

                    // Only details whose id resolves to a stored component are kept; their mark is
                    // overwritten and they are re-linked to this result. Placeholder details and
                    // ids that are not found are dropped.
                    List<StudentMark> details = new ArrayList<>();
                    if (ssm.getDetails() != null && !ssm.getDetails().isEmpty()) {

                        for (StudentMarkDto smDto : ssm.getDetails()) {
                            StudentMark sm = null;
                            if (smDto.getId() != null) {
                                sm = studentMarkRepository.findOne(smDto.getId());
                            }

                            if (sm != null) {
                                sm.setMark(smDto.getMark());
                                sm.setStudentSubjectMark(oldSsm);
                                details.add(sm);
                            }
                        }
                    }

                    // The result's details are replaced only when at least one component resolved;
                    // otherwise the existing collection is left as it is. clear and addAll reuse
                    // the collection object the entity already holds instead of swapping in a new
                    // list.
                    if (!details.isEmpty()) {
                        if (oldSsm.getDetails() != null) {
                            oldSsm.getDetails().clear();
                        } else {
                            oldSsm.setDetails(new ArrayList<>());
                        }
                        oldSsm.getDetails().addAll(details);
                    }
                    saveList.add(oldSsm);
                } else {
                    // For a new row, student and subject are looked up by code only, so a DTO that
                    // identifies them solely by id is skipped without any message. The semester is
                    // attached only when it was resolved above.
                    Student student = studentRepository.findByCode(ssm.getStudent().getStudentCode());
                    Subject subject = subjectService.findByCode(ssm.getSubject().getSubjectCode());
                    if (student != null && subject != null) {
                        oldSsm = new StudentSubjectMark();
                        oldSsm.setStudent(student);
                        oldSsm.setSubject(subject);

                        oldSsm.setCreateDate(currentDate);
                        oldSsm.setCreatedBy(userName);

                        oldSsm.setModifiedBy(userName);
                        oldSsm.setModifyDate(currentDate);
                        oldSsm.setExamRound(ssm.getExamRound());
                        oldSsm.setMark(ssm.getMark());
                        oldSsm.setMark4(ssm.getMark4());
                        oldSsm.setCharMark(ssm.getCharMark());
                        oldSsm.setNote(ssm.getNote());

                        if (semester != null) {
                            oldSsm.setSemester(semester);
                        }

                        // inputMethod is set to 1 here. saveOldStudentMark and
                        // insertStudentSubjectMarkFromExcel set the same value.
                        oldSsm.setInputMethod(1);
                        oldSsm.setStatus(ssm.getStatus());
                        oldSsm.setIsAccepted(ssm.getIsAccepted());
                        oldSsm.setIsCounted(ssm.getIsCounted());
                        oldSsm.setStudyTime(ssm.getStudyTime());
                        oldSsm.setResult(ssm.getResult());
                        oldSsm.setIsPublished(ssm.isPublished());

                        List<StudentMark> details = new ArrayList<>();
                        if (ssm.getDetails() != null && !ssm.getDetails().isEmpty()) {
                            for (StudentMarkDto smDto : ssm.getDetails()) {
                                StudentMark sm = null;
                                if (smDto.getId() != null) {
                                    sm = studentMarkRepository.findOne(smDto.getId());
                                }

                                if (sm != null) {
                                    sm.setMark(smDto.getMark());
                                    sm.setStudentSubjectMark(oldSsm);
                                    details.add(sm);
                                }
                            }
                        }

                        if (!details.isEmpty()) {
                            if (oldSsm.getDetails() == null) {
                                oldSsm.setDetails(details);
                            } else {
                                oldSsm.getDetails().clear();
                                oldSsm.getDetails().addAll(details);
                            }
                        }
                        saveList.add(oldSsm);
                    }
                }
            }
        }

        // One batch save covers every updated and new row. The returned entities are converted
        // back to DTOs, so ids assigned to inserted rows appear in the result.
        saveList = studentSubjectMarkRepository.save(saveList);

        List<StudentSubjectMarkDto> ret = new ArrayList<>();
        for(StudentSubjectMark ssm:saveList){
            ret.add(new StudentSubjectMarkDto(ssm));
        }
        return ret;
    }

    /**
     * Imports older results one DTO at a time through saveOldStudentMark, printing each student
     * code, subject code and position to standard output to track progress. DTOs for which
     * saveOldStudentMark returns null, because they lack a student or subject, are left out of the
     * returned list.
     */
    @Override
    @Transactional(propagation = Propagation.SUPPORTS)
    public List<StudentSubjectMarkDto> saveListOldStudentSubjectMark(List<StudentSubjectMarkDto> listSSMDto) {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        String userName = "UnKnown User";
        LocalDateTime currentDate = LocalDateTime.now();
        // get logged in username
        if (authentication != null) {
            user = (User)authentication.getPrincipal();
            userName = user.getUsername();
        }

        List<StudentSubjectMarkDto> ret = new ArrayList<>();
        int index = 0;
        for (StudentSubjectMarkDto ssm : listSSMDto) {

            String studentCode = null;
            String subjectCode = null;

            if (ssm.getStudent() != null && ssm.getStudent().getStudentCode() != null) {
                studentCode = ssm.getStudent().getStudentCode();
            } else {
                studentCode = "Student Code or Student NULL";
            }

            if (ssm.getSubject() != null && ssm.getSubject().getSubjectCode() != null) {
                subjectCode = ssm.getSubject().getSubjectCode();
            }
            System.out.println("Process student " + studentCode + " subjectCode=" + subjectCode + ", index=" + index);

            ssm = saveOldStudentMark(ssm);

            if (ssm != null) {
                ret.add(ssm);
            }

            index++;
        }

        return ret;
    }

    /**
     * Upserts one older result like saveListStudentSubjectMark, with these differences: it always
     * sets the row published, copies neither the letter mark nor the note, saves the linked
     * components explicitly, and saves the result at once. It returns the input DTO unchanged, not
     * the saved entity, whenever the DTO has a student and subject, even if nothing was written.
     */
    @Transactional
    private StudentSubjectMarkDto saveOldStudentMark(StudentSubjectMarkDto ssm) {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        String userName = "UnKnown User";
        LocalDateTime currentDate = LocalDateTime.now();
        // get logged in username
        if (authentication != null) {
            user = (User)authentication.getPrincipal();
            userName = user.getUsername();
        }

        if (ssm.getStudent() != null && ssm.getSubject() != null) {
            StudentDto studentDto = ssm.getStudent();
            SemesterDto semesterDto = ssm.getSemester();
            SubjectDto subjectDto = ssm.getSubject();
            StudentSubjectMark oldSsm = null;
            Semester semester = null;

            Long studentId = null;
            if (studentDto.getId() != null) {
                studentId = ssm.getStudent().getId();
            } else if (studentDto.getStudentCode() != null) {
                Student studentEntity = studentRepository.findByCode(studentDto.getStudentCode());

                if (studentEntity != null) {
                    studentId = studentEntity.getId();
                }
            }
            Long semesterId = null;
            if (semesterDto.getId() != null) {
                semesterId = semesterDto.getId();
                semester = semesterRepository.findById(semesterId);
            } else if (semesterDto.getSemesterCode() != null) {
                semesterDto = semesterService.findByCode(semesterDto.getSemesterCode());

                if (semesterDto != null) {
                    semesterId = semesterDto.getId();
                }
                semester = semesterRepository.findById(semesterId);
            }

            Long subjectId = null;
            if (subjectDto.getId() != null) {
                subjectId = subjectDto.getId();
            } else if (subjectDto.getSubjectCode() != null) {
                Subject subject = subjectService.findByCode(subjectDto.getSubjectCode());

                if (subject != null) {
                    subjectId = subject.getId();
                }
            }

            // Uses the same exact lookup as the batch save, round and study time included.
            oldSsm = findByStudentSubjectMark(studentId, subjectId, semesterId, ssm.getExamRound(), ssm.getStudyTime());

            if (oldSsm != null) {
                oldSsm.setModifiedBy(userName);
                oldSsm.setModifyDate(currentDate);
                oldSsm.setExamRound(ssm.getExamRound());
                oldSsm.setMark(ssm.getMark());
                oldSsm.setMark4(ssm.getMark4());
                oldSsm.setStatus(ssm.getStatus());
                oldSsm.setIsAccepted(ssm.getIsAccepted());
                oldSsm.setIsCounted(ssm.getIsCounted());
                oldSsm.setStudyTime(ssm.getStudyTime());
                oldSsm.setResult(ssm.getResult());

                // Published is forced to true rather than copied from the DTO, so imported rows
                // are visible straight away to every query filtered on published.
                oldSsm.setIsPublished(true);

                // Every detail id is looked up, and each component found has its mark overwritten
                // and is re-linked. Unlike the batch save, the components are saved explicitly
                // here, before the result.
                List<StudentMark> details = new ArrayList<>();
                if (ssm.getDetails() != null && !ssm.getDetails().isEmpty()) {

                    for (StudentMarkDto smDto : ssm.getDetails()) {
                        StudentMark sm = studentMarkRepository.findOne(smDto.getId());

                        if (sm != null) {
                            sm.setMark(smDto.getMark());
                            sm.setStudentSubjectMark(oldSsm);
                        }

                        details.add(sm);
                    }
                }

                if (!details.isEmpty()) {
                    if (oldSsm.getDetails() != null) {
                        oldSsm.getDetails().clear();
                    } else {
                        oldSsm.setDetails(new ArrayList<>());
                    }
                    oldSsm.getDetails().addAll(details);
                    studentMarkRepository.save(details);
                }
            } else {
                // Insert path: student and subject are found by code. If either is missing nothing
                // is written, and the missing code is printed.
                Student student = studentRepository.findByCode(ssm.getStudent().getStudentCode());
                Subject subject = subjectService.findByCode(ssm.getSubject().getSubjectCode());
                if (student != null && subject != null) {
                    oldSsm = new StudentSubjectMark();
                    oldSsm.setStudent(student);
                    oldSsm.setSubject(subject);

                    oldSsm.setCreateDate(currentDate);
                    oldSsm.setCreatedBy(userName);

                    oldSsm.setModifiedBy(userName);
                    oldSsm.setModifyDate(currentDate);
                    oldSsm.setExamRound(ssm.getExamRound());
                    oldSsm.setMark(ssm.getMark());
                    oldSsm.setMark4(ssm.getMark4());
                    oldSsm.setIsPublished(true);
                    if (semester != null) {
                        oldSsm.setSemester(semester);
                    }
                    oldSsm.setInputMethod(1);
                    oldSsm.setStatus(ssm.getStatus());
                    oldSsm.setIsAccepted(ssm.getIsAccepted());
                    oldSsm.setIsCounted(ssm.getIsCounted());
                    oldSsm.setStudyTime(ssm.getStudyTime());
                    oldSsm.setResult(ssm.getResult());

                    List<StudentMark> details = new ArrayList<>();
                    if (ssm.getDetails() != null && !ssm.getDetails().isEmpty()) {
                        for (StudentMarkDto smDto : ssm.getDetails()) {
                            StudentMark sm = studentMarkRepository.findOne(smDto.getId());

                            if (sm != null) {
                                sm.setMark(smDto.getMark());
                                sm.setStudentSubjectMark(oldSsm);
                            }

                            details.add(sm);
                        }
                    }

                    if (!details.isEmpty()) {
                        if (oldSsm.getDetails() != null) {
                            oldSsm.getDetails().clear();
                        } else {
                            oldSsm.setDetails(new ArrayList<>());
                        }
                        oldSsm.getDetails().addAll(details);
                        studentMarkRepository.save(details);
                    }
                } else {
                    if (subject == null) {
                        System.out.println("subjectcode =" + ssm.getSubject().getSubjectCode() + " not found");
                    }
                    if (student == null) {
                        System.out.println("studentCode =" + ssm.getStudent().getStudentCode() + " not found");
                    }
                }
            }
            // The result is saved only when a row was updated or built. The saved instance is not
            // returned; the caller receives the input DTO.
            if (oldSsm != null) {
                oldSsm = studentSubjectMarkRepository.save(oldSsm);
            }
            return ssm;
        }

        return null;
    }

	/**
	 * Reads the stored results of a course subject's students without recalculating. For each
	 * enrolled student, every stored result for the course's subject and semester becomes one DTO.
	 * maxRound is the largest number of stored rows any student has. Student code and name are not
	 * filled on the per-student lists.
	 */
	@Override
	public ListStudentSubjectMarkDto getListStudentSubjectMarkByCourseSubject(Long courseSubjectId) {
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		int maxRound = 0;
		if (cs != null) {
			List<StudentCourseSubject> listSCS = this.studentCourseSubjectRepository
					.getAllByCourseSubject(courseSubjectId);
			for (StudentCourseSubject scs : listSCS) {
				Long studentId = scs.getStudent().getId();
				Long subjectId = cs.getSemesterSubject().getSubject().getId();
				Long semesterId = cs.getSemesterSubject().getSemester().getId();
				List<StudentSubjectMark> listMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId,
						subjectId, semesterId);
				StudentSubjectMarkListDto dto = new StudentSubjectMarkListDto();
				dto.setMarks(new ArrayList<StudentSubjectMarkDto>());
				for (StudentSubjectMark ssm : listMarks) {
					dto.getMarks().add(new StudentSubjectMarkDto(ssm));
				}
				if (maxRound < listMarks.size())
					maxRound = listMarks.size();
				retList.add(dto);
			}
		}
		ret.setMaxRound(maxRound);
		ret.setListStudentMark(retList);
		return ret;
	}

	/**
	 * Flattens the per-student lists into one list and saves it with the batch upsert. The input
	 * is returned as given, so ids of newly inserted rows are not reflected in the response.
	 */
	@Transactional
	@Override
	public ListStudentSubjectMarkDto saveListStudentSubjectMark(ListStudentSubjectMarkDto listSSM) {
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		for (StudentSubjectMarkListDto dto : listSSM.getListStudentMark()) {
			list.addAll(dto.getMarks());
		}
		list = saveListStudentSubjectMark(list);
		return listSSM;
	}
	/**
	 * Pivots a class's published results into one row per student, each row holding one bucket per
	 * subject with that subject's results and display strings. Every student is then given empty
	 * buckets for subjects only other students have, so all rows share the same subject columns,
	 * and buckets are sorted by subject id.
	 */
	@Override
	public List<ListViewStudentSubjectMarkDto> getListStudentMarkByClass(Long enrollmentClassId) {
		List<ListViewStudentSubjectMarkDto> ret = new ArrayList<ListViewStudentSubjectMarkDto>();
		List<StudentSubjectMark> listMark = studentSubjectMarkRepository.getListByEnrollmentClassPublished(enrollmentClassId);
		Hashtable<Long, ListViewStudentSubjectMarkDto> hashTable = new Hashtable<Long, ListViewStudentSubjectMarkDto>();
		Hashtable<Long, ViewStudentSubjectMarkDto> hashAllSubject = new Hashtable<Long, ViewStudentSubjectMarkDto>();
		// hashTable keeps each student's row, so results arriving in any order land in the same
		// row. ret keeps the students in first-seen order.
		for (StudentSubjectMark ssm : listMark) {
			ListViewStudentSubjectMarkDto listStudentMark = hashTable.get(ssm.getStudent().getId());
			if (listStudentMark == null) {
				listStudentMark = new ListViewStudentSubjectMarkDto();
				listStudentMark.setStudent(new StudentDto(ssm.getStudent()));
				hashTable.put(ssm.getStudent().getId(), listStudentMark);
				ret.add(listStudentMark);
			}
			if (listStudentMark.getListMarks() == null) {
				listStudentMark.setListMarks(new ArrayList<ViewStudentSubjectMarkDto>());
			}
			ViewStudentSubjectMarkDto viewStudentSubjectMarkDto = null;
			// The bucket for this result's subject is the last matching one in the student's list.
			// When none exists, a new bucket is created with the subject DTO.
			if (listStudentMark.getListMarks() != null && !listStudentMark.getListMarks().isEmpty()) {
				for (ViewStudentSubjectMarkDto wssm : listStudentMark.getListMarks()) {
					if (wssm.getSubject() != null && ssm.getSubject() != null
							&& wssm.getSubject().getId().equals(ssm.getSubject().getId())) {
						viewStudentSubjectMarkDto = wssm;
					}
				}
			}
			if (viewStudentSubjectMarkDto == null) {
				viewStudentSubjectMarkDto = new ViewStudentSubjectMarkDto();
				viewStudentSubjectMarkDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
				if (ssm.getSubject() != null) {
					viewStudentSubjectMarkDto.setSubject(new SubjectDto(ssm.getSubject()));
				}
				listStudentMark.getListMarks().add(viewStudentSubjectMarkDto);
			}
			// hashAllSubject keeps the first bucket seen for each subject id. It serves only as
			// the source of the subject DTO when gaps are filled below.
			if (ssm.getSubject() != null) {
				ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(ssm.getSubject().getId());
				if (viewSubjectMark == null) {
					hashAllSubject.put(ssm.getSubject().getId(), viewStudentSubjectMarkDto);
				}
			}
			viewStudentSubjectMarkDto.getMarks().add(new StudentSubjectMarkDto(ssm));
		}
		// Gap filling: for every subject seen in the class, each student without a bucket for it
		// gets an empty one. For example, if student A has subjects 1 and 2 and student B has only
		// subject 1, B gets an empty bucket for subject 2.
		List<Long> keys = Collections.list(hashAllSubject.keys());
		for (Long id : keys) {
			ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(id);
			for (ListViewStudentSubjectMarkDto obj : ret) {
				Boolean isExist = false;
				for (ViewStudentSubjectMarkDto view : obj.getListMarks()) {
					if (view.getSubject() != null && view.getSubject().getId().equals(viewSubjectMark.getSubject().getId())) {
						isExist = true;
						break;
					}
				}
				if (isExist == false) {
					ViewStudentSubjectMarkDto dto = new ViewStudentSubjectMarkDto();
					dto.setMarks(new ArrayList<StudentSubjectMarkDto>());
					dto.setSubject(viewSubjectMark.getSubject());
					obj.getListMarks().add(dto);
				}
			}
		}
		// Buckets are sorted by ascending subject id, so every student's columns line up in the
		// same order.
		for (ListViewStudentSubjectMarkDto obj : ret) {
			List<ViewStudentSubjectMarkDto> listMarks = obj.getListMarks();
			Collections.sort(listMarks, new Comparator<ViewStudentSubjectMarkDto>() {
				@Override
				public int compare(ViewStudentSubjectMarkDto o1, ViewStudentSubjectMarkDto o2) {
					if (o1.getSubject().getId().equals(o2.getSubject().getId())) {
						return 0;
					} else if (o1.getSubject().getId() < o2.getSubject().getId()) {
						return -1;
					} else {
						return 1;
					}
				}
			});
			obj.setListMarks(listMarks);
			// Each result in a bucket adds one entry to five parallel lists (exam, final,
			// learning, 4-point, letter), so index k of every list describes the bucket's k-th
			// result. Empty buckets produce empty lists.
			for (ViewStudentSubjectMarkDto dto : listMarks) {
				dto.setExamMark(new ArrayList<String>());
				dto.setFinalMark(new ArrayList<String>());
				dto.setLearningMark(new ArrayList<String>());
				dto.setFinalMark4(new ArrayList<String>());
				dto.setFinalMarkChar(new ArrayList<String>());
				List<StudentSubjectMarkDto> marks = dto.getMarks();
				for (StudentSubjectMarkDto ssm : marks) {
					Double mark = null;
					String finalMark = "";
					if (ssm.getMark() != null) {
						mark = ssm.getMark();
						finalMark += ssm.getMark().toString();
					}
					String examMark = "";
					String learningMark = "";
					String finalMark4 = "";
					String finalCharMark = "";
					// Components coded KT or DQT, in any case, form the learning-mark string, and
					// THI forms the exam-mark string; several values are joined by |. For example,
					// KT 6.0 and DQT 7.0 give 6.0|7.0. Components with other codes are not shown.
					for (StudentMarkDto m : ssm.getDetails()) {
						if ("KT".equals(m.getSubjectExam().getCode().toUpperCase())
								|| "DQT".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if (learningMark.length() > 0) {
								learningMark += "|";
							}
							learningMark += m.getMark();
						}
						if ("THI".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if (examMark.length() > 0) {
								examMark += "|";
							}
							examMark += m.getMark();
						}
					}
					// The 4-point and letter marks are recomputed from the stored final mark. A
					// result with no mark gets empty strings for both.
					if (mark != null) {
						finalMark4 += MarkUtil.convertMark4(mark).toString();
						finalCharMark += MarkUtil.convertCharMark(mark).toString();
					}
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

	/**
	 * Import path that replaces stored results rather than matching them. For each DTO whose
	 * student and subject codes resolve, every stored result of that student and subject is
	 * deleted, and a fresh published row is built with 4-point and letter marks derived from the
	 * mark. All new rows are saved together at the end.
	 */
	@Override
	public List<StudentSubjectMarkDto> saveListStudentSubjectMarkOld(List<StudentSubjectMarkDto> listSSMDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		String userName = "UnKnown User";
		LocalDateTime currentDate = LocalDateTime.now();
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
			userName = user.getUsername();
		}
		Student stu = null;
		Subject sub = null;
		List<StudentSubjectMark> saveList = new ArrayList<StudentSubjectMark>();
		for (StudentSubjectMarkDto ssm : listSSMDto) {
			stu = null;
			sub = null;
			if (ssm.getStudent() != null && ssm.getSubject() != null) {
				if (ssm.getStudent().getStudentCode() != null) {
					stu = studentRepository.findByCode(ssm.getStudent().getStudentCode());
				}
				if (ssm.getSubject().getSubjectCode() != null) {
					sub = subjectRepository.findByCode(ssm.getSubject().getSubjectCode());
				}
				StudentSubjectMark oldSsm = new StudentSubjectMark();
				if (stu != null && sub != null) {
					// Deletion runs immediately, while inserts wait for the final batch save. Two
					// input DTOs for the same student and subject therefore both survive: the
					// second deletion cannot see the first new row, which has not been saved yet.
					List<StudentSubjectMark> list = studentSubjectMarkRepository.findAllEntityByStudentAndSubject(stu.getId(), sub.getId());
					if(list != null && list.size() >0){
						this.studentSubjectMarkRepository.delete(list);
					}
					oldSsm.setCreateDate(currentDate);
					oldSsm.setCreatedBy(userName);
					oldSsm.setExamRound(ssm.getExamRound());
					oldSsm.setMark(ssm.getMark());
					oldSsm.setCharMark(MarkUtil.convertCharMark(ssm.getMark()));
					oldSsm.setMark4(MarkUtil.convertMark4(ssm.getMark()));
					oldSsm.setInputMethod(EducationConstant.ImportMethod);
					oldSsm.setIsPublished(true);
					// Semester, student and subject are attached as new instances that carry only
					// an id, so the new row points at the existing records without loading them.
					// The semester is attached only when the DTO gives its id.
					Semester semester = new Semester();
					if (ssm.getSemester() != null && ssm.getSemester().getId() != null) {
						semester.setId(ssm.getSemester().getId());
						oldSsm.setSemester(semester);
					}
					Student student = new Student();
					if (stu != null) {
						student.setId(stu.getId());
						oldSsm.setStudent(student);
					}
					Subject subject = new Subject();
					if (sub != null) {
						subject.setId(sub.getId());
						oldSsm.setSubject(subject);
						// isCounted follows the subject's isCalculateMark flag and stays unset
						// when that flag is null.
						if (sub.getIsCalculateMark() != null) {
							oldSsm.setIsCounted(sub.getIsCalculateMark());
						}
					}
					oldSsm.setStatus(ssm.getStatus());
					oldSsm.setNote(ssm.getNote());
					saveList.add(oldSsm);
				}
			}
		}
		saveList = studentSubjectMarkRepository.save(saveList);
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		for (StudentSubjectMark ssm : saveList) {
			ret.add(new StudentSubjectMarkDto(ssm));
		}

		return ret;
	}

	/**
	 * Converts a 1-based page number to Spring's 0-based index; 0 and negative values both mean
	 * the first page. For example, pageIndex 3 requests PageRequest(2, pageSize).
	 */
	@Override
	public Page<StudentSubjectMarkDto> getStudentSubjectMarkInfo(int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		return studentSubjectMarkRepository.getStudentSubjectMarkInfo(pageable);
	}

	/**
	 * Same page conversion, followed by a repository page of the student's results for one
	 * subject.
	 */
	@Override
	public Page<StudentSubjectMarkDto> findByPageStudentAndSubject(Long studentId, Long subjectId, int pageIndex,
			int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentSubjectMarkRepository.findByPageStudentAndSubject(studentId, subjectId, pageable);
	}

	/**
	 * Returns the published results of one subject for a student as a page, with 4-point and
	 * letter marks recomputed from the mark. Returns null, not an empty page, when nothing is
	 * found.
	 */
	@Override
	public Page<StudentSubjectMarkDto> findByStudentAndSubject(Long studentId, Long subjectId, int pageIndex,
			int pageSize) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		// Decides whose marks to read. A missing or zero studentId falls back to the logged-in
		// user's person id. Otherwise, a user holding ROLE_STUDENT is always switched to his own
		// person id, so any id a student passes is replaced by his own.
		if ((studentId == null || studentId == 0) && (user != null && user.getPerson() != null && user.getPerson().getId() != null))
		{
			studentId = user.getPerson().getId();
		}
		else 
		{
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			if (user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent) {
				if(studentId != user.getPerson().getId()){
					studentId = user.getPerson().getId();
				}
			};
		}
		
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<StudentSubjectMark> listPage = studentSubjectMarkRepository.findByStudentAndSubjectPublished(
				studentId, subjectId, pageable);

		if (listPage != null && listPage.hasContent()) {
			List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
			for (StudentSubjectMark mark : listPage.getContent()) {
				StudentSubjectMarkDto dto = new StudentSubjectMarkDto(mark, mark.getSemester(),
						mark.getSubject());
				// The conversions are recomputed from the final mark instead of being read from
				// the stored columns. A null mark leaves them as the DTO constructor set them.
				if (dto.getMark() != null) {
					dto.setMark4(MarkUtil.convertMark4(dto.getMark()));
					dto.setCharMark(MarkUtil.convertCharMark(dto.getMark()));
				}
				list.add(dto);
			}
			Page<StudentSubjectMarkDto> ret = new PageImpl<StudentSubjectMarkDto>(list, pageable,
					listPage.getTotalElements());
			return ret;
		}

		return null;
	}
	
	/**
	 * Same as the version without an education program, except that each result is also flagged as
	 * in the program when its subject is one of the program's subjects or is registered as an
	 * equivalent of a program subject. For equivalents, the equivalent record's id and the
	 * substituted program subject's code and name are attached.
	 */
	@Override
	public Page<StudentSubjectMarkDto> findByStudentAndSubject(Long studentId, Long eduProgramId, Long subjectId, int pageIndex, int pageSize) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		if ((studentId == null || studentId == 0) && (user != null && user.getPerson() != null && user.getPerson().getId() != null))
		{
			studentId = user.getPerson().getId();
		}
		else 
		{
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			if (user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent) {
				if(studentId != user.getPerson().getId()){
					studentId = user.getPerson().getId();
				}
			};
		}
		
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<StudentSubjectMark> listPage = studentSubjectMarkRepository.findByStudentAndSubjectPublished(
				studentId, subjectId, pageable);
		
		List<EquivalentSubject> equivalentSubjects = equivalentSubjectRepository.getList(eduProgramId);
		if (listPage != null && listPage.hasContent()) {
			List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
			List<Long> lstSubjectId = null;
			if(eduProgramId != null && eduProgramId >0){
				lstSubjectId = studentService.subjectIds(eduProgramId);	
			};
			for (StudentSubjectMark mark : listPage.getContent()) {
				StudentSubjectMarkDto dto = new StudentSubjectMarkDto(mark, mark.getSemester(),
						mark.getSubject());
				if (dto.getMark() != null) {
					dto.setMark4(MarkUtil.convertMark4(dto.getMark()));
					dto.setCharMark(MarkUtil.convertCharMark(dto.getMark()));
				}
				// A result whose subject is listed in the program is flagged in program. The
				// equivalent check below can flag it too and records which program subject it
				// stands for; if several equivalents match the subject, the details of the last
				// one remain.
				if(lstSubjectId !=null && !lstSubjectId.isEmpty() && lstSubjectId.contains(mark.getSubject().getId())){
					dto.setIsInProgram(true);
				}
				if(equivalentSubjects !=null && !equivalentSubjects.isEmpty()){
					for(EquivalentSubject eq : equivalentSubjects){
						if(eq.getSubject() != null && dto.getSubject() !=null && eq.getSubject().getId().equals(dto.getSubject().getId())){
							dto.setIsInProgram(true);
							dto.setEquivalentSubjectId(eq.getId());
							if(eq.getProgramSubject() !=null && eq.getProgramSubject().getSubject() !=null){
								dto.setEquivalentSubjectCode(eq.getProgramSubject().getSubject().getSubjectCode());
								dto.setEquivalentSubjectName(eq.getProgramSubject().getSubject().getSubjectName());
							}
						}
					}
				}
				list.add(dto);
			}
			Page<StudentSubjectMarkDto> ret = new PageImpl<StudentSubjectMarkDto>(list, pageable,
					listPage.getTotalElements());
			return ret;
		}
		
		return null;
	}
	
	@Override
	public List<StudentSubjectMarkDto> getListMark(Long studentId, Long subjectId) {
		return studentSubjectMarkRepository.getListMark(studentId, subjectId);
		
	}
	/**
	 * Returns the student's counted results for the given subjects, keeping for each subject only
	 * the attempt that the acceptance rules below prefer, with 4-point and letter marks filled in.
	 * When subjectIds is null or empty the query is not run and an empty list is returned.
	 */
	@Override
	public List<StudentSubjectMarkDto> findByStudentEducationProgram(Long studentId, List<Long> subjectIds) {
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		
		String sql = "select  new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s  where (s.isCounted=1)";
		if (studentId != null) sql += " and s.student.id =:studentId ";
		if (subjectIds != null && !subjectIds.isEmpty() && subjectIds.size() > 0) sql += " and s.subject.id  in (:subjectIds) ";
		sql += "  order by s.subject.subjectName asc ";
		Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
		if (studentId != null) q.setParameter("studentId", studentId);
		if(subjectIds != null && !subjectIds.isEmpty() && subjectIds.size() > 0){
			q.setParameter("subjectIds", subjectIds);
		}else{
			return list;
		}
		list = q.getResultList();
		
		// ret starts with the same DTO objects, so the loop compares each result with every
		// result, itself included. A result is only ever switched to not accepted, never back.
		ret.addAll(list);
		// Marks superseded by a later study time, a higher mark or a later exam round are not accepted
		for (StudentSubjectMarkDto mark : list) {
			
			// A result is rejected when another result of the same subject has a higher study
			// time, or an equal-or-higher study time and a higher mark, or the same study time and
			// mark but a later round. For example, with (study 1, 3.0), (study 2 round 1, 4.0) and
			// (study 2 round 2, 6.0), the first loses to the later study time and the second to
			// the higher mark, leaving round 2.
			for(StudentSubjectMarkDto m : ret){
				if(m.getSubject() != null && mark.getSubject() != null && m.getStudyTime() != null && mark.getStudyTime() != null 
						&& m.getSubject().getId().equals(mark.getSubject().getId()) && m.getStudyTime() > mark.getStudyTime()){
					mark.setIsAccepted(false);
				}else if(m.getSubject() != null && mark.getSubject() != null && m.getStudyTime() != null && mark.getStudyTime() != null 
						&& m.getSubject().getId().equals(mark.getSubject().getId()) && m.getStudyTime() >= mark.getStudyTime()
						&& m.getMark() > mark.getMark()){
					mark.setIsAccepted(false);
				}else if(m.getSubject() != null && mark.getSubject() != null && m.getStudyTime() != null && mark.getStudyTime() != null 
						&& m.getSubject().getSubjectCode().equals(mark.getSubject().getSubjectCode())
						&& m.getStudyTime().equals(mark.getStudyTime())
						&& m.getMark().equals(mark.getMark())
						&& m.getExamRound() > mark.getExamRound()){
					mark.setIsAccepted(false);
				}
			}
		}
		// A kept result must already be accepted, where a null flag counts as not accepted, and
		// must have a null note, so any result with a note, even an empty one, is left out. The
		// 4-point mark is filled only when missing; the letter mark is always recomputed.
		ret = new ArrayList<StudentSubjectMarkDto>();
		for (StudentSubjectMarkDto mark : list) {
			if(mark.getIsAccepted() != null 
					&& mark.getIsAccepted() && mark.getNote() ==null){
				if (mark.getMark() != null) {
					if(mark.getMark4() == null){
						mark.setMark4(MarkUtil.convertMark4(mark.getMark()));
					}
					 mark.setCharMark(MarkUtil.convertCharMark(mark.getMark()));
				}
				 ret.add(mark);
			}
		}
		return  ret;
	}

	/**
	 * Applies the same acceptance filtering as findByStudentEducationProgram to all of the
	 * student's counted and published results, without the note condition and with null-guarded
	 * comparisons. Results whose subject belongs to the given education program are flagged
	 * isInProgram.
	 */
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
			// After a rejection, continue moves on to the next comparison. The three rules are the
			// same as above, and each is skipped when a study time, mark or round it needs is
			// null.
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
				if(m.getSubject()!=null && mark.getSubject()!=null && m.getStudyTime()!=null && mark.getStudyTime()!=null && m.getSubject().getSubjectCode().equals(mark.getSubject().getSubjectCode()) && m.getStudyTime().equals(mark.getStudyTime())
						&& m.getMark()!=null && mark.getMark()!=null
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
			// The program flag is set on every result, accepted or not. Only accepted results are
			// returned, and since they are the same objects, they carry the flag.
			if(lstSubjectId!=null && !lstSubjectId.isEmpty()) {
				if(lstSubjectId.contains(mark.getSubject().getId()))
					mark.setIsInProgram(true);
			}
		}
		return ret;
	}
	/**
	 * Variant with an optional isCounted filter and no published filter, so unpublished results
	 * also take part in the acceptance rules. A null isCounted reads counted and uncounted rows
	 * alike.
	 */
	@Override 
	public List<StudentSubjectMarkDto> getListMarkStudent(Long studentId,Long educationProgramId,Boolean isCounted){
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		// The always-true 1=1 lets every optional filter be appended starting with "and".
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
	/**
	 * Returns the student's counted and published results as entities, ordered by subject name,
	 * with no acceptance filtering. A null studentId returns such results for every student.
	 */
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

	/**
	 * Applies acceptance filtering to published counted results with one result value. Since only
	 * rows with that value are read, a result is compared only with others sharing it; for
	 * example, filtering on result 1 ignores failed attempts when deciding which pass is kept.
	 */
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
		// The comparisons use the same three rules as getListMarkStudent, including the guard that
		// skips a rule when a needed value is null.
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

	/**
	 * Per-student version of the class pivot in getListStudentMarkByClass, over the student's
	 * published results. With a single student every subject bucket already belongs to him, so the
	 * gap-filling step adds nothing. Display strings are built as in the class version.
	 */
	@Override
	public List<ListViewStudentSubjectMarkDto> getListStudentMarkByStudent(Long studentId) {
		List<ListViewStudentSubjectMarkDto> ret = new ArrayList<ListViewStudentSubjectMarkDto>();
		List<StudentSubjectMark> listMark = studentSubjectMarkRepository.getListByStudentPublished(studentId);
		Hashtable<Long, ListViewStudentSubjectMarkDto> hashTable = new Hashtable<Long, ListViewStudentSubjectMarkDto>();
		Hashtable<Long, ViewStudentSubjectMarkDto> hashAllSubject = new Hashtable<Long, ViewStudentSubjectMarkDto>();
		for(StudentSubjectMark ssm:listMark) {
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
				ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(ssm.getSubject().getId());
				if(viewSubjectMark==null) {
					hashAllSubject.put(ssm.getSubject().getId(), viewStudentSubjectMarkDto);
				}
			}
			viewStudentSubjectMarkDto.getMarks().add(new StudentSubjectMarkDto(ssm));
		}
		List<Long> keys = Collections.list(hashAllSubject.keys());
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
				dto.setExamMark(new ArrayList<String>());
				dto.setFinalMark(new ArrayList<String>());
				dto.setLearningMark(new ArrayList<String>());
				dto.setFinalMark4(new ArrayList<String>());
				dto.setFinalMarkChar(new ArrayList<String>());
				List<StudentSubjectMarkDto> marks = dto.getMarks();
				for(StudentSubjectMarkDto ssm:marks) {
					Double mark = ssm.getMark();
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

	/**
	 * Builds the mark sheet for exam takers listed as exempt for a semester and subject. The
	 * exam-room seats come from the repository query, and each student's rounds come from
	 * calculateMarkSubjectByStudentExempt. No exam headers are set.
	 */
	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectExempt(Long semesterId, Long subjectId) {
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		Integer maxRound = 0;
		// Each seat is calculated separately, so a student with several exempt seats appears once
		// per seat.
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
	
	/**
	 * Exempt counterpart of calculateMarkSubjectByStudent, keyed by semester and subject instead
	 * of a semester subject. The differences: status comes only from exam-room notes, a negative
	 * examStatus counts as prohibited, there are no special points or placeholder details, and
	 * semester and subject are reloaded by id for every round.
	 */
	@Override
	public StudentSubjectMarkListDto calculateMarkSubjectByStudentExempt(Long studentId, Long semesterId, Long subjectId) {
		Student student=studentRepository.findOne(studentId);
		List<StudentMark> marks=studentMarkRepository.getListStudentMarkByStudentExempt(studentId, semesterId, subjectId);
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

		// The first-round list depends on how many round keys exist: with exactly one key, round
		// 0's list is used; with more, round 1's. For example, components only in round 1 give one
		// key, so the lookup for round 0 finds nothing and no merge happens; rounds 1 and 2 give
		// round 1's list.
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
		if(maxRound==0)
			maxRound=1;
		
		StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
		listDto.setStudentCode(student.getStudentCode());
		listDto.setStudentName(student.getDisplayName());
		listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
		
		// Study time works as in calculateMarkSubjectByStudent, but uses the subject id passed in
		// directly.
		Integer studyTime = 1;
		studyTime = checkStudyTime(studentId,subjectId);
		
		for (int i = 1; i <= maxRound; i++) {
			List<StudentMark> listMark = markRoundHash.get(i);
			double markValue = 0;
			StudentSubjectMark m = null;
			if (listMark != null && listMark.size() > 0) {
				for (StudentMark item : listMark) {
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
				if(i == 1)
				{
					studyTime = (int)studyTime + 1;
					listDto.setStudyTime(studyTime);
					mark.setStudyTime(studyTime);
				} else
				if(i>1)
				{
					// A retake with no stored row copies the study time of the stored result for
					// the previous round in this semester.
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
				mark.getDetails().clear();
			}
			List<StudentMarkDto> listMarkDto = new ArrayList<StudentMarkDto>();
			String noteOther = "";
			if (listMark != null) {
				for (int j = 0; j < listMark.size(); j++) {
					// Only the exam-room status is read here. Its mapping to codes and the
					// penalties fallback follow the same pattern as in the non-exempt calculation.
					if (listMark.get(j).getStudentExamRoom() != null && listMark.get(j).getStudentExamRoom().getExamStatus() != null && listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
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
			// Any negative examStatus counts as prohibited, for both the label and the zero mark,
			// instead of being compared with the prohibited constant.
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
			
			if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0) {
				note = note + ", ";
			}
			note = note + noteOther;
			
	
			mark.setNote(note);
			mark.getDetails().addAll(listMarkDto);

			DecimalFormat df = new DecimalFormat("#.####");
	        String str=df.format(markValue);
			try {
				markValue = df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mark.setStudent(new StudentDto(student, 0));
			// Semester and subject are looked up by id on every round. A missing id leaves the DTO
			// without a semester or subject, and isCounted then becomes false.
			Semester s= semesterRepository.findById(semesterId);
			if(s != null)
				mark.setSemester(new SemesterDto(s.getId(), s.getSemesterName(), s.getSemesterCode()));
			Subject sub = subjectRepository.findById(subjectId);
			if(sub != null)
				mark.setSubject(new SubjectDto(sub,true));
			mark.setMark(markValue);
			if (mark.getExamStatus() < 0) {
				mark.setMark(0d);
				markValue=0;
			}
			Double mark4 = 0d;
			String markChar = "";
			if(markValue>0)
				markValue = NumberUtils.round(markValue, 1);
			mark4=MarkUtil.convertMark4(markValue);
			mark.setMark4(mark4);
			markChar=MarkUtil.convertCharMark(markValue);
			mark.setCharMark(markChar);
			
			
			// Same accepted, counted and result rules as the main calculation: 1 for a mark of 4
			// or more, otherwise -1.
			mark.setIsAccepted(true);
			if(mark.getSubject() != null && mark.getSubject().getIsCalculateMark() != null && mark.getSubject().getIsCalculateMark())
			{
				mark.setIsCounted(true);
			} else {
				mark.setIsCounted(false);
			}
			
			if(mark.getMark()>=4) {
				mark.setResult(1);
			} else if((mark.getExamRound()!=null && mark.getExamRound()>1)||mark.getMark()<4) {
				mark.setResult(-1);
			} else if(mark.getStudyTime()!=null && mark.getStudyTime()>1) {
				mark.setResult(-2);
			}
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
	
	/**
	 * Returns the student's accepted and published results in one semester, optionally filtered by
	 * isCounted, with the newest study time first.
	 */
	@Override
	public List<StudentSubjectMark> getListMarkByStudentSemester(Long studentId, Long semesterId, Boolean isCounted) {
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

	/**
	 * Aggregates a student's accepted, published results in one semester into a
	 * StudentSumaryMarkDto holding the credit-weighted sums of mark and 4-point mark and the total
	 * credits. For example, 8.0 in a 3-credit subject and 6.0 in a 2-credit subject give totalMark
	 * 36 and 5 credits; the division, 7.2, is left to the caller.
	 */
	@Override
	public List calculateMarkByStudentSemester(Long studentId, Long semesterId, Boolean isCounted) {
		String sql = "select new com.calrerix.education.dto.StudentSumaryMarkDto(m.student.studentCode,m.student.displayName,sum(m.mark*m.subject.numberOfCredit) as totalMark,sum(m.mark4*m.subject.numberOfCredit)  as totalMark4,sum(m.subject.numberOfCredit) as numberCredit, m.student.id) from StudentSubjectMark m where m.student.id=:studentId and m.semester.id=:semesterId and m.isAccepted=true and m.isPublished=true and m.isPublished=true ";
		if (isCounted != null) {
			sql += " and m.isCounted=:isCounted";
		}
		// Grouping on id, code and name together gives one row per student, with every
		// non-aggregated column grouped. Because of the student filter, the list has at most one
		// element.
		sql+=" group by m.student.id, m.student.studentCode, m.student.displayName";
		Query q = manager.createQuery(sql, StudentSumaryMarkDto.class);
		q.setParameter("studentId", studentId);
		q.setParameter("semesterId", semesterId);
		if (isCounted != null) {
			q.setParameter("isCounted", isCounted);
		}
		return q.getResultList();
	}

	/**
	 * Returns the student's published results in a semester, each with a process mark (markQT) and
	 * an exam mark (markTHI) picked from its components. A component tied to the course enrolment
	 * but not to an exam room counts as process; one tied to an exam room but not to the enrolment
	 * counts as exam. Later components overwrite earlier ones.
	 */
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
				// With two or more process-type components and either mark still missing, the
				// details are sorted with SortStudentMarkDto and the first two give QT and THI.
				// With two or more and an exam mark present, they are sorted with
				// SortStudentMarkDtoDesc and the first process-type component gives QT.
				if(numberStudentCourseSubject >= 2 && (studentSubjectMarkDto.getMarkQT() == null || studentSubjectMarkDto.getMarkTHI() == null))
				{
					Collections.sort(studentSubjectMarkDto.getDetails(), new SortStudentMarkDto());
					studentSubjectMarkDto.setMarkQT(studentSubjectMarkDto.getDetails().get(0).getMark());
					studentSubjectMarkDto.setMarkTHI(studentSubjectMarkDto.getDetails().get(1).getMark());
				} else
				if(numberStudentCourseSubject >= 2 && studentSubjectMarkDto.getMarkTHI() != null)
				{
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
	/**
	 * Pages through stored results with optional filters, limited to the training bases of the
	 * logged-in user. Returns null when the user has no training base, and an empty page when the
	 * requested training base is not one of the user's.
	 */
	@Override
	public Page<StudentSubjectMarkDto> findByPage(SearchStudentSubjectMarkDto dto, int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if( lstTrainningBaseId!=null && lstTrainningBaseId.size() > 0) {
			if (pageIndex > 0)
				pageIndex = pageIndex - 1;
			else
				pageIndex = 0;
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			if (!isTrainingBaseAllowed(dto, lstTrainningBaseId)) {
				return new PageImpl<StudentSubjectMarkDto>(new ArrayList<StudentSubjectMarkDto>(), pageable, 0);
			}
			
			// The select and the count share one where clause, so the page total counts exactly
			// the rows the page query can return.
			String namecode = dto.getNameCode();
			String sql = "select new com.calrerix.education.dto.StudentSubjectMarkDto(sp) from StudentSubjectMark sp  where (1=1)";
			String sqlCount = "select count (*) from StudentSubjectMark sp where (1=1)";
			String whereClause = "";
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0 ) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				whereClause += " and (sp.subject.id =:subjectId)";
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				whereClause += " and (sp.studyTime =:studyTime)";
			}
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				whereClause += " and (sp.examRound =:examRound)";
			}
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
			}
			// Without an explicit training base the user's whole list is used, so results of
			// students outside those bases never appear.
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				whereClause +=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			// Register and exam period ids are Long values written into the query text as numbers.
			// Each adds two subqueries requiring the student and the subject to occur among
			// component marks of that period; the two are checked separately, not as a pair.
			if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
				whereClause  += " and (sp.student.id in (select sm.student.id from StudentMark sm  where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
				whereClause  += " and (sp.subject.id in (select sm.subject.id from StudentMark sm  where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
			}
			if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
				whereClause  += " and (sp.student.id in (select sm.student.id from StudentMark sm  where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
				whereClause  += " and (sp.subject.id in (select sm.subject.id from StudentMark sm  where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
			}
			// isPublish true reads only published rows. false reads rows whose flag is false or
			// null, so rows never published count as unpublished.
			if (dto.getIsPublish() != null && dto.getIsPublish() != null) {
				if (dto.getIsPublish()) {
					whereClause += " and (sp.isPublished =:isPublished)";
				}else {
					whereClause += " and ((sp.isPublished is null or sp.isPublished =:isPublished))";
				}
			}
			
			sql += whereClause ;
			sql += " order by sp.student.firstName asc ";
			
			sqlCount += whereClause;
			
			Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
			Query qCount =  manager.createQuery(sqlCount);
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId",  dto.getSemesterId());
				qCount.setParameter("semesterId", dto.getSemesterId());
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				q.setParameter("subjectId", dto.getSubjectId());
				qCount.setParameter("subjectId", dto.getSubjectId());
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				qCount.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				qCount.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
				qCount.setParameter("specialityId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
				qCount.setParameter("examRound", dto.getExamRound());
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				q.setParameter("studyTime", dto.getStudyTime());
				qCount.setParameter("studyTime", dto.getStudyTime());
			}
			if (namecode != null && namecode.length() > 0) {
				// The search text is wrapped in % so it matches anywhere in the display name or
				// student code; the same bound value serves both like tests.
				q.setParameter("namecode", '%' + namecode + '%');
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			
			if (dto.getIsPublish() != null) {
				q.setParameter("isPublished", dto.getIsPublish());
				qCount.setParameter("isPublished", dto.getIsPublish());
			}
			// The page offset is pageIndex × pageSize on the converted 0-based index; for example,
			// page 3 with size 20 starts at row 40.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			Long numberResult = (Long) qCount.getSingleResult();
			Page<StudentSubjectMarkDto> page = new PageImpl<StudentSubjectMarkDto>(q.getResultList(), pageable, numberResult);
			return page;
		}
		return null;
	}
	/**
	 * Unpaged version of the same search, adding a list-of-classes filter and a single-student
	 * filter. Returns null when the user has no training base, and an empty list when the
	 * requested base is not allowed.
	 */
	@Override
	public List<StudentSubjectMarkDto> getListBySearch(SearchStudentSubjectMarkDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if( lstTrainningBaseId!=null && lstTrainningBaseId.size() > 0) {
			if (!isTrainingBaseAllowed(dto, lstTrainningBaseId)) {
				return new ArrayList<StudentSubjectMarkDto>();
			}
		
			
			String namecode = dto.getNameCode();
			String sql = "select new com.calrerix.education.dto.StudentSubjectMarkDto(sp) from StudentSubjectMark sp where (1=1)";
			String whereClause = "";
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0 ) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				whereClause += " and (sp.subject.id =:subjectId)";
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}
			// enrollmentClassIds is filled by the role-scoping methods with the classes of the
			// logged-in teacher, department manager or student, which narrows the search to those
			// classes.
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				whereClause += " and (sp.studyTime =:studyTime)";
			}
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				whereClause += " and (sp.examRound =:examRound)";
			}
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " and (sp.student.id =:studentId)";
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				whereClause +=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
				whereClause  += " and (sp.student.id in (select sm.student.id from StudentMark sm  where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
				whereClause  += " and (sp.subject.id in (select sm.subject.id from StudentMark sm  where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
			}
			if (dto.getExamPeriodId() != null && dto.getExamPeriodId() > 0) {
				whereClause  += " and (sp.student.id in (select sm.student.id from StudentMark sm  where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
				whereClause  += " and (sp.subject.id in (select sm.subject.id from StudentMark sm  where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
			}
			if (dto.getIsPublish() != null) {
				if (dto.getIsPublish()) {
					whereClause += " and (sp.isPublished =:isPublished)";
				}else {
					whereClause += " and ((sp.isPublished is null or sp.isPublished =:isPublished))";
				}
			}
			
			sql += whereClause ;
			sql += " order by sp.student.firstName asc ";
			
			
			
			Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
		
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId",  dto.getSemesterId());
				
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				q.setParameter("subjectId", dto.getSubjectId());
				
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
				
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				
			}if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0) {
				q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
				
			}
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
				
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				q.setParameter("studyTime", dto.getStudyTime());
				
			}
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
				
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				q.setParameter("studentId", dto.getStudentId());
				
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				
			}
			
			if (dto.getIsPublish() != null) {
				q.setParameter("isPublished", dto.getIsPublish());
			
			}
			
			List<StudentSubjectMarkDto> page = q.getResultList();
			return page;
		}
		return null;
	}
	
	
	/**
	 * Returns the distinct ids of students with stored results matching the filters, under the
	 * same training-base limits. The register period, exam period and published filters are not
	 * applied here.
	 */
	public List<Long> getListStudentId(SearchStudentSubjectMarkDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if( lstTrainningBaseId!=null && lstTrainningBaseId.size() > 0) {
			if (!isTrainingBaseAllowed(dto, lstTrainningBaseId)) {
				return new ArrayList<Long>();
			}
		
			
			String namecode = dto.getNameCode();
			String sql = "select distinct (sp.student.id) from StudentSubjectMark sp where (1=1)";
			String whereClause = "";
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0 ) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				whereClause += " and (sp.subject.id =:subjectId)";
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
			}
			
			// Study time 1 also matches rows with no study time, so a missing value is treated as
			// a first attempt; other values must match exactly.
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				if(dto.getStudyTime() == 1) {
					whereClause += " and (sp.studyTime =:studyTime or sp.studyTime is null )";
				}else {
					whereClause += " and (sp.studyTime =:studyTime )";
				}
			}
			
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				whereClause += " and (sp.examRound =:examRound)";
			}
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				whereClause += " and (sp.student.id =:studentId)";
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				whereClause +=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			
			sql += whereClause ;
			
			
			Query q = manager.createQuery(sql, Long.class);
		
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId",  dto.getSemesterId());
				
			}
			
			if(dto.getSubjectId() != null && dto.getSubjectId() > 0 ) {
				q.setParameter("subjectId", dto.getSubjectId());
				
			}
			if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
				
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				
			}
			
			if(dto.getExamRound() != null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
				
			}
			if(dto.getStudyTime() != null && dto.getStudyTime() > 0) {
				q.setParameter("studyTime", dto.getStudyTime());
				
			}
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
				
			}
			if (dto.getStudentId() != null && dto.getStudentId() > 0) {
				q.setParameter("studentId", dto.getStudentId());
				
			}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				
			}
			List<Long> page = q.getResultList();
			return page;
		}
		return null;
	}

	/**
	 * True when no training base was requested (null or not positive) or the requested one is
	 * among the user's. For example, a request for base 5 from a user with [3, 5] passes, while
	 * base 7 fails and the callers return empty results.
	 */
	private boolean isTrainingBaseAllowed(SearchStudentSubjectMarkDto dto, List<Long> lstTrainningBaseId) {
		return dto.getTrainingBaseId() == null || dto.getTrainingBaseId() <= 0
				|| lstTrainningBaseId.contains(dto.getTrainingBaseId().longValue());
	}
	

	
	/**
	 * Mark sheet for a search. Student ids come from stored results; their exam-room seats
	 * matching semester, register period, subject and round are then recalculated one seat at a
	 * time with calculateMarkSubjectBySearch. Header exams come from the semester subject or, for
	 * an exempt seat, from its component marks. With no seats, the first semester subject matching
	 * the search is recalculated for each student with calculateMarkSubjectByStudent.
	 */
	@Override
	public ListStudentSubjectMarkDto findStudentSubjectMarkListBySearch(SearchStudentSubjectMarkDto dto){
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		Integer maxRound = 0;
		// getListStudentId already applies the training-base limits; a null or empty id list leads
		// straight to an empty sheet.
		List<Long> studentIds = this.getListStudentId(dto);
		if(studentIds != null && studentIds.size() >0) {
			// The seat search receives only the student ids, semester, register period, subject
			// and round. The other filters of the original search act only through the student id
			// list.
			SearchStudentSubjectMarkDto  searchDto = new SearchStudentSubjectMarkDto();
			searchDto.setStudentIds(studentIds);		
			searchDto.setSemesterId(dto.getSemesterId());
			searchDto.setRegisterPeriodId(dto.getRegisterPeriodId());
			searchDto.setSubjectId(dto.getSubjectId());
			searchDto.setExamRound(dto.getExamRound());		
		//Search StudentSemesterSubjectExamRoomDto
			List<StudentSemesterSubjectExamRoomDto> listSSSER = semesterSubjectExamRoomService.getListBySearch(searchDto);
			// semesterSubjectId is carried across iterations: a seat where neither the course
			// enrolment nor the exam room leads to a semester subject reuses the previous seat's
			// id. After the loop it holds the last seat's id, which the header lookup uses.
			Long semesterSubjectId = (long)0;
			for(StudentSemesterSubjectExamRoomDto ssser:listSSSER) {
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
			// Header selection returns at the first seat that yields headers. That is the semester
			// subject's exams when it has any; otherwise, for an exempt seat, the subject exams of
			// that seat's component marks, with the coefficient set to 1.0 when there is only one.
			// If no seat yields headers, the sheet is returned without them.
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
				ret.setListStudentMark(retList);
				ret.setMaxRound(maxRound);
				return ret;
			}
			// Fallback when no seats matched: semester subjects are searched by semester, register
			// period and subject, and only the first result of a page of up to 1000 is used.
			SemesterSubjectDto ssdto = new SemesterSubjectDto();
			ssdto.setSemesterId(dto.getSemesterId());
			ssdto.setRegisterPeriodId(dto.getRegisterPeriodId());
			ssdto.setSubjectId(dto.getSubjectId());			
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
				// Every student id found is recalculated against that one semester subject; ids
				// with no student record are skipped.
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

    /**
     * Search-time calculation for one seat. Components are loaded according to the requested exam
     * round. Then either that single round is computed, for any round other than 1, or every round
     * is, as in calculateMarkSubjectByStudent. The semester and subject loaded by id are used only
     * when the semester subject is missing. Unlike the main calculation, rounds without a stored
     * row are not blanked, so their computed mark, conversions and result are returned.
     */
    public StudentSubjectMarkListDto calculateMarkSubjectBySearch(Long studentId,
                                                                  Long semesterSubjectId, Long studentCourseSubjectId, Long studentExamRoomId,
                                                                  Long semesterId, Long subjectId , Integer examRound) {
        Student student = studentRepository.findOne(studentId);
        SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
        Subject subject = subjectRepository.findById(subjectId);
        Semester semester = semesterRepository.findById(semesterId);
        List<StudentMark> marks = null;
        // Round 1 loads only round-1 components. A later round loads the components from
        // getListStudentMarkProcess plus that round's components. No round given loads all of the
        // student's components for the semester subject.
        if (examRound != null && examRound > 0 && examRound == 1) {
            marks = studentMarkRepository.getListStudentMarkByStudentExamRound(studentId, semesterSubjectId, examRound);
        } else if (examRound != null && examRound > 0 && examRound > 1) {
            marks = studentMarkRepository.getListStudentMarkProcess(studentId, semesterSubjectId);
            List<StudentMark> markExamRound = studentMarkRepository.getListStudentMarkByStudentExamRound(studentId, semesterSubjectId, examRound);
            if (markExamRound != null && markExamRound.size() > 0) {
                marks.addAll(markExamRound);
            }
        } else {
            marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);
        }
        // Bucketing skips null components and null rounds, as in the main calculation.
        Hashtable<Integer, List<StudentMark>> markRoundHash = new Hashtable<>();
        int maxRound = 0;
        for (int i = 0; i < marks.size(); i++) {
            StudentMark mark = marks.get(i);
            if (mark != null && mark.getExamRound() != null) {
                List<StudentMark> listMark = markRoundHash.get(mark.getExamRound());
                if (listMark == null) {
                    listMark = new ArrayList<>();
                    markRoundHash.put(mark.getExamRound(), listMark);
                }
                listMark.add(mark);
                if (maxRound < mark.getExamRound()) {
                    maxRound = mark.getExamRound();
                }
            }
        }
        // This merge has null guards: a round with no list is skipped, so only later rounds that
        // have their own components receive the first-round marks.
        List<StudentMark> listFirstRoundMark = markRoundHash.get(1);
        if (listFirstRoundMark != null && listFirstRoundMark.size() > 0) {
            for (int i = 1; i <= maxRound; i++) {
                List<StudentMark> listMark = markRoundHash.get(i);
                for (int j = 0; j < listFirstRoundMark.size(); j++) {
                    Boolean ok = false;
                    if (listMark != null && listMark.size() > 0) {
                        for (int jj = 0; jj < listMark.size(); jj++) {
                            ok = ok || (listMark.get(jj).getExamRound() == listFirstRoundMark.get(j).getExamRound());
                        }
                    }
                    if (ok == false && listMark != null && listFirstRoundMark != null && listFirstRoundMark.get(j) != null) {
                        listMark.add(listFirstRoundMark.get(j));
                    }
                }
            }
        }

        List<StudentSubjectMarkDto> result = new ArrayList<>();
        if (maxRound == 0)
            maxRound = 1;
        StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
        listDto.setStudentCode(student.getStudentCode());
        listDto.setStudentName(student.getDisplayName());
        listDto.setMarks(new ArrayList<>());
        Integer studyTime = 1;
        studyTime = checkStudyTime(studentId, subjectId);
        listDto.setExamRound(examRound);
        // The condition reduces to "round given and not 1", so round 1 and no round both take the
        // all-rounds branch below. A round of 0 or less enters this branch but fails the inner
        // test, so no round DTO is produced.
        if (examRound != null && (examRound == null || examRound != 1)) {
            if (examRound != null && examRound > 1) {
                List<StudentMark> listMark = markRoundHash.get(examRound);
                double markValue = 0;
                StudentSubjectMark m = null;
                if (listMark != null && listMark.size() > 0)
                    for (StudentMark item : listMark) {
                        if (item.getStudentSubjectMark() != null) {
                            if (item.getStudentSubjectMark().getId() != null && item.getExamRound() != null) {
                                if (item.getExamRound().equals(examRound)) {
                                    m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
                                    break;
                                }
                            }
                        }
                    }

                // A new row for the requested round copies the study time of the stored result for
                // the previous round in this semester, when that result exists.
                StudentSubjectMarkDto studentSubjectMark = null;
                if (m == null) {
                    studentSubjectMark = new StudentSubjectMarkDto();
                    if (examRound == 1) {
                        studyTime++;
                        listDto.setStudyTime(studyTime);
                        studentSubjectMark.setStudyTime(studyTime);
                    } else if (examRound > 1) {
                        List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId,
                                semesterSubject.getSubject().getId(), semesterSubject.getSemester().getId(), examRound - 1);
                        if (preMarks != null && preMarks.size() > 0) {
                            StudentSubjectMark preMark = preMarks.get(0);
                            listDto.setStudyTime(preMark.getStudyTime());
                            studentSubjectMark.setStudyTime(preMark.getStudyTime());
                        }
                    }
                } else {
                    studentSubjectMark = new StudentSubjectMarkDto(m);
                    listDto.setStudyTime(studentSubjectMark.getStudyTime());
                    studentSubjectMark.setSaveStatus(true);
                    studentSubjectMark.setPublished(m.getIsPublished());
                }
                if (studentSubjectMark.getDetails() == null) {
                    studentSubjectMark.setDetails(new ArrayList<>());
                } else {
                    studentSubjectMark.getDetails().clear();
                }
                studentSubjectMark.setExamRound(examRound);
                List<StudentMarkDto> listStudentMarkDto = new ArrayList<>();

                String noteOther = "";

                if (listMark != null)
                    for (int j = 0; j < listMark.size(); j++) {
                        if (listMark.get(j).getExamStatus() != null)
                            studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
                        if (listMark.get(j).getStudentCourseSubject() != null) {
                            if (listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
                                if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
                                    studentSubjectMark.setExamStatus(listMark.get(j).getStudentCourseSubject().getExamStatus());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());

                            }
                        }
                        if (listMark.get(j).getStudentExamRoom() != null) {
                            if (listMark.get(j).getStudentExamRoom().getExamStatus() != null && listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
                                if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
                                    studentSubjectMark.setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
                                else
                                    noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
                            }
                        }

                        double coef = listMark.get(j).getCoeffiecient();
                        if (listMark.get(j) != null && listMark.get(j).getMark() != null) {
                            double p = listMark.get(j).getMark();
                            markValue += coef * p;
                        }

                        StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
                        listStudentMarkDto.add(markDto);
                    }

                String note = "";
                if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue())
                    note = "Cấm thi";
                if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vắng thi có phép";
                } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vắng thi không phép";
                } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vi phạm qui chế thi";
                }
                if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0)
                    note += ", ";
                note = note + noteOther;
                studentSubjectMark.setNote(note);

                // Placeholders are added only for exams with no matching detail, and only when the
                // last detail in the list has a null coefficient or one below 1. Placeholders
                // built here carry mark 0.0 instead of null.
                if (semesterSubject != null) {
                    if (semesterSubject.getSubjectExams() != null && semesterSubject.getSubjectExams().size() > 0 &&
                            listStudentMarkDto.size() < semesterSubject.getSubjectExams().size()) {
                        for (SubjectExam subEx : semesterSubject.getSubjectExams()) {
                            boolean isContain = false;
                            Double cofiee = null;
                            for (StudentMarkDto studentMarkDto : listStudentMarkDto) {
                                cofiee = studentMarkDto.getCoeffiecient();
                                if (studentMarkDto.getSubjectExam().getCode().equals(subEx.getCode())) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (isContain == false && (cofiee == null || cofiee < 1)) {
                                StudentMarkDto markDto = new StudentMarkDto(0L, subEx.getCoefficient(), 0.0, examRound,
                                        semesterSubject.getSubject(), subEx, null, student, semesterSubject, null);
                                listStudentMarkDto.add(markDto);
                            }
                        }
                    }
                }
                studentSubjectMark.getDetails().addAll(listStudentMarkDto);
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
                            semesterSubject.getSemester().getSemesterName(), semesterSubject.getSemester().getSemesterCode()));
                    studentSubjectMark.setSubject(new SubjectDto(semesterSubject.getSubject(), true));
                } else {
                    if (semester != null)
                        studentSubjectMark.setSemester(new SemesterDto(semester.getId(), semester.getSemesterName(), semester.getSemesterCode()));
                    if (subject != null)
                        studentSubjectMark.setSubject(new SubjectDto(subject, true));
                }

                // A prohibited round gets a DTO mark of 0, but here markValue keeps the weighted
                // sum, so the 4-point and letter marks computed below still come from that sum.
                studentSubjectMark.setMark(markValue);
                if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue())
                    studentSubjectMark.setMark(0D);
                Double mark4 = 0D;
                String markChar = "";
                if (markValue > 0) {
                    markValue = NumberUtils.round(markValue, 1);
                }
                mark4 = MarkUtil.convertMark4(markValue);
                studentSubjectMark.setMark4(mark4);

                markChar = MarkUtil.convertCharMark(markValue);
                studentSubjectMark.setCharMark(markChar);

                studentSubjectMark.setIsAccepted(true);
                if (studentSubjectMark.getSubject() != null && studentSubjectMark.getSubject().getIsCalculateMark() != null
                        && studentSubjectMark.getSubject().getIsCalculateMark() == true)
                    studentSubjectMark.setIsCounted(true);
                else
                    studentSubjectMark.setIsCounted(false);
                //set study time
                if (studyTime == 0) {
                    // When the running study time is still 0, the DTO gets study time 1. Otherwise
                    // it gets the running value, replacing what the stored row held, plus a
                    // provisional result of -2, which the mark test just below always replaces
                    // with 1 or -1.
                    studentSubjectMark.setStudyTime(1);
                } else {
                    studentSubjectMark.setStudyTime(studyTime);
                    studentSubjectMark.setResult(-2);
                }
                if (studentSubjectMark.getMark() >= 4) {
                    studentSubjectMark.setResult(1);
				} else if ((studentSubjectMark.getExamRound() != null && studentSubjectMark.getExamRound() > 1) || studentSubjectMark.getMark() < 4) {
					studentSubjectMark.setResult(-1);
				} else if (studentSubjectMark.getStudyTime() != null && studentSubjectMark.getStudyTime() > 1) {
					studentSubjectMark.setResult(-2);
				}
                result.add(studentSubjectMark);
            }

        } else {
            // All-rounds branch, used when no round or round 1 was requested. It mirrors the main
            // calculation for each round, with the placeholder and study-time rules of the
            // single-round branch above.
            for (int i = 1; i <= maxRound; i++) {
                List<StudentMark> listMark = markRoundHash.get(i);
                double markValue = 0;
                StudentSubjectMark m = null;
                if (listMark != null && listMark.size() > 0)
                    for (StudentMark item : listMark) {
                        if (item.getStudentSubjectMark() != null) {
                            if (item.getStudentSubjectMark().getId() != null && item.getExamRound() != null) {
                                if (item.getExamRound().equals(i)) {
                                    m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
                                    break;
                                }
                            }
                        }
                    }

                StudentSubjectMarkDto studentSubjectMark = null;
                if (m == null) {
                    studentSubjectMark = new StudentSubjectMarkDto();
                    if (i == 1) {
                        studyTime++;
                        listDto.setStudyTime(studyTime);
                        studentSubjectMark.setStudyTime(studyTime);
                    } else if (i > 1) {
                        List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId,
                                semesterSubject.getSubject().getId(), semesterSubject.getSemester().getId(), i - 1);
                        if (preMarks != null && preMarks.size() > 0) {
                            StudentSubjectMark preMark = preMarks.get(0);
                            listDto.setStudyTime(preMark.getStudyTime());
                            studentSubjectMark.setStudyTime(preMark.getStudyTime());
                        }
                    }
                } else {
                    studentSubjectMark = new StudentSubjectMarkDto(m);
                    listDto.setStudyTime(studentSubjectMark.getStudyTime());
                    studentSubjectMark.setSaveStatus(true);
                    studentSubjectMark.setPublished(m.getIsPublished());
                }
                if (studentSubjectMark.getDetails() == null) {
                    studentSubjectMark.setDetails(new ArrayList<>());
                } else {
                    studentSubjectMark.getDetails().clear();
                }
                studentSubjectMark.setExamRound(i);
                List<StudentMarkDto> listStudentMarkDto = new ArrayList<>();

                String noteOther = "";

                if (listMark != null)
                    for (int j = 0; j < listMark.size(); j++) {
                        if (listMark.get(j).getExamStatus() != null)
                            studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
                        if (listMark.get(j).getStudentCourseSubject() != null) {
                            if (listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
                                if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
                                    studentSubjectMark.setExamStatus(listMark.get(j).getStudentCourseSubject().getExamStatus());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());

                            }
                        }
                        if (listMark.get(j).getStudentExamRoom() != null) {
                            if (listMark.get(j).getStudentExamRoom().getExamStatus() != null && listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
                                if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
                                    studentSubjectMark.setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
                                else
                                    noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
                            }
                        }

                        double coef = listMark.get(j).getCoeffiecient();
                        if (listMark.get(j) != null && listMark.get(j).getMark() != null) {
                            double p = listMark.get(j).getMark();
                            markValue += coef * p;
                        }

                        StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
                        listStudentMarkDto.add(markDto);
                    }

                String note = "";
                if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue())
                    note = "Cấm thi";
                if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vắng thi có phép";
                } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vắng thi không phép";
                } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vi phạm qui chế thi";
                }
                if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0)
                    note += ", ";
                note = note + noteOther;
                studentSubjectMark.setNote(note);

                if (semesterSubject != null) {
                    if (semesterSubject.getSubjectExams() != null && semesterSubject.getSubjectExams().size() > 0 &&
                            listStudentMarkDto.size() < semesterSubject.getSubjectExams().size()) {
                        for (SubjectExam subEx : semesterSubject.getSubjectExams()) {
                            boolean isContain = false;
                            Double cofiee = null;
                            for (StudentMarkDto studentMarkDto : listStudentMarkDto) {
                                cofiee = studentMarkDto.getCoeffiecient();
                                if (studentMarkDto.getSubjectExam().getCode().equals(subEx.getCode())) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (isContain == false && (cofiee == null || cofiee < 1)) {
                                StudentMarkDto markDto = new StudentMarkDto(0L, subEx.getCoefficient(), 0.0, i,
                                        semesterSubject.getSubject(), subEx, null, student, semesterSubject, null);
                                listStudentMarkDto.add(markDto);
                            }
                        }
                    }
                }
                studentSubjectMark.getDetails().addAll(listStudentMarkDto);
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
                            semesterSubject.getSemester().getSemesterName(), semesterSubject.getSemester().getSemesterCode()));
                    studentSubjectMark.setSubject(new SubjectDto(semesterSubject.getSubject(), true));
                } else {
                    if (semester != null)
                        studentSubjectMark.setSemester(new SemesterDto(semester.getId(), semester.getSemesterName(), semester.getSemesterCode()));
                    if (subject != null)
                        studentSubjectMark.setSubject(new SubjectDto(subject, true));
                }

                studentSubjectMark.setMark(markValue);
                if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue())
                    studentSubjectMark.setMark(0D);
                Double mark4 = 0D;
                String markChar = "";
                if (markValue > 0) {
                    markValue = NumberUtils.round(markValue, 1);
                }
                mark4 = MarkUtil.convertMark4(markValue);
                studentSubjectMark.setMark4(mark4);

                markChar = MarkUtil.convertCharMark(markValue);
                studentSubjectMark.setCharMark(markChar);

                studentSubjectMark.setIsAccepted(true);
                if (studentSubjectMark.getSubject() != null && studentSubjectMark.getSubject().getIsCalculateMark() != null
                        && studentSubjectMark.getSubject().getIsCalculateMark() == true)
                    studentSubjectMark.setIsCounted(true);
                else
                    studentSubjectMark.setIsCounted(false);
                //set study time
                if (studyTime == 0) {
                    // Same study-time rule as the single-round branch: a running value of 0
                    // becomes 1, and any other value replaces the stored one.
                    studentSubjectMark.setStudyTime(1);
                } else {
                    studentSubjectMark.setStudyTime(studyTime);
                    studentSubjectMark.setResult(-2);
                }
                if (studentSubjectMark.getMark() >= 4) {
                    studentSubjectMark.setResult(1);
				}else if ((studentSubjectMark.getExamRound() != null && studentSubjectMark.getExamRound() > 1) || studentSubjectMark.getMark() < 4) {
					studentSubjectMark.setResult(-1);
				} else if (studentSubjectMark.getStudyTime() != null && studentSubjectMark.getStudyTime() > 1) {
					studentSubjectMark.setResult(-2);
				}
                result.add(studentSubjectMark);
            }
        }

        listDto.getMarks().addAll(result);
        return listDto;

    }

    /**
     * Marks every DTO published and saves them through the batch upsert, so the same skip rules
     * apply: excused-absence rows and rows without any mark are neither saved nor published.
     * Returns the input lists as given.
     */
    @Override
    @Transactional
    public ListStudentSubjectMarkDto publishStudentSubjectMark(ListStudentSubjectMarkDto listSSM) {
        List<StudentSubjectMarkDto> list;
        list = new ArrayList<StudentSubjectMarkDto>();
        for (StudentSubjectMarkListDto dto : listSSM.getListStudentMark()) {
            for (StudentSubjectMarkDto studentSubjectMarkDto : dto.getMarks()) {
                studentSubjectMarkDto.setPublished(true);
            }
            list.addAll(dto.getMarks());
        }
        list = saveListStudentSubjectMark(list);
        return listSSM;
    }

    /**
     * Publishes stored results by id. Each row that is still unpublished gets the published flag
     * and a modify stamp and is saved on its own. Rows already published are left untouched and
     * not returned, so the result lists only the rows this call changed.
     */
    @Override
    @Transactional
    public List<StudentSubjectMarkDto> publishStudentSubjectMarkBy(List<StudentSubjectMarkDto> dtos) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
        StudentSubjectMark domain = null;
        for (StudentSubjectMarkDto studentSubjectMarkDto : dtos) {
            // getOne returns a lazy reference; the row is actually read when its published flag is
            // checked below.
            if (studentSubjectMarkDto != null && studentSubjectMarkDto.getId() != null) {
                domain = studentSubjectMarkRepository.getOne(studentSubjectMarkDto.getId());
            }
            if (domain != null && (domain.getIsPublished() == null || domain.getIsPublished() != true)) {
                domain.setModifiedBy(currentUserName);
                domain.setModifyDate(currentDate);
                domain.setIsPublished(true);
                domain = studentSubjectMarkRepository.save(domain);
                ret.add(new StudentSubjectMarkDto(domain));
            }
        }
        return ret;
    }

    @Override
    public StudentSubjectMarkDto getStudentSubjectMarkBy(Long id) {
        return studentSubjectMarkRepository.getStudentSubjectMarkBy(id);
    }

    /**
     * Returns the highest study time among the student's first-round results, created up to now,
     * for this subject and for any subject registered as its equivalent in the student's programs.
     * When no study time is stored it falls back to the count of such results, and then to 0.
     * Returns null when the student or subject does not exist. Callers add 1 to start a new
     * attempt.
     */
    @Override
    public Integer checkStudyTime(Long studentId, Long subjectId) {
        Student student = studentRepository.findById(studentId);
        Subject currentSubject = subjectRepository.findById(subjectId);
        if (student == null || currentSubject == null) {
            return null;
        }
        List<Long> subjectIds = new ArrayList<Long>();

        // Every program subject that matches the current subject replaces the list with its own
        // equivalents, so when several of the student's programs contain the subject, the last one
        // iterated decides. The break for the main program only stops the scan of that program's
        // subjects.
        if (student != null && student.getPrograms() != null && student.getPrograms().size() > 0) {
            for (StudentEducationProgram studentEducationProgram : student.getPrograms()) {
                EducationProgram educationProgram = educationProgramRepository.findFullById(studentEducationProgram.getProgram().getId());
                if (educationProgram.getSubjects() != null && educationProgram.getSubjects().size() > 0) {
                    for (ProgramSubject programSubject : educationProgram.getSubjects()) {
                        if (programSubject.getSubject().getId().equals(currentSubject.getId())) {
                            subjectIds = new ArrayList<Long>();
                            if (programSubject.getEquivalentSubjects() != null && programSubject.getEquivalentSubjects().size() > 0) {
                                for (EquivalentSubject equivalentSubject : programSubject.getEquivalentSubjects()) {
                                    subjectIds.add(equivalentSubject.getSubject().getId());
                                }
                            }
                            if (studentEducationProgram.getIsMain() != null && studentEducationProgram.getIsMain()) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The subject itself is always added, so the query covers it even when no program lists
        // it.
        subjectIds.add(currentSubject.getId());
        LocalDateTime currentDate = LocalDateTime.now();
        if (subjectIds != null) {
            // Only round-1 rows count, because a retake round repeats its attempt's study time
            // instead of starting a new one. The createDate bound leaves out rows stamped after
            // the current moment.
            String sqlMax = " SELECT MAX(studyTime) FROM StudentSubjectMark s WHERE  s.examRound=1 and s.student.id = :studentId and s.subject.id in :subjectIds and s.createDate<= :createDate ";
            String sqlCount = " SELECT COUNT(s) FROM StudentSubjectMark s WHERE  s.examRound=1 and  s.student.id = :studentId and s.subject.id in :subjectIds and s.createDate<= :createDate ";
            Query qMax = manager.createQuery(sqlMax);
            Query qCount = manager.createQuery(sqlCount);
            qMax.setParameter("studentId", student.getId());
            qMax.setParameter("subjectIds", subjectIds);
            qMax.setParameter("createDate", currentDate);
            qCount.setParameter("studentId", student.getId());
            qCount.setParameter("subjectIds", subjectIds);
            qCount.setParameter("createDate", currentDate);
            Integer ret = (Integer) qMax.getSingleResult();
            if (ret == null) {

                // Fallback for a null MAX, meaning no matching row or none with a study time: the
                // row count is used instead. For example, no rows give 0, and two rows without a
                // study time give 2.
                Long result = (Long) qCount.getSingleResult();
                ret = result.intValue();
            }
            if (ret == null) {
                ret = 0;
            }
            return ret;
        }
        return null;

    }

    /**
     * Deletes a stored result while keeping its component marks. Each component is unlinked and
     * saved first, and the result's detail collection is cleared and saved, so nothing still
     * refers to the row when it is deleted.
     */
    @Override
    public void deleteStudentsubjectMarkParent(Long studentSubjectMarkId) {
        StudentSubjectMark ssm = studentSubjectMarkRepository.findOne(studentSubjectMarkId);
        if (ssm != null) {
            List<StudentMark> lst = studentMarkRepository.getStudentMarkBySubjectMarkId(studentSubjectMarkId);
            if (lst != null) {
                for (StudentMark studentMark : lst) {
                    studentMark.setStudentSubjectMark(null);
                    studentMarkRepository.save(studentMark);
                }
            }
            ssm.setDetails(null);
            studentSubjectMarkRepository.save(ssm);
            studentSubjectMarkRepository.delete(studentSubjectMarkId);
        }
    }

    /**
     * Lighter per-student calculation for the compact mark sheet. It uses the same round grouping,
     * stored-row lookup, status note, special points and placeholder details as
     * calculateMarkSubjectByStudent, but sets no study time, semester or subject on the DTO, and
     * no counted flag or result. New rounds are blanked the same way.
     */
    public StudentSubjectMarkListDto calculateMarkSubjectByStudentCompact(Long studentId, Long semesterSubjectId, StudentCourseSubject studentCourseSubject) {
        Student student = studentRepository.findOne(studentId);
        SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
        List<StudentMark> marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);

        Hashtable<Integer, List<StudentMark>> markRoundHash = new Hashtable<Integer, List<StudentMark>>();
        List<StudentMark> listMark;
        // Sắp xết lại các dữ liệu đầu vào

        int maxRound = 0;
        for (int i = 0; i < marks.size(); i++) {
            StudentMark mark = marks.get(i);

            if (mark == null || mark.getExamRound() == null)
                continue;

            listMark = (List<StudentMark>) markRoundHash.get(mark.getExamRound());

            if (listMark == null) {
                listMark = new ArrayList<StudentMark>();
                markRoundHash.put(mark.getExamRound(), listMark);
            }
            listMark.add(mark);
            if (maxRound < mark.getExamRound()) {
                maxRound = mark.getExamRound();
            }

        }
        // Add the first-round marks to every round's list
        listMark = markRoundHash.get(1);
        if (listMark != null && listMark.size() > 0) {
            for (int i = 1; i <= maxRound; i++) {
                List<StudentMark> listM = (List<StudentMark>) markRoundHash.get(i);
                for (int j = 0; j <listMark.size() ; j++) {
                    Boolean ok=false;
                    for (int jj = 0; jj <listM.size() ; jj++) {
                        ok=ok || listM.get(jj).getExamRound()==listMark.get(j).getExamRound();
                    }
                    if(!ok){
                       listM.add(listMark.get(j));
                    }
                }

            }
        }

        List<StudentSubjectMarkDto> result = new ArrayList<StudentSubjectMarkDto>();
        if (maxRound == 0) {
            maxRound = 1;

        }
        StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
        listDto.setStudentCode(student.getStudentCode());
        listDto.setStudentName(student.getDisplayName());
        listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
        Integer examRound = 1;
        for (int i = 1; i <= maxRound; i++) {

            listMark = (List<StudentMark>) markRoundHash.get(i);
            double markValue = 0;
            StudentSubjectMark m = null;
            if (listMark != null && listMark.size() > 0) {
                for (StudentMark item : listMark) {
                    if(item.getStudentSubjectMark()!=null&&item.getStudentSubjectMark().getId()!=null &&item.getExamRound()!=null && item.getExamRound().equals(i)){ 
                        m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
                        break;
                    }
                    
                }
            }
            StudentSubjectMarkDto studentSubjectMark = null;
            boolean isNew = false;

            // A missing stored row only marks the DTO as new; this path works out no study time.
            if (m == null) {
                studentSubjectMark = new StudentSubjectMarkDto();
                isNew = true;

            } else {
                studentSubjectMark = new StudentSubjectMarkDto(m);
            }
            if (studentSubjectMark.getDetails() == null) {
                studentSubjectMark.setDetails(new ArrayList<StudentMarkDto>());
            } else {
                studentSubjectMark.getDetails().clear();
            }
            studentSubjectMark.setExamRound(i);
            List<StudentMarkDto> listStudentMarkDto = new ArrayList<StudentMarkDto>();
            String noteOther = "";
            String specialPoint = "";
            if (listMark != null) {
                for (int j = 0; j < listMark.size(); j++) {
                    if (listMark.get(j).getExamStatus() != null) {
                        studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
                    }
                    if (listMark.get(j).getStudentCourseSubject() != null) {

                        if (listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
                            if (listMark.get(j).getStudentCourseSubject().getExamStatus()
                                    .equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
                                studentSubjectMark
                                        .setExamStatus(listMark.get(j).getStudentCourseSubject().getExamStatus());
                                studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                            } else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
                                    .equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue())) {
                                studentSubjectMark
                                        .setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                            } else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
                                    .equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue())) {
                                studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                            } else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
                                    .equals(EducationConstant.ExamStatusInt.violateExam.getValue())) {
                                studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
                            }
                        }
                    }
                    if (listMark.get(j).getStudentExamRoom() != null) {
                        if (listMark.get(j).getStudentExamRoom().getExamStatus() != null) {
                            if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
                                if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
                                        .equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
                                    studentSubjectMark
                                            .setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
                                        .equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
                                    studentSubjectMark
                                            .setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
                                        .equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
                                        .equals(EducationConstant.ExamStatus.violateExam.getValue())) {
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
                                } else {
                                    noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
                                }
                            }
                        }
                    }
                    if (listMark.get(j).getSpecialPoint() != null && listMark.get(j).getSpecialPoint().getCode() != null) {

                        if (specialPoint != null && specialPoint.length() > 0) {
                            specialPoint += ", ";
                        }
                        if (listMark.get(j).getSubjectExam() != null && listMark.get(j).getSubjectExam().getCode() != null) {
                            specialPoint += listMark.get(j).getSubjectExam().getCode() + ": ";
                        }
                        specialPoint += listMark.get(j).getSpecialPoint().getCode();
                    }
                    double coef = listMark.get(j).getCoeffiecient();
                    if (listMark.get(j) != null && listMark.get(j).getMark() != null) {
                        double p = listMark.get(j).getMark();
                        markValue += coef * (p);
                    }
                    StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
                    listStudentMarkDto.add(markDto);
                }
            }

            String note = "";
            if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue()) {
                note = "Cấm thi";
            }

            if (studentSubjectMark.getExamStatusCode() != null
                    && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                if (note != null && note.length() > 0) {
                    note += ", ";
                }
                note += "Vắng thi có phép";
            } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode()
                    .equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
                if (note != null && note.length() > 0) {
                    note += ", ";
                }
                note += "Vắng thi không phép";
            } else if (studentSubjectMark.getExamStatusCode() != null
                    && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
                if (note != null && note.length() > 0) {
                    note += ", ";
                }
                note += "Vi phạm qui chế thi";
            }

            // For an excused absence without components, a SubjectExamDto is filled in addition to
            // the exam-room detail. It is taken from the semester subject exam whose code contains
            // thi in any case, so the absence sits under that exam column. When several codes
            // match, the last one wins; when none does, the detail has an empty exam DTO.
            if (listMark == null || (listMark != null && listMark.size() == 1
                    && (listMark.get(0).getStudentCourseSubject() != null && listMark.get(0).getStudentExamRoom() == null))) {

                List<StudentSemesterSubjectExamRoom> listStudentExamRoom = studentSemesterSubjectExamRoomRepository
                        .getByStudentSemesterSubjectId(studentId, semesterSubjectId, i);

                if (listStudentExamRoom != null && listStudentExamRoom.size() > 0
                        && listStudentExamRoom.get(0).getExamStatus() != null) {
                    if (listStudentExamRoom.get(0).getExamStatus().getNote() != null
                            && listStudentExamRoom.get(0).getExamStatus().getNote()
                            .equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                        if (note != null && note.length() > 0) {
                            note += ", ";
                        }

                        note += "Vắng thi có phép";
                        studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                        StudentSemesterSubjectExamRoom ssser = listStudentExamRoom.get(0);
                        SubjectExamDto examDto = new SubjectExamDto();
                        if (ssser.getExamRoom() != null && ssser.getExamRoom().getSemesterSubjectExam() != null
                                && ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject() != null
                                && ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
                                .getSubjectExams() != null
                                && ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
                                .getSubjectExams().size() > 0) {
                            for (SubjectExam se : ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
                                    .getSubjectExams()) {
                                // The match also requires the round's first component to share the
                                // exam's semester subject, so a round with no components keeps an
                                // empty exam DTO.
                                if (listMark != null && listMark.get(0).getSemesterSubject().getId() != null
                                        && se.getSemesterSubject() != null && se.getSemesterSubject().getId() != null
                                        && listMark.get(0).getSemesterSubject().getId()
                                        .equals(se.getSemesterSubject().getId())
                                        && se.getCode().toLowerCase().contains("THI".toLowerCase())) {
                                    examDto.setCode(se.getCode());
                                    examDto.setCoefficient(se.getCoefficient());
                                    examDto.setExamType(se.getExamType());
                                    examDto.setName(se.getName());
                                    examDto.setId(se.getId());
                                }
                            }
                        }

                        StudentMarkDto markDto = new StudentMarkDto();
                        markDto.setSubjectExam(examDto);
                        markDto.setStudentExamRoom(new StudentSemesterSubjectExamRoomDto(ssser, true));
                        listStudentMarkDto.add(markDto);
                    }
                }
            }

            if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0) {
                note += ", ";
            }
            // noteOther and specialPoint are appended together; the only separator is the one
            // between the status labels and noteOther.
            note += noteOther + specialPoint;
            studentSubjectMark.setNote(note);

            if (semesterSubject.getSubjectExams().size() > 0) {
                if (listStudentMarkDto.size() < semesterSubject.getSubjectExams().size()) {
                    for (SubjectExam subEx : semesterSubject.getSubjectExams()) {
                        boolean isContain = false;
                        for (StudentMarkDto studentMarkDto : listStudentMarkDto) {
                            if (studentMarkDto.getSubjectExam() != null
                                    && studentMarkDto.getSubjectExam().getCode() != null
                                    && studentMarkDto.getSubjectExam().getCode().equals(subEx.getCode())) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            StudentMarkDto markDto = new StudentMarkDto(0L, subEx.getCoefficient(), null, i,
                                    semesterSubject.getSubject(), subEx, null, student, semesterSubject, null);
                            listStudentMarkDto.add(markDto);
                        }
                    }
                }
            }
            studentSubjectMark.getDetails().addAll(listStudentMarkDto);
            DecimalFormat df = new DecimalFormat("#.####");
            String str = df.format(markValue);
            try {
                markValue = df.parse(str).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            studentSubjectMark.setStudent(new StudentDto(student, 0));
            studentSubjectMark.setMark(markValue);
            if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue()) {
                studentSubjectMark.setMark(0D);
                markValue = 0;
            }
            Double mark4 = 0.0;
            String markChar = "";
            if (markValue > 0) {
                markValue = NumberUtils.round(markValue, 1);
            }
            mark4 = MarkUtil.convertMark4(markValue);
            studentSubjectMark.setMark4(mark4);
            markChar = MarkUtil.convertCharMark(markValue);
            studentSubjectMark.setCharMark(markChar);
            studentSubjectMark.setIsAccepted(true);

            if (isNew) {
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

	/**
	 * Compact mark sheet of a course subject: calculateMarkSubjectByStudentCompact for each
	 * enrolled student, the largest round count, and the semester subject's exams as headers.
	 * Nothing is saved.
	 */
	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectCompact(Long courseSubjectId) {
		CourseSubject cs=courseSubjectRepository.findById(courseSubjectId);
		List<StudentSubjectMarkListDto> retList=new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret=new ListStudentSubjectMarkDto();
		Integer maxRound=0;
		if(cs!=null) {
			List<StudentCourseSubject> listSCS= studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
			for(StudentCourseSubject scs:listSCS) {
				StudentSubjectMarkListDto markDto=calculateMarkSubjectByStudentCompact(scs.getStudent().getId(), cs.getSemesterSubject().getId(),scs);
				if(markDto!=null) {
					retList.add(markDto);
					if(markDto.getMarks().size()>maxRound) {
						maxRound=markDto.getMarks().size();
					}
				}
			}
			
		}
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

	/**
	 * Publishes every stored result the search finds, through publishStudentSubjectMarkBy. Returns
	 * only the rows newly published, and an empty list when the search finds nothing or the user
	 * has no training base.
	 */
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

	/**
	 * Builds a sheet from stored results without recalculating. Every result found by
	 * getListBySearch becomes its own list entry, with the student's code and name, round, study
	 * time, a formula string and a note. Headers come from the first semester subject matching
	 * semester, register period and subject.
	 */
	@Override
	public ListStudentSubjectMarkDto findStudentSubjectMarkListBySearchNew(SearchStudentSubjectMarkDto dto) {
		List<StudentSubjectMarkListDto> retList=new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret=new ListStudentSubjectMarkDto();
		Integer maxRound=0;
		List<StudentSubjectMarkDto> list = this.getListBySearch(dto);
		if(list!=null && list.size()>0) {
			for (StudentSubjectMarkDto studentSubjectMarkDto : list) {
				List<StudentSubjectMarkDto> lsst= new ArrayList<>();
				lsst.add(studentSubjectMarkDto);
				StudentSubjectMarkListDto markDto = new StudentSubjectMarkListDto();
				String formulaMark="";
				String note ="";
				String subjectExam="";
				if(studentSubjectMarkDto.getDetails()!=null && studentSubjectMarkDto.getDetails().size()>0) {
					for(int j=0;j<studentSubjectMarkDto.getDetails().size();j++) {
						
						// The formula lists each component as code*coefficient, joined by +; for
						// example, KT with 0.3 and THI with 0.7 give KT*0.3 + THI*0.7. subjectExam
						// keeps the latest code for the note entries below.
						if(studentSubjectMarkDto.getDetails().get(j) != null && studentSubjectMarkDto.getDetails().get(j).getSubjectExam()!= null) {
							if(formulaMark.length()>0) {
								formulaMark+=" + "+studentSubjectMarkDto.getDetails().get(j).getSubjectExam().getCode()+"*"+studentSubjectMarkDto.getDetails().get(j).getCoeffiecient();
							}else {
								formulaMark+=studentSubjectMarkDto.getDetails().get(j).getSubjectExam().getCode()+"*"+studentSubjectMarkDto.getDetails().get(j).getCoeffiecient();
							}
							subjectExam =studentSubjectMarkDto.getDetails().get(j).getSubjectExam().getCode();
						}
						
						if (studentSubjectMarkDto.getDetails().get(j) != null && studentSubjectMarkDto.getDetails().get(j).getExamStatus() != null) {
							studentSubjectMarkDto.setExamStatus(studentSubjectMarkDto.getDetails().get(j).getExamStatus());
						}
						// Each recognised status appends "<exam code>: <status code>" to the note,
						// using the code of the current component or, if it has no exam, of the
						// last one seen. The DTO's status fields are overwritten as in the
						// calculations.
						if (studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject() != null && 
								studentSubjectMarkDto.getDetails().get(j).getStudentCourseSubject().getExamStatus() != null) {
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
						// Special points append "<exam code>:<point code>" with no space after the
						// colon, unlike the status entries.
						if(studentSubjectMarkDto.getDetails().get(j).getSpecialPoint()!=null && studentSubjectMarkDto.getDetails().get(j).getSpecialPoint().getCode()!=null) {
							if(note != null && note.length()>0) {
								note += ", ";
							}
							note +=  subjectExam +":"+ studentSubjectMarkDto.getDetails().get(j).getSpecialPoint().getCode();
						}
						
					}
				}
				// The entry's list holds only this result, so a student with several results
				// appears in several entries.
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
		Page<SemesterSubjectDto> dtos= semesterSubjectService.findByPageSemesterSimple(ssdto, 1, 1000);
		if(dtos != null && dtos.getContent() != null && dtos.getContent().size()>0) {
			SemesterSubjectDto ssDto= dtos.getContent().get(0);
			SemesterSubject ss= semesterSubjectRepository.findSemesterSubjectById(ssDto.getId());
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

	/**
	 * Automatic variant of calculateMarkSubjectByStudent, with the same round grouping, study
	 * time, statuses, notes and placeholders but no special points. Rounds without a stored row
	 * keep their computed mark, conversions and result instead of being blanked, so the output can
	 * be saved directly.
	 */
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
		if (listFirstRoundMark != null && listFirstRoundMark.size() > 0) {
			for (int i = 1; i <= maxRound; i++) {
				List<StudentMark> listMark = markRoundHash.get(i);
				for (int j = 0; j < listFirstRoundMark.size(); j++) {
					Boolean ok = false;
					for (int jj = 0; jj < listMark.size(); jj++) {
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
		studyTime = checkStudyTime(studentId, semesterSubject.getSubject().getId());
		for (int i = 1; i <= maxRound; i++) {
			List<StudentMark> listMark = markRoundHash.get(i);

			double markValue = 0;
			StudentSubjectMark m =null;
			if(listMark!=null && listMark.size()>0) {
				for(StudentMark item : listMark) {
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
			// New rows get their study time as in the main calculation. The values computed for
			// them later are kept, not cleared.
			if(m== null) {
				studentSubjectMark = new StudentSubjectMarkDto();
				isNew= true;
				if(i==1) {
					studyTime++;
					listDto.setStudyTime(studyTime);
					studentSubjectMark.setStudyTime(studyTime);
				}else if(i>1) {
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
							noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
						}
					}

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
			// An excused absence with no exam-room component adds the exam-room detail, as in the
			// main calculation.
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
				// Placeholders for missing subject exams carry a null mark; the sum was already
				// computed, so they do not change it.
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
						semesterSubject.getSemester().getSemesterName(),
						semesterSubject.getSemester().getSemesterCode()));
				studentSubjectMark.setSubject(new SubjectDto(semesterSubject.getSubject(), true));

			}
			studentSubjectMark.setMark(markValue);
			
			if(studentSubjectMark.getExamStatus() == ExamStatusInt.ProhibitedExam.getValue().intValue()){
				studentSubjectMark.setMark(0.0);
				markValue = 0.0;
			}

			// Set hệ điểm 4
			Double mark4 = 0.0;
			String markChar = "";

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
				// Result rule: 1 from 4.0 upward, and -1 for any mark under 4.0.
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
	
	
	/**
	 * Automatic exempt calculation. It works like calculateMarkSubjectByStudentExempt but also
	 * reads each component's own exam status. New rounds lose only saveStatus, result and
	 * published flag, and keep their mark, 4-point and letter values.
	 */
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
		// The first-round list is chosen by key count, as in the exempt calculation: one key reads
		// round 0, more than one reads round 1.
		List<StudentMark> listFirstRoundMark = null;
		if(markRoundHash!=null && markRoundHash.size()==1) {
			listFirstRoundMark = markRoundHash.get(0);
		}
		else if(markRoundHash!=null && markRoundHash.size()>1) {
			listFirstRoundMark = markRoundHash.get(1);
		}
		if(listFirstRoundMark!=null && listFirstRoundMark.size()>0) {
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
		if(maxRound==0) maxRound = 1;
		StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
		listDto.setStudentCode(student.getStudentCode());
		listDto.setStudentName(student.getDisplayName());
		listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
		Integer studyTime = 1;
		studyTime = checkStudyTime(studentId,subjectId);
		for(int i=1;i<=maxRound;i++) {
			List<StudentMark> listMark = markRoundHash.get(i);

			double markValue = 0;
			StudentSubjectMark m = null;
			if(listMark!=null && listMark.size()>0) {
				for (StudentMark item : listMark) {
					if(item.getStudentSubjectMark()!=null && item.getStudentSubjectMark().getId()!=null &&
							item.getExamRound()!=null && item.getExamRound().equals(i)) {
						m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
						break;
					}
				}
			}
			StudentSubjectMarkDto mark = null;
			boolean isNew = false;
			if(m==null) {
				mark = new StudentSubjectMarkDto();
				isNew = true;
				//tính studytime
				if(i ==1) {
					studyTime =studyTime + 1;
					listDto.setStudyTime(studyTime);
					mark.setStudyTime(studyTime);

				}else if(i>1) {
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

					if(listMark.get(j).getExamStatus()!=null) {
						mark.setExamStatus(listMark.get(j).getExamStatus());
					}
					if(listMark.get(j).getStudentExamRoom() !=null ){
						if(listMark.get(j).getStudentExamRoom().getExamStatus() != null){
							if(listMark.get(j).getStudentExamRoom().getExamStatus().getNote() !=null){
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
									noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
								}


							}

						}
					}
					mark.setExamRound(i);
					double coef = listMark.get(j).getCoeffiecient();
					if(listMark.get(j)!=null && listMark.get(j).getMark()!=null) {
						double p = listMark.get(j).getMark();
						markValue += coef * p;
					}
					StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
					listMarkDto.add(markDto);
				}
			}
			String note = "";
			// A negative examStatus counts as prohibited, giving both the label and the zero mark
			// below.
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
			DecimalFormat df = new DecimalFormat("#.####");
			String str = df.format(markValue);
			try {
				markValue =  df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mark.setStudent(new StudentDto(student,0));
			Semester s = semesterRepository.findById(semesterId);
			if(s!=null) {
				mark.setSemester(new SemesterDto(s.getId(),s.getSemesterName(),s.getSemesterCode()));
			}
			
			Subject sub = subjectRepository.findById(subjectId);
			
			if(sub!=null) {
				mark.setSubject(new SubjectDto(sub,true));
			}
			mark.setMark(markValue);
			if(mark.getExamStatus() < 0){
				mark.setMark(0.0);
				markValue = 0.0;
			}
			Double mark4 = 0.0;
			String markChar = "";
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

			// New rows keep their computed marks and conversions; only the saved flag, result and
			// published flag are cleared.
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

	/**
	 * Export of stored results with status notes, scoped by role. Users holding a teacher,
	 * department-manager or student role are limited to the enrollment classes found for them, and
	 * a student is further limited to a name-or-code filter equal to his username. Returns null
	 * when there is no user or the user has no roles. Each result found becomes its own list
	 * entry, and maxRound stays 0.
	 */
	@Override
	public ListStudentSubjectMarkDto exportStudentSubjectMarkDto(SearchStudentSubjectMarkDto dto) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime now = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (com.calrerix.security.domain.User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(modifiedUser!= null && modifiedUser.getRoles() !=null && modifiedUser.getRoles().size()>0){
			List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
			List<Long> listClassId = new ArrayList<>();
			boolean isAdmin = false;
			boolean isDepartmentManager = false;
			boolean isTeacher = false;
			boolean isStudent = false;
			// Roles are matched by authority, ignoring case. An admin-type role adds no
			// restriction, but class ids gathered for a teacher, department or student role held
			// by the same user still narrow the search.
			for( Role role :modifiedUser.getRoles()){
				if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())
						|| role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())
						|| role.getAuthority().toLowerCase().equals("ROLE_EDUCATION_MANAGERMENT".toLowerCase())
						|| role.getAuthority().toLowerCase().equals("ROLE_EXAM_MANAGERMENT".toLowerCase())){
					isAdmin = true;
				}
				else if(role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())){
					isTeacher = true;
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
					// For a student, the search's name-or-code text becomes the username, which is
					// matched with like against display name and student code.
					dto.setNameCode(modifiedUser.getUsername());
				}
			}
			if(listClassId !=null && listClassId.size() > 0){
				dto.setEnrollmentClassIds(listClassId);
			}

			List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
			ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
			Integer maxRound = 0;

			// getListBySearch applies the training-base limits on top of the role scoping.
			List<StudentSubjectMarkDto> listMark = getListBySearch(dto);
			if(listMark !=null && listMark.size() > 0){
				String noteOther	= "";
					for ( StudentSubjectMarkDto studentSubjectMarkDto : listMark) {
						// noteOther is reset for each result so one result's penalties text cannot
						// carry into the next result's note. Status fields are recomputed from the
						// result's details, as in the calculations.
						noteOther = "";
						if(studentSubjectMarkDto.getDetails()!=null){
							for(StudentMarkDto index : studentSubjectMarkDto.getDetails()){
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
							String note = "";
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


					// Each result becomes its own entry carrying the student's code, name and the
					// result's round.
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

    /**
     * Recalculates a whole semester subject after its exam coefficients changed. Each component
     * mark gets the coefficient of its subject exam, except components from exempt exam-room
     * seats, which keep theirs. All components are saved; then every student with components is
     * recalculated with calculateMarkSubjectByStudent and saved with the batch upsert. Returns
     * null when the semester subject has no exams, no components or no students.
     */
    @Override
    public List<StudentSubjectMarkDto> calculateStudentMarkBySemesterSubject(Long semesterSubjectId) {
        SemesterSubject ss = semesterSubjectRepository.findOne(semesterSubjectId);

        if (ss != null && ss.getSubjectExams() != null && ss.getSubjectExams().size() > 0) {

            List<StudentMark> studentMarks = studentMarkRepository.getStudentMarkBySemesterSubject(semesterSubjectId);
            if (studentMarks != null && studentMarks.size() > 0) {
                // Update hệ số cho các bản ghi studentMark cũ
                for (StudentMark studentMark : studentMarks) {
                    if (studentMark.getStudentExamRoom() != null && studentMark.getStudentExamRoom().getIsExempt() != null
                            && studentMark.getStudentExamRoom().getIsExempt()) {
                        // Miễn thi -> giữ lại điểm cũ
                    } else {
                        for (SubjectExam se : ss.getSubjectExams()) {
                            if (studentMark.getSubjectExam().getId().equals(se.getId())) {
                                // For example, if THI's coefficient went from 0.6 to 0.7, every
                                // non-exempt THI component now carries 0.7, and the weighted sums
                                // change accordingly when recalculated.
                                studentMark.setCoeffiecient(se.getCoefficient());
                                break;
                            }
                        }
                    }

                }

                studentMarkRepository.save(studentMarks);

                // Students are taken from the components themselves, so enrolled students without
                // any component are not recalculated.
                List<Student> students = studentMarkRepository.getDistinctStudentBySemesterSubject(semesterSubjectId);
                if (students != null && students.size() > 0) {
                    // Tính điểm cho từng sinh viên
                    List<StudentSubjectMarkDto> listSSMDto = new ArrayList<StudentSubjectMarkDto>();

                    for (Student student : students) {
                        StudentSubjectMarkListDto dto = calculateMarkSubjectByStudent(student.getId(), semesterSubjectId, null);
                        listSSMDto.addAll(dto.getMarks());
                    }

                    if (listSSMDto != null && listSSMDto.size() > 0) {
                        // The batch upsert skips excused absences and rounds with neither a mark
                        // nor any detail mark, so not every computed DTO is written.
                        return saveListStudentSubjectMark(listSSMDto);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds semester subjects and course subjects whose stored component coefficients no longer
     * match their definitions, and recalculates them. When both kinds changed, semester subjects
     * go first and course subjects second, so the course-level formula coefficients are written
     * last and are the ones left on the components. Only results from the semester-subject pass
     * are returned.
     */
    @Override
    public List<StudentSubjectMarkDto> calculateStudentMarkByListSemesterSubject(SearchObjectDto dto) {
        List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
        List<SemesterSubjectDto> semesterSubjectChanges = new ArrayList<SemesterSubjectDto>();
        List<CourseSubjectDto> courseSubjectChanges = new ArrayList<CourseSubjectDto>();

        semesterSubjectChanges = getListSemesterSubjectChangedCofie(dto);
        courseSubjectChanges = getListCourseSubjectChangedCofie(dto);

        if (courseSubjectChanges != null && courseSubjectChanges.size() > 0) {
            if (semesterSubjectChanges != null && semesterSubjectChanges.size() > 0) {
                // update semesterSubject trước -> get hết mã trong listSemesterSubject
                for (SemesterSubjectDto semesterSubjectDto : semesterSubjectChanges) {
                    List<StudentSubjectMarkDto> list = calculateStudentMarkBySemesterSubject(semesterSubjectDto.getId());
                    if (list != null && list.size() > 0) {
                        ret.addAll(list);
                    }
                }
                for (CourseSubjectDto courseSubjectDto : courseSubjectChanges) {
                    calculateStudentMarkByCourseSubject(courseSubjectDto.getId());
                }
            } else { // có update CourseSubject -> update CourseSubject
                for (CourseSubjectDto courseSubjectDto : courseSubjectChanges) {
                    calculateStudentMarkByCourseSubject(courseSubjectDto.getId());
                }
            }
        } else { // null -> k có update Course subject -> update SemesterSubject
            if (semesterSubjectChanges != null && semesterSubjectChanges.size() > 0) {
                for (SemesterSubjectDto semesterSubjectDto : semesterSubjectChanges) {
                    List<StudentSubjectMarkDto> list = calculateStudentMarkBySemesterSubject(semesterSubjectDto.getId());
                    if (list != null && list.size() > 0) {
                        ret.addAll(list);
                    }
                }
            }
        }
        return ret;

    }

    /**
     * Recalculates one course subject using its own formula coefficients. The coefficients come
     * from subjectExamService for the course subject and are written onto the enrolled students'
     * component marks of the semester subject, except exempt ones. Each student is then
     * recalculated with calculateMarkStudent and saved. Returns null when the course subject or
     * its exams are missing, or when nothing was computed.
     */
    public List<StudentSubjectMarkDto> calculateStudentMarkByCourseSubject(Long courseSubjectId) {

        CourseSubject cs = courseSubjectRepository.findOne(courseSubjectId);
        List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
        SearchObjectDto so = new SearchObjectDto();
        so.setCourseSubjectId(courseSubjectId);
        List<SubjectExamDto> listSubjectExam = subjectExamService.findBySearchNew(so);
        if (cs != null && listSubjectExam != null && listSubjectExam.size() > 0) {

            // StudentExamRoom is exempt null -> update bình thường
            // StudentExamRoom is exempt true -> giữ lại điểm cũ
            // StudentExamRoom is exempt false -> tính toán lại điểm

            List<StudentCourseSubject> listSCS = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);

            List<Long> studentIds = new ArrayList<Long>();
            for (StudentCourseSubject scs : listSCS) {
                studentIds.add(scs.getStudent().getId());
            }

            // The semester subject is taken from the first exam definition, and the component
            // lookup is limited to the enrolled students' ids.
            Long semesterSubjectId = listSubjectExam.get(0).getSemesterSubject().getId();
            List<StudentMark> studentMarks = studentMarkRepository.getStudentMarkBySemesterSubjectAndStudent(semesterSubjectId, studentIds);
            if (studentMarks != null && studentMarks.size() > 0) {
                for (StudentMark studentMark : studentMarks) {
                    if (studentMark.getStudentExamRoom() != null && studentMark.getStudentExamRoom().getIsExempt() != null
                            && studentMark.getStudentExamRoom().getIsExempt()) {
                    } else {
                        for (SubjectExamDto se : listSubjectExam) {
                            if (studentMark.getSubjectExam().getId().equals(se.getId())) {
                                studentMark.setCoeffiecient(se.getCoefficient());
                                break;
                            }
                        }
                    }
                }
                studentMarkRepository.save(studentMarks);

            }

            // Update lại điểm môn thi tập thể -> Get điểm mới nhất ở môn thành phần để update lại
            for (StudentCourseSubject scs : listSCS) {

                // calculateMarkStudent is used here, not the fuller calculation, so the saved DTOs
                // carry the weighted mark and components but no notes, 4-point or letter marks
                // computed in this call.
                List<StudentSubjectMarkDto> marks = calculateMarkStudent(scs.getStudent().getId(), cs.getSemesterSubject().getId());
                if (marks != null) {
                    ret.addAll(marks);
                }
            }
            if (ret != null && ret.size() > 0) {
                return saveListStudentSubjectMark(ret);
            }
        }
        return null;
    }

    /**
     * Lists semester subjects whose stored component marks disagree with the current coefficient
     * of one of their subject exams. One exam with a positive count of differing components is
     * enough, and checking that semester subject stops at the first such exam.
     */
    @Override
    public List<SemesterSubjectDto> getListSemesterSubjectChangedCofie(SearchObjectDto dto) {
        List<SemesterSubjectDto> listSemesterSubject = semesterSubjectService.getListSemesterSubject(dto);
        List<SemesterSubjectDto> semesterSubjectChanges = new ArrayList<SemesterSubjectDto>();

        if (listSemesterSubject != null && listSemesterSubject.size() > 0) {
            for (SemesterSubjectDto semesterSubjectDto : listSemesterSubject) {
                boolean isChanged = false;
                if (semesterSubjectDto.getSubjectExams() != null && semesterSubjectDto.getSubjectExams().size() > 0) {
                    for (SubjectExamDto item : semesterSubjectDto.getSubjectExams()) {

                        int countDifferentCoffi = studentMarkService.countStudentMarkBySemesterSubjectExam(semesterSubjectDto.getId(), item.getId(), item.getCoefficient());

                        if (countDifferentCoffi > 0) {
                            isChanged = true;
                            break;
                        }
                        isChanged = false;
                    }
                }
                if (isChanged) {
                    semesterSubjectChanges.add(semesterSubjectDto);
                }
            }
        }
        return semesterSubjectChanges;

    }

    /**
     * Lists course subjects whose per-course exam formula disagrees with the coefficients stored
     * on their components. Each course subject appears once, in first-seen order; the hashtable
     * only guards against duplicates.
     */
    @Override
    public List<CourseSubjectDto> getListCourseSubjectChangedCofie(SearchObjectDto dto) {
        List<CourseSubjectSubjectExamFormulaDto> listCSSE = courseSubjectSubjectExamFormulaService.getList(dto);
        List<CourseSubjectDto> listCS = new ArrayList<CourseSubjectDto>();

        Hashtable<Long, CourseSubjectDto> hashTable = new Hashtable<Long, CourseSubjectDto>();
        if (listCSSE != null && listCSSE.size() > 0) {
            for (CourseSubjectSubjectExamFormulaDto csse : listCSSE) {
                int countDifferentCoffi = studentMarkService.countStudentMarkByCourseSubjectExam(csse.getSemesterSubject().getId(), csse.getCourseSubject().getId(), csse.getSubjectExam().getId(), csse.getCoefficient()); // Nếu có sự khái biệt giữa coefficient -> đã đổi

                if (countDifferentCoffi > 0) {
                    CourseSubjectDto cs = hashTable.get(csse.getCourseSubject().getId());
                    if (cs == null) {
                        listCS.add(csse.getCourseSubject());
                        hashTable.put(csse.getCourseSubject().getId(), csse.getCourseSubject());
                    }
                }
            }
        }
        return listCS;
    }
	
	
	/**
	 * Student-by-subject view of published results for a search, scoped by role like the export,
	 * with per-student summary marks and credit counts. Returns null when there is no user or
	 * role, or when getList returns null because the user has no training base.
	 */
	@Override
	public List<ListViewStudentSubjectMarkDto> getListStudentMarkBySearchDto(SearchObjectDto searchDto) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		User modifiedUser = null;
		LocalDateTime modifiedDate = LocalDateTime.now();

		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		if(modifiedUser == null || modifiedUser.getRoles()==null || modifiedUser.getRoles().size()<1)
			return null;
		List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
		List<Long> listClassId = new ArrayList<Long>();
		boolean isAdmin= false;
		boolean isDepartmentManager= false;
		boolean isTeacher= false;
		boolean isStudent= false;
		for (Role role: modifiedUser.getRoles()) {
			if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())
					|| role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())
					|| role.getAuthority().toLowerCase().equals("ROLE_EDUCATION_MANAGERMENT".toLowerCase())
					|| role.getAuthority().toLowerCase().equals("ROLE_EXAM_MANAGERMENT".toLowerCase()) ) {
				isAdmin= true;
			}
			else if(role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase()) ) {
				isTeacher= true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
				if(listEn!=null && listEn.size()>0) {
					for(EnrollmentClassDto item: listEn) {
						listClassId.add(item.getId());
					}
				}
			}
			else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase()) ) {
				isDepartmentManager= true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();				
				if(listEn!=null && listEn.size()>0) {
					for(EnrollmentClassDto item: listEn) {
						listClassId.add(item.getId());
					}
				}
			}
			else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase()) ) {
				isStudent= true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
				if(listEn!=null && listEn.size()>0) {
					for(EnrollmentClassDto item: listEn) {
						listClassId.add(item.getId());
					}
				}
				searchDto.setNameCode(modifiedUser.getUsername());
			}
		}
		if(listClassId!=null && listClassId.size()>0) {
			searchDto.setEnrollmentClassIds(listClassId);
		}
		// getList applies the published and training-base limits, and fetches the details of every
		// result.
		List<ListViewStudentSubjectMarkDto> ret = new ArrayList<ListViewStudentSubjectMarkDto>();
		List<StudentSubjectMark> listMark = this.getList(searchDto);//trả về danh sách điểm của sinh viên theo môn học
		Hashtable<Long, ListViewStudentSubjectMarkDto> hashTable = new Hashtable<Long, ListViewStudentSubjectMarkDto>();
		Hashtable<Long, ViewStudentSubjectMarkDto> hashAllSubject = new Hashtable<Long, ViewStudentSubjectMarkDto>();

		if (listMark == null)
			return null;

		for (StudentSubjectMark ssm : listMark) {
			ListViewStudentSubjectMarkDto listStudentMark = hashTable.get(ssm.getStudent().getId());
			if (listStudentMark == null) {
				listStudentMark = new ListViewStudentSubjectMarkDto();
				listStudentMark.setStudent(new StudentDto(ssm.getStudent()));
				// Summary source: the semester summary when a positive semester id is given, the
				// school-year summary when only a school year is given, and the whole-course
				// summary when neither is. A semester id of 0 or less matches none of these
				// branches and leaves the summary empty.
				if(searchDto.getSemesterId()!=null && searchDto.getSemesterId()>0) {//điểm tông kết theo học kỳ
					StudentSemesterSummaryMark markSemester = semesterMarkRepository.findByStudentAndSemesterId(ssm.getStudent().getId(), searchDto.getSemesterId());
					if(markSemester!=null) {
						listStudentMark.setLearningMark4(markSemester.getLearningMark4());
						listStudentMark.setMark4(markSemester.getMark4());
						listStudentMark.setLearningMark(markSemester.getLearningMark());
						listStudentMark.setMark(markSemester.getMark());
					}
				}else if(searchDto.getSemesterId()==null && searchDto.getSchoolYearId()!=null && searchDto.getSchoolYearId()>0) {//điểm tông kết theo năm
					StudentSchoolYearSummaryMark markYear = scholYearMarkRepository.findByStudentAndSchoolYearId(ssm.getStudent().getId(), searchDto.getSchoolYearId());
					if(markYear!=null) {
						listStudentMark.setLearningMark4(markYear.getLearningMark4());
						listStudentMark.setMark4(markYear.getMark4());
						listStudentMark.setLearningMark(markYear.getLearningMark());
						listStudentMark.setMark(markYear.getMark());
					}
				}else if(searchDto.getSemesterId()==null && searchDto.getSchoolYearId()==null) {//điểm tông kết toàn khóa
					StudentSummaryMark mark = studentSummaryMarkRepository.findByStudent(ssm.getStudent().getId());
					if(mark!=null) {
						listStudentMark.setLearningMark4(mark.getLearningMark4());
						listStudentMark.setMark4(mark.getMark4());
						listStudentMark.setLearningMark(mark.getLearningMark());
						listStudentMark.setMark(mark.getMark());
					}
				}
				hashTable.put(ssm.getStudent().getId(), listStudentMark);
				ret.add(listStudentMark);
			}
			if(listStudentMark.getListMarks()==null) {
				listStudentMark.setListMarks(new ArrayList<ViewStudentSubjectMarkDto>());
			}
			ViewStudentSubjectMarkDto viewStudentSubjectMarkDto = null;
			// The bucket for the subject is the last matching one in the student's list, as in the
			// class pivot.
			if (listStudentMark.getListMarks() == null || listStudentMark.getListMarks().isEmpty()) {
			} else {
				for (ViewStudentSubjectMarkDto wssm : listStudentMark.getListMarks()) {
					if (wssm.getSubject() == null || ssm.getSubject() == null)
						continue;
					if (Objects.equals(wssm.getSubject().getId(), ssm.getSubject().getId())) {
						viewStudentSubjectMarkDto = wssm;
						}
				}
			}
			if (viewStudentSubjectMarkDto == null) {
				viewStudentSubjectMarkDto = new ViewStudentSubjectMarkDto();
				viewStudentSubjectMarkDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
				if(ssm.getSubject()!=null) {
				viewStudentSubjectMarkDto.setSubject(new SubjectDto(ssm.getSubject()));
				}
				listStudentMark.getListMarks().add(viewStudentSubjectMarkDto);
			}
			if(ssm.getSubject()!=null) {
				ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(ssm.getSubject().getId());
				if (viewSubjectMark == null) {
					hashAllSubject.put(ssm.getSubject().getId(), viewStudentSubjectMarkDto);
				}
			}
			
			viewStudentSubjectMarkDto.getMarks().add(new StudentSubjectMarkDto(ssm));
		}
		// Gap filling works as in getListStudentMarkByClass, so every student row gets a bucket
		// for every subject found.
		List<Long> keys = Collections.list(hashAllSubject.keys());
		for (Long id : keys) {
			ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(id);
			for (ListViewStudentSubjectMarkDto obj : ret) {
				Boolean isExist = false;
				for (ViewStudentSubjectMarkDto view : obj.getListMarks()) {
					if (view.getSubject() != null
							&& Objects.equals(view.getSubject().getId(), viewSubjectMark.getSubject().getId())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					ViewStudentSubjectMarkDto dto = new ViewStudentSubjectMarkDto();
					dto.setMarks(new ArrayList<StudentSubjectMarkDto>());
					dto.setSubject(viewSubjectMark.getSubject());
					obj.getListMarks().add(dto);
				}
			}
		}

		// Credit counts use only the first result of each bucket, which is the lowest exam round
		// because getList orders by student and round; empty buckets add nothing. For example,
		// subjects A (3 credits, 8.0) and B (2 credits, 3.5) give 5 credits, 1 subject not
		// achieved and 2 credits not achieved.
		for (ListViewStudentSubjectMarkDto obj : ret) {
			int numberCredit = 0,numberSubjectNotAchieved=0, numberOfcreditNotAchieved =0;
			List<ViewStudentSubjectMarkDto> listMarks = obj.getListMarks();
			Collections.sort(listMarks, new Comparator<ViewStudentSubjectMarkDto>() {
				@Override
				public int compare(ViewStudentSubjectMarkDto o1, ViewStudentSubjectMarkDto o2) {
					if (Objects.equals(o1.getSubject().getId(), o2.getSubject().getId())) {
						return 0;
					}
					return o1.getSubject().getId() < o2.getSubject().getId() ? -1 : 1;
				}
			});
			obj.setListMarks(listMarks);
			for (ViewStudentSubjectMarkDto dto : listMarks) {
				dto.setExamMark(new ArrayList<String>());
				dto.setFinalMark(new ArrayList<String>());
				dto.setLearningMark(new ArrayList<String>());
				dto.setFinalMark4(new ArrayList<String>());
				dto.setFinalMarkChar(new ArrayList<String>());
				
				List<StudentSubjectMarkDto> marks = dto.getMarks();
				if(marks!=null && marks.size()>0) {
					StudentSubjectMarkDto item = marks.get(0);
					if(item.getMark()!=null && item.getMark()<4.0) {
						numberSubjectNotAchieved += 1;
						if(item.getSubject()!=null) {
							numberOfcreditNotAchieved+=item.getSubject().getNumberOfCredit();
 						}
					}
					if(item.getSubject()!=null) {
					numberCredit += item.getSubject().getNumberOfCredit();
					}
				}
				// The three counters are written after every bucket, so the values left on the row
				// are the totals after the last bucket.
				obj.setNumberSubjectNotAchieved(numberSubjectNotAchieved);
				obj.setNumberOfcreditNotAchieved(numberOfcreditNotAchieved);
				obj.setNumberCredit(numberCredit);
				// Display strings are built as in getListStudentMarkByClass: KT and DQT go to
				// learning marks, THI to exam marks, and conversions are taken from the final
				// mark.
				for (StudentSubjectMarkDto ssm : marks) {
					Double mark = null;
					String finalMark = "";
					if (ssm.getMark() != null) {
						mark = ssm.getMark();
						finalMark = ssm.getMark().toString();
					}

					String examMark = "";
					String learningMark = "";
					String finalMark4 = "";
					String finalCharMark = "";
					for (StudentMarkDto m : ssm.getDetails()) {
						if ("KT".equals(m.getSubjectExam().getCode().toUpperCase())||"DQT".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if (learningMark.length() > 0)
								learningMark = learningMark + "|";
							learningMark = learningMark + m.getMark();
						}
						if ("THI".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if (examMark.length() > 0)
								examMark = examMark + "|";
							examMark = examMark + m.getMark();
						}
					}
					if (mark != null) {
						finalMark4 = finalMark4 + MarkUtil.convertMark4(mark).toString();
						finalCharMark = finalCharMark + MarkUtil.convertCharMark(mark).toString();
					}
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
	
	
	/**
	 * Loads published results matching the search, with their details fetched in the same query,
	 * limited to the user's training bases; returns null when the user has none. distinct removes
	 * the duplicate rows the fetch join produces for results with several details. The order is
	 * student id, then exam round, which the pivot above relies on.
	 */
	@Override
	public List<StudentSubjectMark> getList(SearchObjectDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId==null ||lstTrainningBaseId.size()<1) {
			return null;
		}
		String namecode = dto.getNameCode();
		String orderBy = "";
		String sql = "select distinct sp from StudentSubjectMark sp"
		+ " left join fetch sp.details "			
		+ " where (1=1)";
		sql = sql + " and (sp.isPublished is true)";

		String whereClause = "";
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			whereClause += " and (sp.semester.schoolYear.id =:schoolYearId)";
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		if (dto.getCourseYearId() != null&&dto.getCourseYearId()>0) {
			whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
		}
		if (dto.getDepartmentId() != null&&dto.getDepartmentId()>0) {
			whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
		}
		if (dto.getSpecialityId() != null&&dto.getSpecialityId()>0) {
			whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
		}
		if (dto.getEnrollmentClassId() != null&&dto.getEnrollmentClassId()>0) {
			whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
		}
		if (dto.getEnrollmentClassIds() != null&&dto.getEnrollmentClassIds().size()>0) {
			whereClause += " and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
		}
		if (namecode != null&&namecode.length()>0) {
			whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
		}
		if (dto.getTrainingBaseId() != null&&dto.getTrainingBaseId()>0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
		}
		else {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
		}
		// The register period id is written into the text as a number; the two subqueries test the
		// student and the subject separately.
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId()>0) {
			whereClause += " and (sp.student.id in (select sm.student.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+ "))";
			whereClause += " and (sp.subject.id in (select sm.subject.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+ "))";
		}
		
		if(dto.getSubjectIds()!=null&&dto.getSubjectIds().size()>0) {
			whereClause += " and (sp.subject.id in (:subjectIds) )";
		}
		
		if(dto.getIsCounted()!=null) {
			whereClause+=" and (sp.isCounted=:isCounted)";
		}
		
		sql += whereClause;
		orderBy = " order by sp.student.id, sp.examRound ";
		sql += orderBy;
		Query q = manager.createQuery(sql, StudentSubjectMark.class);
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			q.setParameter("schoolYearId", dto.getSchoolYearId());
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
		}
		if (dto.getCourseYearId() != null&&dto.getCourseYearId()>0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getDepartmentId() != null&&dto.getDepartmentId()>0) {
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialityId() != null&&dto.getSpecialityId()>0) {
			q.setParameter("specialityId", dto.getSpecialityId());
		}
		if (dto.getEnrollmentClassId() != null&&dto.getEnrollmentClassId()>0) {
			q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getEnrollmentClassIds() != null&&dto.getEnrollmentClassIds().size()>0) {
			q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
		}
		if (dto.getSubjectIds() != null&&dto.getSubjectIds().size()>0) {
			q.setParameter("subjectIds", dto.getSubjectIds());
		}
		if (namecode != null&&namecode.length()>0) {
			q.setParameter("namecode", '%'+namecode+'%');
		}
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}
		else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if (dto.getIsCounted() != null) {
			q.setParameter("isCounted", dto.getIsCounted());
		}

		List<StudentSubjectMark> page = (List<StudentSubjectMark>) q.getResultList();
		return page;
	}
	
	/**
	 * Course-subject mark sheet guarded by role and teacher. It returns an empty sheet when the
	 * user has neither ROLE_ADMIN nor ROLE_TEACHER, the course subject has a teacher, and the user
	 * either is not that teacher or lacks ROLE_LECTURER. Otherwise it builds the same sheet as
	 * calculateStudentSubjectMarkListByCourseSubject.
	 */
	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectAndPermission(Long courseSubjectId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		User user = null;
		String userName = "UnKnown User";
		LocalDateTime modifiedDate = LocalDateTime.now();
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
			userName = user.getUsername();
		}
		
		// The course subject is loaded together with its teacher. When it is not found, the
		// teacher test is skipped and the result is an empty sheet with no headers.
		List<CourseSubject> objs =  courseSubjectRepository.getCourseSubjectFetchTeacherById(courseSubjectId);
		CourseSubject cs = null;
		if(objs!=null&& objs.size()>0) {
			cs = objs.get(0);
		}
		// Roles are compared here by name, exactly and case-sensitively, unlike the authority
		// matching in the export.
		List<String> listRoles = new ArrayList<>();
		for(Role role : user.getRoles()) {
			listRoles.add(role.getName());
		}
		// For example, a ROLE_LECTURER user assigned as the course's teacher passes, the same role
		// on another teacher's course gets an empty sheet, and a course with no teacher is open to
		// any user.
		if (!listRoles.contains("ROLE_ADMIN") &&
			    !listRoles.contains("ROLE_TEACHER") && cs!=null && cs.getTeacher()!=null && cs.getTeacher().getId()!=null &&
		    (!cs.getTeacher().getId().equals(user.getPerson().getId())
		    || !listRoles.contains("ROLE_LECTURER"))) {
		    return new ListStudentSubjectMarkDto();
		}		
		
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		Integer maxRound = 0;
		if (cs != null) {
			List<StudentCourseSubject> listSCS = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
			for (StudentCourseSubject scs : listSCS) {
				StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudent(scs.getStudent().getId(),
						cs.getSemesterSubject().getId(), scs);
				if (markDto != null) {
					retList.add(markDto);

					if (markDto.getMarks().size() > maxRound) {
						maxRound = markDto.getMarks().size();
					}
				}
			}
		}
		if (cs != null && cs.getSemesterSubject() != null && cs.getSemesterSubject().getSubjectExams() != null
				&& cs.getSemesterSubject().getSubjectExams().size() > 0) {
			ret.setListExam(new ArrayList<SubjectExamDto>());
			for (SubjectExam se : cs.getSemesterSubject().getSubjectExams()) {
				ret.getListExam().add(new SubjectExamDto(se));
			}
		}
		ret.setListStudentMark(retList);
		ret.setMaxRound(maxRound);
		return ret;
	}
	/**
	 * Published results of a student in one semester, with conversions and program flags as in
	 * findByStudentAndSubject. Returns null when nothing is found. A caller holding ROLE_STUDENT
	 * always gets his own results.
	 */
	@Override
	public List<StudentSubjectMarkDto> getListStudentAndSemester(Long studentId, Long eduProgramId, Long semesterId) {
		// get userlogin
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}		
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
		List<StudentSubjectMark> listPage = studentSubjectMarkRepository.findByStudentAndSemesterPublished(studentId,semesterId);
		List<EquivalentSubject> equivalentSubjects = equivalentSubjectRepository.getList(eduProgramId);
		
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
				
				
				// A subject registered as an equivalent is flagged in program and gets the
				// substituted subject's code and name; when several equivalents match, the last
				// one's details remain.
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
	/**
	 * School-year version of getListStudentAndSemester, with the same student resolution,
	 * conversions and program flags.
	 */
	@Override
	public List<StudentSubjectMarkDto> getListStudentAndSchoolYear(Long studentId, Long eduProgramId, Long schoolYearId) {
		// get userlogin
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}		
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
	/**
	 * For each student found by studentService.getListStudent, fills in student details and the
	 * summary marks for the semester, the school year or the whole course. When checkSublist is
	 * set, it also adds the latest attempt for each subject of the student's main program. Returns
	 * an empty list when no student matches.
	 */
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
				
				// Student details are copied field by field from the class, course year,
				// speciality and education type, English names included where the entities have
				// them.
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
						
						// The first-attempt figures are copied as stored, next to the overall
						// ones; nothing is recomputed here.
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
					
					// The main program is the last of the student's programs flagged isMain.
					// Without one, no subject counts as in the program, and the sublist is empty.
					EducationProgram mainProgram = null;
					if(s.getPrograms() != null) {
						Iterator<StudentEducationProgram> interPrograms = s.getPrograms().iterator();
						while(interPrograms.hasNext()) {
							StudentEducationProgram program = interPrograms.next();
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
					// When no semester or school year was given, ids of 0 are passed to the
					// repository; what 0 selects is decided by that query.
					listMark = studentSubjectMarkRepository.getListStudentMarkByPublishedAndCounted(studentId,semesterId,schoolYearId);
					// lastLearningMark keeps one result per subject of the main program: the first
					// one seen, replaced only by a result with a strictly higher study time. For
					// example, study times 1 then 2 keep 2, equal study times keep the first, and
					// a stored null study time is never replaced.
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
							StudentSubjectMarkDto lastLearningSSM = lastLearningMark.get(ssm.getSubject().getId());
							if(lastLearningSSM == null) {
								lastLearningMark.put(ssm.getSubject().getId(), ssm);
							}else {
								if(lastLearningSSM.getStudyTime() != null &&
										lastLearningSSM.getStudyTime().intValue() < ssm.getStudyTime().intValue()) {
									lastLearningMark.remove(ssm.getSubject().getId());
									lastLearningMark.put(ssm.getSubject().getId(), ssm);
								}
							}
						}
					}
					// The sublist follows the Hashtable's iteration order, not subject or study
					// order.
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
	/**
	 * School-year version of getListStudentMarkBySemester, with the same selection of process and
	 * exam marks.
	 */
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
							studentSubjectMarkDto.setMarkQT(item.getMark());
							numberStudentCourseSubject++;
						}else if(item.getStudentCourseSubject() == null && item.getStudentExamRoom() != null) {
							studentSubjectMarkDto.setMarkTHI(item.getMark());
						}
						
					}
				}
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
	
	/**
	 * Copies the student's published results of the learned subject onto the allowed subject as
	 * equivalent-mark rows. All three ids are required, and the two subjects must differ. Previous
	 * equivalent rows of the allowed subject are deleted first, even when nothing is copied
	 * afterwards. Returns true when at least one row was copied.
	 */
	@Override
	public boolean alowMarkEquivalent(Long studentId, Long subjectLearnId, Long subjectAlowId) {
		if( (studentId != null && subjectLearnId != null && subjectAlowId != null) && (subjectLearnId != null && subjectAlowId != null && !subjectLearnId.equals(subjectAlowId)) ) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null; 
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";		
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			
			Student student = studentRepository.findById(studentId);
			Subject subject = subjectRepository.findById(subjectAlowId);
			// Three reads: the old equivalent copies of the allowed subject, its own
			// non-equivalent results, and the learned subject's results.
			List<StudentSubjectMark> listMarkMarkEquivalent = studentSubjectMarkRepository.getListStudentMarkPublishedAndMarkEquivalent(studentId,subjectAlowId);
			List<StudentSubjectMark> listMarkAlow  = studentSubjectMarkRepository.getListStudentMarkPublishedNotMarkEquivalent(studentId, subjectAlowId);
			List<StudentSubjectMark> listMarkLearn = studentSubjectMarkRepository.getListStudentMarkPublished(studentId, subjectLearnId);
			Integer studyTime = 0;
			//xoa diem tuong duong cu
			if(listMarkMarkEquivalent != null && listMarkMarkEquivalent.size() > 0) {
				studentSubjectMarkRepository.delete(listMarkMarkEquivalent);
			}
			// The starting study time is that of the last listed non-equivalent result of the
			// allowed subject, or 0 if there is none; each copy then takes the next number. For
			// example, a last stored study time of 1 and two learned results give copies with
			// study times 2 and 3.
			if(listMarkAlow != null && listMarkAlow.size() > 0) {
				for (StudentSubjectMark studentSubjectMark : listMarkAlow) {
					studyTime = studentSubjectMark.getStudyTime();
				}
			}
			//clone mon hoc cong diem
			if(listMarkLearn != null && listMarkLearn.size() > 0 && student != null && subject != null) {
				// Each copy takes the learned result's marks, round, flags, note and semester, but
				// gets the allowed subject, the loaded student and a fresh audit stamp, and is
				// saved on its own.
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
	/**
	 * Deletes a result only when it is flagged as an equivalent mark; ordinary results and unknown
	 * ids return false.
	 */
	@Override
	public boolean deleteMarkEquivalent(Long studentSubjectMarkId) {
		StudentSubjectMark ssm = studentSubjectMarkRepository.findOne(studentSubjectMarkId);
		if(ssm != null && ssm.getIsMarkEquivalent() != null && ssm.getIsMarkEquivalent() == true) {
			studentSubjectMarkRepository.delete(studentSubjectMarkId);
			return true;
		}
		return false;
	}

	/**
	 * Counts stored results matching the same filters as findByPage, including the period and
	 * publish filters. Returns null when the user has no training base. No check on the requested
	 * training base is made here.
	 */
	@Override
	public Integer countRecord(SearchStudentSubjectMarkDto dto){
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId==null|| lstTrainningBaseId.size()<=0) {
			return null;
		}
		String namecode =dto.getNameCode();
		String sqlCount = "select count (*) from StudentSubjectMark sp where (1=1)";
		
		String whereClause = "";
		
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0){
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0){
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
			whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
			whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0){
			whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
		}
		
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
			whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
		}
		if (dto.getStudyTime() != null && dto.getStudyTime() > 0){
			whereClause += " and (sp.studyTime =:studyTime)";
		}
		if (dto.getExamRound() != null && dto.getExamRound() > 0){
			whereClause += " and (sp.examRound =:examRound)";
		}
		
		if (namecode != null &&namecode.length() > 0){
			whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";  
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
		}else {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
		}
		if(dto.getRegisterPeriodId()!=null && dto.getRegisterPeriodId()>0) {
			whereClause +=" and (sp.student.id in (select sm.student.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
			
			whereClause +=" and (sp.subject.id in (select sm.subject.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
		}
		if(dto.getExamPeriodId()!=null && dto.getExamPeriodId()>0) {
			whereClause +=" and (sp.student.id in (select sm.student.id from StudentMark sm "
					+ " where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
			
			whereClause +=" and (sp.subject.id in (select sm.subject.id from StudentMark sm "
					+ " where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
		}
		if(dto.getIsPublish() != null && dto.getIsPublish()!=null) {
			if(dto.getIsPublish()) {
				whereClause+=" and (sp.isPublished =:isPublished)";
			}else {
				whereClause+=" and ((sp.isPublished is null or sp.isPublished =:isPublished))";
			}
		}
		sqlCount=sqlCount+whereClause;	
		Query qCount = manager.createQuery(sqlCount);
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0){
			qCount.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0){
			qCount.setParameter("subjectId", dto.getSubjectId());
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
			qCount.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
			qCount.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0){
			qCount.setParameter("specialityId", dto.getSpecialityId());
		}
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
			qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getExamRound() != null && dto.getExamRound() > 0){
			qCount.setParameter("examRound", dto.getExamRound());
		}
		if (dto.getStudyTime() != null && dto.getStudyTime() > 0){
			qCount.setParameter("studyTime", dto.getStudyTime());
		}
		if (namecode != null &&namecode.length() > 0){
			qCount.setParameter("namecode", '%' + namecode + '%');  
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if(dto.getIsPublish() != null) {
			qCount.setParameter("isPublished", dto.getIsPublish());
		}
		// count(*) returns a Long, which is narrowed to int.
		Long numberResult = (Long) qCount.getSingleResult();
		return numberResult.intValue();
	}
	
	/**
	 * Runs one count per semester in the database through countRecord. The caller's dto is
	 * modified, and its semester id is left at the last semester's id.
	 */
	@Override
	public List<SemesterRecordPublicDto> countRecordBySemester(SearchStudentSubjectMarkDto dto){
		List<SemesterRecordPublicDto> ret = new ArrayList<SemesterRecordPublicDto>();
		List<Semester> list = semesterRepository.findAll();
		if(list!=null&&list.size()>0) {
			for(Semester semester:list) {
				SemesterRecordPublicDto item = new SemesterRecordPublicDto();
				dto.setSemesterId(semester.getId());
				Integer number = countRecord(dto);
				item.setSemesterCode(semester.getSemesterCode());
				item.setSemesterName(semester.getSemesterName());
				item.setNumberRecord(number);
				ret.add(item);
			}
		}
		return ret;
	}
	
	/**
	 * Mark sheet for a course-subject search. For exempt takers, each exam-room seat is
	 * recalculated with calculateMarkSubjectByStudentExempt; otherwise each matching enrolment is
	 * recalculated with calculateMarkSubjectByStudent. Header exams are set only when exactly one
	 * enrolment matched.
	 */
	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByStudentCourseSubjectNameCode(SearchStudentCourseSubjectDto dto) {
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		Integer maxRound = 0;
		if(dto.getIsExempt()!=null&&dto.getIsExempt()) {// students taking the exam without attending the course
			List<StudentSemesterSubjectExamRoomDto> listSSSER = studentSemesterSubjectExamRoomService.getList(dto);
			for(StudentSemesterSubjectExamRoomDto ssser:listSSSER) {
				StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudentExempt(ssser.getStudent().getId(),dto.getSemesterId(), dto.getSubjectId());
				if(markDto!=null) {
					retList.add(markDto);
					if(markDto.getMarks().size()>maxRound)
						maxRound = markDto.getMarks().size();
				}
			}
		}else {// students enrolled in the course
			List<StudentCourseSubject> listSCS =studentCourseSubjectService.getListStudentCourseSubjectBySearch(dto);
			
			if(listSCS!=null&&listSCS.size()>0) {
				
				for(StudentCourseSubject scs:listSCS) {
					StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudent(
						scs.getStudent().getId(),	scs.getCourseSubject().getSemesterSubject().getId(),scs);
					if(markDto != null) {
						retList.add(markDto);
						if(markDto.getMarks().size()>maxRound)
							maxRound = markDto.getMarks().size();
					}
				}
			}
			if(listSCS!=null&&listSCS.size()>0 && listSCS.size()==1
					&& listSCS.get(0).getCourseSubject().getSemesterSubject() != null
					&& listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams() != null
					&& listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams().size()>0){
				ret.setListExam(new ArrayList<SubjectExamDto>());
				for(SubjectExam se: listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams()) {
					ret.getListExam().add(new SubjectExamDto(se));
				}
			}
			if(listSCS!=null&&listSCS.size()>0 && listSCS.size()==1
					&& listSCS.get(0).getCourseSubject().getSemesterSubject() != null
					&& listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams() != null
					&& listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams().size()>0){
				ret.setListExam(new ArrayList<SubjectExamDto>());
				for(SubjectExam se: listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams()) {
					ret.getListExam().add(new SubjectExamDto(se));
				}
			}
		}
		ret.setListStudentMark(retList);
		ret.setMaxRound(maxRound);
		
		return ret;
	}

	/**
	 * Imports external exam marks from spreadsheet rows. Each row's student is found by code and
	 * its subject by id, and the first stored result for that pair, in any semester or round, is
	 * overwritten; otherwise a new one is created. The row is saved as round 0, study time 0,
	 * accepted, not counted, published and conditional, with a fixed note followed by the subject
	 * name.
	 */
	@Override
	public List<StudentSubjectMarkDto> insertStudentSubjectMarkFromExcel(List<StudentImportExcelDto> list) {
		List<StudentSubjectMarkDto> ret = new ArrayList<>();
		if(list!=null&&list.size()>0) {
			for(StudentImportExcelDto sv:list) {
				System.out.println(sv.getFullname()+"|"+sv.getCode()+"|"+sv.getMark());
				
				try {
					Student student = studentService.findByStudentCode(sv.getCode());
					Subject subject = subjectService.findById(sv.getSubjectId());
					if(student!=null && subject!=null) {
						StudentSubjectMark ssm = null;
						List<StudentSubjectMark> listFind = studentSubjectMarkRepository.findAllEntityByStudentAndSubject(student.getId(), subject.getId());
						if(listFind!=null&&listFind.size()>0)
							ssm = listFind.get(0);
						if(ssm==null)
							ssm = new StudentSubjectMark();
						ssm.setStudent(student);
						ssm.setSubject(subject);
						Double mark = 0d;
						// A decimal comma is accepted, so 7,5 becomes 7.5. An unreadable or
						// missing mark is printed and stored as 0.
						try {
							mark = Double.parseDouble(sv.getMark().replace(",", "."));
						}catch (Exception e) {
							System.out.println(sv.getMark());
						}
						ssm.setMark(mark);
						ssm.setMark4(MarkUtil.convertMark4(mark));
						ssm.setCharMark(MarkUtil.convertCharMark(mark));
						// Round 0 means these rows never match checkStudyTime's round-1 filter, so
						// they do not raise any later attempt's study time.
						ssm.setExamRound(0);
						ssm.setStudyTime(0);
						ssm.setIsAccepted(true);
						ssm.setIsCounted(false);
						ssm.setNote("\u0110i\u1ec3m thi THPT Qu\u1ed1c gia m\u00f4n "+(subject!=null?subject.getSubjectName():""));
						ssm.setIsPublished(true);
						ssm.setIsConditionalMark(true);
						ssm.setInputMethod(1);
						ssm = (StudentSubjectMark) this.save(ssm);
						ret.add(new StudentSubjectMarkDto(ssm, true)) ;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		return ret;
	}
	
	/**
	 * Per-subject grade distribution. It finds the distinct subjects among the matching results,
	 * then for each subject counts students with results, students in each grade band and students
	 * in scope (from studentService.numberStudent), and derives students without a mark as the
	 * difference. Returns null when the user has no training base.
	 */
	@Override
	public List<ListSummarySubjectDataByMarkDto> getListSummarySubjectDataByMark(SearchObjectDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId==null|| lstTrainningBaseId.size()<=0) {
			return null;
		}
		String namecode =dto.getNameCode();
		String sql = "select distinct new com.calrerix.education.dto.SubjectDto(sp.subject)"
				+ " from StudentSubjectMark sp  where (1=1) ";
		
		String whereClause = "";
		
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
			whereClause += " and (sp.semester.schoolYear.id =:schoolYearId)";
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0){
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0){
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		if (dto.getDepartmentChildId() != null && dto.getDepartmentChildId() > 0){
			whereClause += " and (sp.subject.department.id =:departmentChildId)";
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
			whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
		}
		
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
			whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0){
			whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
		}
		
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
			whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
		}
		if (dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size()>0){
			whereClause += " and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
		}
		
		if (namecode != null &&namecode.length() > 0){
			whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";  
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
		}else {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId()>0) {
			whereClause +=" and (sp.student.id in (select sm.student.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
			
			whereClause +=" and (sp.subject.id in (select sm.subject.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
		}
		if(dto.getSubjectIds() != null && dto.getSubjectIds().size()>0) {
			whereClause +=" and (sp.subject.id in (:subjectIds) )";
			
		}
		if(dto.getIsCounted() != null) {
			whereClause +=" and (sp.isCounted=:isCounted)";
			
		}
		sql=sql+whereClause;	
		Query q = this.manager.createQuery(sql, SubjectDto.class);
		
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
			q.setParameter("schoolYearId", dto.getSchoolYearId());
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0){
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0){
			q.setParameter("subjectId", dto.getSubjectId());
		}
		
		if (dto.getDepartmentChildId() != null && dto.getDepartmentChildId() > 0){
			q.setParameter("departmentChildId", dto.getDepartmentChildId());
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0){
			q.setParameter("specialityId", dto.getSpecialityId());
		}
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
			q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size()>0){
			q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
		}
		if (dto.getSubjectIds() != null && dto.getSubjectIds().size()>0){
			q.setParameter("subjectIds", dto.getSubjectIds());
		}
		if (namecode != null &&namecode.length() > 0){
			q.setParameter("namecode", '%' + namecode + '%');  
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if(dto.getIsCounted() != null) {
			q.setParameter("isCounted", dto.getIsCounted());
		}
		List<SubjectDto> listSubject = q.getResultList();
		List<ListSummarySubjectDataByMarkDto> ret =new ArrayList<ListSummarySubjectDataByMarkDto>();
		if(listSubject!=null&&listSubject.size()>0) {
			for(SubjectDto sub:listSubject) {
				ListSummarySubjectDataByMarkDto item = new ListSummarySubjectDataByMarkDto();
				item.setSubject(sub);
				
				Integer numberStudentOfLearnProgram = 0;
				Integer numberStudentNotMark = 0;
				Integer numberStudentMark = 0;
				Integer numberStudentMarkA = 0;
				Integer numberStudentMarkB = 0;
				Integer numberStudentMarkC = 0;
				Integer numberStudentMarkD = 0;
				Integer numberStudentMarkF = 0;
				
				// The caller's dto gets each subject's id in turn, so numberStudent sees the
				// current subject; after the loop the dto holds the last subject's id.
				dto.setSubjectId(sub.getId());
				
				// students that have a mark
				numberStudentMark = countStudent(dto, sub.getId(),null,null); 
				item.setNumberStudentMark(numberStudentMark);
				
				// Each band includes its lower bound and excludes its upper bound: A from 8.5, B
				// from 7 to 8.5, C from 5.5 to 7, D from 4 to 5.5, F below 4. A student is counted
				// in every band that holds one of his results, so a 3.0 retaken as 7.5 counts in
				// both F and B.
				numberStudentMarkA = countStudentByMark(dto, sub.getId(),8.5,null);
				numberStudentMarkB = countStudentByMark(dto, sub.getId(),7d,8.5);
				numberStudentMarkC = countStudentByMark(dto, sub.getId(),5.5,7d);
				numberStudentMarkD = countStudentByMark(dto, sub.getId(),4d,5.5);
				numberStudentMarkF = countStudentByMark(dto, sub.getId(),null,4d);
				
				numberStudentOfLearnProgram =studentService.numberStudent(dto);
				 
				// numberStudentOfLearnProgram -numberStudentMark
				numberStudentNotMark = numberStudentOfLearnProgram - numberStudentMark;
				// For example, 40 students in scope and 35 with results give 5 without a mark.
				item.setNumberStudentNotMark(numberStudentNotMark);
				
				item.setNumberStudentOfLearnProgram(numberStudentOfLearnProgram);
				
				item.setNumberStudentMarkA(numberStudentMarkA);
				item.setNumberStudentMarkB(numberStudentMarkB);
				item.setNumberStudentMarkC(numberStudentMarkC);
				item.setNumberStudentMarkD(numberStudentMarkD);
				item.setNumberStudentMarkF(numberStudentMarkF);

				ret.add(item);
			}
		}
		return ret;
	}
	
	/**
	 * Counts the distinct students with results matching the filters, optionally within a mark
	 * range whose lower bound is included and upper bound excluded. Returns 0 when the user has no
	 * training base or nothing matches.
	 */
	@Override
	public int countStudent(SearchObjectDto dto,Long subjectId,  Double fromMark, Double toMark) {
		Integer number = 0;
		List<Long> lstTrainningBaseId =  userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0) {
			// count(distinct sp.student) counts each student once, however many of his results
			// fall in the range.
			String sql = "select  count( distinct sp.student) from StudentSubjectMark sp  where (1=1) ";
			String whereClause = "";
			
			
			if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
				whereClause+=" and (sp.semester.schoolYear.id =:schoolYearId)";
			}
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0){
				whereClause+=" and (sp.semester.id =:semesterId)";
			}
			
			if( subjectId != null && subjectId > 0){
				whereClause+=" and (sp.subject.id =:subjectId)";
			}
			
			
			
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause+=" and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.id =:enrollmentClassId)";
				}
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size()>0) {
				whereClause+=" and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
			}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				whereClause+=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			
			if(dto.getSubjectIds() != null && dto.getSubjectIds().size()>0) {
				whereClause+=" and (sp.subject.id in (:subjectIds) )";
			}
			
			if( fromMark != null ){
				whereClause+=" and (sp.mark >=:fromMark )";
			}
			
			if( toMark != null ){
				whereClause+=" and (sp.mark <:toMark )";
			}
			sql += whereClause;
			
			Query q = manager.createQuery(sql);
						
			if(dto.getSchoolYearId() != null && dto.getSchoolYearId()>0){
				q.setParameter("schoolYearId", dto.getSchoolYearId());
			}
			
			if(dto.getSemesterId() != null && dto.getSemesterId()>0){
				q.setParameter("semesterId", dto.getSemesterId());
			}
			if(subjectId != null && subjectId > 0 ) {
				q.setParameter("subjectId", subjectId);
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId()>0){
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId()>0){
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId()>0){
				q.setParameter("specialityId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId()>0){
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0 ) {
				q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
			}
			if(dto.getSubjectIds() != null && dto.getSubjectIds().size() > 0 ) {
				q.setParameter("subjectIds", dto.getSubjectIds());
			}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			
			if( fromMark != null ){
				q.setParameter("fromMark", fromMark);
			}
			
			if( toMark != null ){
				q.setParameter("toMark", toMark);
			}		
			Long result = (Long) q.getSingleResult();		
			if(result != null && result > 0){
				number = result.intValue();
			}
		}
		return number;
	}

	// Counts students by grouping the matching marks per student.
	@Override
	public int countStudentByMark(SearchObjectDto dto,Long subjectId,  Double fromMark, Double toMark) {
		// Same filters and band bounds as countStudent. The answer is the number of groups, one
		// for each student with at least one result in the range.
		Integer number = 0;
		List<Long> lstTrainningBaseId =  userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0) {
			String sql = "select max(sp.studyTime), sp.student.id from StudentSubjectMark sp  where (1=1) ";
			String whereClause = "";
			
			
			if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
				whereClause+=" and (sp.semester.schoolYear.id =:schoolYearId)";
			}
			
			if(dto.getSemesterId() != null && dto.getSemesterId() > 0){
				whereClause+=" and (sp.semester.id =:semesterId)";
			}
			
			if( subjectId != null && subjectId > 0){
				whereClause+=" and (sp.subject.id =:subjectId)";
			}
			
			
			
			if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.department.id =:departmentId)";
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				whereClause+=" and (sp.student.enrollmentClass.speciality.id =:specialityId)";
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.id =:enrollmentClassId)";
				}
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size()>0) {
				whereClause+=" and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
			}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0){
				whereClause+=" and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}else {
				whereClause+=" and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			
			if(dto.getSubjectIds() != null && dto.getSubjectIds().size()>0) {
				whereClause+=" and (sp.subject.id in (:subjectIds) )";
			}
			
			if( fromMark != null ){
				whereClause+=" and (sp.mark >=:fromMark )";
			}
			
			if( toMark != null ){
				whereClause+=" and (sp.mark <:toMark )";
			}
			sql += whereClause;
			
			sql += " group by sp.student.id";
			
			Query q = manager.createQuery(sql);
						
			if(dto.getSchoolYearId() != null && dto.getSchoolYearId()>0){
				q.setParameter("schoolYearId", dto.getSchoolYearId());
			}
			
			if(dto.getSemesterId() != null && dto.getSemesterId()>0){
				q.setParameter("semesterId", dto.getSemesterId());
			}
			if(subjectId != null && subjectId > 0 ) {
				q.setParameter("subjectId", subjectId);
			}
			if(dto.getCourseYearId() != null && dto.getCourseYearId()>0){
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId() != null && dto.getDepartmentId()>0){
				q.setParameter("departmentId", dto.getDepartmentId());
			}
			if(dto.getSpecialityId() != null && dto.getSpecialityId()>0){
				q.setParameter("specialityId", dto.getSpecialityId());
			}
			if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId()>0){
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}
			if(dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0 ) {
				q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
			}
			if(dto.getSubjectIds() != null && dto.getSubjectIds().size() > 0 ) {
				q.setParameter("subjectIds", dto.getSubjectIds());
			}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId()>0){
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			
			if( fromMark != null ){
				q.setParameter("fromMark", fromMark);
			}
			
			if( toMark != null ){
				q.setParameter("toMark", toMark);
			}		
			Long result = null;	
			List<Object[]> results = q.getResultList();
			if(results != null && results.size()> 0){
				number = results.size();
			}		
			
		}
		return number;
	}
	
}
