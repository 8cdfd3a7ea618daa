/*
 * Records a student's research entry for a semester: a department type, a level, a won value and
 * free-text content. Besides accessors it has three constructors. One is empty, one fills the id,
 * references and codes but not content, and one copies an existing entry.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_research")
@XmlRootElement
public class StudentResearch extends BaseObject{
	
	private static final long serialVersionUID = -2860077156878857922L;
	@ManyToOne(fetch = FetchType.EAGER, optional =true)
	@JoinColumn(name = "student_id")
	private Student student;
	
	@ManyToOne(fetch = FetchType.EAGER, optional =true)
	@JoinColumn(name = "semester_id")
	private Semester semester;
	
	@JoinColumn(name = "department_type")
	private Integer departmentType;
	
	@Column(name="level")
	private Integer level;
	
	@Column(name="won")
	private Integer won;
	
	@Column(name="content")
	private String content;
	
	
	public Semester getSemester() {
		return semester;
	}

	public void setSemester(Semester semester) {
		this.semester = semester;
	}

	public Integer getDepartmentType() {
		return departmentType;
	}

	public void setDepartmentType(Integer departmentType) {
		this.departmentType = departmentType;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getWon() {
		return won;
	}

	public void setWon(Integer won) {
		this.won = won;
	}

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	/**
	 * JPA needs a no-argument constructor to instantiate the entity when loading rows.
	 */
	public StudentResearch() {
    }
    
    /**
     * The primitive int arguments autobox into the Integer fields, so this path never leaves them
     * null, while content stays null. For example, (5L, s, sem, 1, 2, 0) yields id 5 with
     * departmentType 1, level 2 and won 0.
     */
    public StudentResearch(Long id,Student student, Semester semester,int departmentType,int level,int won) {
    	this.setId(id);
    	this.setStudent(student);
		this.setSemester(semester);
		this.setDepartmentType(departmentType);
		this.setLevel(level);
		this.setWon(won);
    }
    
    /**
     * Passes the source to the BaseObject copy constructor first, then copies the scalar fields.
     * When the source has no student, the copy's student stays null and the Student copy
     * constructor is not called.
     */
    public StudentResearch(StudentResearch studentResearch) {
    	super(studentResearch);
    	this.content = studentResearch.getContent();
    	this.departmentType = studentResearch.getDepartmentType();
    	this.level = studentResearch.getLevel();
    	this.won = studentResearch.getWon();
    	this.semester = studentResearch.getSemester();
    	if(studentResearch.getStudent() != null) {
    		// semester is shared by reference, while the student is deep-copied.
    		this.student = new Student(studentResearch.getStudent());
    	}
	}
}
