/*
 * Runs GMail.send against a local GreenMail SMTP server that knows the test user, then reads what
 * the server received. The server and the mail.smtp.host property are set before each test and
 * undone after, so neither outlives a test. One test checks recipient, subject, HTML content type
 * and body; the other checks that a bad address is printed to System.err and nothing is sent.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/** GMail against a GreenMail SMTP server on 127.0.0.1:587 (the port GMail sets). */
public class GMailTest {

	private GreenMail server;

	@Before
	public void startServer() {
		server = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withUser("YOUR_USER", "YOUR_PASSWORD"));
		server.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the property keeps later tests from mailing the local host.
		System.clearProperty("mail.smtp.host");
	}

	@Test
	public void sendsHtmlMessage() throws Exception {
		new GMail("YOUR_USER", "YOUR_PASSWORD", "recipient@mail.example", "Aggiornamento",
				"Questa è una <b>Mail</b> di aggiornamento.").send();

		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("recipient@mail.example", received[0].getAllRecipients()[0].toString());
		assertEquals("Aggiornamento", received[0].getSubject());
		assertTrue(received[0].getContentType().startsWith("text/html"));
		assertTrue(GreenMailUtil.getBody(received[0]).contains("<b>Mail</b>"));
	}

	@Test
	public void invalidRecipientIsPrintedAndSendReturns() {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			// send must return normally here; System.err is captured so the printed
			// AddressException can be found.
			new GMail("YOUR_USER", "YOUR_PASSWORD", "not a valid@@address", "Aggiornamento", "x").send();
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString(), printed.toString().contains("AddressException"));
		assertEquals(0, server.getReceivedMessages().length);
	}
}
