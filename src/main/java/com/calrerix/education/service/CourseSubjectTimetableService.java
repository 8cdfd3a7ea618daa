/*
 * Extends the generic service for course subject timetables with one query: the detail rows,
 * carrying a date and a week, of a timetable for a semester and subject.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.view.ViewTimetableDetailDto;

import java.util.List;

public interface CourseSubjectTimetableService extends GenericService<CourseSubjectTimetable, Long> {
	List<ViewTimetableDetailDto> getTimeTableDetail(TimeTableDto timeTable, Long semesterId, Long subjectId);
}
