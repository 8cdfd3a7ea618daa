/*
 * Fills an in-memory static table with three rooms of placeholder Student objects, 43, 34 and 27
 * of them, keyed by room numbers 1 to 3. addStudentToBag returns the shared bag table without
 * reading its argument.
 */
package com.calrerix.education;

import com.calrerix.education.domain.Student;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Main {

	/**
	 * Both tables are static and shared by every caller. Hashtable synchronizes each single call
	 * and rejects null keys or values.
	 */
	public static Hashtable<Long, List<Student>> hashRoomListStudent = new Hashtable<>();
	public static Hashtable<Long, List<Student>> hashBagListStudent = new Hashtable<>();
	
	public static Hashtable<Long, List<Student>> addStudentToBag(int numberBag) {
		
		return hashBagListStudent;
	}

	public static void main(String[] args) {

		List<Student> listRoom1 = new ArrayList<>();
		
		// Ids restart at 0 in every room, so the same id appears in several rooms. Only
		// studentCode tells the students apart, for example "Room1 :1" for id 0.
		for(int i=0; i<43; i++) {
			Student student = new Student();
			Long id = new Long(i);
			student.setId(id);
			student.setStudentCode("Room1 :" + (i+1));
			listRoom1.add(student);
		}
		hashRoomListStudent.put(1L, listRoom1);
		
		List<Student> listRoom2 = new ArrayList<>();
		for(int i=0; i<34; i++) {
			Student student = new Student();
			Long id = new Long(i);
			student.setId(id);
			student.setStudentCode("Room2 :" + (i+1));
			listRoom2.add(student);
		}
		hashRoomListStudent.put(2L, listRoom2);
		
		List<Student> listRoom3 = new ArrayList<>();
		for(int i=0; i<27; i++) {
			Student student = new Student();
			Long id = new Long(i);
			student.setId(id);
			student.setStudentCode("Room3 :" + (i+1));
			listRoom3.add(student);
		}
		hashRoomListStudent.put(3L, listRoom3);
	}

}
