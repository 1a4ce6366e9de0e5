package io.calamari.jira;

import absenceserver.AbsenceServer;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.Schedule;

import io.calamari.jira.jirafacade.JiraFasade;
import io.calamari.jira.jirafacade.JiraWorklog;
import io.calamari.jira.sync.absenceissue.AbsenceIssueSyncService;
import io.calamari.jira.sync.absenceissue.AbsenceType;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jirahost.JiraHost;

/**
 * The stand-in Jira host with the plugin loaded, and the absence server stand-in on loopback, as
 * the README's start joins them, on free ports and a database of the test's own.
 */
public class TestHost implements AutoCloseable {

    /** The first day of the current month; the tests' absence days lie in it. */
    public static final LocalDate MONTH = LocalDate.now().withDayOfMonth(1);
    public static final String REST = "/rest/calamari/1.0/configuration/";

    private final Path dir;
    private final AbsenceServer absenceServer;
    private JiraHost host;

    public TestHost(Path dir, String... requests) throws Exception {
        this.dir = dir;
        data(requests);
        absenceServer = new AbsenceServer(0, dir.resolve("absence-data.json"));
        System.setProperty("calamari.connect.url",
                "http://127.0.0.1:" + absenceServer.getPort() + "/%s/webapi/integration/jiraconnector/connect");
        start(Path.of("stubs/users.csv"));
    }

    private void start(Path usersFile) throws Exception {
        host = new JiraHost(0, dir.resolve("db").toString(), usersFile);
    }

    /** Stops the host and starts it again on the same database, with the given users file. */
    public void restart(Path usersFile) throws Exception {
        host.stop();
        start(usersFile);
        awaitScheduledRuns();
    }

    /** Writes the absence server's data: types 1 Vacation and 2 Sick leave, the key "key", the requests. */
    public void data(String... requests) throws Exception {
        Files.writeString(dir.resolve("absence-data.json"), "{\"apiKey\": \"key\", \"absenceTypes\": "
                + "[{\"id\": 1, \"name\": \"Vacation\"}, {\"id\": 2, \"name\": \"Sick leave\"}], "
                + "\"absenceRequests\": [" + String.join(",", requests) + "]}");
    }

    /** An absence request; each day is "offset:seconds", offset in days from the first of this month. */
    public static String request(long id, long type, String email, String status, String... days) {
        StringBuilder json = new StringBuilder("{\"id\": " + id + ", \"typeId\": " + type + ", \"calamariEmployeeId\": "
                + id * 10 + ", \"calamariEmployeeEmail\": \"" + email + "\", \"status\": \"" + status + "\", \"days\": [");
        for (int i = 0; i < days.length; i++) {
            String[] day = days[i].split(":");
            json.append(i == 0 ? "" : ",").append("{\"date\": \"").append(MONTH.plusDays(Long.parseLong(day[0])))
                    .append("\", \"amountSeconds\": ").append(day[1]).append("}");
        }
        return json.append("]}").toString();
    }

    public HttpResponse<String> get(String path, String user) throws Exception {
        return send(HttpRequest.newBuilder().GET(), path, user);
    }

    public HttpResponse<String> post(String path, String user, String json) throws Exception {
        return send(HttpRequest.newBuilder().POST(HttpRequest.BodyPublishers.ofString(json)), path, user);
    }

    private HttpResponse<String> send(HttpRequest.Builder request, String path, String user) throws Exception {
        request.uri(URI.create(host.getBaseUrl() + path)).header("Content-Type", "application/json");
        if (user != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Connects as admin with the data's key and turns the sync on; waits for the job's first run. */
    public void connectAndTurnOn() throws Exception {
        post(REST + "connect", "admin", "{\"domain\": \"acme\", \"apiKey\": \"key\"}");
        post(REST + "absence-request-worklog-sync/turn-on", "admin", "");
        awaitScheduledRuns();
    }

    /** Waits until the scheduler has run what was due before now: it runs one job at a time, in order. */
    public void awaitScheduledRuns() throws Exception {
        SchedulerService scheduler = component(SchedulerService.class);
        CountDownLatch ran = new CountDownLatch(1);
        scheduler.registerJobRunner(JobRunnerKey.of("test"), request -> {
            ran.countDown();
            return JobRunnerResponse.success();
        });
        scheduler.scheduleJob(JobId.of("test"), JobConfig.forJobRunnerKey(JobRunnerKey.of("test"))
                .withSchedule(Schedule.forInterval(3_600_000, new Date())));
        ran.await(60, TimeUnit.SECONDS);
        scheduler.unscheduleJob(JobId.of("test"));
        scheduler.unregisterJobRunner(JobRunnerKey.of("test"));
    }

    public <T> T service(Class<T> type) {
        return host.getExportedService(type);
    }

    public <T> T component(Class<T> type) {
        return ComponentAccessor.getComponent(type);
    }

    public void synchronize() {
        service(AbsenceIssueSyncService.class).synchronize();
    }

    public long issueOf(long absenceType) {
        return service(AbsenceIssueSyncService.class).getAbsenceTypes().stream()
                .filter(type -> type.getCalamariId() == absenceType).findFirst().map(AbsenceType::getJiraIssueId).orElseThrow();
    }

    /** The worklogs of the type's issue as "email day minutes" lines. */
    public List<String> worklogs(long absenceType) {
        return service(JiraFasade.class).getWorklogsOfIssue(issueOf(absenceType)).stream()
                .map(TestHost::describe).toList();
    }

    public static String describe(JiraWorklog worklog) {
        return worklog.getUserEmail() + " " + worklog.getDateStart() + " " + worklog.getTimeSpent() / 60 + "m";
    }

    /** "email offset minutes", the way worklogs(...) describes one. */
    public static String worklog(String email, int offset, int minutes) {
        return email + " " + MONTH.plusDays(offset) + " " + minutes + "m";
    }

    @Override
    public void close() throws Exception {
        host.stop();
        absenceServer.stop();
    }
}
