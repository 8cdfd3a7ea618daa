/*
 * Persists one time slot of an exam day by pairing a SemesterSubjectExamDate with an ExamHour, and
 * owns the exam rooms used in that slot. Both many-to-one links load eagerly and write the
 * exam_date_id and exam_hour_id columns.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_semester_subject_exam_hour")

@XmlRootElement
public class SemesterSubjectExamHour extends BaseObject {
    private static final long serialVersionUID = 1L;

    /**
     * Owning side of SemesterSubjectExamDate.examHours.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "exam_date_id")
    private SemesterSubjectExamDate examDate;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "exam_hour_id")
    private ExamHour examHour;

    /**
     * Rooms point back through their subjectExamHour field. Cascade ALL with orphanRemoval means
     * removing a room from this set deletes its row, and deleting the hour deletes its rooms.
     */
    @OneToMany(mappedBy = "subjectExamHour", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<SemesterSubjectExamRoom> examRooms;

    public SemesterSubjectExamDate getExamDate() {
        return examDate;
    }

    public void setExamDate(SemesterSubjectExamDate examDate) {
        this.examDate = examDate;
    }

    public ExamHour getExamHour() {
        return examHour;
    }

    public void setExamHour(ExamHour examHour) {
        this.examHour = examHour;
    }

    public Set<SemesterSubjectExamRoom> getExamRooms() {
        return examRooms;
    }

    public void setExamRooms(Set<SemesterSubjectExamRoom> examRooms) {
        this.examRooms = examRooms;
    }
}
