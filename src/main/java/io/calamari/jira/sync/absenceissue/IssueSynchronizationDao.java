/*
 * Persistence contract for synchronization state. It covers mappings of absence types to Jira
 * issues, worklog sync records per absence-request day, per-type month/year entries with a hash,
 * and absence requests stored as invalid.
 */
package io.calamari.jira.sync.absenceissue;

import io.calamari.jira.calamariserver.CalamariAbsenceRequest;
import io.calamari.jira.calamariserver.SynchroTable;
import io.calamari.jira.config.servlet.RequestErrorLog;
import io.calamari.jira.jirafacade.JiraWorklog;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface IssueSynchronizationDao {

    List<AbsenceType> getSyncedAbsenceTypes();

    void createAbsenceType(AbsenceType absenceType);

    List<WorklogSync> findWorklogByAbsenceRequestId(Long absenceRequestId);

    /**
     * Each record ties one Jira worklog to one day of one absence request, so a request spanning
     * three days can produce three records.
     */
    void createWorklogSync(JiraWorklog jiraWorklog, CalamariAbsenceRequest absenceRequest, CalamariAbsenceRequest.RequestDay requestDay);

    void deleteWorklogSync(WorklogSync sync);

    List<WorklogSync> getWorklogs(AbsenceType absenceType, int month, int year);

    SynchroTable getSynchroTable();

    /**
     * Returns an empty Optional rather than null when no synced type has the given id.
     */
    Optional<AbsenceType> getSyncedAbsenceType(Long id);

    /**
     * The hash is stored against the combination of type, month and year. The same key is used by
     * removeSynchroTable.
     */
    void updateSynchroTable(AbsenceType absenceType, int month, int year, String hash);

    void removeSynchroTable(AbsenceType absenceType, int month, int year);

    void storeInvalidAbsenceRequest(CalamariAbsenceRequest request);

    /**
     * This is the same as storeInvalidAbsenceRequest but also keeps an error message, which is
     * what makes the error-log view meaningful.
     */
    void storeInvalidAbsenceRequestWithErrorMessage(CalamariAbsenceRequest request, String message);

    List<CalamariAbsenceRequest> getInvalidAbsenceRequests();

    List<RequestErrorLog> getRequestErrorLogsBaseOnInvalidAbsenceRequests();

    void removeInvalidAbsenceRequest(long id);

    /**
     * Narrows the stored invalid requests to one absence type within a single month and year.
     */
    Collection<CalamariAbsenceRequest> findInvalidAbsenceRequests(AbsenceType absenceType, int month, int year);
}
