package com.ch.model;

/**
 * The execution report: the site under test and the environment it ran in.
 */
public class ExecutionReport {

    private String site;
    private EnvironmentInfo environmentInfo;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public EnvironmentInfo getEnvironmentInfo() {
        return environmentInfo;
    }

    public void setEnvironmentInfo(EnvironmentInfo environmentInfo) {
        this.environmentInfo = environmentInfo;
    }
}
