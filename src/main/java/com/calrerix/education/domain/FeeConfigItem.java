/*
 * Maps tbl_fee_config_item, giving the amount of one FeeItem within a SchoolFeeConfig; both
 * references are optional and load eagerly with the row.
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
@Table(name = "tbl_fee_config_item")
@XmlRootElement
public class FeeConfigItem extends BaseObject {

	private static final long serialVersionUID = -2615725666581849414L;

	/**
	 * optional = true allows an item to be stored with no SchoolFeeConfig.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional =  true)
	@JoinColumn(name = "school_fee_config_id")
	private SchoolFeeConfig schoolFeeConfig;

	@ManyToOne(fetch = FetchType.EAGER, optional =  true)
	@JoinColumn(name = "fee_item_id")
	private FeeItem feeItem;

	/**
	 * A boxed Double with no default, so it stays null until set; code that sums these amounts
	 * must handle null.
	 */
	@Column(name = "amount")
	private Double amount;

	public SchoolFeeConfig getSchoolFeeConfig() {
		return schoolFeeConfig;
	}

	public void setSchoolFeeConfig(SchoolFeeConfig schoolFeeConfig) {
		this.schoolFeeConfig = schoolFeeConfig;
	}

	public FeeItem getFeeItem() {
		return feeItem;
	}

	public void setFeeItem(FeeItem feeItem) {
		this.feeItem = feeItem;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
