/*
 * Keeps per-semester student status rows and mirrors one status onto the Student itself.
 * saveUpdate upserts a row from a DTO, saveList builds rows from a list of decisions, and two
 * delete methods remove rows by student or by student and decision. Every path that changes rows
 * for a student ends by calling updateStatusStudentFinish, which copies the status of the first
 * row the repository lists for that student onto the Student, or null when none remain. The class
 * is @Transactional, so the repository writes made during one public call run in a single
 * transaction.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Decision;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentStatusStudentSemester;
import com.calrerix.education.dto.StudentStatusStudentSemesterDto;
import com.calrerix.education.repository.DecisionRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentStatustStudentSemesterRepository;
import com.calrerix.education.service.StudentStatusStudentSemesterService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentStatusStudentSemesterServiceImpl extends GenericServiceImpl<StudentStatusStudentSemester, Long> implements StudentStatusStudentSemesterService {

    @Autowired
    EntityManager manager;

    @Autowired
    StudentStatustStudentSemesterRepository studentStatustStudentSemesterRepository;

    @Autowired
    SemesterRepository semesterRepository;

    @Autowired
    StudentRepository studentRepository;

    @Autowired
    DecisionRepository decisionRepository;

    @Override
    public StudentStatusStudentSemesterDto saveUpdate(StudentStatusStudentSemesterDto dto) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            // The principal is cast to User, so a principal of another type throws
            // ClassCastException; with no authentication the audit name stays "Unknown User".
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        Student student = null;
        StudentStatusStudentSemester studentStatusStudentSemester = null;
        // With an id, the row is loaded directly; if no row has that id, the null result falls
        // through to the branch below and a new entity is built instead.
        if (dto.getId() != null) {
            studentStatusStudentSemester = this.studentStatustStudentSemesterRepository.findOne(dto.getId());
        } else {
            // Without an id, an existing row is searched by the semester, student and decision
            // triple, but only when all three ids are present; otherwise a new row is always
            // created.
            if (dto.getDecision() != null && dto.getDecision().getId() != null && dto.getSemester() != null && dto.getSemester().getId() != null && dto.getStudent() != null
                    && dto.getStudent().getId() != null) {
                studentStatusStudentSemester = this.studentStatustStudentSemesterRepository.getBy(dto.getSemester().getId(), dto.getStudent().getId(), dto.getDecision().getId());
            }
        }
        if (studentStatusStudentSemester == null) {
            studentStatusStudentSemester = new StudentStatusStudentSemester();
            studentStatusStudentSemester.setCreateDate(currentDate);
            studentStatusStudentSemester.setCreatedBy(currentUserName);
        }
        // Fields are copied only when the DTO value is non-null, so a null in the DTO keeps the
        // stored value and can never clear it.
        if (dto.getStartDate() != null) {
            studentStatusStudentSemester.setStartDate(dto.getStartDate());
        }
        if (dto.getEndDate() != null) {
            studentStatusStudentSemester.setEndDate(dto.getEndDate());
        }
        if (dto.getSemester() != null && dto.getSemester().getId() != null) {
            Semester semester = this.semesterRepository.findById(dto.getSemester().getId());
            // An unknown semester id leaves the previous semester on the row untouched; the
            // student lookup below follows the same rule.
            if (semester != null) {
                studentStatusStudentSemester.setSemester(semester);
            }
        }
        if (dto.getStatus() != null && dto.getStatus() != null) {
            studentStatusStudentSemester.setStatus(dto.getStatus());
        }
        if (dto.getStudent() != null && dto.getStudent().getId() != null) {
            student = this.studentRepository.findById(dto.getStudent().getId());
            if (student != null) {
                studentStatusStudentSemester.setStudent(student);
            }
        }

        if (dto.getDecision() != null && dto.getDecision().getId() != null) {
            // Unlike semester and student, the lookup result is assigned without a null check, so
            // an id that matches no decision sets the row's decision to null.
            Decision dec = decisionRepository.findOne(dto.getDecision().getId());
            studentStatusStudentSemester.setDecision(dec);
        }
        studentStatusStudentSemester = this.studentStatustStudentSemesterRepository.save(studentStatusStudentSemester);
        // Must run after the save so the student's status is recomputed from a list that includes
        // this row; when the saved row has no student, nothing is recomputed.
        this.updateStatusStudentFinish(studentStatusStudentSemester.getStudent());

        return new StudentStatusStudentSemesterDto(studentStatusStudentSemester);
    }

    /**
     * Reloads all rows for the student and sets the student's status from the first one, in
     * whatever order getByStudent returns them. For example, rows listed with statuses [5, 2] give
     * the student status 5, and an empty list gives null. The student is saved in both cases; a
     * null student or one without an id is ignored.
     */
    private void updateStatusStudentFinish(Student student) {
        if (student != null && student.getId() != null) {
            Integer status = null;
            List<StudentStatusStudentSemester> list = this.studentStatustStudentSemesterRepository.getByStudent(student.getId());
            if (list != null && list.size() > 0) {
                status = list.get(0).getStatus();
                student.setStatus(status);
                this.studentRepository.save(student);
            } else {
                student.setStatus(null);
                this.studentRepository.save(student);
            }
        }
    }

    /**
     * Deletes each row of the student one by one, then recomputes the student's status from the
     * rows left. A null id or a student with no rows changes nothing, including the student's
     * current status.
     */
    @Override
    public void deleteByStudentId(Long studentId) {
        if (studentId != null) {
            List<StudentStatusStudentSemester> list = this.studentStatustStudentSemesterRepository.getByStudent(studentId);
            if (list != null && list.size() > 0) {
                for (StudentStatusStudentSemester studentStatusStudentSemester : list) {
                    this.studentStatustStudentSemesterRepository.delete(studentStatusStudentSemester.getId());
                }
                Student student = this.studentRepository.findById(studentId);
                this.updateStatusStudentFinish(student);
            }
        }

    }

    /**
     * Creates or updates one row per decision id for the student and returns DTOs of the rows
     * actually saved. An unknown student yields an empty list and no status change.
     */
    @Override
    public List<StudentStatusStudentSemesterDto> saveList(Long studentId, List<Long> decisionIds) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        List<StudentStatusStudentSemesterDto> ret = new ArrayList<>();
        Student student = this.studentRepository.findById(studentId);
        if (student != null) {
            if (decisionIds != null && decisionIds.size() > 0) {
                for (Long id : decisionIds) {
                    // Each decision supplies the row's semester, dates and status; ids that match
                    // no decision, or decisions without a semester, are skipped without error.
                    Decision dec = this.decisionRepository.findOne(id);
                    Semester semester = null;
                    if (dec != null && dec.getSemester() != null) {
                        semester = dec.getSemester();
                    }
                    StudentStatusStudentSemester sss = null;
                    if (semester != null && student != null && dec != null) {
                        // Reuses the existing row for the same semester, student and decision, so
                        // repeating a decision id in the list updates one row instead of creating
                        // duplicates.
                        sss = this.studentStatustStudentSemesterRepository.getBy(semester.getId(), student.getId(), dec.getId());

                        if (sss == null) {
                            sss = new StudentStatusStudentSemester();
                            sss.setCreateDate(currentDate);
                            sss.setCreatedBy(currentUserName);
                        }
                        // The decision date becomes the start date and the expiry date becomes the
                        // end date; null values keep what an existing row already had.
                        if (dec.getDecisionDate() != null) {
                            sss.setStartDate(dec.getDecisionDate());
                        }
                        if (dec.getExpiredDate() != null) {
                            sss.setEndDate(dec.getExpiredDate());
                        }
                        if (semester != null) {
                            sss.setSemester(semester);
                        }
                        if (dec.getStudentDecisionType() != null && dec.getStudentDecisionType().getStatus() != null) {
                            sss.setStatus(dec.getStudentDecisionType().getStatus());
                        }
                        if (student != null) {
                            sss.setStudent(student);
                        }
                        if (dec != null) {
                            sss.setDecision(dec);
                        }
                        // A row is saved only when it ends up with a status. For example, a new
                        // row whose decision type has no status is built but discarded, while an
                        // existing row keeps its stored status and is saved again.
                        if (sss.getStatus() != null) {
                            sss = this.studentStatustStudentSemesterRepository.save(sss);
                            StudentStatusStudentSemesterDto dto = new StudentStatusStudentSemesterDto(sss);
                            ret.add(dto);
                        }
                    }

                }
            }
            // Runs even when the id list is null or empty, so the student's status is always
            // resynchronised with its stored rows.
            this.updateStatusStudentFinish(student);
        }

        return ret;
    }

    /**
     * Removes every row that getById finds for the student and decision pair, then recomputes the
     * student's status. When nothing matches, the student is not touched.
     */
    @Override
    public void deleteByStudentDecsionId(Long studentId, Long decisionId) {
        List<StudentStatusStudentSemester> list = this.studentStatustStudentSemesterRepository.getById(studentId, decisionId);
        if (list != null && list.size() > 0) {
            for (StudentStatusStudentSemester studentStatusStudentSemester : list) {
                this.studentStatustStudentSemesterRepository.delete(studentStatusStudentSemester.getId());
            }
            Student student = this.studentRepository.findById(studentId);
            this.updateStatusStudentFinish(student);
        }

    }
}
