/*
 * Stand-in for the course-registration application, a separate program that cannot be had, to
 * which RestStudentRegisterController forwards: opens a Tomcat connector on each port the
 * controller counts from education.start-port over education.number-app instances, on the
 * loopback address. A port already held by another program on this machine is skipped.
 */
package com.calrerix.courseregister;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.catalina.connector.Connector;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.ConfigurableEmbeddedServletContainer;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.stereotype.Component;

@Component
public class CourseRegisterConnectors implements EmbeddedServletContainerCustomizer {
	private static final Logger logger = Logger.getLogger(CourseRegisterConnectors.class);

	@Value("${education.start-port}")
	private int startPort;

	@Value("${education.number-app}")
	private int numberApp;

	@Override
	public void customize(ConfigurableEmbeddedServletContainer container) {
		if (!(container instanceof TomcatEmbeddedServletContainerFactory)) {
			return;
		}
		for (int port = startPort; port < startPort + Math.max(numberApp, 1); port++) {
			try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			} catch (IOException e) {
				logger.warn("Course registration stand-in: port " + port + " is in use, not opened");
				continue;
			}
			Connector connector = new Connector(TomcatEmbeddedServletContainerFactory.DEFAULT_PROTOCOL);
			connector.setPort(port);
			connector.setAttribute("address", InetAddress.getLoopbackAddress().getHostAddress());
			((TomcatEmbeddedServletContainerFactory) container).addAdditionalTomcatConnectors(connector);
		}
	}
}
