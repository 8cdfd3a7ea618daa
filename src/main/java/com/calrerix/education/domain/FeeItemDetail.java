/*
 * Maps a sub-entry of a fee item with its own code and name. The link to FeeItem is eager and
 * optional, so a detail may have a null fee_item_id, and loading one also loads its fee item.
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
@Table(name = "tbl_fee_item_detail")
@XmlRootElement
public class FeeItemDetail extends BaseObject {
	private static final long serialVersionUID = 892427996610114798L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * Owning side of the link; FeeItem has no collection of its details.
	 */
	@ManyToOne(fetch = FetchType.EAGER, optional = true)
	@JoinColumn(name = "fee_item_id")
	private FeeItem feeItem;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FeeItem getFeeItem() {
		return feeItem;
	}

	public void setFeeItem(FeeItem feeItem) {
		this.feeItem = feeItem;
	}
}
