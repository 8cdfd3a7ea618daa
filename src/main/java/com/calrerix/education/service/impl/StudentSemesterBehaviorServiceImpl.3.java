package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.BehaviorMarkCriteria;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentBehaviorCriteriaMark;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.StudentBehaviorCriteriaMarkDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.MixedTreeDto;
import com.calrerix.education.repository.BehaviorMarkCriteriaRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentBehaviorCriteriaMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentSemesterBehavoirMarkHistoryService;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.NumberUtils;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long> implements StudentSemesterBehaviorMarkService {
    @Autowired
    private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;
    @Autowired
    private StudentRepository studentRepository;
    @Autowired
    private SemesterRepository semesterRepository;
    @Autowired
    private SchoolYearRepository schoolYearRepository;
    @Autowired
    private EducationLevelRepository educationLevelRepository;
    @Autowired
    private StudentBehaviorCriteriaMarkRepository studentBehaviorCriteriaMarkRepository;
    @Autowired
    private BehaviorMarkCriteriaRepository behaviorMarkCriteriaRepository;
    @Autowired
    private StudentSemesterBehaviorMarkService studentSemesterBehaviorMarkService;
    @Autowired
    private StudentSemesterBehavoirMarkHistoryService studentSemesterBehavoirMarkHistoryService;

    @Override
    @Transactional
    public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByTeacher(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        boolean check = checkInputMarkForTeacher(studentSemesterBehaviorMark);
        if (!check) {
            return null;
        }
        if (modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0) return null;
        StudentSemesterBehaviorMarkDto studentChecker = null;
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null &&
                studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null
                && studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null
        ) {
            //check điểm học sinh đã đc chấm chưa
            studentChecker = studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkByStudentId(studentSemesterBehaviorMark.getStudent().getId(), studentSemesterBehaviorMark.getSchoolYear().getId(), studentSemesterBehaviorMark.getSemester().getId());
            //khoá vĩnh viễn
            if (studentChecker != null && studentChecker.getIsLock() != null && studentChecker.getIsLock() == true) {
                studentSemesterBehaviorMark.setCode("-1");
                return studentSemesterBehaviorMark;
            }
        }
        boolean isAdmin = false;
        boolean isDepartmentManager = false;
        boolean isStudentManager = false;
        boolean isTeacher = false;
        for (Role role : modifiedUser.getRoles()) {
            if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
                isAdmin = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                isStudentManager = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
                isDepartmentManager = true;
            } else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
                isTeacher = true;
            }
        }
        //không cho phép tạo mới hoặc sửa nếu người sửa gaio viên  và đã chấm
        if (!isAdmin && !isStudentManager && !isDepartmentManager && !isTeacher) {
            return null;
        }
        if(isTeacher && studentChecker!=null && studentChecker.getIsLock()==Boolean.FALSE){
            //điểm đã đc chấm hoặc kí duyệt thì ko dc sửa nữa
            studentSemesterBehaviorMark.setCode("-1");
            return studentSemesterBehaviorMark;
        }
        StudentSemesterBehaviorMark domain = null;
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null && studentSemesterBehaviorMark.getId() != null) {
            domain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMark.getId());
            if (domain != null) {
                domain.setModifyDate(currentDate);
                domain.setModifiedBy(currentUserName);
            }
        }
        if (domain == null) {
            domain = new StudentSemesterBehaviorMark();
            domain.setCreateDate(currentDate);
            domain.setCreatedBy(currentUserName);
        }
        domain.setLevel(2);
        if (studentSemesterBehaviorMark.getMark() != null) {
            domain.setMark(studentSemesterBehaviorMark.getMark());
            domain.setMarkConversion(studentSemesterBehaviorMark.getMark() / 100);
        }
        if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            Student student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
            if (student != null) {
                domain.setStudent(student);
            }
        }
        if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
            Semester semester = semesterRepository.findById(studentSemesterBehaviorMark.getSemester().getId());
            if (semester != null) {
                domain.setSemester(semester);
            }
        }
        if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null) {
            SchoolYear schoolYear = schoolYearRepository.findOne(studentSemesterBehaviorMark.getSchoolYear().getId());
            if (schoolYear != null) {
                domain.setSchoolYear(schoolYear);
            }
        }
        double total_mark = 0;
        if (studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks().size() > 0) {
            HashSet<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks = new HashSet<>();
            for (StudentBehaviorCriteriaMarkDto dto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (dto.getBehaviorMarkCriteria() != null && dto.getBehaviorMarkCriteria().getId() != null) {
                    BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.getOne(dto.getBehaviorMarkCriteria().getId());
                    //không lưu những BehaviorMarkCriteria gốc (không có cha)
                    if (behaviorMarkCriteria != null && behaviorMarkCriteria.getParent() == null) {
                        continue;
                    }
                }
                StudentBehaviorCriteriaMark studentBehaviorCriteriaMark = null;
                if (dto.getId() != null) {
                    studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.findOne(dto.getId());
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
                if (dto.getMark_teacher() != null)
                    total_mark += dto.getMark_teacher();
                studentBehaviorCriteriaMarks.add(studentBehaviorCriteriaMark);
            }
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
                domain.getStudentBehaviorCriteriaMarks().addAll(studentBehaviorCriteriaMarks);
            } else {
                domain.setStudentBehaviorCriteriaMarks(studentBehaviorCriteriaMarks);
            }
        } else {
            if (domain.getStudentBehaviorCriteriaMarks() != null) {
                domain.getStudentBehaviorCriteriaMarks().clear();
            }
        }
        total_mark = NumberUtils.round(total_mark, 0);
        domain.setMark(total_mark);
        domain.setMarkConversion(total_mark / 100);
        domain = studentSemesterBehaviorMarkRepository.save(domain);

        // lưu lịch sử điểm
        studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(domain, domain.getMark(), domain.getLevel());

        StudentSemesterBehaviorMarkDto newdto = new StudentSemesterBehaviorMarkDto(domain);


        return newdto;
    }

    @Override
    @Transactional
    public List<StudentSemesterBehaviorMarkDto> saveListStudentSemesterBehaviorMark(List<StudentSemesterBehaviorMarkDto> list, Long schoolYearId, Long semesterId) {
        List<StudentSemesterBehaviorMarkDto> rets = new ArrayList<>();
        Semester semester = null;
        SchoolYear schoolYear = null;
        if (semesterId != null && semesterId > 0) {
            semester = semesterRepository.findById(semesterId);
        } else if (schoolYearId != null && schoolYearId > 0) {
            schoolYear = schoolYearRepository.getOne(schoolYearId);
        }
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        for (StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark : list) {
            StudentSemesterBehaviorMark domain = null;
            if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null && studentSemesterBehaviorMark.getId() != null) {
                domain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMark.getId());
                if (domain != null) {
                    domain.setModifyDate(currentDate);
                    domain.setModifiedBy(currentUserName);
                }
            }
            if (domain == null) {
                domain = new StudentSemesterBehaviorMark();
                domain.setCreateDate(currentDate);
                domain.setCreatedBy(currentUserName);
            }
            if (studentSemesterBehaviorMark.getMark() != null && studentSemesterBehaviorMark.getMark() >= 0) {
                domain.setMark(studentSemesterBehaviorMark.getMark());
                domain.setSortMark(MarkUtil.convertSortMarkToInteger(studentSemesterBehaviorMark.getMark()));
            }
            if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
                Student student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
                if (student != null) {
                    domain.setStudent(student);
                }
            }
            if (studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks().size() > 0) {
                HashSet<StudentBehaviorCriteriaMark> studentBehaviorCriteriaMarks = new HashSet<>();
                for (StudentBehaviorCriteriaMarkDto dto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                    StudentBehaviorCriteriaMark studentBehaviorCriteriaMark = null;
                    if (dto.getId() != null) {
                        studentBehaviorCriteriaMark = studentBehaviorCriteriaMarkRepository.findOne(dto.getId());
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
                    studentBehaviorCriteriaMarks.add(studentBehaviorCriteriaMark);
                }
                if (domain.getStudentBehaviorCriteriaMarks() != null) {
                    domain.getStudentBehaviorCriteriaMarks().clear();
                    domain.getStudentBehaviorCriteriaMarks().addAll(studentBehaviorCriteriaMarks);
                } else {
                    domain.setStudentBehaviorCriteriaMarks(studentBehaviorCriteriaMarks);
                }
            } else {
                if (domain.getStudentBehaviorCriteriaMarks() != null) {
                    domain.getStudentBehaviorCriteriaMarks().clear();
                }
            }
            domain.setSemester(semester);
            domain.setSchoolYear(schoolYear);
            domain = studentSemesterBehaviorMarkRepository.save(domain);
            StudentSemesterBehaviorMarkDto newdto = new StudentSemesterBehaviorMarkDto(domain);
            rets.add(newdto);
        }
        if (rets != null && rets.size() > 0) {
            final Long syId = schoolYearId;
            final List<StudentSemesterBehaviorMarkDto> listMarkss = rets;
            try {
                // cập nhật điểm hạnh kiểm cả năm ở luồng nền
                final Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < listMarkss.size(); i++) {
                                if (listMarkss.get(i) != null) {
                                    try {
                                        saveStudentSchoolYearBehaviorMark(listMarkss.get(i).getStudent(), syId);
                                    } catch (Exception ex) {
                                        saveStudentSchoolYearBehaviorMark(listMarkss.get(i).getStudent(), syId);
                                    }
                                    Thread.sleep(10);
                                    System.out.println(String.format("Save studentsubjectmark-" + listMarkss.get(i).getStudent().getStudentCode()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Thread.yield();

                    }
                });

                t.setDaemon(true);
                t.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rets;
    }


    @Override
    public List<MixedTreeDto> createMixedTreeDto() {
        List<MixedTreeDto> rets = new ArrayList<>();
        //root
        Long mainRootId = 0l;
        Long mainRootParentId = 0l;
        int typeRoot = 0;
        String rootId = String.valueOf(mainRootId) + "-" + String.valueOf(typeRoot) + "#";
        MixedTreeDto root = new MixedTreeDto(mainRootId, rootId, Const.SCHOOL_NAME, null, typeRoot, mainRootParentId);
        rets.add(root);
        //educationLevel and child
        List<EducationLevel> educationLevels = educationLevelRepository.findAll();
        for (EducationLevel educationLevel : educationLevels) {
            Long eduMainId = educationLevel.getId();
            Long eduMainParentId = mainRootId;
            int type = 1;
            String text = educationLevel.getName();
            String parentId = rootId;
            String eduLeafId = String.valueOf(eduMainId) + "-" + String.valueOf(type) + "-" + parentId;
            MixedTreeDto educationLevelLeaf = new MixedTreeDto(eduMainId, eduLeafId, text, parentId, type, eduMainParentId);
            rets.add(educationLevelLeaf);
            //educationLevel default child
            MixedTreeDto educationLevelDefaultChild = new MixedTreeDto(-1L, "default-" + eduLeafId, "default", eduLeafId, 2, eduMainId);
            rets.add(educationLevelDefaultChild);

        }
        return rets;
    }

}
