/*
 * Carries admission-fee data between layers: fee item, voucher and person lists, one separate
 * person, and a total received amount. Every setter stores the given reference and every getter
 * returns that same reference, so a list changed by the caller after setting is changed here too.
 * No constructor fills the lists, so each starts null until set.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import com.calrerix.core.dto.PersonDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.FeeItemDto;

import java.util.List;

public class AdmissionFeeSummaryDto {
    private List<FeeItemDto> feeItemDtos;
    private List<EducationVoucherDto> educationVoucherDtos;
    private List<PersonDto> personDtos;
    private PersonDto personDto;
    /**
     * Boxed Double, so it is null until set, and unboxing a null here, as in an arithmetic
     * expression, throws NullPointerException.
     */
    private Double totalReceivedAmount;


    public List<FeeItemDto> getFeeItemDtos() {
        return feeItemDtos;
    }

    public void setFeeItemDtos(List<FeeItemDto> feeItemDtos) {
        this.feeItemDtos = feeItemDtos;
    }

    public List<EducationVoucherDto> getEducationVoucherDtos() {
        return educationVoucherDtos;
    }

    public void setEducationVoucherDtos(List<EducationVoucherDto> educationVoucherDtos) {
        this.educationVoucherDtos = educationVoucherDtos;
    }

    public List<PersonDto> getPersonDtos() {
        return personDtos;
    }

    public void setPersonDtos(List<PersonDto> personDtos) {
        this.personDtos = personDtos;
    }

    public PersonDto getPersonDto() {
        return personDto;
    }

    public void setPersonDto(PersonDto personDto) {
        this.personDto = personDto;
    }

    public Double getTotalReceivedAmount() {
        return totalReceivedAmount;
    }

    public void setTotalReceivedAmount(Double totalReceivedAmount) {
        this.totalReceivedAmount = totalReceivedAmount;
    }
}
