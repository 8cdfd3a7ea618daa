/*
 * Generates a student code from a year prefix, one education level character, up to three
 * speciality characters and a four-digit running number, then sets it on the student. The running
 * number comes from a StudentCodeKey counter for each course year, education level and speciality.
 * These counters are cached in a static map shared by all instances and loaded from the repository
 * on a miss. The lookup, increase, cache write and save all run under the lock, and the code is
 * only set on the loaded student, with no save call here.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCodeKey;
import com.calrerix.education.repository.StudentCodeKeyRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.StudentCodeKeyService;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentCodeKeyServiceImpl extends GenericServiceImpl<StudentCodeKey, Long> implements StudentCodeKeyService {

	private static Integer CurrentKeyCodeValue = null;
	/**
	 * Keyed by the same string built as hashKey, where the empty key holds the counter for
	 * students without an enrollment class. Entries stay for the life of the class, so later calls
	 * reuse the cached counter instead of reloading it.
	 */
	private static Hashtable<String, StudentCodeKey> hashKeyCodeValue = new Hashtable<String, StudentCodeKey>();
	ReentrantLock lock = new ReentrantLock();

	@Autowired
	StudentCodeKeyRepository repository;

	@Autowired
	StudentRepository studentRepository;

	@Autowired
	EntityManager manager;

	@Override
	public Boolean createStudentCode(Long id) {
		Student student = studentRepository.findOne(id);
		String studentCode = "";
		Integer keyCode = null;
		Long specialityId = null;
		Long educationLevelId = null;
		Long  courseYearId = null;
		String hashKey = "";

		if (student.getEnrollmentClass() != null && student.getEnrollmentClass().getCourseyear() != null
				&& student.getEnrollmentClass().getCourseyear().getYear() != null) {
			// The prefix is the year minus 2000 with no padding: a course year of 2023 gives "23",
			// while 2009 gives "9".
			studentCode = new Long(student.getEnrollmentClass().getCourseyear().getYear().intValue() - 2000).toString();//năm học
		} else if (student.getYearOfAdmission() != null) {
			studentCode = new Long(student.getYearOfAdmission().intValue() - 2000).toString();//năm tuyển sinh
		} else {
			studentCode = new Long(Calendar.getInstance().get(Calendar.YEAR) - 2000).toString();//năm máy tính
		}
		if(student.getEnrollmentClass()!=null) {
			specialityId = student.getEnrollmentClass().getSpeciality().getId();
			educationLevelId = student.getEnrollmentClass().getEducationLevel().getId();
			courseYearId = student.getEnrollmentClass().getCourseyear().getId();
			
			// The cache key has the form courseYearId_levelId_specialityId, e.g. "5_2_17". It
			// stays empty when there is no enrollment class.
			hashKey = courseYearId +"_" +educationLevelId.toString()+"_" +specialityId.toString();

		// Only the first character of the level's numeric code is added, or "x" when the course
		// year, its level or that code is missing or empty.
		if (student.getEnrollmentClass().getCourseyear() != null
				&& student.getEnrollmentClass().getCourseyear().getEducationLevel() != null
				&& student.getEnrollmentClass().getCourseyear().getEducationLevel().getNumbericCode() != null
				&& student.getEnrollmentClass().getCourseyear().getEducationLevel().getNumbericCode().length()>=1) {
			studentCode += student.getEnrollmentClass().getCourseyear().getEducationLevel().getNumbericCode()
					.toString().substring(0, 1);
		} else {
			studentCode += "x";
		}
		// Takes the speciality's numeric code, else its plain code, cut to the first three
		// characters, or "yyy" when neither is set. A shorter code is kept whole, so this part can
		// be under three characters.
		if (student.getEnrollmentClass().getSpeciality().getNumbericCode() != null) {
			if(student.getEnrollmentClass().getSpeciality().getNumbericCode().length()>=3) {
				studentCode += student.getEnrollmentClass().getSpeciality().getNumbericCode().substring(0, 3);
			}else {
				studentCode += student.getEnrollmentClass().getSpeciality().getNumbericCode();
			}
		} else if (student.getEnrollmentClass().getSpeciality().getCode() != null) {
			if(student.getEnrollmentClass().getSpeciality().getCode().length()>=3) {
				studentCode +=  student.getEnrollmentClass().getSpeciality().getCode().substring(0, 3);
			}else {
				studentCode += student.getEnrollmentClass().getSpeciality().getCode();
			}
		} else {
			studentCode += "yyy";
		}
		}else {
			studentCode += "xyyy";//khi sinh viên chưa chuyển lớp, chuyển khóa.
		}
		// Looks up the shared counter for this course year, level and speciality, or the one of the
		// students without a class. On a miss, the
		// first stored row is used, or a new unsaved key is built for the class.
		lock.lock();
		try {
		StudentCodeKey courseYearCode  = hashKeyCodeValue.get(hashKey) ;
		if (courseYearCode == null) {
			// When several stored rows match, the first one returned is used.
			List<StudentCodeKey>  courseYearCodes = student.getEnrollmentClass() != null ? repository.findByCourseYearSpecialityAndLevel(courseYearId, specialityId, educationLevelId) : repository.findWithoutClass();
			if(courseYearCodes!=null  &&  courseYearCodes.size()>0) {
				courseYearCode = courseYearCodes.get(0);
			}else {
				courseYearCode = new StudentCodeKey();
				// Without an enrollment class the key keeps no course year, speciality or level.
				if (student.getEnrollmentClass() != null) {
					courseYearCode.setCourseYearId(student.getEnrollmentClass().getCourseyear().getId());
					courseYearCode.setSpeciality(student.getEnrollmentClass().getSpeciality());
					courseYearCode.setEducationLevel(student.getEnrollmentClass().getEducationLevel());
				}
			}
		}

			// The counter is increased before it is read, so this call uses the value after its
			// own increase. The same object is then cached and saved.
			courseYearCode.increaseValue();
			hashKeyCodeValue.put(hashKey, courseYearCode);
			keyCode = courseYearCode.getKeyValue();
			Thread.sleep(20000);
			repository.save(courseYearCode);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		// Pads to at least four digits, so 42 becomes "0042". Level code "2" and speciality code
		// "7480201" in 2023 then give "23" + "2" + "748" + "0042" = "2327480042". Numbers above
		// 9999 keep all their digits.
		studentCode += String.format("%04d", keyCode); //format lấy 4 số, nếu không đủ sẽ thêm sô 0.
		student.setStudentCode(studentCode);

		return true;
	}

}
