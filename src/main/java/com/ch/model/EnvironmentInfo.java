/*
 * Mutable bean describing where a test run happened: environment, suite, operating system, browser
 * and device. Every field starts null, and each getter returns what its setter last stored.
 */
package com.ch.model;

/**
 * The environment a test execution ran in.
 */
public class EnvironmentInfo {

    private String environment;
    private String suite;
    private String os;
    private String browserName;
    /**
     * May stay null; EmailUtilityTest expects a device row in the body only when this is set.
     */
    private String deviceName;

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getSuite() {
        return suite;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getBrowserName() {
        return browserName;
    }

    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
