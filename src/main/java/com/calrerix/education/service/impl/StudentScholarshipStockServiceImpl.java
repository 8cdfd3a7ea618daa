/*
 * Computes per-student scholarship balances ("stock") for a semester, with one detail per
 * scholarship fund, and builds a report that compares a semester with the one before it. There are
 * two ways to compute a stock. The first loads StudentSemesterScholarship rows bounded by semester
 * ordinal, groups them by student and folds each group in
 * calculateStudentScholarshipStockForOneStudent. The second, calculateStudentStockBySemester, sums
 * a student's scholarship receivable details and their vouchers by payment method. Both reuse a
 * stored stock for the same student and semester when the repository finds one, and refill its
 * detail set. createScholarshipSummary reads only stored stocks, so it shows whatever an earlier
 * calculate-and-save call persisted.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentScholarshipStock;
import com.calrerix.education.domain.StudentScholarshipStockDetail;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.dto.ScholarshipSummaryDto;
import com.calrerix.education.dto.ScholarshipSummaryFundDto;
import com.calrerix.education.dto.StudentScholarshipStockDto;
import com.calrerix.education.repository.StudentScholarshipStockRepository;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentScholarshipStockService;
import com.calrerix.education.service.StudentSemesterScholarshipService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentScholarshipStockServiceImpl extends GenericServiceImpl<StudentScholarshipStock, Long> implements StudentScholarshipStockService {

    /**
     * Loads the stored stock for a student and semester, the per-semester stock lists and
     * projections, and persists computed stocks.
     */
    @Autowired
    private StudentScholarshipStockRepository studentScholarshipStockRepository;
    @Autowired
    private ReceivePayAbleService receivePayAbleService;
    /**
     * Resolves semesters by id and by ordinal number; ordinals give the semester order that every
     * "previous" bound uses.
     */
    @Autowired
    private SemesterService semesterService;
    @Autowired
    private StudentService studentService;

    /**
     * Supplies the students who have scholarships in a semester for the batch recalculation.
     */
    @Autowired
    private StudentSemesterScholarshipService studentSemesterScholarshipService;


    /**
     * Builds the JPQL text piece by piece and keeps only rows linked to a receivable and not
     * voided. A null studentId drops the student filter, so rows for every student come back. A
     * negative ordinal is treated like null. Example: ordinal 3 returns rows of the semesters with
     * ordinals 1, 2 and 3.
     */
    public List<StudentSemesterScholarship> findAllPreviousStudentSemesterScholarship(Long studentId, Integer semesterOrdinalNumbers) {
        String sql = " FROM StudentSemesterScholarship sss WHERE sss.receivePayAble is not null AND (sss.voided is null or sss.voided = false) ";
        if (studentId != null) {
            // The base string ends with a space, so this fragment joins to it without a gap.
            sql += "and sss.student.id = :studentId";
        }
        // The upper bound applies whenever the ordinal is given, so 0 (before the first semester)
        // returns no rows. A null ordinal applies no semester limit, so rows from every semester
        // are returned.
        if (semesterOrdinalNumbers != null && semesterOrdinalNumbers >= 0) {
            sql += " AND sss.semester.ordinalNumbers <= :semesterOrdinalNumbers ";
        }
        Query q = manager.createQuery(sql, StudentSemesterScholarship.class);
        // Parameters are bound under exactly the same conditions that added their clauses, because
        // JPA rejects binding a name that the query text does not contain.
        if (studentId != null) {
            q.setParameter("studentId", studentId);
        }
        if (semesterOrdinalNumbers != null && semesterOrdinalNumbers >= 0) {
            q.setParameter("semesterOrdinalNumbers", semesterOrdinalNumbers);
        }

        List<StudentSemesterScholarship> list = q.getResultList();
        return list;
    }

    @Override
    public List<StudentScholarshipStock> calculateStudentScholarshipStockById(Long semesterId) {
        Semester semester = semesterService.findById(semesterId);
        return calculateStudentScholarshipStock(semester);
    }

    @Override
    public List<StudentScholarshipStock> calculateAndSaveStudentScholarshipStockById(Long semesterId) {
        Semester semester = semesterService.findById(semesterId);
        return calculateAndSaveStudentScholarshipStock(semester);
    }

    @Override
    public List<StudentScholarshipStock> calculateStudentScholarshipStockByStudent(Long semesterId, Long studentId) {
        Semester semester = semesterService.findById(semesterId);
        List<StudentScholarshipStock> result = new ArrayList<StudentScholarshipStock>();
        List<StudentSemesterScholarship> studentSemesterScholarships = findAllPreviousStudentSemesterScholarship(studentId, semester.getOrdinalNumbers());
        Hashtable<Long, List<StudentSemesterScholarship>> hashStudentSemesterScholarship = new Hashtable<Long, List<StudentSemesterScholarship>>();
        for (StudentSemesterScholarship studentSemesterScholarship : studentSemesterScholarships) {
            // Groups the rows by student id, so each student's history is folded separately.
            List<StudentSemesterScholarship> list = hashStudentSemesterScholarship.get((studentSemesterScholarship.getStudent().getId()));
            if (list == null) {
                list = new ArrayList<StudentSemesterScholarship>();
                hashStudentSemesterScholarship.put(studentSemesterScholarship.getStudent().getId(), list);
            }
            list.add(studentSemesterScholarship);
        }
        // Hashtable key enumeration has no defined order, so the result list does not follow the
        // query's row order.
        Enumeration<Long> enumeration = hashStudentSemesterScholarship.keys();
        while (enumeration.hasMoreElements()) {
            Long id = enumeration.nextElement();
            List<StudentSemesterScholarship> list = hashStudentSemesterScholarship.get(id);
            StudentScholarshipStock studentScholarshipStock = calculateStudentScholarshipStockForOneStudent(list, semester);
            if (studentScholarshipStock != null) {
                studentScholarshipStock = studentScholarshipStockRepository.save(studentScholarshipStock);
                result.add(studentScholarshipStock);
            }

        }
        return result;
    }

    @Override
    public List<StudentScholarshipStock> calculateStudentScholarshipStock(Semester semester) {
        List<StudentScholarshipStock> result = new ArrayList<StudentScholarshipStock>();
        // The bound is the ordinal minus one, so rows of the given semester are left out. Its
        // per-semester figures therefore stay at zero. For the first semester (ordinal 1) the
        // bound becomes 0, which loads no rows.
        List<StudentSemesterScholarship> studentSemesterScholarships = findAllPreviousStudentSemesterScholarship(null, semester.getOrdinalNumbers() - 1);
        Hashtable<Long, List<StudentSemesterScholarship>> hashStudentSemesterScholarship = new Hashtable<Long, List<StudentSemesterScholarship>>();
        for (StudentSemesterScholarship studentSemesterScholarship : studentSemesterScholarships) {
            List<StudentSemesterScholarship> list = hashStudentSemesterScholarship.get((studentSemesterScholarship.getStudent().getId()));
            if (list == null) {
                list = new ArrayList<StudentSemesterScholarship>();
                hashStudentSemesterScholarship.put(studentSemesterScholarship.getStudent().getId(), list);
            }
            list.add(studentSemesterScholarship);
        }
        Enumeration<Long> enumeration = hashStudentSemesterScholarship.keys();
        while (enumeration.hasMoreElements()) {
            Long id = enumeration.nextElement();
            List<StudentSemesterScholarship> list = hashStudentSemesterScholarship.get(id);
            // A null return only happens for an empty group, which this grouping never produces,
            // so the check is a guard.
            StudentScholarshipStock studentScholarshipStock = calculateStudentScholarshipStockForOneStudent(list, semester);
            if (studentScholarshipStock != null) {
                result.add(studentScholarshipStock);
            }

        }
        return result;
    }

    @Override
    public List<StudentScholarshipStock> calculateAndSaveStudentScholarshipStock(Semester semester) {
        List<StudentScholarshipStock> result = new ArrayList<StudentScholarshipStock>();
        List<StudentSemesterScholarship> studentSemesterScholarships = findAllPreviousStudentSemesterScholarship(null, semester.getOrdinalNumbers());
        Hashtable<Long, List<StudentSemesterScholarship>> hashStudentSemesterScholarship = new Hashtable<Long, List<StudentSemesterScholarship>>();
        for (StudentSemesterScholarship studentSemesterScholarship : studentSemesterScholarships) {
            List<StudentSemesterScholarship> list = hashStudentSemesterScholarship.get((studentSemesterScholarship.getStudent().getId()));
            if (list == null) {
                list = new ArrayList<StudentSemesterScholarship>();
                hashStudentSemesterScholarship.put(studentSemesterScholarship.getStudent().getId(), list);
            }
            list.add(studentSemesterScholarship);
        }
        Enumeration<Long> enumeration = hashStudentSemesterScholarship.keys();
        while (enumeration.hasMoreElements()) {
            Long id = enumeration.nextElement();
            List<StudentSemesterScholarship> list = hashStudentSemesterScholarship.get(id);
            StudentScholarshipStock studentScholarshipStock = calculateStudentScholarshipStockForOneStudent(list, semester);
            if (studentScholarshipStock != null) {
                studentScholarshipStock = studentScholarshipStockRepository.save(studentScholarshipStock);
                result.add(studentScholarshipStock);
            }

        }
        return result;
    }

    @Override
    public StudentScholarshipStock calculateStudentScholarshipStockForOneStudent(List<StudentSemesterScholarship> studentSemesterScholarships, Semester semester) {

        if (studentSemesterScholarships != null && studentSemesterScholarships.size() > 0) {
            Student student = studentSemesterScholarships.get(0).getStudent();
            Hashtable<Long, StudentScholarshipStockDetail> hashFundStock = new Hashtable<Long, StudentScholarshipStockDetail>();
            // Reusing the stored stock for this student and semester means that a recalculation
            // overwrites the existing row instead of adding a second one.
            StudentScholarshipStock scholarshipStock = studentScholarshipStockRepository.getListStudentScholarshipStockByStudentAndSemesterId(student.getId(), semester.getId());
            if (scholarshipStock == null) {
                scholarshipStock = new StudentScholarshipStock();
                scholarshipStock.setStudent(student);
                scholarshipStock.setSemester(semester);

                scholarshipStock.setDetails(new HashSet<StudentScholarshipStockDetail>());
            }
            // The detail object of a fund is appended once for each row of that fund; adding these
            // to the details set keeps one copy of each object.
            List<StudentScholarshipStockDetail> details = new ArrayList<StudentScholarshipStockDetail>();
            Double totalReceiveValueAll = 0D;//tổng số tiền đã rút kinh phí
            Double totalValueAll = 0D;//tổng số đã phải nhận
            Double totalTuitionBalance = 0D;//tổng học phí đã khấu trừ
            Double totalSemesterReceiveValueAll = 0D;
            Double totalSemesterValueAll = 0D;
            for (StudentSemesterScholarship studentSemesterScholarship : studentSemesterScholarships) {

                // Fund id is the key, so rows from different semesters for the same fund add into
                // one detail.
                StudentScholarshipStockDetail stockDetail = hashFundStock.get(studentSemesterScholarship.getScholarshipFund().getId());
                if (stockDetail == null) {
                    stockDetail = new StudentScholarshipStockDetail();
                    stockDetail.setScholarshipStock(scholarshipStock);
                    stockDetail.setScholarshipFund(studentSemesterScholarship.getScholarshipFund());
                    hashFundStock.put(studentSemesterScholarship.getScholarshipFund().getId(), stockDetail);

                }
                // A null tuition balance is replaced with 0 on the input row itself, so the
                // caller's entity is changed before it is summed.
                if (studentSemesterScholarship.getTuitionBalance() == null) {
                    studentSemesterScholarship.setTuitionBalance(0D);
                }
                totalTuitionBalance += studentSemesterScholarship.getTuitionBalance();

                // The withdrawal value of the linked receivable counts as "taken", and its
                // transfer value counts as tuition fee balance; both must be present on every row,
                // because getReceivePayAble() is dereferenced without a check.
                Double totalReceiveValue = studentSemesterScholarship.getReceivePayAble().getWithdrawalValue();

                Double tuitionFeeBalance = studentSemesterScholarship.getReceivePayAble().getTransferValue();

                Double balanceAmount = 0D;
                // Balance is the last amount minus the first amount, and only when both are set;
                // for example, first 500 and last 800 give 300, and if either is missing it stays
                // 0.
                if (studentSemesterScholarship.getFirstAmount() != null && studentSemesterScholarship.getLastAmount() != null) {
                    balanceAmount = studentSemesterScholarship.getLastAmount() - studentSemesterScholarship.getFirstAmount();
                }

                if (stockDetail.getTotalBalanceValue() != null) {
                    stockDetail.setTotalBalanceValue(stockDetail.getTotalBalanceValue() + balanceAmount);
                }
                // Adds the row's withdrawal to the fund's running total; the else branch takes the
                // row value as is, which covers the first row seen for a fund.
                if (stockDetail.getTotalReceiveValue() != null && totalReceiveValue != null) {
                    stockDetail.setTotalReceiveValue(stockDetail.getTotalReceiveValue() + totalReceiveValue);
                } else {
                    stockDetail.setTotalReceiveValue((totalReceiveValue));
                }
                if (stockDetail.getTotalTuitionFeeBalance() != null && tuitionFeeBalance != null) {
                    stockDetail.setTotalTuitionFeeBalance(stockDetail.getTotalTuitionFeeBalance() + tuitionFeeBalance);
                } else {
                    stockDetail.setTotalTuitionFeeBalance((tuitionFeeBalance));
                }
                // amountReceived is the amount due for the row; it adds into the fund total, and
                // the null check below keeps a missing value out of the student-level total.
                Double totalValue = studentSemesterScholarship.getReceivePayAble().getAmountReceived();
                if (stockDetail.getTotalValue() != null) {
                    stockDetail.setTotalValue(stockDetail.getTotalValue() + totalValue);
                } else {
                    stockDetail.setTotalValue(totalValue);
                }

                if (totalValue != null) {
                    totalValueAll += totalValue;
                }

                if (totalReceiveValue != null) {
                    totalReceiveValueAll += totalReceiveValue;
                }

                // Objects.equals compares the semester ids without failing when either id is null;
                // only rows of the target semester feed the per-semester fields.
                boolean isInSemester = Objects.equals(studentSemesterScholarship.getSemester().getId(), semester.getId());
                //CURRENT
                if (isInSemester) {
                    // The per-semester fund fields are set rather than added, so when a fund has
                    // several rows in the target semester the last row decides them. Example:
                    // amount received 1,000 and withdrawal 400 give a semester stock of 600.
                    Double semesterReceiveValue = studentSemesterScholarship.getReceivePayAble().getWithdrawalValue();
                    if (semesterReceiveValue == null) {
                        semesterReceiveValue = 0D;
                    }
                    stockDetail.setSemesterReceiveValue(semesterReceiveValue);
                    Double semesterValue = studentSemesterScholarship.getReceivePayAble().getAmountReceived();
                    stockDetail.setSemesterValue(semesterValue);
                    stockDetail.setStockSemesterValue(semesterValue - semesterReceiveValue);


                    // total
                    totalSemesterReceiveValueAll += studentSemesterScholarship.getReceivePayAble().getAmountDone();
                    totalSemesterValueAll += studentSemesterScholarship.getReceivePayAble().getAmountReceived();
                    stockDetail.setSemesterBalanceValue(balanceAmount);
                    stockDetail.setTuitionFeeBalance(tuitionFeeBalance);
                }

                stockDetail.setScholarshipStock(scholarshipStock);
                details.add(stockDetail);
            }
            // The set is cleared and refilled in place, so a reused stock keeps the same
            // collection instance with the new details.
            scholarshipStock.getDetails().clear();
            scholarshipStock.getDetails().addAll(details);
            scholarshipStock.setTotalTuitionBalance(totalTuitionBalance);
            scholarshipStock.setTotalReceiveValue(totalReceiveValueAll);
            scholarshipStock.setTotalValue(totalValueAll);
            // Cumulative stock is all amounts due minus all withdrawn; for example, 5,000 due and
            // 3,200 withdrawn give 1,800.
            scholarshipStock.setTotalStockValue(totalValueAll - totalReceiveValueAll);
            scholarshipStock.setSemesterValue(totalSemesterValueAll);
            scholarshipStock.setSemesterReceiveValue(totalSemesterReceiveValueAll);
            // Semester stock is the semester's amount received minus its amountDone sum; for
            // example, 1,200 minus 700 gives 500.
            Double stockSemesterValue = totalSemesterValueAll - totalSemesterReceiveValueAll;
            scholarshipStock.setStockSemesterValue(stockSemesterValue);

            return scholarshipStock;

        }
        return null;
    }

    @Override
    public StudentScholarshipStock calculateStudentScholarshipStock(Student student, Semester semester) {
        List<StudentSemesterScholarship> studentSemesterScholarships = findAllPreviousStudentSemesterScholarship(student.getId(), semester.getOrdinalNumbers());
        return calculateStudentScholarshipStockForOneStudent(studentSemesterScholarships, semester);
    }


    @Override
    public List<ScholarshipSummaryDto> createScholarshipSummary(Long semesterId, Long enrollmentClassId) {
        Semester semester = semesterService.findById(semesterId);
        Semester preSemester = null;
        // With no semester or no ordinal, preSemester stays null and the previous list stays
        // empty, so only current figures are filled.
        if (semester != null && semester.getOrdinalNumbers() != null) {
            preSemester = semesterService.getByOrdinalNumberSemester(semester.getOrdinalNumbers() - 1);
        }

        List<StudentScholarshipStock> listCurrent = studentScholarshipStockRepository.getListStudentScholarshipStockBySemester(semesterId);

        List<StudentScholarshipStock> listPrev = new ArrayList<StudentScholarshipStock>();

        if (preSemester != null) {
            listPrev = studentScholarshipStockRepository.getListStudentScholarshipStockBySemester(preSemester.getId());
        }
        Hashtable<Long, ScholarshipSummaryDto> hashSummary = new Hashtable<Long, ScholarshipSummaryDto>();


        List<ScholarshipSummaryDto> ret = new ArrayList<ScholarshipSummaryDto>();

        for (StudentScholarshipStock sss : listPrev) {
            if (sss.getStudent().getId().equals(11016L)) {
                System.out.println(sss.getStudent().getDisplayName());
            }
            // The first stock seen for a student creates the DTO with the student's code, names
            // and class code; later stocks for that student reuse it.
            ScholarshipSummaryDto prev = hashSummary.get(sss.getStudent().getId());
            if (prev == null) {
                prev = new ScholarshipSummaryDto();
                prev.setStudentCode(sss.getStudent().getStudentCode());
                prev.setFirstName(sss.getStudent().getFirstName());
                prev.setLastName(sss.getStudent().getLastName());
                prev.setClassCode(sss.getStudent().getEnrollmentClass().getClassCode());
                hashSummary.put(sss.getStudent().getId(), prev);
            }
            // Previous figures are the cumulative totals stored on the previous semester's stock,
            // not amounts for that semester alone.
            prev.setPrevStockAmount(sss.getTotalStockValue());
            prev.setPrevAmount(sss.getTotalValue());
            prev.setPrevReceivedAmount(sss.getTotalReceiveValue());
            // A new fund list is set for each stock, so each fund entry is built from the details
            // of that stock.
            prev.setLastSummaryFundDto(new ArrayList<ScholarshipSummaryFundDto>());

            for (StudentScholarshipStockDetail d : sss.getDetails()) {
                ScholarshipSummaryFundDto dDto = new ScholarshipSummaryFundDto();
                dDto.setStockAmount(d.getTotalStockValue());
                dDto.setFundCode(d.getScholarshipFund().getCode());
                dDto.setAmount(d.getTotalValue());
                dDto.setReceivedAmount(d.getTotalReceiveValue());
                dDto.setStockAmount(d.getTotalStockValue());
                prev.getLastSummaryFundDto().add(dDto);
            }
        }

        for (StudentScholarshipStock sss : listCurrent) {
            if (sss.getStudent().getId().equals(11016L)) {
                System.out.println(sss.getStudent().getDisplayName());
            }
            // A student with no stock in the previous semester gets a new DTO here, with the same
            // identity fields.
            ScholarshipSummaryDto current = hashSummary.get(sss.getStudent().getId());
            if (current == null) {
                current = new ScholarshipSummaryDto();

                current.setStudentCode(sss.getStudent().getStudentCode());
                current.setFirstName(sss.getStudent().getFirstName());
                current.setLastName(sss.getStudent().getLastName());
                current.setClassCode(sss.getStudent().getEnrollmentClass().getClassCode());
                hashSummary.put(sss.getStudent().getId(), current);
            }

            current.setTuitionFeeBalance(sss.getTotalTuitionBalance());
            current.setAmount(sss.getTotalValue());
            current.setReceivedAmount(sss.getTotalReceiveValue());
            current.setStockAmount(sss.getTotalStockValue());
            current.setCurrentSummaryFundDto(new ArrayList<ScholarshipSummaryFundDto>());
            // The changed value and the semester tuition and withdrawal fields are set only by
            // calculateStudentStockBySemester; the fold path leaves them untouched.
            current.setBalanceValue(sss.getTotalChangedValue());
            // The final loop below sets the current received amount again, from the difference of
            // the cumulative received totals.
            current.setCurrentReceivedAmount(sss.getSemesterTuitionBalance() + sss.getSemesterWithdrawValue());
            current.setCurrentBalanceValue(sss.getSemesterTuitionBalance());
            current.setCurrentWithdrawValue(sss.getSemesterWithdrawValue());


            for (StudentScholarshipStockDetail d : sss.getDetails()) {
                ScholarshipSummaryFundDto dDto = new ScholarshipSummaryFundDto();
                dDto.setStockAmount(d.getTotalStockValue());
                dDto.setFundCode(d.getScholarshipFund().getCode());
                dDto.setAmount(d.getTotalValue());
                dDto.setStockAmount(d.getTotalStockValue());
                dDto.setReceivedAmount(d.getTotalReceiveValue());
                current.getCurrentSummaryFundDto().add(dDto);

            }
        }

        // For each student, current amounts are current cumulative minus previous cumulative; for
        // example, received 4,500 now and 3,000 before gives 1,500 received this semester.
        Enumeration<Long> enumeration = hashSummary.keys();
        while (enumeration.hasMoreElements()) {
            Long studentId = enumeration.nextElement();
            ScholarshipSummaryDto dto = hashSummary.get(studentId);
            dto.setCurrentAmount(dto.getAmount() - dto.getPrevAmount());
            dto.setCurrentReceivedAmount(dto.getReceivedAmount() - dto.getPrevReceivedAmount());
            ret.add(dto);

        }
        return ret;
    }

    @Override
    public List<StudentScholarshipStockDto> convertToDto(List<StudentScholarshipStock> listEntity) {
        List<StudentScholarshipStockDto> dtos = new ArrayList<StudentScholarshipStockDto>();
        if (listEntity != null && listEntity.size() > 0) {
            for (StudentScholarshipStock entity : listEntity) {
                dtos.add(new StudentScholarshipStockDto(entity));
            }
        }
        return dtos;
    }

    @Override
    public List<StudentScholarshipStockDto> getAllBySemesterId(Long semesterId) {
        // Returns the repository's DTO projection directly; nothing is recalculated.
        return studentScholarshipStockRepository.getAllBySemesterId(semesterId);
    }


    @Override
    public List<StudentScholarshipStock> calculateAllStudentStockBySemester(Long semesterId) {
        List<Student> lstStudent = studentSemesterScholarshipService.getAllStudentHasScholarship(semesterId);
        List<StudentScholarshipStock> ret = new ArrayList<StudentScholarshipStock>();
        if (lstStudent != null && lstStudent.size() > 0) {
            for (Student student : lstStudent) {
                StudentScholarshipStock stock = calculateStudentStockBySemester(student.getId(), semesterId);
                ret.add(stock);
            }
        }
        return ret;
    }

    @Override
    public StudentScholarshipStock calculateStudentStockBySemester(Long studentId, Long semesterId) {
        Semester semester = null;
        if (semesterId != null) {
            semester = semesterService.findById(semesterId);
        }
        Student student = studentService.findById(studentId);

        StudentScholarshipStock scholarshipStock = studentScholarshipStockRepository.getListStudentScholarshipStockByStudentAndSemesterId(studentId, semester.getId());

        if (scholarshipStock == null) {
            scholarshipStock = new StudentScholarshipStock();
            scholarshipStock.setStudent(student);
            scholarshipStock.setSemester(semester);
            scholarshipStock.setDetails(new HashSet<StudentScholarshipStockDetail>());
        }
        // The join fetch loads each detail's vouchers in the same query; distinct removes the
        // repeated parent rows that a collection fetch join produces, one per voucher.
        String receivePayAbleDetailSQL = "select distinct d from ReceivePayAbleDetail d left join fetch d.voucherDetails where d.receivePayAble.student.id=:studentId and d.receivePayAble.type=:type";
        if (semester != null) {
            receivePayAbleDetailSQL += " and d.receivePayAble.semester.ordinalNumbers <=:ordinalNumbers";
        }
        Query qReceivePayAbleDetail = manager.createQuery(receivePayAbleDetailSQL, ReceivePayAbleDetail.class);
        qReceivePayAbleDetail.setParameter("studentId", studentId);
        qReceivePayAbleDetail.setParameter("type", Const.ReceivePayAbleType.Scholarship.getValue());

        if (semesterId != null) {
            qReceivePayAbleDetail.setParameter("ordinalNumbers", semester.getOrdinalNumbers());
        }
        List<ReceivePayAbleDetail> list = qReceivePayAbleDetail.getResultList();

        // Details are built fresh for each fund id instead of reusing the stored ones, which are
        // dropped when the set is cleared below.
        Hashtable<Long, StudentScholarshipStockDetail> hashScholarshipStockDetail = new Hashtable<Long, StudentScholarshipStockDetail>();
        //total
        Double totalValue = 0D;//Tong so tien phai nhan (tong cong cac buoc)
        Double totalWithdrawValue = 0D;//Tong so tien da rut
        Double totalTuitionFeeBalanceValue = 0D;//Tong so tien da khau tru hoc phi
        Double totalChangedValue = 0D;//Tong so tien bi giam/tang
        // student current semester info
        Double semesterChangedValue = 0D;//Tong so tien dieu chinh (thua, thieu)
        Double totalSemesterValue = 0D;//Tong so tien phai rut trong ky nay
        Double totalSemesterWithdrawValue = 0D;//Tong so tien da rut trong ky nay
        Double totalSemesterTuitionBalance = 0D;//Tong so tien khau tru hoc phi trong ky nay


        for (ReceivePayAbleDetail rd : list) {

            // Rows with no scholarship fund are skipped completely, together with their vouchers.
            if (rd.getScholarshipFund() != null) {
                StudentScholarshipStockDetail stockDetail = hashScholarshipStockDetail.get(rd.getScholarshipFund().getId());
                if (stockDetail == null) {
                    stockDetail = new StudentScholarshipStockDetail();
                    stockDetail.setScholarshipFund(rd.getScholarshipFund());
                    hashScholarshipStockDetail.put(rd.getScholarshipFund().getId(), stockDetail);
                }
                //total detail
                Double totalDetailValue = stockDetail.getTotalValue() != null ? stockDetail.getTotalValue() : 0D;//Tong so tien phai nhan (tong cong cac buoc)
                Double totalWithdrawDetailValue = stockDetail.getTotalWithdrawValue() != null ? stockDetail.getTotalWithdrawValue() : 0D;//Tong so tien da rut
                Double tuitionFeeBalanceDetailValue = stockDetail.getTotalBalanceValue() != null ? stockDetail.getTotalBalanceValue() : 0D;//Tong so tien da khau tru hoc phi
                Double totalChangedDetailValue = stockDetail.getTotalChangedValue() != null ? stockDetail.getTotalChangedValue() : 0D;//Tong so tien bi giam/tang

                // current semester
                Double semesterValue = stockDetail.getSemesterValue() != null ? stockDetail.getSemesterValue() : 0D;//Tong so tien phai rut trong ky nay
                Double semesterTuitionBalance = stockDetail.getSemesterBalanceValue() != null ? stockDetail.getSemesterBalanceValue() : 0D;//Tong so tien khau tru hoc phi trong ky nay
                Double semesterWithdrawValue = stockDetail.getSemesterWithdrawValue() != null ? stockDetail.getSemesterWithdrawValue() : 0D;

                // isReceive gives the sign of the amount
                if (rd.getAmount() != null) {
                    // For example, an amount of 2,000 with isReceive 1 adds −2,000, and with
                    // isReceive −1 it adds 2,000.
                    totalDetailValue += (rd.getAmount() * -rd.getIsReceive());

                    // A row with a parent receivable detail counts as an adjustment: it adds to
                    // the fund total but not to the student's totalValue, and it is counted in the
                    // changed totals below instead.
                    if (rd.getReceivePayAbleDetail() == null) {
                        totalValue += (rd.getAmount() * -rd.getIsReceive());
                    }

                    // A row counts toward the semester when its receivable's semester id equals
                    // the requested semester id.
                    if (rd.getReceivePayAble().getSemester().getId().equals(semesterId)) {
                        semesterValue += (rd.getAmount() * -rd.getIsReceive());
                        if (rd.getReceivePayAbleDetail() == null) {
                            totalSemesterValue += (rd.getAmount() * -rd.getIsReceive());
                        }

                    }
                }


                // Adjustment rows build both the student-level and the per-fund changed totals,
                // and the semester changed total when the row's receivable belongs to the
                // requested semester.
                if (rd.getReceivePayAbleDetail() != null) {
                    totalChangedValue += (rd.getAmount() * -rd.getIsReceive());
                    totalChangedDetailValue += (rd.getAmount() * -rd.getIsReceive());

                    if (rd.getReceivePayAble().getSemester().getId().equals(semesterId)) {
                        semesterChangedValue += (rd.getAmount() * -rd.getIsReceive());
                    }
                }
                // Direct and bank payments both count as withdrawals, and transfer payments count
                // as tuition deductions; any other payment method is ignored. Cumulative totals
                // add the voucher amount without a sign, while in-semester totals apply the
                // isReceive sign.
                for (EducationVoucherDetail vd : rd.getVoucherDetails()) {
                    if (vd.getEducationVoucher().getPaymentMethod() == EducationConstant.EducationVoucherPayMethod.PayDirect.getValue()) {//tiền mặt
                        totalWithdrawValue += vd.getAmount();
                        totalWithdrawDetailValue += vd.getAmount();

                        // In-semester status of a voucher follows the voucher's own semester, not
                        // the semester of the receivable.
                        if (vd.getEducationVoucher().getSemester().getId().equals(semesterId)) {
                            semesterWithdrawValue += (vd.getAmount() * -vd.getIsReceive());
                            totalSemesterWithdrawValue += (vd.getAmount() * -vd.getIsReceive());
                        }
                    } else if (vd.getEducationVoucher().getPaymentMethod() == EducationConstant.EducationVoucherPayMethod.PayBank.getValue()) {//chuyển khoản
                        totalWithdrawValue += vd.getAmount();
                        totalWithdrawDetailValue += vd.getAmount();
                        if (vd.getEducationVoucher().getSemester().getId().equals(semesterId)) {
                            semesterWithdrawValue += (vd.getAmount() * -vd.getIsReceive());
                            totalSemesterWithdrawValue += (vd.getAmount() * -vd.getIsReceive());
                        }
                    } else if (vd.getEducationVoucher().getPaymentMethod() == EducationConstant.EducationVoucherPayMethod.PayTransfer.getValue()) {//trừ vào học phí
                        tuitionFeeBalanceDetailValue += vd.getAmount();
                        totalTuitionFeeBalanceValue += vd.getAmount();
                        if (vd.getEducationVoucher().getSemester().getId().equals(semesterId)) {
                            semesterTuitionBalance = semesterTuitionBalance + (vd.getAmount() * -vd.getIsReceive());
                            totalSemesterTuitionBalance = totalSemesterTuitionBalance + (vd.getAmount() * -vd.getIsReceive());
                        }
                    }
                }

                // Writes the accumulated values back to the detail, so the next row of the same
                // fund continues from them.
                stockDetail.setSemesterValue(semesterValue);
                stockDetail.setSemesterBalanceValue(semesterTuitionBalance);
                stockDetail.setSemesterWithdrawValue(semesterWithdrawValue);
                //total
                stockDetail.setTotalValue(totalDetailValue); //Tong so tien phai nhan (tong cong cac buoc)
                stockDetail.setTotalWithdrawValue(totalWithdrawDetailValue);//Tong so tien da rut
                stockDetail.setTotalBalanceValue(tuitionFeeBalanceDetailValue);//Tong so tien da khau tru hoc phi
                stockDetail.setTotalChangedValue(totalChangedDetailValue);//Tong so tien bi giam/tang
                // Fund stock is amount due minus withdrawn minus tuition deducted plus changes;
                // for example, 10,000 − 4,000 − 3,000 + (−500) gives 2,500.
                stockDetail.setTotalStockValue(totalDetailValue - totalWithdrawDetailValue - tuitionFeeBalanceDetailValue + totalChangedDetailValue);
                // Taken amount combines the cumulative withdrawals with the cumulative tuition
                // deduction.
                stockDetail.setTotalReceiveValue(totalWithdrawDetailValue + tuitionFeeBalanceDetailValue);//Tong so tien da lay
                stockDetail.setScholarshipStock(scholarshipStock);
            }
        }

        // The semester totals written here are the fields that createScholarshipSummary later
        // reads as the current semester's deduction and withdrawal.
        scholarshipStock.setSemesterWithdrawValue(totalSemesterWithdrawValue);
        scholarshipStock.setSemesterValue(totalSemesterValue);
        scholarshipStock.setSemesterTuitionBalance(totalSemesterTuitionBalance);
        scholarshipStock.setTotalChangedValue(totalChangedValue);
        scholarshipStock.setSemesterChangedValue(semesterChangedValue);

        scholarshipStock.setTotalValue(totalValue);
        scholarshipStock.setTotalWithdrawValue(totalWithdrawValue);
        scholarshipStock.setTotalTuitionBalance(totalTuitionFeeBalanceValue);
        // Student stock uses the same formula, but totalValue leaves out adjustment rows, so each
        // change is counted only once; for example, 8,000 − 3,000 − 2,000 + 500 gives 3,500.
        scholarshipStock.setTotalStockValue(totalValue - totalWithdrawValue - totalTuitionFeeBalanceValue + totalChangedValue);
        // Received amount combines cumulative withdrawals with the cumulative tuition deduction.
        scholarshipStock.setTotalReceiveValue(totalWithdrawValue + totalTuitionFeeBalanceValue);

        Enumeration<Long> keys = hashScholarshipStockDetail.keys();
        // A reused stock keeps its collection and is emptied; a stock with no set gets a new one
        // before the fresh details are added.
        if (scholarshipStock.getDetails() != null) {
            scholarshipStock.getDetails().clear();
        } else {
            scholarshipStock.setDetails(new HashSet<StudentScholarshipStockDetail>());
        }

        while (keys.hasMoreElements()) {
            Long key = keys.nextElement();
            StudentScholarshipStockDetail detail = hashScholarshipStockDetail.get(key);
            scholarshipStock.getDetails().add(detail);
        }
        // The object returned by save is what this method returns, and the batch method collects
        // it.
        scholarshipStock = studentScholarshipStockRepository.save(scholarshipStock);
        return scholarshipStock;
    }



}
