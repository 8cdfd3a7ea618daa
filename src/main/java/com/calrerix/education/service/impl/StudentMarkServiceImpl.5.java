package com.calrerix.education.service.impl;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseSubject;
import com.calrerix.education.domain.ExamStatus;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentCourseSubject;
import com.calrerix.education.domain.StudentMark;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSubjectMark;
import com.calrerix.education.domain.SubjectExam;
import com.calrerix.education.domain.TestBag;
import com.calrerix.education.dto.CourseSubjectSubjectExamFormulaDto;
import com.calrerix.education.dto.StudentMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkDto;
import com.calrerix.education.dto.StudentSubjectMarkListDto;
import com.calrerix.education.repository.CourseSubjectSubjectExamFormulaRepository;
import com.calrerix.education.repository.ExamStatusRepository;
import com.calrerix.education.repository.StudentMarkRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.SubjectExamRepository;
import com.calrerix.education.repository.TestBagRepository;
import com.calrerix.education.service.StudentMarkService;
import com.calrerix.education.service.StudentSubjectMarkService;
import com.calrerix.education.utils.EducationConstant;
import com.calrerix.security.domain.User;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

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
	TestBagRepository testBagRepository;

	@Autowired
	StudentSubjectMarkService studentSubjectMarkService;

	@Autowired
	ExamStatusRepository examStatusRepository;

	@Autowired
	CourseSubjectSubjectExamFormulaRepository courseSubjectSubjectExamFormulaRepository;

	@Override
	public List<StudentMarkDto> saveSemesterSubjectStudentMarkByTestBagWithSubjectExam(List<StudentMarkDto> listMarkDtos,
			Long testBagId, Long subjectExamId) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser = null;
		LocalDateTime currentDate = LocalDateTime.now();
		String currentUserName = "Unknown User";
		if (authentication != null) {
			modifiedUser = (User) authentication.getPrincipal();
			currentUserName = modifiedUser.getUsername();

		}

		TestBag test = testBagRepository.findById(testBagId);

		List<StudentSemesterSubjectExamRoom> listStudent = studentSemesterSubjectExamRoomRepository
				.findByTestBagId(testBagId);

		SubjectExam subjectExam = subjectExamRepository.findOne(subjectExamId);

		List<StudentMarkDto> ret = new ArrayList<>();

		// Without a test bag or its room list nothing is saved and an empty list is returned.
		if (test == null || listStudent == null) {
			return ret;
		}
		// Zero means no subject could be resolved, which disables the lookup of existing marks for
		// new entries.
		Long subjectId = 0L;
		if (test.getSemesterSubjectExam() != null && test.getSemesterSubjectExam().getSubject() != null
				&& test.getSemesterSubjectExam().getSubject() != null)
			subjectId = test.getSemesterSubjectExam().getSubject().getId();

		List<StudentMark> listMarks = new ArrayList<>();

		if (listMarkDtos != null && listMarkDtos.size() > 0) {
			for (int i = 0; i < listMarkDtos.size(); i++) {
				StudentMarkDto markDto = listMarkDtos.get(i);
				StudentMark mark = null;
				// A mark with an id is updated in place; otherwise an existing mark for the same
				// student, exam, subject and round is reused so resubmission does not create
				// duplicates.
				if (markDto.getId() != null) {
					mark = studentMarkRepository.findOne(markDto.getId());
				} else {
					if (markDto.getStudent() != null && markDto.getStudent().getId() != null) {
						if (subjectExam != null && subjectExam.getId() != null && subjectId > 0) {
							// A missing round defaults to 1, and this default is also written back
							// into the DTO so the round assigned below matches the lookup.
							if (markDto.getExamRound() == null)
								markDto.setExamRound(1);

							List<StudentMark> markss = studentMarkRepository.getMark(markDto.getStudent().getId(),
									subjectExam.getId(), subjectId, markDto.getExamRound());
							if (markss != null && markss.size() > 0)
								mark = markss.get(0);
						}
					}
				}

				if (mark == null) {
					mark = new StudentMark();
					mark.setCreateDate(currentDate);
					mark.setCreatedBy(currentUserName);
				}
				mark.setModifiedBy(currentUserName);
				mark.setModifyDate(currentDate);

				// Coefficient precedence is the course-subject formula first, then the value sent
				// by the client, then the subject exam's own coefficient.
				if (markDto.getStudentExamRoom() != null
						&& markDto.getStudentExamRoom().getCourseSubjectId() != null && subjectExamId != null) {
					List<CourseSubjectSubjectExamFormulaDto> listCSSE = courseSubjectSubjectExamFormulaRepository
							.getByCourseSubjectExamIdDto(markDto.getStudentExamRoom().getCourseSubjectId(),
									subjectExamId);
					if (listCSSE != null && listCSSE.size() > 0) {
						mark.setCoeffiecient(listCSSE.get(0).getCoefficient());
					} else {
						if (markDto.getCoeffiecient() != null) {
							mark.setCoeffiecient(markDto.getCoeffiecient());
						} else if (subjectExam != null) {
							mark.setCoeffiecient(subjectExam.getCoefficient());
						}
					}
				} else {
					if (markDto.getCoeffiecient() != null) {
						mark.setCoeffiecient(markDto.getCoeffiecient());
					} else if (subjectExam != null) {
						mark.setCoeffiecient(subjectExam.getCoefficient());
					}
				}

				if (markDto.getExamRound() != null) {
					mark.setExamRound(markDto.getExamRound());
				} else if (test.getSemesterSubjectExam() != null) {
					mark.setExamRound(test.getSemesterSubjectExam().getExamRound());
				}

				// A locked mark keeps its stored values; only metadata, coefficient, round and
				// links are refreshed.
				if (mark.getIsLock() == null || mark.getIsLock() == false) {
					mark.setOriginalMark(markDto.getOriginalMark());

					Double markOri = 0.0;
					if (markDto.getOriginalMark() != null && markDto.getStudentExamRoom() != null
							&& markDto.getStudentExamRoom().getExamStatus() != null
							&& markDto.getStudentExamRoom().getExamStatus().getMark() >= 0) {
						// The exam status mark is a percentage deduction: an original mark of 8.0
						// with a status mark of 25 gives a deduction of 2.0 and a final mark of
						// 6.0.
						markOri = markDto.getOriginalMark()
								* (markDto.getStudentExamRoom().getExamStatus().getMark() / 100d);
						mark.setNote(markDto.getStudentExamRoom().getExamStatus().getPenalties());
					}

					if (markDto.getOriginalMark() != null)
						mark.setMark(markDto.getOriginalMark() - markOri);

					// A suspended status overrides any penalty calculation and forces both marks
					// to zero.
					if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus() != null
							&& markDto.getStudentExamRoom().getExamStatus().getSuspend() != null
							&& markDto.getStudentExamRoom().getExamStatus().getSuspend()) {
						mark.setOriginalMark(0d);
						mark.setMark(0d);
					}
				}

				int j = 0;
				Boolean isFound = false;
				StudentSemesterSubjectExamRoom studentRoom = null;
				// Linear search for the room row of this student, matched either through the
				// course subject's student or the row's direct student. When nothing matches,
				// studentRoom still holds the last row examined, not null.
				while (j < listStudent.size() && isFound == false) {
					studentRoom = listStudent.get(j);
					StudentCourseSubject scs = listStudent.get(j).getStudentCourseSubject();
					Student student = listStudent.get(j).getStudent();

					isFound = (scs != null && scs.getStudent() != null
							&& Objects.equals(scs.getStudent().getId(), markDto.getStudent().getId()));

					isFound = isFound
							|| (student != null && student.getId().equals(markDto.getStudent().getId()));
					j++;
				}

				if (studentRoom != null && studentRoom.getStudentCourseSubject() != null) {
					CourseSubject cs = studentRoom.getStudentCourseSubject().getCourseSubject();
					mark.setSemesterSubject(cs.getSemesterSubject());
					mark.setSubject(cs.getSemesterSubject().getSubject());
					// Only a matched row attaches the room to the mark here; later steps may still
					// attach the unmatched last row.
					if (isFound == true) {

						if (cs != null && cs.getSemesterSubject() != null) {
							mark.setSubject(cs.getSemesterSubject().getSubject());
						}
						if (studentRoom != null) {
							mark.setStudentExamRoom(studentRoom);
						}
					}
				} else {
					if (test != null && test.getSemesterSubjectExam() != null
							&& test.getSemesterSubjectExam().getSemesterSubject() != null) {
						mark.setSemesterSubject(test.getSemesterSubjectExam().getSemesterSubject());
					} else if (subjectExam != null && subjectExam.getSemesterSubject() != null) {
						mark.setSemesterSubject(subjectExam.getSemesterSubject());

					}
				}

				if (mark.getSubject() == null && test.getSemesterSubjectExam().getSubject() != null) {
					mark.setSubject(test.getSemesterSubjectExam().getSubject());
				}

				if (mark.getStudentExamRoom() == null && studentRoom != null) {
					mark.setStudentExamRoom(studentRoom);
				}

				String note = "";
				Student student = null;
				if (markDto.getStudent() != null) {
					student = studentRepository.findOne(markDto.getStudent().getId());
					mark.setStudent(student);
				}

				mark.setSubjectExam(subjectExam);

				if (studentRoom != null && studentRoom.getIsExempt() != null && studentRoom.getIsExempt()) {
					mark.setCoeffiecient(1.0);
					if (studentRoom.getExamRoom() != null && studentRoom.getExamRoom().getSemesterSubjectExam() != null
							&& studentRoom.getExamRoom().getSemesterSubjectExam().getSubject() != null) {
						mark.setSubject(studentRoom.getExamRoom().getSemesterSubjectExam().getSubject());
					}

					// Exempt students carry a coefficient of 1 and this fixed note, which any
					// status penalty text is appended to after a separator.
					note = "Sinh viên thi cuối kỳ lấy điểm";
					mark.setStudentExamRoom(studentRoom);
				}

				if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getExamStatus() != null
						&& markDto.getStudentExamRoom().getExamStatus().getNote() != null) {
					if (studentRoom != null) {
						ExamStatus es = examStatusRepository
								.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());

						if (es != null) {
							studentRoom.setExamStatus(es);
						}
					} else {
						if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
							StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository
									.findOne(markDto.getStudentExamRoom().getId());
							if (ssser != null) {
								ExamStatus es = examStatusRepository
										.findByNote(markDto.getStudentExamRoom().getExamStatus().getNote());

								if (es != null) {
									ssser.setExamStatus(es);
									// Room rows fetched outside the test bag's list are appended
									// so their new status is saved with the others.
									listStudent.add(ssser);
								}
							}
						}

					}

					// The status note is compared against fixed constants; an unmatched note
					// leaves the computed mark unchanged but still updates the room's exam status.
					if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.ExcusedAbsence.getValue())) {
						// An excused absence removes the existing mark and saves none
						if (mark.getId() != null) {
							StudentMark sm = studentMarkRepository.findOne(mark.getId());
							if (sm != null) {
								if (sm.getStudentSubjectMark() != null) {
									StudentSubjectMark ssm = sm.getStudentSubjectMark();
									studentMarkRepository.delete(sm.getId());
									boolean isDelete = false;
									if (ssm.getId() != null) {

										if (ssm.getDetails() != null && ssm.getDetails().size() > 0) {
											for (Iterator iterator = ssm.getDetails().iterator(); iterator.hasNext();) {
												StudentMark studentMark = (StudentMark) iterator.next();

												if (studentMark != null
														&& studentMark.getStudentCourseSubject() != null
														&& studentMark.getStudentCourseSubject()
																.getSubjectStatus() != null
														&& studentMark.getStudentCourseSubject().getSubjectStatus()
																.equals(EducationConstant.ExamStatusInt.ProhibitedExam
																		.getValue())) {
													isDelete = true;
													break;
												}
											}
										}

										// The parent subject mark is kept when any of its detail
										// marks belongs to a course subject with the
										// prohibited-exam status; otherwise it is deleted with the
										// detail already removed.
										if (isDelete == false)
											studentSubjectMarkService.deleteStudentsubjectMarkParent(ssm.getId());
									}
								} else
									studentMarkRepository.delete(sm.getId());
							}

						}
						// Skipping here means an excused-absence row never reaches listMarks, so
						// it is neither saved nor returned.
						continue;

					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.UnexcusedAbsence.getValue())) {
						mark.setOriginalMark(0.0);
						mark.setMark(0.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();
					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.FreeExam10.getValue())) {
						mark.setOriginalMark(10.0);
						mark.setMark(10.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();
					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.FreeExam9.getValue())) {
						mark.setOriginalMark(9.0);
						mark.setMark(9.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();
					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.FreeExam8.getValue())) {
						mark.setOriginalMark(8.0);
						mark.setMark(8.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();

					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.ProhibitedExam.getValue())) {
						mark.setOriginalMark(0.0);
						mark.setMark(0.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();
					} else if (markDto.getStudentExamRoom().getExamStatus().getNote()
							.equals(EducationConstant.ExamStatus.violateExam.getValue())) {
						mark.setOriginalMark(0.0);
						mark.setMark(0.0);
						if (note != null && note.length() > 0) {
							note = note + "; ";
						}
						note = note + markDto.getStudentExamRoom().getExamStatus().getPenalties();

					}

				} else {
					if (studentRoom != null) {
						studentRoom.setExamStatus(null);
					} else {
						if (markDto.getStudentExamRoom() != null && markDto.getStudentExamRoom().getId() != null) {
							StudentSemesterSubjectExamRoom ssser = studentSemesterSubjectExamRoomRepository
									.findOne(markDto.getStudentExamRoom().getId());
							if (ssser != null) {
								ssser.setExamStatus(null);
								listStudent.add(ssser);
							}
						}

					}
				}
				// Marks without a final value, such as entries with no original mark and no status
				// override, are dropped and not saved.
				if (mark.getMark() != null) {
					mark.setNote(note);
					listMarks.add(mark);
				}
			}
		}
		// Room rows are saved before the marks so status changes persist even when no marks are
		// kept.
		studentSemesterSubjectExamRoomRepository.save(listStudent);

		listMarks = studentMarkRepository.save(listMarks);

		if (listMarks != null && listMarks.size() > 0) {
			final List<StudentMark> listMarkss = listMarks;
			// The recalculation runs on a separate daemon thread, so this method returns before
			// subject marks are updated, and a JVM shutdown can cut it off midway.
			try {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							for (int i = 0; i < listMarkss.size(); i++) {
								if (listMarkss.get(i) != null) {
									// A failed update is retried exactly once; a second failure
									// escapes to the outer catch and stops processing of the
									// remaining marks.
									try {
										updateStudentSubjectMark(listMarkss.get(i));
									} catch (Exception e) {
										updateStudentSubjectMark(listMarkss.get(i));
									}
									Thread.sleep(10);
									System.out.println(String.format("Save studentsubjectmark-" + listMarkss.get(i).getStudent().getStudentCode()));
									
								}

							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						Thread.yield();
					}
				});

				// We can set multi thread to daemon.
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		// The returned DTOs reflect the saved marks only, before the background subject-mark
		// recalculation has finished.
		for (StudentMark m : listMarks) {
			StudentMarkDto dto = new StudentMarkDto(m);
			ret.add(dto);
		}
		return ret;
	}

	/**
	 * Deletes a student mark and recalculates the related subject marks.
	 */
	@Override
	public StudentMarkDto removeStudentMark(Long studentMarkId) {

		StudentMark sm = studentMarkRepository.findOne(studentMarkId);
		StudentMarkDto smDto = new StudentMarkDto();
		if (sm != null) {
			studentMarkRepository.delete(sm.getId());
			// Subject marks are recalculated from the remaining detail marks of the same student
			// and semester subject.
			if (sm.getStudentSubjectMark() != null) {
				StudentSubjectMarkListDto subMarkDto = studentSubjectMarkService.calculateMarkAutoSubjectByStudent(
						sm.getStudent().getId(), sm.getSemesterSubject().getId(), sm.getStudentCourseSubject());
				List<StudentSubjectMarkDto> listSSMDto = new ArrayList<StudentSubjectMarkDto>();
				if (subMarkDto != null && subMarkDto.getMarks() != null && subMarkDto.getMarks().size() > 0) {
					listSSMDto.addAll(subMarkDto.getMarks());
					studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);

				}
			}
			return new StudentMarkDto(sm);
		}
		return smDto;
	}

	@Override
	public boolean removeListStudentMark(List<Long> studentMarkIds) {
		if (studentMarkIds != null && studentMarkIds.size() != 0) {
			for (Long id : studentMarkIds) {
				if (id != null && id > 0) {
					StudentMark sm = studentMarkRepository.findOne(id);
					if (sm != null) {
						studentMarkRepository.delete(sm.getId());
						if (sm.getStudentSubjectMark() != null) {
							StudentSubjectMarkListDto subMarkDto = studentSubjectMarkService
									.calculateMarkAutoSubjectByStudent(sm.getStudent().getId(),
											sm.getSemesterSubject().getId(), sm.getStudentCourseSubject());
							List<StudentSubjectMarkDto> listSSMDto = new ArrayList<StudentSubjectMarkDto>();
							if (subMarkDto != null && subMarkDto.getMarks() != null
									&& subMarkDto.getMarks().size() > 0) {
								listSSMDto.addAll(subMarkDto.getMarks());
								studentSubjectMarkService.saveListStudentSubjectMark(listSSMDto);

							}
						}
					}

				}

			}
			return true;
		}
		return false;
	}
	

}
