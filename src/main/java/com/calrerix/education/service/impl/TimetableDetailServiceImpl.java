/*
 * Builds, stores and queries the weekly sessions of a course subject's timetable.
 * getTimeTableDetail either returns the stored sessions, marking past ones as taught, or, when
 * none exist, generates unsaved one-per-week DTOs dated from the semester start. saveList turns
 * such DTOs into entities, and createTimeTableDetailBySemesterId chains the two across every
 * course subject of a semester through getListTimeTableDetailSets. Status updates, teacher search
 * over a date range and batch removal work directly on stored rows. Created entities are stamped
 * with the user from the Spring Security context, or "Unknown User" when there is no
 * authentication.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.TimetableDetail;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.TimetableDetailDto;
import com.calrerix.education.dto.functiondto.SearchTimeTableDetailDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseSubjectTimetableRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.repository.TimetableDetailRepository;
import com.calrerix.education.service.TimetableDetailService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class TimetableDetailServiceImpl extends GenericServiceImpl<TimetableDetail, Long> implements TimetableDetailService {

	@Autowired
	EntityManager manager;
	
	@Autowired
	private CourseSubjectRepository courseSubjectRepository;
	
	@Autowired
	private CourseSubjectTimetableRepository courseSubjectTimetableRepository;
	
	@Autowired
	private SemesterRepository semesterRepository;
	
	@Autowired
	private SubjectRepository subjectRespository;
	
	@Autowired
	private TimetableDetailRepository timetableDetailRepository;
	
	/**
	 * Looks up the course subject to find its semester and subject, which supply the names and the
	 * start date for generated sessions. A missing course subject leaves both ids at 0.
	 */
	@Override
	public List<TimetableDetailDto> getTimeTableDetail(TimeTableDto timeTable,Long courseSubjectId) {
		List<TimetableDetailDto> ret = new ArrayList<TimetableDetailDto>();
		int startWeek = 0;
		int endWeek = 0;
		// The weekday index that generation assigns to the semester start date. A timetable
		// weekIndex above it shifts the first session forward by the difference in days.
		int weekIndex = 2;
		Date date = null;
		int week = 0;
		Long semesterId = 0L;
		Long subjectId  = 0L;
		Long timeTableId = 0L;
		Semester semester = null;
		Subject sub =null;
		CourseSubject cs = courseSubjectRepository.findOne(courseSubjectId);		
		if(cs!=null) {
			if(cs.getSemesterSubject()!=null)
			{
				semesterId = cs.getSemesterSubject().getSemester().getId();
				subjectId  = cs.getSemesterSubject().getSubject().getId();				
			}
		}
		 semester = semesterRepository.findById(semesterId);
		 sub = subjectRespository.findById(subjectId);
		if(timeTable !=null && timeTable.getId()!=null) 
		{
			timeTableId= timeTable.getId();
		}
		
		// Stored sessions take precedence: if any exist for this timetable and course subject,
		// nothing is generated.
		ret = timetableDetailRepository.getListBy(timeTableId, courseSubjectId);
		if(ret!=null && ret.size()>0) {
			
			for(TimetableDetailDto timetableDetailDto : ret)
			{
				// Any past session that is neither cancelled nor already taught is switched to
				// taught, both in the returned DTO and in the stored row, so reading the list also
				// writes to the database.
				if (timetableDetailDto.getDate()!=null && timetableDetailDto.getDate().before(new Date()))
				{
					if(timetableDetailDto.getStatus()!=null && timetableDetailDto.getStatus() != Const.StatusTimeTableDetail.cancel.getValue()
							&& timetableDetailDto.getStatus()!=Const.StatusTimeTableDetail.taught.getValue())
					{
					timetableDetailDto.setStatus(Const.StatusTimeTableDetail.taught.getValue());
					TimetableDetail timeDetail = timetableDetailRepository.findOne(timetableDetailDto.getId());	
					if(timeDetail!=null)
					{
						timeDetail.setStatus(timetableDetailDto.getStatus());
						timetableDetailRepository.save(timeDetail);
					}
					}
				}
			}
			return ret;
		}
		else {
		
		if(timeTable!=null) {
			if(timeTable.getFromWeek()!=null) {
				startWeek = timeTable.getFromWeek();
			}
			if(timeTable.getToWeek()!=null) {
			    endWeek =timeTable.getToWeek();			
			}
	       Calendar calendar = Calendar.getInstance();			
			if(semester!=null && semester.getStartDate()!=null)
			{
				date = semester.getStartDate();
				calendar.setTime(semester.getStartDate());		
			}
			int index = 0;	
		// Produces one DTO per week from fromWeek to toWeek inclusive, so weeks 3 to 5 give three
		// DTOs. Generated DTOs are flagged new with status 0 and are not saved here.
		for(int i = startWeek-1; i<endWeek;i++) {			
			TimetableDetailDto dto = new TimetableDetailDto();
			dto.setTimeTable(timeTable);
			dto.setSubjectName(sub.getSubjectName());
			dto.setSemesterName(semester.getSemesterName());
			dto.setStatus(0);
			dto.setNew(true);	
			//Tính toán số ngày bắt dầu học
			if(weekIndex>0 && timeTable.getWeekIndex()>0 && weekIndex == timeTable.getWeekIndex() && index == 0 && startWeek==1) {				
				dto.setDate(semester.getStartDate());
				date = dto.getDate();
			dto.setWeek(startWeek);
			week = startWeek;
			}
			else if(timeTable.getWeekIndex()>0 && weekIndex <timeTable.getWeekIndex() && index == 0 && startWeek==1) {
				int day = timeTable.getWeekIndex() - weekIndex;
				calendar.add(Calendar.DAY_OF_YEAR, day);
				dto.setDate(calendar.getTime());
				date = dto.getDate();
				dto.setWeek(startWeek);
				week = startWeek;
			} else if(timeTable.getWeekIndex()>0 && startWeek>1 && index == 0 && weekIndex ==timeTable.getWeekIndex())
			{	
				calendar.add(Calendar.DAY_OF_YEAR, (startWeek-1)*7);
				dto.setDate(calendar.getTime());
				date = dto.getDate();
		        dto.setWeek(startWeek);
		        week = startWeek;
			}
			else if(timeTable.getWeekIndex()>0 && startWeek>1 && index == 0 && weekIndex<timeTable.getWeekIndex())
			{
				int day = timeTable.getWeekIndex() - weekIndex;
				day += (startWeek-1)*7;
				calendar.add(Calendar.DAY_OF_YEAR, day);
				dto.setDate(calendar.getTime());
				date = dto.getDate();
		        dto.setWeek(startWeek);
		        week = startWeek;
			}else if(index>0 && timeTable.getWeekIndex()>0)
			{
				calendar.setTime(date);
				calendar.add(Calendar.DAY_OF_YEAR, 7);
				dto.setDate(calendar.getTime());
				date = dto.getDate();
				week++;
		        dto.setWeek(week);
			}	
			index++;			
			CourseSubjectDto courseSubjectDto = null;
			// Only the course subject's id and code are carried, which is enough for saveList to
			// resolve it again.
			if(cs!=null) {
				courseSubjectDto = new CourseSubjectDto();
				courseSubjectDto.setId(cs.getId());
				courseSubjectDto.setCode(cs.getCode());
			}
			dto.setCourseSubject(courseSubjectDto);
			ret.add(dto);
		}
		
		}
		}
		
		return ret;
	}

	/**
	 * Inserts DTOs without an id and updates those with one, then returns DTOs rebuilt from each
	 * saved entity. A null or empty list returns an empty list.
	 */
	@Override
	public List<TimetableDetailDto> saveList(List<TimetableDetailDto> list) {
		List<TimetableDetailDto> ret = new ArrayList<TimetableDetailDto>();
		 Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
		TimetableDetail timeDetail = new TimetableDetail();
		if(list!=null && list.size()>0) {			
			for(TimetableDetailDto timetableDetailDto : list)
			{
				if(timetableDetailDto.getId()!=null)
				{
					timeDetail = timetableDetailRepository.findOne(timetableDetailDto.getId());					
				}else
				{
					timeDetail = new TimetableDetail();
					timeDetail.setCreateDate(currentDate);
					timeDetail.setCreatedBy(currentUserName);
				}				
				timeDetail.setWeek(timetableDetailDto.getWeek());				
				timeDetail.setDate(timetableDetailDto.getDate());
				// A past date overrides any non-null, non-cancelled status with taught. Otherwise
				// a non-null status is copied, and a null status leaves the entity's status
				// unchanged.
				if(timetableDetailDto.getDate()!=null && timetableDetailDto.getDate().before(new Date())&&
						timetableDetailDto.getStatus()!=null && timetableDetailDto.getStatus()!=Const.StatusTimeTableDetail.cancel.getValue())
				{
					timeDetail.setStatus(Const.StatusTimeTableDetail.taught.getValue());
				}else if(timetableDetailDto.getStatus()!=null)
				{
					timeDetail.setStatus(timetableDetailDto.getStatus());
				}				
				if(timetableDetailDto.getTimeTable()!=null && timetableDetailDto.getTimeTable().getId()!=null)
				{					
					// getOne yields a reference, so the timetable is attached by id without
					// loading the row.
					CourseSubjectTimetable time = courseSubjectTimetableRepository.getOne(timetableDetailDto.getTimeTable().getId());
					if(time!=null)
					{
						timeDetail.setTimeTable(time);
					}
				}
				if(timetableDetailDto.getCourseSubject()!=null &&  timetableDetailDto.getCourseSubject().getId()!=null)
				{
					// The course subject is resolved by id first, and by the DTO's code only when
					// the id finds nothing.
					CourseSubject cs = courseSubjectRepository.findById(timetableDetailDto.getCourseSubject().getId());	
					if(cs!=null)
					{
						timeDetail.setCourseSubject(cs);
					}else  if(timetableDetailDto.getCourseSubject().getCode()!=null)
					{
						cs = courseSubjectRepository.findByCode(timetableDetailDto.getCourseSubject().getCode());	
						if(cs!=null)
						{
							timeDetail.setCourseSubject(cs);
						}
					}
				}
				
				timetableDetailRepository.save(timeDetail);
				TimetableDetailDto dto = new TimetableDetailDto();
				dto = new TimetableDetailDto(timeDetail);
				ret.add(dto);						
			}
			
		}
		return ret;
	}

	/**
	 * Concatenates the sessions of each timetable in iteration order, either generated or stored
	 * as getTimeTableDetail decides. A null collection throws when iterated.
	 */
	@Override
	public List<TimetableDetailDto> getListTimeTableDetail(List<TimeTableDto> timeTables, Long courseSubjectId) {
		List<TimetableDetailDto> list = new ArrayList<TimetableDetailDto>();
		List<TimetableDetailDto> ret = new ArrayList<TimetableDetailDto>();
		for(TimeTableDto timetableDetailDto : timeTables)
		{
			 ret = new ArrayList<TimetableDetailDto>();
			 ret = this.getTimeTableDetail(timetableDetailDto,courseSubjectId);
			list.addAll(ret);	
	}
		return list;
	}

	/**
	 * Changes the status on loaded entities without calling save; the change reaches the database
	 * because the entities are managed inside the class-level transaction. Entries lacking an id
	 * or status, or with an unknown id, are skipped, and the input list is returned as given.
	 */
	@Override
	public List<TimetableDetailDto> updateStatus(List<TimetableDetailDto> timeTableDetails) {
		
        for(TimetableDetailDto dto : timeTableDetails)
        {
        	if(dto.getId()!=null && dto.getStatus()!=null)
        	{
        		TimetableDetail timeDetail = timetableDetailRepository.findOne(dto.getId());
        		if(timeDetail!=null)
        		{
        			timeDetail.setStatus(dto.getStatus());
        		}
        	}
        }
		return timeTableDetails;
	}

	/**
	 * Sets the given status, then forces status 1 for a past session unless the new status is
	 * cancel. Returns an empty DTO when the id is null or not found.
	 */
	@Override
	public TimetableDetailDto updateByStatus(TimetableDetailDto timeTableDetail, Integer status) {
		TimetableDetailDto ret =  new TimetableDetailDto();
	    if(timeTableDetail.getId()!=null)
	    {
	    	TimetableDetail timeDetail = timetableDetailRepository.findOne(timeTableDetail.getId());
	    	if(timeDetail!=null)
	    	{
	    		timeDetail.setStatus(status);
	    		if(timeDetail.getDate()!=null && timeDetail.getDate().before(new Date())&&timeDetail.getStatus()!=Const.StatusTimeTableDetail.cancel.getValue())
	    		{
	    			timeDetail.setStatus(1);
	    		}
	    		timetableDetailRepository.save(timeDetail);
	    		ret =  new TimetableDetailDto(timeDetail);
	    	}
	    }
	    return ret;		
	}

	/**
	 * Same as getListTimeTableDetail, but takes the Set that course subject DTOs carry.
	 */
	public List<TimetableDetailDto> getListTimeTableDetailSets(Set<TimeTableDto> timeTables, Long courseSubjectId) {
		List<TimetableDetailDto> list = new ArrayList<TimetableDetailDto>();
		List<TimetableDetailDto> ret = new ArrayList<TimetableDetailDto>();
		for(TimeTableDto timetableDetailDto : timeTables)
		{
			 ret = new ArrayList<TimetableDetailDto>();
			 ret = this.getTimeTableDetail(timetableDetailDto,courseSubjectId);
			list.addAll(ret);	
	}
		return list;
	}

	/**
	 * For each course subject of the semester that has timetables, obtains its sessions and saves
	 * them. Stored sessions come back with their ids, so a repeat run updates the existing rows
	 * through saveList rather than adding new ones. Returns true whenever the semester has any
	 * course subjects, even if nothing was saved.
	 */
	@Override
	public boolean createTimeTableDetailBySemesterId(Long semesterId) {	
		List<CourseSubjectDto> list = new ArrayList<CourseSubjectDto>();
		List<TimetableDetailDto> lst = new ArrayList<TimetableDetailDto>();
			list = courseSubjectRepository.getListCourseSubjectBySemester(semesterId);	
			if(list!=null && list.size()>0) {
				for(CourseSubjectDto courseSubjectDto : list) {				
					if(courseSubjectDto.getId()!=null && courseSubjectDto.getTimetables()!=null && courseSubjectDto.getTimetables().size()>0) {
						lst = this.getListTimeTableDetailSets(courseSubjectDto.getTimetables(),courseSubjectDto.getId());
						if(lst!=null && lst.size()>0) {
								this.saveList(lst);
								lst = new ArrayList<TimetableDetailDto>(); 
							}					
					}
				}	
				return true;
			}
		return false;
	}

	@Override
	public List<TimetableDetailDto> getListByTeacher(SearchTimeTableDetailDto searchDto) {
		// A single date limits the search to that whole day, whether it is fromDate or toDate.
		// When both are given, the range runs from the start of fromDate to the end of toDate. The
		// caller's search DTO is modified in place.
		if(searchDto.getFromDate()!=null && searchDto.getToDate()==null) {
			searchDto.setFromDate(DateUtils.getStartOfDay(searchDto.getFromDate()));
			searchDto.setToDate(DateUtils.getEndOfDay(searchDto.getFromDate()));
		}else if(searchDto.getFromDate()!=null && searchDto.getToDate()!=null) {
			searchDto.setFromDate(DateUtils.getStartOfDay(searchDto.getFromDate()));
			searchDto.setToDate(DateUtils.getEndOfDay(searchDto.getToDate()));
		}
		else if(searchDto.getFromDate()==null && searchDto.getToDate()!=null) {
			searchDto.setFromDate(DateUtils.getStartOfDay(searchDto.getToDate()));
			searchDto.setToDate(DateUtils.getEndOfDay(searchDto.getToDate()));
		}
				
		// The always-true (1=1) lets every filter be appended with a leading "and".
		String sql = "select distinct new com.calrerix.education.dto.TimetableDetailDto(sp) from TimetableDetail sp where (1=1) ";
		String whereClause = "";
		if(searchDto.getFromDate() != null) {
			whereClause +=	" and (sp.date >=:fromDate)";			
		}
		if(searchDto.getToDate()!=null) {
			whereClause += " and (sp.date <=:toDate) ";
		}
		if(searchDto.getTeacherId()!=null) {
			whereClause += " and (sp.timeTable.teacher.id =:teacherId) ";
		}
		
		if(searchDto.getNameCodeTeacher() != null && searchDto.getNameCodeTeacher().length() > 0) {
			whereClause +=	" and (sp.timeTable.teacher.displayName like :namecode or sp.timeTable.teacher.staffCode like :namecode)";			
		}   
		
		sql += whereClause;
		
		// Parameters are bound under exactly the same conditions as their clauses. JPA rejects a
		// missing or unknown named parameter, so the two blocks must change together.
		Query q = manager.createQuery(sql, TimetableDetailDto.class);
		if(searchDto.getFromDate() != null) {
			q.setParameter("fromDate", searchDto.getFromDate());
		}
		if(searchDto.getToDate() != null) {
			q.setParameter("toDate", searchDto.getToDate());
		}
		if(searchDto.getTeacherId() != null) {
			q.setParameter("teacherId", searchDto.getTeacherId());
		}
		if(searchDto.getNameCodeTeacher() != null && searchDto.getNameCodeTeacher().length() > 0) {
			// The name or staff code is wrapped in % so that it matches anywhere in either field.
			q.setParameter("namecode",'%'+ searchDto.getNameCodeTeacher()+'%');
		}
		List<TimetableDetailDto> list = (List<TimetableDetailDto>)q.getResultList();
		
		return list;
	}

	@Override
	public TimetableDetailDto getById(Long id) {		
			TimetableDetailDto dto = timetableDetailRepository.getById(id);
			return dto;
		}

	/**
	 * Deletes, in one batch, the course subject's sessions that belong to the given timetables.
	 * Nothing happens when none match.
	 */
	@Override
	public void removeListTimeTableDetai(Long courseSubjectId, List<Long> timeTableIds) {
		List<TimetableDetail> list = timetableDetailRepository.getBy(courseSubjectId,timeTableIds);
		if(list!=null && list.size()>0) {
			timetableDetailRepository.delete(list);
		}

	}
}
