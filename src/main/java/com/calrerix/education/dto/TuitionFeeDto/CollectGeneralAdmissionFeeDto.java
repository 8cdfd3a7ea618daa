/*
 * Same shape as AdmissionFeeSummaryDto without the fee item list: voucher and person lists, a
 * single person and a received total. Each is stored and returned by reference with no copying,
 * and all fields start null because nothing assigns them before the setters.
 */
package com.calrerix.education.dto.TuitionFeeDto;

import com.calrerix.core.dto.PersonDto;
import com.calrerix.education.dto.EducationVoucherDto;

import java.util.List;

public class CollectGeneralAdmissionFeeDto {
    private List<EducationVoucherDto> educationVoucherDtos;
    private List<PersonDto> personDtos;
    private PersonDto personDto;
    /**
     * Boxed Double that may be null, so check it before unboxing or comparing numerically.
     */
    private Double totalReceivedAmount;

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
