/*
 * Serves create, read, update, delete, paging, search, approval and Excel export of student
 * rewards under /api/studentreward, with each endpoint gated by @Secured roles and delegating to
 * StudentRewardService. Two paged reads also admit ROLE_STUDENT and then ask UserUtil whether the
 * signed-in User owns the requested student id. The export endpoint loads an .xlsx template
 * through ResourceLoader and fetches the rewards for a school year. It passes the template stream,
 * the response stream and the list to exportAllStudentReward, which groups rewards by condition
 * rewardName 1, 2 and 3 and appends one titled table per non-empty group below the template's top
 * rows.
 */
package com.calrerix.education.rest;

import com.calrerix.education.domain.StudentReward;
import com.calrerix.education.dto.StudentRewardDto;
import com.calrerix.education.dto.functiondto.SearchStudentResearchDisciplineRewardDto;
import com.calrerix.education.dto.view.SearchStudentDto;
import com.calrerix.education.service.StudentRewardService;
import com.calrerix.education.utils.UserUtil;
import com.calrerix.security.domain.User;

import java.io.FileNotFoundException;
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
@RequestMapping("/api/studentreward")
public class RestStudentRewardController {

	/**
	 * Backs every mapped endpoint; the controller keeps no state of its own beyond these two
	 * injected beans.
	 */
	@Autowired
	private StudentRewardService studentRewardService;
	
	/**
	 * Resolves the classpath: template locations used by the export endpoint.
	 */
	@Autowired
	private ResourceLoader resourceLoader;

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentRewardId}", method = RequestMethod.GET)
	public StudentRewardDto getStudentReward(@PathVariable("studentRewardId") String studentRewardId) {
		// The path segment is parsed with new Long, so a non-numeric id ends in
		// NumberFormatException before the service is reached; for the exact path
		// /find_for_decree, Spring prefers that literal mapping over this pattern.
		return studentRewardService.findStudentRewardById(new Long(studentRewardId));
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRewardDto> getStudentRewards(@PathVariable final int pageIndex, @PathVariable final int pageSize) {
		// Two-segment paths land here; page index and size go to the service unchecked.
		return studentRewardService.findAllStudentReward(pageIndex, pageSize);
	}
	
	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/{semesterId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRewardDto> getStudentRewardsBySemester(@PathVariable final int pageIndex,
																 @PathVariable Long semesterId,
																@PathVariable final int pageSize) {
		// Binding is by name, so the three segments are read as semesterId, pageIndex, pageSize in
		// path order whatever the parameter order.
		return studentRewardService.findByPagebyStudentReward(semesterId, pageIndex, pageSize);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentRewardId}", method = RequestMethod.PUT)
	public StudentRewardDto updateStudentReward(@RequestBody StudentRewardDto studentRewardDto,
			@PathVariable("studentRewardId") Long studentRewarddId) {

		// Path id and body go to the service separately; any id the body carries is not compared
		// with the path here.
		return studentRewardService.updateStudentReward(studentRewardDto, studentRewarddId);
	}

	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(method = RequestMethod.POST)
	public StudentRewardDto saveStudentReward(@RequestBody StudentRewardDto studentRewardDto) {
		return studentRewardService.createStudentReward(studentRewardDto);

	}

	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/{studentRewardId}", method = RequestMethod.DELETE)
	public StudentRewardDto removeStudentReward(@PathVariable("studentRewardId") String studentRewardId) {
		// The service hands back the removed entity, which is wrapped in a DTO for the response
		// body.
		StudentReward studentReward = studentRewardService.delete(new Long(studentRewardId));
		return new StudentRewardDto(studentReward);
	}
	
	@Secured({ "ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT","ROLE_STUDENT" })
	@RequestMapping(value = "/{semesterId}/{studentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRewardDto> getStudentRewardsBySemester(@PathVariable final int pageIndex,
			 @PathVariable Long semesterId, @PathVariable Long studentId,
			@PathVariable final int pageSize) {
		
		// When a security context holds an Authentication, the principal must be a User (the cast
		// fails otherwise) and UserUtil must confirm it may see studentId; a failed check returns
		// null, so the client gets an empty body rather than an error status, and with no
		// Authentication the query runs without the check.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication!=null){
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
			if (!hasRegPermission) {
				return null;
			}
		}
		
		// For four segments whose first is exactly student, Spring favours the literal student/...
		// mapping below over this one.
		return studentRewardService.findBySemesterAndStudent(semesterId,studentId, pageIndex, pageSize);
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT","ROLE_STUDENT"})
	@RequestMapping(value = "student/{studentId}/{pageIndex}/{pageSize}", method = RequestMethod.GET)
	public Page<StudentRewardDto> findByStudent(@PathVariable final int pageIndex, @PathVariable Long studentId, @PathVariable final int pageSize) {
		// Same owner gate as the semester-and-student query above.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication!=null){
			User modifiedUser = (User) authentication.getPrincipal();
			Boolean hasRegPermission = UserUtil.userHasStudentOwnerPermission(modifiedUser, studentId);
			if (!hasRegPermission) {
				return null;
			}
		}

		return studentRewardService.findByStudent(studentId,pageIndex,pageSize);
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/findByPage/{pageIndex}/{pageSize}", method = RequestMethod.POST)
	public Page<StudentRewardDto> findByPageStudentReward(@RequestBody SearchStudentResearchDisciplineRewardDto studentResearchDto,@PathVariable int pageIndex, @PathVariable int pageSize) {
		// Filter criteria come in the POST body and paging in the path.
		return studentRewardService.findByPage(studentResearchDto, pageIndex, pageSize);
	}

	@Secured({"ROLE_ADMIN","ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/find_for_decree", method = RequestMethod.GET)
	public List<StudentRewardDto> findStudentRewardForDecree(){
		// Unpaged: the whole list the service selects is returned.
		return studentRewardService.findStudentRewardForDecree();
	}

	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/approvalListStudentReward", method = RequestMethod.POST)
	public List<StudentRewardDto> approvalListStudentReward(@RequestBody SearchStudentDto searchDto) {
		 return studentRewardService.approvalListStudentReward(searchDto);
	}
	
	@Secured({"ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT"})
	@RequestMapping(value = "/approvalbyStudent/{studentId}/{schoolYearId}/{isEndCourseYear}", method = RequestMethod.GET)
	public StudentRewardDto approvalListStudentReward(@PathVariable("studentId") Long studentId,@PathVariable("schoolYearId") Long schoolYearId,@PathVariable("isEndCourseYear") Boolean isEndCourseYear) {
		 // A GET for one student sharing its method name with the list approval above; the second
		 // and fourth service arguments are passed as null.
		 return studentRewardService.approvalStudentReWard(studentId, null, schoolYearId, null,isEndCourseYear);
	}
	
	@Secured({ "ROLE_ADMIN", "ROLE_STUDENT_MANAGERMENT" })
	@RequestMapping(value = "/export/{schoolYearId}/{isEndCourseYear}", method = RequestMethod.POST)
	public void exportStudentReward(WebRequest request, HttpServletResponse response,@PathVariable("schoolYearId") Long schoolYearId,@PathVariable("isEndCourseYear") Boolean isEndCourseYear) {
		try {
			String path_file = "classpath:TKKhenThuong.xlsx";
			// The default template is used unless isEndCourseYear is true, which selects the
			// end-of-course template.
			if(isEndCourseYear) {
				path_file = "classpath:TKKhenThuongCuoiKhoa.xlsx";
			}
			Resource resource = resourceLoader.getResource(path_file);
			InputStream ip = resource.getInputStream();
			List<StudentReward> list = studentRewardService.AllStudentReward(schoolYearId, isEndCourseYear);
			// set name export file before the workbook is written, which commits the response
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-Disposition", "attachment; filename=ThongKeKhenThuong.xlsx");
			// The full workbook is written straight into the servlet stream; flushBuffer then
			// pushes any buffered bytes to the client.
			exportAllStudentReward(ip, response.getOutputStream(), list);
			response.flushBuffer();
		} catch (FileNotFoundException e) {
			// A missing template or a write failure is only printed, and the method returns
			// normally, so the client gets whatever status and bytes were already sent.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the first sheet of the template read from is and writes the workbook to out, which the
	 * caller owns. Template rows 0 to 3 are kept as they are, because rowIndex 1 plus a starting
	 * index of 3 makes sheet row 4 the first row created.
	 */
	public void exportAllStudentReward(InputStream is, OutputStream out,List<StudentReward> list) throws IOException {
		Workbook workbook = new XSSFWorkbook(is);
		Row row = null;
		Cell cell = null;
		Sheet sheet = workbook.getSheetAt(0);

		// The sheet row is always index + rowIndex, and rowIndex never changes, so index alone
		// advances through the output.
		int rowIndex = 1;
		int columnIndex = 0;

		// Bold, centred, thin-bordered style for group titles and column headings.
		CellStyle cellHeaderStyleNormal = workbook.createCellStyle();
		cellHeaderStyleNormal.setBorderBottom(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderTop(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderLeft(BorderStyle.THIN);
		cellHeaderStyleNormal.setBorderRight(BorderStyle.THIN);
		cellHeaderStyleNormal.setAlignment(HorizontalAlignment.CENTER);
		Font font = workbook.createFont();
		font.setBold(true);
		cellHeaderStyleNormal.setFont(font);

		// Same borders and centring without bold, used for data cells.
		CellStyle cellStyleNormal = workbook.createCellStyle();
		cellStyleNormal.setBorderBottom(BorderStyle.THIN);
		cellStyleNormal.setBorderTop(BorderStyle.THIN);
		cellStyleNormal.setBorderLeft(BorderStyle.THIN);
		cellStyleNormal.setBorderRight(BorderStyle.THIN);
		cellStyleNormal.setAlignment(HorizontalAlignment.CENTER);

		// columnIndex is still 0, so this reads template row 0, whose row style is copied onto
		// every created row; the template must have a row 0, since getRow returns null for an
		// absent row.
		row = sheet.getRow(columnIndex);
		CellStyle rowStyle = row.getRowStyle();
		columnIndex = 0;
		

		Integer index = 3;
		
		// doc ds 
		int index_ds =1;
		// STT numbers the rows within a group and restarts at 1 for each group; index_ds counts
		// printed groups and ends each title, so the first non-empty group is suffixed 1 even when
		// the groups before it are empty.
		int STT = 0;
		
		// An empty list skips all grouping, and the template is written back with no rows added.
		if (list.size() > 0) {
			List<StudentReward> lstXX = new ArrayList<StudentReward>();
			List<StudentReward> lstG= new ArrayList<StudentReward>();
			List<StudentReward> lstK= new ArrayList<StudentReward>();
			
			// Rewards whose condition or rewardName is null, or whose rewardName is not 1, 2 or 3,
			// join no group and are left out of the export.
			for (StudentReward reward : list) {
				StudentRewardDto dto = new StudentRewardDto(reward);
				if(dto.getStudentRewardCondition()!=null && dto.getStudentRewardCondition().getRewardName()!=null) {
					Integer reward_id = dto.getStudentRewardCondition().getRewardName();
					if(reward_id==1) {
						lstXX.add(reward);
					}else if(reward_id==2) {
						lstG.add(reward);
					}else if(reward_id==3) {
						lstK.add(reward);
					}
				}
			}
			// doc ds xuat sac
			if(lstXX.size()>0) {
				// Each group is a title row, a heading row, then one row per reward. With two
				// rewards here, the title is at sheet row 4, the headings at 5 and the data at 6
				// and 7, leaving index at 7.
				STT = 1;
				// tieu de
				row = sheet.createRow(index + rowIndex);
				row.setRowStyle(rowStyle);
				columnIndex = 0;
				cell = row.createCell(columnIndex++);
				cell.setCellValue("1. Danh sách "+ index_ds);
				cell.setCellStyle(cellHeaderStyleNormal);
				index++;
				index_ds++;
				
				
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
				cell.setCellValue("Danh hiệu");
				cell.setCellStyle(cellHeaderStyleNormal);
				index++;
				for(StudentReward reward: lstXX) {
					StudentRewardDto dto = new StudentRewardDto(reward);
					row = sheet.createRow(index + rowIndex);
					row.setRowStyle(rowStyle);
					columnIndex = 0;
					cell = row.createCell(columnIndex++);
					// The number is written only when a student code exists, but STT still
					// advances, so a row without a code leaves a gap in the numbering.
					if(dto.getStudent()!=null && dto.getStudent().getStudentCode()!=null) {
						cell.setCellValue(STT);
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudent()!=null && dto.getStudent().getStudentCode()!=null) {
						cell.setCellValue(dto.getStudent().getStudentCode());
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudent()!=null && dto.getStudent().getDisplayName()!=null) {
						cell.setCellValue(dto.getStudent().getDisplayName());
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					// The class name is read from the entity rather than the DTO, with a null
					// check at each step through student and enrollment class.
					if(reward.getStudent()!=null && reward.getStudent().getEnrollmentClass()!=null && reward.getStudent().getEnrollmentClass().getClassName()!=null) {
						cell.setCellValue(reward.getStudent().getEnrollmentClass().getClassName());
					}
					cell.setCellStyle(cellStyleNormal);
					
					
					cell = row.createCell(columnIndex++);
					// Grouping already required a non-null condition for this reward; the label is
					// fixed for the group, and rewardName only decides whether it is written.
					if(dto.getStudentRewardCondition().getRewardName()!=null) {
						Integer index_reward = dto.getStudentRewardCondition().getRewardName();
						cell.setCellValue("Sinh viên Xuất sắc");
					}
					cell.setCellStyle(cellStyleNormal);
					
					index++;
					STT++;
				}
			}
			// doc ds gioi
			if(lstG.size()>0) {
				// STT restarts and index skips three rows. In the example, index 7 becomes 10, so
				// blank rows 8 to 10 separate the groups and this title lands on sheet row 11;
				// with the first group empty the skip still applies and the title starts at row 7.
				STT = 1;
				index+=3;
				// tieu de
				row = sheet.createRow(index + rowIndex);
				row.setRowStyle(rowStyle);
				columnIndex = 0;
				cell = row.createCell(columnIndex++);
				cell.setCellValue("1. Danh sách "+ index_ds);
				cell.setCellStyle(cellHeaderStyleNormal);
				index++;
				index_ds++;
				
				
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
				cell.setCellValue("Danh hiệu");
				cell.setCellStyle(cellHeaderStyleNormal);
				index++;
				for(StudentReward reward: lstG) {
					StudentRewardDto dto = new StudentRewardDto(reward);
					row = sheet.createRow(index + rowIndex);
					row.setRowStyle(rowStyle);
					columnIndex = 0;
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudent()!=null && dto.getStudent().getStudentCode()!=null) {
						cell.setCellValue(STT);
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudent()!=null && dto.getStudent().getStudentCode()!=null) {
						cell.setCellValue(dto.getStudent().getStudentCode());
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudent()!=null && dto.getStudent().getDisplayName()!=null) {
						cell.setCellValue(dto.getStudent().getDisplayName());
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					if(reward.getStudent()!=null && reward.getStudent().getEnrollmentClass()!=null && reward.getStudent().getEnrollmentClass().getClassName()!=null) {
						cell.setCellValue(reward.getStudent().getEnrollmentClass().getClassName());
					}
					cell.setCellStyle(cellStyleNormal);
					
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudentRewardCondition().getRewardName()!=null) {
						Integer index_reward = dto.getStudentRewardCondition().getRewardName();
						cell.setCellValue("Sinh viên Giỏi");
					}
					cell.setCellStyle(cellStyleNormal);
					
					index++;
					STT++;
				}
			}
			// doc ds kha
			if(lstK.size()>0) {
				// Same layout and three-row gap as the previous group, for rewardName 3.
				STT = 1;
				index+=3;
				// tieu de
				row = sheet.createRow(index + rowIndex);
				row.setRowStyle(rowStyle);
				columnIndex = 0;
				cell = row.createCell(columnIndex++);
				cell.setCellValue("1. Danh sách "+ index_ds);
				cell.setCellStyle(cellHeaderStyleNormal);
				index++;
				index_ds++;
				
				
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
				cell.setCellValue("Danh hiệu");
				cell.setCellStyle(cellHeaderStyleNormal);
				index++;
				for(StudentReward reward: lstK) {
					StudentRewardDto dto = new StudentRewardDto(reward);
					row = sheet.createRow(index + rowIndex);
					row.setRowStyle(rowStyle);
					columnIndex = 0;
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudent()!=null && dto.getStudent().getStudentCode()!=null) {
						cell.setCellValue(STT);
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudent()!=null && dto.getStudent().getStudentCode()!=null) {
						cell.setCellValue(dto.getStudent().getStudentCode());
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudent()!=null && dto.getStudent().getDisplayName()!=null) {
						cell.setCellValue(dto.getStudent().getDisplayName());
					}
					cell.setCellStyle(cellStyleNormal);
					
					cell = row.createCell(columnIndex++);
					if(reward.getStudent()!=null && reward.getStudent().getEnrollmentClass()!=null && reward.getStudent().getEnrollmentClass().getClassName()!=null) {
						cell.setCellValue(reward.getStudent().getEnrollmentClass().getClassName());
					}
					cell.setCellStyle(cellStyleNormal);
					
					
					cell = row.createCell(columnIndex++);
					if(dto.getStudentRewardCondition().getRewardName()!=null) {
						Integer index_reward = dto.getStudentRewardCondition().getRewardName();
						cell.setCellValue("Sinh viên Khá");
					}
					cell.setCellStyle(cellStyleNormal);
					
					index++;
					STT++;
				}
			}
		}

		// Template rows and the added groups are serialized to out together; out itself is left
		// open for the caller to flush.
		workbook.write(out);
		workbook.close();
	}

	private void createHeader() {
	}
}
