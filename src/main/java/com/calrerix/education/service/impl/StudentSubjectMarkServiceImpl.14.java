package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.service.CourseSubjectSubjectExamFormulaService;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.service.SubjectExamService;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {

    @Autowired
    StudentMarkRepository studentMarkRepository;

    @Autowired
    StudentCourseSubjectRepository studentCourseSubjectRepository;

    @Autowired
    SemesterSubjectRepository semesterSubjectRepository;

    @Autowired
    CourseSubjectRepository courseSubjectRepository;

    @Autowired
    StudentMarkService studentMarkService;

    @Autowired
    SemesterSubjectService semesterSubjectService;

    @Autowired
    CourseSubjectSubjectExamFormulaService courseSubjectSubjectExamFormulaService;

    @Autowired
    SubjectExamService subjectExamService;

    /**
     * Recomputes every student's mark for one semester subject after its exam coefficients
     * changed. Returns null when the subject is missing, has no exams, has no marks or has no
     * students.
     */
    @Override
    public List<StudentSubjectMarkDto> calculateStudentMarkBySemesterSubject(Long semesterSubjectId) {
        SemesterSubject ss = semesterSubjectRepository.findOne(semesterSubjectId);

        if (ss != null && ss.getSubjectExams() != null && ss.getSubjectExams().size() > 0) {

            List<StudentMark> studentMarks = studentMarkRepository.getStudentMarkBySemesterSubject(semesterSubjectId);
            if (studentMarks != null && studentMarks.size() > 0) {
                // Update hệ số cho các bản ghi studentMark cũ
                for (StudentMark studentMark : studentMarks) {
                    // An exempt exam room keeps the old coefficient so the previous mark stays as
                    // it was. A null flag is treated as not exempt.
                    if (studentMark.getStudentExamRoom() != null && studentMark.getStudentExamRoom().getIsExempt() != null
                            && studentMark.getStudentExamRoom().getIsExempt()) {
                        // Miễn thi -> giữ lại điểm cũ
                    } else {
                        for (SubjectExam se : ss.getSubjectExams()) {
                            // Marks are matched to exams by subject exam id. A mark whose exam is
                            // not among the semester subject's exams is left unchanged.
                            if (studentMark.getSubjectExam().getId().equals(se.getId())) {
                                studentMark.setCoeffiecient(se.getCoefficient());
                                break;
                            }
                        }
                    }

                }

                // Saved before the per-student calculation so that it reads the updated
                // coefficients.
                studentMarkRepository.save(studentMarks);

                List<Student> students = studentMarkRepository.getDistinctStudentBySemesterSubject(semesterSubjectId);
                if (students != null && students.size() > 0) {
                    // Tính điểm cho từng sinh viên
                    List<StudentSubjectMarkDto> listSSMDto = new ArrayList<StudentSubjectMarkDto>();

                    for (Student student : students) {
                        // The third argument is passed as null for every student. All of each
                        // student's marks go into one list, which is saved in a single call.
                        StudentSubjectMarkListDto dto = calculateMarkSubjectByStudent(student.getId(), semesterSubjectId, null);
                        listSSMDto.addAll(dto.getMarks());
                    }

                    if (listSSMDto != null && listSSMDto.size() > 0) {
                        return saveListStudentSubjectMark(listSSMDto);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<StudentSubjectMarkDto> calculateStudentMarkByListSemesterSubject(SearchObjectDto dto) {
        // Always returns a list, empty when nothing changed, unlike the single-subject methods,
        // which return null.
        List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
        List<SemesterSubjectDto> semesterSubjectChanges = new ArrayList<SemesterSubjectDto>();
        List<CourseSubjectDto> courseSubjectChanges = new ArrayList<CourseSubjectDto>();

        semesterSubjectChanges = getListSemesterSubjectChangedCofie(dto);
        courseSubjectChanges = getListCourseSubjectChangedCofie(dto);

        // When both lists are non-empty, semester subjects are recalculated before course
        // subjects. Course subject results then build on the updated semester weights.
        if (courseSubjectChanges != null && courseSubjectChanges.size() > 0) {
            if (semesterSubjectChanges != null && semesterSubjectChanges.size() > 0) {
                // update semesterSubject trước -> get hết mã trong listSemesterSubject
                for (SemesterSubjectDto semesterSubjectDto : semesterSubjectChanges) {
                    List<StudentSubjectMarkDto> list = calculateStudentMarkBySemesterSubject(semesterSubjectDto.getId());
                    if (list != null && list.size() > 0) {
                        ret.addAll(list);
                    }
                }
                // Results of the course subject recalculation are saved but not added to the
                // returned list, so only semester subject results are returned.
                for (CourseSubjectDto courseSubjectDto : courseSubjectChanges) {
                    calculateStudentMarkByCourseSubject(courseSubjectDto.getId());
                }
            } else { // có update CourseSubject -> update CourseSubject
                for (CourseSubjectDto courseSubjectDto : courseSubjectChanges) {
                    calculateStudentMarkByCourseSubject(courseSubjectDto.getId());
                }
            }
        } else { // null -> k có update Course subject -> update SemesterSubject
            if (semesterSubjectChanges != null && semesterSubjectChanges.size() > 0) {
                for (SemesterSubjectDto semesterSubjectDto : semesterSubjectChanges) {
                    List<StudentSubjectMarkDto> list = calculateStudentMarkBySemesterSubject(semesterSubjectDto.getId());
                    if (list != null && list.size() > 0) {
                        ret.addAll(list);
                    }
                }
            }
        }
        return ret;

    }

    /**
     * Recomputes marks for every student enrolled in one course subject after its exam
     * coefficients changed. Returns null when the course subject is missing, has no subject exams,
     * or nothing was recalculated.
     */
    public List<StudentSubjectMarkDto> calculateStudentMarkByCourseSubject(Long courseSubjectId) {

        CourseSubject cs = courseSubjectRepository.findOne(courseSubjectId);
        List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
        SearchObjectDto so = new SearchObjectDto();
        so.setCourseSubjectId(courseSubjectId);
        List<SubjectExamDto> listSubjectExam = subjectExamService.findBySearchNew(so);
        if (cs != null && listSubjectExam != null && listSubjectExam.size() > 0) {

            // StudentExamRoom is exempt null -> update bình thường
            // StudentExamRoom is exempt true -> giữ lại điểm cũ
            // StudentExamRoom is exempt false -> tính toán lại điểm

            List<StudentCourseSubject> listSCS = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);

            List<Long> studentIds = new ArrayList<Long>();
            for (StudentCourseSubject scs : listSCS) {
                studentIds.add(scs.getStudent().getId());
            }

            // All subject exams found for one course subject are taken to share a single semester
            // subject, so only the first one's semester subject is used to load marks.
            Long semesterSubjectId = listSubjectExam.get(0).getSemesterSubject().getId();
            List<StudentMark> studentMarks = studentMarkRepository.getStudentMarkBySemesterSubjectAndStudent(semesterSubjectId, studentIds);
            if (studentMarks != null && studentMarks.size() > 0) {
                for (StudentMark studentMark : studentMarks) {
                    // Marks from an exempt exam room keep their old coefficient. A null exempt
                    // flag counts as not exempt, so those marks are updated like any other.
                    if (studentMark.getStudentExamRoom() != null && studentMark.getStudentExamRoom().getIsExempt() != null
                            && studentMark.getStudentExamRoom().getIsExempt()) {
                    } else {
                        // A mark whose subject exam matches none in the list keeps its current
                        // coefficient. The first match wins.
                        for (SubjectExamDto se : listSubjectExam) {
                            if (studentMark.getSubjectExam().getId().equals(se.getId())) {
                                studentMark.setCoeffiecient(se.getCoefficient());
                                break;
                            }
                        }
                    }
                }
                // Coefficients must be saved before the per-student recalculation below, so that
                // it reads the new weights.
                studentMarkRepository.save(studentMarks);

            }

            // Update lại điểm môn thi tập thể -> Get điểm mới nhất ở môn thành phần để update lại
            for (StudentCourseSubject scs : listSCS) {

                // The mark is recomputed from the course subject's semester subject, not from the
                // one taken from the first subject exam above.
                List<StudentSubjectMarkDto> marks = calculateMarkStudent(scs.getStudent().getId(), cs.getSemesterSubject().getId());
                if (marks != null) {
                    ret.addAll(marks);
                }
            }
            if (ret != null && ret.size() > 0) {
                return saveListStudentSubjectMark(ret);
            }
        }
        return null;
    }

    @Override
    public List<SemesterSubjectDto> getListSemesterSubjectChangedCofie(SearchObjectDto dto) {
        List<SemesterSubjectDto> listSemesterSubject = semesterSubjectService.getListSemesterSubject(dto);
        List<SemesterSubjectDto> semesterSubjectChanges = new ArrayList<SemesterSubjectDto>();

        if (listSemesterSubject != null && listSemesterSubject.size() > 0) {
            for (SemesterSubjectDto semesterSubjectDto : listSemesterSubject) {
                boolean isChanged = false;
                // A semester subject with no subject exams is never reported as changed.
                if (semesterSubjectDto.getSubjectExams() != null && semesterSubjectDto.getSubjectExams().size() > 0) {
                    for (SubjectExamDto item : semesterSubjectDto.getSubjectExams()) {

                        // The count is of marks for this exam whose coefficient differs from the
                        // exam's current one. One differing mark is enough to flag the whole
                        // semester subject.
                        int countDifferentCoffi = studentMarkService.countStudentMarkBySemesterSubjectExam(semesterSubjectDto.getId(), item.getId(), item.getCoefficient());

                        if (countDifferentCoffi > 0) {
                            isChanged = true;
                            break;
                        }
                        // Only reached when this exam has no differing marks. The break above ends
                        // the loop on the first change, so a later exam cannot clear a change
                        // found earlier.
                        isChanged = false;
                    }
                }
                if (isChanged) {
                    semesterSubjectChanges.add(semesterSubjectDto);
                }
            }
        }
        return semesterSubjectChanges;

    }

    @Override
    public List<CourseSubjectDto> getListCourseSubjectChangedCofie(SearchObjectDto dto) {
        List<CourseSubjectSubjectExamFormulaDto> listCSSE = courseSubjectSubjectExamFormulaService.getList(dto);
        List<CourseSubjectDto> listCS = new ArrayList<CourseSubjectDto>();

        // Keyed by course subject id, so a course subject with several changed formula rows is
        // added to the result only once, in first-seen order.
        Hashtable<Long, CourseSubjectDto> hashTable = new Hashtable<Long, CourseSubjectDto>();
        if (listCSSE != null && listCSSE.size() > 0) {
            for (CourseSubjectSubjectExamFormulaDto csse : listCSSE) {
                // Each formula row is checked against marks in its own semester subject, course
                // subject and subject exam. Any difference in stored coefficients marks the course
                // subject as changed.
                int countDifferentCoffi = studentMarkService.countStudentMarkByCourseSubjectExam(csse.getSemesterSubject().getId(), csse.getCourseSubject().getId(), csse.getSubjectExam().getId(), csse.getCoefficient()); // Nếu có sự khái biệt giữa coefficient -> đã đổi

                if (countDifferentCoffi > 0) {
                    CourseSubjectDto cs = hashTable.get(csse.getCourseSubject().getId());
                    if (cs == null) {
                        listCS.add(csse.getCourseSubject());
                        hashTable.put(csse.getCourseSubject().getId(), csse.getCourseSubject());
                    }
                }
            }
        }
        return listCS;
    }

}
