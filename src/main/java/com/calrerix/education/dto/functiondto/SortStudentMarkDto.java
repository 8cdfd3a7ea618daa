package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.StudentMarkDto;

import java.util.Comparator;

/**
 * Orders marks by ascending coefficient, so 1.0 sorts before 2.0. A null argument lands in the
 * catch and yields 0.
 */
public class SortStudentMarkDto  implements Comparator<StudentMarkDto> {

	@Override
	public int compare(StudentMarkDto a, StudentMarkDto b) {
		try {
			// Marks with a positive coefficient are ordered; all others compare as equal and sort before them
			boolean pa = a.getCoeffiecient() != null && a.getCoeffiecient() > 0;
			boolean pb = b.getCoeffiecient() != null && b.getCoeffiecient() > 0;
			if(pa && pb) {
				double c = a.getCoeffiecient() - b.getCoeffiecient();
				if(c > 0){
					return 1;
				}else if(c < 0) {
					return -1;
				}else {
					return 0;
				}
			}
			return Boolean.compare(pa, pb);
		}catch (Exception  e) {
			 
		}
		return 0;
	}

}
