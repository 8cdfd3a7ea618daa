package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.NumberUtils;
import com.calrerix.security.domain.User;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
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
    SemesterSubjectRepository semesterSubjectRepository;
    @Autowired
    SubjectRepository subjectRepository;
    @Autowired
    StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
    @Autowired
    EntityManager manager;
    @Autowired
    EducationProgramRepository educationProgramRepository;

    @Override
    @Transactional
    public ListStudentSubjectMarkDto publishStudentSubjectMark(ListStudentSubjectMarkDto listSSM) {
        List<StudentSubjectMarkDto> list;
        list = new ArrayList<StudentSubjectMarkDto>();
        // Every mark of every student is flagged published and saved in one transaction. The input
        // object is returned, not the saved results.
        for (StudentSubjectMarkListDto dto : listSSM.getListStudentMark()) {
            for (StudentSubjectMarkDto studentSubjectMarkDto : dto.getMarks()) {
                studentSubjectMarkDto.setPublished(true);
            }
            list.addAll(dto.getMarks());
        }
        list = saveListStudentSubjectMark(list);
        return listSSM;
    }

    @Override
    @Transactional
    public List<StudentSubjectMarkDto> publishStudentSubjectMarkBy(List<StudentSubjectMarkDto> dtos) {
        // With no authentication, "Unknown User" is recorded as the modifier.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
        StudentSubjectMark domain = null;
        for (StudentSubjectMarkDto studentSubjectMarkDto : dtos) {
            // domain keeps its value from the previous item. A null dto or a null id therefore
            // reprocesses the last loaded entity, which is skipped once it is already published.
            if (studentSubjectMarkDto != null && studentSubjectMarkDto.getId() != null) {
                domain = studentSubjectMarkRepository.getOne(studentSubjectMarkDto.getId());
            }
            // Only entities not yet published are updated and returned. Rows that are already
            // published are left out of the result.
            if (domain != null && (domain.getIsPublished() == null || domain.getIsPublished() != true)) {
                domain.setModifiedBy(currentUserName);
                domain.setModifyDate(currentDate);
                domain.setIsPublished(true);
                domain = studentSubjectMarkRepository.save(domain);
                ret.add(new StudentSubjectMarkDto(domain));
            }
        }
        return ret;
    }

    @Override
    public StudentSubjectMarkDto getStudentSubjectMarkBy(Long id) {
        return studentSubjectMarkRepository.getStudentSubjectMarkBy(id);
    }

    @Override
    public Integer checkStudyTime(Long studentId, Long subjectId) {
        Student student = studentRepository.findById(studentId);
        Subject currentSubject = subjectRepository.findById(subjectId);
        if (student == null || currentSubject == null) {
            return null;
        }
        List<Long> subjectIds = new ArrayList<Long>();

        if (student != null && student.getPrograms() != null && student.getPrograms().size() > 0) {
            for (StudentEducationProgram studentEducationProgram : student.getPrograms()) {
                // The program is fetched again in full because only its id is read from the
                // student's program link. The fetched program's subject list is used without a
                // null check on the program itself.
                EducationProgram educationProgram = educationProgramRepository.findFullById(studentEducationProgram.getProgram().getId());
                if (educationProgram.getSubjects() != null && educationProgram.getSubjects().size() > 0) {
                    for (ProgramSubject programSubject : educationProgram.getSubjects()) {
                        if (programSubject.getSubject().getId().equals(currentSubject.getId())) {
                            // The list is rebuilt each time the subject is found, so a later
                            // program that also lists the subject replaces the equivalents
                            // gathered from an earlier one.
                            subjectIds = new ArrayList<Long>();
                            if (programSubject.getEquivalentSubjects() != null && programSubject.getEquivalentSubjects().size() > 0) {
                                for (EquivalentSubject equivalentSubject : programSubject.getEquivalentSubjects()) {
                                    subjectIds.add(equivalentSubject.getSubject().getId());
                                }
                            }
                            // Stopping here only leaves the inner loop over this program's
                            // subjects. The outer loop still visits the remaining programs and can
                            // overwrite the list again.
                            if (studentEducationProgram.getIsMain() != null && studentEducationProgram.getIsMain()) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The current subject always joins the equivalents, so the IN list is never empty even
        // when no program lists the subject.
        subjectIds.add(currentSubject.getId());
        LocalDateTime currentDate = LocalDateTime.now();
        if (subjectIds != null) {
            // Only first-round rows created up to now are counted; the same student, subject list
            // and cutoff bind to both queries.
            String sqlMax = " SELECT MAX(studyTime) FROM StudentSubjectMark s WHERE  s.examRound=1 and s.student.id = :studentId and s.subject.id in :subjectIds and s.createDate<= :createDate ";
            String sqlCount = " SELECT COUNT(s) FROM StudentSubjectMark s WHERE  s.examRound=1 and  s.student.id = :studentId and s.subject.id in :subjectIds and s.createDate<= :createDate ";
            Query qMax = manager.createQuery(sqlMax);
            Query qCount = manager.createQuery(sqlCount);
            qMax.setParameter("studentId", student.getId());
            qMax.setParameter("subjectIds", subjectIds);
            qMax.setParameter("createDate", currentDate);
            qCount.setParameter("studentId", student.getId());
            qCount.setParameter("subjectIds", subjectIds);
            qCount.setParameter("createDate", currentDate);
            // MAX(studyTime) is null when no matching row has a study time. The code then falls
            // back to the count of matching first-round rows, so two earlier first-round marks
            // with no study time give 2.
            Integer ret = (Integer) qMax.getSingleResult();
            if (ret == null) {

                Long result = (Long) qCount.getSingleResult();
                ret = result.intValue();
            }
            if (ret == null) {
                ret = 0;
            }
            return ret;
        }
        return null;

    }

    @Override
    public void deleteStudentsubjectMarkParent(Long studentSubjectMarkId) {
        StudentSubjectMark ssm = studentSubjectMarkRepository.findOne(studentSubjectMarkId);
        if (ssm != null) {
            List<StudentMark> lst = studentMarkRepository.getStudentMarkBySubjectMarkId(studentSubjectMarkId);
            if (lst != null) {
                for (StudentMark studentMark : lst) {
                    studentMark.setStudentSubjectMark(null);
                    studentMarkRepository.save(studentMark);
                }
            }
            // Component marks are unlinked and the details cleared before the row is deleted.
            // Without this, the delete would fail on rows that still reference it.
            ssm.setDetails(null);
            studentSubjectMarkRepository.save(ssm);
            studentSubjectMarkRepository.delete(studentSubjectMarkId);
        }
    }

    /**
     * Builds one student's per-round subject marks for a semester subject from component marks and
     * statuses, without saving anything. The studentCourseSubject argument is not read.
     */
    public StudentSubjectMarkListDto calculateMarkSubjectByStudentCompact(Long studentId, Long semesterSubjectId, StudentCourseSubject studentCourseSubject) {
        Student student = studentRepository.findOne(studentId);
        SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
        List<StudentMark> marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);

        Hashtable<Integer, List<StudentMark>> markRoundHash = new Hashtable<Integer, List<StudentMark>>();
        List<StudentMark> listMark;
        // Sắp xết lại các dữ liệu đầu vào

        int maxRound = 0;
        // Marks are grouped by exam round, skipping null marks and marks with no round. maxRound
        // records the highest round seen, for example rounds {1, 2} give 2.
        for (int i = 0; i < marks.size(); i++) {
            StudentMark mark = marks.get(i);

            if (mark == null || mark.getExamRound() == null)
                continue;

            listMark = (List<StudentMark>) markRoundHash.get(mark.getExamRound());

            if (listMark == null) {
                listMark = new ArrayList<StudentMark>();
                markRoundHash.put(mark.getExamRound(), listMark);
            }
            listMark.add(mark);
            if (maxRound < mark.getExamRound()) {
                maxRound = mark.getExamRound();
            }

        }
        // Add the first-round marks to every round's list
        listMark = markRoundHash.get(1);
        if (listMark != null && listMark.size() > 0) {
            for (int i = 1; i <= maxRound; i++) {
                List<StudentMark> listM = (List<StudentMark>) markRoundHash.get(i);
                for (int j = 0; j <listMark.size() ; j++) {
                    Boolean ok=false;
                    for (int jj = 0; jj <listM.size() ; jj++) {
                        // Integer values are compared with ==, which tests identity. Small boxed
                        // values come from the Integer cache, so the test still acts on the round
                        // number for ordinary rounds.
                        ok=ok || listM.get(jj).getExamRound()==listMark.get(j).getExamRound();
                    }
                    if(!ok){
                       listM.add(listMark.get(j));
                    }
                }

            }
        }

        List<StudentSubjectMarkDto> result = new ArrayList<StudentSubjectMarkDto>();
        // With no marks at all, one round is still produced, so the student always gets at least
        // one row.
        if (maxRound == 0) {
            maxRound = 1;

        }
        StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
        listDto.setStudentCode(student.getStudentCode());
        listDto.setStudentName(student.getDisplayName());
        listDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
        Integer examRound = 1;
        for (int i = 1; i <= maxRound; i++) {

            listMark = (List<StudentMark>) markRoundHash.get(i);
            double markValue = 0;
            StudentSubjectMark m = null;
            // The first mark whose own round is i and which already points to a stored subject
            // mark links this round to that row. Inherited round 1 marks have round 1, so they
            // never select the row for a later round.
            if (listMark != null && listMark.size() > 0) {
                for (StudentMark item : listMark) {
                    if(item.getStudentSubjectMark()!=null&&item.getStudentSubjectMark().getId()!=null &&item.getExamRound()!=null && item.getExamRound().equals(i)){ 
                        m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
                        break;
                    }
                    
                }
            }
            StudentSubjectMarkDto studentSubjectMark = null;
            boolean isNew = false;

            if (m == null) {
                studentSubjectMark = new StudentSubjectMarkDto();
                isNew = true;

            } else {
                studentSubjectMark = new StudentSubjectMarkDto(m);
            }
            // Details are cleared and rebuilt from the current marks, so stale component rows on
            // an existing subject mark are not carried forward.
            if (studentSubjectMark.getDetails() == null) {
                studentSubjectMark.setDetails(new ArrayList<StudentMarkDto>());
            } else {
                studentSubjectMark.getDetails().clear();
            }
            studentSubjectMark.setExamRound(i);
            List<StudentMarkDto> listStudentMarkDto = new ArrayList<StudentMarkDto>();
            String noteOther = "";
            String specialPoint = "";
            // When several marks carry a status, the last one read wins. Exam-room notes are
            // checked after course-subject status, so for the same mark a room status overrides a
            // course one.
            if (listMark != null) {
                for (int j = 0; j < listMark.size(); j++) {
                    if (listMark.get(j).getExamStatus() != null) {
                        studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
                    }
                    if (listMark.get(j).getStudentCourseSubject() != null) {

                        if (listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
                            if (listMark.get(j).getStudentCourseSubject().getExamStatus()
                                    .equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
                                studentSubjectMark
                                        .setExamStatus(listMark.get(j).getStudentCourseSubject().getExamStatus());
                                studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                            } else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
                                    .equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue())) {
                                studentSubjectMark
                                        .setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                            } else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
                                    .equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue())) {
                                studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                            } else if (listMark.get(j).getStudentCourseSubject().getExamStatus()
                                    .equals(EducationConstant.ExamStatusInt.violateExam.getValue())) {
                                studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
                            }
                        }
                    }
                    if (listMark.get(j).getStudentExamRoom() != null) {
                        if (listMark.get(j).getStudentExamRoom().getExamStatus() != null) {
                            if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
                                if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
                                        .equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
                                    studentSubjectMark
                                            .setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
                                        .equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
                                    studentSubjectMark
                                            .setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
                                        .equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote()
                                        .equals(EducationConstant.ExamStatus.violateExam.getValue())) {
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
                                } else {
                                    // A room status note outside the four known codes adds that
                                    // status's penalties text to the note. A later mark of this
                                    // kind replaces an earlier one's text.
                                    noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
                                }
                            }
                        }
                    }
                    // Special point codes are joined with ", ". Each is prefixed by its exam code
                    // when there is one, for example "GK: X, THI: Y".
                    if (listMark.get(j).getSpecialPoint() != null && listMark.get(j).getSpecialPoint().getCode() != null) {

                        if (specialPoint != null && specialPoint.length() > 0) {
                            specialPoint += ", ";
                        }
                        if (listMark.get(j).getSubjectExam() != null && listMark.get(j).getSubjectExam().getCode() != null) {
                            specialPoint += listMark.get(j).getSubjectExam().getCode() + ": ";
                        }
                        specialPoint += listMark.get(j).getSpecialPoint().getCode();
                    }
                    // The round mark is the coefficient-weighted sum of component marks. For
                    // example 0.3*6 + 0.7*8 gives 7.4. A mark with a null value adds nothing, yet
                    // its component row is still listed.
                    double coef = listMark.get(j).getCoeffiecient();
                    if (listMark.get(j) != null && listMark.get(j).getMark() != null) {
                        double p = listMark.get(j).getMark();
                        markValue += coef * (p);
                    }
                    StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
                    listStudentMarkDto.add(markDto);
                }
            }

            String note = "";
            // A prohibited status writes the "Cấm thi" note and later forces the mark to 0.
            if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue()) {
                note = "Cấm thi";
            }

            if (studentSubjectMark.getExamStatusCode() != null
                    && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                if (note != null && note.length() > 0) {
                    note += ", ";
                }
                note += "Vắng thi có phép";
            } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode()
                    .equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
                if (note != null && note.length() > 0) {
                    note += ", ";
                }
                note += "Vắng thi không phép";
            } else if (studentSubjectMark.getExamStatusCode() != null
                    && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
                if (note != null && note.length() > 0) {
                    note += ", ";
                }
                note += "Vi phạm qui chế thi";
            }

            // The room lookup runs only when the round has no marks, or just one mark that comes
            // from the course subject and has no exam room. This covers an absent student whose
            // exam mark was never entered.
            if (listMark == null || (listMark != null && listMark.size() == 1
                    && (listMark.get(0).getStudentCourseSubject() != null && listMark.get(0).getStudentExamRoom() == null))) {

                List<StudentSemesterSubjectExamRoom> listStudentExamRoom = studentSemesterSubjectExamRoomRepository
                        .getByStudentSemesterSubjectId(studentId, semesterSubjectId, i);

                if (listStudentExamRoom != null && listStudentExamRoom.size() > 0
                        && listStudentExamRoom.get(0).getExamStatus() != null) {
                    if (listStudentExamRoom.get(0).getExamStatus().getNote() != null
                            && listStudentExamRoom.get(0).getExamStatus().getNote()
                            .equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                        if (note != null && note.length() > 0) {
                            note += ", ";
                        }

                        note += "Vắng thi có phép";
                        studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                        StudentSemesterSubjectExamRoom ssser = listStudentExamRoom.get(0);
                        SubjectExamDto examDto = new SubjectExamDto();
                        if (ssser.getExamRoom() != null && ssser.getExamRoom().getSemesterSubjectExam() != null
                                && ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject() != null
                                && ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
                                .getSubjectExams() != null
                                && ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
                                .getSubjectExams().size() > 0) {
                            for (SubjectExam se : ssser.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
                                    .getSubjectExams()) {
                                // Only exams of the same semester subject whose code contains
                                // "thi", case-insensitively, fill the placeholder exam. The last
                                // match wins. listMark.get(0) is read here without a guard against
                                // an empty list.
                                if (listMark != null && listMark.get(0).getSemesterSubject().getId() != null
                                        && se.getSemesterSubject() != null && se.getSemesterSubject().getId() != null
                                        && listMark.get(0).getSemesterSubject().getId()
                                        .equals(se.getSemesterSubject().getId())
                                        && se.getCode().toLowerCase().contains("THI".toLowerCase())) {
                                    examDto.setCode(se.getCode());
                                    examDto.setCoefficient(se.getCoefficient());
                                    examDto.setExamType(se.getExamType());
                                    examDto.setName(se.getName());
                                    examDto.setId(se.getId());
                                }
                            }
                        }

                        // The placeholder component row carries the exam-room record, so the
                        // excused absence shows against the final exam.
                        StudentMarkDto markDto = new StudentMarkDto();
                        markDto.setSubjectExam(examDto);
                        markDto.setStudentExamRoom(new StudentSemesterSubjectExamRoomDto(ssser, true));
                        listStudentMarkDto.add(markDto);
                    }
                }
            }

            // The separator goes in only when both parts are present. specialPoint is appended
            // without a separator.
            if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0) {
                note += ", ";
            }
            note += noteOther + specialPoint;
            studentSubjectMark.setNote(note);

            // Each semester exam with no component row in this round gets an empty row with id 0
            // and no mark, matched by exam code. This happens only when fewer rows exist than
            // exams.
            if (semesterSubject.getSubjectExams().size() > 0) {
                if (listStudentMarkDto.size() < semesterSubject.getSubjectExams().size()) {
                    for (SubjectExam subEx : semesterSubject.getSubjectExams()) {
                        boolean isContain = false;
                        for (StudentMarkDto studentMarkDto : listStudentMarkDto) {
                            if (studentMarkDto.getSubjectExam() != null
                                    && studentMarkDto.getSubjectExam().getCode() != null
                                    && studentMarkDto.getSubjectExam().getCode().equals(subEx.getCode())) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            StudentMarkDto markDto = new StudentMarkDto(0L, subEx.getCoefficient(), null, i,
                                    semesterSubject.getSubject(), subEx, null, student, semesterSubject, null);
                            listStudentMarkDto.add(markDto);
                        }
                    }
                }
            }
            studentSubjectMark.getDetails().addAll(listStudentMarkDto);
            // Rounding to four decimals through format and parse removes floating-point noise, for
            // example 7.3999999999 becomes 7.4. The parse uses the default locale of the format,
            // so it reads back its own output.
            DecimalFormat df = new DecimalFormat("#.####");
            String str = df.format(markValue);
            try {
                markValue = df.parse(str).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            studentSubjectMark.setStudent(new StudentDto(student, 0));
            studentSubjectMark.setMark(markValue);
            if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue()) {
                studentSubjectMark.setMark(0D);
                markValue = 0;
            }
            Double mark4 = 0.0;
            String markChar = "";
            // Only a positive mark is rounded to one decimal before it is converted to the 4-point
            // scale and the letter grade. Zero passes straight to the converters.
            if (markValue > 0) {
                markValue = NumberUtils.round(markValue, 1);
            }
            mark4 = MarkUtil.convertMark4(markValue);
            studentSubjectMark.setMark4(mark4);
            markChar = MarkUtil.convertCharMark(markValue);
            studentSubjectMark.setCharMark(markChar);
            studentSubjectMark.setIsAccepted(true);

            // A round with no stored subject mark is returned as a preview. Its mark, grades,
            // result and published flag are cleared, and saveStatus is false, so nothing computed
            // here appears as saved.
            if (isNew) {
                studentSubjectMark.setMark(null);
                studentSubjectMark.setMark4(null);
                studentSubjectMark.setCharMark(null);
                studentSubjectMark.setSaveStatus(false);
                studentSubjectMark.setResult(null);
                studentSubjectMark.setPublished(null);

            }
            result.add(studentSubjectMark);

        }
        listDto.getMarks().addAll(result);
        return listDto;
    }

}
