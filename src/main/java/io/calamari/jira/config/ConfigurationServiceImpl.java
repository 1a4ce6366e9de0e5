/*
 * Coordinates configuration between the REST layer, the stored ConfigDao row, the Jira facade and
 * the Calamari connection check. Connecting checks the domain and key remotely and stores them
 * only on success. Turning sync on requires a stored connection, finds or creates the CALAMARI
 * Jira project, records its id, enables the flag and notifies listeners with a rebuilt
 * configuration. On plugin start the stored email is handed to the Jira facade. Listeners are kept
 * only in an in-memory list.
 */
package io.calamari.jira.config;

import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.sal.api.lifecycle.LifecycleAware;

import io.calamari.jira.jirafacade.JiraFasade;
import io.calamari.jira.jirafacade.JiraProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ExportAsService
@Named
class ConfigurationServiceImpl implements ConfigurationService, LifecycleAware {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationServiceImpl.class);

    /**
     * Used both to look up an existing project and to create a new one, so a created project is
     * later found by key even if the stored id no longer resolves.
     */
    private static final String CALAMARI_PROJECT_KEY = "CALAMARI";
    private static final String CALAMARI_PROJECT_NAME = "Calamari";

    private final ConfigDao configDao;
    private final JiraFasade jiraFasade;
    private final CalamariConnectionServer calamariConnectionServer;
    /**
     * Not persisted, so registrations last only as long as this instance.
     */
    private List<ConfigChangeListener> listeners = new ArrayList<>();


    @Inject
    ConfigurationServiceImpl(ConfigDao configDao, JiraFasade jiraFasade, CalamariConnectionServer calamariConnectionServer) {
        log.debug("ConfigurationServiceImpl : constructor ");
        this.configDao = configDao;
        this.jiraFasade = jiraFasade;
        this.calamariConnectionServer = calamariConnectionServer;
    }

    @Override
    public void onStart() {
        log.debug("onStart : started ");
        Optional<String> email = configDao.getJiraUserEmail();
        // Passes null to the facade when no email has been stored yet.
        jiraFasade.setUserToWorkWith(email.orElse(null));
    }

    @Override
    public void onStop() {
        log.debug("onStop : stopped ");
    }

    @Override
    public Optional<Long> getProjectIdToSyncAbsenceRequestsWithWorklog() {
        return configDao.getProjectIdToSyncAbsenceRequestsWithWorklog();
    }

    @Override
    public void registerListener(ConfigChangeListener configChangeListener) {
        listeners.add( configChangeListener );
    }

    @Override
    public PluginConfiguration getConfig() {
        PluginConfiguration configuration = new PluginConfiguration();
        // When not connected, the result keeps its defaults, so the key, domain and base URL are
        // filled in only after a connection is stored.
        if (configDao.isConnectedWithCalamari()) {
            configuration.setConnectedToCalamari(true);
            configuration.setSynchronizeAbsenceRequestsToWorklog(configDao.isSynchronizationAbsenceRequestsToWorklogEnabled());
            configuration.setApikey(configDao.getApikey().orElse(null));
            configuration.setDomain(configDao.getCalamariDomain().orElse(null));
            configuration.setBaseUrl(configDao.getCalamariBaseUrl().orElse(null));
        }
        return configuration;
    }

    @Override
    public boolean connectWithCalamari(ConnectWithCalamariRequest activation) {
        validateActivation(activation);
        log.debug("connectWithCalamari : try ");
        // Stores the caller's domain and key but the base URL from Calamari's reply.
        ConnectionResponse connectionResponse = calamariConnectionServer.connectToCalamari(activation.getDomain(), activation.getApiKey());
        if(connectionResponse.isSuccess()) {
            log.debug("connectWithCalamari : success ");
            configDao.storeConnectionToCalamari(activation.getDomain(), connectionResponse.getBaseUrl(), activation.getApiKey());
            return true;
        }else{
            // A failed attempt leaves any previously stored connection untouched.
            return false;
        }
    }

    @Override
    public boolean isConnectedWithCalamari() {
        boolean connected = configDao.isConnectedWithCalamari();
        log.debug("isConnectedWithCalamari {} ", connected);
        return connected;
    }

    @Override
    public void absenceRequestsToWorklogTurnOn() {
        boolean connected = configDao.isConnectedWithCalamari();

        log.debug("absenceRequestsToWorklogTurnOn isConnectedWithCalamari:  {} ", connected);

        if (connected) {
            // Tries the stored project id first, then a project keyed CALAMARI, and creates one
            // only when both lookups come back empty.
            var jiraProject = getJiraProjectToSyncAbsence()
                    .orElseGet(this::createJiraProjectToSyncAbsence);
            log.debug("Project created: " + jiraProject.toString());
            // Rewrites the id each time, which updates it when the project was found by key rather
            // than by the stored id.
            configDao.setProjectToSyncAbsenceRequestsWithWorklog(jiraProject.getId());
            configDao.setSynchronizationAbsenceRequestsToWorklogEnabled(true);
            // Listeners get a configuration rebuilt from storage after the flag was saved, so they
            // see sync enabled.
            notifyListeners( getConfig() );
        } else {
            throw new RuntimeException("Cannot turn on synchronization. Please connect with Calamari first.");
        }
    }

    @Override
    public void absenceRequestsToWorklogTurnOff() {
        log.debug("absenceRequestsToWorklogTurnOff ");
        // No connection check here, unlike turn-on; the project id stays stored for the next
        // turn-on.
        configDao.setSynchronizationAbsenceRequestsToWorklogEnabled(false);
        notifyListeners( getConfig() );
    }

    @Override
    public void setJiraUserToWorkAs(String email) {
        log.debug("setJiraUserToWorkAs:  {} ", email);
        configDao.setJiraUserEmail(email);
        jiraFasade.setUserToWorkWith(email);
    }

    private void notifyListeners(PluginConfiguration configuration) {
        log.debug("notifyListeners ");
        // Listeners run synchronously in registration order; an exception from one skips the rest
        // and reaches the caller.
        for (ConfigChangeListener listener : listeners)
            listener.configChanged(configuration);
    }

    private Optional<JiraProject> getJiraProjectToSyncAbsence() {
        Optional<JiraProject> jiraProjectOpt = Optional.empty();

        Optional<Long> jiraProjectIdFromConfig = configDao.getProjectIdToSyncAbsenceRequestsWithWorklog();
        if (jiraProjectIdFromConfig.isPresent()) {
            log.debug("jiraProjectIdFromConfig:  {}", jiraProjectIdFromConfig.get());
            // If this lookup comes back empty, the key lookup below is tried.
            jiraProjectOpt = jiraFasade.getJiraProjectById(jiraProjectIdFromConfig.get());
        }

        if (!jiraProjectOpt.isPresent()) {
            log.debug("jiraProjectIdFromConfig:  not present | getting project by PROJECT KEY");
            jiraProjectOpt = jiraFasade.getJiraProjectByKey(CALAMARI_PROJECT_KEY);
        }

        log.debug("Final jiraProjectOpt present() result: {}", jiraProjectOpt.isPresent());
        return jiraProjectOpt;
    }

    private JiraProject createJiraProjectToSyncAbsence() {
        JiraProject newProject = new JiraProject();
        newProject.setName(CALAMARI_PROJECT_NAME);
        newProject.setKey(CALAMARI_PROJECT_KEY);
        log.debug("Creating new jira project : {} ", newProject);
        // Whatever the facade returns becomes the project whose id is stored for syncing.
        return jiraFasade.createJiraProject(newProject);
    }

    /**
     * Only null is rejected here; the domain is checked later by the connection server's pattern,
     * and the key only by the remote call.
     */
    private void validateActivation(ConnectWithCalamariRequest activation) {
        if (activation == null)
            throw new NullPointerException("activation request cannot be null");
    }
}
