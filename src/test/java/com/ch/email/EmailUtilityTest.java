/*
 * Unit tests for EmailUtility's subject, body and property lookups, using ConfigProperties and
 * Report objects built by two static helpers. report() is public and static so EmailServiceTest
 * can import it; row() rebuilds one expected HTML table row so body assertions compare exact
 * markup. Dates change from run to run, so they are matched against the DATE pattern rather than
 * compared as text.
 */
package com.ch.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ch.config.ConfigProperties;
import com.ch.model.EnvironmentInfo;
import com.ch.model.ExecutionReport;
import com.ch.model.Report;
import com.ch.model.Status;
import com.ch.model.TestReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class EmailUtilityTest {

    /**
     * Three word characters, a two-digit day, a four-digit year, a 12-hour time with AM or PM, and
     * a trailing space; each test appends the zone abbreviation it expects.
     */
    private static final String DATE = "\\w{3} \\d{2} \\d{4} \\d{2}:\\d{2}:\\d{2} [AP]M ";

    private final EmailUtility util = new EmailUtility();

    /**
     * Reads arguments as key, value pairs; an odd count makes keyValues[i + 1] run past the end
     * and throw ArrayIndexOutOfBoundsException.
     */
    static ConfigProperties config(String... keyValues) {
        Properties properties = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return new ConfigProperties(properties);
    }

    /**
     * Environment is always qa and site always shop; each status adds one TestReport in order, so
     * passing none gives an empty list rather than null.
     */
    public static Report report(String suite, String os, String browser, String device, Status... statuses) {
        EnvironmentInfo envInfo = new EnvironmentInfo();
        envInfo.setEnvironment("qa");
        envInfo.setSuite(suite);
        envInfo.setOs(os);
        envInfo.setBrowserName(browser);
        envInfo.setDeviceName(device);
        ExecutionReport executionReport = new ExecutionReport();
        executionReport.setSite("shop");
        executionReport.setEnvironmentInfo(envInfo);
        List<TestReport> testReports = new ArrayList<>();
        for (Status status : statuses) {
            TestReport testReport = new TestReport();
            testReport.setStatus(status);
            testReports.add(testReport);
        }
        Report report = new Report();
        report.setExecutionReport(executionReport);
        report.setTestReports(testReports);
        return report;
    }

    private static String row(String key, Object value) {
        return "<tr><td style=\"color: #2e6c80;\">" + key + "</td><td>" + value + "</td></tr>";
    }

    @Test
    void subjectListsTheFieldsThenTheDateInTheReportTimeZone() {
        ConfigProperties config = config("REPORT_TIMEZONE", "Asia/Kolkata");
        String subject = util.emailSubject(report("smoke", "linux", "chrome", null), config);
        // Asia/Kolkata prints as IST, and the null device adds no field, leaving environment,
        // suite, os and browser before the date.
        assertTrue(subject.matches("Test Execution Report - qa\\|smoke\\|linux\\|chrome\\|" + DATE + "IST"), subject);

        // The plain-values overload takes suite, site, environment, os and browser; the site is
        // absent from the subject, and an empty suite leaves nothing between two pipes.
        subject = util.emailSubject("", "shop", "qa", "x", "y", config);
        assertTrue(subject.matches("Test Execution Report - qa\\|\\|x\\|y\\|" + DATE + "IST"), subject);
    }

    @Test
    void reportWithoutExecutionReportOrEnvironmentInfoGivesNoSubjectOrBody() {
        ConfigProperties config = config();
        Report report = new Report();
        // Without an ExecutionReport, both methods return null instead of throwing.
        assertNull(util.emailSubject(report, config));
        assertNull(util.emailBody(report, config));

        // An ExecutionReport with no EnvironmentInfo is also treated as missing, and this holds
        // for the URL overload of emailBody too.
        report.setExecutionReport(new ExecutionReport());
        assertNull(util.emailSubject(report, config));
        assertNull(util.emailBody(report, "http://localhost/report", config));
    }

    @Test
    void bodyFromReportCountsEachStatusAndLeavesOutBlankRows() {
        // With os empty and browser mixed case, the expected rows drop the OS row, capitalise the
        // suite to Smoke and upper-case the browser; UNKNOWN is counted under OTHER, so the rows
        // read PASS 2, FAIL 1, ERROR 0, SKIP 1, OTHER 1.
        String body = util.emailBody(report("smoke", "", "cHROME", "Pixel 7", Status.PASS, Status.FAIL, Status.PASS,
                Status.SKIP, Status.UNKNOWN), config());
        String expected = "<h2 style=\"color: #2e6c80;\">Test Summary:</h2><table><tbody>" + row("Environment", "qa")
                + row("Suite", "Smoke") + row("Browser", "CHROME") + row("device", "Pixel 7") + row("PASS", 2)
                + row("FAIL", 1) + row("ERROR", 0) + row("SKIP", 1) + row("OTHER", 1);
        assertTrue(body.startsWith(expected), body);
        // Only the prefix is compared exactly; the DateTime row must close the table and, with no
        // REPORT_TIMEZONE set, end in EST or EDT.
        assertTrue(body.matches(".*" + row("DateTime", DATE + "E[SD]T") + "</tbody></table>"), body);
    }

    @Test
    void bodyFromCountsPlacesSkippedAndErrorAndAddsTheButtonOnlyForAUrl() {
        // The counts are passed as pass 5, fail 1, skipped 2, error 3, yet the table lists ERROR 3
        // before SKIP 2, so the argument order differs from the row order.
        String body = util.emailBody("smoke", "shop", "qa", "linux", "chrome", 5, 1, 2, 3,
                "http://localhost/report.zip", config(), null);
        assertTrue(body.contains(row("PASS", 5) + row("FAIL", 1) + row("ERROR", 3) + row("SKIP", 2) + row("OTHER", 0)),
                body);
        assertTrue(body.contains("<a href='http://localhost/report.zip'>"), body);
        // A null device leaves out the device row entirely.
        assertFalse(body.contains("device"), body);

        // A whitespace-only URL is treated as no URL, so no link is added and the table ends the
        // body.
        body = util.emailBody("smoke", "shop", "qa", "linux", "chrome", 5, 1, 2, 3, " ", config(), null);
        assertTrue(body.endsWith("</tbody></table>"), body);
    }

    @Test
    void getPropertyFallsBackToTheDefaultForAMissingOrEmptyKey() {
        // An empty value falls back to the default just like a missing key, whereas
        // ConfigProperties.getProperty returns the empty value as stored.
        ConfigProperties config = config("REPORT_TIMEZONE", "");
        assertEquals("UTC", util.getProperty(config, "REPORT_TIMEZONE", "UTC"));
        assertEquals("UTC", util.getProperty(config, "MISSING", "UTC"));
        assertEquals("Europe/Paris",
                util.getProperty(config("REPORT_TIMEZONE", "Europe/Paris"), "REPORT_TIMEZONE", "UTC"));
    }
}
