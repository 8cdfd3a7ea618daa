/*
 * Service contract for StudentScholarshipHistory entities with Long keys. It adds one method that
 * takes a StudentSemesterScholarship and a Double balance and returns a history entity.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentScholarshipHistory;
import com.calrerix.education.domain.StudentSemesterScholarship;

public interface StudentScholarshipHistoryService extends GenericService<StudentScholarshipHistory, Long> {
    StudentScholarshipHistory editStudentScholarship(StudentSemesterScholarship studentScholarship, Double balance);
}
