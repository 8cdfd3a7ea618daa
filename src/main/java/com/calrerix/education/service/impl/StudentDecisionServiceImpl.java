/*
 * Manages the links between students and decisions: it reads single links, deletes them, lists
 * them with filters taken from a DTO, and creates or updates them. Listings are built as JPQL
 * strings from whichever DTO filters are set, limited by default to the training bases of the
 * logged-in user, and run through the entity manager inherited from the generic service. Saving a
 * link, or deleting one whose student and decision are known, also changes the student's semester
 * status rows through StudentStatusStudentSemesterService. The class is transactional, so a link
 * change and its status change commit or roll back together.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Decision;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentDecision;
import com.calrerix.education.dto.StudentDecisionDto;
import com.calrerix.education.repository.DecisionRepository;
import com.calrerix.education.repository.StudentDecisionRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentDecisionService;
import com.calrerix.education.service.StudentStatusStudentSemesterService;
import com.calrerix.security.domain.User;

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
import org.springframework.util.StringUtils;

@Transactional
@Service
public class StudentDecisionServiceImpl extends GenericServiceImpl<StudentDecision, Long> implements StudentDecisionService {
    @Autowired
    StudentDecisionRepository studentDecisionRepository;
    @Autowired
    DecisionRepository decisionRepository;
    @Autowired
    UserTrainingBaseService userTrainingBaseService;
    @Autowired
    StudentRepository studentRepository;
    /**
     * Holds the per-semester student status rows derived from a student's decisions; the methods
     * that change links delete or rebuild these rows.
     */
    @Autowired
    StudentStatusStudentSemesterService studentStatusStudentSemesterService;

    /**
     * Returns null rather than an empty list for a null id; otherwise the repository already
     * yields DTOs, so nothing is mapped here.
     */
    @Override
    public List<StudentDecisionDto> getAllByStudentId(Long studentId) {
        if (studentId != null) {
            List<StudentDecisionDto> listStudentDecisionDto = studentDecisionRepository.findAllByStudentId(studentId);
            return listStudentDecisionDto;
        }
        return null;
    }

    /**
     * Returns null for a null id; for any other id it wraps whatever findOne returned in a new
     * DTO.
     */
    @Override
    public StudentDecisionDto getById(Long studentDecisionId) {
        if (studentDecisionId != null) {
            StudentDecision studentDecision = studentDecisionRepository.findOne(studentDecisionId);
            return new StudentDecisionDto(studentDecision);
        }
        return null;
    }

    /**
     * Returns true only when a row with this id existed and was deleted; a null or unknown id
     * gives false.
     */
    @Override
    public boolean deleteById(Long studentDecisionId) {
        if (studentDecisionId != null) {
            StudentDecision studentDecision = studentDecisionRepository.findOne(studentDecisionId);
            if (studentDecision != null) {
                studentDecisionRepository.delete(studentDecision.getId());
                // The status cleanup call takes both the student id and the decision id, so it
                // runs only when both are set on the deleted link; otherwise the link goes but its
                // status rows stay.
                if (studentDecision.getStudent() != null && studentDecision.getStudent().getId() != null
                    && studentDecision.getDecision() != null && studentDecision.getDecision().getId() != null) {
                    studentStatusStudentSemesterService.deleteByStudentDecsionId(studentDecision.getStudent().getId(), studentDecision.getDecision().getId());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Performs the same deletion as deleteById, and also removes the linked decision if this link
     * was the only one pointing at it; returns true when the link existed.
     */
    @Override
    public boolean deleteByIdAndDeleteDecision(Long studentDecisionId) {
        if (studentDecisionId != null) {
            StudentDecision studentDecision = studentDecisionRepository.findOne(studentDecisionId);
            if (studentDecision != null) {
                Boolean decisionDelete = false;
                Decision decision = null;
                if (studentDecision.getDecision() != null && studentDecision.getDecision().getId() != null) {
                    decision = decisionRepository.findOne(studentDecision.getDecision().getId());
                    if (decision != null && decision.getId() != null) {
                        // the decision is removed only when this is its last student decision
                        List<StudentDecisionDto> lstStudentDecision = studentDecisionRepository.getAllByDecisionId(decision.getId());
                        // The decision qualifies only if the list holds exactly one entry and that
                        // entry is this link: a decision shared by two students gives size 2 and
                        // is kept. The check is made before the link is deleted below, while the
                        // link still appears in the list.
                        if (lstStudentDecision != null && lstStudentDecision.size() == 1 && lstStudentDecision.get(0).getId().equals(studentDecision.getId())) {
                            decisionDelete = true;
                        }
                    }
                }
                studentDecisionRepository.delete(studentDecision.getId());
                if (studentDecision.getStudent() != null && studentDecision.getStudent().getId() != null
                    && studentDecision.getDecision() != null && studentDecision.getDecision().getId() != null) {
                    studentStatusStudentSemesterService.deleteByStudentDecsionId(studentDecision.getStudent().getId(), studentDecision.getDecision().getId());
                }
                // The decision is deleted last, after the link that refers to it and the link's
                // status rows are gone.
                if (decisionDelete && decision != null && decision.getId() != null) {
                    decisionRepository.delete(decision);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns one page of links matching the DTO filters, or null if the logged-in user has no
     * training bases. The data query and a count query share one where clause, and the count
     * supplies PageImpl's total.
     */
    @Override
    public Page<StudentDecisionDto> getByPage(StudentDecisionDto dto, int pageIndex, int pageSize) {
        // These ids both gate the whole query and supply the default training base filter.
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            // pageIndex arrives 1-based: a requested 3 becomes 2, and 0 or any negative value
            // becomes the first page.
            if (pageIndex > 0) {
                pageIndex = pageIndex - 1;
            } else {
                pageIndex = 0;
            }

            Pageable pageable = new PageRequest(pageIndex, pageSize);
            String namecode = dto.getNameCode();
            // The constant (1=1) condition lets every filter be appended with a leading and.
            String sql = "select new com.calrerix.education.dto.StudentDecisionDto(sp) from StudentDecision sp where (1=1)";
            String sqlCount = "select count(sp.id) from StudentDecision sp where (1=1)";
            String whereClause = "";
            // Each filter is added only when its DTO field is set, and the same conditions decide
            // the parameter bindings further down. The two must stay in step, because a JPA query
            // rejects a parameter name it does not contain and fails on one left unbound.
            if (namecode != null && namecode.length() > 0) {
                whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode )";
            }
            if (dto.getCourseYearId() != null) {
                whereClause += "and sp.student.enrollmentClass.courseyear.id =:courseYearId";
            }
            if (dto.getDepartmentId() != null) {
                whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId) ";
            }
            if (dto.getSpecialityId() != null) {
                whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId) ";
            }
            if (dto.getEnrollmentClassId() != null) {
                whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId) ";
            }
            // A training base id above zero narrows the search to that base alone; otherwise
            // results are limited to the bases of the logged-in user.
            if (dto.getTraningBase() != null && dto.getTraningBase() > 0) {
                whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
            } else {
                whereClause += " and sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
            }
            if (dto.getDecisionId() != null && dto.getDecisionId() > 0) {
                whereClause += " and (sp.decision.id =:decisionId) ";
            }
            if (dto.getDecisionType() != null && dto.getDecisionType() > 0) {
                whereClause += " and (sp.decision.studentDecisionType.id =:studentDecisionTypeId) ";
            }
            if (dto.getStudentId() != null && dto.getStudentId() > 0) {
                whereClause += " and (sp.student.id =:studentId) ";
            }
            sql += whereClause;
            // Ordering goes on the data query only; the count query takes the where clause alone.
            sql += " order by sp.student.firstName asc ";
            sqlCount += whereClause;
            // The data query builds each DTO through the constructor expression in the select
            // clause.
            Query q = manager.createQuery(sql, StudentDecisionDto.class);
            Query qCount = manager.createQuery(sqlCount);
            if (namecode != null && namecode.length() > 0) {
                // The search text is wrapped in percent signs for a substring match on display
                // name or student code, so an becomes %an%.
                q.setParameter("namecode", '%' + namecode + '%');
                qCount.setParameter("namecode", '%' + namecode + '%');
            }
            if (dto.getCourseYearId() != null) {
                q.setParameter("courseYearId", dto.getCourseYearId());
                qCount.setParameter("courseYearId", dto.getCourseYearId());
            }
            if (dto.getDepartmentId() != null) {
                q.setParameter("departmentId", dto.getDepartmentId());
                qCount.setParameter("departmentId", dto.getDepartmentId());
            }
            if (dto.getSpecialityId() != null) {
                q.setParameter("specialityId", dto.getSpecialityId());
                qCount.setParameter("specialityId", dto.getSpecialityId());
            }
            if (dto.getEnrollmentClassId() != null) {
                q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
                qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
            }
            if (dto.getTraningBase() != null && dto.getTraningBase() > 0) {
                q.setParameter("trainingBaseId", dto.getTraningBase());
                qCount.setParameter("trainingBaseId", dto.getTraningBase());
            } else {
                q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
                qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            }
            if (dto.getDecisionId() != null && dto.getDecisionId() > 0) {
                q.setParameter("decisionId", dto.getDecisionId());
                qCount.setParameter("decisionId", dto.getDecisionId());
            }
            if (dto.getDecisionType() != null && dto.getDecisionType() > 0) {
                q.setParameter("studentDecisionTypeId", dto.getDecisionType());
                qCount.setParameter("studentDecisionTypeId", dto.getDecisionType());
            }
            if (dto.getStudentId() != null && dto.getStudentId() > 0) {
                q.setParameter("studentId", dto.getStudentId());
                qCount.setParameter("studentId", dto.getStudentId());
            }
            // The offset is the 0-based page times the page size: a requested page 3 of size 10
            // starts at row 20.
            q.setFirstResult(pageIndex * pageSize);
            q.setMaxResults(pageSize);
            // The count covers all matching rows, not just this page, so PageImpl can report the
            // total number of pages.
            Long numberResult = (Long) qCount.getSingleResult();
            Page<StudentDecisionDto> page = new PageImpl<StudentDecisionDto>(q.getResultList(), pageable, numberResult);
            return page;
        }
        return null;
    }

    /**
     * Runs the same filtered query as getByPage but returns every match unpaged, or null when the
     * user has no training bases. Unlike getByPage, the course year, department, speciality and
     * class filters apply only to ids above zero, not to any non-null id.
     */
    @Override
    public List<StudentDecisionDto> getalDto(StudentDecisionDto dto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            String namecode = dto.getNameCode();
            String sql = "select new com.calrerix.education.dto.StudentDecisionDto(sp) from StudentDecision sp where (1=1)";
            String whereClause = "";
            if (namecode != null && namecode.length() > 0) {
                whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode )";
            }
            if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
                whereClause += "and sp.student.enrollmentClass.courseyear.id =:courseYearId";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId) ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId) ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId) ";
            }
            if (dto.getTraningBase() != null && dto.getTraningBase() > 0) {
                whereClause += " and (sp.student.enrollmentClass.trainingBase.id =:trainingBaseId) ";
            } else {
                whereClause += " and sp.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
            }
            if (dto.getDecisionId() != null && dto.getDecisionId() > 0) {
                whereClause += " and (sp.decision.id =:decisionId) ";
            }
            if (dto.getDecisionType() != null && dto.getDecisionType() > 0) {
                whereClause += " and (sp.decision.studentDecisionType.id =:studentDecisionTypeId) ";
            }
            if (dto.getStudentId() != null && dto.getStudentId() > 0) {
                whereClause += " and (sp.student.id =:studentId) ";
            }
            sql += whereClause;
            sql += " order by sp.student.firstName asc ";
            Query q = manager.createQuery(sql, StudentDecisionDto.class);
            if (namecode != null && namecode.length() > 0) {
                q.setParameter("namecode", '%' + namecode + '%');
            }
            if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
                q.setParameter("courseYearId", dto.getCourseYearId());
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                q.setParameter("departmentId", dto.getDepartmentId());
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                q.setParameter("specialityId", dto.getSpecialityId());
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
            }
            if (dto.getTraningBase() != null && dto.getTraningBase() > 0) {
                q.setParameter("trainingBaseId", dto.getTraningBase());
            } else {
                q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            }
            if (dto.getDecisionId() != null && dto.getDecisionId() > 0) {
                q.setParameter("decisionId", dto.getDecisionId());
            }
            if (dto.getDecisionType() != null && dto.getDecisionType() > 0) {
                q.setParameter("studentDecisionTypeId", dto.getDecisionType());
            }
            if (dto.getStudentId() != null && dto.getStudentId() > 0) {
                q.setParameter("studentId", dto.getStudentId());
            }
            List<StudentDecisionDto> page = q.getResultList();
            return page;
        }
        return null;

    }

    /**
     * Creates a link when the DTO has no id or its id is not found, and otherwise updates the
     * stored link, stamping the create or modify date and user accordingly.
     */
    @Override
    public StudentDecisionDto saveOrUpdate(StudentDecisionDto studentDecisionDto) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        // With no authentication the stamps use the literal Unknown User; with one, the principal
        // is cast to the application's User.
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        Student student = null;
        Decision dec = null;
        StudentDecision studentDecision = null;
        if (studentDecisionDto != null && studentDecisionDto.getId() != null && StringUtils.hasText(studentDecisionDto.getId().toString())) {
            studentDecision = studentDecisionRepository.findOne(studentDecisionDto.getId());
        }
        if (studentDecision == null) {
            studentDecision = new StudentDecision();
            studentDecision.setCreateDate(currentDate);
            studentDecision.setCreatedBy(currentUserName);
        } else {
            studentDecision.setModifyDate(currentDate);
            studentDecision.setModifiedBy(currentUserName);
        }
        // The student is looked up by id first, and by student code only when the id is null; if
        // no student matches, the link keeps its current student. The decision is set only inside
        // this block, so a DTO without a student changes no decision either.
        if (studentDecisionDto.getStudent() != null) {
            if (studentDecisionDto.getStudent().getId() != null) {
                student = studentRepository.findById(studentDecisionDto.getStudent().getId());
                if (student != null) {
                    studentDecision.setStudent(student);
                }
            } else if (studentDecisionDto.getStudent().getStudentCode() != null) {
                student = studentRepository.findByCode(studentDecisionDto.getStudent().getStudentCode());
                if (student != null) {
                    studentDecision.setStudent(student);
                }
            }
            if (studentDecisionDto.getDecision() != null && studentDecisionDto.getDecision().getId() != null) {
                dec = decisionRepository.findOne(studentDecisionDto.getDecision().getId());
                if (dec != null) {
                    studentDecision.setDecision(dec);
                }
            }
        }
        studentDecision = studentDecisionRepository.save(studentDecision);
        // If the DTO named no student that could be found, the student already on the saved link
        // is used for the status rebuild.
        if (student == null) {
            student = studentDecision.getStudent();
        }
        // The rebuild follows the save, so the decision ids read back reflect the link as just
        // saved.
        if (student != null && student.getId() != null) {
            // rebuild the student's semester statuses from all of their decisions
            studentStatusStudentSemesterService.deleteByStudentId(student.getId());
            List<Long> decisionIds = studentDecisionRepository.getDecsionIdByStudent(student.getId());
            studentStatusStudentSemesterService.saveList(student.getId(),decisionIds);
        }
        return new StudentDecisionDto(studentDecision);
    }
}
