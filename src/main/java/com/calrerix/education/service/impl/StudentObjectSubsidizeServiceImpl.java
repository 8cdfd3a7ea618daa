/*
 * Manages subsidy records that link a student object to a course year and a semester and hold a
 * money amount, a month count, classifications and credit and retest counts. Create and update
 * copy the DTO fields onto the entity and stamp the audit user and time from the security context.
 * They also resolve related entities by id through their repositories. findByPage and
 * checkStudentObjectSubsidize build JPQL strings whose filters on course year and semester depend
 * on the input. copyStudentObjectSubsidize first calls checkUsedOrNot to block targets already in
 * use. It then rebuilds the target semester's records from the semester one ordinal lower,
 * creating each copy through createStudentObjectSubsidize.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.SchoolYear;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.domain.StudentObjectSubsidize;
import com.calrerix.education.dto.CourseYearDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentObjectSubsidizeDto;
import com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.SchoolYearRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudentObjectSubsidizeRepository;
import com.calrerix.education.repository.StudentObjectSubsidizeSemesterRepository;
import com.calrerix.education.service.StudentObjectSubsidizeService;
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
 * Class-level transactions put each public method in one transaction, so the deletes and inserts
 * made by copyStudentObjectSubsidize commit or roll back together.
 */
@Transactional
@Service
public class StudentObjectSubsidizeServiceImpl extends GenericServiceImpl<StudentObjectSubsidize, Long> implements StudentObjectSubsidizeService {
    @Autowired
    private StudentObjectSubsidizeRepository studentObjectSubsidizeRepository;
    /**
     * Link rows read by checkUsedOrNot; a subsidy that has any of them counts as in use.
     */
    @Autowired
    private StudentObjectSubsidizeSemesterRepository studentObjectSubsidizeSemesterRepository;
    @Autowired
    private CourseYearRepository courseYearRepository;
    @Autowired
    private SemesterRepository semesterRepository;
    @Autowired
    private StudentObjectRepository studentObjectRepository;
    /**
     * Used only by copyStudentObjectSubsidize to load the school year of the target semester.
     */
    @Autowired
    SchoolYearRepository schoolYearRepository;

    @Override
    public StudentObjectSubsidizeDto findStudentObjectSubsidizeById(Long id) {
        return studentObjectSubsidizeRepository.findById(id);
    }

    @Override
    public StudentObjectSubsidizeDto createStudentObjectSubsidize(StudentObjectSubsidizeDto studentObjectSubsidizeDto) {
        // With no authentication the audit name stays "Unknown User"; otherwise the principal is
        // cast to User, so any other principal type fails the cast.
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        StudentObjectSubsidize studentObjectSubsidize = new StudentObjectSubsidize();
        studentObjectSubsidize.setCreateDate(currentDate);
        studentObjectSubsidize.setCreatedBy(currentUserName);
        studentObjectSubsidize.setMoney_subsidize(studentObjectSubsidizeDto.getMoney_subsidize());
        studentObjectSubsidize.setAcademicClassification(studentObjectSubsidizeDto.getAcademicClassification());
        studentObjectSubsidize.setBehaviorClassification(studentObjectSubsidizeDto.getBehaviorClassification());
        studentObjectSubsidize.setIsDisciplined(studentObjectSubsidizeDto.getIsDisciplined());
        studentObjectSubsidize.setNumberOfCreditLearning(studentObjectSubsidizeDto.getNumberOfCreditLearning());
        studentObjectSubsidize.setNumberOfRetestAllowed(studentObjectSubsidizeDto.getNumberOfRetestAllowed());
        // A null month count from the DTO is stored as 0, not null.
        int number_month_subsidize = 0;
        if (studentObjectSubsidizeDto.getNumber_month_subsidize() != null) {
            number_month_subsidize = studentObjectSubsidizeDto.getNumber_month_subsidize();
        }
        studentObjectSubsidize.setNumber_month_subsidize(number_month_subsidize);
        // A relation is attached only when the DTO carries both the nested object and its id;
        // otherwise the new entity keeps it unset.
        if (studentObjectSubsidizeDto.getStudentObject() != null && studentObjectSubsidizeDto.getStudentObject().getId() != null) {
            StudentObject studentObject = studentObjectRepository.getOne(studentObjectSubsidizeDto.getStudentObject().getId());
            if (studentObject != null) {
                studentObjectSubsidize.setStudentObject(studentObject);
            }
        }
        if (studentObjectSubsidizeDto.getCourseYear() != null && studentObjectSubsidizeDto.getCourseYear().getId() != null) {
            CourseYear courseYear = courseYearRepository.getOne(studentObjectSubsidizeDto.getCourseYear().getId());
            if (courseYear != null) {
                studentObjectSubsidize.setCourseYear(courseYear);
            }
        }
        if (studentObjectSubsidizeDto.getSemester() != null && studentObjectSubsidizeDto.getSemester().getId() != null) {
            Semester semeter = semesterRepository.getOne(studentObjectSubsidizeDto.getSemester().getId());
            if (semeter != null) {
                studentObjectSubsidize.setSemester(semeter);
            }
        }
        // The saved instance returned by the repository is the one wrapped, so the returned DTO
        // reflects what was persisted.
        studentObjectSubsidize = studentObjectSubsidizeRepository.save(studentObjectSubsidize);
        return new StudentObjectSubsidizeDto(studentObjectSubsidize);
    }

    @Override
    public StudentObjectSubsidizeDto updateStudentObjectSubsidize(StudentObjectSubsidizeDto studentObjectSubsidizeDto, Long studentObjectSubsidizeId) {
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        // When no row has this id, nothing is changed or saved and the returned DTO is built from
        // null.
        StudentObjectSubsidize studentObjectSubsidize = studentObjectSubsidizeRepository.findOne(studentObjectSubsidizeId);
        if (studentObjectSubsidize != null) {
            // Only the modify fields are stamped here; the create date and creator stay as first
            // saved.
            studentObjectSubsidize.setModifiedBy(currentUserName);
            studentObjectSubsidize.setModifyDate(currentDate);
            // Scalar fields are overwritten even when the DTO value is null, except the month
            // count, which falls back to 0.
            studentObjectSubsidize.setMoney_subsidize(studentObjectSubsidizeDto.getMoney_subsidize());
            studentObjectSubsidize.setAcademicClassification(studentObjectSubsidizeDto.getAcademicClassification());
            studentObjectSubsidize.setBehaviorClassification(studentObjectSubsidizeDto.getBehaviorClassification());
            studentObjectSubsidize.setIsDisciplined(studentObjectSubsidizeDto.getIsDisciplined());
            studentObjectSubsidize.setNumberOfCreditLearning(studentObjectSubsidizeDto.getNumberOfCreditLearning());
            studentObjectSubsidize.setNumberOfRetestAllowed(studentObjectSubsidizeDto.getNumberOfRetestAllowed());
            int number_month_subsidize = 0;
            if (studentObjectSubsidizeDto.getNumber_month_subsidize() != null) {
                number_month_subsidize = studentObjectSubsidizeDto.getNumber_month_subsidize();
            }
            studentObjectSubsidize.setNumber_month_subsidize(number_month_subsidize);
            // Unlike the scalars, a relation missing from the DTO leaves the existing link
            // unchanged rather than clearing it.
            if (studentObjectSubsidizeDto.getCourseYear() != null && studentObjectSubsidizeDto.getCourseYear().getId() != null) {
                CourseYear courseYear = courseYearRepository.getOne(studentObjectSubsidizeDto.getCourseYear().getId());
                if (courseYear != null) {
                    studentObjectSubsidize.setCourseYear(courseYear);
                }
            }
            if (studentObjectSubsidizeDto.getSemester() != null && studentObjectSubsidizeDto.getSemester().getId() != null) {
                Semester semeter = semesterRepository.getOne(studentObjectSubsidizeDto.getSemester().getId());
                if (semeter != null) {
                    studentObjectSubsidize.setSemester(semeter);
                }
            }
            if (studentObjectSubsidizeDto.getStudentObject() != null && studentObjectSubsidizeDto.getStudentObject().getId() != null) {
                StudentObject studentObject = studentObjectRepository.getOne(studentObjectSubsidizeDto.getStudentObject().getId());
                if (studentObject != null) {
                    studentObjectSubsidize.setStudentObject(studentObject);
                }
            }
            studentObjectSubsidize = studentObjectSubsidizeRepository.save(studentObjectSubsidize);
        }
        return new StudentObjectSubsidizeDto(studentObjectSubsidize);
    }

    @Override
    public Page<StudentObjectSubsidizeDto> findByPage(StudentObjectSubsidizeDto dto, Integer pageIndex, Integer pageSize) {
        // Callers pass a 1-based page number: 3 becomes page 2, and 0 or a negative value becomes
        // page 0.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);

        String sql = "select new com.calrerix.education.dto.StudentObjectSubsidizeDto(sp) from  StudentObjectSubsidize sp where (1=1)";
        String sqlCount = "select count (*) from StudentObjectSubsidize sp where (1=1)";
        // One where clause feeds both the row query and the count query, so the total matches the
        // filtered rows.
        String whereClause = "";
        // A filter is added only for an id above zero, so an id of 0 means no filter on that
        // field.
        if (dto.getCourseYear() != null && dto.getCourseYear().getId() > 0) {
            whereClause += " and (sp.courseYear.id =:courseYear)";
        }
        if (dto.getSemester() != null && dto.getSemester().getId() > 0) {
            whereClause += " and (sp.semester.id =:semester)";
        }
        sql += whereClause;
        sqlCount += whereClause;
        // The select new expression builds DTOs inside the query; manager is the entity manager
        // from the base class.
        Query q = manager.createQuery(sql, StudentObjectSubsidizeDto.class);
        Query qCount = manager.createQuery(sqlCount);
        // Parameters are bound under the same conditions that added their clauses, because JPA
        // rejects a name absent from the query.
        if (dto.getCourseYear() != null && dto.getCourseYear().getId() > 0) {
            q.setParameter("courseYear", dto.getCourseYear().getId());
            qCount.setParameter("courseYear", dto.getCourseYear().getId());
        }
        if (dto.getSemester() != null && dto.getSemester().getId() > 0) {
            q.setParameter("semester", dto.getSemester().getId());
            qCount.setParameter("semester", dto.getSemester().getId());
        }
        // Offset is page times size: page 2 with size 10 skips 20 rows and returns rows 21 to 30.
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);
        Long numberResult = (Long) qCount.getSingleResult();
        Page<StudentObjectSubsidizeDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
        return page;
    }

    @Override
    public boolean checkStudentObjectSubsidize(Long courseYearId, Long semesterId) {
        boolean flag = false;
        String sql2 = "select sp from StudentObjectSubsidize sp where (1=1)";
        String whereClause = "";
        // A null id yields a literal NULL comparison instead of a named parameter, so only the
        // non-null ids get a parameter bound below.
        if (courseYearId != null) {
            whereClause += " and (sp.courseYear.id =:courseYearId)";
        } else {
            whereClause += " and (sp.courseYear.id = NULL)";
        }
        if (semesterId != null) {
            whereClause += " and (sp.semester.id =:semesterId)";
        } else {
            whereClause += " and (sp.semester.id = NULL)";
        }
        sql2 += whereClause;
        Query q = manager.createQuery(sql2, StudentObjectSubsidize.class);
        if (courseYearId != null) {
            q.setParameter("courseYearId", courseYearId);
        }
        if (semesterId != null) {
            q.setParameter("semesterId", semesterId);
        }
        List<StudentObjectSubsidize> list = q.getResultList();
        // True when at least one record matches the course year and semester pair.
        if (list.size() > 0) {
            flag = true;
        }
        return flag;
    }

    @Override
    public List<StudentObjectSubsidizeDto> copyStudentObjectSubsidize(StudentObjectSubsidizeDto dto) {
        List<StudentObjectSubsidizeDto> ret = new ArrayList<>();
        CourseYear courseYear = null;
        if (dto.getCourseYear() != null) {
            // The course year entity is loaded here for use when the copies are pointed at it
            // later.
            courseYear = this.courseYearRepository.findOne(dto.getCourseYear().getId());
        }
        if (dto.getCourseYear() == null || dto.getSemester() == null) {
            return null;
        }
        // Copying is refused when any current record of the target already has semester link rows,
        // so in-use data is never replaced.
        boolean checkUsedOrNot = this.checkUsedOrNot(dto.getCourseYear().getId(), dto.getSemester().getId());
        if (checkUsedOrNot == true) {
            return null;
        }
        Semester currentSemester = this.semesterRepository.getOne(dto.getSemester().getId());
        SchoolYear currentSchoolYear = null;
        if (currentSemester != null && currentSemester.getId() != null) {
            currentSchoolYear = this.schoolYearRepository.getOne(currentSemester.getSchoolYear().getId());
        } else {
            return null;
        }
        if(currentSchoolYear == null || currentSchoolYear.getId() == null) {
            return null;
        }
        // The source semester is found by ordinal number, so a semester without one cannot be
        // copied into.
        if(currentSemester.getOrdinalNumbers() == null) {
            return null;
        }
        // Replace this semester's subsidies with copies of the previous semester's ones
        List<SemesterDto> previousSemesters = semesterRepository.getListSemesterByOrdinalNumbers(currentSemester.getOrdinalNumbers()-1);
        if(previousSemesters != null && previousSemesters.size() > 0) {
            SemesterDto previousSemester = previousSemesters.get(0);
            if(previousSemester == null || previousSemester.getId() == null) {
                return null;
            }
            List<StudentObjectSubsidizeDto> mainDtos = this.studentObjectSubsidizeRepository.findAllStudentObjectSubsidizeBySemester(courseYear.getId(), previousSemester.getId());
            if (mainDtos != null && mainDtos.size() > 0) {
                // Target records are deleted only after the source is known to have records, so an
                // empty source leaves the target untouched and returns null.
                List<StudentObjectSubsidize> listDelete = this.studentObjectSubsidizeRepository.findAllStudentObjectSubsidizeBySemesterAndCourseYear(dto.getCourseYear().getId(), dto.getSemester().getId());
                if (listDelete != null && listDelete.size() > 0) {
                    for (StudentObjectSubsidize item : listDelete) {
                        this.studentObjectSubsidizeRepository.delete(item);
                    }
                }
                // Each source DTO is re-pointed at the current semester and course year, and
                // createStudentObjectSubsidize then saves it as a new row with fresh creation
                // audit fields.
                for (StudentObjectSubsidizeDto mainDto : mainDtos) {
                    mainDto.setSemester(new SemesterDto(currentSemester));
                    mainDto.setCourseYear(new CourseYearDto(courseYear));
                    ret.add(this.createStudentObjectSubsidize(mainDto));
                }
                return ret;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Boolean checkUsedOrNot(Long courseYearId, Long semesterId) {
        // Returns null rather than false when either id is missing.
        if (courseYearId == null || semesterId == null) {
            return null;
        }
        boolean hasUsed = false;
        List<StudentObjectSubsidizeDto> listSubsidize = this.studentObjectSubsidizeRepository.findAllStudentObjectSubsidizeBySemester(courseYearId, semesterId);
        if (listSubsidize != null && listSubsidize.size() > 0) {
            for (StudentObjectSubsidizeDto subsidize : listSubsidize) {
                // The loop stops at the first subsidy that has link rows, since one is enough to
                // mark the pair as used.
                List<StudentObjectSubsidizeSemesterDto> listData = this.studentObjectSubsidizeSemesterRepository.getByStudentObjectSubsidizeId(subsidize.getId());
                if (listData != null && listData.size() > 0) {
                    hasUsed = true;
                    break;
                }
            }
        }
        return hasUsed;
    }
}
