package com.calrerix.education.service.impl;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentBehaviorCriteriaMarkDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.Query;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction. Because lockList and lockListAll call lock on this
 * object directly, all their saves share the caller's single transaction.
 */
@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long>
        implements StudentSemesterBehaviorMarkService {
    @Autowired
    private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;

    @Autowired
    private EnrollmentClassStaffService enrollmentClassStaffService;

    @Autowired
    private UserTrainingBaseService userTrainingBaseService;


    @Override
    public List<StudentSemesterBehaviorMarkDto> getAllStudentSemesterBehaviorMarks2(
            SearchStudentSemesterBehaviorMarkDto searchDto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime ld = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }
            if (modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
                //lấy về id lớp mà đang login
                List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
                List<Long> listClassId = new ArrayList<Long>();
                boolean isAdmin = false;
                boolean isDepartmentManager = false;
                boolean isTeacher = false;
                boolean isStudent = false;
                for (Role role : modifiedUser.getRoles()) {
                    // Role names are compared in lower case, so "role_admin" and "ROLE_ADMIN" both
                    // match. An admin or student-manager role sets only a flag and adds no class
                    // restriction.
                    if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())
                            || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                    	isAdmin = true;
                    } else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
                    	isTeacher = true;
                        // Class ids from each matching role are appended to one list. A user with
                        // several such roles can end up with the same class id more than once,
                        // which the IN filter tolerates.
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if (listEn != null && listEn.size() > 0) {
                            for (EnrollmentClassDto item : listEn) {
                                listClassId.add(item.getId());
                            }
                        }
                    } else if (role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
                    	isDepartmentManager = true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if (listEn != null && listEn.size() > 0) {
                            for (EnrollmentClassDto item : listEn) {
                                listClassId.add(item.getId());
                            }
                        }
                    } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
                    	isStudent = true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if (listEn != null && listEn.size() > 0) {
                            for (EnrollmentClassDto item : listEn) {
                                listClassId.add(item.getId());
                            }
                        }
                        // A student can only search for themselves. Their username overwrites any
                        // name or code text the caller sent.
                        searchDto.setNameCode(modifiedUser.getUsername());
                    }
                }
                // Class ids found from the teacher, department or student roles replace any class
                // ids the caller sent. When none are found, the caller's own list stays in force.
                if (listClassId != null && listClassId.size() > 0) {
                    searchDto.setEnrolmentClassIds(listClassId);
                }
                String whereClause = "";
                String joinClause = "";
                String clause = "";
                if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
                    // The semester filter sits in the ON clause of a right join, so every student
                    // is still listed, with sm null where the student has no mark for that
                    // semester. Moving it into WHERE would drop those students.
                    joinClause = " right join sm.student s on sm.semester.id=:semesterId ";
                }else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() == 0) {
                    // Same right join as above but with no semester condition. It applies only
                    // when the school year id is exactly 0.
                    joinClause = " right join sm.student s ";
                }
                String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s) from StudentSemesterBehaviorMark sm "+joinClause+" where 1 = 1 ";
                String sqlCount = "select COUNT(s) from StudentSemesterBehaviorMark sm "+joinClause+" where 1 = 1 ";
                
                
                // Filters on the student alias s are added only when a join clause was built. Only
                // a semester id above 0, or a school year id of exactly 0, builds one.
                if (searchDto.getEnrolmentClassId() != null && joinClause !=null && joinClause.length()>0) {
                    whereClause = whereClause + "and s.enrollmentClass.id =:enrolmentClassId ";
                }
                if (searchDto.getCourseYearId() != null && joinClause !=null && joinClause.length()>0) {
                    whereClause = whereClause + "and s.enrollmentClass.courseyear.id =:courseYearId ";
                }
                if (searchDto.getSpecialityId() != null && joinClause !=null && joinClause.length()>0) {
                    whereClause = whereClause + "and s.enrollmentClass.speciality.id =:specialityId ";
                }
                if (searchDto.getDepartmentId() != null && joinClause !=null && joinClause.length()>0) {
                    whereClause = whereClause + "and s.enrollmentClass.department.id =:departmentId ";
                }
                if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                    whereClause = whereClause + " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
                }
				if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    whereClause = whereClause + " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
                }
                // Results are always limited to the training bases of the logged-in user. This
                // list is known to be non-empty here because of the check at the top.
                whereClause = whereClause + " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
                //xu ly truong hop tim theo nhieu lop
                if (searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
                    whereClause = whereClause + " and s.enrollmentClass.id in (:lstClassId) ";
                }
                
				sql = sql + whereClause;
                sqlCount = sqlCount + whereClause;
                // Sorting is added to the list query only, after the WHERE text has been copied to
                // the count query.
                sql = sql + " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc, s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
                Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);
                Query qCount = manager.createQuery(sqlCount);
                if (searchDto.getEnrolmentClassId() != null) {
                    q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                    qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                }
                if (searchDto.getCourseYearId() != null) {
                    q.setParameter("courseYearId", searchDto.getCourseYearId());
                    qCount.setParameter("courseYearId", searchDto.getCourseYearId());
                }
                if (searchDto.getSpecialityId() != null) {
                    q.setParameter("specialityId", searchDto.getSpecialityId());
                    qCount.setParameter("specialityId", searchDto.getSpecialityId());
                }
                if (searchDto.getDepartmentId() != null) {
                    q.setParameter("departmentId", searchDto.getDepartmentId());
                    qCount.setParameter("departmentId", searchDto.getDepartmentId());
                }
                if (searchDto.getEnrolmentClassId() != null) {
                    q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                    qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
                }
                if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                    // The text is wrapped in % on both sides for a contains match on code or
                    // display name, e.g. "abc" becomes "%abc%".
                    q.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
                    qCount.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
                }
                if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
                    qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
                }
                q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
                qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
                if (searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
                    q.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
                    qCount.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
                }
               
                if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
                    q.setParameter("semesterId", searchDto.getSemesterId());
                    qCount.setParameter("semesterId", searchDto.getSemesterId());
                }
                
                return q.getResultList();
            }
            // Null is returned when the user has no principal or no roles.
            return null;
        }
        // Null is returned when the logged-in user is tied to no training base.
        return null;
    }

    @Override
    public StudentSemesterBehaviorMarkDto lock(Long id, boolean lock) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime ld = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        if (modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
            boolean isAdmin = false;
            boolean isStudentManager = false;
            for (Role role : modifiedUser.getRoles()) {
                if (role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
                    isAdmin = true;
                } else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
                    isStudentManager = true;
                }
            }
            // Only admin or student-manager users may lock or unlock. Anyone else gets null and
            // nothing is changed.
            if (isAdmin || isStudentManager) {
            } else {
                return null;
            }
            // An unknown id gives null rather than an error.
            StudentSemesterBehaviorMark sss = studentSemesterBehaviorMarkRepository.findOne(id);
            if (sss != null) {
                sss.setIsLock(lock);
                // The level is set to 4 on both lock and unlock.
                sss.setLevel(4);
                studentSemesterBehaviorMarkRepository.save(sss);
                return new StudentSemesterBehaviorMarkDto(sss);
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public List<StudentSemesterBehaviorMarkDto> lockList(List<Long> lstId, boolean lock) {
        List<StudentSemesterBehaviorMarkDto> ret = new ArrayList<StudentSemesterBehaviorMarkDto>();
        if (lstId != null && lstId.size() > 0) {
            for (Long item : lstId) {
                // Ids that are missing or that the user may not change come back as null and are
                // left out. The result can be shorter than the input list.
                StudentSemesterBehaviorMarkDto it = lock(item, lock);
                if (it != null) {
                    ret.add(it);
                }
            }
        }
        return ret;
    }

    @Override
    public List<StudentSemesterBehaviorMarkDto> lockListAll(SearchStudentSemesterBehaviorMarkDto searchDto, boolean lock) {
        List<StudentSemesterBehaviorMarkDto> ret = new ArrayList<StudentSemesterBehaviorMarkDto>();
        // Every row returned by this search is locked or unlocked one by one, with the same role
        // check applied to each row.
        List<StudentSemesterBehaviorMarkDto> list = getListStudentSemesterBehaviorMarks(searchDto);
        if (list != null && list.size() > 0) {
            for (StudentSemesterBehaviorMarkDto studentSemesterBehaviorMarkDto : list) {
                StudentSemesterBehaviorMarkDto it = lock(studentSemesterBehaviorMarkDto.getId(), lock);
                if (it != null) {
                    ret.add(it);
                }
            }
        }
        return ret;
    }

    //hàm kiểm tra xem bảng điểm có đúng k, dữ liệu dto : StudentSemesterBehaviorMarkDto
    //constrain : sum(item mức 2) <= item mức 1
    public boolean checkInputMarkDto(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null) {
            HashMap<Long, StudentSemesterBehaviorMarkDto> checker = new HashMap<Long, StudentSemesterBehaviorMarkDto>();
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                // Only criteria with no parent and a non-null id become entries to check against.
                // The id is the map key, so a repeated top-level criterion resets its total to 0.
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() == null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId() != null
                ) {
                    StudentSemesterBehaviorMarkDto dto = new StudentSemesterBehaviorMarkDto();
                    // totalMarkStudent is reused as the running sum of child marks, and mark holds
                    // the parent's maximum.
                    dto.setTotalMarkStudent(0.0);
                    dto.setCode(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getCode());
                    dto.setMark(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getMark());
                    checker.put(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId(), dto);
                }
            }
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                // Children whose parent is not in the submitted list are skipped and never
                // counted.
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId() != null
                        && checker.containsKey(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId())
                ) {
                    StudentSemesterBehaviorMarkDto dto = checker.get(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId());
                    // A null child mark counts as 0.
                    if (studentBehaviorCriteriaMarkDto.getMark() != null) {
                        dto.setTotalMarkStudent(dto.getTotalMarkStudent() + studentBehaviorCriteriaMarkDto.getMark());
                    }
                    //cong dieu kien dung
                    if (dto.getMark() < dto.getTotalMarkStudent()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    //hàm kiểm tra xem bảng điểm có đúng k, dữ liệu dto : StudentSemesterBehaviorMarkDto
    //constrain : sum(item mức 2) <= item mức 1
    public boolean checkInputMarkForTeacher(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null) {
            HashMap<Long, StudentSemesterBehaviorMarkDto> checker = new HashMap<Long, StudentSemesterBehaviorMarkDto>();
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() == null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId() != null
                ) {
                    StudentSemesterBehaviorMarkDto dto = new StudentSemesterBehaviorMarkDto();
                    dto.setTotalMarkStudent(0.0);
                    dto.setCode(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getCode());
                    dto.setMark(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getMark());
                    checker.put(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId(), dto);
                }
            }
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId() != null
                        && checker.containsKey(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId())
                ) {
                    StudentSemesterBehaviorMarkDto dto = checker.get(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId());
                    // A null teacher mark counts as 0.
                    if (studentBehaviorCriteriaMarkDto.getMark_teacher() != null) {
                        dto.setTotalMarkStudent(dto.getTotalMarkStudent() + studentBehaviorCriteriaMarkDto.getMark_teacher());
                    }
                    //cong dieu kien dung
                    if (dto.getMark() < dto.getTotalMarkStudent()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    //hàm kiểm tra xem bảng điểm có đúng k, dữ liệu dto : StudentSemesterBehaviorMarkDto
    //constrain : sum(item mức 2) <= item mức 1
    public boolean checkInputMarkForDepartment(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark) {
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks() != null) {
            HashMap<Long, StudentSemesterBehaviorMarkDto> checker = new HashMap<Long, StudentSemesterBehaviorMarkDto>();
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() == null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId() != null
                ) {
                    StudentSemesterBehaviorMarkDto dto = new StudentSemesterBehaviorMarkDto();
                    dto.setTotalMarkStudent(0.0);
                    dto.setCode(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getCode());
                    dto.setMark(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getMark());
                    checker.put(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getId(), dto);
                }
            }
            for (StudentBehaviorCriteriaMarkDto studentBehaviorCriteriaMarkDto : studentSemesterBehaviorMark.getStudentBehaviorCriteriaMarks()) {
                if (studentBehaviorCriteriaMarkDto != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent() != null
                        && studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId() != null
                        && checker.containsKey(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId())
                ) {
                    StudentSemesterBehaviorMarkDto dto = checker.get(studentBehaviorCriteriaMarkDto.getBehaviorMarkCriteria().getParent().getId());
                    // A null department mark counts as 0.
                    if (studentBehaviorCriteriaMarkDto.getMark_department_managerment() != null) {
                        dto.setTotalMarkStudent(dto.getTotalMarkStudent() + studentBehaviorCriteriaMarkDto.getMark_department_managerment());
                    }
                    //cong dieu kien dung
                    if (dto.getMark() < dto.getTotalMarkStudent()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

}
