/*
 * Reads certificates either as a single DTO by id or as a paged list sorted by name. A code lookup
 * returns all entities carrying that code.
 */
package com.calrerix.education.repository;

import com.calrerix.education.domain.Certificate;
import com.calrerix.education.dto.CertificateDto;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface CertificateRepository extends JpaRepository<Certificate, Long> {
    /**
     * Returns null when no certificate has this id.
     */
    @Query("select new com.calrerix.education.dto.CertificateDto(ch) from Certificate ch where ch.id = ?1")
    CertificateDto getById(Long id);

    @Query("select new com.calrerix.education.dto.CertificateDto(ch) from Certificate ch order by ch.name")
    Page<CertificateDto> getListCertificate(Pageable pageable);

    /**
     * Returns a list, so duplicate codes come back together instead of raising an error. An empty
     * list means the code is unused.
     */
    @Query("select u from Certificate u  where u.code = ?1")
    List<Certificate> findListByCode(String code);
}
