/*
 * Holds receive and pay figures with no logic of its own: lists of ReceivePayAbleDto items, lists
 * of EducationVoucherDto vouchers, and totals. Nothing here computes a total or checks it against
 * its list, so whatever fills the object decides whether they agree. Only the implicit no-argument
 * constructor exists, so every value keeps its Java default until a setter runs.
 */
package com.calrerix.education.dto.view;

import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.ReceivePayAbleDto;

import java.util.List;

public class ViewStudentVoucherReceivePayDto {
	/**
	 * Every list starts null, not empty, so readers must handle null as well as an empty list.
	 */
	private List<ReceivePayAbleDto> receiveAbleDtos;
	private List<ReceivePayAbleDto> receiveAbleNotCompleteDtos;
	private List<ReceivePayAbleDto> payAbleDtos;
	/**
	 * Received and payed entries are EducationVoucherDto objects, unlike the ReceivePayAbleDto
	 * items held by the receivable, payable and summary lists.
	 */
	private List<EducationVoucherDto> receivedDtos;
	private List<EducationVoucherDto> payedDtos;
	/**
	 * The summary lists hold the same ReceivePayAbleDto type as the receivable and payable lists
	 * and have their own summary totals below.
	 */
	private List<ReceivePayAbleDto> summaryReceiveList;
	private List<ReceivePayAbleDto> summaryPayList;
	/**
	 * The primitive totals start at 0.0, so a total that was never set cannot be told apart from a
	 * real zero.
	 */
	private double totalReceiveAble;
	private double totalReceiveAbleSummary;
	private double totalReceiveAbleNotComplete;
	private double totalReceived;
	private double totalPayAble;
	private double totalPayAbleSummary;
	private double totalPayed;
	private double totalAlowPayAble;
	private double totalAlowPayAbleSummary;
	/**
	 * Boxed, unlike the other totals, so it stays null until set and an absent difference can be
	 * told apart from 0.
	 */
	private Double differenceAmount;

	public List<ReceivePayAbleDto> getReceiveAbleDtos() {
		return receiveAbleDtos;
	}

	public void setReceiveAbleDtos(List<ReceivePayAbleDto> receiveAbleDtos) {
		this.receiveAbleDtos = receiveAbleDtos;
	}

	public List<ReceivePayAbleDto> getReceiveAbleNotCompleteDtos() {
		return receiveAbleNotCompleteDtos;
	}

	public void setReceiveAbleNotCompleteDtos(List<ReceivePayAbleDto> receiveAbleNotCompleteDtos) {
		this.receiveAbleNotCompleteDtos = receiveAbleNotCompleteDtos;
	}

	public List<ReceivePayAbleDto> getPayAbleDtos() {
		return payAbleDtos;
	}

	public void setPayAbleDtos(List<ReceivePayAbleDto> payAbleDtos) {
		this.payAbleDtos = payAbleDtos;
	}

	public List<EducationVoucherDto> getReceivedDtos() {
		return receivedDtos;
	}

	public void setReceivedDtos(List<EducationVoucherDto> receivedDtos) {
		this.receivedDtos = receivedDtos;
	}

	public List<EducationVoucherDto> getPayedDtos() {
		return payedDtos;
	}

	public void setPayedDtos(List<EducationVoucherDto> payedDtos) {
		this.payedDtos = payedDtos;
	}

	public List<ReceivePayAbleDto> getSummaryReceiveList() {
		return summaryReceiveList;
	}

	public void setSummaryReceiveList(List<ReceivePayAbleDto> summaryReceiveList) {
		this.summaryReceiveList = summaryReceiveList;
	}

	public List<ReceivePayAbleDto> getSummaryPayList() {
		return summaryPayList;
	}

	public void setSummaryPayList(List<ReceivePayAbleDto> summaryPayList) {
		this.summaryPayList = summaryPayList;
	}

	public double getTotalReceiveAble() {
		return totalReceiveAble;
	}

	public void setTotalReceiveAble(double totalReceiveAble) {
		this.totalReceiveAble = totalReceiveAble;
	}

	public double getTotalReceiveAbleSummary() {
		return totalReceiveAbleSummary;
	}

	public void setTotalReceiveAbleSummary(double totalReceiveAbleSummary) {
		this.totalReceiveAbleSummary = totalReceiveAbleSummary;
	}

	public double getTotalReceiveAbleNotComplete() {
		return totalReceiveAbleNotComplete;
	}

	public void setTotalReceiveAbleNotComplete(double totalReceiveAbleNotComplete) {
		this.totalReceiveAbleNotComplete = totalReceiveAbleNotComplete;
	}

	public double getTotalReceived() {
		return totalReceived;
	}

	public void setTotalReceived(double totalReceived) {
		this.totalReceived = totalReceived;
	}

	public double getTotalPayAble() {
		return totalPayAble;
	}

	public void setTotalPayAble(double totalPayAble) {
		this.totalPayAble = totalPayAble;
	}

	public double getTotalPayAbleSummary() {
		return totalPayAbleSummary;
	}

	public void setTotalPayAbleSummary(double totalPayAbleSummary) {
		this.totalPayAbleSummary = totalPayAbleSummary;
	}

	public double getTotalPayed() {
		return totalPayed;
	}

	public void setTotalPayed(double totalPayed) {
		this.totalPayed = totalPayed;
	}

	public double getTotalAlowPayAble() {
		return totalAlowPayAble;
	}

	public void setTotalAlowPayAble(double totalAlowPayAble) {
		this.totalAlowPayAble = totalAlowPayAble;
	}

	public double getTotalAlowPayAbleSummary() {
		return totalAlowPayAbleSummary;
	}

	public void setTotalAlowPayAbleSummary(double totalAlowPayAbleSummary) {
		this.totalAlowPayAbleSummary = totalAlowPayAbleSummary;
	}

	/**
	 * May return null; assigning the result to a primitive double unboxes it and throws
	 * NullPointerException in that case.
	 */
	public Double getDifferenceAmount() {
		return differenceAmount;
	}

	public void setDifferenceAmount(Double differenceAmount) {
		this.differenceAmount = differenceAmount;
	}
}
