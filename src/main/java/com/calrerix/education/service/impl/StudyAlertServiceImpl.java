/*
 * Decides whether students fall under a study-alert condition and stores the outcome as
 * StudentStudyAlertLevel records. The central check takes one student and one StudyAlertCondition.
 * It first filters by course year, department, speciality, class and student objects, then
 * OR-combines mark, credit, previous-alert and certificate criteria into a flag plus a note
 * listing the values it examined. Each save method loads the condition by id, gathers students,
 * runs the check per student, updates or creates a record for each alerted student and saves them
 * in one batch. The remaining methods run HQL over semester summary marks and serve paging and
 * code lookups for StudyAlertLevel.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const.MarkSystemEnum;
import com.calrerix.education.Const.OperatorEnum;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCertificate;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.StudentStudyAlertLevel;
import com.calrerix.education.domain.StudyAlertCondition;
import com.calrerix.education.domain.StudyAlertConditionCertificate;
import com.calrerix.education.domain.StudyAlertConditionLevel;
import com.calrerix.education.domain.StudyAlertConditionStudentObject;
import com.calrerix.education.domain.StudyAlertLevel;
import com.calrerix.education.domain.StudyAlertRunning;
import com.calrerix.education.dto.StudentSchoolYearSummaryMarkDto;
import com.calrerix.education.dto.StudentSemesterSummaryMarkDto;
import com.calrerix.education.dto.StudentSummaryMarkDto;
import com.calrerix.education.dto.StudyAlertConditionDto;
import com.calrerix.education.dto.StudyAlertLevelDto;
import com.calrerix.education.dto.StudyAlertResultDto;
import com.calrerix.education.dto.StudyAlertStudentDto;
import com.calrerix.education.repository.StudentCertificateRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentStudyAlertLevelRepository;
import com.calrerix.education.repository.StudyAlertLevelRepository;
import com.calrerix.education.service.SchoolYearService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentStudyAlertLevelService;
import com.calrerix.education.service.StudentSummaryMarkService;
import com.calrerix.education.service.StudyAlertConditionService;
import com.calrerix.education.service.StudyAlertRunningService;
import com.calrerix.education.service.StudyAlertService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Spring service for StudyAlertLevel entities that inherits generic Long-id operations from
 * GenericServiceImpl; apart from the injected collaborators it keeps no state between calls.
 */
@Service
public class StudyAlertServiceImpl extends GenericServiceImpl<StudyAlertLevel, Long> implements StudyAlertService {

    @Autowired
    SemesterService semesterService;

    @Autowired
    StudyAlertLevelRepository studyAlertLevelRepository;

    @Autowired
    SchoolYearService schoolYearService;

    @Autowired
    StudyAlertService studyAlertService;

    @Autowired
    StudentStudyAlertLevelService studentStudyAlertService;

    @Autowired
    StudentSummaryMarkService studentSummaryMarkService;

    @Autowired
    StudentService studentService;

    @Autowired
    StudyAlertConditionService studyAlertConditionService;

    @Autowired
    StudyAlertRunningService studyAlertRunningService;

    @Autowired
    StudentRepository studentRepository;

    @Autowired
    StudentCertificateRepository studentCertificateRepository;

    @Autowired
    StudentStudyAlertLevelRepository studentStudyAlertLevelRepository;

    @Autowired
    StudentCourseSubjectRepository studentCourseSubjectRepository;

    /**
     * JPA entity manager behind the HQL queries of the first three methods; each call builds its
     * own Query.
     */
    @Autowired
    public EntityManager manager;

    @Override
    public Boolean checkStudentStudyAlert(Student student, StudyAlertConditionDto condition, List<Long> semesterIds) {
        // The semester id list is bound as a collection parameter of the IN clause, so one query
        // returns the summary mark rows for every listed semester.
        String hql = "from StudentSemesterSummaryMark sssm where sssm.semester.id in :semesterIds";
        Query q = manager.createQuery(hql, StudentSemesterSummaryMark.class);
        q.setParameter("semesterIds", semesterIds);
        List<StudentSemesterSummaryMark> sssms = q.getResultList();
        return null;
    }

    @Override
    public Boolean checkStudentStudyAlert(Student student, StudyAlertConditionDto condition) {
        String hql = "from StudentSemesterSummaryMark sssm where sssm.semester.id=:semesterId";
        hql += " and sssm.mark4 " + condition.getCumulativeMarkSemesterOperator() + condition.getCumulativeMarkSemester();

        return null;
    }

    @Override
    public Page<StudyAlertStudentDto> searchStudentStudyAlert(StudyAlertConditionDto condition) {
        String hql = "from StudentSemesterSummaryMark sssm where sssm.semester.id=:semesterId";
        // The operator goes through comparisonOperator before being joined to the query text,
        // while the semester id and threshold are bound as named parameters; an operator outside
        // the accepted set throws before any query is created.
        hql += " and sssm.mark4 " + comparisonOperator(condition.getCumulativeMarkSemesterOperator()) + " :cumulativeMarkSemester";
        Query q = manager.createQuery(hql);
        q.setParameter("semesterId", condition.getSemesterId());
        q.setParameter("cumulativeMarkSemester", condition.getCumulativeMarkSemester());
        List<Student> students = q.getResultList();
        System.out.println("NumberStudent:" + students.size());
        return null;
    }

    /**
     * Returns the operator trimmed of surrounding spaces when it is one of the seven comparison
     * tokens listed, otherwise throws IllegalArgumentException. A null operator becomes the empty
     * string and is rejected the same way; for example " >= " comes back as ">=", while "LIKE" or
     * "=>" throws.
     */
    private static String comparisonOperator(Object operator) {
        String op = operator == null ? "" : operator.toString().trim();
        switch (op) {
            case "=":
            case "<":
            case ">":
            case "<=":
            case ">=":
            case "<>":
            case "!=":
                return op;
            default:
                throw new IllegalArgumentException("Unsupported comparison operator: " + op);
        }
    }

    /**
     * Returns null when the student lies outside the condition's scope, a result with isAlert
     * false when a filter or missing mark data stops the check, and otherwise a result whose flag
     * is true if any configured criterion is met and whose note lists the values examined.
     * Criteria whose operator, and for some also threshold, is null are skipped.
     */
    @Override
    public StudyAlertResultDto checkStudentStudyAlert(Student student, StudyAlertCondition condition) {
        Long courseYearStudentId = null;
        Long departmentStudentId = null;
        Long specialityStudentId = null;
        Long enrollmentClassStudentId = null;
        Long courseYearConditionId = null;
        Long departmentConditionId = null;
        Long specialityConditionId = null;
        Long enrollmentClassConditionId = null;
        // A student without an enrollment class keeps all four scope ids null, so every scope test
        // below passes; a class that is present is assumed to have a speciality, department and
        // course year.
        if (student != null && student.getEnrollmentClass() != null) {
            enrollmentClassStudentId = student.getEnrollmentClass().getId();
            specialityStudentId = student.getEnrollmentClass().getSpeciality().getId();
            departmentStudentId = student.getEnrollmentClass().getDepartment().getId();
            courseYearStudentId = student.getEnrollmentClass().getCourseyear().getId();
        }
        if (condition != null) {
            if (condition.getCourseYear() != null) {
                courseYearConditionId = condition.getCourseYear().getId();
            }
            if (condition.getDepartment() != null) {
                departmentConditionId = condition.getDepartment().getId();
            }
            if (condition.getSpeciality() != null) {
                specialityConditionId = condition.getSpeciality().getId();
            }
            if (condition.getEnrollmentClass() != null) {
                enrollmentClassConditionId = condition.getEnrollmentClass().getId();
            }
        }
        // Each scope level is compared only when both the student's and the condition's id are
        // present, so a level the condition leaves unset matches every student. For example a
        // condition naming only department 7 rejects a student from department 9 but accepts any
        // class or speciality inside department 7.
        if (courseYearStudentId != null && courseYearConditionId != null && !courseYearStudentId.equals(courseYearConditionId)) {
            return null;
        }if (departmentStudentId != null && departmentConditionId != null && !departmentStudentId.equals(departmentConditionId)) {
            return null;
        }
        if (specialityStudentId != null && specialityConditionId != null && !specialityStudentId.equals(specialityConditionId)) {
            return null;
        }
        if (enrollmentClassStudentId != null && enrollmentClassConditionId != null && !enrollmentClassStudentId.equals(enrollmentClassConditionId)) {
            return null;
        }
        // The result starts as not alerted so that every early return below reports no alert,
        // without a note, instead of null.
        StudyAlertResultDto result = new StudyAlertResultDto();
        result.setIsAlert(false);
        Boolean isAlert = false;

        //Kiểm tra đối tượng sinh viên
        if (condition.getStudentObjects() != null && condition.getStudentObjects().size() > 0) {
            // Stays null when no student-object entry carries an operator, in which case this
            // filter excludes nobody.
            Boolean isInListStudentObject = null;
            for (StudyAlertConditionStudentObject soc : condition.getStudentObjects()) {
                if (soc.getOperator() != null) {
                    //Có toán tử riêng trong từng chi tiết của loại đối tượng sinh viên
                    Boolean isInListDetail = true;
                    // Folds the operator result over every enabled student object the student
                    // holds with AND, starting from true, so a student with no enabled objects
                    // passes this entry while a single false comparison fails it.
                    for (StudentObjectStudent sos : student.getStudentObjectStudents()) {
                        if (sos.getIsEnable() && soc.getOperator() != null) {
                            isInListDetail = isInListDetail && OperatorEnum.parseOperator(soc.getOperator()).apply(sos.getStudentObject().getId().longValue(), soc.getStudentObject().getId().longValue());
                        }
                    }
                    // Entries are combined with OR: once any entry has passed, the filter passes.
                    // Only when every entry with an operator failed does the value become FALSE
                    // and the student is returned as not alerted.
                    isInListStudentObject = Boolean.TRUE.equals(isInListStudentObject) || isInListDetail;
                }
            }
            if (Boolean.FALSE.equals(isInListStudentObject)) {
                return result;
            }
        }
        //Đây là sự ghi nhận không đạt ngưỡng cảnh báo của từng điều kiện
        String note = "";
        // The previous semester is looked up by ordinal number minus one, e.g. ordinal 4 pairs
        // with ordinal 3; without an ordinal there is no previous semester and the two-semester
        // criteria are later skipped.
        Semester semester = condition.getSemester();
        Semester previousSemester = null;
        if (semester != null && semester.getOrdinalNumbers() != null) {
            previousSemester = semesterService.getByOrdinalNumberSemester(semester.getOrdinalNumbers() - 1);
        }
        // Without summary mark data for the student there is nothing to compare, so the
        // not-alerted result is returned.
        StudentSummaryMarkDto summaryMark = studentSummaryMarkService.getStudentSummaryMark(student.getId());
        if (summaryMark == null) {
            return result;
        }
        StudentSemesterSummaryMarkDto semesterMark = null;
        StudentSemesterSummaryMarkDto previousSemesterMark = null;

        // The registered credit count is computed only when the student has exactly one program;
        // with several programs it stays null and the registered-credit criterion below is
        // skipped. The sum is taken for the condition's semester, so that semester must be set
        // here.
        Long programId = 0L;
        Integer numberCreaditSemester = null;

        if (student != null && student.getPrograms() != null && student.getPrograms().size() > 0) {
            if (student.getPrograms().size() == 1) {
                for (StudentEducationProgram sep : student.getPrograms()) {
                    programId = sep.getProgram().getId();
                    numberCreaditSemester = this.studentCourseSubjectRepository.sumNumberOfCreditStudentSemesterInProgram(semester.getId(), student.getId(), programId);
                }
            } else if (student.getPrograms().size() > 1) {
                //Nếu sinh viên có nhiều hơn 1 chương trình đào tạo
            }
        }
        // From here each criterion is OR-ed into isAlert. Because || short-circuits, once isAlert
        // is true later operators are not applied, yet their values are still appended to the
        // note, so the note lists every configured criterion whatever the outcome.
        if(condition.getNumberLearningCreditSemesterOperator() != null && numberCreaditSemester != null && condition.getNumberLearningCreditSemester() != null) {
             isAlert = isAlert || OperatorEnum.parseOperator(condition.getNumberLearningCreditSemesterOperator()).apply(numberCreaditSemester.intValue(), condition.getNumberLearningCreditSemester().intValue());
             note += " Số tín chỉ đăng ký trong kỳ  = " + numberCreaditSemester + ";";
        }

        //Thuộc tính 1: Cumulative Mark: điểm trung bình tích lũy
        if (condition.getCumulativeMarkOperator() != null) {
            // Only a mark type equal to MarkSystemEnum.Mark4's value compares the 4-point mark;
            // any other value, null included, compares the 10-point mark. The learning, semester
            // and two-semester marks below choose their scale the same way.
            if (condition.getCumulativeMarkType() != null && condition.getCumulativeMarkType().equals(MarkSystemEnum.Mark4.getValue())) {
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getCumulativeMarkOperator()).apply(summaryMark.getMark4(), condition.getCumulativeMark());
                note += " Điểm trung bình tích lũy hệ 4 = " + summaryMark.getMark4().toString() + ";";
            } else {
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getCumulativeMarkOperator()).apply(summaryMark.getMark(), condition.getCumulativeMark());
                note += " Điểm trung bình tích lũy hệ 10 = " + summaryMark.getMark().toString() + ";";
            }
        }
        //NumberCumulativeCredit: số tín chỉ tích lũy
        if (condition.getNumberCumulativeCreditOperator() != null && condition.getNumberCumulativeCredit() != null) {
            // Unlike the mark criteria, this credit criterion and the learned-credit one also
            // require a non-null threshold before the operator is applied.
            isAlert = isAlert || OperatorEnum.parseOperator(condition.getNumberCumulativeCreditOperator()).apply(summaryMark.getTotalCredit(), condition.getNumberCumulativeCredit().intValue());
            note += " số tín chỉ tích lũy = " + summaryMark.getTotalCredit() + ";";
        }
        //LearningMark: điểm trung bình chung học tập
        if (condition.getLearningMarkOperator() != null) {
            if (condition.getLearningMarkType() != null && condition.getLearningMarkType().equals(MarkSystemEnum.Mark4.getValue())) {
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getLearningMarkOperator()).apply(summaryMark.getLearningMark4(), condition.getLearningMark());
                note += " điểm trung bình chung hệ 4 = " + summaryMark.getLearningMark4().toString() + ";";
            } else {
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getLearningMarkOperator()).apply(summaryMark.getLearningMark(), condition.getLearningMark());
                note += " điểm trung bình chung hệ 10 = " + summaryMark.getLearningMark().toString() + ";";
            }
        }
        //NumberLearningCredit: Tổng số tín chỉ đã học
        if (condition.getNumberLearningCreditOperator() != null && condition.getNumberLearningCredit() != null) {
            note += " tổng số tín chỉ đã học = " + summaryMark.getLearningTotalCredit().toString() + ";";
            isAlert = isAlert || OperatorEnum.parseOperator(condition.getNumberLearningCreditOperator()).apply(summaryMark.getLearningTotalCredit().intValue(), condition.getNumberLearningCredit().intValue());
        }
        //Semester:
        for (StudentSchoolYearSummaryMarkDto schoolYearMarkDto : summaryMark.getSchoolYearSummaryMarks()) {
            // Scans every semester of every school year to find the condition's semester and the
            // previous semester by id, so a match is found whichever school year holds it.
            if (schoolYearMarkDto.getSchoolYear().getYear() == semester.getSchoolYear().getYear()) {
                StudentSchoolYearSummaryMarkDto dto = schoolYearMarkDto;
            }

            for (StudentSemesterSummaryMarkDto sssmdto : schoolYearMarkDto.getSemesterMarks()) {
                if (previousSemester != null && Objects.equals(sssmdto.getSemester().getId(), previousSemester.getId())) {
                    previousSemesterMark = sssmdto;
                }
                if (Objects.equals(sssmdto.getSemester().getId(), semester.getId())) {
                    semesterMark = sssmdto;
                }
            }
        }
        // When the condition's semester has no summary mark the not-alerted result is returned,
        // which also drops any alert already raised by the cumulative criteria above.
        if (semesterMark == null) {
            return result;
        }
        //LearningMarkSemester: Điểm trung bình chung học kỳ
        if (condition.getLearningMarkSemesterOperator() != null) {
            // The semester criteria compare only the marks and credits stored for the condition's
            // semester.
            if (condition.getLearningMarkSemesterType() != null && condition.getLearningMarkSemesterType().equals(MarkSystemEnum.Mark4.getValue())) {
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getLearningMarkSemesterOperator()).apply(semesterMark.getLearningMark4(), condition.getLearningMarkSemester());
                note += " điểm trung bình chung hệ 4 = " + semesterMark.getLearningMark4().toString() + ";";
            } else {
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getLearningMarkSemesterOperator()).apply(semesterMark.getLearningMark(), condition.getLearningMarkSemester());
                note += " điểm trung bình chung hệ 10 = " + semesterMark.getLearningMark().toString() + ";";
            }
        }
        //CumulativeMarkSemester: điểm tích lũy kỳ
        if (condition.getCumulativeMarkSemesterOperator() != null) {
            if (condition.getCumulativeMarkSemesterType() != null && condition.getCumulativeMarkSemesterType().equals(MarkSystemEnum.Mark4.getValue())) {
                note += " điểm chung bình tích lũy học kỳ hệ 4 = " + semesterMark.getMark4().toString() + ";";
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getCumulativeMarkSemesterOperator()).apply(semesterMark.getMark4(), condition.getCumulativeMarkSemester());
            } else {
                note += " điểm chung bình tích lũy học kỳ hệ 10 = " + semesterMark.getMark().toString() + ";";
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getCumulativeMarkSemesterOperator()).apply(semesterMark.getMark(), condition.getCumulativeMarkSemester());
            }
        }
        //NumberCumulativeCreditSemester: số tín chỉ tích lũy kỳ
        if (condition.getNumberCumulativeCreditSemesterOperator() != null && condition.getNumberCumulativeCreditSemester() != null) {
            note += " tổng số tín chỉ tích lũy học kỳ = " + semesterMark.getTotalCredit() + ";";
            isAlert = isAlert || OperatorEnum.parseOperator(condition.getNumberCumulativeCreditSemesterOperator()).apply(semesterMark.getTotalCredit(), condition.getNumberCumulativeCreditSemester().intValue());
        }
        // The two-semester criteria need marks for the previous semester as well; without them
        // they are skipped and add nothing to the note.
        if (previousSemesterMark != null) {
            int total2SemesterCredit = semesterMark.getTotalCredit() + previousSemesterMark.getTotalCredit();
            // Credit-weighted average of the two semesters: a mark of 6.0 over 15 credits and 8.0
            // over 5 credits gives (90 + 40) / 20 = 6.5, and the 4-point average below uses the
            // same weights. If both credit totals are 0 the floating-point division yields NaN
            // instead of throwing.
            Double mark2Semester = (semesterMark.getMark() * semesterMark.getTotalCredit() + previousSemesterMark.getMark() * previousSemesterMark.getTotalCredit()) / total2SemesterCredit;
            //mark 4
            Double mark42Semester = (semesterMark.getMark4() * semesterMark.getTotalCredit() + previousSemesterMark.getMark4() * previousSemesterMark.getTotalCredit()) / total2SemesterCredit;
            //NumberCumulativeCredit2Semester: số tín chỉ tích lũy học kỳ liên tiếp
            if (condition.getNumberCumulativeCredit2SemesterOperator() != null) {
                // The threshold is unboxed without a null check, so this criterion needs both its
                // operator and its threshold set.
                note += " số tín chỉ tích lũy học 2 học kỳ liên tiếp= " + total2SemesterCredit + ";";
                isAlert = isAlert || OperatorEnum.parseOperator(condition.getNumberCumulativeCredit2SemesterOperator()).apply(total2SemesterCredit, condition.getNumberCumulativeCredit2Semester().intValue());
            }
            //CumulativeMark2Semester: điểm tích lũy hai học kỳ liên tiếp
            if (condition.getCumulativeMark2SemesterOperator() != null) {
                if (condition.getCumulativeMark2SemesterType() != null && condition.getCumulativeMark2SemesterType().equals(MarkSystemEnum.Mark4.getValue())) {
                    isAlert = isAlert || OperatorEnum.parseOperator(condition.getCumulativeMark2SemesterOperator()).apply(mark42Semester, condition.getCumulativeMark2Semester());
                    note += " điểm tích lũy học 2 học kỳ liên tiếp hệ 4= " + mark42Semester + ";";
                } else {
                    isAlert = isAlert || OperatorEnum.parseOperator(condition.getCumulativeMark2SemesterOperator()).apply(mark2Semester, condition.getCumulativeMark2Semester());
                    note += " điểm tích lũy học 2 học kỳ liên tiếp hệ 10 = " + mark2Semester + ";";
                }
            }
        }
        //conditionLevels: Số lần cảnh báo ở từng mức
        List<StudentStudyAlertLevel> alerts = this.studentStudyAlertService.findByStudentEntity(student.getId());
        // Counts the student's stored alert records per alert level, then alerts if any condition
        // level has been reached at least its required number of times. Records at levels 1, 1 and
        // 2 give counts {1: 2, 2: 1}, so a condition level requiring 2 alerts at level 1 triggers,
        // while one requiring 2 at level 2 does not. This criterion adds nothing to the note.
        if (alerts != null && alerts.size() > 0) {
            if (condition.getConditionLevels() != null && condition.getConditionLevels().size() > 0) {
                HashMap<Long, Integer> levels = new HashMap<>();
                HashMap<Long, Integer> totalHash = new HashMap<>();
                Integer totalLevelNumber = 0;
                for (StudentStudyAlertLevel ssal : alerts) {
                    // totalLevelNumber holds the running count for the current level: null means a
                    // first occurrence, stored as 1, and otherwise the count is incremented before
                    // being stored again.
                    totalLevelNumber = totalHash.get(ssal.getStudyAlertLevel().getId());
                    if (totalLevelNumber == null) {
                        totalLevelNumber = 1;
                        totalHash.put(ssal.getStudyAlertLevel().getId(), totalLevelNumber);
                    } else {
                        totalHash.put(ssal.getStudyAlertLevel().getId(), ++totalLevelNumber);
                    }
                }
                for (StudyAlertConditionLevel conLevel : condition.getConditionLevels()) {
                    Integer totalAlertLevel = totalHash.get(conLevel.getStudyAlertLevel().getId());
                    isAlert = isAlert || (totalAlertLevel != null && totalAlertLevel.intValue() >= conLevel.getNumberStudyAlert().intValue());
                }
            }
        }
        //StudyAlertConditionCertificate: chứng chỉ
        if (condition.getCertificates() != null && condition.getCertificates().size() > 0) {
            // Each required certificate the student lacks forces the alert regardless of earlier
            // criteria and is noted as missing, while held certificates are noted as present;
            // entries without a certificate id are ignored.
            for (StudyAlertConditionCertificate item : condition.getCertificates()) {
                if (item != null && item.getCertificate() != null && item.getCertificate().getId() != null) {
                    StudentCertificate studentCertificate = this.studentCertificateRepository.getByStudentAndCertificate(student.getId(), item.getCertificate().getId());
                    if (studentCertificate == null) {
                        isAlert = true;
                        note += " thiếu chứng chỉ: " + item.getCertificate().getName() + ";";
                    }
                    if (studentCertificate != null) {
                        note += " có chứng chỉ: " + item.getCertificate().getName() + ";";
                    }
                }
            }
        }
        result.setIsAlert(isAlert);
        result.setNote(note);
        return result;
    }

    /**
     * Recomputes alerts for one enrollment class and condition. Existing records for that class,
     * semester, condition and level are removed first, so a rerun replaces the earlier outcome
     * instead of adding to it. Students come from getListStudentByEnrollmentNotDesicion, and the
     * alerted records are returned, empty when nobody was alerted.
     */
    @Override
    public List<StudentStudyAlertLevel> checkAndSaveStudyAlert(Long enrollmentClassId, Long conditionId) {
        StudyAlertCondition condition = studyAlertConditionService.findById(conditionId);
        StudyAlertLevel studyAlertLevel = condition.getStudyAlertLevel();
        // Defaults to 0 when the condition has no alert level, so the removal call always receives
        // a non-null id.
        Long studyAlertLevelId = 0L;
        if (studyAlertLevel != null && studyAlertLevel.getId() != null) {
            studyAlertLevelId = studyAlertLevel.getId();
        }
        List<StudentStudyAlertLevel> studyAlerts = new ArrayList<StudentStudyAlertLevel>();
        if (condition != null) {
            this.studentStudyAlertService.removeListByClassAndSemester(enrollmentClassId, condition.getSemester().getId(), conditionId, studyAlertLevelId);
            List<Student> students = studentService.getListStudentByEnrollmentNotDesicion(enrollmentClassId);
            for (Student student : students) {
                StudyAlertResultDto alertResult = checkStudentStudyAlert(student, condition);
                if (alertResult != null && alertResult.getIsAlert()) {
                    // A stored record for the same student, semester and level is updated in place
                    // rather than duplicated; this lookup reads the level id directly from the
                    // condition, so the condition must have a level here.
                    StudentStudyAlertLevel studyAlert = this.studentStudyAlertService.findByStudentEntity(student.getId(),
                            condition.getSemester().getId(), condition.getStudyAlertLevel().getId());
                    if (studyAlert == null) {
                        studyAlert = new StudentStudyAlertLevel();
                    }
                    studyAlert.setStudyAlertLevel(studyAlertLevel);
                    studyAlert.setSemester(condition.getSemester());
                    studyAlert.setStudent(student);
                    studyAlert.setStudyAlertCondition(condition);
                    studyAlert.setNote(alertResult.getNote());
                    studyAlerts.add(studyAlert);
                }
            }
        }
        // saveList runs only when at least one student was alerted, and all records are saved in
        // one call.
        if (studyAlerts != null && studyAlerts.size() > 0) {
            this.studentStudyAlertService.saveList(studyAlerts);
        }
        return studyAlerts;
    }

    /**
     * Evaluates a condition against students chosen by its most specific scope: the enrollment
     * class if set, else the speciality, else the course year. If none is set nothing is evaluated
     * and an empty list is returned, while an unknown condition id returns null. Unlike the other
     * two save methods it removes no earlier records.
     */
    @Override
    public List<StudentStudyAlertLevel> checkAndSaveStudyAlert(Long conditionId) {
        StudyAlertCondition condition = studyAlertConditionService.findById(conditionId);
        if (condition != null) {
            StudyAlertLevel studyAlertLevel = condition.getStudyAlertLevel();
            List<StudentStudyAlertLevel> studyAlerts = new ArrayList<StudentStudyAlertLevel>();
            if (condition != null) {
                List<Student> students = null;
                if (condition.getEnrollmentClass() != null && condition.getEnrollmentClass().getId() != null) {
                    students = studentService.findListByEnrollmentClass(condition.getEnrollmentClass().getId());
                } else if (condition.getSpeciality() != null && condition.getSpeciality().getId() != null) {
                    students = this.studentRepository.findListBySpeciality(condition.getSpeciality().getId());
                } else if (condition.getCourseYear() != null && condition.getCourseYear().getId() != null) {
                    students = this.studentRepository.findListByCourseYear(condition.getCourseYear().getId());
                }
                if (students != null && students.size() > 0) {
                    for (Student student : students) {
                        StudyAlertResultDto alertResult = checkStudentStudyAlert(student, condition);
                        if (alertResult != null && alertResult.getIsAlert()) {
                            StudentStudyAlertLevel studyAlert = null;
                            // Reuses the first record already stored for the student and semester,
                            // whatever its level, and overwrites its level, condition and note
                            // with this run's values.
                            List<StudentStudyAlertLevel> list = this.studentStudyAlertService.findByStudentEntity(student.getId(), condition.getSemester().getId());
                            if (list != null && list.size() > 0) {
                                studyAlert = list.get(0);
                            }
                            if (studyAlert == null) {
                                studyAlert = new StudentStudyAlertLevel();
                            }
                            studyAlert.setStudyAlertLevel(studyAlertLevel);
                            studyAlert.setSemester(condition.getSemester());
                            studyAlert.setStudent(student);
                            studyAlert.setStudyAlertCondition(condition);
                            studyAlert.setNote(alertResult.getNote());
                            studyAlerts.add(studyAlert);
                        }
                    }
                }
            }
            if (studyAlerts != null && studyAlerts.size() > 0) {
                this.studentStudyAlertService.saveList(studyAlerts);
            }
            return studyAlerts;
        } else {
            return null;
        }
    }

    /**
     * Loads the running record for the id, then blocks the calling thread for ten seconds before
     * printing a line to standard output. An interrupt during the sleep has its stack trace
     * printed and is swallowed, and the method carries on.
     */
    @Override
    public void testStart(Long id) {
        StudyAlertRunning running = this.studyAlertRunningService.findById(id);
         try {
         Thread.sleep(10 * 1000);
         } catch (InterruptedException e) {
             e.printStackTrace();
         }
        System.out.println("threadStart+" + semesterService.toString());


    }

    /**
     * Converts a 1-based page number to the 0-based index Spring Data expects: 1 becomes 0 and 3
     * becomes 2, while 0 or any negative number also maps to page 0. PageSize is passed through
     * unchanged.
     */
    @Override
    public Page<StudyAlertLevelDto> getAllToDto(int pageIndex, int PageSize) {
        if (pageIndex < 1) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex - 1;
        }
        Pageable page = new PageRequest(pageIndex, PageSize);
        return studyAlertLevelRepository.getAllToDto(page);
    }

    /**
     * Reports whether any StudyAlertLevel already uses the code and fills the DTO with the code
     * and name of the first match. A null list marks the code as not duplicate, while an empty
     * list leaves the duplicate flag at the DTO's default.
     */
    @Override
    public StudyAlertLevelDto checkDuplicateCode(String code) {

        StudyAlertLevelDto viewCheckDuplicateCodeDto = new StudyAlertLevelDto();
        StudyAlertLevel studyAlertLevel = null;
        List<StudyAlertLevel> list = studyAlertLevelRepository.findByCode(code);
        if (list != null && list.size() > 0) {
            studyAlertLevel = list.get(0);
        }
        if (list == null) {
            viewCheckDuplicateCodeDto.setDuplicate(false);
        } else if (list != null && list.size() > 0) {
            viewCheckDuplicateCodeDto.setDuplicate(true);
            viewCheckDuplicateCodeDto.setDupCode(studyAlertLevel.getCode());
            viewCheckDuplicateCodeDto.setDupName(studyAlertLevel.getName());
        }
        return viewCheckDuplicateCodeDto;
    }


    /**
     * Follows the same flow as the enrollment-class variant, but the removal of earlier records
     * and the student list are both filtered by course year, department, speciality, class and
     * training bases together, passed straight through to the services.
     */
    @Override
    public List<StudentStudyAlertLevel> checkAndSaveStudyAlertByCourseYear(Long courseYearId,
                                                                           Long departmentId, Long specialityId, Long enrollementClassId, List<Long> traningbaseIds,
                                                                           Long conditionId) {
        StudyAlertCondition condition = studyAlertConditionService.findById(conditionId);
        StudyAlertLevel studyAlertLevel = condition.getStudyAlertLevel();
        Long studyAlertLevelId = 0L;
        if (studyAlertLevel != null && studyAlertLevel.getId() != null) {
            studyAlertLevelId = studyAlertLevel.getId();
        }
        List<StudentStudyAlertLevel> studyAlerts = new ArrayList<StudentStudyAlertLevel>();
        if (condition != null) {
            // Runs before the student loop, so the reuse lookup inside the loop only finds records
            // that this removal did not cover.
            this.studentStudyAlertService.removeListByAndSemester(courseYearId, departmentId, specialityId,
                    enrollementClassId, traningbaseIds, condition.getSemester().getId(), conditionId, studyAlertLevelId);
            List<Student> students = studentService.getListStudentByNotDesicion(courseYearId, departmentId, specialityId,
                    enrollementClassId, traningbaseIds);
            for (Student student : students) {
                StudyAlertResultDto alertResult = checkStudentStudyAlert(student, condition);
                if (alertResult != null && alertResult.getIsAlert()) {
                    StudentStudyAlertLevel studyAlert = this.studentStudyAlertService.findByStudentEntity(student.getId(),
                            condition.getSemester().getId(), condition.getStudyAlertLevel().getId());
                    if (studyAlert == null) {
                        studyAlert = new StudentStudyAlertLevel();
                    }
                    studyAlert.setStudyAlertLevel(studyAlertLevel);
                    studyAlert.setSemester(condition.getSemester());
                    studyAlert.setStudent(student);
                    studyAlert.setStudyAlertCondition(condition);
                    studyAlert.setNote(alertResult.getNote());
                    studyAlerts.add(studyAlert);
                }
            }
        }
        if (studyAlerts != null && studyAlerts.size() > 0) {
            this.studentStudyAlertService.saveList(studyAlerts);
        }
        return studyAlerts;
    }
}
