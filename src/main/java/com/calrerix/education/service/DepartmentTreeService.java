/*
 * Gives department data outside the generic service: the whole tree as DepartmentTreeDto objects,
 * and the children of one parent and the result of a search as DepartmentDto lists.
 */
package com.calrerix.education.service;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.dto.DepartmentTreeDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;

import java.util.List;

public interface DepartmentTreeService {
	public List<DepartmentTreeDto> getTreeData();

	public List<DepartmentDto> getListChild(Long parentId);

	public List<DepartmentDto> getListBySearch(SearchObjectDto dto);
}
