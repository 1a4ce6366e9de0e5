/*
 * Entry point for reading and changing the plugin configuration; the sync on and off operations
 * push the new configuration to listeners added with registerListener.
 */
package io.calamari.jira.config;

import java.util.Optional;

public interface ConfigurationService {

    Optional<Long> getProjectIdToSyncAbsenceRequestsWithWorklog();

    /**
     * Register for config changes.
     */
    void registerListener(ConfigChangeListener configChangeListener);

    PluginConfiguration getConfig();

    boolean connectWithCalamari(ConnectWithCalamariRequest activation);

    boolean isConnectedWithCalamari();

    void absenceRequestsToWorklogTurnOn();

    void absenceRequestsToWorklogTurnOff();

    void setJiraUserToWorkAs(String email);
}
