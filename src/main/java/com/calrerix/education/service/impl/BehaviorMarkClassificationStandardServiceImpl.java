/*
 * Manages behaviour-mark classification standards. Each standard maps a lowest–highest mark range
 * to a classification value and is scoped by course year, semester, school year and a highest
 * discipline. getPage filters by whichever of the three scope ids are positive. Create and update
 * copy the scalar fields and attach references looked up by id.
 * copyBehaviorMarkClassificationStandard replaces the standards of a semester with copies of those
 * from the semester whose ordinal number is one lower, but first asks checkUsedOrNot and stops if
 * student semester behaviour marks already reference the current standards. classication returns
 * the classification of the first standard the repository finds for a mark. The class-level
 * @Transactional makes each public call run in one transaction, so the deletes and creates of a
 * copy commit together.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Discipline;
import com.calrerix.core.repository.DisciplineRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.BehaviorMarkClassificationStandard;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.BehaviorMarkClassificationStandardDto;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.SchoolYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.repository.BehaviorMarkClassificationStandardRepository;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.BehaviorMarkClassificationStandardService;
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
public class BehaviorMarkClassificationStandardServiceImpl extends GenericServiceImpl<BehaviorMarkClassificationStandard, Long> 
implements BehaviorMarkClassificationStandardService {
	
	 @Autowired
	 BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;
	 
	 @Autowired
	 SemesterRepository semesterRepository;
	 
	 @Autowired
	 CourseYearRepository courseYearRepository;
	 
	 @Autowired
	 SchoolYearRepository schoolYearRepository;
	 
	 @Autowired
	 DisciplineRepository disciplineRepository;
	 
	 @Autowired
	 StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;

	@Override
	public Page<BehaviorMarkClassificationStandardDto> getPage(BehaviorMarkClassificationStandardDto dto, int pageIndex, int pageSize) {
		// pageIndex is one-based. 1 maps to page 0, and 0 or below is clamped to 0.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		// The JPQL constructor expression builds DTOs directly from each row. "(1=1)" lets every
		// optional filter be appended starting with "and".
		String sql = "select new com.calrerix.education.dto.BehaviorMarkClassificationStandardDto(sp) from BehaviorMarkClassificationStandard sp where (1=1)";
		String sqlCount = "select count (*) from BehaviorMarkClassificationStandard sp where (1=1)";
		String whereClause = "";
		
		// A scope id that is null or not positive is ignored, so an empty DTO returns all
		// standards.
		if (dto.getCourseYear() != null && dto.getCourseYear().getId() != null && dto.getCourseYear().getId() > 0) {
			whereClause += " and (sp.courseYear.id =:courseYearId)";
		}
		if (dto.getSemester() != null && dto.getSemester().getId() != null && dto.getSemester().getId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		if (dto.getSchoolYear() != null && dto.getSchoolYear().getId() != null && dto.getSchoolYear().getId() > 0) {
			whereClause += " and (sp.schoolYear.id =:schoolYearId)";
		}
		
		sql += whereClause;
		sqlCount += whereClause;

		Query q = manager.createQuery(sql, BehaviorMarkClassificationStandardDto.class);
		Query qCount = manager.createQuery(sqlCount);
		
		// Parameters are bound under the same conditions that added their clauses. Binding a name
		// with no matching clause, or leaving one unbound, makes the query fail.
		if (dto.getCourseYear() != null && dto.getCourseYear().getId() != null && dto.getCourseYear().getId() > 0) {
			q.setParameter("courseYearId", dto.getCourseYear().getId());
			qCount.setParameter("courseYearId", dto.getCourseYear().getId());
		}
		if (dto.getSemester() != null && dto.getSemester().getId() != null && dto.getSemester().getId() > 0) {
			q.setParameter("semesterId", dto.getSemester().getId());
			qCount.setParameter("semesterId", dto.getSemester().getId());
		}
		if (dto.getSchoolYear() != null && dto.getSchoolYear().getId() != null && dto.getSchoolYear().getId() > 0) {
			q.setParameter("schoolYearId", dto.getSchoolYear().getId());
			qCount.setParameter("schoolYearId", dto.getSchoolYear().getId());
		}
		
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);

		Long numberResult = (Long) qCount.getSingleResult();
        
		Page<BehaviorMarkClassificationStandardDto> page = new PageImpl<BehaviorMarkClassificationStandardDto>(q.getResultList(), pageable,
				numberResult);
		return page;
	}	
	
	@Override
	public BehaviorMarkClassificationStandardDto createBehaviorMarkClassificationStandard(BehaviorMarkClassificationStandardDto behaviorMarkClassificationStandardDto) {
		// The creator is the authenticated User's username, or "Unknown User" when no
		// authentication is present. A principal of another type makes the cast throw.
		Authentication authentication =  SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser =  null;
		LocalDateTime currentDate =  LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}		
		BehaviorMarkClassificationStandard behaviorMarkClassificationStandard = new BehaviorMarkClassificationStandard();
		behaviorMarkClassificationStandard.setCreateDate(currentDate);
		behaviorMarkClassificationStandard.setCreatedBy(currentUserName);
		behaviorMarkClassificationStandard.setLowestMark(behaviorMarkClassificationStandardDto.getLowestMark());
		behaviorMarkClassificationStandard.setHighestMark(behaviorMarkClassificationStandardDto.getHighestMark());
		behaviorMarkClassificationStandard.setIsEndCourseYear(behaviorMarkClassificationStandardDto.getIsEndCourseYear());
		behaviorMarkClassificationStandard.setClassification(behaviorMarkClassificationStandardDto.getClassification());
	
	
		CourseYear courseYear = null;
		Semester semester = null;
		SchoolYear schoolYear = null;
		Discipline discipline = null;
		
		if (behaviorMarkClassificationStandardDto.getCourseYear() != null && behaviorMarkClassificationStandardDto.getCourseYear().getId() != null) {
			// getOne gives a reference by id without loading the row. A reference is set only when
			// the DTO carries an id, otherwise the relation stays unset.
			courseYear = courseYearRepository.getOne(behaviorMarkClassificationStandardDto.getCourseYear().getId());
			if(courseYear != null) {
				behaviorMarkClassificationStandard.setCourseYear(courseYear);
			}			
		}

		if (behaviorMarkClassificationStandardDto.getSemester() != null && behaviorMarkClassificationStandardDto.getSemester().getId() != null) {
			semester = semesterRepository.getOne(behaviorMarkClassificationStandardDto.getSemester().getId());
			if(semester != null) {
				behaviorMarkClassificationStandard.setSemester(semester);
			}			
		}
		
		if (behaviorMarkClassificationStandardDto.getSchoolYear() != null && behaviorMarkClassificationStandardDto.getSchoolYear().getId() != null) {
			schoolYear = schoolYearRepository.getOne(behaviorMarkClassificationStandardDto.getSchoolYear().getId());
			if(schoolYear != null) {
				behaviorMarkClassificationStandard.setSchoolYear(schoolYear);
			}			
		}
		
		if (behaviorMarkClassificationStandardDto.getHighestDiscipline() != null && behaviorMarkClassificationStandardDto.getHighestDiscipline().getId() != null) {
			discipline = disciplineRepository.getOne(behaviorMarkClassificationStandardDto.getHighestDiscipline().getId());
			if(discipline != null) {
				behaviorMarkClassificationStandard.setHighestDiscipline(discipline);
			}			
		}			
			
		// save returns the persisted entity, so the returned DTO includes the generated id.
		behaviorMarkClassificationStandard = behaviorMarkClassificationStandardRepository.save(behaviorMarkClassificationStandard);
		
		return new BehaviorMarkClassificationStandardDto(behaviorMarkClassificationStandard);
		
	}

	@Override
	public BehaviorMarkClassificationStandardDto updateBehaviorMarkClassificationStandard(BehaviorMarkClassificationStandardDto behaviorMarkClassificationStandardDto, Long behaviorMarkClassificationStandardId) {

		Authentication authentication =  SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser =  null;
		LocalDateTime currentDate =  LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// If no standard has this id, nothing is changed or saved.
		BehaviorMarkClassificationStandard behaviorMarkClassificationStandard = behaviorMarkClassificationStandardRepository.findOne(behaviorMarkClassificationStandardId);
		if (behaviorMarkClassificationStandard != null) {
			
			behaviorMarkClassificationStandard.setModifiedBy(currentUserName);
			behaviorMarkClassificationStandard.setModifyDate(currentDate);	
			// Scalar fields are overwritten even when the DTO holds null, e.g. a null lowestMark
			// clears the stored one. References change only when the DTO gives an id.
			behaviorMarkClassificationStandard.setLowestMark(behaviorMarkClassificationStandardDto.getLowestMark());
			behaviorMarkClassificationStandard.setHighestMark(behaviorMarkClassificationStandardDto.getHighestMark());
			behaviorMarkClassificationStandard.setIsEndCourseYear(behaviorMarkClassificationStandardDto.getIsEndCourseYear());
			behaviorMarkClassificationStandard.setClassification(behaviorMarkClassificationStandardDto.getClassification());
			
			CourseYear courseYear = null;
			Semester semester = null;
			SchoolYear schoolYear = null;
			Discipline discipline = null;
			
			if (behaviorMarkClassificationStandardDto.getCourseYear() != null && behaviorMarkClassificationStandardDto.getCourseYear().getId() != null) {
				courseYear = courseYearRepository.getOne(behaviorMarkClassificationStandardDto.getCourseYear().getId());
				if(courseYear != null) {
					behaviorMarkClassificationStandard.setCourseYear(courseYear);
				}			
			}

			if (behaviorMarkClassificationStandardDto.getSemester() != null && behaviorMarkClassificationStandardDto.getSemester().getId() != null) {
				semester = semesterRepository.getOne(behaviorMarkClassificationStandardDto.getSemester().getId());
				if(semester != null) {
					behaviorMarkClassificationStandard.setSemester(semester);
				}			
			}
			
			if (behaviorMarkClassificationStandardDto.getSchoolYear() != null && behaviorMarkClassificationStandardDto.getSchoolYear().getId() != null) {
				schoolYear = schoolYearRepository.getOne(behaviorMarkClassificationStandardDto.getSchoolYear().getId());
				if(schoolYear != null) {
					behaviorMarkClassificationStandard.setSchoolYear(schoolYear);
				}			
			}
			
			if (behaviorMarkClassificationStandardDto.getHighestDiscipline() != null && behaviorMarkClassificationStandardDto.getHighestDiscipline().getId() != null) {
				discipline = disciplineRepository.getOne(behaviorMarkClassificationStandardDto.getHighestDiscipline().getId());
				if(discipline != null) {
					behaviorMarkClassificationStandard.setHighestDiscipline(discipline);
				}			
			}			
			
			// The modifier and modify date set above are saved with the changes. The creation
			// fields are left as they were.
			behaviorMarkClassificationStandard = behaviorMarkClassificationStandardRepository.save(behaviorMarkClassificationStandard);
				
		}
		
		return new BehaviorMarkClassificationStandardDto(behaviorMarkClassificationStandard);

	}

	/*
	 * Sao chép danh sách điểm chuẩn từ kỳ trước đó
	 */
	@Override
	public List<BehaviorMarkClassificationStandardDto> copyBehaviorMarkClassificationStandard(Long courseYearId, Long schoolYearId, Long semesterId, boolean isEndCourseYear) {
		List<BehaviorMarkClassificationStandardDto> ret = new ArrayList<BehaviorMarkClassificationStandardDto>();
		CourseYear courseYear = null;
		if(courseYearId != null) {
			courseYear = courseYearRepository.findOne(courseYearId);
		}
		
		// A true result means existing standards for this scope are already used by student marks,
		// so the copy is refused with null. A null result, when any id is missing, does not block
		// the copy.
		Boolean checkUsedOrNot = checkUsedOrNot(courseYearId, schoolYearId, semesterId);
		
		if(Boolean.TRUE.equals(checkUsedOrNot)) {
			return null;
		}
		
		
		if(semesterId != null && courseYear != null && courseYear.getId() != null) {
			Semester currentSemester = semesterRepository.getOne(semesterId);
			SchoolYear currentSchoolYear = null;
			
			if(currentSemester != null && currentSemester.getId() != null) {
		
				// The school year comes from the semester itself, not from the schoolYearId
				// argument, which is used only for the check and the delete.
				currentSchoolYear = schoolYearRepository.getOne(currentSemester.getSchoolYear().getId());
				if(currentSchoolYear != null && currentSchoolYear.getId() != null) {
					if(currentSemester.getOrdinalNumbers() != null) {
						// The previous semester is the one whose ordinal number is one lower, e.g.
						// ordinal 2 looks up 1. The first result is used if several match.
						List<SemesterDto> previousSemesters = semesterRepository.getListSemesterByOrdinalNumbers(currentSemester.getOrdinalNumbers() - 1);
						if(previousSemesters != null && previousSemesters.size() > 0) {
							SemesterDto previousSemester = previousSemesters.get(0);
							if(previousSemester != null && previousSemester.getId() != null) {
								List<BehaviorMarkClassificationStandardDto> mainDtos = behaviorMarkClassificationStandardRepository.getListBySemester(previousSemester.getId(), courseYear.getId());
								
								// The existing standards are deleted only when the previous
								// semester has standards to copy, so an empty source leaves the
								// current list intact.
								if(mainDtos != null && mainDtos.size() > 0) {
									// delete semesterId old list
									List<BehaviorMarkClassificationStandard> listDelete = behaviorMarkClassificationStandardRepository.getByCourseYearIdSchoolYearIdAndsemesterId(courseYearId, schoolYearId, semesterId);
									if(listDelete != null && listDelete.size() > 0) {
										for(BehaviorMarkClassificationStandard item: listDelete) {
											behaviorMarkClassificationStandardRepository.delete(item);
										}
									}
									
									// copy new list
									for(BehaviorMarkClassificationStandardDto mainDto: mainDtos) {
										// Each copied DTO is re-scoped to the current semester,
										// its school year and the course year, with
										// isEndCourseYear forced to false.
										// createBehaviorMarkClassificationStandard ignores the DTO
										// id, so new rows are inserted.
										mainDto.setSemester(new SemesterDto(currentSemester));
										mainDto.setSchoolYear(new SchoolYearDto(currentSchoolYear));
										mainDto.setIsEndCourseYear(false);
										mainDto.setCourseYear(new CourseYearDto(courseYear));
										ret.add(createBehaviorMarkClassificationStandard(mainDto));
									}
									
									return ret;
								}
							}
						}
					}
				}
			}
		}
		// Null is returned whenever the course year, semester, its school year, ordinal number,
		// previous semester or source standards are missing.
		return null;
	}

	@Override
	public Boolean checkUsedOrNot(Long courseYearId, Long schoolYearId, Long semesterId) {
		// Three results: null if any id is missing, true if any standard in the scope has at least
		// one student semester behaviour mark, otherwise false, including when the scope has no
		// standards.
		if(courseYearId != null && schoolYearId != null && semesterId != null) {
			boolean hasUsed = false;
			List<BehaviorMarkClassificationStandard> listStandard = behaviorMarkClassificationStandardRepository.getByCourseYearIdSchoolYearIdAndsemesterId(courseYearId, schoolYearId, semesterId);
			if(listStandard != null && listStandard.size() > 0) {
				 for(BehaviorMarkClassificationStandard standard: listStandard) {
					 List<StudentSemesterBehaviorMark> listData = studentSemesterBehaviorMarkRepository.getByStdBehaviorMarkClassificationStandardId(standard.getId());
					 if(listData != null && listData.size() > 0) {
						 // One referenced standard is enough, so the scan stops at the first.
						 hasUsed = true;
						 break;
					 }
				 }
				 return hasUsed;
			}
			return hasUsed;
		}else {
			return null;
		}
	}

	@Override
	public Integer classication(Double mark, Long schoolYearId, Long semesterId) {
		// 0 is returned when no standard comes back for the mark, school year and semester.
		// Otherwise the first standard's classification is used.
		Integer sortMark = 0;
		List<BehaviorMarkClassificationStandard> list = behaviorMarkClassificationStandardRepository.getListByMark(mark, schoolYearId, semesterId);
		if(list != null && list.size() > 0) {
			sortMark = list.get(0).getClassification();
		}
		return sortMark;
	}


}
