/*
 * Creates, updates, deletes and lists semesters, mapping SemesterDto input onto Semester entities
 * along with their child semesters, register periods and exam register periods. Create and update
 * follow the same sequence. They read the authenticated user's name for the audit fields, copy DTO
 * fields onto the entity and rebuild each child collection by loading rows by id or creating new
 * ones. They then save, adjust the current-semester and current-school-year flags, and renumber
 * every semester by start date through setOrdinalNumberByStartDate. Read methods wrap repository
 * results in SemesterDto, and buildTree with buildTreeByChild flattens the semester hierarchy into
 * one prefixed list.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.ExamRegisterPeriod;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.dto.ExamRegisterPeriodDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.ExamRegisterPeriodRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.service.ExamRegisterPeriodService;
import com.calrerix.education.service.SemesterRegisterPeriodService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.utils.EduDateTimeUtil;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;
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
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SemesterServiceImpl extends GenericServiceImpl<Semester, Long> implements SemesterService {
	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;
	/**
	 * Used to resolve a school year by id when a semester is written, and to update the
	 * school-year current flags after a current semester is saved.
	 */
	@Autowired
	SchoolYearRepository schoolYearRepository;
	/**
	 * Used only by findByCode, which builds its JPQL query directly rather than calling a
	 * repository method.
	 */
	@Autowired
	EntityManager manager;
	/**
	 * Used by updateSemester to delete stored register periods that the incoming DTO no longer
	 * lists, before that collection is refilled.
	 */
	@Autowired
	SemesterRegisterPeriodService semesterRegisterPeriodService;

	@Autowired
	private ExamRegisterPeriodRepository examRegisterPeriodRepository;

	@Autowired
	ExamRegisterPeriodService examRegisterPeriodService;

	/**
	 * Tìm bản ghi Semester theo id
	 */
	@Override
	public SemesterDto findSemesterById(Long semesterId) {
		Semester semester = semesterRepository.findById(semesterId);
		return new SemesterDto(semester);
	}

	@Override
	public SemesterDto findByCode(String semesterCode) {
		// The code is matched exactly, and several rows may share it: only the first row in query
		// result order is returned, and null is returned when nothing matches.
		String sql = "SELECT s FROM Semester s WHERE s.semesterCode = :semesterCode ";

		Query q = manager.createQuery(sql, Semester.class);
		q.setParameter("semesterCode", semesterCode);
		List<Semester> lst = q.getResultList();

		if (lst != null && !lst.isEmpty()) {
			return new SemesterDto(lst.get(0));
		}
		return null;
	}

	@Override
	public List<SemesterDto> getSemesterBySchoolYear(Long id) {
		List<Semester> list = semesterRepository.getSemesterBySchoolYear(id);
		// A null or empty repository result gives an empty list, never null.
		ArrayList<SemesterDto> ret = new ArrayList<>();

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ret.add(new SemesterDto(list.get(i)));
			}
		}
		return ret;
	}

	@Override
	public SemesterDto getSemesterByInfo() {
		Semester semester = semesterRepository.getSemesterByInfo();
		return new SemesterDto(semester);
	}

	/**
	 * Tạo phần học mới
	 */
	@Override
	public SemesterDto createSemester(SemesterDto semester) {
		// The principal is cast to User, so an authentication whose principal has another type
		// throws a ClassCastException here. With no authentication at all, the audit name stays
		// Unknown User.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// A fresh entity is always built and no id is copied from the DTO, so saving inserts a new
		// row even if the DTO carries an id.
		Semester updateSemester = new Semester();
		updateSemester.setCreateDate(currentDate);
		updateSemester.setCreatedBy(currentUserName);
		if (updateSemester != null) {
			// Each scalar field is copied only when the DTO value is non-null, so an absent field
			// keeps the new entity's initial value.
			if (semester.getSemesterCode() != null) {
				updateSemester.setSemesterCode(semester.getSemesterCode());
			}
			if (semester.getSemesterName() != null) {
				updateSemester.setSemesterName(semester.getSemesterName());
			}
			if (semester.getStartDate() != null) {
				updateSemester.setStartDate(semester.getStartDate());
			}
			if (semester.getEndDate() != null) {
				updateSemester.setEndDate(semester.getEndDate());
			}
			if (semester.getDescription() != null) {
				updateSemester.setDescription(semester.getDescription());
			}
			// Only the nested id matters: the school year is loaded from its repository rather
			// than taken from the DTO, and the same holds for the parent below.
			if (semester.getSchoolYear() != null && semester.getSchoolYear().getId() != null) {
				SchoolYear schoolYear = schoolYearRepository.findOne(semester.getSchoolYear().getId());
				updateSemester.setSchoolYear(schoolYear);
			}
			if (semester.getOrdinalNumbers() != null) {
				updateSemester.setOrdinalNumbers(semester.getOrdinalNumbers());
			}

			if (semester.getTypeMarkRecognition() != null) {
				updateSemester.setTypeMarkRecognition(semester.getTypeMarkRecognition());
			}

			if (semester.getIsCurrent() != null) {
				updateSemester.setIsCurrent(semester.getIsCurrent());
			}

			if (semester.getParent() != null && semester.getParent().getId() != null) {
				Semester parent = semesterRepository.findById(semester.getParent().getId());
				updateSemester.setParent(parent);
			}
			if (semester.getIsLockRegister() != null) {
				updateSemester.setIsLockRegister(semester.getIsLockRegister());
			}
			// Each listed child with an id that finds a row is loaded and re-parented. A child
			// without an id, or with an id that finds nothing, becomes a new semester stamped with
			// the same audit values. For both, only the code and name are copied.
			if (semester.getSubSemesters() != null && semester.getSubSemesters().size() > 0) {
				HashSet<Semester> subSemesters = new HashSet<>();
				for (SemesterDto sDto : semester.getSubSemesters()) {
					Semester subSemester = null;
					if (sDto.getId() != null) {
						subSemester = semesterRepository.findOne(sDto.getId());
					}
					if (subSemester == null) {
						subSemester = new Semester();
						subSemester.setCreateDate(currentDate);
						subSemester.setCreatedBy(currentUserName);
					}

					subSemester.setSemesterCode(sDto.getSemesterCode());
					subSemester.setSemesterName(sDto.getSemesterName());
					subSemester.setParent(updateSemester);
					subSemesters.add(subSemester);
				}
				// When the entity already has a collection, it is cleared and refilled, so the
				// instance the persistence provider is tracking stays the same. Only a null
				// collection is replaced with the new set.
				if (updateSemester.getSubSemesters() != null) {
					updateSemester.getSubSemesters().clear();
					updateSemester.getSubSemesters().addAll(subSemesters);
				} else {
					updateSemester.setSubSemesters(subSemesters);
				}
			}
			// Register periods follow the same load-or-create rule. Their java.util.Date times go
			// through Joda's LocalDateTime.fromDateFields, which takes the date's fields as seen
			// in the JVM default time zone.
			if (semester.getSemesterRegisterPeriods() != null && semester.getSemesterRegisterPeriods().size() > 0) {
				HashSet<SemesterRegisterPeriod> semesterRegisterPeriods = new HashSet<>();
				for (SemesterRegisterPeriodDto rDto : semester.getSemesterRegisterPeriods()) {
					SemesterRegisterPeriod semesterRegister = null;
					if (rDto.getId() != null) {
						semesterRegister = semesterRegisterPeriodRepository.findOne(rDto.getId());
					}
					if (semesterRegister == null) {
						semesterRegister = new SemesterRegisterPeriod();
						semesterRegister.setCreateDate(currentDate);
						semesterRegister.setCreatedBy(currentUserName);
					}

					semesterRegister.setName(rDto.getName());
					if (rDto.getEndRegisterTime() != null) {
						semesterRegister.setEndRegisterTime(LocalDateTime.fromDateFields(rDto.getEndRegisterTime()));
					}
					if (rDto.getStartRegisterTime() != null) {
						semesterRegister.setStartRegisterTime(LocalDateTime.fromDateFields(rDto.getStartRegisterTime()));
					}
					if (rDto.getEndUnRegisterTime() != null) {
						semesterRegister.setEndUnRegisterTime(LocalDateTime.fromDateFields(rDto.getEndUnRegisterTime()));
					}
					semesterRegister.setSemester(updateSemester);
					// The display order is copied as given, null included, unlike the guarded
					// fields around it.
					semesterRegister.setDisplayOrder(rDto.getDisplayOrder());

					if (rDto.getIsLockRegister() != null) {
						semesterRegister.setIsLockRegister(rDto.getIsLockRegister());
					}

					semesterRegisterPeriods.add(semesterRegister);
				}
				if (updateSemester.getSemesterRegisterPeriods() != null) {
					updateSemester.getSemesterRegisterPeriods().clear();
					updateSemester.getSemesterRegisterPeriods().addAll(semesterRegisterPeriods);
				} else {
					updateSemester.setSemesterRegisterPeriods(semesterRegisterPeriods);
				}
			}

			// create or update ExamRegisterPeriods
			if (semester.getExamRegisterPeriods() != null && semester.getExamRegisterPeriods().size() > 0) {
				// Exam periods use the same load-or-create rule. Start and end are copied
				// directly, with no date conversion.
				HashSet<ExamRegisterPeriod> examRegisterPeriods = new HashSet<>();
				for (ExamRegisterPeriodDto rDto : semester.getExamRegisterPeriods()) {
					ExamRegisterPeriod examRegister = null;
					if (rDto.getId() != null) {
						examRegister = examRegisterPeriodRepository.findOne(rDto.getId());
					}
					if (examRegister == null) {
						examRegister = new ExamRegisterPeriod();
						examRegister.setCreateDate(currentDate);
						examRegister.setCreatedBy(currentUserName);
					}

					examRegister.setName(rDto.getName());
					if (rDto.getCode() != null) {
						examRegister.setCode(rDto.getCode());
					}
					if (rDto.getStart() != null) {
						examRegister.setStart(rDto.getStart());
					}
					if (rDto.getEnd() != null) {
						examRegister.setEnd(rDto.getEnd());
					}

					if (rDto.getIsPublished() != null) {
						examRegister.setIsPublished(rDto.getIsPublished());
					}

					examRegister.setSemester(updateSemester);
					examRegisterPeriods.add(examRegister);
				}
				if (updateSemester.getExamRegisterPeriods() != null) {
					updateSemester.getExamRegisterPeriods().clear();
					updateSemester.getExamRegisterPeriods().addAll(examRegisterPeriods);
				} else {
					updateSemester.setExamRegisterPeriods(examRegisterPeriods);
				}
			}
			// A fee of zero or below is ignored. For example, a DTO fee of 0 leaves the field at
			// whatever the new entity starts with.
			if (semester.getTuitionFeePerCredit() != null && semester.getTuitionFeePerCredit() > 0) {
				updateSemester.setTuitionFeePerCredit(semester.getTuitionFeePerCredit());
			}
			if (semester.getStartRegisterDate() != null) {
				updateSemester.setStartRegisterDate(semester.getStartRegisterDate());
			}
			if (semester.getEndRegisterDate() != null) {
				updateSemester.setEndRegisterDate(semester.getEndRegisterDate());
			}
		}

		// The save comes first so the new semester has an id for the flag calls below, which test
		// and pass that id.
		updateSemester = semesterRepository.save(updateSemester);
		// When the saved semester is current and has a parent, setIsNotCurrentExcept is called
		// with this semester's id and then setIsCurrent with the parent's id, so the parent's
		// write comes last. The school year's flags follow the same two-step order when a school
		// year is set.
		if (updateSemester != null && updateSemester.getId() != null && updateSemester.getParent() != null
				&& updateSemester.getParent().getId() != null && updateSemester.getIsCurrent() != null
				&& updateSemester.getIsCurrent() == true) {
			semesterRepository.setIsNotCurrentExcept(updateSemester.getId());
			semesterRepository.setIsCurrent(updateSemester.getParent().getId());
			if (updateSemester.getSchoolYear() != null && updateSemester.getSchoolYear().getId() != null) {
				schoolYearRepository.setIsNotCurrentExcept(updateSemester.getSchoolYear().getId());
				schoolYearRepository.setIsCurrent(updateSemester.getSchoolYear().getId());
			}
		} else if (updateSemester != null && updateSemester.getId() != null && updateSemester.getParent() == null
				&& updateSemester.getIsCurrent() != null && updateSemester.getIsCurrent() == true) {
			// A current semester with no parent gets the same treatment, without the parent step.
			semesterRepository.setIsNotCurrentExcept(updateSemester.getId());
			if (updateSemester.getSchoolYear() != null && updateSemester.getSchoolYear().getId() != null) {
				schoolYearRepository.setIsNotCurrentExcept(updateSemester.getSchoolYear().getId());
				schoolYearRepository.setIsCurrent(updateSemester.getSchoolYear().getId());
			}
		}
		// Renumbering runs after every create, so any ordinalNumbers value from the DTO is
		// overwritten by the semester's position in start-date order.
		setOrdinalNumberByStartDate();
		return new SemesterDto(updateSemester);
	}

	/**
	 * Update Phần học
	 */
	@Override
	public SemesterDto updateSemester(SemesterDto semester, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// The loaded entity is edited in place. Unlike create, some fields here are overwritten
		// even when the DTO leaves them null.
		Semester updateSemester = semesterRepository.findOne(semesterId);
		if (updateSemester != null) {
			updateSemester.setModifyDate(currentDate);
			if (semester.getSemesterCode() != null) {
				updateSemester.setSemesterCode(semester.getSemesterCode());
			}
			if (semester.getSemesterName() != null) {
				updateSemester.setSemesterName(semester.getSemesterName());
			}
			if (semester.getStartDate() != null) {
				updateSemester.setStartDate(semester.getStartDate());
			}
			if (semester.getEndDate() != null) {
				updateSemester.setEndDate(semester.getEndDate());
			}
			if (semester.getDescription() != null) {
				updateSemester.setDescription(semester.getDescription());
			}

			if (semester.getSchoolYear() != null && semester.getSchoolYear().getId() != null) {
				SchoolYear schoolYear = schoolYearRepository.findOne(semester.getSchoolYear().getId());
				updateSemester.setSchoolYear(schoolYear);
			}
			if (semester.getOrdinalNumbers() != null) {
				updateSemester.setOrdinalNumbers(semester.getOrdinalNumbers());
			}
			// There is no null check here, so a DTO without a mark-recognition type clears the
			// stored value.
			updateSemester.setTypeMarkRecognition(semester.getTypeMarkRecognition());
			if (semester.getIsCurrent() != null) {
				updateSemester.setIsCurrent(semester.getIsCurrent());
			}
			updateSemester.setModifiedBy(currentUserName);
			// A DTO without a parent id detaches the semester, which then counts as top-level for
			// the current-flag branch after the save.
			if (semester.getParent() != null && semester.getParent().getId() != null) {
				Semester parent = semesterRepository.findById(semester.getParent().getId());
				updateSemester.setParent(parent);
			} else {
				updateSemester.setParent(null);
			}
			if (semester.getTuitionFeePerCredit() != null && semester.getTuitionFeePerCredit() > 0) {
				updateSemester.setTuitionFeePerCredit(semester.getTuitionFeePerCredit());
			}
			if (semester.getIsLockRegister() != null) {
				updateSemester.setIsLockRegister(semester.getIsLockRegister());
			}
			// Children are rebuilt with the same load-or-create rule as in createSemester.
			if (semester.getSubSemesters() != null && semester.getSubSemesters().size() > 0) {
				HashSet<Semester> subSemesters = new HashSet<>();
				for (SemesterDto sDto : semester.getSubSemesters()) {
					Semester subSemester = null;
					if (sDto.getId() != null) {
						subSemester = semesterRepository.findOne(sDto.getId());
					}
					if (subSemester == null) {
						subSemester = new Semester();
						subSemester.setCreateDate(currentDate);
						subSemester.setCreatedBy(currentUserName);
					}

					subSemester.setSemesterCode(sDto.getSemesterCode());
					subSemester.setSemesterName(sDto.getSemesterName());
					subSemester.setParent(updateSemester);
					subSemesters.add(subSemester);
				}
				if (updateSemester.getSubSemesters() != null) {
					updateSemester.getSubSemesters().clear();
					updateSemester.getSubSemesters().addAll(subSemesters);
				} else {
					updateSemester.setSubSemesters(subSemesters);
				}
			} else {
				// An empty or missing child list removes every existing child from the collection.
				if (updateSemester.getSubSemesters() != null) {
					updateSemester.getSubSemesters().clear();
				}
			}
			if (semester.getSemesterRegisterPeriods() != null && semester.getSemesterRegisterPeriods().size() > 0) {
				HashSet<SemesterRegisterPeriod> semesterRegisterPeriods = new HashSet<>();
				for (SemesterRegisterPeriodDto rDto : semester.getSemesterRegisterPeriods()) {
					SemesterRegisterPeriod semesterRegister = null;
					if (rDto.getId() != null) {
						semesterRegister = semesterRegisterPeriodRepository.findOne(rDto.getId());
					}
					if (semesterRegister == null) {
						semesterRegister = new SemesterRegisterPeriod();
						semesterRegister.setCreateDate(currentDate);
						semesterRegister.setCreatedBy(currentUserName);
					}

					semesterRegister.setName(rDto.getName());
					if (rDto.getEndRegisterTime() != null) {
						semesterRegister.setEndRegisterTime(LocalDateTime.fromDateFields(rDto.getEndRegisterTime()));
					}
					if (rDto.getStartRegisterTime() != null) {
						semesterRegister.setStartRegisterTime(LocalDateTime.fromDateFields(rDto.getStartRegisterTime()));
					}
					if (rDto.getEndUnRegisterTime() != null) {
						semesterRegister.setEndUnRegisterTime(LocalDateTime.fromDateFields(rDto.getEndUnRegisterTime()));
					}
					semesterRegister.setSemester(updateSemester);
					semesterRegister.setDisplayOrder(rDto.getDisplayOrder());
					if (rDto.getIsLockRegister() != null) {
						semesterRegister.setIsLockRegister(rDto.getIsLockRegister());
					}
					semesterRegisterPeriods.add(semesterRegister);
				}
				// Each stored register period whose id is not among the rebuilt set is deleted
				// through the service before the collection is refilled. For example, stored ids
				// 1, 2 and 3 with a DTO listing 1, 3 and a new period delete only 2.
				if (updateSemester.getSemesterRegisterPeriods() != null) {
					for (SemesterRegisterPeriod srp : updateSemester.getSemesterRegisterPeriods()) {
						Boolean isExist = false;
						for (SemesterRegisterPeriod srp1 : semesterRegisterPeriods) {
							// New periods have a null id, so they never match a stored one and
							// never keep a stored period alive.
							if (srp1.getId() != null && srp1.getId().equals(srp.getId())) {
								isExist = true;
							}
						}
						if (!isExist) {
							semesterRegisterPeriodService.deleteSemesterRegisterPeriod(srp.getId());
						}
					}
					updateSemester.getSemesterRegisterPeriods().clear();
					updateSemester.getSemesterRegisterPeriods().addAll(semesterRegisterPeriods);
				} else {
					updateSemester.setSemesterRegisterPeriods(semesterRegisterPeriods);
				}

			} else {
				// With no register periods in the DTO, every stored period is deleted through the
				// service and the collection is emptied.
				if (updateSemester.getSemesterRegisterPeriods() != null) {
					for (SemesterRegisterPeriod srp : updateSemester.getSemesterRegisterPeriods()) {
						semesterRegisterPeriodService.deleteSemesterRegisterPeriod(srp.getId());
					}
					updateSemester.getSemesterRegisterPeriods().clear();
				}
			}
			if (semester.getStartRegisterDate() != null) {
				updateSemester.setStartRegisterDate(semester.getStartRegisterDate());
			}
			if (semester.getEndRegisterDate() != null) {
				updateSemester.setEndRegisterDate(semester.getEndRegisterDate());
			}
		}

		// Exam periods are replaced only when the DTO lists some. An empty or missing list leaves
		// the stored set unchanged, unlike register periods, and replaced periods are not deleted
		// through a service.
		if (semester.getExamRegisterPeriods() != null && semester.getExamRegisterPeriods().size() > 0) {
			HashSet<ExamRegisterPeriod> examRegisterPeriods = new HashSet<>();
			for (ExamRegisterPeriodDto rDto : semester.getExamRegisterPeriods()) {
				ExamRegisterPeriod examRegister = null;
				if (rDto.getId() != null) {
					examRegister = examRegisterPeriodRepository.findOne(rDto.getId());
				}
				if (examRegister == null) {
					examRegister = new ExamRegisterPeriod();
					examRegister.setCreateDate(currentDate);
					examRegister.setCreatedBy(currentUserName);
				}

				examRegister.setName(rDto.getName());
				if (rDto.getCode() != null) {
					examRegister.setCode(rDto.getCode());
				}
				if (rDto.getStart() != null) {
					examRegister.setStart(rDto.getStart());
				}
				if (rDto.getEnd() != null) {
					examRegister.setEnd(rDto.getEnd());
				}
				examRegister.setSemester(updateSemester);

				if (rDto.getIsPublished() != null) {
					examRegister.setIsPublished(rDto.getIsPublished());
				}

				examRegisterPeriods.add(examRegister);
			}
			if (updateSemester.getExamRegisterPeriods() != null) {
				updateSemester.getExamRegisterPeriods().clear();
				updateSemester.getExamRegisterPeriods().addAll(examRegisterPeriods);
			} else {
				updateSemester.setExamRegisterPeriods(examRegisterPeriods);
			}
		}

		updateSemester = semesterRepository.save(updateSemester);
		// Same save-then-flag sequence as in createSemester, applied to the updated entity.
		if (updateSemester != null && updateSemester.getId() != null && updateSemester.getParent() != null
				&& updateSemester.getParent().getId() != null && updateSemester.getIsCurrent() != null
				&& updateSemester.getIsCurrent() == true) {
			semesterRepository.setIsNotCurrentExcept(updateSemester.getId());
			semesterRepository.setIsCurrent(updateSemester.getParent().getId());
			if (updateSemester.getSchoolYear() != null && updateSemester.getSchoolYear().getId() != null) {
				schoolYearRepository.setIsNotCurrentExcept(updateSemester.getSchoolYear().getId());
				schoolYearRepository.setIsCurrent(updateSemester.getSchoolYear().getId());
			}
		} else if (updateSemester != null && updateSemester.getId() != null && updateSemester.getParent() == null
				&& updateSemester.getIsCurrent() != null && updateSemester.getIsCurrent() == true) {
			semesterRepository.setIsNotCurrentExcept(updateSemester.getId());
			if (updateSemester.getSchoolYear() != null && updateSemester.getSchoolYear().getId() != null) {
				schoolYearRepository.setIsNotCurrentExcept(updateSemester.getSchoolYear().getId());
				schoolYearRepository.setIsCurrent(updateSemester.getSchoolYear().getId());
			}
		}
		// Renumbering after the update keeps the ordinal numbers in step when the start date has
		// changed.
		setOrdinalNumberByStartDate();
		return new SemesterDto(updateSemester);
	}

	/**
	 * Xóa Phần học
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public Integer deleteSemester(Long semesterId) {
		// Returns 0 when no semester has the id, -1 when the delete throws, and 1 otherwise.
		Semester semester = semesterRepository.findOne(semesterId);
		if (semester != null) {
			// The method runs with NOT_SUPPORTED, so there is no surrounding transaction for a
			// failed delete to mark rollback-only, and the repository's exception is caught here.
			try {
				semesterRepository.delete(semesterId);
			} catch (Exception ex) {
				return -1;
			}
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Lấy danh sách phần học
	 */
	@Override
	public Page<SemesterDto> getListSemester(Integer pageIndex, Integer pageSize) {
		// pageIndex is 1-based, so a pageIndex of 1 becomes PageRequest page 0. A pageIndex below
		// 1 gives a negative page, which PageRequest rejects with an IllegalArgumentException.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return semesterRepository.getListSemester(pageable);
	}

	@Override
	public List<SemesterDto> getSemesterWithFullSub() {
		// The returned DTOs keep their nested children, which buildTree depends on when it
		// flattens them.
		List<Semester> lst = semesterRepository.getSemesterWithFullSub();
		List<SemesterDto> ret = new ArrayList<SemesterDto>();

		if (lst != null && !lst.isEmpty()) {
			for (Semester semester : lst) {
				ret.add(new SemesterDto(semester));
			}
		}

		return ret;
	}

	@Override
	public Page<SemesterDto> getListTreeSemester(Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		// The page rows and the total come from separate queries. countDadSemester supplies the
		// total that PageImpl uses to work out the page count.
		List<Semester> dads = semesterRepository.findTreeSemester(pageable);
		Long countElement = semesterRepository.countDadSemester();
		List<SemesterDto> dtos = new ArrayList<>();
		for (Semester Semester : dads) {
			dtos.add(new SemesterDto(Semester));
		}
		Page<SemesterDto> finalPage = new PageImpl<SemesterDto>(dtos, pageable, countElement);
		return finalPage;
	}

	@Override
	public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
		ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
		// A null result reports no duplicate, and an empty list leaves the DTO as its constructor
		// built it. Otherwise the duplicate flag is set and only the name and code of each match
		// are returned.
		List<Semester> list = semesterRepository.findListByCode(code);
		if (list == null) {
			viewCheckDuplicateCodeDto.setDuplicate(false);
		} else {
			if (list != null && list.size() > 0) {
				viewCheckDuplicateCodeDto.setDuplicate(true);
				List<SemesterDto> dtos = new ArrayList<>();
				for (Semester semester : list) {
					SemesterDto dto = new SemesterDto();
					dto.setSemesterName(semester.getSemesterName());
					dto.setSemesterCode(semester.getSemesterCode());
					dtos.add(dto);
				}
				viewCheckDuplicateCodeDto.setListSemester(dtos);
			}
		}

		return viewCheckDuplicateCodeDto;
	}

	/**
	 * Walks child links depth first from the given semester, appending each descendant id to ids
	 * and returning that same list. The start semester's own id is not added here.
	 */
	private List<Long> getEligibleParentIds(Long id, List<Long> ids) {
		Semester semester = semesterRepository.findById(id);
		if (semester != null && semester.getSubSemesters() != null && semester.getSubSemesters().size() > 0) {
			for (Semester s : semester.getSubSemesters()) {
				if (s.getId() != null) {
					ids.add(s.getId());
					getEligibleParentIds(s.getId(), ids);
				}
			}
		}
		return ids;
	}

	@Override
	public List<SemesterDto> getEligibleParents(Long id) {
		Semester semester = semesterRepository.findById(id);
		List<Long> ids = new ArrayList<>();
		// listId and ids are the same list, so the semester's own id added below also reaches
		// getEligibleParents. For semester 5 with child 7 and grandchild 9, the list passed on is
		// 7, 9, 5.
		List<Long> listId = getEligibleParentIds(id, ids);
		if (semester != null && semester.getId() != null) {
			listId.add(semester.getId());
		}
		List<SemesterDto> ret = semesterRepository.getEligibleParents(ids);
		return ret;
	}

	@Override
	public List<SemesterDto> buildTree() {
		// Each top-level DTO is followed directly by all of its descendants, so the result is a
		// pre-order listing of the tree.
		List<SemesterDto> list = getSemesterWithFullSub();
		List<SemesterDto> retList = new ArrayList<SemesterDto>();
		for (int i = 0; i < list.size(); i++) {
			retList.add(list.get(i));
			retList.addAll(buildTreeByChild(list.get(i), ""));
		}

		return retList;
	}

	/**
	 * Prefixes three dots per level to each descendant's name and code: child A becomes ...A and
	 * its child B becomes ......B. The DTOs are changed in place, and each parent's subSemesters
	 * is set to null once listed, so the flat list carries no nesting and a repeat call on the
	 * same DTOs adds nothing.
	 */
	public List<SemesterDto> buildTreeByChild(SemesterDto dto, String prefix) {
		List<SemesterDto> retList = new ArrayList<SemesterDto>();
		if (dto.getSubSemesters() != null && dto.getSubSemesters().size() > 0) {
			for (SemesterDto subDto : dto.getSubSemesters()) {
				subDto.setSemesterName(prefix + "..." + subDto.getSemesterName());
				subDto.setSemesterCode(prefix + "..." + subDto.getSemesterCode());
				retList.add(subDto);
				retList.addAll(buildTreeByChild(subDto, prefix + "..."));
			}
			dto.setSubSemesters(null);
		}

		return retList;
	}

	@Override
	public Semester getByOrdinalNumberSemester(int ordinalNumber) {
		return semesterRepository.getByOrdinalNumberSemester(ordinalNumber);
	}

	/**
	 * Loads every semester in start-date order and numbers them from 1 in that order, saving the
	 * whole list: three semesters become 1, 2 and 3, earliest first. It returns null in every case
	 * and is called for this side effect.
	 */
	public List<SemesterDto> setOrdinalNumberByStartDate() {
		List<Semester> list = semesterRepository.getListSemesterOrderBystartDate();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setOrdinalNumbers(i + 1);
			}
			semesterRepository.save(list);
		}
		return null;
	}

	@Override
	public SemesterDto updateStdSemester(SemesterDto semester, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// The range check applies only when both dates are present. The end, passed through
		// EduDateTimeUtil.getEndOfDay, is compared with the start, and a result below zero returns
		// null before anything is loaded or saved.
		if (semester.getBehaviorMarkStart() != null && semester.getBehaviorMarkEnd() != null
				&& EduDateTimeUtil.getEndOfDay(semester.getBehaviorMarkEnd())
				.compareTo(semester.getBehaviorMarkStart()) < 0) {
			return null;
		}
		if (semesterId == null) {
			return null;
		}
		// A null id or an unknown id also returns null, so callers cannot tell these cases from a
		// failed range check.
		Semester updateSemester = semesterRepository.findOne(semesterId);
		if (updateSemester == null) {
			return null;
		}
		// Both behaviour-mark fields are written as given, so a null in the DTO clears the stored
		// value.
		updateSemester.setBehaviorMarkStart(semester.getBehaviorMarkStart());
		updateSemester.setBehaviorMarkEnd(semester.getBehaviorMarkEnd());
		updateSemester = semesterRepository.save(updateSemester);
		return new SemesterDto(updateSemester);
	}

	@Override
	public SemesterDto updateSemesterByFinancialManagerment(SemesterDto semester, Long semesterId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// The education and student ranges are each checked the same way as in updateStdSemester,
		// and a failed check on either returns null before the entity is loaded.
		if (semester.getEducationStart() != null && semester.getEducationEnd() != null
				&& EduDateTimeUtil.getEndOfDay(semester.getEducationEnd())
				.compareTo(semester.getEducationStart()) < 0) {
			return null;
		}
		if (semester.getStudentStart() != null && semester.getStudentEnd() != null
				&& EduDateTimeUtil.getEndOfDay(semester.getStudentEnd())
				.compareTo(semester.getStudentStart()) < 0) {
			return null;
		}
		if (semesterId == null) {
			return null;
		}
		Semester updateSemester = semesterRepository.findOne(semesterId);
		if (updateSemester == null) {
			return null;
		}
		// All four range fields are overwritten from the DTO, including with null, and no other
		// semester field changes.
		updateSemester.setEducationStart(semester.getEducationStart());
		updateSemester.setEducationEnd(semester.getEducationEnd());
		updateSemester.setStudentStart(semester.getStudentStart());
		updateSemester.setStudentEnd(semester.getStudentEnd());
		updateSemester = semesterRepository.save(updateSemester);
		return new SemesterDto(updateSemester);
	}

}
