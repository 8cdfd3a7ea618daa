package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.NumberUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements
        StudentSubjectMarkService {
    @Autowired
    StudentSubjectMarkRepository studentSubjectMarkRepository;
    @Autowired
    StudentMarkRepository studentMarkRepository;
    @Autowired
    StudentRepository studentRepository;
    @Autowired
    SemesterRepository semesterRepository;
    @Autowired
    SemesterSubjectRepository semesterSubjectRepository;
    @Autowired
    SubjectRepository subjectRepository;

    /**
     * Builds one result row per exam round for a student in a semester subject. When examRound is
     * above 1, only that round is returned. When examRound is null or 1, every round from 1 up to
     * the highest round found is returned. The student must exist, because its code and name are
     * read without a null check.
     */
    public StudentSubjectMarkListDto calculateMarkSubjectBySearch(Long studentId,
                                                                  Long semesterSubjectId, Long studentCourseSubjectId, Long studentExamRoomId,
                                                                  Long semesterId, Long subjectId , Integer examRound) {
        Student student = studentRepository.findOne(studentId);
        SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
        Subject subject = subjectRepository.findById(subjectId);
        Semester semester = semesterRepository.findById(semesterId);
        List<StudentMark> marks = null;
        // Round 1 reads only that round's marks. A later round reads the process marks plus that
        // round's marks. A null or non-positive round reads every mark for the student in the
        // semester subject.
        if (examRound != null && examRound > 0 && examRound == 1) {
            marks = studentMarkRepository.getListStudentMarkByStudentExamRound(studentId, semesterSubjectId, examRound);
        } else if (examRound != null && examRound > 0 && examRound > 1) {
            marks = studentMarkRepository.getListStudentMarkProcess(studentId, semesterSubjectId);
            List<StudentMark> markExamRound = studentMarkRepository.getListStudentMarkByStudentExamRound(studentId, semesterSubjectId, examRound);
            if (markExamRound != null && markExamRound.size() > 0) {
                // The round's marks are appended to the process list, so that list must be mutable
                // and non-null.
                marks.addAll(markExamRound);
            }
        } else {
            marks = studentMarkRepository.getListStudentMarkByStudent(studentId, semesterSubjectId);
        }
        // Marks are grouped by exam round. Marks with a null round are dropped, and maxRound
        // tracks the highest round seen (0 if none).
        Hashtable<Integer, List<StudentMark>> markRoundHash = new Hashtable<>();
        int maxRound = 0;
        for (int i = 0; i < marks.size(); i++) {
            StudentMark mark = marks.get(i);
            if (mark != null && mark.getExamRound() != null) {
                List<StudentMark> listMark = markRoundHash.get(mark.getExamRound());
                if (listMark == null) {
                    listMark = new ArrayList<>();
                    markRoundHash.put(mark.getExamRound(), listMark);
                }
                listMark.add(mark);
                if (maxRound < mark.getExamRound()) {
                    maxRound = mark.getExamRound();
                }
            }
        }
        // Each later round that already has a list receives every round-1 mark, so its weighted
        // sum includes them. Round 1 itself gains nothing, because its own entries match. A round
        // with no marks of its own stays absent, not filled.
        List<StudentMark> listFirstRoundMark = markRoundHash.get(1);
        if (listFirstRoundMark != null && listFirstRoundMark.size() > 0) {
            for (int i = 1; i <= maxRound; i++) {
                List<StudentMark> listMark = markRoundHash.get(i);
                for (int j = 0; j < listFirstRoundMark.size(); j++) {
                    Boolean ok = false;
                    if (listMark != null && listMark.size() > 0) {
                        for (int jj = 0; jj < listMark.size(); jj++) {
                            // The Integer rounds are compared with ==, which compares references.
                            // This matches value equality only for boxed values cached by
                            // Integer.valueOf, from -128 to 127.
                            ok = ok || (listMark.get(jj).getExamRound() == listFirstRoundMark.get(j).getExamRound());
                        }
                    }
                    if (ok == false && listMark != null && listFirstRoundMark != null && listFirstRoundMark.get(j) != null) {
                        listMark.add(listFirstRoundMark.get(j));
                    }
                }
            }
        }

        List<StudentSubjectMarkDto> result = new ArrayList<>();
        // Keeps at least one pass of the per-round loop, so a student with no marks still gets a
        // round-1 row.
        if (maxRound == 0)
            maxRound = 1;
        StudentSubjectMarkListDto listDto = new StudentSubjectMarkListDto();
        listDto.setStudentCode(student.getStudentCode());
        listDto.setStudentName(student.getDisplayName());
        listDto.setMarks(new ArrayList<>());
        // The initial 1 is replaced at once by checkStudyTime.
        Integer studyTime = 1;
        studyTime = checkStudyTime(studentId, subjectId);
        listDto.setExamRound(examRound);
        // Only a round above 1 takes this single-round path. A non-null round of 0 or below also
        // enters here but passes no inner check, so it returns an empty mark list.
        if (examRound != null && (examRound == null || examRound != 1)) {
            if (examRound != null && examRound > 1) {
                List<StudentMark> listMark = markRoundHash.get(examRound);
                double markValue = 0;
                StudentSubjectMark m = null;
                // The first mark of this round that is linked to a saved subject mark decides
                // which record is reused. The break keeps that first match.
                if (listMark != null && listMark.size() > 0)
                    for (StudentMark item : listMark) {
                        if (item.getStudentSubjectMark() != null) {
                            if (item.getStudentSubjectMark().getId() != null && item.getExamRound() != null) {
                                if (item.getExamRound().equals(examRound)) {
                                    m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
                                    break;
                                }
                            }
                        }
                    }

                StudentSubjectMarkDto studentSubjectMark = null;
                // No saved record exists yet, so study time is copied from the saved record of the
                // previous round. If there is none, study time stays unset here. semesterSubject
                // must be non-null on this path.
                if (m == null) {
                    studentSubjectMark = new StudentSubjectMarkDto();
                    if (examRound == 1) {
                        studyTime++;
                        listDto.setStudyTime(studyTime);
                        studentSubjectMark.setStudyTime(studyTime);
                    } else if (examRound > 1) {
                        List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId,
                                semesterSubject.getSubject().getId(), semesterSubject.getSemester().getId(), examRound - 1);
                        if (preMarks != null && preMarks.size() > 0) {
                            StudentSubjectMark preMark = preMarks.get(0);
                            listDto.setStudyTime(preMark.getStudyTime());
                            studentSubjectMark.setStudyTime(preMark.getStudyTime());
                        }
                    }
                } else {
                    // A saved record is reused and flagged so callers know it already exists. Its
                    // study time also becomes the list's study time.
                    studentSubjectMark = new StudentSubjectMarkDto(m);
                    listDto.setStudyTime(studentSubjectMark.getStudyTime());
                    studentSubjectMark.setSaveStatus(true);
                    studentSubjectMark.setPublished(m.getIsPublished());
                }
                // Details are always rebuilt from the current marks, never kept from the stored
                // record.
                if (studentSubjectMark.getDetails() == null) {
                    studentSubjectMark.setDetails(new ArrayList<>());
                } else {
                    studentSubjectMark.getDetails().clear();
                }
                studentSubjectMark.setExamRound(examRound);
                List<StudentMarkDto> listStudentMarkDto = new ArrayList<>();

                String noteOther = "";

                if (listMark != null)
                    for (int j = 0; j < listMark.size(); j++) {
                        // Exam status is overwritten mark by mark, so the last mark carrying a
                        // status wins. For the same mark, the exam-room note is checked after the
                        // course-subject status and overrides it.
                        if (listMark.get(j).getExamStatus() != null)
                            studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
                        if (listMark.get(j).getStudentCourseSubject() != null) {
                            if (listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
                                if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
                                    studentSubjectMark.setExamStatus(listMark.get(j).getStudentCourseSubject().getExamStatus());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());

                            }
                        }
                        // An exam-room note that matches none of the known codes contributes its
                        // penalty text. If several marks have such notes, the last one wins.
                        if (listMark.get(j).getStudentExamRoom() != null) {
                            if (listMark.get(j).getStudentExamRoom().getExamStatus() != null && listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
                                if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
                                    studentSubjectMark.setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
                                else
                                    noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
                            }
                        }

                        // The coefficient is unboxed before the null checks, so every mark needs a
                        // coefficient. A mark with a null value adds nothing. Example: 0.3 × 7 +
                        // 0.7 × 5 = 5.6.
                        double coef = listMark.get(j).getCoeffiecient();
                        if (listMark.get(j) != null && listMark.get(j).getMark() != null) {
                            double p = listMark.get(j).getMark();
                            markValue += coef * p;
                        }

                        StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
                        listStudentMarkDto.add(markDto);
                    }

                // The note is the prohibited label, then at most one of the absence or violation
                // labels, then any penalty text, joined by ", ".
                String note = "";
                if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue())
                    note = "Cấm thi";
                if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vắng thi có phép";
                } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vắng thi không phép";
                } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vi phạm qui chế thi";
                }
                if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0)
                    note += ", ";
                note = note + noteOther;
                studentSubjectMark.setNote(note);

                // Zero-mark placeholder rows are added for subject exams with no mark, but only
                // when there are fewer marks than exams.
                if (semesterSubject != null) {
                    if (semesterSubject.getSubjectExams() != null && semesterSubject.getSubjectExams().size() > 0 &&
                            listStudentMarkDto.size() < semesterSubject.getSubjectExams().size()) {
                        for (SubjectExam subEx : semesterSubject.getSubjectExams()) {
                            boolean isContain = false;
                            Double cofiee = null;
                            for (StudentMarkDto studentMarkDto : listStudentMarkDto) {
                                // cofiee ends as the coefficient of the last mark compared. A
                                // placeholder is added only when that value is null or below 1.
                                // With no marks at all it stays null, so every exam gets a
                                // placeholder.
                                cofiee = studentMarkDto.getCoeffiecient();
                                if (studentMarkDto.getSubjectExam().getCode().equals(subEx.getCode())) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (isContain == false && (cofiee == null || cofiee < 1)) {
                                StudentMarkDto markDto = new StudentMarkDto(0L, subEx.getCoefficient(), 0.0, examRound,
                                        semesterSubject.getSubject(), subEx, null, student, semesterSubject, null);
                                listStudentMarkDto.add(markDto);
                            }
                        }
                    }
                }
                studentSubjectMark.getDetails().addAll(listStudentMarkDto);
                // Trims the sum to at most 4 decimals using DecimalFormat's default HALF_EVEN
                // rounding, for example 5.66666 becomes 5.6667. Formatting and parsing share the
                // default locale, so the decimal separator matches. On a ParseException the
                // unrounded value is kept.
                DecimalFormat df = new DecimalFormat("#.####");
                String str = df.format(markValue);
                try {
                    markValue = df.parse(str).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                studentSubjectMark.setStudent(new StudentDto(student, 0));
                // Semester and subject come from semesterSubject when present. Otherwise they come
                // from the separately loaded semester and subject, and each may be left unset.
                if (semesterSubject != null) {
                    studentSubjectMark.setSemester(new SemesterDto(semesterSubject.getSemester().getId(),
                            semesterSubject.getSemester().getSemesterCode(), semesterSubject.getSemester().getSemesterName()));
                    studentSubjectMark.setSubject(new SubjectDto(semesterSubject.getSubject(), true));
                } else {
                    if (semester != null)
                        studentSubjectMark.setSemester(new SemesterDto(semester.getId(), semester.getSemesterCode(), semester.getSemesterName()));
                    if (subject != null)
                        studentSubjectMark.setSubject(new SubjectDto(subject, true));
                }

                // The stored mark is the 4-decimal value. A prohibited status forces the stored
                // mark to 0, but mark4 and the letter grade below are still computed from
                // markValue.
                studentSubjectMark.setMark(markValue);
                if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue())
                    studentSubjectMark.setMark(0D);
                Double mark4 = 0D;
                String markChar = "";
                // Only positive sums are rounded to one decimal before conversion, for example
                // 5.6667 becomes 5.7.
                if (markValue > 0) {
                    markValue = NumberUtils.round(markValue, 1);
                }
                mark4 = MarkUtil.convertMark4(markValue);
                studentSubjectMark.setMark4(mark4);

                markChar = MarkUtil.convertCharMark(markValue);
                studentSubjectMark.setCharMark(markChar);

                studentSubjectMark.setIsAccepted(true);
                if (studentSubjectMark.getSubject() != null && studentSubjectMark.getSubject().getIsCalculateMark() != null
                        && studentSubjectMark.getSubject().getIsCalculateMark() == true)
                    studentSubjectMark.setIsCounted(true);
                else
                    studentSubjectMark.setIsCounted(false);
                //set study time
                if (studyTime == 0) {
                    studentSubjectMark.setStudyTime(1);
                } else {
                    studentSubjectMark.setStudyTime(studyTime);
                    studentSubjectMark.setResult(-2);
                }
                // The result is finally decided by the stored mark: 1 when it is at least 4,
                // otherwise -1.
                if (studentSubjectMark.getMark() >= 4) {
                    studentSubjectMark.setResult(1);
				} else if ((studentSubjectMark.getExamRound() != null && studentSubjectMark.getExamRound() > 1) || studentSubjectMark.getMark() < 4) {
					studentSubjectMark.setResult(-1);
				} else if (studentSubjectMark.getStudyTime() != null && studentSubjectMark.getStudyTime() > 1) {
					studentSubjectMark.setResult(-2);
				}
                result.add(studentSubjectMark);
            }

        } else {
            // Produces one row per round from 1 to maxRound. A round with no marks still yields a
            // row with a zero mark, plus placeholders when a semester subject is given.
            for (int i = 1; i <= maxRound; i++) {
                List<StudentMark> listMark = markRoundHash.get(i);
                double markValue = 0;
                // As above, the first mark of round i linked to a saved subject mark decides which
                // record is reused.
                StudentSubjectMark m = null;
                if (listMark != null && listMark.size() > 0)
                    for (StudentMark item : listMark) {
                        if (item.getStudentSubjectMark() != null) {
                            if (item.getStudentSubjectMark().getId() != null && item.getExamRound() != null) {
                                if (item.getExamRound().equals(i)) {
                                    m = studentSubjectMarkRepository.findOne(item.getStudentSubjectMark().getId());
                                    break;
                                }
                            }
                        }
                    }

                StudentSubjectMarkDto studentSubjectMark = null;
                // With no saved record, round 1 increments studyTime and later rounds copy study
                // time from the previous round's saved record. The list's study time ends as the
                // value set by the last round processed.
                if (m == null) {
                    studentSubjectMark = new StudentSubjectMarkDto();
                    if (i == 1) {
                        studyTime++;
                        listDto.setStudyTime(studyTime);
                        studentSubjectMark.setStudyTime(studyTime);
                    } else if (i > 1) {
                        List<StudentSubjectMark> preMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId,
                                semesterSubject.getSubject().getId(), semesterSubject.getSemester().getId(), i - 1);
                        if (preMarks != null && preMarks.size() > 0) {
                            StudentSubjectMark preMark = preMarks.get(0);
                            listDto.setStudyTime(preMark.getStudyTime());
                            studentSubjectMark.setStudyTime(preMark.getStudyTime());
                        }
                    }
                } else {
                    studentSubjectMark = new StudentSubjectMarkDto(m);
                    listDto.setStudyTime(studentSubjectMark.getStudyTime());
                    studentSubjectMark.setSaveStatus(true);
                    studentSubjectMark.setPublished(m.getIsPublished());
                }
                // Details are rebuilt from current marks on every call.
                if (studentSubjectMark.getDetails() == null) {
                    studentSubjectMark.setDetails(new ArrayList<>());
                } else {
                    studentSubjectMark.getDetails().clear();
                }
                studentSubjectMark.setExamRound(i);
                List<StudentMarkDto> listStudentMarkDto = new ArrayList<>();

                String noteOther = "";

                if (listMark != null)
                    for (int j = 0; j < listMark.size(); j++) {
                        // The last status-bearing mark wins, and for the same mark the exam-room
                        // note overrides the course-subject status.
                        if (listMark.get(j).getExamStatus() != null)
                            studentSubjectMark.setExamStatus(listMark.get(j).getExamStatus());
                        if (listMark.get(j).getStudentCourseSubject() != null) {
                            if (listMark.get(j).getStudentCourseSubject().getExamStatus() != null) {
                                if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
                                    studentSubjectMark.setExamStatus(listMark.get(j).getStudentCourseSubject().getExamStatus());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.UnexcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.ExcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentCourseSubject().getExamStatus().equals(EducationConstant.ExamStatusInt.violateExam.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());

                            }
                        }
                        if (listMark.get(j).getStudentExamRoom() != null) {
                            if (listMark.get(j).getStudentExamRoom().getExamStatus() != null && listMark.get(j).getStudentExamRoom().getExamStatus().getNote() != null) {
                                if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
                                    studentSubjectMark.setExamStatus(EducationConstant.SubjectStatus.ProhibitedExam.getValue());
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ProhibitedExam.getValue());
                                } else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.UnexcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.ExcusedAbsence.getValue());
                                else if (listMark.get(j).getStudentExamRoom().getExamStatus().getNote().equals(EducationConstant.ExamStatus.violateExam.getValue()))
                                    studentSubjectMark.setExamStatusCode(EducationConstant.ExamStatus.violateExam.getValue());
                                else
                                    noteOther = listMark.get(j).getStudentExamRoom().getExamStatus().getPenalties();
                            }
                        }

                        // Every mark needs a non-null coefficient. A null mark value adds nothing
                        // to the weighted sum.
                        double coef = listMark.get(j).getCoeffiecient();
                        if (listMark.get(j) != null && listMark.get(j).getMark() != null) {
                            double p = listMark.get(j).getMark();
                            markValue += coef * p;
                        }

                        StudentMarkDto markDto = new StudentMarkDto(listMark.get(j));
                        listStudentMarkDto.add(markDto);
                    }

                // The labels are joined with ", " in a fixed order: prohibited, absence or
                // violation, then penalty text.
                String note = "";
                if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue())
                    note = "Cấm thi";
                if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vắng thi có phép";
                } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vắng thi không phép";
                } else if (studentSubjectMark.getExamStatusCode() != null && studentSubjectMark.getExamStatusCode().equals(EducationConstant.ExamStatus.violateExam.getValue())) {
                    if (note != null && note.length() > 0)
                        note = note + ", ";
                    note = note + "Vi phạm qui chế thi";
                }
                if (note != null && note.length() > 0 && noteOther != null && noteOther.length() > 0)
                    note += ", ";
                note = note + noteOther;
                studentSubjectMark.setNote(note);

                // Placeholder rows use round i and a zero mark, under the same count and
                // coefficient conditions as the single-round path.
                if (semesterSubject != null) {
                    if (semesterSubject.getSubjectExams() != null && semesterSubject.getSubjectExams().size() > 0 &&
                            listStudentMarkDto.size() < semesterSubject.getSubjectExams().size()) {
                        for (SubjectExam subEx : semesterSubject.getSubjectExams()) {
                            boolean isContain = false;
                            Double cofiee = null;
                            for (StudentMarkDto studentMarkDto : listStudentMarkDto) {
                                cofiee = studentMarkDto.getCoeffiecient();
                                if (studentMarkDto.getSubjectExam().getCode().equals(subEx.getCode())) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (isContain == false && (cofiee == null || cofiee < 1)) {
                                StudentMarkDto markDto = new StudentMarkDto(0L, subEx.getCoefficient(), 0.0, i,
                                        semesterSubject.getSubject(), subEx, null, student, semesterSubject, null);
                                listStudentMarkDto.add(markDto);
                            }
                        }
                    }
                }
                studentSubjectMark.getDetails().addAll(listStudentMarkDto);
                // Trims to at most 4 decimals with HALF_EVEN rounding. On a parse failure the raw
                // sum is kept.
                DecimalFormat df = new DecimalFormat("#.####");
                String str = df.format(markValue);
                try {
                    markValue = df.parse(str).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                studentSubjectMark.setStudent(new StudentDto(student, 0));
                if (semesterSubject != null) {
                    studentSubjectMark.setSemester(new SemesterDto(semesterSubject.getSemester().getId(),
                            semesterSubject.getSemester().getSemesterCode(), semesterSubject.getSemester().getSemesterName()));
                    studentSubjectMark.setSubject(new SubjectDto(semesterSubject.getSubject(), true));
                } else {
                    if (semester != null)
                        studentSubjectMark.setSemester(new SemesterDto(semester.getId(), semester.getSemesterCode(), semester.getSemesterName()));
                    if (subject != null)
                        studentSubjectMark.setSubject(new SubjectDto(subject, true));
                }

                // A prohibited status zeroes the stored mark, while mark4 and the letter grade
                // still come from markValue.
                studentSubjectMark.setMark(markValue);
                if (studentSubjectMark.getExamStatus() == EducationConstant.ExamStatusInt.ProhibitedExam.getValue().intValue())
                    studentSubjectMark.setMark(0D);
                Double mark4 = 0D;
                String markChar = "";
                if (markValue > 0) {
                    markValue = NumberUtils.round(markValue, 1);
                }
                mark4 = MarkUtil.convertMark4(markValue);
                studentSubjectMark.setMark4(mark4);

                markChar = MarkUtil.convertCharMark(markValue);
                studentSubjectMark.setCharMark(markChar);

                studentSubjectMark.setIsAccepted(true);
                if (studentSubjectMark.getSubject() != null && studentSubjectMark.getSubject().getIsCalculateMark() != null
                        && studentSubjectMark.getSubject().getIsCalculateMark() == true)
                    studentSubjectMark.setIsCounted(true);
                else
                    studentSubjectMark.setIsCounted(false);
                //set study time
                if (studyTime == 0) {
                    studentSubjectMark.setStudyTime(1);
                } else {
                    studentSubjectMark.setStudyTime(studyTime);
                    studentSubjectMark.setResult(-2);
                }
                // The final result is 1 when the stored mark is at least 4, and -1 otherwise.
                if (studentSubjectMark.getMark() >= 4) {
                    studentSubjectMark.setResult(1);
				}else if ((studentSubjectMark.getExamRound() != null && studentSubjectMark.getExamRound() > 1) || studentSubjectMark.getMark() < 4) {
					studentSubjectMark.setResult(-1);
				} else if (studentSubjectMark.getStudyTime() != null && studentSubjectMark.getStudyTime() > 1) {
					studentSubjectMark.setResult(-2);
				}
                result.add(studentSubjectMark);
            }
        }

        // Rows appear in ascending round order in the multi-round path, or as a single row in the
        // single-round path.
        listDto.getMarks().addAll(result);
        return listDto;

    }

}
