package com.calrerix.education.service.impl;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.dto.PersonDto;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.functiondto.ScholarshipTypeDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportByDateResultDto;
import com.calrerix.education.dto.functiondto.TuitionFeeReportSearchDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentSemesterScholarshipRepository;
import com.calrerix.education.repository.VoucherDetailRecievePayAbleLinkRepository;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.EduDateTimeUtil;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	@Autowired
	SpecialityRepository specialityRepository;
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	@Autowired
	CourseYearRepository courseYearRepository;
	@Autowired
	EducationLevelRepository educationLevelRepository;
	@Autowired
	EducationTypeRepository educationTypeRepository;
	@Autowired
	StaffRepository staffRepository;
	@Autowired
	VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;
	@Autowired
	StudentSemesterScholarshipRepository studentSemesterScholarshipRepository;

	/*
	 * Builds the tuition fee report by date: writes the scope label from the search
	 * criteria, then totals the vouchers and, when checkSublist is set, sums the
	 * scholarship types and groups the vouchers by the user who created them.
	 */
	@Override
	public TuitionFeeReportByDateResultDto getReportByDate(TuitionFeeReportSearchDto dto, boolean checkSublist) {

		TuitionFeeReportByDateResultDto ret = new TuitionFeeReportByDateResultDto();
		List<EducationVoucherDto> listResult = this.find(dto);

		// The scope label names what the search was narrowed to. Each name found is added with a
		// trailing comma, and ids that match nothing are skipped.
		String scope = "";
		// Class ids take precedence. When any are given, training bases, specialities, course
		// years, levels and types are left out of the label.
		if (dto.getEnrollmentClassIds() != null && dto.getEnrollmentClassIds().size() > 0) {
			scope += "Lớp ";
			for (Long classId : dto.getEnrollmentClassIds()) {
				EnrollmentClass enc = enrollmentClassRepository.findById(classId);
				if (enc != null) {
					scope += enc.getClassCode() + ",";

				}
			}
		} else {

			if (dto.getTrainingBaseIds() != null && dto.getTrainingBaseIds().size() > 0) {

				for (Long id : dto.getTrainingBaseIds()) {
					TrainingBase tb = trainingBaseRepository.findOne(id);
					if (tb != null) {
						scope += tb.getName() + ",";
					}
				}
			}

			if (dto.getSpecialtyIds() != null && dto.getSpecialtyIds().size() > 0) {
				for (Long specId : dto.getSpecialtyIds()) {
					Speciality spec = specialityRepository.findOne(specId);
					if (spec != null) {
						scope += spec.getName() + ",";
					}
				}
			}
			if (dto.getCourseYearIds() != null && dto.getCourseYearIds().size() > 0) {
				for (Long id : dto.getCourseYearIds()) {
					CourseYear cy = courseYearRepository.findOne(id);
					if (cy != null) {
						scope += cy.getCode() + ",";
					}
				}
			}
			// Education levels and types are named only when neither specialities nor course years
			// narrow the search.
			if ((dto.getSpecialtyIds() == null || dto.getSpecialtyIds().size() == 0)
					&& (dto.getCourseYearIds() == null || dto.getCourseYearIds().size() == 0)) {
				if (dto.getEducationLevelIds() != null && dto.getEducationLevelIds().size() > 0) {
					for (Long id : dto.getEducationLevelIds()) {
						EducationLevel el = educationLevelRepository.findOne(id);
						if (el != null) {
							scope += el.getName() + ",";
						}
					}

				}
				if (dto.getEducationTypeIds() != null && dto.getEducationTypeIds().size() > 0) {
					for (Long id : dto.getEducationTypeIds()) {
						EducationType et = educationTypeRepository.findOne(id);
						if (et != null) {
							scope += et.getName() + ",";
						}
					}

				}
			}

		}
		// With nothing named, the label reads as the whole school. Otherwise the trailing comma is
		// cut, e.g. "A,B," becomes "A,B".
		if (scope == "") {
			scope = "Toàn trường";
		} else {
			scope = scope.substring(0, scope.length() - 1);
		}

		ret.setScopeOfSummary(scope);

		// With no vouchers, only the scope label is set. The list, dates, totals and sub-results
		// keep the DTO's defaults.
		if (listResult != null && listResult.size() > 0) {

			ret.setListResult(listResult);
			// The top-level result has no single creator. Per-creator detail lives only in the
			// sub-results.
			ret.setCreatedBy(null);
			ret.setFromDate(dto.getFromDate());
			// The end date is pushed to the end of its day, so vouchers created at any time on
			// toDate fall inside the reported range.
			ret.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));

			ret.setSubResult(new ArrayList<TuitionFeeReportByDateResultDto>());
			Hashtable<Long, ScholarshipTypeDto> hashTableListType = new Hashtable<Long, ScholarshipTypeDto>();
			List<ScholarshipTypeDto> listType = new ArrayList<ScholarshipTypeDto>();
			for (EducationVoucherDto educationVoucherDto : listResult) {
				// Report totals cover every voucher found, whether or not checkSublist is set.
				ret.setTotalAmount(ret.getTotalAmount() + educationVoucherDto.getTotalAmount());
				ret.setTotalRecivedAmount(ret.getTotalRecivedAmount() + educationVoucherDto.getTotalRecivedAmount());
		
				if(checkSublist) {

					if(educationVoucherDto != null && educationVoucherDto.getId() != null) {
						List<Long> recevicePayAbleIds = voucherDetailRecievePayAbleLinkRepository.getListReceivePayAbleByVoucherId(educationVoucherDto.getId());
						if(recevicePayAbleIds != null && recevicePayAbleIds.size() > 0) {
							List<StudentSemesterScholarship> list = studentSemesterScholarshipRepository.findByRecevicePayAbleId(recevicePayAbleIds);
							if(list != null && list.size() > 0 ) {
								for (StudentSemesterScholarship item : list) {
									// Scholarship totals are keyed by fund id, so every voucher
									// and row that shares a fund adds into one ScholarshipTypeDto;
									// the hashtable gives the lookup and listType keeps first-seen
									// order for the output.
									ScholarshipTypeDto typeDto = hashTableListType.get(item.getScholarshipFund().getId());
			
									if(typeDto == null) {
										typeDto  = new ScholarshipTypeDto();
										typeDto.setCode(item.getScholarshipFund().getCode());
										typeDto.setName(item.getScholarshipFund().getName());
										typeDto.setId(item.getScholarshipFund().getId());
										// A new fund entry starts from the whole voucher total,
										// not a per-scholarship amount. If one voucher links to
										// two rows of fund F, F gets that voucher's total twice,
										// e.g. 500 + 500 = 1000.
										typeDto.setAmount(educationVoucherDto.getTotalAmount());
										listType.add(typeDto);
										hashTableListType.put(item.getScholarshipFund().getId(), typeDto);
									}
									else {
										// Only the entry whose id matches this row's fund is
										// changed, and only when the voucher total is not null.
										if(listType != null && listType.size() > 0) {
											for (ScholarshipTypeDto type : listType) {
												if(type.getId() != null && item.getScholarshipFund() != null && item.getScholarshipFund().getId() != null && type.getId().equals(item.getScholarshipFund().getId())) {
													Double amount = type.getAmount();
													if(educationVoucherDto.getTotalAmount() != null) {
														amount = amount + educationVoucherDto.getTotalAmount() ;
													}
													type.setAmount(amount);
												}
											}
										}
									
									}
								}
							}
						}
						// This sets the same shared list each time, so ret.types always reflects
						// the sums so far. It is set only when checkSublist is on and the voucher
						// has an id.
						ret.setTypes(listType);
					}
					if (ret.getSubResult().size() > 0) {
						boolean isContain = false;
	
						for (TuitionFeeReportByDateResultDto sub : ret.getSubResult()) {
	
							// An empty or null creator is normalised to "" before matching, so
							// vouchers without a creator all fall into one group whose
							// userNameCreated is "".
							if (educationVoucherDto.getCreatedBy() == null || educationVoucherDto.getCreatedBy().length() == 0)
								educationVoucherDto.setCreatedBy("");
							// Vouchers are grouped by creator username. Each group keeps its own
							// list and running totals, and sub-results appear in the order their
							// creators first occur.
							if (sub.getUserNameCreated().equals(educationVoucherDto.getCreatedBy())) {
								sub.getListResult().add(educationVoucherDto);
								sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalAmount());
								sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getTotalRecivedAmount());
								isContain = true;
							}
						}
						// The first voucher of an unseen creator opens a new group. Its person
						// details come from the staff user with that username, and a blank display
						// name is used when no person is found.
						if (!isContain) {
							TuitionFeeReportByDateResultDto sub = new TuitionFeeReportByDateResultDto();
							sub.setListResult(new ArrayList<EducationVoucherDto>());
						
							PersonDto personDto = null;
							String userNameCreated = "";
							if (educationVoucherDto.getCreatedBy() != null && educationVoucherDto.getCreatedBy().length() > 0) {
								User userCreated = staffRepository.findByUsername(educationVoucherDto.getCreatedBy());
								if (userCreated.getPerson() != null) {
									personDto = new PersonDto(userCreated.getPerson());
								}
								userNameCreated = educationVoucherDto.getCreatedBy();
	
							}
							if (personDto == null) {
								personDto = new PersonDto();
								personDto.setDisplayName("");
							}
								sub.setCreatedBy(personDto);
								sub.setUserNameCreated(userNameCreated);
								sub.setFromDate(dto.getFromDate());
								// The group's end date is the raw toDate, while the report itself
								// uses the end of that day.
								sub.setToDate(dto.getToDate());
								sub.getListResult().add(educationVoucherDto);
								sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalAmount());
								sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getTotalRecivedAmount());
								ret.getSubResult().add(sub);
	
						}
	
					} else {
						TuitionFeeReportByDateResultDto sub = new TuitionFeeReportByDateResultDto();
						sub.setListResult(new ArrayList<EducationVoucherDto>());
						
						PersonDto personDto = null;
						String userNameCreated = "";
						if (educationVoucherDto.getCreatedBy() != null && educationVoucherDto.getCreatedBy().length() > 0) {
							User userCreated = staffRepository.findByUsername(educationVoucherDto.getCreatedBy());
							if (userCreated.getPerson() != null) {
								personDto = new PersonDto(userCreated.getPerson());
							}
							userNameCreated = educationVoucherDto.getCreatedBy();
	
						}
						if (personDto == null) {
							personDto = new PersonDto();
							personDto.setDisplayName("");
						}
						sub.setCreatedBy(personDto);
						sub.setUserNameCreated(userNameCreated);
						sub.setFromDate(dto.getFromDate());
						sub.setToDate(dto.getToDate());
						sub.getListResult().add(educationVoucherDto);
						sub.setTotalAmount(sub.getTotalAmount() + educationVoucherDto.getTotalAmount());
						sub.setTotalRecivedAmount(sub.getTotalRecivedAmount() + educationVoucherDto.getTotalRecivedAmount());
						ret.getSubResult().add(sub);
					}
				}
				
			}

			
		
		}

		return ret;
	}

}
