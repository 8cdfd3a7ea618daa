/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only. Which training bases (campuses) a user, and the signed-in user, works for.
 */
package com.calrerix.core.service;

import java.util.List;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.domain.UserTrainingBase;
import com.calrerix.core.dto.TrainingBaseDto;

public interface UserTrainingBaseService extends GenericService<UserTrainingBase, Long> {
	List<Long> getTrainingBaseIdByLoginUser();

	List<TrainingBase> getTrainingBaseByLoginUser();

	List<TrainingBaseDto> getTrainingBaseDtoByLoginUser();

	List<TrainingBaseDto> findTrainningBaseDtoByUserId(Long userId);

	List<TrainingBaseDto> findTrainningBaseDtoByUserName(String userName);

	List<UserTrainingBase> saveTrainningBaseByUserId(Long userId, List<TrainingBaseDto> list);
}
