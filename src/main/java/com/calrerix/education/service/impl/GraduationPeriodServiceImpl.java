/*
 * Manages graduation periods and checks whether students have finished their education programs.
 * Periods are created or updated from DTOs, with audit stamps taken from the security context. All
 * four checkStudentsGraduate overloads apply the same eligibility rule to the knowledge-program
 * check for a student and program: the page must be non-empty, and every incomplete item must have
 * a null block type or block type 3. The two list overloads write a status and a graduation-list
 * flag back onto each StudentEducationProgram. The Student overload only reports a combined flag,
 * and the five-argument overload records one StudentGraduate per student and program.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.GraduationPeriod;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.domain.StudentGraduate;
import com.calrerix.education.dto.GraduationPeriodDto;
import com.calrerix.education.dto.KnowledgeProgramDto;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentGraduateDto;
import com.calrerix.education.repository.CourseHourRepository;
import com.calrerix.education.repository.GraduationPeriodRepository;
import com.calrerix.education.repository.StudentGraduateRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.GraduationPeriodService;
import com.calrerix.education.service.KnowledgeProgramService;
import com.calrerix.education.service.StudentEducationProgramService;
import com.calrerix.education.service.StudentGraduateService;
import com.calrerix.education.service.StudentService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction: each public method runs in one transaction, so the per-record saves
 * inside the check loops belong to a single unit of work.
 */
@Transactional
@Service
public class GraduationPeriodServiceImpl extends GenericServiceImpl<GraduationPeriod, Long> implements GraduationPeriodService {
	@Autowired
	private CourseHourRepository courseHourRepository;
	
	@Autowired
	StudentService studentService;
	
	@Autowired
	KnowledgeProgramService knowledgeProgramService;
	
	@Autowired
	StudentRepository studentRepository;
	
	@Autowired
	StudentGraduateRepository studentGraduateRepository;
	
	@Autowired
	StudentGraduateService studentGraduateService;
	
	@Autowired
	GraduationPeriodRepository graduationPeriodRepository;
	
	@Autowired
	StudentEducationProgramService studentEducationProgramService;
	
	@Override
	public List<GraduationPeriodDto> getListAllToDto() {
		// Loads every period with no filter or paging, and a null result from the repository
		// yields an empty list rather than null.
		List<GraduationPeriod> list = graduationPeriodRepository.findAll();
		List<GraduationPeriodDto> ret = new ArrayList<GraduationPeriodDto>();
		if(list != null) {
			for(GraduationPeriod graduationPeriod : list) {
				ret.add(new GraduationPeriodDto(graduationPeriod));
			}
		}
		return ret;
	}

	@Override
	public GraduationPeriodDto saveFromDto(GraduationPeriodDto dto) {
		// A null DTO returns null without touching the database.
		if(dto != null) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			// This is the audit name when no authentication is present; otherwise the principal is
			// cast to User and its username is used.
			String currentUserName = "Unknown User";
			if(authentication!=null) {
				modifiedUser = (User)authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			
			GraduationPeriod graduationPeriod = null ;
			// Upsert rule: an id that matches a stored period updates it, while a null id, or an
			// id with no stored period, creates a new period stamped with creation date and user.
			if(dto.getId() != null ) {
				graduationPeriod = this.findById(dto.getId());
			}

			if(graduationPeriod == null) {
				graduationPeriod = new GraduationPeriod();
				graduationPeriod.setCreateDate(currentDate);
				graduationPeriod.setCreatedBy(currentUserName);				
			}
			// Modification stamps and the four copied fields are written on both paths, so an
			// update overwrites code, name, status and graduated date with whatever the DTO holds,
			// nulls included.
			graduationPeriod.setModifiedBy(currentUserName);
			graduationPeriod.setModifyDate(currentDate);
			graduationPeriod.setCode(dto.getCode());
			graduationPeriod.setName(dto.getName());
			graduationPeriod.setStatus(dto.getStatus());
			graduationPeriod.setGraduatedDate(dto.getGraduatedDate());
			
			graduationPeriod = this.save(graduationPeriod);
			// The DTO is built from the saved entity, so a newly generated id is returned to the
			// caller.
			return new GraduationPeriodDto(graduationPeriod);
		}
		return null;
	}

	@Override
	public List<StudentEducationProgram> checkStudentsGraduate(List<Long> listId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
		List<StudentEducationProgram> lst = new ArrayList<StudentEducationProgram>();
		// A null or empty id list returns an empty list without any query.
		if(listId == null || listId.isEmpty()) {
			return lst;
		}
		
		// Ids already in the graduation list for the same filters are collected once, so each
		// record's membership is a lookup in this list rather than another query.
		List<StudentEducationProgram> lstInGraduateList = studentEducationProgramService.getListInGraduateList(courseYearId, departmentId, specialityId, enrollmentClassId, null);
		List<Long> lstInGraduateListId = new ArrayList<Long>();
		if(lstInGraduateList != null && !lstInGraduateList.isEmpty()) {
			for (StudentEducationProgram sep : lstInGraduateList) {
				lstInGraduateListId.add(sep.getId());
			}
		}

		for (Long sepId : listId) {
			// Each id is loaded on its own, and the output keeps input order with one entry per
			// id, duplicates included.
			StudentEducationProgram studentEducationProgram = studentEducationProgramService.findById(sepId);	
			boolean hasChange = false;
			if(studentEducationProgram.getStudent() != null && studentEducationProgram.getProgram() != null) {
				// Status is recomputed only when both student and program are set; otherwise the
				// stored status is kept.
				Page<KnowledgeProgramDto> pageCheck = knowledgeProgramService.checkFinishedEducationProgramOfStudent(studentEducationProgram.getStudent().getId(), studentEducationProgram.getProgram().getId());
				boolean isAbleToGraduate = true;

				// An empty or null page means not eligible. Otherwise iteration stops at the first
				// incomplete item whose block type is non-null and not 3. Example: items complete,
				// incomplete with block type 3, then incomplete with block type 1 give false at
				// the third item.
				if(pageCheck != null && !pageCheck.getContent().isEmpty()) {
					for (KnowledgeProgramDto knowledgeProgramDto : pageCheck) {
						if(knowledgeProgramDto.getIsComplete() == null || knowledgeProgramDto.getIsComplete() == false) {
							// Nếu chưa hoàn thành
							if(knowledgeProgramDto.getBlockType() == null || knowledgeProgramDto.getBlockType() == 3) {
								continue;
							}
							isAbleToGraduate = false;
							break;
						}
					}
				}else {
					isAbleToGraduate = false;
				}
				if(isAbleToGraduate) {
					// Status 2 is written for eligible records and 1 for the rest.
					studentEducationProgram.setStatus(2);
					hasChange = true;
				}
				else {
					//Chưa tốt nghiệp
					studentEducationProgram.setStatus(1);
					hasChange = true;
				}
			}
			// The membership flag is set on every record and is true only when its id is among the
			// graduation-list ids; every branch sets hasChange, so each record is saved.
			if(!lstInGraduateListId.isEmpty()) {
				if(lstInGraduateListId.contains(sepId)) {
					studentEducationProgram.setIsInListGraduation(true);
					hasChange = true;
				}else {
					studentEducationProgram.setIsInListGraduation(false);
					hasChange = true;
				}
			}else {
				studentEducationProgram.setIsInListGraduation(false);
				hasChange = true;
			}
			// The saved instance replaces the local reference, so the returned list holds what
			// save returned.
			if(hasChange) {
				// Nếu có thay đổi => update lại
				studentEducationProgram = studentEducationProgramService.save(studentEducationProgram);
			}
			lst.add(studentEducationProgram);
		}

		return lst;
	}
	
	@Override
	public List<StudentEducationProgram> checkStudentsGraduate(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
		// Applies the same evaluation as the id-based overload, but the records come from the
		// filter query. After save only the loop variable is reassigned, so the returned list
		// holds the loaded and mutated objects, not the save results.
		List<StudentEducationProgram> lst = studentEducationProgramService.getListByStudent(courseYearId, departmentId, specialityId, enrollmentClassId, null);
		List<StudentEducationProgram> lstInGraduateList = studentEducationProgramService.getListInGraduateList(courseYearId, departmentId, specialityId, enrollmentClassId, null);
		List<Long> lstInGraduateListId = new ArrayList<Long>();
		if(lstInGraduateList != null && !lstInGraduateList.isEmpty()) {
			for (StudentEducationProgram sep : lstInGraduateList) {
				lstInGraduateListId.add(sep.getId());
			}
		}

		if(lst != null && !lst.isEmpty()) {
			for (StudentEducationProgram studentEducationProgram : lst) {
				boolean hasChange = false;
				if(studentEducationProgram.getStudent() != null && studentEducationProgram.getProgram() != null) {
					Page<KnowledgeProgramDto> pageCheck = knowledgeProgramService.checkFinishedEducationProgramOfStudent(studentEducationProgram.getStudent().getId(), studentEducationProgram.getProgram().getId());
					boolean isAbleToGraduate = true;

					if(pageCheck != null && !pageCheck.getContent().isEmpty()) {
						for (KnowledgeProgramDto knowledgeProgramDto : pageCheck) {
							if(knowledgeProgramDto.getIsComplete() == null || knowledgeProgramDto.getIsComplete() == false) {
								// Nếu chưa hoàn thành
								if(knowledgeProgramDto.getBlockType() == null || knowledgeProgramDto.getBlockType() == 3) {
									continue;
								}
								isAbleToGraduate = false;
								break;
							}
						}
					}else {
						isAbleToGraduate = false;
					}
					if(isAbleToGraduate) {
						studentEducationProgram.setStatus(2);
						hasChange = true;
					}
					else {
						//Chưa tốt nghiệp
						studentEducationProgram.setStatus(1);
						hasChange = true;
					}
				}
				if(!lstInGraduateListId.isEmpty()) {
					// Membership is matched by the record's own id against the graduation-list
					// ids.
					if(lstInGraduateListId.contains(studentEducationProgram.getId())) {
						studentEducationProgram.setIsInListGraduation(true);
						hasChange = true;
					}else {
						studentEducationProgram.setIsInListGraduation(false);
						hasChange = true;
					}
				}else {
					studentEducationProgram.setIsInListGraduation(false);
					hasChange = true;
				}
				if(hasChange) {
					// Nếu có thay đổi => update lại
					studentEducationProgram = studentEducationProgramService.save(studentEducationProgram);
				}
			}
		}

		return lst;
	}
	
	@Override
	public StudentDto checkStudentsGraduate(Student student) {
		if(student != null) {
			// The DTO is built before evaluation, and its flag is only set inside the program loop
			// or the no-program branch.
			StudentDto ret = new StudentDto(student);
			if(student.getPrograms() != null && !student.getPrograms().isEmpty()) {
				boolean allAbleToGraduate = true;
				// A running AND is written after each program, so the final flag is true only if
				// every program passes. Example: pass then fail gives true, then false.
				for (StudentEducationProgram pro : student.getPrograms()) {
					// The knowledge-program check uses the student's id and the linked program's
					// id, the same pair the other overloads pass.
					Page<KnowledgeProgramDto> pageCheck = knowledgeProgramService.checkFinishedEducationProgramOfStudent(student.getId(), pro.getProgram().getId());
					boolean isAbleToGraduate = true;

					if(pageCheck != null && !pageCheck.getContent().isEmpty()) {
						for (KnowledgeProgramDto knowledgeProgramDto : pageCheck) {
							if(knowledgeProgramDto.getIsComplete() == null || knowledgeProgramDto.getIsComplete() == false) {
								// Nếu chưa hoàn thành
								if(knowledgeProgramDto.getBlockType() == null || knowledgeProgramDto.getBlockType() == 3) {
									continue;
								}
								System.out.println("Chưa tốt nghiệp: " + student.getStudentCode());
								isAbleToGraduate = false;
								break;
							}
						}
					}else {
						isAbleToGraduate = false;
					}
					allAbleToGraduate = allAbleToGraduate && isAbleToGraduate;
					ret.setIsAbleToGraduate(allAbleToGraduate);
				}
			}else {
				// A student with no programs is reported as not able to graduate.
				ret.setIsAbleToGraduate(false);
			}
			return ret;
		}
		return null;
	}

	@Override
	public RetObjectDto checkStudentsGraduate(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, Long graduateId) {
		RetObjectDto dto = new RetObjectDto();
		List<StudentGraduate> ret = new ArrayList<StudentGraduate>();
		List<StudentGraduate> retFail = new ArrayList<StudentGraduate>();
		// Candidates come from studentService using the same filters plus the value 1.
		List<Student> listStudent = studentService.findStudentNotGraduate(courseYearId, departmentId, specialityId, enrollmentClassId, 1);
		GraduationPeriod graduationPeriod = null ;
		if(graduateId != null) {
			// A null graduateId leaves the period null, as does an id with no stored period, and
			// new records then get no period.
			graduationPeriod = this.findById(graduateId);
		}
		if(listStudent != null && !listStudent.isEmpty()) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if(authentication!=null) {
				modifiedUser = (User)authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			for (Student student : listStudent) {
				if(student.getPrograms() != null && !student.getPrograms().isEmpty()) {
					for (StudentEducationProgram proDto : student.getPrograms()) {
						// An existing record for this student, program and period is reused, so
						// rerunning updates it instead of adding another. Only new records receive
						// creation stamps, student, period and program.
						StudentGraduate studentGraduate = studentGraduateService.find(student.getId(), proDto.getProgram().getId(),graduateId);
						if(studentGraduate == null) {
							studentGraduate = new StudentGraduate();
							studentGraduate.setCreateDate(currentDate);
							studentGraduate.setCreatedBy(currentUserName);
							studentGraduate.setStudent(student);
							if(graduationPeriod !=null) {
								studentGraduate.setGraduationPeriod(graduationPeriod);
							}
							studentGraduate.setEducationProgram(proDto.getProgram());
						}
						studentGraduate.setModifyDate(currentDate);
						studentGraduate.setModifiedBy(currentUserName);

						// Applies the same eligibility rule as the other overloads, with the
						// result stored on the record rather than on a status.
						Page<KnowledgeProgramDto> pageCheck = knowledgeProgramService.checkFinishedEducationProgramOfStudent(student.getId(), proDto.getProgram().getId());
						boolean isGraduate = true;

						if(pageCheck != null && !pageCheck.getContent().isEmpty()) {
							for (KnowledgeProgramDto knowledgeProgramDto : pageCheck) {
								if(knowledgeProgramDto.getIsComplete() == null || knowledgeProgramDto.getIsComplete() == false) {
									// Nếu chưa hoàn thành
									if(knowledgeProgramDto.getBlockType() == null || knowledgeProgramDto.getBlockType() == 3) {
										continue;
									}
									System.out.println("Chưa tốt nghiệp: " + student.getStudentCode());
									isGraduate = false;
									break;
								}
							}
						}else {
							isGraduate = false;
						}
						studentGraduate.setIsEligible(isGraduate);
						// Saved through the repository directly, and the saved record is sorted by
						// its eligibility flag.
						studentGraduate = studentGraduateRepository.save(studentGraduate);
						if(studentGraduate.getIsEligible()) {
							ret.add(studentGraduate);
						}else {
							retFail.add(studentGraduate);
						}
					}
				}else {
					// A student without programs produces no StudentGraduate, only an error
					// message in listError.
					dto.getListError().add("Mã sinh viên: " + student.getStudentCode() + " không có chương trình đào tạo");
				}

			}
		}
		// Each saved record is converted to a DTO, keeping the eligible and ineligible groups
		// apart.
		List<StudentGraduateDto> retDto = new ArrayList<StudentGraduateDto>();
		List<StudentGraduateDto> retFailDto = new ArrayList<StudentGraduateDto>();
		if(ret !=null) {
			for (StudentGraduate studentGraduate : ret) {
				retDto.add(new StudentGraduateDto(studentGraduate, true));
			}
		}
		if(retFail !=null) {
			for (StudentGraduate studentGraduate : retFail) {
				retFailDto.add(new StudentGraduateDto(studentGraduate, true));
			}
		}
		// Order matters: result index 0 holds eligible records and index 1 ineligible ones, so
		// callers read the groups by position.
		dto.getResultContents().add(retDto);
		dto.getResultContents().add(retFailDto);
		return dto;
	}
}
