/*
 * Service contract for specialities over the generic service keyed by Long. It offers flat lists,
 * Spring Data pages and tree views, filtered by department, parent or code. Most methods return
 * DTOs; findById alone hands back the Speciality domain type, and tree building yields TreeItemDto
 * lists.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Speciality;
import com.calrerix.education.dto.SpecialityDto;
import com.calrerix.education.dto.TreeItemDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SpecialityService extends GenericService<Speciality, Long> {
     List<SpecialityDto> getListAllSpecialities();
     Page<SpecialityDto> getListSpecialityByDepartment(Long id, int pageIndex, int pageSize);
     List<SpecialityDto> getListGroup();
     Page<SpecialityDto> getListSpecialityByParentNull(Long id, int pageIndex, int pageSize);
     Page<SpecialityDto> getListSpecialityByParent(Long parentId, int pageIndex, int pageSize);
     Page<SpecialityDto> getListSpecialityByParentAndDepartment(Long departmentId, Long parentId, int pageIndex, int pageSize);
     /**
      * Returns the Speciality domain type rather than a DTO, unlike findSpecialityById below.
      */
     Speciality findById(Long id);
     /**
      * Page arguments here are boxed Integer, unlike the int paging methods above, so a caller can
      * pass null.
      */
     Page<SpecialityDto> getListSpeciality(Integer pageIndex, Integer pageSize);
     SpecialityDto findSpecialityById(Long id);
     SpecialityDto saveSpeciality(SpecialityDto specialityDto);
     SpecialityDto updateSpeciality(SpecialityDto speciality, Long id);
     SpecialityDto deleteSpeciality(Long id);
     Page<SpecialityDto> getListTreeSpeciality(Integer pageIndex, Integer pageSize);
     Page<SpecialityDto> getListTreeSpecialityByDepart(Long departmentId,Integer pageIndex, Integer pageSize);
     List<SpecialityDto> getListParentSpeciality();
     Page<SpecialityDto> getListTreeSpecialityByDepartOrCode(Long departmentId,Long parentId, String code, Integer pageIndex, Integer pageSize);
     /**
      * One-argument tree builder; the overload further down adds a department id.
      */
     List<TreeItemDto> buildTree(Long rootId);
     /**
      * Takes a single code and answers with a ViewCheckDuplicateCodeDto rather than a plain
      * boolean.
      */
     ViewCheckDuplicateCodeDto checkDuplicateCode(String code);
     List<SpecialityDto> getEligibleParents(Long rootId);
     List<SpecialityDto> findTreeSpecialityNoneChild();
     List<SpecialityDto> getListSpecialityByDepart(Long id);
     List<TreeItemDto> buildTree(Long id, Long idDepartment);
     List<SpecialityDto> findTreeSpecialityNoneChildByDeapartment(Long departmentId);

}
