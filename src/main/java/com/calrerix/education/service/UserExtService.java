/*
 * Declares extra user queries over the security User entity: two listings returning UserExtDto and
 * one listing by role id returning the security UserDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.dto.UserExtDto;
import com.calrerix.security.domain.User;
import com.calrerix.security.dto.UserDto;

import java.util.List;

public interface UserExtService extends GenericService<User, Long>{
	public List<UserExtDto> getAll();
	public List<UserExtDto> getAllNotStudent();
	public List<UserDto> getListByUserRole(Long id);
}
