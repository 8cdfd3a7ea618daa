/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.domain.UserTrainingBase;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.repository.UserTrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.UserRepository;

@Service
@Transactional
public class UserTrainingBaseServiceImpl extends GenericServiceImpl<UserTrainingBase, Long> implements UserTrainingBaseService {
	@Autowired
	UserTrainingBaseRepository userTrainingBaseRepository;
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	@Autowired
	UserRepository userRepository;

	private String loginUserName() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null && authentication.getPrincipal() instanceof User) {
			return ((User) authentication.getPrincipal()).getUsername();
		}
		return null;
	}

	@Override
	public List<TrainingBase> getTrainingBaseByLoginUser() {
		List<TrainingBase> ret = new ArrayList<TrainingBase>();
		String userName = loginUserName();
		if (userName != null) {
			for (UserTrainingBase utb : userTrainingBaseRepository.findByUserName(userName)) {
				ret.add(utb.getTrainingBase());
			}
		}
		return ret;
	}

	@Override
	public List<Long> getTrainingBaseIdByLoginUser() {
		List<Long> ret = new ArrayList<Long>();
		for (TrainingBase tb : getTrainingBaseByLoginUser()) {
			ret.add(tb.getId());
		}
		return ret;
	}

	@Override
	public List<TrainingBaseDto> getTrainingBaseDtoByLoginUser() {
		return toDtos(getTrainingBaseByLoginUser());
	}

	@Override
	public List<TrainingBaseDto> findTrainningBaseDtoByUserId(Long userId) {
		List<TrainingBase> list = new ArrayList<TrainingBase>();
		for (UserTrainingBase utb : userTrainingBaseRepository.findByUserId(userId)) {
			list.add(utb.getTrainingBase());
		}
		return toDtos(list);
	}

	@Override
	public List<TrainingBaseDto> findTrainningBaseDtoByUserName(String userName) {
		List<TrainingBase> list = new ArrayList<TrainingBase>();
		for (UserTrainingBase utb : userTrainingBaseRepository.findByUserName(userName)) {
			list.add(utb.getTrainingBase());
		}
		return toDtos(list);
	}

	/** Replaces the user's whole list with the given training bases. */
	@Override
	public List<UserTrainingBase> saveTrainningBaseByUserId(Long userId, List<TrainingBaseDto> list) {
		User user = userRepository.findOne(userId);
		if (user == null) {
			return null;
		}
		userTrainingBaseRepository.delete(userTrainingBaseRepository.findByUserId(userId));
		List<UserTrainingBase> ret = new ArrayList<UserTrainingBase>();
		if (list != null) {
			for (TrainingBaseDto dto : list) {
				TrainingBase tb = dto.getId() != null ? trainingBaseRepository.findOne(dto.getId()) : null;
				if (tb != null) {
					UserTrainingBase utb = new UserTrainingBase();
					utb.setUser(user);
					utb.setTrainingBase(tb);
					ret.add(userTrainingBaseRepository.save(utb));
				}
			}
		}
		return ret;
	}

	private List<TrainingBaseDto> toDtos(List<TrainingBase> list) {
		List<TrainingBaseDto> ret = new ArrayList<TrainingBaseDto>();
		for (TrainingBase tb : list) {
			ret.add(new TrainingBaseDto(tb));
		}
		return ret;
	}
}
