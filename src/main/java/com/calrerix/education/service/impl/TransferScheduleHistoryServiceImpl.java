/*
 * Reads and saves transfer schedule history records, converting between the
 * TransferScheduleHistory entity and its DTO. getById wraps whatever the repository returns for
 * the id. createOrUpdateCertificate loads the record by id, or creates one stamped with creation
 * time and user. It then stamps the modifier, copies across only the DTO fields that are set,
 * resolves the course subject through its own repository and saves.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.TransferScheduleHistory;
import com.calrerix.education.dto.TransferScheduleHistoryDto;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.TransferScheduleHistoryRepository;
import com.calrerix.education.service.TransferScheduleHistoryService;
import com.calrerix.security.domain.User;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class TransferScheduleHistoryServiceImpl extends GenericServiceImpl<TransferScheduleHistory, Long>
        implements TransferScheduleHistoryService {

    @Autowired
    private TransferScheduleHistoryRepository transferScheduleHistoryRepository;

    @Autowired
    private CourseSubjectRepository courseSubjectRepository;

    @Override
    public TransferScheduleHistoryDto getById(Long id) {
        // The DTO constructor receives the lookup result directly, including when no record
        // matches the id.
        TransferScheduleHistory tsh = transferScheduleHistoryRepository.findOne(id);
        TransferScheduleHistoryDto dto = new TransferScheduleHistoryDto(tsh);
        return dto;
    }

    @Override
    public TransferScheduleHistoryDto createOrUpdateCertificate(TransferScheduleHistoryDto dto) {
        // The user name comes from the security context principal, cast to User; with no
        // authentication the audit fields get the literal "Unknown User".
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        User modifiedUser = null;
        LocalDateTime currentDate = LocalDateTime.now();
        String currentUserName = "Unknown User";
        if (authentication != null) {
            modifiedUser = (User) authentication.getPrincipal();
            currentUserName = modifiedUser.getUsername();
        }

        TransferScheduleHistory transferScheduleHistory = null;
        if (dto.getId() != null) {
            transferScheduleHistory = transferScheduleHistoryRepository.findOne(dto.getId());
        }
        // A new entity is built both when the DTO carries no id and when the id matches no stored
        // record, so an unknown id creates a new row.
        if (transferScheduleHistory == null) {
            transferScheduleHistory = new TransferScheduleHistory();
            transferScheduleHistory.setCreateDate(currentDate);
            transferScheduleHistory.setCreatedBy(currentUserName);
        }
        if (dto != null) {
            transferScheduleHistory.setModifiedBy(currentUserName);
            transferScheduleHistory.setModifyDate(currentDate);

            // Null DTO fields leave the stored values untouched, which makes this a partial
            // update; a field cannot be cleared to null through it.
            if (dto.getName() != null) {
                transferScheduleHistory.setName(dto.getName());
            }
            if (dto.getCode() != null) {
                transferScheduleHistory.setCode(dto.getCode());
            }
            if (dto.getNote() != null) {
                transferScheduleHistory.setNote(dto.getNote());
            }
            if (dto.getDateTransfer() != null) {
                transferScheduleHistory.setDateTransfer(dto.getDateTransfer());
            }
            // Only the course subject id is taken from the DTO, and the entity is fetched by that
            // id so the managed instance is linked.
            if (dto.getCourseSubject() != null && dto.getCourseSubject().getId() != null) {
                CourseSubject cs = courseSubjectRepository.findById(dto.getCourseSubject().getId());
                transferScheduleHistory.setCourseSubject(cs);
            }
        }
        // The entity returned by save is the one converted for the result, so a new record comes
        // back with its stored id.
        transferScheduleHistory = transferScheduleHistoryRepository.save(transferScheduleHistory);

        return new TransferScheduleHistoryDto(transferScheduleHistory);
    }

}
