/*
 * Manages tuition-fee discount rules, each tied to a student object, a course year and a semester,
 * with either one overall proportion or per-fee-item proportions. saveOne maps a DTO onto a new or
 * stored entity, stamps audit fields and replaces its item collection, while paging and lookups
 * delegate to the repository. find builds a query in which a missing id matches a null column
 * rather than any value. The three student-based methods share one path: collect the student's
 * enabled student object ids, load their discounts, drop those whose course year or semester
 * disagrees, then accept either permanent student objects or ones enabled for the given semester.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.CourseYear;
import com.calrerix.education.domain.DiscountTuitionFee;
import com.calrerix.education.domain.DiscountTuitionFeeItem;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.domain.Semester;
import com.calrerix.education.domain.Student;
import com.calrerix.education.domain.StudentObject;
import com.calrerix.education.domain.StudentObjectStudent;
import com.calrerix.education.domain.StudentObjectStudentSemester;
import com.calrerix.education.dto.DiscountTuitionFeeDto;
import com.calrerix.education.dto.DiscountTuitionFeeItemDto;
import com.calrerix.education.repository.CourseYearRepository;
import com.calrerix.education.repository.DiscountTuitionFeeItemRepository;
import com.calrerix.education.repository.DiscountTuitionFeeRepository;
import com.calrerix.education.repository.FeeItemRepository;
import com.calrerix.education.repository.SemesterRepository;
import com.calrerix.education.repository.StudentObjectRepository;
import com.calrerix.education.repository.StudentRepository;
import com.calrerix.education.service.DiscountTuitionFeeService;
import com.calrerix.security.domain.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class DiscountTuitionFeeServiceImpl extends GenericServiceImpl<DiscountTuitionFee, Long> implements DiscountTuitionFeeService {
	@Autowired
	private DiscountTuitionFeeRepository discountTuitionFeeRepository;

	@Autowired
	private CourseYearRepository courseYearRepository;

	@Autowired
	private SemesterRepository semesterRepository;
	@Autowired
	private StudentObjectRepository studentObjectRepository;

	@Autowired
	private FeeItemRepository feeItemRepository;

	@Autowired
    StudentRepository studentRepository;

	@Autowired
	private DiscountTuitionFeeItemRepository discountTuitionFeeItemRepository;
	@Override
	public DiscountTuitionFeeDto getOne(Long id) {
		DiscountTuitionFee ch=discountTuitionFeeRepository.findById(id);
		return new DiscountTuitionFeeDto(ch);
	}

	
	@Override
	public Page<DiscountTuitionFeeDto> getPage(int pageIndex, int pageSize) {
		// Callers pass a 1-based page index while PageRequest counts from 0, so page 1 of size 20
		// becomes PageRequest(0, 20).
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return discountTuitionFeeRepository.getPage( pageable);
	}
	@Override
	public Page<DiscountTuitionFeeDto> searchPage(Long studentObjectId, Long courseYearId, Long semesterId,int pageIndex, int pageSize) {
		// Same 1-based to 0-based shift as getPage; the three filter ids go to the repository
		// query unchanged.
		Pageable pageable = new PageRequest(pageIndex - 1, pageSize);
		return discountTuitionFeeRepository.searchPage(studentObjectId, courseYearId, semesterId, pageable);
	}
	
	@Override
	public DiscountTuitionFeeDto saveOne(DiscountTuitionFeeDto discountTuitionFeeDto) {
		// With no authentication the audit columns get "Unknown User"; otherwise the principal is
		// cast to User and its username is used.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		User modifiedUser=null;
		LocalDateTime currentDate=LocalDateTime.now();
	    String currentUserName="Unknown User";
	    if (authentication != null) {
        	modifiedUser=(User)authentication.getPrincipal();	      
        	currentUserName=modifiedUser.getUsername();
        }
	    // A DTO without an id, or with an id the repository cannot find, falls through to a new
	    // entity, and only a new entity gets create date and creator.
	    DiscountTuitionFee domain = null;
		if (discountTuitionFeeDto != null && discountTuitionFeeDto.getId() != null) {
			domain = discountTuitionFeeRepository.findById(discountTuitionFeeDto.getId());
		}
		if (domain == null) {
			domain = new DiscountTuitionFee();
			domain.setCreateDate(currentDate);
			domain.setCreatedBy(currentUserName);
		}
		domain.setModifyDate(currentDate);
		domain.setModifiedBy(currentUserName);
		// This flag is copied even when null, whereas name, code, proportion and isDiscountAll
		// below are copied only when non-null, so a partial DTO leaves those stored values
		// untouched.
		domain.setIsDiscountByTuitionFee(discountTuitionFeeDto.getIsDiscountByTuitionFee());
		if(discountTuitionFeeDto.getName()!=null) {
			domain.setName(discountTuitionFeeDto.getName());
		}
		if(discountTuitionFeeDto.getCode()!=null) {
			domain.setCode(discountTuitionFeeDto.getCode());
		}
		if(discountTuitionFeeDto.getProportionDiscount()!=null) {
			domain.setProportionDiscount(discountTuitionFeeDto.getProportionDiscount());
		}
		if(discountTuitionFeeDto.getIsDiscountAll()!=null) {
			domain.setIsDiscountAll(discountTuitionFeeDto.getIsDiscountAll());
		}
		// An absent or unknown student object leaves the stored one in place, unlike semester and
		// course year below.
		if (discountTuitionFeeDto.getStudentObject() != null && discountTuitionFeeDto.getStudentObject().getId() != null) {
			StudentObject studentObject = studentObjectRepository.findOne(discountTuitionFeeDto.getStudentObject().getId());
			if (studentObject != null) {
				domain.setStudentObject(studentObject);
			}
		}
		// Clearing first means a DTO without a semester, or with an id that finds nothing, removes
		// any semester stored before.
		domain.setSemester(null);
		if (discountTuitionFeeDto.getSemester() != null && discountTuitionFeeDto.getSemester().getId() != null) {
			Semester semester =semesterRepository.findById(discountTuitionFeeDto.getSemester().getId());
			if (semester != null) {
				domain.setSemester(semester);
			}
		}
		// Same clear-then-set rule as the semester: an absent course year in the DTO stores null.
		domain.setCourseYear(null);
		if (discountTuitionFeeDto.getCourseYear() != null
				&& discountTuitionFeeDto.getCourseYear().getId() != null) {
			CourseYear courseYear = courseYearRepository.getOne(discountTuitionFeeDto.getCourseYear().getId());
			if (courseYear != null) {
				domain.setCourseYear(courseYear);
			}
		}
		// A non-empty item list rebuilds the whole collection, so stored items not named in the
		// DTO drop out of it.
		if(discountTuitionFeeDto.getDiscountTuitionFeeItems()!=null && discountTuitionFeeDto.getDiscountTuitionFeeItems().size()>0) {
			List<DiscountTuitionFeeItem> ret = new ArrayList<>();
			for (DiscountTuitionFeeItemDto dto : discountTuitionFeeDto.getDiscountTuitionFeeItems()) {
				DiscountTuitionFeeItem discountTuitionFeeItem = null;
				// Items with an id are loaded for update; items without one are created with
				// create stamps from this same call.
				if (dto.getId() != null) {
					discountTuitionFeeItem = discountTuitionFeeItemRepository.getOne(dto.getId());
				}
				if(discountTuitionFeeItem==null) {
					discountTuitionFeeItem = new DiscountTuitionFeeItem();
					discountTuitionFeeItem.setCreateDate(currentDate);
					discountTuitionFeeItem.setCreatedBy(currentUserName);
				}
				// Proportion is overwritten even when null, while the fee item is replaced only
				// when its id resolves.
				discountTuitionFeeItem.setProportionDiscount(dto.getProportionDiscount());
				// Each item points back to the parent being saved, including a parent that is not
				// yet persisted.
				discountTuitionFeeItem.setDiscountTuitionFee(domain);
				if (dto.getFeeItem() != null && dto.getFeeItem().getId() != null) {
					FeeItem feeItem = feeItemRepository.getOne(dto.getFeeItem().getId());
					if (feeItem != null) {
						discountTuitionFeeItem.setFeeItem(feeItem);
					}
				}
				ret.add(discountTuitionFeeItem);
				
			}
			// An existing collection is emptied and refilled in place instead of being swapped for
			// the new list.
			if (domain.getDiscountTuitionFeeItems() != null) {
				domain.getDiscountTuitionFeeItems().clear();
				domain.getDiscountTuitionFeeItems().addAll(ret);
			}
			else {
				domain.setDiscountTuitionFeeItems(ret);
			}
		}else {
			// A null or empty item list in the DTO empties the stored collection.
			if(discountTuitionFeeDto.getDiscountTuitionFeeItems()==null || discountTuitionFeeDto.getDiscountTuitionFeeItems().size()<=0) {
				if(domain.getDiscountTuitionFeeItems()!=null) {
					domain.getDiscountTuitionFeeItems().clear();
				}
			}
		}
		domain.setDiscountAllCase(discountTuitionFeeDto.getIsDiscountAllCase());
		// The saved entity returned by the repository is the one wrapped, so a new record's DTO
		// carries its generated id.
		domain = discountTuitionFeeRepository.save(domain);
		return new  DiscountTuitionFeeDto(domain);
	}


	@Override
	public boolean deleteOne(Long discountTuitionFeeId) {
		// Returns false for a null id, an id with no record, or any exception thrown by the
		// delete; true only when the delete call returns.
		if(discountTuitionFeeId!=null) {
			DiscountTuitionFee discountTuitionFee = discountTuitionFeeRepository.findById(discountTuitionFeeId);
			if(discountTuitionFee!=null) {
				try {
					discountTuitionFeeRepository.delete(discountTuitionFee);
					return true;
				} catch (Exception ex) {
					return false;
				}
			}
		}
		return false;
	}


	/**
	 * A positive semesterId looks up by all three ids, and a semesterId of 0 looks up by student
	 * object and course year only. A null or negative semesterId returns null.
	 */
	@Override
	public DiscountTuitionFeeDto getOneBy(Long studentObjectId, Long courseYearId,Long semesterId) {
		if(studentObjectId!=null && courseYearId!=null && semesterId!=null && semesterId>0) {
			return new DiscountTuitionFeeDto (discountTuitionFeeRepository.findBy(studentObjectId,courseYearId,semesterId));
		}
		else if(studentObjectId!=null && courseYearId!=null && semesterId!=null && semesterId==0){
			return new DiscountTuitionFeeDto (discountTuitionFeeRepository.findBy(studentObjectId,courseYearId));
		}
		return null;
	}

	@Override
	public Float findMaxDiscountTuitionFee(Long studentId, Long semesterId,Long feeItemId) {
		// Returns 0 when the id is null, the student is missing or has no student object links.
		if (studentId != null) {
			Student student = studentRepository.findById(studentId);
			if (student != null&& student.getStudentObjectStudents() != null&& student.getStudentObjectStudents().size() > 0) {
				List<Long> studentObjectIds = new ArrayList<Long>();
				// Only links flagged enabled contribute ids; a null flag counts as disabled.
				for(StudentObjectStudent stdO:student.getStudentObjectStudents()) {
					if(stdO.getIsEnable()!=null && stdO.getIsEnable()) {
						
						studentObjectIds.add(stdO.getStudentObject().getId());
					}
				}
				 List<DiscountTuitionFee> listDiscountTuitionFee=discountTuitionFeeRepository.getListByStudentObject(studentObjectIds);
				 // The running maximum starts at 0 and comparisons are strict, so a proportion of
				 // 0 or less never counts and on a tie the earlier discount keeps its place.
				 Float maxProportionDiscount=0F;
				 DiscountTuitionFee maxDiscount=null;
				 if(listDiscountTuitionFee!=null && listDiscountTuitionFee.size()>0) {
					 for(DiscountTuitionFee discountTuitionFee:listDiscountTuitionFee) {
						 
						 // Skipped when the discount's course year differs from the course year of
						 // the student's enrollment class; if either side has no course year the
						 // discount stays in play.
						 if(discountTuitionFee.getCourseYear()!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getCourseyear()!=null && !discountTuitionFee.getCourseYear().getId().equals(student.getEnrollmentClass().getCourseyear().getId())){
							 continue;
						 }
						 else if(discountTuitionFee.getSemester()!=null && semesterId!=null && (!discountTuitionFee.getSemester().getId().equals(semesterId))){
							 continue;
						 }
						 else {
							 // A permanent student object needs no per-semester enrollment; the
							 // discount is weighed directly.
							 if(discountTuitionFee.getStudentObject().getIsForever()!=null && discountTuitionFee.getStudentObject().getIsForever()) {
								// With isDiscountAll the discount's own proportion is used and its
								// items are ignored. Example: discount A all-fees 10 and discount
								// B with an item for fee 7 at 15, called with feeItemId 7, gives
								// 10 then 15, returning 15.
								if( discountTuitionFee.getIsDiscountAll()!=null && discountTuitionFee.getIsDiscountAll()) {
									if(discountTuitionFee.getProportionDiscount()!=null && discountTuitionFee.getProportionDiscount()>maxProportionDiscount) {
										maxProportionDiscount=discountTuitionFee.getProportionDiscount();
										maxDiscount=discountTuitionFee;
									}
								}
								else if(discountTuitionFee.getDiscountTuitionFeeItems()!=null && discountTuitionFee.getDiscountTuitionFeeItems().size()>0 && feeItemId!=null && feeItemId>0) {
									for(DiscountTuitionFeeItem item:discountTuitionFee.getDiscountTuitionFeeItems()) {
										// An item with a null proportion is skipped before the
										// comparison.
										if(item.getProportionDiscount()!=null && item.getProportionDiscount()>maxProportionDiscount && item.getFeeItem()!=null && feeItemId.equals(item.getFeeItem().getId())) {
											maxProportionDiscount=item.getProportionDiscount();
											maxDiscount=discountTuitionFee;
										}
										
									}
								}
							 }
							 else {
								// A non-permanent student object counts only when the student has
								// an enabled semester link for this semesterId and this same
								// student object; a null semesterId therefore rules it out.
								if(semesterId!=null && student.getStudentObjectStudentSemesters()!=null && student.getStudentObjectStudentSemesters().size()>0) {
									for(StudentObjectStudentSemester seObj:student.getStudentObjectStudentSemesters()) {
											// Several matching links for one discount repeat the
											// same comparison and cannot raise the result further.
											if(seObj.getIsEnable()!=null && seObj.getIsEnable() &&seObj.getSemester().getId().equals(semesterId) && seObj.getStudentObject().getId().equals(discountTuitionFee.getStudentObject().getId())) {
												if( discountTuitionFee.getIsDiscountAll()!=null && discountTuitionFee.getIsDiscountAll()) {
													if(discountTuitionFee.getProportionDiscount()!=null && discountTuitionFee.getProportionDiscount()>maxProportionDiscount) {
														maxProportionDiscount=discountTuitionFee.getProportionDiscount();
														maxDiscount=discountTuitionFee;
													}
												}
												else if(discountTuitionFee.getDiscountTuitionFeeItems()!=null && discountTuitionFee.getDiscountTuitionFeeItems().size()>0 && feeItemId!=null && feeItemId>0) {
													for(DiscountTuitionFeeItem item:discountTuitionFee.getDiscountTuitionFeeItems()) {
														if(item.getProportionDiscount()!=null && item.getProportionDiscount()>maxProportionDiscount && item.getFeeItem()!=null && feeItemId.equals(item.getFeeItem().getId())) {
															maxProportionDiscount=item.getProportionDiscount();
															maxDiscount=discountTuitionFee;
														}
														
													}
												}
												
											}
									}
								}
								
							 }
							
							 
						 }
						 
					 }
				 }
				 // Returns only the proportion found, 0 when nothing qualified.
				 return maxProportionDiscount;
			}
		}
		return 0F;
	}

	/**
	 * Same selection as findMaxDiscountTuitionFee, but returns the winning entity, or null when
	 * nothing qualified.
	 */
	@Override
	public DiscountTuitionFee findMaxDiscountTuitionFeeDto(Long studentId, Long semesterId, Long feeItemId) {
		if (studentId != null) {
			Student student = studentRepository.findById(studentId);
			if (student != null&& student.getStudentObjectStudents() != null&& student.getStudentObjectStudents().size() > 0) {
				List<Long> studentObjectIds = new ArrayList<Long>();
				for(StudentObjectStudent stdO:student.getStudentObjectStudents()) {
					if(stdO.getIsEnable()!=null && stdO.getIsEnable()) {
						studentObjectIds.add(stdO.getStudentObject().getId());
					}
				}
				// Unlike findMaxDiscountTuitionFee, a student with no enabled links returns before
				// the repository is queried.
				if(studentObjectIds.size()==0) {
					return null;
				}
				 List<DiscountTuitionFee> listDiscountTuitionFee=discountTuitionFeeRepository.getListByStudentObject(studentObjectIds);
				 Float maxProportionDiscount=0F;
				 DiscountTuitionFee maxDiscount=null;
				 if(listDiscountTuitionFee!=null && listDiscountTuitionFee.size()>0) {
					 for(DiscountTuitionFee discountTuitionFee:listDiscountTuitionFee) {
						 
						 if(discountTuitionFee.getCourseYear()!=null && student.getEnrollmentClass()!=null && student.getEnrollmentClass().getCourseyear()!=null && !discountTuitionFee.getCourseYear().getId().equals(student.getEnrollmentClass().getCourseyear().getId())){
							 continue;
						 }
						 else if(discountTuitionFee.getSemester()!=null && semesterId!=null && (!discountTuitionFee.getSemester().getId().equals(semesterId))){
							 continue;
						 }
						 else {
							 if(discountTuitionFee.getStudentObject().getIsForever()!=null && discountTuitionFee.getStudentObject().getIsForever()) {
								if( discountTuitionFee.getIsDiscountAll()!=null && discountTuitionFee.getIsDiscountAll()) {
									if(discountTuitionFee.getProportionDiscount()!=null && discountTuitionFee.getProportionDiscount()>maxProportionDiscount) {
										maxProportionDiscount=discountTuitionFee.getProportionDiscount();
										maxDiscount=discountTuitionFee;
										// The winning proportion is written onto the entity
										// itself, so the caller can read which rate applied; a
										// discount later overtaken keeps the value set on it here.
										maxDiscount.setUsedProportionDiscount(maxProportionDiscount);
									}
								}
								else if(discountTuitionFee.getDiscountTuitionFeeItems()!=null && discountTuitionFee.getDiscountTuitionFeeItems().size()>0 && feeItemId!=null && feeItemId>0) {
									for(DiscountTuitionFeeItem item:discountTuitionFee.getDiscountTuitionFeeItems()) {
										// As in findMaxDiscountTuitionFee, items without a
										// proportion or fee item are skipped.
										if(item.getProportionDiscount()!=null && item.getProportionDiscount()>maxProportionDiscount && item.getFeeItem()!=null && item.getFeeItem().getId().equals(feeItemId)) {
											maxProportionDiscount=item.getProportionDiscount();
											maxDiscount=discountTuitionFee;
											maxDiscount.setUsedProportionDiscount(maxProportionDiscount);
										}
										
									}
								}
							 }
							 else {
								// Non-permanent student objects again need an enabled semester
								// link matching both semesterId and the discount's student object.
								if(semesterId!=null && student.getStudentObjectStudentSemesters()!=null && student.getStudentObjectStudentSemesters().size()>0) {
									for(StudentObjectStudentSemester seObj:student.getStudentObjectStudentSemesters()) {
											if(seObj.getIsEnable()!=null && seObj.getIsEnable() &&seObj.getSemester().getId().equals(semesterId) && seObj.getStudentObject().getId().equals(discountTuitionFee.getStudentObject().getId())) {
												if( discountTuitionFee.getIsDiscountAll()!=null && discountTuitionFee.getIsDiscountAll()) {
													if(discountTuitionFee.getProportionDiscount()!=null && discountTuitionFee.getProportionDiscount()>maxProportionDiscount) {
														maxProportionDiscount=discountTuitionFee.getProportionDiscount();
														maxDiscount=discountTuitionFee;
														maxDiscount.setUsedProportionDiscount(maxProportionDiscount);
													}
												}
												else if(discountTuitionFee.getDiscountTuitionFeeItems()!=null && discountTuitionFee.getDiscountTuitionFeeItems().size()>0 && feeItemId!=null && feeItemId>0) {
													for(DiscountTuitionFeeItem item:discountTuitionFee.getDiscountTuitionFeeItems()) {
														if(item.getProportionDiscount()!=null && item.getProportionDiscount()>maxProportionDiscount && item.getFeeItem()!=null && item.getFeeItem().getId().equals(feeItemId)) {
															maxProportionDiscount=item.getProportionDiscount();
															maxDiscount=discountTuitionFee;
															maxDiscount.setUsedProportionDiscount(maxProportionDiscount);
														}
													}
												}
											}
									}
								}
								
							 }
							
							 
						 }
						 
					 }
				 }
				 // The entity returned is the last one to raise the maximum, with
				 // usedProportionDiscount equal to the returned proportion.
				 return maxDiscount;
			}
		}
		return null;
	}

	@Override
	public List<DiscountTuitionFee> find(Long studentObjectId, Long courseYearId, Long semesterId) {
		// Builds JPQL where each id that is null or not positive adds an "is null" test instead of
		// being left out. Example: find(5, null, 0) selects discounts with student object 5 and
		// with neither course year nor semester.
		String sql = "select ch from DiscountTuitionFee ch  where 1=1 ";
		if (studentObjectId != null && studentObjectId > 0) {
			sql += " and ch.studentObject.id =:studentObjectId  ";
		} else {
			sql += " and ch.studentObject is null  ";
		}
		if (courseYearId != null && courseYearId > 0) {
			sql += " and ch.courseYear.id =:courseYearId  ";
		} else {
			sql += " and ch.courseYear is null  ";
		}
		if (semesterId != null && semesterId > 0) {
			sql += " and ch.semester.id =:semesterId  ";
		} else {
			sql += " and ch.semester is null  ";
		}

		// Parameters are bound under the same conditions that appended their clauses, so every
		// named parameter in the query gets a value.
		Query q = manager.createQuery(sql, DiscountTuitionFee.class);
		if (studentObjectId != null && studentObjectId > 0) {
			q.setParameter("studentObjectId", studentObjectId);
		}
		if (courseYearId != null && courseYearId > 0) {
			q.setParameter("courseYearId", courseYearId);
		}
		if (semesterId != null && semesterId > 0) {
			q.setParameter("semesterId", semesterId);
		}
		return q.getResultList();
	}

	@Override
	public DiscountTuitionFeeDto getDiscountTuitionFeeByAdminssionFee(Long studentId, Long courseYearId, Long semesterId) {
		// Returns the first qualifying discount in list order rather than the largest one.
		Student student = studentRepository.findById(studentId);
		if (student != null && student.getStudentObjectStudents() != null && student.getStudentObjectStudents().size() > 0) {
			List<Long> studentObjectIds = new ArrayList<>();
			for(StudentObjectStudent stdO : student.getStudentObjectStudents()) {
				if(stdO.getIsEnable() != null && stdO.getIsEnable()) {
					studentObjectIds.add(stdO.getStudentObject().getId());
				}
			}
			
			// No enabled student object links means no discount can apply.
			if(studentObjectIds.size() == 0) {
				return null;
			}
			
			List<DiscountTuitionFee> listDiscountTuitionFee = discountTuitionFeeRepository.getListByStudentObject(studentObjectIds);
			
			// Narrows the loaded discounts to the most specific course year and semester tier
			// available; a null courseYearId or semesterId leaves the list empty and the method
			// returns null.
			listDiscountTuitionFee = listDiscountTuitionFee(listDiscountTuitionFee, courseYearId, semesterId);
			
			if(listDiscountTuitionFee != null && listDiscountTuitionFee.size() > 0) {
				for(DiscountTuitionFee discountTuitionFee : listDiscountTuitionFee) {
					// Since && binds tighter than ||, this skips a discount when its course year
					// differs from the enrollment class's course year, or when its semester
					// differs from semesterId.
					if (discountTuitionFee.getCourseYear() != null && student.getEnrollmentClass() != null
							&& student.getEnrollmentClass().getCourseyear() != null
							&& !discountTuitionFee.getCourseYear().getId()
									.equals(student.getEnrollmentClass().getCourseyear().getId())
							|| (discountTuitionFee.getSemester() != null && semesterId != null)
									&& (!discountTuitionFee.getSemester().getId().equals(semesterId))) {
						continue;
					}else{
						// A permanent student object's discount is returned at once without any
						// semester link check.
						if(discountTuitionFee.getStudentObject().getIsForever() != null && discountTuitionFee.getStudentObject().getIsForever()) {
							return new DiscountTuitionFeeDto(discountTuitionFee);
						}else {
							if(semesterId != null && student.getStudentObjectStudentSemesters() != null
									&& student.getStudentObjectStudentSemesters().size() > 0) {
								for(StudentObjectStudentSemester seObj : student.getStudentObjectStudentSemesters()) {
									// Other discounts need an enabled semester link for semesterId
									// and the same student object; the first such link returns.
									if(seObj.getIsEnable() != null && seObj.getIsEnable() && seObj.getSemester().getId().equals(semesterId)
											&& seObj.getStudentObject().getId().equals(discountTuitionFee.getStudentObject().getId())) {
										return new DiscountTuitionFeeDto(discountTuitionFee);
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Picks discounts by falling back through four tiers and stops at the first tier with any
	 * match: same course year and same semester, then same course year with no semester, then no
	 * course year with same semester, then neither set. Example: for course year 3 and semester 2,
	 * a list holding only a discount with course year 3 and no semester returns that one discount.
	 */
	public List<DiscountTuitionFee> listDiscountTuitionFee(List<DiscountTuitionFee> list, Long courseYearId, Long semesterId){
		List<DiscountTuitionFee> ret = new ArrayList<>();
		// A null or empty list or a null courseYearId or semesterId returns an empty list, never
		// null.
		if(list != null && list.size() > 0 && courseYearId != null && semesterId != null) {
			for(DiscountTuitionFee discountTuitionFee : list) {
				if(discountTuitionFee.getCourseYear() != null && discountTuitionFee.getCourseYear().getId().equals(courseYearId) && discountTuitionFee.getSemester() != null && discountTuitionFee.getSemester().getId().equals(semesterId)) {
					ret.add(discountTuitionFee);
				} 
			}
			
			// Each later tier runs only when all earlier tiers matched nothing, so mixed tiers
			// never appear together in the result.
			if (ret != null && ret.size() <= 0) {
				for(DiscountTuitionFee discountTuitionFee : list) {
					if(discountTuitionFee.getCourseYear() != null && discountTuitionFee.getCourseYear().getId().equals(courseYearId) && discountTuitionFee.getSemester() == null) {
						ret.add(discountTuitionFee);
					}
				}
			}
			
			if (ret != null && ret.size() <= 0) {
				for(DiscountTuitionFee discountTuitionFee : list) {
					if(discountTuitionFee.getCourseYear() == null && discountTuitionFee.getSemester() != null && discountTuitionFee.getSemester().getId().equals(semesterId)) {
						ret.add(discountTuitionFee);
					}
				}
			}
			
			if (ret != null && ret.size() <= 0) {
				for(DiscountTuitionFee discountTuitionFee : list) {
					// The last tier keeps discounts with neither course year nor semester.
					if(discountTuitionFee.getCourseYear() == null && discountTuitionFee.getSemester() == null) {
						ret.add(discountTuitionFee);
					}
				}
			}
		}
		return ret;
	}
}
