package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSemesterSubjectExamRoomDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.ListSummarySubjectDataByMarkDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.SemesterRecordPublicDto;
import com.calrerix.education.dto.functiondto.StudentImportExcelDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentSemesterSubjectExamRoomService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.service.SubjectService;
import com.calrerix.education.utils.MarkUtil;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentSubjectMarkServiceImpl extends GenericServiceImpl<StudentSubjectMark, Long>
		implements StudentSubjectMarkService {
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	SubjectService subjectService;
	@Autowired
	EntityManager manager;
	@Autowired
	StudentService studentService;
	@Autowired
	StudentCourseSubjectService studentCourseSubjectService;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Autowired
	StudentSemesterSubjectExamRoomService studentSemesterSubjectExamRoomService;

	@Override
	public Integer countRecord(SearchStudentSubjectMarkDto dto){
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		// A user with no training base gets null rather than 0, so callers must handle a null
		// count.
		if(lstTrainningBaseId==null|| lstTrainningBaseId.size()<=0) {
			return null;
		}
		String namecode =dto.getNameCode();
		String sqlCount = "select count (*) from StudentSubjectMark sp where (1=1)";
		
		// Each condition added here must be matched below by a setParameter under exactly the same
		// guard. A named parameter that is bound but absent from the query, or present but never
		// bound, makes the query fail.
		String whereClause = "";
		
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0){
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0){
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
			whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
			whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0){
			whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
		}
		
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
			whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
		}
		if (dto.getStudyTime() != null && dto.getStudyTime() > 0){
			whereClause += " and (sp.studyTime =:studyTime)";
		}
		if (dto.getExamRound() != null && dto.getExamRound() > 0){
			whereClause += " and (sp.examRound =:examRound)";
		}
		
		// The same :namecode parameter is used for both the display name and the student code, so
		// one search text matches either field.
		if (namecode != null &&namecode.length() > 0){
			whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";  
		}
		// An explicit training base id replaces the login user's list. Without one, results are
		// limited to the bases returned by getTrainingBaseIdByLoginUser.
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
		}else {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
		}
		// The register and exam period ids are written straight into the query text instead of
		// being bound, so they need no setParameter below.
		if(dto.getRegisterPeriodId()!=null && dto.getRegisterPeriodId()>0) {
			whereClause +=" and (sp.student.id in (select sm.student.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
			
			whereClause +=" and (sp.subject.id in (select sm.subject.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
		}
		if(dto.getExamPeriodId()!=null && dto.getExamPeriodId()>0) {
			whereClause +=" and (sp.student.id in (select sm.student.id from StudentMark sm "
					+ " where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
			
			whereClause +=" and (sp.subject.id in (select sm.subject.id from StudentMark sm "
					+ " where sm.studentExamRoom.examRoom.semesterSubjectExam.examRegisterPeriod.id="+dto.getExamPeriodId()+"))";
		}
		// When false is asked for, records whose isPublished is null count as unpublished as well.
		// When true is asked for, only explicit true matches.
		if(dto.getIsPublish() != null && dto.getIsPublish()!=null) {
			if(dto.getIsPublish()) {
				whereClause+=" and (sp.isPublished =:isPublished)";
			}else {
				whereClause+=" and ((sp.isPublished is null or sp.isPublished =:isPublished))";
			}
		}
		sqlCount=sqlCount+whereClause;	
		Query qCount = manager.createQuery(sqlCount);
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0){
			qCount.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0){
			qCount.setParameter("subjectId", dto.getSubjectId());
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
			qCount.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
			qCount.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0){
			qCount.setParameter("specialityId", dto.getSpecialityId());
		}
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
			qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getExamRound() != null && dto.getExamRound() > 0){
			qCount.setParameter("examRound", dto.getExamRound());
		}
		if (dto.getStudyTime() != null && dto.getStudyTime() > 0){
			qCount.setParameter("studyTime", dto.getStudyTime());
		}
		if (namecode != null &&namecode.length() > 0){
			// The text is wrapped in % on both sides for a substring match, e.g. "an" becomes
			// "%an%".
			qCount.setParameter("namecode", '%' + namecode + '%');  
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		// Both publish branches reference :isPublished, so it is bound whenever getIsPublish is
		// non-null.
		if(dto.getIsPublish() != null) {
			qCount.setParameter("isPublished", dto.getIsPublish());
		}
		// count(*) in JPQL yields a Long, so it is narrowed to an int here.
		Long numberResult = (Long) qCount.getSingleResult();
		return numberResult.intValue();
	}
	
	/**
	 * Produces one entry per semester in the repository, including semesters with zero matching
	 * records.
	 */
	@Override
	public List<SemesterRecordPublicDto> countRecordBySemester(SearchStudentSubjectMarkDto dto){
		List<SemesterRecordPublicDto> ret = new ArrayList<SemesterRecordPublicDto>();
		List<Semester> list = semesterRepository.findAll();
		if(list!=null&&list.size()>0) {
			for(Semester semester:list) {
				SemesterRecordPublicDto item = new SemesterRecordPublicDto();
				// Overwrites the caller's semesterId on each pass. After the loop the dto holds
				// the id of the last semester. Any semester filter the caller set is ignored.
				dto.setSemesterId(semester.getId());
				// This may be null when the user has no training base, and that null is stored as
				// the semester's record count.
				Integer number = countRecord(dto);
				item.setSemesterCode(semester.getSemesterCode());
				item.setSemesterName(semester.getSemesterName());
				item.setNumberRecord(number);
				ret.add(item);
			}
		}
		return ret;
	}
	
	/**
	 * Builds the mark rows for one search. The isExempt flag picks between students who only sit
	 * the exam and students enrolled in the course subject.
	 */
	@Override
	public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByStudentCourseSubjectNameCode(SearchStudentCourseSubjectDto dto) {
		List<StudentSubjectMarkListDto> retList = new ArrayList<StudentSubjectMarkListDto>();
		ListStudentSubjectMarkDto ret = new ListStudentSubjectMarkDto();
		// The largest number of marks held by any returned student, e.g. rows with 1, 3 and 2
		// marks give 3. It stays 0 when nothing is found.
		Integer maxRound = 0;
		if(dto.getIsExempt()!=null&&dto.getIsExempt()) {// students taking the exam without attending the course
			List<StudentSemesterSubjectExamRoomDto> listSSSER = studentSemesterSubjectExamRoomService.getList(dto);
			for(StudentSemesterSubjectExamRoomDto ssser:listSSSER) {
				StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudentExempt(ssser.getStudent().getId(),dto.getSemesterId(), dto.getSubjectId());
				// A null result means no mark row for that student. The student is left out and
				// does not affect maxRound.
				if(markDto!=null) {
					retList.add(markDto);
					if(markDto.getMarks().size()>maxRound)
						maxRound = markDto.getMarks().size();
				}
			}
		}else {// students enrolled in the course
			List<StudentCourseSubject> listSCS =studentCourseSubjectService.getListStudentCourseSubjectBySearch(dto);
			
			if(listSCS!=null&&listSCS.size()>0) {
				
				for(StudentCourseSubject scs:listSCS) {
					StudentSubjectMarkListDto markDto = calculateMarkSubjectByStudent(
						scs.getStudent().getId(),	scs.getCourseSubject().getSemesterSubject().getId(),scs);
					if(markDto != null) {
						retList.add(markDto);
						if(markDto.getMarks().size()>maxRound)
							maxRound = markDto.getMarks().size();
					}
				}
			}
			// The exam list is filled only when the search matched exactly one
			// StudentCourseSubject whose semester subject has exams. Otherwise listExam is not set
			// by this method.
			if(listSCS!=null&&listSCS.size()>0 && listSCS.size()==1
					&& listSCS.get(0).getCourseSubject().getSemesterSubject() != null
					&& listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams() != null
					&& listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams().size()>0){
				ret.setListExam(new ArrayList<SubjectExamDto>());
				for(SubjectExam se: listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams()) {
					ret.getListExam().add(new SubjectExamDto(se));
				}
			}
			if(listSCS!=null&&listSCS.size()>0 && listSCS.size()==1
					&& listSCS.get(0).getCourseSubject().getSemesterSubject() != null
					&& listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams() != null
					&& listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams().size()>0){
				ret.setListExam(new ArrayList<SubjectExamDto>());
				for(SubjectExam se: listSCS.get(0).getCourseSubject().getSemesterSubject().getSubjectExams()) {
					ret.getListExam().add(new SubjectExamDto(se));
				}
			}
		}
		ret.setListStudentMark(retList);
		ret.setMaxRound(maxRound);
		
		return ret;
	}

	/**
	 * Imports one mark per Excel row for each student and subject pair. Rows whose student code or
	 * subject id resolve to nothing are skipped.
	 */
	@Override
	public List<StudentSubjectMarkDto> insertStudentSubjectMarkFromExcel(List<StudentImportExcelDto> list) {
		List<StudentSubjectMarkDto> ret = new ArrayList<>();
		if(list!=null&&list.size()>0) {
			for(StudentImportExcelDto sv:list) {
				System.out.println(sv.getFullname()+"|"+sv.getCode()+"|"+sv.getMark());
				
				try {
					Student student = studentService.findByStudentCode(sv.getCode());
					Subject subject = subjectService.findById(sv.getSubjectId());
					if(student!=null && subject!=null) {
						StudentSubjectMark ssm = null;
						// When the pair already has marks, the first one found is overwritten
						// instead of adding a new record, so re-importing a file updates the marks
						// in place.
						List<StudentSubjectMark> listFind = studentSubjectMarkRepository.findAllEntityByStudentAndSubject(student.getId(), subject.getId());
						if(listFind!=null&&listFind.size()>0)
							ssm = listFind.get(0);
						if(ssm==null)
							ssm = new StudentSubjectMark();
						ssm.setStudent(student);
						ssm.setSubject(subject);
						// An unparseable mark text is saved as 0 rather than rejecting the row.
						Double mark = 0d;
						try {
							// A decimal comma is accepted, e.g. "7,5" becomes 7.5.
							mark = Double.parseDouble(sv.getMark().replace(",", "."));
						}catch (Exception e) {
							System.out.println(sv.getMark());
						}
						ssm.setMark(mark);
						// The 4-point and letter marks are derived from the same 10-point value,
						// so all three always agree after an import.
						ssm.setMark4(MarkUtil.convertMark4(mark));
						ssm.setCharMark(MarkUtil.convertCharMark(mark));
						// Imported marks are stored as round 0 and study time 0, accepted,
						// published and not counted.
						ssm.setExamRound(0);
						ssm.setStudyTime(0);
						ssm.setIsAccepted(true);
						ssm.setIsCounted(false);
						ssm.setNote("\u0110i\u1ec3m thi THPT Qu\u1ed1c gia m\u00f4n "+(subject!=null?subject.getSubjectName():""));
						ssm.setIsPublished(true);
						ssm.setIsConditionalMark(true);
						ssm.setInputMethod(1);
						ssm = (StudentSubjectMark) this.save(ssm);
						ret.add(new StudentSubjectMarkDto(ssm, true)) ;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		return ret;
	}
	
	/**
	 * Returns one summary per distinct subject that has marks under the filters, or null when the
	 * login user has no training base.
	 */
	@Override
	public List<ListSummarySubjectDataByMarkDto> getListSummarySubjectDataByMark(SearchObjectDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId==null|| lstTrainningBaseId.size()<=0) {
			return null;
		}
		String namecode =dto.getNameCode();
		// The constructor expression plus distinct gives one SubjectDto per subject, however many
		// mark rows it has.
		String sql = "select distinct new com.calrerix.education.dto.SubjectDto(sp.subject)"
				+ " from StudentSubjectMark sp  where (1=1) ";
		
		String whereClause = "";
		
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
			whereClause += " and (sp.semester.schoolYear.id =:schoolYearId)";
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0){
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0){
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		if (dto.getDepartmentChildId() != null && dto.getDepartmentChildId() > 0){
			whereClause += " and (sp.subject.department.id =:departmentChildId)";
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
			whereClause += " and (sp.student.enrollmentClass.courseyear.id =:courseYearId)";
		}
		
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
			whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId)";
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0){
			whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId)";
		}
		
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
			whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId)";
		}
		if (dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size()>0){
			whereClause += " and (sp.student.enrollmentClass.id in (:enrollmentClassIds) )";
		}
		
		if (namecode != null &&namecode.length() > 0){
			whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";  
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId)";
		}else {
			whereClause += " and (sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId))";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId()>0) {
			whereClause +=" and (sp.student.id in (select sm.student.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
			
			whereClause +=" and (sp.subject.id in (select sm.subject.id from StudentMark sm "
					+ " where sm.studentCourseSubject.courseSubject.semesterSubject.registerPeriod.id="+dto.getRegisterPeriodId()+"))";
		}
		if(dto.getSubjectIds() != null && dto.getSubjectIds().size()>0) {
			whereClause +=" and (sp.subject.id in (:subjectIds) )";
			
		}
		// Filtering on isCounted applies only when it is given. A null value includes both counted
		// and uncounted marks.
		if(dto.getIsCounted() != null) {
			whereClause +=" and (sp.isCounted=:isCounted)";
			
		}
		sql=sql+whereClause;	
		Query q = this.manager.createQuery(sql, SubjectDto.class);
		
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
			q.setParameter("schoolYearId", dto.getSchoolYearId());
		}
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0){
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if (dto.getSubjectId() != null && dto.getSubjectId() > 0){
			q.setParameter("subjectId", dto.getSubjectId());
		}
		
		if (dto.getDepartmentChildId() != null && dto.getDepartmentChildId() > 0){
			q.setParameter("departmentChildId", dto.getDepartmentChildId());
		}
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0){
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0){
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0){
			q.setParameter("specialityId", dto.getSpecialityId());
		}
		if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0){
			q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
		}
		if (dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size()>0){
			q.setParameter("enrollmentClassIds", dto.getEnrollmentClassIds());
		}
		if (dto.getSubjectIds() != null && dto.getSubjectIds().size()>0){
			q.setParameter("subjectIds", dto.getSubjectIds());
		}
		if (namecode != null &&namecode.length() > 0){
			q.setParameter("namecode", '%' + namecode + '%');  
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if(dto.getIsCounted() != null) {
			q.setParameter("isCounted", dto.getIsCounted());
		}
		List<SubjectDto> listSubject = q.getResultList();
		List<ListSummarySubjectDataByMarkDto> ret =new ArrayList<ListSummarySubjectDataByMarkDto>();
		if(listSubject!=null&&listSubject.size()>0) {
			for(SubjectDto sub:listSubject) {
				ListSummarySubjectDataByMarkDto item = new ListSummarySubjectDataByMarkDto();
				item.setSubject(sub);
				
				Integer numberStudentOfLearnProgram = 0;
				Integer numberStudentNotMark = 0;
				Integer numberStudentMark = 0;
				Integer numberStudentMarkA = 0;
				Integer numberStudentMarkB = 0;
				Integer numberStudentMarkC = 0;
				Integer numberStudentMarkD = 0;
				Integer numberStudentMarkF = 0;
				
				// Sets the subject on the caller's dto so that studentService.numberStudent counts
				// for this subject. The dto keeps the last subject id after the loop.
				dto.setSubjectId(sub.getId());
				
				// students that have a mark
				numberStudentMark = countStudent(dto, sub.getId(),null,null); 
				item.setNumberStudentMark(numberStudentMark);
				
				// The bands are passed as lower and upper bounds, with null meaning open-ended: A
				// from 8.5 up, B 7 to 8.5, C 5.5 to 7, D 4 to 5.5, F below 4.
				numberStudentMarkA = countStudentByMark(dto, sub.getId(),8.5,null);
				numberStudentMarkB = countStudentByMark(dto, sub.getId(),7d,8.5);
				numberStudentMarkC = countStudentByMark(dto, sub.getId(),5.5,7d);
				numberStudentMarkD = countStudentByMark(dto, sub.getId(),4d,5.5);
				numberStudentMarkF = countStudentByMark(dto, sub.getId(),null,4d);
				
				numberStudentOfLearnProgram =studentService.numberStudent(dto);
				 
				// numberStudentOfLearnProgram -numberStudentMark
				numberStudentNotMark = numberStudentOfLearnProgram - numberStudentMark;
				item.setNumberStudentNotMark(numberStudentNotMark);
				
				item.setNumberStudentOfLearnProgram(numberStudentOfLearnProgram);
				
				item.setNumberStudentMarkA(numberStudentMarkA);
				item.setNumberStudentMarkB(numberStudentMarkB);
				item.setNumberStudentMarkC(numberStudentMarkC);
				item.setNumberStudentMarkD(numberStudentMarkD);
				item.setNumberStudentMarkF(numberStudentMarkF);

				ret.add(item);
			}
		}
		return ret;
	}
	
}
