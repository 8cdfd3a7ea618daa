package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.domain.StudentSemesterBehaviorMarkHistory;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkHistoryRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Iterator;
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
 * Service for semester behavior marks: deletion and the end-of-year paged listing, scoped to the
 * login user's training bases and roles.
 */
@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long>
		implements StudentSemesterBehaviorMarkService{
	
	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;
	
	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;
	
	@Autowired
	private UserTrainingBaseService userTrainingBaseService;
	
	@Autowired
	private StudentSemesterBehaviorMarkHistoryRepository studentSemesterBehaviorMarkHistoryRepository;
	
	@Override
	public boolean deleteStudentBehaviorMark(Long studentSemesterBehaviorMarkId) {
		if(studentSemesterBehaviorMarkId != null && studentSemesterBehaviorMarkId > 0) {
			StudentSemesterBehaviorMark ssbm = studentSemesterBehaviorMarkRepository.findById(studentSemesterBehaviorMarkId);
			if(ssbm != null) {
				// A locked mark is never deleted, and its history rows are kept too.
				if(ssbm.getIsLock() != null && ssbm.getIsLock() == true) {
					return false;
				}
				// History rows are looked up by the mark id and removed before the mark itself.
				List<StudentSemesterBehaviorMarkHistory> list = studentSemesterBehaviorMarkHistoryRepository.findById(studentSemesterBehaviorMarkId);
				if(list != null && list.size() > 0) {
					studentSemesterBehaviorMarkHistoryRepository.delete(list);
				}
				studentSemesterBehaviorMarkRepository.delete(ssbm.getId());
				return true;
			}
		}
		return false;
	}

	@Override
	public int deleteListStudentBehaviorMark(List<Long> studentSemesterBehaviorMarkIds) {
		int retn = 0;
		if(studentSemesterBehaviorMarkIds != null && studentSemesterBehaviorMarkIds.size() > 0) {
			for(int i = 0; i < studentSemesterBehaviorMarkIds.size(); i++) {
				boolean sbdel = deleteStudentBehaviorMark(studentSemesterBehaviorMarkIds.get(i));
				if(sbdel == true) {
					retn++;
				}
			}
		}
		return retn;
	}

	@Override
	public Page<StudentSemesterBehaviorMarkDto> getPageStudentSemesterBehaviorMarksEndYear(
			SearchStudentSemesterBehaviorMarkDto searchDto) {
		//get training base by login user
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		// A user without any training base sees nothing.
		if(lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0) {
			return null;
		}
		// get role of login user
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication(); 	
		User modifiedUser = null;
		LocalDateTime currentTime = LocalDateTime.now();
		String currentUserName = "Unknown User";

		if (authentication != null) { 
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(modifiedUser != null && modifiedUser.getRoles() != null && modifiedUser.getRoles().size() > 0) {
			List<EnrollmentClassDto> listEn = new ArrayList<>();
			List<Long> listClassId = new ArrayList<>();
			boolean isAdmin = false;
			boolean isDepartmentManagerment = false;
			boolean isTeacher = false;
			boolean isStudent = false;
			for(Role role : modifiedUser.getRoles()) {
				// Authorities are compared case-insensitively. ROLE_STUDENT_MANAGERMENT grants the
				// same scope as ROLE_ADMIN.
				if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())) {
					isAdmin = true;
				}else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())) {
					isAdmin = true;
				}else if(role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase())) {
					isTeacher = true;
					// Each class-scoped role adds the login user's classes again, so a user with
					// several such roles can get repeated class ids in the filter.
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn != null && listEn.size() > 0) {
						for(EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
				}else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase())) {
					isDepartmentManagerment = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn != null && listEn.size() > 0) {
						for(EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
				}else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase())) {
					isStudent = true;
					listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
					if(listEn != null && listEn.size() > 0) {
						for(EnrollmentClassDto item : listEn) {
							listClassId.add(item.getId());
						}
					}
					// A student is always narrowed to their own username and, if a person is
					// linked, their own person id, overriding what the caller sent.
					searchDto.setNameCode(modifiedUser.getUsername());
					if(modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
						searchDto.setStudentId(modifiedUser.getPerson().getId());
					}
				}
			}
			if(listClassId != null && listClassId.size() > 0) {
				 searchDto.setEnrolmentClassIds(listClassId);
			}
			int pageIndex = 0;
			int pageSize = searchDto.getPageSize();
			// The page index from the request is one-based. For example, 3 becomes 2, and 0 or
			// negative values become the first page.
			if (searchDto.getPageIndex() > 0) {
				pageIndex = searchDto.getPageIndex() - 1;
			} else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			String whereClause = "";
			String joinClause = "";
			String clause = "";
			
			if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
				// The school year condition sits in the join's ON part, so with the right join,
				// students without a mark for that year still appear, with an empty mark.
				joinClause = " right join sm.student s on sm.schoolYear.id=:schoolYearId ";
			} else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() == 0) {
				joinClause = " right join sm.student s ";
			}

			String sql = "select new com.calrerix.education.dto.StudentSemesterBehaviorMarkDto(sm,s) from StudentSemesterBehaviorMark sm "
					+ joinClause + " where 1 = 1 ";

			String sqlCount = "select COUNT(s) from StudentSemesterBehaviorMark sm " + joinClause + " where 1 = 1 ";

			if (searchDto.getEnrolmentClassId() != null && joinClause != null && joinClause.length() > 0) {
				whereClause += "and s.enrollmentClass.id =:enrolmentClassId ";
			}
			if (searchDto.getCourseYearId() != null && joinClause != null && joinClause.length() > 0) {
				whereClause += "and s.enrollmentClass.courseyear.id =:courseYearId ";
			}
			if (searchDto.getSpecialityId() != null && joinClause != null && joinClause.length() > 0) {
				whereClause += "and s.enrollmentClass.speciality.id =:specialityId ";
			}
			if (searchDto.getDepartmentId() != null && joinClause != null && joinClause.length() > 0) {
				whereClause += "and s.enrollmentClass.department.id =:departmentId ";
			}
			// An explicit training base replaces the user's training base list instead of being
			// intersected with it.
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}else {
				whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			}
			if(searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
				whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
			}
			if(searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
				whereClause += " and s.enrollmentClass.id in (:lstClassId) ";
			}
			if(searchDto.getStudentId() != null && searchDto.getStudentId() > 0) {
				whereClause += "and s.id =:studentId ";
			}
			
			sql += whereClause;

			sqlCount += whereClause;
			String orderBy = " order by s.enrollmentClass.classCode asc, s.firstName asc, s.lastName asc ";
			sql += orderBy;
			Query q = manager.createQuery(sql, StudentSemesterBehaviorMarkDto.class);
			Query qCount = manager.createQuery(sqlCount);

			if (searchDto.getEnrolmentClassId() != null) {
				q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
				qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
			}
			if (searchDto.getCourseYearId() != null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getSpecialityId() != null) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getDepartmentId() != null) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}

			if (searchDto.getEnrolmentClassId() != null) {
				q.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
				qCount.setParameter("enrolmentClassId", searchDto.getEnrolmentClassId());
			}
			if(searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
				// The name filter is wrapped in % so it matches anywhere in the student code or
				// display name.
				q.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
				qCount.setParameter("studentCode", '%' + searchDto.getNameCode() + '%');
			}
			
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if(searchDto.getEnrolmentClassIds() != null && searchDto.getEnrolmentClassIds().size() > 0) {
				q.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
				qCount.setParameter("lstClassId", searchDto.getEnrolmentClassIds());
			}
			if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
				q.setParameter("semesterId", searchDto.getSemesterId());
				qCount.setParameter("semesterId", searchDto.getSemesterId());
			} else if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
				q.setParameter("schoolYearId", searchDto.getSchoolYearId());
				qCount.setParameter("schoolYearId", searchDto.getSchoolYearId());
			}
			if(searchDto.getStudentId() != null && searchDto.getStudentId() > 0) {
				q.setParameter("studentId", searchDto.getStudentId());
				qCount.setParameter("studentId", searchDto.getStudentId());
			}
			// The offset is pageIndex * pageSize. For example, page 3 (index 2) of size 10 starts
			// at row 20.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);
			List<StudentSemesterBehaviorMarkDto> lst = q.getResultList();
			List<StudentSemesterBehaviorMarkDto> lstRes = new ArrayList<>();
			// keep one row per student; further rows of the same student are averaged into the first one
			if(lst.size() > 0) {
				List<Long> lstStudentId = new ArrayList<>();
				for(int i = 0; i < lst.size(); i++) {
					Long studentId = lst.get(i).getStudent().getId();
					int index = lstStudentId.indexOf(studentId);
					if(index < 0) {
						if(lst.get(i).getMark() != null) {
							lst.get(i).setSortMark(MarkUtil.convertSortMarkToInteger(lst.get(i).getMark()));
						}
						lstRes.add(lst.get(i));
						lstStudentId.add(studentId);
					}else {
						StudentSemesterBehaviorMarkDto find = findStudent(studentId,lstRes);
						if(find != null) {
							// lstRes holds the same objects as lst, so updating the item found
							// here updates the row already in the result.
							index = lst.indexOf(find);
							if(index >= 0) {
								StudentSemesterBehaviorMarkDto item = lst.get(index);
								if(item != null) {
									// The marks are averaged pairwise as they arrive, not as an
									// overall mean. For example, 80 then 60 gives 70, and a third
									// row of 90 gives (70+90)/2 = 80. A missing first mark counts
									// as 0.0.
									Double tempMark = item.getMark() == null ? 0.0 : item.getMark();
									Double mark = (tempMark + lst.get(i).getMark()) / 2;
									item.setMark(mark);
									// The converted mark is the averaged mark divided by 100. For
									// example, 70 becomes 0.7.
									item.setMarkConversion(mark/100.0);
									item.setSortMark(MarkUtil.convertSortMarkToInteger(mark));
									// The lock flag is taken from the first row kept for the
									// student, not from the merged row.
									if(find.getIsLock() != null && find.getIsLock() == true) {
										item.setIsLock(true);
									}else {
										item.setIsLock(false);
									}
								}
							}
						}
					}
				}
			}
			// The total counts joined rows before merging, so it can be larger than the number of
			// distinct students shown.
			Long numberResult = (Long) qCount.getSingleResult();
			Page<StudentSemesterBehaviorMarkDto> page = new PageImpl<StudentSemesterBehaviorMarkDto>(lstRes, pageable,
					numberResult);
			return page;
		}else return null;
		
	}
	
	/**
	 * Linear search by student id that returns the first match, or null when the student is not in
	 * the list.
	 */
	private StudentSemesterBehaviorMarkDto findStudent(Long studentId, List<StudentSemesterBehaviorMarkDto> students) {
		Iterator<StudentSemesterBehaviorMarkDto> iterator = students.iterator();
		while(iterator.hasNext()) {
			StudentSemesterBehaviorMarkDto item = iterator.next();
			if(item.getStudent().getId().equals(studentId))
				return item;
		}
		return null;
	}

}
