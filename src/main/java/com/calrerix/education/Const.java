/*
 * Holds program-wide constants: the school name, two setting keys, role-name strings, a pass mark
 * and a book count, plus nested enums that each pair a constant with a string or integer code read
 * through getValue. OperatorEnum is the only enum with behaviour. parseOperator turns a symbol
 * such as ">=" into a constant, and apply then compares two doubles. The non-final static fields
 * are shared mutable globals.
 */
package com.calrerix.education;

import java.util.NoSuchElementException;

public class Const {
	/**
	 * SCHOOL_NAME and the fields up to SUBJECT_FINAL_MARK_CODE, along with minPassMark and
	 * numberBook, are not final, so any class can reassign them and every reader in the JVM sees
	 * the new value.
	 */
	public static String SCHOOL_NAME = "Example University";
	public static String CURRENTSEMESTER="CURRENTSEMESTER";
	public static String CURRENTSHOOLYEAR="CURRENTSHOOLYEAR";

	public static String SUBJECT_FINAL_MARK_CODE = "0003";
	/**
	 * The ROLES enum below repeats several of these strings, so changing a role string here means
	 * changing the matching ROLES constant too.
	 */
	public static final String ROLE_STUDENT_MANAGERMENT = "ROLE_STUDENT_MANAGERMENT";
	public static final String ROLE_EDUCATION_MANAGERMENT = "ROLE_EDUCATION_MANAGERMENT";
	public static final String ROLE_ADMIN = "ROLE_ADMIN";
	public static final String ROLE_STUDENT = "ROLE_STUDENT";
	public static final String ROLE_CANDIDATE = "ROLE_CANDIDATE";
	public static final String ROLE_EXAM_MANAGERMENT = "ROLE_EXAM_MANAGERMENT";
	public static final String ROLE_FINANCIAL_MANAGERMENT = "ROLE_FINANCIAL_MANAGERMENT";
	public static final String ROLE_TEACHER = "ROLE_TEACHER";
	public static final String ROLE_USER = "ROLE_USER";
	public static final String ROLE_DEPARTMENT_MANAGERMENT = "ROLE_DEPARTMENT_MANAGERMENT";
	public static final String ROLE_LECTURER = "ROLE_LECTURER";
	public static final String ROLE_SUPER_FINANCIAL_MANAGERMENT = "ROLE_SUPER_FINANCIAL_MANAGERMENT";
	public static Double minPassMark = 4D;
	public static Integer numberBook = 50;
	//Mã chuyên ngành CNTT
	public static final String specialtyCNTT="PHA106";
	/**
	 * Each constant carries a display string returned by getValue.
	 */
	public static enum PlaceEnum{
		HaNoi("Hà Nội");

		private String value;

		PlaceEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
	//Hinh thuc tinh diem
	public static enum MarkSystemEnum {
		/**
		 * Unlike most enums here, these codes are short strings ("He4", "He10") rather than
		 * integers.
		 */
		Mark4("He4"),
		Mark10("He10");

		private String value;

		MarkSystemEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Every constant has its own class body that overrides the abstract apply, so a new constant
	 * will not compile until it implements apply.
	 */
	public static enum OperatorEnum {
		LessThan("<") {
			@Override
			public boolean apply(double left, double right) {
				return left < right;
			}
		},
		LessThanOrEqual("<=") {
			@Override
			public boolean apply(double left, double right) {
				return left <= right;
			}
		},
		GreaterThan(">") {
			@Override
			public boolean apply(double left, double right) {
				return left > right;
			}
		},
		GreaterThanOrEqual(">=") {
			@Override
			public boolean apply(double left, double right) {
				return left >= right;
			}
		},
		Equal("==") {
			@Override
			public boolean apply(double left, double right) {
				// This is an exact double comparison: 4.0 == 4.0 is true, but 0.1 + 0.2 and 0.3
				// compare unequal because they differ in the last bit.
				return left == right;
			}
		},
		/**
		 * The symbol is "<>", not "!=", so parseOperator("!=") throws.
		 */
		NotEqual("<>") {
			@Override
			public boolean apply(double left, double right) {
				return left != right;
			}
		};

		private String value;

		OperatorEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Scans values() in declaration order and matches the symbol exactly with equals, so ">="
		 * gives GreaterThanOrEqual, while " >=" with a space throws NoSuchElementException. A null
		 * argument matches nothing and throws with the message "Unknown operator [null]".
		 */
		public static OperatorEnum parseOperator(String operator){
			for (OperatorEnum op : OperatorEnum.values()) {
				if (op.value.equals(operator)) {
					return op;
				}
			}
			throw new NoSuchElementException(String.format("Unknown operator [%s]", operator));
		}

		/**
		 * Evaluates left <op> right, so GreaterThanOrEqual.apply(2, 2) is true and
		 * LessThan.apply(2, 2) is false.
		 */
		public abstract boolean apply(double left, double right);
	}

	public static enum StudyAlertEnum {
		StudyAlert(0),
		DropOut(1);
		private int value;

		StudyAlertEnum(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * This includes "ROLE_STAFF", which has no String constant above, and it has no constants for
	 * the teacher, candidate, lecturer, department or super-financial role strings.
	 */
	public static enum ROLES {
		RoleAdmin("ROLE_ADMIN"),
		RoleUser("ROLE_USER"),
		RoleEducationManagement("ROLE_EDUCATION_MANAGERMENT"),
		RoleStudentManagement("ROLE_STUDENT_MANAGERMENT"),
		RoleExamManagement("ROLE_EXAM_MANAGERMENT"),
		RoleFinancialManagement("ROLE_FINANCIAL_MANAGERMENT"),
		RoleStaff("ROLE_STAFF"),
		RoleStudent("ROLE_STUDENT");
		private String value;

		ROLES(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Each denied action is the negative of its allowed counterpart: RegisterDenied -1 against
	 * Register 1, and RemoveDenied -2 against Remove 2.
	 */
	public static enum CourseSubjectRegAction{
		Register(1),
		Remove(2),
		Changed(3),
		RegisterDenied(-1),
		RemoveDenied(-2);
		private int value;
		private CourseSubjectRegAction(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The value is stored as an Integer but getValue returns int, so it unboxes. This cannot fail
	 * here because every constant passes a literal.
	 */
	public static enum TypeOfStudentObject {
    	enrollmentPriority(1), 
    	trainingPriority(2)
    	;
    	private TypeOfStudentObject(Integer createdOwn) {
			this.value = createdOwn;
		}
		private Integer value;

		public int getValue() {
			return value;
		}
    }
	
	public static enum TypeOfCourseHour {
    	morning(1), 
    	afternoon(2), 
    	night(3)
    	;
    	private TypeOfCourseHour(Integer hour) {
			this.value = hour;
		}
		private Integer value;

		public int getValue() {
			return value;
		}
    }

	/**
	 * PASSED is the only positive code, and both failure outcomes are negative.
	 */
	public static enum StudentSubjectMarkResult {
		PASSED(1), 
		RETEST(-2), 
		RELEARNING(-1);
		private StudentSubjectMarkResult(int value) {
			this.value = value;
		}
		private Integer value;

		public int getValue() {
			return value;
		}
    }

	public static enum PrerequisiteTypeEnum {
		PREREQUISITE(0), 
		PARELLEL(1)
    	;
    	private PrerequisiteTypeEnum(int value) {
			this.value = value;
		}
		private Integer value;

		public int getValue() {
			return value;
		}
    }
	
	/**
	 * JustInit -1 and InUse 0 are the same codes that ReceivePayAbleStatus uses below.
	 */
	public static enum EducationVoucherStatus {
		JustInit(-1), 
		InUse(0)
    	;
    	private EducationVoucherStatus(Integer createdOwn) {
			this.value = createdOwn;
		}
		private Integer value;

		public int getValue() {
			return value;
		}
    }
	
	public static enum ReceivePayAbleStatus {
		JustInit(-1), 
		InUse(0), 
		Payed(1), 
		PayedLess(2), 
		PayedMore(3)
    	;
    	private ReceivePayAbleStatus(Integer createdOwn) {
			this.value = createdOwn;
		}
		private Integer value;

		public int getValue() {
			return value;
		}
    }
	
	/**
	 * Codes run from OtherFee -1 to SpecialCourseSubjectFee 4.
	 */
	public static enum ReceivePayAbleType {
		OtherFee(-1),
		AdminssionFee(0),
		TuitionFee(1),
		Scholarship(2),
		Fee(3),
		SpecialCourseSubjectFee(4);
		private ReceivePayAbleType(int createdOwn) {
			this.value = createdOwn;
		}
		private int value;

		public int getValue() {
			return value;
		}
	}
	
	public static enum IsReceive {
		Receive(1),
		Pay(-1)
		;
		IsReceive(int value) {
			this.value = value;
		}


		private int value;

		public int getValue() {
			return value;
		}
	}
	
	public static enum PaymentMethod {
		directMethod(1), 
		bankMethod(2), 
		onlineMethod(3),
		exchangeMethod(4)
    	;
    	private PaymentMethod(Integer createdOwn) {
			this.value = createdOwn;
		}
		private Integer value;

		public int getValue() {
			return value;
		}
    }
	
	public static enum ExamHourType {
    	sixtyminutes(1), 
    	ninetyminutes(2), 
    	onehundredtwentyminutes(3)
    	;
		private ExamHourType(Integer createdOwn) {
			this.value = createdOwn;
		}
		
		private Integer value;

		public int getValue() {
			return value;
		}
    }
	
	public static enum StatusTimeTableDetail {
    	teache(0), 
    	taught(1), 
    	cancel(-1)
    	;
		private StatusTimeTableDetail(Integer value) {
			this.value = value;
		}
		
		private Integer value;

		public int getValue() {
			return value;
		}
    }
	
	/**
	 * Lower codes rank higher, with excellent 1 and average 5. BehaviorClassification and SortMark
	 * below extend the same scale.
	 */
	public static enum AcademicClassification {
    	excellent(1), 
    	great(2), 
    	good(3),
    	averageGood(4),
    	average(5)
    	;
		
		private AcademicClassification(int value) {
			this.value = value;
		}
		
		private int value;

		public int getValue() {
			return value;
		}
    }
	
	public static enum BehaviorClassification {
    	excellent(1), 
    	great(2), 
    	good(3),
    	averageGood(4),
    	average(5),
    	poor(6),
    	weak(7)
    	;
		
		private BehaviorClassification(int value) {
			this.value = value;
		}
		
		private int value;

		public int getValue() {
			return value;
		}
    }
	
	public static enum RewardName {
    	excellent(1), 
    	great(2), 
    	good(3)
    	;
		
		private RewardName(int value) {
			this.value = value;
		}
		
		private int value;

		public int getValue() {
			return value;
		}
    }
	
	public static enum InspectCourseYear {
    	byGraduation(1), 
		byStudying(2);
		private InspectCourseYear(int value) {
			this.value = value;
		}
		private int value;
		public int getValue() {
			return value;
		}
	}
	
	public static enum InspectSchoolYear {
    	byYear(1), 
		bySemesters(2);
		private InspectSchoolYear(int value) {
			this.value = value;
		}
		private int value;
		public int getValue() {
			return value;
		}
	}
	/**
	 * SortMark inserts averagePoor at 7, so weak is 8 here but 7 in BehaviorClassification. The
	 * same name maps to different codes in the two enums.
	 */
	public static enum SortMark {
		excellent(1),
		great(2),
		good(3),
		averageGood(4),
		average(5),
		poor(6),
		averagePoor(7),
		weak(8);

		private SortMark(int value) {
			this.value = value;
		}

		private int value;

		public int getValue() {
			return value;
		}
	}

	

	public static void main(String[] s) {
		Long a = 2l;
		Double b = 2d;
		// The long 2 is widened to double when passed to apply, so 2 >= 2.0 is true, and the
		// result is boxed into a Boolean and printed as "true".
		Boolean op = OperatorEnum.parseOperator(">=").apply(a.longValue(), b.doubleValue());

		System.out.println(op);
	}
	
	/**
	 * From here on, getValue returns Integer rather than int.
	 */
	public static enum EducationProgramTypeEnum {
		Normal(0),
		Advanced(1)
		;
		private EducationProgramTypeEnum(Integer value) {
			this.value = value;
		}
		private Integer value;

		public Integer getValue() {
			return this.value;
		}
    }
	public static enum ExpectationRegisterTypeEnum {
		Exam(0),
		Study(1)
		;
		private ExpectationRegisterTypeEnum(Integer value) {
			this.value = value;
		}
		private Integer value;

		public Integer getValue() {
			return this.value;
		}
    }
	
	public static enum StudentExpectationRegisterStatusEnum {
		Deleted(-1),
		New(0),
		Confirm(1)
		;
		private StudentExpectationRegisterStatusEnum(Integer value) {
			this.value = value;
		}
		private Integer value;

		public Integer getValue() {
			return this.value;
		}
    }
	public static enum StudentTuitionFeeCalculateTypeEnum {
		Special(0),
		Normal(1)
		;
		private StudentTuitionFeeCalculateTypeEnum(Integer value) {
			this.value = value;
		}
		private Integer value;

		public Integer getValue() {
			return this.value;
		}
    }
}
