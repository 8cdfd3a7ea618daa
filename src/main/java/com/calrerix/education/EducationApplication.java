package com.calrerix.education;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

import com.calrerix.education.utils.EducationConstant;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.datatype.hibernate5.Hibernate5Module;

/**
 * Starts the service: scans com.calrerix for components, entities and repositories, and sets the
 * start-up values of EducationConstant from the settings.
 */
@SpringBootApplication(scanBasePackages = "com.calrerix")
@EntityScan("com.calrerix")
@EnableJpaRepositories("com.calrerix")
public class EducationApplication {

	/**
	 * Spring calls this constructor while building the context and copies the three settings into
	 * static fields of EducationConstant. Code reading those fields before that point sees
	 * whatever EducationConstant held on its own. app-path may be absent and then becomes null.
	 * start-port and number-app have no default, so start-up fails without them.
	 */
	public EducationApplication(@Value("${education.app-path:#{null}}") String appPath,
			@Value("${education.start-port}") Integer startPort, @Value("${education.number-app}") Integer numberApp) {
		EducationConstant.AppPath = appPath;
		EducationConstant.startPort = startPort;
		EducationConstant.numberApp = numberApp;
	}

	/**
	 * Entities returned by controllers are written without their lazy links that are not loaded
	 * (and Hibernate proxies as their ids), so that JSON does not walk the whole object graph.
	 */
	@Bean
	public Module hibernateModule() {
		// Spring Boot registers every Jackson Module bean with the ObjectMapper it builds, so this
		// setting reaches all JSON output.
		return new Hibernate5Module().enable(Hibernate5Module.Feature.SERIALIZE_IDENTIFIER_FOR_LAZY_NOT_LOADED_OBJECTS);
	}

	public static void main(String[] args) {
		SpringApplication.run(EducationApplication.class, args);
	}
}
