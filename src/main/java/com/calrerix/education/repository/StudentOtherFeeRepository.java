/*
 * Reads other-fee records for students through Spring Data JPA. A null voided flag is treated the
 * same as false, so only non-voided rows reach the paged listing and the per-semester lookup.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentOtherFee;
import com.calrerix.education.dto.StudentOtherFeeDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentOtherFeeRepository extends JpaRepository<StudentOtherFee, Long> {

	/**
	 * Highest order numbers come first, and a record with voided set to true never appears in any
	 * page.
	 */
	@Query("select new com.calrerix.education.dto.StudentOtherFeeDto(cs) from StudentOtherFee cs where cs.voided IS NULL OR cs.voided = false order by cs.orderNumber DESC ")
	Page<StudentOtherFeeDto> getPageStudentOtherFee(Pageable pageable);

	@Query("select u from StudentOtherFee u  where u.id = ?1")
	StudentOtherFee getById(Long id);

	@Query("select cs from StudentOtherFee cs where  (cs.voided IS NULL OR cs.voided = false) and cs.semesterId = ?1 and cs.studentCode = ?2")
	List<StudentOtherFee> findStudentOtherFee(Long semesterId, String studentCode);
}
