/*
 * Exposes program-subject operations over HTTP under /api/programsubject. Each handler turns path
 * variables and JSON bodies into one call on ProgramSubjectService and returns its result as the
 * response body. The controller keeps no state beyond the injected service, so handlers are
 * independent and need no call order. Spring Security's @Secured checks the caller's roles before
 * a handler runs. Most lookups admit six roles, edits to programs and knowledge programs admit
 * only ROLE_ADMIN and ROLE_EDUCATION_MANAGERMENT, and tuition saves admit only ROLE_ADMIN and
 * ROLE_FINANCIAL_MANAGERMENT. Some ids arrive as Long path variables converted by Spring, others
 * as Strings parsed by hand with new Long.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.dto.EducationProgramDto;
import com.calrerix.education.dto.ProgramSubjectDto;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.TuitionFeeDto.SubjectsTuitionCoefficientDto;
import com.calrerix.education.dto.view.ViewProgramSubjectDto;
import com.calrerix.education.service.ProgramSubjectService;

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
@RequestMapping(value = "/api/programsubject")
public class RestProgramSubjectController {
	/**
	 * This is the only dependency, and it is set by field injection, so the controller works only
	 * as a Spring-managed bean.
	 */
	@Autowired
	private ProgramSubjectService programSubjectService;

	@Secured({ "ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/{programsubjectId}", method = RequestMethod.DELETE)
	public ProgramSubject removeProgramSubject(@PathVariable("programsubjectId") String programsubjectId) {
		// new Long(String) throws NumberFormatException for a non-numeric id such as "abc", so bad
		// input fails here before the service is reached; Long path variables elsewhere are
		// converted by Spring instead.
		ProgramSubject programSubject = programSubjectService.delete(new Long(programsubjectId));
		// The response is a fresh ProgramSubject built from the service's result through its
		// one-argument constructor, not the instance the service returned.
		return new ProgramSubject(programSubject);
	}
	
	/**
	 * Each handler repeats its own role list, so changing this one does not change access to the
	 * other lookups.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{programId}/{subjectId}",method = RequestMethod.GET)
	public ProgramSubjectDto getFullProgramSubject(@PathVariable("programId") Long programId,@PathVariable("subjectId") Long subjectId){
		return programSubjectService.getFullProgramSubject(programId, subjectId);
	}
	
	/**
	 * Three path segments keep this route apart from the two-segment /{programId}/{subjectId}
	 * route above. Page index and size are handed on unchanged: for example, /7/0/20 asks the
	 * service for page 0 of size 20 for program 7.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/{programId}/{pageIndex}/{pageSize}",method = RequestMethod.GET)
	public Page<SubjectDto> getListSubjectInProgram(@PathVariable("programId") Long programId, @PathVariable("pageIndex") int pageIndex, @PathVariable("pageSize") int pageSize){
		return programSubjectService.getListSubjectInProgram(programId,pageIndex,pageSize);
	}
	
	/**
	 * The /subject prefix keeps this two-id route apart from /{programId}/{subjectId}, which
	 * returns a ProgramSubjectDto rather than a SubjectDto.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/subject/{programId}/{subjectId}",method = RequestMethod.GET)
	public SubjectDto getSubjectInProgram(@PathVariable("programId") Long programId, @PathVariable("subjectId") Long subjectId){
		return programSubjectService.getSubjectInProgram(programId,subjectId);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public ProgramSubjectDto createProgramSubject(@RequestBody ProgramSubjectDto programSubjectDto) {
		return programSubjectService.createProgramSubject(programSubjectDto);
	}
	
	/**
	 * The whole DTO comes from the body, and the id of the row to update comes from the path; both
	 * are passed to the service.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/update/{programSubjectId}", method = RequestMethod.PUT)
	public ProgramSubjectDto  updateProgramSubject(@RequestBody ProgramSubjectDto programSubjectDto, @PathVariable("programSubjectId") Long programSubjectId) {
		return programSubjectService.updateProgramSubject(programSubjectDto, programSubjectId);
	}
	
	/**
	 * This route removes by the program and subject pair, not by the program-subject id used by
	 * the DELETE on /{programsubjectId}. Both ids are parsed with new Long and throw
	 * NumberFormatException if not numeric.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/delete/{programId}/{subjectId}", method = RequestMethod.DELETE)
	public boolean removeSubjectInProgram(@PathVariable("programId") String programId, @PathVariable("subjectId") String subjectId) {
		return programSubjectService.removeSubjectFromProgram(new Long(programId), new Long(subjectId));
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/presubject/{programId}/{subjectId}",method = RequestMethod.GET)
	public List<SubjectDto> getListSubjectForPrerequite(@PathVariable("programId") Long programId, @PathVariable("subjectId") Long subjectId){
		return programSubjectService.getListSubjectForPrerequite(programId, subjectId);
	}

	//------------- Get list tree --------------------
	@RequestMapping(value = "tree/{programId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	public ResponseEntity<Page<ViewProgramSubjectDto>> getListTree(@PathVariable(value = "programId") Long programId, @PathVariable int pageIndex, @PathVariable int pageSize){
		// The page is wrapped in an explicit 200 OK ResponseEntity, the same status plain returns
		// get, so only the declared return type differs.
		Page<ViewProgramSubjectDto> page = programSubjectService.getListTreeSubjectInProgram(programId, pageIndex, pageSize);
		return new ResponseEntity<Page<ViewProgramSubjectDto>>(page, HttpStatus.OK);
	}

	/**
	 * The search text is a path segment, so it must be URL-encoded, and a value holding '/' would
	 * change the segment count and miss this route.
	 */
	@RequestMapping(value = "tree/search/{textSearch}/{programId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	public ResponseEntity<Page<ViewProgramSubjectDto>> searchListTree(@PathVariable(value = "textSearch") String textSearch, @PathVariable(value = "programId") Long programId, @PathVariable int pageIndex, @PathVariable int pageSize){
		Page<ViewProgramSubjectDto> page = programSubjectService.searchListTreeSubjectInProgram(textSearch, programId, pageIndex, pageSize);
		return new ResponseEntity<Page<ViewProgramSubjectDto>>(page, HttpStatus.OK);
	}

	/**
	 * This saves several DTOs and returns their view form. The /addSubject and /addListSubject
	 * routes below call two overloads of saveProgramSubject, told apart by argument type; the list
	 * overload wraps its result in RetObjectDto.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/savelist", method = RequestMethod.POST)
	public List<ViewProgramSubjectDto> saveListProgramSubject(@RequestBody List<ProgramSubjectDto> dtos) {
		return programSubjectService.saveListProgramSubject(dtos);
	}

	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/addSubject", method = RequestMethod.POST)
	public ViewProgramSubjectDto saveProgramSubject(@RequestBody ProgramSubjectDto dtos) {
		return programSubjectService.saveProgramSubject(dtos);
	}

	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/addListSubject", method = RequestMethod.POST)
	public RetObjectDto<ViewProgramSubjectDto> addListSubject(@RequestBody List<ProgramSubjectDto> dtos) {
		return programSubjectService.saveProgramSubject(dtos);
	}

	/**
	 * This selects by knowledge program id rather than program id, using the same page parameters
	 * and 200 OK wrapping as the tree routes.
	 */
	@RequestMapping(value = "/knowledgeprogram/{knowledgeProgramId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	public ResponseEntity<Page<ViewProgramSubjectDto>> getListByKnowledgeProgramId(@PathVariable(value = "knowledgeProgramId") Long knowledgeProgramId, @PathVariable int pageIndex, @PathVariable int pageSize){
		Page<ViewProgramSubjectDto> page = programSubjectService.findByKnowledgeProgramId(knowledgeProgramId, pageIndex, pageSize);
		return new ResponseEntity<Page<ViewProgramSubjectDto>>(page, HttpStatus.OK);
	}
	
	/**
	 * Subject id comes first and knowledge program id second, in both the path and the call. The
	 * handler further down with the same Java name is reached only through its own route and takes
	 * three ids.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/deletesubject/{subjectId}/{knowledgeProgramId}", method = RequestMethod.DELETE)
	public Boolean removeSubject(@PathVariable("subjectId") String subjectId, @PathVariable("knowledgeProgramId") String knowledgeProgramId) {
		return programSubjectService.deleteSubject(new Long(subjectId), new Long(knowledgeProgramId));
	}


	/**
	 * The subject ids travel in the JSON body, for example [3, 5, 8]; only the knowledge program
	 * id is in the path.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/deleteListSubject/{knowledgeProgramId}", method = RequestMethod.POST)
	public RetObjectDto<ViewProgramSubjectDto> removeListSubject(@RequestBody List<Long> subjectIds, @PathVariable("knowledgeProgramId") String knowledgeProgramId) {
		return programSubjectService.deleteListSubjectKnowledgeProgram(subjectIds, new Long(knowledgeProgramId));
	}

	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/list_program_by_subject/{subjectId}", method = RequestMethod.GET)
	public List<EducationProgramDto> findEducationProgramDtoBy(@PathVariable("subjectId") Long subjectId){
		return programSubjectService.findEducationProgramDtoBy(subjectId);
	}


	/**
	 * Though mapped to POST, this handler only passes six values read from the posted
	 * SubjectsTuitionCoefficientDto to the service. They go in the order course year, program,
	 * department, id, subject name, subject code.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT","ROLE_USER","ROLE_FINANCIAL_MANAGERMENT","ROLE_STUDENT_MANAGERMENT","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/get_list_subjects_with_tuition_coefficient", method = RequestMethod.POST)
	public List<SubjectsTuitionCoefficientDto> getListSubjectsWithTuitionCoefficientDto(@RequestBody SubjectsTuitionCoefficientDto dto){
		return programSubjectService.getListSubjectsWithTuitionCoefficientDto(dto.getCourseYearId(), dto.getProgramId(), dto.getDepartmentId(), dto.getId(), dto.getSubjectName(), dto.getSubjectCode());
	}

	/**
	 * With a void return, a successful call yields an empty response body. The course year and
	 * program ids come from the path and are passed once for the whole list.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/save_list_program_subjects_with_tuition_coefficient/{courseYearId}/{programId}", method = RequestMethod.POST)
	public void saveListProgramSubjectsWithTuitionCoefficientDto(@PathVariable Long courseYearId, @PathVariable Long programId, @RequestBody List<SubjectsTuitionCoefficientDto> listDto){
		programSubjectService.saveListProgramSubjectsWithTuitionCoefficientDto(courseYearId, programId, listDto);
	}

	/**
	 * This route answers GET, and all three ids are parsed with new Long, so any non-numeric
	 * segment raises NumberFormatException.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/removeSubjectFromToKnowledgeProgram/{subjectId}/{knowledgeProgramFromId}/{knowledgeProgramToId}", method = RequestMethod.GET)
	public boolean removeSubject(@PathVariable("subjectId") String subjectId, @PathVariable("knowledgeProgramFromId") String knowledgeProgramFromId,
								 @PathVariable("knowledgeProgramToId") String knowledgeProgramToId) {
		return programSubjectService.removeSubjectFromToKnowlegeProgram(new Long(subjectId), new Long(knowledgeProgramFromId), new Long(knowledgeProgramToId));
	}

	/**
	 * This is the list form of the route above: subject ids come from the JSON body, and the two
	 * knowledge program ids come from the path.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/removeListSubjectFromToKnowledgeProgram/{knowledgeProgramFromId}/{knowledgeProgramToId}", method = RequestMethod.POST)
	public boolean removeListSubject(@RequestBody List<Long> subjectIds, @PathVariable("knowledgeProgramFromId") String knowledgeProgramFromId,
								 @PathVariable("knowledgeProgramToId") String knowledgeProgramToId) {
		return programSubjectService.removeListSubjectFromToKnowlegeProgram(subjectIds, new Long(knowledgeProgramFromId), new Long(knowledgeProgramToId));
	}

	/**
	 * The body holds program-subject ids, not subject ids. They are passed to copyProgramSubject
	 * together with the program and knowledge program ids parsed from the path.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/copyListSubject/{programId}/{knowledgeProgramId}", method = RequestMethod.POST)
	public RetObjectDto<ViewProgramSubjectDto> copyListSubject(@RequestBody List<Long> listProgramSubjectId, @PathVariable("programId") String programId, @PathVariable("knowledgeProgramId") String knowledgeProgramId) {
		return programSubjectService.copyProgramSubject(listProgramSubjectId, new Long(programId), new Long(knowledgeProgramId));
	}

	/**
	 * The posted ProgramSubjectDto carries the filter for the service. This route and /getList
	 * differ only in pagination.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/getPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<ProgramSubjectDto> getPageProgramSubject(@RequestBody ProgramSubjectDto programSubjectDto, @PathVariable int pageIndex, @PathVariable int pageSize) {
		return programSubjectService.getPageProgramSubjectDto(programSubjectDto, pageIndex, pageSize);
	}

	@Secured({ "ROLE_ADMIN","ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/getList", method = RequestMethod.POST)
	public List<ProgramSubjectDto> getListProgramSubject(@RequestBody ProgramSubjectDto programSubjectDto) {
		return programSubjectService.getListProgramSubjectDto(programSubjectDto);
	}

	/**
	 * The service's Boolean for the whole batch is returned as the response body.
	 */
	@Secured({ "ROLE_ADMIN","ROLE_FINANCIAL_MANAGERMENT"})
	@RequestMapping(value = "/savelistTuitionCoefficientAndFeeCredit", method = RequestMethod.POST)
	public Boolean saveListTuitionCoefficientAndFeePerCredit(@RequestBody List<ProgramSubjectDto> dtos) {
		return programSubjectService.saveListTuitionCoefficientAndFeePerCredit(dtos);
	}
}
