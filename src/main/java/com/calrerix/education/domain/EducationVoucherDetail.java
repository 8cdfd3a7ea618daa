/*
 * Maps one line of tbl_education_voucher_detail, holding the amounts for a single fee on an
 * EducationVoucher with optional links to its FeeItem, FeeItemDetail and receivable records. The
 * amount fields default to zero and viewAble to true. The no-argument constructor gives each new
 * instance a random UUID and sets voided to false. Two child sets load lazily, are hidden from
 * JSON, and are deleted with the detail when it is removed through the persistence context.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Set;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name="tbl_education_voucher_detail")
@XmlRootElement
public class EducationVoucherDetail extends BaseObject {
    private static final long serialVersionUID = 7269704778183685978L;
    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "education_voucher_id")
    private EducationVoucher educationVoucher;

    /**
     * Starts at 0.0 rather than null, like the other amount fields, so an unsaved detail reads as
     * zero; a setter can still store null.
     */
    @Column(name = "amount")
    private Double amount = 0.0;

    @Column(name = "discount_percent")
    private Double discountPercent = 0.0;

    @Column(name = "discount_amount")
    private Double discountAmount = 0.0;
    
    @Column(name = "received_amount")
    private Double receivedAmount = 0.0;

    public EducationVoucher getEducationVoucher() {
        return educationVoucher;
    }

    public void setEducationVoucher(EducationVoucher educationVoucher) {
        this.educationVoucher = educationVoucher;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Double getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(Double receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    /**
     * Boxes the primitive field, so this never returns null.
     */
    public Double getAmountDone() {
        return amountDone;
    }

    /**
     * The argument is unboxed into a primitive double field, so passing null throws
     * NullPointerException.
     */
    public void setAmountDone(Double amountDone) {
        this.amountDone = amountDone;
    }

    public Integer getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(Integer isReceive) {
        this.isReceive = isReceive;
    }

    public FeeItem getFeeItem() {
        return feeItem;
    }

    public void setFeeItem(FeeItem feeItem) {
        this.feeItem = feeItem;
    }

    public FeeItemDetail getFeeItemDetail() {
        return feeItemDetail;
    }

    public void setFeeItemDetail(FeeItemDetail feeItemDetai) {
        this.feeItemDetail = feeItemDetai;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ReceivePayAble getReceivePayAble() {
        return receivePayAble;
    }

    public void setReceivePayAble(ReceivePayAble receivePayAble) {
        this.receivePayAble = receivePayAble;
    }

    public ReceivePayAbleDetail getReceivePayAbleDetail() {
        return receivePayAbleDetail;
    }

    public void setReceivePayAbleDetail(ReceivePayAbleDetail receivePayAbleDetail) {
        this.receivePayAbleDetail = receivePayAbleDetail;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Declared as a primitive double, unlike the other amount columns, so it cannot hold null and
     * starts at zero.
     */
    @Column(name = "amount_done")
    private double amountDone = 0d;

    @Column(name = "is_receive")
    private Integer isReceive;

    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "fee_item_id")
    private FeeItem feeItem;

    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "fee_item_detai_id")
    private FeeItemDetail feeItemDetail;

    private String note;

    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "receive_pay_able_id")
    private ReceivePayAble receivePayAble;

    @ManyToOne(fetch = FetchType.EAGER, optional = true)
    @JoinColumn(name = "receive_pay_able_detail_id")
    private ReceivePayAbleDetail receivePayAbleDetail;

    @Column(name = "type")
    private Integer type;

    /**
     * New instances start as viewable (true) until the setter changes it.
     */
    @Column(name = "view_able")
    private Boolean viewAble = true;

    @JsonIgnore
    @OneToMany(mappedBy = "educationVoucherDetail", cascade = CascadeType.REMOVE, fetch = FetchType.LAZY)
    private Set<VoucherDetailRecievePayAbleLink> recievePayAbleLinks;

    /**
     * Follows the same loading, JSON and delete rules as recievePayAbleLinks; the inventory items
     * own the foreign key through their educationVoucherDetail field.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "educationVoucherDetail", cascade = CascadeType.REMOVE, fetch = FetchType.LAZY)
    private Set<InventoryItem> inventoryItems;

    public Boolean getViewAble() {
        return viewAble;
    }

    public void setViewAble(Boolean viewAble) {
        this.viewAble = viewAble;
    }

    /**
     * Every instance built with new carries a distinct UUID before it is ever saved.
     */
    public EducationVoucherDetail() {
        super();
        this.setUuidKey(UUID.randomUUID());
        this.setVoided(false);
    }
}
