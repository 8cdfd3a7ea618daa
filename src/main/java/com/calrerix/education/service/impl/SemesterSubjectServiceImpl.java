/*
 * Creates, updates, deletes and queries semester subjects, that is, subjects offered in a
 * semester, together with their per-training-base course counts, exam components, learning skills
 * and generated course subjects. The create and update paths copy DTO fields onto an entity and
 * resolve each referenced id through a repository. They can also generate parent course subjects
 * per training base, with child courses under each parent, then save once and refresh
 * course-subject configuration for the login user's training bases. The Excel import merges rows
 * into existing or new semester subjects, saves them in one batch and runs the configuration
 * refresh on a background daemon thread. The query methods build JPQL with optional filters,
 * binding each parameter under the same condition that added its clause, and turn 1-based page
 * numbers into offsets.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.domain.Room;
import com.calrerix.core.domain.TrainingBase;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseHour;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.CourseSubjectTimetable;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.LearningSkill;
import com.calrerix.education.domain.PrerequisiteSubject;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.SemesterRegisterPeriod;
import com.calrerix.education.domain.SemesterSubject;
import com.calrerix.education.domain.SemesterSubjectLearningSkill;
import com.calrerix.education.domain.StudentCourseSubjectHistory;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.Subject;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.domain.SubjectExamType;
import com.calrerix.education.domain.TrainingBaseSemesterSubject;
import com.calrerix.education.dto.CourseSubjectDto;
import com.calrerix.education.dto.RetObjectDto;
import com.calrerix.education.dto.SemesterSubjectDto;
import com.calrerix.education.dto.SemesterSubjectLearningSkillDto;
import com.calrerix.education.dto.SubjectDto;
import com.calrerix.education.dto.SubjectExamDto;
import com.calrerix.education.dto.TimeTableDto;
import com.calrerix.education.dto.TrainingBaseSemesterSubjectDto;
import com.calrerix.education.dto.functiondto.SearchObjectDto;
import com.calrerix.education.dto.functiondto.TreeSemesterSubjectCourseSubjectDto;
import com.calrerix.education.dto.view.SearchSemesterSubjectDto;
import com.calrerix.education.dto.view.ViewSemesterSubjectDto;
import com.calrerix.education.repository.CourseHourRepository;
import com.calrerix.education.repository.CourseSubjectRepository;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.LearningSkillRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.SemesterSubjectRepository;
import com.calrerix.education.repository.StudentCourseSubjectHistoryRepository;
import com.calrerix.education.repository.StudentCourseSubjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSubjectMarkRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.SubjectExamTypeRepository;
import com.calrerix.education.repository.SubjectRepository;
import com.calrerix.education.repository.TrainingBaseSemesterSubjectRepository;
import com.calrerix.education.service.CourseSubjectConfigService;
import com.calrerix.education.service.CourseSubjectService;
import com.calrerix.education.service.CourseYearService;
import com.calrerix.education.service.SemesterRegisterPeriodService;
import com.calrerix.education.service.SemesterSubjectService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.hr.domain.Staff;
import com.calrerix.hr.dto.StaffDto;
import com.calrerix.hr.repository.StaffRepository;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring service over GenericServiceImpl keyed by Long. Its only fields are the static separator
 * and injected beans, so no state is carried between calls. The methods reuse one another: the
 * course-subject edit methods return findSemesterSubjectById, the import uses
 * findBySemesterSubjectCourseYear and getTimeTableFromDto, and buildTree uses
 * getSemesterSubjectDto.
 */
@Service
public class SemesterSubjectServiceImpl extends GenericServiceImpl<SemesterSubject, Long> implements SemesterSubjectService{
	/**
	 * Joins the parts of every generated course code and short code. For example, semester code
	 * "HK1", subject code "TA01", base code "CS1" and index 4 give the code "HK1_TA01_CS1_4".
	 */
	private static String Separator = "_";
	
	/**
	 * Runs the hand-built JPQL queries in this class and the bulk delete of student enrolments in
	 * removeCourseSubject.
	 */
	@PersistenceContext
	private EntityManager manager;
	
	@Autowired
	SemesterSubjectRepository semesterSubjectRepository;
	@Autowired
	SemesterRepository semesterRepository;
	@Autowired
	SubjectRepository subjectRepository;
	@Autowired
	CourseSubjectRepository courseSubjectRepository;
	@Autowired
	TrainingBaseRepository trainingBaseRepository;
	@Autowired
	TrainingBaseSemesterSubjectRepository trainingBaseSemesterSubjectRepository;
	@Autowired
	StudentCourseSubjectRepository studentCourseSubjectRepository;
	@Autowired
	SubjectExamRepository subjectExamRepository;
	@Autowired
	CourseYearRepository courseYearRepository;
	@Autowired
	CourseYearService courseYearService;
	@Autowired
	EducationProgramRepository educationProgramRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	StudentSubjectMarkRepository studentSubjectMarkRepository;
	/**
	 * Resolves register periods by id in create, update and import; a lookup that finds nothing
	 * leaves the period unchanged in create and update.
	 */
	@Autowired
	SemesterRegisterPeriodService semesterRegisterPeriodService;
	@Autowired
	StudentCourseSubjectHistoryRepository studentCourseSubjectHistoryRepository;
	@Autowired
	LearningSkillRepository learningSkillRepository;
	/**
	 * Supplies the ids of the login user's training bases, both for the configuration refresh
	 * after saves and to limit the subject lists to those bases.
	 */
	@Autowired
	UserTrainingBaseService userTrainingBaseService;
	/**
	 * Looks up the start and end lesson hours of imported timetables by their codes.
	 */
	@Autowired
	CourseHourRepository courseHourRepository;
	
	/**
	 * Looks up imported timetable rooms by code, and saves a new room when none matches.
	 */
	@Autowired
	RoomRepository roomRepository;
	
	/**
	 * Looks up teachers by staff code for imported timetables.
	 */
	@Autowired
	StaffRepository staffRepository;
	@Autowired
	StudentMarkService studentMarkService;
	
	@Autowired
	CourseSubjectService courseSubjectService;
	@Autowired
	SubjectExamTypeRepository subjectExamTypeRepository;
	/**
	 * Called with saveListByTrainingBases after every create, update and import, so that per-base
	 * course configuration follows the saved semester subjects.
	 */
	@Autowired
	CourseSubjectConfigService courseSubjectConfigService;

	/**
	 * Xóa học phần kỳ
	 */
	@Override
	public SemesterSubjectDto deleteSemesterSubject(Long id) {
		// The row is looked up first so that the returned DTO is built from the entity before it
		// is deleted. retCode 1 means the row was deleted; -1 means no row had that id, and in
		// that case the DTO is built from the null lookup result.
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(id);
		SemesterSubjectDto ret = new SemesterSubjectDto(semesterSubject);
		if(semesterSubject != null){
			semesterSubjectRepository.delete(id);
			ret.setRetCode(1);
		}
		else{
			ret.setRetCode(-1);
		}
		return ret;
	}

	/**
	 * Builds a new SemesterSubject from the DTO. Learning skills, exams and any generated course
	 * subjects are attached to the unsaved entity, which is then saved in one call. After the
	 * save, the course-subject configuration is refreshed from the saved ids, and any relation
	 * that is absent is passed as 0L.
	 */
	@Override
	public SemesterSubjectDto createSemesterSubject(SemesterSubjectDto semesterSubject) {
		// The audit name comes from the Spring Security principal, which must be a User or the
		// cast throws ClassCastException. With no authentication, "Unknown User" is written into
		// createdBy.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// getOne yields a reference without loading the row, so the DTO must carry a semester and
		// a subject, each with an id, or this line throws NullPointerException.
		Semester semester = semesterRepository.getOne(semesterSubject.getSemester().getId());
		Subject subject = subjectRepository.getOne(semesterSubject.getSubject().getId());
		// The sub-semester is optional. It stays null when the DTO has none or its id is null.
		Semester subSemester = null;
		if(semesterSubject.getSubSemester()!=null && semesterSubject.getSubSemester().getId()!=null){
			subSemester = semesterRepository.getOne(semesterSubject.getSubSemester().getId());
		}
		SemesterSubject newSemesterSubject = new SemesterSubject();
		newSemesterSubject.setCreateDate(currentDate);
		newSemesterSubject.setCreatedBy(currentUserName);
		newSemesterSubject.setSemester(semester);
		newSemesterSubject.setSubject(subject);
		newSemesterSubject.setSubSemester(subSemester);
		// Each boxed limit is copied only when the DTO gives it, so a null leaves whatever value
		// the new entity was built with.
		if (semesterSubject.getIsFeeBySubject() != null) {
			newSemesterSubject.setIsFeeBySubject(semesterSubject.getIsFeeBySubject());
		}
		if (semesterSubject.getDefaultChildCourseType() != null) {
			newSemesterSubject.setChildCourseType(semesterSubject.getDefaultChildCourseType());
		}
		if (semesterSubject.getMaxNumberStudentPerChildCourse() != null) {
			newSemesterSubject.setMaxNumberStudentPerChildCourse(semesterSubject.getMaxNumberStudentPerChildCourse());
		}
		if (semesterSubject.getMinNumberStudentPerChildCourse() != null) {
			newSemesterSubject.setMinNumberStudentPerChildCourse(semesterSubject.getMinNumberStudentPerChildCourse());
		}
		if (semesterSubject.getMaxNumberStudentPerParentCourse() != null) {
			newSemesterSubject.setMaxNumberStudentPerParentCourse(semesterSubject.getMaxNumberStudentPerParentCourse());
		}
		if (semesterSubject.getMinNumberStudentPerParentCourse() != null) {
			newSemesterSubject.setMinNumberStudentPerParentCourse(semesterSubject.getMinNumberStudentPerParentCourse());
		}
		if (semesterSubject.getNumberChildCourse() != null) {
			newSemesterSubject.setNumberChildCourse(semesterSubject.getNumberChildCourse());
		}
		// The main skill is set only when its id matches an existing row. An unknown id is skipped
		// with no error.
		if (semesterSubject.getMainLearningSkill() != null && semesterSubject.getMainLearningSkill().getId() != null) {
			LearningSkill learningSkill = learningSkillRepository.findOne(semesterSubject.getMainLearningSkill().getId());
			if (learningSkill != null) {
				newSemesterSubject.setMainLearningSkill(learningSkill);
			}
		}
		// Hour totals are copied as given, nulls included, whatever the main-skill lookup found.
		newSemesterSubject.setNumberMainSkillHours(semesterSubject.getNumberMainSkillHours());
		newSemesterSubject.setTotalNumberHours(semesterSubject.getTotalNumberHours());
		// Each skill entry whose id resolves becomes a link row carrying hours, class count and
		// student range, and entries that do not resolve are dropped. The set is installed only if
		// at least one entry survives.
		if (semesterSubject.getLearningSkills() != null && semesterSubject.getLearningSkills().size() > 0) {
			Set<SemesterSubjectLearningSkill> listSemesterSubjectLearningSkill = new HashSet<SemesterSubjectLearningSkill>();
			for (SemesterSubjectLearningSkillDto ssls : semesterSubject.getLearningSkills()) {
				LearningSkill learningSkill = null;
				if (ssls.getLearningSkill() != null && ssls.getLearningSkill().getId() != null) {
					learningSkill = learningSkillRepository.findOne(ssls.getLearningSkill().getId());
				}
				if (learningSkill != null) {
					SemesterSubjectLearningSkill semesterSubjectLearningSkill = new SemesterSubjectLearningSkill();
					semesterSubjectLearningSkill.setSemesterSubject(newSemesterSubject);
					semesterSubjectLearningSkill.setLearningSkill(learningSkill);
					semesterSubjectLearningSkill.setNumberHours(ssls.getNumberHours());
					semesterSubjectLearningSkill.setNumberSkillClass(ssls.getNumberSkillClass());
					semesterSubjectLearningSkill.setMaxNumberStudent(ssls.getMaxNumberStudent());
					semesterSubjectLearningSkill.setMinNumberStudent(ssls.getMinNumberStudent());
					listSemesterSubjectLearningSkill.add(semesterSubjectLearningSkill);
				}
			}
			if (listSemesterSubjectLearningSkill.size() > 0) {
				// When the entity already holds a collection, its contents are replaced in place,
				// so the entity keeps the same collection instance.
				if (newSemesterSubject.getLearningSkills() == null) {
					newSemesterSubject.setLearningSkills(listSemesterSubjectLearningSkill);
				} else {
					newSemesterSubject.getLearningSkills().clear();
					newSemesterSubject.getLearningSkills().addAll(listSemesterSubjectLearningSkill);
				}
			}
		}
		if (semesterSubject.getRegisterPeriod() != null && semesterSubject.getRegisterPeriod().getId() != null) {
			SemesterRegisterPeriod registerPeriod = semesterRegisterPeriodService
					.findById(semesterSubject.getRegisterPeriod().getId());
			if (registerPeriod != null) {
				newSemesterSubject.setRegisterPeriod(registerPeriod);
			}
		}
		// The course year is kept in a local because the code generator below appends its code. If
		// the id given matches no row, the course year stays unset and the codes leave out that
		// segment.
		CourseYear courseYear = null;
		if (semesterSubject.getCourseYearDto() != null && semesterSubject.getCourseYearDto().getId() != null) {
			courseYear = courseYearRepository.findOne(semesterSubject.getCourseYearDto().getId());
			if (courseYear != null) {
				newSemesterSubject.setCourseyear(courseYear);
			}
		} else {
			newSemesterSubject.setCourseyear(null);
		}
		newSemesterSubject.setUseByCourseYear(semesterSubject.getUseByCourseYear());
		//Cấu hình số lớp môn cho các cơ sở đào tạo
		HashSet<TrainingBaseSemesterSubject> trainingBaseSemesterSubjects = new HashSet<TrainingBaseSemesterSubject>();
		// Each entry yields a per-base row with its course count and the current audit fields.
		// Every entry must carry a training base with an id, because that id is read without a
		// null check.
		if(semesterSubject.getTrainingBaseSemesterSubjects()!=null && semesterSubject.getTrainingBaseSemesterSubjects().size()>0){
			for(TrainingBaseSemesterSubjectDto tDto : semesterSubject.getTrainingBaseSemesterSubjects()){
				TrainingBaseSemesterSubject t = new TrainingBaseSemesterSubject();
				t.setCreateDate(currentDate);
				t.setCreatedBy(currentUserName);
				t.setNumberCourseSubject(tDto.getNumberCourseSubject());
				TrainingBase trainingBase = trainingBaseRepository.findOne(tDto.getTrainingBase().getId());
				t.setTrainingBase(trainingBase);
				t.setSemesterSubject(newSemesterSubject);
				trainingBaseSemesterSubjects.add(t);
			}
		}
		//Tạo tự động các lớp học phần ở từ số lớp cấu hình cho các cơ sở đào tạo
		if(semesterSubject.getGenerateCourseSubject()!=null && semesterSubject.getGenerateCourseSubject()) {
			HashSet<CourseSubject> courseSubjects = new HashSet<CourseSubject>();
			// Generation needs both the flag and at least one base entry. Each entry produces
			// numberCourseSubject parent courses, and each parent may get children by learning
			// skill or by a plain child count.
			if(semesterSubject.getTrainingBaseSemesterSubjects()!=null && semesterSubject.getTrainingBaseSemesterSubjects().size()>0) {
				// The count returned by countDadCourseSubject for this semester and subject
				// offsets the numbering, and null counts as 0. Example: with 3 existing, base A
				// with 2 courses and base B with 1, the indexes are 4 and 5 for A and 6 for B.
				Long startIndex = courseSubjectRepository.countDadCourseSubject(semesterSubject.getSemester().getId(),semesterSubject.getSubject().getId());
				if(startIndex==null) {
					startIndex = 0L;
				}
				//Khởi tạo lớp cha
				for(TrainingBaseSemesterSubjectDto tb :semesterSubject.getTrainingBaseSemesterSubjects()){
					// The base is looked up again for each entry, because the generated codes need
					// its code. A missing base row makes trainingBase.getCode() throw.
					TrainingBase trainingBase = trainingBaseRepository.findOne(tb.getTrainingBase().getId());
					Integer numberCourse = tb.getNumberCourseSubject();
					// The count is unboxed, so an entry with a null course count throws
					// NullPointerException here. A count of 0 creates no parents for that base.
					for(int i=0; i<numberCourse.intValue(); i++) {
						// code = semesterCode_subjectCode_baseCode[_courseYearCode]_index, and
						// shortCode is the same without the semester code. Example: "HK1", "TA01",
						// "CS1", no course year, index 4 gives "HK1_TA01_CS1_4" and "TA01_CS1_4".
						// A null subject code makes the short code start with "_CS1".
						String code="";
						String shortCode="";
						if(semesterSubject.getSemester().getSemesterCode()!=null) {
							code += semesterSubject.getSemester().getSemesterCode();
						}
						if(semesterSubject.getSubject()!=null && semesterSubject.getSubject().getSubjectCode()!=null) {
							code += Separator+semesterSubject.getSubject().getSubjectCode();
							shortCode = semesterSubject.getSubject().getSubjectCode();
						}
						
						
						code += Separator+trainingBase.getCode();
						shortCode+=Separator+trainingBase.getCode();
						if(courseYear!=null) {
							code += Separator+courseYear.getCode();
							shortCode += Separator+courseYear.getCode();
						}
						// The sum is done as a number inside the parentheses before it is turned
						// into a string: with i = 0 and startIndex = 3 it gives "4", not "013".
						String index = ""+(i+1+startIndex);
						code += Separator+index;
						shortCode+=Separator+index;
						
						CourseSubject sb = new CourseSubject();
						// Parent limits come from the base entry and are applied only when they
						// are positive, so 0 leaves the course limit unset.
						if (tb.getMaxNumberStudentPerParentCourse()>0) {
							sb.setMaxStudent(tb.getMaxNumberStudentPerParentCourse());
						}
						if (tb.getMinNumberStudentPerParentCourse()>0) {
							sb.setMinStudent(tb.getMinNumberStudentPerParentCourse());
						}
						sb.setCreateDate(currentDate);
						sb.setCreatedBy(currentUserName);
						sb.setCode(code);
						sb.setShortCode(shortCode);
						sb.setTrainingBase(trainingBase);
						// The parent course type is the semester-level default parent type, the
						// same for every base.
						sb.setCourseSubjectType(semesterSubject.getDefaultParentCourseType());
						sb.setSemesterSubject(newSemesterSubject);
						// When a main skill is set, each parent is tied to it and carries the
						// main-skill hours.
						if (newSemesterSubject.getMainLearningSkill() != null) {
							sb.setLearningSkill(newSemesterSubject.getMainLearningSkill());
							sb.setNumberHours(newSemesterSubject.getNumberMainSkillHours());
						}
						//Danh sách kỹ năng học
						if (semesterSubject.getIsUsingLearningSkill() != null && semesterSubject.getIsUsingLearningSkill() == true) {
							// Learning-skill children take priority over the plain child count.
							// For each skill whose id resolves, numberSkillClass children are
							// built, with student limits and hours taken from that skill entry.
							if (semesterSubject.getLearningSkills() != null && semesterSubject.getLearningSkills().size() > 0) {
								sb.setSubCourseSubjects(new HashSet<CourseSubject>());
								for (SemesterSubjectLearningSkillDto sl : semesterSubject.getLearningSkills()) {
									if (sl.getLearningSkill() != null && sl.getLearningSkill().getId() != null) {
										LearningSkill learningSkill = learningSkillRepository.findOne(sl.getLearningSkill().getId());
										if (learningSkill != null) {
											for (int c = 0; c < sl.getNumberSkillClass(); c++) {
												CourseSubject child = new CourseSubject();
												child.setCreateDate(currentDate);
												child.setCreatedBy(currentUserName);
												// Child numbering c + 1 restarts for every skill.
												// The short code inserts the DTO's skill code, so
												// with parent short "TA01_CS1_4" and skill code "L"
												// the second class gets "TA01_CS1_4_L_2", while its
												// code is "HK1_TA01_CS1_4_2".
												String childCode = code +Separator+(c + 1);
												
												child.setCode(childCode);
												String childShortCode = shortCode+Separator+ sl.getLearningSkill().getCode()+Separator+ (c + 1);
												child.setShortCode(childShortCode);
												child.setMaxStudent(sl.getMaxNumberStudent());
												child.setMinStudent(sl.getMinNumberStudent());
												child.setSemesterSubject(newSemesterSubject);
												child.setLearningSkill(learningSkill);
												child.setParent(sb);
												child.setNumberHours(sl.getNumberHours());
												sb.getSubCourseSubjects().add(child);
											}
										}
									}
								}
							}
						} else if (tb.getNumberChildCourse()>0) {
							// Plain children are used only when skill mode is off. Their count and
							// limits come from the base entry, and the semester default child type
							// is unboxed to int, so it must be non-null when this branch runs.
							sb.setSubCourseSubjects(new HashSet<CourseSubject>());
							int childType = semesterSubject.getDefaultChildCourseType();
							int maxChildStudent = tb.getMaxNumberStudentPerChildCourse();
							int minChildStudent = tb.getMinNumberStudentPerChildCourse();
							for (int c = 0; c < tb.getNumberChildCourse(); c++) {
								CourseSubject child = new CourseSubject();
								child.setCreateDate(currentDate);
								child.setCreatedBy(currentUserName);
								// Plain child codes add _n to the parent's codes. Example: parent
								// "HK1_TA01_CS1_4" with 2 children gives "HK1_TA01_CS1_4_1" and
								// "HK1_TA01_CS1_4_2".
								String childCode = code +Separator+(c + 1);
								String childShortCode = shortCode+Separator+(c+1);
								child.setCode(childCode);
								child.setShortCode(childShortCode);
								child.setCourseSubjectType(childType);
								child.setMaxStudent(maxChildStudent);
								child.setMinStudent(minChildStudent);
								child.setSemesterSubject(newSemesterSubject);
								child.setParent(sb);
								sb.getSubCourseSubjects().add(child);
							}
						}
						courseSubjects.add(sb);
					}
					// The offset moves on by this base's count, so the next base continues the
					// sequence instead of restarting at 1.
					startIndex = startIndex+numberCourse.intValue();
				}
				// The generated parents replace any course subjects already on the entity.
				// Children reach the entity only through their parent's subCourseSubjects.
				if (newSemesterSubject.getCourseSubjects() == null) {
					newSemesterSubject.setCourseSubjects(courseSubjects);
				} else {
					newSemesterSubject.getCourseSubjects().clear();
					newSemesterSubject.getCourseSubjects().addAll(courseSubjects);
				}
			}
		}
		
		//Cấu hình đầu điểm
		Set<SubjectExam> exams = new HashSet<>();
		// Exams are attached only when the DTO lists some. Each exam type is resolved by id first,
		// then by code using the first match; with neither, the type stays unset.
		if (semesterSubject.getSubjectExams() != null && semesterSubject.getSubjectExams().size() > 0) {
			for(SubjectExamDto exDto : semesterSubject.getSubjectExams()){
				SubjectExam exam = new SubjectExam();
				exam.setCode(exDto.getCode());
				exam.setName(exDto.getName());
				exam.setExamType(exDto.getExamType());
				if (exDto.getCoffi() != null) {
					// When coffi is given it is treated as a percentage: coffi 30 becomes a
					// coefficient of 0.3. The cast to double comes before the division, so the
					// result is not cut to an integer.
					exam.setCoefficient((double) ((double)exDto.getCoffi()/100));
				} else {
					exam.setCoefficient(exDto.getCoefficient());
				}
				exam.setModifyDate(currentDate);
				exam.setModifiedBy(currentUserName);
				exam.setCreateDate(currentDate);
				exam.setCreatedBy(currentUserName);
				exam.setSemesterSubject(newSemesterSubject);
				exam.setInputMarkType(exDto.getInputMarkType());
				if(exDto.getSubjectExamType()!=null){
					if(exDto.getSubjectExamType().getId()!=null){
						// An id with no matching row sets the exam type to whatever findOne
						// returned; the code is not tried as a fallback in that case.
						SubjectExamType set= subjectExamTypeRepository.findOne(exDto.getSubjectExamType().getId());
						exam.setSubjectExamType(set);
					}else if(exDto.getSubjectExamType().getCode()!=null){
						List<SubjectExamType> lst= subjectExamTypeRepository.findByCode(exDto.getSubjectExamType().getCode());
						if(lst!=null && lst.size()>0){
							exam.setSubjectExamType(lst.get(0));
						}
					}
				}
				exams.add(exam);
			}
			newSemesterSubject.setSubjectExams(exams);
		}
		
		// Fee and course-count fields are copied as given, nulls included.
		newSemesterSubject.setNumberCourse(semesterSubject.getNumberCourse());
		newSemesterSubject.setRemunerationCoefficient(semesterSubject.getRemunerationCoefficient());
		newSemesterSubject.setRemunerationFee(semesterSubject.getRemunerationFee());
		newSemesterSubject.setTuitionFee(semesterSubject.getTuitionFee());
		newSemesterSubject.setTuitionFeeCoefficient(semesterSubject.getTuitionFeeCoefficient());
		
		// The instance returned by save is used from here on, so the ids read below are the saved
		// ones.
		newSemesterSubject = semesterSubjectRepository.save(newSemesterSubject);
		// Ids default to 0L when the saved entity has no such relation. Those zeros are passed on
		// to the configuration refresh.
		Long courseYearId=0L;
		Long subjectId=0L;
		Long semesterid=0L;
		Long periodId=0L;
		List<Long> listTrainingbseId=userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(newSemesterSubject.getCourseyear()!=null && newSemesterSubject.getCourseyear().getId()!=null){
			courseYearId=newSemesterSubject.getCourseyear().getId();
		}
		if(newSemesterSubject.getSubject()!=null && newSemesterSubject.getSubject().getId()!=null){
			subjectId=newSemesterSubject.getSubject().getId();
		}
		if(newSemesterSubject.getSemester()!=null && newSemesterSubject.getSemester().getId()!=null){
			semesterid=newSemesterSubject.getSemester().getId();
		}
		if(newSemesterSubject.getRegisterPeriod()!=null && newSemesterSubject.getRegisterPeriod().getId()!=null){
			periodId=newSemesterSubject.getRegisterPeriod().getId();
		}
		// The refresh runs after the save. If it throws, it is called once more with the same
		// arguments, and a second failure propagates to the caller.
		try{
			courseSubjectConfigService.saveListByTrainingBases(listTrainingbseId, courseYearId, semesterid, periodId,subjectId);
		}catch(Exception e){
			courseSubjectConfigService.saveListByTrainingBases(listTrainingbseId, courseYearId, semesterid, periodId,subjectId);
		}
		return new SemesterSubjectDto(newSemesterSubject);
	}
	
	/**
	 * Thêm lớp học phần
	 */
	@Override
	public SemesterSubjectDto addCourseSubject(Long semesterSubjectId, CourseSubject courseSubject) {
		// Copies code, limits, parent, student count and type from the given course subject into a
		// new entity. The incoming timetable objects are stamped with audit fields and collected,
		// not copied. The course is saved only when the semester subject exists. In both cases the
		// result is the freshly reloaded semester subject DTO.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		CourseSubject newCourseSubject = new CourseSubject();
		newCourseSubject.setCode(courseSubject.getCode());
		newCourseSubject.setMaxStudent(courseSubject.getMaxStudent());
		newCourseSubject.setMinStudent(courseSubject.getMinStudent());
		newCourseSubject.setParent(courseSubject.getParent());
		newCourseSubject.setNumberStudent(courseSubject.getNumberStudent());
		newCourseSubject.setCourseSubjectType(courseSubject.getCourseSubjectType());
		newCourseSubject.setCreateDate(currentDate);
		newCourseSubject.setCreatedBy(currentUserName);

		if (courseSubject.getTimetables() != null) {
			Set<CourseSubjectTimetable> timetables = new HashSet<CourseSubjectTimetable>();
			Iterator<CourseSubjectTimetable> iter = courseSubject.getTimetables().iterator();
			while (iter.hasNext()) {
				CourseSubjectTimetable cst = iter.next();
				cst.setCreateDate(currentDate);
				cst.setCreatedBy(currentUserName);
				timetables.add(cst);
			}
			newCourseSubject.setTimetables(timetables);
		}

		// An unknown semester subject id saves nothing, yet the method still returns
		// findSemesterSubjectById for that id.
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(semesterSubjectId);
		if (semesterSubject != null) {
			newCourseSubject.setSemesterSubject(semesterSubject);
			newCourseSubject = courseSubjectRepository.save(newCourseSubject);
		}
		return findSemesterSubjectById(semesterSubjectId);
	}

	/**
	 * Cập nhật lớp học phần
	 */
	@Override
	public SemesterSubjectDto updateCourseSubject(Long semesterSubjectId, CourseSubject courseSubject) {
		// Loads the course by the id of the given object and overwrites code, limits, parent and
		// student count, leaving its type unchanged. semesterSubjectId is used only to reload the
		// returned DTO.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		// The course must exist, since the loaded entity is used without a null check.
		CourseSubject updateCourseSubject = courseSubjectRepository.findById(courseSubject.getId());
		updateCourseSubject.setCode(courseSubject.getCode());
		updateCourseSubject.setMaxStudent(courseSubject.getMaxStudent());
		updateCourseSubject.setMinStudent(courseSubject.getMinStudent());
		updateCourseSubject.setParent(courseSubject.getParent());
		updateCourseSubject.setNumberStudent(courseSubject.getNumberStudent());
		updateCourseSubject.setModifyDate(currentDate);
		updateCourseSubject.setModifiedBy(currentUserName);

		// A null timetable set leaves the stored timetables as they are. A non-empty set replaces
		// them in the entity's own collection, and an empty set clears them. Incoming timetables
		// are stamped with create audit fields even on update.
		if (courseSubject.getTimetables() != null) {
			if (updateCourseSubject.getTimetables() == null) {
				updateCourseSubject.setTimetables(new HashSet<CourseSubjectTimetable>());
			}
			Set<CourseSubjectTimetable> timetables = new HashSet<CourseSubjectTimetable>();
			Iterator<CourseSubjectTimetable> iter = courseSubject.getTimetables().iterator();
			while (iter.hasNext()) {
				CourseSubjectTimetable cst = iter.next();
				cst.setCreateDate(currentDate);
				cst.setCreatedBy(currentUserName);
				timetables.add(cst);
			}
			updateCourseSubject.getTimetables().clear();
			updateCourseSubject.getTimetables().addAll(timetables);
		}
		updateCourseSubject = courseSubjectRepository.save(updateCourseSubject);
		return findSemesterSubjectById(semesterSubjectId);
	}
	
	/**
	 * Xóa lớp học phần con (Lớp ghép) lớp học phần cha (Lớp mở)
	 */
	@Override
	public SemesterSubjectDto removeCourseSubject(Long courseSubjectId) {
		// A course that still has child courses is refused with retCode -1 and nothing is changed,
		// so its children must be removed first. Otherwise its history rows are deleted first,
		// then its student enrolments through a bulk query, and the course row last. The result is
		// the reloaded DTO of its semester subject.
		SemesterSubjectDto ret = null;
		List<StudentCourseSubjectHistory> lst = new ArrayList<>();
		CourseSubject courseSubject = courseSubjectRepository.findById(courseSubjectId);
		// History rows are read before the child check, but they are deleted only once that check
		// has passed.
		lst = studentCourseSubjectHistoryRepository.getListByCourseSubject(courseSubjectId);
		if (courseSubject != null && courseSubject.getSubCourseSubjects() != null
				&& courseSubject.getSubCourseSubjects().size() > 0) {
			ret = new SemesterSubjectDto();
			ret.setRetCode(-1);
			return ret;
		}
		
		if(lst!=null&& lst.size()>0) {
			studentCourseSubjectHistoryRepository.delete(lst);
		}
		// The parent id is read while the course still exists, because it is needed for the
		// returned DTO after the delete. The course must exist by this point.
		Long semesterSubjectId = courseSubject.getSemesterSubject().getId();
		// A bulk JPQL delete runs in the database directly and skips any entity cascades or
		// callbacks of StudentCourseSubject.
		Query query = manager.createQuery("delete StudentCourseSubject d where d.courseSubject.id=:courseSubjectId");
		query.setParameter("courseSubjectId", courseSubjectId);
		query.executeUpdate();
		courseSubjectRepository.delete(courseSubjectId);
		return findSemesterSubjectById(semesterSubjectId);
	}
	
	

	/**
	 * Page numbers are 1-based: page 1 becomes PageRequest page 0. Page 0 gives -1, which
	 * PageRequest rejects.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageBasicInfo(Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex-1, pageSize);
		return  semesterSubjectRepository.findByPageBasicInfo(pageable);
	}
	
	/**
	 * Same 1-based paging as findByPageBasicInfo, filtered by the id passed in.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageSemesterSchoolYear(Long id,Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex-1, pageSize);
		return  semesterSubjectRepository.findByPageSemesterSchoolYear(id,pageable);
	}

	/**
	 * Overload that also filters by sub-semester, paged the same way.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageSemesterSchoolYear(Long semesterId,Long subSemesterId,Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex-1, pageSize);
		return  semesterSubjectRepository.findByPageSemesterSchoolYear(semesterId,subSemesterId,pageable);
	}
	
	/**
	 * Uses the repository's own findSemesterSubjectById query, not findOne. The course-subject
	 * edit methods call it to return a reloaded view.
	 */
	@Override
	public SemesterSubjectDto findSemesterSubjectById(Long id) {
		SemesterSubject semesterSubject = semesterSubjectRepository.findSemesterSubjectById(id);
		SemesterSubjectDto ret = new SemesterSubjectDto(semesterSubject);
		return ret;
	}
	
	/**
	 * Plain findOne lookup; a missing id builds the DTO from null.
	 */
	@Override
	public SemesterSubjectDto findBasicInfoById(Long id) {
		SemesterSubject  semesterSubject = semesterSubjectRepository.findOne(id);
		SemesterSubjectDto ret = new SemesterSubjectDto(semesterSubject);
		return ret;
	}
	
	/**
	 * Lấy danh sách lớp học phần theo học phần mở trong kỳ
	 */
	@Override
	public SemesterSubjectDto findSemesterSubjectById(Long id, int pageIndex, int pageSize) {
		// Only one page of course subjects replaces the DTO's list, and the total is taken across
		// all pages. Example: 23 courses with page size 10 and page 3 list 3 courses and report
		// 23. An empty page leaves the list and count as the constructor set them.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(id);
		Page<CourseSubjectDto> courseSubjects = courseSubjectRepository.getCourseSubjectBySemesterSubject(id, pageable);
		SemesterSubjectDto ret = new SemesterSubjectDto(semesterSubject);
		if(courseSubjects!=null && courseSubjects.getContent()!=null && courseSubjects.getContent().size()>0) {
			ret.setCourseSubjects(new ArrayList<>());
			for (CourseSubjectDto csDto : courseSubjects.getContent()) {
				ret.getCourseSubjects().add(csDto);
			}
			ret.setNumberCurrentCourseSubject((int) courseSubjects.getTotalElements());
		}
		return ret;
	}

	/**
	 * Maps each subject to a DTO whose display name is name - credits - code, for example "Algebra
	 * - 3 - ALG1". A null list from the repository gives an empty result.
	 */
	@Override
	public List<SubjectDto> getListSubject(Long semesterId) {
		List<Subject> list = semesterSubjectRepository.findListSubjectBySemester(semesterId);
		List<SubjectDto> ret = new ArrayList<>();
		if(list!= null){
			for(Subject s : list){
				SubjectDto dto = new SubjectDto();
				dto.setSubjectCode(s.getSubjectCode());
				dto.setSubjectName(s.getSubjectName());
				dto.setTotalSubjectName(s.getSubjectName()+" - "+s.getNumberOfCredit()+" - "+s.getSubjectCode());
				dto.setId(s.getId());
				ret.add(dto);
			}
		}
		return ret;
		
	}

	/**
	 * Same mapping and display name as getListSubject, with the course year as an extra filter.
	 */
	@Override
	public List<SubjectDto> findListSubjectBySemesterAndCourseYear(Long semesterId, Long courseYearId) {
		List<Subject> list = semesterSubjectRepository.findListSubjectBySemesterAndCourseYear(semesterId, courseYearId);
		List<SubjectDto> ret = new ArrayList<>();
		if(list!= null){
			for(Subject s : list){
				SubjectDto dto = new SubjectDto();
				dto.setSubjectCode(s.getSubjectCode());
				dto.setSubjectName(s.getSubjectName());
				dto.setTotalSubjectName(s.getSubjectName()+" - "+s.getNumberOfCredit()+" - "+s.getSubjectCode());
				dto.setId(s.getId());
				ret.add(dto);
			}
		}
		return ret;
	}

	/**
	 * Cập nhật thông tin học phần trong kỳ
	 */
	@Override
	public SemesterSubjectDto updateSemesterSubject(SemesterSubjectDto dto) {
		// Updates the semester subject with the DTO's id and returns null when none exists. It
		// differs from create: a missing register period, course year or sub-semester clears the
		// stored one, base rows are reused by id, generated numbering starts at 1 for each base,
		// and existing exams are updated by id. The save is followed by the same configuration
		// refresh.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SemesterSubject semesterSubject = semesterSubjectRepository.findOne(dto.getId());
		if (semesterSubject != null) {
			semesterSubject.setNumberCourse(dto.getNumberCourse());
			semesterSubject.setRemunerationCoefficient(dto.getRemunerationCoefficient());
			semesterSubject.setRemunerationFee(dto.getRemunerationFee());
			semesterSubject.setTuitionFeeCoefficient(dto.getTuitionFeeCoefficient());
			semesterSubject.setTuitionFee(dto.getTuitionFee());
			semesterSubject.setModifiedBy(currentUserName);
			semesterSubject.setModifyDate(currentDate);
			// An absent register period clears it, whereas an id that matches no row keeps the
			// current one.
			if (dto.getRegisterPeriod() != null && dto.getRegisterPeriod().getId() != null) {
				SemesterRegisterPeriod registerPeriod = semesterRegisterPeriodService
						.findById(dto.getRegisterPeriod().getId());
				if (registerPeriod != null) {
					semesterSubject.setRegisterPeriod(registerPeriod);
				}
			} else {
				semesterSubject.setRegisterPeriod(null);
			}
			// A DTO course year is looked up by its id, and when the id matches no row the current
			// course year is kept. An absent DTO course year clears it.
			if (dto.getCourseYearDto() != null) {
				CourseYear courseYear = courseYearRepository.findOne(dto.getCourseYearDto().getId());
				if (courseYear != null) {
					semesterSubject.setCourseyear(courseYear);
				}
			} else {
				semesterSubject.setCourseyear(null);
			}
			semesterSubject.setUseByCourseYear(dto.getUseByCourseYear());
			if (dto.getIsFeeBySubject() != null) {
				semesterSubject.setIsFeeBySubject(dto.getIsFeeBySubject());
			}
			if (dto.getDefaultChildCourseType() != null) {
				semesterSubject.setChildCourseType(dto.getDefaultChildCourseType());
			}
			if (dto.getMaxNumberStudentPerChildCourse() != null) {
				semesterSubject.setMaxNumberStudentPerChildCourse(dto.getMaxNumberStudentPerChildCourse());
			}
			if (dto.getMinNumberStudentPerChildCourse() != null) {
				semesterSubject.setMinNumberStudentPerChildCourse(dto.getMinNumberStudentPerChildCourse());
			}
			if (dto.getMaxNumberStudentPerParentCourse() != null) {
				semesterSubject.setMaxNumberStudentPerParentCourse(dto.getMaxNumberStudentPerParentCourse());
			}
			if (dto.getMinNumberStudentPerParentCourse() != null) {
				semesterSubject.setMinNumberStudentPerParentCourse(dto.getMinNumberStudentPerParentCourse());
			}
			if (dto.getNumberChildCourse() != null) {
				semesterSubject.setNumberChildCourse(dto.getNumberChildCourse());
			}
			// Subject and semester are replaced only when the DTO supplies one that resolves, so
			// unknown ids keep the current values.
			if(dto.getSubject()!=null) {
				Subject subject = subjectRepository.findById(dto.getSubject().getId());
				if (subject != null) {
					semesterSubject.setSubject(subject);
				}
			}
			if (dto.getSemester() != null) {
				Semester semester = semesterRepository.findOne(dto.getSemester().getId());
				if (semester != null) {
					semesterSubject.setSemester(semester);
				}
			}
			if (dto.getMainLearningSkill() != null && dto.getMainLearningSkill().getId() != null) {
				LearningSkill learningSkill = learningSkillRepository.findOne(dto.getMainLearningSkill().getId());
				if (learningSkill != null) {
					semesterSubject.setMainLearningSkill(learningSkill);
				}
			}
			// Learning skills are replaced only when at least one entry resolves. A null or empty
			// list keeps the stored skills.
			if (dto.getLearningSkills() != null && dto.getLearningSkills().size() > 0) {
				Set<SemesterSubjectLearningSkill> listSemesterSubjectLearningSkill = new HashSet<SemesterSubjectLearningSkill>();
				for (SemesterSubjectLearningSkillDto ssls : dto.getLearningSkills()) {
					LearningSkill learningSkill = null;
					if (ssls.getLearningSkill() != null && ssls.getLearningSkill().getId() != null) {
						learningSkill = learningSkillRepository.findOne(ssls.getLearningSkill().getId());
					}
					if (learningSkill != null) {
						SemesterSubjectLearningSkill semesterSubjectLearningSkill = new SemesterSubjectLearningSkill();
						semesterSubjectLearningSkill.setSemesterSubject(semesterSubject);
						semesterSubjectLearningSkill.setLearningSkill(learningSkill);
						semesterSubjectLearningSkill.setNumberHours(ssls.getNumberHours());
						semesterSubjectLearningSkill.setNumberSkillClass(ssls.getNumberSkillClass());
						semesterSubjectLearningSkill.setMaxNumberStudent(ssls.getMaxNumberStudent());
						semesterSubjectLearningSkill.setMinNumberStudent(ssls.getMinNumberStudent());
						listSemesterSubjectLearningSkill.add(semesterSubjectLearningSkill);
					}
				}
				if (listSemesterSubjectLearningSkill.size() > 0) {
					if (semesterSubject.getLearningSkills() == null) {
						semesterSubject.setLearningSkills(listSemesterSubjectLearningSkill);
					} else {
						semesterSubject.getLearningSkills().clear();
						semesterSubject.getLearningSkills().addAll(listSemesterSubjectLearningSkill);
					}
				}
			}
			semesterSubject.setNumberMainSkillHours(dto.getNumberMainSkillHours());
			semesterSubject.setTotalNumberHours(dto.getTotalNumberHours());
			// The sub-semester is overwritten on every update, so leaving it out of the DTO clears
			// it.
			Semester subSemester = null;
			if(dto.getSubSemester()!=null && dto.getSubSemester().getId()!=null){
				subSemester = semesterRepository.getOne(dto.getSubSemester().getId());
			}
			semesterSubject.setSubSemester(subSemester);
			//Cập nhật cấu hình số lớp môn của các cơ sở
			HashSet<TrainingBaseSemesterSubject> trainingBaseSemesterSubjects = new HashSet<TrainingBaseSemesterSubject>();
			// Each entry reuses the stored row with the same id, or else creates a new row with
			// audit fields. Its count, base and owner are then overwritten from the entry.
			if(dto.getTrainingBaseSemesterSubjects()!=null && dto.getTrainingBaseSemesterSubjects().size()>0){
				for(TrainingBaseSemesterSubjectDto tDto : dto.getTrainingBaseSemesterSubjects()){
					TrainingBaseSemesterSubject t = null;
					if(tDto.getId()!=null){
						t =  trainingBaseSemesterSubjectRepository.findOne(tDto.getId());
					}
					if(t==null){
						t = new TrainingBaseSemesterSubject();
						t.setCreateDate(currentDate);
						t.setCreatedBy(currentUserName);
					}
					
					t.setNumberCourseSubject(tDto.getNumberCourseSubject());
					TrainingBase trainingBase = trainingBaseRepository.findOne(tDto.getTrainingBase().getId());
					t.setTrainingBase(trainingBase);
					t.setSemesterSubject(semesterSubject);
					trainingBaseSemesterSubjects.add(t);
				}
			}
			// The stored base rows are replaced by the set built above. A null or empty DTO list
			// therefore leaves the semester subject with no base rows.
			if (semesterSubject.getTrainingBaseSemesterSubjects() == null) {
				semesterSubject.setTrainingBaseSemesterSubjects(trainingBaseSemesterSubjects);
			} else {
				semesterSubject.getTrainingBaseSemesterSubjects().clear();
				semesterSubject.getTrainingBaseSemesterSubjects().addAll(trainingBaseSemesterSubjects);
			}
			//Tạo tự động các lớp học phần riêng cho từng cơ sở sở đạo tạo
			if(dto.getGenerateCourseSubject()!=null && dto.getGenerateCourseSubject()==true) {
				// Generation walks the base rows built above and numbers each base from 1 with no
				// offset and no course-year segment. Example: CS1 with 2 and CS2 with 1 give
				// "HK1_TA01_CS1_1", "HK1_TA01_CS1_2" and "HK1_TA01_CS2_1". The generated parents
				// replace the entity's course subjects.
				HashSet<CourseSubject> courseSubjects = new HashSet<CourseSubject>();
				if(trainingBaseSemesterSubjects!=null && trainingBaseSemesterSubjects.size()>0) {
					for (TrainingBaseSemesterSubject tb : trainingBaseSemesterSubjects) {
						TrainingBase trainingBase = tb.getTrainingBase();
						Integer numberCourse = tb.getNumberCourseSubject();
						for (int i = 0; i < numberCourse.intValue(); i++) {
							String code = "";
							String shortCode = "";
							if (semesterSubject.getSemester().getSemesterCode() != null) {
								code += semesterSubject.getSemester().getSemesterCode();
							}
							if (semesterSubject.getSubject() != null && semesterSubject.getSubject().getSubjectCode() != null) {
								code += Separator+semesterSubject.getSubject().getSubjectCode();
								shortCode = semesterSubject.getSubject().getSubjectCode();
							}

							code += Separator+trainingBase.getCode();
							shortCode += Separator+trainingBase.getCode();
							
							String index = "" + (i + 1);
							code += Separator+index;
							shortCode += Separator+ index;
							
							CourseSubject sb = new CourseSubject();
							// Unlike create, the parent limits come from the semester-level DTO
							// fields, applied whenever they are non-null, 0 included.
							if (dto.getMaxNumberStudentPerParentCourse() != null) {
								sb.setMaxStudent(dto.getMaxNumberStudentPerParentCourse());
							}
							if (dto.getMinNumberStudentPerParentCourse() != null) {
								sb.setMinStudent(dto.getMinNumberStudentPerParentCourse());
							}
							sb.setCreateDate(currentDate);
							sb.setCreatedBy(currentUserName);
							sb.setCode(code);
							sb.setShortCode(shortCode);
							sb.setTrainingBase(trainingBase);
							sb.setCourseSubjectType(dto.getDefaultParentCourseType());
							sb.setSemesterSubject(semesterSubject);
							if (semesterSubject.getMainLearningSkill() != null) {
								sb.setLearningSkill(semesterSubject.getMainLearningSkill());
								sb.setNumberHours(semesterSubject.getNumberMainSkillHours());
							}
							// Danh sách kỹ năng học
							if (dto.getIsUsingLearningSkill() != null && dto.getIsUsingLearningSkill() == true) {
								// Skill children here get short code parent short + _n with no
								// skill segment. For example, parent "TA01_CS1_1" gives
								// "TA01_CS1_1_1" and "TA01_CS1_1_2" for every skill.
								if (dto.getLearningSkills() != null && dto.getLearningSkills().size() > 0) {
									sb.setSubCourseSubjects(new HashSet<CourseSubject>());
									for(SemesterSubjectLearningSkillDto sl : dto.getLearningSkills()){
										if (sl.getLearningSkill() != null && sl.getLearningSkill().getId() != null ) {
											LearningSkill learningSkill = learningSkillRepository.findOne(sl.getLearningSkill().getId());
											if (learningSkill != null) {
												for (int c = 0; c < sl.getNumberSkillClass(); c++) {
													CourseSubject child = new CourseSubject();
													child.setCreateDate(currentDate);
													child.setCreatedBy(currentUserName);
													String childCode = code +Separator+(c + 1);
													String childShortCode = shortCode+Separator+(c + 1);
													child.setShortCode(childShortCode);
													child.setCode(childCode);
													child.setMaxStudent(sl.getMaxNumberStudent());
													child.setMinStudent(sl.getMinNumberStudent());
													child.setSemesterSubject(semesterSubject);
													child.setLearningSkill(learningSkill);
													child.setParent(sb);
													child.setNumberHours(sl.getNumberHours());
													sb.getSubCourseSubjects().add(child);
												}
											}
										}
									}
								}
							} else if (dto.getNumberChildCourse() != null && dto.getNumberChildCourse() > 0) {
								// The plain child count and limits come from the semester-level
								// DTO. The default child type and both limits are unboxed to int,
								// so they must be non-null in this branch.
								sb.setSubCourseSubjects(new HashSet<CourseSubject>());
								int childType = dto.getDefaultChildCourseType();
								int maxChildStudent = dto.getMaxNumberStudentPerChildCourse();
								int minChildStudent = dto.getMinNumberStudentPerChildCourse();
								for (int c = 0; c < dto.getNumberChildCourse(); c++) {
									CourseSubject child = new CourseSubject();
									child.setCreateDate(currentDate);
									child.setCreatedBy(currentUserName);
									String childCode = code+Separator + (c + 1);
									String childShortCode = shortCode+Separator + (c + 1);
									child.setShortCode(childShortCode);
									child.setCode(childCode);
									child.setCourseSubjectType(childType);
									child.setMaxStudent(maxChildStudent);
									child.setMinStudent(minChildStudent);
									child.setSemesterSubject(semesterSubject);
									child.setParent(sb);
									sb.getSubCourseSubjects().add(child);
								}
							}
							courseSubjects.add(sb);
						}
					}
					
					if(semesterSubject.getCourseSubjects()==null) {
						semesterSubject.setCourseSubjects(courseSubjects);
					}
					else {
						semesterSubject.getCourseSubjects().clear();
						semesterSubject.getCourseSubjects().addAll(courseSubjects);
					}
				}
			}
			// Each exam entry updates the stored exam with the same id, or else a new one with
			// create audit fields. The exam set is replaced only when the DTO lists exams, so an
			// empty list keeps the stored ones.
			Set<SubjectExam> exams = new HashSet<>();
			if (dto.getSubjectExams() != null && dto.getSubjectExams().size() > 0) {
				Subject subject = null;
				if(dto.getSubjectId()!=null){
					subject = subjectRepository.findById(dto.getSubjectId());
				}
				for (SubjectExamDto exDto : dto.getSubjectExams()) {
					SubjectExam exam = null;
					if(exDto.getId()!=null){
						exam = subjectExamRepository.findById(exDto.getId());
					}
					if (exam == null) {
						exam = new SubjectExam();
						exam.setCreateDate(currentDate);
						exam.setCreatedBy(currentUserName);
					}
					exam.setId(exDto.getId());
					exam.setExamType(exDto.getExamType());
					exam.setCode(exDto.getCode());
					exam.setName(exDto.getName());
					if (exDto.getCoffi() != null) {
						// Same percentage rule as create: coffi 25 becomes 0.25, and the
						// coefficient is used only when coffi is null.
						exam.setCoefficient((double) ((double)exDto.getCoffi()/100));
					} else {
						exam.setCoefficient(exDto.getCoefficient());
					}
					exam.setModifyDate(currentDate);
					exam.setModifiedBy(currentUserName);
					exam.setInputMarkType(exDto.getInputMarkType());
					exam.setSemesterSubject(semesterSubject);
					if(exDto.getSubjectExamType()!=null){
						if (exDto.getSubjectExamType().getId() != null) {
							SubjectExamType set = subjectExamTypeRepository.findOne(exDto.getSubjectExamType().getId());
							exam.setSubjectExamType(set);
						} else if (exDto.getSubjectExamType().getCode() != null) {
							List<SubjectExamType> lst = subjectExamTypeRepository.findByCode(exDto.getSubjectExamType().getCode());
							if (lst != null && lst.size() > 0) {
								exam.setSubjectExamType(lst.get(0));
							}
						}
					}
					
					exams.add(exam);
				}
				if (semesterSubject.getSubjectExams() != null) {
					semesterSubject.getSubjectExams().clear();
					semesterSubject.getSubjectExams().addAll(exams);
				} else {
					semesterSubject.setSubjectExams(exams);
				}
			}
			// The saved instance supplies the ids for the refresh. As in create, the refresh is
			// called once more if it throws, and 0L stands for an absent relation.
			semesterSubject = semesterSubjectRepository.save(semesterSubject);
			Long courseYearId=0L;
			Long subjectId=0L;
			Long semesterid=0L;
			Long periodId=0L;
			List<Long> listTrainingbseId=userTrainingBaseService.getTrainingBaseIdByLoginUser();
			if(semesterSubject.getCourseyear()!=null && semesterSubject.getCourseyear().getId()!=null){
				courseYearId=semesterSubject.getCourseyear().getId();
			}
			if(semesterSubject.getSubject()!=null && semesterSubject.getSubject().getId()!=null){
				subjectId=semesterSubject.getSubject().getId();
			}
			if(semesterSubject.getSemester()!=null && semesterSubject.getSemester().getId()!=null){
				semesterid=semesterSubject.getSemester().getId();
			}
			if(semesterSubject.getRegisterPeriod()!=null && semesterSubject.getRegisterPeriod().getId()!=null){
				periodId=semesterSubject.getRegisterPeriod().getId();
			}
			try{
				courseSubjectConfigService.saveListByTrainingBases(listTrainingbseId, courseYearId, semesterid, periodId,subjectId);
			}catch(Exception e){
				courseSubjectConfigService.saveListByTrainingBases(listTrainingbseId, courseYearId, semesterid, periodId,subjectId);
			}
			return new SemesterSubjectDto(semesterSubject);
		}
		return null;
	}

	/**
	 * Returns the DTO of the single row the repository finds for this semester and subject.
	 */
	@Override
	public SemesterSubjectDto findSemesterSubjectBySemesterAndSubject(Long semesterId, Long subjectId) {
		SemesterSubject semesterSubject = semesterSubjectRepository.findSemesterSubjectBySemesterAndSubject(semesterId,subjectId);
		SemesterSubjectDto ret = new SemesterSubjectDto(semesterSubject);
		return ret;
	}
	
	/**
	 * No match gives an empty DTO and one match gives its DTO. With several matches, the first
	 * one's DTO receives the course subjects of all matches. A match's list is appended unless the
	 * collected list already contains all of it by CourseSubjectDto equality. Example: two matches
	 * each holding [c1, c2] give [c1, c2].
	 */
	@Override
	public SemesterSubjectDto findSemesterSubjectBySemesterAndSubjectTwo(Long semesterId, Long subjectId) {
		SemesterSubjectDto ret = new SemesterSubjectDto();
		List<CourseSubjectDto> list = new ArrayList<CourseSubjectDto>();
		List<SemesterSubject> semesterSubjects = new ArrayList<SemesterSubject>();
		semesterSubjects = semesterSubjectRepository.findListSemesterSubject(semesterId,subjectId);
		if(semesterSubjects!=null && semesterSubjects.size()==1) {
			ret = new SemesterSubjectDto(semesterSubjects.get(0));
		}else if(semesterSubjects!=null && semesterSubjects.size()>1) {
			ret = new SemesterSubjectDto(semesterSubjects.get(0));
			if(ret.getCourseSubjects()==null||ret.getCourseSubjects()!=null) ret.setCourseSubjects(new ArrayList<>());
			
		    for (SemesterSubject ss : semesterSubjects) {
		    	SemesterSubjectDto ssret = new SemesterSubjectDto(ss);
		    	if(ssret.getCourseSubjects()!=null && ssret.getCourseSubjects().size()>0 && !list.containsAll(ssret.getCourseSubjects())) {
		    		list.addAll(ssret.getCourseSubjects());
		    	}
		    	
			}
		    ret.setCourseSubjects(list);
		}
		
		return ret;
	}
	
	/**
	 * Repository-paged query by school year, with page 1 mapped to page 0.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageSemesterSubjectBySchoolYear(Long schoolYearId, Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex-1, pageSize);
		return  semesterSubjectRepository.findByPageSemesterSubjectBySchoolYear(schoolYearId,pageable);
	}

	// Danh sách các môn học có thể đăng ký theo kỳ
	@Override
	public List<ViewSemesterSubjectDto> getListSemesterSubjectByStudent(Long semesterId, Long studentId) {
		// Returns the semester's subjects that the student can register for. The student must have
		// no returned mark for the subject, and must have a returned mark for every prerequisite
		// of it. Example: subject S needs P1 and P2; marks for P1 only exclude S, marks for both
		// include S, and a mark for S itself excludes it.
		String psQuerySql
				= "select ps from PrerequisiteSubject ps, StudentEducationProgram sep where ps.programSubject.program.id=sep.program.id ";
		psQuerySql += " and sep.student.id=:studentId";
		Query psQuery = manager.createQuery(psQuerySql, PrerequisiteSubject.class);
		psQuery.setParameter("studentId", studentId);
		List<PrerequisiteSubject> listPs = psQuery.getResultList();

		// Joins semester subjects to program subjects of the student's programs. A semester
		// subject is returned once for each program of the student that contains its subject.
		String sql = "select new com.calrerix.education.dto.view.ViewSemesterSubjectDto(ss.id, ss.subject.subjectName, ss.subject.numberOfCredit, ss.subject.id) from SemesterSubject ss, ProgramSubject ps, StudentEducationProgram sep ";
		sql += " where sep.student.id=:studentId and ss.semester.id=:semesterId and ss.subject.id=ps.subject.id and sep.program.id=ps.program.id ";
		Query q = manager.createQuery(sql, ViewSemesterSubjectDto.class);
		q.setParameter("semesterId", semesterId);
		q.setParameter("studentId", studentId);
		List<ViewSemesterSubjectDto> list = q.getResultList();
		List<ViewSemesterSubjectDto> ret = new ArrayList<ViewSemesterSubjectDto>();

		// The threshold 4.0 is passed to the repository, and the marks it returns for the student
		// count as passed.
		Double acceptedMark = 4.0;
		List<StudentSubjectMark> listStudentMarks = studentSubjectMarkRepository.findAllAcceptedByStudent(studentId,
				acceptedMark);
		// Set of subject ids with a returned mark, so each prerequisite check is a single lookup;
		// the first id seen is kept.
		Hashtable<Long, Boolean> hashStudentMark = new Hashtable<Long, Boolean>();
		for (int i = 0; i < listStudentMarks.size(); i++) {
			if (hashStudentMark.get(listStudentMarks.get(i).getSubject().getId()) == null) {
				hashStudentMark.put(listStudentMarks.get(i).getSubject().getId(), true);
			}
		}

		// A subject with no prerequisite entries keeps preRequiteOK true and is listed as long as
		// the student has no mark for it.
		for (int i = 0; i < list.size(); i++) {
			ViewSemesterSubjectDto dto = list.get(i);
			Boolean hasMark = false;
			Boolean preRequiteOK = true;
			for (int j = 0; j < listStudentMarks.size(); j++) {
				StudentSubjectMark ssm = listStudentMarks.get(j);
				// Ids are compared with equals, not ==, because boxed Long values above the small
				// cached range are separate objects.
				if (ssm.getSubject().getId().equals(dto.getSubjectId())) {
					hasMark = true;
					break;
				}
			}
			// Every prerequisite entry for the subject is visited, and all of them must be
			// passed for the flag to stay true.
			for (int j = 0; j < listPs.size(); j++) {
				PrerequisiteSubject ps = listPs.get(j);
				if (dto.getSubjectId().equals(ps.getProgramSubject().getSubject().getId())) {
					// One prerequisite without a mark makes the result false, and the && keeps it
					// false for the rest of the loop.
					preRequiteOK = preRequiteOK && hashStudentMark.get(ps.getPrerequiteSubject().getId()) != null;
				}
			}
			if (hasMark == false && preRequiteOK == true)
				ret.add(dto);
		}
		return ret;
	}
	
	/**
	 * Returns the first semester subject matching semester, subject and, when given, course year,
	 * or null when semesterId or subjectId is null or nothing matches. A null course year matches
	 * any course year, but a null period matches only rows with no register period. The fetch join
	 * loads the course subjects with it.
	 */
	public SemesterSubject findBySemesterSubjectCourseYear(Long semesterId, Long periodId, Long subjectId, Long courseYearId) {
		if(semesterId!=null && subjectId!= null){
			
			String sql = "SELECT s FROM SemesterSubject s LEFT JOIN FETCH s.courseSubjects as c "
					+ " WHERE s.semester.id = :semesterId AND s.subject.id = :subjectId ";
			if(courseYearId!=null){
				sql+=" AND s.courseyear.id = :courseYearId ";
			}
			if(periodId!=null){
				sql+=" AND s.registerPeriod.id = :periodId ";
			}else{
				sql+=" AND s.registerPeriod.id is null ";
			}
			
			Query q = manager.createQuery(sql, SemesterSubject.class);
			q.setParameter("semesterId", semesterId);
			q.setParameter("subjectId", subjectId);
			if(courseYearId!=null){
				q.setParameter("courseYearId", courseYearId);
			}
			if(periodId!=null){
				q.setParameter("periodId", periodId);
			}
			q.setMaxResults(1);
			List<SemesterSubject> ret = q.getResultList();
			if(ret!=null && !ret.isEmpty()){
				return ret.get(0);
			}
		}
		return null;
	}
	
	/**
	 * Imports rows into semester subjects and returns null for a null or empty list. A row whose
	 * subject code matches several subjects is skipped with an error message. A row whose semester
	 * or subject is missing is skipped with no message, and both count as failures. Example: of 10
	 * rows, one with an ambiguous code and one with no semester give 8/10 saved and 2 failed.
	 */
	@Override
	public RetObjectDto<?> saveFromExcelFile(List<SemesterSubjectDto> semesterSubjectDtos,Long semester,Long registerPeriodId){
		RetObjectDto<?> retObjectDto = new RetObjectDto<>();
		retObjectDto.setListError(new ArrayList<String>());
		
		if(semesterSubjectDtos!= null && !semesterSubjectDtos.isEmpty()){
			
			Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
			User modifiedUser = null;
			LocalDateTime currentDate = LocalDateTime.now();
			String currentUserName = "Unknown User";
			if (authentication != null) {
				modifiedUser = (User) authentication.getPrincipal();
				currentUserName = modifiedUser.getUsername();
			}
			List<SemesterSubject> ret = new ArrayList<SemesterSubject>();
			
			for(SemesterSubjectDto semesterSubjectDto:semesterSubjectDtos){
				if(semesterSubjectDto.getSemester()!=null && semesterSubjectDto.getSubject()!=null){
					Semester se = semesterRepository.findById(semesterSubjectDto.getSemester().getId());
					// The subject code must be non-null, since it is trimmed. A new subject is
					// saved right away with the untrimmed code, before the semester subject batch
					// is saved.
					List<Subject> lstSubject =subjectRepository.findListByCode(semesterSubjectDto.getSubject().getSubjectCode().trim());
					Subject su=null;
					if(lstSubject!=null && !lstSubject.isEmpty()){
						if(lstSubject.size()==1){
							su=lstSubject.get(0);
						}else if(lstSubject.size()>1){
							retObjectDto.getListError().add("Mã môn học: "+semesterSubjectDto.getSubject().getSubjectCode() + " tìm thấy nhiều hơn 1 kết quả");
							continue;
						}
					}
					if(su==null){
						su = new Subject();
						su.setCreateDate(currentDate);
						su.setCreatedBy(currentUserName);
						su.setModifyDate(currentDate);
						su.setModifiedBy(currentUserName);
						su.setNumberOfCredit(semesterSubjectDto.getSubject().getNumberOfCredit());
						su.setSubjectCode(semesterSubjectDto.getSubject().getSubjectCode());
						su.setSubjectName(semesterSubjectDto.getSubject().getSubjectName());
						su= subjectRepository.save(su);
					}
					// A semester id that finds no row drops the row here; it adds no error message
					// and counts as failed.
					if(se != null && su != null){
						Long semesterId = se.getId();
						Long subjectId = su.getId();
						Long courseYearId = null;
						CourseYear cy = null;
						// A course year is found by code. An unknown or absent code leaves cy
						// null, so the lookup then matches any course year and the row's course
						// year is set to null below.
						if(semesterSubjectDto.getCourseYearDto() != null){
							cy = courseYearService.findByCode(semesterSubjectDto.getCourseYearDto().getCode());
							if(cy!=null){
								courseYearId = cy.getId();
							}
						}
						// Matching uses the registerPeriodId argument of the whole import, while
						// the period stored on the row comes from the row's own DTO. A row matched
						// here is updated in place instead of being duplicated.
						SemesterSubject newSemesterSubject = findBySemesterSubjectCourseYear(semesterId, registerPeriodId, subjectId, courseYearId);

						if(newSemesterSubject==null){
							newSemesterSubject  = new SemesterSubject();
						}
						// Only a positive period id is looked up, and whatever findById returns is
						// set. A row without one keeps the period the matched entity already had.
						if (semesterSubjectDto.getRegisterPeriod() != null && semesterSubjectDto.getRegisterPeriod().getId()!=null &&semesterSubjectDto.getRegisterPeriod().getId()>0) {
							SemesterRegisterPeriod pe = semesterRegisterPeriodService.findById(semesterSubjectDto.getRegisterPeriod().getId());
							newSemesterSubject.setRegisterPeriod(pe);
						}
						
						newSemesterSubject.setSemester(se);
						newSemesterSubject.setSubject(su);
						newSemesterSubject.setCourseyear(cy);
						
						if (semesterSubjectDto.getIsFeeBySubject() != null) {
							newSemesterSubject.setIsFeeBySubject(semesterSubjectDto.getIsFeeBySubject());
						}
						if (semesterSubjectDto.getDefaultChildCourseType() != null) {
							newSemesterSubject.setChildCourseType(semesterSubjectDto.getDefaultChildCourseType());
						}
						if (semesterSubjectDto.getMaxNumberStudentPerChildCourse() != null) {
							newSemesterSubject.setMaxNumberStudentPerChildCourse(semesterSubjectDto.getMaxNumberStudentPerChildCourse());
						}
						if (semesterSubjectDto.getMinNumberStudentPerChildCourse() != null) {
							newSemesterSubject.setMinNumberStudentPerChildCourse(semesterSubjectDto.getMinNumberStudentPerChildCourse());
						}
						if (semesterSubjectDto.getMaxNumberStudentPerParentCourse() != null) {
							newSemesterSubject.setMaxNumberStudentPerParentCourse(semesterSubjectDto.getMaxNumberStudentPerParentCourse());
						}
						if (semesterSubjectDto.getMinNumberStudentPerParentCourse() != null) {
							newSemesterSubject.setMinNumberStudentPerParentCourse(semesterSubjectDto.getMinNumberStudentPerParentCourse());
						}
						if (semesterSubjectDto.getNumberChildCourse() != null) {
							newSemesterSubject.setNumberChildCourse(semesterSubjectDto.getNumberChildCourse());
						}
						
						newSemesterSubject.setUseByCourseYear(semesterSubjectDto.getUseByCourseYear());
						//Cấu hình số lớp môn cho các cơ sở đào tạo
						HashSet<TrainingBaseSemesterSubject> trainingBaseSemesterSubjects = new HashSet<TrainingBaseSemesterSubject>();
						// Keeps the last base of the loop. Course subjects of this row that name no
						// base of their own are assigned that base, and children take their parent's.
						TrainingBase trainingBase = null;
						// Base rows are replaced only when the row lists entries, so a row without
						// them keeps the stored base rows.
						if(semesterSubjectDto.getTrainingBaseSemesterSubjects()!=null && semesterSubjectDto.getTrainingBaseSemesterSubjects().size()>0){
							for(TrainingBaseSemesterSubjectDto tDto : semesterSubjectDto.getTrainingBaseSemesterSubjects()){
								TrainingBaseSemesterSubject t = new TrainingBaseSemesterSubject();
								t.setCreateDate(currentDate);
								t.setCreatedBy(currentUserName);
								t.setNumberCourseSubject(tDto.getNumberCourseSubject());
								trainingBase = trainingBaseRepository.findOne(tDto.getTrainingBase().getId());
								t.setTrainingBase(trainingBase);
								t.setSemesterSubject(newSemesterSubject);
								trainingBaseSemesterSubjects.add(t);
							}
							
							if (newSemesterSubject.getTrainingBaseSemesterSubjects() == null) {
								newSemesterSubject.setTrainingBaseSemesterSubjects(trainingBaseSemesterSubjects);
							} else {
								newSemesterSubject.getTrainingBaseSemesterSubjects().clear();
								newSemesterSubject.getTrainingBaseSemesterSubjects().addAll(trainingBaseSemesterSubjects);
							}
						}
						//Cấu hình đầu điểm
						Set<SubjectExam> exams = new HashSet<SubjectExam>();
						
						// Exams are filled only when the semester subject has none yet, so
						// re-importing never changes existing exams. They are copied from the
						// subject's own exams when it has any, or else built from the row's exam
						// entries using the same percentage rule as create.
						if(newSemesterSubject.getSubjectExams() == null || newSemesterSubject.getSubjectExams().size() < 1){
							
							if(su!=null && su.getExams()!=null && su.getExams().size()>0){
								for(SubjectExam subjectExam:su.getExams()){
									SubjectExam exam = new SubjectExam();
									exam.setCode(subjectExam.getCode());
									exam.setName(subjectExam.getName());
									exam.setExamType(subjectExam.getExamType());
									exam.setCoefficient(subjectExam.getCoefficient());
									exam.setModifyDate(currentDate);
									exam.setModifiedBy(currentUserName);
									exam.setCreateDate(currentDate);
									exam.setCreatedBy(currentUserName);
									exam.setSemesterSubject(newSemesterSubject);
									exam.setSubjectExamType(subjectExam.getSubjectExamType());
									exam.setInputMarkType(subjectExam.getInputMarkType());
									exams.add(exam);
								}
								if (newSemesterSubject.getSubjectExams() == null) {
									newSemesterSubject.setSubjectExams(exams);
								} else {
									newSemesterSubject.getSubjectExams().clear();
									newSemesterSubject.getSubjectExams().addAll(exams);
								}
							}else{
								if (semesterSubjectDto.getSubjectExams() != null && semesterSubjectDto.getSubjectExams().size() > 0) {
									for(SubjectExamDto exDto : semesterSubjectDto.getSubjectExams()){
										SubjectExam exam = new SubjectExam();
										exam.setCode(exDto.getCode());
										exam.setName(exDto.getName());
										exam.setExamType(exDto.getExamType());
										if (exDto.getCoffi() != null) {
											exam.setCoefficient((double) ((double)exDto.getCoffi()/100));
										} else {
											exam.setCoefficient(exDto.getCoefficient());
										}
										exam.setModifyDate(currentDate);
										exam.setModifiedBy(currentUserName);
										exam.setCreateDate(currentDate);
										exam.setCreatedBy(currentUserName);
										exam.setSemesterSubject(newSemesterSubject);
										if(exDto.getSubjectExamType()!=null){
											if(exDto.getSubjectExamType().getId()!=null){
												SubjectExamType set= subjectExamTypeRepository.findOne(exDto.getSubjectExamType().getId());
												exam.setSubjectExamType(set);
											}else if(exDto.getSubjectExamType().getCode()!=null){
												List<SubjectExamType> lst= subjectExamTypeRepository.findByCode(exDto.getSubjectExamType().getCode());
												if(lst!=null && lst.size()>0){
													exam.setSubjectExamType(lst.get(0));
												}
											}
										}
										exam.setInputMarkType(exDto.getInputMarkType());
										exams.add(exam);
									}
									if (newSemesterSubject.getSubjectExams() == null) {
										newSemesterSubject.setSubjectExams(exams);
									} else {
										newSemesterSubject.getSubjectExams().clear();
										newSemesterSubject.getSubjectExams().addAll(exams);
									}
								}
							}
							
							
						}
						newSemesterSubject.setNumberCourse(semesterSubjectDto.getNumberCourse());
						newSemesterSubject.setRemunerationCoefficient(semesterSubjectDto.getRemunerationCoefficient());
						newSemesterSubject.setRemunerationFee(semesterSubjectDto.getRemunerationFee());
						newSemesterSubject.setTuitionFee(semesterSubjectDto.getTuitionFee());
						newSemesterSubject.setTuitionFeeCoefficient(semesterSubjectDto.getTuitionFeeCoefficient());
						
						// The row's course subjects are appended to the entity's existing set, not
						// used to replace it.
						Set<CourseSubject> lst = new HashSet<CourseSubject>();
						
						if(semesterSubjectDto.getCourseSubjects()!=null && !semesterSubjectDto.getCourseSubjects().isEmpty()){
							
							for(CourseSubjectDto courseSubjectDto:semesterSubjectDto.getCourseSubjects()){
								CourseSubject cs= new CourseSubject();
								cs.setCreateDate(currentDate);
								cs.setCreatedBy(currentUserName);
								cs.setCode(courseSubjectDto.getCode());
								cs.setCourseSubjectType(courseSubjectDto.getCourseSubjectType());
								cs.setIsDeniedAll(courseSubjectDto.getIsDeniedAll());
								cs.setIsGrantAll(courseSubjectDto.getIsGrantAll());
								cs.setIsSelected(courseSubjectDto.getIsSelected());
								cs.setIsUsingConfig(courseSubjectDto.getIsUsingConfig());
								// A course without a base id of its own takes the last base from
								// the row's base entries, or null when the row lists none.
								cs.setTrainingBase(trainingBase);
								if (courseSubjectDto.getTrainingBase() != null && courseSubjectDto.getTrainingBase().getId() != null) {
									cs.setTrainingBase(trainingBaseRepository.findOne(courseSubjectDto.getTrainingBase().getId()));
								}
								if(courseSubjectDto.getMaxStudent()!=null){
									cs.setMaxStudent(courseSubjectDto.getMaxStudent());
								}
								if(courseSubjectDto.getMinStudent()!=null){
									cs.setMinStudent(courseSubjectDto.getMinStudent());
								}
								if(courseSubjectDto.getNumberStudent()!=null){
									cs.setNumberStudent(courseSubjectDto.getNumberStudent());
								}
								cs.setShortCode(courseSubjectDto.getShortCode());
								cs.setSemesterSubject(newSemesterSubject);
								// Each course gets new timetables built from its DTO, and every
								// timetable is pointed at that course.
								Set<CourseSubjectTimetable> timetables = getTimeTableFromDto(courseSubjectDto);
								for(CourseSubjectTimetable ct: timetables){
									ct.setCourseSubject(cs);
								}
								cs.setTimetables(timetables);
								cs.setStartDate(courseSubjectDto.getStartDate());
								cs.setEndDate(courseSubjectDto.getEndDate());
								cs.setDisplayName(courseSubjectDto.getDisplayName());
								// Children are built from the DTO's child list with their given
								// codes and limits and the parent's training base.
								if(courseSubjectDto.getChildren()!=null && !courseSubjectDto.getChildren().isEmpty()){
									Set<CourseSubject> lstChild = new HashSet<CourseSubject>();
									
									for(int c=0;c<courseSubjectDto.getChildren().size();c++){
										
										CourseSubject child = new CourseSubject();
										child.setCreateDate(currentDate);
										child.setCreatedBy(currentUserName);
										String childCode = courseSubjectDto.getChildren().get(c).getCode();
										child.setCode(childCode);
										child.setCourseSubjectType(courseSubjectDto.getChildren().get(c).getCourseSubjectType());
										child.setMaxStudent(courseSubjectDto.getChildren().get(c).getMaxStudent());
										child.setMinStudent(courseSubjectDto.getChildren().get(c).getMinStudent());
										child.setSemesterSubject(newSemesterSubject);
										child.setShortCode(courseSubjectDto.getChildren().get(c).getShortCode());
										child.setParent(cs);
										child.setTrainingBase(cs.getTrainingBase());
										child.setTimetables(getTimeTableFromDto(courseSubjectDto.getChildren().get(c)));
										child.setStartDate(courseSubjectDto.getChildren().get(c).getStartDate());
										child.setEndDate(courseSubjectDto.getChildren().get(c).getEndDate());
										
										
										lstChild.add(child);
										
									}
									if(cs.getSubCourseSubjects()==null) {
										cs.setSubCourseSubjects(lstChild);
									}
									else {
										cs.getSubCourseSubjects().clear();
										cs.getSubCourseSubjects().addAll(lstChild);
									}
								}
								lst.add(cs);
							}
						}
						if(newSemesterSubject.getCourseSubjects()==null) {
							newSemesterSubject.setCourseSubjects(lst);
						}
						else {
							newSemesterSubject.getCourseSubjects().addAll(lst);
						}
						ret.add(newSemesterSubject);
					}
				}
			}
			// All collected rows are saved in one call. Subjects and rooms created earlier were
			// saved individually before this point.
			ret = semesterSubjectRepository.save(ret);
			
			retObjectDto.setCode("200");
			// Success is the number of saved rows and failure is rows received minus rows saved.
			// The error list is passed through a HashSet to drop repeated messages, which also
			// loses their order.
			retObjectDto.setMessage("Lưu thành công "+ret.size()+"/"+semesterSubjectDtos.size()+" học phần học kỳ ");
			retObjectDto.setNumberOfFailed(semesterSubjectDtos.size()-ret.size());
			retObjectDto.setNumberOfSuccess(ret.size());
			if(retObjectDto.getListError()!= null && !retObjectDto.getListError().isEmpty()){
				HashSet<String> lstErr  = new HashSet<String>(retObjectDto.getListError());
				retObjectDto.setListError(new ArrayList<>(lstErr));
			}
			// After a successful batch, the configuration refresh runs on a daemon thread and the
			// method returns without waiting for it. The training base ids are read here because
			// SecurityContextHolder keeps the login in a thread-local by default, so the new
			// thread could not see it.
			if (ret!= null && ret.size()>0) {
				List<Long> listTrainingbseId = userTrainingBaseService
						.getTrainingBaseIdByLoginUser();
				// The anonymous Runnable may capture only effectively final locals. These copies
				// are never reassigned, while registerPeriodId is reassigned just below and could
				// not be captured.
				Long semesterid = semester;
				Long periodId = registerPeriodId;
				if (registerPeriodId != null) {
					registerPeriodId = 0L;
				}
				List<SemesterSubject> lists = ret;
				// For each saved row, the thread calls the refresh once and retries once on
				// failure, then pauses 10 ms. Any exception that escapes ends the remaining rows
				// and is printed, not thrown. Being a daemon, the thread does not keep the JVM
				// alive.
				try {
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								for (int i = 0; i < lists.size(); i++) {
									if (lists.get(i) != null) {
										Long courseYearId = 0L;

										Long subjectId = 0L;
										if (lists.get(i).getCourseyear() != null
												&& lists.get(i).getCourseyear().getId() != null) {
											courseYearId = lists.get(i).getCourseyear().getId();
										}
										if (lists.get(i).getSubject() != null
												&& lists.get(i).getSubject().getId() != null) {
											subjectId = lists.get(i).getSubject().getId();
										}		
										try {
											courseSubjectConfigService.saveListByTrainingBases(listTrainingbseId,
													courseYearId, semesterid, periodId, subjectId);
										} catch (Exception e) {
											courseSubjectConfigService.saveListByTrainingBases(listTrainingbseId,
													courseYearId, semesterid, periodId, subjectId);
										}
										Thread.sleep(10);
										// The progress line needs a non-null subject and semester.
										// If either is null, the exception falls into the outer
										// catch and stops the loop.
										System.out.println(String.format(
												"Save semestersubject-" + i + "-" + lists.get(i).getSubject().getSubjectName()
														+ "-" + lists.get(i).getSemester().getSemesterName()));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Thread.yield();
						}
					});
					t.setDaemon(true);
					t.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println(String.format("End Save semestersubject") + new Date());
			}
			return retObjectDto;
		}
		
		return null;
	}
	
	/**
	 * Turns the DTO timetables, which must be non-null, into new timetable entities. Week range,
	 * dates and start and end hours come from the DTO, with hours resolved by code. The room is
	 * resolved by code and created when absent, and the teacher by staff code. The caller must set
	 * each timetable's course.
	 */
	public Set<CourseSubjectTimetable> getTimeTableFromDto(CourseSubjectDto courseSubjectDto){
		Iterator<TimeTableDto> iter = courseSubjectDto.getTimetables().iterator();
		Set<CourseSubjectTimetable> timetables = new HashSet<CourseSubjectTimetable>();
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		while (iter.hasNext()) {
			TimeTableDto cstDto = iter.next();
			CourseSubjectTimetable cst = new CourseSubjectTimetable();
			cst.setFromWeek(cstDto.getFromWeek());
			cst.setToWeek(cstDto.getToWeek());
			cst.setWeekIndex(cstDto.getWeekIndex());
			cst.setStartDate(cstDto.getStartDate());
			cst.setEndDate(cstDto.getEndDate());
			// An hour code with no matching row leaves that end of the slot unset, without an
			// error.
			if (cstDto.getCourseHourseEndCode() != null) {
				CourseHour endHour = courseHourRepository.findByCode(cstDto.getCourseHourseEndCode());
				if (endHour != null) {
					cst.setEnd(endHour);
				} 
			}
			if (cstDto.getCourseHourseStartCode() != null) {
				CourseHour startHour = courseHourRepository.findByCode(cstDto.getCourseHourseStartCode());
				if (startHour != null) {
					cst.setStart(startHour);
				} 
			}
				// The first room with the code is used. If none exists, a room is saved with the
				// code as both code and name, so it has an id before being attached.
				if(cstDto.getRoomCode()!=null) {
					List<Room> listRoom = roomRepository.findListByCode(cstDto.getRoomCode());
					Room room = null;
					if (listRoom!= null && listRoom.size()>0) {
						room= listRoom.get(0);
					} 
					if(room!=null) {
						cst.setRoom(room);
					}else {
						 	room = new Room();
							room.setCreateDate(currentDate);
							room.setCreatedBy(currentUserName);
							room.setCode(cstDto.getRoomCode());
							room.setName(cstDto.getRoomCode());
							room = roomRepository.save(room);
							cst.setRoom(room);
					}
				}
				// The nested teacher's staff code is tried first. The flat staffCode field is used
				// only when that finds nobody and it is non-empty.
				Staff teacher = null;
				if (cstDto.getTeacher() != null) {
					StaffDto teacherDto = cstDto.getTeacher();
					if (teacherDto.getStaffCode() != null) {
						String staffCode = teacherDto.getStaffCode();
						teacher = staffRepository.findByCode(staffCode);
					}
				}
				if (teacher == null) {
					if(cstDto.getStaffCode()!=null &&!cstDto.getStaffCode().isEmpty()) {
						teacher = staffRepository.findByCode(cstDto.getStaffCode());
					}
				}
				if (teacher != null) {
					cst.setTeacher(teacher);
				}
			timetables.add(cst);
		}
		return timetables;
	}

	/**
	 * One row per subject and semester, with numberCourse summed across that subject's semester
	 * subject rows. Example: rows with 2 and 3 courses give a single row with 5. Page 0 or less is
	 * treated as the first page.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageSemester(Long semesterId, Integer pageIndex, Integer pageSize) {
		if(pageIndex>0) {
			pageIndex=(pageIndex-1);
		}else {
			pageIndex=0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select new com.calrerix.education.dto.SemesterSubjectDto(sp.subject.id,sp.semester.id,sp.semester.semesterName, sp.subject.subjectName,  sum(sp.numberCourse)) from SemesterSubject sp where (1=1)";
		// The total counts distinct subject ids under the same filter clause as the main query.
		String sqlCount = "select count (DISTINCT  sp.subject.id ) from SemesterSubject sp where (1=1)";

		String whereClause = "";
		if (semesterId != null && semesterId > 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}

		sql += whereClause;
		sql += " group by sp.subject.id,sp.semester.id, sp.semester.semesterName, sp.subject.subjectName ";
		sql += " order by  sp.subject.subjectName  asc";

		sqlCount += whereClause;

		Query q = manager.createQuery(sql, SemesterSubjectDto.class);
		Query qCount = manager.createQuery(sqlCount);

		if (semesterId != null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
			qCount.setParameter("semesterId", semesterId);
		}

		// The offset is the 0-based page times the page size: page 3 with size 20 gives page index
		// 2 and first result 40.
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();

		Page<SemesterSubjectDto> page = new PageImpl<SemesterSubjectDto>(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Same grouping, count and paging as findByPageSemester, with an optional subject filter. Ids
	 * of 0 or less, and nulls, add no filter.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageIncludeSemesterAndSubject(Long semesterId, Long subjectId, Integer pageIndex, Integer pageSize) {
		if(pageIndex>0) {
			pageIndex=(pageIndex-1);
		}else {
			pageIndex=0;
		}
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		String sql = "select new com.calrerix.education.dto.SemesterSubjectDto(sp.subject.id,sp.semester.id,sp.semester.semesterName, sp.subject.subjectName,  sum(sp.numberCourse)) from SemesterSubject sp where (1=1)";
		String sqlCount = "select count (DISTINCT  sp.subject.id ) from SemesterSubject sp where (1=1)";

		String whereClause = "";
		if (semesterId != null && semesterId > 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}

		if (subjectId != null && subjectId > 0) {
			whereClause += " and (sp.subject.id =:subjectId)";
		}

		sql += whereClause;
		sql += " group by sp.subject.id,sp.semester.id, sp.semester.semesterName, sp.subject.subjectName ";
		sql += " order by  sp.subject.subjectName  asc";

		sqlCount += whereClause;

		Query q = manager.createQuery(sql, SemesterSubjectDto.class);
		Query qCount = manager.createQuery(sqlCount);

		if (semesterId != null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
			qCount.setParameter("semesterId", semesterId);
		}

		if (subjectId != null && subjectId > 0) {
			q.setParameter("subjectId", subjectId);
			qCount.setParameter("subjectId", subjectId);
		}

		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();

		Page<SemesterSubjectDto> page = new PageImpl<SemesterSubjectDto>(q.getResultList(), pageable, numberResult);
		return page;

	}
	/**
	 * Repository-paged query by semester and course year, with page 1 mapped to page 0.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageSemesterCourseYear(Long semesterId,Long courseYearId, Integer pageIndex, Integer pageSize) {
		Pageable pageable = new PageRequest(pageIndex-1, pageSize);
		return  semesterSubjectRepository.findByPageSemesterCourseYear(semesterId,courseYearId,pageable);
	}
	/**
	 * Each filter id of 0 or less, or null, adds no clause, so a DTO with no filters pages over
	 * every semester subject. The DTO itself must be non-null.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageSemester(SemesterSubjectDto dto, Integer pageIndex, Integer pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// Returns one DTO per semester subject row, and the total counts those rows.
		String sql = "select new com.calrerix.education.dto.SemesterSubjectDto(sp) from SemesterSubject sp where (1=1)";
		// The count uses the same where clause, so the page total matches the filtered rows.
		String sqlCount = "select count (sp.id) from SemesterSubject sp where (1=1)";

		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId()> 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}

		if(dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			whereClause += " and (sp.courseyear.id =:courseYearId)";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId)";
		}

		sql += whereClause;
		sql += " order by  sp.subject.subjectName  asc";

		sqlCount += whereClause;

		Query q = manager.createQuery(sql, SemesterSubjectDto.class);
		Query qCount = manager.createQuery(sqlCount);

		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
			qCount.setParameter("semesterId", dto.getSemesterId());
		}

		if(dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
			qCount.setParameter("subjectId", dto.getSubjectId());
		}
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
			qCount.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			qCount.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();

		Page<SemesterSubjectDto> page = new PageImpl<SemesterSubjectDto>(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * An empty list is returned when the login user has no training bases. Otherwise it lists the
	 * distinct subjects that have at least one course subject in those bases and match the
	 * optional filters, sorted by name.
	 */
	@Override
	public List<SubjectDto> findListSubjectBySemesterAndCourseYearPeriod(Long semesterId, Long courseYearId, Long registerPeriodId) {
		List<SubjectDto> ret = new ArrayList<>();
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if (lstTrainningBaseId==null || lstTrainningBaseId.size()<1) {
			return ret;
		}
		String sql = "SELECT DISTINCT s.semesterSubject.subject.id,s.semesterSubject.subject.subjectCode,s.semesterSubject.subject.subjectName,s.semesterSubject.subject.numberOfCredit "
				+ "FROM CourseSubject s WHERE 1=1 ";
				
		if (courseYearId != null && courseYearId > 0) {
			sql += " AND s.semesterSubject.courseyear.id = :courseYearId ";
		}
		if (semesterId != null && semesterId > 0) {
			sql += " AND s.semesterSubject.semester.id = :semesterId ";
		}
		if (registerPeriodId != null && registerPeriodId > 0) {
			sql += " AND s.semesterSubject.registerPeriod.id = :registerPeriodId ";
		}
		// The base filter is always added, and the list of ids is bound as a collection for the IN
		// clause.
		sql +=" AND s.trainingBase.id in :lstTrainningBaseId ";
		sql+=" group by s.semesterSubject.subject.id,s.semesterSubject.subject.subjectCode,s.semesterSubject.subject.subjectName,s.semesterSubject.subject.numberOfCredit ";
		sql+= " order by s.semesterSubject.subject.subjectName asc ";
		Query q = manager.createQuery(sql);

		if (courseYearId != null && courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if (semesterId != null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
		}
		if (registerPeriodId != null && registerPeriodId > 0) {
			q.setParameter("registerPeriodId", registerPeriodId);
		}
		q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		List<Object[]> results = q.getResultList();
		if (results != null && results.size() > 0 && results != null) {

			// Columns are read by position in select order: id, code, name and credits. Credits
			// are cast to Integer, and the display name is built as in getListSubject.
			for (Object[] re : results) {
				SubjectDto item = new SubjectDto();
				item.setId((Long) re[0]);
				item.setSubjectCode((String) re[1]);
				item.setSubjectName((String) re[2]);
				item.setNumberOfCredit((Integer) re[3]);
				String totalName = item.getSubjectName()+" - "+item.getNumberOfCredit()+" - "+item.getSubjectCode();
				item.setTotalSubjectName(totalName);
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * Returns the first DTO from the repository query, or null when it finds none.
	 */
	@Override
	public SemesterSubjectDto getSemesterSubjectById(Long semesterId, Long subjectId, Long registerPeriodId, Long courseYearId) {
		SemesterSubjectDto ret=null;
		List<SemesterSubjectDto> ss=semesterSubjectRepository.findDtoById(semesterId, subjectId, registerPeriodId, courseYearId);
		if (ss!=null && ss.size()>0) {
			ret=ss.get(0);
		}
		return ret;
	}
	/**
	 * Lists the distinct subjects of the matching semester subjects. Unlike the other searches,
	 * only a null id skips a filter, so an id of 0 is still applied.
	 */
	@Override
	public List<SubjectDto> searchSubjectBy(SearchSemesterSubjectDto searchDto){
		String sql = "select distinct(sp.subject) from SemesterSubject sp where (1=1) "; 
		String whereClause = "";
		if (searchDto.getCourseYearId() != null) {
			whereClause += " and (sp.courseyear.id =:courseYearId) ";
		}
		if (searchDto.getSemesterId() != null) {
			whereClause += " and (sp.semester.id =:semesterId) ";
		}
		if (searchDto.getSemesterRegisterPeriodId() != null) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId) ";
		}
		sql+=whereClause;
		Query q = manager.createQuery(sql,Subject.class);
		
		if (searchDto.getCourseYearId() != null) {
			q.setParameter("courseYearId", searchDto.getCourseYearId());
		}
		
		if (searchDto.getSemesterId() != null) {
			q.setParameter("semesterId", searchDto.getSemesterId());
		}
		
		if (searchDto.getSemesterRegisterPeriodId() != null) {
			q.setParameter("registerPeriodId", searchDto.getSemesterRegisterPeriodId());
		}
		List<Subject> list = q.getResultList();
		List<SubjectDto> dtos = new ArrayList<>();
		for (Subject subject : list) {
			SubjectDto dto = new SubjectDto();
			dto.setId(subject.getId());
			dto.setSubjectCode(subject.getSubjectCode());
			dto.setSubjectName(subject.getSubjectName());
			dtos.add(dto);
		}
		return dtos;
	}

	/**
	 * Same filters and paging as findByPageSemester(SemesterSubjectDto, ...), but the rows are
	 * built with a different DTO constructor.
	 */
	@Override
	public Page<SemesterSubjectDto> findByPageSemesterSimple(SemesterSubjectDto dto, int pageIndex, int pageSize) {
		if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
		} else {
			pageIndex = 0;
		}
		
		Pageable pageable = new PageRequest(pageIndex, pageSize);
		// The constructor is chosen by the extra 1L argument. The total counts the semester
		// subject rows returned.
		String sql = "select new com.calrerix.education.dto.SemesterSubjectDto(sp,1L) from SemesterSubject sp where (1=1)";
		// The count shares the where clause, so it counts the same filtered rows as the page.
		String sqlCount = "select count (sp.id) from SemesterSubject sp where (1=1)";

		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId()> 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}

		if(dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			whereClause += " and (sp.courseyear.id =:courseYearId)";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId)";
		}

		sql += whereClause;
		sql += " order by  sp.subject.subjectName  asc";

		sqlCount += whereClause;

		Query q = manager.createQuery(sql, SemesterSubjectDto.class);
		Query qCount = manager.createQuery(sqlCount);

		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
			qCount.setParameter("semesterId", dto.getSemesterId());
		}

		if(dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
			qCount.setParameter("subjectId", dto.getSubjectId());
		}
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
			qCount.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
			qCount.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		q.setFirstResult(pageIndex * pageSize);
		q.setMaxResults(pageSize);
		Long numberResult = (Long) qCount.getSingleResult();

		Page<SemesterSubjectDto> page = new PageImpl<SemesterSubjectDto>(q.getResultList(), pageable, numberResult);
		return page;
	}

	/**
	 * Passes 0L for semester, subject and course year and filters by the period only; how 0L is
	 * treated is up to the repository query.
	 */
	@Override
	public List<SemesterSubjectDto> getListByPeriod(Long periodId) {
		return semesterSubjectRepository.findDtoById(0L, 0L, periodId, 0L);
	}

	/**
	 * Same filters as the paged DTO search, with no paging and no order by.
	 */
	@Override
	public List<SemesterSubjectDto> getListSemesterSubject(SearchObjectDto dto) {
		String sql = "select new com.calrerix.education.dto.SemesterSubjectDto(sp) from SemesterSubject sp where (1=1)";
		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId()> 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}

		if(dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			whereClause += " and (sp.courseyear.id =:courseYearId)";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId)";
		}

		sql += whereClause;

		Query q = manager.createQuery(sql, SemesterSubjectDto.class);

		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}

		if(dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
		}
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		List<SemesterSubjectDto> page =  q.getResultList();
		return page;
	}
	
	/**
	 * Returns one SubjectDto per matching semester subject row, with no distinct, so a subject
	 * offered in several rows appears several times. The child department filter matches the
	 * subject's department; the department filter matches that department's parent.
	 */
	@Override
	public List<SubjectDto> getListSubjectByDto(SearchObjectDto dto) {
		List<SubjectDto> ret = new ArrayList<SubjectDto>();
		String sql = "select new com.calrerix.education.dto.SubjectDto(sp.subject) from SemesterSubject sp where (1=1)";

		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId()> 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			whereClause += " and (sp.courseyear.id =:courseYearId)";
		}
		
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId)";
		}
		
		if(dto.getDepartmentChildId() != null && dto.getDepartmentChildId() > 0) {
			whereClause += " and (sp.subject.department.id =:departmentChildId)";
		}
		
		if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
			whereClause += " and (sp.subject.department.parent.id =:departmentId)";
		}

		sql += whereClause;

		Query q = manager.createQuery(sql, SubjectDto.class);

		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
			
		}
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		if(dto.getDepartmentChildId() != null && dto.getDepartmentChildId() > 0) {
			q.setParameter("departmentChildId", dto.getDepartmentChildId());

		}
		if(dto.getDepartmentId() != null && dto.getDepartmentId() > 0) {
			q.setParameter("departmentId", dto.getDepartmentId());
		}
		
		ret =  q.getResultList();
		return ret;
	}
	
	/**
	 * An empty list is returned when the login user has no training bases. A given training base
	 * id replaces the user's base list as the filter. The teacher filter applies only when a
	 * positive teacherId is given and the user holds neither ROLE_ADMIN nor ROLE_TEACHER.
	 */
	@Override
	public List<SubjectDto> getListSubjectByCourseSubjectDto(SearchObjectDto dto) {
		List<SubjectDto> ret = new ArrayList<SubjectDto>();
		List<Long> lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		if(lstTrainningBaseId == null || lstTrainningBaseId.size() <1) return ret;
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User user = null;
		List<String> roles = new ArrayList<>();
		// Without authentication the role list stays empty, so a given teacher id is applied.
		if (authentication != null) {
			user = (User) authentication.getPrincipal();
			for (Role role :user.getRoles()) {
				roles.add(role.getName());
			}
		}
		String sql = "select  distinct  new com.calrerix.education.dto.SubjectDto(ss.semesterSubject.subject,true) from CourseSubject ss "
				+ " where (1=1)";

		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId()> 0) {
			whereClause += " and (ss.semesterSubject.semester.id =:semesterId)";
		}

		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			whereClause += " and (ss.semesterSubject.courseyear.id =:courseYearId)";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and (ss.semesterSubject.registerPeriod.id =:registerPeriodId)";
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			whereClause += " and (ss.trainingBase.id =:trainingBaseId)";
		}else {
			whereClause += " and (ss.trainingBase.id in (:lstTrainningBaseId))";
		}
		
		if(dto.getTeacherId() != null && dto.getTeacherId() > 0 && !roles.contains("ROLE_ADMIN") && !roles.contains("ROLE_TEACHER")) {
			whereClause += " and (ss.teacher.id =:teacherId)";
		}
		
		sql+=whereClause;
		Query q = manager.createQuery(sql,SubjectDto.class);
		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		if(dto.getTrainingBaseId() != null && dto.getTrainingBaseId() > 0) {
			q.setParameter("trainingBaseId", dto.getTrainingBaseId());
		}else {
			q.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		}
		if(dto.getTeacherId() != null && dto.getTeacherId() > 0 && !roles.contains("ROLE_ADMIN") && !roles.contains("ROLE_TEACHER")) {
			q.setParameter("teacherId", dto.getTeacherId());
		}
		ret =  q.getResultList();
		return ret;
	}

	/**
	 * Builds one tree node for each semester subject, in the order of getSemesterSubjectDto, and
	 * hands every node the full list of matching course subjects.
	 */
	@Override
	public List<TreeSemesterSubjectCourseSubjectDto> buildTree(SearchObjectDto dto) {
		List<SemesterSubjectDto> semesterSubjects = getSemesterSubjectDto(dto);
		List<CourseSubjectDto> couserSubjects = courseSubjectService.getCourseSubject(dto);
		ArrayList<TreeSemesterSubjectCourseSubjectDto> list= new ArrayList<>();
		for (SemesterSubjectDto ss : semesterSubjects) {
			TreeSemesterSubjectCourseSubjectDto item = new TreeSemesterSubjectCourseSubjectDto(ss,couserSubjects);
			list.add(item);
		}
		return list;
	}

	/**
	 * Same filters as getListSemesterSubject, built with the (sp, true) constructor and sorted by
	 * subject name.
	 */
	@Override
	public List<SemesterSubjectDto> getSemesterSubjectDto(SearchObjectDto dto) {
		String sql = "select  new com.calrerix.education.dto.SemesterSubjectDto(sp,true) from SemesterSubject sp where (1=1)";
		String whereClause = "";
		if (dto.getSemesterId() != null && dto.getSemesterId()> 0) {
			whereClause += " and (sp.semester.id =:semesterId)";
		}
		if(dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			whereClause += " and (sp.subject.id =:subjectId)";
		}
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			whereClause += " and (sp.courseyear.id =:courseYearId)";
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			whereClause += " and (sp.registerPeriod.id =:registerPeriodId)";
		}
		sql += whereClause;
		sql += " order by  sp.subject.subjectName  asc";
		
		Query q = manager.createQuery(sql, SemesterSubjectDto.class);

		if (dto.getSemesterId() != null && dto.getSemesterId() > 0) {
			q.setParameter("semesterId", dto.getSemesterId());
		}

		if(dto.getSubjectId() != null && dto.getSubjectId() > 0) {
			q.setParameter("subjectId", dto.getSubjectId());
		}
		if(dto.getCourseYearId() != null && dto.getCourseYearId()> 0) {
			q.setParameter("courseYearId", dto.getCourseYearId());
		}
		if(dto.getRegisterPeriodId() != null && dto.getRegisterPeriodId() > 0) {
			q.setParameter("registerPeriodId", dto.getRegisterPeriodId());
		}
		List<SemesterSubjectDto> page =  q.getResultList();
		return page;
	}
}
