package com.ch.model;

/**
 * The report of one test.
 */
public class TestReport {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
