/*
 * Reads the first sheet of an .xlsx workbook into StudentSubjectMarkDto objects, one for each data
 * row present in the sheet. A header scan first maps recognised header text to column indexes in a
 * shared static table. The row loop then looks up each property's column in that table, so the
 * scan must finish before any row is read. Each cell is accepted as text or as a number and
 * converted. Properties whose header is absent, and cells of types a property does not handle, are
 * left unset. The file also holds a two-step rounding helper.
 */
package com.calrerix.education.utils;

import com.calrerix.education.Const;
import com.calrerix.education.dto.SemesterDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.SubjectDto;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ImportStudentMarkSubjectUtil {

	/**
	 * Maps a property name to the column index found in the header row. This map is static and
	 * cleared at the start of every header scan, so an index found in one file does not carry
	 * over to the next file. Imports run one at a time because the map is shared.
	 */
	private static Hashtable<String, Integer> hashStudentMarkColumnConfig = new Hashtable<String, Integer>();
	/**
	 * Maps upper-cased header text to the property key used in the column table. Keys and values
	 * are the same strings, so a header is recognised only when its trimmed, upper-cased text
	 * equals one of the entries; re-putting the same pairs on each scan leaves the map unchanged.
	 */
	private static Hashtable<String, String> hashStudentMarkPropertyConfig = new Hashtable<String, String>();
	
	/**
	 * Precondition: scanRowIndex must name a row that exists, since a null row fails on
	 * getPhysicalNumberOfCells. The loop covers indexes 0 to the count of defined cells minus one,
	 * so headers must fill contiguous columns from A: with headers only in A and C the count is 2,
	 * and column C is never examined.
	 */
	private static void scanStudentMarkColumnExcelIndex(Sheet datatypeSheet, int scanRowIndex) {
		hashStudentMarkColumnConfig.clear();
		Row row = datatypeSheet.getRow(scanRowIndex);
		int numberCell = row.getPhysicalNumberOfCells();
		//Add config Student Mark Column
		hashStudentMarkPropertyConfig.put("CODE".toUpperCase(), "CODE");
		hashStudentMarkPropertyConfig.put("MARK".toUpperCase(), "MARK");
				
		hashStudentMarkPropertyConfig.put("MARK4".toUpperCase(), "MARK4");
		
		hashStudentMarkPropertyConfig.put("MAHOCPHAN".toUpperCase(), "MAHOCPHAN");
		hashStudentMarkPropertyConfig.put("LAMONTINHDIEM".toUpperCase(), "LAMONTINHDIEM");
		hashStudentMarkPropertyConfig.put("STUDYTIMES".toUpperCase(), "STUDYTIMES");
		hashStudentMarkPropertyConfig.put("EXAMINATIONNUMBER".toUpperCase(), "EXAMINATIONNUMBER");
		hashStudentMarkPropertyConfig.put("RESULT".toUpperCase(), "RESULT");
		hashStudentMarkPropertyConfig.put("SEMESTER".toUpperCase(), "SEMESTER");
		
		hashStudentMarkPropertyConfig.put("LADIEMCHINHTHUC".toUpperCase(), "LADIEMCHINHTHUC");

		for (int i = 0; i < numberCell; i++) {
			Cell cell = row.getCell(i);
			//Kiểm tra xem chuỗi cell có trùng với 1 config nào ko
			if (cell != null && cell.getCellTypeEnum() == CellType.STRING) {
				String cellValue = cell.getStringCellValue();
				if (cellValue != null && cellValue.length() > 0) {
					// Upper-casing and then trimming makes the match case-insensitive and ignores
					// surrounding spaces, so " mark4 " becomes "MARK4".
					cellValue = cellValue.toUpperCase().trim();
					String propertyName = hashStudentMarkPropertyConfig.get(cellValue);
					if (propertyName != null) {
						// If two header cells match the same property, the later column overwrites
						// the earlier one.
						hashStudentMarkColumnConfig.put(propertyName, i);
					}
				}
			}

		}
	}

	/**
	 * Row 0 is the header, and data rows run from index 1 through getLastRowNum inclusive. An
	 * IOException while opening is printed and an empty list is returned. A NumberFormatException
	 * from the parseDouble or parseInt calls outside the inner try blocks is not caught, so it
	 * leaves this method and every row read so far is lost.
	 */
	public static synchronized List<StudentSubjectMarkDto> getListStudentMarkDtoFromInputStream(InputStream is) {
		List<StudentSubjectMarkDto> ret = new ArrayList<StudentSubjectMarkDto>();
		try {
			// XSSFWorkbook reads only the OOXML (.xlsx) format.
			Workbook workbook = new XSSFWorkbook(is);
			Sheet datatypeSheet = workbook.getSheetAt(0);
			scanStudentMarkColumnExcelIndex(datatypeSheet, 0);
			//Đọc dữ liệu
			int rowIndex = 1;
			int num = datatypeSheet.getLastRowNum();
			while (rowIndex <= num) {
				Row currentRow = datatypeSheet.getRow(rowIndex);
				if (rowIndex==4860) {
					System.out.println(rowIndex);
				}
				Cell currentCell = null;
				// Rows absent from the sheet are skipped. Any row that is present yields a DTO,
				// even when none of its mapped cells holds a usable value.
				if (currentRow != null) {
					StudentSubjectMarkDto dto = new StudentSubjectMarkDto();

					Integer index = hashStudentMarkColumnConfig.get("CODE");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							String studentCode = currentCell.getStringCellValue();
							StudentDto student = new StudentDto();
							student.setStudentCode(studentCode);
							dto.setStudent(student);
						}else if (currentCell != null && currentCell.getCellTypeEnum() == CellType.NUMERIC) {
							Double value = currentCell.getNumericCellValue();
							// "%.0f" writes a numeric code without a fractional part, so a cell
							// holding 2012345.0 becomes "2012345" rather than "2012345.0".
							String studentCode = String.format("%.0f", value);
							StudentDto student = new StudentDto();
							student.setStudentCode(studentCode);
							dto.setStudent(student);
						}
					}
					index = hashStudentMarkColumnConfig.get("MARK");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						// For a formula cell getNumericCellValue returns the cached result, which
						// is why the cached result type must be numeric.
						if (currentCell != null && (currentCell.getCellTypeEnum() == CellType.NUMERIC
								|| currentCell.getCellTypeEnum() == CellType.FORMULA && currentCell.getCachedFormulaResultTypeEnum() == CellType.NUMERIC)) {
							double mark = currentCell.getNumericCellValue();
							 dto.setMark(mark);
						}else if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							String strMark = currentCell.getStringCellValue();
							// Text equal to "null" in any case, after trimming, sets the mark to
							// null. Any other text goes to Double.parseDouble, so an empty or
							// non-numeric string throws NumberFormatException.
							if(strMark != null && !strMark.trim().toLowerCase().equals("NULL".toLowerCase())) {
								double mark = Double.parseDouble(strMark);
								 dto.setMark(mark);
							}else {
								 dto.setMark(null);
							}
							
						}
					}
					
					index = hashStudentMarkColumnConfig.get("MARK4");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						if (currentCell != null && (currentCell.getCellTypeEnum() == CellType.NUMERIC
								|| currentCell.getCellTypeEnum() == CellType.FORMULA && currentCell.getCachedFormulaResultTypeEnum() == CellType.NUMERIC)) {
							double mark = currentCell.getNumericCellValue();
							 dto.setMark4(mark);
						}else if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							String strMark = currentCell.getStringCellValue();
							// Unlike MARK, this branch has no "null" check, so every text cell
							// must parse as a number.
							double mark = Double.parseDouble(strMark);
							 dto.setMark4(mark);
						}
					}

					index = hashStudentMarkColumnConfig.get("MAHOCPHAN");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						// Numeric subject codes use the same "%.0f" formatting as student codes.
						if (currentCell != null && currentCell.getCellTypeEnum() == CellType.NUMERIC) {
							Double value = currentCell.getNumericCellValue();
							String subjectCode = String.format("%.0f", value);
							SubjectDto subject = new SubjectDto();
							subject.setSubjectCode(subjectCode);
							dto.setSubject(subject);
						}else if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							String subjectCode = currentCell.getStringCellValue();
							SubjectDto subject = new SubjectDto();
							subject.setSubjectCode(subjectCode);
							dto.setSubject(subject);
						}
					}
					index = hashStudentMarkColumnConfig.get("STUDYTIMES");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						if (currentCell != null && currentCell.getCellTypeEnum() == CellType.NUMERIC) {
							Double value = currentCell.getNumericCellValue();
							// intValue truncates toward zero, so a cell holding 2.9 gives a study
							// time of 2.
							dto.setStudyTime(value.intValue());
						}else if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							String strValue = currentCell.getStringCellValue();
							// parseInt accepts only integer text, so "2.0" throws
							// NumberFormatException.
							Integer value = Integer.parseInt(strValue);
							dto.setStudyTime(value);
						}
					}
					index = hashStudentMarkColumnConfig.get("SEMESTER");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						// Only text cells are read here; a semester cell stored as a number leaves
						// the semester unset.
						if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							 String strValue = currentCell.getStringCellValue();
							 SemesterDto semester = new SemesterDto();
							 semester.setSemesterCode(strValue);
							 dto.setSemester(semester);
						}
					}
					index = hashStudentMarkColumnConfig.get("EXAMINATIONNUMBER");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						if (currentCell != null && currentCell.getCellTypeEnum() == CellType.NUMERIC) {
							Double value = currentCell.getNumericCellValue();
							dto.setExamRound(value.intValue());
						}else if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							String strValue = currentCell.getStringCellValue();
							Integer value = Integer.parseInt(strValue);
							dto.setExamRound(value);
						}
					}
					index = hashStudentMarkColumnConfig.get("LAMONTINHDIEM");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						if (currentCell != null && currentCell.getCellTypeEnum() == CellType.NUMERIC) {
							Double value = currentCell.getNumericCellValue();
							// Any positive value means counted; 0 or a negative value means not
							// counted.
							dto.setIsCounted((value > 0));
						}else if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							String strValue = currentCell.getStringCellValue();
							// Text that is not an integer is ignored and leaves isCounted unset,
							// rather than failing the import.
							try {
								Integer value = Integer.parseInt(strValue); 
								dto.setIsCounted(value > 0);
							}catch(Exception e) {
								
							}
						
						}
					}
					index = hashStudentMarkColumnConfig.get("RESULT");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						String result = null;
						
						if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							result = currentCell.getStringCellValue();
						}
						
						if (result != null) {
							// Matching is exact and case-sensitive, so any other text, including
							// lower-case "dat", leaves the result unset.
							if (result.equals("DAT")) {
								dto.setResult(Const.StudentSubjectMarkResult.PASSED.getValue());
							}else if (result.equals("THILAI")) {
								dto.setResult(Const.StudentSubjectMarkResult.RETEST.getValue());
							}else if (result.equals("HOCLAI")) {
								dto.setResult(Const.StudentSubjectMarkResult.RELEARNING.getValue());
							}	
						}
					}
					index = hashStudentMarkColumnConfig.get("LADIEMCHINHTHUC");
					if (index != null) {
						currentCell = currentRow.getCell(index);
						// Same rule as LAMONTINHDIEM: a positive value sets accepted, and
						// unparseable text leaves the flag unset.
						if (currentCell != null && currentCell.getCellTypeEnum() == CellType.NUMERIC) {
							Double value = currentCell.getNumericCellValue();
							dto.setIsAccepted((value > 0));
						}else if (currentCell != null && currentCell.getCellTypeEnum() == CellType.STRING) {
							String strValue = currentCell.getStringCellValue();
							try {
								Integer value = Integer.parseInt(strValue); 
								dto.setIsAccepted(value > 0);
							}catch(Exception e) {
								
							}
						
						}
					}
					// Every imported row carries this fixed note.
					dto.setNote("Import From Excel Data");
					ret.add(dto);
				}
				rowIndex++;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Rounds twice with HALF_UP, first to scale + 1 places and then to scale places, so a digit
	 * two places past the scale can push the result up. With scale 1 and value 1.249, the first
	 * step gives 1.25 and the second gives 1.3, where a single rounding would give 1.2.
	 */
	public static double getRoundUpValue(int scale,double value) {
		Double ret = new BigDecimal(value).setScale(scale + 1, RoundingMode.HALF_UP).doubleValue();
		return new BigDecimal(ret).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
	
	public static void main(String[] agrs) {
		try {
			double value = 5.446;
			value = getRoundUpValue(1, value);
			System.out.print(value); 
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
