/*
 * Holds one semester's tuition report: semester and school-year labels, a from/to date range, the
 * per-student detail rows, and one total per money column of
 * GeneralTuitionFeeReportInSemesterDetailDto. The totals are plain fields written through setters,
 * and no method here derives them from details, so whoever fills the report keeps them in step
 * with the rows. Semester, year, details and both dates are public fields as well as having
 * accessors, so code can change them without the setters.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeneralTuitionFeeReportInSemesterDto {

    // Học kỳ
    public String semester;

    // Năm học
    public String schoolYear;

    /**
     * Starts as an empty ArrayList, so getDetails returns a usable list until setDetails passes
     * null. setDetails swaps the whole reference, so a list obtained earlier no longer reflects
     * the report.
     */
    public List<GeneralTuitionFeeReportInSemesterDetailDto> details = new ArrayList<>();

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    public List<GeneralTuitionFeeReportInSemesterDetailDto> getDetails() {
        return details;
    }

    public void setDetails(List<GeneralTuitionFeeReportInSemesterDetailDto> details) {
        this.details = details;
    }

    /**
     * Date is mutable and the getter returns the same instance, so calling setTime on the returned
     * value moves the report's range.
     */
    public Date fromDate;

    public Date toDate;

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    /**
     * Each sum field mirrors the detail field of the same name without the sum prefix. As
     * primitives they start at 0.0, so an unset total reads the same as a real zero. As binary
     * doubles, adding amounts such as 0.1 and 0.2 gives 0.30000000000000004, so totals may differ
     * from the exact sum by a small rounding error.
     */
    private double sumDebtBeforeTerm;

    private double sumSurplusBeforeTerm;

    /**
     * Scholarship surplus carried in before the term, kept apart from sumSurplusBeforeTerm above.
     */
    private double sumSurplusScholarShipBeforeTerm;

    // Số phải thu HP trong kỳ
    private double sumTuitionFeeInTerm;

    // Số được giảm theo chế độ chính sách trong kỳ
    private double sumDiscountTuitionFeeInTerm;

    // Số phải thu theo khoản thu khác trong kỳ
    private double sumOtherFeeInTerm;

    // Tổng số phải thu trong kỳ
    private double sumTotalFeeInTerm;

    // Số miễn giảm theo chứng từ trong kỳ
    private double sumScholarShipInTerm;

    // Số đã đóng trong kỳ
    private double sumPayedInTerm;

    // Trong kỳ, chuyển từ phần được học bổng ra
    private double sumTranferFromScholarInTerm;

    // Tổng sô đã đóng trong kỳ ( Số đã đóng trong kỳ + Trong kỳ, chuyển từ phần được học bổng ra )
    private double sumTotalPayedInTerm;

    // Trong kỳ, học bổng đã xác định
    private double sumScholarShipEarnedInTerm;

    // Trong kỳ, học bổng đã thu hồi
    private double sumScholarShipRecashInTerm;

    // Trong kỳ, học bổng chưa xác định
    private double sumScholarShipNotEarnedInTerm;

    // Bảo lưu trong kỳ
    private double sumWithdrawedInTerm;

    /**
     * Debt and surplus at term end are two separate columns rather than one signed balance,
     * matching the before-term pair.
     */
    private double sumDebtEndTerm;

    private double sumSurplusEndTerm;

    public double getSumDebtBeforeTerm() {
        return sumDebtBeforeTerm;
    }

    public void setSumDebtBeforeTerm(double sumDebtBeforeTerm) {
        this.sumDebtBeforeTerm = sumDebtBeforeTerm;
    }

    public double getSumSurplusBeforeTerm() {
        return sumSurplusBeforeTerm;
    }

    public void setSumSurplusBeforeTerm(double sumSurplusBeforeTerm) {
        this.sumSurplusBeforeTerm = sumSurplusBeforeTerm;
    }

    public double getSumSurplusScholarShipBeforeTerm() {
        return sumSurplusScholarShipBeforeTerm;
    }

    public void setSumSurplusScholarShipBeforeTerm(double sumSurplusScholarShipBeforeTerm) {
        this.sumSurplusScholarShipBeforeTerm = sumSurplusScholarShipBeforeTerm;
    }

    public double getSumTuitionFeeInTerm() {
        return sumTuitionFeeInTerm;
    }

    public void setSumTuitionFeeInTerm(double sumTuitionFeeInTerm) {
        this.sumTuitionFeeInTerm = sumTuitionFeeInTerm;
    }

    public double getSumDiscountTuitionFeeInTerm() {
        return sumDiscountTuitionFeeInTerm;
    }

    public void setSumDiscountTuitionFeeInTerm(double sumDiscountTuitionFeeInTerm) {
        this.sumDiscountTuitionFeeInTerm = sumDiscountTuitionFeeInTerm;
    }

    public double getSumOtherFeeInTerm() {
        return sumOtherFeeInTerm;
    }

    public void setSumOtherFeeInTerm(double sumOtherFeeInTerm) {
        this.sumOtherFeeInTerm = sumOtherFeeInTerm;
    }

    public double getSumTotalFeeInTerm() {
        return sumTotalFeeInTerm;
    }

    public void setSumTotalFeeInTerm(double sumTotalFeeInTerm) {
        this.sumTotalFeeInTerm = sumTotalFeeInTerm;
    }

    public double getSumScholarShipInTerm() {
        return sumScholarShipInTerm;
    }

    public void setSumScholarShipInTerm(double sumScholarShipInTerm) {
        this.sumScholarShipInTerm = sumScholarShipInTerm;
    }

    public double getSumPayedInTerm() {
        return sumPayedInTerm;
    }

    public void setSumPayedInTerm(double sumPayedInTerm) {
        this.sumPayedInTerm = sumPayedInTerm;
    }

    public double getSumTranferFromScholarInTerm() {
        return sumTranferFromScholarInTerm;
    }

    public void setSumTranferFromScholarInTerm(double sumTranferFromScholarInTerm) {
        this.sumTranferFromScholarInTerm = sumTranferFromScholarInTerm;
    }

    public double getSumTotalPayedInTerm() {
        return sumTotalPayedInTerm;
    }

    /**
     * The field comment defines total paid as the paid amount plus the amount moved from the
     * scholarship part. For rows of 700+300 and 200+0, that gives 900 paid, 300 moved and 1200
     * total. The setter accepts any value and does not check that relation.
     */
    public void setSumTotalPayedInTerm(double sumTotalPayedInTerm) {
        this.sumTotalPayedInTerm = sumTotalPayedInTerm;
    }

    public double getSumScholarShipEarnedInTerm() {
        return sumScholarShipEarnedInTerm;
    }

    public void setSumScholarShipEarnedInTerm(double sumScholarShipEarnedInTerm) {
        this.sumScholarShipEarnedInTerm = sumScholarShipEarnedInTerm;
    }

    public double getSumScholarShipRecashInTerm() {
        return sumScholarShipRecashInTerm;
    }

    public void setSumScholarShipRecashInTerm(double sumScholarShipRecashInTerm) {
        this.sumScholarShipRecashInTerm = sumScholarShipRecashInTerm;
    }

    public double getSumScholarShipNotEarnedInTerm() {
        return sumScholarShipNotEarnedInTerm;
    }

    public void setSumScholarShipNotEarnedInTerm(double sumScholarShipNotEarnedInTerm) {
        this.sumScholarShipNotEarnedInTerm = sumScholarShipNotEarnedInTerm;
    }

    public double getSumWithdrawedInTerm() {
        return sumWithdrawedInTerm;
    }

    public void setSumWithdrawedInTerm(double sumWithdrawedInTerm) {
        this.sumWithdrawedInTerm = sumWithdrawedInTerm;
    }

    public double getSumDebtEndTerm() {
        return sumDebtEndTerm;
    }

    public void setSumDebtEndTerm(double sumDebtEndTerm) {
        this.sumDebtEndTerm = sumDebtEndTerm;
    }

    public double getSumSurplusEndTerm() {
        return sumSurplusEndTerm;
    }

    /**
     * Like every setter here it overwrites with no validation, so negative or NaN values are
     * stored as given.
     */
    public void setSumSurplusEndTerm(double sumSurplusEndTerm) {
        this.sumSurplusEndTerm = sumSurplusEndTerm;
    }
}
