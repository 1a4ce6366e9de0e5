/*
 * Exercises JiraFasade through the host's exported service. It covers finding users by e-mail,
 * logging work given in seconds with its rounding and refusals, and removing a worklog after its
 * author's user entry changes. Failures come back as Either's left side holding a message, and the
 * tests match parts of that text.
 */
package io.calamari.jira.jirafacade;

import static io.calamari.jira.TestHost.request;
import static io.calamari.jira.TestHost.worklog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.calamari.jira.TestHost;
import io.vavr.control.Either;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JiraFasadeImplTest {

    @TempDir
    Path dir;

    @Test
    void usersAreFoundByEmailInAnyCaseButNotWhenInactive() throws Exception {
        try (TestHost host = new TestHost(dir)) {
            JiraFasade jira = host.service(JiraFasade.class);
            // Case is ignored on lookup; carl and nobody must both come back empty.
            assertTrue(jira.findUserByEmail("anna@example.com").isPresent());
            assertTrue(jira.findUserByEmail("ben.smith@example.com").isPresent());
            assertTrue(jira.findUserByEmail("BEN.SMITH@EXAMPLE.COM").isPresent());
            assertFalse(jira.findUserByEmail("carl@example.com").isPresent());
            assertFalse(jira.findUserByEmail("nobody@example.com").isPresent());
        }
    }

    @Test
    void workIsLoggedInWholeMinutesOfAtLeastOne() throws Exception {
        try (TestHost host = new TestHost(dir, request(1, 1, "anna@example.com", "PENDING", "1:60"))) {
            host.connectAndTurnOn();
            JiraFasade jira = host.service(JiraFasade.class);
            long issue = host.issueOf(1);
            LocalDate day = LocalDate.parse(TestHost.MONTH.toString());

            // describe prints timeSpent / 60, so 150 s shows as 2m.
            Either<String, JiraWorklog> logged = jira.logWorkInSeconds(issue, "anna@example.com", day, 150L);
            assertEquals(worklog("anna@example.com", 0, 2), TestHost.describe(logged.get()));
            // Both 0 s and 59 s are refused, each with a different message.
            assertTrue(jira.logWorkInSeconds(issue, "anna@example.com", day, 0L).getLeft().startsWith("JIRA can not log 0m"));
            assertTrue(jira.logWorkInSeconds(issue, "anna@example.com", day, 59L).getLeft()
                    .contains("[key:timeLogged, value:Time spent must be at least one minute.]"));
            // carl's attempt returns a message with Jira's sign-in error after an arrow.
            assertTrue(jira.logWorkInSeconds(issue, "carl@example.com", day, 600L).getLeft()
                    .contains("-> You must be signed in to log work."));
            assertTrue(jira.logWorkInSeconds(-1L, "anna@example.com", day, 600L).getLeft().startsWith("did not find issue"));
            // Request 1 is PENDING, so the sync logged nothing; the only worklog is the 150-second
            // one.
            assertEquals(List.of(worklog("anna@example.com", 0, 2)), host.worklogs(1));
        }
    }

    @Test
    void removingAWorklogFallsBackToTheServiceUser() throws Exception {
        try (TestHost host = new TestHost(dir, request(1, 1, "anna@example.com", "APPROVED", "1:3600"))) {
            host.connectAndTurnOn();
            Path users = dir.resolve("users.csv");
            // In a copy of the users file, the flag after anna's e-mail is flipped from true to
            // false, and the host restarts on that copy.
            Files.writeString(users, Files.readString(Path.of("stubs/users.csv"))
                    .replace("anna@example.com,true", "anna@example.com,false"));
            host.restart(users);

            JiraFasade jira = host.service(JiraFasade.class);
            // Removal still empties the issue's worklogs after anna's flag has changed.
            jira.removeWorklog(jira.getWorklogsOfIssue(host.issueOf(1)).get(0).getJiraWorklogId());
            assertEquals(List.of(), host.worklogs(1));
        }
    }
}
