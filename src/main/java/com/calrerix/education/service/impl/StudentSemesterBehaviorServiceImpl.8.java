package com.calrerix.education.service.impl;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.dto.BehaviorMarkClassificationStandardDto;
import com.calrerix.education.dto.BehaviorMarkCriteriaDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentBehaviorCriteriaMarkDto;
import com.calrerix.education.dto.StudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.SearchStudentSemesterBehaviorMarkDto;
import com.calrerix.education.dto.functiondto.StudentSemesterBehaviorMarkReportByAccountDto;
import com.calrerix.education.dto.functiondto.StudentSemesterBehaviorMarkSummaryDto;
import com.calrerix.education.repository.BehaviorMarkClassificationStandardRepository;
import com.calrerix.education.repository.BehaviorMarkCriteriaRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.BehaviorMarkClassificationStandardService;
import com.calrerix.education.service.BehaviorMarkCriteriaService;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.utils.EducationConstant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterBehaviorServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMark, Long>
		implements StudentSemesterBehaviorMarkService {

	@Autowired
	private StudentSemesterBehaviorMarkRepository studentSemesterBehaviorMarkRepository;

	@Autowired
	private SemesterRepository semesterRepository;

	@Autowired
	private BehaviorMarkCriteriaRepository behaviorMarkCriteriaRepository;

	@Autowired
	private BehaviorMarkCriteriaService behaviorMarkCriteriaService;

	@Autowired
	private BehaviorMarkClassificationStandardRepository behaviorMarkClassificationStandardRepository;
	
	@Autowired
	private BehaviorMarkClassificationStandardService behaviorMarkClassificationStandardService;

	/**
	 * Builds a department report: all behavior records, overall counts per classification, and one
	 * subgroup per department name. Returns only the "Toàn bộ" scope label when there are no
	 * records.
	 */
	@Override
	public StudentSemesterBehaviorMarkReportByAccountDto getReportByDepartment(
			SearchStudentSemesterBehaviorMarkDto dto) {
		StudentSemesterBehaviorMarkReportByAccountDto ret = new StudentSemesterBehaviorMarkReportByAccountDto();
		// Lấy tất cả các Phiếu rèn luyện
		List<StudentSemesterBehaviorMarkDto> listResult = this.getAllStudentSemesterBehaviorMarks2(dto);
		// The scope starts empty, so the label is always set to "Toàn bộ".
		String scope = "";
		if(scope=="") {
			scope = "Toàn bộ";
		}else {
			scope = scope.substring(0,scope.length()-1);
		}
		ret.setScopeOfSummary(scope);
		if (listResult != null && listResult.size() > 0) {
			ret.setClassification(new ArrayList<>());
			ret.setListResult(listResult);
			ret.setDepartment(null);
			ret.setSubResult(new ArrayList<>());

			// This writes the course year back into the caller's dto, taking it from the first
			// record, so the classification lookup below has both ids.
			if (dto.getCourseYearId() == null) {
				dto.setCourseYearId(listResult.get(0).getCourseYearId());
			}

			// Lấy tất cả các phân loại hạnh kiểm trong tờ rèn luyện
			List<BehaviorMarkClassificationStandardDto> listClassification = behaviorMarkClassificationStandardRepository
					.getListBySemester(dto.getSemesterId(), dto.getCourseYearId());
			if (listClassification != null && listClassification.size() > 0) {
				ret.setClassification(listClassification);
			}

			for (StudentSemesterBehaviorMarkDto receiveDto : listResult) {
				if (ret.getClassification() != null && ret.getClassification().size() > 0) {
					for (BehaviorMarkClassificationStandardDto sDto : ret.getClassification()) {
						// A record is counted when its sortMark text equals the classification
						// value. Records with no match are listed but not counted anywhere.
						if (receiveDto.getSortMark() != null && sDto.getClassification() != null
								&& receiveDto.getSortMark().equals(sDto.getClassification())) {
							if (sDto.getNumberStudent() == null) {
								sDto.setNumberStudent(1);
							} else {
								sDto.setNumberStudent(sDto.getNumberStudent() + 1);
							}
						}
					}
				}
				if(ret.getSubResult().size()>0) {
					boolean isContain = false;
					for(StudentSemesterBehaviorMarkReportByAccountDto sub:ret.getSubResult()) {
						// A missing department name becomes "", so the equals check below never
						// sees null and such records share one unnamed group.
						if(receiveDto.getDepartmentName() == null || receiveDto.getDepartmentName().length() == 0) {
							receiveDto.setDepartmentName("");
						}
						// There is no break here. Group names are unique because a group is only
						// created when no name matched, so each record lands in exactly one group.
						if(sub.getName().equals(receiveDto.getDepartmentName())) {
							sub.getListResult().add(receiveDto);
							isContain = true;
						}
					}
					if(!isContain) {
						StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
						sub.setListResult(new ArrayList<>());						
						DepartmentDto personDto = null;
						String userNameCreated = "";						
						if(receiveDto.getDepartmentName() != null && receiveDto.getDepartmentName().length() > 0) {
							userNameCreated = receiveDto.getDepartmentName();
						}
						sub.setName(userNameCreated);
						// Each subgroup gets the same list object as the overall result, and
						// clearing the counters here acts on those shared elements.
						if(listClassification != null && listClassification.size()>0) {
							sub.setClassification(listClassification);
							if(sub.getClassification() != null && sub.getClassification().size() >0) {
								for(BehaviorMarkClassificationStandardDto it:sub.getClassification()) {
									it.setNumberStudent(null);
									it.setPercent(null);
								}
							}
						}
						sub.getListResult().add(receiveDto);
						ret.getSubResult().add(sub);
					}
				}else {
					StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
					sub.setListResult(new ArrayList<>());						
					String userNameCreated = "";					
					if(receiveDto.getDepartmentName() != null && receiveDto.getDepartmentName().length() > 0) {
						userNameCreated = receiveDto.getDepartmentName();
					}
					sub.setName(userNameCreated);
					if(listClassification != null && listClassification.size()>0) {
						sub.setClassification(listClassification);
						if(sub.getClassification() != null && sub.getClassification().size() >0) {
							for(BehaviorMarkClassificationStandardDto it:sub.getClassification()) {
								it.setNumberStudent(null);
								it.setPercent(null);
							}
						}
					}
					sub.getListResult().add(receiveDto);
					ret.getSubResult().add(sub);
				}
			}
		}
		return ret;
	}

	/**
	 * Same grouping as the department report, but keyed on the enrollment class name.
	 */
	@Override
	public StudentSemesterBehaviorMarkReportByAccountDto getReportByClass(SearchStudentSemesterBehaviorMarkDto dto) {
		// Gom cac phieu ren luyen theo tung lop
		StudentSemesterBehaviorMarkReportByAccountDto ret = new StudentSemesterBehaviorMarkReportByAccountDto();
		List<StudentSemesterBehaviorMarkDto> listResult = this.getAllStudentSemesterBehaviorMarks2(dto);
		String scope = "";
		if(scope=="") {
			scope = "Toàn bộ";
		}else {
			scope = scope.substring(0,scope.length()-1);
		}
		ret.setScopeOfSummary(scope);
		if (listResult != null && listResult.size() > 0) {
			ret.setClassification(new ArrayList<>());
			ret.setListResult(listResult);
			ret.setDepartment(null);
			ret.setSubResult(new ArrayList<>());

			if (dto.getCourseYearId() == null) {
				dto.setCourseYearId(listResult.get(0).getCourseYearId());
			}

			// Lấy tất cả các phân loại hạnh kiểm trong tờ rèn luyện
			List<BehaviorMarkClassificationStandardDto> listClassification = behaviorMarkClassificationStandardRepository
					.getListBySemester(dto.getSemesterId(), dto.getCourseYearId());
			if (listClassification != null && listClassification.size() > 0) {
				ret.setClassification(listClassification);
			}

			for (StudentSemesterBehaviorMarkDto receiveDto : listResult) {
				if (ret.getClassification() != null && ret.getClassification().size() > 0) {
					for (BehaviorMarkClassificationStandardDto sDto : ret.getClassification()) {
						// This runs for every record and resets the shared classification entries,
						// so the overall result ends up with blank counts and percentages.
						sDto.setName("Toàn bộ");
						sDto.setNumberStudent(null);
						sDto.setPercent(null);
					}
				}
				if(ret.getSubResult().size()>0) {
					boolean isContain = false;
					for(StudentSemesterBehaviorMarkReportByAccountDto sub:ret.getSubResult()) {
						// A missing class name becomes "", so records without a class are grouped
						// under an empty name.
						if(receiveDto.getEnrollmentClassName() == null || receiveDto.getEnrollmentClassName().length() == 0) {
							receiveDto.setEnrollmentClassName("");
						}
						if(sub.getName().equals(receiveDto.getEnrollmentClassName())) {
							sub.getListResult().add(receiveDto);
							isContain = true;
						}
					}
					if(!isContain) {
						StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
						sub.setListResult(new ArrayList<>());						
						DepartmentDto personDto = null;
						String userNameCreated = "";						
						if(receiveDto.getEnrollmentClassName() != null && receiveDto.getEnrollmentClassName().length() > 0) {
							userNameCreated = receiveDto.getEnrollmentClassName();
						}
						sub.setName(userNameCreated);
						if(listClassification != null && listClassification.size()>0) {
							sub.setClassification(listClassification);
						}
						sub.getListResult().add(receiveDto);
						ret.getSubResult().add(sub);
					}
				}else {
					StudentSemesterBehaviorMarkReportByAccountDto sub = new StudentSemesterBehaviorMarkReportByAccountDto();
					sub.setListResult(new ArrayList<>());						
					String userNameCreated = "";					
					if(receiveDto.getEnrollmentClassName() != null && receiveDto.getEnrollmentClassName().length() > 0) {
						userNameCreated = receiveDto.getEnrollmentClassName();
					}
					sub.setName(userNameCreated);
					if(listClassification != null && listClassification.size()>0) {
						sub.setClassification(listClassification);
					}
					sub.getListResult().add(receiveDto);
					ret.getSubResult().add(sub);
				}
			}
		}
		return ret;
	}

	@Override
	public List<StudentSemesterBehaviorMarkSummaryDto> getReportFrom(SearchStudentSemesterBehaviorMarkDto dto) {
		List<StudentSemesterBehaviorMarkSummaryDto> ret = new ArrayList<>();
		if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0 && dto.getSemesterId() != null
				&& dto.getSemesterId() > 0) {
			List<BehaviorMarkCriteriaDto> parents = behaviorMarkCriteriaRepository.getListParentBy(dto.getCourseYearId(),
					dto.getSemesterId());
			List<BehaviorMarkCriteriaDto> childs = behaviorMarkCriteriaRepository.getListChildBy(dto.getCourseYearId(),
					dto.getSemesterId());

			if (parents != null && parents.size() > 0 && childs != null && childs.size() > 0) {
				// This attaches each child criterion to the parent whose id matches its parent id.
				// The same parents list is then handed to every summary row.
				for (BehaviorMarkCriteriaDto c : childs) {
					for (BehaviorMarkCriteriaDto p : parents) {
						if (c.getParent() != null && c.getParent().getId() != null && p.getId() != null
								&& p.getId().equals(c.getParent().getId())) {
							if (p.getChilds() == null) {
								p.setChilds(new ArrayList<>());
							}
							p.getChilds().add(c);
						}
					}
				}
			}

			// The school year is derived from the semester when absent, because the classification
			// lookups below need it. It stays null if the semester or its school year cannot be
			// found.
			if(dto.getSchoolYearId() == null) {
				Semester s = semesterRepository.findById(dto.getSemesterId());
				if(s != null && s.getSchoolYear() != null && s.getSchoolYear().getId() != null) {
					dto.setSchoolYearId(s.getSchoolYear().getId());
				}
			}
			
			// This runs after schoolYearId may have been filled in, so the filled-in dto drives
			// the record search.
			List<StudentSemesterBehaviorMarkDto> list = this.getAllStudentSemesterBehaviorMarks2(dto);
			if (list != null && list.size() > 0) {
				for (StudentSemesterBehaviorMarkDto ssm : list) {
					StudentSemesterBehaviorMarkSummaryDto item = new StudentSemesterBehaviorMarkSummaryDto();
					item.setStudent(ssm.getStudent());
					item.setParents(parents);
					item.setChilds(childs);

					// null means no criterion carried that kind of mark, which is kept separate
					// from a real sum of 0. Each of the three marks is summed independently.
					Double mark = null;
					Double teacherMark = null;
					Double departmentMark = null;
					if (ssm.getStudentBehaviorCriteriaMarks() != null
							&& ssm.getStudentBehaviorCriteriaMarks().size() > 0) {
						item.setStudentBehaviorCriteriaMarks(ssm.getStudentBehaviorCriteriaMarks());
						for (StudentBehaviorCriteriaMarkDto ssmDto : ssm.getStudentBehaviorCriteriaMarks()) {
							if (ssmDto.getMark() != null) {
								if (mark == null) {
									mark = 0.0;
								}
								mark = mark + ssmDto.getMark();
							}
							if (ssmDto.getMark_teacher() != null) {
								if (teacherMark == null) {
									teacherMark = 0.0;
								}
								teacherMark = teacherMark + ssmDto.getMark_teacher();
							}

							if (ssmDto.getMark_department_managerment() != null) {
								if (departmentMark == null) {
									departmentMark = 0.0;
								}
								departmentMark = departmentMark + ssmDto.getMark_department_managerment();
							}
						}
					} else {
						// A student with no criterion marks gets one empty mark per child
						// criterion, so every row has the same criteria layout. The three mark
						// sums stay null in this case.
						List<StudentBehaviorCriteriaMarkDto> lst = new ArrayList<>();
						if (childs != null && childs.size() > 0) {
							for (BehaviorMarkCriteriaDto it : childs) {
								StudentBehaviorCriteriaMarkDto sbcm = new StudentBehaviorCriteriaMarkDto();
								sbcm.setBehaviorMarkCriteria(it);
								lst.add(sbcm);
							}
						}
						item.setStudentBehaviorCriteriaMarks(lst);
					}
					item.setMark(mark);
					item.setTeacherMark(teacherMark);
					item.setDepartmentMark(departmentMark);
					
					//tính điểm quy đổi
					Double total = behaviorMarkCriteriaService.sumMark(dto.getCourseYearId(), dto.getSemesterId());
					if(mark !=null && total !=null) {
						// The converted mark is the sum divided by the criteria total; for
						// example, 80 of 100 gives 0.8. A null total leaves the value unset. A
						// zero total gives Infinity or NaN rather than an exception, because these
						// are Double values.
						item.setConvertMark(mark/total);
					}
					if(teacherMark !=null && total !=null) {
						item.setConvertTeacherMark(teacherMark /total);
					}
					if(departmentMark !=null && total !=null) {
						item.setConvertDepartmentMark(departmentMark/total);
					}
					//Phân loại xếp hạng
					Integer standStudent= behaviorMarkClassificationStandardService.classication(mark,dto.getSchoolYearId(),dto.getSemesterId());
					String sortMark ="";
					if(standStudent !=null) {
						if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.excellent.getValue())) {
							sortMark = "Xuất sắc";
						} else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.veryGood.getValue())) {
							sortMark = "Tốt";
						} else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.good.getValue())) {
							sortMark = "Khá";
						} else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.upperMiddle.getValue())) {
							sortMark = "Trung bình khá";
						} else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.middle.getValue())) {
							sortMark = "Trung bình";
						}else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.weak.getValue())) {
							sortMark = "Yếu";
						}else if (standStudent!=null && standStudent.equals(EducationConstant.SortMark.poor.getValue())) {
							sortMark = "Kém";
						}
					}
					
					// This classifies the teacher mark with the same school year and semester,
					// using the same code-to-label mapping.
					Integer standCVHT= behaviorMarkClassificationStandardService.classication(teacherMark,dto.getSchoolYearId(),dto.getSemesterId());
					String sortTeacherMark ="";
					if(standCVHT !=null) {
						if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.excellent.getValue())) {
							sortTeacherMark = "Xuất sắc";
						} else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.veryGood.getValue())) {
							sortTeacherMark = "Tốt";
						} else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.good.getValue())) {
							sortTeacherMark = "Khá";
						} else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.upperMiddle.getValue())) {
							sortTeacherMark = "Trung bình khá";
						} else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.middle.getValue())) {
							sortTeacherMark = "Trung bình";
						}else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.weak.getValue())) {
							sortTeacherMark = "Yếu";
						}else if (standCVHT!=null && standCVHT.equals(EducationConstant.SortMark.poor.getValue())) {
							sortTeacherMark = "Kém";
						}
					}
					// This classifies the department mark the same way.
					Integer standDep= behaviorMarkClassificationStandardService.classication(departmentMark,dto.getSchoolYearId(),dto.getSemesterId());
					String sortDepartmentMark ="";
					if(standDep !=null) {
						if (standDep!=null && standDep.equals(EducationConstant.SortMark.excellent.getValue())) {
							sortDepartmentMark = "Xuất sắc";
						} else if (standDep!=null && standDep.equals(EducationConstant.SortMark.veryGood.getValue())) {
							sortDepartmentMark = "Tốt";
						} else if (standDep!=null && standDep.equals(EducationConstant.SortMark.good.getValue())) {
							sortDepartmentMark = "Khá";
						} else if (standDep!=null && standDep.equals(EducationConstant.SortMark.upperMiddle.getValue())) {
							sortDepartmentMark = "Trung bình khá";
						} else if (standDep!=null && standDep.equals(EducationConstant.SortMark.middle.getValue())) {
							sortDepartmentMark = "Trung bình";
						}else if (standDep!=null && standDep.equals(EducationConstant.SortMark.weak.getValue())) {
							sortDepartmentMark = "Yếu";
						}else if (standDep!=null && standDep.equals(EducationConstant.SortMark.poor.getValue())) {
							sortDepartmentMark = "Kém";
						}
					}
					item.setSortMark(sortMark);
					item.setSortTeacherMark(sortTeacherMark);
					item.setSortDepartmentMark(sortDepartmentMark);
					ret.add(item);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the semester with the latest start date among those where the student has a behavior
	 * mark, or null if there are none.
	 */
	public SemesterDto getSemester(Long studentId) {
		SemesterDto semester = null;
		Date maxDate = null;
		List<SemesterDto> list = studentSemesterBehaviorMarkRepository.getListSemesterByStudentMark(studentId);
		if (list != null && list.size() > 0) {
			for (SemesterDto semesterDto : list) {
				if (maxDate == null) {
					semester = semesterDto;
					maxDate = semesterDto.getStartDate();
				} else {
					// An equal start date also replaces the current choice, so on ties the later
					// item in the list wins. Items without a start date are skipped once a date is
					// held. If the first item has no start date, maxDate stays null and the next
					// item replaces it.
					if (maxDate != null && semesterDto.getStartDate() != null && (maxDate.equals(semesterDto.getStartDate()) || maxDate.before(semesterDto.getStartDate()))) {
						semester = semesterDto;
						maxDate = semesterDto.getStartDate();
					}
				}
			}
			return semester;
		}else {
			return null;
		}
	}
}
