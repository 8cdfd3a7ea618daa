/*
 * Holds two lists of Long ids, stored and returned by reference; both start null until set, which
 * differs from an empty list.
 */
package com.calrerix.education.dto.functiondto;

import java.util.List;

public class SearchCourseYearDto {
	private List<Long> typeIds;
	private List<Long> levelIds;

	public SearchCourseYearDto() {
	}

	public List<Long> getTypeIds() {
		return typeIds;
	}

	public void setTypeIds(List<Long> typeIds) {
		this.typeIds = typeIds;
	}

	public List<Long> getLevelIds() {
		return levelIds;
	}

	public void setLevelIds(List<Long> levelIds) {
		this.levelIds = levelIds;
	}
}
