/*
 * Holds one criterion's student count, percentage and sort key. totalStudent starts at 0 and
 * percent at 0.0, so unset values read as zero, while sortMark starts as null.
 */
package com.calrerix.education.dto.reportdto;

public class StatisticByCriteriaDto {
	public Long getTotalStudent() {
		return totalStudent;
	}
	public void setTotalStudent(Long totalStudent) {
		this.totalStudent = totalStudent;
	}
	public Double getPercent() {
		return percent;
	}
	public void setPercent(Double percent) {
		this.percent = percent;
	}
	public Integer getSortMark() {
		return sortMark;
	}
	public void setSortMark(Integer sortMark) {
		this.sortMark = sortMark;
	}
	private Long totalStudent = (long) 0;
	private Double percent = 0.0;
	private Integer sortMark;
}
