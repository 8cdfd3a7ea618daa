/*
 * Manages behavior-mark criteria, where each criterion belongs to a course year and a semester and
 * may hang under a parent criterion. The paged search builds a JPQL query whose optional filters
 * are shared with a count query. Create and update take the audit user from the Spring Security
 * principal and resolve related entities through the repositories. Copying calls the create method
 * once for every criterion of the earlier semester, so its rules for resolving a parent by code
 * decide how the copied tree is linked.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.BehaviorMarkCriteria;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.dto.BehaviorMarkCriteriaDto;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.repository.BehaviorMarkCriteriaRepository;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.service.BehaviorMarkCriteriaService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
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

/**
 * Because the class is transactional, the deletes and creates inside copyBehaviorMarkCriteria run
 * in one transaction, and a runtime exception thrown partway rolls back the deletions made earlier
 * in that call.
 */
@Transactional
@Service
public class BehaviorMarkCriteriaServiceImpl extends GenericServiceImpl<BehaviorMarkCriteria, Long>
		implements BehaviorMarkCriteriaService {
	@Autowired
	BehaviorMarkCriteriaRepository behaviorMarkCriteriaRepository;
	@Autowired
	SemesterRepository semesterRepository;
	
	@Autowired
	CourseYearRepository courseYearRepository;
	/**
	 * Used only by the copy, to ask whether marks are already recorded for the course year and
	 * semester before anything is replaced.
	 */
	@Autowired
	private StudentSemesterBehaviorMarkService studentSemesterBehaviorMarkService;
	@Override
	public Page<BehaviorMarkCriteriaDto> getPage(BehaviorMarkCriteriaDto dto, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The always-true (1=1) lets each optional filter be appended with a leading " and"
		// whether or not another filter came first.
		String sql = "select new com.calrerix.education.dto.BehaviorMarkCriteriaDto(sp) from BehaviorMarkCriteria sp where (1=1) ";
		String sqlCount = "select count (*) from BehaviorMarkCriteria sp where (1=1)";
		String whereClause = "";
		// A filter is added only when its id is above zero, so a missing course year or semester
		// means that dimension is not filtered.
		if(dto.getCourseYear() != null && dto.getCourseYear().getId() > 0) {
			whereClause += " and (sp.courseYear.id =:courseYearId)";
		}
		if(dto.getSemester() != null && dto.getSemester().getId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		// The same clause goes into both queries, so the total reported by the page counts exactly
		// the rows the page query can return.
		sql +=whereClause;
		sqlCount +=whereClause;
		Query q = manager.createQuery(sql, BehaviorMarkCriteriaDto.class);
		Query qCount = manager.createQuery(sqlCount);
		// Parameters are bound under the same conditions that added their clauses, because JPA
		// rejects a setParameter call for a name the query does not contain.
		if(dto.getCourseYear() != null && dto.getCourseYear().getId() > 0) {
			q.setParameter("courseYearId", dto.getCourseYear().getId());
			qCount.setParameter("courseYearId", dto.getCourseYear().getId());
		}
		if(dto.getSemester() != null && dto.getSemester().getId() > 0) {
			q.setParameter("semesterId", dto.getSemester().getId());
			qCount.setParameter("semesterId", dto.getSemester().getId());
		}
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);

		// count(*) in JPQL yields a Long, which is what PageImpl needs as the total.
		Long numberResult = (Long) qCount.getSingleResult();

		Page<BehaviorMarkCriteriaDto> page = new PageImpl<BehaviorMarkCriteriaDto>(q.getResultList(), pageable,
				numberResult);
		return page;
	}

	@Override
	public BehaviorMarkCriteriaDto createBehaviorMarkCriteria(BehaviorMarkCriteriaDto behaviorMarkCriteriaDto) {
		// Without an authentication the audit name stays "Unknown User"; with one, the principal
		// is cast to the application's User type.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		BehaviorMarkCriteria behaviorMarkCriteria = new BehaviorMarkCriteria();
		behaviorMarkCriteria.setCreateDate(currentDate);
		behaviorMarkCriteria.setCreatedBy(currentUserName);
		behaviorMarkCriteria.setCode(behaviorMarkCriteriaDto.getCode());
		behaviorMarkCriteria.setName(behaviorMarkCriteriaDto.getName());
		behaviorMarkCriteria.setMark(behaviorMarkCriteriaDto.getMark());
		double totalChild = 0;
		if(behaviorMarkCriteriaDto !=null && behaviorMarkCriteriaDto.getParent() !=null && behaviorMarkCriteriaDto.getParent().getId() !=null) {
			totalChild = getTotalMarkChild(behaviorMarkCriteriaDto.getParent().getId());
			
		}
		CourseYear courseYear=null;
		// If a course year or semester id is supplied but cannot be resolved, the method returns
		// null and nothing is saved.
		if (behaviorMarkCriteriaDto.getCourseYear()!= null && behaviorMarkCriteriaDto.getCourseYear().getId() != null) {
			courseYear = courseYearRepository.getOne(behaviorMarkCriteriaDto.getCourseYear().getId());
			if(courseYear==null) {
			  return null;
			}else {
				behaviorMarkCriteria.setCourseYear(courseYear); 
			}	
		}
		Semester semester = null;
		if (behaviorMarkCriteriaDto.getSemester() != null && behaviorMarkCriteriaDto.getSemester().getId() != null) {
			semester = semesterRepository.getOne(behaviorMarkCriteriaDto.getSemester().getId());
			if(semester == null) {
				return null;
			}else {
				behaviorMarkCriteria.setSemester(semester);
			}		
		}
		// the parent is looked up by code within the target course year and semester
		if (behaviorMarkCriteriaDto.getParent() != null && behaviorMarkCriteriaDto.getParent().getId() != null) {
			// A parent link needs both the course year and the semester of the new row, and
			// without them the method returns null. The parent id only decides whether a link is
			// wanted; the row is found by the parent's code. So a DTO copied from another
			// semester, whose parent id still points at the old row, is linked to the same-coded
			// row in the target semester.
			if (courseYear == null || semester == null) {
				return null;
			}
			BehaviorMarkCriteria parent = behaviorMarkCriteriaRepository
					.getByCodeAndCourseYearSemester(behaviorMarkCriteriaDto.getParent().getCode(), courseYear.getId(), semester.getId());
			if (parent == null) {
				return null;
			}
			behaviorMarkCriteria.setParent(parent);
		}
		// The DTO is built from the saved entity so the caller receives the generated id.
		behaviorMarkCriteria = this.behaviorMarkCriteriaRepository.save(behaviorMarkCriteria);
		return new BehaviorMarkCriteriaDto(behaviorMarkCriteria);
	}

	@Override
	public BehaviorMarkCriteriaDto updateBehaviorMarkCriteria(BehaviorMarkCriteriaDto behaviorMarkCriteriaDto,
			Long behaviorMarkCriteriaId) {
		// Unlike create, update looks the parent up by id rather than by code. Omitting the parent
		// clears the existing link, while an omitted course year or semester leaves the stored one
		// unchanged.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		double totalChild = 0,firstMark=0;
		if(behaviorMarkCriteriaDto !=null && behaviorMarkCriteriaDto.getParent() !=null && behaviorMarkCriteriaDto.getParent().getId() !=null) {
			totalChild = getTotalMarkChild(behaviorMarkCriteriaDto.getParent().getId());
		}
		BehaviorMarkCriteria behaviorMarkCriteria = behaviorMarkCriteriaRepository.findOne(behaviorMarkCriteriaId);
		if(behaviorMarkCriteria != null && behaviorMarkCriteria.getMark() !=null) {
			firstMark = behaviorMarkCriteria.getMark();
		}
		// When no criterion has the given id, nothing is modified or saved.
		if (behaviorMarkCriteria != null) {
			behaviorMarkCriteria.setModifiedBy(currentUserName);
			behaviorMarkCriteria.setModifyDate(currentDate);
			behaviorMarkCriteria.setCode(behaviorMarkCriteriaDto.getCode());
			behaviorMarkCriteria.setName(behaviorMarkCriteriaDto.getName());
			behaviorMarkCriteria.setMark(behaviorMarkCriteriaDto.getMark());
			// A parent id that resolves to nothing leaves the previous parent in place rather than
			// clearing it.
			if (behaviorMarkCriteriaDto.getParent() != null && behaviorMarkCriteriaDto.getParent().getId() != null) {
				BehaviorMarkCriteria parent = behaviorMarkCriteriaRepository
						.getOne(behaviorMarkCriteriaDto.getParent().getId());
				if (parent != null) {
					behaviorMarkCriteria.setParent(parent);
				}
			}
			else {
				behaviorMarkCriteria.setParent(null);
			}
			if (behaviorMarkCriteriaDto.getCourseYear() != null && behaviorMarkCriteriaDto.getCourseYear().getId() != null) {
				CourseYear courseYear = courseYearRepository.getOne(behaviorMarkCriteriaDto.getCourseYear().getId());
				if(courseYear!=null) {
					behaviorMarkCriteria.setCourseYear(courseYear);
				}			
			}
			if(behaviorMarkCriteriaDto.getSemester()!=null && behaviorMarkCriteriaDto.getSemester().getId()!=null) {
				Semester semester = semesterRepository.getOne(behaviorMarkCriteriaDto.getSemester().getId());
				if(semester!=null) {
					behaviorMarkCriteria.setSemester(semester);
				}
			}
			
			behaviorMarkCriteria = this.behaviorMarkCriteriaRepository.save(behaviorMarkCriteria);
		}
		return new BehaviorMarkCriteriaDto(behaviorMarkCriteria);
	}

	/**
	 * Replaces the criteria of the given course year and semester with copies of the
	 * criteria of the previous semester (ordinal number minus one). Parents are created
	 * before children so that children can find their parent by code.
	 */
	@Override
	public List<BehaviorMarkCriteriaDto> copyBehaviorMarkCriteria( Long courseYearId,Long semesterId) {
		// Null ids, or a pair the mark service reports as already used, make the method return
		// null before anything is deleted.
		if(courseYearId==null || semesterId==null) {
			return null;
		}
		Boolean checkUsedOrNot = studentSemesterBehaviorMarkService.checkUsedOrNot(courseYearId, semesterId);
		if(checkUsedOrNot) {
			return null;
		}
		List<BehaviorMarkCriteriaDto> ret = new ArrayList<BehaviorMarkCriteriaDto>();
		SemesterDto currentSemester = semesterRepository.findDtoById(semesterId);
		CourseYear courseYear = courseYearRepository.findOne(courseYearId);
		if (currentSemester == null || courseYear == null) {
			return null;
		}
		List<BehaviorMarkCriteriaDto> listCurrent = behaviorMarkCriteriaRepository.getListBy(courseYear.getId(),currentSemester.getId());
		SemesterDto semester = null;
		// The source semester is found by ordinal number alone, and the first match is taken; for
		// example a semester with ordinal 2 copies from the first semester with ordinal 1. If
		// there is none, the source list stays null.
		if (currentSemester != null && currentSemester.getOrdinalNumbers() != null) {
			List<SemesterDto> semesters = semesterRepository
					.getListSemesterByOrdinalNumbers(currentSemester.getOrdinalNumbers().intValue() - 1);
			if (semesters != null && semesters.size() > 0) {
				semester = semesters.get(0);
			}
		}
		List<BehaviorMarkCriteriaDto> list = null;
		if (courseYear!=null && semester!=null){
			list = behaviorMarkCriteriaRepository.getListBy(courseYear.getId(), semester.getId());
		}
		// When the source semester has no criteria, the current ones are kept and an empty list is
		// returned.
		if (list != null && list.size() > 0) {
			List<BehaviorMarkCriteriaDto> listParent = new ArrayList<BehaviorMarkCriteriaDto>();			
			List<BehaviorMarkCriteriaDto> listChildrent = new ArrayList<BehaviorMarkCriteriaDto>();
			for (BehaviorMarkCriteriaDto behaviorMarkCriteriaDto : list) {
				// A criterion counts as a child only when its parent carries an id; every other
				// criterion is treated as a root.
				if(behaviorMarkCriteriaDto.getParent()!=null && behaviorMarkCriteriaDto.getParent().getId()!=null) {
					listChildrent.add(behaviorMarkCriteriaDto);
				}
				else {
					listParent.add(behaviorMarkCriteriaDto);
				}				
			}
			if(listParent==null || listChildrent==null) {
				return null;
			}
			// Deletion happens only after a non-empty source has been found, so the target is
			// never emptied without replacements.
			deleteListBehaviorMarkCriteria(listCurrent);			
			// The source DTOs are repointed at the target semester and course year and passed to
			// create, which ignores their ids and inserts new rows.
			for (BehaviorMarkCriteriaDto from : listParent) {
				from.setSemester(currentSemester);
				from.setCourseYear(new CourseYearDto(courseYear));
				BehaviorMarkCriteriaDto behaviorMarkCriteria = createBehaviorMarkCriteria(from);
				ret.add(behaviorMarkCriteria);				
			}			
			for (BehaviorMarkCriteriaDto from : listChildrent) {
				from.setSemester(currentSemester);
				from.setCourseYear(new CourseYearDto(courseYear));
				// A child whose parent code has no match in the target gets null back from create,
				// and that null is still added to the result.
				BehaviorMarkCriteriaDto behaviorMarkCriteria = createBehaviorMarkCriteria(from);
				ret.add(behaviorMarkCriteria);
			}			
	    }
		return ret;
	}

	/**
	 * Criteria are removed one by one by id.
	 */
	private void deleteListBehaviorMarkCriteria(List<BehaviorMarkCriteriaDto> listCurrent) {
		if(listCurrent !=null && listCurrent.size()>0) {
			for (BehaviorMarkCriteriaDto behaviorMarkCriteriaDto : listCurrent) {
			  behaviorMarkCriteriaRepository.delete(behaviorMarkCriteriaDto.getId());
			}
		}		
	}

	/**
	 * When `to` is given, its stored row is overwritten with the code, name and mark of `from` and
	 * stamped as modified. Otherwise a new row is stamped as created. The course year and semester
	 * always come from `to`, and the parent is matched by the code of `from`'s parent within them.
	 */
	private BehaviorMarkCriteriaDto copyBehaviorMarkCriteriaFromTo(BehaviorMarkCriteriaDto from,BehaviorMarkCriteriaDto to) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		BehaviorMarkCriteria behaviorMarkCriteria = null;
		if (to != null) {
			behaviorMarkCriteria = this.behaviorMarkCriteriaRepository.getOne(to.getId());
			if(behaviorMarkCriteria==null) {
				return null;
			}else {
				behaviorMarkCriteria.setModifyDate(currentDate);
				behaviorMarkCriteria.setModifiedBy(currentUserName);
			}
			
		}else {
			behaviorMarkCriteria = new BehaviorMarkCriteria();
			behaviorMarkCriteria.setCreateDate(currentDate);
			behaviorMarkCriteria.setCreatedBy(currentUserName); 
		}
		behaviorMarkCriteria.setCode(from.getCode());
		behaviorMarkCriteria.setName(from.getName());
		behaviorMarkCriteria.setMark(from.getMark());
		
		CourseYear courseYear=null;
		if (to.getCourseYear()!= null && to.getCourseYear().getId() != null) {
			courseYear = courseYearRepository.getOne(to.getCourseYear().getId());
			if(courseYear==null) {
			  return null;
			}else {
				behaviorMarkCriteria.setCourseYear(courseYear); 
			}	
		}
		Semester semester = null;
		if (to.getSemester() != null && to.getSemester().getId() != null) {
			semester = semesterRepository.getOne(to.getSemester().getId());
			if(semester == null) {
				return null;
			}else {
				behaviorMarkCriteria.setSemester(semester);
			}		
		}
		
		if (from.getParent() != null && from.getParent().getId() != null) {
			BehaviorMarkCriteria parent = behaviorMarkCriteriaRepository
					.getByCodeAndCourseYearSemester(from.getParent().getCode(), courseYear.getId(), semester.getId());
			if (parent == null) {
				return null;
			}
			behaviorMarkCriteria.setParent(parent);
		}
		behaviorMarkCriteria = this.behaviorMarkCriteriaRepository.save(behaviorMarkCriteria);
		return new BehaviorMarkCriteriaDto(behaviorMarkCriteria);
	}

	@Override
	public List<BehaviorMarkCriteriaDto> getListBy(Long courseYearId, Long semesterId) {
		// Returns null when either id is missing, so callers can tell that case apart from a list
		// with no criteria.
		if(semesterId !=null && courseYearId !=null) {
			return behaviorMarkCriteriaRepository.getListBy(courseYearId, semesterId);
		}
		return null;
	}

	@Override
	public Double sumMark(Long courseYearId, Long semesterId) {
		// Null ids give a null result instead of a sum of zero.
		if(semesterId !=null && courseYearId !=null) {
			return behaviorMarkCriteriaRepository.sumMark(courseYearId, semesterId);
		}
		return null;
	}

	@Override
	public double getTotalMarkChild(Long parentId) {
		// Adds the marks of the direct children of the parent and skips children with no mark; for
		// example children marked 3, 2 and null give 5.0, and no children give 0.
		double value=0;
		List<BehaviorMarkCriteria> listChild = behaviorMarkCriteriaRepository.getChildByParent(parentId);
		if(listChild!=null && listChild.size()>0) {
			for (BehaviorMarkCriteria beCriteria : listChild) {
				if(beCriteria.getMark()!=null) {
					value +=beCriteria.getMark();
				}				
			}
		}
		return value;
	}

	@Override
	public List<BehaviorMarkCriteriaDto> getListEndYear(Long courseYearId) {
		// A null course year returns null without querying.
		if(courseYearId==null) {
			return null;
		}
		List<BehaviorMarkCriteriaDto> lst = behaviorMarkCriteriaRepository.getListEndYear(courseYearId);
		return lst;
	}

}
