/*
 * Assigns a type to each subject exam that lacks one, then sorts the given list in place by that
 * type. It returns the same list, or null for a null or empty list. A type taken from
 * subjectExamType wins; otherwise the exam type and the number of examType 0 entries decide it.
 */
package com.calrerix.education.utils;

import com.calrerix.education.dto.SubjectExamDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubjectExamUtil {
	public static List<SubjectExamDto> sortList(List<SubjectExamDto> dtos){
		if(dtos!=null&&dtos.size()>0) {
			List<SubjectExamDto> ret = new ArrayList<>();

		// Counts exams with examType 0. With fewer than two such exams each gets type 2; with two
		// or more, each is typed by its code.
		int numberStudentCourseSubject = 0;
		for(SubjectExamDto subjectExamDto:dtos) {
			if(subjectExamDto.getExamType()!=null&&subjectExamDto.getExamType().equals(0)) { //số kỳ tự học
				numberStudentCourseSubject++;
			}
		}
		
			for(SubjectExamDto subjectExamDto:dtos) {
				if(subjectExamDto.getSubjectExamType()!=null&&subjectExamDto.getSubjectExamType().getType()!=null) {
					subjectExamDto.setType(subjectExamDto.getSubjectExamType().getType());
				}
				if(subjectExamDto.getType()==null) {
					if(subjectExamDto.getExamType()!=null&&subjectExamDto.getExamType().equals(1)) { //thi ket thuc mon hoc
						subjectExamDto.setType(3);
					}else if(subjectExamDto.getExamType()!=null&&subjectExamDto.getExamType().equals(0)) { //tự học
						if(numberStudentCourseSubject<2) { //thi cuối mỗi môn học
							subjectExamDto.setType(2);
						}else {
							//co phai thi kiem tra ko
							if(subjectExamDto.getCode()!=null) {
								// A case-insensitive substring match on the processKT value gives
								// type 1, and any other code gives type 2. A null code leaves the
								// type null, which the comparator treats as equal to every other
								// exam.
								if(subjectExamDto.getCode().toLowerCase().contains(EducationConstant.SubjectExam.processKT.getValue().toLowerCase())) {
									subjectExamDto.setType(1);
								}else { //thì cuối kỳ
									subjectExamDto.setType(2);
								}
							}
							
							
						}
					}
					
				}
			}
	
			// The caller's own list is sorted and returned, so its order changes.
			ret = dtos;
			
			Collections.sort(ret, new SortSubjectExamDto());
		return ret;
		}
		return null;
	}
}
