/*
 * Builds a node of a two-level tree. A SemesterSubjectDto becomes a parent, and the
 * CourseSubjectDto entries that refer to it become its children. A CourseSubjectDto on its own
 * becomes a leaf. The first constructor scans the list once and builds each matching child through
 * the second constructor, keeping list order. nodeType records the kind of each node using
 * EducationConstant.TreeSubjectExamType values.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.utils.EducationConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeSemesterSubjectCourseSubjectDto implements Serializable {
	private static final long serialVersionUID = -9221702458846407907L;
	private Long id;
    private String name;
    private String code;
    private int nodeType;
    /**
     * Initialized at the declaration, so children is an empty list rather than null even when a
     * constructor returns early.
     */
    private List<TreeSemesterSubjectCourseSubjectDto> children = new ArrayList<>();

    public TreeSemesterSubjectCourseSubjectDto(SemesterSubjectDto ss,List<CourseSubjectDto> cs) {
    	// A null parent leaves every field at its default: id, name and code null, nodeType 0, and
    	// children empty.
    	if(ss==null) {
    		return;
    	}
        this.id = ss.getId();
        this.name = ss.getName();
        this.nodeType=EducationConstant.TreeSubjectExamType.SemesterSubject.getValue();
        // Example: with ss id 5 and entries whose semester subjects have ids 5, 7 and 5, the first
        // and third entries become children in that order. Entries with no semester subject are
        // skipped.
        if(cs!=null && cs.size()>0) {
        	for(int i =0;i<cs.size();i++) {
        		SemesterSubjectDto s = cs.get(i).getSemesterSubject();
        		if(s!=null && s.getId().equals(ss.getId())) {
        			TreeSemesterSubjectCourseSubjectDto eChild = new TreeSemesterSubjectCourseSubjectDto(cs.get(i));
        			children.add(eChild);
        		}
        	}
        }
    }

    public TreeSemesterSubjectCourseSubjectDto(CourseSubjectDto cs) {
    	if(cs==null) {
    		return;
    	}
        this.id = cs.getId();
        this.name = cs.getDisplayName();
        // Only course-subject leaves get a code; semester-subject parents leave code null.
        this.code=cs.getShortCode();
        this.nodeType=EducationConstant.TreeSubjectExamType.CourseSubject.getValue();
        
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

    public List<TreeSemesterSubjectCourseSubjectDto> getChildren() {
        return children;
    }

    public void setChildren(List<TreeSemesterSubjectCourseSubjectDto> children) {
        this.children = children;
    }
}
