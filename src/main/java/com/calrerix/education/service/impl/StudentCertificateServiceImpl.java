/*
 * Manages records that link a student to a certificate, carrying a mark, classification, semester,
 * note, decision number and signing date, on top of the generic entity service it extends.
 * Single-record create and update copy DTO fields onto an entity, resolve the referenced semester,
 * student, certificate and classification by id through their services, stamp the current user and
 * time, save, and return a new DTO. The two getList searches build the same JPQL right join of
 * students to their records for one certificate, narrowed by optional filters and by the training
 * bases linked to the logged-in user. saveList imports many rows for one certificate, matching
 * each student by id or code and either updating the existing record or creating one.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Certificate;
import com.calrerix.education.domain.Classification;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCertificate;
import com.calrerix.education.dto.StudentCertificateDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.repository.CertificateRepository;
import com.calrerix.education.repository.ClassificationRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentCertificateRepository;
import com.calrerix.education.service.CertificateService;
import com.calrerix.education.service.ClassificationService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentCertificateService;
import com.calrerix.education.service.StudentService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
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

/**
 * The class-level Spring transaction makes each public method called through the bean run in a
 * transaction, so saveList performs every row save from saveOrUpdateStudentCertificate inside the
 * one transaction it opens.
 */
@Transactional
@Service
public class StudentCertificateServiceImpl extends GenericServiceImpl<StudentCertificate, Long> implements StudentCertificateService {
	/**
	 * Main repository, used for DTO-returning queries, lookup of a record by student and
	 * certificate, findOne and save.
	 */
	@Autowired
	private StudentCertificateRepository studentCertificateRepository;

	/**
	 * Service interface of this same type, used only by deleteById to call delete through it
	 * rather than on this instance.
	 */
	@Autowired
	private StudentCertificateService studentCertificateService;

	/**
	 * Resolves students by id, and by student code in saveOrUpdateStudentCertificate.
	 */
	@Autowired
	private StudentService studentService;

	/**
	 * Resolves semesters by id; lookups by semester code go through semesterRepository instead.
	 */
	@Autowired
	private SemesterService semesterService;

	/**
	 * Resolves certificates by id for single-record create and update.
	 */
	@Autowired
	private CertificateService certificateService;

	/**
	 * Resolves classifications by id; lookups by code go through classificationRepository.
	 */
	@Autowired
	private ClassificationService classificationService;

	/**
	 * Supplies the training base ids that both getList searches use to restrict students; a null
	 * or empty result makes them return null.
	 */
	@Autowired
	private UserTrainingBaseService userTrainingBaseService;
	
	/**
	 * Loads the certificate once per saveList call.
	 */
	@Autowired
	private CertificateRepository certificateRepository;

	/**
	 * Used only for semester lookup by code while saving a list.
	 */
	@Autowired
	private SemesterRepository semesterRepository;

	/**
	 * Used only for classification lookup by code while saving a list, where the first match is
	 * taken.
	 */
	@Autowired
	private ClassificationRepository classificationRepository;

	/**
	 * Returns the DTO built directly by the repository query, without loading the entity here.
	 */
	@Override
	public StudentCertificateDto getById(Long id) {
		return studentCertificateRepository.getById(id);
	}
	
	@Override
	public Page<StudentCertificateDto> getListStudentCertificate(int pageIndex, int pageSize) {
		// pageIndex is 1-based: pageIndex 1 with pageSize 20 becomes PageRequest page 0, covering
		// rows 0 to 19, while pageIndex 0 gives page -1, which PageRequest rejects.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return studentCertificateRepository.getListCertificateInput(pageable);
	}
	
	
	/**
	 * Always builds a new entity, so any id inside the DTO is ignored; the created and modified
	 * stamps share one timestamp and user name.
	 */
	@Override
	public StudentCertificateDto createStudentCertificate(StudentCertificateDto studentCertificate) {
		// Without an authentication the name stays Unknown User; with one, the principal must be a
		// User or the cast throws ClassCastException.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		
		StudentCertificate updateStudentCertificate = new StudentCertificate();
		updateStudentCertificate.setCreateDate(currentDate);
		updateStudentCertificate.setCreatedBy(currentUserName);

		if (updateStudentCertificate != null) {
			updateStudentCertificate.setModifyDate(currentDate);
			updateStudentCertificate.setNote(studentCertificate.getNote());
			updateStudentCertificate.setModifiedBy(currentUserName);
			updateStudentCertificate.setNote(studentCertificate.getNote());
			// Mark, signing date and decision number are copied as given, so null values in the
			// DTO are stored as null.
			updateStudentCertificate.setMark(studentCertificate.getMark());
			updateStudentCertificate.setDateOfSigningDecisive(studentCertificate.getDateOfSigningDecisive());
			updateStudentCertificate.setNumberOfDecisive(studentCertificate.getNumberOfDecisive());

			// Each reference is set only when the DTO carries an id and the service finds that
			// entity; otherwise the reference stays unset and no error is raised.
			if (studentCertificate.getSemester() != null && studentCertificate.getSemester().getId() != null) {
				Semester semester = semesterService.findById(studentCertificate.getSemester().getId());
				if (semester != null) {
					updateStudentCertificate.setSemester(semester);
				}
			}
			if (studentCertificate.getStudent() != null && studentCertificate.getStudent().getId() != null) {
				Student student = studentService.findById(studentCertificate.getStudent().getId());
				if (student != null) {
					updateStudentCertificate.setStudent(student);
				}
			}
			if (studentCertificate.getCertificate() != null && studentCertificate.getCertificate().getId() != null) {
				Certificate certificate = certificateService.findById(studentCertificate.getCertificate().getId());
				if (certificate != null) {
					updateStudentCertificate.setCertificate(certificate);
				}
			}
			if (studentCertificate.getClassification() != null && studentCertificate.getClassification().getId() != null) {
				Classification classification = classificationService.findById(studentCertificate.getClassification().getId());
				if (classification != null) {
					updateStudentCertificate.setClassification(classification);
				}
			}
			
		}
		// The DTO is built from the instance that save returns rather than from the one passed in.
		updateStudentCertificate = studentCertificateRepository.save(updateStudentCertificate);
		return new StudentCertificateDto(updateStudentCertificate);

	}

	/**
	 * Edits the record found by studentCertificateId, not by any id inside the DTO; creation
	 * stamps keep their stored values and only the modify date and user change.
	 */
	@Override
	public StudentCertificateDto updateStudentCertificate(StudentCertificateDto studentCertificate,Long studentCertificateId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// findOne returns null when no record has that id, and the field copying below is then
		// skipped.
		StudentCertificate updateCertificateInput = studentCertificateRepository.findOne(studentCertificateId);
		if (updateCertificateInput != null) {
			updateCertificateInput.setModifyDate(currentDate);
			updateCertificateInput.setNote(studentCertificate.getNote());
			updateCertificateInput.setModifiedBy(currentUserName);
			updateCertificateInput.setNote(studentCertificate.getNote());
			updateCertificateInput.setMark(studentCertificate.getMark());
			updateCertificateInput.setDateOfSigningDecisive(studentCertificate.getDateOfSigningDecisive());
			updateCertificateInput.setNumberOfDecisive(studentCertificate.getNumberOfDecisive());

			// A reference that is absent from the DTO or not found keeps its current value, unlike
			// the plain fields above, which are overwritten even with null.
			if (studentCertificate.getSemester() != null && studentCertificate.getSemester().getId() != null) {
				Semester semester = semesterService.findById(studentCertificate.getSemester().getId());
				if (semester != null) {
					updateCertificateInput.setSemester(semester);
				}
			}
			if (studentCertificate.getStudent() != null && studentCertificate.getStudent().getId() != null) {
				Student student = studentService.findById(studentCertificate.getStudent().getId());
				if (student != null) {
					updateCertificateInput.setStudent(student);
				}
			}
			if (studentCertificate.getCertificate() != null && studentCertificate.getCertificate().getId() != null) {
				Certificate certificate = certificateService.findById(studentCertificate.getCertificate().getId());
				if (certificate != null) {
					updateCertificateInput.setCertificate(certificate);
				}
			}
			if (studentCertificate.getClassification() != null && studentCertificate.getClassification().getId() != null) {
				Classification classification = classificationService.findById(studentCertificate.getClassification().getId());
				if (classification != null) {
					updateCertificateInput.setClassification(classification);
				}
			}
			
		}

		updateCertificateInput = studentCertificateRepository.save(updateCertificateInput);
		return new StudentCertificateDto(updateCertificateInput);
	}
	
	/**
	 * Pages through every student that passes the filters, each paired with its record for the
	 * requested certificate, or returns null when the user has no training bases.
	 */
	@Override
	public Page<StudentCertificateDto> getList(SearchStudentDto searchDto, int pageIndex, int pageSize) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			// The certificate condition sits in the ON clause of a right join, so a student
			// appears once for each joined record, and once with no record when none exists for
			// that certificate.
			String sql = "select new com.calrerix.education.dto.StudentCertificateDto(sc,s) from StudentCertificate sc right join sc.student s on sc.certificate.id =:certificateId ";
			// Counts students over the same join and where clause, so the total agrees with the
			// rows the data query can return.
			String countSQL = "select COUNT(s) from StudentCertificate sc right join sc.student s on sc.certificate.id =:certificateId ";
			// The 1=1 term lets every optional filter be appended with a leading AND.
			String whereClause = " where 1=1 ";
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
				whereClause += " AND (s.enrollmentClass.courseyear.id = :courseYearId)";
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				whereClause += " AND (s.enrollmentClass.department.id = :departmentId)";
			}
			if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
				whereClause += " AND (s.enrollmentClass.speciality.id = :specialityId)";
			}
			if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
				whereClause += " AND s.enrollmentClass.id = :enrollmentClassId ";
			}

			// Text search matches a student code or display name containing the text, with both
			// comparisons using one named parameter.
			if (searchDto.getTextSearch() != null && searchDto.getTextSearch().length() > 0) {
				whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
			}

			// A positive trainingBaseId restricts results to that single base on its own;
			// otherwise students are limited to the user's base list through an IN clause.
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			} else {
				whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			}
			
			sql += whereClause;
            countSQL += whereClause;
			
            Query q = manager.createQuery(sql, StudentCertificateDto.class);
            Query qCount = manager.createQuery(countSQL);
            
            // certificateId is bound unconditionally because the join condition always names it;
            // when it is null, no record joins and every student row comes back without one.
            q.setParameter("certificateId", searchDto.getCertificateId());
            qCount.setParameter("certificateId", searchDto.getCertificateId());
            
			// Each parameter is bound under the same condition that added it to the where clause,
			// because JPA throws when a name is bound that the query lacks, or when a name in the
			// query is left unbound.
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
				qCount.setParameter("departmentId", searchDto.getDepartmentId());
			}

			if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
				qCount.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if (searchDto.getTextSearch() != null && searchDto.getTextSearch().length() > 0) {
				// Concatenating a char with a String yields a contains pattern: text ab becomes
				// %ab%.
				q.setParameter("studentCode", '%' + searchDto.getTextSearch() + '%');
				qCount.setParameter("studentCode", '%' + searchDto.getTextSearch() + '%');
			}
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			} else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
				qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			// The count query runs without the first-result and max-results limits, so it covers
			// all matches.
			Long count = (Long) qCount.getSingleResult();
			// pageIndex is 1-based: pageIndex 3 with pageSize 10 skips (3-1)*10 = 20 rows and
			// reads at most 10, which matches PageRequest page 2.
			q.setFirstResult((pageIndex - 1) * pageSize);
            q.setMaxResults(pageSize);
            Pageable page = new PageRequest(pageIndex - 1, pageSize);
            List<StudentCertificateDto> list = q.getResultList();
            // PageImpl takes the separately counted total, so page numbers reflect all matches and
            // not only this slice.
            Page<StudentCertificateDto> result = new PageImpl<StudentCertificateDto>(list, page, count);
            
			return result;
		}
		return null;
	}

	/**
	 * Returns null for a null id; otherwise it deletes the record only when one is found and
	 * returns a DTO built from the looked-up value.
	 */
	@Override
	public StudentCertificateDto deleteById(Long id) {
		if(id==null) return null;
		StudentCertificate studentCertificate = studentCertificateRepository.findOne(id);
		if(studentCertificate !=null && studentCertificate.getId() != null) {
			studentCertificateService.delete(studentCertificate.getId());
		}
		return new StudentCertificateDto(studentCertificate);
	}
	
	/**
	 * The same filtered student search as the paged getList, returning all rows at once, or null
	 * when the user has no training bases.
	 */
	@Override
	public List<StudentCertificateDto> getList(SearchStudentDto searchDto) {
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
			String sql = "select new com.calrerix.education.dto.StudentCertificateDto(sc,s) from StudentCertificate sc right join sc.student s on sc.certificate.id =:certificateId ";
			String whereClause = " where 1=1 ";
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
				whereClause += " AND (s.enrollmentClass.courseyear.id = :courseYearId)";
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				whereClause += " AND (s.enrollmentClass.department.id = :departmentId)";
			}
			if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
				whereClause += " AND (s.enrollmentClass.speciality.id = :specialityId)";
			}
			if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
				whereClause += " AND s.enrollmentClass.id = :enrollmentClassId ";
			}

			if (searchDto.getTextSearch() != null && searchDto.getTextSearch().length() > 0) {
				whereClause += " AND  (s.studentCode like  :studentCode or s.displayName like :studentCode) ";
			}

			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				whereClause += " and (s.enrollmentClass.trainingBase.id =:trainingBaseId) ";
			} else {
				whereClause += " and s.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
			}
			// With a positive certificateId, the where clause here also requires sc.certificate.id
			// to match, so students without a record for that certificate are dropped, which the
			// paged search does not do.
			if (searchDto.getCertificateId() != null && searchDto.getCertificateId() > 0) {
				whereClause += " AND sc.certificate.id = :certificateId ";
			}
			
			sql += whereClause;
			
            Query q = manager.createQuery(sql, StudentCertificateDto.class);
            
            // certificateId is bound here for the join and may be bound again below with the same
            // value; setting a parameter twice just replaces its value.
            q.setParameter("certificateId", searchDto.getCertificateId());
            
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
				q.setParameter("departmentId", searchDto.getDepartmentId());
			}
			
			if (searchDto.getSpecialityId() != null && searchDto.getSpecialityId() > 0) {
				q.setParameter("specialityId", searchDto.getSpecialityId());
			}
			if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
			}
			if (searchDto.getTextSearch() != null && searchDto.getTextSearch().length() > 0) {
				q.setParameter("studentCode", '%' + searchDto.getTextSearch() + '%');
			}
			if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
			} else {
				q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			}
			if (searchDto.getCertificateId() != null && searchDto.getCertificateId() > 0) {
				q.setParameter("certificateId", searchDto.getCertificateId());
			}
			List<StudentCertificateDto> list = q.getResultList();
			
			return list;
		}
		return null;
	}
	
	/**	
	 * Lưu danh sách studentCertificate.
	 * Student trong list bắt buộc phải được đưa từ front-end về.
	 * Nếu student trong list đã tồn tại trong certificate (database) thì sẽ update
	 * Nếu chưa có trong certificate thì lưu mới
	 * 
	 * @param list
	 * @param certificateId
	 * @return
	 */
	@Override
	public List<StudentCertificateDto> saveList(List<StudentCertificateDto> list, Long certificateId) {
		// Results follow input order but omit entries without a student; a missing certificate or
		// an empty list gives an empty list rather than null.
		List<StudentCertificateDto> ret = new ArrayList<>();
		// The certificate is loaded once and shared by every row.
		Certificate certificate = certificateRepository.findOne(certificateId);
		if(certificate!=null && list!=null && list.size()>0) {
			for(StudentCertificateDto studentCertificateDto:list) {
				// Rows with no student object are skipped, because saveOrUpdateStudentCertificate
				// reads the student without a null check.
				if(studentCertificateDto.getStudent()!=null) {
					StudentCertificateDto dto = saveOrUpdateStudentCertificate(studentCertificateDto, certificate);
					ret.add(dto);
				}
			}
		}
		
		return ret;
	}
	/**
	 * Creates or updates one record for the given certificate, identifying the student by id first
	 * and by student code only when the id is null.
	 */
	public  StudentCertificateDto saveOrUpdateStudentCertificate(StudentCertificateDto studentCertificate, Certificate certificate) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		Student student = null;
		StudentCertificate updateCertificateInput = null;
		// With an id, the existing record is looked up using the DTO's id directly, even if
		// findById found no student; with a code, the student must be found before the lookup.
		if (studentCertificate.getStudent().getId() != null) {
			student = studentService.findById(studentCertificate.getStudent().getId());
			updateCertificateInput = studentCertificateRepository
					.getByStudentAndCertificate(studentCertificate.getStudent().getId(), certificate.getId());
		}else if (studentCertificate.getStudent().getStudentCode() != null) {
			student = studentService.findByStudentCode(studentCertificate.getStudent().getStudentCode());
			if(student != null) {
				updateCertificateInput = studentCertificateRepository
						.getByStudentAndCertificate(student.getId(), certificate.getId());
			}
		}
		// A found record keeps its creation stamp and gets modify stamps; a new record gets
		// creation stamps only.
		if (updateCertificateInput != null) {
			updateCertificateInput.setModifyDate(currentDate);
			updateCertificateInput.setModifiedBy(currentUserName);
		} else {
			updateCertificateInput = new StudentCertificate();
			updateCertificateInput.setCreateDate(currentDate);
			updateCertificateInput.setCreatedBy(currentUserName);
		}
		// The student is replaced only when one was resolved above.
		if(student != null) {
			updateCertificateInput.setStudent(student);
		}
		// The certificate is always set, which ties every saved row to the certificate passed to
		// saveList.
		updateCertificateInput.setCertificate(certificate);
		// update other field
		if (studentCertificate.getClassification() != null && studentCertificate.getClassification().getId() != null) {
			Classification classification = classificationService.findById(studentCertificate.getClassification().getId());
			if (classification != null) {
				updateCertificateInput.setClassification(classification);
			}
		}else if(studentCertificate.getClassification() != null && studentCertificate.getClassification().getCode() != null) {
			List<Classification> classification = classificationRepository.findListByCode(studentCertificate.getClassification().getCode());
			if(classification != null && classification.size() > 0) {
				updateCertificateInput.setClassification(classification.get(0));
			}
		}
		
		
		// Semester follows the same id-then-code order, with codes resolved through the
		// repository's entity lookup.
		if (studentCertificate.getSemester() != null && studentCertificate.getSemester().getId() != null) {
			Semester semester = semesterService.findById(studentCertificate.getSemester().getId());
			if (semester != null) {
				updateCertificateInput.setSemester(semester);
			}
		}else if(studentCertificate.getSemester() != null && studentCertificate.getSemester().getSemesterCode() != null) {
			Semester semester = semesterRepository.findByCodeToEntity(studentCertificate.getSemester().getSemesterCode());
			if (semester != null) {
				updateCertificateInput.setSemester(semester);
			}
		}
		
		// Note, signing date and decision number are overwritten only when present, so import rows
		// that leave them out keep the stored values; the mark is always overwritten, even with
		// null.
		if(studentCertificate.getNote()!=null) {
			updateCertificateInput.setNote(studentCertificate.getNote());
		}
		updateCertificateInput.setMark(studentCertificate.getMark());
		
		if(studentCertificate.getDateOfSigningDecisive()!=null) {
			updateCertificateInput.setDateOfSigningDecisive(studentCertificate.getDateOfSigningDecisive());
		}
		if(studentCertificate.getNumberOfDecisive()!=null) {
			updateCertificateInput.setNumberOfDecisive(studentCertificate.getNumberOfDecisive());
		}

		// Each row is saved separately within the caller's transaction.
		updateCertificateInput = studentCertificateRepository.save(updateCertificateInput);
		return new  StudentCertificateDto(updateCertificateInput);
	}
}
