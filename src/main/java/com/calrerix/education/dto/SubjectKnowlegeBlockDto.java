/*
 * Holds a code, a name and an integer level, filled only through setters; level is a primitive and
 * reads 0 until set.
 */
package com.calrerix.education.dto;

public class SubjectKnowlegeBlockDto {
	private String code;
	private String name;
	private int level;

	public SubjectKnowlegeBlockDto() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
