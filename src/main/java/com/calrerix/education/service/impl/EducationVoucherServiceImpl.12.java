package com.calrerix.education.service.impl;
import com.calrerix.core.dto.PersonDto;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.TuitionFeeDto.AdmissionFeeSummaryDto;
import com.calrerix.education.dto.TuitionFeeDto.CollectGeneralAdmissionFeeDto;
import com.calrerix.education.dto.TuitionFeeDto.TotalAdmissionFeeDto;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.EduDateTimeUtil;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.UserRepository;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {
	
	@Autowired
	private EducationVoucherRepository educationVoucherRepository;
	
	@Autowired
	private StudentRepository studentRepository;
	
	@Autowired
	private FeeItemRepository feeItemRepository;
	
	@Autowired
	UserRepository userRepository;
	
	@Autowired
	EntityManager manager;

	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	
	/**
	 * Assigns the generated code and number book to the given voucher and returns the same
	 * instance. Null input returns null.
	 */
	@Override
	public EducationVoucher setVoucherCodeAndNumberBook(EducationVoucher voucher) {
		if(voucher != null) {
			// Vouchers without a training base are coded under base id 0.
			Long trainingBaseId = 0l;
			if(voucher.getTrainingBase() != null)
				trainingBaseId = voucher.getTrainingBase().getId();
			
			try {
				String[] ret = genVoucherCode(Const.numberBook, voucher.getPaymentMethod(), voucher.getType(), voucher.getVoucherDate(), voucher.getIsReceive(), trainingBaseId);
				// Both fields are set only when the generator returns at least two parts.
				// Otherwise the voucher keeps its existing code and number book.
				if(ret != null && ret.length >1){
					voucher.setCode(ret[0]);
					voucher.setNumberBook(ret[1]);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return voucher;
		}
		return null;
		
	}
	
	public String genCodeFollowIndexInYear(EducationVoucherDto educationVoucher) {
		String code = "";
		Integer index = 0;
		int year = 0;
		Long traningBaseId = 0l;
		// Without both a type and a voucher date, no count is made and the method returns an empty
		// string rather than null.
		if(educationVoucher.getType() != null && educationVoucher.getVoucherDate() != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(educationVoucher.getVoucherDate());
			year = cal.get(Calendar.YEAR);
			
			// The training base comes from the class embedded in the DTO when it is present.
			// Otherwise the student is reloaded by id. If neither path yields a base, the count
			// runs against training base id 0.
			if(educationVoucher.getStudent() != null && educationVoucher.getStudent().getEnrollmentClass() != null && educationVoucher.getStudent().getEnrollmentClass().getTrainingBase() != null) {
				traningBaseId = educationVoucher.getStudent().getEnrollmentClass().getTrainingBase().getId();
			}else if(educationVoucher.getStudent() != null && educationVoucher.getStudent().getId() != null){
				Student s = studentRepository.findById(educationVoucher.getStudent().getId());
				if(s != null && s.getEnrollmentClass() != null && s.getEnrollmentClass().getTrainingBase() != null) {
					traningBaseId = s.getEnrollmentClass().getTrainingBase().getId();
				}
			}
			
			// next sequence number of this voucher type within the year and training base
			index = educationVoucherRepository.countEducationVoucherCodeByTypeAndTraning(educationVoucher.getType(), year, traningBaseId);
			
			// The repository returns a count of existing vouchers, so the next code is that count
			// plus one. For example, 7 vouchers of this type in the year and training base give
			// code "8". A null or zero count starts the sequence at "1".
			if(index != null && index > 0) {
				index +=1;
				code = index + "";
			}else {
				index = 1;
				code = index + "";
			}
		}
		
		return code;
	}

	@Override
	public List<CollectGeneralAdmissionFeeDto> reportCollectGeneralAdmissionFeeByDto(Date fromDate, Date toDate, String userCreate, Long courseYear, Long trainingBaseId) {
		// An explicit positive training base id limits the report to that base. Otherwise the
		// bases linked to the logged-in user are used.
		List<Long> lstTrainningBaseId = new ArrayList<Long>();
		if(trainingBaseId != null && trainingBaseId > 0l) {
			lstTrainningBaseId.add(trainingBaseId);
		}
		else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		
		// If no training base applies, the method returns null instead of an empty list.
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {

			// The end date is moved to the end of its day, so vouchers dated later on that day
			// still pass the inclusive upper bound below.
			toDate = EduDateTimeUtil.getEndOfDay(toDate);
			
			List<CollectGeneralAdmissionFeeDto> ret = new ArrayList<CollectGeneralAdmissionFeeDto>();
			
			String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e "
						+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
						+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlUser = "SELECT distinct e.createdBy "
					+ " FROM EducationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
					+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) "
					+ " FROM EducationVoucherDetail ed left join ed.educationVoucher e "
					+ " WHERE (ed.voided is null OR ed.voided = false) AND e.type=0"
					+ "  AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount) "
					+ " FROM EducationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
					+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			if(courseYear != null) {
				sqlUser +=  " AND e.courseYear.id=:courseYear ";
				sqlSum +=  " AND e.courseYear.id=:courseYear ";
				sqlFeeitem += " AND ed.educationVoucher.courseYear.id=:courseYear ";
				sqlSumTotalReceivedAmount +=  " AND e.courseYear.id=:courseYear ";
			}
			
			if(fromDate != null && toDate != null) {
				sqlUser += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
				sqlSum += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
				sqlFeeitem += " AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
				sqlSumTotalReceivedAmount += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			}
			
			
			Query qUser = manager.createQuery(sqlUser, String.class);
			Query qSum = manager.createQuery(sqlSum, EducationVoucherDto.class);
			Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount, Double.class);
			qUser.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qSum.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qSumTotalReceivedAmount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			
			// Each parameter is bound under the same condition that appended its clause. Binding a
			// name absent from the query, or omitting one present, makes the query fail.
			if(courseYear != null) {
				qUser.setParameter("courseYear", courseYear);
				qSum.setParameter("courseYear", courseYear);
				qSumTotalReceivedAmount.setParameter("courseYear", courseYear);
			}
			
			if(fromDate != null && toDate != null) {
					qUser.setParameter("fromDate", fromDate);
					qUser.setParameter("toDate", toDate);
					qSum.setParameter("fromDate", fromDate);
					qSum.setParameter("toDate", toDate);
					qSumTotalReceivedAmount.setParameter("fromDate", fromDate);
					qSumTotalReceivedAmount.setParameter("toDate", toDate);
			}  
			
			List<String> userNames = qUser.getResultList();
			
			List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
			
			// SUM over no rows yields null, so the grand total can be null when nothing matches
			// the filters.
			Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();
			
			// The first element of the result is always the grand total across all creators.
			// Per-user rows follow in the order the distinct creator query returns them.
			CollectGeneralAdmissionFeeDto sumDto = new CollectGeneralAdmissionFeeDto();
				sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
				sumDto.setTotalReceivedAmount(totalReceivedAmount);
				ret.add(sumDto);
				
				// This groups vouchers by creator username so each per-user row can pick up its
				// own vouchers. The keys come from the same filters as the distinct-creator query.
				Hashtable<String, List<EducationVoucherDto>> hashVoucher = new Hashtable<String, List<EducationVoucherDto>>();
				Hashtable<String, Double> totalAmountVoucherHash = new Hashtable<String, Double>();
				for ( EducationVoucherDto evDto: listAllEducationVoucherDto) {
					if(hashVoucher.get(evDto.getCreatedBy()) == null) {
						
						hashVoucher.put(evDto.getCreatedBy(), new ArrayList<EducationVoucherDto>());
					}
					hashVoucher.get(evDto.getCreatedBy()).add(evDto);
				}
				
				if(userNames != null && userNames.size() > 0) {
					for (String userName : userNames) {
						if(userName != null && userName.length() > 0) {
							CollectGeneralAdmissionFeeDto dto = new CollectGeneralAdmissionFeeDto();
							
								User u = userRepository.findByUsername(userName);
								dto.setEducationVoucherDtos(hashVoucher.get(userName));
								
								// The per-user total is recomputed in memory from that user's
								// vouchers rather than by another SUM query.
								dto.setTotalReceivedAmount(dto.getEducationVoucherDtos().stream().mapToDouble(o -> o.getTotalRecivedAmount()).sum());
								
								
								if(u != null && u.getPerson() != null) {
									PersonDto p = new PersonDto();
										p.setDisplayName(u.getPerson().getDisplayName());
									dto.setPersonDto(p);
								}
							
								ret.add(dto);
						}
						
					}
					
				}
		
		return ret;
		}else {
			return null;
		}
	}

	@Override
	public List<AdmissionFeeSummaryDto> getListReportAdmissionFeeSummaryByDto(Date fromDate, Date toDate, String userCreate,
			Long courseYear, List<FeeItem> lstFeeItem, Long trainingBaseId) {
		List<Long> lstTrainningBaseId = new ArrayList<Long>();
		if(trainingBaseId != null && trainingBaseId > 0l) {
			lstTrainningBaseId.add(trainingBaseId);
		}
		else {
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		
		// If no training base applies, the method returns null rather than an empty list.
		if(lstTrainningBaseId != null && lstTrainningBaseId.size() > 0 ) {
		
			// The end date is widened to the end of its day, so the inclusive "<=:toDate" filter
			// covers the whole last day.
			toDate = EduDateTimeUtil.getEndOfDay(toDate);
			
			List<AdmissionFeeSummaryDto> ret = new ArrayList<AdmissionFeeSummaryDto>();
			
			String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e "
						+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
						+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlUser = "SELECT distinct e.createdBy "
					+ " FROM EducationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0"
					+ "  AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) "
					+ " FROM EducationVoucherDetail ed left join ed.educationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 ";
			
			String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount) "
					+ " FROM EducationVoucher e "
					+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 "
					+ " AND e.trainingBase.id in (:lstTrainningBaseId) ";
			
			
			// When fee items are given, the detail query is narrowed to those ids and to
			// non-voided details. The training base filter is added on both branches.
			if(lstFeeItem != null && lstFeeItem.size() > 0) {
				sqlFeeitem += " AND (ed.feeItem.id in (:lstFeeItemId)"
							+ " AND (ed.voided is null OR ed.voided = false)) "
							+ " AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			}else {
				sqlFeeitem += " AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			}
			
			if(courseYear != null) {
				sqlUser +=  " AND e.courseYear.id=:courseYear ";
				sqlSum +=  " AND e.courseYear.id=:courseYear ";
				sqlFeeitem += " AND ed.educationVoucher.courseYear.id=:courseYear ";
				sqlSumTotalReceivedAmount +=  " AND e.courseYear.id=:courseYear ";
			}
			
			if(fromDate != null && toDate != null) {
				sqlUser += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
				sqlSum += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
				sqlFeeitem += " AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
				sqlSumTotalReceivedAmount += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			}
			
			
			Query qUser = manager.createQuery(sqlUser, String.class);
			Query qSum = manager.createQuery(sqlSum, EducationVoucherDto.class);
			Query qFeeItem = manager.createQuery(sqlFeeitem, FeeItemDto.class);
			Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount, Double.class);
			qUser.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qSum.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qFeeItem.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qSumTotalReceivedAmount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			// Fee items without an id are skipped. The parameter is bound only when the query text
			// contains ":lstFeeItemId", so the two checks must stay identical.
			if(lstFeeItem != null && lstFeeItem.size() > 0) {
				ArrayList<Long> lstFeeItemId = new ArrayList<Long> ();
				for (FeeItem feeItem : lstFeeItem) {
					if(feeItem.getId() != null) {
						lstFeeItemId.add(feeItem.getId());
					}
				}
				qFeeItem.setParameter("lstFeeItemId", lstFeeItemId);
			}
			if(courseYear != null) {
				qUser.setParameter("courseYear", courseYear);
				qSum.setParameter("courseYear", courseYear);
				qFeeItem.setParameter("courseYear", courseYear);
				qSumTotalReceivedAmount.setParameter("courseYear", courseYear);
			}
			
			if(fromDate != null && toDate != null) {
					qUser.setParameter("fromDate", fromDate);
					qUser.setParameter("toDate", toDate);
					qSum.setParameter("fromDate", fromDate);
					qSum.setParameter("toDate", toDate);
					qFeeItem.setParameter("fromDate", fromDate);
					qFeeItem.setParameter("toDate", toDate);
					qSumTotalReceivedAmount.setParameter("fromDate", fromDate);
					qSumTotalReceivedAmount.setParameter("toDate", toDate);
			}  
			
			List<String> userNames = qUser.getResultList();
			
			List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
			
			List<FeeItemDto> feeItemDtos = qFeeItem.getResultList();
			
			Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();
			
			// Element 0 is the overall summary, with every voucher, every fee item and the summed
			// received amount. Per-user rows are appended after it.
			AdmissionFeeSummaryDto sumDto = new AdmissionFeeSummaryDto();
				sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
				sumDto.setFeeItemDtos(feeItemDtos);
				sumDto.setTotalReceivedAmount(totalReceivedAmount);
				ret.add(sumDto);
				
				Hashtable<String, List<EducationVoucherDto>> hashVoucher = new Hashtable<String, List<EducationVoucherDto>>();
				// This accumulates the received amount per fee item id across all detail lines of
				// the matched vouchers. For example, details of 100.0 and 50.0 for item 3 give
				// 150.0.
				Hashtable<Long, Double> hashVoucherDetail = new Hashtable<Long, Double>();
				
				for ( EducationVoucherDto evDto: listAllEducationVoucherDto) {
					if(hashVoucher.get(evDto.getCreatedBy()) == null) {
						
						hashVoucher.put(evDto.getCreatedBy(), new ArrayList<EducationVoucherDto>());
					}
					hashVoucher.get(evDto.getCreatedBy()).add(evDto);
					if(evDto.getEducationVoucherDetails() != null && evDto.getEducationVoucherDetails().size() > 0) {
						for (EducationVoucherDetailDto evdDto : evDto.getEducationVoucherDetails()) {
							if(hashVoucherDetail.get(evdDto.getFeeItem().getId()) == null) {
								hashVoucherDetail.put(evdDto.getFeeItem().getId(), 0.0);
							}
						
							hashVoucherDetail.put(evdDto.getFeeItem().getId(), hashVoucherDetail.get(evdDto.getFeeItem().getId()) + evdDto.getReceivedAmount());
						}
					}
				}
				
				if(feeItemDtos != null && feeItemDtos.size() > 0) {
					for (FeeItemDto feeItemDto : feeItemDtos) {
						// A fee item returned by the fee item query but with no detail among the
						// matched vouchers gets null here, not 0.
						feeItemDto.setTotalAmountPerEducationVoucher(hashVoucherDetail.get(feeItemDto.getId()));
					}
				}
				
				if(userNames != null && userNames.size() > 0 ) {
					for (String userName : userNames) {
						if(userName != null && userName.length() > 0) {
							AdmissionFeeSummaryDto dto = new AdmissionFeeSummaryDto();
								
								User u = userRepository.findByUsername(userName);
								dto.setEducationVoucherDtos(hashVoucher.get(userName));
								
								dto.setTotalReceivedAmount(dto.getEducationVoucherDtos().stream().mapToDouble(o -> o.getTotalRecivedAmount()).sum());
								
								// Every per-user row shares the same fee item list and the same
								// list instances, so the per-item totals are the overall ones.
								dto.setFeeItemDtos(feeItemDtos);
								if(u != null && u.getPerson() != null) {
									PersonDto p = new PersonDto();
										p.setDisplayName(u.getPerson().getDisplayName());
									dto.setPersonDto(p);
								}
								ret.add(dto);
						}
						
					}
					
				}
		
		
		return ret;
		}else {
			return null;
		}
	}

	@Override
	public List<TotalAdmissionFeeDto> reportTotalAdmissionFeeDtoAndGroupByClass(Date fromDate, Date toDate,
			Object object, Long courseYearId) {
		// The end date is widened to the end of its day before it is passed on, so the per-class
		// query includes the whole last day.
		toDate = EduDateTimeUtil.getEndOfDay(toDate);
		
		List<TotalAdmissionFeeDto> totalAdmissionFeeDtos = new ArrayList<TotalAdmissionFeeDto>();
		
		List<EnrollmentClassDto> enrollmentClassDtos = new ArrayList<EnrollmentClassDto>();
		// Vouchers are grouped by class id, giving one DTO per class that has at least one
		// non-voided type 0 voucher. The date range is not applied here, only in the per-class
		// totals.
		String sqlGrouByClass = "select new com.calrerix.education.dto.EnrollmentClassDto(ev.enrollmentClass) "
							+ " from EducationVoucher ev "
							+ " WHERE (ev.voided is null OR ev.voided = false) AND ev.type=0";
		if(courseYearId != null) {
			sqlGrouByClass += " AND ev.courseYear.id =:courseyear ";
		}
		sqlGrouByClass += " group by ev.enrollmentClass.id";
		Query queryGroupClass = manager.createQuery(sqlGrouByClass, EnrollmentClassDto.class);
		if(courseYearId != null) {
			queryGroupClass.setParameter("courseyear", courseYearId);
		}
		
		enrollmentClassDtos = queryGroupClass.getResultList();
		
		if(enrollmentClassDtos.size() > 0) {
			for (EnrollmentClassDto enrollmentClassDto : enrollmentClassDtos) {
				if(enrollmentClassDto.getId() != null) {
					// The per-class totals apply the date range and course year. A class can
					// therefore appear with no fee items when all its vouchers fall outside the
					// dates.
					TotalAdmissionFeeDto dto = getTotalAdmissionFeeDtoByEnrollmentClass(enrollmentClassDto.getId(), fromDate, toDate, courseYearId);
					dto.setClassId(enrollmentClassDto.getId());
					dto.setClassName(enrollmentClassDto.getClassName());
					totalAdmissionFeeDtos.add(dto);
				}
			}
			
		}
		
		return totalAdmissionFeeDtos;
	}
	
	/**
	 * This builds a per-fee-item sum of received amounts and a count of student ids for one class.
	 * The count is taken over detail rows, so a student with several details counts more than
	 * once.
	 */
	public TotalAdmissionFeeDto getTotalAdmissionFeeDtoByEnrollmentClass(Long classId,Date fromDate, Date toDate, Long courseYear) {
		
		toDate = EduDateTimeUtil.getEndOfDay(toDate);
		
		TotalAdmissionFeeDto dto = new TotalAdmissionFeeDto();
		// All fee items are loaded once so that codes and names can be filled in by id, because
		// the constructor query supplies only sums, a count and the item id.
		List<FeeItem> lstAllItem = feeItemRepository.findAll();
		String sql = "SELECT new com.calrerix.education.dto.FeeItemDto(SUM(e.receivedAmount),COUNT(e.educationVoucher.student.id),e.feeItem.id) "
							 + " FROM EducationVoucherDetail e "
							 + " WHERE e.educationVoucher.enrollmentClass.id = :classId  "
							 + " and (e.educationVoucher.voided is null OR e.educationVoucher.voided = false) "
							 + " and e.educationVoucher.type=0 ";
		if(fromDate != null && toDate != null) {
			sql += " AND e.educationVoucher.voucherDate >=:fromDate AND e.educationVoucher.voucherDate <=:toDate ";
		}
		if(courseYear != null) {
			sql += " AND e.educationVoucher.courseYear.id =:courseYear ";
		}
		
		sql += " GROUP BY e.feeItem.id, e.educationVoucher.enrollmentClass.id";
		
		Query q = manager.createQuery(sql, FeeItemDto.class);
		if(fromDate != null && toDate != null) {
			q.setParameter("fromDate", fromDate);
			q.setParameter("toDate", toDate);
		}
		if(courseYear != null) {
			q.setParameter("courseYear", courseYear);
		}
		
		q.setParameter("classId", classId);
		
		List<FeeItemDto> feeItemDtos = q.getResultList();
		if(feeItemDtos != null && !feeItemDtos.isEmpty()) {
			for (FeeItemDto feeItemDto : feeItemDtos) {
				for (FeeItem item : lstAllItem) {
					if (Objects.equals(feeItemDto.getId(), item.getId())) {
						feeItemDto.setCode(item.getCode());
						feeItemDto.setName(item.getName());
					}
				}
			}
		}
		
		dto.setFeeItemDto(feeItemDtos);
		// The total is set only when at least one fee item row exists. Otherwise it stays at
		// whatever the new DTO holds.
		if (dto.getFeeItemDto() != null && !dto.getFeeItemDto().isEmpty()) {
			dto.setTotalAmount(0.0);
			// For example, rows with amounts 200.0 and 300.0 give a class total of 500.0.
			for (FeeItemDto feeItemDto : feeItemDtos) {
				dto.setTotalAmount(dto.getTotalAmount() + feeItemDto.getAmount());
			}
		}
		
		return dto;
		
	}
}
