/*
 * Reads the certificates held by students, either as StudentCertificateDto by id or page, or as
 * the entity for one pair of student and certificate.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.StudentCertificate;
import com.calrerix.education.dto.StudentCertificateDto;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface StudentCertificateRepository extends JpaRepository<StudentCertificate, Long>{

    /**
     * Returns null when the id does not exist, because the DTO is built inside the query.
     */
    @Query("select new com.calrerix.education.dto.StudentCertificateDto(ch) from StudentCertificate ch where ch.id = ?1")
    StudentCertificateDto getById(Long id);

    @Query("select new com.calrerix.education.dto.StudentCertificateDto(ch) from StudentCertificate ch ")
    Page<StudentCertificateDto> getListCertificateInput(Pageable pageable);

    /**
     * Expects at most one record per student and certificate, so it can tell whether a student
     * already holds a certificate. Duplicates raise an exception.
     */
    @Query("select ch from StudentCertificate ch where ch.student.id = ?1 and ch.certificate.id = ?2")
    StudentCertificate getByStudentAndCertificate(Long student, Long certificate);
}
