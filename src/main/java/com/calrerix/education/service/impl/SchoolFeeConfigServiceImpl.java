/*
 * Stores and looks up school fee configurations, each of which ties a set of fee items with
 * amounts to an optional course year, speciality, training base, student object and department.
 * The create and update methods copy a DTO onto a managed entity and resolve each nested reference
 * through its own repository. They then rebuild the fee item set, save, and run two repository
 * updates when the saved config is flagged current. Paged listings are limited to the training
 * bases returned for the logged-in user. The per-student lookups read the student's enrollment
 * class and candidate profile, then fall back from the most specific criteria to broader ones
 * until a config matches.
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
import com.calrerix.education.domain.FeeConfigItem;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.SchoolFeeConfig;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.FeeConfigItemDto;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.SchoolFeeConfigDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.StudentObjectDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.FeeConfigItemRepository;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.repository.SchoolFeeConfigRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.DiscountTuitionFeeService;
import com.calrerix.education.service.SchoolFeeConfigService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs inside one transaction, so in create and update the save and the
 * follow-up current-flag updates commit or roll back together.
 */
@Transactional
@Service
public class SchoolFeeConfigServiceImpl extends GenericServiceImpl<SchoolFeeConfig, Long> implements SchoolFeeConfigService {
    @Autowired
	private SchoolFeeConfigRepository schoolFeeConfigRepository;
    @Autowired
	private CourseYearRepository courseYearRepository;
    @Autowired
	private SpecialityRepository specialityRepository;
    @Autowired
	private TrainingBaseRepository trainingBaseRepository;
    @Autowired
	private StudentObjectRepository studentObjectRepository;
    @Autowired
	private FeeItemRepository feeItemRepository;
    @Autowired
	private FeeConfigItemRepository feeConfigItemRepository;
    @Autowired
	private StudentRepository studentRepository;
    @Autowired
	private DepartmentRepository departmentRepository;
    @Autowired
 	private DiscountTuitionFeeService discountTuitionFeeService;
    /**
     * Supplies the training base ids of the logged-in user. Both paged listings return null when
     * this list is null or empty.
     */
    @Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Override
	public SchoolFeeConfigDto getSchoolFeeConfig(Long id) {
		SchoolFeeConfig schoolFeeConfig = schoolFeeConfigRepository.findById(id);
		if(schoolFeeConfig != null){
			return new SchoolFeeConfigDto(schoolFeeConfig);
		}
		return null;
	}
	@Override
	public SchoolFeeConfigDto createSchoolFeeConfig(SchoolFeeConfigDto dto) {
		SchoolFeeConfig schoolFeeConfig = null;
		// Without an authentication the fee items are stamped "Unknown User". Otherwise the
		// principal is cast to User, so the security context must hold a User principal here.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(dto.getId() != null){
			schoolFeeConfig = schoolFeeConfigRepository.findById(dto.getId());
		}
		if(schoolFeeConfig == null){
			schoolFeeConfig = new SchoolFeeConfig();
		}
		// A null scalar field leaves the stored value unchanged, so a partial DTO can edit an
		// existing config without wiping its code, name or dates.
		if(dto.getCode() != null){
			schoolFeeConfig.setCode(dto.getCode());
		}
		if(dto.getName() != null){
			schoolFeeConfig.setName(dto.getName());
		}
		// isCurrent is never left unset: a missing flag means false, and the check after save
		// reads this flag.
		if(dto.getIsCurrent() != null){
			schoolFeeConfig.setIsCurrent(dto.getIsCurrent());
		}else {
			schoolFeeConfig.setIsCurrent(false);
		}
		if(dto.getFromDate() != null){
			schoolFeeConfig.setFromDate(dto.getFromDate());
		}
		if(dto.getToDate() != null){
			schoolFeeConfig.setToDate(dto.getToDate());
		}
		CourseYearDto cyDto = null;
		CourseYear courseYear = null;
		// A reference is only touched when the DTO carries its nested object. A nested object with
		// no id, or with an id the repository cannot find, sets the reference to null. An absent
		// nested object keeps the current reference.
		if(dto.getCourseYear() != null){
			cyDto = dto.getCourseYear();
			if(cyDto.getId() != null){
				courseYear =  courseYearRepository.findOne(cyDto.getId());
			}
			schoolFeeConfig.setCourseYear(courseYear);
		}
		SpecialityDto specialityDto = null;
		Speciality speciality = null;
		if(dto.getSpeciality() != null){
			specialityDto = dto.getSpeciality();
			if(specialityDto.getId() != null){
				speciality =  specialityRepository.findById(specialityDto.getId());
			}
			schoolFeeConfig.setSpeciality(speciality);
		}
		TrainingBaseDto trainingBaseDto = null;
		TrainingBase trainingBase = null;
		if(dto.getTrainingBase() != null){
			trainingBaseDto = dto.getTrainingBase();
			if(trainingBaseDto.getId() != null){
				trainingBase =  trainingBaseRepository.findOne(trainingBaseDto.getId());
			}
			schoolFeeConfig.setTrainingBase(trainingBase);
		}
		StudentObjectDto studentObjectDto = null;
		StudentObject studentObject = null;
		if(dto.getStudentObject() != null){
			studentObjectDto = dto.getStudentObject();
			if(studentObjectDto.getId() != null){
				studentObject =  studentObjectRepository.findOne(studentObjectDto.getId());
			}
			schoolFeeConfig.setStudentObject(studentObject);
		}
		if(dto.getDepartment() != null){
			Department department = null;
			DepartmentDto departmentDto = dto.getDepartment();
			if(departmentDto!=null && departmentDto.getId()!=null){
				department = departmentRepository.findOne(departmentDto.getId());
			}
			schoolFeeConfig.setDepartment(department);;
		}
		// setting amount for feeConfigItem set
		if(dto.getFeeConfigItems() != null){
			// A config without an item set gets an empty one, so the replacement below can always
			// go through the collection the entity holds.
			if(schoolFeeConfig.getFeeConfigItems() == null){
				schoolFeeConfig.setFeeConfigItems(new HashSet<>());
			}
			// Each DTO item becomes a brand-new FeeConfigItem with no id, so the item set is
			// rebuilt from scratch and nothing from an earlier item is carried over. When the DTO
			// has no item list at all, the stored items stay as they are.
			Set<FeeConfigItem> feeConfigItems = new HashSet<FeeConfigItem>();
			Iterator<FeeConfigItemDto> iter = dto.getFeeConfigItems().iterator();
			FeeConfigItem cst;
			FeeConfigItemDto cstDto;
			while(iter.hasNext()){
				cstDto = iter.next();
				cst = new FeeConfigItem();
				cst.setCreateDate(currentDate);
				cst.setCreatedBy(currentUserName);
				cst.setAmount(cstDto.getAmount());
				// The fee item follows the same rule as the config's references: a missing nested
				// DTO leaves it unset, and a null or unknown id sets it to null.
				if(cstDto.getFeeItem() != null){
					FeeItemDto feeItemeDto = cstDto.getFeeItem();
					FeeItem feeItem = null;
					if(feeItemeDto.getId() != null){
						feeItem = feeItemRepository.findOne(feeItemeDto.getId());
					}
							
					cst.setFeeItem(feeItem);
				}
				cst.setSchoolFeeConfig(schoolFeeConfig);
				// Items are collected in a HashSet, so whether two DTO items collapse into one
				// depends on FeeConfigItem's equals and hashCode.
				feeConfigItems.add(cst);
			}
			// The held collection is cleared and refilled rather than swapped, so the entity keeps
			// the same collection object while its contents are fully replaced.
			if(schoolFeeConfig.getFeeConfigItems() != null){
				schoolFeeConfig.getFeeConfigItems().clear();
				schoolFeeConfig.getFeeConfigItems().addAll(feeConfigItems);
			}else{
				schoolFeeConfig.setFeeConfigItems(feeConfigItems);
			}
		}

		// The save comes first because the current-flag updates need the saved id, and a new
		// config only gets that id here.
		schoolFeeConfig = schoolFeeConfigRepository.save(schoolFeeConfig);
		// Only a config saved as current triggers the two repository updates, both of which are
		// passed this config's id. A config saved as not current leaves all other configs
		// untouched.
		if(schoolFeeConfig != null && schoolFeeConfig.getId()!=null && schoolFeeConfig.getIsCurrent()){
			schoolFeeConfigRepository.setIsNotCurrentExcept(schoolFeeConfig.getId());
			schoolFeeConfigRepository.setIsNullToDate(schoolFeeConfig.getId());
		}
		return new SchoolFeeConfigDto(schoolFeeConfig);
	}
	
	
	@Override
	public SchoolFeeConfigDto updateSchoolFeeConfig(SchoolFeeConfigDto dto,Long schoolFeeConfigId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SchoolFeeConfig schoolFeeConfig = schoolFeeConfigRepository.findOne(schoolFeeConfigId);
		// When the id is unknown, or no training base is given, nothing is copied from the DTO and
		// null is returned.
		if(schoolFeeConfig == null || dto.getTrainingBase() == null){
			return null;
		}
		if(schoolFeeConfig != null){
			
			// Only update stamps the config itself with a modify date and user. In both methods
			// the fee items get their own stamps.
			schoolFeeConfig.setModifyDate(currentDate);
			schoolFeeConfig.setModifiedBy(currentUserName);
			if(dto.getCode() != null){
				schoolFeeConfig.setCode(dto.getCode());
			}
			if(dto.getName() != null){
				schoolFeeConfig.setName(dto.getName());
			}
			if(dto.getIsCurrent() != null){
				schoolFeeConfig.setIsCurrent(dto.getIsCurrent());;
			}else {
				schoolFeeConfig.setIsCurrent(false);;
			}
			if(dto.getFromDate() != null){
				schoolFeeConfig.setFromDate(dto.getFromDate());
			}
			if(dto.getToDate() != null){
				schoolFeeConfig.setToDate(dto.getToDate());
			}
			CourseYearDto cyDto = null;
			CourseYear courseYear = null;
			if(dto.getCourseYear() != null){
				cyDto = dto.getCourseYear();
				if(cyDto.getId() != null){
					courseYear =  courseYearRepository.findOne(cyDto.getId());
				}
				schoolFeeConfig.setCourseYear(courseYear);
			}else {
				schoolFeeConfig.setCourseYear(null);
			}
			SpecialityDto specialityDto = null;
			Speciality speciality = null;
			if(dto.getSpeciality() != null){
				specialityDto = dto.getSpeciality();
				if(specialityDto.getId() != null){
					speciality =  specialityRepository.findById(specialityDto.getId());
				}
				schoolFeeConfig.setSpeciality(speciality);
			}else {
				schoolFeeConfig.setSpeciality(null);
			}
			TrainingBaseDto trainingBaseDto = null;
			TrainingBase trainingBase = null;
			if(dto.getTrainingBase() != null){
				trainingBaseDto = dto.getTrainingBase();
				// A training base DTO whose id is null or unknown still clears the training base,
				// even though the DTO had to be present to get past the early return.
				if(trainingBaseDto.getId() != null){
					trainingBase =  trainingBaseRepository.findOne(trainingBaseDto.getId());
				}	
				schoolFeeConfig.setTrainingBase(trainingBase);
			}else {
				return null;
			}
			StudentObjectDto studentObjectDto = null;
			StudentObject studentObject = null;
			if(dto.getStudentObject() != null){
				studentObjectDto = dto.getStudentObject();
				if(studentObjectDto.getId() != null){
					studentObject =  studentObjectRepository.findOne(studentObjectDto.getId());
				}
				schoolFeeConfig.setStudentObject(studentObject);
			}else {
				schoolFeeConfig.setStudentObject(null);
			}
			if(dto.getDepartment() != null){
				Department department = null;
				if(dto.getDepartment().getId()!=null){
					department = departmentRepository.findOne(dto.getDepartment().getId());
				}
				schoolFeeConfig.setDepartment(department);
			}else {
				schoolFeeConfig.setDepartment(null);
			}
			//update fee config item
			if(dto.getFeeConfigItems() != null){
				if(schoolFeeConfig.getFeeConfigItems() == null){
					schoolFeeConfig.setFeeConfigItems(new HashSet<>());
				}
				Set<FeeConfigItem> feeConfigItems = new HashSet<FeeConfigItem>();
				Iterator<FeeConfigItemDto> iter = dto.getFeeConfigItems().iterator();
				FeeConfigItem cst;
				FeeConfigItemDto cstDto;
				while(iter.hasNext()){
					cstDto = iter.next();
					// Each DTO item becomes a new FeeConfigItem that copies the DTO id. An id
					// therefore refers to an existing item row, while a null id adds a new one.
					// Create date and user are set to now on every item, including items that
					// already exist.
					cst = new FeeConfigItem();
					cst.setCreateDate(currentDate);
					cst.setCreatedBy(currentUserName);
					// Modify date and user are added only when the DTO id is still found in the
					// repository. An unknown id gets only the create stamps but still keeps that
					// id.
					if(cstDto.getId()!=null) {
						FeeConfigItem fee = feeConfigItemRepository.findOne(cstDto.getId());
						if(fee!=null) {
							cst.setModifyDate(currentDate);
							cst.setModifiedBy(currentUserName);
						}
					}
					cst.setId(cstDto.getId());
					cst.setAmount(cstDto.getAmount());
					if(cstDto.getFeeItem() != null){
						FeeItemDto feeItemeDto = cstDto.getFeeItem();
						FeeItem feeItem = null;
						if(feeItemeDto.getId() != null){
							feeItem = feeItemRepository.findOne(feeItemeDto.getId());
						}
						cst.setFeeItem(feeItem);
					}
					cst.setSchoolFeeConfig(schoolFeeConfig);
					feeConfigItems.add(cst);
				}
				if(schoolFeeConfig.getFeeConfigItems() != null){
					schoolFeeConfig.getFeeConfigItems().clear();
					schoolFeeConfig.getFeeConfigItems().addAll(feeConfigItems);
				}else{
					schoolFeeConfig.setFeeConfigItems(feeConfigItems);
				}
			}
		}

		// This follows the same save-then-flag order as create: the two current-flag updates run
		// only for a saved config marked current.
		schoolFeeConfig = schoolFeeConfigRepository.save(schoolFeeConfig);
		if(schoolFeeConfig != null && schoolFeeConfig.getId()!=null && schoolFeeConfig.getIsCurrent()){
			schoolFeeConfigRepository.setIsNotCurrentExcept(schoolFeeConfig.getId());
			schoolFeeConfigRepository.setIsNullToDate(schoolFeeConfig.getId());
		}
		return new SchoolFeeConfigDto(schoolFeeConfig);
	}
	
	@Override
	public Page<SchoolFeeConfigDto> getListSchoolFeeConfig(int pageIndex, int pageSize) {
		// The page index is 1-based: 3 becomes PageRequest page 2, while 1, 0 and any negative
		// value all give page 0.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		}	else {
			pageIndex = 0;
		}
		Pageable pageable =  new PageRequest(pageIndex, pageSize);
		// Only configs of the user's training bases are listed. A user with none gets null, not an
		// empty page.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0) {
		    return schoolFeeConfigRepository.getSchoolFeeConfig(lstTrainningBaseId, pageable);
		}
		
		return  null;
	}
	
	@Override
	public SchoolFeeConfigDto removeSchoolFeeConfig(Long schoolFeeConfigId) {
		SchoolFeeConfig schoolFeeConfig = schoolFeeConfigRepository.findById(schoolFeeConfigId);
		if(schoolFeeConfig != null){
			schoolFeeConfigRepository.delete(schoolFeeConfig);
			return new SchoolFeeConfigDto(schoolFeeConfig);
		}else {
			SchoolFeeConfigDto ret = new SchoolFeeConfigDto();
			return ret;
		}
	}

	@Override
	public SchoolFeeConfigDto findByCourseYear(Long courseYearId) {
		List<SchoolFeeConfig> list = new ArrayList<SchoolFeeConfig>();
		SchoolFeeConfig schoolFeeConfig = null;
		list = schoolFeeConfigRepository.findByCourseYear(courseYearId);
		if(list != null && list.size()>0){
			schoolFeeConfig = list.get(0);
			return new SchoolFeeConfigDto(schoolFeeConfig);
		}
		return null;
	}

	@Override
	public List<SchoolFeeConfigDto> findBy(Long courseYearId,Long specialityId,Long trainingBaseId,Long studentObjectId) {
		List<SchoolFeeConfigDto> ret = new ArrayList<SchoolFeeConfigDto>();
		ret = schoolFeeConfigRepository.findBy(courseYearId, specialityId, trainingBaseId, studentObjectId);
		return ret;
	}

	@Override
	public List<SchoolFeeConfig> find(Long trainingBaseId, Long courseYearId, Long departmentId, Long specialityId) {
		String sql = "select u from SchoolFeeConfig u where 1=1 ";
		if(trainingBaseId!=null && trainingBaseId>0) {
			sql+= " and u.trainingBase.id = :trainingBaseId ";
		}else {
			sql+= " and u.trainingBase is null ";
		}
		if(courseYearId!=null && courseYearId>0) {
			sql+= " and u.courseYear.id = :courseYearId ";
		}else {
			sql+= " and u.courseYear is null ";
		}
		if(departmentId!=null && departmentId>0) {
			sql+= " and u.department.id = :departmentId ";
		}else {
			sql+= " and u.department is null ";
		}
		if(specialityId!=null && specialityId>0) {
			sql+= " and u.speciality.id = :specialityId ";
		}else {
			sql+= " and u.speciality is null ";
		}
		// Parameters are bound under exactly the same conditions that added their placeholders, so
		// each named parameter in the query gets a value. The two sets of checks must stay in
		// step.
		Query q = manager.createQuery(sql, SchoolFeeConfig.class);
		if(trainingBaseId!=null && trainingBaseId>0) {
			q.setParameter("trainingBaseId", trainingBaseId);
		}
		if(courseYearId!=null && courseYearId>0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if(departmentId!=null && departmentId>0) {
			q.setParameter("departmentId", departmentId);
		}
		if(specialityId!=null && specialityId>0) {
			q.setParameter("specialityId", specialityId);
		}
		// The query has no order by, so callers that take the first element get whichever match
		// the database returns first.
		return q.getResultList();
	}

	@Override
	public SchoolFeeConfigDto findByStudentId(Long studentId) {
		Student student = studentRepository.findById(studentId);
		if(student!=null) {
			Long trainingBaseId = 0l;
			Long courseYearId = 0l;
			Long departmentId = 0l;
			Long specialityId = 0l;
			SchoolFeeConfig ret = null;
			if(student.getEnrollmentClass()!=null) {
				if(student.getEnrollmentClass().getTrainingBase()!=null) {
					trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
				}
				if(student.getEnrollmentClass().getCourseyear()!=null) {
					courseYearId = student.getEnrollmentClass().getCourseyear().getId();
				}
				if(student.getEnrollmentClass().getDepartment()!=null) {
					departmentId = student.getEnrollmentClass().getDepartment().getId();
				}
				if(student.getEnrollmentClass().getSpeciality()!=null) {
					specialityId = student.getEnrollmentClass().getSpeciality().getId();
				}
			}
			// try the most specific match first, then drop criteria one by one
			List<SchoolFeeConfig> lst = find(trainingBaseId, courseYearId, departmentId, specialityId);
			if(lst!=null && lst.size()>0) {
				ret = lst.get(0);
			}
			if(ret==null) {
				// Because find treats null as "relation is null", this fallback matches configs
				// that have no speciality, not configs of any speciality. For example, a student
				// with base 5, year 3, department 2 and speciality 9 and no exact match next gets
				// a config with base 5, year 3, department 2 and no speciality.
				lst = find(trainingBaseId, courseYearId, departmentId, null);
				if(lst!=null && lst.size()>0) {
					ret = lst.get(0);
				}
			}
			if(ret==null) {
				lst = find(trainingBaseId, courseYearId, null, null);
				if(lst!=null && lst.size()>0) {
					ret = lst.get(0);
				}
			}
			if(ret==null) {
				// The last fallback takes a config with only the training base set. If the student
				// has no training base, it takes a config with no references at all among the
				// four. If even this finds nothing, the method returns null.
				lst = find(trainingBaseId, null, null, null);
				if(lst!=null && lst.size()>0) {
					ret = lst.get(0);
				}
			}
			if(ret!=null) {
				return new SchoolFeeConfigDto(ret);
			}
		}
		return null;
	}
	
	@Override
	public SchoolFeeConfigDto findFeeConfigWithDiscount(Long studentId, Long semesterId) {
		if(studentId!=null && studentId > 0) {
			Student student = studentRepository.findById(studentId);
			if(student!=null) {
				Long trainingBaseId = 0l;
				Long courseYearId = 0l;
				Long studentObjectId = null;
				SchoolFeeConfig ret = null;
				
				if(student.getEnrollmentClass()!=null) {
					if(student.getEnrollmentClass().getTrainingBase()!=null) {
						trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
					}
					if(student.getEnrollmentClass().getCourseyear()!=null) {
						courseYearId = student.getEnrollmentClass().getCourseyear().getId();
					}
	
					//get StudentObjectId from student
					if(student.getCandidateProfile() != null) {
						if(student.getCandidateProfile().getStudentObject() != null) {
							trainingBaseId = student.getCandidateProfile().getStudentObject().getId();
						}
					}
				}
				
				SchoolFeeConfigDto feeConfig = findByStudentId(studentId);
				return feeConfig;
			}
		}
		return null;
	}

	@Override
	public SchoolFeeConfigDto findByStudent(Long studentId) {
		Student student = studentRepository.findById(studentId);
		if(student!=null) {
			SchoolFeeConfigDto dto = new SchoolFeeConfigDto();
			List<SchoolFeeConfigDto> list = new ArrayList<SchoolFeeConfigDto>();
			Long courseYearId = new Long(0);
			Long specialityId = new Long(0);
			Long trainingBaseId = new Long(0);
			// studentObjectId stays 0 when the student has no student object. Every step that needs a
			// positive student object id is then skipped.
			Long studentObjectId = new Long(0);
			// The student object id comes from the candidate profile, while the other three ids
			// come from the enrollment class.
			if(student.getCandidateProfile()!=null && student.getCandidateProfile().getStudentObject()!=null && student.getCandidateProfile().getStudentObject().getId()!=null) {
				studentObjectId = student.getCandidateProfile().getStudentObject().getId();
			}
			if(student.getEnrollmentClass()!=null) {
				if(student.getEnrollmentClass().getCourseyear()!=null && student.getEnrollmentClass().getCourseyear().getId()!=null) {
					courseYearId = student.getEnrollmentClass().getCourseyear().getId();
				}
				if(student.getEnrollmentClass().getSpeciality()!=null && student.getEnrollmentClass().getSpeciality().getId()!=null) {
					specialityId = student.getEnrollmentClass().getSpeciality().getId();
				}
				if(student.getEnrollmentClass().getTrainingBase()!=null && student.getEnrollmentClass().getTrainingBase().getId()!=null) {
					trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
				}
			}
			// Step 1 returns the first result as is, without checking which references it has set.
			list = schoolFeeConfigRepository.findBy(courseYearId, specialityId, trainingBaseId, studentObjectId);
			//1. lấy theo CY, Speciality , TB , SO
			if(list!=null && list.size()>0) {
				dto = list.get(0);
				return dto;
			}
			
			//2. lấy theo CY, Speciality , SO
			if(courseYearId>0 && specialityId >0 && studentObjectId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(courseYearId, specialityId, new Long(0), studentObjectId);
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						// The filter demands this exact pattern, so a config that also has a
						// training base is not taken here even if the repository returned it.
						if(schoolFeeConfigDto.getCourseYear()!=null && schoolFeeConfigDto.getTrainingBase()==null
								&& schoolFeeConfigDto.getSpeciality()!=null
								&& schoolFeeConfigDto.getStudentObject()!=null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//3. lấy theo CY, TB, SO
			if(courseYearId>0 && trainingBaseId >0 && studentObjectId>0  && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(courseYearId, new Long(0), trainingBaseId, studentObjectId);
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()!=null && schoolFeeConfigDto.getTrainingBase()!=null
								&& schoolFeeConfigDto.getSpeciality()==null
								&& schoolFeeConfigDto.getStudentObject()!=null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//4. lấy theo Speciality , TB , SO
			if(specialityId>0 && trainingBaseId >0 && studentObjectId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(new Long(0), specialityId, trainingBaseId, studentObjectId);
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()==null && schoolFeeConfigDto.getTrainingBase()!=null
								&& schoolFeeConfigDto.getSpeciality()!=null
								&& schoolFeeConfigDto.getStudentObject()!=null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//5. lấy theo CY, Speciality , TB
			if(courseYearId>0 && specialityId >0 && trainingBaseId>0  && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(courseYearId, specialityId, trainingBaseId, new Long(0));
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()!=null && schoolFeeConfigDto.getTrainingBase()!=null
								&& schoolFeeConfigDto.getSpeciality()!=null
								&& schoolFeeConfigDto.getStudentObject()==null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//6. lấy theo Speciality , SO
			if(specialityId>0 && studentObjectId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(new Long(0), specialityId, new Long(0), studentObjectId);
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()==null && schoolFeeConfigDto.getTrainingBase()==null
								&& schoolFeeConfigDto.getSpeciality()!=null
								&& schoolFeeConfigDto.getStudentObject()!=null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//7. lấy theo CY, SO
			if(courseYearId>0 && studentObjectId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(courseYearId, new Long(0), new Long(0), studentObjectId);
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()!=null && schoolFeeConfigDto.getTrainingBase()==null
								&& schoolFeeConfigDto.getSpeciality()==null
								&& schoolFeeConfigDto.getStudentObject()!=null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//8. lấy theo TB, SO
			if(trainingBaseId>0 && studentObjectId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(new Long(0), new Long(0), trainingBaseId, studentObjectId);
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()==null && schoolFeeConfigDto.getTrainingBase()!=null
								&& schoolFeeConfigDto.getSpeciality()==null
								&& schoolFeeConfigDto.getStudentObject()!=null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//9. lấy theo CY, Speciality
			if(courseYearId>0 && specialityId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(courseYearId, specialityId, new Long(0), new Long(0));
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()!=null && schoolFeeConfigDto.getTrainingBase()==null
								&& schoolFeeConfigDto.getSpeciality()!=null
								&& schoolFeeConfigDto.getStudentObject()==null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//10. lấy theo TB, Speciality
			if(trainingBaseId>0 && specialityId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(new Long(0), specialityId, trainingBaseId, new Long(0));
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()==null && schoolFeeConfigDto.getTrainingBase()!=null
								&& schoolFeeConfigDto.getSpeciality()!=null
								&& schoolFeeConfigDto.getStudentObject()==null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//10. lấy theo CY, TB
			if(courseYearId>0 && trainingBaseId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(courseYearId, new Long(0), trainingBaseId, new Long(0));
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()!=null && schoolFeeConfigDto.getTrainingBase()!=null
								&& schoolFeeConfigDto.getSpeciality()==null
								&& schoolFeeConfigDto.getStudentObject()==null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			
			//11.lấy theo SO
			if(studentObjectId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(new Long(0), new Long(0), new Long(0), studentObjectId); 
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()==null && schoolFeeConfigDto.getTrainingBase()==null
								&& schoolFeeConfigDto.getSpeciality()==null
								&& schoolFeeConfigDto.getStudentObject()!=null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//12. lấy theo Speciality
			if(specialityId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(new Long(0), specialityId, new Long(0), new Long(0)); 
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()==null && schoolFeeConfigDto.getTrainingBase()==null
								&& schoolFeeConfigDto.getSpeciality()!=null
								&& schoolFeeConfigDto.getStudentObject()==null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//13. lấy theo CY
			if(courseYearId>0 && list.size()<=0) {
				list = schoolFeeConfigRepository.findBy(courseYearId, new Long(0), new Long(0), new Long(0));
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()!=null && schoolFeeConfigDto.getTrainingBase()==null
								&& schoolFeeConfigDto.getSpeciality()==null
								&& schoolFeeConfigDto.getStudentObject()==null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
			//14. lấy theo TB
			if(trainingBaseId>0  && list.size()<=0) {
				// If even the training-base-only step finds nothing, the method falls through to
				// null. A student with no positive ids only ever reaches step 1.
				list = schoolFeeConfigRepository.findBy(new Long(0), new Long(0), trainingBaseId, new Long(0));
				if(list!=null && list.size()>0) {
					for (SchoolFeeConfigDto schoolFeeConfigDto : list) {
						if(schoolFeeConfigDto.getCourseYear()==null && schoolFeeConfigDto.getTrainingBase()!=null
								&& schoolFeeConfigDto.getSpeciality()==null
								&& schoolFeeConfigDto.getStudentObject()==null) {
							dto = schoolFeeConfigDto;
							return dto;
						}
					}
					list = new ArrayList<SchoolFeeConfigDto>();
				}
			}
		}
		return null;
	}
	
	@Override
	public Page<SchoolFeeConfigDto> findByPage(Long courseYearId, Long specialityId, Long trainingBaseId, Long studentObjectId, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		}else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0){
			for (Long id : lstTrainningBaseId) {
				if(trainingBaseId != null && trainingBaseId > 0 && id.equals(trainingBaseId)) {
					return schoolFeeConfigRepository.findByPageWithDepartment(courseYearId, specialityId, trainingBaseId, studentObjectId, pageable);
				}
			}
		}
		if(trainingBaseId != null && trainingBaseId != 0){
			return  null;
		}
		else if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0) {
			return schoolFeeConfigRepository.findByPageWithDepartment(courseYearId, specialityId, lstTrainningBaseId, studentObjectId, pageable);
		}
		return  null;
	}
	
	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<SchoolFeeConfig> list = schoolFeeConfigRepository.findByCode(code);
		if(list==null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);;
		}else if(list!=null && list.size()>0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<SchoolFeeConfigDto> dtos= new ArrayList<SchoolFeeConfigDto>();
			for (SchoolFeeConfig schoolFeeConfig : list) {
				SchoolFeeConfigDto dto = new SchoolFeeConfigDto();
				dto.setName(schoolFeeConfig.getName());
				dto.setCode(schoolFeeConfig.getCode());
				dtos.add(dto);
			}
			viewCheckDuplicateCodeDto.setListSchoolFeeConfig(dtos);
		}
		return viewCheckDuplicateCodeDto;
	
	}

	
	
}
