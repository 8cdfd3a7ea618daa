/*
 * Serves REST endpoints under /api/std/enrollmentclassreward for reading, updating and deleting
 * class reward records, creating and paging student reward records, and exporting class rewards
 * for a school year as an Excel file. Each handler hands its path or body values to one of the two
 * injected services and returns what that service gives back. Two student-scoped lookups first
 * check that the authenticated user may see the requested student. The export loads a workbook
 * template from the classpath through the ResourceLoader, fills one row per class reward, and
 * streams the workbook into the HTTP response.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.EnrollmentClassReward;
import com.calrerix.education.dto.EnrollmentClassRewardDto;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.service.EnrollmentClassRewardService;
import com.calrerix.education.service.StudentRewardService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.data.domain.Page;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;

@RestController
@RequestMapping(value = "/api/std/enrollmentclassreward")
public class RestEnrollmentClassRewardController {

	@Autowired
	private StudentRewardService studentRewardService;

	@Autowired
	private EnrollmentClassRewardService enrollmentClassRewardService;

	@Autowired
	private ResourceLoader resourceLoader;

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/{enrollmentClassRewardId}", method = RequestMethod.GET)
	public EnrollmentClassRewardDto getEnrollmentClassReward(
			@PathVariable("enrollmentClassRewardId") String enrollmentClassRewardId) {
		// The id arrives as a String and is parsed with new Long, so a non-numeric path segment
		// throws NumberFormatException before the service is called.
		return enrollmentClassRewardService.findEnrollmentClassRewardById(new Long(enrollmentClassRewardId));
	}

	/**
	 * Two path segments after the base path; the single-segment GET above and the three-segment
	 * semester variant below are told apart by segment count.
	 */
	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRewardDto> getStudentRewards(@PathVariable int pageIndex, @PathVariable int pageSize) {
		return studentRewardService.findAllStudentReward(pageIndex, pageSize);
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRewardDto> getStudentRewardsBySemester(@PathVariable int pageIndex,
			@PathVariable Long semesterId, @PathVariable int pageSize) {
		// Path variables bind by name, so the parameter order here differs from the URL order
		// without effect.
		return studentRewardService.findByPagebyStudentReward(semesterId, pageIndex, pageSize);
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/{enrollmentClassRewardId}", method = RequestMethod.PUT)
	public EnrollmentClassRewardDto updateEnrollmentClassReward(
			@RequestBody EnrollmentClassRewardDto enrollmentClassRewardDto,
			@PathVariable("enrollmentClassRewardId") Long enrollmentClassRewardId) {
		// The id comes from the path and is passed separately from the body, so the body does not
		// need to carry it.
		return enrollmentClassRewardService.updateEnrollmentClassReward(enrollmentClassRewardDto,
				enrollmentClassRewardId);
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(method = RequestMethod.POST)
	public StudentRewardDto saveStudentReward(@RequestBody StudentRewardDto studentRewardDto) {
		return studentRewardService.createStudentReward(studentRewardDto);
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/{enrollmentClassRewardId}", method = RequestMethod.DELETE)
	public EnrollmentClassRewardDto removeEnrollmentClassReward(
			@PathVariable("enrollmentClassRewardId") String enrollmentClassRewardId) {
		// The service returns the removed entity, which is wrapped in a DTO so the caller gets
		// back the record that was deleted.
		EnrollmentClassReward enrollmentClassReward = enrollmentClassRewardService
				.delete(new Long(enrollmentClassRewardId));
		return new EnrollmentClassRewardDto(enrollmentClassReward);
	}

	/**
	 * Overload of getStudentRewardsBySemester with four path segments; it also admits
	 * ROLE_STUDENT, which is why the ownership check below is needed.
	 */
	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT"), ("ROLE_STUDENT") })
	@RequestMapping(value = "/{semesterId}/{studentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRewardDto> getStudentRewardsBySemester(@PathVariable int pageIndex,
															  @PathVariable Long semesterId, @PathVariable Long studentId, @PathVariable int pageSize) {
		
		// The ownership check runs only when the security context holds an authentication, and the
		// principal is cast to this application's User type.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();

			// When UserUtil reports no permission, the handler returns null instead of a page, so
			// the service query is never run.
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
			if (!hasRegPermission) {
				return null;
			}
		}

		return studentRewardService.findBySemesterAndStudent(semesterId, studentId, pageIndex, pageSize);
	}

	/**
	 * The literal segment "student" makes this three-segment pattern more specific than
	 * /{semesterId}/{pageIndex}/{pageSize}, so Spring routes such requests here.
	 */
	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT"), ("ROLE_STUDENT") })
	@RequestMapping(value = "student/{studentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRewardDto> findByStudent(@PathVariable int pageIndex, @PathVariable Long studentId,
			@PathVariable int pageSize) {

		// Same ownership gate as the semester-and-student lookup: a user without permission for
		// this studentId gets null.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			User modifiedUser = (User) authentication.getPrincipal();

			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
			if (!hasRegPermission) {
				return null;
			}
			
		}

		return studentRewardService.findByStudent(studentId, pageIndex, pageSize);
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/findByPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<EnrollmentClassRewardDto> findByPageEnrollmentClassReward(
			@RequestBody SearchStudentResearchDisciplineRewardDto studentResearchDto, @PathVariable int pageIndex,
			@PathVariable int pageSize) {
		// POST is used so the search criteria can travel in the request body, while paging stays
		// in the path.
		return enrollmentClassRewardService.findByPage(studentResearchDto, pageIndex, pageSize);
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/find_for_decree", method = RequestMethod.GET)
	public List<StudentRewardDto> findStudentRewardForDecree() {
		return studentRewardService.findStudentRewardForDecree();
	}

	@Secured({ ("ROLE_ADMIN"), ("ROLE_STUDENT_MANAGERMENT") })
	@RequestMapping(value = "/export/{schoolYearId}", method = RequestMethod.POST)
	public void exportEnrollmentClassReward(WebRequest request, HttpServletResponse response,
			@PathVariable("schoolYearId") Long schoolYearId) {
		try {
			// The template workbook is packaged on the classpath; its first sheet already holds
			// the header rows that the data rows are placed beneath.
			String path_file = "classpath:KhenThuongLop.xlsx";
			Resource resource = resourceLoader.getResource(path_file);
			InputStream ip = resource.getInputStream();
			List<EnrollmentClassReward> list = enrollmentClassRewardService.AllEnrollmentClassReward(schoolYearId);
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-Disposition", "attachment; filename=KhenThuongLop.xlsx");
			// Content type and attachment header are set before the body is written, because they
			// must precede any output on the response stream.
			exportAllEnrollmentClassReward(ip, response.getOutputStream(), list);

			response.flushBuffer();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the template from the input stream, appends one styled row per reward, and writes the
	 * whole workbook to out before closing it. An empty list still writes the unchanged template.
	 */
	public void exportAllEnrollmentClassReward(InputStream is, OutputStream out, List<EnrollmentClassReward> list)
			throws IOException {
		Workbook workbook = new XSSFWorkbook(is);
		Sheet sheet = workbook.getSheetAt(0);

		// Data rows go at sheet row index + rowIndex, so with index starting at 3 the first entry
		// lands on zero-based row 4.
		int rowIndex = 1;
		int columnIndex = 0;
		Row row = null;
		Cell cell = null;
		CellStyle cellHeaderStyleNormal = workbook.createCellStyle();
		cellHeaderStyleNormal.setBorderBottom(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderTop(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderLeft(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderRight(BorderStyle.THIN);
		cellHeaderStyleNormal.setAlignment(HorizontalAlignment.CENTER);
		Font font = workbook.createFont();
		font.setBold(true);
		cellHeaderStyleNormal.setFont(font);
		CellStyle cellStyleNormal = workbook.createCellStyle();
		cellStyleNormal.setBorderBottom(BorderStyle.THIN);
		cellStyleNormal.setBorderTop(BorderStyle.THIN);
		cellStyleNormal.setBorderLeft(BorderStyle.THIN);
		cellStyleNormal.setBorderRight(BorderStyle.THIN);
		cellStyleNormal.setAlignment(HorizontalAlignment.CENTER);
		// columnIndex is still 0 here, so this reads the style of the sheet's first row and reuses
		// it for every new data row.
		row = sheet.getRow(columnIndex);
		CellStyle rowStyle = row.getRowStyle();
		columnIndex = 0;
		int index = 3;
		int index_ds = 1;
		if (list.size() > 0) {
			for (EnrollmentClassReward enti : list) {
				EnrollmentClassRewardDto dto = new EnrollmentClassRewardDto(enti);
				// createRow replaces any template row at that position, so the template's rows
				// from index 4 down must be free for data.
				row = sheet.createRow(index + rowIndex);
				row.setRowStyle(rowStyle);
				columnIndex = 0;
				cell = row.createCell(columnIndex++);
				if (dto.getEnrollmentClass() != null) {
					// The ordinal is index - 2, giving 1, 2, 3 for the first three entries. A
					// reward without a class leaves this cell empty but still uses up a number.
					cell.setCellValue(index - 2);
				}
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				if (dto.getEnrollmentClass() != null && dto.getEnrollmentClass().getClassName() != null) {
					cell.setCellValue(dto.getEnrollmentClass().getClassName());
				}
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				if (dto.getEnrollmentClass() != null && dto.getEnrollmentClass().getDepartment() != null) {
					cell.setCellValue(dto.getEnrollmentClass().getDepartment().getShortName());
				}
				cell.setCellStyle(cellStyleNormal);

				// ss is the class size used as the divisor for the three percentage columns; it
				// falls back to 0 when there is no class, which leaves those cells blank.
				int ss = dto.getEnrollmentClass() != null ? dto.getEnrollmentClass().getNumberOfClasses() : 0;
				cell = row.createCell(columnIndex++);
				if (dto.getEnrollmentClass() != null) {
					cell.setCellValue(ss);
				}
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				cell.setCellValue(enti.getNumberOfGoodStudents());
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				if (ss > 0) {
					// The count is cast to float before dividing, so integer division does not
					// truncate: 10 good students in a class of 40 gives 25.0.
					cell.setCellValue(((float) (enti.getNumberOfGoodStudents()) / ss) * 100);
				}
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				cell.setCellValue(enti.getNumberOfVeryGoodStudents());
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				if (ss > 0) {
					cell.setCellValue((((float) (enti.getNumberOfVeryGoodStudents()) / ss) * 100));
				}
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				cell.setCellValue(enti.getNumberOfExcellentStudents());
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				if (ss > 0) {
					cell.setCellValue((((float) (enti.getNumberOfExcellentStudents()) / ss) * 100));
				}
				cell.setCellStyle(cellStyleNormal);

				cell = row.createCell(columnIndex++);
				// The reward code is mapped to a label: 1 writes "Xuất sắc", 2 writes "Tiên tiến",
				// and any other code leaves the cell blank but styled.
				if (dto.getEnrollmentClassRewardCondition().getRewardName() != null) {
					Integer reward_id = dto.getEnrollmentClassRewardCondition().getRewardName();
					if (reward_id.intValue() == 1) {
						cell.setCellValue("Xuất sắc");
					}
					else if (reward_id.intValue() == 2) {
						cell.setCellValue("Tiên tiến");
					}
					
				}
				cell.setCellStyle(cellStyleNormal);

				// Final column is written as an empty string only so that it carries the bordered
				// cell style.
				cell = row.createCell(columnIndex++);
				cell.setCellValue("");
				cell.setCellStyle(cellStyleNormal);

				index++;
			}
		}
		// close() follows write(); everything the caller should receive must already be in the
		// workbook at this point.
		workbook.write(out);
		workbook.close();

	}
}
