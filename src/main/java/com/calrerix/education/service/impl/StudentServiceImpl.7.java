package com.calrerix.education.service.impl;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentPrivateDocument;
import com.calrerix.education.domain.StudentStudentPrivateDocument;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentOverlapCourseSubjectDto;
import com.calrerix.education.dto.StudentPrivateDocumentDto;
import com.calrerix.education.dto.StudentStudentPrivateDocumentDto;
import com.calrerix.education.dto.reportdto.ReportStudentEnrolledDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentPrivateDocumentRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.RoleRepository;
import com.calrerix.security.repository.UserRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private RoleRepository roleRepository;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	private StudentPrivateDocumentRepository studentPrivateDocumentRepository;

	@Override
	public List<Student> getListStudent(SearchStudentDto searchDto) {
		List<Long> lstTrainningBaseId = this.userTrainingBaseService.getTrainingBaseIdByLoginUser();

		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {

			String namecode = searchDto.getStudentCode();
			String sql = "from Student s left join fetch s.programs  where (1=1)";

			if (namecode != null && namecode.length() > 0) {
				sql += " and (s.displayName like :namecode or s.studentCode like :namecode )";
			}
			if (searchDto.getCourseYearId() != null) {
				sql += "and s.enrollmentClass.courseyear.id =:courseYearId";

			}
			if (searchDto.getDepartmentId() != null) {
				sql += " and (s.enrollmentClass.department.id =:departmentId) ";

			}
			if (searchDto.getSpecialityId() != null) {
				sql += " and (s.enrollmentClass.speciality.id =:specialityId) ";

			}
			if (searchDto.getEnrollmentClassId() != null) {
				sql += " and (s.enrollmentClass.id =:enrollmentClassId) ";

			}
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				sql += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			} else {
				sql += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			}

			if (searchDto.getStatus() != null) {
				sql += " and  (s.status =:status) ";
			}
			if (searchDto.getStudentIds() != null && searchDto.getStudentIds().size() > 0) {
				sql += " and  (s.id in (:lstStudentId)) ";
			}

			sql += " order by s.enrollmentClass.department.name asc,s.enrollmentClass.speciality.name asc,s.enrollmentClass.classCode asc,  s.firstName asc,s.lastName asc ";

			Query q = this.manager.createQuery(sql, Student.class);

			if (searchDto.getCourseYearId() != null) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getEnrollmentClassId() != null) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			} else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
			}
			if (searchDto.getStatus() != null) {
				q.setParameter("status", searchDto.getStatus());
			}
			if (searchDto.getStudentIds() != null && searchDto.getStudentIds().size() > 0) {
				q.setParameter("lstStudentId", searchDto.getStudentIds());
			}
			return q.getResultList();
		}
		return null;
	}

	@Override
	public List<StudentPrivateDocumentDto> getListStudentPrivateDocument(Long studentId) {
		if (studentId != null) {
			return studentRepository.getListStudentPrivateDocumentByStudentId(studentId);
		}
		return null;
	}
	public StudentStudentPrivateDocumentDto getStudentStudentPrivateDocumentByStudentIdAndStudentPrivateDocumentId(Long studentId , Long studentPrivateDocumentId) {
		if (studentId == null || studentPrivateDocumentId == null){
			return null;
		}
		List<StudentStudentPrivateDocumentDto> list = studentRepository.getStudentPrivateDocumentByStudentCodeAndStudentPrivateDocument(studentId,studentPrivateDocumentId);
		if(list != null && list.size()> 0){
			return list.get(0);
		}
		return null;
	}


	public StudentStudentPrivateDocument getEntitySPD(Long studentId , Long studentPrivateDocumentId) {
		if (studentId == null || studentPrivateDocumentId == null){
			return null;
		}
		List<StudentStudentPrivateDocument> list = studentRepository.getEntitySPD(studentId,studentPrivateDocumentId);
		if(list != null && list.size()> 0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public StudentDto getStudentDtoWithListStudentPrivateDocument(String studentCode, Long courseYearId) {
		String sql = "select new com.calrerix.education.dto.StudentDto(s) from Student s where s.studentCode = :studentCode and s.enrollmentClass.courseyear.id = :courseYearId";
		if(studentCode != null && courseYearId != null) {
			Query query = this.manager.createQuery(sql, StudentDto.class);
			query.setParameter("studentCode", studentCode);
			query.setParameter("courseYearId", courseYearId);
			List<StudentDto> objs = query.getResultList();
			StudentDto studentDto = null;
			if(objs != null && objs.size() > 0) {
				studentDto = objs.get(0);

				List<StudentPrivateDocumentDto> studentPrivateDocumentDtos = getListStudentPrivateDocument(studentDto.getId());
				if(studentPrivateDocumentDtos.size() == 0){
					studentPrivateDocumentDtos = studentPrivateDocumentRepository.getAllStudentPrivateDocument();
				}
				List<StudentStudentPrivateDocumentDto> listStudentStudentPrivateDocumentDto = new ArrayList<>();
				for(StudentPrivateDocumentDto studentPrivateDocumentDto : studentPrivateDocumentDtos){
					StudentStudentPrivateDocumentDto studentStudentPrivateDocumentDto = getStudentStudentPrivateDocumentByStudentIdAndStudentPrivateDocumentId(studentDto.getId(),studentPrivateDocumentDto.getId());
					if(studentStudentPrivateDocumentDto == null){
						studentStudentPrivateDocumentDto = new StudentStudentPrivateDocumentDto();
						if(studentPrivateDocumentDto.getParent() != null){
							studentPrivateDocumentDto.setName(studentPrivateDocumentDto.getCode()+"-"+studentPrivateDocumentDto.getName());
							studentPrivateDocumentDto.setCode(null);
						}
						studentStudentPrivateDocumentDto.setStudentPrivateDocument(studentPrivateDocumentDto);
					}else if(studentStudentPrivateDocumentDto != null && studentStudentPrivateDocumentDto.getStudentPrivateDocument() != null && studentStudentPrivateDocumentDto.getStudentPrivateDocument().getParent() != null){
						studentStudentPrivateDocumentDto.getStudentPrivateDocument().setName(studentStudentPrivateDocumentDto.getStudentPrivateDocument().getCode()+"-"+studentStudentPrivateDocumentDto.getStudentPrivateDocument().getName());
						studentStudentPrivateDocumentDto.getStudentPrivateDocument().setCode(null);
					}
					listStudentStudentPrivateDocumentDto.add(studentStudentPrivateDocumentDto);
				}
				studentDto.setStudentStudentPrivateDocumentDtos(listStudentStudentPrivateDocumentDto);
				return studentDto;
			}
		}
		return null;
	}

	@Override
	public StudentDto getStudentDtoWithListStudentPrivateDocument(StudentDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if(authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		Student student = null;
		List<StudentStudentPrivateDocumentDto> list = dto.getStudentStudentPrivateDocumentDtos();

		if(dto != null){
			if(dto.getId() == null){
				return null;
			}
			student = studentRepository.findOne(dto.getId());

			Set<StudentStudentPrivateDocument> studentStudentPrivateDocuments = new HashSet<>();
			if(list != null && list.size() > 0){
				for(StudentStudentPrivateDocumentDto studentStudentPrivateDocumentDto : list){
					StudentStudentPrivateDocument studentStudentPrivateDocument =  null;
					if(studentStudentPrivateDocumentDto.getId() != null){
						studentStudentPrivateDocument = getEntitySPD(dto.getId(),studentStudentPrivateDocumentDto.getStudentPrivateDocument().getId());
					}

				if(studentStudentPrivateDocument == null){
						studentStudentPrivateDocument = new StudentStudentPrivateDocument();
						studentStudentPrivateDocument.setCreatedBy(currentUserName);
						studentStudentPrivateDocument.setCreateDate(currentDate);
					}
					studentStudentPrivateDocument.setStudent(student);
					studentStudentPrivateDocument.setHasProfile(studentStudentPrivateDocumentDto.getHasProfile());
					StudentPrivateDocument studentPrivateDocument = studentPrivateDocumentRepository.findOne(studentStudentPrivateDocumentDto.getStudentPrivateDocument().getId());
					studentStudentPrivateDocument.setStudentPrivateDocument(studentPrivateDocument);
					studentStudentPrivateDocuments.add(studentStudentPrivateDocument);
				}
				if(student.getStudentStudentPrivateDocuments() == null){
					student.setStudentStudentPrivateDocuments(studentStudentPrivateDocuments);
				}else{
					student.getStudentStudentPrivateDocuments().clear();
					student.getStudentStudentPrivateDocuments().addAll(studentStudentPrivateDocuments);
				}

			}else{
				if(student.getStudentStudentPrivateDocuments() != null){
					student.getStudentStudentPrivateDocuments().clear();
				}
			}
			studentRepository.save(student);
		}

		return null;
	}

	@Override
	public List<StudentDto> getAllStudentExportReportEnrolled(ReportStudentEnrolledDto dto) {
		if(dto != null) {
			if(dto.getCourseYearId() == null){
				dto.setCourseYearId(0L);
			}
			List<StudentDto> list = getAllFileExportReportEnrolled(dto.getCourseYearId(),dto.getDepartmentId(),dto.getSpecId(),dto.getClassId(), null);
			return list;
		}

		return null;
	}

	public List<StudentDto> getAllFileExportReportEnrolled(Long courseYearId, Long departmentId, Long specId, Long classId, String gender){
		String sql = "select new com.calrerix.education.dto.StudentDto(s) from Student s where 1=1";
		String whereClause = " ";
		if(courseYearId != null && courseYearId != 0){
			whereClause += " AND s.enrollmentClass.courseyear.id = :courseYearId";
		}if(departmentId != null && departmentId != 0){
			whereClause += " AND s.enrollmentClass.department.id = :departmentId";
		}if(specId != null && specId != 0){
			whereClause += " AND s.enrollmentClass.speciality.id = :specId";
		}if(classId != null && classId != 0){
			whereClause += " AND s.enrollmentClass.id = :classId";
		}if(gender != null && gender.length() > 0){
			whereClause += " AND s.gender = :gender";
		}
		sql += whereClause;

		Query q = this.manager.createQuery(sql, StudentDto.class);
		if(courseYearId != null && courseYearId != 0){
			q.setParameter("courseYearId", courseYearId);
		}if(departmentId != null && departmentId != 0){
			q.setParameter("departmentId", departmentId);
		}if(specId != null && specId != 0){
			q.setParameter("specId", specId);
		}if(classId != null && classId != 0){
			q.setParameter("classId", classId);
		}if(gender != null && gender.length() > 0){
			q.setParameter("gender", gender);
		}
		return q.getResultList();
	}

	public List<StudentCourseSubject> getListByStudentFull(Long studentId, Long semesterId){
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		User user = null;

		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}

		if((studentId == null || studentId == 0) && user != null && user.getPerson() != null && user.getPerson().getId()!=null) {
			studentId = user.getPerson().getId();
		}

		return studentCourseSubjectRepository.getListByStudentFull(studentId, semesterId);
	}

	@Override
	public List<StudentOverlapCourseSubjectDto> isCourseSubjectOverlap(Long studentId, Long semesterId, Long ignoreLearningSkillId) {
		Student student = studentRepository.getOne(studentId);
		List<StudentCourseSubject> listCurrentCourseSubject = this.getListByStudentFull(studentId, semesterId);
		List<StudentOverlapCourseSubjectDto> ret = new ArrayList<StudentOverlapCourseSubjectDto>();
		if(listCurrentCourseSubject != null) {
			List<CourseSubjectTimetable> list = new ArrayList<CourseSubjectTimetable>();
			for(int i=0;i< listCurrentCourseSubject.size();i++) {
				StudentCourseSubject scs = listCurrentCourseSubject.get(i);
				Set<CourseSubjectTimetable> csts = scs.getCourseSubject().getTimetables();
				for(CourseSubjectTimetable cst : csts) {
					list.add(cst);
				}
			}
			
			for(int i=0; i<list.size()-1;i++) {
				CourseSubjectTimetable cst = list.get(i);
				
				Boolean isNeedCheck = true;
				if(cst.getCourseSubject()!=null && cst.getCourseSubject().getLearningSkill()!=null) {
					isNeedCheck = !Objects.equals(cst.getCourseSubject().getLearningSkill().getId(), ignoreLearningSkillId);
				}
				
				if(isNeedCheck) {
					for(int j=i+1; j<list.size(); j++) {
						CourseSubjectTimetable cst1 = list.get(j);
						if(cst.isOvelapTime(cst1)) {
							StudentOverlapCourseSubjectDto dto = new StudentOverlapCourseSubjectDto();
							dto.setCourseSubjectCode1(cst.getCourseSubject().getCode());
							dto.setCourseSubjectCode2(cst1.getCourseSubject().getCode());
							dto.setCourseSubjectName1(cst.getCourseSubject().getShortCode());
							dto.setCourseSubjectName2(cst1.getCourseSubject().getShortCode());
							dto.setStudentCode(student.getStudentCode());
							dto.setStudentName(student.getDisplayName());
							dto.setEnrollmentClassName(student.getEnrollmentClass().getClassCode());
							dto.setCourseSubjectName1(cst.getCourseSubject().getSemesterSubject().getSubject().getSubjectName());
							dto.setCourseSubjectName2(cst1.getCourseSubject().getSemesterSubject().getSubject().getSubjectName());
							ret.add(dto);
						}
					}
				}
			}
		}
		return ret;
	}
	@Override
	public List<StudentOverlapCourseSubjectDto> getAllStudentCourseSubjectOverlap(Long courseYearId,Long semesterId, Long ignoreLearningSkillId) {
		studentRepository.count();
		int pageSize = 500;
		int totalPage = 1;
		int pageIndex = 0;
		List<StudentOverlapCourseSubjectDto> ret = new ArrayList<StudentOverlapCourseSubjectDto>();
		// walk through the students of the course year page by page
		while(pageIndex<totalPage) {
			Page<Student> page ;
			PageRequest pageable = new PageRequest(pageIndex, pageSize);
			page = studentRepository.findByMultiParam(courseYearId,0l,0l,0l,pageable);
			for(Student s : page.getContent()) {
				List<StudentOverlapCourseSubjectDto> list = this.isCourseSubjectOverlap(s.getId(), semesterId, ignoreLearningSkillId);
				ret.addAll(list);
			}
			totalPage = page.getTotalPages();
			pageIndex++;
		}
		return ret;
	}

	@Override
	public Boolean createDefaultAccountForStudent(StudentDto studentDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (studentDto != null) {
			Student student = studentRepository.getOne(studentDto.getId());
			if (student != null) {
				User user = student.getUser();
				if (user == null) {
					user = new User();
					user.setCreateDate(currentDate);
					user.setCreatedBy(currentUserName);
					user.setUsername(studentDto.getStudentCode());
					String password = SecurityUtils.getHashPassword(studentDto.getStudentCode());
					if(password != null && password.length() > 0){
						user.setPassword(password);
					}
					user.setActive(true);
					HashSet<Role> roles = new HashSet<>();
					Role role = roleRepository.findByName("ROLE_STUDENT");
					if(role != null){
						roles.add(role);
						user.setRoles(roles);
					}
					user.setPerson(student);
					student.setUser(user);
					userRepository.save(user);
					this.save(student);
					return true;
				}
			}
		}
		return false;
	}
	@Override
	public int createDefaultAccountForListStudent(List<StudentDto> studentDtos){
		int ret = 0;
		if(studentDtos != null){
			for(int i = 0; i <studentDtos.size();i++){
				Boolean ok = this.createDefaultAccountForStudent(studentDtos.get(i));
				if(ok){
					ret++;
				}
			}
		}
		return ret;
	}
}
