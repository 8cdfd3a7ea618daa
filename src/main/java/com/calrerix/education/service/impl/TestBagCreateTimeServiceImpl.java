/*
 * Looks up test bag creation times by code, optionally narrowed to a semester subject exam,
 * through JPQL on the entity manager inherited from the generic base. DTO listing is delegated to
 * the repository. Both lookups return the first match or null.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.TestBagCreateTime;
import com.calrerix.education.dto.TestBagCreateTimeDto;
import com.calrerix.education.repository.TestBagCreateTimeRepository;
import com.calrerix.education.service.TestBagCreateTimeService;

import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TestBagCreateTimeServiceImpl extends GenericServiceImpl<TestBagCreateTime, Long> implements TestBagCreateTimeService{
	
	@Autowired
	TestBagCreateTimeRepository testBagCreateTimeRepository;

	/**
	 * A null or empty code skips the query and returns null. When several rows share the code,
	 * which one comes first is unspecified because the query has no ordering.
	 */
	@Override
	public TestBagCreateTime findByCode(String code) {
		if(code != null && code.length() > 0) {
			String sql = " SELECT t FROM TestBagCreateTime t WHERE t.code=:code ";
			Query q = manager.createQuery(sql, TestBagCreateTime.class);
			q.setParameter("code", code);
			
			List<TestBagCreateTime> ret = q.getResultList();
			if(ret != null && ret.size() > 0) {
				return ret.get(0);
			}
		}
		
		return null;
	}

	@Override
	public TestBagCreateTime findByCodeAndSemesterSubjectExamId(String code, Long semesterSubjectExamId) {
		// Both filters are required: a null or empty code, or a null, zero or negative id, returns
		// null without querying.
		if(code != null && code.length() >0 && semesterSubjectExamId != null && semesterSubjectExamId >0) {
			String sql = " SELECT t FROM TestBagCreateTime t WHERE t.code=:code AND t.semesterSubjectExam.id=:semesterSubjectExamId";
			Query q = manager.createQuery(sql, TestBagCreateTime.class);
			q.setParameter("code", code);
			q.setParameter("semesterSubjectExamId", semesterSubjectExamId);
			
			List<TestBagCreateTime> ret = q.getResultList();
			if(ret != null && ret.size() > 0) {
				return ret.get(0);
			}
		}
		return null;
	}

	@Override
	public List<TestBagCreateTimeDto> getListBySemesterSubjectExam(Long semesterSubjectExamId) {
		return testBagCreateTimeRepository.getListBySemesterSubjectExam(semesterSubjectExamId);
	}

}
