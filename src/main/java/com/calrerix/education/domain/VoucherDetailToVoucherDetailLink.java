/*
 * Persists a directed link from one education voucher detail to another, carrying an amount, a
 * receive flag and a voucher date. Both ends are optional, eagerly loaded many-to-one references,
 * so several links may share the same source or target detail.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_voucher_detail_to_voucher_detail_link")
@XmlRootElement
public class VoucherDetailToVoucherDetailLink extends BaseObject{
    private static final long serialVersionUID = 71373899572638636L;
    /**
     * Source end of the link; fetching a link also fetches this detail.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "from_id")
    private EducationVoucherDetail from;

    /**
     * Target end, mapped to its own to_id column and set independently of from.
     */
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "to_id")
    private EducationVoucherDetail to;


    @Column(name = "is_receive")
    private Integer isReceive;

    /**
     * Primitive double: an amount that was never set reads as 0 rather than null.
     */
    @Column(name = "amount")
    private double amount;

    /**
     * Explicitly mapped to voucher_date, whereas the receivable link entity leaves its date column
     * name to default naming.
     */
    @Column(name = "voucher_date")
    private Date voucherDate;

    public EducationVoucherDetail getFrom() {
        return from;
    }

    public void setFrom(EducationVoucherDetail from) {
        this.from = from;
    }

    public EducationVoucherDetail getTo() {
        return to;
    }

    public void setTo(EducationVoucherDetail to) {
        this.to = to;
    }



    public Integer getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(Integer isReceive) {
        this.isReceive = isReceive;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Date getVoucherDate() {
        return voucherDate;
    }

    public void setVoucherDate(Date voucherDate) {
        this.voucherDate = voucherDate;
    }
}
