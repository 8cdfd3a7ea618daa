/*
 * Keeps course subject configs, the records that mark a course subject as granted or denied for an
 * enrollment class or a speciality, and reads course subjects together with those marks. The read
 * methods build JPQL strings that left-join each matching course subject to its configs for one
 * class or speciality, adding a filter clause and its bound parameter only for ids above zero. The
 * write methods either take DTO rows or expand lists of course subject ids across the enrollment
 * classes of a training base and course year. For each one they reuse a stored config when one is
 * found, otherwise create one, and pass the entities to the repositories. Training base scope
 * comes from the explicit id when it is positive, else from the training bases of the logged-in
 * user.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectConfig;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.dto.CourseSubjectConfigDto;
import com.calrerix.education.dto.CourseSubjectConfigValueDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.ListCourseSubjectConfigDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectConfigDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectConfigValueDto;
import com.calrerix.education.repository.CourseSubjectConfigRepository;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.service.CourseSubjectConfigService;
import com.calrerix.education.service.ProgramSubjectService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a Spring transaction, so the single and batch repository saves made
 * during one call commit or roll back together.
 */
@Transactional
@Service
public class CourseSubjectConfigServiceImpl extends GenericServiceImpl<CourseSubjectConfig, Long> implements CourseSubjectConfigService {

    /**
     * Runs the JPQL strings assembled at run time by the query and bulk methods; the other reads
     * and writes go through the repositories.
     */
    @Autowired
    EntityManager manager;

    @Autowired
    CourseSubjectConfigRepository courseSubjectConfigRepository;

    @Autowired
    CourseSubjectRepository courseSubjectRepository;

    @Autowired
    CourseYearRepository courseYearRepository;

    @Autowired
    DepartmentRepository departmentRepository;

    @Autowired
    EducationProgramRepository educationProgramRepository;

    @Autowired
    EnrollmentClassRepository enrollmentClassRepository;

    @Autowired
    SpecialityRepository specialityRepository;

    /**
     * Supplies the subject ids tied to a course year, speciality or enrollment class, which narrow
     * the course subject queries through an IN clause.
     */
    @Autowired
    ProgramSubjectService programSubjectService;

    /**
     * Supplies the training base ids of the logged-in user whenever no positive training base id
     * is passed in.
     */
    @Autowired
    UserTrainingBaseService userTrainingBaseService;

    /**
     * The body is empty, so the given list is returned to the caller unchanged.
     */
    @Override
    public void setPermission(List<CourseSubjectConfigDto> listCSC) {
    }


    /**
     * Upserts one config per row that names an enrollment class. Course year, department, program
     * and course subject come from the list wrapper, so every row shares them, while config type,
     * grant and deny flags and the class come from the row. Returns the saved configs as DTOs, or
     * null when the wrapper or its list is null or no row names a class.
     */
    @Override
    public List<CourseSubjectConfigDto> save(ListCourseSubjectConfigDto dtoList) {
        List<CourseSubjectConfigDto> ret = null;
        if (dtoList != null && dtoList.getListCourseSubjectConfigDto() != null) {
            List<CourseSubjectConfig> retList = new ArrayList<CourseSubjectConfig>();
            for (CourseSubjectConfigDto dto : dtoList.getListCourseSubjectConfigDto()) {
                if (dto.getEnrollmentClass() != null) {
                    CourseSubjectConfig config = null;
                    // A row id that matches no stored config falls through to creating a new
                    // config instead of failing the call.
                    if (dto.getId() != null) {
                        config = courseSubjectConfigRepository.findOne(dto.getId());
                    }
                    if (config == null) {
                        config = new CourseSubjectConfig();
                        config.setCreateDate(LocalDateTime.now());

                    }
                    config.setModifyDate(LocalDateTime.now());
                    config.setConfigType(dto.getConfigType());
                    config.setIsDenied(dto.getIsDenied());
                    config.setIsGrant(dto.getIsGrant());
                    // Each related entity is set only when its id resolves; an unknown or missing
                    // id leaves whatever the existing config already held.
                    if (dtoList.getCourseYear() != null && dtoList.getCourseYear().getId() != null) {
                        CourseYear courseYear = courseYearRepository.findOne(dtoList.getCourseYear().getId());
                        if (courseYear != null) {
                            config.setCourseYear(courseYear);
                        }
                    }
                    if (dtoList.getDepartment() != null && dtoList.getDepartment().getId() != null) {
                        Department department = departmentRepository.findOne(dtoList.getDepartment().getId());
                        if (department != null) {
                            config.setDepartment(department);
                        }
                    }
                    if (dto.getEnrollmentClass() != null && dto.getEnrollmentClass().getId() != null) {
                        EnrollmentClass enrollmentClass = enrollmentClassRepository.findOne(dto.getEnrollmentClass().getId());
                        if (enrollmentClass != null) {
                            config.setEnrollmentClass(enrollmentClass);
                        }
                    }

                    if (dtoList.getProgram() != null && dtoList.getProgram().getId() != null) {
                        EducationProgram educationProgram = educationProgramRepository.findOne(dtoList.getProgram().getId());
                        if (educationProgram != null) {
                            config.setProgram(educationProgram);
                        }
                    }
                    // The config is saved before the course subject is attached, and retList holds
                    // the instance returned by save, so the DTOs built below see the course
                    // subject set afterwards.
                    config = courseSubjectConfigRepository.save(config);
                    if (dtoList.getCourseSubject() != null && dtoList.getCourseSubject().getId() != null) {
                        CourseSubject courseSubject = courseSubjectRepository.findOne(dtoList.getCourseSubject().getId());
                        if (courseSubject != null) {
                            config.setCourseSubject(courseSubject);
                            courseSubjectRepository.save(courseSubject);
                        }
                    }


                    retList.add(config);
                }
            }
            // retList is never null here, so only the emptiness check decides between returning
            // DTOs and returning null.
            if (retList != null && !retList.isEmpty()) {
                ret = new ArrayList<CourseSubjectConfigDto>();
                for (CourseSubjectConfig courseSubjectConfig : retList) {
                    CourseSubjectConfigDto dto = new CourseSubjectConfigDto(courseSubjectConfig);
                    ret.add(dto);
                }

            }
        }
        return ret;
    }

    /**
     * Same upsert as save, but every related entity is read from the row itself, and the row's
     * course subject is flagged as using configs. Audit fields get the literal user name set below
     * and one timestamp shared by the whole call. Returns the saved configs as DTOs, or null when
     * the list is empty or no row names an enrollment class.
     */
    @Override
    public List<CourseSubjectConfigDto> saveListCourseSubjectConfigDto(List<CourseSubjectConfigDto> dtoList) {
        List<CourseSubjectConfigDto> ret = null;
        if (dtoList != null && dtoList.size() > 0) {
            SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            // This literal is written as created-by on new configs and as modified-by on every
            // config the call touches.
            String currentUserName = "Unknown User";
            List<CourseSubjectConfig> retList = new ArrayList<CourseSubjectConfig>();
            //dtoList chi co cac educationClass
            for (CourseSubjectConfigDto dto : dtoList) {
                if (dto.getEnrollmentClass() != null) {
                    CourseSubjectConfig config = null;
                    if (dto.getId() != null) {
                        config = courseSubjectConfigRepository.findById(dto.getId());
                    }
                    // For a new config the creation date ends up as currentDate, because the
                    // second setter overwrites the value from the first.
                    if (config == null) {
                        config = new CourseSubjectConfig();
                        config.setCreateDate(LocalDateTime.now());
                        config.setCreatedBy(currentUserName);
                        config.setCreateDate(currentDate);
                    }
                    if (currentUserName != null) {
                        config.setModifiedBy(currentUserName);
                    }
                    config.setModifyDate(currentDate);
                    config.setConfigType(dto.getConfigType());
                    config.setIsDenied(dto.getIsDenied());
                    config.setIsGrant(dto.getIsGrant());
                    // As in save, an id that resolves to nothing leaves the existing association
                    // in place instead of clearing it.
                    if (dto.getCourseYear() != null && dto.getCourseYear().getId() != null) {
                        CourseYear courseYear = courseYearRepository.findOne(dto.getCourseYear().getId());
                        if (courseYear != null) {
                            config.setCourseYear(courseYear);
                        }
                    }
                    if (dto.getDepartment() != null && dto.getDepartment().getId() != null) {
                        Department department = departmentRepository.findById(dto.getDepartment().getId());
                        if (department != null) {
                            config.setDepartment(department);
                        }
                    }
                    if (dto.getEnrollmentClass() != null && dto.getEnrollmentClass().getId() != null) {
                        EnrollmentClass enrollmentClass = enrollmentClassRepository.findById(dto.getEnrollmentClass().getId());
                        if (enrollmentClass != null) {
                            config.setEnrollmentClass(enrollmentClass);
                        }
                    }

                    if (dto.getProgram() != null && dto.getProgram().getId() != null) {
                        EducationProgram educationProgram = educationProgramRepository.findById(dto.getProgram().getId());
                        if (educationProgram != null) {
                            config.setProgram(educationProgram);
                        }
                    }
                    // Any row that names a resolvable course subject marks it as using configs,
                    // even when that row clears its grant and deny flags.
                    if (dto.getCourseSubject() != null && dto.getCourseSubject().getId() != null) {
                        CourseSubject courseSubject = courseSubjectRepository.findOne(dto.getCourseSubject().getId());
                        if (courseSubject != null) {
                            courseSubject.setIsUsingConfig(true);
                            config.setCourseSubject(courseSubject);
                            courseSubject = courseSubjectRepository.save(courseSubject);
                        }
                    }

                    // Each config is saved on its own inside the loop, after the course subject
                    // save, and the returned instance is kept for the DTO conversion.
                    config = courseSubjectConfigRepository.save(config);
                    retList.add(config);
                }
            }
            if (retList != null && !retList.isEmpty()) {
                ret = new ArrayList<CourseSubjectConfigDto>();
                for (CourseSubjectConfig courseSubjectConfig : retList) {
                    CourseSubjectConfigDto dto = new CourseSubjectConfigDto(courseSubjectConfig);
                    ret.add(dto);
                }
            }
        }
        return ret;
    }

    /**
     * Passes straight through to the repository query of the same name; no filtering or conversion
     * happens here.
     */
    @Override
    public List<CourseSubjectConfigDto> getListBy(Long courseSubjectId) {
        return courseSubjectConfigRepository.getListBy(courseSubjectId);
    }


    /**
     * Soft delete: the config is kept but flagged as voided. Returns true once the save call
     * completes, false when the id matches no config or the save throws.
     */
    @Override
    public boolean removeCourseSubjectConfig(Long courseSubjectConfigId) {
        CourseSubjectConfig courseSubjectConfig = courseSubjectConfigRepository.findById(courseSubjectConfigId);
        if (courseSubjectConfig != null) {
            try {
                courseSubjectConfig.setVoided(true);
                courseSubjectConfigRepository.save(courseSubjectConfig);
            } catch (Exception ex) {
                return false;
            }
            return true;
        }
        return false;
    }

	/**
	 * Lists course subjects with the config each has for one speciality or enrollment class,
	 * picked by type and id. Course subjects without such a config still appear, with empty config
	 * values. The optional ids filter by semester, registration period, course year, subject and
	 * training base, and a further restriction to the program's subjects applies when
	 * getListSubjectId returns any.
	 */
	@Override
	public List<CourseSubjectConfigValueDto> findConfigWithCourseSubject(
			Long semesterId, Long periodId, Long courseYearId, Long subjectId,
			Long trainingBaseId, int type, Long id) {
		List<Long> subjectIds = null;
		// The id that type does not select stays 0. Example: type Speciality with id 7 calls
		// getListSubjectId(courseYearId, 7, 0).
		Long specialityId=0L,enrollmentClassId = 0L;
		if(type == EducationConstant.TreeItemType.Speciality.getValue()){
			specialityId = id;
		}else if(type == EducationConstant.TreeItemType.EnrollmentClass.getValue()){
			enrollmentClassId = id;
		}
		subjectIds = programSubjectService.getListSubjectId(courseYearId, specialityId, enrollmentClassId);
		
		// The left outer join keeps every course subject that passes the where clause, and the
		// config columns are filled only where a matching config row exists. The selected values
		// must match, in this order, a ten-argument CourseSubjectConfigValueDto constructor.
		String sql = "select new com.calrerix.education.dto.CourseSubjectConfigValueDto(s.id,c.id,c.shortCode,"
				+ "c.displayName,s.speciality.id,s.enrollmentClass.id,c.semesterSubject.subject.id,"
				+ "c.semesterSubject.subject.subjectName,s.isGrant,s.isDenied) "
				+ "from CourseSubject as c left outer join c.courseSubjectConfigs as s";
		
		// When type matches neither tree item type, no ON condition is added: each course subject
		// is paired with all of its configs and no id parameter is bound.
		if(type == EducationConstant.TreeItemType.Speciality.getValue()){
			sql += " on (s.speciality.id=:id) ";
		}else if(type == EducationConstant.TreeItemType.EnrollmentClass.getValue()){
			sql += " on (s.enrollmentClass.id=:id) ";
		}
		// The constant condition lets each optional filter begin with " and" whichever others are
		// present.
		sql += "  where (1=1)";
		// Null or non-positive ids add no clause. The binding block below repeats exactly these
		// conditions; the two must change together, since an unbound name or a bound name the
		// query lacks makes the query fail.
		if(semesterId!=null && semesterId>0){
			sql+=" and (c.semesterSubject.semester.id=:semesterId) ";
		}
		if(periodId!=null && periodId>0){
			sql+=" and (c.semesterSubject.registerPeriod.id=:periodId) ";
		}
		if(courseYearId!=null && courseYearId>0){
			sql+=" and (c.semesterSubject.courseyear.id=:courseYearId) ";
		}
		if(subjectId!=null && subjectId>0){
			sql+=" and (c.semesterSubject.subject.id=:subjectId) ";
		}
		if(trainingBaseId!=null && trainingBaseId>0){
			sql+=" and (c.trainingBase.id=:trainingBaseId) ";
		}
		// An empty or null subject list adds no restriction at all, rather than an empty IN list
		// that would match nothing.
		if(subjectIds!=null && subjectIds.size()>0){
			sql+=" and (c.semesterSubject.subject.id in :subjectIds) ";
		}				
		
		// Rows come sorted by subject name and then course subject short code, so the several
		// course subjects of one subject sit together.
		sql+=" order by c.semesterSubject.subject.subjectName asc , c.shortCode asc ";
		
		// The typed query yields CourseSubjectConfigValueDto objects built by the constructor
		// expression, not entities.
		Query q = manager.createQuery(sql,CourseSubjectConfigValueDto.class);
		
		if(semesterId!=null && semesterId>0){
			q.setParameter("semesterId", semesterId);
		}
		if(periodId!=null && periodId>0){
			q.setParameter("periodId", periodId);
		}
		if(courseYearId!=null && courseYearId>0){
			q.setParameter("courseYearId", courseYearId);
		}
		if(subjectId!=null && subjectId>0){
			q.setParameter("subjectId", subjectId);
		}
		if(trainingBaseId!=null && trainingBaseId>0){
			q.setParameter("trainingBaseId", trainingBaseId);
		}
		
		if(subjectIds!=null && subjectIds.size()>0){
			q.setParameter("subjectIds", subjectIds);
		}
		// The id is bound under the same type checks that added the ON condition, so it is bound
		// exactly when the query uses it.
		if(type == EducationConstant.TreeItemType.Speciality.getValue()){
			q.setParameter("id", id);
		}else if(type == EducationConstant.TreeItemType.EnrollmentClass.getValue()){
			q.setParameter("id", id);
		}
		return q.getResultList();
	}

	/**
	 * Saves grant and deny marks from DTO rows for the enrollment class or speciality given by
	 * nodeType and id. Returns the saved configs as DTOs, or null when the list is empty, id is
	 * null, or no row passes the filter below.
	 */
	@Override
	public List<CourseSubjectConfigValueDto> saveByConfigValueDto(List<CourseSubjectConfigValueDto> configValueDtoList,int nodeType,Long id) {
		if(configValueDtoList!=null && !configValueDtoList.isEmpty() && id!=null){
		    SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
			List<CourseSubjectConfig> ret = new ArrayList<CourseSubjectConfig>();
			List<CourseSubjectConfigValueDto> retDto = new ArrayList<CourseSubjectConfigValueDto>();
			for (CourseSubjectConfigValueDto dto : configValueDtoList) {
				// A row is kept only if it names a course subject and has a true grant or deny
				// flag or an existing config id. Example: isGrant=false, isDenied=null and no
				// config id is skipped; the same flags with config id 40 update config 40 to
				// neither granted nor denied.
				if (dto.getCourseSubjectId() != null
						&& ((dto.getIsDenied()!=null && dto.getIsDenied()==true)
								|| (dto.getIsGrant()!=null && dto.getIsGrant()==true)
								|| (dto.getCourseSubjectConfigId() != null))) {
					
					CourseSubjectConfig config = null;
					// A config id that no longer resolves leads to a new config, so a stale id
					// creates a fresh record.
					if (dto.getCourseSubjectConfigId() != null) {
						config = courseSubjectConfigRepository.findOne(dto.getCourseSubjectConfigId());
					}
					if (config == null) {
						config = new CourseSubjectConfig();
	                    config.setCreateDate(currentDate);
	                    config.setCreatedBy(currentUserName);
					}										
					config.setModifyDate(currentDate);
					config.setModifiedBy(currentUserName);
					// The owner is looked up again for every row. An id that resolves to nothing
					// sets a null class or speciality, and any other node type leaves both as they
					// were.
					if(nodeType==EducationConstant.TreeItemType.EnrollmentClass.getValue()){
						EnrollmentClass enrollmentClass = enrollmentClassRepository.findOne(id);
						config.setEnrollmentClass(enrollmentClass);
					}else if(nodeType==EducationConstant.TreeItemType.Speciality.getValue()){
						Speciality speciality = specialityRepository.findOne(id);
						config.setSpeciality(speciality);
					}
					CourseSubject courseSubject = courseSubjectRepository.findOne(dto.getCourseSubjectId());
					config.setCourseSubject(courseSubject);
					config.setIsDenied(dto.getIsDenied());
					config.setIsGrant(dto.getIsGrant());
					// Saving through this path always clears the voided flag, so a soft-deleted
					// config returns to use.
					config.setVoided(false);
					ret.add(config);
					
				}
			}
			// All kept configs are written in one repository call, and the DTOs are built from the
			// entities that call returns.
			if(ret!=null && !ret.isEmpty()){
				ret = courseSubjectConfigRepository.save(ret);
				for (CourseSubjectConfig courseSubjectConfig : ret) {
					CourseSubjectConfigValueDto configDto = new CourseSubjectConfigValueDto(courseSubjectConfig);					
					retDto.add(configDto);
				}
				return retDto;
			}
		}

		return null;
	}
	
	
	/**
	 * Variant that resolves the class or speciality and the course year once, before the loop. It
	 * saves nothing unless an enrollment class is found, or a speciality is found together with
	 * the course year. Only speciality configs record the course year; class configs keep whatever
	 * course year they already had.
	 */
	@Override
	public List<CourseSubjectConfigValueDto> saveByConfigValueDto(List<CourseSubjectConfigValueDto> configValueDtoList,int nodeType,Long id,Long courseYearId) {
		EnrollmentClass enrollmentClass=null;
		Speciality speciality =null;
		if(nodeType==EducationConstant.TreeItemType.EnrollmentClass.getValue()){
			 enrollmentClass = enrollmentClassRepository.findOne(id);
		}else if(nodeType==EducationConstant.TreeItemType.Speciality.getValue()){
			speciality = specialityRepository.findOne(id);
		}
		
		// Looked up whatever the node type is, but the value only matters for the speciality case.
		CourseYear courseYear = courseYearRepository.findOne(courseYearId);
		
		// Example: nodeType Speciality with a known speciality but an unknown courseYearId fails
		// this check, and the method returns null without writing.
		if(configValueDtoList!=null && !configValueDtoList.isEmpty() && id!=null && (enrollmentClass!=null || (speciality!=null && courseYear!=null))){
		    SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
			List<CourseSubjectConfig> ret = new ArrayList<CourseSubjectConfig>();
			List<CourseSubjectConfigValueDto> retDto = new ArrayList<CourseSubjectConfigValueDto>();
			for (CourseSubjectConfigValueDto dto : configValueDtoList) {
				if (dto.getCourseSubjectId() != null
						&& ((dto.getIsDenied()!=null && dto.getIsDenied()==true)
								|| (dto.getIsGrant()!=null && dto.getIsGrant()==true)
								|| (dto.getCourseSubjectConfigId() != null))) {
					
					CourseSubjectConfig config = null;
					if (dto.getCourseSubjectConfigId() != null) {
						config = courseSubjectConfigRepository.findOne(dto.getCourseSubjectConfigId());
					}
					if (config == null) {
						config = new CourseSubjectConfig();
	                    config.setCreateDate(currentDate);
	                    config.setCreatedBy(currentUserName);
					}										
					config.setModifyDate(currentDate);
					config.setModifiedBy(currentUserName);
					
					CourseSubject courseSubject = courseSubjectRepository.findOne(dto.getCourseSubjectId());
					config.setCourseSubject(courseSubject);
					config.setIsDenied(dto.getIsDenied());
					config.setIsGrant(dto.getIsGrant());
					config.setVoided(false);
					// At most one of the two blocks applies, because at most one of
					// enrollmentClass and speciality was looked up above.
					if(enrollmentClass!=null){
						config.setEnrollmentClass(enrollmentClass);
					}
					if(speciality!=null && courseYear!=null){
						config.setSpeciality(speciality);
						config.setCourseYear(courseYear);
					}
					
					ret.add(config);
					
				}
			}
			if(ret!=null && !ret.isEmpty()){
				ret = courseSubjectConfigRepository.save(ret);
				for (CourseSubjectConfig courseSubjectConfig : ret) {
					CourseSubjectConfigValueDto configDto = new CourseSubjectConfigValueDto(courseSubjectConfig);					
					retDto.add(configDto);
				}
				return retDto;
			}
		}

		return null;
	}

    /**
     * Applies one grant and deny pair to every combination of the given course subject ids with
     * the enrollment classes of the training base scope and course year. Each combination reuses a
     * stored config when one exists, else creates one. Returns an empty list when anything was
     * saved, else null.
     */
    @Override
    public List<CourseSubjectConfigDto> saveListCourseSubjectConfigDto(List<Long> dtoList, boolean isGrant, boolean isDenied, Long trainingBaseId, Long courseYearId) {
        List<CourseSubjectConfigDto> ret = new ArrayList<CourseSubjectConfigDto>();
        List<CourseSubjectConfig> list = new ArrayList<CourseSubjectConfig>();
        if (dtoList != null && dtoList.size() > 0) {
            List<EnrollmentClassDto> listClass = new ArrayList<EnrollmentClassDto>();
            List<Long> trainingBaseIds = new ArrayList<Long>();
            // A positive training base id narrows the scope to that one base; otherwise every base
            // of the logged-in user is used.
            if (trainingBaseId != null && trainingBaseId > 0) {
                trainingBaseIds.add(trainingBaseId);
            } else {
                trainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
            }
            // With no classes found, nothing is built and the method ends up returning null.
            listClass = enrollmentClassRepository.findEnrollmentClassByTraningBase(trainingBaseIds, courseYearId);
            if (listClass != null && listClass != null && listClass.size() > 0) {
                SecurityContextHolder.getContext().getAuthentication();
                User modifiedUser = null;
                LocalDateTime currentDate = LocalDateTime.now();
                String currentUserName = "Unknown User";
                // The outer loop is course subjects and the inner is classes. Example: 3 course
                // subject ids and 4 classes give 12 configs, each costing one getListBy query plus
                // a class lookup and a course subject lookup.
                for (Long csDto : dtoList) {
                    for (EnrollmentClassDto ec : listClass) {
                        CourseSubjectConfig config = null;
                        if (ec.getId() != null && csDto != null) {
                            // getListBy takes the course subject id first and the class id second;
                            // when several configs match, only the first is reused.
                            List<CourseSubjectConfig> lists = courseSubjectConfigRepository.getListBy(csDto, ec.getId());
                            if (lists != null && lists.size() > 0) {
                                config = lists.get(0);
                            }

                        }

                        // The creation date ends up as currentDate, because the second setter
                        // overwrites the first.
                        if (config == null) {
                            config = new CourseSubjectConfig();
                            config.setCreateDate(LocalDateTime.now());
                            config.setCreatedBy(currentUserName);
                            config.setCreateDate(currentDate);
                        }

                        if (currentUserName != null) {
                            config.setModifiedBy(currentUserName);
                        }
                        config.setModifyDate(currentDate);
                        // The flags come from the method arguments, so every pair gets the same
                        // values, and voided is cleared on reused configs.
                        config.setIsDenied(isDenied);
                        config.setIsGrant(isGrant);
                        config.setVoided(false);

                        if (ec.getId() != null) {
                            EnrollmentClass enrollmentClass = enrollmentClassRepository.findById(ec.getId());
                            if (enrollmentClass != null) {
                                config.setEnrollmentClass(enrollmentClass);
                            }
                        }
                        if (csDto != null) {
                            CourseSubject courseSubject = courseSubjectRepository.findOne(csDto);
                            if (courseSubject != null) {
                                config.setCourseSubject(courseSubject);
                            }
                        }
                        list.add(config);
                    }

                }

            }
        }
        // All pairs are written in one repository call. The returned ret is the empty list created
        // at the top, since nothing is ever added to it.
        if (list != null && list.size() > 0) {
            list = courseSubjectConfigRepository.save(list);
            return ret;
        }

        return null;
    }

    /**
     * Upserts configs from value DTO rows that carry both an enrollment class id and a course
     * subject id, and ignores the other rows. The saved entities are not converted, so ret stays
     * null and callers always receive null.
     */
    public List<CourseSubjectConfigDto> saveListCourseSubjectConfigDtoNew(List<CourseSubjectConfigValueDto> dtoList) {
        List<CourseSubjectConfigDto> ret = null;
        if (dtoList != null && dtoList.size() > 0) {
            SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            List<CourseSubjectConfig> retList = new ArrayList<CourseSubjectConfig>();

            for (CourseSubjectConfigValueDto dto : dtoList) {
                if (dto.getEnrollmentClassId() != null && dto.getCourseSubjectId() != null) {
                    CourseSubjectConfig config = null;
                    // A given config id is looked up directly, with no fallback search if it is
                    // missing. Without an id, the first config stored for the course subject and
                    // class pair is reused, so repeated calls update one record rather than adding
                    // duplicates.
                    if (dto.getCourseSubjectConfigId() != null) {
                        config = courseSubjectConfigRepository.findById(dto.getCourseSubjectConfigId());
                    } else {
                        if (dto.getEnrollmentClassId() != null && dto.getCourseSubjectId() != null) {
                            List<CourseSubjectConfig> list = courseSubjectConfigRepository.getListBy(dto.getCourseSubjectId(), dto.getEnrollmentClassId());
                            if (list != null && list.size() > 0) {
                                config = list.get(0);
                            }
                        }

                    }

                    if (config == null) {
                        config = new CourseSubjectConfig();
                        config.setCreateDate(LocalDateTime.now());
                        config.setCreatedBy(currentUserName);
                        config.setCreateDate(currentDate);
                    }

                    if (currentUserName != null) {
                        config.setModifiedBy(currentUserName);
                    }
                    config.setModifyDate(currentDate);
                    config.setIsDenied(dto.getIsDenied());
                    config.setIsGrant(dto.getIsGrant());
                    config.setVoided(false);

                    // These checks repeat the row filter above and always pass, but an id that
                    // resolves to nothing still leaves the old association in place.
                    if (dto.getEnrollmentClassId() != null) {
                        EnrollmentClass enrollmentClass = enrollmentClassRepository.findById(dto.getEnrollmentClassId());
                        if (enrollmentClass != null) {
                            config.setEnrollmentClass(enrollmentClass);
                        }
                    }

                    if (dto.getCourseSubjectId() != null) {
                        CourseSubject courseSubject = courseSubjectRepository.findOne(dto.getCourseSubjectId());
                        if (courseSubject != null) {
                            config.setCourseSubject(courseSubject);
                        }
                    }
                    retList.add(config);
                }
            }
            // Every kept config is written in one repository call at the end, after the loop.
            if (retList != null && !retList.isEmpty()) {
                retList = courseSubjectConfigRepository.save(retList);
            }
        }
        return ret;
    }

    /**
     * For one enrollment class, takes the course subjects that getListCourseSubjectIdByClass does
     * not return, within the given semester, period and subject and the class program's subjects.
     * It reads their configs for this class and saves the rows that pass the usual filter,
     * attaching each to the class. Returns null in every case.
     */
    @Override
    public List<CourseSubjectConfigDto> saveListByEnrollmentClass(Long enrollmentClassId, Long semesterId, Long periodId, Long subjectId) {
        EnrollmentClass ec = enrollmentClassRepository.findById(enrollmentClassId);
        List<Long> subjectIds = null;
        // Course year and speciality are passed as 0, so only the class decides which subject ids
        // are returned.
        subjectIds = programSubjectService.getListSubjectId(0L, 0L, enrollmentClassId);
        List<Long> courseSubjectIds = null;
        // These course subjects are excluded from the query below through NOT IN, and they also
        // select the existing configs loaded further down.
        courseSubjectIds = courseSubjectConfigRepository.getListCourseSubjectIdByClass(enrollmentClassId, semesterId, periodId);
        String sql = "select new com.calrerix.education.dto.CourseSubjectConfigValueDto(s.id,c.id,c.shortCode,"
                + "c.displayName,s.speciality.id,s.enrollmentClass.id,c.semesterSubject.subject.id,"
                + "c.semesterSubject.subject.subjectName,s.isGrant,s.isDenied) "
                + "from CourseSubject as c left outer join c.courseSubjectConfigs as s";
        // The ON condition is always present here, so the id parameter is always bound.
        sql += " on (s.enrollmentClass.id=:id) ";
        sql += "  where (1=1)";
        if (semesterId != null && semesterId > 0) {
            sql += " and (c.semesterSubject.semester.id=:semesterId) ";
        }
        if (periodId != null && periodId > 0) {
            // The parameter is named registerPeriodId in this method, and the binding below uses
            // the same name.
            sql += " and (c.semesterSubject.registerPeriod.id=:registerPeriodId) ";
        }
        if (subjectId != null && subjectId > 0) {
            sql += " and (c.semesterSubject.subject.id =:subjectId) ";
        }
        // As in the other queries, an empty subject or exclusion list adds no clause instead of an
        // empty IN list.
        if (subjectIds != null && subjectIds.size() > 0) {
            sql += " and (c.semesterSubject.subject.id in :subjectIds) ";
        }

        if (courseSubjectIds != null && courseSubjectIds.size() > 0) {
            sql += " and (c.id  not in :courseSubjectIds) ";
        }
        sql += " order by c.semesterSubject.subject.subjectName asc , c.shortCode asc ";

        Query q = manager.createQuery(sql, CourseSubjectConfigValueDto.class);

        if (semesterId != null && semesterId > 0) {
            q.setParameter("semesterId", semesterId);
        }
        if (periodId != null && periodId > 0) {
            q.setParameter("registerPeriodId", periodId);
        }
        if (subjectId != null && subjectId > 0) {
            q.setParameter("subjectId", subjectId);
        }
        if (subjectIds != null && subjectIds.size() > 0) {
            q.setParameter("subjectIds", subjectIds);
        }
        if (courseSubjectIds != null && courseSubjectIds.size() > 0) {
            q.setParameter("courseSubjectIds", courseSubjectIds);
        }


        q.setParameter("id", enrollmentClassId);


        List<CourseSubjectConfigValueDto> configValueDtoList = q.getResultList();
        List<CourseSubjectConfig> ret = new ArrayList<CourseSubjectConfig>();
        List<Long> classIds = new ArrayList<Long>();
        classIds.add(enrollmentClassId);
        // Stored configs of the excluded course subjects for this one class, fetched in a single
        // query for the matching below; null when the exclusion list is empty.
        List<CourseSubjectConfig> list = courseSubjectIds.isEmpty() ? null : courseSubjectConfigRepository.getListIn(courseSubjectIds, classIds);
        // Nothing is written when the query returns no rows or the class id resolves to no class.
        if (configValueDtoList != null && !configValueDtoList.isEmpty() && ec != null) {
            SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;

            LocalDateTime currentDate = LocalDateTime.now();

            String currentUserName = "Unknown User";

            List<CourseSubjectConfigValueDto> retDto = new ArrayList<CourseSubjectConfigValueDto>();
            for (CourseSubjectConfigValueDto dto : configValueDtoList) {
                // Same filter as saveByConfigValueDto: a course subject plus a true flag or an
                // existing config id.
                if (dto.getCourseSubjectId() != null
                        && ((dto.getIsDenied() != null && dto.getIsDenied() == true)
                        || (dto.getIsGrant() != null && dto.getIsGrant() == true)
                        || (dto.getCourseSubjectConfigId() != null))) {

                    CourseSubjectConfig config = null;
                    // A row's config id is used directly. Otherwise the preloaded list is searched
                    // for the config whose class and course subject both equal the row's.
                    if (dto.getCourseSubjectConfigId() != null) {
                        config = courseSubjectConfigRepository.findOne(dto.getCourseSubjectConfigId());
                    } else {
                        // Linear search with early exit. Example: a row with class 12 and course
                        // subject 305 takes the first list entry whose class id is 12 and course
                        // subject id is 305.
                        if (dto.getCourseSubjectId() != null && dto.getEnrollmentClassId() != null && list != null && list.size() > 0) {
                            for (CourseSubjectConfig item : list) {
                                if (item.getEnrollmentClass() != null
                                        && item.getEnrollmentClass().getId() != null
                                        && item.getEnrollmentClass().getId().equals(dto.getEnrollmentClassId())
                                        && item.getCourseSubject() != null
                                        && item.getCourseSubject().getId() != null
                                        && item.getCourseSubject().getId().equals(dto.getCourseSubjectId())
                                        ) {
                                    config = item;
                                    break;
                                }

                            }
                        }

                    }

                    if (config == null) {
                        config = new CourseSubjectConfig();
                        config.setCreateDate(currentDate);
                        config.setCreatedBy(currentUserName);
                    }
                    config.setModifyDate(currentDate);
                    config.setModifiedBy(currentUserName);

                    CourseSubject courseSubject = courseSubjectRepository.findOne(dto.getCourseSubjectId());
                    config.setCourseSubject(courseSubject);
                    config.setIsDenied(dto.getIsDenied());
                    config.setIsGrant(dto.getIsGrant());
                    config.setVoided(false);
                    if (ec != null) {
                        config.setEnrollmentClass(ec);
                    }
                    // Each config is saved on its own inside the loop, unlike the batch saves in
                    // the other methods; ret collects them but is not returned.
                    config = courseSubjectConfigRepository.save(config);
                    ret.add(config);

                }

            }


        }

        return null;
    }

    /**
     * Runs saveListByEnrollmentClass for every enrollment class of the course year in the training
     * base scope. The scope is the given base when its id is positive, otherwise the logged-in
     * user's bases. Returns null in every case.
     */
    @Override
    public List<CourseSubjectConfigDto> saveListByTrainingBase(Long trainingBaseId, Long courseYearId, Long semesterId, Long periodId, Long subjectId) {
        List<Long> listTrainingbseId = new ArrayList<Long>();
        if (trainingBaseId != null && trainingBaseId > 0) {
            listTrainingbseId.add(trainingBaseId);
        } else {
            listTrainingbseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        }
        if (listTrainingbseId != null && listTrainingbseId.size() > 0) {
            List<EnrollmentClassDto> listEC = enrollmentClassRepository.findEnrollmentClassByCourseYear(courseYearId, listTrainingbseId);
            // These are calls on this same instance, so every class is written within the one
            // transaction of this outer call.
            for (EnrollmentClassDto enrollmentClassDto : listEC) {
                saveListByEnrollmentClass(enrollmentClassDto.getId(), semesterId, periodId, subjectId);
            }

        }
        return null;
    }

    /**
     * Same as saveListByTrainingBase, but with the caller supplying the training base ids
     * directly; an empty or null list writes nothing.
     */
    @Override
    public List<CourseSubjectConfigDto> saveListByTrainingBases(List<Long> listTrainingbseId, Long courseYearId, Long semesterId, Long periodId, Long subjectId) {
        if (listTrainingbseId != null && listTrainingbseId.size() > 0) {
            List<EnrollmentClassDto> listEC = enrollmentClassRepository.findEnrollmentClassByCourseYear(courseYearId, listTrainingbseId);
            for (EnrollmentClassDto enrollmentClassDto : listEC) {
                saveListByEnrollmentClass(enrollmentClassDto.getId(), semesterId, periodId, subjectId);
            }

        }
        return null;
    }

    /**
     * Sets one grant and deny pair on course subjects for each enrollment class of the course year
     * in the training base scope. Rows come from a per-class query restricted to the given course
     * subject ids, and only rows passing the usual filter are written. Returns null in every case.
     */
    @Override
    public List<CourseSubjectConfigDto> saveListCourseSubjectConfigDtoNew(List<Long> dtoList, boolean isGrant, boolean isDenined, Long trainingBaseId, Long courseYearId) {
        if (dtoList != null && dtoList.size() > 0) {
            List<Long> listClass = new ArrayList<Long>();
            List<Long> trainingBaseIds = new ArrayList<Long>();
            if (trainingBaseId != null && trainingBaseId > 0) {
                trainingBaseIds.add(trainingBaseId);
            } else {
                trainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
            }
            // Returns null at once when no class is found, before any query or write.
            listClass = enrollmentClassRepository.findEnrollmentClassIdByTraningBase(trainingBaseIds, courseYearId);
            if (listClass == null || (listClass != null && listClass.size() <= 0)) {
                return null;
            }
            List<CourseSubjectConfig> ret = new ArrayList<CourseSubjectConfig>();
            for (Long id : listClass) {
                List<CourseSubjectConfigValueDto> configValueDtoList = new ArrayList<CourseSubjectConfigValueDto>();

                String sql = "select new com.calrerix.education.dto.CourseSubjectConfigValueDto(s.id,c.id,c.shortCode,"
                        + "c.displayName,s.speciality.id,s.enrollmentClass.id,c.semesterSubject.subject.id,"
                        + "c.semesterSubject.subject.subjectName,s.isGrant,s.isDenied) "
                        + "from CourseSubject as c left outer join c.courseSubjectConfigs as s";
                // listClass is non-empty by this point, so the ON condition on the current class
                // is always added.
                if (listClass != null && listClass.size() > 0) {
                    sql += " on (s.enrollmentClass.id =:id) ";
                }
                sql += "  where (1=1)";
                // Always true here, because the method only enters this block with a non-empty id
                // list.
                if (dtoList != null && dtoList.size() > 0) {
                    sql += " and (c.id in :courseSubjectIds) ";
                }
                sql += " order by c.semesterSubject.subject.subjectName asc , c.shortCode asc ";

                // One query is built and run for each class id, so the cost grows with the number
                // of classes.
                Query q = manager.createQuery(sql, CourseSubjectConfigValueDto.class);
                if (dtoList != null && dtoList.size() > 0) {
                    q.setParameter("courseSubjectIds", dtoList);
                }
                q.setParameter("id", id);
                configValueDtoList = q.getResultList();
                if (configValueDtoList != null && !configValueDtoList.isEmpty()) {
                    SecurityContextHolder.getContext().getAuthentication();
                    User modifiedUser = null;

                    LocalDateTime currentDate = LocalDateTime.now();

                    String currentUserName = "Unknown User";

                    EnrollmentClass ec = enrollmentClassRepository.findOne(id);

                    // Loads the configs of all given course subjects across all listed classes.
                    // This same query repeats for every class in the loop, and the match below
                    // picks out the current class.
                    List<CourseSubjectConfig> list = courseSubjectConfigRepository.getListIn(dtoList, listClass);

                    List<CourseSubjectConfigValueDto> retDto = new ArrayList<CourseSubjectConfigValueDto>();
                    // A row is written only if it carries an existing config id or a true flag
                    // from the stored config; a course subject with no config for this class does
                    // not pass.
                    for (CourseSubjectConfigValueDto dto : configValueDtoList) {
                        if (dto.getCourseSubjectId() != null
                                && ((dto.getIsDenied() != null && dto.getIsDenied() == true)
                                || (dto.getIsGrant() != null && dto.getIsGrant() == true)
                                || (dto.getCourseSubjectConfigId() != null))) {

                            CourseSubjectConfig config = null;
                            if (dto.getCourseSubjectConfigId() != null) {
                                config = courseSubjectConfigRepository.findOne(dto.getCourseSubjectConfigId());
                            } else {
                                // The row's class id must equal a list entry's class id, so only
                                // configs of the current class can be matched here.
                                if (dto.getCourseSubjectId() != null && dto.getEnrollmentClassId() != null && list != null && list.size() > 0) {
                                    for (CourseSubjectConfig item : list) {
                                        if (item.getEnrollmentClass() != null
                                                && item.getEnrollmentClass().getId() != null
                                                && item.getEnrollmentClass().getId().equals(dto.getEnrollmentClassId())
                                                && item.getCourseSubject() != null
                                                && item.getCourseSubject().getId() != null
                                                && item.getCourseSubject().getId().equals(dto.getCourseSubjectId())
                                                ) {
                                            config = item;
                                            break;
                                        }

                                    }
                                }

                            }

                            if (config == null) {
                                config = new CourseSubjectConfig();
                                config.setCreateDate(currentDate);
                                config.setCreatedBy(currentUserName);
                            }
                            config.setModifyDate(currentDate);
                            config.setModifiedBy(currentUserName);

                            CourseSubject courseSubject = courseSubjectRepository.findOne(dto.getCourseSubjectId());
                            config.setCourseSubject(courseSubject);
                            // The method's arguments replace the stored flags, and voided is
                            // cleared on every config written.
                            config.setIsDenied(isDenined);
                            config.setIsGrant(isGrant);
                            config.setVoided(false);
                            if (ec != null) {
                                config.setEnrollmentClass(ec);
                            }
                            ret.add(config);

                        }

                    }


                }

            }
            // All configs collected across every class are written in one repository call at the
            // end.
            if (ret != null && !ret.isEmpty()) {
                ret = courseSubjectConfigRepository.save(ret);
            }


        }
        return null;
    }

    /**
     * Hard-deletes the configs matching the search filters within the training bases of the
     * logged-in user, and returns how many were deleted. It returns 0 when the user has no
     * training bases, when a requested base is outside them, or when nothing matches.
     */
    @Override
    public int removeCourseSubjectConfig(SearchCourseSubjectConfigDto dto) {

        List<Long> trainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (trainingBaseIds != null && trainingBaseIds.size() > 0) {
            // Example: the user's bases are [3, 5] and the search asks for base 9, so the method
            // returns 0 without querying.
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0 && !trainingBaseIds.contains(dto.getTrainingBaseId())) {
                return 0;
            }
            String sql = "select c from CourseSubjectConfig c where (1=1) ";
            // A positive requested base filters to that base alone; otherwise configs of any of
            // the user's bases qualify, judged by the config's enrollment class.
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                sql += " and (c.enrollmentClass.trainingBase.id=:trainingBaseId) ";
            } else {
                sql += " and (c.enrollmentClass.trainingBase.id in :trainingBaseIds) ";
            }
            // The course year here is the enrollment class's, while the course year filter further
            // down is the course subject's own.
            if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
                sql += " and (c.enrollmentClass.courseyear.id=:courseyearId) ";
            }
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                sql += " and (c.courseSubject.semesterSubject.semester.id=:semesterId) ";
            }
            if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
                sql += " and (c.courseSubject.semesterSubject.registerPeriod.id=:registerPeriodId) ";
            }
            if (dto.getCourseYearCourseSubjectId() != null && dto.getCourseYearCourseSubjectId() > 0) {
                sql += " and (c.courseSubject.semesterSubject.courseyear.id=:courseYearCSId) ";
            }
            // The training base filter here is the course subject's, separate from the enrollment
            // class's base checked above.
            if (dto.getTrainingBaseCourseSubjectId() != null && dto.getTrainingBaseCourseSubjectId() > 0) {
                sql += " and (c.courseSubject.trainingBase.id=:trainingBaseCSId) ";
            }

            if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
                sql += " and (c.courseSubject.semesterSubject.subject.id=:subjectId) ";
            }
            Query q = manager.createQuery(sql, CourseSubjectConfig.class);
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
            } else {
                q.setParameter("trainingBaseIds", trainingBaseIds);
            }
            if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
                q.setParameter("courseyearId", dto.getCourseYearId());
            }
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                q.setParameter("semesterId", dto.getSemesterId());
            }
            if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
                q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
            }
            if (dto.getCourseYearCourseSubjectId() != null && dto.getCourseYearCourseSubjectId() > 0) {
                q.setParameter("courseYearCSId", dto.getCourseYearCourseSubjectId());
            }
            if (dto.getTrainingBaseCourseSubjectId() != null && dto.getTrainingBaseCourseSubjectId() > 0) {
                q.setParameter("trainingBaseCSId", dto.getTrainingBaseCourseSubjectId());
            }

            if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
                q.setParameter("subjectId", dto.getSubjectId());
            }
            // The configs are loaded as entities so they can be passed to the repository delete
            // and counted.
            List<CourseSubjectConfig> list = q.getResultList();
            if (list != null && list.size() > 0) {
                // Rows are removed, unlike removeCourseSubjectConfig(Long), which only sets the
                // voided flag.
                courseSubjectConfigRepository.delete(list);
                return list.size();
            }

        }
        return 0;
    }

    /**
     * DTO-driven form of findConfigWithCourseSubject that also returns each course subject's
     * status and can filter on it. A null type adds no ON condition and binds no id, so each
     * course subject is joined to all of its configs.
     */
    @Override
    public List<CourseSubjectConfigValueDto> findConfigWithCourseSubjectDto(SearchCourseSubjectConfigValueDto dto) {

        List<Long> subjectIds = null;
        // As in the other finder, the id that type does not select stays 0 when passed to
        // getListSubjectId.
        Long specialityId = 0L, enrollmentClassId = 0L;
        if (dto.getType() != null && dto.getType().intValue() == EducationConstant.TreeItemType.Speciality.getValue()) {
            specialityId = dto.getId();
        } else if (dto.getType() != null && dto.getType().intValue() == EducationConstant.TreeItemType.EnrollmentClass.getValue()) {
            enrollmentClassId = dto.getId();
        }
        subjectIds = programSubjectService.getListSubjectId(dto.getCourseYearId(), specialityId, enrollmentClassId);

        // Selects eleven values, with c.status inserted before the flags, so this query needs the
        // eleven-argument CourseSubjectConfigValueDto constructor in this order.
        String sql = "select new com.calrerix.education.dto.CourseSubjectConfigValueDto(s.id,c.id,c.shortCode,"
                + "c.displayName,s.speciality.id,s.enrollmentClass.id,c.semesterSubject.subject.id,"
                + "c.semesterSubject.subject.subjectName,c.status,s.isGrant,s.isDenied) "
                + "from CourseSubject as c left outer join c.courseSubjectConfigs as s";

        if (dto.getType() != null && dto.getType().intValue() == EducationConstant.TreeItemType.Speciality.getValue()) {
            sql += " on (s.speciality.id=:id) ";
        } else if (dto.getType() != null && dto.getType().intValue() == EducationConstant.TreeItemType.EnrollmentClass.getValue()) {
            sql += " on (s.enrollmentClass.id=:id) ";
        }
        sql += "  where (1=1)";
        if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
            sql += " and (c.semesterSubject.semester.id=:semesterId) ";
        }
        if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
            sql += " and (c.semesterSubject.registerPeriod.id=:periodId) ";
        }
        if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
            sql += " and (c.semesterSubject.courseyear.id=:courseYearId) ";
        }
        if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
            sql += " and (c.semesterSubject.subject.id=:subjectId) ";
        }
        if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
            sql += " and (c.trainingBase.id=:trainingBaseId) ";
        }
        if (subjectIds != null && subjectIds.size() > 0) {
            sql += " and (c.semesterSubject.subject.id in :subjectIds) ";
        }
        // Status is compared whenever it is non-null; it has no positive-value check like the ids.
        if (dto.getStatus() != null) {
            sql += " and (c.status=:status) ";
        }
        sql += " order by c.semesterSubject.subject.subjectName asc , c.shortCode asc ";

        Query q = manager.createQuery(sql, CourseSubjectConfigValueDto.class);

        if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
            q.setParameter("semesterId", dto.getSemesterId());
        }
        if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
            q.setParameter("periodId", dto.getRegisterPeriodId());
        }
        if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
            q.setParameter("courseYearId", dto.getCourseYearId());
        }
        if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
            q.setParameter("subjectId", dto.getSubjectId());
        }
        if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
            q.setParameter("trainingBaseId", dto.getTrainingBaseId());
        }
        if (subjectIds != null && subjectIds.size() > 0) {
            q.setParameter("subjectIds", subjectIds);
        }
        if (dto.getStatus() != null) {
            q.setParameter("status", dto.getStatus());
        }
        // Bound under the same type checks that added the ON condition.
        if (dto.getType() != null && dto.getType().intValue() == EducationConstant.TreeItemType.Speciality.getValue()) {
            q.setParameter("id", dto.getId());
        } else if (dto.getType() != null && dto.getType().intValue() == EducationConstant.TreeItemType.EnrollmentClass.getValue()) {
            q.setParameter("id", dto.getId());
        }

        return q.getResultList();
    }

    /**
     * Applies one grant and deny pair to every combination of course subject ids and enrollment
     * classes of the course year in the training base scope. Existing configs are looked up once
     * and matched in memory instead of per pair. Returns null in every case.
     */
    @Override
    public List<CourseSubjectConfigDto> saveList(List<Long> dtoListCourseSbjectId, boolean isGrant, boolean isDenined, Long trainingBaseId, Long courseYearId) {
        if (dtoListCourseSbjectId != null && dtoListCourseSbjectId.size() > 0) {
            List<Long> listClass = new ArrayList<Long>();
            List<Long> trainingBaseIds = new ArrayList<Long>();
            if (trainingBaseId != null && trainingBaseId > 0) {
                trainingBaseIds.add(trainingBaseId);
            } else {
                trainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
            }
            // Returns null at once when no class is found, before any lookup or write.
            listClass = enrollmentClassRepository.findEnrollmentClassIdByTraningBase(trainingBaseIds, courseYearId);
            if (listClass == null || (listClass != null && listClass.size() <= 0)) {
                return null;
            }
            SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;

            LocalDateTime currentDate = LocalDateTime.now();

            String currentUserName = "Unknown User";

            // One query fetches every stored config for the given course subjects across all the
            // classes.
            List<CourseSubjectConfig> list = courseSubjectConfigRepository.getListIn(dtoListCourseSbjectId, listClass);

            List<CourseSubjectConfig> ret = new ArrayList<CourseSubjectConfig>();

            // existing configs keyed by class id and course subject id
            Hashtable<String, CourseSubjectConfig> hashTableList = new Hashtable<String, CourseSubjectConfig>();
            // Keys join the class id and the course subject id, for example class 12 and course
            // subject 305 give "Key12_305". A later duplicate key replaces the earlier entry.
            if (list != null && list.size() > 0) {
                for (CourseSubjectConfig item : list) {
                    hashTableList.put("Key" + item.getEnrollmentClass().getId().toString() + "_" + item.getCourseSubject().getId().toString(), item);
                }
            }

            for (Long courseSubjectId : dtoListCourseSbjectId) {
                for (Long classId : listClass) {
                    if (courseSubjectId != null && classId != null) {

                        CourseSubjectConfig config = null;
                        // A pair with no stored config misses the table and gets a new config
                        // below.
                        if (list != null && list.size() > 0 && hashTableList.containsKey("Key" + classId.toString() + "_" + courseSubjectId.toString())) {
                            config = hashTableList.get("Key" + classId.toString() + "_" + courseSubjectId.toString());
                        }
                        if (config == null) {
                            config = new CourseSubjectConfig();
                            config.setCreateDate(currentDate);
                            config.setCreatedBy(currentUserName);
                        }
                        config.setModifyDate(currentDate);
                        config.setModifiedBy(currentUserName);

                        // The course subject and the class are each looked up again for every
                        // pair, so 2 subjects and 3 classes mean 6 configs and 12 lookups.
                        CourseSubject courseSubject = courseSubjectRepository.findOne(courseSubjectId);
                        config.setCourseSubject(courseSubject);
                        config.setIsDenied(isDenined);
                        config.setIsGrant(isGrant);
                        config.setVoided(false);
                        EnrollmentClass ec = enrollmentClassRepository.findOne(classId);
                        config.setEnrollmentClass(ec);
                        ret.add(config);
                    }
                }
            }

            // All pairs are written in one repository call; the saved list is not returned to the
            // caller.
            if (ret != null && !ret.isEmpty()) {
                ret = courseSubjectConfigRepository.save(ret);
            }

        }
        return null;

    }


}
