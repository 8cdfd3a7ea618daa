/*
 * Persists one knowledge block of an education program as a row of tbl_knowledge_program, with its
 * block type, credit limits and subject count. Rows form a tree: each row points to its parent
 * through parent_id, and the children set is the inverse view of that same column, so links are
 * written only through setParent. Program, block, parent and sub-speciality load eagerly, while
 * children load lazily and are left out of JSON.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_knowledge_program")
@XmlRootElement
public class KnowledgeProgram extends BaseObject {

    private static final long serialVersionUID = 3832404728429333100L;

    @Column(name = "block_type")
    private Integer blockType;

    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name = "program_id")
    private EducationProgram program;

    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name = "knowledge_block_id")
    private KnowledgeBlock knowledgeBlock;

    @Column(name = "min_number_credit")
    private Integer minNumberCredit;

    @Column(name = "total_credit")
    private Integer totalCredit;

    @Column(name = "number_course_subject")
    private Integer numberCourseSubject;

    /**
     * Eager fetch repeats on each loaded parent, so reading one node also loads every ancestor up
     * to the root, whose parent is null.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name = "parent_id")
    private KnowledgeProgram parent;

    /**
     * Because the set is mappedBy parent, adding a child here does not write parent_id unless the
     * child's setParent is also called. CascadeType.ALL with orphanRemoval means saving or
     * deleting this node does the same to its children, and a child dropped from the set is
     * deleted. JsonIgnore keeps serializing a node from loading the set or recursing down the
     * tree.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, fetch= FetchType.LAZY, orphanRemoval = true)
    @OrderBy("knowledgeBlock ASC")
    private Set<KnowledgeProgram> children;

    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name = "sub_speciality_id")
    private Speciality subSpeciality;

    public Integer getBlockType() {
        return blockType;
    }

    public void setBlockType(Integer blockType) {
        this.blockType = blockType;
    }

    public KnowledgeBlock getKnowledgeBlock() {
        return knowledgeBlock;
    }

    public void setKnowledgeBlock(KnowledgeBlock knowledgeBlock) {
        this.knowledgeBlock = knowledgeBlock;
    }

    public EducationProgram getProgram() {
        return program;
    }

    public void setProgram(EducationProgram program) {
        this.program = program;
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

    public KnowledgeProgram getParent() {
        return parent;
    }

    public void setParent(KnowledgeProgram parent) {
        this.parent = parent;
    }

    public Set<KnowledgeProgram> getChildren() {
        return children;
    }

    /**
     * Hibernate tracks orphans on the set it loaded, so on a managed node edit that set in place
     * rather than passing in a new one.
     */
    public void setChildren(Set<KnowledgeProgram> children) {
        this.children = children;
    }

	public Speciality getSubSpeciality() {
		return subSpeciality;
	}

	public void setSubSpeciality(Speciality subSpeciality) {
		this.subSpeciality = subSpeciality;
	}
}
