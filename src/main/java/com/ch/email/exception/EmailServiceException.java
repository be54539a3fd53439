/*
 * Failure type raised by the email service for missing configuration or send errors, optionally
 * wrapping the underlying cause.
 */
package com.ch.email.exception;

import com.ch.service.exception.ServiceException;

/**
 * Exception for wrapping Exceptions in the EmailPackage
 */
public class EmailServiceException extends ServiceException {

    private static final long serialVersionUID = -1858071741749691297L;

    public EmailServiceException(String message) {
        super(message);
    }

    public EmailServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
