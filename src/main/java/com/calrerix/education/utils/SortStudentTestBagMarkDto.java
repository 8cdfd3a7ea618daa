package com.calrerix.education.utils;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Sorts by marking code number, ascending. Null or non-positive numbers sort last and count as
 * equal among themselves.
 */
class SortStudentTestBagMarkDto implements Comparator<StudentMarkDto> {

    @Override
    public int compare(StudentMarkDto a, StudentMarkDto b) {
        try {
            boolean aMissing = a.getMarkingCodeNumber() == null || a.getMarkingCodeNumber() <= 0;
            boolean bMissing = b.getMarkingCodeNumber() == null || b.getMarkingCodeNumber() <= 0;
            if (aMissing || bMissing) return Boolean.compare(aMissing, bMissing);

            return a.getMarkingCodeNumber() - b.getMarkingCodeNumber();
        } catch (Exception e) {
            return 0;
        }
    }

}
