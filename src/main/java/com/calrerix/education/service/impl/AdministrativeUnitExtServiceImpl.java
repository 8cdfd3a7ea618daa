/*
 * Saves imported administrative units and lists top-level units one page at a time.
 * saveOrUpdateList passes each DTO in order to saveAdministrativeImport. That method finds an
 * existing unit by id, or by code (using the name to choose when several share the code), and
 * creates a new unit when none is found. It then resolves the parent the same way, derives the
 * level from it, saves, and writes the generated id back into the caller's DTO. searchDto runs a
 * data query and a count query that share one filter clause and wraps the results in a Spring Data
 * Page.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.AdministrativeUnit;
import com.calrerix.core.dto.AdministrativeUnitDto;
import com.calrerix.core.repository.AdministrativeUnitRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.service.AdministrativeUnitExtService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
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

@Service
public class AdministrativeUnitExtServiceImpl extends GenericServiceImpl<AdministrativeUnit, Long> implements AdministrativeUnitExtService {
	@Autowired
	private AdministrativeUnitRepository administrativeUnitRepository;


    @Override
    public List<AdministrativeUnitDto>saveOrUpdateList(List<AdministrativeUnitDto> listAdministrativeUnit){
    	ArrayList<AdministrativeUnitDto> ret = new ArrayList<>();
    	
    	for (int i = 0; i < listAdministrativeUnit.size(); i++) {
    		AdministrativeUnitDto dto = listAdministrativeUnit.get(i);
    		// The DTO's own id is passed as the explicit id, so any DTO that carries an id takes
    		// the edit path. The same DTO object comes back with its id filled in.
    		dto = saveAdministrativeImport(dto, dto.getId());
    		ret.add(dto);
		}
    	return ret;
    }

	public AdministrativeUnitDto saveAdministrativeImport(AdministrativeUnitDto administrativeUnitDto, Long id){
		AdministrativeUnit administrativeUnit = null;
		Boolean isEdit = false;
		Authentication authentication =  SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser =  null;
		LocalDateTime currentDate =  LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) {
			// The principal must be the application's User type, or this cast throws. When there
			// is no authentication the creator is recorded as "Unknown User".
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(id != null){
			isEdit = true;
			// findOne returns null for an unknown id, so an id with no row falls through to
			// creating a new unit below.
			administrativeUnit = administrativeUnitRepository.findOne(id);
		}
		else {
			if(administrativeUnitDto.getId() != null) {
				administrativeUnit = administrativeUnitRepository.findOne(administrativeUnitDto.getId());
			}
			else {
				if(administrativeUnitDto.getCode() != null) {
					List<AdministrativeUnit> aus = administrativeUnitRepository.findListByCode(administrativeUnitDto.getCode());
					// Exactly one match by code is taken whatever its name. With zero matches, or
					// several matches and none with the same name, a new unit is created.
					if(aus != null && aus.size() == 1) {
						administrativeUnit = aus.get(0);
					}
					else if(aus != null && aus.size() > 1) {
						// several units share the code: pick the one with the same name
						for(AdministrativeUnit item: aus) {
							if(item.getName().equals(administrativeUnitDto.getName())) {
								administrativeUnit = item;
								break;
							}
						}
					}
				}
			}
		}
		if(administrativeUnit == null) {
			administrativeUnit = new AdministrativeUnit();
			administrativeUnit.setCreateDate(currentDate);
			administrativeUnit.setCreatedBy(currentUserName);
		}
		// Null name or code in the DTO leaves the stored value unchanged rather than clearing it.
		if(administrativeUnitDto.getName() != null) {
			administrativeUnit.setName(administrativeUnitDto.getName());
		}
		if(administrativeUnitDto.getCode() != null) {
			administrativeUnit.setCode(administrativeUnitDto.getCode());
		}
		if(administrativeUnitDto.getParent() != null) {
			AdministrativeUnit parent = null;
			if(administrativeUnitDto.getParent().getId() != null) {
				parent = administrativeUnitRepository.findOne(administrativeUnitDto.getParent().getId());
			}
			else {
				if(administrativeUnitDto.getParent().getCode() != null) {
					List<AdministrativeUnit> aus = administrativeUnitRepository.findListByCode(administrativeUnitDto.getParent().getCode());
					if(aus != null && aus.size() == 1) {
						parent = aus.get(0);
					}
					else if(aus != null && aus.size() > 1) {
						for(AdministrativeUnit item: aus) {
							if(item.getName().equals(administrativeUnitDto.getParent().getName())) {
								parent = item;
								break;
							}
						}
					}
				}
			}
			if(parent != null) {
				administrativeUnit.setParent(parent);
				// The child sits one level below its parent, e.g. parent level 2 gives level 3. If
				// the parent's level is null or 0, the unit's level is left as it was.
				if(parent.getLevel() != null && parent.getLevel() > 0) {
					administrativeUnit.setLevel(parent.getLevel() + 1);
				}
			}
		}
		else {
			// A DTO with no parent makes the unit a root at level 1. A parent that is given but
			// cannot be resolved leaves parent and level untouched.
			administrativeUnit.setLevel(1);
			administrativeUnit.setParent(null);
		}

		administrativeUnitRepository.save(administrativeUnit);
		administrativeUnitDto.setId(administrativeUnit.getId());
		
		return administrativeUnitDto;
	}

	@Override
	public Page<AdministrativeUnitDto> searchDto(SearchObjectDto searchDto, int pageIndex, int pageSize) {
		// pageIndex is one-based. 1 becomes offset page 0, and 0 or negative values are clamped to
		// 0; e.g. pageIndex 3 with pageSize 10 starts at row 20.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);		
		String namecode = searchDto.getNameCode();
		
		
		// Only root units are listed, with their direct children fetched in the same query.
		String sql = " select fa from AdministrativeUnit fa "
				+ " left join fetch fa.subAdministrativeUnits where fa.parent is null";
		
		String sqlCount = "select count(fa.id) from AdministrativeUnit fa where fa.parent is null";			
		String whereClause = "";			

		if (namecode != null && namecode.length() > 0) {
			// The same clause goes into both queries so the total matches the filtered list.
			whereClause += " and (fa.code like :namecode or fa.name like :namecode)";
		}
		
		sql += whereClause;
		sql += " order by fa.code asc ";
		sqlCount += whereClause;
	

		Query q = manager.createQuery(sql, AdministrativeUnit.class);
		Query qCount = manager.createQuery(sqlCount);
		
		if (namecode != null && namecode.length() > 0) {
			// Wrapping in % makes it a substring match on either code or name.
			q.setParameter("namecode", '%' + namecode + '%');
			qCount.setParameter("namecode", '%' + namecode + '%');
		}

		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);

		// The count is the total across all pages and gives PageImpl its total element count.
		Long numberResult = (Long) qCount.getSingleResult();

		@SuppressWarnings("unchecked")
		List<AdministrativeUnit> lst = q.getResultList();

		List<AdministrativeUnitDto> ret = new ArrayList<>();
		if (lst != null && !lst.isEmpty()) {
			for (AdministrativeUnit cs : lst) {
				ret.add(new AdministrativeUnitDto(cs));
			}
		}

		Page<AdministrativeUnitDto> page = new PageImpl<AdministrativeUnitDto>(ret, pageable, numberResult);
		return page;
	}



}
