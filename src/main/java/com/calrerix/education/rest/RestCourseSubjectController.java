/*
 * Serves course-subject operations over HTTP under /api/coursesubject, and every handler passes
 * its path and body values to CourseSubjectService. Spring Security checks the @Secured roles
 * before a handler runs. Several reads scoped to a student also check the principal with UserUtil,
 * and they return null when ownership is denied. The controller holds no state besides its
 * injected services. Paging comes in as pageIndex and pageSize path segments and goes straight to
 * the service. Most handlers return the service result unchanged; a few wrap it in a
 * ResponseEntity with status 200.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.dto.CourseRegisterViewDto;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.SubjectRegistrationDto;
import com.calrerix.education.dto.TeachingVolumeDetailDto;
import com.calrerix.education.dto.TeachingVolumeDto;
import com.calrerix.education.dto.functiondto.CreateSpecialCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectDto;
import com.calrerix.education.dto.reportdto.ReportCourseSubjectDto;
import com.calrerix.education.service.CourseSubjectService;
import com.calrerix.education.service.StudentCourseSubjectService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.util.List;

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
 * Spring joins the class-level prefix with each method path, whether that path has a leading slash
 * or not. So "tree/..." and "/treeList/..." both resolve under /api/coursesubject.
 */
@RestController
@RequestMapping("/api/coursesubject")
public class RestCourseSubjectController {
    /**
     * Every handler in the class routes its work through this field-injected service.
     */
    @Autowired
    private CourseSubjectService courseSubjectService;

    @Autowired
    private StudentCourseSubjectService studentCourseSubjectService;


    /**
     * This GET on a single segment competes with the literal two-or-more-segment routes below only
     * when the segment counts match. Here one segment means one course subject.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{coursesubjectId}", method = RequestMethod.GET)
    public CourseSubjectDto getCourseSubject(@PathVariable("coursesubjectId") String coursesubjectId) {

        // The id arrives as a String and is parsed here. A value like "12" becomes 12L, while
        // "abc" throws NumberFormatException before the service is reached.
        return courseSubjectService.getCourseSubject(new Long(coursesubjectId));
    }

    /**
     * Spring prefers the pattern with fewer URI variables. So /tree/3/1/10 goes to getListTree,
     * and /simple/1/2/3 goes to the /simple route, even though both also match these four
     * variables.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{semesterId}/{subjectId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<CourseSubjectDto> getListCourseSubjectBySubject(@PathVariable Long semesterId, @PathVariable Long subjectId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        // The service takes the paging values first and the ids after. This order differs from the
        // tree lookups further down, so check the parameter order when rewiring.
        return courseSubjectService.getListCourseSubjectBySemesterAndSubject(pageIndex, pageSize, semesterId, subjectId);
    }
	
	/**
	 * Three-segment requests starting with a literal such as simple or parent go to their own
	 * handlers. Only other three-segment paths land here.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<CourseSubjectDto> getCourseSubjects(@PathVariable Long semesterId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        return courseSubjectService.getListCourseSubjectBySemester(pageIndex, pageSize, semesterId);
    }

    /**
     * Admits ROLE_STUDENT, but the body then limits a student to the records UserUtil says they
     * own.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{semesterId}/{studentId}", method = RequestMethod.GET)
    public List<CourseSubject> getListCourseSubjectBySemesterAndStudent(@PathVariable Long semesterId, @PathVariable Long studentId) {
        // The authentication is read from the thread-bound security context that Spring Security
        // fills for the current request.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            // The principal is cast to the application's User. A principal of any other type makes
            // this cast throw ClassCastException.
            User modifiedUser = (User) authentication.getPrincipal();
            // UserUtil decides whether this user may act for the given studentId. For example, a
            // student asking about another student's id is expected to get false here.
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if (hasRegPermission == false) {
                // A null list from a @RestController produces a 200 response with an empty body,
                // not an error status. Clients must treat a missing body as "not permitted".
                return null;
            }
        }
        return courseSubjectService.getListCourseSubjectBySemesterAndStudent(semesterId, studentId);
    }

    /**
     * Takes no student id; the student is always the person linked to the logged-in user. A caller
     * therefore cannot ask about someone else through this route.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/getBySemesterId/{semesterId}", method = RequestMethod.GET)
    public List<CourseSubject> getListCourseSubjectBySemesterAndStudent(@PathVariable Long semesterId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            // Each link in the chain user → person → id is checked, so an account without a linked
            // person falls through to the null return.
            if(modifiedUser!=null && modifiedUser.getPerson()!=null && modifiedUser.getPerson().getId()!=null) {
                return courseSubjectService.getListCourseSubjectBySemesterAndStudent(semesterId,modifiedUser.getPerson().getId());
            }
        }
        // Reached when there is no authentication or no linked person. The response is then an
        // empty body.
        return null;
    }

    /**
     * Follows the same ownership check as the entity version above, but returns registration DTOs
     * rather than CourseSubject entities.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/simple/{semesterId}/{studentId}", method = RequestMethod.GET)
    public List<SubjectRegistrationDto> getListCourseSubjectDtoBySemesterAndStudent(@PathVariable Long semesterId, @PathVariable Long studentId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if (hasRegPermission == false) {
                return null;
            }
        }
        return courseSubjectService.getListCourseSubjectDtoBySemesterAndStudent(semesterId, studentId);
    }

    /**
     * Builds the registration view for one student in one semester. The ownership check runs
     * first, and a denied caller gets null.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/simpleview/{semesterId}/{studentId}/{courseSubjectType}", method = RequestMethod.GET)
    public CourseRegisterViewDto getRegisterInfoDtoBySemesterAndStudent(@PathVariable Long semesterId, @PathVariable Long studentId,@PathVariable int courseSubjectType) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if (hasRegPermission == false) {
                return null;
            }
        }
        // Only semesterId and studentId reach the service from this route.
        return courseSubjectService.getRegisterInfoDtoBySemesterAndStudent(semesterId, studentId);
    }
    /**
     * The extra literal segment "period" keeps this route apart from the semester-based
     * simpleview. The lookup is keyed by registration period instead of semester.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/simpleview/period/{periodId}/{studentId}/{courseSubjectType}", method = RequestMethod.GET)
    public CourseRegisterViewDto getRegisterInfoDtoByRegisterPeriodAndStudent(@PathVariable Long periodId, @PathVariable Long studentId,@PathVariable int courseSubjectType) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if (hasRegPermission == false) {
                return null;
            }
        }
        // Calls the service's ...New variant of the period lookup, not a same-named method without
        // the suffix.
        return courseSubjectService.getRegisterInfoDtoByRegisterPeriodAndStudentNew(periodId, studentId);
    }
    /**
     * Shares the /simple prefix with the two-variable route above and is told apart by its third
     * segment. It asks the service for root course subjects only, while the two-variable route
     * calls the non-root lookup.
     */
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/simple/{semesterId}/{studentId}/{courseSubjectType}", method = RequestMethod.GET)
    public List<SubjectRegistrationDto> getListCourseSubjectDtoBySemesterAndStudent(@PathVariable Long semesterId, @PathVariable Long studentId,@PathVariable int courseSubjectType) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null) {
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if (hasRegPermission == false) {
                return null;
            }
        }
        return courseSubjectService.getListRootCourseSubjectDtoBySemesterAndStudent(semesterId, studentId);
    }

    /**
     * The path variables are bound as int and widened to Long for the service. The result is
     * always wrapped with HttpStatus.OK, so an empty page still returns 200.
     */
    @RequestMapping(value = "tree/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	public ResponseEntity<Page<CourseSubjectDto>> getListTree(@PathVariable int semesterId,
            @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<CourseSubjectDto> page = courseSubjectService.getListTreeCourseSubject(new Long(semesterId), pageIndex, pageSize);
        return new ResponseEntity<>(page, HttpStatus.OK);
    }

    /**
     * An overload of getListTree whose extra subjectId segment gives it a different path. It also
     * drops ROLE_USER from the allowed roles.
     */
    @RequestMapping(value = "tree/{semesterId}/{subjectId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	public ResponseEntity<Page<CourseSubjectDto>> getListTree(@PathVariable int semesterId,@PathVariable int subjectId,
            @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<CourseSubjectDto> page = courseSubjectService.getListTreeCourseSubject(new Long(semesterId),new Long(subjectId), pageIndex, pageSize);
        return new ResponseEntity<>(page, HttpStatus.OK);
    }


    /**
     * Lists the parent course subjects for one subject within a semester. The int ids are boxed
     * into new Long objects before the call.
     */
    @RequestMapping(value = "parent/{semesterId}/{subjectId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
	public List<CourseSubjectDto> getParentCourseSubjectBySemesterAndSubject(@PathVariable int semesterId,@PathVariable int subjectId) {
        List<CourseSubjectDto> list = courseSubjectService.getParentCourseSubjectBySemesterAndSubject(new Long(semesterId),new Long(subjectId));
        return list;
    }

	/**
	 * The id from the path and the DTO from the body are both handed over. The service decides how
	 * they combine when the body carries its own id.
	 */
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{courseSubjectId}", method = RequestMethod.PUT)
    public CourseSubjectDto updateCourseSubject(@RequestBody CourseSubjectDto courseSubjectDto, @PathVariable("courseSubjectId") Long courseSubjectId) {
        return courseSubjectService.updateCourseSubject(courseSubjectDto, courseSubjectId);
    }

    /**
     * A tree listing for the whole semester that only admins and education managers may call,
     * unlike the wider tree/ routes.
     */
    @RequestMapping(value = "treebysemester/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
    public ResponseEntity<Page<CourseSubjectDto>> getListTreeBySemester(@PathVariable int semesterId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Page<CourseSubjectDto> page = courseSubjectService.getListTreeCourseSubjectBySemesterId(new Long(semesterId), pageIndex, pageSize);
        return new ResponseEntity<>(page,HttpStatus.OK);
    }

    /**
     * Looks up a single registration DTO for one student in one semester subject, for managers
     * only.
     */
    @RequestMapping(value = "getcoursesubjectbystudent/{studentId}/{semesterSubjectId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
    public SubjectRegistrationDto getCourseSubjectByStudentAndSemesterSubject(@PathVariable Long studentId, @PathVariable Long semesterSubjectId) {
        return courseSubjectService.getCSByStudentAndSemesterSubject(studentId,semesterSubjectId);
    }


    /**
     * The DELETE parses the String id like the GET above. It returns the CourseSubject entity the
     * service hands back, not a DTO.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{coursesubjectId}", method = RequestMethod.DELETE)
    public CourseSubject removeCourseSubject(@PathVariable("coursesubjectId") String coursesubjectId) {

        return courseSubjectService.delete(new Long(coursesubjectId));
    }
    /**
     * This runs on GET with only a semester id. Its int result comes straight from the service's
     * autoSetClass.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/autoSetClass/{semesterId}", method = RequestMethod.GET)
    public int autoSetClass(@PathVariable Long semesterId) {

        return courseSubjectService.autoSetClass(semesterId);
    }
    /**
     * The six-segment tree route adds courseYearId and semesterSubjectId filters. Its segment
     * count keeps it from clashing with the shorter tree routes.
     */
    @RequestMapping(value = "tree/{semesterId}/{subjectId}/{courseYearId}/{semesterSubjectId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    Page<CourseSubjectDto> getListTreeCourseSubject(@PathVariable Long semesterId, @PathVariable Long subjectId, @PathVariable Long courseYearId, @PathVariable Long semesterSubjectId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        return courseSubjectService.getListTreeCourseSubject(semesterId, subjectId, courseYearId, semesterSubjectId, pageIndex, pageSize);
    }

    /**
     * Seven segments, adding trainingBaseId; unlike the six-segment route, ROLE_USER is allowed
     * here.
     */
    @RequestMapping(value = "tree/{semesterId}/{subjectId}/{courseYearId}/{semesterSubjectId}/{trainingBaseId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    Page<CourseSubjectDto> getListTreeCourseSubject(@PathVariable Long semesterId, @PathVariable Long subjectId, @PathVariable Long courseYearId, @PathVariable Long semesterSubjectId, @PathVariable Long trainingBaseId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        return courseSubjectService.getListTreeCourseSubject(semesterId, subjectId, courseYearId, semesterSubjectId, trainingBaseId, pageIndex, pageSize);
    }
    /**
     * The search filters travel in the POST body and paging in the path. This route admits the
     * widest role set in the controller, including teachers and financial staff.
     */
    @RequestMapping(value = "/treeList/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT","ROLE_TEACHER","ROLE_EDU_USER","ROLE_FINANCIAL_MANAGERMENT"})
    Page<CourseSubjectDto> getListTreeCourseSubjectDto(@RequestBody SearchCourseSubjectDto dto,  @PathVariable int pageIndex, @PathVariable int pageSize) {
        return courseSubjectService.getListTreeCourseSubjectDto(dto, pageIndex, pageSize);
    }
    /**
     * Both create and update go through createUpdateCourseSubject, so a DTO carrying an existing
     * id may be treated as an update by the service.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/newCourseSubject", method = RequestMethod.POST)
    public CourseSubjectDto addCourseSubject(@RequestBody CourseSubjectDto courseSubjectDto) {
        return courseSubjectService.createUpdateCourseSubject(courseSubjectDto);
    }

    /**
     * Lists every course subject under one semester subject. The parent route below asks the
     * service for root entries only.
     */
    @RequestMapping(value = "getbysemestersubject/{semesterSubjectId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public List<CourseSubjectDto> getCourseSubjectBySemesterSubject(@PathVariable Long semesterSubjectId) {
        List<CourseSubjectDto> list = courseSubjectService.getListCourseSubjectBySemesterSubjectId(semesterSubjectId);
        return list;
    }

    /**
     * Two segments starting with the literal "parent", so it takes precedence over
     * "/{semesterId}/{studentId}" for such requests.
     */
    @RequestMapping(value = "parent/{semesterSubjectId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    public List<CourseSubjectDto> getParentCourseSubjectBySemesterSubject(@PathVariable Long semesterSubjectId) {
        List<CourseSubjectDto> list = courseSubjectService.getListRootCourseSubjectBySemesterSubjectId(semesterSubjectId);
        return list;
    }

    /**
     * Sends the submitted DTO to the service and returns the DTO it produces. Generating the code
     * is left entirely to the service.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/autoGenerateCode", method = RequestMethod.POST)
    public CourseSubjectDto autoGenerateCode(@RequestBody CourseSubjectDto courseSubjectDto) {
        return courseSubjectService.autoGenerateCode(courseSubjectDto);
    }

    /**
     * Returns one TeachingVolumeDto per result row for a school year, semester and department.
     * Teachers may call it alongside managers.
     */
    @RequestMapping(value = "/calculateTeachingVolume/{schoolYearId}/{semesterId}/{departmentId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER"})
    public List<TeachingVolumeDto> calculateTeachingVolume(@PathVariable Long schoolYearId, @PathVariable Long semesterId, @PathVariable Long departmentId) {
        List<TeachingVolumeDto> list = courseSubjectService.calculateTeachingVolume(schoolYearId,semesterId,departmentId);
        return list;
    }

    /**
     * Gives the detailed teaching volume for one staff member rather than a whole department.
     */
    @RequestMapping(value = "/calculateDetailTeachingVolume/{schoolYearId}/{semesterId}/{staffId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_TEACHER"})
    public TeachingVolumeDetailDto calculateDetailTeachingVolume(@PathVariable Long schoolYearId, @PathVariable Long semesterId, @PathVariable Long staffId) {
        return courseSubjectService.calculateDetailTeachingVolume(schoolYearId,semesterId,staffId);
    }

    /**
     * Paging comes first in the path, but the service takes the search DTO first and then
     * pageIndex and pageSize.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER"})
    @RequestMapping(value = "/findBypageCourseSubject/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    public Page<CourseSubjectDto> findBypageCourseSubject(@PathVariable  int pageIndex, @PathVariable  int pageSize,@RequestBody SearchCourseSubjectDto dto) {
        return courseSubjectService.findByPageCoureSubject(dto,pageIndex,pageSize);
    }

    /**
     * Despite the "none_child" path, this calls the service's ParentOnly search.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/tree_none_child", method = RequestMethod.POST)
    public List<CourseSubjectDto> findTreeCourseSubjectDtoNoneChild(@RequestBody SearchCourseSubjectDto dto) {
        return courseSubjectService.findTreeCourseSubjectDtoParentOnly(dto);
    }

    /**
     * Creation and removal of special course subjects take the same CreateSpecialCourseSubjectDto.
     * Each returns the list the service reports back.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/create_special_course_subject", method = RequestMethod.POST)
    public List<CourseSubjectDto> createSpecialCourseSubject(@RequestBody CreateSpecialCourseSubjectDto dto) {
        return courseSubjectService.createSpecialCourseSubject(dto);
    }

    /**
     * Uses POST rather than DELETE because the criteria travel in a request body.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/remove_special_course_subject", method = RequestMethod.POST)
    public List<CourseSubjectDto> removeSpecialCourseSubject(@RequestBody CreateSpecialCourseSubjectDto dto) {
        return courseSubjectService.removeSpecialCourseSubject(dto);
    }

    /**
     * The unpaged counterpart of findBypageCourseSubject, open to the same roles.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER"})
    @RequestMapping(value = "/findByListCoureSubject", method = RequestMethod.POST)
    public List<CourseSubjectDto> findListCoureSubjectBySearchDto(@RequestBody SearchCourseSubjectDto dto) {
        return courseSubjectService.findListCoureSubjectBySearchDto(dto);
    }

    /**
     * Shifts one course subject's schedule. numberWeek and type are passed to the service as
     * given.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/adjustTheSchedule/{courseSubjectId}/{numberWeek}/{type}", method = RequestMethod.POST)
    public CourseSubjectDto adjustTheSchedule(@PathVariable Long courseSubjectId, @PathVariable int numberWeek, @PathVariable int type) {
        return courseSubjectService.adjustTheSchedule(courseSubjectId,numberWeek,type);
    }

    /**
     * The same adjustment applied to every id in the body. An empty list is passed through to the
     * service unchanged.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/adjustTheScheduleByListId/{numberWeek}/{type}", method = RequestMethod.POST)
    public List<CourseSubjectDto> adjustTheScheduleByListId(@RequestBody List<Long> courseSubjectIds, @PathVariable int numberWeek, @PathVariable int type) {
        return courseSubjectService.adjustTheScheduleByListId(courseSubjectIds,numberWeek,type);
    }

    /**
     * The same adjustment applied to whatever the search DTO selects, so the set of course
     * subjects changed depends on the filters supplied.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/adjustTheScheduleBySearch/{numberWeek}/{type}", method = RequestMethod.POST)
    public List<CourseSubjectDto> adjustTheScheduleBySearch(@RequestBody SearchCourseSubjectDto dto, @PathVariable int numberWeek, @PathVariable int type) {
        return courseSubjectService.adjustTheScheduleBySearch(dto,numberWeek,type);
    }

    /**
     * The bulk updates from here on take ids in the body and the new value in the path. For
     * example, PUT /updateListLearnMethod/2 with [5,7] sends learnMethod 2 for ids 5 and 7.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/updateListLearnMethod/{learnMethod}", method = RequestMethod.PUT)
    public Boolean updateListLearnMethod(@RequestBody List<Long> courseSubjectIds, @PathVariable("learnMethod")int learnMethod) {
        return courseSubjectService.updateListLearnMethod(courseSubjectIds,learnMethod);
    }

    /**
     * Sends the new status for every listed id. The Boolean comes from the service.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/updateListStatus/{status}", method = RequestMethod.PUT)
    public Boolean updateListStatus(@RequestBody List<Long> courseSubjectIds, @PathVariable("status")int status) {
        return courseSubjectService.updateListStatus(courseSubjectIds,status);
    }

    /**
     * number is the value sent for each listed course subject's maximum student count.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/updateListMaxStudent/{number}", method = RequestMethod.PUT)
    public Boolean updateListMaxStudent(@RequestBody List<Long> courseSubjectIds, @PathVariable("number")int number) {
        return courseSubjectService.updateListMaxStudent(courseSubjectIds,number);
    }

    /**
     * Saves tuition coefficient and fee-per-credit values taken from each DTO in the list. It
     * answers with the service's Boolean result.
     */
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    @RequestMapping(value = "/savelistTuitionCoefficientAndFeeCreditForCourseSubject", method = RequestMethod.POST)
    public Boolean savelistTuitionCoefficientAndFeeCreditForCourseSubject(@RequestBody List<CourseSubjectDto> dtos) {
        return courseSubjectService.saveListTuitionCoefficientAndFeePerCreditForCourseSubject(dtos);
    }

    /**
     * The search-driven form of the save above. It returns an Integer from the service instead of
     * a Boolean.
     */
    @Secured({"ROLE_ADMIN", "ROLE_FINANCIAL_MANAGERMENT"})
    @RequestMapping(value = "/savelistTuitionCoefficientAndFeeCreditBySearch", method = RequestMethod.POST)
    public Integer savelistTuitionCoefficientAndFeeCreditBySearch(@RequestBody SearchCourseSubjectDto dto) {
        return courseSubjectService.saveListTuitionCoefficientAndFeePerCreditBySearch(dto);
    }

    /**
     * An unpaged list for managers that calls findByListCoureSubject, separate from
     * findListCoureSubjectBySearchDto used by the route above.
     */
    @RequestMapping(value = "/getList", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    List<CourseSubjectDto> getListCourseSubjectDto(@RequestBody SearchCourseSubjectDto dto) {
        return courseSubjectService.findByListCoureSubject(dto);
    }

    /**
     * Returns report rows of ReportCourseSubjectDto rather than CourseSubjectDto, paged by the
     * path values.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/getPageReport/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    public Page<ReportCourseSubjectDto> getPageReport(@RequestBody SearchCourseSubjectDto dto,@PathVariable int pageIndex, @PathVariable int pageSize) {
        return courseSubjectService.getReport(dto,pageIndex,pageSize);
    }
}
