/*
 * Manages student records: it builds or updates Student entities from DTOs or entities, together
 * with their login User, addresses, education programs and per-semester object and status rows,
 * and saves them through StudentRepository or the inherited repository. Most searches build JPQL
 * text from optional filters through the inherited manager, binding each parameter under the same
 * condition that appended its clause. Many of them restrict rows to the training base ids that
 * UserTrainingBaseService returns for the logged-in user, and give back null, 0 or -1 when that
 * list is empty. Spring Security's context supplies the logged-in User, which fills audit fields
 * and, in some lookups, limits a student to their own record. Other methods run bulk fix-ups over
 * all students, compute fee and voucher balances from repository DTOs, move students between
 * classes while adjusting their programs and recording one transfer decision per day, and report
 * timetable overlaps between a student's course subjects.
 */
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
import java.util.LinkedHashSet;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.domain.StudentObjectStudentSemester;
import com.calrerix.education.domain.StudentStatusStudentSemester;
import com.calrerix.education.utils.UserUtil;
import java.util.List;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import com.calrerix.core.domain.Person;
import com.calrerix.education.domain.StudentCandidateProfile;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.dto.StudentObjectStudentDto;
import com.calrerix.education.dto.StudentObjectStudentSemesterDto;
import com.calrerix.education.dto.StudentStatusStudentSemesterDto;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentCourseSubjectHistory;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentResearch;
import com.calrerix.education.domain.StudentReward;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.AdmissionsStudentSummaryDto;
import com.calrerix.education.dto.StudentSearchDto;
import java.util.ArrayList;
import java.util.Set;
import javax.persistence.Query;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import org.springframework.data.domain.PageImpl;
import com.calrerix.education.Const;
import com.calrerix.education.dto.CriteriaSearchStudentDto;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.StudentSummaryMarkDto;
import com.calrerix.education.dto.StudentVoucherReceivePayableDto;
import com.calrerix.education.dto.view.ViewStudentVoucherReceivePayDto;
import com.calrerix.education.utils.EducationConstant;
import java.util.Hashtable;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.domain.StudentPrivateDocument;
import com.calrerix.education.domain.StudentStudentPrivateDocument;
import com.calrerix.education.dto.StudentOverlapCourseSubjectDto;
import com.calrerix.education.dto.StudentPrivateDocumentDto;
import com.calrerix.education.dto.StudentStudentPrivateDocumentDto;
import com.calrerix.education.dto.reportdto.ReportStudentEnrolledDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import java.util.Objects;
import com.calrerix.education.domain.EnrollmentClassStaff;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.DecisionDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDecisionDto;
import com.calrerix.education.dto.StudentDecisionTypeDto;
import com.calrerix.education.dto.TuitionFeeDto.ImportTuitionFeeResultDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.utils.DateUtils;
import java.util.Date;

/**
 * Student service whose searches are always limited to the training bases of the logged-in user,
 * and whose removal only changes the student's status.
 * Every public method runs in one transaction, so a runtime failure partway through deleteStudent
 * or a bulk setter rolls back all of its writes.
 * Every public method runs in one transaction, so the count query and the page query in a search
 * see the same data.
 * Every public method runs in one transaction. The DTO fields changed below, such as voucher
 * totals and amountDone, are changed on objects returned by the repositories.
 */
@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {
	/**
	 * Injected by Spring. Together with the repositories below, the inherited repository and
	 * manager (used without being declared in this class) are the only data access this service
	 * has; manager runs the hand-built JPQL queries.
	 */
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
	/**
	 * Supplies the training base ids of the logged-in user. The scoped searches and counts below
	 * use this list as their default filter, and several use it to reject or narrow a requested
	 * base.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Autowired
	private StudentObjectRepository studentObjectRepository;
	@Autowired
	StudentEducationProgramRepository studentEducationProgramRepository;
	/**
	 * Used only by deleteStudent, to remove a student's exam-room rows before the course-subject
	 * rows they hang from.
	 */
	@Autowired
	StudentSemesterSubjectExamRoomRepository SSSERRepository;
	/**
	 * Same repository type as educationVoucherRepository further down. deleteStudent uses this
	 * field, while the fee and voucher calculations use the other one.
	 */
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
	/**
	 * The voucher repository used by getStudentPayable, getStudentVoucherPayableNew,
	 * getStudentVoucherPayable and amountDifferenceByStudent.
	 */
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
	/**
	 * Bound from the education.student.default-password property. createStudentAndAccountByCode
	 * hashes it when the incoming user carries no password of its own.
	 */
	@Value("${education.student.default-password}")
	private String studentDefaultPassword;
	
	/**
	 * Copies a StudentDto onto a found or new Student but does not save it; the caller must
	 * persist the result. The student is looked up by id first, then by student code, and a new
	 * one is created only when both lookups miss. Null DTO fields leave the entity's current value
	 * alone, so this works for partial updates as well as for creation.
	 */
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
		// repository is the inherited generic repository. Its findOne gives null for an unknown
		// id, which lets the code lookup below take over.
		if (studentDto.getId() != null) {
			student = repository.findOne(studentDto.getId());
		}
		if (student == null && studentDto.getStudentCode() != null) {
			student = studentRepository.findByCode(studentDto.getStudentCode());
		}
		// Neu chua co thi tao moi
		if (student == null) {
			// A new student gets creation fields only. The creator is the logged-in username, or
			// the fallback name when there is no authentication.
			student = new Student();
			student.setCreateDate(currentDate);
			if (modifiedUser != null) {
				student.setCreatedBy(modifiedUser.getUsername());
			} else {
				student.setCreatedBy(currentUserName);
			}
		} else {
			// An existing student keeps its original creator and create date, and only the
			// modifier and modify date change.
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
		// Display name is rebuilt as last name, one space, then first name whenever either part is
		// present, and it overrides any displayName set above. For example, last name A and first
		// name B give "A B", and first name B alone gives "B".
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
		// Each reference is resolved by id first and by code only when the id lookup leaves
		// nothing. When the DTO object is present but neither lookup yields a row, the field is
		// set to null rather than left unchanged.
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
		// For the class, the fallback key is classCode rather than a generic code field.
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
		// The parents' professions use findOne for the id, so an unknown id gives null and lets
		// the code lookup run.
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
		// Addresses are rebuilt from the DTOs on every call that carries any. A null or empty
		// address list leaves the student's current addresses untouched.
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
				// The DTO id is copied onto the new object, so a DTO that carries an id refers to
				// that existing address row, and one without an id describes a new row.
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

			// When the student already holds an address set, that same set object is emptied and
			// refilled. Only when it is null is the new set attached.
			if (student.getAddress() == null) {
				student.setAddress(temp);
			} else {
				student.getAddress().clear();
				student.getAddress().addAll(temp);
			}
		}
		// A user is handled only when the DTO carries one. An existing linked user keeps its
		// username, and only a brand-new user takes the DTO's username.
		if (studentDto.getUser() != null) {
			User user = student.getUser();
			if (user == null) {
				user = new User();	
				user.setUsername(studentDto.getUser().getUsername());
			}
			// The password is always passed through the hash helper. Only a non-empty result
			// replaces the stored password, so an existing account keeps its password when the
			// helper gives back null or an empty string.
			String password = SecurityUtils.getHashPassword(studentDto.getUser().getPassword());
			if ( password != null &&  password.length() > 0) {
				user.setPassword(password);
			}
			if ( studentDto.getUser().getEmail() != null && studentDto.getUser().getEmail() != null) {
				user.setEmail(studentDto.getUser().getEmail());
			}
			// Roles are resolved by id, then by name, and entries that resolve to nothing are
			// skipped. A non-null role list replaces the user's roles completely, so a list whose
			// entries all fail to resolve leaves the user with no roles.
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
			// Both sides of the user-person link are set, so the pair is consistent in memory
			// before the caller saves.
			user.setPerson(student);
			student.setUser(user);
		}
		
		// A non-null program list is always walked. The student's programs are replaced only when
		// at least one entry resolves to an education program, otherwise they stay as they were.
		if (studentDto.getPrograms() != null) {
			HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
			Iterator<StudentEducationProgramDto> iters = studentDto.getPrograms().iterator();
            while (iters.hasNext()) {
                StudentEducationProgramDto edto = iters.next();
                StudentEducationProgram pro = null;
                
                // An entry with an id updates that existing StudentEducationProgram row. It copies
                // isMain and status, stamps the modify date and reattaches the row to this
                // student.
                if (edto.getId() != null) {
                    pro = studentEducationProgramRepository.findOne(edto.getId());
                    
                    if (pro != null) {
                        pro.setIsMain(edto.getIsMain());
                        pro.setStatus(edto.getStatus());
                        pro.setModifyDate(LocalDateTime.now());
                        pro.setStudent(student);
                        
                        if (edto.getProgram() != null) {
                            EducationProgram p = educationProgramRepository.findById(edto.getProgram().getId());
                            // The program is matched by id and then by code. If neither matches,
                            // the existing row keeps its previous program.
                            if (p == null && edto.getProgram() != null && edto.getProgram().getCode() != null) {
                                p = educationProgramRepository.findByCode(edto.getProgram().getCode());
                            }
                            if(p != null) {
                                pro.setProgram(p);
                            }
                        }
                    }
                }
                
                // Entries without an id, or whose id matched no row, become new program rows. A
                // new row is always marked main, whatever isMain the DTO carries.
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
                // An entry that ends with no row, or with a row that has no program, is dropped
                // from the new set.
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
		
		// The entity comes back unsaved, with its children attached in memory only.
		return student;
	}

    /**
     * Builds a new Student from an entity-shaped argument through the Student(Student)
     * constructor, then links a new User and the argument's child rows, saves once and returns the
     * saved student as a DTO. No existing student is looked up, so every call creates a new
     * record.
     */
    @Override
    public StudentDto createStudentAndAccountByCode(Student studentDto) {
        String currentUserName = "Unknown User";
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        LocalDateTime currentDate = LocalDateTime.now();
        User modifiedUser = null;
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        // The class reference is swapped for one obtained from the class repository by id before
        // the constructor runs, so the new student points at a repository-supplied class. The
        // argument's class must carry an id.
        if(studentDto.getEnrollmentClass() !=null) {
            EnrollmentClass enrollmentClass =  enrollmentClassRepository.getOne(studentDto.getEnrollmentClass().getId());
            studentDto.setEnrollmentClass(enrollmentClass);     }
        User user = new User();
        Student student = new Student(studentDto);
        student.setCreateDate(currentDate);
        student.setCreatedBy(currentUserName);

        // A login account is created only when the argument has a user. Otherwise this method
        // gives the new student no account.
        if (studentDto.getUser() != null) {
            user.setUsername(studentDto.getUser().getUsername());
            // A missing password falls back to the configured default password, which is hashed
            // the same way as a supplied one.
            String password = "";
            if (studentDto.getUser().getPassword() != null) {
                password = SecurityUtils.getHashPassword(studentDto.getUser().getPassword());
            } else {
                password = SecurityUtils.getHashPassword(studentDefaultPassword);
            }

            user.setPassword(password);
            user.setCreateDate(currentDate);
            user.setCreatedBy(currentUserName);
            // A fixed placeholder email is stored when the argument's user has none.
            if (studentDto.getUser().getEmail() != null) {
                user.setEmail(studentDto.getUser().getEmail());
            } else {
                user.setEmail("no_mail@mail.com");
            }
            // Roles are taken from the argument's user as they are, without any repository lookup.
            user.setRoles(studentDto.getUser().getRoles());
            user.setPerson(student);
            student.setUser(user);

        }
        // Program rows from the argument replace the student's programs, and each one's student
        // reference is then pointed back at the new student.
        if (studentDto.getPrograms() != null) {
            if (student.getPrograms() != null) {
                student.getPrograms().clear();
                student.getPrograms().addAll(studentDto.getPrograms());
            } else {
                student.setPrograms(studentDto.getPrograms());
            }
            if (student.getPrograms() != null && !student.getPrograms().isEmpty()) {
                for (StudentEducationProgram sep : student.getPrograms()) {
                    sep.setStudent(student);
                }
            }
        }
        // The argument's address rows are reused rather than copied. Each is stamped with the
        // current time and user as creator and pointed at the new student.
        if (studentDto.getAddress() != null && studentDto.getAddress().size() > 0) {
            HashSet<PersonAddress> temp = new HashSet<PersonAddress>();
            Iterator<PersonAddress> iter = studentDto.getAddress().iterator();
            while (iter.hasNext()) {
                PersonAddress pa = iter.next();
                pa.setCreateDate(currentDate);
                pa.setCreatedBy(currentUserName);
                pa.setPerson(student);
                temp.add(pa);
            }
            if (student.getAddress() == null) {
                student.setAddress(temp);
            } else {
                student.getAddress().clear();
                student.getAddress().addAll(temp);
            }

        }

        // The student's object rows get the same treatment as the addresses: reused, stamped as
        // created now and repointed.
        if (studentDto.getStudentObjectStudents() != null && studentDto.getStudentObjectStudents().size() > 0) {
            HashSet<StudentObjectStudent> temp = new HashSet<StudentObjectStudent>();
            Iterator<StudentObjectStudent> iter = studentDto.getStudentObjectStudents().iterator();
            while (iter.hasNext()) {
                StudentObjectStudent s = iter.next();
                s.setCreateDate(currentDate);
                s.setCreatedBy(currentUserName);
                s.setStudent(student);
                temp.add(s);
            }
            if (student.getStudentObjectStudents() == null) {
                student.setStudentObjectStudents(temp);
            } else {
                student.getStudentObjectStudents().clear();
                student.getStudentObjectStudents().addAll(temp);
            }

        }

        // The per-semester object rows are reused and restamped in the same way.
        if (studentDto.getStudentObjectStudentSemesters() != null
                && studentDto.getStudentObjectStudentSemesters().size() > 0) {
            HashSet<StudentObjectStudentSemester> temp = new HashSet<StudentObjectStudentSemester>();
            Iterator<StudentObjectStudentSemester> iter = studentDto.getStudentObjectStudentSemesters().iterator();
            while (iter.hasNext()) {
                StudentObjectStudentSemester s = iter.next();
                s.setCreateDate(currentDate);
                s.setCreatedBy(currentUserName);
                s.setStudent(student);
                temp.add(s);
            }
            if (student.getStudentObjectStudentSemesters() == null) {
                student.setStudentObjectStudentSemesters(temp);
            } else {
                student.getStudentObjectStudentSemesters().clear();
                student.getStudentObjectStudentSemesters().addAll(temp);
            }

        }

        // Status is set from the argument after the collections, so this value is the one saved
        // whatever the constructor copied.
        student.setStatus(studentDto.getStatus());

        // Unlike the other collections, status rows are rebuilt rather than reused. Each new row
        // copies the student's creation fields, takes the current user as modifier, and takes its
        // status and semester from the incoming row.
        if (studentDto.getStudentStatusStudentSemesters() != null
                && studentDto.getStudentStatusStudentSemesters().size() > 0) {
            HashSet<StudentStatusStudentSemester> temp = new HashSet<StudentStatusStudentSemester>();
            Iterator<StudentStatusStudentSemester> iter = studentDto.getStudentStatusStudentSemesters().iterator();
            while (iter.hasNext()) {
                StudentStatusStudentSemester sDto = iter.next();
                StudentStatusStudentSemester studentStatusStudent = new StudentStatusStudentSemester();
                studentStatusStudent.setCreateDate(student.getCreateDate());
                studentStatusStudent.setCreatedBy(student.getCreatedBy());
                studentStatusStudent.setModifiedBy(currentUserName);
                studentStatusStudent.setModifyDate(currentDate);

                studentStatusStudent.setStudent(student);

                studentStatusStudent.setStatus(sDto.getStatus());
                // Start and end dates come from the argument student, not from the incoming status
                // row, so every rebuilt row gets the same two dates.
                studentStatusStudent.setStartDate(studentDto.getStartDate());
                studentStatusStudent.setEndDate(studentDto.getEndDate());

                Semester semester = null;
                // The incoming row must have a semester object. Only its id is used, and a null id
                // leaves the new row's semester null.
                if (sDto.getSemester().getId() != null) {
                    semester = semesterRepository.findById(sDto.getSemester().getId());
                }

                studentStatusStudent.setSemester(semester);

                temp.add(studentStatusStudent);
            }
            if (student.getStudentStatusStudentSemesters() == null) {
                student.setStudentStatusStudentSemesters(temp);
            } else {
                student.getStudentStatusStudentSemesters().clear();
                student.getStudentStatusStudentSemesters().addAll(temp);
            }
        }

        // Nothing is persisted until this single save, which runs after every link has been set.
        // The saved entity is what gets wrapped in the DTO.
        student = (Student) repository.save(student);
        return new StudentDto(student);

    }

    /**
     * Direct lookup by student code, with no training base or role check.
     */
    @Override
    public Student findByStudentCode(String studentCode) {
        return studentRepository.findByCode(studentCode);
    }


    /**
     * Converts a 1-based page index to Spring's 0-based one, so 0 and negative values both give
     * the first page; for example 1 and 0 both become page 0, and 4 becomes page 3. PageRequest
     * still rejects a pageSize below 1.
     */
    @Override
    public Page<Student> findByPageBasicInfo(int pageIndex, int pageSize) {
        if(pageIndex > 0 ) {
            pageIndex = pageIndex -1 ;
        }else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        return  studentRepository.findByPageBasicInfo(pageable);
    }

    /**
     * Paged search by student code. A caller holding ROLE_STUDENT is scoped to their own person
     * id, while every other caller, and a missing authentication, passes 0L as that argument.
     */
    @Override
    public Page<Student> findByPageStudentCode(String studentCode, int pageIndex, int pageSize) {
        if(pageIndex > 0 ) {
            pageIndex = pageIndex -1 ;
        }else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        if(authentication != null) {
            user = (User)authentication.getPrincipal();
        }
        // The student branch reads the person id without a null check, so a ROLE_STUDENT user is
        // expected to have a linked person.
        if(UserUtil.userHasRole(user, "ROLE_STUDENT")) {
            return  studentRepository.findByPageStudentCode(studentCode,user.getPerson().getId(),pageable);
        }else {
            return  studentRepository.findByPageStudentCode(studentCode,0L,pageable);
        }
    }

    /**
     * Returns the repository's DTO page limited to the user's training base ids, or null, not an
     * empty page, when the user has none. Page numbers count from 1.
     */
    @Override
    public Page<StudentDto> findByPageDtoStudentCode(String studentCode, int pageIndex, int pageSize) {
        List<Long> lstTrainningBaseId =  userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if(lstTrainningBaseId !=null && lstTrainningBaseId.size() > 0 ) {
            if(pageIndex > 0 ) {
                pageIndex = pageIndex -1 ;
            }else {
                pageIndex = 0;
            }
            Pageable pageable = new PageRequest(pageIndex, pageSize);
            return  studentRepository.findByPageDtoStudentCode(studentCode,lstTrainningBaseId,pageable);
        }
        return null;
    }

    /**
     * The same 1-based paging as findByPageBasicInfo, filtered by class, with no training base
     * scope.
     */
    @Override
    public Page<Student> findByPagebyEnrollmentClass(Long enrollmentClassId, int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        return studentRepository.findByPagebyEnrollmentClass(enrollmentClassId, pageable);
    }

    /**
     * Returns a student DTO by id, but a caller holding ROLE_STUDENT who has a person id is always
     * given their own record instead. A null or zero id falls back to the caller's own person id
     * when one is available. Afterwards the address postal codes are expanded back into village,
     * city and province ids.
     */
    @Override
    public StudentDto findStudentById(Long id) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        if (authentication != null) {
            user = (User) authentication.getPrincipal();
        }
        // The first branch runs when a real id was given or when the caller has no usable person
        // id. The else branch runs only when the id is null or zero and the caller has a person
        // id, and then it uses that id.
        if (id != null && id.longValue() != 0L || user == null || user.getPerson() == null
                || user.getPerson().getId() == null) {
            boolean isStudent = false;
            isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
            // A student-role caller with a person id ends up with their own id here, whichever id
            // was requested.
            if (user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent) {
                if (id != user.getPerson().getId()) {
                    id = user.getPerson().getId();
                }
            }
        } else {
            id = user.getPerson().getId();
        }
        Student student = studentRepository.findById(id);
        if (student != null) {
            StudentDto ret = new StudentDto(student);
            // This runs only for a student that exists and has at least one address. Each address
            // is handled on its own.
            if (ret != null && ret.getAddress() != null && ret.getAddress().size() > 0) {
                for (PersonAddressDto pa : ret.getAddress()) {
                    // The postal code holds the id of the finest administrative unit filled in
                    if (pa.getPostalCode() != null && !pa.getPostalCode().isEmpty()) {
                        try {
                            // Which id the postal code holds is inferred from which text field is
                            // filled: address1 means a village, otherwise city means a city,
                            // otherwise province means a province. Parents are then looked up to
                            // fill in the coarser ids. For example, postal code 57 with address1
                            // set gives villageId 57, cityId equal to the village's parent and
                            // provinceId equal to that city's parent.
                            if (pa.getAddress1() != null && !pa.getAddress1().isEmpty()) {
                                pa.setVillageId(Long.parseLong(pa.getPostalCode()));
                                AdministrativeUnit auParent = administrativeUnitRepository.findOne(pa.getVillageId());
                                if (auParent != null && auParent.getParent() != null) {
                                    pa.setCityId(auParent.getParent().getId());
                                    if (pa.getCityId() != null) {
                                        AdministrativeUnit auCity = administrativeUnitRepository.findOne(pa.getCityId());
                                        if (auCity != null && auCity.getParent() != null) {
                                            pa.setProvinceId(auCity.getParent().getId());
                                        }
                                    }
                                }
                            } else if (pa.getCity() != null && !pa.getCity().isEmpty()) {
                                // With no address1, the code is read as a city id, and only the
                                // province is looked up as its parent.
                                pa.setCityId(Long.parseLong(pa.getPostalCode()));
                                AdministrativeUnit auParent = administrativeUnitRepository.findOne(pa.getCityId());
                                if (auParent != null && auParent.getParent() != null) {
                                    pa.setProvinceId(auParent.getParent().getId());
                                }
                            } else if (pa.getProvince() != null && !pa.getProvince().isEmpty()) {
                                // With only a province filled in, the code is taken as the
                                // province id, and no lookup is made.
                                pa.setProvinceId(Long.parseLong(pa.getPostalCode()));
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
            return ret;

        }

        // Null when no student has the resolved id.
        return null;
    }

    /**
     * Returns the student whose id equals the logged-in user's person id. It gives null when there
     * is no authentication, no person, no person id, or no such student.
     */
    @Override
    public StudentDto findStudentByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            // The principal is cast to User, so this method expects the application's own User
            // principal.
            if (modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
                Student student = studentRepository.findById(modifiedUser.getPerson().getId());
                if (student != null) {
                    return new StudentDto(student);
                }
            }
        }
        return null;
    }

    /**
     * Saves a Student entity as given and returns a new Student built from the saved one. Creation
     * fields are stamped only when the student has no create date yet, so an entity that already
     * has one keeps its original creator.
     */
    @Override
    public Student createStudent(Student student) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        LocalDateTime currentDate = LocalDateTime.now();
        User modifiedUser = null;
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
        }
        if (student.getCreateDate() == null) {
            student.setCreateDate(currentDate);
            if (modifiedUser != null) {
                student.setCreatedBy(modifiedUser.getUsername());
            } else {
                student.setCreatedBy("Unknown user created");
            }
        }
        // Every address is restamped as created now by the current user and pointed at this
        // student, even when it already had creation fields.
        if (student.getAddress() != null && student.getAddress().size() > 0) {
            HashSet<PersonAddress> temp = new HashSet<PersonAddress>();
            Iterator<PersonAddress> iter = student.getAddress().iterator();
            while (iter.hasNext()) {
                PersonAddress pa = iter.next();
                pa.setCreateDate(currentDate);
                pa.setCreatedBy(modifiedUser != null ? modifiedUser.getUsername() : "Unknown user created");
                pa.setPerson(student);
                temp.add(pa);
            }
            if (student.getAddress() == null) {
                student.setAddress(student.getAddress());
            } else {
                student.getAddress().clear();
                student.getAddress().addAll(temp);
            }

        }

        // The inherited repository's save result is cast back to Student, and that saved instance
        // is passed to the copying constructor.
        student = (Student) repository.save(student);
        return new Student(student);
    }

	
	/**
	 * Loads the student by studentId, copies the DTO onto it, saves, and returns a fresh DTO. If
	 * no student has that id, the incoming DTO is returned with updateStatus false. Most scalar
	 * fields change only when non-null, but the parent phone numbers and the final status
	 * assignment are unconditional. The program, object, status and semester-object collections
	 * are rebuilt or cleared on every call, and addresses are replaced whenever the DTO list is
	 * non-null.
	 */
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
		// The target is found by the studentId argument, not by the DTO's own id.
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
			// Unlike the create path, reference fields here are looked up by id only. A present
			// reference with a null id leaves the field unchanged, and an id that finds nothing
			// sets it to null.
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
			
			// Both parent phone numbers are copied even when null, so an update that leaves them
			// out clears the stored values.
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
			
			// Linking a candidate profile also pushes the DTO profile's id number and admission
			// value back to the stored profile when they differ. The profile is saved right away,
			// each time one of them changes.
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
								// Admission is copied when the stored value is null or different.
								// A null incoming admission never touches the profile.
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
			// The class is looked up by id only. An id that finds nothing sets the student's class
			// to null.
			if(student.getEnrollmentClass()!=null) {				
				if(student.getEnrollmentClass().getId()!=null) {
					EnrollmentClass enrollementClass = enrollmentClassRepository.findById(student.getEnrollmentClass().getId());
					updateStudent.setEnrollmentClass(enrollementClass);
				}
			}
			

			// Programs are always rebuilt as new rows, and DTO ids are not used, so existing
			// program rows are taken out of the set and replaced. A null or empty program list
			// clears the student's programs completely.
			if(student.getPrograms()!=null && student.getPrograms().size()>0 ) {				
				HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
				Iterator<StudentEducationProgramDto> iterator = student.getPrograms().iterator();
				while(iterator.hasNext()) {
					StudentEducationProgramDto dto = iterator.next();
					if(dto.getProgram()!=null){
						// Each program is matched by id, then by code when the id finds nothing.
						// Entries that match neither are left out of the new set.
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
				// The student's existing set is cleared and refilled when present, otherwise the
				// new set is attached.
				if(updateStudent.getPrograms()!=null) {
					updateStudent.getPrograms().clear();
					updateStudent.getPrograms().addAll(programs);
				}else {
					updateStudent.setPrograms(programs);
				}
			} else if(updateStudent.getPrograms()!=null){
				updateStudent.getPrograms().clear();
			}
			
			
			// Object rows are rebuilt from the DTOs on every call. Each new row copies the
			// student's creation fields and records the current user and time as the modifier.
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
					// Each row copies isEnable as given. Its student object is set only when the
					// DTO names one whose id finds a row.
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
			
			
			// Status rows are rebuilt from the DTOs. A null or empty list clears the student's
			// status rows instead.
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
					
					

					// A start date is copied only when present, but the end date is copied even
					// when null.
					if(sDto.getStartDate()!=null) {
						studentStatusStudent.setStartDate(sDto.getStartDate());
					}
					studentStatusStudent.setEndDate(sDto.getEndDate());
					
					// A missing semester or semester id leaves the row's semester null. An id that
					// finds nothing does the same.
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
			
			// Semester-object rows take the current user and time as their creator, unlike the
			// object and status rows above, which copy the student's creation fields.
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
			
			
			
			// The account is touched only when the DTO user has a username. It is found by id when
			// one is given, otherwise by username, and a new User is made when the lookup finds
			// nothing.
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
					// The password changes only when both password and confirmation are present
					// and equal. Otherwise the stored hash is kept.
					if(student.getUser().getPassword()!=null && student.getUser().getConfirmPassword()!=null && student.getUser().getPassword().equals(student.getUser().getConfirmPassword())) {
						String password =SecurityUtils.getHashPassword(student.getUser().getPassword());
						user.setPassword(password);
					}
					
					// The DTO's email always overwrites the stored one, even when the DTO has
					// none.
					if(student.getUser().getEmail()!=null) {
						user.setEmail(student.getUser().getEmail());
					}else {
						user.setEmail("");
					}
					if(student.getUser().getActive()!=null) {
						user.setActive(student.getUser().getActive());
					}
					// Each role is fetched by id alone. A non-null role list, even an empty one,
					// replaces the user's roles.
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
			// Addresses are replaced whenever the DTO list is non-null, so an empty list removes
			// all of them. Each rebuilt address keeps the student's creation fields and records
			// the current user as modifier.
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
			// The entity returned by save is the one converted to the DTO.
			updateStudent  = studentRepository.save(updateStudent);
			return new StudentDto(updateStudent);
		}
		// Tells the caller that no student matched studentId. Nothing has been saved at this
		// point.
		student.setUpdateStatus(false);
		
		return student;
	}
	
	/**
	 * Returns the student whose id is the logged-in user's person id, or null at any missing link:
	 * authentication, principal, person or person id.
	 */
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
	/**
	 * Only updates bank accounts. Each DTO is matched by id, then by student code, and a non-empty
	 * bank account is saved on the match straight away. Unmatched DTOs are skipped silently, and
	 * nothing is ever added to the returned list, so it comes back empty.
	 */
	@Override
	public List<StudentDto> saveOrUpdateListStudent(List<StudentDto> listStudent) {
		ArrayList<StudentDto> ret = new ArrayList<>();
		for(int i=0, j=listStudent.size(); i < j; i++) {
			StudentDto dto = listStudent.get(i);
			Student stu = null;
			// The student code is tried only when the id lookup gave nothing, so a valid id takes
			// precedence over the code.
			if(dto.getId() != null) {
				stu = studentRepository.findById(dto.getId());
			}
			if(stu == null && dto.getStudentCode() != null) {
				stu=studentRepository.findByCode(dto.getStudentCode());
			}
			if(stu != null) {
				// A null or empty bank account leaves the student untouched and unsaved.
				if(dto.getBankAccount() != null && dto.getBankAccount().length() > 0) {
					stu.setBankAccount(dto.getBankAccount());
					studentRepository.save(stu);
				}
			}
		}
		return ret;
	}

	/**
	 * Passes all four filters straight to the repository, with no training base scope.
	 */
	@Override
	public Page<StudentDto> findBy(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,
			int pageIndex, int pageSize) {
		// pageIndex is 1-based and must be at least 1; a negative page makes PageRequest throw.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return studentRepository.findByDto(courseYearId, departmentId, specialityId, enrollmentClassId, pageable);
	}

	@Override 
	public Page<StudentDto> findByTrainingBaseDto(Long trainingBaseId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,
			int pageIndex, int pageSize) {
		// The requested training base narrows the search only when the logged-in user has it;
		// otherwise all of the user's bases are searched.
		List<Long> trainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(trainingBaseId != null && trainingBaseId > 0L) {
			if(trainingBaseIds != null && trainingBaseIds.size() > 0) {
				if(trainingBaseIds.contains(trainingBaseId)) {
					// The list from the training base service is cleared and refilled in place, so
					// it must be a mutable list. For example, bases [3, 5] with a requested 5
					// become [5], while a requested 7 keeps [3, 5].
					trainingBaseIds.clear();
					trainingBaseIds.add(trainingBaseId);
				}
			}
		}
		// Returns null, not an empty page, when the user has no training bases.
		if (trainingBaseIds != null && trainingBaseIds.size() >= 1) {
			// pageIndex is 1-based; values below 1 are read as the first page.
			if (pageIndex < 1) {
				pageIndex = 1;
			}

			Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
			return studentRepository.findByTrainingBaseDto(trainingBaseIds, courseYearId, departmentId, specialityId, enrollmentClassId, pageable);
		}
		return null;
	}

	/**
	 * Delegates the count for the given class ids to the repository.
	 */
	@Override
	public int countByListEnrollmentClass(List<Long> enrollmentClassId) {
		int count = 0;
		count = studentRepository.countByListEnrollmentClass(enrollmentClassId);
		return count;
	}

	@Override
	public Page<Student> findByPageStudentCodeOrCandidateCode(String studentCode, Long courseYearId, int pageIndex,
			int pageSize) {
		// pageIndex is 1-based; 0 or negative values give the first page, for example 3 becomes
		// page 2 and 0 stays 0.
		if(pageIndex>0){
			pageIndex--;
		}else{
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentRepository.findByPageStudentCodeOrCandidateCode(studentCode, courseYearId, pageable);
	}

	/**
	 * Uses the same 1-based page handling as the entity version, but has no course year argument.
	 */
	@Override
	public Page<StudentDto> findByDtoPageStudentCodeOrCandidateCode(String studentCode, int pageIndex,
			int pageSize) {
		if(pageIndex>0){
			pageIndex--;
		}else{
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentRepository.findByDtoPageStudentCodeOrCandidateCode(studentCode, pageable);
	}

	/**
	 * The empty list made first is replaced by the repository's result, so the method returns
	 * exactly what the repository gives.
	 */
	@Override
	public List<Student> getListBy(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,
			String studentCode) {
		List<Student> ret = new ArrayList<>();
		ret = studentRepository.getListBy(courseYearId, departmentId, specialityId, enrollmentClassId, studentCode);
		return ret;
	}

	/**
	 * Fills three figures for one course year: all candidate profiles counted by the candidate
	 * profile repository, registered students counted across all users, and those counted for
	 * userName alone.
	 */
	@Override
	public AdmissionsStudentSummaryDto countAdmissionsStudentByCourseYear(Long courseYearId, String userName) {
		AdmissionsStudentSummaryDto ret = new AdmissionsStudentSummaryDto();
		ret.setTotalNumber(studentCandidateProfileRepository.countByCourseYear(courseYearId));
		// A null user name counts registrations by all users; the next line counts only the given
		// user's.
		ret.setNumberAdmissions(studentRepository.countRegisteredStudentByCourseYear(courseYearId, null));
		ret.setNumberAdmissionsByUser(studentRepository.countRegisteredStudentByCourseYear(courseYearId, userName));
		return ret;  
	}

	/**
	 * Unlike findByPageBasicInfo, the index is not clamped here, so pageIndex must be at least 1.
	 */
	@Override
	public Page<StudentDto> findByPageBasicInfoDto(int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return studentRepository.findByPageBasicInfoDto(pageable);
	}

	/**
	 * Also requires pageIndex of at least 1, since it is only decremented.
	 */
	@Override
	public Page<StudentDto> findByPageStudentCodeDto(String studentCode, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return studentRepository.findByPageStudentCodeDto(studentCode, pageable); 
	}
	
	@Override
	public Boolean deleteStudent(Long id) {
		// Rows that point at the student are removed child-first before the student itself, so no
		// foreign key is left pointing at a deleted row. Returns false, with nothing deleted, when
		// the id is unknown.
		Student student = studentRepository.findOne(id);
		if (student != null) {
			String sql = "from StudentMark m where m.student.id=:id";
			// Marks come through a repository method. The remaining dependants are loaded with
			// JPQL through the inherited manager and then handed to their own repositories for
			// deletion.
			List<StudentMark> listMark = studentMarkRepository.getListStudentMarkByStudent(id);
			if (listMark != null)
				studentMarkRepository.delete(listMark);

			// Exam-room rows reach the student through StudentCourseSubject, so they must go
			// before the StudentCourseSubject rows further down.
			sql = "from StudentSemesterSubjectExamRoom scsh where scsh.studentCourseSubject.student.id=:id";
			Query q = manager.createQuery(sql);
			q.setParameter("id", id);
			// The query is bound by name, and the id is the student's id reached through the
			// course-subject path.
			List<StudentSemesterSubjectExamRoom> listSSSER = q.getResultList();
			if (listSSSER != null)
				SSSERRepository.delete(listSSSER);

			sql = "from StudentCourseSubjectHistory scsh where scsh.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentCourseSubjectHistory> listHistory = q.getResultList();
			studentCourseSubjectHistoryRepository.delete(listHistory);

			// Deleted after their exam-room rows and history rows.
			sql = "from StudentCourseSubject scs where scs.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentCourseSubject> listSCS = q.getResultList();
			studentCourseSubjectRepository.delete(listSCS);

			sql = "from StudentSubjectMark scs where scs.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentSubjectMark> listSCM = q.getResultList();
			studentSubjectMarkRepository.delete(listSCM);

			sql = "from StudentEducationProgram sep where sep.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentEducationProgram> listSEP = q.getResultList();
			studentEducationProgramRepository.delete(listSEP);

			sql = "from StudentResearch sr where sr.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentResearch> listResearch = q.getResultList();
			studentResearchRepository.delete(listResearch);

			sql = "from StudentReward sr where sr.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentReward> listReward = q.getResultList();
			studentRewardRepository.delete(listReward);
			
			sql = "from EducationVoucher ev where ev.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<EducationVoucher> listEV = q.getResultList();
			EVRepository.delete(listEV);
			
			// Deleted last, once every dependent row above is gone.
			studentRepository.delete(student);
			// True is returned only after the student row itself has been deleted within this
			// transaction.
			return true;
		}
		
		return false;
	}
	/**
	 * Set điạ chỉ cho sinh viên lấy từ thông tin thi sinh
	 */
	@Override
	public int setStudentAdressFromCandidate() {
		// Only students with no address and a candidate profile are changed. The returned count is
		// the number of students updated.
		List<Student>	lstStd	=	studentRepository	.	findAll	();
		// findAll loads every student into memory, so this pass covers the whole table in one
		// transaction.
		if(lstStd!=null && !	lstStd	.	isEmpty	()){
			List<Student>	lstSave	=	new	ArrayList<>	();
			for	(Student	student	:	lstStd){
				if((student.getAddress()==null||student.getAddress().isEmpty())&&student.getCandidateProfile()!=null){
					PersonAddress	personAddress	=	new	PersonAddress	();
					personAddress	.	setPerson	(student);
					// Only the candidate's contact address text is copied. Province, city, postal
					// code and type stay unset on the new address.
					personAddress	.	setAddress(student.getCandidateProfile().getContactAddress());
					// Audit fields are copied from the student so the new address carries the
					// student's dates and users.
					personAddress	.	setCreateDate(student.getCreateDate());
					personAddress	.	setCreatedBy(student.getCreatedBy());
					personAddress	.	setModifiedBy(student.getModifiedBy());
					personAddress	.	setModifyDate(student.getModifyDate());
					Set<PersonAddress>	lst=new	HashSet<>	();
					Set<PersonAddress>	s	=	new	HashSet<>	();
					lst.add(personAddress);
					// The existing collection is emptied and refilled in place rather than
					// replaced.
					student	.	getAddress	(	)	.	clear	(	)	       ;
					student	.	getAddress	(	)	.	addAll	(lst)	  ;
					lstSave.add(student);
					}
				}
			if(!	lstSave	.	isEmpty	(	)){
				// All changed students are saved in one batch call, and only when at least one
				// changed.
				studentRepository	.	save	(	lstSave	)	;
				}
		return lstSave.size();
		}
		return 0;
	}
	/**
	 * Set chương trình đào tạo chính cho sinh viên
	 */
	@Override
	public int	setEduProgram(){
		// Only students with no program and a class that has both a course year and a speciality
		// get one.
		List<Student>	lstStd	=	studentRepository	.	findAll	();
		// Walks every student returned by findAll, one at a time.
		if(lstStd!=null && !	lstStd	.	isEmpty	()){
			List<Student>	lstSave	=	new	ArrayList<>	();
			for	(Student	student	:	lstStd){
				if(student.getPrograms()==null||student.getPrograms().isEmpty()){
					if(student.getEnrollmentClass()!=null&&student.getEnrollmentClass().getCourseyear()!=null&&student.getEnrollmentClass().getSpeciality()!=null){
						// Only the first program of the first page, up to 1000 results, is used.
						// With several matches, the one chosen depends on the repository's
						// ordering.
						Pageable	pageable	=	new  PageRequest(0,  1000);
						Page<EducationProgram>	lstprogram	=	educationProgramRepository.	searchBySpecialityAndCourseYear(student.getEnrollmentClass().getSpeciality().getId(),student.getEnrollmentClass().getCourseyear().getId(),pageable );
						if(lstprogram!=null&&lstprogram.	hasContent()){
							EducationProgram	program	=	lstprogram.	getContent()	.	get	(	0	)	;
							StudentEducationProgram	studentEducationProgram	=	new	StudentEducationProgram	();
							studentEducationProgram.setProgram(program);
							studentEducationProgram.setIsMain(true);
							studentEducationProgram.setStudent(student);
							Set<StudentEducationProgram>	programs	=	new	HashSet<>	();
							programs	.	add(studentEducationProgram)	    ;
							if(student.getPrograms()==null){
								student.setPrograms(programs);
							}else{
								student.getPrograms().clear();
								student.getPrograms().addAll(programs);
							    }
							lstSave.add(student);
							// Each student is saved as soon as the program is attached, not in one
							// batch at the end.
							studentRepository	.	save	(	student	)	;
							// The running count is printed to standard output after each save,
							// with no newline in between.
							System.out.print(lstSave.size());
							}
						}
					}
				}
	
			// The count of students that received a program on this pass.
			return lstSave.size();
			}
		return 0;
	}
	/**
	 * Set ngày sinh và giới tính theo trường đã nhập của thi sinh
	 */
	@Override
	public int setGenDerAndBirthDate() {
		// Every student is counted and saved, including those without a candidate profile, whose
		// birth date and gender are left as they are. The return value is therefore the total
		// number of students.
		List<Student>	lstStd	=	studentRepository	.	findAll	();
		if(lstStd!=null && !	lstStd	.	isEmpty	()){
			List<Student>	lstSave	=	new	ArrayList<>	();
			for	(Student	student	:	lstStd){
				// The profile's values overwrite the student's own even when the profile holds
				// null for them.
				if(student.getCandidateProfile()!=null){
					student.setBirthDate(	student	.	getCandidateProfile	(	)	.	getBirthDate	(	)	)	 ;
					student.setGender(student.getCandidateProfile().getGender());
				    }
				// Added to the save list whether or not a profile was found, so students without
				// one are saved unchanged.
				lstSave.add(student);
				}
			if(!	lstSave	.	isEmpty	()){
				studentRepository	.	save	(	lstSave	)	;
			    }
			return lstSave.size();
			}
		return 0;
	}
	
	@Override
	public List<Student> searchStudent(StudentSearchDto searchDto) {
		// The like clauses take the caller's text as given after trimming and lowercasing, so a
		// partial match needs % in the input. Null fields add no condition, and an all-null search
		// matches any student.
		String sql="from Student s where (1=1)";
		if(searchDto.getFirstName()!=null)  sql+=" and lower(trim(s.firstName)) like :firstName ";
		if(searchDto.getLastName()!=null) 	sql+=" and lower(trim(s.lastName)) like:lastName ";
		if(searchDto.getBirthDate()!=null)	sql+=" and (s.birthDate =:birthDate)";
		// The class code column is lowercased but not trimmed, unlike the two name columns.
		if(searchDto.getClassCode()!=null)	sql+=" and (lower(s.enrollmentClass.classCode) like :classCode) ";	
		// When the classCode filter is used, students without a class cannot match, because the
		// clause reads a field through the class path.
		Query q = manager.createQuery(sql, Student.class);
		if(searchDto.getFirstName()!=null) 	q.setParameter("firstName",searchDto.getFirstName().trim().toLowerCase());
		if(searchDto.getLastName()!=null)	q.setParameter("lastName", searchDto.getLastName().trim().toLowerCase());
		if(searchDto.getBirthDate()!=null)	q.setParameter("birthDate", searchDto.getBirthDate());
		if(searchDto.getClassCode()!=null)	q.setParameter("classCode", searchDto.getClassCode().trim().toLowerCase());  
		// At most 10 students are returned.
		q.setMaxResults(10);
		return q.getResultList();
	}
	/**
	 * Cập nhật mã sinh viên qua tham số firstName,lastName,birthDate và classCode
	 */

	@Override
	public void updateStudentCode(StudentSearchDto searchDto, String studentCode) {
		// The code is written only when exactly one student matches. Both no match and several
		// matches leave every student unchanged.
		List<Student> students = searchStudent(searchDto);
		if(students!=null && students.size()==1){
			Student student = students.get(0);
			student.setStudentCode(studentCode);
			studentRepository.save(student);
		}	
	}
	/**
	 * cap nhat ma Sv K60
	 * @param courseYearId
	 * @param listDto
	 */
	public void updateStudentCodeForK60(Long courseYearId,List<StudentDto> listDto){
		// Zeros and "0" are passed as the department, speciality, class and code filters.
		List<Student> lst = getListBy(courseYearId, 0L, 0L, 0L, "0");
		// Nothing happens when either list is null or empty.
		if(lst != null && !lst.isEmpty() && listDto != null && !listDto.isEmpty()){
			// Every student is compared with every DTO, so the work grows with the product of the
			// two list sizes; for example, 500 students and 500 rows make 250,000 comparisons.
			for(Student student: lst){
				// Each student's first name, last name, birth date and gender, and each DTO's
				// first and last names, must be non-null, since they are trimmed or compared
				// without checks.
				for(StudentDto dto: listDto){
					// Names are compared trimmed and case-sensitive; birth date, gender and class
					// code must match exactly.
					if(student.getFirstName().trim().equals(dto.getFirstName().trim())
							&& student.getLastName().trim().equals(dto.getLastName().trim())
							&& student.getBirthDate().equals(dto.getBirthDate())
							&& student.getGender().equals(dto.getGender())
							&& student.getEnrollmentClass() != null && dto.getEnrollmentClass() != null
							&& student.getEnrollmentClass().getClassCode().equals(dto.getEnrollmentClass().getClassCode())){
						
						// No save is called here, so the new code reaches the database only
						// through the managed entity when the transaction commits. If several DTOs
						// match one student, the last one in listDto wins.
						student.setStudentCode(dto.getStudentCode());
					}
				}
			}
			
		}
	}
	
	/**
	 * Delegates to the student-program repository for the subject ids of one education program.
	 */
	@Override
	public List<Long> subjectIds(Long educationProgramId){
		return studentEducationProgramRepository.subjectIds(educationProgramId);
	}

    @Override
    public Page<StudentDto> searchStudentDto(StudentSearchDto searchDto, int pageIndex, int pageSize) {
    	
    	// Results are limited to the training bases linked to the logged-in user. A null or empty
    	// list means the user may see nothing, so the method returns null instead of an empty
    	// page.
    	List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
    	if(lstTrainningBaseId==null || lstTrainningBaseId.size()<=0) {
    		return null;
    	}
    	// An explicit training base id must be one of the user's own bases. Otherwise the method
    	// returns null, so the caller cannot widen the search past their scope.
    	if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0
    			&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
    		return null;
    	}
    	
        // The caller's page index counts from 1 and Spring's counts from 0. For example, 3 becomes
        // 2 and offset 2 * pageSize. Zero and negative values both map to the first page.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        String namecode = searchDto.getNameCode();
        String sql = "select new com.calrerix.education.dto.StudentDto(sp,true) from Student sp where (1=1)";
        String sqlCount = "select count(sp.id) from Student sp where (1=1)";
        String whereClause = "";
        // The same four columns are matched against namecode, which is wrapped in % below. A
        // search for "12" therefore matches "A1234" in any of them. An empty string adds no
        // filter.
        if (namecode != null && namecode.length() > 0) {
            whereClause = whereClause
                + " and (sp.displayName like :namecode or sp.studentCode like :namecode "
                + "or sp.bankAccount like :namecode or sp.idNumber like :namecode)";
        }
        if (searchDto.getCourseYearId() != null) {
            // This fragment starts without a space. It only follows text ending in a parenthesis,
            // so any clause inserted before it must end the same way or leave a trailing space.
            // The class path also means students without a class cannot match.
            whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
        }
        if (searchDto.getDepartmentId() != null) {
            whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
        }
        if (searchDto.getSpecialityId() != null) {
            whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
        }
        if (searchDto.getEnrollmentClassId() != null) {
            whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
        }
        
        // A positive training base id narrows the search to that one base. Zero, a negative id or
        // null falls back to all of the user's bases, which the checks above ensure are not empty
        // when this is built.
        if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
            whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
        }else {
        	whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
        }
        
        // The column is trimmed and lower-cased, and the parameter is only lower-cased with no %
        // added. The input therefore matches a whole name unless the caller supplies its own
        // wildcards.
        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            whereClause = whereClause
                + " and lower(trim(sp.firstName)) like :firstName";
        }
        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            whereClause = whereClause
                + " and lower(trim(sp.lastName)) like :lastName";
        }

        if (searchDto.getStatus() != null) {
            whereClause += " and  (sp.status =:status)";
        }

        // The count query reuses the same where clause without the order by, so the total passed
        // to PageImpl matches the rows being paged.
        sql += whereClause;
        sql += " order by sp.firstName asc ";
        sqlCount += whereClause;
        Query q = manager.createQuery(sql, StudentDto.class);
        Query qCount = manager.createQuery(sqlCount);
        if (namecode != null && namecode.length() > 0) {
            q.setParameter("namecode", '%' + namecode + '%');
            qCount.setParameter("namecode", '%' + namecode + '%');
        }

        if (searchDto.getCourseYearId() != null) {
            q.setParameter("courseYearId", searchDto.getCourseYearId());
            qCount.setParameter("courseYearId", searchDto.getCourseYearId());
        }

        if (searchDto.getDepartmentId() != null) {
            q.setParameter("departmentId", searchDto.getDepartmentId());
            qCount.setParameter("departmentId", searchDto.getDepartmentId());
        }

        if (searchDto.getSpecialityId() != null) {
            q.setParameter("specialityId", searchDto.getSpecialityId());
            qCount.setParameter("specialityId", searchDto.getSpecialityId());
        }
        if (searchDto.getEnrollmentClassId() != null) {
            q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
            qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
        }
        
        // This branch must match the one that built the where clause. Each named parameter is set
        // only when its fragment was appended, because setting a name missing from the query
        // string makes JPA fail.
        if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
            q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
            qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
        }else {
        	q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
        }
        

        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
            qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());
        }

        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            q.setParameter("lastName", searchDto.getLastName().toLowerCase());
            qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());
        }

        if (searchDto.getStatus() != null) {
            q.setParameter("status", searchDto.getStatus());
            qCount.setParameter("status", searchDto.getStatus());
        }

        // The offset is the 0-based index times the page size; for example, page 2 of size 10
        // becomes index 1 and starts at row 10.
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);

        // The count query runs separately from the page query. PageImpl uses it for the total,
        // which can be larger than the list returned.
        Long numberResult = (Long) qCount.getSingleResult();
        List<StudentDto> list = q.getResultList();
        Page<StudentDto> page = new PageImpl<>(list, pageable, numberResult);
        return page;
    }

    /**
     * Returns every matching student as a DTO, unpaged. It applies the same training base checks
     * as searchStudentDto, so it gives null when the user has no bases or asks for a base outside
     * them.
     */
    @Override
    public List<StudentDto> getStudentDto(StudentSearchDto searchDto) {
    	
    	List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
    	if(lstTrainningBaseId==null || lstTrainningBaseId.size()<=0) {
    		return null;
    	}
    	if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0
    			&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
    		return null;
    	}
    	
        String namecode = searchDto.getNameCode();
        String clauseObject = "";
        // The join to StudentObjectStudentSemester runs only when the flag is true. Because it is
        // an inner join, students with no such row are dropped, and a student with several rows
        // can appear once for each row.
        if(searchDto.getIsStudentObjectSemester()!=null && searchDto.getIsStudentObjectSemester()) {
        	clauseObject = " inner join StudentObjectStudentSemester sss on sss.student.id=sp.id ";
        }
        // This projection uses the (sp, 0) constructor, while searchStudentDto uses (sp, true), so
        // the two methods may fill the DTO differently.
        String sql = "select new com.calrerix.education.dto.StudentDto(sp,0) from Student sp"+clauseObject+" where (1=1)";
        String whereClause = "";
        if (namecode != null && namecode.length() > 0) {
            whereClause = whereClause
                + " and (sp.displayName like :namecode or sp.studentCode like :namecode "
                + "or sp.bankAccount like :namecode or sp.idNumber like :namecode)";
        }
        if (searchDto.getCourseYearId() != null) {
            whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
        }
        if (searchDto.getDepartmentId() != null) {
            whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
        }
        if (searchDto.getSpecialityId() != null) {
            whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
        }
        if (searchDto.getEnrollmentClassId() != null) {
            whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
        }
        
        if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
            whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
        }else {
        	whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
        }
        
        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            whereClause = whereClause
                + " and lower(trim(sp.firstName)) like :firstName";
        }
        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            whereClause = whereClause
                + " and lower(trim(sp.lastName)) like :lastName";
        }

        if (searchDto.getStatus() != null) {
            whereClause += " and  (sp.status =:status)";
        }
        // A null flag skips the bank account check. True keeps students with a non-empty account,
        // and false keeps those with a null or empty account. Both empty forms are handled because
        // the column can hold either.
        if(searchDto.getCheckBankAccount() != null) {
        	if(searchDto.getCheckBankAccount()) 
        		whereClause += " and  sp.bankAccount is not null and sp.bankAccount<>''";
        	else  whereClause += " and  (sp.bankAccount is null OR sp.bankAccount='')";
        }
        
        // The semester filter refers to the sss alias, so it is added only under the same
        // condition that added the join above. It also needs a semester id.
        if(searchDto.getIsStudentObjectSemester()!=null && searchDto.getIsStudentObjectSemester() && searchDto.getSemesterId()!=null) {
        	whereClause += " and (sss.semester.id =:semesterId) ";
        }

        sql += whereClause;
        // Rows are sorted by class code first, then first name. There is no paging, so every match
        // is loaded.
        sql += " order by sp.enrollmentClass.classCode, sp.firstName asc ";
       
        Query q = manager.createQuery(sql, StudentDto.class);
        if (namecode != null && namecode.length() > 0) { 
            q.setParameter("namecode", '%' + namecode + '%');
        }

        if (searchDto.getCourseYearId() != null) {
            q.setParameter("courseYearId", searchDto.getCourseYearId()); 
        }

        if (searchDto.getDepartmentId() != null) {
            q.setParameter("departmentId", searchDto.getDepartmentId()); 
        }

        if (searchDto.getSpecialityId() != null) {
            q.setParameter("specialityId", searchDto.getSpecialityId()); 
        }
        if (searchDto.getEnrollmentClassId() != null) {
            q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId()); 
        }
        
        if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
            q.setParameter("trainingBaseId", searchDto.getTrainingBaseId()); 
        }else {
        	q.setParameter("lstTrainningBaseId", lstTrainningBaseId); 
        } 

        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            q.setParameter("firstName", searchDto.getFirstName().toLowerCase()); 
        }

        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            q.setParameter("lastName", searchDto.getLastName().toLowerCase());
        }

        if (searchDto.getStatus() != null) {
            q.setParameter("status", searchDto.getStatus());
        }
        if(searchDto.getIsStudentObjectSemester()!=null && searchDto.getIsStudentObjectSemester() && searchDto.getSemesterId()!=null) {
        	q.setParameter("semesterId", searchDto.getSemesterId());
        }

        // This returns the full list and never null when the user has training bases.
        List<StudentDto> page = q.getResultList();
        return page;
    }

    
    /**
     * Paged search that returns the lighter ViewSimpleStudentDto. It has the same training base
     * checks and null returns as searchStudentDto, plus an optional list of class ids.
     */
    @Override
    public Page<ViewSimpleStudentDto> searchSimpleStudentDto(StudentSearchDto searchDto, int pageIndex, int pageSize) {
    	
    	List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
    	if(lstTrainningBaseId==null || lstTrainningBaseId.size()<=0) {
    		return null;
    	}
    	if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0
    			&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
    		return null;
    	}
    	
       if (pageIndex > 0) {
           pageIndex = pageIndex - 1;
       } else {
           pageIndex = 0;
       }
       Pageable pageable = new PageRequest(pageIndex, pageSize);
       String namecode = searchDto.getNameCode();
       String sql = "select new com.calrerix.education.dto.view.ViewSimpleStudentDto(sp) from Student sp where (1=1)";
       String sqlCount = "select count(sp.id) from Student sp where (1=1)";
       String whereClause = "";
       // This search only matches display name and student code, not bank account or id number as
       // the other searches do.
       if (namecode != null && namecode.length() > 0) {
            whereClause = whereClause
               + " and (sp.displayName like :namecode or sp.studentCode like :namecode)";
       }
       if (searchDto.getCourseYearId() != null) {
           whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
       }
       if (searchDto.getDepartmentId() != null) {
           whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
       }
       if (searchDto.getSpecialityId() != null) {
           whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
       }
       if (searchDto.getEnrollmentClassId() != null) {
           whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
       }
       // The list filter is combined with the single class id using AND, so if both are given a
       // student must satisfy both.
       if (searchDto.getListEnrollmentClassId() != null) {
           whereClause += " and (sp.enrollmentClass.id IN (:listEnrollmentClassId) ) ";
       }
       if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
           whereClause = whereClause
               + " and lower(trim(sp.firstName)) like :firstName";
       }
       if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
           whereClause = whereClause
               + " and lower(trim(sp.lastName)) like :lastName";
       }
       if (searchDto.getStatus() != null) {
           whereClause += " and  (sp.status =:status)";
       }
       
       if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
           whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
       }else {
       	whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
       }

       sql += whereClause;
       sql += " order by sp.firstName asc ";
       sqlCount += whereClause;
       Query q = manager.createQuery(sql, ViewSimpleStudentDto.class);
       Query qCount = manager.createQuery(sqlCount);
       if (namecode != null && namecode.length() > 0) {
           q.setParameter("namecode", '%' + namecode + '%');
           qCount.setParameter("namecode", '%' + namecode + '%');
       }

       if (searchDto.getCourseYearId() != null) {
           q.setParameter("courseYearId", searchDto.getCourseYearId());
           qCount.setParameter("courseYearId", searchDto.getCourseYearId());
       }

       if (searchDto.getDepartmentId() != null) {
           q.setParameter("departmentId", searchDto.getDepartmentId());
           qCount.setParameter("departmentId", searchDto.getDepartmentId());
       }

       if (searchDto.getSpecialityId() != null) {
           q.setParameter("specialityId", searchDto.getSpecialityId());
           qCount.setParameter("specialityId", searchDto.getSpecialityId());
       }
       if (searchDto.getEnrollmentClassId() != null) {
           q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
           qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
       }
       if (searchDto.getListEnrollmentClassId() != null) {
           q.setParameter("listEnrollmentClassId", searchDto.getListEnrollmentClassId());
           qCount.setParameter("listEnrollmentClassId", searchDto.getListEnrollmentClassId());
       }
       if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
           q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
           qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());
       }

       if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
           q.setParameter("lastName", searchDto.getLastName().toLowerCase());
           qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());
       }

       if (searchDto.getStatus() != null) {
           q.setParameter("status", searchDto.getStatus());
           qCount.setParameter("status", searchDto.getStatus());
       }
       
       if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
           q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
           qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
       }else {
       	q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
           qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
       }

       // The offset uses the 0-based index computed above; for example, page 3 of size 50 starts
       // at row 100.
       q.setFirstResult(pageIndex * pageSize);
       q.setMaxResults(pageSize);

       Long numberResult = (Long) qCount.getSingleResult();
       Page<ViewSimpleStudentDto> page = new PageImpl<>(q.getResultList(), pageable, numberResult);
       return page;
    }
    
    @Override
	public int countByMultiParam(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
    	
    	// This returns -1 when the user has no training bases, which is different from a real
    	// count of zero.
    	List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
    	if(lstTrainningBaseId==null || lstTrainningBaseId.size()<=0) {
    		return -1;
    	}
		// The repository applies the user's training base list. Null arguments are passed as they
		// are.
		return studentRepository.totalStudent(courseYearId,departmentId,specialityId,enrollmentClassId,lstTrainningBaseId);
	}

	@Override
	public Page<StudentDto> findStudentNotGraduate(Long courseYearId, Long departmentId, Long specialityId,
			Long enrollmentClassId, Integer status, int pageIndex, int pageSize) {
		 // This method does not apply the logged-in user's training base scope.
		 String sql="select new com.calrerix.education.dto.StudentDto(s) from Student s where 1=1 ";
		 String countSql="select count(s.id) from Student s where 1=1 ";
		 String whereClause = "";
		 if(status!=null) {
			 whereClause+=" and s.status=:status ";
		 }
		 // Each id filter is applied only when it is positive, so zero and null both mean "any".
		 if(courseYearId!=null && courseYearId>0) {
			 whereClause+=" and (s.enrollmentClass.courseyear.id = :courseYearId) ";			
		 }
		 if(departmentId!=null && departmentId>0) {
			 whereClause+=" and (s.enrollmentClass.department.id = :departmentId) ";			
		 }
		 if(specialityId!=null && specialityId>0) {
			 whereClause+=" and (s.enrollmentClass.speciality.id = :specialityId) ";			
		 }
		 if(enrollmentClassId!=null && enrollmentClassId>0) {
			 whereClause+=" and (s.enrollmentClass.id = :enrollmentClassId) ";			
		 }
		 // A student counts as graduated, and is left out, when they have a StudentGraduate row
		 // whose status is null or zero or more. Only rows with a negative status let the student
		 // through.
		 whereClause+=" and s.id not in ( select sg.student.id from StudentGraduate sg where sg.status is null or sg.status>=0 ) ";
		 sql+=whereClause;
		 countSql+=whereClause;
		 Query q=manager.createQuery(sql, StudentDto.class);
		 Query qCount=manager.createQuery(countSql);
		 if(status!=null) {
			 q.setParameter("status", status);
			 qCount.setParameter("status", status);
		 }
		 if(courseYearId!=null && courseYearId>0) {
			 q.setParameter("courseYearId", courseYearId);
			 qCount.setParameter("courseYearId", courseYearId);
		 }
		 if(departmentId!=null && departmentId>0) {
			 q.setParameter("departmentId", departmentId);
			 qCount.setParameter("departmentId", departmentId);
		 }
		 if(specialityId!=null && specialityId>0) {
			 q.setParameter("specialityId", specialityId);
			 qCount.setParameter("specialityId", specialityId);
		 }
		 if(enrollmentClassId!=null && enrollmentClassId>0) {
			 q.setParameter("enrollmentClassId", enrollmentClassId);
			 qCount.setParameter("enrollmentClassId", enrollmentClassId);
		 }
		 // When the page index is below 1, the page size is forced to 1 and the paging block below
		 // is skipped, so the query returns every row.
		 if(pageIndex<1) {
			 pageSize=1;
		 }
		 // The page index counts from 1 here. For example, page 2 of size 20 starts at offset 20.
		 if(pageIndex>0 && pageSize>0) {
			 q.setFirstResult((pageIndex-1)*pageSize);
			 q.setMaxResults(pageSize);
		 }
		 List<StudentDto> lst = q.getResultList();
		 // The total comes from the count query, which shares the where clause but has no paging,
		 // so it can exceed the size of the returned list.
		 Long total = (Long) qCount.getSingleResult();
		 // PageRequest is given the index shifted to count from 0, matching the offset used above.
		 Pageable page = new PageRequest(pageIndex > 0 ? pageIndex - 1 : 0, pageSize);
		 return new PageImpl<>(lst,page,total);
	}

	@Override
	public List<Student> findStudentNotGraduate(Long courseYearId, Long departmentId, Long specialityId,
			Long enrollmentClassId, int status) {
		// The status is required in this overload (an int, not an Integer), so it is always
		// filtered on.
		String sql="select s from Student s where s.status=:status ";
		String whereClause = "";
		 if(courseYearId!=null && courseYearId>0) {
			 whereClause+=" and (s.enrollmentClass.courseyear.id = :courseYearId) ";			
		 }
		 if(departmentId!=null && departmentId>0) {
			 whereClause+=" and (s.enrollmentClass.department.id = :departmentId) ";			
		 }
		 if(specialityId!=null && specialityId>0) {
			 whereClause+=" and (s.enrollmentClass.speciality.id = :specialityId) ";			
		 }
		 if(enrollmentClassId!=null && enrollmentClassId>0) {
			 whereClause+=" and (s.enrollmentClass.id = :enrollmentClassId) ";			
		 }
		 // This uses the same graduation rule as the paged overload: any StudentGraduate row with
		 // a null or non-negative status removes the student.
		 whereClause+=" and s.id not in ( select sg.student.id from StudentGraduate sg where sg.status is null or sg.status>=0 ) ";
		 sql+=whereClause;
		 // The query returns entities, not DTOs, and applies no paging or training base scope.
		 Query q=manager.createQuery(sql, Student.class);
		 q.setParameter("status", status);
		 if(courseYearId!=null && courseYearId>0) {
			 q.setParameter("courseYearId", courseYearId);
		 }
		 if(departmentId!=null && departmentId>0) {
			 q.setParameter("departmentId", departmentId);
		 }
		 if(specialityId!=null && specialityId>0) {
			 q.setParameter("specialityId", specialityId);
		 }
		 if(enrollmentClassId!=null && enrollmentClassId>0) {
			 q.setParameter("enrollmentClassId", enrollmentClassId);
		 }
		 return q.getResultList();
	}
	
	/**
	 * Sums every receivable/payable amount and every voucher total for the student, then reports
	 * payable minus vouchers.
	 */
	@Override
	public StudentVoucherReceivePayableDto getStudentPayable(Long studentId) {
		StudentVoucherReceivePayableDto dto = new StudentVoucherReceivePayableDto();
		List<EducationVoucherDto> listVoucher = new ArrayList<>();
		// The empty list created on the line above is replaced by the repository's result, which
		// is what the null check further down guards against.
		listVoucher = educationVoucherRepository.getListEducationVoucherByStudent(studentId);
		dto.setVoucherDtos(listVoucher);
		List<ReceivePayAbleDto> listReceivePay = new ArrayList<>();
		listReceivePay = receivePayAbleRepository.findByStudent(studentId);
		dto.setReceivePayableDtos(listReceivePay);
		// A null list from either repository leaves its total at 0, so the difference is still
		// computed.
		double totalPayable = 0;
		if(dto.getReceivePayableDtos() != null) {
			for (ReceivePayAbleDto rp : dto.getReceivePayableDtos()) {
				totalPayable += rp.getAmount();
			}
		}
		dto.setTotalPayable(totalPayable);
		double totalVoucherAmount = 0;
		if(dto.getVoucherDtos() != null) {
			for (EducationVoucherDto v : dto.getVoucherDtos()) {
				totalVoucherAmount += v.getTotalAmount();				
			}
		}
		dto.setTotalVoucherAmount(totalVoucherAmount);
		// For example, payable 500 and vouchers 300 give a difference of 200. The sign alone picks
		// the label, and a difference of exactly 0 gets the second label.
		Double difference = totalPayable - totalVoucherAmount;
		dto.setDifferenceAmount(difference);
		// A negative difference, where the vouchers exceed the payable, takes the first label.
		// Zero and positive differences take the second.
		if(difference<0) {
			dto.setDisplayAmountText("T\u1ed5ng s\u1ed1 ti\u1ec1n c\u00f2n thi\u1ebfu");
		}else {
			dto.setDisplayAmountText("S\u1ed1 ti\u1ec1n th\u1eeba");
		}
		return dto;
	}

	/**
	 * Splits the student's receivables, payables and vouchers into receive and pay lists, builds
	 * per-group summaries, and derives the totals and the difference.
	 */
	@Override
	public ViewStudentVoucherReceivePayDto getStudentVoucherPayableNew(Long studentId) {		
		ViewStudentVoucherReceivePayDto dto = new ViewStudentVoucherReceivePayDto();		
		List<EducationVoucherDto> listVoucher = educationVoucherRepository.getListByStudent(studentId);
		List<ReceivePayAbleDto> listReceivePayAble = receivePayAbleRepository.getListByStudent(studentId);
		// Each list on the result is set to a new empty list before anything is added, so none of
		// them comes back null from this method.
		dto.setReceiveAbleDtos(new ArrayList<>());
		dto.setReceiveAbleNotCompleteDtos(new ArrayList<>());
		dto.setPayAbleDtos(new ArrayList<>());
		// Declared here but only accumulated in the payable loop further down.
		double totalAlowPayAble = 0.0;
		if(listReceivePayAble != null && listReceivePayAble.size() > 0) {
			for(ReceivePayAbleDto receivePayAbleDto : listReceivePayAble) {
				// Entries without an isReceive value are left out of every list. A value that
				// matches neither Receive nor Pay is also dropped.
				if(receivePayAbleDto.getIsReceive() == null) {
					continue;
				}
				if(receivePayAbleDto.getIsReceive() == Const.IsReceive.Receive.getValue()) {
					dto.getReceiveAbleDtos().add(receivePayAbleDto);
					// Only InUse and PayedLess receivables count as not complete.
					if(receivePayAbleDto.getStatus() == Const.ReceivePayAbleStatus.InUse.getValue() || receivePayAbleDto.getStatus() == Const.ReceivePayAbleStatus.PayedLess.getValue()) {
						dto.getReceiveAbleNotCompleteDtos().add(receivePayAbleDto);
					}
				}else {
					if(receivePayAbleDto.getIsReceive() == Const.IsReceive.Pay.getValue()) {
						dto.getPayAbleDtos().add(receivePayAbleDto);
					}
				}
			}
		}
		
		// The voucher lists are reset to empty here, even when no vouchers exist.
		dto.setReceivedDtos(new ArrayList<>());
		dto.setPayedDtos(new ArrayList<>());
		if(listVoucher != null && listVoucher.size() > 0) {
			for (EducationVoucherDto educationVoucherDto : listVoucher) {
				// For admission-fee vouchers, the received amounts of "Other" fee items are
				// subtracted from the voucher's total before it is bucketed and summed. This
				// changes the voucher object in place, so the reduced total is also what the
				// caller sees.
				if(educationVoucherDto.getType() == EducationConstant.FeeType.AdmidssionFee.getValue() && educationVoucherDto.getEducationVoucherDetails() != null && educationVoucherDto.getEducationVoucherDetails().size() >0 ) {
					for (EducationVoucherDetailDto detailDto : educationVoucherDto.getEducationVoucherDetails()) {
						if(detailDto.getFeeItem().getType() == EducationConstant.FeeItemTypeEnum.Other.getValue()) {
							educationVoucherDto.setTotalRecivedAmount(educationVoucherDto.getTotalRecivedAmount() - detailDto.getReceivedAmount());
						}
					}
				}
				// This check comes after the adjustment, so a voucher with no isReceive is still
				// adjusted but is not listed.
				if(educationVoucherDto.getIsReceive() == null) {
					continue;
				}
				if(educationVoucherDto.getIsReceive() == Const.IsReceive.Receive.getValue()) {
					dto.getReceivedDtos().add(educationVoucherDto);
				}else {
					if(educationVoucherDto.getIsReceive() == Const.IsReceive.Pay.getValue()) {
						dto.getPayedDtos().add(educationVoucherDto);
					}
				}
			}
		}
		
		dto.setSummaryReceiveList(new ArrayList<>());
		dto.setSummaryPayList(new ArrayList<>());
		if(listReceivePayAble != null && listReceivePayAble.size() > 0) {
			// group by semester, register period and type
			Hashtable<String,ReceivePayAbleDto> hash = new Hashtable<String, ReceivePayAbleDto>();
			for (ReceivePayAbleDto receivePayAbleDto : listReceivePayAble) {
				// The key is semester id, then register period id, then type, joined with no
				// separator. A missing semester or period contributes "0". For example, semester
				// 1, no period and type 2 give "102".
				String hashKey = "";
				if(receivePayAbleDto.getSemester() != null) {
					hashKey += receivePayAbleDto.getSemester().getId();
				}else {
					hashKey +="0";
				}
				if(receivePayAbleDto.getRegisterPeriod() != null) {
					hashKey += receivePayAbleDto.getRegisterPeriod().getId();
				}else {
					hashKey +="0";
				}
				
				hashKey += receivePayAbleDto.getType();
				if(hash.get(hashKey) == null) {
					ReceivePayAbleDto summaryReceivePayAble = new ReceivePayAbleDto();
					summaryReceivePayAble.setIsReceive(receivePayAbleDto.getIsReceive());
					if(receivePayAbleDto.getIsReceive() != null) {
						// Amounts are weighted by isReceive so that receive and pay entries in one
						// group net against each other. When isReceive is null, the summary keeps
						// its default amounts.
						summaryReceivePayAble.setAmount(receivePayAbleDto.getAmount() * receivePayAbleDto.getIsReceive());
						summaryReceivePayAble.setAmountReceived(receivePayAbleDto.getAmountReceived() * receivePayAbleDto.getIsReceive());
					}
					
					summaryReceivePayAble.setDetails(receivePayAbleDto.getDetails());
					summaryReceivePayAble.setStudent(receivePayAbleDto.getStudent());
					summaryReceivePayAble.setSemester(receivePayAbleDto.getSemester());
					summaryReceivePayAble.setRegisterPeriod(receivePayAbleDto.getRegisterPeriod());
					summaryReceivePayAble.setNote(receivePayAbleDto.getNote());
					summaryReceivePayAble.setType(receivePayAbleDto.getType());
					summaryReceivePayAble.setStatus(receivePayAbleDto.getStatus());
					hash.put(hashKey, summaryReceivePayAble);					
				}else {
					//gop lai
					ReceivePayAbleDto reDto = hash.get(hashKey);
					// Merges a later entry into the group by adding its isReceive-weighted amounts
					// to the stored ones.
					reDto.setAmount(reDto.getAmount() + receivePayAbleDto.getAmount() * receivePayAbleDto.getIsReceive());
					reDto.setAmountReceived(reDto.getAmountReceived() + receivePayAbleDto.getAmountReceived() * receivePayAbleDto.getIsReceive());
				}
			}
			if(hash != null && hash.size() > 0) {
				for (String key : hash.keySet()) {
					ReceivePayAbleDto reDto = hash.get(key);
					// After netting, the sign decides the direction. A non-negative total is a
					// receive summary. A negative total is flipped to positive and marked Pay, so
					// both summary lists hold non-negative amounts.
					if(reDto.getAmount() >= 0) {
						reDto.setIsReceive(Const.IsReceive.Receive.getValue());
						
					}else {
						reDto.setAmount( -1 * reDto.getAmount() );
						reDto.setAmountReceived( -1 * reDto.getAmountReceived() );
						reDto.setIsReceive(Const.IsReceive.Pay.getValue());
					}
					if(reDto.getIsReceive().equals(Const.IsReceive.Receive.getValue())) {
						dto.getSummaryReceiveList().add(reDto);
					}else {
						dto.getSummaryPayList().add(reDto);
					}
				}
			
			}
		}
		
		// totalReceiveAble sums amount, while totalReceiveAbleSummary sums amountReceived, so the
		// two totals come from different fields.
		double totalReceiveAble = 0;	
		double totalReceiveAbleSummary = 0;	
		if(dto.getReceiveAbleDtos() != null) {
			for (ReceivePayAbleDto rp : dto.getReceiveAbleDtos()) {					
				totalReceiveAble += rp.getAmount();
				// Adjusted entries (those with an adjustedReceivePayAble) still count toward
				// totalReceiveAble but not toward the summary of amounts received.
				if(rp.getAdjustedReceivePayAble() == null) {
					totalReceiveAbleSummary += rp.getAmountReceived();
				}
			}
		}		
		
		dto.setTotalReceiveAble(totalReceiveAble);
		dto.setTotalReceiveAbleSummary(totalReceiveAbleSummary);

		// Vouchers with a null received amount are skipped rather than counted as 0.
		double totalReceived = 0;
		if(dto.getReceivedDtos() != null) {
			for (EducationVoucherDto v : dto.getReceivedDtos()) {
				if(v.getTotalRecivedAmount()!= null) {
					totalReceived += v.getTotalRecivedAmount();
				}
			}
		}
		dto.setTotalReceived(totalReceived);	

		double totalPayed = 0;
		if(dto.getPayedDtos() != null) {
			for (EducationVoucherDto v : dto.getPayedDtos()) {
				// Unlike the received loop, there is no null guard here on the voucher's received
				// amount.
				totalPayed += v.getTotalRecivedAmount();
			}
		}
		dto.setTotalPayed(totalPayed);	

		double totalReceiveAbleNotComplete = 0.0;
		if(dto.getReceiveAbleNotCompleteDtos() != null) {
			for (ReceivePayAbleDto rp : dto.getReceiveAbleNotCompleteDtos()) {					
				// Sets a missing amountDone to 0 on the DTO itself, so the outstanding amount is
				// amountAfterBalance minus 0.
				if(rp.getAmountDone() == null) {
					rp.setAmountDone(0.0);
				}
				totalReceiveAbleNotComplete += (rp.getAmountAfterBalance() - rp.getAmountDone());
			}
		}		
		dto.setTotalReceiveAbleNotComplete(totalReceiveAbleNotComplete);	
		
		double totalPayAble = 0;	
		double totalPayAbleSummary = 0;	
		double totalAlowPayAbleSummary = 0.0;
		if(dto.getPayAbleDtos() != null) {
			for (ReceivePayAbleDto rp : dto.getPayAbleDtos()) {
				totalPayAble += rp.getAmountReceived();
				if(rp.getAmountDone()!= null) {
					// Pay entries with a null amountDone add nothing to totalAlowPayAble.
					totalAlowPayAble +=( rp.getAmountReceived() - rp.getAmountDone());
				}
				// Adjusted payables still count toward totalPayAble and totalAlowPayAble, but add
				// nothing to the summary allowance, including through their sub-entries.
				if(rp.getAdjustedReceivePayAble() == null) {
					if(rp.getAmountDone()!= null) {
						totalAlowPayAbleSummary += (rp.getAmountReceived() - rp.getAmountDone());
					}
					// For unadjusted payables, sub-entries marked Pay raise the allowed payout and
					// other sub-entries lower it.
					if(rp.getSubReceivePayAble() != null && rp.getSubReceivePayAble().size() > 0) {
						for (ReceivePayAbleDto sub : rp.getSubReceivePayAble()) {
							if(sub.getIsReceive().equals(Const.IsReceive.Pay.getValue())) {
								totalAlowPayAbleSummary += sub.getAmountReceived();
								
							}else {
								totalAlowPayAbleSummary -= sub.getAmountReceived();
							}
						}
					}				
					
				}
				
			}
		}
		dto.setTotalPayAble(totalPayAble);
		// Receivable total minus the payable total. The payable total was summed from
		// amountReceived, not amount.
		totalPayAbleSummary = dto.getTotalReceiveAble() - dto.getTotalPayAble();
		dto.setTotalPayAbleSummary(totalPayAbleSummary);
		// A net negative allowance is shown as 0. The summary allowance is not clamped.
		if(totalAlowPayAble <= 0) {
			totalAlowPayAble = 0;
		}
		dto.setTotalAlowPayAble(totalAlowPayAble);
		dto.setTotalAlowPayAbleSummary(totalAlowPayAbleSummary);
		for (EducationVoucherDto educationVoucherDto : dto.getReceivedDtos()) {
			// A received voucher is withdrawable only while the student has no receivables and no
			// pay vouchers.
			educationVoucherDto.setIsWithdrawAble(dto.getReceiveAbleDtos().size() == 0 && dto.getPayedDtos().size() == 0 );
		}
		// For example, received 1000, paid 200, receivable 900 and payable 100 give (1000 - 200) -
		// (900 - 100) = 0.
		Double difference = (totalReceived - totalPayed) -(totalReceiveAble - totalPayAble);
		dto.setDifferenceAmount(difference);
		return dto;
	}
	
	/**
	 * Uses parent-only receivables, meaning entries from getListByStudentParentOnly, and
	 * amountAfterBalance instead of the raw amounts. Any isReceive value other than Receive is
	 * treated as pay.
	 */
	@Override
	public ViewStudentVoucherReceivePayDto getStudentVoucherPayable(Long studentId) {
		ViewStudentVoucherReceivePayDto dto = new ViewStudentVoucherReceivePayDto();		
		List<EducationVoucherDto> listVoucher = educationVoucherRepository.getListByStudent(studentId);
		List<ReceivePayAbleDto> listReceivePayAble = receivePayAbleRepository.getListByStudentParentOnly(studentId);
		dto.setReceiveAbleDtos(new ArrayList<>());
		dto.setReceiveAbleNotCompleteDtos(new ArrayList<>());
		dto.setReceivedDtos(new ArrayList<>());
		dto.setPayAbleDtos(new ArrayList<>());
		dto.setPayedDtos(new ArrayList<>());
		double totalReceiveAble = 0;
		double sumReceivePayAble = 0.0;
		double totalPayAble = 0.0;
		double totalReceiveAbleNotComplete = 0.0;
		double totalAlowPayAble = 0.0;
		// Set to 0 here, then set again after the loop with the real sum.
		dto.setTotalReceiveAbleNotComplete(totalReceiveAbleNotComplete);
		if(listReceivePayAble !=  null && listReceivePayAble.size() > 0) {
			for (ReceivePayAbleDto receivePayAbleDto : listReceivePayAble) {
				// Unlike getStudentVoucherPayableNew, isReceive is not null-checked here, so every
				// entry must carry one.
				if(receivePayAbleDto.getIsReceive().intValue() == EducationConstant.IsReceive.Receive.getValue()) {
					totalReceiveAble += receivePayAbleDto.getAmountAfterBalance();
					
					// Complete receivables go to one list. Incomplete ones go to the other and add
					// their remaining balance to totalReceiveAbleNotComplete.
					if(receivePayAbleDto.getIsComplete()) {
						dto.getReceiveAbleDtos().add(receivePayAbleDto);
					}else {						
						dto.getReceiveAbleNotCompleteDtos().add(receivePayAbleDto);
						totalReceiveAbleNotComplete += (receivePayAbleDto.getAmountAfterBalance() - receivePayAbleDto.getAmountDone());
					}
				}else {
					dto.getPayAbleDtos().add(receivePayAbleDto);
					totalPayAble += receivePayAbleDto.getAmountAfterBalance();
					// The allowed payout is a pay entry's balance minus what is already done; for
					// example, 300 after balance with 100 done adds 200.
					totalAlowPayAble += (receivePayAbleDto.getAmountAfterBalance() - receivePayAbleDto.getAmountDone());
				}
				 
				// The signed sum across all entries, weighted by isReceive, which is later
				// compared with the signed voucher sum.
				sumReceivePayAble += receivePayAbleDto.getAmountAfterBalance() * receivePayAbleDto.getIsReceive().intValue();
			}
		}
		double sumVoucher = 0.0;
		double totalReceived = 0;
		double totalPayed = 0;
		// Vouchers are not skipped on a null isReceive either, and each is read with intValue, so
		// each must carry one.
		if(listVoucher != null) {
			for (EducationVoucherDto voucherDto : listVoucher) {
				// Applies the same Other fee item deduction as getStudentVoucherPayableNew, before
				// the voucher is counted.
				if(voucherDto.getType() == EducationConstant.FeeType.AdmidssionFee.getValue() && voucherDto.getEducationVoucherDetails() != null && voucherDto.getEducationVoucherDetails().size() >0 ) {
					for (EducationVoucherDetailDto detailDto : voucherDto.getEducationVoucherDetails()) {
						if(detailDto.getFeeItem().getType() == EducationConstant.FeeItemTypeEnum.Other.getValue()) {
							voucherDto.setTotalRecivedAmount(voucherDto.getTotalRecivedAmount() - detailDto.getReceivedAmount());
						}
					}
				}
				if(voucherDto.getIsReceive().intValue() == EducationConstant.IsReceive.Receive.getValue()) {
					dto.getReceivedDtos().add(voucherDto);
					totalReceived += voucherDto.getTotalRecivedAmount();
				}else {
					dto.getPayedDtos().add(voucherDto);
					totalPayed += voucherDto.getTotalRecivedAmount();
				}
				// Each voucher total is multiplied by its isReceive value, mirroring the signed
				// receivable sum above.
				sumVoucher += voucherDto.getTotalRecivedAmount() * voucherDto.getIsReceive().intValue();
			}
		}
		dto.setTotalReceiveAble(totalReceiveAble);
		dto.setTotalReceived(totalReceived);
		dto.setTotalReceiveAbleNotComplete(totalReceiveAbleNotComplete);
		dto.setTotalPayAble(totalPayAble);
		dto.setTotalPayed(totalPayed);
		dto.setTotalAlowPayAble(totalAlowPayAble);
		
		// The signed receivables minus the signed vouchers.
		Double difference = sumReceivePayAble - sumVoucher;
		dto.setDifferenceAmount(difference);
		return dto;
	}
	/**
	 * Unscoped list of the class's students, straight from the repository.
	 */
	@Override
	public List<Student> findListByEnrollmentClass(Long enrollmentClassId) {
		return studentRepository.findListbyEnrollmentClass(enrollmentClassId);
	}
	
	@Override
	public Page<StudentSummaryMarkDto> searchStudentByCriteria(CriteriaSearchStudentDto searchDto, int pageIndex,
			int pageSize) {
		// pageIndex is 1-based for callers. 0 or a negative value both mean the first page. For
		// example, pageIndex 3 with pageSize 20 skips 40 rows.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// "where (1=1)" lets each optional filter be appended as an "and" clause.
		String sql="select new com.calrerix.education.dto.StudentSummaryMarkDto(ssm) from StudentSummaryMark ssm where (1=1)";
		// Counts distinct summary-mark ids, so the total is in StudentSummaryMark rows, not in
		// students.
		String sqlCount="select count(distinct ssm.id) from StudentSummaryMark ssm where (1=1)";
		String whereClause="";
		if(searchDto.getCourseYearId()!=null) {
			whereClause+=	"and ssm.student.enrollmentClass.courseyear.id =:courseYearId";
		}
		if(searchDto.getDepartmentId()!=null) {
			whereClause+=	" and (ssm.student.enrollmentClass.department.id =:departmentId) ";
		}
		if(searchDto.getSpecialityId()!=null) {
			whereClause+=	" and (ssm.student.enrollmentClass.speciality.id =:specialityId) ";
		}
		if(searchDto.getEnrollmentClassId()!=null) {
			whereClause+=	" and (ssm.student.enrollmentClass.id =:enrollmentClassId) ";
		}
		if(searchDto.getMaxMark()!=null) {
			// Both bounds are inclusive; for example, min 5 and max 8 keep marks 5 through 8.
			whereClause+=	" and (ssm.mark<=:maxMark) ";
		}
		if(searchDto.getMinMark()!=null) {
			whereClause+=	" and (ssm.mark>=:minMark) ";
		}
		sql+=whereClause;
		sql+=" order by ssm.student.firstName asc ";
		sqlCount+=whereClause;
		// The count query shares the same filters, so the total matches the filtered list rather
		// than the whole table.
		Query q=manager.createQuery(sql,StudentSummaryMarkDto.class);
		Query qCount=manager.createQuery(sqlCount);
		// A parameter is bound only when its clause was appended above. JPA rejects binding a name
		// that is not in the query, so these conditions must stay in step with the ones that build
		// whereClause.
		if(searchDto.getCourseYearId()!=null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getDepartmentId()!=null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if(searchDto.getSpecialityId()!=null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if(searchDto.getEnrollmentClassId()!=null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		// whereClause has already been appended to both queries, so the text added to it here does
		// not reach either query.
		if(searchDto.getMaxMark()!=null) {
			whereClause+=	" and (ssm.mark<:=maxMark) ";
			q.setParameter("maxMark", searchDto.getMaxMark());
			qCount.setParameter("maxMark", searchDto.getMaxMark());
		}
		if(searchDto.getMinMark()!=null) {
			whereClause+=	" and (ssm.mark>=:minMark) ";
			q.setParameter("minMark", searchDto.getMinMark());
			qCount.setParameter("minMark", searchDto.getMinMark());
		}
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentSummaryMarkDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Loads matching students with their programs, scoped to the user's training bases, and
	 * returns null when the user has none. A positive trainingBaseId in the search is used in
	 * place of the user's list.
	 */
	@Override
	public List<Student> getListStudent(SearchStudentDto searchDto) {
		List<Long> lstTrainningBaseId = this.userTrainingBaseService.getTrainingBaseIdByLoginUser();

		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {

			// The search's studentCode text is matched against both display name and student code,
			// wrapped in % further down.
			String namecode = searchDto.getStudentCode();
			// The fetch join brings the programs in the same query, and a student appears once for
			// each program row.
			String sql = "from Student s left join fetch s.programs  where (1=1)";

			if (namecode != null && namecode.length() > 0) {
				sql += " and (s.displayName like :namecode or s.studentCode like :namecode )";
			}
			if (searchDto.getCourseYearId() != null) {
				sql += "and s.enrollmentClass.courseyear.id =:courseYearId";

			}
			if (searchDto.getDepartmentId() != null) {
				sql += " and (s.enrollmentClass.department.id =:departmentId) ";

			}
			if (searchDto.getSpecialityId() != null) {
				sql += " and (s.enrollmentClass.speciality.id =:specialityId) ";

			}
			if (searchDto.getEnrollmentClassId() != null) {
				sql += " and (s.enrollmentClass.id =:enrollmentClassId) ";

			}
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				sql += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			} else {
				sql += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			}

			if (searchDto.getStatus() != null) {
				sql += " and  (s.status =:status) ";
			}
			if (searchDto.getStudentIds() != null && searchDto.getStudentIds().size() > 0) {
				sql += " and  (s.id in (:lstStudentId)) ";
			}

			sql += " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc,s.enrollmentClass.classCode asc,  s.firstName asc,s.lastName asc ";

			Query q = this.manager.createQuery(sql, Student.class);

			if (searchDto.getCourseYearId() != null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getEnrollmentClassId() != null) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			} else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
			}
			if (searchDto.getStatus() != null) {
				q.setParameter("status", searchDto.getStatus());
			}
			if (searchDto.getStudentIds() != null && searchDto.getStudentIds().size() > 0) {
				q.setParameter("lstStudentId", searchDto.getStudentIds());
			}
			// The LinkedHashSet drops the repeated students from the fetch join while keeping the
			// query's order.
			return new ArrayList<Student>(new LinkedHashSet<Student>(q.getResultList()));
		}
		return null;
	}

	/**
	 * Null when studentId is null; otherwise the repository's list for that student.
	 */
	@Override
	public List<StudentPrivateDocumentDto> getListStudentPrivateDocument(Long studentId) {
		if (studentId != null) {
			return studentRepository.getListStudentPrivateDocumentByStudentId(studentId);
		}
		return null;
	}
	/**
	 * Returns the first matching link DTO for one student and one document type, or null when
	 * either id is null or nothing matches.
	 */
	public StudentStudentPrivateDocumentDto getStudentStudentPrivateDocumentByStudentIdAndStudentPrivateDocumentId(Long studentId , Long studentPrivateDocumentId) {
		if (studentId == null || studentPrivateDocumentId == null){
			return null;
		}
		List<StudentStudentPrivateDocumentDto> list = studentRepository.getStudentPrivateDocumentByStudentCodeAndStudentPrivateDocument(studentId,studentPrivateDocumentId);
		if(list != null && list.size()> 0){
			return list.get(0);
		}
		return null;
	}


	/**
	 * Entity counterpart of the method above: the first link row for the student and document, or
	 * null.
	 */
	public StudentStudentPrivateDocument getEntitySPD(Long studentId , Long studentPrivateDocumentId) {
		if (studentId == null || studentPrivateDocumentId == null){
			return null;
		}
		List<StudentStudentPrivateDocument> list = studentRepository.getEntitySPD(studentId,studentPrivateDocumentId);
		if(list != null && list.size()> 0){
			return list.get(0);
		}
		return null;
	}

	/**
	 * Finds the student with this code in the given course year and attaches one
	 * StudentStudentPrivateDocumentDto per document type. The types come from the student's own
	 * list, or from all types when that list is empty. A type with no stored link gets a new link
	 * DTO that holds only the type.
	 */
	@Override
	public StudentDto getStudentDtoWithListStudentPrivateDocument(String studentCode, Long courseYearId) {
		String sql = "select new com.calrerix.education.dto.StudentDto(s) from Student s where s.studentCode = :studentCode and s.enrollmentClass.courseyear.id = :courseYearId";
		if(studentCode != null && courseYearId != null) {
			Query query = this.manager.createQuery(sql, StudentDto.class);
			query.setParameter("studentCode", studentCode);
			query.setParameter("courseYearId", courseYearId);
			List<StudentDto> objs = query.getResultList();
			StudentDto studentDto = null;
			if(objs != null && objs.size() > 0) {
				studentDto = objs.get(0);

				List<StudentPrivateDocumentDto> studentPrivateDocumentDtos = getListStudentPrivateDocument(studentDto.getId());
				// An empty list switches to all document types, so a student with no documents
				// still gets one row per type.
				if(studentPrivateDocumentDtos.size() == 0){
					studentPrivateDocumentDtos = studentPrivateDocumentRepository.getAllStudentPrivateDocument();
				}
				List<StudentStudentPrivateDocumentDto> listStudentStudentPrivateDocumentDto = new ArrayList<>();
				for(StudentPrivateDocumentDto studentPrivateDocumentDto : studentPrivateDocumentDtos){
					StudentStudentPrivateDocumentDto studentStudentPrivateDocumentDto = getStudentStudentPrivateDocumentByStudentIdAndStudentPrivateDocumentId(studentDto.getId(),studentPrivateDocumentDto.getId());
					if(studentStudentPrivateDocumentDto == null){
						studentStudentPrivateDocumentDto = new StudentStudentPrivateDocumentDto();
						if(studentPrivateDocumentDto.getParent() != null){
							// Child document types are shown as code-name and lose their code; for
							// example, code 2 with name X becomes name "2-X" with a null code.
							studentPrivateDocumentDto.setName(studentPrivateDocumentDto.getCode()+"-"+studentPrivateDocumentDto.getName());
							studentPrivateDocumentDto.setCode(null);
						}
						studentStudentPrivateDocumentDto.setStudentPrivateDocument(studentPrivateDocumentDto);
					}else if(studentStudentPrivateDocumentDto != null && studentStudentPrivateDocumentDto.getStudentPrivateDocument() != null && studentStudentPrivateDocumentDto.getStudentPrivateDocument().getParent() != null){
						// Stored links to a child type get the same code-name display.
						studentStudentPrivateDocumentDto.getStudentPrivateDocument().setName(studentStudentPrivateDocumentDto.getStudentPrivateDocument().getCode()+"-"+studentStudentPrivateDocumentDto.getStudentPrivateDocument().getName());
						studentStudentPrivateDocumentDto.getStudentPrivateDocument().setCode(null);
					}
					listStudentStudentPrivateDocumentDto.add(studentStudentPrivateDocumentDto);
				}
				studentDto.setStudentStudentPrivateDocumentDtos(listStudentStudentPrivateDocumentDto);
				return studentDto;
			}
		}
		return null;
	}

	/**
	 * Replaces the student's document links with those in the DTO and saves the student. It
	 * returns null in every case, including after a successful save.
	 */
	@Override
	public StudentDto getStudentDtoWithListStudentPrivateDocument(StudentDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		Student student = null;
		List<StudentStudentPrivateDocumentDto> list = dto.getStudentStudentPrivateDocumentDtos();

		if(dto != null){
			if(dto.getId() == null){
				return null;
			}
			student = studentRepository.findOne(dto.getId());

			Set<StudentStudentPrivateDocument> studentStudentPrivateDocuments = new HashSet<>();
			if(list != null && list.size() > 0){
				for(StudentStudentPrivateDocumentDto studentStudentPrivateDocumentDto : list){
					StudentStudentPrivateDocument studentStudentPrivateDocument =  null;
					// An existing link row is looked up by student and document type only when the
					// DTO row has an id. Otherwise a new row is created with creation audit
					// fields.
					if(studentStudentPrivateDocumentDto.getId() != null){
						studentStudentPrivateDocument = getEntitySPD(dto.getId(),studentStudentPrivateDocumentDto.getStudentPrivateDocument().getId());
					}

				if(studentStudentPrivateDocument == null){
						studentStudentPrivateDocument = new StudentStudentPrivateDocument();
						studentStudentPrivateDocument.setCreatedBy(currentUserName);
						studentStudentPrivateDocument.setCreateDate(currentDate);
					}
					studentStudentPrivateDocument.setStudent(student);
					studentStudentPrivateDocument.setHasProfile(studentStudentPrivateDocumentDto.getHasProfile());
					StudentPrivateDocument studentPrivateDocument = studentPrivateDocumentRepository.findOne(studentStudentPrivateDocumentDto.getStudentPrivateDocument().getId());
					studentStudentPrivateDocument.setStudentPrivateDocument(studentPrivateDocument);
					studentStudentPrivateDocuments.add(studentStudentPrivateDocument);
				}
				if(student.getStudentStudentPrivateDocuments() == null){
					student.setStudentStudentPrivateDocuments(studentStudentPrivateDocuments);
				}else{
					student.getStudentStudentPrivateDocuments().clear();
					student.getStudentStudentPrivateDocuments().addAll(studentStudentPrivateDocuments);
				}

			}else{
				// A null or empty DTO list clears every document link the student has.
				if(student.getStudentStudentPrivateDocuments() != null){
					student.getStudentStudentPrivateDocuments().clear();
				}
			}
			studentRepository.save(student);
		}

		return null;
	}

	/**
	 * Defaults a null course year to 0, which the query builder below treats as no course year
	 * filter, and exports with no gender filter. Returns null for a null dto.
	 */
	@Override
	public List<StudentDto> getAllStudentExportReportEnrolled(ReportStudentEnrolledDto dto) {
		if(dto != null) {
			if(dto.getCourseYearId() == null){
				dto.setCourseYearId(0L);
			}
			List<StudentDto> list = getAllFileExportReportEnrolled(dto.getCourseYearId(),dto.getDepartmentId(),dto.getSpecId(),dto.getClassId(), null);
			return list;
		}

		return null;
	}

	/**
	 * Builds an unscoped JPQL list of students. Each id filter is added only when it is non-null
	 * and non-zero, and the gender filter only for a non-empty string.
	 */
	public List<StudentDto> getAllFileExportReportEnrolled(Long courseYearId, Long departmentId, Long specId, Long classId, String gender){
		String sql = "select new com.calrerix.education.dto.StudentDto(s) from Student s where 1=1";
		String whereClause = " ";
		if(courseYearId != null && courseYearId != 0){
			whereClause += " AND s.enrollmentClass.courseyear.id = :courseYearId";
		}if(departmentId != null && departmentId != 0){
			whereClause += " AND s.enrollmentClass.department.id = :departmentId";
		}if(specId != null && specId != 0){
			whereClause += " AND s.enrollmentClass.speciality.id = :specId";
		}if(classId != null && classId != 0){
			whereClause += " AND s.enrollmentClass.id = :classId";
		}if(gender != null && gender.length() > 0){
			whereClause += " AND s.gender = :gender";
		}
		sql += whereClause;

		Query q = this.manager.createQuery(sql, StudentDto.class);
		if(courseYearId != null && courseYearId != 0){
			q.setParameter("courseYearId", courseYearId);
		}if(departmentId != null && departmentId != 0){
			q.setParameter("departmentId", departmentId);
		}if(specId != null && specId != 0){
			q.setParameter("specId", specId);
		}if(classId != null && classId != 0){
			q.setParameter("classId", classId);
		}if(gender != null && gender.length() > 0){
			q.setParameter("gender", gender);
		}
		return q.getResultList();
	}

	/**
	 * Returns the student's course subjects for a semester. A null or zero studentId falls back to
	 * the logged-in user's person id.
	 */
	public List<StudentCourseSubject> getListByStudentFull(Long studentId, Long semesterId){
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		User user = null;

		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}

		// An explicit non-zero studentId is always kept, whoever is logged in.
		if((studentId == null || studentId == 0) && user != null && user.getPerson() != null && user.getPerson().getId()!=null) {
			studentId = user.getPerson().getId();
		}

		return studentCourseSubjectRepository.getListByStudentFull(studentId, semesterId);
	}

	/**
	 * Collects every timetable entry of the student's course subjects in the semester and compares
	 * each pair once, adding one DTO per overlapping pair. An entry whose course subject has the
	 * ignored learning skill is skipped as the first member of a pair but can still be the second.
	 */
	@Override
	public List<StudentOverlapCourseSubjectDto> isCourseSubjectOverlap(Long studentId, Long semesterId, Long ignoreLearningSkillId) {
		// The student is only read when an overlap is found, for its code, display name and class
		// code.
		Student student = studentRepository.getOne(studentId);
		List<StudentCourseSubject> listCurrentCourseSubject = this.getListByStudentFull(studentId, semesterId);
		List<StudentOverlapCourseSubjectDto> ret = new ArrayList<StudentOverlapCourseSubjectDto>();
		if(listCurrentCourseSubject != null) {
			List<CourseSubjectTimetable> list = new ArrayList<CourseSubjectTimetable>();
			for(int i=0;i< listCurrentCourseSubject.size();i++) {
				StudentCourseSubject scs = listCurrentCourseSubject.get(i);
				Set<CourseSubjectTimetable> csts = scs.getCourseSubject().getTimetables();
				for(CourseSubjectTimetable cst : csts) {
					list.add(cst);
				}
			}
			
			// The i < j loops compare each pair once; for example, three entries give the pairs
			// (0,1), (0,2) and (1,2).
			for(int i=0; i<list.size()-1;i++) {
				CourseSubjectTimetable cst = list.get(i);
				
				Boolean isNeedCheck = true;
				if(cst.getCourseSubject()!=null && cst.getCourseSubject().getLearningSkill()!=null) {
					isNeedCheck = !Objects.equals(cst.getCourseSubject().getLearningSkill().getId(), ignoreLearningSkillId);
				}
				
				if(isNeedCheck) {
					for(int j=i+1; j<list.size(); j++) {
						CourseSubjectTimetable cst1 = list.get(j);
						if(cst.isOvelapTime(cst1)) {
							StudentOverlapCourseSubjectDto dto = new StudentOverlapCourseSubjectDto();
							dto.setCourseSubjectCode1(cst.getCourseSubject().getCode());
							dto.setCourseSubjectCode2(cst1.getCourseSubject().getCode());
							// The name fields get short codes first and are then overwritten with
							// subject names below, so the subject names are what the DTO keeps.
							dto.setCourseSubjectName1(cst.getCourseSubject().getShortCode());
							dto.setCourseSubjectName2(cst1.getCourseSubject().getShortCode());
							dto.setStudentCode(student.getStudentCode());
							dto.setStudentName(student.getDisplayName());
							// The student must have an enrollment class here, since its class code
							// is read without a check.
							dto.setEnrollmentClassName(student.getEnrollmentClass().getClassCode());
							dto.setCourseSubjectName1(cst.getCourseSubject().getSemesterSubject().getSubject().getSubjectName());
							dto.setCourseSubjectName2(cst1.getCourseSubject().getSemesterSubject().getSubject().getSubjectName());
							ret.add(dto);
						}
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Pages through the course year's students 500 at a time and joins every student's overlap
	 * list into one result.
	 */
	@Override
	public List<StudentOverlapCourseSubjectDto> getAllStudentCourseSubjectOverlap(Long courseYearId,Long semesterId, Long ignoreLearningSkillId) {
		studentRepository.count();
		int pageSize = 500;
		int totalPage = 1;
		int pageIndex = 0;
		List<StudentOverlapCourseSubjectDto> ret = new ArrayList<StudentOverlapCourseSubjectDto>();
		// walk through the students of the course year page by page
		while(pageIndex<totalPage) {
			Page<Student> page ;
			PageRequest pageable = new PageRequest(pageIndex, pageSize);
			// Zero department, speciality and class ids are passed, and the repository decides how
			// it treats them.
			page = studentRepository.findByMultiParam(courseYearId,0l,0l,0l,pageable);
			for(Student s : page.getContent()) {
				List<StudentOverlapCourseSubjectDto> list = this.isCourseSubjectOverlap(s.getId(), semesterId, ignoreLearningSkillId);
				ret.addAll(list);
			}
			// The total page count is re-read on every pass; for example, 1,200 students at 500
			// per page give 3 pages, so indexes 0, 1 and 2 are read.
			totalPage = page.getTotalPages();
			pageIndex++;
		}
		return ret;
	}

	/**
	 * Creates an active account for a student who has none. The DTO's student code serves as the
	 * username and, hashed, as the password, and ROLE_STUDENT is added when it exists. Returns
	 * false when the DTO is null or the student already has a user.
	 */
	@Override
	public Boolean createDefaultAccountForStudent(StudentDto studentDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (studentDto != null) {
			// The DTO must carry an id, since the student is fetched by it.
			Student student = studentRepository.getOne(studentDto.getId());
			if (student != null) {
				User user = student.getUser();
				if (user == null) {
					user = new User();
					user.setCreateDate(currentDate);
					user.setCreatedBy(currentUserName);
					user.setUsername(studentDto.getStudentCode());
					String password = SecurityUtils.getHashPassword(studentDto.getStudentCode());
					if(password != null && password.length() > 0){
						user.setPassword(password);
					}
					user.setActive(true);
					HashSet<Role> roles = new HashSet<>();
					Role role = roleRepository.findByName("ROLE_STUDENT");
					if(role != null){
						roles.add(role);
						user.setRoles(roles);
					}
					user.setPerson(student);
					student.setUser(user);
					// The user is saved first, then the student through this service's own save.
					userRepository.save(user);
					this.save(student);
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Returns how many students got a new account. Students that already had one, and a null list,
	 * add nothing.
	 */
	@Override
	public int createDefaultAccountForListStudent(List<StudentDto> studentDtos){
		int ret = 0;
		if(studentDtos != null){
			for(int i = 0; i <studentDtos.size();i++){
				Boolean ok = this.createDefaultAccountForStudent(studentDtos.get(i));
				if(ok){
					ret++;
				}
			}
		}
		return ret;
	}
	
	/**
	 * For every student of the class, assigns a main program that matches the class's course year,
	 * department and speciality. This happens when the student has no single program with a
	 * speciality, or when that program's speciality differs from the class's. Every student is
	 * saved whether changed or not, and the method returns true in every case.
	 */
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
				// Only a student with exactly one program has its speciality read. Zero or several
				// programs count as no program and lead to a reassignment.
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
				// For example, class speciality 4 with program speciality 7 triggers a new
				// program, while 4 and 4 keep the current one.
				if(progarmSpeciality == null || progarmSpeciality==0 || (speciality>0 && progarmSpeciality >0 && !speciality.equals(progarmSpeciality))){ //tự khởi tạo
					List<EducationProgram> eps = educationProgramRepository.getEducationProgram(courseYearId,departmentId,  speciality);
					if(eps!=null && eps.size()>0) {
						StudentEducationProgram sep = new StudentEducationProgram();
						sep.setCreateDate(LocalDateTime.now());
						sep.setModifyDate(LocalDateTime.now());
						sep.setIsMain(true);
						// The first program returned by the repository is used.
						sep.setProgram(eps.get(0));
						sep.setStudent(student);
						programs.add(sep);
					}
				}
				// When no program matches, the student's programs stay as they were.
				if (programs!=null && programs.size()>0) {					
					if(student.getPrograms()!=null) {
						student.getPrograms().clear();
						student.getPrograms().addAll(programs);
						
					}else {
						student.setPrograms(programs);
					}
				}
				// Saved on every pass, including when nothing changed.
				studentRepository.save(student);
			}
		}
		return true;
	}

	/**
	 * Like createStudentFromDto, but it requires a student code or an id, defaults a missing
	 * status to 1, and always ensures a linked user. It assigns a program from the class when the
	 * DTO lists none, and saves before returning. Returns null when the DTO is null or has neither
	 * a non-empty code nor an id.
	 */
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
			// The id is tried first, and the code only when that finds nothing.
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
			// A new user takes the DTO username, or failing that the student code, and a built-in
			// default password unless the DTO supplies one.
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
					// Without a DTO email, an address built from the student code is stored.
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
					// Without DTO roles, a new user gets ROLE_STUDENT when that role exists, and
					// otherwise an empty role set.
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
				String password = null;
				// An existing user only gets a new password, and only when the DTO supplies one.
				// Username, email and roles stay.
				if(studentDto.getUser()!=null && studentDto.getUser().getPassword()!=null) {
					password = SecurityUtils.getHashPassword(studentDto.getUser().getPassword());
				}
				if (password != null && password.length() > 0) {
					user.setPassword(password);
				}
				user.setPerson(student);
				student.setUser(user);
			}
			
			// DTO programs follow the same update-or-create rules as in createStudentFromDto.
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
			
			// The save result is returned as an entity, not as a DTO.
			student = repository.save(student);
			
			return student;
		}
		return null;		
	}
	
	/**
	 * Builds a one-element set holding a new main StudentEducationProgram for the first program
	 * matching the class's course year, department and speciality. The set is empty when the class
	 * is missing, when any of the three ids is missing or not positive, or when nothing matches.
	 */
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
			// All three ids must be positive before the repository is asked.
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
	

	/**
	 * Counts students with the same filters as the searches, plus gender and decision filters,
	 * scoped to the user's training bases. Returns 0 when the user has none.
	 */
	@Override
	public int numberStudent(StudentSearchDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String namecode = searchDto.getNameCode();
			String sqlCount = "select count(sp.id) from Student sp where (1=1)";
			String whereClause = "";
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.displayName like :namecode or sp.studentCode like :namecode or sp.bankAccount like :namecode)";
			}
			if(searchDto.getCourseYearId() != null ) {
				whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
			}
			if (searchDto.getDepartmentId() != null) {
				whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
			}
			if (searchDto.getSpecialityId() != null) {
				whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
			}
			if(searchDto.getEnrollmentClassId() !=null) {
				whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
			}
			// A requested base adds its own clause on top of the list clause below.
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}
			// Always added, so a trainingBaseId filter can only narrow the user's own bases and
			// never widen them.
			whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			if(searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
				whereClause += " and lower(trim(sp.firstName)) like :firstName";
			}
			if(searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
				whereClause += " and lower(trim(sp.lastName)) like :lastName";
			}
			if(searchDto.getStatus() != null) {
				whereClause += " and  (sp.status =:status)";
			}
			if (searchDto.getGender() != null ) {
				// "U" also matches students without a gender
				if( searchDto.getGender().equals("U")) {
					whereClause += " and  (sp.gender =:gender or sp.gender is null)";
				} else {
					whereClause += " and  (sp.gender =:gender)";
				}
			}
			if(searchDto.getMonthDecision()!=null) {
				// Excludes students who have a decision of one of the given types, in the given
				// class, dated before the given month. The subquery has its own class and gender
				// parameter names, bound from the same search fields.
				whereClause+=" and  (sp.id not in (select sd.student.id from StudentDecision sd "
						+ " where  sd.decision.studentDecisionType.id in (:listIdDecisionType) " 
						+ " and sd.student.enrollmentClass.id =:enrollmentClassId1"
						+ " and MONTH(sd.decision.decisionDate)< :monthDecision and sd.student.gender =:gender1 ))";
			}		
			sqlCount += whereClause;
			Query qCount = manager.createQuery(sqlCount);
			if (namecode != null && namecode.length() > 0) {
				// Wrapped in % so the term matches anywhere. The same value is used for display
				// name, student code and bank account.
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			if(searchDto.getCourseYearId() != null ) {
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null) {
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null) {
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if(searchDto.getEnrollmentClassId() !=null) {
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if(searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
				// Lowercased to match lower(trim(...)) in the query. No % is added, so the caller
				// must include any wildcards for a partial match.
				qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());
			}
			if(searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
				qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());
			}
			if(searchDto.getStatus() != null) {
				qCount.setParameter("status", searchDto.getStatus());
			}
			if (searchDto.getGender() != null ) {
				// The same gender value binds both the main filter and, when present, the
				// subquery's gender1.
				qCount.setParameter("gender", searchDto.getGender());
			}
			// These four must be bound exactly when the subquery clause above was added.
			if(searchDto.getMonthDecision()!=null) {
				qCount.setParameter("monthDecision", searchDto.getMonthDecision());
				qCount.setParameter("listIdDecisionType", searchDto.getDecisionTypeIds());
				qCount.setParameter("enrollmentClassId1", searchDto.getEnrollmentClassId());
				qCount.setParameter("gender1", searchDto.getGender());
				
			}
			
			Long numberResult = (Long) qCount.getSingleResult();
			// The Long count is narrowed to int for the return.
			return  numberResult.intValue();
		}
		return 0;
	}

	/**
	 * Sets the student to the xoaTen status and saves, instead of deleting. Returns false when no
	 * student has the id.
	 */
	@Override
	public boolean remove(Long id) {
		Student student = studentRepository.findById(id);
		if(student!=null) {
			student.setStatus(EducationConstant.StudentStatus.xoaTen.getValue());
			
			studentRepository.save(student);
			return true;
		}
	
		return false;
	}

	/**
	 * Delegates to the repository with the class id and the status list built below.
	 */
	@Override
	public List<Student> getListStudentByEnrollmentNotDesicion(Long enrollmentClassId) {
		List<Student> ret = new ArrayList<Student>();
		// These five status values are passed to the repository, which decides how they filter the
		// class's students.
		List<Integer> status =  new ArrayList<Integer>();
		status.add(EducationConstant.StudentStatus.thoiHoc.getValue());
		status.add(EducationConstant.StudentStatus.xoaTen.getValue());
		status.add(EducationConstant.StudentStatus.biDuoiHoc.getValue());
		status.add(EducationConstant.StudentStatus.chuyenTruong.getValue());
		status.add(EducationConstant.StudentStatus.baoLuu.getValue());
		ret = studentRepository.findByEnrollmentClassAndStatus(enrollmentClassId, status );
		if(ret !=null && ret.size() > 0) {
			
		  
		}
		return ret;
	}

	/**
	 * Computes the same signed difference as getStudentVoucherPayable, from the parent-only
	 * receivables and all vouchers, without building the lists.
	 */
	@Override
	public Double amountDifferenceByStudent(Long studentId) {
		List<EducationVoucherDto> listVoucher = educationVoucherRepository.getListByStudent(studentId);
		List<ReceivePayAbleDto> listReceivePayAble = receivePayAbleRepository.getListByStudentParentOnly(studentId);
		double sumReceivePayAble = 0;
		if(listReceivePayAble!=null && listReceivePayAble.size()>0) {
			for (ReceivePayAbleDto receivePayAbleDto : listReceivePayAble) {
				// Each amount is multiplied by isReceive. For example, 100 with isReceive 1 adds
				// 100, and with isReceive 0 adds nothing.
				sumReceivePayAble += (receivePayAbleDto.getAmountAfterBalance() * receivePayAbleDto.getIsReceive().intValue());
			}
		}
		double sumVoucher = 0;
		if(listVoucher!=null) {
	
			for (EducationVoucherDto voucherDto : listVoucher) {
				// For admission fee vouchers, lines with fee item type Other are taken off the
				// voucher total before summing. For example, a total of 500 with an Other line of
				// 100 counts as 400. This changes the DTO in place.
				if(voucherDto.getType().intValue() == EducationConstant.FeeType.AdmidssionFee.getValue()) {
					if(voucherDto.getEducationVoucherDetails()!=null && voucherDto.getEducationVoucherDetails().size()>0) {
						for (EducationVoucherDetailDto detailDto : voucherDto.getEducationVoucherDetails()) {
							if(detailDto.getFeeItem().getType() == EducationConstant.FeeItemTypeEnum.Other.getValue()) {
								voucherDto.setTotalRecivedAmount(voucherDto.getTotalRecivedAmount() - detailDto.getReceivedAmount());
							}
						}
					}
				}
				sumVoucher +=(voucherDto.getTotalRecivedAmount() * voucherDto.getIsReceive().intValue());
			}
		}
		 // For example, 1000 due minus 400 on vouchers gives 600. An empty list counts as 0 on its
		 // side.
		 Double difference =sumReceivePayAble - sumVoucher; 
		return difference ;
	}

	/**
	 * Delegates to the student-program repository for the subjects of one education program.
	 */
	@Override
	public List<SubjectDto> getListSubject(Long educationProgramId) {


		return studentEducationProgramRepository.getListSubject(educationProgramId);
	}

	/**
	 * True when the user's person is listed as staff of the student's class. A missing user,
	 * person, student or class leaves that id null, and the repository lookup decides the result
	 * for null ids.
	 */
	@Override
	public boolean checkStaffHasStudentOwnerPermission(User modifiedUser, Long studentId) {
		Long staffId = null;
		if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
			staffId = modifiedUser.getPerson().getId();
		}
		Student student = null;
		Long enrollmentClassId = null;
	  
		student = studentRepository.findById(studentId);
		if(student != null && student.getEnrollmentClass() != null && student.getEnrollmentClass().getId() != null) {
			enrollmentClassId = student.getEnrollmentClass().getId();
		}
		// Any staff row for the pair is enough; its content is not checked.
		List<EnrollmentClassStaff> list = enrollmentClassStaffRepository.findByClassIdAndStaffId(enrollmentClassId, staffId);
		if(list != null && list.size() > 0) {
			return true;
		}
	   return false;
	}

	/**
	 * The same class-staff check, but it also requires the student to hold a program whose id
	 * equals educationProgramId.
	 */
	@Override
	public Boolean checkStaffHasStudentOwnerPermission(User modifiedUser, Long studentId, Long educationProgramId) {
		Long staffId = null;
		if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
			staffId = modifiedUser.getPerson().getId();
		}
		Student student = null;
		Long enrollmentClassId = null;
	  
		student = studentRepository.findById(studentId);
		if(student != null && student.getEnrollmentClass() != null && student.getEnrollmentClass().getId() != null) {
			enrollmentClassId = student.getEnrollmentClass().getId();
		}
		List<EnrollmentClassStaff> list = enrollmentClassStaffRepository.findByClassIdAndStaffId(enrollmentClassId, staffId);
		if(list != null && list.size() > 0) {
			if(student.getPrograms() != null && student.getPrograms().size() > 0) {
				for (StudentEducationProgram studentEducationProgram : student.getPrograms()) {
					// Ids are compared by value with compareTo, not by reference.
					// educationProgramId must not be null here.
					if(studentEducationProgram != null && studentEducationProgram.getProgram() != null && studentEducationProgram.getProgram().getId() !=null
							&& studentEducationProgram.getProgram().getId().compareTo(educationProgramId) ==0) {
						return true;
					}
				}
			}
		   return false;
		}
	   return false;
	}

	/**
	 * Paged simple search over the user's training bases. Users without one of the listed manager
	 * roles only see students of classes where they are staff. Returns null without training
	 * bases, or for a non-manager without a person id.
	 */
	@Override
	public Page<ViewSimpleStudentDto> searchDtoWithCurrentUser(StudentSearchDto searchDto,int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		Boolean isAdmin = false;
		List<Long> listClassId = new ArrayList<Long>();
		// Nothing runs, and null is returned, when the user has no training bases.
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// pageIndex comes in 1-based. 0 or a negative value gives the first page.
			if (pageIndex > 0) {
				pageIndex -= 1;
			} else {
				pageIndex = 0;
			}
			
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			if (authentication != null) {
				// Assumes the principal is the application's User type.
				User modifiedUser = (User) authentication.getPrincipal();
				List<String> listRoleName= UserUtil.listRoleName(modifiedUser);
				
				  // Any one of these roles lifts the class restriction. The training base
				  // restriction still applies.
				  isAdmin = isAdmin || listRoleName.contains("ROLE_ADMIN");
				  isAdmin = isAdmin || listRoleName.contains("ROLE_STUDENT_MANAGERMENT");
				  isAdmin = isAdmin || listRoleName.contains("ROLE_EDUCATION_MANAGERMENT");
				  isAdmin = isAdmin || listRoleName.contains("ROLE_EXAM_MANAGERMENT");
				  isAdmin = isAdmin || listRoleName.contains("ROLE_FINANCIAL_MANAGERMENT");

				if (!isAdmin) {
					if (modifiedUser == null || modifiedUser.getPerson() == null || modifiedUser.getPerson().getId() == null) {
						return null;
					}
					Long staffId = modifiedUser.getPerson().getId();
					// A non-manager is limited to the classes where their person is listed as
					// staff.
					List<EnrollmentClassStaff> listEnrollmentClassStaffs = enrollmentClassStaffRepository.findByStaffId(staffId);
					// A non-manager with no staff rows ends with an empty class list, and that
					// empty list is still set on the search.
					for (EnrollmentClassStaff enrollmentClassStaff : listEnrollmentClassStaffs) {
						if(enrollmentClassStaff != null && enrollmentClassStaff.getEnrollmentClass() != null) {
							listClassId.add(enrollmentClassStaff.getEnrollmentClass().getId());
						}
					}
				}
			}
			if(!isAdmin) {
				// Replaces any class list the caller put in searchDto.
				searchDto.setListEnrollmentClassId(listClassId);
			}

			String namecode = searchDto.getNameCode();
			// The list query and the count query share one where clause, so the total matches the
			// rows being paged.
			String sql = "select new com.calrerix.education.dto.view.ViewSimpleStudentDto(sp) from Student sp where (1=1)";
			String sqlCount = "select count(sp.id) from Student sp where (1=1)";
			String whereClause = "";
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.displayName like :namecode or sp.studentCode like :namecode)";
			}
			if(searchDto.getCourseYearId() != null ) {
				whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
			}
			if (searchDto.getDepartmentId() != null) {
				whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
			}
			if (searchDto.getSpecialityId() != null) {
				whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
			}
			if(searchDto.getEnrollmentClassId() !=null) {
				whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
			}
			// Applied whenever the list is non-null, so the staff restriction set above always
			// reaches the query for non-managers.
			if(searchDto.getListEnrollmentClassId()!= null) {
				whereClause += " and (sp.enrollmentClass.id IN (:listEnrollmentClassId) ) ";
			}
			if(searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
				whereClause += " and lower(trim(sp.firstName)) like :firstName";
			}
			if(searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
				whereClause += " and lower(trim(sp.lastName)) like :lastName";
			}
			if(searchDto.getStatus() != null) {
				whereClause += " and  (sp.status =:status)";
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}
			// This clause always joins any single trainingBaseId above, so a base outside the
			// user's list yields no rows.
			whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			sql += whereClause;
			// Ordering is added to the list query only. The count query does not need it.
			sql += " order by sp.firstName asc ";
			sqlCount += whereClause;
			Query q = manager.createQuery(sql, ViewSimpleStudentDto.class);
			Query qCount = manager.createQuery(sqlCount);
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			if(searchDto.getCourseYearId() != null ) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if(searchDto.getEnrollmentClassId() !=null) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if(searchDto.getListEnrollmentClassId()!= null) {
				q.setParameter("listEnrollmentClassId", searchDto.getListEnrollmentClassId());
				qCount.setParameter("listEnrollmentClassId", searchDto.getListEnrollmentClassId());
			}
			if(searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
				q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
				qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());
			}
			if(searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
				q.setParameter("lastName", searchDto.getLastName().toLowerCase());
				qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());
			}
			if(searchDto.getStatus() != null) {
				q.setParameter("status", searchDto.getStatus());
				qCount.setParameter("status", searchDto.getStatus());
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			// For example, page 3 of size 20 after conversion starts at row 40.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);

			Long numberResult = (Long) qCount.getSingleResult();

			@SuppressWarnings("unchecked")
			Page<ViewSimpleStudentDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
			return page;
		}
		return null;
	}

	/**
	 * Returns the repository's class list for the student.
	 */
	@Override
	public List<EnrollmentClassDto> getListClassByStudent(Long studentId) {
		List<EnrollmentClassDto> ret = new ArrayList<EnrollmentClassDto>();
		ret = studentRepository.getListClassByStudent(studentId);
		return ret;
	}

	@Override
	public ImportTuitionFeeResultDto saveOrUpdateListStudentAccountResult(List<StudentDto> listStudent) {
		// Total counts every input row; a row with a code and an empty bank account string goes to
		// neither the success nor the failed list.
		ImportTuitionFeeResultDto<String, StudentDto> ret = new ImportTuitionFeeResultDto<String, StudentDto>();
		ret.setTotal(listStudent.size());
		for (int i = 0; i < listStudent.size(); i++) {
			StudentDto dto = listStudent.get(i);
			Student student = null;
			if (dto.getStudentCode() != null) {
				student = this.studentRepository.findByCode(dto.getStudentCode());
				if (student == null) {
					// Each failure adds a message and moves on to the next row, so one bad row
					// does not stop the import.
					ret.getListFailed().add("Sinh viên có mã " + dto.getStudentCode() + " đã không tìm thấy");
					continue;
				}
				if (dto.getBankAccount() == null) {
					ret.getListFailed().add("Số tài khoản không được để trống");
					continue;
				}
				// Reached only with a found student and a non-null account, so the remaining test
				// is that the account is not empty.
				if (student != null && dto.getBankAccount() != null && dto.getBankAccount().length() > 0) {
					student.setBankAccount(dto.getBankAccount());
					try {
						this.studentRepository.save(student);
						ret.getListSuccess().add(dto);
					} catch (Exception e) {
						ret.getListFailed().add("Không lưu được số tài khoản " + dto.getBankAccount() + " cho sinh viên có mã" + dto.getStudentCode());
						continue;
					}
				}
			} else {
				ret.getListFailed().add("Mã sinh viên không được để trống");
			}
		}
		return ret;
	}

	@Override
	public List<StudentDto> changedEnrollmentClass(List<Long> listStudent, Long enrollmentClassChangedId) {
		// A null or empty input returns null, not an empty list, and no decision is saved.
		if (listStudent != null && listStudent.size() > 0) {
			List<StudentDto> ret = new ArrayList<StudentDto>();
			for (Long id : listStudent) {
				// Students who are missing, already in the target class, or whose target class
				// does not exist come back null and are left out of both the result and the
				// decision.
				StudentDto item = changedEnrollmentClass(id, enrollmentClassChangedId);
				if (item != null) {
					ret.add(item);
				}
			}
			// Lưu quyết định nếu chuyển thành công
			if (ret != null && ret.size() > 0) {
				DecisionDto decto = new DecisionDto();
				// Code and name are set to the same fixed text.
				decto.setCode("Quyết định chuyển Khóa - Ngành - Lớp");
				decto.setName("Quyết định chuyển Khóa - Ngành - Lớp");
				// The decision, issue and official dates are all the current time.
				decto.setDecisionDate(new Date());
				decto.setIssuedDate(new Date());
				decto.setOfficialDate(new Date());
				SemesterDto sDto = null;
				// With no current semester the decision is saved with a null semester, and no
				// existing decision is looked up, so a new one is created on every call.
				Semester se = semesterRepository.getSemesterByInfo();
				if (se != null) {
					sDto = new SemesterDto();
					sDto.setId(se.getId());
				}
				decto.setSemester(sDto);
				// Only the first decision type with the transfer status is used; if none exists
				// the type stays unset.
				List<StudentDecisionTypeDto> sdtypes = this.studentDecisionTypeRepository.getByStatus(EducationConstant.StudentStatus.chuyenKhoaNganhLop.getValue());
				if (sdtypes != null && sdtypes.size() > 0) {
					decto.setStudentDecisionType(sdtypes.get(0));
				}
				// Today's window runs from start of day to end of day, so a decision from
				// yesterday is never reused.
				Date fromDate = DateUtils.getStartOfDay(new Date());
				Date toDate = DateUtils.getEndOfDay(new Date());
				List<DecisionDto> listDec = null;
				// Keyed by student id so that a student already in today's decision, or moved
				// twice in one call, gets only one StudentDecision entry.
				Hashtable<Long, StudentDto> hashStudents = new Hashtable<Long, StudentDto>();
				if (se != null) {
					if (se.getId() != null) {
						// Looks up a decision of the transfer status already issued today in the
						// current semester, so repeated transfers on one day all go into one
						// decision instead of creating a new one each time.
						listDec = this.decisionRepository.getList(se.getId(), EducationConstant.StudentStatus.chuyenKhoaNganhLop.getValue(), fromDate, toDate);
						if (listDec != null && listDec.size() > 0) {
							// id de luu
							decto.setId(listDec.get(0).getId());
							if (listDec.get(0).getStudentDecisions() != null && listDec.get(0).getStudentDecisions().size() > 0) {

								// The found decision's student entries are kept, and the new
								// entries are added to that same collection below.
								decto.setStudentDecisions(listDec.get(0).getStudentDecisions());
								for (StudentDecisionDto sd : listDec.get(0).getStudentDecisions()) {
									StudentDto ssDto = hashStudents.get(sd.getStudent().getId());
									if (ssDto == null) {
										hashStudents.put(sd.getStudent().getId(), sd.getStudent());
									}
								}
							}
						}
					}
				}
				HashSet<StudentDecisionDto> studentDecisions = new HashSet<StudentDecisionDto>();
				for (StudentDto student : ret) {
					StudentDto ssDto = hashStudents.get(student.getId());
					if (ssDto == null) {
						hashStudents.put(student.getId(), student);
						StudentDecisionDto sd = new StudentDecisionDto();
						sd.setStudent(student);
						studentDecisions.add(sd);
					}
				}
				// When the found decision already had entries, the new ones are added to them;
				// otherwise they become its whole set.
				if (decto.getStudentDecisions() != null && decto.getStudentDecisions().size() > 0) {
					decto.getStudentDecisions().addAll(studentDecisions);
				} else {
					decto.setStudentDecisions(studentDecisions);
				}
				// In the reuse case decto carries the found decision's id; otherwise it has none.
				decisionService.saveOrUpdate(decto);
			}
			return ret;
		}
		return null;
	}

	@Override
	public StudentDto changedEnrollmentClass(Long studentId, Long enrollmentClassChangedId) {
		if (studentId != null && enrollmentClassChangedId != null) {
			Student s = studentRepository.findById(studentId);
			if (s != null) {
				// A student already in the target class is skipped, so no history row, program
				// change or decision entry is made for them.
				if (s.getEnrollmentClass() != null && s.getEnrollmentClass().getId() != null && s.getEnrollmentClass().getId().equals(enrollmentClassChangedId)) {
					return null;
				}
				// A target class id that finds nothing stops the transfer before anything changes.
				EnrollmentClass ec = enrollmentClassRepository.findById(enrollmentClassChangedId);
				if (ec == null) {
					return null;
				}
				// The old class and program ids are read before the class is reassigned, because
				// afterwards they can no longer be found.
				Long enrollmentOldId = s.getEnrollmentClass() != null ? s.getEnrollmentClass().getId() : null;
				Long programOldId = null;
				if (s.getEnrollmentClass() != null && s.getEnrollmentClass().getProgram() != null) {
					programOldId = s.getEnrollmentClass().getProgram().getId();
				} else if (enrollmentOldId != null) {
					EnrollmentClass ecOld = enrollmentClassRepository.findById(enrollmentOldId);
					if (ecOld != null && ecOld.getProgram() != null) {
						programOldId = ecOld.getProgram().getId();
					}
					if (programOldId == null) {
						if (ecOld != null) {
							// A missing speciality, course year or department is passed as 0 to
							// the program lookup rather than null.
							Long specialityId = 0L;
							Long courseYearId = 0L;
							Long departmentId = 0L;
							if (ecOld.getSpeciality() != null) {
								specialityId = ecOld.getSpeciality().getId();
							}
							if (ecOld.getCourseyear() != null) {
								courseYearId = ecOld.getCourseyear().getId();
							}
							if (ecOld.getDepartment() != null) {
								departmentId = ecOld.getDepartment().getId();
							}
							// When several programs match course year, department and speciality,
							// the first one is taken.
							List<EducationProgram> eps = educationProgramRepository.getEducationProgram(courseYearId, departmentId, specialityId);
							if (eps != null && eps.size() > 0) {
								programOldId = eps.get(0).getId();
							}
						}
					}
				}
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				// Used as the modifier name when no authentication is present, for example when
				// called outside a request.
				String currentUserName = "Unknown User";
				if (authentication != null) {
					// The principal is cast to User, so any other principal type throws
					// ClassCastException here.
					modifiedUser = (User) authentication.getPrincipal();
					currentUserName = modifiedUser.getUsername();
				}
				s.setEnrollmentClass(ec);
				s.setModifiedBy(currentUserName);
				s.setModifyDate(currentDate);
				EducationProgram ep = null;
				// The new class's own program is taken first. Only when it has none is one looked
				// up by course year, department and speciality, and the first match is used.
				if (ec.getProgram() != null) {
					ep = ec.getProgram();
				}
				if (ep == null) {
					Long specialityId = 0L;
					Long programId = 0L;
					Long courseYearId = 0L;
					Long departmentId = 0L;
					if (ec.getSpeciality() != null) {
						specialityId = ec.getSpeciality().getId();
					}
					if (ec.getCourseyear() != null) {
						courseYearId = ec.getCourseyear().getId();
					}
					if (ec.getDepartment() != null) {
						departmentId = ec.getDepartment().getId();
					}
					// Zero is passed for any of the three ids the new class lacks.
					List<EducationProgram> eps = educationProgramRepository.getEducationProgram(courseYearId, departmentId, specialityId);
					if (eps != null && eps.size() > 0) {
						ep = eps.get(0);
					}
				}
				boolean isUpdateProgram = false;

				// The student's program list is brought in line with the new class: replace the
				// old program, add a new one, or drop the old one.
				if (s.getPrograms() != null && s.getPrograms().size() > 0) {
					if (ep != null) {
						for (StudentEducationProgram sep : s.getPrograms()) {
							// Only the first entry that points to the old program is repointed;
							// other programs of the student stay as they are.
							if (sep != null && sep.getProgram() != null && sep.getProgram().getId() != null && sep.getProgram().getId().equals(programOldId)) {
								sep.setProgram(ep);
								isUpdateProgram = true;
								break;
							}
						}
						// No entry matched the old program, so the new program is added as a main
						// program alongside the existing ones.
						if (!isUpdateProgram && ep != null) {
							StudentEducationProgram sep = new StudentEducationProgram();
							sep.setCreateDate(LocalDateTime.now());
							sep.setModifyDate(LocalDateTime.now());
							sep.setIsMain(true);
							sep.setProgram(ep);
							sep.setStudent(s);
							s.getPrograms().add(sep);
						}
					} else {
						// The new class has no program, so entries of the old program are dropped
						// and all others are kept.
						HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
						for (StudentEducationProgram sep : s.getPrograms()) {
							if (sep != null && sep.getProgram() != null && sep.getProgram().getId() != null && !sep.getProgram().getId().equals(programOldId)) {
								StudentEducationProgram sepNew = new StudentEducationProgram();
								sepNew = sep;
								programs.add(sepNew);
							}
						}
						if (s.getPrograms() != null) {
							// Clearing and refilling keeps the student's own collection object
							// rather than replacing it with a new set.
							s.getPrograms().clear();
							s.getPrograms().addAll(programs);
						} else {
							s.setPrograms(programs);
						}
					}
				} else {
					// A student with no programs gets one only when the new class has a program;
					// otherwise the list is left empty.
					if (ep != null) {
						HashSet<StudentEducationProgram> programs = new HashSet<StudentEducationProgram>();
						StudentEducationProgram sep = new StudentEducationProgram();
						sep.setCreateDate(LocalDateTime.now());
						sep.setModifyDate(LocalDateTime.now());
						sep.setIsMain(true);
						sep.setProgram(ep);
						sep.setStudent(s);
						programs.add(sep);
						if (s.getPrograms() != null) {
							s.getPrograms().clear();
							s.getPrograms().addAll(programs);
						} else {
							s.setPrograms(programs);
						}
					}
				}
				s = studentRepository.save(s);
				// History is written with the saved student so that it refers to the persisted
				// state.
				enrollmentClassHistoryService.saveEnrollmentClassHistory(ec, s);
				return new StudentDto(s, true);
			}
		}
		return null;
	}

	/**
	 * Counts students by name or code text, class fields, training base and subject, for the
	 * SearchObjectDto form of the search.
	 */
	@Override
	public Integer numberStudent(SearchObjectDto searchDto) {
		// A login user with no training bases always gets 0 without running the query.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String namecode = searchDto.getNameCode();
			String sqlCount = "select count(sp.id) from Student sp where (1=1)";
			String whereClause = "";
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.displayName like :namecode or sp.studentCode like :namecode or sp.bankAccount like :namecode)";
			}
			if (searchDto.getCourseYearId() != null) {
				whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
			}
			if (searchDto.getDepartmentId() != null) {
				whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
			}
			if (searchDto.getSpecialityId() != null) {
				whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
			}
			if (searchDto.getEnrollmentClassId() != null) {
				whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
			}
			// A positive training base id filters to that base only; otherwise the count covers
			// every base of the login user.
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			} else {
				whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			}

			if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
				// The subject filter keeps students whose class speciality is among the
				// specialities of programs that contain the subject.
				whereClause += " and (sp.enrollmentClass.speciality.id in (select distinct s.program.speciality.id from ProgramSubject s where s.subject.id =: subjectId )) ";
			}

			sqlCount += whereClause;
			// Every clause appended above must have its parameter set below under the same
			// condition, or the query fails with an unbound parameter.
			Query qCount = manager.createQuery(sqlCount);
			if (namecode != null && namecode.length() > 0) {
				// Wrapping in % makes this a substring match on name, student code or bank
				// account.
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			if (searchDto.getCourseYearId() != null) {
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null) {
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null) {
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getEnrollmentClassId() != null) {
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}

			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			} else {
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
				qCount.setParameter("subjectId", searchDto.getSubjectId());
			}
			Long numberResult = (Long) qCount.getSingleResult();
			return numberResult.intValue();
		}

		return 0;
	}

	/**
	 * Unlike the class-only variant, this builds its own JPQL and takes the training base list
	 * from the caller rather than the login user. A null or empty list means no base filter.
	 */
	@Override
	public List<Student> getListStudentByNotDesicion(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> traningbaseId) {
		List<Student> ret = new ArrayList<Student>();
		// Students with these statuses are left out; students whose status is null are still
		// included.
		List<Integer> status = new ArrayList<Integer>();
		status.add(EducationConstant.StudentStatus.thoiHoc.getValue());
		status.add(EducationConstant.StudentStatus.xoaTen.getValue());
		status.add(EducationConstant.StudentStatus.biDuoiHoc.getValue());
		status.add(EducationConstant.StudentStatus.chuyenTruong.getValue());
		status.add(EducationConstant.StudentStatus.baoLuu.getValue());
		String sql = " from Student s where (1=1) ";
		// Ids that are null or not positive are treated as no filter.
		if (courseYearId != null && courseYearId > 0) {
			sql += " and (s.enrollmentClass.courseyear.id =:courseYearId) ";
		}
		if (departmentId != null && departmentId > 0) {
			sql += " and (s.enrollmentClass.department.id =:departmentId) ";
		}
		if (specialityId != null && specialityId > 0) {
			sql += " and (s.enrollmentClass.speciality.id =:specialityId) ";
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			sql += " and (s.enrollmentClass.id =:enrollmentClassId) ";
		}
		// The caller's list is bound as given, with no check against the login user's bases.
		if (traningbaseId != null && traningbaseId.size() > 0) {
			sql += " and (s.enrollmentClass.trainingBase.id in :trainingBaseId) ";
		}
		if (status != null && status.size() > 0) {
			sql += " and  (s.status not in (:status) or s.status is null ) ";
		}
		// Ordered by department, speciality, class code and then first and last name.
		sql += " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc,s.enrollmentClass.classCode asc,  s.firstName asc,s.lastName asc ";
		Query q = manager.createQuery(sql, Student.class);
		if (courseYearId != null && courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
		}
		if (specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			q.setParameter("enrollmentClassId", enrollmentClassId);
		}
		if (traningbaseId != null && traningbaseId.size() > 0) {
			q.setParameter("trainingBaseId", traningbaseId);
		}
		if (status != null && status.size() > 0) {
			q.setParameter("status", status);
		}
		ret = q.getResultList();

		return ret;
	}

}
