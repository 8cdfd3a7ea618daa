/*
 * Builds a node of a two-level tree. A SubjectDto becomes a parent, named by its total subject
 * name and coded by its subject code. Each SemesterSubjectDto whose subject has the parent's id
 * becomes a child, created through the second constructor in list order. A SemesterSubjectDto
 * passed alone becomes a childless node with no code. nodeType marks each node as Subject or
 * SemesterSubject using EducationConstant.TreeSubjectExamType.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.utils.EducationConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeSubjectSemesterSubjectDto implements Serializable {
	private static final long serialVersionUID = -9221702458846407907L;
	private Long id;
    private String name;
    private String code;
    private int nodeType;
    /**
     * Initialized at the declaration, so children is never null, even for nodes built from null
     * input.
     */
    private List<TreeSubjectSemesterSubjectDto> children = new ArrayList<>();

    public TreeSubjectSemesterSubjectDto(SubjectDto ss,List<SemesterSubjectDto> cs) {
    	// A null subject leaves id, name and code null, nodeType 0, and children empty.
    	if(ss==null) {
    		return;
    	}
        this.id = ss.getId();
        this.name = ss.getTotalSubjectName();
        this.code=ss.getSubjectCode();
        this.nodeType=EducationConstant.TreeSubjectExamType.Subject.getValue();
        // Example: with subject id 3 and semester subjects whose subjects have ids 3, 4 and 3, the
        // first and third become children in that order. Semester subjects with no subject are
        // skipped.
        if(cs!=null && cs.size()>0) {
        	for(int i =0;i<cs.size();i++) {
        		SubjectDto s = cs.get(i).getSubject();
        		if(s!=null && s.getId().equals(ss.getId())) {
        			TreeSubjectSemesterSubjectDto eChild = new TreeSubjectSemesterSubjectDto(cs.get(i));
        			children.add(eChild);
        		}
        	}
        }
    }

    public TreeSubjectSemesterSubjectDto(SemesterSubjectDto cs) {
    	if(cs==null) {
    		return;
    	}
        // Child nodes take only the id and name; code stays null.
        this.id = cs.getId();
        this.name = cs.getName();
        this.nodeType=EducationConstant.TreeSubjectExamType.SemesterSubject.getValue();
        
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public List<TreeSubjectSemesterSubjectDto> getChildren() {
        return children;
    }

    public void setChildren(List<TreeSubjectSemesterSubjectDto> children) {
        this.children = children;
    }
}
