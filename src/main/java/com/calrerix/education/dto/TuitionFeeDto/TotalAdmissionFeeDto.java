/*
 * Carries one class's admission fees: the class id and name, a total amount and the list of fee
 * items.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import com.calrerix.education.dto.FeeItemDto;

import java.util.List;

public class TotalAdmissionFeeDto {
	private Long classId;
	private String className;
	/**
	 * Set independently of feeItemDto. Nothing here sums the items, so the two can disagree unless
	 * the caller keeps them in step.
	 */
	private Double totalAmount;
	private List<FeeItemDto> feeItemDto;

	public Long getClassId() {
		return classId;
	}

	public void setClassId(Long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public List<FeeItemDto> getFeeItemDto() {
		return feeItemDto;
	}

	public void setFeeItemDto(List<FeeItemDto> feeItemDto) {
		this.feeItemDto = feeItemDto;
	}
}
