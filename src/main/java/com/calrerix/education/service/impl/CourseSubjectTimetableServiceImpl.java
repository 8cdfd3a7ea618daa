/*
 * Expands one timetable entry into per-week rows for a subject in a semester. Each row carries the
 * entry, the subject and semester names, a teaching week number and a calendar date. The single
 * method loads the semester and subject by id, then walks the weeks from fromWeek through toWeek.
 * The first row's date comes from the semester start date, the entry's weekIndex and fromWeek, and
 * each later row adds seven days to the previous row's date. The date and week number carry over
 * from one pass to the next, so rows must be built in order.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.view.ViewTimetableDetailDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseSubjectTimetableRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.CourseSubjectTimetableService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class CourseSubjectTimetableServiceImpl extends GenericServiceImpl<CourseSubjectTimetable, Long> implements CourseSubjectTimetableService{
    @Autowired
    EntityManager manager;

    @Autowired
    private CourseSubjectRepository courseSubjectRepository;

    @Autowired
    private CourseSubjectTimetableRepository courseSubjectTimetableRepository;

    @Autowired
    private SemesterRepository semesterRepository;

    @Autowired
    private SubjectRepository subjectRespository;

    @Override
    public List<ViewTimetableDetailDto> getTimeTableDetail(TimeTableDto timeTable, Long semesterId, Long subjectId) {
        List<ViewTimetableDetailDto> ret = new ArrayList<>();

        int startWeek = 0;
        int endWeek = 0;
        // Fixed reference weekIndex that the entry's own weekIndex is measured against; the gap
        // between the two is the day offset from the semester start date.
        int weekIndex = 2;
        Date date = null;
        int week = 0;
        Semester semester = semesterRepository.findById(semesterId);
        Subject sub = subjectRespository.findById(subjectId);

        if (timeTable != null) {
            if (timeTable.getFromWeek() != null) {
                startWeek = timeTable.getFromWeek();
            }

            if (timeTable.getToWeek() != null) {
                endWeek = timeTable.getToWeek();
            }

            // One calendar serves all rows. It starts at the semester start date when there is
            // one, and otherwise at the current time that Calendar.getInstance gives.
            Calendar calendar = Calendar.getInstance();

            if (semester != null && semester.getStartDate() != null) {
                date = semester.getStartDate();// lấy ngày bắt đầu học kỳ
                calendar.setTime(semester.getStartDate());
            }
            int index = 0;
            // Runs toWeek - fromWeek + 1 times, e.g. weeks 3 to 5 give three rows. With fromWeek
            // absent, startWeek stays 0, the loop gains a pass, and the first row fits none of the
            // first-row branches, so it gets no date or week.
            for (int i = startWeek -1 ; i < endWeek; i++) {
                ViewTimetableDetailDto dto = new ViewTimetableDetailDto();
                dto.setTimeTable(timeTable);
                dto.setSubjectName(sub.getSubjectName());
                dto.setSemesterName(semester.getSemesterName());
                // Rows get a date only when the entry's weekIndex is positive. The first four
                // branches handle only the first row (index 0), and the last branch handles every
                // later row.
                if (weekIndex > 0 && timeTable.getWeekIndex() > 0) {
                    // First week with the entry on the reference weekIndex: the date is the
                    // semester start date itself.
                    if ((weekIndex == timeTable.getWeekIndex()) && (index == 0) && startWeek == 1) {
                        dto.setDate(semester.getStartDate());
                        date = dto.getDate();
                        dto.setWeek(startWeek);
                        week = startWeek;
                    } else if (timeTable.getWeekIndex() > 0 && (weekIndex < timeTable.getWeekIndex()) && index == 0 && startWeek == 1) {
                        int day = timeTable.getWeekIndex() - weekIndex;
                        calendar.add(Calendar.DAY_OF_YEAR, day);
                        dto.setDate(calendar.getTime());
                        date = dto.getDate();
                        dto.setWeek(startWeek);

                        week = startWeek;
                    } else if (timeTable.getWeekIndex() > 0 && startWeek > 1 && index == 0 && weekIndex == timeTable.getWeekIndex()) {
                        calendar.add(Calendar.DAY_OF_YEAR, (startWeek - 1) * 7);
                        dto.setDate(calendar.getTime());
                        date = dto.getDate();
                        dto.setWeek(startWeek);
                        week = startWeek;
                    } else if (timeTable.getWeekIndex() > 0 && startWeek > 1 && index == 0 && (weekIndex < timeTable.getWeekIndex())) {
                        int day = timeTable.getWeekIndex() - weekIndex;
                        day += (startWeek - 1) * 7;
                        calendar.add(Calendar.DAY_OF_YEAR, day);
                        dto.setDate(calendar.getTime());
                        date = dto.getDate();
                        dto.setWeek(startWeek);
                        week = startWeek;
                    } else if (index > 0 && timeTable.getWeekIndex() > 0) {
                        // Resets the calendar to the previous row's date before adding a week,
                        // because the first-row branches already moved this same calendar; week
                        // counts up from the value the first row set.
                        calendar.setTime(date);
                        calendar.add(Calendar.DAY_OF_YEAR, 7);
                        dto.setDate(calendar.getTime());
                        date = dto.getDate();
                        week++;
                        dto.setWeek(week);
                    }
                }
                index++;
                ret.add(dto);
            }
        }
        return ret;
    }
}
