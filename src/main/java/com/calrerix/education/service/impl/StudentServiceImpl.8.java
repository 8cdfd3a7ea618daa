package com.calrerix.education.service.impl;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.domain.Country;
import com.calrerix.core.domain.Ethnics;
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
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.StudentEducationProgramRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import com.calrerix.security.dto.RoleDto;
import com.calrerix.security.repository.RoleRepository;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {
	@Autowired private StudentRepository studentRepository;	
	@Autowired private EnrollmentClassRepository enrollmentClassRepository;
	@Autowired private ProfessionRepository professionRepository;
	@Autowired private CountryRepository countryRepository;
	@Autowired private AdministrativeUnitRepository administrativeUnitRepository;	
	@Autowired private ReligionRepository religionRepository;	
	@Autowired private EthnicsRepository ethnicsRepository;
	@Autowired private EducationProgramRepository educationProgramRepository;
	@Autowired private RoleRepository roleRepository;
	
	@Autowired StudentEducationProgramRepository studentEducationProgramRepository;
	
	@Override
	public Boolean updateProgramStudent(Long enrollmentClassId) {
		List<Student> list = studentRepository.findByEnrollmentClass(enrollmentClassId);
		if(list!=null && list.size()>0) {
			for (Student student : list) {
				Long speciality;
				Long progarmSpeciality;
				Long courseYearId;
				Long departmentId;				
				speciality = 0L;
				progarmSpeciality = 0L;
				courseYearId = 0L;
				departmentId = 0L;
				if(student.getEnrollmentClass()!=null &&  student.getEnrollmentClass().getSpeciality()!=null) {					
					speciality = student.getEnrollmentClass().getSpeciality().getId();
				}
				if(student.getEnrollmentClass()!=null &&  student.getEnrollmentClass().getCourseyear()!=null) {					
					courseYearId = student.getEnrollmentClass().getCourseyear().getId();
				}
				if(student.getEnrollmentClass()!=null &&  student.getEnrollmentClass().getDepartment()!=null) {					
					departmentId = student.getEnrollmentClass().getDepartment().getId();
				}
				if(student.getPrograms()!=null && student.getPrograms().size()==1) {
					Iterator<StudentEducationProgram> iterator = student.getPrograms().iterator();
					while (iterator.hasNext()) {
						StudentEducationProgram dto = iterator.next();
						if(dto.getProgram()!=null && dto.getProgram().getSpeciality()!=null) {
							progarmSpeciality = dto.getProgram().getSpeciality().getId();
						}
					}
				}else {
					progarmSpeciality = 0L;
				}
				//update program
				HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
				if(progarmSpeciality == null || progarmSpeciality==0 || (speciality>0 && progarmSpeciality >0 && !speciality.equals(progarmSpeciality))){ //tự khởi tạo
					List<EducationProgram> eps = educationProgramRepository.getEducationProgram(courseYearId,departmentId,  speciality);
					if(eps!=null && eps.size()>0) {
						StudentEducationProgram sep = new StudentEducationProgram();
						sep.setCreateDate(LocalDateTime.now());
						sep.setModifyDate(LocalDateTime.now());
						sep.setIsMain(true);
						sep.setProgram(eps.get(0));
						sep.setStudent(student);
						programs.add(sep);
					}
				}
				if (programs!=null && programs.size()>0) {					
					if(student.getPrograms()!=null) {
						student.getPrograms().clear();
						student.getPrograms().addAll(programs);
						
					}else {
						student.setPrograms(programs);
					}
				}
				studentRepository.save(student);
			}
		}
		return true;
	}

	@Override
	public Student createStudentFromDtoPreK60(StudentDto studentDto) {
		if (studentDto!=null && ((studentDto.getStudentCode()!=null && studentDto.getStudentCode().length()>0)||studentDto.getId()!=null)){
			
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			
			Student student = null; 
			if(studentDto.getId()!=null) {
				student = repository.findOne(studentDto.getId());
			}
			if(student == null) {
				if(studentDto.getStudentCode()!=null) {
					student = studentRepository.findByCode(studentDto.getStudentCode());
				}				
			}
			if(student== null) {
				//createNew
				student = new Student();
				student.setCreateDate(currentDate);
				
				if (modifiedUser != null) {
					student.setCreatedBy(modifiedUser.getUsername());
				} else {
					student.setCreatedBy(currentUserName);
				}
			}else {
				student.setModifiedBy(currentUserName);
				student.setModifyDate(currentDate);
				
			}
			
			if(studentDto.getBirthDate()!=null) {
				student.setBirthDate(studentDto.getBirthDate());
			}
			
			if(studentDto.getBirthPlace()!=null) {
				student.setBirthPlace(studentDto.getBirthPlace());
			}		
			
			if(studentDto.getDisplayName()!=null) {
				student.setDisplayName(studentDto.getDisplayName());
			}
			
			if(studentDto.getEmail()!=null) {
				student.setEmail(studentDto.getEmail());
			}
			
			if(studentDto.getEndDate()!=null) {
				student.setEndDate(studentDto.getEndDate());
			}
			
			if(studentDto.getStudentCode()!=null) {
				student.setStudentCode(studentDto.getStudentCode());
			}
			
			
			String displayName = null;
			if(studentDto.getLastName()!=null) {
				student.setLastName(studentDto.getLastName());
				displayName = studentDto.getLastName();
			}
			
			if(studentDto.getFirstName()!=null) {
				student.setFirstName(studentDto.getFirstName());
				displayName = displayName != null ? displayName + " "+ studentDto.getFirstName() : studentDto.getFirstName();
			}
			if(displayName!=null) {
				student.setDisplayName(displayName);
			}
			
			if(studentDto.getFatherBirthDate()!=null) {
				student.setFatherBirthDate(studentDto.getFatherBirthDate());
			}
			
			if(studentDto.getFatherFullName()!=null) {
				student.setFatherFullName(studentDto.getFatherFullName());
			}
			
			if(studentDto.getGender()!=null) {
				student.setGender(studentDto.getGender());
			}
			
			if(studentDto.getHighSchoolGraduationYear()!=null) {
				student.setHighSchoolGraduationYear(studentDto.getHighSchoolGraduationYear());
			}
			
			if(studentDto.getYearOfAdmission()!=null) {
				student.setYearOfAdmission(studentDto.getYearOfAdmission());
			}
			
			if(studentDto.getIdNumber()!=null) {
				student.setIdNumber(studentDto.getIdNumber());
			}
			
			if(studentDto.getIdNumberIssueBy()!=null) {
				student.setIdNumberIssueBy(studentDto.getIdNumberIssueBy());
			}
			
			if(studentDto.getIdNumberIssueDate()!=null) {
				student.setIdNumberIssueDate(studentDto.getIdNumberIssueDate());
			}
			
			if(studentDto.getMotherBirthDate()!=null) {
				student.setMotherBirthDate(studentDto.getMotherBirthDate());
			}	
			
			if(studentDto.getMotherFullName()!=null) {
				student.setMotherFullName(studentDto.getMotherFullName());
			}
			
			if(studentDto.getNationality()!=null) {
				Country country = null; 
				if(studentDto.getNationality().getId()!=null) {
					country= countryRepository.getOne(studentDto.getNationality().getId());
				}
				if(country == null && studentDto.getNationality().getCode()!=null) {
					country = countryRepository.findByCode(studentDto.getNationality().getCode());
				}
				student.setNationality(country);
			}
			
			if(studentDto.getNativeVillage()!=null) {
				// nguyen quan
				AdministrativeUnit unit = null;
				if(studentDto.getNativeVillage().getId()!=null) {
					unit= administrativeUnitRepository.getOne(studentDto.getNativeVillage().getId());
				}
				if(unit ==null && studentDto.getNativeVillage().getCode()!=null) {
					unit = administrativeUnitRepository.findByCode(studentDto.getNativeVillage().getCode());
				}
				student.setNativeVillage(unit);
			}
			
			if(studentDto.getStatus()!=null) {
				student.setStatus(studentDto.getStatus());
			}else {
				student.setStatus(1);
			}
			
			if(studentDto.getReligion()!=null) {
				// ton giao
				Religion religion = null;
				if(studentDto.getReligion().getId()!=null) {
					religion = religionRepository.getOne(studentDto.getReligion().getId());
				}
				if(religion ==null && studentDto.getReligion().getCode()!=null) {
					religion = religionRepository.findByCode(studentDto.getReligion().getCode());
				}
				student.setReligion(religion);
			}
			
			if(studentDto.getEnrollmentClass()!=null) {
				// lop hoc
				EnrollmentClass enrollmentClass = null;
				if(studentDto.getEnrollmentClass().getId()!=null) {
					enrollmentClass = enrollmentClassRepository.getOne(studentDto.getEnrollmentClass().getId());
				}
				if(enrollmentClass ==null && studentDto.getEnrollmentClass().getClassCode()!=null) {
					enrollmentClass = enrollmentClassRepository.findByCode(studentDto.getEnrollmentClass().getClassCode());
				}
				student.setEnrollmentClass(enrollmentClass);
			}
			
			if(studentDto.getEthnics()!=null) {
				// dan toc
				Ethnics ethnics = null;
				if(studentDto.getEthnics().getId()!=null) {
					ethnics = ethnicsRepository.findOne(studentDto.getEthnics().getId());
				}
				if(ethnics ==null && studentDto.getEthnics().getCode()!=null) {
					ethnics = ethnicsRepository.findByCode(studentDto.getEthnics().getCode());
				}
				student.setEthnics(ethnics);
			}
			
			if(studentDto.getFatherBirthDate()!=null) {
				student.setFatherBirthDate(studentDto.getFatherBirthDate());
			}
			
			if(studentDto.getFatherFullName()!=null) {
				student.setFatherFullName(studentDto.getFatherFullName());
			}
			
			if(studentDto.getFatherProfession()!=null) {
				//nghe nghiep bo
				Profession fatherProfession = null;
				if(studentDto.getFatherProfession().getId()!=null) {
					fatherProfession = professionRepository.findOne(studentDto.getFatherProfession().getId());
				}
				if(fatherProfession ==null && studentDto.getFatherProfession().getCode()!=null) {
					fatherProfession = professionRepository.findByCode(studentDto.getFatherProfession().getCode());
				}				
				student.setFatherProfession(fatherProfession);
			}
			
			if(studentDto.getBankAccount()!=null) {
				student.setBankAccount(studentDto.getBankAccount());
			}
			
			if(studentDto.getBankName()!=null) {
				student.setBankName(studentDto.getBankName());
			}
			
			if(studentDto.getMotherProfession()!=null) {
				//nghe nghiep me
				Profession motherProfession = null;
				if(studentDto.getMotherProfession().getId()!=null) {
					motherProfession = professionRepository.findOne(studentDto.getMotherProfession().getId());
				}
				if(motherProfession ==null && studentDto.getMotherProfession().getCode()!=null) {
					motherProfession = professionRepository.findByCode(studentDto.getMotherProfession().getCode());
				}	
				student.setMotherProfession(motherProfession);
			}
			
			if(studentDto.getAddress()!=null && studentDto.getAddress().size()>0) {
				HashSet<PersonAddress> temp = new HashSet<PersonAddress>();
				Iterator<PersonAddressDto> iter = studentDto.getAddress().iterator();
				while (iter.hasNext()) {
					PersonAddress pa = new PersonAddress();
					PersonAddressDto p = iter.next();
					pa.setPerson(student);
					pa.setAddress(p.getAddress());
					pa.setProvince(p.getProvince());
					pa.setCity(p.getCity());
					pa.setCountry(p.getCountry());
					pa.setLatitude(p.getLatitude());
					pa.setLongitude(p.getLongitude());
					pa.setAddress1(p.getAddress1());					
					pa.setType(p.getType());	
					pa.setId(p.getId());
					if(p.getVillageId()!=null) {
						pa.setPostalCode(p.getVillageId().toString());
					}else if(p.getCityId()!=null) {
						pa.setPostalCode(p.getCityId().toString());
					}else if(p.getProvinceId()!=null) {
						pa.setPostalCode(p.getProvinceId().toString());
					}else {
						pa.setPostalCode(p.getPostalCode());
					}					
					
					temp.add(pa);
				}
				if(student.getAddress() == null) {
					student.setAddress(temp);
				}else {
					student.getAddress().clear();
					student.getAddress().addAll(temp);
				}
			}
			
			//create or update user
			User user = student.getUser();
			if(user==null) {
				user = new User();
				if(studentDto.getUser()!=null && studentDto.getUser().getUsername()!=null) {
					user.setUsername(studentDto.getUser().getUsername());
				}else {
					user.setUsername(studentDto.getStudentCode());
				}
				String password = "123456";
				if(studentDto.getUser()!=null && studentDto.getUser().getPassword()!=null) {
					password = studentDto.getUser().getPassword();					
				}
				password = SecurityUtils.getHashPassword(password);
				if (password != null && password.length() > 0) {
					user.setPassword(password);
				}
				if(studentDto.getUser()!=null && studentDto.getUser().getEmail()!=null) {
					user.setEmail(studentDto.getUser().getEmail());
				}else {
					user.setEmail(studentDto.getStudentCode()+"@school.example");
				}
				
				if(studentDto.getUser()!=null && studentDto.getUser().getRoles() !=null) {
					HashSet<Role> roles = new HashSet<Role>();
					Iterator<RoleDto> iters = studentDto.getUser().getRoles().iterator();			
					while(iters.hasNext()) {
						RoleDto rdto = iters.next();
						Role role = null;
						if(rdto.getId()!=null) {
							role = roleRepository.getOne(rdto.getId());
						}
						if(role == null && rdto.getName()!=null) {
							role = roleRepository.findByName(rdto.getName());
						}			
						if(role!=null) {roles.add(role);}
						
					}
					if(user.getRoles() !=null) {
						user.getRoles().clear();
						user.getRoles().addAll(roles);
					}else {
						user.setRoles(roles);
					}
				}else {
					HashSet<Role> roles = new HashSet<Role>();
					Role role = null;
					
					role = roleRepository.findByName("ROLE_STUDENT");
					
					if(role!=null) {roles.add(role);}
					if(user.getRoles() !=null) {
						user.getRoles().clear();
						user.getRoles().addAll(roles);
					}else {
						user.setRoles(roles);
					}
				}
				user.setPerson(student);
				student.setUser(user);
			}else {
				//update
				String password = SecurityUtils.getHashPassword(studentDto.getStudentCode());
				if (password != null && password.length() > 0) {
					user.setPassword(password);
				}
				user.setPerson(student);
				student.setUser(user);
			}
			
			if(studentDto.getPrograms()!=null && studentDto.getPrograms().size()>0) {
				HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
				Iterator<StudentEducationProgramDto> iters = studentDto.getPrograms().iterator();
				while(iters.hasNext()) {
					StudentEducationProgramDto edto = iters.next();
					StudentEducationProgram pro = null;
					if(edto.getId()!=null) {
						pro = studentEducationProgramRepository.findOne(edto.getId());
						if(pro!=null) {
							pro.setIsMain(edto.getIsMain());
							pro.setStatus(edto.getStatus());
							pro.setModifyDate(LocalDateTime.now());
							pro.setStudent(student);
							if(edto.getProgram()!=null) {
								EducationProgram p =educationProgramRepository.findById(edto.getProgram().getId());
								if(p== null && edto.getProgram().getCode()!=null) {
									p = educationProgramRepository.findByCode(edto.getProgram().getCode());
								}
								if(p!=null) {
									pro.setProgram(p);
								}
							}
						}						
					}
					if(pro == null && edto.getProgram() !=null) {
						EducationProgram p =educationProgramRepository.findById(edto.getProgram().getId());
						if(p== null && edto.getProgram().getCode()!=null) {
							p = educationProgramRepository.findByCode(edto.getProgram().getCode());
						}
						if(p!=null) {
							pro = new StudentEducationProgram();
							pro.setProgram(p);
							pro.setIsMain(true);
							pro.setStatus(edto.getStatus());
							pro.setModifyDate(LocalDateTime.now());
							pro.setStudent(student);
						}
					}
					if(pro!=null && pro.getProgram()!=null) {
						programs.add(pro);
					}
				}
				if(programs!=null && programs.size()>0) {	
					if(student.getPrograms()!=null) {
						student.getPrograms().clear();
						student.getPrograms().addAll(programs);
					}else {
						student.setPrograms(programs);
					}
				}
			} else {
				//		apply program for student
				if(student.getPrograms()==null || student.getPrograms().size()==0) {
					HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();

					if(student.getEnrollmentClass()!= null && student.getEnrollmentClass().getId()!=null) {
						programs = programStudentList(student.getEnrollmentClass().getId(),student);
					}
					if (programs!=null && programs.size()>0) {					
						if(student.getPrograms()!=null) {
							student.getPrograms().clear();
							student.getPrograms().addAll(programs);
						}else {
							student.setPrograms(programs);
						}
					}
				}
			}
			
			if(studentDto.getPhoneNumber()!=null) {
				student.setPhoneNumber(studentDto.getPhoneNumber());
			}

			
			if(studentDto.getBankAccount()!=null) {
				student.setBankAccount(studentDto.getBankAccount());
			}
			
			student = repository.save(student);
			
			return student;
		}
		return null;		
	}
	
	public HashSet<StudentEducationProgram> programStudentList(Long enrollmentClassId, Student student) {
		EnrollmentClass ec = enrollmentClassRepository.findById(enrollmentClassId);
		HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
		if(ec!= null) {
			Long speciality = 0L;
			Long courseYearId = 0L;
			Long departmentId = 0L;
			if(ec.getSpeciality()!=null) {
				speciality = ec.getSpeciality().getId();
			}
			if(ec.getCourseyear()!=null) {
				courseYearId = ec.getCourseyear().getId();
			}
			if(ec.getDepartment()!=null) {
				departmentId = ec.getDepartment().getId();
			}
			if( speciality>0 && departmentId >0 && courseYearId >0) {
				List<EducationProgram> eps = educationProgramRepository.getEducationProgram(courseYearId,departmentId, speciality);
				if(eps!=null && eps.size()>0) {
					StudentEducationProgram sep = new StudentEducationProgram();
					sep.setCreateDate(LocalDateTime.now());
					sep.setModifyDate(LocalDateTime.now());
					sep.setIsMain(true);
					sep.setProgram(eps.get(0));
					sep.setStudent(student);
					programs.add(sep);
				}
			}
		}
		return programs;
	}
	
}
