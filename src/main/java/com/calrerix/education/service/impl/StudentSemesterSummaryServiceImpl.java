/*
 * Builds and stores a student's summary for one semester from three sources: the student's overall
 * summary mark, that semester's own marks, and credit-weighted averages over that semester and the
 * one numbered just before it. The id-based entry point loads the student and semester and hands
 * them to the entity-based one, which updates the existing summary row for the pair or creates
 * one, then saves it and returns a DTO. The class-level annotation runs every public method in a
 * transaction.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterSummary;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.dto.StudentSemesterSummaryDto;
import com.calrerix.education.dto.StudentSummaryMarkDto;
import com.calrerix.education.repository.StudentSemesterSummaryRepository;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentSemesterSummaryService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSummaryMarkService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterSummaryServiceImpl extends GenericServiceImpl<StudentSemesterSummary, Long> implements StudentSemesterSummaryService {
	@Autowired 
	private StudentSemesterSummaryRepository studentSemesterSummaryRepository;
	@Autowired 
	private StudentService studentService;
	@Autowired 
	private StudentSummaryMarkService studentSummaryMarkService;
	@Autowired 
	private StudentSemesterSummaryMarkService studentSemesterSummaryMarkService;
	@Autowired 
	private SemesterService semesterService;
	public StudentSemesterSummaryDto findStudentSemesterSummaryById(Long id) {
		// Looks up by primary key and converts to a DTO with no further checks.
		StudentSemesterSummary ch = studentSemesterSummaryRepository.findById(id);
		return new StudentSemesterSummaryDto(ch);
	}
	
	@Override
	public StudentSemesterSummaryDto calculateStudentSemesteSummary(Long semesterId, Long studentId) {
		// Both results go straight into the overload, which calls getId on each, so if either
		// lookup yields null it fails there with NullPointerException.
		Student student = studentService.findById(studentId);
		Semester semester = semesterService.findById(semesterId);
		return this.calculateStudentSemesteSummary(semester, student);
	}
	@Override
	public StudentSemesterSummaryDto calculateStudentSemesteSummary(Semester semester, Student student) {
		Long studentId = student.getId();
		Long semesterId = semester.getId();
		// An existing summary for the student and semester is updated in place, so recalculating
		// overwrites it instead of adding a second row.
		StudentSemesterSummary studentSemesterSummary = studentSemesterSummaryRepository.findByStudentAndSemesterId(studentId,semesterId);
		if(studentSemesterSummary == null) {
			studentSemesterSummary = new StudentSemesterSummary();
		}
		// Cumulative figures come from a summary mark looked up by student only, not by semester.
		StudentSummaryMarkDto summaryMark = studentSummaryMarkService.getStudentSummaryMark(studentId);
		if(studentSemesterSummary!=null) {
			studentSemesterSummary.setCumulativeMark(summaryMark.getMark());
			studentSemesterSummary.setNumberCumulativeCredit(summaryMark.getTotalCredit());
			studentSemesterSummary.setCumulativeMark4(summaryMark.getMark4());			
			studentSemesterSummary.setTotalLearningCreditSemester(summaryMark.getLearningTotalCredit());
		}
		Semester previousSemester = null;
		Long previousSemesterId = null;
		if(semester.getOrdinalNumbers()!=null) {
			// The previous semester is the one whose ordinal number is one less; for example
			// ordinal 3 looks up 2. Without an ordinal, or when no semester matches, no
			// two-semester figures are set.
			int previousSemesterIndex = semester.getOrdinalNumbers() - 1;
			previousSemester = semesterService.getByOrdinalNumberSemester(previousSemesterIndex);
			if(previousSemester!=null) {
				previousSemesterId = previousSemester.getId();
			}
		}
		// Set on every call so a newly created summary is linked to its semester and student.
		studentSemesterSummary.setSemester(semester);
		studentSemesterSummary.setStudent(student);
		StudentSemesterSummaryMark semesterMark = studentSemesterSummaryMarkService.findByStudentAndSemesterId(studentId,semesterId);
		if(semesterMark!=null) {			
			studentSemesterSummary.setCumulativeMarkSemester(semesterMark.getMark());			
			studentSemesterSummary.setLearningMarkSemester(semesterMark.getLearningMark());
			// Replaces the learning credit total taken from the overall summary mark; without a
			// semester mark the overall value stays.
			studentSemesterSummary.setTotalLearningCreditSemester(semesterMark.getLearningTotalCredit());
			studentSemesterSummary.setNumberCumulativeCreditSemester(semesterMark.getTotalCredit());
		}
		
		// Two-semester figures are averages weighted by credit. For example, marks 8.0 over 10
		// credits and 6.0 over 5 credits give (80+30)/15, about 7.33. If both credit totals are
		// zero, the Double/Integer division yields NaN rather than throwing.
		if(previousSemesterId!=null && semesterMark!=null) {
			StudentSemesterSummaryMark previousSemesterMark = studentSemesterSummaryMarkService.findByStudentAndSemesterId(studentId,previousSemesterId);
			if(previousSemesterMark!=null) {
				// Learning marks are weighted by learning credits, while cumulative and 4-point
				// marks are weighted by total credits. Each product unboxes its values, so a null
				// mark or credit in either semester throws NullPointerException.
				Double totalLearning2SemesterMark = semesterMark.getLearningMark()*semesterMark.getLearningTotalCredit() + previousSemesterMark.getLearningMark()*previousSemesterMark.getLearningTotalCredit();				
				Double total2CumulativeMark = semesterMark.getMark()*semesterMark.getTotalCredit() + previousSemesterMark.getMark()*previousSemesterMark.getTotalCredit();
				Double cumulativeMark42Semester = semesterMark.getMark4()*semesterMark.getTotalCredit() + previousSemesterMark.getMark4()*previousSemesterMark.getTotalCredit();
				Integer total2LearningCredit = semesterMark.getLearningTotalCredit() + previousSemesterMark.getLearningTotalCredit();
				Integer total2Credit = semesterMark.getTotalCredit()+previousSemesterMark.getTotalCredit();
				Double cumulativeMark2Semester = total2CumulativeMark/total2Credit;
				Double learningMark2Semester = totalLearning2SemesterMark/total2LearningCredit;
				studentSemesterSummary.setCumulativeMark2Semester(cumulativeMark2Semester);
				studentSemesterSummary.setLearningMark2Semester(learningMark2Semester);
				studentSemesterSummary.setTotalLearningCredit2Semester(total2LearningCredit);
				studentSemesterSummary.setNumberCumulativeCredit2Semester(total2Credit);
				// The 4-point total is divided here by the same combined credit count, for example
				// (3.2*10 + 2.4*5)/15, about 2.93.
				studentSemesterSummary.setCumulativeMark42Semester(cumulativeMark42Semester/total2Credit);
			}
		}
		
		// The DTO is built from the instance save returns, so a newly created row's generated id
		// is included.
		studentSemesterSummary = studentSemesterSummaryRepository.save(studentSemesterSummary);
		StudentSemesterSummaryDto ret = new StudentSemesterSummaryDto(studentSemesterSummary);
		return ret;
	}

	
}
