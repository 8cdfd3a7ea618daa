package com.calrerix.education.utils;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Sorts by marking code number, ascending. Null or non-positive numbers count as equal.
 */
class SortStudentTestBagMarkDto implements Comparator<StudentMarkDto> {

    @Override
    public int compare(StudentMarkDto a, StudentMarkDto b) {
        try {
            if (a.getMarkingCodeNumber() == null || a.getMarkingCodeNumber() <= 0
                    || b.getMarkingCodeNumber() == null || b.getMarkingCodeNumber() <= 0) return 0;

            return a.getMarkingCodeNumber() - b.getMarkingCodeNumber();
        } catch (Exception e) {
            return 0;
        }
    }

}
