/*
 * Holds one named row of a behaviour-mark statistic. It keeps a student total plus per-criterion
 * StatisticByCriteriaDto entries, both as a list and as a map keyed by Integer.
 */
package com.calrerix.education.dto.reportdto;

import java.util.List;
import java.util.Map;

public class BehaviorMarkStatisticByCriteriaDto {
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getTotalStudent() {
		return totalStudent;
	}
	public void setTotalStudent(Long totalStudent) {
		this.totalStudent = totalStudent;
	}
	public List<StatisticByCriteriaDto> getStatisticByCriterias() {
		return statisticByCriterias;
	}
	public void setStatisticByCriterias(List<StatisticByCriteriaDto> statisticByCriterias) {
		this.statisticByCriterias = statisticByCriterias;
	}
	public Map<Integer, StatisticByCriteriaDto> getMapStatisticByCriteria() {
		return mapStatisticByCriteria;
	}
	public void setMapStatisticByCriteria(Map<Integer, StatisticByCriteriaDto> mapStatisticByCriteria) {
		this.mapStatisticByCriteria = mapStatisticByCriteria;
	}
	private String name;
	/**
	 * totalStudent starts at 0 rather than null, so reading it before any setter gives 0. The list
	 * and map start null, and this class does not keep them in step with each other.
	 */
	private Long totalStudent = (long) 0;
	private List<StatisticByCriteriaDto> statisticByCriterias;
	private Map<Integer,StatisticByCriteriaDto> mapStatisticByCriteria;
}
