/*
 * Stores and looks up tuition fee rows scoped by any mix of program, enrollment class, speciality,
 * course year, training base, education type, education level, semester and register period.
 * saveFee and updateFee copy a DTO onto a new or loaded entity and resolve each reference by id.
 * saveFee keeps most references the DTO omits, while updateFee clears them. searchSubjectBy turns
 * positive ids into JPQL filters. findByStudent calls it repeatedly, from the student's fullest
 * set of references down to single ones, until a row of exactly that shape appears. The paged
 * search, the exact-null search and the period-to-period copy reuse the same filter pattern, and
 * the copy writes through saveFee.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.dto.EducationProgramTuitionFeeDto;
import com.calrerix.education.dto.functiondto.SearchEducationProgramTutionFeeDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationProgramTuitionFeeService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.SemesterRegisterPeriodDto;
import com.calrerix.education.utils.EducationConstant;

/**
 * Each public method runs in one transaction, so the lookups and the save commit together.
 *
 * Class-level transaction. findByStudent reads the student, its class, course year, programs and
 * their subjects, and runs every search inside one transaction.
 *
 * Every public method runs in a transaction, so all fees written by one copy call commit or roll
 * back together.
 */
@Transactional
@Service
public class EducationProgramTuitionFeeServiceImpl extends GenericServiceImpl<EducationProgramTuitionFee, Long> implements EducationProgramTuitionFeeService {

	/**
	 * Lists every fee row one page at a time and converts each entity with the DTO's entity
	 * constructor. pageIndex is read as one-based. The returned page keeps the zero-based pageable
	 * built below, so its reported page number is one less than the caller's argument.
	 */
	@Override
	public Page<EducationProgramTuitionFeeDto> getListDto(int pageIndex, int pageSize) {
		// Converts a one-based page number to a zero-based index and clamps anything below one to
		// the first page. For example, pageIndex 3 becomes 2, while 0 and -4 both become 0.
		if (pageIndex >= 1) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		// PageRequest rejects a page size below one, so pageSize 0 fails here before any query
		// runs. With index 2 and size 10, the repository is asked for rows 20 to 29.
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		Page<EducationProgramTuitionFee> list = educationProgramTuitionFeeRepository.findAll(pageable);
		List<EducationProgramTuitionFeeDto> ret = new ArrayList<>();
		// The null and content checks guard only the conversion loop. An empty page leaves ret
		// empty, and the returned page still carries the repository's total.
		if (list != null) {
			if (list.hasContent()) {
				for (EducationProgramTuitionFee educationProgramTuitionFee : list.getContent()) {
					EducationProgramTuitionFeeDto dto = new EducationProgramTuitionFeeDto(educationProgramTuitionFee);
					ret.add(dto);
				}
			}

		}
		// The total comes from the repository page rather than ret.size(), so callers see the full
		// row count. For example, 57 rows split into pages of 10 still report 57 and six pages.
		return new PageImpl<>(ret, pageable, list != null ? list.getTotalElements() : 0);
	}
	
	/**
	 * Creates a fee when the DTO has no id or its id matches no row; otherwise it overwrites the
	 * loaded row. It returns a DTO built from the saved entity. When the DTO omits them, program,
	 * semester, training base, course year, department, speciality and enrollment class keep their
	 * stored values. Register period, education level and education type are cleared instead, so a
	 * partial DTO still erases those three. A null DTO returns null without touching any
	 * repository.
	 */
	@Override
	public EducationProgramTuitionFeeDto saveFee (EducationProgramTuitionFeeDto dto) {
		if (dto != null) {
			EducationProgramTuitionFee fee = null;
			// Without an id the lookup is skipped. An id that matches no row also leads to a new
			// entity below rather than to an error, so this method can insert even when an id was
			// given.
			if (dto.getId() != null) {
				fee = educationProgramTuitionFeeRepository.findOne(dto.getId());
			}
			
			// A fresh entity carries no references, so the keep-when-absent rules below only make
			// a difference when an existing row was loaded.
			if (fee == null) {
				fee = new EducationProgramTuitionFee();
			}	
			
			// When the DTO omits the program, the loaded value stays. When it names one, whatever
			// the lookup returns is stored, including null, so the reference is replaced even if
			// the id resolves to nothing.
			if (dto.getEducationProgram() != null ) {
				EducationProgram ed = educationProgramRepository.findById(dto.getEducationProgram().getId());
				fee.setEducationProgram(ed);
			}			
			
			// Unlike the other references, a semester id that the lookup cannot resolve leaves the
			// current semester in place instead of overwriting it with null.
			if (dto.getSemester() != null) {
				Semester se = semesterRepository.findOne(dto.getSemester().getId());
				if (se != null) {
					fee.setSemester(se);
				}			
			}
			
			// The register period is always rewritten: if the DTO has none, the field becomes
			// null. Saving a period-bound row without its period therefore turns it into a
			// period-less fee, which searchSubjectBy matches through its is-null branch.
			if (dto.getRegisterPeriod() != null) {
				SemesterRegisterPeriod semesterRegisterPeriod = semesterRegisterPeriodRepository.findOne(dto.getRegisterPeriod().getId());
				fee.setRegisterPeriod(semesterRegisterPeriod);
			} else {
				// This null assignment is what lets the copy method and other callers produce
				// period-less rows on purpose by leaving the period out of the DTO.
				fee.setRegisterPeriod(null);
			}
			
			// Education level follows the same clear-when-absent rule as the register period,
			// unlike the training base, course year and other references handled after education
			// type.
			if (dto.getEducationLevel() != null ) {
				EducationLevel el = educationLevelRepository.findOne(dto.getEducationLevel().getId());
				fee.setEducationLevel(el);
			}else {
				fee.setEducationLevel(null);
			}
			
			
			// Education type is likewise cleared when absent. findByStudent distinguishes rows by
			// whether type and level are null, so clearing either one changes which of its shapes
			// the row can satisfy.
			if (dto.getEducationType() != null ) {
				EducationType et = educationTypeRepository.findOne(dto.getEducationType().getId());
				fee.setEducationType(et);
			}else {
				fee.setEducationType(null);
			}
			
			
			// Training base is only replaced when the DTO supplies it. An update through this
			// method that leaves it out keeps the stored base, so the row keeps its place in
			// findByStudent's base-bearing shapes.
			if (dto.getTrainingBase() != null ) {
				TrainingBase tb = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
				fee.setTrainingBase(tb);
			}
			
			// Course year is kept when absent, just like the training base. Only updateFee can
			// remove a course year from an existing row.
			if (dto.getCourseYear() != null ) {
				CourseYear cy = courseYearRepository.findOne(dto.getCourseYear().getId());
				fee.setCourseYear(cy);
			}
			
			// Department also needs a non-null id before the lookup. A department object without
			// an id is therefore ignored here, and the stored department remains.
			if (dto.getDepartment() != null && dto.getDepartment().getId()!=null) {
				Department dep = departmentRepository.findOne(dto.getDepartment().getId());
				fee.setDepartment(dep);
			}
			
			// Copied even when null, so a DTO without a program type erases the stored one.
			// findWithExactlyNullOrNotNullValue treats a null and a zero program type alike when
			// no type is searched.
			fee.setEducationProgramType(dto.getEducationProgramType());
			
			// Speciality and enrollment class are kept when absent. When present, the lookup
			// result is stored directly, whatever the repository returns for that id.
			if (dto.getSpeciality() != null) {
				Speciality s = specialityRepository.findById(dto.getSpeciality().getId());
				fee.setSpeciality(s);
			}
			
			if (dto.getEnrollmentClass() != null) {
				EnrollmentClass ec = enrollmentClassRepository.findById(dto.getEnrollmentClass().getId());
				fee.setEnrollmentClass(ec);
			}
			
			// A null type keeps the existing value, and on a new entity it stays unset. updateFee,
			// by contrast, clears it.
			if (dto.getType() != null) {
				fee.setType(dto.getType());
			}
			
			// isCurrent is overwritten unconditionally, including with null.
			// findWithExactlyNullOrNotNullValue selects only rows whose isCurrent is true, so
			// saving without this flag keeps the row out of that search.
			fee.setIsCurrent(dto.getIsCurrent());
			// Mon chuyen nganh 1
			if (dto.getBasicMainSpecFee() != null && dto.getBasicMainSpecFee() > 0 ) {
				// A positive basic fee is kept, while null, zero or a negative value falls back to
				// mainSpecFee. For example, basic 0 with main 1200 stores 1200 in both fields,
				// while basic 900 with main 1200 stores them separately.
				fee.setBasicMainSpecFee(dto.getBasicMainSpecFee());	
			}else {
				// If mainSpecFee is also null, the basic main fee is stored as null too. The
				// fallback never invents a value.
				fee.setBasicMainSpecFee(dto.getMainSpecFee());
			}
			// The main fee and its improve and retake variants are copied as given, nulls
			// included, after the basic fee has already taken its value from the incoming DTO.
			fee.setMainSpecFee(dto.getMainSpecFee());
			fee.setMainSpecFeeImprove(dto.getMainSpecFeeImprove());
			fee.setMainSpecFeeRetake(dto.getMainSpecFeeRetake());
						
			// Mon chuyen nganh 2
			if (dto.getBasicSecondSpecFee() != null && dto.getBasicSecondSpecFee() > 0) {
				// The same fallback applies to the second fee: a null basic second fee with
				// secondSpecFee 800 stores 800 as the basic second fee.
				fee.setBasicSecondSpecFee(dto.getBasicSecondSpecFee());
			} else {
				fee.setBasicSecondSpecFee(dto.getSecondSpecFee());
			}
			
			// The second fee and its variants are copied verbatim. The fallback above reads the
			// incoming secondSpecFee, never the previously stored one.
			fee.setSecondSpecFee(dto.getSecondSpecFee());
			fee.setSecondSpecFeeImprove(dto.getSecondSpecFeeImprove());
			fee.setSecondSpecFeeRetake(dto.getSecondSpecFeeRetake());			
			
			// The result of save is reassigned because the repository returns the instance to use
			// afterwards. The DTO is built from that instance so that the returned id belongs to
			// the saved row.
			fee = educationProgramTuitionFeeRepository.save(fee);
			return new EducationProgramTuitionFeeDto(fee);
		}
		// Only a null DTO reaches this return.
		return null;
	}
	
	/**
	 * Writes a fee identified by the separate id argument and treats the DTO as the complete new
	 * state. Every reference the DTO omits is cleared, whereas saveFee keeps most of them. The
	 * DTO's own id is never read here, so a mismatch between the two ids is resolved in favour of
	 * the argument.
	 */
	@Override
	public EducationProgramTuitionFeeDto updateFee (EducationProgramTuitionFeeDto dto, Long id) {
		if (dto != null) {
			EducationProgramTuitionFee fee = null;
			// A null id or an id with no row both lead to a new entity, so this method can insert
			// as well as update.
			if (id != null) {
				fee = educationProgramTuitionFeeRepository.findOne(id);
			}
			
			// The new entity gets every field from the DTO below. Unlike saveFee, there is no
			// difference between creating and updating.
			if (fee == null) {
				fee = new EducationProgramTuitionFee();
			}	
			
			// Clearing when absent means a DTO that leaves out the program detaches the fee from
			// any program. findByStudent then only reaches the row through shapes that require a
			// null program.
			if (dto.getEducationProgram() != null ) {
				EducationProgram ed = educationProgramRepository.findById(dto.getEducationProgram().getId());
				fee.setEducationProgram(ed);
			} else {
				// Explicit null here is the main behavioural difference from saveFee, and it
				// repeats for almost every reference below.
				fee.setEducationProgram(null);
			}
			
			// If the DTO names a semester that the repository cannot find, the old semester is
			// kept. Only an absent semester clears it.
			if (dto.getSemester() != null) {
				Semester se = semesterRepository.findOne(dto.getSemester().getId());
				if (se != null) {
				fee.setSemester(se);
				}			
			} else {
				// An absent semester removes the row from every semester filter. searchSubjectBy
				// then returns it only when no positive semester id is requested.
				fee.setSemester(null);
			}
			
			// Register period handling is identical to saveFee: the lookup result or null.
			if (dto.getRegisterPeriod() != null) {
				SemesterRegisterPeriod semesterRegisterPeriod = semesterRegisterPeriodRepository.findOne(dto.getRegisterPeriod().getId());
				fee.setRegisterPeriod(semesterRegisterPeriod);
			} else {
				fee.setRegisterPeriod(null);
			}
			
			// Education level and type behave exactly as in saveFee, being cleared when absent.
			if (dto.getEducationLevel() != null ) {
				EducationLevel el = educationLevelRepository.findOne(dto.getEducationLevel().getId());
				fee.setEducationLevel(el);
			}else {
				fee.setEducationLevel(null);
			}
			
			
			if (dto.getEducationType() != null ) {
				EducationType et = educationTypeRepository.findOne(dto.getEducationType().getId());
				fee.setEducationType(et);
			}else {
				fee.setEducationType(null);
			}
			
			
			// Training base, course year, department, speciality and enrollment class are cleared
			// when absent here, while saveFee would leave them as stored.
			if (dto.getTrainingBase() != null ) {
				TrainingBase tb = trainingBaseRepository.findOne(dto.getTrainingBase().getId());
				fee.setTrainingBase(tb);
			}else {
				fee.setTrainingBase(null);
			}
			
			
			// Removing the course year also takes the row out of every findByStudent shape that
			// lists course year. Those are the six- and five-reference shapes and many smaller
			// ones.
			if (dto.getCourseYear() != null ) {
				CourseYear cy = courseYearRepository.findOne(dto.getCourseYear().getId());
				fee.setCourseYear(cy);
			}else {
				fee.setCourseYear(null);
			}
			
			// A department without an id counts as absent and clears the field. When an id is
			// given, the lookup result is stored directly.
			if (dto.getDepartment() != null && dto.getDepartment().getId()!=null) {
				Department dep = departmentRepository.findById(dto.getDepartment().getId());
				fee.setDepartment(dep);
			}else {
				fee.setDepartment(null);
			}
			
			// Speciality and enrollment class are cleared when absent, matching the
			// full-replacement rule of this method.
			if (dto.getSpeciality() != null) {
				Speciality s = specialityRepository.findById(dto.getSpeciality().getId());
				fee.setSpeciality(s);
			}else {
				fee.setSpeciality(null);
			}
			
			if (dto.getEnrollmentClass() != null) {
				EnrollmentClass ec = enrollmentClassRepository.findById(dto.getEnrollmentClass().getId());
				fee.setEnrollmentClass(ec);
			}else {
				fee.setEnrollmentClass(null);
			}
			
			// Type is cleared when null, so updateFee can reset it while saveFee cannot.
			if (dto.getType() != null) {
				fee.setType(dto.getType());
			}else {
				fee.setType(null);
			}
			
			// isCurrent is written as given, null included. A null value excludes the row from the
			// current-only search.
			fee.setIsCurrent(dto.getIsCurrent());
			
			// Mon chuyen nganh 1
			if (dto.getBasicMainSpecFee() != null && dto.getBasicMainSpecFee() > 0 ) {
				// This uses the same basic-fee fallback as saveFee: a basic main fee of 0 with a
				// main fee of 1500 stores 1500 as the basic fee.
				fee.setBasicMainSpecFee(dto.getBasicMainSpecFee());	
			}else {
				fee.setBasicMainSpecFee(dto.getMainSpecFee());
			}
			
			// The program type is copied unconditionally, so a null in the DTO erases the stored
			// value.
			fee.setEducationProgramType(dto.getEducationProgramType());
			
			// The main fee and its variants are copied verbatim and overwrite the stored amounts
			// even with null.
			fee.setMainSpecFee(dto.getMainSpecFee());
			fee.setMainSpecFeeImprove(dto.getMainSpecFeeImprove());
			fee.setMainSpecFeeRetake(dto.getMainSpecFeeRetake());
						
			// Mon chuyen nganh 2
			if (dto.getBasicSecondSpecFee() != null && dto.getBasicSecondSpecFee() > 0) {
				// For the second fee, a positive basic second fee wins; otherwise secondSpecFee is
				// stored in its place.
				fee.setBasicSecondSpecFee(dto.getBasicSecondSpecFee());
			} else {
				fee.setBasicSecondSpecFee(dto.getSecondSpecFee());
			}
			
			// The second fee variants are copied as given, nulls included.
			fee.setSecondSpecFee(dto.getSecondSpecFee());
			fee.setSecondSpecFeeImprove(dto.getSecondSpecFeeImprove());
			fee.setSecondSpecFeeRetake(dto.getSecondSpecFeeRetake());	
			
			// The returned DTO reflects the saved state, including the id the saved entity carries
			// when a new row was created.
			fee = educationProgramTuitionFeeRepository.save(fee);
			return new EducationProgramTuitionFeeDto(fee);
		}
		return null;
	}
	
	/**
	 * Returns the fee with the given id as a DTO, or null when no row has that id.
	 */
	@Override
	public EducationProgramTuitionFeeDto getFee (Long id) {
		// findOne yields null for an unknown id, which is why the test below is needed before the
		// DTO constructor runs.
		EducationProgramTuitionFee fee = educationProgramTuitionFeeRepository.findOne(id);
		if (fee != null) {
			return new EducationProgramTuitionFeeDto(fee);
		}
		return null;
	}
	
	/**
	 * Delegates removal to the inherited delete and returns the entity it hands back as a DTO, or
	 * null when it hands back nothing.
	 */
	@Override
	public EducationProgramTuitionFeeDto deleteFee (Long id) {
		EducationProgramTuitionFee fee = delete(id);
		if (fee != null) {
			return new EducationProgramTuitionFeeDto(fee);
		}
		return null;
	}
	
	/**
	 * Runs a JPQL search that returns DTOs built from each matching fee. Each id filter applies
	 * only when that id is positive; null, zero and negative ids drop the filter. The register
	 * period is the exception: without a positive period id, only rows whose period is null match.
	 * There is no ordering, paging, department, type or isCurrent filter. searchDto must be
	 * non-null because every branch reads from it.
	 */
	public List<EducationProgramTuitionFeeDto> searchSubjectBy(SearchEducationProgramTutionFeeDto searchDto){
		// The constructor expression builds each DTO inside the query. The always-true (1=1) lets
		// every filter be appended with a leading and, whichever filters come first.
		String sql = "select  new com.calrerix.education.dto.EducationProgramTuitionFeeDto(sp) from EducationProgramTuitionFee sp where (1=1) ";
		// The clauses are gathered in a separate string so the complete condition is known before
		// the query is created and parameters are bound.
		String whereClause = "";
		
		// Each clause added here must be matched by a parameter binding below under the identical
		// condition. JPA rejects a binding for a name the query lacks, and execution fails when a
		// named parameter is left unbound.
		if (searchDto.getEducationLevelId()!= null && searchDto.getEducationLevelId() > 0) {
			whereClause += " and (sp.educationLevel.id =:educationLevelId) ";
		}
		
		// Education type and training base follow the same positive-id rule. A value of 0, which
		// findByStudent uses for an id it did not find, simply leaves the filter out.
		if (searchDto.getEducationTypeId()!= null && searchDto.getEducationTypeId() > 0) {
			whereClause += " and (sp.educationType.id =:educationTypeId) ";
		}
		
		if (searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
		}
		
		// Course year and speciality filters narrow by the referenced entity's id, so rows without
		// that reference are excluded whenever the filter is present.
		if (searchDto.getCourseYearId()!= null && searchDto.getCourseYearId() > 0) {
			whereClause += " and (sp.courseYear.id =:courseYearId) ";
		}
		
		if (searchDto.getSpecialityId()!= null && searchDto.getSpecialityId() > 0) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		}
		

		// The enrollment class filter is what the class-bearing findByStudent shapes depend on.
		// Without it, rows of other classes would reach the shape checks.
		if (searchDto.getEnrollmentClassId()!= null && searchDto.getEnrollmentClassId() > 0) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		}
		
		// The semester is an ordinary optional filter. With semester 5 only semester-5 fees
		// return, and without it fees of any semester do.
		if (searchDto.getSemesterId()!= null && searchDto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		
		// Period handling decides which rows findByStudent sees. With periodId 4, only period-4
		// rows come back, while a missing period restricts the search to period-less rows.
		// findByStudent clears the period on purpose to reach that second case.
		if (searchDto.getRegisterPeriodId()!= null && searchDto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		}else {
			// This literal clause needs no parameter, which is why no binding below pairs with it.
			whereClause += " and (sp.registerPeriod.id is null) ";
		}
		
		// The program filter works like the others. findByStudent sets it only when it resolved a
		// single program for the student.
		if (searchDto.getEducationProgramId()!= null && searchDto.getEducationProgramId() > 0) {
			whereClause += " and (sp.educationProgram.id =:educationProgramId) ";
		}
		
		// All filters are concatenated before createQuery. Only fixed clause text enters the
		// string; every id travels as a bound parameter.
		sql += whereClause;
		Query q = manager.createQuery(sql, EducationProgramTuitionFeeDto.class);
		
		// Bindings repeat the exact conditions used to build the clauses, so every name in the
		// query is bound once and no extra name is bound.
		if (searchDto.getEducationLevelId()!= null && searchDto.getEducationLevelId() > 0) {
			q.setParameter("educationLevelId", searchDto.getEducationLevelId());
		}
		
		if (searchDto.getEducationTypeId()!= null && searchDto.getEducationTypeId() > 0) {
			q.setParameter("educationTypeId", searchDto.getEducationTypeId());
		}
		
		if (searchDto.getTrainingBaseId()!= null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}
		
		if (searchDto.getCourseYearId()!= null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		
		if (searchDto.getSpecialityId()!= null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		
		if (searchDto.getEnrollmentClassId()!= null && searchDto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		
		if (searchDto.getSemesterId()!= null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		
		// The period is bound only when it is positive. The null-period case was expressed as
		// literal text above and has nothing to bind.
		if (searchDto.getRegisterPeriodId()!= null && searchDto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
		}
		
		
		// The program binding closes the list. Any filter added in future needs a clause and a
		// binding under the same condition.
		if (searchDto.getEducationProgramId()!= null && searchDto.getEducationProgramId() > 0) {
			q.setParameter("educationProgramId", searchDto.getEducationProgramId());
		}
		
		// getResultList returns an empty list, not null, when nothing matches. That empty list is
		// what findByStudent's size checks test.
		List<EducationProgramTuitionFeeDto> list = q.getResultList();
		return list;
	}

	/**
	 * Loads, pages and saves fee entities, and supplies the per-period DTO lists that the copy
	 * method reads from the source and checks on the target.
	 */
	@Autowired
	EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;
	
	/**
	 * Resolves program references by id in saveFee and updateFee.
	 */
	@Autowired
	EducationProgramRepository educationProgramRepository;

	/**
	 * Resolves semesters for fee writes and checks that both semesters exist before a copy starts.
	 */
	@Autowired
	SemesterRepository semesterRepository;
    /**
     * Used only by findByStudent, to load the student whose enrollment class and programs supply
     * the search ids.
     */
    @Autowired
    private StudentRepository studentRepository;
	
	/**
	 * Resolves register periods for fee writes and supplies the start times the copy method
	 * compares.
	 */
	@Autowired
	private SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;

	/**
	 * Resolves education level ids when a fee is written.
	 */
	@Autowired
	private EducationLevelRepository educationLevelRepository;

	/**
	 * Resolves education type ids when a fee is written.
	 */
	@Autowired
	private EducationTypeRepository educationTypeRepository;

	/**
	 * Resolves training base ids when a fee is written.
	 */
	@Autowired
	private TrainingBaseRepository trainingBaseRepository;

	/**
	 * Resolves course year ids when a fee is written.
	 */
	@Autowired
	private CourseYearRepository courseYearRepository;

	/**
	 * Resolves speciality ids when a fee is written.
	 */
	@Autowired
	private SpecialityRepository specialityRepository;

	/**
	 * Resolves enrollment class ids when a fee is written.
	 */
	@Autowired
	private EnrollmentClassRepository enrollmentClassRepository;

	/**
	 * Resolves department ids. Department is written by saveFee and updateFee and searched only by
	 * findWithExactlyNullOrNotNullValue.
	 */
	@Autowired
	private DepartmentRepository departmentRepository;
    /**
     * Finds the fee that applies to one student. It collects up to seven ids from the student's
     * enrollment class, that class's course year and the student's programs. It then queries fee
     * rows from the most specific reference shape to the least. Each attempt asks searchSubjectBy
     * for rows carrying a chosen subset of those ids and accepts only a row whose other references
     * are all null. The requested register period is tried first and period-less rows second. The
     * first accepted row is returned.
     */
    @Override
    public EducationProgramTuitionFeeDto findByStudent(Long studentId,Long semesterId,Long subjectId , Long periodId) {
        // ret stays an empty DTO unless an attempt returns early, so callers receive an object
        // with no fields set, never null, when no fee applies.
        EducationProgramTuitionFeeDto ret = new EducationProgramTuitionFeeDto();
        // This filter holds every id found and drives only the first pass. Each later attempt
        // builds its own filter from the locals below.
        SearchEducationProgramTutionFeeDto dto = new SearchEducationProgramTutionFeeDto();
        // Starting from an empty list keeps the size checks valid even before any query has run.
        List<EducationProgramTuitionFeeDto> list = new ArrayList<EducationProgramTuitionFeeDto>();
        // Zero means not found. Every attempt's guard compares against zero, so an id left at 0
        // disables each attempt that needs it, and matchesScope reads 0 as "reference must be
        // null".
        Long educationTypeId = 0L;
        Long educationLevelId = 0L;
        Long trainingBaseId = 0L;
        Long courseYearId = 0L;
        Long specialityId = 0L;
        Long educationProgramId = 0L;
        Long enrollmentClassId = 0L;
        // The semester is a filter, not part of the shape. It never decides which attempt runs,
        // and when no positive semester is given the searches accept fees of any semester.
        if(semesterId!=null && semesterId>0) {
            dto.setSemesterId(semesterId);
        }

        // A positive period is tried first in every attempt. Without one, searchSubjectBy confines
        // each query to period-less fees, and the retry that clears the period never happens.
        if(periodId != null && periodId>0) {
            dto.setRegisterPeriodId(periodId);
        }
        // If no student is found, dto keeps only the semester and period filters and every id
        // stays 0, so no tier can run. The first pass takes no row either, so the empty DTO is
        // returned.
        Student student = studentRepository.findOne(studentId);
        if(student!=null) {
            // Every shape id except the program comes through the enrollment class. A student
            // without a class therefore leaves class, course year, level, type, speciality and
            // base at 0, and only the program-only attempt can run.
            if(student.getEnrollmentClass()!=null && student.getEnrollmentClass().getId()!=null) {
                // Each id goes both into the first-pass filter and into the local used by the
                // later guards and by matchesScope, so the two always agree.
                dto.setEnrollmentClassId(student.getEnrollmentClass().getId());
                enrollmentClassId = student.getEnrollmentClass().getId();
                // Level and type are read from the class's course year. They stay 0 when the class
                // has no course year, even if other data about the student exists.
                if(student.getEnrollmentClass().getCourseyear()!=null && student.getEnrollmentClass().getCourseyear().getId()!=null)
                {
                    dto.setCourseYearId(student.getEnrollmentClass().getCourseyear().getId());
                    courseYearId = student.getEnrollmentClass().getCourseyear().getId();
                    // Level and type are independent. A course year with a level but no type
                    // leaves educationTypeId 0, which skips every attempt that needs a type.
                    if(student.getEnrollmentClass().getCourseyear().getEducationLevel()!=null && student.getEnrollmentClass().getCourseyear().getEducationLevel().getId()!=null) {
                        dto.setEducationLevelId(student.getEnrollmentClass().getCourseyear().getEducationLevel().getId());
                        educationLevelId = student.getEnrollmentClass().getCourseyear().getEducationLevel().getId();
                    }
                    if(student.getEnrollmentClass().getCourseyear().getEducationType()!=null && student.getEnrollmentClass().getCourseyear().getEducationType().getId()!=null) {
                        dto.setEducationTypeId(student.getEnrollmentClass().getCourseyear().getEducationType().getId());
                        educationTypeId = student.getEnrollmentClass().getCourseyear().getEducationType().getId();
                    }
                }
                // Speciality and training base are taken directly from the class, whether or not
                // the class has a course year.
                if(student.getEnrollmentClass().getSpeciality()!=null && student.getEnrollmentClass().getSpeciality().getId()!=null) {
                    dto.setSpecialityId(student.getEnrollmentClass().getSpeciality().getId());
                    specialityId = student.getEnrollmentClass().getSpeciality().getId();
                }
                // Training base comes from the class as well. Without it, every base-bearing
                // attempt is skipped, and rows carrying a base can no longer pass the first pass
                // either.
                if(student.getEnrollmentClass().getTrainingBase()!=null && student.getEnrollmentClass().getTrainingBase().getId()!=null) {
                    dto.setTrainingBaseId(student.getEnrollmentClass().getTrainingBase().getId());
                    trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
                }
            }
            // With exactly one program, that program is used whatever the subject. A program entry
            // without an id leaves educationProgramId at 0.
            if(student.getPrograms()!=null && student.getPrograms().size()==1) {
                // The loop runs once. It only unwraps the single entry from the collection.
                for (StudentEducationProgram sep:student.getPrograms()) {
                    if(sep.getProgram()!=null && sep.getProgram().getId()!=null) {
                        dto.setEducationProgramId(sep.getProgram().getId());
                        educationProgramId = sep.getProgram().getId();
                    }
                }
            }
            else if(student.getPrograms()!=null && student.getPrograms().size()>1 && subjectId!=null) {
                // With several programs, the subject picks the program. Each program whose
                // subjects include subjectId overwrites the choice, so when two programs share the
                // subject the last one iterated wins. If no program contains it, or subjectId is
                // null, every attempt that needs a program is skipped.
                for(StudentEducationProgram sep: student.getPrograms()) {
                    if(sep.getProgram()!=null && sep.getProgram().getSubjects()!=null &&sep.getProgram().getSubjects().size()>0) {
                        for (ProgramSubject s : sep.getProgram().getSubjects()) {
                            // subjectId is compared with equals on the boxed ids, so equal values
                            // match however large they are.
                            if(subjectId!=null && s.getSubject()!=null && s.getSubject().getId()!=null && subjectId.equals(s.getSubject().getId())) {
                                dto.setEducationProgramId(sep.getProgram().getId());
                                educationProgramId = sep.getProgram().getId();
                            }
                        }
                    }
                }
            }
        }
        // First pass, with every id that was found at once. A row is taken only for an existing
        // student and only if it carries exactly the references whose ids were found. When several
        // rows match, the search's own ordering decides. A row set on all seven criteria can only be
        // returned here or by the retry below, because every tier requires at least one reference
        // to be null.
        list = searchSubjectBy(dto);
        // An empty first result, not a failed check, is what triggers the period-less retry below.
        // Rows that come back but fail matchesScope go straight on to the later attempts.
        if(list!=null &&list.size()>0) {
            for(EducationProgramTuitionFeeDto epDto:list) {
                // matchesScope turns the query's positive filters into an exact shape. Example:
                // with class 7 and program 3 found and every other id 0, a row with class 7,
                // program 3 and speciality 2 is rejected because speciality must be null.
                if(student!=null && matchesScope(epDto, enrollmentClassId, educationProgramId, specialityId, courseYearId, trainingBaseId, educationTypeId, educationLevelId)) {
                    ret = epDto;
                    return ret;
                }
            }
            // Resetting to an empty list lets the first shape attempt run, since every attempt
            // requires list.size() to be 0. Each attempt either returns or ends with an empty
            // list, so the list is empty at every later guard, and those guards depend only on the
            // ids.
            list =new ArrayList<>();
        }
        else {
            // The retry happens only when a period was requested. With no period, the first query
            // already searched the period-less rows.
            if(dto.getRegisterPeriodId()!=null) {
                // Clearing the period makes searchSubjectBy add its is-null clause. The retry
                // therefore reads fee rows not tied to any register period while keeping the
                // semester and shape filters.
                dto.setRegisterPeriodId(null);
                list = searchSubjectBy(dto);
                // If the retry also finds nothing, list is already the empty result of
                // getResultList, so no reset is needed before the attempts below.
                if(list!=null &&list.size()>0) {
                    // The same scope check is applied to the period-less rows.
                    for(EducationProgramTuitionFeeDto epDto:list) {
                        if(student!=null && matchesScope(epDto, enrollmentClassId, educationProgramId, specialityId, courseYearId, trainingBaseId, educationTypeId, educationLevelId)) {
                            ret = epDto;
                            return ret;
                        }
                    }
                    // Period-less rows that failed the check are discarded the same way, which
                    // leaves the shape attempts free to run.
                    list =new ArrayList<>();
                }
            }
        }
        //Từ mạnh đến yếu
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 &&trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            // A new filter object drops the first pass's level filter. Reusing dto would keep that
            // filter, and the query could then never return a row with a null level, which this
            // shape requires.
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            // A fresh filter has no semester or period, so both are set again from the arguments,
            // even though an earlier retry cleared the period on the previous filter.
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            // Only the six shape ids plus semester and period are sent. Education level is left
            // out, so rows with or without a level come back, and the check below keeps only those
            // without one.
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    // Level must be null and the other six present. The query already guaranteed
                    // that the six match the student's ids. Department, the fee's type and
                    // isCurrent are not examined here or in any later check, so they never reject
                    // a row.
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                // Reset so the next guard passes. The first row of this shape wins, and because
                // searchSubjectBy adds no order by, duplicates of one shape are settled by the
                // order the database returns them in.
                list =new ArrayList<>();
            }
            else {
                // This is the period-less retry for this shape. Like the first pass, it runs only
                // when the period query produced no rows at all.
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            // The same shape test is applied to the period-less rows, so a
                            // period-specific and a period-less fee of this shape are never mixed.
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Second six-reference shape: the same ids with education level in place of type, so the
        // accepted row has a level and no type. A type-specific row for the student's class and
        // program is preferred, because the previous shape ran first.
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 &&trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    // The exact mirror of the previous check: level present and type null, with
                    // the other five present.
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                // dto here is this shape's own filter, so the test reads the period set just
                // above, not one cleared by an earlier retry.
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }

        // Last six-reference shape: program, speciality, course year, base, type and level, with
        // the enrollment class required to be null. The two class-bearing shapes run first, so a
        // fee tied to the student's class outranks one that differs only by naming no class.
        if( educationProgramId >0 && specialityId>0 && courseYearId>0 &&trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 &&  list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null && list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    // Class must be null and all six others present. This is the only
                    // six-reference check that demands a null class.
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null && list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }

        // Five-reference shapes start here, and all ten keep course year. This one is class,
        // program, speciality, course year and base, with type and level both null. A student with
        // all seven ids still reaches it when the larger shapes found nothing, since the guard
        // needs only these five.
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 &&trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }

        // Class, program, speciality, course year and type, with base and level null. A student
        // whose class has no training base skips the base-bearing shapes above but can still match
        // here, because trainingBaseId is absent from this guard.
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }

        // Class, program, speciality, course year and level, with base and type null. If the
        // student's course year has no education level, educationLevelId is 0 and this attempt is
        // skipped along with every other one that lists level.
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality, course year, base and type, with program and level null. This is the
        // first shape without a program. A student with several programs and no subjectId, whose
        // program id stays 0, reaches a non-skipped attempt no earlier than here.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationTypeId(educationTypeId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality, course year, base and level, with program and type null. A row naming
        // any program fails this check, even when its program matches the student's.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationLevelId(educationLevelId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, course year, base, type and level, with speciality and program null. This is the
        // first shape without speciality, so a class with no speciality can first match here.
        if(enrollmentClassId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationLevelId(educationLevelId);
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality, course year, base and type, with class and level null. The
        // five-reference shapes without a class begin here, after every class-bearing
        // five-reference shape has been tried.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality, course year, base and level, with class and type null. It is the
        // level twin of the previous shape and is tried after it, as type comes before level
        // throughout.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, course year, base, type and level, with speciality and class null. With program
        // 4, course year 9, base 2, type 1 and level 3, a row with exactly those and no speciality
        // or class is taken here.
        if(educationProgramId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, course year, base, type and level, with program and class null. It is the
        // last five-reference shape and the first attempt that needs neither a class nor a program
        // id to be present on the row.
        if(specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Four-reference shapes begin here. This one is class, program, speciality and course
        // year, with base, type and level null. A student whose base, type and level ids are all 0
        // skips every larger shape, since each needs at least one of those three, and is first
        // served here.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, program, speciality and base, with course year, type and level null. This is the
        // first shape without course year. A class with no course year leaves course year, type
        // and level at 0 and can first match here.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, program, speciality and type, with course year, base and level null. The type id
        // comes from the course year, so this runs only when a course year was found, yet the row
        // must not name one.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, program, speciality and level, with course year, base and type null. Like the
        // previous shape, it needs the course year to have been found, because level is read
        // through it, while requiring the row to leave course year empty.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality, course year and base, with program, type and level null. It runs even
        // when no program was chosen, for instance for a student with two programs and no
        // subjectId.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality, course year and type, with program, base and level null. For example,
        // class 11, speciality 6, course year 9 and type 1 accept a row with only those four set.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality, course year and level, with program, base and type null. Only
        // presence is tested for the other references, so a row naming any program is rejected
        // even if everything else fits.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, course year, base and type, with speciality, program and level null. It is the
        // first four-reference shape without speciality, reachable by a class that has none.
        if(enrollmentClassId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, course year, base and level, with speciality, program and type null. It is the
        // level twin of the previous shape.
        if(enrollmentClassId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, course year, type and level, with speciality, program and base null. It is the
        // last four-reference shape that needs a class id.
        if(enrollmentClassId>0 && courseYearId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality, course year and base, with class, type and level null. From here
        // on, the four-reference shapes require the row to name no class, so every class-bearing
        // four-reference row has been tried first.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality, course year and type, with class, base and level null. For example,
        // program 4, speciality 6, course year 9 and type 1 take a row carrying exactly those
        // four.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality, course year and level, with class, base and type null. It is tried
        // after the type variant, following the same type-then-level pairing as the other shapes.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, course year, base and type, with speciality, class and level null.
        if(educationProgramId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, course year, base and level, with speciality, class and type null.
        if(educationProgramId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, type, base and level, with course year, speciality and class null. Both type
        // and level ids come from the course year, so the student must have one even though the
        // row must not name it.
        if(educationProgramId>0 && educationTypeId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            dto.setEducationTypeId(educationTypeId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, course year, base and type, with program, class and level null. From here
        // the four-reference shapes need neither class nor program on the row.
        if(specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, course year, base and level, with program, class and type null.
        if(specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, type, base and level, with course year, program and class null.
        if(specialityId>0 && educationTypeId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Course year, base, type and level, with speciality, program and class null. It is the
        // last four-reference shape, and every id it uses comes from the class and its course
        // year, so a student with no program chosen can still match.
        if(courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Three-reference shapes begin here. Every one of the 35 triples of the seven references
        // has an attempt, and the class-bearing triples come first. This one is class, program and
        // speciality, with course year, base, type and level null.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, program and course year, with speciality, base, type and level null. Class 11,
        // program 4 and course year 9 accept a row with just those three.
        if(enrollmentClassId>0 && educationProgramId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, program and base, with course year, speciality, type and level null.
        if(enrollmentClassId>0 && educationProgramId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, program and type. Every other reference must be null, including the course year
        // that supplied the type id.
        if(enrollmentClassId>0 && educationProgramId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, program and level, with the other four null. After this, the class-bearing
        // triples no longer include the program.
        if(enrollmentClassId>0 && educationProgramId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality and course year, with program, base, type and level null. No program
        // id is needed, so students with several programs and no subjectId can match.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality and base, with course year, program, type and level null.
        if(enrollmentClassId>0 && specialityId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality and type, with course year, base, program and level null.
        if(enrollmentClassId>0 && specialityId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, speciality and level, with the other four null.
        if(enrollmentClassId>0 && specialityId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, course year and base, with speciality, program, type and level null.
        if(enrollmentClassId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, course year and type, with base, speciality, program and level null.
        if(enrollmentClassId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, course year and level, with base, speciality, program and type null.
        if(enrollmentClassId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, base and type, with course year, speciality, program and level null.
        if(enrollmentClassId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, type and level, with course year, base, speciality and program null.
        if(enrollmentClassId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class, base and level, with the other four null. It is the last triple that needs a
        // class.
        if(enrollmentClassId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality and course year, with the other four null. The triples from here on
        // require a null class.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality and base, with course year, class, type and level null.
        if(educationProgramId>0 && specialityId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality and type, with course year, base, class and level null.
        if(educationProgramId>0 && specialityId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, speciality and level, with course year, base, class and type null.
        if(educationProgramId>0 && specialityId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, course year and base, with speciality, class, type and level null.
        if(educationProgramId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, course year and type, with speciality, base, class and level null.
        if(educationProgramId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, course year and level, with speciality, base, class and type null.
        if(educationProgramId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, base and type, with course year, speciality, class and level null.
        if(educationProgramId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, base and level, with course year, speciality, class and type null.
        if(educationProgramId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program, type and level, with the other four null. It is the last triple that names a
        // program.
        if(educationProgramId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, course year and base, with the other four null. The triples from here on
        // need both class and program to be null on the row.
        if(specialityId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, course year and type, with base, program, class and level null.
        if(specialityId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, course year and level, with base, program, class and type null.
        if(specialityId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, base and type, with course year, program, class and level null.
        if(specialityId>0 && educationTypeId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, base and level, with course year, program, class and type null.
        if(specialityId>0 && educationLevelId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality, type and level, with course year, base, program and class null.
        if(specialityId>0 && educationLevelId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Course year, base and type, with the other four null. The remaining triples draw only on
        // course year, base, type and level.
        if(courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Course year, base and level, with speciality, program, class and type null.
        if(courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Course year, type and level, with base, speciality, program and class null.
        if(courseYearId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Level, base and type, with the other four null. It is the last three-reference shape.
        if(educationLevelId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            dto.setEducationTypeId(educationTypeId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Two-reference shapes begin here, again covering all 21 pairs, with class-bearing pairs
        // first. This one is class and program, with the other five null.
        if(enrollmentClassId>0 && educationProgramId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    // Five references must be null here, so a row naming class and program plus a
                    // speciality was already considered by a larger shape and is rejected here.
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class and speciality, with the other five null.
        if(enrollmentClassId>0 && specialityId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class and course year, with the other five null.
        if(enrollmentClassId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class and base, with the other five null.
        if(enrollmentClassId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class and type, with the other five null, including the course year through which the
        // type id was found.
        if(enrollmentClassId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Class and level, with the other five null. It is the last pair that needs a class.
        if(enrollmentClassId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program and speciality, with the other five null. The pairs from here on require a null
        // class.
        if(educationProgramId>0 && specialityId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program and course year, with the other five null.
        if(educationProgramId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program and base, with the other five null.
        if(educationProgramId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program and type, with the other five null.
        if(educationProgramId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program and level, with the other five null. It is the last pair that names a program.
        if(educationProgramId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality and course year, with the other five null. From here the pairs need neither
        // class nor program on the row.
        if(specialityId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality and base, with the other five null.
        if(specialityId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality and type, with the other five null.
        if(specialityId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality and level, with the other five null.
        if(specialityId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Course year and base, with the other five null.
        if(courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Course year and type, with the other five null.
        if(courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Course year and level, with the other five null.
        if(courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Type and base, with the other five null.
        if(educationTypeId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Level and base, with the other five null.
        if(educationLevelId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Type and level, with the other five null. It is the last two-reference shape.
        if(educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Single-reference shapes follow, one for each reference, class first. This one accepts a
        // fee that names only the student's enrollment class and leaves every other reference
        // null.
        if(enrollmentClassId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    // A class-only row passes whatever its department, fee type or isCurrent,
                    // since the check looks only at the seven shape references.
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // A fee naming only a program. A student without an enrollment class has no other id, so
        // this is the only attempt that can run for them.
        if(educationProgramId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // A fee naming only a speciality, with every other reference null.
        if(specialityId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // A fee naming only a course year, with every other reference null.
        if(courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // A fee naming only a training base, with every other reference null.
        if(trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // A fee naming only an education type, with every other reference null.
        if(educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The last attempt: a fee naming only the education level. If it also finds nothing, ret
        // is still the empty DTO.
        if(educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Reached when no shape matched or no student was found. The value is the empty DTO
        // created at the start, never null, so callers must check its fields to tell that no fee
        // applied.
        return ret;
    }


	/**
	 * Returns true when each of the seven references is present exactly when its id is positive.
	 * Example: with class 7, speciality 2 and the other ids 0, a row with only class and
	 * speciality set passes, while one that also has a course year fails. Only presence is tested,
	 * since the query already matched the ids. Each id must be non-null, because it is unboxed for
	 * the comparison.
	 */
	private boolean matchesScope(EducationProgramTuitionFeeDto epDto, Long enrollmentClassId, Long educationProgramId, Long specialityId, Long courseYearId, Long trainingBaseId, Long educationTypeId, Long educationLevelId) {
		return (epDto.getEnrollmentClass() != null) == (enrollmentClassId > 0)
				&& (epDto.getEducationProgram() != null) == (educationProgramId > 0)
				&& (epDto.getSpeciality() != null) == (specialityId > 0)
				&& (epDto.getCourseYear() != null) == (courseYearId > 0)
				&& (epDto.getTrainingBase() != null) == (trainingBaseId > 0)
				&& (epDto.getEducationType() != null) == (educationTypeId > 0)
				&& (epDto.getEducationLevel() != null) == (educationLevelId > 0);
	}

	/**
	 * Pages fee DTOs through the same id filters as searchSubjectBy, plus a count query for the
	 * page total. Unlike searchSubjectBy, a missing register period drops that filter instead of
	 * requiring a null period, so fees of all periods are listed together.
	 */
	@Override
	public Page<EducationProgramTuitionFeeDto> getListDtoBySearch(SearchEducationProgramTutionFeeDto searchDto, int pageIndex, int pageSize) {
		// Converts one-based to zero-based: pageIndex 2 becomes 1, and 0 or negative values become
		// 0.
		if (pageIndex > 0) {
			pageIndex--;
		} else {
			pageIndex = 0;
		}
		// PageRequest needs a page size of at least one. The same index and size drive the offset
		// set on the query below.
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The data query builds DTOs through the constructor expression, so no entity conversion
		// is needed after it runs.
		String sql = "select  new com.calrerix.education.dto.EducationProgramTuitionFeeDto(sp) from EducationProgramTuitionFee sp where (1=1) ";
		// The count query shares the where clause but not the constructor expression or the order
		// by, so it counts exactly the filtered rows.
		String sqlCount = "select count (sp) from EducationProgramTuitionFee sp where (1=1)";
		String whereClause = "";
		if (searchDto.getEducationLevelId() != null && searchDto.getEducationLevelId() > 0) {
			whereClause += " and (sp.educationLevel.id =:educationLevelId) ";
		}
		if (searchDto.getEducationTypeId() != null && searchDto.getEducationTypeId() > 0) {
			whereClause += " and (sp.educationType.id =:educationTypeId) ";
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += " and (sp.courseYear.id =:courseYearId) ";
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		// There is no else branch here. Without a period id, rows of every register period are
		// counted and listed, including period-less ones.
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		}
		if (searchDto.getEducationProgramId() != null && searchDto.getEducationProgramId() > 0) {
			whereClause += " and (sp.educationProgram.id =:educationProgramId) ";
		}
		// The same where clause goes into both strings. A filter added to only one would make the
		// total disagree with the rows shown.
		sql += whereClause;
		sqlCount += whereClause;
		// Sorting by semester, period, type, level and the fee columns gives the pages a defined
		// order. It is appended to the data query only.
		String orderBy = " order by sp.semester.id, sp.registerPeriod.id, sp.educationType.id, sp.educationLevel.id, "
				+ "sp.educationProgramType, sp.courseYear.id, sp.department.id, sp.speciality.id, "
				+ "sp.type, sp.isCurrent, sp.mainSpecFee, sp.mainSpecFeeRetake, sp.mainSpecFeeImprove, sp.basicMainSpecFee";
		sql += orderBy;
		Query q = manager.createQuery(sql, EducationProgramTuitionFeeDto.class);
		// Created without a result class, this query returns an untyped single value that is cast
		// to Long below.
		Query qCount = manager.createQuery(sqlCount);

		// Each binding is applied to both queries under the same condition as its clause, because
		// both strings carry the same named parameters.
		if (searchDto.getEducationLevelId() != null && searchDto.getEducationLevelId() > 0) {
			q.setParameter("educationLevelId", searchDto.getEducationLevelId());
			qCount.setParameter("educationLevelId", searchDto.getEducationLevelId());
		}

		if (searchDto.getEducationTypeId() != null && searchDto.getEducationTypeId() > 0) {
			q.setParameter("educationTypeId", searchDto.getEducationTypeId());
			qCount.setParameter("educationTypeId", searchDto.getEducationTypeId());
		}

		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}

		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
			qCount.setParameter("courseYearId", searchDto.getCourseYearId());
		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
			qCount.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
			qCount.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
			qCount.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
		}
		if (searchDto.getEducationProgramId() != null && searchDto.getEducationProgramId() > 0) {
			q.setParameter("educationProgramId", searchDto.getEducationProgramId());
			qCount.setParameter("educationProgramId", searchDto.getEducationProgramId());
		}

		// The offset is the zero-based index times the size. pageIndex 3 from the caller with size
		// 20 skips 40 rows and returns at most 20.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		// A JPQL count yields a Long, which this cast relies on.
		Long numberResult = (Long) qCount.getSingleResult();

		// PageImpl combines the rows, the zero-based pageable and the total. For example, 45 rows
		// at size 20 report three pages.
		Page<EducationProgramTuitionFeeDto> page = new PageImpl<EducationProgramTuitionFeeDto>(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Returns fee entities, not DTOs, whose every criterion either equals the given value or is
	 * absent; an unset id requires the matching reference to be null. Only current rows with type
	 * 1 are considered. A search carrying just courseYearId 5 and semesterId 2 matches rows with
	 * that course year and semester, all other references null, and a null or zero program type.
	 */
	@Override
	public List<EducationProgramTuitionFee> findWithExactlyNullOrNotNullValue(SearchEducationProgramTutionFeeDto searchDto) {
		// These two fixed conditions are part of every query. Rows with isCurrent false or null,
		// or with any other type, never match.
		String sql = "select sp from EducationProgramTuitionFee sp where sp.isCurrent = true AND sp.type = 1 ";
		String whereClause = "";

		// Unlike searchSubjectBy, every criterion has an else branch that demands null. The result
		// is therefore an exact-shape match rather than a superset.
		if (searchDto.getEducationLevelId() != null && searchDto.getEducationLevelId() > 0) {
			whereClause += " and (sp.educationLevel.id =:educationLevelId) ";
		} else {
			whereClause += " and (sp.educationLevel is null) ";
		}
		if (searchDto.getEducationTypeId() != null && searchDto.getEducationTypeId() > 0) {
			whereClause += " and (sp.educationType.id =:educationTypeId) ";
		} else {
			whereClause += " and (sp.educationType is null) ";
		}
		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
		} else {
			whereClause += " and (sp.trainingBase is null) ";
		}
		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			whereClause += " and (sp.courseYear.id =:courseYearId) ";
		} else {
			whereClause += " and (sp.courseYear is null) ";
		}
		// Department takes part only in this search. searchSubjectBy and findByStudent ignore it.
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
			whereClause += " and (sp.department.id =:departmentId) ";
		} else {
			whereClause += " and (sp.department is null) ";
		}
		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			whereClause += " and (sp.speciality.id =:specialityId) ";
		} else {
			whereClause += " and (sp.speciality is null) ";
		}
		// Program type is compared directly rather than as a positive id. An explicit 0 matches
		// only rows with 0, while null accepts rows with either null or 0.
		if (searchDto.getEducationProgramType() != null) {
			whereClause+= " and (sp.educationProgramType =:educationProgramType) ";
		} else {
			whereClause += " and (sp.educationProgramType is null OR sp.educationProgramType = 0) ";
		}
		if (searchDto.getEducationProgramId() != null &&  searchDto.getEducationProgramId() > 0) {
			whereClause += " and (sp.educationProgram.id =:educationProgramId) ";
		} else {
			whereClause += " and (sp.educationProgram is null) ";
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
		} else {
			whereClause += " and (sp.enrollmentClass is null) ";
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		} else {
			whereClause += " and (sp.semester is null) ";
		}
		// The period branch compares sp.registerPeriod.id to null, while the other criteria test
		// the reference itself.
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		} else {
			whereClause += " and (sp.registerPeriod.id is null) ";
		}
		// All clauses are appended before the query is created. The parameters bound next must
		// cover exactly the names appended.
		sql += whereClause;

		// The results are entities of the persistence context, so they stay managed for as long as
		// the surrounding transaction lasts.
		Query q = manager.createQuery(sql, EducationProgramTuitionFee.class);

		// Each binding reuses its clause's condition. A criterion turned into an is-null clause
		// above gets no binding.
		if (searchDto.getEducationLevelId() != null && searchDto.getEducationLevelId() > 0) {
			q.setParameter("educationLevelId", searchDto.getEducationLevelId());
		}

		if (searchDto.getEducationTypeId() != null && searchDto.getEducationTypeId() > 0) {
			q.setParameter("educationTypeId", searchDto.getEducationTypeId());
		}

		if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
		}

		if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}

		if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
			q.setParameter("specialityId", searchDto.getSpecialityId());
		}
		if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
			q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
		}
		if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
		}
		if (searchDto.getEducationProgramId() != null && searchDto.getEducationProgramId() > 0) {
			q.setParameter("educationProgramId", searchDto.getEducationProgramId());
		}
		// Bound only when non-null, matching the literal null-or-zero clause used otherwise.
		if (searchDto.getEducationProgramType() != null) {
			q.setParameter("educationProgramType", searchDto.getEducationProgramType());
		}
		// The department binding follows the same positive-id condition as its clause, so a
		// department id of 0 means the department must be null.
		if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
			q.setParameter("departmentId", searchDto.getDepartmentId());
		}

		// An empty list, never null, comes back when no row has exactly this shape.
		List<EducationProgramTuitionFee> list = q.getResultList();
		return list;
	}

	/**
	 * Copies every fee of one semester and register period into another and reports the outcome as
	 * a status code stored in the result's id field. It returns null when any of the four ids is
	 * null, or when the source period starts after the target period. Otherwise a missing semester
	 * or period yields notValid, an already populated target yields dataCoppyExist, an empty
	 * source yields dataTemplateNotExist, and a completed copy yields saveSucess.
	 */
	@Override
	public EducationProgramTuitionFeeDto coppyEducationProgramTuitionFee(Long fromSemesterId,
																		Long fromRegisterPeriodId, Long toSemesterId,
																		Long toRegisterPeriodId) {
		// The result only carries a status code. No fee fields are ever set on it, so callers must
		// read its id as a code, not as a fee id.
		EducationProgramTuitionFeeDto result = new EducationProgramTuitionFeeDto();
		// All four ids are required. A single null skips every lookup and ends in the final return
		// null.
		if((fromSemesterId!=null && fromRegisterPeriodId!=null && toSemesterId!=null && toRegisterPeriodId!=null)) {
			// Both target entities are loaded first and both source entities next; all four must
			// resolve before any fee is read.
			Semester toSemesterE = this.semesterRepository.findById(toSemesterId);
			SemesterRegisterPeriod toSemesterRegisterPeriodE = this.semesterRegisterPeriodRepository.findById(toRegisterPeriodId);
			
			Semester fromSemesterE = this.semesterRepository.findById(fromSemesterId);
			SemesterRegisterPeriod fromSemesterRegisterPeriodE = this.semesterRegisterPeriodRepository.findById(fromRegisterPeriodId);
			
			// If any of the four lookups comes back null, notValid is returned without reading or
			// writing a fee.
			if(toSemesterRegisterPeriodE != null && toSemesterE != null && fromSemesterE!= null && fromSemesterRegisterPeriodE != null) {
				// The target semester and period are passed as DTOs holding only ids, because
				// saveFee resolves each reference by id through its repository.
				SemesterDto toSemester = new SemesterDto();
				toSemester.setId(toSemesterId);
				
				SemesterRegisterPeriodDto toSemesterRegisterPeriod = new SemesterRegisterPeriodDto();
				toSemesterRegisterPeriod.setId(toRegisterPeriodId);
				
				// The target must be empty. If it already holds even one fee the copy stops, so
				// running the same copy twice returns dataCoppyExist the second time instead of
				// duplicating rows. Copying a period onto itself while it has fees stops here too.
				List<EducationProgramTuitionFeeDto> educationProgramTuitionFeesPreCopy= educationProgramTuitionFeeRepository.getListBySemesterAndRegisterPeriod(toSemesterId, toRegisterPeriodId);
				
				if(educationProgramTuitionFeesPreCopy!=null && educationProgramTuitionFeesPreCopy.size() >0) {
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.dataCoppyExist.getValue());			
					return result;
				}	
				// The periods are loaded again by the same ids that were already found above, and
				// their start times feed the order check that follows.
				SemesterRegisterPeriod fromPeriod = this.semesterRegisterPeriodRepository.findById(fromRegisterPeriodId);
				SemesterRegisterPeriod toPeriod = this.semesterRegisterPeriodRepository.findById(toRegisterPeriodId);
				// copying from a later register period into an earlier one is refused
				if(fromPeriod.getStartRegisterTime()!=null && toPeriod.getStartRegisterTime() != null && fromPeriod.getStartRegisterTime().isAfter(toPeriod.getStartRegisterTime())) {
					return null;
				}
				// This point is reached when the source starts no later than the target, or when
				// either start time is null, in which case no order check applies.
				List<EducationProgramTuitionFeeDto> educationProgramTuitionFees= educationProgramTuitionFeeRepository.getListBySemesterAndRegisterPeriod(fromSemesterId, fromRegisterPeriodId);
				
				// An empty source list leads to dataTemplateNotExist. The target was already
				// confirmed empty, so nothing is written.
				if(educationProgramTuitionFees!=null && educationProgramTuitionFees.size() !=0) {
					for(EducationProgramTuitionFeeDto dto: educationProgramTuitionFees) {
						
						// Null entries in the source list are skipped without affecting the final
						// status.
						if(dto != null) {
							// Clearing the id makes saveFee skip its lookup and create a new row
							// instead of overwriting the source fee.
							dto.setId(null);
							// Only semester and period are replaced. Every other reference, the
							// program type, the fee type, isCurrent and the fee amounts come from
							// the source row through saveFee.
							dto.setSemester(toSemester);
							dto.setRegisterPeriod(toSemesterRegisterPeriod);
							// The returned DTO is discarded. saveFee's basic-fee fallback applies
							// again, so a source row with a basic main fee of 0 and a main fee of
							// 1200 is copied with 1200 as its basic fee.
							saveFee(dto);
						}
					}
					// Success is reported once after the loop; the number of copied rows is not
					// returned.
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.saveSucess.getValue());		
					return result;
				}else {
					// dataTemplateNotExist means the source semester and period exist but hold no
					// fees.
					result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.dataTemplateNotExist.getValue());			
					return result;
				}
			}else {
				// notValid covers any of the four ids for which the lookup returned null.
				result.setId(EducationConstant.CoppyEducationProgramTuitionFeeIdMessage.notValid.getValue());		
				return result;
			}
		}
		
		// Reached only when at least one of the four ids was null.
		return null;
	}
}
