/*
 * Maintains links that tie a subject to an education level and an education type. The list method
 * builds a JPQL page query and a matching count query from the same optional filters, and returns
 * one page of DTOs. The save method resolves the three referenced rows and updates the existing
 * link for that triple or creates a new one. It also stamps audit fields with the current user
 * name and time.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationLevel;
import com.calrerix.education.domain.EducationType;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectEducationLevelType;
import com.calrerix.education.dto.SubjectEducationLevelTypeDto;
import com.calrerix.education.repository.EducationLevelRepository;
import com.calrerix.education.repository.EducationTypeRepository;
import com.calrerix.education.repository.SubjectEducationLevelTypeRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.service.SubjectEducationLevelTypeService;
import com.calrerix.security.domain.User;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SubjectEducationLevelTypeServiceImpl extends GenericServiceImpl<SubjectEducationLevelType, Long> implements SubjectEducationLevelTypeService {
	
	@Autowired
	private SubjectEducationLevelTypeRepository subjectEducationLevelTypeRepository;
	
	@Autowired
	private EducationLevelRepository educationLevelRepository;

	@Autowired
	private EducationTypeRepository educationTypeRepository;
	
	@Autowired
	private SubjectRepository subjectRepository;
	
	@Override
	public SubjectEducationLevelTypeDto getById(Long id) {
		return subjectEducationLevelTypeRepository.getById(id);
	}

	/**
	 * searchDto must not be null, but its text, level and type filters are all optional. Page
	 * numbers are 1-based; for example, pageIndex 2 with pageSize 20 returns rows 21 to 40.
	 */
	@Override
	public Page<SubjectEducationLevelTypeDto> getListSubjectEducationLevelType(SubjectEducationLevelTypeDto searchDto,int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		
		Pageable pageable = new PageRequest(pageIndex, pageSize);

		String textSearch = searchDto.getTextSearch();
		
		String sql = "select new com.calrerix.education.dto.SubjectEducationLevelTypeDto(s) from SubjectEducationLevelType s where (1=1)";
		String sqlCount = "select count(s.id) from SubjectEducationLevelType s where (1=1)";
		// The same where clause is appended to both queries, so the count covers exactly the rows
		// being paged.
		String whereClause = "";

		if (textSearch != null && textSearch.length() > 0) {
		    // The text filter matches the subject's name or its code as a substring.
		    whereClause += " and (s.subject.subjectName like :textSearch or s.subject.subjectCode like :textSearch)";
		}
		if (searchDto.getEducationLevel() != null && searchDto.getEducationLevel().getId() != null ) {
			whereClause += " and s.educationLevel.id =:educationLevelId";
		}
		if (searchDto.getEducationType() != null && searchDto.getEducationType().getId() != null ) {
			whereClause += " and s.educationType.id =:educationTypeId";
 		}
		sql = sql + whereClause;
		sqlCount = sqlCount + whereClause;
		
		Query q = manager.createQuery(sql, SubjectEducationLevelTypeDto.class);
		Query qCount = manager.createQuery(sqlCount);
		
		// Parameters are bound under exactly the conditions that added their placeholders. JPA
		// fails on a parameter name the query lacks, and on a placeholder left unbound.
		if (textSearch != null && textSearch.length() > 0) {
			// Wildcards go on both sides, so textSearch "math" binds "%math%".
			q.setParameter("textSearch", '%' + textSearch + '%');
			qCount.setParameter("textSearch", '%' + textSearch + '%');
		}
		if (searchDto.getEducationLevel() != null && searchDto.getEducationLevel().getId() != null ) {
			q.setParameter("educationLevelId", searchDto.getEducationLevel().getId());
			qCount.setParameter("educationLevelId", searchDto.getEducationLevel().getId());
 		}
		if (searchDto.getEducationType() != null && searchDto.getEducationType().getId() != null ) {
			q.setParameter("educationTypeId", searchDto.getEducationType().getId());
			qCount.setParameter("educationTypeId", searchDto.getEducationType().getId());
 		}
		
		
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		
		Long numberResult = (Long) qCount.getSingleResult() ;
		
		@SuppressWarnings("unchecked")
		Page<SubjectEducationLevelTypeDto> page = new PageImpl(q.getResultList(), pageable, numberResult);
		
		return page;
	}

	/**
	 * The DTO and its subject, education type and education level must all be non-null, because
	 * their ids are read before any check. The method returns null when any of the three resolved
	 * rows lacks an id.
	 */
	@Override
	public SubjectEducationLevelTypeDto saveSubjectEducationLevelType(SubjectEducationLevelTypeDto dto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		// With no authentication, the audit fields record "Unknown User". With one, the principal
		// must be a com.calrerix User, or the cast throws.
		String currentUserName = "Unknown User";
		if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }
		Subject subject = subjectRepository.findById(dto.getSubject().getId());
		EducationType educationType = educationTypeRepository.getOne(dto.getEducationType().getId());
		EducationLevel educationLevel = educationLevelRepository.getOne(dto.getEducationLevel().getId());
		SubjectEducationLevelTypeDto ret = null;
		if(subject!=null && subject.getId()!=null && educationLevel!=null && educationLevel.getId()!=null && educationType!=null && educationType.getId()!=null) {
			// An existing link for the same subject, level and type is updated rather than
			// duplicated. Creation date and creator are set only on a new row.
			SubjectEducationLevelType domain = subjectEducationLevelTypeRepository.findBy(subject.getId(), educationLevel.getId(), educationType);
			if(domain==null) {
				domain = new SubjectEducationLevelType();
				domain.setCreateDate(currentDate);
				domain.setCreatedBy(currentUserName);
			}
			if(domain!=null) {
				// The modifier and modify date are written on every save, whether the row is new
				// or existing.
				domain.setModifiedBy(currentUserName);
				domain.setModifyDate(currentDate);
			}

			domain.setSubject(subject);
			domain.setEducationLevel(educationLevel);
			domain.setEducationType(educationType);
			
			// The DTO is built from the instance the repository returns from save.
			domain = subjectEducationLevelTypeRepository.save(domain);
			ret = new SubjectEducationLevelTypeDto(domain);
		}

		
		return ret;
	}
	
	
	
}
