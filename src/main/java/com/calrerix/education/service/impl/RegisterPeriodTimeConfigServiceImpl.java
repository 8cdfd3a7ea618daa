/*
 * Manages the registration window of each enrollment class in a semester registration period: a
 * grant flag plus start and end dates. The two list methods run a class query and a config query
 * under the same optional filters, then pair each class with its config or with a default DTO.
 * save updates or inserts one config keyed by period and enrollment class, and saveList calls save
 * for each DTO. All methods share the injected EntityManager and repositories.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.RegisterPeriodTimeConfig;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.RegisterPeriodTimeConfigDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.RegisterPeriodTimeConfigRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.service.RegisterPeriodTimeConfigService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class RegisterPeriodTimeConfigServiceImpl extends GenericServiceImpl<RegisterPeriodTimeConfig, Long>
		implements RegisterPeriodTimeConfigService {

	/**
	 * Used for the HQL that the list methods build at run time.
	 */
	@Autowired
	private EntityManager manager;

	@Autowired
	private RegisterPeriodTimeConfigRepository repository;
	
	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	
	/**
	 * Returns one DTO for every enrollment class that passes the filters, whether or not the class
	 * has a config for the period.
	 */
	@Override
	public List<RegisterPeriodTimeConfigDto> getList(Long periodId, Long trainingBaseId, Long departmentId,	Long specialityId) {
		// The period is loaded only so it can be attached to the default DTOs of classes that have
		// no config.
		SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(periodId);
		String hql = "from EnrollmentClass ec where (1=1)";
		String configQueryHql = "from RegisterPeriodTimeConfig c where (c.registerPeriod.id=:periodId)";

		// A filter applies only to a positive id. The same condition is added to both queries,
		// through the config's enrollment class, so both lists cover the same classes.
		if(departmentId != null && departmentId > 0) {
			hql += " and ec.department.id=:departmentId";
			configQueryHql += " and c.enrollmentClass.department.id=:departmentId";
		}
		if(specialityId != null && specialityId > 0) {
			hql += " and ec.speciality.id=:specialityId";
			configQueryHql += " and c.enrollmentClass.speciality.id=:specialityId";
		}
		if(trainingBaseId != null && trainingBaseId > 0) {
			hql += " and ec.trainingBase.id=:trainingBaseId";
			configQueryHql += " and c.enrollmentClass.trainingBase.id=:trainingBaseId";
		}
		Query q = manager.createQuery(hql);
		Query configQuery = manager.createQuery(configQueryHql);
		// The config query is always limited to the period. The class query has no period
		// condition, so it returns classes with or without a config.
		configQuery.setParameter("periodId", periodId);
		if(departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
			configQuery.setParameter("departmentId", departmentId);
		}
		if(specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
			configQuery.setParameter("specialityId", specialityId);
		}
		if(trainingBaseId != null && trainingBaseId > 0) {
			q.setParameter("trainingBaseId", trainingBaseId);
			configQuery.setParameter("trainingBaseId", trainingBaseId);
		}
		List<EnrollmentClass> list = q.getResultList();
		List<RegisterPeriodTimeConfig> listConfig = configQuery.getResultList();
		List<RegisterPeriodTimeConfigDto> ret = new ArrayList<>();
		for(EnrollmentClass ec : list) {
			RegisterPeriodTimeConfigDto dto = null;
			// Classes and configs are matched by scanning the whole config list for each class. If
			// several configs match, the last one wins; with 3 classes and 1 config, the result
			// holds 1 config DTO and 2 defaults.
			for(RegisterPeriodTimeConfig rc : listConfig) {
				if(ec.getId().equals(rc.getEnrollmentClass().getId())) {
					dto = new RegisterPeriodTimeConfigDto(rc);
				}
			}
			// A class with no config gets isGrant false, no dates, and the requested period.
			if(dto == null) {
				dto = new RegisterPeriodTimeConfigDto();
				EnrollmentClassDto ecDto = new EnrollmentClassDto(ec);
				dto.setEnrollmentClass(ecDto);
				dto.setIsGrant(false);
				dto.setSemesterRegisterPeriod(new SemesterRegisterPeriodDto(period));
			}
			ret.add(dto);
		}
		return ret;
	}
	
	@Override
	public RegisterPeriodTimeConfigDto save(RegisterPeriodTimeConfigDto dto) {
		if(dto != null) {
			SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findById(dto.getSemesterRegisterPeriod().getId());
			EnrollmentClass enrollmentClass = enrollmentClassRepository.findById(dto.getEnrollmentClass().getId());
			RegisterPeriodTimeConfig entity = repository.findbyPeriodAndEnrollementClass(dto.getSemesterRegisterPeriod().getId(), dto.getEnrollmentClass().getId());
			// The links are set only when the config is created, so an existing config keeps its
			// period and class.
			if(entity == null) {
				entity = new RegisterPeriodTimeConfig();
				entity.setEnrollmentClass(enrollmentClass);
				entity.setRegisterPeriod(period);
			}
			// The grant flag and both dates are overwritten on every save, nulls included.
			entity.setIsGrant(dto.getIsGrant());
			entity.setStartRegisterDate(dto.getStartRegisterDate());
			entity.setEndRegisterDate(dto.getEndRegisterDate());
			repository.save(entity);
			return new RegisterPeriodTimeConfigDto(entity);
		}
		return null;
	}
	
	@Override
	public List<RegisterPeriodTimeConfigDto> saveList(List<RegisterPeriodTimeConfigDto> dtos) {
		List<RegisterPeriodTimeConfigDto> ret = new ArrayList<>();
		for(RegisterPeriodTimeConfigDto dto : dtos) {
			RegisterPeriodTimeConfigDto o  = save(dto);
			if(o != null) {
				ret.add(o);
			}
		}
		return ret;
	}

	@Override
	public List<RegisterPeriodTimeConfig> getListByEnrollmentClass(Long periodId, Long enrollmentClassId) {
		// Passes straight through to the repository and returns entities, not DTOs.
		return repository.getListPeriodAndEnrollementClass(periodId, enrollmentClassId);
	}

	@Override
	
	public List<RegisterPeriodTimeConfigDto> getListAll(Long periodId, Long trainingBaseId, Long courseYearId,
			Long departmentId, Long specialityId) {
		SemesterRegisterPeriod period = semesterRegisterPeriodRepository.findOne(periodId);
		String hql = "from EnrollmentClass ec where (1=1)";
		String configQueryHql = "from RegisterPeriodTimeConfig c where (c.registerPeriod.id=:periodId)";

		if(courseYearId != null && courseYearId > 0) {
			// The property path uses "courseyear", and the bound parameter name matches it
			// exactly.
			hql += " and ec.courseyear.id=:courseyearId";
			configQueryHql += " and c.enrollmentClass.courseyear.id=:courseyearId";
		}
		if(departmentId != null && departmentId > 0) {
			hql += " and ec.department.id=:departmentId";
			configQueryHql += " and c.enrollmentClass.department.id=:departmentId";
		}
		if(specialityId != null && specialityId > 0) {
			hql += " and ec.speciality.id=:specialityId";
			configQueryHql += " and c.enrollmentClass.speciality.id=:specialityId";
		}
		if(trainingBaseId != null && trainingBaseId > 0) {
			hql += " and ec.trainingBase.id=:trainingBaseId";
			configQueryHql += " and c.enrollmentClass.trainingBase.id=:trainingBaseId";
		}
		Query q = manager.createQuery(hql);
		Query configQuery = manager.createQuery(configQueryHql);
		configQuery.setParameter("periodId", periodId);
		if(courseYearId != null && courseYearId > 0){
			q.setParameter("courseyearId", courseYearId);
			configQuery.setParameter("courseyearId", courseYearId);
		}
		if(departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
			configQuery.setParameter("departmentId", departmentId);
		}
		if(specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
			configQuery.setParameter("specialityId", specialityId);
		}
		if(trainingBaseId != null && trainingBaseId > 0) {
			q.setParameter("trainingBaseId", trainingBaseId);
			configQuery.setParameter("trainingBaseId", trainingBaseId);
		}
		List<EnrollmentClass> list = q.getResultList();
		List<RegisterPeriodTimeConfig> listConfig = configQuery.getResultList();
		List<RegisterPeriodTimeConfigDto> ret = new ArrayList<>();
		for(EnrollmentClass ec : list) {
			RegisterPeriodTimeConfigDto dto = null;
			for(RegisterPeriodTimeConfig rc : listConfig) {
				if(ec.getId().equals(rc.getEnrollmentClass().getId())) {
					dto = new RegisterPeriodTimeConfigDto(rc);
				}
			}
			if(dto == null) {
				dto = new RegisterPeriodTimeConfigDto();
				EnrollmentClassDto ecDto = new EnrollmentClassDto(ec);
				dto.setEnrollmentClass(ecDto);
				dto.setIsGrant(false);
				dto.setSemesterRegisterPeriod(new SemesterRegisterPeriodDto(period));
			}
			ret.add(dto);
		}
		return ret;
	}
}
