/*
 * Holds the property keys that EmailService.convert looks up in ConfigProperties to build its mail
 * configuration.
 */
package com.ch.email.constants;

/**
 * EmailConstants contains the keys of the configuration properties used by the
 * email service.
 */
public class EmailConstants {

    public static final String MAIL_SMTP_HOST = "MAIL_SMTP_HOST";

    public static final String MAIL_SMTP_PORT = "MAIL_SMTP_PORT";

    public static final String MAIL_SMTP_AUTH_ENABLE = "MAIL_SMTP_AUTH_ENABLE";

    public static final String MAIL_SMTP_SSL_ENABLE = "MAIL_SMTP_SSL_ENABLE";

    public static final String MAIL_SMTP_STARTTLS_ENABLE = "MAIL_SMTP_STARTTLS_ENABLE";

    public static final String SESSION_DEBUG_ENABLE = "SESSION_DEBUG_ENABLE";

    public static final String FROM_ADDRESS = "FROM_ADDRESS";

    public static final String TO_RECIPIENTS = "TO_RECIPIENTS";

    /**
     * CC_RECIPIENTS and BCC_RECIPIENTS are optional.
     */
    public static final String CC_RECIPIENTS = "CC_RECIPIENTS";

    public static final String BCC_RECIPIENTS = "BCC_RECIPIENTS";

    /**
     * USER and PASSWORD are read only when MAIL_SMTP_AUTH_ENABLE parses as true. If either key is
     * then missing, the whole conversion fails.
     */
    public static final String USER = "USER";

    public static final String PASSWORD = "PASSWORD";

}
