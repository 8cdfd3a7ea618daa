/*
 * Wraps the result of a batch operation: a code and messages, counts of total, succeeded and
 * failed items, a list of error strings and a list of result objects of the generic type.
 */
package com.calrerix.education.dto;

import java.util.ArrayList;
import java.util.List;

public class RetObjectDto<T> {
	private String code;
	private String message;
	private String detailErrorMessage;
	/**
	 * The three counters are primitive ints, so they start at 0 rather than null. Nothing keeps
	 * total equal to numberOfSuccess plus numberOfFailed.
	 */
	private int total;
	private int numberOfSuccess;
	private int numberOfFailed;
	private List<String> listError;
	private List<T> resultContents;

	/**
	 * Both lists start empty rather than null, so getListError().add(...) works on a new object
	 * straight away. Passing null to either setter replaces that list with null.
	 */
	public RetObjectDto() {
		this.listError = new ArrayList<String>();
		this.resultContents = new ArrayList<T>();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetailErrorMessage() {
		return detailErrorMessage;
	}

	public void setDetailErrorMessage(String detailErrorMessage) {
		this.detailErrorMessage = detailErrorMessage;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getNumberOfSuccess() {
		return numberOfSuccess;
	}

	public void setNumberOfSuccess(int numberOfSuccess) {
		this.numberOfSuccess = numberOfSuccess;
	}

	public int getNumberOfFailed() {
		return numberOfFailed;
	}

	public void setNumberOfFailed(int numberOfFailed) {
		this.numberOfFailed = numberOfFailed;
	}

	public List<String> getListError() {
		return listError;
	}

	public void setListError(List<String> listError) {
		this.listError = listError;
	}

	public List<T> getResultContents() {
		return resultContents;
	}

	public void setResultContents(List<T> resultContents) {
		this.resultContents = resultContents;
	}
}
