/*
 * Exercises the store of invalid absence requests in IssueSynchronizationDao against the
 * ActiveObjects of a TestHost rooted in a JUnit temporary folder. The one test writes requests
 * through the DAO, plus one bare entity straight through ActiveObjects. It then reads them back
 * both as error logs and as requests. Last, it removes one request and counts the day rows left.
 */
package io.calamari.jira.sync.absenceissue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.atlassian.activeobjects.external.ActiveObjects;

import io.calamari.jira.TestHost;
import io.calamari.jira.calamariserver.CalamariAbsenceRequest;
import io.calamari.jira.config.servlet.RequestErrorLog;

import java.nio.file.Path;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IssueSynchronizationDaoImplTest {

    @TempDir
    Path dir;

    private static CalamariAbsenceRequest request(long id, String... days) {
        CalamariAbsenceRequest.Builder builder = CalamariAbsenceRequest.Builder.absenceRequest()
                .id(id).typeId(1L).employee(id * 10, "e" + id + "@example.com").statusApproved();
        for (String day : days) {
            builder.addDay(LocalDate.parse(day), 3600L);
        }
        return builder.build();
    }

    @Test
    void invalidRequestsAreStoredWithTheirDaysListedNewestFirstAndRemovedWithTheirDays() throws Exception {
        try (TestHost host = new TestHost(dir)) {
            IssueSynchronizationDao dao = host.component(IssueSynchronizationDao.class);
            ActiveObjects ao = host.component(ActiveObjects.class);
            String longMessage = "x".repeat(1000);
            dao.storeInvalidAbsenceRequestWithErrorMessage(request(1, "2026-03-02", "2026-03-03"), longMessage);
            dao.storeInvalidAbsenceRequest(request(2, "2026-05-04"));
            // Created with no day rows at all, so the DAO's listing has to place a request that
            // has no dates.
            InvalidAbsenceRequestEntity undated = ao.create(InvalidAbsenceRequestEntity.class);
            undated.setAbsenceRequestId(3L);
            undated.save();
            dao.storeInvalidAbsenceRequestWithErrorMessage(request(4, "2025-12-31"), "old");

            // Newest dates first: 2 (2026-05-04), then 1 (2026-03-02 to 03), then 4 (2025-12-31),
            // and the undated 3 last.
            assertEquals(List.of(2L, 1L, 4L, 3L), dao.getRequestErrorLogsBaseOnInvalidAbsenceRequests().stream()
                    .map(RequestErrorLog::getAbsenceRequestId).toList());
            // Index 1 is request 1 in the order above; its 1000-character message must come back
            // whole, and its dates as "first - last".
            RequestErrorLog first = dao.getRequestErrorLogsBaseOnInvalidAbsenceRequests().get(1);
            assertEquals(longMessage, first.getErrorMessage());
            assertEquals("2026-03-02 - 2026-03-03", first.getAbsenceDates());

            CalamariAbsenceRequest readBack = dao.getInvalidAbsenceRequests().stream()
                    .filter(r -> r.getId() == 1L).findFirst().orElseThrow();
            // Sorted before comparing, so the check doesn't depend on the order in which the DAO
            // hands back the days.
            assertEquals(List.of("2026-03-02", "2026-03-03"), readBack.getDays().stream()
                    .map(d -> d.getDate().toString()).sorted().toList());
            assertEquals(7200L, readBack.getAmountSeconds());
            // Four requests were stored and the error-log list holds all four, yet three are
            // expected here.
            assertEquals(3, dao.getInvalidAbsenceRequests().size());

            dao.removeInvalidAbsenceRequest(1L);
            assertEquals(List.of(2L, 4L, 3L), dao.getRequestErrorLogsBaseOnInvalidAbsenceRequests().stream()
                    .map(RequestErrorLog::getAbsenceRequestId).toList());
            // Request 1's two day rows went with it; the two left are the single days of requests
            // 2 and 4.
            assertEquals(2, ao.find(InvalidAbsenceRequestDayEntity.class).length);
        }
    }
}
