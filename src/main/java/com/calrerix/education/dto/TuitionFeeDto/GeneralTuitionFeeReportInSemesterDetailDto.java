package com.calrerix.education.dto.TuitionFeeDto;

/**
 * One student's row in the semester tuition report. Amounts are primitive doubles, so a value
 * never set reads as 0.0 and cannot be told apart from a real zero.
 */
public class GeneralTuitionFeeReportInSemesterDetailDto {
    /**
     * Boxed Long, so it stays null until set, unlike the numeric amounts below.
     */
    private Long studentId;

    // Mã sinh viên
    private String studentCode;

    // Tên của sinh viên
    private String firstName;

    // Tên đệm, họ của sinh viên
    private String lastName;

    // Họ và tên
    private String displayName;

    // Mã lớp
    private String classCode;

    // Số dư bắt đầu kỳ của bộ phận không được học bổng
    private double debtBeforeTerm;

    /**
     * Opening balance held by the student before the term, kept apart from the debt above; both
     * start at 0.0.
     */
    private double surplusBeforeTerm;

    /**
     * Opening surplus on the scholarship side, kept separate from the non-scholarship balances
     * above.
     */
    private double surplusScholarShipBeforeTerm;

    // Số phải thu HP trong kỳ
    private double tuitionFeeInTerm;

    // Số được giảm theo chế độ chính sách trong kỳ
    private double discountTuitionFeeInTerm;

    // Số phải thu theo khoản thu khác trong kỳ
    private double otherFeeInTerm;

    // Tổng số phải thu trong kỳ
    private double totalFeeInTerm;

    // Số miễn giảm theo chứng từ trong kỳ
    private double scholarShipInTerm;

    // Số đã đóng trong kỳ
    private double payedInTerm;

    // Trong kỳ, chuyển từ phần được học bổng ra
    private double tranferFromScholarInTerm;

    // Tổng sô đã đóng trong kỳ ( Số đã đóng trong kỳ + Trong kỳ, chuyển từ phần được học bổng ra )
    private double totalPayedInTerm;

    // Trong kỳ, học bổng đã xác định
    private double scholarShipEarnedInTerm;


    // Trong kỳ, học bổng đã thu hồi
    private double scholarShipRecashInTerm;

    // Trong kỳ, học bổng chưa xác định
    private double scholarShipNotEarnedInTerm;

    // Bảo lưu trong kỳ
    private double withdrawedInTerm;

    /**
     * Closing debt for the term. Nothing in this class derives it from the in-term fields; whoever
     * fills the row must set it.
     */
    private double debtEndTerm;

    /**
     * Closing surplus, likewise stored as given and never computed here.
     */
    private double surplusEndTerm;

    /**
     * Starts as an empty string rather than null, but the setter accepts null and will overwrite
     * it.
     */
    private String note = "";  // Ghi chú

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public void setStudentCode(String studentCode) {
        this.studentCode = studentCode;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public double getDebtBeforeTerm() {
        return debtBeforeTerm;
    }

    public void setDebtBeforeTerm(double debtBeforeTerm) {
        this.debtBeforeTerm = debtBeforeTerm;
    }

    public double getSurplusBeforeTerm() {
        return surplusBeforeTerm;
    }

    public void setSurplusBeforeTerm(double surplusBeforeTerm) {
        this.surplusBeforeTerm = surplusBeforeTerm;
    }

    public double getSurplusScholarShipBeforeTerm() {
        return surplusScholarShipBeforeTerm;
    }

    public void setSurplusScholarShipBeforeTerm(double surplusScholarShipBeforeTerm) {
        this.surplusScholarShipBeforeTerm = surplusScholarShipBeforeTerm;
    }

    public double getTuitionFeeInTerm() {
        return tuitionFeeInTerm;
    }

    public void setTuitionFeeInTerm(double tuitionFeeInTerm) {
        this.tuitionFeeInTerm = tuitionFeeInTerm;
    }

    public double getDiscountTuitionFeeInTerm() {
        return discountTuitionFeeInTerm;
    }

    public void setDiscountTuitionFeeInTerm(double discountTuitionFeeInTerm) {
        this.discountTuitionFeeInTerm = discountTuitionFeeInTerm;
    }

    public double getOtherFeeInTerm() {
        return otherFeeInTerm;
    }

    public void setOtherFeeInTerm(double otherFeeInTerm) {
        this.otherFeeInTerm = otherFeeInTerm;
    }

    public double getTotalFeeInTerm() {
        return totalFeeInTerm;
    }

    public void setTotalFeeInTerm(double totalFeeInTerm) {
        this.totalFeeInTerm = totalFeeInTerm;
    }

    public double getScholarShipInTerm() {
        return scholarShipInTerm;
    }

    public void setScholarShipInTerm(double scholarShipInTerm) {
        this.scholarShipInTerm = scholarShipInTerm;
    }

    public double getPayedInTerm() {
        return payedInTerm;
    }

    public void setPayedInTerm(double payedInTerm) {
        this.payedInTerm = payedInTerm;
    }

    public double getTranferFromScholarInTerm() {
        return tranferFromScholarInTerm;
    }

    public void setTranferFromScholarInTerm(double tranferFromScholarInTerm) {
        this.tranferFromScholarInTerm = tranferFromScholarInTerm;
    }

    public double getTotalPayedInTerm() {
        return totalPayedInTerm;
    }

    public void setTotalPayedInTerm(double totalPayedInTerm) {
        this.totalPayedInTerm = totalPayedInTerm;
    }

    public double getScholarShipEarnedInTerm() {
        return scholarShipEarnedInTerm;
    }

    public void setScholarShipEarnedInTerm(double scholarShipEarnedInTerm) {
        this.scholarShipEarnedInTerm = scholarShipEarnedInTerm;
    }

    public double getScholarShipRecashInTerm() {
        return scholarShipRecashInTerm;
    }

    public void setScholarShipRecashInTerm(double scholarShipRecashInTerm) {
        this.scholarShipRecashInTerm = scholarShipRecashInTerm;
    }

    public double getScholarShipNotEarnedInTerm() {
        return scholarShipNotEarnedInTerm;
    }

    public void setScholarShipNotEarnedInTerm(double scholarShipNotEarnedInTerm) {
        this.scholarShipNotEarnedInTerm = scholarShipNotEarnedInTerm;
    }

    public double getWithdrawedInTerm() {
        return withdrawedInTerm;
    }

    public void setWithdrawedInTerm(double withdrawedInTerm) {
        this.withdrawedInTerm = withdrawedInTerm;
    }

    public double getDebtEndTerm() {
        return debtEndTerm;
    }

    public void setDebtEndTerm(double debtEndTerm) {
        this.debtEndTerm = debtEndTerm;
    }

    public double getSurplusEndTerm() {
        return surplusEndTerm;
    }

    public void setSurplusEndTerm(double surplusEndTerm) {
        this.surplusEndTerm = surplusEndTerm;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
