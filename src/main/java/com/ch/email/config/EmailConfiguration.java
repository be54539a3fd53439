/*
 * Plain mutable holder for SMTP settings: host, port, sender, three recipient strings, login
 * credentials and four boolean switches. Nothing here reads, parses or validates; string fields
 * start null and booleans false until a setter runs, and each getter returns exactly what was last
 * set.
 */
package com.ch.email.config;

/**
 * EmailConfiguration holds the SMTP settings read from the ConfigProperties.
 */
public class EmailConfiguration {

    private String smtpHost;
    /**
     * Held as text, so it is not range-checked or parsed at this point.
     */
    private String smtpPort;
    private String fromAddress;
    /**
     * One String, so several recipients live in a single value such as a comma-separated list.
     */
    private String toAddresses;
    /**
     * Cc and bcc start null, and these setters only store whatever string they are given.
     */
    private String ccAddresses;
    private String bccAddresses;
    /**
     * User and password are meaningful only together with smtpAuthEnable; this class does not
     * enforce that pairing.
     */
    private String user;
    private String password;
    /**
     * All four switches default to false, so a configuration built without their setters sends
     * without auth, SSL, STARTTLS or session debugging.
     */
    private boolean smtpAuthEnable;
    private boolean smtpSSLEnable;
    private boolean smtpStartTLSEnable;
    /**
     * Only a flag here; what it turns on depends on the code that reads it.
     */
    private boolean sessionDebug;

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddresses() {
        return toAddresses;
    }

    public void setToAddresses(String toAddresses) {
        this.toAddresses = toAddresses;
    }

    public String getCcAddresses() {
        return ccAddresses;
    }

    public void setCcAddresses(String ccAddresses) {
        this.ccAddresses = ccAddresses;
    }

    public String getBccAddresses() {
        return bccAddresses;
    }

    public void setBccAddresses(String bccAddresses) {
        this.bccAddresses = bccAddresses;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSmtpAuthEnable() {
        return smtpAuthEnable;
    }

    public void setSmtpAuthEnable(boolean smtpAuthEnable) {
        this.smtpAuthEnable = smtpAuthEnable;
    }

    public boolean isSmtpSSLEnable() {
        return smtpSSLEnable;
    }

    public void setSmtpSSLEnable(boolean smtpSSLEnable) {
        this.smtpSSLEnable = smtpSSLEnable;
    }

    public boolean isSmtpStartTLSEnable() {
        return smtpStartTLSEnable;
    }

    public void setSmtpStartTLSEnable(boolean smtpStartTLSEnable) {
        this.smtpStartTLSEnable = smtpStartTLSEnable;
    }

    public boolean isSessionDebug() {
        return sessionDebug;
    }

    public void setSessionDebug(boolean sessionDebug) {
        this.sessionDebug = sessionDebug;
    }
}
