package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.dto.EducationProgramTuitionFeeDto;
import com.calrerix.education.dto.functiondto.SearchEducationProgramTutionFeeDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationProgramTuitionFeeService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs in one transaction, so the lookups and the save commit together.
 */
@Transactional
@Service
public class EducationProgramTuitionFeeServiceImpl extends GenericServiceImpl<EducationProgramTuitionFee, Long> implements EducationProgramTuitionFeeService {

	@Override
	public Page<EducationProgramTuitionFeeDto> getListDto(int pageIndex, int pageSize) {
		// pageIndex is 1-based for callers. For example, 3 becomes page 2, and 0 or a negative
		// index gives the first page.
		if (pageIndex >= 1) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<EducationProgramTuitionFee> list = educationProgramTuitionFeeRepository.findAll(pageable);
		List<EducationProgramTuitionFeeDto> ret = new ArrayList<>();
		if (list != null) {
			if (list.hasContent()) {
				for (EducationProgramTuitionFee educationProgramTuitionFee : list.getContent()) {
					EducationProgramTuitionFeeDto dto = new EducationProgramTuitionFeeDto(educationProgramTuitionFee);
					ret.add(dto);
				}
			}

		}
		// The total comes from the repository page, not from the size of this page's content.
		return new PageImpl<>(ret, pageable, list != null ? list.getTotalElements() : 0);
	}
	
	/**
	 * Creates or updates from the DTO. Program, semester, training base, course year, department,
	 * speciality, enrollment class and type stay unchanged when the DTO leaves them out. Register
	 * period, education level and education type are cleared instead.
	 */
	@Override
	public EducationProgramTuitionFeeDto saveFee (EducationProgramTuitionFeeDto dto) {
		if (dto != null) {
			EducationProgramTuitionFee fee = null;
			if (dto.getId() != null) {
				fee = educationProgramTuitionFeeRepository.findOne(dto.getId());
			}
			
			// When the DTO has no id, or the id matches nothing, a new fee is inserted.
			if (fee == null) {
				fee = new EducationProgramTuitionFee();
			}	
			
			if (dto.getEducationProgram() != null ) {
				EducationProgram ed = educationProgramRepository.findById(dto.getEducationProgram().getId());
				fee.setEducationProgram(ed);
			}			
			
			if (dto.getSemester() != null) {
				Semester se = semesterRepository.findOne(dto.getSemester().getId());
				// A semester id that matches nothing keeps the current semester instead of
				// clearing it.
				if (se != null) {
					fee.setSemester(se);
				}			
			}
			
			if (dto.getRegisterPeriod() != null) {
				SemesterRegisterPeriod semesterRegisterPeriod = semesterRegisterPeriodRepository.findOne(dto.getRegisterPeriod().getId());
				fee.setRegisterPeriod(semesterRegisterPeriod);
			} else {
				fee.setRegisterPeriod(null);
			}
			
			if (dto.getEducationLevel() != null ) {
				EducationLevel el = educationLevelRepository.findOne(dto.getEducationLevel().getId());
				fee.setEducationLevel(el);
			}else {
				fee.setEducationLevel(null);
			}
			
			
			if (dto.getEducationType() != null ) {
				EducationType et = educationTypeRepository.findOne(dto.getEducationType().getId());
				fee.setEducationType(et);
			}else {
				fee.setEducationType(null);
			}
			
			
			if (dto.getTrainingBase() != null ) {
				TrainingBase tb = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
				fee.setTrainingBase(tb);
			}
			
			if (dto.getCourseYear() != null ) {
				CourseYear cy = courseYearRepository.findOne(dto.getCourseYear().getId());
				fee.setCourseYear(cy);
			}
			
			// The department is looked up only when its id is present; otherwise the current one
			// is kept.
			if (dto.getDepartment() != null && dto.getDepartment().getId()!=null) {
				Department dep = departmentRepository.findOne(dto.getDepartment().getId());
				fee.setDepartment(dep);
			}
			
			// Copied as is, so a null in the DTO overwrites the stored value.
			fee.setEducationProgramType(dto.getEducationProgramType());
			
			if (dto.getSpeciality() != null) {
				Speciality s = specialityRepository.findById(dto.getSpeciality().getId());
				fee.setSpeciality(s);
			}
			
			if (dto.getEnrollmentClass() != null) {
				EnrollmentClass ec = enrollmentClassRepository.findById(dto.getEnrollmentClass().getId());
				fee.setEnrollmentClass(ec);
			}
			
			if (dto.getType() != null) {
				fee.setType(dto.getType());
			}
			
			// Copied as is, including null.
			fee.setIsCurrent(dto.getIsCurrent());
			// Mon chuyen nganh 1
			if (dto.getBasicMainSpecFee() != null && dto.getBasicMainSpecFee() > 0 ) {
				fee.setBasicMainSpecFee(dto.getBasicMainSpecFee());	
			}else {
				// A basic fee that is missing, zero or negative falls back to the main fee. For
				// example, basic 0 and main 500000 store 500000 as the basic fee.
				fee.setBasicMainSpecFee(dto.getMainSpecFee());
			}
			fee.setMainSpecFee(dto.getMainSpecFee());
			fee.setMainSpecFeeImprove(dto.getMainSpecFeeImprove());
			fee.setMainSpecFeeRetake(dto.getMainSpecFeeRetake());
						
			// Mon chuyen nganh 2
			if (dto.getBasicSecondSpecFee() != null && dto.getBasicSecondSpecFee() > 0) {
				fee.setBasicSecondSpecFee(dto.getBasicSecondSpecFee());
			} else {
				// Same fallback for the second speciality: a basic fee of null or at most 0 takes
				// secondSpecFee.
				fee.setBasicSecondSpecFee(dto.getSecondSpecFee());
			}
			
			fee.setSecondSpecFee(dto.getSecondSpecFee());
			fee.setSecondSpecFeeImprove(dto.getSecondSpecFeeImprove());
			fee.setSecondSpecFeeRetake(dto.getSecondSpecFeeRetake());			
			
			fee = educationProgramTuitionFeeRepository.save(fee);
			return new EducationProgramTuitionFeeDto(fee);
		}
		return null;
	}
	
	/**
	 * Full replace: every relation and the type missing from the DTO is set to null. The id
	 * argument decides the target and the DTO id is not read.
	 */
	@Override
	public EducationProgramTuitionFeeDto updateFee (EducationProgramTuitionFeeDto dto, Long id) {
		if (dto != null) {
			EducationProgramTuitionFee fee = null;
			if (id != null) {
				fee = educationProgramTuitionFeeRepository.findOne(id);
			}
			
			// An unknown or null id does not fail; a new fee is created and saved.
			if (fee == null) {
				fee = new EducationProgramTuitionFee();
			}	
			
			if (dto.getEducationProgram() != null ) {
				EducationProgram ed = educationProgramRepository.findById(dto.getEducationProgram().getId());
				fee.setEducationProgram(ed);
			} else {
				fee.setEducationProgram(null);
			}
			
			if (dto.getSemester() != null) {
				Semester se = semesterRepository.findOne(dto.getSemester().getId());
				// As in saveFee, a semester id that matches nothing keeps the current semester,
				// even though a missing semester clears it.
				if (se != null) {
				fee.setSemester(se);
				}			
			} else {
				fee.setSemester(null);
			}
			
			if (dto.getRegisterPeriod() != null) {
				SemesterRegisterPeriod semesterRegisterPeriod = semesterRegisterPeriodRepository.findOne(dto.getRegisterPeriod().getId());
				fee.setRegisterPeriod(semesterRegisterPeriod);
			} else {
				fee.setRegisterPeriod(null);
			}
			
			if (dto.getEducationLevel() != null ) {
				EducationLevel el = educationLevelRepository.findOne(dto.getEducationLevel().getId());
				fee.setEducationLevel(el);
			}else {
				fee.setEducationLevel(null);
			}
			
			
			if (dto.getEducationType() != null ) {
				EducationType et = educationTypeRepository.findOne(dto.getEducationType().getId());
				fee.setEducationType(et);
			}else {
				fee.setEducationType(null);
			}
			
			
			if (dto.getTrainingBase() != null ) {
				TrainingBase tb = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
				fee.setTrainingBase(tb);
			}else {
				fee.setTrainingBase(null);
			}
			
			
			if (dto.getCourseYear() != null ) {
				CourseYear cy = courseYearRepository.findOne(dto.getCourseYear().getId());
				fee.setCourseYear(cy);
			}else {
				fee.setCourseYear(null);
			}
			
			if (dto.getDepartment() != null && dto.getDepartment().getId()!=null) {
				Department dep = departmentRepository.findById(dto.getDepartment().getId());
				fee.setDepartment(dep);
			}else {
				fee.setDepartment(null);
			}
			
			if (dto.getSpeciality() != null) {
				Speciality s = specialityRepository.findById(dto.getSpeciality().getId());
				fee.setSpeciality(s);
			}else {
				fee.setSpeciality(null);
			}
			
			if (dto.getEnrollmentClass() != null) {
				EnrollmentClass ec = enrollmentClassRepository.findById(dto.getEnrollmentClass().getId());
				fee.setEnrollmentClass(ec);
			}else {
				fee.setEnrollmentClass(null);
			}
			
			if (dto.getType() != null) {
				fee.setType(dto.getType());
			}else {
				fee.setType(null);
			}
			
			fee.setIsCurrent(dto.getIsCurrent());
			
			// Mon chuyen nganh 1
			if (dto.getBasicMainSpecFee() != null && dto.getBasicMainSpecFee() > 0 ) {
				fee.setBasicMainSpecFee(dto.getBasicMainSpecFee());	
			}else {
				// Same fallback as in saveFee: a basic fee that is not positive takes mainSpecFee.
				fee.setBasicMainSpecFee(dto.getMainSpecFee());
			}
			
			fee.setEducationProgramType(dto.getEducationProgramType());
			
			fee.setMainSpecFee(dto.getMainSpecFee());
			fee.setMainSpecFeeImprove(dto.getMainSpecFeeImprove());
			fee.setMainSpecFeeRetake(dto.getMainSpecFeeRetake());
						
			// Mon chuyen nganh 2
			if (dto.getBasicSecondSpecFee() != null && dto.getBasicSecondSpecFee() > 0) {
				fee.setBasicSecondSpecFee(dto.getBasicSecondSpecFee());
			} else {
				// A second-speciality basic fee that is not positive takes secondSpecFee.
				fee.setBasicSecondSpecFee(dto.getSecondSpecFee());
			}
			
			fee.setSecondSpecFee(dto.getSecondSpecFee());
			fee.setSecondSpecFeeImprove(dto.getSecondSpecFeeImprove());
			fee.setSecondSpecFeeRetake(dto.getSecondSpecFeeRetake());	
			
			fee = educationProgramTuitionFeeRepository.save(fee);
			return new EducationProgramTuitionFeeDto(fee);
		}
		return null;
	}
	
	@Override
	public EducationProgramTuitionFeeDto getFee (Long id) {
		// Returns null when no fee has this id.
		EducationProgramTuitionFee fee = educationProgramTuitionFeeRepository.findOne(id);
		if (fee != null) {
			return new EducationProgramTuitionFeeDto(fee);
		}
		return null;
	}
	
	@Override
	public EducationProgramTuitionFeeDto deleteFee (Long id) {
		// Returns null when delete yields no entity.
		EducationProgramTuitionFee fee = delete(id);
		if (fee != null) {
			return new EducationProgramTuitionFeeDto(fee);
		}
		return null;
	}
	
	public List<EducationProgramTuitionFeeDto> searchSubjectBy(SearchEducationProgramTutionFeeDto searchDto){
		// Each row is built straight into a DTO by the JPQL constructor expression, so no entities
		// are returned to the caller.
		String sql = "select  new com.calrerix.education.dto.EducationProgramTuitionFeeDto(sp) from EducationProgramTuitionFee sp where (1=1) ";
		String whereClause = "";
		
		// An id of zero or less counts as absent, so that criterion is left out.
		if (searchDto.getEducationLevelId()!= null && searchDto.getEducationLevelId() > 0) {
			whereClause += " and (sp.educationLevel.id =:educationLevelId) ";
		}
		
		if (searchDto.getEducationTypeId()!= null && searchDto.getEducationTypeId() > 0) {
			whereClause += " and (sp.educationType.id =:educationTypeId) ";
		}
		
		if (searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
		}
		
		if (searchDto.getCourseYearId()!= null && searchDto.getCourseYearId() > 0) {
			whereClause += " and (sp.courseYear.id =:courseYearId) ";
		}
		
		if (searchDto.getSpecialityId()!= null && searchDto.getSpecialityId() > 0) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		}
		

		if (searchDto.getEnrollmentClassId()!= null && searchDto.getEnrollmentClassId() > 0) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		}
		
		if (searchDto.getSemesterId()!= null && searchDto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		
		// With no register period id, or one of zero or less, this keeps only fees that have no
		// register period; it never drops the filter as the other criteria do.
		if (searchDto.getRegisterPeriodId()!= null && searchDto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		}else {
			whereClause += " and (sp.registerPeriod.id is null) ";
		}
		
		if (searchDto.getEducationProgramId()!= null && searchDto.getEducationProgramId() > 0) {
			whereClause += " and (sp.educationProgram.id =:educationProgramId) ";
		}
		
		sql += whereClause;
		Query q = manager.createQuery(sql, EducationProgramTuitionFeeDto.class);
		
		// Each parameter must be bound under exactly the same condition that added its clause
		// above, or the query fails on a missing or unused parameter.
		if (searchDto.getEducationLevelId()!= null && searchDto.getEducationLevelId() > 0) {
			q.setParameter("educationLevelId", searchDto.getEducationLevelId());
		}
		
		if (searchDto.getEducationTypeId()!= null && searchDto.getEducationTypeId() > 0) {
			q.setParameter("educationTypeId", searchDto.getEducationTypeId());
		}
		
		if (searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}
		
		if (searchDto.getCourseYearId()!= null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		
		if (searchDto.getSpecialityId()!= null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		
		if (searchDto.getEnrollmentClassId()!= null && searchDto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		
		if (searchDto.getSemesterId()!= null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		
		if (searchDto.getRegisterPeriodId()!= null && searchDto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
		}
		
		
		if (searchDto.getEducationProgramId()!= null && searchDto.getEducationProgramId() > 0) {
			q.setParameter("educationProgramId", searchDto.getEducationProgramId());
		}
		
		List<EducationProgramTuitionFeeDto> list = q.getResultList();
		return list;
	}

	@Autowired
	EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;
	
	@Autowired
	EducationProgramRepository educationProgramRepository;

	@Autowired
	SemesterRepository semesterRepository;
	
	@Autowired
	private  StudentRepository studentRepository;
	
	@Autowired
	private SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;

	@Autowired
	private EducationLevelRepository educationLevelRepository;

	@Autowired
	private EducationTypeRepository educationTypeRepository;

	@Autowired
	private TrainingBaseRepository trainingBaseRepository;

	@Autowired
	private CourseYearRepository courseYearRepository;

	@Autowired
	private SpecialityRepository specialityRepository;

	@Autowired
	private EnrollmentClassRepository enrollmentClassRepository;

	@Autowired
	private DepartmentRepository departmentRepository;
}
