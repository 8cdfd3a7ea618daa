/*
 * Exposes a REST API under /api/studentsubjectmark for calculating, saving, publishing, counting
 * and reading student subject marks. Each handler first has its roles checked by @Secured and then
 * hands its path variables or JSON body to StudentSubjectMarkService. The finished-program
 * endpoints go to KnowledgeProgramService instead, and one of them also asks StudentService. Many
 * handlers that take a student id read the Authentication from SecurityContextHolder first and ask
 * UserUtil whether the principal may see that student, returning null when it may not. Some
 * handlers take no student id and use the id of the principal's person instead. The controller
 * keeps no state of its own beyond the three injected services.
 */
package com.calrerix.education.rest;

import com.calrerix.education.Const;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.KnowledgeProgramDto;
import com.calrerix.education.dto.ListStudentSubjectMarkDto;
import com.calrerix.education.dto.ListViewStudentSubjectMarkDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.functiondto.ListStudentStudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.ListSummarySubjectDataByMarkDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentCourseSubjectDto;
import com.calrerix.education.dto.functiondto.SearchStudentSubjectMarkDto;
import com.calrerix.education.dto.functiondto.SemesterRecordPublicDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.KnowledgeProgramService;
import com.calrerix.education.service.StudentService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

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

/**
 * Every route below is relative to this prefix. Handlers that share a Java name are told apart by
 * their path and HTTP method, not by Java overload resolution.
 */
@RestController
@RequestMapping("/api/studentsubjectmark")
public class RestStudentSubjectMarkController {
    /**
     * Does all mark calculation, saving, publishing and querying. The controller only adds role
     * checks and, on some routes, an ownership check before calling it.
     */
    @Autowired
    StudentSubjectMarkService studentSubjectMarkService;
    /**
     * Used only in checkHasPermissionFinishedEducationProgramOfStudent, as the staff fallback when
     * the UserUtil ownership check refuses.
     */
    @Autowired
    private StudentService studentService;
    /**
     * Produces the Page of KnowledgeProgramDto returned by the checkFinished... endpoints. That
     * page is built per student and education program.
     */
    @Autowired
    KnowledgeProgramService knowledgeProgramService;
    //lay ra danh sanh sau khi duoc tinh diem cua sinh vien cua mot lop theo mon hoc
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/calculate/{enrollmentClassId}/{semesterSubjectId}", method = RequestMethod.GET)
    public List<StudentSubjectMarkDto> calculateMarkStudentByClass(@PathVariable Long enrollmentClassId,@PathVariable Long semesterSubjectId) {
        // Both path variables go straight to the service with no ownership check. Access rests
        // only on the four staff roles listed above.
        return studentSubjectMarkService.calculateMarkStudentByClass(enrollmentClassId,semesterSubjectId);
    }
    //lay ra danh sanh sau khi duoc tinh diem cua sinh vien cua mon hoc
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/calculate/{courseSubjectId}", method = RequestMethod.GET)
    public List<StudentSubjectMarkDto> calculateStudentSubjectMarkByCourseSubject(@PathVariable Long courseSubjectId) {
        // This route has a single variable segment, so a request like /calculate/15 can only land
        // here and never on the two-variable class route above.
        return studentSubjectMarkService.calculateStudentSubjectMarkByCourseSubject(courseSubjectId);
    }
    //lay ra danh sanh sau khi duoc tinh diem cua sinh vien cua mon hoc
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/calculate/student/{courseSubjectId}", method = RequestMethod.GET)
    public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubject(@PathVariable Long courseSubjectId) {
        // GET /calculate/student/42 matches both this pattern and
        // /calculate/{enrollmentClassId}/{semesterSubjectId}. Spring prefers the pattern with
        // fewer variables, so the request lands here with courseSubjectId=42 rather than with
        // enrollmentClassId taken as "student".
        return studentSubjectMarkService.calculateStudentSubjectMarkListByCourseSubject(courseSubjectId);
    }
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/calculate/student/permission/{courseSubjectId}", method = RequestMethod.GET)
    public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByCourseSubjectAndPermission(@PathVariable Long courseSubjectId) {
        // Takes the same input as the previous handler and differs only in the service method it
        // calls. The controller passes that service method the id alone, with no principal or user
        // data.
        return studentSubjectMarkService.calculateStudentSubjectMarkListByCourseSubjectAndPermission(courseSubjectId);
    }
      

    //luu danh sach diem cua sinh vien
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/student/saveList", method = RequestMethod.POST)
    public ListStudentSubjectMarkDto saveListStudentSubjectMark(@RequestBody ListStudentSubjectMarkDto listSSM) {
        // This is overloaded with the next handler by parameter type. It takes and returns the
        // wrapper ListStudentSubjectMarkDto on /student/saveList, while the next one takes a bare
        // JSON array on /saveList.
        return studentSubjectMarkService.saveListStudentSubjectMark(listSSM);
    } 
      //luu danh sach diem cua sinh vien
      @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
      @RequestMapping(value = "/saveList", method = RequestMethod.POST)
      public List<StudentSubjectMarkDto> saveListStudentSubjectMark(@RequestBody List<StudentSubjectMarkDto> listSSM) {
          // The body must be a JSON array of mark DTOs. The list sent back is whatever the service
          // returns after saving.
          return studentSubjectMarkService.saveListStudentSubjectMark(listSSM);
      } 
    //lay danh sach diem cua sinh vien theo mon hoc
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/getList/{courseSubjectId}", method = RequestMethod.GET)
    public ListStudentSubjectMarkDto getListStudentSubjectMarkByCourseSubject(@PathVariable Long courseSubjectId) {
        return studentSubjectMarkService.getListStudentSubjectMarkByCourseSubject(courseSubjectId);
    } 
    //lay danh sach diem cua sinh vien theo lop
    @Secured({"ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/getListByEnrollment/{enrollmentClassId}", method = RequestMethod.GET)
    public List<ListViewStudentSubjectMarkDto> getListStudentSubjectMarkByEnrollmentClass(@PathVariable Long enrollmentClassId) {
        // Returns ListViewStudentSubjectMarkDto rows from getListStudentMarkByClass rather than
        // StudentSubjectMarkDto. No ownership check is made; only staff roles reach it.
        return studentSubjectMarkService.getListStudentMarkByClass(enrollmentClassId);
    }
    /**
     * lay ra thong tin diem : basic info
     * 
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @RequestMapping(value = "/getListBasicInfo/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT"})
    public Page<StudentSubjectMarkDto> findByPageBasicInfo(@PathVariable int pageIndex, @PathVariable int pageSize) {
        // pageIndex and pageSize are forwarded exactly as given. This handler does not check for
        // zero or negative values, so how those behave depends on the service.
        Page<StudentSubjectMarkDto> page = studentSubjectMarkService.getStudentSubjectMarkInfo(pageIndex, pageSize);
        return page;
    }


    /**
     * lay danh sach diem cua sinh vien theo phan trang
     * 
     * @param studentId
     * @param subjectId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @RequestMapping(value = "/getListPageStudentAndSubject/{studentId}/{subjectId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    public Page<StudentSubjectMarkDto> getListPageStudentAndSubject(@PathVariable Long studentId,@PathVariable Long subjectId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        // This is the ownership guard shared by the student-id handlers below. The principal is
        // cast to User and UserUtil decides whether it may see this student. A refusal returns
        // null, which Spring writes as an empty 200 response rather than an error status.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // With no Authentication in the context, the guard block is skipped entirely and the query
        // below runs for the requested studentId.
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
        // Reached when the guard passed or when there was no Authentication. The path values go to
        // the service's paging query unchanged.
        Page<StudentSubjectMarkDto> page = studentSubjectMarkService.findByPageStudentAndSubject(studentId,subjectId, pageIndex, pageSize);
        return page;
    }

    /**
     * Admits more roles than getListPageStudentAndSubject (ROLE_USER and
     * ROLE_EDUCATION_MANAGERMENT as well) and calls findByStudentAndSubject instead. The guard is
     * identical.
     */
    @RequestMapping(value = "/findByStudentAndSubject/{studentId}/{subjectId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    public Page<StudentSubjectMarkDto> findByStudentAndSubject(@PathVariable Long studentId,@PathVariable Long subjectId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
        Page<StudentSubjectMarkDto> page = studentSubjectMarkService.findByStudentAndSubject(studentId,subjectId, pageIndex, pageSize);
        return page;
    }

    /**
     * Adds eduProgramId to the route under the same path prefix. It keeps the same guard and uses
     * the five-argument findByStudentAndSubject overload of the service.
     */
    @RequestMapping(value = "/findByStudentAndSubject/{studentId}/{eduProgramId}/{subjectId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    Page<StudentSubjectMarkDto> findByStudentAndSubject(@PathVariable Long studentId,@PathVariable Long eduProgramId,
            @PathVariable Long subjectId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
        
        Page<StudentSubjectMarkDto> page = studentSubjectMarkService.findByStudentAndSubject(studentId, eduProgramId,
                subjectId, pageIndex, pageSize);
        return page;
    }
    /**
     * Takes no student id. The id of the principal's person is used in its place, so the caller
     * cannot pick which student's marks are read and no UserUtil check is involved.
     */
    @RequestMapping(value = "/findByStudentAndSubjectByLoginUser/{eduProgramId}/{subjectId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    Page<StudentSubjectMarkDto> findByStudentAndSubjectByLoginUser(@PathVariable Long eduProgramId,
            @PathVariable Long subjectId, @PathVariable int pageIndex, @PathVariable int pageSize) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            // Each step of principal, person and id is null-checked before use. A user with no
            // person record, or a person with no id, gets null instead of a page.
            if(modifiedUser!=null&&modifiedUser.getPerson()!=null&&modifiedUser.getPerson().getId()!=null){
                Page<StudentSubjectMarkDto> page = studentSubjectMarkService.findByStudentAndSubject(modifiedUser.getPerson().getId(), eduProgramId,
                subjectId, pageIndex, pageSize);
                return page;
            }else{
                return null;
            }
        }
        // Reached only when the security context holds no Authentication. Then there is no person
        // to look up, so nothing is queried.
        return null;        
    }
    
    /**
     * lay danh sach ve diem cua sinh vien va subject
     * 
     * @param studentId
     * @param subjectId
     * @return
     */

    @RequestMapping(value = "/getListMark/{studentId}/{subjectId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    public List<StudentSubjectMarkDto> getListMark(@PathVariable Long studentId,@PathVariable Long subjectId ) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
        // Only staff roles are listed on this route. Even so, the UserUtil guard above must pass
        // before the list for this student and subject is fetched.
        List<StudentSubjectMarkDto> list = studentSubjectMarkService.getListMark(studentId,subjectId);
        return list;
    }

    /**
     * lay danh sach diem cua sinh vien theo danh sach mon hoc
     * 
     * @param studentId
     * @param subjectIds
     * @return
     */
    @RequestMapping(value = "/getListStudentEducationProgram/{studentId}", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    public List<StudentSubjectMarkDto> getListStudentEducationProgram(@PathVariable Long studentId,@RequestBody List<Long> subjectIds) {
        // subjectIds is read from the JSON body, for example [3, 7], and passed unchanged with the
        // student id to findByStudentEducationProgram. The guard checks only the student, not the
        // subjects.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
		List<StudentSubjectMarkDto> page = studentSubjectMarkService.findByStudentEducationProgram(studentId,subjectIds);
        return page;
    }

    @RequestMapping(value = "/getListMarkDetailStudent/{studentId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    public List<StudentSubjectMarkDto> getListMarkDetailStudent(@PathVariable Long studentId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
		// Asks the service only for marks whose result equals the PASSED value of
		// Const.StudentSubjectMarkResult. Marks with any other result value are not requested.
		List<StudentSubjectMarkDto> list = studentSubjectMarkService.getListMarkStudentByResult(studentId,Const.StudentSubjectMarkResult.PASSED.getValue());
        return list;
    }

    /**
     * Applies the same PASSED filter as the student-id route, but the student is the principal's
     * person. Only admins and students may call it.
     */
    @RequestMapping(value = "/getListMarkDetailStudent", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT"})
    public List<StudentSubjectMarkDto> getListMarkDetailStudent() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            // Requires a non-null person id on the principal, as the other login-user handlers do.
            // Otherwise the final return null is reached.
            if(modifiedUser!=null&&modifiedUser.getPerson()!=null&&modifiedUser.getPerson().getId()!=null){
                List<StudentSubjectMarkDto> list = studentSubjectMarkService.getListMarkStudentByResult(modifiedUser.getPerson().getId(),Const.StudentSubjectMarkResult.PASSED.getValue());
                return list;
            }
        }
        return null;
    }
    /**
     * Has the widest role list among the student-id routes, including teachers and department
     * managers. The plain UserUtil guard still applies, so those roles get data only when UserUtil
     * grants ownership.
     */
    @RequestMapping(value = "/getListMarkDetailStudent/{studentId}/{educationProgramId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_DEPARTMENT_MANAGERMENT","ROLE_TEACHER"})
    public List<StudentSubjectMarkDto> getListMarkStudent(@PathVariable Long studentId,@PathVariable Long educationProgramId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
        List<StudentSubjectMarkDto> list = studentSubjectMarkService.getListMarkStudent(studentId,educationProgramId);
        return list;
    }
    /**
     * This is the education-program counterpart of getListMarkDetailStudent() without a path id.
     * It uses getListMarkStudent with the principal's person id and does no PASSED filtering.
     */
    @RequestMapping(value = "/getListMarkDetailStudentByLoginUser/{educationProgramId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT"})
    public List<StudentSubjectMarkDto> getListMarkDetailStudentByLoginUser(@PathVariable Long educationProgramId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            if(modifiedUser!=null&&modifiedUser.getPerson()!=null&&modifiedUser.getPerson().getId()!=null){
                List<StudentSubjectMarkDto> list = studentSubjectMarkService.getListMarkStudent(modifiedUser.getPerson().getId(),educationProgramId);
                return list;
            }else{
                return null;
            }
            
        }
        return null;       
    }
    
    
    /**
     * Uses the plain ownership guard. Compare the next handler, which gives a refused caller a
     * second check through StudentService.
     */
    @RequestMapping(value = "/checkFinishedEducationProgramOfStudent/tree/{studentId}/{educationProgramId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_TEACHER","ROLE_DEPARTMENT_MANAGERMENT"})
    public Page<KnowledgeProgramDto> checkFinishedEducationProgramOfStudent(@PathVariable Long studentId,@PathVariable Long educationProgramId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
		Page<KnowledgeProgramDto> page = knowledgeProgramService.checkFinishedEducationProgramOfStudent(studentId,educationProgramId);
		return page;
    }
    /**
     * Same service call and roles as the previous handler, but the access rule is wider. A caller
     * refused by UserUtil can still pass through the staff check below.
     */
    @RequestMapping(value = "/checkHasPermissionFinishedEducationProgramOfStudent/tree/{studentId}/{educationProgramId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_TEACHER","ROLE_DEPARTMENT_MANAGERMENT"})
    public Page<KnowledgeProgramDto> checkHasPermissionFinishedEducationProgramOfStudent(@PathVariable Long studentId,@PathVariable Long educationProgramId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                // Fallback when UserUtil refuses. StudentService decides from the user, student
                // and program whether this staff member may view the student. For example, a
                // teacher refused by UserUtil but accepted here still receives the tree, and null
                // is returned only when both checks fail.
                Boolean hasOwnerStudentWithClass = studentService.checkStaffHasStudentOwnerPermission(modifiedUser,studentId,educationProgramId);
                if(!hasOwnerStudentWithClass){
                    return null;
                }                
            }
        }
		// Reached after either check passes or with no Authentication. The data comes from the
		// same service call as checkFinishedEducationProgramOfStudent.
		Page<KnowledgeProgramDto> page = knowledgeProgramService.checkFinishedEducationProgramOfStudent(studentId,educationProgramId);
		return page;
    }
    /**
     * The segment studentId in this path is literal text, not a variable. GET .../tree/studentId/9
     * lands here with educationProgramId=9, because Spring prefers this pattern, which has fewer
     * variables, over /tree/{studentId}/{educationProgramId}.
     */
    @RequestMapping(value = "/checkFinishedEducationProgramOfStudent/tree/studentId/{educationProgramId}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    public Page<KnowledgeProgramDto> checkFinishedEducationProgramOfStudentByLoginUser(@PathVariable Long educationProgramId) {
    	// Neither a student id nor the principal is passed from here, so the choice of student is
    	// made inside the service. The controller adds no guard of its own.
    	return knowledgeProgramService.checkFinishedEducationProgramOfStudentByLoginUser(educationProgramId);
    }

    @RequestMapping(value = "/getListByStudent/{studentId}", method = RequestMethod.GET)
    @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
    public List<ListViewStudentSubjectMarkDto> getListStudentSubjectMarkByStudent(@PathVariable Long studentId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
        // Returns view rows from getListStudentMarkByStudent once the guard has passed or been
        // skipped.
        return studentSubjectMarkService.getListStudentMarkByStudent(studentId);
      }

      @Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT"})
      @RequestMapping(value = "/isExempt/calculate/student/{semesterId}/{subjectId}", method = RequestMethod.GET)
      public ListStudentSubjectMarkDto calculateStudentSubjectMarkListBySemesterIdAndSubjectId(@PathVariable Long semesterId,@PathVariable Long subjectId) {
          // Despite the handler's name, it calls the service's Exempt variant with semesterId and
          // subjectId. Only staff roles may call it, and no ownership check is made.
          return studentSubjectMarkService.calculateStudentSubjectMarkListByCourseSubjectExempt(semesterId,subjectId);
      }
      
      @RequestMapping(value = "/getListStudentMarkBySemester/{studentId}/{semesterId}", method = RequestMethod.GET)
      @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
      public List<StudentSubjectMarkDto> getListStudentMarkBySemester(@PathVariable Long studentId,@PathVariable Long semesterId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
        // Filters the student's marks by semester. It is reached after the same UserUtil guard as
        // the other student-id routes.
        List<StudentSubjectMarkDto> page = studentSubjectMarkService.getListStudentMarkBySemester(studentId,semesterId);
        return page;
      }
      @RequestMapping(value = "/getListStudentMarkBySemesterByLoginUser/{semesterId}", method = RequestMethod.GET)
      @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
      public List<StudentSubjectMarkDto> getListStudentMarkBySemesterByLoginUser(@PathVariable Long semesterId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            // Same null chain on principal, person and id as the other login-user handlers. The
            // person id replaces the studentId path value used by getListStudentMarkBySemester.
            if(modifiedUser!=null&&modifiedUser.getPerson()!=null&&modifiedUser.getPerson().getId()!=null){
                List<StudentSubjectMarkDto> page = studentSubjectMarkService.getListStudentMarkBySemester(modifiedUser.getPerson().getId(),semesterId);
                return page;
            }else{
                return null;
            }
            
        }
        return null;       
      }

      /**
       * ROLE_USER is admitted here as well, but the UserUtil guard still limits callers to
       * students it grants.
       */
      @RequestMapping(value = "/getListStudentMarkBySchoolYear/{studentId}/{schoolYearId}", method = RequestMethod.GET)
      @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
      public List<StudentSubjectMarkDto> getListStudentMarkBySchoolYear(@PathVariable Long studentId,@PathVariable Long schoolYearId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, new Long(studentId));
            if(!hasRegPermission) {
                return null;
            }
        }
        List<StudentSubjectMarkDto> page = studentSubjectMarkService.getListStudentMarkBySchoolYear(studentId,schoolYearId);
        return page;
      }
      @RequestMapping(value = "/getListStudentMarkBySearch/{pageIndex}/{pageSize}", method = RequestMethod.POST)
      @Secured({"ROLE_ADMIN","ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT"})
      public Page<StudentSubjectMarkDto> getListStudentMarkBySearch(@RequestBody SearchStudentSubjectMarkDto dto, @PathVariable int pageIndex, @PathVariable int pageSize){
        // The student id comes from the JSON body rather than the path and may be null. It is
        // handed to UserUtil as it is, without the new Long wrapping used elsewhere.
        Long studentId = dto.getStudentId();
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if(authentication!=null){
            User modifiedUser = (User) authentication.getPrincipal();
            Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
            if(!hasRegPermission) {
                return null;
            }
        }
        // The guard looks only at studentId. The full DTO, with any other search fields, is then
        // passed to findByPage together with the paging values.
        Page<StudentSubjectMarkDto> page = studentSubjectMarkService.findByPage(dto, pageIndex, pageSize);
        return page;
      }
      @Secured({ "ROLE_ADMIN", "ROLE_STUDENT","ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT", "ROLE_DEPARTMENT_MANAGERMENT", "ROLE_TEACHER" })
      @RequestMapping(value = "/findbystudent", method = RequestMethod.POST)
      public ListStudentSubjectMarkDto findStudentSubjectMarkListBySearch(@RequestBody SearchStudentSubjectMarkDto dto) {
          Long studentId = dto.getStudentId();
          Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
          if (authentication != null) {
              User modifiedUser = (User) authentication.getPrincipal();
              Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
              if (!hasRegPermission) {
                  return null;
              }
          }
          // Uses the same body and guard as getListStudentMarkBySearch. It returns a single
          // ListStudentSubjectMarkDto from findStudentSubjectMarkListBySearchNew instead of a
          // page.
          return studentSubjectMarkService.findStudentSubjectMarkListBySearchNew(dto);
      }

    @Secured({ "ROLE_ADMIN", "ROLE_EXAM_MANAGERMENT" })
    @RequestMapping(value = "/student/saveList/publish", method = RequestMethod.POST)
    public ListStudentSubjectMarkDto publishStudentSubjectMark(@RequestBody ListStudentSubjectMarkDto listSSM) {
        // Publishing is open only to admins and exam managers, a narrower set than the save routes
        // above.
        return studentSubjectMarkService.publishStudentSubjectMark(listSSM);
    }

    @RequestMapping(value = "/getListStudentMarkBySearch/publish", method = RequestMethod.POST)
    @Secured({"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    public List<StudentSubjectMarkDto> publishStudentSubjectMark(@RequestBody List<StudentSubjectMarkDto> dtos){
        // This overload of publishStudentSubjectMark takes a bare JSON array and calls
        // publishStudentSubjectMarkBy. It is mapped under the /getListStudentMarkBySearch prefix.
        List<StudentSubjectMarkDto> list = studentSubjectMarkService.publishStudentSubjectMarkBy(dtos);
        return list;
    }
    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
            @RequestMapping(value = "/get_one/{studentSubjectMarkId}", method = RequestMethod.GET)
            public StudentSubjectMarkDto getStudentSubjectMarkBy(@PathVariable Long studentSubjectMarkId) {
                // Fetches one mark record by its id. There is no ownership check, only the four
                // staff roles.
                return studentSubjectMarkService.getStudentSubjectMarkBy(studentSubjectMarkId);
            }

    @Secured({"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT"})
    @RequestMapping(value = "/getListStudentMarkBySearch/publishAll", method = RequestMethod.POST)
    public List<StudentSubjectMarkDto> publishStudentSubjectMarkAll(@RequestBody SearchStudentSubjectMarkDto dto){
        // Publishes from search criteria instead of an explicit list. The criteria use the same
        // SearchStudentSubjectMarkDto type that getListStudentMarkBySearch reads.
        return studentSubjectMarkService.publishStudentSubjectMarkAll(dto);
    }

    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
    @RequestMapping(value = "/calculateStudentMarkBySemesterSubject/{semesterSubjectId}", method = RequestMethod.POST)
    public List<StudentSubjectMarkDto> calculateStudentMarkBySemesterSubject(@PathVariable Long semesterSubjectId) {
            // A POST with no body, where the semester subject id in the path is the only input.
            return studentSubjectMarkService.calculateStudentMarkBySemesterSubject(semesterSubjectId);
    }

    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
    @RequestMapping(value = "/calculateStudentMarkByListSemesterSubject", method = RequestMethod.POST)
    public List<StudentSubjectMarkDto> calculateStudentMarkBySemesterSubject(@RequestBody SearchObjectDto dto) {
            // Shares its Java name with the handler above but has its own route. It takes a
            // SearchObjectDto and calls calculateStudentMarkByListSemesterSubject.
            return studentSubjectMarkService.calculateStudentMarkByListSemesterSubject(dto);
    }

    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
    @RequestMapping(value = "/listSemesterSubjectChangedCoeffiecient", method = RequestMethod.POST)
    public List<SemesterSubjectDto> listSemesterSubjectChangedCoeffiecient(@RequestBody SearchObjectDto dto) {
            // Returns semester subjects rather than marks, taken from the service method
            // getListSemesterSubjectChangedCofie.
            return studentSubjectMarkService.getListSemesterSubjectChangedCofie(dto);
    }

    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
    @RequestMapping(value = "/getListBySearch", method = RequestMethod.POST)
    public List<ListViewStudentSubjectMarkDto> getListBySearch(@RequestBody SearchObjectDto dto) {
        return studentSubjectMarkService.getListStudentMarkBySearchDto(dto);
    }

    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
    @RequestMapping(value = "/getListDetailMark", method = RequestMethod.POST)
    public List<ListStudentStudentSubjectMarkDto> getListBySearch(@RequestBody SearchStudentDto dto) {
        // This overload of getListBySearch is selected by the /getListDetailMark route. It passes
        // a SearchStudentDto and a constant false as the second argument of
        // getListDetailMarkByStudent.
        return studentSubjectMarkService.getListDetailMarkByStudent(dto,false);
    }
    @Secured({"ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/changedMarkEquivalent/{studentId}/{subjectLearnId}/{subjectAlowId}", method = RequestMethod.GET)
    public boolean alowMarkEquivalent(@PathVariable Long studentId,@PathVariable Long subjectLearnId, @PathVariable Long subjectAlowId){
        // The three path ids go to the service in the order studentId, subjectLearnId,
        // subjectAlowId. The boolean it returns becomes the JSON body true or false.
        return studentSubjectMarkService.alowMarkEquivalent(studentId, subjectLearnId, subjectAlowId);
    }

    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" , "ROLE_TEACHER", "ROLE_DEPARTMENT_MANAGERMENT","ROLE_LECTURER" })
    @RequestMapping(value = "/getListSubjectLearn/{studentId}", method = RequestMethod.GET)
    public List<SubjectDto> getListSubjectLearn(@PathVariable Long studentId) {
            // Also open to teacher, department and ROLE_LECTURER roles. No ownership check is made
            // on studentId.
            return studentSubjectMarkService.getListSubjectLearn(studentId);
    }

    @Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/deleteMarkEquivalent/{studentSubjectMarkId}", method = RequestMethod.DELETE)
    public boolean removeStudent(@PathVariable Long studentSubjectMarkId) {
        // Despite the name removeStudent, this handler calls deleteMarkEquivalent with a mark id
        // over HTTP DELETE. The boolean result is returned as the body.
        return studentSubjectMarkService.deleteMarkEquivalent(studentSubjectMarkId);
    }
    @Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/countRecord", method = RequestMethod.POST)
    public Integer countRecord(@RequestBody SearchStudentSubjectMarkDto dto){
        // Takes the same SearchStudentSubjectMarkDto type as the paging search and returns only a
        // count as an Integer body.
        return studentSubjectMarkService.countRecord(dto);
    }
    @Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/countRecordBySemester", method = RequestMethod.POST)
    public List<SemesterRecordPublicDto> countRecordBySemester(@RequestBody SearchStudentSubjectMarkDto dto){
        // Per-semester counterpart of countRecord. It returns a list of SemesterRecordPublicDto
        // for the same search body type.
        return studentSubjectMarkService.countRecordBySemester(dto);
    }

    @Secured({"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/calculate/studentNameCode", method = RequestMethod.POST)
    public ListStudentSubjectMarkDto calculateStudentSubjectMarkListByStudentCourseSubjectNameCode(@RequestBody SearchStudentCourseSubjectDto dto) {
        // Takes a SearchStudentCourseSubjectDto body instead of a path id and returns the same
        // wrapper type as the other /calculate/student routes.
        return studentSubjectMarkService.calculateStudentSubjectMarkListByStudentCourseSubjectNameCode(dto);
    }

    @Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT", "ROLE_EXAM_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
    @RequestMapping(value = "/listCourseSubjectChangedCoeffiecient", method = RequestMethod.POST)
    public List<CourseSubjectDto> listCourseSubjectChangedCoeffiecient(@RequestBody SearchObjectDto dto) {
            // Course-subject counterpart of listSemesterSubjectChangedCoeffiecient. It shares that
            // handler's SearchObjectDto body and calls getListCourseSubjectChangedCofie.
            return studentSubjectMarkService.getListCourseSubjectChangedCofie(dto);
    }

    @Secured({"ROLE_ADMIN","ROLE_EXAM_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
    @RequestMapping(value = "/getListSummarySubjectDataByMark", method = RequestMethod.POST)
    public List<ListSummarySubjectDataByMarkDto> getListSummarySubjectDataByMark(@RequestBody SearchObjectDto dto) {
        // Only admins, exam managers and education managers may call it. The body goes straight to
        // getListSummarySubjectDataByMark.
        return studentSubjectMarkService.getListSummarySubjectDataByMark(dto);
    }

}
