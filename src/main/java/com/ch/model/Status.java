package com.ch.model;

/**
 * The status of a test.
 */
public enum Status {
    PASS, FAIL, ERROR, SKIP, UNKNOWN
}
