/*
 * Checks that restarting the TestHost keeps the plugin's stored state. The test connects and turns
 * synchronization on with one request, then adds a day to the server data. It restarts with a
 * users file and expects the job gone from the old scheduler and runnable on the new one, the
 * settings still on, and worklogs for both days.
 */
package io.calamari.jira.sync.absenceissue;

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

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SynchronizationRunnerImplTest {

    /**
     * Id the runner's job is looked up by: SynchronizationRunner's class name plus ".Job".
     */
    private static final JobId JOB = JobId.of(SynchronizationRunner.class.getName() + ".Job");

    @TempDir
    Path dir;

    @Test
    void restartKeepsWhatWasStoredRestoresTheUserAndSchedulesTheJobAgain() throws Exception {
        try (TestHost host = new TestHost(dir, request(1, 1, "anna@example.com", "APPROVED", "2:28800"))) {
            host.connectAndTurnOn();
            // Scheduler from before the restart, kept to show afterwards that the job is no longer
            // on it.
            SchedulerService before = host.component(SchedulerService.class);
            host.data(request(1, 1, "anna@example.com", "APPROVED", "2:28800", "3:3600"));

            host.restart(Path.of("stubs/users.csv"));
            assertNull(before.getJobDetails(JOB));
            assertTrue(host.component(SchedulerService.class).getJobDetails(JOB).isRunnable());
            assertTrue(host.get(REST + "get", "admin").body().startsWith(
                    "{\"connectedToCalamari\":true,\"synchronizeAbsenceRequestsToWorklog\":true,"));
            // 28800 seconds become 480 and 3600 become 60, i.e. minutes; the day-3 worklog exists
            // even though that day was added only just before the restart.
            assertEquals(List.of(worklog("anna@example.com", 2, 480), worklog("anna@example.com", 3, 60)), host.worklogs(1));
            JiraFasade jira = host.service(JiraFasade.class);
            // Takes an id found through the issue's worklogs, then checks that fetching by that id
            // returns the same worklog.
            long id = jira.getWorklogsOfIssue(host.issueOf(1)).get(0).getJiraWorklogId();
            assertEquals(id, jira.getWorklog(id).orElseThrow().getJiraWorklogId());
        }
    }
}
