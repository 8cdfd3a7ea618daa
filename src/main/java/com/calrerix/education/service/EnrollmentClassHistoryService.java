/*
 * Class-change history service contract: besides the generic Long-keyed operations, one call takes
 * a student and the enrollment class passed as the old one and returns an EnrollmentClassHistory.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.EnrollmentClassHistory;
import com.calrerix.education.domain.Student;

public interface EnrollmentClassHistoryService extends GenericService<EnrollmentClassHistory, Long> {
	EnrollmentClassHistory saveEnrollmentClassHistory(EnrollmentClass oldEnrollmentClass, Student student);
}
