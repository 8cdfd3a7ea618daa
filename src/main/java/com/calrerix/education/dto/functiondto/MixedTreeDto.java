/*
 * Describes one tree node with two kinds of keys: String id and parent, and Long mainId and
 * mainParentId, kept side by side with no conversion between them.
 */
package com.calrerix.education.dto.functiondto;

public class MixedTreeDto {
	private Long mainId;
	private String id;
	private String text;
	private String parent;
	private Integer type;
	private Long mainParentId;

	public MixedTreeDto() {
	}

	/**
	 * type is taken as a primitive int here and boxed into the Integer field, so this constructor
	 * never stores a null type, while setType can.
	 */
	public MixedTreeDto(Long mainId, String id, String text, String parent, int type, Long mainParentId) {
		this.mainId = mainId;
		this.id = id;
		this.text = text;
		this.parent = parent;
		this.type = type;
		this.mainParentId = mainParentId;
	}

	public Long getMainId() {
		return mainId;
	}

	public void setMainId(Long mainId) {
		this.mainId = mainId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getMainParentId() {
		return mainParentId;
	}

	public void setMainParentId(Long mainParentId) {
		this.mainParentId = mainParentId;
	}
}
