package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.view.SearchEducationVoucherDto;
import com.calrerix.education.dto.view.ViewEducationVoucherDto;
import com.calrerix.education.repository.EducationVoucherDetailRepository;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

/**
 * Every public method runs in one transaction, so voucher, inventory and debt writes within a call
 * commit or roll back together.
 */
@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {
	@Autowired
	private SemesterRepository semesterRepository;
	
	@Autowired
	private ReceivePayAbleRepository receivePayAbleRepository;
	@Autowired
	private StudentRepository studentRepository;
	@Autowired
    private EducationVoucherDetailRepository educationVoucherDetailRepository;
	@Autowired
	ReceivePayAbleService receivePayAbleService;
	@Autowired
	EntityManager manager;
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	@Override
	public EducationVoucherDto payTuitionFee(Long receivePayAbleId, Double totalAmount) {
		ReceivePayAble receivePayAble = receivePayAbleService.findById(receivePayAbleId);
		// Only a debt with a non-negative status that is not already Payed can take a payment. Any
		// other case, including an unknown id, returns null and writes nothing.
		if(receivePayAble!=null && receivePayAble.getStatus()!=null && receivePayAble.getStatus()>=0 && receivePayAble.getStatus() !=  Const.ReceivePayAbleStatus.Payed.getValue()) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			// With no authenticated user, audit fields are filled with this placeholder name.
			String currentUserName = "Unknown User";
			if (null != authentication) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			EducationVoucher educationVoucher = new EducationVoucher();
			educationVoucher.setIsReceive(Const.IsReceive.Receive.getValue());
			educationVoucher.setCreateDate(currentDate);
			educationVoucher.setCreatedBy(currentUserName);
			educationVoucher.setModifiedBy(currentUserName);
			educationVoucher.setModifyDate(currentDate);
			educationVoucher.setType(EducationConstant.FeeType.TuitionFee.getValue());
			educationVoucher.setStatus(Const.EducationVoucherStatus.InUse.getValue());
			// The voucher total is the amount owed, while the amount actually received is stored
			// separately below.
			educationVoucher.setTotalAmount(receivePayAble.getAmount());
			educationVoucher.setVoucherDate(new Date());
			if (receivePayAble.getStudent()!= null && receivePayAble.getStudent().getId() != null) {
                Student s = studentRepository.findById(receivePayAble.getStudent().getId());
                if (s!=null && s.getEnrollmentClass()!=null && s.getEnrollmentClass().getTrainingBase()!=null) {
                    educationVoucher.setTrainingBase(s.getEnrollmentClass().getTrainingBase());
                }
            }
            try {
                // The code and book number come from the book constant, payment method, fee type,
                // voucher date, receive flag and training base. This call must come after the
                // training base and voucher date are set above. A parse failure is only printed,
                // and the voucher is then saved with no code or book number.
                String[] codeArr = genVoucherCode(Const.numberBook, educationVoucher.getPaymentMethod(), educationVoucher.getType(), educationVoucher.getVoucherDate(), educationVoucher.getIsReceive(), educationVoucher.getTrainingBase().getId());
                educationVoucher.setCode(codeArr[0]);
                educationVoucher.setNumberBook(codeArr[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
			educationVoucher.setNote("Thu học phí sinh viên");
			educationVoucher.setTotalReceivedAmount(totalAmount);
			if(receivePayAble.getStudent()!=null) {
				Student student = receivePayAble.getStudent();
				educationVoucher.setStudent(student);
				if(student.getEnrollmentClass() != null) {
					educationVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
					educationVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
					educationVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
					educationVoucher.setEnrollmentClass(student.getEnrollmentClass());
				}
				// The student's display name is appended to the fixed note text.
				educationVoucher.setNote(educationVoucher.getNote()+" "+receivePayAble.getStudent().getDisplayName());
			}
			if(receivePayAble.getSemester() != null) {
				educationVoucher.setSemester(receivePayAble.getSemester());
			}
			
			//Chi tiết phiếu thu
			Set<EducationVoucherDetail> setEducationVoucherDetails = new HashSet<EducationVoucherDetail>();
			// Each debt detail becomes one voucher detail carrying the same amount, discount and
			// fee item. With no details, the voucher is saved without lines and no inventory items
			// are made.
			if(receivePayAble.getDetails()!=null && receivePayAble.getDetails().size()>0) {
				for(ReceivePayAbleDetail detail:receivePayAble.getDetails()) {
					EducationVoucherDetail educationVoucherDetail = new EducationVoucherDetail();
					educationVoucherDetail.setCreateDate(currentDate);
					educationVoucherDetail.setCreatedBy(currentUserName);
					educationVoucherDetail.setAmount(detail.getAmount());
					educationVoucherDetail.setDiscountAmount(detail.getDiscountAmount());
					educationVoucherDetail.setDiscountPercent(detail.getDiscountPercent());
					educationVoucherDetail.setFeeItem(detail.getFeeItem());
					educationVoucherDetail.setIsReceive(Const.IsReceive.Receive.getValue());
					educationVoucherDetail.setNote(detail.getNote());
					educationVoucherDetail.setEducationVoucher(educationVoucher);
					
					setEducationVoucherDetails.add(educationVoucherDetail);
				}
				
			}
			if(setEducationVoucherDetails.size()>0) {
				educationVoucher.setEducationVoucherDetails(setEducationVoucherDetails);
				List<InventoryItem> inventoryItems=new ArrayList<InventoryItem>();
				// One inventory item is created per voucher detail, dated with the voucher date
				// and tagged with the voucher's type, student and semester.
				for(EducationVoucherDetail detail:setEducationVoucherDetails) {
					InventoryItem ivItem = new InventoryItem();
					ivItem.setCreateDate(currentDate);
					ivItem.setCreatedBy(currentUserName);
					ivItem.setFeeItemDetail(detail.getFeeItemDetail());
					ivItem.setType(educationVoucher.getType());
					ivItem.setStudent(educationVoucher.getStudent());
					ivItem.setFeeItem(detail.getFeeItem());
					ivItem.setIsReceive(educationVoucher.getIsReceive());
					ivItem.setNote(detail.getNote());
					ivItem.setEducationVoucherDetail(detail);
					ivItem.setPaymentMethod(educationVoucher.getPaymentMethod());
					ivItem.setSemester(educationVoucher.getSemester());
					ivItem.setPeriod(educationVoucher.getPeriod());
					ivItem.setAmount(detail.getReceivedAmount());
					ivItem.setKind(EducationConstant.InventoryItemKindEnum.EducationVoucherDetail.getValue());
					ivItem.setDate(educationVoucher.getVoucherDate());
					inventoryItems.add(ivItem);
				}
				if(inventoryItems.size()>0) {
					inventoryItems = inventoryItemRepository.save(inventoryItems);
				}
			}
			educationVoucher = this.save(educationVoucher);
			//update receive pay able
			if(totalAmount.doubleValue() == receivePayAble.getAmount()) {
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
			}else if(totalAmount <receivePayAble.getAmount()) {
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
			}else if(totalAmount >receivePayAble.getAmount()) {
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedMore.getValue());
			}
			receivePayAble.setAmountReceived(totalAmount);
			receivePayAbleService.save(receivePayAble);
			return new EducationVoucherDto(educationVoucher);
			
		}
		return null;
	}
	

	@Override
	public List<EducationVoucherDto> createEducationVoucherFromDto(List<EducationVoucherDto> educationVoucherDtos,
			Long semesterId, boolean isAuto) {
		List<EducationVoucherDto> ret = new ArrayList<EducationVoucherDto>();
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (null != authentication) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if(educationVoucherDtos!=null && educationVoucherDtos.size()>0) {
			for (EducationVoucherDto educationVoucherDto:educationVoucherDtos) {
				Student student=null;
				EducationVoucher educationVoucher = null;
				if(educationVoucherDto.getStudent()!=null && educationVoucherDto.getStudent().getBankAccount()!=null) {
					// Only the first student with a matching bank account is used. A DTO with no
					// student or no bank account is skipped.
					List<Student> students = studentRepository.findByBankAccount(educationVoucherDto.getStudent().getBankAccount());
					if(students!=null && students.size()>0) {
						student = students.get(0);
					}
					Semester semester = semesterRepository.findById(semesterId);
					if(student!=null && semester!=null) {
						// Only debts still in JustInit state for this student are passed on for
						// payment.
						List<ReceivePayAbleDto> list = receivePayAbleRepository.getListByStudent(student.getId(),Const.ReceivePayAbleStatus.JustInit.getValue(),Const.IsReceive.Receive.getValue());
						payTuitionFeeAndUpdateReceiveaPayAble(educationVoucherDto.getTotalAmount(), student, student.getId(),semesterId,false,isAuto,list);
					}
				}
				
					
				}
				
			}
		
		
		// Nothing is ever added to this list, so callers always receive an empty list.
		return ret;
	}
	/**
	 * Spreads one received sum over the debts in list order, filling each one before moving to the
	 * next. For example, 700 over debts of 500 and 400 marks the first Payed with 500 and the
	 * second PayedLess with 200, and returns 0. Debts left after the money runs out are not
	 * touched. The return value is whatever could not be placed.
	 */
	private Double autoUpdateRecievePayAble(Double totalAmount,List<ReceivePayAble> list) {
		for(ReceivePayAble receivePayAble : list){
			double amount = receivePayAble.getAmount();
			// This is overwritten in both branches before use. If neither branch applies, the debt
			// keeps its current state.
			double amountReceived = receivePayAble.getAmount(); 
			if(amount <=  totalAmount && totalAmount >0) {
				amountReceived = amount;
				receivePayAble.setAmountReceived(amountReceived);
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
				receivePayAble=receivePayAbleRepository.save(receivePayAble);
				totalAmount  = totalAmount - amountReceived;
			}else if(amount >  totalAmount && totalAmount >0) {
				amountReceived = totalAmount;
				receivePayAble.setAmountReceived(amountReceived);
				receivePayAble.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
				receivePayAble=receivePayAbleRepository.save(receivePayAble);
				totalAmount  = totalAmount - amountReceived;
			}
			if(totalAmount<=0) {
				break;
			}
		}
		return totalAmount;
	}

	@Override
	public Page<ViewEducationVoucherDto> getListViewEducationVoucher(SearchEducationVoucherDto searchDto,
			int pageIndex, int pageSize) {
		// Callers pass a page number starting at 1. It is turned into a zero-based index here, and
		// 0 or a negative value both mean the first page.
		if(pageIndex>0) pageIndex--;else pageIndex=0;
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String namecode = searchDto.getTextSearch();
		String sql ="select new com.calrerix.education.dto.view.ViewEducationVoucherDto(sp) from EducationVoucher sp where (1=1)";
		String sqlCount = "select count(sp.id) from EducationVoucher sp where (1=1)";
		String whereClause = "";
		// The list query and the count query share one where clause. Each filter added here must
		// also get its parameter bound on both queries below, or the query fails with an unbound
		// parameter.
		if (namecode != null && namecode.length() > 0) {
			whereClause = whereClause +" and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
		}
		if(searchDto.getCourseYearId() != null) {
			// There is no space before "and" here. This condition relies on the previous text
			// ending in a way that keeps the clause parseable.
			whereClause = whereClause + "and sp.courseYear.id =:courseYearId";
		}
		if(searchDto.getDepartmentId() != null) {
			whereClause = whereClause + " and (sp.department.id =:departmentId) ";	
		}
		if(searchDto.getSpecialityId() != null) {
			whereClause = whereClause + " and (sp.speciality.id =:specialityId) ";	
		}
		if(searchDto.getEnrollmentClassId() != null) {
			whereClause = whereClause + " and (sp.enrollmentClass.id =:enrollmentClassId) ";	
		}
		if(searchDto.getSemesterId() != null) {
			whereClause = whereClause + " and (sp.semester.id =:semesterId) ";	
		}
		if(searchDto.getPaymentMethod() != null) {
			whereClause = whereClause + " and (sp.paymentMethod =:paymentMethod) ";
		}
		if (searchDto.getType() != null) {
			whereClause += " and (sp.type =:type) ";
		}
		sql += whereClause;
		sql += " order by sp.student.firstName asc, sp.student.lastName asc";
		
		sqlCount +=whereClause;
		Query q = manager.createQuery(sql, ViewEducationVoucherDto.class);	
		Query qCount = manager.createQuery(sqlCount);
		if (namecode != null && namecode.length() > 0) {
			// The search text matches anywhere in the student's display name or student code.
			q.setParameter("namecode", '%' + namecode + '%');
			qCount.setParameter("namecode", '%' + namecode + '%');
		}
		if(searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if(searchDto.getDepartmentId() != null) {
			q.setParameter("departmentId", searchDto.getDepartmentId());	
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}
		if(searchDto.getSpecialityId() != null) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if(searchDto.getEnrollmentClassId() != null) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if(searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		if(searchDto.getPaymentMethod() != null) {
			q.setParameter("paymentMethod", searchDto.getPaymentMethod());
			qCount.setParameter("paymentMethod", searchDto.getPaymentMethod());
		}
		if (searchDto.getType() != null) {
			q.setParameter("type", searchDto.getType());
			qCount.setParameter("type", searchDto.getType());
		}
		q.setFirstResult(pageIndex*pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<ViewEducationVoucherDto> page =(Page<ViewEducationVoucherDto>) new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	@Override
	public void forwardTemporaryFee(Long tempFeeItemId,Long desFeeItemId,Long semesterId,Long periodId,Long studentId) {
		//source
		String sqlEvd=" SELECT evd from EducationVoucherDetail evd WHERE evd.feeItem.id=:tempFeeItemId AND evd.receivePayAble is null AND (evd.educationVoucher.voided is null OR evd.educationVoucher.voided=false)";
		//dest
		String sqlRpa=" SELECT rpa from ReceivePayAble rpa WHERE rpa.type=1 AND rpa.semester.id=:semesterId ";
		// A period or student id that is null or not positive adds no filter. The query then
		// covers every period or every student in the semester.
		if(periodId!=null&&periodId>0) {
			sqlRpa+=  " AND rpa.registerPeriod.id=:periodId ";
		}
		if(studentId!=null&&studentId>0) {
			sqlEvd+=" AND evd.educationVoucher.student.id=:studentId ";
			sqlRpa+=  " AND rpa.student.id=:studentId ";
		}
		Query qEvd = manager.createQuery(sqlEvd, EducationVoucherDetail.class);
		qEvd.setParameter("tempFeeItemId", tempFeeItemId);
		if(studentId!=null&&studentId>0) {
			qEvd.setParameter("studentId", studentId);
		}
		
		Query qRpa = manager.createQuery(sqlRpa, ReceivePayAble.class);
		qRpa.setParameter("semesterId", semesterId);
		if(periodId!=null&&periodId>0) {
			qRpa.setParameter("periodId", periodId);
		}
		if(studentId!=null&&studentId>0) {
			qRpa.setParameter("studentId", studentId);
		}
		List<EducationVoucherDetail> lstEvd= qEvd.getResultList();
		List<ReceivePayAble> lstRpa=qRpa.getResultList();
		if(lstEvd!=null&&lstEvd.size()>0&&lstRpa!=null&&lstRpa.size()>0) {
			for(ReceivePayAble rpa:lstRpa) {
				// Each debt is linked to at most one voucher detail, the first unlinked one for
				// the same student, and the break then moves on to the next debt. The null check
				// on the detail's debt stops one detail from being matched to two debts in the
				// same run.
				for(EducationVoucherDetail evd : lstEvd) {
					if(evd.getReceivePayAble()==null&&
							(evd.getEducationVoucher()!=null&&
							evd.getEducationVoucher().getStudent()!=null)&&
							(rpa.getStudent()!=null&&
							rpa.getStudent().getId().equals(evd.getEducationVoucher().getStudent().getId())
							)) {
						
						evd.setReceivePayAble(rpa);
						// The detail's received amount is compared with the amount already
						// received on the debt. If it covers that, the debt is Payed and its done
						// amount equals its received amount. Otherwise the debt is PayedLess and
						// its done amount is the detail's received amount.
						if(evd.getReceivedAmount()>=rpa.getAmountReceived()) {
							rpa.setStatus(Const.ReceivePayAbleStatus.Payed.getValue());
							rpa.setAmountDone(rpa.getAmountReceived());
						}else {
							rpa.setStatus(Const.ReceivePayAbleStatus.PayedLess.getValue());
							rpa.setAmountDone(evd.getReceivedAmount());
						}
						
						
						receivePayAbleRepository.save(rpa);
						educationVoucherDetailRepository.save(evd);
						break;
					} 
				}
			}
		}
		
	
	}



}
