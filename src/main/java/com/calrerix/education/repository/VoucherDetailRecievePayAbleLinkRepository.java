/*
 * Queries the links between education voucher details and receivables, filtered by receivable,
 * student, voucher detail, voucher or date range. Most queries keep only links whose voided flag
 * is null or false, and the per-receivable lists come newest voucher date first. The final query
 * instead returns only the voided links of a voucher.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface VoucherDetailRecievePayAbleLinkRepository extends JpaRepository<VoucherDetailRecievePayAbleLink, Long> {

        @Query("SELECT v FROM VoucherDetailRecievePayAbleLink v " +
                "WHERE  v.receivePayAble.id=?1  " +
                "AND (v.voided is null OR v.voided =false)  " +
                "order by v.voucherDate desc")
        List<VoucherDetailRecievePayAbleLink> getListByReceivePayAbleId(Long receivePayAbleId);

        /**
         * Reaches the student through the link's receivable, so links whose receivable has no
         * student never match.
         */
        @Query("SELECT v FROM VoucherDetailRecievePayAbleLink v " +
                "WHERE  v.receivePayAble.student.id=?1  " +
                "AND (v.voided is null OR v.voided =false)  " +
                "order by v.voucherDate desc")
        List<VoucherDetailRecievePayAbleLink> getListByStudentId(Long studentId);

        @Query("SELECT v FROM VoucherDetailRecievePayAbleLink v " +
                "WHERE v.educationVoucherDetail.id=?1 " +
                "AND (v.voided is null OR v.voided =false)")
        List<VoucherDetailRecievePayAbleLink> getListByVoucherDetailId(Long voucherDetailId);

        /**
         * Goes two levels up, from voucher detail to its voucher, so one call covers every detail
         * line of that voucher.
         */
        @Query("SELECT v FROM VoucherDetailRecievePayAbleLink v " +
                "WHERE v.educationVoucherDetail.educationVoucher.id=?1 " +
                "AND (v.voided is null OR v.voided =false)")
        List<VoucherDetailRecievePayAbleLink> getListByVoucherId(Long voucherId);

        /**
         * Both date bounds are inclusive and isReceive must match exactly; e.g. a fromDate and
         * toDate on the same instant keep only links dated at that instant.
         */
        @Query("SELECT v FROM VoucherDetailRecievePayAbleLink v " +
                "WHERE  v.receivePayAble.id=?1  " +
                "AND v.isReceive=?2  " +
                "AND v.voucherDate>=?3 AND v.voucherDate<=?4  " +
                "AND (v.voided is null OR v.voided =false)  " +
                "order by v.voucherDate desc")
        List<VoucherDetailRecievePayAbleLink> getListByReceivePayAble(Long receivePayAbleId, Integer isReceive, Date fromDate, Date toDate);

    /**
     * Despite the name, the date bound is strictly before the argument, so a link dated exactly at
     * toDate is left out.
     */
    @Query("SELECT v FROM VoucherDetailRecievePayAbleLink v " +
            "WHERE  v.receivePayAble.id=?1  " +
            "AND v.isReceive=?2  " +
            "AND v.voucherDate<?3   " +
            "AND (v.voided is null OR v.voided =false)  " +
            "order by v.voucherDate desc")
    List<VoucherDetailRecievePayAbleLink> getListByReceivePayAbleFromDate(Long receivePayAbleId, Integer isReceive,  Date toDate);

        /**
         * Returns one id per link, so a receivable linked to two details of the voucher appears
         * twice.
         */
        @Query("SELECT v.receivePayAble.id FROM VoucherDetailRecievePayAbleLink v " +
                "WHERE v.educationVoucherDetail.educationVoucher.id=?1 " +
                "AND (v.voided is null OR v.voided =false)")
        List<Long> getListReceivePayAbleByVoucherId(Long voucherId);


    @Query("SELECT v FROM VoucherDetailRecievePayAbleLink v " +
            "WHERE v.educationVoucherDetail.educationVoucher.id=?1 " +
            "AND v.voided =true")
    List<VoucherDetailRecievePayAbleLink> getListByVoucherIdVoied(Long voucherId);
}
