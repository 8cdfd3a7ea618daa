/*
 * Looks up student objects by code, by type one page at a time, and as a full list, all through
 * the injected repository. The duplicate-code check also converts each matching record into a DTO
 * for the response. The class-level annotation runs each public method in a transaction.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.dto.StudentObjectDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.service.StudentObjectService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentObjectServiceImpl extends GenericServiceImpl<StudentObject, Long> implements StudentObjectService{
	
	@Autowired
	EntityManager manager;
	
	@Autowired
	StudentObjectRepository repository;

	@Override
	public StudentObject findByCode(String code) {
		// A null or empty code skips the repository and returns null.
		if (code != null && code.length() > 0) {
			StudentObject ret = repository.findByCode(code);
			return ret;
		}
		
		return null;
	}

	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		
		// A null list marks the code as not duplicated. A non-empty list marks it as duplicated
		// and converts each match to a DTO. An empty list matches neither branch, so the flag and
		// list stay as the new DTO starts them.
		List<StudentObject> list = repository.findListByCode(code);
		if(list==null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		}else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			
			List<StudentObjectDto> dtos = new ArrayList<>();
			for(StudentObject studentObject : list){
				dtos.add(new StudentObjectDto(studentObject));
			}
			
			viewCheckDuplicateCodeDto.setListStudentObject(dtos);
		}
		
		return viewCheckDuplicateCodeDto;
	}

	@Override
	public Page<StudentObject> getStudentObjectsWithTrainingPriority(int pageIndex, int pageSize) {
		// pageIndex is 1-based, so page 1 becomes Spring page 0. A pageIndex below 1 gives a
		// negative page, which PageRequest rejects.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Integer type = Const.TypeOfStudentObject.trainingPriority.getValue();
		
		return repository.findListByType(type, pageable);
	}

	@Override
	public List<StudentObject> getAll() {
		List<StudentObject> list = this.repository.findAll();
		return list;
	}
}
