/*
 * Holds one detail line of a student scholarship stock against a scholarship fund. It stores
 * semester amounts and running totals for value, withdrawals, receipts, balances, stock and
 * tuition-fee balance. It does no arithmetic: callers set every amount separately, so keeping
 * totals consistent with semester figures is up to them.
 */
package com.calrerix.education.domain;

import com.calrerix.core.domain.BaseObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tbl_student_scholarship_stock_detail")
@XmlRootElement
public class StudentScholarshipStockDetail extends BaseObject {
    /**
	 * This is table of money/ payment Information
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Both references use default many-to-one fetching, which JPA makes eager, and have no
	 * cascade. The stock and the fund must therefore already be stored when this row is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "scholarship_stock_id")
	private StudentScholarshipStock scholarshipStock;
	@ManyToOne
	@JoinColumn(name = "scholarship_fund_id")
	private ScholarshipFund scholarshipFund;

	/**
	 * semesterValue and semesterWithdrawValue have no initializer, so they are null on a new
	 * instance. Adding to them without a null check fails on unboxing.
	 */
	@Column(name="semester_value")
	private Double semesterValue;
    
	@Column(name="semester_withdraw_value")
	private Double semesterWithdrawValue;
	
	/**
	 * Fields initialized with (double) 0 start at 0.0 only on a new instance. When JPA loads an
	 * existing row, it overwrites them with the stored column value, including null.
	 */
	@Column(name="semester_receive_value")
	private Double semesterReceiveValue=(double) 0;
	
	@Column(name="total_balance_value")
	private Double totalBalanceValue=(double) 0;
	
	@Column(name="semester_balance_value")
	private Double semesterBalanceValue=(double) 0;;
	
    @Column(name="stock_semester_value")
	private Double stockSemesterValue=(double) 0;;
    
	@Column(name="total_value")
	private Double totalValue=(double) 0;
	
	@Column(name="total_withdraw_value")
	private Double totalWithdrawValue=(double) 0;
	
	/**
	 * totalTuitionFeeBalance, tuitionFeeBalance and totalChangedValue have no initializer either,
	 * so they start null rather than 0.0.
	 */
	@Column(name="total_tuition_fee_balance")
	private Double totalTuitionFeeBalance;
	
	@Column(name="tuition_fee_balance")
	private Double tuitionFeeBalance;
	
	@Column(name="total_changed_value")
	private Double totalChangedValue;
	
	@Column(name="total_receive_value")
	private Double totalReceiveValue=(double) 0;
	
	@Column(name="total_stock_value")
	private Double totalStockValue=(double) 0;
	
	public StudentScholarshipStock getScholarshipStock() {
		return scholarshipStock;
	}
	public void setScholarshipStock(StudentScholarshipStock scholarshipStock) {
		this.scholarshipStock = scholarshipStock;
	}
	public ScholarshipFund getScholarshipFund() {
		return scholarshipFund;
	}
	public void setScholarshipFund(ScholarshipFund scholarshipFund) {
		this.scholarshipFund = scholarshipFund;
	}
	public Double getSemesterValue() {
		return semesterValue;
	}
	public void setSemesterValue(Double semesterValue) {
		this.semesterValue = semesterValue;
	}
	/**
	 * On a freshly built detail this returns 0.0 while getSemesterValue returns null, so a sum
	 * such as receive plus value needs a guard on the second operand.
	 */
	public Double getSemesterReceiveValue() {
		return semesterReceiveValue;
	}
	public void setSemesterReceiveValue(Double semesterReceiveValue) {
		this.semesterReceiveValue = semesterReceiveValue;
	}
	
	public Double getStockSemesterValue() {
		return stockSemesterValue;
	}
	public void setStockSemesterValue(Double stockSemesterValue) {
		this.stockSemesterValue = stockSemesterValue;
	}
	public Double getTotalValue() {
		return totalValue;
	}
	public void setTotalValue(Double totalValue) {
		this.totalValue = totalValue;
	}
	public Double getTotalReceiveValue() {
		return totalReceiveValue;
	}
	public void setTotalReceiveValue(Double totalReceiveValue) {
		this.totalReceiveValue = totalReceiveValue;
	}
	public Double getTotalStockValue() {
		return totalStockValue;
	}
	public void setTotalStockValue(Double totalStockValue) {
		this.totalStockValue = totalStockValue;
	}
	/**
	 * The balance setters accept any value, including negative or null, and never recompute a
	 * total from semester figures.
	 */
	public Double getTotalBalanceValue() {
		return totalBalanceValue;
	}
	public void setTotalBalanceValue(Double totalBalanceValue) {
		this.totalBalanceValue = totalBalanceValue;
	}
	public Double getSemesterBalanceValue() {
		return semesterBalanceValue;
	}
	public void setSemesterBalanceValue(Double semesterBalanceValue) {
		this.semesterBalanceValue = semesterBalanceValue;
	}
	public Double getTotalTuitionFeeBalance() {
		return totalTuitionFeeBalance;
	}
	public void setTotalTuitionFeeBalance(Double totalTuitionFeeBalance) {
		this.totalTuitionFeeBalance = totalTuitionFeeBalance;
	}
	public Double getTuitionFeeBalance() {
		return tuitionFeeBalance;
	}
	public void setTuitionFeeBalance(Double tuitionFeeBalance) {
		this.tuitionFeeBalance = tuitionFeeBalance;
	}
	/**
	 * totalWithdrawValue starts at 0.0, while its semester counterpart starts null.
	 */
	public Double getTotalWithdrawValue() {
		return totalWithdrawValue;
	}
	public void setTotalWithdrawValue(Double totalWithdrawValue) {
		this.totalWithdrawValue = totalWithdrawValue;
	}
	public Double getTotalChangedValue() {
		return totalChangedValue;
	}
	public void setTotalChangedValue(Double totalChangedValue) {
		this.totalChangedValue = totalChangedValue;
	}
	public Double getSemesterWithdrawValue() {
		return semesterWithdrawValue;
	}
	public void setSemesterWithdrawValue(Double semesterWithdrawValue) {
		this.semesterWithdrawValue = semesterWithdrawValue;
	}
	
	
}
