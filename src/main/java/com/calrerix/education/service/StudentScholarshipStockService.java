/*
 * Service contract for StudentScholarshipStock entities with Long keys, centred on calculating
 * stock records. Calculation is available for a student and a semester, for a whole semester, from
 * a caller-supplied list of StudentSemesterScholarship rows, and by various ids. Methods named
 * calculate and calculateAndSave come in pairs that take the same inputs. Conversion to DTOs, a
 * per-semester DTO listing and scholarship summaries sit alongside.
 */
package com.calrerix.education.service;

import com.calrerix.core.service.GenericService;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentScholarshipStock;
import com.calrerix.education.domain.StudentSemesterScholarship;
import com.calrerix.education.dto.ScholarshipSummaryDto;
import com.calrerix.education.dto.StudentScholarshipStockDto;

import java.util.List;

public interface StudentScholarshipStockService extends GenericService<StudentScholarshipStock, Long>{
    StudentScholarshipStock calculateStudentScholarshipStock(Student student, Semester semester);
    
    List<StudentScholarshipStock> calculateStudentScholarshipStock(Semester semester);
    
    /**
     * Works from a caller-supplied list of semester scholarship rows plus a Semester, rather than
     * from a Student entity.
     */
    StudentScholarshipStock calculateStudentScholarshipStockForOneStudent(List<StudentSemesterScholarship> studentSemesterScholarships, Semester semester);
    
    List<ScholarshipSummaryDto> createScholarshipSummary(Long studentId, Long semesterId);
    
    List<StudentScholarshipStock> calculateStudentScholarshipStockById(Long id);
    
    List<StudentScholarshipStock> calculateAndSaveStudentScholarshipStock(Semester semester);
    
    List<StudentScholarshipStock> calculateAndSaveStudentScholarshipStockById(Long id);

    /**
     * Converts entities to DTOs, whereas getAllBySemesterId returns DTOs directly from a semester
     * id.
     */
    List<StudentScholarshipStockDto> convertToDto(List<StudentScholarshipStock> semesterScholarshipStocks);

    List<StudentScholarshipStockDto> getAllBySemesterId(Long semesterId);

    List<StudentScholarshipStock> calculateStudentScholarshipStockByStudent(Long studentId, Long semesterId);

    /**
     * Takes a stockId and a semesterId and returns one stock, whereas
     * calculateAllStudentStockBySemester takes a single id and returns a list.
     */
    StudentScholarshipStock calculateStudentStockBySemester(Long stockId,Long semesterId);

    List<StudentScholarshipStock> calculateAllStudentStockBySemester(Long studentSemesterId);

}
