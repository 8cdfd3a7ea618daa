/*
 * Manages school years and their semesters: paged and full listings, lookup, delete,
 * duplicate-code checks, and a save that merges a DTO into a new or existing year. Saving copies
 * only non-null DTO fields, rebuilds the year's semester collection from the DTO and persists the
 * year. If the saved year is current, it then asks the repository to clear the current flag on the
 * other years. Listing builds DTOs by hand, nesting semesters and their register periods, while
 * the by-year lookups return entities straight from two repository queries.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.service.SchoolYearService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
public class SchoolYearServiceImpl extends GenericServiceImpl<SchoolYear, Long> implements SchoolYearService {
	@Autowired
	SchoolYearRepository schoolYearRepository;

	@Autowired
	SemesterRepository semesterRepository;

	@Override
	public Page<SchoolYearDto> getListSchoolYear(Integer pageIndex, Integer pageSize) {
		// Callers pass a 1-based page number, but PageRequest is 0-based, so pageIndex 1 with
		// pageSize 20 requests page 0, rows 0 to 19.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<SchoolYearDto> list = this.schoolYearRepository.findBasicInfo(pageable);
		return list;
	}

	@Override
	public List<SchoolYearDto> getAllSchoolYear() {
		// Entities are mapped field by field here rather than through the SchoolYearDto
		// constructor, copying only id, code, name, current flag and semesters.
		List<SchoolYear> list = this.schoolYearRepository.findAllItem();
		List<SchoolYearDto> ret = new ArrayList<SchoolYearDto>();
		for (SchoolYear schoolYear : list) {
			SchoolYearDto dto = new SchoolYearDto();
			dto.setId(schoolYear.getId());
			dto.setCode(schoolYear.getCode());
			dto.setName(schoolYear.getName());
			dto.setCurrent(schoolYear.getIsCurrent());
			// A year with a null or empty semester collection gets no semesters set on its DTO.
			if (schoolYear.getSemesters() != null && schoolYear.getSemesters().size() > 0) {
				Set<SemesterDto> semesters = new HashSet<SemesterDto>();
				for (Semester s : schoolYear.getSemesters()) {
					SemesterDto sDto = new SemesterDto();
					sDto.setId(s.getId());
					sDto.setIsCurrent(s.getIsCurrent());
					sDto.setSemesterCode(s.getSemesterCode());
					sDto.setSemesterName(s.getSemesterName());
					// The register-period list is created only when the semester has periods, so a
					// semester without any keeps the SemesterDto default.
					if(s.getSemesterRegisterPeriods()!=null && !s.getSemesterRegisterPeriods().isEmpty()){
						sDto.setSemesterRegisterPeriods(new ArrayList<>());
						for(SemesterRegisterPeriod registerPeriod:s.getSemesterRegisterPeriods()){
							sDto.getSemesterRegisterPeriods().add(new SemesterRegisterPeriodDto(registerPeriod));
						}
						
					}
					semesters.add(sDto);
				}
				dto.setSemesters(semesters);
			}
			ret.add(dto);
		}
		return ret;
	}

	@Override
	public SchoolYearDto findSchoolYearById(Long id) {
		SchoolYear sy = this.schoolYearRepository.findOne(id);
		return new SchoolYearDto(sy);
	}

	@Override
	public SchoolYearDto saveSchoolYear(SchoolYearDto dto) {
		// A null DTO saves nothing and returns null.
		if (dto != null) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			// Without an authentication, the name "Unknown User" is recorded as the creator of new
			// semesters; with one, the principal is cast to User.
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}

			SchoolYear sy = null;
			// A missing id and an id with no stored year both lead to a new SchoolYear, so this
			// method serves both create and update.
			if (dto.getId() != null) {
				sy = this.schoolYearRepository.findOne(dto.getId());
			}
			if (sy == null) {
				sy = new SchoolYear();
			}
			// Each field is copied only when non-null, so a partial DTO leaves the other stored
			// values unchanged.
			if (dto.getCurrent() != null) {
				sy.setIsCurrent(dto.getCurrent());
			}
			if (dto.getCode() != null) {
				sy.setCode(dto.getCode());
			}

			if (dto.getName() != null) {
				sy.setName(dto.getName());
			}

			if (dto.getYear() != null) {
				sy.setYear(dto.getYear());
			}

			if (dto.getStartDate() != null) {
				sy.setStartDate(dto.getStartDate());
			}

			if (dto.getEndDate() != null) {
				sy.setEndDate(dto.getEndDate());
			}
			// When the DTO carries semesters, the year's set is emptied, or created if absent, and
			// refilled from the DTO, so semesters not listed in the DTO drop out of the
			// collection. A null or empty DTO list keeps the current semesters.
			if (dto.getSemesters() != null && dto.getSemesters().size() > 0) {
				if(sy.getSemesters()!=null && dto.getSemesters().size()>0){
					sy.getSemesters().clear();
				}else{
					sy.setSemesters(new HashSet<>());
				}
				
				for (SemesterDto sDto : dto.getSemesters()) {
					Semester semester = null;
					if (sDto.getId() != null) {
						semester = this.semesterRepository.findById(sDto.getId());
					}
					// Only newly created semesters get a creation timestamp and creator; existing
					// ones keep theirs.
					if (semester == null) {
						semester = new Semester();
						semester.setCreateDate(currentDate);
						semester.setCreatedBy(currentUserName);
					}

					if (sDto.getIsCurrent() != null) {
						semester.setIsCurrent(sDto.getIsCurrent());
					}

					if (sDto.getDescription() != null) {
						semester.setDescription(sDto.getDescription());
					}

					if (sDto.getSemesterCode() != null) {
						semester.setSemesterCode(sDto.getSemesterCode());
					}

					if (sDto.getSemesterName() != null) {
						semester.setSemesterName(sDto.getSemesterName());
					}

					if (sDto.getStartDate() != null) {
						semester.setStartDate(sDto.getStartDate());
					}

					if (sDto.getEndDate() != null) {
						semester.setEndDate(sDto.getEndDate());
					}

					if (sDto.getYear() != null) {
						semester.setYear(sDto.getYear());
					}

					// Both sides of the relation are set, so the semester points at this year and
					// also appears in its collection.
					semester.setSchoolYear(sy);
					sy.getSemesters().add(semester);

				}
			}
			// Saving first gives a new year its generated id, which the reset below needs as the
			// one year to keep current.
			sy = this.schoolYearRepository.save(sy);
			// Only one school year may be current at a time
			if (sy != null && sy.getId() != null && sy.getIsCurrent() != null && sy.getIsCurrent()) {
				schoolYearRepository.setIsNotCurrentExcept(sy.getId());
			}
			return new SchoolYearDto(sy);
		}
		return null;
	}

	@Override
	public SchoolYearDto deleteSchoolYear(Long schoolYearId) {
		// The year is loaded before deletion so its data can be returned. An unknown id deletes
		// nothing and yields null.
		SchoolYear sy = this.schoolYearRepository.findOne(schoolYearId);
		if (sy != null) {
			this.schoolYearRepository.delete(schoolYearId);
			return new SchoolYearDto(sy);
		}
		return null;
	}

	@Override
    public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
        ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
        List<SchoolYear> list = this.schoolYearRepository.findByCode(code);
        // As in the other duplicate checks, null means not a duplicate and a non-empty list means
        // a duplicate with the matches attached. An empty list leaves the result unset.
        if (list == null) {
            viewCheckDuplicateCodeDto.setDuplicate(false);
        } else if (list != null && list.size() > 0) {
            viewCheckDuplicateCodeDto.setDuplicate(true);
            List<SchoolYearDto> dtos = new ArrayList<>();
            for (SchoolYear schoolYear : list) {
                dtos.add(new SchoolYearDto(schoolYear));
            }
            viewCheckDuplicateCodeDto.setListSchoolYear(dtos);
        }
        return viewCheckDuplicateCodeDto;
    }

    @Override
    public List<SchoolYear> getListSchoolYearByYear(Integer year) {
        return this.schoolYearRepository.getListSchoolYearByYear(year);
    }

    @Override
    public List<SchoolYear> getListSchoolYearByYearFull(Integer year) {
    	return this.schoolYearRepository.findFullSchoolYear(year);
    }
}
