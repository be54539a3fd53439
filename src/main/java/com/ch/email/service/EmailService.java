/*
 * Sends test-report emails over SMTP using JavaMail. Public entry points either build the subject
 * and body through EmailUtility or take them ready-made, then share one flow. convert reads the
 * mail settings from ConfigProperties, getSession turns them into session properties and an
 * optional authenticator, and a multipart HTML message is built and handed to Transport.send. The
 * email methods attach a file when it exists, while the emailNoAttachment methods send the body
 * alone, which may carry a download link.
 */
package com.ch.email.service;

import com.ch.config.ConfigProperties;
import com.ch.email.EmailUtility;
import com.ch.email.config.EmailConfiguration;
import com.ch.email.constants.EmailConstants;
import com.ch.email.exception.EmailServiceException;
import com.ch.exception.PropertyNotFoundException;
import com.ch.model.Report;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang3.StringUtils;

/**
 * This service is for sending the test execution report to the configured
 * recipients.
 */
public class EmailService {

    private static final Logger LOGGER = Logger.getLogger(EmailService.class.getName());
    /**
     * Stateless helper for subject and body text; each service instance creates its own.
     */
    EmailUtility util = new EmailUtility();

    /**
     * Body and subject are null when the report lacks execution or environment info. In that case
     * the shared method logs a warning and sends nothing.
     */
    public void email(Report report, File file, ConfigProperties properties) throws EmailServiceException {

        String body = util.emailBody(report, properties);
        String subject = util.emailSubject(report, properties);
        email(subject, body, file, properties);
    }

    public void email(String suiteName, String siteName, String environment, String os, String browserName,
            int passCount, int failCount, int skippedCount, int errorCount, File file, ConfigProperties properties,
            String device)
            throws EmailServiceException {
        String body = util.emailBody(suiteName, siteName, environment, os, browserName, passCount, failCount,
                skippedCount, errorCount, properties, device);
        String subject = util.emailSubject(suiteName, siteName, environment, os, browserName, properties);
        email(subject, body, file, properties);
    }

    /**
     * Used to send emails to recipients
     * 
     * @param subject
     * @param body
     * @param file
     * @throws EmailServiceException
     */
    public void email(String subject, String body, File file, ConfigProperties properties)
            throws EmailServiceException {
        // Configuration is converted before the subject and body check, so missing required
        // settings raise EmailServiceException even when nothing would be sent.
        EmailConfiguration config = convert(properties);
        if (StringUtils.isNotBlank(subject) && StringUtils.isNotBlank(body)) {
            try {
                // A new session is created for every message. Debug output is switched on only
                // when SESSION_DEBUG_ENABLE parses as true.
                Session session = getSession(config);
                if (config.isSessionDebug()) {
                    session.setDebug(true);
                }
                Message message = new MimeMessage(session);
                message.setFrom(new InternetAddress(config.getFromAddress()));
                // InternetAddress.parse accepts a comma-separated list, so TO_RECIPIENTS may name
                // several addresses. CC and BCC are set only when they are configured and
                // non-blank.
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(config.getToAddresses()));
                if (StringUtils.isNotBlank(config.getCcAddresses())) {
                    message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(config.getCcAddresses()));
                }
                if (StringUtils.isNotBlank(config.getBccAddresses())) {
                    message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(config.getBccAddresses()));
                }

                message.setSubject(subject);

                // Create the message body part
                BodyPart messageBodyPart = new MimeBodyPart();
                // Fill the message
                messageBodyPart.setContent(body, "text/html;charset=UTF-8");

                // create multi-part message
                Multipart multipart = new MimeMultipart();
                // The HTML body is always the first part; the attachment, if any, follows it.
                multipart.addBodyPart(messageBodyPart);

                // add attachment if the file exists
                if (file != null && file.exists()) {
                    // A null or nonexistent file is left out without error, and the mail still
                    // goes out with the body alone. The attachment carries the file's own name.
                    messageBodyPart = new MimeBodyPart();
                    DataSource source = new FileDataSource(file);
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(file.getName());
                    multipart.addBodyPart(messageBodyPart);
                }
                message.setContent(multipart);

                // Transport.send connects using the session's host, port and authenticator, sends
                // the message and closes the connection. Any failure, from address parsing to
                // delivery, is caught below, logged and rethrown as EmailServiceException with the
                // original cause.
                Transport.send(message);
                LOGGER.info("Sent message successfully....");

            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Error in EmailUtility.sendFile", e);
                throw new EmailServiceException("Error sending email", e);
            }
        } else {
            LOGGER.log(Level.WARNING, "subject or body not provided for emailing ");
        }
    }

    /**
     * The body includes a download button when downLoadURL is non-blank; no file is attached.
     */
    public void emailNoAttachment(Report report, String downLoadURL, ConfigProperties properties)
            throws EmailServiceException {
        String subject = util.emailSubject(report, properties);
        String body = util.emailBody(report, downLoadURL, properties);

        emailNoAttachment(subject, body, properties);
    }

    public void emailNoAttachment(String subject, String body, ConfigProperties properties)
            throws EmailServiceException {
        
        // Follows the same steps as email with a file, minus the attachment, so the multipart
        // holds only the HTML body.
        EmailConfiguration config = convert(properties);
        
        if (StringUtils.isNotBlank(subject) && StringUtils.isNotBlank(body)) {
            try {
                Session session = getSession(config);
                if (config.isSessionDebug()) {
                    session.setDebug(true);
                }
                Message message = new MimeMessage(session);
                message.setFrom(new InternetAddress(config.getFromAddress()));
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(config.getToAddresses()));
                if (StringUtils.isNotBlank(config.getCcAddresses())) {
                    message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(config.getCcAddresses()));
                }
                if (StringUtils.isNotBlank(config.getBccAddresses())) {
                    message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(config.getBccAddresses()));
                }

                message.setSubject(subject);

                // Create the message body part
                BodyPart messageBodyPart = new MimeBodyPart();

                // Fill the message
                messageBodyPart.setContent(body, "text/html;charset=UTF-8");

                // create multi-part message
                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(messageBodyPart);

                message.setContent(multipart);
                Transport.send(message);
                LOGGER.info("Sent message successfully....");

            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Error in EmailUtility.sendFile", e);
                throw new EmailServiceException("Error sending email", e);
            }
        } else {
            LOGGER.log(Level.WARNING, "subject or body not provided for emailing ");
        }
    }

    /**
     * Converts Config Properties to Email Configuration object which is used to
     * store email configuration data
     * 
     * @param config
     * @return
     * @throws EmailServiceException
     */
    private static EmailConfiguration convert(ConfigProperties config) throws EmailServiceException {
        // Each flag defaults to false when its key is missing. Boolean.parseBoolean returns true
        // only for "true" in any letter case, so values such as "yes" or "1" also count as false.
        EmailConfiguration configuration = new EmailConfiguration();
       
        String isSmtpAuthEnabled = null;
        try {
            isSmtpAuthEnabled = config.getProperty(EmailConstants.MAIL_SMTP_AUTH_ENABLE);
        } catch (PropertyNotFoundException e) {
            e.printStackTrace();
            isSmtpAuthEnabled = "false";
        }
        configuration.setSmtpAuthEnable(Boolean.parseBoolean(isSmtpAuthEnabled));
        String isSmtpSSLEnable = null;
        try {
            isSmtpSSLEnable = config.getProperty(EmailConstants.MAIL_SMTP_SSL_ENABLE);
        } catch (PropertyNotFoundException e) {
            isSmtpSSLEnable = "false";
        }
        configuration.setSmtpSSLEnable(Boolean.parseBoolean(isSmtpSSLEnable));
        String isSmtpStartTLS = null;
        try {
            isSmtpStartTLS = config.getProperty(EmailConstants.MAIL_SMTP_STARTTLS_ENABLE);
        } catch (PropertyNotFoundException e) {
            isSmtpStartTLS = "false";
        }
        configuration.setSmtpStartTLSEnable(Boolean.parseBoolean(isSmtpStartTLS));
        String sessionDebug = null;
        try {
            sessionDebug = config.getProperty(EmailConstants.SESSION_DEBUG_ENABLE);
        } catch (PropertyNotFoundException e) {
            sessionDebug = "false";
        }
        configuration.setSessionDebug(Boolean.parseBoolean(sessionDebug));
        try {
            configuration.setCcAddresses(config.getProperty(EmailConstants.CC_RECIPIENTS));
        } catch (PropertyNotFoundException e) {
            // CC is optional: a missing key leaves it unset.
        }
        try {
            configuration.setBccAddresses(config.getProperty(EmailConstants.BCC_RECIPIENTS));
        } catch (PropertyNotFoundException e) {
            // BCC is optional too.
        }
        // Host, port, sender and TO list are required, and the first missing key aborts conversion
        // with EmailServiceException. Credentials are looked up only when SMTP auth is enabled, so
        // they may be absent otherwise.
        try {
            configuration.setSmtpHost(config.getProperty(EmailConstants.MAIL_SMTP_HOST));
            configuration.setSmtpPort(config.getProperty(EmailConstants.MAIL_SMTP_PORT));
            configuration.setFromAddress(config.getProperty(EmailConstants.FROM_ADDRESS));
            configuration.setToAddresses(config.getProperty(EmailConstants.TO_RECIPIENTS));
            if (configuration.isSmtpAuthEnable()) {
                configuration.setUser(config.getProperty(EmailConstants.USER));
                configuration.setPassword(config.getProperty(EmailConstants.PASSWORD));
            }
        } catch (PropertyNotFoundException e) {
            throw new EmailServiceException("email configuration not available ", e);
        }

        return configuration;
    }

    /**
     * Maps the configuration onto standard JavaMail session keys. The auth, SSL and STARTTLS keys
     * are set only when enabled; otherwise JavaMail's defaults apply.
     */
    private static Properties getProperties(EmailConfiguration config) throws EmailServiceException {
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", config.getSmtpHost());
        props.setProperty("mail.smtp.port", config.getSmtpPort());
        if (config.isSmtpAuthEnable()) {
            props.setProperty("mail.smtp.auth", "true");
        }
        if (config.isSmtpSSLEnable()) {
            props.setProperty("mail.smtp.ssl.enable", "true");
        }
        if (config.isSmtpStartTLSEnable()) {
            props.setProperty("mail.smtp.starttls.enable", "true");
        }
        return props;
    }

    private static Session getSession(EmailConfiguration config) throws EmailServiceException {
        Session session = null;
        Properties props = getProperties(config);
        if (config.isSmtpAuthEnable()) {
            // Session.getInstance creates a new, unshared session. The authenticator returns the
            // configured user and password when the server asks for a login.
            session = Session.getInstance(props, new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(config.getUser(), config.getPassword());
                }
            });
        } else {
            // Without auth the session has no authenticator, and mail.smtp.auth is absent from its
            // properties.
            session = Session.getInstance(props, null);
        }
        return session;
    }

}
