package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationProgramTuitionFee;
import com.calrerix.education.domain.ProgramSubject;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.EducationProgramTuitionFeeDto;
import com.calrerix.education.dto.functiondto.SearchEducationProgramTutionFeeDto;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.EducationProgramTuitionFeeService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction. findByStudent reads the student, its class, course year, programs and
 * their subjects, and runs every search inside one transaction.
 */
@Transactional
@Service
public class EducationProgramTuitionFeeServiceImpl extends GenericServiceImpl<EducationProgramTuitionFee, Long> implements
        EducationProgramTuitionFeeService {
    /**
     * Used only to load the student whose class and programs supply the search criteria.
     */
    @Autowired
    private StudentRepository studentRepository;
    @Override
    public EducationProgramTuitionFeeDto findByStudent(Long studentId,Long semesterId,Long subjectId , Long periodId) {
        // Stays this empty object unless a matching row is found. Every later assignment to ret is
        // followed at once by a return.
        EducationProgramTuitionFeeDto ret = new EducationProgramTuitionFeeDto();
        SearchEducationProgramTutionFeeDto dto = new SearchEducationProgramTutionFeeDto();
        List<EducationProgramTuitionFeeDto> list = new ArrayList<EducationProgramTuitionFeeDto>();
        // 0 marks an id as unknown. Each tier checks its ids with > 0, so a missing entity simply
        // disables the tiers that need it.
        Long educationTypeId = 0L;
        Long educationLevelId = 0L;
        Long trainingBaseId = 0L;
        Long courseYearId = 0L;
        Long specialityId = 0L;
        Long educationProgramId = 0L;
        Long enrollmentClassId = 0L;
        // A zero or negative semesterId means no semester filter at all, not a semester with that
        // id.
        if(semesterId!=null && semesterId>0) {
            dto.setSemesterId(semesterId);
        }

        // Same rule for the registration period. Only a positive periodId enables the
        // retry-without-period step in each tier.
        if(periodId != null && periodId>0) {
            dto.setRegisterPeriodId(periodId);
        }
        // If no student is found, dto keeps only the semester and period filters and every id
        // stays 0, so no tier can run. The first pass alone decides: it returns the first row for
        // that semester and period, or the empty DTO.
        Student student = studentRepository.findOne(studentId);
        if(student!=null) {
            // With no enrollment class, class, course year, level, type, speciality and training
            // base all stay 0. At most the program-only tier near the end can run.
            if(student.getEnrollmentClass()!=null && student.getEnrollmentClass().getId()!=null) {
                dto.setEnrollmentClassId(student.getEnrollmentClass().getId());
                enrollmentClassId = student.getEnrollmentClass().getId();
                // Level and type are read only through the course year. A class without a course
                // year therefore leaves courseYearId, educationLevelId and educationTypeId all at
                // 0.
                if(student.getEnrollmentClass().getCourseyear()!=null && student.getEnrollmentClass().getCourseyear().getId()!=null)
                {
                    dto.setCourseYearId(student.getEnrollmentClass().getCourseyear().getId());
                    courseYearId = student.getEnrollmentClass().getCourseyear().getId();
                    if(student.getEnrollmentClass().getCourseyear().getEducationLevel()!=null && student.getEnrollmentClass().getCourseyear().getEducationLevel().getId()!=null) {
                        dto.setEducationLevelId(student.getEnrollmentClass().getCourseyear().getEducationLevel().getId());
                        educationLevelId = student.getEnrollmentClass().getCourseyear().getEducationLevel().getId();
                    }
                    if(student.getEnrollmentClass().getCourseyear().getEducationType()!=null && student.getEnrollmentClass().getCourseyear().getEducationType().getId()!=null) {
                        dto.setEducationTypeId(student.getEnrollmentClass().getCourseyear().getEducationType().getId());
                        educationTypeId = student.getEnrollmentClass().getCourseyear().getEducationType().getId();
                    }
                }
                // Speciality and training base are read from the class itself, not from the course
                // year, so they are set even when the course year is missing.
                if(student.getEnrollmentClass().getSpeciality()!=null && student.getEnrollmentClass().getSpeciality().getId()!=null) {
                    dto.setSpecialityId(student.getEnrollmentClass().getSpeciality().getId());
                    specialityId = student.getEnrollmentClass().getSpeciality().getId();
                }
                if(student.getEnrollmentClass().getTrainingBase()!=null && student.getEnrollmentClass().getTrainingBase().getId()!=null) {
                    dto.setTrainingBaseId(student.getEnrollmentClass().getTrainingBase().getId());
                    trainingBaseId = student.getEnrollmentClass().getTrainingBase().getId();
                }
            }
            // With exactly one program, that program is used whatever subjectId is, even when the
            // subject is not among its subjects.
            if(student.getPrograms()!=null && student.getPrograms().size()==1) {
                for (StudentEducationProgram sep:student.getPrograms()) {
                    // A program without an id leaves educationProgramId at 0.
                    if(sep.getProgram()!=null && sep.getProgram().getId()!=null) {
                        dto.setEducationProgramId(sep.getProgram().getId());
                        educationProgramId = sep.getProgram().getId();
                    }
                }
            }
            else if(student.getPrograms()!=null && student.getPrograms().size()>1 && subjectId!=null) {
                for(StudentEducationProgram sep: student.getPrograms()) {
                    if(sep.getProgram()!=null && sep.getProgram().getSubjects()!=null &&sep.getProgram().getSubjects().size()>0) {
                        for (ProgramSubject s : sep.getProgram().getSubjects()) {
                            if(subjectId!=null && s.getSubject()!=null && s.getSubject().getId()!=null && subjectId.equals(s.getSubject().getId())) {
                                dto.setEducationProgramId(sep.getProgram().getId());
                                educationProgramId = sep.getProgram().getId();
                            }
                        }
                    }
                }
            }
        }
        // First pass, with every id that was found at once. Unlike the tiers, it does not check
        // which references the returned row carries. It takes list.get(0), so when several rows
        // match, the search's own ordering decides. A row set on all seven criteria can only be
        // returned here or by the retry below, because every tier requires at least one reference
        // to be null.
        list = searchSubjectBy(dto);
        if(list!=null &&list.size()>0) {
            ret = list.get(0);
            return ret;
        }
        else {
            // dto.getRegisterPeriodId() is non-null only when a positive periodId was passed. The
            // retry keeps the semester and every id and drops just the period.
            if(dto.getRegisterPeriodId()!=null) {
                dto.setRegisterPeriodId(null);
                list = searchSubjectBy(dto);
                if(list!=null &&list.size()>0) {
                    // The period-less result is also taken as its first row, without any pattern
                    // check.
                    ret = list.get(0);
                    return ret;
                }
            }
        }
        //Từ mạnh đến yếu
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 &&trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            // Each tier starts from a new DTO so that no filter from the first pass or an earlier
            // tier carries over. That is also why semester and period are set again just below.
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            // The semester filter is re-applied here and is never dropped by any retry; only the
            // period is relaxed.
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    // Exact-pattern check. The row must have class, program, speciality, course
                    // year, training base and type set, and level null. Any row the search returns
                    // that also carries a level is rejected here. The first row in list order that
                    // passes wins, and later rows are not examined.
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                // Rows came back but none had the exact pattern. Emptying list is what lets the
                // next tier's guard pass. In this case the search without the period is not tried.
                // Example: with periodId 3, if the period-3 search returns two rows that both also
                // carry a level, the tier gives up and moves on instead of retrying without the
                // period.
                list =new ArrayList<>();
            }
            else {
                // Reached only when the period-filtered search returned nothing at all, and only
                // if a positive periodId was passed, because that is the only way the period gets
                // set. The semester filter and this tier's ids stay; only the period is dropped.
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            // The same exact-pattern rule is applied to the period-less rows.
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        // Rows existed without the period but none had the exact pattern, so the
                        // next tier starts from an empty list.
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Second six-criteria tier, mirroring the first. The row must carry class, program,
        // speciality, course year, training base and level, with type null. It queries only when
        // the student has both a training base and a level.
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 &&trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }

        // Last six-criteria tier, and the only one without the class. The row must carry program,
        // speciality, course year, training base, type and level, and have no class. A
        // class-specific row is skipped here even when every other criterion matches.
        if( educationProgramId >0 && specialityId>0 && courseYearId>0 &&trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 &&  list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null && list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null && list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }

        // Five-criteria tiers cover 10 of the 21 possible combinations of five. A row set up on a
        // combination of five not listed here, for example class, program, speciality, training
        // base and type, is never returned by any tier. This one needs class, program, speciality,
        // course year and training base on the row, with type and level null.
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 &&trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }

        // The row must carry class, program, speciality, course year and type, with training base
        // and level null. It queries even when the student has no training base, as in the worked
        // case above.
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }

        // The row must carry class, program, speciality, course year and level, with training base
        // and type null.
        if(enrollmentClassId>0 && educationProgramId >0 && specialityId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // First five-criteria tier without a program, so it still queries when educationProgramId
        // stayed 0 for a student with several programs. The row must carry class, speciality,
        // course year, training base and type, with program and level null.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationTypeId(educationTypeId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, speciality, course year, training base and level, with program
        // and type null.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationLevelId(educationLevelId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, course year, training base, type and level, with program and
        // speciality null. This is the last five-criteria tier that uses the class.
        if(enrollmentClassId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationLevelId(educationLevelId);
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // From here the five-criteria tiers leave out the class, so the row must have no class.
        // This one needs program, speciality, course year, training base and type, with level
        // null.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, speciality, course year, training base and level, with class
        // and type null.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, course year, training base, type and level, with class and
        // speciality null.
        if(educationProgramId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Last five-criteria tier. The row must carry speciality, course year, training base, type
        // and level, with class and program null.
        if(specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Four-criteria tiers cover 20 of the 35 possible combinations of four, in the same
        // class-first order. This one needs class, program, speciality and course year on the row,
        // with training base, type and level null.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, program, speciality and training base. Its course year must be
        // null, so a row tied to a course year is not taken here.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, program, speciality and type, with course year, training base
        // and level null.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, program, speciality and level, with course year, training base
        // and type null.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, speciality, course year and training base, with program, type
        // and level null. No program is needed, so this tier also runs for a student whose program
        // stayed 0.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, speciality, course year and type, with program, training base
        // and level null.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, speciality, course year and level, with program, training base
        // and type null.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, course year, training base and type, with program, speciality
        // and level null.
        if(enrollmentClassId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, course year, training base and level, with program, speciality
        // and type null.
        if(enrollmentClassId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Last four-criteria tier that uses the class. The row must carry class, course year, type
        // and level, with program, speciality and training base null.
        if(enrollmentClassId>0 && courseYearId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, speciality, course year and training base, with class, type
        // and level null.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, speciality, course year and type, with class, training base
        // and level null.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, speciality, course year and level, with class, training base
        // and type null.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, course year, training base and type, with class, speciality
        // and level null.
        if(educationProgramId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, course year, training base and level, with class, speciality
        // and type null.
        if(educationProgramId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // One of only two four-criteria tiers without the course year. educationTypeId and
        // educationLevelId are set only when a course year was found, so this tier queries only
        // for a student who has one, yet it accepts only rows whose course year is null. The row
        // must carry program, training base, type and level, with class and speciality null as
        // well.
        if(educationProgramId>0 && educationTypeId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            dto.setEducationTypeId(educationTypeId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality, course year, training base and type, with class, program
        // and level null.
        if(specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality, course year, training base and level, with class, program
        // and type null.
        if(specialityId>0 && courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The other four-criteria tier without the course year. It likewise queries only for a
        // student with a course year, but takes only rows without one. The row must carry
        // speciality, training base, type and level, with class and program null.
        if(specialityId>0 && educationTypeId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Last four-criteria tier. The row must carry course year, training base, type and level,
        // with no class, program or speciality.
        if(courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // From here every combination of three criteria has a tier, 35 in all. This one needs
        // class, program and speciality on the row, with the other four references null.
        if(enrollmentClassId>0 && educationProgramId>0 && specialityId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, program and course year, with speciality, training base, type
        // and level null.
        if(enrollmentClassId>0 && educationProgramId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, program and training base. Course year, speciality, type and
        // level must be null on the row.
        if(enrollmentClassId>0 && educationProgramId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, program and type, with speciality, course year, training base
        // and level null.
        if(enrollmentClassId>0 && educationProgramId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Last three-criteria tier pairing class with program. The row must carry class, program
        // and level, with speciality, course year, training base and type null.
        if(enrollmentClassId>0 && educationProgramId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, speciality and course year, with program, training base, type
        // and level null. It needs no program, so it still queries when educationProgramId is 0.
        if(enrollmentClassId>0 && specialityId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, speciality and training base, with program, course year, type
        // and level null.
        if(enrollmentClassId>0 && specialityId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, speciality and type, with program, course year, training base
        // and level null.
        if(enrollmentClassId>0 && specialityId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, speciality and level, with program, course year, training base
        // and type null.
        if(enrollmentClassId>0 && specialityId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, course year and training base, with program, speciality, type
        // and level null.
        if(enrollmentClassId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, course year and type, with program, speciality, training base
        // and level null.
        if(enrollmentClassId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, course year and level, with program, speciality, training base
        // and type null.
        if(enrollmentClassId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, training base and type, with course year null. Type is known
        // only when the student has a course year, so this tier always queries for such a student
        // but takes only rows without one.
        if(enrollmentClassId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, type and level, with program, speciality, course year and
        // training base null. This tier is checked before the class, training base and level tier
        // that follows.
        if(enrollmentClassId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class, training base and level, with program, speciality, course year
        // and type null.
        if(enrollmentClassId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // First three-criteria tier without the class, so the row must have no class. It needs
        // program, speciality and course year, with training base, type and level null.
        if(educationProgramId>0 && specialityId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, speciality and training base, with class, course year, type
        // and level null.
        if(educationProgramId>0 && specialityId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, speciality and type, with class, course year, training base
        // and level null.
        if(educationProgramId>0 && specialityId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, speciality and level, with class, course year, training base
        // and type null.
        if(educationProgramId>0 && specialityId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, course year and training base, with class, speciality, type
        // and level null.
        if(educationProgramId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, course year and type, with class, speciality, training base
        // and level null.
        if(educationProgramId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, course year and level, with class, speciality, training base
        // and type null.
        if(educationProgramId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, training base and type, with class, speciality, course year
        // and level null.
        if(educationProgramId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, training base and level, with class, speciality, course year
        // and type null.
        if(educationProgramId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program, type and level, with class, speciality, course year and
        // training base null.
        if(educationProgramId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // From here the row must have neither class nor program. This one needs speciality, course
        // year and training base, with type and level null.
        if(specialityId>0 && courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality, course year and type, with class, program, training base
        // and level null.
        if(specialityId>0 && courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality, course year and level, with class, program, training base
        // and type null.
        if(specialityId>0 && courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality, training base and type, with class, program, course year
        // and level null.
        if(specialityId>0 && educationTypeId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality, training base and level, with class, program, course year
        // and type null.
        if(specialityId>0 && educationLevelId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality, type and level, with class, program, course year and
        // training base null.
        if(specialityId>0 && educationLevelId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry course year, training base and type, with class, program, speciality
        // and level null.
        if(courseYearId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationTypeId(educationTypeId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry course year, training base and level, with class, program, speciality
        // and type null.
        if(courseYearId>0 && trainingBaseId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry course year, type and level, with class, program, speciality and
        // training base null.
        if(courseYearId>0 && educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Last three-criteria tier. The row must carry training base, type and level, with class,
        // program, speciality and course year null.
        if(educationLevelId>0 && trainingBaseId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            dto.setEducationTypeId(educationTypeId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // From here every pair of criteria has a tier, 21 in all. This one needs class and program
        // on the row, with the other five references null.
        if(enrollmentClassId>0 && educationProgramId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationProgramId(educationProgramId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class and speciality, with program, course year, training base, type
        // and level null.
        if(enrollmentClassId>0 && specialityId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setSpecialityId(specialityId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class and course year, with program, speciality, training base, type
        // and level null.
        if(enrollmentClassId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class and training base, with program, speciality, course year, type
        // and level null.
        if(enrollmentClassId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry class and type, with program, speciality, course year, training base
        // and level null.
        if(enrollmentClassId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Last pair that uses the class. The row must carry class and level, with the other five
        // references null.
        if(enrollmentClassId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program and speciality, with class, course year, training base, type
        // and level null.
        if(educationProgramId>0 && specialityId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setSpecialityId(specialityId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program and course year, with class, speciality, training base, type
        // and level null.
        if(educationProgramId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program and training base, with class, speciality, course year, type
        // and level null.
        if(educationProgramId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program and type, with class, speciality, course year, training base
        // and level null.
        if(educationProgramId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry program and level, with class, speciality, course year, training base
        // and type null.
        if(educationProgramId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality and course year, with class, program, training base, type
        // and level null.
        if(specialityId>0 && courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality and training base, with class, program, course year, type
        // and level null.
        if(specialityId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality and type, with class, program, course year, training base
        // and level null.
        if(specialityId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry speciality and level, with class, program, course year, training base
        // and type null.
        if(specialityId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry course year and training base, with class, program, speciality, type
        // and level null.
        if(courseYearId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setCourseYearId(courseYearId);
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry course year and type, with class, program, speciality, training base
        // and level null.
        if(courseYearId>0 && educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setCourseYearId(courseYearId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry course year and level, with class, program, speciality, training base
        // and type null.
        if(courseYearId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setCourseYearId(courseYearId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry type and training base, with class, program, speciality, course year
        // and level null.
        if(educationTypeId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // The row must carry level and training base, with class, program, speciality, course year
        // and type null.
        if(educationLevelId>0 && trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setTrainingBaseId(trainingBaseId);
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Last pair. The row must carry type and level and nothing else.
        if(educationTypeId>0 && educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Single-criterion tiers follow, one per criterion, class first. This one takes only a row
        // set on the class alone.
        if(enrollmentClassId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEnrollmentClassId(enrollmentClassId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()!=null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Program alone. This is the only tier that can query for a student without an enrollment
        // class, because every other tier needs an id read from the class.
        if(educationProgramId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationProgramId(educationProgramId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()!=null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Speciality alone; the row must have every other reference null.
        if(specialityId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setSpecialityId(specialityId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()!=null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Course year alone; the row must have every other reference null.
        if(courseYearId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setCourseYearId(courseYearId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()!=null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Training base alone; the row must have every other reference null.
        if(trainingBaseId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setTrainingBaseId(trainingBaseId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()!=null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Type alone; the row must have every other reference null.
        if(educationTypeId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationTypeId(educationTypeId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()==null && epDto.getEducationType()!=null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Last tier: level alone. If no row with only a level comes back, the method falls through
        // to return the empty DTO.
        if(educationLevelId>0 && list.size()<=0 ) {
            dto = new SearchEducationProgramTutionFeeDto();
            dto.setEducationLevelId(educationLevelId);
            if(semesterId!=null && semesterId>0) {
                dto.setSemesterId(semesterId);
            }
            if(periodId != null && periodId>0) {
                dto.setRegisterPeriodId(periodId);
            }
            list = searchSubjectBy(dto);
            if(list!=null &&list.size()>0) {
                for(EducationProgramTuitionFeeDto epDto:list) {
                    if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                        ret = epDto;
                        return ret;
                    }
                }
                list =new ArrayList<>();
            }
            else {
                if(dto.getRegisterPeriodId()!=null) {
                    dto.setRegisterPeriodId(null);
                    list = searchSubjectBy(dto);
                    if(list!=null &&list.size()>0) {
                        for(EducationProgramTuitionFeeDto epDto:list) {
                            if(epDto.getEducationLevel()!=null && epDto.getEducationType()==null && epDto.getCourseYear()==null && epDto.getTrainingBase()==null && epDto.getSpeciality()==null && epDto.getEducationProgram()==null && epDto.getEnrollmentClass()==null) {
                                ret = epDto;
                                return ret;
                            }
                        }
                        list =new ArrayList<>();
                    }
                }
            }
        }
        // Reached only when neither pass nor any tier matched. ret is still the empty DTO built at
        // the start, so callers get an object with no fields set rather than null.
        return ret;
    }
}
