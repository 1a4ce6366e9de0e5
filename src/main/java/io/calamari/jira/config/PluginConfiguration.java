/*
 * Bean holding the connection state, the worklog sync flag and the Calamari key, domain and base
 * address. ConfigurationEndpointTest shows it serialized in field order, with unset fields written
 * as JSON null.
 */
package io.calamari.jira.config;

/**
 * The plugin's configuration as the admin page reads it. Everything but the two flags stays null
 * until the plugin is connected with Calamari.
 */
public class PluginConfiguration {
    private boolean connectedToCalamari;
    private boolean synchronizeAbsenceRequestsToWorklog;
    /**
     * The names apikey, domain and baseUrl appear verbatim as keys in the get endpoint's JSON, so
     * renaming a field changes that reply.
     */
    private String apikey;
    private String domain;
    private String baseUrl;

    public boolean isConnectedToCalamari() {
        return connectedToCalamari;
    }

    public void setConnectedToCalamari(boolean connectedToCalamari) {
        this.connectedToCalamari = connectedToCalamari;
    }

    public boolean isSynchronizeAbsenceRequestsToWorklog() {
        return synchronizeAbsenceRequestsToWorklog;
    }

    public void setSynchronizeAbsenceRequestsToWorklog(boolean synchronizeAbsenceRequestsToWorklog) {
        this.synchronizeAbsenceRequestsToWorklog = synchronizeAbsenceRequestsToWorklog;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
