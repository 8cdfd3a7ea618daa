/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written from
 * this project's callers only. The base of every entity: an id and the audit fields.
 */
package com.calrerix.core.domain;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Type;
import org.joda.time.LocalDateTime;

@MappedSuperclass
public class BaseObject implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "create_date")
	@Type(type = "org.jadira.usertype.dateandtime.joda.PersistentLocalDateTime")
	private LocalDateTime createDate;

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "modify_date")
	@Type(type = "org.jadira.usertype.dateandtime.joda.PersistentLocalDateTime")
	private LocalDateTime modifyDate;

	@Column(name = "modified_by")
	private String modifiedBy;

	@Column(name = "voided")
	private Boolean voided;

	@Column(name = "uuid_key", length = 36)
	@Type(type = "uuid-char")
	private UUID uuidKey;

	public BaseObject() {
	}

	public BaseObject(BaseObject object) {
		if (object != null) {
			this.id = object.getId();
			this.createDate = object.getCreateDate();
			this.createdBy = object.getCreatedBy();
			this.modifyDate = object.getModifyDate();
			this.modifiedBy = object.getModifiedBy();
			this.voided = object.getVoided();
			this.uuidKey = object.getUuidKey();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public LocalDateTime getCreateDate() {
		return createDate;
	}

	public void setCreateDate(LocalDateTime createDate) {
		this.createDate = createDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public LocalDateTime getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(LocalDateTime modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Boolean getVoided() {
		return voided;
	}

	public void setVoided(Boolean voided) {
		this.voided = voided;
	}

	public UUID getUuidKey() {
		return uuidKey;
	}

	public void setUuidKey(UUID uuidKey) {
		this.uuidKey = uuidKey;
	}
}
