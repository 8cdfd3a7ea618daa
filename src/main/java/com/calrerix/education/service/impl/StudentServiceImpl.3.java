package com.calrerix.education.service.impl;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.domain.Country;
import com.calrerix.core.domain.Ethnics;
import com.calrerix.core.domain.Person;
import com.calrerix.core.domain.PersonAddress;
import com.calrerix.core.domain.Profession;
import com.calrerix.core.domain.Religion;
import com.calrerix.core.dto.PersonAddressDto;
import com.calrerix.core.repository.AdministrativeUnitRepository;
import com.calrerix.core.repository.CountryRepository;
import com.calrerix.core.repository.EthnicsRepository;
import com.calrerix.core.repository.ProfessionRepository;
import com.calrerix.core.repository.ReligionRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCandidateProfile;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.domain.StudentObjectStudentSemester;
import com.calrerix.education.domain.StudentStatusStudentSemester;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.StudentObjectStudentDto;
import com.calrerix.education.dto.StudentObjectStudentSemesterDto;
import com.calrerix.education.dto.StudentStatusStudentSemesterDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCandidateProfileRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import com.calrerix.security.dto.RoleDto;
import com.calrerix.security.repository.RoleRepository;
import com.calrerix.security.repository.UserRepository;
import java.util.HashSet;
import java.util.Iterator;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private EnrollmentClassRepository enrollmentClassRepository;
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private ProfessionRepository professionRepository;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private CountryRepository countryRepository;
	@Autowired
	private AdministrativeUnitRepository administrativeUnitRepository;
	@Autowired
	private ReligionRepository religionRepository;
	@Autowired
	private EthnicsRepository ethnicsRepository;
	@Autowired
	private EducationProgramRepository educationProgramRepository;
	@Autowired
	private RoleRepository roleRepository;
	@Autowired
	private StudentCandidateProfileRepository studentCandidateProfileRepository;
	@Autowired
	private StudentObjectRepository studentObjectRepository;

	
	@Override
	public StudentDto updateStudent(StudentDto student, Long studentId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student updateStudent = studentRepository.findById(studentId);
		
		if(updateStudent!=null) {
			if(student.getStudentCode()!=null) {
				updateStudent.setStudentCode(student.getStudentCode());
			}
			
			if(student.getFirstName()!=null) {
				updateStudent.setFirstName(student.getFirstName());
			}
			if(student.getLastName()!=null) {
				updateStudent.setLastName(student.getLastName());
			}
			if(student.getBirthDate()!=null) {
				updateStudent.setBirthDate(student.getBirthDate());
			}
			if(student.getBirthPlace()!=null) {
				updateStudent.setBirthPlace(student.getBirthPlace());
			}
			if(student.getGender()!=null) {
				updateStudent.setGender(student.getGender());
			}
			if(student.getIdNumber()!=null) {
				updateStudent.setIdNumber(student.getIdNumber());
			}
			if(student.getIdNumberIssueBy()!=null) {
				updateStudent.setIdNumberIssueBy(student.getIdNumberIssueBy());
			}
			if(student.getIdNumberIssueDate()!=null) {
				updateStudent.setIdNumberIssueDate(student.getIdNumberIssueDate());
			}
			if(student.getPhoto()!=null) {		
				updateStudent.setPhoto(student.getPhoto());
			}
			if(student.getDisplayName()!=null) {		
				updateStudent.setDisplayName(student.getDisplayName());
			}
			if(student.getPhoneNumber()!=null) {
				updateStudent.setPhoneNumber(student.getPhoneNumber());
			}
			if(student.getHighSchoolGraduationYear()!=null) {
				updateStudent.setHighSchoolGraduationYear(student.getHighSchoolGraduationYear());
			}
			if(student.getYearOfAdmission()!=null) {
				updateStudent.setYearOfAdmission(student.getYearOfAdmission());
			}
			if(student.getYearOfAdmission()!=null) {
				updateStudent.setYearOfAdmission(student.getYearOfAdmission());
			}
			if(student.getReligion()!=null) {
				if(student.getReligion().getId()!=null) {
					Religion religion = religionRepository.findOne(student.getReligion().getId());
					updateStudent.setReligion(religion);
				}
			}
			if(student.getNationality()!=null) {
				if(student.getNationality().getId()!=null) {
					Country country = countryRepository.findOne(student.getNationality().getId());
					updateStudent.setNationality(country);
				}
			}
			if(student.getNativeVillage()!=null) {
				if(student.getNativeVillage().getId()!=null) {
					AdministrativeUnit nativeVillage = administrativeUnitRepository.findOne(student.getNativeVillage().getId());
					updateStudent.setNativeVillage(nativeVillage);
				}
			}
			if(student.getEthnics()!=null) {
				if(student.getEthnics().getId()!=null) {
					Ethnics ethnics = ethnicsRepository.findOne(student.getEthnics().getId());
					updateStudent.setEthnics(ethnics);
				}
			}
			if(student.getFatherFullName()!=null) {
				updateStudent.setFatherFullName(student.getFatherFullName());
			}
			if(student.getMotherFullName()!=null) {
				updateStudent.setMotherFullName(student.getMotherFullName());
			}
			if(student.getFatherBirthDate()!=null) {
				updateStudent.setFatherBirthDate(student.getFatherBirthDate());
			}
			if(student.getMotherBirthDate()!=null) {
				updateStudent.setMotherBirthDate(student.getMotherBirthDate());
			}
			
			updateStudent.setFatherPhoneNumber(student.getFatherPhoneNumber());
			updateStudent.setMotherPhoneNumber(student.getMotherPhoneNumber());
			if(student.getFatherProfession()!=null) {
				if(student.getFatherProfession().getId()!=null) {	
					Profession profession = professionRepository.findOne(student.getFatherProfession().getId());
					updateStudent.setFatherProfession(profession);
				}
			
			}
			
			if(student.getBankAccount()!=null) {
				updateStudent.setBankAccount(student.getBankAccount());
			}
			
			if(student.getBankName()!=null) {
				updateStudent.setBankName(student.getBankName());
			}
			if(student.getCommunistPartyJoinDate()!=null) {
				updateStudent.setCommunistPartyJoinDate(student.getCommunistPartyJoinDate());
			}
			if(student.getCommunistYouthUnionJoinDate()!=null) {
				updateStudent.setCommunistYouthUnionJoinDate(student.getCommunistYouthUnionJoinDate());
			}
			if(student.getEmail()!=null) {
				updateStudent.setEmail(student.getEmail());
			}
			if(student.getStatus()!=null) {
				updateStudent.setStatus(student.getStatus());
			}
			
			if(student.getCandidateProfile()!=null) {
				if(student.getCandidateProfile().getId()!=null) {
					StudentCandidateProfile candidateProfile = studentCandidateProfileRepository.findById(student.getCandidateProfile().getId());
					updateStudent.setCandidateProfile(candidateProfile);
					
					//dong bo voi admission candidate profile
					//dong bo so hồ sơ
					if(candidateProfile!=null) {
						if(candidateProfile.getIdNumber()!=null) {
							if(student.getCandidateProfile()!=null) {
								if(student.getCandidateProfile().getIdNumber()!=null) {
									if(!candidateProfile.getIdNumber().equals(student.getCandidateProfile().getIdNumber())) {
										candidateProfile.setIdNumber(student.getCandidateProfile().getIdNumber());
										//save lai
										studentCandidateProfileRepository.save(candidateProfile);
										//set cho idNumber cua student
										updateStudent.setIdNumber(student.getCandidateProfile().getIdNumber());
									}
								}
							}
						}
					}
					
					//dong bo trang thai nhập học
					if(candidateProfile!=null) {
						if(student.getCandidateProfile()!=null) {
							if(student.getCandidateProfile().getAdmission()!=null) {
								if((candidateProfile.getAdmission()!=null && !candidateProfile.getAdmission().equals(student.getCandidateProfile().getAdmission())) || candidateProfile.getAdmission()==null) {
									candidateProfile.setAdmission(student.getCandidateProfile().getAdmission());
									//save lại
									studentCandidateProfileRepository.save(candidateProfile);
								}
							}
						}
					}
					
				}
			}
			
			if(student.getMotherProfession()!=null) {
				if(student.getMotherProfession().getId()!=null) {
					Profession profession = professionRepository.findOne(student.getMotherProfession().getId());
					updateStudent.setMotherProfession(profession);
				}
			}
			if(student.getEnrollmentClass()!=null) {				
				if(student.getEnrollmentClass().getId()!=null) {
					EnrollmentClass enrollementClass = enrollmentClassRepository.findById(student.getEnrollmentClass().getId());
					updateStudent.setEnrollmentClass(enrollementClass);
				}
			}
			

			if(student.getPrograms()!=null && student.getPrograms().size()>0 ) {				
				HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
				Iterator<StudentEducationProgramDto> iterator = student.getPrograms().iterator();
				while(iterator.hasNext()) {
					StudentEducationProgramDto dto = iterator.next();
					if(dto.getProgram()!=null){
						EducationProgram ep = educationProgramRepository.findById(dto.getProgram().getId());
						if(ep==null && dto.getProgram().getCode()!=null){
							ep = educationProgramRepository.findByCode(dto.getProgram().getCode());
						}
						if(ep!=null){
							StudentEducationProgram sep = new StudentEducationProgram();
							sep.setCreateDate(LocalDateTime.now());
							sep.setModifyDate(LocalDateTime.now());
							sep.setIsMain(dto.getIsMain());
							sep.setStatus(dto.getStatus());
							sep.setProgram(ep);
							sep.setStudent(updateStudent);
							programs.add(sep);
						}
						
					}
				}
				if(updateStudent.getPrograms()!=null) {
					updateStudent.getPrograms().clear();
					updateStudent.getPrograms().addAll(programs);
				}else {
					updateStudent.setPrograms(programs);
				}
			} else if(updateStudent.getPrograms()!=null){
				updateStudent.getPrograms().clear();
			}
			
			
			if(student.getStudentObjectStudents()!=null && student.getStudentObjectStudents().size()>0 ) {				
				HashSet<StudentObjectStudent> temp = new HashSet<StudentObjectStudent>();
				Iterator<StudentObjectStudentDto> iter = student.getStudentObjectStudents().iterator();
				while(iter.hasNext()) {
					StudentObjectStudentDto sDto = iter.next();
					StudentObjectStudent studentObjectStudent = new StudentObjectStudent();
					studentObjectStudent.setCreateDate(updateStudent.getCreateDate());
					studentObjectStudent.setCreatedBy(updateStudent.getCreatedBy());
					studentObjectStudent.setModifiedBy(currentUserName);
					studentObjectStudent.setModifyDate(currentDate);
					studentObjectStudent.setStudent(updateStudent);
					studentObjectStudent.setIsEnable(sDto.getIsEnable());
					
					if(sDto.getStudentObject()!=null) {
						if(sDto.getStudentObject().getId()!=null) {
							StudentObject so = studentObjectRepository.findById(sDto.getStudentObject().getId());
							if(so!=null) {
								studentObjectStudent.setStudentObject(so);
							}
						}
					}
					
					temp.add(studentObjectStudent);
				}
				if(updateStudent.getStudentObjectStudents()==null) {
					
					updateStudent.setStudentObjectStudents(temp);
				}else {
					updateStudent.getStudentObjectStudents().clear();
					updateStudent.getStudentObjectStudents().addAll(temp);
				}
			} else if(updateStudent.getStudentObjectStudents()!=null) {
				updateStudent.getStudentObjectStudents().clear();
			}
			
			updateStudent.setStatus(student.getStatus());
			
			
			if(student.getStudentStatusStudentSemesters()!=null && student.getStudentStatusStudentSemesters().size()>0 ) {				
				HashSet<StudentStatusStudentSemester> temp = new HashSet<StudentStatusStudentSemester>();
				Iterator<StudentStatusStudentSemesterDto> iter = student.getStudentStatusStudentSemesters().iterator();
				while(iter.hasNext()) {
					StudentStatusStudentSemesterDto sDto = iter.next();
					StudentStatusStudentSemester studentStatusStudent = new StudentStatusStudentSemester();
					studentStatusStudent.setCreateDate(updateStudent.getCreateDate());
					studentStatusStudent.setCreatedBy(updateStudent.getCreatedBy());
					studentStatusStudent.setModifiedBy(currentUserName);
					studentStatusStudent.setModifyDate(currentDate);
					studentStatusStudent.setStudent(updateStudent);
					studentStatusStudent.setStatus(sDto.getStatus());
					
					

					if(sDto.getStartDate()!=null) {
						studentStatusStudent.setStartDate(sDto.getStartDate());
					}
					studentStatusStudent.setEndDate(sDto.getEndDate());
					
					Semester semester = null;
					if(sDto.getSemester()!=null && sDto.getSemester().getId()!=null) {
						 semester = semesterRepository.findById(sDto.getSemester().getId());
					}
					studentStatusStudent.setSemester(semester);
					temp.add(studentStatusStudent);
				}
				if(updateStudent.getStudentStatusStudentSemesters()==null) {
					updateStudent.setStudentStatusStudentSemesters(temp);
				}else {
					updateStudent.getStudentStatusStudentSemesters().clear();
					updateStudent.getStudentStatusStudentSemesters().addAll(temp);
				}
			} else if(updateStudent.getStudentStatusStudentSemesters()!=null) {
				updateStudent.getStudentStatusStudentSemesters().clear();
			}
			
			if(student.getStudentObjectStudentSemesters()!=null && student.getStudentObjectStudentSemesters().size()>0 ) {				
				HashSet<StudentObjectStudentSemester> temp = new HashSet<StudentObjectStudentSemester>();
				Iterator<StudentObjectStudentSemesterDto> iter = student.getStudentObjectStudentSemesters().iterator();
				while(iter.hasNext()) {
					StudentObjectStudentSemesterDto sDto = iter.next();
					StudentObjectStudentSemester studentObjectStudentSemester = new StudentObjectStudentSemester();
					studentObjectStudentSemester.setCreateDate(currentDate);
					studentObjectStudentSemester.setCreatedBy(currentUserName);
					studentObjectStudentSemester.setStudent(updateStudent);
					studentObjectStudentSemester.setIsEnable(sDto.getIsEnable());
					
					if(sDto.getStudentObject()!=null) {
						if(sDto.getStudentObject().getId()!=null) {
							StudentObject so = studentObjectRepository.findById(sDto.getStudentObject().getId());
							if(so!=null) {
								studentObjectStudentSemester.setStudentObject(so);
							}
						}
					}
					
					if(sDto.getSemester()!=null) {
						if(sDto.getSemester().getId()!=null) {
							Semester se = semesterRepository.findById(sDto.getSemester().getId());
							if(se!=null) {
								studentObjectStudentSemester.setSemester(se);
							}
						}
					}
					
					temp.add(studentObjectStudentSemester);
				}
				if(updateStudent.getStudentObjectStudentSemesters()==null) {
					
					updateStudent.setStudentObjectStudentSemesters(temp);
				}else {
					updateStudent.getStudentObjectStudentSemesters().clear();
					updateStudent.getStudentObjectStudentSemesters().addAll(temp);
				}
			} else if(updateStudent.getStudentObjectStudentSemesters()!=null) {
				updateStudent.getStudentObjectStudentSemesters().clear();
			}
			
			
			
			if(student.getUser()!=null) {
				if(student.getUser().getUsername()!=null) {
					User user = null;
					if(student.getUser().getId()!=null) {
						 user = userRepository.findOne(student.getUser().getId());
					}else {
						user = userRepository.findByUsername(student.getUser().getUsername());
					}
					if(user==null) {
						user = new User();
					}	
					user.setUsername(student.getUser().getUsername());
					if(student.getUser().getPassword()!=null && student.getUser().getConfirmPassword()!=null && student.getUser().getPassword().equals(student.getUser().getConfirmPassword())) {
						String password =SecurityUtils.getHashPassword(student.getUser().getPassword());
						user.setPassword(password);
					}
					
					if(student.getUser().getEmail()!=null) {
						user.setEmail(student.getUser().getEmail());
					}else {
						user.setEmail("");
					}
					if(student.getUser().getActive()!=null) {
						user.setActive(student.getUser().getActive());
					}
					if(student.getUser().getRoles()!=null) {
						HashSet<Role> temp = new HashSet<Role>();
						Iterator<RoleDto> iterator = student.getUser().getRoles().iterator();
						while(iterator.hasNext()) {
							RoleDto roleDto = iterator.next();
							Role r = roleRepository.findOne(roleDto.getId());
							temp.add(r);
						}
						if(user.getRoles()==null) {
							
							user.setRoles(temp);
						}else {
							user.getRoles().clear();
							user.getRoles().addAll(temp);
						}
					}
					updateStudent.setUser(user);
					user.setPerson(updateStudent);
				}
			}
			if(student.getAddress()!=null) {
				
				HashSet<PersonAddress> temp = new HashSet<PersonAddress>();
				Iterator<PersonAddressDto> iter = student.getAddress().iterator();
				while(iter.hasNext()) {
					PersonAddressDto paDto = iter.next();
					PersonAddress pa = new PersonAddress();
					pa.setCreateDate(updateStudent.getCreateDate());
					pa.setCreatedBy(updateStudent.getCreatedBy());
					pa.setModifiedBy(currentUserName);
					pa.setModifyDate(currentDate);
					pa.setLatitude(paDto.getLatitude());
					pa.setLongitude(paDto.getLongitude());
					
					
					if(paDto!=null) {
						if(paDto.getId()!=null) {
							pa.setId(paDto.getId());
						}
					}
					
					if(paDto.getCountry()!=null) {
						pa.setCountry(paDto.getCountry());
					}
					if(paDto.getCity()!=null) {
						pa.setCity(paDto.getCity());
					}
					if(paDto.getProvince()!=null) {
						pa.setProvince(paDto.getProvince());
					}
					if(paDto.getAddress()!=null) {
						pa.setAddress(paDto.getAddress());
					}			
					if(paDto.getType()!=null) {
						pa.setType(paDto.getType());
					}
					if(paDto.getAddress1()!=null) {
						pa.setAddress1(paDto.getAddress1());
					}
					
					// postal code holds the most specific administrative unit id available
					if(paDto.getVillageId()!=null) {
						pa.setPostalCode(paDto.getVillageId().toString());
					}else if(paDto.getCityId()!=null) {
						pa.setPostalCode(paDto.getCityId().toString());
					}else if(paDto.getProvinceId()!=null) {
						pa.setPostalCode(paDto.getProvinceId().toString());
					}else {
						pa.setPostalCode(paDto.getPostalCode());
					}
					pa.setPerson(updateStudent);
					temp.add(pa);
				}
				if(updateStudent.getAddress()!=null) {
					updateStudent.getAddress().clear();
					updateStudent.getAddress().addAll(temp);
				}else {
					updateStudent.setAddress(temp);					
				}
			}
			updateStudent  = studentRepository.save(updateStudent);
			return new StudentDto(updateStudent);
		}
		student.setUpdateStatus(false);
		
		return student;
	}
	
	@Override
	public Student getCurrentStudent() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
			if(user!=null) {
				Person person = user.getPerson();
				if(person!=null) {
					if(person.getId()!=null) {
						Student student =studentRepository.findById(person.getId());
						return student;
						}
					}
				}
			}
		
		return null;
	}

}
