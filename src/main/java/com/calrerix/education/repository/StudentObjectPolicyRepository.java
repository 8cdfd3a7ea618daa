/*
 * Empty class with no members, annotations or Spring Data interface.
 */
package com.calrerix.education.repository;

public class StudentObjectPolicyRepository {

}
