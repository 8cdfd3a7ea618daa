/*
 * Covers student certificates through the REST API and the repository. The first test records a
 * certificate with mark and classification, lists the whole class against that certificate, then
 * updates and deletes it. The second writes the audit fields straight into the database and checks
 * that an API update leaves them as they were.
 */
package com.calrerix.education.rest;

import static com.calrerix.education.fixtures.AcademicData.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.domain.StudentCertificate;
import com.calrerix.education.fixtures.StudentsData;
import com.calrerix.education.fixtures.StudentsData.School;
import com.calrerix.education.repository.StudentCertificateRepository;
import com.fasterxml.jackson.databind.JsonNode;

public class RestStudentCertificateControllerTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;
	@Autowired
	StudentCertificateRepository certificates;

	@Test
	public void recordsCertificatesAndListsTheClassWithTheirMarks() throws Exception {
		School s = School.create(admin(), departments, bases);
		// A fixture semester dated by the given string, used as the certificate's semester.
		long semester = StudentsData.semester(admin(), "2031-02-01");
		// unique() gives fresh codes so repeated runs don't clash on existing certificate,
		// classification or student codes.
		long certificate = api(HttpMethod.POST, "/api/certificate", map("code", unique("CC"), "name", "English B1")).get("id").asLong();
		long good = api(HttpMethod.POST, "/api/classification", map("code", unique("CL"), "name", "Good")).get("id").asLong();
		long a = s.student(admin(), unique("CE"), "Phan").get("id").asLong();
		long b = s.student(admin(), unique("CE"), "Dinh").get("id").asLong();

		long id = api(HttpMethod.POST, "/api/studentCertificate", map("student", ref(a), "certificate", ref(certificate),
				"classification", ref(good), "semester", ref(semester), "mark", 8.5, "numberOfDecisive", "QD-1"))
				.get("id").asLong();
		JsonNode read = api(HttpMethod.GET, "/api/studentCertificate/" + id, null);
		assertEquals(8.5, read.get("mark").asDouble(), 0.001);
		assertEquals(good, read.get("classification").get("id").asLong());
		assertEquals(a, read.get("student").get("id").asLong());

		// The search lists every student of the class for the certificate, including those without
		// one.
		JsonNode page = api(HttpMethod.POST, "/api/studentCertificate/searchDto/1/10", map("certificateId", certificate,
				"enrollmentClassId", s.enrollmentClass));
		assertEquals(2, page.get("totalElements").asInt());
		for (JsonNode row : page.get("content")) {
			long student = row.get("student").get("id").asLong();
			// Student a's row carries the recorded certificate id; any other row must be student b
			// with a null id, since b has no certificate.
			assertTrue(student == a ? row.get("id").asLong() == id : row.get("id").isNull() && student == b);
		}

		// The update body leaves out classification and semester; the mark read back is 9.
		api(HttpMethod.PUT, "/api/studentCertificate/" + id, map("id", id, "student", ref(a), "certificate",
				ref(certificate), "mark", 9));
		assertEquals(9, api(HttpMethod.GET, "/api/studentCertificate/" + id, null).get("mark").asInt());
		api(HttpMethod.DELETE, "/api/studentCertificate/" + id, null);
		// After deletion a GET of the id has an empty body.
		assertTrue(call(admin(), HttpMethod.GET, "/api/studentCertificate/" + id, null).getBody() == null);
	}

	@Test
	public void keepsTheCreationDateAndCreatorWhenACertificateIsUpdated() throws Exception {
		School s = School.create(admin(), departments, bases);
		long certificate = api(HttpMethod.POST, "/api/certificate", map("code", unique("CC"), "name", "IT basics")).get("id").asLong();
		long student = s.student(admin(), unique("CE"), "Mai").get("id").asLong();
		long id = api(HttpMethod.POST, "/api/studentCertificate", map("student", ref(student), "certificate", ref(certificate), "mark", 7))
				.get("id").asLong();
		// The audit fields are set through the repository, since the API body does not set them
		// here.
		StudentCertificate recorded = certificates.findOne(id);
		LocalDateTime created = new LocalDateTime(2030, 9, 1, 8, 0);
		recorded.setCreateDate(created);
		recorded.setCreatedBy("registrar");
		certificates.save(recorded);

		// The PUT body carries neither a creation date nor a creator, yet both must read back as
		// saved above.
		api(HttpMethod.PUT, "/api/studentCertificate/" + id, map("id", id, "student", ref(student), "certificate", ref(certificate), "mark", 8));
		StudentCertificate updated = certificates.findOne(id);
		assertEquals(8, updated.getMark(), 0.001);
		assertEquals(created, updated.getCreateDate());
		assertEquals("registrar", updated.getCreatedBy());
	}
}
