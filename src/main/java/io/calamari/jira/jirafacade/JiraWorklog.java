/*
 * Carries one Jira worklog as plain values, filled field by field through setters by the facade's
 * worklogToDto.
 */
package io.calamari.jira.jirafacade;

import org.joda.time.LocalDate;

public class JiraWorklog {
    /**
     * Copied from the Jira worklog's own time-spent value, not from the minutes string sent when
     * logging work.
     */
    private long timeSpent;
    private LocalDate dateStart;
    /**
     * Empty string, not null, when the mapped worklog has no author.
     */
    private String userEmail;
    private long jiraWorklogId;
    /**
     * 0 when the mapped worklog has no issue.
     */
    private long jiraIssueId;

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    public LocalDate getDateStart() {
        return dateStart;
    }

    public void setDateStart(LocalDate dateStart) {
        this.dateStart = dateStart;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setJiraWorklogId(long jiraWorklogId) {
        this.jiraWorklogId = jiraWorklogId;
    }

    public long getJiraWorklogId() {
        return jiraWorklogId;
    }

    public long getJiraIssueId() {
        return jiraIssueId;
    }

    public void setJiraIssueId(long jiraIssueId) {
        this.jiraIssueId = jiraIssueId;
    }
}
