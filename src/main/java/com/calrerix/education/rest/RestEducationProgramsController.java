/*
 * Serves education programs, their subjects, and related speciality and department lists over REST
 * under /api/educationprograms, with each handler delegating to EducationProgramService. Reads are
 * open to a wide set of roles. Create, update, delete, search and subject changes are limited to
 * ROLE_ADMIN and ROLE_EDUCATION_MANAGERMENT. Several routes share a segment count and differ only
 * by a literal segment; Spring prefers the pattern with fewer variables, so literal routes win
 * over all-variable ones. Some ids arrive as String or int and are converted to Long before the
 * service call.
 */
package com.calrerix.education.rest;

import com.calrerix.core.dto.DepartmentDto;
import com.calrerix.education.domain.EducationProgram;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.ProgramSubjectDto;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.service.EducationProgramService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/educationprograms")
public class RestEducationProgramsController {
	@Autowired
	private EducationProgramService educationProgramService;

	/**
	 * Hàm lấy danh sách chương trình khung , có page
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT" })
	public Page<EducationProgramDto> getList(@PathVariable int pageIndex, @PathVariable int pageSize) {
		// The page comes straight from getListEducationProgram, with no extra filtering in the
		// controller.
		Page<EducationProgramDto> page = educationProgramService.getListEducationProgram(pageIndex, pageSize);
		return page;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/{educationprogramId}", method = RequestMethod.GET)
	public EducationProgramDto getEducationProgram(@PathVariable("educationprogramId") Long educationprogramId) {
		// A full program fetch. /simple/{id} calls getSimpleEducationProgram for the same id, and
		// listsubject/... adds paging, so these three differ only in which service variant builds
		// the DTO.
		return educationProgramService.getEducationProgram(educationprogramId);
	}
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "/simple/{educationprogramId}", method = RequestMethod.GET)
	public EducationProgramDto getSimpleEducationProgram(@PathVariable("educationprogramId") Long educationprogramId) {
		return educationProgramService.getSimpleEducationProgram(educationprogramId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT" })
	@RequestMapping(value = "listsubject/{educationprogramId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public EducationProgramDto getSubject(@PathVariable("educationprogramId") Long educationprogramId,
			@PathVariable("pageIndex") Integer pageIndex, @PathVariable("pageSize") Integer pageSize) {
		// This uses the three-argument getEducationProgram overload. The return type is a single
		// EducationProgramDto, not a Page, even though paging values are supplied.
		return educationProgramService.getEducationProgram(educationprogramId, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public EducationProgramDto saveEducationProgram(@RequestBody EducationProgramDto educationprogram) {
		// The response is the DTO returned by createEducationProgram; no path id is involved.
		return educationProgramService.createEducationProgram(educationprogram);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationprogramId}", method = RequestMethod.PUT)
	public EducationProgramDto updateEducationProgram(@RequestBody EducationProgramDto educationprogram,
			@PathVariable("educationprogramId") Long educationprogramId) {
		// The path id reaches updateEducationProgram as a separate argument rather than being
		// written into the body DTO.
		return educationProgramService.updateEducationProgram(educationprogram, educationprogramId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationprogramId}", method = RequestMethod.DELETE)
	public EducationProgram removeEducationProgram(@PathVariable("educationprogramId") String educationprogramId) {
		// The id arrives as a String and new Long parses it, so a non-numeric segment throws
		// NumberFormatException before the service is called.
		EducationProgram educationprogram = educationProgramService.delete(new Long(educationprogramId));
		// The body is a new EducationProgram built from the entity that delete returns, not that
		// entity itself.
		return new EducationProgram(educationprogram);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getPageBySearch/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<EducationProgramDto> getPageBySearch(@RequestBody SearchObjectDto dto,
			@PathVariable("pageIndex") int pageIndex, @PathVariable("pageSize") int pageSize) {
		// Criteria come in the body and paging in the path; the result is a Page.
		return educationProgramService.getPageEducationProgram(dto, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/getListBySearch", method = RequestMethod.POST)
	public List<EducationProgramDto> getListBySearch(@RequestBody SearchObjectDto dto) {
		// This takes the same criteria type as getPageBySearch but is unpaged: the full List from
		// getListEducationProgram(dto).
		return educationProgramService.getListEducationProgram(dto);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/addsubject/{educationprogramId}", method = RequestMethod.POST)
	public EducationProgramDto addSubject(@PathVariable("educationprogramId") String educationprogramId,
			@RequestBody ProgramSubjectDto programSubject) {
		// The String id is parsed with new Long, as in delete, and the program DTO from addSubject
		// is the response.
		EducationProgramDto educationprogram = educationProgramService.addSubject(new Long(educationprogramId),
				programSubject);
		return educationprogram;
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/removesubject/{programSubjectId}", method = RequestMethod.DELETE)
	public EducationProgramDto removeSubject(@PathVariable("programSubjectId") Long programSubjectId) {
		// Only the program-subject id is needed, and the response is a program DTO, not the
		// removed subject.
		EducationProgramDto educationprogram = educationProgramService.removeSubject(programSubjectId);
		return educationprogram;
	}

	/**
	 * A two-segment POST here competes with /addsubject/{educationprogramId}; Spring picks the
	 * literal route when the first segment is addsubject.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/{educationprogramId}/{programSubjectId}", method = RequestMethod.POST)
	public EducationProgramDto updateSubject(@PathVariable("educationprogramId") String educationprogramId,
			@PathVariable("programSubjectId") String programSubjectId, @RequestBody ProgramSubjectDto programSubject) {

		// Both path ids are parsed from String with new Long, so either one being non-numeric
		// throws NumberFormatException.
		EducationProgramDto educationprogram = educationProgramService.updateSubject(new Long(educationprogramId),
				new Long(programSubjectId), programSubject);

		return educationprogram;
	}

	/**
	 * This matches any four-segment GET not claimed by a more specific route, such as
	 * listsubject/... or /list/speciality/{courseYearId}/{departmentId}. The int ids are widened
	 * to Long.
	 */
	@RequestMapping(value = "/{specialityId}/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	public Page<EducationProgramDto> getListEducationProgramBySpecialityCourseYear(@PathVariable int specialityId,
			@PathVariable int courseYearId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		// The service takes the paging arguments before the two ids, the reverse of the path
		// order.
		Page<EducationProgramDto> list = educationProgramService.getListEducationProgramBySpecialityCourseYear(
				pageIndex, pageSize, new Long(specialityId), new Long(courseYearId));
		return list;
	}

	@RequestMapping(value = "filter/{specialityId}/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	public Page<EducationProgramDto> searchPageEducationProgramBy(@PathVariable int specialityId,
			@PathVariable int courseYearId, @PathVariable int pageIndex, @PathVariable int pageSize) {
		// The inputs match the previous handler but go to searchPageEducationProgramBy, again with
		// paging passed first.
		Page<EducationProgramDto> list = educationProgramService.searchPageEducationProgramBy(pageIndex, pageSize,
				new Long(specialityId), new Long(courseYearId));
		return list;
	}

	@RequestMapping(value = "filterCodeorNameAndSC/{code}/{specialityId}/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
			"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	public Page<EducationProgramDto> searchPageEducationProgramByCodeOrNameAndSC(@PathVariable String code,
			@PathVariable int specialityId, @PathVariable int courseYearId, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// Here the service takes code and the two ids first and paging last, unlike the two
		// handlers above. Because code is one path segment, a value containing a slash cannot be
		// sent.
		Page<EducationProgramDto> list = educationProgramService.searchPageEducationProgramByCodeOrNameAndSC(code,
				new Long(specialityId), new Long(courseYearId), pageIndex, pageSize);
		return list;
	}
	@RequestMapping(value = "/list/{specialityId}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
		"ROLE_FINANCIAL_MANAGERMENT", "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	public List<EducationProgramDto> getListEducationProgramBySpeciality(@PathVariable int specialityId) {
		// An unpaged list for one speciality. The literal list segment makes Spring choose this
		// over /{pageIndex}/{pageSize}.
		List<EducationProgramDto> list = educationProgramService.getListEducationProgramBySpeciality(new Long(specialityId));
		return list;
	}
	/**
	 * This role list, and those of the speciality and department lists that follow, omit
	 * ROLE_FINANCIAL_MANAGERMENT but include the teacher, lecturer and department roles.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
		 "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	@RequestMapping(value = "/verysimple", method = RequestMethod.GET)
	public List<EducationProgramDto> getVerySimpleAllEducationProgram() {
		// /verysimple is a single literal segment, so Spring chooses it over
		// /{educationprogramId}, which would otherwise try to convert the word to Long.
		return educationProgramService.getVerySimpleAllEducationProgram();
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
		 "ROLE_TEACHER", "ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	@RequestMapping(value = "/tree/speciality/{courseYearId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<SpecialityDto> getSpecialityBy(@PathVariable("courseYearId") Long courseYearId,@PathVariable int pageIndex,@PathVariable int pageSize) {
		// Returns specialities, not programs, for one course year, paged by the path values.
		return educationProgramService.getSpecialityBy(courseYearId,pageIndex,pageSize);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/courseyear", method = RequestMethod.POST)
	public List<EducationProgramDto> saveEducationProgramByCourseYear(@RequestBody EducationProgramDto educationprogram) {
		// Takes one program DTO but responds with a List of program DTOs rather than a single one.
		return educationProgramService.createEducationProgramByCourseYear(educationprogram);
	}
    
	@Secured({ "ROLE_ADMIN" , "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT" })
	@RequestMapping(value = "/checkCode/{code}", method = RequestMethod.GET)
	public ViewCheckDuplicateCodeDto checkDuplicateCode(@PathVariable("code") String code) {
		// The code must fit in one path segment; the result is a ViewCheckDuplicateCodeDto rather
		// than a plain flag.
		return educationProgramService.checkDuplicateCode(code);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
		 "ROLE_TEACHER","ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	@RequestMapping(value = "/list/speciality/{courseYearId}", method = RequestMethod.GET)
	public List<SpecialityDto> getListSpecialityBy(@PathVariable("courseYearId") Long courseYearId) {
		return educationProgramService.getListSpecialityBy(courseYearId);
	}
	
	/**
	 * This overloads getListSpecialityBy on the extra departmentId segment, so the three-segment
	 * and four-segment routes reach the one- and two-argument service overloads respectively.
	 */
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
		 "ROLE_TEACHER","ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	@RequestMapping(value = "/list/speciality/{courseYearId}/{departmentId}", method = RequestMethod.GET)
	public List<SpecialityDto> getListSpecialityBy(@PathVariable("courseYearId") Long courseYearId,@PathVariable("departmentId") Long departmentId) {
		return educationProgramService.getListSpecialityBy(courseYearId,departmentId);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT", "ROLE_USER", "ROLE_STUDENT_MANAGERMENT", "ROLE_EDUCATION_MANAGERMENT",
		 "ROLE_TEACHER","ROLE_LECTURER", "ROLE_DEPARTMENT_MANAGERMENT" })
	@RequestMapping(value = "/list/department/{courseYearId}", method = RequestMethod.GET)
	public List<DepartmentDto> getListDepartmentBy(@PathVariable("courseYearId") Long courseYearId) {
		// Departments for a course year, unpaged, from getListDepartmentBy.
		return educationProgramService.getListDepartmentBy(courseYearId);
	}
	
}
