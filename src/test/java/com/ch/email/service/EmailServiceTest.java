/*
 * Integration tests that send real SMTP messages through EmailService to an in-process GreenMail
 * server, then read back what each mailbox received. Every test gets a fresh server on a free port
 * and a fresh Properties object pointed at it, so recipients and credentials never carry over
 * between tests. Tests add or remove keys before calling config(), and inbox() reads each
 * address's IMAP inbox through GreenMail's managers.
 */
package com.ch.email.service;

import static com.ch.email.EmailUtilityTest.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ch.config.ConfigProperties;
import com.ch.email.exception.EmailServiceException;
import com.ch.model.Report;
import com.ch.model.Status;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmailServiceTest {

    private final EmailService service = new EmailService();
    private GreenMail greenMail;
    private Properties properties;

    @BeforeEach
    void startSmtpServer() {
        // Port 0 with dynamicPort() lets the server choose a free port; the port actually bound is
        // read back after start.
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.start();
        // Baseline settings that every test relies on: host, port, sender, and two recipients in
        // one comma-separated value.
        properties = new Properties();
        properties.setProperty("MAIL_SMTP_HOST", "127.0.0.1");
        properties.setProperty("MAIL_SMTP_PORT", String.valueOf(greenMail.getSmtp().getPort()));
        properties.setProperty("FROM_ADDRESS", "reports@ci.test");
        properties.setProperty("TO_RECIPIENTS", "qa@one.test, dev@two.test");
    }

    @AfterEach
    void stopSmtpServer() {
        // Stopping after each test frees the port and discards the mail received.
        greenMail.stop();
    }

    /**
     * Wraps the live Properties without copying, so keys set or removed earlier in a test are seen
     * by the call that uses it.
     */
    private ConfigProperties config() {
        return new ConfigProperties(properties);
    }

    /**
     * Looks up the GreenMail user for the address and returns the messages stored in that user's
     * inbox.
     */
    private List<StoredMessage> inbox(String address) throws Exception {
        GreenMailUser user = greenMail.getUserManager().getUserByEmail(address);
        return greenMail.getManagers().getImapHostManager().getInbox(user).getMessages();
    }

    @Test
    void emailsTheReportWithTheFileAttachedToEachRecipient(@TempDir File dir) throws Exception {
        File file = new File(dir, "report.html");
        Files.write(file.toPath(), "<p>results</p>".getBytes(StandardCharsets.UTF_8));

        // Uses a null device and two statuses; the date varies, so only the subject prefix and the
        // part structure are asserted.
        service.email(report("smoke", "linux", "chrome", null, Status.PASS, Status.FAIL), file, config());

        // Each address in the comma-separated TO value must receive exactly one copy, despite the
        // space after the comma.
        assertEquals(1, inbox("qa@one.test").size());
        List<StoredMessage> received = inbox("dev@two.test");
        assertEquals(1, received.size());
        MimeMessage message = received.get(0).getMimeMessage();
        assertTrue(message.getSubject().startsWith("Test Execution Report - qa|smoke|linux|chrome|"));
        MimeMultipart parts = (MimeMultipart) message.getContent();
        // Expected layout: part 0 is the HTML summary, and part 1 is the attachment carrying the
        // file's name and exact content.
        assertEquals(2, parts.getCount());
        assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
        assertTrue(((String) parts.getBodyPart(0).getContent()).contains("Test Summary:"));
        assertEquals("report.html", parts.getBodyPart(1).getFileName());
        assertEquals("<p>results</p>", GreenMailUtil.getBody(parts.getBodyPart(1)));
    }

    @Test
    void emailsPlainValues() throws Exception {
        // With a null URL, the plain-values overload still delivers a message.
        service.email("smoke", "shop", "qa", "linux", "chrome", 3, 1, 0, 0, null, config(), null);

        List<StoredMessage> received = inbox("qa@one.test");
        assertEquals(1, received.size());
        assertTrue(received.get(0).getMimeMessage().getSubject().startsWith("Test Execution Report - qa|smoke|linux|chrome|"));
    }

    @Test
    void emailNoAttachmentSendsOneHtmlPartWithTheLink() throws Exception {
        // Without a file the message is still multipart, with a single HTML part that holds the
        // link.
        service.emailNoAttachment(report("smoke", "linux", "chrome", null), "http://localhost/report.zip", config());

        // Index 0 is one delivered copy; the test checks only its structure and link.
        MimeMultipart parts = (MimeMultipart) greenMail.getReceivedMessages()[0].getContent();
        assertEquals(1, parts.getCount());
        assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
        assertTrue(((String) parts.getBodyPart(0).getContent()).contains("<a href='http://localhost/report.zip'>"));
    }

    @Test
    void copiesTheCcAndBccRecipients() throws Exception {
        // The CC and BCC keys are optional and are set only for this test.
        properties.setProperty("CC_RECIPIENTS", "lead@three.test");
        properties.setProperty("BCC_RECIPIENTS", "audit@four.test");
        service.emailNoAttachment("subject", "body", config());

        for (String address : new String[] { "qa@one.test", "lead@three.test", "audit@four.test" }) {
            assertEquals(1, inbox(address).size(), address);
        }
        // The CC address appears in the Cc header, while the BCC address receives mail yet does
        // not appear in the headers of the CC copy.
        MimeMessage message = inbox("lead@three.test").get(0).getMimeMessage();
        assertEquals("lead@three.test", message.getHeader("Cc", ","));
        assertFalse(GreenMailUtil.getHeaders(message).contains("audit@four.test"));
    }

    @Test
    void logsInWhenAuthIsEnabled() throws Exception {
        // The server accepts only this login, and a wrong password must surface as
        // EmailServiceException.
        greenMail.setUser("reporter", "secret");
        properties.setProperty("MAIL_SMTP_AUTH_ENABLE", "true");
        properties.setProperty("USER", "reporter");
        properties.setProperty("PASSWORD", "wrong");
        assertThrows(EmailServiceException.class, () -> service.email("subject", "body", null, config()));

        // After the password is corrected in the same Properties object, the same service instance
        // sends successfully.
        properties.setProperty("PASSWORD", "secret");
        service.email("subject", "body", null, config());
        assertEquals(1, inbox("qa@one.test").size());
    }

    @Test
    void missingHostOrMalformedRecipientFails() {
        // The unclosed angle bracket makes the second address unparsable, and the send must throw
        // EmailServiceException.
        properties.setProperty("TO_RECIPIENTS", "qa@one.test, <dev");
        assertThrows(EmailServiceException.class, () -> service.email("subject", "body", null, config()));

        // Without a host key, the test expects EmailServiceException rather than the
        // PropertyNotFoundException that ConfigProperties throws.
        properties.remove("MAIL_SMTP_HOST");
        assertThrows(EmailServiceException.class, () -> service.emailNoAttachment("subject", "body", config()));
    }

    @Test
    void blankSubjectSendsNothing() throws Exception {
        // A whitespace-only subject, and a Report with no ExecutionReport (whose subject
        // EmailUtilityTest shows to be null), must both return without sending or throwing.
        service.email(" ", "body", null, config());
        service.emailNoAttachment(new Report(), null, config());

        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
