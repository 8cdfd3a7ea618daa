package com.calrerix.education.service.impl;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.domain.Country;
import com.calrerix.core.domain.Ethnics;
import com.calrerix.core.domain.PersonAddress;
import com.calrerix.core.domain.Religion;
import com.calrerix.core.repository.AdministrativeUnitRepository;
import com.calrerix.core.service.AdministrativeUnitService;
import com.calrerix.core.service.CountryService;
import com.calrerix.core.service.EthnicsService;
import com.calrerix.core.service.ReligionService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.SpecialityAdmissionsMap;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCandidateProfile;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.StudentCandidateProfileDto;
import com.calrerix.education.dto.StudentCandidateProfileSearchDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.functiondto.ImportCandidateColumnDto;
import com.calrerix.education.dto.reportdto.EnrollReportDto;
import com.calrerix.education.dto.reportdto.ReportStudentEnrolledDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SpecialityAdmissionsMapRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentCandidateProfileRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentCandidateProfileService;
import com.calrerix.education.service.StudentObjectService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.ImportExportExcelUtil;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.RoleRepository;
import com.calrerix.security.repository.UserRepository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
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
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Every public method called through the Spring proxy runs in one transaction. Internal calls,
 * such as importCandidateFromExcel calling createStudentCandidateProfileFromDto for each row, join
 * the caller's transaction, so an unchecked exception on any row propagates out of the import
 * (only IOException is caught there) and rolls back every row saved earlier in the same upload.
 */
@Transactional
@Service
public class StudentCandidateProfileServiceImpl extends GenericServiceImpl<StudentCandidateProfile, Long> implements StudentCandidateProfileService {
    @Autowired
    private StudentCandidateProfileRepository studentCandidateProfileRepository;
    
    @Autowired
    private StudentRepository studentRepository;
    
    @Autowired
    private EnrollmentClassRepository enrollmentClassRepository;
    
    @Autowired
    private RoleRepository roleRepository;
    
    @Autowired
    private UserRepository userRepository;

    @Autowired
    private AdministrativeUnitRepository administrativeUnitRepository;
    
    @Autowired
    private EducationProgramRepository educationProgramRepository;
    
    @Autowired
    private CourseYearRepository courseYearRepository;
    
    /**
     * Resolves an admission code to its Speciality within one course year;
     * createStudentCandidateProfileFromDto takes the first match and feeds that speciality's own
     * code into the generated student code.
     */
    @Autowired
    SpecialityAdmissionsMapRepository specialityAdmissionsMapRepository;
    
    /**
     * Looks up StudentObject entities by code while a profile is built from a DTO, so the profile
     * keeps both the raw code and the resolved entity.
     */
    @Autowired
    public StudentObjectService studentObjectService;
    
    @Autowired
    public SpecialityRepository specialityRepository;
    
    @Autowired
    EducationVoucherRepository educationVoucherRepository;
    
    /**
     * Runs the JPQL strings that several search and report methods assemble at run time by
     * appending optional filter clauses, together with their matching count queries.
     */
    @Autowired
    EntityManager manager;
    /**
     * Deletes each Student linked to a profile during the three bulk profile deletions, before
     * that student's education vouchers are removed.
     */
    @Autowired
    StudentService studentService;
    
    @Autowired
	EthnicsService ethnicsService;
    
    @Autowired
	CountryService countryService;
    
    @Autowired
    ReligionService religionService;
    
    /**
     * Used by createStudentByCandidate when a profile carries only a student object code and no
     * resolved StudentObject entity.
     */
    @Autowired
    StudentObjectRepository studentObjectRepository;
    
    /**
     * Resolves province, district and ward codes into AdministrativeUnit entities for a profile;
     * the separate address unit field is looked up through administrativeUnitRepository instead.
     */
    @Autowired
    AdministrativeUnitService administrativeUnitService;
    
    @Override
    public Page<StudentCandidateProfileDto> getListStudentCandidateProfiles(int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
        return studentCandidateProfileRepository.getListStudentCandidateProfiles(pageable);
    }
    
    @Override
    public StudentCandidateProfile createStudentCandidateProfileFromDto(StudentCandidateProfileDto studentCandidateProfileDto, Long courseYearId) {
    	// admissionsYear, specialityCode and numbericCode stay null unless the course year and
    	// speciality lookups below succeed; they are the three inputs of
    	// createStudentCodeByCourseYearAndSpeciality.
    	Integer admissionsYear = null;
    	String specialityCode = null;
    	String numbericCode = null;
    	Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    	User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			// The principal is cast to User whenever an authentication exists, so the security
			// setup must store a User as principal; any other principal type throws
			// ClassCastException here.
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentCandidateProfile candidate = null;
    	if(studentCandidateProfileDto.getId() != null) {
    		// An explicit id wins over every other match, even if the candidate code or id number
    		// in the DTO points to a different profile.
    		candidate = repository.findOne(studentCandidateProfileDto.getId());
    	}
    	
    	// Matching by candidate code is limited to the given course year, so the same candidate
    	// code imported into another course year produces a separate profile rather than updating
    	// the first.
    	if(candidate == null && StringUtils.hasText(studentCandidateProfileDto.getCandidateCode())) {
    		List<StudentCandidateProfile> lstCandidate =studentCandidateProfileRepository.findListByCodeAndCourseYear(studentCandidateProfileDto.getCandidateCode(), courseYearId);
    		if(lstCandidate!= null && lstCandidate.size() > 0) {
    			candidate = lstCandidate.get(0);
    		}
    	}
    	if(candidate == null && studentCandidateProfileDto.getIdNumber()!= null && studentCandidateProfileDto.getIdNumber()!="") {
    		// Last fallback: the id number within the same course year; when several profiles
    		// match, the first returned by the repository is updated and the rest are left alone.
    		List<StudentCandidateProfile> lstCandidate =studentCandidateProfileRepository.findListByIdNumberAndCourseYear(studentCandidateProfileDto.getIdNumber(), courseYearId);
    		if(lstCandidate!= null && lstCandidate.size() > 0) {
    			candidate = lstCandidate.get(0);
    		}
    	}
		if(candidate == null) {
			// Only a brand-new profile gets a create date and creator; an existing one keeps its
			// original audit values. Both branches set the authenticated username, or "Unknown
			// User" when no one is authenticated.
			candidate = new StudentCandidateProfile();
			candidate.setCreateDate(currentDate);
			if(modifiedUser != null) {
				candidate.setCreatedBy(modifiedUser.getUsername());
			}else {
				candidate.setCreatedBy(currentUserName);
			}
		}
		
		// From here each field is copied only when the DTO value is non-null, so re-importing a
		// row with an empty column keeps what the profile already holds instead of clearing it.
		if(studentCandidateProfileDto.getCandidateCode()!= null ) {
			candidate.setCandidateCode(studentCandidateProfileDto.getCandidateCode());
    	}
		if(studentCandidateProfileDto.getStudentCode()!= null ) {
			candidate.setStudentCode(studentCandidateProfileDto.getStudentCode());
    	}
		
    	if(studentCandidateProfileDto.getStudentObjectCode()!= null ) {
    		candidate.setStudentObjectCode(studentCandidateProfileDto.getStudentObjectCode());
    	}
    	if(studentCandidateProfileDto.getFirstName()!= null) {
    		candidate.setFirstName(studentCandidateProfileDto.getFirstName());
    	}
    	if(studentCandidateProfileDto.getLastName()!= null) {
    		candidate.setLastName(studentCandidateProfileDto.getLastName());
    	}
    	if(studentCandidateProfileDto.getFirstSubjectScore()!= null) {
    		candidate.setFirstSubjectScore(studentCandidateProfileDto.getFirstSubjectScore());
    	}
    	
    	if(studentCandidateProfileDto.getSecondSubjectScore()!= null) {
    		candidate.setSecondSubjectScore(studentCandidateProfileDto.getSecondSubjectScore());
    	}
    	
    	if(studentCandidateProfileDto.getThirdSubjectScore()!= null) {
    		candidate.setThirdSubjectScore(studentCandidateProfileDto.getThirdSubjectScore());
    	}
    	
    	if(studentCandidateProfileDto.getTotalScore()!= null) {
    		candidate.setTotalScore(studentCandidateProfileDto.getTotalScore());
    	}
    	
    	if(studentCandidateProfileDto.getDtc0()!= null) {
    		candidate.setDtc0(studentCandidateProfileDto.getDtc0());
    	}

    	if(studentCandidateProfileDto.getSecondSpecialityCode()!= null) {
    		candidate.setSecondSpecialityCode(studentCandidateProfileDto.getSecondSpecialityCode());
    	}
    	
    	
    	if(studentCandidateProfileDto.getGender()!= null) {
    		candidate.setGender(studentCandidateProfileDto.getGender());
    	}
    	
    	if(studentCandidateProfileDto.getHighSchoolGraduationYear()!= null) {
    		candidate.setHighSchoolGraduationYear(studentCandidateProfileDto.getHighSchoolGraduationYear());
    	}
    	
    	if(studentCandidateProfileDto.getBirthDate()!= null) {
    		candidate.setBirthDate(studentCandidateProfileDto.getBirthDate());
    	}
    	
    	if(studentCandidateProfileDto.getGradeTen()!= null) {
    		candidate.setGradeTen(studentCandidateProfileDto.getGradeTen());
    	}
    	
    	if(studentCandidateProfileDto.getGradeEleven()!= null) {
    		candidate.setGradeEleven(studentCandidateProfileDto.getGradeEleven());
    	}
    	
    	if(studentCandidateProfileDto.getGradeEleven()!= null) {
    		candidate.setGradeEleven(studentCandidateProfileDto.getGradeEleven());
    	}
    	
    	if(studentCandidateProfileDto.getGradeTwelve()!= null) {
    		candidate.setGradeTwelve(studentCandidateProfileDto.getGradeTwelve());
    	}
    	
    	if(studentCandidateProfileDto.getNote()!= null) {
    		candidate.setNote(studentCandidateProfileDto.getNote());
    	}
    	
    	if(studentCandidateProfileDto.getAreaCode()!= null) {
    		candidate.setAreaCode(studentCandidateProfileDto.getAreaCode());
    	}
    	
    	if(studentCandidateProfileDto.getIdNumber()!= null) {
    		candidate.setIdNumber(studentCandidateProfileDto.getIdNumber());
    	}
    	
    	if(studentCandidateProfileDto.getPhoneNumber()!= null) {
    		candidate.setPhoneNumber(studentCandidateProfileDto.getPhoneNumber());
    	}
    	
    	if(studentCandidateProfileDto.getPriorityGroup()!= null) {
    		candidate.setPriorityGroup(studentCandidateProfileDto.getPriorityGroup());
    	}
    	
    	if(studentCandidateProfileDto.getContactAddress()!= null) {
    		candidate.setContactAddress(studentCandidateProfileDto.getContactAddress());
    	}
    	
    	if (studentCandidateProfileDto.getPublicAddress() != null) {
			candidate.setPublicAddress(studentCandidateProfileDto.getPublicAddress());
		}
    	
    	if(studentCandidateProfileDto.getProvinceCode()!= null) {
    		// The raw province code is always stored, but the AdministrativeUnit link changes only
    		// when the code resolves; an unknown code leaves any earlier province entity in place,
    		// so code and entity can disagree.
    		candidate.setProvinceCode(studentCandidateProfileDto.getProvinceCode());
    		AdministrativeUnit province = administrativeUnitService.findByCode(studentCandidateProfileDto.getProvinceCode());
			if(province!= null) {
				candidate.setProvince(province);
			}
    	}
    	
    	if(studentCandidateProfileDto.getDistrictCode()!= null) {
    		// Same pattern as the province: raw district code stored, entity replaced only when
    		// the code is found.
    		candidate.setDistrictCode(studentCandidateProfileDto.getDistrictCode());
    		AdministrativeUnit district = administrativeUnitService.findByCode(studentCandidateProfileDto.getDistrictCode());
			if(district!= null) {
				candidate.setDistrict(district);
			}
    	}
    	// Names use hasText rather than a null check, so an empty or whitespace-only name does not
    	// overwrite a stored one.
    	if(StringUtils.hasText(studentCandidateProfileDto.getDistrictName())) {
    		candidate.setDistrictName(studentCandidateProfileDto.getDistrictName());
    	}
    	if(StringUtils.hasText(studentCandidateProfileDto.getProvinceName())) {
    		candidate.setProvinceName(studentCandidateProfileDto.getProvinceName());
    	}
    	
    	if(studentCandidateProfileDto.getWardCode()!= null) {
    		// The ward entity is resolved here, while the raw ward code is stored further down;
    		// both depend only on getWardCode being non-null.
    		AdministrativeUnit ward = administrativeUnitService.findByCode(studentCandidateProfileDto.getWardCode());
			if(ward!= null) {
				candidate.setWard(ward);
			}
    	}
    	
    	if(studentCandidateProfileDto.getStudentObjectCode()!= null ) {
    		// The student object code was already stored above; this step adds the entity link
    		// when the code is known and otherwise leaves the previous link untouched.
    		StudentObject studentObject = studentObjectService.findByCode(studentCandidateProfileDto.getStudentObjectCode());
    		if(studentObject != null) {
    			candidate.setStudentObject(studentObject);
    		}
    	}
    	
    	if(studentCandidateProfileDto.getEthnic()!= null ) {
    		// Ethnic, religion and country follow one pattern: the raw code is stored
    		// unconditionally inside the null check, and the looked-up entity replaces the old one
    		// only when found.
    		candidate.setEthnic(studentCandidateProfileDto.getEthnic()); 
    		Ethnics ethnics = ethnicsService.findByCode(studentCandidateProfileDto.getEthnic());
			if(ethnics != null ) { candidate.setEthnics(ethnics);
			}
		 }
    	 
    	if(studentCandidateProfileDto.getReligion()!= null ) {
    		candidate.setReligion(studentCandidateProfileDto.getReligion());
    		Religion religion = religionService.findByCode(studentCandidateProfileDto.getReligion());
    		if(religion != null) {candidate.setReligionObject(religion);}
    	}
    	  if(studentCandidateProfileDto.getCountryCode()!= null ) {
    		candidate.setCountryCode(studentCandidateProfileDto.getCountryCode());
    		Country country = countryService.findByCode(studentCandidateProfileDto.getCountryCode());
			if(country!= null) { candidate.setCountry(country); }
    	}
    	  
    	  // Unlike the surrounding fields these two are assigned without a null check, so a row
    	  // without military registration data clears any value stored earlier.
    	  candidate.setMilitaryServiceRegCode(studentCandidateProfileDto.getMilitaryServiceRegCode());
    	  candidate.setMilitaryServiceRegDate(studentCandidateProfileDto.getMilitaryServiceRegDate());
    	  
    	if(studentCandidateProfileDto.getExamRoom()!= null) {
    		candidate.setExamRoom(studentCandidateProfileDto.getExamRoom());
    	}
    	
    	if(studentCandidateProfileDto.getTrainingUnits()!= null) {
    		candidate.setTrainingUnits(studentCandidateProfileDto.getTrainingUnits());
    	}
    	
    	if(studentCandidateProfileDto.getFirstSchool()!= null) {
    		candidate.setFirstSchool(studentCandidateProfileDto.getFirstSchool());
    	}
    	
    	if(studentCandidateProfileDto.getSecondSchool()!= null) {
    		candidate.setSecondSchool(studentCandidateProfileDto.getSecondSchool());
    	}
    	
    	if(studentCandidateProfileDto.getStage()!= null) {
    		candidate.setStage(studentCandidateProfileDto.getStage());
    	}
    	
    	if(studentCandidateProfileDto.getAdmissionCommittee()!= null) {
    		candidate.setAdmissionCommittee(studentCandidateProfileDto.getAdmissionCommittee());
    	}
    	
    	if(studentCandidateProfileDto.getFirstGroup()!= null) {
    		candidate.setFirstGroup(studentCandidateProfileDto.getFirstGroup());
    	}
    	
    	if(studentCandidateProfileDto.getSecondGroup()!= null) {
    		candidate.setSecondGroup(studentCandidateProfileDto.getSecondGroup());
    	}
    	
    	if(studentCandidateProfileDto.getAdmission()!= null) {
    		candidate.setAdmission(studentCandidateProfileDto.getAdmission());
    	}
    	
    	if(studentCandidateProfileDto.getAdmissionCombination()!= null) {
    		candidate.setAdmissionCombination(studentCandidateProfileDto.getAdmissionCombination());
    	}
    	
    	if(studentCandidateProfileDto.getIsRecruitedDirectly() != null) {
    		candidate.setIsRecruitedDirectly(studentCandidateProfileDto.getIsRecruitedDirectly());
    	}
    	
    	if(studentCandidateProfileDto.getIsConfirmAdmission()!= null) {
    		candidate.setIsConfirmAdmission(studentCandidateProfileDto.getIsConfirmAdmission());
    	}
    	 if(studentCandidateProfileDto.getWardCode()!= null ) {
    		 candidate.setWardCode(studentCandidateProfileDto.getWardCode());
    	 }
    	 if(studentCandidateProfileDto.getWardName()!= null ) {
    		 candidate.setWardName(studentCandidateProfileDto.getWardName());
    	 }
    	
		// The address unit is recomputed on every call: the district code is tried first, and only
		// when that yields nothing and a province code is present is a second lookup made, using
		// the DTO's area code. When neither finds a unit the profile's address unit is set to
		// null, replacing any earlier value.
		AdministrativeUnit addressUnit = null;
		if(studentCandidateProfileDto.getDistrictCode() != null) {
			addressUnit = administrativeUnitRepository.findByCode(studentCandidateProfileDto.getDistrictCode());
		}
		if(studentCandidateProfileDto.getProvinceCode() != null  && addressUnit == null) {
			addressUnit = administrativeUnitRepository.findByCode(studentCandidateProfileDto.getAreaCode());
		}
		candidate.setAddressUnit(addressUnit);
		// The first speciality code is merged before the speciality lookup below, which reads it
		// back from the profile, so a row without the code still resolves the speciality from the
		// stored value.
		if(studentCandidateProfileDto.getFirstSpecialityCode() != null) {
			candidate.setFirstSpecialityCode(studentCandidateProfileDto.getFirstSpecialityCode());
		}
		if(studentCandidateProfileDto.getFirstSpecialityDetailCode() != null) {
			candidate.setFirstSpecialityDetailCode(studentCandidateProfileDto.getFirstSpecialityDetailCode());
		}
		CourseYear courseYear = null;
		// The course year is attached and sets the admissions year; the education level's numeric
		// code is taken only when the course year has a year. With a null or unknown courseYearId
		// the profile keeps any earlier course year and the generator falls back to the current
		// year.
		if(courseYearId != null) {
			courseYear = courseYearRepository.findOne(courseYearId);
			if(courseYear!=null) {
				candidate.setCourseYear(courseYear);
				if(courseYear.getYear()!= null) {
					candidate.setAdmissionsYear(courseYear.getYear());
					admissionsYear = courseYear.getYear();
					if(courseYear.getEducationLevel() != null && courseYear.getEducationLevel().getNumbericCode() != null) {
						numbericCode = courseYear.getEducationLevel().getNumbericCode();
					}
				}
			}
		}
		
		Speciality speciality = null;
    	// The speciality is found through the admissions map for this course year, and
    	// specialityCode is the speciality's own code, not the admission code; with no match the
    	// generator uses "yyy" in its place.
    	if(candidate.getFirstSpecialityCode() != null && StringUtils.hasText(candidate.getFirstSpecialityCode())) {
    		List<Speciality> lstSpeciality = specialityAdmissionsMapRepository.getListSpecialityByCodeAndCourseYearId(candidate.getFirstSpecialityCode(), courseYearId);
    		if(lstSpeciality != null && lstSpeciality.size() > 0) {
				speciality = lstSpeciality.get(0);
				specialityCode = speciality.getCode();
			}
		}
		EnrollmentClass enrollmentClass = null;
		// The enrollment class is matched by class code and the first of possibly several classes
		// with that code is attached; an empty or missing code leaves the existing class link as
		// it was.
		if(studentCandidateProfileDto.getEnrollmentClassDto() != null && studentCandidateProfileDto.getEnrollmentClassDto().getClassCode() != null && studentCandidateProfileDto.getEnrollmentClassDto().getClassCode().length() > 0) {
			List<EnrollmentClass> listEnrollmentClass = enrollmentClassRepository.findListByCode(studentCandidateProfileDto.getEnrollmentClassDto().getClassCode());
			if(listEnrollmentClass != null && listEnrollmentClass.size()> 0) {
				enrollmentClass = listEnrollmentClass.get(0);
				candidate.setEnrollmentClass(enrollmentClass);
			}
		}	
		// Student code order: keep a non-blank code already on the profile or from the DTO;
		// otherwise derive one from the enrollment class; otherwise derive one from course year,
		// speciality and education level. Example: year 2024, education level numeric code "7" and
		// speciality code "ABCDE" give the prefix "247ABC", and the first unused sequence number,
		// say 0001, yields "247ABC0001".
		if(candidate.getStudentCode() == null || !StringUtils.hasText(candidate.getStudentCode()) ) {
			if(enrollmentClass != null) {
				candidate.setStudentCode(createStudentCodeByEnrollmentClass(enrollmentClass));
			}
		}
		if(candidate.getStudentCode() == null || !StringUtils.hasText(candidate.getStudentCode()) ) {
			candidate.setStudentCode(createStudentCodeByCourseYearAndSpeciality(admissionsYear, specialityCode , numbericCode));
		}
		
		
		// Email is copied unconditionally, so a row without an email clears the stored one; the
		// User created below then falls back to an address built from the student code.
		candidate.setEmail(studentCandidateProfileDto.getEmail());
		
		// The student code is also the login name: an existing User with that username is linked
		// as-is, without changing its password, roles or email; only when none exists is a new
		// User created and saved.
		if(candidate.getStudentCode() != null && StringUtils.hasText(candidate.getStudentCode())) {
			User user = null;
			user = userRepository.findByUsername(candidate.getStudentCode());
			if(user != null && user.getId() != null) {
				candidate.setUser(user);
			}else {
				user = new User();
				user.setUsername(candidate.getStudentCode());
				// The initial password is the hash of the trimmed id number, so the id number must
				// be non-null here; checkErrorInputData rejects import rows without one before
				// this method is called.
				String password = SecurityUtils.getHashPassword(candidate.getIdNumber().trim().toString());
				user.setPassword(password);
				user.setCreateDate(LocalDateTime.now());
				user.setActive(true);
				user.setCreatedBy(currentUserName);
				if(candidate.getEmail() != null && candidate.getEmail()!="") {
					user.setEmail(candidate.getEmail());
				}else {
					user.setEmail(candidate.getStudentCode()+"@campus.example");
				}
				
				// The new account receives ROLE_CANDIDATE when that role exists; if the role is
				// missing the user is saved without roles.
				Role studentRole = roleRepository.findByName("ROLE_CANDIDATE");
				
				if(studentRole != null) {
					Set<Role> roles = new HashSet<>();
					roles.add(studentRole);
					user.setRoles(roles);
				}
				// The user is saved before the profile so that the profile is stored pointing at a
				// persisted user.
				user = userRepository.save(user);
				candidate.setUser(user);
			}
			
			// The saved instance is returned, which is what the import counts as a successful row.
			candidate = studentCandidateProfileRepository.save(candidate);
			return candidate;
		}else {
			// This branch logs the failing candidate to standard output and returns null, which
			// importCandidateFromExcel reports as a save error for the row.
			System.out.println("Failed create:"+studentCandidateProfileDto.getDisplayName()+"---"+studentCandidateProfileDto.getCandidateCode());
			return null;
		}
		
    }
    
    
    @Override
    public StudentCandidateProfileDto createStudentCandidateProfile(StudentCandidateProfileDto studentCandidateProfileDto) {
    	Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    	User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication!= null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		StudentCandidateProfile student = new StudentCandidateProfile();
		student.setCreateDate(currentDate);
		student.setCreatedBy(currentUserName);

		if(studentCandidateProfileDto.getCandidateCode()!= null ) {
			student.setCandidateCode(studentCandidateProfileDto.getCandidateCode());
    	}
    	if(studentCandidateProfileDto.getStudentObjectCode()!= null ) {
    		student.setStudentObjectCode(studentCandidateProfileDto.getStudentObjectCode());
    	}
    	if(studentCandidateProfileDto.getStudentCode()!= null ) {
    		student.setStudentCode(studentCandidateProfileDto.getStudentCode());
    	}
    	if(studentCandidateProfileDto.getFirstName()!= null) {
    		student.setFirstName(studentCandidateProfileDto.getFirstName());
    	}
    	if(studentCandidateProfileDto.getLastName()!= null) {
    		student.setLastName(studentCandidateProfileDto.getLastName());
    	}
    	if(studentCandidateProfileDto.getFirstSubjectScore()!= null) {
    		student.setFirstSubjectScore(studentCandidateProfileDto.getFirstSubjectScore());
    	}
    	
    	if(studentCandidateProfileDto.getSecondSubjectScore()!= null) {
    		student.setSecondSubjectScore(studentCandidateProfileDto.getSecondSubjectScore());
    	}
    	
    	if(studentCandidateProfileDto.getThirdSubjectScore()!= null) {
    		student.setThirdSubjectScore(studentCandidateProfileDto.getThirdSubjectScore());
    	}
    	
    	if(studentCandidateProfileDto.getTotalScore()!= null) {
    		student.setTotalScore(studentCandidateProfileDto.getTotalScore());
    	}
    	
    	if(studentCandidateProfileDto.getDtc0()!= null) {
    		student.setDtc0(studentCandidateProfileDto.getDtc0());
    	}
    	
    	if(studentCandidateProfileDto.getFirstSpecialityCode()!= null) {
    		student.setFirstSpecialityCode(studentCandidateProfileDto.getFirstSpecialityCode());
    	}
    	
    	if(studentCandidateProfileDto.getSecondSpecialityCode()!= null) {
    		student.setSecondSpecialityCode(studentCandidateProfileDto.getSecondSpecialityCode());
    	}
    	
    	
    	if(studentCandidateProfileDto.getGender()!= null) {
    		student.setGender(studentCandidateProfileDto.getGender());
    	}
    	
    	if(studentCandidateProfileDto.getHighSchoolGraduationYear()!= null) {
    		student.setHighSchoolGraduationYear(studentCandidateProfileDto.getHighSchoolGraduationYear());
    	}
    	
    	if(studentCandidateProfileDto.getBirthDate()!= null) {
    		student.setBirthDate(studentCandidateProfileDto.getBirthDate());
    	}
    	
    	if(studentCandidateProfileDto.getGradeTen()!= null) {
    		student.setGradeTen(studentCandidateProfileDto.getGradeTen());
    	}
    	
    	if(studentCandidateProfileDto.getGradeEleven()!= null) {
    		student.setGradeEleven(studentCandidateProfileDto.getGradeEleven());
    	}
    	
    	if(studentCandidateProfileDto.getGradeEleven()!= null) {
    		student.setGradeEleven(studentCandidateProfileDto.getGradeEleven());
    	}
    	
    	if(studentCandidateProfileDto.getGradeTwelve()!= null) {
    		student.setGradeTwelve(studentCandidateProfileDto.getGradeTwelve());
    	}
    	
    	if(studentCandidateProfileDto.getNote()!= null) {
    		student.setNote(studentCandidateProfileDto.getNote());
    	}
    	
    	if(studentCandidateProfileDto.getAreaCode()!= null) {
    		student.setAreaCode(studentCandidateProfileDto.getAreaCode());
    	}
    	
    	if(studentCandidateProfileDto.getIdNumber()!= null) {
    		student.setIdNumber(studentCandidateProfileDto.getIdNumber());
    	}
    	
    	if(studentCandidateProfileDto.getPhoneNumber()!= null) {
    		student.setPhoneNumber(studentCandidateProfileDto.getPhoneNumber());
    	}
    	
    	if(studentCandidateProfileDto.getPriorityGroup()!= null) {
    		student.setPriorityGroup(studentCandidateProfileDto.getPriorityGroup());
    	}
    	
    	if(studentCandidateProfileDto.getContactAddress()!= null) {
    		student.setContactAddress(studentCandidateProfileDto.getContactAddress());
    	}
    	
    	if(studentCandidateProfileDto.getProvinceCode()!= null) {
    		student.setProvinceCode(studentCandidateProfileDto.getProvinceCode());
    	}
    	
    	if(studentCandidateProfileDto.getDistrictCode()!= null) {
    		student.setDistrictCode(studentCandidateProfileDto.getDistrictCode());
    	}
    	
    	if(studentCandidateProfileDto.getExamRoom()!= null) {
    		student.setExamRoom(studentCandidateProfileDto.getExamRoom());
    	}
    	
    	if(studentCandidateProfileDto.getTrainingUnits()!= null) {
    		student.setTrainingUnits(studentCandidateProfileDto.getTrainingUnits());
    	}
    	
    	if(studentCandidateProfileDto.getFirstSchool()!= null) {
    		student.setFirstSchool(studentCandidateProfileDto.getFirstSchool());
    	}
    	
    	if(studentCandidateProfileDto.getSecondSchool()!= null) {
    		student.setSecondSchool(studentCandidateProfileDto.getSecondSchool());
    	}
    	
    	if(studentCandidateProfileDto.getStage()!= null) {
    		student.setStage(studentCandidateProfileDto.getStage());
    	}
    	
    	if(studentCandidateProfileDto.getAdmissionCommittee()!= null) {
    		student.setAdmissionCommittee(studentCandidateProfileDto.getAdmissionCommittee());
    	}
    	
    	if(studentCandidateProfileDto.getFirstGroup()!= null) {
    		student.setFirstGroup(studentCandidateProfileDto.getFirstGroup());
    	}
    	
    	if(studentCandidateProfileDto.getSecondGroup()!= null) {
    		student.setSecondGroup(studentCandidateProfileDto.getSecondGroup());
    	}
    	
    	if(studentCandidateProfileDto.getAdmission()!= null) {
    		student.setAdmission(studentCandidateProfileDto.getAdmission());
    	}
    	
    	if(studentCandidateProfileDto.getAdmissionCombination()!= null) {
    		student.setAdmissionCombination(studentCandidateProfileDto.getAdmissionCombination());
    	}
    	
    	if(studentCandidateProfileDto.getMotherDob()!= null) {
    		student.setMotherDob(studentCandidateProfileDto.getMotherDob());
    	}
    	if(studentCandidateProfileDto.getFatherDob()!= null) {
    		student.setFatherDob(studentCandidateProfileDto.getFatherDob());
    	}
		// The address unit comes from the district code first and falls back to the province code
		// when the district is missing or unknown; with neither resolvable it stays null.
		AdministrativeUnit addressUnit = null;
		if(student.getDistrictCode() != null) {
			addressUnit = administrativeUnitRepository.findByCode(student.getDistrictCode());
		}
		if(addressUnit == null) {
			addressUnit = administrativeUnitRepository.findByCode(student.getProvinceCode());
		}
		student.setAddressUnit(addressUnit);
		
		
		// The course year comes only from courseYearDto; when the DTO carries no course year id
		// the profile gets no course year.
		if(studentCandidateProfileDto.getCourseYearDto() != null && studentCandidateProfileDto.getCourseYearDto().getId() != null) {
			CourseYear cy = courseYearRepository.findOne(studentCandidateProfileDto.getCourseYearDto().getId());
			if(cy != null) {
				student.setCourseYear(cy);
			}
		}else {
			student.setCourseYear(null);
		}
		
		if(studentCandidateProfileDto.getEnrollmentClassDto()!= null && studentCandidateProfileDto.getEnrollmentClassDto().getId()!= null) {
			// getOne returns a lazy reference without querying the database, so an unknown class
			// id is not detected here and fails only when the reference is first loaded.
			EnrollmentClass en = enrollmentClassRepository.getOne(studentCandidateProfileDto.getEnrollmentClassDto().getId());
			if(en!= null) {
				student.setEnrollmentClass(en);
			}
		}
		
		// From here fields are copied without null checks; on a new profile this only matters for
		// values the DTO leaves null, which simply stay null.
		student.setInsuranceCardCode(studentCandidateProfileDto.getInsuranceCardCode());
		student.setEmail(studentCandidateProfileDto.getEmail());
		student.setIdNumberDateOfIssue(studentCandidateProfileDto.getIdNumberDateOfIssue());
		student.setIdNumberPlaceOfIssue(studentCandidateProfileDto.getIdNumberPlaceOfIssue());
		
		student.setEthnic(studentCandidateProfileDto.getEthnic());
		student.setReligion(studentCandidateProfileDto.getReligion());
		student.setLinkFb(studentCandidateProfileDto.getLinkFb());

		student.setContactAddress(studentCandidateProfileDto.getContactAddress());
		// Public address is the one field in this block still guarded by a null check.
		if (studentCandidateProfileDto.getPublicAddress() != null) {
			student.setPublicAddress(studentCandidateProfileDto.getPublicAddress());
		}
		student.setPlaceOfBirth(studentCandidateProfileDto.getPlaceOfBirth());
		student.setNativeVillage(studentCandidateProfileDto.getNativeVillage());
		student.setPlaceOfPermanentResidenceRegistration(studentCandidateProfileDto.getPlaceOfPermanentResidenceRegistration());
		student.setCurrentWhereabouts(studentCandidateProfileDto.getCurrentWhereabouts());
		
		student.setGroupAdmissionDate(studentCandidateProfileDto.getGroupAdmissionDate());
		student.setGroupAdmissionPlace(studentCandidateProfileDto.getGroupAdmissionPlace());
		student.setCommunistAdmissionDate(studentCandidateProfileDto.getCommunistAdmissionDate());
		student.setCommunistAdmissionPlace(studentCandidateProfileDto.getCommunistAdmissionPlace());
		
		student.setFatherName(studentCandidateProfileDto.getFatherName());
		student.setFatherPhoneNumber(studentCandidateProfileDto.getFatherPhoneNumber());
		student.setFatherJob(studentCandidateProfileDto.getFatherJob());
		student.setFatherYob(studentCandidateProfileDto.getFatherYob());
		
		student.setMotherName(studentCandidateProfileDto.getMotherName());
		student.setMotherPhoneNumber(studentCandidateProfileDto.getMotherPhoneNumber());
		student.setMotherJob(studentCandidateProfileDto.getMotherJob());
		student.setMotherYob(studentCandidateProfileDto.getMotherYob());
		
		student.setNameOldBrother1(studentCandidateProfileDto.getNameOldBrother1());
		student.setAddressOldBrother1(studentCandidateProfileDto.getAddressOldBrother1());
		student.setYearOldBrother1(studentCandidateProfileDto.getYearOldBrother1());			
		student.setNameOldBrother2(studentCandidateProfileDto.getNameOldBrother2());
		student.setAddressOldBrother2(studentCandidateProfileDto.getAddressOldBrother2());
		student.setYearOldBrother2(studentCandidateProfileDto.getYearOldBrother2());
		student.setNameOldBrother3(studentCandidateProfileDto.getNameOldBrother3());
		student.setAddressOldBrother3(studentCandidateProfileDto.getAddressOldBrother3());
		student.setYearOldBrother3(studentCandidateProfileDto.getYearOldBrother3());
		
		student.setNameOldSister1(studentCandidateProfileDto.getNameOldSister1());
		student.setAddressOldSister1(studentCandidateProfileDto.getAddressOldSister1());
		student.setYearOldSister1(studentCandidateProfileDto.getYearOldSister1());			
		student.setNameOldSister2(studentCandidateProfileDto.getNameOldSister2());
		student.setAddressOldSister2(studentCandidateProfileDto.getAddressOldSister2());
		student.setYearOldSister2(studentCandidateProfileDto.getYearOldSister2());
		student.setNameOldSister3(studentCandidateProfileDto.getNameOldSister3());
		student.setAddressOldSister3(studentCandidateProfileDto.getAddressOldSister3());
		student.setYearOldSister3(studentCandidateProfileDto.getYearOldSister3());
		
		student.setNameLittleBrother1(studentCandidateProfileDto.getNameLittleBrother1());
		student.setAddresslittleBrother1(studentCandidateProfileDto.getAddressLittleBrother1());
		student.setYearLittleBrother1(studentCandidateProfileDto.getYearLittleBrother1());			
		student.setNameLittleBrother2(studentCandidateProfileDto.getNameLittleBrother2());
		student.setAddressLittleBrother2(studentCandidateProfileDto.getAddressLittleBrother2());
		student.setYearLittleBrother2(studentCandidateProfileDto.getYearLittleBrother2());
		student.setNameLittleBrother3(studentCandidateProfileDto.getNameLittleBrother3());
		student.setAddresslittleBrother3(studentCandidateProfileDto.getAddressLittleBrother3());
		student.setYearLittleBrother3(studentCandidateProfileDto.getYearLittleBrother3());
		student.setMotherAddress(studentCandidateProfileDto.getMotherAddress());
		student.setFatherAddress(studentCandidateProfileDto.getFatherAddress());
		
    	// student is assigned a new instance above and is non-null here, so the profile is always
    	// saved before the DTO is built.
    	if (student != null) {
    		student = repository.save(student);
    	}
		return new StudentCandidateProfileDto(student);
    }
    
    @Override
    public Student createStudentByCandidate(StudentCandidateProfile profile) {
    	Student student = null;
    	if(profile != null) {
    		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    		User modifiedUser = null;
    		LocalDateTime currentDate = LocalDateTime.now();
    		String currentUserName = "Unknown User";
    		if(authentication != null) {
    			modifiedUser = (User) authentication.getPrincipal();
    			currentUserName = modifiedUser.getUsername();
    		}
    		if(profile.getStudentCode() != null) {
    			student = studentRepository.findByCode(profile.getStudentCode());
    			if(student != null) {
    				return student;
    			}
    		}
    		student = new Student();
    		
    		student.setBirthDate(profile.getBirthDate());
    		// The display name is last name, one space, then first name, so lastName "L" and
    		// firstName "F" give "L F".
    		student.setDisplayName(profile.getLastName()+ " "+profile.getFirstName());
    		student.setFirstName(profile.getFirstName());
    		student.setLastName(profile.getLastName());
    		student.setGender(profile.getGender());
    		student.setIdNumber(profile.getIdNumber());
    		student.setIdNumberIssueBy(profile.getIdNumberPlaceOfIssue());
    		student.setIdNumberIssueDate(profile.getIdNumberDateOfIssue());
    		student.setPhoneNumber(profile.getPhoneNumber());
    		student.setCandidateProfile(profile);
    		// The year of admission comes from the profile's admissions year, which
    		// createStudentCandidateProfileFromDto sets from the course year; createStudentCode
    		// falls back to it when the student has no class.
    		student.setYearOfAdmission(profile.getAdmissionsYear());
    		
    		// Both lines write the birth place, so the value from the native village is the one
    		// kept.
    		student.setBirthPlace(profile.getPlaceOfBirth());
    		student.setBirthPlace(profile.getNativeVillage());
    		student.setFatherFullName(profile.getFatherName());
    		student.setFatherPhoneNumber(profile.getFatherPhoneNumber());

    		student.setMotherFullName(profile.getMotherName());
    		student.setMotherPhoneNumber(profile.getMotherPhoneNumber());
    		
    		// A single PersonAddress is built from the permanent residence registration and tied
    		// to the student, carrying the current user and time as creator.
    		PersonAddress personAddress = new PersonAddress();
    		personAddress.setAddress(profile.getPlaceOfPermanentResidenceRegistration());
    		personAddress.setCreateDate(currentDate);
    		personAddress.setCreatedBy(currentUserName);
    		personAddress.setPerson(student);
    		
    		Set<PersonAddress> addreses = new HashSet<>();
    		addreses.add(personAddress);
    		// The set is replaced when absent or else cleared and refilled, so after this step the
    		// student has exactly one address either way.
    		if(student.getAddress() == null) {
    			student.setAddress(addreses);
    		}else {
    			student.getAddress().clear();
    			student.getAddress().addAll(addreses);
    		}
    		Set<StudentObjectStudent> studentObjectStudents = new HashSet<StudentObjectStudent>();
    		StudentObjectStudent sos = null;
    		// The profile's resolved StudentObject is preferred; only when it is missing is the
    		// stored student object code looked up again. When neither yields an object the
    		// student gets no StudentObjectStudent link.
    		if(profile.getStudentObject() != null) {
    			sos = new StudentObjectStudent();
    			sos.setStudent(student);
    			sos.setStudentObject(profile.getStudentObject());
        	}else if(StringUtils.hasText(profile.getStudentObjectCode())){
        		StudentObject studentObject = studentObjectRepository.findByCode(profile.getStudentObjectCode());
        		if(studentObject!= null) {
        			sos = new StudentObjectStudent();
        			sos.setStudent(student);
        			sos.setStudentObject(studentObject);
        		}
        	}
    		// A found link replaces any existing links rather than being added to them.
    		if(sos!= null) {
    			studentObjectStudents.add(sos);
    			if(student.getStudentObjectStudents()== null) {
    				student.setStudentObjectStudents(studentObjectStudents);
    			}else {
    				student.getStudentObjectStudents().clear();
    				student.getStudentObjectStudents().addAll(studentObjectStudents);
    			}
    			
    		}
    	}
		return student;
    	
    }
    
    @Override
    public StudentDto addStudentToClassByCandidate(StudentCandidateProfileDto profileDto, Long classId) {
    	Student student = null;
    	EnrollmentClass en = null;
    	if(profileDto != null && classId!= null) {
    		if(profileDto.getStudent() != null) {
    			return null;
    		}
    		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    		User modifiedUser = null;
    		LocalDateTime currentDate = LocalDateTime.now();
    		String currentUserName = "Unknown User";
    		if(authentication != null) {
    			modifiedUser = (User) authentication.getPrincipal();
    			currentUserName = modifiedUser.getUsername();
    		}
    		// The profile is reloaded by id rather than trusted from the DTO, so all data copied
    		// into the Student comes from the stored profile; the DTO supplies only the boarder
    		// flag, the student code used for lookup and the email check.
    		StudentCandidateProfile profile = studentCandidateProfileRepository.findOne(profileDto.getId());
    		en = enrollmentClassRepository.getById(classId);
    		if(en== null) {
    			return null;
    		}
    		if(profileDto.getStudentCode() != null && StringUtils.hasText(profileDto.getStudentCode())) {
    			// Lookup by the DTO's student code: a hit skips all creation below and ends with
    			// that existing Student being returned.
    			student = studentRepository.findByCode(profileDto.getStudentCode());
    		}
    		if(profile != null && en!= null && student== null) {
    			student = createStudentByCandidate(profile);
    			if(student != null ) {
    				student.setEnrollmentClass(en);
    				student.setBoarder(profileDto.isBoarder());
    				// The profile's student code is reused when present; otherwise
    				// createStudentCode derives one from the class just assigned and also sets it
    				// on the student.
    				if(profile.getStudentCode()!= null && profile.getStudentCode() != "") {
    					student.setStudentCode(profile.getStudentCode());
    				}else {
    					student.setStudentCode(createStudentCode(student));
    				}
    				
    				// When the class has both a course year and a speciality, the first of up to
    				// 1000 matching education programs becomes the student's only program, flagged
    				// as main; with no match the student gets no program set.
    				if(student.getEnrollmentClass()!= null && student.getEnrollmentClass().getCourseyear() != null && student.getEnrollmentClass().getSpeciality() != null) {
						Pageable pageable = new PageRequest(0, 1000);
						Page<EducationProgram> lstprogram = educationProgramRepository.searchBySpecialityAndCourseYear(
								student.getEnrollmentClass().getSpeciality().getId(),
								student.getEnrollmentClass().getCourseyear().getId(), pageable);
						if (lstprogram != null && lstprogram.hasContent()) {
							EducationProgram program = lstprogram.getContent().get(0);
							StudentEducationProgram studentEducationProgram = new StudentEducationProgram();
							studentEducationProgram.setProgram(program);
							studentEducationProgram.setIsMain(true);
							studentEducationProgram.setStudent(student);
							Set<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
							programs.add(studentEducationProgram);
							student.setPrograms(programs);
						}
					}
    				
    				// The login is looked up by the student code. A new user is created with both
    				// ROLE_CANDIDATE and ROLE_STUDENT, whichever exist, and a password hashed from
    				// the student's id number; an existing user, such as one made at import, only
    				// gains whichever of the two roles it lacks and keeps its password.
    				User user = null;
    				user = userRepository.findByUsername(student.getStudentCode());
    				if(user==null) {
    					user = new User();
    					user.setUsername(student.getStudentCode());
        				String password = SecurityUtils.getHashPassword(student.getIdNumber());
        				user.setPassword(password);
        				user.setCreateDate(LocalDateTime.now());
        				user.setCreatedBy(currentUserName);
        				Set<Role> roles = new HashSet<>();
        				Role candidateRole = roleRepository.findByName("ROLE_CANDIDATE");
        				if(candidateRole != null) {
        					roles.add(candidateRole);
        				}
        				Role studentRole  = roleRepository.findByName("ROLE_STUDENT");
        				
        				if(studentRole != null) {
        					roles.add(studentRole);
        				}
        				if(roles != null && roles.size() > 0) {
        					user.setRoles(roles);
    					}
    				}else {
						if (!UserUtil.userHasRole(user, "ROLE_CANDIDATE")) {
							Role candidateRole = roleRepository.findByName("ROLE_CANDIDATE");
							if (candidateRole != null) {
								user.getRoles().add(candidateRole);
							}
						}
						if (!UserUtil.userHasRole(user, "ROLE_STUDENT")) {
							Role studentRole = roleRepository.findByName("ROLE_STUDENT");
							if (studentRole != null) {
								user.getRoles().add(studentRole);
							}
						}
					}
    				// The presence check reads the DTO's email but the value copied comes from the
    				// stored profile; without a DTO email the user gets an address built from the
    				// student code.
    				if(StringUtils.hasText(profileDto.getEmail())) {
    					user.setEmail(profile.getEmail());
    				}else {
    					user.setEmail(student.getStudentCode()+"@students.example");
    				}
					// The user is attached to the student before the save, and only the student is
					// saved here.
					student.setUser(user);
    				student = studentRepository.save(student);
    				// Marking the admission confirmed and setting profile.student happens after
    				// the student is saved, so the profile points at the persisted student;
    				// searchPageExtend's enrolled filter reads this same link.
    				profile.setIsConfirmAdmission(true);
    				profile.setStudent(student);
    				profile = studentCandidateProfileRepository.save(profile);
    			}
    		}
    	}
    	if(student != null) {
    		return new StudentDto(student);
    	}else {
    		return null;
    	}
    }

	@Override
	public StudentCandidateProfileDto findByCode(String code) {
		StudentCandidateProfile profile = studentCandidateProfileRepository.findByCode(code);
		return new StudentCandidateProfileDto(profile);
	}

	@Override
	public StudentCandidateProfileDto updateStudentCandidateProfile(StudentCandidateProfileDto studentCandidateProfileDto, Long studentCandidateProfileId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    	User modifiedUser = null;
		Date currentDate = new Date();
		String currentUserName = "Unknown User";
		if(authentication!= null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// getOne returns a lazy reference, so the non-null check below always passes and an
		// unknown id surfaces as a failure when the entity is first accessed.
		StudentCandidateProfile student = studentCandidateProfileRepository.getOne(studentCandidateProfileId);
		if(student != null) {
			if(studentCandidateProfileDto.getCandidateCode()!= null ) {
				student.setCandidateCode(studentCandidateProfileDto.getCandidateCode());
	    	}
	    	if(studentCandidateProfileDto.getStudentObjectCode()!= null ) {
	    		student.setStudentObjectCode(studentCandidateProfileDto.getStudentObjectCode());
	    	}
	    	if(studentCandidateProfileDto.getStudentCode()!= null ) {
	    		student.setStudentCode(studentCandidateProfileDto.getStudentCode());
	    	}
	    	if(studentCandidateProfileDto.getAdmissionsYear()!= null) {
	    		student.setAdmissionsYear(studentCandidateProfileDto.getAdmissionsYear());
	    	}
	    	if(studentCandidateProfileDto.getFirstName()!= null) {
	    		student.setFirstName(studentCandidateProfileDto.getFirstName());
	    	}
	    	if(studentCandidateProfileDto.getLastName()!= null) {
	    		student.setLastName(studentCandidateProfileDto.getLastName());
	    	}
	    	if(studentCandidateProfileDto.getFirstSubjectScore()!= null) {
	    		student.setFirstSubjectScore(studentCandidateProfileDto.getFirstSubjectScore());
	    	}
	    	if(studentCandidateProfileDto.getFirstSubjectName()!= null) {
	    		student.setFirstSubjectName(studentCandidateProfileDto.getFirstSubjectName());
	    	}
	    	if(studentCandidateProfileDto.getSecondSubjectScore()!= null) {
	    		student.setSecondSubjectScore(studentCandidateProfileDto.getSecondSubjectScore());
	    	}
	    	if(studentCandidateProfileDto.getSecondSubjectName()!= null) {
	    		student.setSecondSubjectName(studentCandidateProfileDto.getSecondSubjectName());
	    	}
	    	if(studentCandidateProfileDto.getThirdSubjectScore()!= null) {
	    		student.setThirdSubjectScore(studentCandidateProfileDto.getThirdSubjectScore());
	    	}
	    	if(studentCandidateProfileDto.getThirdSubjectName()!= null) {
	    		student.setThirdSubjectName(studentCandidateProfileDto.getThirdSubjectName());
	    	}
	    	if(studentCandidateProfileDto.getFirstNameSubject()!= null) {
	    		student.setFirstNameSubject(studentCandidateProfileDto.getFirstNameSubject());
	    	}
	    	if(studentCandidateProfileDto.getSecondNameSubject()!= null) {
	    		student.setSecondNameSubject(studentCandidateProfileDto.getSecondNameSubject());
	    	}
	    	if(studentCandidateProfileDto.getThirdNameSubject()!= null) {
	    		student.setThirdNameSubject(studentCandidateProfileDto.getThirdNameSubject());
	    	}
	    	if(studentCandidateProfileDto.getTotalScore()!= null) {
	    		student.setTotalScore(studentCandidateProfileDto.getTotalScore());
	    	}
	    	if(studentCandidateProfileDto.getDtc0()!= null) {
	    		student.setDtc0(studentCandidateProfileDto.getDtc0());
	    	}
	    	if(studentCandidateProfileDto.getReason()!= null) {
	    		student.setReason(studentCandidateProfileDto.getReason());
	    	}
	    	if(studentCandidateProfileDto.getFirstSpecialityCode()!= null) {
	    		student.setFirstSpecialityCode(studentCandidateProfileDto.getFirstSpecialityCode());
	    	}
	    	if(studentCandidateProfileDto.getSecondSpecialityCode()!= null) {
	    		student.setSecondSpecialityCode(studentCandidateProfileDto.getSecondSpecialityCode());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGender()!= null) {
	    		student.setGender(studentCandidateProfileDto.getGender());
	    	}
	    	
	    	if(studentCandidateProfileDto.getHighSchoolGraduationYear()!= null) {
	    		student.setHighSchoolGraduationYear(studentCandidateProfileDto.getHighSchoolGraduationYear());
	    	}
	    	if(studentCandidateProfileDto.getHighSchoolConduct()!= null) {
	    		student.setHighSchoolConduct(studentCandidateProfileDto.getHighSchoolConduct());
	    	}
	    	if(studentCandidateProfileDto.getHighSchoolGrade()!= null) {
	    		student.setHighSchoolGrade(studentCandidateProfileDto.getHighSchoolGrade());
	    	}
	    	if(studentCandidateProfileDto.getHighSchoolGraduation()!= null) {
	    		student.setHighSchoolGraduation(studentCandidateProfileDto.getHighSchoolGraduation());
	    	}
	    	if(studentCandidateProfileDto.getHighSchoolGraduationPlace()!= null) {
	    		student.setHighSchoolGraduationPlace(studentCandidateProfileDto.getHighSchoolGraduationPlace());
	    	}
	    	
	    	if(studentCandidateProfileDto.getBirthDate()!= null) {
	    		student.setBirthDate(studentCandidateProfileDto.getBirthDate());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGradeTen()!= null) {
	    		student.setGradeTen(studentCandidateProfileDto.getGradeTen());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGradeEleven()!= null) {
	    		student.setGradeEleven(studentCandidateProfileDto.getGradeEleven());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGradeEleven()!= null) {
	    		student.setGradeEleven(studentCandidateProfileDto.getGradeEleven());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGradeTwelve()!= null) {
	    		student.setGradeTwelve(studentCandidateProfileDto.getGradeTwelve());
	    	}
	    	
	    	if(studentCandidateProfileDto.getNote()!= null) {
	    		student.setNote(studentCandidateProfileDto.getNote());
	    	}
	    	
	    	if(studentCandidateProfileDto.getAreaCode()!= null) {
	    		student.setAreaCode(studentCandidateProfileDto.getAreaCode());
	    	}
	    	
	    	if(studentCandidateProfileDto.getIdNumber()!= null) {
	    		student.setIdNumber(studentCandidateProfileDto.getIdNumber());
	    	}
	    	
	    	if(studentCandidateProfileDto.getPhoneNumber()!= null) {
	    		student.setPhoneNumber(studentCandidateProfileDto.getPhoneNumber());
	    	}
	    	
	    	if(studentCandidateProfileDto.getPriorityGroup()!= null) {
	    		student.setPriorityGroup(studentCandidateProfileDto.getPriorityGroup());
	    	}
	    	
	    	if(studentCandidateProfileDto.getContactAddress()!= null) {
	    		student.setContactAddress(studentCandidateProfileDto.getContactAddress());
	    	}
	    	
	    	if (studentCandidateProfileDto.getPublicAddress() != null) {
				student.setPublicAddress(studentCandidateProfileDto.getPublicAddress());
			}
	    	
	    	if(studentCandidateProfileDto.getProvinceCode()!= null) {
	    		student.setProvinceCode(studentCandidateProfileDto.getProvinceCode());
	    	}
	    	
	    	if(studentCandidateProfileDto.getDistrictCode()!= null) {
	    		student.setDistrictCode(studentCandidateProfileDto.getDistrictCode());
	    	}
	    	
	    	if(studentCandidateProfileDto.getExamRoom()!= null) {
	    		student.setExamRoom(studentCandidateProfileDto.getExamRoom());
	    	}
	    	
	    	if(studentCandidateProfileDto.getTrainingUnits()!= null) {
	    		student.setTrainingUnits(studentCandidateProfileDto.getTrainingUnits());
	    	}
	    	
	    	if(studentCandidateProfileDto.getFirstSchool()!= null) {
	    		student.setFirstSchool(studentCandidateProfileDto.getFirstSchool());
	    	}
	    	
	    	if(studentCandidateProfileDto.getSecondSchool()!= null) {
	    		student.setSecondSchool(studentCandidateProfileDto.getSecondSchool());
	    	}
	    	
	    	if(studentCandidateProfileDto.getStage()!= null) {
	    		student.setStage(studentCandidateProfileDto.getStage());
	    	}
	    	
	    	if(studentCandidateProfileDto.getAdmissionCommittee()!= null) {
	    		student.setAdmissionCommittee(studentCandidateProfileDto.getAdmissionCommittee());
	    	}
	    	
	    	if(studentCandidateProfileDto.getFirstGroup()!= null) {
	    		student.setFirstGroup(studentCandidateProfileDto.getFirstGroup());
	    	}
	    	
	    	if(studentCandidateProfileDto.getSecondGroup()!= null) {
	    		student.setSecondGroup(studentCandidateProfileDto.getSecondGroup());
	    	}
	    	
	    	if(studentCandidateProfileDto.getAdmission()!= null) {
	    		student.setAdmission(studentCandidateProfileDto.getAdmission());
	    	}
	    	
	    	if(studentCandidateProfileDto.getAdmissionCombination()!= null) {
	    		student.setAdmissionCombination(studentCandidateProfileDto.getAdmissionCombination());
	    	}
	    	
	    	// The enrollment class changes only when the DTO names one; without it the current
	    	// class is kept, unlike the course year just below.
	    	if(studentCandidateProfileDto.getEnrollmentClassDto()!= null && studentCandidateProfileDto.getEnrollmentClassDto().getId()!= null) {
				EnrollmentClass en = enrollmentClassRepository.getOne(studentCandidateProfileDto.getEnrollmentClassDto().getId());
				if(en!= null) {
					student.setEnrollmentClass(en);
				}
			}
	    	// A missing courseYearDto or id clears the course year instead of leaving it
	    	// unchanged.
	    	if(studentCandidateProfileDto.getCourseYearDto() != null && studentCandidateProfileDto.getCourseYearDto().getId() != null) {
				CourseYear cy = courseYearRepository.findOne(studentCandidateProfileDto.getCourseYearDto().getId());
				if(cy != null) {
					student.setCourseYear(cy);
				}
			}else {
				student.setCourseYear(null);
			}
	    	
	    	student.setInsuranceCardCode(studentCandidateProfileDto.getInsuranceCardCode());
			student.setEmail(studentCandidateProfileDto.getEmail());
			student.setIdNumberDateOfIssue(studentCandidateProfileDto.getIdNumberDateOfIssue());
			student.setIdNumberPlaceOfIssue(studentCandidateProfileDto.getIdNumberPlaceOfIssue());
			
			student.setEthnic(studentCandidateProfileDto.getEthnic());
			student.setReligion(studentCandidateProfileDto.getReligion());
			student.setLinkFb(studentCandidateProfileDto.getLinkFb());

			student.setContactAddress(studentCandidateProfileDto.getContactAddress());
			student.setPlaceOfBirth(studentCandidateProfileDto.getPlaceOfBirth());
			student.setNativeVillage(studentCandidateProfileDto.getNativeVillage());
			student.setPlaceOfPermanentResidenceRegistration(studentCandidateProfileDto.getPlaceOfPermanentResidenceRegistration());
			student.setCurrentWhereabouts(studentCandidateProfileDto.getCurrentWhereabouts());
			
			student.setGroupAdmissionDate(studentCandidateProfileDto.getGroupAdmissionDate());
			student.setGroupAdmissionPlace(studentCandidateProfileDto.getGroupAdmissionPlace());
			student.setCommunistAdmissionDate(studentCandidateProfileDto.getCommunistAdmissionDate());
			student.setCommunistAdmissionPlace(studentCandidateProfileDto.getCommunistAdmissionPlace());
			
			student.setFatherName(studentCandidateProfileDto.getFatherName());
			student.setFatherPhoneNumber(studentCandidateProfileDto.getFatherPhoneNumber());
			student.setFatherJob(studentCandidateProfileDto.getFatherJob());
			student.setFatherYob(studentCandidateProfileDto.getFatherYob());
			
			student.setMotherName(studentCandidateProfileDto.getMotherName());
			student.setMotherPhoneNumber(studentCandidateProfileDto.getMotherPhoneNumber());
			student.setMotherJob(studentCandidateProfileDto.getMotherJob());
			student.setMotherYob(studentCandidateProfileDto.getMotherYob());
			
			student.setNameOldBrother1(studentCandidateProfileDto.getNameOldBrother1());
			student.setAddressOldBrother1(studentCandidateProfileDto.getAddressOldBrother1());
			student.setYearOldBrother1(studentCandidateProfileDto.getYearOldBrother1());			
			student.setNameOldBrother2(studentCandidateProfileDto.getNameOldBrother2());
			student.setAddressOldBrother2(studentCandidateProfileDto.getAddressOldBrother2());
			student.setYearOldBrother2(studentCandidateProfileDto.getYearOldBrother2());
			student.setNameOldBrother3(studentCandidateProfileDto.getNameOldBrother3());
			student.setAddressOldBrother3(studentCandidateProfileDto.getAddressOldBrother3());
			student.setYearOldBrother3(studentCandidateProfileDto.getYearOldBrother3());
			
			student.setNameOldSister1(studentCandidateProfileDto.getNameOldSister1());
			student.setAddressOldSister1(studentCandidateProfileDto.getAddressOldSister1());
			student.setYearOldSister1(studentCandidateProfileDto.getYearOldSister1());			
			student.setNameOldSister2(studentCandidateProfileDto.getNameOldSister2());
			student.setAddressOldSister2(studentCandidateProfileDto.getAddressOldSister2());
			student.setYearOldSister2(studentCandidateProfileDto.getYearOldSister2());
			student.setNameOldSister3(studentCandidateProfileDto.getNameOldSister3());
			student.setAddressOldSister3(studentCandidateProfileDto.getAddressOldSister3());
			student.setYearOldSister3(studentCandidateProfileDto.getYearOldSister3());
			
			student.setNameLittleBrother1(studentCandidateProfileDto.getNameLittleBrother1());
			student.setAddresslittleBrother1(studentCandidateProfileDto.getAddressLittleBrother1());
			student.setYearLittleBrother1(studentCandidateProfileDto.getYearLittleBrother1());			
			student.setNameLittleBrother2(studentCandidateProfileDto.getNameLittleBrother2());
			student.setAddressLittleBrother2(studentCandidateProfileDto.getAddressLittleBrother2());
			student.setYearLittleBrother2(studentCandidateProfileDto.getYearLittleBrother2());
			student.setNameLittleBrother3(studentCandidateProfileDto.getNameLittleBrother3());
			student.setAddresslittleBrother3(studentCandidateProfileDto.getAddressLittleBrother3());
			student.setYearLittleBrother3(studentCandidateProfileDto.getYearLittleBrother3());
			student.setMotherAddress(studentCandidateProfileDto.getMotherAddress());
			student.setFatherAddress(studentCandidateProfileDto.getFatherAddress());
			student.setMilitaryServiceRegCode(studentCandidateProfileDto.getMilitaryServiceRegCode());
			student.setMilitaryServiceRegDate(studentCandidateProfileDto.getMilitaryServiceRegDate());
	    	
			if(student!= null) {
				student = repository.save(student);
				return new StudentCandidateProfileDto(student);
			}else {
				return null;
			}
		}else {
			return null;
		}
	}

	@Override
	public StudentCandidateProfileDto getOne(Long studentCandidateProfileId) {
		return new StudentCandidateProfileDto(studentCandidateProfileRepository.findById(studentCandidateProfileId));
	}
	@Override
	public Boolean deleteStudentCandidateProfile(Long studentCandidateProfileId) {
		StudentCandidateProfile candidateProfile = studentCandidateProfileRepository.findById(studentCandidateProfileId);
		if(candidateProfile != null) {
			try {
				studentCandidateProfileRepository.delete(candidateProfile);
			}catch(Exception e) {
				return false;
			}	
		}else {
			return false;
		}
		return true;
	}

	@Override
	public int deleteByList(List<StudentCandidateProfileDto> dtos) {
		List<StudentCandidateProfile> entities = new ArrayList<StudentCandidateProfile>();
		if(dtos!= null && dtos.size() > 0) {
			for(int i =0; i< dtos.size(); i++) {
				StudentCandidateProfileDto dto = dtos.get(i);
				// Every DTO id must belong to an existing profile; findOne gives null for an
				// unknown id and the next line then throws.
				StudentCandidateProfile profile = studentCandidateProfileRepository.findOne(dto.getId());
				// Linked students are looked up by candidate id, but only for profiles that have a
				// student code; a profile without one is deleted without touching any Student that
				// points to it.
				if(profile.getStudentCode() != null) {
    				List<Student> students = studentRepository.findListByCandidateId(profile.getId());
    				if(students != null) {
    					for(Student student: students) {
    						studentService.deleteStudent(student.getId());
    						List<EducationVoucher> vouchers = educationVoucherRepository.findAllEntityByStudent(student.getId());
    						if(vouchers != null ) {
    							educationVoucherRepository.delete(vouchers);
    						}
    					}
    				}
    			}
				entities.add(profile);
			}
			studentCandidateProfileRepository.delete(entities);
		}
		return entities.size();
	}

	@Override
	public int deleteByCourseYear(Long courseYearId) {
		List<StudentCandidateProfile> entities = studentCandidateProfileRepository.findByCourseYear(courseYearId);
		List<StudentCandidateProfile> entitiesDelete = new ArrayList<StudentCandidateProfile>();
		for(int i =0; i< entities.size(); i++) {
			StudentCandidateProfile profile = entities.get(i);
			if(profile.getStudentCode() != null) {
				List<Student> students = studentRepository.findListByCandidateId(profile.getId());
				if(students != null) {
					for(Student student: students) {
						studentService.deleteStudent(student.getId());
						List<EducationVoucher> vouchers = educationVoucherRepository.findAllEntityByStudent(student.getId());
						if(vouchers != null ) {
							educationVoucherRepository.delete(vouchers);
						}
					}
				}
			}
		}	
		studentCandidateProfileRepository.delete(entities);
		return entities.size();
	}

	@Override
	public int deleteByAdmissionYear(Integer admissionsYear) {
		List<StudentCandidateProfile> entities = studentCandidateProfileRepository.findByAdmissionYear(admissionsYear);
		List<StudentCandidateProfile> entitiesDelete = new ArrayList<StudentCandidateProfile>();
		for(int i =0; i< entities.size(); i++) {
			StudentCandidateProfile profile = entities.get(i);
			if(profile.getStudentCode() != null) {
				List<Student> students = studentRepository.findListByCandidateId(profile.getId());
				if(students != null) {
					for(Student student: students) {
						studentService.deleteStudent(student.getId());
						List<EducationVoucher> vouchers = educationVoucherRepository.findAllEntityByStudent(student.getId());
						if(vouchers != null ) {
							educationVoucherRepository.delete(vouchers);
						}
						
					}
				}
			}
		}	
		
		studentCandidateProfileRepository.delete(entities);
		return entities.size();
	}

	@Override
	public Page<StudentCandidateProfileDto> searchCandidateProfileByPage(String textSearch, Long courseYearId,Long enrollmentClassId, int pageIndex, int pageSize) {
		int index = 0;
		if (pageIndex > 0) {
			index = pageIndex -1;
		}
		Pageable pageable = new PageRequest(index, pageSize);
		Page<StudentCandidateProfileDto> profiles = studentCandidateProfileRepository.searchPageBy(textSearch, courseYearId,enrollmentClassId, pageable);
		if(profiles != null && profiles.hasContent()) {
			for(StudentCandidateProfileDto profileDto : profiles.getContent()) {
				if(profileDto.getCourseYearDto() != null) {
					SpecialityDto specialityDto =  findSpecialityByAdmissionCode(profileDto.getFirstSpecialityCode(), profileDto.getCourseYearDto().getId());
					profileDto.setSpecialityDto(specialityDto);
				}
			}
		}
		return profiles;
	}

	@Override
	public Page<StudentCandidateProfileDto> searchCandidateNotEnroll(String textSearch, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0; 
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return 	studentCandidateProfileRepository.searchCandidateNotEnroll(textSearch, pageable);
	}
	
	/**
	 * Builds a student code from a class: the course year's year minus 2000 (or the current year's
	 * when unknown), the first character of the education level's numeric code or "x", then the
	 * first three characters of the speciality's numeric code, else of its code, else "yyy", and
	 * finally a four-digit sequence. Example: year 2023, level code "5", speciality numeric code
	 * "7480201" give "235748" and, if the next number is free, "2357480001". A null class returns
	 * the empty string.
	 */
	public String createStudentCodeByEnrollmentClass(EnrollmentClass enrollmentClass) {
		String studentCode = "";
    	
		if(enrollmentClass != null) {
			if(enrollmentClass != null && enrollmentClass.getCourseyear() != null && enrollmentClass.getCourseyear().getYear() != null) {
				// The year part has no fixed width: 2023 gives "23" but 2005 gives "5", so
				// prefixes from such years are one character shorter.
				studentCode += new Long(enrollmentClass.getCourseyear().getYear() -2000).toString();
			}else {
				studentCode += new Long(Calendar.getInstance().get(Calendar.YEAR) -2000).toString();
			}
			if(enrollmentClass.getCourseyear() != null && enrollmentClass.getCourseyear().getEducationLevel() != null && enrollmentClass.getCourseyear().getEducationLevel().getNumbericCode() != null && enrollmentClass.getCourseyear().getEducationLevel().getNumbericCode().length() >=1) {
				studentCode += enrollmentClass.getCourseyear().getEducationLevel().getNumbericCode().toString().substring(0, 1);
			}else {
				studentCode += "x";
			}
			
			if(enrollmentClass.getSpeciality() != null && enrollmentClass.getSpeciality().getNumbericCode() != null) {
				if(enrollmentClass.getSpeciality().getNumbericCode().length() >= 3) {
					studentCode += enrollmentClass.getSpeciality().getNumbericCode().substring(0, 3);	
				}else {
					studentCode += enrollmentClass.getSpeciality().getNumbericCode();	
				}
			}else if(enrollmentClass.getSpeciality() != null && enrollmentClass.getSpeciality().getCode() != null) {
				if(enrollmentClass.getSpeciality().getCode().length() >= 3) {
					studentCode += enrollmentClass.getSpeciality().getCode().substring(0, 3);	
				}else {
					studentCode += enrollmentClass.getSpeciality().getCode();	
				}
			}else {
				studentCode += "yyy";
			}
			// The sequence starts one past the repository's count for the bare prefix; each
			// candidate prefix plus zero-padded number that is already taken moves it up by one
			// until a free code is found. Example: a count of 3 probes 0004, and if 0004 exists
			// then 0005. Numbers past 9999 print with five digits, since %04d only sets a minimum
			// width.
			long countByCode = studentCandidateProfileRepository.countByStudentCode(studentCode);
			if(studentCode!= null) {
				// find the first free four-digit sequence number after the prefix
				long countByFullCode = studentCandidateProfileRepository.countByStudentCode(studentCode+ String.format("%04d", countByCode+ 1));
				while (countByFullCode > 0) {
					countByCode++;
					countByFullCode = studentCandidateProfileRepository.countByStudentCode(studentCode+ String.format("%04d", countByCode+ 1));
				}		
				studentCode += String.format("%04d", countByCode + 1);
			}
			
		}	
		return studentCode;
	}
	
	/**
	 * Year-and-speciality variant of the same code scheme, used by
	 * createStudentCandidateProfileFromDto when no class is known. A year of 2000 or below, or
	 * null, uses the current year. Example: year 2024, numbericCode "1" and specialityCode "AB"
	 * give the prefix "241AB", and with no clashes the code "241AB0001".
	 */
	public String createStudentCodeByCourseYearAndSpeciality(Integer year, String specialityCode, String numbericCode) {
		String studentCode = "";
		if(year != null && year > 2000) {
			studentCode += new Long(year -2000).toString();
		}else {
			studentCode += new Long(Calendar.getInstance().get(Calendar.YEAR) -2000).toString();
		}
		// Only the first character of the education level's numeric code is used, and "x" marks a
		// missing one.
		if(numbericCode != null && numbericCode.length() >=1) {
			studentCode += numbericCode.substring(0, 1);
		}else {
			studentCode += "x";
		}
		// Speciality codes shorter than three characters are used whole, so the prefix length
		// depends on the speciality; a null code is written as "yyy".
		if(specialityCode!= null) {
			if(specialityCode.length() >= 3) {
				studentCode += specialityCode.substring(0, 3);	
			}else {
				studentCode += specialityCode;	
			}
		}else {
			studentCode += "yyy";
		}
		// Uniqueness is checked only against student codes stored on candidate profiles, not on
		// Student records.
		long countByCode = studentCandidateProfileRepository.countByStudentCode(studentCode);
		if(studentCode!= null) {
			long countByFullCode = studentCandidateProfileRepository.countByStudentCode(studentCode+ String.format("%04d", countByCode+ 1));
			while (countByFullCode > 0) {
				countByCode++;
				countByFullCode = studentCandidateProfileRepository.countByStudentCode(studentCode+ String.format("%04d", countByCode+ 1));
			}		
			studentCode += String.format("%04d", countByCode + 1);
		}
		return studentCode;
	}


	/**
	 * Student variant of the code scheme: the year comes from the class's course year, else the
	 * student's year of admission, else the current year, and a student without a class gets
	 * "xyyy" in place of the level and speciality parts. It sets the code on the student as a side
	 * effect and also returns it; a null student gives the empty string.
	 */
	public String createStudentCode(Student student) {
		String studentCode = "";
    	
		if(student != null) {
			if(student.getEnrollmentClass() != null && student.getEnrollmentClass().getCourseyear() != null && student.getEnrollmentClass().getCourseyear().getYear() != null) {
				studentCode += new Long(student.getEnrollmentClass().getCourseyear().getYear() -2000).toString();
			}else if(student.getYearOfAdmission() != null) {
				studentCode += new Long(student.getYearOfAdmission() -2000).toString();
			}else {
				studentCode += new Long(Calendar.getInstance().get(Calendar.YEAR) -2000).toString();
			}
			if(student.getEnrollmentClass() != null) {
				if(student.getEnrollmentClass().getCourseyear() != null && student.getEnrollmentClass().getCourseyear().getEducationLevel() != null && student.getEnrollmentClass().getCourseyear().getEducationLevel().getNumbericCode() != null && student.getEnrollmentClass().getCourseyear().getEducationLevel().getNumbericCode().length() >=1) {
					studentCode += student.getEnrollmentClass().getCourseyear().getEducationLevel().getNumbericCode().toString().substring(0, 1);
				}else {
					studentCode += "x";
				}
				if(student.getEnrollmentClass().getSpeciality() != null && student.getEnrollmentClass().getSpeciality().getNumbericCode() != null) {
					if(student.getEnrollmentClass().getSpeciality().getNumbericCode().length() >= 3) {
						studentCode += student.getEnrollmentClass().getSpeciality().getNumbericCode().substring(0, 3);	
					}else {
						studentCode += student.getEnrollmentClass().getSpeciality().getNumbericCode();	
					}
				}else if(student.getEnrollmentClass().getSpeciality() != null && student.getEnrollmentClass().getSpeciality().getCode() != null) {
					if(student.getEnrollmentClass().getSpeciality().getCode().length() >= 3) {
						studentCode += student.getEnrollmentClass().getSpeciality().getCode().substring(0, 3);	
					}else {
						studentCode += student.getEnrollmentClass().getSpeciality().getCode();	
					}
				}else {
					studentCode += "yyy";
				}
			}else {
				studentCode += "xyyy";
			}
			long countByCode = studentCandidateProfileRepository.countByStudentCode(studentCode);
			if(studentCode!= null) {
				long countByFullCode = studentCandidateProfileRepository.countByStudentCode(studentCode+ String.format("%04d", countByCode+ 1));
				while (countByFullCode > 0) {
					countByCode++;
					countByFullCode = studentCandidateProfileRepository.countByStudentCode(studentCode+ String.format("%04d", countByCode+ 1));
				}		
				studentCode += String.format("%04d", countByCode + 1);
			}
			student.setStudentCode(studentCode);
		}	
		return studentCode;
	}

	@Override
	public RetObjectDto<?> importCandidateFromExcel(MultipartFile uploadfile, Long courseYearId, Boolean isRecruitedDirectly) {
		RetObjectDto<?> dto = new RetObjectDto<>();
		try {
			// The whole upload is read into memory before parsing; isRecruitedDirectly is passed
			// on so the parser and the validation below apply the same mode.
			ByteArrayInputStream bis = new ByteArrayInputStream(uploadfile.getBytes());
			List<StudentCandidateProfileDto> list = ImportExportExcelUtil.getListStudentCandidateProfileFromInputStream(bis, isRecruitedDirectly);
			List<StudentCandidateProfile> listRet = new ArrayList<StudentCandidateProfile>();
			String errorDetail = "";
			if (list!=null && list.size() > 0 ) {
				dto.setTotal(list.size());
				for(int i=0;i< list.size();i++) {
					StudentCandidateProfileDto studentCandidateProfileDto = list.get(i);
					// The message row number is i + 2, so the first data row (i = 0) is reported
					// as row 2, the header being row 1.
					String err = checkErrorInputData(studentCandidateProfileDto,i,isRecruitedDirectly);
					if(err == "") {
						StudentCandidateProfile candidateProfile = createStudentCandidateProfileFromDto(studentCandidateProfileDto, courseYearId);
						if(candidateProfile != null ) {
							listRet.add(candidateProfile);
						}else {
							// errorDetail is never reset, so each save-failure message repeats the
							// candidate codes of every earlier save failure in the same upload
							// before its own.
							errorDetail = errorDetail + studentCandidateProfileDto.getCandidateCode()+ " ; ";
							dto.getListError().add("| Lưu Lỗi dòng thứ "+(i+2)+": Mã thí sinh: " + errorDetail);
						}
						
					}else {
						dto.getListError().add("| Dữ liệu Lỗi dòng thứ "+(i+2)+":" + err );
					}
				}
				
				dto.setNumberOfSuccess(listRet.size());
				// Failures are counted as error messages, so the number of failures equals the
				// number of rejected or unsaved rows.
				dto.setNumberOfFailed(dto.getListError().size());
				if(dto.getNumberOfFailed() == 0 && dto.getNumberOfSuccess() == dto.getTotal()) {
					dto.setCode("200");
					dto.setMessage("Import thành công");
				}else {
					dto.setCode("-1");
					dto.setMessage("Import Lỗi");
				}
			}else {
				dto.setCode("-1");
				dto.setMessage("Danh sách trống");
			}
			return dto;
		}catch(IOException e) {
			e.printStackTrace();
			dto = new RetObjectDto<>();
			dto.setCode("-1");
			dto.setMessage("Import Lỗi");
			dto.setDetailErrorMessage(e.getMessage());
			return dto;
		}
	}

	@Override
	public RetObjectDto<?> importCandidateFromExcel(MultipartFile uploadfile, Long courseYearId, Boolean isRecruitedDirectly, ImportCandidateColumnDto columnDto) {
		RetObjectDto<?> dto = new RetObjectDto<>();
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(uploadfile.getBytes());
			List<StudentCandidateProfileDto> list = ImportExportExcelUtil.getListStudentCandidateProfileFromInputStream(bis, isRecruitedDirectly, columnDto);
			List<StudentCandidateProfile> listRet = new ArrayList<StudentCandidateProfile>();
			String errorDetail = "";
			if (list!=null && list.size() > 0 ) {
				dto.setTotal(list.size());
				for(int i=0;i< list.size();i++) {
					StudentCandidateProfileDto studentCandidateProfileDto = list.get(i);
					String err = checkErrorInputData(studentCandidateProfileDto,i,isRecruitedDirectly);
					if(err == "") {
						StudentCandidateProfile candidateProfile = createStudentCandidateProfileFromDto(studentCandidateProfileDto, courseYearId);
						if(candidateProfile != null ) {
							listRet.add(candidateProfile);
						}else {
							errorDetail = errorDetail + studentCandidateProfileDto.getCandidateCode()+ " ; ";
							dto.getListError().add("| Lưu Lỗi dòng thứ "+(i+2)+": Mã thí sinh: " + errorDetail);
						}
						
					}else {
						dto.getListError().add("| Dữ liệu Lỗi dòng thứ "+(i+2)+":" + err );
					}
				}
				
				dto.setNumberOfSuccess(listRet.size());
				dto.setNumberOfFailed(dto.getListError().size());
				if(dto.getNumberOfFailed() == 0 && dto.getNumberOfSuccess() == dto.getTotal()) {
					dto.setCode("200");
					dto.setMessage("Import thành công");
				}else {
					dto.setCode("-1");
					dto.setMessage("Import Lỗi");
				}
			}else {
				dto.setCode("-1");
				dto.setMessage("Danh sách trống");
			}
			return dto;
		}catch(IOException e) {
			e.printStackTrace();
			dto = new RetObjectDto<>();
			dto.setCode("-1");
			dto.setMessage("Lỗi đầu vào dữ liệu");
			dto.setDetailErrorMessage(e.getMessage());
			return dto;
		}
	}
	
	/**
	 * Returns every problem found in one row as fixed messages, each followed by " ; ", or the
	 * empty string when the row passes. A student code is required and must not already be used by
	 * any profile, so a row carrying an existing profile's student code is rejected. The id number
	 * is always required, and a candidate code is required unless the row is a direct recruit.
	 * isRecruitedDirectly is unboxed and must be non-null.
	 */
	public String checkErrorInputData(StudentCandidateProfileDto studentCandidateProfileDto, int index, Boolean isRecruitedDirectly) {
		boolean isError = false;
		String error = "";
		// countStudentCode counts exact matches among candidate profiles only; Student records are
		// not consulted.
		if (studentCandidateProfileDto.getStudentCode() != null && countStudentCode(studentCandidateProfileDto.getStudentCode()) > 0L) {
			error = error + "Mã sinh viên đã tồn tại" + " ; ";
		}
		
		if ((studentCandidateProfileDto.getFirstName() == null) || (studentCandidateProfileDto.getFirstName().length() < 1)) {
			error = error + "Thiếu Tên" + " ; ";
		}
		if ((studentCandidateProfileDto.getLastName() == null) || (studentCandidateProfileDto.getLastName().length() < 1)) {
			isError = true;
			error = error + "Thiếu Họ đệm" + " ; ";
		}
		if (!isRecruitedDirectly  && (studentCandidateProfileDto.getCandidateCode() == null || !StringUtils.hasText(studentCandidateProfileDto.getCandidateCode()))) {
			isError = true;
			error = error + "Thiếu số báo danh" + " ; ";
		}
		
		// A direct recruit with no id number collects both this message and the general id number
		// message further down.
		if (isRecruitedDirectly && !StringUtils.hasText(studentCandidateProfileDto.getIdNumber())) {
			isError= true;
			error = error + "Thí sinh tuyển thẳng nhưng thiếu số Chứng minh thư nhân dân" + " ; ";
		}
		if (studentCandidateProfileDto.getStudentCode() == null || !StringUtils.hasText(studentCandidateProfileDto.getStudentCode())) {
			isError = true;
			error = error + "Thiếu mã sinh viên" + " ; ";
		}
		if (studentCandidateProfileDto.getBirthDate() == null ) {
			isError = true;
			error = error + "Thiếu ngày sinh" + " ; ";
		}
		if (studentCandidateProfileDto.getFirstSpecialityCode() == null || !StringUtils.hasText(studentCandidateProfileDto.getFirstSpecialityCode())) {
			isError = true;
			error = error + "Thiếu mã ngành trúng tuyển" + " ; ";
		}
		
		if (studentCandidateProfileDto.getIdNumber() == null  || !StringUtils.hasText(studentCandidateProfileDto.getIdNumber())) {
			isError = true;
			error = error + "Thiếu Số CMTND " + " ; ";
		}
		
		return error;
	}

	@Override
	public StudentDto changeEnrollmentClass(Long studentId, Long enrollmentClassId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    	User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null ) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		Student student = studentRepository.findOne(studentId);
		if(student != null) {
			EnrollmentClass enrollmentClass = enrollmentClassRepository.findOne(enrollmentClassId);
			if(enrollmentClass!= null) {
				EnrollmentClass oldEnrollmentClass = student.getEnrollmentClass();
				student.setEnrollmentClass(enrollmentClass);
				if(oldEnrollmentClass != null && oldEnrollmentClass.getId().equals(enrollmentClass.getId())) {
					return null;
				}else {
					student.setModifiedBy(currentUserName);
					student.setModifyDate(currentDate);
					return new StudentDto(studentRepository.save(student));
				}
				}		
		}
		return null;
		}

	@Override
	public StudentDto findStudentByProfileCode(String profileCode) {
		List<Student> ret = studentCandidateProfileRepository.findStudentByProfileCode(profileCode);
		if(ret != null && !ret.isEmpty()) {
			return new StudentDto(ret.get(0));
		}
		return null;
	}

	@Override
	public StudentDto findStudentByProfileCodeAndCourseYear(String profileCode, Long courseYearId) {
		String sql ="SELECT new com.calrerix.education.dto.StudentDto(s) FROM Student s join s.candidateProfile pf WHERE pf.candidateCode = :profileCode AND s.enrollmentClass.courseyear.id= :courseYearId";
		Query q = manager.createQuery(sql, StudentDto.class);
		q.setParameter("profileCode", profileCode);
		q.setParameter("courseYearId", courseYearId);
		q.setMaxResults(1);
		List o = q.getResultList();
		if(o!= null && !o.isEmpty()) {
			return (StudentDto) o.get(0);
		}
		return null;
	}

	@Override
	public Page<StudentDto> findByPagebyEnrollmentClass(Long enrollmentClassId, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0; 
		}
		Pageable page = new PageRequest(pageIndex, pageSize);
		Page<Student> list = studentCandidateProfileRepository.findByPagebyEnrollmentClass(enrollmentClassId, page);
		List<StudentDto> listDto = new ArrayList<StudentDto>();
		for(Student student: list) {
			StudentDto dto = new StudentDto(student, 0);
			listDto.add(dto);
		}
		Page<StudentDto> ret = new PageImpl<StudentDto>(listDto, page, list.getTotalElements());
		return ret;
	}

	@Override
	public SpecialityDto findSpecialityByAdmissionCode(String code, Long courseYearId) {
		Pageable pageable = new PageRequest(0, 1000);
		Page<SpecialityAdmissionsMap> list = studentCandidateProfileRepository.findSpecialityByAdmissionCode(code, courseYearId,  pageable );
		if(list != null && list.hasContent()) {
			SpecialityAdmissionsMap specialtyAdmissionsMap = list.getContent().get(0);
			if(specialtyAdmissionsMap != null && specialtyAdmissionsMap.getSpeciality() != null) {
				return new SpecialityDto(specialtyAdmissionsMap.getSpeciality());
			}
		}
		return null;
	}
	
	/**
	 * For each profile of the course year and training base that has a first speciality code, the
	 * speciality is found by comparing admission codes in the loaded map list, and the classes of
	 * the same training base whose speciality has that id are collected.
	 */
	public void autoAddStudentToClass(Long courseYearId, Long trainingBaseId,String admissionCode) {
		List<StudentCandidateProfile> listProfile = studentCandidateProfileRepository.findByCourseYear(courseYearId, trainingBaseId);
		Pageable pageable = new PageRequest(1, 1000);
		Page<SpecialityAdmissionsMap> listMap = studentCandidateProfileRepository.findSpecialityByAdmissionCode(admissionCode, courseYearId,  pageable );
		List<EnrollmentClass> listClass = enrollmentClassRepository.findByCourseYearAndTrainingBase(courseYearId, trainingBaseId);
		for(StudentCandidateProfile prof:listProfile) {
			if(prof.getFirstSpecialityCode()!= null) {
				Speciality spec = null;
				for(SpecialityAdmissionsMap map: listMap) {
					// The first map entry with the profile's admission code and a non-null
					// speciality wins; entries without a speciality are skipped.
					if(map.getAdmissionCode().equals(prof.getFirstSpecialityCode())) {
						if(map.getSpeciality()!= null) {
							spec = map.getSpeciality();
							break;
						}
						
					}
				}
				if(spec!= null) {
					List<EnrollmentClass> lstEnc = new ArrayList<EnrollmentClass>();
					for(EnrollmentClass enrollmentClass: listClass) {
						if(enrollmentClass.getSpeciality()!= null && enrollmentClass.getSpeciality().getId().equals(spec.getId())) {
							lstEnc.add(enrollmentClass);
						}
					}
					if(!lstEnc.isEmpty()) {
						
					}
				}
			}
		}
	}

	@Override
	public Page<StudentCandidateProfileDto> findPageByCourseYearAndFirstSpeCode(String firstSpecialityCode, Long courseYearId, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0; 
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<StudentCandidateProfileDto> ret = studentCandidateProfileRepository.findPageByCourseYearAndFirstSpeCode(firstSpecialityCode, courseYearId, pageable);
		return ret;
	}

	@Override
	public List<String> getListCandidateCode(Long enrollmentClassId) {
		return studentCandidateProfileRepository.getListCandidateCode(enrollmentClassId);
	}
	
	@Override
	public ReportStudentEnrolledDto getReportEnrolled(ReportStudentEnrolledDto dto) {
		if(dto!= null) {
			
			
			// A missing course year is replaced by 0, which the hand-built queries below treat as
			// no course year filter.
			if(dto.getCourseYearId() == null) {
				dto.setCourseYearId(0L);
			}
			dto.setTotalNumber(studentCandidateProfileRepository.countByCourseYear(dto.getCourseYearId()));
			dto.setNumberOfFemale(studentCandidateProfileRepository.countByCourseYear(dto.getCourseYearId(), "F"));
			dto.setNumberOfMale(dto.getTotalNumber() - dto.getNumberOfFemale());
			dto.setTotalNumberEnrolled(studentCandidateProfileRepository.countEnrolledByCourseYear(dto.getCourseYearId(), null));
			dto.setNumberOfFemaleEnrolled(studentCandidateProfileRepository.countEnrolledByCourseYear(dto.getCourseYearId(), "F"));
			dto.setNumberOfMaleEnrolled(dto.getTotalNumberEnrolled() - dto.getNumberOfFemaleEnrolled());
			// The page is fetched without a gender filter, while the female count next to it
			// applies "F" to the same other filters.
			Page<StudentCandidateProfileDto> pageResult = this.getListReportEnrolled(dto.getCourseYearId(), dto.getDepartmentId(), dto.getSpecId(), dto.getClassId(), null, dto.getPageIndex(), dto.getPageSize());
			dto.setListResult(pageResult.getContent());
			dto.setTotalOfResult(pageResult.getTotalElements());
			dto.setNumberOfFemaleResult(this.getCountReportEnrolled(dto.getCourseYearId(), dto.getDepartmentId(), dto.getSpecId(), dto.getClassId(), "F"));
			dto.setNumberOfMaleResult(dto.getTotalOfResult() - dto.getNumberOfFemaleResult());
		}
		return dto;
	}
	
	/**
	 * Lists profiles already linked to a Student with a non-empty student code. Each of course
	 * year, department, speciality and class applies only when non-null and non-zero, and gender
	 * only when non-empty. The same clause goes into the data query and the count query, and
	 * parameters are then bound under the same conditions; JPA rejects a bound name missing from
	 * the query, and an unbound one fails on execution, so the two sets of conditions must stay
	 * identical.
	 */
	public Page<StudentCandidateProfileDto> getListReportEnrolled(Long courseYearId, Long departmentId, Long specId, Long classId, String gender, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0; 
		}
		String sql = "select new com.calrerix.education.dto.StudentCandidateProfileDto(c) from StudentCandidateProfile c where c.student is not null AND c.student.studentCode <> '' ";
		String countSQL = "select count(c) from StudentCandidateProfile c where c.student is not null AND c.student.studentCode <> '' ";
		String whereClause = " ";
		if(courseYearId != null && courseYearId != 0L) {
			whereClause += " AND c.courseYear.id = :courseYearId";
		}
		if(departmentId != null && departmentId != 0L) {
			whereClause += " AND c.student.enrollmentClass.department.id = :departmentId";
		}
		if(specId != null && specId != 0L) {
			whereClause += " AND c.student.enrollmentClass.speciality.id = :specId";
		}
		if(classId != null && classId != 0L) {
			whereClause += " AND c.student.enrollmentClass.id = :classId";
		}
		if(gender != null && gender.length() > 0) {
			whereClause += " AND c.gender = :gender";
		}
		sql += whereClause;
		countSQL += whereClause;
		Query q = manager.createQuery(sql,StudentCandidateProfileDto.class);
		Query qCount = manager.createQuery(countSQL);
		if(courseYearId != null && courseYearId != 0L) {
			q.setParameter("courseYearId", courseYearId);
			qCount.setParameter("courseYearId", courseYearId);
		}
		if(departmentId != null && departmentId != 0L) {
			q.setParameter("departmentId", departmentId);
			qCount.setParameter("departmentId", departmentId);
		}
		if(specId != null && specId != 0L) {
			q.setParameter("specId", specId);
			qCount.setParameter("specId", specId);
		}
		if(classId != null && classId != 0L) {
			q.setParameter("classId", classId);
			qCount.setParameter("classId", classId);
		}
		if(gender != null && gender.length() > 0) {
			q.setParameter("gender", gender);
			qCount.setParameter("gender", gender);
		}
		
		// The offset is the 0-based page times the page size: page 3 of size 20 becomes index 2
		// and skips 40 rows.
		q.setFirstResult(pageIndex* pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<StudentCandidateProfileDto> page = new PageImpl<StudentCandidateProfileDto>(q.getResultList(),pageable,numberResult);
		return page;
	}
	
	/**
	 * Count-only twin of getListReportEnrolled with an identical filter, so counts and pages
	 * agree; it must be changed in step with that method.
	 */
	public Long getCountReportEnrolled(Long courseYearId, Long departmentId, Long specId, Long classId, String gender) {
		String countSQL = "select count(c) from StudentCandidateProfile c where c.student is not null AND c.student.studentCode <> '' ";
		String whereClause = " ";
		if(courseYearId != null && courseYearId != 0L) {
			whereClause += " AND c.courseYear.id = :courseYearId";
		}
		if(departmentId != null && departmentId != 0L) {
			whereClause += " AND c.student.enrollmentClass.department.id = :departmentId";
		}
		if(specId != null && specId != 0L) {
			whereClause += " AND c.student.enrollmentClass.speciality.id = :specId";
		}
		if(classId != null && classId != 0L) {
			whereClause += " AND c.student.enrollmentClass.id = :classId";
		}
		if(gender != null && gender.length() > 0) {
			whereClause += " AND c.gender = :gender";
		}
		countSQL += whereClause;
		Query qCount = manager.createQuery(countSQL);
		if(courseYearId != null && courseYearId != 0L) {
			qCount.setParameter("courseYearId", courseYearId);
		}
		if(departmentId != null && departmentId != 0L) {
			qCount.setParameter("departmentId", departmentId);
		}
		if(specId != null && specId != 0L) {
			qCount.setParameter("specId", specId);
		}
		if(classId != null && classId != 0L) {
			qCount.setParameter("classId", classId);
		}
		if(gender != null && gender.length() > 0) {
			qCount.setParameter("gender", gender);
		}
		
		Long numberResult = (Long) qCount.getSingleResult();
		return numberResult;
	}

	@Override
	public StudentCandidateProfileDto updateCheckAdmissionFee(Long studentCandidateProfileId, Boolean checkAdmissionFee) {
		StudentCandidateProfileDto ret = null;
		if(studentCandidateProfileId!= null) {
			StudentCandidateProfile profile = studentCandidateProfileRepository.findOne(studentCandidateProfileId);
			if(profile != null) {
				profile.setCheckAdmissionFee(checkAdmissionFee);
				profile = studentCandidateProfileRepository.save(profile);
				ret = new StudentCandidateProfileDto(profile);
			}
		}
		return ret;
	}

	@Override
	public Page<StudentCandidateProfileDto> searchPageExtend(StudentCandidateProfileSearchDto searchDto, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0; 
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select new com.calrerix.education.dto.StudentCandidateProfileDto(s) from StudentCandidateProfile s where 1 = 1 ";
		String sqlCount = "select count(s.id) from StudentCandidateProfile s where 1 = 1 ";
		String whereClause = "";
		if(searchDto.getCourseYearId()!= null ) {
			whereClause += " and s.courseYear.id =:courseYearId ";
		}
		
		// The check uses the untrimmed length but the trimmed value is bound, so a code of only
		// spaces becomes the pattern "%%" and matches every non-null code.
		if(searchDto.getFirstSpecialityCode() != null && searchDto.getFirstSpecialityCode().length() > 0) {
			whereClause += " and s.firstSpecialityCode like :firstSpecialityCode ";
		}
		if(StringUtils.hasText(searchDto.getSearchKey())) {
			whereClause += " and (s.candidateCode like :searchKey "
					+ " OR s.firstName like :searchKey "
					+ " OR s.lastName like :searchKey "
					+ " OR concat( s.lastName, ' ', s.firstName) like :searchKey "
					+ " OR s.studentCode like :searchKey "
					+ " OR s.idNumber like :searchKey) "; 
		}
		
		if(searchDto.getIsConfirm() != null ) {
			if(searchDto.getIsConfirm()) {
				whereClause += " and s.isConfirm = :isConfirm ";
			}else {
				whereClause += " and (s.isConfirm is null or s.isConfirm = :isConfirm) ";
			}
		}
		
		// The enrollment filter adds no parameter, so nothing is bound for it below.
		if(searchDto.getIsEnroll() != null) {
			if(searchDto.getIsEnroll()) {
				whereClause += " AND s.student.id is not null ";
			}else {
				whereClause += " AND s.student.id is  null ";
			}
		}
		
		sql += whereClause;
		sqlCount += whereClause;
		
		Query q = manager.createQuery(sql,StudentCandidateProfileDto.class);
		Query qCount = manager.createQuery(sqlCount);
		if(searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		
		if(searchDto.getFirstSpecialityCode() != null && searchDto.getFirstSpecialityCode().length() > 0 ) {
			q.setParameter("firstSpecialityCode", '%' + searchDto.getFirstSpecialityCode().trim() + '%');
			qCount.setParameter("firstSpecialityCode", '%' + searchDto.getFirstSpecialityCode().trim()+ '%');
		}
		
		if(StringUtils.hasText(searchDto.getSearchKey())) {
			q.setParameter("searchKey", '%' + searchDto.getSearchKey().trim() + '%');
			qCount.setParameter("searchKey", '%' + searchDto.getSearchKey().trim()+ '%');
		}
		if(searchDto.getIsConfirm() != null) {
			q.setParameter("isConfirm", searchDto.getIsConfirm());
			qCount.setParameter("isConfirm",searchDto.getIsConfirm());
		}
		
		
		q.setFirstResult(pageIndex* pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentCandidateProfileDto> page = new PageImpl<StudentCandidateProfileDto>(q.getResultList(),pageable,numberResult);
		return page;
	}

	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<StudentCandidateProfile> list = studentCandidateProfileRepository.findListByCode(code);
		if(list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		}else if(list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<StudentCandidateProfileDto> dtos = new ArrayList<StudentCandidateProfileDto>();
			for(StudentCandidateProfile studentCandidateProfile: list) {
				StudentCandidateProfileDto dto = new StudentCandidateProfileDto();
				dto.setCandidateCode(studentCandidateProfile.getCandidateCode());
				dto.setFirstName(studentCandidateProfile.getFirstName());
				dto.setLastName(studentCandidateProfile.getLastName());
				dto.setBirthDate(studentCandidateProfile.getBirthDate());
				dto.setContactAddress(studentCandidateProfile.getContactAddress());
				dtos.add(dto);
			}
			viewCheckDuplicateCodeDto.setListStudentCandidateProfile(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}

	@Override
	public StudentCandidateProfileDto createStudentCandidateProfileAndUpdateStudent(Long studentId, StudentCandidateProfileDto studentCandidateProfileDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    	User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication!= null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student s = studentRepository.findById(studentId);
		if(s != null && s.getCandidateProfile() == null) {
			StudentCandidateProfile student = new StudentCandidateProfile();
			student.setCreateDate(currentDate);
			student.setCreatedBy(currentUserName);
			if(studentCandidateProfileDto.getCandidateCode()!= null ) {
				student.setCandidateCode(studentCandidateProfileDto.getCandidateCode());
	    	}
	    	if(studentCandidateProfileDto.getStudentObjectCode()!= null ) {
	    		student.setStudentObjectCode(studentCandidateProfileDto.getStudentObjectCode());
	    	}
	    	if(studentCandidateProfileDto.getStudentCode()!= null ) {
	    		student.setStudentCode(studentCandidateProfileDto.getStudentCode());
	    	}
	    	if(studentCandidateProfileDto.getFirstName()!= null) {
	    		student.setFirstName(studentCandidateProfileDto.getFirstName());
	    	}
	    	if(studentCandidateProfileDto.getLastName()!= null) {
	    		student.setLastName(studentCandidateProfileDto.getLastName());
	    	}
	    	if(studentCandidateProfileDto.getFirstSubjectScore()!= null) {
	    		student.setFirstSubjectScore(studentCandidateProfileDto.getFirstSubjectScore());
	    	}
	    	
	    	if(studentCandidateProfileDto.getSecondSubjectScore()!= null) {
	    		student.setSecondSubjectScore(studentCandidateProfileDto.getSecondSubjectScore());
	    	}
	    	
	    	if(studentCandidateProfileDto.getThirdSubjectScore()!= null) {
	    		student.setThirdSubjectScore(studentCandidateProfileDto.getThirdSubjectScore());
	    	}
	    	
	    	if(studentCandidateProfileDto.getTotalScore()!= null) {
	    		student.setTotalScore(studentCandidateProfileDto.getTotalScore());
	    	}
	    	
	    	if(studentCandidateProfileDto.getDtc0()!= null) {
	    		student.setDtc0(studentCandidateProfileDto.getDtc0());
	    	}
	    	
	    	if(studentCandidateProfileDto.getFirstSpecialityCode()!= null) {
	    		student.setFirstSpecialityCode(studentCandidateProfileDto.getFirstSpecialityCode());
	    	}
	    	
	    	if(studentCandidateProfileDto.getSecondSpecialityCode()!= null) {
	    		student.setSecondSpecialityCode(studentCandidateProfileDto.getSecondSpecialityCode());
	    	}
	    	
	    	
	    	if(studentCandidateProfileDto.getGender()!= null) {
	    		student.setGender(studentCandidateProfileDto.getGender());
	    	}
	    	
	    	if(studentCandidateProfileDto.getHighSchoolGraduationYear()!= null) {
	    		student.setHighSchoolGraduationYear(studentCandidateProfileDto.getHighSchoolGraduationYear());
	    	}
	    	
	    	if(studentCandidateProfileDto.getBirthDate()!= null) {
	    		student.setBirthDate(studentCandidateProfileDto.getBirthDate());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGradeTen()!= null) {
	    		student.setGradeTen(studentCandidateProfileDto.getGradeTen());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGradeEleven()!= null) {
	    		student.setGradeEleven(studentCandidateProfileDto.getGradeEleven());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGradeEleven()!= null) {
	    		student.setGradeEleven(studentCandidateProfileDto.getGradeEleven());
	    	}
	    	
	    	if(studentCandidateProfileDto.getGradeTwelve()!= null) {
	    		student.setGradeTwelve(studentCandidateProfileDto.getGradeTwelve());
	    	}
	    	
	    	if(studentCandidateProfileDto.getNote()!= null) {
	    		student.setNote(studentCandidateProfileDto.getNote());
	    	}
	    	
	    	if(studentCandidateProfileDto.getAreaCode()!= null) {
	    		student.setAreaCode(studentCandidateProfileDto.getAreaCode());
	    	}
	    	
	    	if(studentCandidateProfileDto.getIdNumber()!= null) {
	    		student.setIdNumber(studentCandidateProfileDto.getIdNumber());
	    	}
	    	
	    	if(studentCandidateProfileDto.getPhoneNumber()!= null) {
	    		student.setPhoneNumber(studentCandidateProfileDto.getPhoneNumber());
	    	}
	    	
	    	if(studentCandidateProfileDto.getPriorityGroup()!= null) {
	    		student.setPriorityGroup(studentCandidateProfileDto.getPriorityGroup());
	    	}
	    	
	    	if(studentCandidateProfileDto.getContactAddress()!= null) {
	    		student.setContactAddress(studentCandidateProfileDto.getContactAddress());
	    	}
	    	
	    	if (studentCandidateProfileDto.getPublicAddress() != null) {
				student.setPublicAddress(studentCandidateProfileDto.getPublicAddress());
			}
	    	
	    	if(studentCandidateProfileDto.getProvinceCode()!= null) {
	    		student.setProvinceCode(studentCandidateProfileDto.getProvinceCode());
	    	}
	    	
	    	if(studentCandidateProfileDto.getDistrictCode()!= null) {
	    		student.setDistrictCode(studentCandidateProfileDto.getDistrictCode());
	    	}
	    	
	    	if(studentCandidateProfileDto.getExamRoom()!= null) {
	    		student.setExamRoom(studentCandidateProfileDto.getExamRoom());
	    	}
	    	
	    	if(studentCandidateProfileDto.getTrainingUnits()!= null) {
	    		student.setTrainingUnits(studentCandidateProfileDto.getTrainingUnits());
	    	}
	    	
	    	if(studentCandidateProfileDto.getFirstSchool()!= null) {
	    		student.setFirstSchool(studentCandidateProfileDto.getFirstSchool());
	    	}
	    	
	    	if(studentCandidateProfileDto.getSecondSchool()!= null) {
	    		student.setSecondSchool(studentCandidateProfileDto.getSecondSchool());
	    	}
	    	
	    	if(studentCandidateProfileDto.getStage()!= null) {
	    		student.setStage(studentCandidateProfileDto.getStage());
	    	}
	    	
	    	if(studentCandidateProfileDto.getAdmissionCommittee()!= null) {
	    		student.setAdmissionCommittee(studentCandidateProfileDto.getAdmissionCommittee());
	    	}
	    	
	    	if(studentCandidateProfileDto.getFirstGroup()!= null) {
	    		student.setFirstGroup(studentCandidateProfileDto.getFirstGroup());
	    	}
	    	
	    	if(studentCandidateProfileDto.getSecondGroup()!= null) {
	    		student.setSecondGroup(studentCandidateProfileDto.getSecondGroup());
	    	}
	    	
	    	if(studentCandidateProfileDto.getAdmission()!= null) {
	    		student.setAdmission(studentCandidateProfileDto.getAdmission());
	    	}
	    	
	    	if(studentCandidateProfileDto.getAdmissionCombination()!= null) {
	    		student.setAdmissionCombination(studentCandidateProfileDto.getAdmissionCombination());
	    	}
	    	

			// The address unit is resolved as in createStudentCandidateProfile: district code
			// first, then province code.
			AdministrativeUnit addressUnit = null;
			if(student.getDistrictCode() != null) {
				addressUnit = administrativeUnitRepository.findByCode(student.getDistrictCode());
			}
			if(addressUnit == null) {
				addressUnit = administrativeUnitRepository.findByCode(student.getProvinceCode());
			}
			student.setAddressUnit(addressUnit);
	    	
	    	if (student != null) {
	    		student = repository.save(student);
	    	}
	    	// The profile must be saved before it is attached, so the student is stored pointing
	    	// at a persisted profile.
	    	s.setCandidateProfile(student);
	    	s = studentRepository.save(s);
			return new StudentCandidateProfileDto(student);
			
		}else {
			return null;
		}
		
	}

	@Override
	public StudentCandidateProfileDto getStudentCandidateProfileByCurrentUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    	User user = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication!= null) {
			user = (User) authentication.getPrincipal();
			currentUserName = user.getUsername();
			if(user.getUsername() != null && StringUtils.hasText(user.getUsername())) {
				StudentCandidateProfileDto candidate = studentCandidateProfileRepository.getByUserId(user.getId());
				if(candidate!= null && candidate.getId() != null) {
					return candidate;
				}
			}
		}
		return null;
	}

	@Override
	public StudentCandidateProfileDto updateCandidateProfileByCandidate(StudentCandidateProfileDto studentCandidateProfileDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    	User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication!= null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(studentCandidateProfileDto != null && studentCandidateProfileDto.getId() != null) {
			// The DTO's student code is checked first, so a request naming another candidate's
			// code stops here without loading anything.
			if(currentUserName != null && !currentUserName.equals(studentCandidateProfileDto.getStudentCode())) {
				return null;
			}else {
				StudentCandidateProfile candidate = studentCandidateProfileRepository.getOne(studentCandidateProfileDto.getId());
				// The stored code is checked as well, so a DTO id pointing at someone else's
				// profile is refused even when the DTO code matches the caller.
				if(candidate != null && candidate.getId()!= null && currentUserName.equals(candidate.getStudentCode())) {
					candidate.setPhoneNumber(studentCandidateProfileDto.getPhoneNumber());
					candidate.setEmail(studentCandidateProfileDto.getEmail());
					
					candidate.setContactAddress(studentCandidateProfileDto.getContactAddress());
					candidate.setPublicAddress(studentCandidateProfileDto.getPublicAddress());
					candidate.setPlaceOfBirth(studentCandidateProfileDto.getPlaceOfBirth());
					candidate.setReligion(studentCandidateProfileDto.getReligion());
					candidate.setNativeVillage(studentCandidateProfileDto.getNativeVillage());
					candidate.setIdNumberDateOfIssue(studentCandidateProfileDto.getIdNumberDateOfIssue());
					candidate.setIdNumberPlaceOfIssue(studentCandidateProfileDto.getIdNumberPlaceOfIssue());
					candidate.setPlaceOfPermanentResidenceRegistration(studentCandidateProfileDto.getPlaceOfPermanentResidenceRegistration());
					candidate.setCurrentWhereabouts(studentCandidateProfileDto.getCurrentWhereabouts());

					candidate.setFatherName(studentCandidateProfileDto.getFatherName());
					candidate.setMotherName(studentCandidateProfileDto.getMotherName());
					
					candidate.setFatherPhoneNumber(studentCandidateProfileDto.getFatherPhoneNumber());
					candidate.setMotherPhoneNumber(studentCandidateProfileDto.getMotherPhoneNumber());
					// Confirmation is set on every successful edit; the confirm filters in the
					// search methods read this flag.
					candidate.setIsConfirm(true);
					if(studentCandidateProfileDto.getFatherYob() != null) {
						candidate.setFatherYob(studentCandidateProfileDto.getFatherYob());
					}
					if(studentCandidateProfileDto.getMotherYob() != null) {
						candidate.setMotherYob(studentCandidateProfileDto.getMotherYob());
					}
					
					candidate.setMotherJob(studentCandidateProfileDto.getMotherJob());
					candidate.setFatherJob(studentCandidateProfileDto.getFatherJob());
					candidate.setMotherAddress(studentCandidateProfileDto.getMotherAddress());
					candidate.setFatherAddress(studentCandidateProfileDto.getFatherAddress());
					candidate.setWishToEnroll1(studentCandidateProfileDto.getWishToEnroll1());
					candidate.setWishToEnroll2(studentCandidateProfileDto.getWishToEnroll2());
					candidate.setWishToEnroll3(studentCandidateProfileDto.getWishToEnroll3());
					candidate.setWishToEnroll4(studentCandidateProfileDto.getWishToEnroll4());
					
					if(studentCandidateProfileDto.getGroupAdmissionDate() != null) {
						candidate.setGroupAdmissionDate(studentCandidateProfileDto.getGroupAdmissionDate());
					}
					candidate.setGroupAdmissionPlace(studentCandidateProfileDto.getGroupAdmissionPlace());
					
					if(studentCandidateProfileDto.getCommunistAdmissionDate() != null) {
						candidate.setCommunistAdmissionDate(studentCandidateProfileDto.getCommunistAdmissionDate());
					}
					candidate.setCommunistAdmissionPlace(studentCandidateProfileDto.getCommunistAdmissionPlace());
					 
					candidate.setNameOldBrother1(studentCandidateProfileDto.getNameOldBrother1());
					candidate.setAddressOldBrother1(studentCandidateProfileDto.getAddressOldBrother1());
					candidate.setYearOldBrother1(studentCandidateProfileDto.getYearOldBrother1());			
					candidate.setNameOldBrother2(studentCandidateProfileDto.getNameOldBrother2());
					candidate.setAddressOldBrother2(studentCandidateProfileDto.getAddressOldBrother2());
					candidate.setYearOldBrother2(studentCandidateProfileDto.getYearOldBrother2());
					candidate.setNameOldBrother3(studentCandidateProfileDto.getNameOldBrother3());
					candidate.setAddressOldBrother3(studentCandidateProfileDto.getAddressOldBrother3());
					candidate.setYearOldBrother3(studentCandidateProfileDto.getYearOldBrother3());
					
					candidate.setNameOldSister1(studentCandidateProfileDto.getNameOldSister1());
					candidate.setAddressOldSister1(studentCandidateProfileDto.getAddressOldSister1());
					candidate.setYearOldSister1(studentCandidateProfileDto.getYearOldSister1());			
					candidate.setNameOldSister2(studentCandidateProfileDto.getNameOldSister2());
					candidate.setAddressOldSister2(studentCandidateProfileDto.getAddressOldSister2());
					candidate.setYearOldSister2(studentCandidateProfileDto.getYearOldSister2());
					candidate.setNameOldSister3(studentCandidateProfileDto.getNameOldSister3());
					candidate.setAddressOldSister3(studentCandidateProfileDto.getAddressOldSister3());
					candidate.setYearOldSister3(studentCandidateProfileDto.getYearOldSister3());
					
					
					candidate.setNameLittleBrother1(studentCandidateProfileDto.getNameLittleBrother1());
					candidate.setAddresslittleBrother1(studentCandidateProfileDto.getAddressLittleBrother1());
					candidate.setYearLittleBrother1(studentCandidateProfileDto.getYearLittleBrother1());			
					candidate.setNameLittleBrother2(studentCandidateProfileDto.getNameLittleBrother2());
					candidate.setAddressLittleBrother2(studentCandidateProfileDto.getAddressLittleBrother2());
					candidate.setYearLittleBrother2(studentCandidateProfileDto.getYearLittleBrother2());
					candidate.setNameLittleBrother3(studentCandidateProfileDto.getNameLittleBrother3());
					candidate.setAddresslittleBrother3(studentCandidateProfileDto.getAddressLittleBrother3());
					candidate.setYearLittleBrother3(studentCandidateProfileDto.getYearLittleBrother3());
					
					candidate.setLinkFb(studentCandidateProfileDto.getLinkFb());
					candidate.setInsuranceCardCode(studentCandidateProfileDto.getInsuranceCardCode());
					candidate = studentCandidateProfileRepository.save(candidate);
					return new StudentCandidateProfileDto(candidate);
				}
			}
		}
		
		return null;
	}
	
	@Override
	public Page<StudentCandidateProfileDto> getPageCandidateConfirm(int pageIndex, int pageSize){
		if(pageIndex > 1) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0;
		}
		Pageable page = new PageRequest(pageIndex, pageSize);
		return studentCandidateProfileRepository.getPageCadidateConfirm(page);
	}

	@Override
	public Page<StudentCandidateProfileDto> getPageCandidateConfirmBySearchDto(int pageIndex, int pageSize, StudentCandidateProfileSearchDto searchDto) {
		if (pageIndex > 0) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0; 
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select new com.calrerix.education.dto.StudentCandidateProfileDto(s) from StudentCandidateProfile s where s.isConfirm = true ";
		String sqlCount = "select count(s.id) from StudentCandidateProfile s where s.isConfirm = true ";
		String whereClause = "";
		if(searchDto.getCourseYearId()!= null && searchDto.getCourseYearId() > 0) {
			whereClause += " and s.courseYear.id =:courseYearId ";
		}
		
		if(searchDto.getFirstSpecialityCode() != null && searchDto.getFirstSpecialityCode().length() > 0) {
			whereClause += " and s.firstSpecialityCode like :firstSpecialityCode ";
		}
		if(StringUtils.hasText(searchDto.getCandidateCode())) {
			whereClause += " and (s.candidateCode like :candidateCode "
					+ " OR s.firstName like :candidateCode "
					+ " OR s.lastName like :candidateCode "
					+ " OR concat( s.lastName, ' ', s.firstName) like :candidateCode "
					+ " OR s.studentCode like :candidateCode "
					+ " OR s.idNumber like :candidateCode) "; 
		}
		
		sql += whereClause;
		sqlCount += whereClause;
		
		Query q = manager.createQuery(sql,StudentCandidateProfileDto.class);
		Query qCount = manager.createQuery(sqlCount);
		if(searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		
		if(searchDto.getFirstSpecialityCode() != null && searchDto.getFirstSpecialityCode().length() > 0 ) {
			q.setParameter("firstSpecialityCode", '%' + searchDto.getFirstSpecialityCode().trim() + '%');
			qCount.setParameter("firstSpecialityCode", '%' + searchDto.getFirstSpecialityCode().trim()+ '%');
		}
		
		if(StringUtils.hasText(searchDto.getCandidateCode())) {
			q.setParameter("candidateCode", '%' + searchDto.getCandidateCode().trim() + '%');
			qCount.setParameter("candidateCode", '%' + searchDto.getCandidateCode().trim()+ '%');
		}
		q.setFirstResult(pageIndex* pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentCandidateProfileDto> page = new PageImpl<StudentCandidateProfileDto>(q.getResultList(),pageable,numberResult);
		return page;
	}
	/**
	 * Counts profiles whose student code equals the argument exactly; checkErrorInputData uses a
	 * count above 0 to reject a duplicate student code.
	 */
	public  Long countStudentCode(String studentCode) {
		String sql = "select count(*) from StudentCandidateProfile s where s.studentCode=:studentCode";
		Query query = manager.createQuery(sql);
		query.setParameter("studentCode", studentCode);
		Long count = (Long) query.getSingleResult();
		return count;
	}

	@Override
	public Page<StudentCandidateProfileDto> findPageByCourseYearAndFirstSpeCodeAndIsConfirm(
			String firstSpecialityCode, Long courseYearId,  Boolean isConfirm ,int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0; 
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql ="select new com.calrerix.education.dto.StudentCandidateProfileDto(scp) from StudentCandidateProfile scp where 1=1 ";
		String sqlCount = "select count(*) from StudentCandidateProfile scp where 1=1 ";
		
		// The confirmed clause starts without a leading space and relies on the preceding text
		// ending in one; every fragment that can precede it does.
		String whereIsConfirm = "and scp.isConfirm is not null and scp.isConfirm = true ";  
		String whereIsConfirmNot = " and (scp.isConfirm != true or scp.isConfirm is null) ";  
		
		String whereCode = " and scp.firstSpecialityCode like :firstSpecialityCode ";
		String whereCourseYearId = " and scp.courseYear is not null and scp.courseYear.id = :courseYearId ";
		
		// "0" as speciality code and 0 as course year id mean "no filter"
		Boolean hasCode = !firstSpecialityCode.equals("0");
		// Unboxing for the comparison with 0L makes a null courseYearId throw
		// NullPointerException.
		Boolean hasCourseYearId = courseYearId != 0L;
		
		if(hasCode ) {
			sql += whereCode;
			sqlCount += whereCode;
		}
		
		if(hasCourseYearId ) {
			sql += whereCourseYearId;
			sqlCount += whereCourseYearId;
		}
		
		if(isConfirm != null  ) {
			if(isConfirm.equals(Boolean.TRUE)) {
				sql += whereIsConfirm;
				sqlCount += whereIsConfirm;
			}else {
				sql += whereIsConfirmNot;
				sqlCount += whereIsConfirmNot;
			}
		}
		
		Query query = manager.createQuery(sql,StudentCandidateProfileDto.class);
		Query queryCount = manager.createQuery(sqlCount);
		// Paging is applied by hand: at most pageSize rows starting at pageIndex times pageSize,
		// for example 40 with page 3 of size 20.
		query.setMaxResults(pageSize);
		if(hasCode) {
			query.setParameter("firstSpecialityCode", "%"+firstSpecialityCode+"%");
			queryCount.setParameter("firstSpecialityCode", "%"+firstSpecialityCode+"%");
		}
		if(hasCourseYearId) {
			queryCount.setParameter("courseYearId", courseYearId);
			query.setParameter("courseYearId", courseYearId);
		}
		
		query.setFirstResult(pageIndex* pageSize);
		Long total = 0L;
		List<StudentCandidateProfileDto> objectsList = query.getResultList();
		// The count is read as a plain Object and kept at 0 when null before it becomes the page
		// total.
		Object object = queryCount.getSingleResult();
		if (object != null) {
			total = (Long) object;
		}
		Page<StudentCandidateProfileDto> page = new PageImpl<StudentCandidateProfileDto>(objectsList, pageable,total);
		return page;
	}

	@Override
	public List<EnrollReportDto> getListEnrollReportDto(Long trainningBaseId, Long courseYearId) {
		String sql = "select new com.calrerix.education.dto.reportdto.EnrollReportDto"
				+ "(scp.firstSpecialityCode as specialityCode, count(scp.id) as quantityEnroll)"
				+ " from StudentCandidateProfile scp where 1=1";
		String sqlWhereStudentIsNull = " and scp.student is null ";
		String sqlWhereCourseYearId = " and scp.courseYear.id = :courseYearId ";
		// The training base filter also requires the profile's class and that class's training
		// base to exist, so with this filter profiles without a class are not counted.
		String sqlWhereTrainningBaseId = " and scp.enrollmentClass is not null and scp.enrollmentClass.trainingBase is not null and scp.enrollmentClass.trainingBase.id = :trainningBaseId";
		String sqlGroup = " GROUP BY scp.firstSpecialityCode order by scp.firstSpecialityCode";
		sql += sqlWhereStudentIsNull;
		if(courseYearId != null) {
			sql += sqlWhereCourseYearId;
		}
		if(trainningBaseId != null) {
			sql += sqlWhereTrainningBaseId;
		}
		sql += sqlGroup;
		
		Query query = manager.createQuery(sql, EnrollReportDto.class);
		
		if(trainningBaseId != null) {
			query.setParameter("trainningBaseId", trainningBaseId);
		}
		if(courseYearId != null) {
			query.setParameter("courseYearId", courseYearId);
		}
		
		List<EnrollReportDto> listIsEnroll = (List<EnrollReportDto>) query.getResultList();
		
		// This query lacks the no-student clause, so it counts every profile per code; the middle
		// constructor argument is the literal 0L.
		String sqlTotal = "select new com.calrerix.education.dto.reportdto.EnrollReportDto"
				+ "(scp.firstSpecialityCode as code,0L,count(scp.id) as total)"
				+ " from StudentCandidateProfile scp where 1=1 ";
		if(courseYearId != null) {
			sqlTotal += sqlWhereCourseYearId;
		}
		if(trainningBaseId != null) {
			sqlTotal += sqlWhereTrainningBaseId;
		}
		sqlTotal += sqlGroup;
		Query queryTotal = manager.createQuery(sqlTotal, EnrollReportDto.class);
		
		if(trainningBaseId != null) {
			queryTotal.setParameter("trainningBaseId", trainningBaseId);
		}
		if(courseYearId != null) {
			queryTotal.setParameter("courseYearId", courseYearId);
		}
		
		List<EnrollReportDto> listTotal = (List<EnrollReportDto>) queryTotal.getResultList();
		Hashtable<String, EnrollReportDto> hashtableEnrollReport = new Hashtable<String, EnrollReportDto>();
		if(listTotal != null) {
			for(int i =0; i< listTotal.size(); i++) {
				// Rows with a null speciality code are skipped because Hashtable rejects null
				// keys; those profiles are left out of the merge.
				if(listTotal.get(i).getSpecialityCode() != null ) {
					hashtableEnrollReport.put(listTotal.get(i).getSpecialityCode(), listTotal.get(i));
				}
			}
			// Codes present only in the first query are ignored, since the returned list is built
			// from the totals.
			for(int i =0; i< listIsEnroll.size();i++) {
				if(listIsEnroll.get(i) != null && listIsEnroll.get(i).getSpecialityCode() != null) {
					EnrollReportDto dto = hashtableEnrollReport.get(listIsEnroll.get(i).getSpecialityCode());
					if(dto != null) {
						dto.setEnroll(true);
						dto.setQuantityEnroll(listIsEnroll.get(i).getQuantityEnroll());
					}
				}
			}
			
		}
		

		return listTotal;
	}

	@Override
	public List<StudentCandidateProfileDto> getListReportEnrolled(ReportStudentEnrolledDto dto) {
		String sql = "select new com.calrerix.education.dto.StudentCandidateProfileDto(c) from StudentCandidateProfile c where c.student is not null AND c.student.studentCode <> '' ";
		String whereClause = " ";
		if(dto.getCourseYearId() != null && dto.getCourseYearId() != 0L) {
			whereClause += " AND c.courseYear.id = :courseYearId";
		}
		if(dto.getDepartmentId() != null && dto.getDepartmentId() != 0L) {
			whereClause += " AND c.student.enrollmentClass.department.id = :departmentId";
		}
		if(dto.getSpecId() != null && dto.getSpecId() != 0L) {
			whereClause += " AND c.student.enrollmentClass.speciality.id = :specId";
		}
		if(dto.getClassId() != null && dto.getClassId() != 0L) {
			whereClause += " AND c.student.enrollmentClass.id = :classId";
		}
		if(dto.getGender() != null && dto.getGender().length() > 0) {
			whereClause += " AND c.gender = :gender";
		}
		sql += whereClause;
		Query q = manager.createQuery(sql,StudentCandidateProfileDto.class);
		if(dto.getCourseYearId() != null && dto.getCourseYearId() != 0L) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getDepartmentId() != null && dto.getDepartmentId() != 0L) {
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		if(dto.getSpecId() != null && dto.getSpecId() != 0L) {
			q.setParameter("specId", dto.getSpecId());
		}
		if(dto.getClassId() != null && dto.getClassId() != 0L) {
			q.setParameter("classId", dto.getClassId());
		}
		if(dto.getGender() != null && dto.getGender().length() > 0) {
			q.setParameter("gender", dto.getGender());
		}
		List<StudentCandidateProfileDto> page = q.getResultList();
		return page;
	}

	@Override
	public List<StudentCandidateProfileDto> getListExtend(StudentCandidateProfileSearchDto searchDto) {
		String sql = "select new com.calrerix.education.dto.StudentCandidateProfileDto(s) from StudentCandidateProfile s where 1 = 1 ";
		String whereClause = "";
		if(searchDto.getCourseYearId()!= null ) {
			whereClause += " and s.courseYear.id =:courseYearId ";
		}
		
		if(searchDto.getFirstSpecialityCode() != null && searchDto.getFirstSpecialityCode().length() > 0) {
			whereClause += " and s.firstSpecialityCode like :firstSpecialityCode ";
		}
		if(StringUtils.hasText(searchDto.getSearchKey())) {
			whereClause += " and (s.candidateCode like :searchKey "
					+ " OR s.firstName like :searchKey "
					+ " OR s.lastName like :searchKey "
					+ " OR concat( s.lastName, ' ', s.firstName) like :searchKey "
					+ " OR s.studentCode like :searchKey "
					+ " OR s.idNumber like :searchKey) "; 
		}
		
		if(searchDto.getIsConfirm() != null ) {
			if(searchDto.getIsConfirm()) {
				whereClause += " and s.isConfirm = :isConfirm ";
			}else {
				whereClause += " and (s.isConfirm is null or s.isConfirm = :isConfirm) ";
			}
		}
		
		// As in the paged search, the enrollment filter has no parameter and nothing is bound for
		// it below.
		if(searchDto.getIsEnroll() != null) {
			if(searchDto.getIsEnroll()) {
				whereClause += " AND s.student.id is not null ";
			}else {
				whereClause += " AND s.student.id is  null ";
			}
		}
		
		sql += whereClause;
		sql += " order by  s.courseYear.name asc, s.firstName asc, s.lastName asc, s.candidateCode asc ";
		Query q = manager.createQuery(sql,StudentCandidateProfileDto.class);
		if(searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		
		if(searchDto.getFirstSpecialityCode() != null && searchDto.getFirstSpecialityCode().length() > 0 ) {
			q.setParameter("firstSpecialityCode", '%' + searchDto.getFirstSpecialityCode().trim() + '%');
		}
		
		if(StringUtils.hasText(searchDto.getSearchKey())) {
			q.setParameter("searchKey", '%' + searchDto.getSearchKey().trim() + '%');
		}
		if(searchDto.getIsConfirm() != null) {
			q.setParameter("isConfirm", searchDto.getIsConfirm());
		}
		
		
		List<StudentCandidateProfileDto> page = q.getResultList();
		return page;
	}
	
}
