/*
 * Serves HTTP endpoints under /api/studenttuitionfeecalculate for listing, reporting, calculating,
 * locking and unlocking student tuition-fee calculation records. Each endpoint hands off to
 * StudentTuitionFeeCalculateService, sometimes after loading entities or the fee table through
 * repositories and other services. Most lock and unlock endpoints share the static flag
 * EducationConstant.isLockingTuitionFee, and the multi-student and all-student calculation
 * endpoints share EducationConstant.isCaculatingTuitionFee. Each of these checks and sets its flag
 * inside a block synchronized on EducationConstant.class, so within one JVM only one such
 * operation runs at a time and a second request gets null or 0 straight away. The flag is cleared
 * once the service call returns or throws.
 */
package com.calrerix.education.rest;

import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.dto.ClassSemesterTuitionDiscountSummaryDto;
import com.calrerix.education.dto.EducationProgramTuitionFeeDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.dto.functiondto.SearchTutionDiscountDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCaculateReportByDateResultDto;
import com.calrerix.education.dto.functiondto.TuitionFeeCalculateSearchDto;
import com.calrerix.education.dto.reportdto.StudentTutionDiscountReportDto;
import com.calrerix.education.repository.EducationProgramTuitionFeeRepository;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.SemesterRegisterPeriodService;
import com.calrerix.education.service.SemesterService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/studenttuitionfeecalculate")
public class RestStudentTuitionFeeCalculateController {
    /**
     * Dependencies are injected into fields by Spring. Apart from the calculation service, they
     * are used only to load entities, fee tables or training bases before the service is called.
     */
    @Autowired
    StudentTuitionFeeCalculateService studentTuitionFeeCalculateService;
    @Autowired
    StudentCourseSubjectService studentCourseSubjectService;
    @Autowired
    SemesterService semesterService;
    @Autowired
    SemesterRegisterPeriodService semesterRegisterPeriodService;
    @Autowired
    EducationProgramTuitionFeeRepository educationProgramTuitionFeeRepository;
    @Autowired
    TrainingBaseRepository trainingBaseRepository;
    @Autowired
    UserTrainingBaseService userTrainingBaseService;
    @Autowired
    StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;

    /**
     * Every filter id comes from the path and is passed on unchanged with the paging values. Any
     * base or limit for pageIndex and pageSize is set by the service, not here.
     */
    @RequestMapping(path = "/{semesterId}/{registerPeriodId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public Page<StudentTuitionFeeCalculateDto> getListStudentReceivePayable(@PathVariable Long semesterId, @PathVariable Long registerPeriodId,
                                                                            @PathVariable Long courseYearId, @PathVariable Long departmentId,
                                                                            @PathVariable Long specialityId, @PathVariable Long enrollmentClassId,
                                                                            @PathVariable int pageIndex, @PathVariable int pageSize) {
        return studentTuitionFeeCalculateService.getListStudentTuitionFeeCalculate(semesterId, registerPeriodId, courseYearId, departmentId,
                specialityId, enrollmentClassId, pageIndex, pageSize);
    }

    @RequestMapping(path = "searchDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public Page<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculate(@RequestBody TuitionFeeCalculateSearchDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
        // The search criteria come only from the request body. The trailing true is a fixed flag
        // that this endpoint always sends.
        return studentTuitionFeeCalculateService.getListStudentTuitionFeeCalculate(dto, pageIndex, pageSize, true);
    }

    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    @RequestMapping(value = "/getReportByDate/{checkSublist}", method = RequestMethod.POST)
    public TuitionFeeCaculateReportByDateResultDto getReportByDate(@RequestBody TuitionFeeCalculateSearchDto dto, @PathVariable boolean checkSublist) {
        // checkSublist is passed through untouched. The shape of the report result is decided
        // entirely by the service.
        return studentTuitionFeeCalculateService.getReportByDate(dto, checkSublist);
    }

    @RequestMapping(path = "{id}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public StudentTuitionFeeCalculateDto getReceivePayAbleDtoById(@PathVariable Long id) {
        return studentTuitionFeeCalculateService.getDtoById(id);
    }

    @RequestMapping(path = "{id}/{isLock}", method = RequestMethod.PUT)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public StudentTuitionFeeCalculateDto lockTuitionFee(@PathVariable Long id, @PathVariable boolean isLock) {
        // Returns null in three cases: another lock or unlock job holds the flag, the service
        // returns null, or the service throws. Callers cannot tell these cases apart.
        synchronized (EducationConstant.class) {
            // Skip when another lock/unlock operation is already running
            if (EducationConstant.isLockingTuitionFee) {
                return null;
            }
            // Set the shared flag before calling the service so that a second lock request arriving
            // now gets null instead of running alongside this one. The check above and this
            // assignment run under one monitor, so they form a single step.
            EducationConstant.isLockingTuitionFee = true;
        }
        try {
            // The second service argument is always null here, and the last argument is a fixed
            // true.
            StudentTuitionFeeCalculate item = studentTuitionFeeCalculateService.lockTuitionFee(id, null, isLock, true);
            // The flag is cleared before the entity is turned into a DTO, so another lock request
            // may start while this response is still being built.
            EducationConstant.isLockingTuitionFee = false;
            if (item != null) {
                return new StudentTuitionFeeCalculateDto(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null and exception paths reach this point and clear the flag. On the null path it
        // was already cleared above, so clearing it again has no effect.
        EducationConstant.isLockingTuitionFee = false;
        return null;
    }

    @RequestMapping(path = "lockMulti/{isLock}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<StudentTuitionFeeCalculateDto> lockMultiTuitionFeeCalculate(@RequestBody List<Long> studentTuitionFeeCalculateIds, @PathVariable Boolean isLock) {
        // Uses the same check-and-set as the single lock, on the same flag. A batch lock and a
        // single lock therefore cannot overlap.
        synchronized (EducationConstant.class) {
            if (EducationConstant.isLockingTuitionFee) {
                return null;
            }
            EducationConstant.isLockingTuitionFee = true;
        }
        try {
            // Whatever the service returns, including null or an empty list, is sent back as is.
            // This endpoint returns null only when the flag is busy or the service throws.
            List<StudentTuitionFeeCalculateDto> ret = studentTuitionFeeCalculateService.lockMultiTuitionFeeCalculate(studentTuitionFeeCalculateIds, isLock, true);
            EducationConstant.isLockingTuitionFee = false;
            return ret;
        } catch (Exception e) {
            EducationConstant.isLockingTuitionFee = false;
            e.printStackTrace();
        }
        EducationConstant.isLockingTuitionFee = false;
        return null;
    }

    @RequestMapping(path = "/lockAll/{semesterId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{isLock}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public int tuitionPerSemesterByEduProgram(@PathVariable Long semesterId, @PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
                                              @PathVariable Long enrollmentClassId, @PathVariable boolean isLock) {
        // The count stays 0 unless the service returns a list. A result of 0 can mean the endpoint
        // was busy, nothing matched, or the call failed.
        int numberTutionFee = 0;
        synchronized (EducationConstant.class) {
            if (EducationConstant.isLockingTuitionFee) {
                return 0;
            }
            EducationConstant.isLockingTuitionFee = true;
        }
        try {
            // Locks or unlocks, in one call, every record that matches the semester and filter
            // ids. The returned list is used only for its size: a list of 25 records gives 25, and
            // null gives 0.
            List<StudentTuitionFeeCalculate> list = studentTuitionFeeCalculateService.lockMultiTuitionFeeCalculate(semesterId, courseYearId, departmentId, specialityId, enrollmentClassId, isLock, true);
            if (list != null) {
                numberTutionFee = list.size();
            }
        } catch (Exception e) {
            EducationConstant.isLockingTuitionFee = false;
            e.printStackTrace();
        }
        // Runs on the normal path and the exception path alike, so the flag is always released
        // before returning.
        EducationConstant.isLockingTuitionFee = false;
        return numberTutionFee;
    }

    /**
     * Calculates one student's tuition for each training base the caller can see. Unlike the
     * multi-student and all-student versions, this endpoint does not use the calculating flag, so
     * it can run at the same time as them.
     */
    @RequestMapping(path = "/caculateTuitionBySemesterPeriod/{studentId}/{semesterId}/{periodId}/{discountAll}/{isSave}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<StudentTuitionFeeCalculateDto> caculateTuitionBySemesterPeriod(@PathVariable Long studentId, @PathVariable Long semesterId, @PathVariable Long periodId, @PathVariable boolean discountAll, @PathVariable boolean isSave) {
        // The whole fee table is loaded once and handed to every per-base calculation in the loop
        // below.
        List<EducationProgramTuitionFee> list = educationProgramTuitionFeeRepository.findAll();
        List<TrainingBase> listTrainingBase = userTrainingBaseService.getTrainingBaseByLoginUser();
        // Fall back to all training bases when the user has none assigned
        if (listTrainingBase == null || listTrainingBase.size() == 0) {
            listTrainingBase = trainingBaseRepository.findAll();
        }
        // Returns null only when there are no training bases even after the fallback. Otherwise
        // the result is a list, which may be empty.
        if (listTrainingBase == null || listTrainingBase.size() < 1) {
            return null;
        } else {
            List<StudentTuitionFeeCalculateDto> listRet = new ArrayList<>();
            // One calculation runs per training base, and null results are dropped. For example,
            // three bases where only one gives a result produce a one-element list.
            for (TrainingBase trainingBase : listTrainingBase) {
                // isSave is passed through from the path. The remaining flag arguments are fixed
                // at false and true, and the unused id slots are null.
                StudentTuitionFeeCalculate ret = studentTuitionFeeCalculateService.caculateTuitionBySemesterPeriod(null, trainingBase, studentId, null, semesterId, null, periodId, null, list, isSave, false, true);
                if (ret != null) {
                    listRet.add(new StudentTuitionFeeCalculateDto(ret));
                }
            }
            return listRet;
        }
    }

    @RequestMapping(path = "/caculateTuitionBySemesterPeriodMulti/{semesterId}/{periodId}/{discountAll}/{isSave}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<StudentTuitionFeeCalculateDto> caculateTuitionBySemesterPeriodForMultiStudent(@RequestBody List<Long> studentIds, @PathVariable Long semesterId, @PathVariable Long periodId, @PathVariable boolean discountAll, @PathVariable boolean isSave) {
        // Guarded by the calculating flag rather than the locking flag, so a calculation batch may
        // run while a lock batch is in progress.
        synchronized (EducationConstant.class) {
            if (EducationConstant.isCaculatingTuitionFee) {
                return null;
            }
            EducationConstant.isCaculatingTuitionFee = true;
        }
        try {
            // The whole student list goes to the service in a single call, and its list result is
            // returned unchanged.
            List<StudentTuitionFeeCalculateDto> ret = studentTuitionFeeCalculateService.caculateTuitionBySemesterPeriodForMultiStudent(studentIds, semesterId, periodId, discountAll, isSave, false, true);
            EducationConstant.isCaculatingTuitionFee = false;
            return ret;
        } catch (Exception e) {
            // On an exception the flag is released and the method falls through to return null,
            // the same reply a busy call gets.
            EducationConstant.isCaculatingTuitionFee = false;
        }

        return null;
    }

    @RequestMapping(path = "/caculateTuitionBySemesterPeriodForAll/{semesterId}/{registerPeriodId}/{courseYearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{discountAll}/{isSave}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<StudentTuitionFeeCalculateDto> caculateTuitionBySemesterPeriodForAll(@PathVariable Long semesterId, @PathVariable Long registerPeriodId, @PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
                                                                                     @PathVariable Long enrollmentClassId, @PathVariable boolean discountAll, @PathVariable boolean isSave) {
        // Shares the calculating flag with the multi-student endpoint, so only one of the two can
        // run at a time.
        synchronized (EducationConstant.class) {
            if (EducationConstant.isCaculatingTuitionFee) {
                return null;
            }
            EducationConstant.isCaculatingTuitionFee = true;
        }
        try {
            // The training-base ids of the logged-in user are looked up inside the try block. A
            // failure there also releases the flag and returns null.
            List<Long> listTrainingBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
            // isSave and discountAll come from the path. The other flags are fixed at false and
            // true.
            List<StudentTuitionFeeCalculateDto> ret = studentTuitionFeeCalculateService.caculateTuitionBySemesterPeriodForAllByTrainingBase(semesterId, registerPeriodId, courseYearId, departmentId, specialityId, enrollmentClassId, discountAll, isSave, false, listTrainingBaseId, true);
            EducationConstant.isCaculatingTuitionFee = false;
            return ret;
        } catch (Exception e) {
            EducationConstant.isCaculatingTuitionFee = false;
        }
        return null;
    }

    @RequestMapping(path = "/calculateTuitionDiscountFromYear/{fromYear}/{semesterId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<ClassSemesterTuitionDiscountSummaryDto> calculateTuitionDiscountFromYear(@PathVariable Integer fromYear, @PathVariable Long semesterId) {
        // This route takes a start year and a semester from the path. The overload below takes its
        // criteria from a JSON body.
        return studentTuitionFeeCalculateService.getListTuitionDiscountFromYear(fromYear, semesterId);
    }

    @RequestMapping(path = "/calculateTuitionDiscountFromYearBySearch", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<ClassSemesterTuitionDiscountSummaryDto> calculateTuitionDiscountFromYear(@RequestBody SearchTutionDiscountDto searchDto) {
        // Shares its Java name with the method above but is mapped to a separate POST route.
        return studentTuitionFeeCalculateService.calculateTuitionDiscountFromYearBySearch(searchDto);
    }

    @RequestMapping(path = "/findReturnDto/{studentId}/{semesterId}/{registerPeriodId}/{type}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<StudentTuitionFeeCalculateDto> findReturnDto(@PathVariable Long studentId, @PathVariable Long semesterId, @PathVariable Long registerPeriodId, @PathVariable Integer type) {
        return studentTuitionFeeCalculateService.findReturnDto(studentId, "", semesterId, registerPeriodId, type);
    }

    @RequestMapping(path = "/getEduTuitionFeeByStudentCourseSubjectByList/{scsId}/{semesterId}/{registerPeriodId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public EducationProgramTuitionFeeDto getEduTuitionFeeByStudentCourseSubjectByList(@PathVariable Long scsId, @PathVariable Long semesterId, @PathVariable Long registerPeriodId) {
        // Each lookup result is passed to the service as is, including any result the lookup
        // service gives for an unknown id.
        StudentCourseSubject scs = studentCourseSubjectService.findById(scsId);
        Semester se = semesterService.findById(semesterId);
        SemesterRegisterPeriod srp = semesterRegisterPeriodService.findById(registerPeriodId);
        // Loads the whole fee table and passes it in. The variant below calls the service overload
        // without a fee list.
        List<EducationProgramTuitionFee> list = educationProgramTuitionFeeRepository.findAll();
        return new EducationProgramTuitionFeeDto(studentTuitionFeeCalculateService.getEduTuitionFeeByStudentCourseSubject(scs, se, srp, list));
    }

    @RequestMapping(path = "/getEduTuitionFeeByStudentCourseSubject/{scsId}/{semesterId}/{registerPeriodId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public EducationProgramTuitionFeeDto getEduTuitionFeeByStudentCourseSubject(@PathVariable Long scsId, @PathVariable Long semesterId, @PathVariable Long registerPeriodId) {
        StudentCourseSubject scs = studentCourseSubjectService.findById(scsId);
        Semester se = semesterService.findById(semesterId);
        SemesterRegisterPeriod srp = semesterRegisterPeriodService.findById(registerPeriodId);
        // Same lookups as above, but the service overload chooses the fee without a preloaded fee
        // table.
        return new EducationProgramTuitionFeeDto(studentTuitionFeeCalculateService.getEduTuitionFeeByStudentCourseSubject(scs, se, srp));
    }

    /**
     * Open to more roles than the other endpoints, students included, so a per-student permission
     * check is added below.
     */
    @RequestMapping(path = "/findDtoByReceivePayableId/{receivePayAbleId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_STUDENT",
            "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT"})
    public StudentTuitionFeeCalculateDto findDtoByReceivePayableId(@PathVariable Long receivePayAbleId) {
        StudentTuitionFeeCalculateDto ret = studentTuitionFeeCalculateRepository.findDtoByReceivePayableId(receivePayAbleId);
        // The permission check runs only when an authentication is present. With no authentication
        // the DTO is returned unchecked.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            // Casts the principal to the application's User class. A principal of any other type
            // would throw ClassCastException here.
            User modifiedUser = (User) authentication.getPrincipal();
            // UserUtil decides, from the user and the student id on the found record, whether the
            // caller may see this student's financial record. If not, null is returned instead of
            // the record.
            Boolean hasRegPermission = UserUtil.userHasRegPermissionFinancial(modifiedUser, ret.getStudent().getId());
            if (!hasRegPermission) {
                return null;
            }
        }
        return ret;
    }

    @RequestMapping(path = "/getListStudentTuitionDiscountFromYear", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<StudentTutionDiscountReportDto> getListStudentTuitionDiscountFromYear(@RequestBody SearchTutionDiscountDto searchDto) {
        return studentTuitionFeeCalculateService.getListStudentTuitionDiscountFromYear(searchDto);
    }

    @RequestMapping(path = "/unLockAll", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public int unLockAll(@RequestBody TuitionFeeCalculateSearchDto searchDto) {
        // Returns the number of records the service reports as unlocked. It returns 0 when busy or
        // when the service throws.
        int numberTutionFee = 0;
        synchronized (EducationConstant.class) {
            if (EducationConstant.isLockingTuitionFee) {
                return 0;
            }
            EducationConstant.isLockingTuitionFee = true;
        }
        try {
            // Any exception is swallowed, so the count stays 0 and execution continues to the flag
            // release below.
            numberTutionFee = studentTuitionFeeCalculateService.unLockAll(searchDto);
        } catch (Exception e) {
        }
        EducationConstant.isLockingTuitionFee = false;

        return numberTutionFee;
    }

    @RequestMapping(path = "/unLockMulti", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<StudentTuitionFeeCalculateDto> unLockMultiTuitionFeeCalculate(@RequestBody List<Long> studentTuitionFeeCalculateIds) {
        // Uses the same flag as the lock endpoints, so a batch unlock and a batch lock never run
        // together.
        synchronized (EducationConstant.class) {
            if (EducationConstant.isLockingTuitionFee) {
                return null;
            }
            EducationConstant.isLockingTuitionFee = true;
        }
        try {
            List<StudentTuitionFeeCalculateDto> ret = studentTuitionFeeCalculateService.unLockMultiTuitionFeeCalculate(studentTuitionFeeCalculateIds);
            EducationConstant.isLockingTuitionFee = false;
            return ret;
        } catch (Exception e) {
            EducationConstant.isLockingTuitionFee = false;
        }
        // Reached only after an exception. The flag has already been cleared in the catch block.
        return null;
    }

    @RequestMapping(path = "/unLock/{id}", method = RequestMethod.PUT)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public StudentTuitionFeeCalculateDto unLockTuitionFee(@PathVariable Long id) {
        // Single unlock by id. It does not use the locking flag, so it can run while a batch lock
        // or unlock is in progress.
        return studentTuitionFeeCalculateService.unLockById(id);
    }

    @RequestMapping(path = "/searchDiary", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<StudentTuitionFeeCalculateDto> getListStudentTuitionFeeCalculateDto(@RequestBody TuitionFeeCalculateSearchDto dto) {
        // Returns a plain list with no paging, built by the service from the body's criteria.
        return studentTuitionFeeCalculateService.getListStudentTuitionFeeCalculateDto(dto);
    }
}
