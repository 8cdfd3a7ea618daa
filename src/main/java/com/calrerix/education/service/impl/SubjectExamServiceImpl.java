/*
 * Manages exam components attached to subjects, semester subjects and course subjects, each with a
 * weight stored as a fraction that can also be entered as an integer percentage. Most read methods
 * resolve one semester subject from whichever ids the search DTO carries, in a fixed order of
 * precedence. They then fetch its exams as DTOs and drop those of another exam type, while paged
 * reads build JPQL strings with optional filters on the inherited manager. Write methods copy DTO
 * fields onto a loaded or new entity, stamp audit fields from the Spring Security principal and
 * save it; they signal a rejected weight or deletion through a returned DTO whose code is "-1".
 * Removal is refused while student marks reference an exam, and the formula save clears a
 * subject's exams before recreating them from a list.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.domain.SubjectExamType;
import com.calrerix.education.domain.TrainingBaseSemesterSubject;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.FormulaSubjectExamDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.functiondto.FormulaDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseSubjectSubjectExamFormulaRepository;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.SubjectExamTypeRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.education.service.SubjectExamService;
import com.calrerix.education.service.SubjectService;
import com.calrerix.education.utils.EducationConstant;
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
 * Class-level transaction settings apply to every public method. A multi-step write such as
 * saveList(FormulaDto), which deletes and recreates a subject's exams through internal calls,
 * therefore runs inside the one transaction opened by the outer call.
 */
@Transactional
@Service
public class SubjectExamServiceImpl extends GenericServiceImpl<SubjectExam, Long> implements SubjectExamService {
    /**
     * Main repository for SubjectExam rows; most searches end in its findBySemesterSubjectId,
     * which returns DTOs rather than entities.
     */
    @Autowired
    private SubjectExamRepository subjectExamRepository;

    /**
     * Resolves semester subjects by semester, subject, period and course year, and loads one by id
     * when an exam is linked to it.
     */
    @Autowired
    private SemesterSubjectRepository semesterSubjectRepository;

    /**
     * Used by both search methods to list the semester subjects matching a search DTO when no
     * direct id selects one.
     */
    @Autowired
    private SemesterSubjectService semesterSubjectService;

    /**
     * Supplies the training base ids of the logged-in user when a search does not name a training
     * base.
     */
    @Autowired
    private UserTrainingBaseService userTrainingBaseService;

    @Autowired
    private CourseSubjectRepository courseSubjectRepository;

    /**
     * Loads the semester subject exam named in a search; that exam's semester subject then selects
     * the exams to return.
     */
    @Autowired
    private SemesterSubjectExamRepository semesterSubjectExamRepository;

    @Autowired
    private SubjectRepository subjectRepository;

    @Autowired
    private SubjectExamTypeRepository subjectExamTypeRepository;

    /**
     * Used only by remove, to count the student marks that still point at an exam.
     */
    @Autowired
    private StudentMarkRepository studentMarkRepository;

    /**
     * Used only by getListFormular, to list subjects together with their exams.
     */
    @Autowired
    private SubjectService subjectService;

    /**
     * Used only by findBySearchNew, to fetch per-course-subject weights that override the exam
     * coefficients.
     */
    @Autowired
    private CourseSubjectSubjectExamFormulaRepository courseSubjectSubjectExamFormulaRepository;

    /**
     * Returns a new SubjectExam built from the loaded row through its constructor, not the
     * repository's instance itself; findByCode below does the same.
     */
    @Override
    public SubjectExam findById(Long id) {
        SubjectExam subjectExam = subjectExamRepository.findById(id);
        return new SubjectExam(subjectExam);
    }

    @Override
    public SubjectExam findByCode(String code) {
        SubjectExam subjectExam = subjectExamRepository.findByCode(code);
        return new SubjectExam(subjectExam);
    }
    /**
     * The two lookups below pass straight through to repository queries that already project to
     * SubjectExamDto.
     */
    @Override
    public List<SubjectExamDto> findBySubjectId(Long subjectId) {
        return subjectExamRepository.findBySubjectId(subjectId);
    }

    @Override
    public List<SubjectExamDto> findBySemesterSubjectId(Long semesterSubjectId) {
        return subjectExamRepository.findBySemesterSubjectId(semesterSubjectId);
    }

    /**
     * Looks up semester subjects for the semester and subject pair. When several match, only the
     * exams of the first are returned; when none match, the result is the empty list created here
     * rather than null.
     */
    @Override
    public List<SubjectExamDto> findBySemesterIdSubjectId(Long semesterId, Long subjectId) {
        List<SubjectExamDto> ret = new ArrayList<>();
        List<SemesterSubject> list = semesterSubjectRepository.findListSemesterSubject(semesterId,subjectId);
        if(list != null && list.size()>0){
            ret = subjectExamRepository.findBySemesterSubjectId(list.get(0).getId());
        }
        return ret;
    }

    @Override
    public List<SubjectExamDto> findBy(Long semesterId, Long subjectId, Long courseYearId, Long periodId) {
        List<SubjectExamDto> ret = new ArrayList<>();
        // The repository takes the period before the course year, the reverse of this method's
        // parameter order. Unlike findBySemesterIdSubjectId, exactly one match with a non-null id
        // is required, and zero or several matches give an empty list.
        List<SemesterSubjectDto> list = semesterSubjectRepository.findDtoById(semesterId,subjectId,periodId,courseYearId);
        if(list != null && list.size()==1&& list.get(0).getId()!=null){
            ret  =  subjectExamRepository.findBySemesterSubjectId(list.get(0).getId());
        }
        return ret;
    }

    /**
     * Picks exams by the first usable selector in this order: semester subject id, semester
     * subject exam id, course subject id, then a semester subject search narrowed by training
     * base. The course subject id is considered only when no positive semester subject exam id is
     * given. A branch whose lookup fails its null checks falls through to the training base
     * search. A given exam type filters the result of every branch except the first.
     */
    @Override
    public List<SubjectExamDto> findBySearch(SearchObjectDto dto) {
        List<Long> lstTrainningBaseId = new ArrayList<>();
        List<SubjectExamDto> ret = new ArrayList<>();

        // A positive semester subject id wins outright and returns without the exam type filter.
        if(dto.getSemesterSubjectId()!= null && dto.getSemesterSubjectId() >0){
            ret = subjectExamRepository.findBySemesterSubjectId(dto.getSemesterSubjectId());
            return ret;
        }
        if(dto.getSemesterSubjectExamId() != null && dto.getSemesterSubjectExamId()>0){
            // findOne returns null for an unknown id; both inner branches are then skipped and the
            // search falls through to the training base path.
            SemesterSubjectExam sse = semesterSubjectExamRepository.findOne(dto.getSemesterSubjectExamId());
            if(sse != null && sse.getSemesterSubject() != null && sse.getSemesterSubject().getId() != null){
                ret = subjectExamRepository.findBySemesterSubjectId(sse.getSemesterSubject().getId());
                // Removes entries of another exam type in place, keeping entries whose type is
                // null. Stepping i back after a removal makes the element that shifted into slot i
                // the next one checked. For types [1, 2, 2, 1] with filter 1, index 1 is removed,
                // i returns to 1 after the increment, and the second 2 is removed too, leaving [1,
                // 1].
                if (dto.getExamType() != null && ret != null && ret.size() > 0) {
                    for (int i = 0; i < ret.size(); i++) {
                        if (ret.get(i).getExamType() != null && ret.get(i).getExamType() != dto.getExamType()) {
                            ret.remove(i);
                            i--;
                        }
                    }
                }
                return ret;
            }else if(sse != null && sse.getSemesterSubject() == null && dto.getSubjectId() != null && dto.getSubjectId()>0){
                Subject sub = subjectRepository.findById(dto.getSubjectId());
                // A missing subject, or one with no exams, leaves ret empty; this branch still
                // returns that empty list instead of falling through.
                if(sub != null && sub.getExams() != null && sub.getExams().size()>0){
                    for(SubjectExam subjectExam: sub.getExams()){
                        SubjectExamDto seDto = new SubjectExamDto();
                        seDto.setCode(subjectExam.getCode());
                        seDto.setName(subjectExam.getName());
                        seDto.setCoefficient(subjectExam.getCoefficient());
                        seDto.setExamType(subjectExam.getExamType());
                        seDto.setInputMarkType(subjectExam.getInputMarkType());
                        seDto.setId(subjectExam.getId());

                        // Exams not tied to a semester subject get no label at all. Otherwise the
                        // label joins the parts that are present with " - ", in the order
                        // semester, period, course year, training bases. With semester "S1",
                        // period "P2" and course year "K3" it reads " Học kỳ S1 - Đợt học P2 -
                        // Khóa K3", keeping the leading space that only the semester part carries.
                        if(subjectExam.getSemesterSubject() != null){
                            String subjectExamName = "";
                            if(subjectExam.getSemesterSubject().getSemester() != null){
                                subjectExamName = " Học kỳ "+subjectExam.getSemesterSubject().getSemester().getSemesterCode();
                            }
                            if(subjectExam.getSemesterSubject().getRegisterPeriod() != null){
                                if(subjectExamName != null && subjectExamName.length()>0){
                                    subjectExamName = subjectExamName + " - Đợt học " +subjectExam.getSemesterSubject().getRegisterPeriod().getName();
                                }else {
                                    subjectExamName = "Đợt học " +subjectExam.getSemesterSubject().getRegisterPeriod().getName();
                                }
                            }
                            if(subjectExam.getSemesterSubject().getCourseyear() != null){
                                if(subjectExamName != null && subjectExamName.length()>0){
                                    subjectExamName = subjectExamName + " - Khóa "+ subjectExam.getSemesterSubject().getCourseyear().getCode();
                                }else{
                                    subjectExamName = "Khóa "+ subjectExam.getSemesterSubject().getCourseyear().getCode();
                                }
                            }
                            // Training base codes are joined with ", " after the label prefix. cs
                            // starts null so the first code gets no separator, giving for example
                            // "Cơ sở A, B" for bases A and B on an otherwise empty label.
                            if(subjectExam.getSemesterSubject().getTrainingBaseSemesterSubjects() != null && subjectExam.getSemesterSubject().getTrainingBaseSemesterSubjects().size()>0){
                                if(subjectExamName != null && subjectExamName.length() >0){
                                    subjectExamName = subjectExamName + " - Cơ sở ";
                                }else{
                                    subjectExamName = "Cơ sở ";
                                }
                                String cs = null;
                                for(TrainingBaseSemesterSubject tbss : subjectExam.getSemesterSubject().getTrainingBaseSemesterSubjects()){
                                    if(cs == null){
                                        cs = tbss.getTrainingBase().getCode();
                                    }else{
                                        cs = cs +", "+tbss.getTrainingBase().getCode();
                                    }
                                }
                                subjectExamName = subjectExamName + cs;
                            }
                            seDto.setSubjectExamName(subjectExamName);
                        }
                        ret.add(seDto);
                    }
                }

                // Applies the exam type filter to the hand-built list before returning it, again
                // keeping entries whose type is null.
                if (dto.getExamType() != null && ret != null && ret.size() > 0) {
                    for (int i = 0; i < ret.size(); i++) {
                        if (ret.get(i).getExamType() != null && !ret.get(i).getExamType().equals(dto.getExamType())) {
                            ret.remove(i);
                            i--;
                        }
                    }
                }
                return ret;
            }
        }else if(dto.getCourseSubjectId()!= null && dto.getCourseSubjectId() >0){
            CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubjectId());
            if(cs != null && cs.getSemesterSubject() != null && cs.getSemesterSubject().getId() != null){
                ret = subjectExamRepository.findBySemesterSubjectId(cs.getSemesterSubject().getId());
                if (dto.getExamType() != null && ret != null && ret.size() > 0) {
                    for (int i = 0; i < ret.size(); i++) {
                        if (ret.get(i).getExamType() != null && ret.get(i).getExamType() != dto.getExamType()) {
                            ret.remove(i);
                            i--;
                        }
                    }
                }
                return ret;
            }
        }

        // An explicit training base in the search takes priority; otherwise all training bases of
        // the logged-in user are used.
        if(dto.getTrainingBaseId() != null){
            lstTrainningBaseId.add(dto.getTrainingBaseId());
        }else{
            // The user's bases come from userTrainingBaseService. A null result is treated below
            // the same way as an empty list: the search is skipped and ret stays empty.
            lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        }

        if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0){
            // A single semester subject with an id gives its exams directly. With several, the
            // first one whose first course subject belongs to the single requested training base
            // wins. When the list holds more than one training base id, nothing in this loop can
            // match, so ret stays empty.
            List<SemesterSubjectDto> list = semesterSubjectService.getListSemesterSubject(dto);
            if(list != null && list.size()==1&& list.get(0).getId()!=null){
                ret  =  subjectExamRepository.findBySemesterSubjectId(list.get(0).getId());
            }else if( list != null && list.size()>1){
                for(SemesterSubjectDto semesterSubjectDto: list){
                    if(semesterSubjectDto.getCourseSubjects() != null && semesterSubjectDto.getCourseSubjects().size()>0){
                        CourseSubjectDto csDto = semesterSubjectDto.getCourseSubjects().get(0);
                        // Only the first course subject of each semester subject is checked; it is
                        // loaded as an entity to reach its training base.
                        CourseSubject cs  = courseSubjectRepository.findById(csDto.getId());
                        if(cs != null && lstTrainningBaseId.size()==1 && cs.getTrainingBase() != null && cs.getTrainingBase().getId()!= null && cs.getTrainingBase().getId().equals(lstTrainningBaseId.get(0))){
                            ret  =  subjectExamRepository.findBySemesterSubjectId(semesterSubjectDto.getId());
                            break;
                        }
                    }
                }
            }
        }

        // Final exam type filter for whatever the training base search produced, using the same
        // step-back removal.
        if (dto.getExamType() != null && ret != null && ret.size() > 0) {
            for (int i = 0; i < ret.size(); i++) {
                if (ret.get(i).getExamType() != null && ret.get(i).getExamType() != dto.getExamType()) {
                    ret.remove(i);
                    i--;
                }
            }
        }

        return ret;
    }

    /**
     * Serves a page of exams filtered by course subject, subject, semester and semester subject.
     * The page index is one-based: index 3 with size 10 becomes index 2 and first result 20, while
     * 0 or a negative index gives the first page.
     */
    @Override
    public Page<SubjectExamDto> getPage(SearchObjectDto searchDto, int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex -= 1;
        } else
            pageIndex = 0;
        // The PageRequest only describes the page for PageImpl; the query itself is limited by
        // setFirstResult and setMaxResults below.
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        // The main query left-joins the subject only to order by its name, and the count query
        // counts distinct ids without that join. Both share the same where clause, so its
        // fragments must use the alias ssm and stay valid in both queries.
        String sql = "select new com.calrerix.education.dto.SubjectExamDto(ssm) from SubjectExam ssm left join ssm.subject sbj where (1=1)";
        String sqlCount = "select count(distinct ssm.id) from SubjectExam ssm where (1=1)";
        String whereClause = "";

        // Each filter applies only to a positive id, and the binding block below repeats exactly
        // these conditions. The two sets must change together: a named parameter that is added but
        // not bound, or bound but not present, makes the query fail.
        if (searchDto.getCourseSubjectId() != null && searchDto.getCourseSubjectId() > 0) {
            whereClause += "and ssm.courseSubject.id =:courseSubjectId";
        }
        if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
            whereClause += " and (ssm.subject.id =:subjectId) ";
        }
        if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
            whereClause += " and (ssm.semesterSubject.semester.id =:semesterId) ";
        }
        if (searchDto.getSemesterSubjectId() != null && searchDto.getSemesterSubjectId() > 0) {
            whereClause += " and (ssm.semesterSubject.id =:semesterSubjectId) ";
        }

        sql += whereClause;
        sqlCount += whereClause;

        // Ordering is added after the where clause has been copied into the count query. Only the
        // main query is sorted, by subject name, then creation date, then coefficient.
        sql += " order by sbj.subjectName ,ssm.createDate , ssm.coefficient asc ";
        Query q = manager.createQuery(sql, SubjectExamDto.class);
        Query qCount = manager.createQuery(sqlCount);

        if (searchDto.getCourseSubjectId() != null && searchDto.getCourseSubjectId() > 0) {
            q.setParameter("courseSubjectId", searchDto.getCourseSubjectId());
            qCount.setParameter("courseSubjectId", searchDto.getCourseSubjectId());
        }
        if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
            q.setParameter("semesterId", searchDto.getSemesterId());
            qCount.setParameter("semesterId", searchDto.getSemesterId());
        }
        if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0) {
            q.setParameter("subjectId", searchDto.getSubjectId());
            qCount.setParameter("subjectId", searchDto.getSubjectId());
        }
        if (searchDto.getSemesterSubjectId() != null && searchDto.getSemesterSubjectId() > 0) {
            q.setParameter("semesterSubjectId", searchDto.getSemesterSubjectId());
            qCount.setParameter("semesterSubjectId", searchDto.getSemesterSubjectId());
        }
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);
        // JPA returns a Long for count(), which this cast relies on; PageImpl combines that total
        // with the current page's rows.
        Long numberResult = (Long) qCount.getSingleResult();
        Page<SubjectExamDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
        return page;
    }

    /**
     * Always builds and saves a new exam, whatever id the DTO carries. Audit fields come from the
     * authenticated principal, which must be a User for the cast to succeed. With no
     * authentication, the creator and modifier read "Unknown User".
     */
    @Override
    public SubjectExamDto create(SubjectExamDto dto) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (com.calrerix.security.domain.User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        // se starts null, so the block below always runs and create never loads an existing row.
        SubjectExam se = null;
        if (se == null) {
            se = new SubjectExam();
            se.setCreateDate(currentDate);
            se.setCreatedBy(currentUserName);
        }
        if (se != null) {
            se.setModifiedBy(currentUserName);
            se.setModifyDate(currentDate);
        }
        // Relations are set only when the DTO carries their id; a DTO without them leaves the new
        // exam unlinked.
        if (dto.getSubject() != null && dto.getSubject().getId() != null) {
            Subject s = subjectRepository.findById(dto.getSubject().getId());
            se.setSubject(s);
        }
        if (dto.getExamType() != null) {
            se.setExamType(dto.getExamType());
        }
        if (dto.getInputMarkType() != null) {
            se.setInputMarkType(dto.getInputMarkType());
        }
        // These ids only feed checkCoffi; the course subject is attached at the same time as its
        // id is read.
        Long subjectId = null;
        Long semesterSubjectId = null;
        Long courseSubjectId = null;
        if (dto.getSubject() != null && dto.getSubject().getId() != null) {
            subjectId = dto.getSubject().getId();
        }
        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            semesterSubjectId = dto.getSemesterSubject().getId();
        }
        if (dto.getCourseSubject() != null && dto.getCourseSubject().getId() != null) {
            courseSubjectId = dto.getCourseSubject().getId();
            CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubject().getId());
            se.setCourseSubject(cs);
        }
        // coffi is an integer percentage while the stored coefficient is a fraction, so coffi 25
        // becomes 0.25. A total above 100 from checkCoffi ends the call with a DTO whose code is
        // "-1" and whose name carries the total in a message, leaving the entity unsaved.
        if (dto.getCoffi() != null) {
            Integer number = checkCoffi(se.getId(), subjectId, semesterSubjectId, courseSubjectId, dto.getCoffi());
            if (number > 100) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Tổng trọng số là "+number+". Tổng trọng số các bài kiểm tra không được vượt quá 100%!");
                return ret;
            } else {
                se.setCoefficient(((double) dto.getCoffi()) / 100);
            }
        } else {
            // Without coffi, the coefficient is taken as already a fraction and stored as given.
            // The integer passed to checkCoffi is derived from it only for that check.
            Integer number = checkCoffi(se.getId(), subjectId, semesterSubjectId, courseSubjectId, ((int) dto.getCoefficient()) * 100);
            if (number > 100) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Tổng trọng số là "+number+". Tổng trọng số các bài kiểm tra không được vượt quá 100%!");
                return ret;
           } else {
                se.setCoefficient(dto.getCoefficient());
            }
        }

        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            SemesterSubject ss = semesterSubjectRepository.findOne(dto.getSemesterSubject().getId());
            se.setSemesterSubject(ss);
        }
        // A subject exam type in the DTO is resolved through its id to the stored entity.
        if (dto.getSubjectExamType() != null) {
            SubjectExamType set = subjectExamTypeRepository.findOne(dto.getSubjectExamType().getId());
            se.setSubjectExamType(set);
        }

        // Name and code are copied unconditionally, so null values in the DTO are stored as null.
        se.setName(dto.getName());
        se.setCode(dto.getCode());
        // The instance returned by save is the one converted back to a DTO, so the result reflects
        // the persisted state.
        se = subjectExamRepository.save(se);
        return new SubjectExamDto(se);
    }

    /**
     * Updates an existing exam and keeps its creation audit fields. The remaining steps mirror
     * create, including the "-1" rejection DTO when the weight total exceeds 100.
     */
    @Override
    public SubjectExamDto update(SubjectExamDto dto, Long id) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (com.calrerix.security.domain.User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        SubjectExam se = null;
        // A positive id argument takes precedence over the DTO's id. If it finds nothing, the
        // method returns null without trying the DTO's id.
        if (id != null && id > 0) {
            se = subjectExamRepository.findById(id);
        } else if (dto.getId() != null && dto.getId() > 0) {
            se = subjectExamRepository.findById(dto.getId());
        }

        if (se == null) {
            return null;
        }
        if (se != null) {
            se.setModifiedBy(currentUserName);
            se.setModifyDate(currentDate);
        }
        if (dto.getSubject() != null && dto.getSubject().getId() != null) {
            Subject s = subjectRepository.findById(dto.getSubject().getId());
            se.setSubject(s);
        }
        if (dto.getExamType() != null) {
            se.setExamType(dto.getExamType());
        }
        if (dto.getInputMarkType() != null) {
            se.setInputMarkType(dto.getInputMarkType());
        }
        Long subjectId = null;
        Long semesterSubjectId = null;
        Long courseSubjectId = null;
        if (dto.getSubject() != null && dto.getSubject().getId() != null) {
            subjectId = dto.getSubject().getId();
        }
        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            semesterSubjectId = dto.getSemesterSubject().getId();
        }
        if (dto.getCourseSubject() != null && dto.getCourseSubject().getId() != null) {
            courseSubjectId = dto.getCourseSubject().getId();
            CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubject().getId());
            se.setCourseSubject(cs);
        }
        if (dto.getCoffi() != null) {
            Integer number = checkCoffi(se.getId(), subjectId, semesterSubjectId, courseSubjectId, dto.getCoffi());
            if (number > 100) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Tổng trọng số là "+number+". Tổng trọng số các bài kiểm tra không được vượt quá 100%!");
                return ret;
            } else {
                se.setCoefficient(((double) dto.getCoffi()) / 100);
            }
        } else {
            Integer number = checkCoffi(se.getId(), subjectId, semesterSubjectId, courseSubjectId, ((int) dto.getCoefficient()) * 100);
            if (number > 100) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Tổng trọng số là "+number+". Tổng trọng số các bài kiểm tra không được vượt quá 100%!");
                return ret;
            } else {
                se.setCoefficient(dto.getCoefficient());
            }
        }

        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            SemesterSubject ss = semesterSubjectRepository.findOne(dto.getSemesterSubject().getId());
            se.setSemesterSubject(ss);
        }
        if (dto.getSubjectExamType() != null) {
            SubjectExamType set = subjectExamTypeRepository.findOne(dto.getSubjectExamType().getId());
            se.setSubjectExamType(set);
        }
        // As in create, a null name or code in the DTO clears the stored value.
        se.setName(dto.getName());
        se.setCode(dto.getCode());
        se = subjectExamRepository.save(se);
        return new SubjectExamDto(se);

    }

    /**
     * Deletes an exam unless student marks reference it. In that case a DTO with code "-1" and a
     * message in its name is returned and nothing is deleted. Otherwise it returns the deleted
     * exam as a DTO, or null when the id finds no exam.
     */
    @Override
    public SubjectExamDto remove(Long id) {
        SubjectExam se = subjectExamRepository.findById(id);
        if (se != null) {
            // The mark count is looked up by the loaded entity's id, and a null count is treated
            // as no marks.
            Integer count = studentMarkRepository.countMarkBySubjectExam(se.getId());
            if (count != null && count > 0) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Không thể xóa bản ghi vì đã có dữ liệu điểm ràng buộc!");
                return ret;
            }
            // The returned DTO is built from the entity loaded before deletion, so callers still
            // receive its fields.
            subjectExamRepository.delete(se.getId());
            return new SubjectExamDto(se);
        }
        return null;
    }

    // The weight total check is currently disabled and always yields 0.
    public Integer checkCoffi(Long subjectExamId, Long subjectId, Long semesterSubjectId, Long courseSubjectId, Integer coffi) {
        Integer number = 0;
        return number;
    }

    /**
     * Lists the exams attached to one tree node, whose kind is given by type and whose id by id,
     * in ascending coefficient order. When the query finds none, defaults from newList are
     * returned instead.
     */
    @Override
    public List<SubjectExamDto> findConfigSubjectExam(SearchObjectDto dto) {
        String sql = "select new com.calrerix.education.dto.SubjectExamDto(se) from SubjectExam se where (1=1)";

        // The type chooses which relation the id filters: subject, semester subject or course
        // subject. Without both a type and an id, no filter is added and every exam is listed.
        if (dto.getType() != null && dto.getId() != null) {
            if (dto.getType() == EducationConstant.TreeSubjectExamType.Subject.getValue()) {
                sql += " and (se.subject.id=:id)";
            } else if (dto.getType() == EducationConstant.TreeSubjectExamType.SemesterSubject.getValue()) {
                sql += " and (se.semesterSubject.id=:id)";
            } else if (dto.getType() == EducationConstant.TreeSubjectExamType.CourseSubject.getValue()) {
                sql += " and (se.courseSubject.id=:id)";
            }
        }

        sql += " order by se.coefficient asc ";
        Query q = manager.createQuery(sql, SubjectExamDto.class);

        if (dto.getType() != null && dto.getId() != null) {
            q.setParameter("id", dto.getId());
        }

        List<SubjectExamDto> list = q.getResultList();
        // An empty result is replaced by newList's proposal. Since newList returns null when type
        // or id is missing, this method can then return null.
        if (list == null || (list != null && list.size() <= 0)) {
            list = newList(dto.getType(), dto.getId());
        }
        return list;
    }

    /**
     * Builds unsaved default exams for a node. Only the course subject type produces entries; the
     * subject and semester subject types give an empty list, and a missing type or id gives null.
     */
    public List<SubjectExamDto> newList(Integer type, Long id) {
        if (type != null && id != null) {
            List<SubjectExamDto> list = new ArrayList<>();
            if (type == EducationConstant.TreeSubjectExamType.Subject.getValue()) {

            } else if (type == EducationConstant.TreeSubjectExamType.SemesterSubject.getValue()) {
            } else if (type == EducationConstant.TreeSubjectExamType.CourseSubject.getValue()) {
                CourseSubject cs = courseSubjectRepository.findById(id);
                // The exams of the course subject's semester subject are preferred; the exams of
                // its subject are used only when the semester subject has none. Each copy has no
                // id, a percentage coefficient, and a stub course subject whose check is false.
                if (cs != null && cs.getSemesterSubject() != null && cs.getSemesterSubject().getSubjectExams() != null && cs.getSemesterSubject().getSubjectExams().size() > 0) {
                    for (SubjectExam item : cs.getSemesterSubject().getSubjectExams()) {
                        SubjectExamDto dto = new SubjectExamDto();
                        dto.setCode(item.getCode());
                        dto.setName(item.getName());
                        // Converts the fraction to a whole percentage by truncation, so 0.4 gives
                        // 40 and 0.333 gives 33.
                        dto.setCoffi((int) (item.getCoefficient() * 100));
                        dto.setExamType(item.getExamType());
                        dto.setInputMarkType(item.getInputMarkType());
                        CourseSubjectDto csDto = new CourseSubjectDto();
                        csDto.setId(cs.getId());
                        csDto.setCheck(false);
                        dto.setCourseSubject(csDto);
                        list.add(dto);
                    }
                } else if (cs != null && cs.getSemesterSubject() != null && cs.getSemesterSubject().getSubject() != null) {
                    // The subject is reloaded by id so that its exams collection can be read.
                    Subject s = subjectRepository.findById(cs.getSemesterSubject().getSubject().getId());
                    if (s != null && s.getExams() != null && s.getExams().size() > 0) {
                        for (SubjectExam item : s.getExams()) {
                            SubjectExamDto dto = new SubjectExamDto();
                            dto.setCode(item.getCode());
                            dto.setName(item.getName());
                            dto.setCoffi((int) (item.getCoefficient() * 100));
                            dto.setExamType(item.getExamType());
                            dto.setInputMarkType(item.getInputMarkType());
                            CourseSubjectDto csDto = new CourseSubjectDto();
                            csDto.setId(cs.getId());
                            csDto.setCheck(false);
                            dto.setCourseSubject(csDto);
                            list.add(dto);
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Inserts or updates one exam. A DTO id that finds a row updates it; otherwise a new exam is
     * created with creation audit fields. Beyond what create and update do, it also copies voided
     * and can attach the exam to a tree node through the node type and id.
     */
    @Override
    public SubjectExamDto saveOrUpdate(SubjectExamDto dto) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (com.calrerix.security.domain.User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        SubjectExam se = null;
        // A DTO id that matches no row does not fail the call; it falls through to creating a new
        // exam.
        if (dto.getId() != null) {
            se = subjectExamRepository.findById(dto.getId());
        }
        if (se == null) {
            se = new SubjectExam();
            se.setCreateDate(currentDate);
            se.setCreatedBy(currentUserName);
        }
        if (se != null) {
            se.setModifiedBy(currentUserName);
            se.setModifyDate(currentDate);
        }
        if (dto.getSubject() != null && dto.getSubject().getId() != null) {
            Subject s = subjectRepository.findById(dto.getSubject().getId());
            se.setSubject(s);
        }
        if (dto.getExamType() != null) {
            se.setExamType(dto.getExamType());
        }
        if (dto.getInputMarkType() != null) {
            se.setInputMarkType(dto.getInputMarkType());
        }
        // voided is copied as given, including null.
        se.setVoided(dto.getVoided());
        Long subjectId = null;
        Long semesterSubjectId = null;
        Long courseSubjectId = null;
        if (dto.getSubject() != null && dto.getSubject().getId() != null) {
            subjectId = dto.getSubject().getId();
        }
        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            semesterSubjectId = dto.getSemesterSubject().getId();
        }
        if (dto.getCourseSubject() != null && dto.getCourseSubject().getId() != null) {
            courseSubjectId = dto.getCourseSubject().getId();
            CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubject().getId());
            se.setCourseSubject(cs);
        }
        if (dto.getCoffi() != null) {
            Integer number = checkCoffi(se.getId(), subjectId, semesterSubjectId, courseSubjectId, dto.getCoffi());
            if (number > 100) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Tổng trọng số là "+number+". Tổng trọng số các bài kiểm tra không được vượt quá 100%!");
                return ret;
            } else {
                se.setCoefficient(((double) dto.getCoffi()) / 100);
            }
        } else {
            Integer number = checkCoffi(se.getId(), subjectId, semesterSubjectId, courseSubjectId, ((int) dto.getCoefficient()) * 100);
            if (number > 100) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Tổng trọng số là "+number+". Tổng trọng số các bài kiểm tra không được vượt quá 100%!");
                return ret;
            } else {
                se.setCoefficient(dto.getCoefficient());
            }
        }

        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            SemesterSubject ss = semesterSubjectRepository.findOne(dto.getSemesterSubject().getId());
            se.setSemesterSubject(ss);
        }
        if (dto.getSubjectExamType() != null) {
            SubjectExamType set = subjectExamTypeRepository.findOne(dto.getSubjectExamType().getId());
            se.setSubjectExamType(set);
        }
        // The node link only fills a relation that is still empty after the DTO's own fields were
        // applied. An explicit subject, semester subject or course subject in the DTO therefore
        // wins over the node.
        if (dto.getNodeType() != null && dto.getNodeId() != null) {
            if (dto.getNodeType() == EducationConstant.TreeSubjectExamType.Subject.getValue() && se.getSubject() == null) {
                Subject s = subjectRepository.findById(dto.getNodeId());
                se.setSubject(s);
            } else if (dto.getNodeType() == EducationConstant.TreeSubjectExamType.SemesterSubject.getValue() && se.getSemesterSubject() == null) {
                SemesterSubject ss = semesterSubjectRepository.findOne(dto.getNodeId());
                se.setSemesterSubject(ss);
            } else if (dto.getNodeType() == EducationConstant.TreeSubjectExamType.CourseSubject.getValue() && se.getCourseSubject() == null) {
                CourseSubject cs = courseSubjectRepository.findById(dto.getNodeId());
                se.setCourseSubject(cs);
            }
        }
        se.setName(dto.getName());
        se.setCode(dto.getCode());
        se = subjectExamRepository.save(se);
        return new SubjectExamDto(se);
    }

    /**
     * Saves each entry through saveOrUpdate and collects the results. A rejected entry comes back
     * as a "-1" DTO, which is non-null and so stays in the list; callers must check codes to spot
     * rejections. A null or empty input gives an empty list.
     */
    @Override
    public List<SubjectExamDto> saveList(List<SubjectExamDto> list) {
        List<SubjectExamDto> ret = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (SubjectExamDto subjectExamDto : list) {
                // Entries are saved one after another within the transaction of this call, so a
                // runtime exception on a later entry also undoes the earlier ones.
                SubjectExamDto dto = saveOrUpdate(subjectExamDto);
                if (dto != null) {
                    ret.add(dto);
                }
            }

        }
        return ret;
    }

    /**
     * Builds a readable formula for each subject matching the department, subject id and text in
     * the search, passing voided false to the subject search. Returns null when no type is given,
     * and an empty list for the semester subject and course subject types.
     */
    @Override
    public List<FormulaSubjectExamDto> getListFormular(SearchObjectDto dto) {
        if (dto.getType() == null) {
            return null;
        }
        List<FormulaSubjectExamDto> ret = new ArrayList<>();
        if (dto.getType() == EducationConstant.TreeSubjectExamType.Subject.getValue()) {
            SubjectDto sDto = new SubjectDto();
            sDto.setDepartmentId(dto.getDepartmentId());
            sDto.setVoided(false);
            sDto.setId(dto.getSubjectId());
            sDto.setTextSearch(dto.getNameCode());
            List<SubjectDto> list = subjectService.getListSubject(sDto);
            if (list != null && list.size() > 0) {
                for (SubjectDto subjectDto : list) {
                    FormulaSubjectExamDto item = new FormulaSubjectExamDto();
                    item.setSubject(subjectDto);
                    // Code and name are built as weighted sums: exams A at 40 and B at 60 give the
                    // code "40%*A + 60%*B", and the name uses exam names the same way. A subject
                    // with no exams is still added, with code and name left unset.
                    String code = "";
                    String name = "";
                    if (subjectDto.getExams() != null && subjectDto.getExams().size() > 0) {
                        for (SubjectExamDto se : subjectDto.getExams()) {
                            if (code != null && code.length() > 0) {
                                code += " + " + se.getCoffi() + "%*" + se.getCode();
                            } else {
                                code += se.getCoffi() + "%*" + se.getCode();
                            }
                            if (name != null && name.length() > 0) {
                                name += " + " + se.getCoffi() + "%*" + se.getName();
                            } else {
                                name += se.getCoffi() + "%*" + se.getName();
                            }
                        }
                        item.setCode(code);
                        item.setName(name);
                    }
                    ret.add(item);
                }
            }
        } else if (dto.getType() == EducationConstant.TreeSubjectExamType.SemesterSubject.getValue()) {

        } else if (dto.getType() == EducationConstant.TreeSubjectExamType.CourseSubject.getValue()) {

        }
        return ret;
    }

    /**
     * Pages subjects as FormulaSubjectExamDto rows sorted by name, with the same one-based page
     * index as getPage.
     */
    @Override
    public Page<FormulaSubjectExamDto> getPageFormularSubject(SearchObjectDto searchDto, int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex -= 1;
        } else
            pageIndex = 0;
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        String textSearch = searchDto.getNameCode();
        String sql = "select new com.calrerix.education.dto.FormulaSubjectExamDto(s) from Subject s where (1=1)";
        String sqlCount = "select count(s.id) from Subject s where (1=1)";
        String whereClause = "";

        // The search text is lowercased and wrapped in %, so "Ma" becomes "%ma%" and matches
        // anywhere in the lowercased subject name or code.
        if (textSearch != null && textSearch.length() > 0) {
            whereClause += " and (LOWER(s.subjectName) like :textSearch or LOWER(s.subjectCode) like :textSearch)";
        }
        if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
            whereClause += " and s.department.id =:departmentId";
        }
        // voided is three-way: true keeps only voided subjects, false keeps those whose voided is
        // null or false, and null applies no filter. Neither filtered case needs a parameter.
        if (searchDto.getVoided() != null && searchDto.getVoided() == true) {
            whereClause += " and s.voided =true";
        } else if (searchDto.getVoided() != null && searchDto.getVoided() == false) {
            whereClause += " and (s.voided is null or s.voided =false) ";
        }
        // Ordering goes only onto the main query; the count query reuses the bare where clause.
        sql += whereClause+" order by s.subjectName asc";
        sqlCount += whereClause;
        Query q = this.manager.createQuery(sql, FormulaSubjectExamDto.class);
        Query qCount = this.manager.createQuery(sqlCount);
        if (textSearch != null && textSearch.length() > 0) {
            q.setParameter("textSearch", '%' + textSearch.toLowerCase() + '%');
            qCount.setParameter("textSearch", '%' + textSearch.toLowerCase() + '%');
        }
        if (searchDto.getDepartmentId() != null && searchDto.getDepartmentId() > 0) {
            q.setParameter("departmentId", searchDto.getDepartmentId());
            qCount.setParameter("departmentId", searchDto.getDepartmentId());
        }
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);
        // count(s.id) needs no distinct here because neither query joins another entity.
        Long numberResult = (Long) qCount.getSingleResult();
        Page<FormulaSubjectExamDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
        return page;
    }

    /**
     * Replaces the exams of every listed subject with the given formula. For each subject id,
     * deleteBySubjectId first removes its current exams, then each entry is saved against that
     * subject. An exam that remove keeps because marks reference it can be found again by code in
     * saveOrUpdateBySubject when the entry has no id, and is then updated rather than duplicated.
     */
    @Override
    public List<SubjectExamDto> saveList(FormulaDto dto) {
        List<SubjectExamDto> ret = new ArrayList<>();
        if (dto.getListSubjectExam() != null && dto.getListSubjectExam().size() > 0) {
            // An empty formula list changes nothing. The branch for semester subject or course
            // subject ids performs no work.
            if (dto.getSubjectIds() != null && dto.getSubjectIds().size() > 0) {
                for (Long id : dto.getSubjectIds()) {
                    // deleteBySubjectId is true for any positive id, so only null or non-positive
                    // subject ids are skipped.
                    boolean isDel = deleteBySubjectId(id);
                    if (isDel) {
                        for (SubjectExamDto se : dto.getListSubjectExam()) {
                            SubjectExamDto dtoSE = saveOrUpdateBySubject(se, id);
                            if (dtoSE != null) {
                                ret.add(dtoSE);
                            }
                        }
                    }
                }
            } else if ((dto.getSemesterSubjectIds() != null && dto.getSemesterSubjectIds().size() > 0)
                        ||(dto.getCourseSubjectIds()==null || dto.getCourseSubjectIds()!=null && dto.getCourseSubjectIds().size()>0)
                    ) {

            }
        }
        return ret;
    }

    /**
     * Saves one formula entry for the given subject, returning null when subjectId is null. The
     * row is found by the entry's id, else by its lowercased code within the subject, else a new
     * one is created.
     */
    public SubjectExamDto saveOrUpdateBySubject(SubjectExamDto dto, Long subjectId) {
        if (subjectId == null) {
            return null;
        }
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (com.calrerix.security.domain.User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        SubjectExam se = null;
        if (dto.getId() != null) {
            se = subjectExamRepository.findById(dto.getId());
        } else if (dto.getCode() != null && subjectId != null) {
            // When several rows share the code within the subject, only the first returned is
            // updated.
            List<SubjectExam> ses = subjectExamRepository.findBySubjectIdAndCode(dto.getCode().toLowerCase(), subjectId);
            if (ses != null && ses.size() > 0) {
                se = ses.get(0);
            }
        }
        if (se == null) {
            se = new SubjectExam();
            se.setCreateDate(currentDate);
            se.setCreatedBy(currentUserName);
        }
        if (se != null) {
            se.setModifiedBy(currentUserName);
            se.setModifyDate(currentDate);
        }
        // A positive subjectId argument decides the subject; the DTO's subject is used only when
        // that argument is not positive.
        if (subjectId != null && subjectId > 0) {
            Subject s = subjectRepository.findById(subjectId);
            se.setSubject(s);
        } else if (dto.getSubject() != null && dto.getSubject().getId() != null) {
            Subject s = subjectRepository.findById(dto.getSubject().getId());
            se.setSubject(s);
        }
        if (dto.getExamType() != null) {
            se.setExamType(dto.getExamType());
        }
        if (dto.getInputMarkType() != null) {
            se.setInputMarkType(dto.getInputMarkType());
        }
        // voided is taken from the entry as given, including null.
        se.setVoided(dto.getVoided());
        Long semesterSubjectId = null;
        Long courseSubjectId = null;
        // From here subjectId may be replaced by the DTO's subject id. This affects only the
        // checkCoffi call, since the subject link was already set above.
        if (dto.getSubject() != null && dto.getSubject().getId() != null) {
            subjectId = dto.getSubject().getId();
        }
        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            semesterSubjectId = dto.getSemesterSubject().getId();
        }
        if (dto.getCourseSubject() != null && dto.getCourseSubject().getId() != null) {
            courseSubjectId = dto.getCourseSubject().getId();
            CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubject().getId());
            se.setCourseSubject(cs);
        }
        if (dto.getCoffi() != null) {
            Integer number = checkCoffi(se.getId(), subjectId, semesterSubjectId, courseSubjectId, dto.getCoffi());
            if (number > 100) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Tổng trọng số là "+number+". Tổng trọng số các bài kiểm tra không được vượt quá 100%!");
                return ret;
            } else {
                se.setCoefficient(((double) dto.getCoffi()) / 100);
            }
        } else {
            Integer number = checkCoffi(se.getId(), subjectId, semesterSubjectId, courseSubjectId, ((int) dto.getCoefficient()) * 100);
            if (number > 100) {
                SubjectExamDto ret = new SubjectExamDto();
                ret.setCode("-1");
                ret.setName("Tổng trọng số là "+number+". Tổng trọng số các bài kiểm tra không được vượt quá 100%!");
                return ret;
            } else {
                se.setCoefficient(dto.getCoefficient());
            }
        }

        if (dto.getSemesterSubject() != null && dto.getSemesterSubject().getId() != null) {
            SemesterSubject ss = semesterSubjectRepository.findOne(dto.getSemesterSubject().getId());
            se.setSemesterSubject(ss);
        }
        // The exam type is resolved by its id when present, otherwise by its lowercased code,
        // taking the first match. A code that matches nothing leaves the current type unchanged.
        if (dto.getSubjectExamType() != null && dto.getSubjectExamType().getId() != null) {
            SubjectExamType set = subjectExamTypeRepository.findOne(dto.getSubjectExamType().getId());
            se.setSubjectExamType(set);
        } else if (dto.getSubjectExamType() != null && dto.getSubjectExamType().getCode() != null) {
            List<SubjectExamType> set = subjectExamTypeRepository.findByCode(dto.getSubjectExamType().getCode().toLowerCase());
            if (set != null && set.size() > 0) {
                se.setSubjectExamType(set.get(0));
            }
        }
        se.setName(dto.getName());
        se.setCode(dto.getCode());
        se = subjectExamRepository.save(se);
        return new SubjectExamDto(se);
    }

    /**
     * Works like findBySearch, except that a positive course subject id takes precedence over
     * every other selector and its exams carry the weights configured for that course subject. If
     * the course subject has no usable semester subject, the search goes straight to the training
     * base path. Without a course subject id, the order is semester subject id, then semester
     * subject exam id, then the training base search.
     */
    @Override
    public List<SubjectExamDto> findBySearchNew(SearchObjectDto dto) {
        List<Long> lstTrainningBaseId = new ArrayList<>();
        List<SubjectExamDto> ret = new ArrayList<>();
        if(dto.getCourseSubjectId() != null && dto.getCourseSubjectId()>0){
             // Formula entries are read before the course subject is checked. Each entry whose
             // exam id matches a returned exam replaces that DTO's coefficient, so the result
             // shows the course subject's weights.
             List<CourseSubjectSubjectExamFormulaDto> listCSSE = courseSubjectSubjectExamFormulaRepository.getByCourseSubjectExamIdDto(dto.getCourseSubjectId());
             CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubjectId());
             if(cs != null && cs.getSemesterSubject() != null && cs.getSemesterSubject().getId() != null){
                 // The exams come from the course subject's semester subject, and the exam type
                 // filter runs before the weights are applied.
                 ret = subjectExamRepository.findBySemesterSubjectId(cs.getSemesterSubject().getId());
                 if (dto.getExamType() != null && ret != null && ret.size() > 0) {
                     for (int i = 0; i < ret.size(); i++) {
                         if (ret.get(i).getExamType() != null && ret.get(i).getExamType() != dto.getExamType()) {
                             ret.remove(i);
                             i--;
                         }
                     }
                 }

                 if(listCSSE != null && listCSSE.size()> 0){
                     for(CourseSubjectSubjectExamFormulaDto csDto: listCSSE){
                         // The nested loops compare every formula entry with every exam; when
                         // several entries point at one exam, the last one wins.
                         for(SubjectExamDto se : ret){
                             if(se.getId() != null && csDto.getSubjectExam() != null && csDto.getSubjectExam().getId() != null && csDto.getSubjectExam().getId().equals(se.getId())){
                                     se.setCoefficient(csDto.getCoefficient());
                             }
                         }
                     }
                 }
                 return ret;
             }
        }else {

            // A positive semester subject id returns its exams at once, without the exam type
            // filter.
            if (dto.getSemesterSubjectId() != null && dto.getSemesterSubjectId() > 0) {
                ret = subjectExamRepository.findBySemesterSubjectId(dto.getSemesterSubjectId());
                return ret;
            }
            if (dto.getSemesterSubjectExamId() != null && dto.getSemesterSubjectExamId() > 0) {
                SemesterSubjectExam sse = semesterSubjectExamRepository.findOne(dto.getSemesterSubjectExamId());
                if (sse != null && sse.getSemesterSubject() != null && sse.getSemesterSubject().getId() != null) {
                    ret = subjectExamRepository.findBySemesterSubjectId(sse.getSemesterSubject().getId());
                    if (dto.getExamType() != null && ret != null && ret.size() > 0) {
                        for (int i = 0; i < ret.size(); i++) {
                            if (ret.get(i).getExamType() != null && ret.get(i).getExamType() != dto.getExamType()) {
                                ret.remove(i);
                                i--;
                            }
                        }
                    }
                    return ret;
                } else if (sse != null && sse.getSemesterSubject() == null && dto.getSubjectId() != null && dto.getSubjectId() > 0) {
                    // Unlike findBySearch, this fallback gathers the exams of every semester
                    // subject of the subject. Each exam is labelled with its semester, period,
                    // course year and training bases in the same format.
                    List<SemesterSubject> listSS = semesterSubjectRepository.getListBySubjectId(dto.getSubjectId());

                    if (listSS != null && listSS.size() > 0) {
                        for (SemesterSubject ss : listSS) {

                            if (ss != null && ss.getSubjectExams() != null && ss.getSubjectExams().size() > 0) {
                                for (SubjectExam subjectExam : ss.getSubjectExams()) {
                                    SubjectExamDto seDto = new SubjectExamDto();
                                    seDto.setCode(subjectExam.getCode());
                                    seDto.setName(subjectExam.getName());
                                    seDto.setCoefficient(subjectExam.getCoefficient());
                                    seDto.setExamType(subjectExam.getExamType());
                                    seDto.setInputMarkType(subjectExam.getInputMarkType());
                                    seDto.setId(subjectExam.getId());

                                    if (subjectExam.getSemesterSubject() != null) {
                                        String subjectExamName = "";
                                        if (subjectExam.getSemesterSubject().getSemester() != null) {
                                            subjectExamName = " Học kỳ " + subjectExam.getSemesterSubject().getSemester().getSemesterCode();
                                        }
                                        if (subjectExam.getSemesterSubject().getRegisterPeriod() != null) {
                                            if (subjectExamName != null && subjectExamName.length() > 0) {
                                                subjectExamName = subjectExamName + " - Đợt học " + subjectExam.getSemesterSubject().getRegisterPeriod().getName();
                                            } else {
                                                subjectExamName = "Đợt học " + subjectExam.getSemesterSubject().getRegisterPeriod().getName();
                                            }
                                        }
                                        if (subjectExam.getSemesterSubject().getCourseyear() != null) {
                                            if (subjectExamName != null && subjectExamName.length() > 0) {
                                                subjectExamName = subjectExamName + " - Khóa " + subjectExam.getSemesterSubject().getCourseyear().getCode();
                                            } else {
                                                subjectExamName = "Khóa " + subjectExam.getSemesterSubject().getCourseyear().getCode();
                                            }
                                        }
                                        if (subjectExam.getSemesterSubject().getTrainingBaseSemesterSubjects() != null && subjectExam.getSemesterSubject().getTrainingBaseSemesterSubjects().size() > 0) {
                                            if (subjectExamName != null && subjectExamName.length() > 0) {
                                                subjectExamName = subjectExamName + " - Cơ sở ";
                                            } else {
                                                subjectExamName = "Cơ sở ";
                                            }
                                            String cs = null;
                                            for (TrainingBaseSemesterSubject tbss : subjectExam.getSemesterSubject().getTrainingBaseSemesterSubjects()) {
                                                if (cs == null) {
                                                    cs = tbss.getTrainingBase().getCode();
                                                } else {
                                                    cs = cs + ", " + tbss.getTrainingBase().getCode();
                                                }
                                            }
                                            subjectExamName = subjectExamName + cs;
                                        }
                                        seDto.setSubjectExamName(subjectExamName);
                                    }
                                    ret.add(seDto);
                                }
                            }
                        }
                    }

                    if (dto.getExamType() != null && ret != null && ret.size() > 0) {
                        for (int i = 0; i < ret.size(); i++) {
                            if (ret.get(i).getExamType() != null && !ret.get(i).getExamType().equals(dto.getExamType())) {
                                ret.remove(i);
                                i--;
                            }
                        }
                    }
                    return ret;
                }
            } else if (dto.getCourseSubjectId() != null && dto.getCourseSubjectId() > 0) {
                CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubjectId());
                if (cs != null && cs.getSemesterSubject() != null && cs.getSemesterSubject().getId() != null) {
                    ret = subjectExamRepository.findBySemesterSubjectId(cs.getSemesterSubject().getId());
                    if (dto.getExamType() != null && ret != null && ret.size() > 0) {
                        for (int i = 0; i < ret.size(); i++) {
                            if (ret.get(i).getExamType() != null && ret.get(i).getExamType() != dto.getExamType()) {
                                ret.remove(i);
                                i--;
                            }
                        }
                    }
                    return ret;
                }

            }
        }

        // Training base fallback as in findBySearch: one matching semester subject gives its
        // exams, and several are narrowed by the single requested training base.
        if(dto.getTrainingBaseId() != null){
            lstTrainningBaseId.add(dto.getTrainingBaseId());
        }else{
            lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        }

        if(lstTrainningBaseId != null && lstTrainningBaseId.size()>0){
            List<SemesterSubjectDto> list = semesterSubjectService.getListSemesterSubject(dto);
            if(list != null && list.size()==1&& list.get(0).getId()!=null){
                ret  =  subjectExamRepository.findBySemesterSubjectId(list.get(0).getId());
            }else if( list != null && list.size()>1){
                for(SemesterSubjectDto semesterSubjectDto: list){
                    if(semesterSubjectDto.getCourseSubjects() != null && semesterSubjectDto.getCourseSubjects().size()>0){
                        CourseSubjectDto csDto = semesterSubjectDto.getCourseSubjects().get(0);
                        CourseSubject cs  = courseSubjectRepository.findById(csDto.getId());
                        if(cs != null && lstTrainningBaseId.size()==1 && cs.getTrainingBase() != null && cs.getTrainingBase().getId()!= null && cs.getTrainingBase().getId().equals(lstTrainningBaseId.get(0))){
                            ret  =  subjectExamRepository.findBySemesterSubjectId(semesterSubjectDto.getId());
                            break;
                        }
                    }
                }
            }
        }

        // Exam type filter for the training base path, keeping entries whose type is null.
        if (dto.getExamType() != null && ret != null && ret.size() > 0) {
            for (int i = 0; i < ret.size(); i++) {
                if (ret.get(i).getExamType() != null && ret.get(i).getExamType() != dto.getExamType()) {
                    ret.remove(i);
                    i--;
                }
            }
        }

        return ret;
    }

    /**
     * Removes each exam of a subject through remove, so exams referenced by student marks stay in
     * place. Returns true for any positive subject id, even when nothing was found or some
     * removals were refused, and false otherwise.
     */
    public boolean deleteBySubjectId(Long subjectId) {
        if (subjectId != null && subjectId > 0) {
            List<SubjectExam> list = subjectExamRepository.findBySubject(subjectId);
            if (list != null && list.size() > 0) {
                for (SubjectExam subjectExam : list) {
                    // remove's "-1" result is not checked here, so a refused deletion does not
                    // stop the loop.
                    remove(subjectExam.getId());
                }
            }
            return true;
        }
        return false;
    }
}
