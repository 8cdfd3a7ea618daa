/*
 * Maps users to training bases over REST under /api/user_trainning_base, passing every call to
 * UserTrainingBaseService. It offers one admin-only write that saves a list of training bases for
 * a user id, and three reads: by user id, by user name, and one that takes no parameters.
 */
package com.calrerix.education.rest;

import com.calrerix.core.domain.UserTrainingBase;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.core.service.UserTrainingBaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/user_trainning_base")
public class RestUserTrainningBaseController {
	/**
	 * Injected into a package-private field, unlike the private fields in the other controllers.
	 */
	@Autowired UserTrainingBaseService userTrainingBaseService;
    
	/**
	 * Writing is limited to ROLE_ADMIN while the reads allow several management roles; the saved
	 * entities are returned directly, not as DTOs.
	 */
	@Secured("ROLE_ADMIN")
	@RequestMapping(value="/save/{userId}", method = RequestMethod.POST)
    public List<UserTrainingBase> saveList(@RequestBody List<TrainingBaseDto> listTrainningBase, @PathVariable Long userId){		
		return userTrainingBaseService.saveTrainningBaseByUserId(userId, listTrainningBase);
	}
	
	
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT"})
	@RequestMapping(value="/get_trainingbase_by_userid/{userId}", method = RequestMethod.GET)
	public List<TrainingBaseDto> findTrainningBaseDtoByUserId(@PathVariable Long userId){				
		return userTrainingBaseService.findTrainningBaseDtoByUserId(userId);
	}

	/**
	 * This role list omits ROLE_DEPARTMENT_MANAGERMENT, which the lookup by user id above allows.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value="/get_trainingbase_by_username/{userName}", method = RequestMethod.GET)
	public List<TrainingBaseDto> findTrainningBaseDtoByUserName(@PathVariable String userName){				
		return userTrainingBaseService.findTrainningBaseDtoByUserName(userName);
	}
	

	@RequestMapping(value="/get_trainingbase_dto_by_loginuser", method = RequestMethod.GET)
	public List<TrainingBaseDto> getTrainingBaseDtoByLoginUser(){				
		return userTrainingBaseService.getTrainingBaseDtoByLoginUser();
	}

	
}
