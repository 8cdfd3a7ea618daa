/*
 * Spring service for StudentExamGroup entities keyed by Long, with all behavior inherited from
 * GenericServiceImpl. Unlike the two services above, it has no class-level @Transactional.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentExamGroup;
import com.calrerix.education.repository.StudentExamGroupRepository;
import com.calrerix.education.service.StudentExamGroupService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentExamGroupServiceImpl extends GenericServiceImpl<StudentExamGroup, Long> implements StudentExamGroupService {
    @Autowired
    private StudentExamGroupRepository studentExamGroupRepository;
}
