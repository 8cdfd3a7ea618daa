/*
 * Exposes the HTTP endpoints for student–course-subject links: listing the students of a course
 * subject, enrolling and removing students, and reporting tuition and enrollment statistics. Each
 * handler only converts path or body values and hands them to StudentCourseSubjectService, which
 * does all the work and builds the result. Access is first limited by the role list in @Secured.
 * Handlers that act on one student's registrations also read the current Authentication and ask
 * UserUtil.userHasRegPermission whether the principal may act for that student id, returning null
 * when it may not.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.dto.CourseRegisterViewDto;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.StudentCourseSubjectDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEnrollmentStatisticDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.TuitionDto;
import com.calrerix.education.dto.TuitionSummaryPerSemesterDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.simple.SimpleStudentCourseSubjectDto;
import com.calrerix.education.dto.simple.StudentCourseSubjectCancelDto;
import com.calrerix.education.dto.view.RegisterResultDto;
import com.calrerix.education.dto.view.ViewRegisterResultDto;
import com.calrerix.education.dto.view.ViewSimpleStudentCourseSubjectDto;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import com.calrerix.education.dto.view.ViewStudentCourseSubjectDto;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every path below is relative to /api/StudentCourseSubject. The pageIndex and pageSize values go
 * to the service unchanged, so whether pages count from zero or one is decided there.
 */
@RestController
@RequestMapping(value = "/api/StudentCourseSubject")
public class RestStudentCourseSubjectController {
    @PersistenceContext
    private EntityManager manager;
    /**
     * Holds all business logic for these endpoints; no handler keeps any state of its own between
     * requests.
     */
    @Autowired
    private StudentCourseSubjectService studentCourseSubjectService;

    /**
     * Returns a page of the full student DTOs for the given course subject; the "simple" endpoints
     * below call a separate service method and also admit ROLE_EDUCATION_MANAGERMENT.
     */
    @RequestMapping(value = "/getStudent/{pageIndex}/{pageSize}/{courseSubjectId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    public Page<StudentDto> getStudentList(@PathVariable int pageIndex, @PathVariable int pageSize, @PathVariable Long courseSubjectId) {
        Page<StudentDto> page = this.studentCourseSubjectService.getListStudentByCourseSubject(pageIndex, pageSize, courseSubjectId);
        return page;
    }

    @RequestMapping(value = "/getStudent/simple/{pageIndex}/{pageSize}/{courseSubjectId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public Page<StudentDto> getSimpleStudentList(@PathVariable int pageIndex, @PathVariable int pageSize, @PathVariable Long courseSubjectId) {
        Page<StudentDto> page = this.studentCourseSubjectService.getSimpleListStudentByCourseSubject(pageIndex, pageSize, courseSubjectId);
        return page;
    }

    /**
     * textSearch is bound from a single path segment, so it cannot contain a '/' and must be
     * URL-encoded by the caller.
     */
    @RequestMapping(value = "/getStudent/simple/search/{textSearch}/{pageIndex}/{pageSize}/{courseSubjectId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public Page<StudentDto> searchSimpleStudentList(@PathVariable String textSearch, @PathVariable int pageIndex, @PathVariable int pageSize, @PathVariable Long courseSubjectId) {
        Page<StudentDto> page = this.studentCourseSubjectService.searchSimpleListStudentByCourseSubject(textSearch, pageIndex, pageSize, courseSubjectId);
        return page;
    }

    /**
     * Returns StudentCourseSubject entities rather than DTOs, so the JSON shape here follows the
     * entity's own serialization mapping.
     */
    @RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public Page<StudentCourseSubject> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<StudentCourseSubject> page = this.studentCourseSubjectService.getList(pageIndex, pageSize);
        return page;
    }

    /**
     * The request body is bound straight to the entity and passed to save, so whatever id and
     * links the client sends reach the service as they are.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
    public StudentCourseSubject saveStudentCourseSubject(@RequestBody StudentCourseSubject studentCourseSubject) {
        return studentCourseSubjectService.save(studentCourseSubject);
    }

    /**
     * Batch status update over PUT; the list comes back as the service returns it.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/update_status", method = RequestMethod.PUT)
    public List<StudentCourseSubjectDto> saveStatus(@RequestBody List<StudentCourseSubjectDto> studentCourseSubjectDtos) {
        return studentCourseSubjectService.updateStatus(studentCourseSubjectDtos);
    }
    /**
     * Mapped to GET even though it adds a student to a course subject. It calls the NoCheck
     * service variant, unlike the POST /{studentId}/{courseSubjectId} handler, which calls
     * addSudentToCourseSubject.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/addSudentToCourseSubjectNoCheck/{studentId}/{courseSubjectId}", method = RequestMethod.GET)
    public StudentCourseSubjectDto addSudentToCourseSubjectNoCheck(@PathVariable("studentId") Long studentId, @PathVariable("courseSubjectId") Long cousrseSubjectId) {
        return studentCourseSubjectService.addSudentToCourseSubjectNoCheck(studentId, cousrseSubjectId);
    }

    /**
     * Student ids come from the JSON body and the course subject id from the path; each id is
     * handed to the service in a single call.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/addMultiSudentToCourseSubjectNoCheck/{courseSubjectId}", method = RequestMethod.POST)
    List<StudentCourseSubjectDto> addMultiSudentToCourseSubjectNoCheck(@RequestBody List<Long> studentIds, @PathVariable Long courseSubjectId) {
        return studentCourseSubjectService.addMultiSudentToCourseSubjectNoCheck(studentIds, courseSubjectId);
    }


    /**
     * Ids arrive as ints and courseSubjectId is boxed into a Long. The result is a HashSet, so the
     * order of the JSON array is not fixed.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{courseSubjectId}", method = RequestMethod.POST)
    public HashSet<StudentCourseSubjectDto> addStudentToCourseSubject(@PathVariable int courseSubjectId, @RequestBody int[] listStudentId) {
        return studentCourseSubjectService.addStudentToCourseSubject(new Long(courseSubjectId), listStudentId);
    }

    /**
     * Permission pattern shared with the other student-facing handlers. The principal is cast to
     * User, so any other principal type throws ClassCastException. If userHasRegPermission denies
     * access, the handler returns null and Spring writes an empty 200 response. If there is no
     * Authentication at all, the check is skipped and the service runs.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/postgroup/{studentId}", method = RequestMethod.POST)
    public List<StudentCourseSubjectDto> addStudentToCourseSubjectByDto(@PathVariable Long studentId, @RequestBody List<CourseSubjectDto> courseSubjectDtos) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            // Auto-unboxing in the negation below means a null result from userHasRegPermission
            // would throw NullPointerException instead of denying.
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, studentId);
            if (!hasRegPermission){
                return null;
            }
        }

        return studentCourseSubjectService.addListCourseSubjectToStudentByDto(studentId, courseSubjectDtos);
    }

    /**
     * This overload and the next differ only in the number of path segments. POST /5/42 reaches
     * this one, while POST /5/42/3 reaches the semester-aware one below, which returns a
     * CourseRegisterViewDto instead.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{studentId}/{courseSubjectId}", method = RequestMethod.POST)
    public StudentCourseSubjectDto addStudentToCourseSubject(@PathVariable Long studentId, @PathVariable Long courseSubjectId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, studentId);
            if (!hasRegPermission){
                return null;
            }
        }
        return studentCourseSubjectService.addSudentToCourseSubject(studentId, courseSubjectId);
    }
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{studentId}/{courseSubjectId}/{semesterId}", method = RequestMethod.POST)
    public CourseRegisterViewDto addStudentToCourseSubject(@PathVariable Long studentId, @PathVariable Long courseSubjectId, @PathVariable Long semesterId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, studentId);
            if (!hasRegPermission){
                return null;
            }
        }
        return studentCourseSubjectService.addSudentToCourseSubject(studentId, courseSubjectId, semesterId);
    }

    /**
     * Shares its three-variable pattern with the POST handler above but uses GET, so the HTTP
     * method alone selects between them. courseSubjectId is bound as an int and boxed before the
     * service call.
     */
    @RequestMapping(value = "/{pageIndex}/{pageSize}/{courseSubjectId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public Page<StudentCourseSubjectDto> getListByCourseSubject(@PathVariable int pageIndex, @PathVariable int pageSize, @PathVariable int courseSubjectId) {
        Page<StudentCourseSubjectDto> page = this.studentCourseSubjectService.getListByCourseSubject(pageIndex, pageSize, new Long(courseSubjectId));
        return page;
    }

    /**
     * The int status is passed through unchanged; its meaning is defined by the service query.
     */
    @RequestMapping(value = "/studentStatus/{pageIndex}/{pageSize}/{courseSubjectId}/{status}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    public Page<StudentDto> getListAllByCourseSubjectAndStatus(@PathVariable int pageIndex, @PathVariable int pageSize, @PathVariable int courseSubjectId, @PathVariable int status) {
        Page<StudentDto> list = this.studentCourseSubjectService.getListAllByStudentCourseSubjectAndStatus(pageIndex, pageSize, new Long(courseSubjectId), status);
        return list;
    }

    /**
     * GET /student/5/2 also fits /{pageIndex}/{pageSize}/{courseSubjectId}. Spring picks this
     * mapping because the literal "student" segment makes it more specific. The registration
     * permission is checked for studentId before the list is loaded.
     */
    @RequestMapping(value = "/student/{studentId}/{semesterId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT"})
    public List<SimpleStudentCourseSubjectDto> getListByStudent(@PathVariable Long studentId, @PathVariable int semesterId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, studentId);
            if (!hasRegPermission){
                return null;
            }
        }
        List<SimpleStudentCourseSubjectDto> list = this.studentCourseSubjectService.getListSimpleByStudent(studentId, new Long(semesterId));
        return list;
    }

    /**
     * The student id is taken from the logged-in user's person, so no permission check is needed.
     * It returns null when there is no Authentication, or when the user has no person or no person
     * id.
     */
    @RequestMapping(value = "/studentLoginUser/{semesterId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT"})
    public List<SimpleStudentCourseSubjectDto> studentLoginUser(@PathVariable int semesterId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            if (modifiedUser!=null && modifiedUser.getPerson()!=null && modifiedUser.getPerson().getId()!=null) {
                List<SimpleStudentCourseSubjectDto> list = this.studentCourseSubjectService.getListSimpleByStudent(modifiedUser.getPerson().getId(), new Long(semesterId));
                return list;
            }
        }
        return null;
    }

    /**
     * Lists a student's course subjects for a semester within one register period, as
     * StudentCourseSubjectCancelDto.
     */
    @RequestMapping(value = "/getListCancelCourseSubjectByStudent/{studentId}/{semesterId}/{registerPeriodId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public List<StudentCourseSubjectCancelDto> getListCancelCourseSubjectByStudent(@PathVariable Long studentId, @PathVariable Long semesterId, @PathVariable Long registerPeriodId) {
        List<StudentCourseSubjectCancelDto> list = this.studentCourseSubjectService.getListCancelCourseSubjectByStudent(studentId, semesterId, registerPeriodId);
        return list;
    }

    /**
     * The id is bound as a String and parsed with new Long, so a non-numeric segment throws
     * NumberFormatException before the service is called. DELETE /deleteOne/{id} below reaches the
     * same service method with a Long binding.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{studentCourseSubjectId}", method = RequestMethod.DELETE)
    public StudentCourseSubjectDto removeStudentCourseSubject(@PathVariable("studentCourseSubjectId") String studentCourseSubjectId) {
        StudentCourseSubjectDto studentCourseSubject = this.studentCourseSubjectService.removeStudentCourseSubject(new Long(studentCourseSubjectId));
        return studentCourseSubject;
    }

    /**
     * DELETE /deleteOne/5 also fits /{studentId}/{courseSubjectId}; Spring routes it here because
     * the literal segment is more specific.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/deleteOne/{studentCourseSubjectId}", method = RequestMethod.DELETE)
    public StudentCourseSubjectDto removeOneStudentCourseSubject(@PathVariable Long studentCourseSubjectId) {
        return studentCourseSubjectService.removeStudentCourseSubject(studentCourseSubjectId);
    }

    /**
     * Ids arrive as Strings and are parsed with new Long, so non-numeric input throws
     * NumberFormatException.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{studentId}/{courseSubjectId}", method = RequestMethod.DELETE)
    public StudentCourseSubjectDto deleteByStudentIdAndCourseSubjectId(@PathVariable("studentId") String studentId, @PathVariable("courseSubjectId") String courseSubjectId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (studentId == null){
            studentId = "0";
        }
        // Example: DELETE /0/42 by a user whose person id is 7 turns studentIdParam into 7, checks
        // permission for 7, and then deletes student 7's link to course subject 42. Without an
        // Authentication, 0 stays 0 and is passed on.
        Long studentIdParam = new Long(studentId);
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            // a student id of 0 stands for the logged-in user's own record
            if (studentIdParam == 0) {
                // Throws NullPointerException if the logged-in user has no person.
                studentIdParam = modifiedUser.getPerson().getId();
            }
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, studentIdParam);
            if (!hasRegPermission) {
                return null;
            }
        }

        // courseSubjectId is parsed only here, after the permission check, so a bad course subject
        // id still fails with NumberFormatException.
        StudentCourseSubjectDto studentCourseSubject = this.studentCourseSubjectService.deleteByStudentIdAndCourseSubjectId(studentIdParam, new Long(courseSubjectId));
        return studentCourseSubject;
    }

    /**
     * Returns the tuition totals for one semester; this is the only tuition report that also
     * admits ROLE_FINANCIAL_MANAGERMENT.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT"})
    @RequestMapping(value = "/summary/{semesterId}", method = RequestMethod.GET)
    public TuitionDto getTotalTuitionEachSemester(@PathVariable("semesterId") Long semesterId) {
        return this.studentCourseSubjectService.getTuitionInfoEachSemester(semesterId);
    }

    /**
     * This handler and the report handlers below take ids as Strings and parse them with new Long.
     * They return Object, so the JSON shape is set by whatever type the service returns.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/tuitiondetail/{semesterId}", method = RequestMethod.GET)
    public Object getListStudentTuitionInfoBySemester(@PathVariable("semesterId") String semesterId) {
        return this.studentCourseSubjectService.getListStudentTuitionInfoBySemester(new Long(semesterId));
    }

    /**
     * Narrows the semester tuition totals to one enrollment class; both ids are parsed before the
     * call.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/summary/enrollment/{semesterId}/{enrollmentClassId}", method = RequestMethod.GET)
    public Object getTotalTuitionEachSemesterAndEnrollmentClass(@PathVariable("semesterId") String semesterId, @PathVariable("enrollmentClassId") String enrollmentClassId) {
        return this.studentCourseSubjectService.getTotalTuitionEachSemesterAndEnrollmentClass(new Long(semesterId), new Long(enrollmentClassId));
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/tuitiondetail/enrollment/{semesterId}/{enrollmentClassId}", method = RequestMethod.GET)
    public Object getListStudentTuitionInfoBySemesterAndEnrollmentClass(@PathVariable("semesterId") String semesterId, @PathVariable("enrollmentClassId") String enrollmentClassId) {
        return this.studentCourseSubjectService.getListStudentTuitionInfoBySemesterAndEnrollmentClass(new Long(semesterId), new Long(enrollmentClassId));
    }

    /**
     * Semester-level tuition details, using the service's subject-only query.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/tuitiondetail/semestersubjectonly/{semesterId}", method = RequestMethod.GET)
    public Object getListTuitionInfoBySemesterSubjectOnly(@PathVariable("semesterId") String semesterId) {
        return this.studentCourseSubjectService.getListTuitionInfoBySemesterSubjectOnly(new Long(semesterId));
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/tuitiondetail/semesteronly/{semesterId}", method = RequestMethod.GET)
    public TuitionSummaryPerSemesterDto getTuitionInfoBySemesterOnly(@PathVariable("semesterId") String semesterId) {
        return this.studentCourseSubjectService.getTuitionInfoBySemesterOnly(new Long(semesterId));
    }

    /**
     * A single-segment GET, so it never competes with the two-segment /{pageIndex}/{pageSize}
     * listing.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{studentCourseSubjectId}", method = RequestMethod.GET)
    public StudentCourseSubjectDto getStudentCourseSubject(@PathVariable("studentCourseSubjectId") String studentCourseSubjectId) {
        return this.studentCourseSubjectService.findStudentCourseSubjectById(new Long(studentCourseSubjectId));
    }

    /**
     * The path puts the course subject before the student, and the service call keeps that same
     * order.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/CourseSubjectAndStudent/{courseSubjectId}/{studentId}", method = RequestMethod.GET)
    public StudentCourseSubjectDto getStudentCourseSubjectByCourseSubjectAndStudent(@PathVariable("courseSubjectId") Long courseSubjectId, @PathVariable("studentId") Long studentId) {
        return this.studentCourseSubjectService.findByCourseSubjectIdAndStudentId(courseSubjectId, studentId);
    }

    /**
     * new Long(studentId) only re-boxes the Long that is already bound; the value the permission
     * check sees is unchanged.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/register/{studentId}/{courseSubjectId}", method = RequestMethod.POST)
    public ViewRegisterResultDto registerCourseSubject(@PathVariable Long studentId, @PathVariable Long courseSubjectId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, new Long(studentId));
            if (!hasRegPermission){
                return null;
            }
        }
        return studentCourseSubjectService.registerCourseSubject(studentId, courseSubjectId);
    }

    /**
     * Every filter id is a required path segment. How the service treats a particular value, such
     * as a placeholder for "any", is decided by the service.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/student_enrollment_statistic/{semesterId}/{courseYearId}/{departmentId}/{specialityId}/{classId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<ViewStudentCourseSubjectDto> studentEnrollmentStatistic(@PathVariable Long semesterId, @PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId, @PathVariable Long classId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        return studentCourseSubjectService.studentEnrollmentStatistic(semesterId, courseYearId, departmentId, specialityId, classId, pageIndex, pageSize);
    }

    /**
     * Takes the same five filters as the paged statistic above but returns a single
     * StudentEnrollmentStatisticDto.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/get_student_enrollment_statisticdto/{semesterId}/{courseYearId}/{departmentId}/{specialityId}/{classId}", method = RequestMethod.GET)
    public StudentEnrollmentStatisticDto getStudentEnrollmentStatisticDto(@PathVariable Long semesterId, @PathVariable Long courseYearId, @PathVariable Long departmentId, @PathVariable Long specialityId, @PathVariable Long classId) {
        return studentCourseSubjectService.getStudentEnrollmentStatisticDto(semesterId, courseYearId, departmentId, specialityId, classId);
    }

    /**
     * maxResult is a primitive int, so it must be present and numeric in the path.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/getcoursesubjectbydefault/{studentId}/{semesterId}/{maxResult}", method = RequestMethod.GET)
    public List<CourseSubjectDto> getListCourseSubjectByDefault(@PathVariable Long studentId, @PathVariable Long semesterId, @PathVariable int maxResult) {
        return studentCourseSubjectService.getListCourseSubjectByDefault(studentId, semesterId, maxResult);
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/getcoursesubjectbyenrollmentclass/{enrollmentId}/{semesterId}/{maxResult}", method = RequestMethod.GET)
    public List<CourseSubjectDto> getDefaultCourseSubjectByEnrollmentClass(@PathVariable Long enrollmentId, @PathVariable Long semesterId, @PathVariable Integer maxResult)
    {
        // Falls back to 100 if the Integer binding comes out null; any value present in the path
        // is used as given.
        if(maxResult == null){
            maxResult = 100;
        }
        return studentCourseSubjectService.getDefaultCourseSubjectByEnrollmentClass(enrollmentId, semesterId, maxResult);
    }

    /**
     * Wrapping the page in ResponseEntity with OK produces the same 200 response as returning the
     * page directly.
     */
    @RequestMapping(path = "/searchDto/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT"})
    public ResponseEntity<Page<StudentDto>> getListByNameCode(@RequestBody StudentSearchDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<StudentDto> results = this.studentCourseSubjectService.searchPageStudentByCourseSubject(dto, pageIndex, pageSize);
        return new ResponseEntity<>(results, HttpStatus.OK);
    }
    /**
     * Unlike the search above, this one admits ROLE_EXAM_MANAGERMENT but not
     * ROLE_STUDENT_MANAGERMENT, and it returns the lighter ViewSimpleStudentDto.
     */
    @RequestMapping(path = "/searchDto/simple/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    public ResponseEntity<Page<ViewSimpleStudentDto>> getListSimpleByNameCode(@RequestBody StudentSearchDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<ViewSimpleStudentDto> results = this.studentCourseSubjectService.searchPageSimpleStudentByCourseSubject(dto, pageIndex, pageSize);
        return new ResponseEntity<>(results, HttpStatus.OK);
    }


    /**
     * Registers a parent course subject together with the child ids from the body, after the same
     * per-student permission check.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "registergroup/{studentId}/{parentCourseSubjectId}", method = RequestMethod.POST)
    public RegisterResultDto addGroupCourseSubjectToStudent(@PathVariable Long studentId, @PathVariable Long parentCourseSubjectId, @RequestBody List<Long> childIds)
    {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, studentId);
            if (!hasRegPermission){
                return null;
            }
        }
        return studentCourseSubjectService.addGroupCourseSubjectToStudent(studentId, parentCourseSubjectId, childIds);
    }

    /**
     * Group removal mirrors registergroup: the same permission check, then the service builds the
     * RegisterResultDto.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "removeregistergroup/{studentId}/{courseSubjectId}", method = RequestMethod.DELETE)
    public RegisterResultDto removeGroupStudentCourseSubject(@PathVariable Long studentId, @PathVariable Long courseSubjectId)
    {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, studentId);
            if (!hasRegPermission){
                return null;
            }
        }
        return studentCourseSubjectService.removeGroupStudentCourseSubject(studentId, courseSubjectId);
    }

    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "checkStudyTime/{studentCourseSubjectId}/{isSave}", method = RequestMethod.GET)
    public StudentCourseSubjectDto checkStudyTime(@PathVariable Long studentCourseSubjectId, @PathVariable boolean isSave)
    {
        // The record is loaded before the permission check because only its student id shows whose
        // registration this is.
        StudentCourseSubject ret = studentCourseSubjectService.findById(studentCourseSubjectId);
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasRegPermission(modifiedUser, ret.getStudent().getId());
            if (!hasRegPermission){
                return null;
            }
        }
        // isSave is passed through to the service, and the record the service returns replaces the
        // one loaded for the check before it is wrapped in a DTO.
        ret = studentCourseSubjectService.checkStudyTime(studentCourseSubjectId, isSave);
        return new StudentCourseSubjectDto(ret);
    }

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/deleteListStudentCourseSubject", method = RequestMethod.POST)
    public boolean deleteListStudentCourseSubject(@RequestBody List<Long> studentCourseSubjectIds)
    {
        // Returns the service's boolean as the whole response body.
        boolean isDeleteList = studentCourseSubjectService.deleteListStudentCourseSubject(studentCourseSubjectIds);
        return isDeleteList;
    }

    /**
     * Admin only; the path id and the id list from the body are passed to the service unchanged.
     */
    @Secured("ROLE_ADMIN")
    @RequestMapping(value = "/changedCourseSubject/{courseSubjectChangedId}", method = RequestMethod.POST)
    public List<StudentCourseSubjectDto>  changedCourseSubject(@PathVariable("courseSubjectChangedId") Long courseSubjectChangedId, @RequestBody List<Long> listId){
        return studentCourseSubjectService.changedCourseSubject(courseSubjectChangedId,listId);
    }

    /**
     * Admin-only paged search driven by a generic SearchObjectDto, returned with status OK.
     */
    @RequestMapping(path = "/searchDto/simpleStudentCourseSubject/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    @Secured ("ROLE_ADMIN")
    public ResponseEntity<Page<ViewSimpleStudentCourseSubjectDto>> simpleStudentCourseSubject(@RequestBody SearchObjectDto dto, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<ViewSimpleStudentCourseSubjectDto> results = this.studentCourseSubjectService.searchPageSimpleStudentCourseSubject(dto, pageIndex, pageSize);
        return new ResponseEntity<>(results, HttpStatus.OK);
    }
}
