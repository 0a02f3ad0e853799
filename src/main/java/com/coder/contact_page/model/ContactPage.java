/*
 * JPA entity mapped to table contact_us_info that holds one contact message. Lombok generates
 * accessors, equals/hashCode and both constructors. The class also serves as the JSON request and
 * response body.
 */
package com.coder.contact_page.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "contact_us_info")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ContactPage
{
        @Id
        private String contactUsId;
        private String contactUsFullName;
        private String contactUsEmailId;
        private String contactUsMobileNo;
        private String contactUsMessage;
        private LocalDate contactUsDate; 
        private String loginId;
        private String status;

}
