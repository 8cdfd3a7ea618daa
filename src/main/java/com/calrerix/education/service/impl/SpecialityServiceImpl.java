/*
 * Manages specialities, which form a tree through a parent link and belong to departments, by
 * reading and writing them through the speciality, department and enrollment-class repositories
 * and returning them as DTOs. Most list methods take a 1-based page index from the caller and turn
 * it into Spring Data's 0-based page. Save and update copy only non-null DTO fields onto the
 * entity and stamp the current user and time. Tree helpers flatten nested children into one list
 * with dotted prefixes, and build tree items joined with the enrollment classes of a course year.
 * Deletion is refused when a speciality still has programs or children.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.TreeItemDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.service.SpecialityService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

@Transactional
@Service
public class SpecialityServiceImpl extends GenericServiceImpl<Speciality, Long> implements SpecialityService {
	@Autowired
	SpecialityRepository specialityRepository;

	@Autowired
	DepartmentRepository departmentRepository;

	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;

	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	@Override
	public Speciality findById(Long specialityId) {
		Speciality speciality = specialityRepository.findById(specialityId);
		return new Speciality(speciality);
	}

	@Override
	public Page<SpecialityDto> getListSpecialityByDepartment(Long id, int pageIndex, int pageSize) {
		// The caller's page index is 1-based, so pageIndex 1 asks for page 0; a pageIndex of 0 or
		// less gives a negative page, which PageRequest rejects. The DTO page reuses the total
		// count of the entity page, so paging metadata stays correct after conversion.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<Speciality> domains = specialityRepository.getListSpecialityByDepartment(id, pageable);
		List<SpecialityDto> dtos = new ArrayList<SpecialityDto>();
		List<Speciality> list = domains.getContent();
		for (Speciality speciality : list) {
			dtos.add(new SpecialityDto(speciality));
		}
		Page<SpecialityDto> page = new PageImpl<SpecialityDto>(dtos, pageable, domains.getTotalElements());
		return page;
	}

	@Override
	public List<SpecialityDto> getListAllSpecialities() {
		List<SpecialityDto> listSpeciality = specialityRepository.getListAllSpecialities();
		return listSpeciality;
	}

	@Override
	public List<SpecialityDto> getListGroup() {
		List<SpecialityDto> listSpeciality = specialityRepository.getListGroup();
		return listSpeciality;
	}

	@Override
	public Page<SpecialityDto> getListSpecialityByParentNull(Long departmentId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<SpecialityDto> listSpeciality = specialityRepository.getListSpecialityByDepartmenParentNull(departmentId,
				pageable);
		return listSpeciality;
	}

	@Override
	public Page<SpecialityDto> getListSpecialityByParent(Long parentId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<SpecialityDto> listSpeciality = specialityRepository.getListSpecialityByParent(parentId, pageable);
		return listSpeciality;
	}

	@Override
	public Page<SpecialityDto> getListSpecialityByParentAndDepartment(Long parentId, Long depId, int pageIndex,
			int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<SpecialityDto> listSpeciality = specialityRepository.getListSpecialityByParentAndDepartment(parentId,
				depId, pageable);
		return listSpeciality;
	}

	@Override
	public Page<SpecialityDto> getListSpeciality(Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return specialityRepository.getListSpeciality(pageable);
	}

	@Override
	public SpecialityDto findSpecialityById(Long id) {
		return specialityRepository.findSpecialityById(id);
	}

	@Override
	public SpecialityDto saveSpeciality(SpecialityDto dto) {
		// Current user
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Save
		Speciality sp = null;
		if (dto.getId() != null && dto.getId() > 0) {
			sp = specialityRepository.findById(dto.getId());
		}
		if (sp == null) {
			sp = new Speciality();
			sp.setCreateDate(currentDate);
			sp.setCreatedBy(currentUserName);
		}
		sp.setModifiedBy(currentUserName);
		sp.setModifyDate(currentDate);

		if (dto.getIsGroup() != null) {
			sp.setIsGroup(dto.getIsGroup());
		}
		if (dto.getCode() != null) {
			sp.setCode(dto.getCode());
		}
		if (dto.getName() != null) {
			sp.setName(dto.getName());
		}
		if (dto.getNameEng() != null) {
			sp.setNameEng(dto.getNameEng());
		}
		if (dto.getDepartment() != null && dto.getDepartment().getId() != null) {
			Department dep = departmentRepository.findOne(dto.getDepartment().getId());
			sp.setDepartment(dep);
		}
		if (dto.getParent() != null && dto.getParent().getId() != null) {
			Speciality parent = specialityRepository.findById(dto.getParent().getId());
			sp.setParent(parent);
		}
		sp.setNumbericCode(dto.getNumbericCode());

		sp = specialityRepository.save(sp);
		return new SpecialityDto(sp);
	}

	@Override
	public SpecialityDto updateSpeciality(SpecialityDto dto, Long specialityId) {
		// Current user
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Update
		Speciality updateSpeciality = specialityRepository.findById(specialityId);
		if (updateSpeciality != null) {
			updateSpeciality.setModifyDate(currentDate);
			updateSpeciality.setModifiedBy(currentUserName);

			if (dto.getIsGroup() != null) {
				updateSpeciality.setIsGroup(dto.getIsGroup());
			}
			if (dto.getCode() != null) {
				updateSpeciality.setCode(dto.getCode());
			}
			if (dto.getName() != null) {
				updateSpeciality.setName(dto.getName());
			}
			if (dto.getNameEng() != null) {
				updateSpeciality.setNameEng(dto.getNameEng());
			}

			Department dep = null;
			if (dto.getDepartment() != null && dto.getDepartment().getId() != null) {
				dep = departmentRepository.findOne(dto.getDepartment().getId());
				updateSpeciality.setDepartment(dep);
			}
			if (dto.getDepartment() == null) {
				updateSpeciality.setDepartment(null);
			}

			if (dto.getParent() != null && dto.getParent().getId() != null) {
				Speciality parent = specialityRepository.findById(dto.getParent().getId());
				updateSpeciality.setParent(parent);
			}
			if (dto.getParent() == null) {
				updateSpeciality.setParent(null);
			}
			updateSpeciality.setNumbericCode(dto.getNumbericCode());

		}
		// An unknown id finds no speciality, so nothing is saved and null is returned.
		if (updateSpeciality == null) {
			return null;
		}
		updateSpeciality = specialityRepository.save(updateSpeciality);
		return new SpecialityDto(updateSpeciality);
	}

	@Override
	public SpecialityDto deleteSpeciality(Long id) {
		Speciality sp = specialityRepository.findOne(id);
		SpecialityDto ret = new SpecialityDto();
		if (sp != null) {
			ret = new SpecialityDto(sp);
			if (sp.getPrograms() != null && sp.getPrograms().size() > 0) {
				ret.setRetCode(-1);
				return ret;
			} else {
				// Only the total count matters here, so a single small page is enough to learn
				// whether any child exists.
				Pageable pageable = new PageRequest(0, 10);
				Page<SpecialityDto> page = specialityRepository.getListSpecialityByParent(id, pageable);
				if (page != null && page.getTotalElements() > 0) {
					ret.setRetCode(-2);
					return ret;
				} else {
					specialityRepository.delete(id);
				}
			}
		} else {
			ret.setRetCode(-3);
		}
		return ret;
	}

	@Override
	public Page<SpecialityDto> getListTreeSpeciality(Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		List<Speciality> dads = specialityRepository.findTreeSpeciality(pageable);
		Long countElement = specialityRepository.countDadSpeciality();
		List<SpecialityDto> dtos = new ArrayList<SpecialityDto>();
		for (Speciality speciality : dads) {
			dtos.add(new SpecialityDto(speciality));
		}
		Page<SpecialityDto> finalPage = new PageImpl<SpecialityDto>(dtos, pageable, countElement);
		return finalPage;
	}

	@Override
	public Page<SpecialityDto> getListTreeSpecialityByDepart(Long departmentId, Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		List<Speciality> dads = specialityRepository.findTreeSpecialityByDepart(departmentId, pageable);
		Long countElement = specialityRepository.countDadSpecialityByDepart(departmentId);
		List<SpecialityDto> dtos = new ArrayList<SpecialityDto>();
		for (Speciality speciality : dads) {
			dtos.add(new SpecialityDto(speciality));
		}
		Page<SpecialityDto> finalPage = new PageImpl<SpecialityDto>(dtos, pageable, countElement);
		return finalPage;
	}

	@Override
	public List<SpecialityDto> getListParentSpeciality() {
		return specialityRepository.findParentSpeciality();
	}

	@Override
	public Page<SpecialityDto> getListTreeSpecialityByDepartOrCode(Long departmentId, Long specialityId, String code,
			Integer pageIndex, Integer pageSize) {

		// Unlike the other paged methods, a page index of 0 or less falls back to the first page
		// instead of failing.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select d from Speciality d left join fetch d.subSpecialities s  where (d.parent is null) ";
		String sqlCount = "select COUNT(*) from Speciality d  where (d.parent is null) ";
		String whereClause = "";

		if (departmentId != null && departmentId > 0) {
			whereClause += " and (d.department.id =:departmentId) ";
		}
		if (specialityId != null && specialityId > 0) {
			whereClause += " and (d.id =:specialityId) ";
		}
		if (code != null && !code.equals("0")) {

			whereClause += " and (d.code like :code or d.name like :code) ";
		}

		sql += whereClause;
		sqlCount += whereClause;
		// manager is the field from the base class; it is not declared here.
		Query q = manager.createQuery(sql, Speciality.class);
		Query qCount = manager.createQuery(sqlCount, Long.class);
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
			qCount.setParameter("departmentId", departmentId);
		}
		if (specialityId != null && specialityId > 0) {
			q.setParameter("specialityId", specialityId);
			qCount.setParameter("specialityId", specialityId);
		}
		if (code != null && !code.equals("0")) {
			String strCode = "%" + code + "%";
			q.setParameter("code", strCode);
			qCount.setParameter("code", strCode);
		}

		// Offset is computed from the 0-based index, so pageIndex 3 with pageSize 10 starts at row
		// 20 and reads up to 10 rows.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		List<Speciality> dads = q.getResultList();
		Long countElement = (Long) qCount.getSingleResult();

		List<SpecialityDto> dtos = new ArrayList<SpecialityDto>();
		for (Speciality speciality : dads) {
			dtos.add(new SpecialityDto(speciality));
		}
		Page<SpecialityDto> finalPage = new PageImpl<SpecialityDto>(dtos, pageable, countElement);
		return finalPage;
	}

	@Override
	public List<TreeItemDto> buildTree(Long courseYearId) {
		if (courseYearId == null)
			courseYearId = 0l;
		List<Speciality> specs = specialityRepository.getListRootSpecialities();
		List<EnrollmentClass> enrollmentClasses = enrollmentClassRepository.findListByCourseYear(courseYearId);

		Set<Speciality> setSpec = new HashSet<Speciality>(specs);
		ArrayList<TreeItemDto> list = new ArrayList<TreeItemDto>();
		for (Speciality spec : setSpec) {
			TreeItemDto dto = new TreeItemDto(spec, enrollmentClasses);
			list.add(dto);
		}
		return list;
	}

	@Override
	public List<TreeItemDto> buildTree(Long courseYearId, Long trainingBaseId) {
		if (courseYearId == null)
			courseYearId = 0l;
		List<Speciality> specs = specialityRepository.getListSpecialityAll();

		List<Long> trainingBaseIds = new ArrayList<Long>();
		if (trainingBaseId != null && trainingBaseId > 0) {
			trainingBaseIds.add(trainingBaseId);
		} else {
			trainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}

		List<EnrollmentClass> enrollmentClasses = enrollmentClassRepository.findListByCourseYearAndTrainingBase(courseYearId, trainingBaseIds);

		ArrayList<TreeItemDto> list = new ArrayList<TreeItemDto>();
		for (Speciality spec : specs) {
			TreeItemDto dto = new TreeItemDto(spec, enrollmentClasses);
			list.add(dto);
		}
		return list;
	}

	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<Speciality> list = specialityRepository.findByCode(code);
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<SpecialityDto> dtos = new ArrayList<SpecialityDto>();

			for (Speciality speciality : list) {
				SpecialityDto dto = new SpecialityDto();
				dto.setCode(speciality.getCode());
				dto.setName(speciality.getName());
				dtos.add(dto);
			}
			viewCheckDuplicateCodeDto.setListSpeciality(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}

	/**
	 * Walks down the tree depth-first, adding the id of every descendant to ids. Recursion stops
	 * at specialities without sub-specialities, and each level costs one repository lookup. The
	 * same list object is returned, so callers see the additions in the list they passed in.
	 */
	private List<Long> getEligibleParentIds(Long id, List<Long> ids) {
		Speciality speciality = specialityRepository.findById(id);
		if (speciality != null && speciality.getSubSpecialities() != null && speciality.getSubSpecialities().size() > 0) {
			for (Speciality s : speciality.getSubSpecialities()) {
				if (s.getId() != null) {
					ids.add(s.getId());
					getEligibleParentIds(s.getId(), ids);
				}
			}
		}
		return ids;
	}

	@Override
	public List<SpecialityDto> getEligibleParents(Long id) {
		Speciality speciality = specialityRepository.findById(id);
		List<Long> ids = new ArrayList<Long>();
		List<Long> listId = getEligibleParentIds(id, ids);
		if (speciality != null && speciality.getId() != null) {
			listId.add(speciality.getId());
		}
		List<SpecialityDto> ret = specialityRepository.getEligibleParents(ids);
		return ret;
	}

	@Override
	public List<SpecialityDto> findTreeSpecialityNoneChild() {
		Pageable pageable = new PageRequest(0, 1000);
		List<Speciality> list = specialityRepository.findTreeSpeciality(pageable);
		List<SpecialityDto> retList = new ArrayList<SpecialityDto>();
		for (int i = 0; i < list.size(); i++) {
			SpecialityDto dto = new SpecialityDto(list.get(i));
			retList.add(dto);
			retList.addAll(buildTreeByChild(dto, ""));

		}
		return retList;
	}

	/**
	 * Flattens the DTO's children depth-first and marks depth by prepending "..." once per level
	 * to both name and code. A child "Math" of a root becomes "...Math", and its child "Algebra"
	 * becomes "......Algebra". The child DTOs are changed in place, and dto's children are set to
	 * null afterwards, so a DTO can be flattened only once.
	 */
	public List<SpecialityDto> buildTreeByChild(SpecialityDto dto, String prefix) {
		List<SpecialityDto> retList = new ArrayList<SpecialityDto>();
		if (dto.getChildren() != null && dto.getChildren().size() > 0) {
			for (SpecialityDto subDto : dto.getChildren()) {
				subDto.setName(prefix + "..." + subDto.getName());
				subDto.setCode(prefix + "..." + subDto.getCode());
				retList.add(subDto);
				retList.addAll(buildTreeByChild(subDto, prefix + "..."));
			}
			dto.setChildren(null);
		}
		return retList;
	}

	@Override
	public List<SpecialityDto> getListSpecialityByDepart(Long departmentId) {
		return specialityRepository.findSpecialityByDepart(departmentId);
	}

	@Override
	public List<SpecialityDto> findTreeSpecialityNoneChildByDeapartment(Long departmentId) {
		List<Speciality> list = null;
		List<SpecialityDto> retList = new ArrayList<SpecialityDto>();
		if (departmentId != null && departmentId > 0) {
			list = specialityRepository.getListSpecialityByDepart(departmentId);
		} else {
			list = specialityRepository.getListSpecialityAll();
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				SpecialityDto dto = new SpecialityDto(list.get(i));
				retList.add(dto);
				retList.addAll(buildTreeByChild(dto, ""));

			}
		}
		return retList;
	}
}
