package com.calrerix.education;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Base of the API tests: the application started on a random port over a MariaDB database of its
 * own, called over HTTP as the admin that the program creates.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:mariadb://localhost:3306/${education.test-db:education_test}?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8",
		"spring.jpa.hibernate.ddl-auto=create", "logging.level.root=WARN",
		"education.start-port=${education.test-start-port:7170}" })
public abstract class ApiTestBase {
	@Autowired
	protected TestRestTemplate rest;
	protected final ObjectMapper json = new ObjectMapper();

	private static final AtomicInteger SEQUENCE = new AtomicInteger();

	/** A code that no other test uses: the tests share one database. */
	protected static String unique(String prefix) {
		// The counter keeps codes apart within one run, even in the same millisecond. The time
		// part keeps them apart from earlier runs on the same database. For example, "AU" at a
		// time ending in 12345 with counter 3 gives "AU12345_3".
		return prefix + System.currentTimeMillis() % 100000 + "_" + SEQUENCE.incrementAndGet();
	}

	/** A JSON object from key, value pairs. */
	protected static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Keys sit at even positions and values at odd ones, so an odd count throws. LinkedHashMap
		// keeps the fields in the order given.
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	protected TestRestTemplate as(String username, String password) {
		return rest.withBasicAuth(username, password);
	}

	protected TestRestTemplate admin() {
		return rest.withBasicAuth("admin", "admin");
	}

	// Never checks the status, for calls whose error or empty answer is what the test expects.
	protected ResponseEntity<String> call(TestRestTemplate as, HttpMethod method, String url, Object body) {
		return as.exchange(url, method, new HttpEntity<Object>(body), String.class);
	}

	/** Calls as the admin and reads the JSON answer; fails on a status other than 2xx. */
	protected JsonNode api(HttpMethod method, String url, Object body) throws Exception {
		return api(admin(), method, url, body);
	}

	/** Calls as the given user and reads the JSON answer; fails on a status other than 2xx. */
	protected JsonNode api(TestRestTemplate as, HttpMethod method, String url, Object body) throws Exception {
		ResponseEntity<String> r = call(as, method, url, body);
		if (!r.getStatusCode().is2xxSuccessful()) {
			throw new AssertionError(method + " " + url + " -> " + r.getStatusCode() + ": " + r.getBody());
		}
		// An empty body reads as null, so a test can assert a record is gone with assertNull.
		return r.getBody() == null ? null : json.readTree(r.getBody());
	}
}
