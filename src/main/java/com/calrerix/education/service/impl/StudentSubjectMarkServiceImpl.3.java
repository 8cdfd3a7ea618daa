package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.service.SubjectService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {
    @Autowired
    StudentSubjectMarkRepository studentSubjectMarkRepository;
    @Autowired
    StudentMarkRepository studentMarkRepository;
    @Autowired
    StudentRepository studentRepository;
    @Autowired
    SemesterRepository semesterRepository;
    @Autowired
    SemesterService semesterService;
    @Autowired
    StudentCourseSubjectRepository studentCourseSubjectRepository;
    @Autowired
    StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
    @Autowired
    SubjectService subjectService;
    @Autowired
    EntityManager manager;
    @Autowired
    SemesterSubjectExamRepository semesterSubjectExamRepository;

    /**
     * Builds the mark sheet for one exam room. Each student in the room yields one mark row, and
     * maxRound is the longest list of marks across those rows. The list of subject exams comes
     * from the semester subject exam, not from the room.
     */
    @Override
    public ListStudentSubjectMarkDto calculateStudentSubjectMarkListBySemesterSubjectExam(Long semesterSubjectExamId, Long examRoomId, Long subjectExamId) {
        SemesterSubjectExam sse = semesterSubjectExamRepository.findOne(semesterSubjectExamId);
        List<StudentSemesterSubjectExamRoom> listStudentExamRoom = studentSemesterSubjectExamRoomRepository.getByRoomId(examRoomId);
        List<StudentSubjectMarkListDto> retList = new ArrayList<>();
        ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
        Integer maxRound = 0;
        if (listStudentExamRoom != null && listStudentExamRoom.size() > 0) {
            for (StudentSemesterSubjectExamRoom studentExamRoom : listStudentExamRoom) {
                // 0 marks an id that could not be read. The check below skips such students
                // instead of failing.
                Long studentId = 0L;
                if (studentExamRoom.getStudent() != null && studentExamRoom.getStudent().getId() != null) {
                    studentId = studentExamRoom.getStudent().getId();
                }
                Long semesterSubjectId = 0L;
                if (studentExamRoom.getExamRoom() != null
                        && studentExamRoom.getExamRoom().getSemesterSubjectExam() != null
                        && studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject() != null
                        && studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject().getId() != null) {
                    semesterSubjectId = studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject().getId();
                }
                // The course subject is reloaded by id. It stays null when the room entry has
                // none, and that null is passed on.
                StudentCourseSubject scs = null;
                if (studentExamRoom.getStudentCourseSubject() != null
                        && studentExamRoom.getStudentCourseSubject().getId() != null) {
                    scs = studentCourseSubjectRepository.findById(studentExamRoom.getStudentCourseSubject().getId());
                }
                // Rows without a resolvable student or semester subject are left out, so the sheet
                // can list fewer students than the room.
                if (studentId != null && studentId > 0 && semesterSubjectId != null && semesterSubjectId > 0) {
                    StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudent(studentId, semesterSubjectId, scs);
                    if (markDto != null) {
                        retList.add(markDto);
                        // track the largest number of exam rounds among students
                        if (markDto.getMarks().size() > maxRound) {
                            // For example, students with 1, 3 and 2 marks give maxRound 3, which
                            // can size the columns for every row.
                            maxRound = markDto.getMarks().size();
                        }
                    }
                }
            }
        }
        // The exam list is left unset, not empty, when no subject exams exist or the semester
        // subject exam id does not resolve.
        if (sse != null && sse.getSemesterSubject() != null && sse.getSemesterSubject().getSubjectExams() != null
                && sse.getSemesterSubject().getSubjectExams().size() > 0) {
            ret.setListExam(new ArrayList<>());
            for (SubjectExam se : sse.getSemesterSubject().getSubjectExams()) {
                ret.getListExam().add(new SubjectExamDto(se));
            }
        }
        ret.setListStudentMark(retList);
        ret.setMaxRound(maxRound);
        return ret;
    }

    /**
     * Returns the first mark matching the key, or null when the student or subject id is missing
     * or not positive. A missing or non-positive semester id matches marks with no semester.
     */
    @Override
    public StudentSubjectMark findByStudentSubjectMark(Long studentId, Long subjectId, Long semesterId, Integer examRound, Integer studyTime) {
        if (studentId != null && studentId > 0 && subjectId != null && subjectId > 0) {
            String sql = "select u from StudentSubjectMark u where  u.student.id = :studentId  and u.subject.id= :subjectId ";

            // Each optional part adds either an equality or an is-null test. This keeps an unset
            // value from matching every row.
            if (semesterId != null && semesterId > 0) {
                sql += " and u.semester.id= :semesterId ";
            } else {
                sql += " and u.semester is null ";
            }

            if (examRound != null) {
                sql += " and u.examRound= :examRound ";
            } else {
                sql += " and u.examRound is null ";
            }

            if (studyTime != null) {
                sql += " and u.studyTime= :studyTime ";
            } else {
                sql += " and u.studyTime is null ";
            }

            Query q = manager.createQuery(sql, StudentSubjectMark.class);
            q.setParameter("studentId", studentId);
            q.setParameter("subjectId", subjectId);
            // Parameters are bound under the same conditions that added them to the query text.
            // Binding a name that is not in the query would make the query fail.
            if (semesterId != null && semesterId > 0) {
                q.setParameter("semesterId", semesterId);
            }
            if (examRound != null) {
                q.setParameter("examRound", examRound);
            }

            if (studyTime != null) {
                q.setParameter("studyTime", studyTime);
            }

            List<StudentSubjectMark> lst = q.getResultList();
            if (lst != null && !lst.isEmpty()) {
                // If several rows share the key, which one is returned depends on the database.
                return lst.get(0);
            }
        }
        return null;
    }

    /**
     * Saves a batch of marks in one transaction and returns DTOs built from the saved entities.
     * Rows that are skipped or cannot be resolved are dropped silently, so the result can be
     * shorter than the input.
     */
    @Override
    @Transactional
    public List<StudentSubjectMarkDto> saveListStudentSubjectMark(List<StudentSubjectMarkDto> listSSMDto) {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        String userName = "UnKnown User";
        LocalDateTime currentDate = LocalDateTime.now();
        // get logged in username
        if (authentication != null) {
            user = (User)authentication.getPrincipal();
            userName = user.getUsername();
        }

        List<StudentSubjectMark> saveList = new ArrayList<>();
        for (StudentSubjectMarkDto ssm : listSSMDto) {

            // skip excused absences (unless the exam is prohibited) and rows without any mark
            if (ssm.getExamStatus() != EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue() && ssm.getExamStatusCode() != null && ssm.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())){
                continue;
            }
            // A row with no overall mark is kept only if at least one detail has a mark. For
            // example, with three details all null it is skipped, and with one of three set it is
            // saved.
            if(ssm.getMark() == null) {
                if (ssm.getDetails() != null && ssm.getDetails().size() > 0) {
                    int markIsNull = 0;
                    for (StudentMarkDto item:ssm.getDetails()) {
                        if (item.getMark() == null) {
                            markIsNull += 1;
                        }
                    }
                    if(markIsNull >= ssm.getDetails().size()){
                        continue;
                    }
                }else{
                    continue;
                }
            }
            if (ssm.getStudent() != null && ssm.getSubject() != null) {
                StudentDto studentDto = ssm.getStudent();
                SemesterDto semesterDto = ssm.getSemester();
                SubjectDto subjectDto = ssm.getSubject();
                StudentSubjectMark oldSsm = null;
                Semester semester = null;

                Long studentId = null;
                if (studentDto.getId() != null) {
                    studentId = ssm.getStudent().getId();
                } else if (studentDto.getStudentCode() != null) {
                    Student studentEntity = studentRepository.findByCode(studentDto.getStudentCode());

                    if (studentEntity != null) {
                        studentId = studentEntity.getId();
                    }
                }
                Long semesterId = null;
                // semesterDto is dereferenced without a check, so every row must carry a semester
                // DTO. When neither id nor code is set, semesterId stays null and the lookup
                // matches rows with no semester.
                if (semesterDto.getId() != null) {
                    semesterId = semesterDto.getId();
                    semester = semesterRepository.findById(semesterId);
                } else if (semesterDto.getSemesterCode() != null) {
                    // semesterId may still be null here if the code did not resolve, and that null
                    // is passed to findById.
                    semesterDto = semesterService.findByCode(semesterDto.getSemesterCode());

                    if (semesterDto != null) {
                        semesterId = semesterDto.getId();
                    }
                    semester = semesterRepository.findById(semesterId);
                }

                Long subjectId = null;
                if (subjectDto.getId() != null) {
                    subjectId = subjectDto.getId();
                } else if (subjectDto.getSubjectCode() != null) {
                    Subject subject = subjectService.findByCode(subjectDto.getSubjectCode());

                    if (subject != null) {
                        subjectId = subject.getId();
                    }
                }

                // Matches on the same five-part key as findByStudentSubjectMark. The DTO's exam
                // round and study time must equal the stored values, nulls included, for an update
                // to happen.
                oldSsm = findByStudentSubjectMark(studentId, subjectId, semesterId, ssm.getExamRound(), ssm.getStudyTime());

                if (oldSsm != null) {
                    oldSsm.setModifiedBy(userName);
                    oldSsm.setModifyDate(currentDate);
                    oldSsm.setExamRound(ssm.getExamRound());
                    oldSsm.setMark(ssm.getMark());
                    oldSsm.setMark4(ssm.getMark4());
                    oldSsm.setCharMark(ssm.getCharMark());
                    oldSsm.setStatus(ssm.getStatus());
                    oldSsm.setIsAccepted(ssm.getIsAccepted());
                    oldSsm.setIsCounted(ssm.getIsCounted());
                    oldSsm.setStudyTime(ssm.getStudyTime());
                    oldSsm.setResult(ssm.getResult());
                    // The update copies the published flag from the DTO, unlike the old-mark path,
                    // which always publishes.
                    oldSsm.setIsPublished(ssm.isPublished());

                    oldSsm.setNote(ssm.getNote());

                    // Only details whose id resolves to an existing StudentMark are attached.
                    // Details without an id are ignored, so this method never creates new detail
                    // rows.
                    List<StudentMark> details = new ArrayList<>();
                    if (ssm.getDetails() != null && !ssm.getDetails().isEmpty()) {

                        for (StudentMarkDto smDto : ssm.getDetails()) {
                            StudentMark sm = null;
                            if (smDto.getId() != null) {
                                sm = studentMarkRepository.findOne(smDto.getId());
                            }

                            if (sm != null) {
                                sm.setMark(smDto.getMark());
                                sm.setStudentSubjectMark(oldSsm);
                                details.add(sm);
                            }
                        }
                    }

                    // The list is cleared and refilled rather than replaced, which keeps the same
                    // collection instance on the entity. Stored details not listed in the DTO are
                    // removed from the parent.
                    if (!details.isEmpty()) {
                        if (oldSsm.getDetails() != null) {
                            oldSsm.getDetails().clear();
                        } else {
                            oldSsm.setDetails(new ArrayList<>());
                        }
                        oldSsm.getDetails().addAll(details);
                    }
                    saveList.add(oldSsm);
                } else {
                    // New rows are resolved by code only, even if ids were given above. The
                    // semester, however, is whatever was resolved earlier and may stay null.
                    Student student = studentRepository.findByCode(ssm.getStudent().getStudentCode());
                    Subject subject = subjectService.findByCode(ssm.getSubject().getSubjectCode());
                    if (student != null && subject != null) {
                        oldSsm = new StudentSubjectMark();
                        oldSsm.setStudent(student);
                        oldSsm.setSubject(subject);

                        oldSsm.setCreateDate(currentDate);
                        oldSsm.setCreatedBy(userName);

                        oldSsm.setModifiedBy(userName);
                        oldSsm.setModifyDate(currentDate);
                        oldSsm.setExamRound(ssm.getExamRound());
                        oldSsm.setMark(ssm.getMark());
                        oldSsm.setMark4(ssm.getMark4());
                        oldSsm.setCharMark(ssm.getCharMark());
                        oldSsm.setNote(ssm.getNote());

                        if (semester != null) {
                            oldSsm.setSemester(semester);
                        }

                        // Input method 1 is set for every row created here.
                        oldSsm.setInputMethod(1);
                        oldSsm.setStatus(ssm.getStatus());
                        oldSsm.setIsAccepted(ssm.getIsAccepted());
                        oldSsm.setIsCounted(ssm.getIsCounted());
                        oldSsm.setStudyTime(ssm.getStudyTime());
                        oldSsm.setResult(ssm.getResult());
                        oldSsm.setIsPublished(ssm.isPublished());

                        List<StudentMark> details = new ArrayList<>();
                        if (ssm.getDetails() != null && !ssm.getDetails().isEmpty()) {
                            for (StudentMarkDto smDto : ssm.getDetails()) {
                                StudentMark sm = null;
                                if (smDto.getId() != null) {
                                    sm = studentMarkRepository.findOne(smDto.getId());
                                }

                                if (sm != null) {
                                    sm.setMark(smDto.getMark());
                                    sm.setStudentSubjectMark(oldSsm);
                                    details.add(sm);
                                }
                            }
                        }

                        if (!details.isEmpty()) {
                            if (oldSsm.getDetails() == null) {
                                oldSsm.setDetails(details);
                            } else {
                                oldSsm.getDetails().clear();
                                oldSsm.getDetails().addAll(details);
                            }
                        }
                        saveList.add(oldSsm);
                    }
                }
            }
        }

        // All collected rows are saved in one call at the end. The returned list, not the input,
        // is converted so that generated ids appear in the result.
        saveList = studentSubjectMarkRepository.save(saveList);

        List<StudentSubjectMarkDto> ret = new ArrayList<>();
        for(StudentSubjectMark ssm:saveList){
            ret.add(new StudentSubjectMarkDto(ssm));
        }
        return ret;
    }

    /**
     * Processes rows one by one through saveOldStudentMark and prints progress with the row index.
     * Rows for which null is returned are left out of the result, so its size can be smaller than
     * the input.
     */
    @Override
    @Transactional(propagation = Propagation.SUPPORTS)
    public List<StudentSubjectMarkDto> saveListOldStudentSubjectMark(List<StudentSubjectMarkDto> listSSMDto) {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        String userName = "UnKnown User";
        LocalDateTime currentDate = LocalDateTime.now();
        // get logged in username
        if (authentication != null) {
            user = (User)authentication.getPrincipal();
            userName = user.getUsername();
        }

        List<StudentSubjectMarkDto> ret = new ArrayList<>();
        int index = 0;
        for (StudentSubjectMarkDto ssm : listSSMDto) {

            String studentCode = null;
            String subjectCode = null;

            if (ssm.getStudent() != null && ssm.getStudent().getStudentCode() != null) {
                studentCode = ssm.getStudent().getStudentCode();
            } else {
                // This text is used only in the progress message below, not in any lookup.
                studentCode = "Student Code or Student NULL";
            }

            if (ssm.getSubject() != null && ssm.getSubject().getSubjectCode() != null) {
                subjectCode = ssm.getSubject().getSubjectCode();
            }
            System.out.println("Process student " + studentCode + " subjectCode=" + subjectCode + ", index=" + index);

            ssm = saveOldStudentMark(ssm);

            if (ssm != null) {
                ret.add(ssm);
            }

            index++;
        }

        return ret;
    }

    /**
     * Handles one row for saveListOldStudentSubjectMark. It resolves student, semester and subject
     * to ids, then updates the matching mark or creates one. It returns the input DTO, not a DTO
     * built from the saved entity, and returns null only when the student or subject DTO is
     * missing.
     */
    @Transactional
    private StudentSubjectMarkDto saveOldStudentMark(StudentSubjectMarkDto ssm) {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        String userName = "UnKnown User";
        LocalDateTime currentDate = LocalDateTime.now();
        // get logged in username
        if (authentication != null) {
            user = (User)authentication.getPrincipal();
            userName = user.getUsername();
        }

        if (ssm.getStudent() != null && ssm.getSubject() != null) {
            StudentDto studentDto = ssm.getStudent();
            SemesterDto semesterDto = ssm.getSemester();
            SubjectDto subjectDto = ssm.getSubject();
            StudentSubjectMark oldSsm = null;
            Semester semester = null;

            Long studentId = null;
            if (studentDto.getId() != null) {
                studentId = ssm.getStudent().getId();
            } else if (studentDto.getStudentCode() != null) {
                Student studentEntity = studentRepository.findByCode(studentDto.getStudentCode());

                if (studentEntity != null) {
                    studentId = studentEntity.getId();
                }
            }
            Long semesterId = null;
            if (semesterDto.getId() != null) {
                semesterId = semesterDto.getId();
                semester = semesterRepository.findById(semesterId);
            } else if (semesterDto.getSemesterCode() != null) {
                semesterDto = semesterService.findByCode(semesterDto.getSemesterCode());

                if (semesterDto != null) {
                    semesterId = semesterDto.getId();
                }
                semester = semesterRepository.findById(semesterId);
            }

            Long subjectId = null;
            if (subjectDto.getId() != null) {
                subjectId = subjectDto.getId();
            } else if (subjectDto.getSubjectCode() != null) {
                Subject subject = subjectService.findByCode(subjectDto.getSubjectCode());

                if (subject != null) {
                    subjectId = subject.getId();
                }
            }

            // The lookup key is student, subject, semester, exam round and study time. A null
            // round or study time only matches stored nulls, so the same student and subject can
            // hold separate rows per round.
            oldSsm = findByStudentSubjectMark(studentId, subjectId, semesterId, ssm.getExamRound(), ssm.getStudyTime());

            if (oldSsm != null) {
                oldSsm.setModifiedBy(userName);
                oldSsm.setModifyDate(currentDate);
                oldSsm.setExamRound(ssm.getExamRound());
                oldSsm.setMark(ssm.getMark());
                oldSsm.setMark4(ssm.getMark4());
                oldSsm.setStatus(ssm.getStatus());
                oldSsm.setIsAccepted(ssm.getIsAccepted());
                oldSsm.setIsCounted(ssm.getIsCounted());
                oldSsm.setStudyTime(ssm.getStudyTime());
                oldSsm.setResult(ssm.getResult());

                // Marks written through this path are always published, whatever the DTO says.
                oldSsm.setIsPublished(true);

                List<StudentMark> details = new ArrayList<>();
                if (ssm.getDetails() != null && !ssm.getDetails().isEmpty()) {

                    for (StudentMarkDto smDto : ssm.getDetails()) {
                        StudentMark sm = studentMarkRepository.findOne(smDto.getId());

                        if (sm != null) {
                            sm.setMark(smDto.getMark());
                            sm.setStudentSubjectMark(oldSsm);
                        }

                        details.add(sm);
                    }
                }

                // Existing details are replaced only when the DTO brought at least one detail. An
                // empty or null detail list keeps the stored details.
                if (!details.isEmpty()) {
                    if (oldSsm.getDetails() != null) {
                        oldSsm.getDetails().clear();
                    } else {
                        oldSsm.setDetails(new ArrayList<>());
                    }
                    oldSsm.getDetails().addAll(details);
                    // Detail rows are saved here before the parent save at the end of the method.
                    studentMarkRepository.save(details);
                }
            } else {
                // A new row is created only when both codes resolve. If the student or subject is
                // identified by id alone, codes are null here and nothing is saved.
                Student student = studentRepository.findByCode(ssm.getStudent().getStudentCode());
                Subject subject = subjectService.findByCode(ssm.getSubject().getSubjectCode());
                if (student != null && subject != null) {
                    oldSsm = new StudentSubjectMark();
                    oldSsm.setStudent(student);
                    oldSsm.setSubject(subject);

                    oldSsm.setCreateDate(currentDate);
                    oldSsm.setCreatedBy(userName);

                    oldSsm.setModifiedBy(userName);
                    oldSsm.setModifyDate(currentDate);
                    oldSsm.setExamRound(ssm.getExamRound());
                    oldSsm.setMark(ssm.getMark());
                    oldSsm.setMark4(ssm.getMark4());
                    oldSsm.setIsPublished(true);
                    if (semester != null) {
                        oldSsm.setSemester(semester);
                    }
                    oldSsm.setInputMethod(1);
                    oldSsm.setStatus(ssm.getStatus());
                    oldSsm.setIsAccepted(ssm.getIsAccepted());
                    oldSsm.setIsCounted(ssm.getIsCounted());
                    oldSsm.setStudyTime(ssm.getStudyTime());
                    oldSsm.setResult(ssm.getResult());

                    List<StudentMark> details = new ArrayList<>();
                    if (ssm.getDetails() != null && !ssm.getDetails().isEmpty()) {
                        for (StudentMarkDto smDto : ssm.getDetails()) {
                            StudentMark sm = studentMarkRepository.findOne(smDto.getId());

                            if (sm != null) {
                                sm.setMark(smDto.getMark());
                                sm.setStudentSubjectMark(oldSsm);
                            }

                            details.add(sm);
                        }
                    }

                    if (!details.isEmpty()) {
                        if (oldSsm.getDetails() != null) {
                            oldSsm.getDetails().clear();
                        } else {
                            oldSsm.setDetails(new ArrayList<>());
                        }
                        oldSsm.getDetails().addAll(details);
                        studentMarkRepository.save(details);
                    }
                } else {
                    // Unresolved codes are only printed. The row is skipped and the method still
                    // returns the input DTO.
                    if (subject == null) {
                        System.out.println("subjectcode =" + ssm.getSubject().getSubjectCode() + " not found");
                    }
                    if (student == null) {
                        System.out.println("studentCode =" + ssm.getStudent().getStudentCode() + " not found");
                    }
                }
            }
            // The parent is saved once for both the update and create branches. It stays null when
            // creation was skipped.
            if (oldSsm != null) {
                oldSsm = studentSubjectMarkRepository.save(oldSsm);
            }
            return ssm;
        }

        return null;
    }

}
