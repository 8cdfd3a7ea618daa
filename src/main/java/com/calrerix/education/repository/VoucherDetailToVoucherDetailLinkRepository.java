/*
 * Queries the links between two voucher details, where each link has a from side and a to side.
 * Active links are those with voided null or false, and most lookups accept a match on either
 * side. The last query returns voided links only.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface VoucherDetailToVoucherDetailLinkRepository extends JpaRepository<VoucherDetailToVoucherDetailLink, Long> {

    /**
     * A voucher id matches when it owns either end, so a link between two details of the same
     * voucher is still returned once.
     */
    @Query("SELECT v FROM VoucherDetailToVoucherDetailLink v " +
            " WHERE (v.from.educationVoucher.id=?1 OR v.to.educationVoucher.id=?1) " +
            " AND (v.voided is null OR v.voided =false) ")
    List<VoucherDetailToVoucherDetailLink> getListByVoucherId(Long voucherId);

    @Query("SELECT v FROM VoucherDetailToVoucherDetailLink v " +
            " WHERE (v.from.id=?1 OR v.to.id=?1) " +
            " AND (v.voided is null OR v.voided =false) ")
    List<VoucherDetailToVoucherDetailLink> getListByVoucherDetailId(Long voucherDetailId);


    @Query(" SELECT v FROM VoucherDetailToVoucherDetailLink v " +
            " WHERE (v.to.educationVoucher.student.id=?1 OR v.from.educationVoucher.student.id=?1) " +
            " AND (v.voided is null OR v.voided =false) ")
    List<VoucherDetailToVoucherDetailLink> getListByStudentId(Long studentId);

    /**
     * Filters on the to side's training base only; the from side's base is not checked.
     */
    @Query(" SELECT v FROM VoucherDetailToVoucherDetailLink v " +
            " WHERE (v.voided is null OR v.voided =false) " +
            " AND (v.to.educationVoucher.trainingBase.id in (?1))")
    List<VoucherDetailToVoucherDetailLink> getListAllEntity(List<Long> trainingBaseIds);

    /**
     * Unlike getListByVoucherDetailId, only the from side is matched here, and both date bounds
     * are inclusive.
     */
    @Query("SELECT v FROM VoucherDetailToVoucherDetailLink v " +
            " WHERE (v.from.id=?1 )" +
            " AND v.voucherDate >=?2 " +
            " AND v.voucherDate <=?3 " +
            " AND (v.voided is null OR v.voided =false) ")
    List<VoucherDetailToVoucherDetailLink> getListByVoucherDetailIdFrom(Long voucherDetailId, Date fromDate, Date toDate);
    @Query("SELECT v FROM VoucherDetailToVoucherDetailLink v " +
            " WHERE (v.from.educationVoucher.id=?1 OR v.to.educationVoucher.id=?1) " +
            " AND  v.voided =true ")
    List<VoucherDetailToVoucherDetailLink> getListByVoucherIdVoied(Long voucherId);
}
