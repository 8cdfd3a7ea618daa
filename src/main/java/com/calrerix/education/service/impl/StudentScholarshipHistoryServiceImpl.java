/*
 * Writes an audit row when a student's semester scholarship amount has changed. The caller passes
 * the scholarship entity, already holding its new amount, together with the amount it held before
 * the edit. When the two differ, the method builds a StudentScholarshipHistory holding both
 * amounts, the time and the current user's name, and saves it through the save method inherited
 * from GenericServiceImpl.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentScholarshipHistory;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.repository.InventoryItemRepository;
import com.calrerix.education.repository.StudentSemesterScholarshipRepository;
import com.calrerix.education.service.FeeItemService;
import com.calrerix.education.service.ReceivePayAbleService;
import com.calrerix.education.service.StudentScholarshipHistoryService;
import com.calrerix.education.service.StudentSemesterScholarshipService;
import com.calrerix.security.domain.User;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentScholarshipHistoryServiceImpl extends GenericServiceImpl<StudentScholarshipHistory, Long> implements StudentScholarshipHistoryService {

	@Autowired
	StudentSemesterScholarshipService studentSemesterScholarshipService;
	
	@Autowired
	StudentSemesterScholarshipRepository studentSemesterScholarshipRepository;
	
	@Autowired
	FeeItemService feeItemService;
	
	@Autowired
	ReceivePayAbleService receivePayAbleService;

	@Autowired
	InventoryItemRepository inventoryItemRepository;
	
	@Override
	public StudentScholarshipHistory editStudentScholarship(StudentSemesterScholarship studentSemesterScholarship,Double amountBefore) {
		// Nothing is recorded when either argument is null.
		if(studentSemesterScholarship!=null && amountBefore!=null) {
			// Double.equals compares exact values: 100.0 before and 100.0 after writes no row,
			// while 100.0 before and 120.0 after writes one. The entity's amount must be non-null
			// here, or the call throws NullPointerException.
			if(studentSemesterScholarship.getAmount().equals(amountBefore)) {
				return null;
					
			}else {
				// The username comes from the security context principal, which must be a User;
				// without authentication it is "Unknown User".
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				String currentUserName = "Unknown User";
				if (authentication != null) {			
					modifiedUser = (User) authentication.getPrincipal();
					currentUserName = modifiedUser.getUsername();
				}
				
				StudentScholarshipHistory history=new StudentScholarshipHistory();
				history.setStudentSemesterScholarship(studentSemesterScholarship);
				history.setAmountBefore(amountBefore);
				history.setAmount(studentSemesterScholarship.getAmount());
				// The Joda LocalDateTime is converted to a java.util.Date, the form the history's
				// modify date takes.
				history.setDateModify(currentDate.toDate());
				history.setUserModify(currentUserName);
				
				history=this.save(history);
				save(history);
			}
			
		}
		return null;
	}

}
