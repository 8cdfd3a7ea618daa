/*
 * Builds a tuition fee report for one semester and date range, with one row per student and
 * report-wide totals. Receivables, tuition voucher details and voucher-to-voucher links are loaded
 * for the user's training bases and grouped by student in a Hashtable. Students are then ordered
 * by class code and first name. For each student, every record is classed as before or within the
 * term. From that the method derives an opening balance, in-term fees, payments and scholarship
 * figures, and a closing debt or surplus. Each amount added to a student row is also added to the
 * matching sum on the report, so the totals match the rows.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.TrainingBaseService;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;
import com.calrerix.education.dto.TuitionFeeDto.GeneralTuitionFeeReportInSemesterDetailDto;
import com.calrerix.education.dto.TuitionFeeDto.GeneralTuitionFeeReportInSemesterDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.TuitionFeeDto.StudentFinanceInfoDto;
import com.calrerix.education.repository.EducationVoucherDetailRepository;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.repository.VoucherDetailRecievePayAbleLinkRepository;
import com.calrerix.education.repository.VoucherDetailToVoucherDetailLinkRepository;
import com.calrerix.education.service.EducationVoucherDetailService;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.SemesterRegisterPeriodService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.service.TuitionFeeReportService;
import com.calrerix.education.service.VoucherDetailRecievePayAbleLinkService;
import com.calrerix.education.service.VoucherDetailToVoucherDetailLinkService;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class TuitionFeeReportServiceImpl extends GenericServiceImpl<EducationVoucherDetail, Long> implements TuitionFeeReportService {

    @Autowired
    ReceivePayAbleService receivePayAbleService;

    @Autowired
    ReceivePayAbleRepository receivePayAbleRepository;

    @Autowired
    EducationVoucherDetailService educationVoucherDetailService;

    @Autowired
    EducationVoucherDetailRepository educationVoucherDetailRepository;

    @Autowired
    EducationVoucherService educationVoucherService;

    @Autowired
    EducationVoucherRepository educationVoucherRepository;

    @Autowired
    VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;

    @Autowired
    SemesterService semesterService;

    @Autowired
    SchoolYearRepository schoolYearRepository;

    @Autowired
    SemesterRegisterPeriodService semesterRegisterPeriodService;

    @Autowired
    TrainingBaseService trainingBaseService;

    @Autowired
    StudentService studentService;

    @Autowired
    FeeItemService feeItemService;

    @Autowired
    VoucherDetailRecievePayAbleLinkService voucherDetailRecievePayAbleLinkService;

    @Autowired
    StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;

    @Autowired
    VoucherDetailToVoucherDetailLinkService voucherDetailToVoucherDetailLinkService;

    @Autowired
    VoucherDetailToVoucherDetailLinkRepository voucherDetailToVoucherDetailLinkRepository;

    @Autowired
    StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;

    @Autowired
    UserTrainingBaseService userTrainingBaseService;

    @Override
    public GeneralTuitionFeeReportInSemesterDto getGeneralTuitionFeeReportInSemester(ReportInputParamDto paramDto) {
        // The report needs a positive semester id and both dates; if any is missing, or paramDto
        // is null, the method returns null instead of an empty report.
        if (paramDto != null && paramDto.getSemesterId() != null && paramDto.getSemesterId() > 0
                && paramDto.getFromDate() != null
                && paramDto.getToDate() != null) {

            GeneralTuitionFeeReportInSemesterDto retDto = new GeneralTuitionFeeReportInSemesterDto();
            retDto.setFromDate(paramDto.getFromDate());
            retDto.setToDate(paramDto.getToDate());
            // Details start empty, so when the semester is not found the report still returns its
            // dates with no rows, because the row loop requires a semester.
            retDto.setDetails(new ArrayList<>());

            Semester se = semesterService.findById(paramDto.getSemesterId());
            if (se != null) {
                retDto.setSemester(se.getSemesterName());
                if (se.getSchoolYear() != null) {
                    retDto.setSchoolYear(se.getSchoolYear().getCode());
                }
            }
            // All three bulk queries below take these ids, limiting the report to the training
            // bases returned for the logged-in user.
            List<Long> trainingBaseIds = userTrainingBaseService.getTrainingBaseIdByLoginUser();
            // Each student maps to one StudentFinanceInfoDto, whose three lists collect that
            // student's receivables, voucher details and links. A student's entry is created the
            // first time any receivable or voucher detail for them is seen.
            Hashtable<Student, StudentFinanceInfoDto> hash = new Hashtable<>();
            List<ReceivePayAble> listAllReceivePayAble = receivePayAbleRepository.getListAllParentEntity(trainingBaseIds);
            List<EducationVoucherDetail> listAllEducationVoucherDetail = educationVoucherDetailRepository.getListAllEntityTuitionOnly(trainingBaseIds);
            List<VoucherDetailToVoucherDetailLink> listAllVoucherLink = voucherDetailToVoucherDetailLinkRepository.getListAllEntity(trainingBaseIds);
            for (ReceivePayAble receivePayAble : listAllReceivePayAble) {
                if (hash.get(receivePayAble.getStudent()) == null) {
                    hash.put(receivePayAble.getStudent(), new StudentFinanceInfoDto());
                }
                hash.get(receivePayAble.getStudent()).getListReceivePayAble().add(receivePayAble);
            }

            for (EducationVoucherDetail educationVoucherDetail : listAllEducationVoucherDetail) {
                if (hash.get(educationVoucherDetail.getEducationVoucher().getStudent()) == null) {
                    hash.put(educationVoucherDetail.getEducationVoucher().getStudent(), new StudentFinanceInfoDto());
                }
                hash.get(educationVoucherDetail.getEducationVoucher().getStudent()).getListEducationVoucherDetail().add(educationVoucherDetail);
            }

            // A link is grouped under the student of the voucher detail on its "to" side. It is
            // kept only if that student already has a receivable or voucher detail, so links alone
            // never add a report row.
            for (VoucherDetailToVoucherDetailLink voucherDetailToVoucherDetailLink : listAllVoucherLink) {
                if (hash.get(voucherDetailToVoucherDetailLink.getTo().getEducationVoucher().getStudent()) != null) {
                    hash.get(voucherDetailToVoucherDetailLink.getTo().getEducationVoucher().getStudent()).getListVoucherLink().add(voucherDetailToVoucherDetailLink);
                }
            }

            // Sort by Student
            List<Student> keys = new ArrayList<Student>(hash.keySet());
            // Collections.sort is stable, so sorting by first name and then by class code orders
            // students by class and, within a class, by first name. For example, class A1 Binh,
            // then A1 Minh, then B2 An.
            Collections.sort(keys, (o1, o2) -> o1.getFirstName().compareTo(o2.getFirstName()));
            Collections.sort(keys, (o1, o2) -> classCodeOf(o1).compareTo(classCodeOf(o2)));

            // With no grouped students, or no semester found, the report keeps only its header
            // fields.
            if (hash.size() > 0 && se != null) {

                for (Student student : keys) {
                    StudentFinanceInfoDto infoDto = hash.get(student);
                    GeneralTuitionFeeReportInSemesterDetailDto detailDto = new GeneralTuitionFeeReportInSemesterDetailDto();
                    detailDto.setStudentCode(student.getStudentCode());
                    detailDto.setStudentId(student.getId());
                    detailDto.setFirstName(student.getFirstName());
                    detailDto.setLastName(student.getLastName());
                    detailDto.setDisplayName(student.getDisplayName());
                    if (student.getEnrollmentClass() != null) {
                        detailDto.setClassCode(student.getEnrollmentClass().getClassCode());
                    }
                    List<ReceivePayAble> listReceivePayAble = infoDto.getListReceivePayAble();
                    List<EducationVoucherDetail> listEducationVoucherDetail = infoDto.getListEducationVoucherDetail();
                    List<VoucherDetailToVoucherDetailLink> listVoucherLink = infoDto.getListVoucherLink();

                    // These four running amounts are local to one student and feed only the
                    // opening balance computed after the loops.
                    double payAbleBeforeTerm = 0;
                    double payedBeforeTerm = 0;
                    double receiveAbleBeforeTerm = 0;
                    double receiveedBeforeTerm = 0;
                    // Each receivable is tested against the selected semester twice. Its ordinal
                    // number decides whether it counts as before the term, and its semester id
                    // decides whether it belongs to the term.
                    for (ReceivePayAble receivePayAble : listReceivePayAble) {
                        // Calculate ReceivePayAble
                        if (receivePayAble.getSemester().getOrdinalNumbers() < se.getOrdinalNumbers()) {
                            // In earlier semesters, Receive-flagged non-scholarship amounts
                            // accumulate into payAbleBeforeTerm, and Pay-flagged non-scholarship
                            // amounts into receiveAbleBeforeTerm.
                            if (receivePayAble.getIsReceive() == EducationConstant.IsReceive.Receive.getValue()
                                    && receivePayAble.getType() != EducationConstant.FeeType.Scholarship.getValue()) {
                                payAbleBeforeTerm += receivePayAble.getAmountAfterBalance();
                            }

                            if (receivePayAble.getIsReceive() == EducationConstant.IsReceive.Pay.getValue()) {

                                if (receivePayAble.getType() != EducationConstant.FeeType.Scholarship.getValue()) {
                                    receiveAbleBeforeTerm += receivePayAble.getAmountAfterBalance();
                                }
                                // Bổng phí còn dư ở terms trước
                                if (receivePayAble.getType() == EducationConstant.FeeType.Scholarship.getValue()) {
                                    // Only the unused part of an earlier scholarship counts. With
                                    // amountAfterBalance 500 and amountDone 300, 200 is added; a
                                    // fully used one adds nothing.
                                    if (receivePayAble.getAmountDone() < receivePayAble.getAmountAfterBalance()) {
                                        detailDto.setSurplusScholarShipBeforeTerm(detailDto.getSurplusScholarShipBeforeTerm() + receivePayAble.getAmountAfterBalance() - receivePayAble.getAmountDone());
                                        retDto.setSumSurplusScholarShipBeforeTerm(retDto.getSumSurplusScholarShipBeforeTerm() + receivePayAble.getAmountAfterBalance() - receivePayAble.getAmountDone());
                                    }
                                }
                            }
                        }

                        if (receivePayAble.getSemester().getId().equals(se.getId())) {
                            if (receivePayAble.getType() == EducationConstant.FeeType.TuitionFee.getValue()
                                    && receivePayAble.getIsReceive() == EducationConstant.IsReceive.Receive.getValue()) {
                                // In-term tuition and discount come from the tuition calculation
                                // record linked to the receivable, not from the receivable amount.
                                // A tuition receivable without such a record adds nothing.
                                StudentTuitionFeeCalculate studentTuitionFeeCalculate = studentTuitionFeeCalculateRepository.findByReceivePayableId(receivePayAble.getId());
                                if (studentTuitionFeeCalculate != null) {
                                    detailDto.setTuitionFeeInTerm(detailDto.getTuitionFeeInTerm() + studentTuitionFeeCalculate.getTotalTuitionFee());
                                    retDto.setSumTuitionFeeInTerm(retDto.getSumTuitionFeeInTerm() + studentTuitionFeeCalculate.getTotalTuitionFee());
                                    detailDto.setDiscountTuitionFeeInTerm(detailDto.getDiscountTuitionFeeInTerm() + studentTuitionFeeCalculate.getDiscountValue());
                                    retDto.setSumDiscountTuitionFeeInTerm(retDto.getSumDiscountTuitionFeeInTerm() + studentTuitionFeeCalculate.getDiscountValue());
                                }
                            }

                            // Scholarships granted in the selected semester are added at their
                            // balance amount, whether or not they have been used.
                            if (receivePayAble.getType() == EducationConstant.FeeType.Scholarship.getValue()
                                    && receivePayAble.getIsReceive() == EducationConstant.IsReceive.Pay.getValue()) {
                                detailDto.setScholarShipInTerm(detailDto.getScholarShipInTerm() + receivePayAble.getAmountAfterBalance());
                                retDto.setSumScholarShipInTerm(retDto.getSumScholarShipInTerm() + receivePayAble.getAmountAfterBalance());
                            }
                        }

                        if (receivePayAble.getSemester().getOrdinalNumbers() > se.getOrdinalNumbers()) {

                        }

                    }

                    // Voucher details are split by voucher date. A date before fromDate counts
                    // toward the opening balance, and a date from fromDate up to, but not
                    // including, toDate counts as in-term.
                    for (EducationVoucherDetail educationVoucherDetail : listEducationVoucherDetail) {
                        // Calculate educationVoucherDetail
                        if (educationVoucherDetail.getEducationVoucher().getVoucherDate().before(paramDto.getFromDate())) {
                            if (educationVoucherDetail.getIsReceive() == EducationConstant.IsReceive.Receive.getValue()
                                    && educationVoucherDetail.getEducationVoucher().getType() != EducationConstant.FeeType.Scholarship.getValue()) {
                                payedBeforeTerm += educationVoucherDetail.getReceivedAmount();
                            }

                            // Pay-side details of both scholarship and transfer vouchers are left
                            // out of the opening refunds total, while the Receive side above
                            // excludes only scholarship vouchers.
                            if (educationVoucherDetail.getIsReceive() == EducationConstant.IsReceive.Pay.getValue()
                                    && educationVoucherDetail.getEducationVoucher().getType() != EducationConstant.FeeType.Scholarship.getValue()
                                    && educationVoucherDetail.getEducationVoucher().getType() != EducationConstant.FeeType.Tranfer.getValue()) {
                                receiveedBeforeTerm += educationVoucherDetail.getReceivedAmount();
                            }

                        }

                        // Only vouchers dated on or after the from-date and before the to-date
                        // count as in-term movements.
                        if (!educationVoucherDetail.getEducationVoucher().getVoucherDate().before(paramDto.getFromDate())
                                && educationVoucherDetail.getEducationVoucher().getVoucherDate().before(paramDto.getToDate())) {

                            // In-term receipts are split by voucher type. Transfer vouchers go to
                            // transfer-from-scholarship, scholarship vouchers go to scholarship
                            // recash, and every other type counts as a cash payment.
                            if (educationVoucherDetail.getIsReceive() == EducationConstant.IsReceive.Receive.getValue()) {
                                if (educationVoucherDetail.getEducationVoucher().getType() != EducationConstant.FeeType.Tranfer.getValue()
                                        && educationVoucherDetail.getEducationVoucher().getType() != EducationConstant.FeeType.Scholarship.getValue()) {
                                    detailDto.setPayedInTerm(detailDto.getPayedInTerm() + educationVoucherDetail.getReceivedAmount());
                                    retDto.setSumPayedInTerm(retDto.getSumPayedInTerm() + educationVoucherDetail.getReceivedAmount());
                                }
                                if (educationVoucherDetail.getEducationVoucher().getType() == EducationConstant.FeeType.Tranfer.getValue()) {
                                    detailDto.setTranferFromScholarInTerm(detailDto.getTranferFromScholarInTerm() + educationVoucherDetail.getReceivedAmount());
                                    retDto.setSumTranferFromScholarInTerm(retDto.getSumTranferFromScholarInTerm() + educationVoucherDetail.getReceivedAmount());
                                }
                                if (educationVoucherDetail.getEducationVoucher().getType() == EducationConstant.FeeType.Scholarship.getValue()) {
                                    detailDto.setScholarShipRecashInTerm(detailDto.getScholarShipRecashInTerm() + educationVoucherDetail.getReceivedAmount());
                                    retDto.setSumScholarShipRecashInTerm(retDto.getSumScholarShipRecashInTerm() + educationVoucherDetail.getReceivedAmount());
                                }
                            } else {
                                // In-term scholarship vouchers on the Pay side count as
                                // scholarship earned, that is, paid out, in the term.
                                if (educationVoucherDetail.getIsReceive() == EducationConstant.IsReceive.Pay.getValue()
                                        && educationVoucherDetail.getEducationVoucher().getType() == EducationConstant.FeeType.Scholarship.getValue()) {
                                    detailDto.setScholarShipEarnedInTerm(detailDto.getScholarShipEarnedInTerm() + educationVoucherDetail.getReceivedAmount());
                                    retDto.setSumScholarShipEarnedInTerm(retDto.getSumScholarShipEarnedInTerm() + educationVoucherDetail.getReceivedAmount());
                                }
                            }

                        }

                        if (educationVoucherDetail.getEducationVoucher().getVoucherDate().after(paramDto.getToDate())) {

                        }

                    }

                    // Links count as withdrawals only when dated strictly after fromDate and
                    // before toDate and flagged Pay. A link dated exactly on fromDate is not
                    // counted, unlike a voucher detail.
                    for (VoucherDetailToVoucherDetailLink voucherDetailToVoucherDetailLink : listVoucherLink) {
                        if (voucherDetailToVoucherDetailLink.getVoucherDate().after(paramDto.getFromDate())
                                && voucherDetailToVoucherDetailLink.getVoucherDate().before(paramDto.getToDate())
                                && voucherDetailToVoucherDetailLink.getIsReceive() == EducationConstant.IsReceive.Pay.getValue()) {

                            detailDto.setWithdrawedInTerm(detailDto.getWithdrawedInTerm() + voucherDetailToVoucherDetailLink.getAmount());
                            retDto.setSumWithdrawedInTerm(retDto.getSumWithdrawedInTerm() + voucherDetailToVoucherDetailLink.getAmount());
                        }
                    }


                    // Opening balance is receivables owed less receivables due back, minus net
                    // cash moved. For example, 1000 owed, 200 due back, 500 paid and 0 refunded
                    // gives 300, recorded as debt.
                    double differAmountBeforeTerm = payAbleBeforeTerm - receiveAbleBeforeTerm - (payedBeforeTerm - receiveedBeforeTerm);

                    if (differAmountBeforeTerm > 0) {
                        detailDto.setDebtBeforeTerm(differAmountBeforeTerm);
                        retDto.setSumDebtBeforeTerm(retDto.getSumDebtBeforeTerm() + detailDto.getDebtBeforeTerm());
                    }
                    // A negative balance is stored as a positive surplus, so a row gets either
                    // debtBeforeTerm or surplusBeforeTerm, never both.
                    if (differAmountBeforeTerm < 0) {
                        detailDto.setSurplusBeforeTerm(differAmountBeforeTerm * -1);
                        retDto.setSumSurplusBeforeTerm(retDto.getSumSurplusBeforeTerm() + detailDto.getSurplusBeforeTerm());
                    }

                    // Other fee in term is read from the row but not set in this method. With debt
                    // 300, tuition 2000, discount 100 and other 0, the total is 2200; a total of
                    // zero or less leaves the field unset.
                    double totalFeeInTerm = detailDto.getDebtBeforeTerm() - detailDto.getSurplusBeforeTerm() + detailDto.getTuitionFeeInTerm() - detailDto.getDiscountTuitionFeeInTerm() + detailDto.getOtherFeeInTerm();
                    if (totalFeeInTerm > 0) {
                        detailDto.setTotalFeeInTerm(totalFeeInTerm);
                        retDto.setSumTotalFeeInTerm(retDto.getSumTotalFeeInTerm() + detailDto.getTotalFeeInTerm());
                    }

                    // Total paid combines cash payments and amounts moved across from scholarship.
                    detailDto.setTotalPayedInTerm(detailDto.getPayedInTerm() + detailDto.getTranferFromScholarInTerm());
                    retDto.setSumTotalPayedInTerm(retDto.getSumTotalPayedInTerm() + detailDto.getTotalPayedInTerm());
                    // For example, 200 carried over plus 1000 granted, less 300 transferred, less
                    // 400 earned, plus 0 recashed gives 500 scholarship not yet earned.
                    detailDto.setScholarShipNotEarnedInTerm(detailDto.getSurplusScholarShipBeforeTerm() + detailDto.getScholarShipInTerm() - detailDto.getTranferFromScholarInTerm() -
                            detailDto.getScholarShipEarnedInTerm() + detailDto.getScholarShipRecashInTerm());
                    retDto.setSumScholarShipNotEarnedInTerm(retDto.getSumScholarShipNotEarnedInTerm() + detailDto.getScholarShipNotEarnedInTerm());

                    // Closing balance starts from the opening figures, adds fees and withdrawals,
                    // and subtracts what was paid. For example, 300 + 2000 − 100 + 0 − 0 − 2500 +
                    // 0 = −300, which becomes a surplus of 300.
                    double differAmount = detailDto.getDebtBeforeTerm() + detailDto.getTuitionFeeInTerm() - detailDto.getDiscountTuitionFeeInTerm()
                            + detailDto.getOtherFeeInTerm() - detailDto.getSurplusBeforeTerm() - detailDto.getTotalPayedInTerm() + detailDto.getWithdrawedInTerm();
                    if (differAmount > 0) {
                        detailDto.setDebtEndTerm(differAmount);
                        retDto.setSumDebtEndTerm(retDto.getSumDebtEndTerm() + detailDto.getDebtEndTerm());
                    }
                    if (differAmount < 0) {
                        detailDto.setSurplusEndTerm(differAmount * -1);
                        retDto.setSumSurplusEndTerm(retDto.getSumSurplusEndTerm() + detailDto.getSurplusEndTerm());
                    }

                    // Rows are appended in the sorted student order, so details follow class code
                    // and then first name.
                    retDto.getDetails().add(detailDto);
                }
            }

            return retDto;
        }

        // Reached only when the parameter check fails.
        return null;
    }

    /**
     * Returns an empty string when there is no class or class code, so the sort comparator never
     * compares null. Such students sort before those with a class code.
     */
    private static String classCodeOf(Student student) {
        if (student.getEnrollmentClass() == null || student.getEnrollmentClass().getClassCode() == null) {
            return "";
        }
        return student.getEnrollmentClass().getClassCode();
    }

}
