/*
 * Serves enrollment classes to the rest of the application: saving and updating them with audit
 * fields, deleting them, paged and filtered lookups, and per-class student counts grouped into
 * speciality trees or monthly report rows. Simple lookups go straight to
 * EnrollmentClassRepository. The searches with optional filters build JPQL strings at run time and
 * run them on the injected EntityManager, adding each filter's clause and its parameter binding
 * under the same condition. Many lookups first ask UserTrainingBaseService for the training base
 * ids of the login user and restrict results to them; several of these return null, not an empty
 * list, when the user has no training base. Page numbers arrive 1-based from callers and are
 * turned into 0-based PageRequest pages.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.EnrollmentClassStaff;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.EnrollmentClassSpecTree;
import com.calrerix.education.dto.EnrollmentClassSummaryDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.functiondto.ReportEnrollmentClassDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.view.ViewEnrollmentClassDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.EnrollmentClassStaffRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentDecisionRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EnrollmentClassService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.hr.domain.Staff;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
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

@Transactional
@Service
public class EnrollmentClassServiceImpl extends GenericServiceImpl<EnrollmentClass, Long> implements EnrollmentClassService {
	/**
	 * Runs the JPQL that is assembled as strings at run time (summary counts, code lookups and the
	 * filtered searches) rather than declared on a repository.
	 */
	@Autowired
	EntityManager manager;
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	@Autowired
	DepartmentRepository departmentRepository;
	@Autowired
	CourseYearRepository courseYearRepository;
	@Autowired
	EducationLevelRepository educationLevelRepository;
	@Autowired
	SchoolYearRepository schoolYearRepository;
	@Autowired
	SpecialityRepository specialityRepository;
	@Autowired
	StaffRepository staffRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	/**
	 * Supplies the training base ids of the login user; the methods that use it scope their
	 * queries with an IN list of these ids.
	 */
	@Autowired
    UserTrainingBaseService userTrainingBaseService;
	/**
	 * Counts decisions of a given type per class and month for the report rows in getReport.
	 */
	@Autowired
	StudentDecisionRepository studentDecisionRepository;
	/**
	 * Gives the gender counts for getReport through numberStudent.
	 */
	@Autowired
	StudentService studentService; 
	@Autowired
	EducationProgramRepository educationProgramRepository;
	/**
	 * Maps staff to classes; findByCurrentUser reads it to limit a user without any of the listed
	 * roles to the classes linked to them.
	 */
	@Autowired
	EnrollmentClassStaffRepository enrollmentClassStaffRepository;
	
	/**
	 * Wraps the found entity in a new EnrollmentClass through its copy constructor, so the caller
	 * receives a different object than the one the repository returned; a missing id yields null.
	 */
	@Override
	public EnrollmentClass findById(Long id) {
		EnrollmentClass enrollmentClass = enrollmentClassRepository.findById(id);
		if(enrollmentClass!=null) {
			enrollmentClass = new EnrollmentClass(enrollmentClass);
		}
		return enrollmentClass;
	}
	
	/**
	 * pageIndex is 1-based, so 1 becomes PageRequest page 0. PageRequest rejects a negative page
	 * or a size below one, so pageIndex and pageSize must both be at least 1, and a null Integer
	 * fails on unboxing.
	 */
	@Override
	public Page<EnrollmentClassDto> findByPage(Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return enrollmentClassRepository.findPage(pageable);
	}
	
	
	/**
	 * Pages the entities of one department, with the same 1-based pageIndex rule as findByPage.
	 */
	@Override
	public Page<EnrollmentClass> findByPageEnrollmentClassDepartment(Long id, Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);

		return enrollmentClassRepository.findByPageEnrollmentClassDepartment(id, pageable);
	}
	/**
	 * Entity page for one speciality and course year; pageIndex is 1-based as in findByPage.
	 */
	@Override
	public Page<EnrollmentClass> findByPageEnrollmentClassByspecialityAndCourseYear(Long specialityId,
			Long courseyearId, Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return enrollmentClassRepository.findByPageEnrollmentClassByspecialityAndCourseYear(specialityId, courseyearId,
				pageable);
	}
	
	/**
	 * Runs the same entity query as the method above and maps each entity on the page to an
	 * EnrollmentClassDto. It then rebuilds a PageImpl with the original pageable and total count,
	 * so the paging metadata still describes the whole result: a total of 45 with pageSize 20
	 * still reports 3 pages, though only one page of DTOs is built.
	 */
	@Override
	public Page<EnrollmentClassDto> findByPageEnrollmentClassDtoByspecialityAndCourseYear(Long specialityId,
			Long courseyearId, Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<EnrollmentClass> list = enrollmentClassRepository.findByPageEnrollmentClassByspecialityAndCourseYear(specialityId,
				courseyearId, pageable);
		List<EnrollmentClassDto> retList = new ArrayList<EnrollmentClassDto>();
		for (EnrollmentClass enrollmentClass : list.getContent()) {
			EnrollmentClassDto dto = new EnrollmentClassDto(enrollmentClass);
			retList.add(dto);
		}
		
		return new PageImpl<EnrollmentClassDto>(retList, pageable, list.getTotalElements());
	}
	
	/**
	 * Chooses the repository query by which ids are positive, treating 0 or a negative id as no
	 * filter: 5 and 7 use both, 5 and 0 use speciality only, 0 and 7 use course year only. With
	 * neither, all classes are loaded and filtered in memory. Every branch is limited to the
	 * user's training bases, and null is returned when the user has none.
	 */
	@Override
	public List<EnrollmentClassDto> findBySpecialityAndCourseYear(long specialityId, long courseyearId) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
        	if(specialityId>0&&courseyearId>0) {
        		return enrollmentClassRepository.findBySpecialityAndCourseYear(specialityId, courseyearId,lstTrainningBaseId);
        	}else if(specialityId>0) {
        		return enrollmentClassRepository.findEnrollmentClassByspeciality(specialityId,lstTrainningBaseId);
        	}else if(courseyearId>0) {
        		return enrollmentClassRepository.findEnrollmentClassByCourseYear(courseyearId,lstTrainningBaseId);
        	}
        	// Loads every class and keeps those whose training base id is in the user's list; a
        	// class with no training base is dropped.
        	List<EnrollmentClass> lst = enrollmentClassRepository.findAll();
    		List<EnrollmentClassDto> retList = new ArrayList<EnrollmentClassDto>();
    		if (lst != null && !lst.isEmpty()) {
    			for (EnrollmentClass enrollmentClass : lst) {
    				if (enrollmentClass.getTrainingBase() != null && lstTrainningBaseId.contains(enrollmentClass.getTrainingBase().getId())) {
    					retList.add(new EnrollmentClassDto(enrollmentClass));
    				}
    			}
    		}
    		return retList;
        }
		// Null rather than an empty list signals a user without training bases, so callers must
		// check for both.
		return null;
	}
	
	/**
	 * Builds per-speciality trees of class DTOs from three calls to getSummaryEnrollmentClass: all
	 * students, students with gender F, and boarders. The first list decides which classes appear
	 * and fills numberOfStudent. The other two lists only add numberOfFemale and numberOfBoarding
	 * to classes already keyed by id. A class missing from the female or boarder list keeps the
	 * DTO's initial value for that count. An empty list comes back when the user has no training
	 * base.
	 */
	@Override
	public List<EnrollmentClassSpecTree> createTreeBySpeciality(long specialityId, long courseYearId){
		List<EnrollmentClassSpecTree> retlist = new ArrayList<EnrollmentClassSpecTree>();
		   // Tong so luong hoc sinh
		    List<EnrollmentClassSummaryDto> lstTotalStudent = getSummaryEnrollmentClass(courseYearId,specialityId,null,null);
		    // Note the argument order: getSummaryEnrollmentClass takes the course year first, the
		    // reverse of this method's parameters.
		    List<EnrollmentClassSummaryDto> lstFemaleStudent = getSummaryEnrollmentClass(courseYearId,specialityId,"F",null);
		    List<EnrollmentClassSummaryDto> lstBoarderStudent = getSummaryEnrollmentClass(courseYearId,specialityId,null,true);
		    // All three calls use the same login user, so they are null together when that user
		    // has no training base.
		    if(lstTotalStudent != null && lstFemaleStudent != null && lstBoarderStudent != null) {
		    	// Loop Add to Hash
		    	Hashtable<Long, EnrollmentClassDto> hashStudentSummary = new Hashtable<>();
		    	// Copies each total into the class DTO carried by its summary row and keys the DTO
		    	// by class id; the query groups by c.id, so each id appears once.
		    	for(int i = 0; i < lstTotalStudent.size(); i ++) {
		    		lstTotalStudent.get(i).getEnrollmentClass().setNumberOfStudent(lstTotalStudent.get(i).getNumberStudent());
		    		hashStudentSummary.put(lstTotalStudent.get(i).getEnrollmentClass().getId(), lstTotalStudent.get(i).getEnrollmentClass());
		    	}
		    	
		    	// For each female row, scans the keys for its class id and sets the female count
		    	// on that DTO. A row whose id is not a key is ignored, and break stops at the
		    	// first match.
		    	Set<Long> ketSet = hashStudentSummary.keySet();
		    	for(int i = 0; i < lstFemaleStudent.size(); i ++) {
		    		for(Long id : ketSet) {
		    			if(lstFemaleStudent.get(i).getEnrollmentClass().getId().equals(id)) {
		    				hashStudentSummary.get(id).setNumberOfFemale(lstFemaleStudent.get(i).getNumberStudent());
		    				break;
		    			}
		    		}
		    	}
		    	
		    	// Same matching as above, this time for boarder counts.
		    	for(int i = 0; i < lstBoarderStudent.size(); i ++) {
		    		for(Long id : ketSet) {
		    			if(lstBoarderStudent.get(i).getEnrollmentClass().getId().equals(id)) {
		    				hashStudentSummary.get(id).setNumberOfBoarding(lstBoarderStudent.get(i).getNumberStudent());
		    				break;
		    			}
		    		}
		    	}
		    	
		    	// Hashtable iteration order is unspecified, so the department, speciality and
		    	// class order of the summary query is not carried into the trees.
		    	Collection<EnrollmentClassDto> lstEnrollmentClassDto = hashStudentSummary.values();
		    	if(lstEnrollmentClassDto != null && !lstEnrollmentClassDto.isEmpty()) {
		    		for(EnrollmentClassDto dto : lstEnrollmentClassDto) {
	        			boolean contain = false;
		    			// Looks for an existing tree with the DTO's speciality id and appends to
		    			// it. A DTO without a speciality never matches, so it gets a tree of its
		    			// own with no speciality set.
		    			for(EnrollmentClassSpecTree tree: retlist) {
		    				if(tree.getSpecialityDto() != null && dto.getSpeciality()!= null && tree.getSpecialityDto().getId().equals(dto.getSpeciality().getId())) {
		    					if(tree.getEnrollmentClassDtos() == null) {
		    						tree.setEnrollmentClassDtos(new ArrayList<EnrollmentClassDto>());
		    					}
		    					tree.getEnrollmentClassDtos().add(dto);
		    					contain = true;
		    					break;
		    				}
		    			}
		        		// First DTO of a speciality: starts a new tree holding just this DTO.
		        		if(!contain) {
		        			EnrollmentClassSpecTree tree = new EnrollmentClassSpecTree();
		        			if(dto.getSpeciality()!=null) {
		    					tree.setSpecialityDto(dto.getSpeciality());
		    				}
		    				tree.setEnrollmentClassDtos(new ArrayList<EnrollmentClassDto>());
		    				tree.getEnrollmentClassDtos().add(dto);
		        			retlist.add(tree);
		        		}
		        		
		        	}
		    	}
		    }
		return retlist;
	}
	
	/**
	 * Computes the same three counts in memory from a single student query for the given DTOs,
	 * then groups them by speciality in input order. Counts are added to whatever the DTOs already
	 * hold, and the passed DTOs themselves are changed and placed in the trees. Null or empty
	 * input returns null.
	 */
	@Override
	public List<EnrollmentClassSpecTree> createTreeBySpeciality(List<EnrollmentClassDto> enrollmentClassDtos){
		if(enrollmentClassDtos == null || enrollmentClassDtos.isEmpty()) {
			return null;
		}
		List<Long> lstClassId = new ArrayList<>();
		for(EnrollmentClassDto e:enrollmentClassDtos) {
			lstClassId.add(e.getId());
		}
		// One query fetches the students of all listed classes, instead of one query per class.
		List<Student> lstStudent = studentRepository.findByListEnrollmentClass(lstClassId);
		List<EnrollmentClassSpecTree> retlist = new ArrayList<EnrollmentClassSpecTree>();
		for(EnrollmentClassDto dto : enrollmentClassDtos) {
			if(lstStudent != null && !lstStudent.isEmpty()) {
				for(int i = 0; i < lstStudent.size(); i ++) {
					// A student counts toward the DTO whose id equals its class id; students
					// without a class are skipped.
					if(lstStudent.get(i).getEnrollmentClass() != null && lstStudent.get(i).getEnrollmentClass().getId().equals(dto.getId())) {
						dto.setNumberOfStudent(dto.getNumberOfStudent()+1);
						// Only the exact string F counts as female; a null isBoarder is treated as
						// not boarding.
						if("F".equals(lstStudent.get(i).getGender())) {
							dto.setNumberOfFemale(dto.getNumberOfFemale()+1);
						}
						if(lstStudent.get(i).isBoarder() != null && lstStudent.get(i).isBoarder()) {
							dto.setNumberOfBoarding(dto.getNumberOfBoarding()+1);
						}
						// Removing a matched student and stepping i back keeps the element that
						// slides into index i from being skipped, and shortens the scan for later
						// DTOs. With students [a, b, c] and a matching at i=0, a is removed, i
						// becomes -1, and the loop's i++ makes it 0, so b is checked next. Each
						// student is therefore counted once, and a second DTO with the same id
						// gets no counts.
						lstStudent.remove(i);
						i--;
					}
				}
			}
			// Grouping works as in the other overload: by equal speciality id, with each DTO that
			// lacks a speciality in a tree of its own.
			boolean contain = false;
			for(EnrollmentClassSpecTree tree: retlist) {
				if(tree.getSpecialityDto() != null && dto.getSpeciality()!= null && tree.getSpecialityDto().getId().equals(dto.getSpeciality().getId())) {
					if(tree.getEnrollmentClassDtos() == null) {
						tree.setEnrollmentClassDtos(new ArrayList<EnrollmentClassDto>());
					}
					tree.getEnrollmentClassDtos().add(dto);
					contain = true;
					break;
				}
			}
    		if(!contain) {
    			EnrollmentClassSpecTree tree = new EnrollmentClassSpecTree();
    			if(dto.getSpeciality()!=null) {
					tree.setSpecialityDto(dto.getSpeciality());
				}
				tree.setEnrollmentClassDtos(new ArrayList<EnrollmentClassDto>());
				tree.getEnrollmentClassDtos().add(dto);
    			retlist.add(tree);
    		}
			
		}
		return retlist;
	}

	/**
	 * Creates or updates a class from the DTO. The principal must be the application's User type
	 * for the cast; without authentication the audit name is Unknown User. A null DTO returns a
	 * DTO with retCode -1. Otherwise an existing class is loaded by id, or a new one is started
	 * with creation date and creator, and the modifier fields are set either way.
	 */
	@Override
	public EnrollmentClassDto saveEnrollmentClass(EnrollmentClassDto enrollmentClassDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		EnrollmentClassDto ret = new EnrollmentClassDto();
		ret.setRetCode(-1);
		EnrollmentClass enrollmentClass = null;
		if (enrollmentClassDto != null) {
			if (enrollmentClassDto.getId() != null) {
				enrollmentClass = enrollmentClassRepository.findOne(enrollmentClassDto.getId());
			}
			if (enrollmentClass == null) {
				enrollmentClass = new EnrollmentClass();
				enrollmentClass.setCreateDate(currentDate);
				enrollmentClass.setCreatedBy(currentUserName);
			}
			enrollmentClass.setModifiedBy(currentUserName);
			enrollmentClass.setModifyDate(currentDate);
			
			
			// Code and name are copied even when null, unlike the references below, which change
			// only when the DTO carries an id.
			enrollmentClass.setClassCode(enrollmentClassDto.getClassCode());
			enrollmentClass.setClassName(enrollmentClassDto.getClassName());
			
			if(enrollmentClassDto.getDepartment()!=null&&enrollmentClassDto.getDepartment().getId()!=null) {
				// findOne returns null for an unknown id, and that null is stored as the
				// department. The same holds for course year, education level and teacher, whereas
				// training base and program are set only when found.
				Department department= departmentRepository.findOne(enrollmentClassDto.getDepartment().getId());
				enrollmentClass.setDepartment(department);
			}
			if(enrollmentClassDto.getCourseyear()!=null&&enrollmentClassDto.getCourseyear().getId()!=null) {
				CourseYear cy = courseYearRepository.findOne(enrollmentClassDto.getCourseyear().getId()); 
				enrollmentClass.setCourseyear(cy);
			}
			if(enrollmentClassDto.getEducationLevel()!=null&&enrollmentClassDto.getEducationLevel().getId()!=null) {
				enrollmentClass.setEducationLevel(educationLevelRepository.findOne(enrollmentClassDto.getEducationLevel().getId()));
			}
			if(enrollmentClassDto.getSchoolYear()!=null) {
				enrollmentClass.setSchoolYear(enrollmentClassDto.getSchoolYear());
			}
			if(enrollmentClassDto.getSpeciality()!=null&&enrollmentClassDto.getSpeciality().getId()!=null) {
				// getOne returns a JPA reference by id without querying the speciality here.
				Speciality speciality = specialityRepository.getOne(enrollmentClassDto.getSpeciality().getId());
				enrollmentClass.setSpeciality(speciality);
			}
			if(enrollmentClassDto.getTeacher()!=null&&enrollmentClassDto.getTeacher().getId()!=null) {
				Staff staff = staffRepository.findOne(enrollmentClassDto.getTeacher().getId());
				enrollmentClass.setTeacher(staff);
			}
			if(enrollmentClassDto.getTrainingBase()!=null&&enrollmentClassDto.getTrainingBase().getId()!=null) {
				TrainingBase trainingBase = trainingBaseRepository.findOne(enrollmentClassDto.getTrainingBase().getId());
				if(trainingBase!=null) {
					enrollmentClass.setTrainingBase(trainingBase);
				}
			}
			if(enrollmentClassDto.getProgram()!=null&&enrollmentClassDto.getProgram().getId()!=null) {
				EducationProgram ep = educationProgramRepository.findById(enrollmentClassDto.getProgram().getId());
				if(ep!=null) {
					enrollmentClass.setProgram(ep);
				}
			}
			// When more than one class is requested, the DTO acts as a template and N new classes
			// are saved. Each gets the template's school year, department, course year,
			// speciality, education level, training base and program, with code and name suffixed
			// 1..N: code K12 and 3 classes give K121, K122, K123. Teacher and audit fields are not
			// copied, and the template itself is not saved here.
			if(enrollmentClassDto.getNumberOfClasses()>1) {
				for(int i=0;i<enrollmentClassDto.getNumberOfClasses();i++) {
					EnrollmentClass e = new EnrollmentClass();
					e.setSchoolYear(enrollmentClass.getSchoolYear());
					e.setDepartment(enrollmentClass.getDepartment());
					e.setCourseyear(enrollmentClass.getCourseyear());
					e.setSpeciality(enrollmentClass.getSpeciality());
					e.setEducationLevel(enrollmentClass.getEducationLevel());
					e.setTrainingBase(enrollmentClass.getTrainingBase());
					e.setProgram(enrollmentClass.getProgram());
					e.setClassCode(enrollmentClass.getClassCode()+String.valueOf(i+1));
					e.setClassName(enrollmentClass.getClassName()+String.valueOf(i+1));
					e = enrollmentClassRepository.save(e);
				}
			}
			// The single class is saved only when exactly one is requested; for 0 or a negative
			// count neither save call runs.
			if(enrollmentClassDto.getNumberOfClasses()==1) {
				enrollmentClass = enrollmentClassRepository.save(enrollmentClass);
			}
		}else {
			return ret;
		}
		// For a count above one, this DTO is built from the template, not from any of the classes
		// just saved.
		return new EnrollmentClassDto(enrollmentClass);
	}

	/**
	 * Copies each non-null field of staff onto the stored class with id staffId, so a null field
	 * leaves the stored value. Only the modification date is stamped, and education level is not
	 * among the copied fields.
	 */
	@Override
	public EnrollmentClass updateEnrollmentClass(EnrollmentClass staff, Long staffId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		EnrollmentClass updateStaff = enrollmentClassRepository.findOne(staffId);
		if (updateStaff != null) {
			updateStaff.setModifyDate(currentDate);
			if(staff.getClassCode() != null){
				updateStaff.setClassCode(staff.getClassCode());
			}
			if(staff.getClassName() != null){
				updateStaff.setClassName(staff.getClassName());
			}
			if(staff.getCourseyear() != null){
				updateStaff.setCourseyear(staff.getCourseyear());
			}
			if(staff.getDepartment() != null){
				updateStaff.setDepartment(staff.getDepartment());
			}
			if(staff.getSpeciality() != null){
				updateStaff.setSpeciality(staff.getSpeciality());
			}
			if(staff.getSchoolYear() != null){
				updateStaff.setSchoolYear(staff.getSchoolYear());
			}
			if(staff.getTeacher() != null){
				updateStaff.setTeacher(staff.getTeacher());
			}
			if(staff.getTrainingBase() != null){
				updateStaff.setTrainingBase(staff.getTrainingBase());
			}
			if(staff.getProgram()!=null) {
				updateStaff.setProgram(staff.getProgram());
			}
		}
		updateStaff = enrollmentClassRepository.save(updateStaff);
		// Returns a copy made with the copy constructor, as findById does.
		return new EnrollmentClass(updateStaff);
	}

	/**
	 * Loads the class first, so a missing id returns null without a delete call, and the returned
	 * DTO is built from the entity read before deletion.
	 */
	@Override
	public EnrollmentClassDto removeEnrollmentClass(Long enrollmentClassId) {
		EnrollmentClass enrollClass = enrollmentClassRepository.findById(enrollmentClassId);
		if(enrollClass!=null) {
			enrollmentClassRepository.delete(enrollmentClassId);
			return new EnrollmentClassDto(enrollClass);
		}
		return null;
	}

	@Override
	public List<EnrollmentClassDto> listEnrollmentClassBy(Long departmentId, Long courseyearId) {
		return enrollmentClassRepository.listEnrollmentClassBy(departmentId, courseyearId);
		
	}

	/**
	 * Classes of one course year within the user's training bases; null when the user has none.
	 */
	@Override
	public List<EnrollmentClassDto> findEnrollmentClassByCourseYear(Long courseyearId) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
        	List<EnrollmentClassDto> list=new ArrayList<EnrollmentClassDto>();
        	list = enrollmentClassRepository.findEnrollmentClassByCourseYear(courseyearId,lstTrainningBaseId);
        	return list;
        }
		return null;
	}
	/**
	 * Counts students per class with a constructor expression over EnrollmentClass left joined to
	 * its students, limited to the user's training bases. Course year and speciality ids of null
	 * or 0 add no filter; a gender or isBoarder value adds a condition on the student. Example:
	 * course year 7, speciality 0 and gender F yield one row per class of course year 7 with its
	 * number of female students. Returns null when the user has no training base.
	 */
	@Override
	public List<EnrollmentClassSummaryDto> getSummaryEnrollmentClass(Long courseYearId,Long specialityId,String gender,Boolean isBoarder) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// With the left join and count(s.id), a class without students still gives a row with
			// count 0 when no student filter is set. A gender or isBoarder condition in WHERE
			// removes those null rows, so such classes drop out.
			String qlString = "select new com.calrerix.education.dto.EnrollmentClassSummaryDto(count(s.id) as numberStudent, c as enrollmentClass) from EnrollmentClass c left join c.students s  where c.trainingBase.id in (:lstTrainningBase) ";
			if (courseYearId != null && !courseYearId.equals(new Long(0L))) {
				qlString += " and c.courseyear.id=:courseYearId";
			}
			if (specialityId != null && !specialityId.equals(new Long(0L))) {
				qlString += " and c.speciality.id=:specialityId";
			}
			if (gender != null) {
				qlString += " and s.gender=:gender";
			}
			if (isBoarder != null) {
				qlString += " and s.isBoarder=:isBoarder";
			}
			// Grouping and ordering go through c.speciality.department. Path navigation is an
			// inner join under JPA, so classes without a speciality or without its department are
			// left out.
			qlString +=" group by c.speciality.department.id,c.speciality.id,c.id";
			qlString +=" order by c.speciality.department.id,c.speciality.id,c.id";
			// Each parameter below is bound under the same test that added its clause. Binding a
			// name absent from the query throws IllegalArgumentException, and leaving a present
			// one unbound fails when the query runs.
			Query query = manager.createQuery(qlString,EnrollmentClassSummaryDto.class);
			query.setParameter("lstTrainningBase", lstTrainningBaseId);
			if (courseYearId != null && !courseYearId.equals(new Long(0L))) {
				query.setParameter("courseYearId", courseYearId);
			}
			if (specialityId != null && !specialityId.equals(new Long(0L))) {
				query.setParameter("specialityId", specialityId);
			}
			if (gender != null) {
				query.setParameter("gender", gender);
			}
			if (isBoarder != null) {
				query.setParameter("isBoarder", isBoarder);
			}
			return query.getResultList();
        }
		
		return null;
	}

	/**
	 * A pageIndex of 0 or below is clamped to the first page; larger values are 1-based, so 2
	 * becomes page 1.
	 */
	@Override
	public Page<EnrollmentClassDto> findEnrollmentClassByCourseYear(Long courseyearId,int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<EnrollmentClassDto> page =enrollmentClassRepository.findEnrollmentClassByCourseYear(courseyearId,pageable);
		
		return page;
	}

	/**
	 * Delegates with a 1-based pageIndex and no clamping, so pageIndex must be at least 1.
	 */
	@Override
	public Page<EnrollmentClassDto> findEnrollmentClassByDepartment(Long departmentId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<EnrollmentClassDto> page = enrollmentClassRepository.findEnrollmentClassByDepartment(departmentId,pageable);
		return page;
	}

	/**
	 * Department and course year filter, paged by the repository; pageIndex must be at least 1.
	 */
	@Override
	public Page<EnrollmentClassDto> listEnrollmentClassBy(Long departmentId, Long courseyearId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<EnrollmentClassDto> page = enrollmentClassRepository.listEnrollmentClassBy(departmentId,courseyearId, pageable);
		return page;
	}

	/**
	 * A positive trainingBaseId limits the search to that one base; otherwise the user's training
	 * base ids are used. pageIndex is 1-based, and values of 0 or below fall back to the first
	 * page. The filtering itself happens in the repository query.
	 */
	@Override
	public Page<EnrollmentClassDto> findEnrollmentClass(Long departmentId,Long specialityid,Long courseyearId, Long teacherId, Long educationLevelId,Long trainingBaseId,String classCode, String className, Integer pageIndex,
			Integer pageSize) {
		List<Long> lstTrainningBaseId = new ArrayList<>();
		if(trainingBaseId != null && trainingBaseId>0) {
			lstTrainningBaseId.add(trainingBaseId);
		}else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		if(pageIndex>0) {
			pageIndex = pageIndex-1;
		}else {
			pageIndex = 0;
		}
		Pageable page = new PageRequest(pageIndex,pageSize);

		return enrollmentClassRepository.findEnrollmentClass(departmentId,specialityid,courseyearId, teacherId, educationLevelId,lstTrainningBaseId,classCode,className, page);
	}

	/**
	 * Same base and paging rules as findEnrollmentClass, returning the repository's view DTOs
	 * instead.
	 */
	@Override
	public Page<ViewEnrollmentClassDto> findSimpleEnrollmentClass(Long departmentId, Long specialityid,
			Long courseyearId, Long teacherId, Long educationLevelId, Long trainingBaseId, String classCode,
			String className, Integer pageIndex, Integer pageSize) {
		List<Long> lstTrainningBaseId = new ArrayList<>();
		if(trainingBaseId != null && trainingBaseId>0) {
			lstTrainningBaseId.add(trainingBaseId);
		}else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		if(pageIndex>0) {
			pageIndex = pageIndex-1;
		}else {
			pageIndex = 0;
		}
		Pageable page = new PageRequest(pageIndex,pageSize);

		return enrollmentClassRepository.findSimpleEnrollmentClass(departmentId,specialityid,courseyearId, teacherId, educationLevelId,lstTrainningBaseId,classCode,className, page);
	}
	
	/**
	 * DTO page of all classes; pageIndex must be at least 1.
	 */
	@Override
	public Page<EnrollmentClassDto> findByPageDto(Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return enrollmentClassRepository.findByPageDto(pageable);
	}

	/**
	 * Exact match on classCode. With several classes sharing the code, the query has no ORDER BY,
	 * so which one is returned depends on the database's row order. Returns null when none match.
	 */
	@Override
	public EnrollmentClass findByCode(String code) {
		String sql = "SELECT e FROM EnrollmentClass e WHERE e.classCode = :code";
		Query query = manager.createQuery(sql,EnrollmentClass.class);
        query.setParameter("code", code);
        List<EnrollmentClass> lst = query.getResultList();
        if(lst == null||lst.isEmpty()) {
        	return null;
        }else
        	return lst.get(0);
	}
	
	/**
	 * Paged search within the user's training bases on optional course year, department,
	 * speciality and class code, returning null when the user has none. The content query and the
	 * COUNT query share whereClause and the same bindings, so the total matches the filtered rows.
	 * searchDto must be non-null, since its page index is read before any null test.
	 */
	@Override
	public Page<EnrollmentClassDto> findBy(EnrollmentClassDto searchDto){
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
       if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0) {
		int pageIndex = searchDto.getPageIndex();
		// Converts the 1-based index for the row offset; 0 and negative values are left as they
		// are.
		if (searchDto.getPageIndex() > 0) {
			pageIndex = searchDto.getPageIndex() - 1;
		}
		int pageSize = searchDto.getPageSize();
		
		// The Pageable attached to the result is built from the raw index minus one, so
		// getPageIndex() must be at least 1 or PageRequest rejects the negative page.
		Pageable pageable = new PageRequest(searchDto.getPageIndex()-1, searchDto.getPageSize());
		String sql = "SELECT new com.calrerix.education.dto.EnrollmentClassDto(e) from EnrollmentClass e  WHERE e.trainingBase.id in (:lstTrainningBaseId) ";
		String sqlCount = "SELECT COUNT(e.id) from EnrollmentClass e  WHERE e.trainingBase.id in (:lstTrainningBaseId) ";
		String whereClause = "";

		if (searchDto != null && searchDto.getCourseyear() != null && searchDto.getCourseyear().getId()!=null) {
			whereClause += " AND e.courseyear.id = :courseYearId";
		}
		if (searchDto != null && searchDto.getDepartment() != null && searchDto.getDepartment().getId()!= null) {
			whereClause += " AND e.department.id = :departmentId";
		}
		if (searchDto != null && searchDto.getSpeciality() != null && searchDto.getSpeciality().getId()!=null) {
			whereClause += " AND e.speciality.id = :specialityId";
		}
		// Any non-null class code, even an empty one, adds a LIKE on %code%; an empty code becomes
		// %% and matches every class with a non-null code.
		if (searchDto != null && searchDto.getClassCode() != null && searchDto.getClassCode().length() >= 0) {
			whereClause += " AND e.classCode like :classCode";
		}
		sql += whereClause;
		sqlCount += whereClause;
		Query query = manager.createQuery(sql,EnrollmentClassDto.class);
        Query queryCount = manager.createQuery(sqlCount,Long.class);
        query.setParameter("lstTrainningBaseId", lstTrainningBaseId);
        queryCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
        if (searchDto != null && searchDto.getCourseyear() != null && searchDto.getCourseyear().getId()!=null) {
        	query.setParameter("courseYearId", searchDto.getCourseyear().getId());
        	queryCount.setParameter("courseYearId", searchDto.getCourseyear().getId());
		}
        if (searchDto != null && searchDto.getDepartment() != null && searchDto.getDepartment().getId()!= null) {
        	query.setParameter("departmentId", searchDto.getDepartment().getId());
        	queryCount.setParameter("departmentId", searchDto.getDepartment().getId());
		}
        if (searchDto != null && searchDto.getSpeciality() != null && searchDto.getSpeciality().getId()!=null) {
        	query.setParameter("specialityId", searchDto.getSpeciality().getId());
        	queryCount.setParameter("specialityId", searchDto.getSpeciality().getId());
		}
        if (searchDto != null && searchDto.getClassCode() != null && searchDto.getClassCode().length() >= 0) {
        	query.setParameter("classCode", ("%"+searchDto.getClassCode()+"%"));
        	queryCount.setParameter("classCode", ("%"+searchDto.getClassCode()+"%"));
		}
        // The offset is the 0-based page times its size: pageIndex 3 from the caller becomes 2,
        // and with pageSize 10, rows 20 to 29 are returned.
        query.setFirstResult(pageIndex * pageSize);
        query.setMaxResults(pageSize);
        List<EnrollmentClassDto> list = query.getResultList();
        // COUNT returns a single Long, which becomes the PageImpl total.
        Long totalElement = (Long) queryCount.getSingleResult();
        Page<EnrollmentClassDto> pages = new PageImpl<EnrollmentClassDto>(list, pageable, totalElement);
		return pages;
       }
	return null;
	}
	/**
	 * Never returns an empty list. Classes whose code equals classCode exactly come back flagged
	 * duplicateCode true. When none match, or classCode is null or empty, a single blank DTO
	 * flagged false is returned.
	 */
	@Override
	public List<EnrollmentClassDto> checkDuplicateCode(String classCode) {
		List<EnrollmentClassDto> lst = new ArrayList<EnrollmentClassDto>();
		if (classCode != null && classCode.length()>0) {
			String sql = "SELECT new com.calrerix.education.dto.EnrollmentClassDto(e) FROM EnrollmentClass e WHERE e.classCode = :code";
			Query query = manager.createQuery(sql,EnrollmentClassDto.class);
	        query.setParameter("code", classCode);
	        lst = query.getResultList();
	        if(lst!=null&&lst.size()>0) {
	        	for (EnrollmentClassDto enrollmentClassDto : lst) {
					enrollmentClassDto.setDuplicateCode(true);
				}
	        }else {
	        	EnrollmentClassDto dto = new EnrollmentClassDto();
	        	dto.setDuplicateCode(false);
	        	lst.add(dto);
	        }
	        return lst;
		}else {
			EnrollmentClassDto dto = new EnrollmentClassDto();
        	dto.setDuplicateCode(false);
        	lst.add(dto);
        	return lst;
		}
	}
	/**
	 * Delegates the school year lookup to the repository.
	 */
	@Override
	public List<EnrollmentClass> findEnrollmentClassBySchoolYear(Integer schoolYear) {
		return enrollmentClassRepository.findEnrollmentClassBySchoolYear(schoolYear);
	}
	/**
	 * Same optional filters as findBy, but over all classes with no training base restriction, and
	 * built with the two-argument EnrollmentClassDto constructor. The leading 1 = 1 lets every
	 * filter be appended with AND. searchDto must be non-null.
	 */
	@Override
	public Page<EnrollmentClassDto> findSimpleBy(EnrollmentClassDto searchDto) {
		int pageIndex = searchDto.getPageIndex();
		// Page indexes of 1 or less map to offset page 0, and others are 1-based. The Pageable
		// below still uses the raw index minus one, so getPageIndex() must be at least 1 for
		// PageRequest.
		if (searchDto.getPageIndex() > 1) {
			pageIndex = searchDto.getPageIndex() - 1;
		}else {
			pageIndex = 0;
		}
		int pageSize = searchDto.getPageSize();
		
		Pageable pageable = new PageRequest(searchDto.getPageIndex()-1, searchDto.getPageSize());
		String sql = "SELECT new com.calrerix.education.dto.EnrollmentClassDto(e, true) from EnrollmentClass e WHERE 1 = 1 ";
		String sqlCount = "SELECT COUNT(e.id) from EnrollmentClass e WHERE 1 = 1 ";
		String whereClause = "";

		if (searchDto != null && searchDto.getCourseyear() != null && searchDto.getCourseyear().getId()!=null) {
			whereClause += " AND e.courseyear.id = :courseYearId";
		}
		if (searchDto != null && searchDto.getDepartment() != null && searchDto.getDepartment().getId()!= null) {
			whereClause += " AND e.department.id = :departmentId";
		}
		if (searchDto != null && searchDto.getSpeciality() != null && searchDto.getSpeciality().getId()!=null) {
			whereClause += " AND e.speciality.id = :specialityId";
		}
		if (searchDto != null && searchDto.getClassCode() != null && searchDto.getClassCode().length() >= 0) {
			whereClause += " AND e.classCode like :classCode";
		}
		sql += whereClause;
		sqlCount += whereClause;
		Query query = manager.createQuery(sql,EnrollmentClassDto.class);
        Query queryCount = manager.createQuery(sqlCount,Long.class);
        if (searchDto != null && searchDto.getCourseyear() != null && searchDto.getCourseyear().getId()!=null) {
        	query.setParameter("courseYearId", searchDto.getCourseyear().getId());
        	queryCount.setParameter("courseYearId", searchDto.getCourseyear().getId());
		}
        if (searchDto != null && searchDto.getDepartment() != null && searchDto.getDepartment().getId()!= null) {
        	query.setParameter("departmentId", searchDto.getDepartment().getId());
        	queryCount.setParameter("departmentId", searchDto.getDepartment().getId());
		}
        if (searchDto != null && searchDto.getSpeciality() != null && searchDto.getSpeciality().getId()!=null) {
        	query.setParameter("specialityId", searchDto.getSpeciality().getId());
        	queryCount.setParameter("specialityId", searchDto.getSpeciality().getId());
		}
        if (searchDto != null && searchDto.getClassCode() != null && searchDto.getClassCode().length() >= 0) {
        	query.setParameter("classCode", ("%"+searchDto.getClassCode()+"%"));
        	queryCount.setParameter("classCode", ("%"+searchDto.getClassCode()+"%"));
		}
        // Offset example: pageIndex 2 and pageSize 15 give a first row of 15.
        query.setFirstResult(pageIndex * pageSize);
        query.setMaxResults(pageSize);
        List<EnrollmentClassDto> list = query.getResultList();
        Long totalElement = (Long) queryCount.getSingleResult();
        Page<EnrollmentClassDto> pages = new PageImpl<EnrollmentClassDto>(list, pageable, totalElement);
		return pages;
	}
	@Override
	public List<EnrollmentClassDto> getAllEnrollmentClass() {
		return enrollmentClassRepository.getAllEnrollmentClass();
	}
	
	/**
	 * Builds one report row per class of the search's course year within the user's training
	 * bases, or returns null when the user has none. Each row costs eight count calls: three
	 * gender counts through studentService, two status counts and three decision-type counts for
	 * the month, so 20 classes make 160 calls. searchDto must be non-null.
	 */
	@Override
	public List<ReportEnrollmentClassDto> getReport(SearchObjectDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
        	List<ReportEnrollmentClassDto> ret = new ArrayList<ReportEnrollmentClassDto>();
        	List<EnrollmentClassDto> list = enrollmentClassRepository.findEnrollmentClassByCourseYear(searchDto.getCourseYearId(),lstTrainningBaseId);
        	if(list != null && list.size()>0) {
        		for (EnrollmentClassDto enrollmentClassDto : list) {
        			ReportEnrollmentClassDto dto = new ReportEnrollmentClassDto();
        			dto.setClassId(enrollmentClassDto.getId());
        			dto.setClassName(enrollmentClassDto.getClassName());	
        			if(enrollmentClassDto.getCourseyear()!=null) {
        				dto.setCourseYearId(enrollmentClassDto.getCourseyear().getId());
        				dto.setCourseYearName(enrollmentClassDto.getCourseyear().getName());
        			}
        			if(enrollmentClassDto.getDepartment()!=null) {
        				dto.setDepartmentId(enrollmentClassDto.getDepartment().getId());
        				dto.setDepartmentName(enrollmentClassDto.getDepartment().getName());	
        			}
        			if(enrollmentClassDto.getSpeciality()!=null) {
        				dto.setSpecId(enrollmentClassDto.getSpeciality().getId());
        				dto.setSpecName(enrollmentClassDto.getSpeciality().getName());	
        			}
        			if(enrollmentClassDto.getSchoolYear()!=null) {
        				dto.setYear((enrollmentClassDto.getSchoolYear().toString()));
        			}
        			
        			// nam
        			StudentSearchDto studentDto = new StudentSearchDto();
        			// One StudentSearchDto is reused for the three gender counts. Only the gender
        			// changes between calls, so class, month and decision type ids stay the same
        			// for all three.
        			studentDto.setGender("M");
        			studentDto.setEnrollmentClassId(enrollmentClassDto.getId());
        			studentDto.setMonthDecision(searchDto.getMonth());
        			List<Long> ids = new ArrayList<Long>();
        			// These are the same decision type ids, 3, 4 and 6, that are counted one by
        			// one further down.
        			ids.add(3L);
        			ids.add(4L);
        			ids.add(6L);
        			studentDto.setDecisionTypeIds(ids);
        			int numberMale = studentService.numberStudent(studentDto);
        			dto.setNumberMale(numberMale);
        			// nu
        			studentDto.setGender("F");
        			int numberFemale = studentService.numberStudent(studentDto);
        			dto.setNumberFemale(numberFemale);
        			// khac
        			studentDto.setGender("U");
        			int numberOther = studentService.numberStudent(studentDto);
        			dto.setNumberOther(numberOther);
        			// tong
        			int totalGender = dto.getNumberFemale()+dto.getNumberMale()+dto.getNumberOther();
        			// The total is the sum of the three counts just taken, not a separate query.
        			dto.setTotalGender(totalGender);
        			// dan toc thieu so
        			// chua co
        			int numberEthnics = 0;
        			// The ethnic count is always 0 here.
        			dto.setNumberEthnics(numberEthnics);
        			// so hoc
        			int numberStudying = 0;
        			// Status codes 1 and 2 are passed to totalStudentStatus as given; these counts
        			// take no month, unlike the decision counts.
        			numberStudying = studentRepository.totalStudentStatus(1, enrollmentClassDto.getId());
        			dto.setNumberStudying(numberStudying);
        			// tam nghi
        			int numbertEmporaryAbsence = 0;
        			numbertEmporaryAbsence = studentDecisionRepository.
        					totalStudentDecisionType(6L, enrollmentClassDto.getId(), searchDto.getMonth());
        			dto.setNumbertEmporaryAbsence(numbertEmporaryAbsence);
        			// thoi hoc
        			int numberQuitSchool = 0;
        			numberQuitSchool = studentDecisionRepository.
        					totalStudentDecisionType(3L, enrollmentClassDto.getId(), searchDto.getMonth());
        			dto.setNumberQuitSchool(numberQuitSchool);
        			// buoc thoi hoc
        			int numberForcedStudy = 0;
        			numberForcedStudy = studentDecisionRepository.
        					totalStudentDecisionType(4L, enrollmentClassDto.getId(), searchDto.getMonth());
        			dto.setNumberForcedStudy(numberForcedStudy);
        			// da TN
        			int numberGraduating = 0;
        			numberGraduating = studentRepository.totalStudentStatus(2, enrollmentClassDto.getId());
        			dto.setNumberGraduating(numberGraduating);
        			
        			ret.add(dto);
				}
        	}
        	return ret;
        }
		return null;
	}
	
	/**
	 * Lists class DTOs ordered by class name for the optional filters in searchDto. It returns
	 * null when the user has no training base, even if a trainingBaseId is given.
	 * departmentChildId filters on the speciality id, and a positive trainingBaseId replaces the
	 * IN list of the user's bases. searchDto must be non-null, since its training base, staff code
	 * and year are read without a null test.
	 */
	@Override
	public List<EnrollmentClassDto> getListEnrollmentClass(SearchObjectDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String sql = "SELECT new com.calrerix.education.dto.EnrollmentClassDto(e) from EnrollmentClass e  WHERE (1=1) ";
			String whereClause = "";
			if (searchDto != null && searchDto.getCourseYearId()!= null && searchDto.getCourseYearId()>0) {
				whereClause += " AND e.courseyear.id = :courseYearId";
			}
			if (searchDto != null && searchDto.getDepartmentId() != null && searchDto.getDepartmentId()> 0) {
				whereClause += " AND e.department.id = :departmentId";
			}
			if (searchDto != null && searchDto.getDepartmentChildId() != null && searchDto.getDepartmentChildId()>0) {
				whereClause += " AND e.speciality.id = :specialityId";
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
				whereClause += " AND e.trainingBase.id = :trainingBaseId";
			}else {
				whereClause += " AND e.trainingBase.id in (:lstTrainningBaseId)";
			}
			if(searchDto.getStaffCode() != null && searchDto.getStaffCode().length()>0) {
				// staffCode matches the teacher's display name or staff code with contains
				// semantics. The path through e.teacher is an inner join under JPA, so classes
				// without a teacher drop out when this filter is set.
				whereClause += " and (e.teacher.displayName like :namecode or e.teacher.staffCode like :namecode)";
			}
			if(searchDto.getYear() != null) {
				whereClause += " and (e.courseyear.year=:year) ";
			}
			sql += whereClause;
			sql += " order by e.className asc ";
			Query query = manager.createQuery(sql,EnrollmentClassDto.class);
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
				query.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}else {
				query.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
	        if (searchDto != null && searchDto.getCourseYearId()!= null && searchDto.getCourseYearId()>0) {
	        	query.setParameter("courseYearId", searchDto.getCourseYearId());
			}
	        if (searchDto != null && searchDto.getDepartmentId() != null && searchDto.getDepartmentId()> 0) {
	        	query.setParameter("departmentId", searchDto.getDepartmentId());
			}
	        if (searchDto != null && searchDto.getDepartmentChildId() != null && searchDto.getDepartmentChildId() > 0) {
	        	query.setParameter("specialityId", searchDto.getDepartmentChildId());
			}
	        if (searchDto.getStaffCode() != null && searchDto.getStaffCode().length()>0) {
				// char plus String concatenation yields a String here: '%' + abc + '%' gives
				// %abc%.
				query.setParameter("namecode", '%'+searchDto.getStaffCode()+'%');
			}
	        if (searchDto.getYear() != null) {
				query.setParameter("year", searchDto.getYear());
			}
	        List<EnrollmentClassDto> list = query.getResultList();
			return list;
        }
		return null;
	}
	
	/**
	 * Delegates the staff code lookup to the repository.
	 */
	@Override
	public List<EnrollmentClassDto> getListEnrollmentClassByStaff(String staffCode) {
		List<EnrollmentClassDto> list=new ArrayList<EnrollmentClassDto>();
    	list = enrollmentClassRepository.findListByStaffCode(staffCode);
		return list;
	}
	/**
	 * Uses the same training base and page rules as findEnrollmentClass. A user holding any of the
	 * five listed roles gets the unrestricted findEnrollmentClass query. Any other user gets only
	 * the classes linked to their person id through EnrollmentClassStaff, or null when the user
	 * has no person id. When there is no authentication, control reaches the unrestricted query as
	 * well.
	 */
	@Override
	public Page<EnrollmentClassDto> findByCurrentUser(Long departmentId, Long specialityid, Long courseyearId,
			Long teacherId, Long educationLevelId, Long trainingBaseId, String classCode, String className,
			Integer pageIndex, Integer pageSize) {
		List<Long> lstTrainningBaseId = new ArrayList<>();
		if(trainingBaseId != null && trainingBaseId>0) {
			lstTrainningBaseId.add(trainingBaseId);
		}else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		if(pageIndex>0) {
			pageIndex = pageIndex-1;
		}else {
			pageIndex = 0;
		}
		Pageable page = new PageRequest(pageIndex,pageSize);
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			// Check Admin Role
			User modifiedUser = (User) authentication.getPrincipal();
			List<String> listRoleName = UserUtil.listRoleName(modifiedUser);
			Boolean isAdmin = false;
			isAdmin = isAdmin || listRoleName.contains("ROLE_ADMIN");
			isAdmin = isAdmin || listRoleName.contains("ROLE_STUDENT_MANAGERMENT");
			isAdmin = isAdmin || listRoleName.contains("ROLE_EDUCATION_MANAGERMENT");
			isAdmin = isAdmin || listRoleName.contains("ROLE_EXAM_MANAGERMENT");
			isAdmin = isAdmin || listRoleName.contains("ROLE_FINANCIAL_MANAGERMENT");
			if (!isAdmin) {
				if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null){
					// The user's person id is used as the staff id for the class-staff lookup.
					Long staffId = modifiedUser.getPerson().getId();
					List<EnrollmentClassStaff> listEnrollmentClassStaffs = enrollmentClassStaffRepository.findByStaffId(staffId);
					List<Long> listClassId = new ArrayList<>();
					// Entries without a class are skipped, so listClassId holds one id per linked
					// class entry.
					for(EnrollmentClassStaff enrollmentClassStaff: listEnrollmentClassStaffs) {
						if(enrollmentClassStaff != null && enrollmentClassStaff.getEnrollmentClass() != null) {
							listClassId.add(enrollmentClassStaff.getEnrollmentClass().getId());
						}
					}
					return enrollmentClassRepository.findEnrollmentClassWithPermission(departmentId, specialityid, courseyearId, teacherId, educationLevelId, 
					lstTrainningBaseId, classCode, className, listClassId, page);
				}
				return null;
			}
		}
		return enrollmentClassRepository.findEnrollmentClass(departmentId, specialityid, courseyearId, teacherId, educationLevelId, 
				lstTrainningBaseId, classCode, className, page);
	}
}
