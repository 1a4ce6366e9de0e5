/*
 * Drives the REST configuration endpoints over HTTP through TestHost: get, connect, and turning
 * the absence-request worklog sync on and off. The tests also check the effect on the scheduler
 * job, the CALAMARI project and the worklogs. Calls without credentials get 401, calls from anna
 * get 403, and only admin calls change state. Each test builds its own host on a temporary
 * directory, so stored configuration does not carry from one test to the next.
 */
package io.calamari.jira.config;

import static io.calamari.jira.TestHost.REST;
import static io.calamari.jira.TestHost.request;
import static io.calamari.jira.TestHost.worklog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.JobId;

import io.calamari.jira.TestHost;
import io.calamari.jira.jirafacade.JiraFasade;
import io.calamari.jira.jirafacade.JiraProject;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationEndpointTest {

    /**
     * The job id the sync is expected under; tests look it up through SchedulerService.
     */
    private static final String JOB = "io.calamari.jira.sync.absenceissue.SynchronizationRunner.Job";
    /**
     * The exact JSON that get returns before any connect: both flags false and the three
     * connection fields null.
     */
    private static final String NOT_CONNECTED = "{\"connectedToCalamari\":false,\"synchronizeAbsenceRequestsToWorklog\":false,"
            + "\"apikey\":null,\"domain\":null,\"baseUrl\":null}";

    @TempDir
    Path dir;

    @Test
    void connectStoresTheConnectionThatGetShows() throws Exception {
        try (TestHost host = new TestHost(dir)) {
            assertEquals(401, host.get(REST + "get", null).statusCode());
            assertEquals(403, host.get(REST + "get", "anna").statusCode());
            assertEquals(403, host.post(REST + "connect", "anna", "{\"domain\": \"acme\", \"apiKey\": \"key\"}").statusCode());
            assertEquals(NOT_CONNECTED, host.get(REST + "get", "admin").body());

            // Connect answers with the bare text true or false instead of a status code.
            assertEquals("true", host.post(REST + "connect", "admin", "{\"domain\": \"acme\", \"apiKey\": \"key\"}").body());

            String config = host.get(REST + "get", "admin").body();
            // The stored base address holds the absence server's free port, so only its start and
            // its /acme/api ending are fixed.
            assertTrue(config.startsWith("{\"connectedToCalamari\":true,\"synchronizeAbsenceRequestsToWorklog\":false,"
                    + "\"apikey\":\"key\",\"domain\":\"acme\",\"baseUrl\":\"http://127.0.0.1:"), config);
            assertTrue(config.endsWith("/acme/api\"}"), config);
        }
    }

    @Test
    void connectWithAnInvalidDomainOrARefusedKeyAnswersFalseAndStoresNoConnection() throws Exception {
        try (TestHost host = new TestHost(dir)) {
            // Three ways to fail: a domain with a space, a domain with a slash, and a key the
            // absence server refuses because its data expects "key".
            for (String body : List.of("{\"domain\": \"ac me\", \"apiKey\": \"key\"}",
                    "{\"domain\": \"acme/x\", \"apiKey\": \"key\"}",
                    "{\"domain\": \"acme\", \"apiKey\": \"wrong\"}")) {
                assertEquals("false", host.post(REST + "connect", "admin", body).body(), body);
            }
            // A failed connect leaves the stored configuration untouched.
            assertEquals(NOT_CONNECTED, host.get(REST + "get", "admin").body());
        }
    }

    @Test
    void turningOnNeedsAConnection() throws Exception {
        try (TestHost host = new TestHost(dir)) {
            // Turning on without a connection answers 500 and schedules no job.
            assertEquals(500, host.post(REST + "absence-request-worklog-sync/turn-on", "admin", "").statusCode());
            assertEquals("false", host.get(REST + "absence-request-worklog-sync/is-turned-on", "admin").body());
            assertNull(host.component(SchedulerService.class).getJobDetails(JobId.of(JOB)));
        }
    }

    @Test
    void turningOnCreatesTheProjectAndSchedulesTheJobAndTurningOffStopsIt() throws Exception {
        try (TestHost host = new TestHost(dir, request(1, 1, "anna@example.com", "APPROVED", "2:28800"))) {
            SchedulerService scheduler = host.component(SchedulerService.class);
            host.connectAndTurnOn();
            assertEquals("true", host.get(REST + "absence-request-worklog-sync/is-turned-on", "admin").body());
            assertEquals("Calamari", host.service(JiraFasade.class).getJiraProjectByKey("CALAMARI").orElseThrow().getName());
            assertTrue(scheduler.getJobDetails(JobId.of(JOB)).isRunnable());
            // The first run logs request 1's 28800 s as 480 minutes on day 2 of the month.
            assertEquals(List.of(worklog("anna@example.com", 2, 480)), host.worklogs(1));

            assertEquals(403, host.post(REST + "absence-request-worklog-sync/turn-off", "anna", "").statusCode());
            // Turn-off answers 204 and unschedules the job, so getJobDetails returns null below.
            assertEquals(204, host.post(REST + "absence-request-worklog-sync/turn-off", "admin", "").statusCode());
            assertEquals(403, host.post(REST + "absence-request-worklog-sync/turn-on", "anna", "").statusCode());
            assertEquals("false", host.get(REST + "absence-request-worklog-sync/is-turned-on", "admin").body());
            assertNull(scheduler.getJobDetails(JobId.of(JOB)));

            // With the sync off, the data gains request 2. Turning on again and waiting for the
            // run logs its 3600 s as 60 minutes, while request 1 stays logged only once.
            host.data(request(1, 1, "anna@example.com", "APPROVED", "2:28800"),
                    request(2, 1, "anna@example.com", "APPROVED", "5:3600"));
            host.post(REST + "absence-request-worklog-sync/turn-on", "admin", "");
            host.awaitScheduledRuns();
            assertEquals(List.of(worklog("anna@example.com", 2, 480), worklog("anna@example.com", 5, 60)), host.worklogs(1));
        }
    }

    @Test
    void turningOnUsesAnExistingProjectWithTheKey() throws Exception {
        try (TestHost host = new TestHost(dir)) {
            JiraFasade jira = host.service(JiraFasade.class);
            // The project is created as the Jira user with this e-mail.
            jira.setUserToWorkWith("admin@example.com");
            JiraProject project = new JiraProject();
            project.setName("Absences");
            project.setKey("CALAMARI");
            Long id = jira.createJiraProject(project).getId();

            host.connectAndTurnOn();
            // When a project with key CALAMARI already exists, turn-on stores that project's id
            // and keeps its name, Absences, instead of making a new one.
            assertEquals(id, host.component(ConfigurationService.class).getProjectIdToSyncAbsenceRequestsWithWorklog().orElseThrow());
            assertEquals("Absences", jira.getJiraProjectById(id).orElseThrow().getName());
        }
    }
}
