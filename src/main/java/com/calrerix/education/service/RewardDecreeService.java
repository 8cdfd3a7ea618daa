/*
 * Declares the service contract for RewardDecree entities keyed by Long, where the three save
 * methods, the lookup and the paged search all accept or return RewardDecreeDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.RewardDecree;
import com.calrerix.education.dto.RewardDecreeDto;

import org.springframework.data.domain.Page;

public interface RewardDecreeService extends GenericService<RewardDecree, Long> {

	public RewardDecreeDto saveRewardDecree(RewardDecreeDto dto);

	RewardDecreeDto saveClassRewardDecree(RewardDecreeDto classRewardDecree);

	RewardDecreeDto saveSubsidizeDecree(RewardDecreeDto subsidizeRewardDecree);

	/**
	 * Pairs a RewardDecreeDto with page and size values and yields a Spring Data Page of DTOs.
	 */
	Page<RewardDecreeDto> getPage(RewardDecreeDto dto, int page, int size);

	RewardDecreeDto findRewardDecreeById(Long id);

	

}
