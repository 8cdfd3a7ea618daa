/*
 * Service for the exam formula rows that link a course subject, a semester subject and a subject
 * exam with a weighting coefficient. Lookups build JPQL through the injected EntityManager, adding
 * a filter and its bound parameter only for each search field that is set and positive. When
 * nothing is stored yet, getList falls back to getListNew, which offers one unsaved row per
 * subject exam of the semester subject. saveList feeds each incoming DTO to saveOrUpdate, which
 * inserts or updates one row and resolves its links by id through the repositories.
 * getListCourseSubject limits its results to the training bases of the logged-in user, as supplied
 * by userTrainingBaseService.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectSubjectExamFormula;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseSubjectSubjectExamFormulaRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.service.CourseSubjectSubjectExamFormulaService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class CourseSubjectSubjectExamFormulaServiceImpl extends GenericServiceImpl<CourseSubjectSubjectExamFormula, Long> implements CourseSubjectSubjectExamFormulaService {

    /**
     * Used for the dynamically built JPQL queries in getList and getListCourseSubject.
     */
    @Autowired
    EntityManager manager;
    @Autowired
    CourseSubjectRepository courseSubjectRepository;
    @Autowired
    CourseSubjectSubjectExamFormulaRepository courseSubjectSubjectExamFormulaRepository;
    @Autowired
    SemesterSubjectRepository semesterSubjectRepository;
    @Autowired
    SubjectExamRepository subjectExamRepository;
    @Autowired
    UserTrainingBaseService userTrainingBaseService;

    @Override
    public List<CourseSubjectSubjectExamFormulaDto> getList(SearchObjectDto dto) {
        // When only the course subject is given, its semester subject id is written back into the
        // caller's SearchObjectDto, so both the query below and the getListNew fallback filter by
        // it, and the caller sees the changed DTO.
        if (dto.getSemesterSubjectId() == null && dto.getCourseSubjectId() != null) {
            CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubjectId());
            if (cs != null && cs.getSemesterSubject() != null && cs.getSemesterSubject().getId() != null)
                dto.setSemesterSubjectId(cs.getSemesterSubject().getId());
        }
        String joinClause = "";
        // joinClause is empty, so the query reads only the formula entity; the (1=1) term lets
        // each optional filter be appended with a leading AND.
        String sql = "select new com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto(cs) from CourseSubjectSubjectExamFormula cs " + joinClause + " where  (1=1) ";
        if (dto.getSemesterSubjectId() != null && dto.getSemesterSubjectId() > 0) {
            sql += " AND (cs.semesterSubject.id = :semesterSubjectId)";
        }
        if (dto.getCourseSubjectId() != null && dto.getCourseSubjectId() > 0) {
            sql += " AND (cs.courseSubject.id = :courseSubjectId)";
        }

        // Parameters are bound under exactly the same conditions that added their placeholders,
        // because JPA rejects setting a named parameter absent from the query and fails on a
        // placeholder left unbound; a change to one block must be mirrored in the other.
        Query q = manager.createQuery(sql, CourseSubjectSubjectExamFormulaDto.class);
        if (dto.getSemesterSubjectId() != null && dto.getSemesterSubjectId() > 0) {
            q.setParameter("semesterSubjectId", dto.getSemesterSubjectId());
        }
        if (dto.getCourseSubjectId() != null && dto.getCourseSubjectId() > 0) {
            q.setParameter("courseSubjectId", dto.getCourseSubjectId());
        }
        List<CourseSubjectSubjectExamFormulaDto> list = q.getResultList();
        // An empty result means no formula is stored for this selection, so the exam list of the
        // semester subject is offered as a template instead.
        if (list == null || (list != null && list.size() <= 0)) {
        	list = getListNew(dto);
        }
        return list;
    }
    /**
     * Returns an empty list when no semester subject id is set or the semester subject has no
     * exams; otherwise, for a semester subject with two exams, it returns two DTOs, each built
     * from a null first argument and one exam, and none of them is saved.
     */
    public List<CourseSubjectSubjectExamFormulaDto> getListNew(SearchObjectDto dto) {
    	List<CourseSubjectSubjectExamFormulaDto> list = new ArrayList<CourseSubjectSubjectExamFormulaDto>();
    	if (dto.getSemesterSubjectId()!=null) {
			SemesterSubject ss = semesterSubjectRepository.findOne(dto.getSemesterSubjectId());
			if (ss!=null && ss.getSubjectExams()!=null && ss.getSubjectExams().size()>0) {
				for (SubjectExam se : ss.getSubjectExams() ) {
					CourseSubjectSubjectExamFormulaDto item = new CourseSubjectSubjectExamFormulaDto(null, se);
					list.add(item);
				}
			}
		}
    	return list;
    }

    @Override
    public List<CourseSubjectSubjectExamFormulaDto> saveList(List<CourseSubjectSubjectExamFormulaDto> list, Long courseSubjectId) {
        List<CourseSubjectSubjectExamFormulaDto> ret = new ArrayList<CourseSubjectSubjectExamFormulaDto>();
        // A null or empty list yields an empty result; items run one by one through saveOrUpdate
        // within the same class-level transaction, so an unchecked exception on a later item rolls
        // back the earlier saves.
        if (list != null && list.size() > 0) {
            for (CourseSubjectSubjectExamFormulaDto subjectExamDto : list) {
                CourseSubjectSubjectExamFormulaDto dto = saveOrUpdate(subjectExamDto, courseSubjectId);
                if (dto != null)
                    ret.add(dto);
            }
        }
        return ret;
    }

    @Override
    public CourseSubjectSubjectExamFormulaDto saveOrUpdate(CourseSubjectSubjectExamFormulaDto dto, Long courseSubjectId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        CourseSubjectSubjectExamFormula se = null;
        // A DTO without an id, or with an id that matches no row, produces a new entity stamped
        // with creation date and user; an existing row keeps its creation stamps.
        if (dto.getId() != null)
            se = courseSubjectSubjectExamFormulaRepository.findOne(dto.getId());
        if (se == null) {
            se = new CourseSubjectSubjectExamFormula();
            se.setCreateDate(currentDate);
            se.setCreatedBy(currentUserName);
        }
        if (se != null) {
            se.setModifiedBy(currentUserName);
            se.setModifyDate(currentDate);
        }
        se.setCode(dto.getCode());
        // coffi is treated as a percentage and the stored coefficient is derived from it, e.g.
        // coffi 40 gives coefficient 0.4; only when coffi is null is the DTO's own coefficient
        // copied, and the stored coffi is then left as it was.
        if (dto.getCoffi() != null) {
            se.setCoffi(dto.getCoffi());
            se.setCoefficient(dto.getCoffi() / 100d);
        } else {
            se.setCoefficient(dto.getCoefficient());
        }
        // An explicit positive courseSubjectId argument takes precedence over the course subject
        // nested in the DTO; with a null or zero argument the nested id is used, and with neither
        // the link is left unchanged.
        if (courseSubjectId != null && courseSubjectId > 0) {
            CourseSubject cs = courseSubjectRepository.findById(courseSubjectId);
            se.setCourseSubject(cs);
        } else {
            if (dto.getCourseSubject() != null && dto.getCourseSubject().getId() != null) {
                CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubject().getId());
                se.setCourseSubject(cs);
            }
        }
        // Semester subject and subject exam are replaced only when the DTO carries their ids, so
        // omitting them on an update keeps the existing links.
        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            SemesterSubject ss = semesterSubjectRepository.findOne(dto.getSemesterSubject().getId());
            se.setSemesterSubject(ss);
        }
        if (dto.getSubjectExam() != null && dto.getSubjectExam().getId() != null) {
            SubjectExam set = subjectExamRepository.findOne(dto.getSubjectExam().getId());
            se.setSubjectExam(set);
        }
        se.setCode(dto.getCode());
        se = courseSubjectSubjectExamFormulaRepository.save(se);
        return new CourseSubjectSubjectExamFormulaDto(se);
    }

    @Override
    public CourseSubjectSubjectExamFormulaDto remove(Long id) {
        // Returns the deleted row as a DTO built from the entity loaded before deletion, or null
        // when the id is null, not positive or matches no row.
        if (id != null && id > 0) {
            CourseSubjectSubjectExamFormula csse = courseSubjectSubjectExamFormulaRepository.findOne(id);
            if (csse != null) {
                courseSubjectSubjectExamFormulaRepository.delete(csse.getId());
                return new CourseSubjectSubjectExamFormulaDto(csse);
            }
        }
        return null;
    }

    @Override
    public List<CourseSubjectSubjectExamFormulaDto> getByCourseSubjectExamIdDto(Long courseSubjectId, Long subjectExamId) {
        List<CourseSubjectSubjectExamFormulaDto> list = courseSubjectSubjectExamFormulaRepository.getByCourseSubjectExamIdDto(courseSubjectId, subjectExamId);
        return list;
    }

    @Override
    public List<CourseSubjectSubjectExamFormulaDto> getByCourseSubjectIdDto(Long courseSubjectId) {
        // Uses the one-argument repository overload, passing only the course subject id, whereas
        // getByCourseSubjectExamIdDto also passes the subject exam id.
        List<CourseSubjectSubjectExamFormulaDto> list = courseSubjectSubjectExamFormulaRepository.getByCourseSubjectExamIdDto(courseSubjectId);
        return list;
    }

    @Override
    public List<CourseSubjectDto> getListCourseSubject(SearchObjectDto dto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        // A user with no training bases gets null rather than an empty list, and no query runs.
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            // The query has no DISTINCT, so a course subject comes back once for every matching
            // formula row.
            String sql = "select  new com.calrerix.education.dto.CourseSubjectDto(sp.courseSubject,true) from CourseSubjectSubjectExamFormula sp where 1=1 ";
            String whereClause = "";
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                whereClause += " and (sp.semesterSubject.semester.id =:semesterId)";
            }
            if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
                whereClause += " and (sp.semesterSubject.subject.id =:subjectId)";
            }
            if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
                whereClause += " and (sp.semesterSubject.courseyear.id =:courseYearId)";
            }
            if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
                whereClause += " and (sp.semesterSubject.registerPeriod.id =:registerPeriodId)";
            }
            if (dto.getSemesterSubjectId() != null && dto.getSemesterSubjectId() > 0) {
                whereClause += " and (sp.semesterSubject.id =:semesterSubjectId)";
            }
            if (dto.getCourseSubjectId() != null && dto.getCourseSubjectId() > 0) {
                whereClause += " and (sp.courseSubject.id =:courseSubjectId)";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " and (sp.courseSubject.trainingBase.id =:trainingBaseId)";
            }
            // This training-base restriction is always appended, so an explicit trainingBaseId can
            // only narrow the result within the user's own bases.
            whereClause += " and (sp.courseSubject.trainingBase.id in (:lstTrainningBaseId)) ";
            sql += whereClause;
            sql += " order by  sp.displayName  asc";
            Query q = manager.createQuery(sql, CourseSubjectDto.class);
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                q.setParameter("semesterId", dto.getSemesterId());
            }
            if (dto.getSubjectId() != null && dto.getSubjectId() > 0) {
                q.setParameter("subjectId", dto.getSubjectId());
            }
            if (dto.getCourseYearId() != null && dto.getCourseYearId() > 0) {
                q.setParameter("courseYearId", dto.getCourseYearId());
            }
            if (dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
                q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
            }
            if (dto.getSemesterSubjectId() != null && dto.getSemesterSubjectId() > 0) {
                q.setParameter("semesterSubjectId", dto.getSemesterSubjectId());
            }
            if (dto.getCourseSubjectId() != null && dto.getCourseSubjectId() > 0) {
                q.setParameter("courseSubjectId", dto.getCourseSubjectId());
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            List<CourseSubjectDto> page = (List<CourseSubjectDto>) q.getResultList();
            return page;
        } else {
            return null;
        }
    }
}
