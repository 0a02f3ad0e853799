/*
 * Exposes REST endpoints under /contact to read, save, update and delete contact records. Each
 * endpoint hands its work to the injected contact service and wraps the result in an HTTP
 * response. Record ids contain slashes, so the single-record and update routes take the id as
 * three path segments and join them again with '/'. A service NoSuchElementException becomes a 404
 * response carrying the exception message.
 */
package com.coder.contact_page.controller;

import com.coder.contact_page.model.ContactPage;
import com.coder.contact_page.model.SaveToContactPageResponse;
import com.coder.contact_page.service.ContactPageService;

import java.util.List;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
@RequestMapping("/contact")
public class ContactPageController {
		@Autowired
        private final ContactPageService contactService;

   /**
    * For example, GET /contact/single/abc/x/12/u1 looks up the id "abc/x/12" for login "u1".
    */
   @GetMapping("/single/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> getSingleRecord(
            @PathVariable String prefix,
            @PathVariable String year,
            @PathVariable String code,
            @PathVariable String loginId) {
        try {
            String contactUsId = prefix + "/" + year + "/" + code;
            ContactPage contact = contactService.getSingleContact(contactUsId, loginId);
            return ResponseEntity.ok(contact);
        } catch (NoSuchElementException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
        }
    }

    /**
     * The service's list is returned with 200 as it is. Exceptions are not caught here and go to
     * Spring's default error handling.
     */
    @GetMapping("/getAllContactByLoginId/{loginId}")
    public ResponseEntity<?> getAll(@PathVariable String loginId) {
        List<ContactPage> result = contactService.getAllContactsByLoginId(loginId);
        return ResponseEntity.ok(result);
    }

    
    /**
     * Takes a JSON array of contacts and always answers 201 with the service's result object,
     * which holds the saved contacts and the duplicate messages.
     */
    @PostMapping("/saveAll")
    public ResponseEntity<?> saveAll(@RequestBody List<ContactPage> contacts) {
    	SaveToContactPageResponse result = contactService.saveAllContacts(contacts);
        return ResponseEntity.status(HttpStatus.CREATED).body(result);
    }
    
    
    /**
     * Rebuilds the id the same way as getSingleRecord. The service receives that id, the new field
     * values from the body and the login.
     */
    @PutMapping("/update/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> update(
            @PathVariable String prefix,
            @PathVariable String year,
            @PathVariable String code,
            @PathVariable String loginId,
            @RequestBody ContactPage contact) {
        try {
            String contactUsId = prefix + "/" + year + "/" + code;
            ContactPage updated = contactService.update(contactUsId, contact, loginId);
            return ResponseEntity.ok(updated);
        } catch (NoSuchElementException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }
    }
    
    /**
     * Ids arrive in a JSON body instead of the path, so their slashes need no splitting. The
     * service's boolean is returned with 200.
     */
    @PostMapping("/delete-multiple")
    public ResponseEntity<?> deleteMultiple(@RequestBody List<String> contactUsIds) {
        boolean result = contactService.multipleDelete(contactUsIds);
        return ResponseEntity.ok(result);
    }

}
