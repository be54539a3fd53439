/*
 * Checked exception that carries a message and, through its second constructor, the underlying
 * cause.
 */
package com.ch.service.exception;

/**
 * Base exception of the services
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 2963704178523104659L;

    public ServiceException(String string) {
        super(string);
    }

    public ServiceException(String string, Throwable cause) {
        super(string, cause);
    }
}
