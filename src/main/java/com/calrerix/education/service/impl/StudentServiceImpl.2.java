package com.calrerix.education.service.impl;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.domain.PersonAddress;
import com.calrerix.core.dto.PersonAddressDto;
import com.calrerix.core.repository.AdministrativeUnitRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.domain.StudentObjectStudentSemester;
import com.calrerix.education.domain.StudentStatusStudentSemester;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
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
    UserTrainingBaseService userTrainingBaseService;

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
        if(studentDto.getEnrollmentClass() !=null) {
            EnrollmentClass enrollmentClass =  enrollmentClassRepository.getOne(studentDto.getEnrollmentClass().getId());
            studentDto.setEnrollmentClass(enrollmentClass);     }
        User user = new User();
        Student student = new Student(studentDto);
        student.setCreateDate(currentDate);
        student.setCreatedBy(currentUserName);

        if (studentDto.getUser() != null) {
            user.setUsername(studentDto.getUser().getUsername());
            String password = "";
            if (studentDto.getUser().getPassword() != null) {
                password = SecurityUtils.getHashPassword(studentDto.getUser().getPassword());
            } else {
                password = SecurityUtils.getHashPassword("1234567");
            }

            user.setPassword(password);
            user.setCreateDate(currentDate);
            user.setCreatedBy(currentUserName);
            if (studentDto.getUser().getEmail() != null) {
                user.setEmail(studentDto.getUser().getEmail());
            } else {
                user.setEmail("no_mail@mail.com");
            }
            user.setRoles(studentDto.getUser().getRoles());
            user.setPerson(student);
            student.setUser(user);

        }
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

        student.setStatus(studentDto.getStatus());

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
                studentStatusStudent.setStartDate(studentDto.getStartDate());
                studentStatusStudent.setEndDate(studentDto.getEndDate());

                Semester semester = null;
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

        student = (Student) repository.save(student);
        return new StudentDto(student);

    }

    @Override
    public Student findByStudentCode(String studentCode) {
        return studentRepository.findByCode(studentCode);
    }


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
        if(UserUtil.userHasRole(user, "ROLE_STUDENT")) {
            return  studentRepository.findByPageStudentCode(studentCode,user.getPerson().getId(),pageable);
        }else {
            return  studentRepository.findByPageStudentCode(studentCode,0L,pageable);
        }
    }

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

    @Autowired
    private AdministrativeUnitRepository administrativeUnitRepository;

    @Override
    public StudentDto findStudentById(Long id) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        if (authentication != null) {
            user = (User) authentication.getPrincipal();
        }
        if (id != null && id.longValue() != 0L || user == null || user.getPerson() == null
                || user.getPerson().getId() == null) {
            boolean isStudent = false;
            isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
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
            if (ret != null && ret.getAddress() != null && ret.getAddress().size() > 0) {
                for (PersonAddressDto pa : ret.getAddress()) {
                    // The postal code holds the id of the finest administrative unit filled in
                    if (pa.getPostalCode() != null && !pa.getPostalCode().isEmpty()) {
                        try {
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
                                pa.setCityId(Long.parseLong(pa.getPostalCode()));
                                AdministrativeUnit auParent = administrativeUnitRepository.findOne(pa.getCityId());
                                if (auParent != null && auParent.getParent() != null) {
                                    pa.setProvinceId(auParent.getParent().getId());
                                }
                            } else if (pa.getProvince() != null && !pa.getProvince().isEmpty()) {
                                pa.setProvinceId(Long.parseLong(pa.getPostalCode()));
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
            return ret;

        }

        return null;
    }

    @Override
    public StudentDto findStudentByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            if (modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
                Student student = studentRepository.findById(modifiedUser.getPerson().getId());
                if (student != null) {
                    return new StudentDto(student);
                }
            }
        }
        return null;
    }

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

        student = (Student) repository.save(student);
        return new Student(student);
    }
}
