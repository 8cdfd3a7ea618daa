/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only.
 */
package com.calrerix.core.dto;

import com.calrerix.core.domain.PersonAddress;

public class PersonAddressDto {
	private Long id;

	private String address;

	private String address1;

	private String city;

	private String province;

	private String country;

	private String postalCode;

	private String latitude;

	private String longitude;

	private Integer type;

	private Long villageId;

	private Long cityId;

	private Long provinceId;

	public PersonAddressDto() {
	}

	public PersonAddressDto(PersonAddress entity) {
		if (entity != null) {
			this.id = entity.getId();
			this.address = entity.getAddress();
			this.address1 = entity.getAddress1();
			this.city = entity.getCity();
			this.province = entity.getProvince();
			this.country = entity.getCountry();
			this.postalCode = entity.getPostalCode();
			this.latitude = entity.getLatitude();
			this.longitude = entity.getLongitude();
			this.type = entity.getType();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getVillageId() {
		return villageId;
	}

	public void setVillageId(Long villageId) {
		this.villageId = villageId;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public Long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}
}
