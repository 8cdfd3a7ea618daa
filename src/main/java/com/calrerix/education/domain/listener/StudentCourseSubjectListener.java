/*
 * Prints a timestamped line to standard output after a StudentCourseSubject is persisted, updated
 * or removed, for any entity that registers this listener.
 */
package com.calrerix.education.domain.listener;

import com.calrerix.education.domain.StudentCourseSubject;

import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;

import org.joda.time.LocalDateTime;

public class StudentCourseSubjectListener {
	@PostRemove
	@PostUpdate
	@PostPersist
	public void beforeRemove(StudentCourseSubject scs) {
		// Joda local time, taken without a time zone.
		LocalDateTime now = LocalDateTime.now();
		System.out.println("/*******beforeRemove: " + now + "*******/");
		
	}
}
