/*
 * Manages staff records: paged text search, creation, update, bulk save and deletion, plus checks
 * that a staff code or user name is free. Every save goes through createStaff, which stamps audit
 * dates and the current user's name taken from the Spring Security context. The four search entry
 * points delegate to searchPage, which shares one JPQL where clause between the select and the
 * count. createStaffAndAccountByCode also creates a login account named after the staff code and
 * links it both ways.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.Const;
import com.calrerix.education.service.StaffExtService;
import com.calrerix.hr.domain.PositionStaff;
import com.calrerix.hr.domain.Staff;
import com.calrerix.hr.dto.StaffDto;
import com.calrerix.hr.dto.StaffSearchDto;
import com.calrerix.hr.function.dto.SearchStaffDto;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.RoleRepository;
import com.calrerix.security.repository.UserRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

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
public class StaffExtServiceImpl extends GenericServiceImpl<Staff, Long> implements StaffExtService {

	@Autowired
	StaffRepository staffRepository;

	@Autowired
	UserRepository userRepository;

	@Autowired
	RoleRepository roleRepository;

	/**
	 * Gives a name only when the authenticated principal is this application's User; no
	 * authentication or any other principal type puts "Unknown User" into the audit fields.
	 */
	private String getCurrentUserName() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null && authentication.getPrincipal() instanceof User) {
			return ((User) authentication.getPrincipal()).getUsername();
		}
		return "Unknown User";
	}

	/**
	 * Runs the select and its count with the same where clause; pageIndex is 1-based.
	 */
	@SuppressWarnings("unchecked")
	private Page<StaffDto> searchPage(String textSearch, int pageIndex, int pageSize) {
		// pageSize is not defaulted here, so it must be at least 1 for PageRequest; page 2 of size
		// 20 becomes index 1 and offset 20.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String whereClause = "";
		if (textSearch != null && textSearch.length() > 0) {
			whereClause += " where (s.staffCode like :textSearch or s.displayName like :textSearch)";
		}
		Query q = manager.createQuery("select new com.calrerix.hr.dto.StaffDto(s) from Staff s" + whereClause
				+ " order by s.staffCode", StaffDto.class);
		Query qCount = manager.createQuery("select count(s.id) from Staff s" + whereClause);
		if (textSearch != null && textSearch.length() > 0) {
			q.setParameter("textSearch", '%' + textSearch + '%');
			qCount.setParameter("textSearch", '%' + textSearch + '%');
		}
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long total = (Long) qCount.getSingleResult();
		return new PageImpl<StaffDto>(q.getResultList(), pageable, total);
	}

	/**
	 * Copies only non-null fields, so a partial dto changes just what it carries and leaves the
	 * rest of the entity as it was.
	 */
	private void copyFromDto(Staff staff, StaffDto dto) {
		if (dto.getStaffCode() != null) {
			staff.setStaffCode(dto.getStaffCode());
		}
		if (dto.getFirstName() != null) {
			staff.setFirstName(dto.getFirstName());
		}
		if (dto.getLastName() != null) {
			staff.setLastName(dto.getLastName());
		}
		if (dto.getDisplayName() != null) {
			staff.setDisplayName(dto.getDisplayName());
		}
	}

	@Override
	public Page<StaffDto> findByPageBasicInfo(int pageIndex, int pageSize) {
		// A null text leaves out the where clause, so every staff member is paged.
		return searchPage(null, pageIndex, pageSize);
	}

	@Override
	public Page<StaffDto> findByPageBasicInfoBySearchDto(SearchStaffDto staffDto) {
		return searchPage(staffDto.getTextSearch(), staffDto.getPageIndex(), staffDto.getPageSize());
	}

	@Override
	public Page<StaffDto> searchStaff(StaffSearchDto searchDto, int pageIndex, int pageSize) {
		// A null search dto is treated as no filter.
		return searchPage(searchDto != null ? searchDto.getTextSearch() : null, pageIndex, pageSize);
	}

	@Override
	public Page<StaffDto> findPageByCode(String staffCode, int pageIndex, int pageSize) {
		// The code is used as a contains-pattern on both staff code and display name, so the page
		// can hold partial and name matches, not just one exact code.
		return searchPage(staffCode, pageIndex, pageSize);
	}

	@Override
	public StaffDto getStaffDto(Long id) {
		Staff staff = staffRepository.findOne(id);
		if (staff == null) {
			return null;
		}
		return new StaffDto(staff);
	}

	@Override
	public List<StaffDto> getAll() {
		List<StaffDto> ret = new ArrayList<StaffDto>();
		for (Staff staff : staffRepository.findAll()) {
			ret.add(new StaffDto(staff));
		}
		return ret;
	}

	@Override
	public Staff createStaff(Staff staff) {
		String currentUserName = getCurrentUserName();
		LocalDateTime currentDate = LocalDateTime.now();
		// Only entities without an id get creation stamps; the modification stamps are refreshed
		// on every save, new or existing.
		if (staff.getId() == null) {
			staff.setCreateDate(currentDate);
			staff.setCreatedBy(currentUserName);
		}
		staff.setModifyDate(currentDate);
		staff.setModifiedBy(currentUserName);
		return staffRepository.save(staff);
	}

	/**
	 * Saves the staff member and, when no user has that name yet, an active ROLE_TEACHER account whose
	 * user name and first password are the staff code.
	 */
	@Override
	public Staff createStaffAndAccountByCode(Staff staff) {
		staff = createStaff(staff);
		// An account is made only for a non-empty staff code not yet used as a user name, so
		// saving the same staff member again does not add a second account.
		if (staff.getStaffCode() != null && staff.getStaffCode().length() > 0
				&& userRepository.findByUsername(staff.getStaffCode()) == null) {
			User user = new User();
			user.setCreateDate(LocalDateTime.now());
			user.setCreatedBy(getCurrentUserName());
			user.setUsername(staff.getStaffCode());
			user.setPassword(SecurityUtils.getHashPassword(staff.getStaffCode()));
			user.setActive(true);
			HashSet<Role> roles = new HashSet<Role>();
			// If the teacher role is not found, the account is still saved with an empty role set.
			Role role = roleRepository.findByName(Const.ROLE_TEACHER);
			if (role != null) {
				roles.add(role);
			}
			user.setRoles(roles);
			// The staff member is saved first so the account points to the saved person; the
			// reverse link is then set on the returned staff.
			user.setPerson(staff);
			user = userRepository.save(user);
			staff.setUser(user);
		}
		return staff;
	}

	@Override
	public StaffDto createStaffFromDto(StaffDto staffDto) {
		Staff staff = null;
		// An id that matches no staff, like a null id, leads to a new entity.
		if (staffDto.getId() != null) {
			staff = staffRepository.findOne(staffDto.getId());
		}
		if (staff == null) {
			staff = new Staff();
		}
		copyFromDto(staff, staffDto);
		return new StaffDto(createStaff(staff));
	}

	@Override
	public StaffDto updateStaff(StaffDto staffDto, Long id) {
		Staff staff = staffRepository.findOne(id);
		if (staff == null) {
			return null;
		}
		copyFromDto(staff, staffDto);
		return new StaffDto(createStaff(staff));
	}

	@Override
	public int saveListStaff(List<StaffDto> listDto) {
		int ret = 0;
		if (listDto != null) {
			for (StaffDto dto : listDto) {
				Staff staff = null;
				// Rows are matched by staff code: a known code updates that staff member, while a
				// missing or unknown code inserts a new record.
				if (dto.getStaffCode() != null) {
					staff = staffRepository.findByCode(dto.getStaffCode());
				}
				if (staff == null) {
					staff = new Staff();
				}
				copyFromDto(staff, dto);
				createStaff(staff);
				// Counts every processed dto, whether inserted or updated; a null list gives 0.
				ret++;
			}
		}
		return ret;
	}

	@Override
	public StaffDto deleteStaff(Long id) {
		Staff staff = staffRepository.findOne(id);
		if (staff == null) {
			return null;
		}
		// The dto is built before deleting, so the caller still gets the removed data.
		StaffDto ret = new StaffDto(staff);
		staffRepository.delete(staff);
		return ret;
	}

	@Override
	public Boolean deleteMultiple(Staff[] arrStaffIds) {
		if (arrStaffIds == null) {
			return false;
		}
		// Null entries and entries without an id are skipped, and ids matching no staff are
		// ignored by deleteStaff, so any non-null array gives true.
		for (Staff staff : arrStaffIds) {
			if (staff != null && staff.getId() != null) {
				deleteStaff(staff.getId());
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Page<PositionStaff> findTeacherByDepartment(Long id, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// Pages the PositionStaff entities of one department, with the same 1-based page
		// conversion as searchPage but no ordering.
		Query q = manager.createQuery("select p from PositionStaff p where p.department.id = :departmentId",
				PositionStaff.class);
		Query qCount = manager.createQuery("select count(p.id) from PositionStaff p where p.department.id = :departmentId");
		q.setParameter("departmentId", id);
		qCount.setParameter("departmentId", id);
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long total = (Long) qCount.getSingleResult();
		return new PageImpl<PositionStaff>(q.getResultList(), pageable, total);
	}

	/**
	 * True when no other staff member holds the code.
	 */
	@Override
	public Boolean validateStaffCode(String code, Long currentId) {
		Staff staff = staffRepository.findByCode(code);
		// For example, a code held by staff 5 is valid for currentId 5 but not for currentId 7 or
		// a null currentId.
		return staff == null || (currentId != null && currentId.equals(staff.getId()));
	}

	/**
	 * True when no user holds the name, or only the user of the staff member with currentId.
	 */
	@Override
	public Boolean validateUserName(String userName, Long currentId) {
		User user = userRepository.findByUsername(userName);
		// The holder is identified through the user's linked person, so a user with no person
		// counts as taken for every currentId.
		return user == null || (currentId != null && user.getPerson() != null && currentId.equals(user.getPerson().getId()));
	}
}
