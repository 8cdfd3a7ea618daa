/*
 * Records fee-bearing cancellations of a student's course subjects and reworks that student's
 * tuition for the semester and register period to match. createCancelFee first saves one
 * StudentRegisterChange as the parent of the batch. For each listed subject with a training base,
 * it reuses or creates a cancel-fee record, applies the fee percentage to the matching tuition
 * detail and marks the subject as cancelled with fee. After the loop it saves all fee records,
 * then unlocks, recalculates and relocks the Normal tuition calculation of each training base that
 * has one. getListBy only forwards to a repository query.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentCourseSubjectCancelFee;
import com.calrerix.education.domain.StudentRegisterChange;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto;
import com.calrerix.education.repository.StudentCourseSubjectCancelFeeRepository;
import com.calrerix.education.repository.StudentRegisterChangeRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateDetailRepository;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.SemesterRegisterPeriodService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentCourseSubjectCancelFeeService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentCourseSubjectCancelFeeServiceImpl extends GenericServiceImpl<StudentCourseSubjectCancelFee, Long> implements StudentCourseSubjectCancelFeeService {
	@Autowired
	StudentTuitionFeeCalculateDetailRepository studentTuitionFeeCalculateDetailRepository;
	@Autowired
	StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;

	@Autowired
	FeeItemService feeItemService;
	@Autowired
	ReceivePayAbleService receivePayAbleService;
	@Autowired
	StudentCourseSubjectService studentCourseSubjectService;
	@Autowired
	StudentService studentService;
	@Autowired
	SemesterService semesterService;
	@Autowired
	SemesterRegisterPeriodService semesterRegisterPeriodService;
	@Autowired
	StudentCourseSubjectCancelFeeRepository studentCourseSubjectCancelFeeRepository;
	@Autowired
	StudentRegisterChangeRepository studentRegisterChangeRepository;
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	

	@Override
	public List<StudentCourseSubjectCancelFee> createCancelFee(List<StudentCourseSubjectDto> list, Long studentId,
			Long semesterId, Long registerPeriodId) {
		// A null or empty list returns null without touching anything. Otherwise the saved records
		// are returned, and that list is empty when no listed subject has a training base.
		if(list!=null && list.size()>0) {
			Student student = (Student) this.studentService.findById(studentId);
			Semester semester = (Semester)this.semesterService.findById(semesterId);
			SemesterRegisterPeriod semesterRegisterPeriod = semesterRegisterPeriodService.findById(registerPeriodId);
			List<StudentCourseSubjectCancelFee> listScscf = new ArrayList<StudentCourseSubjectCancelFee>();
			Double payAmount = 0D;
			
			// The parent change row is saved before the loop so each fee record can point to it.
			// Its changeTime starts at 1, and both time stamps are set to now.
			StudentRegisterChange master = new StudentRegisterChange();
			master.setLastTimeChange(new Date());
			master.setFirstTimeChange(new Date());
			master.setStudent(student);
			master.setSemester(semester);
			master.setRegisterPeriod(semesterRegisterPeriod);
			master.setChangeTime(1);
			if(master.getStudentCourseSubjectCancelFees()==null) {
				master.setStudentCourseSubjectCancelFees(new HashSet<>());
			}
			studentRegisterChangeRepository.save(master);
			
			
			// Held across iterations so later subjects can reuse a calculation loaded for an
			// earlier one.
			StudentTuitionFeeCalculate tuitionFeeCalculate = null;
			
			for (StudentCourseSubjectDto scsDto : list) {
				// cancel fee
				StudentCourseSubject scs = studentCourseSubjectService.findById(scsDto.getId());
				if(scs.getCourseSubject()!=null && scs.getCourseSubject().getTrainingBase()!=null) {
					if(tuitionFeeCalculate!=null && !tuitionFeeCalculate.getId().equals(scs.getCourseSubject().getTrainingBase().getId())) {
						tuitionFeeCalculate = studentTuitionFeeCalculateService.findByStudentAndSemester(studentId, semesterId, registerPeriodId, Const.StudentTuitionFeeCalculateTypeEnum.Normal.getValue(), scs.getCourseSubject().getTrainingBase().getId());
					}
					// When no calculation is held yet, one is computed for this subject's training
					// base, semester and register period.
					if(tuitionFeeCalculate == null) {
						tuitionFeeCalculate = studentTuitionFeeCalculateService.caculateTuitionBySemesterPeriod(null, scs.getCourseSubject().getTrainingBase(), studentId, null, semesterId, null, registerPeriodId, null, null,true,false,false);
					}
					StudentCourseSubjectCancelFee scscf = null;
					// An existing fee record for this course subject and student is reused, so
					// cancelling the same subject again updates that record instead of adding
					// another. Only a new record gets a create date.
					List<StudentCourseSubjectCancelFee> lst = studentCourseSubjectCancelFeeRepository.getListByCourseSubjectId(scs.getCourseSubject().getId(),studentId);
					if(lst!=null && lst.size()>0) {
						scscf = lst.get(0);
					}else {
						scscf = new StudentCourseSubjectCancelFee();
						scscf.setCreateDate(LocalDateTime.now());
					}
	
					
					scscf.setStudent(scs.getStudent());
					
					scscf.setCourseSubject(scs.getCourseSubject());
					scscf.setPayPercent(scsDto.getCancelFeePercent());
					
					// The record's tuition fee is the detail's rest amount before the change. For
					// example, a rest of 1,000,000 at 30 percent gives a pay amount of 300,000, a
					// discount of 700,000 and a new rest of 300,000. With a tuition fee of
					// 1,000,000 the discount percent is then 100 - 30 = 70, so the rest always
					// ends equal to the pay amount.
					if(tuitionFeeCalculate!=null && tuitionFeeCalculate.getDetails()!=null && tuitionFeeCalculate.getDetails().size()>0) {
						for (StudentTuitionFeeCalculateDetail de : tuitionFeeCalculate.getDetails()) {
							if(de.getCourseSubject().getId().equals(scs.getCourseSubject().getId())) {
								scscf.setTuitionFee(de.getRestAmount());
								scscf.setPayAmount(de.getRestAmount()*scscf.getPayPercent()/100);	
								de.setDiscountValue(de.getRestAmount() - scscf.getPayAmount());
								de.setRestAmount(de.getRestAmount() - de.getDiscountValue());
								de.setDiscountPercent( 100- de.getRestAmount()/de.getTuitionFee()*100);
								// Any existing note is kept, followed by ";" and then the cancel
								// text with the percentage.
								String note = "";
								if(de.getNote()!=null) {
									note += de.getNote()+";";
								}
								note += " Học phần đã hủy, tính phí hủy: "+scscf.getPayPercent()+"%";
								de.setNote(note);
								de.setStatus(EducationConstant.TuitionFeeCalculateDetailStatus.cancel.getValue());
							}
							
						}
					}
					
					listScscf.add(scscf);
					
					payAmount += scscf.getPayAmount();
					
					// The link to the parent is set here, before the batch save below writes the
					// records.
					scscf.setStudentRegisterChange(master);
					
					// Each course subject is saved on its own inside the loop with status
					// CancelWithFee.
					scs.setSubjectStatus(EducationConstant.SubjectStatus.CancelWithFee.getValue());
					studentCourseSubjectService.save(scs);
					
				}
				
				
					
			}
			if(listScscf!=null && listScscf.size()>0) {
				listScscf = this.studentCourseSubjectCancelFeeRepository.save(listScscf);
				
				// Every training base is checked, not only those of the cancelled subjects. Bases
				// without a Normal calculation for this student, semester and period are skipped.
				List<TrainingBase> listTrainingBase = trainingBaseRepository.findAll();
				if(listTrainingBase!=null && listTrainingBase.size()>0) {
					for (TrainingBase trainingBase : listTrainingBase) {
						tuitionFeeCalculate = studentTuitionFeeCalculateService.findByStudentAndSemester(studentId, semesterId, registerPeriodId, Const.StudentTuitionFeeCalculateTypeEnum.Normal.getValue(), trainingBase.getId());
						if(tuitionFeeCalculate!=null) {
							// The lock flag is cleared and saved before recalculating, and the new
							// result is then passed to lockTuitionFee.
							tuitionFeeCalculate.setIsLock(false);
							studentTuitionFeeCalculateService.save(tuitionFeeCalculate);
							tuitionFeeCalculate = studentTuitionFeeCalculateService.caculateTuitionBySemesterPeriod(null, trainingBase, studentId, null, semesterId, null, registerPeriodId, null, null,true,false,false);
							if(tuitionFeeCalculate!=null) {
								tuitionFeeCalculate = studentTuitionFeeCalculateService.lockTuitionFee(tuitionFeeCalculate.getId(), tuitionFeeCalculate, true, false);
							}					
						}
					}
				}
				
				
			}
			return listScscf;
		}else {
			return null;
		}
		
	}
	@Override
	public List<StudentCourseSubjectCancelDto> getListBy(Long studentId, Long semesterId, Long registerPeriodId) {
		return studentCourseSubjectCancelFeeRepository.getListBy(studentId, semesterId, registerPeriodId);
	}	
	

	
}
