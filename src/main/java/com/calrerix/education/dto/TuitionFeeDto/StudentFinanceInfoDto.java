/*
 * Gathers one student's financial records: the student entity, receivables, a second receivable
 * list named listChileReceivePayAble, voucher details, voucher-to-voucher links and
 * voucher-to-receivable links. The constructor starts each of the five lists as an empty
 * ArrayList, so the getters return non-null lists until a setter passes null, while the student
 * stays null until set. Setters keep the caller's list reference, so later changes by either side
 * are shared.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;
import com.calrerix.education.domain.VoucherDetailToVoucherDetailLink;

import java.util.ArrayList;
import java.util.List;

public class StudentFinanceInfoDto {
    private Student student;
    private List<ReceivePayAble> listReceivePayAble;
    /**
     * Same element type as listReceivePayAble but kept as its own list; which entries go in each
     * is left to the code that fills them.
     */
    private List<ReceivePayAble> listChileReceivePayAble;
    private List<EducationVoucherDetail> listEducationVoucherDetail;
    private List<VoucherDetailToVoucherDetailLink> listVoucherLink;
    private List<VoucherDetailRecievePayAbleLink> listRecievePayAbleLink;

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public List<ReceivePayAble> getListReceivePayAble() {
        return listReceivePayAble;
    }

    public void setListReceivePayAble(List<ReceivePayAble> listReceivePayAble) {
        this.listReceivePayAble = listReceivePayAble;
    }

    public List<ReceivePayAble> getListChileReceivePayAble() {
        return listChileReceivePayAble;
    }

    public void setListChileReceivePayAble(List<ReceivePayAble> listChileReceivePayAble) {
        this.listChileReceivePayAble = listChileReceivePayAble;
    }

    public List<EducationVoucherDetail> getListEducationVoucherDetail() {
        return listEducationVoucherDetail;
    }

    public void setListEducationVoucherDetail(List<EducationVoucherDetail> listEducationVoucherDetail) {
        this.listEducationVoucherDetail = listEducationVoucherDetail;
    }

    public List<VoucherDetailToVoucherDetailLink> getListVoucherLink() {
        return listVoucherLink;
    }

    public void setListVoucherLink(List<VoucherDetailToVoucherDetailLink> listVoucherLink) {
        this.listVoucherLink = listVoucherLink;
    }

    public List<VoucherDetailRecievePayAbleLink> getListRecievePayAbleLink() {
        return listRecievePayAbleLink;
    }

    public void setListRecievePayAbleLink(List<VoucherDetailRecievePayAbleLink> listRecievePayAbleLink) {
        this.listRecievePayAbleLink = listRecievePayAbleLink;
    }

    /**
     * The lists are created here rather than at their declarations, so a new list field needs its
     * initialiser added here too, or it starts null.
     */
    public StudentFinanceInfoDto() {
        this.listReceivePayAble = new ArrayList<ReceivePayAble>();
        this.listChileReceivePayAble = new ArrayList<ReceivePayAble>();
        this.listEducationVoucherDetail = new ArrayList<EducationVoucherDetail>();
        this.listVoucherLink = new ArrayList<VoucherDetailToVoucherDetailLink>();
        this.listRecievePayAbleLink = new ArrayList<VoucherDetailRecievePayAbleLink>();
    }
}
