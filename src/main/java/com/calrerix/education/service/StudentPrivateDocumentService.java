/*
 * Service contract for StudentPrivateDocument entities with Long keys, working through
 * StudentPrivateDocumentDto for save, paged and full listings, lookup by id, deletion, and a
 * separate parent listing.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.StudentPrivateDocument;
import com.calrerix.education.dto.StudentPrivateDocumentDto;

import java.util.List;

import org.springframework.data.domain.Page;

public interface StudentPrivateDocumentService extends GenericService<StudentPrivateDocument, Long> {
    
    /**
     * Takes the id separately from the DTO.
     */
    StudentPrivateDocumentDto saveStudentPrivateDocument(StudentPrivateDocumentDto dto, Long id);
    
    /**
     * Size comes before page, so the two int arguments are easy to swap.
     */
    public Page<StudentPrivateDocumentDto> getPageStudentPrivateDocument(int size, int page);
    
    public StudentPrivateDocumentDto getStudentPrivateDocumentById(Long id);
    
    StudentPrivateDocumentDto deleteStudentPrivateDocumentById(Long id);

    List<StudentPrivateDocumentDto> getAllStudentPrivateDocument();

    List<StudentPrivateDocumentDto> getListParent();
}
