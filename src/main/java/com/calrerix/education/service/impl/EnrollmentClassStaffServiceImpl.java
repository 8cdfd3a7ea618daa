/*
 * Links staff members to enrollment classes and looks up those links, either for given ids or for
 * the logged-in user. For the current user, the person id taken from the Spring Security context
 * is matched against the staff id of EnrollmentClassStaff rows. saveOrUpdate is the one write
 * path: the two list-saving methods call it once per id and keep only the links it returns.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.EnrollmentClassStaff;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.EnrollmentClassStaffDto;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.EnrollmentClassStaffRepository;
import com.calrerix.education.service.EnrollmentClassStaffService;
import com.calrerix.hr.domain.Staff;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EnrollmentClassStaffServiceImpl extends GenericServiceImpl<EnrollmentClassStaff, Long> implements EnrollmentClassStaffService {

    @Autowired
    EnrollmentClassStaffRepository enrollmentClassStaffRepository;

    @Autowired
    StaffRepository staffRepository;

    @Autowired
    EnrollmentClassRepository enrollmentClassRepository;
    /**
     * Returns the distinct classes linked to the logged-in user. It returns null, not an empty
     * list, when there is no authentication or person, or when the person id is null or not
     * positive.
     */
    @Override
    public List<EnrollmentClass> findClassByLoginedUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        if (authentication != null) {
            user = (User) authentication.getPrincipal();
        }
        if(user!=null && user.getPerson()!=null && user.getPerson().getId()!=null && user.getPerson().getId()>0){
            // DISTINCT makes a class that is linked to the same staff more than once appear only
            // once.
            String sql = " SELECT DISTINCT(e.enrollmentClass) FROM EnrollmentClassStaff e WHERE e.staff.id = :staffId ";
            Query q = manager.createQuery(sql,EnrollmentClass.class);
            // The user's person id is bound as the staff id.
            q.setParameter("staffId",user.getPerson().getId());

            return q.getResultList();
        }
        return null;
    }

    @Override
    public List<EnrollmentClassDto> findClassDtoByLoginedUser() {
        // Reuses the entity query above. Both a null result and an empty result map to null.
        List<EnrollmentClass> list = findClassByLoginedUser();
        if( list!=null && list.size()>0){
            List<EnrollmentClassDto> ret = new ArrayList<>();
            for(EnrollmentClass enrollmentClass : list){
                ret.add(new EnrollmentClassDto(enrollmentClass));
            }
            return ret;
        }
        return null;
    }

    /**
     * Uses the same guards and staff-id rule as findClassByLoginedUser, but selects only the
     * distinct class ids.
     */
    @Override
    public List<Long> findClassIdByLoginedUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User user = null;
        if (authentication != null) {
            user = (User) authentication.getPrincipal();
        }
        if(user!=null && user.getPerson()!=null && user.getPerson().getId()!=null && user.getPerson().getId()>0){
            String sql = " SELECT DISTINCT(e.enrollmentClass.id) FROM EnrollmentClassStaff e WHERE e.staff.id = :staffId ";
            Query q = manager.createQuery(sql,Long.class);
            q.setParameter("staffId",user.getPerson().getId());
            return q.getResultList();
        }
        return null;
    }

    /**
     * Creates or refreshes the link for one class and staff pair. It returns null when either id
     * is null or not positive.
     */
    @Override
    public EnrollmentClassStaffDto saveOrUpdate(Long classId, Long staffId) {
        if(classId!=null && classId>0 && staffId!=null && staffId>0){

            // In Spring Data JPA, getOne returns a lazy reference without reading the row at this
            // point.
            Staff staff = staffRepository.getOne(staffId);
            EnrollmentClass enrollmentClass = enrollmentClassRepository.getOne(classId);
            if(staff!=null && enrollmentClass!=null){

                List<EnrollmentClassStaff> list= enrollmentClassStaffRepository.findByClassIdAndStaffId(classId,staffId);
                EnrollmentClassStaff entity = null;
                // An existing link is reused, taking the first when several match, so calling
                // again with the same pair rewrites that row instead of adding another.
                if(list!=null && list.size()>0){
                    entity = list.get(0);
                }else{
                    entity = new EnrollmentClassStaff();
                }

                entity.setEnrollmentClass(enrollmentClass);
                entity.setStaff(staff);
                // This is the save inherited from the generic service base, and its returned
                // entity is what the DTO is built from.
                entity = save(entity);
                return new EnrollmentClassStaffDto(entity);

            }

        }

        return null;
    }

    /**
     * Links one class to each staff id in turn. Ids that saveOrUpdate rejects are skipped, so the
     * result can be shorter than the input. A null or empty list yields an empty list, not null.
     */
    @Override
    public List<EnrollmentClassStaffDto> saveClassWithListStaff(Long classId, List<Long> staffIds) {
        List<EnrollmentClassStaffDto> ret = new ArrayList<>();
        if( staffIds!=null && staffIds.size()>0){
            for(Long staffId: staffIds){
                EnrollmentClassStaffDto dto = saveOrUpdate(classId, staffId);
                if(dto!=null){
                    ret.add(dto);
                }
            }
        }

        return ret;
    }

    /**
     * Mirror of saveClassWithListStaff: links one staff member to each class id, skips rejected
     * ids, and returns an empty list for null or empty input.
     */
    @Override
    public List<EnrollmentClassStaffDto> saveStaffWithListClass(List<Long> classIds, Long staffId) {
        List<EnrollmentClassStaffDto> ret = new ArrayList<>();
        if( classIds!=null && classIds.size()>0){
            for(Long classId: classIds){
                EnrollmentClassStaffDto dto = saveOrUpdate(classId, staffId);
                if(dto!=null){
                    ret.add(dto);
                }
            }
        }
        return ret;
    }

    /**
     * Builds the DTOs inside the query through the DTO's entity constructor. Returns null for a
     * null or non-positive class id.
     */
    @Override
    public List<EnrollmentClassStaffDto> findByClass(Long classId) {
        if(classId!=null && classId>0){
            String sql = " SELECT new com.calrerix.education.dto.EnrollmentClassStaffDto(e) FROM EnrollmentClassStaff e WHERE e.enrollmentClass.id = :classId ";
            Query q = manager.createQuery(sql,EnrollmentClassStaffDto.class);
            q.setParameter("classId",classId);

            return q.getResultList();
        }
        return null;
    }

    /**
     * Works like findByClass but filters on the staff id, and returns null for a null or
     * non-positive id.
     */
    @Override
    public List<EnrollmentClassStaffDto> findByStaff(Long staffId) {
        if(staffId!=null && staffId>0){
            String sql = " SELECT new com.calrerix.education.dto.EnrollmentClassStaffDto(e) FROM EnrollmentClassStaff e WHERE e.staff.id = :staffId ";
            Query q = manager.createQuery(sql,EnrollmentClassStaffDto.class);
            q.setParameter("staffId",staffId);
            return q.getResultList();
        }
        return null;
    }
}
