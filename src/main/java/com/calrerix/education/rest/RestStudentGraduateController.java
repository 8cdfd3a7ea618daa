/*
 * Exposes endpoints to list students and their graduation records, save graduation records singly
 * or in bulk, and delete them, all limited to admin or student-management roles. Every handler
 * forwards path variables or a JSON body to StudentGraduateService. Two handlers share the name
 * getListPage and two share saveListStudentGraduateDto. Spring separates them by path shape, so
 * editing a template can make two mappings collide. The id-based bulk save and the auto save turn
 * failures into an empty 500, while the other handlers let exceptions propagate.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentEducationProgramDto;
import com.calrerix.education.dto.StudentGraduateDto;
import com.calrerix.education.service.GraduationPeriodService;
import com.calrerix.education.service.StudentGraduateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/studentgraduate")
public class RestStudentGraduateController {
	
	@Autowired
	private GraduationPeriodService graduationPeriodService;
	
	/**
	 * Used by every handler in this controller.
	 */
	@Autowired
	private StudentGraduateService studentGraduateService;
	
	/*
	 * 
	 * getListPage
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/getListPage/{studentId}/{educationProgramId}/{graduationPeriodId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<StudentGraduateDto> getListPage(@PathVariable Long studentId,@PathVariable Long educationProgramId, @PathVariable Long graduationPeriodId,
			@PathVariable int pageIndex,@PathVariable int pageSize) {
        // Five-segment template: studentId, educationProgramId and graduationPeriodId, then page
        // index and size.
        return studentGraduateService.getListPage(studentId, educationProgramId, graduationPeriodId, pageIndex, pageSize);
    }
	
	/*
	 * 
	 * getListPage
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/getListPage/{studentId}/{graduationPeriodId}/{courseyearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<StudentGraduateDto> getListPage(@PathVariable Long studentId,@PathVariable Long graduationPeriodId,@PathVariable Long courseyearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId,@PathVariable int pageIndex,@PathVariable int pageSize) {
        // Eight-segment overload, told apart from the one above by segment count:
        // /getListPage/1/2/3/0/10 reaches the first, and /getListPage/1/2/3/4/5/6/0/10 reaches
        // this one. Here graduationPeriodId is the second segment, not the third.
        return studentGraduateService.getListPage(studentId, graduationPeriodId, courseyearId, departmentId, specialityId, enrollmentClassId, pageIndex, pageSize);
    }
	
	/*
	 * @param : List<StudentGraduateDto> list
	 * return : List<StudentGraduateDto>
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/saveList", method = RequestMethod.POST)
	public List<StudentGraduateDto> saveListStudentGraduateDto(@RequestBody List<StudentGraduateDto> list){
		// Takes complete DTOs in the body and returns the list the service gives back.
		return studentGraduateService.saveListStudentGraduateDto(list);
	}
	
	/*
	 * 
	 * getListStudent
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/getListStudent/{courseyearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
    public Page<StudentDto> getListStudent(@PathVariable Long courseyearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId,@PathVariable int pageIndex,@PathVariable int pageSize) {
        // Pages StudentDto records, not graduation records, using the same four filters as the
        // student education program listing.
        return studentGraduateService.getListStudent(courseyearId, departmentId, specialityId, enrollmentClassId, pageIndex, pageSize);
    }
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/saveList/{graduatePeriodId}", method = RequestMethod.POST)
	public ResponseEntity<?> saveListStudentGraduateDto(@RequestBody List<Long> listStudentProgramId,@PathVariable Long graduatePeriodId){
		try {
			studentGraduateService.saveListStudentGraduateDto(listStudentProgramId, graduatePeriodId);
		} catch (Exception e) {
			// Any exception yields an empty 500. Success yields an empty 200, so no saved data is
			// returned.
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(HttpStatus.OK);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/autoSaveList/{courseyearId}/{departmentId}/{specialityId}/{enrollmentClassId}/{graduatePeriodId}", method = RequestMethod.GET)
	public ResponseEntity<?> autoSaveListStudentGraduateDto(@PathVariable Long courseyearId, @PathVariable Long departmentId, @PathVariable Long specialityId,
			@PathVariable Long enrollmentClassId,@PathVariable Long graduatePeriodId){
		try {
			// No explicit list is sent: the service works only from the four filters and the
			// period id, and errors map as in the id-based save.
			studentGraduateService.autoSaveListStudentGraduateDto(courseyearId, departmentId, specialityId, enrollmentClassId, graduatePeriodId);
		} catch (Exception e) {
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(HttpStatus.OK);
	}
	
	/*
	 * 
	 * deleteByStudentEducationProgramId
	 * xóa đt sv và chương trình đào tạo
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/deletebyprogram/{studentEducationProgramId}", method = RequestMethod.DELETE)
    public StudentEducationProgramDto deleteByStudentEducationProgramId(@PathVariable Long studentEducationProgramId) {
        // Keyed by the student education program id rather than a graduation record id, and
        // answers with the program DTO.
        return studentGraduateService.deleteByStudentEducationProgramId(studentEducationProgramId);
    }
	
	/*
	 * 
	 * delete
	 * xóa trạng thái tốt nghiệp
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{studentGraduateId}", method = RequestMethod.DELETE)
    public StudentGraduateDto delete(@PathVariable Long studentGraduateId) {
        // Deletes a single graduation record by its own id, unlike /deletebyprogram, which takes a
        // program id.
        return studentGraduateService.deleteById(studentGraduateId);
    }
	
	/*
	 * 
	 * save Dto
	 * thêm , sửa: quá trình tốt nghiệp
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "save", method = RequestMethod.POST)
public StudentGraduateDto saveDto(@RequestBody StudentGraduateDto studentGraduateDto){
		// The template has no leading slash, but Spring joins it to the class path, giving
		// /api/studentgraduate/save.
		return studentGraduateService.saveDto(studentGraduateDto);
	}
	
	/*
	 * 
	 * getById
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value="getById/{studentGraduateId}", method = RequestMethod.GET)
	public StudentGraduateDto getById(@PathVariable Long studentGraduateId) {
        // Also joined to the class path, giving /api/studentgraduate/getById/{studentGraduateId}.
        return studentGraduateService.getById(studentGraduateId);
    }
}
