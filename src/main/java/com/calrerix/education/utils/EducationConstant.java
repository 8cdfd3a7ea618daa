/*
 * Holds the education module's shared constants: many nested enums that pair each case with a
 * fixed int, Integer, Long or String code, plus static settings, role strings and mark bounds.
 * Each enum stores its code in a private field set by its constructor and returns it from
 * getValue. The codes are written out for each case, so they do not depend on declaration order.
 * OperatorEnum is the one enum with logic beyond accessors: parseOperator turns a symbol into a
 * case whose apply compares two doubles. Several static fields are public and not final, so any
 * caller can change a value that every reader then sees.
 */
package com.calrerix.education.utils;

import java.util.NoSuchElementException;

/**
 * Serves only as a container: it has no instance state, and every member is a static field, a
 * nested enum or the static main method.
 */
public class EducationConstant {


	/**
	 * Codes run from -1 to 7, with OtherFee at -1, so a code is not the ordinal; for example
	 * TuitionFee.getValue() is 1 while its ordinal is 2.
	 */
	public enum FeeType {
		OtherFee(-1),
		AdmidssionFee(0),
		TuitionFee(1),
		Scholarship(2),
		ExamFee(3),
		SpecialCourseSubjectFee(4),
		CancelFee(5),
		Tranfer(6),
		General(7);
		private int value;
		private FeeType(int value) {
			this.value = value;
		}		
		public int getValue() {
			return value;
		}
	}
	/**
	 * The code is a boxed Integer and getValue returns Integer, so callers get a boxed value and
	 * should compare it with equals or unbox it before using ==.
	 */
	public enum LibraryEducationVoucherType {
		/** Bổ sung cho deposite quỹ*/
		bookBets(1),
		/** Bổ sung cho deposite thư viện */
		bookTemple(2),
		/** Bổ sung cho deposite trả sách*/
		additional(3);
		private Integer value;
		private LibraryEducationVoucherType(Integer value) {
			this.value = value;
		}
		
		public Integer getValue() {
			return value;
		}		
	}
	/**
	 * Codes 1 to 5 are consecutive and no case has code 0.
	 */
	public enum EducationVoucherPayMethod{
		PayDirect(1),
		PayBank(2),
		PayOnline(3),
		PayTransfer(4),
		DirectTransferBank(5);
		private int value;
		private EducationVoucherPayMethod(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	public enum TreeItemType {
		Speciality(1),
		EnrollmentClass(2);		
		private int value;
		private TreeItemType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	/**
	 * Codes skip 1: Exercise has ordinal 1 but code 2, so a code cannot index values().
	 */
	public enum CourseSubjectType {
		Theory(0),
		Exercise(2),
		Practice(3),
		Experiment(4);
		private int value;
		private CourseSubjectType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	public enum StudentCourseSubjectRegisterType {
		Normal(0),
		Relearn(1),
		UpgradeMark(2);
		private int value;
		private StudentCourseSubjectRegisterType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

	/**
	 * Negative codes -6 to -1 hold the absence, cancel, prohibition and stop cases, and 0 to 5
	 * rise through New, Confirm, Learning, FinishedLearning, FinishedExam and HasMark, so
	 * getValue() < 0 separates the two groups and a larger non-negative code is a later stage.
	 */
	public enum SubjectStatus {
		UnexcusedAbsence(-6),
		ExcusedAbsence(-5),
		CancelWithFee(-4),
		CourseSubjectCancel(-3),
		ProhibitedExam(-2),
		Stoped(-1),
		New(0),
		Confirm(1),
		Learning(2),
		FinishedLearning(3),
		FinishedExam(4),
		HasMark(5);

		private int value;
		private SubjectStatus(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Vietnamese text meaning "collect tuition"; it is a public static and not final, so one
	 * assignment changes it for every reader.
	 */
	public static String receivePayAbleNote = "Thu học phí";
	
	/**
	 * These three start as null and nothing here assigns them, so readers must handle null;
	 * unboxing startPort or numberApp before they are set throws NullPointerException.
	 */
	public static String AppPath = null;
	public static Integer startPort = null;
	public static Integer numberApp = null;
	
	/**
	 * Boxed Double bounds; with minPassMark at 4.5, OperatorEnum.GreaterThanOrEqual.apply(4.5,
	 * minPassMark) is true but GreaterThan gives false, so the chosen operator decides whether a
	 * mark that sits on the bound counts.
	 */
	public static Double maxPassMark =8.5;
	public static Double minPassMark =4.5;
	public static int AdmissionMode =1;

	public static String note = "Import dữ liệu từ hệ thống cũ";
	/**
	 * A plain public int set to -1, the opposite sign of AdmissionMode's 1; like the other
	 * non-final statics, any caller can reassign it.
	 */
	public static int ImportMethod = -1;

	/**
	 * Codes 0 to 2 follow declaration order, so here getValue() equals ordinal(), which is not
	 * true of most enums in this class.
	 */
	public enum ScholarshipConditionLevel {
		pretty(0),
		good(1),
		veryGood(2);
		private int value;
		private ScholarshipConditionLevel(int value) {

			this.value = value;
		}
		public int getValue(){
			return value;
		}

	}

	public enum StudentSemesterScholarshipStatus {
		isNew(0),
		approval(1);
		private int value;
		private StudentSemesterScholarshipStatus(int value) {

			this.value = value;

		}
		public int getValue(){
			return value;
		}


	}
	/**
	 * Codes start at 1 and rise through the approval stages in declaration order, so comparing
	 * codes orders the stages; isNew is 1 here but 0 in StudentSemesterScholarshipStatus, so the
	 * same number means different things in the two enums.
	 */
	public enum StudentReward {
		isNew(1),
		approvalDepartment(2),
		approvalSchool(3),
		approval(4);

		private int value;

		private StudentReward(int value) {

			this.value = value;
		}

		public int getValue() {
			return value;
		}


	}
	/**
	 * Higher code means a better grade, from poor 0 up to excellent 6.
	 */
	public enum BehaviorMark {
		poor(0),
		weak(1),
		average(2),
		averageGood(3),
		good(4),
		veryGood(5),
		excellent(6);
		private int value;

		private BehaviorMark(int value) {

			this.value = value;
		}

		public int getValue() {
			return value;
		}


	}
	/**
	 * Uses the same case names in the same order as BehaviorMark, so
	 * BehaviorMarkChar.valueOf(mark.name()) can map a numeric grade to its Vietnamese label; for
	 * example, averageGood has code 3 in BehaviorMark and the label "Trung bình khá" here.
	 * Renaming a case in only one of the two enums breaks that link.
	 */
	public enum BehaviorMarkChar {
		poor("Kém"),
		weak("Yếu"),
		average("Trung bình"),
		averageGood("Trung bình khá"),
		good("Khá"),
		veryGood("Tốt"),
		excellent("Xuất sắc");
		private String value;

		private BehaviorMarkChar(String value) {

			this.value = value;
		}

		public String getValue() {
			return value;
		}


	}

	public enum PlaceEnum{
		HaNoi("Hà Nội");
		private String value;

		private PlaceEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum MarkSystemEnum{
		Mark4("He4"),
		Mark10("He10");
		private String value;

		private MarkSystemEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
	
	/**
	 * Each case supplies its own body for the abstract apply, so parseOperator(symbol).apply(l, r)
	 * runs a comparison chosen from text at run time; for example, parseOperator("<").apply(3.0,
	 * 4.5) returns true.
	 */
	public enum OperatorEnum {
		LessThan("<"){
			@Override
			public boolean apply(double left, double right) {
				return left < right;
			}

		},
		LessThanOrEqual("<="){
			@Override
			public boolean apply(double left, double right) {
				return left <= right;
			}
		},
		GreaterThan(">"){
			@Override
			public boolean apply(double left, double right) {
				return left > right;
			}
		},
		GreaterThanOrEqual(">="){
			@Override
			public boolean apply(double left, double right) {
				return left >= right;
			}
		},
		/**
		 * Exact double equality: 0.1 + 0.2 against 0.3 gives false. NaN never equals itself, so
		 * Equal returns false and NotEqual returns true for two NaN arguments.
		 */
		Equal("=="){
			@Override
			public boolean apply(double left, double right) {
				return left == right;
			}
		},
		/**
		 * The symbol is "<>", not "!=", so parseOperator("!=") throws.
		 */
		NotEqual("<>"){
			@Override
			public boolean apply(double left, double right) {
				return left != right;
			}
		};
		
		private String value;
		
		private OperatorEnum(String operator) {
			this.value = operator;
		}

		public String getValue() {
			return value;
		}
		
		/**
		 * Declared abstract, so every case must supply a comparison; a new case without a body
		 * does not compile.
		 */
		public abstract boolean apply(double left, double right);
		
		/**
		 * Scans values() in order and compares each stored symbol with equals, so matching is
		 * exact and case-sensitive, and ">= " with a trailing space is rejected. A null argument
		 * makes every equals return false, so it ends in the exception with the message "Unknown
		 * operator [null]" and not in a NullPointerException.
		 */
		public static OperatorEnum parseOperator(String operator) {
			for (OperatorEnum op : values()) {
				
				if (op.value.equals(operator)) {
					return op;
				}
			}
			
			throw new NoSuchElementException(String.format("Unknown operator [%s]", operator));
			
		}
		
	}		
	
	public enum StudyAlertEnum {
		StudyAlert(0),
		DropOut(1);
		
		private int value;
		
		private StudyAlertEnum(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}

	/**
	 * CURRENTSEMESTER and CURRENTSHOOLYEAR each hold their own field name as their value.
	 */
	public static String SCHOOL_NAME = "Example University";
	public static String CURRENTSEMESTER="CURRENTSEMESTER";
	public static String CURRENTSHOOLYEAR="CURRENTSHOOLYEAR";
	/**
	 * Kept as a string so the leading zeros stay; parsed as a number it would be 3.
	 */
	public static String SUBJECT_FINAL_MARK_CODE="0003";
	/**
	 * ROLES repeats several of these strings, so a value changed here has to change there too to
	 * keep the two in step.
	 */
	public final static String ROLE_STUDENT_MANAGERMENT = "ROLE_STUDENT_MANAGERMENT";// quản lý sinh viên
	public final static String ROLE_EDUCATION_MANAGERMENT = "ROLE_EDUCATION_MANAGERMENT";// quản lý đào tạo
	public final static String ROLE_ADMIN="ROLE_ADMIN";//quản trị hệ thống
	public final static String ROLE_STUDENT = "ROLE_STUDENT";// sinh viên
	public final static String ROLE_EXAM_MANAGERMENT = "ROLE_EXAM_MANAGERMENT";// quản lý thi và khảo thí
	public final static String ROLE_FINANCIAL_MANAGERMENT = "ROLE_FINANCIAL_MANAGERMENT";// quản lý tài chính
	public final static String ROLE_USER = "ROLE_USER";// User
	public final static String ROLE_EDU_USER = "ROLE_EDU_USER";
	public final static String ROLE_DEPARTMENT_MANAGERMENT = "ROLE_DEPARTMENT_MANAGERMENT";// admin khoa
	public final static String ROLE_TEACHER= "ROLE_TEACHER"; //role giảng viên
	
	/**
	 * Eight role strings; ROLE_STAFF has no matching constant above, while ROLE_EDU_USER,
	 * ROLE_DEPARTMENT_MANAGERMENT and ROLE_TEACHER have no case here.
	 */
	public enum ROLES {
		RoleAdmin("ROLE_ADMIN"),
		RoleUser("ROLE_USER"),
		RoleEducationManagement("ROLE_EDUCATION_MANAGERMENT"),
		RoleStudentManagement("ROLE_STUDENT_MANAGERMENT"),
		RoleExamManagement("ROLE_EXAM_MANAGERMENT"),
		RoleFinancialManagement("ROLE_FINANCIAL_MANAGERMENT"),
		RoleStaff("ROLE_STAFF"),
		RoleStudent("ROLE_STUDENT");
		
		private String value;
		private ROLES(String value) {
			this.value = value;
		}		
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * Positive codes are actions and negative ones their refusals: Register 1 pairs with
	 * RegisterDenied -1, and Remove 2 with RemoveDenied -2. Changed at 3 has no denied case.
	 */
	public enum CourseSubjectRegAction {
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
	 * Both start false; being static, one assignment changes the value for every reader of the
	 * class.
	 */
	public static boolean isLockingTuitionFee = false;
	public static boolean isCaculatingTuitionFee = false;
	public enum TypeOfStudentObject {
		/** Ưu tiên thi tuyển sinh*/
		enrollmentPriority(1),
		/** Ưu tiên đào tạo*/
	 	trainingPriority(2);
		
		/**
		 * Stored as a boxed Integer but returned as int, so getValue unboxes it on each call.
		 */
		private Integer value;
		private TypeOfStudentObject(Integer value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	public enum TypeOfCourseHour {
		/** buổi sáng*/
		morning(1),
		/** buổi chiều */
		afternoon(2),
		/** buổi tối*/
		night(3);
		
		private Integer value;
		private TypeOfCourseHour(Integer value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	/**
	 * Only PASSED is positive, and the two other results are -1 and -2, so getValue() > 0 picks
	 * out a pass.
	 */
	public enum StudentSubjectMarkResult {
		PASSED(1),
		RETEST(-2),
		RELEARNING(-1);
		
		private Integer value;
		private StudentSubjectMarkResult(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
	}
	public enum PrerequisiteTypeEnum {
		/** Học phần tiên quyết*/
		PREREQUISITE(0),
		/** Học phần song hành */
		PARELLEL(1);
		private Integer value;
		private PrerequisiteTypeEnum(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
	}
	public enum EducationVoucherStatus {
		/** phiếu thu mới nhập*/
		JustInit(-1),
		/** phiếu thu đã sử dụng */
		InUse(0);
		private Integer value;
		private EducationVoucherStatus(Integer value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
	}
	/**
	 * Repeats JustInit -1 and InUse 0 from EducationVoucherStatus, then adds 1 to 3 for how the
	 * debt was settled: less than owed, exactly owed, or more.
	 */
	public enum ReceivePayAbleStatus {
		/** phiếu thu mới nhập*/
		JustInit(-1),
		/** phiếu thu đã sử dụng */
		InUse(0),
		/** chưa thu đủ nợ*/
		PayedLess(1),
		/** thu đủ nợ*/
		Payed(2),
		/** thu thừa*/
		PayedMore(3);
		private Integer value;
		private ReceivePayAbleStatus(Integer value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
	}
	
	/**
	 * The codes are +1 and -1, so they can act as a sign: an amount of 500 times Pay.getValue()
	 * gives -500.
	 */
	public enum IsReceive {
		/** sinh viên thanh toán cho học viện*/
		Receive(1),
		/** học viện thanh toán cho sinh viên*/
		Pay(-1);
		
		private int value;
		private IsReceive(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Codes 1 to 3 are labels, not minutes: ninetyminutes has code 2, so the duration comes from
	 * the case, not from the value.
	 */
	public enum ExamHourType{
		/**60 phút**/
		sixtyminutes(1),
		/**90 phút**/
		ninetyminutes(2),
		/**120 phút**/
		onehundredtwentyminutes(3);
		private Integer value;
		private ExamHourType(Integer value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	public enum StatusTimeTableDetail{
		/** dạy **/
		teache(0),
		/** đã dạy **/
		taught(1),
		/** Nghỉ **/
		cancel(-1);
		private Integer value;
		private StatusTimeTableDetail(Integer value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Lower code means a better result here, the reverse of BehaviorMark and SortMark: excellent
	 * is 1 in this enum but 6 in BehaviorMark and 7 in SortMark.
	 */
	public enum AcademicClassification {
		/** xuất sắc**/
		excellent(1),
		/** giỏi **/
		great(2),
		/** khá **/
		good(3),
		/** trung bình khá **/
		averageGood(4),
		/** trung bình **/
		average(5);
		
		
		
		private int value;
		private AcademicClassification(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Codes 1 to 5 match AcademicClassification for the same names, then poor takes 6 and weak
	 * takes 7.
	 */
	public enum BehaviorClassification{
		/** xuất sắc **/
		excellent(1),
		/** giỏi **/
		great(2),
		/** khá **/
		good(3),
		/** trung bình khá **/
		averageGood(4),
		/** trung bình **/
		average(5),
		/** kém **/
		poor(6),
		/** yếu**/
		weak(7);
		
		private int value;
		private BehaviorClassification(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Uses the first three codes of AcademicClassification under the same names.
	 */
	public enum RewardName{
		/** xuất sắc**/
		excellent(1),
		/** giỏi **/
		great(2),
		/** khá **/
		good(3);
		
		private int value;
		private RewardName(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}

	
	public enum InspectCourseYear {
		byGraduation(1),
		byStudying(2);

		private int value;
		private InspectCourseYear(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	
	public enum InspectSchoolYear {
		/** kết quả phân loại theo năm**/
		byYear(1),
		/** kết kết quả phân loại theo học kỳ trong năm **/
		bySemesters(2);

		private int value;
		private InspectSchoolYear(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Codes fall from 7 to 1 in declaration order, so sorting by getValue() in descending order
	 * lists excellent first.
	 */
	public enum SortMark {
		/** xuất sắc**/
		excellent(7),
		/** rất giỏi**/
		veryGood(6),
		/** giỏi **/
		good(5),
		/** khá **/
		upperMiddle(4),
		/** trung bình **/
		middle(3),
		/** yếu **/
		weak(2),
		/** kém **/
		poor(1);
		
		private int value;
		private SortMark(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	/**
	 * Runs one sample comparison: the Long 2 and the Double 2.0 unbox, the long widens to double
	 * for apply, and 2.0 >= 2.0 prints true.
	 */
	public static void main(String[] args) {
	    Long a =2L;
	    Double b =2.0;
	    Boolean op= OperatorEnum.parseOperator(">=").apply(a, b);
	    System.out.println(op);
    }
	
	public enum EducationProgramTypeEnum{
		Normal(0),
		Advanced(1);
		
		 private Integer value;
		 private EducationProgramTypeEnum(Integer value) {
			 this.value = value;
		 }
		 
		public Integer getValue() {
			return value;
		}
	}
	public enum ExpectationRegisterTypeEnum{
		Exam(0),
		
		Study(1);
		
		 private Integer value;
		 private ExpectationRegisterTypeEnum(Integer value) {
			 this.value = value;
		 }
		 
		public Integer getValue() {
			return value;
		}
	}
	public enum StudentExpectationRegisterStatusEnum{
		Deleted(-1),
		New(0),
		Confirm(1);
		
		 private Integer value;
		 private StudentExpectationRegisterStatusEnum(Integer value) {
			 this.value = value;
		 }
		 
		public Integer getValue() {
			return value;
		}
	}
	
	/**
	 * Receipt detail is +1 and payment detail is -1, the same sign rule IsReceive uses for money
	 * coming in and going out.
	 */
	public enum InventoryItemKindEnum {
		/** Phiếu thu**/
		EducationVoucherDetail(1),
		/** phiếu chi **/
		ReceivePayAbleDetail(-1);
		
		 private Integer value;
		 private InventoryItemKindEnum(Integer value) {
			 this.value = value;
		 }
		 
		public Integer getValue() {
			return value;
		}
	}
	
	/**
	 * Each value equals its case name, so name() and getValue() return the same text as long as a
	 * renamed case also gets its string changed.
	 */
	public enum FeeCodeEnum {
		HP("HP"),
		HB("HB"),
		/**Lệ phí thi**/
		LPT("LPT"),
		/** Học phí lưu ban **/
		HPLR("HPLR"),
		/** Học phí trả trước**/
		HPTT("HPTT");
		 private String value;
		 private FeeCodeEnum(String value) {
			 this.value = value;
		 }
		 
		public String getValue() {
			return value;
		}
	}
	public enum RegTypeEnum {
		/** đăng ký bình thường**/
		NormalRegType(0),
		/** đăng ký bắt buộc **/
		ForcedRegType(1);
		 private int value;
		 private RegTypeEnum(int value) {
			 this.value = value;
		 }
		 
		public int getValue() {
			return value;
		}
	}
	
	public enum FeeItemTypeEnum {
		/** các mục khác ko phải học phí**/
		Other(0),
		/** các mục phải thu trong học phí **/
		Normal(1);
		 private int value;
		 private FeeItemTypeEnum(int value) {
			 this.value = value;
		 }
		 
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * String form of exam statuses; ExamStatusInt has the same first seven case names with numeric
	 * codes, and Process has no numeric counterpart.
	 */
	public enum ExamStatus {
		/**
		 * 0F: Học phần cấm thi (không có điểm và không được thi) 
		 */
		violateExam("0F"),
		
		/**
		 * F: Trượt (không có điểm và không được thi) 
		 */
		ProhibitedExam("F"),
		
		/**
		 * K: Vắng không phép (không có điểm nhưng được thi) 
		 */
		UnexcusedAbsence("K"),
		/**
		 * P: Vắng có phép (không có điểm nhưng được thi) 
		 */
		ExcusedAbsence("P"),
		
		/**
		 * M10: Đạt 10đ (không cần thi) 
		 */
		FreeExam10("M10"),
		
		/**
		 * M9: Đạt 9đ (không cần thi) 
		 */
		FreeExam9("M9"),
		
		/**
		 * M8: Đạt 8đ (không cần thi) 
		 */
		FreeExam8("M8"),
		
		/**
		 * QM: Đang quy đổi điểm 
		 */
		Process("QM");
		
		private String value;
		private ExamStatus(String value) {
			this.value = value;
		}
		 
		public String getValue() {
			return value;
		}
		
	}
	/**
	 * The FreeExam codes equal the mark they award (10, 9 and 8), and every other code is 0 or
	 * below, so getValue() > 0 picks out an exemption.
	 */
	public enum ExamStatusInt {
		/**
		 * -3 Vi phạm
		 */
		violateExam(-3),
		
		/**
		 * -2: Trượt (không có điểm và không được thi) 
		 */
		ProhibitedExam(-2),
		
		/**
		 * -1: Vắng không phép
		 */
		UnexcusedAbsence(-1),
		/**
		 * 0 P: Vắng có phép
		 */
		ExcusedAbsence(0),
		
		/**
		 * M10: Đạt 10đ (không cần thi) 
		 */
		FreeExam10(10),
		
		/**
		 * M9: Đạt 9đ (không cần thi) 
		 */
		FreeExam9(9),
		
		/**
		 * M8: Đạt 8đ (không cần thi) 
		 */
		FreeExam8(8);
		private Integer value;
		private ExamStatusInt(Integer value) {
			this.value = value;
		}
		 
		public Integer getValue() {
			return value;
		}
		
	}
	
	public enum SubjectExam{
		exam("THI"),
		process("DQT"),
		processKT("KT");//kiểm tra thường xuyên
		private String value;
		
		private SubjectExam(String value) {
			this.value = value;
		}
		 
		public String getValue() {
			return value;
		}
	}
	
	public enum SubjectExamType{
		examClass(0),
		examRoom(1),
		examGroup(2);
		
		private int value;
		
		private SubjectExamType(int value) {
			this.value = value;
		}
		 
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Fifteen cases whose codes run from -8 to 6 with no gaps; the three names ending in N2 hold
	 * -8, -7 and -6.
	 */
	public enum StudentStatus {
		
		biDuoiHocN2(-8),
		
		dungHocN2(-7),
		
		thoiHocN2(-6),
		
		thoiHoc(-5),
		
		xoaTen(-4),
		
		biDuoiHoc(-3),
		
		chuyenTruong(-2),
		
		baoLuu(-1),
		
		chuaNhapHoc(0),
		
		dangHoc(1),
		
		daTotNghiep(2),
		
		quayTroLai(3),
		
		chuyenKhoaNganhLop(4),
		
		chuyenDen(5),
		
		chuaRo(6);
		
		private int value;
		
		private StudentStatus(int value) {
			this.value = value;
		}
		 
		public int getValue() {
			return value;
		}
	}
	
	public enum TuitionFeeCalculateDetailStatus {
		/**thuòng**/
		normal(0),
		/** huỷ bỏ **/
		cancel(-1);
		private int value;
		private TuitionFeeCalculateDetailStatus(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Each value equals its case name, so valueOf(x.getValue()) returns the same case.
	 */
	public enum StudentDesicion {
		QDTHOIHOC("QDTHOIHOC"),//thôi học chính thức
		QDBUOCTHOIHOC("QDBUOCTHOIHOC"),//buộc thoi học vì gian lận, hay sai phạm
		QDTAMNGUNGHOC("QDTAMNGUNGHOC"),//tạm ngưng học
		QDTAMNGUNGHOCN2("QDTAMNGUNGHOCN2"),//tạm ngưng học chuyên ngành 2
		QDXOATEN("QDXOATEN"),//automatic delete
		QDNGHIHOCTAMTHOI("QDNGHIHOCTAMTHOI"),
		QDCHUYENKHOANGANHLOP("QDCHUYENKHOANGANHLOP"),
		QDKYLUAT("QDKYLUAT"),
		QDCHUYENTRUONGDI("QDCHUYENTRUONGDI"),
		QDCHUYENTRUONGDEN("QDCHUYENTRUONGDEN"),
		QDQUAYTROLAI("QDQUAYTROLAI"),
		QDTHOIHOCN2("QDTHOIHOCN2"),
		QDBUOCTHOIHOCN2("QDBUOCTHOIHOCN2")
		;
		private String value;
		private StudentDesicion(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * The values contain non-ASCII letters, so matching them needs exactly the same Unicode text.
	 */
	public enum DepartmenCode {
		/** GDQP**/
		GDQP("A14.ĐT13"),
		
		/** GDTC**/
		GDTC("A14.ĐT1302");
		
		
		private String value;
		private DepartmenCode(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}
	
	public enum LearningMethod{
		normal(0),
		online(1),
		mix(2);
		
		private int value;
		private LearningMethod(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	/**
	 * cancel is -1 but declared last, so its ordinal 3 differs from its code.
	 */
	public enum CourseSubjectStatus{
		normal(0),
		lock(1),
		postpone(2),//hoãn
		cancel(-1);
		
		private int value;
		private CourseSubjectStatus(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	public enum TypeAjustTheSchedule{
		increase(1),
		decrease(-1);
		
		private int value;
		private TypeAjustTheSchedule(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	public enum TypeOfRoleCopyAllStudentSemesterBehaviorMark{
		/** giao vien**/
		role_teacher(1),
		
		/** Trưởng đơn vị **/
		role_department_managerment(2);
		
		private int value;
		private TypeOfRoleCopyAllStudentSemesterBehaviorMark(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	public enum TypeMarkPrint{
		temporary(1),
		graduating(2);
		private int value;
		private TypeMarkPrint(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * typeEnglish is 1 and typeVietNames is 0, the reverse of declaration order.
	 */
	public enum TypeLange{
		typeEnglish(1),
		typeVietNames(0);
		private Integer value;
		private TypeLange(Integer value) {
			this.value = value;
		}
		public Integer getValue() {
			return value;
		}
	}
	
	public enum SummaryMarkRecognized{
		maxMark(1),
		finalMark(0);
		private Integer value;
		private SummaryMarkRecognized(Integer value) {
			this.value = value;
		}
		public Integer getValue() {
			return value;
		}
	}
	
	/**
	 * Long result codes where saveSucess is 1 but declared last; because getValue returns Long,
	 * saveSucess.getValue().equals(1L) is true while equals(1) is false, since 1 boxes to Integer.
	 */
	public enum CoppyEducationProgramTuitionFeeIdMessage{
		notValid(4L),
		dataCoppyExist(3L),
		dataTemplateNotExist(2L),
		saveSucess(1L);
		private Long value;
		private CoppyEducationProgramTuitionFeeIdMessage(Long value) {
			this.value = value;
		}
		public Long getValue() {
			return value;
		}
	}
	
	/**
	 * The only enum here with two fields, a numeric code and a Vietnamese label. getName returns
	 * the label and is separate from the built-in name(), so speciality.getName() gives
	 * "Ngành/Chuyên ngành" while name() gives "speciality".
	 */
	public enum OptionalStatisticByBehaviorCriteria{
		department(1, "Khoa"),
		courseYear(2, "Khoá"),
		enrollmentClass(3, "Lớp"),
		speciality(4, "Ngành/Chuyên ngành");
		private Integer value;
		private String name;
		private OptionalStatisticByBehaviorCriteria(Integer value, String name) {
			this.value = value;
			this.name = name;
		}
		public Integer getValue() {
			return value;
		}
		public String getName() {
			return name;
		}
	}
	/**
	 * Each value repeats its case name exactly.
	 */
	public enum FunctionAndGroupByItem{
		amountDone("amountDone"),
		amountAfterBalance("amountAfterBalance"),
		amount("amount"),
		student("student");
		private String value;
		private FunctionAndGroupByItem(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}
	
	public enum TypeReportReceive{
		total(0),
		inTerm(1),
		beforeAndInTerm(2);
		private Integer value;
		private TypeReportReceive(Integer value) {
			this.value = value;
		}
		public Integer getValue() {
			return value;
		}
	}
	public enum GlobalPropertyTution {
		/**huy bien lai**/
		HUYBIENLAI("HUYBIENLAI"),
		/** thu theo gio **/
		THUTHEOGIO("THUTHEOGIO"),
		/** tu gio **/
		TUGIO("TUGIO"),
		/** den gio **/
		DENGIO("DENGIO"),
		/** thoi gian cho phep huy bien lai **/
		THOIGIANHUYBIENLAI("THOIGIANHUYBIENLAI");
		private String value;
		private GlobalPropertyTution(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}
	
	public enum TreeSubjectExamType {
		Subject(1),
		
		SemesterSubject(2),
		
		CourseSubject(3);
		
		private int value;
		private TreeSubjectExamType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	/**
	 * Codes 0 to 2 follow declaration order; full payment is 0 here but Payed is 2 in
	 * ReceivePayAbleStatus, so the two enums' codes cannot be swapped for one another.
	 */
	public enum EducationVoucherTypeReport{
		/** Phiếu thu đủ học phí**/
		payFull(0),
		/** Phiếu thu thanh toán thừa**/
		overpaid(1),
		/** Phiếu thu chưa thanh toán đủ**/
		inadequatePayment(2);
		
		private int value;
		private EducationVoucherTypeReport(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
}
