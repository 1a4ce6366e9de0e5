/*
 * Exposes the plugin configuration as JSON REST resources under /configuration and hands the work
 * to ConfigurationService. Most handlers first call checkAdmin, which answers 403 unless the
 * current Jira user is a system admin. The connect handler also records that admin's email as the
 * user the plugin works as, before trying the connection.
 */
package io.calamari.jira.config;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.user.UserManager;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

@Path("/configuration")
@Produces("application/json")
@Consumes("application/json")
public class ConfigurationEndpoint {

    private final ConfigurationService configurationService;
    private final UserManager userManager;

    @Inject
    public ConfigurationEndpoint(ConfigurationService configurationService, @ComponentImport UserManager userManager) {
        this.configurationService = configurationService;
        this.userManager = userManager;
    }

    /** Only a system admin may read or change the configuration, as on the admin pages. */
    private void checkAdmin() {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        // A request with no logged-in user is rejected the same way as a non-admin, before any
        // service call.
        if (user == null || !userManager.isSystemAdmin(user.getUsername())) {
            throw new WebApplicationException(Response.Status.FORBIDDEN);
        }
    }

    @GET
    @Path("/get")
    public PluginConfiguration getPluginConfiguration() {
        checkAdmin();
        return configurationService.getConfig();
    }

    @POST
    @Path("/connect")
    public boolean connectToCalamari(ConnectWithCalamariRequest req) {
        checkAdmin();
        JiraAuthenticationContext jiraAuthenticationContext = ComponentAccessor.getJiraAuthenticationContext();
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        // The email is stored and passed to the Jira facade even when the connection attempt that
        // follows fails.
        configurationService.setJiraUserToWorkAs(user.getEmailAddress());
        // Returns false when Calamari rejects the domain or key; a null request body makes the
        // service throw a NullPointerException.
        return configurationService.connectWithCalamari(req);
    }

    @GET
    @Path("/absence-request-worklog-sync/is-turned-on")
    public boolean isAbsenceRequestIssueSyncTurnedOn() {
        // Reads a freshly built configuration, which carries the stored sync flag only when a
        // Calamari connection is stored.
        return configurationService.getConfig().isSynchronizeAbsenceRequestsToWorklog();
    }

    @POST
    @Path("/absence-request-worklog-sync/turn-off")
    public void turnOff() {
        checkAdmin();
        configurationService.absenceRequestsToWorklogTurnOff();
    }

    @POST
    @Path("/absence-request-worklog-sync/turn-on")
    public void turnOn() {
        checkAdmin();
        // Fails with the service's RuntimeException when no Calamari connection is stored.
        configurationService.absenceRequestsToWorklogTurnOn();
    }

}
