/*
 * Spring Data repository giving plain CRUD and paging for StudentExamGroup, with no custom
 * queries.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentExamGroup;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentExamGroupRepository extends JpaRepository<StudentExamGroup,Long> {
}
