/*
 * Maintains knowledge-program records, each linking an education program to a knowledge block,
 * with an optional parent knowledge program and sub-speciality. It also reports how far a student
 * has progressed through that tree. The save methods first resolve the linked entities, by id or,
 * in the import-style save, by code. They then reuse the first stored record that matches those
 * keys, or create a new one, and copy the credit fields before persisting. The two completion
 * checks group the program's subjects by knowledge program and credit the student's passed marks
 * to each group. They then load the root tree and hand both to setPassedCreditForChildList, which
 * rolls credits up and decides completion node by node.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.KnowledgeBlock;
import com.calrerix.education.domain.KnowledgeProgram;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.dto.EquivalentSubjectDto;
import com.calrerix.education.dto.KnowledgeProgramDto;
import com.calrerix.education.dto.ProgramSubjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.KnowledgeBlockRepository;
import com.calrerix.education.repository.KnowledgeProgramRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.service.GraduationPeriodService;
import com.calrerix.education.service.KnowledgeProgramService;
import com.calrerix.education.service.ProgramSubjectService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction unless its own annotation says otherwise, as
 * removeKnowledgeProgram does.
 */
@Transactional
@Service
public class KnowledgeProgramServiceImpl extends  GenericServiceImpl<KnowledgeProgram,Long>  implements KnowledgeProgramService{
	@Autowired
	KnowledgeProgramRepository knowledgeProgramRepository;
	
	@Autowired
	EducationProgramRepository educationProgramRepository;
	
	@Autowired
	KnowledgeBlockRepository knowledgeBlockRepository;
	
	@Autowired
	SpecialityRepository specialityRepository;
	
	@Autowired
	StudentSubjectMarkService studentSubjectMarkService;
	
	@Autowired
	ProgramSubjectService programSubjectService;
	
	@Autowired
	ProgramSubjectRepository programSubjectRepository;
	
	@Autowired
	StudentService studentService;
	
	@Autowired
	GraduationPeriodService graduationPeriodService;
	
	@Override
	public Page<KnowledgeProgramDto> getListKnowledgeProgram(Long programId, int pageIndex, int pageSize) {
		// Callers pass a 1-based page index, and PageRequest is 0-based, so pageIndex 1 becomes
		// page 0. A pageIndex of 0 would give -1, which PageRequest rejects with
		// IllegalArgumentException.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return knowledgeProgramRepository.getListKnowledgeProgramByProgramId(programId, pageable);
	}

	@Override
	public KnowledgeProgramDto findKnowledgeProgramById(Long knowledgeProgramId) {
		return knowledgeProgramRepository.findKnowledgeProgramById(knowledgeProgramId);
	}

	@Override
	@Transactional
	public List<KnowledgeProgramDto> saveListKnowledgeProgram(List<KnowledgeProgramDto> dtos) {
		List<KnowledgeProgramDto> list = new ArrayList<KnowledgeProgramDto>();
		
		if(dtos != null && dtos.size() > 0) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			 User modifiedUser = null;
		     LocalDateTime currentDate = LocalDateTime.now();
		     String currentUserName = "Unknown User";
		     if(authentication != null) {
		    	  modifiedUser = (User)authentication.getPrincipal();
			      currentUserName = modifiedUser.getUsername();
		     }
		     // The first element must be non-null, because its program and block become the
		     // defaults for later elements that carry no ids of their own.
		     KnowledgeProgramDto knowledgeProgramDto = dtos.get(0);
			 EducationProgram ep = null;
			 KnowledgeBlock kb = null;
			 if(knowledgeProgramDto.getProgram() != null && knowledgeProgramDto.getProgram().getId() != null) {
				 ep = educationProgramRepository.findById(knowledgeProgramDto.getProgram().getId());
			 }
			 if(knowledgeProgramDto.getKnowledgeBlock() != null && knowledgeProgramDto.getKnowledgeBlock().getId() != null) {
				 // getOne returns a lazy JPA reference instead of querying, unlike the findById
				 // call used for the program. A block id that matches no row is therefore not
				 // detected here.
				 kb = (KnowledgeBlock) knowledgeBlockRepository.getOne(knowledgeProgramDto.getKnowledgeBlock().getId());
			 }
			 for (KnowledgeProgramDto dto : dtos) {
				if(dto != null) {
					KnowledgeProgram knowledgeProgram = null;
					EducationProgram itemEp = (dto.getProgram() != null && dto.getProgram().getId() != null) ? educationProgramRepository.findById(dto.getProgram().getId()) : ep;
					KnowledgeBlock itemKb = (dto.getKnowledgeBlock() != null && dto.getKnowledgeBlock().getId() != null) ? (KnowledgeBlock) knowledgeBlockRepository.getOne(dto.getKnowledgeBlock().getId()) : kb;
					// A stored record is reused only when the element itself carries both a
					// program id and a block id. An element that relies on the first element's
					// defaults always produces a new record.
					if(dto.getProgram() != null && dto.getProgram().getId() != null 
							&& dto.getKnowledgeBlock() != null && dto.getKnowledgeBlock().getId() != null) {
						List<KnowledgeProgram> lst = knowledgeProgramRepository.getKnowledgeProgramBy(dto.getProgram().getId(), dto.getKnowledgeBlock().getId());
						if(lst != null && lst.isEmpty() == false) {
							// When several records share the same program and block, only the
							// first returned one is updated.
							knowledgeProgram = lst.get(0);
						}
					}
					if(knowledgeProgram == null) {
						knowledgeProgram = new KnowledgeProgram();
						
					}
					// Each setter is guarded, so a field that is null in the dto keeps its stored
					// value on update. This includes minNumberCredit, which saveKnowledgeProgram
					// copies even when it is null.
					if(itemEp != null) {
						knowledgeProgram.setProgram(itemEp);;
					}
					if(itemKb != null) {
						knowledgeProgram.setKnowledgeBlock(itemKb);;
					}
					if(dto.getBlockType() != null) {
						knowledgeProgram.setBlockType(dto.getBlockType());
					}
					if(dto.getMinNumberCredit() != null) {
						knowledgeProgram.setMinNumberCredit(dto.getMinNumberCredit());
					}
					if(dto.getParent() != null && dto.getParent().getId() != null) {
						KnowledgeProgram parent = knowledgeProgramRepository.findById(dto. getParent().getId());
						knowledgeProgram.setParent(parent);
					}
					knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
					// The dto is built from the instance returned by save, so generated ids appear
					// in the result.
					list.add(new KnowledgeProgramDto(knowledgeProgram));
				}
			}
		}
		return list;
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public boolean removeKnowledgeProgram(Long knowledgeProgramId) {
		KnowledgeProgram knowledgeProgram = knowledgeProgramRepository.findById(knowledgeProgramId);
		// The method returns false both for an unknown id and for a delete that throws. Callers
		// cannot tell the two cases apart.
		if(knowledgeProgram != null && knowledgeProgram.getId() != null) {
			try {
				knowledgeProgramRepository.delete(knowledgeProgram.getId());
				return true;
			} catch (Exception ex) {
				return false;
			}
		}else {
			return false;
		}
	
	}

	@Override
	public KnowledgeProgram findKnowledgeProgram(Long educationProgramId, Long knowledgeBlockId, Long parentId, Long parentSpecialityId) {
		if(educationProgramId != null && knowledgeBlockId != null) {
			if(parentId!= null && parentId != 0) {
				if(parentSpecialityId != null && parentSpecialityId!=0) {
					List<KnowledgeProgram> list = knowledgeProgramRepository.getKnowledgeProgramBy(educationProgramId,knowledgeBlockId,parentId,parentSpecialityId);
					if(list != null && list.size()>0) {
						return list.get(0);
					}
				}
				else {
					List<KnowledgeProgram> list = knowledgeProgramRepository.getKnowledgeProgramBy(educationProgramId,knowledgeBlockId,parentId);
					if(list != null && list.size()>0) {
						return list.get(0);
					}
				}
			}
			else {
				List<KnowledgeProgram> list = knowledgeProgramRepository.getKnowledgeProgramBy(educationProgramId,knowledgeBlockId);
				if(list != null && list.size()>0) {
					return list.get(0);
				}
			}
		}
		return null;
	}

	@Override
	public KnowledgeProgramDto saveKnowledgeProgram(KnowledgeProgramDto knowledgeProgramDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		 User modifiedUser = null;
	     LocalDateTime currentDate = LocalDateTime.now();
	     String currentUserName = "Unknown User";
	     if(authentication != null) {
	    	  modifiedUser = (User)authentication.getPrincipal();
		      currentUserName = modifiedUser.getUsername();
	     }
	     KnowledgeProgram knowledgeProgram = null;
	     EducationProgram ep = null;
    	 KnowledgeBlock kb = null;
		 KnowledgeProgram p = null;
		 Speciality subSpeciality = null;
		 if(knowledgeProgramDto.getProgram() != null && knowledgeProgramDto.getProgram().getId() != null) {
			 ep = educationProgramRepository.findById(knowledgeProgramDto.getProgram().getId());
		 }
		 if(knowledgeProgramDto.getKnowledgeBlock() != null && knowledgeProgramDto.getKnowledgeBlock().getId() != null) {
		 	kb = knowledgeBlockRepository.findById(knowledgeProgramDto.getKnowledgeBlock().getId());
		 }
		 if(knowledgeProgramDto.getParent() != null && knowledgeProgramDto.getParent().getId() != null) {
				p = knowledgeProgramRepository.findById(knowledgeProgramDto.getParent().getId());

		 }
		 // The sub-speciality comes from the parent dto and is used only to build the lookup key.
		 // It is never assigned to the saved entity.
		 if(knowledgeProgramDto.getParent() != null && knowledgeProgramDto.getParent().getSubSpeciality() != null
				 && knowledgeProgramDto.getParent().getSubSpeciality().getId() != null) {
			 subSpeciality = specialityRepository.findById(knowledgeProgramDto.getParent().getSubSpeciality().getId());
		 }
	 	 // Zero marks an id that could not be resolved. findKnowledgeProgram treats 0 as no parent
	 	 // or no sub-speciality, while 0 for program or block still runs a query that looks for id
	 	 // 0.
	 	 Long epId = 0L;
		 Long kbId = 0L;
		 Long pId = 0L;
		 Long subSpecialityId = 0L;
		 if(ep != null && ep.getId() != null) {
			 epId = ep.getId();
		 }
		 if(kb != null && kb.getId() != null) {
			 kbId=kb.getId();
		 }
		 if(p != null && p.getId() != null) {
			 pId = p.getId();
		 }
		 if(subSpeciality != null && subSpeciality.getId() != null) {
			 subSpecialityId = subSpeciality.getId();
		 }
		 // The lookup uses the ids of entities actually found in the database, not the raw dto
		 // ids. A dto id with no matching row therefore falls back to 0.
		 knowledgeProgram = findKnowledgeProgram(epId, kbId, pId, subSpecialityId);
		 
			 
			 // Creation date and creator are set only on new records. Existing records keep their
			 // original audit values.
			 if(knowledgeProgram == null) {
					knowledgeProgram = new KnowledgeProgram();
					knowledgeProgram.setCreateDate(currentDate);
			        knowledgeProgram.setCreatedBy(currentUserName);
				}
			 if(ep != null) {
				 knowledgeProgram.setProgram(ep);;
			 }
			 if(kb != null) {
				 knowledgeProgram.setKnowledgeBlock(kb);;
			 }
			 if(knowledgeProgramDto.getBlockType() != null) {
				 knowledgeProgram.setBlockType(knowledgeProgramDto.getBlockType());
			 }
			 if(knowledgeProgramDto.getParent() != null && knowledgeProgramDto.getParent().getId() != null) {
				 KnowledgeProgram parent = knowledgeProgramRepository.findById(knowledgeProgramDto. getParent().getId());
				 knowledgeProgram.setParent(parent);
			 }
			 // Each child dto is loaded by id or created new, then forced onto this record's
			 // program and parent. The new set replaces the old children.
			 if(knowledgeProgramDto.getChildren() != null && knowledgeProgramDto.getChildren().size() > 0) {
				 HashSet<KnowledgeProgram> childrens = new HashSet<KnowledgeProgram>();
				 for (KnowledgeProgramDto kDto : knowledgeProgramDto.getChildren()) {
					KnowledgeProgram children = null;
					if(kDto.getId() != null) {
						children = knowledgeProgramRepository.findById(kDto.getId());
					}
					if(children == null) {
						children = new KnowledgeProgram();
						children.setCreateDate(currentDate);
						children.setCreatedBy(currentUserName);
					}
					if(ep != null) {
						children.setProgram(ep);
					}
					if(kDto.getKnowledgeBlock() != null && kDto.getKnowledgeBlock().getId() != null) {
						Long id = kDto.getKnowledgeBlock().getId();
						KnowledgeBlock knowledgeBlock = knowledgeBlockRepository.findById(id);
						children.setKnowledgeBlock(knowledgeBlock);
					}
					children.setParent(knowledgeProgram);
					// These four child fields are copied without null checks, so a null in a child
					// dto overwrites the stored value.
					children.setBlockType(kDto.getBlockType());
					children.setMinNumberCredit(kDto.getMinNumberCredit());
					children.setTotalCredit(kDto.getTotalCredit());
					children.setNumberCourseSubject(kDto.getNumberCourseSubject());
					
					childrens.add(children);
				}
				 // An existing children collection is cleared and refilled in place, so the entity
				 // keeps the collection instance it already holds.
				 if(knowledgeProgram.getChildren() != null) {
					 knowledgeProgram.getChildren().clear();
					 knowledgeProgram.getChildren().addAll(childrens);
				 }else {
					 knowledgeProgram.setChildren(childrens);
				 } 
			 }else if((knowledgeProgramDto.getChildren() == null || knowledgeProgramDto.getChildren().size() <= 0)
					 && knowledgeProgram.getChildren() != null && knowledgeProgram.getChildren().size() > 0) {
				 knowledgeProgram.getChildren().clear();
			 }
		 // Unlike block type, these three fields are copied even when null, so omitting them in
		 // the dto clears them.
		 knowledgeProgram.setMinNumberCredit(knowledgeProgramDto. getMinNumberCredit());
		 knowledgeProgram.setNumberCourseSubject(knowledgeProgramDto. getNumberCourseSubject());
		 knowledgeProgram.setTotalCredit(knowledgeProgramDto. getTotalCredit());
		 knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
		return new KnowledgeProgramDto(knowledgeProgram);
	}

	@Override
	public Page<KnowledgeProgramDto> getTreeKnowledgeProgram(Long educationProgramId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		List<KnowledgeProgram> roots = knowledgeProgramRepository.findTreeKnowledgeProgram(educationProgramId, pageable);
		// The total comes from a separate count of root records, so the PageImpl reports correct
		// total pages even though the list holds only one page.
		Long countElement = knowledgeProgramRepository.countRootKnowledgeProgram(educationProgramId);
		List<KnowledgeProgramDto> dtos = new ArrayList<KnowledgeProgramDto>();
		for (KnowledgeProgram knowledgeProgram : roots) {
			dtos.add(new KnowledgeProgramDto(knowledgeProgram));
		}
		Page<KnowledgeProgramDto> finalPage = new PageImpl<KnowledgeProgramDto>(dtos, pageable, countElement);
        return finalPage;
	}
	
	/**
	 * Walks the dto tree in place and returns the same list. For each node it clears the block and
	 * program references, copies passed credits, subjects and marks from the flat list by id,
	 * recurses into the children, adds the children's credits to its own, and sets isComplete.
	 * When the flat list is null or empty, the tree is returned completely untouched, without
	 * clearing anything or setting completion.
	 */
	public List<KnowledgeProgramDto> setPassedCreditForChildList(List<KnowledgeProgramDto> listParentChild, List<KnowledgeProgramDto> listNoneChild){
		if(listNoneChild != null && !listNoneChild.isEmpty()) {
			for (KnowledgeProgramDto knowledgeProgramDto : listParentChild) {
				knowledgeProgramDto.setKnowledgeBlock(null);
				knowledgeProgramDto.setProgram(null);
				for (KnowledgeProgramDto dto : listNoneChild) {
					// Ids in the flat list must be non-null. The first id match wins, and a node
					// with no match keeps whatever passed credits it already held.
					if(dto.getId().equals(knowledgeProgramDto.getId())) {
						knowledgeProgramDto.setPassedCredits(dto.getPassedCredits());
						knowledgeProgramDto.setListProgramSubject(dto.getListProgramSubject());
						knowledgeProgramDto.setListStudentSubjectMark(dto.getListStudentSubjectMark());
						break;
					}
				}
			
				boolean isComplete = true;
				
				if(knowledgeProgramDto.getChildren() != null && !knowledgeProgramDto.getChildren().isEmpty()) {
					
				// set pass credit for child knowledge program
					setPassedCreditForChildList(knowledgeProgramDto.getChildren(), listNoneChild);
				// Check child list complete or not
					for (KnowledgeProgramDto childDto : knowledgeProgramDto.getChildren()) {
						// One incomplete child marks the parent incomplete. The loop still runs to
						// the end so that every child's credits are added.
						if(!childDto.getIsComplete()) {
							isComplete = false;
						}
						// Each child's total is already rolled up by the recursive call above. For
						// example, a parent with 3 credits of its own and children holding 6 and 4
						// ends with 13.
						knowledgeProgramDto.setPassedCredits(knowledgeProgramDto.getPassedCredits() + childDto.getPassedCredits());
					}
				}
				
				// A minimum applies only when it is positive; null or 0 imposes none. For example,
				// a minimum of 10 with 8 passed credits makes the node incomplete.
				if(knowledgeProgramDto.getMinNumberCredit()!=null && knowledgeProgramDto.getMinNumberCredit()>0 ) {
					if(knowledgeProgramDto.getPassedCredits() < knowledgeProgramDto.getMinNumberCredit()) {
						isComplete = false;
					}
				}
				//  Check exam not pass
				
				if(knowledgeProgramDto.getListProgramSubject()!=null && !knowledgeProgramDto.getListProgramSubject().isEmpty()) {
					for(ProgramSubjectDto psDto : knowledgeProgramDto.getListProgramSubject()) {
						// Only subject types 1 and 4 affect completion, and both require a PASSED
						// result, so a null result fails either. Subjects of other types are
						// ignored. Checking stops at the first failing subject.
						if(psDto.getSubjectType()==1) {
							if(psDto.getResult()==null||psDto.getResult()!=Const.StudentSubjectMarkResult.PASSED.getValue()) {
								isComplete = false;
								break;
							}
						}else if(psDto.getSubjectType()==4) {
							if(psDto.getResult()!=null && psDto.getResult()==Const.StudentSubjectMarkResult.PASSED.getValue()) {
								
							}else {
								isComplete = false;
								break;
							}
						}
					}
				}
				
				
				// A node with no children, no positive minimum and no type 1 or 4 subjects counts
				// as complete.
				knowledgeProgramDto.setIsComplete(isComplete);
			}
		}
		return listParentChild;
	}

	@Override
	public Page<KnowledgeProgramDto> checkFinishedEducationProgramOfStudent(Long studentId,
			Long educationProgramId) {
		

		//Check student role
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		if(authentication != null) {
			user = (User) authentication.getPrincipal();
		}	
		// A user holding ROLE_STUDENT and a person id is always switched to that person id, so
		// students see only their own record. Other users may pass any student id. When no student
		// id is given and the user has a person id, that person id is used. When neither exists,
		// the id stays null.
		if(studentId != null && studentId != 0 
				|| (user == null || (user != null && (user.getPerson() == null || user.getPerson() != null && user.getPerson().getId() == null)))) {
			boolean isStudent = false;
			isStudent = UserUtil.userHasRole(user, "ROLE_STUDENT");
			if(user != null && user.getPerson() != null && user.getPerson().getId() != null && isStudent && (studentId != user.getPerson().getId())) {
				studentId = user.getPerson().getId();
			}
		}else {
			studentId = user.getPerson().getId();
		}
		
		// Loads all of the student's marks; both filters are passed as null.
		List<StudentSubjectMarkDto> pageSubjectmark = studentSubjectMarkService.getListMarkStudent(studentId, null, null);
		
		List<ProgramSubjectDto> pageProgramSubject = programSubjectRepository.findByProgramDto(educationProgramId);
		// Subjects are grouped by knowledge-program id. The first subject of each group supplies
		// the group's dto, which gets fresh lists, and later subjects of the same group reuse it.
		// Hashtable rejects null keys, so every subject needs a knowledge program with an id.
		Hashtable<Long, KnowledgeProgramDto> hashRet = new Hashtable<Long, KnowledgeProgramDto>();
		
		Set<KnowledgeProgramDto> ret = new HashSet<KnowledgeProgramDto>();
		
		for (ProgramSubjectDto programSubject : pageProgramSubject) {
			
			
			if(hashRet.get(programSubject.getKnowledgeProgram().getId()) == null) {
				hashRet.put(programSubject.getKnowledgeProgram().getId(), programSubject.getKnowledgeProgram());
				
				hashRet.get(programSubject.getKnowledgeProgram().getId()).setListProgramSubject(new ArrayList<ProgramSubjectDto>());
				hashRet.get(programSubject.getKnowledgeProgram().getId()).setListStudentSubjectMark(new ArrayList<StudentSubjectMarkDto>());
			}
			// creditCounted lets each program subject add credits at most once, even when several
			// passed marks match it. A subject worth 3 credits passed twice adds 3, not 6. A
			// direct match adds the mark's subject credits, while an equivalent-subject match adds
			// the program subject's own credits.
			boolean creditCounted = false;
			for (StudentSubjectMarkDto studentSubjectMarkDto : pageSubjectmark) {
				
				if(studentSubjectMarkDto.getSubject().getId().equals(programSubject.getSubject().getId())) {
					if(studentSubjectMarkDto.getResult()!=null && studentSubjectMarkDto.getResult()==Const.StudentSubjectMarkResult.PASSED.getValue() && !creditCounted) {
						hashRet.get(programSubject.getKnowledgeProgram().getId()).setPassedCredits(hashRet.get(programSubject.getKnowledgeProgram().getId()).getPassedCredits() + studentSubjectMarkDto.getSubject().getNumberOfCredit());
						creditCounted = true;
					}
					// The mark's student is replaced by a dto that holds only the id. This changes
					// the shared mark object itself.
					StudentDto stdDto = new StudentDto();
					stdDto.setId(studentSubjectMarkDto.getStudent().getId());
					studentSubjectMarkDto.setStudent(stdDto);
					hashRet.get(programSubject.getKnowledgeProgram().getId()).getListStudentSubjectMark().add(studentSubjectMarkDto);
					// Every matching mark overwrites the displayed mark and result, whether it
					// passed or not. The last matching mark in list order therefore decides the
					// result, while credits come from the first passed one.
					programSubject.setSubjectMark(studentSubjectMarkDto.getMark());
					programSubject.setCharMark(studentSubjectMarkDto.getCharMark());
					programSubject.setMark4(studentSubjectMarkDto.getMark4());
					programSubject.setHasMark(true);
					programSubject.setResult(studentSubjectMarkDto.getResult());
				}else {
					if(programSubject.getEquivalentSubjects() != null && !programSubject.getEquivalentSubjects().isEmpty()) {
						for (EquivalentSubjectDto equivalentSubjectDto : programSubject.getEquivalentSubjects()) {
							if(equivalentSubjectDto.getSubject() == null ) {
								continue;
							}
							if(equivalentSubjectDto.getSubject().getId().equals(studentSubjectMarkDto.getSubject().getId())) {
								if(studentSubjectMarkDto.getResult()!=null && studentSubjectMarkDto.getResult()==Const.StudentSubjectMarkResult.PASSED.getValue() && !creditCounted) {
									hashRet.get(programSubject.getKnowledgeProgram().getId()).setPassedCredits(hashRet.get(programSubject.getKnowledgeProgram().getId()).getPassedCredits() + programSubject.getSubject().getNumberOfCredit());
									creditCounted = true;
								}
								StudentDto stdDto = new StudentDto();
								stdDto.setId(studentSubjectMarkDto.getStudent().getId());
								studentSubjectMarkDto.setStudent(stdDto);
								hashRet.get(programSubject.getKnowledgeProgram().getId()).getListStudentSubjectMark().add(studentSubjectMarkDto);
								programSubject.setSubjectMark(studentSubjectMarkDto.getMark());
								programSubject.setCharMark(studentSubjectMarkDto.getCharMark());
								programSubject.setMark4(studentSubjectMarkDto.getMark4());
								programSubject.setHasMark(true);
								programSubject.setResult(studentSubjectMarkDto.getResult());
							}
						}
					}
				}
				
			}	
			// A reduced copy of the subject, including the mark fields set above, is what the
			// group lists and what setPassedCreditForChildList later checks.
			ProgramSubjectDto programSubjectDto = new ProgramSubjectDto();
			programSubjectDto.setId(programSubject.getId());
			programSubjectDto.setSubject(programSubject.getSubject());
			programSubjectDto.setPassed(programSubject.getPassed());
			programSubjectDto.setSubjectType(programSubject.getSubjectType());
			programSubjectDto.setSemester(programSubject.getSemester());
			programSubjectDto.setMark(programSubject.getMark());
			programSubjectDto.setSubjectMark(programSubject.getSubjectMark());
			programSubjectDto.setCharMark(programSubject.getCharMark());
			programSubjectDto.setMark4(programSubject.getMark4());
			programSubjectDto.setHasMark(true);
			programSubjectDto.setResult(programSubject.getResult());
			programSubjectDto.setDisplaySubjectName(programSubject.getDisplaySubjectName());
			hashRet.get(programSubject.getKnowledgeProgram().getId()).getListProgramSubject().add(programSubjectDto);
		}
		
		// The groups are flattened into a set and then a list, which becomes the flat id-matched
		// source for the tree merge.
		for (Long key : hashRet.keySet()) {
			ret.add(hashRet.get(key));
		}
		// Only the first page of up to 1000 root nodes is evaluated and returned.
		Page<KnowledgeProgramDto> page = getTreeKnowledgeProgram(educationProgramId, 1, 1000);
		
		// The merge changes the page content in place. The page returned below already carries the
		// credits and completion flags.
		setPassedCreditForChildList(page.getContent(), new ArrayList<KnowledgeProgramDto>(ret));
		
		return page;
	}

	@Override
	public Page<KnowledgeProgramDto> checkFinishedEducationProgramOfStudentByLoginUser(
			Long educationProgramId) {
		Long studentId = null;
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
	    String currentUserName = "Unknown User";
	    if(authentication != null) {
	    	// The principal must be a User; a different principal type would fail this cast.
	    	modifiedUser = (User)authentication.getPrincipal();
	    	if(modifiedUser.getPerson() != null ) {
	    		studentId =  modifiedUser.getPerson().getId();
	    	}
	    }
	    if(studentId != null) {
	    	
	    	List<StudentSubjectMarkDto> pageSubjectmark = studentSubjectMarkService.getListMarkStudent(studentId, null, null);
			List<ProgramSubjectDto> pageProgramSubject = programSubjectRepository.findByProgramDto(educationProgramId);
			Hashtable<Long, KnowledgeProgramDto> hashRet = new Hashtable<Long, KnowledgeProgramDto>();
			
			Set<KnowledgeProgramDto> ret = new HashSet<KnowledgeProgramDto>();
			
			for (ProgramSubjectDto programSubject : pageProgramSubject) {
				
				
				if(hashRet.get(programSubject.getKnowledgeProgram().getId()) == null) {
					hashRet.put(programSubject.getKnowledgeProgram().getId(), programSubject.getKnowledgeProgram());
					
					hashRet.get(programSubject.getKnowledgeProgram().getId()).setListProgramSubject(new ArrayList<ProgramSubjectDto>());
					hashRet.get(programSubject.getKnowledgeProgram().getId()).setListStudentSubjectMark(new ArrayList<StudentSubjectMarkDto>());
				}
				// Same once-per-subject credit guard as in the other check: a direct match adds
				// the mark's subject credits, and an equivalent-subject match adds the program
				// subject's credits.
				boolean creditCounted = false;
				for (StudentSubjectMarkDto studentSubjectMarkDto : pageSubjectmark) {
					
					if(studentSubjectMarkDto.getSubject().getId().equals(programSubject.getSubject().getId())) {
						if(studentSubjectMarkDto.getResult()!=null && studentSubjectMarkDto.getResult()==Const.StudentSubjectMarkResult.PASSED.getValue() && !creditCounted) {
							hashRet.get(programSubject.getKnowledgeProgram().getId()).setPassedCredits(hashRet.get(programSubject.getKnowledgeProgram().getId()).getPassedCredits() + studentSubjectMarkDto.getSubject().getNumberOfCredit());
							creditCounted = true;
						}
						StudentDto stdDto = new StudentDto();
						stdDto.setId(studentSubjectMarkDto.getStudent().getId());
						studentSubjectMarkDto.setStudent(stdDto);
						hashRet.get(programSubject.getKnowledgeProgram().getId()).getListStudentSubjectMark().add(studentSubjectMarkDto);
						// As above, the last matching mark decides the displayed mark and result
						// for this subject.
						programSubject.setSubjectMark(studentSubjectMarkDto.getMark());
						programSubject.setCharMark(studentSubjectMarkDto.getCharMark());
						programSubject.setMark4(studentSubjectMarkDto.getMark4());
						programSubject.setHasMark(true);
						programSubject.setResult(studentSubjectMarkDto.getResult());
					}else {
						if(programSubject.getEquivalentSubjects() != null && !programSubject.getEquivalentSubjects().isEmpty()) {
							for (EquivalentSubjectDto equivalentSubjectDto : programSubject.getEquivalentSubjects()) {
								if(equivalentSubjectDto.getSubject() == null ) {
									continue;
								}
								if(equivalentSubjectDto.getSubject().getId().equals(studentSubjectMarkDto.getSubject().getId())) {
									if(studentSubjectMarkDto.getResult()!=null && studentSubjectMarkDto.getResult()==Const.StudentSubjectMarkResult.PASSED.getValue() && !creditCounted) {
										hashRet.get(programSubject.getKnowledgeProgram().getId()).setPassedCredits(hashRet.get(programSubject.getKnowledgeProgram().getId()).getPassedCredits() + programSubject.getSubject().getNumberOfCredit());
										creditCounted = true;
									}
									StudentDto stdDto = new StudentDto();
									stdDto.setId(studentSubjectMarkDto.getStudent().getId());
									studentSubjectMarkDto.setStudent(stdDto);
									hashRet.get(programSubject.getKnowledgeProgram().getId()).getListStudentSubjectMark().add(studentSubjectMarkDto);
									programSubject.setSubjectMark(studentSubjectMarkDto.getMark());
									programSubject.setCharMark(studentSubjectMarkDto.getCharMark());
									programSubject.setMark4(studentSubjectMarkDto.getMark4());
									programSubject.setHasMark(true);
									programSubject.setResult(studentSubjectMarkDto.getResult());
								}
							}
						}
					}
					
				}	
				ProgramSubjectDto programSubjectDto = new ProgramSubjectDto();
				programSubjectDto.setId(programSubject.getId());
				programSubjectDto.setSubject(programSubject.getSubject());
				programSubjectDto.setPassed(programSubject.getPassed());
				programSubjectDto.setSubjectType(programSubject.getSubjectType());
				programSubjectDto.setSemester(programSubject.getSemester());
				programSubjectDto.setMark(programSubject.getMark());
				programSubjectDto.setSubjectMark(programSubject.getSubjectMark());
				programSubjectDto.setCharMark(programSubject.getCharMark());
				programSubjectDto.setMark4(programSubject.getMark4());
				programSubjectDto.setHasMark(true);
				programSubjectDto.setResult(programSubject.getResult());
				programSubjectDto.setDisplaySubjectName(programSubject.getDisplaySubjectName());
				hashRet.get(programSubject.getKnowledgeProgram().getId()).getListProgramSubject().add(programSubjectDto);
			}
			
			for (Long key : hashRet.keySet()) {
				ret.add(hashRet.get(key));
			}
			// Only up to 1000 roots are evaluated. The returned page is filled in place by the
			// merge on the next call.
			Page<KnowledgeProgramDto> page = getTreeKnowledgeProgram(educationProgramId, 1, 1000);
			
			setPassedCreditForChildList(page.getContent(), new ArrayList<KnowledgeProgramDto>(ret));
			
			return page;
	    }
	    
		return null;
	}

	@Override
	public Map<Integer, String> saveKnowledgeProgramFromDto(KnowledgeProgramDto knowledgeProgramDto) {
		Map<Integer, String> maps = new HashMap<Integer, String>();
		
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		 User modifiedUser = null;
	     LocalDateTime currentDate = LocalDateTime.now();
	     String currentUserName = "Unknown User";
	     if(authentication != null) {
	    	  modifiedUser = (User)authentication.getPrincipal();
		      currentUserName = modifiedUser.getUsername();
	     }
	     // code is never assigned, so every value put into the map is null and callers can read
	     // only the keys.
	     String code = null;
	     KnowledgeProgram knowledgeProgram = null;
	     EducationProgram ep = null;
    	 KnowledgeBlock kb = null;
		 KnowledgeProgram p = null;
		 Speciality subSpeciality = null;
		 if(knowledgeProgramDto.getProgram() != null && knowledgeProgramDto.getProgram().getCode() != null) {
			 ep = educationProgramRepository.findByCode(knowledgeProgramDto.getProgram().getCode());
		 }
		 if(knowledgeProgramDto.getKnowledgeBlock() != null && knowledgeProgramDto.getKnowledgeBlock().getCode() != null) {
			 List<KnowledgeBlock> list = knowledgeBlockRepository.findByCode(knowledgeProgramDto.getKnowledgeBlock().getCode());
			 // Key 1 appears only when three or more blocks share the code. Even then the first
			 // block is used and saving goes ahead; for example, three matches give key 1 plus a
			 // save against the first.
			 if(list != null && list.size() > 2) {
					maps.put(1, code);
			 }
			 if(list != null && list.size() > 0) {
					kb = list.get(0);
			 }
		 } 
		 
		 if(kb == null) {
			 maps.put(2, code);
		 }
		 if(ep == null) {
			 maps.put(3, code);
		 }
		 
		 if(kb != null && ep != null) {
		 	
			 if(knowledgeProgramDto.getSubSpeciality() != null
					 && knowledgeProgramDto.getSubSpeciality().getCode() != null) {
				 List<Speciality> listSpeciality = specialityRepository.findByCode(knowledgeProgramDto.getSubSpeciality().getCode());
				 if(listSpeciality != null && listSpeciality.size() > 0) {
					 subSpeciality = listSpeciality.get(0);
				 }
			 }
			 // The parent's program code must be present, but the parent lookup below uses this
			 // record's resolved program ep, not the parent's own program code.
			 if(knowledgeProgramDto.getParent() != null && knowledgeProgramDto.getParent().getKnowledgeBlock() != null
					 && knowledgeProgramDto.getParent().getKnowledgeBlock().getCode() != null && knowledgeProgramDto.getParent().getProgram() != null
					&& knowledgeProgramDto.getParent().getProgram().getCode() != null ) {
				 String blockCode = knowledgeProgramDto.getParent().getKnowledgeBlock().getCode();
				 KnowledgeBlock knowledgeBlock = null;
				 if(blockCode != null && blockCode.length() > 0) {
					 List<KnowledgeBlock> list = knowledgeBlockRepository.findByCode(blockCode);
					 if(list != null &&  list.size() > 0) {
						 knowledgeBlock = list.get(0);
					 }
				 }
				 if(knowledgeBlock != null && knowledgeBlock.getId() != null && ep != null && ep.getId() != null) {
					 // The parent is the first knowledge program with this program and the
					 // parent's block, whatever its own parent is.
					 List<KnowledgeProgram> list = knowledgeProgramRepository.getKnowledgeProgramBy(ep.getId(), knowledgeBlock.getId());
					 if(list != null && list.size() > 0) {
						 p = list.get(0);
					 }
				 }
			 }	
			 // With a parent found, the match uses program, block and parent. The sub-speciality
			 // is never part of the match, so records differing only by sub-speciality resolve to
			 // the same row.
			 if(ep != null && ep.getId() != null && kb != null && kb.getId() != null && p != null && p != null && p.getId() != null) {
					List<KnowledgeProgram> list = knowledgeProgramRepository.getKnowledgeProgramBy(ep.getId(),kb.getId(),p.getId());
					if(list != null && list.size()>0) {
						knowledgeProgram = list.get(0);
					}
				}
			// Khoi kien thuc khong co khoi kien thuc cha
			 else if(ep != null && ep.getId() != null && kb != null && kb.getId() != null && p == null) {
					List<KnowledgeProgram> list = knowledgeProgramRepository.getKnowledgeProgramBy(ep.getId(),kb.getId());
					if(list != null && list.isEmpty() == false) {
						knowledgeProgram = list.get(0);
					}
				}
			 
			 if(knowledgeProgram == null) {
					knowledgeProgram = new KnowledgeProgram();
					knowledgeProgram.setCreateDate(currentDate);
			        knowledgeProgram.setCreatedBy(currentUserName);
				}
			 if(ep != null) {
				 knowledgeProgram.setProgram(ep);;
			 } 
			 if(kb != null) {
				 knowledgeProgram.setKnowledgeBlock(kb);;
			 }
			 if(knowledgeProgramDto.getBlockType() != null) {
				 knowledgeProgram.setBlockType(knowledgeProgramDto.getBlockType());
			 }
			 // Parent and sub-speciality are set only when resolved, so an unresolved code keeps
			 // the existing value on update.
			 if(p != null) {
				 knowledgeProgram.setParent(p);
			 }
			 if(subSpeciality != null) {
				 knowledgeProgram.setSubSpeciality(subSpeciality);
			 }
			 // These three credit fields are copied even when null, overwriting the stored values.
			 knowledgeProgram.setMinNumberCredit(knowledgeProgramDto. getMinNumberCredit());
			 knowledgeProgram.setNumberCourseSubject(knowledgeProgramDto. getNumberCourseSubject());
			 knowledgeProgram.setTotalCredit(knowledgeProgramDto. getTotalCredit());
			 
			 knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
		 }
		return maps;
	}

	@Override
	public void autoUpdateTotalCreaditAndNumberCourseSubject(Long programId) {
		List<KnowledgeProgram> list = knowledgeProgramRepository.getListByProgramId(programId);
		List<KnowledgeProgram> listRoot = knowledgeProgramRepository.getListRootByProgramId(programId);
		
		// AutoUpdate list KnowledgeProgram:
		for (KnowledgeProgram knowledgeProgram : list) {
			Integer totalCredit = programSubjectRepository.sumCreditIn(knowledgeProgram.getId());
			Integer numberSubject = programSubjectRepository.countSubjectIn(knowledgeProgram.getId());
			knowledgeProgram.setNumberCourseSubject(numberSubject);
			knowledgeProgram.setTotalCredit(totalCredit);
			knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
		}
		// AutoUpdate root KnowledgeProgram:
		for (KnowledgeProgram knowledgeProgram : listRoot) {
			// Roots take their totals from sumRootCreditIn and countRootSubjectIn, which run after
			// every record from the first pass has been saved.
			Integer totalCredit = knowledgeProgramRepository.sumRootCreditIn(knowledgeProgram.getId());
			Integer numberSubject = knowledgeProgramRepository.countRootSubjectIn(knowledgeProgram.getId());
			knowledgeProgram.setNumberCourseSubject(numberSubject);
			knowledgeProgram.setTotalCredit(totalCredit);
			knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
		}
		
	}

	@Override
	public List<KnowledgeProgramDto> getByProgramId(Long programId) {
		
		// Returns the repository's dto projection directly, with no conversion in this class.
		return knowledgeProgramRepository.getKnowledgeProgramBy(programId);
	}

	
}
