package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.dto.EducationProgramTuitionFeeDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.dto.functiondto.SearchEducationProgramTutionFeeDto;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.service.EducationProgramTuitionFeeService;
import com.calrerix.education.utils.EducationConstant;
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
 * Every public method runs in a transaction, so all fees written by one copy call commit or roll
 * back together.
 */
@Transactional
@Service
public class EducationProgramTuitionFeeServiceImpl extends
		GenericServiceImpl<EducationProgramTuitionFee, Long> implements
		EducationProgramTuitionFeeService {
	@Autowired
	EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;

	@Autowired
	SemesterRepository semesterRepository;


	/**
	 * Pages through fee rows matching the optional filters in the search DTO; a filter id that is
	 * null or not positive is ignored.
	 */
	@Override
	public Page<EducationProgramTuitionFeeDto> getListDtoBySearch(SearchEducationProgramTutionFeeDto searchDto, int pageIndex, int pageSize) {
		// pageIndex arrives 1-based and is turned 0-based; 0 or a negative value gives the first
		// page. For example, pageIndex 3 with pageSize 10 becomes index 2 and skips 20 rows.
		if (pageIndex > 0) {
			pageIndex--;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The "(1=1)" lets every filter be appended with a leading "and".
		String sql = "select  new com.calrerix.education.dto.EducationProgramTuitionFeeDto(sp) from EducationProgramTuitionFee sp where (1=1) ";
		String sqlCount = "select count (sp) from EducationProgramTuitionFee sp where (1=1)";
		String whereClause = "";
		if (searchDto.getEducationLevelId() != null && searchDto.getEducationLevelId() > 0) {
			whereClause += " and (sp.educationLevel.id =:educationLevelId) ";
		}
		if (searchDto.getEducationTypeId() != null && searchDto.getEducationTypeId() > 0) {
			whereClause += " and (sp.educationType.id =:educationTypeId) ";
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += " and (sp.courseYear.id =:courseYearId) ";
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		}
		if (searchDto.getEducationProgramId() != null && searchDto.getEducationProgramId() > 0) {
			whereClause += " and (sp.educationProgram.id =:educationProgramId) ";
		}
		// The same where clause goes into both queries so the total count matches the rows being
		// paged.
		sql += whereClause;
		sqlCount += whereClause;
		String orderBy = " order by sp.semester.id, sp.registerPeriod.id, sp.educationType.id, sp.educationLevel.id, "
				+ "sp.educationProgramType, sp.courseYear.id, sp.department.id, sp.speciality.id, "
				+ "sp.type, sp.isCurrent, sp.mainSpecFee, sp.mainSpecFeeRetake, sp.mainSpecFeeImprove, sp.basicMainSpecFee";
		// Ordering is added only to the row query; the count does not need it.
		sql += orderBy;
		Query q = manager.createQuery(sql, EducationProgramTuitionFeeDto.class);
		Query qCount = manager.createQuery(sqlCount);

		// Parameters are bound under the same conditions that added their clauses, and to both
		// queries, since each query rejects a named parameter it does not declare and fails on one
		// left unbound.
		if (searchDto.getEducationLevelId() != null && searchDto.getEducationLevelId() > 0) {
			q.setParameter("educationLevelId", searchDto.getEducationLevelId());
			qCount.setParameter("educationLevelId", searchDto.getEducationLevelId());
		}

		if (searchDto.getEducationTypeId() != null && searchDto.getEducationTypeId() > 0) {
			q.setParameter("educationTypeId", searchDto.getEducationTypeId());
			qCount.setParameter("educationTypeId", searchDto.getEducationTypeId());
		}

		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}

		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
			qCount.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
		}
		if (searchDto.getEducationProgramId() != null && searchDto.getEducationProgramId() > 0) {
			q.setParameter("educationProgramId", searchDto.getEducationProgramId());
			qCount.setParameter("educationProgramId", searchDto.getEducationProgramId());
		}

		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// A JPQL count returns a Long, which PageImpl uses as the total element count.
		Long numberResult = (Long) qCount.getSingleResult();

		Page<EducationProgramTuitionFeeDto> page = new PageImpl<EducationProgramTuitionFeeDto>(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Looks up the current (isCurrent = true, type = 1) fee rows whose scope matches the search
	 * exactly. An id that is null or not positive does not widen the search; it requires that
	 * column to be null, so a fee for a whole course year is not returned when a speciality is
	 * given, and vice versa.
	 */
	@Override
	public List<EducationProgramTuitionFee> findWithExactlyNullOrNotNullValue(SearchEducationProgramTutionFeeDto searchDto) {
		String sql = "select sp from EducationProgramTuitionFee sp where sp.isCurrent = true AND sp.type = 1 ";
		String whereClause = "";

		if (searchDto.getEducationLevelId() != null && searchDto.getEducationLevelId() > 0) {
			whereClause += " and (sp.educationLevel.id =:educationLevelId) ";
		} else {
			whereClause += " and (sp.educationLevel is null) ";
		}
		if (searchDto.getEducationTypeId() != null && searchDto.getEducationTypeId() > 0) {
			whereClause += " and (sp.educationType.id =:educationTypeId) ";
		} else {
			whereClause += " and (sp.educationType is null) ";
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
		} else {
			whereClause += " and (sp.trainingBase is null) ";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += " and (sp.courseYear.id =:courseYearId) ";
		} else {
			whereClause += " and (sp.courseYear is null) ";
		}
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
			whereClause += " and (sp.department.id =:departmentId) ";
		} else {
			whereClause += " and (sp.department is null) ";
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		} else {
			whereClause += " and (sp.speciality is null) ";
		}
		if (searchDto.getEducationProgramType() != null) {
			whereClause+= " and (sp.educationProgramType =:educationProgramType) ";
		} else {
			// A null educationProgramType in the search matches rows stored with either null or 0.
			whereClause += " and (sp.educationProgramType is null OR sp.educationProgramType = 0) ";
		}
		if (searchDto.getEducationProgramId() != null &&  searchDto.getEducationProgramId() > 0) {
			whereClause += " and (sp.educationProgram.id =:educationProgramId) ";
		} else {
			whereClause += " and (sp.educationProgram is null) ";
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		} else {
			whereClause += " and (sp.enrollmentClass is null) ";
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		} else {
			whereClause += " and (sp.semester is null) ";
		}
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		} else {
			whereClause += " and (sp.registerPeriod.id is null) ";
		}
		sql += whereClause;

		// Each parameter below is bound under the same condition that added its clause above;
		// binding a name the query lacks, or leaving one unbound, makes JPA throw.
		Query q = manager.createQuery(sql, EducationProgramTuitionFee.class);

		if (searchDto.getEducationLevelId() != null && searchDto.getEducationLevelId() > 0) {
			q.setParameter("educationLevelId", searchDto.getEducationLevelId());
		}

		if (searchDto.getEducationTypeId() != null && searchDto.getEducationTypeId() > 0) {
			q.setParameter("educationTypeId", searchDto.getEducationTypeId());
		}

		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}

		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
		}
		if (searchDto.getEducationProgramId() != null && searchDto.getEducationProgramId() > 0) {
			q.setParameter("educationProgramId", searchDto.getEducationProgramId());
		}
		if (searchDto.getEducationProgramType() != null) {
			q.setParameter("educationProgramType", searchDto.getEducationProgramType());
		}
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
		}

		List<EducationProgramTuitionFee> list = q.getResultList();
		return list;
	}

	@Autowired
	private SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;

	/**
	 * Copies every fee of one semester and register period into another. The outcome code is
	 * returned in the id of the result DTO; null is returned when any of the four ids is null or
	 * when the source period starts after the target.
	 */
	@Override
	public EducationProgramTuitionFeeDto coppyEducationProgramTuitionFee(Long fromSemesterId,
																		Long fromRegisterPeriodId, Long toSemesterId,
																		Long toRegisterPeriodId) {
		EducationProgramTuitionFeeDto result = new EducationProgramTuitionFeeDto();
		if((fromSemesterId!=null && fromRegisterPeriodId!=null && toSemesterId!=null && toRegisterPeriodId!=null)) {
			Semester toSemesterE = this.semesterRepository.findById(toSemesterId);
			SemesterRegisterPeriod toSemesterRegisterPeriodE = this.semesterRegisterPeriodRepository.findById(toRegisterPeriodId);
			
			Semester fromSemesterE = this.semesterRepository.findById(fromSemesterId);
			SemesterRegisterPeriod fromSemesterRegisterPeriodE = this.semesterRegisterPeriodRepository.findById(fromRegisterPeriodId);
			
			// All four entities must exist, else the notValid code is returned and nothing is
			// written.
			if(toSemesterRegisterPeriodE != null && toSemesterE != null && fromSemesterE!= null && fromSemesterRegisterPeriodE != null) {
				SemesterDto toSemester = new SemesterDto();
				toSemester.setId(toSemesterId);
				
				SemesterRegisterPeriodDto toSemesterRegisterPeriod = new SemesterRegisterPeriodDto();
				toSemesterRegisterPeriod.setId(toRegisterPeriodId);
				
				List<EducationProgramTuitionFeeDto> educationProgramTuitionFeesPreCopy= educationProgramTuitionFeeRepository.getListBySemesterAndRegisterPeriod(toSemesterId, toRegisterPeriodId);
				
				// Copying is refused if the target already has any fee, so running the copy twice
				// does not create duplicates.
				if(educationProgramTuitionFeesPreCopy!=null && educationProgramTuitionFeesPreCopy.size() >0) {
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.dataCoppyExist.getValue());			
					return result;
				}	
				SemesterRegisterPeriod fromPeriod = this.semesterRegisterPeriodRepository.findById(fromRegisterPeriodId);
				SemesterRegisterPeriod toPeriod = this.semesterRegisterPeriodRepository.findById(toRegisterPeriodId);
				// copying from a later register period into an earlier one is refused
				if(fromPeriod.getStartRegisterTime()!=null && toPeriod.getStartRegisterTime() != null && fromPeriod.getStartRegisterTime().isAfter(toPeriod.getStartRegisterTime())) {
					return null;
				}
				List<EducationProgramTuitionFeeDto> educationProgramTuitionFees= educationProgramTuitionFeeRepository.getListBySemesterAndRegisterPeriod(fromSemesterId, fromRegisterPeriodId);
				
				if(educationProgramTuitionFees!=null && educationProgramTuitionFees.size() !=0) {
					for(EducationProgramTuitionFeeDto dto: educationProgramTuitionFees) {
						
						if(dto != null) {
							// The id is cleared so each copy is saved as its own record, not over
							// the source row; only semester and register period change, and the
							// new semester and period DTOs carry just their ids.
							dto.setId(null);
							dto.setSemester(toSemester);
							dto.setRegisterPeriod(toSemesterRegisterPeriod);
							saveFee(dto);
						}
					}
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.saveSucess.getValue());		
					return result;
				}else {
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.dataTemplateNotExist.getValue());			
					return result;
				}
			}else {
				result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.notValid.getValue());		
				return result;
			}
		}
		
		return null;
	}

	
}
