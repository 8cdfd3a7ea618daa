/*
 * Declares the contract for StudentSemesterSummary entities over the Long-keyed GenericService,
 * with one calculation overloaded for ids or for loaded entities.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentSemesterSummary;
import com.calrerix.education.dto.StudentSemesterSummaryDto;

public interface StudentSemesterSummaryService extends GenericService<StudentSemesterSummary, Long> {
    public StudentSemesterSummaryDto calculateStudentSemesteSummary(Long studentId, Long semesterId);

    /**
     * The entity overload takes Semester first and Student second, the reverse of the id
     * overload's student-then-semester order.
     */
    StudentSemesterSummaryDto calculateStudentSemesteSummary(Semester semester, Student student);

}
