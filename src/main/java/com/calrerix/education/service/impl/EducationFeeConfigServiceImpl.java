/*
 * Stores fee configuration records and the entities each one links to: course year, speciality,
 * training base, semester, department and register period. Create and update copy a DTO onto an
 * entity, look up each linked entity by its id through its repository, and save. The unpaged list
 * and the paged search both build a JPQL string from whichever filter ids are positive, then bind
 * the same parameters under the same conditions. Only the unpaged list limits results to the
 * training bases of the logged-in user. Copy reads every config of one semester and register
 * period pair, re-targets each one, and feeds it back through createEducationFeeConfig.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationFeeConfig;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.EducationFeeConfigDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationFeeConfigRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.service.EducationFeeConfigService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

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
import org.springframework.transaction.annotation.Transactional;

	/**
	 * Because the class is transactional, each public method runs in a Spring transaction, so all
	 * rows saved by one copy call are committed or rolled back together.
	 */
	@Transactional
	@Service
	public class EducationFeeConfigServiceImpl extends GenericServiceImpl<EducationFeeConfig, Long> implements EducationFeeConfigService {
		@Autowired
		private CourseYearRepository courseYearRepository;
		@Autowired
		private SpecialityRepository specialityRepository;
		@Autowired
		private TrainingBaseRepository trainingBaseRepository;
		@Autowired
		private SemesterRepository semesterRepository;
		@Autowired
		private DepartmentRepository departmentRepository;
		@Autowired
		UserTrainingBaseService userTrainingBaseService;
		@Autowired
		private SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
		@Autowired
		private EducationFeeConfigRepository educationFeeConfigRepository;
		@Override
		public EducationFeeConfigDto getEducationFeeConfig(Long id) {
			EducationFeeConfig educationFeeConfig = educationFeeConfigRepository.findById(id);
			if(educationFeeConfig != null) {
				return  new EducationFeeConfigDto(educationFeeConfig);
			}
			return null;
		}
		@Override
		public EducationFeeConfigDto createEducationFeeConfig(EducationFeeConfigDto dto) {
			EducationFeeConfig educationFeeConfig = null;
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName ="Unknown User";
			if ( authentication != null ) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			// An id that matches no row falls through to a new entity, so the caller's id is not
			// kept and the save inserts a row.
			if(dto.getId() != null) {
				educationFeeConfig = educationFeeConfigRepository.findById(dto.getId());
			}
			if(educationFeeConfig == null) {
				educationFeeConfig = new EducationFeeConfig();
			}
			
			
			if(dto.getCode() != null) educationFeeConfig.setCode(dto.getCode());
			if(dto.getName() != null) educationFeeConfig.setName(dto.getName());
			CourseYearDto cyDto = null;
			CourseYear courseYear = null;
			// Example: courseYear {id: null} sets the course year to null, while no courseYear at
			// all leaves the current one in place.
			if(dto.getCourseYear() != null)
			{
				cyDto = dto.getCourseYear();
				if(cyDto.getId() != null) {
					courseYear = courseYearRepository.findOne(cyDto.getId());
				}
				educationFeeConfig.setCourseYear(courseYear);
			}
			SpecialityDto specialityDto= null;
			Speciality speciality=null;
			if(dto.getSpeciality() != null)
			{
				specialityDto = dto.getSpeciality();
				if(specialityDto.getId() != null) {
					speciality = specialityRepository.findById(specialityDto.getId());
				}
				educationFeeConfig.setSpeciality(speciality);
			}
			
			TrainingBaseDto trainingBaseDto = null;
			TrainingBase trainingBase = null;
			if(dto.getTrainingBase() != null)
			{
				trainingBaseDto= dto.getTrainingBase();
				if(trainingBaseDto.getId() != null) {
					trainingBase = trainingBaseRepository.findOne(trainingBaseDto.getId());
				}
				educationFeeConfig.setTrainingBase(trainingBase);
			}
			if( dto.getSemester() != null && dto.getSemester().getId() != null) {
				Semester s = semesterRepository.findOne(dto.getSemester().getId());
				educationFeeConfig.setSemester(s);
			}
			if (dto.getDepartment() != null) {
				Department department = null;
				DepartmentDto departmentDto = dto.getDepartment();
				if (departmentDto != null && departmentDto.getId() != null) {
					department = departmentRepository.findOne(departmentDto.getId());
				}
				educationFeeConfig.setDepartment(department);
			}
			if (dto.getRegisterPeriod() != null && dto.getRegisterPeriod().getId() != null) {
				SemesterRegisterPeriod srp = semesterRegisterPeriodRepository.findOne(dto.getRegisterPeriod().getId());
				educationFeeConfig.setRegisterPeriod(srp);
			}
			// These three fields are always copied, so a null amount, type or program type in the
			// DTO overwrites the stored value.
			educationFeeConfig.setAmount(dto.getAmount());
			educationFeeConfig.setType(dto.getType());
			educationFeeConfig.setEducationProgramType(dto.getEducationProgramType());
			educationFeeConfig = educationFeeConfigRepository.save(educationFeeConfig);
			return new EducationFeeConfigDto(educationFeeConfig);
		}
		
		@Override
		public EducationFeeConfigDto updateEducationFeeConfig(EducationFeeConfigDto dto, Long educationFeeConfigId) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName ="Unknown User";
			if ( authentication != null ) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			EducationFeeConfig educationFeeConfig = educationFeeConfigRepository.findOne(educationFeeConfigId);
			
			if(educationFeeConfig != null) {
				// The required training base is checked before any setter runs, so a rejected call
				// leaves the managed entity untouched.
				if(dto.getTrainingBase() == null) {
					return null;
				}
				educationFeeConfig.setModifyDate(currentDate);
				// Falls back to "Unknown User" when the security context holds no authentication.
				educationFeeConfig.setModifiedBy(currentUserName);
				// update aspect value
				if(dto.getCode() != null) educationFeeConfig.setCode(dto.getCode());
				if(dto.getName() != null) educationFeeConfig.setName(dto.getName());
				CourseYearDto cyDto = null;
				CourseYear courseYear = null;
				if(dto.getCourseYear() != null)
				{
					cyDto = dto.getCourseYear();
					if(cyDto.getId() != null) {
						courseYear = courseYearRepository.findOne(cyDto.getId());
					}
					educationFeeConfig.setCourseYear(courseYear);
				}
				else {
					educationFeeConfig.setCourseYear(null);
				}
				SpecialityDto specialityDto= null;
				Speciality speciality=null;
				if(dto.getSpeciality() != null)
				{
					specialityDto = dto.getSpeciality();
					if(specialityDto.getId() != null) {
						speciality = specialityRepository.findById(specialityDto.getId());
					}
					educationFeeConfig.setSpeciality(speciality);
				}
				else {
					educationFeeConfig.setSpeciality(null);
				}
				
				TrainingBaseDto trainingBaseDto = null;
				TrainingBase trainingBase = null;
				if(dto.getTrainingBase() != null)
				{
					trainingBaseDto= dto.getTrainingBase();
					if(trainingBaseDto.getId() != null) {
						trainingBase = trainingBaseRepository.findOne(trainingBaseDto.getId());
					}
					educationFeeConfig.setTrainingBase(trainingBase);
				}
				if(dto.getTrainingBase() == null) {
					return null;
				}
				
				if (dto.getDepartment() != null) {
					Department department = null;
					if (dto.getDepartment().getId() != null) {
						department = departmentRepository.findOne(dto.getDepartment().getId());
					}
					educationFeeConfig.setDepartment(department);
				}
				else {
					educationFeeConfig.setDepartment(null);
				}
				if( dto.getSemester() != null && dto.getSemester().getId() != null) {
					Semester s = semesterRepository.findOne(dto.getSemester().getId());
					educationFeeConfig.setSemester(s);
				}
				if (dto.getRegisterPeriod() != null && dto.getRegisterPeriod().getId() != null) {
					SemesterRegisterPeriod srp = semesterRegisterPeriodRepository.findOne(dto.getRegisterPeriod().getId());
					educationFeeConfig.setRegisterPeriod(srp);
				}
				educationFeeConfig.setAmount(dto.getAmount());
				educationFeeConfig.setType(dto.getType());
				educationFeeConfig.setEducationProgramType(dto.getEducationProgramType());
				educationFeeConfig = educationFeeConfigRepository.save(educationFeeConfig);
			}
			return new EducationFeeConfigDto(educationFeeConfig);
		}
		
		@Override
		public List<EducationFeeConfigDto> getListEducationFeeConfig(EducationFeeConfigDto dto) {
			List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
			if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0)
			{
				// Left joins keep configs that have no course year, department or speciality,
				// which the order by clause would otherwise need an inner join for.
				String sql = "select new com.calrerix.education.dto.EducationFeeConfigDto(sp) from EducationFeeConfig sp left join sp.courseYear cy left join sp.department dep left join sp.speciality spec where (1=1) "
						+" ";
				String whereClause = "";
				// Each condition here must match the setParameter block below. A named parameter
				// in the query with no bound value, or a bound value with no matching parameter,
				// makes the JPA query fail.
				if(dto.getSemesterId()!=null && dto.getSemesterId()>0) {
					whereClause += " and (sp.semester.id =:semesterId)";
				}
				if(dto.getRegisterPeriodId()!=null && dto.getRegisterPeriodId()>0) {
					whereClause += " and (sp.registerPeriod.id =:registerPeriodId)";
				}
				if(dto.getCourseYearId()!=null && dto.getCourseYearId()>0) {
					whereClause += " and (sp.courseYear.id =:courseYearId)";
					}
				if(dto.getDepartmentId()!=null && dto.getDepartmentId()>0) {
						whereClause += " and (sp.department.id =:departmentId)";
						}
				
				if(dto.getSpecialityId()!=null && dto.getSpecialityId()>0) {
						whereClause += " and (sp.speciality.id =:specialityId)";
						}
				
				// A positive trainingBaseId filters by that base alone, and the user's base list
				// is then not applied. Otherwise results are limited to the user's bases.
				if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() >0){
					whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
				} else {
					whereClause += " and sp.trainingBase.id in (:lstTrainningBaseId) ";
				}
				
				sql += whereClause + " order by cy.name asc, dep.name asc,spec.name asc";
				
				// Each result is built by the DTO constructor that takes the entity, through the
				// select new expression.
				Query q = manager.createQuery(sql, EducationFeeConfigDto.class);
				if(dto.getSemesterId()!=null && dto.getSemesterId()>0) {
					q.setParameter("semesterId", dto.getSemesterId());
				}
				if(dto.getRegisterPeriodId()!=null && dto.getRegisterPeriodId()>0) {
					q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
				}
				if(dto.getCourseYearId()!=null && dto.getCourseYearId()>0) {
					q.setParameter("courseYearId", dto.getCourseYearId());
				}
				if(dto.getDepartmentId()!=null && dto.getDepartmentId() >0) {
					q.setParameter("departmentId", dto.getDepartmentId());	
					}
				if(dto.getSpecialityId()!=null && dto.getSpecialityId() >0) {
					q.setParameter("specialityId", dto.getSpecialityId());	
					}
				if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() >0){
					q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				} else {
					q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				}
				List<EducationFeeConfigDto> page = q.getResultList();
				return page;
			}
			
			return null;
		}
		@Override
		public EducationFeeConfigDto removeEducationFeeConfig(Long educationFeeConfigId) {
			EducationFeeConfig educationFeeConfig = educationFeeConfigRepository.findById(educationFeeConfigId);
			if(educationFeeConfig != null) {
				educationFeeConfigRepository.delete(educationFeeConfig);
				return new EducationFeeConfigDto(educationFeeConfig);
			}
			EducationFeeConfigDto ret = new EducationFeeConfigDto();
			return ret;
		}
		@Override
		public Page<EducationFeeConfigDto> findByPage(EducationFeeConfigDto dto, int pageIndex, int pageSize) {
			if (pageIndex > 0) {
				pageIndex = pageIndex -1;
			} else {
				pageIndex = 0;
			}
			// PageRequest rejects a pageSize below one, so callers must pass a positive size.
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			String sql = "select new com.calrerix.education.dto.EducationFeeConfigDto(sp) from EducationFeeConfig sp where (1=1) "
					+" ";
			// The count query reuses the same where clause and parameters, so the page total
			// matches the filtered rows.
			String sqlCount = "select count (*) from EducationFeeConfig sp where (1=1)  ";
			String whereClause = "";
			if(dto.getSemesterId()!=null && dto.getSemesterId()>0) {
				whereClause += " and (sp.semester.id =:semesterId)";
			}
			if(dto.getRegisterPeriodId()!=null && dto.getRegisterPeriodId()>0) {
				whereClause += " and (sp.registerPeriod.id =:registerPeriodId)";
			}
			if(dto.getCourseYearId()!=null && dto.getCourseYearId()>0) {
				whereClause += " and (sp.courseYear.id =:courseYearId)";
				}
			if(dto.getDepartmentId()!=null && dto.getDepartmentId()>0) {
					whereClause += " and (sp.department.id =:departmentId)";
					}
			
			if(dto.getSpecialityId()!=null && dto.getSpecialityId()>0) {
					whereClause += " and (sp.speciality.id =:specialityId)";
					}
			
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() >0){
				whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
			} 
			
			sql += whereClause;
			sqlCount += whereClause;
			
			Query q = manager.createQuery(sql, EducationFeeConfigDto.class);
			Query qCount = manager.createQuery(sqlCount);
			if(dto.getSemesterId()!=null && dto.getSemesterId()>0) {
				q.setParameter("semesterId", dto.getSemesterId());
				qCount.setParameter("semesterId", dto.getSemesterId());
			}
			if(dto.getRegisterPeriodId()!=null && dto.getRegisterPeriodId()>0) {
				q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
				qCount.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			}
			if(dto.getCourseYearId()!=null && dto.getCourseYearId()>0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
				qCount.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getDepartmentId()!=null && dto.getDepartmentId() >0) {
				q.setParameter("departmentId", dto.getDepartmentId());	
				qCount.setParameter("departmentId", dto.getDepartmentId());
				}
			if(dto.getSpecialityId()!=null && dto.getSpecialityId() >0) {
				q.setParameter("specialityId", dto.getSpecialityId());	
				qCount.setParameter("specialityId", dto.getSpecialityId());
				}
			if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() >0){
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}
			
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			
			// A JPQL count returns a Long, which is why this cast holds.
			Long numberResult = (Long) qCount.getSingleResult();
			@SuppressWarnings("unchecked")
			Page<EducationFeeConfigDto> page = new PageImpl<EducationFeeConfigDto>(q.getResultList(), pageable, numberResult);
			
			return page;
		}
		
		@Override 
		public EducationFeeConfigDto coppyEducationFeeConfig(Long fromSemesterId, Long fromRegisterPeriodId,Long toSemesterId,  Long toRegisterPeriodId){
			EducationFeeConfigDto result = new EducationFeeConfigDto();
			if(fromSemesterId!=null&&fromSemesterId!=null&&toSemesterId!=null&&toRegisterPeriodId!=null) {
				Semester toSemesterE = semesterRepository.findById(toSemesterId);
				SemesterRegisterPeriod toSemesterRegisterPeriodE = semesterRegisterPeriodRepository.findById(toRegisterPeriodId);
				
				Semester fromSemesterE = semesterRepository.findById(fromSemesterId);
				SemesterRegisterPeriod fromSemesterRegisterPeriodE = semesterRegisterPeriodRepository.findById(fromRegisterPeriodId);
				// If any of the four rows is missing, the result is notValid before anything is
				// written.
				if(toSemesterRegisterPeriodE==null||toSemesterE==null||fromSemesterE==null||fromSemesterRegisterPeriodE==null) {
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.notValid.getValue());
					return result;
				}
				SemesterDto toSemester = new SemesterDto();
				toSemester.setId(toSemesterId);
				SemesterRegisterPeriodDto toSemesterRegisterPeriod = new SemesterRegisterPeriodDto();
				toSemesterRegisterPeriod.setId(toRegisterPeriodId);
				// Refuses to copy into a pair that already has configs, giving dataCoppyExist, so
				// the target is never filled twice.
				List<EducationFeeConfigDto> educationProgramTuitionFeesPreCopy = educationFeeConfigRepository.getListBySemesterAndRegisterPeriod(toSemesterId,toRegisterPeriodId);
				if(educationProgramTuitionFeesPreCopy!=null&&educationProgramTuitionFeesPreCopy.size()>0) {
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.dataCoppyExist.getValue());
					return result;
				}
				SemesterRegisterPeriod  fromPeriod=  semesterRegisterPeriodRepository.findById(fromRegisterPeriodId);
				SemesterRegisterPeriod  toPeriod = semesterRegisterPeriodRepository.findById(toRegisterPeriodId);
				// Copying is allowed only forward in time. If the source start is after the target
				// start, nothing is copied. If either start time is null, this check is skipped.
				if(fromPeriod.getStartRegisterTime()!=null&&toPeriod.getStartRegisterTime()!=null) {
					if(fromPeriod.getStartRegisterTime().isAfter(toPeriod.getStartRegisterTime())) {
						return null;
					}
				}
				
				List<EducationFeeConfigDto> educationProgramTuitionFees = educationFeeConfigRepository.getListBySemesterAndRegisterPeriod(fromSemesterId,fromRegisterPeriodId);
				if(educationProgramTuitionFees!=null&&educationProgramTuitionFees.size()!=0) {
					// Clearing the id makes createEducationFeeConfig insert a new row. Semester
					// and register period are replaced by DTOs that carry only the target ids, and
					// create resolves them through the repositories. Every other link keeps the
					// source's ids.
					for (EducationFeeConfigDto dto :educationProgramTuitionFees) {
						if(dto!=null) {
							dto.setId(null);
							dto.setSemester(toSemester);
							dto.setRegisterPeriod(toSemesterRegisterPeriod);
							// save
							createEducationFeeConfig(dto);
						}
					}
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.saveSucess.getValue());
					return result;
				}
				// The source pair has no configs to copy from.
				result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.dataTemplateNotExist.getValue());
				return result;
			}
			return null;
		}

		
	
	
		
}
