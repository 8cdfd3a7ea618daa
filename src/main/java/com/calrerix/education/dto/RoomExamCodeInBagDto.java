/*
 * Holds an index, a roomCode, and the first and last exam codes for that room. Fields are set only
 * through setters and nothing is derived.
 */
package com.calrerix.education.dto;

/**
 * The range of exam codes that one room puts into a test bag.
 */
public class RoomExamCodeInBagDto {
	private Integer index;
	private String roomCode;
	/**
	 * Both ends start null, and nothing here checks that start is at most end.
	 */
	private Integer startExamcode;
	private Integer endExamcode;

	public RoomExamCodeInBagDto() {
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public Integer getStartExamcode() {
		return startExamcode;
	}

	public void setStartExamcode(Integer startExamcode) {
		this.startExamcode = startExamcode;
	}

	public Integer getEndExamcode() {
		return endExamcode;
	}

	public void setEndExamcode(Integer endExamcode) {
		this.endExamcode = endExamcode;
	}

}
