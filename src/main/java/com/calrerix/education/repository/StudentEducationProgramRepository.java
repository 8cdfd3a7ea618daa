/*
 * Lists the subjects of an education program, as ids or as SubjectDto objects, by joining student
 * program rows to the program's subject links.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentEducationProgram;
import com.calrerix.education.dto.SubjectDto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface StudentEducationProgramRepository extends JpaRepository<StudentEducationProgram,Long> {

    /**
     * The (1=1) term is always true and filters nothing; DISTINCT removes the repeats produced
     * when many student rows point at the same program.
     */
    @Query( "select distinct(s.subject.id) from StudentEducationProgram sep left join  sep.program.subjects s  " +
        "where (1=1) and sep.program.id = ?1 ")
    List<Long>subjectIds(Long programId);

    /**
     * DISTINCT acts on the built DTOs, so duplicates collapse only where SubjectDto equality
     * treats them as equal.
     */
    @Query( "select distinct  new com.calrerix.education.dto.SubjectDto(s.subject) from StudentEducationProgram sep left join  sep.program.subjects s  " +
        "where (1=1) and sep.program.id = ?1 ")
    List<SubjectDto>getListSubject(Long programId);


}
