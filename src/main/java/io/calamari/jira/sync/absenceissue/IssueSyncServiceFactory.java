/*
 * A single static method builds an AbsenceIssueSyncServiceImpl from a Calamari server client, the
 * sync DAO, the Jira facade and the configuration service. It returns the object as
 * AbsenceIssueSyncService, so callers depend only on the interface type. The class is final and
 * holds no state.
 */
package io.calamari.jira.sync.absenceissue;

import io.calamari.jira.calamariserver.CalamariServer;
import io.calamari.jira.config.ConfigurationService;
import io.calamari.jira.jirafacade.JiraFasade;

public final class IssueSyncServiceFactory {
    public static final AbsenceIssueSyncService newInstance(final CalamariServer calamariServer,
                                                            final IssueSynchronizationDao issueSynchronizationDao,
                                                            final JiraFasade jiraFasade,
                                                            final ConfigurationService configurationService
    ) {
        // A new instance is created on every call, and the four arguments are passed through in
        // order without null checks.
        return new AbsenceIssueSyncServiceImpl(calamariServer, issueSynchronizationDao, jiraFasade, configurationService);
    }
}
