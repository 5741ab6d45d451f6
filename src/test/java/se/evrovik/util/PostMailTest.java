/*
 * Sends mail through PostMail to a GreenMail SMTP server running in the same process and inspects
 * what arrives. One free port is chosen for the class. Before each test a new server starts on
 * that port, and an INI file is written whose sections give server and port. The Mail section also
 * gives sender, recipient and a login that the server accepts. The first test covers plain and
 * HTML bodies, copies, attachments, defaults and per-instance settings. The second covers address
 * checks and a stopped server.
 */
package se.evrovik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class PostMailTest {

	// One free port for the whole class, chosen once.
	static int port;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	GreenMail greenMail;
	IniFile ini;

	@BeforeClass
	public static void choosePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
	}

	@Before
	public void start() throws Exception {
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// This user matches Auth=user/secret in the Mail section.
		greenMail.setUser("user@localhost", "user", "secret");
		greenMail.start();
		File file = tmp.newFile("mail.ini");
		// Comment lines starting with ; and #, and a blank line, are placed in the file, so
		// IniFile has to skip them.
		FileUtils.setFileContent(file.getPath(), "; mail settings\n[Mail]\nServer=localhost\nPort=" + port + "\n"
				+ "From=robot@example.test\nTo=boss@example.test\n# login\nAuth=user/secret\n\n"
				+ "[Defaults]\nServer=localhost\nPort=" + port + "\n"
				+ "[Elsewhere]\nServer=localhost\nPort=1\n");
		ini = new IniFile(file.getPath());
	}

	@After
	public void stop() {
		greenMail.stop();
	}

	/** The message with the subject, once count messages have arrived in all. */
	private MimeMessage received(int count, String subject) throws Exception {
		// waitForIncomingEmail counts every message the server has received, so count is the
		// running total for the test, not the number for this subject.
		assertTrue(greenMail.waitForIncomingEmail(5000, count));
		for (MimeMessage msg : greenMail.getReceivedMessages()) {
			if (msg.getSubject().equals(subject)) return msg;
		}
		throw new AssertionError("no message " + subject);
	}

	@Test
	public void sendsWithSettingsFromTheIniFile() throws Exception {
		PostMail mail = new PostMail(ini, "Mail");
		assertTrue(mail.send("plain", "hello"));
		MimeMessage msg = received(1, "plain");
		assertEquals("plain", msg.getSubject());
		assertEquals(new InternetAddress("robot@example.test"), msg.getFrom()[0]);
		assertEquals(new InternetAddress("boss@example.test"), msg.getRecipients(Message.RecipientType.TO)[0]);
		// The plain body is sent as text/plain.
		assertTrue(msg.getContentType().startsWith("text/plain"));

		assertTrue(mail.send("other@example.test", "html", "<html><body>hi</body></html>"));
		msg = received(2, "html");
		assertEquals(new InternetAddress("other@example.test"), msg.getRecipients(Message.RecipientType.TO)[0]);
		// The HTML body is sent as text/html.
		assertTrue(msg.getContentType().startsWith("text/html"));

		mail.send("localhost", "robot@example.test", "to@to.test", "cc@cc.test", "bcc@bcc.test", "copies", "text");
		// The server stores one message per recipient, so the three recipients take the total from
		// 2 to 5.
		received(5, "copies"); // one copy each for to, cc and bcc
		for (String domain : new String[] { "to.test", "cc.test" }) {
			assertEquals("copies", greenMail.getReceivedMessagesForDomain(domain)[0].getSubject());
		}

		File file = tmp.newFile("report.txt");
		FileUtils.setFileContent(file.getPath(), "attached text");
		mail.sendWithAttachment("attachment", "see file", file.getPath());
		// The mail is multipart: part 0 is the text, and part 1 is the file, named after it.
		Multipart parts = (Multipart) received(6, "attachment").getContent();
		assertEquals(2, parts.getCount());
		assertEquals("see file", GreenMailUtil.getBody(parts.getBodyPart(0)));
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("attached text", GreenMailUtil.getBody(parts.getBodyPart(1)));

		// a section without From and To takes the defaults
		assertTrue(new PostMail(ini, "Defaults").send("defaults", "text"));
		msg = received(7, "defaults");
		// These addresses are what PostMail uses when the section has no From and no To.
		assertArrayEquals(InternetAddress.parse("recipient@mailhost.example"), msg.getRecipients(Message.RecipientType.TO));
		assertEquals(new InternetAddress("sender@mailhost.example"), msg.getFrom()[0]);

		// each instance keeps the settings of its own section
		new PostMail(ini, "Elsewhere");
		assertTrue(mail.send("still here", "text"));
		assertEquals(new InternetAddress("boss@example.test"), received(8, "still here").getRecipients(Message.RecipientType.TO)[0]);
	}

	@Test
	public void refusesBadAddressesAndReportsAServerDown() {
		PostMail mail = new PostMail(ini, "Mail");
		// An empty address and a malformed one each throw a RuntimeException, and the two messages
		// differ.
		for (String to : new String[] { "", "not an@address@" }) {
			try {
				mail.send("localhost", "robot@example.test", to, "subject", "text");
				fail("sending to '" + to + "' must throw");
			} catch (RuntimeException e) {
				assertEquals(to.isEmpty() ? "No to address in mail." : "Invalid mail address", e.getMessage());
			}
		}
		// With the server stopped, send reports failure by returning false instead of throwing.
		greenMail.stop();
		assertFalse(mail.send("subject", "text"));
	}
}
