/*
 * Lists students' expectation registrations and turns exam-type ones into fee receivables.
 * findByPage builds a JPQL data query and a matching count query from whichever StudentSearchDto
 * filters are set, and the typed wrappers fix the registration type before calling it. Billing
 * starts at createExamFeeForSemester, which groups a semester's exam registrations by student, or
 * at createExamFeeReceivePayAble for one student. Either way a student's registrations are split
 * into receivables by register period and built by createReceivePayAble. Afterwards the fee
 * written onto each registration DTO is copied to its entity, the receivables are saved, and one
 * InventoryItem is saved per receivable detail.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentExpectationRegister;
import com.calrerix.education.dto.StudentExpectationRegisterDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentExpectationRegisterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.StudentExpectationRegisterService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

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
 * The class-level annotation runs every public method in a transaction, so the registration,
 * receivable and inventory saves made during one createExamFeeForSemester call commit or roll back
 * together. The manager used for the JPQL queries is not declared here and comes from
 * GenericServiceImpl.
 */
@Transactional
@Service
public class StudentExpectationRegisterServiceImpl extends GenericServiceImpl<StudentExpectationRegister, Long> implements StudentExpectationRegisterService {
	@Autowired
	StudentExpectationRegisterRepository studentExpectationRegisterRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	@Autowired
	ReceivePayAbleService receivePayAbleService;
	@Autowired
	FeeItemService feeItemService;
	@Autowired
	ReceivePayAbleRepository receivePayAbleRepository;
	@Autowired
	InventoryItemRepository inventoryItemRepository;
	/**
	 * Returns one page of registration DTOs plus the total count over all pages. The caller's page
	 * index is 1-based: index 3 with size 20 becomes 2 and skips 40 rows, while 0 or a negative
	 * index gives the first page.
	 */
	@Override
	public Page<StudentExpectationRegisterDto> findByPage(StudentSearchDto searchDto, int getpageIndex, int getpageSize) {
		int pageIndex = getpageIndex;
		int pageSize = getpageSize;
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		
		// The (1=1) lets each optional filter be appended with a leading "and" whether or not
		// another filter came before it.
		String sql = "select new com.calrerix.education.dto.StudentExpectationRegisterDto(sp) from StudentExpectationRegister sp where (1=1) ";
		String sqlCount = "select count(sp.id) from StudentExpectationRegister sp where (1=1) ";
		String whereClause = "";
		
		// An id filter applies only when the id is non-null and positive, so 0 means no filter;
		// type and status apply whenever they are non-null.
		if (searchDto.getStudentId()!=null && searchDto.getStudentId()>0) {
			whereClause += " and sp.student.id = :studentId ";
		}
		if(searchDto.getSemesterId() != null && searchDto.getSemesterId()>0) {
			whereClause += " and sp.expectationRegister.semester.id =:semesterId ";
		}
		if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
			whereClause += " and sp.expectationRegister.subject.id =:subjectId ";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += " and sp.expectationRegister.courseYear.id =:courseYearId ";
		}
		if(searchDto.getSemesterRegisterPeriodDtoId() != null && searchDto.getSemesterRegisterPeriodDtoId()>0) {
			whereClause += " and sp.expectationRegister.period.id =:semesterRegisterPeriodDtoId ";
		}
		if(searchDto.getTypeExpectationRegister() != null) {
			whereClause += " and (sp.expectationRegister.type =:typeExpectationRegister) ";
		}
		
		if(searchDto.getStatus() != null) {
			whereClause += " and (sp.status =:statusExpectationRegister) ";
		}
		// Both queries get the same where clause, so the count matches the rows the data query
		// pages through; only the data query is ordered.
		sql += whereClause;
		sql += " order by sp.student.firstName asc, sp.student.lastName asc";
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, StudentExpectationRegisterDto.class);
		Query qCount = manager.createQuery(sqlCount);
		// Parameters are bound under exactly the conditions used to build the clause, because JPA
		// throws when a bound name is missing from the query or a name in it is left unbound.
		if (searchDto.getStudentId()!=null && searchDto.getStudentId()>0) {
			q.setParameter("studentId",searchDto.getStudentId());
			qCount.setParameter("studentId",searchDto.getStudentId());
		}
		if(searchDto.getSemesterId() != null && searchDto.getSemesterId()>0) {
			q.setParameter("semesterId",searchDto.getSemesterId());
			qCount.setParameter("semesterId",searchDto.getSemesterId());
		}
		if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
			q.setParameter("subjectId",searchDto.getSubjectId());
			qCount.setParameter("subjectId",searchDto.getSubjectId());
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId",searchDto.getCourseYearId());
			qCount.setParameter("courseYearId",searchDto.getCourseYearId());
		}
		if(searchDto.getSemesterRegisterPeriodDtoId() != null && searchDto.getSemesterRegisterPeriodDtoId()>0) {
			q.setParameter("semesterRegisterPeriodDtoId",searchDto.getSemesterRegisterPeriodDtoId());
			qCount.setParameter("semesterRegisterPeriodDtoId",searchDto.getSemesterRegisterPeriodDtoId());
		}
		if(searchDto.getTypeExpectationRegister() != null) {
			q.setParameter("typeExpectationRegister",searchDto.getTypeExpectationRegister());
			qCount.setParameter("typeExpectationRegister",searchDto.getTypeExpectationRegister());
		}

		if(searchDto.getStatus() != null) {
			q.setParameter("statusExpectationRegister",searchDto.getStatus());
			qCount.setParameter("statusExpectationRegister",searchDto.getStatus());
		}
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		
		Long numberResult = (Long) qCount.getSingleResult();
		Page<StudentExpectationRegisterDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}
	/**
	 * Returns the first registration linking this student to this expectation register, or null
	 * when either id is null or not positive, or when nothing matches. The query has no ordering,
	 * so if several rows match, which one is returned is not fixed.
	 */
	@Override
	public StudentExpectationRegister findOne(Long expectationRegisterId, Long studentId){
		if(expectationRegisterId != null && expectationRegisterId > 0 && studentId != null && studentId>0) {
			String sql = " FROM StudentExpectationRegister r WHERE r.student.id=:studentId AND r.expectationRegister.id=:expectationRegisterId  ";
			Query q = manager.createQuery(sql, StudentExpectationRegister.class);
			q.setParameter("studentId",studentId);
			q.setParameter("expectationRegisterId", expectationRegisterId);
			List<StudentExpectationRegister> lst = q.getResultList();
			if(lst.size()>0) {
				return lst.get(0);
			}
		}
		return null;
	}
	/**
	 * The Exam type is set on the caller's own searchDto, which keeps it afterwards. Both billing
	 * methods call this with page 1 and size 10000, so they see at most 10000 exam registrations.
	 */
	@Override
	public Page<StudentExpectationRegisterDto> findByPageWithTypeExam(StudentSearchDto searchDto, int getpageIndex, int getpageSize){
		searchDto.setTypeExpectationRegister(Const.ExpectationRegisterTypeEnum.Exam.getValue());//Thi ghep
		return this.findByPage(searchDto, getpageIndex, getpageSize);
	}
	/**
	 * Works like the exam wrapper but sets the Study type, again by changing the caller's
	 * searchDto.
	 */
	@Override
	public Page<StudentExpectationRegisterDto> findByPageWithTypeStudy(StudentSearchDto searchDto, int getpageIndex, int getpageSize){
		searchDto.setTypeExpectationRegister(Const.ExpectationRegisterTypeEnum.Study.getValue());//đăng ký học phần
		return this.findByPage(searchDto, getpageIndex, getpageSize);
	}
	/**
	 * Lists the subjects that have an ExpectationRegister in the given semester and register
	 * period, ordered by name. Unlike findByPage, a filter applies whenever its id is non-null,
	 * including 0. There is no distinct, so a subject is returned once for each matching
	 * ExpectationRegister row.
	 */
	@Override
    public List<SubjectDto> getSubject(StudentSearchDto searchDto){
	    String  sql = "select new com.calrerix.education.dto.SubjectDto(s) from com.calrerix.education.domain.Subject s inner join com.calrerix.education.domain.ExpectationRegister er on er.subject.id = s.id where (1=1) ";

        String whereClause = "";
        if(searchDto.getSemesterId() != null){
            whereClause += " and er.semester.id =:semesterId ";
        }
        if(searchDto.getSemesterRegisterPeriodDtoId() != null){
            whereClause += " and er.period.id =:semesterRegisterPeriodDtoId ";
        }
        sql += whereClause;
        sql += " order by s.subjectName";

        Query q = manager.createQuery(sql,SubjectDto.class);

        if(searchDto.getSemesterId() != null){
            q.setParameter("semesterId",searchDto.getSemesterId());
        }
        if(searchDto.getSemesterRegisterPeriodDtoId() != null){
            q.setParameter("semesterRegisterPeriodDtoId",searchDto.getSemesterRegisterPeriodDtoId());
        }
        return q.getResultList();
    }
	/**
	 * Builds and saves exam-fee receivables for one student in one semester. The result is empty
	 * when either id is null or not positive, when the student or semester is not found, or when
	 * no registrations exist. A non-empty lst is used as given, and the checkedFee and fee values
	 * on its entries are what gets stored on the registrations.
	 */
	@Override
	public List<ReceivePayAble> createExamFeeReceivePayAble(Long studentId, Long semesterId, Long periodId, List<StudentExpectationRegisterDto> lst) {
		List<ReceivePayAble> ret = new ArrayList<ReceivePayAble>();
		
		if(studentId != null && studentId>0 && semesterId != null && semesterId>0) {
			Student student = studentRepository.findOne(studentId);
			Semester semester = semesterRepository.getFullSemester(semesterId);
			if(student != null && semester != null) {
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
					User modifiedUser = null;
					LocalDateTime currentDate = LocalDateTime.now();
					String currentUserName = "Unknown User";
					if (authentication != null) {
						modifiedUser = ((User) authentication.getPrincipal());
						currentUserName = modifiedUser.getUsername();
					}
				
				StudentSearchDto searchDto = new StudentSearchDto();
				searchDto.setStudentId(studentId);
				searchDto.setSemesterId(semesterId);
				
				// A periodId that is not positive or not found leaves period null. That removes
				// the period filter from the search and switches billing to one receivable per
				// period found on the registrations.
				SemesterRegisterPeriod period = null;
				if(periodId != null && periodId>0) {
					period = semesterRegisterPeriodRepository.findOne(periodId);
				}
				if(period != null) {
					searchDto.setSemesterRegisterPeriodDtoId(periodId);
				}
				
				// Registrations are loaded only when the caller passes none: all exam-type ones
				// for this student and semester, narrowed to the period when it was found.
				if(lst == null || lst.size() == 0) {
					lst = this.findByPageWithTypeExam(searchDto, 1, 10000).getContent();
				}
				
				if(lst != null && lst.size()>0) {
					// With a known period, every registration goes into one receivable for that
					// period, even a caller-supplied registration whose own period differs.
					if(period !=null) {
						ReceivePayAble receivePayAble = createReceivePayAble(student, semester, period, lst);
						if(receivePayAble != null) {
							ret.add(receivePayAble);
						}
					} else {
						// Registrations are grouped by register period id, with key 0 holding
						// those without a period. For example, periods 5, 5 and none give key 5
						// with two entries and key 0 with one, so two receivables are built.
						Hashtable<Long, List<StudentExpectationRegisterDto>> hash = new Hashtable<Long, List<StudentExpectationRegisterDto>>();
						for(StudentExpectationRegisterDto dto: lst) {
							if(dto.getExpectationRegister().getPeriodDto() == null) {
								if(hash.get((long)0)==null) {
									hash.put((long)0, new ArrayList<StudentExpectationRegisterDto>());
								}
								hash.get((long)0).add(dto);
								continue;
							}
							if(hash.get(dto.getExpectationRegister().getPeriodDto().getId())==null) {
								hash.put(dto.getExpectationRegister().getPeriodDto().getId(), new ArrayList<StudentExpectationRegisterDto>());
							}
							hash.get(dto.getExpectationRegister().getPeriodDto().getId()).add(dto);
						}
						
						for(Long key: hash.keySet()) {
							// The key-0 group is billed with a null period, and
							// createReceivePayAble then looks up an existing receivable with a
							// null period id.
							if(key == 0) {
								ReceivePayAble receivePayAble = createReceivePayAble(student, semester, null, hash.get(key));
								if(receivePayAble != null) {
									ret.add(receivePayAble);
								}
								continue;
							}
							
							SemesterRegisterPeriod subPeriod = null;
							// A group whose period id is not found is not billed, and its DTOs
							// keep the checkedFee and fee values they arrived with.
							if(key != null && key>0) {
								subPeriod = semesterRegisterPeriodRepository.findOne(key);
								if(subPeriod != null) {
									ReceivePayAble receivePayAble = createReceivePayAble(student, semester, subPeriod, hash.get(key));
									if(receivePayAble != null) {
										ret.add(receivePayAble);
									}
								}
							}
						}
					}
					
					// This must run after the receivables are built, because createReceivePayAble
					// sets checkedFee and fee on each DTO. The loop copies those two values onto
					// the stored entity found by the DTO's id and skips ids that are not found.
					List<StudentExpectationRegister> lstSave = new ArrayList<StudentExpectationRegister> ();
					for(StudentExpectationRegisterDto serDto: lst) {
						StudentExpectationRegister serEntity = this.findById(serDto.getId());
						if(serEntity != null) {
							serEntity.setCheckedFee(serDto.getCheckedFee());
							serEntity.setFee(serDto.getFee());
							lstSave.add(serEntity);
						}
					}
					if(lstSave.size()>0) {
						studentExpectationRegisterRepository.save(lstSave);
					}
				}
			}
		}
		// The list returned by save replaces ret, and the inventory items below are built from
		// these returned receivables and their details.
		if(ret.size()>0) {
			ret = receivePayAbleRepository.save(ret);
			for(ReceivePayAble re: ret) {
				List<InventoryItem> inventoryItems = new ArrayList<InventoryItem>();
				// Every detail gets one InventoryItem, with its amount taken from the detail's
				// totalAmount. A ReceivePayAble that is found again through find gets a new set of
				// items each time this runs; the old ones are deleted with its old details.
				if(re.getDetails() != null && re.getDetails().size()>0) {
					for(ReceivePayAbleDetail receivePayAbleDetail: re.getDetails()) {
						InventoryItem ivItem = new InventoryItem();
						ivItem.setFeeItemDetail(receivePayAbleDetail.getFeeItemDetail());
						ivItem.setType(re.getType());
						ivItem.setStudent(re.getStudent());
						ivItem.setFeeItem(receivePayAbleDetail.getFeeItem());
						ivItem.setIsReceive(re.getIsReceive());
						ivItem.setNote(receivePayAbleDetail.getNote());
						ivItem.setReceivePayAbleDetail(receivePayAbleDetail);
						ivItem.setSemester(re.getSemester());
						ivItem.setPeriod(re.getRegisterPeriod());
						ivItem.setAmount(receivePayAbleDetail.getTotalAmount());
						ivItem.setKind(EducationConstant.InventoryItemKindEnum.ReceivePayAbleDetail.getValue());
						ivItem.setDate(re.getReceivPayAbleDate());
						inventoryItems.add(ivItem);
					}
				}
				// A receivable with no details leads to no inventory save.
				if(inventoryItems.size()>0) {
					inventoryItems = inventoryItemRepository.save(inventoryItems);
				}
			}
			 
		}
		return ret;
	}
	
	/**
	 * Builds or updates a student's exam-fee receivable for one semester and period without saving
	 * it; returns null when the student or semester is null or lst is empty. An existing
	 * receivable with the same student, semester and period id, of Fee type and Receive direction,
	 * is reused and keeps its create date and creator. Otherwise a new one is dated now.
	 */
	public ReceivePayAble createReceivePayAble(Student student, Semester semester, SemesterRegisterPeriod period, List<StudentExpectationRegisterDto> lst) {
		if(student != null && semester != null && lst != null && lst.size()>0) {
			// The user name comes from the authenticated principal, or is "Unknown User" when
			// there is none; it fills modifiedBy, and createdBy on a new receivable.
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				String currentUserName = "Unknown User";
				if (authentication != null) {
					modifiedUser = ((User) authentication.getPrincipal());
					currentUserName = modifiedUser.getUsername();
				}
			
			Long periodId = null;
			if(period != null) {
				periodId = period.getId();
			}
			
			ReceivePayAble receivePayAble = receivePayAbleService.find(student.getId(), semester.getId(), periodId, Const.ReceivePayAbleType.Fee.getValue(), Const.IsReceive.Receive.getValue());
			if(receivePayAble == null) {
				receivePayAble = new ReceivePayAble();
				receivePayAble.setReceivPayAbleDate(new Date());
				receivePayAble.setCreateDate(currentDate);
				receivePayAble.setCreatedBy(currentUserName);
			}
			receivePayAble.setModifiedBy(currentUserName);
			receivePayAble.setModifyDate(currentDate);
			receivePayAble.setStudent(student);
			// Course year, department, speciality, class and training base are copied only when
			// the student has an enrollment class; otherwise a reused receivable keeps its earlier
			// values.
			if(student.getEnrollmentClass() != null) {
				receivePayAble.setCourseYear(student.getEnrollmentClass().getCourseyear());
				receivePayAble.setDepartment(student.getEnrollmentClass().getDepartment());
				receivePayAble.setSpeciality(student.getEnrollmentClass().getSpeciality());
				receivePayAble.setEnrollmentClass(student.getEnrollmentClass());
				receivePayAble.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
			}
			receivePayAble.setSemester(semester);
			receivePayAble.setRegisterPeriod(period);
			receivePayAble.setStatus(Const.ReceivePayAbleStatus.InUse.getValue());
			receivePayAble.setType(Const.ReceivePayAbleType.Fee.getValue());
			receivePayAble.setIsReceive(Const.IsReceive.Receive.getValue());
			// The note is the semester name, followed by a comma and the period name when a period
			// is given.
			String note = "Lệ phí thi: " + semester.getSemesterName();
			if(period != null) {
				note += ","+ period.getName();
			}
			receivePayAble.setNote(note);
			Double amount = 0.0;
			Double amountReceived = 0.0;
			Set<ReceivePayAbleDetail> details = new HashSet<ReceivePayAbleDetail>();
			// Each registration yields one detail charged the semester's tuition fee per credit as
			// a flat amount, with amount equal to total. The header sums are therefore count times
			// that fee: three registrations at 50000 give amount and amountReceived of 150000.
			for(StudentExpectationRegisterDto studentExpectationRegisterDto: lst) {
				ReceivePayAbleDetail receivePayAbleDetail = new ReceivePayAbleDetail();
				receivePayAbleDetail.setReceivePayAble(receivePayAble);
				receivePayAbleDetail.setAmount(semester.getTuitionFeePerCredit());
				receivePayAbleDetail.setTotalAmount(semester.getTuitionFeePerCredit());
				amount += receivePayAbleDetail.getAmount();
				amountReceived += receivePayAbleDetail.getTotalAmount();
				receivePayAbleDetail.setIsReceive(Const.IsReceive.Receive.getValue());
				receivePayAbleDetail.setType(Const.ReceivePayAbleType.TuitionFee.getValue());
				// The fee item found by the LPT code is attached when it exists; otherwise the
				// detail has no fee item.
				FeeItem feeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.LPT.getValue());
				if(feeItem != null) {
					receivePayAbleDetail.setFeeItem(feeItem);
				}
				if(studentExpectationRegisterDto.getExpectationRegister() != null && studentExpectationRegisterDto.getExpectationRegister().getSubject() != null) {
					receivePayAbleDetail.setNote("Lệ phí thi môn " + studentExpectationRegisterDto.getExpectationRegister().getSubject().getSubjectName());
				}
				
				details.add(receivePayAbleDetail);
				// Marking the DTO here is what later lets createExamFeeReceivePayAble store
				// checkedFee and the charged fee on each registration entity.
				studentExpectationRegisterDto.setCheckedFee(true);
				studentExpectationRegisterDto.setFee(receivePayAbleDetail.getTotalAmount());
			}
			
			receivePayAble.setAmount(amount);
			receivePayAble.setAmountReceived(amountReceived);
			
			// An existing details set is cleared and refilled rather than replaced, so a reused
			// receivable keeps the same collection object while all its earlier details are
			// swapped for the new ones.
			if(receivePayAble.getDetails() == null) {
				receivePayAble.setDetails(details);
			} else {
				receivePayAble.getDetails().clear();
				receivePayAble.getDetails().addAll(details);
			}
			return receivePayAble;
		}
		return null;
	}
	/**
	 * Bills exam fees for every student with exam registrations in a semester, optionally limited
	 * to one register period. Registrations are loaded once (up to 10000), grouped by student id,
	 * and each group goes to createExamFeeReceivePayAble, so there is no reload per student. The
	 * period filter applies only when periodId is positive. A positive period that is not found
	 * makes each student's registrations be split by their own periods.
	 */
	@Override
	public List<ReceivePayAble> createExamFeeForSemester(Long semesterId, Long periodId) {
		List<ReceivePayAble> ret = new ArrayList<ReceivePayAble> ();
		StudentSearchDto searchDto = new StudentSearchDto();
		searchDto.setSemesterRegisterPeriodDtoId(periodId);
		searchDto.setSemesterId(semesterId);
		List<StudentExpectationRegisterDto> lst = this.findByPageWithTypeExam(searchDto, 1, 10000).getContent();
		Hashtable<Long, List<StudentExpectationRegisterDto>> hash = new Hashtable<Long, List<StudentExpectationRegisterDto>> ();
		if(lst != null && lst.size()>0) {
			for(StudentExpectationRegisterDto dto: lst) {
				// Grouping keeps each student's registrations in load order, but a Hashtable gives
				// no fixed order of students, so the order of receivables in the returned list is
				// not fixed.
				if(hash.get(dto.getStudent().getId()) == null) {
					hash.put(dto.getStudent().getId(), new ArrayList<StudentExpectationRegisterDto>());
				}
				hash.get(dto.getStudent().getId()).add(dto);
			}	
			if(hash.size()>0) {
				for(Long studentId: hash.keySet()) {
					List<ReceivePayAble> lstNew = createExamFeeReceivePayAble(studentId, semesterId, periodId, hash.get(studentId));
					if(lstNew != null) {
						ret.addAll(lstNew);
					}
				}
			}
		}
		return ret;
	}
}
