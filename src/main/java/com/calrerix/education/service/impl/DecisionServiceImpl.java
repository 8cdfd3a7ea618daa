/*
 * Manages decisions and their links to students, and keeps each linked student's
 * status-per-semester records in step with them. saveOrUpdate loads or creates a Decision, copies
 * the non-null DTO fields onto it, and stamps audit fields from the current security principal. It
 * then replaces the student links and saves. Last, for each linked student, it rebuilds that
 * student's status records from all of the student's decisions. deleteById clears those status
 * records before deleting the decision. saveOrUpdateByStudentId and addListStudentInDecision both
 * go through the link repository, which is checked by student and decision so that a pair is not
 * duplicated.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Decision;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentDecision;
import com.calrerix.education.domain.StudentDecisionType;
import com.calrerix.education.dto.DecisionDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDecisionDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentStatusStudentSemesterDto;
import com.calrerix.education.repository.DecisionRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentDecisionRepository;
import com.calrerix.education.repository.StudentDecisionTypeRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.DecisionService;
import com.calrerix.education.service.StudentStatusStudentSemesterService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Transactional
@Service
public class DecisionServiceImpl extends GenericServiceImpl<Decision, Long> implements DecisionService {

	@Autowired
	private EntityManager manager;
	
	@Autowired
	private DecisionRepository decisionRepository;
	
	@Autowired
	StudentDecisionTypeRepository studentDecisionTypeRepository;
	
	@Autowired
	StudentRepository studentRepository;
	
	@Autowired
	SemesterRepository semesterRepository;
	
	@Autowired
	StudentDecisionRepository studentDecisionRepository;
	
	@Autowired
	StudentStatusStudentSemesterService studentStatusStudentSemesterService;

	@Override
	public Page<DecisionDto> getListByPage(int pageIndex, int pageSize) {
		// Callers pass a 1-based page number, while PageRequest is 0-based. Any value below 1 maps
		// to the first page, so 0 and -5 both become 0, and 3 becomes 2. pageSize is passed on
		// unchanged.
		if(pageIndex < 1) {
			pageIndex = 0;
		}else {
			pageIndex --;
		}
		Pageable page = new PageRequest(pageIndex, pageSize);
		return decisionRepository.getListByPage(page);
	}

	@Override
	public boolean deleteById(Long id) {
		
		// An unknown id gives null here, and the method returns false without touching anything.
		Decision sc = decisionRepository.findOne(id);
		if(sc != null) {
			
			if(sc.getStudentDecisions() != null && sc.getStudentDecisions().size() > 0) {
				for(StudentDecision sd : sc.getStudentDecisions()) {
					if(sd.getStudent() != null && sd.getStudent().getId() != null) {
						// Status records are removed per student and decision pair (student id
						// first, decision id second) before the decision row goes, so none of them
						// still refer to it.
						studentStatusStudentSemesterService.deleteByStudentDecsionId(sd.getStudent().getId(), sc.getId());
					}
				}
			}
			
			
			decisionRepository.delete(sc.getId());
			return true;
		}
		return false;
	}

	@Override
	public Decision saveOrUpdate(DecisionDto decisionDto) {
		
		// Audit name for both create and modify: when there is no authentication it stays "Unknown
		// User". When there is one, the principal must be a User instance, or the cast throws.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User)authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		Decision decision = null;
		
		if(decisionDto != null) {
			// A lookup happens only when the DTO carries an id. An id that matches no row also
			// falls through to building a new Decision.
			if(decisionDto.getId() != null) {
				if(StringUtils.hasText(decisionDto.getId().toString())) {
					decision = decisionRepository.findOne(decisionDto.getId());
				}
			}
		}
		if(decision == null) {
			decision	= new Decision();
			decision.setCreateDate(currentDate);
			decision.setCreatedBy(currentUserName);
		}
		else {
			decision.setModifyDate(currentDate);
			decision.setModifiedBy(currentUserName);
		}
		
		
		// Each field is copied only when non-null, so a null in the DTO keeps the stored value.
		// This method cannot clear a field back to null.
		if (decisionDto.getCode() != null) {
			decision.setCode(decisionDto.getCode());
		}
		
		if (decisionDto.getName() != null) {
			decision.setName(decisionDto.getName());
		}
		
		
		if (decisionDto.getNote()!= null) {
			decision.setNote(decisionDto.getNote());
		}
		
		if (decisionDto.getAttachedFilePath() != null) {
			decision.setAttachedFilePath(decisionDto.getAttachedFilePath());
		}
		
		if (decisionDto.getIssuedDate() != null) {
			decision.setIssuedDate(decisionDto.getIssuedDate());
		}
		
		if (decisionDto.getDecisionDate()!= null) {
			decision.setDecisionDate(decisionDto.getDecisionDate());
		}
		
		if (decisionDto.getOfficialDate() != null) {
			decision.setOfficialDate(decisionDto.getOfficialDate());
		}
		
		if (decisionDto.getExpiredDate()!= null) {
			decision.setExpiredDate(decisionDto.getExpiredDate());
		}
		
		if (decisionDto.getWhereIssued() != null) {
			decision.setWhereIssued(decisionDto.getWhereIssued());
		}
		
		if (decisionDto.getTheSigner()!= null) {
			decision.setTheSigner(decisionDto.getTheSigner());
		}
		
		// Type and semester change only when the given id resolves to a row. An unknown id keeps
		// whatever the decision already had.
		if(decisionDto.getStudentDecisionType() != null && decisionDto.getStudentDecisionType().getId() != null) {
			StudentDecisionType studentDecisionType  = studentDecisionTypeRepository.findOne(decisionDto.getStudentDecisionType().getId());
			if(studentDecisionType != null) {
				decision.setStudentDecisionType(studentDecisionType);
			}
		}
		
		if(decisionDto.getSemester() != null && decisionDto.getSemester().getId() != null) {
			Semester semester  = semesterRepository.findOne(decisionDto.getSemester().getId());
			if(semester != null) {
				decision.setSemester(semester);
			}
		}
		
		// Links are replaced only for a non-empty list. A null or empty list leaves the existing
		// student links as they are.
		if(decisionDto.getStudentDecisions() != null) {
			if(decisionDto.getStudentDecisions().size() > 0) {
				
				HashSet<StudentDecision> listStudentDecision = new HashSet<>();
				
				for(StudentDecisionDto item : decisionDto.getStudentDecisions()) {
					// A fresh link is built for each entry, and entries whose student id is
					// missing or unknown are dropped silently.
					StudentDecision studentDecision = new StudentDecision();
					
					if(item.getStudent() != null && item.getStudent().getId() != null) {
						Student student  = studentRepository.findOne(item.getStudent().getId());
						if(student != null) {
							studentDecision.setStudent(student);
							studentDecision.setDecision(decision);
							listStudentDecision.add(studentDecision);
							
						}
					}
					
				}
				
				if(decision.getStudentDecisions() == null) {
					decision.setStudentDecisions(listStudentDecision);
				}else {
					// Before the old links are discarded, their status records for this decision
					// are deleted. The existing collection is then cleared and refilled in place,
					// not swapped for the new set.
					for(StudentDecision old : decision.getStudentDecisions()) {
						if(decision.getId() != null && old.getStudent() != null && old.getStudent().getId() != null) {
							studentStatusStudentSemesterService.deleteByStudentDecsionId(old.getStudent().getId(), decision.getId());
						}
					}
					decision.getStudentDecisions().clear();
					decision.getStudentDecisions().addAll(listStudentDecision);
				}
			}
		}
		
		// The returned instance is used from here on, so the loop below sees the saved links.
		decision = decisionRepository.save(decision);
		
		
		if(decision != null) {
			if(decision.getStudentDecisions() != null) {
				
				if(decision.getStudentDecisions().size() > 0) {
					
					for(StudentDecision sd : decision.getStudentDecisions()) {
						
						// Rebuilding per student means the student's status records are derived
						// from every decision linked to them, not only this one. For example, a
						// student in decisions 4 and 9 gets records built from both ids after
						// saving decision 9.
						if(sd.getStudent() != null && sd.getStudent().getId() != null) {
							
							/**
							 * xoa het ra insert lai theo decisionDate
							 */
							studentStatusStudentSemesterService.deleteByStudentId(sd.getStudent().getId());
							
							
							List<Long> decisionIds = studentDecisionRepository.getDecsionIdByStudent(sd.getStudent().getId());
							studentStatusStudentSemesterService.saveList(sd.getStudent().getId(), decisionIds);
							
							
						}
					}
				}
			}
		}
		
		return decision;
	}

	@Override
	public StudentDecision saveOrUpdateByStudentId(Long studentId, DecisionDto decisionDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User)authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Null is returned when the id is null or no student matches, and in that case the
		// decision is not saved either.
		if(studentId != null && StringUtils.hasText(studentId.toString())) {
			Student student = studentRepository.findById(studentId);
			if(student != null) {
				
				StudentDecision studentDecision = null;
				
				// The decision is saved first, including its own link replacement and status
				// rebuild, and only then is the single link for this student ensured.
				Decision decision = this.saveOrUpdate(decisionDto);
				if(decision != null) {
					if( StringUtils.hasText(decision.getId().toString())) {
						
							// Reusing an existing link means repeated calls for the same student
							// and decision update one row instead of adding another.
							studentDecision = studentDecisionRepository.findByStudentIdAndDecisionId(student.getId(), decision.getId());
							
							if(studentDecision == null) {
								studentDecision = new StudentDecision();
								studentDecision.setCreateDate(currentDate);
								studentDecision.setCreatedBy(currentUserName);
							}
							else{
								studentDecision.setModifyDate(currentDate);
								studentDecision.setModifiedBy(currentUserName);
							}
							
							studentDecision.setStudent(student);
							studentDecision.setDecision(decision);
							
							
							studentDecision = studentDecisionRepository.save(studentDecision);
							
							
							return studentDecision;
						
					}
				}
			}
		}
		return null;
	}

	@Override
	public Decision addListStudentInDecision(Long decisionId, List<StudentDto> listStudent) {
		
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User)authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		
		// Each early exit returns null before any write: a null id, an unknown decision, or a null
		// or empty student list.
		if(decisionId == null || !StringUtils.hasText(decisionId.toString())) {
			return null;
		}
		
		Decision decision = null;
		
		decision = decisionRepository.findOne(decisionId);
		if(decision == null) {
			return null;
		}
		
		if(listStudent == null || listStudent.size() == 0 ) {
			return null;
		}
		
		List<StudentDecision> listStudentDecision = new ArrayList<>();

		for(StudentDto studentDto : listStudent) {
			// Entries with no id or with an unknown student are skipped without error.
			if(studentDto.getId() == null || !StringUtils.hasText(studentDto.getId().toString())) {
				continue;
			}
			
			Student student = studentRepository.findOne(studentDto.getId());
			if(student == null) {
				continue;
			}
			
			// As in saveOrUpdateByStudentId, an existing link is checked, so a student already
			// in the decision is skipped.
			if(studentDecisionRepository.findByStudentIdAndDecisionId(student.getId(), decision.getId()) != null) {
				continue;
			}
			StudentDecision studentDecision = new StudentDecision();
			studentDecision.setStudent(student);
			studentDecision.setDecision(decision);
			listStudentDecision.add(studentDecision);
			
			
			// Status comes from the decision's type. When the type or its status is null, only the
			// link is created and no status record is written.
			Integer status = null;
			if(decision != null) {
				if(decision.getStudentDecisionType() != null) {
					if(decision.getStudentDecisionType().getStatus() != null) {
						status = decision.getStudentDecisionType().getStatus();
					}
				}
			}
			
			if(status != null) {
				/**
				 * them moi trang thai
				 */
				StudentStatusStudentSemesterDto dto = new StudentStatusStudentSemesterDto();
				// Semester and start date (the decision date) are copied from the decision when
				// present, and otherwise left unset on the DTO.
				dto.setDecision(new DecisionDto(decision));
				
				
				if(studentDecision.getDecision() != null && studentDecision.getDecision().getSemester() != null) {
					dto.setSemester(new SemesterDto(studentDecision.getDecision().getSemester()));
				}else {
					if(decision != null && decision.getSemester() != null) {
						dto.setSemester(new SemesterDto(decision.getSemester()));
					}
				}
				
				if(student != null) {
					dto.setStudent(new StudentDto(student, true));
				}
				dto.setStatus(status);
				
				if(studentDecision.getDecision() != null && studentDecision.getDecision().getDecisionDate() != null) {
					dto.setStartDate(studentDecision.getDecision().getDecisionDate());
					
				}else {
					
					if(decision != null && decision.getDecisionDate() != null) {
						dto.setStartDate(decision.getDecisionDate());
					}
				}
				// Status records are saved one student at a time inside the loop, while the links
				// themselves are saved in one batch after it.
				studentStatusStudentSemesterService.saveUpdate(dto);
			}
		}
		

		
		
		// The decision is returned only when at least one new link was made. If every student was
		// skipped as missing or already linked, the result is null even though the decision
		// exists.
		if(listStudentDecision != null && listStudentDecision.size() > 0) {
			
			studentDecisionRepository.save(listStudentDecision);
			return decision;
		}
		return null;
	}
}
