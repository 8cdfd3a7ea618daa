package com.calrerix.education.service.impl;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.BehaviorMarkClassificationStandardDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.StudentSemesterBehaviorMarkReportByAccountDto;
import com.calrerix.education.repository.BehaviorMarkClassificationStandardRepository;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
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
    private EnrollmentClassStaffService enrollmentClassStaffService;
    @Autowired
    private UserTrainingBaseService userTrainingBaseService;
    @Autowired
    private BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;

    @Override
    public List<StudentSemesterBehaviorMarkDto> getAllStudentSemesterBehaviorMarks3(SearchStudentSemesterBehaviorMarkDto searchDto) {
        // Users with no training base get null rather than an empty list. Callers must check for
        // null.
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if(lstTrainningBaseId !=null && lstTrainningBaseId.size()>0){
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime createDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }
            // No authentication, or a principal with no roles, also ends in a null return.
            if(modifiedUser !=null && modifiedUser.getRoles() !=null && modifiedUser.getRoles().size() > 0 ){
                List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
                List<Long> listClassId = new ArrayList<>();
                boolean isAdmin = false;
                boolean isDepartmentManager = false;
                boolean isTeacher = false;
                boolean isStudent=false;
                for (Role role : modifiedUser.getRoles()) {
                    // Authorities are compared in lower case, so a role matches regardless of how
                    // its letters are cased.
                    if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase()) || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())){
                        isAdmin=true;
                    }
                    else if (role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
                        isTeacher=true;
                        // Teacher, department manager and student roles all use the classes linked
                        // to the logged-in user. With several such roles, the ids from each are
                        // appended to the same list, so duplicates are possible.
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if(listEn!=null && listEn.size()>0){
                            for(EnrollmentClassDto item : listEn){
                                listClassId.add(item.getId());
                            }
                        }
                    }
                    else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())){
                        isDepartmentManager=true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if(listEn !=null && listEn.size()>0){
                            for(EnrollmentClassDto item : listEn){
                                listClassId.add(item.getId());
                            }
                        }
                    }
                    else if (role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
                        isStudent=true;
                        listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                        if(listEn !=null && listEn.size()>0){
                            for(EnrollmentClassDto item : listEn){
                                listClassId.add(item.getId());
                            }
                        }
                        // A student can only search for themself: the name/code filter is
                        // overwritten with the login username, whatever the caller passed in.
                        searchDto.setNameCode(modifiedUser.getUsername());
                    }
                }
                // The caller's class id list is replaced only when the roles produced at least one
                // class. Otherwise whatever the caller set stays in effect.
                if(listClassId !=null && listClassId.size() >0) {
                    searchDto.setEnrolmentClassIds(listClassId);
                }
                String whereClause = "";
                String joinClause = "";
                String clause = "";
                if(searchDto.getSchoolYearId() !=null && searchDto.getSchoolYearId() > 0){
                    // The right join keeps every student even without a mark row, in which case
                    // the mark side is null. Because the school year test is in the join condition
                    // rather than the where clause, students with no mark for that year still show
                    // up instead of being dropped.
                    joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
                } else if(searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() == 0) {
                    // A school year id of 0 means all years. Students are still right-joined, so
                    // the result has every mark row plus students with none.
                    joinClause = " right join sm.student s ";
                }
                // Each row is built through the DTO constructor from the mark and the student. The
                // mark is null for students kept only by the right join.
                String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s) from StudentSemesterBehaviorMark sm " +joinClause + " where 1 = 1 ";
                String sqlCount = "select COUNT(s) from StudentSemesterBehaviorMark sm "+ joinClause+" where 1 = 1 ";
                // The class, course year, speciality and department filters are added only when a
                // join to the student exists, since they go through the student alias s.
                if (searchDto.getEnrolmentClassId() != null && joinClause !=null && joinClause.length() >0) {
                    whereClause += "and s.enrollmentClass.id =:enrolmentClassId ";
                }
                if (searchDto.getCourseYearId() != null && joinClause !=null && joinClause.length() >0) {
                    whereClause += "and s.enrollmentClass.courseyear.id =:courseYearId ";
                }

                if (searchDto.getSpecialityId() != null && joinClause !=null && joinClause.length() >0) {
                    whereClause += "and s.enrollmentClass.speciality.id =:specialityId ";
                }

                if (searchDto.getDepartmentId() != null && joinClause !=null && joinClause.length() >0) {
                    whereClause += "and s.enrollmentClass.department.id =:departmentId ";
                }
                if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                    whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
                }
                if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
                }else {
                    // Without an explicit training base, the result is limited to the training
                    // bases of the logged-in user. The check on entry guarantees this list is
                    // non-empty, so the IN clause always has at least one value.
                    whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
                }
                if (searchDto.getEnrolmentClassIds() !=null && searchDto.getEnrolmentClassIds().size()>0) {
                    // Class restriction comes from the roles below, or from ids already set on the
                    // search object. An admin role adds no class ids, so the admin sees every
                    // class within the allowed training bases.
                    whereClause += " and s.enrollmentClass.id in (:lstClassId) ";
                }
                sql += whereClause;
                sqlCount += whereClause;
                // The ordering puts all rows of a class together. This is the grouping that the
                // report methods below rely on.
                sql += " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc, s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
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
                    // The name/code text matches anywhere in the student code or display name. For
                    // example, "an" is sent as "%an%".
                    q.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
                    qCount.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
                }
                if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    q.setParameter("trainingBaseId",searchDto.getTrainingBaseId());
                    qCount.setParameter("trainingBaseId",searchDto.getTrainingBaseId());
                }else {
                    q.setParameter("lstTrainningBaseId",lstTrainningBaseId);
                    qCount.setParameter("lstTrainningBaseId",lstTrainningBaseId);
                }
                if (searchDto.getEnrolmentClassIds() !=null && searchDto.getEnrolmentClassIds().size()>0) {
                    q.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
                    qCount.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
                }
                if(searchDto.getSchoolYearId() !=null && searchDto.getSchoolYearId() >0){
                    q.setParameter("schoolYearId", searchDto.getSchoolYearId());
                    qCount.setParameter("schoolYearId", searchDto.getSchoolYearId());
                }
                List<StudentSemesterBehaviorMarkDto> lst = q.getResultList();
                List<StudentSemesterBehaviorMarkDto> lstRes = new ArrayList<>();
                if(lst.size() >0) {
                    List<Long> lstStudentId = new ArrayList<>();
                    for(int i=0; i<lst.size(); i++) {
                        Long studentId = lst.get(i).getStudent().getId();
                        // Rows arrive sorted by class and name, not by student, so a student can
                        // appear more than once (one row per behavior mark). Only the first row
                        // per student goes into the result, and later rows are merged into it as
                        // the second mark.
                        int index = lstStudentId.indexOf(studentId);
                        if(index < 0) {
                            // A first row with a null mark keeps null sort and end values. They
                            // are filled in only if a later row for the same student brings a
                            // mark.
                            if(lst.get(i).getMark() !=null) {
                                lst.get(i).setSortMark(MarkUtil.convertSortMarkToInteger(lst.get(i).getMark()));
                                lst.get(i).setEndMark(lst.get(i).getMark());
                                lst.get(i).setEndSortMark(MarkUtil.convertSortMarkToInteger(lst.get(i).getMark()));
                            }
                            lstRes.add(lst.get(i));
                            lstStudentId.add(studentId);
                        } else {
                            // Second mark of a student already listed: combine it with the first one
                            StudentSemesterBehaviorMarkDto find = this.findStudent(studentId, lstRes);
                            if(find !=null) {
                                index = lstRes.indexOf(find);
                                if(index >=0) {
                                    StudentSemesterBehaviorMarkDto item = lst.get(i);
                                    Double endMark = find.getMark();
                                    Double mark2 = item.getMark();
                                    if(mark2 !=null && find.getMark() !=null) {
                                        endMark = (mark2+ find.getMark())/2;
                                    } else if(mark2 != null){
                                        endMark = mark2;
                                    }
                                    lstRes.get(index).setMark2(mark2);
                                    if(mark2 !=null) {
                                        lstRes.get(index).setSortMark2(MarkUtil.convertSortMarkToInteger(mark2));
                                    }
                                    lstRes.get(index).setEndMark(endMark);
                                    if(endMark !=null) {
                                        lstRes.get(index).setEndSortMark(MarkUtil.convertSortMarkToInteger(endMark));
                                    }
                                }
                            }

                        }
                    }
                }
                return lstRes;
            }
        }
        // Reached when the user has no training base, no authentication or no roles.
        return null;
    }

    /**
     * Builds a report of merged marks grouped by enrollment class name. Each group holds the rows
     * of one class in query order.
     */
    @Override
    public StudentSemesterBehaviorMarkReportByAccountDto getReportByClassEndYear(SearchStudentSemesterBehaviorMarkDto dto) {
        StudentSemesterBehaviorMarkReportByAccountDto ret = new StudentSemesterBehaviorMarkReportByAccountDto();
        List<StudentSemesterBehaviorMarkDto> listResult = this.getAllStudentSemesterBehaviorMarks3(dto);
        String scope = "";
        // The scope string is always empty at this point, so the summary scope is always set to
        // the fixed label.
        if (scope == "") {
            scope = "Toàn bộ";
        } else {
            scope = scope.substring(0, scope.length() - 1);
        }
        ret.setScopeOfSummary(scope);
        if(listResult!=null&&listResult.size()>0) {
            ret.setClassification(new ArrayList<BehaviorMarkClassificationStandardDto>());
            ret.setListResult(listResult);
            ret.setDepartment(null);
            ret.setSubResult(new ArrayList<StudentSemesterBehaviorMarkReportByAccountDto>());

            // When no course year is given, the course year of the first row is used for the
            // classification lookup. This mutates the caller's search object.
            if (dto.getCourseYearId() == null) {
                dto.setCourseYearId(listResult.get(0).getCourseYearId());
            }
            // Classification standards are looked up by semester and course year. If none are
            // found, the report keeps the empty list set above.
            List<BehaviorMarkClassificationStandardDto> listClassification = behaviorMarkClassificationStandardRepository.getListBySemester(dto.getSemesterId(), dto.getCourseYearId());
            if (listClassification != null && listClassification.size() > 0) {
                ret.setClassification(listClassification);
            }

            for (StudentSemesterBehaviorMarkDto receiveDto : listResult) {
                //For Classfication
                if(ret.getClassification()!=null&&ret.getClassification().size()>0) {
                    for(BehaviorMarkClassificationStandardDto sDto:ret.getClassification()) {
                        sDto.setName("Toàn bộ");
                        sDto.setNumberStudent(null);
                        sDto.setPercent(null);
                    }
                }
                if(ret.getSubResult().size()>0) {
                    boolean isContain = false;
                    for (StudentSemesterBehaviorMarkReportByAccountDto sub : ret.getSubResult()) {
                        // A missing class name is normalised to "" so rows without a class fall
                        // into one group whose name is "".
                        if (receiveDto.getEnrollmentClassName() == null || receiveDto.getEnrollmentClassName().length() == 0) {
                            receiveDto.setEnrollmentClassName("");
                        }
                        // Every existing group is checked, not just the first match. Group names
                        // are unique because a new group is created only when none matched.
                        if (sub.getName().equals(receiveDto.getEnrollmentClassName())) {
                            sub.getListResult().add(receiveDto);
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
                        sub.setListResult(new ArrayList<StudentSemesterBehaviorMarkDto>());
                        DepartmentDto personDto = null;
                        String userNameCreated = "";
                        if (receiveDto.getEnrollmentClassName() != null && receiveDto.getEnrollmentClassName().length() > 0) {
                            userNameCreated = receiveDto.getEnrollmentClassName();
                        }
                        sub.setName(userNameCreated);
                        if (listClassification != null && listClassification.size() > 0) {
                            sub.setClassification(listClassification);
                        }
                        sub.getListResult().add(receiveDto);
                        ret.getSubResult().add(sub);
                    }
                }else{
                    StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
                    sub.setListResult(new ArrayList<StudentSemesterBehaviorMarkDto>());
                    String userNameCreated = "";
                    if (receiveDto.getEnrollmentClassName() != null && receiveDto.getEnrollmentClassName().length() > 0) {
                        userNameCreated = receiveDto.getEnrollmentClassName();
                    }
                    sub.setName(userNameCreated);
                    if (listClassification != null && listClassification.size() > 0) {
                        sub.setClassification(listClassification);
                    }
                    sub.getListResult().add(receiveDto);
                    ret.getSubResult().add(sub);
                }
            }
        }
        return ret;
    }

    /**
     * Same as the class report, but groups by department name and also counts students per
     * classification standard.
     */
    @Override
    public StudentSemesterBehaviorMarkReportByAccountDto getReportByDepartmentEndYear(SearchStudentSemesterBehaviorMarkDto dto) {
        StudentSemesterBehaviorMarkReportByAccountDto ret = new StudentSemesterBehaviorMarkReportByAccountDto();
        List<StudentSemesterBehaviorMarkDto> listResult = this.getAllStudentSemesterBehaviorMarks3(dto);
        String scope = "";
        // The scope is always empty here as well, so the fixed label is always used.
        if (scope == "") {
            scope = "Toàn bộ";
        } else {
            scope = scope.substring(0, scope.length() - 1);
        }
        ret.setScopeOfSummary(scope);
        if(listResult!=null&&listResult.size()>0) {
            ret.setClassification(new ArrayList<BehaviorMarkClassificationStandardDto>());
            ret.setListResult(listResult);
            ret.setDepartment(null);
            ret.setSubResult(new ArrayList<StudentSemesterBehaviorMarkReportByAccountDto>());

            if (dto.getCourseYearId() == null) {
                dto.setCourseYearId(listResult.get(0).getCourseYearId());
            }
            List<BehaviorMarkClassificationStandardDto> listClassification = behaviorMarkClassificationStandardRepository.getListBySemester(dto.getSemesterId(), dto.getCourseYearId());
            if (listClassification != null && listClassification.size() > 0) {
                ret.setClassification(listClassification);
            }

            for (StudentSemesterBehaviorMarkDto receiveDto : listResult) {
                //For Classfication
                if(ret.getClassification()!=null&&ret.getClassification().size()>0) {
                    for(BehaviorMarkClassificationStandardDto sDto:ret.getClassification()) {
                        // A student is counted under a standard when the sort mark from their
                        // first row equals that standard's classification value. Students with a
                        // null sort mark are never counted.
                        if(receiveDto.getSortMark()!=null&&sDto.getClassification()!=null&&receiveDto.getSortMark().equals(sDto.getClassification())) {
                            // The count starts at null, so the first match sets it to 1 instead of
                            // incrementing.
                            if(sDto.getNumberStudent()==null){
                                sDto.setNumberStudent(1);
                            }else{
                                sDto.setNumberStudent(sDto.getNumberStudent()+1);
                            }
                        }
                    }
                }
                if(ret.getSubResult().size()>0) {
                    boolean isContain = false;
                    for (StudentSemesterBehaviorMarkReportByAccountDto sub : ret.getSubResult()) {
                        // A missing department name becomes "" so those rows form a single group
                        // named "".
                        if (receiveDto.getDepartmentName() == null || receiveDto.getDepartmentName().length() == 0) {
                            receiveDto.setDepartmentName("");
                        }
                        if (sub.getName().equals(receiveDto.getDepartmentName())) {
                            sub.getListResult().add(receiveDto);
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
                        sub.setListResult(new ArrayList<StudentSemesterBehaviorMarkDto>());
                        DepartmentDto personDto = null;
                        String userNameCreated = "";
                        if (receiveDto.getDepartmentName() != null && receiveDto.getDepartmentName().length() > 0) {
                            userNameCreated = receiveDto.getDepartmentName();
                        }
                        sub.setName(userNameCreated);
                        if (listClassification != null && listClassification.size() > 0) {
                            sub.setClassification(listClassification);
                            if(sub.getClassification()!=null&&sub.getClassification().size()>0) {
                                for(BehaviorMarkClassificationStandardDto it:sub.getClassification()) {
                                    it.setNumberStudent(null);
                                    it.setPercent(null);
                                }
                            }
                        }
                        sub.getListResult().add(receiveDto);
                        ret.getSubResult().add(sub);
                    }
                }else{
                    StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
                    sub.setListResult(new ArrayList<StudentSemesterBehaviorMarkDto>());
                    String userNameCreated = "";
                    if (receiveDto.getDepartmentName() != null && receiveDto.getDepartmentName().length() > 0) {
                        userNameCreated = receiveDto.getDepartmentName();
                    }
                    sub.setName(userNameCreated);
                    if (listClassification != null && listClassification.size() > 0) {
                        sub.setClassification(listClassification);
                        if(sub.getClassification()!=null&&sub.getClassification().size()>0) {
                            for(BehaviorMarkClassificationStandardDto it:sub.getClassification()) {
                                it.setNumberStudent(null);
                                it.setPercent(null);
                            }
                        }
                    }
                    sub.getListResult().add(receiveDto);
                    ret.getSubResult().add(sub);
                }
            }
        }
        return ret;
    }

}
