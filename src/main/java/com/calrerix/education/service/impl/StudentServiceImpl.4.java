package com.calrerix.education.service.impl;

import com.calrerix.core.domain.PersonAddress;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentCourseSubjectHistory;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentResearch;
import com.calrerix.education.domain.StudentReward;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.dto.AdmissionsStudentSummaryDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.StudentCandidateProfileRepository;
import com.calrerix.education.repository.StudentCourseSubjectHistoryRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentEducationProgramRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentResearchRepository;
import com.calrerix.education.repository.StudentRewardRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.service.StudentService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in one transaction, so a runtime failure partway through deleteStudent
 * or a bulk setter rolls back all of its writes.
 */
@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {
	@Autowired
	private StudentRepository studentRepository;

	@Autowired
	private EducationProgramRepository educationProgramRepository;

	@Autowired
	private StudentCandidateProfileRepository studentCandidateProfileRepository;

	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	@Autowired
	StudentEducationProgramRepository studentEducationProgramRepository;

	@Autowired
	StudentSemesterSubjectExamRoomRepository SSSERRepository;

	@Autowired
	EducationVoucherRepository EVRepository;

	@Autowired
	StudentMarkRepository studentMarkRepository;

	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;

	@Autowired
	StudentCourseSubjectHistoryRepository studentCourseSubjectHistoryRepository;

	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;

	@Autowired
	StudentResearchRepository studentResearchRepository;

	@Autowired
	StudentRewardRepository studentRewardRepository;
	@Override
	public List<StudentDto> saveOrUpdateListStudent(List<StudentDto> listStudent) {
		ArrayList<StudentDto> ret = new ArrayList<>();
		for(int i=0, j=listStudent.size(); i < j; i++) {
			StudentDto dto = listStudent.get(i);
			Student stu = null;
			if(dto.getId() != null) {
				stu = studentRepository.findById(dto.getId());
			}
			if(stu == null && dto.getStudentCode() != null) {
				stu=studentRepository.findByCode(dto.getStudentCode());
			}
			if(stu != null) {
				if(dto.getBankAccount() != null && dto.getBankAccount().length() > 0) {
					stu.setBankAccount(dto.getBankAccount());
					studentRepository.save(stu);
				}
			}
		}
		return ret;
	}

	@Override
	public Page<StudentDto> findBy(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,
			int pageIndex, int pageSize) {
		// pageIndex is 1-based and must be at least 1; a negative page makes PageRequest throw.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return studentRepository.findByDto(courseYearId, departmentId, specialityId, enrollmentClassId, pageable);
	}

	@Override 
	public Page<StudentDto> findByTrainingBaseDto(Long trainingBaseId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,
			int pageIndex, int pageSize) {
		// The requested training base narrows the search only when the logged-in user has it;
		// otherwise all of the user's bases are searched.
		List<Long> trainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(trainingBaseId != null && trainingBaseId > 0L) {
			if(trainingBaseIds != null && trainingBaseIds.size() > 0) {
				if(trainingBaseIds.contains(trainingBaseId)) {
					trainingBaseIds.clear();
					trainingBaseIds.add(trainingBaseId);
				}
			}
		}
		// Returns null, not an empty page, when the user has no training bases.
		if (trainingBaseIds != null && trainingBaseIds.size() >= 1) {
			// pageIndex is 1-based; values below 1 are read as the first page.
			if (pageIndex < 1) {
				pageIndex = 1;
			}

			Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
			return studentRepository.findByTrainingBaseDto(trainingBaseIds, courseYearId, departmentId, specialityId, enrollmentClassId, pageable);
		}
		return null;
	}

	@Override
	public int countByListEnrollmentClass(List<Long> enrollmentClassId) {
		int count = 0;
		count = studentRepository.countByListEnrollmentClass(enrollmentClassId);
		return count;
	}

	@Override
	public Page<Student> findByPageStudentCodeOrCandidateCode(String studentCode, Long courseYearId, int pageIndex,
			int pageSize) {
		// pageIndex is 1-based; 0 or negative values give the first page, for example 3 becomes
		// page 2 and 0 stays 0.
		if(pageIndex>0){
			pageIndex--;
		}else{
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentRepository.findByPageStudentCodeOrCandidateCode(studentCode, courseYearId, pageable);
	}

	@Override
	public Page<StudentDto> findByDtoPageStudentCodeOrCandidateCode(String studentCode, int pageIndex,
			int pageSize) {
		if(pageIndex>0){
			pageIndex--;
		}else{
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return studentRepository.findByDtoPageStudentCodeOrCandidateCode(studentCode, pageable);
	}

	@Override
	public List<Student> getListBy(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,
			String studentCode) {
		List<Student> ret = new ArrayList<>();
		ret = studentRepository.getListBy(courseYearId, departmentId, specialityId, enrollmentClassId, studentCode);
		return ret;
	}

	@Override
	public AdmissionsStudentSummaryDto countAdmissionsStudentByCourseYear(Long courseYearId, String userName) {
		AdmissionsStudentSummaryDto ret = new AdmissionsStudentSummaryDto();
		ret.setTotalNumber(studentCandidateProfileRepository.countByCourseYear(courseYearId));
		// A null user name counts registrations by all users; the next line counts only the given
		// user's.
		ret.setNumberAdmissions(studentRepository.countRegisteredStudentByCourseYear(courseYearId, null));
		ret.setNumberAdmissionsByUser(studentRepository.countRegisteredStudentByCourseYear(courseYearId, userName));
		return ret;  
	}

	@Override
	public Page<StudentDto> findByPageBasicInfoDto(int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return studentRepository.findByPageBasicInfoDto(pageable);
	}

	@Override
	public Page<StudentDto> findByPageStudentCodeDto(String studentCode, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return studentRepository.findByPageStudentCodeDto(studentCode, pageable); 
	}
	
	@Override
	public Boolean deleteStudent(Long id) {
		// Rows that point at the student are removed child-first before the student itself, so no
		// foreign key is left pointing at a deleted row. Returns false, with nothing deleted, when
		// the id is unknown.
		Student student = studentRepository.findOne(id);
		if (student != null) {
			String sql = "from StudentMark m where m.student.id=:id";
			List<StudentMark> listMark = studentMarkRepository.getListStudentMarkByStudent(id);
			if (listMark != null)
				studentMarkRepository.delete(listMark);

			// Exam-room rows reach the student through StudentCourseSubject, so they must go
			// before the StudentCourseSubject rows further down.
			sql = "from StudentSemesterSubjectExamRoom scsh where scsh.studentCourseSubject.student.id=:id";
			Query q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentSemesterSubjectExamRoom> listSSSER = q.getResultList();
			if (listSSSER != null)
				SSSERRepository.delete(listSSSER);

			sql = "from StudentCourseSubjectHistory scsh where scsh.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentCourseSubjectHistory> listHistory = q.getResultList();
			studentCourseSubjectHistoryRepository.delete(listHistory);

			// Deleted after their exam-room rows and history rows.
			sql = "from StudentCourseSubject scs where scs.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentCourseSubject> listSCS = q.getResultList();
			studentCourseSubjectRepository.delete(listSCS);

			sql = "from StudentSubjectMark scs where scs.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentSubjectMark> listSCM = q.getResultList();
			studentSubjectMarkRepository.delete(listSCM);

			sql = "from StudentEducationProgram sep where sep.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentEducationProgram> listSEP = q.getResultList();
			studentEducationProgramRepository.delete(listSEP);

			sql = "from StudentResearch sr where sr.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentResearch> listResearch = q.getResultList();
			studentResearchRepository.delete(listResearch);

			sql = "from StudentReward sr where sr.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<StudentReward> listReward = q.getResultList();
			studentRewardRepository.delete(listReward);
			
			sql = "from EducationVoucher ev where ev.student.id=:id";
			q = manager.createQuery(sql);
			q.setParameter("id", id);
			List<EducationVoucher> listEV = q.getResultList();
			EVRepository.delete(listEV);
			
			// Deleted last, once every dependent row above is gone.
			studentRepository.delete(student);
			return true;
		}
		
		return false;
	}
	/**
	 * Set điạ chỉ cho sinh viên lấy từ thông tin thi sinh
	 */
	@Override
	public int setStudentAdressFromCandidate() {
		// Only students with no address and a candidate profile are changed. The returned count is
		// the number of students updated.
		List<Student>	lstStd	=	studentRepository	.	findAll	();
		if(lstStd!=null && !	lstStd	.	isEmpty	()){
			List<Student>	lstSave	=	new	ArrayList<>	();
			for	(Student	student	:	lstStd){
				if((student.getAddress()==null||student.getAddress().isEmpty())&&student.getCandidateProfile()!=null){
					PersonAddress	personAddress	=	new	PersonAddress	();
					personAddress	.	setPerson	(student);
					personAddress	.	setAddress(student.getCandidateProfile().getContactAddress());
					// Audit fields are copied from the student so the new address carries the
					// student's dates and users.
					personAddress	.	setCreateDate(student.getCreateDate());
					personAddress	.	setCreatedBy(student.getCreatedBy());
					personAddress	.	setModifiedBy(student.getModifiedBy());
					personAddress	.	setModifyDate(student.getModifyDate());
					Set<PersonAddress>	lst=new	HashSet<>	();
					Set<PersonAddress>	s	=	new	HashSet<>	();
					lst.add(personAddress);
					// The existing collection is emptied and refilled in place rather than
					// replaced.
					student	.	getAddress	(	)	.	clear	(	)	       ;
					student	.	getAddress	(	)	.	addAll	(lst)	  ;
					lstSave.add(student);
					}
				}
			if(!	lstSave	.	isEmpty	(	)){
				studentRepository	.	save	(	lstSave	)	;
				}
		return lstSave.size();
		}
		return 0;
	}
	/**
	 * Set chương trình đào tạo chính cho sinh viên
	 */
	@Override
	public int	setEduProgram(){
		// Only students with no program and a class that has both a course year and a speciality
		// get one.
		List<Student>	lstStd	=	studentRepository	.	findAll	();
		if(lstStd!=null && !	lstStd	.	isEmpty	()){
			List<Student>	lstSave	=	new	ArrayList<>	();
			for	(Student	student	:	lstStd){
				if(student.getPrograms()==null||student.getPrograms().isEmpty()){
					if(student.getEnrollmentClass()!=null&&student.getEnrollmentClass().getCourseyear()!=null&&student.getEnrollmentClass().getSpeciality()!=null){
						// Only the first program of the first page, up to 1000 results, is used.
						// With several matches, the one chosen depends on the repository's
						// ordering.
						Pageable	pageable	=	new  PageRequest(0,  1000);
						Page<EducationProgram>	lstprogram	=	educationProgramRepository.	searchBySpecialityAndCourseYear(student.getEnrollmentClass().getSpeciality().getId(),student.getEnrollmentClass().getCourseyear().getId(),pageable );
						if(lstprogram!=null&&lstprogram.	hasContent()){
							EducationProgram	program	=	lstprogram.	getContent()	.	get	(	0	)	;
							StudentEducationProgram	studentEducationProgram	=	new	StudentEducationProgram	();
							studentEducationProgram.setProgram(program);
							studentEducationProgram.setIsMain(true);
							studentEducationProgram.setStudent(student);
							Set<StudentEducationProgram>	programs	=	new	HashSet<>	();
							programs	.	add(studentEducationProgram)	    ;
							if(student.getPrograms()==null){
								student.setPrograms(programs);
							}else{
								student.getPrograms().clear();
								student.getPrograms().addAll(programs);
							    }
							lstSave.add(student);
							// Each student is saved as soon as the program is attached, not in one
							// batch at the end.
							studentRepository	.	save	(	student	)	;
							System.out.print(lstSave.size());
							}
						}
					}
				}
	
			return lstSave.size();
			}
		return 0;
	}
	/**
	 * Set ngày sinh và giới tính theo trường đã nhập của thi sinh
	 */
	@Override
	public int setGenDerAndBirthDate() {
		// Every student is counted and saved, including those without a candidate profile, whose
		// birth date and gender are left as they are. The return value is therefore the total
		// number of students.
		List<Student>	lstStd	=	studentRepository	.	findAll	();
		if(lstStd!=null && !	lstStd	.	isEmpty	()){
			List<Student>	lstSave	=	new	ArrayList<>	();
			for	(Student	student	:	lstStd){
				if(student.getCandidateProfile()!=null){
					student.setBirthDate(	student	.	getCandidateProfile	(	)	.	getBirthDate	(	)	)	 ;
					student.setGender(student.getCandidateProfile().getGender());
				    }
				lstSave.add(student);
				}
			if(!	lstSave	.	isEmpty	()){
				studentRepository	.	save	(	lstSave	)	;
			    }
			return lstSave.size();
			}
		return 0;
	}
	
	@Override
	public List<Student> searchStudent(StudentSearchDto searchDto) {
		// The like clauses take the caller's text as given after trimming and lowercasing, so a
		// partial match needs % in the input. Null fields add no condition, and an all-null search
		// matches any student.
		String sql="from Student s where (1=1)";
		if(searchDto.getFirstName()!=null)  sql+=" and lower(trim(s.firstName)) like :firstName ";
		if(searchDto.getLastName()!=null) 	sql+=" and lower(trim(s.lastName)) like:lastName ";
		if(searchDto.getBirthDate()!=null)	sql+=" and (s.birthDate =:birthDate)";
		if(searchDto.getClassCode()!=null)	sql+=" and (lower(s.enrollmentClass.classCode) like :classCode) ";	
		Query q = manager.createQuery(sql, Student.class);
		if(searchDto.getFirstName()!=null) 	q.setParameter("firstName",searchDto.getFirstName().trim().toLowerCase());
		if(searchDto.getLastName()!=null)	q.setParameter("lastName", searchDto.getLastName().trim().toLowerCase());
		if(searchDto.getBirthDate()!=null)	q.setParameter("birthDate", searchDto.getBirthDate());
		if(searchDto.getClassCode()!=null)	q.setParameter("classCode", searchDto.getClassCode().trim().toLowerCase());  
		// At most 10 students are returned.
		q.setMaxResults(10);
		return q.getResultList();
	}
	/**
	 * Cập nhật mã sinh viên qua tham số firstName,lastName,birthDate và classCode
	 */

	@Override
	public void updateStudentCode(StudentSearchDto searchDto, String studentCode) {
		// The code is written only when exactly one student matches. Both no match and several
		// matches leave every student unchanged.
		List<Student> students = searchStudent(searchDto);
		if(students!=null && students.size()==1){
			Student student = students.get(0);
			student.setStudentCode(studentCode);
			studentRepository.save(student);
		}	
	}
	/**
	 * cap nhat ma Sv K60
	 * @param courseYearId
	 * @param listDto
	 */
	public void updateStudentCodeForK60(Long courseYearId,List<StudentDto> listDto){
		// Zeros and "0" are passed as the department, speciality, class and code filters.
		List<Student> lst = getListBy(courseYearId, 0L, 0L, 0L, "0");
		// Nothing happens when either list is null or empty.
		if(lst != null && !lst.isEmpty() && listDto != null && !listDto.isEmpty()){
			for(Student student: lst){
				for(StudentDto dto: listDto){
					// Names are compared trimmed and case-sensitive; birth date, gender and class
					// code must match exactly.
					if(student.getFirstName().trim().equals(dto.getFirstName().trim())
							&& student.getLastName().trim().equals(dto.getLastName().trim())
							&& student.getBirthDate().equals(dto.getBirthDate())
							&& student.getGender().equals(dto.getGender())
							&& student.getEnrollmentClass() != null && dto.getEnrollmentClass() != null
							&& student.getEnrollmentClass().getClassCode().equals(dto.getEnrollmentClass().getClassCode())){
						
						// No save is called here, so the new code reaches the database only
						// through the managed entity when the transaction commits. If several DTOs
						// match one student, the last one in listDto wins.
						student.setStudentCode(dto.getStudentCode());
					}
				}
			}
			
		}
	}
	
	@Override
	public List<Long> subjectIds(Long educationProgramId){
		return studentEducationProgramRepository.subjectIds(educationProgramId);
	}
}
