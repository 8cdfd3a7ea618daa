/*
 * Declares the TransferScheduleHistory contract: a read by id and a single create-or-update
 * method, both exchanging TransferScheduleHistoryDto.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.TransferScheduleHistory;
import com.calrerix.education.dto.TransferScheduleHistoryDto;

public interface TransferScheduleHistoryService extends GenericService<TransferScheduleHistory, Long>{
    TransferScheduleHistoryDto getById(Long id);
    TransferScheduleHistoryDto createOrUpdateCertificate(TransferScheduleHistoryDto dto);
}
