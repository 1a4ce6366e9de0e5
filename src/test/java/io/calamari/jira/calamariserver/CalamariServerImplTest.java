/*
 * Checks the CalamariServer service that the plugin exports, against the absence server that
 * TestHost feeds. Before connect, each read returns null; after connect, the service returns the
 * types, one type's requests for a month, and the synchro table. The test then rebuilds a record
 * from that month's hash and expects the table to report it unchanged.
 */
package io.calamari.jira.calamariserver;

import static io.calamari.jira.TestHost.MONTH;
import static io.calamari.jira.TestHost.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.calamari.jira.TestHost;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CalamariServerImplTest {

    @TempDir
    Path dir;

    @Test
    void exportedServerReadsTypesRequestsOfAMonthAndTheSynchroTable() throws Exception {
        try (TestHost host = new TestHost(dir, request(1, 1, "anna@example.com", "APPROVED", "2:28800"),
                request(2, 1, "anna@example.com", "APPROVED", "40:28800"), request(3, 2, "ben@example.com", "PENDING", "3:600"))) {
            CalamariServer server = host.service(CalamariServer.class);
            // Nothing is connected yet, so all three reads give null rather than throwing.
            assertNull(server.getAbsenceTypes());
            assertNull(server.getAbsenceRequests(1L, MONTH.getMonthValue(), MONTH.getYear()));
            assertNull(server.getSynchroTable());
            host.post(TestHost.REST + "connect", "admin", "{\"domain\": \"acme\", \"apiKey\": \"key\"}");

            assertEquals(List.of("Vacation", "Sick leave"), server.getAbsenceTypes().stream().map(CalamariAbsenceType::getName).toList());
            AbsenceRequestsResponse requests = server.getAbsenceRequests(1L, MONTH.getMonthValue(), MONTH.getYear());
            // Request 2 lies 40 days after the first of the month, so it always falls in a later
            // month and is filtered out; request 3 has type 2.
            assertEquals(List.of(1L), requests.getAbsenceRequests().stream().map(CalamariAbsenceRequest::getId).toList());
            assertEquals(MONTH.plusDays(2).toString(), requests.getAbsenceRequests().get(0).getDateStart().toString());

            SynchroTableRecord record = new SynchroTableRecord();
            record.setAbsenceType(1L);
            record.setMonth(MONTH.getMonthValue());
            record.setYear(MONTH.getYear());
            record.setHash(requests.getHash());
            SynchroTable table = server.getSynchroTable();
            // Three records fit the three distinct type and month pairs in the data: type 1 in
            // this month, type 1 in a later month, and type 2 in this month.
            assertEquals(3, table.getSynchroTableRecords().size());
            assertTrue(table.isSynchroStatusTheSame(record));
        }
    }
}
