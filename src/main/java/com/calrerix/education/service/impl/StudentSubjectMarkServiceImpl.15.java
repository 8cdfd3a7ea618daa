package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSchoolYearSummaryMark;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.StudentSummaryMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.ListViewStudentSubjectMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.ViewStudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentSchoolYearSummaryMarkRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.repository.StudentSummaryMarkRepository;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {

	@Autowired
	StudentCourseSubjectRepository  studentCourseSubjectRepository;
	
	@Autowired
	CourseSubjectRepository  courseSubjectRepository;
	
	@Autowired 
	EntityManager manager;
	
	@Autowired 
	UserTrainingBaseService userTrainingBaseService;
	
	@Autowired 
	StudentSemesterSummaryMarkRepository semesterMarkRepository;
	
	@Autowired 
	StudentSchoolYearSummaryMarkRepository scholYearMarkRepository;
	
	@Autowired
	StudentSummaryMarkRepository studentSummaryMarkRepository;
	
	@Autowired
	private EnrollmentClassStaffService enrollmentClassStaffService;
	
	
	@Override
	public List<ListViewStudentSubjectMarkDto> getListStudentMarkBySearchDto(SearchObjectDto searchDto) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		User modifiedUser = null;
		LocalDateTime modifiedDate = LocalDateTime.now();

		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		if(modifiedUser == null || modifiedUser.getRoles()==null || modifiedUser.getRoles().size()<1)
			return null;
		List<EnrollmentClassDto> listEn = new ArrayList<EnrollmentClassDto>();
		List<Long> listClassId = new ArrayList<Long>();
		boolean isAdmin= false;
		boolean isDepartmentManager= false;
		boolean isTeacher= false;
		boolean isStudent= false;
		for (Role role: modifiedUser.getRoles()) {
			if(role.getAuthority().toLowerCase().equals("ROLE_ADMIN".toLowerCase())
					|| role.getAuthority().toLowerCase().equals("ROLE_STUDENT_MANAGERMENT".toLowerCase())
					|| role.getAuthority().toLowerCase().equals("ROLE_EDUCATION_MANAGERMENT".toLowerCase())
					|| role.getAuthority().toLowerCase().equals("ROLE_EXAM_MANAGERMENT".toLowerCase()) ) {
				isAdmin= true;
			}
			else if(role.getAuthority().toLowerCase().equals("ROLE_TEACHER".toLowerCase()) ) {
				isTeacher= true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
				if(listEn!=null && listEn.size()>0) {
					for(EnrollmentClassDto item: listEn) {
						listClassId.add(item.getId());
					}
				}
			}
			else if(role.getAuthority().toLowerCase().equals("ROLE_DEPARTMENT_MANAGERMENT".toLowerCase()) ) {
				isDepartmentManager= true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();				
				if(listEn!=null && listEn.size()>0) {
					for(EnrollmentClassDto item: listEn) {
						listClassId.add(item.getId());
					}
				}
			}
			else if(role.getAuthority().toLowerCase().equals("ROLE_STUDENT".toLowerCase()) ) {
				isStudent= true;
				listEn = enrollmentClassStaffService.findClassDtoByLoginedUser();
				if(listEn!=null && listEn.size()>0) {
					for(EnrollmentClassDto item: listEn) {
						listClassId.add(item.getId());
					}
				}
				searchDto.setNameCode(modifiedUser.getUsername());
			}
		}
		if(listClassId!=null && listClassId.size()>0) {
			searchDto.setEnrollmentClassIds(listClassId);
		}
		List<ListViewStudentSubjectMarkDto> ret = new ArrayList<ListViewStudentSubjectMarkDto>();
		List<StudentSubjectMark> listMark = this.getList(searchDto);//trả về danh sách điểm của sinh viên theo môn học
		Hashtable<Long, ListViewStudentSubjectMarkDto> hashTable = new Hashtable<Long, ListViewStudentSubjectMarkDto>();
		Hashtable<Long, ViewStudentSubjectMarkDto> hashAllSubject = new Hashtable<Long, ViewStudentSubjectMarkDto>();

		if (listMark == null)
			return null;

		for (StudentSubjectMark ssm : listMark) {
			ListViewStudentSubjectMarkDto listStudentMark = hashTable.get(ssm.getStudent().getId());
			if (listStudentMark == null) {
				listStudentMark = new ListViewStudentSubjectMarkDto();
				listStudentMark.setStudent(new StudentDto(ssm.getStudent()));
				if(searchDto.getSemesterId()!=null && searchDto.getSemesterId()>0) {//điểm tông kết theo học kỳ
					StudentSemesterSummaryMark markSemester = semesterMarkRepository.findByStudentAndSemesterId(ssm.getStudent().getId(), searchDto.getSemesterId());
					if(markSemester!=null) {
						listStudentMark.setLearningMark4(markSemester.getLearningMark4());
						listStudentMark.setMark4(markSemester.getMark4());
						listStudentMark.setLearningMark(markSemester.getLearningMark());
						listStudentMark.setMark(markSemester.getMark());
					}
				}else if(searchDto.getSemesterId()==null && searchDto.getSchoolYearId()!=null && searchDto.getSchoolYearId()>0) {//điểm tông kết theo năm
					StudentSchoolYearSummaryMark markYear = scholYearMarkRepository.findByStudentAndSchoolYearId(ssm.getStudent().getId(), searchDto.getSchoolYearId());
					if(markYear!=null) {
						listStudentMark.setLearningMark4(markYear.getLearningMark4());
						listStudentMark.setMark4(markYear.getMark4());
						listStudentMark.setLearningMark(markYear.getLearningMark());
						listStudentMark.setMark(markYear.getMark());
					}
				}else if(searchDto.getSemesterId()==null && searchDto.getSchoolYearId()==null) {//điểm tông kết toàn khóa
					StudentSummaryMark mark = studentSummaryMarkRepository.findByStudent(ssm.getStudent().getId());
					if(mark!=null) {
						listStudentMark.setLearningMark4(mark.getLearningMark4());
						listStudentMark.setMark4(mark.getMark4());
						listStudentMark.setLearningMark(mark.getLearningMark());
						listStudentMark.setMark(mark.getMark());
					}
				}
				hashTable.put(ssm.getStudent().getId(), listStudentMark);
				ret.add(listStudentMark);
			}
			if(listStudentMark.getListMarks()==null) {
				listStudentMark.setListMarks(new ArrayList<ViewStudentSubjectMarkDto>());
			}
			ViewStudentSubjectMarkDto viewStudentSubjectMarkDto = null;
			if (listStudentMark.getListMarks() == null || listStudentMark.getListMarks().isEmpty()) {
			} else {
				for (ViewStudentSubjectMarkDto wssm : listStudentMark.getListMarks()) {
					if (wssm.getSubject() == null || ssm.getSubject() == null)
						continue;
					if (Objects.equals(wssm.getSubject().getId(), ssm.getSubject().getId())) {
						viewStudentSubjectMarkDto = wssm;
						}
				}
			}
			if (viewStudentSubjectMarkDto == null) {
				viewStudentSubjectMarkDto = new ViewStudentSubjectMarkDto();
				viewStudentSubjectMarkDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
				if(ssm.getSubject()!=null) {
				viewStudentSubjectMarkDto.setSubject(new SubjectDto(ssm.getSubject()));
				}
				listStudentMark.getListMarks().add(viewStudentSubjectMarkDto);
			}
			if(ssm.getSubject()!=null) {
				ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(ssm.getSubject().getId());
				if (viewSubjectMark == null) {
					hashAllSubject.put(ssm.getSubject().getId(), viewStudentSubjectMarkDto);
				}
			}
			
			viewStudentSubjectMarkDto.getMarks().add(new StudentSubjectMarkDto(ssm));
		}
		List<Long> keys = Collections.list(hashAllSubject.keys());
		for (Long id : keys) {
			ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(id);
			for (ListViewStudentSubjectMarkDto obj : ret) {
				Boolean isExist = false;
				for (ViewStudentSubjectMarkDto view : obj.getListMarks()) {
					if (view.getSubject() != null
							&& Objects.equals(view.getSubject().getId(), viewSubjectMark.getSubject().getId())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					ViewStudentSubjectMarkDto dto = new ViewStudentSubjectMarkDto();
					dto.setMarks(new ArrayList<StudentSubjectMarkDto>());
					dto.setSubject(viewSubjectMark.getSubject());
					obj.getListMarks().add(dto);
				}
			}
		}

		for (ListViewStudentSubjectMarkDto obj : ret) {
			int numberCredit = 0,numberSubjectNotAchieved=0, numberOfcreditNotAchieved =0;
			List<ViewStudentSubjectMarkDto> listMarks = obj.getListMarks();
			Collections.sort(listMarks, new Comparator<ViewStudentSubjectMarkDto>() {
				@Override
				public int compare(ViewStudentSubjectMarkDto o1, ViewStudentSubjectMarkDto o2) {
					if (Objects.equals(o1.getSubject().getId(), o2.getSubject().getId())) {
						return 0;
					}
					return o1.getSubject().getId() < o2.getSubject().getId() ? -1 : 1;
				}
			});
			obj.setListMarks(listMarks);
			for (ViewStudentSubjectMarkDto dto : listMarks) {
				dto.setExamMark(new ArrayList<String>());
				dto.setFinalMark(new ArrayList<String>());
				dto.setLearningMark(new ArrayList<String>());
				dto.setFinalMark4(new ArrayList<String>());
				dto.setFinalMarkChar(new ArrayList<String>());
				
				List<StudentSubjectMarkDto> marks = dto.getMarks();
				if(marks!=null && marks.size()>0) {
					StudentSubjectMarkDto item = marks.get(0);
					if(item.getMark()!=null && item.getMark()<4.0) {
						numberSubjectNotAchieved += 1;
						if(item.getSubject()!=null) {
							numberOfcreditNotAchieved+=item.getSubject().getNumberOfCredit();
 						}
					}
					if(item.getSubject()!=null) {
					numberCredit += item.getSubject().getNumberOfCredit();
					}
				}
				obj.setNumberSubjectNotAchieved(numberSubjectNotAchieved);
				obj.setNumberOfcreditNotAchieved(numberOfcreditNotAchieved);
				obj.setNumberCredit(numberCredit);
				for (StudentSubjectMarkDto ssm : marks) {
					Double mark = null;
					String finalMark = "";
					if (ssm.getMark() != null) {
						mark = ssm.getMark();
						finalMark = ssm.getMark().toString();
					}

					String examMark = "";
					String learningMark = "";
					String finalMark4 = "";
					String finalCharMark = "";
					for (StudentMarkDto m : ssm.getDetails()) {
						if ("KT".equals(m.getSubjectExam().getCode().toUpperCase())||"DQT".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if (learningMark.length() > 0)
								learningMark = learningMark + "|";
							learningMark = learningMark + m.getMark();
						}
						if ("THI".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if (examMark.length() > 0)
								examMark = examMark + "|";
							examMark = examMark + m.getMark();
						}
					}
					if (mark != null) {
						finalMark4 = finalMark4 + MarkUtil.convertMark4(mark).toString();
						finalCharMark = finalCharMark + MarkUtil.convertCharMark(mark).toString();
					}
					dto.getFinalMark4().add(finalMark4);
					dto.getFinalMarkChar().add(finalCharMark);
					dto.getExamMark().add(examMark);
					dto.getFinalMark().add(finalMark);
					dto.getLearningMark().add(learningMark);
				}
			}

		}

		return ret;
	}
	
	
	@Override
	public List<StudentSubjectMark> getList(SearchObjectDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId==null ||lstTrainningBaseId.size()<1) {
			return null;
		}
		String namecode = dto.getNameCode();
		String orderBy = "";
		String sql = "select distinct sp from StudentSubjectMark sp"
		+ " left join fetch sp.details "			
		+ " where (1=1)";
		sql = sql + " and (sp.isPublished is true)";

		String whereClause = "";
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			whereClause += " and (sp.semester.schoolYear.id =:schoolYearId)";
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		if (dto.getCourseYearId() != null&&dto.getCourseYearId()>0) {
			whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
		}
		if (dto.getDepartmentId() != null&&dto.getDepartmentId()>0) {
			whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
		}
		if (dto.getSpecialityId() != null&&dto.getSpecialityId()>0) {
			whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
		}
		if (dto.getEnrollmentClassId() != null&&dto.getEnrollmentClassId()>0) {
			whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
		}
		if (dto.getEnrollmentClassIds() != null&&dto.getEnrollmentClassIds().size()>0) {
			whereClause += " and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
		}
		if (namecode != null&&namecode.length()>0) {
			whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
		}
		if (dto.getTrainingBaseId() != null&&dto.getTrainingBaseId()>0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
		}
		else {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId()>0) {
			whereClause += " and (sp.student.id in (select sm.student.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+ "))";
			whereClause += " and (sp.subject.id in (select sm.subject.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+ "))";
		}
		
		if(dto.getSubjectIds()!=null&&dto.getSubjectIds().size()>0) {
			whereClause += " and (sp.subject.id in (:subjectIds) )";
		}
		
		if(dto.getIsCounted()!=null) {
			whereClause+=" and (sp.isCounted=:isCounted)";
		}
		
		sql += whereClause;
		orderBy = " order by sp.student.id, sp.examRound ";
		sql += orderBy;
		Query q = manager.createQuery(sql, StudentSubjectMark.class);
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			q.setParameter("schoolYearId", dto.getSchoolYearId());
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
		}
		if (dto.getCourseYearId() != null&&dto.getCourseYearId()>0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getDepartmentId() != null&&dto.getDepartmentId()>0) {
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialityId() != null&&dto.getSpecialityId()>0) {
			q.setParameter("specialityId", dto.getSpecialityId());
		}
		if (dto.getEnrollmentClassId() != null&&dto.getEnrollmentClassId()>0) {
			q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getEnrollmentClassIds() != null&&dto.getEnrollmentClassIds().size()>0) {
			q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
		}
		if (dto.getSubjectIds() != null&&dto.getSubjectIds().size()>0) {
			q.setParameter("subjectIds", dto.getSubjectIds());
		}
		if (namecode != null&&namecode.length()>0) {
			q.setParameter("namecode", '%'+namecode+'%');
		}
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}
		else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if (dto.getIsCounted() != null) {
			q.setParameter("isCounted", dto.getIsCounted());
		}

		List<StudentSubjectMark> page = (List<StudentSubjectMark>) q.getResultList();
		return page;
	}
	
	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectAndPermission(Long courseSubjectId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		User user = null;
		String userName = "UnKnown User";
		LocalDateTime modifiedDate = LocalDateTime.now();
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
			userName = user.getUsername();
		}
		
		List<CourseSubject> objs =  courseSubjectRepository.getCourseSubjectFetchTeacherById(courseSubjectId);
		CourseSubject cs = null;
		if(objs!=null&& objs.size()>0) {
			cs = objs.get(0);
		}
		List<String> listRoles = new ArrayList<>();
		for(Role role : user.getRoles()) {
			listRoles.add(role.getName());
		}
		if (!listRoles.contains("ROLE_ADMIN") &&
			    !listRoles.contains("ROLE_TEACHER") && cs!=null && cs.getTeacher()!=null && cs.getTeacher().getId()!=null &&
		    (!cs.getTeacher().getId().equals(user.getPerson().getId())
		    || !listRoles.contains("ROLE_LECTURER"))) {
		    return new ListStudentSubjectMarkDto();
		}		
		
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		Integer maxRound = 0;
		if (cs != null) {
			List<StudentCourseSubject> listSCS = studentCourseSubjectRepository.getAllByCourseSubject(courseSubjectId);
			for (StudentCourseSubject scs : listSCS) {
				StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudent(scs.getStudent().getId(),
						cs.getSemesterSubject().getId(), scs);
				if (markDto != null) {
					retList.add(markDto);

					if (markDto.getMarks().size() > maxRound) {
						maxRound = markDto.getMarks().size();
					}
				}
			}
		}
		if (cs != null && cs.getSemesterSubject() != null && cs.getSemesterSubject().getSubjectExams() != null
				&& cs.getSemesterSubject().getSubjectExams().size() > 0) {
			ret.setListExam(new ArrayList<SubjectExamDto>());
			for (SubjectExam se : cs.getSemesterSubject().getSubjectExams()) {
				ret.getListExam().add(new SubjectExamDto(se));
			}
		}
		ret.setListStudentMark(retList);
		ret.setMaxRound(maxRound);
		return ret;
	}
	
	
	
}
