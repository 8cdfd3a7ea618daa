/*
 * Computes, stores, searches, locks and deletes per-semester summary marks for students. The
 * calculation methods load a student's subject marks for a semester and pick, for each subject, a
 * first attempt, a first passing attempt, a counted passing attempt and a last or best attempt.
 * They turn these into credit-weighted averages on the 10-point and 4-point scales for the main
 * program, plus averages over a second program's subjects. Batch entry points run this over a
 * class, a list of ids, a search or a filtered set of students, skip locked records, and in some
 * cases save the results. The two search methods build JPQL limited to the training bases of the
 * logged-in user. The lock methods set the isLock flag, which both calculators and deleteMark
 * check.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.StudentSemesterSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentSummaryMarkRepository;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterSummaryMarkServiceImpl extends GenericServiceImpl<StudentSemesterSummaryMark, Long>
		implements StudentSemesterSummaryMarkService {

	/**
	 * Repository for the summary records themselves: lookup by id or by student and semester,
	 * paging, batch save and delete.
	 */
	@Autowired
	private StudentSemesterSummaryMarkRepository studentSemesterSummaryMarkRepository;
	@Autowired
	private StudentSubjectMarkService studentSubjectMarkService;
	@Autowired
	private SemesterService semesterService;
	/**
	 * Supplies the training base ids of the logged-in user, which scope both search methods and
	 * calculateMarkStudentByAll.
	 */
	@Autowired
	private UserTrainingBaseService userTrainingBaseService;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private StudentSummaryMarkRepository studentSummaryMarkRepository;
	/**
	 * Used only by calculateStudentSemesterSummaryMarkNew, to link an existing school-year summary
	 * to a semester record.
	 */
	@Autowired
	private StudentSchoolYearSummaryMarkRepository studentSchoolYearSummaryMarkRepository;
	@Autowired
	private StudentService studentService;
	@Autowired
	private StudentSemesterSummaryMarkService studentSemesterSummaryMarkService;
	@Override
	public StudentSemesterSummaryMarkDto findStudentSemesterSummaryMarkseById(Long id) {
		StudentSemesterSummaryMark ch = studentSemesterSummaryMarkRepository.findById(id);
		return new StudentSemesterSummaryMarkDto(ch);
	}

	@Override
	public Page<StudentSemesterSummaryMarkDto> getListStudentSemesterSummaryMarkse(int pageIndex, int pageSize) {
		// Callers pass a 1-based page index, converted here to Spring Data's 0-based page without
		// clamping; an index of 0 or less gives a negative page, which PageRequest rejects.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return studentSemesterSummaryMarkRepository.getListStudentSemesterSummaryMarkse(pageable);
	}

	@Override
	public List<StudentSemesterSummaryMark> calculateStudentSemesterSummaryMarkByClass(Long enrollmentClassId,
			Long semesterId) {
		// Class-wide run of the older calculation: each student of the enrollment class is
		// recalculated and the entities are returned without being saved.
		Semester semester = semesterService.findById(semesterId);
		List<StudentSemesterSummaryMark> result = new ArrayList<>();
		List<Student> listStudent = studentService.findListByEnrollmentClass(enrollmentClassId);
		for (Student student : listStudent) {
			StudentSemesterSummaryMark entity = this.calculateStudentSemesterSummaryMark(student, semester);
			result.add(entity);
		}
		return result;
	}

	@Override
	public StudentSemesterSummaryMark calculateStudentSemesterSummaryMarkById(Long studentId, Long semesterId) {
		// Resolves both ids and delegates to the older calculation; the result is not saved here.
		Semester semester = semesterService.findById(semesterId);
		Student student = studentService.findById(studentId);
		return this.calculateStudentSemesterSummaryMark(student, semester);
	}

	@Override
	public StudentSemesterSummaryMark calculateStudentSemesterSummaryMark(Student student, Semester semester) {
		// typeMark selects how repeated attempts are resolved. When it equals the maxMark
		// recognition value the highest mark wins; otherwise the attempt with the highest study
		// time wins.
		Integer typeMark = null;
		if (semester != null && semester.getTypeMarkRecognition() != null) {
			typeMark = semester.getTypeMarkRecognition();
		}
		// Reuses the stored record for this student and semester, so a recalculation updates that
		// row instead of adding a second one; a locked record stops the calculation and null is
		// returned.
		StudentSemesterSummaryMark result = studentSemesterSummaryMarkRepository
				.findByStudentAndSemesterId(student.getId(), semester.getId());
		if (result == null) {
			result = new StudentSemesterSummaryMark();
		} else if (result != null && result.getIsLock() != null && result.getIsLock()) {
			return null;
		}
		// List order matters below: when two attempts tie under a selection rule, the one met
		// first in this list stays selected.
		List<StudentSubjectMark> listMark = studentSubjectMarkService.getListMarkByStudentSemester(student.getId(),
				semester.getId(), true);
		Hashtable<Long, StudentSubjectMark> hasCountedMark = new Hashtable<>();
		// kiểm tra môn học này đã được tính điểm chưa
		// Tính tổng điểm kết thúc của môn học
		// Nếu lần đầu tiên không biết chương trình nào
		// Nếu có trong chương trình A thì tính vào A
		// Nếu có trong chương trình B thì tính vào B

		EducationProgram mainProgram = null;
		EducationProgram secondProgram = null;
		
		List<EducationProgram> otherPrograms = new ArrayList<>();
		// Splits the student's enrolled programs. The one flagged isMain becomes the main program,
		// and any other becomes the second program, the last one iterated winning if there are
		// several; if several are flagged main, the last of those wins too.
		if(student.getPrograms()!= null) {
			Iterator<StudentEducationProgram> interPrograms = student.getPrograms().iterator() ;
			while (interPrograms.hasNext()) {
				StudentEducationProgram program = interPrograms.next();
				if(program.getIsMain() != null && program.getIsMain()) {
					mainProgram = program.getProgram();
				}else {
					otherPrograms.add(program.getProgram());	
					secondProgram = program.getProgram();
				}
			}
		}
		// Subject lists of the two programs; a null list means the matching loops below never mark
		// a subject as belonging to that program.
		List<ProgramSubject> mainProgramSubjects = null;
		if(mainProgram != null) {
			mainProgramSubjects = mainProgram.getSubjects();
		}
		
		List<ProgramSubject> secondProgramSubjects = null;
		if(secondProgram != null) {
			secondProgramSubjects = secondProgram.getSubjects();
		}
		
		// Accumulators: mark and totalCredit hold the counted passing attempt, learning values the
		// last or best attempt, first values the first passing attempt and firstLearning values
		// the first attempt; N2 values cover the second program and 4 values the 4-point scale.
		// Each starts as a credit-weighted sum and becomes an average after the loops.
		Double mark = 0D;
		Double mark4 = 0D;
		Double markN2 = 0D;
		Double mark4N2 = 0D;
		int totalCredit = 0;
		int totalCreditN2 = 0;
		Double learningMark = 0D;
		Double learningMark4 = 0D;
		Double learningMarkN2 = 0D;
		Double learningMark4N2 = 0D;
		int learningTotalCredit = 0;
		int learningTotalCreditN2 = 0;
		Double firstMark = 0D;
		Double firstMark4 = 0D;
		Double firstMarkN2 = 0D;
		Double firstMark4N2 = 0D;
		Double firstLearningMark = 0D;
		Double firstLearningMark4 = 0D;
		int firstTotalCredit = 0;
		int firstTotalLearningCredit = 0;
		// Per-subject selections keyed by subject id, filled in the first pass over listMark and
		// read in the second.
		Hashtable<Long, StudentSubjectMark> firstCountedMark = new Hashtable<>();
		Hashtable<Long, StudentSubjectMark> firstPassCountedMark = new Hashtable<>();
		Hashtable<Long, StudentSubjectMark> passCountedMark = new Hashtable<>();
		Hashtable<Long, StudentSubjectMark> lastLearningMark = new Hashtable<>();
		// First pass picks, per subject, the attempt that feeds each average. Example under the
		// default rule, assuming only the mark 4 is below the pass mark: attempts (study 1, round
		// 1, mark 4), (study 1, round 2, mark 7) and (study 2, round 1, mark 8) give first =
		// round-1 attempt, first pass = round-2 attempt, and pass and last = the study-2 attempt.
		for (int i = 0; i < listMark.size(); i++) {
			StudentSubjectMark ssm = listMark.get(i);
			//Tìm điểm đầu tiên
			if (ssm.getStudyTime() == null || ssm.getStudyTime() <= 1) {
				// Only first-study attempts (studyTime null or at most 1) compete. Among them the
				// lowest exam round is kept, and an entry is replaced only when both rounds are
				// known and the new one is strictly lower.
				StudentSubjectMark firstCountedSSM = firstCountedMark.get(ssm.getSubject().getId());
				if (firstCountedSSM == null) {
					firstCountedMark.put(ssm.getSubject().getId(), ssm);
				} else {
					if (firstCountedSSM.getExamRound() != null && ssm.getExamRound() != null) {
						if (firstCountedSSM.getExamRound() > ssm.getExamRound()) {
							firstCountedMark.remove(ssm.getSubject().getId());
							firstCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					}

				}

				//Tìm điểm đạt đầu tiên
				StudentSubjectMark firstPassCountedSSM = firstPassCountedMark.get(ssm.getSubject().getId());
				// The same lowest-round rule, limited to attempts at or above Const.minPassMark,
				// gives the first passing attempt of the first study.
				if (ssm.getMark() >= Const.minPassMark) {

					if (firstPassCountedSSM == null) {
						firstPassCountedMark.put(ssm.getSubject().getId(), ssm);
					} else {
						if (firstPassCountedSSM.getExamRound() != null && ssm.getExamRound() != null) {
							if (firstPassCountedSSM.getExamRound() > ssm.getExamRound()) {
								firstPassCountedMark.remove(ssm.getSubject().getId());
								firstPassCountedMark.put(ssm.getSubject().getId(), ssm);
							}
						}

					}
				}
			}
			//Tìm điểm đạt
			if (ssm.getMark() >= Const.minPassMark) {
				// Passing attempts from any study time compete here. Replacement needs a strictly
				// higher mark or study time, so ties keep the earlier entry in listMark.
				StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
				if (passCountedSSM == null) {
					passCountedMark.put(ssm.getSubject().getId(), ssm);
				} else {
					// With maxMark recognition the highest passing mark is counted; for example,
					// passes of 6.5 then 8.0 select 8.0.
					if (typeMark != null && typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
						if (passCountedSSM.getMark() != null && passCountedSSM.getMark() < ssm.getMark()) {
							passCountedMark.remove(ssm.getSubject().getId());
							passCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					} else {
						// Otherwise the latest study wins; an attempt whose study time is null
						// never replaces another and is never replaced.
						if (passCountedSSM.getStudyTime() != null && ssm.getStudyTime() != null && passCountedSSM.getStudyTime() < ssm.getStudyTime()) {
							passCountedMark.remove(ssm.getSubject().getId());
							passCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					}
				}
			}
			//Tìm điểm học cuối
			StudentSubjectMark lastLearningSSM = lastLearningMark.get(ssm.getSubject().getId());
			// Last or best attempt regardless of passing, using the same two rules as the passing
			// selection, so under the default rule a failed retake becomes the learning mark.
			if (lastLearningSSM == null) {
				lastLearningMark.put(ssm.getSubject().getId(), ssm);
			} else {
				if (typeMark != null && typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
					if (lastLearningSSM.getMark() != null && lastLearningSSM.getMark() < ssm.getMark()) {
						lastLearningMark.remove(ssm.getSubject().getId());
						lastLearningMark.put(ssm.getSubject().getId(), ssm);
					}
				} else {
					if (lastLearningSSM.getStudyTime() != null && ssm.getStudyTime() != null && lastLearningSSM.getStudyTime() < ssm.getStudyTime()) {
						lastLearningMark.remove(ssm.getSubject().getId());
						lastLearningMark.put(ssm.getSubject().getId(), ssm);
					}
				}
			}
		}
		// Second pass adds each attempt to the averages it was selected for; whether a subject
		// belongs to a program is decided by matching its subject id against that program's
		// subject list.
		for (int i = 0; i < listMark.size(); i++) {
			boolean isInMain = false;
			boolean isSecond = false;
			StudentSubjectMark ssm = listMark.get(i);
			StudentSubjectMark countedSSM = hasCountedMark.get(ssm.getSubject().getId());
			if (countedSSM == null) {
				hasCountedMark.put(ssm.getSubject().getId(), ssm);
			} else {
				hasCountedMark.remove(ssm.getSubject().getId());
				hasCountedMark.put(ssm.getSubject().getId(), ssm);
			}
			
			// A subject can be in both programs, in which case its attempts contribute to both the
			// main and the second-program sums.
			if(mainProgramSubjects != null && mainProgramSubjects.size()> 0) {
				for (ProgramSubject ps : mainProgramSubjects) {
					if (ps.getSubject().getId().equals(ssm.getSubject().getId())) {
						isInMain = true;
					}
				}
			}
			if(secondProgramSubjects != null && secondProgramSubjects.size() > 0) {
				for (ProgramSubject ps : secondProgramSubjects) {
					if (ps.getSubject().getId().equals(ssm.getSubject().getId())) {
						isSecond = true;
					}
				}
			}
			if(isInMain) {
				// Tính điểm học cuối
				StudentSubjectMark learningSSM = lastLearningMark.get(ssm.getSubject().getId());
				// Only the selected attempt, identified by id, adds to a sum, so each subject's
				// credits count once per average. Example: 3 credits at 8.0 and 2 credits at 6.0
				// give (24 + 12) / 5 = 7.2.
				if (learningSSM != null && ssm.getId().equals(learningSSM.getId())) {
					learningMark += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					// A null 4-point mark adds nothing to the sum while its credits still enter
					// the divisor; 3.0 and null on two 3-credit subjects give 9 / 6 = 1.5.
					if (ssm.getMark4() != null) {
						learningMark4 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					learningTotalCredit += ssm.getSubject().getNumberOfCredit();

				}
				// Tính điểm đạt
				StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
				if (passCountedSSM != null && ssm.getId().equals(passCountedSSM.getId())) {
					mark += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					if (ssm.getMark4() != null) {
						mark4 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					totalCredit += ssm.getSubject().getNumberOfCredit();
				}
				// Tính điểm đầu tiên
				StudentSubjectMark firstMarkSSM = firstCountedMark.get(ssm.getSubject().getId());
				if (firstMarkSSM != null && firstMarkSSM.getId().equals(ssm.getId())) {
					firstLearningMark += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					if (ssm.getMark4() != null) {
						firstLearningMark4 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					firstTotalLearningCredit += ssm.getSubject().getNumberOfCredit();

				}
				// Tính điểm đạt đầu tiên
				StudentSubjectMark firstPassMarkSSM = firstPassCountedMark.get(ssm.getSubject().getId());
				if (firstPassMarkSSM != null && firstPassMarkSSM.getId().equals(ssm.getId())) {
					firstMark += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					if (ssm.getMark4() != null) {
						firstMark4 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					firstTotalCredit += ssm.getSubject().getNumberOfCredit();
				}
			}
			
			// Second-program sums take every attempt of a matching subject rather than a selected
			// one, so two attempts at a 3-credit subject add 6 credits to learningTotalCreditN2.
			if(isSecond) {
				if (ssm.getMark() != null) {
					learningMarkN2 += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
				}
				if (ssm.getMark4() != null) {
					learningMark4N2 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
				}
				learningTotalCreditN2 += ssm.getSubject().getNumberOfCredit();
				// Only passing attempts feed markN2, mark4N2 and totalCreditN2.
				if (ssm.getMark() >= Const.minPassMark) {
					if (ssm.getMark() != null) {
						markN2 += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					}
					if (ssm.getMark4() != null) {
						mark4N2 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					totalCreditN2 += ssm.getSubject().getNumberOfCredit();
				}
			}
		}

		// A sum becomes an average only when its credit total is positive; with no counted credits
		// the value stays 0 instead of dividing by zero.
		if (totalCredit > 0) {
			mark = mark / totalCredit;
			mark4 = mark4 / totalCredit;
		}
		if (totalCreditN2 > 0) {
			markN2 = markN2 / totalCreditN2;
			mark4N2 = mark4N2 / totalCreditN2;
		}
		if (firstTotalCredit > 0) {
			firstMark = firstMark / firstTotalCredit;
			firstMark4 = firstMark4 / firstTotalCredit;
		}
		if (firstTotalLearningCredit > 0) {
			firstLearningMark = firstLearningMark / firstTotalLearningCredit;
			firstLearningMark4 = firstLearningMark4 / firstTotalLearningCredit;
		}
		if (learningTotalCredit > 0) {
			learningMark = learningMark / learningTotalCredit;
			learningMark4 = learningMark4 / learningTotalCredit;
		}
		if (learningTotalCreditN2 > 0) {
			learningMarkN2 = learningMarkN2 / learningTotalCreditN2;
			learningMark4N2 = learningMark4N2 / learningTotalCreditN2;
		}
		// Writes every result onto the entity, whether new or reused; nothing is persisted here,
		// and callers decide whether to save.
		result.setMark(mark);
		result.setMark4(mark4);
		result.setMarkN2(markN2);
		result.setMark4N2(mark4N2);
		result.setTotalCredit(totalCredit);
		result.setTotalCreditN2(totalCreditN2);
		result.setLearningMark(learningMark);
		result.setLearningMark4(learningMark4);
		result.setLearningMarkN2(learningMarkN2);
		result.setLearningMark4N2(learningMark4N2);
		result.setLearningTotalCredit(learningTotalCredit);
		result.setLearningTotalCreditN2(learningTotalCreditN2);
		result.setFirstMark(firstMark);
		result.setFirstMark4(firstMark4);
		result.setFirstLearningMark(firstLearningMark);
		result.setFirstLearningMark4(firstLearningMark4);
		result.setFirstTotalCredit(firstTotalCredit);
		result.setFirstTotalLearningCredit(firstTotalLearningCredit);
		result.setSemester(semester);
		result.setStudent(student);

		return result;
	}

	/**
	 * Calculation used by every batch and single-student entry point below. It follows
	 * calculateStudentSemesterSummaryMark step by step, but also returns null when the student has
	 * no marks in the semester, and it links the record to the student's school-year summary.
	 */
	public StudentSemesterSummaryMark calculateStudentSemesterSummaryMarkNew(Student student, Semester semester) {
		Integer typeMark = null;
		if (semester != null && semester.getTypeMarkRecognition() != null) {
			typeMark = semester.getTypeMarkRecognition();
		}
		// An existing record is updated in place; a locked one makes the method return null, which
		// the callers use to skip the student.
		StudentSemesterSummaryMark result = studentSemesterSummaryMarkRepository
				.findByStudentAndSemesterId(student.getId(), semester.getId());
		//Nếu chưa có thì tạo mới
		if (result == null) {
			result = new StudentSemesterSummaryMark();
		} else if (result != null && result.getIsLock() != null && result.getIsLock()) {
			//Nếu đã khóa thì không tính lại
			return null;
		}
		//Lấy danh sách bảng điêm môn học của sinh viên
		List<StudentSubjectMark> listMark = studentSubjectMarkService.getListMarkByStudentSemester(student.getId(),
				semester.getId(), true);
		// No marks means no record: returning null keeps empty summaries from being created or
		// overwritten.
		if(listMark == null || (listMark != null && listMark.size() <= 0)) {
			return null;
		}
		Hashtable<Long, StudentSubjectMark> hasCountedMark = new Hashtable<>();
		//Lấy tất cả chương trình đào tạo đã dăng ký
		//Và lấy ra chương trình chính
		EducationProgram mainProgram = null;
		EducationProgram secondProgram = null;
		List<EducationProgram> otherPrograms = new ArrayList<>();
		if(student.getPrograms()!= null) {
			Iterator<StudentEducationProgram> interPrograms = student.getPrograms().iterator() ;
			while (interPrograms.hasNext()) {
				StudentEducationProgram program = interPrograms.next();
				if(program.getIsMain() != null && program.getIsMain()) {
					mainProgram = program.getProgram();
				}else {
					otherPrograms.add(program.getProgram());	
					secondProgram = program.getProgram();
				}
			}
		}
		//Lấy danh sách môn học trong chương trình chính
		List<ProgramSubject> mainProgramSubjects = null;
		// A main program whose subject list is null leaves mainProgramSubjects null, so no subject
		// counts as main.
		if(mainProgram != null && mainProgram.getSubjects() != null) {
			mainProgramSubjects = mainProgram.getSubjects();
		}
		
		List<ProgramSubject> secondProgramSubjects = null;
		if(secondProgram != null) {
			secondProgramSubjects = secondProgram.getSubjects();
		}
		//Khai báo các biến
		Double mark = 0D;
		Double mark4 = 0D;
		Double markN2 = 0D;
		Double mark4N2 = 0D;
		int totalCredit = 0;
		int totalCreditN2 = 0;
		Double learningMark = 0D;
		Double learningMark4 = 0D;
		Double learningMarkN2 = 0D;
		Double learningMark4N2 = 0D;
		int learningTotalCredit = 0;
		int learningTotalCreditN2 = 0;
		Double firstMark = 0D;
		Double firstMark4 = 0D;
		Double firstMarkN2 = 0D;
		Double firstMark4N2 = 0D;
		Double firstLearningMark = 0D;
		Double firstLearningMark4 = 0D;
		int firstTotalCredit = 0;
		int firstTotalLearningCredit = 0;
		//Tìm danh sách điểm đầu tiên, điểm đạt đầu tiên, điểm và điểm cuối cùng để tính điểm trung bình chung
		Hashtable<Long, StudentSubjectMark> firstCountedMark = new Hashtable<>();
		Hashtable<Long, StudentSubjectMark> firstPassCountedMark = new Hashtable<>();
		Hashtable<Long, StudentSubjectMark> passCountedMark = new Hashtable<>();
		Hashtable<Long, StudentSubjectMark> lastLearningMark = new Hashtable<>();
		// Same four per-subject selections as the older calculation, with the same tie handling:
		// the first entry in listMark stays unless a later one is strictly better.
		for (int i = 0; i < listMark.size(); i++) {
			StudentSubjectMark ssm = listMark.get(i);
			//Tìm điểm đầu tiên
			if (ssm.getStudyTime() == null || ssm.getStudyTime() <= 1) {
				StudentSubjectMark firstCountedSSM = firstCountedMark.get(ssm.getSubject().getId());
				if (firstCountedSSM == null) {
					firstCountedMark.put(ssm.getSubject().getId(), ssm);
				} else {
					if (firstCountedSSM.getExamRound() != null && ssm.getExamRound() != null) {
						if (firstCountedSSM.getExamRound() > ssm.getExamRound()) {
							firstCountedMark.remove(ssm.getSubject().getId());
							firstCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					}

				}

				//Tìm điểm đạt đầu tiên
				StudentSubjectMark firstPassCountedSSM = firstPassCountedMark.get(ssm.getSubject().getId());
				// The mark is unboxed in this comparison, so an attempt with a null mark throws
				// NullPointerException; listMark must hold attempts whose mark is set.
				if (ssm.getMark() >= Const.minPassMark) {

					if (firstPassCountedSSM == null) {
						firstPassCountedMark.put(ssm.getSubject().getId(), ssm);
					} else {
						if (firstPassCountedSSM.getExamRound() != null && ssm.getExamRound() != null) {
							if (firstPassCountedSSM.getExamRound() > ssm.getExamRound()) {
								firstPassCountedMark.remove(ssm.getSubject().getId());
								firstPassCountedMark.put(ssm.getSubject().getId(), ssm);
							}
						}

					}
				}
			}
			//Tìm điểm đạt
			if (ssm.getMark() >= Const.minPassMark) {
				StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
				if (passCountedSSM == null) {
					passCountedMark.put(ssm.getSubject().getId(), ssm);
				} else {
					if (typeMark != null && typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
						if (passCountedSSM.getMark() != null && passCountedSSM.getMark() < ssm.getMark()) {
							passCountedMark.remove(ssm.getSubject().getId());
							passCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					} else {
						if (passCountedSSM.getStudyTime() != null && ssm.getStudyTime() != null && passCountedSSM.getStudyTime() < ssm.getStudyTime()) {
							passCountedMark.remove(ssm.getSubject().getId());
							passCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					}
				}
			}
			//Tìm điểm học cuối
			StudentSubjectMark lastLearningSSM = lastLearningMark.get(ssm.getSubject().getId());
			if (lastLearningSSM == null) {
				lastLearningMark.put(ssm.getSubject().getId(), ssm);
			} else {
				// Under the default rule a failed later study still replaces a passed earlier one
				// here, while passCountedMark keeps the passed attempt.
				if (typeMark != null && typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
					//Nếu lấy điểm cao nhất
					if (lastLearningSSM.getMark() != null && lastLearningSSM.getMark() < ssm.getMark()) {
						lastLearningMark.remove(ssm.getSubject().getId());
						lastLearningMark.put(ssm.getSubject().getId(), ssm);
					}
				} else {
					if (lastLearningSSM.getStudyTime() != null && ssm.getStudyTime() != null && lastLearningSSM.getStudyTime() < ssm.getStudyTime()) {
						lastLearningMark.remove(ssm.getSubject().getId());
						lastLearningMark.put(ssm.getSubject().getId(), ssm);
					}
				}
			}
		}
		
		// Accumulates exactly as the older calculation does, including counting every
		// second-program attempt.
		for (int i = 0; i < listMark.size(); i++) {
			boolean isInMain = false;
			boolean isSecond = false; //Nếu học thêm chương trình khác
			StudentSubjectMark ssm = listMark.get(i);
			StudentSubjectMark countedSSM = hasCountedMark.get(ssm.getSubject().getId());
			if (countedSSM == null) {
				hasCountedMark.put(ssm.getSubject().getId(), ssm);
			} else {
				hasCountedMark.remove(ssm.getSubject().getId());
				hasCountedMark.put(ssm.getSubject().getId(), ssm);
			}
			
			if(mainProgramSubjects != null && mainProgramSubjects.size()> 0) {
				for (ProgramSubject ps : mainProgramSubjects) {
					if (ps.getSubject().getId().equals(ssm.getSubject().getId())) {
						isInMain = true;
					}
				}
			}
			if(secondProgramSubjects != null && secondProgramSubjects.size() > 0) {
				for (ProgramSubject ps : secondProgramSubjects) {
					if (ps.getSubject().getId().equals(ssm.getSubject().getId())) {
						isSecond = true;
					}
				}
			}
			
			if(isInMain) {
				// Tính điểm học cuối
				StudentSubjectMark learningSSM = lastLearningMark.get(ssm.getSubject().getId());
				// Identity check by id, so only the one attempt chosen for the subject adds its
				// credits to the learning average.
				if (learningSSM != null && ssm.getId().equals(learningSSM.getId())) {
					learningMark += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					if (ssm.getMark4() != null) {
						learningMark4 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					learningTotalCredit += ssm.getSubject().getNumberOfCredit();

				}
				// Tính điểm đạt
				StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
				if (passCountedSSM != null && ssm.getId().equals(passCountedSSM.getId())) {
					mark += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					if (ssm.getMark4() != null) {
						mark4 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					totalCredit += ssm.getSubject().getNumberOfCredit();
				}
				// Tính điểm đầu tiên
				StudentSubjectMark firstMarkSSM = firstCountedMark.get(ssm.getSubject().getId());
				if (firstMarkSSM != null && firstMarkSSM.getId().equals(ssm.getId())) {
					firstLearningMark += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					if (ssm.getMark4() != null) {
						firstLearningMark4 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					firstTotalLearningCredit += ssm.getSubject().getNumberOfCredit();

				}
				// Tính điểm đạt đầu tiên
				StudentSubjectMark firstPassMarkSSM = firstPassCountedMark.get(ssm.getSubject().getId());
				if (firstPassMarkSSM != null && firstPassMarkSSM.getId().equals(ssm.getId())) {
					firstMark += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					if (ssm.getMark4() != null) {
						firstMark4 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					firstTotalCredit += ssm.getSubject().getNumberOfCredit();
				}
			}
			
			if(isSecond) {
				if (ssm.getMark() != null) {
					learningMarkN2 += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
				}
				if (ssm.getMark4() != null) {
					learningMark4N2 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
				}
				learningTotalCreditN2 += ssm.getSubject().getNumberOfCredit();
				//Tính điểm chương trình phụ nếu điểm đạt
				if (ssm.getMark() >= Const.minPassMark) {
					if (ssm.getMark() != null) {
						markN2 += ssm.getMark() * ssm.getSubject().getNumberOfCredit();
					}
					if (ssm.getMark4() != null) {
						mark4N2 += ssm.getMark4() * ssm.getSubject().getNumberOfCredit();
					}
					totalCreditN2 += ssm.getSubject().getNumberOfCredit();
				}
			}
			
		}

		//Điểm đạt
		if (totalCredit > 0) {
			mark = mark / totalCredit;
			mark4 = mark4 / totalCredit;
		}
		//Điểm đạt chương trình phụ
		if (totalCreditN2 > 0) {
			markN2 = markN2 / totalCreditN2;
			mark4N2 = mark4N2 / totalCreditN2;
		}
		//Điểm đạt đầu tiên
		if (firstTotalCredit > 0) {
			firstMark = firstMark / firstTotalCredit;
			firstMark4 = firstMark4 / firstTotalCredit;
		}
		//Điểm đầu tiên
		if (firstTotalLearningCredit > 0) {
			firstLearningMark = firstLearningMark / firstTotalLearningCredit;
			firstLearningMark4 = firstLearningMark4 / firstTotalLearningCredit;
		}
		//Điểm học cuối cùng
		if (learningTotalCredit > 0) {
			learningMark = learningMark / learningTotalCredit;
			learningMark4 = learningMark4 / learningTotalCredit;
		}
		//Điểm học chương trình phụ
		if (learningTotalCreditN2 > 0) {
			learningMarkN2 = learningMarkN2 / learningTotalCreditN2;
			learningMark4N2 = learningMark4N2 / learningTotalCreditN2;
		}
		result.setMark(mark);
		result.setMark4(mark4);
		result.setMarkN2(markN2);
		result.setMark4N2(mark4N2);
		result.setTotalCredit(totalCredit);
		result.setTotalCreditN2(totalCreditN2);
		result.setLearningMark(learningMark);
		result.setLearningMark4(learningMark4);
		result.setLearningMarkN2(learningMarkN2);
		result.setLearningMark4N2(learningMark4N2);
		result.setLearningTotalCredit(learningTotalCredit);
		result.setLearningTotalCreditN2(learningTotalCreditN2);
		result.setFirstMark(firstMark);
		result.setFirstMark4(firstMark4);
		result.setFirstLearningMark(firstLearningMark);
		result.setFirstLearningMark4(firstLearningMark4);
		result.setFirstTotalCredit(firstTotalCredit);
		result.setFirstTotalLearningCredit(firstTotalLearningCredit);
		result.setSemester(semester);
		result.setStudent(student);
		// A school-year summary is linked only when none is linked yet and the semester has a
		// school year with an id; an existing link is never replaced.
		Long schoolYearId = null;
		if (result.getSchoolYearMark() == null && semester.getSchoolYear() != null
				&& semester.getSchoolYear().getId() != null) {
			schoolYearId = semester.getSchoolYear().getId();
			StudentSchoolYearSummaryMark  ssym = studentSchoolYearSummaryMarkRepository.findByStudentAndSchoolYearId(student.getId(), schoolYearId);
			if (ssym != null) {
				result.setSchoolYearMark(ssym);
			}
			
		}
		return result;
	}
	
	@Override
	public StudentSemesterSummaryMark findByStudentAndSemesterId(Long studentId, Long semesterId) {
		// Plain lookup; returns null when the student has no record for that semester.
		return studentSemesterSummaryMarkRepository.findByStudentAndSemesterId(studentId, semesterId);
	}

	@Override
	public Page<StudentSemesterSummaryMarkDto> searchPageStudentSemesterSummaryMark(SearchStudentSummaryMarkDto searchDto, int pageIndex,
																					int pageSize) {
		// Scope check: a user with no training bases gets null, and so does a request for a base
		// outside the user's list.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0)
			return null;
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
				&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId()))
			return null;
		// Converts a 1-based page to Spring's 0-based index and clamps non-positive input to the
		// first page: 3 becomes 2, while 0 and -1 become 0.
		if (pageIndex > 0) {
			pageIndex -= 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String namecode = searchDto.getNameCode();
		// The constructor expression builds DTOs inside the query; the (1=1) seed lets each
		// optional filter be appended as an "and" clause.
		String sql = "select new com.calrerix.education.dto.StudentSemesterSummaryMarkDto(d) from StudentSemesterSummaryMark d " +
				" where (1=1)";
		// The count query shares the same where clause but has no ordering, so its total matches
		// the rows the paged query can return.
		String sqlCount = "select count(DISTINCT d) from StudentSemesterSummaryMark d where (1=1)";
		String whereClause = "";
		if (namecode != null && namecode.length() > 0) {
			whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
		}
		if (searchDto.getEnrollmentClassId() != null) {
			whereClause += "and d.student.enrollmentClass.id =:enrollmentClassId";
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) { 
			whereClause += " and (d.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
		}else{
			// Without an explicit base, rows are limited to all bases of the logged-in user, a
			// list the check above guarantees is non-empty.
			whereClause += " and d.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			
		}
		if (searchDto.getCourseYearId() != null) {
			whereClause += "and d.student.enrollmentClass.courseyear.id =:courseYearId";
		}
		if (searchDto.getDepartmentId() != null) {
			whereClause += " and (d.student.enrollmentClass.department.id =:departmentId) ";
		}
		if (searchDto.getSpecialityId() != null) {
			whereClause += " and (d.student.enrollmentClass.speciality.id =:specialityId) ";
		}
		if (searchDto.getSemesterId() != null) {
			whereClause += " and (d.semester.id =:semesterId) ";
		}
		sql += whereClause;
		sql += " order by d.student.firstName asc ";
		sqlCount += whereClause;
		// Queries come from the inherited manager. A parameter must be bound for exactly each
		// filter added above, since an unbound named parameter makes the query fail.
		Query q = manager.createQuery(sql, StudentSemesterSummaryMarkDto.class);
		Query qCount = manager.createQuery(sqlCount);
		if (namecode != null && namecode.length() > 0) {
			// Contains match: a nameCode of "An" binds "%An%" against both display name and
			// student code.
			q.setParameter("namecode", '%'+namecode+'%');
			qCount.setParameter("namecode", '%'+namecode+'%');
		}
		if (searchDto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) { 
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}else{
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if (searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// The count comes back as a Long; PageImpl uses it as the total, so paging reflects all
		// matches and not just this page.
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentSemesterSummaryMarkDto> page = new PageImpl<StudentSemesterSummaryMarkDto>(q.getResultList(), pageable,
				numberResult);
		return page;
	}
	
	@Override
	public List<StudentSemesterSummaryMarkDto> getListStudentSemesterSummaryMark(SearchStudentSummaryMarkDto searchDto) {
		// Unpaged counterpart of searchPageStudentSemesterSummaryMark with the same scope checks
		// and filters; lockAll relies on it to collect ids.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0)
			return null;
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0
				&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId()))
			return null;
		
		String namecode = searchDto.getNameCode();
		String sql = "select new com.calrerix.education.dto.StudentSemesterSummaryMarkDto(d) from StudentSemesterSummaryMark d " +
				" where (1=1)";
		String whereClause = "";
		if (namecode != null && namecode.length() > 0) {
			whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
		}
		if (searchDto.getEnrollmentClassId() != null) {
			whereClause += "and d.student.enrollmentClass.id =:enrollmentClassId";
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) { 
			whereClause += " and (d.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
		}else{
			whereClause += " and d.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
		}
		if (searchDto.getCourseYearId() != null) {
			whereClause += "and d.student.enrollmentClass.courseyear.id =:courseYearId";
		}
		if (searchDto.getDepartmentId() != null) {
			whereClause += " and (d.student.enrollmentClass.department.id =:departmentId) ";
		}
		if (searchDto.getSpecialityId() != null) {
			whereClause += " and (d.student.enrollmentClass.speciality.id =:specialityId) ";
		}
		if (searchDto.getSemesterId() != null) {
			whereClause += " and (d.semester.id =:semesterId) ";
		}
		sql += whereClause;
		sql += " order by d.student.firstName asc ";
		Query q = manager.createQuery(sql, StudentSemesterSummaryMarkDto.class);
		if (namecode != null && namecode.length() > 0) {
			q.setParameter("namecode", '%'+namecode+'%');
		}
		if (searchDto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) { 
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}else{
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if (searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		List<StudentSemesterSummaryMarkDto> page = q.getResultList();
		return page;
	}
	
	@Override
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentBySearch(SearchStudentDto dto) {
		Semester semester = null;
		// Entities are computed with the newer calculation and wrapped as DTOs without being
		// saved.
		semester = semesterRepository.findById(dto.getSemesterId());	
		List<StudentSemesterSummaryMarkDto> result = new ArrayList<>();
		List<Student> listStudent = studentService.getListStudent(dto);
		for (Student student : listStudent) {
			StudentSemesterSummaryMark entity = this.calculateStudentSemesterSummaryMarkNew(student, semester);
			result.add(new StudentSemesterSummaryMarkDto(entity));
		}

		return result;
	}
	@Override
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentByListStudent(List<Long> studentIds,Long semesterId) {
		Semester semester = null;
		semester = semesterRepository.findById(semesterId);	
		List<StudentSemesterSummaryMarkDto> result = new ArrayList<>();
		List<StudentSemesterSummaryMark> ret = new ArrayList<>();
		// Each id is loaded and recalculated. Students with a locked record or no marks are left
		// out of the result, and nothing is saved.
		for (Long s : studentIds) {
			Student student = studentService.findById(s);	
			StudentSemesterSummaryMark entity = this.calculateStudentSemesterSummaryMarkNew(student, semester);
			if(entity != null) {
				result.add(new StudentSemesterSummaryMarkDto(entity));
				ret.add(entity);
			}
		}
		return result;
	}
	
	@Override
	public List<StudentSemesterSummaryMarkDto> calculateStudentSummaryMarkByClass(Long enrollmentClassId, Long semesterId) {
		Semester semester = semesterRepository.findById(semesterId);
		List<StudentSemesterSummaryMarkDto> result = new ArrayList<>();
		List<StudentSemesterSummaryMark> ret = new ArrayList<>();
		// Computes every student in the class, saves all non-null results in one repository call
		// and returns them as DTOs.
		List<Student> listStudent = studentService.findListByEnrollmentClass(enrollmentClassId);
		for (Student student : listStudent) {
			StudentSemesterSummaryMark entity = this.calculateStudentSemesterSummaryMarkNew(student, semester);
			if(entity != null) {
				result.add(new StudentSemesterSummaryMarkDto(entity));
				ret.add(entity);
			}
		}
		// Skips the save when every student was locked or had no marks.
		if(ret != null && ret.size()> 0) {
			studentSemesterSummaryMarkRepository.save(ret);
		}
		return result;
	}
	
	@Override
	public StudentSemesterSummaryMarkDto calculateStudentSummaryMarkDto(Long studentId, Long semesterId) {
		// Saves a recalculated record only when the calculation produced one; returns null when
		// the semester or student does not exist.
		Semester semester = semesterRepository.findById(semesterId);
		Student student = studentRepository.findById(studentId);
		if (semester != null && student != null) {
			StudentSemesterSummaryMark entity = this.calculateStudentSemesterSummaryMarkNew(student, semester);
			if(entity != null) {
				studentSemesterSummaryMarkRepository.save(entity);
			}
			return new StudentSemesterSummaryMarkDto(entity);
		}
		
		return null;
	}

	@Override
	public StudentSemesterSummaryMarkDto lockMark(Long id, boolean isLock) {
		// Sets isLock on a single record and saves it; an unknown id returns an empty DTO rather
		// than null.
		StudentSemesterSummaryMarkDto dto = new StudentSemesterSummaryMarkDto();
		StudentSemesterSummaryMark ssm = studentSemesterSummaryMarkRepository.findById(id);
		if (ssm != null) {
			ssm.setIsLock(isLock);
			studentSemesterSummaryMarkRepository.save(ssm);
			dto = new StudentSemesterSummaryMarkDto(ssm);
		}

		return dto;
	}
	@Override
	public List<StudentSemesterSummaryMarkDto> lockMarkMutil(List<Long> ids, boolean isLock) {
		// Locks or unlocks each id in turn through lockMark, one load and save per record.
		List<StudentSemesterSummaryMarkDto> ret = new ArrayList<>();
		if(ids != null && ids.size() > 0) {
			for(Long id : ids) {
				StudentSemesterSummaryMarkDto it = lockMark(id, isLock);
				if(it != null) {
					ret.add(it);
				}
			}
		}
		return ret;
	}
	@Override
	public int lockAll(SearchStudentSummaryMarkDto dto, boolean isLock) {
		int result = 0;
		// Collects the ids of every record matching the search, which is already scoped to the
		// user's training bases, then sets the lock with bulk updates in batches of 1000.
		List<StudentSemesterSummaryMarkDto> list = this.getListStudentSemesterSummaryMark(dto);
		List<Long> listId = new ArrayList<>();
		if (list != null && list.size() > 0) {
			for (StudentSemesterSummaryMarkDto studentSemesterBehaviorMarkDto : list) {
				if (studentSemesterBehaviorMarkDto != null && studentSemesterBehaviorMarkDto.getId() != null) {
					listId.add(studentSemesterBehaviorMarkDto.getId());
				}
			}
			if (listId != null && listId.size() > 0) {
				int pageSize = 1000;
				int pageIndex = 1;
				int start = 0;
				int end = 0;
				// Batch bounds: with 2500 ids the loop covers [0,1000), [1000,2000) and
				// [2000,2500), then stops because end equals the list size.
				while (end < listId.size()) {
					start = (pageIndex - 1) * pageSize;
					end = pageIndex * pageSize;
					if (end >= listId.size()) {
						end = listId.size();
					}
					List<Long> students = listId.subList(start, end);
					Date start_date = new Date();
					int result1 = this.updateLock(isLock, students);
					// Adds the row count each bulk update reports, so the return value is the
					// total number of rows changed.
					result += result1;
					Date end_date = new Date();
					Long diff = end_date.getTime() - start_date.getTime();
					System.out.println("i=" + pageIndex + ":" + diff + ":" + students.size());
					pageIndex++;
				}
				System.out.println("end update " + new Date());
			}
		}
		return result;
	}
	
	public int updateLock(boolean isLock, List<Long> listId){
		// A bulk JPQL update runs in the database and does not refresh entities already loaded in
		// the persistence context; lockAll calls it only with non-empty sublists.
		Query query = manager.createQuery("update StudentSemesterSummaryMark set isLock = :isLock where id in (:listId) ");
    	query.setParameter("isLock", isLock);
    	query.setParameter("listId", listId);
    	int result = query.executeUpdate();
		return result;
	}
	@Override
	@Transactional(propagation= Propagation.NEVER)
	public List<StudentSemesterSummaryMarkDto> calculateMarkStudentByAll(SearchStudentDto dto){
		// Propagation.NEVER makes Spring throw if a transaction is already active, so this method
		// must be called from outside one; the service and repository calls it makes then run
		// under their own transactional settings.
		Semester semester = null;
		Long courseYearId = 0L;
		Long departmentId = 0L;
		Long specialityId = 0L;
		Long enrollmentClassId = 0L;
		// Filters that are absent or not positive are passed to the repository as 0 instead of
		// null.
		if(dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			courseYearId = dto.getCourseYearId();
		}
		if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
			departmentId = dto.getDepartmentId();
		}
		if(dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
			specialityId = dto.getSpecialityId();
		}
		if(dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
			enrollmentClassId = dto.getEnrollmentClassId();
		}
		
		List<Long> listTrainingBaseId = new ArrayList<>();
		List<Long> loginUserTrainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		// A requested base outside the user's list returns an empty list; with no requested base,
		// the user's whole list is used.
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			if (loginUserTrainingBaseIds == null || !loginUserTrainingBaseIds.contains(dto.getTrainingBaseId())) {
				return new ArrayList<>();
			}
			listTrainingBaseId.add(dto.getTrainingBaseId());
		}
		else {
			listTrainingBaseId = loginUserTrainingBaseIds;
		}

		List<Student> listStudent = studentRepository.findWithStudentPrograms(courseYearId, departmentId, specialityId, enrollmentClassId, listTrainingBaseId);
		List<StudentSemesterSummaryMarkDto> ret = new ArrayList<>();
		List<StudentSemesterSummaryMark> result = new ArrayList<>();
		if(dto.getSemesterId() != null) {
			// The semester stays null when no semester id is given.
			semester = semesterService.findById(dto.getSemesterId());
		}
		if(listStudent != null && listStudent.size() > 0) {
			int pageSize = 100;
			int pageIndex = 1;
			int start = 0;
			int end = 0;
			// Students are computed in batches of 100 for progress logging; 250 students give
			// batches of 100, 100 and 50. Results accumulate and are saved in one call after the
			// loop.
			while(end < listStudent.size()) {
				start = (pageIndex - 1)* pageSize;
				end = pageIndex * pageSize;
				if (end >= listStudent.size()) {
					end = listStudent.size();
				}
				List<Student> students = listStudent.subList(start, end);
				Date start_date = new Date();
				List<StudentSemesterSummaryMark> list = this.calculateMarkStudentByForListStudent(students, semester);
				result.addAll(list);
				Date end_date = new Date();
				Long diff = end_date.getTime() - start_date.getTime();
				System.out.println("i=" + pageIndex +":"+ diff + ":"+ students.size());
				pageIndex++;
				
			}
			System.out.println("end Calculate "+ new Date());
			if(result != null && result.size() > 0) {
				studentSemesterSummaryMarkRepository.save(result);
			}
			System.out.println("end save "+ new Date());
		}
		return ret;
	}

	@Override
	public List<StudentSemesterSummaryMark> calculateMarkStudentByForListStudent(
			List<Student> listStudent, Semester semester) {
		// Runs the newer calculation per student and drops null results (locked records or no
		// marks); does not save.
		List<StudentSemesterSummaryMark> result = new ArrayList<>();
		if(listStudent != null && listStudent.size() > 0) {
			for(Student s: listStudent) {
				StudentSemesterSummaryMark entity = this.calculateStudentSemesterSummaryMarkNew(s, semester);
				if(entity != null) {
					result.add(entity);
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean deleteMark(Long id) {
		// Deletes only an unlocked record; a locked or missing record returns false.
		StudentSemesterSummaryMark ssm = studentSemesterSummaryMarkRepository.findById(id);
		if(ssm != null) {
			if(ssm.getIsLock() != null && ssm.getIsLock()) {
				return false;
			}else {
				studentSemesterSummaryMarkRepository.delete(id);
				return true;
			}
		}
		
		return false;
	}
	@Override
	public StudentSemesterSummaryMarkDto getStudentSemesterSummaryMark(Long studentId,Long semesterId) {
		// Read-only lookup that returns null when no record exists for the student and semester.
		StudentSemesterSummaryMark ssm = studentSemesterSummaryMarkRepository.findByStudentAndSemesterId(studentId,semesterId);
		if(ssm != null) {
			return new StudentSemesterSummaryMarkDto(ssm);
		}
		return null;
	}


}
