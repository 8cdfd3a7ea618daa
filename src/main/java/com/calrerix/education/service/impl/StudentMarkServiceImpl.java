/*
 * Computes, loads, saves, imports, locks and reports students' exam marks (StudentMark rows) for
 * course subjects, exam rooms and test bags. The roster-based read methods take either enrollment
 * rows or the seat rows of a room or bag. They fetch stored marks separately and copy each
 * matching mark into one DTO per roster row, matching on student id plus subject exam and round,
 * or plus room or bag. The save methods find or create a mark for each incoming DTO, pick its
 * coefficient and apply exam-status overrides, then save seat rows and marks in batches; most then
 * hand the saved marks to a daemon thread that starts after commit and calls
 * updateStudentSubjectMark for each. The import methods match uploaded rows onto DTOs from a read
 * method and return them without calling any save, while the report methods build JPQL through the
 * inherited manager and limit rows to the logged-in user's training bases.
 */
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
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import com.calrerix.education.domain.CourseSubjectSubjectExamFormula;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.utils.EducationConstant;
import java.util.Iterator;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.TestBag;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import java.util.Collections;
import java.util.Date;
import javax.persistence.Query;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SpecialPoint;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.dto.functiondto.StudentCourseSubjectMarkDto;
import com.calrerix.education.dto.ExamStatusDto;
import com.calrerix.education.dto.functiondto.StudentMarkExamRoomDto;
import com.calrerix.education.dto.functiondto.StudentTestBagMarkDto;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/**
 * Marks every public method of this bean as transactional; the recalculation threads started by
 * the save methods run later, after the commit, and so outside the transaction of the call that
 * started them.
 */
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
	
	/**
	 * Reference to this service as a container bean; the import methods reach the read methods
	 * through it instead of calling them on this object.
	 */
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
	
	/**
	 * Supplies the training base ids of the logged-in user; both report methods use them to
	 * validate the requested base and to limit rows when no base is requested.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	/**
	 * Holds coefficients tied to a course subject and a subject exam; the save methods look here
	 * to override, or stand in for, the subject exam's own coefficient.
	 */
	@Autowired
	CourseSubjectSubjectExamFormulaRepository courseSubjectSubjectExamFormulaRepository;
	
	/**
	 * Runs calculateMarkStudent for each student of the enrollment class and concatenates the
	 * results in the order the student query returns them. Those DTOs carry only round,
	 * coefficient and mark, so the student of a row is known only from its position in the list.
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
	 * Computes one weighted mark per exam round for a student in a semester subject. Marks are
	 * grouped by round, each round is completed with round 1 marks for subject exams it lacks, and
	 * each round's value is the sum of coefficient times mark. Example: round 1 holds A (0.3, 6)
	 * and B (0.7, 8) and round 2 holds only B (0.7, 5). Round 1 gives 1.8 + 5.6 = 7.4; round 2
	 * borrows A from round 1 and gives 1.8 + 3.5 = 5.3.
	 */
	@Override
	public List<StudentMarkDto> calculateMarkStudent(final Long studentId, final Long semesterSubjectId){
		
		List<StudentMark> marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);
		Hashtable<Integer, List<StudentMark>> markRoundHash = new Hashtable<Integer, List<StudentMark>>();
		// maxRound tracks the highest round seen; with no marks it stays 0, both later loops are
		// skipped and an empty list is returned.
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
		// are added to a later round's list only when the subject exam check below finds no match.
		List<StudentMark> listFirstRoundMark = markRoundHash.get(1);
		// Every round from 1 to maxRound is visited, so with marks only in rounds 1 and 3 a round
		// 2 entry is still created and filled entirely from round 1.
		for(int i=1;i<=maxRound;i++) {
			List<StudentMark> listMark = markRoundHash.get(i);
			if(listMark==null) {
				listMark = new ArrayList<StudentMark>();
				markRoundHash.put(i, listMark);
			}
			// For round 1 the list being completed is the round 1 list itself, so every entry
			// matches itself and nothing is appended. The match uses Objects.equals on the
			// SubjectExam objects, which is identity unless that entity overrides equals.
			for(int j=0;listFirstRoundMark!=null && j<listFirstRoundMark.size();j++) {
				Boolean ok = false;
				for(int jj=0;jj<listMark.size();jj++) {
					ok = ok || Objects.equals(listMark.get(jj).getSubjectExam(), listFirstRoundMark.get(j).getSubjectExam());
				}
				if(!ok) {
					listMark.add(listFirstRoundMark.get(j));
				}
			}
		}
		List<StudentMarkDto> result = new ArrayList<StudentMarkDto>();
		for(int i=1;i<=maxRound;i++) {
			List<StudentMark> listMark = markRoundHash.get(i);
			double markValue = 0;
			StudentMarkDto mark = new StudentMarkDto();
			for(int j=0;j<listMark.size();j++) {
				// The result coefficient is fixed at 1 because the value is already weighted.
				// Round and coefficient are set inside this loop, so a round whose list is empty
				// (possible only when round 1 has no marks) yields a DTO with mark 0 and no round.
				mark.setCoeffiecient(new Double(1));
				mark.setExamRound(i);
				double coef = listMark.get(j).getCoeffiecient();
				double m = listMark.get(j).getMark();
				markValue = markValue + coef*m;
			}
			// Rounds to at most four decimals by formatting and parsing back, e.g. 7.123456
			// becomes 7.1235; DecimalFormat rounds half-even by default, and if parsing fails the
			// unrounded sum is kept.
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
	
	/**
	 * Returns per-student round marks for a course subject, but only when examRound is negative;
	 * for zero or more the enrollment rows are loaded and an empty list is returned.
	 */
	@Override
	public List<StudentMarkDto> calculateMarkStudentByCourseSubject(final Long courseSubjectId, final Integer examRound){
		
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		List<StudentCourseSubject> listSCS = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		if(examRound<0) {
			for(StudentCourseSubject scs:listSCS) {
				Student student = scs.getStudent();
				// The examRound value is not passed on, so all rounds of each student's semester
				// subject come back. Each enrollment row makes its own calculateMarkStudent call,
				// so a student with two rows in the course subject is calculated twice.
				List<StudentMarkDto> marks = calculateMarkStudent(student.getId(),cs.getSemesterSubject().getId());
				if(marks!=null) {
					ret.addAll(marks);
				}
			}
		}
				
		return ret;
	}
	/**
	 * Builds the entry sheet for one course subject, subject exam and round: one DTO per
	 * enrollment row, filled from the student's stored mark when one matches and otherwise left
	 * with a null id and mark.
	 */
	@Override
	public List<StudentMarkDto> getListMarkStudentBySubjecExam(final Long courseSubjectId, final Long subjectExamId,final int examRound){
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		courseSubjectRepository.findById(courseSubjectId);
		List<StudentCourseSubject> listScs = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
		// With no enrollment rows the mark query is skipped and an empty list is returned.
		if(listScs!=null && listScs.size()>0) {
			// The mark query is keyed by the enrollment row ids, not by student ids.
			List<Long> ids = listScs.stream().map(BaseObject::getId).collect(Collectors.toList());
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
				// The student's enrollment class must exist, since its class code is read for
				// every row.
				markDto.getStudent().setClassCode(scs.getStudent().getEnrollmentClass().getClassCode());
				if(subjectExam!=null) {
					markDto.setSubjectExam(new SubjectExamDto(subjectExam, true));
				}
				markDto.setExamRound(examRound);
				
				markDto.setIsSelected(false);
				if(listMarks!=null) {
					for(int i=0;i<listMarks.size();i++) {
						StudentMark mark = listMarks.get(i);
						// A null round on a stored mark counts as round 1; the default is written
						// onto the loaded StudentMark object itself, not onto a copy.
						if(mark.getExamRound()==null) {
							mark.setExamRound(1);
						}
						// getExamRound() is unboxed against the int parameter, so rounds compare
						// by value; the student id and the subject exam id must also match.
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
							// The matched mark is removed and the scan stops, so each stored mark
							// fills at most one DTO, and when a student has several matches the
							// first in query order is shown.
							listMarks.remove(i);
							i--;
							break;
						}
					}
				}
				// A missing study time on the enrollment row is shown as 1.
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
	 * Same one-DTO-per-enrollment sheet as getListMarkStudentBySubjecExam, but the enrollment rows
	 * are filtered by nameCode and fetched by the subject of the course subject's semester
	 * subject, not by the course subject, and the marks arrive as DTOs from a name-code query on
	 * that semester subject.
	 */
	@Override
	public List<StudentMarkDto> getListMarkStudentBySubjecExamNameCode(final Long courseSubjectId, final Long subjectExamId,final int examRound, final String nameCode){
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		// The course subject must exist, since its semester subject and subject are read right
		// away.
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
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
					// Matches are neither removed nor followed by a break, so when several stored
					// marks fit one student the last in query order is the one shown.
					for(StudentMarkDto mark:listMarks) {
						if(mark.getExamRound()==null) {
							mark.setExamRound(1);
						}
						// The Integer round is unboxed against the int parameter, so it compares
						// by value.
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
	 * Same as the name-code variant above, but it starts from a subject id, and the semester
	 * subject for the mark query is the one attached to the subject exam.
	 */
	@Override
	public List<StudentMarkDto> getListMarkStudentBySubjecExamNameCodeSubjectId(final Long subjectId, final Long subjectExamId,final int examRound, final String nameCode){
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		List<StudentCourseSubjectDto> listSCS = studentCourseSubjectRepository.getAllByNameCodeDto(nameCode, subjectId);
		// The subject exam and its semester subject must exist here, as both are dereferenced to
		// build the mark query.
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
						// As in the variant above, the last stored mark that fits a student is the
						// one kept.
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
	 * Returns blank input rows for a mark type: one DTO per enrollment row with the student, the
	 * mark type and the round, without looking up any stored mark; an unknown mark type leaves the
	 * DTO's mark type null.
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
		// Inserts a new StudentMark for every DTO without looking for an existing row, all tied to
		// the same subject exam, which is stored as null if the id is unknown. Returns the number
		// saved, or -1 when the list is null or empty.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = new LocalDateTime();
		// Audit fields fall back to a fixed user name without authentication; when there is one,
		// its principal must be this application's User, or the cast fails.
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
				// The subject is taken only from the DTO and is set only when its id resolves;
				// otherwise the mark is saved without a subject.
				if (cs == null && markDto.getSubject() != null) {
					subject = subjectRepository.findOne(markDto.getSubject().getId());
					if (subject != null) {
						mark.setSubject(subject);
					}
				}
				// The student is resolved from the DTO's student id; an unknown id stores a mark
				// with no student.
				if (markDto.getStudent() != null) {
					student = studentRepository.findOne(markDto.getStudent().getId());
					mark.setStudent(student);
				}
				mark.setSubjectExam(subjectExam);
				listMarks.add(mark);
			}
			// The whole batch goes to the repository in one call, so the returned count equals the
			// number of DTOs.
			listMarks = studentMarkRepository.save(listMarks);
			return listMarks.size();
		}
		return -1;
	}
	
	

	/**
	 * Same insert-only flow as saveStudentMarkWithSubjectExam, but each new mark is tied to a mark
	 * type instead of a subject exam.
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
				// The same MarkType object is set on every new mark; it is null for an unknown id.
				mark.setMarkType(markType);
				listMarks.add(mark);
			}
			listMarks = studentMarkRepository.save(listMarks);
			return listMarks.size();
		}
		return -1;
	}
	/**
	 * Upserts marks for one course subject and subject exam. Each DTO is matched to a stored mark,
	 * gets its coefficient, mark and statuses, and has enrollment-level statuses applied for
	 * exam-type subject exams. The saved marks then go to a background recalculation. Returns the
	 * number saved, or -1 when the course subject does not exist.
	 */
	@Override
	public int saveCourseSubjectStudentMarkWithSubjectExam(List<StudentMarkDto> listMarkDtos, Long subjectExamId,
			Long courseSubjectId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null ) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		} 
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
		Double coefficientCourseSubject = null;
		// Only the first formula row for this course subject and subject exam is used; with none,
		// coefficientCourseSubject stays null.
		List<CourseSubjectSubjectExamFormula> csses = courseSubjectSubjectExamFormulaRepository.getByCourseSubjectExamId(courseSubjectId, subjectExamId);
		if(csses != null && csses.size()>0) {
			coefficientCourseSubject = csses.get(0).getCoefficient() ;
		}
		// The subject comes from the course subject's semester subject; without it the natural-key
		// lookup below is skipped.
		Subject subject = null;
		if (cs != null && cs.getSemesterSubject() != null) {
			subject = cs.getSemesterSubject().getSubject();
		}

		if (cs != null) {
			List<StudentMark> listMarks = new ArrayList<StudentMark>();
			if (listMarkDtos != null && listMarkDtos.size() > 0) {
				for (int i = 0; i < listMarkDtos.size(); i++) {
					StudentMarkDto markDto = listMarkDtos.get(i);
					StudentMark mark = null;
					// A DTO id selects the stored mark directly; if no row has that id a new mark
					// is created, with no fallback to the natural-key lookup.
					if (markDto.getId() != null) {
						mark = studentMarkRepository.findOne(markDto.getId());
					} else {
						if (markDto.getStudent() != null && markDto.getStudent().getId() != null && subjectExam != null
								&& subjectExam.getId() != null && subject != null && subject.getId() != null) {
							// A missing round defaults to 1 on the DTO itself, so the lookup and
							// the later setExamRound use the same value.
							if (markDto.getExamRound() == null) {
								markDto.setExamRound(1);
							}
							// The natural key is student, subject exam, subject and round; when
							// several rows match, the first one returned is updated.
							List<StudentMark> markss = studentMarkRepository.getMark(markDto.getStudent().getId(),
									subjectExam.getId(), subject.getId(), markDto.getExamRound());
							if (markss != null && markss.size() > 0) {
								mark = markss.get(0);
							}
						}
					}

					// Create-time audit fields are set only for new marks, while the modify-time
					// fields are refreshed on every save.
					if (mark == null) {
						mark = new StudentMark();
						mark.setCreateDate(currentDate);
						mark.setCreatedBy(currentUserName);
					}
					mark.setModifiedBy(currentUserName);
					mark.setModifyDate(currentDate);

					Student student = null;
					if (markDto.getCoeffiecient() != null) {
						mark.setCoeffiecient(markDto.getCoeffiecient()); // he so: uu tien lay tai thoi diem nhap
					} else {
						// When no coefficient was entered, the course subject's formula
						// coefficient comes before the catalog one: entered null, formula 0.4 and
						// catalog 0.5 give 0.4.
						if (coefficientCourseSubject != null) {
							mark.setCoeffiecient(coefficientCourseSubject);	
						} else {
							mark.setCoeffiecient(subjectExam.getCoefficient()); // neu khong co he so tai thoi diem nhap thi lay trong danh muc
						}
						
					}
					// A locked mark does not take the entered mark, though the status overrides
					// below can still set it, and its coefficient, subject exam, semester subject,
					// student and round are overwritten regardless.
					if(mark.getIsLock() ==null || !mark.getIsLock()) {
						mark.setMark(markDto.getMark());
					}
					mark.setSubjectExam(subjectExam);
					if (cs.getSemesterSubject() != null) {
						mark.setSemesterSubject(cs.getSemesterSubject());
					}
					if (markDto.getStudent() != null) {
						student = studentRepository.findOne(markDto.getStudent().getId());
						mark.setStudent(student);
					}
					if (markDto.getStudentCourseSubject() != null && markDto.getStudentCourseSubject().getId() != null) {
						// The enrollment row's exam status is replaced by the DTO's, even by null,
						// and saved at once, before the mark batch. For an excused absence the
						// status is therefore stored even though the mark is then deleted.
						StudentCourseSubject scs = studentCourseSubjectService.findById(markDto.getStudentCourseSubject().getId());
						if (scs != null) {
							mark.setStudentCourseSubject(scs);
							scs.setExamStatus(markDto.getStudentCourseSubject().getExamStatus());
							studentCourseSubjectService.save(scs);
						}
					}
					mark.setExamRound(markDto.getExamRound());
					mark.setSubject(subject);
					String note="";
					// A mark-level ProhibitedExam status sets both marks to 0 with a fixed note;
					// any other status value is stored without touching the mark.
					if(markDto.getExamStatus()!=null) {
						mark.setExamStatus(markDto.getExamStatus());
						if (markDto.getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
							mark.setNote("Cấm thi");
							note="Cấm thi";
						}
					} else {
						// With no status in the DTO, any status stored on the mark is cleared.
						mark.setExamStatus(null);
					}
					// Enrollment-level statuses act only when the subject exam's code contains the
					// exam constant's value; for other subject exams the mark keeps the entered
					// value apart from the mark-level status above.
					if (markDto.getStudentCourseSubject() != null && markDto.getStudentCourseSubject().getExamStatus() != null && subjectExam!=null
							&& subjectExam.getCode()!=null
							&& subjectExam.getCode().contains(EducationConstant.SubjectExam.exam.getValue())) {
						
						if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue())) {
							// xoa bỏ các bản ghi điểm đang có của sinh viên đã đánh vắng thi có phép nếu có
							
							if(mark.getId()!=null) {
								// The stored mark is reloaded and deleted. If it belonged to a
								// subject mark, that parent is removed through the service unless
								// one of its detail marks has the ProhibitedExam status. A mark
								// that was never saved needs no deletion.
								StudentMark sm = studentMarkRepository.findOne(mark.getId());
								if(sm!=null) {
									if(sm.getStudentSubjectMark()!=null) {
										StudentSubjectMark ssm = sm.getStudentSubjectMark();
										
										studentMarkRepository.delete(sm.getId());
										
										boolean isDelete = false;
										if(ssm.getId()!=null) {
											
											
											if(ssm.getDetails()!=null && ssm.getDetails().size()>0) {
												for(StudentMark studentMark : ssm.getDetails()) {
													if(studentMark!=null && studentMark.getExamStatus()!=null
															&& studentMark.getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
														isDelete = true;
														break;
													}
												}
											}
											//kiểm tra có con cấm thi không
											if(!isDelete) {
												studentSubjectMarkService.deleteStudentsubjectMarkParent(ssm.getId());
											}
										}
									}else {
										studentMarkRepository.delete(sm.getId());
									}
									
								}
								
							}
							// The continue skips the note handling and leaves this mark out of the
							// batch, so excused absences are not counted in the return value.
							continue;
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue())) {
							// Unexcused absence, ProhibitedExam and violateExam set both marks to
							// 0, and the three FreeExam statuses set both to a fixed 10, 9 or 8.
							// Each sets its own fixed note, and they apply whether or not the mark
							// is locked.
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
							mark.setNote("Vắng thi không phép");
							note="Vắng thi không phép";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.FreeExam10.getValue())) {
							mark.setOriginalMark(10.0);
							mark.setMark(10.0);
							mark.setNote("Miễn thi 10");
							note="Miễn thi 10";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.FreeExam9.getValue())) {
							mark.setOriginalMark(9.0);
							mark.setMark(9.0);
							mark.setNote("Miễn thi 9");
							note="Miễn thi 9";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.FreeExam8.getValue())) {
							mark.setOriginalMark(8.0);
							mark.setMark(8.0);
							mark.setNote("Miễn thi 8");
							note="Miễn thi 8";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
							mark.setNote("Cấm thi");
							note="Cấm thi";
						} else if(markDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
							mark.setNote("Vi phạm qui chế thi");
							note="Vi phạm qui chế thi";
						}
					} 
					// When no status produced a note, any stored note is cleared, so a note from
					// an earlier save disappears once its status is removed.
					if(note.length() ==0) {
						mark.setNote(null);
					}
					listMarks.add(mark);
				}
			}

			// Marks are saved in one batch after the loop, while the enrollment rows were saved
			// one by one inside it.
			listMarks = studentMarkRepository.save(listMarks);
			
			if(listMarks!=null && listMarks.size()>0) {
				// Anonymous classes can capture only effectively final locals, and listMarks was
				// reassigned, so the saved list is captured through this copy.
				List<StudentMark> listMarkss = listMarks;
				// update the related student subject marks in the background
				try {
					// Each saved mark gets up to two updateStudentSubjectMark attempts, with a 10
					// ms pause between marks. An exception outside the inner try, for example from
					// printing a mark whose student is null, ends the loop for the remaining
					// marks.
					Thread t = new Thread(new Runnable() {
					  public void run(){        
						try {
							for (int i = 0; i < listMarkss.size(); i++) {
								if(listMarkss.get(i)!=null) {
									try {
										updateStudentSubjectMark(listMarkss.get(i));
									}
									catch(Exception ex) {
										try {
											updateStudentSubjectMark(listMarkss.get(i));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									Thread.sleep(10);
									System.out.println(String.format("Save studentsubjectmark-" + listMarkss.get(i).getStudent().getStudentCode()));
								}
							}
						}catch (Exception ex) {
							ex.printStackTrace();
						}
				        Thread.yield();
					  }
					});
					// As a daemon the thread does not keep the JVM alive, so a shutdown can stop
					// the recalculation part way.
					t.setDaemon(true);
					startAfterCommit(t);
					
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			
			// The count is taken from the list the repository returned for the batch.
			return listMarks.size();
		}
		return -1;
	}


	/**
	 * Upserts marks of one mark type for a course subject, matching stored marks only by DTO id.
	 * It has no natural-key lookup, no status handling and no background recalculation. Returns
	 * the count saved, or -1 for an unknown course subject.
	 */
	@Override
	public int saveCourseSubjectStudentMark(List<StudentMarkDto> listMarkDtos, Long markTypeId, Long courseSubjectId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null ) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		} 
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		MarkType markType = markTypeRepository.findOne(markTypeId);
		Subject subject = null;
		if (cs != null && cs.getSemesterSubject() != null) {
			subject = cs.getSemesterSubject().getSubject();
		}

		if (cs != null) {
			List<StudentMark> listMarks = new ArrayList<StudentMark>();
			if (listMarkDtos != null && listMarkDtos.size() > 0) {
				for (int i = 0; i < listMarkDtos.size(); i++) {
					StudentMarkDto markDto = listMarkDtos.get(i);
					StudentMark mark = null;
					if (markDto.getId() != null) {
						mark = studentMarkRepository.findOne(markDto.getId());
					}

					if (mark == null) {
						mark = new StudentMark();
						mark.setCreateDate(currentDate);
						mark.setCreatedBy(currentUserName);
					}
					mark.setModifiedBy(currentUserName);
					mark.setModifyDate(currentDate);

					Student student = null;
					// Coefficient and mark are copied exactly as given, nulls included.
					mark.setCoeffiecient(markDto.getCoeffiecient());

					mark.setMark(markDto.getMark());
					mark.setMarkType(markType);
					// Every DTO must carry the id of an existing enrollment row, whose course
					// subject supplies the mark's semester subject.
					StudentCourseSubject scs = studentCourseSubjectRepository.findOne(markDto.getStudentCourseSubject().getId());
					mark.setSemesterSubject(scs.getCourseSubject().getSemesterSubject());
					if (markDto.getStudent() != null) {
						student = studentRepository.findOne(markDto.getStudent().getId());
						mark.setStudent(student);
					}
					mark.setExamRound(markDto.getExamRound());
					// The subject set here is the one of the requested course subject, not of the
					// DTO's enrollment row.
					mark.setSubject(subject);;
					
					listMarks.add(mark);
				}
			}

			listMarks = studentMarkRepository.save(listMarks);
			return listMarks.size();
		}
		return -1;
	}

	/**
	 * Upserts marks of one subject exam for the students seated in an exam room and returns DTOs
	 * of the saved marks. For each DTO it finds or creates the mark and picks the coefficient. It
	 * applies the seat status's percentage deduction or suspension, links the mark to the
	 * student's seat row, and applies exempt and status overrides. Seat rows and marks are then
	 * saved in two batches and recalculated in the background.
	 */
	@Override
	public List<StudentMarkDto> saveSemesterSubjectStudentMarkByExamRoomWithSubjectExam(List<StudentMarkDto> listMarkDtos,Long examRoomId,Long subjectExamId){
		
	  	Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		String currentUserName = null;
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
			
		}else {
			currentUserName = "Unknown User";
		}
		
  		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
  		// The room must exist, because its seat rows are read here.
  		List<StudentSemesterSubjectExamRoom> listStudent = examRoom.getStudentList();
  		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);
  		// isCoffie is true when any course subject seated in this room has a formula row for the
  		// subject exam; when false the per-mark formula query below is skipped.
  		boolean isCoffie = false;
  		List<Long> courseSubjectIds = studentSemesterSubjectExamRoomRepository.findCourseSubjectIdByRoomId(examRoomId);
  		if(courseSubjectIds != null && courseSubjectIds.size() >0 ) {
  			int countCourseSubjectExamFormula = courseSubjectSubjectExamFormulaRepository.countByListCourseSubjectExamIdDto(courseSubjectIds,subjectExamId);
  			if(countCourseSubjectExamFormula > 0) {
  				isCoffie = true;
  			}
  		}
  		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
  		if(examRoom!=null && listStudent!=null) {
  			// subjectId stays 0 when the room's exam has no subject, which turns off the
  			// natural-key lookup below.
  			Long subjectId = 0L;
  			if(examRoom.getSemesterSubjectExam()!=null && examRoom.getSemesterSubjectExam().getSubject()!=null
  					&& examRoom.getSemesterSubjectExam().getSubject()!=null) {
  				subjectId = examRoom.getSemesterSubjectExam().getSubject().getId();
  			}
  			List<StudentMark> listMarks = new ArrayList<StudentMark>();
  			if(listMarkDtos!=null && listMarkDtos.size()>0) {
  				for(int i=0; i<listMarkDtos.size(); i++) {
  					StudentMarkDto markDto = listMarkDtos.get(i);
  					StudentMark mark = null;
  					// Same find-or-create order as the course-subject save: DTO id first, then
  					// student, subject exam, subject and round, with a missing round set to 1 on
  					// the DTO.
  					if(markDto.getId() != null) {
  						mark = studentMarkRepository.findOne(markDto.getId());
  					}else if(markDto.getStudent() != null && markDto.getStudent().getId() != null && subjectExam != null && subjectExam.getId() != null && subjectId >0) {
  						if (markDto.getExamRound() == null){
  							markDto.setExamRound(1);
  						}
  						List<StudentMark> markss = studentMarkRepository.getMark(markDto.getStudent().getId(), subjectExam.getId(), subjectId, markDto.getExamRound());
  						if(markss != null && markss.size() > 0) {
  							mark = markss.get(0);
  						}
  					}
  					if(mark==null) {
  						mark = new StudentMark();
  						mark.setCreateDate(currentDate);
  						mark.setCreatedBy(currentUserName);
  					}
  					mark.setModifiedBy(currentUserName);
					mark.setModifyDate(currentDate);
  					
  					// Here a formula coefficient for the DTO's course subject comes before an
  					// entered one, then the catalog: entered 0.6 with formula 0.4 gives 0.4; with
  					// no formula row, entered 0.6 beats catalog 0.5.
  					if(markDto.getStudentExamRoom() != null 
  							&& markDto.getStudentExamRoom().getCourseSubjectId()!= null
  							&& subjectExamId!= null
  							&& isCoffie) {
  							List<CourseSubjectSubjectExamFormulaDto> listCSSE = courseSubjectSubjectExamFormulaRepository.getByCourseSubjectExamIdDto(markDto.getStudentExamRoom().getCourseSubjectId(),subjectExamId);
				  			if(listCSSE!= null && listCSSE.size() > 0) {
				  				mark.setCoeffiecient(listCSSE.get(0).getCoefficient());
				  			}else {
				  				if(markDto.getCoeffiecient()!=null) {
			  						mark.setCoeffiecient(markDto.getCoeffiecient());
			  					} else {
			  						mark.setCoeffiecient(subjectExam.getCoefficient());
			  					}
				  			}
  					}else {
  						if(markDto.getCoeffiecient()!=null) {
	  						mark.setCoeffiecient(markDto.getCoeffiecient());
	  					} else {
	  						mark.setCoeffiecient(subjectExam.getCoefficient());
	  					}
  					}
  					// A DTO that went through the natural-key lookup already has round 1, so the
  					// room's round is used only for DTOs that came with an id or lacked a student,
  					// subject exam or subject.
  					if(markDto.getExamRound() != null) {
  						mark.setExamRound(markDto.getExamRound());
  					}else {
  						if(examRoom.getSemesterSubjectExam()!=null) {
  							mark.setExamRound(examRoom.getSemesterSubjectExam().getExamRound());
  						}
  					}
					if(mark.getIsLock() == null || mark.getIsLock() != true) { // nếu mark này chưa khoá thì mới làm tiếp
						mark.setOriginalMark(markDto.getOriginalMark());
						// markOri is the deduction, original mark times the status mark over 100,
						// and the status penalties text becomes the note; without a status, or
						// with a negative status mark, markOri stays 0 and the mark equals the
						// original.
						Double markOri = 0D;
						if(markDto.getOriginalMark()!=null && markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus()!= null
								&& markDto.getStudentExamRoom().getExamStatus().getMark() != null && markDto.getStudentExamRoom().getExamStatus().getMark() >= 0) {
							markOri = markDto.getOriginalMark()*((markDto.getStudentExamRoom().getExamStatus().getMark())/100);
							mark.setNote(markDto.getStudentExamRoom().getExamStatus().getPenalties());
						}
						// Without an original mark the stored mark is left as it was, so a new
						// mark stays null and is dropped at the end unless a status override sets
						// it.
						if(markDto.getOriginalMark()!=null) {
							mark.setMark(markDto.getOriginalMark()-markOri);
						}
						// A suspending status zeroes both marks, after any deduction.
						if(markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus()!= null 
								&& markDto.getStudentExamRoom().getExamStatus().getSuspend() != null
								&& markDto.getStudentExamRoom().getExamStatus().getSuspend() == true) {
							mark.setOriginalMark(0D);
							mark.setMark(0D);
						}
					}
						

  					int j=0;
  					Boolean isFound = false;
  					StudentSemesterSubjectExamRoom studentExamRoom = null; 
  					// The search walks the room's seat rows, in order, for this student, matching
  					// either the enrollment row's student or the seat's own student; the DTO must
  					// carry a student, which is dereferenced here.
  					while(j < listStudent.size() && !isFound) {
  						studentExamRoom =listStudent.get(j); 
  						StudentCourseSubject scs = listStudent.get(j).getStudentCourseSubject();
  						Student student = listStudent.get(j).getStudent();
  						isFound = scs != null ? scs.getStudent()!=null && Objects.equals(scs.getStudent().getId(), markDto.getStudent().getId()) : false;
  						isFound = isFound || (student != null ? student.getId().equals(markDto.getStudent().getId()) : false);
  						j++;
  					}
  					// After a failed search studentExamRoom still holds the last row scanned, so
  					// it is cleared.
  					if(!isFound) {
  						studentExamRoom = null;
  					}
  					// The semester subject and subject come from the course subject of the seat's
  					// enrollment row.
  					if(studentExamRoom != null && studentExamRoom.getStudentCourseSubject() != null) {
  						CourseSubject cs = studentExamRoom.getStudentCourseSubject().getCourseSubject();
  						mark.setSemesterSubject(cs.getSemesterSubject());	
  						mark.setSubject(cs.getSemesterSubject().getSubject());	
  						if(isFound) {
  							if(cs != null && cs.getSemesterSubject()!=null) {
  								mark.setSubject(cs.getSemesterSubject().getSubject());
  							}
  							if(studentExamRoom != null) {
  								mark.setStudentExamRoom(studentExamRoom);
  							}
  						}
  					}
  					// The fallbacks run in this order and each fills only a field still null: the
  					// room exam's semester subject, the room exam's subject, the matched seat,
  					// then the subject exam's semester subject.
  					if(mark.getSemesterSubject()==null && examRoom.getSemesterSubjectExam()!=null
  							&& examRoom.getSemesterSubjectExam().getSemesterSubject()!=null) {
  						mark.setSemesterSubject(examRoom.getSemesterSubjectExam().getSemesterSubject());
  					}
  					if(mark.getSubject()==null && examRoom.getSemesterSubjectExam().getSubject() !=null) {
  						mark.setSubject(examRoom.getSemesterSubjectExam().getSubject());
  					}
  					if(mark.getStudentExamRoom()==null && studentExamRoom != null) {
  						mark.setStudentExamRoom(studentExamRoom);
  					}
  					if(mark.getSemesterSubject()==null && subjectExam != null && subjectExam.getSemesterSubject()!=null) {
  						mark.setSemesterSubject(subjectExam.getSemesterSubject());
  					}
  					String note = "";
  					Student student = null;
  					if(markDto.getStudent() != null) {
  						student = studentRepository.findOne(markDto.getStudent().getId());
  						mark.setStudent(student);	
  					}
  					mark.setSubjectExam(subjectExam);
  					
  					// An exempt seat forces coefficient 1, replacing whatever was chosen above,
  					// takes the subject from the seat's room exam, and starts the note with a
  					// fixed text.
  					if(studentExamRoom != null && studentExamRoom.getIsExempt()!= null && studentExamRoom.getIsExempt() == true) {
  						mark.setCoeffiecient(1D);
  						if(studentExamRoom.getExamRoom()!=null && studentExamRoom.getExamRoom().getSemesterSubjectExam()!=null
  								&& studentExamRoom.getExamRoom().getSemesterSubjectExam().getSubject()!=null) {
  							mark.setSubject(studentExamRoom.getExamRoom().getSemesterSubjectExam().getSubject());
  						}
  						note="Sinh viên thi cuối kỳ lấy điểm";
  						mark.setStudentExamRoom(studentExamRoom);
  						
  					}
  					
  					// The DTO's status is matched to an ExamStatus entity by its note text and set
  					// on the seat row. A seat row outside the room list is loaded by id and
  					// appended so the batch save below includes it; an unknown note leaves the
  					// seat unchanged.
  					if(markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus()!= null
  							&& markDto.getStudentExamRoom().getExamStatus().getNote() != null
  							) {
						if (studentExamRoom != null) {
							ExamStatus es = examStatusRepository.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());
	  						if(es != null) {
	  							studentExamRoom.setExamStatus(es);
	  						}
						} else if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
							StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository.findOne(markDto.getStudentExamRoom().getId());
							if (ssser != null) {
								ExamStatus es = examStatusRepository.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());
	  							if(es != null) {
	  								ssser.setExamStatus(es);
			  						listStudent.add(ssser);
	  							}
							}
						}
  						// An excused absence deletes the stored mark and, through the service, its
  						// parent subject mark, unless the enrollment of one of the parent's detail
  						// marks has the ProhibitedExam subject status. The course-subject save
  						// makes this test on the detail mark's own exam status instead.
  						if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())){
  							if(mark.getId()!=null) {
								StudentMark sm = studentMarkRepository.findOne(mark.getId());
								if(sm!=null) {
									//xóa điểm tương ứng trong bảng điểm
									if(sm.getStudentSubjectMark() != null) {
										StudentSubjectMark ssm = sm.getStudentSubjectMark();
										studentMarkRepository.delete(sm.getId());
										boolean isDelete = false;
										if(ssm != null && ssm.getId() != null) {

											if(ssm.getDetails() != null && ssm.getDetails().size() > 0) {
												for(StudentMark studentMark : ssm.getDetails()) {
													if(studentMark  != null && studentMark.getStudentCourseSubject() != null && studentMark.getStudentCourseSubject().getSubjectStatus() != null 
															&& studentMark.getStudentCourseSubject().getSubjectStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue()) ) {
														isDelete = true;
														break;
													}
												}
											}

											if(!isDelete) {
												studentSubjectMarkService.deleteStudentsubjectMarkParent(ssm.getId());
											}
										}									
									}else {
										studentMarkRepository.delete(sm.getId());
									}
									
								}
							}
  							// An excused absence removes the mark instead of saving it
  							continue;
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())){
  							// These overrides set both marks regardless of the lock flag. They
  							// append the status penalties to the note, after "; " when the note
  							// already has text, such as an exempt seat's fixed note.
  							mark.setOriginalMark(0D);
  							mark.setMark(0D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.FreeExam10.getValue())){
  							mark.setOriginalMark(10D);
  							mark.setMark(10D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.FreeExam9.getValue())){
  							mark.setOriginalMark(9D);
  							mark.setMark(9D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.FreeExam8.getValue())){
  							mark.setOriginalMark(8D);
  							mark.setMark(8D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())){
  							mark.setOriginalMark(0D);
  							mark.setMark(0D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}
  						else if (markDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
  							mark.setOriginalMark(0D);
  							mark.setMark(0D);
  							if(note != null && note.length() > 0) {
  								note += "; ";
  							}
  							note += markDto.getStudentExamRoom().getExamStatus().getPenalties();
  						}
  					}else {
  						// Without a status in the DTO, the seat's stored status is cleared.
  						if(studentExamRoom != null ) {
  							studentExamRoom.setExamStatus(null);
  						}else {
  							if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
								StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository.findOne(markDto.getStudentExamRoom().getId());
								if (ssser != null) {
	  								ssser.setExamStatus(null);
			  						listStudent.add(ssser);
	  							}
							}
  						}
  						
  					}
  					// Marks whose mark is still null are dropped; the note written here replaces
  					// any note set earlier in this iteration, including the penalties note from
  					// the deduction step.
  					if(mark.getMark()!=null) {
  						mark.setNote(note);
  						listMarks.add(mark);
  					}
  					
  				}
  			}
  			// Seat rows, including any appended above, are saved before the marks that refer to
  			// them.
  			studentSemesterSubjectExamRoomRepository.save(listStudent);
  			listMarks = studentMarkRepository.save(listMarks);
  			// Update the student subject marks in the background
  			if(listMarks != null && listMarks.size() > 0) {
  				List<StudentMark> listMarkss = listMarks;
  				try {
  					Thread t = new Thread(new Runnable(){
  						@Override
  						public void run(){
  							try {
  									for(int i=0; i< listMarkss.size();i++) {
  										if(listMarkss.get(i)!=null) {
  											try {
												updateStudentSubjectMark(listMarkss.get(i));
	  										} catch (Exception e) {
												try {
													updateStudentSubjectMark(listMarkss.get(i));
												} catch (Exception ex) {
													ex.printStackTrace();
												}
											}
	  										Thread.sleep(10);
	  									System.out.println(String.format("Save studentsubjectmark-"+listMarkss.get(i).getStudent().getStudentCode()));
  											
  										}
  									}
  							} catch (Exception e) {
  								e.printStackTrace();	
  							}
  							Thread.yield();
  						}
  					});
  					t.setDaemon(true);
  					startAfterCommit(t);
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  			}
  			// The returned DTOs are built from the saved marks, so excused absences and dropped
  			// rows are not in it.
  			for(StudentMark m:listMarks) {
  				StudentMarkDto dto = new StudentMarkDto(m);
  				ret.add(dto);
  			}
  			return ret;
  		}
		// A room whose seat list is null returns an empty list.
		return ret;
	}

	/**
	 * Inserts a new mark of a mark type for every DTO, linked to the student's seat row in the
	 * room when one is found. Returns the count saved, or -1 when the room or its seat list is
	 * missing; nothing is recalculated afterwards.
	 */
	@Override
	public int saveSemesterSubjectStudentMarkByExamRoom(List<StudentMarkDto> listMarkDtos, Long markTypeId,
			Long examRoomId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findOne(examRoomId);
		List<StudentSemesterSubjectExamRoom> listStudent = examRoom != null ? examRoom.getStudentList() : null;
		MarkType markType = markTypeRepository.findOne(markTypeId);

		if (examRoom != null && listStudent != null) {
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
					int j = 0;
					Boolean isFound = false;
					StudentSemesterSubjectExamRoom studentExamRoom = null;
					while (j < listStudent.size() && !isFound) {
						studentExamRoom = listStudent.get(j);
						StudentCourseSubject scs = listStudent.get(j).getStudentCourseSubject();
						Student student = listStudent.get(j).getStudent();
						// The DTO must carry a student, which is dereferenced during the seat
						// search.
						isFound = scs != null && scs.getStudent() != null
								&& scs.getStudent().getId().equals(markDto.getStudent().getId());
						isFound = isFound || (student != null && student.getId().equals(markDto.getStudent().getId()));
						j++;
					}
					// Semester subject, subject and seat are set only when a seat with an
					// enrollment row matched; otherwise the mark is saved without them.
					if (isFound && studentExamRoom != null && studentExamRoom.getStudentCourseSubject() != null) {
						CourseSubject cs = studentExamRoom.getStudentCourseSubject().getCourseSubject();
						mark.setSemesterSubject(cs != null ? cs.getSemesterSubject() : null);
						if (cs != null && cs.getSemesterSubject() != null) {
							mark.setSubject(cs.getSemesterSubject().getSubject());
						}
						mark.setStudentExamRoom(studentExamRoom);
					}
					Student student = null;
					if (markDto.getStudent() != null) {
						student = studentRepository.findOne(markDto.getStudent().getId());
						mark.setStudent(student);
					}
					mark.setMarkType(markType);
					listMarks.add(mark);
				}
			}
			listMarks = studentMarkRepository.save(listMarks);
			return listMarks.size();
		}
		return -1;
	}

	/*
	 * Load mark list for a normal exam room.
	 * This method merges assigned students, existing marks, and subject exam data.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoom(Long examRoomId, Long subjectExamId) {
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findById(examRoomId);
		// The round comes from the room's semester subject exam, so the room and that exam must
		// exist.
		Integer examRound = examRoom.getSemesterSubjectExam().getExamRound();
		SubjectExam subjectExam = subjectExamRepository.findById(subjectExamId);
		List<StudentSemesterSubjectExamRoomDto> list = studentSemesterSubjectExamRoomRepository
				.findDtoByRoomId(examRoomId);
		Long semesterId = 0L;
		Long subjectId = 0L;
		Long periodId = 0L;
		Long courseYearId = 0L;
		List<SemesterSubject> cs = new ArrayList<SemesterSubject>();
		// The semester subject is the subject exam's own when it has one; otherwise it is looked
		// up from the room exam's semester, subject, register period and course year, with 0 for
		// any that is missing.
		if (subjectExam != null && subjectExam.getSemesterSubject() != null) {
			cs.add(subjectExam.getSemesterSubject());
		} else {
			if (examRoom.getSemesterSubjectExam().getSemester() != null) {
				semesterId = examRoom.getSemesterSubjectExam().getSemester().getId();
			}
			if (examRoom.getSemesterSubjectExam().getSubject() != null) {
				subjectId = examRoom.getSemesterSubjectExam().getSubject().getId();
			}
			if (examRoom.getSemesterSubjectExam().getRegisterPeriod() != null) {
				periodId = examRoom.getSemesterSubjectExam().getRegisterPeriod().getId();
			}
			if (examRoom.getSemesterSubjectExam().getCourseyear() != null) {
				courseYearId = examRoom.getSemesterSubjectExam().getCourseyear().getId();
			}
			cs = semesterSubjectRepository.findById(semesterId, subjectId, periodId, courseYearId);
		}
		// One semester subject gives a single mark query, and several give one query each,
		// concatenated.
		if (cs != null && cs.size() == 1) {
			marks = studentMarkRepository.getListStudentMarkDtoBySubjectExam(cs.get(0).getId(), subjectExamId,
					examRound);
		} else if (cs != null && cs.size() > 1) {
			for (SemesterSubject ss : cs) {
				List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkDtoBySubjectExam(ss.getId(),
						subjectExamId, examRound);
				marks.addAll(mark);
			}
		} else if (cs == null || (cs != null && cs.size() <= 0)) {
			if (subjectExam != null && subjectExam.getSemesterSubject() != null) {
				List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkDtoBySubjectExam(
						subjectExam.getSemesterSubject().getId(), subjectExamId, examRound);
				marks.addAll(mark);
			}
		}
		// Marks of exempt students in the room are added too. When the subject exam supplied the
		// semester subject, subjectId and semesterId are still 0 here, since they are filled only
		// in the lookup branch.
		List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkByExamRoomExempt(examRoomId, subjectId,
				semesterId, examRound);
		if (mark != null && mark.size() > 0) {
			marks.addAll(mark);
		}
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		if (list != null && list.size() > 0) {
			for (StudentSemesterSubjectExamRoomDto ssser : list) {
				StudentMarkDto dto = new StudentMarkDto();
				dto.setExamRound(examRound);
				dto.setStudent(ssser.getStudent());
				dto.setSubjectExam(new SubjectExamDto(subjectExam, true));
				try {
					// Exam codes that parse as integers feed the numeric exam code; others leave
					// it unset and the parse error is ignored.
					if (ssser.getExamCode() != null) {
						dto.setExamCodeNumber(Integer.valueOf(ssser.getExamCode()));
					}
				} catch (Exception e) {
				}
				dto.setMarkingCodeNumber(ssser.getMarkingCodeNumber());
				dto.setStudentExamRoom(ssser);
				// A missing study time is shown as 1.
				if (ssser.getStudyTime() != null) {
					dto.setStudyTime(ssser.getStudyTime());
				} else {
					dto.setStudyTime(1);
				}
				dto.setIsSelected(false);
				// A mark fits this seat when the student matches and the mark's seat row is in
				// this room or in this seat's test bag; there is no break, so the last fitting
				// mark wins.
				for (StudentMarkDto m : marks) {
					if (m.getStudent().getId().equals(dto.getStudent().getId())
							&& ((m.getStudentExamRoom() != null && m.getStudentExamRoom().getExamRoom() != null
									&& m.getStudentExamRoom().getExamRoom().getId().equals(examRoomId))
									|| (m.getStudentExamRoom() != null && m.getStudentExamRoom().getTestBag() != null
											&& ssser.getTestBag() != null && m.getStudentExamRoom().getTestBag()
											.getId().equals(ssser.getTestBag().getId())))) {
						dto.setMark(m.getMark());
						dto.setOriginalMark(m.getOriginalMark());
						dto.setId(m.getId());
						dto.setStudentExamRoom(m.getStudentExamRoom());
						dto.setCoeffiecient(m.getCoeffiecient());
						if (m.getIsLock() != null)
							dto.setIsLock(m.getIsLock());
						if (m.getSpecialPoint() != null) {
							dto.setSpecialPoint(new SpecialPointDto());
							dto.getSpecialPoint().setCode(m.getSpecialPoint().getCode());
							dto.getSpecialPoint().setName(m.getSpecialPoint().getName());
							dto.getSpecialPoint().setNote(m.getSpecialPoint().getNote());
							dto.getSpecialPoint().setId(m.getSpecialPoint().getId());
						}
					}
				}
				ret.add(dto);
			}
		}
		// The rows are ordered by SortStudentSemesterSubjeMarkDto before returning.
		Collections.sort(ret, new SortStudentSemesterSubjeMarkDto());
		return ret;

	}

	/**
	 * Loads seat-and-mark rows for a room in one JPQL query. The right join gives a row for each
	 * mark of this subject exam on a seat in the room, and one row for each seat with no mark at
	 * all. A seat whose marks all belong to other subject exams gives no row.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkByExamRoom(Long examRoomId, Long subjectExamId) {
		// The subject exam id is written into the constructor call as a long literal, so 42
		// becomes 42L, and it is also bound as a parameter in the where clause.
		String sql = " SELECT new com.calrerix.education.dto.StudentMarkDto(sm,se,sem," + subjectExamId
				+ "L) FROM StudentMark sm "
				+ " RIGHT JOIN sm.studentExamRoom se "
				+ " LEFT JOIN sm.subjectExam sem "
				+ " WHERE se.examRoom.id=:examRoomId AND ((sm.id is not null AND sem.id=:subjectExamId) OR sm.id is null)";
		Query q = manager.createQuery(sql, StudentMarkDto.class);
		q.setParameter("examRoomId", examRoomId);
		q.setParameter("subjectExamId", subjectExamId);
		return q.getResultList();
	}

	/**
	 * Merges the exempt seats of a room with exempt marks, copying only mark, original mark and id
	 * into each seat's DTO.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoomExempt(Long examRoomId, Boolean isExempt) {
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		SemesterSubjectExamRoom examRoom = semesterSubjectExamRoomRepository.findById(examRoomId);
		Integer examRound = examRoom.getSemesterSubjectExam().getExamRound();
		List<StudentSemesterSubjectExamRoomDto> list = studentSemesterSubjectExamRoomRepository
				.findByRoomIdExempt(examRoomId);
		// The room exam's semester and subject must exist, as both ids are read directly.
		Long semesterId = examRoom.getSemesterSubjectExam().getSemester().getId();
		Long subjectId = examRoom.getSemesterSubjectExam().getSubject().getId();
		marks = studentMarkRepository.getListStudentMarkByExamRoomExempt(examRoomId, subjectId, semesterId, examRound);
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		if (list != null && list.size() > 0) {
			for (StudentSemesterSubjectExamRoomDto ssser : list) {
				StudentMarkDto dto = new StudentMarkDto();
				dto.setExamRound(examRound);
				dto.setStudent(ssser.getStudent());
				dto.setStudentExamRoom(ssser);
				dto.setIsSelected(false);
				// Same fit rule as the normal room list: same student, and the mark's seat row is
				// in this room or in this seat's test bag; the last fitting mark wins.
				for (StudentMarkDto m : marks) {
					if (m.getStudent().getId().equals(dto.getStudent().getId())
							&& ((m.getStudentExamRoom() != null && m.getStudentExamRoom().getExamRoom() != null
									&& m.getStudentExamRoom().getExamRoom().getId().equals(examRoomId))
									|| (m.getStudentExamRoom() != null && m.getStudentExamRoom().getTestBag() != null
											&& ssser.getTestBag() != null
											&& Objects.equals(m.getStudentExamRoom().getTestBag().getId(),
													ssser.getTestBag().getId())))) {
						dto.setMark(m.getMark());
						dto.setOriginalMark(m.getOriginalMark());
						dto.setId(m.getId());
					}
				}
				ret.add(dto);
			}
		}
		return ret;
	}

	/*
	 * Load mark list for a test bag, including marks of exempt students.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithTestBag(Long testBagId, Long subjectExamId,
			Integer examRound) {
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		SubjectExam subjectExam = subjectExamRepository.findById(subjectExamId);
		// The timing prints whole seconds of the seat query only, so anything under a second
		// prints 0.
		Date start = new Date();
		List<StudentSemesterSubjectExamRoomDto> list = studentSemesterSubjectExamRoomRepository
				.findDtoByTestBagId(testBagId);
		Date end = new Date();
		Long time = end.getTime() - start.getTime();
		System.out.println(time / 1000);
		TestBag test = testBagRepository.findById(testBagId);
		// An unknown test bag, or one without a semester subject exam, returns an empty list.
		if (test != null && test.getSemesterSubjectExam() != null) {
			Long semesterId = 0L;
			Long subjectId = 0L;
			Long periodId = 0L;
			Long courseYearId = 0L;
			if (test.getSemesterSubjectExam().getSemester() != null) {
				semesterId = test.getSemesterSubjectExam().getSemester().getId();
			}
			if (test.getSemesterSubjectExam().getSubject() != null) {
				subjectId = test.getSemesterSubjectExam().getSubject().getId();
			}
			if (test.getSemesterSubjectExam().getRegisterPeriod() != null) {
				periodId = test.getSemesterSubjectExam().getRegisterPeriod().getId();
			}
			if (test.getSemesterSubjectExam().getCourseyear() != null) {
				courseYearId = test.getSemesterSubjectExam().getCourseyear().getId();
			}
			// Semester subjects are found from the bag exam's semester, subject, register period
			// and course year, 0 standing for missing ones; when none is found only exempt marks
			// are loaded.
			List<SemesterSubject> se = semesterSubjectRepository.findById(semesterId, subjectId,
					periodId, courseYearId);
			if (se != null && se.size() == 1) {
				marks = studentMarkRepository.getListStudentMarkDtoBySubjectExam(se.get(0).getId(),
						subjectExamId, examRound);
			} else if (se != null && se.size() > 1) {
				for (SemesterSubject ss : se) {
					List<StudentMarkDto> mark = studentMarkRepository
							.getListStudentMarkDtoBySubjectExam(ss.getId(), subjectExamId, examRound);
					marks.addAll(mark);
				}
			}
			List<StudentMarkDto> listMarkExempt = studentMarkRepository.getListStudentMarkByTestBagExempt(test.getId(),
					subjectId, semesterId, examRound);
			if (listMarkExempt != null && listMarkExempt.size() > 0) {
				marks.addAll(listMarkExempt);
			}

			if (list != null && list.size() > 0) {
				for (StudentSemesterSubjectExamRoomDto ssser : list) {
					StudentMarkDto dto = new StudentMarkDto();
					dto.setExamRound(examRound);
					dto.setMarkingCode(ssser.getMarkingCode());
					dto.setMarkingCodeNumber(ssser.getMarkingCodeNumber());
					dto.setStudent(ssser.getStudent());
					dto.setStudentExamRoom(ssser);
					dto.setSubjectExam(new SubjectExamDto(subjectExam, true));
					dto.setIsSelected(false);
					// A mark fits when the student matches and the mark's seat row is in this
					// seat's own exam room or in this test bag; the last fitting mark wins.
					for (StudentMarkDto m : marks) {
						if (m.getStudent().getId().equals(dto.getStudent().getId())
								&& ((m.getStudentExamRoom() != null && m.getStudentExamRoom().getExamRoom() != null
										&& ssser.getExamRoom() != null
										&& m.getStudentExamRoom().getExamRoom().getId()
												.equals(ssser.getExamRoom().getId()))
										|| (m.getStudentExamRoom() != null && m.getStudentExamRoom().getTestBag() != null
												&& m.getStudentExamRoom().getTestBag().getId() != null
												&& m.getStudentExamRoom().getTestBag().getId().equals(testBagId)))) {
							dto.setMark(m.getMark());
							dto.setOriginalMark(m.getOriginalMark());
							dto.setId(m.getId());
							dto.setStudentExamRoom(m.getStudentExamRoom());
							dto.setCoeffiecient(m.getCoeffiecient());
							if (m.getIsLock() != null)
								dto.setIsLock(m.getIsLock());
							if (m.getSpecialPoint() != null) {
								dto.setSpecialPoint(new SpecialPointDto());
								dto.getSpecialPoint().setCode(m.getSpecialPoint().getCode());
								dto.getSpecialPoint().setName(m.getSpecialPoint().getName());
								dto.getSpecialPoint().setNote(m.getSpecialPoint().getNote());
								dto.getSpecialPoint().setId(m.getSpecialPoint().getId());
							}
						}
					}
					ret.add(dto);
				}
			}
		}
		// The rows are ordered by SortStudentTestBagMarkDto before returning.
		Collections.sort(ret, new SortStudentTestBagMarkDto());
		return ret;
	}

	/**
	 * Merges the exempt seats of a test bag with exempt marks of the bag exam's semester and
	 * subject, copying mark, original mark, coefficient and id.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithTestBagExempt(Long testBagId, Integer examRound,
			Boolean isExempt) {
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		List<StudentSemesterSubjectExamRoomDto> list = studentSemesterSubjectExamRoomRepository
				.findByTestBagIdExempt(testBagId);
		TestBag test = testBagRepository.findById(testBagId);
		if (test != null && test.getSemesterSubjectExam() != null) {
			// The bag exam's semester and subject must exist, as both ids are read directly.
			Long semesterId = test.getSemesterSubjectExam().getSemester().getId();
			Long subjectId = test.getSemesterSubjectExam().getSubject().getId();
			marks = studentMarkRepository.getListStudentMarkByTestBagExempt(test.getId(), subjectId, semesterId,
					examRound);
			if (list != null && list.size() > 0) {
				for (StudentSemesterSubjectExamRoomDto ssser : list) {
					StudentMarkDto dto = new StudentMarkDto();
					dto.setExamRound(examRound);
					dto.setMarkingCode(ssser.getMarkingCode());
					dto.setStudent(ssser.getStudent());
					dto.setStudentExamRoom(ssser);
					dto.setIsSelected(false);
					for (StudentMarkDto m : marks) {
						if (m.getStudent().getId().equals(dto.getStudent().getId())
								&& ((m.getStudentExamRoom() != null && m.getStudentExamRoom().getExamRoom() != null
										&& ssser.getExamRoom() != null
										&& m.getStudentExamRoom().getExamRoom().getId()
												.equals(ssser.getExamRoom().getId()))
										|| (m.getStudentExamRoom() != null && m.getStudentExamRoom().getTestBag() != null
												&& m.getStudentExamRoom().getTestBag().getId() != null
												&& m.getStudentExamRoom().getTestBag().getId().equals(testBagId)))) {
							dto.setMark(m.getMark());
							dto.setOriginalMark(m.getOriginalMark());
							dto.setCoeffiecient(m.getCoeffiecient());
							dto.setId(m.getId());
						}
					}
					ret.add(dto);
				}
			}
		}
		return ret;
	}

	/**
	 * Upserts marks for the students of a test bag with the same steps as the exam-room save, but
	 * it differs in four ways. The seats are the bag's, and a formula row is looked up for every
	 * DTO that names a course subject. The catalog coefficient is used only when the subject exam
	 * exists, and with no enrollment-linked seat the semester subject falls back to the bag
	 * exam's, then the subject exam's.
	 */
	@Override
	public List<StudentMarkDto> saveSemesterSubjectStudentMarkByTestBagWithSubjectExam(List<StudentMarkDto> listMarkDtos,
			Long testBagId, Long subjectExamId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();

		}

		TestBag test = testBagRepository.findById(testBagId);

		List<StudentSemesterSubjectExamRoom> listStudent = studentSemesterSubjectExamRoomRepository
				.findByTestBagId(testBagId);

		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);

		List<StudentMarkDto> ret = new ArrayList<>();

		// An unknown bag or a null seat list returns an empty list before any DTO is read.
		if (test == null || listStudent == null) {
			return ret;
		}
		// subjectId stays 0 when the bag exam has no subject, which turns off the natural-key
		// lookup.
		Long subjectId = 0L;
		if (test.getSemesterSubjectExam() != null && test.getSemesterSubjectExam().getSubject() != null
				&& test.getSemesterSubjectExam().getSubject() != null)
			subjectId = test.getSemesterSubjectExam().getSubject().getId();

		List<StudentMark> listMarks = new ArrayList<>();

		if (listMarkDtos != null && listMarkDtos.size() > 0) {
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkDto markDto = listMarkDtos.get(i);
				StudentMark mark = null;
				// Same find-or-create order as the room save: DTO id, else student, subject exam,
				// subject and round, with a missing round set to 1 on the DTO.
				if (markDto.getId() != null) {
					mark = studentMarkRepository.findOne(markDto.getId());
				} else {
					if (markDto.getStudent() != null && markDto.getStudent().getId() != null) {
						if (subjectExam != null && subjectExam.getId() != null && subjectId > 0) {
							if (markDto.getExamRound() == null)
								markDto.setExamRound(1);

							List<StudentMark> markss = studentMarkRepository.getMark(markDto.getStudent().getId(),
									subjectExam.getId(), subjectId, markDto.getExamRound());
							if (markss != null && markss.size() > 0)
								mark = markss.get(0);
						}
					}
				}

				if (mark == null) {
					mark = new StudentMark();
					mark.setCreateDate(currentDate);
					mark.setCreatedBy(currentUserName);
				}
				mark.setModifiedBy(currentUserName);
				mark.setModifyDate(currentDate);

				// Coefficient order: formula row for the DTO's course subject, then the entered
				// value, then the catalog value; with no subject exam and nothing entered, the
				// coefficient is left as stored.
				if (markDto.getStudentExamRoom() != null
						&& markDto.getStudentExamRoom().getCourseSubjectId() != null && subjectExamId != null) {
					List<CourseSubjectSubjectExamFormulaDto> listCSSE = courseSubjectSubjectExamFormulaRepository
							.getByCourseSubjectExamIdDto(markDto.getStudentExamRoom().getCourseSubjectId(),
									subjectExamId);
					if (listCSSE != null && listCSSE.size() > 0) {
						mark.setCoeffiecient(listCSSE.get(0).getCoefficient());
					} else {
						if (markDto.getCoeffiecient() != null) {
							mark.setCoeffiecient(markDto.getCoeffiecient());
						} else if (subjectExam != null) {
							mark.setCoeffiecient(subjectExam.getCoefficient());
						}
					}
				} else {
					if (markDto.getCoeffiecient() != null) {
						mark.setCoeffiecient(markDto.getCoeffiecient());
					} else if (subjectExam != null) {
						mark.setCoeffiecient(subjectExam.getCoefficient());
					}
				}

				// The bag exam's round is used only when the DTO has none, which after the
				// defaulting above means DTOs that came with an id or skipped the lookup.
				if (markDto.getExamRound() != null) {
					mark.setExamRound(markDto.getExamRound());
				} else if (test.getSemesterSubjectExam() != null) {
					mark.setExamRound(test.getSemesterSubjectExam().getExamRound());
				}

				if (mark.getIsLock() == null || mark.getIsLock() == false) {
					mark.setOriginalMark(markDto.getOriginalMark());

					// Example: original 8 with a status mark of 25 gives 8 × 0.25 = 2, so the
					// stored mark is 6; dividing by 100d keeps the fraction even if the status
					// mark is integral.
					Double markOri = 0.0;
					if (markDto.getOriginalMark() != null && markDto.getStudentExamRoom() != null
							&& markDto.getStudentExamRoom().getExamStatus() != null
							&& markDto.getStudentExamRoom().getExamStatus().getMark() != null
							&& markDto.getStudentExamRoom().getExamStatus().getMark() >= 0) {
						markOri = markDto.getOriginalMark()
								* (markDto.getStudentExamRoom().getExamStatus().getMark() / 100d);
						mark.setNote(markDto.getStudentExamRoom().getExamStatus().getPenalties());
					}

					if (markDto.getOriginalMark() != null)
						mark.setMark(markDto.getOriginalMark() - markOri);

					// A suspending status zeroes both marks, after any deduction.
					if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus() != null
							&& markDto.getStudentExamRoom().getExamStatus().getSuspend() != null
							&& markDto.getStudentExamRoom().getExamStatus().getSuspend()) {
						mark.setOriginalMark(0d);
						mark.setMark(0d);
					}
				}

				int j = 0;
				Boolean isFound = false;
				StudentSemesterSubjectExamRoom studentRoom = null;
				// Linear search for the room row of this student, matched either through the
				// course subject's student or the row's direct student. When nothing matches,
				// studentRoom is reset to null after the search.
				while (j < listStudent.size() && isFound == false) {
					studentRoom = listStudent.get(j);
					StudentCourseSubject scs = listStudent.get(j).getStudentCourseSubject();
					Student student = listStudent.get(j).getStudent();

					isFound = (scs != null && scs.getStudent() != null
							&& Objects.equals(scs.getStudent().getId(), markDto.getStudent().getId()));

					isFound = isFound
							|| (student != null && student.getId().equals(markDto.getStudent().getId()));
					j++;
				}

				if (!isFound) {
					studentRoom = null;
				}
				if (studentRoom != null && studentRoom.getStudentCourseSubject() != null) {
					CourseSubject cs = studentRoom.getStudentCourseSubject().getCourseSubject();
					mark.setSemesterSubject(cs.getSemesterSubject());
					mark.setSubject(cs.getSemesterSubject().getSubject());
					// Only a matched row reaches this branch, and its room is attached to the mark
					// here.
					if (isFound == true) {

						if (cs != null && cs.getSemesterSubject() != null) {
							mark.setSubject(cs.getSemesterSubject().getSubject());
						}
						if (studentRoom != null) {
							mark.setStudentExamRoom(studentRoom);
						}
					}
				} else {
					if (test != null && test.getSemesterSubjectExam() != null
							&& test.getSemesterSubjectExam().getSemesterSubject() != null) {
						mark.setSemesterSubject(test.getSemesterSubjectExam().getSemesterSubject());
					} else if (subjectExam != null && subjectExam.getSemesterSubject() != null) {
						mark.setSemesterSubject(subjectExam.getSemesterSubject());

					}
				}

				// The bag must have a semester subject exam here whenever the mark still has no
				// subject, since its subject is read.
				if (mark.getSubject() == null && test.getSemesterSubjectExam().getSubject() != null) {
					mark.setSubject(test.getSemesterSubjectExam().getSubject());
				}

				if (mark.getStudentExamRoom() == null && studentRoom != null) {
					mark.setStudentExamRoom(studentRoom);
				}

				String note = "";
				Student student = null;
				if (markDto.getStudent() != null) {
					student = studentRepository.findOne(markDto.getStudent().getId());
					mark.setStudent(student);
				}

				mark.setSubjectExam(subjectExam);

				// An exempt seat forces coefficient 1, takes the subject from the seat's room
				// exam, and starts the note with a fixed text.
				if (studentRoom != null && studentRoom.getIsExempt() != null && studentRoom.getIsExempt()) {
					mark.setCoeffiecient(1.0);
					if (studentRoom.getExamRoom() != null && studentRoom.getExamRoom().getSemesterSubjectExam() != null
							&& studentRoom.getExamRoom().getSemesterSubjectExam().getSubject() != null) {
						mark.setSubject(studentRoom.getExamRoom().getSemesterSubjectExam().getSubject());
					}

					note = "Sinh viên thi cuối kỳ lấy điểm";
					mark.setStudentExamRoom(studentRoom);
				}

				// The status is matched to an ExamStatus entity by note text and set on the seat
				// row; a seat outside the bag's list is loaded by id and appended so the batch
				// save includes it.
				if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus() != null
						&& markDto.getStudentExamRoom().getExamStatus().getNote() != null) {
					if (studentRoom != null) {
						ExamStatus es = examStatusRepository
								.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());

						if (es != null) {
							studentRoom.setExamStatus(es);
						}
					} else {
						if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
							StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository
									.findOne(markDto.getStudentExamRoom().getId());
							if (ssser != null) {
								ExamStatus es = examStatusRepository
										.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());

								if (es != null) {
									ssser.setExamStatus(es);
									listStudent.add(ssser);
								}
							}
						}

					}

					if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
						// An excused absence removes the existing mark and saves none
						if (mark.getId() != null) {
							StudentMark sm = studentMarkRepository.findOne(mark.getId());
							if (sm != null) {
								if (sm.getStudentSubjectMark() != null) {
									StudentSubjectMark ssm = sm.getStudentSubjectMark();
									studentMarkRepository.delete(sm.getId());
									boolean isDelete = false;
									if (ssm.getId() != null) {

										if (ssm.getDetails() != null && ssm.getDetails().size() > 0) {
											for (Iterator iterator = ssm.getDetails().iterator(); iterator.hasNext();) {
												StudentMark studentMark = (StudentMark) iterator.next();

												if (studentMark != null
														&& studentMark.getStudentCourseSubject() != null
														&& studentMark.getStudentCourseSubject()
																.getSubjectStatus() != null
														&& studentMark.getStudentCourseSubject().getSubjectStatus()
																.equals(EducationConstant.ExamStatusInt.ProhibitedExam
																		.getValue())) {
													isDelete = true;
													break;
												}
											}
										}

										if (isDelete == false)
											studentSubjectMarkService.deleteStudentsubjectMarkParent(ssm.getId());
									}
								} else
									studentMarkRepository.delete(sm.getId());
							}

						}
						continue;

					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
						// Unexcused absence, ProhibitedExam and violateExam zero both marks, the
						// FreeExam statuses set a fixed 10, 9 or 8, and each appends the status
						// penalties to the note; none of this checks the lock flag.
						mark.setOriginalMark(0.0);
						mark.setMark(0.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();
					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.FreeExam10.getValue())) {
						mark.setOriginalMark(10.0);
						mark.setMark(10.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();
					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.FreeExam9.getValue())) {
						mark.setOriginalMark(9.0);
						mark.setMark(9.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();
					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.FreeExam8.getValue())) {
						mark.setOriginalMark(8.0);
						mark.setMark(8.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();

					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
						mark.setOriginalMark(0.0);
						mark.setMark(0.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();
					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.violateExam.getValue())) {
						mark.setOriginalMark(0.0);
						mark.setMark(0.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();

					}

				} else {
					// Without a status in the DTO, the seat's stored status is cleared.
					if (studentRoom != null) {
						studentRoom.setExamStatus(null);
					} else {
						if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
							StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository
									.findOne(markDto.getStudentExamRoom().getId());
							if (ssser != null) {
								ssser.setExamStatus(null);
								listStudent.add(ssser);
							}
						}

					}
				}
				// Marks with no mark value are dropped; the note written here replaces the
				// penalties note set during the deduction step.
				if (mark.getMark() != null) {
					mark.setNote(note);
					listMarks.add(mark);
				}
			}
		}
		// Seat rows, appended ones included, are saved before the marks.
		studentSemesterSubjectExamRoomRepository.save(listStudent);

		listMarks = studentMarkRepository.save(listMarks);

		if (listMarks != null && listMarks.size() > 0) {
			final List<StudentMark> listMarkss = listMarks;
			try {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							for (int i = 0; i < listMarkss.size(); i++) {
								if (listMarkss.get(i) != null) {
									// A failed update is retried exactly once; a second failure
									// is printed and the remaining marks are still processed.
									try {
										updateStudentSubjectMark(listMarkss.get(i));
									} catch (Exception e) {
										try {
											updateStudentSubjectMark(listMarkss.get(i));
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
									Thread.sleep(10);
									System.out.println(String.format("Save studentsubjectmark-" + listMarkss.get(i).getStudent().getStudentCode()));
									
								}

							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						Thread.yield();
					}
				});

				// We can set multi thread to daemon.
				t.setDaemon(true);
				startAfterCommit(t);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		// The returned DTOs come from the saved marks, so excused absences and dropped rows are
		// missing.
		for (StudentMark m : listMarks) {
			StudentMarkDto dto = new StudentMarkDto(m);
			ret.add(dto);
		}
		return ret;
	}

	/**
	 * Deletes a student mark and recalculates the related subject marks.
	 */
	@Override
	public StudentMarkDto removeStudentMark(Long studentMarkId) {

		// The row is deleted before the subject mark recalculation is requested; when it belongs
		// to a subject mark, its student and semester subject must exist. An unknown id returns an
		// empty DTO, otherwise a DTO built from the deleted row.
		StudentMark sm = studentMarkRepository.findOne(studentMarkId);
		StudentMarkDto smDto = new StudentMarkDto();
		if (sm != null) {
			studentMarkRepository.delete(sm.getId());
			if (sm.getStudentSubjectMark() != null) {
				StudentSubjectMarkListDto subMarkDto = studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
						sm.getStudent().getId(), sm.getSemesterSubject().getId(), sm.getStudentCourseSubject());
				List<StudentSubjectMarkDto> listSSMDto = new ArrayList<StudentSubjectMarkDto>();
				// Recalculated subject marks are saved only when the calculation returns at least
				// one.
				if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
					listSSMDto.addAll(subMarkDto.getMarks());
					studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);

				}
			}
			return new StudentMarkDto(sm);
		}
		return smDto;
	}

	/**
	 * Deletes each mark in the list with the same recalculation as removeStudentMark; null,
	 * non-positive and unknown ids are skipped. Returns true for any non-empty list, even if
	 * nothing was deleted, and false for a null or empty list.
	 */
	@Override
	public boolean removeListStudentMark(List<Long> studentMarkIds) {
		if (studentMarkIds != null && studentMarkIds.size() != 0) {
			for (Long id : studentMarkIds) {
				if (id != null && id > 0) {
					StudentMark sm = studentMarkRepository.findOne(id);
					if (sm != null) {
						studentMarkRepository.delete(sm.getId());
						if (sm.getStudentSubjectMark() != null) {
							StudentSubjectMarkListDto subMarkDto = studentSubjectMarkService
									.calculateMarkAutoSubjectByStudent(sm.getStudent().getId(),
											sm.getSemesterSubject().getId(), sm.getStudentCourseSubject());
							List<StudentSubjectMarkDto> listSSMDto = new ArrayList<StudentSubjectMarkDto>();
							if (subMarkDto != null && subMarkDto.getMarks() != null
									&& subMarkDto.getMarks().size() > 0) {
								listSSMDto.addAll(subMarkDto.getMarks());
								studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);

							}
						}
					}

				}

			}
			return true;
		}
		return false;
	}

	/**
	 * Name-code filtered version of the room mark sheet: the seats come from a name-code query and
	 * the semester subject is always looked up from the room exam's semester, subject, register
	 * period and course year.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithExamRoomAndNameCode(String nameCode,Long examRoomId,Long subjectExamId){
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		
		SemesterSubjectExamRoom examRoom = this.semesterSubjectExamRoomRepository.findById(examRoomId);
		// The room and its semester subject exam must exist, as the round is read directly.
		Integer examRound = examRoom.getSemesterSubjectExam().getExamRound();
		
		SubjectExam subjectExam = this.subjectExamRepository.findById(subjectExamId);
		
		List<StudentSemesterSubjectExamRoomDto> list = this.studentSemesterSubjectExamRoomRepository.findDtoByRoomIdAndNameCode(examRoomId,nameCode);
		
		Long semesterId = 0L;
		Long subjectId = 0L;
		Long periodId = 0L;
		Long courseYearId = 0L;
		
		// dieu kien hoc ky
		if(examRoom.getSemesterSubjectExam().getSemester()!=null) {
			semesterId=examRoom.getSemesterSubjectExam().getSemester().getId();
		}
		// dieu kien mon hoc
		if(examRoom.getSemesterSubjectExam().getSubject()!=null) {
			subjectId=examRoom.getSemesterSubjectExam().getSubject().getId();
		}
		// dieu kien dot dang ky
		if(examRoom.getSemesterSubjectExam().getRegisterPeriod()!=null) {
			periodId=examRoom.getSemesterSubjectExam().getRegisterPeriod().getId();
		}
		// dieu kien nam hoc
		if(examRoom.getSemesterSubjectExam().getCourseyear()!=null) {
			courseYearId=examRoom.getSemesterSubjectExam().getCourseyear().getId();
		}
		
		// neu co mon hoc hoc tap
		List<SemesterSubject> cs = this.semesterSubjectRepository.findById(semesterId, subjectId, periodId, courseYearId);
		
		// One semester subject uses the New name-code query, and several use the other name-code
		// query once each. With none, the unfiltered subject exam query runs; marks of students
		// outside the filter are loaded but never fit a seat.
		if(cs!=null && cs.size()==1) {
			marks=this.studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCodeNew(cs.get(0).getId(), subjectExamId, examRound, nameCode);
		}
			else if(cs!=null && cs.size()>1){
			for (SemesterSubject semesterSubject : cs) {
				List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCode(semesterSubject.getId(), subjectExamId, examRound, nameCode);							
				marks.addAll(mark);
			}			
		}
		else if((cs==null || (cs!=null && cs.size()<=0)) && subjectExam!=null && subjectExam.getSemesterSubject()!=null) {
			List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkDtoBySubjectExam(subjectExam.getSemesterSubject().getId(),subjectExamId,examRound);
			marks.addAll(mark);
		}
		
		// Exempt marks in the room are added through the name-code variant of the exempt query.
		List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkByExamRoomExemptNameCode(examRoomId, subjectId, semesterId, examRound, nameCode);		
		if(mark!=null && mark.size()>0) {
			marks.addAll(mark);
		}
		
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		
		if(list!=null && list.size()>0) {
			for (StudentSemesterSubjectExamRoomDto ssser : list) {
				
				StudentMarkDto dto = new StudentMarkDto();
				dto.setExamRound(examRound);
				dto.setStudent(ssser.getStudent());
				dto.setStudentExamRoom(ssser);
				dto.setSubjectExam(new SubjectExamDto(subjectExam,true));		
				
				try {
					if(ssser.getExamCode()!=null) {
						dto.setExamCodeNumber(Integer.valueOf(ssser.getExamCode()));
					}
				}catch(Exception e) {
					
				}
				dto.setMarkingCodeNumber(ssser.getMarkingCodeNumber());
				dto.setIsSelected(false);
				// The last mark that fits a seat wins, since the loop has no break.
				for (StudentMarkDto m : marks) {
					// same student, matched by exam room or by test bag
					if(Objects.equals(m.getStudent().getId(), dto.getStudent().getId())
						&& (
							(m.getStudentExamRoom()!=null && m.getStudentExamRoom().getExamRoom()!=null 
									&& m.getStudentExamRoom().getExamRoom().getId().equals(examRoomId))
							|| 
							(m.getStudentExamRoom()!=null && m.getStudentExamRoom().getTestBag()!=null 
								&& ssser.getTestBag()!=null  && m.getStudentExamRoom().getTestBag().getId().equals(ssser.getTestBag().getId()))
						)
					) {						
						dto.setMark(m.getMark());
						dto.setOriginalMark(m.getOriginalMark());
						dto.setId(m.getId());
						dto.setCoeffiecient(m.getCoeffiecient());
						// lay diem dac biet
						if(m.getSpecialPoint()!=null) {
							dto.setSpecialPoint(new SpecialPointDto());
							dto.getSpecialPoint().setCode(m.getSpecialPoint().getCode());
							dto.getSpecialPoint().setName(m.getSpecialPoint().getName());
							dto.getSpecialPoint().setNote(m.getSpecialPoint().getNote());
							dto.getSpecialPoint().setId(m.getSpecialPoint().getId());
						}
					}
				}
				ret.add(dto);
			}
		}		
		return ret;
	}
	
	/**
	 * Builds the mark sheet for one semester subject exam filtered by student code, with the seats
	 * taken from the room service's search. The marks come from the exam's semester subject, or
	 * from the subject exam's when the exam has none.
	 */
	@Override
	public List<StudentMarkDto> getListStudentMarkDtoWithSemesterSubjectExamAndNameCode(String nameCode,Long semesterSubjectExamId,Long subjectExamId){
		List<StudentMarkDto> marks = new ArrayList<StudentMarkDto>();
		SearchStudentMarkDto searchDto = new SearchStudentMarkDto();
		searchDto.setSemesterSubjectExamId(semesterSubjectExamId);
		searchDto.setStudentCode(nameCode);
		List<StudentSemesterSubjectExamRoom> list = this.semesterSubjectExamRoomService.findStudentSemesterSubjectExamRoom(searchDto);
		SemesterSubjectExam exam = this.semesterSubjectExamRepository.findOne(semesterSubjectExamId);
		// The round defaults to 1 when the semester subject exam id is unknown.
		Integer examRound = 1;
		SemesterSubject cs = null;
		SubjectExam subjectExam = null;
		if(exam!=null) {
			examRound=exam.getExamRound();
			cs = exam.getSemesterSubject();
		}
		
		// With neither a semester subject from the exam nor one from the subject exam, marks stays
		// empty apart from the exempt marks added below.
		subjectExam = this.subjectExamRepository.findById(subjectExamId);
		// neu co mon hoc hoc tap
		if(cs!=null) {
			marks=this.studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCodeNew(cs.getId(), subjectExamId, examRound, nameCode);
		}
		else if(subjectExam!=null && subjectExam.getSemesterSubject()!=null){
			cs = subjectExam.getSemesterSubject();
			marks=this.studentMarkRepository.getListStudentMarkDtoBySubjectExamNameCodeNew(cs.getId(), subjectExamId, examRound, nameCode);
		}
		
		List<StudentMarkDto> mark = studentMarkRepository.getListStudentMarkByExamExemptNameCode(semesterSubjectExamId, examRound, nameCode);		
		if(mark!=null && mark.size()>0) {
			marks.addAll(mark);
		}
		
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		
		if(list!=null && list.size()>0) {
			for (StudentSemesterSubjectExamRoom ssser : list) {
				
				StudentMarkDto dto = new StudentMarkDto();
				dto.setExamRound(examRound);
				dto.setStudent(new StudentDto(ssser.getStudent(),true));
				dto.setStudentExamRoom(new StudentSemesterSubjectExamRoomDto(ssser,true));
				dto.setSubjectExam(new SubjectExamDto(subjectExam,true));		
				
				try {
					if(ssser.getExamCode()!=null) {
						dto.setExamCodeNumber(Integer.valueOf(ssser.getExamCode()));
					}
				}catch(Exception e) {
					
				}
				// Marking codes that parse as integers feed the marking code number; others are
				// ignored.
				try {
					if(ssser.getMarkingCode()!=null) {
						dto.setMarkingCodeNumber(Integer.valueOf(ssser.getMarkingCode()));
					}
				}catch(Exception e) {
					
				}
				dto.setIsSelected(false);
				for (StudentMarkDto m : marks) {
					// same student, matched by exam room or by test bag
					if(Objects.equals(m.getStudent().getId(), dto.getStudent().getId())
						&& (
							(m.getStudentExamRoom()!=null && m.getStudentExamRoom().getExamRoom()!=null 
									&& m.getStudentExamRoom().getExamRoom().getId().equals(ssser.getExamRoom().getId()))
							|| 
							(m.getStudentExamRoom()!=null && m.getStudentExamRoom().getTestBag()!=null 
								&& ssser.getTestBag()!=null  && m.getStudentExamRoom().getTestBag().getId().equals(ssser.getTestBag().getId()))
						)
					) {						
						dto.setMark(m.getMark());
						dto.setOriginalMark(m.getOriginalMark());
						dto.setCoeffiecient(m.getCoeffiecient());
						dto.setId(m.getId());
						// lay diem dac biet
						if(m.getSpecialPoint()!=null) {
							dto.setSpecialPoint(new SpecialPointDto());
							dto.getSpecialPoint().setCode(m.getSpecialPoint().getCode());
							dto.getSpecialPoint().setName(m.getSpecialPoint().getName());
							dto.getSpecialPoint().setNote(m.getSpecialPoint().getNote());
							dto.getSpecialPoint().setId(m.getSpecialPoint().getId());
						}
					}
				}
				ret.add(dto);
			}
		}		
		return ret;
	}
	
	/**
	 * Finds marks by exact combination of its arguments. A null or non-positive subject exam,
	 * round or seat id adds an IS NULL condition, while a missing semester subject or student adds
	 * no condition at all. Example: find(5L, null, 9L, 0, null) returns marks of subject exam 5
	 * and student 9 whose round and seat are null.
	 */
	@SuppressWarnings("unchecked")
	public List<StudentMark> find(Long subjectExamId, Long semesterSubjectId, Long studentId, Integer examRound, Long studentExamRoomId) {
		String sql = " FROM StudentMark stm WHERE 1=1";
		
		if (subjectExamId != null && subjectExamId > 0) {
			sql += " AND stm.subjectExam.id=:subjectExamId ";
		}
		else {
			sql +=" AND stm.subjectExam is null ";
		}
		
		if (semesterSubjectId != null && semesterSubjectId > 0) {
			sql += " AND stm.semesterSubject.id=:semesterSubjectId ";
		}
		
		if (studentId != null && studentId > 0) {
			sql += " AND stm.student.id=:studentId ";
		}
		
		if (examRound != null && examRound > 0) {
			sql += " AND stm.examRound=:examRound ";
		}
		else {
			sql +=" AND stm.examRound is null ";
		}
		
		if (studentExamRoomId != null && studentExamRoomId > 0) {
			sql += " AND stm.studentExamRoom.id=:studentExamRoomId ";
		}
		else {
			sql +=" AND stm.studentExamRoom is null ";
		}
		
		// Parameters are bound under exactly the same tests as the clauses; JPA rejects binding a
		// name the query does not contain, so both must change together.
		Query q = manager.createQuery(sql, StudentMark.class);
		
		if (subjectExamId != null && subjectExamId > 0) {
			q.setParameter("subjectExamId", subjectExamId);
		}
		if (semesterSubjectId != null && semesterSubjectId > 0) {
			q.setParameter("semesterSubjectId", semesterSubjectId);
		}
		
		if (studentId != null && studentId > 0) {
			q.setParameter("studentId", studentId);
		}
		
		if (examRound != null && examRound > 0) {
			q.setParameter("examRound", examRound);
		}
		
		if (studentExamRoomId != null && studentExamRoomId > 0) {
			q.setParameter("studentExamRoomId", studentExamRoomId);
		}
		
		return q.getResultList();	
	}
		// bulk import
		
	@Override
	public List<StudentMarkDto> importStudentCourseSubjectMark(Long subjectExamId,Long courseSubjectId,int examRound, List<StudentCourseSubjectMarkDto> listMarkDtos) {
		// Matches uploaded rows to the course subject's mark sheet by student code and applies
		// them to those DTOs. Nothing is saved, each matched uploaded row is removed from the
		// caller's list, and the full sheet is returned, unmatched DTOs included.
		this.courseSubjectRepository.findById(courseSubjectId);
		SubjectExam subjectExam = this.subjectExamRepository.findOne(subjectExamId);
		List<StudentCourseSubject> listStudentCourseSubject = new ArrayList<StudentCourseSubject>();
		List<StudentMarkDto> listMarkRet = new ArrayList<StudentMarkDto>();
		
		// Called through the injected bean rather than directly on this object.
		List<StudentMarkDto> listMark = this.studentMarkService.getListMarkStudentBySubjecExam(courseSubjectId, subjectExamId,examRound);
		for (StudentMarkDto studentMarkDto : listMark) {
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentCourseSubjectMarkDto studentCourseSubjectMarkDto = listMarkDtos.get(i);
				if(studentMarkDto.getStudent().getStudentCode().equals(studentCourseSubjectMarkDto.getStudentCode())) {
					// With a status character, ProhibitedExam goes onto the mark DTO, while
					// unexcused absence, violateExam and excused absence go onto its enrollment
					// DTO. The first three force the uploaded mark to 0, while an excused absence
					// keeps it. All of this happens only when the enrollment row is found.
					if(studentCourseSubjectMarkDto.getMarkChar()!=null ) {
						if(studentMarkDto.getStudentCourseSubject()!=null && studentMarkDto.getStudentCourseSubject().getId()!=null) {
							StudentCourseSubject scs = this.studentCourseSubjectRepository.findById(studentMarkDto.getStudentCourseSubject().getId());
							if(scs!=null) {
								if (studentCourseSubjectMarkDto.getMarkChar().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
									studentMarkDto.setExamStatus(EducationConstant.ExamStatusInt.ProhibitedExam.getValue());
									studentCourseSubjectMarkDto.setMark(0D);
								}
								else
								// truong hop vang thi
								if(studentCourseSubjectMarkDto.getMarkChar().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
									studentMarkDto.getStudentCourseSubject().setExamStatus(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue());
									studentCourseSubjectMarkDto.setMark(0D);
								}
								// truong hop thi vi pham
								else if(studentCourseSubjectMarkDto.getMarkChar().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
									studentMarkDto.getStudentCourseSubject().setExamStatus(EducationConstant.ExamStatusInt.violateExam.getValue());
									studentCourseSubjectMarkDto.setMark(0D);
								} else
								// truong hop co phep
								if(studentCourseSubjectMarkDto.getMarkChar().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
									studentMarkDto.getStudentCourseSubject().setExamStatus(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue());
								}
							}
						}
						
						
						
					} else
					{
						// Without a status character, a mark-level ProhibitedExam is cleared.
						// Otherwise an enrollment status of excused absence, violateExam or
						// unexcused absence is cleared and any other enrollment status stays.
						String code="";
						if(studentMarkDto.getSubjectExam()!=null && studentMarkDto.getSubjectExam().getCode()!=null) {
							code=studentMarkDto.getSubjectExam().getCode();
						}
						if(studentMarkDto.getExamStatus()!=null && studentMarkDto.getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
							studentMarkDto.setExamStatus(null);
						} else if(studentMarkDto.getStudentCourseSubject()!=null && studentMarkDto.getStudentCourseSubject().getExamStatus()!=null) {
							if( (studentMarkDto.getStudentCourseSubject().getExamStatus()!=null 
									&& !studentMarkDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue())
									&& !studentMarkDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue())
									&& !studentMarkDto.getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue()))
							) {								
								studentMarkDto.getStudentCourseSubject().setExamStatus(studentMarkDto.getStudentCourseSubject().getExamStatus());
							}
							else {
								studentMarkDto.getStudentCourseSubject().setExamStatus(null);
							}
						}
					}
					// Mark and original mark both take the uploaded value, which is 0 after the
					// zeroing statuses above.
					studentMarkDto.setMark(studentCourseSubjectMarkDto.getMark());
					studentMarkDto.setOriginalMark(studentCourseSubjectMarkDto.getMark());
					listMarkRet.add(studentMarkDto);
					// Removing the matched uploaded row keeps it from matching a later DTO, so the
					// first DTO in sheet order with that student code takes it.
					listMarkDtos.remove(i);
					break;
				}
			}
		}
		return listMark;
	}
	
	/**
	 * Sets or clears the lock flag on a stored mark and returns its DTO, or null for a null,
	 * non-positive or unknown id; the save methods that test the flag then keep the entered mark
	 * off a locked row.
	 */
	@Override
	public StudentMarkDto lock(Long id,boolean lock) {
		if(id!=null && id>0) {
			StudentMark sss = this.studentMarkRepository.findOne(id);
			if(sss!=null) {
				sss.setIsLock(lock);
				this.studentMarkRepository.save(sss);
				return new StudentMarkDto(sss);
			}
		}
		return null;
	}
	
	/**
	 * Locks every listed mark; an unknown id adds null to the result, and each item must be
	 * non-null since its id is read.
	 */
	@Override
	public List<StudentMarkDto> lockListMark(List<StudentMarkDto> list) {
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		if(list!=null && list.size()>0) {
			for (StudentMarkDto item : list) {
				item = this.lock(item.getId(), true);
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * Returns the DTO built by the repository's own query for this id.
	 */
	@Override
	public StudentMarkDto getStudentMarkById(Long id) {
		return studentMarkRepository.getStudentMarkBy(id);
	}

	/**
	 * Edits one stored mark and recalculates in the calling thread. updateType 1 takes the DTO's
	 * mark and clears the special point, and 2 takes the special point's mark; both keep the
	 * previous value in oldMark. Any other type changes only audit fields, update markers and the
	 * note. Example: mark 6 with type 2 and a special point of mark 0 gives oldMark 6 and mark 0.
	 */
	@Override
	public StudentMarkDto updateStudentMark(StudentMarkDto dto, Integer updateType) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate= LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser =(User) authentication.getPrincipal();

			currentUserName = modifiedUser.getUsername();
		}

		if (dto != null && dto.getId() != null) {

			StudentMark domain = studentMarkRepository.getOne(dto.getId());
			
			if (domain == null) {// domain có tồn tại chứ?
				return null;
			}
			
			domain.setModifiedBy(currentUserName);
			domain.setModifyDate(currentDate);
			domain.setIsUpdated(true);
			domain.setUpdateType(updateType);

			// updateType is unboxed here, so it must not be null.
			if (updateType == 1) {
				domain.setOldMark(domain.getMark());
				domain.setMark(dto.getMark());
				domain.setSpecialPoint(null);
			}

			// Type 2 changes nothing unless the DTO names a special point by id.
			if (updateType == 2 && dto.getSpecialPoint()!= null && dto.getSpecialPoint().getId() != null) {
				SpecialPoint sp = specialPointRepository.getOne(dto.getSpecialPoint().getId());
				if (sp != null) {
					domain.setOldMark(domain.getMark());
					domain.setMark(sp.getMark());
					domain.setSpecialPoint(sp);
				}

			}

			// A null note keeps the stored one.
			if (dto.getNote() != null) {
				domain.setNote(dto.getNote());
			}

			domain = studentMarkRepository.save(domain);
			
			if (domain != null) {
				// Recalculation runs in this call's transaction, unlike the batch saves, which
				// defer it to a thread after commit.
				updateStudentSubjectMark(domain);
			}
			return new StudentMarkDto(domain);
		}
		
		return null;
	}

	/**
	 * Returns one page of marks filtered by the search fields within the user's training bases.
	 * Returns null when the user has no bases, and an empty page when the requested base is not
	 * one of theirs.
	 */
	@Override
	public Page<StudentMarkDto> reportStudentMark(SearchStudentMarkDto searchDto, int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// The incoming page index is 1-based: 3 with size 20 reads from row 40, and 0 or less
			// reads the first page.
			if (pageIndex > 0) {
				pageIndex = pageIndex - 1;
			} else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
					&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
				return new PageImpl<StudentMarkDto>(new ArrayList<StudentMarkDto>(), pageable, 0);
			}
			String textSearch = searchDto.getTextSearch();
			String sql = "select new com.calrerix.education.dto.StudentMarkDto(s)"
					+ " from StudentMark s" + " where (1=1)";
			String sqlCount = "select count(s.id) from StudentMark s" + " where (1=1)";
			String whereClause = "";
			// whereClause2 feeds a second query for exempt marks, found through the seat's room
			// exam semester instead of the mark's semester subject.
			String whereClause2 = "";
			
			if (textSearch != null && textSearch.length() > 0) {
				whereClause += " and (s.student.studentCode like :textSearch or s.student.displayName like :textSearch)";
				whereClause2 += " and (s.student.studentCode like :textSearch or s.student.displayName like :textSearch)";
			}
			
			if(searchDto.getSemesterId()!= null) {
				whereClause +=" and s.semesterSubject.semester.id =:semesterId";
				whereClause2 +=" and s.studentExamRoom.examRoom.semesterSubjectExam.semester.id =:semesterId and s.studentExamRoom.isExempt = 1";
			}
			if(searchDto.getRegisterPeriodId()!= null) {
				whereClause +=" and s.semesterSubject.registerPeriod.id =:registerPeriodId";
				whereClause2 +=" and s.semesterSubject.registerPeriod.id =:registerPeriodId";
			}
			if(searchDto.getSubjectId()!= null) {
				whereClause +=" and s.subject.id =:subjectId";
				whereClause2 +=" and s.subject.id =:subjectId";
			}
			if(searchDto.getCourseYearId()!= null) {
				whereClause +=" and s.student.enrollmentClass.courseyear.id =:courseYearId";
				whereClause2 +=" and s.student.enrollmentClass.courseyear.id =:courseYearId";
			}
			if(searchDto.getUpdateType()!= null) {
				whereClause +=" and s.updateType =:updateType";
				whereClause2 +=" and s.updateType =:updateType";
			}
			// Without a specific base, rows are limited to all of the user's bases through an IN
			// list.
			if(searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0 ) {
				whereClause +=" and (s.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
				whereClause2 +=" and (s.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}
			else {
				whereClause +=" and (s.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
				whereClause2 +=" and (s.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			
			// The count query uses only the main where clause.
			String sql2 = sql + whereClause2;
			sql = sql + whereClause;
			sqlCount = sqlCount + whereClause;
		
			Query q2 = manager.createQuery(sql2, StudentMarkDto.class);

			Query q = manager.createQuery(sql, StudentMarkDto.class);
			Query qCount = manager.createQuery(sqlCount);
			if (textSearch != null && textSearch.length() > 0) {
				// Both sides of the LIKE get wildcards, so the text matches anywhere in the
				// student code or display name.
				q2.setParameter("textSearch", '%' + textSearch + '%');

				q.setParameter("textSearch", '%' + textSearch + '%');
				qCount.setParameter("textSearch", '%' + textSearch + '%');
			}
			
			if(searchDto.getSemesterId()!= null) {
				q2.setParameter("semesterId", searchDto.getSemesterId());

				q.setParameter("semesterId", searchDto.getSemesterId());
				qCount.setParameter("semesterId", searchDto.getSemesterId());
			}
			if(searchDto.getRegisterPeriodId()!= null) {
				
				q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				
				q2.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				qCount.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
			}
			if(searchDto.getSubjectId()!= null) {
				q.setParameter("subjectId", searchDto.getSubjectId());
				
				q2.setParameter("subjectId", searchDto.getSubjectId());
				qCount.setParameter("subjectId", searchDto.getSubjectId());
			}
			if(searchDto.getCourseYearId()!= null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				
				q2.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if(searchDto.getUpdateType()!= null) {
				q.setParameter("updateType", searchDto.getUpdateType());
				
				q2.setParameter("updateType", searchDto.getUpdateType());
				qCount.setParameter("updateType", searchDto.getUpdateType());
			}
			if(searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0 ) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				
				q2.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				
				q2.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			// Only the main query is paged; with the semester filter, all rows of the second query
			// are appended and are not in the count, so a page can hold more than pageSize rows.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);

			Long numberResult = (Long) qCount.getSingleResult();
			List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
			ret = (List<StudentMarkDto>)q.getResultList();
			// With a semester filter, the result is first-query rows followed by second-query rows.
			// A mark matched by both queries appears twice.
			if(searchDto.getSemesterId()!= null) {
				ret.addAll((List<StudentMarkDto>) q2.getResultList());
			}
			Page<StudentMarkDto> page = new PageImpl<StudentMarkDto>(ret, pageable, numberResult);
			return page;
		}
		return null;
	}

	/**
	 * Unpaged version of reportStudentMark with the same filters and the same appended exempt
	 * rows; null when the user has no training bases, and an empty list for a base outside them.
	 */
	@Override
	public List<StudentMarkDto> listReportStudentMark(SearchStudentMarkDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
					&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
				return new ArrayList<StudentMarkDto>();
			}
			String textSearch = searchDto.getTextSearch();
			String sql = "select new com.calrerix.education.dto.StudentMarkDto(s)"
					+ " from StudentMark s" + " where (1=1)";
			String sqlCount = "select count(s.id) from StudentMark s" + " where (1=1)";
			String whereClause = "";
			String whereClause2 ="";
			if (textSearch != null && textSearch.length() > 0) {
				whereClause += " and (s.student.studentCode like :textSearch or s.student.displayName like :textSearch)";
				whereClause2 += " and (s.student.studentCode like :textSearch or s.student.displayName like :textSearch)";
			}
			
			if(searchDto.getSemesterId()!= null) {
				whereClause +=" and s.semesterSubject.semester.id =:semesterId";
				whereClause2 +=" and s.studentExamRoom.examRoom.semesterSubjectExam.semester.id =:semesterId and s.studentExamRoom.isExempt = 1";
			}
			if(searchDto.getRegisterPeriodId()!= null) {
				whereClause +=" and s.semesterSubject.registerPeriod.id =:registerPeriodId";
				whereClause2 +=" and s.semesterSubject.registerPeriod.id =:registerPeriodId";
			}
			if(searchDto.getSubjectId()!= null) {
				whereClause +=" and s.subject.id =:subjectId";
				whereClause2 +=" and s.subject.id =:subjectId";
			}
			if(searchDto.getCourseYearId()!= null) {
				whereClause +=" and s.student.enrollmentClass.courseyear.id =:courseYearId";
				whereClause2 +=" and s.student.enrollmentClass.courseyear.id =:courseYearId";
			}
			if(searchDto.getUpdateType()!= null) {
				whereClause +=" and s.updateType =:updateType";
				whereClause2 +=" and s.updateType =:updateType";
			}
			if(searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0 ) {
				whereClause +=" and (s.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
				whereClause2 +=" and (s.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
			}
			else {
				whereClause +=" and (s.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
				whereClause2 +=" and (s.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
			}
			String sql2 = sql + whereClause2;
			sql = sql + whereClause;
			sqlCount = sqlCount + whereClause;
			Query q2 = manager.createQuery(sql2, StudentMarkDto.class);

			Query q = manager.createQuery(sql, StudentMarkDto.class);
			Query qCount = manager.createQuery(sqlCount);
			if (textSearch != null && textSearch.length() > 0) {
				q2.setParameter("textSearch", '%' + textSearch + '%');
				q.setParameter("textSearch", '%' + textSearch + '%');
				qCount.setParameter("textSearch", '%' + textSearch + '%');
			}
			
			if(searchDto.getSemesterId()!= null) {
				q2.setParameter("semesterId", searchDto.getSemesterId());

				q.setParameter("semesterId", searchDto.getSemesterId());
				qCount.setParameter("semesterId", searchDto.getSemesterId());
			}
			if(searchDto.getRegisterPeriodId()!= null) {
				
				q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				
				q2.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
				qCount.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
			}
			if(searchDto.getSubjectId()!= null) {
				q.setParameter("subjectId", searchDto.getSubjectId());
				
				q2.setParameter("subjectId", searchDto.getSubjectId());
				qCount.setParameter("subjectId", searchDto.getSubjectId());
			}
			if(searchDto.getCourseYearId()!= null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				
				q2.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if(searchDto.getUpdateType()!= null) {
				q.setParameter("updateType", searchDto.getUpdateType());
				
				q2.setParameter("updateType", searchDto.getUpdateType());
				qCount.setParameter("updateType", searchDto.getUpdateType());
			}
			if(searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0 ) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				
				q2.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				
				q2.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			Long numberResult = (Long) qCount.getSingleResult();
			List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
			ret = (List<StudentMarkDto>)q.getResultList();
			// With the semester filter, all exempt rows from the second query follow the main
			// rows.
			if(searchDto.getSemesterId()!= null) {
				ret.addAll((List<StudentMarkDto>) q2.getResultList());
			}
			return ret;
		}
		return null;
	}

	/**
	 * Matches uploaded rows to the test bag's mark sheet by marking code. A status character is
	 * resolved to an ExamStatus by note and set on the seat DTO, and the uploaded mark goes into
	 * the original mark only. Nothing is saved and the full sheet is returned.
	 */
	@Override
	public List<StudentMarkDto> importStudentTestBagMark(Long subjectExamId, Long testBagtId, int examRound, List<StudentTestBagMarkDto> listMarkDtos) {
		Integer total = 0;
		testBagRepository.findById(testBagtId);
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);

		List<StudentMarkDto> listMark =  studentMarkService.getListStudentMarkDtoWithTestBag(testBagtId, subjectExamId, examRound);
		for (StudentMarkDto studentMarkDto : listMark) {	
			for(int i = 0; i < listMarkDtos.size(); i++) {
				StudentTestBagMarkDto studentCourseSubjectMarkDto = listMarkDtos.get(i); 
				// The loaded DTO's marking code must be non-null, as equals is called on it.
				if(studentMarkDto.getMarkingCode().equals(studentCourseSubjectMarkDto.getMarkingCode())) {
					if(studentCourseSubjectMarkDto.getMarkChar() != null) {
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null){
							 ExamStatus es = examStatusRepository.findByNote(studentCourseSubjectMarkDto.getMarkChar());
							 if(es != null) {
								 studentMarkDto.getStudentExamRoom().setExamStatus(new ExamStatusDto(es));
							 }
						}
					}else {
						// Without a status character, a seat status of excused absence,
						// violateExam or unexcused absence, or one with a null note, is cleared;
						// other statuses stay.
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null
								&& studentMarkDto.getStudentExamRoom().getExamStatus() != null) {
							if (studentMarkDto.getStudentExamRoom().getExamStatus().getNote() != null && !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()) 
									&& !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())
									&& !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
								
								studentMarkDto.getStudentExamRoom().setExamStatus(studentMarkDto.getStudentExamRoom().getExamStatus());

							} else {
								studentMarkDto.getStudentExamRoom().setExamStatus(null); 
							}
						
						}
						
					}
					studentMarkDto.setOriginalMark(studentCourseSubjectMarkDto.getMark());
					// The matched uploaded row is removed so it cannot match a later DTO.
					listMarkDtos.remove(i);
					break;
				}
			}
		}

		return listMark;
	}

	/**
	 * Same as importStudentTestBagMark but against the room's mark sheet, matching by student code
	 * or by exam code.
	 */
	@Override
	public List<StudentMarkDto> importStudentMarkExamRoom(Long subjectExamId, Long examRoomId, int examRound, List<StudentMarkExamRoomDto> listMarkDtos) {
		Integer total = 0;
		semesterSubjectExamRoomRepository.findById(examRoomId);
		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);

		List<StudentMarkDto> listMark = studentMarkService.getListStudentMarkDtoWithExamRoom(examRoomId, subjectExamId);
		for (StudentMarkDto studentMarkDto : listMark) {	
			for(int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkExamRoomDto studentMarkExamRoomDto = listMarkDtos.get(i); 
				// && binds tighter than ||, so either a student-code match or an exam-code match
				// is enough.
				if(studentMarkDto.getStudent() != null && studentMarkDto.getStudent().getStudentCode() != null && studentMarkDto.getStudent().getStudentCode().equals(studentMarkExamRoomDto.getStudentCode()) 
						|| studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getExamCode() != null && studentMarkExamRoomDto.getExamCode() != null && studentMarkDto.getStudentExamRoom().getExamCode().equals(studentMarkExamRoomDto.getExamCode())) {
					if(studentMarkExamRoomDto.getMarkChar() != null) {
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null){
							 ExamStatus es = examStatusRepository.findByNote(studentMarkExamRoomDto.getMarkChar());
							 if(es != null) {
								 studentMarkDto.getStudentExamRoom().setExamStatus(new ExamStatusDto(es));
							 }
						}
					}else {
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null
								&& studentMarkDto.getStudentExamRoom().getExamStatus() != null) {
							if (studentMarkDto.getStudentExamRoom().getExamStatus().getNote() != null && !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()) 
									&& !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())
									&& !studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
								
								studentMarkDto.getStudentExamRoom().setExamStatus(studentMarkDto.getStudentExamRoom().getExamStatus());

							} else {
								studentMarkDto.getStudentExamRoom().setExamStatus(null); 
							}
						
						}
						
					}
					studentMarkDto.setOriginalMark(studentMarkExamRoomDto.getMark());
					listMarkDtos.remove(i);
					break;
				}
			}
		}

		return listMark;
	}

	/**
	 * Recalculates the student's subject mark after a mark changes, testing in order:
	 * ProhibitedExam on the mark, on its enrollment or in its seat status note; an exempt seat,
	 * which uses the exempt calculation by semester and subject; a subject exam or mark
	 * coefficient of exactly 1.0; otherwise only when the student has more than one mark in the
	 * semester subject. Example: a lone mark with coefficient 0.3 triggers nothing, and a second
	 * stored mark does.
	 */
	public void updateStudentSubjectMark(StudentMark dto) {
		// The mark must have a student and, outside the final branch, a semester subject, as both
		// are dereferenced; each branch saves results only when the calculation returns some.
		if (dto.getExamStatus() != null
				&& dto.getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
					dto.getStudent().getId(), dto.getSemesterSubject().getId(), dto.getStudentCourseSubject());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if (dto.getStudentCourseSubject() != null && dto.getStudentCourseSubject().getExamStatus() != null
				&& dto.getStudentCourseSubject().getExamStatus()
						.equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
					dto.getStudent().getId(), dto.getSemesterSubject().getId(), dto.getStudentCourseSubject());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if (dto.getStudentExamRoom() != null && dto.getStudentExamRoom().getExamStatus() != null
				&& dto.getStudentExamRoom().getExamStatus().getNote() != null && dto.getStudentExamRoom()
						.getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
					dto.getStudent().getId(), dto.getSemesterSubject().getId(), dto.getStudentCourseSubject());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if (dto.getStudentExamRoom() != null && dto.getStudentExamRoom().getIsExempt() != null
				&& dto.getStudentExamRoom().getIsExempt()) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService
					.calculateMarkAutoSubjectByStudentExempt(dto.getStudent().getId(),
							dto.getSemesterSubject().getSemester().getId(), dto.getSubject().getId());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if ((dto.getSubjectExam() != null && dto.getSubjectExam().getCoefficient() == 1.0)
				|| dto.getCoeffiecient() == 1.0) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
					dto.getStudent().getId(), dto.getSemesterSubject().getId(), dto.getStudentCourseSubject());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if (dto.getSubject() != null && dto.getSemesterSubject() != null) {

			// More than one stored mark in the semester subject is what lets this last branch
			// recalculate.
			List<StudentMark> list = this.studentMarkRepository.getListStudentMarkByStudentSemesterSubject(
					dto.getStudent().getId(), dto.getSemesterSubject().getId());
			if (list != null && list.size() > 1) {
				StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService
						.calculateMarkAutoSubjectByStudent(dto.getStudent().getId(), dto.getSemesterSubject().getId(),
								dto.getStudentCourseSubject());
				List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
				if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
					listSSMDto.addAll(subMarkDto.getMarks());
					this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
				}
			}
		}
	}

	/**
	 * Upserts subject-exam marks for the seats found by searchDto and returns DTOs of the saved
	 * marks. It follows the same find-or-create, coefficient, deduction and status steps as the
	 * room save, with three differences. Seats match only by their own student, an excused absence
	 * removes the parent subject mark without checking its details, and marks without a value are
	 * still saved.
	 */
	@Override
	public List<StudentMarkDto> saveMarkBySubjectExamPeriod(List<StudentMarkDto> listMarkDtos,
			SearchStudentMarkDto searchDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SubjectExam subjectExam = null;
		if (searchDto.getSubjectExam() != null) {
			subjectExam = this.subjectExamRepository.findOne(searchDto.getSubjectExam());
		}
		Long subjectId = 0L;
		// subjectId comes from the subject exam's semester subject; 0 turns off the natural-key
		// lookup.
		if (subjectExam != null && subjectExam.getSemesterSubject() != null
				&& subjectExam.getSemesterSubject().getSubject() != null
				&& subjectExam.getSemesterSubject().getSubject().getId() != null) {
			subjectId = subjectExam.getSemesterSubject().getSubject().getId();
		}
		List<StudentMarkDto> ret = new ArrayList<>();
		List<StudentSemesterSubjectExamRoom> listStudent = this.semesterSubjectExamRoomService
				.findStudentSemesterSubjectExamRoom(searchDto);
		if (listStudent != null && listStudent.size() > 0 && listMarkDtos != null && listMarkDtos.size() > 0) {
			List<StudentMark> listMarks = new ArrayList<>();
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkDto markDto = listMarkDtos.get(i);
				StudentMark mark = null;
				if (markDto.getId() != null) {
					mark = this.studentMarkRepository.findOne(markDto.getId());
				} else if (markDto.getStudent() != null && markDto.getStudent().getId() != null && subjectExam != null
						&& subjectExam.getId() != null && subjectId > 0) {
					if (markDto.getExamRound() == null)
						markDto.setExamRound(1);
					List<StudentMark> markss = this.studentMarkRepository.getMark(markDto.getStudent().getId(),
							subjectExam.getId(), subjectId, markDto.getExamRound());
					if (markss != null && markss.size() > 0) {
						mark = markss.get(0);
					}
				}
				if (mark == null) {
					mark = new StudentMark();
					mark.setCreateDate(currentDate);
					mark.setCreatedBy(currentUserName);
				}
				mark.setModifiedBy(currentUserName);
				mark.setModifyDate(currentDate);

				// Coefficient order: formula row for the DTO's course subject, then the entered
				// value, then the catalog value.
				if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getCourseSubjectId() != null
						&& subjectExam != null) {
					List<CourseSubjectSubjectExamFormulaDto> listCSSE = this.courseSubjectSubjectExamFormulaRepository
							.getByCourseSubjectExamIdDto(markDto.getStudentExamRoom().getCourseSubjectId(),
									subjectExam.getId());
					if (listCSSE != null && listCSSE.size() > 0) {
						mark.setCoeffiecient(listCSSE.get(0).getCoefficient());
					} else {
						if (markDto.getCoeffiecient() != null) {
							mark.setCoeffiecient(markDto.getCoeffiecient());
						} else if (subjectExam != null) {
							mark.setCoeffiecient(subjectExam.getCoefficient());
						}
					}
				} else if (markDto.getCoeffiecient() != null) {
					mark.setCoeffiecient(markDto.getCoeffiecient());
				} else if (subjectExam != null) {
					mark.setCoeffiecient(subjectExam.getCoefficient());
				}
				if (mark.getIsLock() == null || !mark.getIsLock()) {
					mark.setOriginalMark(markDto.getOriginalMark());
					// The exam status mark is a percentage deducted from the original mark
					Double markOri = 0.0;
					if (markDto.getOriginalMark() != null && markDto.getStudentExamRoom() != null
							&& markDto.getStudentExamRoom().getExamStatus() != null
							&& markDto.getStudentExamRoom().getExamStatus().getMark() != null
							&& markDto.getStudentExamRoom().getExamStatus().getMark() >= 0.0) {
						markOri = markDto.getOriginalMark()
								* (markDto.getStudentExamRoom().getExamStatus().getMark() / 100.0);
					}
					if (markDto.getOriginalMark() != null)
						mark.setMark(markDto.getOriginalMark() - markOri);
					if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus() != null
							&& markDto.getStudentExamRoom().getExamStatus().getSuspend() != null
							&& markDto.getStudentExamRoom().getExamStatus().getSuspend()) {
						mark.setOriginalMark(0.0);
						mark.setMark(0.0);
					}
				}
				// The seat search compares only the seat's own student id with the DTO's, and
				// needs both present.
				int j = 0;
				Boolean isFound = false;
				StudentSemesterSubjectExamRoom studentExamRoom = null;
				while (j < listStudent.size() && !isFound) {
					studentExamRoom = listStudent.get(j);
					Student student = listStudent.get(j).getStudent();
					isFound = (student != null && student.getId() != null && markDto.getStudent() != null
							&& markDto.getStudent().getId() != null && student.getId().equals(markDto.getStudent().getId()));
					isFound = isFound || (student != null && student.getId() != null && markDto.getStudent() != null
							&& markDto.getStudent().getId() != null
							&& student.getId().equals(markDto.getStudent().getId()));
					j++;
				}
				// The round fallback runs before the reset below, so an unmatched DTO without a
				// round takes the round of the last seat scanned, whose room must exist.
				if (markDto.getExamRound() != null) {
					mark.setExamRound(markDto.getExamRound());
				} else if (studentExamRoom != null && studentExamRoom.getExamRoom().getSemesterSubjectExam() != null) {
					mark.setExamRound(studentExamRoom.getExamRoom().getSemesterSubjectExam().getExamRound());
				}
				if (!isFound) {
					studentExamRoom = null;
				}
				if (studentExamRoom != null && studentExamRoom.getStudentCourseSubject() != null) {
					CourseSubject cs = studentExamRoom.getStudentCourseSubject().getCourseSubject();
					mark.setSemesterSubject(cs.getSemesterSubject());
					mark.setSubject(cs.getSemesterSubject().getSubject());
					if (isFound) {
						if (cs != null && cs.getSemesterSubject() != null) {
							mark.setSubject(cs.getSemesterSubject().getSubject());
						}
						if (studentExamRoom != null) {
							mark.setStudentExamRoom(studentExamRoom);
						}
					}
				} else if (studentExamRoom != null && studentExamRoom.getExamRoom() != null
						&& studentExamRoom.getExamRoom().getSemesterSubjectExam() != null
						&& studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject() != null) {
					mark.setSemesterSubject(
							studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject());

					if (studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
							.getSubject() != null) {
						mark.setSubject(studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
								.getSubject());
					}
					mark.setStudentExamRoom(studentExamRoom);
				}

				Student student = null;
				if (markDto.getStudent() != null) {
					student = studentRepository.findOne(markDto.getStudent().getId());
					mark.setStudent(student);
				}
				mark.setSubjectExam(subjectExam);

				// An exempt seat forces coefficient 1 and writes a fixed note directly to the
				// mark; no other step of this method sets a note.
				if (studentExamRoom != null && studentExamRoom.getIsExempt() != null && studentExamRoom.getIsExempt()) {
					mark.setCoeffiecient(1.0);

					if (studentExamRoom.getExamRoom() != null
							&& studentExamRoom.getExamRoom().getSemesterSubjectExam() != null
							&& studentExamRoom.getExamRoom().getSemesterSubjectExam().getSubject() != null) {
						mark.setSubject(studentExamRoom.getExamRoom().getSemesterSubjectExam().getSubject());
					}
					mark.setNote("Sinh vi\u00ean thi cu\u1ed1i k\u1ef3 l\u1ea5y \u0111i\u1ec3m");
					mark.setStudentExamRoom(studentExamRoom);
				}
				if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus() != null
						&& markDto.getStudentExamRoom().getExamStatus().getNote() != null) {
					if (studentExamRoom != null) {
						ExamStatus es = this.examStatusRepository
								.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());
						if (es != null) {
							studentExamRoom.setExamStatus(es);
						}
					} else if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
						StudentSemesterSubjectExamRoom ssser = this.studentSemesterSubjectExamRoomRepository
								.findOne(markDto.getStudentExamRoom().getId());
						if (ssser != null) {
							ExamStatus es = this.examStatusRepository
									.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());
							if (es != null) {
								ssser.setExamStatus(es);
								listStudent.add(ssser);
							}
						}
					}
					if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
						// The stored mark is deleted, and its parent subject mark with it whenever
						// the parent has an id.
						if (mark.getId() != null) {
							StudentMark sm = this.studentMarkRepository.findOne(mark.getId());
							if (sm != null && sm.getStudentSubjectMark() != null) {
								StudentSubjectMark ssm = sm.getStudentSubjectMark();
								this.studentMarkRepository.delete(sm.getId());
								if (ssm.getId() != null) {
									this.studentSubjectMarkService.deleteStudentsubjectMarkParent(ssm.getId());
								}
							} else if (sm != null) {
								this.studentMarkRepository.delete(sm.getId());
							}
						}
						continue;
					} else {
						// The status overrides set fixed marks without notes and apply regardless
						// of the lock flag.
						if (markDto.getStudentExamRoom().getExamStatus().getNote()
								.equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
						} else {
							if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.FreeExam10.getValue())) {
								mark.setOriginalMark(10.0);
								mark.setMark(10.0);
							} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.FreeExam9.getValue())) {
								mark.setOriginalMark(9.0);
								mark.setMark(9.0);
							} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.FreeExam8.getValue())) {
								mark.setOriginalMark(8.0);
								mark.setMark(8.0);
							} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
								mark.setOriginalMark(0.0);
								mark.setMark(0.0);
							} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.violateExam.getValue())) {
								mark.setOriginalMark(0.0);
								mark.setMark(0.0);
							}

						}
					}
				} else {
					if (studentExamRoom != null) {
						studentExamRoom.setExamStatus(null);
					} else if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
						StudentSemesterSubjectExamRoom ssser = this.studentSemesterSubjectExamRoomRepository
								.findOne(markDto.getStudentExamRoom().getId());
						if (ssser != null) {
							ssser.setExamStatus(null);
							listStudent.add(ssser);
						}
					}
				}
				// Every mark not skipped by an excused absence is saved, even with a null mark
				// value.
				listMarks.add(mark);
			}

			this.studentSemesterSubjectExamRoomRepository.save(listStudent);
			listMarks = this.studentMarkRepository.save(listMarks);
			if (listMarks != null && listMarks.size() > 0) {
				// Recalculate the subject marks in a background thread
				final List<StudentMark> listMarkss = listMarks;
				try {
					final Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								for (int i = 0; i < listMarkss.size(); i++) {
									if (listMarkss.get(i) != null) {
										// Each mark gets a single recalculation attempt here; a
										// failure is printed and the loop moves on.
										try {
											updateStudentSubjectMark(listMarkss.get(i));
										} catch (Exception e) {
											e.printStackTrace();
										}
										Thread.sleep(10);
										System.out.println(String.format("Save studentsubjectmark-"
												+ listMarkss.get(i).getStudent().getStudentCode()));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Thread.yield();
						}
					});
					t.setDaemon(true);
					startAfterCommit(t);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			for (StudentMark m : listMarks) {
				StudentMarkDto dto = new StudentMarkDto(m);
				ret.add(dto);
			}
		}
		return ret;
	}
    
    /**
     * Matches uploaded rows against the sheet from getListStudentMarkDtoWithExam by student code
     * or exam code, applies the status and original mark, and returns only the matched DTOs;
     * nothing is saved.
     */
    @Override
	public List<StudentMarkDto> importStudentMarkExam(SearchStudentMarkDto searchDto,List<StudentMarkExamRoomDto> listMarkDtos) {
		List<StudentMarkDto> listMark = getListStudentMarkDtoWithExam(searchDto);
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		for (StudentMarkDto studentMarkDto : listMark) {
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkExamRoomDto studentMarkExamRoomDto=listMarkDtos.get(i);
			    if(studentMarkDto.getStudent()!=null&&studentMarkDto.getStudent().getStudentCode()!=null&&studentMarkDto.getStudent().getStudentCode().equals(studentMarkExamRoomDto.getStudentCode())||
			    		(studentMarkDto.getStudentExamRoom()!=null&&studentMarkDto.getStudentExamRoom().getExamCode()!=null&&studentMarkExamRoomDto.getExamCode()!=null && studentMarkDto.getStudentExamRoom().getExamCode().equals(studentMarkExamRoomDto.getExamCode()))){
					if(studentMarkExamRoomDto.getMarkChar()!=null){
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null){
							ExamStatus es = examStatusRepository.findByNote(studentMarkExamRoomDto.getMarkChar());
							if(es != null){
					    		studentMarkDto.getStudentExamRoom().setExamStatus(new ExamStatusDto(es));
					    	}
						}
					}else{
						if(studentMarkDto.getStudentExamRoom() != null && studentMarkDto.getStudentExamRoom().getId() != null && studentMarkDto.getStudentExamRoom().getExamStatus() != null){
							if(studentMarkDto.getStudentExamRoom().getExamStatus().getNote() !=null &&(!studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()))&&(!studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue())) &&(!studentMarkDto.getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())))
							{
								
								studentMarkDto.getStudentExamRoom().setExamStatus(studentMarkDto.getStudentExamRoom().getExamStatus());
							}else{
								studentMarkDto.getStudentExamRoom().setExamStatus(null);
							}
						}
					}
					studentMarkDto.setOriginalMark(studentMarkExamRoomDto.getMark());
					ret.add(studentMarkDto);	
					listMarkDtos.remove(i);
					// Setting i past the end ends the inner loop, like a break, after the matched
					// uploaded row is removed.
					i=listMarkDtos.size()+1;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Builds a mark sheet from the seats found by searchDto, fetching each seat's mark by seat row
	 * and student, which is one query per seat.
	 */
	public List<StudentMarkDto> getListStudentMarkDtoWithExam(SearchStudentMarkDto searchDto) {
		List<StudentSemesterSubjectExamRoom> list= new ArrayList<StudentSemesterSubjectExamRoom>();
		SubjectExam subjectExam = subjectExamRepository.findById(searchDto.getSubjectExam());
		list = semesterSubjectExamRoomService.findStudentSemesterSubjectExamRoom(searchDto);
		Long semesterId=(long) 0;
		Long subjectId=(long) 0;
		Long examPeriodId=(long) 0;
		Long study=(long) 0;
		Long subjectExamId=(long) 0;
		if(searchDto.getSemesterId()!=null){
			semesterId=searchDto.getSemesterId();
		}
		if(searchDto.getSubjectId()!=null){
			subjectId=searchDto.getSubjectId();
		}
		if(searchDto.getSubjectExam()!=null){
			subjectExamId=searchDto.getSubjectExam();
		}
		if(searchDto.getExamPeriodId()!=null){
			examPeriodId=searchDto.getExamPeriodId();
		}
		List<StudentMarkDto> ret = new ArrayList<StudentMarkDto>();
		if (list != null && list.size() > 0) {
			for (StudentSemesterSubjectExamRoom ssser : list) {
				StudentMarkDto dto = new StudentMarkDto();				
				// Each seat's room and its semester subject exam must exist, as the round is read
				// from them.
				dto.setExamRound(ssser.getExamRoom().getSemesterSubjectExam().getExamRound());
				dto.setStudent(new StudentDto(ssser.getStudent(), true));
				dto.setSubjectExam(new SubjectExamDto(subjectExam, true));
				dto.setStudentExamRoom(new StudentSemesterSubjectExamRoomDto(ssser));
				
				try {
					if(ssser.getExamCode()!=null){
						dto.setExamCodeNumber(Integer.valueOf(ssser.getExamCode()));
					}
				} catch (Exception e) {}
				// Unlike the other sheets, a seat without study time leaves the DTO's study time
				// unset.
				if (dto.getStudentExamRoom()!=null && dto.getStudentExamRoom().getStudyTime()!=null) {
					dto.setStudyTime(dto.getStudentExamRoom().getStudyTime());
				}
				if(ssser.getId()!=null && ssser.getStudent()!=null && ssser.getStudent().getId()!=null){
				StudentMark m = studentMarkRepository.getStudentMarkByStudentExamRoomId(ssser.getId(),ssser.getStudent().getId());
				if (m!=null) {
					dto.setMark(m.getMark());
					dto.setOriginalMark(m.getOriginalMark());
					dto.setCoeffiecient(m.getCoeffiecient());
					dto.setId(m.getId());
					if(m.getIsLock()!=null){
						dto.setIsLock(m.getIsLock());
					}
					if(m.getSpecialPoint()!=null){
						dto.setSpecialPoint(new SpecialPointDto());
						dto.getSpecialPoint().setCode(m.getSpecialPoint().getCode());
						dto.getSpecialPoint().setName(m.getSpecialPoint().getName());
						dto.getSpecialPoint().setNote(m.getSpecialPoint().getNote());
						dto.getSpecialPoint().setId(m.getSpecialPoint().getId());
					}
				}
				}
				ret.add(dto);
			}
		}				
		
		
		return ret;
	}
    
    /**
     * Creates or updates one mark by id and recalculates in the calling thread; id must not be
     * null, since findOne rejects a null id. Mark and round are replaced only when the DTO
     * supplies them.
     */
    @Override
	public StudentMarkDto saveStudentMark(StudentMarkDto dto, Long id) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		StudentMark updateStudent = studentMarkRepository.findOne(id);

		if (updateStudent == null) {
			updateStudent = new StudentMark();
			updateStudent.setCreatedBy(currentUserName);
			updateStudent.setCreateDate(currentDate);
		}
		updateStudent.setModifiedBy(currentUserName);
		updateStudent.setModifyDate(currentDate);
		
		Student student = null;
		// The student is resolved by id, or by student code when no id is given.
		if(dto.getStudent()!=null){
			if(dto.getStudent().getId()!=null){	
				student = studentRepository.findById(dto.getStudent().getId());
				updateStudent.setStudent(student);
			}else if (dto.getStudent().getStudentCode() != null) {
				student = studentRepository.findByCode(dto.getStudent().getStudentCode());
				updateStudent.setStudent(student);
			}
		}
		SemesterSubject semesterSubject=null;
		if (dto.getSemesterSubject()!=null&& dto.getSemesterSubject().getId() != null){
			semesterSubject=semesterSubjectRepository.findOne(dto.getSemesterSubject().getId());
			updateStudent.setSemesterSubject(semesterSubject);
			if(semesterSubject!=null&&semesterSubject.getSubject()!=null){
			updateStudent.setSubject(semesterSubject.getSubject());
		}
		}
		// An explicit subject overrides the one taken from the semester subject just above.
		if (dto.getSubject()!=null){
			Subject subject = subjectRepository.findById(dto.getSubject().getId());
			
			updateStudent.setSubject(subject);
		}
		SubjectExam se=null;
		if (dto.getSubjectExam()!=null) {
			se =subjectExamRepository.findById(dto.getSubjectExam().getId());
			updateStudent.setSubjectExam(se);
		}
		// An entered coefficient wins; otherwise the subject exam's catalog coefficient is used,
		// if a subject exam was given.
		if(dto.getCoeffiecient()!=null){
			updateStudent.setCoeffiecient(dto.getCoeffiecient());
		}else if(se != null){
			updateStudent.setCoeffiecient(se.getCoefficient());
		}
		if (dto.getMark()!=null) {
			updateStudent.setMark(dto.getMark());
		}
		if (dto.getExamRound()!=null) {
			updateStudent.setExamRound(dto.getExamRound());
		}
		// Enrollment and seat DTOs, when present, must carry ids.
		if (dto.getStudentCourseSubject()!=null) {
			StudentCourseSubject scs =studentCourseSubjectRepository.findById(dto.getStudentCourseSubject().getId());
			updateStudent.setStudentCourseSubject(scs);
		}
		if(dto.getStudentExamRoom()!=null){
			StudentSemesterSubjectExamRoom sser=studentSemesterSubjectExamRoomRepository.findOne(dto.getStudentExamRoom().getId());
			updateStudent.setStudentExamRoom(sser);
		}
		updateStudent = studentMarkRepository.save(updateStudent);
		updateStudentSubjectMark(updateStudent);
		return new StudentMarkDto(updateStudent);
	}
	/**
	 * Counts the marks of a semester subject and subject exam whose coefficient differs from
	 * coffie and whose course subject has no formula row in that semester subject. It counts once
	 * through the mark's enrollment row and once through its seat's enrollment row, then adds the
	 * two. Path navigation makes inner joins, so a mark lacking a path is skipped by that query
	 * and a mark with both paths counts twice; 3 and 2 give 5.
	 */
	@Override
	public  int countStudentMarkBySemesterSubjectExam(Long semesterSubjectId, Long subjectExamId, Double coffie){
		String sql = " SELECT count(sm.id) FROM StudentMark sm  WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId";
		sql += " AND sm.coeffiecient != :coffie";
		// The semester subject id is written into the subquery text rather than bound.
		sql += " AND sm.studentCourseSubject.courseSubject.id not in (select csse.courseSubject.id from CourseSubjectSubjectExamFormula csse where csse.semesterSubject="+semesterSubjectId+" )";
		Query q = manager.createQuery(sql);
		q.setParameter("semesterSubjectId", semesterSubjectId);
		q.setParameter("subjectExamId", subjectExamId);	
		q.setParameter("coffie", coffie);	
		Long numberResult = (Long) q.getSingleResult();
		int number = 0;
		if (numberResult != null)
			number =  numberResult.intValue();
		String sql1 = " SELECT count(sm.id) FROM StudentMark sm  WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId";
		sql1 += " AND sm.coeffiecient != :coffie";
		sql1 += " AND sm.studentExamRoom.studentCourseSubject.courseSubject.id not in (select csse.courseSubject.id from CourseSubjectSubjectExamFormula csse where csse.semesterSubject="+semesterSubjectId+" )";
		Query q1 = manager.createQuery(sql1);
		q1.setParameter("semesterSubjectId", semesterSubjectId);
		q1.setParameter("subjectExamId", subjectExamId);	
		q1.setParameter("coffie", coffie);	
		Long numberResult1 = (Long) q1.getSingleResult();
		if (numberResult1 != null)
			number +=  numberResult1.intValue();	
		return number;
		
	}
	/**
	 * Bulk-sets the subject exam's catalog coefficient on every non-exempt mark of the semester
	 * subject and subject exam, so exempt marks keep their forced 1. The subject exam must exist.
	 * As a JPQL bulk update it bypasses loaded entities, which keep their old coefficient.
	 */
	@Override
	public void updateStudentMark(Long semesterSubjectId, Long subjectExamId) {
		SubjectExam se=subjectExamRepository.findById(subjectExamId);
			
			String sql = " update StudentMark sm set sm.coeffiecient=: coeffiecient WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId"
					+ " and (sm.studentExamRoom is null or (sm.studentExamRoom is not null and (sm.studentExamRoom.isExempt is null  or sm.studentExamRoom.isExempt=0)))";
			Query q = manager.createQuery(sql);
			q.setParameter("semesterSubjectId", semesterSubjectId);
			q.setParameter("subjectExamId", subjectExamId);
			q.setParameter("coeffiecient", se.getCoefficient());		
			
			q.executeUpdate();
		
		
	}
	
	/**
	 * Reports whether any mark uses the subject exam, fetching at most one row; a null id gives
	 * false.
	 */
	@Override
	public Boolean checkExitStudentMarkBySubjectExamId(Long subjectExamId) {
		if(subjectExamId != null){
			String sql = "select m from StudentMark m where m.subjectExam.id = :subjectExamId";
			Query query = manager.createQuery(sql, StudentMark.class);
			query.setParameter("subjectExamId", subjectExamId);
			query.setFirstResult(0);
			query.setMaxResults(1);
			List<StudentMark> list = query.getResultList();
			if(list != null && list.size() > 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same two-path count as countStudentMarkBySemesterSubjectExam, restricted to one course
	 * subject instead of excluding course subjects with formula rows.
	 */
	@Override
	public int countStudentMarkByCourseSubjectExam(Long semesterSubjectId,Long courseSubjectId, Long subjectExamId,Double coffie){
		String sql = " SELECT count(sm.id) FROM StudentMark sm  WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId";
		sql += " AND sm.coeffiecient != :coffie";
		sql += " AND sm.studentCourseSubject.courseSubject.id= :courseSubjectId";
		Query q = manager.createQuery(sql);
		q.setParameter("semesterSubjectId", semesterSubjectId);
		q.setParameter("subjectExamId", subjectExamId);
		q.setParameter("courseSubjectId", courseSubjectId);	
		q.setParameter("coffie", coffie);	
		Long numberResult = (Long) q.getSingleResult();
		int number = 0;
		if (numberResult != null)
			number =  numberResult.intValue();
		String sql1 = " SELECT count(sm.id) FROM StudentMark sm  WHERE sm.semesterSubject.id=:semesterSubjectId AND  sm.subjectExam.id=:subjectExamId";
		sql1 += " AND sm.coeffiecient != :coffie";
		sql1 += " AND sm.studentExamRoom.studentCourseSubject.courseSubject.id  = :courseSubjectId";
		Query q1 = manager.createQuery(sql1);
		q1.setParameter("semesterSubjectId", semesterSubjectId);
		q1.setParameter("subjectExamId", subjectExamId);
		q1.setParameter("courseSubjectId", courseSubjectId);	
		q1.setParameter("coffie", coffie);	
		Long numberResult1 = (Long) q1.getSingleResult();
		if (numberResult1 != null)
			number +=  numberResult1.intValue();	
		return number;
		
	}
	

	/**
	 * Starts the background recalculation once the marks it reads are committed; started before,
	 * it could read the marks as they were before the save.
	 */
	static void startAfterCommit(final Thread t) {
		// Without active synchronization, for instance when called outside a transaction, the
		// thread starts at once; with it, the thread starts only after commit and never after a
		// rollback.
		if (TransactionSynchronizationManager.isSynchronizationActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
				@Override
				public void afterCommit() {
					t.start();
				}
			});
		} else {
			t.start();
		}
	}
}
