/*
 * Mutable bean that carries an issue's id, the id of its project and its summary; all three start
 * null, and toString prints each of them.
 */
package io.calamari.jira.jirafacade;

/**
 * Plain holder of a Jira issue's id, project and summary.
 */
public class JiraIssue {
    /**
     * The ids are boxed Long, so they stay null until they are set.
     */
    private Long id;
    private Long projectId;
    private String summary;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        return "JiraIssue{" +
                "id=" + id +
                ", projectId=" + projectId +
                ", summary='" + summary + '\'' +
                '}';
    }
}
