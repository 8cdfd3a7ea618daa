package com.calrerix.education.service.impl;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.MarkType;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.MarkTypeDto;
import com.calrerix.education.dto.SpecialPointDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseSubjectSubjectExamFormulaRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.ExamStatusRepository;
import com.calrerix.education.repository.MarkTypeRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.SpecialPointRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.repository.TestBagRepository;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.service.StudentSummaryMarkService;
import com.calrerix.security.domain.User;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentMarkServiceImpl extends GenericServiceImpl<StudentMark, Long> implements StudentMarkService {
	
	@Autowired
	StudentMarkRepository studentMarkRepository;
	
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	
	@Autowired
	StudentRepository studentRepository;
	
	@Autowired
	SpecialPointRepository specialPointRepository;
	
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	
	@Autowired
	SubjectExamRepository subjectExamRepository;
	
	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	
	@Autowired
	SubjectRepository subjectRepository;
	
	@Autowired
	SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;
	
	@Autowired
	SemesterSubjectExamRepository semesterSubjectExamRepository;

	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;
	
	@Autowired
	MarkTypeRepository markTypeRepository;
	
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
	
	@Autowired
	StudentMarkService studentMarkService;
	
	@Autowired
	TestBagRepository testBagRepository;
	
	@Autowired
	StudentCourseSubjectService studentCourseSubjectService;
	
	@Autowired
	StudentSubjectMarkService studentSubjectMarkService;
	
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	
	@Autowired
	SemesterSubjectExamRoomService semesterSubjectExamRoomService;
	
	@Autowired
	ExamStatusRepository examStatusRepository;
	
	@Autowired
	StudentSummaryMarkService studentSummaryMarkService;
	
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	@Autowired
	CourseSubjectSubjectExamFormulaRepository courseSubjectSubjectExamFormulaRepository;
	
	/**
	 * Concatenates the per-student results of calculateMarkStudent for every student of the class,
	 * in the order the repository returns the students.
	 */
	@Override
	public List<StudentMarkDto> calculateMarkStudentByClass(Long enrollmentClassId, Long semesterSubjectId){
		List<Student> students = studentRepository.findByEnrollmentClass(enrollmentClassId);
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		for(Student student: students) {
			List<StudentMarkDto> marks = calculateMarkStudent(student.getId(), semesterSubjectId);
			if(marks!=null) {
				ret.addAll(marks);
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds one StudentMarkDto per exam round, from 1 up to the highest round found among the
	 * student's marks for this semester subject. Each DTO carries the weighted sum of that round's
	 * marks, with a coefficient of 1.
	 */
	@Override
	public List<StudentMarkDto> calculateMarkStudent(final Long studentId, final Long semesterSubjectId){
		
		List<StudentMark> marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);
		// Groups the marks by exam round. maxRound ends as the largest round seen, and stays 0
		// when the student has no marks, which leaves the result list empty.
		Hashtable<Integer, List<StudentMark>> markRoundHash = new Hashtable<Integer, List<StudentMark>>();
		int maxRound = 0;
		for(int i=0;i<marks.size();i++) {
			StudentMark mark = marks.get(i);
			List<StudentMark> listMark = markRoundHash.get(mark.getExamRound());
			if(listMark==null) {
				listMark = new ArrayList<StudentMark>();
				markRoundHash.put(mark.getExamRound(), listMark);
			}
			listMark.add(mark);
			if(maxRound<mark.getExamRound()) {
				maxRound = mark.getExamRound();
			}
		}
		// Round 1 is the base list that every later round is compared against. Marks from round 1
		// are added to a later round's list only when the round check below finds no match.
		List<StudentMark> listFirstRoundMark = markRoundHash.get(1);
		for(int i=1;i<=maxRound;i++) {
			List<StudentMark> listMark = markRoundHash.get(i);
			for(int j=0;j<listFirstRoundMark.size();j++) {
				Boolean ok = false;
				for(int jj=0;jj<listMark.size();jj++) {
					ok = ok || (listMark.get(jj).getExamRound()==listFirstRoundMark.get(j).getExamRound());
				}
				if(!ok) {
					listMark.add(listFirstRoundMark.get(j));
				}
			}
		}
		List<StudentMarkDto> result = new ArrayList<StudentMarkDto>();
		for(int i=1;i<=maxRound;i++) {
			List<StudentMark> listMark = markRoundHash.get(i);
			// Weighted sum of the round, with no division by the total of the coefficients. For
			// example, marks 8 (coef 0.4) and 6 (coef 0.6) give 3.2 + 3.6 = 6.8.
			double markValue = 0;
			StudentMarkDto mark = new StudentMarkDto();
			for(int j=0;j<listMark.size();j++) {
				mark.setCoeffiecient(new Double(1));
				mark.setExamRound(i);
				double coef = listMark.get(j).getCoeffiecient();
				double m = listMark.get(j).getMark();
				markValue = markValue + coef*m;
			}
			// Formatting and then parsing again with the same format keeps at most four decimals.
			// For example, 6.123456 becomes 6.1235. Both steps use the default locale, so the
			// decimal separator matches on the way out and on the way back. If parsing fails, the
			// unrounded value is kept.
			DecimalFormat df = new DecimalFormat("#.####");
			String str = df.format(markValue);
			try {
				markValue = df.parse(str).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mark.setMark(markValue);
			result.add(mark);
			
		}
		
		
		return result;
	}
	
	@Override
	public List<StudentMarkDto> calculateMarkStudentByCourseSubject(final Long courseSubjectId, final Integer examRound){
		
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		List<StudentCourseSubject> listSCS = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		// Marks are only calculated when examRound is negative. Any other value returns an empty
		// list.
		if(examRound<0) {
			for(StudentCourseSubject scs:listSCS) {
				Student student = scs.getStudent();
				List<StudentMarkDto> marks = calculateMarkStudent(student.getId(),cs.getSemesterSubject().getId());
				if(marks!=null) {
					ret.addAll(marks);
				}
			}
		}
				
		return ret;
	}
	/**
	 * Returns one row per student registered in the course subject. The row holds the stored mark
	 * for the given subject exam and round when one exists, and is otherwise empty apart from the
	 * student and round data.
	 */
	@Override
	public List<StudentMarkDto> getListMarkStudentBySubjecExam(final Long courseSubjectId, final Long subjectExamId,final int examRound){
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		courseSubjectRepository.findById(courseSubjectId);
		List<StudentCourseSubject> listScs = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
		if(listScs!=null && listScs.size()>0) {
			List<Long> ids = listScs.stream().map(BaseObject::getId).collect(Collectors.toList());
			// All marks for the registered students are fetched in one query and then matched in
			// memory, so the repository is not called once per student.
			List<StudentMark> listMarks = studentMarkRepository.getListByStudentCourseSubjectIds(ids, subjectExamId, examRound);
			for(StudentCourseSubject scs:listScs) {
				StudentMarkDto markDto = new StudentMarkDto();
				markDto.setStudentCourseSubject(new StudentCourseSubjectDto(scs,false));
				markDto.setStudent(new StudentDto());
				markDto.getStudent().setId(scs.getStudent().getId());
				markDto.getStudent().setStudentCode(scs.getStudent().getStudentCode());
				markDto.getStudent().setDisplayName(scs.getStudent().getDisplayName());
				markDto.getStudent().setLastName(scs.getStudent().getLastName());		
				markDto.getStudent().setFirstName(scs.getStudent().getFirstName());		
				markDto.getStudent().setClassCode(scs.getStudent().getEnrollmentClass().getClassCode());
				if(subjectExam!=null) {
					markDto.setSubjectExam(new SubjectExamDto(subjectExam, true));
				}
				markDto.setExamRound(examRound);
				
				markDto.setIsSelected(false);
				if(listMarks!=null) {
					for(int i=0;i<listMarks.size();i++) {
						StudentMark mark = listMarks.get(i);
						// A mark without a round counts as round 1. This changes the loaded entity
						// itself, not a copy.
						if(mark.getExamRound()==null) {
							mark.setExamRound(1);
						}
						if(Objects.equals(mark.getStudent().getId(), scs.getStudent().getId()) && mark.getSubjectExam()!=null && Objects.equals(mark.getSubjectExam().getId(), subjectExamId) && mark.getExamRound()==examRound){
							markDto.setId(mark.getId());
							markDto.setMark(mark.getMark());
							markDto.setCoeffiecient(mark.getCoeffiecient());
							markDto.setExamStatus(mark.getExamStatus());
							if(mark.getSpecialPoint()!=null) {
								markDto.setSpecialPoint(new SpecialPointDto());
								markDto.getSpecialPoint().setCode(mark.getSpecialPoint().getCode());
								markDto.getSpecialPoint().setName(mark.getSpecialPoint().getName());
								markDto.getSpecialPoint().setNote(mark.getSpecialPoint().getNote());
								markDto.getSpecialPoint().setId(mark.getSpecialPoint().getId());
							}
							if(mark.getIsLock()!=null) {
								markDto.setIsLock(mark.getIsLock());
							}
							// A matched mark is removed from the list, and the index is stepped
							// back before the break. Later students then scan a shorter list, and
							// each mark fills at most one row.
							listMarks.remove(i);
							i--;
							break;
						}
					}
				}
				// When no study time is recorded, it is reported as 1.
				if(scs.getStudyTime()!=null) {
					markDto.setStudyTime(scs.getStudyTime());
				}
				else{
					markDto.setStudyTime(1);
				}
				ret.add(markDto);
			}
		}
		
		
		return ret;
	}
	/**
	 * Works like getListMarkStudentBySubjecExam, but students are searched by nameCode within the
	 * subject of the course subject, and the marks arrive as DTOs. The matching loop here has no
	 * break, so if several marks match, the last one wins.
	 */
	@Override
	public List<StudentMarkDto> getListMarkStudentBySubjecExamNameCode(final Long courseSubjectId, final Long subjectExamId,final int examRound, final String nameCode){
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		// The student search runs on the subject, not on this course subject, so students from
		// other course subjects of the same subject can appear.
		List<StudentCourseSubjectDto> listSCS = studentCourseSubjectRepository.getAllByNameCodeDto(nameCode, cs.getSemesterSubject().getSubject().getId());
		List<StudentMarkDto> listMarks = studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCode(cs.getSemesterSubject().getId(), subjectExamId, examRound, nameCode);
		if(listSCS!=null) {
			for(StudentCourseSubjectDto scs:listSCS) {
				StudentMarkDto markDto = new StudentMarkDto();
				markDto.setStudentCourseSubject(scs);
				markDto.setStudent(scs.getStudent());
				if(subjectExam!=null) {
					markDto.setSubjectExam(new SubjectExamDto(subjectExam, true));
				}
				markDto.setExamRound(examRound);
				markDto.setIsSelected(false);
				if(listMarks!=null) {
					for(StudentMarkDto mark:listMarks) {
						if(mark.getExamRound()==null) {
							mark.setExamRound(1);
						}
						if(Objects.equals(mark.getStudent().getId(), scs.getStudent().getId())  && mark.getSubjectExam()!=null && Objects.equals(mark.getSubjectExam().getId(), subjectExamId) && mark.getExamRound()==examRound){
							markDto.setMark(mark.getMark());
							markDto.setCoeffiecient(mark.getCoeffiecient());
							markDto.setId(mark.getId());
							markDto.setExamStatus(mark.getExamStatus());
							if(mark.getSpecialPoint()!=null) {
								markDto.setSpecialPoint(new SpecialPointDto());
								markDto.getSpecialPoint().setCode(mark.getSpecialPoint().getCode());
								markDto.getSpecialPoint().setName(mark.getSpecialPoint().getName());
								markDto.getSpecialPoint().setNote(mark.getSpecialPoint().getNote());
								markDto.getSpecialPoint().setId(mark.getSpecialPoint().getId());
							}
						}
					}
				}
				ret.add(markDto);
			}
		}
		return ret;
	}
	/**
	 * Same matching as the name/code variant above, but the subject is given directly and the
	 * semester subject is taken from the subject exam. If several marks match, the last one wins
	 * here too.
	 */
	@Override
	public List<StudentMarkDto> getListMarkStudentBySubjecExamNameCodeSubjectId(final Long subjectId, final Long subjectExamId,final int examRound, final String nameCode){
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		List<StudentCourseSubjectDto> listSCS = studentCourseSubjectRepository.getAllByNameCodeDto(nameCode, subjectId);
		List<StudentMarkDto> listMarks = studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCode(subjectExam.getSemesterSubject().getId(), subjectExamId, examRound, nameCode);
		if(listSCS!=null) {
			for(StudentCourseSubjectDto scs:listSCS) {
				StudentMarkDto markDto = new StudentMarkDto();
				markDto.setStudentCourseSubject(scs);
				markDto.setStudent(scs.getStudent());
				if(subjectExam!=null) {
					markDto.setSubjectExam(new SubjectExamDto(subjectExam, true));
				}
				markDto.setExamRound(examRound);
				markDto.setIsSelected(false);
				if(listMarks!=null) {
					for(StudentMarkDto mark:listMarks) {
						if(mark.getExamRound()==null) {
							mark.setExamRound(1);
						}
						if(Objects.equals(mark.getStudent().getId(), scs.getStudent().getId())  && mark.getSubjectExam()!=null && Objects.equals(mark.getSubjectExam().getId(), subjectExamId) && mark.getExamRound()==examRound){
							markDto.setMark(mark.getMark());
							markDto.setCoeffiecient(mark.getCoeffiecient());
							markDto.setId(mark.getId());
							markDto.setExamStatus(mark.getExamStatus());
							if(mark.getSpecialPoint()!=null) {
								markDto.setSpecialPoint(new SpecialPointDto());
								markDto.getSpecialPoint().setCode(mark.getSpecialPoint().getCode());
								markDto.getSpecialPoint().setName(mark.getSpecialPoint().getName());
								markDto.getSpecialPoint().setNote(mark.getSpecialPoint().getNote());
								markDto.getSpecialPoint().setId(mark.getSpecialPoint().getId());
							}
						}
					}
				}
				ret.add(markDto);
			}
		}
		return ret;
	}
	
	/**
	 * Builds empty mark rows, one per registered student, carrying the mark type and round. No
	 * stored marks are read.
	 */
	@Override
	public List<StudentMarkDto> getListMarkStudentDto(final Long courseSubjectId, final Long markTypeId,final int examRound){
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		MarkType markType = markTypeRepository.findOne(markTypeId);
		List<StudentCourseSubject> listSCS = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
		if(listSCS!=null) {
			for(StudentCourseSubject scs:listSCS) {
				StudentMarkDto markDto = new StudentMarkDto();
				markDto.setStudentCourseSubject(new StudentCourseSubjectDto(scs));
				markDto.setStudent(new StudentDto(scs.getStudent()));
				if(markType!=null) {
					markDto.setMarkType(new MarkTypeDto(markType));
				}
				markDto.setExamRound(examRound);
				
				ret.add(markDto);
			}
		}
		return ret;
	}
	/**
	 * Save student mark with subject exam
	 */
	@Override
	public int saveStudentMarkWithSubjectExam(final List<StudentMarkDto> listMarkDtos, final Long subjectExamId) {
		// The audit fields use the logged-in username, or "Unknown User" when there is no
		// authentication. When authentication is present, its principal must be a User, or the
		// cast fails.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		// One timestamp is shared by every row of the batch, as both the creation date and the
		// modification date.
		LocalDateTime currentDate = new LocalDateTime();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		List<StudentMark> listMarks = new ArrayList<StudentMark>();
		if (listMarkDtos != null && listMarkDtos.size() > 0) {
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkDto markDto = listMarkDtos.get(i);
				StudentMark mark = new StudentMark();
				mark.setCreateDate(currentDate);
				mark.setCreatedBy(currentUserName);
				mark.setModifiedBy(currentUserName);
				mark.setModifyDate(currentDate);
				mark.setCoeffiecient(markDto.getCoeffiecient());
				mark.setMark(markDto.getMark());
				mark.setExamRound(markDto.getExamRound());
				CourseSubject cs = null;
				Subject subject = null;
				Student student = null;
				// The subject is set only when the lookup finds it. The student reference is set
				// to whatever the lookup returns.
				if (cs == null && markDto.getSubject() != null) {
					subject = subjectRepository.findOne(markDto.getSubject().getId());
					if (subject != null) {
						mark.setSubject(subject);
					}
				}
				if (markDto.getStudent() != null) {
					student = studentRepository.findOne(markDto.getStudent().getId());
					mark.setStudent(student);
				}
				// Every saved mark points to the same subject exam, which may be null if the id
				// was not found.
				mark.setSubjectExam(subjectExam);
				listMarks.add(mark);
			}
			// All rows are saved in one call, inside the class-level transaction.
			listMarks = studentMarkRepository.save(listMarks);
			return listMarks.size();
		}
		return -1;
	}
	
	

	/**
	 * Same as saveStudentMarkWithSubjectExam, but each row is tied to the mark type instead of a
	 * subject exam. Returns -1 for a null or empty list.
	 */
	@Override
	public int saveStudentMark(final List<StudentMarkDto> listMarkDtos,final Long markTypeId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = new LocalDateTime();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		MarkType markType = markTypeRepository.findOne(markTypeId);
		List<StudentMark> listMarks = new ArrayList<StudentMark>();
		if (listMarkDtos != null && listMarkDtos.size() > 0) {
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkDto markDto = listMarkDtos.get(i);
				StudentMark mark = new StudentMark();
				mark.setCreateDate(currentDate);
				mark.setCreatedBy(currentUserName);
				mark.setModifiedBy(currentUserName);
				mark.setModifyDate(currentDate);
				mark.setCoeffiecient(markDto.getCoeffiecient());
				mark.setMark(markDto.getMark());
				mark.setExamRound(markDto.getExamRound());
				CourseSubject cs = null;
				Subject subject = null;
				Student student = null;
				if (cs == null && markDto.getSubject() != null) {
					subject = subjectRepository.findOne(markDto.getSubject().getId());
					if (subject != null) {
						mark.setSubject(subject);
					}
				}
				if (markDto.getStudent() != null) {
					student = studentRepository.findOne(markDto.getStudent().getId());
					mark.setStudent(student);
				}
				mark.setMarkType(markType);
				listMarks.add(mark);
			}
			listMarks = studentMarkRepository.save(listMarks);
			return listMarks.size();
		}
		return -1;
	}
	
}
