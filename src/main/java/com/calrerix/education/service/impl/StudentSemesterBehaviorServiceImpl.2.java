package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.domain.BehaviorMarkCriteria;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentBehaviorCriteriaMark;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.StudentBehaviorCriteriaMarkDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.repository.BehaviorMarkClassificationStandardRepository;
import com.calrerix.education.repository.BehaviorMarkCriteriaRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentBehaviorCriteriaMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentSemesterBehavoirMarkHistoryService;
import com.calrerix.education.utils.NumberUtils;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.HashSet;
import java.util.Set;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long>
        implements StudentSemesterBehaviorMarkService {
    @Autowired
    private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;
    @Autowired
    private StudentRepository studentRepository;
    @Autowired
    private SemesterRepository semesterRepository;
    @Autowired
    private SchoolYearRepository schoolYearRepository;
    @Autowired
    private StudentBehaviorCriteriaMarkRepository studentBehaviorCriteriaMarkRepository;
    @Autowired
    private BehaviorMarkCriteriaRepository behaviorMarkCriteriaRepository;
    @Autowired
    private BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;
    @Autowired
    private StudentSemesterBehaviorMarkService studentSemesterBehaviorMarkService;
    @Autowired
    private StudentSemesterBehavoirMarkHistoryService studentSemesterBehavoirMarkHistoryService;

    @Override
    @Transactional
    public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMark(final StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark,
            boolean isCheck) {
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        final LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        boolean isAdmin = false;
        boolean isDepartmentManager = false;
        boolean isTeacher = false;
        boolean isStudent = false;
        boolean isStudentDepartment = false;
        for (final Role role : modifiedUser.getRoles()) {
            if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
                isAdmin = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                isStudentDepartment = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
                isTeacher = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
                isDepartmentManager = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
                if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
                    // A student may only save the mark of their own record
                    if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null &&
                            studentSemesterBehaviorMark.getStudent().getId().equals(modifiedUser.getPerson().getId())) {
                        isStudent = true;
                    } else {
                        return null;
                    }
                }
            }
        }
        if (isAdmin == true || isTeacher == true || isDepartmentManager == true || isStudent == true || isStudentDepartment) {

        } else {
            return null;
        }

        if (!checkInputMarkDto(studentSemesterBehaviorMark)) {
            return null;
        }

        StudentSemesterBehaviorMark domain = null;
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null) {
            domain = studentSemesterBehaviorMarkRepository.findById((studentSemesterBehaviorMark.getId()));
            if (domain != null && isStudent && (domain.getStudent() == null
                    || !studentSemesterBehaviorMark.getStudent().getId().equals(domain.getStudent().getId()))) {
                domain = null;
            }
            if (domain != null) {
                domain.setModifyDate(currentDate);
                domain.setModifiedBy(currentUserName);
            }
        }
        if (domain == null) {
            domain = studentSemesterBehaviorMarkRepository.getOneByStudentAndScholYearAndSemester(studentSemesterBehaviorMark.getStudent().getId(),
                    studentSemesterBehaviorMark.getSchoolYear().getId(), studentSemesterBehaviorMark.getSemester().getId());
            if (domain == null) {
                domain = new StudentSemesterBehaviorMark();

                domain.setCreateDate(currentDate);
                domain.setCreatedBy(currentUserName);
            }
        }
        domain.setLevel(1);
        if (studentSemesterBehaviorMark.getMark() != null) {
            domain.setMark(studentSemesterBehaviorMark.getMark());
            domain.setMarkConversion(studentSemesterBehaviorMark.getMark() / 100);
        }
        if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            final Student student = studentRepository.findById((studentSemesterBehaviorMark.getStudent().getId()));
            if (student != null) {
                domain.setStudent(student);
            }
        }
        if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
            final Semester semester = semesterRepository.findById((studentSemesterBehaviorMark.getSemester().getId()));
            if (semester != null) {
                if (isCheck) {
                    Long current_timestamp = System.currentTimeMillis();
                    if (current_timestamp < semester.getBehaviorMarkStart().getTime() || current_timestamp > semester.getBehaviorMarkEnd().getTime()) {
                        return null;
                    }
                }
                domain.setSemester(semester);
            }
        }
        if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null) {
            final SchoolYear schoolYear = schoolYearRepository.findOne((studentSemesterBehaviorMark.getSchoolYear().getId()));
            if (schoolYear != null) {
                domain.setSchoolYear(schoolYear);
            }
        }
        double total_mark = 0.0;
        if (studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks().size() > 0) {
            final Set<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks = new HashSet<StudentBehaviorCriteriaMark>();
            for (final StudentBehaviorCriteriaMarkDto dto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null && behaviorMarkCriteria.getParent() == null) {
                        continue;
                    }
                }
                StudentBehaviorCriteriaMark studentBehaviorCriteriaMark = null;
                if (dto.getId() != null) {
                    studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.findOne(dto.getId());
                    if (studentBehaviorCriteriaMark != null && (domain.getId() == null
                            || studentBehaviorCriteriaMark.getStudentSemesterBehaviorMark() == null
                            || !domain.getId().equals(studentBehaviorCriteriaMark.getStudentSemesterBehaviorMark().getId()))) {
                        studentBehaviorCriteriaMark = null;
                    }
                }
                if (studentBehaviorCriteriaMark == null) {
                    if (domain.getId() != null && dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                        studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.getByStudentSemesterBehaviorMarkIdAndBehaviorMarkCriteriaId(domain.getId(), dto.getBehaviorMarkCriteria().getId());
                    }
                    if (studentBehaviorCriteriaMark == null) {
                        studentBehaviorCriteriaMark = new StudentBehaviorCriteriaMark();

                        studentBehaviorCriteriaMark.setCreateDate(currentDate);
                        studentBehaviorCriteriaMark.setCreatedBy(currentUserName);
                    }
                }
                studentBehaviorCriteriaMark.setStudentSemesterBehaviorMark(domain);
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null) {
                        studentBehaviorCriteriaMark.setBehaviorMarkCriteria(behaviorMarkCriteria);
                    }
                }
                studentBehaviorCriteriaMark.setMark(dto.getMark());
                if (dto.getMark() != null) {
                    total_mark += dto.getMark();
                }
                studentBehaviorCriteriaMarks.add(studentBehaviorCriteriaMark);
            }
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
                domain.getStudentBehaviorCriteriaMarks().addAll(studentBehaviorCriteriaMarks);
            } else domain.setStudentBehaviorCriteriaMarks(studentBehaviorCriteriaMarks);
        } else {
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
            }
        }
        total_mark = NumberUtils.round(total_mark, 0);
        domain.setMark(total_mark);
        domain.setMarkConversion(total_mark / 100);
        if (studentSemesterBehaviorMark.getNote() != null) {
            domain.setNote(studentSemesterBehaviorMark.getNote());
        }
        domain = studentSemesterBehaviorMarkRepository.save(domain);

        studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(domain, domain.getMark(), domain.getLevel());
        return new StudentSemesterBehaviorMarkDto(domain);
    }

    @Override
    @Transactional
    public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByDepartment(final StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        final LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        if (modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0) {
            return null;
        }
        // A locked record is not changed; the caller gets its own input back with code "-1"
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null
                && studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null &&
                studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            StudentSemesterBehaviorMarkDto studentChecker = null;
            studentChecker = studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkByStudentId(studentSemesterBehaviorMark.getStudent().getId(),
                    studentSemesterBehaviorMark.getSchoolYear().getId(), studentSemesterBehaviorMark.getSemester().getId());
            if (studentChecker != null && studentChecker.getIsLock() != null && studentChecker.getIsLock() == true) {
                studentSemesterBehaviorMark.setCode("-1");
                return studentSemesterBehaviorMark;
            }
        }

        boolean isAdmin = false;
        boolean isStudentManager = false;
        boolean isDepartmentManager = false;
        for (final Role role : modifiedUser.getRoles()) {
            if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
                isAdmin = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                isStudentManager = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
                isDepartmentManager = true;
            }
        }
        if (isAdmin == true || isStudentManager == true || isDepartmentManager == true) {

        } else {
            return null;
        }


        if (isAdmin == true) {
            if (!checkInputMarkForDepartment(studentSemesterBehaviorMark)) {
                return null;
            }
            if (!checkInputMarkForTeacher(studentSemesterBehaviorMark)) {
                return null;
            }
        } else {
            if (!checkInputMarkForDepartment(studentSemesterBehaviorMark)) {
                return null;
            }
        }


        StudentSemesterBehaviorMark domain = null;
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null) {
            domain = studentSemesterBehaviorMarkRepository.findById((studentSemesterBehaviorMark.getId()));
        }
        if (domain == null) {
            domain = studentSemesterBehaviorMarkRepository.getOneByStudentAndScholYearAndSemester(studentSemesterBehaviorMark.getStudent().getId(),
                    studentSemesterBehaviorMark.getSchoolYear().getId(), studentSemesterBehaviorMark.getSemester().getId());
        }
        if (domain == null) {
            domain = new StudentSemesterBehaviorMark();

            domain.setCreateDate(currentDate);
            domain.setCreatedBy(currentUserName);
        } else {
            domain.setModifyDate(currentDate);
            domain.setModifiedBy(currentUserName);
        }
        domain.setLevel(3);
        if (studentSemesterBehaviorMark.getMark() != null) {
            domain.setMark(studentSemesterBehaviorMark.getMark());
            domain.setMarkConversion(studentSemesterBehaviorMark.getMark() / 100);
        }
        if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            final Student student = studentRepository.findById((studentSemesterBehaviorMark.getStudent().getId()));
            if (student != null) {
                domain.setStudent(student);
            }
        }
        if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
            final Semester semester = semesterRepository.findById((studentSemesterBehaviorMark.getSemester().getId()));
            if (semester != null) {
                domain.setSemester(semester);
            }
        }
        if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null) {
            final SchoolYear schoolYear = schoolYearRepository.findOne((studentSemesterBehaviorMark.getSchoolYear().getId()));
            if (schoolYear != null) {
                domain.setSchoolYear(schoolYear);
            }
        }
        double total_mark = 0.0;
        if (studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks().size() > 0) {
            final Set<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks = new HashSet<StudentBehaviorCriteriaMark>();
            for (final StudentBehaviorCriteriaMarkDto dto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null && behaviorMarkCriteria.getParent() == null) {
                        continue;
                    }
                }
                StudentBehaviorCriteriaMark studentBehaviorCriteriaMark = null;
                if (dto.getId() != null) {
                    studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.findOne(dto.getId());
                    if (domain.getId() != null && dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                        studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.getByStudentSemesterBehaviorMarkIdAndBehaviorMarkCriteriaId(domain.getId(), dto.getBehaviorMarkCriteria().getId());
                    }
                }
                if (studentBehaviorCriteriaMark == null) {
                    studentBehaviorCriteriaMark = new StudentBehaviorCriteriaMark();

                    studentBehaviorCriteriaMark.setCreateDate(currentDate);
                    studentBehaviorCriteriaMark.setCreatedBy(currentUserName);
                }
                studentBehaviorCriteriaMark.setStudentSemesterBehaviorMark(domain);
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    if (behaviorMarkCriteria != null) {
                        studentBehaviorCriteriaMark.setBehaviorMarkCriteria(behaviorMarkCriteria);
                    }
                }
                studentBehaviorCriteriaMark.setMark(dto.getMark());
                studentBehaviorCriteriaMark.setMark_teacher(dto.getMark_teacher());
                studentBehaviorCriteriaMark.setMark_department_managerment(dto.getMark_department_managerment());
                if (dto.getMark_department_managerment() != null) {
                    total_mark += dto.getMark_department_managerment();
                }
                studentBehaviorCriteriaMarks.add(studentBehaviorCriteriaMark);
            }
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
                domain.getStudentBehaviorCriteriaMarks().addAll(studentBehaviorCriteriaMarks);
            } else domain.setStudentBehaviorCriteriaMarks(studentBehaviorCriteriaMarks);
        } else {
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
            }
        }
        total_mark = NumberUtils.round(total_mark, 0);
        domain.setMark(total_mark);
        domain.setMarkConversion(total_mark / 100);
        final BehaviorMarkClassificationStandard standard = behaviorMarkClassificationStandardRepository.getByMark(domain.getMark(),
                domain.getSchoolYear().getId(), domain.getSemester().getId());
        if (standard != null) {
            domain.setClassification(standard);
            domain.setSortMark(standard.getClassification());
        }
        domain = studentSemesterBehaviorMarkRepository.save(domain);
        studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(domain, domain.getMark(), domain.getLevel());
        return new StudentSemesterBehaviorMarkDto(domain);
    }
}
