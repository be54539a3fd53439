package com.ch.exception;

/**
 * Thrown when a configuration property is not set.
 */
public class PropertyNotFoundException extends Exception {

    private static final long serialVersionUID = 4581305964413532470L;

    public PropertyNotFoundException(String string) {
        super(string);
    }
}
