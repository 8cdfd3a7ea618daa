package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Student;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSearchDto;
import com.calrerix.education.dto.view.ViewSimpleStudentDto;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentService;
import java.util.List;

import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in one transaction, so the count query and the page query in a search
 * see the same data.
 */
@Transactional
@Service
public class StudentServiceImpl extends GenericServiceImpl<Student, Long> implements StudentService {

    @Autowired
    private StudentRepository studentRepository;
    
    @Autowired
    UserTrainingBaseService userTrainingBaseService;

    @Override
    public Page<StudentDto> searchStudentDto(StudentSearchDto searchDto, int pageIndex, int pageSize) {
    	
    	// Results are limited to the training bases linked to the logged-in user. A null or empty
    	// list means the user may see nothing, so the method returns null instead of an empty
    	// page.
    	List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
    	if(lstTrainningBaseId==null || lstTrainningBaseId.size()<=0) {
    		return null;
    	}
    	// An explicit training base id must be one of the user's own bases. Otherwise the method
    	// returns null, so the caller cannot widen the search past their scope.
    	if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0
    			&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
    		return null;
    	}
    	
        // The caller's page index counts from 1 and Spring's counts from 0. For example, 3 becomes
        // 2 and offset 2 * pageSize. Zero and negative values both map to the first page.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        } else {
            pageIndex = 0;
        }
        Pageable pageable = new PageRequest(pageIndex, pageSize);
        String namecode = searchDto.getNameCode();
        String sql = "select new com.calrerix.education.dto.StudentDto(sp,true) from Student sp where (1=1)";
        String sqlCount = "select count(sp.id) from Student sp where (1=1)";
        String whereClause = "";
        // The same four columns are matched against namecode, which is wrapped in % below. A
        // search for "12" therefore matches "A1234" in any of them. An empty string adds no
        // filter.
        if (namecode != null && namecode.length() > 0) {
            whereClause = whereClause
                + " and (sp.displayName like :namecode or sp.studentCode like :namecode "
                + "or sp.bankAccount like :namecode or sp.idNumber like :namecode)";
        }
        if (searchDto.getCourseYearId() != null) {
            whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
        }
        if (searchDto.getDepartmentId() != null) {
            whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
        }
        if (searchDto.getSpecialityId() != null) {
            whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
        }
        if (searchDto.getEnrollmentClassId() != null) {
            whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
        }
        
        // A positive training base id narrows the search to that one base. Zero, a negative id or
        // null falls back to all of the user's bases, which the checks above ensure are not empty
        // when this is built.
        if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
            whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
        }else {
        	whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
        }
        
        // The column is trimmed and lower-cased, and the parameter is only lower-cased with no %
        // added. The input therefore matches a whole name unless the caller supplies its own
        // wildcards.
        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            whereClause = whereClause
                + " and lower(trim(sp.firstName)) like :firstName";
        }
        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            whereClause = whereClause
                + " and lower(trim(sp.lastName)) like :lastName";
        }

        if (searchDto.getStatus() != null) {
            whereClause += " and  (sp.status =:status)";
        }

        // The count query reuses the same where clause without the order by, so the total passed
        // to PageImpl matches the rows being paged.
        sql += whereClause;
        sql += " order by sp.firstName asc ";
        sqlCount += whereClause;
        Query q = manager.createQuery(sql, StudentDto.class);
        Query qCount = manager.createQuery(sqlCount);
        if (namecode != null && namecode.length() > 0) {
            q.setParameter("namecode", '%' + namecode + '%');
            qCount.setParameter("namecode", '%' + namecode + '%');
        }

        if (searchDto.getCourseYearId() != null) {
            q.setParameter("courseYearId", searchDto.getCourseYearId());
            qCount.setParameter("courseYearId", searchDto.getCourseYearId());
        }

        if (searchDto.getDepartmentId() != null) {
            q.setParameter("departmentId", searchDto.getDepartmentId());
            qCount.setParameter("departmentId", searchDto.getDepartmentId());
        }

        if (searchDto.getSpecialityId() != null) {
            q.setParameter("specialityId", searchDto.getSpecialityId());
            qCount.setParameter("specialityId", searchDto.getSpecialityId());
        }
        if (searchDto.getEnrollmentClassId() != null) {
            q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
            qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
        }
        
        // This branch must match the one that built the where clause. Each named parameter is set
        // only when its fragment was appended, because setting a name missing from the query
        // string makes JPA fail.
        if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
            q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
            qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
        }else {
        	q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
        }
        

        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
            qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());
        }

        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            q.setParameter("lastName", searchDto.getLastName().toLowerCase());
            qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());
        }

        if (searchDto.getStatus() != null) {
            q.setParameter("status", searchDto.getStatus());
            qCount.setParameter("status", searchDto.getStatus());
        }

        q.setFirstResult(pageIndex * pageSize);
        q.setMaxResults(pageSize);

        // The count query runs separately from the page query. PageImpl uses it for the total,
        // which can be larger than the list returned.
        Long numberResult = (Long) qCount.getSingleResult();
        List<StudentDto> list = q.getResultList();
        Page<StudentDto> page = new PageImpl<>(list, pageable, numberResult);
        return page;
    }

    @Override
    public List<StudentDto> getStudentDto(StudentSearchDto searchDto) {
    	
    	List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
    	if(lstTrainningBaseId==null || lstTrainningBaseId.size()<=0) {
    		return null;
    	}
    	if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0
    			&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
    		return null;
    	}
    	
        String namecode = searchDto.getNameCode();
        String clauseObject = "";
        // The join to StudentObjectStudentSemester runs only when the flag is true. Because it is
        // an inner join, students with no such row are dropped, and a student with several rows
        // can appear once for each row.
        if(searchDto.getIsStudentObjectSemester()!=null && searchDto.getIsStudentObjectSemester()) {
        	clauseObject = " inner join StudentObjectStudentSemester sss on sss.student.id=sp.id ";
        }
        // This projection uses the (sp, 0) constructor, while searchStudentDto uses (sp, true), so
        // the two methods may fill the DTO differently.
        String sql = "select new com.calrerix.education.dto.StudentDto(sp,0) from Student sp"+clauseObject+" where (1=1)";
        String whereClause = "";
        if (namecode != null && namecode.length() > 0) {
            whereClause = whereClause
                + " and (sp.displayName like :namecode or sp.studentCode like :namecode "
                + "or sp.bankAccount like :namecode or sp.idNumber like :namecode)";
        }
        if (searchDto.getCourseYearId() != null) {
            whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
        }
        if (searchDto.getDepartmentId() != null) {
            whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
        }
        if (searchDto.getSpecialityId() != null) {
            whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
        }
        if (searchDto.getEnrollmentClassId() != null) {
            whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
        }
        
        if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
            whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
        }else {
        	whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
        }
        
        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            whereClause = whereClause
                + " and lower(trim(sp.firstName)) like :firstName";
        }
        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            whereClause = whereClause
                + " and lower(trim(sp.lastName)) like :lastName";
        }

        if (searchDto.getStatus() != null) {
            whereClause += " and  (sp.status =:status)";
        }
        // A null flag skips the bank account check. True keeps students with a non-empty account,
        // and false keeps those with a null or empty account. Both empty forms are handled because
        // the column can hold either.
        if(searchDto.getCheckBankAccount() != null) {
        	if(searchDto.getCheckBankAccount()) 
        		whereClause += " and  sp.bankAccount is not null and sp.bankAccount<>''";
        	else  whereClause += " and  (sp.bankAccount is null OR sp.bankAccount='')";
        }
        
        // The semester filter refers to the sss alias, so it is added only under the same
        // condition that added the join above. It also needs a semester id.
        if(searchDto.getIsStudentObjectSemester()!=null && searchDto.getIsStudentObjectSemester() && searchDto.getSemesterId()!=null) {
        	whereClause += " and (sss.semester.id =:semesterId) ";
        }

        sql += whereClause;
        // Rows are sorted by class code first, then first name. There is no paging, so every match
        // is loaded.
        sql += " order by sp.enrollmentClass.classCode, sp.firstName asc ";
       
        Query q = manager.createQuery(sql, StudentDto.class);
        if (namecode != null && namecode.length() > 0) { 
            q.setParameter("namecode", '%' + namecode + '%');
        }

        if (searchDto.getCourseYearId() != null) {
            q.setParameter("courseYearId", searchDto.getCourseYearId()); 
        }

        if (searchDto.getDepartmentId() != null) {
            q.setParameter("departmentId", searchDto.getDepartmentId()); 
        }

        if (searchDto.getSpecialityId() != null) {
            q.setParameter("specialityId", searchDto.getSpecialityId()); 
        }
        if (searchDto.getEnrollmentClassId() != null) {
            q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId()); 
        }
        
        if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
            q.setParameter("trainingBaseId", searchDto.getTrainingBaseId()); 
        }else {
        	q.setParameter("lstTrainningBaseId", lstTrainningBaseId); 
        } 

        if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
            q.setParameter("firstName", searchDto.getFirstName().toLowerCase()); 
        }

        if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
            q.setParameter("lastName", searchDto.getLastName().toLowerCase());
        }

        if (searchDto.getStatus() != null) {
            q.setParameter("status", searchDto.getStatus());
        }
        if(searchDto.getIsStudentObjectSemester()!=null && searchDto.getIsStudentObjectSemester() && searchDto.getSemesterId()!=null) {
        	q.setParameter("semesterId", searchDto.getSemesterId());
        }

        // This returns the full list and never null when the user has training bases.
        List<StudentDto> page = q.getResultList();
        return page;
    }

    
    @Override
    public Page<ViewSimpleStudentDto> searchSimpleStudentDto(StudentSearchDto searchDto, int pageIndex, int pageSize) {
    	
    	List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
    	if(lstTrainningBaseId==null || lstTrainningBaseId.size()<=0) {
    		return null;
    	}
    	if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0
    			&& !lstTrainningBaseId.contains(searchDto.getTrainingBaseId())) {
    		return null;
    	}
    	
       if (pageIndex > 0) {
           pageIndex = pageIndex - 1;
       } else {
           pageIndex = 0;
       }
       Pageable pageable = new PageRequest(pageIndex, pageSize);
       String namecode = searchDto.getNameCode();
       String sql = "select new com.calrerix.education.dto.view.ViewSimpleStudentDto(sp) from Student sp where (1=1)";
       String sqlCount = "select count(sp.id) from Student sp where (1=1)";
       String whereClause = "";
       // This search only matches display name and student code, not bank account or id number as
       // the other searches do.
       if (namecode != null && namecode.length() > 0) {
            whereClause = whereClause
               + " and (sp.displayName like :namecode or sp.studentCode like :namecode)";
       }
       if (searchDto.getCourseYearId() != null) {
           whereClause += "and sp.enrollmentClass.courseyear.id =:courseYearId";
       }
       if (searchDto.getDepartmentId() != null) {
           whereClause += " and (sp.enrollmentClass.department.id =:departmentId) ";
       }
       if (searchDto.getSpecialityId() != null) {
           whereClause += " and (sp.enrollmentClass.speciality.id =:specialityId) ";
       }
       if (searchDto.getEnrollmentClassId() != null) {
           whereClause += " and (sp.enrollmentClass.id =:enrollmentClassId) ";
       }
       // The list filter is combined with the single class id using AND, so if both are given a
       // student must satisfy both.
       if (searchDto.getListEnrollmentClassId() != null) {
           whereClause += " and (sp.enrollmentClass.id IN (:listEnrollmentClassId) ) ";
       }
       if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
           whereClause = whereClause
               + " and lower(trim(sp.firstName)) like :firstName";
       }
       if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
           whereClause = whereClause
               + " and lower(trim(sp.lastName)) like :lastName";
       }
       if (searchDto.getStatus() != null) {
           whereClause += " and  (sp.status =:status)";
       }
       
       if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
           whereClause += " and (sp.enrollmentClass.trainingBase.id =:trainingBaseId) ";
       }else {
       	whereClause += " and sp.enrollmentClass.trainingBase.id in (:lstTrainningBaseId) ";
       }

       sql += whereClause;
       sql += " order by sp.firstName asc ";
       sqlCount += whereClause;
       Query q = manager.createQuery(sql, ViewSimpleStudentDto.class);
       Query qCount = manager.createQuery(sqlCount);
       if (namecode != null && namecode.length() > 0) {
           q.setParameter("namecode", '%' + namecode + '%');
           qCount.setParameter("namecode", '%' + namecode + '%');
       }

       if (searchDto.getCourseYearId() != null) {
           q.setParameter("courseYearId", searchDto.getCourseYearId());
           qCount.setParameter("courseYearId", searchDto.getCourseYearId());
       }

       if (searchDto.getDepartmentId() != null) {
           q.setParameter("departmentId", searchDto.getDepartmentId());
           qCount.setParameter("departmentId", searchDto.getDepartmentId());
       }

       if (searchDto.getSpecialityId() != null) {
           q.setParameter("specialityId", searchDto.getSpecialityId());
           qCount.setParameter("specialityId", searchDto.getSpecialityId());
       }
       if (searchDto.getEnrollmentClassId() != null) {
           q.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
           qCount.setParameter("enrollmentClassId", searchDto.getEnrollmentClassId());
       }
       if (searchDto.getListEnrollmentClassId() != null) {
           q.setParameter("listEnrollmentClassId", searchDto.getListEnrollmentClassId());
           qCount.setParameter("listEnrollmentClassId", searchDto.getListEnrollmentClassId());
       }
       if (searchDto.getFirstName() != null && searchDto.getFirstName().length() > 0) {
           q.setParameter("firstName", searchDto.getFirstName().toLowerCase());
           qCount.setParameter("firstName", searchDto.getFirstName().toLowerCase());
       }

       if (searchDto.getLastName() != null && searchDto.getLastName().length() > 0) {
           q.setParameter("lastName", searchDto.getLastName().toLowerCase());
           qCount.setParameter("lastName", searchDto.getLastName().toLowerCase());
       }

       if (searchDto.getStatus() != null) {
           q.setParameter("status", searchDto.getStatus());
           qCount.setParameter("status", searchDto.getStatus());
       }
       
       if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId()>0) {
           q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
           qCount.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
       }else {
       	q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
           qCount.setParameter("lstTrainningBaseId", lstTrainningBaseId);
       }

       q.setFirstResult(pageIndex * pageSize);
       q.setMaxResults(pageSize);

       Long numberResult = (Long) qCount.getSingleResult();
       Page<ViewSimpleStudentDto> page = new PageImpl<>(q.getResultList(), pageable, numberResult);
       return page;
    }
    
    @Override
	public int countByMultiParam(Long courseYearId, Long departmentId, Long specialityId, Long enrollmentClassId) {
    	
    	// This returns -1 when the user has no training bases, which is different from a real
    	// count of zero.
    	List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
    	if(lstTrainningBaseId==null || lstTrainningBaseId.size()<=0) {
    		return -1;
    	}
		// The repository applies the user's training base list. Null arguments are passed as they
		// are.
		return studentRepository.totalStudent(courseYearId,departmentId,specialityId,enrollmentClassId,lstTrainningBaseId);
	}

	@Override
	public Page<StudentDto> findStudentNotGraduate(Long courseYearId, Long departmentId, Long specialityId,
			Long enrollmentClassId, Integer status, int pageIndex, int pageSize) {
		 // This method does not apply the logged-in user's training base scope.
		 String sql="select new com.calrerix.education.dto.StudentDto(s) from Student s where 1=1 ";
		 String countSql="select count(s.id) from Student s where 1=1 ";
		 String whereClause = "";
		 if(status!=null) {
			 whereClause+=" and s.status=:status ";
		 }
		 // Each id filter is applied only when it is positive, so zero and null both mean "any".
		 if(courseYearId!=null && courseYearId>0) {
			 whereClause+=" and (s.enrollmentClass.courseyear.id = :courseYearId) ";			
		 }
		 if(departmentId!=null && departmentId>0) {
			 whereClause+=" and (s.enrollmentClass.department.id = :departmentId) ";			
		 }
		 if(specialityId!=null && specialityId>0) {
			 whereClause+=" and (s.enrollmentClass.speciality.id = :specialityId) ";			
		 }
		 if(enrollmentClassId!=null && enrollmentClassId>0) {
			 whereClause+=" and (s.enrollmentClass.id = :enrollmentClassId) ";			
		 }
		 // A student counts as graduated, and is left out, when they have a StudentGraduate row
		 // whose status is null or zero or more. Only rows with a negative status let the student
		 // through.
		 whereClause+=" and s.id not in ( select sg.student.id from StudentGraduate sg where sg.status is null or sg.status>=0 ) ";
		 sql+=whereClause;
		 countSql+=whereClause;
		 Query q=manager.createQuery(sql, StudentDto.class);
		 Query qCount=manager.createQuery(countSql);
		 if(status!=null) {
			 q.setParameter("status", status);
			 qCount.setParameter("status", status);
		 }
		 if(courseYearId!=null && courseYearId>0) {
			 q.setParameter("courseYearId", courseYearId);
			 qCount.setParameter("courseYearId", courseYearId);
		 }
		 if(departmentId!=null && departmentId>0) {
			 q.setParameter("departmentId", departmentId);
			 qCount.setParameter("departmentId", departmentId);
		 }
		 if(specialityId!=null && specialityId>0) {
			 q.setParameter("specialityId", specialityId);
			 qCount.setParameter("specialityId", specialityId);
		 }
		 if(enrollmentClassId!=null && enrollmentClassId>0) {
			 q.setParameter("enrollmentClassId", enrollmentClassId);
			 qCount.setParameter("enrollmentClassId", enrollmentClassId);
		 }
		 // When the page index is below 1, the page size is forced to 1 and the paging block below
		 // is skipped, so the query returns every row.
		 if(pageIndex<1) {
			 pageSize=1;
		 }
		 // The page index counts from 1 here. For example, page 2 of size 20 starts at offset 20.
		 if(pageIndex>0 && pageSize>0) {
			 q.setFirstResult((pageIndex-1)*pageSize);
			 q.setMaxResults(pageSize);
		 }
		 List<StudentDto> lst = q.getResultList();
		 Long total = (Long) qCount.getSingleResult();
		 // PageRequest is given the index shifted to count from 0, matching the offset used above.
		 Pageable page = new PageRequest(pageIndex - 1, pageSize);
		 return new PageImpl<>(lst,page,total);
	}

	@Override
	public List<Student> findStudentNotGraduate(Long courseYearId, Long departmentId, Long specialityId,
			Long enrollmentClassId, int status) {
		// The status is required in this overload (an int, not an Integer), so it is always
		// filtered on.
		String sql="select s from Student s where s.status=:status ";
		String whereClause = "";
		 if(courseYearId!=null && courseYearId>0) {
			 whereClause+=" and (s.enrollmentClass.courseyear.id = :courseYearId) ";			
		 }
		 if(departmentId!=null && departmentId>0) {
			 whereClause+=" and (s.enrollmentClass.department.id = :departmentId) ";			
		 }
		 if(specialityId!=null && specialityId>0) {
			 whereClause+=" and (s.enrollmentClass.speciality.id = :specialityId) ";			
		 }
		 if(enrollmentClassId!=null && enrollmentClassId>0) {
			 whereClause+=" and (s.enrollmentClass.id = :enrollmentClassId) ";			
		 }
		 // This uses the same graduation rule as the paged overload: any StudentGraduate row with
		 // a null or non-negative status removes the student.
		 whereClause+=" and s.id not in ( select sg.student.id from StudentGraduate sg where sg.status is null or sg.status>=0 ) ";
		 sql+=whereClause;
		 // The query returns entities, not DTOs, and applies no paging or training base scope.
		 Query q=manager.createQuery(sql, Student.class);
		 q.setParameter("status", status);
		 if(courseYearId!=null && courseYearId>0) {
			 q.setParameter("courseYearId", courseYearId);
		 }
		 if(departmentId!=null && departmentId>0) {
			 q.setParameter("departmentId", departmentId);
		 }
		 if(specialityId!=null && specialityId>0) {
			 q.setParameter("specialityId", specialityId);
		 }
		 if(enrollmentClassId!=null && enrollmentClassId>0) {
			 q.setParameter("enrollmentClassId", enrollmentClassId);
		 }
		 return q.getResultList();
	}
	

}
