/*
 * Turns a program-subject entity into a transfer object. Scalar settings such as semester, type,
 * tuition coefficient and fee per credit are copied directly. Each linked program, subject,
 * knowledge program and group becomes its own nested DTO, and the prerequisite and equivalent
 * subject collections are converted one element at a time. Ids and codes of linked records are
 * also copied out flat beside the nested objects. A second block of fields describing a mark and
 * result for the subject is never filled by the constructor and is set only through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.domain.PrerequisiteSubject;
import com.calrerix.education.domain.ProgramSubject;

import java.util.ArrayList;
import java.util.List;

public class ProgramSubjectDto {
	private Long id;
	private EducationProgramDto program;
	private SubjectDto subject;
	private KnowledgeProgramDto knowledgeProgram;
	private GroupSubjectProgramDto group;
	/**
	 * mark is an Integer copied from the entity. It is separate from the Double subjectMark and
	 * mark4 fields below, which the constructor leaves null.
	 */
	private Integer mark;
	private Integer semester;
	private Integer subjectType;
	private Integer semesterIndex;
	private Double tuitionCoefficient;
	private Double feePerCredit;
	private List<PrerequisiteSubjectDto> prerequiteSubjects;
	private List<EquivalentSubjectDto> equivalentSubjects;
	private String displaySubjectName;
	private Long programId;
	private Long knowledgeProgramId;
	private String subjectCode;
	/**
	 * subjectMark through hasMark are not touched by the entity constructor. They stay null until
	 * a caller fills them with setters.
	 */
	private Double subjectMark;
	private Double mark4;
	private String charMark;
	private Integer result;
	private Boolean passed;
	private Boolean hasMark;

	public ProgramSubjectDto() {
	}

	/**
	 * A null entity yields an object with every field null. Each nested conversion has its own
	 * null check, so a missing link leaves both the nested DTO and its flat id or code null while
	 * the other fields are still filled.
	 */
	public ProgramSubjectDto(ProgramSubject entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.mark = entity.getMark();
			this.semester = entity.getSemester();
			this.subjectType = entity.getSubjectType();
			this.semesterIndex = entity.getSemesterIndex();
			this.tuitionCoefficient = entity.getTuitionCoefficient();
			this.feePerCredit = entity.getFeePerCredit();
			if (entity.getProgram() != null) {
				this.program = new EducationProgramDto(entity.getProgram());
				this.programId = entity.getProgram().getId();
			}
			if (entity.getSubject() != null) {
				this.subject = new SubjectDto(entity.getSubject(), true);
				this.subjectCode = entity.getSubject().getSubjectCode();
				// displaySubjectName starts as the subject's name, but it has its own setter and
				// can later differ from the name inside the nested subject.
				this.displaySubjectName = entity.getSubject().getSubjectName();
			}
			if (entity.getKnowledgeProgram() != null) {
				this.knowledgeProgram = new KnowledgeProgramDto(entity.getKnowledgeProgram(), false);
				this.knowledgeProgramId = entity.getKnowledgeProgram().getId();
			}
			if (entity.getGroup() != null) {
				this.group = new GroupSubjectProgramDto(entity.getGroup());
			}
			// A null collection leaves the list null, while an empty collection gives an empty
			// list, so callers must handle both cases. Element order follows the entity
			// collection's iteration order.
			if (entity.getPrerequiteSubjects() != null) {
				this.prerequiteSubjects = new ArrayList<PrerequisiteSubjectDto>();
				// Each PrerequisiteSubjectDto builds its own nested SubjectDto, so a program
				// subject with three prerequisites creates three more subject objects besides its
				// own.
				for (PrerequisiteSubject prerequisite : entity.getPrerequiteSubjects()) {
					this.prerequiteSubjects.add(new PrerequisiteSubjectDto(prerequisite));
				}
			}
			if (entity.getEquivalentSubjects() != null) {
				this.equivalentSubjects = new ArrayList<EquivalentSubjectDto>();
				for (EquivalentSubject equivalent : entity.getEquivalentSubjects()) {
					this.equivalentSubjects.add(new EquivalentSubjectDto(equivalent));
				}
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EducationProgramDto getProgram() {
		return program;
	}

	public void setProgram(EducationProgramDto program) {
		this.program = program;
	}

	public SubjectDto getSubject() {
		return subject;
	}

	public void setSubject(SubjectDto subject) {
		this.subject = subject;
	}

	public KnowledgeProgramDto getKnowledgeProgram() {
		return knowledgeProgram;
	}

	public void setKnowledgeProgram(KnowledgeProgramDto knowledgeProgram) {
		this.knowledgeProgram = knowledgeProgram;
	}

	public GroupSubjectProgramDto getGroup() {
		return group;
	}

	public void setGroup(GroupSubjectProgramDto group) {
		this.group = group;
	}

	public Integer getMark() {
		return mark;
	}

	public void setMark(Integer mark) {
		this.mark = mark;
	}

	public Integer getSemester() {
		return semester;
	}

	public void setSemester(Integer semester) {
		this.semester = semester;
	}

	public Integer getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(Integer subjectType) {
		this.subjectType = subjectType;
	}

	public Integer getSemesterIndex() {
		return semesterIndex;
	}

	public void setSemesterIndex(Integer semesterIndex) {
		this.semesterIndex = semesterIndex;
	}

	public Double getTuitionCoefficient() {
		return tuitionCoefficient;
	}

	public void setTuitionCoefficient(Double tuitionCoefficient) {
		this.tuitionCoefficient = tuitionCoefficient;
	}

	public Double getFeePerCredit() {
		return feePerCredit;
	}

	public void setFeePerCredit(Double feePerCredit) {
		this.feePerCredit = feePerCredit;
	}

	public List<PrerequisiteSubjectDto> getPrerequiteSubjects() {
		return prerequiteSubjects;
	}

	public void setPrerequiteSubjects(List<PrerequisiteSubjectDto> prerequiteSubjects) {
		this.prerequiteSubjects = prerequiteSubjects;
	}

	public List<EquivalentSubjectDto> getEquivalentSubjects() {
		return equivalentSubjects;
	}

	public void setEquivalentSubjects(List<EquivalentSubjectDto> equivalentSubjects) {
		this.equivalentSubjects = equivalentSubjects;
	}

	public String getDisplaySubjectName() {
		return displaySubjectName;
	}

	public void setDisplaySubjectName(String displaySubjectName) {
		this.displaySubjectName = displaySubjectName;
	}

	public Long getProgramId() {
		return programId;
	}

	public void setProgramId(Long programId) {
		this.programId = programId;
	}

	public Long getKnowledgeProgramId() {
		return knowledgeProgramId;
	}

	public void setKnowledgeProgramId(Long knowledgeProgramId) {
		this.knowledgeProgramId = knowledgeProgramId;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public Double getSubjectMark() {
		return subjectMark;
	}

	public void setSubjectMark(Double subjectMark) {
		this.subjectMark = subjectMark;
	}

	public Double getMark4() {
		return mark4;
	}

	public void setMark4(Double mark4) {
		this.mark4 = mark4;
	}

	public String getCharMark() {
		return charMark;
	}

	public void setCharMark(String charMark) {
		this.charMark = charMark;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	public Boolean getHasMark() {
		return hasMark;
	}

	public void setHasMark(Boolean hasMark) {
		this.hasMark = hasMark;
	}
}
