/*
 * Manages subsidy-semester records, each linking a student to a StudentObjectSubsidize
 * configuration. Create and update copy the status, and the student and subsidy when their ids are
 * given, from a DTO. Page and list queries build JPQL with optional course-year and semester
 * filters. The bulk method walks each subsidy of a course year and semester and takes the students
 * of its student object in that semester. It saves a status-1 record for each student without one
 * who passes studentObjectSubsidizeCondition. That check chains academic, credit, behaviour and
 * discipline tests, each applied only when the subsidy configures it.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentObjectSubsidize;
import com.calrerix.education.domain.StudentObjectSubsidizeSemester;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.domain.StudentSemesterSummaryMark;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDisciplineDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.StudentObjectStudentSemesterDto;
import com.calrerix.education.dto.StudentObjectSubsidizeDto;
import com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto;
import com.calrerix.education.dto.StudentSemesterSummaryMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.repository.StudentDisciplineRepository;
import com.calrerix.education.repository.StudentObjectSubsidizeRepository;
import com.calrerix.education.repository.StudentObjectSubsidizeSemesterRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.repository.StudentSemesterSummaryMarkRepository;
import com.calrerix.education.service.EducationProgramNumberCreditService;
import com.calrerix.education.service.SchoolYearService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentObjectSubsidizeSemesterService;
import com.calrerix.education.service.StudentSemesterSummaryMarkService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.MarkUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentObjectSubsidizeSemesterServiceImpl extends GenericServiceImpl<StudentObjectSubsidizeSemester, Long> implements StudentObjectSubsidizeSemesterService{

	@Autowired
	private StudentObjectSubsidizeSemesterRepository studentObjectSubsidizeSemesterRepository;

	@Autowired
	private StudentObjectSubsidizeRepository studentObjectSubsidizeRepository;

	/**
	 * Serves entity lookups by id and the DTO lookup that exposes a student's education programs.
	 */
	@Autowired
	private StudentService studentService;
	
	@Autowired
	private SemesterService semesterService;
	
	@Autowired
	private SchoolYearService schoolYearService;
	
	@Autowired
	private StudentSemesterSummaryMarkService studentSemesterSummaryMarkService;
	
	@Autowired
	private StudentDisciplineRepository studentDisciplineRepository;
	
	@Autowired
	private EducationProgramNumberCreditService educationProgramNumberCreditService;
	
	@Autowired
	private StudentSubjectMarkService studentSubjectMarkService;
	
	/**
	 * Reads semester summary rows directly for the cumulative credit totals; the summary service
	 * above supplies the first-total figures instead.
	 */
	@Autowired
	private StudentSemesterSummaryMarkRepository semesterMarkRepository;

	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;
	
	@Override
	public StudentObjectSubsidizeSemesterDto findStudentObjectSubsidizeSemesterById(Long id) {
		// The repository query returns the DTO directly, so no entity is converted here.
		return	studentObjectSubsidizeSemesterRepository.findById(id);
	}

	@Override
	public StudentObjectSubsidizeSemesterDto createStudentObjectSubsidizeSemester(
			StudentObjectSubsidizeSemesterDto studentObjectSubsidizeSemesterDto) {
		// A new entity takes the same copy-and-save path as an update, and the saved entity is
		// wrapped in a DTO.
		return new StudentObjectSubsidizeSemesterDto(saveStudentObjectSubsidizeSemester(new StudentObjectSubsidizeSemester(), studentObjectSubsidizeSemesterDto));
	}

	@Override
	public StudentObjectSubsidizeSemesterDto updateStudentObjectSubsidizeSemester(
			StudentObjectSubsidizeSemesterDto studentObjectSubsidizeSemesterDto, Long studentObjectSubsidizeId) {
		// The id is looked up as a subsidy-semester record id. If none exists, nothing is saved
		// and the DTO is built from null.
		StudentObjectSubsidizeSemester item = studentObjectSubsidizeSemesterRepository.findOne(studentObjectSubsidizeId);
		if (item != null) {
			item = saveStudentObjectSubsidizeSemester(item, studentObjectSubsidizeSemesterDto);
		}
		return new StudentObjectSubsidizeSemesterDto(item);
	}

	// The student and the subsidy are attached only when the DTO carries their id; otherwise the link is kept.
	private StudentObjectSubsidizeSemester saveStudentObjectSubsidizeSemester(StudentObjectSubsidizeSemester item, StudentObjectSubsidizeSemesterDto dto) {
		item.setStatus(dto.getStatus());
		if (dto.getStudent() != null && dto.getStudent().getId() != null) {
			item.setStudent(studentService.findById(dto.getStudent().getId()));
		}
		if (dto.getStudentObjectSubsidize() != null && dto.getStudentObjectSubsidize().getId() != null) {
			// getOne supplies a JPA reference by id, which is enough to set the association
			// without loading the subsidy's fields.
			item.setStudentObjectSubsidize(studentObjectSubsidizeRepository.getOne(dto.getStudentObjectSubsidize().getId()));
		}
		return studentObjectSubsidizeSemesterRepository.save(item);
	}

	@Override
	public Page<StudentObjectSubsidizeSemesterDto> findByPage(StudentObjectSubsidizeDto dto, Integer pageIndex,
			Integer pageSize) {
		// pageIndex is 1-based: 3 with pageSize 20 becomes page 2 and offset 40, and any value
		// below 1 gives the first page.
		if (pageIndex > 0)
			pageIndex = pageIndex - 1;
		else
			pageIndex = 0;

		Pageable pageable = new PageRequest(pageIndex, pageSize);
		
		String sql = "select new com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto(sp) from "
				+ " StudentObjectSubsidizeSemester sp where (1=1)";
		// The count query receives the same where clause and parameters as the data query, so the
		// page total matches the filtered rows.
		String sqlCount = "select count (*) from StudentObjectSubsidizeSemester sp where (1=1)";
		String whereClause = "";

		// An id of 0 or below means no course-year filter; the semester filter below follows the
		// same rule.
		if (dto.getCourseYear() != null && dto.getCourseYear().getId()>0) {
			whereClause += " and (sp.studentObjectSubsidize.courseYear.id =:courseYear)";
		}

		if (dto.getSemester() != null && dto.getSemester().getId()>0) {
			whereClause += " and (sp.studentObjectSubsidize.semester.id =:semester)";
		}


		sql += whereClause;
		sqlCount += whereClause;

		Query q = manager.createQuery(sql, StudentObjectSubsidizeSemesterDto.class);
		Query qCount = manager.createQuery(sqlCount);
		
		if (dto.getCourseYear() != null && dto.getCourseYear().getId()>0) {
			q.setParameter("courseYear", dto.getCourseYear().getId());
			qCount.setParameter("courseYear", dto.getCourseYear().getId());
		}
		if (dto.getSemester() != null && dto.getSemester().getId()>0) {
			q.setParameter("semester", dto.getSemester().getId());
			qCount.setParameter("semester", dto.getSemester().getId());
		}

		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);

		// The total from the count query, not the size of the returned slice, tells PageImpl how
		// many pages exist.
		Long numberResult = (Long) qCount.getSingleResult();
		@SuppressWarnings("unchecked")
		Page<StudentObjectSubsidizeSemesterDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	@Override
	public List<StudentObjectSubsidizeSemesterDto> resultStudentObjectSubsidizeSemester(StudentObjectSubsidizeDto dto,Integer pageIndex,Integer pageSize) {
		
		List<StudentObjectSubsidizeSemesterDto> ret = new ArrayList<StudentObjectSubsidizeSemesterDto>();
		// Records are generated only when both a course year and a semester are chosen; otherwise
		// the empty list is returned.
		if(dto.getCourseYear() != null && dto.getCourseYear().getId()>0 && dto.getSemester() != null && dto.getSemester().getId()>0) {
			Long semesterId = dto.getSemester().getId();
			
			List<StudentObjectSubsidizeDto> list = studentObjectSubsidizeRepository.findAllStudentObjectSubsidizeBySemester(dto.getCourseYear().getId(), semesterId);
			
			if(list.size() > 0) {
				for(StudentObjectSubsidizeDto studentObjectSubsidize : list) {
					// Subsidies without a student object are skipped, because the candidate
					// students come from that object's semester membership.
					if(studentObjectSubsidize.getStudentObject()!= null && studentObjectSubsidize.getStudentObject().getId() > 0) {
						Long studentObjectId = studentObjectSubsidize.getStudentObject().getId();
						Long studentObjectSubsidizeId = studentObjectSubsidize.getId();
						// Both ids are non-null here, so this call returns a list rather than
						// taking its null branch.
						List<StudentObjectStudentSemesterDto> lstStudent = findAllStudentObjectStudentSemesterByStudentObjectAndSemester(studentObjectId, semesterId);
						if(lstStudent.size() > 0) {
							for(StudentObjectStudentSemesterDto studentObjectStudentSemester : lstStudent) {
								StudentObjectSubsidizeSemester item = null;
								Long studentId = studentObjectStudentSemester.getStudent().getId();
								// kiem tra xem thang sinh vien do co ton tai khong
								item = studentObjectSubsidizeSemesterRepository.findStudentByStudentObjectSubsidizeId(studentId, studentObjectSubsidizeId);
								// neu khong ton tai va thoa man cac dieu kien se tao moi. 
								if(item == null && studentObjectSubsidizeCondition(studentObjectSubsidize, studentObjectStudentSemester)) {
									Student st =  studentService.findById(studentObjectStudentSemester.getStudent().getId());
									StudentObjectSubsidize s = studentObjectSubsidizeRepository.getOne(studentObjectSubsidizeId);
									// tao moi studentObjectSubsidizeSemester
									item = new StudentObjectSubsidizeSemester();
									item.setStudent(st);
									item.setStudentObjectSubsidize(s);
									// Generated records start with status 1; update can change the
									// status later.
									item.setStatus(1);
									item = studentObjectSubsidizeSemesterRepository.save(item);
									ret.add(new StudentObjectSubsidizeSemesterDto(item));
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}
	

	// Danh sách khoi tai tro
	public List<StudentObjectStudentSemesterDto> findAllStudentObjectStudentSemesterByStudentObjectAndSemester(Long studentObjectId, Long semesterId) {
		String sql = "select new com.calrerix.education.dto.StudentObjectStudentSemesterDto(sp) from com.calrerix.education.domain.StudentObjectStudentSemester sp where (1=1)";
		// If either id is null the method returns null rather than running an unfiltered query.
		if(studentObjectId != null && semesterId != null) {
			String whereClause = " and sp.semester.id=:semesterId and sp.studentObject.id=:studentObjectId";
			sql += whereClause;
			
			Query q = manager.createQuery(sql, StudentObjectStudentSemesterDto.class);
			q.setParameter("semesterId", semesterId);
			q.setParameter("studentObjectId", studentObjectId);
			
			@SuppressWarnings("unchecked")
			List<StudentObjectStudentSemesterDto> list = q.getResultList();
			return list;
		}
		return null;
	}

	// xu ly dieu kien
	private boolean studentObjectSubsidizeCondition(StudentObjectSubsidizeDto studentObjectSubsidize, StudentObjectStudentSemesterDto studentObjectStudentSemester) {
		// Every test in this method runs only when the subsidy configures it, so a subsidy with
		// none set accepts every student.
		if(studentObjectSubsidize.getAcademicClassification()!= null && studentObjectSubsidize.getAcademicClassification() > 0) {
			StudentDto stdDto = studentService.findStudentById(studentObjectStudentSemester.getStudent().getId());
			Long eduProgramId = null;
			// The first program flagged as main is used. With no main program, eduProgramId stays
			// null, the mark scan is skipped and the student passes this test.
			if(stdDto.getPrograms().size()> 0 ) {
				for(StudentEducationProgramDto stdEDu : stdDto.getPrograms()) {
					if(stdEDu.getIsMain()) {
						eduProgramId = stdEDu.getId();
						break;
					}
				}
			}
			boolean isValidMark = false;
			if(eduProgramId != null) {
				// Kiểm tra sinh viên có nhận điểm F hoặc D ở bất kì môn học nào hay không nếu có F hoặc D thì sẽ trả về false
				// Tim danh sach điểm những môn sinh viên học
				Semester sm = semesterService.findById((studentObjectStudentSemester.getSemester().getId()));
				// Marks are gathered for the whole school year the semester belongs to, not for
				// the semester alone.
				List<StudentSubjectMarkDto> listMarkYear = studentSubjectMarkService.getListStudentAndSchoolYear(studentObjectStudentSemester.getStudent().getId(),eduProgramId,sm.getSchoolYear().getId());			
				if(listMarkYear != null && listMarkYear.size() > 0) {
					// For example, a counted, first-attempt, in-program subject with mark4 1.5
					// rejects the student, while 2.0 passes. Repeated study, later exam rounds and
					// subjects outside the program are ignored.
					for(StudentSubjectMarkDto studentSubjectMarkDto : listMarkYear) {
						// Nếu môn học được tính và không phải ở trình độ khác và không phải miễn giảm hoặc miĩn giảm lần 1 thì kiểm tra có F hoặc D trả về false
						if(studentSubjectMarkDto.getSubject()!= null 
								&& studentSubjectMarkDto.getSubject().getIsCalculateMark() != null 
								&& studentSubjectMarkDto.getSubject().getIsCalculateMark() 
								&& (studentSubjectMarkDto.getStudyTime() == null || studentSubjectMarkDto.getStudyTime() <= 1)  
								&& (studentSubjectMarkDto.getExamRound() <= 1)
								&& (studentSubjectMarkDto.getIsInProgram() != null && studentSubjectMarkDto.getIsInProgram())

								){
							// Nếu điểm F thì trả về false.
							if(studentSubjectMarkDto.getMark4() != null && (studentSubjectMarkDto.getMark4() < 2)) {
								return false;
							}
						}
					}
				}
			}
		}
		
		// Two credit tests must both pass: first the semester's own credit figure, then the
		// cumulative total against the program requirement.
		if(studentObjectSubsidize.getNumberOfCreditLearning() != null && studentObjectSubsidize.getNumberOfCreditLearning() > 0) {
			Student st = studentService.findById(studentObjectStudentSemester.getStudent().getId());
			SemesterDto sm = studentObjectStudentSemester.getSemester();
			int numberOfCreditLearning = studentObjectSubsidize.getNumberOfCreditLearning();
			if(!checkFirstTotalLearningCredit(st, sm, numberOfCreditLearning)) {
				return false;
			}
			if(!checknumberOfCredit(st, sm)) {
				return false;
			}
			
		}
		
		if(studentObjectSubsidize.getBehaviorClassification() != null && studentObjectSubsidize.getBehaviorClassification() > 0) {
			int behaviorClassification = studentObjectSubsidize.getBehaviorClassification();
			List<StudentSemesterBehaviorMark> studentSemesterBehaviorMarks = this.studentSemesterBehaviorMarkRepository.getListBySemesterStudentToEntity(studentObjectStudentSemester.getStudent().getId(),studentObjectStudentSemester.getSemester().getId());
			if(studentSemesterBehaviorMarks == null || studentSemesterBehaviorMarks.size() <= 0){
				return  false;
			}else {
				// Only the first behaviour record returned is judged. Having no record, or a
				// record with a null mark, rejects the student.
				StudentSemesterBehaviorMark studentSemesterBehaviorMark = studentSemesterBehaviorMarks.get(0);
				if(studentSemesterBehaviorMark.getMark() == null){
					return false;
				}
				// MarkUtil turns the stored mark into an integer, and the configured level acts as
				// a minimum. For example, 3 configured against a converted 2 rejects the student.
				if(behaviorClassification > MarkUtil.convertSortMarkToInteger(studentSemesterBehaviorMark.getMark())){
					return false;
				}
			}
		}
		
		// When the subsidy excludes disciplined students, any discipline record for the student
		// rejects them, whatever its semester.
		if(studentObjectSubsidize.getIsDisciplined() != null && studentObjectSubsidize.getIsDisciplined()){
			boolean isDisciplined = false;
			List<StudentDisciplineDto> listStudentDiscipline = studentDisciplineRepository.getListByStudent(studentObjectStudentSemester.getStudent().getId());
			if(listStudentDiscipline != null && listStudentDiscipline.size() > 0) {
				return false;
			}
		}
		return true;
	}

	// SỐ TC TÍCH LŨY TRONG HK PHẢI LỚN HƠN HOẶC BẰNG SỐ TC CẤU HÌNH
		private boolean checkFirstTotalLearningCredit(Student student, SemesterDto semester, Integer NumberOfCreditLearning) {
			// For example, with 15 configured, firstTotalLearningCredit 12 and a program credit
			// count of 10 for the semester, the result is true. The same 12 against a program
			// count of 14 gives false.
			boolean flag = false;
			int firstTotalCredit = 0;
			int firstTotalLearningCredit = 0;
			int numberOfCredit = 0;
			
			StudentSemesterSummaryMarkDto studentSemesterSummaryMarkDto = studentSemesterSummaryMarkService.getStudentSemesterSummaryMark(student.getId(), semester.getId());
			// A missing summary leaves the credits at 0, which fails because the only caller
			// passes a positive requirement.
			if(studentSemesterSummaryMarkDto != null) {
				firstTotalCredit = studentSemesterSummaryMarkDto.getFirstTotalCredit();
				firstTotalLearningCredit = studentSemesterSummaryMarkDto.getFirstTotalLearningCredit();
			}
			if(firstTotalLearningCredit >= NumberOfCreditLearning) {
				flag = true;
			}
			else if (firstTotalLearningCredit > 0 && firstTotalLearningCredit < NumberOfCreditLearning) {
				
				// When the student has some credits but fewer than configured, the program's
				// credit count for this semester becomes the bar instead.
				numberOfCredit = educationProgramNumberCreditService.numberOfCreditByStudentAndSemester(student, semester.getId(), true);
				if(firstTotalLearningCredit >= numberOfCredit) {
					flag = true;
				}
			}
			return flag;
		}
	
		// KIỂM TRA CÁC HỌC KỲ ĐÃ ĐĂNG KÝ VÀ HỌC HOC ĐƯỢC BAO NHIÊU TÍN CHỈ LỚN HƠN SỐ TC TRONG KHUNG CTĐT 
		private boolean checknumberOfCredit(Student student, SemesterDto semester) {
			boolean flag = true;
			int firstTotalCredit = 0;
			int firstTotalLearningCredit = 0;
			int numberOfCredit = 0;
			int numberOfCreditLearningTo = 0;
			// Tong so tc hoc sinh vien da hoc 
			StudentSemesterSummaryMark markSemester = null;
			// markSemester starts null, so this lookup always runs.
			if(markSemester == null) {
				markSemester = semesterMarkRepository.findByStudentAndSemesterId(student.getId(), semester.getId());
			}
			if(markSemester != null && markSemester.getLearningTotalCredit() != null) {
				// The current semester's learning credits start the running total.
				numberOfCreditLearningTo += markSemester.getLearningTotalCredit();
			}
			
			// Every summary row of the student is scanned. The current semester's row has neither
			// a lower ordinal nor an earlier year, so it is not added a second time. For example,
			// 15 now, plus 18 from an earlier semester of the same year and 20 from the previous
			// year, gives 53.
			List<StudentSemesterSummaryMark> list2 = semesterMarkRepository.findByStudentId(student.getId());
			if(list2 != null && list2.size() > 0) {
				for(StudentSemesterSummaryMark studentSemesterSummaryMark2 : list2) {
					// Earlier semesters count when their ordinal number is lower and they are not in a
					// later school year; otherwise an earlier school year counts, so a semester is
					// added at most once per record.
					if(studentSemesterSummaryMark2.getSemester() != null && studentSemesterSummaryMark2.getSemester().getOrdinalNumbers() != null
							&& semester.getOrdinalNumbers() != null &&
							studentSemesterSummaryMark2.getSemester().getOrdinalNumbers() < semester.getOrdinalNumbers()
							&& !(studentSemesterSummaryMark2.getSemester().getSchoolYear() != null && semester.getSchoolYear() != null
							&& studentSemesterSummaryMark2.getSemester().getSchoolYear().getYear() != null
							&& semester.getSchoolYear().getYear() != null
							&& studentSemesterSummaryMark2.getSemester().getSchoolYear().getYear() > semester.getSchoolYear().getYear())) {
						// A missing learning total counts as 0, like the current-semester value above.
						numberOfCreditLearningTo += studentSemesterSummaryMark2.getLearningTotalCredit() != null ? studentSemesterSummaryMark2.getLearningTotalCredit() : 0;
					}else if(studentSemesterSummaryMark2.getSemester() != null && studentSemesterSummaryMark2.getSemester().getSchoolYear() != null
							&& semester.getSchoolYear() != null && studentSemesterSummaryMark2.getSemester().getSchoolYear().getYear() != null
							&& semester.getSchoolYear().getYear() != null &&
							studentSemesterSummaryMark2.getSemester().getSchoolYear().getYear() < semester.getSchoolYear().getYear()) {
						numberOfCreditLearningTo += studentSemesterSummaryMark2.getLearningTotalCredit() != null ? studentSemesterSummaryMark2.getLearningTotalCredit() : 0;
					}
				}
			}
			 // This overload takes no semester and gives the program's overall credit requirement
			 // for the student. The running total must reach it, so 53 against 60 returns false.
			 numberOfCredit =  educationProgramNumberCreditService.numberOfCreditByStudentAndSemester(student, true);
			 
			 if(numberOfCreditLearningTo < numberOfCredit) {
				 flag = false;
			 }
			return flag;
		}

	@Override
	public List<StudentObjectSubsidizeSemesterDto> findAllStudentObjectSubsidizeSemester(StudentObjectSubsidizeDto dto) {
		String sql = "select new com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto(sp) from com.calrerix.education.domain.StudentObjectSubsidizeSemester sp where (1=1)";
		String whereClause = "";
		// Ordering by subsidy id keeps the records of the same subsidy next to each other.
		String order = " ORDER BY  sp.studentObjectSubsidize.id ASC";
		
		// Both filters are optional, and with neither set every record is returned.
		if(dto.getSemester() != null && dto.getSemester().getId() > 0L) {
			whereClause += " and sp.studentObjectSubsidize.semester.id=:semesterId";
		}
		if(dto.getCourseYear() != null && dto.getCourseYear().getId() > 0L) {
			whereClause += " and sp.studentObjectSubsidize.courseYear.id=:courseYearId";
		}
		
		sql += whereClause + order;
		Query q = manager.createQuery(sql, StudentObjectSubsidizeSemesterDto.class);
		if(dto.getSemester() != null && dto.getSemester().getId() > 0L) {
			q.setParameter("semesterId", dto.getSemester().getId());
		}
		
		if (dto.getCourseYear() != null && dto.getCourseYear().getId() > 0L) {
			q.setParameter("courseYearId", dto.getCourseYear().getId());
		}
		
		@SuppressWarnings("unchecked")
		List<StudentObjectSubsidizeSemesterDto> list = q.getResultList();
		return list;
	}

}
