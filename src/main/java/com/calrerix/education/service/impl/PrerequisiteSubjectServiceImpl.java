/*
 * Transactional Spring service for prerequisite subjects that adds no methods of its own, so all
 * behaviour comes from GenericServiceImpl keyed by Long ids.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.PrerequisiteSubject;
import com.calrerix.education.service.PrerequisiteSubjectService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class PrerequisiteSubjectServiceImpl extends GenericServiceImpl<PrerequisiteSubject, Long>implements PrerequisiteSubjectService {

}
