/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service.impl;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.service.TrainingBaseService;

@Service
@Transactional
public class TrainingBaseServiceImpl extends GenericServiceImpl<TrainingBase, Long> implements TrainingBaseService {
}
