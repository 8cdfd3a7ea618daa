/*
 * Orders exam rooms by exam code read as an integer, in ascending order. A null, empty,
 * non-positive or non-numeric code makes the pair compare equal; for non-numeric codes
 * Integer.valueOf throws and the catch returns 0.
 */
package com.calrerix.education.utils;

import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;

import java.util.Comparator;

class SortStudentSemesterSubjectExamRoom implements Comparator<StudentSemesterSubjectExamRoom> {

    @Override
    public int compare(StudentSemesterSubjectExamRoom a, StudentSemesterSubjectExamRoom b) {
        try {
            if (a.getExamCode() == null || b.getExamCode() == null
                    || a.getExamCode().length() <= 0 || b.getExamCode().length() <= 0
                    || Integer.valueOf(a.getExamCode()) <= 0 || Integer.valueOf(b.getExamCode()) <= 0) return 0;

            return Integer.valueOf(a.getExamCode()) - Integer.valueOf(b.getExamCode());
        } catch (Exception e) {
            return 0;
        }
    }

}
