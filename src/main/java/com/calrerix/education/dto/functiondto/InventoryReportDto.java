/*
 * Builds a report row from a positional result array by matching each value to a column name. The
 * two amount columns become doubles. Columns that start with the student item's value fill a
 * nested StudentDto according to their suffix (id, name, code, bankAccount, classCode, firstName).
 * Any other column is ignored.
 */
package com.calrerix.education.dto.functiondto;

import com.calrerix.education.dto.ReceivePayAbleDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.utils.EducationConstant;

import java.util.List;

public class InventoryReportDto extends ReceivePayAbleDto {

	public InventoryReportDto() {
	}

	/**
	 * Reads only up to the shorter of the two inputs, so with three columns and two values the
	 * third column is skipped; a null array or list leaves the object unfilled.
	 */
	public InventoryReportDto(Object[] values, List<String> columns) {
		if (values == null || columns == null) {
			return;
		}
		String student = EducationConstant.FunctionAndGroupByItem.student.getValue();
		for (int i = 0; i < columns.size() && i < values.length; i++) {
			String column = columns.get(i);
			Object value = values[i];
			if (EducationConstant.FunctionAndGroupByItem.amountAfterBalance.getValue().equals(column)) {
				// Any Number is widened to double, so a Long 1500 becomes 1500.0; a null value
				// stays null, and a non-Number value fails the cast.
				this.setAmountAfterBalance(value != null ? ((Number) value).doubleValue() : null);
			} else if (EducationConstant.FunctionAndGroupByItem.amountDone.getValue().equals(column)) {
				this.setAmountDone(value != null ? ((Number) value).doubleValue() : null);
			} else if (column.startsWith(student)) {
				// The StudentDto is created on the first prefixed column, so later prefixed
				// columns fill the same object; an unrecognised suffix still triggers its
				// creation.
				if (this.getStudent() == null) {
					this.setStudent(new StudentDto());
				}
				String field = column.substring(student.length());
				if ("id".equals(field)) {
					this.getStudent().setId((Long) value);
				} else if ("name".equals(field)) {
					this.getStudent().setDisplayName((String) value);
				} else if ("code".equals(field)) {
					this.getStudent().setStudentCode((String) value);
				} else if ("bankAccount".equals(field)) {
					this.getStudent().setBankAccount((String) value);
				} else if ("classCode".equals(field)) {
					this.getStudent().setClassCode((String) value);
				} else if ("firstName".equals(field)) {
					this.getStudent().setFirstName((String) value);
				}
			}
		}
	}

}
