/*
 * Serves student register change records through repository queries, by student and register
 * period, by register period with paging, or by id. Each method only forwards to the repository,
 * apart from turning the page number into a zero-based request.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentRegisterChange;
import com.calrerix.education.dto.StudentRegisterChangeDto;
import com.calrerix.education.repository.StudentRegisterChangeRepository;
import com.calrerix.education.service.StudentRegisterChangeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class StudentRegisterChangeServiceImpl extends GenericServiceImpl<StudentRegisterChange, Long> implements StudentRegisterChangeService {
    @Autowired
    StudentRegisterChangeRepository studentRegisterChangeRepository;

    @Override
    public List<StudentRegisterChange> findByStudentAndRegPeriod(Long studentId, Long registerPeriod){
        return studentRegisterChangeRepository.findByStudentAndRegPeriod(studentId, registerPeriod);
    }

    @Override
    public Page<StudentRegisterChangeDto> findByRegisterPeriod(Long registerPeriodId, int pageIndex, int pageSize) {
        // The page number is 1-based: 1 becomes page 0. Spring Data's PageRequest throws
        // IllegalArgumentException for a negative page, so a pageIndex of 0 fails here.
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        return studentRegisterChangeRepository.findByRegisterPeriod(registerPeriodId, pageable);
    }

    @Override
    public StudentRegisterChangeDto findStudentRegisterChangeById(Long id) {
        return studentRegisterChangeRepository.findStudentRegisterChangeById(id);
    }
}
