/*
 * Stores and queries per-user permission rows tied to enrollment classes. Each row carries a date
 * range and the flags calculate, delete, edit, input, search, withdraw and lock coefficient.
 * getList and getListForExportExcel build a JPQL string from a SearchObjectDto, always limited to
 * the training bases returned for the logged-in user, and turn each row into a DTO through a
 * constructor expression. saveOrUpdate finds an existing row by id or by the class and user pair
 * before copying DTO fields, and saveList calls it once per DTO for a single user. The
 * get...ByLoginUser methods read the principal from the Spring Security context and report whether
 * the current user holds a flag, either for one class or through the repository's per-flag
 * queries.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EnrollmentClass;
import com.calrerix.education.domain.RoleTutionEnrollmentClass;
import com.calrerix.education.dto.RoleTutionEnrollmentClassDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.repository.EnrollmentClassRepository;
import com.calrerix.education.repository.RoleTutionEnrollmentClassRepository;
import com.calrerix.education.service.RoleTutionEnrollmentClassService;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.User;
import com.calrerix.security.dto.UserDto;
import com.calrerix.security.repository.UserRepository;

import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level annotation gives each public method a transaction. saveList calls saveOrUpdate
 * on this instance, not through the Spring proxy, so the whole list is saved in one transaction.
 * An unchecked exception on a later item therefore rolls back the items saved before it.
 */
@Transactional
@Service
public class RoleTutionEnrollmentClassServiceImpl extends GenericServiceImpl<RoleTutionEnrollmentClass, Long> implements RoleTutionEnrollmentClassService {

    /**
     * Permission rows: looked up by class and user pair in saveOrUpdate and the per-class checks,
     * and through the per-flag user queries in the no-argument checks.
     */
    @Autowired
    RoleTutionEnrollmentClassRepository roleTutionEnrollmentClassRepository;

    @Autowired
    StaffRepository staffRepository;

    /**
     * Resolves the enrollment class by id when a row is saved, so the row points to a managed
     * entity rather than the DTO's copy.
     */
    @Autowired
    EnrollmentClassRepository enrollmentClassRepository;

    /**
     * Supplies the training base ids of the logged-in user. Both list queries return null unless
     * this list is non-empty.
     */
    @Autowired
    UserTrainingBaseService userTrainingBaseService;

    /**
     * Resolves users by id, for saveOrUpdate and for the single user that saveList assigns to
     * every DTO.
     */
    @Autowired
    UserRepository userRepository;
    /**
     * Returns one DTO per enrollment class that passes the filters, paired with the permission row
     * of searchDto's user for that class, or with no row. It returns null, not an empty list, when
     * the user id is missing or not positive, when the logged-in user has no training bases, or
     * when the principal has no roles. Callers must handle null.
     */
    @Override
    public List<RoleTutionEnrollmentClassDto> getList(SearchObjectDto searchDto) {
        // In effect this requires a non-null, positive user id. A null, zero or negative id goes
        // straight to the final return null.
        if (searchDto.getUserId() != null && (searchDto.getUserId() == null || searchDto.getUserId() > 0)) {
            // An empty or null list ends the search with null here, so the IN clause below is
            // never built with an empty list.
            List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
            	if(lstTrainningBaseId!= null && lstTrainningBaseId.size()>0) {
                   // The principal is cast to the application's User, so an authentication whose
                   // principal is another type throws ClassCastException here. Without
                   // authentication, modifiedUser stays null and the role check below returns
                   // null.
                   Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
           		   User modifiedUser = null;
           		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
           		   String currentUserName = "Unknown User";
           		   if(authentication != null) {
           			modifiedUser = ((User)authentication.getPrincipal());
           			currentUserName = modifiedUser.getUsername();
           			}
           		   		// Only a principal with at least one role gets results. The roles
           		   		// themselves are not inspected.
           		   		if(modifiedUser != null && modifiedUser.getRoles()!= null&& modifiedUser.getRoles().size()>0) {
           		   			String whereClause = "";
           		   			String joinClause = "";
           		   			String clause = "";
                    // The user filter sits in the join condition, not in the where clause. With a
                    // right join this keeps classes that have no row for the user, with sm null.
                    // Moving it into the where clause would drop those classes.
                    joinClause = " right join sm.enrollmentClass s on sm.user.id =:userId ";
                    // "where 1=1" lets each optional filter be appended in the same way, starting
                    // with "and", whichever filters are present.
                    String sql = "select  new com.calrerix.education.dto.RoleTutionEnrollmentClassDto(sm,s) from RoleTutionEnrollmentClass sm " + joinClause + " where 1=1 ";
                    // joinClause was just set to a non-empty string, so these filters on the class
                    // depend only on whether the search value is non-null.
                    if (searchDto.getCourseYearId() != null&&joinClause!= null&& joinClause.length()>0) {
                        whereClause += " and s.courseyear.id =:courseYearId ";
                    }
                    if (searchDto.getSpecialityId() != null&&joinClause!= null&& joinClause.length()>0) {
                        whereClause += " and s.speciality.id =:specialityId ";
                    }
                    if (searchDto.getDepartmentId() != null&&joinClause!= null&& joinClause.length()>0) {
                        whereClause += " and s.department.id =:departmentId ";
                    }
                    // The training base filter applies only to positive ids. It is combined with
                    // the IN clause below, not in place of it. For example, if the user's bases
                    // are [3, 5] and trainingBaseId is 7, both conditions cannot hold and the
                    // result is empty.
                    if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                        whereClause += " and (s.trainingBase.id =:trainingBaseId) ";
                    }
                    // Always appended, so results never include classes outside the logged-in
                    // user's training bases, whatever the search asks for.
                    whereClause += " and s.trainingBase.id in (:lstTrainningBaseId) ";

                    // The class filter uses the same positive-id test as its parameter binding
                    // below. A zero id means no class filter.
                    if(searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() >0 ){
                        whereClause += " and s.id =:classId ";
                    }
                    sql += whereClause;
                    // Ordering by class code gives callers a stable order across calls.
                    sql += " order by s.classCode asc ";
                    Query q = manager.createQuery(sql, RoleTutionEnrollmentClassDto.class);
                    // Always bound, because the join string always contains :userId.
                    q.setParameter("userId", searchDto.getUserId());
                   
                    // Each parameter is bound under the same condition that appended its clause.
                    // Setting a name that is not in the query makes JPA throw
                    // IllegalArgumentException, and leaving a used name unbound fails at
                    // execution. Any change to a condition above must be mirrored here.
                    if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
                        q.setParameter("classId", searchDto.getEnrollmentClassId());
                    }
                    if (searchDto.getCourseYearId() != null) {
                        q.setParameter("courseYearId", searchDto.getCourseYearId());
                    }
                    if (searchDto.getSpecialityId() != null) {
                        q.setParameter("specialityId", searchDto.getSpecialityId());
                    }
                    if (searchDto.getDepartmentId() != null) {
                        q.setParameter("departmentId", searchDto.getDepartmentId());
                    }
                    if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                        q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
                    }
                    // Binding a collection expands the IN clause. The list is known to be
                    // non-empty from the earlier check.
                    q.setParameter("lstTrainningBaseId", lstTrainningBaseId);

                    // The constructor expression yields DTOs directly, so no entity-to-DTO mapping
                    // happens here. For classes with no matching row, the constructor receives a
                    // null sm.
                    List<RoleTutionEnrollmentClassDto> page = (List<RoleTutionEnrollmentClassDto>) q.getResultList();

                    return page;
                }else{
                    return null;
                }
            } else{
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null without saving when the DTO has no enrollment class or no user. Otherwise it
     * saves one row and returns a new DTO built from the saved entity.
     */
    @Override
    public RoleTutionEnrollmentClassDto saveOrUpdate(RoleTutionEnrollmentClassDto dto) {
        if (dto.getEnrollmentClass() == null) {
            return null;
        }
        if (dto.getUser() == null) {
            return null;
        }

        // Audit fields use the principal's username, or "Unknown User" when no authentication is
        // present.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = ((User) authentication.getPrincipal());
			currentUserName = modifiedUser.getUsername();
		}
        RoleTutionEnrollmentClass roleTutionEnrollmentClass = null;
        // An explicit id takes priority. If findOne finds nothing, roleTutionEnrollmentClass stays
        // null and a new row is created below instead of updating.
        if (dto.getId() != null) {
            roleTutionEnrollmentClass = roleTutionEnrollmentClassRepository.findOne(dto.getId());
        } else {
            // Without an id, an existing row for the same class and user is reused. For example,
            // saving a DTO for class 10 and user 4 twice updates one row rather than adding a
            // second. When several rows match, only the first is updated.
            if (dto.getEnrollmentClass() != null && dto.getEnrollmentClass().getId() != null && dto.getUser() !=null && dto.getUser().getId() != null ) {
                List<RoleTutionEnrollmentClass> lst = roleTutionEnrollmentClassRepository.findByClassIdAnduserId(dto.getEnrollmentClass().getId(), dto.getUser().getId());
                if (lst != null && lst.size() > 0) {
                    roleTutionEnrollmentClass = lst.get(0);
                }
            }
        }
        // Creation audit fields are set only on new rows, while modification fields are set on
        // every save.
        if (roleTutionEnrollmentClass == null) {
            roleTutionEnrollmentClass = new RoleTutionEnrollmentClass();
            roleTutionEnrollmentClass.setCreateDate(currentDate);
            roleTutionEnrollmentClass.setCreatedBy(currentUserName);
        }
        roleTutionEnrollmentClass.setModifyDate(currentDate);
        roleTutionEnrollmentClass.setModifiedBy(currentUserName);

        // The class is replaced only when the repository finds the given id. An unknown id keeps
        // the row's current class, which is null on a new row.
        if (dto.getEnrollmentClass() != null && dto.getEnrollmentClass().getId() != null) {
            EnrollmentClass ec = enrollmentClassRepository.findById(dto.getEnrollmentClass().getId());
            if (ec != null) {
                roleTutionEnrollmentClass.setEnrollmentClass(ec);
            }
        }
        // The user follows the same rule: it is set only when a User with that id exists.
        if (dto.getUser() != null && dto.getUser().getId() != null) {
            User st = userRepository.findById(dto.getUser().getId());
            if (st != null) {
                roleTutionEnrollmentClass.setUser(st);
            }
        }
        // Dates are overwritten only when supplied. A null date in the DTO keeps the stored value,
        // so this method cannot clear a date.
        if (dto.getStartDate() != null) {
            roleTutionEnrollmentClass.setStartDate(dto.getStartDate());
        }
        if (dto.getEndDate() != null) {
            roleTutionEnrollmentClass.setEndDate(dto.getEndDate());
        }
        // Unlike the dates, the permission flags are always copied. A DTO that leaves a flag false
        // revokes it on an existing row. The DTO's isInputText feeds the entity's input flag.
        roleTutionEnrollmentClass.setCalculate(dto.isCalculate());
        roleTutionEnrollmentClass.setDelete(dto.isDelete());
        roleTutionEnrollmentClass.setEdit(dto.isEdit());
        roleTutionEnrollmentClass.setInput(dto.isInputText());
        roleTutionEnrollmentClass.setSearch(dto.isSearch());
        roleTutionEnrollmentClass.setWithdraw(dto.isWithdraw());
        roleTutionEnrollmentClass.setLockCoefficient(dto.getLockCoefficient());


        // The returned DTO is built from the entity after save, so it carries the resolved class
        // and user rather than the caller's objects.
        roleTutionEnrollmentClassRepository.save(roleTutionEnrollmentClass);
        return new RoleTutionEnrollmentClassDto(roleTutionEnrollmentClass);
    }

    /**
     * Assigns every DTO to the given user, saves each one, and returns how many saves returned a
     * result. For example, three DTOs where one lacks an enrollment class gives 2. A null or empty
     * list returns null rather than 0.
     */
    @Override
    public Integer saveList(List<RoleTutionEnrollmentClassDto> dtos, Long userId) {
        User user = userRepository.findById(userId);
        // The DTO carries only the id. Any user already set on the incoming DTOs is replaced, so
        // all rows are saved for this one user.
        UserDto userDto = new UserDto();
        if (user != null) {
            userDto.setId(user.getId());
        }
        Integer number = 0;
        if (dtos != null && dtos.size() > 0) {
            for(RoleTutionEnrollmentClassDto roleTutionEnrollmentClassDto: dtos){
                roleTutionEnrollmentClassDto.setUser(userDto);
                // A null result means saveOrUpdate skipped the item, so it is not counted.
                RoleTutionEnrollmentClassDto item = saveOrUpdate(roleTutionEnrollmentClassDto);
                if(item != null){
                    number++;
                }
            }
            return number;
        }
        return null;
    }

    /**
     * Returns whether the logged-in user's first permission row for the class has edit set. It is
     * false when there is no authentication, the principal has no id, or no row exists. The next
     * six methods repeat this lookup and test a different flag.
     */
    @Override
    public boolean getEditByLoginUser(Long classId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            // Only the first row returned counts. If several rows exist for the pair, the others
            // are never checked.
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByClassIdAnduserId(classId, userId);
            if (list != null && list.size() > 0) {
                RoleTutionEnrollmentClass rtec = list.get(0);
                if(rtec != null && rtec.isEdit()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same class and user lookup as the edit check, testing the search flag.
     */
    @Override
    public boolean getSearchByLoginUser(Long classId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByClassIdAnduserId(classId, userId);
            if (list != null && list.size() > 0) {
                RoleTutionEnrollmentClass rtec = list.get(0);
                if(rtec != null && rtec.isSearch()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup, testing the delete flag.
     */
    @Override
    public boolean getDeleteByLoginUser(Long classId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByClassIdAnduserId(classId, userId);
            if (list != null && list.size() > 0) {
                RoleTutionEnrollmentClass rtec = list.get(0);
                if(rtec != null && rtec.isDelete()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup, testing the calculate flag.
     */
    @Override
    public boolean getCalculateByLoginUser(Long classId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByClassIdAnduserId(classId, userId);
            if (list != null && list.size() > 0) {
                RoleTutionEnrollmentClass rtec = list.get(0);
                if(rtec != null && rtec.isCalculate()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup, testing the entity's input flag, which saveOrUpdate fills from the DTO's
     * isInputText.
     */
    @Override
    public boolean getInputByLoginUser(Long classId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByClassIdAnduserId(classId, userId);
            if (list != null && list.size() > 0) {
                RoleTutionEnrollmentClass rtec = list.get(0);
                if(rtec != null && rtec.isInput()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup, testing the withdraw flag.
     */
    @Override
    public boolean getWithDrawByLoginUser(Long classId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByClassIdAnduserId(classId, userId);
            if (list != null && list.size() > 0) {
                RoleTutionEnrollmentClass rtec = list.get(0);
                if(rtec != null && rtec.isWithdraw()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same lookup, testing the entity's isLockCoefficient, which saveOrUpdate sets from the DTO's
     * lock coefficient value.
     */
    @Override
    public boolean getLockByLoginUser(Long classId) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByClassIdAnduserId(classId, userId);
            if (list != null && list.size() > 0) {
                RoleTutionEnrollmentClass rtec = list.get(0);
                if(rtec != null && rtec.isLockCoefficient()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Without a class id, this returns true when findByuserIdCalculate returns at least one row
     * for the logged-in user. Which rows qualify is set by that repository query, not here. The
     * remaining no-argument methods follow the same pattern with their own repository queries.
     */
    @Override
    public boolean getCalculateByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByuserIdCalculate(userId);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when findByuserIdEdit returns any row for the logged-in user; false with no principal
     * or no id.
     */
    @Override
    public boolean getEditByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByuserIdEdit(userId);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when findByuserIdSearch returns any row for the logged-in user.
     */
    @Override
    public boolean getSearchByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByuserIdSearch(userId);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when findByuserIdDelete returns any row for the logged-in user.
     */
    @Override
    public boolean getDeleteByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByuserIdDelete(userId);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when findByuserIdInput returns any row for the logged-in user.
     */
    @Override
    public boolean getInputByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByuserIdInput(userId);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when findByuserIdwithdraw returns any row for the logged-in user.
     */
    @Override
    public boolean getWithDrawByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByuserIdwithdraw(userId);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when findByuserIdLock returns any row for the logged-in user.
     */
    @Override
    public boolean getLockByLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		   User modifiedUser = null;
		   LocalDateTime currentDate = currentDate = LocalDateTime.now();
		   String currentUserName = "Unknown User";
		   if(authentication != null) {
			   modifiedUser = ((User)authentication.getPrincipal());
			   currentUserName = modifiedUser.getUsername();
			   }
        Long userId = null;
        if (modifiedUser != null && modifiedUser.getId() != null) {
            userId = modifiedUser.getId();
            List<RoleTutionEnrollmentClass> list = roleTutionEnrollmentClassRepository.findByuserIdLock(userId);
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the same filtered, class-ordered query as getList, but for every user. It does not
     * read searchDto's user id. It returns null when the logged-in user has no training bases or
     * the principal has no roles.
     */
    @Override
    public List<RoleTutionEnrollmentClassDto> getListForExportExcel(SearchObjectDto searchDto) {
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            User modifiedUser = null;
            LocalDateTime currentDate = currentDate = LocalDateTime.now();
            String currentUserName = "Unknown User";
            if(authentication != null) {
                modifiedUser = ((User)authentication.getPrincipal());
                currentUserName = modifiedUser.getUsername();
            }
            if(modifiedUser != null && modifiedUser.getRoles()!= null&& modifiedUser.getRoles().size()>0) {
                String whereClause = "";
                String joinClause = "";
                String clause = "";
                // With no user condition in the join, each class appears once per permission row
                // of any user, and once with sm null if it has none. For example, class A with
                // rows for users 1 and 2 and class B with no rows give three DTOs: (row 1, A),
                // (row 2, A), (null, B).
                joinClause = " right join sm.enrollmentClass s ";
                String sql = "select  new com.calrerix.education.dto.RoleTutionEnrollmentClassDto(sm,s) from RoleTutionEnrollmentClass sm " + joinClause + " where 1=1 ";
                if (searchDto.getCourseYearId() != null&&joinClause!= null&& joinClause.length()>0) {
                    whereClause += " and s.courseyear.id =:courseYearId ";
                }
                if (searchDto.getSpecialityId() != null&&joinClause!= null&& joinClause.length()>0) {
                    whereClause += " and s.speciality.id =:specialityId ";
                }
                if (searchDto.getDepartmentId() != null&&joinClause!= null&& joinClause.length()>0) {
                    whereClause += " and s.department.id =:departmentId ";
                }
                if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    whereClause += " and (s.trainingBase.id =:trainingBaseId) ";
                }
                // As in getList, results are always limited to the logged-in user's training
                // bases.
                whereClause += " and s.trainingBase.id in (:lstTrainningBaseId) ";

                if(searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() >0 ){
                    whereClause += " and s.id =:classId ";
                }
                sql += whereClause;
                sql += " order by s.classCode asc ";
                Query q = manager.createQuery(sql, RoleTutionEnrollmentClassDto.class);
                // No userId is bound here because this query has no :userId placeholder. Binding
                // one would make JPA throw IllegalArgumentException.
                if (searchDto.getEnrollmentClassId() != null && searchDto.getEnrollmentClassId() > 0) {
                    q.setParameter("classId", searchDto.getEnrollmentClassId());
                }
                if (searchDto.getCourseYearId() != null) {
                    q.setParameter("courseYearId", searchDto.getCourseYearId());
                }
                if (searchDto.getSpecialityId() != null) {
                    q.setParameter("specialityId", searchDto.getSpecialityId());
                }
                if (searchDto.getDepartmentId() != null) {
                    q.setParameter("departmentId", searchDto.getDepartmentId());
                }
                if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                    q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
                }
                // The list is known to be non-empty from the check at the top of the method, so
                // the IN clause always has values.
                q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
                List<RoleTutionEnrollmentClassDto> page = (List<RoleTutionEnrollmentClassDto>) q.getResultList();
                return page;
            } else{
               return null;
            }
        }else{
            return null;
        }
    }
}
