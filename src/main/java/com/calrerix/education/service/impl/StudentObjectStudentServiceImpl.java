/*
 * Service for StudentObjectStudent entities keyed by Long, relying on the operations inherited
 * from GenericServiceImpl. It adds no methods of its own and runs under the class-level
 * transaction annotation.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.service.StudentObjectStudentService;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentObjectStudentServiceImpl extends GenericServiceImpl<StudentObjectStudent, Long> implements StudentObjectStudentService{

	@Autowired
	EntityManager manager;
	
	@Autowired
	StudentObjectRepository repository;
	
	
}
