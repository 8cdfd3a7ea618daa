/*
 * Converts a knowledge program entity, a node in a tree, into a transfer object. It holds the
 * node's credits, program, knowledge block and sub-speciality, a reduced parent and, by default,
 * its whole subtree of children. Four fields, passedCredits, isComplete, listProgramSubject and
 * listStudentSubjectMark, are taken from no entity here; callers fill them through setters.
 */
package com.calrerix.education.dto;

import com.calrerix.education.domain.KnowledgeProgram;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeProgramDto {
	private Long id;
	private Integer blockType;
	private EducationProgramDto program;
	private KnowledgeBlockDto knowledgeBlock;
	private Integer minNumberCredit;
	private Integer totalCredit;
	private Integer numberCourseSubject;
	private KnowledgeProgramDto parent;
	private List<KnowledgeProgramDto> children;
	private SpecialityDto subSpeciality;
	private Integer passedCredits;
	private Boolean isComplete;
	private List<ProgramSubjectDto> listProgramSubject;
	private List<StudentSubjectMarkDto> listStudentSubjectMark;

	public KnowledgeProgramDto() {
		// passedCredits starts at 0 rather than null, here and in the two-argument constructor, so
		// a DTO built either way can be added to without a null check.
		this.passedCredits = 0;
	}

	public KnowledgeProgramDto(KnowledgeProgram entity) {
		// Passing true copies the full subtree below this node.
		this(entity, true);
	}

	/**
	 * The parent is copied without its own parent and children; with children false the sub-tree is
	 * left out.
	 */
	public KnowledgeProgramDto(KnowledgeProgram entity, boolean children) {
		// This is set before the null check, so even a DTO built from a null entity has
		// passedCredits 0.
		this.passedCredits = 0;
		if (entity != null) {
			this.id = entity.getId();
			this.blockType = entity.getBlockType();
			this.minNumberCredit = entity.getMinNumberCredit();
			this.totalCredit = entity.getTotalCredit();
			this.numberCourseSubject = entity.getNumberCourseSubject();
			if (entity.getProgram() != null) {
				this.program = new EducationProgramDto(entity.getProgram());
			}
			if (entity.getKnowledgeBlock() != null) {
				this.knowledgeBlock = new KnowledgeBlockDto(entity.getKnowledgeBlock());
			}
			if (entity.getSubSpeciality() != null) {
				// Sub-specialities are converted with false, both here and for the parent.
				this.subSpeciality = new SpecialityDto(entity.getSubSpeciality(), false);
			}
			if (entity.getParent() != null) {
				KnowledgeProgram parent = entity.getParent();
				// The parent stub gets only id, blockType, knowledgeBlock and subSpeciality. Its
				// program, credit counts and children stay null, and its passedCredits is 0 from
				// the no-argument constructor.
				this.parent = new KnowledgeProgramDto();
				this.parent.setId(parent.getId());
				this.parent.setBlockType(parent.getBlockType());
				if (parent.getKnowledgeBlock() != null) {
					this.parent.setKnowledgeBlock(new KnowledgeBlockDto(parent.getKnowledgeBlock()));
				}
				if (parent.getSubSpeciality() != null) {
					this.parent.setSubSpeciality(new SpecialityDto(parent.getSubSpeciality(), false));
				}
			}
			// A null child list leaves children null. With children false the field also stays
			// null, even when the entity has children.
			if (children && entity.getChildren() != null) {
				this.children = new ArrayList<KnowledgeProgramDto>();
				for (KnowledgeProgram child : entity.getChildren()) {
					// Each child uses the one-argument constructor, which passes true, so children
					// of children are copied too, down to the leaves; the flag only decides
					// whether this top node's list is built. A tree A, B, C built from A with
					// false gets no children; built with true, A holds B and B holds C. Each child
					// also gets a stub parent carrying this node's id.
					this.children.add(new KnowledgeProgramDto(child));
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

	public Integer getBlockType() {
		return blockType;
	}

	public void setBlockType(Integer blockType) {
		this.blockType = blockType;
	}

	public EducationProgramDto getProgram() {
		return program;
	}

	public void setProgram(EducationProgramDto program) {
		this.program = program;
	}

	public KnowledgeBlockDto getKnowledgeBlock() {
		return knowledgeBlock;
	}

	public void setKnowledgeBlock(KnowledgeBlockDto knowledgeBlock) {
		this.knowledgeBlock = knowledgeBlock;
	}

	public Integer getMinNumberCredit() {
		return minNumberCredit;
	}

	public void setMinNumberCredit(Integer minNumberCredit) {
		this.minNumberCredit = minNumberCredit;
	}

	public Integer getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(Integer totalCredit) {
		this.totalCredit = totalCredit;
	}

	public Integer getNumberCourseSubject() {
		return numberCourseSubject;
	}

	public void setNumberCourseSubject(Integer numberCourseSubject) {
		this.numberCourseSubject = numberCourseSubject;
	}

	public KnowledgeProgramDto getParent() {
		return parent;
	}

	public void setParent(KnowledgeProgramDto parent) {
		this.parent = parent;
	}

	public List<KnowledgeProgramDto> getChildren() {
		return children;
	}

	public void setChildren(List<KnowledgeProgramDto> children) {
		this.children = children;
	}

	public SpecialityDto getSubSpeciality() {
		return subSpeciality;
	}

	public void setSubSpeciality(SpecialityDto subSpeciality) {
		this.subSpeciality = subSpeciality;
	}

	public Integer getPassedCredits() {
		return passedCredits;
	}

	public void setPassedCredits(Integer passedCredits) {
		this.passedCredits = passedCredits;
	}

	public Boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(Boolean isComplete) {
		this.isComplete = isComplete;
	}

	public List<ProgramSubjectDto> getListProgramSubject() {
		return listProgramSubject;
	}

	public void setListProgramSubject(List<ProgramSubjectDto> listProgramSubject) {
		this.listProgramSubject = listProgramSubject;
	}

	public List<StudentSubjectMarkDto> getListStudentSubjectMark() {
		return listStudentSubjectMark;
	}

	public void setListStudentSubjectMark(List<StudentSubjectMarkDto> listStudentSubjectMark) {
		this.listStudentSubjectMark = listStudentSubjectMark;
	}
}
