/*
 * Stores and looks up credit rules for education programs, each holding credit and subject counts
 * and optional links to a course year, speciality, enrollment class, semester and training base.
 * Saving copies a DTO onto a new or existing entity and resolves each link through its repository.
 * Searches build JPQL by appending filters to a fixed base query. For a student, the rule for a
 * semester is found by querying from the most specific match down to broader ones; when several
 * rules remain, the one whose training base equals the student's class base is chosen. The
 * per-student totals walk the semesters of each year from admission to now and add up minimum
 * credit values.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationProgramNumberCredit;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationProgramNumberCreditDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationProgramNumberCreditRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.service.EducationProgramNumberCreditService;
import com.calrerix.education.service.SchoolYearService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.DateTime;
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
 * Class-level, so each public method runs in one transaction; in the create method the lookup, the
 * field copies and the save share it.
 */
@Transactional
@Service
public class EducationProgramNumberCreditServiceImpl extends GenericServiceImpl<EducationProgramNumberCredit, Long> implements EducationProgramNumberCreditService {


	/**
	 * Main repository for loading, saving, paging and deleting the rules.
	 */
	@Autowired
	private EducationProgramNumberCreditRepository educationProgramNumberCreditRepository;
	
	/**
	 * These repositories turn the ids carried in the DTO's nested objects into entities before
	 * they are linked to a rule.
	 */
	@Autowired
	private CourseYearRepository courseYearRepository;
	@Autowired
	private SpecialityRepository specialityRepository;
	@Autowired
	private EnrollmentClassRepository enrollmentClassRepository;
	@Autowired
	private SemesterRepository semesterRepository;
	
	@Autowired
	private TrainingBaseRepository trainingBaseRepository;
	
	/**
	 * Gives the school years of a calendar year; the first one returned supplies the semesters
	 * walked when totalling a student's credits.
	 */
	@Autowired
	private SchoolYearService schoolYearService;
	

	/**
	 * Creates or updates. A DTO id that matches a stored row updates that row, while a null id or
	 * one with no row creates a new entity. The modify date and user are set on every call.
	 */
	@Override
	public EducationProgramNumberCreditDto createEducationProgramNumberCredit(EducationProgramNumberCreditDto dto) {
		// With no authentication the audit fields get the literal "Unknown User"; otherwise the
		// principal is cast to User, which throws ClassCastException if the principal is of
		// another type.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		EducationProgramNumberCredit epnc = null;
		if(dto.getId()!=null){
			epnc = educationProgramNumberCreditRepository.findOne(dto.getId());
		}
		// Creation stamps are written only here, so updates never overwrite who created the row or
		// when.
		if(epnc==null){
			epnc = new EducationProgramNumberCredit();
			epnc.setCreateDate(currentDate);
			epnc.setCreatedBy(currentUserName);
		}
		epnc.setModifiedBy(currentUserName);
		epnc.setModifyDate(currentDate);
		epnc.setName(dto.getName());
		epnc.setCode(dto.getCode());
		epnc.setNumberOfCredit(dto.getNumberOfCredit());
		epnc.setNumberSubject(dto.getNumberSubject());
		epnc.setMinNumberOfCredit(dto.getMinNumberOfCredit());
		epnc.setNumberSubjectNotMark(dto.getNumberSubjectNotMark());
		epnc.setMinNumberOfCreditNotMark(dto.getMinNumberOfCreditNotMark());
		
		// Each link is resolved by id from its repository, and a null nested object clears the
		// link.
		if(dto.getCourseYear()!=null){
			CourseYear cs = courseYearRepository.findOne(dto.getCourseYear().getId());
			epnc.setCourseYear(cs);
		}else{
			epnc.setCourseYear(null);
		}
		if(dto.getSpeciality()!=null){
			Speciality sp = specialityRepository.findById(dto.getSpeciality().getId());
			epnc.setSpeciality(sp);
		}else{
			epnc.setSpeciality(null);
		}
		if(dto.getEnrollmentClass()!=null){
			EnrollmentClass ec = enrollmentClassRepository.findById(dto.getEnrollmentClass().getId());
			epnc.setEnrollmentClass(ec);
		}else{
			epnc.setEnrollmentClass(null);
		}
		// Unlike the other links, a null semester in the DTO leaves the entity's current semester
		// as it was, so an update cannot clear it through this method.
		if(dto.getSemester()!=null){
			Semester s = semesterRepository.findById(dto.getSemester().getId());
			epnc.setSemester(s);
		}
		
		if(dto.getTrainingBase()!=null){
			TrainingBase tb = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
			epnc.setTrainingBase(tb);
		}else{
			epnc.setTrainingBase(null);
		}
		educationProgramNumberCreditRepository.save(epnc);
		
		// The returned DTO is built from the saved entity, not from the input, so it reflects the
		// resolved links.
		return new EducationProgramNumberCreditDto(epnc);
	}
	
	/**
	 * Never returns null: a missing id yields an empty DTO, so callers must check its fields to
	 * detect a miss.
	 */
	@Override
	public EducationProgramNumberCreditDto getEducationProgramNumberCredit(Long id) {
		EducationProgramNumberCreditDto ret = new EducationProgramNumberCreditDto();
		EducationProgramNumberCredit epnc = educationProgramNumberCreditRepository.findOne(id);
		if(epnc!=null){
			ret = new EducationProgramNumberCreditDto(epnc);
		}
		return ret;
	}
	
		

	/**
	 * pageIndex is 1-based here and is shifted to Spring's 0-based page without clamping, so 0 or
	 * less gives a negative page number, which PageRequest rejects.
	 */
	@Override
	public Page<EducationProgramNumberCreditDto> getListEducationProgramNumberCredit(int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return educationProgramNumberCreditRepository.getListEducationProgramNumberCredit(pageable);
	}

	@Override
	public Page<EducationProgramNumberCreditDto> searchPage(SearchObjectDto searchDto, int pageIndex,int pageSize) {
	
		// Takes a 1-based page index and clamps anything below 1 to the first page; for example,
		// pageIndex 3 with pageSize 10 becomes page 2, and the query skips 20 rows.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String textSearch = searchDto.getNameCode();
		// The constructor expression builds DTOs directly in the query, and "(1=1)" lets every
		// filter be appended uniformly as "and ...".
		String sql = "select new com.calrerix.education.dto.EducationProgramNumberCreditDto(s) from EducationProgramNumberCredit s where (1=1)";
		// The count query gets the same where clause and parameters, so the total in the page
		// matches the filtered list.
		String sqlCount = "select count(s.id) from EducationProgramNumberCredit s where (1=1)";
		String whereClause = "";
		
		if(textSearch!=null && textSearch.length()>0){
			whereClause += " and (s.name like :textSearch or s.code like :textSearch)";
		}
		// Course year and speciality filters apply only to ids above 0, while class, training base
		// and semester filters apply to any non-null id.
		if(searchDto.getCourseYearId()!=null && searchDto.getCourseYearId()>0){
			whereClause +=" and s.courseYear.id =:courseYearId";
		}
		
		if(searchDto.getSpecialityId()!=null && searchDto.getSpecialityId()>0){
			whereClause +=" and s.speciality.id =:specialityId";
		}

		if(searchDto.getEnrollmentClassId()!=null){
			whereClause +=" and s.enrollmentClass.id =:enrollmentClassId";
		}
		if(searchDto.getTrainingBaseId()!=null){
			whereClause +=" and s.trainingBase.id =:trainingBaseId";
		}

		if(searchDto.getSemesterId()!=null){
			whereClause +=" and s.semester.id =:semesterId";
		}

		sql+=whereClause;
		sqlCount+=whereClause;
		// manager is inherited, not declared in this class.
		Query q = manager.createQuery(sql, EducationProgramNumberCreditDto.class);
		Query qCount = manager.createQuery(sqlCount);
		// Each parameter is bound under the same condition that added its clause; binding a name
		// absent from the query, or leaving one present unbound, makes JPA fail.
		if(textSearch!=null && textSearch.length()>0){
			// Wrapping the text in % makes like match it anywhere in the name or code; the same
			// parameter serves both columns.
			q.setParameter("textSearch", '%'+textSearch+'%');
			qCount.setParameter("textSearch", '%'+textSearch+'%');
		}
		if(searchDto.getCourseYearId()!=null && searchDto.getCourseYearId()>0){
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getSpecialityId()!=null && searchDto.getSpecialityId()>0){
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}

		if(searchDto.getEnrollmentClassId()!=null){
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}

		if(searchDto.getTrainingBaseId()!=null){
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}

		if(searchDto.getSemesterId()!=null){
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		q.setFirstResult(pageIndex*pageSize);
		q.setMaxResults(pageSize);
		// A JPQL count returns a Long, which becomes the page's total element count.
		Long numberResult  = (Long)qCount.getSingleResult();
		Page<EducationProgramNumberCreditDto> page = new PageImpl<EducationProgramNumberCreditDto>(q.getResultList(),pageable,numberResult);
		return page;
	}


	/**
	 * Uses the same filters as searchPage but unpaged, plus an "is null" mode: when a flag such as
	 * isCourseYear is set and the matching id is null, only rules without that link match. The
	 * student lookups below steer their queries by changing these ids and flags between calls.
	 */
	@Override
	public List<EducationProgramNumberCreditDto> getList(SearchObjectDto searchDto) {
		String textSearch = searchDto.getNameCode();
		String sql = "select new com.calrerix.education.dto.EducationProgramNumberCreditDto(s) from EducationProgramNumberCredit s where (1=1)";
		String whereClause = "";
		if(textSearch!=null && textSearch.length()>0){
			whereClause += " and (s.name like :textSearch or s.code like :textSearch)";
		}
		if(searchDto.getCourseYearId()!=null && searchDto.getCourseYearId()>0){
			whereClause +=" and s.courseYear.id =:courseYearId ";
		}else if (searchDto.getCourseYearId()==null && searchDto.isCourseYear()){
			whereClause +="and (s.courseYear.id is null) ";
		}
		
		if(searchDto.getSpecialityId()!=null && searchDto.getSpecialityId()>0){
			whereClause +=" and s.speciality.id =:specialityId ";
		}else if (searchDto.getSpecialityId()==null && searchDto.isSpeciality()){
			whereClause +="and (s.speciality.id is null) ";
		}

		if(searchDto.getEnrollmentClassId()!=null){
			whereClause +=" and s.enrollmentClass.id =:enrollmentClassId ";
		}else if (searchDto.getEnrollmentClassId()==null && searchDto.isEnrollmentClass()){
			whereClause +="and (s.enrollmentClass.id is null) ";
		}
		
		if(searchDto.getTrainingBaseId()!=null){
			whereClause +=" and s.trainingBase.id =:trainingBaseId ";
		}else if (searchDto.getTrainingBaseId()==null && searchDto.isTrainingBase()){
			whereClause +="and (s.trainingBase.id is null) ";
		}
		

		// Semester has no null mode: a null semesterId drops the semester filter entirely, so
		// rules of every semester match.
		if(searchDto.getSemesterId()!=null){
			whereClause +=" and s.semester.id =:semesterId ";
		}

		sql+=whereClause;
		Query q = manager.createQuery(sql, EducationProgramNumberCreditDto.class);
		if(textSearch!=null && textSearch.length()>0){
			q.setParameter("textSearch", '%'+textSearch+'%');
		}
		if(searchDto.getCourseYearId()!=null && searchDto.getCourseYearId()>0){
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getSpecialityId()!=null && searchDto.getSpecialityId()>0){
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}

		if(searchDto.getEnrollmentClassId()!=null){
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}

		if(searchDto.getTrainingBaseId()!=null){
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}
		

		if(searchDto.getSemesterId()!=null){
			q.setParameter("semesterId", searchDto.getSemesterId());
		}

		List<EducationProgramNumberCreditDto> page = q.getResultList();
		return page;
	}

	
	/**
	 * Returns the deleted rule as a DTO built from the entity loaded before deletion, or null when
	 * the id has no row.
	 */
	@Override
	public EducationProgramNumberCreditDto deleteEducationProgramNumberCredit(Long id) {
		EducationProgramNumberCredit epnc = educationProgramNumberCreditRepository.findOne(id);
		if(epnc!=null){
			educationProgramNumberCreditRepository.delete(epnc.getId());
			return new EducationProgramNumberCreditDto(epnc);
		}
		return null;
	}

	/**
	 * Runs one narrowing query per step and returns the first non-empty result: the student's own
	 * class first, then class-less rules of the class's speciality, then of its course year, then
	 * of its training base. Each failed step turns its id into an "is null" requirement that stays
	 * in force for later steps.
	 */
	@Override
	public List<EducationProgramNumberCreditDto> getListByStudentAndSemester(Student student, Long semesterId){
		List<EducationProgramNumberCreditDto> list = new ArrayList<EducationProgramNumberCreditDto>();
		Long courseYearId = new Long(0);
		Long specialityId = new Long(0);
		Long enrollmentClassId = new Long(0);
		Long trainingBaseId = 0l;
		SearchObjectDto dto = new SearchObjectDto();
		dto.setSemesterId(semesterId);
		if(student.getEnrollmentClass()!=null){
			enrollmentClassId = student.getEnrollmentClass().getId();
			dto.setEnrollmentClassId(enrollmentClassId);
			list = getList(dto);
			if(list!=null && list.size()>0){
				return list;
			}
			dto.setEnrollmentClassId(null);
			// From here on, only rules without a class can match.
			dto.setEnrollmentClass(true);
			if(student.getEnrollmentClass().getSpeciality()!=null){
				specialityId = student.getEnrollmentClass().getSpeciality().getId();
				dto.setSpecialityId(specialityId);
				list = getList(dto);
				if(list!=null && list.size()>0){
					return list;
				}
				dto.setSpecialityId(null);
				dto.setSpeciality(true);
			}
			if(student.getEnrollmentClass().getCourseyear()!=null){
				courseYearId = student.getEnrollmentClass().getCourseyear().getId();
				dto.setCourseYearId(courseYearId);
				list = getList(dto);
				if(list!=null && list.size()>0){
					return list;
				}
				dto.setCourseYearId(null);
				dto.setCourseYear(true);
			}

			if(student.getEnrollmentClass().getTrainingBase()!=null){
				trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
				dto.setTrainingBaseId(trainingBaseId);
				list = getList(dto);
				if(list!=null && list.size()>0){
					return list;
				}
				dto.setTrainingBaseId(null);
				dto.setTrainingBase(true);
			}
		}else{
			// A student without a class is matched on semester alone.
			list = getList(dto);
			if(list!=null && list.size()>0){
				return list;
			}
		}
		// If every step finds nothing, the last result is returned, which may be empty.
		return list;
	}
	
	@Override
	public List<EducationProgramNumberCreditDto> calculateStudentEducationNumberCredit(Student student) {
		List<EducationProgramNumberCreditDto> ret = new ArrayList<EducationProgramNumberCreditDto>();
		if (student != null) {
			
			// If the admission year is three below the current year, the outer loop runs four
			// times, the current year included; a null or non-positive admission year gives an
			// empty list.
			Integer yearOfAdmission = student.getYearOfAdmission();
			int currentYear = DateTime.now().getYear();
			if (yearOfAdmission != null && yearOfAdmission > 0) {
				for (int i = yearOfAdmission; i <= currentYear; i++) {
					// Only the first school year the service returns for a calendar year is used,
					// and each of its semesters is looked up for the student's rule.
					List<SchoolYear> listYears =	schoolYearService.getListSchoolYearByYearFull(i);
					SchoolYear schoolYear = null;
					if(listYears!=null && listYears.size()>0){
						schoolYear = listYears.get(0);
					}
					if(schoolYear!=null && schoolYear.getSemesters()!=null && schoolYear.getSemesters().size()>0){
						for(Semester s:schoolYear.getSemesters()){
							List<EducationProgramNumberCreditDto> list = getListByStudentAndSemesterByLevel(student, s.getId());
							if(list!=null && list.size()>0){
								// A single candidate is taken as is. Among several, only the first
								// whose training base id equals the class's training base id is
								// kept, and none is kept when nothing matches or the class or its
								// base is missing.
								if(list.size()==1){
									ret.addAll(list);
								}else if(list.size()>1){
									for(EducationProgramNumberCreditDto epnc:list){
										if(epnc.getTrainingBase()!=null && epnc.getTrainingBase().getId()!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase()!=null && student.getEnrollmentClass().getTrainingBase().getId()!=null){
											if(epnc.getTrainingBase().getId().equals(student.getEnrollmentClass().getTrainingBase().getId())){
												ret.add(epnc);
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}	
		}
		return ret;
	}
	
	
	/**
	 * Returns the minimum credit of the student's rule for one semester: minNumberOfCredit when
	 * isCaculateMark is true, otherwise minNumberOfCreditNotMark. It returns 0 when no rule is
	 * found or the chosen value is null.
	 */
	@Override
	public Integer numberOfCreditByStudentAndSemester(Student student, Long semesterId, boolean isCaculateMark) {
		Integer number = 0;
		EducationProgramNumberCreditDto ret = null;
		
		// Stays 0 when the class has no training base, so then only a candidate whose base id is 0
		// could match.
		Long trainingBaseId = 0l;
		List<EducationProgramNumberCreditDto> list = getListByStudentAndSemesterByLevel(student, semesterId);
		if(list!=null && list.size()>0){
			// Example: one candidate with minNumberOfCredit 15 and isCaculateMark true gives 15.
			if(list.size()==1){
				ret = list.get(0);
				if(isCaculateMark && ret!=null &&ret.getMinNumberOfCredit()!=null){
					number+=ret.getMinNumberOfCredit();
				}else if(!isCaculateMark && ret!=null &&ret.getMinNumberOfCreditNotMark()!=null){
					number+=ret.getMinNumberOfCreditNotMark();
				}
			}else if(list.size()>1){
				if(student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase()!=null && student.getEnrollmentClass().getTrainingBase().getId()!=null){
					trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
				}
				// The first candidate whose training base id equals the class's wins; candidates
				// without a base are skipped.
				for(EducationProgramNumberCreditDto educationProgramNumberCreditDto: list){
					if(educationProgramNumberCreditDto.getTrainingBase()!=null && educationProgramNumberCreditDto.getTrainingBase().getId()!=null){
						if(educationProgramNumberCreditDto.getTrainingBase().getId().equals(trainingBaseId)){
							ret = educationProgramNumberCreditDto;
							break;
						}
					}
				}
				if(isCaculateMark && ret!=null &&ret.getMinNumberOfCredit()!=null){
					number+=ret.getMinNumberOfCredit();
					return number;
				}else if(!isCaculateMark && ret!=null &&ret.getMinNumberOfCreditNotMark()!=null){
					number+=ret.getMinNumberOfCreditNotMark();
					return number;
				}
			}
		}
		return number;
	}

	/**
	 * This overload takes the semester-by-semester list from
	 * calculateStudentEducationNumberCredit and returns the sum of the minimum credits of all its
	 * entries.
	 */
	@Override
	public Integer numberOfCreditByStudentAndSemester(Student student, boolean isCaculateMark) {
		// Example in mark mode: entries with minNumberOfCredit 12, null and 10 give 22, because
		// null values are skipped. A single entry gives its own value, and an empty list gives 0.
		Integer number = 0;
		EducationProgramNumberCreditDto ret = null;
		
		Long trainingBaseId = 0l;
		// The list spans every year from admission to the current year, so the total depends on
		// today's date as well as on the student.
		List<EducationProgramNumberCreditDto> list = calculateStudentEducationNumberCredit(student);
		if(list!=null && list.size()>0){
			if(list.size()==1){
				ret = list.get(0);
				if(isCaculateMark && ret!=null &&ret.getMinNumberOfCredit()!=null){
					number+=ret.getMinNumberOfCredit();
				}else if(!isCaculateMark && ret!=null &&ret.getMinNumberOfCreditNotMark()!=null){
					number+=ret.getMinNumberOfCreditNotMark();
				}
			}else if(list.size()>1){
				if(student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase()!=null && student.getEnrollmentClass().getTrainingBase().getId()!=null){
					trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
				}
				for(EducationProgramNumberCreditDto educationProgramNumberCreditDto: list){
					if(isCaculateMark && educationProgramNumberCreditDto.getMinNumberOfCredit()!=null){
						number+=educationProgramNumberCreditDto.getMinNumberOfCredit();
					}else if(!isCaculateMark && educationProgramNumberCreditDto.getMinNumberOfCreditNotMark()!=null){
						number+=educationProgramNumberCreditDto.getMinNumberOfCreditNotMark();
					}
				}
				if(isCaculateMark && ret!=null &&ret.getMinNumberOfCredit()!=null){
					number+=ret.getMinNumberOfCredit();
					return number;
				}else if(!isCaculateMark && ret!=null &&ret.getMinNumberOfCreditNotMark()!=null){
					number+=ret.getMinNumberOfCreditNotMark();
					return number;
				}
			}
		}
		return number;
	}
	
	/**
	 * Applies the same one-rule selection as the yearly walk to a single semester, so the returned
	 * list holds at most one DTO.
	 */
	@Override
	public List<EducationProgramNumberCreditDto> calculateStudentEducationNumberCreditBySemester(Student student, Long semesterId) {
		List<EducationProgramNumberCreditDto> ret = new ArrayList<EducationProgramNumberCreditDto>();
		List<EducationProgramNumberCreditDto> list = getListByStudentAndSemesterByLevel(student, semesterId);
		if(list!=null && list.size()>0){
			if(list.size()==1){
				ret.addAll(list);
			}else if(list.size()>1){
				for(EducationProgramNumberCreditDto epnc:list){
					if(epnc.getTrainingBase()!=null && epnc.getTrainingBase().getId()!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getTrainingBase()!=null && student.getEnrollmentClass().getTrainingBase().getId()!=null){
						if(epnc.getTrainingBase().getId().equals(student.getEnrollmentClass().getTrainingBase().getId())){
							ret.add(epnc);
							break;
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Starts with a query matching the class, its speciality, course year and training base
	 * together, then relaxes one link per step and returns the first non-empty result. Example
	 * with class 7, speciality 3, course year 2 and base 1, each query also matching the semester:
	 * (7,3,2,1), then (null,3,2,1), (null,null,2,1), (null,null,null,1) and (null,null,null,null),
	 * where null means the rule must lack that link.
	 */
	@Override
	public List<EducationProgramNumberCreditDto> getListByStudentAndSemesterByLevel(Student student, Long semesterId){
		List<EducationProgramNumberCreditDto> list = new ArrayList<EducationProgramNumberCreditDto>();
		Long courseYearId = new Long(0);
		Long specialityId = new Long(0);
		Long enrollmentClassId = new Long(0);
		Long trainingBaseId = 0l;
		SearchObjectDto dto = new SearchObjectDto();
		dto.setSemesterId(semesterId);
		if(student.getEnrollmentClass()!=null){
			enrollmentClassId = student.getEnrollmentClass().getId();
			dto.setEnrollmentClassId(enrollmentClassId);
			if(student.getEnrollmentClass().getSpeciality()!=null){
				specialityId = student.getEnrollmentClass().getSpeciality().getId();
				dto.setSpecialityId(specialityId);
			}
			if(student.getEnrollmentClass().getCourseyear()!=null){
				courseYearId = student.getEnrollmentClass().getCourseyear().getId();
				dto.setCourseYearId(courseYearId);
			}

			if(student.getEnrollmentClass().getTrainingBase()!=null){
				trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
				dto.setTrainingBaseId(trainingBaseId);
			}
			 // Links the class lacks add no filter, so this query and later ones may return
			 // several rules; the callers above then choose among them by training base.
			 list = getList(dto);
			if(list!=null && list.size()>0){
				return list;
			}
			dto.setEnrollmentClassId(null);
			dto.setEnrollmentClass(true);
			list = getList(dto);
			if(list!=null && list.size()>0){
				return list;
			}
			dto.setSpecialityId(null);
			dto.setSpeciality(true);
			list = getList(dto);
			if(list!=null && list.size()>0){
				return list;
			}
			dto.setCourseYearId(null);
			dto.setCourseYear(true);
			list = getList(dto);
			if(list!=null && list.size()>0){
				return list;
			}

			// Finally all class-related filters are relaxed, so a rule that applies to the whole
			// semester is still found.
			dto.setTrainingBaseId(null);
			dto.setTrainingBase(true);
			// This last result is returned whether or not it is empty.
			list = getList(dto);


		}else{
			// Without a class, only the semester filter applies.
			list = getList(dto);
			if(list!=null && list.size()>0){
				return list;
			}
		}
		return list;
	}
}
