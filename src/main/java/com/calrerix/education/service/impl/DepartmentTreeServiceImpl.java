/*
 * Serves department data for tree display and lookup. It gives the full list mapped to tree DTOs,
 * the children of one parent through the repository, and a search by name or code built as a JPQL
 * string at run time.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.education.dto.DepartmentTreeDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.service.DepartmentTreeService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class DepartmentTreeServiceImpl implements DepartmentTreeService {

	@Autowired
	EntityManager manager;

	@Autowired
	private DepartmentRepository departmentRepository;

	@Override
	@Transactional(rollbackFor = {Exception.class})
	public List<DepartmentTreeDto> getTreeData() {
		// Each department becomes one DTO in a flat list, in repository order.
		List<Department> list = departmentRepository.findAll();
		List<DepartmentTreeDto> dtos = new ArrayList<>();
		for(Department department : list) {
			dtos.add(new DepartmentTreeDto(department));
		}
		
		return dtos;
	}
	
	@Override
	public List<DepartmentDto> getListChild(Long parentId){
		List<DepartmentDto> ret = new ArrayList<>();
		
		ret = departmentRepository.getListChild(parentId);
		return ret;
	}
	
	@Override
	public List<DepartmentDto> getListBySearch(SearchObjectDto dto){
		// dto itself must be non-null. A null or empty nameCode leaves only the always-true
		// condition, so every department is returned.
		String namecode = dto.getNameCode();
		String sql = "select distinct new com.calrerix.core.dto.DepartmentDto(d) from Department d where (1=1)";

		String whereClause = "";
		
		if(namecode != null && namecode.length() > 0) {
			whereClause += " and (d.name like :namecode or d.code like :namecode)";
		}

		sql += whereClause;

		Query q = manager.createQuery(sql, DepartmentDto.class);


		// The parameter is bound under exactly the same test that added it to the clause, because
		// binding a name the query does not contain is rejected by JPA. For example, "ab" becomes
		// "%ab%" and matches any name or code containing "ab".
		if(namecode != null && namecode.length() > 0) {
			q.setParameter("namecode", '%' + namecode + '%');
		}

		List<DepartmentDto> page = q.getResultList();
		return page;
	}
}
