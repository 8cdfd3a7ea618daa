/*
 * Builds user lists for other layers: every stored user as a UserExtDto, users tied to the
 * logged-in user's training bases, and users holding a given role as UserDto. The first two read
 * through repositories and copy each entity into a DTO in a loop, while the role lookup runs a
 * JPQL query directly on the injected EntityManager.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.repository.UserTrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.dto.UserExtDto;
import com.calrerix.education.service.UserExtService;
import com.calrerix.security.domain.User;
import com.calrerix.security.dto.UserDto;
import com.calrerix.security.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserExtServiceImpl extends GenericServiceImpl<User, Long> implements UserExtService{
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private UserTrainingBaseRepository userTrainingBaseRepository;
	
	@Autowired
	EntityManager manager;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Override
	public List<UserExtDto> getAll(){
		List<User> list = userRepository.findAll();
		List<UserExtDto> ret = new ArrayList<>();
		for (User r : list){
			ret.add(new UserExtDto(r));
		}
		return ret;
	}
	@Override
	public List<UserExtDto> getAllNotStudent(){
		List<UserExtDto> ret = new ArrayList<>();
		List<Long> lstTrainningBaseId=userTrainingBaseService.getTrainingBaseIdByLoginUser();
		// A null or empty id list skips the repository call, so the caller gets an empty list,
		// never null.
		if(lstTrainningBaseId!=null && lstTrainningBaseId.size()>0) {
			List<User> list = userTrainingBaseRepository.getListByFinancial(lstTrainningBaseId);
			for (User r : list){
				ret.add(new UserExtDto(r));
			}	
		}
		return ret;
	}
	

	@Override
	public List<UserDto> getListByUserRole(Long roleId) {

		// The constructor expression builds each UserDto inside the query, and the ON clause keeps
		// only join rows whose role id equals roleId, so users without that role are dropped.
		String sql = " SELECT new com.calrerix.security.dto.UserDto(u) FROM User u INNER JOIN u.roles r ";

		sql = sql + " ON r.id=:roleId ";

		Query q = manager.createQuery(sql, UserDto.class);

		q.setParameter("roleId", roleId);

		return q.getResultList();
	}

}
