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
			// Marks with a positive coefficient are ordered; all others compare as equal and sort after them
			boolean pa = a.getCoeffiecient() != null && a.getCoeffiecient() > 0;
			boolean pb = b.getCoeffiecient() != null && b.getCoeffiecient() > 0;
			if(pa && pb) {
				double c = b.getCoeffiecient() - a.getCoeffiecient();
				if(c > 0){
					return 1;
				}else if(c < 0) {
					return -1;
				}
			}
			return Boolean.compare(pb, pa);
		}catch (Exception  e) {
			 
		}
		return 0;
	}

}
