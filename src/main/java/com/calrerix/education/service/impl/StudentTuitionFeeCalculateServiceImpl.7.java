package com.calrerix.education.service.impl;

import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.domain.StudentTuitionFeeCalculate;
import com.calrerix.education.domain.StudentTuitionFeeCalculateDetail;
import com.calrerix.education.dto.ClassSemesterTuitionDiscountSummaryDto;
import com.calrerix.education.dto.EnrollmentClassDto;
import com.calrerix.education.dto.StudentDto;
import com.calrerix.education.dto.StudentStatusStudentSemesterDto;
import com.calrerix.education.dto.StudentTuitionFeeCalculateDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.SearchTutionDiscountDto;
import com.calrerix.education.dto.reportdto.StudentTutionDiscountReportDto;
import com.calrerix.education.repository.StudentTuitionFeeCalculateRepository;
import com.calrerix.education.service.EnrollmentClassService;
import com.calrerix.education.service.StudentTuitionFeeCalculateService;
import com.calrerix.education.utils.EducationConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentTuitionFeeCalculateServiceImpl extends GenericServiceImpl<StudentTuitionFeeCalculate, Long> implements StudentTuitionFeeCalculateService {

    @Autowired
    StudentTuitionFeeCalculateRepository studentTuitionFeeCalculateRepository;

    @Autowired
    EnrollmentClassService enrollmentClassService;
    @Autowired
    UserTrainingBaseService userTrainingBaseService;
    public List<StudentTuitionFeeCalculateDto> convertListEntityToDto(List<StudentTuitionFeeCalculate> list) {
        // Returns null, not an empty list, when the input is null or empty.
        if (list != null && list.size() > 0) {
            List<StudentTuitionFeeCalculateDto> ret = new ArrayList<>();
            for (StudentTuitionFeeCalculate entity : list) {
                StudentTuitionFeeCalculateDto dto = new StudentTuitionFeeCalculateDto(entity);
                ret.add(dto);
            }
            return ret;
        }
        return null;
    }

    @Override
    public  List<StudentTutionDiscountReportDto> getListStudentTuitionDiscountFromYear(SearchTutionDiscountDto searchDto) {
        List<StudentTutionDiscountReportDto> ret = new ArrayList<>();
        // The bounds keep only rows with a discount from 0.0001 up to but not including 100.1. A
        // 0% discount is left out, while a full 100% discount is kept. These bounds overwrite any
        // percent range the caller put in searchDto.
        Double minDiscountPercent = 0.0001;
        Double maxDiscountPercent = 100.1;
        searchDto.setMinDiscountPercent(minDiscountPercent);
        searchDto.setMaxDiscountPercent(maxDiscountPercent);
        List<StudentDto> list = getListStudentTuitionBySearch(searchDto);
        if (list != null && list.size() > 0) {
            for (StudentDto studentDto : list) {
                Integer numberOfCredit = 0;
                Integer numberOfCreditFree = 0;
                Integer numberOfCreditDecrease = 0;
                Double amountFree = 0.0;
                Double amountDecrease = 0.0;
                StudentTutionDiscountReportDto item = new StudentTutionDiscountReportDto();
                item.setStudentCode(studentDto.getStudentCode());
                item.setDisplayName(studentDto.getDisplayName());
                if (studentDto.getClassName() != null) {
                    item.setClassName(studentDto.getClassName());
                } else if (studentDto.getEnrollmentClass() != null && studentDto.getEnrollmentClass().getClassName() != null) {
                    item.setClassName(studentDto.getEnrollmentClass().getClassName());
                }

                // If searchDto has no semester id, null is passed here as the semester.
                List<StudentTuitionFeeCalculate> fees = studentTuitionFeeCalculateRepository.findByStudentAndSemester(studentDto.getId(), searchDto.getSemesterId());
                if (fees != null && fees.size() > 0) {
                    for (StudentTuitionFeeCalculate studentTuitionFeeCalculate : fees) {
                        // The unboxing assumes each fee row and each detail has a credit count and
                        // a discount value; a null there throws.
                        numberOfCredit += studentTuitionFeeCalculate.getNumberOfCredit();
                        if (studentTuitionFeeCalculate.getDetails() != null && studentTuitionFeeCalculate.getDetails().size() > 0) {
                            for (StudentTuitionFeeCalculateDetail detail : studentTuitionFeeCalculate.getDetails()) {
                                // A coefficient of exactly 1 counts as a full waiver and anything
                                // strictly between 0 and 1 as a partial reduction. Details with 0,
                                // above 1 or null count in neither bucket but still add to the
                                // total credits above.
                                if (detail.getObjectCoefficient() != null && detail.getObjectCoefficient() == 1) {
                                    numberOfCreditFree += detail.getNumberOfCredit();
                                    amountFree += detail.getDiscountValue();
                                } else if (detail.getObjectCoefficient() != null && detail.getObjectCoefficient() < 1. && detail.getObjectCoefficient() > 0.) {
                                    numberOfCreditDecrease += detail.getNumberOfCredit();
                                    amountDecrease += detail.getDiscountValue();
                                }
                            }
                        }
                    }
                    // The object code, name and percent come from the first fee row only, even
                    // when the student has several rows for the semester.
                    if (fees.get(0) != null && fees.get(0).getDiscountTuitionFee() != null
                        && fees.get(0).getDiscountTuitionFee().getStudentObject() != null) {
                        StudentObject object = fees.get(0).getDiscountTuitionFee().getStudentObject();
                        if (object != null) {
                            item.setObjectCode(object.getCode());
                            item.setObjectName(object.getName());
                        }
                        item.setPercent(fees.get(0).getDiscountPercent());
                    }
                }
                item.setNumberOfCredit(numberOfCredit);
                item.setNumberOfCreditFree(numberOfCreditFree);
                item.setAmountFree(amountFree);
                item.setNumberOfCreditDecrease(numberOfCreditDecrease);
                item.setAmountDecrease(amountDecrease);
                String status = "";
                Date date = null;
                // The status shown is taken from the entry with the latest start date. The first
                // entry with a status sets the starting date, and a later entry replaces it when
                // its start is equal or later. Entries with no start date are skipped once a date
                // is set. If the first status entry has no start date, date stays null and the
                // next entry with a status is treated as the first again.
                if (studentDto.getStudentStatusStudentSemesters() != null && studentDto.getStudentStatusStudentSemesters().size() > 0) {
                    for (StudentStatusStudentSemesterDto id : studentDto.getStudentStatusStudentSemesters()) {
                        if (date == null && id.getStatus() != null) {
                            if (id.getStatus().equals(EducationConstant.StudentStatus.baoLuu.getValue())) {
                                status = "Bảo lưu";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.biDuoiHoc.getValue())) {
                                status = "Đuổi học";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.chuyenTruong.getValue())) {
                                status = "Chuyển trường";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.thoiHoc.getValue())) {
                                status = "Thôi học";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.xoaTen.getValue())) {
                                status = "Xóa tên";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.chuaRo.getValue())) {
                                status = "Chưa rõ";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.daTotNghiep.getValue())) {
                                status = "Đã tốt nghiệp";
                            } else if (id.getStatus().equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
                                status = "Quay trở lại";
                            } else {
                                status = "Bình thường";
                            }
                            date = id.getStartDate();
                        } else if (date != null && id.getStatus() != null && id.getStartDate() != null) {
                            if (date.equals(id.getStartDate()) || date.before(id.getStartDate())) {
                                if (id.getStatus().equals(EducationConstant.StudentStatus.baoLuu.getValue())) {
                                    status = "Bảo lưu";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.biDuoiHoc.getValue())) {
                                    status = "Đuổi học";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.chuyenTruong.getValue())) {
                                    status = "Chuyển trường";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.thoiHoc.getValue())) {
                                    status = "Thôi học";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.xoaTen.getValue())) {
                                    status = "Xóa tên";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.chuaRo.getValue())) {
                                    status = "Chưa rõ";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.daTotNghiep.getValue())) {
                                    status = "Đã tốt nghiệp";
                                } else if (id.getStatus().equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
                                    status = "Quay trở lại";
                                } else {
                                    status = "Bình thường";
                                }
                                date = id.getStartDate();
                            }
                        }
                    }
                } else if (studentDto.getStatus() != null) {
                    if (studentDto.getStatus().equals(EducationConstant.StudentStatus.baoLuu.getValue())) {
                        status = "Bảo lưu";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.biDuoiHoc.getValue())) {
                        status = "Đuổi học";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.chuyenTruong.getValue())) {
                        status = "Chuyển trường";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.thoiHoc.getValue())) {
                        status = "Thôi học";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.xoaTen.getValue())) {
                        status = "Xóa tên";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.chuaRo.getValue())) {
                        status = "Chưa rõ";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.daTotNghiep.getValue())) {
                        status = "Đã tốt nghiệp";
                    } else if (studentDto.getStatus().equals(EducationConstant.StudentStatus.quayTroLai.getValue())) {
                        status = "Quay trở lại";
                    } else {
                        status = "Bình thường";
                    }
                } else {
                    status = "Bình thường";
                }
                item.setStatusName(status);
                // Students with no waived or reduced credits are left out of the report, even
                // though the search already found them.
                if (item.getNumberOfCreditDecrease() > 0 || item.getNumberOfCreditFree() > 0) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    @Override
    public List<StudentDto> getListStudentTuitionBySearch(SearchTutionDiscountDto searchDto) {
        // With no training bases for the logged-in user this returns null, not an empty list. A
        // caller that loops over the result has to check for null first.
        List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
        
        if (lstTrainningBaseId != null && lstTrainningBaseId.size() > 0) {
            // "1=1" lets every optional filter below be appended with AND. Each filter added to
            // the query must get its matching setParameter call below under the same condition, or
            // the query fails.
            String sql = "SELECT  new com.calrerix.education.dto.StudentDto(r.student,0) FROM StudentTuitionFeeCalculate r WHERE 1=1";
            if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                sql += " AND (r.student.studentCode like :studentCode or  r.student.displayName like :studentCode)";
            }
            if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
                sql += " AND r.semester.id=:semesterId ";
            }
            if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
                sql += " AND r.semester.schoolYear.id=:schoolYearId ";
            }
            if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
                sql += " AND r.registerPeriod.id=:registerPeriodId ";
            }
            if (searchDto.getMinDiscountPercent() != null) {
                sql += " AND r.discountPercent >=:minDiscountPercent ";
            }
            if (searchDto.getMaxDiscountPercent() != null) {
                // The upper bound is exclusive, which is why callers pass 100.1 to include 100.
                sql += " AND r.discountPercent <:maxDiscountPercent ";
            }

            if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                sql += " AND r.student.enrollmentClass.trainingBase.id = :trainingBaseId";
            } else {
                sql += " AND r.student.enrollmentClass.trainingBase.id in (:lstTrainningBaseId)";
            }

            if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
                sql += " AND r.discountTuitionFee.studentObject.id in (:studentObjectIds) ";
            }
            // sap xep ban ghi
            sql += " ORDER BY r.student.enrollmentClass.className, r.student.enrollmentClass.speciality.name, r.student.enrollmentClass.department.name, r.student.enrollmentClass.courseyear.name asc ";
            Query q = manager.createQuery(sql, StudentDto.class);
            if (searchDto.getNameCode() != null && searchDto.getNameCode().length() > 0) {
                // The search text is wrapped in % on both sides, so it matches anywhere in the
                // student code or display name.
                q.setParameter("studentCode", "%" + searchDto.getNameCode() + "%");
            }
            if (searchDto.getSemesterId() != null && searchDto.getSemesterId() > 0) {
                q.setParameter("semesterId", searchDto.getSemesterId());
            }
            if (searchDto.getSchoolYearId() != null && searchDto.getSchoolYearId() > 0) {
                q.setParameter("schoolYearId", searchDto.getSchoolYearId());
            }
            if (searchDto.getRegisterPeriodId() != null && searchDto.getRegisterPeriodId() > 0) {
                q.setParameter("registerPeriodId", searchDto.getRegisterPeriodId());
            }
            if (searchDto.getMinDiscountPercent() != null) {
                q.setParameter("minDiscountPercent", searchDto.getMinDiscountPercent());
            }
            if (searchDto.getMaxDiscountPercent() != null) {
                q.setParameter("maxDiscountPercent", searchDto.getMaxDiscountPercent());
            }
            if (searchDto.getTrainingBaseId() != null && searchDto.getTrainingBaseId() > 0) {
                q.setParameter("trainingBaseId", searchDto.getTrainingBaseId());
            } else {
                q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
            }
            if (searchDto.getStudentObjectIds() != null && searchDto.getStudentObjectIds().size() > 0) {
                q.setParameter("studentObjectIds", searchDto.getStudentObjectIds());
            }
            List<StudentDto> list = q.getResultList();
            return list;
        }
        return null;
    }

    /**
     * Recalculates each entry in place. A locked entry is unlocked and saved first, then
     * recalculated with its own training base, student, semester and register period. The list
     * passed in is what gets returned, so results assigned inside the loop do not reach the
     * caller.
     */
    public List<StudentTuitionFeeCalculate> reCalculateForMulti(List<StudentTuitionFeeCalculate> list) {
        if (list != null) {
            System.out.println(list.size());

            for (StudentTuitionFeeCalculate studentTuitionFeeCalculate : list) {
                // Assumes every entry has a student; a null student throws here.
                System.out.println(studentTuitionFeeCalculate.getStudent().getStudentCode());
                if (studentTuitionFeeCalculate.getIsLock() != null && studentTuitionFeeCalculate.getIsLock()) {
                    studentTuitionFeeCalculate.setIsLock(false);
                    studentTuitionFeeCalculate = studentTuitionFeeCalculateRepository.save(studentTuitionFeeCalculate);
                }
                // Assigning to the loop variable only rebinds the local name; the element in the
                // list stays the object it was before.
                studentTuitionFeeCalculate = caculateTuitionBySemesterPeriod(null, studentTuitionFeeCalculate.getTrainingBase(), null, studentTuitionFeeCalculate.getStudent(), null, studentTuitionFeeCalculate.getSemester(), null, studentTuitionFeeCalculate.getRegisterPeriod(), null, true, false, false);
            }
        }
        return list;
    }

    @Override
    @Transactional(propagation = Propagation.NEVER)
    public List<StudentTuitionFeeCalculate> reCalculateTuitionFeeForAll() {
        System.out.println("Start Calculate " + new Date());
        // The size is printed before the null check, so a null result from the repository would
        // throw here instead of reaching the null return further down.
        List<StudentTuitionFeeCalculate> list = studentTuitionFeeCalculateRepository.checkStudentChangeCourseSubjectRegister();
        System.out.println("Total item: " + list.size());
        if (list != null && list.size() > 0) {
            List<StudentTuitionFeeCalculate> ret = new ArrayList<>();
            int pageSize = 100;
            int pageIndex = 1;
            int start = 0;
            int end = 0;
            // Pages of 100: pageIndex 1 covers 0..100, 2 covers 100..200; for 250 items the third
            // page is cut to 200..250 and the loop ends once end reaches the list size.
            while (end < list.size()) {
                start = (pageIndex - 1) * pageSize;
                end = pageIndex * pageSize;
                if (end >= list.size()) {
                    end = list.size();
                }

                // subList is a view over the list from the repository, so that list must not
                // change in size while a page is being processed.
                List<StudentTuitionFeeCalculate> subList = list.subList(start, end);
                Date startDate = new Date();
                List<StudentTuitionFeeCalculate> listCal = reCalculateForMulti(subList);

                ret.addAll(listCal);
                Date endDate = new Date();
                Long diff = endDate.getTime() - startDate.getTime();
                System.out.println("i=" + pageIndex + ":" + diff + ":" + subList.size());
                pageIndex++;
            }
            System.out.println("end Calculate " + new Date());
            return ret;
        }
        System.out.println("end save " + new Date());
        return null;
    }

    @Override
    public List<ClassSemesterTuitionDiscountSummaryDto> calculateTuitionDiscountFromYearBySearch(SearchTutionDiscountDto searchDto) {
        // Uses the server's current year. The loop runs from fromYear up to that year inclusive; a
        // fromYear later than the current year gives an empty list.
        LocalDateTime currentDate = LocalDateTime.now();
        Integer currentYear = currentDate.getYear();
        List<ClassSemesterTuitionDiscountSummaryDto> ret = new ArrayList<>();
        for (int i = searchDto.getFromYear(); i <= currentYear; i++) {
            SearchObjectDto sdto = new SearchObjectDto();
            sdto.setYear(i);
            List<EnrollmentClassDto> enrollmentClasses = enrollmentClassService.getListEnrollmentClass(sdto);
            if (enrollmentClasses != null) {
                for (EnrollmentClassDto encClass : enrollmentClasses) {
                    // This sets the class id on the caller's searchDto, so after the call the
                    // object holds the last class that was processed.
                    searchDto.setEnrollmentClassId(encClass.getId());
                    ClassSemesterTuitionDiscountSummaryDto dto = this.getListTuitionDiscountByClassBySeach(searchDto);
                    // The summary dto is used without a null check. A class is kept only if it has
                    // a full-discount student count and value both above 0, or a partial-discount
                    // count and value both above 0.
                    if ((dto.getNumberFullDiscountStudent() != null && dto.getNumberFullDiscountStudent() > 0 && dto.getFullDiscountValue() != null && dto.getFullDiscountValue() > 0) || (dto.getNumberDiscountStudent() != null && dto.getNumberDiscountStudent() > 0 && dto.getDiscountValue() != null && dto.getDiscountValue() > 0)) {
                        ret.add(dto);
                    }
                }
            }
        }
        return ret;
    }
}
