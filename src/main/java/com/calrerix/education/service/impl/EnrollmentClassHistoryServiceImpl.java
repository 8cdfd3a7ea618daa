/*
 * Records an audit entry each time a student is placed in an enrollment class. The method builds a
 * new history row linking the two, stamps it with the current user's name and time, and stores it
 * through the inherited save. Because of the class-level transaction, the row commits or rolls
 * back with the caller's work.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.EnrollmentClassHistory;
import com.calrerix.education.domain.Student;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.EnrollmentClassStaffRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentDecisionRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EnrollmentClassHistoryService;
import com.calrerix.education.service.StudentService;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;

import javax.persistence.EntityManager;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EnrollmentClassHistoryServiceImpl extends GenericServiceImpl<EnrollmentClassHistory, Long> implements EnrollmentClassHistoryService {
    @Autowired
    EntityManager manager;
    @Autowired
    EnrollmentClassRepository enrollmentClassRepository;
    @Autowired
    DepartmentRepository departmentRepository;
    @Autowired
    CourseYearRepository courseYearRepository;
    @Autowired
    SchoolYearRepository schoolYearRepository;
    @Autowired
    SpecialityRepository specialityRepository;
    @Autowired
    StaffRepository staffRepository;
    @Autowired
    StudentRepository studentRepository;
    @Autowired
    TrainingBaseRepository trainingBaseRepository;
    @Autowired
    UserTrainingBaseService userTrainingBaseService;
    @Autowired
    StudentDecisionRepository studentDecisionRepository;
    @Autowired
    StudentService studentService;
    @Autowired
    EducationProgramRepository educationProgramRepository;
    @Autowired
    EnrollmentClassStaffRepository enrollmentClassStaffRepository;

    @Override
    public EnrollmentClassHistory saveEnrollmentClassHistory(EnrollmentClass ec, Student student) {
        // Both the class and the student are required; if either is null, no row is written and
        // null is returned.
        if (ec != null && student != null) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            // With no authentication in the security context, the name stays Unknown User. When
            // one exists, its principal is cast to the application's User, so a principal of
            // another type would throw ClassCastException.
            if (authentication != null) {
                modifiedUser = (User)authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }
            EnrollmentClassHistory history = null;
            // A fresh entity is built on every call, so repeated calls for the same class and
            // student add separate history rows rather than updating one.
            history = new EnrollmentClassHistory();
            // The create and modify timestamps and user names all take the same values, fixed once
            // before the row is built.
            history.setCreateDate(currentDate);
            history.setCreatedBy(currentUserName);
            history.setModifiedBy(currentUserName);
            history.setModifyDate(currentDate);
            history.setEnrollmentClass(ec);
            history.setStudent(student);
            // The date-modify field takes a java.util.Date converted from the Joda time in the
            // JVM's default time zone, while the audit fields keep the LocalDateTime itself.
            history.setDateModify(currentDate.toDate());
            history.setUserModify(currentUserName);
            // The instance returned by the inherited save replaces the local reference and is what
            // the caller receives.
            history = save(history);
            return history;
        }
        return null;
    }
}
