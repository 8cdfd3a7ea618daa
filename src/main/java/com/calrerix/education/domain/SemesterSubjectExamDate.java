/*
 * Persists one day of a subject exam: the exam it belongs to, the date, a room and the exam hours
 * held on that day. It sits between SemesterSubjectExam and SemesterSubjectExamHour. It is the
 * owning side of the exam's examDates set and the inverse side of the hours set.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.calrerix.core.domain.Room;

import java.util.Date;
import java.util.Set;

import javax.jdo.annotations.Column;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_semester_subject_exam_date")
@XmlRootElement
public class SemesterSubjectExamDate extends BaseObject {
    private static final long serialVersionUID = 7922885586011678272L;

    /**
     * Refresh cascades from the date to the exam, so refreshing a date reloads its exam as well;
     * the join column allows null.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "semester_subject_exam_id", nullable = true)
    private SemesterSubjectExam semesterSubjectExam;

    @Column(name = "date")
    private Date date;

    /**
     * Hours point back through their examDate field, and cascade ALL with orphanRemoval deletes
     * them along with the date.
     */
    @OneToMany(mappedBy = "examDate", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    private Set<SemesterSubjectExamHour> examHours;

    /**
     * One-to-one with cascade PERSIST, so a new Room set here is inserted when the date is first
     * persisted; null is allowed.
     */
    @OneToOne(cascade = CascadeType.PERSIST, optional = true)
    @JoinColumn(name = "room_id")
    private Room room;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Set<SemesterSubjectExamHour> getExamHours() {
        return examHours;
    }

    public void setExamHours(Set<SemesterSubjectExamHour> examHours) {
        this.examHours = examHours;
    }

    public SemesterSubjectExam getSemesterSubjectExam() {
        return semesterSubjectExam;
    }

    public void setSemesterSubjectExam(SemesterSubjectExam semesterSubjectExam) {
        this.semesterSubjectExam = semesterSubjectExam;
    }
}
