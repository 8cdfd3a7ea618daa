/*
 * Saves and reads reward decrees. The three save methods share one path. First they read the
 * current user from the security context. Then they load the decree by id or start a new one
 * stamped with creator and date, and copy the decree's scalar fields from the DTO. Last, they
 * relink one kind of child record (student rewards, class rewards or subsidy semesters) to the
 * decree and save it. Reads go either through a paged JPQL query on the injected EntityManager or
 * through a repository method that returns a DTO directly.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClassReward;
import com.calrerix.education.domain.RewardDecree;
import com.calrerix.education.domain.StudentObjectSubsidizeSemester;
import com.calrerix.education.domain.StudentReward;
import com.calrerix.education.dto.EnrollmentClassRewardDto;
import com.calrerix.education.dto.RewardDecreeDto;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.repository.EnrollmentClassRewardRepository;
import com.calrerix.education.repository.RewardDecreeRepository;
import com.calrerix.education.repository.StudentObjectSubsidizeSemesterRepository;
import com.calrerix.education.repository.StudentRewardRepository;
import com.calrerix.education.service.RewardDecreeService;
import com.calrerix.security.domain.User;

import java.util.HashSet;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs in one transaction, so child entities loaded and changed inside the
 * loops are flushed together with the decree save.
 */
@Transactional
@Service
public class RewardDecreeServiceImpl extends GenericServiceImpl<RewardDecree, Long> implements RewardDecreeService {

	/**
	 * Used only by getPage, to run hand-written JPQL and count queries.
	 */
	@Autowired
	private EntityManager manager;
	
	@Autowired
	private RewardDecreeRepository rewardDecreeRepository;
	
	@Autowired
	private StudentRewardRepository studentRewardRepository;
	
	@Autowired
	private EnrollmentClassRewardRepository enrollmentClassRewardRepository;
	
	@Autowired
	private StudentObjectSubsidizeSemesterRepository studentObjectSubsidizeSemesterRepository;

	@Override
	public RewardDecreeDto saveRewardDecree(RewardDecreeDto dto) {
		if(dto == null) {
			return null;
		}
		// With no authentication the audit fields get the literal "Unknown User"; otherwise the
		// principal is cast to the application's User type and its username is used.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		RewardDecree rewardDecree = null;
		// An id marks an update: only the modifier name and date are refreshed, so the original
		// creation fields stay. With no id, or no decree returned, the block below creates a new
		// one.
		if(dto.getId() != null) {
			rewardDecree = rewardDecreeRepository.getOne(dto.getId());
			if(rewardDecree != null) {
				rewardDecree.setModifiedBy(currentUserName);
				rewardDecree.setModifyDate(currentDate);
			}
		}
		
		if(rewardDecree == null) {
			rewardDecree = new RewardDecree();
			rewardDecree.setCreateDate(currentDate);
			rewardDecree.setCreatedBy(currentUserName);
		}
		// These seven fields are overwritten on every save, so a null in the DTO clears the stored
		// value rather than keeping it.
		rewardDecree.setContent(dto.getContent());
		rewardDecree.setSignDate(dto.getSignDate());
		rewardDecree.setReason(dto.getReason());
		rewardDecree.setRewardFormat(dto.getRewardFormat());
		rewardDecree.setRewardLevel(dto.getRewardLevel());
		rewardDecree.setRewardDecreeNumber(dto.getRewardDecreeNumber());
		rewardDecree.setSigner(dto.getSigner());
		
		// Only the id of each StudentRewardDto is used. Each reward is reloaded, given status 4
		// and pointed at this decree, and DTOs whose id is null or not found are skipped without
		// error.
		if(dto.getStudentRewards() != null && dto.getStudentRewards().size() >0) {
			HashSet<StudentReward> studentRewards = new HashSet<StudentReward>();
			for(StudentRewardDto sDto : dto.getStudentRewards()) {
				StudentReward studentReward = null;
				if(sDto.getId() != null) {
					 studentReward = studentRewardRepository.findOne(sDto.getId());
				}
				if(studentReward != null) {
					studentReward.setStatus(4);
					studentReward.setRewardDecree(rewardDecree);
					studentRewards.add(studentReward);
				}
			}
			// The decree's existing set is cleared and refilled rather than replaced, so the same
			// collection instance stays on the entity. For example, a decree linked to rewards 1
			// and 2, saved with ids 2 and 3, ends up holding 2 and 3.
			if(rewardDecree.getStudentRewards() != null) {
				rewardDecree.getStudentRewards().clear();
				rewardDecree.getStudentRewards().addAll(studentRewards);
			}else {
				rewardDecree.setStudentRewards(studentRewards);
			}
		}else
			if(rewardDecree.getStudentRewards() != null) {
				rewardDecree.getStudentRewards().clear();
			}
		
		rewardDecree = rewardDecreeRepository.save(rewardDecree);
		
		return new RewardDecreeDto(rewardDecree);
	}

	/**
	 * Same steps as saveRewardDecree, but the child records relinked are class rewards instead of
	 * student rewards.
	 */
	@Override
	public RewardDecreeDto saveClassRewardDecree(RewardDecreeDto dto) {
		if(dto == null) {
			return null;
		}
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		RewardDecree rewardDecree = null;
		if(dto.getId() != null) {
			rewardDecree = rewardDecreeRepository.getOne(dto.getId());
			if(rewardDecree != null) {
				rewardDecree.setModifiedBy(currentUserName);
				rewardDecree.setModifyDate(currentDate);
			}
		}
		
		if(rewardDecree == null) {
			rewardDecree = new RewardDecree();
			rewardDecree.setCreateDate(currentDate);
			rewardDecree.setCreatedBy(currentUserName);
		}
		rewardDecree.setContent(dto.getContent());
		rewardDecree.setSignDate(dto.getSignDate());
		rewardDecree.setReason(dto.getReason());
		rewardDecree.setRewardFormat(dto.getRewardFormat());
		rewardDecree.setRewardLevel(dto.getRewardLevel());
		rewardDecree.setRewardDecreeNumber(dto.getRewardDecreeNumber());
		rewardDecree.setSigner(dto.getSigner());
		
		// Each class reward is reloaded by id, set to status 4 and attached to this decree; null
		// or unknown ids are dropped.
		if(dto.getEnrollmentClassRewards() != null && dto.getEnrollmentClassRewards().size() >0) {
			HashSet<EnrollmentClassReward> enrollmentClassRewards = new HashSet<EnrollmentClassReward>();
			for(EnrollmentClassRewardDto sDto : dto.getEnrollmentClassRewards()) {
				EnrollmentClassReward enrollmentClassReward = null;
				if(sDto.getId() != null) {
					 enrollmentClassReward = enrollmentClassRewardRepository.findOne(sDto.getId());
				}
				if(enrollmentClassReward != null) {
					enrollmentClassReward.setStatus(4);
					enrollmentClassReward.setRewardDecree(rewardDecree);
					enrollmentClassRewards.add(enrollmentClassReward);
				}
			}
			// Cleared and refilled in place, as with student rewards; a null or empty DTO list
			// leaves the class reward set empty.
			if(rewardDecree.getEnrollmentClassRewards() != null) {
				rewardDecree.getEnrollmentClassRewards().clear();
				rewardDecree.getEnrollmentClassRewards().addAll(enrollmentClassRewards);
			}else {
				rewardDecree.setEnrollmentClassRewards(enrollmentClassRewards);
			}
		}else
			if(rewardDecree.getEnrollmentClassRewards() != null) {
				rewardDecree.getEnrollmentClassRewards().clear();
			}
		
		rewardDecree = rewardDecreeRepository.save(rewardDecree);
		
		return new RewardDecreeDto(rewardDecree);
	}

	@Override
	public Page<RewardDecreeDto> getPage(RewardDecreeDto dto, int pageIndex, int pageSize) {
		// Turns a 1-based page number into Spring's 0-based index, and any value of 0 or below
		// means the first page. For example, pageIndex 3 with pageSize 10 becomes index 2, so the
		// query starts at row 20.
		if (pageIndex > 0)
			pageIndex = pageIndex - 1;
		else
			pageIndex = 0;
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The constructor expression builds a RewardDecreeDto from each entity inside the query.
		// With no conditions added after (1=1), both queries cover every decree, and the filter
		// fields of dto are not read.
		String sql = "select new com.calrerix.education.dto.RewardDecreeDto(sp) from RewardDecree sp where (1=1)";
		String sqlCount = "select count (*) from RewardDecree sp where (1=1)";
		String whereClause = "";
		
		sql += whereClause ;
		sqlCount += whereClause;	
		
		Query q = manager.createQuery(sql, RewardDecreeDto.class);
		Query qCount = manager.createQuery(sqlCount);
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// The total row count lets PageImpl report total elements and pages, while the result list
		// holds only this page's rows.
		Long numberResult = (Long) qCount.getSingleResult();

		@SuppressWarnings("unchecked")
		Page<RewardDecreeDto> page = new PageImpl<RewardDecreeDto>(q.getResultList(), pageable, numberResult);
		return page;
	}

	@Override
	public RewardDecreeDto findRewardDecreeById(Long rewardDecreeId) {
		// A null id returns null without querying the repository.
		if(rewardDecreeId == null) {
			return null;
		}
		
		return rewardDecreeRepository.findRewardDecreeDtoById(rewardDecreeId);
	}

	/**
	 * Follows the same steps as saveRewardDecree, but the DTO carries plain subsidy semester ids
	 * instead of child DTOs.
	 */
	@Override
	public RewardDecreeDto saveSubsidizeDecree(RewardDecreeDto dto) {
		if(dto == null) {
			return null;
		}
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		RewardDecree rewardDecree = null;
		if(dto.getId() != null) {
			rewardDecree = rewardDecreeRepository.getOne(dto.getId());
			if(rewardDecree != null) {
				rewardDecree.setModifiedBy(currentUserName);
				rewardDecree.setModifyDate(currentDate);
			}
		}
		
		if(rewardDecree == null) {
			rewardDecree = new RewardDecree();
			rewardDecree.setCreateDate(currentDate);
			rewardDecree.setCreatedBy(currentUserName);
		}
		rewardDecree.setContent(dto.getContent());
		rewardDecree.setSignDate(dto.getSignDate());
		rewardDecree.setReason(dto.getReason());
		rewardDecree.setRewardFormat(dto.getRewardFormat());
		rewardDecree.setRewardLevel(dto.getRewardLevel());
		rewardDecree.setRewardDecreeNumber(dto.getRewardDecreeNumber());
		rewardDecree.setSigner(dto.getSigner());
		
		if(dto.getSubsidizeSemesterIds() != null && dto.getSubsidizeSemesterIds().size() >0) {
			HashSet<StudentObjectSubsidizeSemester> studentObjectSubsidizeSemesters = new HashSet<>();
			for(Long subsidizeSemesterId : dto.getSubsidizeSemesterIds()) {
				StudentObjectSubsidizeSemester studentObjectSubsidizeSemester = null;
				// Only positive ids are looked up. Null, zero or negative ids, and ids with no
				// record, are skipped.
				if(subsidizeSemesterId != null && subsidizeSemesterId >0) {
					studentObjectSubsidizeSemester = studentObjectSubsidizeSemesterRepository.findOne(subsidizeSemesterId);
				}
				if(studentObjectSubsidizeSemester != null) {
					studentObjectSubsidizeSemester.setStatus(4);
					studentObjectSubsidizeSemester.setRewardDecree(rewardDecree);
					studentObjectSubsidizeSemesters.add(studentObjectSubsidizeSemester);
				}
			}
			
			// The subsidy semester set is replaced in place by the records found above, and a null
			// or empty id list clears it.
			if(rewardDecree.getStudentObjectSubsidizeSemesters() != null) {
				rewardDecree.getStudentObjectSubsidizeSemesters().clear();
				rewardDecree.getStudentObjectSubsidizeSemesters().addAll(studentObjectSubsidizeSemesters);
			}else {
				rewardDecree.setStudentObjectSubsidizeSemesters(studentObjectSubsidizeSemesters);
			}
		}else
			if(rewardDecree.getStudentObjectSubsidizeSemesters() != null) {
				rewardDecree.getStudentObjectSubsidizeSemesters().clear();
			}
		
		rewardDecree = rewardDecreeRepository.save(rewardDecree);
		
		return new RewardDecreeDto(rewardDecree);
	}
	
	
}
