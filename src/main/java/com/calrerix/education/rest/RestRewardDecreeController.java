/*
 * Handles /api/std/reward_decree requests: paged search, lookup by id, saving individual, class
 * and subsidy decrees, and deletion, each handed straight to RewardDecreeService. Every endpoint
 * requires ROLE_ADMIN or ROLE_STUDENT_MANAGERMENT. The three save routes differ only in which
 * service method receives the posted dto: the bare POST maps to saveRewardDecree, while /class and
 * /subsidize pick their own save variants.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.RewardDecree;
import com.calrerix.education.dto.RewardDecreeDto;
import com.calrerix.education.service.RewardDecreeService;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/std/reward_decree")
public class RestRewardDecreeController {
	@PersistenceContext
	private EntityManager manager;
	
	@Autowired
	private RewardDecreeService rewardDecreeService;
	
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method=RequestMethod.POST)
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	public Page<RewardDecreeDto> getPage(@RequestBody RewardDecreeDto dto,@PathVariable int pageIndex, @PathVariable int pageSize){
		Page<RewardDecreeDto> page = rewardDecreeService.getPage(dto, pageIndex, pageSize);
		return page;
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value="/{rewardDecreeId}",method = RequestMethod.GET)
	public RewardDecreeDto getRewardDecree(@PathVariable("rewardDecreeId") Long rewardDecreeId){
		return rewardDecreeService.findRewardDecreeById(rewardDecreeId);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping( method = RequestMethod.POST)
	public RewardDecreeDto saveRewardDecree(@RequestBody RewardDecreeDto rewardDecreeDto){
		return rewardDecreeService.saveRewardDecree(rewardDecreeDto);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping( value = "/class",method = RequestMethod.POST)
	public RewardDecreeDto saveClassRewardDecree(@RequestBody RewardDecreeDto rewardDecreeDto){
		return rewardDecreeService.saveClassRewardDecree(rewardDecreeDto);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping( value = "/subsidize",method = RequestMethod.POST)
	public RewardDecreeDto saveSubsidizeDecree(@RequestBody RewardDecreeDto rewardDecreeDto){
		return rewardDecreeService.saveSubsidizeDecree(rewardDecreeDto);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping( value = "/{rewardDecreeId}",method = RequestMethod.DELETE)
	public RewardDecree removeRewardDecree( @PathVariable("rewardDecreeId") String rewardDecreeId ){
		// The id arrives as a String and is parsed with new Long, so a non-numeric value such as
		// abc throws NumberFormatException before the service is called. The deleted entity
		// itself, not a dto, is returned.
		RewardDecree rewardDecree = rewardDecreeService.delete(new Long(rewardDecreeId));
		return rewardDecree;
	}
}
