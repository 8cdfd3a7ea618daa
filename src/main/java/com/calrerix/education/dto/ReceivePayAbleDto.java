/*
 * Converts a ReceivePayAble entity, with its money figures, dates, status flags and many linked
 * records, into a transfer object. Each linked record becomes its own nested DTO when present. A
 * simple flag decides whether detail lines and sub-records are also converted. Nested
 * ReceivePayAble objects are always built in simple mode, which stops the details and sub-record
 * lists from expanding below the first level.
 */
package com.calrerix.education.dto;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.dto.TrainingBaseDto;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceivePayAbleDto {
	private Long id;
	private Integer type;
	private Integer status;
	private Integer isReceive;
	/**
	 * isComplete is a Boolean while isReceive above is an Integer; both are copied unchanged and
	 * can be null.
	 */
	private Boolean isComplete;
	private Date receivPayAbleDate;
	private Date lastPayDate;
	private String note;
	private Double amount;
	/**
	 * The four amount fields are copied independently. Nothing here derives one from another or
	 * checks that they agree.
	 */
	private Double amountAfterBalance;
	private Double amountReceived;
	private Double amountDone;
	private Double transferValue;
	private Double withdrawalValue;
	private StudentDto student;
	private SemesterDto semester;
	private SemesterRegisterPeriodDto registerPeriod;
	private CourseYearDto courseYear;
	private DepartmentDto department;
	private SpecialityDto speciality;
	private EnrollmentClassDto enrollmentClass;
	private TrainingBaseDto trainingBase;
	/**
	 * This holds another record of the same type. It is converted in simple mode, but its own
	 * adjusted link is still followed.
	 */
	private ReceivePayAbleDto adjustedReceivePayAble;
	private List<ReceivePayAbleDetailDto> details;
	/**
	 * Sub-records are built in simple mode, so each entry here has null details and a null
	 * subReceivePayAble of its own.
	 */
	private List<ReceivePayAbleDto> subReceivePayAble;
	private String createdBy;

	public ReceivePayAbleDto() {
	}

	public ReceivePayAbleDto(ReceivePayAble entity) {
		// Delegates with simple set to false, so the one-argument form always converts details and
		// sub-records as well.
		this(entity, false);
	}

	/**
	 * With simple true, only the scalar fields and single linked records are filled, and details
	 * and subReceivePayAble stay null. With false, both lists are filled as well when the entity
	 * has them. A null entity gives an object with every field null whatever the flag.
	 */
	public ReceivePayAbleDto(ReceivePayAble entity, boolean simple) {
		if (entity != null) {
			this.id = entity.getId();
			this.type = entity.getType();
			this.status = entity.getStatus();
			this.isReceive = entity.getIsReceive();
			this.isComplete = entity.getIsComplete();
			this.receivPayAbleDate = entity.getReceivPayAbleDate();
			this.lastPayDate = entity.getLastPayDate();
			this.note = entity.getNote();
			this.amount = entity.getAmount();
			this.amountAfterBalance = entity.getAmountAfterBalance();
			this.amountReceived = entity.getAmountReceived();
			this.amountDone = entity.getAmountDone();
			this.transferValue = entity.getTransferValue();
			this.withdrawalValue = entity.getWithdrawalValue();
			this.createdBy = entity.getCreatedBy();
			if (entity.getStudent() != null) {
				this.student = new StudentDto(entity.getStudent(), true);
			}
			if (entity.getSemester() != null) {
				this.semester = new SemesterDto(entity.getSemester());
			}
			if (entity.getRegisterPeriod() != null) {
				this.registerPeriod = new SemesterRegisterPeriodDto(entity.getRegisterPeriod());
			}
			if (entity.getCourseYear() != null) {
				this.courseYear = new CourseYearDto(entity.getCourseYear());
			}
			if (entity.getDepartment() != null) {
				this.department = new DepartmentDto(entity.getDepartment());
			}
			if (entity.getSpeciality() != null) {
				this.speciality = new SpecialityDto(entity.getSpeciality());
			}
			if (entity.getEnrollmentClass() != null) {
				this.enrollmentClass = new EnrollmentClassDto(entity.getEnrollmentClass(), true);
			}
			if (entity.getTrainingBase() != null) {
				this.trainingBase = new TrainingBaseDto(entity.getTrainingBase());
			}
			if (entity.getAdjustedReceivePayAble() != null) {
				// The adjusted record is converted regardless of the simple flag, so a chain of
				// adjusted records, each pointing to the next, is converted down to its end.
				this.adjustedReceivePayAble = new ReceivePayAbleDto(entity.getAdjustedReceivePayAble(), true);
			}
			// Example: a record with two details and one sub-record, built with simple false, gets
			// a details list of size 2 and a subReceivePayAble list of size 1. That single entry
			// has null details and null sub-records. The same record built with simple true gets
			// null for both lists.
			if (!simple) {
				// A null detail collection leaves details null, while an empty one gives an empty
				// list.
				if (entity.getDetails() != null) {
					this.details = new ArrayList<ReceivePayAbleDetailDto>();
					for (ReceivePayAbleDetail detail : entity.getDetails()) {
						this.details.add(new ReceivePayAbleDetailDto(detail));
					}
				}
				if (entity.getSubReceivePayAble() != null) {
					this.subReceivePayAble = new ArrayList<ReceivePayAbleDto>();
					for (ReceivePayAble sub : entity.getSubReceivePayAble()) {
						this.subReceivePayAble.add(new ReceivePayAbleDto(sub, true));
					}
				}
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}

	public Boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(Boolean isComplete) {
		this.isComplete = isComplete;
	}

	public Date getReceivPayAbleDate() {
		return receivPayAbleDate;
	}

	public void setReceivPayAbleDate(Date receivPayAbleDate) {
		this.receivPayAbleDate = receivPayAbleDate;
	}

	public Date getLastPayDate() {
		return lastPayDate;
	}

	public void setLastPayDate(Date lastPayDate) {
		this.lastPayDate = lastPayDate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getAmountAfterBalance() {
		return amountAfterBalance;
	}

	public void setAmountAfterBalance(Double amountAfterBalance) {
		this.amountAfterBalance = amountAfterBalance;
	}

	public Double getAmountReceived() {
		return amountReceived;
	}

	public void setAmountReceived(Double amountReceived) {
		this.amountReceived = amountReceived;
	}

	public Double getAmountDone() {
		return amountDone;
	}

	public void setAmountDone(Double amountDone) {
		this.amountDone = amountDone;
	}

	public Double getTransferValue() {
		return transferValue;
	}

	public void setTransferValue(Double transferValue) {
		this.transferValue = transferValue;
	}

	public Double getWithdrawalValue() {
		return withdrawalValue;
	}

	public void setWithdrawalValue(Double withdrawalValue) {
		this.withdrawalValue = withdrawalValue;
	}

	public StudentDto getStudent() {
		return student;
	}

	public void setStudent(StudentDto student) {
		this.student = student;
	}

	public SemesterDto getSemester() {
		return semester;
	}

	public void setSemester(SemesterDto semester) {
		this.semester = semester;
	}

	public SemesterRegisterPeriodDto getRegisterPeriod() {
		return registerPeriod;
	}

	public void setRegisterPeriod(SemesterRegisterPeriodDto registerPeriod) {
		this.registerPeriod = registerPeriod;
	}

	public CourseYearDto getCourseYear() {
		return courseYear;
	}

	public void setCourseYear(CourseYearDto courseYear) {
		this.courseYear = courseYear;
	}

	public DepartmentDto getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentDto department) {
		this.department = department;
	}

	public SpecialityDto getSpeciality() {
		return speciality;
	}

	public void setSpeciality(SpecialityDto speciality) {
		this.speciality = speciality;
	}

	public EnrollmentClassDto getEnrollmentClass() {
		return enrollmentClass;
	}

	public void setEnrollmentClass(EnrollmentClassDto enrollmentClass) {
		this.enrollmentClass = enrollmentClass;
	}

	public TrainingBaseDto getTrainingBase() {
		return trainingBase;
	}

	public void setTrainingBase(TrainingBaseDto trainingBase) {
		this.trainingBase = trainingBase;
	}

	public ReceivePayAbleDto getAdjustedReceivePayAble() {
		return adjustedReceivePayAble;
	}

	public void setAdjustedReceivePayAble(ReceivePayAbleDto adjustedReceivePayAble) {
		this.adjustedReceivePayAble = adjustedReceivePayAble;
	}

	public List<ReceivePayAbleDetailDto> getDetails() {
		return details;
	}

	public void setDetails(List<ReceivePayAbleDetailDto> details) {
		this.details = details;
	}

	public List<ReceivePayAbleDto> getSubReceivePayAble() {
		return subReceivePayAble;
	}

	public void setSubReceivePayAble(List<ReceivePayAbleDto> subReceivePayAble) {
		this.subReceivePayAble = subReceivePayAble;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
}
