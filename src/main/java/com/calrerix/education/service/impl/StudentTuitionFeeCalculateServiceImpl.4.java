package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.dto.ClassSemesterTuitionDiscountSummaryDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.EnrollmentClassService;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.FormatNumberUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentTuitionFeeCalculateServiceImpl extends GenericServiceImpl<StudentTuitionFeeCalculate, Long> implements StudentTuitionFeeCalculateService {
	@Autowired
	EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;

	@Autowired
	ProgramSubjectRepository programSubjectRepository;

	@Autowired
	StudentRepository studentRepository;

	@Autowired
	SemesterRepository semesterRepository;

	@Autowired
	StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;

	@Autowired
	StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;

	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;

	@Autowired
	EnrollmentClassService enrollmentClassService;

	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Autowired
	private TrainingBaseRepository trainingBaseRepository;

	@Autowired
	private RoleTutionEnrollmentClassService roleTutionEnrollmentClassService;

	@Override
	public List<ClassSemesterTuitionDiscountSummaryDto> getListTuitionDiscountFromYear(Integer fromYear, Long semesterId) {
		LocalDateTime currentDate = LocalDateTime.now();
		Integer currentYear = currentDate.getYear();
		List<ClassSemesterTuitionDiscountSummaryDto> ret = new ArrayList<ClassSemesterTuitionDiscountSummaryDto>();
		for (int i = fromYear; i <= currentYear; i++) {
			SearchObjectDto sdto = new SearchObjectDto();
			sdto.setYear(i);
			List<EnrollmentClassDto> enrollmentClasses = enrollmentClassService.getListEnrollmentClass(sdto);
			if (enrollmentClasses != null) {
				for (EnrollmentClassDto encClass : enrollmentClasses) {
					ClassSemesterTuitionDiscountSummaryDto dto = this.getListTuitionDiscountByClass(semesterId, encClass.getId());
					// Null counts are treated as zero, so a class with both counts null is
					// dropped.
					if ((dto.getNumberFullDiscountStudent() != null && dto.getNumberFullDiscountStudent() > 0) || (dto.getNumberDiscountStudent() != null && dto.getNumberDiscountStudent() > 0))
						ret.add(dto);
				}
			}
		}
		return ret;
	}

	@Override
	public List<StudentTuitionFeeCalculate> caculateTuitionBySemesterPeriodForListStudent(List<Student> listStudent, Long semesterId, Long registerPeriodId, boolean isSave, boolean checkSpecialCourseSubject, boolean isPermission) {
		
		List<StudentTuitionFeeCalculate> ret = new ArrayList<StudentTuitionFeeCalculate>();
		if (listStudent != null && listStudent.size() > 0) {
			// Fees, semester and period are loaded once and shared by every student in this batch.
			List<EducationProgramTuitionFee> listTuitionFee = educationProgramTuitionFeeRepository.findAll();
			Semester semester = semesterRepository.findOne(semesterId);
			SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(registerPeriodId);
			Student std = null;

			List<TrainingBase> listTrainingBase = userTrainingBaseService.getTrainingBaseByLoginUser();
			if (listTrainingBase == null || listTrainingBase.size() == 0) {
				listTrainingBase = trainingBaseRepository.findAll();
			}
			if (listTrainingBase == null || listTrainingBase.size() < 1) {
				return null;
			}
			for (int i = 0; i < listStudent.size(); i++) {
				// A failure for one student is printed and skipped, so the rest of the batch still
				// gets calculated. Results already added for that student's earlier training bases
				// are kept.
				try {
					std = listStudent.get(i);
					for (TrainingBase trainingBase : listTrainingBase) {
						StudentTuitionFeeCalculate fee = caculateTuitionBySemesterPeriod(null, trainingBase, null, std, semesterId, semester, registerPeriodId, period, listTuitionFee, isSave, checkSpecialCourseSubject, isPermission);
						if (fee != null) {
							ret.add(fee);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (std != null) {
						System.out.println(std.getStudentCode());
						System.out.println(std.getDisplayName());
					}
				}
			}
		}
		return ret;
	}
	@Transactional(propagation= Propagation.NEVER)
	@Override
	public List<StudentTuitionFeeCalculateDto> caculateTuitionBySemesterPeriodForAllByTrainingBase(Long semesterId, Long registerPeriodId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, boolean discountAll, boolean isSave, boolean checkSpecialCourseSubject, List<Long> trainingBaseIds, boolean isPermission) {
		// When the caller lacks calculate rights, a single DTO with id 0 is returned as a marker.
		// Every other path returns null.
		if(isPermission) {
			boolean isCalculate = roleTutionEnrollmentClassService.getCalculateByLoginUser();
			if(!isCalculate) {
				List<StudentTuitionFeeCalculateDto> ret= new ArrayList<StudentTuitionFeeCalculateDto>();
				StudentTuitionFeeCalculateDto item= new StudentTuitionFeeCalculateDto();
				item.setId(0L);
				ret.add(item);
				return ret;
			}
		}
		System.out.println("start Calculate "+new Date());
		// A null id list means the login user's training bases are used. An empty list is passed
		// through unchanged.
		List<Long> listTrainingBaseId = trainingBaseIds;
		if(listTrainingBaseId == null){
			listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}		
		List<Student> listStudent = studentRepository.findWithStudentCourseSubjects(courseYearId, departmentId, specialityId, enrollmentClassId, listTrainingBaseId, semesterId, registerPeriodId, checkSpecialCourseSubject);
		if (listStudent != null && listStudent.size() > 0) {
			List<StudentTuitionFeeCalculate> ret = new ArrayList<StudentTuitionFeeCalculate>();
			int pageSize = 100;
			int pageIndex = 1;
			int start = 0;
			int end = 0;
			// Batches of 100. For example, with 250 students the batches are [0,100), [100,200)
			// and [200,250), and the loop stops once end reaches the size.
			while(end < listStudent.size()) {
				start = (pageIndex - 1) * pageSize;
				end = pageIndex * pageSize;
				if(end >= listStudent.size()) {
					end = listStudent.size();
				}
				
				List<Student> students = listStudent.subList(start, end);
				Date startDate = new Date();
				List<StudentTuitionFeeCalculate> list = studentTuitionFeeCalculateService.caculateTuitionBySemesterPeriodForListStudent(students, semesterId, registerPeriodId, isSave, checkSpecialCourseSubject, isPermission);
				// A batch can yield null when no training base is found, and addAll would then
				// throw.
				ret.addAll(list);
				Date endDate = new Date();
				Long diff = endDate.getTime() - startDate.getTime();
				System.out.println("i=" + pageIndex + ":" + diff + ":" + students.size());
				pageIndex++;
			}
			System.out.println("end Calculate "+new Date());
			// All results are saved in one call after every batch has finished, so an exception
			// here loses the whole run even though each batch has already completed.
			studentTuitionFeeCalculateRepository.save(ret);
			System.out.println("end save "+new Date());
		}
		return null;
	}

	public ProgramSubject checkProgramSubjectByStudentCourseSubject(StudentCourseSubject scs) {
		ProgramSubject programSubject = null;
		// Returns the first program that contains the subject, unless a later main program also
		// contains it; that main program replaces the first and ends the search. A main program
		// found first is kept but does not stop the loop, so a later main match can still replace
		// it. Returns null when no program lists the subject.
		if (scs.getStudent().getPrograms() != null && scs.getStudent().getPrograms().size() > 0) {
			for (StudentEducationProgram sep : scs.getStudent().getPrograms()) {
				ProgramSubject ps = programSubjectRepository.getProgramSubjectBy(sep.getProgram().getId(), scs.getCourseSubject().getSemesterSubject().getSubject().getId());
				if (ps != null) {
					if (programSubject == null) {
						programSubject = ps;
					} else {
						if (sep.getIsMain() != null && sep.getIsMain()) {
							programSubject = ps;
							break;
						}
					}
				}
			}
		}
		return programSubject;
	}

	@Override
	public EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(StudentCourseSubject scs, Semester se, SemesterRegisterPeriod period, List<EducationProgramTuitionFee> list) {
		EducationProgramTuitionFee ret = null;
		if (scs == null || se == null) {
			return null;
		}
		Long periodId = null;
		if (period != null) {
			periodId = period.getId();
		}
		if (scs.getStudent() == null) {
			return null;
		}
		Long educationTypeId = null;
		Long educationLevelId = null;
		Long courseYearId = null;
		Long departmentId = null;
		Long specialityId = null;
		Integer educationProgramType = null;
		EducationProgram eduprogram = null;
		ProgramSubject ps = null;
		// With exactly one program that program is used. With several, the program is taken from
		// the ProgramSubject that contains this subject, preferring a main program. With none,
		// department and speciality come only from the enrollment class below.
		if (scs.getStudent().getPrograms() != null && scs.getStudent().getPrograms().size() == 1) {
			eduprogram = scs.getStudent().getPrograms().iterator().next().getProgram();
		} else if (scs.getStudent().getPrograms() != null && scs.getStudent().getPrograms().size() > 1) {
			ps = checkProgramSubjectByStudentCourseSubject(scs);
			if (ps != null && ps.getProgram() != null) {
				eduprogram = ps.getProgram();
			}
		}
		if (eduprogram != null) {
			if (eduprogram.getSpeciality() != null) {
				specialityId = eduprogram.getSpeciality().getId();
				if (eduprogram.getSpeciality().getDepartment() != null) {
					departmentId = eduprogram.getSpeciality().getDepartment().getId();
				}
			}
			educationProgramType = eduprogram.getType();
		}

		if (scs.getStudent().getEnrollmentClass() != null) {
			if (scs.getStudent().getEnrollmentClass().getCourseyear() != null) {
				courseYearId = scs.getStudent().getEnrollmentClass().getCourseyear().getId();
				if (scs.getStudent().getEnrollmentClass().getCourseyear().getEducationLevel() != null) {
					educationLevelId = scs.getStudent().getEnrollmentClass().getCourseyear().getEducationLevel().getId();
				}
				if (scs.getStudent().getEnrollmentClass().getCourseyear().getEducationType() != null) {
					educationTypeId = scs.getStudent().getEnrollmentClass().getCourseyear().getEducationType().getId();
				}
			}
			// The enrollment class only fills department and speciality that the education program
			// left unset. The program's values take precedence.
			if (departmentId == null && scs.getStudent().getEnrollmentClass().getDepartment() != null) {
				departmentId = scs.getStudent().getEnrollmentClass().getDepartment().getId();
			}
			if (specialityId == null && scs.getStudent().getEnrollmentClass().getSpeciality() != null) {
				specialityId = scs.getStudent().getEnrollmentClass().getSpeciality().getId();
			}
		}
		// Fee settings are matched from the most specific to the most general
		if (list != null && list.size() > 0) {
			// Each loop below scans the whole list and returns the first fee that matches, so
			// within one tier the list order decides, and a hit in an earlier tier always wins
			// over any later tier. All tiers require isCurrent, type 1, the same semester, the
			// same register period (or both absent), and no education program or training base on
			// the fee record.
			for (EducationProgramTuitionFee ept : list) {
				// //1
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear() == null) || (ept.getCourseYear() != null && ept.getCourseYear().getId().equals(courseYearId)))

						&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0)) || (ept.getEducationProgramType() != null && ept.getEducationProgramType().equals(educationProgramType)))

						&& ((!FormatNumberUtil.checkLongIsNullOrZero(departmentId) && ept.getDepartment() == null) || (ept.getDepartment() != null && ept.getDepartment().getId().equals(departmentId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(specialityId) && ept.getSpeciality() == null) || (ept.getSpeciality() != null && ept.getSpeciality().getId().equals(specialityId))) && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
			// //2
			for (EducationProgramTuitionFee ept : list) {
				// Tier 2 is the same as tier 1 except that the fee must have no speciality. It
				// catches fees set per department that the speciality rule in tier 1 would reject,
				// for example when the student has no speciality id.
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear() == null) || (ept.getCourseYear() != null && ept.getCourseYear().getId().equals(courseYearId)))

						&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0)) || (ept.getEducationProgramType() != null && ept.getEducationProgramType().equals(educationProgramType)))

						&& ((!FormatNumberUtil.checkLongIsNullOrZero(departmentId) && ept.getDepartment() == null) || (ept.getDepartment() != null && ept.getDepartment().getId().equals(departmentId))) && ept.getSpeciality() == null && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
			// //3
			for (EducationProgramTuitionFee ept : list) {
				// Tier 3 also requires the fee to have no department and no speciality, leaving
				// level, type, course year and program type as the keys.
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear() == null) || (ept.getCourseYear() != null && ept.getCourseYear().getId().equals(courseYearId)))

						&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0)) || (ept.getEducationProgramType() != null && ept.getEducationProgramType().equals(educationProgramType)))

						&& ept.getDepartment() == null && ept.getSpeciality() == null && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
			for (EducationProgramTuitionFee ept : list) {
				// //4
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear() == null) || (ept.getCourseYear() != null && ept.getCourseYear().getId().equals(courseYearId))) && (ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0) && ept.getDepartment() == null && ept.getSpeciality() == null && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
			for (EducationProgramTuitionFee ept : list) {
				// //5
				if (((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel() == null) || (ept.getEducationLevel() != null && ept.getEducationLevel().getId().equals(educationLevelId))) && ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType() == null) || (ept.getEducationType() != null && ept.getEducationType().getId().equals(educationTypeId))) && ept.getCourseYear() == null && ((ept.getEducationProgramType() == null || ept.getEducationProgramType() == 0)) && ept.getDepartment() == null && ept.getSpeciality() == null && ept.getIsCurrent() && ept.getType() != null && ept.getType() == 1 && ((se == null && ept.getSemester() == null) || (se != null && ept.getSemester() != null && se.getId().equals(ept.getSemester().getId()))) && ((period == null && ept.getRegisterPeriod() == null) || (period != null && ept.getRegisterPeriod() != null && period.getId().equals(ept.getRegisterPeriod().getId()))) && ept.getEducationProgram() == null && ept.getTrainingBase() == null) {
					return ept;
				}
			}
		}
		return ret;
	}

}
