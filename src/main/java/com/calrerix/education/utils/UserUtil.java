/*
 * Answers permission questions about a User, each method independently and without shared state.
 * The three permission checks pass when the user holds any of a listed set of roles via
 * SecurityUtils, or when the given student id equals the id of the user's own person record. The
 * remaining methods read the user's role collection directly and match names exactly.
 */
package com.calrerix.education.utils;

import com.calrerix.core.utils.SecurityUtils;
import com.calrerix.security.domain.Role;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

public class UserUtil {

	/**
	 * Admins and education managers pass, as does the student themself; e.g. studentId 42 with a
	 * user whose person id is 42 returns true with no role, while a null studentId, person or
	 * person id leaves only the role result.
	 */
	public static Boolean userHasRegPermission(User user, Long studentId) {
		Boolean isRegAdmin = false;
		// The OR short-circuits, so the second role lookup runs only when the first one fails.
		isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(user, "ROLE_ADMIN");
		isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(user, "ROLE_EDUCATION_MANAGERMENT");
		//student owner
		Boolean hasRegPermission = isRegAdmin || (studentId != null && user != null && user.getPerson() != null &&
				user.getPerson().getId() != null && studentId.equals(user.getPerson().getId()));
		return hasRegPermission;
	}

	/**
	 * Same owner rule as userHasRegPermission, but any of five roles grants access.
	 */
	public static Boolean userHasStudentOwnerPermission(User user, Long studentId) {
		Boolean isAdmin = false;
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_ADMIN");
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_STUDENT_MANAGERMENT");
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_EDUCATION_MANAGERMENT");
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_EXAM_MANAGERMENT");
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_FINANCIAL_MANAGERMENT");
		//student owner
		Boolean hasStudentManagerPermission = isAdmin || (studentId != null && user != null && user.getPerson() != null &&
				user.getPerson().getId() != null && studentId.equals(user.getPerson().getId()));
		return hasStudentManagerPermission;
	}

	public static Boolean userHasStudentRoleOrUserRoleOnly(User user) {
		Boolean isAdmin = false;
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_ADMIN");
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_STUDENT_MANAGERMENT");
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_EDUCATION_MANAGERMENT");
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_EXAM_MANAGERMENT");
		isAdmin = isAdmin || SecurityUtils.isUserInRole(user, "ROLE_FINANCIAL_MANAGERMENT");
		// True only when none of the five roles is held, e.g. a user holding just a student or
		// plain user role.
		Boolean hasStudentRoleOrUserRoleOnly = !isAdmin;
		return hasStudentRoleOrUserRoleOnly;
	}

	/**
	 * Only admins or financial managers pass by role; everyone else must be the owning student.
	 */
	public static Boolean userHasRegPermissionFinancial(User user, Long studentId) {
		Boolean isRegAdmin = false;
		isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(user, "ROLE_ADMIN");
		isRegAdmin = isRegAdmin || SecurityUtils.isUserInRole(user, "ROLE_FINANCIAL_MANAGERMENT");
		//student owner
		Boolean hasRegPermission = isRegAdmin || (studentId != null && user != null && user.getPerson() != null &&
				user.getPerson().getId() != null && studentId.equals(user.getPerson().getId()));
		return hasRegPermission;
	}

	public static Boolean userHasRole(User user, String roleName){
		// A null user, null or empty roles, or a blank roleName returns false without looking at
		// any role.
		if(user != null && user.getRoles() != null && user.getRoles().size() > 0
				&& StringUtils.hasText(roleName)){
			for(Role role : user.getRoles()){
				// Exact, case-sensitive name match that stops at the first hit.
				if(role.getName().equals(roleName)){
					return true;
				}
			}
		}
		return false;
	}

	public static List<String> listRoleName(User user){
		List<String> listName = new ArrayList<>();
		if(user != null && user.getRoles() != null){
			for(Role role : user.getRoles()){
				// Null entries in the role collection are skipped.
				if(role != null){
					listName.add(role.getName());
				}
			}
		}
		// Never null; empty when the user or their roles are null.
		return listName;
	}
}
