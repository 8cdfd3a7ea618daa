/*
 * Declares Spring Data JPA queries over EducationVoucher rows for lookups, reporting and voucher
 * numbering. Most report queries share one filter pattern. A null type and 0 for the course year,
 * department, speciality, enrollment class or payment method ids each turn that filter off. A
 * voided flag that is null or false counts as active. The training base ids go into an IN list.
 * Passing null for any of these Long ids, or for paymentMethod, makes that condition unknown in
 * SQL, so no row matches. Two bulk updates write the voided flag directly in the database.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.dto.EducationVoucherDto;

import java.util.Date;
import java.util.List;

import javax.persistence.QueryHint;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.QueryHints;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface EducationVoucherRepository extends JpaRepository<EducationVoucher, Long> {
    /**
     * Returns the single matching entity, or null when no row has that id, because Spring Data
     * returns null for an empty single-result query.
     */
    @Query(value = "select u from EducationVoucher u  where u.id = ?1")
    EducationVoucher findById(Long id);

    /**
     * Counts non-voided vouchers that carry this bank import code for one student; a result above
     * 0 means such a voucher already exists. The student id comes first, then the code.
     */
    @Query(value = "select COUNT(u.id) from EducationVoucher u where u.student.id = ?1 AND u.bankImportCode=?2 AND (u.voided is null OR u.voided=false)")
    Long findByBankImportCodeAndStudentId(Long studentId,String bankImportCode);

    /**
     * Includes voided vouchers and applies no ordering.
     */
    @Query(value = "select u from EducationVoucher u  where u.student.id = ?1 ")
    List<EducationVoucher> findAllEntityByStudent(Long student);

    /**
     * The second argument is matched against the semester id. Voided vouchers are included, and
     * rows come oldest voucherDate first.
     */
    @Query(value = "select u from EducationVoucher u  where u.student.id = ?1 and u.semester.id=?2 and u.type=?3 order by u.voucherDate asc")
    List<EducationVoucher> findByStudent(Long student, Long id,Integer type);

    /**
     * Only rows whose voided is null or false are returned.
     */
    @Query(value = "select u from EducationVoucher u  where (u.voided is null or u.voided=false) and u.student.id = ?1  and u.type=?2 order by u.voucherDate asc")
    List<EducationVoucher> getAdmissionFeeStudent(Long student,Integer type);

    /**
     * Pages through every voucher, voided ones included, building each DTO from the whole entity.
     */
    @Query(value = "select new com.calrerix.education.dto.EducationVoucherDto(sfc) from EducationVoucher sfc ")
    Page<EducationVoucherDto> getEducationVoucher(Pageable pageable);

    /**
     * Because type is a primitive int, this query always filters on type and has no null form.
     * Only non-voided vouchers in the listed training bases are returned.
     */
    @Query(value = "select new com.calrerix.education.dto.EducationVoucherDto(sfc) from EducationVoucher sfc where sfc.type=?1  and sfc.trainingBase.id in (?2) and (sfc.voided is null OR sfc.voided=false)")
    Page<EducationVoucherDto> getEducationVoucherByType(int type,List<Long> trainingBaseIds, Pageable pageable);

    /**
     * Treats voided null and false alike as active. With 0 for every id and a null type, this
     * returns every non-voided voucher in the given training bases.
     */
    @Query(value = "select  new com.calrerix.education.dto.EducationVoucherDto(sfc) from EducationVoucher sfc where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false) and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6) ")
    Page<EducationVoucherDto> findByPageAll(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,List<Long> trainingBaseIds, Pageable pageable);

    /**
     * Uses the same filters as findByPageAll but is unpaged, and it passes only seven columns to
     * the DTO constructor instead of the entity. For example, type null, all four ids 0 and bases
     * [1,2] return every active voucher in bases 1 and 2.
     */
    @Query(value = "select  new com.calrerix.education.dto.EducationVoucherDto(sfc.id,sfc.student, sfc.semester, sfc.voucherDate, sfc.type, sfc.totalReceivedAmount, sfc.totalAmount) from EducationVoucher sfc  where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false) and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6) ")
    List<EducationVoucherDto> findByAll(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,List<Long>trainingBaseIds);

    /**
     * Sums the received amount over the filtered active vouchers. SUM over no rows gives null, so
     * callers must null-check the Double.
     */
    @Query(value = "select sum(sfc.totalReceivedAmount) from EducationVoucher sfc  where (sfc.voided is null or sfc.voided=false)  and (sfc.type=?1 or ?1 is null)  and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6) ")
    Double sumTotalReceverAmount(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,List<Long> trainingBaseIds);

    /**
     * Adds a payment method filter to the other sum; 0 means any method. Like the other sum, it
     * returns null when nothing matches.
     */
    @Query(value = "select sum(sfc.totalReceivedAmount) from EducationVoucher sfc  where (sfc.voided is null or sfc.voided=false)  and (sfc.type=?1 or ?1 is null)  and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6)  and (sfc.paymentMethod =?7 or ?7 = 0) ")
    Double sumTotalReceverAmount(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,List<Long> trainingBaseIds, Integer paymentMethod);

    /**
     * Sums line amounts from EducationVoucherDetail and filters through each line's voucher. This
     * query has no training base argument, so it is not scoped to bases the way the neighbouring
     * reports are.
     */
    @Query(value = "select sum(sfc.amount) from EducationVoucherDetail  sfc left join sfc.educationVoucher e  where (sfc.educationVoucher.type=?1 or ?1 is null) and (sfc.educationVoucher.voided is null or sfc.educationVoucher.voided=false) and (sfc.educationVoucher.courseYear.id =?2 or ?2 = 0) and (sfc.educationVoucher.department.id =?3 or ?3 = 0) and (sfc.educationVoucher.speciality.id =?4 or ?4 = 0) and (sfc.educationVoucher.enrollmentClass.id =?5 or ?5 = 0)")
    Double sumTotalAmount(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId);

    /**
     * Scoped by training base, with voided null and false alike counted as active.
     */
    @Query(value = "select count(DISTINCT sfc.student) from EducationVoucher sfc  where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false) and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6) ")
    int numberStudentPay(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,List<Long> trainingBaseIds);

    /**
     * Counts each student once however many matching vouchers they have. A paymentMethod of 0
     * counts every method.
     */
    @Query(value = "select count(DISTINCT sfc.student) from EducationVoucher sfc  where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false) and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6)  and (sfc.paymentMethod =?7 or ?7 = 0) ")
    int numberStudentPay(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId,List<Long> trainingBaseIds, Integer paymentMethod);

    /**
     * Pages active vouchers whose total amount exceeds the received amount, that is underpaid
     * ones. This query takes no training base filter.
     */
    @Query(value = "select  new com.calrerix.education.dto.EducationVoucherDto(sfc) from EducationVoucher sfc where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false)  and sfc.totalAmount > sfc.totalReceivedAmount and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0)")
    Page<EducationVoucherDto> findByPageMissingAdmissionFee(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, Pageable pageable);

    /**
     * Counts students, each once, who have at least one active underpaid voucher in the given
     * bases. A student with two such vouchers adds 1.
     */
    @Query(value = "select  count(DISTINCT sfc.student) from EducationVoucher sfc where (sfc.type=?1 or ?1  is null) and (sfc.voided is null or sfc.voided=false)  and sfc.totalAmount > sfc.totalReceivedAmount and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6) ")
    int countMissingAdmissionFee(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingBaseIds);

    /**
     * Works like the six-argument form, with a payment method filter added where 0 means any.
     */
    @Query(value = "select  count(DISTINCT sfc.student) from EducationVoucher sfc where (sfc.type=?1 or ?1  is null) and (sfc.voided is null or sfc.voided=false)  and sfc.totalAmount > sfc.totalReceivedAmount and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6)  and (sfc.paymentMethod =?7 or ?7 = 0)")
    int countMissingAdmissionFee(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingBaseIds, Integer paymentMethod);

    /**
     * Pages active vouchers where the received amount exceeds the total, that is overpaid ones.
     * Like the underpaid page, it has no training base filter.
     */
    @Query(value = "select  new com.calrerix.education.dto.EducationVoucherDto(sfc) from EducationVoucher sfc where (sfc.type=?1 or ?1  is null) and (sfc.voided is null or sfc.voided=false)  and sfc.totalAmount < sfc.totalReceivedAmount  and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0)")
    Page<EducationVoucherDto> findByPageExcessAdmissionFee(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, Pageable pageable);

    /**
     * Count of students with overpaid vouchers within the given training bases.
     */
    @Query(value = "select   count(DISTINCT sfc.student) from EducationVoucher sfc where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false)  and sfc.totalAmount < sfc.totalReceivedAmount  and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6) ")
    int countExcessAdmissionFee(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingBaseIds);

    /**
     * Is the payment-method variant of the overpaid student count; 0 disables that filter.
     */
    @Query(value = "select   count(DISTINCT sfc.student) from EducationVoucher sfc where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false)  and sfc.totalAmount < sfc.totalReceivedAmount  and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6)  and (sfc.paymentMethod =?7 or ?7 = 0)")
    int countExcessAdmissionFee(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingBaseIds, Integer paymentMethod);

    /**
     * Counts students with an active voucher whose total equals its received amount, in the given
     * bases.
     */
    @Query(value = "select   count(DISTINCT sfc.student) from EducationVoucher sfc where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false)  and sfc.totalAmount = sfc.totalReceivedAmount  and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6) ")
    int countAdmissionFee(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingBaseIds);

    /**
     * Is the exact-payment student count with a payment method filter, where 0 means any.
     */
    @Query(value = "select   count(DISTINCT sfc.student) from EducationVoucher sfc where (sfc.type=?1 or ?1 is null) and (sfc.voided is null or sfc.voided=false)  and sfc.totalAmount = sfc.totalReceivedAmount  and (sfc.courseYear.id =?2 or ?2 = 0) and (sfc.department.id =?3 or ?3 = 0) and (sfc.speciality.id =?4 or ?4 = 0) and (sfc.enrollmentClass.id =?5 or ?5 = 0) and sfc.trainingBase.id in (?6)  and (sfc.paymentMethod =?7 or ?7 = 0)")
    int countAdmissionFee(Integer type, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, List<Long> trainingBaseIds, Integer paymentMethod);


    /**
     * Runs a JPQL bulk update in its own transaction when no outer transaction is active. Entities
     * already loaded in the persistence context are not refreshed, so one read earlier in the same
     * context still shows its old voided value.
     */
    @Transactional
    @Modifying
    @Query("update EducationVoucher ev set voided = true where id = ?1")
    void setVoided(Long id);

    /**
     * Matches status exactly 0 and isReceive 1 for the student. The voided flag is not checked.
     */
    @Query(value = "select  new com.calrerix.education.dto.EducationVoucherDto(u) from EducationVoucher u  where u.status=0 and u.isReceive=1 and u.student.id = ?1 ")
    List<EducationVoucherDto> getListEducationVoucherByStudent(Long student);
    
    /**
     * Matches any status of 0 or more with isReceive -1 for the student. The voided flag is not
     * checked.
     */
    @Query(value = "select  new com.calrerix.education.dto.EducationVoucherDto(u) from EducationVoucher u  where u.status>=0 and u.isReceive=-1 and u.student.id = ?1 ")
    List<EducationVoucherDto> getListWithdrawalVoucherByStudent(Long student);
    /**
     * Builds DTOs for a student's active vouchers only.
     */
    @Query(value = "select new com.calrerix.education.dto.EducationVoucherDto(u) from EducationVoucher u  where (u.voided is null or u.voided=false) and u.student.id = ?1 ")
    List<EducationVoucherDto> getListByStudent(Long student);

    /**
     * Counts vouchers of one type dated in the given calendar year, voided ones included. Rows
     * with paymentMethod 2 are skipped, while a null paymentMethod is kept.
     */
    @Query(value = "select  count(u) from EducationVoucher u  where u.type = ?1  and year(u.voucherDate) =?2 and (u.paymentMethod is null or u.paymentMethod!=2)")
    Integer countEducationVoucherCodeByType(Integer type, int year);


    /**
     * Both date bounds are inclusive. Every argument must be non-null for a row to match. Runs
     * without flushing: callers number a voucher whose lines are saved before the voucher itself.
     */
    @QueryHints(@QueryHint(name = "org.hibernate.flushMode", value = "COMMIT"))
    @Query(value = "select  count(u) from EducationVoucher u  where  u.type = ?1  and u.isReceive=?2 and u.voucherDate >=?3 AND u.voucherDate <=?4 and u.trainingBase.id=?5 and u.paymentMethod=?6")
    Integer countEducationVoucherCodeNew(Integer type,Integer isReceive, Date fromDate,Date toDate,Long trainingbaseId,Integer paymentMethod);

    /**
     * Counts every voucher dated in the year, whatever its type or voided state.
     */
    @Query(value = "select  count(u) from EducationVoucher u  where year(u.voucherDate) =?1")
    Integer countEducationVoucherCode(Integer year);

    /**
     * Returns full entities of one type for a calendar year, including voided ones.
     */
    @Query(value = "select  u from EducationVoucher u  where u.type = ?1  and year(u.voucherDate) =?2")
    List<EducationVoucher> getListByType(Integer type, int year);


    /**
     * Returns the largest id among matching rows, not a count, and null when none match. Its
     * filters are type, year and training base, with paymentMethod 2 excluded and null kept.
     */
    @Query(value = "select  max(u.id) from EducationVoucher u  where  u.type = ?1   and year(u.voucherDate) =?2  and u.trainingBase.id=?3  and (u.paymentMethod is null or u.paymentMethod!=2)")
    Integer countEducationVoucherCodeByTypeAndTraning(Integer type, int year, Long trainningbase);

    /**
     * The argument is compared with bankImportCode. Rows with a null or empty code never match, so
     * an empty argument returns nothing. Voided vouchers are left out.
     */
    @Query(value = "select u from EducationVoucher u  where u.bankImportCode = ?1 AND u.bankImportCode is not null AND u.bankImportCode <>'' AND (u.voided is null OR u.voided=false)")
    List<EducationVoucher> findAllEntityByBankImportCode(String studentCode);

    /**
     * Both date bounds are inclusive, and voided vouchers are included.
     */
    @Query(value = "select u from EducationVoucher u  where  u.type = ?1  and u.isReceive=?2 and u.voucherDate >=?3 AND u.voucherDate <=?4 and u.student.id=?5 ")
    List<EducationVoucher> getListByStudent(Integer type, Integer isReceive, Date fromDate,Date toDate,Long studentId);


    /**
     * Sums received amounts with the same filters as getListByStudent and returns null when no row
     * matches.
     */
    @Query(value = "select sum(u.totalReceivedAmount) from EducationVoucher u  where  u.type = ?1  and u.isReceive=?2 and u.voucherDate >=?3 AND u.voucherDate <=?4 and u.student.id=?5 ")
    Double sumVoucher(Integer type, Integer isReceive, Date fromDate,Date toDate,Long studentId);

    /**
     * Takes dates strictly before beforeDate. With sumVoucher starting at that same date, the two
     * sums share no voucher. For example, beforeDate D covers everything below D, and sumVoucher(D
     * to E) covers D through E.
     */
    @Query(value = "select sum(u.totalReceivedAmount) from EducationVoucher u  where  u.type = ?1  and u.isReceive=?2 and u.voucherDate <?3 and u.student.id=?4 ")
    Double sumVoucherPre(Integer type, Integer isReceive,Date beforeDate,Long studentId);

    /**
     * Lists the vouchers that sumVoucherPre adds up, using the same strict-before date filter.
     */
    @Query(value = "select u from EducationVoucher u  where  u.type = ?1  and u.isReceive=?2 and u.voucherDate<?3  and u.student.id=?4 ")
    List<EducationVoucher> getListByStudentFromDate(Integer type, Integer isReceive, Date beforeDate, Long studentId);

    /**
     * Same bulk-update caveat as setVoided(Long). Passing false writes false rather than null,
     * which the queries here count as not voided, as they do null.
     */
    @Transactional
    @Modifying
    @Query("update EducationVoucher ev set voided = ?2 where id = ?1")
    void setVoided(Long id,boolean isVoid);

    /**
     * Every argument must match exactly, and both dates are inclusive. A null argument therefore
     * returns no rows. Only active vouchers are returned.
     */
    @Query(value = "select u from EducationVoucher u  where (u.voided is null OR u.voided=false)  and u.type = ?1  and u.isReceive=?2 and u.student.id=?3  and u.trainingBase.id=?4 and  u.code=?5 and u.paymentMethod=?6 and u.voucherDate >=?7 AND u.voucherDate <=?8 ")
    List<EducationVoucher> getListVoucher(Integer type, Integer isReceive, Long studentId, Long trainingBaseId, String code, Integer paymentMethodCash, Date fromDate, Date toDate);

    /**
     * Applies the same filters as getListVoucher but builds DTOs through the two-argument
     * constructor with true.
     */
    @Query(value = "select new com.calrerix.education.dto.EducationVoucherDto(u,true) from EducationVoucher u  where (u.voided is null OR u.voided=false)  and u.type = ?1  and u.isReceive=?2 and u.student.id=?3  and u.trainingBase.id=?4 and  u.code=?5 and u.paymentMethod=?6 and u.voucherDate >=?7 AND u.voucherDate <=?8 ")
    List<EducationVoucherDto> getListVoucherDto(Integer type, Integer isReceive, Long studentId, Long trainingBaseId, String code, Integer paymentMethodCash, Date fromDate, Date toDate);

    /**
     * Counts the rows getListVoucher would return.
     */
    @Query(value = "select  count(u.id) from EducationVoucher u  where (u.voided is null OR u.voided=false)  and u.type = ?1  and u.isReceive=?2 and u.student.id=?3  and u.trainingBase.id=?4 and  u.code=?5 and u.paymentMethod=?6 and u.voucherDate >=?7 AND u.voucherDate <=?8 ")
    Integer countVoucherDto(Integer type, Integer isReceive, Long studentId, Long trainingBaseId, String code, Integer paymentMethodCash, Date fromDate, Date toDate);



    /**
     * Counts only rows where voided is exactly true under the same key filters. Added to
     * countVoucherDto, it covers every row those filters match.
     */
    @Query(value = "select  count(u.id) from EducationVoucher u  where ( u.voided=true)  and u.type = ?1  and u.isReceive=?2 and u.student.id=?3  and u.trainingBase.id=?4 and  u.code=?5 and u.paymentMethod=?6 and u.voucherDate >=?7 AND u.voucherDate <=?8 ")
    Integer countVoucherDtoVoided(Integer type, Integer isReceive, Long studentId, Long trainingBaseId, String code, Integer paymentMethodCash, Date fromDate, Date toDate);
}
