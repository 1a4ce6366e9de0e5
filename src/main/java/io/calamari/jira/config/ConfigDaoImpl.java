/*
 * Keeps the plugin configuration in one Active Objects CONFIG row, which getConfigurationEntity
 * looks up, or creates on first access. Every method fetches that row afresh. Setters change
 * fields and call save(), while getters wrap nullable columns in Optional or treat a null Boolean
 * as false. Only the project-id methods are marked @Transactional.
 */
package io.calamari.jira.config;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
class ConfigDaoImpl implements ConfigDao {

    @ComponentImport
    private final ActiveObjects ao;

    @Inject
    public ConfigDaoImpl(ActiveObjects activeObjects) {
        this.ao = activeObjects;
    }

    @Override
    public void storeConnectionToCalamari(String domain, String baseUrl, String apiKey) {
        var configuration = getConfigurationEntity();
        configuration.setIsConnectedToCalamari(true);
        configuration.setCalamariApiKey(apiKey);
        configuration.setCalamariDomain(domain);
        configuration.setCalamariEndpoint(baseUrl);
        configuration.save();
    }

    @Override
    public Optional<String> getCalamariDomain() {
        var configuration = getConfigurationEntity();
        return Optional.ofNullable(configuration.getCalamariDomain());
    }

    @Override
    public Optional<String> getCalamariBaseUrl() {
        var configuration = getConfigurationEntity();
        return Optional.ofNullable(configuration.getCalamariEndpoint());
    }

    @Override
    public Optional<String> getApikey() {
        var configuration = getConfigurationEntity();
        return Optional.ofNullable(configuration.getCalamariApiKey());
    }

    @Override
    @Transactional
    public Long setProjectToSyncAbsenceRequestsWithWorklog(Long jiraProjectId) {
        var configuration = getConfigurationEntity();
        configuration.setProjectIdToSynchronizeAbsenceRequests(jiraProjectId);
        configuration.save();
        // Returns the argument as given, not a value read back from storage.
        return jiraProjectId;
    }

    @Override
    @Transactional
    public Optional<Long> getProjectIdToSyncAbsenceRequestsWithWorklog() {
        var configuration = getConfigurationEntity();
        return Optional.ofNullable(configuration.getProjectIdToSynchronizeAbsenceRequests());
    }

    @Override
    public boolean isConnectedWithCalamari() {
        var configuration = getConfigurationEntity();
        // A null column, as on a freshly created row, counts as not connected.
        return Boolean.TRUE.equals(configuration.getIsConnectedToCalamari());
    }

    @Override
    public boolean isSynchronizationAbsenceRequestsToWorklogEnabled() {
        return Boolean.TRUE.equals(getConfigurationEntity().getSynchronizeAbsenceRequestsToWorklogEnabled());
    }

    @Override
    public void setSynchronizationAbsenceRequestsToWorklogEnabled(boolean isEnabled) {
        var configuration = getConfigurationEntity();
        configuration.setSynchronizeAbsenceRequestsToWorklogEnabled(isEnabled);
        configuration.save();
    }

    @Override
    public void setJiraUserEmail(String email) {
        var configuration = getConfigurationEntity();
        configuration.setJiraUserToWorkAs(email);
        configuration.save();
    }

    @Override
    public Optional<String> getJiraUserEmail() {
        var configuration = getConfigurationEntity();
        return Optional.ofNullable(configuration.getJiraUserToWorkAs());
    }

    /**
     * Returns the first row found, or creates and saves an empty one when the table has none; with
     * more than one row, only configs[0] is used.
     */
    private ConfigurationEntity getConfigurationEntity() {
        ConfigurationEntity[] configs = ao.find(ConfigurationEntity.class);
        ConfigurationEntity configuration;
        if (configs.length == 0) {
            // A new row has every column null, so getters report empty Optionals and false flags
            // until something is stored.
            configuration = ao.create(ConfigurationEntity.class);
            configuration.save();
        } else {
            configuration = configs[0];
        }
        return configuration;
    }

}
