/*
 * Builds a ConfigurationServiceImpl directly from its three collaborators, giving code outside
 * this package access to the package-private class.
 */
package io.calamari.jira.config;

import io.calamari.jira.jirafacade.JiraFasade;

public class ConfigurationServiceFactory {

    public static final ConfigurationService newInstance(ConfigDao configDao, JiraFasade jiraFasade, CalamariConnectionServer calamariConnectionServer) {
        return new ConfigurationServiceImpl(configDao, jiraFasade, calamariConnectionServer);
    }

}
