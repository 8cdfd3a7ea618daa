package com.calrerix.education.service.impl;

import com.calrerix.core.domain.GlobalProperty;
import com.calrerix.core.service.GlobalPropertyService;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.FeeConfigItemDto;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.ReportEducationVoucherDto;
import com.calrerix.education.dto.SchoolFeeConfigDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.repository.EducationVoucherDetailRepository;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.SchoolFeeConfigService;
import com.calrerix.education.service.TuitionFeeService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements
        EducationVoucherService {
    @Autowired
    private EducationVoucherRepository educationVoucherRepository;

    @Autowired
    private SemesterRepository semesterRepository;

    @Autowired
    private StudentRepository studentRepository;

    @Autowired
    private EducationVoucherDetailRepository educationVoucherDetailRepository;

    @Autowired
    private FeeItemRepository feeItemRepository;

    @Autowired
    private SchoolFeeConfigService schoolFeeConfigService;

    @Autowired
    EntityManager manager;

    @Autowired
    UserTrainingBaseService userTrainingBaseService;

    @Autowired
    TuitionFeeService tuitionFeeService;

    @Autowired
    GlobalPropertyService globalPropertyService;

    @Override
    public EducationVoucherDto updateEducationVoucher(EducationVoucherDto dto, Long educationVoucherId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        // If no voucher exists for the id, the updates are skipped and save is called with null.
        EducationVoucher educationVoucher = educationVoucherRepository.findOne(educationVoucherId);
        if (educationVoucher != null) {
            educationVoucher.setModifyDate(currentDate);
            educationVoucher.setModifiedBy(currentUserName);
            if (dto.getCode() != null) {
                educationVoucher.setCode(dto.getCode());
            }
            if (dto.getNote() != null) {
                educationVoucher.setNote(dto.getNote());
            }
            if (dto.getVoucherDate() != null) {
                educationVoucher.setVoucherDate(dto.getVoucherDate());
            }
            if (dto.getTotalRecivedAmount() != null) {
                educationVoucher.setTotalReceivedAmount(dto.getTotalRecivedAmount());
            }
            // When no total is sent, the total is reset to 0 instead of being kept. This differs
            // from the other fields, which keep their stored values when the dto field is null.
            if (dto.getTotalAmount() != null) {
                educationVoucher.setTotalAmount(dto.getTotalAmount());
            } else {
                educationVoucher.setTotalAmount(Double.valueOf(0));
            }

            if (dto.getType() != null) {
                educationVoucher.setType(dto.getType());
            }

            SemesterDto sDto = null;
            Semester semester = null;
            // A semester dto without an id clears the voucher's semester to null. The same applies
            // to the student below.
            if (dto.getSemester() != null) {
                sDto = dto.getSemester();
                if (sDto.getId() != null) {
                    semester = semesterRepository.findOne(sDto.getId());
                }
                educationVoucher.setSemester(semester);

            }

            StudentDto studentDto = null;
            Student student = null;
            if (dto.getStudent() != null) {
                studentDto = dto.getStudent();
                if (studentDto.getId() != null) {
                    student = studentRepository.findById(studentDto.getId());
                }
                educationVoucher.setStudent(student);
                // Course year, department, speciality and class are copied from the student's
                // enrollment class at save time. A later class change does not update an existing
                // voucher.
                if (student != null && student.getEnrollmentClass() != null) {
                    educationVoucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
                    educationVoucher.setDepartment(student.getEnrollmentClass().getDepartment());
                    educationVoucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
                    educationVoucher.setEnrollmentClass(student.getEnrollmentClass());
                }
            }
            // A non-null detail list replaces all existing details. A null list leaves the current
            // details untouched.
            if (dto.getEducationVoucherDetails() != null) {
                Set<EducationVoucherDetail> educationVoucherDetails = new HashSet<>();

                Iterator<EducationVoucherDetailDto> iter = dto.getEducationVoucherDetails().iterator();

                while (iter.hasNext()) {
                    EducationVoucherDetailDto cstDto = iter.next();
                    EducationVoucherDetail cst = new EducationVoucherDetail();
                    cst.setCreateDate(currentDate);
                    cst.setCreatedBy(currentUserName);
                    cst.setAmount(cstDto.getAmount());
                    cst.setDiscountAmount(cstDto.getDiscountAmount());
                    cst.setDiscountPercent(cstDto.getDiscountPercent());
                    // Type 0 vouchers always mark each line as received. For other types the flag
                    // is taken from isCredit, and a null isCredit leaves it unset.
                    if (educationVoucher.getType() != null && educationVoucher.getType() == 0) {
                        cst.setIsReceive(1);
                    } else {
                        if (cstDto.getIsCredit() != null) {
                            cst.setIsReceive(cstDto.getIsCredit());
                        }
                    }
                    cst.setReceivedAmount(cstDto.getReceivedAmount());

                    if (cstDto.getFeeItem() != null) {
                        FeeItemDto feeItemeDto = cstDto.getFeeItem();
                        FeeItem feeItem = null;
                        if (feeItemeDto.getId() != null) {
                            feeItem = feeItemRepository.findOne(feeItemeDto.getId());
                        }
                        cst.setFeeItem(feeItem);
                    }
                    cst.setEducationVoucher(educationVoucher);
                    educationVoucherDetails.add(cst);
                }
                // The existing collection is cleared and refilled in place, not swapped for a new
                // set. This keeps the same collection instance on the entity.
                if (educationVoucher.getEducationVoucherDetails() != null) {
                    educationVoucher.getEducationVoucherDetails().clear();
                    educationVoucher.getEducationVoucherDetails().addAll(educationVoucherDetails);
                } else {
                    educationVoucher.setEducationVoucherDetails(educationVoucherDetails);
                }
            }
        }

        educationVoucher = educationVoucherRepository.save(educationVoucher);
        return new EducationVoucherDto(educationVoucher);
    }

    @Override
    public EducationVoucherDto removeEducationVoucher(Long educationVoucherId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        EducationVoucher educationVoucher = educationVoucherRepository.findById(educationVoucherId);
        EducationVoucherDto ret = new EducationVoucherDto();
        // Only the user who created the voucher may void it. Otherwise an empty dto is returned
        // with no code set. With no authentication the name is "Unknown User", so the voucher
        // matches only if it was created under that same name.
        if (educationVoucher != null && educationVoucher.getCreatedBy().equals(currentUserName)) {
            //check thời hạn hủy biên lai >> sau 1 khoảng thời gian quy định sẽ không được hủy biên lai
            GlobalProperty huyBienLai = globalPropertyService
                    .findByProperty(EducationConstant.GlobalPropertyTution.HUYBIENLAI.getValue());
            // The cancellation deadline applies only when the property is switched on and the hour
            // count is set. If either is missing, the voucher can be voided at any time.
            if (huyBienLai != null && huyBienLai.getBooleanValue() != null && huyBienLai.getBooleanValue() == true) {
                GlobalProperty sSoTiet = globalPropertyService
                        .findByProperty(EducationConstant.GlobalPropertyTution.THOIGIANHUYBIENLAI.getValue());
                if (sSoTiet != null && sSoTiet.getNumbericValue() != null) {
                    Double hour = sSoTiet.getNumbericValue();
                    Date dateNow = new Date();
                    Date dateTution = educationVoucher.getVoucherDate();
                    //add hours >> end date
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateTution);
                    // The hour count is truncated to an int before it is added. For example, 24.9
                    // hours allows cancellation until 24 hours after the voucher date. A null
                    // voucher date makes setTime throw.
                    calendar.add(Calendar.HOUR, hour.intValue());
                    dateTution = calendar.getTime();
                    if (dateTution != null && dateNow.after(dateTution)) {
                        ret = new EducationVoucherDto();
                        // The code "-2" with a note tells the caller the deadline has passed.
                        // Nothing has been voided yet at this point.
                        ret.setCode("-2");
                        ret.setNote(
                                "Thời hạn hủy biên lai  đã hết. Vì chỉ cho phép hủy biên lai trong vòng " + hour + " giờ tính từ lúc thu!");
                        return ret;
                    }
                }
            }
            // The header and its details are voided by voucher id, which soft-deletes rather than
            // removes the rows. After that, the returned dto is prefilled from the student's fee
            // config as a draft for a replacement voucher.
            educationVoucherRepository.setVoided(educationVoucher.getId());
            educationVoucherDetailRepository.setVoided(educationVoucher.getId());
            ret.setCreatedBy(currentUserName);
            ret.setVoucherDate(new Date());

            if (educationVoucher.getSemester() != null) {
                ret.setSemester(new SemesterDto(educationVoucher.getSemester()));
            }
            if (educationVoucher.getType() != null) {
                ret.setType(educationVoucher.getType());
            }
            if (educationVoucher.getStudent() != null && educationVoucher.getStudent().getId() != null) {
                ret.setStudent(new StudentDto(educationVoucher.getStudent()));
                SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService
                        .findByStudentId(educationVoucher.getStudent().getId());
                if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
                        && feeConFigDto.getFeeConfigItems().size() > 0) {
                    Set<EducationVoucherDetailDto> educationVoucherDetails = new HashSet<>();
                    Double totalRecivedAmount = Double.valueOf(0);
                    for (FeeConfigItemDto feeConfigItemDto : feeConFigDto.getFeeConfigItems()) {
                        EducationVoucherDetailDto detailDto = new EducationVoucherDetailDto();
                        detailDto.setFeeItem(feeConfigItemDto.getFeeItem());
                        detailDto.setAmount(feeConfigItemDto.getAmount());
                        // In the prefilled draft, each fee line counts as fully received, and both
                        // totals equal the sum of the configured amounts. For example, items of
                        // 100 and 50 give 150 for each total.
                        detailDto.setReceivedAmount(feeConfigItemDto.getAmount());
                        detailDto.setIsCredit(1);
                        totalRecivedAmount += feeConfigItemDto.getAmount();
                        educationVoucherDetails.add(detailDto);
                    }
                    ret.setTotalAmount(totalRecivedAmount);
                    ret.setTotalRecivedAmount(totalRecivedAmount);
                    ret.setEducationVoucherDetails(educationVoucherDetails);
                }
            }


            //kiem tra neu biên lai đã hủy thì kiểm tra lại khoản phải thu nếu có sẽ cập nhật lại
            tuitionFeeService.checkReceivePayAbleAfterDeleteVoucher(educationVoucherId);
            return ret;
        }
        return ret;
    }

    @Override
    public EducationVoucherDto findByStudent(Long studentId, Long semesterId, Integer type) {
        List<EducationVoucher> list = educationVoucherRepository.findByStudent(studentId, semesterId, type);
        EducationVoucher educationVoucher = null;
        if (list != null && list.size() > 0) {
            // Only the first voucher returned by the repository is used. The repository query's
            // order decides which one that is.
            educationVoucher = list.get(0);
        }
        if (educationVoucher != null) {
            if (educationVoucher.getEducationVoucherDetails() != null
                    && educationVoucher.getEducationVoucherDetails().size() > 0) {
                for (EducationVoucherDetail detail : educationVoucher.getEducationVoucherDetails()) {

                }
            }

            return new EducationVoucherDto(educationVoucher);
        } else {
            return null;
        }
    }

    @Override
    public Page<EducationVoucherDto> findByPageAll(int type, Long courseYearId, Long departmentId, Long specialityId,
                                                   Long enrollmentClassId, int pageIndex, int pageSize) {
        // Callers pass 1-based page numbers. Zero or negative values map to the first page.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }

        Pageable pageable = new PageRequest(pageIndex, pageSize);

        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        // A user with no training bases gets null, not an empty page. The same rule holds in the
        // other list, sum and report methods.
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            return educationVoucherRepository.findByPageAll(type, courseYearId, departmentId, specialityId,
                    enrollmentClassId, lstTrainningBaseId, pageable);
        } else {
            return null;
        }
    }

    @Override
    public Page<EducationVoucherDto> getEducationVoucherByType(int type, int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }

        Pageable pageable = new PageRequest(pageIndex, pageSize);

        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            return educationVoucherRepository.getEducationVoucherByType(type, lstTrainningBaseId, pageable);
        } else {
            return null;
        }
    }

    @Override
    public List<EducationVoucherDto> findByAll(int type, Long courseYearId, Long departmentId, Long specialityId,
                                               Long enrollmentClassId) {
        List<EducationVoucherDto> list = new ArrayList<>();
        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            list = educationVoucherRepository.findByAll(type, courseYearId, departmentId, specialityId,
                    enrollmentClassId, lstTrainningBaseId);
            return list;
        } else
            return null;
    }

    @Override
    public Double sumTotalReceverAmount(int type, Long courseYearId, Long departmentId, Long specialityId,
                                        Long enrollmentClassId) {
        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            return educationVoucherRepository.sumTotalReceverAmount(type, courseYearId, departmentId, specialityId,
                    enrollmentClassId, lstTrainningBaseId);
        } else {
            return null;
        }

    }

    @Override
    public ReportEducationVoucherDto report(int type, Long courseYearId, Long departmentId, Long specialityId,
                                            Long enrollmentClassId) {

        // find trainningBase
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            ReportEducationVoucherDto report = new ReportEducationVoucherDto();
            Double total = Double.valueOf(0);
            Double totalRecivedAmount = Double.valueOf(0);
            Double totalAmount = Double.valueOf(0);
            Double totalAmountNot = Double.valueOf(0);
            int totalStudent = 0;
            int totalStudentPay = 0;
            int countStudentMissingAdmissionFee = 0;
            int countStudentExcessAdmissionFee = 0;
            int countStudentAdmissionFee = 0;

            totalRecivedAmount = educationVoucherRepository.sumTotalReceverAmount(type, courseYearId, departmentId,
                    specialityId, enrollmentClassId, lstTrainningBaseId);
            // tổng số tiền đã nộp
            report.setTotalRecivedAmount(totalRecivedAmount);
            // A null sum, which happens when no vouchers match, is reported as 0.
            if (report.getTotalRecivedAmount() == null) {
                report.setTotalRecivedAmount(Double.valueOf(0));
            }
            // tổng số tiền phải đóng
            total = totalAmount + totalAmountNot;
            report.setTotalAmount(total);
            totalStudentPay = educationVoucherRepository.numberStudentPay(type, courseYearId, departmentId, specialityId,
                    enrollmentClassId, lstTrainningBaseId);
            totalStudent = studentRepository.totalStudent(courseYearId, departmentId, specialityId, enrollmentClassId,
                    lstTrainningBaseId);
            report.setTotalStudentPay(totalStudentPay);
            // Students without payment are the student count minus the paying count within the
            // same filters. If payers fall outside the counted students, this can go negative.
            report.setTotalStudentNotPay(totalStudent - totalStudentPay);

            countStudentMissingAdmissionFee = educationVoucherRepository.countMissingAdmissionFee(type, courseYearId,
                    departmentId, specialityId, enrollmentClassId, lstTrainningBaseId);
            report.setCountStudentMissingAdmissionFee(countStudentMissingAdmissionFee);

            countStudentExcessAdmissionFee = educationVoucherRepository.countExcessAdmissionFee(type, courseYearId,
                    departmentId, specialityId, enrollmentClassId, lstTrainningBaseId);
            report.setCountStudentExcessAdmissionFee(countStudentExcessAdmissionFee);

            countStudentAdmissionFee = educationVoucherRepository.countAdmissionFee(type, courseYearId, departmentId,
                    specialityId, enrollmentClassId, lstTrainningBaseId);
            report.setCountStudentAdmissionFee(countStudentAdmissionFee);

            return report;
        } else {
            return null;
        }

    }

    @Override
    public EducationVoucherDto getAdmissionFeeStudent(Long studentId, Integer type) {
        List<EducationVoucher> list = educationVoucherRepository.getAdmissionFeeStudent(studentId, type);
        EducationVoucher educationVoucher = null;
        if (list != null && list.size() > 0) {
            educationVoucher = list.get(0);
        }
        if (educationVoucher != null) {
            if (educationVoucher.getEducationVoucherDetails() != null
                    && educationVoucher.getEducationVoucherDetails().size() > 0) {
            }
            EducationVoucherDto ret = new EducationVoucherDto(educationVoucher);
            if (educationVoucher.getStudent() != null) {
                StudentDto stdDto = new StudentDto(educationVoucher.getStudent());
                ret.setStudent(stdDto);
            }
            return ret;
        } else {
            return null;
        }
    }

    @Override
    public List<EducationVoucherDto> findByListStudentNotEducation(Long courseYearId, Long departmentId,
                                                                   Long specialityId, Long enrollmentClassId, int pageIndex, int pageSize) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            if (pageIndex > 0) {
                pageIndex = pageIndex - 1;
            } else {
                pageIndex = 0;
            }

            Pageable pageable = new PageRequest(pageIndex, pageSize);

            List<EducationVoucherDto> list = new ArrayList<>();
            List<Student> listStudent = null;
            // Students are excluded by id only when they have a non-voided voucher of type 0.
            // Vouchers of other types, and voided type-0 vouchers, never exclude a student. The
            // row query and the count query must keep identical filters so the count matches the
            // rows.
            String sql = "from Student s where s.id not in (select ev.student.id  from EducationVoucher ev where type=0 and (voided is null or voided=0)) and s.enrollmentClass.trainingBase.id  in (:lstTrainningBaseId) ";

            String sqlCount = "select count (s.id) from Student s  where s.id not in (select ev.student.id  from EducationVoucher ev where type=0 and (voided is null or voided=0))   and s.enrollmentClass.trainingBase.id  in (:lstTrainningBaseId) ";

            String whereClause = "";
            // A filter id that is null or not positive means "no filter" for that field. The
            // matching setParameter blocks below use the same test and must stay in step with
            // these.
            if (courseYearId != null && courseYearId > 0) {
                whereClause += " and s.courseYear.id=:courseYearId";
            }
            if (departmentId != null && departmentId > 0) {
                whereClause += " and s.department.id=:departmentId";
            }
            if (specialityId != null && specialityId > 0) {
                whereClause += " and s.speciality.id=:specialityId";
            }
            if (enrollmentClassId != null && enrollmentClassId > 0) {
                whereClause += " and s.enrollmentClass.id=:enrollmentClassId";
            }
            // The same optional filters go onto both queries. Any condition added here also needs
            // its parameter bound on both q and qCount below, or the query fails at execution.
            sql += whereClause;
            sqlCount += whereClause;
            Query q = manager.createQuery(sql);
            Query qCount = manager.createQuery(sqlCount);

            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);

            if (courseYearId != null && courseYearId > 0) {
                q.setParameter("courseYearId", courseYearId);
                qCount.setParameter("courseYearId", courseYearId);
            }
            if (departmentId != null && departmentId > 0) {
                q.setParameter("departmentId", departmentId);
                qCount.setParameter("departmentId", departmentId);
            }
            if (specialityId != null && specialityId > 0) {
                q.setParameter("specialityId", specialityId);
                qCount.setParameter("specialityId", specialityId);
            }
            if (enrollmentClassId != null && enrollmentClassId > 0) {
                q.setParameter("enrollmentClassId", enrollmentClassId);
                qCount.setParameter("enrollmentClassId", enrollmentClassId);
            }

            // The page index is already zero-based here. For example, page 3 from the caller with
            // a page size of 20 becomes index 2, so the query skips 40 rows.
            int startPosition = pageIndex * pageSize;
            q.setFirstResult(startPosition);
            q.setMaxResults(pageSize);
            listStudent = q.getResultList();
            Long numberResult = (Long) qCount.getSingleResult();
            for (Student student : listStudent) {
                EducationVoucherDto dto = new EducationVoucherDto();
                // The student id is unboxed for the comparison, so a row with a null id throws
                // here instead of being skipped.
                if (student != null && student.getId() > 0) {
                    dto.setStudent(new StudentDto(student, true));
                    // Every dto on the page carries the total count of matching students, not the
                    // page size, so the caller can work out the paging.
                    dto.setTotalElements(numberResult);
                    SchoolFeeConfigDto feeConFigDto = schoolFeeConfigService
                            .findByStudentId(student.getId());
                    if (feeConFigDto != null && feeConFigDto.getFeeConfigItems() != null
                            && feeConFigDto.getFeeConfigItems().size() > 0) {
                        Set<EducationVoucherDetailDto> educationVoucherDetails = new HashSet<>();
                        Double totalRecivedAmount = Double.valueOf(0);
                        for (FeeConfigItemDto feeConfigItemDto : feeConFigDto.getFeeConfigItems()) {
                            EducationVoucherDetailDto detailDto = new EducationVoucherDetailDto();
                            detailDto.setFeeItem(feeConfigItemDto.getFeeItem());
                            detailDto.setAmount(feeConfigItemDto.getAmount());
                            // Each amount is added to a Double. A fee config item with a null
                            // amount throws during unboxing. This list only fills the amount
                            // field, not the received amount.
                            totalRecivedAmount += feeConfigItemDto.getAmount();
                            educationVoucherDetails.add(detailDto);
                        }
                        dto.setTotalRecivedAmount(totalRecivedAmount);
                        dto.setEducationVoucherDetails(educationVoucherDetails);
                    }
                    list.add(dto);
                }
            }
            return list;
        } else {
            return null;
        }
    }
}
