/*
 * Boots the Spring application, which scans this package and its subpackages for components.
 */
package com.coder.contact_page;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ContactPageApplication {

	public static void main(String[] args) {
		SpringApplication.run(ContactPageApplication.class, args);
	}

}
