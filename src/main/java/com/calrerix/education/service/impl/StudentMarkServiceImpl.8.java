package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.dto.functiondto.SearchStudentMarkDto;
import com.calrerix.education.repository.CourseSubjectSubjectExamFormulaRepository;
import com.calrerix.education.repository.ExamStatusRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.service.SemesterSubjectExamRoomService;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class StudentMarkServiceImpl extends GenericServiceImpl<StudentMark, Long> implements StudentMarkService {
	@Autowired
	StudentMarkRepository studentMarkRepository;
	@Autowired
	StudentRepository studentRepository;
	@Autowired
	SubjectExamRepository subjectExamRepository;
	@Autowired
	StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
	@Autowired
	StudentSubjectMarkService studentSubjectMarkService;
	@Autowired
	SemesterSubjectExamRoomService semesterSubjectExamRoomService;

	@Autowired
	ExamStatusRepository examStatusRepository;
	@Autowired
	CourseSubjectSubjectExamFormulaRepository courseSubjectSubjectExamFormulaRepository;

	/**
	 * Recomputes and saves the subject-level marks for the student of this mark; only the first
	 * matching branch runs, and nothing is saved when the calculation returns no marks.
	 */
	public void updateStudentSubjectMark(StudentMark dto) {
		// A prohibited status is checked in three places, in order: on the mark itself, on the
		// student's course subject, and on the exam room's status note.
		if (dto.getExamStatus() != null
				&& dto.getExamStatus().equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
					dto.getStudent().getId(), dto.getSemesterSubject().getId(), dto.getStudentCourseSubject());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if (dto.getStudentCourseSubject() != null && dto.getStudentCourseSubject().getExamStatus() != null
				&& dto.getStudentCourseSubject().getExamStatus()
						.equals(EducationConstant.ExamStatusInt.ProhibitedExam.getValue())) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
					dto.getStudent().getId(), dto.getSemesterSubject().getId(), dto.getStudentCourseSubject());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if (dto.getStudentExamRoom() != null && dto.getStudentExamRoom().getExamStatus() != null
				&& dto.getStudentExamRoom().getExamStatus().getNote() != null && dto.getStudentExamRoom()
						.getExamStatus().getNote().equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
					dto.getStudent().getId(), dto.getSemesterSubject().getId(), dto.getStudentCourseSubject());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if (dto.getStudentExamRoom() != null && dto.getStudentExamRoom().getIsExempt() != null
				&& dto.getStudentExamRoom().getIsExempt()) {
			// An exempt student is recalculated by semester id and subject id instead of by
			// semester subject id.
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService
					.calculateMarkAutoSubjectByStudentExempt(dto.getStudent().getId(),
							dto.getSemesterSubject().getSemester().getId(), dto.getSubject().getId());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if ((dto.getSubjectExam() != null && dto.getSubjectExam().getCoefficient() == 1.0)
				|| dto.getCoeffiecient() == 1.0) {
			StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
					dto.getStudent().getId(), dto.getSemesterSubject().getId(), dto.getStudentCourseSubject());
			List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
			if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
				listSSMDto.addAll(subMarkDto.getMarks());
				this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
			}
		} else if (dto.getSubject() != null && dto.getSemesterSubject() != null) {

			// Otherwise the subject mark is recalculated only once the student has more than one
			// mark for this semester subject.
			List<StudentMark> list = this.studentMarkRepository.getListStudentMarkByStudentSemesterSubject(
					dto.getStudent().getId(), dto.getSemesterSubject().getId());
			if (list != null && list.size() > 1) {
				StudentSubjectMarkListDto subMarkDto = this.studentSubjectMarkService
						.calculateMarkAutoSubjectByStudent(dto.getStudent().getId(), dto.getSemesterSubject().getId(),
								dto.getStudentCourseSubject());
				List<StudentSubjectMarkDto> listSSMDto = new ArrayList<>();
				if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
					listSSMDto.addAll(subMarkDto.getMarks());
					this.studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);
				}
			}
		}
	}

	/**
	 * Saves one mark per DTO for a single subject exam and returns them as DTOs; the subject marks
	 * are recalculated afterwards, asynchronously.
	 */
	@Override
	public List<StudentMarkDto> saveMarkBySubjectExamPeriod(List<StudentMarkDto> listMarkDtos,
			SearchStudentMarkDto searchDto) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		// Without an authentication, create and modify fields are stamped "Unknown User"; with
		// one, the principal is cast to User.
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();
		}
		SubjectExam subjectExam = null;
		if (searchDto.getSubjectExam() != null) {
			subjectExam = this.subjectExamRepository.findOne(searchDto.getSubjectExam());
		}
		// subjectId stays 0 when the exam or its subject is missing, which turns off the lookup of
		// an existing mark by student below.
		Long subjectId = 0L;
		if (subjectExam != null && subjectExam.getSemesterSubject() != null
				&& subjectExam.getSemesterSubject().getSubject() != null
				&& subjectExam.getSemesterSubject().getSubject().getId() != null) {
			subjectId = subjectExam.getSemesterSubject().getSubject().getId();
		}
		List<StudentMarkDto> ret = new ArrayList<>();
		List<StudentSemesterSubjectExamRoom> listStudent = this.semesterSubjectExamRoomService
				.findStudentSemesterSubjectExamRoom(searchDto);
		// When no students match the search or no marks are given, nothing is saved and an empty
		// list is returned.
		if (listStudent != null && listStudent.size() > 0 && listMarkDtos != null && listMarkDtos.size() > 0) {
			List<StudentMark> listMarks = new ArrayList<>();
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkDto markDto = listMarkDtos.get(i);
				StudentMark mark = null;
				// An id in the DTO wins; otherwise an existing mark is found by student, exam,
				// subject and round, with the round defaulting to 1 and written back into the DTO.
				if (markDto.getId() != null) {
					mark = this.studentMarkRepository.findOne(markDto.getId());
				} else if (markDto.getStudent() != null && markDto.getStudent().getId() != null && subjectExam != null
						&& subjectExam.getId() != null && subjectId > 0) {
					if (markDto.getExamRound() == null)
						markDto.setExamRound(1);
					List<StudentMark> markss = this.studentMarkRepository.getMark(markDto.getStudent().getId(),
							subjectExam.getId(), subjectId, markDto.getExamRound());
					if (markss != null && markss.size() > 0) {
						mark = markss.get(0);
					}
				}
				if (mark == null) {
					mark = new StudentMark();
					mark.setCreateDate(currentDate);
					mark.setCreatedBy(currentUserName);
				}
				mark.setModifiedBy(currentUserName);
				mark.setModifyDate(currentDate);

				// Coefficient precedence: the course subject's formula for this exam, then the
				// DTO's value, then the exam's own coefficient.
				if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getCourseSubjectId() != null
						&& subjectExam != null) {
					List<CourseSubjectSubjectExamFormulaDto> listCSSE = this.courseSubjectSubjectExamFormulaRepository
							.getByCourseSubjectExamIdDto(markDto.getStudentExamRoom().getCourseSubjectId(),
									subjectExam.getId());
					if (listCSSE != null && listCSSE.size() > 0) {
						mark.setCoeffiecient(listCSSE.get(0).getCoefficient());
					} else {
						if (markDto.getCoeffiecient() != null) {
							mark.setCoeffiecient(markDto.getCoeffiecient());
						} else if (subjectExam != null) {
							mark.setCoeffiecient(subjectExam.getCoefficient());
						}
					}
				} else if (markDto.getCoeffiecient() != null) {
					mark.setCoeffiecient(markDto.getCoeffiecient());
				} else if (subjectExam != null) {
					mark.setCoeffiecient(subjectExam.getCoefficient());
				}
				// A locked mark keeps its marks here, though its other fields are still updated
				// and the exam status rules below still overwrite its marks.
				if (mark.getIsLock() == null || !mark.getIsLock()) {
					mark.setOriginalMark(markDto.getOriginalMark());
					// The exam status mark is a percentage deducted from the original mark
					Double markOri = 0.0;
					if (markDto.getOriginalMark() != null && markDto.getStudentExamRoom() != null
							&& markDto.getStudentExamRoom().getExamStatus() != null
							&& markDto.getStudentExamRoom().getExamStatus().getMark() >= 0.0) {
						markOri = markDto.getOriginalMark()
								* (markDto.getStudentExamRoom().getExamStatus().getMark() / 100.0);
					}
					// A null original mark leaves the stored mark as it was.
					if (markDto.getOriginalMark() != null)
						mark.setMark(markDto.getOriginalMark() - markOri);
					// A suspending exam status zeroes both the original and the final mark.
					if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus() != null
							&& markDto.getStudentExamRoom().getExamStatus().getSuspend() != null
							&& markDto.getStudentExamRoom().getExamStatus().getSuspend()) {
						mark.setOriginalMark(0.0);
						mark.setMark(0.0);
					}
				}
				int j = 0;
				Boolean isFound = false;
				StudentSemesterSubjectExamRoom studentExamRoom = null;
				// Linear search for the DTO's student. When no entry matches, studentExamRoom
				// still holds the last entry examined and isFound stays false.
				while (j < listStudent.size() && !isFound) {
					studentExamRoom = listStudent.get(j);
					Student student = listStudent.get(j).getStudent();
					isFound = (student != null && student.getId() != null && markDto.getStudent() != null
							&& markDto.getStudent().getId() != null && student.getId() == markDto.getStudent().getId());
					// The equals check decides the match whenever comparing the Long ids by
					// identity does not.
					isFound = isFound || (student != null && student.getId() != null && markDto.getStudent() != null
							&& markDto.getStudent().getId() != null
							&& student.getId().equals(markDto.getStudent().getId()));
					j++;
				}
				// The round from the DTO takes precedence over the round of the exam room's
				// semester subject exam.
				if (markDto.getExamRound() != null) {
					mark.setExamRound(markDto.getExamRound());
				} else if (studentExamRoom != null && studentExamRoom.getExamRoom().getSemesterSubjectExam() != null) {
					mark.setExamRound(studentExamRoom.getExamRoom().getSemesterSubjectExam().getExamRound());
				}
				if (studentExamRoom != null && studentExamRoom.getStudentCourseSubject() != null) {
					CourseSubject cs = studentExamRoom.getStudentCourseSubject().getCourseSubject();
					mark.setSemesterSubject(cs.getSemesterSubject());
					mark.setSubject(cs.getSemesterSubject().getSubject());
					if (isFound) {
						if (cs != null && cs.getSemesterSubject() != null) {
							mark.setSubject(cs.getSemesterSubject().getSubject());
						}
						if (studentExamRoom != null) {
							mark.setStudentExamRoom(studentExamRoom);
						}
					}
				} else if (studentExamRoom != null && studentExamRoom.getExamRoom() != null
						&& studentExamRoom.getExamRoom().getSemesterSubjectExam() != null
						&& studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject() != null) {
					mark.setSemesterSubject(
							studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject());

					if (studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
							.getSubject() != null) {
						mark.setSubject(studentExamRoom.getExamRoom().getSemesterSubjectExam().getSemesterSubject()
								.getSubject());
					}
					mark.setStudentExamRoom(studentExamRoom);
				}

				Student student = null;
				if (markDto.getStudent() != null) {
					student = studentRepository.findOne(markDto.getStudent().getId());
					mark.setStudent(student);
				}
				mark.setSubjectExam(subjectExam);

				// An exemption forces a coefficient of 1.0, overriding whatever was chosen above.
				if (studentExamRoom != null && studentExamRoom.getIsExempt() != null && studentExamRoom.getIsExempt()) {
					mark.setCoeffiecient(1.0);

					if (studentExamRoom.getExamRoom() != null
							&& studentExamRoom.getExamRoom().getSemesterSubjectExam() != null
							&& studentExamRoom.getExamRoom().getSemesterSubjectExam().getSubject() != null) {
						mark.setSubject(studentExamRoom.getExamRoom().getSemesterSubjectExam().getSubject());
					}
					mark.setNote("Sinh vi\u00ean thi cu\u1ed1i k\u1ef3 l\u1ea5y \u0111i\u1ec3m");
					mark.setStudentExamRoom(studentExamRoom);
				}
				// The status is resolved by its note; an unknown note leaves the room's status
				// unchanged.
				if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus() != null
						&& markDto.getStudentExamRoom().getExamStatus().getNote() != null) {
					if (studentExamRoom != null) {
						ExamStatus es = this.examStatusRepository
								.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());
						if (es != null) {
							studentExamRoom.setExamStatus(es);
						}
					} else if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
						StudentSemesterSubjectExamRoom ssser = this.studentSemesterSubjectExamRoomRepository
								.findOne(markDto.getStudentExamRoom().getId());
						if (ssser != null) {
							ExamStatus es = this.examStatusRepository
									.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());
							if (es != null) {
								ssser.setExamStatus(es);
								// Rooms fetched here are appended so the bulk save below persists
								// them. They also become candidates in the student search for
								// later DTOs.
								listStudent.add(ssser);
							}
						}
					}
					// Excused absence deletes an existing mark together with its subject mark, and
					// the loop skips adding it; a mark that was never saved is simply dropped.
					if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
						if (mark.getId() != null) {
							StudentMark sm = this.studentMarkRepository.findOne(mark.getId());
							if (sm != null && sm.getStudentSubjectMark() != null) {
								StudentSubjectMark ssm = sm.getStudentSubjectMark();
								this.studentMarkRepository.delete(sm.getId());
								if (ssm.getId() != null) {
									this.studentSubjectMarkService.deleteStudentsubjectMarkParent(ssm.getId());
								}
							}
						}
						continue;
					} else {
						// The statuses below set fixed marks, replacing the marks computed above.
						if (markDto.getStudentExamRoom().getExamStatus().getNote()
								.equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
							mark.setOriginalMark(0.0);
							mark.setMark(0.0);
						} else {
							if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.FreeExam10.getValue())) {
								mark.setOriginalMark(10.0);
								mark.setMark(10.0);
							} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.FreeExam9.getValue())) {
								mark.setOriginalMark(9.0);
								mark.setMark(9.0);
							} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.FreeExam8.getValue())) {
								mark.setOriginalMark(8.0);
								mark.setMark(8.0);
							} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
								mark.setOriginalMark(0.0);
								mark.setMark(0.0);
							} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
									.equals(EducationConstant.ExamStatus.violateExam.getValue())) {
								mark.setOriginalMark(0.0);
								mark.setMark(0.0);
							}

						}
					}
				} else {
					// No status in the DTO clears the status of the student's exam room.
					if (studentExamRoom != null) {
						studentExamRoom.setExamStatus(null);
					} else if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
						StudentSemesterSubjectExamRoom ssser = this.studentSemesterSubjectExamRoomRepository
								.findOne(markDto.getStudentExamRoom().getId());
						if (ssser != null) {
							ssser.setExamStatus(null);
							listStudent.add(ssser);
						}
					}
				}
				listMarks.add(mark);
			}

			// Exam rooms are saved before the marks.
			this.studentSemesterSubjectExamRoomRepository.save(listStudent);
			listMarks = this.studentMarkRepository.save(listMarks);
			// Recalculation runs on a daemon thread started after the save, and this method
			// returns without waiting for it. Errors are only printed, and the marks are processed
			// one by one with a 10 ms pause between them.
			if (listMarks != null && listMarks.size() > 0) {
				// Recalculate the subject marks in a background thread
				final List<StudentMark> listMarkss = listMarks;
				try {
					final Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								for (int i = 0; i < listMarkss.size(); i++) {
									if (listMarkss.get(i) != null) {
										updateStudentSubjectMark(listMarkss.get(i));
										Thread.sleep(10);
										System.out.println(String.format("Save studentsubjectmark-"
												+ listMarkss.get(i).getStudent().getStudentCode()));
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

			}
			// The returned DTOs come from the saved entities, so new marks carry their generated
			// ids.
			for (StudentMark m : listMarks) {
				StudentMarkDto dto = new StudentMarkDto(m);
				ret.add(dto);
			}
		}
		return ret;
	}

}
