/*
 * Contract for contact operations scoped by login id: fetching one or all, saving a batch with
 * generated ids and duplicate reporting, updating one record, and deleting several by id.
 */
package com.coder.contact_page.service;

import com.coder.contact_page.model.ContactPage;
import com.coder.contact_page.model.SaveToContactPageResponse;

import java.util.List;

public interface ContactPageService {
    ContactPage getSingleContact(String contactId, String loginId);

    List<ContactPage> getAllContactsByLoginId(String loginId);



    SaveToContactPageResponse saveAllContacts(List<ContactPage> contacts);




    ContactPage update(String contactId, ContactPage contact, String loginId);


    boolean multipleDelete(List<String> contactIds);
}
