/*
 * Records, numbers, searches, summarises and voids fee receipts held as StudentOtherFee rows. Each
 * row carries credit, debit, additional and return amounts, a voucher date, a sequential order
 * number and a voided flag. Most queries are scoped to the training bases returned by
 * userTrainingBaseService for the logged-in user, and most exclude voided rows. createOrUpdate
 * relies on genNewCode to number new receipts. Rows are voided in two ways: cancelStudentOtherFee
 * voids a whole row within a time window read from a global property, and cancel zeroes one amount
 * component at a time. The last two public methods group already-fetched receipts by the username
 * in createdBy, for reporting.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.GlobalProperty;
import com.calrerix.core.service.GlobalPropertyService;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentOtherFee;
import com.calrerix.education.dto.StudentOtherFeeDto;
import com.calrerix.education.dto.StudentOtherFeeSummary;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.repository.StudentOtherFeeRepository;
import com.calrerix.education.service.StudentOtherFeeService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.UserRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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

/**
 * The JPQL queries in this class are built on the `manager` field, which is inherited from
 * GenericServiceImpl because it is not declared here.
 */
@Service
public class StudentOtherFeeServiceImpl extends GenericServiceImpl<StudentOtherFee, Long> implements StudentOtherFeeService {
    /**
     * Used for the single-row lookups, saves and deletes; every filtered search is built by hand
     * as JPQL instead.
     */
    @Autowired
    StudentOtherFeeRepository studentOtherFeeRepository;

	@Autowired
    UserRepository userRepository;

    /**
     * Supplies the training base ids of the logged-in user. An empty or null list makes the
     * summaries and scoped searches return null, and makes genNewCode return 0.
     */
    @Autowired
    UserTrainingBaseService userTrainingBaseService;
    
	/**
	 * Read only by cancelStudentOtherFee, to get the number of hours after the voucher date during
	 * which a receipt may still be voided.
	 */
	@Autowired
	GlobalPropertyService globalPropertyService;
    /**
     * pageIndex is 1-based and is turned into Spring Data's 0-based page, so pageIndex 1 reads
     * page 0. pageIndex 0 would give -1, which PageRequest rejects.
     */
    @Override
    public Page<StudentOtherFeeDto> getPageStudentOtherFee(int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
        return studentOtherFeeRepository.getPageStudentOtherFee(pageable);
    }

    @Override
    public StudentOtherFeeDto getById(Long id) {
        StudentOtherFee entity = studentOtherFeeRepository.getById(id);
        if (entity != null) {
            return new StudentOtherFeeDto(entity);
        }
        return null;
    }

    @Override
	public Map<String, Object> createOrUpdate(StudentOtherFeeDto dto) {
		Map<String, Object> map = new HashMap<>();
		StudentOtherFee st = null;
		// modified by & date
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		// Stays "Unknown User" when there is no authentication, and is then stored as createdBy on
		// new rows.
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		// An id with no matching row leaves st null, so the row is created fresh below and gets a
		// new number rather than failing.
		if (dto.getId() != null) {
			st = studentOtherFeeRepository.getById(dto.getId());
		}

        //check exist create
		if (dto != null && dto.getSemesterId() != null && dto.getStudentCode() != null) {
            List<StudentOtherFee> studentOtherFees = studentOtherFeeRepository.findStudentOtherFee(dto.getSemesterId(), dto.getStudentCode());
            if (studentOtherFees != null && studentOtherFees.size() > 0) {
				// bỏ qua đối tượng được update. chỉ báo đối với trường hợp insert mới
				if(dto.getId() == null) {
					String msg = "Sinh viên có mã " + dto.getStudentCode() + " đã thu phí của học kì này!";
					map.put("msg", msg);
					map.put("status", "exitst");
					if (dto.getId() != null) {
						map.put("id", dto.getId());
					}
					return map;
				}
            }
        }

		// Only new rows get creation stamps and a number. For example, if the highest orderNumber
		// for the voucher year and base is 41, genNewCode returns 42, stored both as code "42" and
		// as orderNumber 42. Updates keep their original number.
		if (st == null) {
			st = new StudentOtherFee();
			st.setCreateDate(currentDate);
			st.setCreatedBy(currentUserName);

			int order = genNewCode(dto.getVoucherDate(), dto.getTrainingBaseId());
			st.setCode(String.valueOf(order));
			st.setOrderNumber(order);
		}

		// The amounts, student id and, below, the voucher type are copied even when null, so an
		// update overwrites them. The other fields are copied only when non-null, so a null in the
		// dto keeps the stored value.
		st.setStudentId(dto.getStudentId());
		st.setCreditAmount(dto.getCreditAmount());
		st.setDebitAmount(dto.getDebitAmount());
		st.setAdditional(dto.getAdditional());
		st.setReturnAmount(dto.getReturnAmount());
		if (dto.getVoucherDate() != null) {
			st.setVoucherDate(dto.getVoucherDate());
		}

		if (dto.getStudentCode() != null) {
			st.setStudentCode(dto.getStudentCode());
		}

		if (dto.getClassName() != null) {
			st.setClassName(dto.getClassName());
		}

		if (dto.getStudentName() != null) {
			st.setStudentName(dto.getStudentName());
		}

		st.setVoucherType(dto.getVoucherType());

		if (dto.getNote() != null) {
			st.setNote(dto.getNote());
		}

		if (dto.getSemesterCode() != null) {
			st.setSemesterCode(dto.getSemesterCode());
		}

		if (dto.getSemesterId() != null) {
			st.setSemesterId(dto.getSemesterId());
		}

		if (dto.getTrainingBaseCode() != null) {
			st.setTrainingBaseCode(dto.getTrainingBaseCode());
		}

		if (dto.getTrainingBaseId() != null) {
			st.setTrainingBaseId(dto.getTrainingBaseId());
		}

		if (dto.getTrainingBaseName() != null) {
			st.setTrainingBaseName(dto.getTrainingBaseName());
		}

		// The entity returned by save carries the generated id, and that id is the one put in the
		// response.
		st = studentOtherFeeRepository.save(st);
		StudentOtherFeeDto studentOtherFeeDto = new StudentOtherFeeDto(st);
		map.put("studentOtherFeeDto", studentOtherFeeDto);
		map.put("status", "success");
		map.put("id", st.getId());
		return map;
	}


    @Override
    public StudentOtherFeeDto remove(Long id) {
        StudentOtherFee rm = studentOtherFeeRepository.getById(id);
        if (rm != null) {
            studentOtherFeeRepository.delete(rm);
            return new StudentOtherFeeDto(rm);
        }
        return null;
    }

    @Override
    public boolean removeList(List<StudentOtherFeeDto> dtos) {
        if (dtos != null && dtos.size() > 0) {
            for (StudentOtherFeeDto item : dtos) {
                remove(item.getId());
            }
        }
        return false;
    }

    @Override
    public StudentOtherFeeSummary getSummary() {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId==null || lstTrainningBaseId.size() <= 0) {
			return null;
		}
        String hqlCount = "select count(*) from StudentOtherFee s where (s.voided IS NULL OR s.voided = false) and s.trainingBaseId in  (:trainingBaseIds) ";
        // With no matching rows each SUM is null, so the whole expression is null and totalValue
        // stays 0 through the null check below.
        String hqlSum = "select SUM(creditAmount) + SUM(debitAmount) + SUM(additional) from StudentOtherFee s where (s.voided IS NULL OR s.voided = false) and s.trainingBaseId in  (:trainingBaseIds) ";

        Query qCount = manager.createQuery(hqlCount);
        Query qSum = manager.createQuery(hqlSum);
		qCount.setParameter("trainingBaseIds", lstTrainningBaseId);
    	qSum.setParameter("trainingBaseIds", lstTrainningBaseId);

        Long numberStudent = 0L;
        Double totalValue = 0D;

        Object numberStudentObject = qCount.getSingleResult();
        Object totalValueObject = qSum.getSingleResult();

        if (numberStudentObject != null) {
            // count(*) always yields a row, so 0 matching receipts gives 0 here.
            numberStudent = (Long) numberStudentObject;
        }

        if (totalValueObject != null) {
            totalValue = (Double) totalValueObject;
        }

        StudentOtherFeeSummary ret = new StudentOtherFeeSummary();
        ret.setNumberStudent(numberStudent);
        ret.setTotalValue(totalValue);
        return ret;
    }

    @Override
    public StudentOtherFeeSummary getSummaryBySearch(StudentSearchDto dto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0 || lstTrainningBaseId==null || lstTrainningBaseId.size() <= 0) {
			return null;
		}
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0 && !lstTrainningBaseId.contains(dto.getTrainingBaseId())) {
			return null;
		}
        // The Semester join is added only with a school year filter, because only that filter
        // refers to se.schoolYear.
        String semesterClause = " ";
		if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			semesterClause = " inner join Semester se on s.semesterId=se.id ";
		}
        String hqlCount = "select count(*) from StudentOtherFee s " + semesterClause + "  where (s.voided IS NULL OR s.voided = false) ";
        String hqlSum = "select  SUM(s.creditAmount) + SUM(s.debitAmount) + SUM(s.additional) from StudentOtherFee s " + semesterClause + " where (s.voided IS NULL OR s.voided = false) ";

        String whereStudentCode = " and (s.studentCode like :studentCode or s.studentName like :studentCode) ";
        String whereSemesterId = " and s.semesterId = :semesterId";
        String whereFromDate = " and s.voucherDate >= :fromDate";
        String whereToDate = " and s.voucherDate <= :toDate";
		String sql = "";
		
		// A positive trainingBaseId, already checked above to be one of the user's bases, narrows
		// to that base. Null, zero or a negative value means all of the user's bases.
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			sql = " and s.trainingBaseId= :trainingBaseId ";
		}else {
			sql = " and s.trainingBaseId in  (:trainingBaseIds) ";
		}
		if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			sql += " and se.schoolYear.id =:schoolYearId ";
		}
        boolean hasStudentCode = (dto.getNameCode() != null && dto.getNameCode().length() > 0);
       
        // A date range is applied only when fromDate is not after toDate. For example, from the
        // 10th to the 5th makes all three flags false, so no date filter is applied. A single date
        // applies alone.
        boolean hasFromDateAndToDate = (dto.getFromDate() != null && dto.getToDate() != null && dto.getFromDate().compareTo(dto.getToDate()) <= 0);
        boolean hasFromDate = (dto.getFromDate() != null && dto.getToDate() == null);
        boolean hasToDate = (dto.getFromDate() == null && dto.getToDate() != null);
        if (hasStudentCode) {
            sql += whereStudentCode;
        }
        if (dto.getSemesterId() != null) {
            sql += whereSemesterId;
        }

        if (hasFromDateAndToDate) {
            sql += whereFromDate + whereToDate;
        } else if (hasFromDate) {
            sql += whereFromDate;
        } else if (hasToDate) {
            sql += whereToDate;
        }

        hqlCount += sql;
        hqlSum += sql;
        Query qCount = manager.createQuery(hqlCount);
        Query qSum = manager.createQuery(hqlSum);

        if (hasStudentCode) {
            qCount.setParameter("studentCode", "%" + dto.getNameCode() + "%");
            qSum.setParameter("studentCode", "%" + dto.getNameCode() + "%");
        }

        if (dto.getSemesterId() != null) {
            qCount.setParameter("semesterId", dto.getSemesterId());
            qSum.setParameter("semesterId", dto.getSemesterId());
        }

        if (hasFromDateAndToDate) {
        	// toDate is replaced by DateUtils.getEndOfDay of itself before binding. The new value
        	// is written back into the caller's dto, so it stays changed after the call.
        	dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
            qCount.setParameter("fromDate", dto.getFromDate());
            qCount.setParameter("toDate", dto.getToDate());

            qSum.setParameter("fromDate", dto.getFromDate());
            qSum.setParameter("toDate", dto.getToDate());
        } else if (hasFromDate) {
            qCount.setParameter("fromDate", dto.getFromDate());
            qSum.setParameter("fromDate", dto.getFromDate());
        } else if (hasToDate) {
        	dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
            qCount.setParameter("toDate", dto.getToDate());
            qSum.setParameter("toDate", dto.getToDate());
        }
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
			qSum.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			qCount.setParameter("trainingBaseIds", lstTrainningBaseId);
			qSum.setParameter("trainingBaseIds", lstTrainningBaseId);
		}
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			qCount.setParameter("schoolYearId", dto.getSchoolYearId());
			qSum.setParameter("schoolYearId", dto.getSchoolYearId());
		}

        Long numberStudent = 0L;
        Double totalValue = 0D;
        Object numberStudentObject = qCount.getSingleResult();
        Object totalValueObject = qSum.getSingleResult();
        if (numberStudentObject != null) {
            numberStudent = (Long) numberStudentObject;
        }
        if (totalValueObject != null) {
        	totalValue = (Double) totalValueObject;
        }
        StudentOtherFeeSummary ret = new StudentOtherFeeSummary();
        ret.setNumberStudent(numberStudent);
        ret.setTotalValue(totalValue);
        return ret;
    }

    @Override
    public Page<StudentOtherFeeDto> searchByDto(StudentSearchDto dto, int pageIndex, int pageSize) {
        if (dto == null) {
            return null;
        }
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        // The inner join drops receipts whose student code has no Student row. There is no ORDER
        // BY, so the order of rows across pages is up to the database.
        String sql = "select new com.calrerix.education.dto.StudentOtherFeeDto(sof) From StudentOtherFee sof join Student s on sof.studentCode = s.studentCode where (sof.voided IS NULL OR sof.voided = false) ";
        String sqlCount = "select count(sof) From StudentOtherFee sof join Student s on sof.studentCode = s.studentCode  where (sof.voided IS NULL OR sof.voided = false) ";
        
        String whereStudentCode = " and (sof.studentCode like :studentCode or sof.studentName like :studentCode)";
        // Each class filter repeats the enrollmentClass null test, so any combination of these
        // fragments stays valid on its own.
        String whereTrainingBase = " and s.enrollmentClass is not null "
				+ "and s.enrollmentClass.trainingBase is not null and s.enrollmentClass.trainingBase.id = :trainingBaseId";
        String whereCourseYearId = " and s.enrollmentClass is not null "
				+ "and s.enrollmentClass.courseyear is not null and s.enrollmentClass.courseyear.id = :courseYearId";
        String whereDepartmentId = " and s.enrollmentClass is not null "
				+ "and s.enrollmentClass.department is not null and s.enrollmentClass.department.id = :departmentId";
        String whereSpecialityId = " and s.enrollmentClass is not null "
				+ "and s.enrollmentClass.speciality is not null and s.enrollmentClass.speciality.id = :specialityId";
        String whereEnrollmentClassId = " and s.enrollmentClass is not null and s.enrollmentClass.id = :classId";
	
        boolean hasStudentCode = (dto.getNameCode() != null && dto.getNameCode().length() > 0);
        boolean hasTrainingBase = (dto.getTrainingBaseId() != null);
        boolean hasCourseYearId = (dto.getCourseYearId() != null);
        boolean hasDepartmentId = (dto.getDepartmentId() != null);
        boolean hasSpecialityId = (dto.getSpecialityId() != null);
        boolean hasEnrollmentClassId = (dto.getEnrollmentClassId() != null);
      
        if (hasStudentCode) {
            sql += whereStudentCode;
            sqlCount += whereStudentCode;
        }
        if (hasTrainingBase) {
			sql += whereTrainingBase;
			sqlCount += whereTrainingBase;
		}
        if (hasCourseYearId) {
			sql += whereCourseYearId;
			sqlCount += whereCourseYearId;
		}
        if (hasDepartmentId) {
			sql += whereDepartmentId;
			sqlCount += whereDepartmentId;
		}
        if (hasSpecialityId) {
			sql += whereSpecialityId;
			sqlCount += whereSpecialityId;
		}
        if (hasEnrollmentClassId) {
			sql += whereEnrollmentClassId;
			sqlCount += whereEnrollmentClassId;
		}
        
        // The data query and the count query receive the same fragments and the same bindings, so
        // the page total matches the filtered rows.
        Query query = manager.createQuery(sql, StudentOtherFeeDto.class);
        Query queryCount = manager.createQuery(sqlCount);

        if (hasStudentCode) {
            query.setParameter("studentCode", "%" + dto.getNameCode() + "%");
            queryCount.setParameter("studentCode", "%" + dto.getNameCode() + "%");
        }
        if(hasTrainingBase) {
        	query.setParameter("trainingBaseId", dto.getTrainingBaseId());
        	queryCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
        }
        if(hasCourseYearId) {
        	query.setParameter("courseYearId", dto.getCourseYearId());
        	queryCount.setParameter("courseYearId", dto.getCourseYearId());
        }
        if(hasDepartmentId) {
        	query.setParameter("departmentId", dto.getDepartmentId());
        	queryCount.setParameter("departmentId", dto.getDepartmentId());
        }
        if(hasSpecialityId) {
        	query.setParameter("specialityId", dto.getSpecialityId());
        	queryCount.setParameter("specialityId", dto.getSpecialityId());
        }
        if(hasEnrollmentClassId) {
        	query.setParameter("classId", dto.getEnrollmentClassId());
        	queryCount.setParameter("classId", dto.getEnrollmentClassId());
        }

        query.setMaxResults(pageSize);
        // The offset is pageSize times the 0-based index. For example, page 3 of size 20 becomes
        // index 2 and starts at row 40.
        query.setFirstResult(pageSize * pageIndex);

        List<StudentOtherFeeDto> content = query.getResultList();
        Object obj = queryCount.getSingleResult();

        Long total = 0L;
        if (obj != null) {
            total = (Long) obj;
        }
        // Built with the already 0-based index so the Page metadata matches the offset used above.
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        Page<StudentOtherFeeDto> page = new PageImpl<StudentOtherFeeDto>(content, pageable, total);

        return page;
    }


	@Override
	public int genNewCode(Date voucherDate, Long trainingBaseId) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0) {
			return 0;
		}
        // The "1=1" lets every following condition start with "and" whatever is appended.
        String qCount = "select MAX(s.orderNumber) from StudentOtherFee s WHERE (1=1) ";
        if (voucherDate != null) {
            qCount += " and year(s.voucherDate)=:year ";
        }

        if(trainingBaseId != null && trainingBaseId > 0) {
			qCount += " and s.trainingBaseId= :trainingBaseId ";
		}else {
			qCount += " and s.trainingBaseId in  (:trainingBaseIds) ";
		}

        Query q = manager.createQuery(qCount);
        if (voucherDate != null) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(voucherDate);
            // The year comes from the default-time-zone GregorianCalendar and is compared with the
            // JPQL year() of stored voucher dates.
            int year = calendar.get(Calendar.YEAR);
            q.setParameter("year", year);
        }
        if (trainingBaseId != null && trainingBaseId > 0) {
			q.setParameter("trainingBaseId", trainingBaseId);
		}else {
			q.setParameter("trainingBaseIds", lstTrainningBaseId);
		}
        // MAX over no rows is null, so the first receipt in a year and base gets 0 + 1 = 1. The
        // cast assumes orderNumber is mapped as Integer.
        Integer code = (Integer) q.getSingleResult();
        if (code == null) {
            code = 0;
        }
        return code + 1;
	}
	
	@Override
	public StudentOtherFeeDto cancelStudentOtherFee(Long id) {
		StudentOtherFee entity = studentOtherFeeRepository.getById(id);
		if(entity != null) {
		
		GlobalProperty gp = globalPropertyService.findByProperty(EducationConstant.GlobalPropertyTution.THOIGIANHUYBIENLAI.getValue());
		    // When the property or its value is missing, or the receipt has no voucher date, no
		    // time limit applies and the row is voided right away.
		    if(gp != null && gp.getNumbericValue() != null) {
				Double hour = gp.getNumbericValue();
				Date dateNow = new Date();
				Date dateTution = entity.getVoucherDate();
				
			    if(dateTution != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dateTution);
					// intValue drops the fraction, so a setting of 24.9 allows 24 hours. A receipt
					// dated 08:00 with a 24-hour window can be voided until 08:00 the next day.
					calendar.add(Calendar.HOUR, hour.intValue());
					dateTution = calendar.getTime();
					
			    	if(dateNow.after(dateTution)) {
			    		StudentOtherFeeDto item = new StudentOtherFeeDto();
			    		item.setCode("-2");
				    	item.setNote("Thời hạn hủy biên lai  đã hết. Vì chỉ cho phép hủy biên lai trong vòng " + hour+ " giờ tính từ lúc thu!");
				    	return item;
			    	}
			    }
		    }
			entity.setVoided(true);
			entity = studentOtherFeeRepository.save(entity);
			return new StudentOtherFeeDto(entity);
		}
		return null;
	}

    @Override
    public Page<StudentOtherFeeDto> searchByFeeDto(StudentSearchDto dto, int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0) {
			return null;
		} 
        if (dto == null) {
            return null;
        }
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        String semesterClause = " ";
		if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			// The Semester join is added only for a school year filter, because whereSchoolYear
			// refers to se.
			semesterClause = " inner join Semester se on sof.semesterId=se.id ";
		}
        String sql = "select new com.calrerix.education.dto.StudentOtherFeeDto(sof) " +
                "From StudentOtherFee sof" + semesterClause + "  where (sof.voided IS NULL OR sof.voided = false) ";

        String sqlCount = "select count(sof) From StudentOtherFee sof " + semesterClause + " where (sof.voided IS NULL OR sof.voided = false) ";
        String whereStudentCode = " and (sof.studentCode like :studentCode or sof.studentName like :studentCode)";
        String whereSemesterId = " and sof.semesterId = :semesterId ";
        String whereFromDate = " and sof.voucherDate >= :fromDate";
        String whereToDate = " and sof.voucherDate <= :toDate";
        // Appended to the data query only, because ordering a count query has no effect on the
        // total.
        String orderBy = " order by sof.orderNumber DESC ";
		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0 && !lstTrainningBaseId.contains(dto.getTrainingBaseId())) {
			return null;
		}
		String traningBse = "";
        if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0){
			traningBse = " and sof.trainingBaseId= :trainingBaseId ";

		}else {
			traningBse = " and sof.trainingBaseId in  (:trainingBaseIds) ";
		}

		String whereSchoolYear = "";
		if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0){
			whereSchoolYear = " and se.schoolYear.id =:schoolYearId ";
		}

        boolean hasStudentCode = (dto.getNameCode() != null && dto.getNameCode().length() > 0);
        boolean hasSemesterId = (dto.getSemesterId() != null);

        if (hasStudentCode) {
            sql += whereStudentCode;
            sqlCount += whereStudentCode;
        }
        if (hasSemesterId) {
            sql += whereSemesterId;
            sqlCount = sqlCount + whereSemesterId;
        }

        // Same date rule as getSummaryBySearch: a reversed range applies no date filter at all.
        if (dto.getFromDate() != null && dto.getToDate() != null && dto.getFromDate().compareTo(dto.getToDate()) <= 0) {
            sql = sql + whereFromDate + whereToDate;
            sqlCount = sqlCount + whereFromDate + whereToDate;
        } else if (dto.getFromDate() != null && dto.getToDate() == null) {
            sql += whereFromDate;
            sqlCount += whereFromDate;
        } else if (dto.getFromDate() == null && dto.getToDate() != null) {
            sql += whereToDate;
            sqlCount += whereToDate;
        }
		sql += traningBse ;
		sqlCount += traningBse;
		sql += whereSchoolYear;
		sqlCount += whereSchoolYear;
        sql += orderBy;

        Query query = manager.createQuery(sql, StudentOtherFeeDto.class);
        Query queryCount = manager.createQuery(sqlCount);

        if (hasStudentCode) {
            query.setParameter("studentCode", "%" + dto.getNameCode() + "%");
            queryCount.setParameter("studentCode", "%" + dto.getNameCode() + "%");
        }

        if (hasSemesterId) {
            query.setParameter("semesterId", dto.getSemesterId());
            queryCount.setParameter("semesterId", dto.getSemesterId());
        }

        if (dto.getFromDate() != null && dto.getToDate() != null && dto.getFromDate().compareTo(dto.getToDate()) <= 0) {
            query.setParameter("fromDate", dto.getFromDate());
            queryCount.setParameter("fromDate", dto.getFromDate());
            
            // The end-of-day toDate is written back into the caller's dto, and the same value is
            // bound to both queries.
            dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
            query.setParameter("toDate", dto.getToDate());
            queryCount.setParameter("toDate", dto.getToDate());
        } else if (dto.getFromDate() != null && dto.getToDate() == null) {
            query.setParameter("fromDate", dto.getFromDate());
            queryCount.setParameter("fromDate", dto.getFromDate());
        } else if (dto.getFromDate() == null && dto.getToDate() != null) {
        	dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
            query.setParameter("toDate", dto.getToDate());
            queryCount.setParameter("toDate", dto.getToDate());
        }

		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0){
			query.setParameter("trainingBaseId", dto.getTrainingBaseId());
			queryCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			query.setParameter("trainingBaseIds", lstTrainningBaseId);
			queryCount.setParameter("trainingBaseIds", lstTrainningBaseId);
		}

		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			query.setParameter("schoolYearId", dto.getSchoolYearId());
			queryCount.setParameter("schoolYearId", dto.getSchoolYearId());
		}

        query.setMaxResults(pageSize);
        // The offset uses the 0-based index computed above, for example pageSize 10 and page 2
        // give offset 10.
        query.setFirstResult(pageSize * pageIndex);

        List<StudentOtherFeeDto> content = query.getResultList();
        Object obj = queryCount.getSingleResult();

        Long total = 0L;
        if (obj != null) {
            total = (Long) obj;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        Page<StudentOtherFeeDto> page = new PageImpl<>(content, pageable, total);

        return page;
    }

    @Override
    public List<StudentOtherFeeDto> getStudentOtherFeeBySearch(StudentSearchDto dto) {
        if (dto == null) {
            return null;
        }
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId == null || lstTrainningBaseId.size() <= 0) {
			return null;
		}       
        String semesterClause = " ";
		if(dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			semesterClause = " inner join Semester se on sof.semesterId=se.id ";
		}
		// The inner join to Student drops receipts with no matching student code, so this list can
		// be shorter than searchByFeeDto for the same receipt filters.
		String sql = "select new com.calrerix.education.dto.StudentOtherFeeDto(sof, s) " +
                "From StudentOtherFee sof inner join Student s on sof.studentCode = s.studentCode " + semesterClause + " where (sof.voided IS NULL OR sof.voided = false)  ";
        String whereStudentCode = "  and (sof.studentCode like :studentCode or sof.studentName like :studentCode) ";
        String whereTrainingBase = " and s.enrollmentClass is not null "
				+ "and s.enrollmentClass.trainingBase is not null and s.enrollmentClass.trainingBase.id = :trainingBaseId";
        String whereCourseYearId = " and s.enrollmentClass is not null "
				+ "and s.enrollmentClass.courseyear is not null and s.enrollmentClass.courseyear.id = :courseYearId";
        String whereDepartmentId = " and s.enrollmentClass is not null "
				+ "and s.enrollmentClass.department is not null and s.enrollmentClass.department.id = :departmentId";
        String whereSpecialityId = " and s.enrollmentClass is not null "
				+ "and s.enrollmentClass.speciality is not null and s.enrollmentClass.speciality.id = :specialityId";
        String whereEnrollmentClassId = " and s.enrollmentClass is not null and s.enrollmentClass.id = :classId";
        String whereSemesterId = " and sof.semesterId = :semesterId";
        String whereFromDate = " and sof.voucherDate >= :fromDate";
        String whereToDate = " and sof.voucherDate <= :toDate";

		if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0 && !lstTrainningBaseId.contains(dto.getTrainingBaseId())) {
			return null;
		}
		// With a positive trainingBaseId, both this receipt-level condition and whereTrainingBase
		// use the single name :trainingBaseId, so one binding serves both.
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0){
			sql+= " and sof.trainingBaseId= :trainingBaseId ";
		}else {
			sql+= " and sof.trainingBaseId in  (:trainingBaseIds) ";
		}
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			sql += " and se.schoolYear.id =:schoolYearId ";
		}

        boolean hasStudentCode = (dto.getNameCode() != null && dto.getNameCode().length() > 0);
        boolean hasTrainingBase = (dto.getTrainingBaseId() != null);
        boolean hasCourseYearId = (dto.getCourseYearId() != null);
        boolean hasDepartmentId = (dto.getDepartmentId() != null);
        boolean hasSpecialityId = (dto.getSpecialityId() != null);
        boolean hasEnrollmentClassId = (dto.getEnrollmentClassId() != null);
        boolean hasFromDateAndToDate = (dto.getFromDate() != null && dto.getToDate() != null && dto.getFromDate().compareTo(dto.getToDate()) <= 0);
        boolean hasFromDate = (dto.getFromDate() != null && dto.getToDate() == null);
        boolean hasToDate = (dto.getFromDate() == null && dto.getToDate() != null);

        if (hasStudentCode) {
            sql += whereStudentCode;
        }
        if (hasTrainingBase) {
			sql += whereTrainingBase;
		}
        if (hasCourseYearId) {
			sql += whereCourseYearId;
		}
        if (hasDepartmentId) {
			sql += whereDepartmentId;
		}
        if (hasSpecialityId) {
			sql += whereSpecialityId;
		}
        if (hasEnrollmentClassId) {
			sql += whereEnrollmentClassId;
		}
        if (dto.getSemesterId() != null) {
            sql += whereSemesterId;
        }
        if (hasFromDateAndToDate) {
            sql += whereFromDate + whereToDate;
        } else if (hasFromDate) {
            sql += whereFromDate;
        } else if (hasToDate) {
            sql += whereToDate;
        }
        // Ascending here, while searchByFeeDto pages in descending order.
        sql += " ORDER BY sof.orderNumber ";
        Query query = manager.createQuery(sql, StudentOtherFeeDto.class);
        if (hasStudentCode) {
            query.setParameter("studentCode", "%" + dto.getNameCode() + "%");
        }
        if (hasTrainingBase) {
			query.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}
        if (hasCourseYearId) {
			query.setParameter("courseYearId", dto.getCourseYearId());
		}
        if (hasDepartmentId) {
			query.setParameter("departmentId", dto.getDepartmentId());
		}
        if (hasSpecialityId) {
			query.setParameter("specialityId", dto.getSpecialityId());
		}
        if (hasEnrollmentClassId) {
			query.setParameter("classId", dto.getEnrollmentClassId());
		}
        if (dto.getSemesterId() != null) {
            query.setParameter("semesterId", dto.getSemesterId());
        }
        if (hasFromDateAndToDate) {
            query.setParameter("fromDate", dto.getFromDate());
            // As in the other searches, the widened toDate stays in the caller's dto after the
            // call.
            dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
            query.setParameter("toDate", dto.getToDate());
        } else if (hasFromDate) {
            query.setParameter("fromDate", dto.getFromDate());
        } else if (hasToDate) {
        	dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
            query.setParameter("toDate", dto.getToDate());
        }

		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0){
			query.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			query.setParameter("trainingBaseIds", lstTrainningBaseId);
		}
		
		if (dto.getSchoolYearId() != null && dto.getSchoolYearId() > 0) {
			query.setParameter("schoolYearId", dto.getSchoolYearId());
		}
        
        List<StudentOtherFeeDto> content = query.getResultList();
        return content;
    }

    @Override
    public Map<String, String> getUserNameAndFullNames(List<StudentOtherFeeDto> studentFees) {
        Map<String, String> results = new HashMap<>();

        // The set removes duplicates, so ten receipts by the same user cause a single lookup.
        Set<String> usernames = new HashSet<>();
        for (StudentOtherFeeDto studentFee : studentFees) {
            if (studentFee != null && studentFee.getCreatedBy() != null) {
                usernames.add(studentFee.getCreatedBy());
            }
        }

        User user = null;
        for (String username : usernames) {
			if(username != null) {
				user = userRepository.findByUsername(username);
				if(user != null) {
					results.put(username, user.getPerson().getDisplayName());
				}
			}
        }

        return results;
    }

    @Override
    public Map<String, List<StudentOtherFeeDto>> getMapUserToListOtherFee(List<StudentOtherFeeDto> studentFees, Map<String, String> userNameAndFullNames) {
        Map<String, List<StudentOtherFeeDto>> map = new HashMap<>();

        for (StudentOtherFeeDto studentOtherFeeDto : studentFees) {
			if(studentOtherFeeDto != null && studentOtherFeeDto.getCreatedBy() != null) {
				// đã có list
				if (map.get(studentOtherFeeDto.getCreatedBy()) != null) {
					map.get(studentOtherFeeDto.getCreatedBy()).add(studentOtherFeeDto);
				} else {
					// chưa có list
					List<StudentOtherFeeDto> list = new ArrayList<>();
					list.add(studentOtherFeeDto);
					map.put(studentOtherFeeDto.getCreatedBy(), list);
				}
			}
        }
        return map;
    }

    @Override
    public boolean cancel(Long id, Integer type) {
        // Reads the row through findOne rather than the repository's getById used elsewhere in
        // this class.
        StudentOtherFee fee = studentOtherFeeRepository.findOne(id);

        if (fee != null) {
            if(type != null && type.equals(EducationConstant.LibraryEducationVoucherType.bookBets.getValue())){
                if (fee.getDebitAmount() <= 0 && fee.getAdditional() <= 0 ) {
                    fee.setVoided(true);
                    studentOtherFeeRepository.save(fee);
                    return true;
                } else {
                    fee.setCreditAmount(0D);
                }
            } else if(type != null && type.equals(EducationConstant.LibraryEducationVoucherType.bookTemple.getValue())){
                if (fee.getCreditAmount() <= 0 && fee.getAdditional() <= 0 ) {
                    fee.setVoided(true);
                    studentOtherFeeRepository.save(fee);
                    return true;
                } else {
                    fee.setDebitAmount(0D);
                }
            }else if(type != null && type.equals(EducationConstant.LibraryEducationVoucherType.additional.getValue())){
                if (fee.getCreditAmount() <= 0 && fee.getDebitAmount() <= 0 ) {
                    fee.setVoided(true);
                    studentOtherFeeRepository.save(fee);
                    return true;
                } else {
                    fee.setAdditional(0D);
                }
            }
            // Also reached for a null or unmatched type: the row is saved unchanged and true is
            // still returned. Only an unknown id gives false.
            studentOtherFeeRepository.save(fee);
            return true;
        }
        return false;
    }
}
