/*
 * Manages study alert conditions: it loads one by id, creates or updates one from a DTO, searches
 * them page by page, deletes one, and copies every condition of an earlier semester into a given
 * semester. createUpdateStudyAlertCondition resolves each referenced entity by id through its
 * repository, copies the threshold and operator fields, rebuilds the three child collections and
 * saves. The copy method clones each source condition into a DTO with a null id and the target
 * semester, then passes it to createUpdateStudyAlertCondition, so copies follow the same path as
 * user edits. Search builds a row query and a count query that share one where clause.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.Discipline;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.DisciplineRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Certificate;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.domain.StudyAlertCondition;
import com.calrerix.education.domain.StudyAlertConditionCertificate;
import com.calrerix.education.domain.StudyAlertConditionLevel;
import com.calrerix.education.domain.StudyAlertConditionStudentObject;
import com.calrerix.education.domain.StudyAlertLevel;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudyAlertConditionCertificateDto;
import com.calrerix.education.dto.StudyAlertConditionDto;
import com.calrerix.education.dto.StudyAlertConditionLevelDto;
import com.calrerix.education.dto.StudyAlertConditionStudentObjectDto;
import com.calrerix.education.dto.functiondto.SearchStudyAlertConditionDto;
import com.calrerix.education.repository.CertificateRepository;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudyAlertConditionRepository;
import com.calrerix.education.repository.StudyAlertLevelRepository;
import com.calrerix.education.service.StudyAlertConditionService;
import com.calrerix.security.domain.User;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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

/**
 * Class-level transactions mean each public method runs in one transaction. That includes the copy
 * method, whose calls to createUpdateStudyAlertCondition on this same instance stay inside that
 * outer transaction.
 */
@Transactional
@Service
public class StudyAlertConditionServiceImpl extends GenericServiceImpl<StudyAlertCondition, Long>
		implements StudyAlertConditionService {

	/**
	 * The repositories below turn the ids carried by DTOs into managed entities before they are
	 * attached to a condition.
	 */
	@Autowired
	StudyAlertConditionRepository studyAlertConditionRepository;
	@Autowired
	EnrollmentClassRepository enrollmentClassRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	CourseYearRepository courseYearRepository;
	@Autowired
	SpecialityRepository specialityRepository;
	@Autowired
	StudyAlertLevelRepository studyAlertLevelRepository;
	@Autowired
	StudentObjectRepository studentObjectRepository;
	@Autowired
	DisciplineRepository disciplineRepository;
	@Autowired
	CertificateRepository certificateRepository;
	@Autowired
	DepartmentRepository departmentRepository;
	@Override
	public StudyAlertConditionDto findByStudyAlertConditionId(Long id) {
		// The id is passed straight to the repository, so a missing id reaches the DTO constructor
		// as a null entity.
		StudyAlertCondition studyAlertCondition = studyAlertConditionRepository.findOne(id);
		return new StudyAlertConditionDto(studyAlertCondition);
	}

	/**
	 * Only non-null DTO references overwrite associations, so sending a DTO without, for example,
	 * a department keeps the stored department. Scalar thresholds are always overwritten, even
	 * with null. A DTO with a null id, or an id that matches no row, creates a new record.
	 */
	@Override
	public StudyAlertConditionDto createUpdateStudyAlertCondition(StudyAlertConditionDto dto) {
		StudyAlertCondition studyAlertCondition = null;
		// The audit name falls back to a fixed placeholder when no authentication is present.
		// Otherwise the principal is cast to User, which fails if the principal is of another
		// type.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		if (dto.getId() != null) {
			studyAlertCondition = studyAlertConditionRepository.findOne(dto.getId());
		}
		// Creation date and creator are set only for a new record. An update keeps the values from
		// the first save.
		if (studyAlertCondition == null) {
			studyAlertCondition = new StudyAlertCondition();
			studyAlertCondition.setCreateDate(currentDate);
			studyAlertCondition.setCreatedBy(currentUserName);
		}

		// Course year, department, speciality, alert level and discipline take whatever the
		// repository returns, so an unknown id clears that association to null.
		if (dto.getCourseYear() != null) {
			CourseYear cy = courseYearRepository.findOne(dto.getCourseYear().getId());
			studyAlertCondition.setCourseYear(cy);
		}
		if (dto.getDepartment() != null) {
			Department de = departmentRepository.findById(dto.getDepartment().getId());
			studyAlertCondition.setDepartment(de);
		}
		if (dto.getSpeciality() != null) {
			Speciality spe = specialityRepository.findById(dto.getSpeciality().getId());
			studyAlertCondition.setSpeciality(spe);
		}
		// Unlike the references above, enrollment class and semester are replaced only when the
		// lookup finds a row. An unknown id keeps the previous value.
		if (dto.getEnrollmentClass() != null) {
			EnrollmentClass enrollmentClass = enrollmentClassRepository.findOne(dto.getEnrollmentClass().getId());
			if (enrollmentClass != null) {
				studyAlertCondition.setEnrollmentClass(enrollmentClass);
			}
		}
		if (dto.getSemester() != null) {
			Semester s = semesterRepository.findOne(dto.getSemester().getId());
			if (s != null) {
				studyAlertCondition.setSemester(s);
			}
		}

		if (dto.getStudyAlertLevel() != null) {
			StudyAlertLevel sal = studyAlertLevelRepository.findOne(dto.getStudyAlertLevel().getId());
			studyAlertCondition.setStudyAlertLevel(sal);
		}

		if (dto.getDiscipline() != null) {
			Discipline dip = disciplineRepository.findOne(dto.getDiscipline().getId());
			studyAlertCondition.setDiscipline(dip);
		}

		// Each threshold is stored as a value together with an operator and often a type. The
		// setters copy them as given, with no check that a value has its operator.
		studyAlertCondition.setNumberDiscipline(dto.getNumberDiscipline());
		studyAlertCondition.setLearningMarkSemester(dto.getLearningMarkSemester());
		studyAlertCondition.setLearningMarkSemesterOperator(dto.getLearningMarkSemesterOperator());
		studyAlertCondition.setLearningMarkSemesterType(dto.getLearningMarkSemesterType());
		studyAlertCondition.setLearningMark2Semester(dto.getLearningMark2Semester());
		studyAlertCondition.setLearningMark2SemesterOperator(dto.getLearningMark2SemesterOperator());
		studyAlertCondition.setLearningMark2SemesterType(dto.getLearningMark2SemesterType());
		studyAlertCondition.setLearningMarkSchoolYear(dto.getLearningMarkSchoolYear());
		studyAlertCondition.setLearningMarkSchoolYearOperator(dto.getLearningMarkSchoolYearOperator());
		studyAlertCondition.setLearningMarkSchoolYearType(dto.getLearningMarkSchoolYearType());
		studyAlertCondition.setNumberLearningCreditSchoolYear(dto.getNumberLearningCreditSchoolYear());
		studyAlertCondition.setNumberLearningCreditSchoolYearOperator(dto.getNumberLearningCreditSchoolYearOperator());
		studyAlertCondition.setStudyAlertType(dto.getStudyAlertType());

		studyAlertCondition.setCumulativeMark(dto.getCumulativeMark());
		studyAlertCondition.setCumulativeMarkType(dto.getCumulativeMarkType());
		studyAlertCondition.setCumulativeMarkOperator(dto.getCumulativeMarkOperator());
		studyAlertCondition.setCumulativeMark2Semester(dto.getCumulativeMark2Semester());
		studyAlertCondition.setCumulativeMark2SemesterOperator(dto.getCumulativeMark2SemesterOperator());
		studyAlertCondition.setCumulativeMark2SemesterType(dto.getCumulativeMark2SemesterType());
		studyAlertCondition.setCumulativeMarkSemester(dto.getCumulativeMarkSemester());
		studyAlertCondition.setCumulativeMarkSemesterOperator(dto.getCumulativeMarkSemesterOperator());
		studyAlertCondition.setCumulativeMarkSemesterType(dto.getCumulativeMarkSemesterType());
		
		
		// These two flags are the only scalar fields kept when the DTO leaves them null. Every
		// other scalar here is overwritten with the DTO value.
		if (dto.getIsIncludeRetain() != null) {
			studyAlertCondition.setIsIncludeRetain(dto.getIsIncludeRetain());
		}
		if (dto.getIsNotCompleteTuitionFee()!=null) {
			studyAlertCondition.setIsNotCompleteTuitionFee(dto.getIsNotCompleteTuitionFee());
		}
		// Education-duration limits, credit counts and their operators are copied directly, null
		// included.
		studyAlertCondition.setIsOutOfDurationTime(dto.getIsOutOfDurationTime());
		studyAlertCondition.setLearningMark(dto.getLearningMark());
		studyAlertCondition.setLearningMarkOperator(dto.getLearningMarkOperator());
		studyAlertCondition.setLearningMarkType(dto.getLearningMarkType());
		studyAlertCondition.setMaxEducationDuration(dto.getMaxEducationDuration());
		studyAlertCondition.setMaxEducationDurationIncludeRetain(dto.getMaxEducationDurationIncludeRetain());
		studyAlertCondition.setNumberCumulativeCredit(dto.getNumberCumulativeCredit());
		studyAlertCondition.setNumberCumulativeCredit2Semester(dto.getNumberCumulativeCredit2Semester());
		studyAlertCondition.setNumberCumulativeCredit2SemesterOperator(dto.getNumberCumulativeCredit2SemesterOperator());
		studyAlertCondition.setNumberCumulativeCreditOperator(dto.getNumberCumulativeCreditOperator());
		studyAlertCondition.setNumberCumulativeCreditSemester(dto.getNumberCumulativeCreditSemester());
		studyAlertCondition.setNumberCumulativeCreditSemesterOperator(dto.getNumberCumulativeCreditSemesterOperator());
		studyAlertCondition.setNumberLearningCredit(dto.getNumberLearningCredit());
		studyAlertCondition.setNumberLearningCredit2Semester(dto.getNumberLearningCredit2Semester());
		studyAlertCondition.setNumberLearningCredit2SemesterOperator(dto.getNumberLearningCredit2SemesterOperator());
		studyAlertCondition.setNumberLearningCreditOperator(dto.getNumberLearningCreditOperator());
		studyAlertCondition.setNumberLearningCreditSemester(dto.getNumberLearningCreditSemester());
		studyAlertCondition.setNumberLearningCreditSemesterOperator(dto.getNumberLearningCreditSemesterOperator());
		studyAlertCondition.setName(dto.getName());
		studyAlertCondition.setCode(dto.getCode());

		studyAlertCondition.setLearningMark(dto.getLearningMark());
		studyAlertCondition.setLearningMarkOperator(dto.getLearningMarkOperator());
		studyAlertCondition.setLearningMarkType(dto.getLearningMarkType());

		// Credit-debt threshold and its operator are copied as given.
		studyAlertCondition.setNumberOfCreditDebt(dto.getNumberOfCreditDebt());
		studyAlertCondition.setNumberOfCreditDebtOperator(dto.getNumberOfCreditDebtOperator());

		// A null list leaves the stored condition levels untouched. A non-null list, even an empty
		// one, replaces them completely.
		if (dto.getConditionLevels() != null) {
			if (studyAlertCondition.getConditionLevels() == null) {
				studyAlertCondition.setConditionLevels(new HashSet<StudyAlertConditionLevel>());
			}
			// Children are always built as new objects, so ids from the DTO are not reused.
			// Updating a condition therefore swaps in fresh level rows instead of editing the old
			// ones.
			Set<StudyAlertConditionLevel> conditionLevels = new HashSet<StudyAlertConditionLevel>();
			Iterator<StudyAlertConditionLevelDto> iter = dto.getConditionLevels().iterator();
			while (iter.hasNext()) {
				StudyAlertConditionLevelDto cstDto = iter.next();
				StudyAlertConditionLevel cst = new StudyAlertConditionLevel();
				cst.setConditionType(cstDto.getConditionType());
				cst.setNumberStudyAlert(cstDto.getNumberStudyAlert());
				cst.setOperator(cstDto.getOperator());
				// Each child points back at the parent before saving, so the link is set on the
				// child side too.
				cst.setStudyAlertCondition(studyAlertCondition);
				if (cstDto.getStudyAlertLevel() != null) {
					StudyAlertLevel sal = studyAlertLevelRepository.findOne(cstDto.getStudyAlertLevel().getId());
					cst.setStudyAlertLevel(sal);

				}
				conditionLevels.add(cst);
			}
			// The existing set is cleared and refilled rather than replaced, so the entity keeps
			// the same collection instance it was loaded with.
			studyAlertCondition.getConditionLevels().clear();
			studyAlertCondition.getConditionLevels().addAll(conditionLevels);
		}

		// Certificates follow the same rule: null keeps the stored set, and any list replaces it
		// with new link rows.
		if (dto.getCertificates() != null) {
			if (studyAlertCondition.getCertificates() == null) {
				studyAlertCondition.setCertificates(new HashSet<StudyAlertConditionCertificate>());
			}
			Set<StudyAlertConditionCertificate> certificates = new HashSet<StudyAlertConditionCertificate>();
			Iterator<StudyAlertConditionCertificateDto> iter = dto.getCertificates().iterator();
			while (iter.hasNext()) {
				StudyAlertConditionCertificateDto cstDto = iter.next();
				StudyAlertConditionCertificate cst = new StudyAlertConditionCertificate();
				// A link whose DTO carries no certificate is still added, with no certificate set.
				cst.setStudyAlertCondition(studyAlertCondition);
				if (cstDto.getCertificate() != null) {
					Certificate c = certificateRepository.findOne(cstDto.getCertificate().getId());
					cst.setCertificate(c);

				}
				certificates.add(cst);
			}
			studyAlertCondition.getCertificates().clear();
			studyAlertCondition.getCertificates().addAll(certificates);
		}

		// Student-object links are replaced the same way. Each one keeps its own comparison
		// operator from the DTO.
		if (dto.getStudentObjects() != null) {
			if (studyAlertCondition.getStudentObjects() == null) {
				studyAlertCondition.setStudentObjects(new HashSet<StudyAlertConditionStudentObject>());
			}
			Set<StudyAlertConditionStudentObject> objects = new HashSet<StudyAlertConditionStudentObject>();
			Iterator<StudyAlertConditionStudentObjectDto> iter = dto.getStudentObjects().iterator();
			while (iter.hasNext()) {
				StudyAlertConditionStudentObjectDto cstDto = iter.next();
				StudyAlertConditionStudentObject cst = new StudyAlertConditionStudentObject();
				cst.setStudyAlertCondition(studyAlertCondition);
				cst.setOperator(cstDto.getOperator());
				if (cstDto.getStudentObject() != null) {
					StudentObject so = studentObjectRepository.findById(cstDto.getStudentObject().getId());
					cst.setStudentObject(so);

				}
				objects.add(cst);
			}
			// Clear then addAll swaps the whole set of student-object links in the existing
			// collection.
			studyAlertCondition.getStudentObjects().clear();
			studyAlertCondition.getStudentObjects().addAll(objects);
		}

		// The DTO is built from the instance returned by save, so any id assigned on insert is
		// included.
		studyAlertCondition = studyAlertConditionRepository.save(studyAlertCondition);
		return new StudyAlertConditionDto(studyAlertCondition);
	}

	/**
	 * pageIndex is taken as 1-based. For example, pageIndex 3 with pageSize 10 becomes index 2 and
	 * skips the first 20 rows.
	 */
	@Override
	public Page<StudyAlertConditionDto> searchStudyAlertCondition(SearchStudyAlertConditionDto searchDto, int pageIndex,
			int pageSize) {
		// Zero and negative page numbers both fall back to the first page.
		if (pageIndex > 0)
			pageIndex = pageIndex - 1;
		else
			pageIndex = 0;
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The constructor expression makes the query return DTOs directly, through the same
		// constructor used for single loads.
		String sql = "select new com.calrerix.education.dto.StudyAlertConditionDto(ssm) from StudyAlertCondition ssm where (1=1)";
		// Counting distinct ids gives the total for the page even when rows repeat.
		String sqlCount = "select count(distinct ssm.id) from StudyAlertCondition ssm where (1=1)";
		String whereClause = "";

		// A filter is added only for a positive id, so null or 0 means no filter on that field.
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += "and ssm.courseYear.id =:courseYearId";
		}
		if(searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0){
			whereClause +=" and (ssm.department.id =:departmentId) ";
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause +=" and (ssm.speciality.id =:specialityId) ";
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			whereClause +=" and (ssm.enrollmentClass.id =:enrollmentClassId) ";
		}

		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			whereClause +=" and (ssm.semester.id =:semesterId) ";
		}
		if (searchDto.getStudyAlertLevelId() != null && searchDto.getStudyAlertLevelId() > 0) {
			whereClause +=" and (ssm.studyAlertLevel.id =:studyAlertLevelId) ";
		}

		// Both queries get the same where text, so the total always matches the filters used for
		// the rows.
		sql += whereClause;
		sqlCount += whereClause;
		// The inherited manager builds both queries from the assembled text.
		Query q = manager.createQuery(sql, StudyAlertConditionDto.class);
		Query qCount = manager.createQuery(sqlCount);

		// Parameters are bound under the same positive-id tests used to build the clause. If a
		// test changes in only one place, a named parameter ends up unbound or undeclared.
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}

		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}

		if (searchDto.getStudyAlertLevelId() != null && searchDto.getStudyAlertLevelId() > 0) {
			q.setParameter("studyAlertLevelId", searchDto.getStudyAlertLevelId());
			qCount.setParameter("studyAlertLevelId", searchDto.getStudyAlertLevelId());
		}
		
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
			qCount.setParameter("departmentId", searchDto.getDepartmentId());
		}
		
		// The offset is pageIndex times pageSize after the 1-based conversion above.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// The count query runs first and its result is cast to Long to give the page total.
		Long numberResult = (Long) qCount.getSingleResult();

		// PageImpl combines the current slice, the page request and the total, so callers can work
		// out the page count.
		@SuppressWarnings("unchecked")
		Page<StudyAlertConditionDto> page = new PageImpl<StudyAlertConditionDto>(q.getResultList(), pageable,
				numberResult);
		return page;
	}

	/**
	 * A missing id returns an empty DTO. An existing one is deleted and returned as it was loaded,
	 * from the in-memory entity.
	 */
	@Override
	public StudyAlertConditionDto removeStudyAlertCondition(Long id) {
		StudyAlertConditionDto ret = new StudyAlertConditionDto();
		StudyAlertCondition sac = studyAlertConditionRepository.findOne(id);
		if (sac != null) {
			studyAlertConditionRepository.delete(sac.getId());
			return new StudyAlertConditionDto(sac);
		}
		return ret;

	}

	/**
	 * Every refusal returns a SemesterDto carrying a description message. Both an unknown semester
	 * id and a finished copy return null, so callers cannot tell those two outcomes apart by the
	 * result alone.
	 */
	@Override
	public SemesterDto coppyStudyAlertConditionPreSemester(Long semesterId) {
		SemesterDto result = new SemesterDto();
		Semester semester = semesterRepository.findById(semesterId);
		if (semester != null) {
			// The source semester is the first entry of a list looked up by this semester's
			// ordinal number. An empty list moves to the start-date lookup below.
			List<Semester> semesterBefor = semesterRepository
					.getListSemesterWithStartOrdinalNumber(semester.getOrdinalNumbers());
			if (semesterBefor != null && semesterBefor.size() > 0) {
				List<StudyAlertCondition> listConditions = null;
				List<StudyAlertCondition> listConditionRemove = null;
				// Only the first semester returned supplies conditions. Any others in the list are
				// ignored.
				listConditions = studyAlertConditionRepository.findBySemesterId(semesterBefor.get(0).getId());
				if (listConditions != null && listConditions.size() > 0) {
					// The copy is refused if the target semester already has any condition, which
					// stops a second run from making duplicates.
					listConditionRemove = studyAlertConditionRepository.findBySemesterId(semester.getId());
					if (listConditionRemove != null && listConditionRemove.size() > 0) {
						result.setDescription("Đã tồn tại dữ liệu cho học kỳ này không thể sao chép được!");
						return result;
					} else {
						// The target semester is passed as an id-only DTO, which
						// createUpdateStudyAlertCondition resolves back to the entity.
						SemesterDto semesterDto = new SemesterDto();
						semesterDto.setId(semester.getId());
						if (listConditions != null && listConditions.size() > 0) {
							for (StudyAlertCondition studyAlertCondition : listConditions) {
								StudyAlertConditionDto studyAlertConditionDto = new StudyAlertConditionDto(
										studyAlertCondition);
								studyAlertConditionDto.setSemester(semesterDto);
								// Nulling the id makes createUpdateStudyAlertCondition insert a
								// new record instead of overwriting the source.
								studyAlertConditionDto.setId(null);
								// Code and name are rebuilt from the source's scopes, each joined
								// with " - ". For example, a course year with code CY1, no other
								// scopes and a target semester code S2 gives the code "XLHV - CY1
								// - S2".
								String code = "XLHV";
								String name = "Xử lý học vụ";
								if (studyAlertCondition.getCourseYear() != null) {
									code += " - " + studyAlertCondition.getCourseYear().getCode();
									name += " - " + studyAlertCondition.getCourseYear().getName();
								}
								if (studyAlertCondition.getDepartment() != null) {
									code += " - " + studyAlertCondition.getDepartment().getCode();
									name += " - " + studyAlertCondition.getDepartment().getName();
								}
								if (studyAlertCondition.getSpeciality() != null) {
									code += " - " + studyAlertCondition.getSpeciality().getCode();
									name += " - " + studyAlertCondition.getSpeciality().getName();
								}

								if (studyAlertCondition.getEnrollmentClass() != null) {
									code += " - " + studyAlertCondition.getEnrollmentClass().getClassCode();
									name += " - " + studyAlertCondition.getEnrollmentClass().getClassName();
								}
								// The target semester's code and name always end the rebuilt
								// values, so copies made for different semesters get different
								// codes.
								code += " - " + semester.getSemesterCode();
								name += " - " + semester.getSemesterName();
								studyAlertConditionDto.setCode(code);
								studyAlertConditionDto.setName(name);
								// Each copy goes through the normal create path, which also
								// recreates its child collections from the DTO.
								createUpdateStudyAlertCondition(studyAlertConditionDto);
							}
						}

					}

				} else {
					// Refused because the earlier semester has no conditions to copy.
					result.setDescription("Kỳ trước không có dữ liệu để sao chép!");
					return result;
				}

			} else {
				// Without a start date there is no way to find an earlier semester, so the copy is
				// refused.
				if (semester.getStartDate() != null) {
					// The fallback takes the first semester the date query returns as the source.
					semesterBefor = semesterRepository.getListSemesterWithStartDateBeforeDate(semester.getStartDate());
					if (semesterBefor != null && semesterBefor.size() > 0) {
						List<StudyAlertCondition> listConditions = null;
						List<StudyAlertCondition> listConditionRemove = null;
						listConditions = studyAlertConditionRepository.findBySemesterId(semesterBefor.get(0).getId());
						if (listConditions != null && listConditions.size() > 0) {
							listConditionRemove = studyAlertConditionRepository.findBySemesterId(semester.getId());
							if (listConditionRemove != null && listConditionRemove.size() > 0) {
								result.setDescription("Đã tồn tại dữ liệu cho học kỳ này không thể sao chép được!");
								return result;
							} else {
								SemesterDto semesterDto = new SemesterDto();
								semesterDto.setId(semester.getId());
								if (listConditions != null && listConditions.size() > 0) {
									for (StudyAlertCondition studyAlertCondition : listConditions) {
										StudyAlertConditionDto studyAlertConditionDto = new StudyAlertConditionDto(
												studyAlertCondition);
										// In this branch the code and name are copied unchanged
										// from the source condition; only the semester changes.
										studyAlertConditionDto.setSemester(semesterDto);
										studyAlertConditionDto.setId(null);
										createUpdateStudyAlertCondition(studyAlertConditionDto);
									}
								}
							}
						} else {
							// Refused because the semester found by date has no conditions.
							result.setDescription("Kỳ trước không có dữ liệu để sao chép!");
							return result;
						}
					} else {
						result.setDescription("Kỳ trước không có dữ liệu để sao chép");
						return result;
					}
				} else {
					result.setDescription("Kỳ trước không có dữ liệu để sao chép");
					return result;
				}
			}
		}
		// Reached when the semester id matches nothing, and also after either branch finishes
		// copying.
		return null;

	}

}
