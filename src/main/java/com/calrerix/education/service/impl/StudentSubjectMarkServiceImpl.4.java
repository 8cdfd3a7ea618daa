package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.ListViewStudentSubjectMarkDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.ViewStudentSubjectMarkDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.EquivalentSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.MarkUtil;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import javax.persistence.EntityManager;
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

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long> implements StudentSubjectMarkService {
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;

	@Autowired
	StudentRepository studentRepository;

	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;


	@Autowired
	CourseSubjectRepository courseSubjectRepository;

	@Autowired
	SubjectRepository subjectRepository;
	
	@Autowired
	EntityManager manager;
	
	@Autowired
	StudentService studentService;
	
	@Autowired
	EquivalentSubjectRepository equivalentSubjectRepository;

	@Override
	public ListStudentSubjectMarkDto getListStudentSubjectMarkByCourseSubject(Long courseSubjectId) {
		CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		int maxRound = 0;
		if (cs != null) {
			List<StudentCourseSubject> listSCS = this.studentCourseSubjectRepository
					.getAllByCourseSubject(courseSubjectId);
			for (StudentCourseSubject scs : listSCS) {
				Long studentId = scs.getStudent().getId();
				// The subject and semester come from the course subject, so marks are read for
				// that one semester only.
				Long subjectId = cs.getSemesterSubject().getSubject().getId();
				Long semesterId = cs.getSemesterSubject().getSemester().getId();
				List<StudentSubjectMark> listMarks = studentSubjectMarkRepository.findByStudentSubjectMark(studentId,
						subjectId, semesterId);
				StudentSubjectMarkListDto dto = new StudentSubjectMarkListDto();
				dto.setMarks(new ArrayList<StudentSubjectMarkDto>());
				for (StudentSubjectMark ssm : listMarks) {
					dto.getMarks().add(new StudentSubjectMarkDto(ssm));
				}
				// maxRound ends up as the largest number of marks any one student has for this
				// course subject. It is 0 when the course subject is missing or has no students.
				if (maxRound < listMarks.size())
					maxRound = listMarks.size();
				retList.add(dto);
			}
		}
		ret.setMaxRound(maxRound);
		ret.setListStudentMark(retList);
		return ret;
	}

	@Transactional
	@Override
	public ListStudentSubjectMarkDto saveListStudentSubjectMark(ListStudentSubjectMarkDto listSSM) {
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		// Marks of every student are flattened into one list before saving. The input object is
		// returned as given, not the saved results.
		for (StudentSubjectMarkListDto dto : listSSM.getListStudentMark()) {
			list.addAll(dto.getMarks());
		}
		list = saveListStudentSubjectMark(list);
		return listSSM;
	}
	@Override
	public List<ListViewStudentSubjectMarkDto> getListStudentMarkByClass(Long enrollmentClassId) {
		List<ListViewStudentSubjectMarkDto> ret = new ArrayList<ListViewStudentSubjectMarkDto>();
		List<StudentSubjectMark> listMark = studentSubjectMarkRepository.getListByEnrollmentClassPublished(enrollmentClassId);
		Hashtable<Long, ListViewStudentSubjectMarkDto> hashTable = new Hashtable<Long, ListViewStudentSubjectMarkDto>();
		Hashtable<Long, ViewStudentSubjectMarkDto> hashAllSubject = new Hashtable<Long, ViewStudentSubjectMarkDto>();
		for (StudentSubjectMark ssm : listMark) {
			// Students are grouped by id and keep the order in which they first appear in the
			// query result.
			ListViewStudentSubjectMarkDto listStudentMark = hashTable.get(ssm.getStudent().getId());
			if (listStudentMark == null) {
				listStudentMark = new ListViewStudentSubjectMarkDto();
				listStudentMark.setStudent(new StudentDto(ssm.getStudent()));
				hashTable.put(ssm.getStudent().getId(), listStudentMark);
				ret.add(listStudentMark);
			}
			if (listStudentMark.getListMarks() == null) {
				listStudentMark.setListMarks(new ArrayList<ViewStudentSubjectMarkDto>());
			}
			// The entry for this mark's subject is looked up in the student's list. If several
			// match, the last one wins.
			ViewStudentSubjectMarkDto viewStudentSubjectMarkDto = null;
			if (listStudentMark.getListMarks() != null && !listStudentMark.getListMarks().isEmpty()) {
				for (ViewStudentSubjectMarkDto wssm : listStudentMark.getListMarks()) {
					if (wssm.getSubject() != null && ssm.getSubject() != null
							&& wssm.getSubject().getId() == ssm.getSubject().getId()) {
						viewStudentSubjectMarkDto = wssm;
					}
				}
			}
			if (viewStudentSubjectMarkDto == null) {
				viewStudentSubjectMarkDto = new ViewStudentSubjectMarkDto();
				viewStudentSubjectMarkDto.setMarks(new ArrayList<StudentSubjectMarkDto>());
				if (ssm.getSubject() != null) {
					viewStudentSubjectMarkDto.setSubject(new SubjectDto(ssm.getSubject()));
				}
				listStudentMark.getListMarks().add(viewStudentSubjectMarkDto);
			}
			if (ssm.getSubject() != null) {
				ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(ssm.getSubject().getId());
				if (viewSubjectMark == null) {
					hashAllSubject.put(ssm.getSubject().getId(), viewStudentSubjectMarkDto);
				}
			}
			viewStudentSubjectMarkDto.getMarks().add(new StudentSubjectMarkDto(ssm));
		}
		// Every student row is padded with an empty entry for each subject that any student in the
		// class has. This way all rows carry the same set of subject columns. The subject of the
		// padding entry is taken from the first entry seen for that subject.
		List<Long> keys = Collections.list(hashAllSubject.keys());
		for (Long id : keys) {
			ViewStudentSubjectMarkDto viewSubjectMark = hashAllSubject.get(id);
			for (ListViewStudentSubjectMarkDto obj : ret) {
				Boolean isExist = false;
				for (ViewStudentSubjectMarkDto view : obj.getListMarks()) {
					if (view.getSubject() != null && view.getSubject().getId() == viewSubjectMark.getSubject().getId()) {
						isExist = true;
						break;
					}
				}
				if (isExist == false) {
					ViewStudentSubjectMarkDto dto = new ViewStudentSubjectMarkDto();
					dto.setMarks(new ArrayList<StudentSubjectMarkDto>());
					dto.setSubject(viewSubjectMark.getSubject());
					obj.getListMarks().add(dto);
				}
			}
		}
		for (ListViewStudentSubjectMarkDto obj : ret) {
			List<ViewStudentSubjectMarkDto> listMarks = obj.getListMarks();
			// Entries are sorted by ascending subject id. This makes position N refer to the same
			// subject in every student row.
			Collections.sort(listMarks, new Comparator<ViewStudentSubjectMarkDto>() {
				@Override
				public int compare(ViewStudentSubjectMarkDto o1, ViewStudentSubjectMarkDto o2) {
					if (o1.getSubject().getId() == o2.getSubject().getId()) {
						return 0;
					} else if (o1.getSubject().getId() < o2.getSubject().getId()) {
						return -1;
					} else {
						return 1;
					}
				}
			});
			obj.setListMarks(listMarks);
			// The five lists are parallel and hold one entry per mark, in the order of marks. An
			// entry is an empty string where the value is missing, so the indexes stay aligned.
			// Padded subjects get five empty lists.
			for (ViewStudentSubjectMarkDto dto : listMarks) {
				dto.setExamMark(new ArrayList<String>());
				dto.setFinalMark(new ArrayList<String>());
				dto.setLearningMark(new ArrayList<String>());
				dto.setFinalMark4(new ArrayList<String>());
				dto.setFinalMarkChar(new ArrayList<String>());
				List<StudentSubjectMarkDto> marks = dto.getMarks();
				for (StudentSubjectMarkDto ssm : marks) {
					Double mark = null;
					String finalMark = "";
					if (ssm.getMark() != null) {
						mark = ssm.getMark();
						finalMark += ssm.getMark().toString();
					}
					String examMark = "";
					String learningMark = "";
					String finalMark4 = "";
					String finalCharMark = "";
					// Details with code KT or DQT, in any case, go to the learning mark, and THI
					// goes to the exam mark. Several values are joined with "|". For example, KT
					// details 7.0 and 8.5 give "7.0|8.5".
					for (StudentMarkDto m : ssm.getDetails()) {
						if ("KT".equals(m.getSubjectExam().getCode().toUpperCase())
								|| "DQT".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if (learningMark.length() > 0) {
								learningMark += "|";
							}
							learningMark += m.getMark();
						}
						if ("THI".equals(m.getSubjectExam().getCode().toUpperCase())) {
							if (examMark.length() > 0) {
								examMark += "|";
							}
							examMark += m.getMark();
						}
					}
					// The 4-point and letter marks are derived only when a final mark exists.
					// Otherwise they stay empty strings.
					if (mark != null) {
						finalMark4 += MarkUtil.convertMark4(mark).toString();
						finalCharMark += MarkUtil.convertCharMark(mark).toString();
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
	public List<StudentSubjectMarkDto> saveListStudentSubjectMarkOld(List<StudentSubjectMarkDto> listSSMDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		// This name is recorded as creator when no authentication is present.
		String userName = "UnKnown User";
		LocalDateTime currentDate = LocalDateTime.now();
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
			userName = user.getUsername();
		}
		Student stu = null;
		Subject sub = null;
		List<StudentSubjectMark> saveList = new ArrayList<StudentSubjectMark>();
		for (StudentSubjectMarkDto ssm : listSSMDto) {
			stu = null;
			sub = null;
			// Rows without both a student and a subject, or whose codes match no stored record,
			// are skipped without notice.
			if (ssm.getStudent() != null && ssm.getSubject() != null) {
				if (ssm.getStudent().getStudentCode() != null) {
					stu = studentRepository.findByCode(ssm.getStudent().getStudentCode());
				}
				if (ssm.getSubject().getSubjectCode() != null) {
					sub = subjectRepository.findByCode(ssm.getSubject().getSubjectCode());
				}
				StudentSubjectMark oldSsm = new StudentSubjectMark();
				if (stu != null && sub != null) {
					// All existing marks of this student and subject are deleted, whatever their
					// semester or round, before the imported mark is added. Each import therefore
					// leaves a single mark per student and subject.
					List<StudentSubjectMark> list = studentSubjectMarkRepository.findAllEntityByStudentAndSubject(stu.getId(), sub.getId());
					if(list != null && list.size() >0){
						this.studentSubjectMarkRepository.delete(list);
					}
					oldSsm.setCreateDate(currentDate);
					oldSsm.setCreatedBy(userName);
					oldSsm.setExamRound(ssm.getExamRound());
					oldSsm.setMark(ssm.getMark());
					oldSsm.setCharMark(MarkUtil.convertCharMark(ssm.getMark()));
					oldSsm.setMark4(MarkUtil.convertMark4(ssm.getMark()));
					oldSsm.setInputMethod(EducationConstant.ImportMethod);
					oldSsm.setIsPublished(true);
					// The semester, student and subject are set as new objects that carry only the
					// id. They act as references to existing rows.
					Semester semester = new Semester();
					if (ssm.getSemester() != null && ssm.getSemester().getId() != null) {
						semester.setId(ssm.getSemester().getId());
						oldSsm.setSemester(semester);
					}
					Student student = new Student();
					if (stu != null) {
						student.setId(stu.getId());
						oldSsm.setStudent(student);
					}
					Subject subject = new Subject();
					if (sub != null) {
						subject.setId(sub.getId());
						oldSsm.setSubject(subject);
						// isCounted is copied from the subject only when the subject defines it.
						if (sub.getIsCalculateMark() != null) {
							oldSsm.setIsCounted(sub.getIsCalculateMark());
						}
					}
					oldSsm.setStatus(ssm.getStatus());
					oldSsm.setNote(ssm.getNote());
					saveList.add(oldSsm);
				}
			}
		}
		// All accepted rows are saved together, and the saved entities are returned as DTOs.
		saveList = studentSubjectMarkRepository.save(saveList);
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		for (StudentSubjectMark ssm : saveList) {
			ret.add(new StudentSubjectMarkDto(ssm));
		}

		return ret;
	}

	@Override
	public Page<StudentSubjectMarkDto> getStudentSubjectMarkInfo(int pageIndex, int pageSize) {
		// The page index is 1-based on input. Values of 0 or below are treated as the first page.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		return studentSubjectMarkRepository.getStudentSubjectMarkInfo(pageable);
	}

	@Override
	public Page<StudentSubjectMarkDto> findByPageStudentAndSubject(Long studentId, Long subjectId, int pageIndex,
			int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentSubjectMarkRepository.findByPageStudentAndSubject(studentId, subjectId, pageable);
	}

	@Override
	public Page<StudentSubjectMarkDto> findByStudentAndSubject(Long studentId, Long subjectId, int pageIndex,
			int pageSize) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		// With no student id, or id 0, the signed-in person's id is used. Otherwise a user with
		// ROLE_STUDENT is always switched to their own person id, so a student sees only their own
		// marks.
		if ((studentId == null || studentId == 0) && (user != null && user.getPerson() != null && user.getPerson().getId() != null))
		{
			studentId = user.getPerson().getId();
		}
		else 
		{
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			if (user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent) {
				if(studentId != user.getPerson().getId()){
					studentId = user.getPerson().getId();
				}
			};
		}
		
		// The page index from the caller is 1-based. Page 1 maps to index 0, and 0 or a negative
		// value also gives the first page.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<StudentSubjectMark> listPage = studentSubjectMarkRepository.findByStudentAndSubjectPublished(
				studentId, subjectId, pageable);

		if (listPage != null && listPage.hasContent()) {
			List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
			for (StudentSubjectMark mark : listPage.getContent()) {
				StudentSubjectMarkDto dto = new StudentSubjectMarkDto(mark, mark.getSemester(),
						mark.getSubject());
				if (dto.getMark() != null) {
					dto.setMark4(MarkUtil.convertMark4(dto.getMark()));
					dto.setCharMark(MarkUtil.convertCharMark(dto.getMark()));
				}
				list.add(dto);
			}
			Page<StudentSubjectMarkDto> ret = new PageImpl<StudentSubjectMarkDto>(list, pageable,
					listPage.getTotalElements());
			return ret;
		}

		// When there is no matching content, null is returned rather than an empty page.
		return null;
	}
	
	@Override
	public Page<StudentSubjectMarkDto> findByStudentAndSubject(Long studentId, Long eduProgramId, Long subjectId, int pageIndex, int pageSize) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
		}
		// Same rule as the two-argument lookup: a missing id falls back to the signed-in person,
		// and students are held to their own id.
		if ((studentId == null || studentId == 0) && (user != null && user.getPerson() != null && user.getPerson().getId() != null))
		{
			studentId = user.getPerson().getId();
		}
		else 
		{
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			if (user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent) {
				if(studentId != user.getPerson().getId()){
					studentId = user.getPerson().getId();
				}
			};
		}
		
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<StudentSubjectMark> listPage = studentSubjectMarkRepository.findByStudentAndSubjectPublished(
				studentId, subjectId, pageable);
		
		// The equivalent subjects are read before the content check, so the lookup runs even when
		// the page is empty.
		List<EquivalentSubject> equivalentSubjects = equivalentSubjectRepository.getList(eduProgramId);
		if (listPage != null && listPage.hasContent()) {
			List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
			List<Long> lstSubjectId = null;
			if(eduProgramId != null && eduProgramId >0){
				lstSubjectId = studentService.subjectIds(eduProgramId);	
			};
			for (StudentSubjectMark mark : listPage.getContent()) {
				StudentSubjectMarkDto dto = new StudentSubjectMarkDto(mark, mark.getSemester(),
						mark.getSubject());
				if (dto.getMark() != null) {
					dto.setMark4(MarkUtil.convertMark4(dto.getMark()));
					dto.setCharMark(MarkUtil.convertCharMark(dto.getMark()));
				}
				// A mark counts as in the program if its subject is in the program's subject ids
				// or is matched by an equivalent subject. Program ids are read only for a positive
				// program id.
				if(lstSubjectId !=null && !lstSubjectId.isEmpty() && lstSubjectId.contains(mark.getSubject().getId())){
					dto.setIsInProgram(true);
				}
				if(equivalentSubjects !=null && !equivalentSubjects.isEmpty()){
					// When several equivalences match the same subject, the last one sets the
					// equivalent id, code and name.
					for(EquivalentSubject eq : equivalentSubjects){
						if(eq.getSubject() != null && dto.getSubject() !=null && eq.getSubject().getId().equals(dto.getSubject().getId())){
							dto.setIsInProgram(true);
							dto.setEquivalentSubjectId(eq.getId());
							if(eq.getProgramSubject() !=null && eq.getProgramSubject().getSubject() !=null){
								dto.setEquivalentSubjectCode(eq.getProgramSubject().getSubject().getSubjectCode());
								dto.setEquivalentSubjectName(eq.getProgramSubject().getSubject().getSubjectName());
							}
						}
					}
				}
				list.add(dto);
			}
			Page<StudentSubjectMarkDto> ret = new PageImpl<StudentSubjectMarkDto>(list, pageable,
					listPage.getTotalElements());
			return ret;
		}
		
		// Returns null, not an empty page, when nothing is found.
		return null;
	}
	
	@Override
	public List<StudentSubjectMarkDto> getListMark(Long studentId, Long subjectId) {
		return studentSubjectMarkRepository.getListMark(studentId, subjectId);
		
	}
	@Override
	public List<StudentSubjectMarkDto> findByStudentEducationProgram(Long studentId, List<Long> subjectIds) {
		List<StudentSubjectMarkDto> list = new ArrayList<StudentSubjectMarkDto>();
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		
		// Only marks with isCounted set are read. They are ordered by subject name so that the
		// result comes back grouped by subject.
		String sql = "select  new com.calrerix.education.dto.StudentSubjectMarkDto(s) from StudentSubjectMark s  where (s.isCounted=1)";
		if (studentId != null) sql += " and s.student.id =:studentId ";
		if (subjectIds != null && !subjectIds.isEmpty() && subjectIds.size() > 0) sql += " and s.subject.id  in (:subjectIds) ";
		sql += "  order by s.subject.subjectName asc ";
		Query q = manager.createQuery(sql, StudentSubjectMarkDto.class);
		if (studentId != null) q.setParameter("studentId", studentId);
		// An empty or null subject list returns an empty list without running the query, even when
		// a student id is given.
		if(subjectIds != null && !subjectIds.isEmpty() && subjectIds.size() > 0){
			q.setParameter("subjectIds", subjectIds);
		}else{
			return list;
		}
		list = q.getResultList();
		
		ret.addAll(list);
		// Marks superseded by a later study time, a higher mark or a later exam round are not accepted
		for (StudentSubjectMarkDto mark : list) {
			
			for(StudentSubjectMarkDto m : ret){
				if(m.getSubject() != null && mark.getSubject() != null && m.getStudyTime() != null && mark.getStudyTime() != null 
						&& m.getSubject().getId().equals(mark.getSubject().getId()) && m.getStudyTime() > mark.getStudyTime()){
					mark.setIsAccepted(false);
				}else if(m.getSubject() != null && mark.getSubject() != null && m.getStudyTime() != null && mark.getStudyTime() != null 
						&& m.getSubject().getId().equals(mark.getSubject().getId()) && m.getStudyTime() >= mark.getStudyTime()
						&& m.getMark() > mark.getMark()){
					mark.setIsAccepted(false);
				}else if(m.getSubject() != null && mark.getSubject() != null && m.getStudyTime() != null && mark.getStudyTime() != null 
						&& m.getSubject().getSubjectCode().equals(mark.getSubject().getSubjectCode())
						&& m.getStudyTime().equals(mark.getStudyTime())
						&& m.getMark().equals(mark.getMark())
						&& m.getExamRound() > mark.getExamRound()){
					mark.setIsAccepted(false);
				}
			}
		}
		// The result is rebuilt so that it keeps only marks whose accepted flag is true and whose
		// note is null. A mark whose flag is null is left out. For kept marks, mark4 is filled
		// only when missing, but charMark is always recomputed from the mark.
		ret = new ArrayList<StudentSubjectMarkDto>();
		for (StudentSubjectMarkDto mark : list) {
			if(mark.getIsAccepted() != null 
					&& mark.getIsAccepted() && mark.getNote() ==null){
				if (mark.getMark() != null) {
					if(mark.getMark4() == null){
						mark.setMark4(MarkUtil.convertMark4(mark.getMark()));
					}
					 mark.setCharMark(MarkUtil.convertCharMark(mark.getMark()));
				}
				 ret.add(mark);
			}
		}
		return  ret;
	}
	
}
