/*
 * Contract for running the Jira absence sync and for listing the absence types already synced.
 */
package io.calamari.jira.sync.absenceissue;

import io.calamari.jira.calamariserver.CalamariBackendServerConsumer;

import java.util.List;

public interface AbsenceIssueSyncService extends CalamariBackendServerConsumer {
    void synchronize();

    List<AbsenceType> getAbsenceTypes();
}
