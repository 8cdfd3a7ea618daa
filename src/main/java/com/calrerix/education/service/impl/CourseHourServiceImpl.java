/*
 * Service for course hour records: it looks one up by id, pages through them, checks whether a
 * numeric code is already used, and creates or partially updates records. Create and update share
 * the same field-copy rules: name, type, start and end are copied when non-null, and the index
 * number only when it is positive. Both stamp the record with the current time and the logged-in
 * user's name, or "Unknown User" when no authentication is present. They then save through the
 * repository inside the class-level transaction.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseHour;
import com.calrerix.education.dto.CourseHourDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.CourseHourRepository;
import com.calrerix.education.service.CourseHourService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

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
public class CourseHourServiceImpl extends GenericServiceImpl<CourseHour, Long> implements CourseHourService {
	
	@Autowired
	private CourseHourRepository courseHourRepository;

	@Override
	public CourseHourDto findCourseHourseById(Long id) {
		 CourseHour ch = courseHourRepository.findById(id);
		 return new CourseHourDto(ch);
	}

	@Override
	public Page<CourseHourDto> getListCourseHourse( int pageIndex, int pageSize) {
		
		// pageIndex is 1-based: 1 maps to PageRequest page 0 and 2 to page 1; the pageable carries
		// no sort of its own.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return courseHourRepository.getListCourseHourse(pageable);
	}

	@Override
	public CourseHourDto createCourseHour(CourseHourDto coursehour) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		// The principal is cast to User, so an authentication whose principal is of another type
		// fails here rather than falling back to "Unknown User".
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		CourseHour updateCourseHour = new CourseHour();
		// A new record gets identical create and modify timestamps and user names from this single
		// call.
		updateCourseHour.setCreateDate(currentDate);
		updateCourseHour.setCreatedBy(currentUserName);
		if (updateCourseHour != null) {
			updateCourseHour.setModifyDate(currentDate);
			if (coursehour.getName() != null) {
				updateCourseHour.setName(coursehour.getName());
			}
			
			if (coursehour.getType() != null) {
				updateCourseHour.setType(coursehour.getType());
			}
			
			if (coursehour.getStart() != null) {
				updateCourseHour.setStart(coursehour.getStart());
			}
			
			if (coursehour.getEnd() != null) {
				updateCourseHour.setEnd(coursehour.getEnd());
			}
			
			// Zero or negative index numbers are skipped: 0 or -2 leave the new record's index
			// number unset, while 3 is stored.
			if (coursehour.getIndexNumber() != null && coursehour.getIndexNumber() > 0) {
				updateCourseHour.setIndexNumber(coursehour.getIndexNumber());
			}
			updateCourseHour.setModifiedBy(currentUserName);
		}
		updateCourseHour = courseHourRepository.save(updateCourseHour);
		return new CourseHourDto(updateCourseHour);
	}

	@Override
	public CourseHourDto updateCourseHour(CourseHourDto coursehour, Long courseHourId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// The update is partial. Null fields keep their stored value and a non-positive index
		// number is ignored. If no row has this id, null is returned and nothing is saved.
		CourseHour updateCourseHour = courseHourRepository.findById(courseHourId);
		if (updateCourseHour == null) {
			return null;
		}
		if (updateCourseHour != null) {
			updateCourseHour.setModifyDate(currentDate);
			if (coursehour.getName() != null) {
				updateCourseHour.setName(coursehour.getName());
			}
			
			if (coursehour.getType() != null) {
				updateCourseHour.setType(coursehour.getType());
			}
			
			if (coursehour.getStart() != null) {
				updateCourseHour.setStart(coursehour.getStart());
			}
			
			if (coursehour.getEnd() != null) {
				updateCourseHour.setEnd(coursehour.getEnd());
			}
			
			if (coursehour.getIndexNumber() != null && coursehour.getIndexNumber() > 0) {
				updateCourseHour.setIndexNumber(coursehour.getIndexNumber());
			}
			updateCourseHour.setModifiedBy(currentUserName);
		}
		updateCourseHour = courseHourRepository.save(updateCourseHour);
		return new CourseHourDto(updateCourseHour);
	
	}

	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(int code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		// The code is matched as an int; a non-empty result sets duplicate to true and returns the
		// clashing course hours, a null result sets it to false, and an empty list leaves the
		// DTO's defaults in place.
		List<CourseHour> list = courseHourRepository.findListByCode(code);
		if (list==null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		}
		else if (list!=null && list.size()>0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<CourseHourDto> dtos = new ArrayList<CourseHourDto>();
			for (CourseHour courseHour : list) {
				dtos.add(new CourseHourDto(courseHour));
			}
			viewCheckDuplicateCodeDto.setListCourseHour(dtos);
		}
		return viewCheckDuplicateCodeDto;
	}

}
