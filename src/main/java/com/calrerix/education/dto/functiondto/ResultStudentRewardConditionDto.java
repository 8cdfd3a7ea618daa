/*
 * Holds per-student inputs and intermediate results for a reward decision. These are lists of
 * repeated learning and behavior marks with matching classification strings, summary and lowest
 * values in number, string and integer forms, retest, discipline and reward flags with counts, and
 * the student's identity. Every field is public and also has a getter and setter, so callers may
 * use either. No method computes anything, so agreement between a value and its classification
 * depends on the code that fills the object.
 */
package com.calrerix.education.dto.functiondto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultStudentRewardConditionDto implements Serializable{
	/**
	 * Java deserialization compares this id against the stream, so keep it stable across
	 * compatible field changes.
	 */
	private static final long serialVersionUID = -7761832876380517448L;
	//0. Học lực
	public List<Double> learningMark4 = new ArrayList<Double>(); 
	// Xếp loại học lực lần 1
	// Xếp loại học lực lần 2
	// Xếp loại học lực trung bình
	public List<Double> behaviorMark = new ArrayList<Double>();
	// Hạnh kiểm lần 1
	// Hạnh kiểm lần 2
	// Hạnh kiểm TB
	public List<String> sortBehaviorMark = new ArrayList<String>();
	//0. Hạnh kiểm
	public List<String> sortLearningMark4 = new ArrayList<String>();
	// Xếp loại học lực TB
	public Double summaryMark4; 
	/**
	 * The classification text for summaryMark4 is set independently of that number, so updating
	 * only one lets the two disagree.
	 */
	public String sortSummaryMark4;
	/**
	 * Null until set, unlike the list fields, which start as empty ArrayLists.
	 */
	public Double summaryBehaviorMark;
	// Tổng điểm hạnh kiểm lần 1
	// Tổng điểm hạnh kiểm lần 2
	// Tổng điểm trung bình hạnh kiêm
	public String sortSummaryBehaviorMark;
	//1.1. Hạnh kiểm tổng kết
	public Integer sortSummaryBehaviorMarkToInteger;
	/**
	 * The lowest learning mark is kept in three parallel forms (this Double, a string, and an
	 * integer), and each must be written separately.
	 */
	public Double lowestLearningMark4;
	public String sortLowestLearningMark4;
	//1.3. Môn dưới điểm 3: trung bình, yếu, kém (không bao gồm nghỉ thi, bỏ thi)
	public Integer sortLowestLearningMark4ToInteger;
	/**
	 * Primitive flag that defaults to false. Its accessors are isRetested() and setRetested(), so
	 * bean-based mappers see the property as "retested", not "isRetested".
	 */
	public boolean isRetested;
	//2 Có thi lại hoặc thi các đối tượng khác false
	public Integer maxExamRound;
	//3. Số lần thi
	public boolean isDisciplined;
	//4. Có kỷ luật
	public Long numberOfDisciplined;
	//5. Số lần kỷ luật
	public boolean isRewarded;
	//6. Có khen thưởng
	public Long numberOfRewarded;
	//7. Số lần khen thưởng
	public Double lowestSubjectMark10;
	//8.1	Môn điểm hệ 10 thấp nhất
	public Double lowestSubjectMark4;
	//8.2	Môn điểm hệ 4 thấp nhất
	public String lowestSubjectCharMark;
	/**
	 * Plain identity strings with no format or null check.
	 */
	public String studentName;
	public String studentCode;
	
	/**
	 * Holds an Integer despite its name and is null until set.
	 */
	public Integer rewardName;
	
	
	
	public String getStudentCode() {
		return studentCode;
	}
	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}
	/**
	 * Returns the live list, so a caller adding to it changes this object's data directly.
	 */
	public List<Double> getLearningMark4() {
		return learningMark4;
	}
	public List<Double> getBehaviorMark() {
		return behaviorMark;
	}
	public void setBehaviorMark(List<Double> behaviorMark) {
		this.behaviorMark = behaviorMark;
	}
	/**
	 * Replaces the list reference. Passing null discards the default empty list, and a later add
	 * through the getter would throw NullPointerException.
	 */
	public void setLearningMark4(List<Double> learningMark4) {
		this.learningMark4 = learningMark4;
	}
	public Double getSummaryMark4() {
		return summaryMark4;
	}
	public void setSummaryMark4(Double summaryMark4) {
		this.summaryMark4 = summaryMark4;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public List<String> getSortBehaviorMark() {
		return sortBehaviorMark;
	}
	public void setSortBehaviorMark(List<String> sortBehaviorMark) {
		this.sortBehaviorMark = sortBehaviorMark;
	}
	public List<String> getSortLearningMark4() {
		return sortLearningMark4;
	}
	public void setSortLearningMark4(List<String> sortLearningMark4) {
		this.sortLearningMark4 = sortLearningMark4;
	}
	public String getSortSummaryMark4() {
		return sortSummaryMark4;
	}
	public void setSortSummaryMark4(String sortSummaryMark4) {
		this.sortSummaryMark4 = sortSummaryMark4;
	}
	public Double getSummaryBehaviorMark() {
		return summaryBehaviorMark;
	}
	public void setSummaryBehaviorMark(Double summaryBehaviorMark) {
		this.summaryBehaviorMark = summaryBehaviorMark;
	}
	public String getSortSummaryBehaviorMark() {
		return sortSummaryBehaviorMark;
	}
	public void setSortSummaryBehaviorMark(String sortSummaryBehaviorMark) {
		this.sortSummaryBehaviorMark = sortSummaryBehaviorMark;
	}
	public Double getLowestLearningMark4() {
		return lowestLearningMark4;
	}
	public void setLowestLearningMark4(Double lowestLearningMark4) {
		this.lowestLearningMark4 = lowestLearningMark4;
	}
	public String getSortLowestLearningMark4() {
		return sortLowestLearningMark4;
	}
	public void setSortLowestLearningMark4(String sortLowestLearningMark4) {
		this.sortLowestLearningMark4 = sortLowestLearningMark4;
	}
	public Integer getSortSummaryBehaviorMarkToInteger() {
		return sortSummaryBehaviorMarkToInteger;
	}
	public void setSortSummaryBehaviorMarkToInteger(Integer sortSummaryBehaviorMarkToInteger) {
		this.sortSummaryBehaviorMarkToInteger = sortSummaryBehaviorMarkToInteger;
	}
	public Integer getRewardName() {
		return rewardName;
	}
	public void setRewardName(Integer rewardName) {
		this.rewardName = rewardName;
	}
	public Integer getSortLowestLearningMark4ToInteger() {
		return sortLowestLearningMark4ToInteger;
	}
	public void setSortLowestLearningMark4ToInteger(Integer sortLowestLearningMark4ToInteger) {
		this.sortLowestLearningMark4ToInteger = sortLowestLearningMark4ToInteger;
	}
	public boolean isRetested() {
		return isRetested;
	}
	public void setRetested(boolean isRetested) {
		this.isRetested = isRetested;
	}
	public Double getLowestSubjectMark10() {
		return lowestSubjectMark10;
	}
	public void setLowestSubjectMark10(Double lowestSubjectMark10) {
		this.lowestSubjectMark10 = lowestSubjectMark10;
	}
	public Double getLowestSubjectMark4() {
		return lowestSubjectMark4;
	}
	public void setLowestSubjectMark4(Double lowestSubjectMark4) {
		this.lowestSubjectMark4 = lowestSubjectMark4;
	}
	public String getLowestSubjectCharMark() {
		return lowestSubjectCharMark;
	}
	public void setLowestSubjectCharMark(String lowestSubjectCharMark) {
		this.lowestSubjectCharMark = lowestSubjectCharMark;
	}
	public Integer getMaxExamRound() {
		return maxExamRound;
	}
	public void setMaxExamRound(Integer maxExamRound) {
		this.maxExamRound = maxExamRound;
	}
	/**
	 * Nothing ties this flag to numberOfDisciplined; a true flag with a null or zero count is
	 * possible.
	 */
	public boolean isDisciplined() {
		return isDisciplined;
	}
	public void setDisciplined(boolean isDisciplined) {
		this.isDisciplined = isDisciplined;
	}
	public Long getNumberOfDisciplined() {
		return numberOfDisciplined;
	}
	public void setNumberOfDisciplined(Long numberOfDisciplined) {
		this.numberOfDisciplined = numberOfDisciplined;
	}
	/**
	 * Like the discipline pair, the reward flag and numberOfRewarded are set independently.
	 */
	public boolean isRewarded() {
		return isRewarded;
	}
	public void setRewarded(boolean isRewarded) {
		this.isRewarded = isRewarded;
	}
	public Long getNumberOfRewarded() {
		return numberOfRewarded;
	}
	public void setNumberOfRewarded(Long numberOfRewarded) {
		this.numberOfRewarded = numberOfRewarded;
	}
	
}
