/*
 * Manages ProgramSubject rows, which place a subject in an education program and a knowledge
 * program, along with their prerequisite and equivalent subjects and tuition values. Writes come
 * as single creates or updates from a DTO, as batch saves that skip subjects already linked to the
 * program, and as a code-based import that reports unknown and ambiguous subject codes.
 * deleteSubject, the moves, the copies, saveListProgramSubject and the list form of
 * saveProgramSubject then recount credits and subjects onto the affected knowledge program. Reads
 * turn 1-based page numbers into Spring page requests and map entities to DTOs.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EquivalentSubject;
import com.calrerix.education.domain.KnowledgeBlock;
import com.calrerix.education.domain.KnowledgeProgram;
import com.calrerix.education.domain.PrerequisiteSubject;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.EquivalentSubjectDto;
import com.calrerix.education.dto.KnowledgeProgramDto;
import com.calrerix.education.dto.PrerequisiteSubjectDto;
import com.calrerix.education.dto.ProgramSubjectDto;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.TuitionFeeDto.SubjectsTuitionCoefficientDto;
import com.calrerix.education.dto.view.ViewImportEducationErrorDto;
import com.calrerix.education.dto.view.ViewProgramSubjectDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EquivalentSubjectRepository;
import com.calrerix.education.repository.KnowledgeBlockRepository;
import com.calrerix.education.repository.KnowledgeProgramRepository;
import com.calrerix.education.repository.PrerequisiteSubjectRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.ProgramSubjectService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring service. The JPQL searches below use an entity manager named manager that
 * this class does not declare and inherits from its generic base, alongside the injected
 * repositories.
 */
@Service
public class ProgramSubjectServiceImpl extends GenericServiceImpl<ProgramSubject, Long> implements ProgramSubjectService{
	/**
	 * Besides lookups and saves, this repository runs the three aggregate queries sumCreditIn,
	 * countSubjectIn and sumMinCreditIn. Their results are copied onto a knowledge program after
	 * its rows change.
	 */
	@Autowired
	private ProgramSubjectRepository programSubjectRepository;
	
	@Autowired
	private EducationProgramRepository educationProgramRepository;
	
	@Autowired
	private SubjectRepository subjectRepository;
	
	@Autowired
	private PrerequisiteSubjectRepository prerequisiteSubjectRepository;
	
	@Autowired
	private KnowledgeProgramRepository knowledgeProgramRepository;
	
	@Autowired
	private KnowledgeBlockRepository knowledgeBlockRepository;
	
	/**
	 * Used only by the code-based import, to resolve a row's sub-speciality by code; the first
	 * match is taken.
	 */
	@Autowired
	private SpecialityRepository specialityRepostory;
	
	@Autowired
	private EquivalentSubjectRepository equivalentSubjectRepository;
	
	/**
	 * Consulted only by deleteSubject: a positive result from sumStudentCourseSubject blocks
	 * removing a subject from a program.
	 */
	@Autowired
	private StudentCourseSubjectRepository studentCourseSubjectRepository;
	
	/**
	 * Loads the row by id and overwrites it from the DTO. Program and subject change only when the
	 * DTO gives them, but the prerequisite and equivalent sets are rebuilt wholesale, so a null or
	 * empty list removes every existing entry. The row is then saved and reloaded by id, and the
	 * DTO is built from the stored state. If the saved entity has no id, an empty DTO is returned.
	 */
	@Override
	@Modifying
	@Transactional
	public ProgramSubjectDto updateProgramSubject(ProgramSubjectDto programSubjectDto, Long programSubjectId) {
		// The principal is cast to User for its username. Without an authentication, the audit
		// name falls back to a fixed placeholder.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}		
		
		ProgramSubject updateProgramSubject = programSubjectRepository.findOne(programSubjectId);
		if(updateProgramSubject != null) {
			updateProgramSubject.setModifyDate(currentDate);
			if(programSubjectDto.getProgram() != null) {
				EducationProgram educationProgram = educationProgramRepository.getOne(programSubjectDto.getProgram().getId());
				if(educationProgram != null) {				
					updateProgramSubject.setProgram(educationProgram);				
				}
			}
			if(programSubjectDto.getSubject() != null) {
				Subject subject = subjectRepository.getOne(programSubjectDto.getSubject().getId());
				if(subject != null) {				
					updateProgramSubject.setSubject(subject);				
				}
			}
			// The DTO's list is authoritative. Each entry reuses the prerequisite with its id when
			// one exists; otherwise a new one is created with creation audit fields. Example:
			// entries with ids 5 and null yield the updated row 5 plus one new row, and any
			// earlier prerequisite not listed is dropped from the set.
			if (programSubjectDto.getPrerequiteSubjects() != null && programSubjectDto.getPrerequiteSubjects().size() > 0) {
				HashSet<PrerequisiteSubject> prerequisiteSubjects = new HashSet<PrerequisiteSubject>();
				for (PrerequisiteSubjectDto dto : programSubjectDto.getPrerequiteSubjects()) {
					PrerequisiteSubject prerequisiteSubject = null;

					// Check if there's a prerequisite with this ID
					if (dto.getId() != null) {
						prerequisiteSubject = prerequisiteSubjectRepository.findOne(dto.getId());
					}

					if (prerequisiteSubject == null) {
						prerequisiteSubject = new PrerequisiteSubject();
						prerequisiteSubject.setCreateDate(currentDate);
						prerequisiteSubject.setCreatedBy(currentUserName);
					}
					// The flat prerequisiteSubjectId takes priority, and the nested subject's id
					// is consulted only when it is absent. If neither resolves, the prerequisite
					// keeps the subject it already had.
					if (dto.getPrerequisiteSubjectId() != null) {
						Subject subject = subjectRepository.findById(dto.getPrerequisiteSubjectId());
						if (subject != null) {
							prerequisiteSubject.setPrerequiteSubject(subject);
						}
					} else if (dto.getPrerequiteSubject() != null && dto.getPrerequiteSubject().getId() != null) {
						Subject subject = subjectRepository.findById(dto.getPrerequiteSubject().getId());
						if (subject != null) {
							prerequisiteSubject.setPrerequiteSubject(subject);
						}
					}
					
					// dto.getProgramId() is used here as a ProgramSubject id. A prerequisite can
					// therefore be attached to a program subject other than the one being updated.
					if (dto.getProgramId() != null) {
						ProgramSubject programSubject = programSubjectRepository.getOne(dto.getProgramId());
						if (programSubject != null) {
							prerequisiteSubject.setProgramSubject(programSubject);
						}
					} else { // No program subject id given: attach to the one being updated
						prerequisiteSubject.setProgramSubject(updateProgramSubject);
					}
					prerequisiteSubject.setPrerequiteMark(dto.getPrerequiteMark());
					prerequisiteSubject.setPrerequiteType(dto.getPrerequiteType());
					prerequisiteSubjects.add(prerequisiteSubject);
				}

				// The new entries replace the contents of the entity's existing collection rather
				// than swapping in a new set, which keeps the instance the persistence context
				// already tracks.
				if (updateProgramSubject.getPrerequiteSubjects() != null) {
					updateProgramSubject.getPrerequiteSubjects().clear();
					updateProgramSubject.getPrerequiteSubjects().addAll(prerequisiteSubjects);
				}
				else {
					updateProgramSubject.setPrerequiteSubjects(prerequisiteSubjects);
				}
			}
			else {
				if(updateProgramSubject.getPrerequiteSubjects() != null) {
					updateProgramSubject.getPrerequiteSubjects().clear();
				}
			}
			
			// Equivalent subjects follow the same rebuild rule as prerequisites. Each one,
			// however, is always tied to the program subject being updated.
			if (programSubjectDto.getEquivalentSubjects() != null && programSubjectDto.getEquivalentSubjects().size() > 0) {
				HashSet<EquivalentSubject> equivalentSubjects = new HashSet<EquivalentSubject>();
				for (EquivalentSubjectDto dto : programSubjectDto.getEquivalentSubjects()) {
					EquivalentSubject equivalentSubject = null;

					// Check if there's an equivalent subject with this ID
					if (dto.getId() != null) {
						equivalentSubject = equivalentSubjectRepository.findById(dto.getId());
					}

					if (equivalentSubject == null) {
						equivalentSubject = new EquivalentSubject();
						equivalentSubject.setCreateDate(currentDate);
						equivalentSubject.setCreatedBy(currentUserName);
					}
					
					// An equivalent whose subject id is missing or unknown keeps its previous
					// subject, or has none if it was just created.
					if (dto.getSubject() != null && dto.getSubject().getId() != null) {
						Subject subject = subjectRepository.findById(dto.getSubject().getId());
						if (subject != null) {
							equivalentSubject.setSubject(subject);
						}
					}
										
					if (updateProgramSubject != null) {						
						equivalentSubject.setProgramSubject(updateProgramSubject);						
					}

					equivalentSubjects.add(equivalentSubject);
				}

				if (updateProgramSubject.getEquivalentSubjects() != null) {
					updateProgramSubject.getEquivalentSubjects().clear();
					updateProgramSubject.getEquivalentSubjects().addAll(equivalentSubjects);
				}
				else {
					updateProgramSubject.setEquivalentSubjects(equivalentSubjects);
				}
			}
			else {
				if(updateProgramSubject.getEquivalentSubjects() != null) {
					updateProgramSubject.getEquivalentSubjects().clear();
				}
			}
			
			// The knowledge program is resolved in order: by its own id, then by the first match
			// for the program and knowledge block pair, then as a new instance. Whichever instance
			// results is updated from the DTO before being linked.
			if(programSubjectDto.getKnowledgeProgram() != null) {
				KnowledgeProgram knowledgeProgram = null;
				if(programSubjectDto.getKnowledgeProgram().getId() != null) {
					knowledgeProgram = knowledgeProgramRepository.getOne(programSubjectDto.getKnowledgeProgram().getId());
				}
				if(knowledgeProgram == null) {
					if ((programSubjectDto.getKnowledgeProgram().getProgram() != null
							&& programSubjectDto.getKnowledgeProgram().getProgram().getId() != null)
							&& (programSubjectDto.getKnowledgeProgram().getKnowledgeBlock() != null
									&& programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId() != null)) {
						// check if exist
						List<KnowledgeProgram> lst = knowledgeProgramRepository.getKnowledgeProgramBy(
								programSubjectDto.getKnowledgeProgram().getProgram().getId(),
								programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId());
						
						if (lst != null && !lst.isEmpty()) {
							knowledgeProgram = lst.get(0);
						}
					}
					
				}
				if(knowledgeProgram == null) {
					knowledgeProgram = new KnowledgeProgram();
				}
				if(programSubjectDto.getKnowledgeProgram().getKnowledgeBlock() != null) {
					KnowledgeBlock knowledgeBlock = knowledgeBlockRepository.getOne(programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId());
					if(knowledgeBlock != null) {				
						knowledgeProgram.setKnowledgeBlock(knowledgeBlock);				
					}
				}
				
				// The knowledge program's program comes from the DTO's top-level program, not from
				// the nested knowledge program DTO.
				if(programSubjectDto.getProgram() != null) {
					EducationProgram educationProgram = educationProgramRepository.getOne(programSubjectDto.getProgram().getId());
					if(educationProgram != null) {				
						knowledgeProgram.setProgram(educationProgram);				
					}
				}
				
				if(programSubjectDto.getKnowledgeProgram().getBlockType() != null) {
					knowledgeProgram.setBlockType(programSubjectDto.getKnowledgeProgram().getBlockType());				
				}
				
				updateProgramSubject.setKnowledgeProgram(knowledgeProgram);
			}

			if(programSubjectDto.getSubjectType() != null) {
				updateProgramSubject.setSubjectType(programSubjectDto.getSubjectType());
			}
			// Subject type is copied only when present, but semester index and mark are written
			// unconditionally, so a null in the DTO clears the stored value.
			updateProgramSubject.setSemesterIndex(programSubjectDto.getSemesterIndex());

			updateProgramSubject.setMark(programSubjectDto.getMark());
			updateProgramSubject.setModifiedBy(currentUserName);
		}
		updateProgramSubject = programSubjectRepository.save(updateProgramSubject);
		
		ProgramSubjectDto ret = new ProgramSubjectDto();

		
		// Reloading by id makes the returned DTO reflect the saved row rather than the in-memory
		// entity that was passed to save.
		if (updateProgramSubject.getId() != null) {
			updateProgramSubject = programSubjectRepository.findOne(updateProgramSubject.getId());
			if (updateProgramSubject != null) {
				ret = new ProgramSubjectDto(updateProgramSubject);
			}
		}

		return ret;
	}

	@Override
	public Page<ProgramSubject> findByProgramId(Long programId, int pageIndex, int pageSize) {
		// pageIndex is 1-based, so page 1 becomes Spring page 0. A pageIndex of 0 or less gives a
		// negative page number, which PageRequest rejects with an IllegalArgumentException.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return programSubjectRepository.findByProgram(programId, pageable);
	}

	@Override
	public ProgramSubjectDto getFullProgramSubject(Long programId, Long subjectId) {
		// The DTO is built directly from the row found for the program and subject pair.
		ProgramSubject programSubject = programSubjectRepository.getFull(programId, subjectId);
		ProgramSubjectDto dto = new ProgramSubjectDto(programSubject);
		
		return dto;
	}
	
	@Override
	public Page<SubjectDto> getListSubjectInProgram(Long programId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<Subject> page = programSubjectRepository.getListSubjectInProgram(programId,pageable);
		List<Subject> content = page.getContent();
		List<SubjectDto> dtos = new ArrayList<SubjectDto>();
		for (Subject subject : content) {
			dtos.add(new SubjectDto(subject));
		}
		// The page is rebuilt around the mapped DTOs with the original pageable and total count,
		// so its paging metadata matches the repository page.
		Page<SubjectDto> finalPage = new PageImpl<SubjectDto>(
				dtos, pageable, page.getTotalElements());
		return finalPage;
	}

	/**
	 * Returns an empty SubjectDto rather than null when the subject is not in the program. Callers
	 * must inspect its fields to tell the two cases apart.
	 */
	@Override
	public SubjectDto getSubjectInProgram(Long programId, Long subjectId) {
		Subject  subject= programSubjectRepository.getSubjectInProgram(programId,subjectId);
		SubjectDto  dto = new SubjectDto();
		if(subject!=null) dto =new SubjectDto(subject);
		return dto;
	}

	
	/**
	 * Builds a new row from the DTO and stamps creation audit fields. Mark, semester and subject
	 * type are copied only when present; semester index is always copied. The returned DTO wraps
	 * the entity returned by save.
	 */
	@Override
	@Transactional
	public ProgramSubjectDto createProgramSubject(ProgramSubjectDto programSubjectDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		ProgramSubject programSubject = new ProgramSubject();		
		programSubject.setCreateDate(currentDate);
		programSubject.setCreatedBy(currentUserName);
		
		if(programSubject != null) {
			if(programSubjectDto.getProgram() != null) {
				EducationProgram educationProgram = educationProgramRepository.getOne(programSubjectDto.getProgram().getId());
				if(educationProgram != null) {				
					programSubject.setProgram(educationProgram);				
				}
			}
			if(programSubjectDto.getSubject() != null) {
				Subject subject = subjectRepository.getOne(programSubjectDto.getSubject().getId());
				if(subject != null) {				
					programSubject.setSubject(subject);				
				}
			}
			
			// Unlike the update path, the lookup by program and knowledge block runs even when the
			// id already resolved a knowledge program, and its first match replaces that result.
			// Example: a DTO with knowledge program id 3 whose program and block pair matches row
			// 8 gets linked to row 8.
			if(programSubjectDto.getKnowledgeProgram() != null) {
				KnowledgeProgram knowledgeProgram = null;
				if(programSubjectDto.getKnowledgeProgram().getId() != null) {
					knowledgeProgram = knowledgeProgramRepository.getOne(programSubjectDto.getKnowledgeProgram().getId());
				}
				if ((programSubjectDto.getKnowledgeProgram().getProgram() != null
						&& programSubjectDto.getKnowledgeProgram().getProgram().getId() != null)
						&& (programSubjectDto.getKnowledgeProgram().getKnowledgeBlock() != null
								&& programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId() != null)) {
					// check if exist
					List<KnowledgeProgram> lst = knowledgeProgramRepository.getKnowledgeProgramBy(
							programSubjectDto.getKnowledgeProgram().getProgram().getId(),
							programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId());
					
					if (lst != null && !lst.isEmpty()) {
						knowledgeProgram = lst.get(0);
					}
				}
				if(knowledgeProgram == null) {
					knowledgeProgram = new KnowledgeProgram();
				}
				if(programSubjectDto.getKnowledgeProgram().getKnowledgeBlock() != null) {
					KnowledgeBlock knowledgeBlock = knowledgeBlockRepository.getOne(programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId());
					if(knowledgeBlock != null) {				
						knowledgeProgram.setKnowledgeBlock(knowledgeBlock);				
					}
				}
				
				if(programSubjectDto.getProgram() != null) {
					EducationProgram educationProgram = educationProgramRepository.getOne(programSubjectDto.getProgram().getId());
					if(educationProgram != null) {				
						knowledgeProgram.setProgram(educationProgram);				
					}
				}
				
				if(programSubjectDto.getKnowledgeProgram().getBlockType() != null) {
					knowledgeProgram.setBlockType(programSubjectDto.getKnowledgeProgram().getBlockType());				
				}
				
				programSubject.setKnowledgeProgram(knowledgeProgram);
			}
			
			if(programSubjectDto.getMark() != null) {
				programSubject.setMark(programSubjectDto.getMark());				
			}
			
			if(programSubjectDto.getSemester() != null) {
				programSubject.setSemester(programSubjectDto.getSemester());				
			}
			
			if(programSubjectDto.getSubjectType() != null) {
				programSubject.setSubjectType(programSubjectDto.getSubjectType());
			}
			
			programSubject.setSemesterIndex(programSubjectDto.getSemesterIndex());
		}
		programSubject = programSubjectRepository.save(programSubject);

		return new ProgramSubjectDto(programSubject);
	}

	/**
	 * Runs outside any transaction, suspending a caller's one, so an exception from the delete is
	 * caught here and returned as false. Returns true only when a row exists for the program and
	 * subject pair and its delete did not throw; an unmatched pair also returns false.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public boolean removeSubjectFromProgram(Long programId, Long subjectId) {
		ProgramSubject programSubject = programSubjectRepository.getProgramSubjectBy(programId, subjectId);
		if (programSubject != null && programSubject.getId() != null) {
			try {
				programSubjectRepository.delete(programSubject.getId());
			} catch (Exception ex) {
				return false;
			}
			return true;
		}

		return false;
	}
	
	
	@Override
	public List<SubjectDto> getListSubjectForPrerequite(Long programId,Long SubjectId) {		
		// Each candidate subject the repository returns for this program and subject is mapped to
		// a SubjectDto, in repository order.
		List<Subject> subjects = programSubjectRepository.getListSubjectForPrerequite(programId,SubjectId);
		List<SubjectDto> dtos = new ArrayList<SubjectDto>();
		for (Subject subject : subjects) {
			dtos.add(new SubjectDto(subject));
		}
		
		return dtos;
	}

	/**
	 * Adds subjects to a single program, found by the program code of the first entry; every entry
	 * is treated as belonging to that program. Each entry's subject is resolved by code, and a row
	 * is created through createProgramSubject only when the subject exists and is not yet linked.
	 * Every input DTO is returned, whether created, already present or unresolved. If the first
	 * entry has no program code, or the code is unknown, an empty list is returned.
	 */
	@Override
	public List<ProgramSubjectDto> saveOrUpdateListSubjectToProgram(List<ProgramSubjectDto> listProgramSubject) {
		ArrayList<ProgramSubjectDto> ret = new ArrayList<ProgramSubjectDto>();
		EducationProgram educationProgram = null;
		int index = 0;
		if (listProgramSubject != null && listProgramSubject.size() > 0
				&& listProgramSubject.get(index).getProgram().getCode() != null
				&& listProgramSubject.get(index).getProgram().getCode().length() > 0) {

			educationProgram = educationProgramRepository.findByCode(listProgramSubject.get(0).getProgram().getCode());

		}
		if (educationProgram != null) {
			for (int i = 0; i < listProgramSubject.size(); i++) {
				ProgramSubjectDto dto = listProgramSubject.get(i);
				Subject subject = null;
				if (listProgramSubject.get(i).getSubject().getSubjectCode() != null
						&& listProgramSubject.get(i).getSubject().getSubjectCode().length() > 0) {
					subject = subjectRepository.findByCode(listProgramSubject.get(i).getSubject().getSubjectCode());
				}
				ProgramSubject programSubject = null;
				if (subject != null && educationProgram != null && subject.getId() != null && educationProgram.getId() != null) {
					programSubject = programSubjectRepository.getFull(educationProgram.getId(), subject.getId());
				}
				if (programSubject == null) {
					// The DTO's program is replaced even when its subject code did not resolve.
					// These changes are visible in the returned list.
					dto.setProgram(new EducationProgramDto(educationProgram));
					if (subject != null) {
						dto.setSubject(new SubjectDto(subject));
						createProgramSubject(dto);
					}
				}
				ret.add(dto);
			}
		}

		return ret;
	}

	@Override
	public Page<ViewProgramSubjectDto> getListTreeSubjectInProgram(Long programId, Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		// The page total comes from countDadTreeSubjectInProgram rather than from the size of this
		// list, so it covers every page for the program.
		List<ProgramSubject> dads = programSubjectRepository.findTreeSubjectInProgram(programId,pageable);
		
		Long countElement = programSubjectRepository.countDadTreeSubjectInProgram(programId);
	
		List<ViewProgramSubjectDto> dtos = new ArrayList<ViewProgramSubjectDto>();
		for (ProgramSubject programSubject : dads) {
			ViewProgramSubjectDto dto = new ViewProgramSubjectDto(programSubject);
			dtos.add(dto);
		}
		Page<ViewProgramSubjectDto>  finalPage = new PageImpl<ViewProgramSubjectDto>(
				dtos, pageable, countElement);
		return finalPage;
	}

	/**
	 * Saves a batch of DTOs. A row already matching the subject, program, knowledge block and
	 * optional parent is updated; otherwise a new row is created. A subject already linked
	 * elsewhere in the program is skipped silently and left out of the result. Afterwards only the
	 * first DTO's knowledge program is recounted, so a batch is expected to target a single
	 * knowledge program.
	 */
	@Override
	@Transactional
	public List<ViewProgramSubjectDto> saveListProgramSubject(List<ProgramSubjectDto> dtos) {
		List<ViewProgramSubjectDto> list= new ArrayList<ViewProgramSubjectDto>();
		if(dtos!=null && dtos.size()>0) {
			for (ProgramSubjectDto programSubjectDto : dtos) {
				if(programSubjectDto!=null) {
					Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
					User modifiedUser = null;
					LocalDateTime currentDate = LocalDateTime.now();
					String currentUserName = "Unknown User";
					if (authentication != null) {
						modifiedUser = (User) authentication.getPrincipal();
						currentUserName = modifiedUser.getUsername();
					}
					ProgramSubject programSubject = null;
					// Both existence checks need subject id, program id and knowledge block id;
					// DTOs missing any of them bypass the checks and always produce a new row.
					// When a parent id is present, it narrows the match to that parent.
					if(programSubjectDto.getSubject()!=null && programSubjectDto.getSubject().getId()!=null
							&& programSubjectDto.getKnowledgeProgram()!=null && programSubjectDto.getKnowledgeProgram().getProgram()!=null
							&& programSubjectDto.getKnowledgeProgram().getProgram().getId()!=null && programSubjectDto.getKnowledgeProgram().getKnowledgeBlock()!=null
							&& programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId()!=null)
					{
						// check if exist
						if(programSubjectDto.getKnowledgeProgram().getParent()!=null && programSubjectDto.getKnowledgeProgram().getParent().getId()!=null) {
							programSubject= programSubjectRepository.findProgramSubjectBy(programSubjectDto.getSubject().getId(),
									programSubjectDto.getKnowledgeProgram().getProgram().getId(), programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId(), programSubjectDto.getKnowledgeProgram().getParent().getId());
						}else {
							programSubject= programSubjectRepository.findProgramSubjectBy(programSubjectDto.getSubject().getId()
									,programSubjectDto.getKnowledgeProgram().getProgram().getId(), programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getId());
						}
						// There is no row in this exact place, but a row for the same program and
						// subject exists. The DTO is dropped through continue, so nothing is saved
						// or returned for it.
						if(programSubject==null) {
							// check trung
							List<ProgramSubject> lst= programSubjectRepository.getListProgramSubjectBy(programSubjectDto.getKnowledgeProgram().getProgram().getId(),programSubjectDto.getSubject().getId());
							if(lst!=null && lst.size()>0) {
								continue;
							}
						}
					}
					
					if(programSubject==null) {
						programSubject= new ProgramSubject();
					}
					
					if(programSubjectDto.getSubject()!=null && programSubjectDto.getSubject().getId()!=null) {
						Subject subject= subjectRepository.findById(programSubjectDto.getSubject().getId());
						if(subject!=null) {
							programSubject.setSubject(subject);
						}
					}
					// The row's program is taken from the nested knowledge program's program, and
					// the knowledge program itself is linked only by its id.
					if(programSubjectDto.getKnowledgeProgram()!=null && programSubjectDto.getKnowledgeProgram().getProgram()!=null && programSubjectDto.getKnowledgeProgram().getProgram().getId()!=null) {
						EducationProgram educationProgram= educationProgramRepository.findById(programSubjectDto.getKnowledgeProgram().getProgram().getId());
						if(educationProgram!=null) {
							programSubject.setProgram(educationProgram);
						}
					}
					if(programSubjectDto.getKnowledgeProgram()!=null && programSubjectDto.getKnowledgeProgram().getId()!=null) {
						KnowledgeProgram knowledgeProgram= knowledgeProgramRepository.findById(programSubjectDto.getKnowledgeProgram().getId());
						if(knowledgeProgram!=null) {
							programSubject.setKnowledgeProgram(knowledgeProgram);
						}
					}
					
					if(programSubjectDto.getSubjectType()!=null) programSubject.setSubjectType(programSubjectDto.getSubjectType());
					programSubject.setSemesterIndex(programSubjectDto.getSemesterIndex());
					programSubject=programSubjectRepository.save(programSubject);
					list.add(new ViewProgramSubjectDto(programSubject));		
				}
			}
			
			// The recount runs after all saves so the three aggregates include the rows just
			// written. Its results replace the stored subject count, total credits and minimum
			// credits.
			if(dtos!=null && dtos.size()>0) {	
				KnowledgeProgram knowledgeProgram=null;
				ProgramSubjectDto dto= dtos.get(0);
				if(dto!=null) {
					if(dto.getKnowledgeProgram()!=null && dto.getKnowledgeProgram().getId()!=null) {
						knowledgeProgram= knowledgeProgramRepository.findById(dto.getKnowledgeProgram().getId());
					}
					if(knowledgeProgram!=null && knowledgeProgram.getId()!=null) {
						Integer totalCredit=0;
						totalCredit=programSubjectRepository.sumCreditIn(knowledgeProgram.getId());
						Integer numberSubject=0;
						numberSubject=programSubjectRepository.countSubjectIn(knowledgeProgram.getId());
						
						Integer sumMinCreditIn=0;
						sumMinCreditIn=programSubjectRepository.sumMinCreditIn(knowledgeProgram.getId());
						
						knowledgeProgram.setNumberCourseSubject(numberSubject);
						knowledgeProgram.setTotalCredit(totalCredit);
						knowledgeProgram.setMinNumberCredit(sumMinCreditIn);
						knowledgeProgram=knowledgeProgramRepository.save(knowledgeProgram);
					}			
				}
				
			}
		}
		return list;
	}

	@Override
	public Page<ViewProgramSubjectDto> findByKnowledgeProgramId(Long knowledgeProgramId, int pageIndex, int pageSize) {
		// Follows the same 1-based paging rule as findByProgramId. Entities in the repository page
		// are mapped one by one, and the original total is kept.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		List<ViewProgramSubjectDto> dtos = new ArrayList<ViewProgramSubjectDto>();
		Page<ProgramSubject> pages = programSubjectRepository.findByKnowledgeProgramId(knowledgeProgramId, pageable);
		List<ProgramSubject> list= pages.getContent();
		for (ProgramSubject programSubject : list) {
			dtos.add(new ViewProgramSubjectDto(programSubject));
		}
		Page<ViewProgramSubjectDto> page = new PageImpl<ViewProgramSubjectDto>(dtos, pageable, pages.getTotalElements());
		return page;
	}

	/**
	 * Returns a three-way result: null when student course records exist for the subject in this
	 * row's program, false when no row matches or the delete throws, and true otherwise. Runs
	 * outside any transaction so a failed delete can be caught here.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public Boolean deleteSubject(Long subjectId, Long knowledgeProgramId) {
		ProgramSubject programSubject = programSubjectRepository.findProgramSubjectBy(subjectId, knowledgeProgramId);
		if (programSubject != null) {
			Integer numberStudentCourseSubject = studentCourseSubjectRepository
					.sumStudentCourseSubject(subjectId, programSubject.getProgram().getId());
			if (numberStudentCourseSubject != null && numberStudentCourseSubject > 0) {
				return null;
			}
			if (programSubject.getId() != null) {
				try {
					programSubject.setKnowledgeProgram(null);
					programSubjectRepository.delete(programSubject.getId());
				} catch (Exception ex) {
					return false;
				} finally {
					KnowledgeProgram knowledgeProgram = knowledgeProgramRepository.findById(knowledgeProgramId);
					if (knowledgeProgram != null && knowledgeProgram.getId() != null) {
						Integer totalCredit = 0;
						totalCredit = programSubjectRepository.sumCreditIn(knowledgeProgram.getId());
						Integer numberSubject = 0;
						numberSubject = programSubjectRepository.countSubjectIn(knowledgeProgram.getId());

						Integer sumMinCreditIn = 0;
						sumMinCreditIn = programSubjectRepository.sumMinCreditIn(knowledgeProgram.getId());

						knowledgeProgram.setNumberCourseSubject(numberSubject);
						knowledgeProgram.setTotalCredit(totalCredit);
						knowledgeProgram.setMinNumberCredit(sumMinCreditIn);
						knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Imports rows keyed by codes rather than ids and reports problems instead of stopping. Each
	 * row's subject, program and knowledge block are resolved by code, with the first match
	 * winning, and a row is saved only when all three resolve. The returned object carries the
	 * unknown subject codes, the codes matching more than one subject, and the program error.
	 */
	@Override
	@Transactional
	public ViewImportEducationErrorDto saveListProgramSubjectFromDto(List<ProgramSubjectDto> dtos) {
		List<ViewProgramSubjectDto> list= new ArrayList<ViewProgramSubjectDto>();
		ViewImportEducationErrorDto ret= new ViewImportEducationErrorDto();
		List<String> notHaveSubjects= new ArrayList<String>();
		List<String> duplicateSubjects= new ArrayList<String>();		
		
		if(dtos!=null && dtos.size()>0) {
			for (ProgramSubjectDto programSubjectDto : dtos) {
				if(programSubjectDto!=null) {
					Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
					User modifiedUser = null;
					LocalDateTime currentDate = LocalDateTime.now();
					String currentUserName = "Unknown User";
					if (authentication != null) {
						modifiedUser = (User) authentication.getPrincipal();
						currentUserName = modifiedUser.getUsername();
					}
					ProgramSubject programSubject = null;
					Subject subject =null;
					EducationProgram educationProgram=null; 
					KnowledgeBlock knowledgeBlock=null;
					KnowledgeProgram knowledgeProgram=null;
					KnowledgeProgram parent=null;
					Speciality subSpeciality=null;					
					

					// find subject exist
					if (programSubjectDto.getSubject() != null
							&& programSubjectDto.getSubject().getSubjectCode() != null) {
						List<Subject> listSubject = subjectRepository
								.findListByCode(programSubjectDto.getSubject().getSubjectCode());
						// A code matching several subjects is recorded once in duplicateSubjects
						// but is still imported using the first match. Example: rows with codes A,
						// A and B, where A matches two subjects and B matches none, give
						// duplicateSubjects [A] and notHaveSubjects [B].
						if (listSubject != null && listSubject.size()>1) {
							boolean dup = false;
							for (String code : duplicateSubjects) {
								if (code.equals(programSubjectDto.getSubject().getSubjectCode())) {
									dup = true;
								}
							}
							if(!dup) {
								duplicateSubjects.add(programSubjectDto.getSubject().getSubjectCode());
							}
						}
						if (listSubject != null && listSubject.size() > 0) {
							subject = listSubject.get(0);
						}
					}

					// find program exist
					if (programSubjectDto.getKnowledgeProgram() != null
							&& programSubjectDto.getKnowledgeProgram().getProgram() != null
							&& programSubjectDto.getKnowledgeProgram().getProgram().getCode() != null) {
						educationProgram = educationProgramRepository
								.findByCode(programSubjectDto.getKnowledgeProgram().getProgram().getCode());

					}
					// find knowledge block exist
					if (programSubjectDto.getKnowledgeProgram() != null
							&& programSubjectDto.getKnowledgeProgram().getKnowledgeBlock() != null
							&& programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getCode() != null) {
						List<KnowledgeBlock> listKnowledgeBlock = knowledgeBlockRepository
								.findByCode(programSubjectDto.getKnowledgeProgram().getKnowledgeBlock().getCode());
						if (listKnowledgeBlock != null && listKnowledgeBlock.size() > 0) {
							knowledgeBlock = listKnowledgeBlock.get(0);
						}
					}
					// Only one program error is kept. Each row whose program does not resolve
					// overwrites it, with either the code itself or a fixed message when the code
					// is missing.
					if (educationProgram == null && programSubjectDto.getKnowledgeProgram() != null
							&& programSubjectDto.getKnowledgeProgram().getProgram() != null) {
						if(programSubjectDto.getKnowledgeProgram().getProgram().getCode() == null) {
							ret.setErrorProgramCode("Mã chương trình đào tạo rỗng");
						}else {
							ret.setErrorProgramCode(programSubjectDto.getKnowledgeProgram().getProgram().getCode());
						}						
					}
					// Unknown subject codes are collected once each; a row with no subject code at
					// all goes unreported.
					if (subject == null) {
						boolean dup = false;
						if (programSubjectDto.getSubject() != null
								&& programSubjectDto.getSubject().getSubjectCode() != null) {
							for (String code : notHaveSubjects) {
								if (code.equals(programSubjectDto.getSubject().getSubjectCode())) {
									dup = true;
								}
							}
							if (!dup) {
								notHaveSubjects.add(programSubjectDto.getSubject().getSubjectCode());
							}
						}
					}
					
					if(subject!=null && educationProgram!=null && knowledgeBlock!=null) {
					
						// find subSpeciality exist
						if (programSubjectDto.getKnowledgeProgram() != null
								&& programSubjectDto.getKnowledgeProgram().getSubSpeciality() != null
								&& programSubjectDto.getKnowledgeProgram().getSubSpeciality().getCode() != null) {
							List<Speciality> listSpeciality = specialityRepostory
									.findByCode(programSubjectDto.getKnowledgeProgram().getSubSpeciality().getCode());
							if (listSpeciality != null && listSpeciality.size() > 0) {
								subSpeciality = listSpeciality.get(0);
							}
						}
						
						// find knowledge program exist
						if (knowledgeBlock != null && knowledgeBlock.getId() != null && educationProgram != null
								&& educationProgram.getId() != null && subSpeciality != null
								&& subSpeciality.getId() != null) {
							// When the sub-speciality resolved, the knowledge program is looked up
							// by program, block and sub-speciality; otherwise the pair lookup
							// below applies. The found knowledge program's parent then decides
							// which existing-row lookup is used.
							List<KnowledgeProgram> listKnowledgeProgram = knowledgeProgramRepository
									.getKnowledgeProgramBySpeciality(educationProgram.getId(), knowledgeBlock.getId(),
											subSpeciality.getId());
							if (listKnowledgeProgram != null && listKnowledgeProgram.size() > 0) {
								knowledgeProgram = listKnowledgeProgram.get(0);
								if (knowledgeProgram != null) {
									parent = knowledgeProgram.getParent();
								}
							}
						} else if (knowledgeBlock != null && knowledgeBlock.getId() != null && educationProgram != null
								&& educationProgram.getId() != null) {
							List<KnowledgeProgram> listKnowledgeProgram = knowledgeProgramRepository
									.getKnowledgeProgramBy(educationProgram.getId(), knowledgeBlock.getId());
							if (listKnowledgeProgram != null && listKnowledgeProgram.size() > 0) {
								knowledgeProgram = listKnowledgeProgram.get(0);
								if (knowledgeProgram != null) {
									parent = knowledgeProgram.getParent();
								}
							}
						}
					
						// find exist
						if (subject != null && subject.getId() != null && educationProgram != null
								&& educationProgram.getId() != null && knowledgeBlock != null
								&& knowledgeBlock.getId() != null) {
							// With a parent, the resolved sub-speciality, if any, joins the key.
							// Without a parent, only subject, program and block are matched.
							if (parent != null && parent.getId() != null) {
								if (subSpeciality != null && subSpeciality.getId() != null) {
									programSubject = programSubjectRepository.findProgramSubjectBy(subject.getId(),
											educationProgram.getId(), knowledgeBlock.getId(), subSpeciality.getId(),
											parent.getId());
								} else {
									programSubject = programSubjectRepository.findProgramSubjectBy(subject.getId(),
											educationProgram.getId(), knowledgeBlock.getId(), parent.getId());
								}
							}else {
								programSubject= programSubjectRepository.findProgramSubjectBy(subject.getId(),
										educationProgram.getId(), knowledgeBlock.getId());
							}
						}
					
						if(programSubject==null) {
							programSubject= new ProgramSubject();
						}
						
						if(subject!=null) {
							programSubject.setSubject(subject);
						}
						
						if(educationProgram!=null) {
							programSubject.setProgram(educationProgram);
						}
						// A matched row is updated in place. Its knowledge program is replaced
						// only when one was found, so an existing row keeps its old link
						// otherwise. Semester index below is always overwritten, null included.
						if(knowledgeProgram!=null) {
							programSubject.setKnowledgeProgram(knowledgeProgram);
						}
						
						if(programSubjectDto.getSubjectType()!=null) programSubject.setSubjectType(programSubjectDto.getSubjectType());
						programSubject.setSemesterIndex(programSubjectDto.getSemesterIndex());
						programSubject=programSubjectRepository.save(programSubject);
						list.add(new ViewProgramSubjectDto(programSubject));		
					}
					
				}
			}
		
		}
		ret.setDuplicateSubjects(duplicateSubjects);
		ret.setNotHaveSubjects(notHaveSubjects);
		return ret;
	}

	@Override
	public Page<ViewProgramSubjectDto> searchListTreeSubjectInProgram(String textSearch,Long programId , 
			Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		// Works like getListTreeSubjectInProgram, but the text filter goes to both the list query
		// and the count query, so the total counts only matching rows.
		List<ProgramSubject> dads = programSubjectRepository.findTreeSubjectInProgram(programId,textSearch,pageable);
		
		Long countElement = programSubjectRepository.countDadTreeSubjectInProgram(programId,textSearch);
	
		List<ViewProgramSubjectDto> dtos = new ArrayList<ViewProgramSubjectDto>();
		for (ProgramSubject programSubject : dads) {
			ViewProgramSubjectDto dto = new ViewProgramSubjectDto(programSubject);
			dtos.add(dto);
		}
		Page<ViewProgramSubjectDto>  finalPage = new PageImpl<ViewProgramSubjectDto>(
				dtos, pageable, countElement);
		return finalPage;
	}

	@Override
	public List<EducationProgramDto> findEducationProgramDtoBy(Long subjectId) {
		// Delegates to a repository query that already returns DTOs.
		return programSubjectRepository.findEducationProgramDtoBy(subjectId);
	}

	/**
	 * Returns one entry per subject, carrying the largest tuition coefficient among the matching
	 * program subjects. Each id filter applies only when the id is positive. A given name or code
	 * is matched as a substring.
	 */
	@Override
	public List<SubjectsTuitionCoefficientDto> getListSubjectsWithTuitionCoefficientDto(Long courseYearId,
			Long programId,Long departmentId, Long subjectId,String subjectName,String subjectCode) {
		// The 1=1 lets every optional clause start with AND. Each clause ends with a space because
		// GROUP BY is appended without one. Example: programId 7 and subjectName math add AND
		// ps.program.id=:programId and AND ps.subject.subjectName like :subjectName, and the name
		// is bound as %math%.
		String sql = " SELECT new com.calrerix.education.dto.TuitionFeeDto.SubjectsTuitionCoefficientDto(ps.subject,MAX(ps.tuitionCoefficient))  FROM ProgramSubject ps WHERE 1=1 ";
		if (courseYearId != null && courseYearId > 0) {
			sql += " AND ps.program.courseYear.id=:courseYearId ";
		}
		if (programId != null && programId > 0) {
			sql += " AND ps.program.id=:programId ";
		}
		if (departmentId != null && departmentId > 0) {
			sql += " AND ps.program.speciality.department.id=:departmentId ";
		}
		if (subjectId != null && subjectId > 0) {
			sql += " AND ps.subject.id=:subjectId ";
		}
		if (subjectName!=null && subjectName != "") {
			sql += " AND ps.subject.subjectName like :subjectName  ";
		}
		if (subjectCode!=null && subjectCode != "") {
			sql += " AND ps.subject.subjectCode like :subjectCode  ";
		}
		sql += "GROUP BY ps.subject";
		
		// Each setParameter below repeats the condition that added its clause. Binding a parameter
		// whose clause is absent, or the reverse, makes the query fail, so the two lists must
		// change together.
		Query q = manager.createQuery(sql,SubjectsTuitionCoefficientDto.class);
		if(courseYearId != null && courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if(programId != null && programId > 0) {
			q.setParameter("programId", programId);
		}
		if (departmentId != null && departmentId > 0) {
			q.setParameter("departmentId", departmentId);
		}
		if (subjectId != null && subjectId > 0) {
			q.setParameter("subjectId", subjectId);
		}
		if(subjectName != null && subjectName != "") {
			q.setParameter("subjectName", "%"+subjectName+"%");
		}
		if(subjectCode != null && subjectCode != "") {
			q.setParameter("subjectCode", "%"+subjectCode+"%");
		}
		return (List<SubjectsTuitionCoefficientDto>) q.getResultList();
	}

	/**
	 * Each DTO's id is used as a subject id. Every program subject for that subject in the given
	 * course year and program, limited to the Advanced program type, receives the DTO's
	 * coefficient, and the list is saved once per DTO.
	 */
	@Override
	public void saveListProgramSubjectsWithTuitionCoefficientDto(Long courseYearId, Long programId,
			List<SubjectsTuitionCoefficientDto> listDto) {
		if (listDto != null && listDto.size() > 0) {
			for (SubjectsTuitionCoefficientDto subjectsTuitionCoefficientDto : listDto) {
				List<ProgramSubject> lst = programSubjectRepository.getListProgramSubjectBy(courseYearId, programId,
						subjectsTuitionCoefficientDto.getId(), Const.EducationProgramTypeEnum.Advanced.getValue());
				if (lst != null && lst.size() > 0) {
					for (ProgramSubject ps : lst) {
						ps.setTuitionCoefficient(subjectsTuitionCoefficientDto.getTuitionCoefficient());
					}
					programSubjectRepository.save(lst);
				}
			}
		}
	}

	/**
	 * Deletes each subject through deleteSubject and turns a null or false result into an error
	 * message naming the subject; successful deletions add nothing. The subject is loaded only to
	 * read its name for the message. With no ids or no knowledge program id, an empty result is
	 * returned.
	 */
	@Override
	public RetObjectDto<ViewProgramSubjectDto> deleteListSubjectKnowledgeProgram(List<Long> subjectIds, Long knowledgeProgramId) {
		RetObjectDto ret= new RetObjectDto();
		if(subjectIds!=null && subjectIds.size()>0 && knowledgeProgramId!=null) {
			for (Long subjectId : subjectIds) {
				String error=" Môn học ";
				Boolean delete= deleteSubject(subjectId, knowledgeProgramId);
				Subject subject= subjectRepository.findById(subjectId);
					if (delete == null) {
						error += subject.getSubjectName()+ " đã có dữ liệu ràng buộc không được xóa.";
						ret.getListError().add(error);
						continue;
					}
					if (!delete) {
						error+= subject.getSubjectName()+ " lỗi khi xóa.";
						ret.getListError().add(error);
						continue;
					}	
			}
			
	}	
		return ret;
	}

	/**
	 * Moves a subject's row from one knowledge program to another by relinking it and saving. The
	 * finally block recounts both knowledge programs whether or not the save threw. Returns true
	 * when the row existed and the save succeeded; returns false when no row matched or an
	 * exception occurred.
	 */
	@Override
	public boolean removeSubjectFromToKnowlegeProgram(Long subjectId, Long knowledgeProgramFromId, Long knowledgeProgramToId) {
		ProgramSubject programSubject = programSubjectRepository.findProgramSubjectBy(subjectId, knowledgeProgramFromId);
		KnowledgeProgram knowledgeProgramTo=null;
		
		if (programSubject != null && programSubject.getId() != null) {
			try {	
				knowledgeProgramTo=knowledgeProgramRepository.findById(knowledgeProgramToId);
				programSubject.setKnowledgeProgram(knowledgeProgramTo);				
				programSubjectRepository.save(programSubject);
			} catch (Exception ex) {
				return false;
			} finally {
				KnowledgeProgram knowledgeProgram= knowledgeProgramRepository.findById(knowledgeProgramFromId);
				if (knowledgeProgram != null && knowledgeProgram.getId() != null) {
					Integer totalCredit = 0;
					totalCredit = programSubjectRepository.sumCreditIn(knowledgeProgram.getId());
					Integer numberSubject = 0;
					numberSubject = programSubjectRepository.countSubjectIn(knowledgeProgram.getId());

					Integer sumMinCreditIn = 0;
					sumMinCreditIn = programSubjectRepository.sumMinCreditIn(knowledgeProgram.getId());

					knowledgeProgram.setNumberCourseSubject(numberSubject);
					knowledgeProgram.setTotalCredit(totalCredit);
					knowledgeProgram.setMinNumberCredit(sumMinCreditIn);
					knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
				}
				if (knowledgeProgramTo != null && knowledgeProgramTo.getId() != null) {
					Integer totalCredit = 0;
					totalCredit = programSubjectRepository.sumCreditIn(knowledgeProgramTo.getId());
					Integer numberSubject = 0;
					numberSubject = programSubjectRepository.countSubjectIn(knowledgeProgramTo.getId());

					Integer sumMinCreditIn = 0;
					sumMinCreditIn = programSubjectRepository.sumMinCreditIn(knowledgeProgramTo.getId());

					knowledgeProgramTo.setNumberCourseSubject(numberSubject);
					knowledgeProgramTo.setTotalCredit(totalCredit);
					knowledgeProgramTo.setMinNumberCredit(sumMinCreditIn);
					knowledgeProgramTo = knowledgeProgramRepository.save(knowledgeProgramTo);
				}
			}
			return true;
		}
	return false;
}

	/**
	 * Moves each subject independently and ignores the individual results. True therefore means
	 * only that the arguments were present, not that every move succeeded.
	 */
	@Override
	public boolean removeListSubjectFromToKnowlegeProgram(List<Long> subjectIds, Long knowledgeProgramFromId,
			Long knowledgeProgramToId) {
		if(subjectIds!=null && subjectIds.size()>0&& knowledgeProgramFromId!=null && knowledgeProgramToId!=null) {
			for (Long subjectId : subjectIds) {
				removeSubjectFromToKnowlegeProgram(subjectId, knowledgeProgramFromId, knowledgeProgramToId);
			}
			return true;
		}
		return false;
	}

	
	/**
	 * Adds one subject to a knowledge program and never updates an existing row. Duplicates come
	 * back as marker DTOs carrying only a name and a code, and nothing is saved for them. Without
	 * subject, program and block ids, no duplicate check runs and a new row is always made.
	 * Returns null for a null DTO.
	 */
	@Override
	public ViewProgramSubjectDto saveProgramSubject(ProgramSubjectDto dto) {
		if(dto!=null) {
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			ProgramSubject programSubject = null;
			if(dto.getSubject()!=null && dto.getSubject().getId()!=null
					&& dto.getKnowledgeProgram()!=null && dto.getKnowledgeProgram().getProgram()!=null
					&& dto.getKnowledgeProgram().getProgram().getId()!=null && dto.getKnowledgeProgram().getKnowledgeBlock()!=null
					&& dto.getKnowledgeProgram().getKnowledgeBlock().getId()!=null)
			{
				// check if exist
				if(dto.getKnowledgeProgram().getParent()!=null && dto.getKnowledgeProgram().getParent().getId()!=null) {
					programSubject= programSubjectRepository.findProgramSubjectBy(dto.getSubject().getId(),
							dto.getKnowledgeProgram().getProgram().getId(), dto.getKnowledgeProgram().getKnowledgeBlock().getId(), dto.getKnowledgeProgram().getParent().getId());
				}else {
					programSubject= programSubjectRepository.findProgramSubjectBy(dto.getSubject().getId()
							,dto.getKnowledgeProgram().getProgram().getId(), dto.getKnowledgeProgram().getKnowledgeBlock().getId());
				}
				if(programSubject==null) {
					// check trung: "-2" means the subject is already in another knowledge block of the program
					List<ProgramSubject> lst= programSubjectRepository.getListProgramSubjectBy(dto.getKnowledgeProgram().getProgram().getId(),dto.getSubject().getId());
					if(lst!=null && lst.size()>0) {
						ViewProgramSubjectDto ret= new ViewProgramSubjectDto();
						ret.setDisplaySubjectName(dto.getSubject().getSubjectName());
						ret.setCode("-2");
						return ret;
					}
				}
			}
			
			if(programSubject==null) {
				programSubject= new ProgramSubject();
			}else {
				// "-1" means the subject is already in this knowledge block
				ViewProgramSubjectDto ret= new ViewProgramSubjectDto();
				ret.setDisplaySubjectName(dto.getSubject().getSubjectName());
				ret.setCode("-1");
				return ret;
			}
			
			if(dto.getSubject()!=null && dto.getSubject().getId()!=null) {
				Subject subject= subjectRepository.findById(dto.getSubject().getId());
				if(subject!=null) {
					programSubject.setSubject(subject);
				}
			}
			if(dto.getKnowledgeProgram()!=null && dto.getKnowledgeProgram().getProgram()!=null && dto.getKnowledgeProgram().getProgram().getId()!=null) {
				EducationProgram educationProgram= educationProgramRepository.findById(dto.getKnowledgeProgram().getProgram().getId());
				if(educationProgram!=null) {
					programSubject.setProgram(educationProgram);
				}
			}
			if(dto.getKnowledgeProgram()!=null && dto.getKnowledgeProgram().getId()!=null) {
				KnowledgeProgram knowledgeProgram= knowledgeProgramRepository.findById(dto.getKnowledgeProgram().getId());
				if(knowledgeProgram!=null) {
					programSubject.setKnowledgeProgram(knowledgeProgram);
				}
			}
			
			if(dto.getSubjectType()!=null) programSubject.setSubjectType(dto.getSubjectType());
			
			// Prerequisites are always created new here, with no lookup by id as in
			// updateProgramSubject, and each is bound to the row being saved. A prerequisite whose
			// subject id does not resolve is stored without a subject.
			if (dto.getPrerequiteSubjects() != null && dto.getPrerequiteSubjects().size() > 0) {
				HashSet<PrerequisiteSubject> prerequisiteSubjects = new HashSet<PrerequisiteSubject>();
				for (PrerequisiteSubjectDto dt : dto.getPrerequiteSubjects()) {
					PrerequisiteSubject prerequisiteSubject = null;

					if (prerequisiteSubject == null) {
						prerequisiteSubject = new PrerequisiteSubject();
						prerequisiteSubject.setCreateDate(currentDate);
						prerequisiteSubject.setCreatedBy(currentUserName);
					}
					if (dt.getPrerequisiteSubjectId() != null) {
						Subject subject = subjectRepository.findById(dt.getPrerequisiteSubjectId());
						if (subject != null) {
							prerequisiteSubject.setPrerequiteSubject(subject);
						}
					} else if (dt.getPrerequiteSubject() != null && dt.getPrerequiteSubject().getId() != null) {
						Subject subject = subjectRepository.findById(dt.getPrerequiteSubject().getId());
						if (subject != null) {
							prerequisiteSubject.setPrerequiteSubject(subject);
						}
					}
					
					prerequisiteSubject.setProgramSubject(programSubject);
					
					prerequisiteSubject.setPrerequiteMark(dt.getPrerequiteMark());
					prerequisiteSubject.setPrerequiteType(dt.getPrerequiteType());
					prerequisiteSubjects.add(prerequisiteSubject);
				}

				if (programSubject.getPrerequiteSubjects() != null) {
					programSubject.getPrerequiteSubjects().clear();
					programSubject.getPrerequiteSubjects().addAll(prerequisiteSubjects);
				}
				else {
					programSubject.setPrerequiteSubjects(prerequisiteSubjects);
				}
			}
			else {
				if(programSubject.getPrerequiteSubjects() != null) {
					programSubject.getPrerequiteSubjects().clear();
				}
			}
			
			// Equivalents are likewise always new rows bound to this program subject. A null or
			// empty list leaves the set empty.
			if (dto.getEquivalentSubjects() != null && dto.getEquivalentSubjects().size() > 0) {
				HashSet<EquivalentSubject> equivalentSubjects = new HashSet<EquivalentSubject>();
				for (EquivalentSubjectDto dt : dto.getEquivalentSubjects()) {
					EquivalentSubject equivalentSubject = null;

					if (equivalentSubject == null) {
						equivalentSubject = new EquivalentSubject();
						equivalentSubject.setCreateDate(currentDate);
						equivalentSubject.setCreatedBy(currentUserName);
					}
					
					if (dt.getSubject() != null && dt.getSubject().getId() != null) {
						Subject subject = subjectRepository.findById(dt.getSubject().getId());
						if (subject != null) {
							equivalentSubject.setSubject(subject);
						}
					}
										
					if (programSubject != null) {						
						equivalentSubject.setProgramSubject(programSubject);						
					}

					equivalentSubjects.add(equivalentSubject);
				}

				if (programSubject.getEquivalentSubjects() != null) {
					programSubject.getEquivalentSubjects().clear();
					programSubject.getEquivalentSubjects().addAll(equivalentSubjects);
				}
				else {
					programSubject.setEquivalentSubjects(equivalentSubjects);
				}
			}
			else {
				if(programSubject.getEquivalentSubjects() != null) {
					programSubject.getEquivalentSubjects().clear();
				}
			}			
			
			
			
			// Semester index is always copied, null included, just before the save.
			programSubject.setSemesterIndex(dto.getSemesterIndex());
			programSubject=programSubjectRepository.save(programSubject);
			return new ViewProgramSubjectDto(programSubject);
			}
		return null;
	}

	/**
	 * Saves each DTO through saveProgramSubject, recounts the first DTO's knowledge program, and
	 * then turns marker results into errors. Example: with three DTOs where the second is already
	 * in the block, resultContents holds three entries and listError holds one message naming that
	 * subject.
	 */
	@Override
	 public RetObjectDto<ViewProgramSubjectDto> saveProgramSubject(List<ProgramSubjectDto> dtos){
		List<ViewProgramSubjectDto> ret= new ArrayList<ViewProgramSubjectDto>();
		RetObjectDto<ViewProgramSubjectDto> retObjectDto= new RetObjectDto<ViewProgramSubjectDto>();
		if(dtos!=null && dtos.size()>0) {
			for (ProgramSubjectDto item :dtos) {
				ViewProgramSubjectDto  dto=saveProgramSubject(item);
				ret.add(dto);
			}
		}
		if(dtos!=null && dtos.size()>0) {	
			KnowledgeProgram knowledgeProgram=null;
			ProgramSubjectDto dto= dtos.get(0);
			if(dto!=null) {
				if(dto.getKnowledgeProgram()!=null && dto.getKnowledgeProgram().getId()!=null) {
					knowledgeProgram= knowledgeProgramRepository.findById(dto.getKnowledgeProgram().getId());
				}
				if(knowledgeProgram!=null && knowledgeProgram.getId()!=null) {
					Integer totalCredit=0;
					totalCredit=programSubjectRepository.sumCreditIn(knowledgeProgram.getId());
					Integer numberSubject=0;
					numberSubject=programSubjectRepository.countSubjectIn(knowledgeProgram.getId());
					
					Integer sumMinCreditIn=0;
					sumMinCreditIn=programSubjectRepository.sumMinCreditIn(knowledgeProgram.getId());
					
					knowledgeProgram.setNumberCourseSubject(numberSubject);
					knowledgeProgram.setTotalCredit(totalCredit);
					knowledgeProgram.setMinNumberCredit(sumMinCreditIn);
					knowledgeProgram=knowledgeProgramRepository.save(knowledgeProgram);
				}			
			}
			
		}
		// Any result with a non-null code adds an entry to the error list, and every result,
		// markers included, is returned in resultContents.
		if(ret!=null && ret.size()>0) {
			for (ViewProgramSubjectDto viewProgramSubjectDto : ret) {
				String error = "Môn học ";
				if (viewProgramSubjectDto.getCode() != null) {
					if (viewProgramSubjectDto.getCode() == "-1") {
						error += viewProgramSubjectDto.getDisplaySubjectName() + " đã có trong khối kiến thức.";
					} else if (viewProgramSubjectDto.getCode() == "-2") {
						error += viewProgramSubjectDto.getDisplaySubjectName()
								+ " đã thuộc khối kiến thức khác trong chương trình đào tạo.";
					}
					retObjectDto.getListError().add(error);
				}
			}
			retObjectDto.setResultContents(ret);
		}
		
		return retObjectDto;
	}
	
	
	/**
	 * Copies each program subject into the target, recounts the target knowledge program when a
	 * positive id was given, and reports duplicate markers the same way as the list form of
	 * saveProgramSubject.
	 */
	@Override
	public RetObjectDto<ViewProgramSubjectDto> copyProgramSubject(List<Long> listProgramSubjectId,Long programId, Long knowledgeProgramId) {
		List<ViewProgramSubjectDto> ret= new ArrayList<ViewProgramSubjectDto>();
		RetObjectDto<ViewProgramSubjectDto> retObjectDto= new RetObjectDto<ViewProgramSubjectDto>();
		if(listProgramSubjectId!=null && listProgramSubjectId.size()>0) {
			for (Long item :listProgramSubjectId) {
				ViewProgramSubjectDto  dto= copyProgramSubject(item,programId,knowledgeProgramId);
				ret.add(dto);
			}
		}


		KnowledgeProgram knowledgeProgram = null;
		if (knowledgeProgramId!=null && knowledgeProgramId > 0) {
			
			knowledgeProgram = knowledgeProgramRepository.findById(knowledgeProgramId);
					
		}
		if (knowledgeProgram != null && knowledgeProgram.getId() != null) {
			Integer totalCredit = 0;
			totalCredit = programSubjectRepository.sumCreditIn(knowledgeProgram.getId());
			Integer numberSubject = 0;
			numberSubject = programSubjectRepository.countSubjectIn(knowledgeProgram.getId());

			Integer sumMinCreditIn = 0;
			sumMinCreditIn = programSubjectRepository.sumMinCreditIn(knowledgeProgram.getId());

			knowledgeProgram.setNumberCourseSubject(numberSubject);
			knowledgeProgram.setTotalCredit(totalCredit);
			knowledgeProgram.setMinNumberCredit(sumMinCreditIn);
			knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
		}
		

		if (ret != null && ret.size() > 0) {
			for (ViewProgramSubjectDto viewProgramSubjectDto : ret) {
				String error = "Môn học ";
				if (viewProgramSubjectDto.getCode() != null) {
					if (viewProgramSubjectDto.getCode() == "-1") {
						error += viewProgramSubjectDto.getDisplaySubjectName() + " đã có trong khối kiến thức.";
					} else if (viewProgramSubjectDto.getCode() == "-2") {
						error += viewProgramSubjectDto.getDisplaySubjectName()
								+ " đã thuộc khối kiến thức khác trong chương trình đào tạo.";
					}
					retObjectDto.getListError().add(error);
				}
			}
			retObjectDto.setResultContents(ret);
		}
		return retObjectDto;
	}
		
	/**
	 * Copies a program subject, with whatever prerequisite and equivalent entries its DTO carries,
	 * through saveProgramSubject, which creates new rows and applies the duplicate markers. A
	 * positive knowledgeProgramId names the target directly. Otherwise, programId and the source's
	 * knowledge block code are used to find or create a matching knowledge program in that
	 * program.
	 */
	@Override
	public ViewProgramSubjectDto copyProgramSubject(Long programSubjectId,Long programId, Long knowledgeProgramId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		ViewProgramSubjectDto ret= new ViewProgramSubjectDto();
		ProgramSubjectDto dto= new ProgramSubjectDto();
		
		ProgramSubject ps= programSubjectRepository.getFull(programSubjectId);
		if(ps!=null)dto= new ProgramSubjectDto(ps);
		
		EducationProgram ep= null;
		EducationProgramDto program= null;
		KnowledgeProgramDto knowledgeProgramDto=null;
		KnowledgeProgram knowledgeProgram=null;
		
		// For a direct target, the program's id, code and name are copied from the knowledge
		// program onto the DTO. Recounting is left to the caller on this path; the list form does
		// it after its loop.
		if(knowledgeProgramId!=null && knowledgeProgramId>0) {
			
			knowledgeProgram=knowledgeProgramRepository.findById(knowledgeProgramId);
			if(knowledgeProgram!=null && knowledgeProgram.getProgram()!=null) {
				program= new EducationProgramDto();
				program.setId(knowledgeProgram.getProgram().getId());
				program.setCode(knowledgeProgram.getProgram().getCode());
				program.setName(knowledgeProgram.getProgram().getName());
				knowledgeProgramDto=new KnowledgeProgramDto(knowledgeProgram);
				dto.setProgram(program);
				dto.setKnowledgeProgram(knowledgeProgramDto);
				ret = saveProgramSubject(dto);
			}

		}else if(programId!=null) {
			
			// The source block is matched by code, with the first block carrying that code
			// winning. The target program's first knowledge program for that block is reused.
			if(dto.getKnowledgeProgram()!=null && dto.getKnowledgeProgram().getKnowledgeBlock()!=null && dto.getKnowledgeProgram().getKnowledgeBlock().getCode()!=null) {
				List<KnowledgeBlock> knowBlocks=knowledgeBlockRepository.findByCode(dto.getKnowledgeProgram().getKnowledgeBlock().getCode());
				if(knowBlocks!=null && knowBlocks.size()>0) {
					List<KnowledgeProgram> list =knowledgeProgramRepository.getKnowledgeProgramBy(programId, knowBlocks.get(0).getId());
					if(list!=null && list.size()>0) {
						knowledgeProgram=list.get(0);
						knowledgeProgramDto=new KnowledgeProgramDto(knowledgeProgram);
						program= new EducationProgramDto();
						program.setId(knowledgeProgram.getProgram().getId());
						program.setCode(knowledgeProgram.getProgram().getCode());
						program.setName(knowledgeProgram.getProgram().getName());
						dto.setProgram(program);
						dto.setKnowledgeProgram(knowledgeProgramDto);
						ret = saveProgramSubject(dto);
						// This path recounts itself because the list form recounts only when it is
						// given a positive knowledgeProgramId.
						if (knowledgeProgram != null && knowledgeProgram.getId() != null) {
							Integer totalCredit = 0;
							totalCredit = programSubjectRepository.sumCreditIn(knowledgeProgram.getId());
							Integer numberSubject = 0;
							numberSubject = programSubjectRepository.countSubjectIn(knowledgeProgram.getId());

							Integer sumMinCreditIn = 0;
							sumMinCreditIn = programSubjectRepository.sumMinCreditIn(knowledgeProgram.getId());

							knowledgeProgram.setNumberCourseSubject(numberSubject);
							knowledgeProgram.setTotalCredit(totalCredit);
							knowledgeProgram.setMinNumberCredit(sumMinCreditIn);
							knowledgeProgram = knowledgeProgramRepository.save(knowledgeProgram);
						}
					}else {
					// No knowledge program for that block exists in the target program, so one is
					// built from the source's block type, block and sub-speciality, linked to the
					// program loaded by programId, and saved. Saving it first gives it an id
					// before the copy is added.
					knowledgeProgram = ps.getKnowledgeProgram();
					KnowledgeProgram k = new KnowledgeProgram();
					k.setBlockType(knowledgeProgram.getBlockType());
					if(programId !=null) {
						ep= educationProgramRepository.findOne(programId);
						k.setProgram(ep);
					}		
					if(knowledgeProgram.getKnowledgeBlock()!=null) {
						k.setKnowledgeBlock(knowledgeProgram.getKnowledgeBlock());
					}					
					k.setSubSpeciality(knowledgeProgram.getSubSpeciality());
					k.setCreateDate(currentDate);
					k.setCreatedBy(currentUserName);
					if(knowledgeProgram.getParent()!=null) {
					}
					k = knowledgeProgramRepository.save(k);
					if(k!=null&& k.getId()!=null) {			
						if(ps!=null && dto!=null) {
							program= new EducationProgramDto();
							program.setId(ep.getId());
							program.setCode(ep.getCode());
							program.setName(ep.getName());
							knowledgeProgramDto=new KnowledgeProgramDto(k);
							dto.setProgram(program);
							dto.setKnowledgeProgram(knowledgeProgramDto);
							ret = saveProgramSubject(dto);
						}
						// The new knowledge program is recounted after the copy is saved, so its
						// totals include the copied row.
						Integer totalCredit = 0;
						totalCredit = programSubjectRepository.sumCreditIn(k.getId());
						Integer numberSubject = 0;
						numberSubject = programSubjectRepository.countSubjectIn(k.getId());

						Integer sumMinCreditIn = 0;
						sumMinCreditIn = programSubjectRepository.sumMinCreditIn(k.getId());

						k.setNumberCourseSubject(numberSubject);
						k.setTotalCredit(totalCredit);
						k.setMinNumberCredit(sumMinCreditIn);
						k = knowledgeProgramRepository.save(k);
					}
				}
				}
			}
		
		}
	return ret; }

	@Override
	public Page<ProgramSubjectDto> getPageProgramSubjectDto(ProgramSubjectDto searchDto, int pageIndex,
			int pageSize) {
		// pageIndex is 1-based and clamped, so 0 or below gives the first page. The DTO's
		// subjectCode is used as free text matched against the subject's name or code.
		if (pageIndex > 0) {
			pageIndex--;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		
		String textSearch= searchDto.getSubjectCode();
		
		String sql = "select new com.calrerix.education.dto.ProgramSubjectDto(s) from ProgramSubject s where (1=1)";
		// The list and count queries share one where clause and the same parameter bindings, so
		// the total matches the filtered rows.
		String sqlCount = "select count(s.id) from ProgramSubject s where (1=1)";
		String whereClause = "";
		if (textSearch != null && textSearch.length() > 0) {
			whereClause += " and (s.subject.subjectName like :textSearch or s.subject.subjectCode like :textSearch)";
		}
		if (searchDto.getKnowledgeProgramId()!= null && searchDto.getKnowledgeProgramId() > 0) {
			whereClause+=" and s.knowledgeProgram.id =:knowledgeProgramId";
		}
		if (searchDto.getProgramId()!= null && searchDto.getProgramId() > 0) {
			whereClause+=" and s.program.id =:programId";
		}
		
		sql += whereClause;
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, ProgramSubjectDto.class);
		Query qCount = manager.createQuery(sqlCount);
		
		if (textSearch != null && textSearch.length() > 0) {
			q.setParameter("textSearch",'%'+ textSearch+ '%');
			qCount.setParameter("textSearch",'%'+ textSearch+ '%');
		}
		
		if (searchDto.getKnowledgeProgramId()!= null && searchDto.getKnowledgeProgramId() > 0) {
			q.setParameter("knowledgeProgramId",searchDto.getKnowledgeProgramId());
			qCount.setParameter("knowledgeProgramId",searchDto.getKnowledgeProgramId());
			
		}
		// education program
		if (searchDto.getProgramId()!= null && searchDto.getProgramId() > 0) {
			q.setParameter("programId",searchDto.getProgramId());
			qCount.setParameter("programId",searchDto.getProgramId());
			
		}
		
		// The offset is pageIndex times pageSize after the 1-based adjustment. Example: pageIndex
		// 3 with pageSize 20 becomes page 2 and skips 40 rows.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();
		Page<ProgramSubjectDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		return page;
	}

	@Override
	public List<ProgramSubjectDto> getListProgramSubjectDto(ProgramSubjectDto searchDto) {
		// Applies the same filters as getPageProgramSubjectDto without paging and returns every
		// matching row.
		String sql = "select new com.calrerix.education.dto.ProgramSubjectDto(s) from ProgramSubject s where (1=1)";
			String whereClause = "";
			String textSearch= searchDto.getSubjectCode();
			if (textSearch != null && textSearch.length() > 0) {
				whereClause += " and (s.subject.subjectName like :textSearch or s.subject.subjectCode like :textSearch)";
			}
			if (searchDto.getKnowledgeProgramId()!= null && searchDto.getKnowledgeProgramId() > 0) {
				whereClause+=" and s.knowledgeProgram.id =:knowledgeProgramId";
			}
			if (searchDto.getProgramId()!= null && searchDto.getProgramId() > 0) {
				whereClause+=" and s.program.id =:programId";
			}
			sql += whereClause;
			Query q = manager.createQuery(sql, ProgramSubjectDto.class);
			
			if (textSearch != null && textSearch.length() > 0) {
				q.setParameter("textSearch",'%'+ textSearch+ '%');
			}
			
			if (searchDto.getKnowledgeProgramId()!= null && searchDto.getKnowledgeProgramId() > 0) {
				q.setParameter("knowledgeProgramId",searchDto.getKnowledgeProgramId());
			}
			// education program
			if (searchDto.getProgramId()!= null && searchDto.getProgramId() > 0) {
				q.setParameter("programId",searchDto.getProgramId());
			}
			
			List<ProgramSubjectDto> page =  q.getResultList();
			return page;
	}

	/**
	 * Stores either a fee per credit or a tuition coefficient on each row, setting the other to 0.
	 * DTOs with no id, or an id that matches no row, are skipped. Returns false only for a null
	 * list.
	 */
	@Override
	public Boolean saveListTuitionCoefficientAndFeePerCredit(List<ProgramSubjectDto> dtos) {
		if(dtos!=null) {
			for (ProgramSubjectDto dto : dtos) {
				ProgramSubject programSubject=null;
				if( dto.getId()!=null) {
					programSubject=programSubjectRepository.findOne(dto.getId());
				}
				if(programSubject==null) continue;
				
				// When a fee is given and the coefficient is absent or zero, the fee is stored and
				// the coefficient set to 0. When a coefficient is given and the fee is absent or
				// zero, the fee is set to 0. When both are non-zero the fee wins: fee 500 with
				// coefficient 1.2 stores 500 and 0. Both zero takes the first case; when both are
				// null, nothing changes but the row is still saved.
				if(dto.getFeePerCredit()!=null && ( dto.getTuitionCoefficient()==null ||( dto.getTuitionCoefficient()!=null &&dto.getTuitionCoefficient()==0))) {
					programSubject.setFeePerCredit(dto.getFeePerCredit());
					programSubject.setTuitionCoefficient(0.0);
				}else 
					if(dto.getTuitionCoefficient()!=null && (dto.getFeePerCredit()==null || (dto.getFeePerCredit()!=null && dto.getFeePerCredit()==0))) {
					programSubject.setFeePerCredit(0.0);
					programSubject.setTuitionCoefficient(dto.getTuitionCoefficient());
				}else
					if (dto.getTuitionCoefficient()!=null && dto.getTuitionCoefficient()!=0 && dto.getFeePerCredit()!=null &&dto.getFeePerCredit()!=0) {
						programSubject.setFeePerCredit(dto.getFeePerCredit());
						programSubject.setTuitionCoefficient(0.0);
					}				
				programSubjectRepository.save(programSubject);
			}
		return true;
		}
		return false;
	}

	/**
	 * Returns the distinct subject ids of program subjects filtered by course year, speciality and
	 * enrollment class. Each filter applies only when its id is positive.
	 */
	@Override
	public List<Long> getListSubjectId(Long courseYearId, Long specialityId,Long enrollmentClassId) {
		String sql = "select distinct s.subject.id from ProgramSubject s where (1=1)";
		String whereClause = "";
		if (courseYearId != null && courseYearId > 0) {
			whereClause+=" and s.program.courseYear.id =:courseYearId";
		}
		if (specialityId != null && specialityId > 0) {
			whereClause+=" and s.program.speciality.id =:specialityId";
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			// The enrollment class filter keeps programs whose speciality and course year equal
			// those of that class, using two subqueries that share one parameter.
			whereClause+=" and s.program.speciality.id = ( select ec.speciality.id from EnrollmentClass ec where ec.id=:enrollmentClassId)";
			whereClause+=" and s.program.courseYear.id = ( select ec.courseyear.id from EnrollmentClass ec where ec.id=:enrollmentClassId)";
		}
		sql += whereClause;
		Query q = manager.createQuery(sql, Long.class);
		
		if (courseYearId != null && courseYearId > 0) {
			q.setParameter("courseYearId",courseYearId);
		}
		if (specialityId != null && specialityId > 0) {
			q.setParameter("specialityId",specialityId);
		}
		if (enrollmentClassId != null && enrollmentClassId > 0) {
			q.setParameter("enrollmentClassId",enrollmentClassId);
		}
		List<Long> page =  q.getResultList();
		return page;
	}


	
}
