/*
 * Spring Data JPA repository for ContactPage rows keyed by a String id. It offers derived finders
 * scoped to a loginId, a custom query for the highest id under a prefix, and lookups for rows that
 * share email, mobile and loginId.
 */
package com.coder.contact_page.repository;

import com.coder.contact_page.model.ContactPage;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ContactPageRepository extends JpaRepository<ContactPage, String> {
    Optional<ContactPage> findByContactUsIdAndLoginId(String id, String loginId);


    /**
     * Sorting by length first and then by text descending puts the numerically largest zero-padded
     * suffix on top: CON/2025/1000 beats CON/2025/999, and CON/2025/010 beats CON/2025/009.
     * Callers pass a one-row Pageable.
     */
    @Query("""
    SELECT c.contactUsId
    FROM ContactPage c
    WHERE c.contactUsId LIKE CONCAT(:prefix, '%')
    ORDER BY LENGTH(c.contactUsId) DESC, c.contactUsId DESC
    """)
    List<String> findTopContactByPrefix(@Param("prefix") String prefix, Pageable pageable);


    List<ContactPage> findAllByLoginId(String loginId);

    @Query("""
    SELECT c FROM ContactPage c
    WHERE c.contactUsEmailId = :email
    AND c.contactUsMobileNo = :mobile
    AND c.loginId = :loginId
    """)
    List<ContactPage> checkDuplicateContact(
            @Param("email") String email,
            @Param("mobile") String mobile,
            @Param("loginId") String loginId
    );
    void deleteByContactUsId(String contactId);
    boolean existsByContactUsEmailIdAndContactUsMobileNoAndLoginId(
            String email, String mobile, String loginId);
}
