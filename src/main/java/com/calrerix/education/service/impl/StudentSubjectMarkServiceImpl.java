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
	@Override
	public List<StudentSubjectMarkDto> calculateMarkStudentByClass(Long enrollmentClassId, Long semesterSubjectId) {
		// Students come from the enrollment class; a null result for a student is skipped, so the
		// list holds marks only for students who have them.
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
	 * Builds one StudentSubjectMarkDto per exam round, from round 1 to the highest round found,
	 * for one student in one semester subject.
	 */
	public List<StudentSubjectMarkDto> calculateMarkStudent(Long studentId, Long semesterSubjectId) {
		Student student = studentRepository.findOne(studentId);
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
		List<StudentMark> marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);
		// Groups the component marks by exam round and tracks the highest round, which sets how
		// many result rows are built.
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
		// Round 1 keeps its own marks unchanged. For any later round, every first-round mark is
		// appended, because their round number never equals that round's.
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
		// With no marks at all, one row for round 1 is still returned, with mark 0 and empty
		// details.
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
			// Only the first stored subject mark for this student, subject, semester and round is
			// used. When none exists, a fresh dto is filled in instead.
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
			// Details are cleared so that details carried over from the stored row are not mixed
			// with the freshly computed ones.
			if(mark.getDetails() == null) {
				mark.setDetails(new ArrayList<StudentMarkDto>());
			}else {
				mark.getDetails().clear();
			}
			List<StudentMarkDto> listMarkDto = new ArrayList<StudentMarkDto>();
			if (listMark != null) {
				for (int j = 0; j < listMark.size(); j++) {
					mark.setExamRound(i);
					// The subject mark is the sum of coefficient times mark. For example, 0.3 × 6
					// + 0.7 × 8 = 1.8 + 5.6 = 7.4. A component with a null mark adds nothing to
					// the sum but is still listed in the details.
					double coef = listMark.get(j).getCoeffiecient();
					if (listMark.get(j) != null && listMark.get(j).getMark() != null) {

						double p = listMark.get(j).getMark();
						markValue += coef * p;
					}
					StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
					// Each component overwrites the status, so the last one decides it. A mark
					// strictly between 0 and 4 gives -1 and anything else gives 1, which means a
					// mark of 0 also gives 1.
					if(markDto.getMark()>0 && markDto.getMark()<4) {
						mark.setStatus(-1);
					}else {
						mark.setStatus(1);
					}
					listMarkDto.add(markDto);
				}
			}
			mark.getDetails().addAll(listMarkDto);
			// Rounds the weighted sum to at most four decimals, for example 7.40000001 becomes
			// 7.4. Parsing with the same formatter keeps the default locale's separator
			// consistent. If parsing fails, the unrounded value is kept.
			DecimalFormat df = new DecimalFormat("#.####");
			String str = df.format(markValue);
			try {
				markValue = df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Student, semester and subject are set on every row, even a round that has no
			// component marks.
			mark.setStudent(new StudentDto(student));
			if (semesterSubject != null) {
				mark.setSemester(new SemesterDto(semesterSubject
						.getSemester()));
				mark.setSubject(new SubjectDto(semesterSubject.getSubject()));
			}
			mark.setMark(markValue);
			result.add(mark);
		}
		// The grouped listDto is filled but not returned. Callers receive only the flat per-round
		// list.
		listDto.getMarks().addAll(result);
	

		// The result is ordered by round ascending, so index 0 is round 1.
		return result;
	}
	
}
