/*
 * Requests the two admin servlet pages, configuration and logs, as admin, as anna and anonymously.
 * Admins get the page; everyone else gets a 302 to the login address with the page as
 * os_destination. The logs page must list the invalid requests stored by a sync run, newest first,
 * with their text HTML-escaped.
 */
package io.calamari.jira.config.servlet;

import static io.calamari.jira.TestHost.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.calamari.jira.TestHost;

import java.net.http.HttpResponse;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminPagesTest {

    @TempDir
    Path dir;

    @Test
    void configurationPageAnswersAnAdminAndSendsOthersToTheLogin() throws Exception {
        try (TestHost host = new TestHost(dir)) {
            HttpResponse<String> admin = host.get("/plugins/servlet/calamari/configuration", "admin");
            assertEquals(200, admin.statusCode());
            assertTrue(admin.body().contains("<form id=\"connect\">"));

            for (String user : new String[] {null, "anna"}) {
                HttpResponse<String> other = host.get("/plugins/servlet/calamari/configuration", user);
                assertEquals(302, other.statusCode());
                // The destination is the percent-encoded request URL, so only its fixed start, up
                // to the port, is matched.
                assertTrue(other.headers().firstValue("Location").orElseThrow()
                        .contains("/login?os_destination=http%3A%2F%2F127.0.0.1%3A"));
            }
        }
    }

    @Test
    void errorLogPageListsStoredInvalidRequestsNewestFirst() throws Exception {
        try (TestHost host = new TestHost(dir)) {
            assertTrue(host.get("/plugins/servlet/calamari/logs", "admin").body().contains("There are no errors."));

            // Neither e-mail belongs to a Jira user, so both requests end up in the error log.
            host.data(request(7, 1, "nobody@example.com", "APPROVED", "3:28800"),
                    request(8, 2, "<b>x</b>@example.com", "APPROVED", "9:28800"));
            host.connectAndTurnOn();

            String page = host.get("/plugins/servlet/calamari/logs", "admin").body();
            int newer = page.indexOf("<td>8</td>");
            int older = page.indexOf("<td>7</td>");
            // Row 8 has to come before row 7, which matches newest-first order.
            assertTrue(newer > 0 && older > newer, page);
            assertTrue(page.contains("&lt;b&gt;x&lt;/b&gt;@example.com"));
            assertTrue(page.contains("<td>Sick leave</td>"));
            assertTrue(page.contains("No Jira user with given e-mail"));
            assertEquals(302, host.get("/plugins/servlet/calamari/logs", "anna").statusCode());
        }
    }
}
