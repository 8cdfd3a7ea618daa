/*
 * Turns an uploaded spreadsheet into StudentCandidateProfileDto objects. The public overloads pick
 * a column map, defaulting to a fresh ImportCandidateColumnDto, and walk the rows. The private
 * getters read one field per column index through getCell and turn blank, missing or unmapped
 * cells into null, so a row with partial data still produces a dto. Numbers and dates are accepted
 * either as native cell values or as text.
 */
package com.calrerix.education.utils;

import com.calrerix.education.dto.StudentCandidateProfileDto;
import com.calrerix.education.dto.functiondto.ImportCandidateColumnDto;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads candidate profiles from the first sheet of an .xls or .xlsx workbook: the first row is the
 * header, each later row with a last or first name is one candidate.
 */
public class ImportExportExcelUtil {

	/**
	 * Renders each cell as its displayed text using the cell's own format, so numeric cells such
	 * as codes or phone numbers come back as strings.
	 */
	private static final DataFormatter FORMATTER = new DataFormatter();

	public static List<StudentCandidateProfileDto> getListStudentCandidateProfileFromInputStream(InputStream is, Boolean isRecruitedDirectly) throws IOException {
		return getListStudentCandidateProfileFromInputStream(is, isRecruitedDirectly, new ImportCandidateColumnDto());
	}

	public static List<StudentCandidateProfileDto> getListStudentCandidateProfileFromInputStream(InputStream is, Boolean isRecruitedDirectly, ImportCandidateColumnDto columns) throws IOException {
		// A null column map falls back to the default layout, as the two-argument overload does.
		if (columns == null) {
			columns = new ImportCandidateColumnDto();
		}
		Workbook workbook;
		try {
			// WorkbookFactory picks the .xls or .xlsx reader from the stream content; its format
			// error is rethrown as IOException so callers handle one checked exception.
			workbook = WorkbookFactory.create(is);
		} catch (InvalidFormatException e) {
			throw new IOException(e.getMessage(), e);
		}
		List<StudentCandidateProfileDto> ret = new ArrayList<StudentCandidateProfileDto>();
		Sheet sheet = workbook.getSheetAt(0);
		// Starts at 1 to skip the header; getLastRowNum is the index of the last row, so the bound
		// is inclusive.
		for (int rowIndex = 1; rowIndex <= sheet.getLastRowNum(); rowIndex++) {
			Row row = sheet.getRow(rowIndex);
			// Rows never written in the sheet come back as null and are skipped.
			if (row == null) {
				continue;
			}
			// A row with neither name is treated as blank and dropped, whatever else it holds.
			if (getString(row, columns.getLastName()) == null && getString(row, columns.getFirstName()) == null) {
				continue;
			}
			StudentCandidateProfileDto dto = new StudentCandidateProfileDto();
			dto.setCandidateCode(getString(row, columns.getCandidateCode()));
			dto.setLastName(getString(row, columns.getLastName()));
			dto.setFirstName(getString(row, columns.getFirstName()));
			dto.setBirthDate(getDate(row, columns.getBirthDate()));
			dto.setGender(getString(row, columns.getGender()));
			dto.setIdNumber(getString(row, columns.getIdNumber()));
			dto.setPhoneNumber(getString(row, columns.getPhoneNumber()));
			dto.setEmail(getString(row, columns.getEmail()));
			dto.setContactAddress(getString(row, columns.getContactAddress()));
			dto.setProvinceCode(getString(row, columns.getProvinceCode()));
			dto.setDistrictCode(getString(row, columns.getDistrictCode()));
			dto.setWardCode(getString(row, columns.getWardCode()));
			dto.setEthnic(getString(row, columns.getEthnic()));
			dto.setReligion(getString(row, columns.getReligion()));
			dto.setStudentObjectCode(getString(row, columns.getStudentObjectCode()));
			dto.setPriorityGroup(getString(row, columns.getPriorityGroup()));
			dto.setAreaCode(getString(row, columns.getAreaCode()));
			dto.setFirstSpecialityCode(getString(row, columns.getFirstSpecialityCode()));
			dto.setAdmissionCombination(getString(row, columns.getAdmissionCombination()));
			dto.setFirstSubjectScore(getDouble(row, columns.getFirstSubjectScore()));
			dto.setSecondSubjectScore(getDouble(row, columns.getSecondSubjectScore()));
			dto.setThirdSubjectScore(getDouble(row, columns.getThirdSubjectScore()));
			dto.setTotalScore(getDouble(row, columns.getTotalScore()));
			dto.setHighSchoolGraduationYear(getInteger(row, columns.getHighSchoolGraduationYear()));
			dto.setStudentCode(getString(row, columns.getStudentCode()));
			dto.setNote(getString(row, columns.getNote()));
			dto.setIsRecruitedDirectly(isRecruitedDirectly);
			ret.add(dto);
		}
		workbook.close();
		return ret;
	}

	private static Cell getCell(Row row, Integer column) {
		// A null or negative index means the field is not in the sheet, so its value is null.
		if (column == null || column < 0) {
			return null;
		}
		return row.getCell(column);
	}

	private static String getString(Row row, Integer column) {
		Cell cell = getCell(row, column);
		if (cell == null) {
			return null;
		}
		String value = FORMATTER.formatCellValue(cell).trim();
		// Cells holding only whitespace become null, the same as absent cells.
		return value.length() > 0 ? value : null;
	}

	private static Double getDouble(Row row, Integer column) {
		Cell cell = getCell(row, column);
		// Numeric cells, and formulas whose cached result is numeric, are read directly; any other
		// cell falls back to its text.
		if (cell != null && (cell.getCellTypeEnum() == CellType.NUMERIC
				|| cell.getCellTypeEnum() == CellType.FORMULA && cell.getCachedFormulaResultTypeEnum() == CellType.NUMERIC)) {
			return cell.getNumericCellValue();
		}
		String value = getString(row, column);
		if (value == null) {
			return null;
		}
		try {
			// Accepts a decimal comma, so text "7,5" gives 7.5; text that still fails to parse
			// gives null.
			return Double.valueOf(value.replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Integer getInteger(Row row, Integer column) {
		Double value = getDouble(row, column);
		// intValue truncates toward zero, so 2019.0 gives 2019 and 8.9 gives 8.
		return value != null ? value.intValue() : null;
	}

	private static Date getDate(Row row, Integer column) {
		Cell cell = getCell(row, column);
		// Only numeric cells with a date format are read as dates; any other cell has its
		// displayed text parsed.
		if (cell != null && cell.getCellTypeEnum() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
			return cell.getDateCellValue();
		}
		String value = getString(row, column);
		if (value == null) {
			return null;
		}
		try {
			// A new formatter per call keeps the non-thread-safe SimpleDateFormat unshared.
			// Non-lenient parsing rejects an impossible day such as the 31st of February instead
			// of rolling it into March, and such text gives null.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			format.setLenient(false);
			return format.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}
}
