/*
 * Computes per-school-year summary marks for students from the subject marks of a year's top-level
 * semesters, saves them, and offers search, lock, delete and read operations over the stored
 * records. Two calculators share one averaging scheme: the one behind
 * calculateStudentSchoolYearSummaryMark recomputes each semester summary through the semester
 * service, while calculateStudentSchoolYearSummaryMarkNew reuses stored semester summaries,
 * returns null when the year has no marks, and links the student's overall summary mark. A stored
 * record whose lock flag is true makes both calculators return null, and deleteMark refuses to
 * remove it. The batch methods call the second calculator, drop null results and save the rest in
 * one repository call. The search queries always restrict rows to the login user's training bases
 * and return null when that user has none.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.StudentSummaryMark;
import com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSummaryMarkDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentSummaryMarkRepository;
import com.calrerix.education.service.SchoolYearService;
import com.calrerix.education.service.StudentSchoolYearSummaryMarkService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.persistence.Query;

import org.joda.time.DateTime;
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
public class StudentSchoolYearSummaryMarkServiceImpl extends GenericServiceImpl<StudentSchoolYearSummaryMark, Long> implements StudentSchoolYearSummaryMarkService {
	/**
	 * Supplies each student's subject marks for one semester; both calculators merge these lists
	 * over all top-level semesters of the year.
	 */
	@Autowired
	private StudentSubjectMarkService studentSubjectMarkService;
	
	/**
	 * Used by the recomputing calculator to rebuild each semester summary and by the other
	 * calculator to fetch the stored one.
	 */
	@Autowired
	private StudentSemesterSummaryMarkService semesterMarkService;
	@Autowired
	StudentSchoolYearSummaryMarkRepository studentSchoolYearSummaryMarkRepository;
	
	
	@Autowired
	SchoolYearService schoolYearService;
	
	@Autowired
	StudentService studentService;
	
	@Autowired
	private UserTrainingBaseService userTrainingBaseService;
	
	@Autowired
	private SchoolYearRepository schoolYearRepository;
	
	@Autowired
	private StudentRepository studentRepository;
	
	@Autowired
	private SemesterRepository semesterRepository;
	
	@Autowired
	private StudentSummaryMarkRepository studentSummaryMarkRepository;

	/**
	 * Reference to this same service bean; calculateMarkStudentByAll calls the per-batch method
	 * through it, so the call goes through Spring's proxy and the class-level transaction settings
	 * apply to each batch.
	 */
	@Autowired
	private StudentSchoolYearSummaryMarkService studentSchoolYearSummaryMarkService;
	
	@Autowired
	private StudentSemesterSummaryMarkRepository studentSemesterSummaryMarkRepository;
	
	/**
	 * Loads the school year once and runs the recomputing calculator for each student of the
	 * class. The list can hold nulls for students whose stored record is locked, and nothing is
	 * saved here.
	 */
	@Override
	public List<StudentSchoolYearSummaryMark> calculateStudentYearSummaryMarkByClass(Long enrollmentClassId,
			Long schoolYearId) {
		SchoolYear schoolYear = schoolYearService.findById(schoolYearId);
		List<StudentSchoolYearSummaryMark> result = new ArrayList<StudentSchoolYearSummaryMark>();
		List<Student> listStudent = studentService.findListByEnrollmentClass(enrollmentClassId);
		for(Student student:listStudent) {
			StudentSchoolYearSummaryMark dto = calculateStudentSchoolYearSummaryMark(student,schoolYear);
			result.add(dto);
		}
		return result;
	}

	/**
	 * Builds the year record in four stages: reuse or create the entity, classify the student's
	 * programs, gather marks of the top-level semesters, then compute credit-weighted averages for
	 * several selection rules. The entity is returned unsaved, so callers decide whether to
	 * persist it.
	 */
	@Override
	public StudentSchoolYearSummaryMark calculateStudentSchoolYearSummaryMark(Student student, SchoolYear schoolYear) {
		Integer typeMark = null;
		Date maxDate = null;
		StudentSchoolYearSummaryMark result = null;
		
		// The stored record is looked up only when both arguments are present; with a null school
		// year a fresh entity is used and no semesters are visited.
		if(student != null && schoolYear != null){
			result = studentSchoolYearSummaryMarkRepository.findByStudentAndSchoolYearId(student.getId(), schoolYear.getId());
		}
		
		// Reusing the stored entity means a later save updates the existing row instead of adding
		// a second one for the same student and year.
		if(result == null){
			result = new StudentSchoolYearSummaryMark();
		}
		else if(result != null && result.getIsLock() != null && result.getIsLock()){
			return null;
		}
		
		
		EducationProgram mainProgram = null;
		EducationProgram secondProgram = null;
		List<EducationProgram> otherPrograms = new ArrayList<EducationProgram>();
		// A program flagged main becomes mainProgram; every other program overwrites
		// secondProgram, so when there are several non-main programs only the last one iterated is
		// averaged into the N2 fields.
		if(student.getPrograms() != null) {
			
			Iterator<StudentEducationProgram> interPrograms = student.getPrograms().iterator();
			while(interPrograms.hasNext()) {
				StudentEducationProgram program = interPrograms.next();
				if(program.getIsMain()!=null && program.getIsMain()) {
					mainProgram = program.getProgram();
				}else {
					otherPrograms.add(program.getProgram());
					secondProgram = program.getProgram();
				}
			}
		}
		List<ProgramSubject> mainProgramSubjects = null;
			if(mainProgram != null) {
				mainProgramSubjects = mainProgram.getSubjects();
			}
		List<ProgramSubject> secondProgramSubjects = null;
		if(secondProgram != null) {
			secondProgramSubjects = secondProgram.getSubjects();
		}
		List<StudentSubjectMark> listMark = new ArrayList<StudentSubjectMark>();
		
		// Only semesters without a parent are read. typeMark comes from the marked semester with
		// the latest start date: with marked semesters starting in September and February,
		// February's rule wins; with equal dates the later iterated one wins, and a marked
		// semester with no start date is ignored once a date is set.
		if(schoolYear != null && schoolYear.getSemesters() !=null) {
			for(Semester semester:schoolYear.getSemesters()) {
				if(semester.getParent() == null) {
					// Each mark's getMark() is later unboxed and compared with Const.minPassMark,
					// so every returned mark must carry a non-null value.
					List<StudentSubjectMark> marks =studentSubjectMarkService.getListMarkByStudentSemester(student.getId(), semester.getId(), true);
					if(marks!=null && marks.size()>0 && maxDate==null) {						
						typeMark = semester.getTypeMarkRecognition();
						maxDate = semester.getStartDate();
					}else if(marks!=null && marks.size()>0 && maxDate!=null && semester.getStartDate()!=null && (maxDate.equals(semester.getStartDate()) || maxDate.before(semester.getStartDate())) )
					{
						typeMark = semester.getTypeMarkRecognition();
						maxDate = semester.getStartDate();
					}
					// The semester summary is recomputed and linked both ways: the semester record
					// points back to this year record and is added to its semester set, created on
					// first use.
					StudentSemesterSummaryMark semesterSummaryMark = semesterMarkService.calculateStudentSemesterSummaryMark(student,semester);
					if (result.getSemesterMarks() == null) {
						result.setSemesterMarks(new HashSet<StudentSemesterSummaryMark>());
					}
					semesterSummaryMark.setSchoolYearMark(result);
					result.getSemesterMarks().add(semesterSummaryMark);
					listMark.addAll(marks);
				}
			}
		}
		
		Double mark = 0d;
		Double mark4 =0d;
		Double markN2 = 0d;
		Double mark4N2 =0d;
		int totalCredit = 0;
		int totalCreditN2 =0;
		
		Double learningMark = 0d;
		Double learningMark4 =0d;
		Double learningMarkN2 = 0d;
		Double learningMark4N2 =0d;
		int learningTotalCredit = 0;
		int learningTotalCreditN2 =0;
		
		
		Double firstMark = 0d;
		Double firstMark4 =0d;
		Double firstMarkN2 = 0d;
		Double firstMark4N2 =0d;
		int firstTotalCredit = 0;
		int firstTotalLearningCredit = 0;
		
		Double firstLearningMark = 0d;
		Double firstLearningMark4 =0d;
		
		// Each table is keyed by subject id and ends up holding the single mark record chosen for
		// that subject under one rule; the second loop then counts a record only if it is the
		// chosen one.
		Hashtable<Long, StudentSubjectMark> hasCountedMark = new Hashtable<Long, StudentSubjectMark>();
		Hashtable<Long, StudentSubjectMark> firstCountedMark = new Hashtable<Long, StudentSubjectMark>();// only for first
		Hashtable<Long, StudentSubjectMark> firstPassCountedMark = new Hashtable<Long, StudentSubjectMark>(); // only for first round
		
		
		Hashtable<Long, StudentSubjectMark> passCountedMark = new Hashtable<Long, StudentSubjectMark>(); // only for last round
		Hashtable<Long, StudentSubjectMark> lastLearningMark = new Hashtable<Long, StudentSubjectMark>(); // only for last round
		
		// First pass: selects, per subject, the first-attempt record, the first-attempt passing
		// record, the retained passing record and the retained record of any result.
		for(int i=0;i<listMark.size();i++) {
			StudentSubjectMark ssm = listMark.get(i);
			// A null study time or one of at most 1 counts as a first attempt. Among first
			// attempts the lowest exam round is kept; on equal or missing rounds the record met
			// first stays.
			if(ssm.getStudyTime() == null ||ssm.getStudyTime().intValue()<=1) {
				StudentSubjectMark firstCountedSSM = firstCountedMark.get(ssm.getSubject().getId());
				if (firstCountedSSM == null) {
					firstCountedMark.put(ssm.getSubject().getId(), ssm);
				}else if(firstCountedSSM.getExamRound()!=null && ssm.getExamRound()!=null && firstCountedSSM.getExamRound() > ssm.getExamRound()) {
					firstCountedMark.remove(ssm.getSubject().getId());
					firstCountedMark.put(ssm.getSubject().getId(), ssm);
				}
				StudentSubjectMark firstPassCountedSSM = firstPassCountedMark.get(ssm.getSubject().getId());
				// Same rule as above but restricted to first attempts whose mark reaches
				// Const.minPassMark.
				if(ssm.getMark()>=Const.minPassMark) {
					if (firstPassCountedSSM == null) {
						firstPassCountedMark.put(ssm.getSubject().getId(), ssm);
					}else if(firstPassCountedSSM.getExamRound()!=null && ssm.getExamRound()!=null && firstPassCountedSSM.getExamRound() > ssm.getExamRound()) {
						firstPassCountedMark.remove(ssm.getSubject().getId());
						firstPassCountedMark.put(ssm.getSubject().getId(), ssm);
					}
				}
			}
			// Among passing records, the maxMark rule keeps the highest mark; otherwise the
			// highest study time is kept. Example: 8.0 at study time 1 and 6.0 at study time 2
			// keeps 8.0 under maxMark and 6.0 otherwise. Ties keep the record met first.
			if(ssm.getMark()>=Const.minPassMark) {
				StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
				if (passCountedSSM == null) {
					passCountedMark.put(ssm.getSubject().getId(), ssm);
				}else {
					if(typeMark!=null && typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {					
						if(passCountedSSM.getMark() != null && passCountedSSM.getMark() < ssm.getMark()) {
							passCountedMark.remove(ssm.getSubject().getId());
							passCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					}else {
						if(passCountedSSM.getStudyTime() != null && ssm.getStudyTime() != null && passCountedSSM.getStudyTime() < ssm.getStudyTime()) {
							passCountedMark.remove(ssm.getSubject().getId());
							passCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					}
				}
			}
			
			// Same retention rule as for passing records, but over every record including failed
			// ones, so a subject whose only records failed still has a chosen record here.
			StudentSubjectMark lastLearningSSM = lastLearningMark.get(ssm.getSubject().getId());
			if(lastLearningSSM == null) {
				lastLearningMark.put(ssm.getSubject().getId(), ssm);
			}else {
				if(typeMark!=null && typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
					if(lastLearningSSM.getMark() != null && lastLearningSSM.getMark() < ssm.getMark()) {
						lastLearningMark.remove(ssm.getSubject().getId());
						lastLearningMark.put(ssm.getSubject().getId(), ssm);
					}
				}else {
					if(lastLearningSSM.getStudyTime() != null && ssm.getStudyTime() != null && lastLearningSSM.getStudyTime() < ssm.getStudyTime()) {
						lastLearningMark.remove(ssm.getSubject().getId());
						lastLearningMark.put(ssm.getSubject().getId(), ssm);
					}
				}
			}
			
			
		}
		
		// Second pass: tests program membership by subject id and adds mark times credits into the
		// sums whose chosen record is this one.
		for (int i=0;i<listMark.size();i++) {
			boolean isInMain = false;
			boolean isSecond = false;
			StudentSubjectMark ssm = listMark.get(i);
			// Holds the most recently seen record for each subject; no sum below reads it.
			StudentSubjectMark countedSSM = hasCountedMark.get(ssm.getSubject().getId());
			if(countedSSM == null){
				hasCountedMark.put(ssm.getSubject().getId(), ssm);
			}else {
				hasCountedMark.remove(ssm.getSubject().getId());
				hasCountedMark.put(ssm.getSubject().getId(), ssm);
			}  

			// Membership is a linear scan of the program's subjects; Objects.equals lets a null
			// subject id on either side compare without throwing.
			if(mainProgramSubjects != null && mainProgramSubjects.size()>0) {
				for (ProgramSubject ps:mainProgramSubjects) {
					if(Objects.equals(ps.getSubject().getId(), ssm.getSubject().getId())) {
						isInMain=true;
					}
				}
			}
			if(secondProgramSubjects != null && secondProgramSubjects.size()>0) {
				for (ProgramSubject ps:secondProgramSubjects) {
					if(Objects.equals(ps.getSubject().getId(), ssm.getSubject().getId())) {
						isSecond=true;
					}
				}
			}
			
			// Main-program subjects feed four averages: learning (retained record of any result),
			// mark (retained passing record), firstLearning (first attempt of any result) and
			// first (first passing attempt). Each adds mark times credits and the credits, and
			// adds mark4 only when it is present.
			if(isInMain) {
				StudentSubjectMark learningSSM = lastLearningMark.get(ssm.getSubject().getId());
				// Matching the chosen record's id is what makes this count once per subject.
				if(learningSSM!=null && ssm.getId().equals(learningSSM.getId())) {
					learningMark += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
					if(ssm.getMark4()!=null) {
						learningMark4 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
					}
					learningTotalCredit +=ssm.getSubject().getNumberOfCredit(); 
				}
				
				// Example: a 3-credit subject with a retained passing record of 7.0 adds 21.0 to
				// mark and 3 to totalCredit, whatever other records exist for it.
				StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
				if(passCountedSSM != null && ssm.getId().equals(passCountedSSM.getId())) {
						mark += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
						if(ssm.getMark4()!=null) {
							mark4 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
						}
						totalCredit +=ssm.getSubject().getNumberOfCredit(); 
				}
				
				StudentSubjectMark firstMarkSSM = firstCountedMark.get(ssm.getSubject().getId());
				if(firstMarkSSM!= null && firstMarkSSM.getId().equals(ssm.getId())) {
					//count by mark round 1 only
					firstLearningMark += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
					if(ssm.getMark4()!=null) {
						firstLearningMark4 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
					}
					firstTotalLearningCredit +=ssm.getSubject().getNumberOfCredit(); 
				}
				
				StudentSubjectMark firstPassMarkSSM = firstPassCountedMark.get(ssm.getSubject().getId());
				if(firstPassMarkSSM!= null && firstPassMarkSSM.getId().equals(ssm.getId())) {
					//count by mark round 1 only
					firstMark += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
					if(ssm.getMark4()!=null) {
						firstMark4 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
					}
					firstTotalCredit +=ssm.getSubject().getNumberOfCredit(); 
				}
			}
			// Second-program subjects are not filtered through the chosen-record tables, so every
			// record counts: a 3-credit subject with records 4.0 and 6.0 adds 6 credits to
			// learningTotalCreditN2 and 30.0 to learningMarkN2, while only the 6.0 record, if it
			// passes, reaches markN2.
			if (isSecond) {
				if(ssm.getMark()!=null) {
					learningMarkN2 += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
				}
				if(ssm.getMark4()!=null) {
					learningMark4N2 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
				}
				learningTotalCreditN2 +=ssm.getSubject().getNumberOfCredit(); 
				
				if(ssm.getMark()>=Const.minPassMark) {
					if(ssm.getMark()!=null) {
						markN2 += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
					}
					if(ssm.getMark4()!=null) {
						mark4N2 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
					}
					totalCreditN2 +=ssm.getSubject().getNumberOfCredit(); 
				}
			}
			
			
		}
		// Each sum becomes a credit-weighted average: 3 credits at 8.0 plus 2 credits at 5.0 gives
		// (24 + 10) / 5 = 6.8. A zero credit total skips the division and leaves the average at 0
		// instead of NaN.
		if(totalCredit>0) {
			mark/=totalCredit;
			mark4/=totalCredit;
		}
		if(totalCreditN2>0) {
			markN2/=totalCreditN2;
			mark4N2/=totalCreditN2; 
		}
		if(firstTotalCredit>0) {
			firstMark/=firstTotalCredit;
			firstMark4/=firstTotalCredit;
		}
		if(firstTotalLearningCredit>0) {
			firstLearningMark/=firstTotalLearningCredit;
			firstLearningMark4/=firstTotalLearningCredit;
		}
		
		if(learningTotalCredit>0) {
			learningMark/=learningTotalCredit;
			learningMark4/=learningTotalCredit;
		}
		if(learningTotalCreditN2>0) {
			learningMarkN2/=learningTotalCreditN2;
			learningMark4N2/=learningTotalCreditN2;
		}
		// All computed values overwrite those on the reused entity; firstMarkN2 and firstMark4N2
		// stay local and are not stored.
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
		result.setSchoolYear(schoolYear);
		result.setStudent(student);
		return result;
	}

	/**
	 * Resolves both ids and delegates to the recomputing calculator; the result is not saved.
	 */
	@Override
	public StudentSchoolYearSummaryMark calculateStudentSchoolYearSummaryMarkById(Long studentId, Long schoolYearId) {
		SchoolYear schoolYear = schoolYearService.findById(schoolYearId);
		Student student = studentService.findById(studentId);
		return calculateStudentSchoolYearSummaryMark(student, schoolYear);
	}

	/**
	 * Resolves the student and delegates to the year-by-year calculation below.
	 */
	@Override
	public List<StudentSchoolYearSummaryMark> calculateStudentSchoolYearSummaryMarkById(Long studentId) {
		Student student = studentService.findById(studentId);
		return calculateStudentSchoolYearSummaryMarkBy(student);
	}

	/**
	 * Walks each calendar year from the admission year to the current year, takes the first school
	 * year returned for it and recomputes the record. Years with no school year yield a fresh
	 * record with no semesters, hence zero learning credit, and are dropped along with locked
	 * years.
	 */
	@Override
	public List<StudentSchoolYearSummaryMark> calculateStudentSchoolYearSummaryMarkBy(Student student) {
		List<StudentSchoolYearSummaryMark> ret = new ArrayList<StudentSchoolYearSummaryMark>();
		if(student != null) {
			Integer yearOfAdmission = student.getYearOfAdmission();
			int currentYear = new DateTime().getYear();
			if(yearOfAdmission !=null && yearOfAdmission>0) {
				for(int i=yearOfAdmission;i<=currentYear ;i++) {
					List<SchoolYear> listYears = schoolYearService.getListSchoolYearByYear(i);
					SchoolYear schoolYear = null;
					if(listYears !=null && listYears.size()>0) {
						schoolYear = listYears.get(0);
					}
					StudentSchoolYearSummaryMark yearMark = calculateStudentSchoolYearSummaryMark(student,schoolYear);
					// a locked year mark is returned as null
					if (yearMark != null && yearMark.getLearningTotalCredit()>0) {
						ret.add(yearMark);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns one page of stored year records matching the optional filters, or null when the
	 * login user has no training bases.
	 */
	@Override
	public Page<StudentSchoolYearSummaryMarkDto> searchPageStudentSchoolYearSummaryMark(
			SearchStudentSummaryMarkDto searchDto, int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// The incoming page index is treated as 1-based: 3 becomes offset page 2, while 0 or a
			// negative value becomes page 0.
			if(pageIndex > 0) {
				pageIndex = pageIndex - 1;
			}else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			
			String namecode = searchDto.getNameCode();
			// The constructor expression builds one DTO per matching record directly in the query;
			// the count query uses the same where clause so the total matches the filtered rows.
			String sql = "select new com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto(d) from StudentSchoolYearSummaryMark d ";
			sql += " where (1=1)";

			String sqlCount = "select count(DISTINCT d) from StudentSchoolYearSummaryMark d ";
			sqlCount += " where (1=1)";
			
			String whereClause = "";

			// Each optional clause is paired with a setParameter call below under the same
			// condition; adding a clause without its parameter, or the reverse, makes the query
			// fail when it runs.
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
			}
			if (searchDto.getEnrollmentClassId() != null) {
				whereClause += "and d.student.enrollmentClass.id =:enrollmentClassId";
			}
			// A positive explicit training base id filters that single base; otherwise rows are
			// limited to the bases of the login user.
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (d.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}else {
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
			if (searchDto.getSchoolYearId() != null) {
				whereClause += " and (d.schoolYear.id =:schoolYearId) ";
			}

			sql += whereClause;
			sql += " order by d.student.firstName asc ";

			sqlCount += whereClause;

			Query q = manager.createQuery(sql,StudentSchoolYearSummaryMarkDto.class);
			Query qCount = manager.createQuery(sqlCount);
			if(namecode != null && namecode.length()>0) {
				// The name or code is wrapped in percent signs, so LIKE matches it anywhere in the
				// display name or student code.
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
			}else {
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
			if (searchDto.getSchoolYearId() != null) {
				q.setParameter("schoolYearId", searchDto.getSchoolYearId());
				qCount.setParameter("schoolYearId", searchDto.getSchoolYearId());
			}
			// The first row offset is pageIndex times pageSize, e.g. page 2 of size 20 starts at
			// row 40; the separate count gives the page its total.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			Long numberResult = (Long) qCount.getSingleResult();
			Page<StudentSchoolYearSummaryMarkDto> page = new PageImpl<StudentSchoolYearSummaryMarkDto>(q.getResultList(), pageable, numberResult);
			return page;
		}
		return null;
	}
	/**
	 * Same filters and ordering as the paged search but returns every match, or null when the user
	 * has no training bases; lockAll relies on it to collect ids.
	 */
	@Override
	public List<StudentSchoolYearSummaryMarkDto> getListStudentSchoolYearSummaryMark(
			SearchStudentSummaryMarkDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			
			String namecode = searchDto.getNameCode();
			String sql = "select new com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto(d) from StudentSchoolYearSummaryMark d ";
			sql += " where (1=1)";
			
			String whereClause = "";
			
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (d.student.displayName like :namecode or d.student.studentCode like :namecode)";
			}
			if (searchDto.getEnrollmentClassId() != null) {
				whereClause += "and d.student.enrollmentClass.id =:enrollmentClassId";
			}
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (d.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}else {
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
			if (searchDto.getSchoolYearId() != null) {
				whereClause += " and (d.schoolYear.id =:schoolYearId) ";
			}
			
			sql += whereClause;
			sql += " order by d.student.firstName asc ";
			
			Query q = manager.createQuery(sql,StudentSchoolYearSummaryMarkDto.class);
			if(namecode != null && namecode.length()>0) {
				q.setParameter("namecode", '%'+namecode+'%');
			}
			if (searchDto.getEnrollmentClassId() != null) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}else {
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
			if (searchDto.getSchoolYearId() != null) {
				q.setParameter("schoolYearId", searchDto.getSchoolYearId());
			}
			List<StudentSchoolYearSummaryMarkDto> page = q.getResultList();
			return page;
		}
		return null;
	}

	/**
	 * Variant of the calculator above used by all saving batch methods. It reads stored semester
	 * summaries instead of recomputing them, returns null when no marks were gathered, and links
	 * the student's overall summary record when the year record has none.
	 */
	public StudentSchoolYearSummaryMark calculateStudentSchoolYearSummaryMarkNew(Student student, SchoolYear schoolYear) {
		Integer typeMark = null;
		Date maxDate = null;
		StudentSchoolYearSummaryMark result = null;
		
		if(student != null && schoolYear != null){
			result = studentSchoolYearSummaryMarkRepository.findByStudentAndSchoolYearId(student.getId(), schoolYear.getId());
		}
		
		if(result == null){
			result = new StudentSchoolYearSummaryMark();
		}
		else if(result != null && result.getIsLock() != null && result.getIsLock()){
			return null;
		}
		
		
		EducationProgram mainProgram = null;
		EducationProgram secondProgram = null;
		List<EducationProgram> otherPrograms = new ArrayList<EducationProgram>();
		if(student.getPrograms() != null) {
			
			Iterator<StudentEducationProgram> interPrograms = student.getPrograms().iterator();
			while(interPrograms.hasNext()) {
				StudentEducationProgram program = interPrograms.next();
				if(program.getIsMain()!=null && program.getIsMain()) {
					mainProgram = program.getProgram();
				}else {
					otherPrograms.add(program.getProgram());
					secondProgram = program.getProgram();
				}
			}
		}
		List<ProgramSubject> mainProgramSubjects = null;
			if(mainProgram != null) {
				mainProgramSubjects = mainProgram.getSubjects();
			}
		List<ProgramSubject> secondProgramSubjects = null;
		if(secondProgram != null) {
			secondProgramSubjects = secondProgram.getSubjects();
		}
		List<StudentSubjectMark> listMark = new ArrayList<StudentSubjectMark>();
		
		if(schoolYear != null && schoolYear.getSemesters() !=null) {
			for(Semester semester:schoolYear.getSemesters()) {
				if(semester.getParent() == null) {
					List<StudentSubjectMark> marks =studentSubjectMarkService.getListMarkByStudentSemester(student.getId(), semester.getId(), true);
					if(marks!=null && marks.size()>0 && maxDate==null) {						
						typeMark = semester.getTypeMarkRecognition();
						maxDate = semester.getStartDate();
					}else if(marks!=null && marks.size()>0 && maxDate!=null && semester.getStartDate()!=null && (maxDate.equals(semester.getStartDate()) || maxDate.before(semester.getStartDate())) )
					{
						typeMark = semester.getTypeMarkRecognition();
						maxDate = semester.getStartDate();
					}
					// A stored semester summary is attached only when one exists; semesters
					// without it are skipped but their marks still count.
					StudentSemesterSummaryMark semesterSummaryMark = semesterMarkService.findByStudentAndSemesterId(student.getId(),semester.getId());
					if (result.getSemesterMarks() == null) {
						result.setSemesterMarks(new HashSet<StudentSemesterSummaryMark>());
					}
					if(semesterSummaryMark!=null) {
						semesterSummaryMark.setSchoolYearMark(result);
						result.getSemesterMarks().add(semesterSummaryMark);
					}
					listMark.addAll(marks);
				}
			}
		}
		// The whole computation runs only when at least one mark was gathered; otherwise the
		// method returns null, which the batch callers treat like a locked record and skip.
		if(listMark!=null && (listMark==null || listMark.size()>0)) {
			Double mark = 0d;
			Double mark4 =0d;
			Double markN2 = 0d;
			Double mark4N2 =0d;
			int totalCredit = 0;
			int totalCreditN2 =0;
			
			Double learningMark = 0d;
			Double learningMark4 =0d;
			Double learningMarkN2 = 0d;
			Double learningMark4N2 =0d;
			int learningTotalCredit = 0;
			int learningTotalCreditN2 =0;
			
			
			Double firstMark = 0d;
			Double firstMark4 =0d;
			Double firstMarkN2 = 0d;
			Double firstMark4N2 =0d;
			int firstTotalCredit = 0;
			int firstTotalLearningCredit = 0;
			
			Double firstLearningMark = 0d;
			Double firstLearningMark4 =0d;
			
			Hashtable<Long, StudentSubjectMark> hasCountedMark = new Hashtable<Long, StudentSubjectMark>();
			Hashtable<Long, StudentSubjectMark> firstCountedMark = new Hashtable<Long, StudentSubjectMark>();// only for first
			Hashtable<Long, StudentSubjectMark> firstPassCountedMark = new Hashtable<Long, StudentSubjectMark>(); // only for first round
			
			
			Hashtable<Long, StudentSubjectMark> passCountedMark = new Hashtable<Long, StudentSubjectMark>(); // only for last round
			Hashtable<Long, StudentSubjectMark> lastLearningMark = new Hashtable<Long, StudentSubjectMark>(); // only for last round
			
			// Selection rules are identical to the first calculator: per subject, first attempt by
			// lowest exam round, first passing attempt, retained passing record and retained
			// record of any result.
			for(int i=0;i<listMark.size();i++) {
				StudentSubjectMark ssm = listMark.get(i);
				if(ssm.getStudyTime() == null ||ssm.getStudyTime().intValue()<=1) {
					StudentSubjectMark firstCountedSSM = firstCountedMark.get(ssm.getSubject().getId());
					if (firstCountedSSM == null) {
						firstCountedMark.put(ssm.getSubject().getId(), ssm);
					}else if(firstCountedSSM.getExamRound()!=null && ssm.getExamRound()!=null && firstCountedSSM.getExamRound() > ssm.getExamRound()) {
						firstCountedMark.remove(ssm.getSubject().getId());
						firstCountedMark.put(ssm.getSubject().getId(), ssm);
					}
					StudentSubjectMark firstPassCountedSSM = firstPassCountedMark.get(ssm.getSubject().getId());
					if(ssm.getMark()>=Const.minPassMark) {
						if (firstPassCountedSSM == null) {
							firstPassCountedMark.put(ssm.getSubject().getId(), ssm);
						}else if(firstPassCountedSSM.getExamRound()!=null && ssm.getExamRound()!=null && firstPassCountedSSM.getExamRound() > ssm.getExamRound()) {
							firstPassCountedMark.remove(ssm.getSubject().getId());
							firstPassCountedMark.put(ssm.getSubject().getId(), ssm);
						}
					}
				}
				if(ssm.getMark()>=Const.minPassMark) {
					StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
					if (passCountedSSM == null) {
						passCountedMark.put(ssm.getSubject().getId(), ssm);
					}else {
						if(typeMark!=null && typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {					
							if(passCountedSSM.getMark() != null && passCountedSSM.getMark() < ssm.getMark()) {
								passCountedMark.remove(ssm.getSubject().getId());
								passCountedMark.put(ssm.getSubject().getId(), ssm);
							}
						}else {
							if(passCountedSSM.getStudyTime() != null && ssm.getStudyTime() != null && passCountedSSM.getStudyTime() < ssm.getStudyTime()) {
								passCountedMark.remove(ssm.getSubject().getId());
								passCountedMark.put(ssm.getSubject().getId(), ssm);
							}
						}
					}
				}
				
				StudentSubjectMark lastLearningSSM = lastLearningMark.get(ssm.getSubject().getId());
				if(lastLearningSSM == null) {
					lastLearningMark.put(ssm.getSubject().getId(), ssm);
				}else {
					if(typeMark!=null && typeMark.equals(EducationConstant.SummaryMarkRecognized.maxMark.getValue())) {
						if(lastLearningSSM.getMark() != null && lastLearningSSM.getMark() < ssm.getMark()) {
							lastLearningMark.remove(ssm.getSubject().getId());
							lastLearningMark.put(ssm.getSubject().getId(), ssm);
						}
					}else {
						if(lastLearningSSM.getStudyTime() != null && ssm.getStudyTime() != null && lastLearningSSM.getStudyTime() < ssm.getStudyTime()) {
							lastLearningMark.remove(ssm.getSubject().getId());
							lastLearningMark.put(ssm.getSubject().getId(), ssm);
						}
					}
				}
				
				
			}
			
			for (int i=0;i<listMark.size();i++) {
				boolean isInMain = false;
				boolean isSecond = false;
				StudentSubjectMark ssm = listMark.get(i);
				StudentSubjectMark countedSSM = hasCountedMark.get(ssm.getSubject().getId());
				if(countedSSM == null){
					hasCountedMark.put(ssm.getSubject().getId(), ssm);
				}else {
					hasCountedMark.remove(ssm.getSubject().getId());
					hasCountedMark.put(ssm.getSubject().getId(), ssm);
				}  

				// Unlike the first calculator, membership uses equals on the program subject's id,
				// so that id must be non-null here.
				if(mainProgramSubjects != null && mainProgramSubjects.size()>0) {
					for (ProgramSubject ps:mainProgramSubjects) {
						if(ps.getSubject().getId().equals(ssm.getSubject().getId())) {
							isInMain=true;
						}
					}
				}
				if(secondProgramSubjects != null && secondProgramSubjects.size()>0) {
					for (ProgramSubject ps:secondProgramSubjects) {
						if(ps.getSubject().getId().equals(ssm.getSubject().getId())) {
							isSecond=true;
						}
					}
				}
				
				// Main-program sums count only the chosen record per subject; second-program sums
				// below count every record, exactly as in the first calculator.
				if(isInMain) {
					StudentSubjectMark learningSSM = lastLearningMark.get(ssm.getSubject().getId());
					if(learningSSM!=null && ssm.getId().equals(learningSSM.getId())) {
						learningMark += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
						if(ssm.getMark4()!=null) {
							learningMark4 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
						}
						learningTotalCredit +=ssm.getSubject().getNumberOfCredit(); 
					}
					
					StudentSubjectMark passCountedSSM = passCountedMark.get(ssm.getSubject().getId());
					if(passCountedSSM != null && ssm.getId().equals(passCountedSSM.getId())) {
							mark += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
							if(ssm.getMark4()!=null) {
								mark4 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
							}
							totalCredit +=ssm.getSubject().getNumberOfCredit(); 
					}
					
					StudentSubjectMark firstMarkSSM = firstCountedMark.get(ssm.getSubject().getId());
					if(firstMarkSSM!= null && firstMarkSSM.getId().equals(ssm.getId())) {
						//count by mark round 1 only
						firstLearningMark += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
						if(ssm.getMark4()!=null) {
							firstLearningMark4 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
						}
						firstTotalLearningCredit +=ssm.getSubject().getNumberOfCredit(); 
					}
					
					StudentSubjectMark firstPassMarkSSM = firstPassCountedMark.get(ssm.getSubject().getId());
					if(firstPassMarkSSM!= null && firstPassMarkSSM.getId().equals(ssm.getId())) {
						//count by mark round 1 only
						firstMark += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
						if(ssm.getMark4()!=null) {
							firstMark4 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
						}
						firstTotalCredit +=ssm.getSubject().getNumberOfCredit(); 
					}
				}
				if (isSecond) {
					if(ssm.getMark()!=null) {
						learningMarkN2 += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
					}
					if(ssm.getMark4()!=null) {
						learningMark4N2 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
					}
					learningTotalCreditN2 +=ssm.getSubject().getNumberOfCredit(); 
					
					if(ssm.getMark()>=Const.minPassMark) {
						if(ssm.getMark()!=null) {
							markN2 += ssm.getMark()*ssm.getSubject().getNumberOfCredit();
						}
						if(ssm.getMark4()!=null) {
							mark4N2 += ssm.getMark4()*ssm.getSubject().getNumberOfCredit();
						}
						totalCreditN2 +=ssm.getSubject().getNumberOfCredit(); 
					}
				}
				
				
			}
			// Divides each sum by its credit total; a zero total leaves the average at 0.
			if(totalCredit>0) {
				mark/=totalCredit;
				mark4/=totalCredit;
			}
			if(totalCreditN2>0) {
				markN2/=totalCreditN2;
				mark4N2/=totalCreditN2; 
			}
			if(firstTotalCredit>0) {
				firstMark/=firstTotalCredit;
				firstMark4/=firstTotalCredit;
			}
			if(firstTotalLearningCredit>0) {
				firstLearningMark/=firstTotalLearningCredit;
				firstLearningMark4/=firstTotalLearningCredit;
			}
			
			if(learningTotalCredit>0) {
				learningMark/=learningTotalCredit;
				learningMark4/=learningTotalCredit;
			}
			if(learningTotalCreditN2>0) {
				learningMarkN2/=learningTotalCreditN2;
				learningMark4N2/=learningTotalCreditN2;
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
			result.setSchoolYear(schoolYear);
			result.setStudent(student);
			// The overall summary mark is looked up by student only when the year record is not
			// yet linked, so an existing link is kept.
			if (result.getStudentSummaryMark() == null) {
				StudentSummaryMark ssm = studentSummaryMarkRepository.findByStudent(student.getId());
				if (ssm != null) {
					result.setStudentSummaryMark(ssm);
				}
			}
			return result;
		}
		return null;
		
	}
	
	/**
	 * Recomputes the year record for each student matched by the search and saves all non-null
	 * results in one call. The returned DTOs are built before that save.
	 */
	@Override
	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentSchoolYearBySearch(SearchStudentDto dto){
		SchoolYear sy = null;
		sy = schoolYearRepository.findFullSchoolYear(dto.getSchoolYearId());
		List<StudentSchoolYearSummaryMarkDto> result = new ArrayList<StudentSchoolYearSummaryMarkDto>();
		List<StudentSchoolYearSummaryMark> ret = new ArrayList<StudentSchoolYearSummaryMark>(); 

		List<Student> listStudent = studentService.getListStudent(dto);
		for(Student student:listStudent) {
			StudentSchoolYearSummaryMark entity = calculateStudentSchoolYearSummaryMarkNew(student,sy);
			if(entity != null) {
				ret.add(entity);
				result.add(new StudentSchoolYearSummaryMarkDto(entity));
			}
		}
		if(ret!=null && ret.size()>0) {
			studentSchoolYearSummaryMarkRepository.save(ret);
		}
		return result;
	}
	
	/**
	 * Same flow as the search-based batch, but each student is loaded by id in turn.
	 */
	@Override
	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentSchoolYearByListStudent(List<Long> studentIds, Long schoolYearId){
		SchoolYear sy = null;
		sy = schoolYearRepository.findFullSchoolYear(schoolYearId);
		List<StudentSchoolYearSummaryMarkDto> result = new ArrayList<StudentSchoolYearSummaryMarkDto>();
		List<StudentSchoolYearSummaryMark> ret = new ArrayList<StudentSchoolYearSummaryMark>(); 
		for(Long s :studentIds) {
			Student student = studentService.findById(s);
			StudentSchoolYearSummaryMark entity = calculateStudentSchoolYearSummaryMarkNew(student,sy);
			if(entity != null) {
				ret.add(entity);
				result.add(new StudentSchoolYearSummaryMarkDto(entity));
			}
		}
		
		if(ret!=null && ret.size()>0) {
			studentSchoolYearSummaryMarkRepository.save(ret);
		}
		return result;
	}
	/**
	 * Same flow for every student of one enrollment class, using the fully loaded school year.
	 */
	@Override
	public List<StudentSchoolYearSummaryMarkDto> calculateStudentSchoolYearSummaryMarkByClass(Long enrollmentClassId,Long schoolYearId)
	{
		SchoolYear sy = null;
		sy = schoolYearRepository.findFullSchoolYear(schoolYearId);
		List<StudentSchoolYearSummaryMarkDto> result = new ArrayList<StudentSchoolYearSummaryMarkDto>();
		List<StudentSchoolYearSummaryMark> ret = new ArrayList<StudentSchoolYearSummaryMark>();
		List<Student> listStudent = studentService.findListByEnrollmentClass(enrollmentClassId);
		for(Student student:listStudent) {
			StudentSchoolYearSummaryMark entity = calculateStudentSchoolYearSummaryMarkNew(student,sy);
			if(entity != null) {
				ret.add(entity);
				result.add(new StudentSchoolYearSummaryMarkDto(entity));
			}
		}
		if(ret!=null && ret.size()>0)
		{
			studentSchoolYearSummaryMarkRepository.save(ret);
		}
		return result;
	}
	/**
	 * Computes and saves one student's record; returns null when the year or student is missing,
	 * when the record is locked, or when the year has no marks.
	 */
	@Override
	public StudentSchoolYearSummaryMarkDto calculateStudentSchoolYearSummaryMarkDto(Long studentId, Long schoolYearId) {
		SchoolYear sy = null;
		sy = schoolYearRepository.findFullSchoolYear(schoolYearId);
		Student student = studentRepository.findById(studentId);
		if(sy != null && student != null) {
			StudentSchoolYearSummaryMark entity = calculateStudentSchoolYearSummaryMarkNew(student,sy);
			if(entity != null) {
				// The DTO is built from the entity returned by save, not from the one passed in.
				entity =studentSchoolYearSummaryMarkRepository.save(entity);
				return new StudentSchoolYearSummaryMarkDto(entity);
			}
		}
		return null;
	}
	/**
	 * Sets the lock flag and saves. When the id is not found an empty DTO is returned rather than
	 * null.
	 */
	@Override
	public StudentSchoolYearSummaryMarkDto lockMark(Long id, boolean isLock) {

		StudentSchoolYearSummaryMarkDto dto = new StudentSchoolYearSummaryMarkDto();
		StudentSchoolYearSummaryMark ssm = studentSchoolYearSummaryMarkRepository.findById(id);
		if(ssm!= null) {
			ssm.setIsLock(isLock);
			studentSchoolYearSummaryMarkRepository.save(ssm);
			dto = new StudentSchoolYearSummaryMarkDto(ssm);
		}
		return dto;
	}
	@Override
	public List<StudentSchoolYearSummaryMarkDto> lockMarkMutil(List<Long> ids, boolean isLock) {
		List<StudentSchoolYearSummaryMarkDto> ret = new ArrayList<StudentSchoolYearSummaryMarkDto>();
		if(ids!=null && ids.size()>0) {
			for (Long id:ids) {
				StudentSchoolYearSummaryMarkDto it = lockMark(id,isLock);
				if(it != null) {
					ret.add(it);
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * Collects the ids of every record matched by the search and sets their lock flag with bulk
	 * updates, returning the total number of rows updated.
	 */
	@Override
	public int lockAll(SearchStudentSummaryMarkDto dto,boolean isLock) {
		int result = 0;
		List<Long> listId=new ArrayList<Long>();
		List<StudentSchoolYearSummaryMarkDto> list= this.getListStudentSchoolYearSummaryMark(dto);
		if(list!=null && list.size()>0)
		{
			for (StudentSchoolYearSummaryMarkDto studentSemesterBehaviorMarkDto : list) {
				if(studentSemesterBehaviorMarkDto!=null)
				{
					if(studentSemesterBehaviorMarkDto.getId()!=null)
					{
						listId.add(studentSemesterBehaviorMarkDto.getId());
					}
				}
			}
			if(listId!=null && listId.size()>0)
			{
				// Ids are sent in slices of 1000: 2500 ids give slices 0 to 1000, 1000 to 2000 and
				// 2000 to 2500. The loop ends once end reaches the list size, and each slice's
				// timing is printed.
				int pageSize = 1000;
				int pageIndex = 1;
				int start = 0;
				int end = 0;
				while(end<listId.size())
				{
					start = (pageIndex-1)*pageSize;
					end = pageIndex*pageSize;
					if(end>=listId.size())
					{
						end = listId.size();
					}
					List<Long> students = listId.subList(start, end);
					Date startDate = new Date();
					int result1 = updateLock(isLock,students) ;
					result = result+result1;
					Date endDate = new Date();
					Long diff = endDate.getTime()-startDate.getTime();
					System.out.println("i=" + pageIndex+":"+diff+":"+students.size());
					pageIndex++;
				}
				System.out.println("end update "+ new Date());
			}
		}
		
		return result;
	}

	/**
	 * Bulk JPQL update of the lock flag for the given ids; it writes straight to the table, so
	 * managed entities already loaded in the persistence context keep their old flag value.
	 */
	public int updateLock(boolean isLock,List<Long> listId )
	{
		String sql="update StudentSchoolYearSummaryMark set isLock = :isLock where id in (:listId) ";
		Query query=manager.createQuery(sql);
		query.setParameter("isLock", isLock);
		query.setParameter("listId", listId);
		int result = query.executeUpdate();
		return result;
	}
	
	/**
	 * Returns false when the record is missing or locked; otherwise deletes it by id and returns
	 * true.
	 */
	@Override
	public boolean deleteMark(Long id) {
		StudentSchoolYearSummaryMark ssym = studentSchoolYearSummaryMarkRepository.findById(id);
		if(ssym!=null) {
			if(ssym.getIsLock()!=null && ssym.getIsLock()) {
				return false;
			}
			studentSchoolYearSummaryMarkRepository.delete(id);
			return true;
		}
		return false;
	}
	/**
	 * Returns an empty DTO, not null, when no record has this id.
	 */
	@Override
	public StudentSchoolYearSummaryMarkDto findStudentSchoolYearSummaryMarkseById(Long id) {
		StudentSchoolYearSummaryMarkDto ret = new StudentSchoolYearSummaryMarkDto();
		
		StudentSchoolYearSummaryMark ssm = studentSchoolYearSummaryMarkRepository.findById(id);
		if(ssm != null) {
			ret = new StudentSchoolYearSummaryMarkDto(ssm);
		}
		return ret;
	}
	
	
	
	/**
	 * Recalculates and saves year records for all students matched by the filters. Propagation
	 * NEVER makes Spring reject a call made inside an existing transaction; work happens in
	 * per-batch calls through the self-reference instead.
	 */
	@Override
	@Transactional(propagation=Propagation.NEVER)
	public List<StudentSchoolYearSummaryMarkDto> calculateMarkStudentByAll(SearchStudentDto dto){
		SchoolYear sy = null;
		// Without a school year id, sy stays null; the calculator then gathers no marks and
		// returns null for every student, so nothing is saved.
		if(dto.getSchoolYearId() !=null) {		
			 sy = schoolYearRepository.findFullSchoolYear(dto.getSchoolYearId());
		}
		// Filters that are null or not positive are passed to the repository as 0.
		Long courseYearId = (long) 0;
		Long departmentId = (long) 0;
		Long specialityId = (long) 0;
		Long enrollmentClassId = (long) 0;
		if(dto.getCourseYearId() !=null && dto.getCourseYearId()>0) {
			courseYearId = dto.getCourseYearId();
		}
		if(dto.getDepartmentId() !=null && dto.getDepartmentId()>0) {
			departmentId = dto.getDepartmentId();
		}
		if(dto.getSpecialityId() !=null && dto.getSpecialityId()>0) {
			specialityId = dto.getSpecialityId();
		}
		if(dto.getEnrollmentClassId() !=null && dto.getEnrollmentClassId()>0) {
			enrollmentClassId = dto.getEnrollmentClassId();
		}
		// A positive explicit training base id is used alone; otherwise the login user's bases are
		// used.
		List<Long> listTrainingBaseId = new ArrayList<Long>();
		if(dto.getTrainingBaseId()!=null && dto.getTrainingBaseId()>0) {
			listTrainingBaseId.add(dto.getTrainingBaseId());
		}else {
			listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		List<Student> listStudent = studentRepository.findWithStudentPrograms(courseYearId, departmentId, specialityId, enrollmentClassId, listTrainingBaseId);
		List<StudentSchoolYearSummaryMarkDto> ret = new ArrayList<StudentSchoolYearSummaryMarkDto>();
		List<StudentSchoolYearSummaryMark> result = new ArrayList<StudentSchoolYearSummaryMark>(); 
		if(listStudent!=null && listStudent.size()>0) {
			// Students are processed in slices of 100; each slice goes through
			// studentSchoolYearSummaryMarkService, and all results are saved together once every
			// slice is done.
			int pageSize = 100;
			int pageIndex = 1;
			int start = 0;
			int end = 0;
			while(end<listStudent.size())
			{
				start = (pageIndex-1)*pageSize;
				end = pageIndex*pageSize;
				if(end>=listStudent.size())
				{
					end = listStudent.size();
				}
				List<Student> students = listStudent.subList(start, end);
				Date startDate = new Date();
				List<StudentSchoolYearSummaryMark> list = studentSchoolYearSummaryMarkService.calculateMarkStudentByForListStudent(students,sy);
				result.addAll(list);
				Date endDate = new Date();
				Long diff = endDate.getTime()-startDate.getTime();
				System.out.println("i=" + pageIndex+":"+diff+":"+students.size());
				pageIndex++;
			}
			System.out.println("end Calculate "+ new Date());
			if(result!=null && result.size()>0 )
			{
				studentSchoolYearSummaryMarkRepository.save(result);
			}
			System.out.println("end save "+ new Date());
		}
		// The returned list is never filled, so callers always receive an empty list; the results
		// only reach the database.
		return ret;
	}
	/**
	 * Runs the stored-semester calculator for each student and keeps non-null results; it saves
	 * nothing itself.
	 */
	@Override
	public List<StudentSchoolYearSummaryMark> calculateMarkStudentByForListStudent(List<Student> listStudent,SchoolYear schoolYear){
		List<StudentSchoolYearSummaryMark> result = new ArrayList<StudentSchoolYearSummaryMark>();
		if(listStudent!=null && listStudent.size()>0) {
			for(Student s :listStudent) {
				StudentSchoolYearSummaryMark entity = calculateStudentSchoolYearSummaryMarkNew(s,schoolYear);
				if(entity != null) {
					result.add(entity);
				}
			}
		}
		return result;
	}
	/**
	 * Read-only lookup of the stored record; null when none exists.
	 */
	@Override
	public StudentSchoolYearSummaryMarkDto getStudentSchoolYearSummaryMark(Long studentId,Long schoolYearId) {
		StudentSchoolYearSummaryMark ssym = studentSchoolYearSummaryMarkRepository.findByStudentAndSchoolYearId(studentId, schoolYearId);
		if(ssym!=null) {
			return new StudentSchoolYearSummaryMarkDto(ssym);
		}
		return null;
	}

	/**
	 * Same year walk as calculateStudentSchoolYearSummaryMarkBy, but it reads stored records
	 * instead of recalculating, and keeps only those with positive learning credit.
	 */
	@Override
	public List<StudentSchoolYearSummaryMark> getListStudentSchoolYearSummaryMarkBy(Student student) {
		List<StudentSchoolYearSummaryMark> ret = new ArrayList<StudentSchoolYearSummaryMark>();
		if (student != null) {
			Integer yearOfAdmission = student.getYearOfAdmission();
			int currentYear = new DateTime().getYear();
			if (yearOfAdmission != null && yearOfAdmission > 0) {
				for (int i = yearOfAdmission; i <= currentYear; i++) {
					List<SchoolYear> listYears = schoolYearService.getListSchoolYearByYear(i);
					SchoolYear schoolYear = null;
					if (listYears != null && listYears.size() > 0) {
						schoolYear = listYears.get(0);
					}
					StudentSchoolYearSummaryMark yearMark = getStudentSchoolYearSummaryMark(student, schoolYear);
					if (yearMark != null && yearMark.getLearningTotalCredit() > 0) {
						ret.add(yearMark);
					}
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * Loads the stored year record and attaches the stored summaries of its top-level semesters,
	 * setting each one's back-reference; nothing is recomputed, and a missing student, year or
	 * record gives null.
	 */
	public StudentSchoolYearSummaryMark getStudentSchoolYearSummaryMark(Student student, SchoolYear schoolYear) {
		StudentSchoolYearSummaryMark result = null;
		
		if(student != null && schoolYear != null){
			result = studentSchoolYearSummaryMarkRepository.findByStudentAndSchoolYearId(student.getId(), schoolYear.getId());
			if (result != null && schoolYear != null && schoolYear.getSemesters() != null) {
				for (Semester semester : schoolYear.getSemesters()) {
					if (semester.getParent() == null) {
						StudentSemesterSummaryMark semesterSummaryMark = studentSemesterSummaryMarkRepository
								.findByStudentAndSemesterId(student.getId(), semester.getId());
						if (result.getSemesterMarks() == null) {
							result.setSemesterMarks(new HashSet<StudentSemesterSummaryMark>());
						}
						if (semesterSummaryMark != null) {
							semesterSummaryMark.setSchoolYearMark(result);
							result.getSemesterMarks().add(semesterSummaryMark);
						}
					}
				}
			}
		}
		return result;
		
	}
	
}
