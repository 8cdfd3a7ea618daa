/*
 * Exposes HTTP endpoints under /api/coursesubjectconfig that read, save and remove course subject
 * configuration records. Each method passes its path variables or JSON body straight to
 * CourseSubjectConfigService and returns what the service returns. Every endpoint is limited by
 * @Secured to ROLE_ADMIN and ROLE_EDUCATION_MANAGERMENT. Data comes in two shapes:
 * CourseSubjectConfigDto for stored configs, and CourseSubjectConfigValueDto for values selected
 * by semester, period, course year, subject and training base. The controller holds no state
 * beyond the service reference, so any ordering or validation rules live in the service.
 */
package com.calrerix.education.rest;

import com.calrerix.education.dto.CourseSubjectConfigDto;
import com.calrerix.education.dto.CourseSubjectConfigValueDto;
import com.calrerix.education.dto.ListCourseSubjectConfigDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectConfigDto;
import com.calrerix.education.dto.functiondto.SearchCourseSubjectConfigValueDto;
import com.calrerix.education.service.CourseSubjectConfigService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/coursesubjectconfig")
public class RestCourseSubjectConfigController {
	@Autowired
	private CourseSubjectConfigService  courseSubjectConfigService;
	
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/listby/{courseSubjectId}", method = RequestMethod.GET)
	public List<CourseSubjectConfigDto> getListBy(@PathVariable Long courseSubjectId) {
		// Spring converts the last path segment to Long, so a non-numeric segment fails before the
		// service is called.
		return courseSubjectConfigService.getListBy(courseSubjectId);	
	}	
	
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(method = RequestMethod.POST)
	public List<CourseSubjectConfigDto> getCourseSubjectConfig(@RequestBody ListCourseSubjectConfigDto dtoList) {
		// Despite its name this method saves: the wrapped ListCourseSubjectConfigDto body goes to
		// save, and the returned list is sent back.
		return courseSubjectConfigService.save(dtoList);	
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value = "/saveList", method = RequestMethod.POST)
	public List<CourseSubjectConfigDto> saveList(@RequestBody List<CourseSubjectConfigDto> dtoList) {
		// A plain JSON array goes to a different service method than the wrapped list posted to
		// the base path.
		return courseSubjectConfigService.saveListCourseSubjectConfigDto(dtoList);
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	@RequestMapping(value="/delete/{courseSubjectConfigId}", method=RequestMethod.POST)
	public boolean removeCourseSubjectConfig(@PathVariable Long courseSubjectConfigId ){
		// Deletion here uses POST with the id in the path, and the service's boolean becomes the
		// response body.
		return courseSubjectConfigService.removeCourseSubjectConfig(courseSubjectConfigId);
	}
	
	/**
	 * The seven path segments map by position onto the service arguments; type is bound as an int,
	 * so a segment such as abc is rejected during conversion.
	 */
	@RequestMapping(value = "config_value/{semesterId}/{periodId}/{courseYearId}/{subjectId}/{trainingBaseId}/{type}/{id}", method = RequestMethod.GET)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	List<CourseSubjectConfigValueDto> findConfigWithCourseSubject(@PathVariable Long semesterId,@PathVariable Long periodId,@PathVariable Long courseYearId,@PathVariable Long subjectId,@PathVariable Long trainingBaseId,@PathVariable int type,@PathVariable Long id){
		return courseSubjectConfigService.findConfigWithCourseSubject(semesterId,periodId,courseYearId,subjectId, trainingBaseId ,type, id);
	}
	
	/**
	 * Spring routes by the mapping rather than by Java overloading, and this form of the lookup
	 * takes its criteria from a JSON body.
	 */
	@RequestMapping(value = "config_value_by_search", method = RequestMethod.POST)
	@Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	List<CourseSubjectConfigValueDto> findConfigWithCourseSubject(@RequestBody SearchCourseSubjectConfigValueDto dto){
		return courseSubjectConfigService.findConfigWithCourseSubjectDto(dto);
	}
	
	 @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	    @RequestMapping(value = "save_by_tree/{nodeType}/{id}", method = RequestMethod.POST)
	    public List<CourseSubjectConfigValueDto> saveByConfigValueDto(@RequestBody List<CourseSubjectConfigValueDto> configValueDtoList,@PathVariable int nodeType, @PathVariable Long id) {
	        // nodeType and id name the tree node that the posted values are saved under.
	        return courseSubjectConfigService.saveByConfigValueDto(configValueDtoList,nodeType,id);
	    }
	 /**
	  * The extra courseYearId segment is what routes a request here instead of to the three-part
	  * save_by_tree mapping above.
	  */
	 @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	    @RequestMapping(value = "save_by_tree/{nodeType}/{id}/{courseYearId}", method = RequestMethod.POST)
	    public List<CourseSubjectConfigValueDto> saveByConfigValueDto(@RequestBody List<CourseSubjectConfigValueDto> configValueDtoList,@PathVariable int nodeType, @PathVariable Long id,@PathVariable Long courseYearId) {
	        return courseSubjectConfigService.saveByConfigValueDto(configValueDtoList,nodeType,id,courseYearId);
	    }
	 
	 @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
		@RequestMapping(value = "/save_by_coursesubject/{trainingBaseId}/{courseYearId}/{isGrant}/{isDenied}", method = RequestMethod.POST)
		public List<CourseSubjectConfigDto> saveListCourseSubjectConfigDto(@RequestBody List<Long> dtoList,@PathVariable Long trainingBaseId,@PathVariable Long courseYearId,@PathVariable boolean isGrant,@PathVariable  boolean isDenied) {
			// The body is a list of ids, and isGrant and isDenied are read from the path as true
			// or false text. The service takes the arguments in a different order: ids, isGrant,
			// isDenied, trainingBaseId, courseYearId.
			return courseSubjectConfigService.saveList(dtoList,isGrant,isDenied,trainingBaseId,courseYearId);
		}
	 
	 @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
		@RequestMapping(value = "/save_by_enrollmentclass/{enrollmentClassId}/{semesterId}/{registerPeriodId}/{subjectId}", method = RequestMethod.POST)
		public List<CourseSubjectConfigDto> saveListByEnrollmentClass(
				@PathVariable Long enrollmentClassId,
				@PathVariable Long semesterId,
				@PathVariable Long registerPeriodId,
				@PathVariable Long subjectId) {
			return courseSubjectConfigService.saveListByEnrollmentClass(enrollmentClassId,semesterId,registerPeriodId,subjectId);
		}
	 /**
	  * This overloads the method above in Java, but it maps a different path and calls
	  * saveListByTrainingBase.
	  */
	 @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
		@RequestMapping(value = "/save_by_trainingbase/{trainingBaseId}/{courseYearId}/{semesterId}/{registerPeriodId}/{subjectId}", method = RequestMethod.POST)
		public List<CourseSubjectConfigDto> saveListByEnrollmentClass(
				@PathVariable Long trainingBaseId,
				@PathVariable Long courseYearId,
				@PathVariable Long semesterId,
				@PathVariable Long registerPeriodId,
				@PathVariable Long subjectId) {
			return courseSubjectConfigService.saveListByTrainingBase(trainingBaseId,courseYearId,semesterId,registerPeriodId,subjectId);
		}
	 
	 @Secured({"ROLE_ADMIN", "ROLE_EDUCATION_MANAGERMENT"})
	    @RequestMapping(value = "save_by_tree/{nodeType}/{id}", method = RequestMethod.DELETE)
	    public int removeConfig( @RequestBody SearchCourseSubjectConfigDto dto) {
	        // The filter comes from the SearchCourseSubjectConfigDto body, and the service's int
	        // result is returned.
	        return courseSubjectConfigService.removeCourseSubjectConfig(dto);
	    }
}
