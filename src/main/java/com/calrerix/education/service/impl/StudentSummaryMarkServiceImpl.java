/*
 * Computes, stores and queries each student's overall credit-weighted mark summary from their
 * subject attempts, and sets its lock, correctness and status flags. Two calculators,
 * calculateStudentSummaryMark and calculateStudentSummaryMarkNew, do the core work. Each loads a
 * student's subject marks, picks one attempt per subject under several rules, averages marks by
 * credits for the main program and separately for a second program, and saves the result. Both
 * return null for a summary whose lock flag is set. The class, single-student and list entry
 * points all lead into one of these calculators. Searches and bulk operations are limited to the
 * training bases returned for the logged-in user, and the whole-cohort recalculation runs in
 * batches of 100 through the injected service proxy.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.StudentSummaryMark;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentSummaryMarkRepository;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentSchoolYearSummaryMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.service.StudentSummaryMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSummaryMarkServiceImpl extends GenericServiceImpl<StudentSummaryMark, Long> implements StudentSummaryMarkService {
	@Autowired
	private StudentSchoolYearSummaryMarkService studentSchoolYearSummaryMarkService;
	@Autowired
	private StudentSummaryMarkRepository studentSummaryMarkRepository;

	@Autowired
	private SemesterService semesterService;

	@Autowired
	StudentSubjectMarkService studentSubjectMarkService;

	@Autowired
	private StudentService studentService;

	@Autowired
	private UserTrainingBaseService userTrainingBaseService;


	/**
	 * This same service, injected as a Spring bean. Calls made through it, rather than through
	 * this, pass the transactional proxy, which calculateMarkStudentByAll relies on so each batch
	 * gets its own transaction.
	 */
	@Autowired
	private StudentSummaryMarkService studentSummaryMarkService;
	
	@Autowired
	private SemesterRepository semesterRepository;
	
	@Autowired
	private StudentSubjectMarkRepository studentSubjectMarkRepository;
	
	@Autowired
	private StudentSchoolYearSummaryMarkRepository studentSchoolYearSummaryMarkRepository;
	
	@Autowired
	private StudentRepository studentRepository;

	/**
	 * Reads the stored summaries of every student in the enrollment class with one JPQL query and
	 * wraps each in a DTO without recalculating anything. A class with no stored summaries gives
	 * an empty list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<StudentSummaryMarkDto> getStudentSummaryMarkByClass(Long enrollmentClassId) {
		List<StudentSummaryMarkDto> result = new ArrayList<StudentSummaryMarkDto>();
		String hql = "from StudentSummaryMark ssm where ssm.student.enrollmentClass.id=:enrollmentClassId";
		Query q = manager.createQuery(hql, StudentSummaryMark.class);
		q.setParameter("enrollmentClassId", enrollmentClassId);
		List<StudentSummaryMark> entities = q.getResultList();
		if (entities != null) {
			for (StudentSummaryMark entity : entities) {
				StudentSummaryMarkDto dto = new StudentSummaryMarkDto(entity);
				result.add(dto);

			}

		}
		return result;
	}

	/**
	 * Recalculates and saves the summary of every student in the class through
	 * calculateStudentSummaryMarkNew. A student with no subject marks, or with a locked summary,
	 * gets a null entity, which is still passed to the DTO constructor, so the list has one entry
	 * per student.
	 */
	@Override
	public List<StudentSummaryMarkDto> calculateStudentSummaryMarkByClassDto(Long enrollmentClassId) {
		List<StudentSummaryMarkDto> result = new ArrayList<StudentSummaryMarkDto>();
		List<Student> listStudent = this.studentService.findListByEnrollmentClass(enrollmentClassId);
		for (Student student : listStudent) {
			StudentSummaryMark entity = this.calculateStudentSummaryMarkNew(student);
			result.add(new StudentSummaryMarkDto(entity));
		}
		return result;
	}

	/**
	 * Walks the class like the DTO variant above but uses calculateStudentSummaryMark, which also
	 * recalculates school-year summaries, and returns the saved entities. Null entries stand for
	 * students that were skipped.
	 */
	@Override
	public List<StudentSummaryMark> calculateStudentSummaryMarkByClass(Long enrollmentClassId) {
		List<StudentSummaryMark> result = new ArrayList<StudentSummaryMark>();
		List<Student> listStudent = this.studentService.findListByEnrollmentClass(enrollmentClassId);
		for (Student student : listStudent) {
			StudentSummaryMark dto = this.calculateStudentSummaryMark(student);
			result.add(dto);
		}
		return result;
	}

	/**
	 * Returns the stored summary without recalculating, or null when the student has none. This
	 * method and the entity variant below use findFullByStudent, while the calculators use
	 * findByStudent.
	 */
	@Override
	public StudentSummaryMarkDto getStudentSummaryMark(Long studentId) {
		StudentSummaryMark result = this.studentSummaryMarkRepository.findFullByStudent(studentId);
		if (result != null) {
			return new StudentSummaryMarkDto(result);
		}
		return null;
	}
	@Override
	public StudentSummaryMark getStudentSummaryMarkEntity(Long studentId) {
		StudentSummaryMark result = this.studentSummaryMarkRepository.findFullByStudent(studentId);
		return result;
	}

	/**
	 * Resolves the student from the logged-in user: the principal is cast to User, and its person
	 * id is used as the student id. With no authentication or no person, an empty DTO is returned,
	 * while a person without a stored summary yields null from the lookup below.
	 */
	@Override
	public StudentSummaryMarkDto getStudentSummaryMark() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currenttime = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (modifiedUser != null) {
			if (modifiedUser.getPerson() != null) {
				return this.getStudentSummaryMark(modifiedUser.getPerson().getId());
			}
		}
		return new StudentSummaryMarkDto();
	}

	/**
	 * Uses the same user-to-student lookup as getStudentSummaryMark(), but recalculates and saves
	 * through calculateStudentSummaryMark before returning. Gives an empty DTO when no student is
	 * found for the person id.
	 */
	@Override
	public StudentSummaryMarkDto calculateStudentSummaryMarkDto() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currenttime = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student student = null;
		if (modifiedUser != null) {
			if (modifiedUser.getPerson() != null) {
				student = this.studentService.findById(modifiedUser.getPerson().getId());
			}
		}
		if (student != null) {
			StudentSummaryMark entity = this.calculateStudentSummaryMark(student);
			return new StudentSummaryMarkDto(entity);
		}
		return new StudentSummaryMarkDto();
	}

	/**
	 * Recalculates one student by id; see calculateStudentSummaryMark(Student) for when the entity
	 * handed to the DTO is null.
	 */
	@Override
	public StudentSummaryMarkDto calculateStudentSummaryMarkDto(Long studentId) {

		StudentSummaryMark result = this.calculateStudentSummaryMark(studentId);
		return new StudentSummaryMarkDto(result);
	}

	@Override
	public StudentSummaryMark calculateStudentSummaryMark(Long studentId) {
		Student student = this.studentService.findById(studentId);
		return this.calculateStudentSummaryMark(student);
	}

	/**
	 * Recalculates and saves one student's overall summary. It first fixes typeMark from the
	 * student's latest semester, recalculates the school-year summaries, and loads the existing
	 * summary, returning null if it is locked. It then attaches the school-year summaries, selects
	 * attempts per subject in a first pass, sums credit-weighted marks in a second pass, and
	 * saves. It returns null without saving when the student has no subject marks. The student
	 * must not be null, since its id is read after the typeMark check.
	 */
	public StudentSummaryMark calculateStudentSummaryMark(Student student) {
		// Stays null when the student has no id or has no semester with marks, and in that case
		// every tie-break below uses study time instead of the highest mark.
		Integer typeMark = null;
		if (student != null && student.getId() != null) {
			typeMark = this.typeMark(student.getId());
		}
		// Runs before the lock check, so school-year summaries are recalculated even when this
		// method then returns null for a locked summary.
		List<StudentSchoolYearSummaryMark> schoolYearMarks = this.studentSchoolYearSummaryMarkService
				.calculateStudentSchoolYearSummaryMarkBy(student);
		// An existing summary is updated in place so the student keeps a single row; a new one is
		// created only when none is stored.
		StudentSummaryMark result = this.studentSummaryMarkRepository.findByStudent(student.getId());
		if (result == null) {
			result = new StudentSummaryMark();
		} else {
			if (result != null && result.getIsLock() != null && result.getIsLock()) {
				return null;
			}
		}
		// Points each school-year summary back at this summary before adding it to the set, so
		// both sides of the link agree when the summary is saved.
		for (int i = 0; i < schoolYearMarks.size(); i++) {
			schoolYearMarks.get(i).setStudentSummaryMark(result);
		}
		HashSet<StudentSchoolYearSummaryMark> schoolYearSummaryMarks = new HashSet<StudentSchoolYearSummaryMark>();
		schoolYearSummaryMarks.addAll(schoolYearMarks);
		// A newly created summary may have no set yet, so one is created before clear() is called
		// on it.
		if (result.getSchoolYearSummaryMarks() == null) {
			result.setSchoolYearSummaryMarks(new HashSet<StudentSchoolYearSummaryMark>());
		}
		// Clearing and refilling keeps the same collection instance on the entity while its
		// contents become exactly the school-year summaries computed above.
		result.getSchoolYearSummaryMarks().clear();
		result.getSchoolYearSummaryMarks().addAll(schoolYearSummaryMarks);
		// Every attempt the student has for any subject; a subject can appear several times with
		// different study times, exam rounds and marks.
		List<StudentSubjectMark> listMark = this.studentSubjectMarkService.getListMarkStudent(student.getId());
		// Only a non-empty list leads to a calculation; otherwise nothing is saved and null is
		// returned.
		if (listMark != null && (listMark == null || listMark.size() > 0)) {

			EducationProgram mainProgram = null;
			EducationProgram secondProgram = null;
			List<EducationProgram> otherPrograms = new ArrayList<EducationProgram>();
			// The last program flagged isMain, in iteration order, becomes the main program, and
			// the last unflagged one becomes the second program. A student with no programs gets
			// no main or second subjects, so every total stays zero.
			if (student.getPrograms() != null) {
				Iterator<StudentEducationProgram> interPrograms = student.getPrograms().iterator();
				while (interPrograms.hasNext()) {
					StudentEducationProgram program = interPrograms.next();
					if (program.getIsMain() != null && program.getIsMain() == true) {
						mainProgram = program.getProgram();
					} else {
						otherPrograms.add(program.getProgram());
						secondProgram = program.getProgram();
					}
				}
			}
			List<ProgramSubject> mainProgramSubjects = null;
			if (mainProgram != null) {
				mainProgramSubjects = mainProgram.getSubjects();
			}
			List<ProgramSubject> secondProgramSubjects = null;
			if (secondProgram != null) {
				secondProgramSubjects = secondProgram.getSubjects();
			}

			// Sums of credit-weighted marks on both scales, each divided by its credit total at
			// the end. N2 variables belong to the second program. The learning sums count one
			// chosen attempt per subject whether passed or not, the plain sums count only passing
			// attempts, and the first sums count attempts with a study time of at most one.
			Double mark = 0.0;
			Double mark4 = 0.0;
			Double markN2 = 0.0;
			Double mark4N2 = 0.0;

			int totalCredit = 0;
			int totalCreditN2 = 0;

			Double learningMark = 0.0;
			Double learningMark4 = 0.0;
			Double learningMarkN2 = 0.0;
			Double learningMark4N2 = 0.0;

			int learningTotalCredit = 0;
			int learningTotalCreditN2 = 0;

			Double firstMark = 0.0;
			Double firstMark4 = 0.0;

			Double firstLearningMark = 0.0;
			Double firstLearningMark4 = 0.0;

			Double firstMarkN2 = 0.0;
			Double firstMark4N2 = 0.0;

			int firstTotalCredit = 0;
			int firstTotalLearningCredit = 0;

			// Per-subject choices keyed by subject id, filled in the first pass and read in the
			// second. In the second pass an attempt is counted only if it is the very one stored
			// for its subject.
			Hashtable<Long, StudentSubjectMark> hasCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> firstCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> firstPassCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> passCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> lastLearningMark = new Hashtable<Long, StudentSubjectMark>();
			// First pass: chooses attempts per subject. Attempts with a null mark are skipped
			// here, so they can never be chosen and never enter the main-program sums.
			for (int i = 0; i < listMark.size(); i++) {
				StudentSubjectMark ssm = listMark.get(i);
				if (ssm.getMark() == null) {
					continue;
				}

				// A null study time, or one of at most 1, marks a first-time attempt. Among those,
				// the one with the lowest exam round is kept; if either round is null, the stored
				// one stays. Example: rounds 2 then 1 for the same subject leave round 1 stored.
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
					// firstPassCountedMark applies the same lowest-round rule, but only to
					// first-time attempts at or above Const.minPassMark.
					StudentSubjectMark firstPassCountedSSM = firstPassCountedMark.get(ssm.getSubject().getId());

					// getMark() is unboxed for the comparison. Attempts with a null mark were
					// skipped above.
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
				// Covers any passing attempt, first-time or not. When typeMark equals the maxMark
				// recognition value the highest mark wins; otherwise the highest study time wins.
				// Equal values, or a null on either side, keep the attempt already stored. Example
				// in study-time mode: passes at study time 1 with 7 and study time 2 with 6 leave
				// the study-time-2 attempt.
				if (ssm.getMark() >= Const.minPassMark) {
					StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
					if (passCountedSSM == null) {
						passCountedMark.put(ssm.getSubject().getId(), ssm);
					} else {
						if (typeMark != null
								&& typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
							if (passCountedSSM.getMark() != null) {
								if (passCountedSSM.getMark() < ssm.getMark()) {
									passCountedMark.remove(ssm.getSubject().getId());
									passCountedMark.put(ssm.getSubject().getId(), ssm);
								}
							}
						} else {
							if (passCountedSSM.getStudyTime() != null && ssm.getStudyTime() != null) {
								if (passCountedSSM.getStudyTime() < ssm.getStudyTime()) {
									passCountedMark.remove(ssm.getSubject().getId());
									passCountedMark.put(ssm.getSubject().getId(), ssm);
								}
							}
						}
					}
				}
				// Chooses the latest attempt per subject, passed or not, with the same max-mark or
				// study-time rule as passCountedMark. The first attempt seen for a subject is
				// stored as is.
				StudentSubjectMark lastLearningSSM = lastLearningMark.get(ssm.getSubject().getId());
				if (lastLearningSSM == null) {
					lastLearningMark.put(ssm.getSubject().getId(), ssm);
				} else {
					if (typeMark != null
							&& typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
						if (lastLearningSSM.getMark() != null && lastLearningSSM.getMark() < ssm.getMark()) {
							lastLearningMark.remove(ssm.getSubject().getId());
							lastLearningMark.put(ssm.getSubject().getId(), ssm);
						}
					} else {
						if (lastLearningSSM.getStudyTime() != null && ssm.getStudyTime() != null
								&& lastLearningSSM.getStudyTime() < ssm.getStudyTime()) {
							lastLearningMark.remove(ssm.getSubject().getId());
							lastLearningMark.put(ssm.getSubject().getId(), ssm);
						}
					}
				}
			}

			// Second pass over all attempts, including those with a null mark. Each attempt is
			// added to whichever sums its program membership and the first-pass choices allow.
			for (int i = 0; i < listMark.size(); i++) {
				boolean isInMain = false;
				boolean isSecond = false;
				StudentSubjectMark ssm = listMark.get(i);
				// hasCountedMark ends up holding, for each subject, the attempt listed last.
				StudentSubjectMark countedSSM = hasCountedMark.get(ssm.getSubject().getId());
				if (countedSSM == null) {
					hasCountedMark.put(ssm.getSubject().getId(), ssm);
				} else {
					hasCountedMark.remove(ssm.getSubject().getId());
					hasCountedMark.put(ssm.getSubject().getId(), ssm);
				}
				// Membership is by subject id in each program's subject list. A subject in both
				// programs feeds both sets of sums.
				if (mainProgramSubjects != null && mainProgramSubjects.size() > 0) {
					for (ProgramSubject ps : mainProgramSubjects) {
						if (ps.getSubject().getId().equals(ssm.getSubject().getId())) {
							isInMain = true;
						}
					}
				}
				if (secondProgramSubjects != null && secondProgramSubjects.size() > 0) {
					for (ProgramSubject ps : secondProgramSubjects) {
						if (ps.getSubject().getId().equals(ssm.getSubject().getId())) {
							isSecond = true;
						}
					}
				}

				// Main-program subjects feed four averages, each from the single attempt chosen
				// for that subject in the first pass and matched by attempt id. Example: if the
				// chosen pass for a 3-credit subject has mark 8, mark grows by 24 and totalCredit
				// by 3.
				if (isInMain) {
					StudentSubjectMark learningSSM = lastLearningMark.get(ssm.getSubject().getId());
					if (learningSSM != null) {
						if (ssm.getId().equals(learningSSM.getId())) {
							learningMark = learningMark + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
							// A null mark4 leaves the 4-scale sum unchanged while the credits
							// still count, which lowers the 4-scale average.
							if (ssm.getMark4() != null) {
								learningMark4 = learningMark4 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
							}
							learningTotalCredit = learningTotalCredit + ssm.getSubject().getNumberOfCredit();
						}
					}

					StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());

					if (passCountedSSM != null) {
						if (ssm.getId().equals(passCountedSSM.getId())) {
							mark = mark + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
							if (ssm.getMark4() != null) {
								mark4 = mark4 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
							}
							totalCredit = totalCredit + ssm.getSubject().getNumberOfCredit();
						}
					}

					StudentSubjectMark firstMarkSSM = firstCountedMark.get(ssm.getSubject().getId());

					if (firstMarkSSM != null && firstMarkSSM.getId().equals(ssm.getId())) {
						firstLearningMark = firstLearningMark
								+ (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
						if (ssm.getMark4() != null) {
							firstLearningMark4 = firstLearningMark4
									+ (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
						}
						firstTotalLearningCredit = firstTotalLearningCredit + ssm.getSubject().getNumberOfCredit();
					}

					StudentSubjectMark firstPassMarkSSM = firstPassCountedMark.get(ssm.getSubject().getId());
					if (firstPassMarkSSM != null && firstPassMarkSSM.getId().equals(ssm.getId())) {
						firstMark = firstMark + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
						if (ssm.getMark4() != null) {
							firstMark4 = firstMark4 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
						}

						firstTotalCredit = firstTotalCredit + ssm.getSubject().getNumberOfCredit();
					}

				}
				// Second-program subjects are not reduced to one attempt: every attempt adds its
				// credits to learningTotalCreditN2, even one with a null mark, and every passing
				// attempt adds to totalCreditN2. Example: attempts of 4 and 7 on a 3-credit
				// subject, where only 7 passes, add 6 learning credits and 3 passing credits.
				if (isSecond) {
					if (ssm.getMark() != null) {
						learningMarkN2 = learningMarkN2 + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
					}
					if (ssm.getMark4() != null) {
						learningMark4N2 = learningMark4N2 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
					}
					learningTotalCreditN2 = learningTotalCreditN2 + ssm.getSubject().getNumberOfCredit();

					if (ssm.getMark() != null && ssm.getMark() >= Const.minPassMark) {
						if (ssm.getMark() != null) {
							markN2 = markN2 + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
						}
						if (ssm.getMark4() != null) {
							mark4N2 = mark4N2 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
						}
						totalCreditN2 = totalCreditN2 + ssm.getSubject().getNumberOfCredit();
					}
				}

			}

			// Each sum becomes a credit-weighted average only when its credit total is positive;
			// otherwise the sum is stored undivided. Example: marks of 8 on 3 credits and 6 on 2
			// credits give (24 + 12) / 5 = 7.2.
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

			// Every figure is overwritten on each run, so a recalculation fully replaces the
			// previous numbers, and the student is set again before saving.
			result.setMark(mark);
			result.setMark4(mark4);
			result.setMarkN2(markN2);
			result.setMark4N2(mark4N2);
			result.setTotalCredit(totalCredit);
			result.setTotalCreditN2(totalCreditN2);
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
			result.setStudent(student);
			// save may hand back a different instance from the one passed in, so the returned
			// entity is the one kept and returned.
			result = this.studentSummaryMarkRepository.save(result);
			return result;
		}
		return null;

	}

	/**
	 * Uses the same selection and averaging as calculateStudentSummaryMark, with a different order
	 * of steps. Subject marks are loaded first. Only when there are some is the existing summary
	 * loaded, checked for a lock, and linked to school-year summaries from
	 * getListStudentSchoolYearSummaryMarkBy rather than calculateStudentSchoolYearSummaryMarkBy. A
	 * student with no marks therefore touches no school-year data. Returns null when there are no
	 * marks or the summary is locked.
	 */
	public StudentSummaryMark calculateStudentSummaryMarkNew(Student student) {
		Integer typeMark = null;
		if (student != null && student.getId() != null) {
			typeMark = this.typeMark(student.getId());
		}
		List<StudentSubjectMark> listMark = this.studentSubjectMarkService.getListMarkStudent(student.getId());
		if (listMark != null && (listMark == null || listMark.size() > 0)) {
			// The lock check comes after the marks are known to exist, so a locked summary is left
			// untouched and null is returned.
			StudentSummaryMark result = this.studentSummaryMarkRepository.findByStudent(student.getId());
			if (result == null) {
				result = new StudentSummaryMark();
			} else {
				if (result != null && result.getIsLock() != null && result.getIsLock()) {
					return null;
				}
			}
			List<StudentSchoolYearSummaryMark> schoolYearMarks = this.studentSchoolYearSummaryMarkService
					.getListStudentSchoolYearSummaryMarkBy(student);
			for (int i = 0; i < schoolYearMarks.size(); i++) {
				schoolYearMarks.get(i).setStudentSummaryMark(result);
			}
			HashSet<StudentSchoolYearSummaryMark> schoolYearSummaryMarks = new HashSet<StudentSchoolYearSummaryMark>();
			schoolYearSummaryMarks.addAll(schoolYearMarks);
			if (result.getSchoolYearSummaryMarks() == null) {
				result.setSchoolYearSummaryMarks(new HashSet<StudentSchoolYearSummaryMark>());
			}
			result.getSchoolYearSummaryMarks().clear();
			result.getSchoolYearSummaryMarks().addAll(schoolYearSummaryMarks);

			EducationProgram mainProgram = null;
			EducationProgram secondProgram = null;
			List<EducationProgram> otherPrograms = new ArrayList<EducationProgram>();
			if (student.getPrograms() != null) {
				Iterator<StudentEducationProgram> interPrograms = student.getPrograms().iterator();
				while (interPrograms.hasNext()) {
					StudentEducationProgram program = interPrograms.next();
					if (program.getIsMain() != null && program.getIsMain() == true) {
						mainProgram = program.getProgram();
					} else {
						otherPrograms.add(program.getProgram());
						secondProgram = program.getProgram();
					}
				}
			}
			List<ProgramSubject> mainProgramSubjects = null;
			if (mainProgram != null) {
				mainProgramSubjects = mainProgram.getSubjects();
			}
			List<ProgramSubject> secondProgramSubjects = null;
			if (secondProgram != null) {
				secondProgramSubjects = secondProgram.getSubjects();
			}

			Double mark = 0.0;
			Double mark4 = 0.0;
			Double markN2 = 0.0;
			Double mark4N2 = 0.0;

			int totalCredit = 0;
			int totalCreditN2 = 0;

			Double learningMark = 0.0;
			Double learningMark4 = 0.0;
			Double learningMarkN2 = 0.0;
			Double learningMark4N2 = 0.0;

			int learningTotalCredit = 0;
			int learningTotalCreditN2 = 0;

			Double firstMark = 0.0;
			Double firstMark4 = 0.0;

			Double firstLearningMark = 0.0;
			Double firstLearningMark4 = 0.0;

			Double firstMarkN2 = 0.0;
			Double firstMark4N2 = 0.0;

			int firstTotalCredit = 0;
			int firstTotalLearningCredit = 0;

			Hashtable<Long, StudentSubjectMark> hasCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> firstCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> firstPassCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> passCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> lastLearningMark = new Hashtable<Long, StudentSubjectMark>();
			// The two passes below follow the same rules as in calculateStudentSummaryMark; a
			// change to one should be matched in the other so both entry points give equal
			// numbers.
			for (int i = 0; i < listMark.size(); i++) {
				StudentSubjectMark ssm = listMark.get(i);
				if (ssm.getMark() == null) {
					continue;
				}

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
					StudentSubjectMark firstPassCountedSSM = firstPassCountedMark.get(ssm.getSubject().getId());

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
				if (ssm.getMark() >= Const.minPassMark) {
					StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
					if (passCountedSSM == null) {
						passCountedMark.put(ssm.getSubject().getId(), ssm);
					} else {
						if (typeMark != null
								&& typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
							if (passCountedSSM.getMark() != null) {
								if (passCountedSSM.getMark() < ssm.getMark()) {
									passCountedMark.remove(ssm.getSubject().getId());
									passCountedMark.put(ssm.getSubject().getId(), ssm);
								}
							}
						} else {
							if (passCountedSSM.getStudyTime() != null && ssm.getStudyTime() != null) {
								if (passCountedSSM.getStudyTime() < ssm.getStudyTime()) {
									passCountedMark.remove(ssm.getSubject().getId());
									passCountedMark.put(ssm.getSubject().getId(), ssm);
								}
							}
						}
					}
				}
				StudentSubjectMark lastLearningSSM = lastLearningMark.get(ssm.getSubject().getId());
				if (lastLearningSSM == null) {
					lastLearningMark.put(ssm.getSubject().getId(), ssm);
				} else {
					if (typeMark != null
							&& typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
						if (lastLearningSSM.getMark() != null && lastLearningSSM.getMark() < ssm.getMark()) {
							lastLearningMark.remove(ssm.getSubject().getId());
							lastLearningMark.put(ssm.getSubject().getId(), ssm);
						}
					} else {
						if (lastLearningSSM.getStudyTime() != null && ssm.getStudyTime() != null
								&& lastLearningSSM.getStudyTime() < ssm.getStudyTime()) {
							lastLearningMark.remove(ssm.getSubject().getId());
							lastLearningMark.put(ssm.getSubject().getId(), ssm);
						}
					}
				}
			}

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
				if (mainProgramSubjects != null && mainProgramSubjects.size() > 0) {
					for (ProgramSubject ps : mainProgramSubjects) {
						if (ps.getSubject().getId().equals(ssm.getSubject().getId())) {
							isInMain = true;
						}
					}
				}
				if (secondProgramSubjects != null && secondProgramSubjects.size() > 0) {
					for (ProgramSubject ps : secondProgramSubjects) {
						if (ps.getSubject().getId().equals(ssm.getSubject().getId())) {
							isSecond = true;
						}
					}
				}

				if (isInMain) {
					StudentSubjectMark learningSSM = lastLearningMark.get(ssm.getSubject().getId());
					if (learningSSM != null) {
						if (ssm.getId().equals(learningSSM.getId())) {
							learningMark = learningMark + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
							if (ssm.getMark4() != null) {
								learningMark4 = learningMark4 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
							}
							learningTotalCredit = learningTotalCredit + ssm.getSubject().getNumberOfCredit();
						}
					}

					StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());

					if (passCountedSSM != null) {
						if (ssm.getId().equals(passCountedSSM.getId())) {
							mark = mark + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
							if (ssm.getMark4() != null) {
								mark4 = mark4 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
							}
							totalCredit = totalCredit + ssm.getSubject().getNumberOfCredit();
						}
					}

					StudentSubjectMark firstMarkSSM = firstCountedMark.get(ssm.getSubject().getId());

					if (firstMarkSSM != null && firstMarkSSM.getId().equals(ssm.getId())) {
						firstLearningMark = firstLearningMark
								+ (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
						if (ssm.getMark4() != null) {
							firstLearningMark4 = firstLearningMark4
									+ (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
						}
						firstTotalLearningCredit = firstTotalLearningCredit + ssm.getSubject().getNumberOfCredit();
					}

					StudentSubjectMark firstPassMarkSSM = firstPassCountedMark.get(ssm.getSubject().getId());
					if (firstPassMarkSSM != null && firstPassMarkSSM.getId().equals(ssm.getId())) {
						firstMark = firstMark + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
						if (ssm.getMark4() != null) {
							firstMark4 = firstMark4 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
						}

						firstTotalCredit = firstTotalCredit + ssm.getSubject().getNumberOfCredit();
					}

				}
				if (isSecond) {
					if (ssm.getMark() != null) {
						learningMarkN2 = learningMarkN2 + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
					}
					if (ssm.getMark4() != null) {
						learningMark4N2 = learningMark4N2 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
					}
					learningTotalCreditN2 = learningTotalCreditN2 + ssm.getSubject().getNumberOfCredit();

					if (ssm.getMark() != null && ssm.getMark() >= Const.minPassMark) {
						if (ssm.getMark() != null) {
							markN2 = markN2 + (ssm.getMark() * ssm.getSubject().getNumberOfCredit());
						}
						if (ssm.getMark4() != null) {
							mark4N2 = mark4N2 + (ssm.getMark4() * ssm.getSubject().getNumberOfCredit());
						}
						totalCreditN2 = totalCreditN2 + ssm.getSubject().getNumberOfCredit();
					}
				}

			}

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

			result.setMark(mark);
			result.setMark4(mark4);
			result.setMarkN2(markN2);
			result.setMark4N2(mark4N2);
			result.setTotalCredit(totalCredit);
			result.setTotalCreditN2(totalCreditN2);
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
			result.setStudent(student);
			// Saved within the caller's transaction; calculateMarkStudentByAll routes each batch
			// through the proxy, so these saves commit per batch there.
			result = this.studentSummaryMarkRepository.save(result);
			return result;
		}
		return null;

	}
	/**
	 * Returns one page of stored summaries filtered by the search fields and always restricted to
	 * the logged-in user's training bases. Returns null when the user has none. The data query and
	 * the count query share one where clause, so the total matches the rows being paged.
	 */
	@Override
	public Page<StudentSummaryMarkDto> searchPageStudentSummaryMark(SearchStudentSummaryMarkDto searchDto,
			int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = this.userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// pageIndex arrives 1-based and is turned into the 0-based index that PageRequest and
			// setFirstResult expect; 0 or a negative value becomes the first page. Example: page 3
			// of size 20 becomes index 2 and starts at row 40.
			if (pageIndex > 0) {
				pageIndex = pageIndex - 1;
			} else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			String namecode = searchDto.getNameCode();
			// The select new expression builds each DTO from the entity inside the query. The
			// count query counts distinct summaries under the same conditions and has no ordering.
			String sql = "select new com.calrerix.education.dto.StudentSummaryMarkDto(d) from StudentSummaryMark d  where (1=1)";
			String sqlCount = "select count(DISTINCT d) from StudentSummaryMark d where (1=1)";
			String whereClause = "";
			// Each optional clause is appended under the same condition that later binds its
			// parameter. The two must stay paired, because JPA rejects binding a name the query
			// lacks and fails on a named parameter left unbound.
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
			}
			if (searchDto.getEnrollmentClassId() != null) {
				whereClause += "and d.student.enrollmentClass.id =:enrollmentClassId";
			}

			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (d.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}
			// Always appended, so results stay within the user's training bases even when a
			// specific trainingBaseId is also requested.
			whereClause += " and d.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";

			if (searchDto.getCourseYearId() != null) {
				whereClause += "and d.student.enrollmentClass.courseyear.id =:courseYearId";
			}

			if (searchDto.getDepartmentId() != null) {
				whereClause += " and (d.student.enrollmentClass.department.id =:departmentId) ";
			}

			if (searchDto.getSpecialityId() != null) {
				whereClause += " and (d.student.enrollmentClass.speciality.id =:specialityId) ";
			}

			sql += whereClause;
			sql += " order by d.student.firstName asc ";
			sqlCount += whereClause;
			Query q = manager.createQuery(sql, StudentSummaryMarkDto.class);
			Query qCount = manager.createQuery(sqlCount);

			// The term is wrapped in % on both sides for a contains match on display name or
			// student code; for example, an becomes %an%.
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
				qCount.setParameter("namecode", '%' + namecode + '%');
			}

			if (searchDto.getEnrollmentClassId() != null) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}

			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);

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
			

			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			// The count runs without paging so that PageImpl can report the total across all
			// pages.
			Long numberResult = (Long) qCount.getSingleResult();

			@SuppressWarnings("unchecked")
			Page<StudentSummaryMarkDto> page = new PageImpl<StudentSummaryMarkDto>(q.getResultList(), pageable,
					numberResult);
			return page;

		}

		return null;
	}

	/**
	 * Recalculates each student matched by the student search. Each entity is reloaded by id
	 * because the search returns DTOs. Uses calculateStudentSummaryMark, so school-year summaries
	 * are recalculated too.
	 */
	@Override
	public List<StudentSummaryMarkDto> calculateMarkStudentBySearch(StudentSearchDto dto) {
		List<StudentSummaryMarkDto> result = new ArrayList<StudentSummaryMarkDto>();
		List<StudentDto> listStudent = this.studentService.getStudentDto(dto);
		for (StudentDto s : listStudent) {
			Student student = this.studentService.findById(s.getId());
			StudentSummaryMark entity = this.calculateStudentSummaryMark(student);
			result.add(new StudentSummaryMarkDto(entity));
		}
		return result;
	}

	/**
	 * Recalculates the listed students by id through calculateStudentSummaryMarkNew, returning one
	 * DTO per id in input order.
	 */
	@Override
	public List<StudentSummaryMarkDto> calculateMarkStudentByListStudent(List<Long> studentIds) {
		List<StudentSummaryMarkDto> result = new ArrayList<StudentSummaryMarkDto>();
		for (Long s : studentIds) {
			Student student = this.studentService.findById(s);
			StudentSummaryMark entity = this.calculateStudentSummaryMarkNew(student);
			result.add(new StudentSummaryMarkDto(entity));
		}
		return result;
	}
	/**
	 * Sets or clears the lock flag that makes the calculators and deleteMark leave this summary
	 * alone. An unknown id yields an empty DTO rather than null.
	 */
	@Override
	public StudentSummaryMarkDto lockMark(Long id, boolean isLock) {
		StudentSummaryMarkDto dto = new StudentSummaryMarkDto();
		StudentSummaryMark ssm = this.studentSummaryMarkRepository.findById(id);
		if (ssm != null) {
			ssm.setIsLock(isLock);
			this.studentSummaryMarkRepository.save(ssm);
			dto = new StudentSummaryMarkDto(ssm);
		}
		return dto;
	}

	/**
	 * Follows the same load, set, save and return pattern as lockMark, for the isTrue flag; the
	 * calculators here do not read this flag.
	 */
	@Override
	public StudentSummaryMarkDto isTrueMark(Long id, boolean isTrue) {
		StudentSummaryMarkDto dto = new StudentSummaryMarkDto();
		StudentSummaryMark ssm = this.studentSummaryMarkRepository.findById(id);
		if (ssm != null) {
			ssm.setIsTrue(isTrue);
			this.studentSummaryMarkRepository.save(ssm);
			dto = new StudentSummaryMarkDto(ssm);
		}
		return dto;
	}

	/**
	 * Follows the same pattern for the status value, which is stored exactly as given, null
	 * included.
	 */
	@Override
	public StudentSummaryMarkDto statusMark(Long id, Integer status) {
		StudentSummaryMarkDto dto = new StudentSummaryMarkDto();
		StudentSummaryMark ssm = this.studentSummaryMarkRepository.findById(id);
		if (ssm != null) {
			ssm.setStatus(status);
			this.studentSummaryMarkRepository.save(ssm);
			dto = new StudentSummaryMarkDto(ssm);
		}
		return dto;
	}
	

	/**
	 * Applies the same filters and training-base restriction as searchPageStudentSummaryMark, but
	 * returns every match, without paging or a count, built with the two-argument DTO constructor.
	 * Returns null when the user has no training bases.
	 */
	@Override
	public List<StudentSummaryMarkDto> getListStudentSummaryMark(SearchStudentSummaryMarkDto searchDto) {
		List<Long> lstTrainningBaseId = this.userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String namecode = searchDto.getNameCode();
			String sql = "select new com.calrerix.education.dto.StudentSummaryMarkDto(d,true) from StudentSummaryMark d  where (1=1)";
			String whereClause = "";
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
			}
			if (searchDto.getEnrollmentClassId() != null) {
				whereClause += "and d.student.enrollmentClass.id =:enrollmentClassId";
			}

			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (d.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}
			whereClause += " and d.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";

			if (searchDto.getCourseYearId() != null) {
				whereClause += "and d.student.enrollmentClass.courseyear.id =:courseYearId";
			}

			if (searchDto.getDepartmentId() != null) {
				whereClause += " and (d.student.enrollmentClass.department.id =:departmentId) ";
			}

			if (searchDto.getSpecialityId() != null) {
				whereClause += " and (d.student.enrollmentClass.speciality.id =:specialityId) ";
			}

			sql += whereClause;
			sql += " order by d.student.firstName asc ";
			Query q = manager.createQuery(sql, StudentSummaryMarkDto.class);

			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
			}

			if (searchDto.getEnrollmentClassId() != null) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}

			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);

			if (searchDto.getCourseYearId() != null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
			}

			if (searchDto.getDepartmentId() != null) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
			}

			if (searchDto.getSpecialityId() != null) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
			}

			@SuppressWarnings("unchecked")
			List<StudentSummaryMarkDto> page =q.getResultList();
			return page;
		}

		return null;
	}
	/**
	 * Recalculates every student matched by the filters, in batches. Propagation.NEVER makes the
	 * call fail if a transaction is already active, so each batch, called through the injected
	 * service proxy, starts and commits its own transaction instead of the whole run sharing one.
	 */
	@Transactional(propagation = Propagation.NEVER)
	@Override
	public List<StudentSummaryMarkDto> calculateMarkStudentByAll(SearchStudentDto dto) {
		// Any filter the caller left null or non-positive is passed to the repository as 0.
		Long courseYearId = 0L;
		Long departmentId = 0L;
		Long specialityId = 0L;
		Long enrollmentClassId = 0L;
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
			courseYearId = dto.getCourseYearId();
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
			departmentId = dto.getDepartmentId();
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
			specialityId = dto.getSpecialityId();
		}
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
			enrollmentClassId = dto.getEnrollmentClassId();
		}
		// A requested training base must be among the user's own; if so the list is narrowed to
		// that one, otherwise an empty result comes back without querying students. Example: user
		// bases [1, 2] with a request for 3 give an empty list.
		List<Long> listTrainingBaseId = this.userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			if (listTrainingBaseId == null || !listTrainingBaseId.contains(dto.getTrainingBaseId())) {
				return new ArrayList<StudentSummaryMarkDto>();
			}
			listTrainingBaseId = new ArrayList<Long>();
			listTrainingBaseId.add(dto.getTrainingBaseId());
		}

		List<Student> listStudent = studentRepository.findWithStudentPrograms(courseYearId, departmentId,
				specialityId, enrollmentClassId, listTrainingBaseId);

		List<StudentSummaryMarkDto> ret = new ArrayList<StudentSummaryMarkDto>();

		if (listStudent != null && listStudent.size() > 0) {
			// Batches of 100, taken as sublist views of listStudent. Example: 250 students give
			// ranges 0-100, 100-200 and 200-250, after which end equals the size and the loop
			// stops.
			int pageSize = 100;
			int pageIndex = 1;
			int start = 0;
			int end = 0;
			while (end < listStudent.size()) {
				start = ((pageIndex - 1) * pageSize);
				end = pageIndex * pageSize;
				if (end >= listStudent.size()) {
					end = listStudent.size();
				}
				List<Student> students = listStudent.subList(start, end);
				Date startDate = new Date();

				// Called through studentSummaryMarkService so the transactional proxy wraps each
				// batch; a call through this would not receive the class-level transaction.
				List<StudentSummaryMarkDto> list = studentSummaryMarkService.calculateMarkStudentByForListStudent(students);
				ret.addAll(list);

				Date endDate = new Date();
				Long diff = endDate.getTime() - startDate.getTime();
				System.out.println("i=" + pageIndex + ":" + diff + ":" + students.size());

				pageIndex++;
			}
			System.out.println("end Calculate " + new Date());
			System.out.println("end save " + new Date());
		}
		return ret;
	}
	/**
	 * Recalculates each given student through calculateStudentSummaryMarkNew; null or empty input
	 * gives an empty list.
	 */
	@Override
	public List<StudentSummaryMarkDto> calculateMarkStudentByForListStudent(List<Student> listStudent) {
		List<StudentSummaryMarkDto> result = new ArrayList<StudentSummaryMarkDto>();
		if (listStudent != null && listStudent.size() > 0) {
			for (Student s : listStudent) {
				StudentSummaryMark entity = this.calculateStudentSummaryMarkNew(s);
				result.add(new StudentSummaryMarkDto(entity));
			}
		}
		return result;
	}
	/**
	 * Locks or unlocks each id in turn through lockMark, each with its own load and save. Ids that
	 * are not found add empty DTOs, since lockMark returns one instead of null.
	 */
	@Override
	public List<StudentSummaryMarkDto> lockMarkMutil(List<Long> ids, boolean isLock) {
		List<StudentSummaryMarkDto> ret = new ArrayList<StudentSummaryMarkDto>();
		if (ids != null && ids.size() > 0) {
			for (Long id : ids) {
				StudentSummaryMarkDto it = this.lockMark(id, isLock);
				if (it != null) {
					ret.add(it);
				}

			}
		}
		return ret;
	}

	/**
	 * Sets the lock flag on every summary matching the search, using bulk updates of up to 1000
	 * ids each, and returns the total rows updated. It returns 0 when the user has no training
	 * bases, because the list lookup then gives null. Example: 2500 ids run three updates of 1000,
	 * 1000 and 500.
	 */
	@Override
	public int lockAll(SearchStudentSummaryMarkDto dto, boolean isLock) {
		int result = 0;
		List<StudentSummaryMarkDto> list = this.getListStudentSummaryMark(dto);
		List<Long> listId = new ArrayList<Long>();
		if (list != null && list.size() > 0) {
			for (StudentSummaryMarkDto studentSemesterBehaviorMarkDto : list) {
				if (studentSemesterBehaviorMarkDto != null && studentSemesterBehaviorMarkDto.getId() != null) {
					listId.add(studentSemesterBehaviorMarkDto.getId());
				}
			}
			if (listId != null && listId.size() > 0) {

				int pageSize = 1000;
				int pageIndex = 1;
				int start = 0;
				int end = 0;
				// Same sublist batching as calculateMarkStudentByAll, but all batches run inside
				// this method's single transaction.
				while (end < listId.size()) {
					start = ((pageIndex - 1) * pageSize);
					end = pageIndex * pageSize;
					if (end >= listId.size()) {
						end = listId.size();
					}
					List<Long> students = listId.subList(start, end);
					Date startDate = new Date();

					int result1 = updateLock(isLock, students);
					result += result1;

					Date endDate = new Date();
					Long diff = endDate.getTime() - startDate.getTime();
					System.out.println("i=" + pageIndex + ":" + diff + ":" + students.size());

					pageIndex++;
				}

				System.out.println("end update " + new Date());

			}

		}
		return result;
	}

	/**
	 * Runs one bulk JPQL update for the given ids and returns the affected row count. It writes
	 * straight to the table, so StudentSummaryMark instances already loaded in the current
	 * persistence context keep their old isLock value. lockAll calls it only with non-empty
	 * batches.
	 */
	public int updateLock(boolean isLock, List<Long> listId) {
		int result = 0;
		Query query = manager
				.createQuery("update StudentSummaryMark set isLock = :isLock where id in (:listId) ");
		query.setParameter("isLock", isLock);
		query.setParameter("listId", listId);
		result = query.executeUpdate();
		return result;
	}
	
	/**
	 * Deletes a summary by id unless it is locked. Returns false for a locked or unknown summary
	 * and true after the delete.
	 */
	@Override
	public boolean deleteMark(Long id) {
		StudentSummaryMark ssm = this.studentSummaryMarkRepository.findById(id);
		if (ssm != null) {
			if (ssm.getIsLock() != null && ssm.getIsLock()) {
				return false;
			}
			this.studentSummaryMarkRepository.delete(id);
			return true;

		}
		return false;
	}
	/**
	 * Returns the mark-recognition type of the latest-starting semester among those the student
	 * has marks in, or null when there are none. A tie on start date goes to the semester later in
	 * the list. A semester with a null start date sets the value only while no dated semester has
	 * been seen, because maxDate stays null after it.
	 */
	public Integer typeMark(Long studentId) {
		Integer typeMark = null;
		Date maxDate = null;
		List<SemesterDto> list = this.studentSubjectMarkRepository.getListSemesterByStudentMark(studentId);
		if (list != null && list.size() > 0) {
			for (SemesterDto semesterDto : list) {
				if (maxDate == null) {
					typeMark = semesterDto.getTypeMarkRecognition();
					maxDate = semesterDto.getStartDate();
				} else {
					if (maxDate != null && semesterDto.getStartDate() != null) {
						if (maxDate.equals(semesterDto.getStartDate()) || maxDate.before(semesterDto.getStartDate())) {
							typeMark = semesterDto.getTypeMarkRecognition();
							maxDate = semesterDto.getStartDate();
						}
					}
				}
			}
			return typeMark;
		}
		return null;
	}
}
