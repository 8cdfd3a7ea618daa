/*
 * Creates, updates, lists, looks up and deletes semester register periods. Create and update share
 * the same copy rules: audit fields come from the current authentication or the fallback name
 * "Unknown User", and date fields are converted from the DTO's Date values to Joda LocalDateTime.
 * Display order is taken only when positive. Deletion first unlinks every semester subject
 * pointing at the period, found through a JPQL query and saved through SemesterSubjectService, and
 * then removes the period with the inherited delete.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.service.SemesterRegisterPeriodService;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.security.domain.User;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SemesterRegisterPeriodServiceImpl extends GenericServiceImpl<SemesterRegisterPeriod,Long> implements
		SemesterRegisterPeriodService {
	/**
	 * Used only to run the JPQL query that finds the subjects linked to a period before it is
	 * deleted.
	 */
	@Autowired
	EntityManager manager;
	@Autowired
	SemesterSubjectService semesterSubjectService;
	@Autowired
	private SemesterRegisterPeriodRepository	semesterRegisterPeriodRepository;

	@Override
	public SemesterRegisterPeriodDto findSemesterRegisterPeriodseById(Long id) {
		SemesterRegisterPeriod ch = semesterRegisterPeriodRepository.findById(id);
		return new SemesterRegisterPeriodDto(ch);
	}

	@Override
	public Page<SemesterRegisterPeriodDto> getListSemesterRegisterPeriodse(int pageIndex, int pageSize) {
		// pageIndex is 1-based, so pageIndex 2 with pageSize 10 asks for PageRequest page 1, rows
		// 10 to 19.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return semesterRegisterPeriodRepository.getListSemesterRegisterPeriodse(pageable);
	}

	@Override
	public SemesterRegisterPeriodDto createSemesterRegisterPeriod(SemesterRegisterPeriodDto dto) {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime now = LocalDateTime.now();
		String username = "Unknown User";
		if (auth != null) {
			modifiedUser = (User) auth.getPrincipal();
			username = modifiedUser.getUsername();
		}
		// Creation always builds a new entity and ignores any id in the DTO. The create and modify
		// stamps get the same time and user.
		SemesterRegisterPeriod updateSemesterRegisterPeriod = new SemesterRegisterPeriod();
		updateSemesterRegisterPeriod.setCreateDate(now);
		updateSemesterRegisterPeriod.setCreatedBy(username);
		if (updateSemesterRegisterPeriod != null) {
			updateSemesterRegisterPeriod.setModifyDate(now);

			if (dto.getName() != null) {
				updateSemesterRegisterPeriod.setName(dto.getName());
			}
			// Dates arrive as java.util.Date values and are converted with
			// LocalDateTime.fromDateFields, which reads their fields in the JVM default time zone.
			if (dto.getStartRegisterTime() != null) {
				updateSemesterRegisterPeriod
						.setStartRegisterTime(LocalDateTime.fromDateFields(dto.getStartRegisterTime()));
			}
			if (dto.getEndRegisterTime() != null) {
				updateSemesterRegisterPeriod.setEndRegisterTime(LocalDateTime.fromDateFields(dto.getEndRegisterTime()));
			}
			// A display order of 0 or below is ignored and the entity keeps its current order; for
			// example, 3 is stored but -1 is not.
			if (dto.getDisplayOrder() != null && dto.getDisplayOrder() > 0) {
				updateSemesterRegisterPeriod.setDisplayOrder(dto.getDisplayOrder());
			}
			if (dto.getIsLockRegister() != null) {
				updateSemesterRegisterPeriod.setIsLockRegister(dto.getIsLockRegister());
			}

			updateSemesterRegisterPeriod.setModifiedBy(username);
		}
		updateSemesterRegisterPeriod = semesterRegisterPeriodRepository.save(updateSemesterRegisterPeriod);

		return new SemesterRegisterPeriodDto(updateSemesterRegisterPeriod);
	}

	/**
	 * The second argument, courseHourId, is looked up as the id of the register period to update.
	 */
	@Override
	public SemesterRegisterPeriodDto updateSemesterRegisterPeriod(SemesterRegisterPeriodDto dto,
			Long courseHourId) {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime now = LocalDateTime.now();
		String username = "Unknown User";
		if (auth != null) {
			modifiedUser = (User) auth.getPrincipal();
			username = modifiedUser.getUsername();
		}
		SemesterRegisterPeriod updateSemesterRegisterPeriod = semesterRegisterPeriodRepository.findById(courseHourId);
		// Only an existing period is changed. Unlike create, the creation stamps are left alone,
		// and only the modify date and modifier are refreshed.
		if (updateSemesterRegisterPeriod != null) {
			updateSemesterRegisterPeriod.setModifyDate(now);

			if (dto.getName() != null) {
				updateSemesterRegisterPeriod.setName(dto.getName());
			}
			if (dto.getStartRegisterTime() != null) {
				updateSemesterRegisterPeriod
						.setStartRegisterTime(LocalDateTime.fromDateFields(dto.getStartRegisterTime()));
			}
			if (dto.getEndRegisterTime() != null) {
				updateSemesterRegisterPeriod.setEndRegisterTime(LocalDateTime.fromDateFields(dto.getEndRegisterTime()));
			}
			if (dto.getDisplayOrder() != null && dto.getDisplayOrder() > 0) {
				updateSemesterRegisterPeriod.setDisplayOrder(dto.getDisplayOrder());
			}
			if (dto.getIsLockRegister() != null) {
				updateSemesterRegisterPeriod.setIsLockRegister(dto.getIsLockRegister());
			}
			
			updateSemesterRegisterPeriod.setModifiedBy(username);
		}
		// When the lookup found nothing, null is returned and nothing is saved.
		if (updateSemesterRegisterPeriod == null) {
			return null;
		}
		updateSemesterRegisterPeriod = semesterRegisterPeriodRepository.save(updateSemesterRegisterPeriod);

		return new SemesterRegisterPeriodDto(updateSemesterRegisterPeriod);
	}

	@Override
	public Boolean deleteSemesterRegisterPeriod(Long periodId) {
		// Detach subjects from this period before deleting it
		Query query = manager.createQuery("from SemesterSubject ss where ss.registerPeriod.id=:periodId");
		query.setParameter("periodId", periodId);
		// Each subject linked to this period has the link set to null and is saved through
		// SemesterSubjectService, so no subject still refers to the period when it is removed.
		List<SemesterSubject> list = query.getResultList();
		if(list!=null && list.size()>0){
			for(SemesterSubject ss:list){
				ss.setRegisterPeriod(null);
				semesterSubjectService.save(ss);
			}
		}
			
		// delete is inherited from GenericServiceImpl. The method reports true when delete returns
		// an entity and false when it returns null.
		SemesterRegisterPeriod result = delete(periodId);
		return result!=null;
	}

	@Override
	public List<SemesterRegisterPeriodDto> findBySemesterId(Long semesterId) {
		// The repository returns DTOs directly, so no entity mapping happens here.
		return semesterRegisterPeriodRepository.findBySemesterId(semesterId);
	}

}
