/*
 * Lists private-document types as DTOs sorted by code, either every type or only the top-level
 * ones.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentPrivateDocument;
import com.calrerix.education.dto.StudentPrivateDocumentDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentPrivateDocumentRepository extends JpaRepository<StudentPrivateDocument, Long> {

	@Query("select new com.calrerix.education.dto.StudentPrivateDocumentDto(spd) from StudentPrivateDocument spd order by spd.code asc")
	List<StudentPrivateDocumentDto> getAllStudentPrivateDocument();
	
	/**
	 * A type counts as top level when it has no parent, so child types never appear here but do
	 * appear in the full list above.
	 */
	@Query("select new com.calrerix.education.dto.StudentPrivateDocumentDto(spd) from StudentPrivateDocument spd where spd.parent is null order by spd.code asc")
	List<StudentPrivateDocumentDto> getListParent();
}
