/*
 * Mutable holder pairing an absence type's name and id on the Calamari side with the Jira issue
 * and project ids it maps to. The setters do no checks, so any field may be null, and toString
 * prints all four fields.
 */
package io.calamari.jira.sync.absenceissue;

public class AbsenceType {
    private String calamariName;
    private Long calamariId;
    /**
     * Boxed Long rather than long, so an id that was never set reads back as null instead of 0.
     */
    private Long jiraIssueId;
    private Long jiraProjectId;

    public String getCalamariName() {
        return this.calamariName;
    }

    public Long getCalamariId() {
        return this.calamariId;
    }

    public Long getJiraIssueId() {
        return this.jiraIssueId;
    }

    public void setCalamariName(String calamariName) {

        this.calamariName = calamariName;
    }

    public void setCalamariId(Long calamariId) {
        this.calamariId = calamariId;
    }

    public void setJiraIssueId(Long jiraIssueId) {
        this.jiraIssueId = jiraIssueId;
    }

    public Long getJiraProjectId() {
        return jiraProjectId;
    }

    public void setJiraProjectId(Long jiraProjectId) {
        this.jiraProjectId = jiraProjectId;
    }

    @Override
    public String toString() {
        return "AbsenceType{" +
                "calamariName='" + calamariName + '\'' +
                ", calamariId=" + calamariId +
                ", jiraIssueId=" + jiraIssueId +
                ", jiraProjectId=" + jiraProjectId +
                '}';
    }
}
