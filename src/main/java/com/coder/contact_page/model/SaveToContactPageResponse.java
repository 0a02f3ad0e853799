/*
 * Result of a bulk save: the contacts stored, plus messages about duplicates.
 */
package com.coder.contact_page.model;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data

public class SaveToContactPageResponse 
{
	
	private List<ContactPage> savedContacts;
    private List<String> duplicateMessages;
	
}
