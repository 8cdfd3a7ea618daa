/*
 * Builds and maintains student receivables and payables, mainly per-semester tuition. A semester's
 * course registrations are grouped by student and each subject is priced from the student's
 * program fee rows or the semester's per-credit rate. The result is saved either as
 * fee-calculation rows or as receivables, with one detail and one inventory item per subject.
 * Payments go through checkReceivePayAbleIsComplete, which recomputes the adjusted and paid
 * amounts, refunds or tops up through voucher-detail links, and sets the status. The remaining
 * methods build JPQL from optional filters, bind each parameter only when its clause was added,
 * and limit reports to the logged-in user's training bases.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.dto.PersonDto;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.Const;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.EducationVoucherDetail;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.InventoryItem;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.ReceivePayAble;
import com.calrerix.education.domain.ReceivePayAbleDetail;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;
import com.calrerix.education.domain.VoucherDetailRecievePayAbleLink;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.StudentTuitionFeeDto;
import com.calrerix.education.dto.TuitionFeeDto.ReportInputParamDto;
import com.calrerix.education.dto.TuitionFeePerSemesterByProgramDetailDto;
import com.calrerix.education.dto.functiondto.InventoryReportDto;
import com.calrerix.education.dto.functiondto.ScholarshipReceiveReportByDateResultDto;
import com.calrerix.education.dto.functiondto.ScholarshipReceiveReportSearchDto;
import com.calrerix.education.dto.view.StudentReceivePayAbleDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.repository.EducationVoucherDetailRepository;
import com.calrerix.education.repository.EducationVoucherRepository;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.ProgramSubjectRepository;
import com.calrerix.education.repository.ReceivePayAbleRepository;
import com.calrerix.education.repository.SemesterRegisterPeriodRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SpecialityRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.repository.VoucherDetailRecievePayAbleLinkRepository;
import com.calrerix.education.service.DiscountTuitionFeeService;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.DateUtils;
import com.calrerix.education.utils.EduDateTimeUtil;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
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

/**
 * Spring service for ReceivePayAble keyed by Long ids. The findById and save calls and the manager
 * used by every JPQL query below come from GenericServiceImpl, not from this class.
 */
@Service
public class ReceivePayAbleServiceImpl extends GenericServiceImpl<ReceivePayAble, Long> implements ReceivePayAbleService {
    /**
     * Injected repositories and services. The pricing methods use the mark, registration, program
     * and fee repositories. Saving uses the receivable, inventory and voucher repositories. The
     * report methods use userTrainingBaseService to limit rows to the user's training bases.
     */
    @Autowired
    ReceivePayAbleRepository receivePayAbleRepository;

    @Autowired
    StudentSubjectMarkRepository studentSubjectMarkRepository;

    @Autowired
    StudentCourseSubjectRepository studentCourseSubjectRepository;

    @Autowired
    StudentCourseSubjectService studentCourseSubjectService;

    @Autowired
    EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;

    @Autowired
    ProgramSubjectRepository programSubjectRepository;

    @Autowired
    CourseSubjectRepository courseSubjectRepository;

    @Autowired
    StudentRepository studentRepository;

    @Autowired
    SemesterRepository semesterRepository;

    @Autowired
    EducationProgramRepository educationProgramRepository;

    @Autowired
    FeeItemService feeItemService;

    @Autowired
    StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;

    @Autowired
    StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;

    @Autowired
    DiscountTuitionFeeService discountTuitionFeeService;

    @Autowired
    InventoryItemRepository inventoryItemRepository;

    @Autowired
    EducationVoucherRepository educationVoucherRepository;

    @Autowired
    EducationVoucherDetailRepository educationVoucherDetailRepository;

    @Autowired
    VoucherDetailRecievePayAbleLinkRepository voucherDetailRecievePayAbleLinkRepository;

    @Autowired
    UserTrainingBaseService userTrainingBaseService;

    @Autowired
    EnrollmentClassRepository enrollmentClassRepository;

    @Autowired
    SpecialityRepository specialityRepository;

    @Autowired
    TrainingBaseRepository trainingBaseRepository;

    @Autowired
    CourseYearRepository courseYearRepository;

    @Autowired
    EducationLevelRepository educationLevelRepository;

    @Autowired
    EducationTypeRepository educationTypeRepository;

    @Autowired
    StaffRepository staffRepository;

    @Autowired
    SemesterRegisterPeriodRepository semesterRegisterPeriodRepository;

    /**
     * Runs the fee calculation and persists it as receivables through saveFinalTuitionFee. Saving
     * happens only when at least one student has priced registrations. A missing semester or an
     * empty grouping gives null, not an empty list, so callers must check for null.
     */
    @Override
    public List<ReceivePayAbleDto> calculateAndSaveTuitionPerSemesterByEduProgram(Long semesterId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
        StudentTuitionFeeDto dto = calculateTuitionPerSemesterByEduProgram(semesterId, courseYearId, departmentId, specialityId, enrollmentClassId);
        // The detail list stays null when no registration had a student, so all three checks are
        // needed before saving.
        if (dto != null && dto.getTuitionFeePerSemesterByProgramDetailDtos() != null && dto.getTuitionFeePerSemesterByProgramDetailDtos().size() > 0) {
            return saveFinalTuitionFee(dto.getTuitionFeePerSemesterByProgramDetailDtos());
        }
        return null;
    }

    /**
     * Same calculation as the receivable variant, but the result is stored as fee-calculation rows
     * through saveTuitionFeeCalculated. Calling both methods repeats the whole calculation,
     * including every repository lookup.
     */
    @Override
    public List<StudentTuitionFeeCalculate> calculateAndSaveTuitionPerSemester(Long semesterId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
        StudentTuitionFeeDto dto = calculateTuitionPerSemesterByEduProgram(semesterId, courseYearId, departmentId, specialityId, enrollmentClassId);
        if (dto != null && dto.getTuitionFeePerSemesterByProgramDetailDtos() != null && dto.getTuitionFeePerSemesterByProgramDetailDtos().size() > 0) {
            return saveTuitionFeeCalculated(dto.getTuitionFeePerSemesterByProgramDetailDtos());
        }
        return null;
    }

    /**
     * Returns null when semesterId matches no semester. Otherwise it returns a DTO holding the
     * semester and, if any registration with a student was found, one priced detail per student.
     * The detail list is created only when at least one group exists.
     */
    @Override
    public StudentTuitionFeeDto calculateTuitionPerSemesterByEduProgram(Long semesterId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
        StudentTuitionFeeDto ret = null;
        // findOne resolves the semester. Nothing else is queried when the semester does not
        // resolve.
        Semester se = semesterRepository.findOne(semesterId);
        if (se != null) {
            ret = new StudentTuitionFeeDto();
            SemesterDto semesterDto = new SemesterDto(se);
            ret.setSemester(semesterDto);
//			tinh toan tung mon hoc - voi moi mon hoc co cac tinh huong dang ky khac nhau - voi moi hinh thuc hoc tap khac nhau
            List<StudentCourseSubject> lstStudentCourseSubject = receivePayAbleRepository.findSubjectRegisteredBySemester(semesterId, 0L, courseYearId, departmentId, specialityId, enrollmentClassId);
            // The registrations returned by the query are grouped per student before any pricing.
            // A null list leaves ret holding only the semester.
            if (lstStudentCourseSubject != null) {
                // Each new student gets a freshly built StudentDto key. Grouping therefore does
                // not rely on key equality: every registration is matched by comparing student ids
                // against all existing keys. The cost grows with the number of students times the
                // number of registrations.
                Hashtable<StudentDto, List<StudentCourseSubjectDto>> hsh = new Hashtable<StudentDto, List<StudentCourseSubjectDto>>();
                for (StudentCourseSubject studentCourseSubject : lstStudentCourseSubject) {
                    // The empty-map branch does the same work as the not-found branch below. A
                    // registration without a student is dropped in both branches and never priced.
                    if (hsh.isEmpty()) {
                        if (studentCourseSubject.getStudent() != null) {
                            List<StudentCourseSubjectDto> lst = new ArrayList<StudentCourseSubjectDto>();
                            lst.add(new StudentCourseSubjectDto(studentCourseSubject));
                            hsh.put(new StudentDto(studentCourseSubject.getStudent()), lst);
                        }
                        continue;
                    } else {
                        boolean contain = false;
                        for (StudentDto h : hsh.keySet()) {
                            // The registration's student id must be non-null, because equals is
                            // called on it. Each student has exactly one key, so at most one key
                            // matches.
                            if (studentCourseSubject.getStudent() != null && studentCourseSubject.getStudent().getId().equals(h.getId())) {
                                hsh.get(h).add(new StudentCourseSubjectDto(studentCourseSubject));
                                contain = true;
                            }
                        }
                        // No key carried this student's id, so a new group is opened with this
                        // registration as its first entry.
                        if (!contain) {
                            if (studentCourseSubject.getStudent() != null) {
                                List<StudentCourseSubjectDto> lst = new ArrayList<StudentCourseSubjectDto>();
                                lst.add(new StudentCourseSubjectDto(studentCourseSubject));
                                hsh.put(new StudentDto(studentCourseSubject.getStudent()), lst);
                            }
                        }
                    }
                }
                // Hashtable key order is unspecified. The resulting detail list is therefore
                // ordered neither by student nor by registration.
                if (!hsh.isEmpty()) {
                    ret.setTuitionFeePerSemesterByProgramDetailDtos(new ArrayList<TuitionFeePerSemesterByProgramDetailDto>());
                    for (StudentDto h : hsh.keySet()) {
                        // Each student is priced using only that student's own registrations and
                        // the shared semester DTO.
                        TuitionFeePerSemesterByProgramDetailDto tfDto = calculateDetailDto(h, semesterDto, hsh.get(h));
                        ret.getTuitionFeePerSemesterByProgramDetailDtos().add(tfDto);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Prices one student's registrations and sums the per-subject fees into amount. It also
     * records the largest discount proportion for the tuition fee item. The discount is stored
     * beside the amount and does not reduce it here. Example: subjects priced 1,500 and 900 plus
     * one unpriced subject give an amount of 2,400 with the discount reported separately.
     */
    @Override
    public TuitionFeePerSemesterByProgramDetailDto calculateDetailDto(StudentDto student, SemesterDto semester, List<StudentCourseSubjectDto> lstStudentCourseSubject) {
        TuitionFeePerSemesterByProgramDetailDto obj = new TuitionFeePerSemesterByProgramDetailDto();
        obj.setStudent(student);
        List<StudentCourseSubjectDto> ret = new ArrayList<StudentCourseSubjectDto>();
        // Starts at zero, so a student whose subjects all lack a fee gets an amount of 0, not
        // null.
        Double tuitionFee = new Double(0);
        ret = calculateTuitionFeePerSemesterPerSubjectByEduProgram(student, semester, lstStudentCourseSubject);
        // ret is the same list that was passed in, with fee fields already filled on its elements.
        if (ret != null && !ret.isEmpty()) {
            for (StudentCourseSubjectDto studentCourseSubjectDto : ret) {
                // A subject with no computed fee leaves getTuitionFee() null and adds nothing.
                if (studentCourseSubjectDto.getTuitionFee() != null) {
                    tuitionFee += studentCourseSubjectDto.getTuitionFee();
                }
            }
        }

        // If the tuition fee item is not found, id 0 is passed to the discount lookup.
        FeeItem feeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
        Long feeId = 0L;
        if (feeItem != null) {
            feeId = feeItem.getId();
        }
        // The Float result is unboxed on the next line. The discount service must therefore return
        // a value even for a student with no discount.
        Float maxProportionDiscount = discountTuitionFeeService.findMaxDiscountTuitionFee(student.getId(), semester.getId(), feeId);
        Double discountMax = (double) maxProportionDiscount;
        // The priced registration DTOs are kept on the detail so the save methods can build one
        // row per subject from them.
        obj.setStudentCourseSubjectDtos(ret);
        obj.setAmount(tuitionFee);
        obj.setDiscountPercent(discountMax);
        obj.setSemesterId(semester.getId());
        return obj;
    }

    /**
     * Fills fee fields in place on the given registration DTOs and returns the same list. Nothing
     * is done when any argument is null or the list is empty. Only registrations of this student
     * whose course subject has no parent are priced; all others come back unchanged.
     */
    @Override
    public List<StudentCourseSubjectDto> calculateTuitionFeePerSemesterPerSubjectByEduProgram(StudentDto student, SemesterDto semester, List<StudentCourseSubjectDto> lstStudentCourseSubject) {
        if (student != null && semester != null && lstStudentCourseSubject != null && !lstStudentCourseSubject.isEmpty()) {

            // Collects the ids of all the student's programs and remembers the one flagged as
            // main. If several programs are flagged, the last one seen wins.
            List<Long> programIds = new ArrayList<Long>();
            EducationProgramDto mainSpec = null;
            if (student.getPrograms() != null && !student.getPrograms().isEmpty()) {
                for (StudentEducationProgramDto pro : student.getPrograms()) {
                    if (pro.getProgram() != null) {
                        programIds.add(pro.getProgram().getId());
                    }

                    // isMain is a Boolean, so it is checked for null before unboxing.
                    if (pro.getIsMain() != null && pro.getIsMain()) {
                        mainSpec = pro.getProgram();
                    }
                }
            }

            List<EducationProgram> programs = new ArrayList<EducationProgram>();
            if (!programIds.isEmpty()) {
                // Programs are loaded together with their subject lists. The lists decide which
                // program each registered subject belongs to.
                programs = new ArrayList<EducationProgram>(educationProgramRepository.getListProgramWithSubject(programIds));
            }

            // Fee rows for all of the student's programs are fetched once and searched per subject
            // below. Without programs listFee stays null, and every subject falls back to the
            // semester rate.
            List<EducationProgramTuitionFee> listFee = null;
            if (programIds != null && !programIds.isEmpty()) {
                listFee = educationProgramTuitionFeeRepository.getListByListProgram(programIds);
            }

            // Registrations made before the semester's start date are the history.
            // calculateTuitionPerSubjectByMark uses them to mark a subject as relearned when the
            // subject has no positive mark result.
            List<StudentCourseSubject> listOldRegis = studentCourseSubjectRepository.getListSubjectRegistedBeforeDate(student.getId(), semester.getStartDate());

            // The subject id is compared along the chain courseSubject, semesterSubject, subject.
            // Each link must be non-null for a registration that gets priced.
            for (StudentCourseSubjectDto dto : lstStudentCourseSubject) {
                if (dto.getStudent() != null && dto.getStudent().getId().equals(student.getId())) {
                    // Child course subjects, those with a parent, are skipped, so only top-level
                    // subjects carry a fee.
                    if (dto.getCourseSubject().getParent() == null) {
                        boolean isMainspec = false;
                        List<Long> tempProgramIds = new ArrayList<Long>();
                        // With several programs, a subject is tied to every program whose subject
                        // list contains it. With exactly one program, the subject is tied to it
                        // without checking membership. A subject found in no program leaves
                        // tempProgramIds empty, no fee row matches, and the semester rate applies.
                        if (programs != null && !programs.isEmpty()) {
                            if (programs.size() > 1) {
                                for (EducationProgram prop : programs) {
                                    if (prop.getSubjects() != null && !prop.getSubjects().isEmpty()) {
                                        for (ProgramSubject subj : prop.getSubjects()) {
                                            if (subj.getSubject().getId().equals(dto.getCourseSubject().getSemesterSubject().getSubject().getId())) {
                                                tempProgramIds.add(prop.getId());
                                            }
                                        }
                                    }
                                }
                            } else {
                                tempProgramIds.add(programs.get(0).getId());
                            }
                        }

                        // Takes the first fee row that belongs to a candidate program. A row of
                        // the main program replaces it and sets isMainspec. The break leaves only
                        // the inner loop. Later rows cannot displace the chosen fee unless they
                        // also belong to the main program. Example: candidate programs A and B,
                        // with B as main and rows listed A then B, give B's row with
                        // main-speciality pricing.
                        EducationProgramTuitionFee fee = null;
                        if (listFee != null && !listFee.isEmpty()) {
                            for (EducationProgramTuitionFee f : listFee) {
                                for (Long educationProgramId : tempProgramIds) {
                                    if (f.getEducationProgram().getId().equals(educationProgramId)) {
                                        if (fee == null) {
                                            fee = f;
                                        }
                                        // mainSpec is the main program flagged on the student. A
                                        // subject belonging only to a second program keeps
                                        // isMainspec false and uses the second-speciality rates.
                                        if (mainSpec != null && mainSpec.getId().equals(f.getEducationProgram().getId())) {
                                            fee = f;
                                            isMainspec = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // The student's full mark list is read for each priced subject. The
                        // pricing method filters it by subject id.
                        List<StudentSubjectMark> listMark = studentSubjectMarkRepository.getListByStudent(student.getId());

                        // The call mutates dto in place. Its return value, which can be null, only
                        // replaces the loop variable. The list therefore keeps the priced object
                        // either way.
                        dto = calculateTuitionPerSubjectByMark(dto, isMainspec, fee, listOldRegis, listMark);

                    }
                }
            }
        }
        return lstStudentCourseSubject;
    }

    /**
     * Classifies the registration from the best mark result and the earlier registrations, then
     * sets the per-credit rate and the fee as credits times rate. It returns dto when a rate was
     * applied and null otherwise. In both cases isMainSpec and typeRegister have already been
     * written to dto.
     */
    public StudentCourseSubjectDto calculateTuitionPerSubjectByMark(StudentCourseSubjectDto dto, boolean isMainSpec, EducationProgramTuitionFee fee, List<StudentCourseSubject> listOldSubject, List<StudentSubjectMark> listMark) {
        if (dto != null) {
            dto.setIsMainSpec(isMainSpec);
            // result starts at 0. It only rises to a higher positive mark result, so a
            // registration with no marks keeps 0.
            int subjectStatus = 0;
            int result = 0;
            // Only marks for the same subject id count. Marks with a null result are ignored.
            if (listMark != null && listMark.size() > 0) {
                for (StudentSubjectMark studentSubjectMark : listMark) {
                    if (studentSubjectMark.getSubject().getId().equals(dto.getCourseSubject().getSemesterSubject().getSubject().getId())) {
                        if (studentSubjectMark.getResult() != null && studentSubjectMark.getResult() > result) {
                            result = studentSubjectMark.getResult();
                        }
                    }
                }
            }

            // Only a subject whose best result is 0 consults the older registrations. Any positive
            // result decides the status on its own.
            if (result == 0) {
                if (listOldSubject != null && listOldSubject.size() > 0) {
                    StudentCourseSubject oldStudentCourseSubject = null;
                    for (StudentCourseSubject subject : listOldSubject) {
                        // Without any mark, an earlier registration of the same subject (compared
                        // by subject id) marks it as relearned via -1.
                        if (subject.getCourseSubject().getSemesterSubject().getSubject().getId().equals(dto.getCourseSubject().getSemesterSubject().getSubject().getId())) {
                            oldStudentCourseSubject = subject;
                            result = -1;
                            break;
                        }
                    }
                }
            }

            // 0 maps to Normal, exactly 1 to UpgradeMark, and a negative result (the -1 from
            // history) to Relearn. A result above 1 matches no branch and keeps subjectStatus at
            // its initial 0. Example: marks with results 0 and 1 give result 1 and UpgradeMark.
            if (result == 0) {
                subjectStatus = EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue();
            } else if (result == 1) {
                subjectStatus = EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark.getValue();
            } else if (result < 1) {
                subjectStatus = EducationConstant.StudentCourseSubjectRegisterType.Relearn.getValue();
            }

            // The register type is stored before pricing, so it is kept even when no rate is found
            // and null is returned.
            dto.setTypeRegister(subjectStatus);
            // The switches compare subjectStatus with the literals 0, 1 and 2, while subjectStatus
            // itself comes from the register-type enum values. A value outside 0 to 2 reaches
            // default, leaves the fee unset and ends in a null return. Example: 3 credits at a
            // rate of 500 give a fee of 1,500.
            if (fee != null) {
                // isMainSpec chooses between the fee row's main-speciality and second-speciality
                // rate triples. The case number chooses the rate within the triple.
                if (isMainSpec) {
                    switch (subjectStatus) {
                        case 0: {
                            dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getMainSpecFee());
                            dto.setTuitionFeePerCredit(fee.getMainSpecFee());
                            return dto;
                        }
                        case 1: {
                            dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getMainSpecFeeRetake());
                            dto.setTuitionFeePerCredit(fee.getMainSpecFeeRetake());
                            return dto;
                        }
                        case 2: {
                            dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getMainSpecFeeImprove());
                            dto.setTuitionFeePerCredit(fee.getMainSpecFeeImprove());
                            return dto;
                        }
                        default:
                            break;
                    }
                } else {
                    switch (subjectStatus) {
                        case 0: {
                            dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getSecondSpecFee());
                            dto.setTuitionFeePerCredit(fee.getSecondSpecFee());
                            return dto;
                        }
                        case 1: {
                            dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getSecondSpecFeeRetake());
                            dto.setTuitionFeePerCredit(fee.getSecondSpecFeeRetake());
                            return dto;
                        }
                        case 2: {
                            dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getSecondSpecFeeImprove());
                            dto.setTuitionFeePerCredit(fee.getSecondSpecFeeImprove());
                            return dto;
                        }
                        default:
                            break;
                    }
                }
            } else {
                // Without a fee row the semester's per-credit rate applies. When that rate is null
                // no fee is set and null is returned.
                if (dto.getCourseSubject().getSemesterSubject().getSemester().getTuitionFeePerCredit() != null) {
                    dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * dto.getCourseSubject().getSemesterSubject().getSemester().getTuitionFeePerCredit());
                    dto.setTuitionFeePerCredit(dto.getCourseSubject().getSemesterSubject().getSemester().getTuitionFeePerCredit());
                    return dto;
                }
            }
        }
        // Reached when dto is null, when the status has no case, or when no rate exists.
        return null;
    }

    /**
     * An alternative pricing. It classifies by the first matching earlier registration and that
     * semester's mark instead of by mark results. It also honours a per-subject fee on the
     * semester subject when no fee row is given. It returns dto priced or not, and null only for a
     * null dto. listOldSubject must be non-null because it is iterated without a check.
     */
    @Override
    public StudentCourseSubjectDto calculateTuitionPerSubject(StudentCourseSubjectDto dto, boolean isMainSpec, EducationProgramTuitionFee fee, List<StudentCourseSubject> listOldSubject) {
        if (dto != null) {
            dto.setIsMainSpec(isMainSpec);
            // A DTO without a course subject gets only isMainSpec set and is returned unpriced.
            if (dto.getCourseSubject() != null) {//Obj not null
                StudentCourseSubject oldStudentCourseSubject = null;
                int subjectStatus = 0;
                // Takes the first earlier registration of the same subject, in the order the list
                // holds them.
                for (StudentCourseSubject subject : listOldSubject) {
                    if (subject.getCourseSubject().getSemesterSubject().getSubject().getId().equals(dto.getCourseSubject().getSemesterSubject().getSubject().getId())) {
                        oldStudentCourseSubject = subject;
                        break;
                    }
                }

                // With no earlier registration the status stays 0.
                if (oldStudentCourseSubject != null) {
                    // An earlier registration with subject status -1 or -3 also gives 0. Any other
                    // status is decided by the mark of the semester in which that earlier
                    // registration was made.
                    if (oldStudentCourseSubject.getSubjectStatus().equals(new Long(-1)) || oldStudentCourseSubject.getSubjectStatus().equals(new Long(-3))) {
                        subjectStatus = 0;
                    } else {
                        // Only the first mark returned is considered, in repository order. A
                        // missing mark gives status 1.
                        List<StudentSubjectMark> listMark = studentSubjectMarkRepository.findByStudentSubjectMark(dto.getStudent().getId(), dto.getCourseSubject().getSemesterSubject().getSubject().getId(), oldStudentCourseSubject.getCourseSubject().getSemesterSubject().getSemester().getId());
                        if (listMark != null && !listMark.isEmpty()) {
                            StudentSubjectMark mark = listMark.get(0);
                            // getMark is unboxed here. A mark of at least 4 gives 2 and a lower
                            // one gives 1. Example: an earlier mark of 3.5 gives status 1.
                            if (mark.getMark() >= new Double(4)) {
                                subjectStatus = 2;
                            } else {
                                subjectStatus = 1;
                            }
                        } else {
                            subjectStatus = 1;
                        }
                    }
                }
                // The status is stored before pricing, so it is kept even when no rate applies.
                dto.setTypeRegister(subjectStatus);
                // Rates are tried in priority order: first the fee row's rates, then a per-subject
                // fee flagged on the semester subject, then the semester's per-credit rate. When
                // none applies, the dto is returned without a fee.
                if (fee != null) {
                    if (isMainSpec) {
                        switch (subjectStatus) {
                            case 0: {
                                dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getMainSpecFee());
                                dto.setTuitionFeePerCredit(fee.getMainSpecFee());
                                return dto;
                            }
                            case 1: {
                                dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getMainSpecFeeRetake());
                                dto.setTuitionFeePerCredit(fee.getMainSpecFeeRetake());
                                return dto;
                            }
                            case 2: {
                                dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getMainSpecFeeImprove());
                                dto.setTuitionFeePerCredit(fee.getMainSpecFeeImprove());
                                return dto;
                            }
                            default:
                                return dto;
                        }
                    } else {
                        switch (subjectStatus) {
                            case 0: {
                                dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getSecondSpecFee());
                                dto.setTuitionFeePerCredit(fee.getSecondSpecFee());
                                return dto;
                            }
                            case 1: {
                                dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getSecondSpecFeeRetake());
                                dto.setTuitionFeePerCredit(fee.getSecondSpecFeeRetake());
                                return dto;
                            }
                            case 2: {
                                dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * fee.getSecondSpecFeeImprove());
                                dto.setTuitionFeePerCredit(fee.getSecondSpecFeeImprove());
                                return dto;
                            }
                            default:
                                return dto;
                        }
                    }
                } else if (dto.getCourseSubject().getSemesterSubject().getIsFeeBySubject() != null && dto.getCourseSubject().getSemesterSubject().getIsFeeBySubject()) {
                    // The semester subject's tuitionFee is treated as a per-credit rate and
                    // multiplied by the credits. Example: 2 credits at 300 give 600.
                    dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * dto.getCourseSubject().getSemesterSubject().getTuitionFee());
                    dto.setTuitionFeePerCredit(dto.getCourseSubject().getSemesterSubject().getTuitionFee());
                    return dto;
                } else {
                    // If the semester rate is also null, control falls through to the final return
                    // with no fee set.
                    if (dto.getCourseSubject().getSemesterSubject().getSemester().getTuitionFeePerCredit() != null) {
                        dto.setTuitionFee(dto.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit() * dto.getCourseSubject().getSemesterSubject().getSemester().getTuitionFeePerCredit());
                        dto.setTuitionFeePerCredit(dto.getCourseSubject().getSemesterSubject().getSemester().getTuitionFeePerCredit());
                        return dto;
                    }
                }
            }
        }
        // Unlike the mark-based variant, this return always hands back the dto.
        return dto;
    }

    /**
     * Upserts a registration from the DTO. It loads by id, or creates a new entity with a creation
     * time when none is found. It then copies the status fields and the fee and re-resolves the
     * course subject and student by id. A null dto gives null.
     */
    @Override
    public StudentCourseSubjectDto saveStudentCourseSubjectWithTuitionFeeDto(StudentCourseSubjectDto dto) {
        if (dto != null) {
            StudentCourseSubject entity = null;
            // dto.getId() may be null for a new registration. What findById does with a null id is
            // decided by the repository.
            entity = studentCourseSubjectRepository.findById(dto.getId());
            if (entity == null) {
                entity = new StudentCourseSubject();
                entity.setCreateDate(LocalDateTime.now());
            }
            // The modify time is stamped on every save, new or existing.
            entity.setModifyDate(LocalDateTime.now());
            entity.setExamStatus(dto.getExamStatus());
            entity.setStatus(dto.getStatus());
            entity.setSubjectStatus(dto.getSubjectStatus());
            entity.setTuitionFee(dto.getTuitionFee());
            // When the DTO has no course subject or student, the entity keeps its current relation
            // instead of clearing it.
            if (dto.getCourseSubject() != null) {
                entity.setCourseSubject(courseSubjectRepository.findById(dto.getCourseSubject().getId()));
            }
            if (dto.getStudent() != null) {
                entity.setStudent(studentRepository.findOne(dto.getStudent().getId()));
            }
            // The saved entity is wrapped in a fresh DTO, so the caller gets persisted values such
            // as a generated id.
            entity = studentCourseSubjectRepository.save(entity);
            if (entity != null) {
                return new StudentCourseSubjectDto(entity);
            }

        }
        return null;
    }

    /**
     * Upserts one fee-calculation row per student and semester from the priced DTOs. Entries
     * without a student, without registrations, or whose student id no longer resolves are
     * skipped. Totals, counters and details are rebuilt from scratch on each run, so re-running
     * for a semester overwrites the earlier result. All rows are saved in one batch, and null is
     * returned when nothing was built.
     */
    @Override
    public List<StudentTuitionFeeCalculate> saveTuitionFeeCalculated(List<TuitionFeePerSemesterByProgramDetailDto> dtos) {
        if (dtos != null && !dtos.isEmpty()) {
            // Without authentication the audit fields get "Unknown User". With authentication the
            // principal must be a User, because it is cast without a check.
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }

            List<StudentTuitionFeeCalculate> list = new ArrayList<StudentTuitionFeeCalculate>();

            for (TuitionFeePerSemesterByProgramDetailDto tuitionDetailDto : dtos) {
                if (tuitionDetailDto.getStudent() != null && tuitionDetailDto.getStudentCourseSubjectDtos() != null && !tuitionDetailDto.getStudentCourseSubjectDtos().isEmpty()) {
                    // The student is loaded as an entity so the row can reference it. An id that
                    // no longer resolves skips the whole entry.
                    Student student = studentRepository.findOne(tuitionDetailDto.getStudent().getId());
                    if (student != null) {
                        StudentTuitionFeeCalculate tuitionFeeCalculate = null;
                        // An existing row for the same student and semester is reused, so the
                        // method works as an upsert. The created-by fields are set only on a new
                        // row.
                        tuitionFeeCalculate = studentTuitionFeeCalculateService.findByStudentAndSemester(tuitionDetailDto.getStudent().getId(), tuitionDetailDto.getSemesterId());
                        if (tuitionFeeCalculate == null) {
                            tuitionFeeCalculate = new StudentTuitionFeeCalculate();
                            tuitionFeeCalculate.setCreateDate(currentDate);
                            tuitionFeeCalculate.setCreatedBy(currentUserName);
                        }

                        tuitionFeeCalculate.setStudent(student);
                        tuitionFeeCalculate.setModifyDate(currentDate);
                        tuitionFeeCalculate.setModifiedBy(currentUserName);
                        tuitionFeeCalculate.setCalculateDate(new Date());
                        // Total and rest both start at the undiscounted amount from
                        // calculateDetailDto. Every recalculation unlocks the row.
                        tuitionFeeCalculate.setTotalTuitionFee(tuitionDetailDto.getAmount());
                        tuitionFeeCalculate.setRestAmount(tuitionDetailDto.getAmount());
                        // isLock is reset to false here, so a previously locked row is unlocked by
                        // the recalculation.
                        tuitionFeeCalculate.setIsLock(false);
                        // The semester is set only when its id resolves. Otherwise an existing row
                        // keeps its earlier semester.
                        Semester semester = semesterRepository.findById(tuitionDetailDto.getSemesterId());
                        if (semester != null) {
                            tuitionFeeCalculate.setSemester(semester);
                        }
                        // The per-kind fee totals and the credit count restart at zero and are
                        // accumulated from the details below.
                        tuitionFeeCalculate.setFirstTimeLearnFee(0.0);
                        tuitionFeeCalculate.setRelearnFee(0.0);
                        tuitionFeeCalculate.setUpgradeMarkFee(0.0);
                        tuitionFeeCalculate.setNumberOfCredit(0);
                        Set<StudentTuitionFeeCalculateDetail> details = new HashSet<StudentTuitionFeeCalculateDetail>();

                        // The subject count is the number of priced DTOs, including any that
                        // received no fee.
                        if (tuitionDetailDto.getStudentCourseSubjectDtos() != null && tuitionDetailDto.getStudentCourseSubjectDtos().size() > 0) {
                            tuitionFeeCalculate.setNumberOfSubject(tuitionDetailDto.getStudentCourseSubjectDtos().size());
                            for (StudentCourseSubjectDto dto : tuitionDetailDto.getStudentCourseSubjectDtos()) {
                                StudentTuitionFeeCalculateDetail detail = new StudentTuitionFeeCalculateDetail();
                                detail.setCreateDate(currentDate);
                                detail.setCreatedBy(currentUserName);
                                // The per-credit rate found during pricing is stored as the unit
                                // of the detail.
                                detail.setFeeUnit(dto.getTuitionFeePerCredit());
                                // The tuition fee item is looked up again for each subject, and
                                // every detail references it.
                                FeeItem fee = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
                                detail.setFeeItem(fee);
                                // Formula 1 and coefficients of 1.0 are fixed for every detail
                                // written here.
                                detail.setFormula(1);
                                detail.setStudentTuitionFeeCalculate(tuitionFeeCalculate);
                                // The registration is reloaded by the DTO's id to reach its course
                                // subject and credit count. The id must resolve, because scs is
                                // dereferenced without a check.
                                StudentCourseSubject scs = studentCourseSubjectRepository.findOne(dto.getId());
                                detail.setCourseSubject(scs.getCourseSubject());
                                detail.setIsMainSpec(dto.getIsMainSpec());
                                detail.setDiscountValue(0.0);
                                detail.setLearningType(dto.getTypeRegister());
                                detail.setTuitionFee(dto.getTuitionFee());
                                // The discount is fixed at 0, so rest equals the subject fee. The
                                // fee must be non-null because it is unboxed for the subtraction.
                                detail.setRestAmount(detail.getTuitionFee() - detail.getDiscountValue());

                                // Both coefficients are written as 1.0 for every detail.
                                detail.setObjectCoefficient(1.0);
                                detail.setSubjectCoefficient(1.0);
                                // Credits add up across subjects. Example: subjects of 3 and 2
                                // credits give 5.
                                tuitionFeeCalculate.setNumberOfCredit(tuitionFeeCalculate.getNumberOfCredit() + scs.getCourseSubject().getSemesterSubject().getSubject().getNumberOfCredit());
                                // Each subject fee is added to the bucket for its learning type. A
                                // type other than Normal, Relearn and UpgradeMark adds to no
                                // bucket. The learning type must be non-null because equals is
                                // called on it.
                                if (detail.getLearningType().equals(EducationConstant.StudentCourseSubjectRegisterType.Normal.getValue())) {
                                    tuitionFeeCalculate.setFirstTimeLearnFee(tuitionFeeCalculate.getFirstTimeLearnFee() + detail.getTuitionFee());
                                } else if (detail.getLearningType().equals(EducationConstant.StudentCourseSubjectRegisterType.Relearn.getValue())) {
                                    tuitionFeeCalculate.setRelearnFee(tuitionFeeCalculate.getRelearnFee() + detail.getTuitionFee());
                                } else if (detail.getLearningType().equals(EducationConstant.StudentCourseSubjectRegisterType.UpgradeMark.getValue())) {
                                    tuitionFeeCalculate.setUpgradeMarkFee(tuitionFeeCalculate.getUpgradeMarkFee() + detail.getTuitionFee());
                                }
                                details.add(detail);
                            }
                        }
                        // Clearing and refilling keeps the set instance an existing row already
                        // holds instead of replacing it with a new one.
                        if (tuitionFeeCalculate.getDetails() == null) {
                            tuitionFeeCalculate.setDetails(details);
                        } else {
                            tuitionFeeCalculate.getDetails().clear();
                            tuitionFeeCalculate.getDetails().addAll(details);
                        }
                        list.add(tuitionFeeCalculate);
                    }
                }
            }
            // One batch save persists every row with its details. The returned list holds the
            // saved instances.
            if (list.size() > 0) {
                list = studentTuitionFeeCalculateRepository.save(list);
                return list;
            }
        }
        return null;
    }

    /**
     * Upserts one tuition receivable per student and semester, with one detail per priced subject.
     * It then creates one inventory item per detail of each saved record and returns DTOs of the
     * saved records. A receivable whose status is at or beyond InUse is left untouched and not
     * returned. Returns null when nothing was saved.
     */
    @Override
    public List<ReceivePayAbleDto> saveFinalTuitionFee(List<TuitionFeePerSemesterByProgramDetailDto> dtos) {
        if (dtos != null && !dtos.isEmpty()) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }
            List<ReceivePayAble> list = new ArrayList<ReceivePayAble>();

            for (TuitionFeePerSemesterByProgramDetailDto tuitionDetailDto : dtos) {
                if (tuitionDetailDto.getStudent() != null && tuitionDetailDto.getStudentCourseSubjectDtos() != null && !tuitionDetailDto.getStudentCourseSubjectDtos().isEmpty()) {
                    Student student = studentRepository.findOne(tuitionDetailDto.getStudent().getId());
                    if (student != null) {
                        ReceivePayAble receivePayAble = null;
                        // Matching is by student and semester only, and the first record the
                        // repository lists is updated.
                        receivePayAble = findByStudentAndSemester(tuitionDetailDto.getStudent().getId(), tuitionDetailDto.getSemesterId());
                        if (receivePayAble == null) {
                            receivePayAble = new ReceivePayAble();
                            receivePayAble.setCreateDate(currentDate);
                            receivePayAble.setCreatedBy(currentUserName);
                        } else {
                            // A null status counts as editable, so such a record is rewritten like
                            // a JustInit one.
                            if (receivePayAble.getStatus() != null && receivePayAble.getStatus() >= Const.ReceivePayAbleStatus.InUse.getValue()) {
                                continue; //receivePayAble has redeem a part or all - so you cannot change it.
                            }
                        }
                        // Direction, type and status are reset on every rewrite, so a recalculated
                        // record always starts again at JustInit.
                        receivePayAble.setIsReceive(Const.IsReceive.Receive.getValue());

                        receivePayAble.setModifyDate(currentDate);
                        receivePayAble.setModifiedBy(currentUserName);
                        receivePayAble.setType(Const.ReceivePayAbleType.TuitionFee.getValue());
                        // Status is set to JustInit, which lies below InUse. That keeps the record
                        // editable by a later run of this method.
                        receivePayAble.setStatus(Const.ReceivePayAbleStatus.JustInit.getValue());
                        receivePayAble.setStudent(student);
                        // Course year, department, speciality, class and training base are copied
                        // from the student's current enrollment class. Without one, they keep
                        // their earlier values or stay null.
                        if (student.getEnrollmentClass() != null) {
                            receivePayAble.setCourseYear(student.getEnrollmentClass().getCourseyear());
                            receivePayAble.setDepartment(student.getEnrollmentClass().getDepartment());
                            receivePayAble.setSpeciality(student.getEnrollmentClass().getSpeciality());
                            receivePayAble.setEnrollmentClass(student.getEnrollmentClass());
                            receivePayAble.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
                        }

                        // A semester id that does not resolve leaves the record's semester
                        // unchanged.
                        if (tuitionDetailDto.getSemesterId() != null) {
                            Semester se = semesterRepository.findOne(tuitionDetailDto.getSemesterId());
                            if (se != null) {
                                receivePayAble.setSemester(se);
                            }
                        }

                        // The amount is the undiscounted sum from calculateDetailDto.
                        receivePayAble.setAmount(tuitionDetailDto.getAmount());
                        // Every tuition receivable gets the same fixed note from
                        // EducationConstant.
                        receivePayAble.setNote(EducationConstant.receivePayAbleNote);

                        Set<ReceivePayAbleDetail> listReceivePayAbleDetail = new HashSet<ReceivePayAbleDetail>();

                        // Each detail records the subject fee as both amount and total, in the
                        // receive direction with the tuition type.
                        for (StudentCourseSubjectDto studentCourseSubjectDto : tuitionDetailDto.getStudentCourseSubjectDtos()) {
                            ReceivePayAbleDetail receivePayAbleDetail = new ReceivePayAbleDetail();
                            receivePayAbleDetail.setReceivePayAble(receivePayAble);
                            receivePayAbleDetail.setAmount(studentCourseSubjectDto.getTuitionFee());
                            receivePayAbleDetail.setTotalAmount(studentCourseSubjectDto.getTuitionFee());
                            receivePayAbleDetail.setIsReceive(Const.IsReceive.Receive.getValue());
                            receivePayAbleDetail.setType(Const.ReceivePayAbleType.TuitionFee.getValue());
                            listReceivePayAbleDetail.add(receivePayAbleDetail);
                            // The fee item is looked up for every subject. A missing item leaves
                            // the detail without one.
                            FeeItem feeItem = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
                            if (feeItem != null) {
                                receivePayAbleDetail.setFeeItem(feeItem);
                            }
                            // The note names the subject by its name and code, and the inventory
                            // item below copies it.
                            receivePayAbleDetail.setNote("Học phí môn " + studentCourseSubjectDto.getSubjectName() + " - " + studentCourseSubjectDto.getSubjectCode());

                        }
                        // Clearing and refilling keeps the set instance an existing record already
                        // holds.
                        if (receivePayAble.getDetails() == null) {
                            receivePayAble.setDetails(listReceivePayAbleDetail);
                        } else {
                            receivePayAble.getDetails().clear();
                            receivePayAble.getDetails().addAll(listReceivePayAbleDetail);
                        }
                        list.add(receivePayAble);
                    }
                }
            }
            if (!list.isEmpty()) {
                // Inventory items are built from the saved records, so each item points at a
                // persisted detail and parent.
                list = receivePayAbleRepository.save(list);


                // Inventory items are created on every run; on a rewrite the old ones are deleted
                // with the old details they point at.
                for (ReceivePayAble re : list) {
                    List<InventoryItem> inventoryItems = new ArrayList<InventoryItem>();
                    // A record without details gets no inventory items.
                    if (re.getDetails() != null && re.getDetails().size() > 0) {
                        for (ReceivePayAbleDetail receivePayAbleDetail : re.getDetails()) {
                            InventoryItem ivItem = new InventoryItem();
                            ivItem.setCreateDate(currentDate);
                            ivItem.setCreatedBy(currentUserName);

                            // Item fields come from the detail (fee item, note, total) and from
                            // its parent (type, student, direction, semester, period, date).
                            ivItem.setFeeItemDetail(receivePayAbleDetail.getFeeItemDetail());
                            ivItem.setType(re.getType());
                            ivItem.setStudent(re.getStudent());
                            ivItem.setFeeItem(receivePayAbleDetail.getFeeItem());
                            ivItem.setIsReceive(re.getIsReceive());
                            ivItem.setNote(receivePayAbleDetail.getNote());
                            ivItem.setReceivePayAbleDetail(receivePayAbleDetail);
                            ivItem.setSemester(re.getSemester());
                            // The period and date are copied from the parent. This method sets
                            // neither on the receivable, so an existing value or null is carried
                            // over.
                            ivItem.setPeriod(re.getRegisterPeriod());
                            // The item amount is the detail's total, which here equals the subject
                            // fee.
                            ivItem.setAmount(receivePayAbleDetail.getTotalAmount());
                            ivItem.setKind(EducationConstant.InventoryItemKindEnum.ReceivePayAbleDetail.getValue());
                            ivItem.setDate(re.getReceivPayAbleDate());
                            inventoryItems.add(ivItem);
                        }
                    }
                    // Items are saved per receivable, not in one batch across all records.
                    if (inventoryItems.size() > 0) {
                        inventoryItems = inventoryItemRepository.save(inventoryItems);
                    }
                }

                // DTOs are built from the saved records, so they reflect persisted ids and
                // details.
                List<ReceivePayAbleDto> ret = new ArrayList<ReceivePayAbleDto>();
                for (ReceivePayAble rec : list) {
                    ReceivePayAbleDto dto = new ReceivePayAbleDto(rec);
                    ret.add(dto);
                }
                return ret;
            }
        }
        return null;
    }

    /**
     * Returns the first record the repository lists for the student and semester, or null. When
     * several exist, the rest are ignored.
     */
    public ReceivePayAble findByStudentAndSemester(Long studentId, Long semesterId) {
        List<ReceivePayAble> list = receivePayAbleRepository.findByStudentAndSemester(studentId, semesterId);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Pages receivables by optional student and class filters. pageIndex is 1-based, and any value
     * of 1 or less maps to the first page. Example: page 3 with size 20 starts at row 40. Records
     * with a null or negative status are always excluded.
     */
    @Override
    public Page<ReceivePayAbleDto> searchReceivePayAbleDto(StudentSearchDto searchDto, int pageIndex, int pageSize) {
        // The incoming page number is converted to the 0-based index used by PageRequest and
        // setFirstResult.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        String namecode = searchDto.getNameCode();
        String sql = "select new com.calrerix.education.dto.ReceivePayAbleDto(sp) from ReceivePayAble sp where (1=1)";
        String sqlCount = "select count(sp.id) from ReceivePayAble sp where (1=1)";

        String whereClause = "";
        // Each filter appends its clause only when its value is present. The binding block below
        // repeats the same conditions, and the two must stay in step, or the query fails on an
        // unbound or unknown parameter.
        if (namecode != null && namecode.length() > 0) {
            whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
        }
        if (searchDto.getCourseYearId() != null) {
            whereClause += "and sp.student.enrollmentClass.courseyear.id =:courseYearId";
        }
        if (searchDto.getDepartmentId() != null) {
            whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId) ";
        }
        if (searchDto.getSpecialityId() != null) {
            whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId) ";
        }
        if (searchDto.getEnrollmentClassId() != null) {
            whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId) ";
        }
        // First and last names are compared against the trimmed, lowercased column with like. The
        // bound value is only lowercased and gets no wildcards, so it matches whole names unless
        // the caller includes % itself.
        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            whereClause += " and lower(trim(sp.student.firstName)) like :firstName";
        }
        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            whereClause += " and lower(trim(sp.student.lastName)) like :lastName";
        }
        if (searchDto.getIsReceive() != null) {
            whereClause += " and sp.isReceive =:isReceive";
        }
        if (searchDto.getType() != null) {
            whereClause += " and sp.type =:type";
        }
        if (searchDto.getStatus() != null) {
            whereClause += " and  (sp.student.status =:status)";
        }
        // The data query and the count query share one where clause, so the total matches the
        // filtered rows.
        sql += whereClause + " AND sp.status is not null AND sp.status>=0 ";
        sql += " order by sp.student.firstName asc ";
        sqlCount += whereClause + " AND sp.status is not null AND sp.status>=0 ";

        Query q = manager.createQuery(sql, ReceivePayAbleDto.class);
        Query qCount = manager.createQuery(sqlCount);
        if (namecode != null && namecode.length() > 0) {
            // Name or code match anywhere because the value is wrapped in % on both sides. This
            // comparison is case-sensitive, unlike the name filters.
            q.setParameter("namecode", '%' + namecode + '%');
            qCount.setParameter("namecode", '%' + namecode + '%');

        }
        if (searchDto.getCourseYearId() != null) {
            q.setParameter("courseYearId", searchDto.getCourseYearId());
            qCount.setParameter("courseYearId", searchDto.getCourseYearId());
        }
        if (searchDto.getDepartmentId() != null) {
            q.setParameter("departmentId", searchDto.getDepartmentId());
            qCount.setParameter("departmentId", searchDto.getDepartmentId());
        }
        if (searchDto.getSpecialityId() != null) {
            q.setParameter("specialityId", searchDto.getSpecialityId());
            qCount.setParameter("specialityId", searchDto.getSpecialityId());
        }
        if (searchDto.getEnrollmentClassId() != null) {
            q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
            qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
        }
        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
            qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());

        }
        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            q.setParameter("lastName", searchDto.getLastName().toLowerCase());
            qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());

        }
        if (searchDto.getStatus() != null) {
            q.setParameter("status", searchDto.getStatus());
            qCount.setParameter("status", searchDto.getStatus());
        }

        if (searchDto.getIsReceive() != null) {
            q.setParameter("isReceive", searchDto.getIsReceive());
            qCount.setParameter("isReceive", searchDto.getIsReceive());
        }
        if (searchDto.getType() != null) {
            q.setParameter("type", searchDto.getType());
            qCount.setParameter("type", searchDto.getType());
        }
        // The offset is the 0-based page times the page size.
        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);
        Long numberResult = (Long) qCount.getSingleResult();
        // PageImpl takes its total from the separate count query, not from the size of this page.
        Page<ReceivePayAbleDto> page = new PageImpl(q.getResultList(), pageable, numberResult);

        return page;

    }

    /**
     * Unpaged variant with the same name, class and student-status filters. The isReceive and type
     * filters of the paged search are not applied. Results are ordered by first name.
     */
    @Override
    public List<ReceivePayAbleDto> listReceivePayAbleDto(StudentSearchDto searchDto) {
        String namecode = searchDto.getNameCode();
        String sql = "select new com.calrerix.education.dto.ReceivePayAbleDto(sp) from ReceivePayAble sp where (1=1)";
        String sqlCount = "select count(sp.id) from ReceivePayAble sp where (1=1)";

        String whereClause = "";
        if (namecode != null && namecode.length() > 0) {
            whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
        }
        if (searchDto.getCourseYearId() != null) {
            whereClause += "and sp.student.enrollmentClass.courseyear.id =:courseYearId";
        }
        if (searchDto.getDepartmentId() != null) {
            whereClause += " and (sp.student.enrollmentClass.department.id =:departmentId) ";
        }
        if (searchDto.getSpecialityId() != null) {
            whereClause += " and (sp.student.enrollmentClass.speciality.id =:specialityId) ";
        }
        if (searchDto.getEnrollmentClassId() != null) {
            whereClause += " and (sp.student.enrollmentClass.id =:enrollmentClassId) ";
        }
        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            whereClause += " and lower(trim(sp.student.firstName)) like :firstName";
        }
        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            whereClause += " and lower(trim(sp.student.lastName)) like :lastName";
        }
        if (searchDto.getStatus() != null) {
            whereClause += " and  (sp.student.status =:status)";
        }
        // As in the paged search, records with a null or negative status are excluded.
        sql += whereClause + " AND sp.status is not null AND sp.status>=0 ";
        sql += " order by sp.student.firstName asc ";
        sqlCount += whereClause + " AND sp.status is not null AND sp.status>=0 ";

        Query q = manager.createQuery(sql, ReceivePayAbleDto.class);
        Query qCount = manager.createQuery(sqlCount);
        if (namecode != null && namecode.length() > 0) {
            q.setParameter("namecode", '%' + namecode + '%');
            qCount.setParameter("namecode", '%' + namecode + '%');

        }
        if (searchDto.getCourseYearId() != null) {
            q.setParameter("courseYearId", searchDto.getCourseYearId());
            qCount.setParameter("courseYearId", searchDto.getCourseYearId());
        }
        if (searchDto.getDepartmentId() != null) {
            q.setParameter("departmentId", searchDto.getDepartmentId());
            qCount.setParameter("departmentId", searchDto.getDepartmentId());
        }
        if (searchDto.getSpecialityId() != null) {
            q.setParameter("specialityId", searchDto.getSpecialityId());
            qCount.setParameter("specialityId", searchDto.getSpecialityId());
        }
        if (searchDto.getEnrollmentClassId() != null) {
            q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
            qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
        }
        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
            qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());

        }
        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            q.setParameter("lastName", searchDto.getLastName().toLowerCase());
            qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());

        }
        if (searchDto.getStatus() != null) {
            q.setParameter("status", searchDto.getStatus());
            qCount.setParameter("status", searchDto.getStatus());
        }
        Long numberResult = (Long) qCount.getSingleResult();
        // Only the data query's rows are returned. The count is not part of the result.
        return q.getResultList();
    }

    /**
     * Returns null when no record has the id.
     */
    @Override
    public ReceivePayAbleDto getReceivePayAbleDtoById(Long id) {
        ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(id);
        if (receivePayAble != null) {
            return new ReceivePayAbleDto(receivePayAble);
        }
        return null;
    }

    /**
     * Lists every student of the class with the semester's type-1 receivable, if there is one. The
     * right join keeps students who have no record, giving them a null receivable id and amount.
     * The semester and type conditions sit in the on clause, so they limit which record joins
     * rather than which students appear.
     */
    @Override
    public List<StudentReceivePayAbleDto> getListStudentReceivePayable(Long semesterId, Long enrollmentClassId) {
        String sql = "select new com.calrerix.education.dto.view.StudentReceivePayAbleDto(s.id,rp.id, s.displayName, s.studentCode, rp.amount) "
                + " from ReceivePayAble  rp right join rp.student s on rp.semester.id=:semesterId AND rp.type=1 " + " where s.enrollmentClass.id=:enrollmentClassId";
        Query q = manager.createQuery(sql, StudentReceivePayAbleDto.class);
        q.setParameter("enrollmentClassId", enrollmentClassId);
        // The class id is bound unconditionally, so a class must always be given.
        if (semesterId != null) {
            q.setParameter("semesterId", semesterId);
        }
        List<StudentReceivePayAbleDto> list = q.getResultList();
        return list;
    }

    /**
     * Paged list of students with their type-1 receivable of the semester. Filter ids that are
     * null or not positive are ignored. Rows are ordered by receivable amount, highest first.
     */
    @Override
    public Page<StudentReceivePayAbleDto> getListStudentReceivePayable(Long semesterId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId, int pageIndex, int pageSize) {
        String sql = "select new com.calrerix.education.dto.view.StudentReceivePayAbleDto(s,rp) "
                + "from ReceivePayAble rp right join rp.student s on rp.semester.id=:semesterId AND rp.type=1 where 1=1 ";
        String countSQL = "select COUNT(s) from ReceivePayAble rp right join rp.student s on rp.semester.id=:semesterId AND rp.type=1 where 1=1 ";
        String whereClause = "";

        // Class filters use the student's current enrollment class, not the class stored on the
        // receivable.
        if (courseYearId != null && courseYearId > 0) {
            whereClause += " AND (s.enrollmentClass.courseyear.id = :courseYearId)";
        }
        if (departmentId != null && departmentId > 0) {
            whereClause += " AND (s.enrollmentClass.department.id = :departmentId)";
        }
        if (specialityId != null && specialityId > 0) {
            whereClause += " AND (s.enrollmentClass.speciality.id = :specialityId)";
        }
        if (enrollmentClassId != null && enrollmentClassId > 0) {
            whereClause += " AND s.enrollmentClass.id = :enrollmentClassId ";
        }
        // The ordering is added only to the data query. The count query receives the bare where
        // clause.
        sql += whereClause + " order by rp.amount desc ";
        countSQL += whereClause;
        Query q = manager.createQuery(sql, StudentReceivePayAbleDto.class);
        Query qCount = manager.createQuery(countSQL);

        q.setParameter("semesterId", semesterId);
        qCount.setParameter("semesterId", semesterId);
        if (courseYearId != null && courseYearId > 0) {
            q.setParameter("courseYearId", courseYearId);
            qCount.setParameter("courseYearId", courseYearId);
        }
        if (departmentId != null && departmentId > 0) {
            q.setParameter("departmentId", departmentId);
            qCount.setParameter("departmentId", departmentId);
        }
        if (specialityId != null && specialityId > 0) {
            q.setParameter("specialityId", specialityId);
            qCount.setParameter("specialityId", specialityId);
        }
        if (enrollmentClassId != null && enrollmentClassId > 0) {
            q.setParameter("enrollmentClassId", enrollmentClassId);
            qCount.setParameter("enrollmentClassId", enrollmentClassId);

        }
        // The total comes from counting joined students under the same filters.
        Long totalResult = (Long) qCount.getSingleResult();
        // pageIndex is 1-based here, with no lower clamp, so it must be at least 1. Example: page
        // 2 of size 50 starts at row 50.
        q.setFirstResult((pageIndex - 1) * pageSize);
        q.setMaxResults(pageSize);
        Pageable page = new PageRequest(pageIndex - 1, pageSize);
        List<StudentReceivePayAbleDto> list = q.getResultList();
        return new PageImpl<StudentReceivePayAbleDto>(list, page, totalResult);
    }

    /**
     * Moves every receivable that has status -1 and matches the filters to status 0, saving each
     * one. It then returns the repository's count for the same filters. When no record has status
     * -1, nothing is saved and 0 is returned.
     */
    @Override
    public int tuitionPerSemesterByEduProgram(Long semesterId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
        int numberTutionFee = 0;
        List<ReceivePayAble> list = getListReceivePayAbleDto(semesterId, courseYearId, departmentId, specialityId, enrollmentClassId);
        if (list != null && list.size() > 0) {
            for (ReceivePayAble dto : list) {
                // Each record is saved on its own inside the loop.
                dto.setStatus(0);
                receivePayAbleRepository.save(dto);
            }
            // The count comes from a repository query, not from the size of the list just
            // processed.
            numberTutionFee = receivePayAbleRepository.numberTutionFee(semesterId, courseYearId, departmentId, specialityId, enrollmentClassId);
        }
        return numberTutionFee;
    }

    /**
     * Returns type-1 receivables of the semester with status -1, filtered by the student's current
     * class data. The query is written as a right join from students, but the where condition on
     * rp.status drops students without a record. semesterId is always bound, so it must be given.
     */
    @Override
    public List<ReceivePayAble> getListReceivePayAbleDto(Long semesterId, Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
        List<ReceivePayAble> list = new ArrayList<ReceivePayAble>();
        String sql = "select rp from ReceivePayAble rp right join rp.student s on rp.semester.id=:semesterId AND rp.type=1 "
                + " where 1=1 and rp.status=-1 ";
        String whereClause = "";

        if (courseYearId != null && courseYearId > 0) {
            whereClause += " AND (s.enrollmentClass.courseyear.id = :courseYearId)";
        }
        if (departmentId != null && departmentId > 0) {
            whereClause += " AND (s.enrollmentClass.department.id = :departmentId)";
        }
        if (specialityId != null && specialityId > 0) {
            whereClause += " AND (s.enrollmentClass.speciality.id = :specialityId)";
        }
        if (enrollmentClassId != null && enrollmentClassId > 0) {
            whereClause += " AND s.enrollmentClass.id = :enrollmentClassId ";
        }
        sql += whereClause;
        Query q = manager.createQuery(sql, ReceivePayAble.class);
        // The semester is bound unconditionally. The other ids are bound only when their clause
        // was added.
        q.setParameter("semesterId", semesterId);
        if (courseYearId != null && courseYearId > 0) {
            q.setParameter("courseYearId", courseYearId);
        }
        if (departmentId != null && departmentId > 0) {
            q.setParameter("departmentId", departmentId);
        }
        if (specialityId != null && specialityId > 0) {
            q.setParameter("specialityId", specialityId);
        }
        if (enrollmentClassId != null && enrollmentClassId > 0) {
            q.setParameter("enrollmentClassId", enrollmentClassId);
        }
        list = q.getResultList();
        return list;
    }

    /**
     * Sets any status value without checking the transition. Returns null when the id is unknown.
     */
    @Override
    public ReceivePayAbleDto updateStatus(Long receivePayAbleId, Integer status) {
        ReceivePayAble receivePayAble = findById(receivePayAbleId);
        if (receivePayAble != null) {
            receivePayAble.setStatus(status);
            receivePayAble = save(receivePayAble);
            return new ReceivePayAbleDto(receivePayAble);
        }
        return null;
    }

    /**
     * Exact lookup of one record by student, type and direction. A null or non-positive semester
     * or period id means the record must have none; it does not skip the filter. Returns the first
     * match, or null when there is none or when studentId is null or not positive.
     */
    @Override
    public ReceivePayAble find(Long studentId, Long semesterId, Long registerPeriodId, int type, Integer isReceive) {
        if (studentId != null && studentId > 0) {
            String sql = " FROM ReceivePayAble r WHERE r.student.id = :studentId AND r.type=:type AND r.isReceive = :isReceive ";
            // A real semester id filters on it. Otherwise only records without a semester qualify.
            if (semesterId != null && semesterId > 0) {
                sql += " AND r.semester.id = :semesterId ";
            } else {
                sql += " AND r.semester is null ";
            }
            if (registerPeriodId != null && registerPeriodId > 0) {
                sql += " AND r.registerPeriod.id = :registerPeriodId ";
            } else {
                sql += " AND r.registerPeriod is null ";
            }
            Query q = manager.createQuery(sql, ReceivePayAble.class);
            q.setParameter("studentId", studentId);
            q.setParameter("type", type);
            q.setParameter("isReceive", isReceive);
            if (semesterId != null && semesterId > 0) {
                q.setParameter("semesterId", semesterId);
            }
            if (registerPeriodId != null && registerPeriodId > 0) {
                q.setParameter("registerPeriodId", registerPeriodId);
            }
            // When several records match, the first in query order is returned.
            List<ReceivePayAble> list = q.getResultList();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Creates and saves a new pay-direction record of type OtherFee for the amount in the DTO. The
     * record is already InUse and has amountReceived 0. Without a semester in the DTO, the
     * semester comes from getSemesterByInfo.
     */
    @Override
    public ReceivePayAbleDto createAllowPay(ReceivePayAbleDto dto) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        User modifiedUser = null;

        LocalDateTime currentDate = LocalDateTime.now();

        String currentUserName = "Unknown User";

        // The same audit rule as elsewhere applies: the principal must be a User, and otherwise
        // the name is "Unknown User".
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        ReceivePayAble receivePayAble = new ReceivePayAble();
        receivePayAble.setCreateDate(currentDate);
        receivePayAble.setCreatedBy(currentUserName);

        // The direction is Pay. That is the opposite of the tuition receivables built by
        // saveFinalTuitionFee.
        receivePayAble.setIsReceive(Const.IsReceive.Pay.getValue());
        receivePayAble.setType(Const.ReceivePayAbleType.OtherFee.getValue());
        receivePayAble.setStatus(Const.ReceivePayAbleStatus.InUse.getValue());//already in used

        // A semester id that does not resolve leaves the record's semester null. The fallback
        // lookup runs only when the DTO has no semester at all.
        if (dto.getSemester() != null) {
            Semester se = semesterRepository.findById(dto.getSemester().getId());
            receivePayAble.setSemester(se);
        } else {
            Semester se = semesterRepository.getSemesterByInfo();
            receivePayAble.setSemester(se);
        }

        // A student id that does not resolve gives a record with no student and no class data.
        if (dto.getStudent() != null) {
            Student student = studentRepository.findById(dto.getStudent().getId());
            receivePayAble.setStudent(student);
            if (student != null && student.getEnrollmentClass() != null) {
                receivePayAble.setCourseYear(student.getEnrollmentClass().getCourseyear());
                receivePayAble.setDepartment(student.getEnrollmentClass().getDepartment());
                receivePayAble.setSpeciality(student.getEnrollmentClass().getSpeciality());
                receivePayAble.setEnrollmentClass(student.getEnrollmentClass());
                receivePayAble.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
            }
        }

        receivePayAble.setAmount(dto.getAmount());

        // amountReceived starts at 0, so checkReceivePayAbleIsComplete would compute an adjusted
        // amount from child records alone.
        receivePayAble.setAmountReceived(0.0);//jus init because allow pay

        receivePayAble.setNote("Nộp tiền còn dư");

        receivePayAble = receivePayAbleRepository.save(receivePayAble);
        // This method sets no details, so inventory items are built only if the saved entity comes
        // back with details.
        if (receivePayAble.getDetails() != null && receivePayAble.getDetails().size() > 0) {
            List<InventoryItem> inventoryItems = new ArrayList<InventoryItem>();
            for (ReceivePayAbleDetail receivePayAbleDetail : receivePayAble.getDetails()) {
                InventoryItem ivItem = new InventoryItem();
                ivItem.setCreateDate(currentDate);
                ivItem.setCreatedBy(currentUserName);

                ivItem.setFeeItemDetail(receivePayAbleDetail.getFeeItemDetail());
                ivItem.setType(receivePayAble.getType());
                ivItem.setStudent(receivePayAble.getStudent());
                ivItem.setFeeItem(receivePayAbleDetail.getFeeItem());
                ivItem.setIsReceive(receivePayAble.getIsReceive());
                ivItem.setNote(receivePayAbleDetail.getNote());
                ivItem.setReceivePayAbleDetail(receivePayAbleDetail);
                ivItem.setSemester(receivePayAble.getSemester());
                ivItem.setPeriod(receivePayAble.getRegisterPeriod());
                ivItem.setAmount(receivePayAbleDetail.getTotalAmount());
                ivItem.setKind(EducationConstant.InventoryItemKindEnum.ReceivePayAbleDetail.getValue());
                ivItem.setDate(receivePayAble.getReceivPayAbleDate());
                inventoryItems.add(ivItem);
            }
            if (inventoryItems.size() > 0) {
                inventoryItems = inventoryItemRepository.save(inventoryItems);
            }
        }
        dto = new ReceivePayAbleDto(receivePayAble);
        return dto;
    }

    /**
     * Records a payment of amount against one receivable as a saved voucher and returns it.
     * Returns null when the id or amount is not positive, the record is missing, or the record is
     * complete after re-evaluation. The voucher total is the whole amount. The part up to the
     * outstanding balance goes to the receivable under the HP fee item; any excess becomes a
     * separate HPTT detail with no receivable.
     */
    @Override
    public EducationVoucher getStudentTuitionFee(Long receivePayAbleId, double amount) {
        if (receivePayAbleId != null && receivePayAbleId > 0) {
            if (amount > 0) {

                ReceivePayAble receivePayAble = receivePayAbleRepository.findOne(receivePayAbleId);
                if (receivePayAble != null) {
                    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
                    User modifiedUser = null;
                    LocalDateTime currentDate = LocalDateTime.now();
                    String currentUserName = "Unknown User";
                    if (authentication != null) {
                        modifiedUser = (User) authentication.getPrincipal();
                        currentUserName = modifiedUser.getUsername();
                    }
                    // The record is re-evaluated first, so amountAfterBalance and amountDone are
                    // current before the outstanding amount is derived from them.
                    receivePayAble = checkReceivePayAbleIsComplete(receivePayAble);
                    // A null isComplete counts as not complete, so the payment proceeds.
                    if (receivePayAble.getIsComplete() == null || !receivePayAble.getIsComplete()) {
                        // số tiền còn phải nộp
                        double amountNotComplete = receivePayAble.getAmountAfterBalance() - receivePayAble.getAmountDone();

                        // Both fee items are looked up by code for every payment. A missing item
                        // leaves the matching detail without one.
                        FeeItem feeItemHPTT = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HPTT.getValue());
                        FeeItem feeItemHP = feeItemService.findByCode(EducationConstant.FeeCodeEnum.HP.getValue());
                        EducationVoucher voucher = new EducationVoucher();
                        voucher.setCreateDate(currentDate);
                        voucher.setCreatedBy(currentUserName);
                        voucher.setModifyDate(currentDate);
                        voucher.setModifiedBy(currentUserName);
                        Student student = receivePayAble.getStudent();
                        voucher.setStudent(student);
                        // The receivable must have a student, because the student is dereferenced
                        // here. Class data is copied only when an enrollment class exists.
                        if (student.getEnrollmentClass() != null) {
                            voucher.setCourseYear(student.getEnrollmentClass().getCourseyear());
                            voucher.setDepartment(student.getEnrollmentClass().getDepartment());
                            voucher.setSpeciality(student.getEnrollmentClass().getSpeciality());
                            voucher.setEnrollmentClass(student.getEnrollmentClass());
                        }
                        // The voucher direction is always Receive, whatever the receivable's own
                        // direction is.
                        voucher.setIsReceive(EducationConstant.IsReceive.Receive.getValue());
                        voucher.setType(receivePayAble.getType());
                        voucher.setNote("Thu " + receivePayAble.getNote());
                        if (receivePayAble.getStudent().getEnrollmentClass() != null) {
                            voucher.setTrainingBase(receivePayAble.getStudent().getEnrollmentClass().getTrainingBase());
                        }
                        voucher.setPeriod(receivePayAble.getRegisterPeriod());
                        voucher.setSemester(receivePayAble.getSemester());
                        voucher.setStatus(EducationConstant.EducationVoucherStatus.InUse.getValue());
                        // Total and received amounts both equal the full payment, including any
                        // excess.
                        voucher.setTotalAmount(amount);
                        voucher.setTotalReceivedAmount(amount);
                        voucher.setEducationVoucherDetails(new HashSet<EducationVoucherDetail>());
                        voucher.setVoucherDate(new Date());

                        double payAmount = 0.0, restAmount = 0.0;
                        // Example: an outstanding 1,000 and an amount of 1,500 give a 1,000 detail
                        // for the receivable and a 500 excess. An amount of 600 gives a single 600
                        // detail and no excess.
                        if (amount >= amountNotComplete) {
                            payAmount = amountNotComplete;
                            restAmount = amount - amountNotComplete;
                        } else {
                            payAmount = amount;
                        }

                        EducationVoucherDetail detail = new EducationVoucherDetail();
                        detail.setCreateDate(currentDate);
                        detail.setCreatedBy(currentUserName);
                        detail.setModifyDate(currentDate);
                        detail.setModifiedBy(currentUserName);
                        detail.setAmount(payAmount);
                        detail.setReceivedAmount(payAmount);
                        // The main detail links to the receivable, and its note repeats the
                        // receivable's note after "Thu".
                        detail.setReceivePayAble(receivePayAble);

                        detail.setFeeItem(feeItemHP);
                        detail.setIsReceive(voucher.getIsReceive());
                        // Both details use the tuition fee type, whatever the receivable's type
                        // is.
                        detail.setType(EducationConstant.FeeType.TuitionFee.getValue());
                        detail.setNote("Thu " + receivePayAble.getNote());
                        detail.setDiscountAmount(0.0);
                        detail.setDiscountPercent(0.0);
                        detail.setEducationVoucher(voucher);
                        voucher.getEducationVoucherDetails().add(detail);
                        // phần vượt quá số còn phải nộp được ghi thành khoản tạm thu
                        if (restAmount > 0) {
                            EducationVoucherDetail detailHPTT = new EducationVoucherDetail();
                            detailHPTT.setCreateDate(currentDate);
                            detailHPTT.setCreatedBy(currentUserName);
                            detailHPTT.setModifyDate(currentDate);
                            detailHPTT.setModifiedBy(currentUserName);

                            detailHPTT.setAmount(restAmount);
                            detailHPTT.setReceivedAmount(restAmount);
                            // The excess detail belongs to no receivable, so the balance
                            // computation of this record does not count it.
                            detailHPTT.setReceivePayAble(null);

                            detailHPTT.setFeeItem(feeItemHPTT);
                            detailHPTT.setIsReceive(voucher.getIsReceive());
                            detailHPTT.setType(EducationConstant.FeeType.TuitionFee.getValue());
                            detailHPTT.setNote("Tạm thu");
                            detailHPTT.setDiscountAmount(0.0);
                            detailHPTT.setDiscountPercent(0.0);
                            detailHPTT.setEducationVoucher(voucher);
                            voucher.getEducationVoucherDetails().add(detailHPTT);
                        }

                        // Details are persisted through the voucher's detail set, and each detail
                        // points back at the voucher.
                        voucher = educationVoucherRepository.save(voucher);


                        // Runs the re-evaluation again after saving. Its result is not returned,
                        // because the caller gets the voucher.
                        receivePayAble = checkReceivePayAbleIsComplete(receivePayAble);

                        return voucher;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Recomputes the balance of one record, sets isComplete and status, and saves the record.
     * amountAfterBalance is amountReceived plus the signed amounts of child records. amountDone is
     * the signed sum of voucher-detail links. An overpayment is given back through reversing
     * links, and a shortfall is filled from unused parts of already linked voucher details. Null
     * input returns null.
     */
    @Override
    public ReceivePayAble checkReceivePayAbleIsComplete(ReceivePayAble receivePayAble) {
        if (receivePayAble != null) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

            User modifiedUser = null;

            LocalDateTime currentDate = LocalDateTime.now();

            String currentUserName = "Unknown User";

            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }

            // Both sums start at 0, so a record without children or links gets amountAfterBalance
            // equal to amountReceived and amountDone of 0.
            double amountAdjust = 0, amountPay = 0;

//			recalculate sum of all amountReceived of child ReceivePayable
            List<ReceivePayAble> listSub = receivePayAbleRepository.getListChildByParentId(receivePayAble.getId());
            if (listSub != null && listSub.size() > 0) {
                for (ReceivePayAble sub : listSub) {
                    // Each term is multiplied by the child's and the parent's isReceive. A child
                    // with the parent's direction therefore adds, and one with the opposite sign
                    // subtracts. amountReceived of every child must be non-null.
                    amountAdjust += (sub.getAmountReceived() * sub.getIsReceive() * receivePayAble.getIsReceive());
                }
            }

//			recalculate sum of all amountDone  - by voucher Detail link (type of amountDone must be same with AmountAfterBalance)
            List<VoucherDetailRecievePayAbleLink> listDetailLink = voucherDetailRecievePayAbleLinkRepository.getListByReceivePayAbleId(receivePayAble.getId());
            if (listDetailLink != null && listDetailLink.size() > 0) {
                for (VoucherDetailRecievePayAbleLink detailLink : listDetailLink) {
                    // Links are signed the same way. A reversing link, whose isReceive is the
                    // negated parent direction, lowers the sum.
                    amountPay += (detailLink.getAmount() * detailLink.getIsReceive() * receivePayAble.getIsReceive());
                }
            }
            receivePayAble.setModifiedBy(currentUserName);
            receivePayAble.setModifyDate(currentDate);

            // This record's amountReceived must be non-null because it is unboxed here. Example:
            // received 1,000, one same-direction child of 200 and one opposite child of 50 give
            // 1,150.
            receivePayAble.setAmountAfterBalance(amountAdjust + receivePayAble.getAmountReceived());//Total amount after  adjust is = amountReceived + amountPlus - amountRedeem

            // amountDone is replaced by the recomputed sum, not added to.
            receivePayAble.setAmountDone(amountPay);// pay is sum of all amount from voucherDetail link which paid completely for this receivePayAble
            // Equality counts as complete, so a record paid exactly to its adjusted amount becomes
            // Payed.
            if (receivePayAble.getAmountDone() >= receivePayAble.getAmountAfterBalance()) {
                receivePayAble.setIsComplete(true);
                if (receivePayAble.getAmountDone() > receivePayAble.getAmountAfterBalance()) {
//					Must refund to student
                    double restDiff = receivePayAble.getAmountDone() - receivePayAble.getAmountAfterBalance();
                    // Lấy từ các link chưa hoàn thành trả lại
                    if (listDetailLink != null && listDetailLink.size() > 0) {
                        // Walks the links in repository order. From each voucher detail that still
                        // has amountDone, it reverses up to restDiff by writing a new link with
                        // the opposite isReceive. Both the detail's and this record's amountDone
                        // are lowered. Example: afterBalance 1,000 and done 1,300 give restDiff
                        // 300; details with 200 and 500 done yield reversals of 200 and 100,
                        // leaving done at 1,000.
                        VoucherDetailRecievePayAbleLink link = null;
                        for (VoucherDetailRecievePayAbleLink detailLink : listDetailLink) {
                            // The loop keeps running but creates nothing once restDiff reaches 0.
                            if (detailLink.getEducationVoucherDetail().getAmountDone() > 0 && restDiff > 0) {
                                link = new VoucherDetailRecievePayAbleLink();
                                link.setReceivePayAble(receivePayAble);
                                link.setEducationVoucherDetail(detailLink.getEducationVoucherDetail());
                                link.setVoucherDate(new Date());
                                // The negated direction makes the new link subtract in the next
                                // recomputation of amountDone.
                                link.setIsReceive(receivePayAble.getIsReceive() * -1);
                                if (restDiff <= detailLink.getEducationVoucherDetail().getAmountDone()) {
                                    link.setAmount(restDiff);
                                } else {
                                    link.setAmount(detailLink.getEducationVoucherDetail().getAmountDone());
                                }
                                restDiff -= link.getAmount();
                                // The voucher detail is saved right away, so later links in this
                                // loop see its reduced amountDone.
                                detailLink.getEducationVoucherDetail().setAmountDone(detailLink.getEducationVoucherDetail().getAmountDone() - link.getAmount());// trừ số tiền đã thanh toán ra, vì nộp thừa
                                educationVoucherDetailRepository.save(detailLink.getEducationVoucherDetail());

                                receivePayAble.setAmountDone(receivePayAble.getAmountDone() - link.getAmount());//nộp thừa tiền nên phải trả lại
                                voucherDetailRecievePayAbleLinkRepository.save(link);
                            }
                        }
                    }

                    // The status is Payed whether or not a refund was needed.
                    receivePayAble.setStatus(EducationConstant.ReceivePayAbleStatus.Payed.getValue());
                } else {//Đủ tiền thì sẽ đóng full
                    receivePayAble.setStatus(EducationConstant.ReceivePayAbleStatus.Payed.getValue());
                }
            } else {// khi thiếu tiền phải kiểm tra xem đã có khoản nào thanh toán  hay chưa nếu có cố gắng điền vào

                // A top-up runs only when something has already been paid. A record with nothing
                // paid becomes InUse instead.
                if (receivePayAble.getAmountDone() > 0) {// phai bu tien vao de thanh toan


                    // restDiff is positive here because this branch has amountDone below
                    // amountAfterBalance.
                    double restDiff = receivePayAble.getAmountAfterBalance() - receivePayAble.getAmountDone();
                    if (listDetailLink != null && listDetailLink.size() > 0 && restDiff > 0) {
                        VoucherDetailRecievePayAbleLink link = null;
                        EducationVoucherDetail voucherDetail = null;
                        for (VoucherDetailRecievePayAbleLink detailLink : listDetailLink) {
                            // A link qualifies when its voucher detail has received more than it
                            // has used and the link's direction equals this record's. The spare
                            // amount is receivedAmount minus amountDone. Example: afterBalance
                            // 1,000, done 600, and spares of 200 then 400 give new links of 200
                            // and 200, raising done to 1,000.
                            if (detailLink.getEducationVoucherDetail().getAmountDone() < detailLink.getEducationVoucherDetail().getReceivedAmount() && restDiff > 0 && detailLink.getIsReceive() == receivePayAble.getIsReceive()) {
                                link = new VoucherDetailRecievePayAbleLink();
                                voucherDetail = detailLink.getEducationVoucherDetail();
                                link.setReceivePayAble(receivePayAble);
                                link.setEducationVoucherDetail(detailLink.getEducationVoucherDetail());
                                link.setVoucherDate(new Date());
                                // New top-up links carry this record's direction, so they add in
                                // the next recomputation.
                                link.setIsReceive(receivePayAble.getIsReceive());
                                if (restDiff <= (voucherDetail.getReceivedAmount() - voucherDetail.getAmountDone())) {
                                    link.setAmount(restDiff);
                                } else {
                                    link.setAmount((voucherDetail.getReceivedAmount() - voucherDetail.getAmountDone()));
                                }
                                restDiff -= link.getAmount();
                                voucherDetail.setAmountDone((voucherDetail.getAmountDone() + link.getAmount()));
                                educationVoucherDetailRepository.save(voucherDetail);

                                receivePayAble.setAmountDone(receivePayAble.getAmountDone() + link.getAmount());
                                voucherDetailRecievePayAbleLinkRepository.save(link);
                            }
                        }
                    }
                    // The status stays PayedLess and isComplete stays false in this branch, even
                    // when the top-up closes the gap. The next call recomputes amountDone from all
                    // links, including the ones just added.
                    receivePayAble.setStatus(EducationConstant.ReceivePayAbleStatus.PayedLess.getValue());//Đã nợ một phần
                } else {
                    receivePayAble.setStatus(EducationConstant.ReceivePayAbleStatus.InUse.getValue());//Đang sử dụng
                }

                // Reached by both PayedLess and InUse records.
                receivePayAble.setIsComplete(false);
            }
            // The record is saved through the generic save, and the saved instance is returned.
            receivePayAble = save(receivePayAble);
        }
        return receivePayAble;
    }

    /**
     * Delegates to the repository. Which records count as not completed is defined by its query.
     */
    @Override
    public List<ReceivePayAble> getListReceiveNotCompletedByStudentParentOnly(Long studentId) {
        return receivePayAbleRepository.getListReceiveNotCompletedByStudentParentOnly(studentId);
    }

    /**
     * Lists top-level records, those without an adjusted parent, for one student in one direction.
     * A type of 0 or less drops the type filter. A missing semester or period means the record
     * must have none. Returns null for a null or non-positive student id.
     */
    @Override
    public List<ReceivePayAble> findAllParentByStudent(Long studentId, Long semesterId, Long registerPeriodId, int type, Integer isReceive) {
        List<ReceivePayAble> list;
        if (studentId != null && studentId > 0) {
            // A parent record is one whose adjustedReceivePayAble is null. Adjustment records are
            // the children that checkReceivePayAbleIsComplete sums.
            String sql = " FROM ReceivePayAble r WHERE r.student.id = :studentId and r.adjustedReceivePayAble is null AND r.isReceive = :isReceive ";
            if (semesterId != null && semesterId > 0) {
                sql += " AND r.semester.id = :semesterId ";
            } else {
                sql += " AND r.semester is null ";
            }
            // Only a positive type adds the filter, and its parameter is bound under the same
            // condition.
            if (type > 0) {
                sql += " AND r.type=:type";
            }
            if (registerPeriodId != null && registerPeriodId > 0) {
                sql += " AND r.registerPeriod.id = :registerPeriodId ";
            } else {
                sql += " AND r.registerPeriod is null ";
            }
            Query q = manager.createQuery(sql, ReceivePayAble.class);
            q.setParameter("studentId", studentId);

            if (type > 0) {
                q.setParameter("type", type);
            }
            q.setParameter("isReceive", isReceive);
            if (semesterId != null && semesterId > 0) {
                q.setParameter("semesterId", semesterId);
            }
            if (registerPeriodId != null && registerPeriodId > 0) {
                q.setParameter("registerPeriodId", registerPeriodId);
            }
            list = q.getResultList();
            return list;
        }
        return null;
    }

    /**
     * Never returns null: a null result from findAllParentByStudent becomes an empty list.
     */
    @Override
    public List<ReceivePayAbleDto> findAllParentByStudentDto(Long studentId, Long semesterId, Long registerPeriodId, int type, Integer isReceive) {
        List<ReceivePayAble> listParent = findAllParentByStudent(studentId, semesterId, registerPeriodId, type, isReceive);
        List<ReceivePayAbleDto> listParentDto = new ArrayList<>();
        if (listParent != null) {
            for (ReceivePayAble e : listParent) {
                ReceivePayAbleDto dto = new ReceivePayAbleDto(e);
                listParentDto.add(dto);
            }
        }
        return listParentDto;
    }

    /**
     * Pages top-level records of one direction for the report, restricted to the training bases
     * assigned to the logged-in user. With no such bases it returns null. The date range applies
     * to lastPayDate. The isComplete filter compares amountAfterBalance with amountDone in the
     * query itself, with the same rule checkReceivePayAbleIsComplete uses.
     */
    @Override
    public Page<ReceivePayAble> getTuitionFeeReport(ReportInputParamDto dto) {
        // The user's training bases limit every report below. An empty or null list returns null
        // instead of an empty page.
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            String sql = "FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND r.isReceive=:isReceive";
            String countClause = "SELECT COUNT(r.id) FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND r.isReceive=:isReceive";
            String whereClause = "";
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                whereClause += " AND r.semester.id=:semesterId ";
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                whereClause += " AND r.registerPeriod.id=:periodId ";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " AND r.trainingBase.id=:trainingBaseId ";
            }
            // This restriction is always added, so a trainingBaseId outside the user's bases
            // yields no rows.
            whereClause += " and r.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                whereClause += " AND r.courseYear.id=:courseYearId ";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " AND r.department.id=:departmentId ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " AND r.speciality.id=:specialityId ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " AND r.enrollmentClass.id=:enrollmentClassId ";
            }

            if (dto.getStatus() != null) {
                whereClause += " AND r.status =:status ";
            }
            if (dto.getType() != null) {
                whereClause += " AND r.type=:type ";
            }
            // fromDate and toDate are widened to the start and end of their days and written back
            // into the caller's dto, so the caller sees the widened values.
            if (dto.getFromDate() != null) {
                dto.setFromDate(DateUtils.getStartOfDay(dto.getFromDate()));
                whereClause += " AND r.lastPayDate>=:fromDate";
            }
            if (dto.getToDate() != null) {
                dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
                whereClause += " AND r.lastPayDate<=:toDate";
            }
            if (dto.getStudentStatus() != null) {
                whereClause += " AND r.student is not null AND r.student.status = :studentStatus";
            }
            // true keeps records whose done amount reaches the adjusted amount; false keeps the
            // rest.
            if (dto.getIsComplete() != null) {
                if (dto.getIsComplete()) {
                    whereClause += " AND r.amountAfterBalance <= r.amountDone";
                } else {
                    whereClause += " AND r.amountAfterBalance > r.amountDone";
                }
            }

            // The term is matched case-insensitively against name, code, id number and phone
            // number. The blank check trims, but the bound value is not trimmed, so surrounding
            // spaces become part of the pattern.
            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                whereClause += " AND ( lower(r.student.displayName) like :textSearch OR lower(r.student.studentCode) like :textSearch OR lower(r.student.idNumber) like :textSearch OR lower(r.student.phoneNumber) like :textSearch ) ";
            }


            sql += whereClause;
            // Rows are sorted by the student's current class code and then first name. The count
            // query has no ordering.
            sql += " order by r.student.enrollmentClass.classCode,r.student.firstName ";
            countClause += whereClause;

            Query q = manager.createQuery(sql, ReceivePayAble.class);
            Query qCount = manager.createQuery(countClause);
            // isReceive is bound unconditionally, so the dto must carry a direction for the report
            // to return rows.
            q.setParameter("isReceive", dto.getIsReceive());
            qCount.setParameter("isReceive", dto.getIsReceive());
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                q.setParameter("semesterId", dto.getSemesterId());
                qCount.setParameter("semesterId", dto.getSemesterId());
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                q.setParameter("periodId", dto.getPeriodId());
                qCount.setParameter("periodId", dto.getPeriodId());
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
                qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                q.setParameter("courseYearId", dto.getCourseYear());
                qCount.setParameter("courseYearId", dto.getCourseYear());
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                q.setParameter("departmentId", dto.getDepartmentId());
                qCount.setParameter("departmentId", dto.getDepartmentId());
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                q.setParameter("specialityId", dto.getSpecialityId());
                qCount.setParameter("specialityId", dto.getSpecialityId());
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
                qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
            }

            if (dto.getStatus() != null) {
                q.setParameter("status", dto.getStatus());
                qCount.setParameter("status", dto.getStatus());
            }
            if (dto.getType() != null) {
                q.setParameter("type", dto.getType());
                qCount.setParameter("type", dto.getType());
            }
            if (dto.getFromDate() != null) {
                q.setParameter("fromDate", dto.getFromDate());
                qCount.setParameter("fromDate", dto.getFromDate());
            }
            if (dto.getToDate() != null) {
                q.setParameter("toDate", dto.getToDate());
                qCount.setParameter("toDate", dto.getToDate());
            }
            if (dto.getStudentStatus() != null) {
                q.setParameter("studentStatus", dto.getStudentStatus());
                qCount.setParameter("studentStatus", dto.getStudentStatus());

            }
            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                q.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
                qCount.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
            }

            // pageIndex is converted to 0-based inside the caller's dto, so reusing the same dto
            // for another call moves back one more page. Example: 2 becomes 1, and a page size of
            // 25 starts at row 25.
            if (dto.getPageIndex() > 0) {
                dto.setPageIndex(dto.getPageIndex() - 1);
            } else {
                dto.setPageIndex(0);
            }
            Pageable pageable = new PageRequest(dto.getPageIndex(), dto.getPageSize());
            q.setFirstResult(dto.getPageIndex() * dto.getPageSize());
            q.setMaxResults(dto.getPageSize());
            // The total comes from the count query, which has the same where clause and bindings.
            Long numberResult = (Long) qCount.getSingleResult();
            Page<ReceivePayAble> page = new PageImpl(q.getResultList(), pageable, numberResult);
            return page;
        }
        return null;
    }

    /**
     * Same filters and ordering as getTuitionFeeReport, without paging or a count. It also returns
     * null when the user has no training bases.
     */
    @Override
    public List<ReceivePayAble> getTuitionFeeReportNoPaging(ReportInputParamDto dto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            String sql = "FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND r.isReceive=:isReceive";
            String whereClause = "";
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                whereClause += " AND r.semester.id=:semesterId ";
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                whereClause += " AND r.registerPeriod.id=:periodId ";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " AND r.trainingBase.id=:trainingBaseId ";
            }
            // The user's training bases restrict this list just as they restrict the paged report.
            whereClause += " and r.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                whereClause += " AND r.courseYear.id=:courseYearId ";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " AND r.department.id=:departmentId ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " AND r.speciality.id=:specialityId ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " AND r.enrollmentClass.id=:enrollmentClassId ";
            }

            if (dto.getStatus() != null) {
                whereClause += " AND r.status =:status ";
            }
            if (dto.getType() != null) {
                whereClause += " AND r.type=:type ";
            }
            if (dto.getFromDate() != null) {
                dto.setFromDate(DateUtils.getStartOfDay(dto.getFromDate()));
                whereClause += " AND r.lastPayDate>=:fromDate";
            }
            if (dto.getToDate() != null) {
                dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
                whereClause += " AND r.lastPayDate<=:toDate";
            }
            if (dto.getStudentStatus() != null) {
                whereClause += " AND r.student is not null and r.student.status = :studentStatus";
            }

            if (dto.getIsComplete() != null) {
                if (dto.getIsComplete()) {
                    whereClause += " AND r.amountAfterBalance <= r.amountDone";
                } else {
                    whereClause += " AND r.amountAfterBalance > r.amountDone";
                }
            }

            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                whereClause += " AND ( lower(r.student.displayName) like :textSearch OR lower(r.student.studentCode) like :textSearch OR lower(r.student.idNumber) like :textSearch OR lower(r.student.phoneNumber) like :textSearch ) ";
            }

            sql += whereClause;
            sql += " order by r.student.enrollmentClass.classCode,r.student.firstName ";

            Query q = manager.createQuery(sql, ReceivePayAble.class);
            q.setParameter("isReceive", dto.getIsReceive());
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                q.setParameter("semesterId", dto.getSemesterId());
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                q.setParameter("periodId", dto.getPeriodId());
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                q.setParameter("courseYearId", dto.getCourseYear());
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

            if (dto.getStatus() != null) {
                q.setParameter("status", dto.getStatus());
            }
            if (dto.getType() != null) {
                q.setParameter("type", dto.getType());
            }
            if (dto.getFromDate() != null) {
                q.setParameter("fromDate", dto.getFromDate());
            }
            if (dto.getToDate() != null) {
                q.setParameter("toDate", dto.getToDate());
            }
            if (dto.getStudentStatus() != null) {
                q.setParameter("studentStatus", dto.getStudentStatus());
            }
            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                q.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
            }


            return q.getResultList();
        }
        return null;
    }

    /**
     * Re-evaluates every record the repository reports as not completed.
     * checkReceivePayAbleIsComplete saves each record individually.
     */
    @Override
    public void completeAll() {
        List<ReceivePayAble> list = receivePayAbleRepository.getAllNotCompleted();
        if (list != null && list.size() > 0) {
            for (ReceivePayAble receivePayAble : list) {
                checkReceivePayAbleIsComplete(receivePayAble);
            }
        }

    }

    /**
     * Builds, but does not save, a record with one detail for the given amount and fee item; the
     * caller persists it. amountReceived and amountAfterBalance both start at the full amount, and
     * the record date is now. Returns null when student is null.
     */
    @Override
    public ReceivePayAble createReceivePayAble(Student student, Semester semester, SemesterRegisterPeriod registerPeriod, Double amount, int type, Integer isReceive, FeeItem feeItem, Integer status, String note) {
        if (student != null) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

            User modifiedUser = null;

            LocalDateTime currentDate = LocalDateTime.now();

            String currentUserName = "Unknown User";

            if (authentication != null) {
                modifiedUser = (User) authentication.getPrincipal();
                currentUserName = modifiedUser.getUsername();
            }

            ReceivePayAble receivePayAble = new ReceivePayAble();
            receivePayAble.setCreateDate(currentDate);
            receivePayAble.setCreatedBy(currentUserName);
            receivePayAble.setModifiedBy(currentUserName);
            receivePayAble.setModifyDate(currentDate);
            receivePayAble.setStudent(student);
            if (student != null && student.getEnrollmentClass() != null) {
                receivePayAble.setCourseYear(student.getEnrollmentClass().getCourseyear());
                receivePayAble.setDepartment(student.getEnrollmentClass().getDepartment());
                receivePayAble.setSpeciality(student.getEnrollmentClass().getSpeciality());
                receivePayAble.setEnrollmentClass(student.getEnrollmentClass());
                receivePayAble.setTrainingBase(student.getEnrollmentClass().getTrainingBase());
            }
            receivePayAble.setSemester(semester);
            receivePayAble.setRegisterPeriod(registerPeriod);
            // Amount, received and after-balance all equal the given amount, so the record starts
            // with nothing outstanding from child adjustments.
            receivePayAble.setAmount(amount);
            receivePayAble.setAmountReceived(amount);//pay total the first time
            receivePayAble.setAmountAfterBalance(amount);//pay total the first time
            receivePayAble.setType(type);
            receivePayAble.setIsReceive(isReceive);
            receivePayAble.setNote(note);
            receivePayAble.setStatus(status);
            receivePayAble.setReceivPayAbleDate(new Date());

            // The single detail mirrors the record's amount, direction, type and note, and it
            // points back at the record.
            Set<ReceivePayAbleDetail> details = new HashSet<ReceivePayAbleDetail>();
            ReceivePayAbleDetail receivePayAbleDetail = new ReceivePayAbleDetail();
            receivePayAbleDetail.setAmount(amount);
            receivePayAbleDetail.setTotalAmount(amount);
            receivePayAbleDetail.setFeeItem(feeItem);
            receivePayAbleDetail.setIsReceive(isReceive);
            receivePayAbleDetail.setNote(note);
            receivePayAbleDetail.setReceivePayAble(receivePayAble);
            receivePayAbleDetail.setType(type);
            details.add(receivePayAbleDetail);

            receivePayAble.setDetails(details);
            // The record and its detail are returned unsaved, with no id.
            return receivePayAble;
        }
        return null;
    }

    /**
     * Lists distinct students who have records matching the filters within the user's training
     * bases. Returns null when the user has none. Class filters use the class data stored on the
     * record, not the student's current class. voided true keeps voided records, false keeps
     * records with voided null or false, and null applies no voided filter.
     */
    @Override
    public List<StudentDto> getListStudentDto(StudentSearchDto searchDto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            String namecode = searchDto.getNameCode();
            // distinct collapses the repeated students that arise when one student has several
            // matching records.
            String sql = "select distinct new com.calrerix.education.dto.StudentDto(sp.student,true) from ReceivePayAble sp where (1=1)";

            String whereClause = "";
            if (namecode != null && namecode.length() > 0) {
                whereClause += " and (sp.student.displayName like :namecode or sp.student.studentCode like :namecode)";
            }
            // These filters read the course year, department, speciality and class stored on the
            // record.
            if (searchDto.getCourseYearId() != null) {
                whereClause += "and sp.courseYear.id =:courseYearId";
            }
            if (searchDto.getDepartmentId() != null) {
                whereClause += " and (sp.department.id =:departmentId) ";
            }
            if (searchDto.getSpecialityId() != null) {
                whereClause += " and (sp.speciality.id =:specialityId) ";
            }
            if (searchDto.getEnrollmentClassId() != null) {
                whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
            }
            // The names are bound lowercased without wildcards, so like matches whole names unless
            // the caller adds %.
            if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
                whereClause += " and lower(trim(sp.student.firstName)) like :firstName";
            }
            if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
                whereClause += " and lower(trim(sp.student.lastName)) like :lastName";
            }
            if (searchDto.getStatus() != null) {
                whereClause += " and  (sp.student.status =:status)";
            }
            if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                whereClause += " and (sp.trainingBase.id =:trainingBaseId) ";
            }
            whereClause += " and sp.trainingBase.id in (:lstTrainningBaseId) ";
            if (searchDto.getIsReceive() != null) {
                whereClause += " and  (sp.isReceive =:isReceive)";
            }
            if (searchDto.getType() != null) {
                whereClause += " and  (sp.type =:type)";
            }
            if (searchDto.getFromDate() != null) {
                whereClause += " and  (sp.receivPayAbleDate >=:fromDate)";
            }
            if (searchDto.getToDate() != null) {
                whereClause += " and  (sp.receivPayAbleDate <=:toDate)";
            }
            // Each voided branch adds a fixed condition, so no parameter is needed for it.
            if (searchDto.getVoided() != null && searchDto.getVoided()) {
                whereClause += " and  (sp.voided=true)";
            } else if (searchDto.getVoided() != null && !searchDto.getVoided()) {
                whereClause += " and  (sp.voided is null  or sp.voided=false)";
            }
            sql += whereClause;
            Query q = manager.createQuery(sql, StudentDto.class);
            if (namecode != null && namecode.length() > 0) {
                q.setParameter("namecode", '%' + namecode + '%');
            }
            if (searchDto.getCourseYearId() != null) {
                q.setParameter("courseYearId", searchDto.getCourseYearId());
            }
            if (searchDto.getDepartmentId() != null) {
                q.setParameter("departmentId", searchDto.getDepartmentId());
            }
            if (searchDto.getSpecialityId() != null) {
                q.setParameter("specialityId", searchDto.getSpecialityId());
            }
            if (searchDto.getEnrollmentClassId() != null) {
                q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
            }
            if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
                q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
            }
            if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
                q.setParameter("lastName", searchDto.getLastName().toLowerCase());
            }
            if (searchDto.getStatus() != null) {
                q.setParameter("status", searchDto.getStatus());
            }
            if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            if (searchDto.getIsReceive() != null) {
                q.setParameter("isReceive", searchDto.getIsReceive());
            }
            if (searchDto.getType() != null) {
                q.setParameter("type", searchDto.getType());
            }
            // fromDate is bound as given, with no widening to the start of the day.
            if (searchDto.getFromDate() != null) {
                q.setParameter("fromDate", searchDto.getFromDate());
            }
            // toDate is widened to the end of its day only at binding time, and the widened value
            // is written back into the search dto.
            if (searchDto.getToDate() != null) {
                searchDto.setToDate(DateUtils.getEndOfDay(searchDto.getToDate()));
                q.setParameter("toDate", searchDto.getToDate());
            }
            return q.getResultList();
        }
        return null;
    }

    /**
     * Returns DTOs of the records matching the filters within the user's training bases. Without a
     * voided value, only records with voided 0 or null are kept. parent true keeps only top-level
     * records.
     */
    @Override
    public List<ReceivePayAbleDto> find(ScholarshipReceiveReportSearchDto dto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            String sql = "SELECT new com.calrerix.education.dto.ReceivePayAbleDto(evd,true) ";

            sql += " FROM ReceivePayAble evd  ";
            sql += " WHERE 1=1 ";
            if (dto.getStudentCode() != null && dto.getStudentCode().length() > 0) {
                sql += " AND evd.student.studentCode = :studentCode ";
            }
            if (dto.getEducationTypeId() != null) {
                sql += " AND evd.courseYear.educationType.id = :educationTypeId ";
            }
            if (dto.getEducationLevelId() != null) {
                sql += " AND evd.courseYear.educationLevel.id = :educationLevelId ";
            }
            if (dto.getCourseYearId() != null) {
                sql += " AND evd.courseYear.id = :courseYearId ";
            }
            if (dto.getDepartmentId() != null) {
                sql += " AND evd.department.id = :departmentId ";
            }
            if (dto.getSpecialtyId() != null) {
                sql += " AND evd.speciality.id = :specialtyId ";
            }
            if (dto.getEnrollmentClassId() != null) {
                sql += " AND evd.enrollmentClass.id = :enrollmentClassId ";
            }
            if (dto.getTrainingBaseId() != null) {
                sql += " AND evd.trainingBase.id = :trainingBaseId ";
            }
            sql += " and evd.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getSemesterId() != null) {
                sql += " AND evd.semester.id = :semesterId ";
            }
            if (dto.getSemesterRegisterPeriodId() != null) {
                sql += " AND evd.registerPeriod.id = :semesterRegisterPeriodId ";
            }
            if (dto.getFromDate() != null) {
                sql += " AND evd.receivPayAbleDate >= :fromDate ";
            }
            if (dto.getToDate() != null) {
                sql += " AND evd.receivPayAbleDate <= :toDate ";
            }
            if (dto.getIsReceive() != null) {
                sql += " AND evd.isReceive = :isReceive ";
            }
            // With a voided value, records are matched exactly. Without one, the fixed non-voided
            // condition applies.
            if (dto.getVoided() != null) {
                sql += " AND evd.voided = :voided ";
            } else {
                sql += " AND (evd.voided =0 or evd.voided is null) ";
            }
            if (dto.getType() != null) {
                sql += " AND evd.type = :type ";
            }
            // Only parent true adds a filter. A false or null parent returns adjustment records as
            // well.
            if (dto.getParent() != null && dto.getParent()) {
                sql += " AND evd.adjustedReceivePayAble.id is null";
            }
            // Grouping by the record id gives one row per record.
            sql += " GROUP BY evd.id ";
            Query q = manager.createQuery(sql, ReceivePayAbleDto.class);
            if (dto.getStudentCode() != null && dto.getStudentCode().length() > 0) {
                q.setParameter("studentCode", dto.getStudentCode());
            }
            if (dto.getEducationTypeId() != null) {
                q.setParameter("educationTypeId", dto.getEducationTypeId());
            }
            if (dto.getEducationLevelId() != null) {
                q.setParameter("educationLevelId", dto.getEducationLevelId());
            }
            if (dto.getCourseYearId() != null) {
                q.setParameter("courseYearId", dto.getCourseYearId());
            }
            if (dto.getDepartmentId() != null) {
                q.setParameter("departmentId", dto.getDepartmentId());
            }
            if (dto.getSpecialtyId() != null) {
                q.setParameter("specialtyId", dto.getSpecialtyId());
            }

            if (dto.getEnrollmentClassId() != null) {
                q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
            }
            if (dto.getTrainingBaseId() != null) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            if (dto.getSemesterId() != null) {
                q.setParameter("semesterId", dto.getSemesterId());
            }
            if (dto.getSemesterRegisterPeriodId() != null) {
                q.setParameter("semesterRegisterPeriodId", dto.getSemesterRegisterPeriodId());
            }
            if (dto.getFromDate() != null) {
                q.setParameter("fromDate", dto.getFromDate());
            }
            // The widened toDate is stored back into the dto, so getReportByDate later reads the
            // end-of-day value.
            if (dto.getToDate() != null) {
                dto.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));
                q.setParameter("toDate", dto.getToDate());
            }
            if (dto.getIsReceive() != null) {
                q.setParameter("isReceive", dto.getIsReceive());
            }
            if (dto.getVoided() != null) {
                q.setParameter("voided", dto.getVoided());
            }
            if (dto.getType() != null) {
                q.setParameter("type", dto.getType());
            }
            return q.getResultList();
        }
        return null;
    }

    /**
     * Builds a summary over find(dto): a scope label from the selected filters and grand totals of
     * amount and amountAfterBalance. When checkSublist is true it adds sub-results grouped by the
     * username that created each record. A null or empty result leaves only the scope set.
     */
    @Override
    public ScholarshipReceiveReportByDateResultDto getReportByDate(ScholarshipReceiveReportSearchDto dto, boolean checkSublist) {
        ScholarshipReceiveReportByDateResultDto ret = new ScholarshipReceiveReportByDateResultDto();
        // find returns null when the user has no training bases. The summary then carries only its
        // scope.
        List<ReceivePayAbleDto> listResult = find(dto);

        // Each name found is appended with a trailing comma, which is cut off at the end. Example:
        // education type "A" and class code "K1" give "A,Lớp K1". Course year contributes its
        // code; the other filters contribute names.
        String scope = "";
        if (dto.getEducationTypeId() != null) {
            EducationType et = educationTypeRepository.findOne(dto.getEducationTypeId());
            if (et != null) {
                scope += et.getName() + ",";
            }
        }
        if (dto.getEducationLevelId() != null) {
            EducationLevel el = educationLevelRepository.findOne(dto.getEducationLevelId());
            if (el != null) {
                scope += el.getName() + ",";
            }
        }
        if (dto.getTrainingBaseId() != null) {
            TrainingBase tb = trainingBaseRepository.findOne(dto.getTrainingBaseId());
            if (tb != null) {
                scope += tb.getName() + ",";
            }
        }
        if (dto.getSpecialtyId() != null) {
            Speciality spec = specialityRepository.findOne(dto.getSpecialtyId());
            if (spec != null) {
                scope += spec.getName() + ",";
            }
        }
        if (dto.getCourseYearId() != null) {
            CourseYear cy = courseYearRepository.findOne(dto.getCourseYearId());
            if (cy != null) {
                scope += cy.getCode() + ",";
            }
        }
        // The class prefix is appended before the lookup, so it appears even when the class id
        // does not resolve.
        if (dto.getEnrollmentClassId() != null) {
            scope += "Lớp ";
            EnrollmentClass enc = enrollmentClassRepository.findById(dto.getEnrollmentClassId());
            if (enc != null) {
                scope += enc.getClassCode() + ",";
            }
        }

        // With no label collected, the scope becomes the fixed label below; otherwise the last
        // character is removed.
        if (scope == "") {
            scope = "Toàn trường";
        } else {
            scope = scope.substring(0, scope.length() - 1);
        }
        ret.setScopeOfSummary(scope);
        // The totals are accumulated in ret, starting from whatever values a new result DTO holds.
        if (listResult != null && listResult.size() > 0) {
            ret.setListResult(listResult);
            ret.setCreatedBy(null);
            ret.setFromDate(dto.getFromDate());
            ret.setToDate(EduDateTimeUtil.getEndOfDay(dto.getToDate()));
            ret.setSubResult(new ArrayList<ScholarshipReceiveReportByDateResultDto>());
            for (ReceivePayAbleDto receiveDto : listResult) {
                // getAmount is unboxed, so every record needs an amount. A null amountAfterBalance
                // is skipped.
                ret.setTotalAmount(ret.getTotalAmount() + receiveDto.getAmount());

                if (receiveDto != null && receiveDto.getAmountAfterBalance() != null) {
                    ret.setTotalAfterBalanceAmount(ret.getTotalAfterBalanceAmount() + receiveDto.getAmountAfterBalance());
                }
                if (checkSublist) {
                    // Grouping scans all existing subgroups by username. Any record after the
                    // first whose creator is null or empty is normalised to an empty name, so such
                    // records join the group whose username is empty.
                    if (ret.getSubResult().size() > 0) {
                        boolean isContain = false;
                        for (ScholarshipReceiveReportByDateResultDto sub : ret.getSubResult()) {
                            // The normalisation happens inside the scan, so it runs only when at
                            // least one subgroup exists.
                            if (receiveDto.getCreatedBy() == null || receiveDto.getCreatedBy().length() == 0) {
                                receiveDto.setCreatedBy("");
                            }
                            if (sub.getUserNameCreated().equals(receiveDto.getCreatedBy())) {
                                sub.getListResult().add(receiveDto);
                                sub.setTotalAmount(sub.getTotalAmount() + receiveDto.getAmount());
                                if (receiveDto != null && receiveDto.getAmountAfterBalance() != null) {
                                    sub.setTotalAfterBalanceAmount(sub.getTotalAfterBalanceAmount() + receiveDto.getAmountAfterBalance());
                                }
                                isContain = true;
                            }
                        }
                        // A new subgroup takes the creator's person data when a user with that
                        // username exists. Otherwise it gets a person with an empty display name.
                        if (!isContain) {
                            ScholarshipReceiveReportByDateResultDto sub = new ScholarshipReceiveReportByDateResultDto();
                            sub.setListResult(new ArrayList<ReceivePayAbleDto>());
                            PersonDto personDto = null;
                            String userNameCreated = "";
                            if (receiveDto.getCreatedBy() != null && receiveDto.getCreatedBy().length() > 0) {
                                User userCreated = staffRepository.findByUsername(receiveDto.getCreatedBy());
                                // No person is taken when no user exists for the stored creator name.
                                if (userCreated != null && userCreated.getPerson() != null) {
                                    personDto = new PersonDto(userCreated.getPerson());
                                }
                                userNameCreated = receiveDto.getCreatedBy();
                            }
                            if (personDto == null) {
                                personDto = new PersonDto();
                                personDto.setDisplayName("");
                            }
                            sub.setCreatedBy(personDto);
                            sub.setUserNameCreated(userNameCreated);
                            sub.setFromDate(dto.getFromDate());
                            sub.setToDate(dto.getToDate());
                            sub.getListResult().add(receiveDto);
                            ret.getSubResult().add(sub);
                        }
                    } else {
                        // The first record always opens the first subgroup through this branch.
                        // Its username is empty when the record has no creator.
                        ScholarshipReceiveReportByDateResultDto sub = new ScholarshipReceiveReportByDateResultDto();
                        sub.setListResult(new ArrayList<ReceivePayAbleDto>());
                        PersonDto personDto = null;
                        String userNameCreated = "";
                        if (receiveDto.getCreatedBy() != null && receiveDto.getCreatedBy().length() > 0) {
                            User userCreated = staffRepository.findByUsername(receiveDto.getCreatedBy());
                            if (userCreated != null && userCreated.getPerson() != null) {
                                personDto = new PersonDto(userCreated.getPerson());
                            }
                            userNameCreated = receiveDto.getCreatedBy();
                        }
                        if (personDto == null) {
                            personDto = new PersonDto();
                            personDto.setDisplayName("");
                        }
                        sub.setCreatedBy(personDto);
                        sub.setUserNameCreated(userNameCreated);

                        sub.setFromDate(dto.getFromDate());
                        sub.setToDate(dto.getToDate());
                        sub.getListResult().add(receiveDto);
                        ret.getSubResult().add(sub);
                    }

                }
            }
        }
        return ret;
    }

    /**
     * Back-fills class-derived fields on every record from the student's current enrollment class.
     * Only fields that are still null are touched, and all records are saved in one call. Course
     * year, department and speciality are copied only when the class has them; class and training
     * base are copied as they are.
     */
    @Override
    public void setStudentInfoToReceivePayAble() {
        List<ReceivePayAble> listReceivePayAbles = receivePayAbleRepository.findAll();
        for (ReceivePayAble receivePayAble : listReceivePayAbles) {

            if (receivePayAble.getStudent() != null && receivePayAble.getStudent().getEnrollmentClass() != null) {
                if (receivePayAble.getCourseYear() == null && receivePayAble.getStudent().getEnrollmentClass().getCourseyear() != null) {
                    receivePayAble.setCourseYear(receivePayAble.getStudent().getEnrollmentClass().getCourseyear());
                }
                if (receivePayAble.getDepartment() == null && receivePayAble.getStudent().getEnrollmentClass().getDepartment() != null) {
                    receivePayAble.setDepartment(receivePayAble.getStudent().getEnrollmentClass().getDepartment());
                }
                if (receivePayAble.getSpeciality() == null && receivePayAble.getStudent().getEnrollmentClass().getSpeciality() != null) {
                    receivePayAble.setSpeciality(receivePayAble.getStudent().getEnrollmentClass().getSpeciality());
                }
                // The class and training base copies have no null check on the source, so a null
                // training base stays null.
                if (receivePayAble.getEnrollmentClass() == null) {
                    receivePayAble.setEnrollmentClass(receivePayAble.getStudent().getEnrollmentClass());
                }
                if (receivePayAble.getTrainingBase() == null) {
                    receivePayAble.setTrainingBase(receivePayAble.getStudent().getEnrollmentClass().getTrainingBase());
                }
            }

        }
        // Every loaded record is saved, including records that did not change.
        receivePayAbleRepository.save(listReceivePayAbles);
    }

    /**
     * Pages adjustment records, those with an adjusted parent, within the user's training bases.
     * The dates filter on createDate rather than lastPayDate, and there is no direction filter.
     * pageIndex and the dates are rewritten in the caller's dto as in getTuitionFeeReport.
     */
    @Override
    public Page<ReceivePayAbleDto> getChangingCreditForRegister(ReportInputParamDto dto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            // The condition is the opposite of the reports above: only child adjustment records
            // qualify.
            String sql = "select new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is not null ";
            String countClause = "SELECT COUNT(r.id) FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is not null ";
            String whereClause = "";
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                whereClause += " AND r.semester.id=:semesterId ";
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                whereClause += " AND r.registerPeriod.id=:periodId ";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " AND r.trainingBase.id=:trainingBaseId ";
            }
            whereClause += " and r.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                whereClause += " AND r.courseYear.id=:courseYearId ";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " AND r.department.id=:departmentId ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " AND r.speciality.id=:specialityId ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " AND r.enrollmentClass.id=:enrollmentClassId ";
            }

            if (dto.getStatus() != null) {
                whereClause += " AND r.status =:status ";
            }
            if (dto.getType() != null) {
                whereClause += " AND r.type=:type ";
            }
            // The creation date is used here because an adjustment record is dated by when it was
            // created.
            if (dto.getFromDate() != null) {
                dto.setFromDate(DateUtils.getStartOfDay(dto.getFromDate()));
                whereClause += " AND r.createDate>=:fromDate";
            }
            if (dto.getToDate() != null) {
                dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
                whereClause += " AND r.createDate<=:toDate";
            }
            if (dto.getStudentStatus() != null) {
                whereClause += " AND r.student is not null AND r.student.status = :studentStatus";
            }
            if (dto.getIsComplete() != null) {
                if (dto.getIsComplete()) {
                    whereClause += " AND r.amountAfterBalance <= r.amountDone";
                } else {
                    whereClause += " AND r.amountAfterBalance > r.amountDone";
                }
            }

            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                whereClause += " AND ( lower(r.student.displayName) like :textSearch OR lower(r.student.studentCode) like :textSearch OR lower(r.student.idNumber) like :textSearch OR lower(r.student.phoneNumber) like :textSearch ) ";
            }

			sql += whereClause;
			sql += " order by r.student.enrollmentClass.classCode,r.student.firstName ";
			countClause += whereClause;

			Query q = manager.createQuery(sql, ReceivePayAbleDto.class);
			Query qCount = manager.createQuery(countClause);

			if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId", dto.getSemesterId());
				qCount.setParameter("semesterId", dto.getSemesterId());
			}
			if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
				q.setParameter("periodId", dto.getPeriodId());
				qCount.setParameter("periodId", dto.getPeriodId());
			}
			if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
				q.setParameter("trainingBaseId", dto.getTrainingBaseId());
				qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
			}
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
			if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
				q.setParameter("courseYearId", dto.getCourseYear());
				qCount.setParameter("courseYearId", dto.getCourseYear());
			}
			if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
				q.setParameter("departmentId", dto.getDepartmentId());
				qCount.setParameter("departmentId", dto.getDepartmentId());
			}
			if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
				q.setParameter("specialityId", dto.getSpecialityId());
				qCount.setParameter("specialityId", dto.getSpecialityId());
			}
			if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
				q.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
				qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
			}

			if (dto.getStatus() != null) {
				q.setParameter("status", dto.getStatus());
				qCount.setParameter("status", dto.getStatus());
			}
			if (dto.getType() != null) {
				q.setParameter("type", dto.getType());
				qCount.setParameter("type", dto.getType());
			}
			if (dto.getFromDate() != null) {
				q.setParameter("fromDate", dto.getFromDate());
				qCount.setParameter("fromDate", dto.getFromDate());
			}
			if (dto.getToDate() != null) {
				q.setParameter("toDate", dto.getToDate());
				qCount.setParameter("toDate", dto.getToDate());
			}
			if (dto.getStudentStatus() != null) {
				q.setParameter("studentStatus", dto.getStudentStatus());
				qCount.setParameter("studentStatus", dto.getStudentStatus());

			}

			if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
				q.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
				qCount.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
			}

			// pageIndex becomes 0-based in the caller's dto, so reusing the dto shifts back one
			// more page.
			if (dto.getPageIndex() > 0) {
				dto.setPageIndex(dto.getPageIndex() - 1);
			} else {
				dto.setPageIndex(0);
			}
			Pageable pageable = new PageRequest(dto.getPageIndex(), dto.getPageSize());
			q.setFirstResult(dto.getPageIndex() * dto.getPageSize());
			q.setMaxResults(dto.getPageSize());
			Long numberResult = (Long) qCount.getSingleResult();
			Page<ReceivePayAbleDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
			return page;
		}
		return null;
	}

	/**
	 * The same adjustment-record filters as getChangingCreditForRegister, without paging. Returns
	 * null when the user has no training bases.
	 */
	@Override
	public List<ReceivePayAbleDto> getTuitionFeeReportChangeCreditNoPaging(ReportInputParamDto dto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            // A count clause is built alongside the data query, but only the data query is run.
            String sql = "select new com.calrerix.education.dto.ReceivePayAbleDto(r) FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is not null ";
            String countClause = "SELECT COUNT(r.id) FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is not null ";
            String whereClause = "";
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                whereClause += " AND r.semester.id=:semesterId ";
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                whereClause += " AND r.registerPeriod.id=:periodId ";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " AND r.trainingBase.id=:trainingBaseId ";
            }
            whereClause += " and r.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                whereClause += " AND r.courseYear.id=:courseYearId ";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " AND r.department.id=:departmentId ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " AND r.speciality.id=:specialityId ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " AND r.enrollmentClass.id=:enrollmentClassId ";
            }

            if (dto.getStatus() != null) {
                whereClause += " AND r.status =:status ";
            }
            if (dto.getType() != null) {
                whereClause += " AND r.type=:type ";
            }
            if (dto.getFromDate() != null) {
                dto.setFromDate(DateUtils.getStartOfDay(dto.getFromDate()));
                whereClause += " AND r.createDate>=:fromDate";
            }
            if (dto.getToDate() != null) {
                dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
                whereClause += " AND r.createDate<=:toDate";
            }
            if (dto.getStudentStatus() != null) {
                whereClause += " AND r.student is not null AND r.student.status = :studentStatus";
            }
            if (dto.getIsComplete() != null) {
                if (dto.getIsComplete()) {
                    whereClause += " AND r.amountAfterBalance <= r.amountDone";
                } else {
                    whereClause += " AND r.amountAfterBalance > r.amountDone";
                }
            }

            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                whereClause += " AND ( lower(r.student.displayName) like :textSearch OR lower(r.student.studentCode) like :textSearch OR lower(r.student.idNumber) like :textSearch OR lower(r.student.phoneNumber) like :textSearch ) ";
            }

            sql += whereClause;
            sql += " order by r.student.enrollmentClass.classCode,r.student.firstName ";

            Query q = manager.createQuery(sql, ReceivePayAbleDto.class);
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                q.setParameter("semesterId", dto.getSemesterId());
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                q.setParameter("periodId", dto.getPeriodId());
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                q.setParameter("courseYearId", dto.getCourseYear());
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

            if (dto.getStatus() != null) {
                q.setParameter("status", dto.getStatus());
            }
            if (dto.getType() != null) {
                q.setParameter("type", dto.getType());
            }
            if (dto.getFromDate() != null) {
                q.setParameter("fromDate", dto.getFromDate());
            }
            if (dto.getToDate() != null) {
                q.setParameter("toDate", dto.getToDate());
            }
            if (dto.getStudentStatus() != null) {
                q.setParameter("studentStatus", dto.getStudentStatus());
            }

            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                q.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
            }

            return q.getResultList();
        }
        return null;
    }

    /**
     * Returns the signed sum of amountAfterBalance over top-level records, each multiplied by its
     * isReceive, so the two directions offset each other. It adds an optional student filter and
     * has no direction or completeness filter. SUM over no rows yields null. It also returns null
     * when the user has no training bases.
     */
    @Override
    public Double sumAmountAfterBalanceReceive(ReportInputParamDto dto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            // Multiplying by isReceive signs each amount by direction before summing.
            String countClause = "SELECT sum(r.amountAfterBalance* r.isReceive) FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null ";
            String whereClause = "";
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                whereClause += " AND r.semester.id=:semesterId ";
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                whereClause += " AND r.registerPeriod.id=:periodId ";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " AND r.trainingBase.id=:trainingBaseId ";
            }
            whereClause += " and r.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                whereClause += " AND r.courseYear.id=:courseYearId ";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " AND r.department.id=:departmentId ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " AND r.speciality.id=:specialityId ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " AND r.enrollmentClass.id=:enrollmentClassId ";
            }

            if (dto.getStatus() != null) {
                whereClause += " AND r.status =:status ";
            }
            if (dto.getType() != null) {
                whereClause += " AND r.type=:type ";
            }
            if (dto.getFromDate() != null) {
                dto.setFromDate(DateUtils.getStartOfDay(dto.getFromDate()));
                whereClause += " AND r.lastPayDate>=:fromDate";
            }
            if (dto.getToDate() != null) {
                dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
                whereClause += " AND r.lastPayDate<=:toDate";
            }
            if (dto.getStudentStatus() != null) {
                whereClause += " AND r.student is not null AND r.student.status = :studentStatus";
            }
            // The student filter exists only in this sum. The other reports do not offer it.
            if (dto.getStudentId() != null && dto.getStudentId() > 0) {
                whereClause += " AND r.student.id=:studentId ";
            }

            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                whereClause += " AND ( lower(r.student.displayName) like :textSearch OR lower(r.student.studentCode) like :textSearch OR lower(r.student.idNumber) like :textSearch OR lower(r.student.phoneNumber) like :textSearch ) ";
            }


            countClause += whereClause;

            Query qCount = manager.createQuery(countClause);

            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                qCount.setParameter("semesterId", dto.getSemesterId());
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                qCount.setParameter("periodId", dto.getPeriodId());
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                qCount.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                qCount.setParameter("courseYearId", dto.getCourseYear());
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                qCount.setParameter("departmentId", dto.getDepartmentId());
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                qCount.setParameter("specialityId", dto.getSpecialityId());
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                qCount.setParameter("enrollmentClassId", dto.getEnrollmentClassId());
            }

            if (dto.getStatus() != null) {
                qCount.setParameter("status", dto.getStatus());
            }
            if (dto.getType() != null) {
                qCount.setParameter("type", dto.getType());
            }
            if (dto.getFromDate() != null) {
                qCount.setParameter("fromDate", dto.getFromDate());
            }
            if (dto.getToDate() != null) {
                qCount.setParameter("toDate", dto.getToDate());
            }
            if (dto.getStudentStatus() != null) {
                qCount.setParameter("studentStatus", dto.getStudentStatus());

            }
            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                qCount.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
            }
            if (dto.getStudentId() != null && dto.getStudentId() > 0) {
                qCount.setParameter("studentId", dto.getStudentId());
            }
            // The query result is returned as a Double, or null when no rows matched.
            Double numberResult = (Double) qCount.getSingleResult();
            return numberResult;
        }

        return null;
    }

    /**
     * Sums amountAfterBalance and amountDone over top-level records of one direction. With the
     * student grouping the sums are per student. Each row is mapped to an InventoryReportDto by
     * column names. Semester and period filters are cumulative. Example: selecting the semester
     * with ordinal 3 includes ordinals 1 to 3.
     */
    @Override
    public List<InventoryReportDto> getSumAmount(ReportInputParamDto dto) {
        Semester semester = null;
		SemesterRegisterPeriod period = null;
		// The selected semester and period are loaded only to read their ordinal and display order
		// for the cumulative filters.
		if(dto.getSemesterId()!=null&&dto.getSemesterId()>0) {
			semester = semesterRepository.findById(dto.getSemesterId());
		}
		if(dto.getPeriodId()!=null&&dto.getPeriodId()>0) {
			period = semesterRegisterPeriodRepository.findById(dto.getPeriodId());
		}
		// The training-base check comes after the semester and period lookups, so those lookups
		// run even when null is returned.
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null&&lstTrainningBaseId.size()>0) {
            String sql = " SELECT ";
            // %s is later replaced by the extra select columns of the chosen grouping, or by an
            // empty string.
            sql += " SUM(r.amountAfterBalance),SUM(r.amountDone) %s ";
            sql += " FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND r.isReceive=:isReceive";
            String whereClause = "";
            // A semester without an ordinal adds no semester filter at all.
            if (semester != null && semester.getOrdinalNumbers() != null) {
                whereClause += " AND r.semester.ordinalNumbers <=:semesterNumber ";
            }
            if (period != null && period.getDisplayOrder() != null) {
                whereClause += " AND r.registerPeriod.displayOrder <=:registerPeriodNumber ";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " AND r.trainingBase.id=:trainingBaseId ";
            }
            whereClause += " and r.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                whereClause += " AND r.courseYear.id=:courseYearId ";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " AND r.department.id=:departmentId ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " AND r.speciality.id=:specialityId ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " AND r.enrollmentClass.id=:enrollmentClassId ";
            }

            if (dto.getStatus() != null) {
                whereClause += " AND r.status =:status ";
            }
            if (dto.getType() != null) {
                whereClause += " AND r.type=:type ";
            }
            if (dto.getFromDate() != null) {
                dto.setFromDate(DateUtils.getStartOfDay(dto.getFromDate()));
                whereClause += " AND r.lastPayDate>=:fromDate";
            }
            if (dto.getToDate() != null) {
                dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
                whereClause += " AND r.lastPayDate<=:toDate";
            }
            if (dto.getStudentStatus() != null) {
                whereClause += " AND r.student is not null AND r.student.status = :studentStatus";
            }
            if (dto.getIsComplete() != null) {
                if (dto.getIsComplete()) {
                    whereClause += " AND r.amountAfterBalance <= r.amountDone";
                } else {
                    whereClause += " AND r.amountAfterBalance > r.amountDone";
                }
            }

            // This search covers only name and code, unlike the paged reports, which also search
            // id number and phone.
            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                whereClause += " AND ( lower(r.student.displayName) like :textSearch OR lower(r.student.studentCode) like :textSearch  ) ";
            }


            String student = " ";
            String orderByClause = "";
            // columns names each result position in order and must match the select list exactly,
            // so InventoryReportDto can read the row. The two sums come first, then any grouping
            // fields. With student grouping a row holds the two sums, then id, name, code, bank
            // account, class code and first name.
            List<String> columns = new ArrayList<String>();
            columns.add(EducationConstant.FunctionAndGroupByItem.amountAfterBalance.getValue());
            columns.add(EducationConstant.FunctionAndGroupByItem.amountDone.getValue());
            String groupByClause = "";
            String selectClause = "";


            // Only the student grouping item is recognised. Any other item is ignored.
            if (dto.getGroupByItems() != null && dto.getGroupByItems().size() > 0) {
                for (String grItem : dto.getGroupByItems()) {
                    if (EducationConstant.FunctionAndGroupByItem.student.getValue().equals(grItem)) {
                        groupByClause += " r.student.id,r.student.displayName,r.student.studentCode,r.student.bankAccount,r.student.enrollmentClass.classCode,r.student.firstName, ";
                        student = " , r.student.id,r.student.displayName,r.student.studentCode,r.student.bankAccount,r.student.enrollmentClass.classCode,r.student.firstName ";
                        selectClause += student;
                        columns.add(EducationConstant.FunctionAndGroupByItem.student.getValue() + "id");
                        columns.add(EducationConstant.FunctionAndGroupByItem.student.getValue() + "name");
                        columns.add(EducationConstant.FunctionAndGroupByItem.student.getValue() + "code");
                        columns.add(EducationConstant.FunctionAndGroupByItem.student.getValue() + "bankAccount");
                        columns.add(EducationConstant.FunctionAndGroupByItem.student.getValue() + "classCode");
                        columns.add(EducationConstant.FunctionAndGroupByItem.student.getValue() + "firstName");
                    }

                }
            }


            // The select list is completed before the where, group by and order by clauses are
            // appended.
            sql = String.format(sql, selectClause);

            // The grouping fragment ends with a comma and a space. Both are removed when the GROUP
            // BY is built.
            if (groupByClause != "") {
                groupByClause = " GROUP BY " + groupByClause.substring(0, groupByClause.length() - 2);
            }

            // Rows are always ordered by class code and first name.
            orderByClause = " ORDER BY r.student.enrollmentClass.classCode,r.student.firstName";

            sql += whereClause + groupByClause + orderByClause;
            Query q = manager.createQuery(sql);
            q.setParameter("isReceive", dto.getIsReceive());
            if (semester != null && semester.getOrdinalNumbers() != null) {
                q.setParameter("semesterNumber", semester.getOrdinalNumbers());
            }
            if (period != null && period.getDisplayOrder() != null) {
                q.setParameter("registerPeriodNumber", period.getDisplayOrder());
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);

            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                q.setParameter("courseYearId", dto.getCourseYear());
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

            if (dto.getStatus() != null) {
                q.setParameter("status", dto.getStatus());
            }
            if (dto.getType() != null) {
                q.setParameter("type", dto.getType());
            }
            if (dto.getFromDate() != null) {
                q.setParameter("fromDate", dto.getFromDate());
            }
            if (dto.getToDate() != null) {
                q.setParameter("toDate", dto.getToDate());
            }
            if (dto.getStudentStatus() != null) {
                q.setParameter("studentStatus", dto.getStudentStatus());

            }
            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                q.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
            }

            // Without grouping, the query returns a single row of the two sums.
            List<Object[]> results = q.getResultList();
            List<InventoryReportDto> ret = new ArrayList<InventoryReportDto>();
            if (results != null) {
                for (Object[] re : results) {
                    // Each row is read through the column names collected above, which line up
                    // with the selected positions.
                    InventoryReportDto io = new InventoryReportDto(re, columns);
                    ret.add(io);
                }
            }

            return ret;
        }
        return null;
    }

	/**
	 * Returns the outstanding total, the sum of amountAfterBalance minus the sum of amountDone,
	 * over top-level records of one direction. It is cumulative up to the selected semester
	 * ordinal and period order, as in getSumAmount. Example: an after-balance total of 5,000 and a
	 * done total of 3,200 give 1,800. Returns null when the user has no training bases.
	 */
	@Override
	public Double sumTotalAmountDebtSemester(ReportInputParamDto dto) {
		Semester semester = null;
		SemesterRegisterPeriod period = null;
		if(dto.getSemesterId()!=null&&dto.getSemesterId()>0) {
			semester = semesterRepository.findById(dto.getSemesterId());
		}
		if(dto.getPeriodId()!=null&&dto.getPeriodId()>0) {
			period = semesterRegisterPeriodRepository.findById(dto.getPeriodId());
		}
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId!=null&&lstTrainningBaseId.size()>0) {
            String sql = " SELECT ";
            // The two sums are subtracted in the query, so a single value comes back, or null when
            // no rows matched.
            sql += " SUM(r.amountAfterBalance)- SUM(r.amountDone)  ";
            sql += " FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND r.isReceive=:isReceive";
            String whereClause = "";
            // Ordinal and display-order comparisons include every earlier semester and period, not
            // just the selected one.
            if (semester != null && semester.getOrdinalNumbers() != null) {
                whereClause += " AND r.semester.ordinalNumbers <=:semesterNumber ";
            }
            if (period != null && period.getDisplayOrder() != null) {
                whereClause += " AND r.registerPeriod.displayOrder <=:registerPeriodNumber ";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " AND r.trainingBase.id=:trainingBaseId ";
            }
            whereClause += " and r.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                whereClause += " AND r.courseYear.id=:courseYearId ";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " AND r.department.id=:departmentId ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " AND r.speciality.id=:specialityId ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " AND r.enrollmentClass.id=:enrollmentClassId ";
            }

            if (dto.getStatus() != null) {
                whereClause += " AND r.status =:status ";
            }
            if (dto.getType() != null) {
                whereClause += " AND r.type=:type ";
            }
            if (dto.getFromDate() != null) {
                dto.setFromDate(DateUtils.getStartOfDay(dto.getFromDate()));
                whereClause += " AND r.lastPayDate>=:fromDate";
            }
            if (dto.getToDate() != null) {
                dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
                whereClause += " AND r.lastPayDate<=:toDate";
            }
            if (dto.getStudentStatus() != null) {
                whereClause += " AND r.student is not null AND r.student.status = :studentStatus";
            }
            if (dto.getIsComplete() != null) {
                if (dto.getIsComplete()) {
                    whereClause += " AND r.amountAfterBalance <= r.amountDone";
                } else {
                    whereClause += " AND r.amountAfterBalance > r.amountDone";
                }
            }

            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                whereClause += " AND ( lower(r.student.displayName) like :textSearch OR lower(r.student.studentCode) like :textSearch  ) ";
            }

            sql += whereClause;
            Query q = manager.createQuery(sql);
            q.setParameter("isReceive", dto.getIsReceive());
            if (semester != null && semester.getOrdinalNumbers() != null) {
                q.setParameter("semesterNumber", semester.getOrdinalNumbers());
            }
            if (period != null && period.getDisplayOrder() != null) {
                q.setParameter("registerPeriodNumber", period.getDisplayOrder());
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);

            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                q.setParameter("courseYearId", dto.getCourseYear());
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

            if (dto.getStatus() != null) {
                q.setParameter("status", dto.getStatus());
            }
            if (dto.getType() != null) {
                q.setParameter("type", dto.getType());
            }
            if (dto.getFromDate() != null) {
                q.setParameter("fromDate", dto.getFromDate());
            }
            if (dto.getToDate() != null) {
                q.setParameter("toDate", dto.getToDate());
            }
            if (dto.getStudentStatus() != null) {
                q.setParameter("studentStatus", dto.getStudentStatus());

            }
            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                q.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
            }

            // The single result is returned as a Double.
            Double ret = (Double) q.getSingleResult();
            return ret;
        }
        return null;
    }

    /**
     * The same outstanding total as sumTotalAmountDebtSemester, but the semester and period
     * filters match exact ids instead of including all earlier ones.
     */
    @Override
    public Double sumAmountDebtInSemester(ReportInputParamDto dto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            String sql = " SELECT ";
            sql += " SUM(r.amountAfterBalance)- SUM(r.amountDone)  ";
            sql += " FROM ReceivePayAble r WHERE r.adjustedReceivePayAble is null AND r.isReceive=:isReceive";
            String whereClause = "";
            // Here the semester is matched by id, so only records of that exact semester count.
            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                whereClause += " AND r.semester.id=:semesterId ";
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                whereClause += " AND r.registerPeriod.id=:periodId ";
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                whereClause += " AND r.trainingBase.id=:trainingBaseId ";
            }
            whereClause += " and r.trainingBase.id in (:lstTrainningBaseId) ";
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                whereClause += " AND r.courseYear.id=:courseYearId ";
            }
            if (dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
                whereClause += " AND r.department.id=:departmentId ";
            }
            if (dto.getSpecialityId() != null && dto.getSpecialityId() > 0) {
                whereClause += " AND r.speciality.id=:specialityId ";
            }
            if (dto.getEnrollmentClassId() != null && dto.getEnrollmentClassId() > 0) {
                whereClause += " AND r.enrollmentClass.id=:enrollmentClassId ";
            }

            if (dto.getStatus() != null) {
                whereClause += " AND r.status =:status ";
            }
            if (dto.getType() != null) {
                whereClause += " AND r.type=:type ";
            }
            if (dto.getFromDate() != null) {
                dto.setFromDate(DateUtils.getStartOfDay(dto.getFromDate()));
                whereClause += " AND r.lastPayDate>=:fromDate";
            }
            if (dto.getToDate() != null) {
                dto.setToDate(DateUtils.getEndOfDay(dto.getToDate()));
                whereClause += " AND r.lastPayDate<=:toDate";
            }
            if (dto.getStudentStatus() != null) {
                whereClause += " AND r.student is not null AND r.student.status = :studentStatus";
            }
            if (dto.getIsComplete() != null) {
                if (dto.getIsComplete()) {
                    whereClause += " AND r.amountAfterBalance <= r.amountDone";
                } else {
                    whereClause += " AND r.amountAfterBalance > r.amountDone";
                }
            }

            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                whereClause += " AND ( lower(r.student.displayName) like :textSearch OR lower(r.student.studentCode) like :textSearch  ) ";
            }

            sql += whereClause;
            Query q = manager.createQuery(sql);
            q.setParameter("isReceive", dto.getIsReceive());

            if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
                q.setParameter("semesterId", dto.getSemesterId());
            }
            if (dto.getPeriodId() != null && dto.getPeriodId() > 0) {
                q.setParameter("periodId", dto.getPeriodId());
            }
            if (dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", dto.getTrainingBaseId());
            }
            q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            if (dto.getCourseYear() != null && dto.getCourseYear() > 0) {
                q.setParameter("courseYearId", dto.getCourseYear());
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

            if (dto.getStatus() != null) {
                q.setParameter("status", dto.getStatus());
            }
            if (dto.getType() != null) {
                q.setParameter("type", dto.getType());
            }
            if (dto.getFromDate() != null) {
                q.setParameter("fromDate", dto.getFromDate());
            }
            if (dto.getToDate() != null) {
                q.setParameter("toDate", dto.getToDate());
            }
            if (dto.getStudentStatus() != null) {
                q.setParameter("studentStatus", dto.getStudentStatus());

            }
            if (dto.getTextSearch() != null && dto.getTextSearch().trim().length() > 0) {
                q.setParameter("textSearch", "%" + dto.getTextSearch().toLowerCase() + "%");
            }

            // Returns null when no record matched, because SQL SUM over no rows is null.
            Double ret = (Double) q.getSingleResult();
            return ret;
        }
        return null;
    }

}
