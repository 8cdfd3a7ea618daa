package com.calrerix.education.service.impl;

import com.calrerix.core.dto.PersonDto;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.dto.ClassSemesterTuitionDiscountSummaryDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.dto.functiondto.SearchTutionDiscountDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCaculateReportByDateResultDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.EnrollmentClassService;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EduDateTimeUtil;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentTuitionFeeCalculateServiceImpl extends
		GenericServiceImpl<StudentTuitionFeeCalculate, Long> implements
		StudentTuitionFeeCalculateService {
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;
	@Autowired
	EnrollmentClassService enrollmentClassService;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	@Autowired
	private RoleTutionEnrollmentClassService roleTutionEnrollmentClassService;
	@Autowired
	StaffRepository staffRepository;
	/**
	 * Builds a class and semester summary that splits discounted students into a full-discount
	 * band and a partial-discount band. Both counts and sums share the same base filter: locked
	 * records with a receivable set and at least one detail row with a positive discount and no
	 * positive cancel fee.
	 */
	public ClassSemesterTuitionDiscountSummaryDto getListTuitionDiscountByClassBySeach(
			SearchTutionDiscountDto searchDto) {
		Semester semester = semesterRepository.findById(searchDto.getSemesterId());
		EnrollmentClass encClass = enrollmentClassService.findById(searchDto.getEnrollmentClassId());
		int numberStudent = studentRepository.getNumberStudentByClass(searchDto.getEnrollmentClassId());
		ClassSemesterTuitionDiscountSummaryDto ret = new ClassSemesterTuitionDiscountSummaryDto();
		Double minDiscountPercent = 0.0001;
		Double maxDiscountPercent = 100.1;
		// First pass: full discount only. The bounds form the half-open range [100.0, 100.1), so a
		// record stored as exactly 100 matches while partial discounts do not.
		searchDto.setMinDiscountPercent(100.0);
		searchDto.setMaxDiscountPercent(maxDiscountPercent);
		int numberFullDiscountStudent = numberFullDiscountStudent(searchDto);
		ret.setNumberFullDiscountStudent(numberFullDiscountStudent);
		ret.setNumberStudent(numberStudent);
		Double fullDiscountValue = sumSemesterDiscountByClass(searchDto);
		ret.setFullDiscountValue(fullDiscountValue);
		// The same searchDto is reused and mutated, so the caller's min and max discount fields
		// are left at the second-pass values after this method returns.
		searchDto.setMinDiscountPercent(minDiscountPercent);
		// Second pass: any discount from 0.0001 up to but not including 100 percent, so fully
		// discounted records counted in the first pass are excluded here. The two bands are
		// disjoint because the upper bound is exclusive.
		searchDto.setMaxDiscountPercent(100.0);	
		int numberDiscountStudent = numberFullDiscountStudent(searchDto);
		ret.setNumberDiscountStudent(numberDiscountStudent);
		Double discountValue = sumSemesterDiscountByClass(searchDto);
		ret.setDiscountValue(discountValue);
		ret.setClassCode(encClass.getClassCode());
		ret.setClassName(encClass.getClassName());
		ret.setSemesterName(semester.getSemesterName());
		
		return ret;
	}
	
	public Integer numberFullDiscountStudent(SearchTutionDiscountDto searchDto) {
		// Counts distinct students, not records, so a student with several matching records in the
		// range is counted once.
		String sql = "SELECT  count(distinct r.student.id) FROM StudentTuitionFeeCalculate r  "
				+ " WHERE 1=1 and r.discountTuitionFee.id is not null and r.id in (select studentTuitionFeeCalculate.id from StudentTuitionFeeCalculateDetail where discountPercent>0 and (cancelFee is null or  cancelFee<=0)) "
				+ " AND r.isLock=true AND r.receivePayable is not null ";
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			sql += " AND r.semester.id=:semesterId ";
		}
		if (searchDto.getMinDiscountPercent() != null) {
			sql += " AND r.discountPercent >=:minDiscountPercent ";
		}
		if (searchDto.getMaxDiscountPercent() != null) {
			sql += " AND r.discountPercent <:maxDiscountPercent ";
		}
		
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			sql += " AND r.student.enrollmentClass.id=:enrollmentClassId ";
		}
		if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
			sql += " AND r.discountTuitionFee.studentObject.id in (:studentObjectIds) ";
		}
		Query q = manager.createQuery(sql);
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getMinDiscountPercent() != null) {
			q.setParameter("minDiscountPercent", searchDto.getMinDiscountPercent());
		}
		if (searchDto.getMaxDiscountPercent() != null) {
			q.setParameter("maxDiscountPercent", searchDto.getMaxDiscountPercent());
		}
	
		
		if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {			
			q.setParameter("studentObjectIds", searchDto.getStudentObjectIds());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		
		// count() always returns one row, so the null guard is only defensive; an empty match
		// yields 0.
		Long numberResult =  (Long) q.getSingleResult();
		if(numberResult==null ) {
			numberResult=0L;			
		}
		return numberResult.intValue();
	}
	/**
	 * Applies the same filters as numberFullDiscountStudent. The two queries must stay in step, or
	 * a summary's counts and values will describe different record sets.
	 */
	public Double sumSemesterDiscountByClass(SearchTutionDiscountDto searchDto) {
		String sql = "SELECT  sum(r.discountValue) FROM StudentTuitionFeeCalculate r  "
				+ " WHERE 1=1  and r.discountTuitionFee.id is not null and r.id in (select studentTuitionFeeCalculate.id from StudentTuitionFeeCalculateDetail where  discountPercent>0 and (cancelFee is null or  cancelFee<=0))  "
				+ " and  r.isLock=true AND r.receivePayable is not null  ";
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			sql += " AND r.semester.id=:semesterId ";
		}
		if (searchDto.getMinDiscountPercent() != null) {
			sql += " AND r.discountPercent >=:minDiscountPercent ";
		}
		if (searchDto.getMaxDiscountPercent() != null) {
			sql += " AND r.discountPercent <:maxDiscountPercent ";
		}
		
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			sql += " AND r.student.enrollmentClass.id=:enrollmentClassId ";
		}
		if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
			sql += " AND r.discountTuitionFee.studentObject.id in (:studentObjectIds) ";
		}
		Query q = manager.createQuery(sql);
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getMinDiscountPercent() != null) {
			q.setParameter("minDiscountPercent", searchDto.getMinDiscountPercent());
		}
		if (searchDto.getMaxDiscountPercent() != null) {
			q.setParameter("maxDiscountPercent", searchDto.getMaxDiscountPercent());
		}
		
		if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
			
			q.setParameter("studentObjectIds", searchDto.getStudentObjectIds());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		
		// sum() over no matching rows returns null, so callers can receive a null discount value
		// when a band is empty.
		Double numberResult = (Double) q.getSingleResult();
		
		return numberResult;
	}	
	@Override
	public int unLockAll(TuitionFeeCalculateSearchDto searchDto) {
		boolean isLock=roleTutionEnrollmentClassService.getLockByLoginUser();
		if(!isLock) {
			return -1;
		}
		int number=0;
		List<StudentTuitionFeeCalculate> list = getListStudentTuitionFeeCalculate(searchDto);
		if (list != null && list.size() > 0) {
			for (StudentTuitionFeeCalculate item : list) {
				if(item.getIsLock() == null || item.getIsLock()) {
					item.setIsLock(false);
					studentTuitionFeeCalculateRepository.save(item);
					number++;
				}	
			}
		}
		return number;
	}
	@Override
	public List<StudentTuitionFeeCalculateDto> unLockMultiTuitionFeeCalculate(List<Long> studentTuitionFeeCalculateIds){
		boolean isLock=roleTutionEnrollmentClassService.getLockByLoginUser();
		if(!isLock) {
			return null;
		}
		if (studentTuitionFeeCalculateIds != null && studentTuitionFeeCalculateIds.size() > 0) {
			List<StudentTuitionFeeCalculateDto> ret=new ArrayList<>();
			for (Long id : studentTuitionFeeCalculateIds) {
				StudentTuitionFeeCalculate item=studentTuitionFeeCalculateRepository.findOne(id);
				if(item.getIsLock() == null || item.getIsLock()) {
					item.setIsLock(false);
					studentTuitionFeeCalculateRepository.save(item);
					ret.add(new StudentTuitionFeeCalculateDto(item));
				}	
			}
			return ret;
			
		}
		return null;
	}
	@Override
	public StudentTuitionFeeCalculateDto unLockById(Long studentTuitionFeeCalculateId) {
		
		// An id of -1 in the returned DTO signals missing lock rights for the student's class. A
		// null return means the record or its class link is absent, or the record was already
		// unlocked.
		StudentTuitionFeeCalculate item = studentTuitionFeeCalculateRepository.findOne(studentTuitionFeeCalculateId);
		if(item!=null && item.getStudent()!=null && item.getStudent().getEnrollmentClass()!=null 
				&& item.getStudent().getEnrollmentClass().getId()!=null) {
			//check role lock enrollmentClass
				boolean isLockCoffice=roleTutionEnrollmentClassService.getLockByLoginUser(item.getStudent().getEnrollmentClass().getId());
				if(!isLockCoffice) {
					StudentTuitionFeeCalculateDto dto=new StudentTuitionFeeCalculateDto();
					dto.setId(-1L);
					return dto;
				}
			if(item.getIsLock() == null || item.getIsLock()) {
				item.setIsLock(false);
				studentTuitionFeeCalculateRepository.save(item);
				return new StudentTuitionFeeCalculateDto(item);
			}	
		}
		return null;
	}
	@Override
	public List<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculateDto(TuitionFeeCalculateSearchDto searchDto) {
		// Results are always restricted to the training bases of the login user; a user with none
		// gets null rather than an empty list.
		List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (listTrainingBaseId == null || listTrainingBaseId.size() == 0) {
			return null;
		}
		String sql = "select new com.calrerix.education.dto.StudentTuitionFeeCalculateDto(rp) from StudentTuitionFeeCalculate rp ";
		String whereClause = " where 1=1  ";
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			whereClause += " AND rp.semester.id =:semesterId ";
		}				
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0L) {
			whereClause += " AND rp.registerPeriod.id =:registerPeriod ";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0L) {
			whereClause += " AND (rp.student.enrollmentClass.courseyear.id = :courseYearId)";
		}
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0L) {
			whereClause += " AND (rp.student.enrollmentClass.department.id = :departmentId)";
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0L) {
			whereClause += " AND (rp.student.enrollmentClass.speciality.id = :specialityId)";
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			whereClause += " AND rp.student.enrollmentClass.id = :enrollmentClassId ";
		}
		if (searchDto.getStudentNameCode() != null && searchDto.getStudentNameCode().length() > 0) {
			// A single search term is matched as a substring against either the student code or
			// the display name.
			whereClause += " AND (rp.student.studentCode like  :studentCode or rp.student.displayName like :studentCode) ";
		}
		whereClause += " AND rp.student.enrollmentClass.trainingBase.id in (:listTrainingBaseId) ";	
		
		if(searchDto.getFromDate()!=null) {
			whereClause +=" AND rp.calculateDate >=:fromDate ";
		}
		if(searchDto.getToDate()!=null) {		
			whereClause +=" AND rp.calculateDate <:toDate ";						
		}
		if(searchDto.getUsername()!=null && searchDto.getUsername().length() >0){
			whereClause += " AND (rp.modifiedBy like  :username) ";
		}		
		
		
		sql = sql+ whereClause +" order by rp.student.enrollmentClass.classCode,rp.student.firstName,rp.student.lastName ";
		Query q = manager.createQuery(sql, StudentTuitionFeeCalculateDto.class);	
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0L) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0L) {
			q.setParameter("registerPeriod", searchDto.getRegisterPeriodId());
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0L) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
	
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0L) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0L) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0L) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getStudentNameCode() != null && searchDto.getStudentNameCode().length() > 0) {
			q.setParameter("studentCode", "%" + searchDto.getStudentNameCode() + "%");
		}

		if(searchDto.getFromDate()!=null) {
			q.setParameter("fromDate", searchDto.getFromDate());		
		}
		if(searchDto.getToDate()!=null) {	
			// toDate is moved to the end of its day and written back into searchDto, so the
			// exclusive upper bound still includes records calculated on that day. Because the DTO
			// is changed, the caller sees the adjusted value afterwards.
			searchDto.setToDate(DateUtils.getEndOfDay( searchDto.getToDate()));					
			q.setParameter("toDate", searchDto.getToDate());						
		}
		if(searchDto.getUsername()!= null && searchDto.getUsername().length() >0) {
			q.setParameter("username", "%" + searchDto.getUsername() + "%");
		}		
		
		q.setParameter("listTrainingBaseId", listTrainingBaseId);
		
		List<StudentTuitionFeeCalculateDto> list = q.getResultList();
		return list;
		
	}
	@Override
	public TuitionFeeCaculateReportByDateResultDto getReportByDate(TuitionFeeCalculateSearchDto dto, boolean checkSublist) {
		TuitionFeeCaculateReportByDateResultDto ret = new TuitionFeeCaculateReportByDateResultDto();
		List<StudentTuitionFeeCalculateDto> listResult = this.getListStudentTuitionFeeCalculateDto(dto);
		String scope = "";
		// scope is always empty at this point, so the whole-school label is always used and the
		// substring branch never runs.
		if(scope=="") {
			scope="Toàn trường";
		}else {
			scope=scope.substring(0,scope.length()-1);
		}
		ret.setScopeOfSummary(scope);
		if (listResult != null && listResult.size() > 0) {
			ret.setListResult(listResult);
			ret.setCreatedBy(null);
			ret.setFromDate(dto.getFromDate());
			// Both totals add each row's values directly, so a null total or rest amount on any
			// row would fail on unboxing.
			ret.setToDate(EduDateTimeUtil.getEndOfDay( dto.getToDate()));
			ret.setSubResult(new ArrayList<>());
			for (StudentTuitionFeeCalculateDto educationVoucherDto : listResult) {
				ret.setTotalAmount(ret.getTotalAmount() + educationVoucherDto.getTotalTuitionFee());
				ret.setTotalRecivedAmount(ret.getTotalRecivedAmount() + educationVoucherDto.getRestAmount());
				
				
				// Groups rows by modifiedBy into sub-reports, one per user name. The first row
				// always opens a new group. A null or empty modifiedBy is normalized to "" inside
				// the inner loop, before the comparison, so those rows join the group whose user
				// name is "".
				if(checkSublist == true) {
					if ( ret.getSubResult().size() > 0 ) {
						boolean isContain = false;
						for (TuitionFeeCaculateReportByDateResultDto sub : ret.getSubResult()) {
							// Normalization happens only while at least one group exists, so the
							// first row's modifiedBy can remain null. In that case its group's
							// user name still becomes "".
							if(educationVoucherDto.getModifiedBy() == null|| educationVoucherDto.getModifiedBy().length() == 0 ) {
								educationVoucherDto.setModifiedBy("");
							}
		
							//So sánh theo user name để hạn chế load nhiều
							if (sub.getUserNameCreated().equals(educationVoucherDto.getModifiedBy())) {
								sub.getListResult().add(educationVoucherDto);
								
								sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalTuitionFee());
								sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getRestAmount());
								
								isContain = true;
							}
						}
						
						// No existing group matched, so a new one is opened. A new group's totals
						// start from the DTO defaults and are not increased for this first row,
						// while later matching rows are added to them.
						if (isContain == false) {

							TuitionFeeCaculateReportByDateResultDto sub = new TuitionFeeCaculateReportByDateResultDto();
							sub.setListResult(new ArrayList<>());
							PersonDto personDto = null;
							String userNameCreated = "";
							if (educationVoucherDto.getModifiedBy() != null && educationVoucherDto.getModifiedBy().length() > 0) {
								
								// The user is looked up only once per distinct user name, when its
								// group is created; later rows are matched by name without another
								// lookup.
								User userCreated =  staffRepository.findByUsername(educationVoucherDto.getModifiedBy());
								
								if (userCreated.getPerson() != null ) {
									
									personDto = new PersonDto(userCreated.getPerson());
								}
	
								userNameCreated = educationVoucherDto.getModifiedBy();
								
							}
							if(personDto == null) {
								personDto = new PersonDto();
								personDto.setDisplayName("");
							}
							sub.setCreatedBy(personDto);
							sub.setUserNameCreated(userNameCreated);
							sub.setFromDate(dto.getFromDate());
							// Sub-reports take the raw toDate from dto, whereas the main report
							// uses the end-of-day value.
							sub.setToDate(dto.getToDate());
							sub.getListResult().add(educationVoucherDto);
							ret.getSubResult().add(sub);
						}
						
					} else {
						TuitionFeeCaculateReportByDateResultDto sub = new TuitionFeeCaculateReportByDateResultDto();
						sub.setListResult(new ArrayList<>());
						PersonDto personDto = null;
						String userNameCreated = "";
						if (educationVoucherDto.getModifiedBy() != null && educationVoucherDto.getModifiedBy().length() > 0) {
							
							User userCreated =  staffRepository.findByUsername(educationVoucherDto.getModifiedBy());
							
							if (userCreated.getPerson() != null ) {
								
								personDto = new PersonDto(userCreated.getPerson());
							}
	
								userNameCreated = educationVoucherDto.getModifiedBy();
							
						}
						if(personDto == null) {
							personDto = new PersonDto();
							personDto.setDisplayName("");
						}
						sub.setCreatedBy(personDto);
						sub.setUserNameCreated(userNameCreated);
						sub.setFromDate(dto.getFromDate());
						sub.setToDate(dto.getToDate());
						sub.getListResult().add(educationVoucherDto);
						ret.getSubResult().add(sub);
					}
				}
				
			}
		}
		return ret;
	}	
}
