/*
 * Spring service that creates, copies, edits and searches education programs, turning JPA entities
 * into DTOs for callers. Reads load a program through findFullById, findById or paged repository
 * queries and copy its fields into an EducationProgramDto whose subject entries have their program
 * back-reference cleared. Writes stamp the current user from the Spring Security context, save the
 * program first, and then, when an inherited program or course year is given, clone that source's
 * knowledge programs and program subjects onto the saved program and link each copy to a parent
 * found by knowledge block. Subject edits attach a ProgramSubject, its prerequisites and group to
 * a program and answer with the first ten subjects of that program. Searches either hand off to
 * repository queries or assemble JPQL from optional filters and run it on the inherited manager.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.GroupSubjectProgram;
import com.calrerix.education.domain.KnowledgeBlock;
import com.calrerix.education.domain.KnowledgeProgram;
import com.calrerix.education.domain.PrerequisiteSubject;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.EducationLevelDto;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.GroupSubjectProgramDto;
import com.calrerix.education.dto.PrerequisiteSubjectDto;
import com.calrerix.education.dto.ProgramSubjectDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.SubjectKnowlegeBlockDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.GroupSubjectProgramRepository;
import com.calrerix.education.repository.KnowledgeBlockRepository;
import com.calrerix.education.repository.KnowledgeProgramRepository;
import com.calrerix.education.repository.PrerequisiteSubjectRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.EducationProgramService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationProgramServiceImpl extends GenericServiceImpl<EducationProgram, Long>
		implements EducationProgramService {
	/**
	 * Repositories injected by Spring; apart from the inherited manager used by the two JPQL
	 * search methods, they are the only way these methods reach the database.
	 */
	@Autowired
	private EducationProgramRepository educationProgramRepository;

	@Autowired
	private GroupSubjectProgramRepository groupSubjectProgramRepository;

	@Autowired
	private PrerequisiteSubjectRepository prerequisiteSubjectRepository;

	@Autowired
	private ProgramSubjectRepository programSubjectRepository;

	@Autowired
	private SubjectRepository subjectRepository;

	@Autowired
	private KnowledgeProgramRepository knowledgeProgramRepository;

	@Autowired
	private CourseYearRepository courseYearRepository;

	@Autowired
	private SpecialityRepository specialityRepository;

	@Autowired
	EducationLevelRepository educationLevelRepository;

	@Autowired
	KnowledgeBlockRepository knowledgeBlockRepository;

	/**
	 * Builds the program header only (id, code, name, level, speciality, course year, type)
	 * without touching the subject list, so the caller gets a light DTO. The loaded program must
	 * exist, because ep is dereferenced with no null check.
	 */
	@Override
	public EducationProgramDto getSimpleEducationProgram(Long id) {
		EducationProgram ep = educationProgramRepository.findFullById(id);

		EducationProgramDto ret = new EducationProgramDto();
		ret.setId(ep.getId());
		ret.setCode(ep.getCode());
		ret.setName(ep.getName());
		ret.setCourseYear(new CourseYearDto(ep.getCourseYear()));

		if (ep.getEducationLevel() != null) {
			ret.setEducationLevel(new EducationLevelDto(ep.getEducationLevel()));
		}
		if (ep.getSpeciality() != null) {
			ret.setSpeciality(new SpecialityDto(ep.getSpeciality()));
		}

		if (ep.getCourseYear() != null) {
			ret.setCourseYear(new CourseYearDto(ep.getCourseYear()));
		}
		ret.setType(ep.getType());
		return ret;
	}

	/**
	 * Same header as getSimpleEducationProgram without the type, plus every ProgramSubject the
	 * fully loaded program holds, each converted to a ProgramSubjectDto. removeSubject calls this
	 * to return the program after a deletion.
	 */
	@Override
	public EducationProgramDto getEducationProgram(Long id) {
		EducationProgram ep = educationProgramRepository.findFullById(id);

		EducationProgramDto ret = new EducationProgramDto();
		ret.setId(ep.getId());
		ret.setCode(ep.getCode());
		ret.setName(ep.getName());
		ret.setCourseYear(new CourseYearDto(ep.getCourseYear()));

		if (ep.getEducationLevel() != null) {
			ret.setEducationLevel(new EducationLevelDto(ep.getEducationLevel()));
		}
		if (ep.getSpeciality() != null) {
			ret.setSpeciality(new SpecialityDto(ep.getSpeciality()));
		}

		if (ep.getCourseYear() != null) {
			ret.setCourseYear(new CourseYearDto(ep.getCourseYear()));
		}

		// A program with a null or empty subject list leaves ret's subjects unset rather than an
		// empty list.
		if (ep.getSubjects() != null && ep.getSubjects().size() > 0) {
			Pageable pageable = new PageRequest(0, ep.getSubjects().size());
			ret.setSubjects(new ArrayList<ProgramSubjectDto>());
			for (ProgramSubject ps : ep.getSubjects()) {

				ProgramSubjectDto psDto = new ProgramSubjectDto(ps);
				// Clearing the program on each subject DTO keeps the nested entries from carrying
				// the program again, which the outer DTO already describes.
				psDto.setProgram(null);
				ret.getSubjects().add(psDto);
			}
		}
		return ret;
	}

	/**
	 * Paged variant: the header comes from the program entity, but the subjects come from a
	 * separate repository page query, so only one page of subjects is converted.
	 */
	@Override
	public EducationProgramDto getEducationProgram(Long id, Integer pageIndex, Integer pageSize) {
		EducationProgram ep = educationProgramRepository.findById(id);
		EducationProgramDto ret = new EducationProgramDto();
		ret.setId(ep.getId());
		ret.setCode(ep.getCode());
		ret.setName(ep.getName());
		ret.setCourseYear(new CourseYearDto(ep.getCourseYear()));

		// pageIndex is one-based for callers and PageRequest is zero-based; pageIndex 1 asks for
		// the first page, and pageIndex 0 would give -1, which PageRequest rejects.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<ProgramSubject> subjects = programSubjectRepository.findByProgram(id, pageable);

		if (ep.getEducationLevel() != null) {
			ret.setEducationLevel(new EducationLevelDto(ep.getEducationLevel()));
		}

		if (ep.getCourseYear() != null) {
			ret.setCourseYear(new CourseYearDto(ep.getCourseYear()));
		}
		if (ep.getSpeciality() != null) {
			ret.setSpeciality(new SpecialityDto(ep.getSpeciality()));
			;
		}
		ep.setSubjects(subjects.getContent());
		// getNumberOfElements counts only the rows on the returned page, not all subjects; with 25
		// subjects, pageSize 10 and pageIndex 3, the page holds rows 21 to 25 and totalSubject
		// becomes 5.
		ep.setTotalSubject((int) subjects.getNumberOfElements());

		if (ep.getSubjects() != null && ep.getSubjects().size() > 0) {
			ret.setSubjects(new ArrayList<ProgramSubjectDto>());
			for (ProgramSubject ps : ep.getSubjects()) {
				ProgramSubjectDto psDto = new ProgramSubjectDto(ps);
				psDto.setProgram(null);
				ret.getSubjects().add(psDto);
			}
		}

		return ret;
	}

	/**
	 * Creates a new program from the DTO, saves it, then optionally clones the knowledge structure
	 * of another program into it. The DTO returned is built from the saved entity.
	 */
	@Override
	public EducationProgramDto createEducationProgram(EducationProgramDto dto) {
		// The principal is cast to the application's User; with no authentication the audit fields
		// get the fixed placeholder name instead.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		String currentUserName = "UnKnownUser";
		LocalDateTime currentDate = LocalDateTime.now();
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		EducationProgram ep = new EducationProgram();
		ep.setCreatedBy(currentUserName);
		ep.setCreateDate(currentDate);
		if (dto.getCode() != null) {
			ep.setCode(dto.getCode());
		}

		if (dto.getName() != null) {
			ep.setName(dto.getName());
		}

		// When no name is supplied, one is derived from the speciality and course year names
		// joined by " - "; for a speciality named "Informatics" and a course year named "2021",
		// the name becomes "Informatics - 2021".
		if (dto.getName() == null) {
			Speciality sp = null;
			CourseYear cs = null;

			if (dto.getCourseYear() != null && dto.getCourseYear().getId() != null) {
				cs = courseYearRepository.getSimple(dto.getCourseYear().getId());
			}
			if (dto.getSpeciality() != null && dto.getSpeciality().getId() != null) {
				sp = specialityRepository.findById(dto.getSpeciality().getId());
			}

			String epName = null;
			if (sp != null) {
				epName = sp.getName();

			}
			if (cs != null) {
				epName = epName + " - " + cs.getName();

			}
			ep.setName(epName);
		}

		// The course year is loaded with findOne here and attached to the entity, separately from
		// the getSimple lookup used only for the name above.
		if (dto.getCourseYear() != null && dto.getCourseYear().getId() != null) {
			CourseYear cs = courseYearRepository.findOne(dto.getCourseYear().getId());
			cs.setId(dto.getCourseYear().getId());

			ep.setCourseYear(cs);
		}

		if (dto.getSpeciality() != null && dto.getSpeciality().getId() != null) {
			Speciality sp = specialityRepository.findById(dto.getSpeciality().getId());

			ep.setSpeciality(sp);
		}
		// Groups given by id are updated in place, and groups without an id, or whose id finds
		// nothing, are created with creation audit fields; each group is pointed at the new
		// program.
		if (dto.getGroups() != null && dto.getGroups().size() > 0) {

			HashSet<GroupSubjectProgram> groups = new HashSet<GroupSubjectProgram>();
			for (GroupSubjectProgramDto grDto : dto.getGroups()) {
				GroupSubjectProgram group = null;
				if (grDto.getId() != null) {
					group = groupSubjectProgramRepository.findOne(grDto.getId());
				}
				if (group == null) {
					group = new GroupSubjectProgram();
					group.setCreateDate(currentDate);
					group.setCreatedBy(currentUserName);
				} else {
					group.setModifiedBy(currentUserName);
					group.setModifyDate(currentDate);
				}

				// A parent group is resolved only by id through the repository; a parent in the
				// same request that has no id yet cannot be linked this way.
				if (grDto.getParent() != null && grDto.getParent().getId() != null) {
					GroupSubjectProgram parent = groupSubjectProgramRepository.findOne(grDto.getParent().getId());
					group.setParent(parent);
				}

				group.setMinNumberCredit(grDto.getMinNumberCredit());
				group.setCode(grDto.getCode());
				group.setName(grDto.getName());

				group.setProgram(ep);

				groups.add(group);

			}
			// Filling the existing collection rather than replacing it keeps the collection
			// instance the entity already holds, which matters when the persistence provider
			// tracks that instance.
			if (ep.getGroups() != null) {
				ep.getGroups().clear();
				ep.getGroups().addAll(groups);
			} else {
				ep.setGroups(groups);
			}
		}

		ep.setType(dto.getType());
		// The program must be saved before copying, because the copied knowledge programs and
		// subjects reference it, and the parent lookup below queries by its generated id.
		ep = educationProgramRepository.save(ep);

		// Cloning runs only when an inherited program id is given and that program is found;
		// otherwise the new program has no knowledge programs or subjects.
		if (ep != null && dto.getInheritEducationProgram() != null
				&& dto.getInheritEducationProgram().getId() != null) {
			EducationProgram edu = educationProgramRepository.findById(dto.getInheritEducationProgram().getId());
			if (edu != null && edu.getId() != null) {
				// copy the knowledge programs and their subjects of the inherited program
				List<KnowledgeProgram> list = knowledgeProgramRepository.getInheritKnowledgeProgram(edu.getId());
				if (list != null && list.size() > 0) {
					for (KnowledgeProgram knowledgeProgram : list) {
						KnowledgeProgram k = new KnowledgeProgram();

						List<ProgramSubject> listPs = null;
						if (knowledgeProgram.getId() != null) {

							// The source subjects are read per source knowledge program before the
							// copy is built, so each copied subject can be attached to the
							// matching new knowledge program.
							listPs = programSubjectRepository.findListByKnowledgeProgramId(knowledgeProgram.getId());
						}

						k.setBlockType(knowledgeProgram.getBlockType());
						if (ep != null) {
							k.setProgram(ep);
						}
						if (knowledgeProgram.getKnowledgeBlock() != null) {
							k.setKnowledgeBlock(knowledgeProgram.getKnowledgeBlock());
						}
						k.setMinNumberCredit(knowledgeProgram.getMinNumberCredit());
						k.setTotalCredit(knowledgeProgram.getTotalCredit());
						k.setNumberCourseSubject(knowledgeProgram.getNumberCourseSubject());
						k.setSubSpeciality(knowledgeProgram.getSubSpeciality());
						// The copy is saved before its parent is looked up, so it belongs to the
						// new program when later iterations search for their own parents.
						knowledgeProgramRepository.save(k);
						// The parent is found among the new program's copies by the source
						// parent's knowledge block, taking the first match. This happens inside
						// the same loop, so a parent is linked only if its copy was saved in an
						// earlier iteration; the order of getInheritKnowledgeProgram's list
						// decides which links are made.
						if (ep != null && knowledgeProgram.getParent() != null
								&& knowledgeProgram.getParent().getKnowledgeBlock() != null && ep.getId() != null
								&& knowledgeProgram.getParent().getKnowledgeBlock().getId() != null) {

							List<KnowledgeProgram> listKnowledgeBlock = knowledgeProgramRepository
									.getKnowledgeProgramBy(ep.getId(),
											knowledgeProgram.getParent().getKnowledgeBlock().getId());
							if (listKnowledgeBlock != null && listKnowledgeBlock.size() > 0) {
								KnowledgeProgram parent = listKnowledgeBlock.get(0);

								k.setParent(parent);
							}

						}
						// Each source subject becomes a new ProgramSubject with the same subject,
						// type and semester index, attached to the new program and its new
						// knowledge program; marks, groups and prerequisites are not copied.
						if (k != null && listPs != null && listPs.size() > 0) {
							for (ProgramSubject programSubject : listPs) {
								ProgramSubject ps = new ProgramSubject();
								if (ep != null) {
									ps.setProgram(ep);
								}
								if (programSubject.getSubject() != null) {
									ps.setSubject(programSubject.getSubject());
								}
								ps.setKnowledgeProgram(k);
								ps.setSubjectType(programSubject.getSubjectType());
								ps.setSemesterIndex(programSubject.getSemesterIndex());
								programSubjectRepository.save(ps);

							}
						}

					}

				}
			}

		}
		return new EducationProgramDto(ep);
	}

	/**
	 * Clones every program of one course year into another: for each program of the inherited
	 * course year, a new program with the same code and speciality is saved under the target
	 * course year, and its knowledge programs and subjects are copied. Returns null when no
	 * inherited course year id is given.
	 */
	@Override
	public List<EducationProgramDto> createEducationProgramByCourseYear(EducationProgramDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;

		String currentUserName = "UnKnownUser";
		LocalDateTime currentDate = LocalDateTime.now();
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}

		if (dto.getInheritCourseYear() != null && dto.getInheritCourseYear().getId() != null) {
			List<EducationProgramDto> ret = new ArrayList<EducationProgramDto>();
			// The source programs arrive as DTOs from the repository, so their ids are used below
			// to fetch the source knowledge programs.
			List<EducationProgramDto> listEdu = educationProgramRepository
					.getEducationProgramBy(dto.getInheritCourseYear().getId());

			for (EducationProgramDto educationProgram : listEdu) {

				EducationProgram ep = new EducationProgram();
				ep.setCreatedBy(currentUserName);
				ep.setCreateDate(currentDate);
				if (educationProgram.getCode() != null) {
					ep.setCode(educationProgram.getCode());
				}

				Speciality sp = null;
				CourseYear cs = null;

				// Every clone gets the target course year from the request, not the source
				// program's year; the lookup repeats for each source program.
				if (dto.getCourseYear() != null && dto.getCourseYear().getId() != null) {
					cs = courseYearRepository.getSimple(dto.getCourseYear().getId());
					cs.setId(dto.getCourseYear().getId());
					ep.setCourseYear(cs);
				}
				if (educationProgram.getSpeciality() != null && educationProgram.getSpeciality().getId() != null) {
					sp = specialityRepository.findById(educationProgram.getSpeciality().getId());

					ep.setSpeciality(sp);
				}

				// The clone's name is always derived, never copied: speciality "Informatics" and
				// target year "2022" give "Informatics - 2022".
				String epName = null;
				if (sp != null) {
					epName = sp.getName();

				}
				if (cs != null) {
					epName = epName + " - " + cs.getName();

				}
				ep.setName(epName);
				// Saved first so the clone has an id for the knowledge program copies and the
				// parent lookups by program id.
				ep = educationProgramRepository.save(ep);

				if (ep != null && educationProgram != null && educationProgram.getId() != null) {
					// copy the knowledge programs and their subjects of the inherited program
					List<KnowledgeProgram> list = knowledgeProgramRepository
							.getInheritKnowledgeProgram(educationProgram.getId());
					if (list != null && list.size() > 0) {
						// First pass copies all knowledge programs and their subjects without
						// parents, so every copy exists before any parent is linked.
						for (KnowledgeProgram knowledgeProgram : list) {
							KnowledgeProgram k = new KnowledgeProgram();
							List<ProgramSubject> listPs = null;
							if (knowledgeProgram.getId() != null) {

								listPs = programSubjectRepository
										.findListByKnowledgeProgramId(knowledgeProgram.getId());
							}

							k.setBlockType(knowledgeProgram.getBlockType());
							if (ep != null) {
								k.setProgram(ep);
							}
							if (knowledgeProgram.getKnowledgeBlock() != null) {
								k.setKnowledgeBlock(knowledgeProgram.getKnowledgeBlock());
							}
							k.setMinNumberCredit(knowledgeProgram.getMinNumberCredit());
							k.setTotalCredit(knowledgeProgram.getTotalCredit());
							k.setNumberCourseSubject(knowledgeProgram.getNumberCourseSubject());

							knowledgeProgramRepository.save(k);

							if (k != null && listPs != null && listPs.size() > 0) {
								for (ProgramSubject programSubject : listPs) {
									ProgramSubject ps = new ProgramSubject();
									if (ep != null) {
										ps.setProgram(ep);
									}
									if (programSubject.getSubject() != null) {
										ps.setSubject(programSubject.getSubject());
									}
									ps.setKnowledgeProgram(k);
									ps.setSubjectType(programSubject.getSubjectType());
									ps.setSemesterIndex(programSubject.getSemesterIndex());
									programSubjectRepository.save(ps);

								}
							}

						}
						// link the copied knowledge programs to their copied parents
						for (KnowledgeProgram knowledgeProgram : list) {
							// Second pass links parents after all copies exist, so, unlike the
							// single-pass copy in createEducationProgram, the source order does
							// not decide which links are made. Only source entries with a parent
							// are visited.
							if (knowledgeProgram.getParent() != null) {
								KnowledgeProgram k = null;
								KnowledgeProgram parent = null;
								// The copy of this entry is found in the clone by its own
								// knowledge block id, first match; two copies sharing a block
								// resolve to the same first one.
								if (ep != null && ep.getId() != null && knowledgeProgram.getKnowledgeBlock() != null
										&& knowledgeProgram.getKnowledgeBlock().getId() != null) {

									List<KnowledgeProgram> lst = knowledgeProgramRepository
											.getKnowledgeProgramBy(ep.getId(),
													knowledgeProgram.getKnowledgeBlock().getId());
									if (lst != null && !lst.isEmpty()) {
										k = lst.get(0);
									}
								}
								// The guard checks the parent's block, which the lookup uses. A
								// parent without a knowledge block leaves the parent null.
								if (ep != null && ep.getId() != null && knowledgeProgram.getParent().getKnowledgeBlock() != null
										&& knowledgeProgram.getParent().getKnowledgeBlock().getId() != null) {

									List<KnowledgeProgram> lst = knowledgeProgramRepository
											.getKnowledgeProgramBy(ep.getId(),
													knowledgeProgram.getParent().getKnowledgeBlock().getId());
									if (lst != null && !lst.isEmpty()) {
										parent = lst.get(0);
									}
								}

								// k is set only when the lookup above found a copy. If nothing
								// matched, no parent is linked.
								if (k != null) {
									// The parent is set and saved even when its lookup found
									// nothing, in which case the parent is set to null.
									k.setParent(parent);
									knowledgeProgramRepository.save(k);
								}
							}

						}

					}
				}

				// One DTO per clone is returned, in the order the source programs were listed; a
				// course year with no programs gives an empty list.
				ret.add(new EducationProgramDto(ep));
			}
			return ret;
		}
		return null;
	}

	/**
	 * Updates the stored program from non-null DTO fields, replaces its groups when groups are
	 * given, and, when an inherited program is named, deletes the program's own knowledge programs
	 * and subjects and copies the inherited ones in their place.
	 */
	@Override
	public EducationProgramDto updateEducationProgram(EducationProgramDto educationProgram, Long educationProgramId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Each scalar field below changes only when the DTO supplies it, so a null in the DTO
		// keeps the stored value, except type, which is always overwritten.
		EducationProgram updateEducationProgram = educationProgramRepository.findById(educationProgramId);

		if (updateEducationProgram != null) {

			if (educationProgram.getCode() != null) {
				updateEducationProgram.setCode(educationProgram.getCode());
			}
			if (educationProgram.getName() != null) {
				updateEducationProgram.setName(educationProgram.getName());
			}

			// The education level is looked up by the DTO's id and set even when that lookup
			// returns nothing.
			if (educationProgram.getEducationLevel() != null) {
				EducationLevel el = (EducationLevel) educationLevelRepository
						.findOne(educationProgram.getEducationLevel().getId());
				updateEducationProgram.setEducationLevel(el);
			}
			if (educationProgram.getCourseYear() != null) {
				CourseYear cs = courseYearRepository.findOne(educationProgram.getCourseYear().getId());
				cs.setId(educationProgram.getCourseYear().getId());
				updateEducationProgram.setCourseYear(cs);
			}

			if (educationProgram.getSpeciality() != null && educationProgram.getSpeciality().getId() != null) {

				Speciality sp = specialityRepository.findById(educationProgram.getSpeciality().getId());

				updateEducationProgram.setSpeciality(sp);
			}
			updateEducationProgram.setModifiedBy(currentUserName);
			updateEducationProgram.setModifyDate(currentDate);
		}
		// Same group merge as in createEducationProgram: known ids are updated, others created,
		// and the program's group set is refilled in place.
		if (educationProgram.getGroups() != null && educationProgram.getGroups().size() > 0) {

			HashSet<GroupSubjectProgram> groups = new HashSet<GroupSubjectProgram>();
			for (GroupSubjectProgramDto grDto : educationProgram.getGroups()) {
				GroupSubjectProgram group = null;
				if (grDto.getId() != null) {
					group = groupSubjectProgramRepository.findOne(grDto.getId());
				}
				if (group == null) {
					group = new GroupSubjectProgram();
					group.setCreateDate(currentDate);
					group.setCreatedBy(currentUserName);
				} else {
					group.setModifiedBy(currentUserName);
					group.setModifyDate(currentDate);
				}

				if (grDto.getParent() != null && grDto.getParent().getId() != null) {
					GroupSubjectProgram parent = groupSubjectProgramRepository.findOne(grDto.getParent().getId());
					group.setParent(parent);
				}

				group.setMinNumberCredit(grDto.getMinNumberCredit());
				group.setCode(grDto.getCode());
				group.setName(grDto.getName());

				group.setProgram(updateEducationProgram);

				groups.add(group);

			}
			if (updateEducationProgram.getGroups() != null) {
				updateEducationProgram.getGroups().clear();
				updateEducationProgram.getGroups().addAll(groups);
			} else {
				updateEducationProgram.setGroups(groups);
			}
		}

		updateEducationProgram.setType(educationProgram.getType());
		updateEducationProgram = educationProgramRepository.save(updateEducationProgram);

		// ret is filled before the inheritance copy below, so its subject list shows the subjects
		// as they were before any deletion or copy.
		EducationProgramDto ret = new EducationProgramDto();
		ret.setCode(updateEducationProgram.getCode());
		ret.setName(updateEducationProgram.getName());
		ret.setId(updateEducationProgram.getId());
		EducationProgram ep = updateEducationProgram;
		if (ep.getSubjects() != null && ep.getSubjects().size() > 0) {

			ret.setSubjects(new ArrayList<ProgramSubjectDto>());
			for (ProgramSubject ps : ep.getSubjects()) {

				ProgramSubjectDto psDto = new ProgramSubjectDto(ps);
				psDto.setProgram(null);
				ret.getSubjects().add(psDto);
			}
		}
		if (ep != null && educationProgram.getInheritEducationProgram() != null
				&& educationProgram.getInheritEducationProgram().getId() != null) {
			EducationProgram edu = educationProgramRepository
					.findById(educationProgram.getInheritEducationProgram().getId());
			// Replacement happens only when the inherited program exists; an unknown inherited id
			// leaves the current knowledge programs and subjects untouched.
			if (edu != null && edu.getId() != null) {
				// replace the current knowledge programs and subjects with copies from the inherited program
				programSubjectRepository.deleteProgramSubjectBy(ep.getId());
				// Subjects are deleted just before the knowledge programs, since each
				// ProgramSubject points at a KnowledgeProgram of this program.
				knowledgeProgramRepository.deleteKnowledgeProgramBy(ep.getId());
				List<KnowledgeProgram> list = knowledgeProgramRepository.getInheritKnowledgeProgram(edu.getId());
				if (list != null && list.size() > 0) {
					for (KnowledgeProgram knowledgeProgram : list) {
						KnowledgeProgram k = new KnowledgeProgram();

						List<ProgramSubject> listPs = null;
						if (knowledgeProgram.getId() != null) {

							listPs = programSubjectRepository.findListByKnowledgeProgramId(knowledgeProgram.getId());
						}

						k.setBlockType(knowledgeProgram.getBlockType());
						if (ep != null) {
							k.setProgram(ep);
						}
						if (knowledgeProgram.getKnowledgeBlock() != null) {
							k.setKnowledgeBlock(knowledgeProgram.getKnowledgeBlock());
						}
						k.setMinNumberCredit(knowledgeProgram.getMinNumberCredit());
						k.setTotalCredit(knowledgeProgram.getTotalCredit());
						k.setNumberCourseSubject(knowledgeProgram.getNumberCourseSubject());
						k.setSubSpeciality(knowledgeProgram.getSubSpeciality());
						knowledgeProgramRepository.save(k);
						// Same single-pass parent linking as in createEducationProgram: a parent
						// is found only if its copy was saved earlier in this loop.
						if (ep != null && knowledgeProgram.getParent() != null
								&& knowledgeProgram.getParent().getKnowledgeBlock() != null && ep.getId() != null
								&& knowledgeProgram.getParent().getKnowledgeBlock().getId() != null) {

							List<KnowledgeProgram> listKnowledgeBlock = knowledgeProgramRepository
									.getKnowledgeProgramBy(ep.getId(),
											knowledgeProgram.getParent().getKnowledgeBlock().getId());
							if (listKnowledgeBlock != null && listKnowledgeBlock.size() > 0) {
								KnowledgeProgram parent = listKnowledgeBlock.get(0);

								k.setParent(parent);
							}

						}
						if (k != null && listPs != null && listPs.size() > 0) {
							for (ProgramSubject programSubject : listPs) {
								ProgramSubject ps = new ProgramSubject();
								if (ep != null) {
									ps.setProgram(ep);
								}
								if (programSubject.getSubject() != null) {
									ps.setSubject(programSubject.getSubject());
								}
								ps.setKnowledgeProgram(k);
								ps.setSubjectType(programSubject.getSubjectType());
								ps.setSemesterIndex(programSubject.getSemesterIndex());
								programSubjectRepository.save(ps);

							}
						}

					}

				}
			}

		}
		return ret;
	}

	/**
	 * Adds a subject to a program, or updates it when the DTO's id finds an existing
	 * ProgramSubject, then answers with the program's code, name and first page of subjects.
	 */
	@Override
	public EducationProgramDto addSubject(Long id, ProgramSubjectDto programSubject) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		EducationProgram updateEducationProgram = educationProgramRepository.findById(id);

		ProgramSubject ps = null;
		// A missing or unknown id creates a new ProgramSubject with creation audit fields; a found
		// one gets modification audit fields.
		if (programSubject.getId() != null) {
			ps = programSubjectRepository.findOne(programSubject.getId());
		}

		if (ps == null) {
			ps = new ProgramSubject();
			ps.setCreateDate(currentDate);
			ps.setCreatedBy(currentUserName);
		} else {
			ps.setModifiedBy(currentUserName);
			ps.setModifyDate(currentDate);
		}

		ps.setMark(programSubject.getMark());
		ps.setSemester(programSubject.getSemester());
		ps.setProgram(updateEducationProgram);
		if (programSubject.getSubject() != null && programSubject.getSubject().getId() != null) {
			Subject subject = subjectRepository.findById(programSubject.getSubject().getId());

			ps.setSubject(subject);
		}

		// Prerequisites in the request are always built as new rows and replace the whole existing
		// set in place; an empty or null list leaves the current prerequisites as they are.
		if (programSubject.getPrerequiteSubjects() != null && programSubject.getPrerequiteSubjects().size() > 0) {
			HashSet<PrerequisiteSubject> prerequiteSubjects = new HashSet<PrerequisiteSubject>();
			for (PrerequisiteSubjectDto preReDto : programSubject.getPrerequiteSubjects()) {
				PrerequisiteSubject preRe = new PrerequisiteSubject();

				preRe.setCreateDate(currentDate);
				preRe.setCreatedBy(currentUserName);
				preRe.setPrerequiteMark(preReDto.getPrerequiteMark());
				preRe.setProgramSubject(ps);
				preRe.setPrerequiteType(preReDto.getPrerequiteType());
				// The prerequisite subject is looked up by its id for each entry and attached as
				// returned.
				Subject preSubject = subjectRepository.findById(preReDto.getPrerequisiteSubjectId());

				preRe.setPrerequiteSubject(preSubject);

				prerequiteSubjects.add(preRe);
			}
			if (ps.getPrerequiteSubjects() != null) {
				ps.getPrerequiteSubjects().clear();
				ps.getPrerequiteSubjects().addAll(prerequiteSubjects);
			} else {
				ps.setPrerequiteSubjects(prerequiteSubjects);
			}
		}
		if (programSubject.getGroup() != null && programSubject.getGroup().getId() != null) {
			GroupSubjectProgram group = groupSubjectProgramRepository.findOne(programSubject.getGroup().getId());
			ps.setGroup(group);

		}
		// The ProgramSubject is saved before the page query so the new or changed subject can
		// appear in the returned list.
		programSubjectRepository.save(ps);

		// The answer holds at most the first 10 subjects; totalSubject is that page's row count,
		// so a program with 25 subjects reports 10.
		Pageable pageable = new PageRequest(0, 10);
		Page<ProgramSubject> subjects = programSubjectRepository.findByProgram(id, pageable);
		EducationProgram ep = new EducationProgram(updateEducationProgram);
		ep.setSubjects(subjects.getContent());
		ep.setTotalSubject((int) subjects.getNumberOfElements());
		EducationProgramDto ret = new EducationProgramDto();
		ret.setCode(ep.getCode());
		ret.setName(ep.getName());
		if (ep.getSubjects() != null && ep.getSubjects().size() > 0) {
			ret.setSubjects(new ArrayList<ProgramSubjectDto>());
			for (ProgramSubject ps1 : ep.getSubjects()) {

				ProgramSubjectDto psDto = new ProgramSubjectDto(ps1);
				psDto.setProgram(null);
				ret.getSubjects().add(psDto);
			}
		}
		return ret;
	}

	/**
	 * Updates the ProgramSubject with the given id; unlike addSubject it expects the row to exist,
	 * because ps is dereferenced right after findOne.
	 */
	@Override
	public EducationProgramDto updateSubject(Long id, Long programSubjectId, ProgramSubjectDto programSubject) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		EducationProgram updateEducationProgram = educationProgramRepository.findById(id);

		ProgramSubject ps = null;
		ps = programSubjectRepository.findOne(programSubjectId);

		ps.setCreateDate(currentDate);
		ps.setCreatedBy(currentUserName);

		ps.setMark(programSubject.getMark());
		ps.setSemester(programSubject.getSemester());
		ps.setProgram(updateEducationProgram);
		if (programSubject.getSubject() != null && programSubject.getSubject().getId() != null) {
			Subject subject = subjectRepository.findById(programSubject.getSubject().getId());
			ps.setSubject(subject);
		}

		if (programSubject.getPrerequiteSubjects() != null && programSubject.getPrerequiteSubjects().size() > 0) {
			HashSet<PrerequisiteSubject> prerequiteSubjects = new HashSet<PrerequisiteSubject>();
			for (PrerequisiteSubjectDto preReDto : programSubject.getPrerequiteSubjects()) {
				PrerequisiteSubject preRe = null;
				// Here prerequisites with a known id are reused and updated, while others are
				// created, before the whole set is refilled in place.
				if (preReDto.getId() != null) {
					preRe = prerequisiteSubjectRepository.findOne(preReDto.getId());
				}
				if (preRe == null) {
					preRe = new PrerequisiteSubject();

					preRe.setCreateDate(currentDate);
					preRe.setCreatedBy(currentUserName);
				} else {
					preRe.setModifiedBy(currentUserName);
					preRe.setModifyDate(currentDate);
				}

				preRe.setPrerequiteMark(preReDto.getPrerequiteMark());
				preRe.setProgramSubject(ps);
				preRe.setPrerequiteType(preReDto.getPrerequiteType());
				Subject preSubject = subjectRepository.findById(preReDto.getPrerequisiteSubjectId());
				preRe.setPrerequiteSubject(preSubject);

				prerequiteSubjects.add(preRe);
			}
			if (ps.getPrerequiteSubjects() != null) {
				ps.getPrerequiteSubjects().clear();
				ps.getPrerequiteSubjects().addAll(prerequiteSubjects);
			} else {
				ps.setPrerequiteSubjects(prerequiteSubjects);
			}
		}
		if (programSubject.getGroup() != null && programSubject.getGroup().getId() != null) {
			GroupSubjectProgram group = groupSubjectProgramRepository.findOne(programSubject.getGroup().getId());
			ps.setGroup(group);

		}
		// Saved before the page query so the edited subject shows its new values in the returned
		// list.
		ps = programSubjectRepository.save(ps);

		Pageable pageable = new PageRequest(0, 10);
		Page<ProgramSubject> subjects = programSubjectRepository.findByProgram(id, pageable);
		EducationProgram ep = new EducationProgram(updateEducationProgram);
		ep.setSubjects(subjects.getContent());
		ep.setTotalSubject((int) subjects.getNumberOfElements());
		EducationProgramDto ret = new EducationProgramDto();
		ret.setCode(ep.getCode());
		ret.setName(ep.getName());
		if (ep.getSubjects() != null && ep.getSubjects().size() > 0) {

			ret.setSubjects(new ArrayList<ProgramSubjectDto>());
			for (ProgramSubject ps1 : ep.getSubjects()) {

				ProgramSubjectDto psDto = new ProgramSubjectDto(ps1);
				psDto.setProgram(null);
				ret.getSubjects().add(psDto);
			}
		}
		return ret;
	}

	/**
	 * Pass-through to a repository page query; pageIndex is one-based and must be at least 1.
	 */
	@Override
	public Page<EducationProgramDto> getListEducationProgramBySpecialityCourseYear(int pageIndex, int pageSize,
			Long specialityId, Long courseYearId) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<EducationProgramDto> listSpeciality = educationProgramRepository
				.getListEducationProgramBySpecialityCourseYear(specialityId, courseYearId, pageable);
		return listSpeciality;
	}

	/**
	 * Same one-based paging contract as above, calling a different repository query with the same
	 * filters.
	 */
	@Override
	public Page<EducationProgramDto> searchPageEducationProgramBy(int pageIndex, int pageSize, Long specialityId,
			Long courseYearId) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		Page<EducationProgramDto> listSpeciality = educationProgramRepository.searchPageEducationProgramBy(specialityId,
				courseYearId, pageable);
		return listSpeciality;
	}

	@Override
	public List<EducationProgramDto> getListEducationProgramBySpeciality(Long specialityId) {
		List<EducationProgramDto> listSpeciality = educationProgramRepository
				.getListEducationProgramBySpeciality(specialityId);
		return listSpeciality;
	}

	@Override
	public EducationProgram findById(Long id) {
		EducationProgram educationProgram = educationProgramRepository.findById(id);
		return educationProgram;
	}

	/**
	 * Deletes one program subject and returns the owning program with its remaining subjects; an
	 * unknown id returns null and deletes nothing.
	 */
	@Override
	public EducationProgramDto removeSubject(Long programSubjectId) {
		ProgramSubject programSubject = programSubjectRepository.findOne(programSubjectId);
		if (programSubject != null) {

			programSubjectRepository.delete(programSubjectId);
			// The owning program is read from the entity loaded before the delete, so the
			// in-memory object still has its program after the row is gone.
			Long epId = programSubject.getProgram().getId();
			return getEducationProgram(epId);
		}

		return null;
	}

	/**
	 * One-based pageIndex, converted without a lower bound, so pageIndex 0 fails in PageRequest.
	 */
	@Override
	public Page<EducationProgramDto> getListEducationProgram(int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return educationProgramRepository.getListEducationProgram(pageable);
	}

	/**
	 * Here pageIndex is clamped: 3 becomes page 2 in zero-based terms, while 0 or a negative value
	 * becomes the first page.
	 */
	@Override
	public Page<EducationProgramDto> searchPageEducationProgramByCodeOrNameAndSC(String code, Long specialityId,
			Long courseYearId, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<EducationProgramDto> listSpeciality = educationProgramRepository
				.searchPageEducationProgramByCodeOrNameAndSC(code, specialityId, courseYearId, pageable);
		return listSpeciality;
	}

	@Override
	public List<EducationProgramDto> getVerySimpleAllEducationProgram() {
		return educationProgramRepository.getVerySimpleAllEducationProgram();
	}

	/**
	 * The repository returns only the requested slice, so the page is assembled with a separate
	 * count query to give callers the true total across all pages.
	 */
	@Override
	public Page<SpecialityDto> getSpecialityBy(Long courseYearId, int pageIndex, int pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		List<SpecialityDto> list = educationProgramRepository.getSpecialityBy(courseYearId, pageable);
		Long countElement = educationProgramRepository.countSpecialityBy(courseYearId);
		Page<SpecialityDto> finalPage = new PageImpl<SpecialityDto>(list, pageable, countElement);
		return finalPage;
	}

	@Override
	public List<SpecialityDto> getListSpecialityBy(Long courseYearId) {
		List<SpecialityDto> list = educationProgramRepository.getSpecialityBy(courseYearId);
		return list;
	}

	public Integer createProgramFromSubjectKnowlegeDto(List<SubjectKnowlegeBlockDto> list, String programName,
			String programCode) {
		int ret = 0;

		EducationProgram program = new EducationProgram();

		Hashtable<String, KnowledgeProgram> hashKnowlegeProgam = new Hashtable<String, KnowledgeProgram>();
		for (int i = 0; i < list.size(); i++) {
			SubjectKnowlegeBlockDto dto = list.get(i);
			if (dto.getLevel() >= 0) {
				List<KnowledgeBlock> kBs = knowledgeBlockRepository.findByCode(dto.getCode());
				if (hashKnowlegeProgam.get(dto.getCode()) == null && kBs != null && kBs.size() > 0) {
					KnowledgeBlock kb = kBs.get(0);
					KnowledgeProgram kp = new KnowledgeProgram();
					kp.setProgram(program);
					hashKnowlegeProgam.put(dto.getCode(), kp);
				}

			}
		}
		return ret;
	}

	/**
	 * Reports whether any program already uses the code and, if so, lists each match's code and
	 * name.
	 */
	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		List<EducationProgram> list = educationProgramRepository.findListByCode(code);
		// A null list marks no duplicate; an empty list sets neither field, so the result keeps
		// the DTO's defaults.
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else if (list != null && list.size() > 0) {
			viewCheckDuplicateCodeDto.setDuplicate(true);
			List<EducationProgramDto> dtos = new ArrayList<>();
			for (EducationProgram educationProgram : list) {
				EducationProgramDto dto = new EducationProgramDto();
				dto.setCode(educationProgram.getCode());
				dto.setName(educationProgram.getName());
				dtos.add(dto);
			}
			viewCheckDuplicateCodeDto.setListEducationProgram(dtos);
		}

		return viewCheckDuplicateCodeDto;
	}

	/**
	 * Loads the program with its subjects and scans them in order, returning true at the first
	 * subject whose id equals subjectid; a missing program or an empty subject list gives false.
	 */
	@Override
	public boolean checkSubjectInProgram(Long programId, Long subjectid) {
		EducationProgram educationProgram = educationProgramRepository.findFullById(programId);
		if (educationProgram != null && educationProgram.getSubjects() != null
				&& educationProgram.getSubjects().size() > 0) {
			for (ProgramSubject programSubject : educationProgram.getSubjects()) {
				// equals on the boxed ids compares values, so two distinct Long objects holding
				// the same id still match.
				if (programSubject != null && programSubject.getSubject() != null
						&& programSubject.getSubject().getId().equals(subjectid)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public List<SpecialityDto> getListSpecialityBy(Long courseYearId, Long departmentId) {
		return educationProgramRepository.getSpecialityBy(courseYearId, departmentId);
	}

	@Override
	public List<DepartmentDto> getListDepartmentBy(Long courseYearId) {
		return educationProgramRepository.getDepartmentBy(courseYearId);
	}

	/**
	 * Searches programs by optional text, course year and speciality, returning one page with the
	 * total from a matching count query. pageIndex is one-based and clamped to the first page when
	 * 0 or less.
	 */
	@Override
	public Page<EducationProgramDto> getPageEducationProgram(SearchObjectDto searchDto, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex -= 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		String textSearch = searchDto.getNameCode();
		// The constructor expression makes the query return EducationProgramDto objects directly;
		// "where (1=1)" lets every optional filter be appended with a leading " and ".
		String sql = "select new com.calrerix.education.dto.EducationProgramDto(s) from EducationProgram s where (1=1)";
		String sqlCount = "select count(s.id) from EducationProgram s where (1=1)";
		String whereClause = "";
		// A filter is added only when present: null or empty text, and null or non-positive ids,
		// are treated as no filter.
		if (textSearch != null && textSearch.length() > 0) {
			whereClause += " and (s.name like :textSearch or s.code like :textSearch)";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += " and s.courseYear.id =:courseYearId";
		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause += " and s.speciality.id =:specialityId";
		}

		// The same where clause goes to both queries so the total counts exactly the rows the page
		// is cut from.
		sql += whereClause;
		sqlCount += whereClause;
		Query q = manager.createQuery(sql, EducationProgramDto.class);
		Query qCount = manager.createQuery(sqlCount);
		// Parameters are bound under the same conditions that added them, since JPA rejects
		// setting a parameter the query does not declare; the text is wrapped in % so it matches
		// anywhere in the name or code.
		if (textSearch != null && textSearch.length() > 0) {
			q.setParameter("textSearch", '%' + textSearch + '%');
			qCount.setParameter("textSearch", '%' + textSearch + '%');
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}

		// The offset is pageIndex times pageSize after conversion: a request for page 3 with size
		// 10 starts at row 20 and returns up to 10 rows.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// The count query returns a single Long, which becomes the page's total element count.
		Long numberResult = (Long) qCount.getSingleResult();

		Page<EducationProgramDto> page = new PageImpl<EducationProgramDto>(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Unpaged form of getPageEducationProgram: same optional filters and binding rules, but every
	 * match is returned and no count is run.
	 */
	@Override
	public List<EducationProgramDto> getListEducationProgram(SearchObjectDto searchDto) {

		String textSearch = searchDto.getNameCode();
		String sql = "select new com.calrerix.education.dto.EducationProgramDto(s) from EducationProgram s where (1=1)";

		String whereClause = "";
		if (textSearch != null && textSearch.length() > 0) {
			whereClause += " and (s.name like :textSearch or s.code like :textSearch)";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += " and s.courseYear.id =:courseYearId";
		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause += " and s.speciality.id =:specialityId";
		}

		sql += whereClause;
		Query q = manager.createQuery(sql, EducationProgramDto.class);
		if (textSearch != null && textSearch.length() > 0) {
			q.setParameter("textSearch", '%' + textSearch + '%');

		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());

		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());

		}

		List<EducationProgramDto> page = q.getResultList();
		return page;
	}

}
