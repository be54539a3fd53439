/*
 * Builds the subject line and HTML body of a test-report email. The Report-based overloads read
 * suite, environment, OS and browser from the report's execution report and environment info, and
 * return null when either is missing. The count-based overloads take those values directly. Every
 * body path ends in the private emailBody, which renders a two-column HTML table of non-empty
 * fields, the per-status counts and the current time, plus an optional download button. The
 * timestamp's zone comes from the REPORT_TIMEZONE property through getProperty and defaults to
 * America/New_York.
 */
package com.ch.email;

import com.ch.config.ConfigProperties;
import com.ch.exception.PropertyNotFoundException;
import com.ch.model.EnvironmentInfo;
import com.ch.model.ExecutionReport;
import com.ch.model.Report;
import com.ch.model.TestReport;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class EmailUtility {

    private static final Logger LOGGER = Logger.getLogger(EmailUtility.class.getName());

    /**
     * Returns null when the report has no execution report or no environment info. A null subject
     * makes the sending service log a warning instead of sending.
     */
    public String emailSubject(Report report, ConfigProperties configProperties) {
        if (report.getExecutionReport() != null && report.getExecutionReport().getEnvironmentInfo() != null) {
            EnvironmentInfo envInfo = report.getExecutionReport().getEnvironmentInfo();
            ExecutionReport executionReport = report.getExecutionReport();
            return emailSubject(envInfo.getSuite(), executionReport.getSite(), envInfo.getEnvironment(),
                    envInfo.getOs(), envInfo.getBrowserName(), configProperties);
        }
        return null;
    }

    /**
     * Each field is followed by a bar even when it is blank. With environment "qa", suite "smoke",
     * no OS and browser "chrome", the result reads "Test Execution Report - qa|smoke||chrome|"
     * followed by the current time in the configured zone.
     */
    public String emailSubject(String suiteName, String siteName, String environment, String os, String browserName,
            ConfigProperties configProperties) {
        StringBuilder subject = new StringBuilder("Test Execution Report - ");
        appendNotNulls(environment, subject, "|");
        appendNotNulls(suiteName, subject, "|");
        appendNotNulls(os, subject, "|");
        appendNotNulls(browserName, subject, "|");
        String timeZone = getProperty(configProperties, "REPORT_TIMEZONE", "America/New_York");
        subject.append(getAppendableCurrentDate("MMM dd yyyy hh:mm:ss a z", timeZone));
        return subject.toString();
    }

    /**
     * Counts statuses from the report's test reports and passes a null download URL, so the body
     * has no download button. Returns null under the same condition as emailSubject.
     */
    public String emailBody(Report report, ConfigProperties configProperties) {
        if (report.getExecutionReport() != null && report.getExecutionReport().getEnvironmentInfo() != null) {
            EnvironmentInfo envInfo = report.getExecutionReport().getEnvironmentInfo();
            ExecutionReport executionReport = report.getExecutionReport();
            Map<String, Integer> testStatusMap = testStatusDistribution(report.getTestReports());
            return emailBody(envInfo.getSuite(), executionReport.getSite(), envInfo.getEnvironment(), envInfo.getOs(),
                    envInfo.getBrowserName(), testStatusMap, null, configProperties, envInfo.getDeviceName());
        }
        return null;
    }

    /**
     * Same as the two-argument version, except that a non-blank downLoadURL adds a download button
     * after the table.
     */
    public String emailBody(Report report, String downLoadURL, ConfigProperties configProperties) {
        if (report.getExecutionReport() != null && report.getExecutionReport().getEnvironmentInfo() != null) {
            EnvironmentInfo envInfo = report.getExecutionReport().getEnvironmentInfo();
            ExecutionReport executionReport = report.getExecutionReport();
            Map<String, Integer> testStatusMap = testStatusDistribution(report.getTestReports());
            return emailBody(envInfo.getSuite(), executionReport.getSite(), envInfo.getEnvironment(), envInfo.getOs(),
                    envInfo.getBrowserName(), testStatusMap, downLoadURL, configProperties, envInfo.getDeviceName());
        }
        return null;
    }

    public String emailBody(String suiteName, String siteName, String environment, String os, String browserName,
            int passCount, int failCount, int skippedCount, int errorCount, ConfigProperties configProperties,
            String device) {
        // The public parameters run pass, fail, skipped, error, while testStatusDistribution takes
        // pass, fail, error, skip, other. The arguments are reordered here to match by meaning,
        // and OTHER is always 0.
        Map<String, Integer> testStatusMap = testStatusDistribution(passCount, failCount, errorCount, skippedCount, 0);
        return emailBody(suiteName, siteName, environment, os, browserName, testStatusMap, null, configProperties,
                device);
    }

    public String emailBody(String suiteName, String siteName, String environment, String os, String browserName,
            int passCount, int failCount, int skippedCount, int errorCount, String downLoadURL,
            ConfigProperties configProperties, String device) {
        Map<String, Integer> testStatusMap = testStatusDistribution(passCount, failCount, errorCount, skippedCount, 0);
        return emailBody(suiteName, siteName, environment, os, browserName, testStatusMap, downLoadURL,
                configProperties, device);
    }

    private String emailBody(String suiteName, String siteName, String environment, String os, String browserName,
            Map<String, Integer> testStatusMap, String downLoadURL, ConfigProperties configProperties,
            String deviceName) {
        // Rows appear in a fixed order: environment, suite, OS, browser, the optional device, the
        // five status counts, then DateTime.
        StringBuilder emailBody = new StringBuilder("<h2 style=\"color: #2e6c80;\">Test Summary:</h2>");
        emailBody.append("<table><tbody>");
        appendInfo(emailBody, "Environment", environment);
        appendInfo(emailBody, "Suite", capitalize(suiteName));
        appendInfo(emailBody, "OS", capitalize(os));
        appendInfo(emailBody, "Browser", capitalize(browserName));
        // isAllEmpty on one argument is true for null or "", so those values add no device row. A
        // value of only spaces still gets a row.
        if (!StringUtils.isAllEmpty(deviceName)) {
            appendInfo(emailBody, "device", deviceName);
        }

        String timeZone = getProperty(configProperties, "REPORT_TIMEZONE", "America/New_York");

        String dateTime = getAppendableCurrentDate("MMM dd yyyy hh:mm:ss a z", timeZone);

        if (!testStatusMap.isEmpty()) {
            // Entries come out in insertion order: PASS, FAIL, ERROR, SKIP, OTHER. A zero count
            // renders as "0", which is non-empty, so all five rows always appear.
            testStatusMap.forEach((k, v) -> appendInfo(emailBody, k, v.toString()));
        }
        appendInfo(emailBody, "DateTime", dateTime);
        emailBody.append("</tbody></table>");

        if (StringUtils.isNotBlank(downLoadURL)) {
            emailBody.append(appendDownLoadUrl(downLoadURL));
        }

        return emailBody.toString();
    }

    /**
     * Returns an HTML fragment: a heading with a note on 30-day availability, then the URL
     * inserted as given into a single-quoted href wrapped around a styled button.
     */
    private String appendDownLoadUrl(String downLoadURL) {
        StringBuilder downLoadLink = new StringBuilder("<h3 style=\"color:black\">");
        downLoadLink.append(
                "<p> Download Report by clicking on the button below. The report is available for 30 days.</p>");
        downLoadLink.append("<a href='" + downLoadURL + "'>");
        downLoadLink.append(
                "<button style=\"background-color: #009EEB;border: 1px solid black;color: white;padding: 5px 10px;text-align: center;display: inline-block;font-size: 20px;margin: 10px 30px;cursor: pointer;width:380px;\"> Download Report</button>");
        downLoadLink.append("</a>");

        return downLoadLink.toString();
    }

    /**
     * Appends the name only when it has non-whitespace text, but appends the delimiter whenever
     * the delimiter is non-blank. A missing field therefore still leaves its separator.
     */
    private void appendNotNulls(String name, StringBuilder builder, String delimiter) {
        if (StringUtils.isNoneBlank(name)) {
            builder.append(name);
        }
        if (StringUtils.isNoneBlank(delimiter)) {
            builder.append(delimiter);
        }
    }

    /**
     * Writes one table row holding key and value. A null or empty value produces no row, which is
     * how optional fields drop out of the body.
     */
    private void appendInfo(StringBuilder builder, String key, String value) {
        if (StringUtils.isNotEmpty(value)) {
            builder.append("<tr><td style=\"color: #2e6c80;\">");
            builder.append(key);
            builder.append("</td><td>");
            builder.append(value);
            builder.append("</td></tr>");
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared.
     * TimeZone.getTimeZone returns GMT for an unrecognised id instead of failing.
     */
    private String getAppendableCurrentDate(String format, String timeZoneStr) {
        DateFormat df = new SimpleDateFormat(format);
        if (timeZoneStr != null) {
            df.setTimeZone(TimeZone.getTimeZone(timeZoneStr));
        } else {
            df.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        }
        return df.format(new Date());
    }

    /**
     * Upper-cases only the first character and leaves the rest as is, so "chrome" becomes "Chrome"
     * and "mAC" becomes "MAC". Null and empty strings are returned unchanged.
     */
    private String capitalize(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * All five counts start at zero, so a null or empty list still yields the full map with zeros.
     */
    private Map<String, Integer> testStatusDistribution(List<TestReport> testReports) {
        Map<String, Integer> countMap = new LinkedHashMap<>();
        countMap.put("PASS", 0);
        countMap.put("FAIL", 0);
        countMap.put("ERROR", 0);
        countMap.put("SKIP", 0);
        countMap.put("OTHER", 0);

        if (testReports != null && testReports.size() > 0) {

            int pass = 0;
            int fail = 0;
            int error = 0;
            int skip = 0;
            int other = 0;

            for (TestReport testReport : testReports) {
                // Any status other than the four named ones is counted as OTHER. A null status
                // makes the switch throw NullPointerException.
                switch (testReport.getStatus()) {
                case PASS:
                    pass++;
                    break;
                case FAIL:
                    fail++;
                    break;
                case ERROR:
                    error++;
                    break;
                case SKIP:
                    skip++;
                    break;
                default:
                    other++;
                }
            }

            countMap.put("PASS", pass);
            countMap.put("FAIL", fail);
            countMap.put("ERROR", error);
            countMap.put("SKIP", skip);
            countMap.put("OTHER", other);
        }

        return countMap;
    }

    private Map<String, Integer> testStatusDistribution(int pass, int fail, int error, int skip, int other) {
        Map<String, Integer> countMap = new LinkedHashMap<>();

        countMap.put("PASS", pass);
        countMap.put("FAIL", fail);
        countMap.put("ERROR", error);
        countMap.put("SKIP", skip);
        countMap.put("OTHER", other);

        return countMap;
    }

    /**
     * Returns defaultValue both when the key is missing, which logs a warning, and when its value
     * is null or empty, which logs nothing. For example, REPORT_TIMEZONE set to "" yields
     * "America/New_York".
     */
    public String getProperty(ConfigProperties config, String propertyName, String defaultValue) {
        String returnValue = defaultValue;
        try {
            if (StringUtils.isNotEmpty(config.getProperty(propertyName))) {
                returnValue = config.getProperty(propertyName);

            }

        } catch (PropertyNotFoundException e) {
            LOGGER.warning(MessageFormat.format("Property {0} not found using default value {1}", propertyName,
                    defaultValue));
        }
        return returnValue;
    }
}
