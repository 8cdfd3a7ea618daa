/*
 * Declares the tuition fee report contract, typed on EducationVoucherDetail, with one method that
 * turns a ReportInputParamDto into a GeneralTuitionFeeReportInSemesterDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.dto.TuitionFeeDto.GeneralTuitionFeeReportInSemesterDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;

public interface TuitionFeeReportService extends GenericService<EducationVoucherDetail, Long>{
	public GeneralTuitionFeeReportInSemesterDto getGeneralTuitionFeeReportInSemester(ReportInputParamDto reportInputParam);
}
