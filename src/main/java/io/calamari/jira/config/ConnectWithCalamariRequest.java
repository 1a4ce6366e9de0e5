package io.calamari.jira.config;

/**
 * Body of POST .../configuration/connect sent by the configuration page.
 */
public class ConnectWithCalamariRequest {
    private String domain;
    private String apiKey;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
