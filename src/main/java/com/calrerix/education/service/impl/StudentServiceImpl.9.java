package com.calrerix.education.service.impl;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClassStaff;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.EnrollmentClassStaffRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.StudentEducationProgramRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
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
 * Student service whose searches are always limited to the training bases of the logged-in user,
 * and whose removal only changes the student's status.
 */
@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {
	
	
	
	@Autowired
	private StudentRepository studentRepository;
	
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	@Autowired
	StudentEducationProgramRepository studentEducationProgramRepository;
	
	@Autowired
	EducationVoucherRepository educationVoucherRepository;
	
	@Autowired
	ReceivePayAbleRepository receivePayAbleRepository;
	
	@Autowired
	private EnrollmentClassStaffRepository enrollmentClassStaffRepository;
	

	@Override
	public int numberStudent(StudentSearchDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String namecode = searchDto.getNameCode();
			String sqlCount = "select count(sp.id) from Student sp where (1=1)";
			String whereClause = "";
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.displayName like :namecode or sp.studentCode like :namecode or sp.bankAccount like :namecode)";
			}
			if(searchDto.getCourseYearId() != null ) {
				whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
			}
			if (searchDto.getDepartmentId() != null) {
				whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
			}
			if (searchDto.getSpecialityId() != null) {
				whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
			}
			if(searchDto.getEnrollmentClassId() !=null) {
				whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}
			// Always added, so a trainingBaseId filter can only narrow the user's own bases and
			// never widen them.
			whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			if(searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
				whereClause += " and lower(trim(sp.firstName)) like :firstName";
			}
			if(searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
				whereClause += " and lower(trim(sp.lastName)) like :lastName";
			}
			if(searchDto.getStatus() != null) {
				whereClause += " and  (sp.status =:status)";
			}
			if (searchDto.getGender() != null ) {
				// "U" also matches students without a gender
				if( searchDto.getGender().equals("U")) {
					whereClause += " and  (sp.gender =:gender or sp.gender is null)";
				} else {
					whereClause += " and  (sp.gender =:gender)";
				}
			}
			if(searchDto.getMonthDecision()!=null) {
				// Excludes students who have a decision of one of the given types, in the given
				// class, dated before the given month. The subquery has its own class and gender
				// parameter names, bound from the same search fields.
				whereClause+=" and  (sp.id not in (select sd.student.id from StudentDecision sd "
						+ " where  sd.decision.studentDecisionType.id in (:listIdDecisionType) " 
						+ " and sd.student.enrollmentClass.id =:enrollmentClassId1"
						+ " and MONTH(sd.decision.decisionDate)< :monthDecision and sd.student.gender =:gender1 ))";
			}		
			sqlCount += whereClause;
			Query qCount = manager.createQuery(sqlCount);
			if (namecode != null && namecode.length() > 0) {
				// Wrapped in % so the term matches anywhere. The same value is used for display
				// name, student code and bank account.
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			if(searchDto.getCourseYearId() != null ) {
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null) {
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null) {
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if(searchDto.getEnrollmentClassId() !=null) {
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if(searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
				// Lowercased to match lower(trim(...)) in the query. No % is added, so the caller
				// must include any wildcards for a partial match.
				qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());
			}
			if(searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
				qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());
			}
			if(searchDto.getStatus() != null) {
				qCount.setParameter("status", searchDto.getStatus());
			}
			if (searchDto.getGender() != null ) {
				qCount.setParameter("gender", searchDto.getGender());
			}
			// These four must be bound exactly when the subquery clause above was added.
			if(searchDto.getMonthDecision()!=null) {
				qCount.setParameter("monthDecision", searchDto.getMonthDecision());
				qCount.setParameter("listIdDecisionType", searchDto.getDecisionTypeIds());
				qCount.setParameter("enrollmentClassId1", searchDto.getEnrollmentClassId());
				qCount.setParameter("gender1", searchDto.getGender());
				
			}
			
			Long numberResult = (Long) qCount.getSingleResult();
			return  numberResult.intValue();
		}
		return 0;
	}

	@Override
	public boolean remove(Long id) {
		Student student = studentRepository.findById(id);
		if(student!=null) {
			student.setStatus(EducationConstant.StudentStatus.xoaTen.getValue());
			
			studentRepository.save(student);
			return true;
		}
	
		return false;
	}

	@Override
	public List<Student> getListStudentByEnrollmentNotDesicion(Long enrollmentClassId) {
		List<Student> ret = new ArrayList<Student>();
		// These five status values are passed to the repository, which decides how they filter the
		// class's students.
		List<Integer> status =  new ArrayList<Integer>();
		status.add(EducationConstant.StudentStatus.thoiHoc.getValue());
		status.add(EducationConstant.StudentStatus.xoaTen.getValue());
		status.add(EducationConstant.StudentStatus.biDuoiHoc.getValue());
		status.add(EducationConstant.StudentStatus.chuyenTruong.getValue());
		status.add(EducationConstant.StudentStatus.baoLuu.getValue());
		ret = studentRepository.findByEnrollmentClassAndStatus(enrollmentClassId, status );
		if(ret !=null && ret.size() > 0) {
			
		  
		}
		return ret;
	}

	@Override
	public Double amountDifferenceByStudent(Long studentId) {
		List<EducationVoucherDto> listVoucher = educationVoucherRepository.getListByStudent(studentId);
		List<ReceivePayAbleDto> listReceivePayAble = receivePayAbleRepository.getListByStudentParentOnly(studentId);
		double sumReceivePayAble = 0;
		if(listReceivePayAble!=null && listReceivePayAble.size()>0) {
			for (ReceivePayAbleDto receivePayAbleDto : listReceivePayAble) {
				// Each amount is multiplied by isReceive. For example, 100 with isReceive 1 adds
				// 100, and with isReceive 0 adds nothing.
				sumReceivePayAble += (receivePayAbleDto.getAmountAfterBalance() * receivePayAbleDto.getIsReceive().intValue());
			}
		}
		double sumVoucher = 0;
		if(listVoucher!=null) {
	
			for (EducationVoucherDto voucherDto : listVoucher) {
				// For admission fee vouchers, lines with fee item type Other are taken off the
				// voucher total before summing. For example, a total of 500 with an Other line of
				// 100 counts as 400. This changes the DTO in place.
				if(voucherDto.getType().intValue() == EducationConstant.FeeType.AdmidssionFee.getValue()) {
					if(voucherDto.getEducationVoucherDetails()!=null && voucherDto.getEducationVoucherDetails().size()>0) {
						for (EducationVoucherDetailDto detailDto : voucherDto.getEducationVoucherDetails()) {
							if(detailDto.getFeeItem().getType() == EducationConstant.FeeItemTypeEnum.Other.getValue()) {
								voucherDto.setTotalRecivedAmount(voucherDto.getTotalRecivedAmount() - detailDto.getReceivedAmount());
							}
						}
					}
				}
				sumVoucher +=(voucherDto.getTotalRecivedAmount() * voucherDto.getIsReceive().intValue());
			}
		}
		 // For example, 1000 due minus 400 on vouchers gives 600. An empty list counts as 0 on its
		 // side.
		 Double difference =sumReceivePayAble - sumVoucher; 
		return difference ;
	}

	@Override
	public List<SubjectDto> getListSubject(Long educationProgramId) {


		return studentEducationProgramRepository.getListSubject(educationProgramId);
	}

	@Override
	public boolean checkStaffHasStudentOwnerPermission(User modifiedUser, Long studentId) {
		Long staffId = null;
		if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
			staffId = modifiedUser.getPerson().getId();
		}
		Student student = null;
		Long enrollmentClassId = null;
	  
		student = studentRepository.findById(studentId);
		if(student != null && student.getEnrollmentClass() != null && student.getEnrollmentClass().getId() != null) {
			enrollmentClassId = student.getEnrollmentClass().getId();
		}
		List<EnrollmentClassStaff> list = enrollmentClassStaffRepository.findByClassIdAndStaffId(enrollmentClassId, staffId);
		if(list != null && list.size() > 0) {
			return true;
		}
	   return false;
	}

	@Override
	public Boolean checkStaffHasStudentOwnerPermission(User modifiedUser, Long studentId, Long educationProgramId) {
		Long staffId = null;
		if (modifiedUser != null && modifiedUser.getPerson() != null && modifiedUser.getPerson().getId() != null) {
			staffId = modifiedUser.getPerson().getId();
		}
		Student student = null;
		Long enrollmentClassId = null;
	  
		student = studentRepository.findById(studentId);
		if(student != null && student.getEnrollmentClass() != null && student.getEnrollmentClass().getId() != null) {
			enrollmentClassId = student.getEnrollmentClass().getId();
		}
		List<EnrollmentClassStaff> list = enrollmentClassStaffRepository.findByClassIdAndStaffId(enrollmentClassId, staffId);
		if(list != null && list.size() > 0) {
			if(student.getPrograms() != null && student.getPrograms().size() > 0) {
				for (StudentEducationProgram studentEducationProgram : student.getPrograms()) {
					// Ids are compared by value with compareTo, not by reference.
					// educationProgramId must not be null here.
					if(studentEducationProgram != null && studentEducationProgram.getProgram() != null && studentEducationProgram.getProgram().getId() !=null
							&& studentEducationProgram.getProgram().getId().compareTo(educationProgramId) ==0) {
						return true;
					}
				}
			}
		   return false;
		}
	   return false;
	}

	@Override
	public Page<ViewSimpleStudentDto> searchDtoWithCurrentUser(StudentSearchDto searchDto,int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		Boolean isAdmin = false;
		List<Long> listClassId = new ArrayList<Long>();
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// pageIndex comes in 1-based. 0 or a negative value gives the first page.
			if (pageIndex > 0) {
				pageIndex -= 1;
			} else {
				pageIndex = 0;
			}
			
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			if (authentication != null) {
				// Assumes the principal is the application's User type.
				User modifiedUser = (User) authentication.getPrincipal();
				List<String> listRoleName= UserUtil.listRoleName(modifiedUser);
				
				  // Any one of these roles lifts the class restriction. The training base
				  // restriction still applies.
				  isAdmin = isAdmin || listRoleName.contains("ROLE_ADMIN");
				  isAdmin = isAdmin || listRoleName.contains("ROLE_STUDENT_MANAGERMENT");
				  isAdmin = isAdmin || listRoleName.contains("ROLE_EDUCATION_MANAGERMENT");
				  isAdmin = isAdmin || listRoleName.contains("ROLE_EXAM_MANAGERMENT");
				  isAdmin = isAdmin || listRoleName.contains("ROLE_FINANCIAL_MANAGERMENT");

				if (!isAdmin) {
					if (modifiedUser == null || modifiedUser.getPerson() == null || modifiedUser.getPerson().getId() == null) {
						return null;
					}
					Long staffId = modifiedUser.getPerson().getId();
					// A non-manager is limited to the classes where their person is listed as
					// staff.
					List<EnrollmentClassStaff> listEnrollmentClassStaffs = enrollmentClassStaffRepository.findByStaffId(staffId);
					for (EnrollmentClassStaff enrollmentClassStaff : listEnrollmentClassStaffs) {
						if(enrollmentClassStaff != null && enrollmentClassStaff.getEnrollmentClass() != null) {
							listClassId.add(enrollmentClassStaff.getEnrollmentClass().getId());
						}
					}
				}
			}
			if(!isAdmin) {
				// Replaces any class list the caller put in searchDto.
				searchDto.setListEnrollmentClassId(listClassId);
			}

			String namecode = searchDto.getNameCode();
			// The list query and the count query share one where clause, so the total matches the
			// rows being paged.
			String sql = "select new com.calrerix.education.dto.view.ViewSimpleStudentDto(sp) from Student sp where (1=1)";
			String sqlCount = "select count(sp.id) from Student sp where (1=1)";
			String whereClause = "";
			if (namecode != null && namecode.length() > 0) {
				whereClause += " and (sp.displayName like :namecode or sp.studentCode like :namecode)";
			}
			if(searchDto.getCourseYearId() != null ) {
				whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
			}
			if (searchDto.getDepartmentId() != null) {
				whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
			}
			if (searchDto.getSpecialityId() != null) {
				whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
			}
			if(searchDto.getEnrollmentClassId() !=null) {
				whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
			}
			if(searchDto.getListEnrollmentClassId()!= null) {
				whereClause += " and (sp.enrollmentClass.id IN (:listEnrollmentClassId) ) ";
			}
			if(searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
				whereClause += " and lower(trim(sp.firstName)) like :firstName";
			}
			if(searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
				whereClause += " and lower(trim(sp.lastName)) like :lastName";
			}
			if(searchDto.getStatus() != null) {
				whereClause += " and  (sp.status =:status)";
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			}
			whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			sql += whereClause;
			// Ordering is added to the list query only. The count query does not need it.
			sql += " order by sp.firstName asc ";
			sqlCount += whereClause;
			Query q = manager.createQuery(sql, ViewSimpleStudentDto.class);
			Query qCount = manager.createQuery(sqlCount);
			if (namecode != null && namecode.length() > 0) {
				q.setParameter("namecode", '%' + namecode + '%');
				qCount.setParameter("namecode", '%' + namecode + '%');
			}
			if(searchDto.getCourseYearId() != null ) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}
			if (searchDto.getSpecialityId() != null) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if(searchDto.getEnrollmentClassId() !=null) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if(searchDto.getListEnrollmentClassId()!= null) {
				q.setParameter("listEnrollmentClassId", searchDto.getListEnrollmentClassId());
				qCount.setParameter("listEnrollmentClassId", searchDto.getListEnrollmentClassId());
			}
			if(searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
				q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
				qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());
			}
			if(searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
				q.setParameter("lastName", searchDto.getLastName().toLowerCase());
				qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());
			}
			if(searchDto.getStatus() != null) {
				q.setParameter("status", searchDto.getStatus());
				qCount.setParameter("status", searchDto.getStatus());
			}
			if(searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			// For example, page 3 of size 20 after conversion starts at row 40.
			q.setFirstResult(pageIndex * pageSize);
			q.setMaxResults(pageSize);

			Long numberResult = (Long) qCount.getSingleResult();

			@SuppressWarnings("unchecked")
			Page<ViewSimpleStudentDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
			return page;
		}
		return null;
	}

	@Override
	public List<EnrollmentClassDto> getListClassByStudent(Long studentId) {
		List<EnrollmentClassDto> ret = new ArrayList<EnrollmentClassDto>();
		ret = studentRepository.getListClassByStudent(studentId);
		return ret;
	}
	
	
}
