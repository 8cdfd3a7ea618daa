package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.DiscountTuitionFee;
import com.calrerix.education.domain.DiscountTuitionFeeItem;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.ProgramSubjectSemester;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentCourseSubjectCancelFee;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.repository.ProgramSubjectSemesterRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCourseSubjectCancelFeeRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.DiscountTuitionFeeService;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentTuitionFeeCalculateServiceImpl extends GenericServiceImpl<StudentTuitionFeeCalculate, Long>
		implements StudentTuitionFeeCalculateService {

	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	StudentCourseSubjectService studentCourseSubjectService;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	FeeItemService feeItemService;
	@Autowired
	StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;
	@Autowired
	DiscountTuitionFeeService discountTuitionFeeService;
	@Autowired
	SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	@Autowired
	private StudentCourseSubjectCancelFeeRepository studentCourseSubjectCancelFeeRepository;
	@Autowired
	private TrainingBaseRepository trainingBaseRepository;
	@Autowired
	private RoleTutionEnrollmentClassService roleTutionEnrollmentClassService;
	@Autowired
	private ProgramSubjectSemesterRepository programSubjectSemesterRepository;
	
	
	@Override
	public StudentTuitionFeeCalculate caculateTuitionBySemesterPeriod(Long trainingBaseId,TrainingBase trainingBase,Long studentId, Student student,
			Long semesterId, Semester semester, Long periodId, SemesterRegisterPeriod period,
			List<EducationProgramTuitionFee> listTuitionFee, boolean isSave,
			Boolean isFeeByCourseSubject,boolean isPermission) {

		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (periodId == null) {
			periodId = 0L;
		}
		if (student == null && studentId != null) {
			student = studentRepository.getOne(studentId);
		}
		if (student == null)
			return null;
		studentId = student.getId();
		//----begin --check quyen
		if(isPermission) {
			if(student!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getId()!=null) {
				boolean isCalculate = roleTutionEnrollmentClassService.getCalculateByLoginUser(student.getEnrollmentClass().getId());
				if(!isCalculate) {
					return null;
				}				
			}
		}		
		//----end --check quyen
		if (semester == null && semesterId != null && semesterId > 0) {
			semester = semesterRepository.findById(semesterId);
		}
		if (semester == null)
			return null;
		semesterId = semester.getId();
		if (period == null && periodId != null && periodId > 0) {
			period = semesterRegisterPeriodRepository.getOne(periodId);
		}
		if (period != null)
			periodId = period.getId();
		if (trainingBase==null && trainingBaseId!=null) {
			trainingBase=trainingBaseRepository.findOne(trainingBaseId);
		}
		if(trainingBase==null) {
			return null;
		}
		trainingBaseId=trainingBase.getId();
		// The lookup is keyed on student, semester, period, the Normal type and training base. A
		// missing period is searched as 0, so period-less calculations share one record.
		StudentTuitionFeeCalculate result = findByStudentAndSemester(studentId, semesterId, periodId, Const.StudentTuitionFeeCalculateTypeEnum.Normal.getValue(),trainingBaseId);
		// check co ton tai ban ghi isLock ==true
		// neu la true return luon ko tinh nua
		if (result != null && result.getIsLock() != null && result.getIsLock()) {
			return result;
		}
		if (result == null) {
			result = new StudentTuitionFeeCalculate();
			result.setCreateDate(currentDate);
			result.setCreatedBy(currentUserName);
		}
		result.setType(Const.StudentTuitionFeeCalculateTypeEnum.Normal.getValue());
		result.setModifiedBy(currentUserName);
		result.setModifyDate(currentDate);

		List<StudentCourseSubject> lstStudentCourseSubject = studentCourseSubjectService
				.getListStudentCourseSubjectBySemesterAndPeriod(studentId, semesterId, periodId,trainingBaseId,isFeeByCourseSubject);

		if (student != null && semester != null && trainingBase!= null) {
			result.setStudent(student);
			result.setSemester(semester);
			result.setTrainingBase(trainingBase);
			result.setRegisterPeriod(period);
			// Earlier registrations are those before the period's registration start, or before
			// the semester start when there is no period. They decide whether a subject counts as
			// normal, relearn or upgrade-mark.
			Date regisDate = new Date();
			if (period != null && period.getStartRegisterTime() != null) {
				regisDate = period.getStartRegisterTime().toDate();
			} else {
				regisDate = semester.getStartDate();
			}
			// CANH BAO hoc lai, hoc cai thien diem
			List<StudentCourseSubject> listOldRegis = studentCourseSubjectRepository
					.getListSubjectRegistedBeforeDate(student.getId(), regisDate);
			List<StudentSubjectMark> listMark = studentSubjectMarkRepository.getListByStudent(student.getId());

			if (lstStudentCourseSubject != null && lstStudentCourseSubject.size() > 0) {
				double totalTuitionFee = 0;
				double totalRestAmount = 0;
				int totalNumberOfCredit = 0;

				double totalNormalFee = 0;
				double totalRelearnFee = 0;
				double totalUpgradeMarkFee = 0;
				// get hoc phi theo loai
				FeeItem feeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
				// The tuition fee item is created and saved on first use even when isSave is
				// false, because the details and the discount lookup need its id.
				if (feeItem == null) {
					feeItem = new FeeItem();
					feeItem.setName("Học phí");
					feeItem.setCode(EducationConstant.FeeCodeEnum.HP.getValue());
					feeItem.setCreateDate(currentDate);
					feeItem.setCreatedBy(currentUserName);
					feeItem.setModifiedBy(currentUserName);
					feeItem.setModifyDate(currentDate);
					feeItemService.save(feeItem);
				}
				DiscountTuitionFee discountTuitionFee = discountTuitionFeeService.findMaxDiscountTuitionFeeDto(studentId,
						semesterId, feeItem.getId());
				boolean isDiscountAllCase = false;
				float maxProportionDiscount = 0;
				if (discountTuitionFee != null) {
					// isDiscountAllCase is copied here but never read. The branches below read it
					// straight from discountTuitionFee.
					maxProportionDiscount = discountTuitionFee.getUsedProportionDiscount();
					isDiscountAllCase = discountTuitionFee.getIsDiscountAllCase();
					result.setDiscountTuitionFee(discountTuitionFee);
				}

				Set<StudentTuitionFeeCalculateDetail> listDetailTuitionFee = new HashSet<StudentTuitionFeeCalculateDetail>();
				for (StudentCourseSubject studentCourseSubject : lstStudentCourseSubject) {
					// ko tinh cac mon con (co mon cha)
					if (studentCourseSubject.getCourseSubject().getParent() != null)
						continue;
					// neu mon hoc bi huy (status -4) thi lay phi huy tuong ung voi mon hoc nay
					StudentCourseSubjectCancelFee cancelFee = null;
					// Only status -4 looks up a cancel fee. When several records match, the first
					// returned is used. A non-null cancelFee also turns off every discount branch
					// below for this line.
					if (studentCourseSubject.getSubjectStatus() != null
							&& studentCourseSubject.getSubjectStatus() == -4) {
						List<StudentCourseSubjectCancelFee> listCancelFee = studentCourseSubjectCancelFeeRepository
								.getListBy(studentId, semesterId, periodId, studentCourseSubject.getCourseSubject().getId());
						if (listCancelFee != null && listCancelFee.size() > 0) {
							cancelFee = listCancelFee.get(0);
						}
					}

					// end--check hoc phi huy
					int numberOfCredit = 0;
					Subject su = null;
					if (studentCourseSubject.getCourseSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject() != null) {
						numberOfCredit = studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject()
								.getNumberOfCredit();
						su = studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject();
					}
					StudentTuitionFeeCalculateDetail detailTuitionFee = new StudentTuitionFeeCalculateDetail();
					detailTuitionFee.setCreateDate(currentDate);
					detailTuitionFee.setCreatedBy(currentUserName);
					detailTuitionFee.setModifiedBy(currentUserName);
					detailTuitionFee.setModifyDate(currentDate);
					detailTuitionFee.setStudentTuitionFeeCalculate(result);
					detailTuitionFee.setCourseSubject(studentCourseSubject.getCourseSubject());
					detailTuitionFee.setNumberOfCredit(numberOfCredit);
					detailTuitionFee.setFeeItem(feeItem);
					detailTuitionFee.setDiscountPercent((double) 0);
					detailTuitionFee.setDiscountValue((double) 0);
					EducationProgramTuitionFee eduTuitionFee = null;
					// CANH BAO hoc lai, hoc cai thien diem
					int subjectStatus = checkStudyTime(studentCourseSubject, listOldRegis, listMark);
					detailTuitionFee.setLearningType(subjectStatus);
					// neu kieu tinh hoc phi theo course(lop rieng) thi bo qua loai thuong hay hoc lai
					if (studentCourseSubject.getCourseSubject().getIsFeeByCourseSubject() != null
							&& studentCourseSubject.getCourseSubject().getIsFeeByCourseSubject()) {
						detailTuitionFee.setNote("Lớp riêng");
						detailTuitionFee.setTuitionFee(studentCourseSubject.getCourseSubject().getFeePerStudent());
						detailTuitionFee.setRestAmount(studentCourseSubject.getCourseSubject().getFeePerStudent());
						// This divides by numberOfCredit, which stays 0 when the subject chain is
						// missing; feePerStudent is then divided by zero to give the unit. The fee
						// and rest come straight from feePerStudent, and no discount is applied on
						// this branch.
						detailTuitionFee.setBasicFeeUnit(studentCourseSubject.getCourseSubject().getFeePerStudent() / numberOfCredit);
						detailTuitionFee.setFeeUnit(studentCourseSubject.getCourseSubject().getFeePerStudent() / numberOfCredit);
					}
					else if (studentCourseSubject.getCourseSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getIsFeeBySubject() != null
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getIsFeeBySubject()
							&& studentCourseSubject.getCourseSubject().getSemesterSubject().getTuitionFee() > 0) {
						// TINH HP THEO HOC PHAN-HOC KY
						detailTuitionFee.setNote("Tính học phí theo học phần - học kỳ");
						detailTuitionFee.setBasicFeeUnit(studentCourseSubject.getCourseSubject().getSemesterSubject().getTuitionFee());
						detailTuitionFee.setFeeUnit(studentCourseSubject.getCourseSubject().getSemesterSubject().getTuitionFee());
						// Per-subject-semester pricing uses the semester-subject tuitionFee as a
						// per-credit unit, times credits, with both coefficients set to 1. No
						// discount is applied and rest equals the fee.
						detailTuitionFee.setTuitionFee(detailTuitionFee.getFeeUnit()
								* studentCourseSubject.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit());
						detailTuitionFee.setRestAmount(detailTuitionFee.getTuitionFee());
						detailTuitionFee.setSubjectCoefficient((double) 1);
						detailTuitionFee.setObjectCoefficient((double) 1);
					} else {
						// ====tinh theo loai hoc phan thuong hay hand hoac theo loai chuyen nganh thuong
						// hay han mon chuyen nganh
						ProgramSubject ps = checkProgramSubjectByStudentCourseSubject(studentCourseSubject);
						if (listTuitionFee != null && listTuitionFee.size() > 0) {
							eduTuitionFee = getEduTuitionFeeByStudentCourseSubject(studentCourseSubject, semester,
									period, listTuitionFee,ps);
						}else {
							eduTuitionFee = getEduTuitionFeeByStudentCourseSubject(studentCourseSubject, semester,
									period);
						}
						
						Double normalFee = 0.0 ;
						Double relearnFee = 0.0 ;
						Double upgradeMarkFee = 0.0;
						Double basicFee = 0.0;
						if (eduTuitionFee != null) {
							normalFee = eduTuitionFee.getMainSpecFee();
							
							// A missing retake, improve or basic fee falls back to mainSpecFee, so
							// a program fee with only mainSpecFee prices every learning type the
							// same.
							if (eduTuitionFee.getMainSpecFeeRetake() != null) {
								relearnFee = eduTuitionFee.getMainSpecFeeRetake();
							} else {
								relearnFee = eduTuitionFee.getMainSpecFee();
							}
							if (eduTuitionFee.getMainSpecFeeImprove() != null) {
								upgradeMarkFee = eduTuitionFee.getMainSpecFeeImprove();
							} else {
								upgradeMarkFee = eduTuitionFee.getMainSpecFee();
							}
							if (eduTuitionFee.getBasicMainSpecFee() != null) {
								basicFee = eduTuitionFee.getBasicMainSpecFee();
							} else {
								basicFee = eduTuitionFee.getMainSpecFee();
							}
						} else if (semester.getTuitionFeePerCredit() != null) {
							normalFee =semester.getTuitionFeePerCredit(); 
							relearnFee =semester.getTuitionFeePerCredit(); 
							upgradeMarkFee=semester.getTuitionFeePerCredit(); 
							basicFee =semester.getTuitionFeePerCredit();
						}
						// basicFeeUnit is the base that the non-fee-based discount is taken from,
						// so it is kept even when feeUnit is overridden further down.
						detailTuitionFee.setBasicFeeUnit(basicFee);//don gia co ban
						// so sanh neu chua co giam tru thi set = don gia ban dau, neu da co giam tru thi tinh toan sau
						if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue()) {// mon
																														// thuong
							detailTuitionFee.setFeeUnit(normalFee);
							// tinh mon giam tru, chon mon giam tru mon nao giam nhieu hon thi dung mon do
							if (discountTuitionFee != null 
									&& cancelFee == null && (discountTuitionFee.getIsDiscountAll() != null && discountTuitionFee.getIsDiscountAll())) {
									detailTuitionFee.setDiscountPercent((double) discountTuitionFee.getProportionDiscount());
									// objectCoefficient stores the discount as a fraction, e.g.
									// 25% becomes 0.25. It is not used in the fee product above.
									detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
							}else if (discountTuitionFee != null && discountTuitionFee.getDiscountTuitionFeeItems() != null
									&& discountTuitionFee.getDiscountTuitionFeeItems().size() > 0 && cancelFee == null) {
									for (DiscountTuitionFeeItem discountTuitionFeeItem : discountTuitionFee
											.getDiscountTuitionFeeItems()) {
										if (discountTuitionFeeItem.getFeeItem().getId()
												.equals(detailTuitionFee.getFeeItem().getId())
												&& ((Double.valueOf(discountTuitionFeeItem.getProportionDiscount().floatValue())) > detailTuitionFee
														.getDiscountPercent())) {
											detailTuitionFee
													.setDiscountPercent((double) discountTuitionFeeItem.getProportionDiscount());
											detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
										}
									}
								
							}

						} else if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.Relearn
								.getValue()) {// mon hoc lai
							detailTuitionFee.setFeeUnit(relearnFee);
							// Relearn and upgrade-mark subjects are discounted only when the
							// discount is marked for all cases. Otherwise they pay the full unit.
							if (discountTuitionFee != null
									&& cancelFee == null && discountTuitionFee.getIsDiscountAllCase()) {// chi co cac mon
							// mien giam duoc ap dung
																					
								if ( discountTuitionFee.getIsDiscountAll() != null && discountTuitionFee.getIsDiscountAll()) {
									detailTuitionFee.setDiscountPercent((double) discountTuitionFee.getProportionDiscount());
									detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
								} else if (discountTuitionFee != null && discountTuitionFee.getDiscountTuitionFeeItems() != null
										&& discountTuitionFee.getDiscountTuitionFeeItems().size() > 0) {
									for (DiscountTuitionFeeItem discountTuitionFeeItem : discountTuitionFee
											.getDiscountTuitionFeeItems()) {
										if (discountTuitionFeeItem.getFeeItem().getId()
												.equals(detailTuitionFee.getFeeItem().getId())
												&& ((Double.valueOf(discountTuitionFeeItem.getProportionDiscount().floatValue())) > detailTuitionFee
														.getDiscountPercent())) {
											detailTuitionFee
													.setDiscountPercent((double) discountTuitionFeeItem.getProportionDiscount());
											detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
										}
									}
								}
							}
						} else if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark
								.getValue()) {// mon cai thien diem
							detailTuitionFee.setFeeUnit(upgradeMarkFee);
							if (discountTuitionFee != null 
									&& cancelFee == null && discountTuitionFee.getIsDiscountAllCase()) {// chi co cac mon
																					// mien giam duoc ap dung

								if ( discountTuitionFee.getIsDiscountAll() != null && discountTuitionFee.getIsDiscountAll()) {
									detailTuitionFee.setDiscountPercent((double)discountTuitionFee.getProportionDiscount());
									detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
								} else if (discountTuitionFee != null && discountTuitionFee.getDiscountTuitionFeeItems() != null
										&&  discountTuitionFee.getDiscountTuitionFeeItems().size() > 0) {
									for (DiscountTuitionFeeItem discountTuitionFeeItem : discountTuitionFee
											.getDiscountTuitionFeeItems()) {
										if (discountTuitionFeeItem.getFeeItem().getId()
												.equals(detailTuitionFee.getFeeItem().getId())
												&& ((Double.valueOf(discountTuitionFeeItem.getProportionDiscount().floatValue())) > detailTuitionFee
														.getDiscountPercent())) {
											detailTuitionFee
													.setDiscountPercent((double) discountTuitionFeeItem.getProportionDiscount());
											detailTuitionFee.setObjectCoefficient((detailTuitionFee.getDiscountPercent()/100));
										}
									}
								}
							}
						}
						
						//------lấy ra học kỳ khung
						if(ps!=null) {
						List<ProgramSubjectSemester> listPss = programSubjectSemesterRepository.getFullByProgramSubject(ps.getId(), semester.getOrdinalNumbers());
						if(listPss!=null && listPss.size()>0) {
							ProgramSubjectSemester pSS = listPss.get(0);
								//Dong gia tin chi
								if(pSS.getFeePerCredit()!=null && pSS.getFeePerCredit()>0) {
									detailTuitionFee.setFeeUnit(pSS.getFeePerCredit());
								}else {
									//neu dong gia tin chi bang 0 hoac null
									//he so hoc phi
									if(pSS.getTuitionCoefficient()!=null && pSS.getTuitionCoefficient() != 0) {
										detailTuitionFee.setSubjectCoefficient(pSS.getTuitionCoefficient());
									}else {
										//set mac dinh =1;
										detailTuitionFee.setSubjectCoefficient((double) 1);
									}
								}
							}
						}
						//------su dung he so hoc phi cho tung monhoc
						if(studentCourseSubject.getCourseSubject()!=null) {
							if(studentCourseSubject.getCourseSubject().getFeePerCredit()!=null && studentCourseSubject.getCourseSubject().getFeePerCredit()>0
								&& (studentCourseSubject.getCourseSubject().getIsFeeByCourseSubject()==null || !studentCourseSubject.getCourseSubject().getIsFeeByCourseSubject())) {
								detailTuitionFee.setFeeUnit(studentCourseSubject.getCourseSubject().getFeePerCredit());
							}else {
								//neu he so hoc phi 0
								if(studentCourseSubject.getCourseSubject().getTuitionCoefficient()!=null && studentCourseSubject.getCourseSubject().getTuitionCoefficient()!=0) {
									detailTuitionFee.setCourseSubjectCoefficient(studentCourseSubject.getCourseSubject().getTuitionCoefficient());
								}else {
									//mac dinh =1
									detailTuitionFee.setCourseSubjectCoefficient((double)1);
								}
							}
						}
						// Line fee is feeUnit * credits * subjectCoefficient *
						// courseSubjectCoefficient, e.g. 500000 * 3 * 1.2 * 1.0 = 1800000. The
						// coefficients are only set on some branches above, so the unboxing here
						// depends on the entity defaults for any coefficient left unset.
						detailTuitionFee.setTuitionFee(detailTuitionFee.getFeeUnit() * numberOfCredit * detailTuitionFee.getSubjectCoefficient()* detailTuitionFee.getCourseSubjectCoefficient());
						// rest = hoc phi - don gia * so tin chi * he so lop hoc phan * % giam tru
						if(discountTuitionFee != null && discountTuitionFee.getIsDiscountByTuitionFee()!=null && discountTuitionFee.getIsDiscountByTuitionFee())
							detailTuitionFee.setRestAmount(detailTuitionFee.getTuitionFee()- detailTuitionFee.getFeeUnit() * numberOfCredit* detailTuitionFee.getCourseSubjectCoefficient() 
									* (detailTuitionFee.getDiscountPercent()/100));
						else 
							detailTuitionFee.setRestAmount(detailTuitionFee.getTuitionFee()- detailTuitionFee.getBasicFeeUnit() * numberOfCredit* detailTuitionFee.getCourseSubjectCoefficient()  * (detailTuitionFee.getDiscountPercent()/100));
						// so sanh neu giam tru ve mien phi
						if (detailTuitionFee.getRestAmount() != null && detailTuitionFee.getRestAmount() < 0) {
							detailTuitionFee.setRestAmount((double) 0);
						}

						// discountValue comes from rest after the floor, so it never exceeds the
						// line fee.
						detailTuitionFee
								.setDiscountValue((detailTuitionFee.getTuitionFee() - detailTuitionFee.getRestAmount()));
					}

					// mon hoc bi huy: chi tra % phi huy tren so con lai (rest Amount)
					if (cancelFee != null) {
						if (cancelFee.getPayPercent() > 0) {
							detailTuitionFee.setCancelFeePercent(cancelFee.getPayPercent());
						} else {
							detailTuitionFee.setCancelFeePercent((double) 0);
						}
						// cancelFee is the part waived, not the part charged. With rest 1000000
						// and payPercent 30, cancelFee = 700000 and rest becomes 300000, so the
						// student pays 30% of what was left after discount. A payPercent of 0 or
						// less makes the whole rest waived.
						detailTuitionFee
								.setCancelFee(detailTuitionFee.getRestAmount() * (1 - detailTuitionFee.getCancelFeePercent() / 100));
						detailTuitionFee.setRestAmount(
								detailTuitionFee.getRestAmount() - detailTuitionFee.getCancelFee());

						detailTuitionFee.setStatus(EducationConstant.TuitionFeeCalculateDetailStatus.cancel.getValue());
						detailTuitionFee.setNote("Đã hủy, tính phí " + detailTuitionFee.getCancelFeePercent() + "%");
					}

					// Only rest amounts go into the per-type totals, while totalTuitionFee sums
					// the gross fee. Their difference becomes the header discountValue.
					if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue()) {// mon
																												// thuong
						totalNormalFee += detailTuitionFee.getRestAmount();
					} else if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.Relearn.getValue()) {// mon
																														// hoc
																														// lai
						totalRelearnFee += detailTuitionFee.getRestAmount();
					} else if (subjectStatus == EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark
							.getValue()) {// mon cai thien diem
						totalUpgradeMarkFee += detailTuitionFee.getRestAmount();
					}
					totalTuitionFee += detailTuitionFee.getTuitionFee();
					totalRestAmount += detailTuitionFee.getRestAmount();
					totalNumberOfCredit += numberOfCredit;
					listDetailTuitionFee.add(detailTuitionFee);
					
				}
				// The existing details collection is cleared and refilled rather than replaced, so
				// the same collection instance the entity holds stays in place on a recalculation.
				if (result.getDetails() == null) {
					result.setDetails(listDetailTuitionFee);
				} else {
					result.getDetails().clear();
					result.getDetails().addAll(listDetailTuitionFee);
				}

				result.setCalculateDate(new Date());
				result.setFirstTimeLearnFee(totalNormalFee);
				result.setRelearnFee(totalRelearnFee);
				result.setUpgradeMarkFee(totalUpgradeMarkFee);
				result.setTotalTuitionFee(totalTuitionFee);
				result.setRestAmount(totalRestAmount);
				result.setDiscountValue(result.getTotalTuitionFee() - result.getRestAmount());
				// This guards against dividing by zero. With total 2000000 and rest 1500000 the
				// percent is 25. When the total is 0, discountPercent keeps its previous value.
				if(result.getTotalTuitionFee()>0)
					result.setDiscountPercent((1-result.getRestAmount()/ result.getTotalTuitionFee())*100);
				result.setNumberOfCredit(totalNumberOfCredit);
				result.setNumberOfSubject(listDetailTuitionFee.size());

				// When isSave is false the result is computed but not persisted. For an existing
				// record the changes to the details are still made on the loaded entity.
				if(isSave) {
					result = studentTuitionFeeCalculateRepository.save(result);
				}
			} else {// truong hop xoa ban ghi dang ky mon hoc
						// ------------begin: kiem tra so luong mon hoc =0 --> update toan bo bang ve rong
				if (result.getId() != null) {
					result.setCalculateDate(new Date());
					result.setFirstTimeLearnFee((double) 0);
					result.setRelearnFee((double) 0);
					result.setUpgradeMarkFee((double) 0);
					result.setTotalTuitionFee((double) 0);
					result.setRestAmount((double) 0);
					result.setDiscountValue((double) 0);
					result.setDiscountPercent((double) 0);
					result.setNumberOfCredit(0);
					result.setNumberOfSubject(0);
					if(isSave)
						result = studentTuitionFeeCalculateRepository.save(result);
				} else {
					result = null;
				}
			}
		} else {
			result = null;
		}
		return result;
	}

}
