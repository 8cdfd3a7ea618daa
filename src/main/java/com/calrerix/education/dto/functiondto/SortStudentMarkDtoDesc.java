package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Reverses SortStudentMarkDto by subtracting a from b, so 2.0 sorts before 1.0. A null argument
 * yields 0 through the catch.
 */
public class SortStudentMarkDtoDesc  implements Comparator<StudentMarkDto> {

	@Override
	public int compare(StudentMarkDto a, StudentMarkDto b) {
		try {
			// Only marks with a positive coefficient are ordered; all others compare as equal
			if(a.getCoeffiecient() != null && a.getCoeffiecient() > 0 && b.getCoeffiecient() != null && b.getCoeffiecient() > 0) {
				double c = b.getCoeffiecient() - a.getCoeffiecient();
				if(c > 0){
					return 1;
				}else {
					return -1;
				}
			}
		}catch (Exception  e) {
			 
		}
		return 0;
	}

}
