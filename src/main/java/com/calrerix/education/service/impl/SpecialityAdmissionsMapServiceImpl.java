/*
 * Manages the links between admission codes, specialities and course years: paged listing,
 * create-or-update with audit fields, single and batch delete, speciality lookups by course year,
 * a filtered paged search, and copying one year's links into another year. Save and copy write
 * through the mapping repository and return DTOs, while the speciality and course year
 * repositories only resolve referenced ids. The filtered search builds JPQL text and runs it on
 * the inherited manager. Because of the class-level transaction annotation, each public method
 * runs in one transaction.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.SpecialityAdmissionsMap;
import com.calrerix.education.dto.SpecialityAdmissionsMapDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.SpecialityAdmissionsMapRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.service.SpecialityAdmissionsMapService;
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
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SpecialityAdmissionsMapServiceImpl extends GenericServiceImpl<SpecialityAdmissionsMap, Long> implements SpecialityAdmissionsMapService{
	
	@Autowired
	SpecialityAdmissionsMapRepository specialtyAdmissionsMapRepository;
	@Autowired
	SpecialityRepository specialityRepository;
	@Autowired
	CourseYearRepository courseYearRepository;
	
	@Override
	public Page<SpecialityAdmissionsMapDto> getPage(int pageSize, int pageIndex) {
		// Callers pass a 1-based page number and nothing clamps it here, so 0 gives -1, which
		// PageRequest rejects.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return specialtyAdmissionsMapRepository.getListPage(pageable);
	}

	@Override
	public SpecialityAdmissionsMapDto saveSpecialtyAdmissionsMap(SpecialityAdmissionsMapDto dto) {
		// The audit name comes from the security context and stays "Unknown User" when there is no
		// authentication. The principal is cast to User, so any other principal type fails here.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null){
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SpecialityAdmissionsMap specialtyAdmissionsMap = null;
		if(dto != null) {
			// An id that matches no row falls through to a new entity, so the save creates a
			// record instead of failing.
			if(dto.getId() != null) {
				specialtyAdmissionsMap = specialtyAdmissionsMapRepository.findOne(dto.getId());
			}
			// Creation fields are set only on new entities, while the modify fields below are
			// stamped on every save.
			if(specialtyAdmissionsMap ==null) {
				specialtyAdmissionsMap = new SpecialityAdmissionsMap();
				specialtyAdmissionsMap.setCreateDate(currentDate);
				specialtyAdmissionsMap.setCreatedBy(currentUserName);
			}
			specialtyAdmissionsMap.setModifyDate(currentDate);
			specialtyAdmissionsMap.setModifiedBy(currentUserName);
			
			// A null admission code keeps the stored value, but an empty string overwrites it.
			if(dto.getAdmissionCode()!=null) {
				specialtyAdmissionsMap.setAdmissionCode(dto.getAdmissionCode());
			}
			// An absent speciality object leaves the link unchanged, while one without an id
			// clears the link to null. getOne returns a lazy reference, so an unknown id only
			// shows up when that reference is used.
			if(dto.getSpeciality() != null) {
				Speciality speciality = null;
				if(dto.getSpeciality().getId() != null) {
					speciality = specialityRepository.getOne( dto.getSpeciality().getId());
				}
				specialtyAdmissionsMap.setSpeciality(speciality);
			}
			// Same rule as for speciality: a null object keeps the link, and an object with a null
			// id clears it.
			if(dto.getCourseYear() != null) {
				CourseYear courseYear = null;
				if(dto.getCourseYear().getId()!= null) {
					courseYear = courseYearRepository.getOne(dto.getCourseYear().getId());
				}
				specialtyAdmissionsMap.setCourseYear(courseYear);
			}
			specialtyAdmissionsMap = specialtyAdmissionsMapRepository.save(specialtyAdmissionsMap);
			return new SpecialityAdmissionsMapDto(specialtyAdmissionsMap);
		}
		return null;
	}

	@Override
	public Boolean deleteSpecialtyAdmissionsMap(Long id) {
		// Existence is checked first, so a missing id returns false instead of reaching the
		// repository delete.
		SpecialityAdmissionsMap specialtyAdmissionsMap = specialtyAdmissionsMapRepository.findOne(id);
		if(specialtyAdmissionsMap != null) {
			specialtyAdmissionsMapRepository.delete(id);
			return true;
		}
		return false;
	}

	@Override
	public SpecialityAdmissionsMapDto getSpecialtyAdmissionsMap(Long id) {
		SpecialityAdmissionsMap specialtyAdmissionsMap = specialtyAdmissionsMapRepository.findOne(id);
		if(specialtyAdmissionsMap != null) {
			return new SpecialityAdmissionsMapDto(specialtyAdmissionsMap);
		}
		return null;
	}

	@Override
	public int deleteSpecialtyAdmissionsMap(List<SpecialityAdmissionsMapDto> dtos) {
		// The return value counts every element, including those skipped for lacking an id; for
		// example, three dtos with one id missing delete two rows and return 3.
		if(dtos == null) {
			return 0;
		}
		int ret =0;
		for(SpecialityAdmissionsMapDto dto:dtos) {
			if(dto.getId() !=null) {
				specialtyAdmissionsMapRepository.delete(dto.getId());
			}
			ret++;
		}
		return ret;
	}

	@Override
	public List<SpecialityDto> getSpecialtyByCourseYear(Long courseYearId) {
		return specialtyAdmissionsMapRepository.getSpecialityByCourseYear(courseYearId);
	}

	@Override
	public List<SpecialityDto> getSpecialtyByCourseYearAndParent(Long parentId, Long courseYearId) {
		specialtyAdmissionsMapRepository.getSpecialtyByCourseYearAndParent(parentId, courseYearId);

		return specialtyAdmissionsMapRepository.getSpecialtyByCourseYearAndParent(parentId, courseYearId);
	}

	@Override
	public Page<SpecialityAdmissionsMapDto> getPageBySpecialityAdmissionsMapDto(int pageIndex, int pageSize,SpecialityAdmissionsMapDto dto) {
		// Page numbers are 1-based, and any value up to 1 means the first page: 3 becomes index 2
		// with firstResult 2*pageSize, while 0 and 1 both become 0.
		if(pageIndex>1) {
			pageIndex = pageIndex -1;
		}else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The where 1=1 lets every optional filter start with "and". Both query texts get the same
		// filters in the same order, so the total matches the page contents. Filter values are
		// bound as named parameters, not placed in the text.
		String sql = "select new com.calrerix.education.dto.SpecialityAdmissionsMapDto(sc) from SpecialityAdmissionsMap sc where 1=1 "; 
		String sqlCount = "select count(*) from SpecialityAdmissionsMap sc where 1=1 ";
		String queryAdmissionCode = "and sc.admissionCode like :admissionCode ";// lấy theo mã tuyển sinh
		String querySpeciality = "and sc.speciality is not null and sc.speciality.id=:specialityId ";// lấy theo chuyên ngành
		String queryCourseYear = "and sc.courseYear is not null and sc.courseYear.id=:courseYearId ";// lấy theo khóa học
	
		// The dto must not be null. A blank admission code or a missing nested id turns the
		// matching filter off.
		boolean hasSearchAdmissionCode = dto.getAdmissionCode() != null && dto.getAdmissionCode().trim().length()>0?true:false;
		boolean hasSearchCourseYear = dto.getCourseYear() != null && dto.getCourseYear().getId()!= null ?true:false;
		boolean hasSearchSepecial = dto.getSpeciality() != null && dto.getSpeciality().getId()!= null ?true:false;
		if(hasSearchAdmissionCode) {
			sql+=queryAdmissionCode;
			sqlCount+=queryAdmissionCode;
		}
		if(hasSearchCourseYear) {
			sql+=queryCourseYear;
			sqlCount+=queryCourseYear;
		}
		if(hasSearchSepecial) {
			sql+=querySpeciality;
			sqlCount+=querySpeciality;
		}
		Query query = manager.createQuery(sql, SpecialityAdmissionsMapDto.class);
		Query queryCount = manager.createQuery(sqlCount);
		if(hasSearchAdmissionCode) {
			// The code is matched as a substring, and any % or _ in the input still acts as a
			// wildcard.
			String queryValue = "%"+dto.getAdmissionCode()+"%"; 
			query.setParameter("admissionCode", queryValue);
			queryCount.setParameter("admissionCode", queryValue);
		}
		if(hasSearchCourseYear) {
			query.setParameter("courseYearId", dto.getCourseYear().getId());
			queryCount.setParameter("courseYearId",  dto.getCourseYear().getId());
		}
		if(hasSearchSepecial) {
			query.setParameter("specialityId", dto.getSpeciality().getId());
			queryCount.setParameter("specialityId",  dto.getSpeciality().getId());
		}
		query.setFirstResult(pageIndex*pageSize);
		query.setMaxResults(pageSize);
		Long total = (long) 0;
		Object object = queryCount.getSingleResult();
		if(object!=null) {
			total =  (Long)object;
		}
		List<SpecialityAdmissionsMapDto> results = query.getResultList();
		// PageImpl pairs the slice with the full filtered count, so callers can work out the total
		// number of pages.
		Page<SpecialityAdmissionsMapDto> page = new PageImpl<SpecialityAdmissionsMapDto>(results, pageable, total);
		return page;
	}

	@Override
	public List<SpecialityAdmissionsMapDto> coppySpecialityAdmissionsMap(Long oldCourseYear, Long newCourseYear) {
		List<SpecialityAdmissionsMapDto> ret = new ArrayList<>();
		// Both ids must be positive; otherwise an empty list is returned and nothing is read or
		// written.
		if(oldCourseYear != null && oldCourseYear > 0 &&
				newCourseYear != null && newCourseYear >0) {
			// The target year is loaded once and shared by every copied row.
			CourseYear courseYear = courseYearRepository.findOne(newCourseYear);
			List<SpecialityAdmissionsMap> listOld = specialtyAdmissionsMapRepository.findByCourseYear(oldCourseYear);
			if(listOld != null && listOld.size() > 0) {
				for (SpecialityAdmissionsMap specialityAdmissionsMap : listOld) {
					// A row already in the new year with the same speciality id and admission code
					// is skipped, so a second run of the copy adds nothing. Only newly created
					// rows are returned.
					List<SpecialityAdmissionsMap> listFind = specialtyAdmissionsMapRepository.findByCourseYearAndSpecAndCode(newCourseYear, specialityAdmissionsMap.getSpeciality() != null ? specialityAdmissionsMap.getSpeciality().getId() : null, specialityAdmissionsMap.getAdmissionCode());
					if(listFind != null && listFind.size() != 0) {
						//exists
					}else {
						// The copy takes the old row's speciality and admission code; no audit
						// dates or names are set here.
						SpecialityAdmissionsMap sam = new SpecialityAdmissionsMap();
						sam.setSpeciality(specialityAdmissionsMap.getSpeciality());
						sam.setCourseYear(courseYear);
						sam.setAdmissionCode(specialityAdmissionsMap.getAdmissionCode());
						sam =  specialtyAdmissionsMapRepository.save(sam);
						ret.add(new SpecialityAdmissionsMapDto(sam));	
					}
				}
			}
		}
		return ret;
	}
}
