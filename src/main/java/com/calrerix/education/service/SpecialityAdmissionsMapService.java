/*
 * Service contract for speciality-admissions map records, built on the generic service for that
 * entity keyed by Long. Callers exchange DTOs for paging, saving, deleting, lookup and copying,
 * and two queries return specialities by course year, optionally under a parent id.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.SpecialityAdmissionsMap;
import com.calrerix.education.dto.SpecialityAdmissionsMapDto;
import com.calrerix.education.dto.SpecialityDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SpecialityAdmissionsMapService extends GenericService<SpecialityAdmissionsMap, Long> {

    public  Page<SpecialityAdmissionsMapDto> getPage(int pageIndex, int pageSize);

    public  SpecialityAdmissionsMapDto saveSpecialtyAdmissionsMap(SpecialityAdmissionsMapDto dto);

     public  Boolean deleteSpecialtyAdmissionsMap(Long id);

     /**
      * Batch overload of the Boolean-returning delete above: it takes a list of DTOs and reports
      * an int instead.
      */
     public  int deleteSpecialtyAdmissionsMap(List<SpecialityAdmissionsMapDto> listDto);
    public  SpecialityAdmissionsMapDto getSpecialtyAdmissionsMap(Long id);

    public List<SpecialityDto> getSpecialtyByCourseYear(Long courseYearId);
    public List<SpecialityDto> getSpecialtyByCourseYearAndParent(Long courseYearId, Long idParent);

     public  Page<SpecialityAdmissionsMapDto> getPageBySpecialityAdmissionsMapDto(int pageIndex, int pageSize, SpecialityAdmissionsMapDto dto);

    /**
     * Takes a source id and a target id and returns a list of map DTOs.
     */
    public List<SpecialityAdmissionsMapDto> coppySpecialityAdmissionsMap(Long sourceId, Long targetId);

}
