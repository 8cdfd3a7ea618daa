/*
 * Spring Data repository giving plain CRUD and paging for StudentExpectationRegister, with no
 * custom queries of its own.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentExpectationRegister;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentExpectationRegisterRepository extends JpaRepository<StudentExpectationRegister,Long> {
}
