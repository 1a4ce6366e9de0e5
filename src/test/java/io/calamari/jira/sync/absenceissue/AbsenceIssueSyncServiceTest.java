/*
 * Runs whole synchronizations against the absence server's data and checks the resulting Jira
 * worklogs, synchro table and error log. connectAndTurnOn makes the first scheduled run; later
 * runs are started directly with synchronize after the data file is rewritten. Worklogs go on one
 * issue per absence type, under the Jira user matched by e-mail, and each day's seconds become
 * minutes.
 */
package io.calamari.jira.sync.absenceissue;

import static io.calamari.jira.TestHost.request;
import static io.calamari.jira.TestHost.worklog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.calamari.jira.TestHost;
import io.calamari.jira.calamariserver.CalamariAbsenceRequest;
import io.calamari.jira.config.servlet.RequestErrorLog;
import io.calamari.jira.jirafacade.JiraFasade;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbsenceIssueSyncServiceTest {

    private static final String ANNA = "anna@example.com";
    /**
     * Mixed-case spelling of ben's address. Worklogs show the e-mail as the Jira user has it, so
     * this spelling appears even when the request used lower case.
     */
    private static final String BEN = "Ben.Smith@example.com";

    @TempDir
    Path dir;

    /**
     * Keys the invalid requests' error logs by request id; Collectors.toMap throws on a duplicate
     * id, so each request may hold at most one log.
     */
    private static Map<Long, RequestErrorLog> errors(TestHost host) {
        return host.component(IssueSynchronizationDao.class).getRequestErrorLogsBaseOnInvalidAbsenceRequests().stream()
                .collect(Collectors.toMap(RequestErrorLog::getAbsenceRequestId, e -> e));
    }

    @Test
    void scheduledSyncMakesAnIssuePerTypeAndLogsApprovedDaysAsTheEmployees() throws Exception {
        try (TestHost host = new TestHost(dir,
                request(1, 1, ANNA, "APPROVED", "2:28800", "3:14400"),
                request(2, 2, "ben.smith@example.com", "PENDING_CANCELLATION", "4:3600"),
                request(3, 1, ANNA, "PENDING", "6:28800"),
                request(4, 2, ANNA, "CANCELLED", "7:28800"))) {
            host.connectAndTurnOn();

            assertEquals(List.of("Vacation", "Sick leave"), host.service(AbsenceIssueSyncService.class).getAbsenceTypes()
                    .stream().map(AbsenceType::getCalamariName).toList());
            // Only the APPROVED and PENDING_CANCELLATION requests are logged: 28800 s, 14400 s and
            // 3600 s become 480, 240 and 60 minutes, and the PENDING and CANCELLED requests add
            // nothing.
            assertEquals(List.of(worklog(ANNA, 2, 480), worklog(ANNA, 3, 240)), host.worklogs(1));
            assertEquals(List.of(worklog(BEN, 4, 60)), host.worklogs(2));
            // Every request lies in this month, which gives one record per absence type.
            assertEquals(2, host.component(IssueSynchronizationDao.class).getSynchroTable().getSynchroTableRecords().size());
            assertTrue(errors(host).isEmpty());

            // A second run over the same data makes no duplicate worklogs.
            host.synchronize();
            assertEquals(List.of(worklog(ANNA, 2, 480), worklog(ANNA, 3, 240)), host.worklogs(1));

            // A failed read keeps its month as it was; the others still sync.
            host.data(request(1, 1, ANNA, "APPROVED", "2:\"x\""), request(2, 2, BEN, "APPROVED", "4:7200"));
            host.synchronize();
            assertEquals(List.of(worklog(ANNA, 2, 480), worklog(ANNA, 3, 240)), host.worklogs(1));
            // Type 2's month did change, so ben's worklog is redone from 7200 s as 120 minutes.
            assertEquals(List.of(worklog(BEN, 4, 120)), host.worklogs(2));
            // A file whose key differs from the stored one makes every read fail, and the worklogs
            // stay as they were.
            Files.writeString(dir.resolve("absence-data.json"), "{\"apiKey\": \"other\"}");
            host.synchronize();
            assertEquals(List.of(worklog(BEN, 4, 120)), host.worklogs(2));
        }
    }

    @Test
    void onlyApprovedAndPendingCancellationStatusesKeepWorklogs() throws Exception {
        try (TestHost host = new TestHost(dir,
                request(1, 1, ANNA, "APPROVED", "2:28800"), request(2, 1, BEN, "APPROVED", "3:28800"))) {
            host.connectAndTurnOn();
            // Cancelling request 1 drops anna's worklog, while PENDING_CANCELLATION keeps ben's.
            host.data(request(1, 1, ANNA, "CANCELLED", "2:28800"), request(2, 1, BEN, "PENDING_CANCELLATION", "3:28800"));
            host.synchronize();
            assertEquals(List.of(worklog(BEN, 3, 480)), host.worklogs(1));

            host.data(request(1, 1, ANNA, "CANCELLED", "2:28800"), request(2, 1, BEN, "REJECTED", "3:28800"));
            host.synchronize();
            assertEquals(List.of(), host.worklogs(1));
        }
    }

    @Test
    void aChangedRequestIsLoggedAgain() throws Exception {
        try (TestHost host = new TestHost(dir, request(1, 1, ANNA, "APPROVED", "2:28800", "3:28800"))) {
            host.connectAndTurnOn();

            // Cutting day 3 from 28800 s to 3600 s redoes its worklog as 60 minutes.
            host.data(request(1, 1, ANNA, "APPROVED", "2:28800", "3:3600"));
            host.synchronize();
            assertEquals(List.of(worklog(ANNA, 2, 480), worklog(ANNA, 3, 60)), host.worklogs(1));

            // Moving the second day from offset 3 to 4 moves that worklog's date.
            host.data(request(1, 1, ANNA, "APPROVED", "2:28800", "4:3600"));
            host.synchronize();
            assertEquals(List.of(worklog(ANNA, 2, 480), worklog(ANNA, 4, 60)), host.worklogs(1));

            // Switching the request to type 2 moves its worklogs from type 1's issue to type 2's.
            host.data(request(1, 2, ANNA, "APPROVED", "2:28800", "4:3600"));
            host.synchronize();
            assertEquals(List.of(), host.worklogs(1));
            assertEquals(List.of(worklog(ANNA, 2, 480), worklog(ANNA, 4, 60)), host.worklogs(2));

            JiraFasade jira = host.service(JiraFasade.class);
            // Request 2 is added so that the month's data differs; after the run, request 1's
            // removed worklog is back, and the PENDING request adds none.
            jira.removeWorklog(jira.getWorklogsOfIssue(host.issueOf(2)).get(0).getJiraWorklogId());
            host.data(request(1, 2, ANNA, "APPROVED", "2:28800", "4:3600"), request(2, 2, BEN, "PENDING", "9:60"));
            host.synchronize();
            assertEquals(List.of(worklog(ANNA, 2, 480), worklog(ANNA, 4, 60)), host.worklogs(2));
        }
    }

    @Test
    void zeroSecondDaysAreSkippedAndTheFirstFailedDayMarksTheRequestInvalid() throws Exception {
        // Day 2's zero seconds are skipped, day 3's 90 s shows as 1 minute, and day 4's 59 s
        // fails, after which day 5 is never logged.
        try (TestHost host = new TestHost(dir, request(1, 1, ANNA, "APPROVED", "2:0", "3:90", "4:59", "5:28800"),
                request(2, 2, "nobody@example.com", "APPROVED", "2:28800"))) {
            host.connectAndTurnOn();

            assertEquals(List.of(worklog(ANNA, 3, 1)), host.worklogs(1));
            Map<Long, RequestErrorLog> errors = errors(host);
            assertTrue(errors.get(1L).getErrorMessage().contains("Time spent must be at least one minute."), errors.get(1L).getErrorMessage());
            // Request 2's e-mail has no Jira user, so its log holds only that message.
            assertEquals("No Jira user with given e-mail", errors.get(2L).getErrorMessage());
        }
    }

    @Test
    void invalidRequestsAreRetriedWithinTwelveMonthsAndWithASyncedType() throws Exception {
        // Request 2's only day lies 400 days before this month, beyond twelve months.
        try (TestHost host = new TestHost(dir, request(1, 1, "nobody@example.com", "APPROVED", "2:28800"),
                request(2, 1, "nobody@example.com", "APPROVED", "-400:28800"))) {
            host.connectAndTurnOn();
            IssueSynchronizationDao dao = host.component(IssueSynchronizationDao.class);
            // Request 3 is stored directly as invalid, with type 9, which no synced type has.
            dao.storeInvalidAbsenceRequestWithErrorMessage(CalamariAbsenceRequest.Builder.absenceRequest()
                    .id(3L).typeId(9L).employee(30, "nobody@example.com").statusApproved()
                    .addDay(org.joda.time.LocalDate.now(), 3600L).build(), "unsynced type");
            Map<Long, RequestErrorLog> before = errors(host);
            // The pause lets a retried request's new error time differ from the old one.
            Thread.sleep(20);

            host.synchronize();
            Map<Long, RequestErrorLog> after = errors(host);
            // Only request 1, which is recent and of a synced type, is retried and gets a new
            // error time.
            assertNotEquals(before.get(1L).getErrorDateTime(), after.get(1L).getErrorDateTime());
            assertEquals(before.get(2L).getErrorDateTime(), after.get(2L).getErrorDateTime());
            assertEquals(before.get(3L).getErrorDateTime(), after.get(3L).getErrorDateTime());
        }
    }

    @Test
    void requestsGoneFromTheServerLoseTheirWorklogsAndAnEmptyMonthItsRecord() throws Exception {
        try (TestHost host = new TestHost(dir, request(1, 1, ANNA, "APPROVED", "2:28800"),
                request(2, 1, "nobody@example.com", "APPROVED", "3:28800"), request(3, 2, BEN, "APPROVED", "3:60"))) {
            host.connectAndTurnOn();
            IssueSynchronizationDao dao = host.component(IssueSynchronizationDao.class);
            assertEquals(1, dao.getInvalidAbsenceRequests().size());

            // Requests 1 and 2 leave the data: anna's worklog is removed, the invalid entry is
            // dropped, and type 1's now-empty month loses its record.
            host.data(request(3, 2, BEN, "APPROVED", "3:60"));
            host.synchronize();
            assertEquals(List.of(), host.worklogs(1));
            assertEquals(List.of(worklog(BEN, 3, 1)), host.worklogs(2));
            assertEquals(List.of(), dao.getInvalidAbsenceRequests());
            assertEquals(List.of(2L), dao.getSynchroTable().getSynchroTableRecords().stream()
                    .map(r -> r.getAbsenceType()).toList());
        }
    }
}
