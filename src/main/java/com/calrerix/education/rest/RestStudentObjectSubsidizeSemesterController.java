/*
 * Exposes REST endpoints for subsidize-semester records of student objects under
 * /api/std/student_object_subsidize_semester, each limited to ROLE_ADMIN or
 * ROLE_STUDENT_MANAGERMENT. Paging, lookup, create, update, delete and filtering are delegated
 * unchanged to StudentObjectSubsidizeSemesterService. The export endpoint loads an .xlsx template
 * from the classpath and asks the service for every record matching the filter. It hands both to
 * exportAllStudentObjectSubsidizeSemester, which writes one titled section per subsidize object
 * into the template's first sheet and streams the workbook into the response.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentObjectSubsidizeSemester;
import com.calrerix.education.dto.StudentObjectSubsidizeDto;
import com.calrerix.education.dto.StudentObjectSubsidizeSemesterDto;
import com.calrerix.education.service.StudentObjectSubsidizeSemesterService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;

@RestController
@RequestMapping("/api/std/student_object_subsidize_semester")
public class RestStudentObjectSubsidizeSemesterController{
	@Autowired
	private StudentObjectSubsidizeSemesterService studentObjectSubsidizeSemesterService;
	/**
	 * Resolves the classpath template that the export endpoint fills in.
	 */
	@Autowired
	private ResourceLoader resourceLoader;

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/findByPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
    public Page<StudentObjectSubsidizeSemesterDto> findByPageStudentObjectSubsidizeSemester(
    	    @RequestBody StudentObjectSubsidizeDto studentObjectSubsidizeDto,
            @PathVariable int pageIndex, 
            @PathVariable int pageSize
    	) {
    	// The filter comes from the JSON body and the paging values from the URL; both go to the
    	// service untouched, so their base and range are whatever findByPage accepts.
    	return studentObjectSubsidizeSemesterService.findByPage(studentObjectSubsidizeDto, pageIndex,
				pageSize);
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/{studentObjectSubsidizeSemesterId}", method = RequestMethod.GET)
	public StudentObjectSubsidizeSemesterDto getStudentObjectSubsidizeSemester(
			@PathVariable("studentObjectSubsidizeSemesterId") String studentObjectSubsidizeSemesterId
				) {
		// The id arrives as text and is parsed with new Long, so a non-numeric path segment throws
		// NumberFormatException before the service is called.
		return studentObjectSubsidizeSemesterService.findStudentObjectSubsidizeSemesterById(new Long(studentObjectSubsidizeSemesterId));
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/{studentObjectSubsidizeSemesterId}", method = RequestMethod.PUT)
	public StudentObjectSubsidizeSemesterDto updateStudentObjectSubsidizeSemester(@RequestBody StudentObjectSubsidizeSemesterDto studentObjectSubsidizeSemesterDto,
			@PathVariable("studentObjectSubsidizeSemesterId") Long studentObjectSubsidizeSemesterId) {
		// Unlike the GET and DELETE handlers, the id is bound directly as Long, so Spring rejects
		// a non-numeric segment during request binding.
		return studentObjectSubsidizeSemesterService.updateStudentObjectSubsidizeSemester(studentObjectSubsidizeSemesterDto, studentObjectSubsidizeSemesterId);
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(method = RequestMethod.POST)
	public StudentObjectSubsidizeSemesterDto saveStudentObjectSubsidizeSemester(
			@RequestBody StudentObjectSubsidizeSemesterDto studentObjectSubsidizeSemesterDto
			) {
		return studentObjectSubsidizeSemesterService.createStudentObjectSubsidizeSemester(studentObjectSubsidizeSemesterDto);
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
    @RequestMapping(value = "/{studentObjectSubsidizeSemesterId}", method = RequestMethod.DELETE)
	public StudentObjectSubsidizeSemesterDto removeStudentObjectSubsidizeSemester(
			@PathVariable("studentObjectSubsidizeSemesterId") String studentObjectSubsidizeSemesterId
			) {
		// Parses the id the same way as the GET handler and wraps the entity returned by the
		// service in a new DTO for the response.
		StudentObjectSubsidizeSemester studentObjectSubsidize = studentObjectSubsidizeSemesterService.delete(new Long(studentObjectSubsidizeSemesterId));
		return new StudentObjectSubsidizeSemesterDto(studentObjectSubsidize);
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/result/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public List<StudentObjectSubsidizeSemesterDto> filterStudentObjectSubsidizeSemester(
			@RequestBody StudentObjectSubsidizeDto studentObjectSubsidizeDto,
			@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Takes the same filter and paging inputs as findByPage, but the result is a plain List,
		// so callers get no total count.
		return studentObjectSubsidizeSemesterService.resultStudentObjectSubsidizeSemester(
				  studentObjectSubsidizeDto, 
				  pageIndex,
				  pageSize);
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/export/", method = RequestMethod.POST)
	public void exportStudentObjectSubsidizeSemester(
			WebRequest request,
			HttpServletResponse response,
			@RequestBody StudentObjectSubsidizeDto studentObjectSubsidizeDto) throws IOException{
		try {
			// The workbook is built from this template, so its first sheet's existing content is
			// kept except for the rows that the export creates from row 3 onward.
			String path_file = "classpath:TrocapXH.xlsx";
			Resource resource = resourceLoader.getResource(path_file);
			InputStream ip = resource.getInputStream();
			// Unpaged: every record matching the filter goes into the file.
			List<StudentObjectSubsidizeSemesterDto> list =
					studentObjectSubsidizeSemesterService.findAllStudentObjectSubsidizeSemester(studentObjectSubsidizeDto);
		    // The headers are set before any bytes are written; the download name is always
		    // ThongKeKhenThuong.xlsx, whatever the filter is.
		    response.setContentType("application/vnd.ms-excel");
		    response.setHeader("Content-Disposition", "attachment; filename=ThongKeKhenThuong.xlsx");
			this.exportAllStudentObjectSubsidizeSemester(ip,response.getOutputStream(), list);
		    response.flushBuffer();
		} catch (IOException e) {
			// An IOException from reading the template or writing the response is printed and
			// swallowed here, so it doesn't reach the caller, and the client may get a partial or
			// empty body.
			e.printStackTrace();
		}
	}


	/**
	 * Loads the workbook from is and appends one row per item. A title row and a header row are
	 * inserted whenever an item's subsidize object id hasn't been seen yet. The whole workbook is
	 * then written to out.
	 */
	public void exportAllStudentObjectSubsidizeSemester(InputStream is, OutputStream out, List<StudentObjectSubsidizeSemesterDto> list) throws IOException {
        Workbook workbook = new XSSFWorkbook(is);
        Sheet sheet = workbook.getSheetAt(0);
        // rowIndex is a fixed offset of 1 added to every row position. Because index also starts
        // at 2, the first title row lands at sheet row 3 (zero-based).
        int rowIndex = 1;
    	int columnIndex = 0;

        Row row = null;
        Cell cell = null;
        // Three styles are used: bold, centred and bordered for column headers; bold, left-aligned
        // and bordered for section titles; plain, centred and bordered for data cells. The first
        // two share one bold font.
        CellStyle cellHeaderStyleNormal = workbook.createCellStyle();
		cellHeaderStyleNormal.setBorderBottom(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderTop(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderLeft(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderRight(BorderStyle.THIN);
		cellHeaderStyleNormal.setAlignment(HorizontalAlignment.CENTER);
		
		CellStyle cellTitleStyleNormal = workbook.createCellStyle();
		cellTitleStyleNormal.setBorderBottom(BorderStyle.THIN);
		cellTitleStyleNormal.setBorderTop(BorderStyle.THIN);
		cellTitleStyleNormal.setBorderLeft(BorderStyle.THIN);
		cellTitleStyleNormal.setBorderRight(BorderStyle.THIN);
		cellTitleStyleNormal.setAlignment(HorizontalAlignment.LEFT);
		Font font = workbook.createFont();
		font.setBold(true);
		cellHeaderStyleNormal.setFont(font);
		cellTitleStyleNormal.setFont(font);

        CellStyle cellStyleNormal = workbook.createCellStyle();
		cellStyleNormal.setBorderBottom(BorderStyle.THIN);
		cellStyleNormal.setBorderTop(BorderStyle.THIN);
		cellStyleNormal.setBorderLeft(BorderStyle.THIN);
		cellStyleNormal.setBorderRight(BorderStyle.THIN);
		cellStyleNormal.setAlignment(HorizontalAlignment.CENTER);

		// columnIndex is still 0 here, so this reads the template's first row, and that row's
		// style is copied onto every row created below.
		row = sheet.getRow(columnIndex);
		CellStyle rowStyle = row.getRowStyle();
    	columnIndex = 0;
		// index is the row cursor (sheet row = index + rowIndex), index_ds numbers the sections
		// starting at 1, and index_list numbers the rows within the current section.
		int index = 2;
		int index_ds = 1;
		int index_list = 0;
		// An empty list skips all generation, so the output is the template unchanged.
		if(list.size() > 0) {
			// Holds the ids of subsidize objects that already have a section. An item whose id is
			// already here is appended under the current section, so items must arrive grouped by
			// subsidize object for each section to hold only its own rows.
			List<Long> lstStudentObjectSemesterIdsList = new ArrayList<Long>();
			for(StudentObjectSubsidizeSemesterDto item: list) {
				// Each new subsidize object starts its own titled section with a header row
				if(!lstStudentObjectSemesterIdsList.contains(item.getStudentObjectSubsidize().getId())) {
					// Restarts the TT numbering for the new section.
					index_list = 0;
					lstStudentObjectSemesterIdsList.add(item.getStudentObjectSubsidize().getId());	
					// From the second section on, two rows are skipped to leave a gap. Trace:
					// section one takes title row 3, header row 4 and data rows 5 and 6 for two
					// items, leaving index at 6. The next section moves index to 8, so its title
					// is at row 9 and rows 7 and 8 stay blank.
					if(index_ds > 1) {
						index += 2;
					}
					row = sheet.createRow(index + rowIndex);
					row.setRowStyle(rowStyle);
					columnIndex = 0;
					cell = row.createCell(columnIndex++);
					// Stays empty if the subsidize object or its student object is missing, giving
					// a title such as "2. Danh sách " with no name.
					String name = "";
					if(item.getStudentObjectSubsidize() != null && item.getStudentObjectSubsidize().getStudentObject() != null) {
						name = item.getStudentObjectSubsidize().getStudentObject().getName();
					}
					cell.setCellValue(index_ds+". "+"Danh sách "+name);
					cell.setCellStyle(cellTitleStyleNormal);	
					// The title is merged over columns 0 to 6 of its own row.
					sheet.addMergedRegion(new CellRangeAddress(index + rowIndex,index + rowIndex,0,6));
					index++;
					index_ds++;
					// The header row sits directly below the title and has eight labelled columns,
					// starting with TT.
					row = sheet.createRow(index + rowIndex);
					row.setRowStyle(rowStyle);
					columnIndex = 0;
					cell = row.createCell(columnIndex++);
					cell.setCellValue("TT");
					cell.setCellStyle(cellHeaderStyleNormal);	
					
					cell = row.createCell(columnIndex++);
					cell.setCellValue("Mã sinh viên");
					cell.setCellStyle(cellHeaderStyleNormal);	
					
					cell = row.createCell(columnIndex++);
					cell.setCellValue("Họ và tên");
					cell.setCellStyle(cellHeaderStyleNormal);	

					cell = row.createCell(columnIndex++);
					cell.setCellValue("Lớp");
					cell.setCellStyle(cellHeaderStyleNormal);	
					
					cell = row.createCell(columnIndex++);
					cell.setCellValue("Đối tượng");
					cell.setCellStyle(cellHeaderStyleNormal);	
					
					cell = row.createCell(columnIndex++);
					cell.setCellValue("Mức hưởng mỗi tháng");
					cell.setCellStyle(cellHeaderStyleNormal);	
					
					cell = row.createCell(columnIndex++);
					cell.setCellValue("Số tháng");
					cell.setCellStyle(cellHeaderStyleNormal);	
					
					cell = row.createCell(columnIndex++);
					cell.setCellValue("Số tiền thực nhận");
					cell.setCellStyle(cellHeaderStyleNormal);	
					// Moves the cursor past the header so the first data row follows it.
					index++;
				}
				row = sheet.createRow(index + rowIndex);
				row.setRowStyle(rowStyle);
				columnIndex = 0;
				// Incremented before writing, so TT counts 1, 2, 3 within each section.
				index_list++;
				cell = row.createCell(columnIndex++);
				cell.setCellValue(index_list);
				cell.setCellStyle(cellStyleNormal);	
				
				// Each data cell is created and styled even when its value is missing, which keeps
				// the bordered grid complete; only setCellValue is skipped.
				cell = row.createCell(columnIndex++);
				if(item.getStudent() != null && item.getStudent().getStudentCode() != null) {
					cell.setCellValue(item.getStudent().getStudentCode());
				}
				cell.setCellStyle(cellStyleNormal);		

				cell = row.createCell(columnIndex++);
				if(item.getStudent() != null && item.getStudent().getDisplayName() != null) {
					cell.setCellValue(item.getStudent().getDisplayName());
				}
				cell.setCellStyle(cellStyleNormal);	
				
				cell = row.createCell(columnIndex++);
				if(item.getStudent() != null && item.getStudent().getEnrollmentClass() != null && item.getStudent().getEnrollmentClass().getClassName() != null) {
					cell.setCellValue(item.getStudent().getEnrollmentClass().getClassName());
				}
				cell.setCellStyle(cellStyleNormal);	

				cell = row.createCell(columnIndex++);
				if(item.getStudentObjectSubsidize() != null && item.getStudentObjectSubsidize().getStudentObject() != null) {
					cell.setCellValue(item.getStudentObjectSubsidize().getStudentObject().getName());
				}
				cell.setCellStyle(cellStyleNormal);	

				cell = row.createCell(columnIndex++);
				if(item.getStudentObjectSubsidize() != null ) {
					cell.setCellValue(item.getStudentObjectSubsidize().getMoney_subsidize());
				}
				cell.setCellStyle(cellStyleNormal);	

				cell = row.createCell(columnIndex++);
				if(item.getStudentObjectSubsidize() != null ) {
					// The month count is treated as 0 when unset, here and again in the amount
					// column.
					int month = 0;
					if(item.getStudentObjectSubsidize().getNumber_month_subsidize() != null) {
						month = item.getStudentObjectSubsidize().getNumber_month_subsidize();
					}
					cell.setCellValue(month);
				}
				cell.setCellStyle(cellStyleNormal);	
				
				cell = row.createCell(columnIndex++);
				if(item.getStudentObjectSubsidize() != null ) {
					int month = 0;
					if(item.getStudentObjectSubsidize().getNumber_month_subsidize() != null) {
						month = item.getStudentObjectSubsidize().getNumber_month_subsidize();
					}
					// Amount = monthly subsidy × months, for example 500000 × 5 = 2500000; with no
					// month count the amount is 0.
					Float money = item.getStudentObjectSubsidize().getMoney_subsidize() *  month;
					cell.setCellValue(money);
				}
				cell.setCellStyle(cellStyleNormal);	
				// Advances the cursor after every data row; the gaps between sections are added on
				// top of this.
				index++;
			}
		}
        // Written only after all rows exist; the export endpoint flushes the response buffer
        // afterward.
        workbook.write(out);
        workbook.close();
    }
}
