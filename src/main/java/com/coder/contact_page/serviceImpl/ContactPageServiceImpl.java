/*
 * Implements the contact service on top of ContactPageRepository. saveAllContacts reads the
 * highest existing id for the current year and then walks the batch. It skips entries that match a
 * stored row or an earlier batch entry on email, mobile and loginId, numbers the rest in sequence
 * and saves them in one saveAll call. Single reads and updates filter by loginId, so a record
 * under another login is reported as missing.
 */
package com.coder.contact_page.serviceImpl;

import com.coder.contact_page.model.ContactPage;
import com.coder.contact_page.model.SaveToContactPageResponse;
import com.coder.contact_page.repository.ContactPageRepository;
import com.coder.contact_page.service.ContactPageService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ContactPageServiceImpl implements ContactPageService {

    private final ContactPageRepository contactRepository;

    @Override
    public ContactPage getSingleContact(String id, String loginId) {
        Optional<ContactPage> contactOp = contactRepository.findByContactUsIdAndLoginId(id, loginId);
        // The lookup includes loginId, so an existing id owned by another login also ends here.
        if (contactOp.isEmpty()) {
            throw new NoSuchElementException("Contact record does not exist!");
        }
        return contactOp.get();
    }

    @Override
    public List<ContactPage> getAllContactsByLoginId(String loginId) {
        return contactRepository.findAllByLoginId(loginId);
    }


    @Override
    public synchronized SaveToContactPageResponse saveAllContacts(List<ContactPage> contacts) {
        String prefix = "CON";
        int currentYear = Year.now().getValue();
        // The year is part of the prefix, so numbering restarts at 001 when the year changes, e.g.
        // CON/2026/001.
        String idPrefix = prefix + "/" + currentYear + "/";

        List<ContactPage> savedContacts = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();
        // Holds the email, mobile and loginId triples already accepted in this batch; List
        // equality makes equal triples collide.
        Set<List<String>> batchKeys = new HashSet<>();

        List<String> existingIds = contactRepository.findTopContactByPrefix(idPrefix, PageRequest.of(0, 1));
        int nextNumber = 1;

        if (!existingIds.isEmpty()) {
            String latestId = existingIds.get(0);  // example: "CON/2025/002"
            String[] parts = latestId.split("/");

            // An id without exactly three slash-separated parts, or with a non-numeric tail,
            // leaves numbering at 1; CON/2025/002 gives 3.
            if (parts.length == 3) {
                try {
                    nextNumber = Integer.parseInt(parts[2]) + 1;
                } catch (NumberFormatException e) {
                    nextNumber = 1;
                }
            }
        }

        for (ContactPage c : contacts) {
            List<ContactPage> exists = contactRepository.checkDuplicateContact(
                    c.getContactUsEmailId(),
                    c.getContactUsMobileNo(),
                    c.getLoginId()
            );

            List<String> key = Arrays.asList(c.getContactUsEmailId(), c.getContactUsMobileNo(), c.getLoginId());
            // Keys with a null part are not tracked in batchKeys, so they are checked only against
            // stored rows. Skipped entries use up no number.
            if (!exists.isEmpty() || (!key.contains(null) && !batchKeys.add(key))) {
                duplicateMessages.add("Contact already exists with Email: " + c.getContactUsEmailId());
                continue;
            }

            // Pads to three digits: 7 becomes 007, while 1234 stays 1234.
            String formattedNumber = String.format("%03d", nextNumber++);
            c.setContactUsId(idPrefix + formattedNumber);
            c.setContactUsDate(LocalDate.now());
            savedContacts.add(c);
        }

        List<ContactPage> saved = contactRepository.saveAll(savedContacts);

        SaveToContactPageResponse response = new SaveToContactPageResponse();
        response.setSavedContacts(saved);
        response.setDuplicateMessages(duplicateMessages);

        return response;
    }

    @Override
    public ContactPage update(String id, ContactPage contact, String loginId) {
        Optional<ContactPage> contactOp = contactRepository.findByContactUsIdAndLoginId(id, loginId);
        if (contactOp.isEmpty()) {
            throw new NoSuchElementException("Contact record does not exist!");
        }
        // Copies the editable fields onto the loaded entity and keeps its id and contactUsDate;
        // loginId comes from the argument, not the body.
        ContactPage db = contactOp.get();
        db.setContactUsFullName(contact.getContactUsFullName());
        db.setContactUsEmailId(contact.getContactUsEmailId());
        db.setContactUsMobileNo(contact.getContactUsMobileNo());
        db.setContactUsMessage(contact.getContactUsMessage());
        db.setLoginId(loginId);
        db.setStatus(contact.getStatus());
        return contactRepository.saveAndFlush(db);
    }

    @Override
    public boolean multipleDelete(List<String> ids) {
        // Returns true whenever deleteAllById returns normally; a repository exception propagates
        // instead.
        contactRepository.deleteAllById(ids);
        return true;
    }
}
