package io.calamari.jira.config;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/configuration")
@Produces("application/json")
@Consumes("application/json")
public class ConfigurationEndpoint {

    private final ConfigurationService configurationService;

    @Inject
    public ConfigurationEndpoint(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    @GET
    @Path("/get")
    public PluginConfiguration getPluginConfiguration() {
        return configurationService.getConfig();
    }

    @POST
    @Path("/connect")
    public boolean connectToCalamari(ConnectWithCalamariRequest req) {
        JiraAuthenticationContext jiraAuthenticationContext = ComponentAccessor.getJiraAuthenticationContext();
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        configurationService.setJiraUserToWorkAs(user.getEmailAddress());
        return configurationService.connectWithCalamari(req);
    }

    @GET
    @Path("/absence-request-worklog-sync/is-turned-on")
    public boolean isAbsenceRequestIssueSyncTurnedOn() {
        return configurationService.getConfig().isSynchronizeAbsenceRequestsToWorklog();
    }

    @POST
    @Path("/absence-request-worklog-sync/turn-off")
    public void turnOff() {
        configurationService.absenceRequestsToWorklogTurnOff();
    }

    @POST
    @Path("/absence-request-worklog-sync/turn-on")
    public void turnOn() {
        configurationService.absenceRequestsToWorklogTurnOn();
    }

}
