package com.calrerix.education.service.impl;
import com.calrerix.core.dto.PersonDto;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.SchoolFeeConfigDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.TuitionFeeDto.AdmissionFeeSummaryDto;
import com.calrerix.education.dto.TuitionFeeDto.TotalAdmissionFeeDto;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.repository.SchoolFeeConfigRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.SchoolFeeConfigService;
import com.calrerix.education.utils.EduDateTimeUtil;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.UserRepository;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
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
	private SchoolFeeConfigService schoolFeeConfigService;
	@Autowired
	private SchoolFeeConfigRepository schoolFeeConfigRepository;
	
	@Autowired
	UserRepository userRepository;

	@Autowired
	EntityManager manager;
	
	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	@Override
	public List<EducationVoucherDto> findByListStudentNotEducation(Long courseYearId, Long departmentId,
			Long specialityId, Long enrollmentClassId) {
		// The caller gets null, not an empty list, when the login user has no training base.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null && lstTrainningBaseId.size()>0) {
			List<EducationVoucherDto> list = new ArrayList<EducationVoucherDto>();
			List<Student> listStudent = new ArrayList<>();
			listStudent = studentRepository.getListStudentNotEducationVoucher(courseYearId, departmentId, specialityId, enrollmentClassId,lstTrainningBaseId);

			for (Student student : listStudent) {
				EducationVoucherDto dto = new EducationVoucherDto();
				// Every listed student gets a DTO, but the received amount is set only when the
				// student has a fee config with at least one item. For other students it stays
				// unset.
				if (student != null && student.getId() > 0) {
					dto.setStudent(new StudentDto(student, true));
					SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService.findByStudentId(student.getId());
					if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
							&& feeConFigDto.getFeeConfigItems().size() > 0) {
						Double totalRecivedAmount = 0D;
						totalRecivedAmount = schoolFeeConfigRepository.sumTotalAmount(feeConFigDto.getId());
						// This comparison unboxes the sum, so a null from sumTotalAmount would
						// throw here. The branch below only turns non-positive values into 0.
						if (totalRecivedAmount > 0) {
							dto.setTotalRecivedAmount(totalRecivedAmount);
						} else {
							dto.setTotalRecivedAmount(0D);
						}
					}
					list.add(dto);
				}
			}

			return list;
		}
		else {
			return null;
		}
		
	}

	@Override
	public Double totalReceverAmountNotEducationVoucher(Long courseYearId, Long departmentId, Long specialityId,
			Long enrollmentClassId) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null && lstTrainningBaseId.size()>0) {
			Double totalReceverAmountNot = 0D;
			List<Student> listStudent = new ArrayList<>();
			listStudent = studentRepository.getListStudentNotEducationVoucher(courseYearId, departmentId, specialityId, enrollmentClassId,lstTrainningBaseId);

			for (Student student : listStudent) {
				if (student != null && student.getId() > 0) {
					Double totalRecivedAmount = 0D;
					SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService.findByStudentId(student.getId());
					if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
							&& feeConFigDto.getFeeConfigItems().size() > 0) {
						totalRecivedAmount = schoolFeeConfigRepository.sumTotalAmount(feeConFigDto.getId());
						// Here a null sum is treated as 0, so students with no config, no items,
						// or no received amount each add 0 to the total.
						if (totalRecivedAmount == null)
							totalRecivedAmount = 0D;
					}
					totalReceverAmountNot += totalRecivedAmount;
				}
			}

			// The result is 0.0 when no students match. It is null only when the login user has no
			// training base.
			return totalReceverAmountNot;
		}
		else {
			return null;
		}
		
	}

	@Override
	public Page<EducationVoucherDto> findByPageMissingAdmissionFee(int type, Long courseYearId, Long departmentId,
			Long specialityId, Long enrollmentClassId, int pageIndex, int pageSize) {
		// pageIndex is 1-based, because PageRequest is 0-based. For example, pageIndex 3 becomes
		// page 2, and 0 or negative values become page 0.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return educationVoucherRepository.findByPageMissingAdmissionFee(type, courseYearId, departmentId, specialityId,
				enrollmentClassId, pageable);
	}

	@Override
	public Page<EducationVoucherDto> findByPageExcessAdmissionFee(int type, Long courseYearId, Long departmentId,
			Long specialityId, Long enrollmentClassId, int pageIndex, int pageSize) {
		// pageIndex is 1-based, converted the same way as in findByPageMissingAdmissionFee.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		return educationVoucherRepository.findByPageExcessAdmissionFee(type, courseYearId, departmentId, specialityId,
				enrollmentClassId, pageable);
	}

	@SuppressWarnings("unchecked")
	@Override
	public TotalAdmissionFeeDto reportTotalAdmissionFeeDto(Date fromDate, Date toDate, String userCreate,
			Long courseYear, Long trainningBaseId) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null && lstTrainningBaseId.size()>0) {
			toDate = EduDateTimeUtil.getEndOfDay(toDate);

			TotalAdmissionFeeDto dto = new TotalAdmissionFeeDto();
			List<FeeItem> lstAllItem = feeItemRepository.findAll();
			String sql = "SELECT new com.calrerix.education.dto.FeeItemDto(SUM(e.receivedAmount),COUNT(e.educationVoucher.student.id),e.feeItem.id) FROM EducationVoucherDetail e "
					+ " WHERE (e.educationVoucher.voided is null OR e.educationVoucher.voided = false) AND e.educationVoucher.type=0 ";
			// When a specific base is given, it must also be one of the login user's bases. If it
			// is not, both conditions together match nothing and the report comes back empty.
			if(trainningBaseId != null && trainningBaseId > 0)
			{
				sql += " AND e.educationVoucher.trainingBase.id=:trainningBaseId ";
				sql += " AND e.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			}else
			{
				sql += " AND e.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
			}
			
			if (fromDate != null && toDate != null) {
				sql += " AND e.educationVoucher.voucherDate >=:fromDate AND e.educationVoucher.voucherDate <=:toDate ";
			}
			if (userCreate != null) {
				sql += " AND e.educationVoucher.createdBy =:userCreate ";
			}
			if (courseYear != null) {
				// Every voucher query here filters on type=0 and skips rows whose voided flag is
				// true; a null voided flag counts as not voided. Only the main query below is
				// limited to the login user's training bases, while the per-user and per-fee-item
				// queries are not.
				sql += " AND e.educationVoucher.courseYear.id =:courseYear ";
			}

			sql += " GROUP BY e.feeItem.id";
			Query q = manager.createQuery(sql, FeeItemDto.class);
			// The parameters bound here must match the clauses added to the JPQL above, condition
			// by condition. Binding a name that does not appear in the query, or leaving one out,
			// fails when the query runs.
			if(trainningBaseId != null && trainningBaseId > 0) {
				q.setParameter("trainningBaseId", trainningBaseId);
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}else
			{
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			
			if (fromDate != null && toDate != null) {
				q.setParameter("fromDate", fromDate);
				q.setParameter("toDate", toDate);
			}
			if (userCreate != null) {
				q.setParameter("userCreate", userCreate);
			}
			if (courseYear != null) {
				q.setParameter("courseYear", courseYear);
			}

			List<FeeItemDto> feeItemDtos = q.getResultList();
			if (feeItemDtos != null && !feeItemDtos.isEmpty()) {
				// Code and name are filled in by a nested scan over all fee items, which costs
				// results × items comparisons. A result with no matching item keeps a null code
				// and name.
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
			// The total is left unset, not 0, when no rows match. Each amount comes from SUM and
			// is added unboxed, so a null amount would throw here.
			if (dto.getFeeItemDto() != null && !dto.getFeeItemDto().isEmpty()) {
				dto.setTotalAmount(0D);
				for (FeeItemDto feeItemDto : feeItemDtos) {
					dto.setTotalAmount(dto.getTotalAmount() + feeItemDto.getAmount());
				}
			}
			
			return dto;
		}
		else {
			return null;
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AdmissionFeeSummaryDto> reportAdmissionFeeSummaryDto(Date fromDate, Date toDate, String userCreate,
			Long courseYear) {
		// toDate is moved to the end of its day so that vouchers dated later that same day still
		// pass the "<= toDate" filter. If fromDate is null, the date filter is left out entirely,
		// even when toDate is set.
		toDate = EduDateTimeUtil.getEndOfDay(toDate);
		List<AdmissionFeeSummaryDto> ret = new ArrayList<AdmissionFeeSummaryDto>();
		String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e "
				+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 ";
		// The DISTINCT creator names found here decide which per-user rows follow the overall row.
		// Because they use the same course-year and date filters, a user shows up only if they
		// created at least one matching voucher.
		String sqlUser = "SELECT distinct e.createdBy  FROM EducationVoucher e "
				+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 ";

		String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) "
				+ " FROM EducationVoucherDetail ed "
				+ " left join ed.educationVoucher e "
				+ " WHERE (ed.voided is null OR ed.voided = false)"
				+ " AND e.type=0 ";

		String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount)  FROM EducationVoucher e "
				+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0 ";
		if (courseYear != null) {
			sqlUser += " AND e.courseYear.id=:courseYear ";
			sqlSum += " AND e.courseYear.id=:courseYear ";
			sqlFeeitem+= " AND ed.educationVoucher.courseYear.id=:courseYear ";
			sqlSumTotalReceivedAmount += " AND e.courseYear.id=:courseYear ";
		}
		if (fromDate != null && toDate != null) {
			sqlUser += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlSum += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlFeeitem+= " AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
			sqlSumTotalReceivedAmount += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
		}
		
		Query qUser = manager.createQuery(sqlUser, String.class);
		Query qSum = manager.createQuery(sqlSum, EducationVoucherDto.class);
		Query qFeeItem= manager.createQuery(sqlFeeitem,FeeItemDto.class);
		Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount,Double.class);
		if (courseYear != null) {
			qUser.setParameter("courseYear", courseYear);
			qSum.setParameter("courseYear", courseYear);
			qFeeItem.setParameter("courseYear", courseYear);
			qSumTotalReceivedAmount.setParameter("courseYear", courseYear);
		}
		if (fromDate != null && toDate != null) {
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
		// SUM over zero rows gives null, so totalReceivedAmount can be null here. It is passed on
		// unchanged.
		Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();
		
		// The first entry in the result is always the overall summary across all creators.
		// Per-user entries come after it, in the order the creator query returns them.
		AdmissionFeeSummaryDto sumDto = new AdmissionFeeSummaryDto(); //all
		sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
		sumDto.setFeeItemDtos(feeItemDtos);
		sumDto.setTotalReceivedAmount(totalReceivedAmount);
		ret.add(sumDto);
		
		if(feeItemDtos!=null && feeItemDtos.size()>0) {
			for (FeeItemDto feeItemDto : feeItemDtos) {
				if(feeItemDto!=null && feeItemDto.getId()!=null) {
					// There is one extra query for each fee item, so with N fee items there are N
					// round trips. SUM returns null when no detail row matches, and that null is
					// stored as is.
					String sqlSumPerVoucher = "SELECT sum(ed.receivedAmount)  FROM EducationVoucherDetail ed "
							+ " left join ed.educationVoucher e "
							+ " WHERE (ed.voided is null OR ed.voided = false) "
							+ " AND e.type=0 "
							+ " AND ed.feeItem.id =:feeItem  ";
					if (courseYear != null) {
						sqlSumPerVoucher += " AND ed.educationVoucher.courseYear.id=:courseYear ";
					}
					if (fromDate != null && toDate != null) {
						sqlSumPerVoucher += " AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
					}
					Query qSumPerVoucher = manager.createQuery(sqlSumPerVoucher, Double.class);
					qSumPerVoucher.setParameter("feeItem", feeItemDto.getId());
					if (courseYear != null) {
						qSumPerVoucher.setParameter("courseYear", courseYear);
					}
					if (fromDate != null && toDate != null) {
						qSumPerVoucher.setParameter("fromDate", fromDate);
						qSumPerVoucher.setParameter("toDate", toDate);
					}
					Double sum = (Double) qSumPerVoucher.getSingleResult();
					feeItemDto.setTotalAmountPerEducationVoucher(sum);
				}
			}
		}
		
		if (userNames != null && userNames.size() > 0) {

			for (String userName : userNames) {
				if (userName != null && userName.length() > 0) {
					AdmissionFeeSummaryDto dto = new AdmissionFeeSummaryDto();
					User u = userRepository.findByUsername(userName);
					String sql = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e "
							+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0  "
							+ " AND e.createdBy = :userName ";
					
					String sqlSumTotalReceivedAmountByUserName = "SELECT sum(e.totalReceivedAmount)  FROM EducationVoucher e "
							+ " WHERE (e.voided is null OR e.voided = false) AND e.type=0  "
							+ " AND e.createdBy = :userName ";
					
					if (courseYear != null) {
						sql += " AND e.courseYear.id=:courseYear ";
						sqlSumTotalReceivedAmountByUserName += " AND e.courseYear.id=:courseYear ";
					}
					if (fromDate != null && toDate != null) {
						sql += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
						sqlSumTotalReceivedAmountByUserName += " AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
					}
					Query q = manager.createQuery(sql, EducationVoucherDto.class);
					Query qSumTotalReceivedAmountByUserName = manager.createQuery(sqlSumTotalReceivedAmountByUserName,Double.class);
					
					q.setParameter("userName", userName);
					qSumTotalReceivedAmountByUserName.setParameter("userName", userName);
					
					if (courseYear != null) {
						q.setParameter("courseYear", courseYear);
						qSumTotalReceivedAmountByUserName.setParameter("courseYear", courseYear);
					}
					if (fromDate != null && toDate != null) {
						q.setParameter("fromDate", fromDate);
						q.setParameter("toDate", toDate);
						
						qSumTotalReceivedAmountByUserName.setParameter("fromDate", fromDate);
						qSumTotalReceivedAmountByUserName.setParameter("toDate", toDate);
					}
					List<EducationVoucherDto> listEducationVoucherDto = q.getResultList();
					Double detailReceivedAmount = (Double) qSumTotalReceivedAmountByUserName.getSingleResult();

					dto.setEducationVoucherDtos(listEducationVoucherDto);
					dto.setTotalReceivedAmount(detailReceivedAmount);

					// Every per-user row shares the same feeItemDtos list as the overall row,
					// including its per-item totals. Those totals cover all users, not just this
					// one.
					dto.setFeeItemDtos(feeItemDtos);

					// The person is attached only when the username resolves to a user who has a
					// person. Otherwise the row has no PersonDto, but its vouchers and total are
					// still filled in.
					if(u!=null && u.getPerson()!=null) {
						PersonDto p = new PersonDto();
						p.setDisplayName(u.getPerson().getDisplayName());
						dto.setPersonDto(p);
					}
					ret.add(dto);

				}
			}

		}

		return ret;
	}
	
}
