package com.calrerix.education.scratch;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.calrerix.core.repository.DepartmentRepository;
import com.calrerix.core.repository.TrainingBaseRepository;
import com.calrerix.education.ApiTestBase;
import com.calrerix.education.fixtures.FeesData.Tuition;

public class ScratchFeesTest extends ApiTestBase {
	@Autowired
	DepartmentRepository departments;
	@Autowired
	TrainingBaseRepository bases;

	@Test
	public void scratch() throws Exception {
		Tuition t = Tuition.create(admin(), departments, bases);
		for (long s : t.students) {
			System.out.println("SCRATCH " + call(admin(), HttpMethod.GET, "/api/studenttuitionfeecalculate/caculateTuitionBySemesterPeriod/" + s + "/" + t.term.semester + "/" + t.term.registerPeriod + "/false/true", null).getBody());
		}
	}
}
