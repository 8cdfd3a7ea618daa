/*
 * Groups the students of exam rooms into test bags, gives each student a marking code, and lists,
 * searches, renumbers and removes bags. Creation runs createTestBagAndMarkingCode, which settles
 * the start codes and a TestBagCreateTime record. It then calls createTestBag, which splits each
 * room's status-0 students across the bags and calls createMarkingCodeNew to number them, before
 * the bags are renamed and saved. removeTestBag detaches the bag's students, recounts the rooms of
 * its exam, deletes the bag, and drops its create-time record once no bag points to it.
 * getPageTestBag and findBy build JPQL on the inherited manager.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.SemesterSubjectExam;
import com.calrerix.education.domain.SemesterSubjectExamRoom;
import com.calrerix.education.domain.StudentSemesterSubjectExamRoom;
import com.calrerix.education.domain.TestBag;
import com.calrerix.education.domain.TestBagCreateTime;
import com.calrerix.education.dto.RoomExamCodeInBagDto;
import com.calrerix.education.dto.TestBagDto;
import com.calrerix.education.dto.functiondto.SearchTestBagMarkDto;
import com.calrerix.education.dto.functiondto.TestBagCreateDto;
import com.calrerix.education.dto.view.SearchTestBagDto;
import com.calrerix.education.repository.SemesterSubjectExamRepository;
import com.calrerix.education.repository.SemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.StudentSemesterSubjectExamRoomRepository;
import com.calrerix.education.repository.TestBagCreateTimeRepository;
import com.calrerix.education.repository.TestBagRepository;
import com.calrerix.education.service.TestBagCreateTimeService;
import com.calrerix.education.service.TestBagService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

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
import org.springframework.transaction.annotation.Transactional;

	@Transactional
	@Service
	public class TestBagServiceImpl extends GenericServiceImpl<TestBag, Long> implements TestBagService {
		@Autowired
		private TestBagRepository  testBagRepository;
		
		@Autowired
		private SemesterSubjectExamRoomRepository semesterSubjectExamRoomRepository;
		
		@Autowired
		StudentSemesterSubjectExamRoomRepository studentSemesterSubjectExamRoomRepository;
		@Autowired
		SemesterSubjectExamRepository semesterSubjectExamRepository;
		
		/**
		 * The service finds and saves create-time records, while the repository below is used only
		 * to delete one once its last bag is gone.
		 */
		@Autowired
		TestBagCreateTimeService testBagCreateTimeService;
		@Autowired
		TestBagCreateTimeRepository  testBagCreateTimeRepository;
		
		/**
		 * The same findByIdWithFeth query is used by reCreateMarkingCode, which needs the bag's
		 * students loaded.
		 */
		@Override
		public TestBagDto findByTestBagId(Long id) {
			TestBag test = testBagRepository.findByIdWithFeth(id);
			TestBagDto ret = new TestBagDto(test);
			return ret;
		}
		
		/**
		 * The caller receives a new TestBag built from the repository result, not the result
		 * object itself.
		 */
		@Override
		public TestBag findByCode(String code) {
			TestBag test = testBagRepository.findByCode(code);
			return new TestBag(test);
		}
		// Phan chia phong thi vao tui
		public static void main(String[] agrs) {
			int col=5;
			int row=4;
			int[][] room_bag_array = new int[row][col];
			room_bag_array[0][0]=7;
			room_bag_array[1][0]=6;
			room_bag_array[2][0]=6;
			room_bag_array[3][0]=6;
			
			room_bag_array[0][1]=7;
			room_bag_array[1][1]=8;
			room_bag_array[2][1]=8;
			room_bag_array[3][1]=8;
			
			room_bag_array[0][2]=9;
			room_bag_array[1][2]=9;
			room_bag_array[2][2]=9;
			room_bag_array[3][2]=8;
			
			room_bag_array[0][3]=10;
			room_bag_array[1][3]=11;
			room_bag_array[2][3]=11;
			room_bag_array[3][3]=11;
			
			room_bag_array[0][4]=14;
			room_bag_array[1][4]=14;
			room_bag_array[2][4]=13;
			room_bag_array[3][4]=13;
			
			examRoomTestBagMatrix(room_bag_array,4,5);
		}
		
		// Phan chia phong thi vao tui
		public static int[][] examRoomTestBagMatrix(int[][] roomBagArray,int row, int col) {
			for(int i=0;i<row;i++) {
				int sumRow = 0;
				for(int j=0;j<col;j++) {
					sumRow+=roomBagArray[i][j];
					System.out.print("["+roomBagArray[i][j]+"]");
				}
				System.out.println("-->"+sumRow);
			}
			// maxRow and minRow hold row sums, while maxItem and minItem hold the row indexes. The
			// strict comparisons keep the first row found on ties.
			int maxRow=-1;
			int maxItem=0;
			int minRow=-1;
			int minItem=0;
			for(int i=0;i<row;i++) {
				int sumRow = 0;
				for(int j=0;j<col;j++) {
					sumRow+=roomBagArray[i][j];
				}
				if(sumRow>maxRow) {
					maxRow=sumRow;
					maxItem=i;
				}
				// The -1 sentinel lets the first row's sum seed the minimum. minItem then stays 0
				// unless a later row is strictly smaller.
				if(minRow==-1) {
					minRow=sumRow;
				}
				if(sumRow<minRow) {
					minRow=sumRow;
					minItem=i;
				}
			}
			System.out.println("maxRow: "+maxRow);
			System.out.println("maxItem: "+maxItem);
			System.out.println("minRow: "+minRow);
			System.out.println("minItem: "+minItem);
			while(maxRow-minRow>1||maxRow<0||minRow<0) {
				// Only one cell is exchanged per pass: the first column where the two rows differ.
				// Columns holding equal values are skipped, since swapping them would change
				// neither sum.
				for(int i=0;i<col;i++) {
					if(roomBagArray[maxItem][i]==roomBagArray[minItem][i]) {
						continue;
					}else {
						int temp=0;
						temp=roomBagArray[minItem][i];
						roomBagArray[minItem][i]=roomBagArray[maxItem][i];
						roomBagArray[maxItem][i]=temp;
						break;
					}
				}
				for(int i=0;i<row;i++) {
					int sumRow = 0;
					for(int j=0;j<col;j++) {
						sumRow+=roomBagArray[i][j];
						System.out.print("["+roomBagArray[i][j]+"]");
					}
					System.out.println("-->"+sumRow);
				}
				// Max and min are reset and recomputed exactly as before the loop, so the while
				// condition sees the sums after this pass's swap.
				maxRow=-1;
				maxItem=0;
				minRow=-1;
				minItem=0;
				System.out.println("--------------");
				for(int i=0;i<row;i++) {
					int sumRow = 0;
					for(int j=0;j<col;j++) {
						sumRow+=roomBagArray[i][j];
					}
					if(sumRow>maxRow) {
						maxRow=sumRow;
						maxItem=i;
					}
					if(minRow==-1) {
						minRow=sumRow;
					}
					if(sumRow<minRow) {
						minRow=sumRow;
						minItem=i;
					}
				}
			}
			
			return roomBagArray;
		}
		
		/**
		 * Returns null unless there are at least two room ids and at least two bags. Each room's
		 * students are cut from the front into numberPerbag = size / numberOfTestBag per bag, and
		 * the remainder goes to the last bag. With 23 students and 5 bags, each bag takes 4 and
		 * the last bag also gets the 3 left over. With 3 students and 5 bags, numberPerbag is 0,
		 * so all 3 land in the last bag.
		 */
		public List<TestBagDto> createTestBagWithStartNumber(List<Long> listRoomIds, int numberOfTestBag, int startNumber){
			if (listRoomIds != null && listRoomIds.size() > 0 && numberOfTestBag > 0&&listRoomIds.size()>1&&numberOfTestBag>1) {
				List<TestBag> testBags = new ArrayList<>();
				// Khoi tao List TestBag
				for (int i = 0; i < numberOfTestBag; i++) {
					TestBag testBag = new TestBag();
					// Codes start after startNumber: startNumber 10 with 5 bags gives codes "11"
					// to "15".
					testBag.setCode("" + (startNumber + i + 1));
					testBag.setName("Túi bài thi số " + (startNumber + i + 1));
					testBag.setNumberStudent(0);
					testBag.setStudents(new ArrayList<>());
					testBag.setNumberStudent(0);
					testBags.add(testBag);
				}
				// Duyet ds phong
				for (int i = 0; i < listRoomIds.size(); i++) {
					SemesterSubjectExamRoom room = semesterSubjectExamRoomRepository
							.getOne(listRoomIds.get(i));
					List<StudentSemesterSubjectExamRoom> listStudent = semesterSubjectExamRoomRepository
							.findStudentByRoomId(listRoomIds.get(i));
					if (listStudent != null && listStudent.size() > 0) {
						int numberPerbag = listStudent.size() / numberOfTestBag;

						for (TestBag testBag : testBags) {
							for (int j = 0; j < numberPerbag; j++) {
								if (listStudent.size() > 0) {
									listStudent.get(j).setTestBag(testBag);
									testBag.getStudents().add(listStudent.get(j));
									testBag.setNumberStudent(testBag.getNumberStudent() + 1);
									// Each placement overwrites the bag's exam, so a bag ends up
									// with the exam of the last room that put a student into it.
									testBag.setSemesterSubjectExam(room.getSemesterSubjectExam());
								}
							}
							// Bags times numberPerbag never exceeds the room's student count, so
							// this holds on each pass. Each bag therefore removes exactly
							// numberPerbag students from the front of the list.
							if (listStudent.size() > numberPerbag-1) {
								listStudent = listStudent.subList(numberPerbag, listStudent.size());
							}
						}
						if (listStudent.size() > 0) {
							TestBag lastBag = testBags.get(numberOfTestBag - 1);
							for (StudentSemesterSubjectExamRoom rest : listStudent) {
								rest.setTestBag(lastBag);
							}
							lastBag.setNumberStudent(lastBag.getNumberStudent() + listStudent.size());
							lastBag.getStudents().addAll(listStudent);
						}
						// Both flags are set after any room that had students, since every student
						// of the room was placed in some bag.
						room.setIsAddedToTestBag(true);
						room.setIsAddedFullToTestBag(true);
						semesterSubjectExamRoomRepository.save(room);
					} // end listStudent.size()
				} // Het Duyet ds phong

				List<TestBagDto> retList = new ArrayList<>();
				// DTOs are built from the list returned by save rather than from the unsaved
				// objects.
				testBags = testBagRepository.save(testBags);
				for (int i = 0; i < testBags.size(); i++) {
					TestBagDto dto = new TestBagDto(testBags.get(i));
					retList.add(dto);
				}
				return retList;
			}
			
			return null;
		}

		@Override
		public Page<TestBagDto> getListTestBag(int pageIndex, int pageSize) {
			// pageIndex is 1-based here: 1 becomes page 0. PageRequest rejects a negative page, so
			// 0 is not a valid index.
			Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
			return testBagRepository.getListTestBag(pageable);
		}
		
		@Override
		public List<TestBagDto> removeMultiTestBag(List<Long> testBagIds) {
			if (testBagIds != null && testBagIds.size() > 0) {
				List<TestBagDto> ret = new ArrayList<>();
				for (Long id : testBagIds) {
					TestBagDto dto = removeTestBag(id);
					ret.add(dto);
				}
				
				return ret;
			}
			
			return null;
		}
		
		@Override
		public TestBagDto removeTestBag(Long testBagId) {
			Date start = new Date();
			TestBag testBag = testBagRepository.findById(testBagId);
			if(testBag!=null) {
				List<StudentSemesterSubjectExamRoom> list = studentSemesterSubjectExamRoomRepository.findByTestBagId(testBagId);
				if(list!=null&&list.size()>0) {
					for(StudentSemesterSubjectExamRoom sssr:list) {
						sssr.setTestBag(null);;
						studentSemesterSubjectExamRoomRepository.save(sssr);
					}
				}
				SemesterSubjectExam sse = testBag.getSemesterSubjectExam();
				if (sse!=null){
					// Đã Fetch những thông tin của SemesterSubjectExam
					sse = semesterSubjectExamRepository.getFetchAll(sse.getId());
					// List student
					List<StudentSemesterSubjectExamRoom> students = studentSemesterSubjectExamRoomRepository.findBySemesterSubjectExamId(sse.getId());
					// Rooms are recounted only when the exam has both students and rooms.
					if(sse!=null&&students!=null&&!students.isEmpty()&&sse.getSemesterSubjectExamRooms()!=null&&!sse.getSemesterSubjectExamRooms().isEmpty()) {
						for(SemesterSubjectExamRoom room:sse.getSemesterSubjectExamRooms()) {
							// The room's student count is rebuilt from zero by matching each
							// student's exam room id. The same pass counts how many of those
							// students still have a bag.
							room.setNumberStudent(0);
							Integer NumberStudentAddToBag=0;
							for(StudentSemesterSubjectExamRoom student:students) {
								if(student.getExamRoom()!=null && Objects.equals(student.getExamRoom().getId(), room.getId())) {
									room.setNumberStudent(room.getNumberStudent()+1);
									if(student.getTestBag()!=null) {
										NumberStudentAddToBag = NumberStudentAddToBag+1;
									}
								}
							}
							// With 0 students, both flags become false. With 30 students of whom
							// 12 are still bagged, the room is marked added but not full. With 30
							// of 30 bagged, both flags are true.
							if(room.getNumberStudent().intValue()<1) {
								room.setIsAddedToTestBag(false);
								room.setIsAddedFullToTestBag(false);
							}else if(room.getNumberStudent().intValue()>0&&NumberStudentAddToBag.intValue()<room.getNumberStudent().intValue()) {
								room.setIsAddedToTestBag(true);
								room.setIsAddedFullToTestBag(false);
							}else if(room.getNumberStudent().intValue()>0&&NumberStudentAddToBag.intValue()>=room.getNumberStudent().intValue()) {
								room.setIsAddedToTestBag(true);
								room.setIsAddedFullToTestBag(true);
							}
							semesterSubjectExamRoomRepository.save(room);
						}
					}
					sse.getTestBags().remove(testBag);
				}
				// Students reached through the bag's own collection are detached as well as those
				// found by the query above.
				for (StudentSemesterSubjectExamRoom ssser : testBag.getStudents()) {
					ssser.setTestBag(null);
				}
				TestBagCreateTime testBagCreatetime =testBag.getTestBagCreateTime();
				// The create-time id is captured before the delete, because the bag is checked
				// against it afterwards.
				Long testBagCreateTimeId = null;
				if(testBagCreatetime!=null) {
					testBagCreateTimeId = testBagCreatetime.getId();
				}
				testBag.setStudents(null);
				testBagRepository.delete(testBag.getId());
				if(testBagCreateTimeId!=null) {
					// The lookup runs after the delete, so an empty result means this was the
					// record's last bag.
					List<TestBag> lisTestBag = testBagRepository.findListTestBagByTestBagCreateTimeId(testBagCreateTimeId);
					if(lisTestBag == null || lisTestBag.size() <= 0) {
						testBagCreateTimeRepository.delete(testBagCreateTimeId);
					}
				}
				Date end = new Date();  
				// Elapsed milliseconds are divided as longs, so whole seconds are printed to
				// standard output.
				Long time = end.getTime()-start.getTime();
				System.out.println(time/1000);
				// The DTO is built from the deleted entity object, whose student collection was
				// set to null above.
				return new TestBagDto(testBag);
			}
			TestBagDto ret = new TestBagDto();
			return ret;
		}

		@Override
		public Page<TestBagDto> getListTestBagBySemesterSubjectExam(Long semesterSubjectExamId, int pageIndex,
				int pageSize) {
			// Uses the same 1-based page index as getListTestBag.
			Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
			return testBagRepository.gettListTestBagBySemesterSubjectExam(semesterSubjectExamId, pageable);
		}

		@Override
		public Long countStudentMarkByTestBag(Long testBagId) {
			return testBagRepository.countStudentMarkByTestBag(testBagId);
		}
		
		@Override
		public List<TestBagDto> createTestBagAndMarkingCode(TestBagCreateDto dto){
			if(dto.getListRoomIds()!=null&&dto.getListRoomIds().size()>0&&dto.getNumberOfStudentPerBag()!=null&&dto.getNumberOfStudentPerBag()>0&&dto.getTestBagCreateTimeCode()!=null&&dto.getTestBagCreateTimeCode().length()>0) {
				// The principal is cast to User, and its username is stored on the create-time
				// record. Without an authentication, "Unknown User" is stored instead.
				Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
				User modifiedUser = null;
				LocalDateTime currentDate = LocalDateTime.now();
				String currentUserName = "Unknown User";
				if (authentication != null) {
					modifiedUser = (User) authentication.getPrincipal();
					currentUserName = modifiedUser.getUsername();
				}
				SemesterSubjectExam  semesterSubjectExam = null;
				if(dto.getSemesterSubjectExamId()!=null&&dto.getSemesterSubjectExamId()>0) {
					semesterSubjectExam = semesterSubjectExamRepository.findOne(dto.getSemesterSubjectExamId());
				}
				// A missing or non-positive start exam code defaults to 1. createMarkingCodeNew
				// numbers students with lower exam codes last.
				int startExamCode=0;
				if(dto.getStartExamCode()!=null&&dto.getStartExamCode()>0) {
					startExamCode= dto.getStartExamCode();
				}else {
					startExamCode=1;
				}
				int startMarkingCode=0; 
				// An explicit positive start is used as given. Otherwise the value is one past the
				// repository's max marking code for this exam, and stays 0 if there is none.
				if(dto.getStartMarkingCode()!=null&&dto.getStartMarkingCode()>0) {
					startMarkingCode= dto.getStartMarkingCode();
				}else{
					Integer ret  =null;
					if(dto.getSemesterSubjectExamId()!=null&&dto.getSemesterSubjectExamId()>0) {
						ret=testBagRepository.getMaxMarkingCodeBySemesterSubjectExam(dto.getSemesterSubjectExamId());
					}
					if(ret!=null) {
						startMarkingCode = ret + 1;
					}
				}
				// An existing create-time record with this code for the exam is reused. It can be
				// found only when the exam id resolved to an exam; otherwise a new record is built
				// and saved.
				TestBagCreateTime testBagCreateTime =null;
				if(semesterSubjectExam!=null) {
					testBagCreateTime = testBagCreateTimeService.findByCodeAndSemesterSubjectExamId(dto.getTestBagCreateTimeCode(),semesterSubjectExam.getId());
				}
				if(testBagCreateTime==null) {
					testBagCreateTime = new TestBagCreateTime();
					testBagCreateTime.setCode(dto.getTestBagCreateTimeCode());
					testBagCreateTime.setName(dto.getTestBagCreateTimeCode());
					testBagCreateTime.setCreateDate(currentDate);
					testBagCreateTime.setCreatedBy(currentUserName);
					if(semesterSubjectExam!=null) {
						testBagCreateTime.setSemesterSubjectExam(semesterSubjectExam);
					}
					testBagCreateTime = testBagCreateTimeService.save(testBagCreateTime);
				}
				// The modifier and modify date are set on both reused and new records.
				testBagCreateTime.setModifiedBy(currentUserName);
				testBagCreateTime.setModifyDate(currentDate);
				
				// New bag numbers continue after the exam's current bag count. With 6 existing
				// bags, the new ones are numbered 7, 8, 9 and so on.
				Long startTestBagCode= testBagRepository.countBySemesterSubjectExam(dto.getSemesterSubjectExamId());
				
				// createTestBag has already split the students and given them marking codes. The
				// loop below only replaces the codes and names and links each bag to the
				// create-time record.
				List<TestBag> testBags = createTestBag(dto.getListRoomIds(), dto.getNumberOfStudentPerBag(),dto.getNumberOfRoomPerBag(), startMarkingCode, startExamCode);
				
				for(TestBag testBag:testBags) {
					// Until the record has an exam, each bag's exam is copied onto it and the
					// record is saved again.
					if(testBagCreateTime.getSemesterSubjectExam()==null) {
						testBagCreateTime.setSemesterSubjectExam(testBag.getSemesterSubjectExam());
						testBagCreateTime = testBagCreateTimeService.save(testBagCreateTime);
					}
					// The code joins the subject code, semester code, create-time code and running
					// number with slashes. Without a resolved exam, bags keep the plain codes "1",
					// "2" and so on.
					if(semesterSubjectExam!=null) {
						testBag.setSemesterSubjectExam(semesterSubjectExam);
						String testBagCode = semesterSubjectExam.getSubject().getSubjectCode()+"/"+semesterSubjectExam.getSemester().getSemesterCode()+"/";;
						testBagCode=testBagCode+testBagCreateTime.getCode()+"/";
						startTestBagCode=startTestBagCode+1;
						testBagCode=testBagCode+startTestBagCode.toString();
						testBag.setCode(testBagCode);
						testBag.setName(testBagCode);
					}
					testBag.setTestBagCreateTime(testBagCreateTime);
				}
				testBags = testBagRepository.save(testBags);
				List<TestBagDto>retList = new ArrayList<>();
				for(int i =0; i<testBags.size();i++) {
					TestBagDto bagDto = new TestBagDto(testBags.get(i));
					retList.add(bagDto);
				}
				return retList;
			}
			
			return null;
		}

		@Override
		public List<TestBag> createTestBag(List<Long> listRoomIds, int numberOfStudentPerBag, int numberOfRoomPerBag,
				int startMarkingCode, int startExamCode) {
			if (listRoomIds != null && listRoomIds.size() > 0 && (numberOfStudentPerBag > 0 || numberOfRoomPerBag > 0)) {
				Long totalStudent = studentSemesterSubjectExamRoomRepository.countNumberOfStudentByRoomIds(listRoomIds);	
				int numberOfTestBag = (int) (totalStudent/ numberOfStudentPerBag);
				if (totalStudent% numberOfStudentPerBag > (int)(numberOfStudentPerBag/4)) {
					numberOfTestBag = numberOfTestBag + 1;
				}
				if(numberOfTestBag<1) {
					numberOfTestBag = 1;
				}
				List<TestBag> testBags = new ArrayList<>();
				// Khoi tao List TestBag
				for (int i = 0; i < numberOfTestBag; i++) {
					TestBag testBag = new TestBag();
					testBag.setCode("" + (i+1));
					testBag.setName("Túi bài thi số " + (i+1));
					testBag.setNumberStudent(0);
					testBag.setStudents(new ArrayList<>());
					testBag.setNumberStudent(0);
					testBags.add(testBag);
					testBag.setNumberOfRoom(0);
				}
				
				// Duyet ds phong
				for (int i = 0; i < listRoomIds.size(); i++) {
					Long roomId = listRoomIds.get(i);
					SemesterSubjectExamRoom room = semesterSubjectExamRoomRepository
							.findById(roomId);
					
					// Only students with status 0 are placed in bags. Other students of the room
					// are left untouched.
					List<StudentSemesterSubjectExamRoom> studentList = room.getStudentList();
					List<StudentSemesterSubjectExamRoom> listStudent = new ArrayList<>();
					for(StudentSemesterSubjectExamRoom ssser:studentList) {
						if(ssser.getStatus()==0) {
							listStudent.add(ssser);
						}
					}
					List<StudentSemesterSubjectExamRoom> restList = new ArrayList<>();
					if (listStudent != null && listStudent.size() > 0) {
						// Students are ordered by numeric exam code. A pair in which either code
						// fails to parse compares as equal.
						Collections.sort(listStudent, new Comparator<StudentSemesterSubjectExamRoom>() {
							@Override
							public int compare(StudentSemesterSubjectExamRoom o1, StudentSemesterSubjectExamRoom o2) {
								int c = 0;
								try {
									c = Integer.valueOf(o1.getExamCode()).compareTo(Integer.valueOf(o2.getExamCode()));
								} catch (Exception e) {
									c = 0;
								}
								return c;
							}
						});
						// Each bag's share of a room is size / bags, and the first or last
						// numberOfRest bags take one extra. Even-index rooms give the extra to the
						// first bags and odd-index rooms to the last. For example, with 4 bags and
						// two rooms of 10, room 0 gives 3,3,2,2 and room 1 gives 2,2,3,3. k counts
						// positions in testBags' current order, which the sort below can change
						// between rooms.
						int numberOfStudentPartPerRoom = listStudent.size() / numberOfTestBag;
						int numberOfRest = listStudent.size() % numberOfTestBag;
						int k=0;
						for (TestBag testBag : testBags) {
							// When numberOfRoomPerBag is positive, a bag already holding that many
							// rooms is skipped. Its share stays in listStudent and ends up in restList.
							if(numberOfRoomPerBag<=0||testBag.getNumberOfRoom()<numberOfRoomPerBag) {
								int max = numberOfStudentPartPerRoom;
								//Lan luot
								if(i%2==0) {
									if(k<numberOfRest) {
										max = max+1;
									}
								}else {
									if(k>=numberOfTestBag-numberOfRest) {
										max = max+1;
									}
								}
								// A bag takes its share only when at least that many students
								// remain. A share of 0 still counts the room for the bag, so with
								// 4 bags and 3 students in room 0, the fourth bag gets no student
								// but its room count still grows.
								if(listStudent.size()>=max) {
								for (int j = 0; j < max; j++) {
									if (listStudent.size() > 0) {
										listStudent.get(j).setTestBag(testBag);
										testBag.getStudents().add(listStudent.get(j));
										testBag.setNumberStudent(testBag.getNumberStudent()+1);
										testBag.setSemesterSubjectExam(room.getSemesterSubjectExam());
									}
								}
								// subList drops the students just placed, so the next bag starts
								// at the first unplaced student.
								listStudent = listStudent.subList(max, listStudent.size());
								testBag.setNumberOfRoom(testBag.getNumberOfRoom()+1);
								}
							}
							k=k+1;
							}
						if (listStudent.size() > 0) {
							restList.addAll(listStudent);
						}
						// The flags are set even when part of the room is left for the leftover
						// step below.
						room.setIsAddedToTestBag(true);
						room.setIsAddedFullToTestBag(true);
						semesterSubjectExamRoomRepository.save(room);
					} //end listStudent.size()
					// Leftover students, such as the share of bags skipped by the room limit, go
					// to one bag. testBags is sorted in place by room count and then by student
					// count, and the first bag, with the fewest rooms, receives them. Its room
					// count is not increased.
					if(restList!=null&& restList.size()>0) {
						Collections.sort(testBags, new Comparator<TestBag>() {
							@Override
							public int compare(TestBag o1, TestBag o2) {
								int c = 0;
								c = o1.getNumberOfRoom().compareTo(o2.getNumberOfRoom());
								if(c==0)
								{
									c = o1.getNumberStudent().compareTo(o2.getNumberStudent());
								}
								return c;
							}
						});
						//Add ban con lai vao tui
						TestBag testBag = testBags.get(0);
						for(StudentSemesterSubjectExamRoom studentSemesterSubjectExamRoom:restList) {
							studentSemesterSubjectExamRoom.setTestBag(testBag);
						}
						testBag.setNumberStudent(testBag.getNumberStudent()+restList.size());
						testBag.getStudents().addAll(restList);
					}
				} //Het Duyet ds phong
				// Marking codes are assigned over testBags in the order left by the last sort, so
				// bag order in the result follows that sort.
				createMarkingCodeNew(testBags, 0, startMarkingCode, startExamCode);
				return testBags;
			}
			
			return null;
			
		}
		
		/**
		 * Only method 0 does anything; any other value returns the bags unchanged. Bags are
		 * numbered in list order, each student in a bag by numeric exam code, and the next bag
		 * starts at the previous end plus one. For example, a start of 100 with bags of 3 and 4
		 * students gives 100-102 and 103-106.
		 */
		public List<TestBag> createMarkingCode(List<TestBag> testBags, int method, int startMarkingCode, int startExamCode) {
			if(method==0) {
				for(TestBag testBag: testBags) {
					testBag.setStartMarkingCode(startMarkingCode);
					if(testBag.getStudents()!=null&&testBag.getStudents().size()>0) {
						// The end code is derived from the student count before numbering, as
						// start + size - 1.
						testBag.setEndMarkingCode(testBag.getStartMarkingCode()+(testBag.getStudents().size()-1));
						Integer markStart = testBag.getStartMarkingCode();
						Collections.sort(testBag.getStudents(), new Comparator<StudentSemesterSubjectExamRoom>() {
							@Override
							public int compare(StudentSemesterSubjectExamRoom o1, StudentSemesterSubjectExamRoom o2) {
								int c = 0;
								Integer examCode1=0;
								Integer examCode2=0;
								try {
									examCode1=Integer.parseInt(o1.getExamCode());
								} catch (Exception e) {
								}
								try {
									examCode2=Integer.parseInt(o2.getExamCode());
								} catch (Exception e) {
								}
								if(c==0)
								{
									c = examCode1.compareTo(examCode2);
								}
								return c;
							}
						});
						for(StudentSemesterSubjectExamRoom student:testBag.getStudents()) {
							student.setMarkingCode(markStart.toString());
							markStart = markStart + 1;
						}
					}
					// An empty bag gets a start code but no end code here, so the running start
					// carries over unchanged, unless that bag already held an end code.
					if (testBag.getEndMarkingCode()!=null) {
						startMarkingCode = testBag.getEndMarkingCode() + 1;
					}
				}
			}
			return testBags;
		}
		
		/**
		 * Works like createMarkingCode, but students whose exam code is below startExamCode are
		 * set aside and numbered after all bags. For example, with a start of 1, startExamCode 3
		 * and one bag with exam codes 1 to 4, codes 3 and 4 get 1 and 2, then codes 1 and 2 get 3
		 * and 4. Only method 0 does anything.
		 */
		public List<TestBag> createMarkingCodeNew(List<TestBag> testBags, int method, int startMarkingCode, int startExamCode) {
			if(method==0) {
				// startMarkingExamCode holds the next unused marking code across bags. It moves
				// only when a student is numbered, so a bag whose students are all set aside
				// leaves it unchanged.
				Integer startMarkingExamCode = startMarkingCode;
				List<StudentSemesterSubjectExamRoom> listXoayVong = new ArrayList<StudentSemesterSubjectExamRoom>();
				for(TestBag testBag: testBags) {
					testBag.setStartMarkingCode(startMarkingCode);
					if(testBag.getStudents()!=null&&testBag.getStudents().size()>0) {
						testBag.setEndMarkingCode(testBag.getStartMarkingCode()+(testBag.getStudents().size()-1));
						Integer markStart = testBag.getStartMarkingCode();
						Collections.sort(testBag.getStudents(), new Comparator<StudentSemesterSubjectExamRoom>() {
							@Override
							public int compare(StudentSemesterSubjectExamRoom o1, StudentSemesterSubjectExamRoom o2) {
								int c = 0;
								Integer examCode1=0;
								Integer examCode2=0;
								try {
									examCode1=Integer.parseInt(o1.getExamCode());
								} catch (Exception e) {
								}
								try {
									examCode2=Integer.parseInt(o2.getExamCode());
								} catch (Exception e) {
								}
								if(c==0)
								{
									c = examCode1.compareTo(examCode2);
								}
								return c;
							}
						});
						for(StudentSemesterSubjectExamRoom student:testBag.getStudents()) {
							// This parse has no fallback, unlike the comparator above, so a
							// non-null exam code here must be numeric or NumberFormatException is
							// thrown.
							if(student.getExamCode()!=null&&(Integer.parseInt(student.getExamCode())<startExamCode) ) {
								listXoayVong.add(student);
							}else {
								student.setMarkingCode(markStart.toString());
								markStart = markStart + 1;
								startMarkingExamCode = markStart;
							}
							
						}
					}
					if (startMarkingExamCode!=null) {
						startMarkingCode = startMarkingExamCode;
					}
				}
				// Set-aside students are numbered in the order collected, bag by bag and by exam
				// code within each bag, continuing from the next unused code.
				if(listXoayVong!=null&&listXoayVong.size()>0) {
					Integer startMark = startMarkingCode;
					for(StudentSemesterSubjectExamRoom sser:listXoayVong) {
						sser.setMarkingCode(startMark.toString());
						startMark = startMark+1;
					}
				}
			}
			return testBags;
		}

		@Override
		public Page<TestBagDto> getPageTestBag(SearchTestBagDto searchDto) {
			int pageIndex =0;
			int pageSize = searchDto.getPageSize();
			if(searchDto.getPageIndex()>0) {
				pageIndex = searchDto.getPageIndex() -1;
			}else {
				pageIndex = 0;
			}
			Pageable pageable = new PageRequest(pageIndex, pageSize);
			// The (1=1) clause lets every filter be appended with a leading " and ".
			String sql = "select sp from TestBag sp where (1=1) ";
			String sqlCount = "select count(sp.id) from TestBag sp where (1=1) ";
			String whereClause = "";
			if (searchDto.getCourseYearId() != null && searchDto.getCourseYearId()>0){
				whereClause +=" and (sp.semesterSubjectExam.courseyear.id =:courseYearId) ";
			}
			if (searchDto.getSemesterId() != null && searchDto.getSemesterId()>0){
				whereClause +=" and (sp.semesterSubjectExam.semester.id =:semesterId) ";
			}
			if (searchDto.getSubjectId() != null && searchDto.getSubjectId()>0){
				whereClause +=" and (sp.semesterSubjectExam.subject.id =:subjectId) ";
			}
			if (searchDto.getSemesterRegisterPeriodId() != null && searchDto.getSemesterRegisterPeriodId()>0){
				whereClause +=" and (sp.semesterSubjectExam.registerPeriod.id =:registerPeriodId) ";
			}
			if (searchDto.getExamRound() != null){
				whereClause +=" and (sp.semesterSubjectExam.examRound =:examRound) ";
			}
			if(searchDto.getSemesterSubjectExamId()!=null&&searchDto.getSemesterSubjectExamId()>0) {
				whereClause +=" and (sp.semesterSubjectExam.id =:semesterSubjectExamId) ";
			}
			if(searchDto.getExamPeriodId()!=null&&searchDto.getExamPeriodId()>0) {
				whereClause +=" and (sp.semesterSubjectExam.examRegisterPeriod.id =:examRegisterPeriodId) ";
			}
			sql +=  whereClause;
			sqlCount +=  whereClause;
			Query q = manager.createQuery(sql, TestBag.class);
			Query qCount = manager.createQuery(sqlCount);
			if(searchDto.getCourseYearId()!=null && searchDto.getCourseYearId()>0){
				q.setParameter("courseYearId", searchDto.getCourseYearId());
				qCount.setParameter("courseYearId", searchDto.getCourseYearId());
			}
			if(searchDto.getSemesterId()!=null && searchDto.getSemesterId()>0){
				q.setParameter("semesterId", searchDto.getSemesterId());
				qCount.setParameter("semesterId", searchDto.getSemesterId());
			}
			if(searchDto.getSubjectId()!=null && searchDto.getSubjectId()>0){
				q.setParameter("subjectId", searchDto.getSubjectId());
				qCount.setParameter("subjectId", searchDto.getSubjectId());
			}
			if(searchDto.getSemesterRegisterPeriodId()!=null && searchDto.getSemesterRegisterPeriodId()>0){
				q.setParameter("registerPeriodId", searchDto.getSemesterRegisterPeriodId());
				qCount.setParameter("registerPeriodId", searchDto.getSemesterRegisterPeriodId());
			}
			if(searchDto.getExamRound()!=null){
				q.setParameter("examRound", searchDto.getExamRound());
				qCount.setParameter("examRound", searchDto.getExamRound());
			}
			if(searchDto.getSemesterSubjectExamId()!=null&&searchDto.getSemesterSubjectExamId()>0) {
				q.setParameter("semesterSubjectExamId", searchDto.getSemesterSubjectExamId());
				qCount.setParameter("semesterSubjectExamId", searchDto.getSemesterSubjectExamId());
			}
			if(searchDto.getExamPeriodId()!=null&&searchDto.getExamPeriodId()>0) {
				q.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
				qCount.setParameter("examRegisterPeriodId", searchDto.getExamPeriodId());
			}
			// The offset is pageIndex * pageSize after conversion, so page 3 of size 20 skips 40
			// rows.
			q.setFirstResult((int) (pageIndex) * pageSize);
			q.setMaxResults(pageSize);
			Long numberResult = (Long) qCount.getSingleResult();
			List<TestBag> ret = q.getResultList();
			List<TestBagDto> list = new ArrayList<>();
			if (ret != null && ret.size() > 0) {
				List<SemesterSubjectExamRoom> listRoom = new ArrayList<>();
				for (TestBag testBag : ret) {
					TestBagDto dto = new TestBagDto(testBag, true);
					if(searchDto.isSetRoomSumaryOnDto()&&testBag.getStudents()!=null&&testBag.getStudents().size()>0) {
						// This sorts the entity's own student collection by numeric marking code,
						// with unparseable codes as 0, before the room summary is built.
						Collections.sort(testBag.getStudents(), new Comparator<StudentSemesterSubjectExamRoom>() {
							@Override
							public int compare(StudentSemesterSubjectExamRoom o1, StudentSemesterSubjectExamRoom o2) {
								int c = 0;
								Integer markingCode1=0;
								Integer markingCode2=0;
								try {
									markingCode1=Integer.parseInt(o1.getMarkingCode());
								} catch (Exception e) {
								}
								try {
									markingCode2=Integer.parseInt(o2.getMarkingCode());
								} catch (Exception e) {
								}
								if(c==0)
								{
									c = markingCode1.compareTo(markingCode2);
								}
								return c;
							}
						});
						// start and startRoomCode hold the previous student's exam code and room
						// code. A new entry opens when the exam code does not rise over the
						// previous one or the room changes. Otherwise, earlier entries of the same
						// room are extended to this code. For example, room A with exam codes 5,
						// 6, 7 followed by room B with 1, 2 gives "A(5->7)" and "B(1->2)".
						Integer start = 0;
						String startRoomCode = "";
						Integer index=1;
						List<RoomExamCodeInBagDto> lst = new ArrayList<>();
						for (StudentSemesterSubjectExamRoom std:testBag.getStudents()) {
							Integer examCode = 0;
							String roomCode = std.getExamRoom().getRoomCode();
							try {
								// An exam code that fails to parse is counted as 0 after its
								// message is printed.
								examCode = Integer.valueOf(std.getExamCode());
							} catch (Exception e) {
								System.out.println(e.getMessage());
							}
							if(examCode-start<1||(roomCode==null||!startRoomCode.equals(roomCode))) {
								RoomExamCodeInBagDto it = new RoomExamCodeInBagDto();
								it.setIndex(index);
								it.setRoomCode(std.getExamRoom().getRoomCode());
								it.setStartExamcode(examCode);
								it.setEndExamcode(examCode);
								lst.add(it);
								index = index+1;
							}else {
								if(lst!=null&&lst.size()>0) {
									// lst2 copies only each entry's index and start, for the check
									// below.
									List<RoomExamCodeInBagDto> lst2 = new ArrayList<RoomExamCodeInBagDto>();
									for(RoomExamCodeInBagDto room:lst) {
										RoomExamCodeInBagDto it = new RoomExamCodeInBagDto();
										it.setIndex(room.getIndex());
										it.setStartExamcode(room.getStartExamcode());
										lst2.add(it);
									}
									for(RoomExamCodeInBagDto room:lst) {
										if(room.getRoomCode().equals(roomCode)) {
											// An entry is extended only when this code is above
											// its end. It is also skipped when any later entry, of
											// any room, starts below this code.
											if(examCode-room.getEndExamcode()<1) {
												
											}else {
												boolean inCrease=false;
												for(RoomExamCodeInBagDto room1:lst2) {
													if(room1.getIndex()>room.getIndex()&&room1.getStartExamcode()<examCode) {
														inCrease = true;
														break;
													}
												}
												if(inCrease) {
												}else {
													room.setEndExamcode(examCode);
												}
												
											}
										}
									}
								}
							}
							start = examCode;
							startRoomCode = roomCode;
						}
						dto.setRoomsSummary(new ArrayList<String>());
						for(RoomExamCodeInBagDto dtoExamCode : lst) {
							String roomsum = "";
							roomsum = dtoExamCode.getRoomCode()+"("+dtoExamCode.getStartExamcode()+"->"+dtoExamCode.getEndExamcode()+")";
							dto.getRoomsSummary().add(roomsum);
						}
						
						
					}
					list.add(dto);

				}

			}

			// The total comes from the count query, so it covers every page, not just the rows in
			// list.
			Page<TestBagDto> page = (Page<TestBagDto>) new PageImpl(list, pageable, numberResult);
			return page;
		}

		@Override
		public TestBag reCreateMarkingCode(Long testBagId, int startPoint ,  int method) {
			TestBag testBag = testBagRepository.findByIdWithFeth(testBagId);
			if (testBag != null) {
				if (testBag.getStudents() != null) {
					if (testBag.getStudents().size() > 0) {
						if (testBag.getStartMarkingCode() != null && testBag.getEndMarkingCode() != null) {
							if (startPoint < testBag.getStartMarkingCode() || startPoint > testBag.getEndMarkingCode()) {
								System.out.println("So Phach bat dau khong nam trong dai phach");
								return testBag;
							} else {
								// Tạo danh sách sinh viên trong túi được sắp xếp theo số báo danh
								Collections.sort(testBag.getStudents(), new Comparator<StudentSemesterSubjectExamRoom>() {
									@Override
									public int compare(StudentSemesterSubjectExamRoom o1,
											StudentSemesterSubjectExamRoom o2) {
										int c = 0;
										Integer examCode1 = 0;
										Integer examCode2 = 0;
										try {
											examCode1 = Integer.parseInt(o1.getExamCode());
										} catch (Exception e) {
										}
										try {
											examCode2 = Integer.parseInt(o2.getExamCode());
										} catch (Exception e) {
										}
										if (c == 0) {
											c = examCode1.compareTo(examCode2);
										}
										return c;
									}
								});
								// Tạo danh sách mã phách mới
								List<Integer> listMarkingCode = new ArrayList<>();
								for (int i = startPoint; i <= testBag.getEndMarkingCode(); i++) {
									listMarkingCode.add(i);

								}
								for (int i = testBag.getStartMarkingCode(); i < startPoint; i++) {
									listMarkingCode.add(i);

								}
								// The bag is saved after each student's code is set, and the loop
								// continues on the instance that save returns.
								for(int i=0;i<testBag.getStudents().size();i++) {
									testBag.getStudents().get(i).setMarkingCode(listMarkingCode.get(i).toString());
									testBag = testBagRepository.save(testBag);
								}
								return testBag;
								
							}
						}
					}
				}
			}
			return testBag;
		}

		@Override
		public List<TestBagDto> findBy(SearchTestBagMarkDto dto) {
			String sql = "SELECT new com.calrerix.education.dto.TestBagDto(s) FROM TestBag s WHERE 1=1 ";
			if(dto.getSemesterId()!=null && dto.getSemesterId() > 0) {
				sql += " AND s.semesterSubjectExam.semester.id=:semesterId ";
			}
			if(dto.getSubjectId()!=null && dto.getSubjectId() > 0) {
				sql += " AND s.semesterSubjectExam.subject.id=:subjectId ";
			}
			if(dto.getExamRound()!=null && dto.getExamRound() > 0) {
				sql += " AND s.semesterSubjectExam.examRound=:examRound ";
			}
			if(dto.getCourseYearId()!=null && dto.getCourseYearId() > 0) {
				sql += " AND s.semesterSubjectExam.courseyear.id=:courseYearId ";
			}
			if(dto.getSemesterRegisterPeriodId()!=null && dto.getSemesterRegisterPeriodId() > 0) {
				sql += " AND s.semesterSubjectExam.registerPeriod.id=:registerPeriodId ";
			}
			if(dto.getExamPeriodId()!=null && dto.getExamPeriodId() > 0) {
				sql += " AND s.semesterSubjectExam.examRegisterPeriod.id=:examRegisterPeriodId ";
			}
			if(dto.getSemesterSubjectExamId()!=null && dto.getSemesterSubjectExamId() > 0) {
				sql += " AND s.semesterSubjectExam.id=:semesterSubjectExamId ";
			}
			if(dto.getTestBagCreateTimeId()!=null && dto.getTestBagCreateTimeId() > 0) {
				sql += " AND s.testBagCreateTime.id=:testBagCreateTimeId ";
			}
			Query q = manager.createQuery(sql, TestBagDto.class);
			if(dto.getSemesterId()!=null && dto.getSemesterId() > 0) {
				q.setParameter("semesterId", dto.getSemesterId());
			}
			if(dto.getSubjectId()!=null && dto.getSubjectId() > 0) {
				q.setParameter("subjectId", dto.getSubjectId());
			}
			if(dto.getExamRound()!=null && dto.getExamRound() > 0) {
				q.setParameter("examRound", dto.getExamRound());
			}
			if(dto.getCourseYearId()!=null && dto.getCourseYearId() > 0) {
				q.setParameter("courseYearId", dto.getCourseYearId());
			}
			if(dto.getSemesterRegisterPeriodId()!=null && dto.getSemesterRegisterPeriodId() > 0) {
				q.setParameter("registerPeriodId", dto.getSemesterRegisterPeriodId());
			}
			if(dto.getExamPeriodId()!=null && dto.getExamPeriodId() > 0) {
				q.setParameter("examRegisterPeriodId", dto.getExamPeriodId());
			}
			if(dto.getSemesterSubjectExamId()!=null && dto.getSemesterSubjectExamId() > 0) {
				q.setParameter("semesterSubjectExamId", dto.getSemesterSubjectExamId());
			}
			if(dto.getTestBagCreateTimeId()!=null && dto.getTestBagCreateTimeId() > 0) {
				q.setParameter("testBagCreateTimeId", dto.getTestBagCreateTimeId());
			}
			List<TestBagDto> ret = q.getResultList();
			return ret;
		}
	}
