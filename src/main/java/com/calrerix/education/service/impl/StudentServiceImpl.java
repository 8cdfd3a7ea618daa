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
import com.calrerix.core.repository.PersonAddressRepository;
import com.calrerix.core.repository.ProfessionRepository;
import com.calrerix.core.repository.ReligionRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.repository.DecisionRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.EnrollmentClassStaffRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCandidateProfileRepository;
import com.calrerix.education.repository.StudentCourseSubjectHistoryRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentDecisionTypeRepository;
import com.calrerix.education.repository.StudentEducationProgramRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudentPrivateDocumentRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentResearchRepository;
import com.calrerix.education.repository.StudentRewardRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.service.DecisionService;
import com.calrerix.education.service.EnrollmentClassHistoryService;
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
	private PersonAddressRepository personAddressRepository;
	@Autowired
	private StudentCandidateProfileRepository studentCandidateProfileRepository;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Autowired
	private StudentObjectRepository studentObjectRepository;
	@Autowired
	StudentEducationProgramRepository studentEducationProgramRepository;
	@Autowired
	StudentSemesterSubjectExamRoomRepository SSSERRepository;
	@Autowired
	EducationVoucherRepository EVRepository;
	@Autowired
	StudentMarkRepository studentMarkRepository;
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired
	StudentCourseSubjectHistoryRepository studentCourseSubjectHistoryRepository;
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	StudentResearchRepository studentResearchRepository;
	@Autowired
	StudentRewardRepository studentRewardRepository;
	@Autowired
	EducationVoucherRepository educationVoucherRepository;
	@Autowired
	ReceivePayAbleRepository receivePayAbleRepository;
	@Autowired
	private StudentPrivateDocumentRepository studentPrivateDocumentRepository;
	@Autowired
	private EnrollmentClassStaffRepository enrollmentClassStaffRepository;
	@Autowired
	EnrollmentClassHistoryService enrollmentClassHistoryService;
	@Autowired
	StudentDecisionTypeRepository studentDecisionTypeRepository;
	@Autowired
	DecisionService decisionService;
	@Autowired
	DecisionRepository decisionRepository;
	
	@Override
	public Student createStudentFromDto(StudentDto studentDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student student = null;
		if (studentDto.getId() != null) {
			student = repository.findOne(studentDto.getId());
		}
		if (student == null && studentDto.getStudentCode() != null) {
			student = studentRepository.findByCode(studentDto.getStudentCode());
		}
		// Neu chua co thi tao moi
		if (student == null) {
			student = new Student();
			student.setCreateDate(currentDate);
			if (modifiedUser != null) {
				student.setCreatedBy(modifiedUser.getUsername());
			} else {
				student.setCreatedBy(currentUserName);
			}
		} else {
			student.setModifiedBy(currentUserName);
			student.setModifyDate(currentDate);
		}
		if (studentDto.getBirthDate() != null) {
			student.setBirthDate(studentDto.getBirthDate());
		}
		if (studentDto.getBirthPlace() != null) {
			student.setBirthPlace(studentDto.getBirthPlace());
		}
		if (studentDto.getDisplayName() != null) {
			student.setDisplayName(studentDto.getDisplayName());
		}
		if (studentDto.getEmail() != null) {
			student.setEmail(studentDto.getEmail());
		}
		if (studentDto.getEndDate() != null) {
			student.setEndDate(studentDto.getEndDate());
		}
		if (studentDto.getStudentCode() != null) {
			student.setStudentCode(studentDto.getStudentCode());
		}
		String displayName = null;
		if (studentDto.getLastName() != null) {
			student.setLastName(studentDto.getLastName());
			displayName = studentDto.getLastName();
		}
		if (studentDto.getFirstName() != null) {
			student.setFirstName(studentDto.getFirstName());
			displayName = displayName != null ? displayName + " " + studentDto.getFirstName() : studentDto.getFirstName();
		}
		if (displayName != null) {
			student.setDisplayName(displayName);
		}
		if (studentDto.getFatherBirthDate() != null) {
			student.setFatherBirthDate(studentDto.getFatherBirthDate());
		}
		if (studentDto.getFatherFullName() != null) {
			student.setFatherFullName(studentDto.getFatherFullName());
		}
		if (studentDto.getGender() != null) {
			student.setGender(studentDto.getGender());
		}
		if (studentDto.getHighSchoolGraduationYear() != null) {
			student.setHighSchoolGraduationYear(studentDto.getHighSchoolGraduationYear());
		}
		if (studentDto.getYearOfAdmission() != null) {
			student.setYearOfAdmission(studentDto.getYearOfAdmission());
		}
		if (studentDto.getIdNumber() != null) {
			student.setIdNumber(studentDto.getIdNumber());
		}
		if (studentDto.getIdNumberIssueBy() != null) {
			student.setIdNumberIssueBy(studentDto.getIdNumberIssueBy());
		}
		if (studentDto.getIdNumberIssueDate() != null) {
			student.setIdNumberIssueDate(studentDto.getIdNumberIssueDate());
		}
		if (studentDto.getMotherBirthDate() != null) {
			student.setMotherBirthDate(studentDto.getMotherBirthDate());
		}
		if (studentDto.getMotherFullName() != null) {
			student.setMotherFullName(studentDto.getMotherFullName());
		}
		if (studentDto.getNationality() != null) {
			Country country = null;
			if (studentDto.getNationality().getId() != null) {
				country = countryRepository.getOne(studentDto.getNationality().getId());
			}
			if (country == null && studentDto.getNationality().getCode() != null) {
				country = countryRepository.findByCode(studentDto.getNationality().getCode());
			}
			student.setNationality(country);
		}
		if (studentDto.getNativeVillage() != null) {
			AdministrativeUnit unit = null;
			if (studentDto.getNativeVillage().getId() != null) {
				unit = administrativeUnitRepository.getOne(studentDto.getNativeVillage().getId());
			}
			if (unit == null && studentDto.getNativeVillage().getCode() != null) {
				unit = administrativeUnitRepository.findByCode(studentDto.getNativeVillage().getCode());
			}
			student.setNativeVillage(unit);
		}
		if (studentDto.getStatus() != null) {
			student.setStatus(studentDto.getStatus());
		}
		if (studentDto.getReligion() != null) {
			Religion religion = null;
			if (studentDto.getReligion().getId() != null) {
				religion = religionRepository.getOne(studentDto.getReligion().getId());
			}
			if (religion == null && studentDto.getReligion().getCode() != null) {
				religion = religionRepository.findByCode(studentDto.getReligion().getCode());
			}
			student.setReligion(religion);
		}
		if (studentDto.getEnrollmentClass() != null) {
			EnrollmentClass enrollmentClass = null;
			if (studentDto.getEnrollmentClass().getId() != null) {
				enrollmentClass = enrollmentClassRepository.getOne(studentDto.getEnrollmentClass().getId());
			}
			if (enrollmentClass == null && studentDto.getEnrollmentClass().getClassCode() != null) {
				enrollmentClass = enrollmentClassRepository.findByCode(studentDto.getEnrollmentClass().getClassCode());
			}
			student.setEnrollmentClass(enrollmentClass);
		}
		if (studentDto.getEthnics() != null) {
			Ethnics ethnics = null;
			if (studentDto.getEthnics().getId() != null) {
				ethnics = ethnicsRepository.findOne(studentDto.getEthnics().getId());
			}
			if (ethnics == null && studentDto.getEthnics().getCode() != null) {
				ethnics = ethnicsRepository.findByCode(studentDto.getEthnics().getCode());
			}
			student.setEthnics(ethnics);
		}
		if (studentDto.getFatherBirthDate() != null) {
			student.setFatherBirthDate(studentDto.getFatherBirthDate());
		}
		if (studentDto.getFatherFullName() != null) {
			student.setFatherFullName(studentDto.getFatherFullName());
		}
		if (studentDto.getFatherProfession() != null) {
			Profession fatherProfession = null;
			if (studentDto.getFatherProfession().getId() != null) {
				fatherProfession = professionRepository.findOne(studentDto.getFatherProfession().getId());
			}
			if (fatherProfession == null && studentDto.getFatherProfession().getCode() != null) {
				fatherProfession = professionRepository.findByCode(studentDto.getFatherProfession().getCode());
			}
			student.setFatherProfession(fatherProfession);
		}
		if (studentDto.getBankAccount() != null) { student.setBankAccount(studentDto.getBankAccount());
		}
		if (studentDto.getBankName() != null) { student.setBankName(studentDto.getBankName()); }
		if (studentDto.getMotherProfession() != null) {
			Profession motherProfession = null;
			if (studentDto.getMotherProfession().getId() != null) {
				motherProfession = professionRepository.findOne(studentDto.getMotherProfession().getId());
			}
			if (motherProfession == null && studentDto.getMotherProfession().getCode() != null) {
				motherProfession = professionRepository.findByCode(studentDto.getMotherProfession().getCode());
			}
			student.setMotherProfession(motherProfession);
		}
		if (studentDto.getAddress() != null && studentDto.getAddress().size() > 0) {
			HashSet<PersonAddress> temp = new HashSet<PersonAddress>();
			Iterator<PersonAddressDto> iter = studentDto.getAddress().iterator();
			while (iter.hasNext()){
				PersonAddress pa = new PersonAddress();
				PersonAddressDto paDto = iter.next();
				pa.setPerson(student);
				pa.setAddress(paDto.getAddress());
				pa.setProvince(paDto.getProvince());
				pa.setCity(paDto.getCity());
				pa.setCountry(paDto.getCountry());
				pa.setLatitude(paDto.getLatitude());
				pa.setLongitude(paDto.getLongitude());
				pa.setAddress1(paDto.getAddress1());
				pa.setType(paDto.getType());
				pa.setId(paDto.getId());
				// Postal code takes the most specific administrative unit id available
				if (paDto.getVillageId() != null) {
					pa.setPostalCode(paDto.getVillageId().toString());
				}
				else if (paDto.getCityId() != null) {
					pa.setPostalCode(paDto.getCityId().toString());
				}
				else if (paDto.getProvinceId() != null) {
					pa.setPostalCode(paDto.getProvinceId().toString()); 
				}else {
					pa.setPostalCode(paDto.getPostalCode()); 	
				}
				temp.add(pa);
			}

			if (student.getAddress() == null) {
				student.setAddress(temp);
			} else {
				student.getAddress().clear();
				student.getAddress().addAll(temp);
			}
		}
		if (studentDto.getUser() != null) {
			User user = student.getUser();
			if (user == null) {
				user = new User();	
				user.setUsername(studentDto.getUser().getUsername());
			}
			String password = SecurityUtils.getHashPassword(studentDto.getUser().getPassword());
			if ( password != null &&  password.length() > 0) {
				user.setPassword(password);
			}
			if ( studentDto.getUser().getEmail() != null && studentDto.getUser().getEmail() != null) {
				user.setEmail(studentDto.getUser().getEmail());
			}
			if (studentDto.getUser().getRoles() != null) {
				HashSet<Role> roles = new HashSet<Role>();
				Iterator<RoleDto> iters = studentDto.getUser().getRoles().iterator();
				while (iters.hasNext()) {
					RoleDto rdto = iters.next();
					Role role = null;
					if (rdto.getId() != null) {
						role = roleRepository.getOne(rdto.getId());
					}
					if (role == null && rdto.getName() != null) {
						role = roleRepository.findByName(rdto.getName());
					}
					if (role != null) {
						roles.add(role);
					}
				}
				if (user.getRoles() != null) {
					user.getRoles().clear();
					user.getRoles().addAll(roles);
				} else {
					user.setRoles(roles);
				}
			}
			user.setPerson(student);
			student.setUser(user);
		}
		
		if (studentDto.getPrograms() != null) {
			HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
			Iterator<StudentEducationProgramDto> iters = studentDto.getPrograms().iterator();
            while (iters.hasNext()) {
                StudentEducationProgramDto edto = iters.next();
                StudentEducationProgram pro = null;
                
                if (edto.getId() != null) {
                    pro = studentEducationProgramRepository.findOne(edto.getId());
                    
                    if (pro != null) {
                        pro.setIsMain(edto.getIsMain());
                        pro.setStatus(edto.getStatus());
                        pro.setModifyDate(LocalDateTime.now());
                        pro.setStudent(student);
                        
                        if (edto.getProgram() != null) {
                            EducationProgram p = educationProgramRepository.findById(edto.getProgram().getId());
                            if (p == null && edto.getProgram() != null && edto.getProgram().getCode() != null) {
                                p = educationProgramRepository.findByCode(edto.getProgram().getCode());
                            }
                            if(p != null) {
                                pro.setProgram(p);
                            }
                        }
                    }
                }
                
                if(pro == null && edto.getProgram() != null) {
                    EducationProgram p = educationProgramRepository.findById(edto.getProgram().getId());
                    if (p == null && edto.getProgram() != null && edto.getProgram().getCode() != null) {
                        p = educationProgramRepository.findByCode(edto.getProgram().getCode());
                    }
                    if(p != null) {
                        pro = new StudentEducationProgram();
                        pro.setProgram(p);
                        pro.setIsMain(true);
                        pro.setStatus(edto.getStatus());
                        pro.setModifyDate(LocalDateTime.now());
                        pro.setStudent(student);
                    }
                }
                if (pro != null && pro.getProgram() != null) {
                    programs.add(pro);
                }
            }
            if(programs!=null&&programs.size()>0){
            	if (student.getPrograms()!=null){
            		student.getPrograms().clear();
            		student.getPrograms().addAll(programs);
            	}else{
            		student.setPrograms(programs);	
            	}
            }
		}
		
		if (studentDto.getPhoneNumber() != null) {
			student.setPhoneNumber(studentDto.getPhoneNumber());
		}
		if (studentDto.getBankAccount() != null) { student.setBankAccount(studentDto.getBankAccount());
		}
		
		return student;
	}

}
