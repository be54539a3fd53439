/*
 * Loads mail settings from the properties file named by the first argument, builds a fixed sample
 * Report, and hands both to EmailService.email along with the file named by the second argument.
 * The Report links an EnvironmentInfo into an ExecutionReport, then that ExecutionReport and a
 * list of TestReports into the Report; the device name is never set.
 */
import com.ch.config.ConfigProperties;
import com.ch.email.service.EmailService;
import com.ch.model.EnvironmentInfo;
import com.ch.model.ExecutionReport;
import com.ch.model.Report;
import com.ch.model.Status;
import com.ch.model.TestReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Mails a small test execution report with the file named on the command line attached.
 * Usage: SendReport email.properties report-file
 */
public class SendReport {

    /**
     * args[0] is the properties file and args[1] the file to attach; with fewer than two arguments
     * an ArrayIndexOutOfBoundsException is thrown before any mail is sent.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        // try-with-resources closes the stream whether load finishes or throws.
        try (InputStream in = new FileInputStream(args[0])) {
            properties.load(in);
        }

        EnvironmentInfo envInfo = new EnvironmentInfo();
        envInfo.setEnvironment("qa");
        envInfo.setSuite("smoke");
        envInfo.setOs("linux");
        envInfo.setBrowserName("chrome");
        ExecutionReport executionReport = new ExecutionReport();
        executionReport.setSite("shop");
        executionReport.setEnvironmentInfo(envInfo);
        List<TestReport> testReports = new ArrayList<>();
        // One TestReport per entry, in this order: two PASS, one FAIL and one SKIP.
        for (Status status : new Status[] { Status.PASS, Status.PASS, Status.FAIL, Status.SKIP }) {
            TestReport testReport = new TestReport();
            testReport.setStatus(status);
            testReports.add(testReport);
        }
        Report report = new Report();
        report.setExecutionReport(executionReport);
        report.setTestReports(testReports);

        // ConfigProperties keeps a reference to the loaded Properties rather than a copy, and
        // because main declares throws Exception, any failure here ends the program.
        new EmailService().email(report, new File(args[1]), new ConfigProperties(properties));
    }
}
