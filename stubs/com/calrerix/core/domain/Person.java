/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only. The joined-inheritance root of people (Student, Staff).
 */
package com.calrerix.core.domain;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import com.calrerix.security.domain.User;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

@Entity
@Table(name = "tbl_person")
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "person_type", discriminatorType = DiscriminatorType.STRING)
public class Person extends BaseObject {
	private static final long serialVersionUID = 1L;

	@Column(name = "first_name")
	private String firstName;

	@Column(name = "last_name")
	private String lastName;

	@Column(name = "display_name")
	private String displayName;

	@Column(name = "gender")
	private String gender;

	@Column(name = "birth_date")
	private Date birthDate;

	@Column(name = "birth_place")
	private String birthPlace;

	@Column(name = "id_number")
	private String idNumber;

	@Column(name = "id_number_issue_by")
	private String idNumberIssueBy;

	@Column(name = "id_number_issue_date")
	private Date idNumberIssueDate;

	@Column(name = "phone_number")
	private String phoneNumber;

	@Column(name = "email")
	private String email;

	@Lob
	@Column(name = "photo")
	private byte[] photo;

	@Column(name = "communist_party_join_date")
	private Date communistPartyJoinDate;

	@Column(name = "communist_youth_union_join_date")
	private Date communistYouthUnionJoinDate;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "nationality_id")
	private Country nationality;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "native_village_id")
	private AdministrativeUnit nativeVillage;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ethnics_id")
	private Ethnics ethnics;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "religion_id")
	private Religion religion;

	@OneToMany(mappedBy = "person", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	private Set<PersonAddress> address;

	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	@OneToOne(mappedBy = "person", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	private User user;

	public Person() {
	}

	/** Copies the identity, names and personal details; phone, photo, addresses and the login are not copied. */
	public Person(Person person) {
		super(person);
		if (person != null) {
			this.firstName = person.getFirstName();
			this.lastName = person.getLastName();
			this.displayName = person.getDisplayName();
			this.gender = person.getGender();
			this.birthDate = person.getBirthDate();
			this.birthPlace = person.getBirthPlace();
			this.idNumber = person.getIdNumber();
			this.idNumberIssueBy = person.getIdNumberIssueBy();
			this.idNumberIssueDate = person.getIdNumberIssueDate();
			this.email = person.getEmail();
			this.communistPartyJoinDate = person.getCommunistPartyJoinDate();
			this.communistYouthUnionJoinDate = person.getCommunistYouthUnionJoinDate();
			this.nationality = person.getNationality();
			this.nativeVillage = person.getNativeVillage();
			this.ethnics = person.getEthnics();
			this.religion = person.getReligion();
		}
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getIdNumberIssueBy() {
		return idNumberIssueBy;
	}

	public void setIdNumberIssueBy(String idNumberIssueBy) {
		this.idNumberIssueBy = idNumberIssueBy;
	}

	public Date getIdNumberIssueDate() {
		return idNumberIssueDate;
	}

	public void setIdNumberIssueDate(Date idNumberIssueDate) {
		this.idNumberIssueDate = idNumberIssueDate;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public Date getCommunistPartyJoinDate() {
		return communistPartyJoinDate;
	}

	public void setCommunistPartyJoinDate(Date communistPartyJoinDate) {
		this.communistPartyJoinDate = communistPartyJoinDate;
	}

	public Date getCommunistYouthUnionJoinDate() {
		return communistYouthUnionJoinDate;
	}

	public void setCommunistYouthUnionJoinDate(Date communistYouthUnionJoinDate) {
		this.communistYouthUnionJoinDate = communistYouthUnionJoinDate;
	}

	public Country getNationality() {
		return nationality;
	}

	public void setNationality(Country nationality) {
		this.nationality = nationality;
	}

	public AdministrativeUnit getNativeVillage() {
		return nativeVillage;
	}

	public void setNativeVillage(AdministrativeUnit nativeVillage) {
		this.nativeVillage = nativeVillage;
	}

	public Ethnics getEthnics() {
		return ethnics;
	}

	public void setEthnics(Ethnics ethnics) {
		this.ethnics = ethnics;
	}

	public Religion getReligion() {
		return religion;
	}

	public void setReligion(Religion religion) {
		this.religion = religion;
	}

	public Set<PersonAddress> getAddress() {
		return address;
	}

	public void setAddress(Set<PersonAddress> address) {
		this.address = address;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
