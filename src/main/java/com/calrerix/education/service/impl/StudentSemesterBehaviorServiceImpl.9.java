package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.reportdto.BehaviorMarkStatisticByCriteriaDto;
import com.calrerix.education.dto.reportdto.StatisticByCriteriaDto;
import com.calrerix.education.repository.BehaviorMarkClassificationStandardRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentSemesterBehavoirMarkHistoryService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.NumberUtils;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;

    @Autowired
    private StudentRepository studentRepository;

    @Autowired
    private SemesterRepository semesterRepository;

    @Autowired
    private SchoolYearRepository schoolYearRepository;

    @Autowired
    private EnrollmentClassStaffService enrollmentClassStaffService;

    @Autowired
    private UserTrainingBaseService userTrainingBaseService;

    @Autowired
    private BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;

    @Autowired
    private StudentSemesterBehaviorMarkService studentSemesterBehaviorMarkService;

    @Autowired
    private StudentSemesterBehavoirMarkHistoryService studentSemesterBehavoirMarkHistoryService;

    @Override
    public  List<BehaviorMarkStatisticByCriteriaDto> getBehaviorMarkStatisticByCriteria(SearchStudentSemesterBehaviorMarkDto searchDto) {

        // A null optional criterion gives null rather than an empty list, and callers must handle
        // that.
        if (searchDto.getOptional() == null)
            return null;

        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        // A user with no training base gets null, so nothing outside their bases is ever returned.
        if (lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0)
            return null;

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if(authentication!=null){
            modifiedUser = (User)authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        // Without an authenticated user holding at least one role, the statistic is not computed.
        if(modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0){
            return null;
        }

        List<EnrollmentClassDto> listEn = new ArrayList<>();
        List<Long> listClassId = new ArrayList<>();
        boolean isAdmin = false;
        boolean isDepartmentManager =false;
        boolean isTeacher = false;
        boolean isStudent = false;
        for(Role role : modifiedUser.getRoles()){
            // Roles are compared case-insensitively. Student management is treated the same as
            // admin here and is not limited by class.
            if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase()) || role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())){
                isAdmin = true;
            }
            else if(role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())){
                isTeacher = true;
                // Class ids from every teacher, department-manager or student role are added to
                // one list. A user with several such roles sees the classes from all of them.
                listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                if(listEn!=null && listEn.size() > 0){
                    for(EnrollmentClassDto item : listEn){
                        listClassId.add(item.getId());
                    }
                }

            }
            else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())){
                isDepartmentManager = true;
                listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                if(listEn!=null && listEn.size() > 0){
                    for(EnrollmentClassDto item : listEn){
                        listClassId.add(item.getId());
                    }
                }

            }
            else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())){
                isStudent = true;
                listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
                if(listEn!=null && listEn.size() > 0){
                    for(EnrollmentClassDto item : listEn){
                        listClassId.add(item.getId());
                    }
                }
                // A student is narrowed to their own username as the name filter and to their own
                // person id as the student id. This overwrites whatever the caller passed.
                searchDto.setNameCode(modifiedUser.getUsername());
                if(modifiedUser!=null && modifiedUser.getPerson()!=null && modifiedUser.getPerson().getId()!=null) {
                    searchDto.setStudentId(modifiedUser.getPerson().getId());
                }

            }
        }
        // The class-id filter is set only when the roles yielded classes. If the list stays empty,
        // the caller's own class-id list, if any, stays in effect.
        if(listClassId!=null && listClassId.size() > 0){
            searchDto.setEnrolmentClassIds(listClassId);
        }
        String whereClause = "";
        String joinClause = "";
        String clause = "";

        if(searchDto.getSemesterId()!=null && searchDto.getSemesterId() > 0 ){
            // The right join keeps every matching student even when they have no mark row, and
            // those students come back with a null mark. The semester condition sits in the ON
            // clause so it narrows the joined marks rather than dropping the unmarked students.
            joinClause = " right join sm.student s on sm.semester.id=:semesterId ";
        }
        else if(searchDto.getSchoolYearId()!=null && searchDto.getSchoolYearId() > 0 ){
            // This applies the same right join idea but narrows marks by school year. It is used
            // only when no semester is given.
            joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
        }
        else if(searchDto.getSchoolYearId()!=null && searchDto.getSchoolYearId() == 0 ){
            // A school year id of exactly 0 joins students to marks from every period.
            joinClause = " right join sm.student s ";

        }

        String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s)" +
                " from StudentSemesterBehaviorMark sm " + joinClause + " where 1 = 1 ";

        if (searchDto.getEnrolmentClassId() != null) {
            // The alias s exists only when one of the join clauses above was chosen, so the class
            // filters are added only then.
            if(joinClause!=null && joinClause.length() > 0){
                whereClause += "and s.enrollmentClass.id =:enrolmentClassId ";
            }

        }
        if(searchDto.getCourseYearId()!=null ){
            if(joinClause!=null && joinClause.length() > 0){
                whereClause += "and s.enrollmentClass.courseyear.id =:courseYearId ";
            }
        }
        if(searchDto.getSpecialityId()!=null){
            if(joinClause!=null && joinClause.length() > 0){
                whereClause += "and s.enrollmentClass.speciality.id =:specialityId ";
            }

        }
        if(searchDto.getDepartmentId()!=null){
            if(joinClause!=null && joinClause.length() > 0){
                whereClause += "and s.enrollmentClass.department.id =:departmentId ";
            }
        }
        if(searchDto.getTrainingBaseId() !=null && searchDto.getTrainingBaseId() > 0 ){
            // A given training base replaces the user's own list of bases. Otherwise results are
            // limited to every base tied to the logged-in user.
            whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
        }
        else{

            whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
        }
        if(searchDto.getNameCode()!=null && searchDto.getNameCode().length() > 0){

            // The same wildcard value matches either the student code or the display name.
            whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
        }
        if(searchDto.getEnrolmentClassIds()!=null && searchDto.getEnrolmentClassIds().size() > 0){
            whereClause += " and s.enrollmentClass.id in (:lstClassId) ";
        }
        if(searchDto.getStudentId()!=null && searchDto.getStudentId() > 0 ){
            whereClause += "and s.id =:studentId ";
        }

        sql +=whereClause;
        sql += " order by s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
        // Parameters below must be set for exactly the clauses added above. Binding a name that is
        // not in the query, or leaving one unbound, makes the query fail.
        Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);

        if (searchDto.getEnrolmentClassId() != null) {
            q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());

        }
        if(searchDto.getCourseYearId()!=null ){
            q.setParameter("courseYearId", searchDto.getCourseYearId());

        }
        if(searchDto.getSpecialityId()!=null){
            q.setParameter("specialityId", searchDto.getSpecialityId());

        }
        if(searchDto.getDepartmentId()!=null){

            q.setParameter("departmentId",searchDto.getDepartmentId());
        }
        if(searchDto.getEnrolmentClassId()!=null){

            q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
        }
        if(searchDto.getNameCode()!=null && searchDto.getNameCode().length() > 0){

            q.setParameter("studentCode", '%'+ searchDto.getNameCode()+'%');
        }
        if(searchDto.getTrainingBaseId() !=null && searchDto.getTrainingBaseId() > 0 ){
            q.setParameter("trainingBaseId",searchDto.getTrainingBaseId());
        }
        else{
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);

        }
        if(searchDto.getEnrolmentClassIds()!=null && searchDto.getEnrolmentClassIds().size() > 0){
            q.setParameter("lstClassId",searchDto.getEnrolmentClassIds());
        }

        // This mirrors the join selection: a semester takes precedence over a school year, and a
        // school year of 0 binds nothing.
        if(searchDto.getSemesterId()!=null && searchDto.getSemesterId() > 0 ){

            q.setParameter("semesterId",searchDto.getSemesterId());
        }
        else if(searchDto.getSchoolYearId()!=null && searchDto.getSchoolYearId() > 0 ){

            q.setParameter("schoolYearId",searchDto.getSchoolYearId());
        }

        if(searchDto.getStudentId()!=null && searchDto.getStudentId() > 0 ){

            q.setParameter("studentId",searchDto.getStudentId());
        }

        List<StudentSemesterBehaviorMarkDto> listMark = q.getResultList();
        Map<String, BehaviorMarkStatisticByCriteriaDto> map = new HashMap<>();
        BehaviorMarkStatisticByCriteriaDto value = null;
        List<EducationConstant.SortMark> somethingList = Arrays.asList(EducationConstant.SortMark.values());
        for (StudentSemesterBehaviorMarkDto ssbm : listMark){
            if(ssbm!=null){
                String key = "";
                // The grouping key depends on the optional criterion. If none of the four criteria
                // match, the key stays "" and all rows fall into a single group.
                if(EducationConstant.OptionalStatisticByBehaviorCriteria.department.getValue() == searchDto.getOptional().intValue()){
                    key = ssbm.getDepartmentName();
                }
                else if(EducationConstant.OptionalStatisticByBehaviorCriteria.courseYear.getValue() == searchDto.getOptional().intValue()){
                    key = ssbm.getCourseYearName();
                }
                else if(EducationConstant.OptionalStatisticByBehaviorCriteria.enrollmentClass.getValue() == searchDto.getOptional().intValue()){
                    key = ssbm.getEnrollmentClassName();
                }
                else if(EducationConstant.OptionalStatisticByBehaviorCriteria.speciality.getValue() == searchDto.getOptional().intValue()){
                    key = ssbm.getSpecialityName();
                }

                // An existing group adds to its total only for rows with a mark, but every row
                // adds to its grade count. A grade not yet in the map gets a new entry.
                if(map.containsKey(key)){
                    value = map.get(key);
                    if(ssbm.getMark()!=null){
                        value.setTotalStudent(value.getTotalStudent() + 1);
                    }

                    StatisticByCriteriaDto criteria = null;
                    Map<Integer, StatisticByCriteriaDto> mapCriterias = value.getMapStatisticByCriteria();
                    if(mapCriterias.containsKey(ssbm.getSortMark())){
                        criteria = mapCriterias.get(ssbm.getSortMark());
                        criteria.setTotalStudent(criteria.getTotalStudent() + 1);
                    }
                    else{
                        criteria = new StatisticByCriteriaDto();
                        criteria.setSortMark(ssbm.getSortMark());
                        criteria.setTotalStudent(1L);
                        mapCriterias.put(ssbm.getSortMark(),criteria);
                    }

                }
                else{
                    // A new group seeds an entry with count 0 for every SortMark value. That way
                    // each group lists every grade even when nobody holds it, and the current
                    // row's grade starts at 1.
                    value = new BehaviorMarkStatisticByCriteriaDto();
                    value.setName(key);
                    if(ssbm.getMark()==null){
                        value.setTotalStudent(0L);
                    }
                    else{
                        value.setTotalStudent(1L);
                    }
                    Map<Integer,StatisticByCriteriaDto> mapCriterias = new HashMap<>();
                    for (EducationConstant.SortMark element: somethingList) {
                        if(element!=null){
                            StatisticByCriteriaDto criteria = new StatisticByCriteriaDto();
                            if(ssbm.getSortMark()!=null && element.getValue() ==ssbm.getSortMark().intValue()){
                                criteria.setTotalStudent(1L);
                            }
                            else{
                                criteria.setTotalStudent(0L);
                            }
                            criteria.setSortMark(element.getValue());
                            mapCriterias.put(element.getValue(),criteria);
                        }
                    }
                    value.setMapStatisticByCriteria(mapCriterias);
                    map.put(key,value);
                }
            }
        }

        List<BehaviorMarkStatisticByCriteriaDto> results = new ArrayList<BehaviorMarkStatisticByCriteriaDto>();
        for (BehaviorMarkStatisticByCriteriaDto item : map.values()) {
            item.setStatisticByCriterias(new ArrayList<>());
            for (StatisticByCriteriaDto criteria : item.getMapStatisticByCriteria().values()) {

                // A group whose rows all lack a mark has a total of 0. Its percentages are left
                // unset rather than divided by zero.
                if(item.getTotalStudent() != 0){
                    // This works out to criteria count / group total * 100, because the 0.01
                    // factors cancel, and is rounded half-up to two decimals. For example, 3
                    // students in one grade out of 8 marked students gives 37.5. The group total
                    // counts only rows with a mark, so rows without a mark can add to a grade
                    // count without adding to the total.
                    Double percent = new BigDecimal(0.01 * criteria.getTotalStudent() / item.getTotalStudent() / 0.01 * 100).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    criteria.setPercent(percent);
                }

                item.getStatisticByCriterias().add(criteria);
            }
            // The helper map is cleared once copied into the list, so only the list form is
            // returned.
            item.setMapStatisticByCriteria(null);
            results.add(item);
        }

        return results;
    }

    @Override
    public StudentSemesterBehaviorMarkDto saveStudentSemesterBehaviorMarkByStudentManager(StudentSemesterBehaviorMarkDto studentSemesterBehaviorMark , SchoolYear schoolYear, Semester semester) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if(authentication!=null){
            modifiedUser = (User)authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        if(modifiedUser == null || modifiedUser.getRoles() == null || modifiedUser.getRoles().size() <= 0){
            return null;
        }


        boolean isAdmin = false;
        boolean isStudentManager =false;
        boolean isDepartmentManager =false;
        for(Role role : modifiedUser.getRoles()){
            if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())){
                isAdmin = true;
            }
            else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())){
                isStudentManager = true;

            }

        }
        // Only admin or student-management roles may save a mark. Others get null, which saveList
        // does not count.
        if(!isAdmin && !isStudentManager){
            return null;
        }

        // A mark, a school year and a semester are required. The classification lookup below reads
        // both the year and semester ids from the domain object.
        if(studentSemesterBehaviorMark.getMark()==null || schoolYear==null || semester==null){
            return  null;
        }

        if(studentSemesterBehaviorMark!=null && studentSemesterBehaviorMark.getSchoolYear()!=null && studentSemesterBehaviorMark.getSchoolYear().getId()!=null
                && studentSemesterBehaviorMark.getSemester()!=null && studentSemesterBehaviorMark.getSemester().getId()!=null && studentSemesterBehaviorMark.getStudent()!=null && studentSemesterBehaviorMark.getStudent().getId()!=null){
            StudentSemesterBehaviorMarkDto studentChecker = null;
            // The existing mark is looked up by student, year and semester from the DTO, which may
            // differ from the schoolYear and semester arguments.
            studentChecker = studentSemesterBehaviorMarkService.findStudentSemesterBehaviorMarkByStudentId(studentSemesterBehaviorMark.getStudent().getId(),studentSemesterBehaviorMark.getSchoolYear().getId(),studentSemesterBehaviorMark.getSemester().getId());
            // A locked mark is not overwritten; the caller sees code "-1"
            if(studentChecker!=null && studentChecker.getIsLock()!=null && studentChecker.getIsLock()){
                studentSemesterBehaviorMark.setCode("-1");
                return studentSemesterBehaviorMark;
            }
        }
        StudentSemesterBehaviorMark domain = null;
        // The record is resolved first by id, then by the student, year and semester triple, and
        // only then created new. This way a save without an id updates the existing row instead of
        // adding a duplicate.
        if (studentSemesterBehaviorMark != null && studentSemesterBehaviorMark.getId() != null) {
            domain = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMark.getId());
        }
        if(domain == null){
            domain = studentSemesterBehaviorMarkRepository.getOneByStudentAndScholYearAndSemester(studentSemesterBehaviorMark.getStudent().getId(),schoolYear.getId(),semester.getId());
        }
        if(domain == null){
            domain = new StudentSemesterBehaviorMark();
            domain.setCreateDate(currentDate);
            domain.setCreatedBy(currentUserName);
        }
        else{
            domain.setModifyDate(currentDate);
            domain.setModifiedBy(currentUserName);
        }
        // Every mark saved through this path is stored at level 4, and the history entry records
        // that level.
        domain.setLevel(4);
        if(studentSemesterBehaviorMark.getMark()!=null){
            // The mark is rounded to a whole number and also stored as a fraction of 100. For
            // example, 85.4 becomes 85 and 0.85.
            double mark = NumberUtils.round(studentSemesterBehaviorMark.getMark(),0);
            domain.setMark(mark);
            domain.setMarkConversion(mark/100);
        }

        if (studentSemesterBehaviorMark.getStudent() != null && studentSemesterBehaviorMark.getStudent().getId() != null) {
            Student student = studentRepository.findById(studentSemesterBehaviorMark.getStudent().getId());
            if (student != null) {
                domain.setStudent(student);
            }
        }

        // The semester argument is always non-null here because of the check above, so the DTO's
        // semester is never used in this branch. The same holds for the school year below.
        if (semester != null ) {
            domain.setSemester(semester);
        }
        else if (studentSemesterBehaviorMark.getSemester() != null && studentSemesterBehaviorMark.getSemester().getId() != null) {
            semester = semesterRepository.findById(studentSemesterBehaviorMark.getSemester().getId());
            if (semester != null) {
                domain.setSemester(semester);
            }
        }

        if (schoolYear != null ) {
            domain.setSchoolYear(schoolYear);
        }
        else if (studentSemesterBehaviorMark.getSchoolYear() != null && studentSemesterBehaviorMark.getSchoolYear().getId() != null) {
            schoolYear = schoolYearRepository.findOne(studentSemesterBehaviorMark.getSchoolYear().getId());
            if (schoolYear != null) {
                domain.setSchoolYear(schoolYear);
            }
        }

        // The classification is chosen from the standard for this mark within the same school year
        // and semester. If no standard matches, any earlier classification and sort mark on an
        // existing record are kept.
        BehaviorMarkClassificationStandard standard = behaviorMarkClassificationStandardRepository.getByMark(domain.getMark(),domain.getSchoolYear().getId() ,domain.getSemester().getId());
        if(standard!=null){
            domain.setClassification(standard);
            domain.setSortMark(standard.getClassification());
        }

        // The record is saved before the history entry so the history refers to the persisted row
        // and its final mark.
        domain = studentSemesterBehaviorMarkRepository.save(domain);

        studentSemesterBehavoirMarkHistoryService.editStudentSemesterBehaviorMarkHistory(domain,domain.getMark(),domain.getLevel());

        return new StudentSemesterBehaviorMarkDto(domain);
    }

    @Override
    public int saveList(List<StudentSemesterBehaviorMarkDto> listMarkDtos, Long schooYearId, Long semesterId) {
        // The year and semester are loaded once and shared by every item. If either is missing,
        // each item returns null and the count is 0.
        SchoolYear sy = schoolYearRepository.findFullSchoolYear(schooYearId);
        Semester s = semesterRepository.findById(semesterId);
        int ret =0;
        if(listMarkDtos!=null && listMarkDtos.size() > 0){
            for(StudentSemesterBehaviorMarkDto item : listMarkDtos){
                // The count includes locked items, which come back non-null with code "-1" even
                // though nothing was written.
                StudentSemesterBehaviorMarkDto ssbm = saveStudentSemesterBehaviorMarkByStudentManager(item,sy,s);
                if(ssbm!=null){
                    ret++;
                }
            }
        }
        return ret;
    }
}
