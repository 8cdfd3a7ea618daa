/*
 * Maps a fee item with a code, a name and an integer type. FeeItemDetail, InventoryItem and
 * ReceivePayAbleDetail point at it through fee_item_id, and it keeps no reference back to them.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_fee_item")
@XmlRootElement
public class FeeItem extends BaseObject {
	private static final long serialVersionUID = 3681068732705001980L;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	/**
	 * An Integer code whose values are not defined in this class.
	 */
	@Column(name = "type")
	private Integer type;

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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
