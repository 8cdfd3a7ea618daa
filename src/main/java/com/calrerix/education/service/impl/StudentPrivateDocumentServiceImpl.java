/*
 * Saves, pages, reads and deletes student private documents, each of which may point to a parent
 * document of the same type. The save method either updates an existing row or creates one, and it
 * can also rewrite the parent's descriptive fields from the nested parent DTO before linking it.
 * Paging uses JPQL through the base class's entity manager, while the plain list methods delegate
 * to repository queries.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentPrivateDocument;
import com.calrerix.education.dto.StudentPrivateDocumentDto;
import com.calrerix.education.repository.StudentPrivateDocumentRepository;
import com.calrerix.education.service.StudentPrivateDocumentService;
import com.calrerix.security.domain.User;

import java.util.List;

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

@Service
public class StudentPrivateDocumentServiceImpl extends GenericServiceImpl<StudentPrivateDocument, Long>
		implements StudentPrivateDocumentService {
	@Autowired
	private StudentPrivateDocumentRepository studentPrivateDocumentRepository;

	@Override
	public StudentPrivateDocumentDto saveStudentPrivateDocument(StudentPrivateDocumentDto dto, Long id) {
		final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// Stays null when the DTO is null, so the returned DTO is then built from null.
		StudentPrivateDocument studentPrivateDocumentTemp = null;
		if (dto != null) {
			StudentPrivateDocument studentPrivateDocument = null;
			// The explicit id argument takes precedence over the DTO's own id; when neither finds
			// a row, a new document with creation audit fields is made.
			if (id != null) {
				studentPrivateDocument = studentPrivateDocumentRepository.findOne(id);
			} else if (dto.getId() != null) {
				studentPrivateDocument = studentPrivateDocumentRepository.findOne(dto.getId());
			}
			if (studentPrivateDocument == null) {
				studentPrivateDocument = new StudentPrivateDocument();
				studentPrivateDocument.setCreateDate(currentDate);
				studentPrivateDocument.setCreatedBy(currentUserName);
			}
			// A given parent that is found has its amount, code, name and description overwritten
			// from the nested DTO before linking. A given parent that is not found leaves the
			// current link as is, and no parent clears it.
			if (dto.getParent() != null) {
				StudentPrivateDocument sPrivateDocument = null;
				if (dto.getParent().getId() != null) {
					sPrivateDocument = studentPrivateDocumentRepository.findOne(dto.getParent().getId());
				}
				if (sPrivateDocument != null) {
					sPrivateDocument.setAmountsOf(dto.getParent().getAmountsOf());
					sPrivateDocument.setCode(dto.getParent().getCode());
					sPrivateDocument.setName(dto.getParent().getName());
					sPrivateDocument.setDescription(dto.getParent().getDescription());
					studentPrivateDocument.setParent(sPrivateDocument);
				}
			} else {
				studentPrivateDocument.setParent(null);
			}
			studentPrivateDocument.setCode(dto.getCode());
			studentPrivateDocument.setName(dto.getName());
			studentPrivateDocument.setDescription(dto.getDescription());
			studentPrivateDocument.setAmountsOf(dto.getAmountsOf());
			studentPrivateDocumentTemp = studentPrivateDocumentRepository.save(studentPrivateDocument);
		}
		return new StudentPrivateDocumentDto(studentPrivateDocumentTemp);
	}

	@Override
	public Page<StudentPrivateDocumentDto> getPageStudentPrivateDocument(int pageIndex, int pageSize) {
		// Page numbers are 1-based from callers: 2 becomes page 1, and values up to 0 become page
		// 0.
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select new com.calrerix.education.dto.StudentPrivateDocumentDto(spd) from StudentPrivateDocument spd";
		String sqlCount = "select count(spd) from StudentPrivateDocument spd";
		Query query = manager.createQuery(sql, StudentPrivateDocumentDto.class);
		Query queryCount = manager.createQuery(sqlCount);
		query.setFirstResult(pageIndex * pageSize);
		query.setMaxResults(pageSize);
		List<StudentPrivateDocumentDto> content = query.getResultList();
		Object obj = queryCount.getSingleResult();
		Long total = 0L;
		// A null count is treated as zero rows.
		if (obj != null) {
			total = (Long) obj;
		}
		Page<StudentPrivateDocumentDto> page = new PageImpl(content, pageable, total);
		return page;
	}

	@Override
	public StudentPrivateDocumentDto getStudentPrivateDocumentById(Long id) {
		if (id != null) {
			return new StudentPrivateDocumentDto(studentPrivateDocumentRepository.findOne(id));
		}
		return null;
	}

	@Override
	public StudentPrivateDocumentDto deleteStudentPrivateDocumentById(Long id) {
		if (id != null) {
			// The row is read and wrapped before deletion so the removed document's data can be
			// returned.
			StudentPrivateDocumentDto dto = new StudentPrivateDocumentDto(
					studentPrivateDocumentRepository.findOne(id));
			studentPrivateDocumentRepository.delete(id);
			return dto;
		}
		return null;
	}

	@Override
	public List<StudentPrivateDocumentDto> getAllStudentPrivateDocument() {
		return studentPrivateDocumentRepository.getAllStudentPrivateDocument();
	}

	@Override
	public List<StudentPrivateDocumentDto> getListParent() {
		return studentPrivateDocumentRepository.getListParent();
	}

}
