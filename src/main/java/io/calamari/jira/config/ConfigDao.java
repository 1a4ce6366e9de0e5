/*
 * Persistence contract for the single plugin configuration record: the Calamari connection data,
 * the absence-to-worklog sync switch, the Jira project receiving worklogs and the email of the
 * Jira user the plugin works as.
 */
package io.calamari.jira.config;

import java.util.Optional;

public interface ConfigDao {
    void storeConnectionToCalamari(String domain, String baseUrl, String apiKey);

    Optional<String> getCalamariDomain();
    Optional<String> getCalamariBaseUrl();
    Optional<String> getApikey();

    Long setProjectToSyncAbsenceRequestsWithWorklog(Long jiraProjectId);
    Optional<Long> getProjectIdToSyncAbsenceRequestsWithWorklog();

    boolean isConnectedWithCalamari();
    boolean isSynchronizationAbsenceRequestsToWorklogEnabled();
    void setSynchronizationAbsenceRequestsToWorklogEnabled(boolean isEnabled);

    void setJiraUserEmail(String email);
    Optional<String> getJiraUserEmail();
}
