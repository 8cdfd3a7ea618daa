/*
 * Serves subject records: it reads them singly or in pages, creates and updates them together with
 * their exams, learning skills and education level/type links, soft-deletes and restores them
 * through the voided flag, and runs searches written as JPQL strings. Create and update take the
 * user name from the Spring Security context to stamp the audit fields, and fall back to "Unknown
 * User" when there is no authentication. Each search method builds one where-clause string and
 * then binds parameters under the same conditions that added each clause, so the clauses and the
 * bindings must be changed together. buildTree pairs a lightweight subject list from this class
 * with semester-subject data from SemesterSubjectService.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Department;
import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.ExamSkill;
import com.calrerix.education.domain.LearningSkill;
import com.calrerix.education.domain.PrerequisiteSubject;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectEducationLevelType;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.domain.SubjectLearningSkill;
import com.calrerix.education.dto.PrerequisiteSubjectDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectEducationLevelTypeDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.SubjectLearningSkillDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.TreeSubjectSemesterSubjectDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.repository.ExamSkillRepository;
import com.calrerix.education.repository.LearningSkillRepository;
import com.calrerix.education.repository.SubjectEducationLevelTypeRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.SubjectLearningSkillRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.education.service.SubjectService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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
import org.springframework.transaction.annotation.Transactional;

/**
 * At class level this puts every public method in a Spring-managed transaction, so the lookups,
 * collection edits and final save of one call commit or roll back together.
 */
@Transactional
@Service
public class SubjectServiceImpl extends GenericServiceImpl<Subject, Long> implements SubjectService {
    @Autowired
    private SubjectRepository subjectRepository;
    @Autowired
    private SubjectExamRepository subjectExamRepository;
    @Autowired
    private EducationProgramRepository educationProgramRepository;
    @Autowired
    private DepartmentRepository departmentRepository;
    @Autowired
    private ExamSkillRepository examSkillRepository;
    @Autowired
    private EducationTypeRepository educationTypeRepository;
    @Autowired
    private EducationLevelRepository educationLevelRepository;
    /**
     * Runs the JPQL built at runtime in findByCode and the search methods, where the repositories'
     * fixed queries do not fit.
     */
    @Autowired
    public EntityManager manager;
    @Autowired
    LearningSkillRepository learningSkillRepository;
    @Autowired
    private SubjectEducationLevelTypeRepository subjectEducationLevelTypeRepository;

    /**
     * Returns a copy built by the Subject copy constructor rather than the entity the repository
     * loaded, so changes to the result are not made on the persistence context's instance.
     */
    @Override
    public Subject findById(Long id) {
        Subject subject = subjectRepository.findById(id);
        return new Subject(subject);
    }

    @Override
    public SubjectDto findByIdDto(Long id) {
        Subject subject = subjectRepository.findById(id);
        return new SubjectDto(subject);
    }

    /**
     * pageIndex is 1-based while PageRequest is 0-based: pageIndex 3 with pageSize 20 becomes page
     * 2, rows 40 to 59. A pageIndex of 0 or less gives a negative page, which PageRequest rejects
     * with IllegalArgumentException; searchSubject clamps instead.
     */
    @Override
    public Page<SubjectDto> findByPageSubjectName(String subjectName, int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
        return this.subjectRepository.findByPageSubjectName(subjectName, pageable);
    }

    /**
     * Converts each entity on the page to a SubjectDto and wraps the list in a PageImpl with the
     * same pageable and the repository's total, so callers still get the page count of the full
     * query.
     */
    @Override
    public Page<SubjectDto> getListSubject(int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
        Page<Subject> page = this.subjectRepository.getAll(pageable);
        List<SubjectDto> list = new ArrayList<SubjectDto>();
        for (int i = 0; i < page.getContent().size(); i++) {
            SubjectDto dto = new SubjectDto(page.getContent().get(i));
            list.add(dto);
        }
        Page<SubjectDto> ret = new PageImpl<SubjectDto>(list, pageable, page.getTotalElements());
        return ret;
    }

    /**
     * Returns null when no subject matches, so callers must check before use.
     */
    @Override
    public SubjectDto findDetaiById(Long id) {
        Subject subject = subjectRepository.findDetaiById(id);
        if (subject != null) {
            return new SubjectDto(subject);
        }
        return null;
    }

    /**
     * Updates an existing subject in place. Credits, fee type, exam time and isCurrentlyUsing are
     * always overwritten, so a null in the DTO clears them. Code, define code, the names,
     * isCalculateMark and subject type change only when the DTO value is non-null. The department
     * is cleared when the DTO has none, while the exam skill is kept.
     */
    @Override
    public Subject updateSubject(SubjectDto subject, Long subjectId) {
        // The principal is cast to User, so this needs an authentication whose principal is that
        // type; a missing authentication leaves the name as "Unknown User".
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        // subjectId must identify an existing subject: every later step uses the result without a
        // null check.
        Subject updateSubject = subjectRepository.findOne(new Long(subjectId));
        updateSubject.setModifyDate(currentDate);
        updateSubject.setModifiedBy(currentUserName);
        updateSubject.setNumberOfCredit(subject.getNumberOfCredit());
        updateSubject.setFeeType(subject.getFeeType());
        if (subject.getSubjectCode() != null)
            updateSubject.setSubjectCode(subject.getSubjectCode());
        if (subject.getDefineCode() != null)
            updateSubject.setDefineCode(subject.getDefineCode());
        if (subject.getSubjectName() != null)
            updateSubject.setSubjectName(subject.getSubjectName());
        if (subject.getSubjectNameEng() != null) {
            updateSubject.setSubjectNameEng(subject.getSubjectNameEng());
        }
        if (subject.getIsCalculateMark() != null) {
            updateSubject.setIsCalculateMark(subject.getIsCalculateMark());
        }
        if (subject.getSubjectType() != null) {
            updateSubject.setSubjectType(subject.getSubjectType());
        }
        // A null department in the DTO removes the link instead of keeping the stored one, unlike
        // most scalar fields above.
        if (subject.getDepartment() != null) {
            Department dep = departmentRepository.findById(subject.getDepartment().getId());
            updateSubject.setDepartment(dep);
        } else {
            updateSubject.setDepartment(null);
        }

        // getOne gives a JPA reference without loading the row, so a bad exam skill id only fails
        // when the reference is first read or flushed.
        if (subject.getExamSkill() != null && subject.getExamSkill().getId() != null) {
            ExamSkill examSkill = examSkillRepository.getOne(subject.getExamSkill().getId());
            updateSubject.setExamSkill(examSkill);
        }
        updateSubject.setExamTime(subject.getExamTime());

        updateSubject.setIsCurrentlyUsing(subject.getIsCurrentlyUsing());

        // An exam whose id is found is reused; otherwise a new one gets create stamps. A null or
        // empty exam list leaves the stored exams untouched.
        Set<SubjectExam> exams = new HashSet<SubjectExam>();
        if (subject.getExams() != null && subject.getExams().size() > 0) {
            for (SubjectExamDto exDto : subject.getExams()) {
                SubjectExam exam = null;
                if (exDto.getId() != null) {
                    exam = subjectExamRepository.findById(exDto.getId());
                }
                if (exam == null) {
                    exam = new SubjectExam();
                    exam.setCreateDate(currentDate);
                    exam.setCreatedBy(currentUserName);
                }
                // For a new exam this copies the DTO id too, which is null when the DTO had none
                // and an unknown value when the lookup above found nothing.
                exam.setId(exDto.getId());
                exam.setExamType(exDto.getExamType());
                exam.setCode(exDto.getCode());
                exam.setName(exDto.getName());
                exam.setCoefficient(exDto.getCoefficient());
                exam.setModifyDate(currentDate);
                exam.setModifiedBy(currentUserName);
                exam.setInputMarkType(exDto.getInputMarkType());
                exam.setSubject(updateSubject);
                exams.add(exam);
            }
            // Clearing and refilling the set the entity already holds keeps that collection
            // instance; a new set is assigned only when the subject has none.
            if (updateSubject.getExams() != null) {
                updateSubject.getExams().clear();
                updateSubject.getExams().addAll(exams);
            } else {
                updateSubject.setExams(exams);
            }
        }
        HashSet<PrerequisiteSubject> prerequisiteSubjects = new HashSet<PrerequisiteSubject>();
        if (subject.getPrerequisiteSubjects() != null && subject.getPrerequisiteSubjects().size() > 0) {
            Iterator<PrerequisiteSubjectDto> iter = subject.getPrerequisiteSubjects().iterator();
            while (iter.hasNext()) {
                PrerequisiteSubjectDto prsDto = iter.next();
                PrerequisiteSubject newPrS = new PrerequisiteSubject();
                newPrS.setCreateDate(currentDate);
                newPrS.setCreatedBy(currentUserName);
                newPrS.setPrerequiteMark(prsDto.getPrerequiteMark());
                newPrS.setPrerequiteType(prsDto.getPrerequiteType());
                Subject prerequisiteSubject = null;
                // The prerequisite subject is looked up by id first; the code is tried only when
                // no id is given or the id matched nothing, so an id wins over a code.
                if (prsDto.getPrerequisiteSubjectId() != null) {
                    prerequisiteSubject = subjectRepository.findOne(prsDto.getPrerequisiteSubjectId());
                    newPrS.setPrerequiteSubject(prerequisiteSubject);
                }
                if (prsDto.getPrerequiteSubjectCode() != null && prerequisiteSubject == null) {
                    prerequisiteSubject = subjectRepository.findByCode(prsDto.getPrerequiteSubjectCode());
                    newPrS.setPrerequiteSubject(prerequisiteSubject);
                }
                prerequisiteSubjects.add(newPrS);
            }
        }
        // Learning-skill rows are always created anew from the DTOs, and each one replaces the
        // stored set as a whole; a null or empty input leaves the stored skills as they are.
        if (subject.getSubjectLearningSkillDtos() != null && subject.getSubjectLearningSkillDtos().size() > 0){
            Set<SubjectLearningSkill> setSubjectLearningSkills = new HashSet<>();
            for (SubjectLearningSkillDto sls : subject.getSubjectLearningSkillDtos()){
                SubjectLearningSkill subjectLearningSkill = new SubjectLearningSkill();
                subjectLearningSkill.setSubject(updateSubject);
                // A skill is linked only for a positive id that exists; otherwise the row is kept
                // with hours and main-skill flag but no skill.
                if (sls.getLearningSkill() != null && sls.getLearningSkill().getId() != null && sls.getLearningSkill().getId() > 0){
                    LearningSkill learningSkill = learningSkillRepository.findOne(sls.getLearningSkill().getId());
                    if (learningSkill != null){
                        subjectLearningSkill.setLearningSkill(learningSkill);
                    }
                }
                subjectLearningSkill.setNumberHours(sls.getNumberHours());
                subjectLearningSkill.setIsMainSkill(sls.getIsMainSkill());
                setSubjectLearningSkills.add(subjectLearningSkill);
            }
            if (setSubjectLearningSkills.size() > 0){
                if (updateSubject.getSubjectLearningSkills() == null) {
                    updateSubject.setSubjectLearningSkills(setSubjectLearningSkills);
                } else {
                    updateSubject.getSubjectLearningSkills().clear();
                    updateSubject.getSubjectLearningSkills().addAll(setSubjectLearningSkills);
                }
            }
        }

        // Each DTO must carry an education type and level with ids, since both are dereferenced
        // directly. Unlike exams and skills, a null or empty list here clears the stored level
        // types.
        if (subject.getSubjectLevelTypes() != null && subject.getSubjectLevelTypes().size() > 0){
            Set<SubjectEducationLevelType> subjectEducationLevelTypes = new HashSet<>();
            for (SubjectEducationLevelTypeDto dto : subject.getSubjectLevelTypes()){
                EducationType educationType = educationTypeRepository.getOne(dto.getEducationType().getId());
                EducationLevel educationLevel = educationLevelRepository.getOne(dto.getEducationLevel().getId());

                SubjectEducationLevelType domain = null;
                // A link with an id is reused through getOne and gets only modify stamps; a link
                // without one is created with create stamps as well.
                if(dto.getId() != null){
                    domain = subjectEducationLevelTypeRepository.getOne(dto.getId());
                }
                if(domain == null){
                    domain = new SubjectEducationLevelType();
                    domain.setCreateDate(currentDate);
                    domain.setCreatedBy(currentUserName);
                }
                if(domain != null){
                    domain.setModifiedBy(currentUserName);
                    domain.setModifyDate(currentDate);
                }
                domain.setSubject(updateSubject);
                domain.setEducationLevel(educationLevel);
                domain.setEducationType(educationType);
                subjectEducationLevelTypes.add(domain);
            }
            if (updateSubject.getSubjectLevelTypes() != null) {
                updateSubject.getSubjectLevelTypes().clear();
                updateSubject.getSubjectLevelTypes().addAll(subjectEducationLevelTypes);
            } else {
                updateSubject.setSubjectLevelTypes(subjectEducationLevelTypes);
            }
        } else {
            if (updateSubject.getSubjectLevelTypes() != null){
                updateSubject.getSubjectLevelTypes().clear();
            }
        }

        updateSubject.setFeeType(subject.getFeeType());
        // save returns the managed instance, which is then copied for the caller like findById.
        updateSubject = subjectRepository.save(updateSubject);
        return new Subject(updateSubject);
    }

    /**
     * Creates a new subject from the DTO, with create and modify stamps both set to the same time.
     * Every exam and learning-skill row is new, and level-type links with an id are fetched by
     * reference and moved onto the new subject.
     */
    @Override
    public SubjectDto saveSubject(SubjectDto subjectDto) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        Subject subject = new Subject();
        subject.setCreatedBy(currentUserName);
        subject.setModifiedBy(currentUserName);
        subject.setCreateDate(currentDate);
        subject.setModifyDate(currentDate);
        subject.setSubjectName(subjectDto.getSubjectName());
        subject.setSubjectCode(subjectDto.getSubjectCode());
        subject.setDefineCode(subjectDto.getDefineCode());
        subject.setSubjectNameEng(subjectDto.getSubjectNameEng());
        subject.setNumberOfCredit(subjectDto.getNumberOfCredit());
        subject.setIsCurrentlyUsing(subjectDto.getIsCurrentlyUsing());
        subject.setIsCalculateMark(subjectDto.getIsCalculateMark());
        subject.setSubjectType(subjectDto.getSubjectType());
        subject.setFeeType(subjectDto.getFeeType());
        // Department is resolved by id first, then by code; with neither, the subject is saved
        // without one.
        if (subjectDto.getDepartment() != null && subjectDto.getDepartment().getId() != null) {
            Department dep = departmentRepository.findById(subjectDto.getDepartment().getId());
            subject.setDepartment(dep);
        } else if (subjectDto.getDepartment() != null && subjectDto.getDepartment().getCode() != null){
        	List<Department> dep = departmentRepository.findByCode(subjectDto.getDepartment().getCode());
        	if(dep != null && dep.size()>0){
        		subject.setDepartment(dep.get(0));
        	}
        }

        if (subjectDto.getExamSkill() != null && subjectDto.getExamSkill().getId() != null) {
            ExamSkill examSkill = examSkillRepository.getOne(subjectDto.getExamSkill().getId());
            subject.setExamSkill(examSkill);
        }
        subject.setExamTime(subjectDto.getExamTime());

        Set<SubjectExam> exams = new HashSet<SubjectExam>();
        if (subjectDto.getExams() != null && subjectDto.getExams().size() > 0) {
            // DTO exam ids are not read here, so every exam is inserted as a new row.
            for (SubjectExamDto exDto : subjectDto.getExams()) {
                SubjectExam exam = new SubjectExam();
                exam.setCode(exDto.getCode());
                exam.setName(exDto.getName());
                exam.setExamType(exDto.getExamType());
                exam.setCoefficient(exDto.getCoefficient());
                exam.setModifyDate(currentDate);
                exam.setModifiedBy(currentUserName);
                exam.setCreateDate(currentDate);
                exam.setCreatedBy(currentUserName);
                exam.setSubject(subject);
                exam.setInputMarkType(exDto.getInputMarkType());
                exams.add(exam);
            }
            subject.setExams(exams);
        }
        HashSet<PrerequisiteSubject> prerequisiteSubjects = new HashSet<PrerequisiteSubject>();
        if (subjectDto.getPrerequisiteSubjects() != null && subjectDto.getPrerequisiteSubjects().size() > 0) {
            Iterator<PrerequisiteSubjectDto> iter = subjectDto.getPrerequisiteSubjects().iterator();
            while (iter.hasNext()) {
                PrerequisiteSubjectDto prsDto = iter.next();
                PrerequisiteSubject newPrS = new PrerequisiteSubject();
                newPrS.setCreateDate(currentDate);
                newPrS.setCreatedBy(currentUserName);
                newPrS.setPrerequiteMark(prsDto.getPrerequiteMark());
                newPrS.setPrerequiteType(prsDto.getPrerequiteType());
                Subject prerequisiteSubject = null;
                // Same lookup order as in updateSubject: id first, code only as a fallback.
                if (prsDto.getPrerequisiteSubjectId() != null) {
                    prerequisiteSubject = subjectRepository.findOne(prsDto.getPrerequisiteSubjectId());
                    newPrS.setPrerequiteSubject(prerequisiteSubject);
                }
                if (prsDto.getPrerequiteSubjectCode() != null && prerequisiteSubject == null) {
                    prerequisiteSubject = subjectRepository.findByCode(prsDto.getPrerequiteSubjectCode());
                    newPrS.setPrerequiteSubject(prerequisiteSubject);
                }
            }
        }
        if (subjectDto.getSubjectLearningSkillDtos() != null && subjectDto.getSubjectLearningSkillDtos().size() > 0){
            Set<SubjectLearningSkill> setSubjectLearningSkills = new HashSet<>();
            for (SubjectLearningSkillDto sls : subjectDto.getSubjectLearningSkillDtos()){
                SubjectLearningSkill subjectLearningSkill = new SubjectLearningSkill();
                subjectLearningSkill.setSubject(subject);
                if (sls.getLearningSkill() != null && sls.getLearningSkill().getId() != null && sls.getLearningSkill().getId() > 0){
                    LearningSkill learningSkill = learningSkillRepository.findOne(sls.getLearningSkill().getId());
                    if (learningSkill != null){
                        subjectLearningSkill.setLearningSkill(learningSkill);
                    }
                }
                subjectLearningSkill.setNumberHours(sls.getNumberHours());
                subjectLearningSkill.setIsMainSkill(sls.getIsMainSkill());
                setSubjectLearningSkills.add(subjectLearningSkill);
            }
            if (setSubjectLearningSkills.size() > 0){
                if (subject.getSubjectLearningSkills() == null) {
                    subject.setSubjectLearningSkills(setSubjectLearningSkills);
                } else {
                    subject.getSubjectLearningSkills().clear();
                    subject.getSubjectLearningSkills().addAll(setSubjectLearningSkills);
                }
            }
        }

        // Same level-type handling as updateSubject; each DTO needs non-null education type and
        // level ids.
        if (subjectDto.getSubjectLevelTypes() != null && subjectDto.getSubjectLevelTypes().size() > 0){
            Set<SubjectEducationLevelType> subjectEducationLevelTypes = new HashSet<>();
            for (SubjectEducationLevelTypeDto dto : subjectDto.getSubjectLevelTypes()){
                EducationType educationType = educationTypeRepository.getOne(dto.getEducationType().getId());
                EducationLevel educationLevel = educationLevelRepository.getOne(dto.getEducationLevel().getId());

                SubjectEducationLevelType domain = null;
                if(dto.getId() != null){
                    domain = subjectEducationLevelTypeRepository.getOne(dto.getId());
                }
                if(domain == null){
                    domain = new SubjectEducationLevelType();
                    domain.setCreateDate(currentDate);
                    domain.setCreatedBy(currentUserName);
                }
                if(domain != null){
                    domain.setModifiedBy(currentUserName);
                    domain.setModifyDate(currentDate);
                }
                domain.setSubject(subject);
                domain.setEducationLevel(educationLevel);
                domain.setEducationType(educationType);
                subjectEducationLevelTypes.add(domain);
            }
            if (subject.getSubjectLevelTypes() != null) {
                subject.getSubjectLevelTypes().clear();
                subject.getSubjectLevelTypes().addAll(subjectEducationLevelTypes);
            } else {
                subject.setSubjectLevelTypes(subjectEducationLevelTypes);
            }
        } else {
            if (subject.getSubjectLevelTypes() != null){
                subject.getSubjectLevelTypes().clear();
            }
        }

        subject.setFeeType(subjectDto.getFeeType());
        subject = subjectRepository.save(subject);
        return new SubjectDto(subject);
    }

    /**
     * Only inserts: a DTO is passed to saveSubject when neither its id nor its subject code
     * matches a stored subject and it has a code. Matching subjects are left unchanged, and DTOs
     * without a code are skipped. For example, a DTO with an unknown id but an existing code is
     * skipped.
     */
    @Override
    public List<SubjectDto> saveOrUpdateListSubject(List<SubjectDto> listSubject) {
        ArrayList<SubjectDto> ret = new ArrayList<SubjectDto>();
        for (int i = 0; i < listSubject.size(); i++) {
            SubjectDto dto = listSubject.get(i);
            Subject subject = null;
            if (dto.getId() != null) {
                subject = subjectRepository.findById(dto.getId());
            }
            if (subject == null && dto.getSubjectCode() != null) {
                // Check tồn tại code (trường hợp true) => duplicate
                subject = subjectRepository.findByCode(dto.getSubjectCode());
            }
            if (subject == null && dto.getSubjectCode() != null) {
                this.saveSubject(dto);
            }
        }
        return ret;
    }

    /**
     * Soft delete: the row stays and only voided is set. A null or unknown id returns an empty DTO
     * with retCode -1 as the failure marker.
     */
    @Override
    public SubjectDto removeSubject(Long subjectId) {
        Subject subject = null;
        if (subjectId != null) {
            subject = subjectRepository.findById(subjectId);
        }
        if (subject != null) {
            subject.setVoided(true);
            subject = subjectRepository.save(subject);
            return new SubjectDto(subject);
        }
        SubjectDto ret = new SubjectDto();
        ret.setRetCode(-1);
        return ret;
    }

    /**
     * Returns the first subject with the given code, or null when none has it. Without an ORDER
     * BY, the database decides which row comes first when codes repeat.
     */
    @Override
    public Subject findByCode(String code) {
        String sql = " SELECT s from Subject s WHERE s.subjectCode=:code ";
        Query q = manager.createQuery(sql, Subject.class);
        q.setParameter("code", code);
        List<Subject> lst = q.getResultList();
        if (lst != null && !lst.isEmpty()) {
            return lst.get(0);
        }
        return null;
    }

    /**
     * A null repository result marks the code as free. A non-empty one marks it as duplicate and
     * lists the name and code of each match. An empty list takes neither branch and leaves the
     * flag at the DTO's default.
     */
    @Override
    public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
        ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto = new ViewCheckDuplicateCodeDto();
        List<Subject> list  = subjectRepository.findListByCode(code);
        if (list == null){
            viewCheckDuplicateCodeDto.setDuplicate(false);
        } else if (list != null && list.size() > 0){
            viewCheckDuplicateCodeDto.setDuplicate(true);
            List<SubjectDto> dtos = new ArrayList<>();
            for (Subject subject : list){
                SubjectDto dto = new SubjectDto();
                dto.setSubjectName(subject.getSubjectName());
                dto.setSubjectCode(subject.getSubjectCode());
                dtos.add(dto);
            }
            viewCheckDuplicateCodeDto.setListSubject(dtos);
        }
        return viewCheckDuplicateCodeDto;
    }

    /**
     * Returns null when the subject does not exist; otherwise it returns the learning-skill DTOs
     * the repository returns for that subject id.
     */
    @Override
    public List<SubjectLearningSkillDto> getListSubjectLearningSkill(Long subjectId) {
        Subject s =  subjectRepository.findById(subjectId);
        if (s != null){
            List<SubjectLearningSkillDto> list = subjectLearningSkillRepository.findById(s.getId());
            return list;
        }
        return null;
    }

    /**
     * Field injection means this declaration's position among the methods has no effect on when it
     * is set.
     */
    @Autowired
    SubjectLearningSkillRepository subjectLearningSkillRepository;
    /**
     * Paged search with 1-based pageIndex clamped so that 0 or a negative value means the first
     * page. The same where clause is appended to the data and the count query, so the total
     * matches the filtered rows.
     */
    @Override
    public Page<SubjectDto> searchSubject(SubjectDto searchDto, int pageIndex, int pageSize) {
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        String textSearch = searchDto.getTextSearch();
        String sql = "select new com.calrerix.education.dto.SubjectDto(s) from Subject s where (1=1)";
        String sqlCount = "select count(s.id) from Subject s where (1=1)";
        String whereClause = "";
        // The text matches name or code as a substring. Case sensitivity is left to the database
        // here, unlike getListSubject, which lowercases both sides.
        if (textSearch != null && textSearch.length() > 0) {
            whereClause += " and (s.subjectName like :textSearch or s.subjectCode like :textSearch)";
        }
        if (searchDto.getDepartment() != null && searchDto.getDepartment().getId() != null){
            whereClause += " and s.department.id =:departmentId";
        }
        // voided null means no filter, true means only voided rows, and false treats both null and
        // false as active.
        if (searchDto.getVoided() != null && searchDto.getVoided() == true){
            whereClause += " and s.voided =true";
        } else if (searchDto.getVoided() != null && searchDto.getVoided() == false){
            whereClause += " and (s.voided is null or s.voided =false) ";
        }

        sql += whereClause;
        sqlCount += whereClause;
        Query q = manager.createQuery(sql, SubjectDto.class);
        Query qCount = manager.createQuery(sqlCount);
        // Each parameter is bound only under the same test that added its clause; binding a name
        // not in the query, or leaving one in it unbound, makes JPA throw.
        if (textSearch != null && textSearch.length() > 0) {
            q.setParameter("textSearch", '%' + textSearch + '%');
            qCount.setParameter("textSearch", '%' + textSearch + '%');
        }
        if (searchDto.getDepartment() != null && searchDto.getDepartment().getId() != null){
            q.setParameter("departmentId", searchDto.getDepartment().getId());
            qCount.setParameter("departmentId", searchDto.getDepartment().getId());
        }
        // Offset is the zero-based page times the page size: pageIndex 2 with pageSize 10 becomes
        // page 1, so rows 10 to 19.
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);
        // JPQL COUNT yields a Long, hence the cast.
        Long numberResult = (Long) qCount.getSingleResult();
        Page<SubjectDto> page = new PageImpl<SubjectDto>(q.getResultList(), pageable, numberResult);
        return page;
    }

    /**
     * Restores a soft-deleted subject and stamps modify fields. Only a subject whose voided is
     * true is changed; otherwise an empty SubjectDto is returned, with no retCode set, unlike
     * removeSubject.
     */
    @Override
    public SubjectDto updateVoided(Long subjectId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
        SubjectDto ret = new SubjectDto();
        Subject subject = subjectRepository.findById(subjectId);
        if (subject != null && subject.getVoided() != null && subject.getVoided() == true) {
            subject.setVoided(false);
            subject.setModifiedBy(currentUserName);
            subject.setModifyDate(currentDate);
            subjectRepository.save(subject);
            ret = new SubjectDto(subject);
        }
        return ret;
    }
    /**
     * Unpaged search sorted by name and case-insensitive on name and code: textSearch "Math" binds
     * "%math%" against lowercased columns. It also filters by department and by id.
     */
    @Override
    public List<SubjectDto> getListSubject(SubjectDto searchDto) {
        String textSearch = searchDto.getTextSearch();
        String sql = "select new com.calrerix.education.dto.SubjectDto(s) from Subject s where (1=1)";
        String whereClause = "";
        if (textSearch != null && textSearch.length() > 0) {
            whereClause += " and (LOWER(s.subjectName) like :textSearch or LOWER(s.subjectCode) like :textSearch)";
        }
        // The nested department id takes priority; departmentId is used only when it is absent and
        // positive. Both branches use one parameter name, and the binding below follows the same
        // order.
        if (searchDto.getDepartment() != null && searchDto.getDepartment().getId() != null) {
            whereClause += " and s.department.id =:departmentId";
        }else if(searchDto.getDepartmentId() != null && searchDto.getDepartmentId() >0){
        	whereClause += " and s.department.id =:departmentId";
        }
        if (searchDto.getVoided() != null && searchDto.getVoided() == true) {
            whereClause += " and s.voided =true";
        } else if (searchDto.getVoided() != null && searchDto.getVoided() == false) {
            whereClause += " and (s.voided is null or s.voided =false) ";
        }
        // Only a positive id adds the filter; null or zero leaves all subjects in.
        if(searchDto.getId() != null && searchDto.getId()>0){
            whereClause += " and s.id =:id";
        }
        sql += whereClause;
        sql += " order by s.subjectName asc";
        Query q = manager.createQuery(sql, SubjectDto.class);

        if (textSearch != null && textSearch.length() > 0) {
            q.setParameter("textSearch", '%' + textSearch.toLowerCase() + '%');
        }
        if (searchDto.getDepartment() != null && searchDto.getDepartment().getId() != null) {
            q.setParameter("departmentId", searchDto.getDepartment().getId());
        }else if(searchDto.getDepartmentId() != null && searchDto.getDepartmentId() >0){
        	q.setParameter("departmentId", searchDto.getDepartmentId());
        }
        if(searchDto.getId() != null && searchDto.getId()>0){
            q.setParameter("id",searchDto.getId());
        }

        List<SubjectDto> page = q.getResultList() ;
        return page;
    }

    /**
     * Returns every subject through the SubjectDto(s, true) constructor, sorted by name; a null
     * voided applies no voided filter.
     */
    @Override
    public List<SubjectDto> getAll(Boolean voided) {
        List<SubjectDto> ret = new ArrayList<>();
        String sql = "select new com.calrerix.education.dto.SubjectDto(s,true) from Subject s where (1=1)";

        String whereClause = "";
        if (voided != null && voided) {
            whereClause += " and s.voided =true";
        } else if (voided != null && voided == false) {
            whereClause += " and (s.voided is null or s.voided =false) ";
        }

        sql += whereClause;
        sql += " order by s.subjectName asc";
        Query q = manager.createQuery(sql, SubjectDto.class);

        ret = (List<SubjectDto>) q.getResultList();

        return ret;
    }

    @Autowired
    SemesterSubjectService semesterSubjectService;
    /**
     * Fetches active subjects (voided null or false), optionally narrowed to dto's subjectId, plus
     * the semester subjects for the same search object. It builds one tree node per subject, and
     * each node receives the whole semester-subject list.
     */
    @Override
    public List<TreeSubjectSemesterSubjectDto> buildTree(SearchObjectDto dto){
        List<SubjectDto> subjects = getListSubject(dto,false);
        List<SemesterSubjectDto> semesterSubjects = semesterSubjectService.getSemesterSubjectDto(dto);
        List<TreeSubjectSemesterSubjectDto> list = new ArrayList<>();

        for(SubjectDto s : subjects) {
            TreeSubjectSemesterSubjectDto item = new TreeSubjectSemesterSubjectDto(s,semesterSubjects);
            list.add(item);
        }
        return list;
    }

    /**
     * Projects only id, code, both names and credits into SubjectDto, which is lighter than
     * building from the full entity. A null or non-positive subjectId means no id filter, and
     * voided follows the same three-way rule as the other searches.
     */
    @Override
    public List<SubjectDto> getListSubject(SearchObjectDto searchDto, Boolean voided) {
        String sql = "select new com.calrerix.education.dto.SubjectDto(s.id, s.subjectCode, s.subjectName,s.subjectNameEng,s.numberOfCredit) from Subject s where (1=1)";

        String whereClause = "";
        if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0L) {
            whereClause += " and s.id =:id";
        }
        if (voided != null && voided) {
            whereClause += " and s.voided =true";
        } else if (voided != null && voided == false) {
            whereClause += " and (s.voided is null or s.voided =false) ";
        }

        sql += whereClause;
        sql += " order by s.subjectName asc";
        Query q = manager.createQuery(sql, SubjectDto.class);

        if (searchDto.getSubjectId() != null && searchDto.getSubjectId() > 0L) {
            q.setParameter("id", searchDto.getSubjectId());
        }
        List<SubjectDto> page = q.getResultList();
        return page;
    }
}
