/*
 * Reads and updates EducationVoucherDetail lines of education vouchers. Lines count as active when
 * their voided flag is null or false, and the student queries restrict results to fee items of
 * type 1. setVoided marks every line of a voucher as voided in one bulk statement.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.EducationVoucherDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface EducationVoucherDetailRepository extends JpaRepository<EducationVoucherDetail,Long> {

    /**
     * The bulk update goes straight to the database, so detail entities already loaded in the
     * current persistence context keep their old voided value until reloaded.
     */
    @Modifying
    @Transactional
    @Query("update EducationVoucherDetail evd set voided = true where educationVoucher.id = ?1")
    void setVoided(Long id);

    /**
     * Active lines only; a null voided flag counts as not voided.
     */
    @Query("SELECT evd FROM EducationVoucherDetail evd where evd.receivePayAble.id = ?1 AND ( evd.voided is null OR evd.voided = false)")
    List<EducationVoucherDetail> getListByReceivePayAbleId(Long receivePayAbleId);

    /**
     * Returns a student's active type-1 lines not yet fully settled (amountDone below
     * receivedAmount), oldest voucher first; 0 for semesterId or periodId means any, and isReceive
     * must match exactly.
     */
    @Query("SELECT evd FROM EducationVoucherDetail evd where ( evd.voided is null OR evd.voided = false)  " +
            "AND evd.feeItem.type = 1  " +
            "AND evd.amountDone < evd.receivedAmount  " +
            "AND evd.educationVoucher.student.id = ?1  " +
            "AND (evd.educationVoucher.semester.id = ?2 OR ?2=0)  " +
            "AND (evd.educationVoucher.period.id =?3 OR ?3=0)  " +
            "AND evd.isReceive = ?4  " +
            "ORDER BY evd.educationVoucher.voucherDate ")
    List<EducationVoucherDetail> getListByStudent(Long id, Long semesterId, Long periodId, int isReceive);

    /**
     * This filters on the parent voucher's voided flag, not the line's own, so lines of a
     * non-voided voucher are returned even if the line itself is flagged.
     */
    @Query("select u from EducationVoucherDetail u  where (u.educationVoucher.voided is null or u.educationVoucher.voided=false) "
			+ "and u.educationVoucher.student.id = ?1 "
			+ " and u.feeItem.type=1 ")
	List<EducationVoucherDetail> getListEntityByStudentTuitionOnly(Long studentId);

    /**
     * Every type-1 line of non-voided vouchers belonging to any of the listed training bases.
     */
    @Query("select u from EducationVoucherDetail u  where "
			+ " (u.educationVoucher.voided is null or u.educationVoucher.voided=false) "
			+ "and u.feeItem.type=1 "
			+ " AND (u.educationVoucher.trainingBase.id in (?1)) ")
	List<EducationVoucherDetail> getListAllEntityTuitionOnly(List<Long> trainingBases);
}
