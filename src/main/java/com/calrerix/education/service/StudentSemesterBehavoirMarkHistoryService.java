/*
 * Declares the service for StudentSemesterBehaviorMarkHistory entities over the Long-keyed
 * GenericService, adding one method that returns a history entity given a behavior mark, its
 * previous mark value and an Integer type code.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.domain.StudentSemesterBehaviorMarkHistory;

public interface StudentSemesterBehavoirMarkHistoryService extends GenericService<StudentSemesterBehaviorMarkHistory, Long> {
    StudentSemesterBehaviorMarkHistory editStudentSemesterBehaviorMarkHistory(StudentSemesterBehaviorMark studentSemesterBehaviorMark, Double oldMark, Integer type);

}
