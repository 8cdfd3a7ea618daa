/*
 * Records a history entry for a student's semester behavior mark, but skips the write when a
 * matching entry already exists. A repository lookup by mark id, previous mark and level decides
 * whether to write. A new entry copies the mark and level currently on the entity, stamps the time
 * and the current user's name, and is saved through the save method inherited from
 * GenericServiceImpl.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentSemesterBehaviorMark;
import com.calrerix.education.domain.StudentSemesterBehaviorMarkHistory;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkHistoryRepository;
import com.calrerix.education.repository.StudentSemesterBehaviorMarkRepository;
import com.calrerix.education.service.StudentSemesterBehaviorMarkService;
import com.calrerix.education.service.StudentSemesterBehavoirMarkHistoryService;
import com.calrerix.security.domain.User;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentSemesterBehavoirMarkHistoryServiceImpl extends GenericServiceImpl<StudentSemesterBehaviorMarkHistory, Long> implements StudentSemesterBehavoirMarkHistoryService {

	@Autowired
	StudentSemesterBehaviorMarkService studentSemesterScholarshipService;
	
	@Autowired
	StudentSemesterBehaviorMarkRepository studentSemesterScholarshipRepository;
	
	@Autowired
	StudentSemesterBehaviorMarkHistoryRepository studentSemesterBehaviorMarkHistoryRepository;

	@Override
	public StudentSemesterBehaviorMarkHistory editStudentSemesterBehaviorMarkHistory(StudentSemesterBehaviorMark studentSemesterBehaviorMark, Double markBefore,
			Integer level) {
		// All three arguments are required; if any is null, nothing is looked up or saved.
		if(studentSemesterBehaviorMark!=null && markBefore!=null && level !=null) {
			// An existing row matching this mark id, markBefore and level suppresses the write, so
			// two calls with the same arguments add at most one entry.
			StudentSemesterBehaviorMarkHistory history = studentSemesterBehaviorMarkHistoryRepository.findBy(studentSemesterBehaviorMark.getId(),markBefore,level);
			if(history == null) {
				// The principal must be a User when authentication is present; without
				// authentication the name is "Unknown User".
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				String currentUserName = "Unknown User";
				if (authentication != null) {			
					modifiedUser = (User) authentication.getPrincipal();
					currentUserName = modifiedUser.getUsername();
				}
				history=new StudentSemesterBehaviorMarkHistory();
				history.setStudentSemesterBehaviorMark(studentSemesterBehaviorMark);
				// Mark and level are read from the entity, not from the markBefore and level
				// arguments, which serve only the lookup above.
				history.setMark(studentSemesterBehaviorMark.getMark());
				history.setDateModify(currentDate.toDate());
				history.setUserModify(currentUserName);
				history.setLevel(studentSemesterBehaviorMark.getLevel());
				history=this.save(history);
			}
			
		}
		return null;
	}

}
