/*
 * Exposes the semester-subject records as REST endpoints under /api/semestersubject. Reads come as
 * paged or list lookups keyed by semester, course year, register period or school year, or by a
 * search body; writes create, update and delete semester subjects and attach, update or detach
 * course subjects. Every handler passes its path variables or request body straight to
 * SemesterSubjectService or CourseSubjectService and returns the result for Spring to serialize,
 * and only buildTree wraps it in a ResponseEntity. Access is gated per method by an @Secured role
 * list, and only the by-student lookup adds an ownership check against the current principal. The
 * handlers share nothing beyond the injected beans and need no call order.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.TreeSemesterSubjectCourseSubjectDto;
import com.calrerix.education.dto.view.SearchSemesterSubjectDto;
import com.calrerix.education.dto.view.ViewSemesterSubjectDto;
import com.calrerix.education.service.CourseSubjectService;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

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

@RestController
@RequestMapping("/api/semestersubject")
public class RestSemesterSubjectController {

	@PersistenceContext
	private EntityManager manager;
	
    @Autowired
    private SemesterSubjectService semesterSubjectService;
    
    @Autowired
    private CourseSubjectService courseSubjectService;
    
	@RequestMapping(value="/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER", "ROLE_EDU_USER"})
	public Page<SemesterSubjectDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Two-segment GET; Spring ranks literal segments above variables, so /getsubject/5 goes to
		// getListAllBySemester and not here.
		Page<SemesterSubjectDto> page = semesterSubjectService.findByPageBasicInfo(pageIndex, pageSize);
		return page;
	}
	
	@RequestMapping(value="/getsubject/{semesterId}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER"})
	public List<SubjectDto> getListAllBySemester(@PathVariable Long semesterId) {
		// Returns subject DTOs rather than semester-subject DTOs, and without paging.
		List<SubjectDto> page = semesterSubjectService.getListSubject(semesterId);
		return page;
	}
	
	@RequestMapping(value="/getsubject/{semesterId}/{courseYearId}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT","ROLE_TEACHER","ROLE_EDU_USER" })
	public List<SubjectDto> getListAllBySemesterAndCourseYear(@PathVariable Long semesterId,@PathVariable Long courseYearId) {
		// Same route prefix as the one-id variant; the number of path segments decides which
		// handler runs.
		List<SubjectDto> page = semesterSubjectService.findListSubjectBySemesterAndCourseYear(semesterId,courseYearId);
		return page;
	}
	
	@RequestMapping(value="/getsubject/{semesterId}/{courseYearId}/{registerPeriodId}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER"})
	public List<SubjectDto> getListAllBySemesterAndCourseYearPeriod(@PathVariable Long semesterId,@PathVariable Long courseYearId,@PathVariable Long registerPeriodId) {
		// The three ids go to the service in path order: semester, course year, register period.
		List<SubjectDto> page = semesterSubjectService.findListSubjectBySemesterAndCourseYearPeriod(semesterId,courseYearId,registerPeriodId);
		return page;
	}
	
	@RequestMapping(value="/getsubjectByDto",method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER","ROLE_EDU_USER","ROLE_FINANCIAL_MANAGERMENT"})
	public List<SubjectDto> getListAllByDto(@RequestBody SearchObjectDto dto) {
		// Criteria come from the POST body, so an empty or partly filled SearchObjectDto reaches
		// the service unchanged.
		List<SubjectDto> page = semesterSubjectService.getListSubjectByDto(dto);
		return page;
	}
	
	@RequestMapping(value="/getsubjectByCourseSubjectDto",method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER"})
	public List<SubjectDto> getsubjectByCourseSubjectDto(@RequestBody SearchObjectDto dto) {
		// Takes the same SearchObjectDto type as getsubjectByDto but calls a different service
		// query.
		List<SubjectDto> page = semesterSubjectService.getListSubjectByCourseSubjectDto(dto);
		return page;
	}

    /**
     * Three-segment pattern; /semesterSubject/list/{periodId} also has three segments, but it has
     * fewer variables and so wins for paths that start with that literal.
     */
    @RequestMapping(value="/{semesterId}/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER"})
    public  Page<SemesterSubjectDto> getListBySemesterSchoolYear(@PathVariable Long semesterId,@PathVariable int pageIndex, @PathVariable int pageSize){
    	Page<SemesterSubjectDto>page = semesterSubjectService.findByPageSemesterSchoolYear(semesterId, pageIndex, pageSize);
    	return page;
    }
    
    @RequestMapping(value="/semesterSubject/{semesterId}/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER"})
    public  Page<SemesterSubjectDto> getListBySemester(@PathVariable Long semesterId,@PathVariable int pageIndex, @PathVariable int pageSize){
    	// The literal /semesterSubject prefix keeps this four-segment route apart from the
    	// all-variable four-segment route below.
    	Page<SemesterSubjectDto>page = semesterSubjectService.findByPageSemester(semesterId, pageIndex, pageSize);
    	return page;
    }
    
    @RequestMapping(value="/semesterSubject/list/{periodId}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER"})
    public  List<SemesterSubjectDto> getListByPeriod(@PathVariable Long periodId){
    	// Unpaged list for one period.
    	List<SemesterSubjectDto> list = semesterSubjectService.getListByPeriod(periodId);
    	return list;
    }

    @RequestMapping(value="/includeSemesterSubject/{semesterId}/{subjectId}/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_TEACHER","ROLE_LECTURER"})
    public Page<SemesterSubjectDto> getListByIncludeSemesterSubject(@PathVariable Long semesterId,@PathVariable Long subjectId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		// Pages are filtered by both semester and subject; pageIndex and pageSize are passed
		// through unchanged.
		Page<SemesterSubjectDto> page = semesterSubjectService.findByPageIncludeSemesterAndSubject(semesterId, subjectId, pageIndex, pageSize);
		return page;
    }
    
    /**
     * Overload of getListBySemesterSchoolYear that adds subSemesterId; Spring tells it apart from
     * the three-segment version by segment count only, so /detail/..., /semesterSubject/... and
     * /semesterCourseYear/... take precedence through their literal first segment.
     */
    @RequestMapping(value="/{semesterId}/{subSemesterId}/{pageIndex}/{pageSize}",method = RequestMethod.GET)
  	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
      public  Page<SemesterSubjectDto> getListBySemesterSchoolYear(@PathVariable Long semesterId,@PathVariable Long subSemesterId,@PathVariable int pageIndex, @PathVariable int pageSize){
      	Page<SemesterSubjectDto>page = semesterSubjectService.findByPageSemesterSchoolYear(semesterId, subSemesterId,pageIndex, pageSize);
      	return page;
    }
    
    @RequestMapping(value="/{semesterSubjectId}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
	public SemesterSubjectDto getSemesterSubject(@PathVariable Long semesterSubjectId) {
		// A single id segment under GET; literal two-segment routes never compete with it.
		SemesterSubjectDto  semesterSubject =  semesterSubjectService.findBasicInfoById(new Long(semesterSubjectId));
		return semesterSubject;
	}
    
	@RequestMapping(value="/detail/{semesterSubjectId}/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
	public SemesterSubjectDto getSemesterSubject(@PathVariable Long semesterSubjectId, @PathVariable Integer pageIndex, @PathVariable Integer pageSize) {
		// The page arguments are boxed Integers here, unlike the int used elsewhere, and go to the
		// service together with the id.
		SemesterSubjectDto  semesterSubject =  semesterSubjectService.findSemesterSubjectById(new Long(semesterSubjectId), pageIndex, pageSize);
		return semesterSubject;
	}
	
	 @RequestMapping(value="/bySemesterAndSubject/{semesterId}/{subjectId}",method = RequestMethod.GET)
		@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
	    public SemesterSubjectDto getSemesterSubjectBySemesterAndSubject( @PathVariable Long semesterId, @PathVariable Long subjectId) {
			// Looks up by the semester and subject pair instead of by the record's own id.
			SemesterSubjectDto semesterSubject = semesterSubjectService.findSemesterSubjectBySemesterAndSubject(semesterId, subjectId);
	    	return semesterSubject;
	    }
	 
   	@RequestMapping(value="/bySemesterAndSubjectTwo/{semesterId}/{subjectId}",method = RequestMethod.GET)
   	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
       public SemesterSubjectDto getSemesterSubjectBySemesterAndSubjectTwo( @PathVariable Long semesterId, @PathVariable Long subjectId) {
   		// Same inputs and return type as bySemesterAndSubject but backed by a separate service
   		// method.
   		SemesterSubjectDto semesterSubject = semesterSubjectService.findSemesterSubjectBySemesterAndSubjectTwo(semesterId, subjectId);
       	return semesterSubject;
       }
	
    /**
     * Write endpoints in this controller are limited to ROLE_ADMIN and ROLE_EDUCATION_MANAGERMENT.
     */
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
	public SemesterSubjectDto saveSubject(@RequestBody SemesterSubjectDto semesterSubject) {
    	// Returns the DTO the service produces after creation, not the request body.
    	return semesterSubjectService.createSemesterSubject(semesterSubject);
	}
    
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{semesterSubjectId}", method = RequestMethod.PUT)
    public SemesterSubjectDto updateSemesterSubject(@RequestBody SemesterSubjectDto semesterSubjectDto, @PathVariable("semesterSubjectId") Long semesterSubjectId) {
        // The id from the URL overwrites any id in the body, so the update always targets the
        // record named in the path.
        semesterSubjectDto.setId(semesterSubjectId);
        return semesterSubjectService.updateSemesterSubject(semesterSubjectDto);
    }
    
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public SemesterSubjectDto removeSubject(@PathVariable("id") String id ) {
      // The id arrives as a String; a non-numeric value makes new Long throw NumberFormatException
      // before the service is called.
      SemesterSubjectDto semesterSubject = semesterSubjectService.deleteSemesterSubject(new Long(id));
      return semesterSubject;
    }
    
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
 	@RequestMapping(value="/coursesubject/{semesterSubjectId}",method = RequestMethod.POST)
	public SemesterSubjectDto addCourseSubject(@PathVariable("semesterSubjectId") Long semesterSubjectId, @RequestBody CourseSubject courseSubject){
	    // Binds the request body straight to the CourseSubject domain type, not a DTO, and returns
	    // the parent semester subject.
	    return semesterSubjectService.addCourseSubject(semesterSubjectId, courseSubject);
	}
    
	 @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	 @RequestMapping(value="/coursesubject/{semesterSubjectId}",method = RequestMethod.PUT)
	 public CourseSubjectDto updateCourseSubject(@PathVariable("semesterSubjectId") Long semesterSubjectId, @RequestBody CourseSubjectDto courseSubject){
		// Returns the saved CourseSubjectDto, whereas the add and remove endpoints on the same
		// path return the parent SemesterSubjectDto.
		return courseSubjectService.createUpdateCourseSubject(courseSubject);
	 }
    
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/coursesubject/{coursesubjectId}",method = RequestMethod.DELETE)
	public SemesterSubjectDto removeCourseSubject(@PathVariable("coursesubjectId") String coursesubjectId){
        // Same string-to-Long parsing as removeSubject, so a malformed id fails with
        // NumberFormatException.
        return semesterSubjectService.removeCourseSubject(new Long(coursesubjectId));
    }
    
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
	@RequestMapping(value = "schoolyear/{schoolYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<SemesterSubjectDto> getList( @PathVariable Long schoolYearId, @PathVariable int pageIndex, @PathVariable int pageSize) {
    	// Shares the name getList with the first handler as a Java overload; the literal
    	// schoolyear prefix keeps the routes apart.
    	Page<SemesterSubjectDto> page = semesterSubjectService.findByPageSemesterSubjectBySchoolYear(schoolYearId,pageIndex, pageSize);
		return page;
	}
	
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value="/getbystudent/{semesterId}/{studentId}",method = RequestMethod.GET)
    public List<ViewSemesterSubjectDto> getListSemesterSubjectByStudent(@PathVariable Long semesterId,@PathVariable Long studentId) {
    		
    	// Reads the principal of the current request thread to limit students to their own
    	// records.
    	Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // With no Authentication present the ownership check is skipped and the list is returned.
        if (authentication != null) {
            // The principal is cast to the application's User before it is handed to UserUtil.
            User modifiedUser = (User) authentication.getPrincipal();
			// For example, a student requesting studentId 42 who does not own it gets false here
			// and falls into the null return below.
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
			if (!hasRegPermission) {
				// A null return from a @RestController handler yields an empty response body with
				// status 200, not an error status.
				return null;
			}
        }
    	return this.semesterSubjectService.getListSemesterSubjectByStudent(semesterId,studentId);
    };
    
    @RequestMapping(value="/semesterCourseYear/{semesterId}/{courseYearId}/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    public  Page<SemesterSubjectDto> getListBySemesterCourseYear(@PathVariable Long semesterId,@PathVariable Long courseYearId,@PathVariable int pageIndex, @PathVariable int pageSize){
    	// Pages by both semester and course year; the literal prefix keeps this route distinct
    	// from the four-variable route.
    	Page<SemesterSubjectDto>page = semesterSubjectService.findByPageSemesterCourseYear(semesterId, courseYearId,pageIndex, pageSize);
    	return page;
    }

    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_USER"})
    @RequestMapping(value = "/semesterSubjectBySSC/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<SemesterSubjectDto> getPageSemesterSubject(@PathVariable int pageIndex, @PathVariable int pageSize, @RequestBody SemesterSubjectDto dto) {
		// The DTO body carries the filter fields and the path carries the paging; the controller
		// does not check the body.
		return semesterSubjectService.findByPageSemester(dto, pageIndex, pageSize);
	}
    
    @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_USER"})
    @RequestMapping(value = "/semesterSubjectBySSC/simple/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    public Page<SemesterSubjectDto> getPageSemesterSubjectSimple(@PathVariable int pageIndex, @PathVariable int pageSize, @RequestBody SemesterSubjectDto dto) {
        // The path adds /simple to the route above and calls findByPageSemesterSimple with the
        // same arguments.
        return semesterSubjectService.findByPageSemesterSimple(dto,pageIndex,pageSize);
    }
    @RequestMapping(value="/getSemsterSubjectByAllId/{semesterId}/{subjectId}/{registerPeriodId}/{courseYearId}",method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    public SemesterSubjectDto getSemesterSubjectById( @PathVariable Long semesterId, @PathVariable Long subjectId,@PathVariable Long registerPeriodId,@PathVariable Long courseYearId) {
      // The four ids go to the service in the same order as the path: semester, subject, register
      // period, course year.
      SemesterSubjectDto semesterSubject = semesterSubjectService.getSemesterSubjectById(semesterId, subjectId,registerPeriodId, courseYearId);
  	  return semesterSubject;
     }
    
    @RequestMapping(value="/searchDto",method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    public List<SubjectDto> searchBy(@RequestBody SearchSemesterSubjectDto searchDto){
        // Unpaged search that returns subject DTOs built from SearchSemesterSubjectDto criteria.
        List<SubjectDto> list = semesterSubjectService.searchSubjectBy(searchDto);
        return list;
    }
    
    @RequestMapping(value="/buildTree",method = RequestMethod.POST)
   	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
    public ResponseEntity<List<TreeSemesterSubjectCourseSubjectDto>> buildTree(@RequestBody SearchObjectDto dto){
		// The service builds the tree structure, and the controller only wraps it.
		List<TreeSemesterSubjectCourseSubjectDto> list = semesterSubjectService.buildTree(dto);
		// The status is always 200; any failure in buildTree surfaces as an exception rather than
		// through this ResponseEntity.
		return new ResponseEntity<>(list, HttpStatus.OK);
    }
}
