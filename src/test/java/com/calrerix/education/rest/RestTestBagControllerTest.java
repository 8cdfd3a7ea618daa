/*
 * Tests test-bag creation across exam rooms. Students are split into bags of a given size, each
 * bag gets a code and a run of marking codes, and every seated student receives one marking code.
 * The test then reads, searches and checks the bags, renumbers one bag's marking codes, and
 * deletes both bags, which clears the students' bag references. The second test checks that a
 * later batch with no start continues after the exam's last marking code.
 */
package com.calrerix.education.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.RoomRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.ExamsData;
import com.calrerix.education.fixtures.StudentsData;
import com.fasterxml.jackson.databind.JsonNode;

public class RestTestBagControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	RoomRepository rooms;

	/**
	 * Base path of the test-bag routes used in both tests.
	 */
	private static final String E = "/api/testbag";

	@Test
	public void packsTheStudentsOfExamRoomsIntoTestBagsWithMarkingCodes() throws Exception {
		// The course fixture has 5 students, and seat places students by index into a room: 0, 1
		// and 2 in room a, 3 and 4 in room b.
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 5);
		long exam = c.exam(admin());
		long a = c.examRoom(admin(), exam, ExamsData.room(rooms)), b = c.examRoom(admin(), exam, ExamsData.room(rooms));
		c.seat(admin(), a, 0, 1, 2);
		c.seat(admin(), b, 3, 4);

		// 5 students, 3 a bag: one full bag and a rest of 2, more than a quarter of a bag, so 2 bags
		JsonNode bags = api(HttpMethod.POST, E + "/create", map("listRoomIds", Arrays.asList(a, b), "semesterSubjectExamId", exam,
				"testBagCreateTimeCode", "L1", "numberOfStudentPerBag", 3, "numberOfRoomPerBag", 2, "startMarkingCode", 100));
		// Each bag code is built as subjectCode/semesterCode/create-time code/bag number, so
		// "L1/1" and "L1/2" pick out the two bags.
		assertEquals(2, bags.size());
		Map<String, JsonNode> byCode = new HashMap<String, JsonNode>();
		for (JsonNode bag : bags) {
			byCode.put(bag.get("code").asText(), bag);
		}
		JsonNode one = byCode.get(c.subjectCode + "/" + c.semesterCode + "/L1/1"), two = byCode.get(c.subjectCode + "/" + c.semesterCode + "/L1/2");
		assertEquals(5, one.get("numberStudent").asInt() + two.get("numberStudent").asInt());
		// Together the two bags span marking codes 100 to 104, one code for each of the 5
		// students.
		assertEquals(100, Math.min(one.get("startMarkingCode").asInt(), two.get("startMarkingCode").asInt()));
		assertEquals(104, Math.max(one.get("endMarkingCode").asInt(), two.get("endMarkingCode").asInt()));

		// Every seated student in either room must hold one distinct marking code from 100 to 104
		// and a reference to a bag.
		TreeSet<Integer> marks = new TreeSet<Integer>();
		for (long room : new long[] { a, b }) {
			for (JsonNode s : api(HttpMethod.GET, "/api/semestersubjectexamroom/" + room, null).get("studentList")) {
				marks.add(s.get("markingCode").asInt());
				assertTrue(s.get("testBag").has("id"));
			}
		}
		assertEquals(new TreeSet<Integer>(Arrays.asList(100, 101, 102, 103, 104)), marks);

		long id = one.get("id").asLong();
		assertEquals(one.get("code"), api(HttpMethod.GET, E + "/" + id, null).get("code"));
		assertEquals(2, api(HttpMethod.GET, E + "/semstersubjectexam/" + exam + "/1/10", null).get("totalElements").asInt());
		JsonNode found = api(HttpMethod.POST, E + "/searchDto", map("pageIndex", 1, "pageSize", 10, "semesterSubjectExamId", exam,
				"setRoomSumaryOnDto", true));
		assertEquals(2, found.get("totalElements").asInt());
		// With setRoomSumaryOnDto true, each bag in searchDto carries text lines about its rooms
		// that contain "->".
		assertTrue(found.get("content").get(0).get("roomsSummary").get(0).asText().contains("->"));
		// The check route returns 0 for this freshly made bag.
		assertEquals(0, api(HttpMethod.GET, E + "/check/" + id, null).asLong());

		// marking codes of a bag start again from a point inside its range
		int start = one.get("startMarkingCode").asInt(), end = one.get("endMarkingCode").asInt();
		// The renumbering is asked to restart at the bag's last code, end, with a final argument
		// of 0. The students of this bag must still hold codes whose lowest is start and highest
		// is end, so the new numbers stay within the bag's range.
		api(HttpMethod.GET, E + "/reCreateMarkingCode/" + id + "/" + end + "/0", null);
		TreeSet<Integer> again = new TreeSet<Integer>();
		for (long room : new long[] { a, b }) {
			for (JsonNode s : api(HttpMethod.GET, "/api/semestersubjectexamroom/" + room, null).get("studentList")) {
				if (s.get("testBag").get("id").asLong() == id) {
					again.add(s.get("markingCode").asInt());
				}
			}
		}
		assertEquals(start, again.first().intValue());
		assertEquals(end, again.last().intValue());

		// without a create-time code nothing is made
		assertNull(call(admin(), HttpMethod.POST, E + "/create", map("listRoomIds", Arrays.asList(a), "semesterSubjectExamId", exam,
				"numberOfStudentPerBag", 3)).getBody());

		// DELETE returns the removed bag's id, and removelist deletes the other bag with a 200
		// status. No bags remain for the exam, and room a's students no longer point at a bag.
		assertEquals(id, api(HttpMethod.DELETE, E + "/" + id, null).get("id").asLong());
		assertEquals(HttpStatus.OK, call(admin(), HttpMethod.POST, E + "/removelist", Arrays.asList(two.get("id").asLong())).getStatusCode());
		assertEquals(0, api(HttpMethod.GET, E + "/semstersubjectexam/" + exam + "/1/10", null).get("totalElements").asInt());
		for (JsonNode s : api(HttpMethod.GET, "/api/semestersubjectexamroom/" + a, null).get("studentList")) {
			assertTrue(s.get("testBag").isNull());
		}
	}

	@Test
	public void numbersTheNextBagsOfAnExamOnFromItsLastMarkingCode() throws Exception {
		ExamsData.Course c = ExamsData.Course.create(admin(), StudentsData.School.create(admin(), departments, bases), 5);
		long exam = c.exam(admin());
		long a = c.examRoom(admin(), exam, ExamsData.room(rooms)), b = c.examRoom(admin(), exam, ExamsData.room(rooms));
		c.seat(admin(), a, 0, 1, 2);
		c.seat(admin(), b, 3, 4);
		// Room a's 3 students get marking codes 100 to 102 in one bag.
		api(HttpMethod.POST, E + "/create", map("listRoomIds", Arrays.asList(a), "semesterSubjectExamId", exam, "testBagCreateTimeCode", "L1",
				"numberOfStudentPerBag", 3, "numberOfRoomPerBag", 1, "startMarkingCode", 100));
		// no start given: the codes go on after 102, the last one of the first bag
		JsonNode next = api(HttpMethod.POST, E + "/create", map("listRoomIds", Arrays.asList(b), "semesterSubjectExamId", exam,
				"testBagCreateTimeCode", "L2", "numberOfStudentPerBag", 3, "numberOfRoomPerBag", 1));
		// Room b's 2 students continue from 103 to 104 even though no startMarkingCode was sent.
		assertEquals(103, next.get(0).get("startMarkingCode").asInt());
		assertEquals(104, next.get(0).get("endMarkingCode").asInt());
	}
}
