package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.dto.functiondto.SearchEducationProgramTutionFeeDto;
import com.calrerix.education.service.EducationProgramTuitionFeeService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.FormatNumberUtil;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction, including the read-only fee lookups.
 */
@Transactional
@Service
public class StudentTuitionFeeCalculateServiceImpl extends
		GenericServiceImpl<StudentTuitionFeeCalculate, Long> implements
		StudentTuitionFeeCalculateService {
	@Autowired
	EducationProgramTuitionFeeService educationProgramTuitionFeeService;

	@Override
	public EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(
			StudentCourseSubject scs, Semester se,
			SemesterRegisterPeriod period) {
		EducationProgramTuitionFee ret = null;
		// Without a course subject, semester and student, no lookup runs and the result is null.
		if (scs != null && se != null) {
			Long periodId = null;
			// A null period is searched as a null period id, which is not the same as any period.
			if (period != null) {
				periodId = period.getId();
			}
			if (scs.getStudent() != null) {
				// Khi đăng ký học phần, sẽ tìm kiếm ra mức TC của học phần tùy
				// theo các thông số sau:
				// 1. Loại đào tạo
				// 2. Tên ngành
				// 3. Khoá học
				Long educationTypeId = null;// Loại đào tạo
				Long educationLevelId = null;// Bậc đào tạo
				Long courseYearId = null;// Khoá học
				Long departmentId = null;// Tên ngành
				Long specialityId = null;// Tên chuyên ngành
				Integer educationProgramType = null;// Chương trình đào tạo
				EducationProgram eduprogram = null;// Table chương trình đào tạo
				ProgramSubject ps = null;
				// Only a student with exactly one program takes it directly. With more than one,
				// the program comes from the subject being registered, and may stay null if none
				// is found.
				if (scs.getStudent().getPrograms() != null
						&& scs.getStudent().getPrograms().size() == 1) {
					eduprogram = scs.getStudent().getPrograms().iterator().next().getProgram();
				} else if (scs.getStudent().getPrograms() != null
						&& scs.getStudent().getPrograms().size() > 1) {
					ps = checkProgramSubjectByStudentCourseSubject(scs);
					if (ps != null && ps.getProgram() != null)
						eduprogram = ps.getProgram();
				}
				if (eduprogram != null) {
					if (eduprogram.getSpeciality() != null) {
						specialityId = eduprogram.getSpeciality().getId();
						if (eduprogram.getSpeciality().getDepartment() != null) {
							departmentId = eduprogram.getSpeciality()
									.getDepartment().getId();
						}
					}
					educationProgramType = eduprogram.getType();
				}
				// Course year, level and type come only from the enrollment class's course year.
				// If the class or course year is missing, they stay null.
				if (scs.getStudent().getEnrollmentClass() != null) {
					if (scs.getStudent().getEnrollmentClass().getCourseyear() != null) {
						courseYearId = scs.getStudent().getEnrollmentClass()
								.getCourseyear().getId();
						if (scs.getStudent().getEnrollmentClass()
								.getCourseyear().getEducationLevel() != null) {
							educationLevelId = scs.getStudent()
									.getEnrollmentClass().getCourseyear()
									.getEducationLevel().getId();
						}
						if (scs.getStudent().getEnrollmentClass()
								.getCourseyear().getEducationType() != null) {
							educationTypeId = scs.getStudent()
									.getEnrollmentClass().getCourseyear()
									.getEducationType().getId();
						}
					}
					// The enrollment class department is a fallback used only when the program did
					// not provide one. The same holds for speciality below.
					if (departmentId == null
							&& scs.getStudent().getEnrollmentClass()
									.getDepartment() != null) {
						departmentId = scs.getStudent().getEnrollmentClass()
								.getDepartment().getId();
					}
					if (specialityId == null
							&& scs.getStudent().getEnrollmentClass()
									.getSpeciality() != null) {
						specialityId = scs.getStudent().getEnrollmentClass()
								.getSpeciality().getId();
					}
				}
				// First query uses every criterion. Each later query builds the DTO with fewer
				// arguments, dropping speciality, then department, then program type, then course
				// year. The first non-empty result wins, and its first element is returned.
				SearchEducationProgramTutionFeeDto searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId, courseYearId,
						educationProgramType, departmentId, specialityId,
						se.getId(), periodId);
				List<EducationProgramTuitionFee> lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
				// Second query leaves out speciality.
				searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId, courseYearId,
						educationProgramType, departmentId, se.getId(), periodId);
				lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
				// Third query also leaves out department.
				searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId, courseYearId,
						educationProgramType, se.getId(), periodId);
				lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
				// Fourth query also leaves out program type.
				searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId, courseYearId, se.getId(), periodId);
				lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
				// Last query keeps only level, type, semester and period.
				searchDto = new SearchEducationProgramTutionFeeDto(
						educationTypeId, educationLevelId,se.getId(), periodId);
				lst = educationProgramTuitionFeeService
						.findWithExactlyNullOrNotNullValue(searchDto);
				if (lst != null && lst.size() > 0) {
					ret = lst.get(0);
					return ret;
				}
			}
		}
		return ret;
	}

	@Override
	public EducationProgramTuitionFee getEduTuitionFeeByStudentCourseSubject(
			StudentCourseSubject scs, Semester se,
			SemesterRegisterPeriod period, List<EducationProgramTuitionFee> list, ProgramSubject ps) {
		EducationProgramTuitionFee ret = null;
		if (scs != null && se != null) {
			Long periodId = null;
			if (period != null) {
				periodId = period.getId();
			}
			if (scs.getStudent() != null) {
				// Khi đăng ký học phần, sẽ tìm kiếm ra mức TC của học phần tùy
				// theo các thông số sau:
				// 1. Loại đào tạo
				// 2. Tên ngành
				// 3. Khoá học
				Long educationTypeId = null;// Loại đào tạo
				Long educationLevelId = null;// Bậc đào tạo
				Long courseYearId = null;// Khoá học
				Long departmentId = null;// Tên ngành
				Long specialityId = null;// Tên chuyên ngành
				Integer educationProgramType = null;// Chương trình đào tạo
				EducationProgram eduprogram = null;// Table chương trình đào tạo
				// A caller-supplied program subject takes priority over the student's own program
				// list.
				if (ps != null && ps.getProgram() != null) {
					eduprogram = ps.getProgram();
				} else if (scs.getStudent().getPrograms() != null
						&& scs.getStudent().getPrograms().size() == 1) {
					eduprogram = scs.getStudent().getPrograms().iterator().next().getProgram();
				} else if (scs.getStudent().getPrograms() != null
						&& scs.getStudent().getPrograms().size() > 1) {
					// With several programs the program is picked through the subject being
					// registered.
					ps = checkProgramSubjectByStudentCourseSubject(scs);
					eduprogram = ps.getProgram();
				}
				if (eduprogram != null) {
					if (eduprogram.getSpeciality() != null) {
						specialityId = eduprogram.getSpeciality().getId();
						if (eduprogram.getSpeciality().getDepartment() != null) {
							departmentId = eduprogram.getSpeciality()
									.getDepartment().getId();
						}
					}
					educationProgramType = eduprogram.getType();
				}
				if (scs.getStudent().getEnrollmentClass() != null) {
					if (scs.getStudent().getEnrollmentClass().getCourseyear() != null) {
						courseYearId = scs.getStudent().getEnrollmentClass()
								.getCourseyear().getId();
						if (scs.getStudent().getEnrollmentClass()
								.getCourseyear().getEducationLevel() != null) {
							educationLevelId = scs.getStudent()
									.getEnrollmentClass().getCourseyear()
									.getEducationLevel().getId();
						}
						if (scs.getStudent().getEnrollmentClass()
								.getCourseyear().getEducationType() != null) {
							educationTypeId = scs.getStudent()
									.getEnrollmentClass().getCourseyear()
									.getEducationType().getId();
						}
					}
					if (departmentId == null
							&& scs.getStudent().getEnrollmentClass()
									.getDepartment() != null) {
						departmentId = scs.getStudent().getEnrollmentClass()
								.getDepartment().getId();
					}
					if (specialityId == null
							&& scs.getStudent().getEnrollmentClass()
									.getSpeciality() != null) {
						specialityId = scs.getStudent().getEnrollmentClass()
								.getSpeciality().getId();
					}
				}
				// Tìm kiếm Tc của môn học
				// Về nguyên tắc, có 1 table fix cứng theo tên cột, đối chiếu so
				// sánh từng cột
				// Điều kiện bắt buộc so sánh cột HK của mức học phí
				if (list != null && list.size()>0) {
					// The loops run from most to least specific, and the first match wins. Here
					// the row must match on speciality too.
					for(EducationProgramTuitionFee ept : list){
						// A fee row matches a field when it leaves that field empty, which is
						// allowed only if the student's value is set and non-zero, or when it
						// names the same id. If the student's value is null or zero, no row can
						// pass this field, because the id comparison with null fails too.
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
										||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear()==null)
										||(ept.getCourseYear() !=null && ept.getCourseYear().getId().equals(courseYearId)))
								&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType()==null || ept.getEducationProgramType()==0))
										||(ept.getEducationProgramType() !=null && ept.getEducationProgramType().equals(educationProgramType)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(departmentId) && ept.getDepartment()==null)
										||(ept.getDepartment() !=null && ept.getDepartment().getId().equals(departmentId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(specialityId) && ept.getSpeciality()==null)
										||(ept.getSpeciality() !=null && ept.getSpeciality().getId().equals(specialityId)))
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null&&ept.getRegisterPeriod() !=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
					// Second tier: speciality must be empty on the row. Department is still
					// compared as in the first tier.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
										||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear()==null)
										||(ept.getCourseYear() !=null && ept.getCourseYear().getId().equals(courseYearId)))
								&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType()==null || ept.getEducationProgramType()==0))
										||(ept.getEducationProgramType() !=null && ept.getEducationProgramType().equals(educationProgramType)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(departmentId) && ept.getDepartment()==null)
								||(ept.getDepartment() !=null && ept.getDepartment().getId().equals(departmentId)))
								&& (ept.getSpeciality() ==null)
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null && ept.getRegisterPeriod()!=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
					// Third tier: department and speciality must both be empty. Program type is
					// still compared.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
										||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear()==null)
										||(ept.getCourseYear() !=null && ept.getCourseYear().getId().equals(courseYearId)))
								&& ((!FormatNumberUtil.checkIntegerIsNullOrZero(educationProgramType) && (ept.getEducationProgramType()==null || ept.getEducationProgramType()==0))
										||(ept.getEducationProgramType() !=null && ept.getEducationProgramType().equals(educationProgramType)))
								&& ept.getDepartment() ==null
								&& ept.getSpeciality() ==null
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null && ept.getRegisterPeriod()!=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
					// Fourth tier: program type must also be empty (null or 0). Only level, type
					// and course year are compared.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
										||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(courseYearId) && ept.getCourseYear()==null)
										||(ept.getCourseYear() !=null && ept.getCourseYear().getId().equals(courseYearId)))
								&& (ept.getEducationProgramType() ==null || ept.getEducationProgramType()==0)
								&& ept.getDepartment() ==null
								&& ept.getSpeciality() ==null
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null && ept.getRegisterPeriod()!=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
					// Last tier: course year must also be empty. A row that only sets level and
					// type acts as the fallback for the whole semester and period.
					for(EducationProgramTuitionFee ept : list){
						if(((!FormatNumberUtil.checkLongIsNullOrZero(educationLevelId) && ept.getEducationLevel()==null)
								||(ept.getEducationLevel() !=null && ept.getEducationLevel().getId().equals(educationLevelId)))
								&& ((!FormatNumberUtil.checkLongIsNullOrZero(educationTypeId) && ept.getEducationType()==null)
								||(ept.getEducationType() !=null && ept.getEducationType().getId().equals(educationTypeId)))
								&& ept.getCourseYear() ==null
								&& (ept.getEducationProgramType() ==null || ept.getEducationProgramType()==0)
								&& ept.getDepartment() ==null
								&& ept.getSpeciality() ==null
								&& ept.getIsCurrent() && ept.getType()!=null && ept.getType()==1 && ((se==null&& ept.getSemester()==null)
										||(se!=null && ept.getSemester()!=null && se.getId().equals(ept.getSemester().getId())))
								&& ((period==null && ept.getRegisterPeriod()==null)
										||(period!=null && ept.getRegisterPeriod()!=null && period.getId().equals(ept.getRegisterPeriod().getId())))
								&& ept.getEducationProgram()==null && ept.getTrainingBase()==null){
							return ept;
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Works out the register type of a course subject from its study attempt, earlier marks and
	 * earlier registrations.
	 */
	public int checkStudyTime (StudentCourseSubject scs, List<StudentCourseSubject> listOldSubject,List<StudentSubjectMark> listMark){
		int subjectStatus=0;
		int result =0;
		//Kiểm tra trường hợp đăng ký bình thường
		if (scs.getStudyTime()==null || scs.getStudyTime()==1) {
			subjectStatus=EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue();
			return subjectStatus;
		} else {
			// Keeps the highest positive result among marks for the same subject. Starting from 0,
			// non-positive results are ignored.
			if (listMark != null && listMark.size() > 0) {
				for (StudentSubjectMark studentSubjectMark : listMark) {
					if (studentSubjectMark.getSubject().getId()
							.equals(scs.getCourseSubject()
									.getSemesterSubject()
									.getSubject().getId())
							&& studentSubjectMark
									.getResult() != null
							&& studentSubjectMark
									.getResult() > result) {
						result = studentSubjectMark
								.getResult();
					}
				}
			}
			// The earlier registration list is checked only when no positive mark result was
			// found. A match marks the result as -1.
			if (result == 0 && listOldSubject != null
					&& listOldSubject.size() > 0) {
				StudentCourseSubject oldStudentCourseSubject = null;
				for (StudentCourseSubject subject : listOldSubject) {
					if (subject
							.getId()
							.equals(scs.getCourseSubject()
									.getSemesterSubject()
									.getSubject().getId())) {
						oldStudentCourseSubject = subject;
						result = -1;
						break;
					}
				}
			}
			// 0 gives Normal, 1 gives UpgradeMark, and -1 from an earlier registration gives
			// Relearn. For any result above 1, no branch applies and the status stays 0.
			if (result == 0) {
				subjectStatus=EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue();
			} else if (result == 1) {
				subjectStatus=EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark.getValue();
			} else if (result < 1) {
				subjectStatus=EducationConstant.StudentCourseSubjectRegisterType.Relearn.getValue();
			}
			return subjectStatus;
		}
	}

}
