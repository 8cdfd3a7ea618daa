/*
 * Maps one row of tbl_discount_tuition_fee_item, which pairs a DiscountTuitionFee with a FeeItem
 * and a Float proportion. It has only getters and setters and no logic of its own, and both
 * references load eagerly with the row.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_discount_tuition_fee_item")
@XmlRootElement
public class DiscountTuitionFeeItem extends BaseObject {
    private static final long serialVersionUID = -2860077156878857922L;

    /**
     * Loading this item also loads its DiscountTuitionFee. The join column is nullable, so an item
     * can be stored without one.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "discount_tuition_fee_id", nullable = true)
    private DiscountTuitionFee discountTuitionFee;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fee_item_id", nullable = true)
    private FeeItem feeItem;

    /**
     * Boxed Float, so it stays null until set; no range is checked here.
     */
    @Column(name = "proportion_discount")
    private Float proportionDiscount;

    public DiscountTuitionFee getDiscountTuitionFee() {
        return discountTuitionFee;
    }

    public void setDiscountTuitionFee(DiscountTuitionFee discountTuitionFee) {
        this.discountTuitionFee = discountTuitionFee;
    }

    public FeeItem getFeeItem() {
        return feeItem;
    }

    public void setFeeItem(FeeItem feeItem) {
        this.feeItem = feeItem;
    }

    public Float getProportionDiscount() {
        return proportionDiscount;
    }

    public void setProportionDiscount(Float proportionDiscount) {
        this.proportionDiscount = proportionDiscount;
    }
}
