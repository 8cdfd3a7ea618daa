/*
 * Stand-in for the maker's framework (com.calrerix.core), which no registry serves: written
 * from this project's callers only. Password hashing (BCrypt, as the sign-in stand-in checks it) and role tests.
 */
package com.calrerix.core.utils;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;

public class SecurityUtils {
	private static final BCryptPasswordEncoder ENCODER = new BCryptPasswordEncoder();

	public static BCryptPasswordEncoder getPasswordEncoder() {
		return ENCODER;
	}

	/** Null for a null or empty password, so that callers keep the old one. */
	public static String getHashPassword(String password) {
		if (password == null || password.isEmpty()) {
			return null;
		}
		return ENCODER.encode(password);
	}

	public static boolean isUserInRole(User user, String role) {
		if (user == null || user.getRoles() == null || role == null) {
			return false;
		}
		for (Role r : user.getRoles()) {
			if (role.equals(r.getName())) {
				return true;
			}
		}
		return false;
	}
}
