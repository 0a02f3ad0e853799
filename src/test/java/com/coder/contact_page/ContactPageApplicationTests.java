/*
 * Integration tests that drive the contact endpoints over HTTP through MockMvc and check the
 * stored rows through the repository. Each test starts from an empty table, posts JSON built by
 * the contact helper, then asserts on the JSON or text responses. The assertions fix the ID
 * scheme: CON/ plus the current year, then a zero-padded counter that the server derives from the
 * rows already stored.
 */
package com.coder.contact_page;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.coder.contact_page.model.ContactPage;
import com.coder.contact_page.repository.ContactPageRepository;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Points the datasource at a named in-memory H2 database, so the whole Spring context runs without
 * an external database.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:contact_page")
@AutoConfigureMockMvc
class ContactPageApplicationTests {

	/**
	 * Evaluated once when the class loads; every expected ID is this prefix plus a counter such as
	 * 001.
	 */
	private static final String ID = "CON/" + Year.now() + "/";

	@Autowired
	private MockMvc mvc;

	/**
	 * Used to wipe the table and to insert rows with hand-picked IDs, bypassing the controller.
	 */
	@Autowired
	private ContactPageRepository repository;

	@BeforeEach
	void clean() {
		// Clearing the table before each test makes the counter restart, which is why several
		// tests can expect 001 and 002.
		repository.deleteAll();
	}

	/**
	 * Builds the JSON by plain concatenation with no escaping, so arguments must not contain
	 * quotes or backslashes; mobile, message and status are the same for every contact.
	 */
	private static String contact(String name, String email, String loginId) {
		return "{\"contactUsFullName\":\"" + name + "\",\"contactUsEmailId\":\"" + email
				+ "\",\"contactUsMobileNo\":\"555\",\"contactUsMessage\":\"hi\",\"loginId\":\"" + loginId
				+ "\",\"status\":\"NEW\"}";
	}

	private ResultActions send(MockHttpServletRequestBuilder request, String body) throws Exception {
		return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body));
	}

	/**
	 * Ann under login u1 and Bob under u2; a fresh table numbers them 001 and 002.
	 */
	private ResultActions saveTwo() throws Exception {
		return send(post("/contact/saveAll"), "[" + contact("Ann", "ann@x", "u1") + "," + contact("Bob", "bob@x", "u2") + "]");
	}

	@Test
	void saveAllNumbersNewContactsAndSkipsDuplicates() throws Exception {
		// The request bodies carry no date, so the expected contactUsDate of today must be filled
		// in by the server.
		saveTwo()
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.savedContacts[0].contactUsId").value(ID + "001"))
				.andExpect(jsonPath("$.savedContacts[1].contactUsId").value(ID + "002"))
				.andExpect(jsonPath("$.savedContacts[0].contactUsDate").value(LocalDate.now().toString()))
				.andExpect(jsonPath("$.duplicateMessages", hasSize(0)));
		// Ann is rejected by email alone, and Cy shares her login without counting as a duplicate;
		// the skipped entry uses no number, so Cy gets 003.
		send(post("/contact/saveAll"), "[" + contact("Ann", "ann@x", "u1") + "," + contact("Cy", "cy@x", "u1") + "]")
				.andExpect(jsonPath("$.savedContacts", hasSize(1)))
				.andExpect(jsonPath("$.savedContacts[0].contactUsId").value(ID + "003"))
				.andExpect(jsonPath("$.duplicateMessages[0]").value("Contact already exists with Email: ann@x"));
		// The second Di appears only within this same batch, so the duplicate check must see
		// entries saved earlier in the request.
		send(post("/contact/saveAll"), "[" + contact("Di", "di@x", "u1") + "," + contact("Di", "di@x", "u1") + "]")
				.andExpect(jsonPath("$.savedContacts", hasSize(1)))
				.andExpect(jsonPath("$.duplicateMessages[0]").value("Contact already exists with Email: di@x"));
		// Compared as strings, 999 sorts after 1000, so expecting 1001 requires the counter to be
		// read as a number and padded no wider than needed.
		repository.save(new ContactPage(ID + "999", "A", "a@x", "1", "m", LocalDate.now(), "u3", "NEW"));
		repository.save(new ContactPage(ID + "1000", "B", "b@x", "1", "m", LocalDate.now(), "u3", "NEW"));
		send(post("/contact/saveAll"), "[" + contact("Ed", "ed@x", "u1") + "]")
				.andExpect(jsonPath("$.savedContacts[0].contactUsId").value(ID + "1001"));
	}

	@Test
	void concurrentSaveAllKeepsEveryContact() throws Exception {
		List<Callable<ResultActions>> saves = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			String body = "[" + contact("N", i + "@x", "u1") + "]";
			saves.add(() -> send(post("/contact/saveAll"), body));
		}
		// invokeAll waits for every save to finish, so the count reflects all eight; a lower count
		// means concurrent requests collided on the same ID.
		Executors.newFixedThreadPool(8).invokeAll(saves);
		assertEquals(8, repository.count());
	}

	@Test
	void singleIsFoundOnlyForItsLogin() throws Exception {
		saveTwo();
		mvc.perform(get("/contact/single/" + ID + "001/u1"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.contactUsFullName").value("Ann"));
		mvc.perform(get("/contact/single/" + ID + "001/u2"))
				.andExpect(status().isNotFound())
				.andExpect(content().string("Contact record does not exist!"));
	}

	@Test
	void getAllListsOnlyThatLoginsContacts() throws Exception {
		saveTwo();
		mvc.perform(get("/contact/getAllContactByLoginId/u2"))
				.andExpect(jsonPath("$", hasSize(1)))
				.andExpect(jsonPath("$[0].contactUsId").value(ID + "002"));
	}

	@Test
	void updateChangesFieldsOrAnswersNotFound() throws Exception {
		saveTwo();
		// The body asks for login other, but the response keeps u1, so the login in the path takes
		// precedence.
		send(put("/contact/update/" + ID + "001/u1"), contact("Ann B", "ann@y", "other"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.contactUsFullName").value("Ann B"))
				.andExpect(jsonPath("$.contactUsEmailId").value("ann@y"))
				.andExpect(jsonPath("$.loginId").value("u1"))
				.andExpect(jsonPath("$.contactUsDate").value(LocalDate.now().toString()));
		// Cy becomes 003 and takes the email ann@y, so the later save shows that the duplicate
		// check sees edited emails, and that a batch made only of duplicates still answers 201.
		send(post("/contact/saveAll"), "[" + contact("Cy", "cy@x", "u1") + "]");
		send(put("/contact/update/" + ID + "003/u1"), contact("Cy", "ann@y", "u1"));
		send(post("/contact/saveAll"), "[" + contact("Ann", "ann@y", "u1") + "]")
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.duplicateMessages[0]").value("Contact already exists with Email: ann@y"));
		send(put("/contact/update/" + ID + "999/u1"), contact("X", "x@x", "u1"))
				.andExpect(status().isNotFound())
				.andExpect(content().string("Contact record does not exist!"));
	}

	@Test
	void deleteMultipleRemovesTheRecords() throws Exception {
		saveTwo();
		// The endpoint takes a JSON array of IDs, here spanning two logins, and replies with the
		// literal text true.
		send(post("/contact/delete-multiple"), "[\"" + ID + "001\",\"" + ID + "002\"]")
				.andExpect(status().isOk())
				.andExpect(content().string("true"));
		mvc.perform(get("/contact/getAllContactByLoginId/u1")).andExpect(jsonPath("$", hasSize(0)));
		mvc.perform(get("/contact/getAllContactByLoginId/u2")).andExpect(jsonPath("$", hasSize(0)));
	}
}
