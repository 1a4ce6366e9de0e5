/*
 * Keeps Jira in step with absence data from the Calamari server. Each absence type gets a Jira
 * issue in the configured project, and each approved or pending-cancellation absence request is
 * logged as per-day worklogs on its type's issue. synchronize first creates missing type issues,
 * then retries stored invalid requests, then compares the server's per-period synchro table with
 * the stored one and re-fetches only the periods that differ. Every Jira worklog is paired with a
 * sync record through IssueSynchronizationDao, and later runs use these records to detect changes
 * and to delete worklogs. Requests that cannot be logged are stored as invalid with an error
 * message.
 */
package io.calamari.jira.sync.absenceissue;

import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.google.common.collect.Sets;

import io.calamari.jira.calamariserver.AbsenceRequestsResponse;
import io.calamari.jira.calamariserver.CalamariAbsenceRequest;
import io.calamari.jira.calamariserver.CalamariAbsenceType;
import io.calamari.jira.calamariserver.CalamariServer;
import io.calamari.jira.calamariserver.SynchroTable;
import io.calamari.jira.calamariserver.SynchroTableRecord;
import io.calamari.jira.config.ConfigurationService;
import io.calamari.jira.jirafacade.JiraFasade;
import io.calamari.jira.jirafacade.JiraIssue;
import io.calamari.jira.jirafacade.JiraUser;
import io.calamari.jira.jirafacade.JiraWorklog;
import io.vavr.control.Either;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@ExportAsService(AbsenceIssueSyncService.class)
class AbsenceIssueSyncServiceImpl implements AbsenceIssueSyncService {

    private final static Logger log = LoggerFactory.getLogger(AbsenceIssueSyncServiceImpl.class);

    /**
     * Only requests in one of these two statuses are kept as worklogs; a request in any other
     * status has all its synced worklogs deleted.
     */
    private final Set<String> STATUSES_TO_SYNC_AS_WORKLOG = Sets.newHashSet(CalamariAbsenceRequest.STATUS_APPROVED, CalamariAbsenceRequest.STATUS_PENDING_CANCELLATION);

    /**
     * Replaceable through setCalamariServer, so each call below uses whichever server was set
     * last.
     */
    private CalamariServer server;
    private IssueSynchronizationDao issueSynchronizationDao;
    private JiraFasade jiraFasade;
    private ConfigurationService configurationService;

    @Inject
    public AbsenceIssueSyncServiceImpl(CalamariServer server, IssueSynchronizationDao issueSynchronizationDao,
                                       JiraFasade jiraFasade,
                                       ConfigurationService configurationService) {
        this.server = server;
        this.issueSynchronizationDao = issueSynchronizationDao;
        this.jiraFasade = jiraFasade;
        this.configurationService = configurationService;

    }

    @Override
    public void synchronize() {
        log.info("Synchronization started");
        // Types must be synced first because request sync looks up each request's type among the
        // synced types and skips requests whose type has no synced record.
        synchronizeAbsenceTypes();
        synchronizeAbsenceRequests();
        log.info("Synchronization finished");
    }


    @Override
    public List<AbsenceType> getAbsenceTypes() {
        log.debug("getAbsenceTypes started");
        // Returns the stored type records as they are, with no check that their Jira issues still
        // exist.
        return issueSynchronizationDao.getSyncedAbsenceTypes();
    }


    @Override
    public CalamariServer getCalamariServer() {
        return server;
    }

    @Override
    public void setCalamariServer(CalamariServer server) {
        this.server = server;
    }

    private void synchronizeAbsenceTypes() {
        log.debug("synchronizeAbsenceTypes start ");
        // A null list from the server ends this step without touching Jira or the stored types; an
        // empty list also creates nothing.
        List<CalamariAbsenceType> calamariAbsenceTypes = server.getAbsenceTypes();
        log.debug("calamariAbsenceTypes : {} ", calamariAbsenceTypes);
        if (calamariAbsenceTypes == null) {
            return;
        }

        List<AbsenceType> alreadySynced = issueSynchronizationDao.getSyncedAbsenceTypes();
        log.debug("alreadySynced : {} ", alreadySynced);

        List<CalamariAbsenceType> notSynced = extractNonSyncedAbsenceTypes(calamariAbsenceTypes, alreadySynced);
        log.debug("notSynced : {} ", notSynced);

        createJiraIssuesCorrespondingToAbsenceTypes(notSynced);
        log.debug("synchronizeAbsenceTypes end ");
    }

    private List<CalamariAbsenceType> extractNonSyncedAbsenceTypes(List<CalamariAbsenceType> calamariAbsenceTypes, List<AbsenceType> alreadySynced) {
        // types whose Jira issue was removed are treated as not synced
        List<AbsenceType> withExistingIssuesInJIRA = filterOnlyExistingIssues(alreadySynced);
        log.debug("withExistingIssuesInJIRA : {} ", withExistingIssuesInJIRA);
        // Example: server types 1, 2 and 3, with stored records for 1 and 2 where the issue of 2
        // was deleted, give synced ids {1}, so issues are created for 2 and 3.
        Set<Long> syncedIds = extractCalamariIds(withExistingIssuesInJIRA);


        List<CalamariAbsenceType> notSynced = new ArrayList<>();
        for (CalamariAbsenceType calamariAbsenceType : calamariAbsenceTypes) {
            if (!syncedIds.contains(calamariAbsenceType.getId())) {
                notSynced.add(calamariAbsenceType);
            }
        }
        return notSynced;
    }


    private List<AbsenceType> filterOnlyExistingIssues(List<AbsenceType> alreadySynced) {
        // Makes one Jira lookup per stored type on every run.
        return alreadySynced.stream().filter(t -> jiraFasade.getIssue(t.getJiraIssueId()).isPresent()).collect(Collectors.toList());
    }

    private Set<Long> extractCalamariIds(List<AbsenceType> alreadySynced) {
        return alreadySynced.stream().map(AbsenceType::getCalamariId).collect(Collectors.toSet());
    }

    private void createJiraIssuesCorrespondingToAbsenceTypes(List<CalamariAbsenceType> notSynced) {
        for (CalamariAbsenceType calamariAbsenceType : notSynced) {
            JiraIssue newJiraIssue = createJiraIssue(calamariAbsenceType);
            // The record ties the Calamari type id to the new issue and its project; requests of
            // this type are later logged on that issue.
            createAbsenceTypeSyncRecord(calamariAbsenceType, newJiraIssue);
        }
    }

    private JiraIssue createJiraIssue(CalamariAbsenceType calamariAbsenceType) {
        log.debug("creating jira issue for type: {}", calamariAbsenceType);
        JiraIssue newJiraIssue = new JiraIssue();
        newJiraIssue.setSummary(calamariAbsenceType.getName());
        // The configured project id must be present: an empty Optional makes get throw, which ends
        // the run before any request is synced.
        newJiraIssue.setProjectId(configurationService.getProjectIdToSyncAbsenceRequestsWithWorklog().get());
        log.debug("creating jira issue: {}", newJiraIssue);
        // The issue returned by Jira, not the one built here, carries the id used for the sync
        // record.
        newJiraIssue = jiraFasade.createIssue(newJiraIssue);
        log.debug("created jira issue: {}", newJiraIssue);
        return newJiraIssue;
    }

    private void createAbsenceTypeSyncRecord(CalamariAbsenceType calamariAbsenceType, JiraIssue newJiraIssue) {
        AbsenceType newAbsenceType = new AbsenceType();
        newAbsenceType.setCalamariId(calamariAbsenceType.getId());
        newAbsenceType.setCalamariName(calamariAbsenceType.getName());
        newAbsenceType.setJiraIssueId(newJiraIssue.getId());
        newAbsenceType.setJiraProjectId(newJiraIssue.getProjectId());
        log.debug("creating absence type config to sync : {}", newAbsenceType);

        issueSynchronizationDao.createAbsenceType(newAbsenceType);
    }

    private void synchronizeAbsenceRequests() {
        log.info("synchronizeAbsenceRequests start ");
        // retry previously invalid requests that ended within the last year and whose type is synced
        List<CalamariAbsenceRequest> previouslyInvalidAbsenceRequests = issueSynchronizationDao.getInvalidAbsenceRequests();
        log.debug("previouslyInvalidAbsenceRequests {} ", previouslyInvalidAbsenceRequests);
        // Example: a stored invalid request that ended 13 months ago, or has no end date, is
        // skipped and stays stored; one that ended last month is retried.
        LocalDate yearAgo = LocalDate.now().minusMonths(12);
        for (CalamariAbsenceRequest previouslyInvalidRequest : previouslyInvalidAbsenceRequests) {
            if(previouslyInvalidRequest.getDateEnd() != null && yearAgo.isBefore(previouslyInvalidRequest.getDateEnd())) {
                Optional<AbsenceType> syncedAbsenceType = issueSynchronizationDao.getSyncedAbsenceType(previouslyInvalidRequest.getTypeId());
                if (syncedAbsenceType.isPresent()) {
                    // The invalid record is removed before the retry, and a failing retry stores
                    // it again with the new message; if the type has no synced record, the request
                    // stays stored and is tried on the next run.
                    issueSynchronizationDao.removeInvalidAbsenceRequest(previouslyInvalidRequest.getId());
                    syncAbsenceRequest(syncedAbsenceType.get(), previouslyInvalidRequest);
                }
            } else {
                log.debug("Unable to process previouslyInvalidAbsenceRequest {}", previouslyInvalidRequest);
            }
        }

        SynchroTable serverSynchroTable = server.getSynchroTable();
        SynchroTable storedSynchroTable = issueSynchronizationDao.getSynchroTable();
        log.debug("serverSynchroTable {} ", serverSynchroTable);
        log.debug("storedSynchroTable {} ", storedSynchroTable);
        // Without a server table the invalid-request retries above still count, but no period is
        // re-fetched.
        if (serverSynchroTable == null) {
            return;
        }

        // Periods stored locally but gone from the server table are re-fetched, so their worklogs
        // can be removed once the server no longer lists requests for them.
        for (SynchroTableRecord storedSynchroRecord : storedSynchroTable.getSynchroTableRecords()) {
            if(!serverSynchroTable.correspondingSynchroRecordExists(storedSynchroRecord)) {
                synchronizeBySynchroRecord(storedSynchroRecord);
            }
        }

        // Periods that the stored table does not report as having the same status as the server's
        // are re-fetched.
        for (SynchroTableRecord serverSynchroRecord : serverSynchroTable.getSynchroTableRecords()) {
            if(!storedSynchroTable.isSynchroStatusTheSame(serverSynchroRecord)) {
                synchronizeBySynchroRecord(serverSynchroRecord);
            }
        }
        log.debug("synchronizeAbsenceRequests finished");
    }

    private void synchronizeBySynchroRecord(SynchroTableRecord synchroRecord) {
        log.debug("synchronizeBySynchroRecord started");
        Long absenceTypeId = synchroRecord.getAbsenceType();
        Optional<AbsenceType> syncedAbsenceType = issueSynchronizationDao.getSyncedAbsenceType(absenceTypeId);
        // A period whose type has no synced record is skipped and its stored table entry is left
        // unchanged.
        if (syncedAbsenceType.isPresent()) {
            synchronizeAbsenceRequestsOfType(syncedAbsenceType.get(), synchroRecord.getMonth(), synchroRecord.getYear());
        }
    }

    private void synchronizeAbsenceRequestsOfType(AbsenceType absenceType, int month, int year) {
        log.debug("synchronizeAbsenceRequestsOfType started");
        AbsenceRequestsResponse absenceRequestsResponse = server.getAbsenceRequests(absenceType.getCalamariId(), month, year);
        // A failed call leaves the period and its stored record as they are, for the next run.
        if (absenceRequestsResponse == null) {
            return;
        }
        List<CalamariAbsenceRequest> absenceRequestsToSync = absenceRequestsResponse.getAbsenceRequests();

        // Stale data is cleaned before the loop, so requests no longer returned for this type and
        // period lose their worklogs and their invalid records.
        deleteAbsenceRequestsSyncsThatGoneFromServer(absenceType, month, year, absenceRequestsToSync);
        deleteInvalidAbsenceRequestsThatGoneFromServer(absenceType, month, year, absenceRequestsToSync);

        for (CalamariAbsenceRequest calamariAbsenceRequest : absenceRequestsToSync) {
            syncAbsenceRequest(absenceType, calamariAbsenceRequest);
        }

        // An empty period drops its stored record instead of saving a hash; otherwise the hash
        // from this response is saved with the period.
        if (absenceRequestsToSync.isEmpty()) {
            issueSynchronizationDao.removeSynchroTable(absenceType, month, year);
        } else {
            issueSynchronizationDao.updateSynchroTable(absenceType, month, year, absenceRequestsResponse.getHash());
        }
    }

    private void syncAbsenceRequest(AbsenceType absenceType, CalamariAbsenceRequest calamariAbsenceRequest) {
        log.debug("syncAbsenceRequest started for {}", calamariAbsenceRequest);

        // The existing sync records decide the path: none means a first log, some means a
        // comparison with the request.
        List<WorklogSync> previouslySyncWorkLogEntriesList = issueSynchronizationDao.findWorklogByAbsenceRequestId(calamariAbsenceRequest.getId());
        // Example: an approved request with no records is logged day by day, while a request in
        // any other status loses all its synced worklogs, and failed deletions are only logged.
        if (haveStatusToSyncAsWorklog(calamariAbsenceRequest)) {
            if (previouslySyncWorkLogEntriesList.isEmpty()) {
                log.debug("going to storeWorklog for absence {}", calamariAbsenceRequest);
                storeWorklog(absenceType, calamariAbsenceRequest);
            } else {
                log.debug("going to check absenceRequestChangedAfterLastSync");
                // An unchanged request is left alone, so repeated runs do not recreate identical
                // worklogs.
                if (absenceRequestChangedAfterLastSync(calamariAbsenceRequest, previouslySyncWorkLogEntriesList)) {
                    // Changes are never applied per day. The whole request's worklogs are deleted
                    // and then logged again. If one can't be deleted, nothing is logged again and
                    // the request is kept as invalid, so the invalid-request pass retries it.
                    boolean oldWorklogsDeleted = true;
                    for (WorklogSync worklogSyncEntry : previouslySyncWorkLogEntriesList) {
                        oldWorklogsDeleted &= deleteWorklog(worklogSyncEntry);
                    }
                    if (oldWorklogsDeleted) {
                        storeWorklog(absenceType, calamariAbsenceRequest);
                    } else {
                        storeInvalidAbsenceRequestWithErrorMessage(calamariAbsenceRequest, "An old worklog could not be removed");
                    }
                }
            }
        } else {
            log.debug("going to remove worklog for absence {}", calamariAbsenceRequest);
            for (final WorklogSync worklogSync : previouslySyncWorkLogEntriesList) {
                deleteWorklog(worklogSync);
            }
        }
        log.debug("syncAbsenceRequest finished");
    }

    private void deleteAbsenceRequestsSyncsThatGoneFromServer(AbsenceType absenceType, int month, int year, List<CalamariAbsenceRequest> absenceRequestsToSync) {
        log.debug("deleteAbsenceRequestsSyncsThatGoneFromServer started");

        // Example: stored request ids {10, 11} and server ids {11, 12} give {10}, whose worklogs
        // are all deleted, while 12 is handled by the main loop.
        Set<Long> syncedAbsenceRequestsIds = issueSynchronizationDao.getWorklogs(absenceType, month, year)
                .stream().map(WorklogSync::getCalamariAbsenceRequestId)
                .collect(Collectors.toSet());
        Set<Long> absenceRequestsFromServerIds = absenceRequestsToSync.stream()
                .map(CalamariAbsenceRequest::getId)
                .collect(Collectors.toSet());

        Sets.SetView<Long> idsThatGoneFromServer = Sets.difference(syncedAbsenceRequestsIds, absenceRequestsFromServerIds);
        for (Long absenceRequestIdToRemove : idsThatGoneFromServer) {
            // All records of the request are looked up by its id, not only those in this period.
            List<WorklogSync> sync = issueSynchronizationDao.findWorklogByAbsenceRequestId(absenceRequestIdToRemove);
            for (WorklogSync worklogSync : sync) {
                deleteWorklog(worklogSync);
            }
        }
    }

    private void deleteInvalidAbsenceRequestsThatGoneFromServer(AbsenceType absenceType, int month, int year, List<CalamariAbsenceRequest> absenceRequestsToSync) {
        log.debug("deleteInvalidAbsenceRequestsThatGoneFromServer started");

        // Same difference as for worklogs, applied to the stored invalid requests of this type and
        // period, which only lose their invalid record.
        Set<Long> storedInvalidAbsenceRequests = issueSynchronizationDao.findInvalidAbsenceRequests(absenceType, month, year)
                .stream().map(CalamariAbsenceRequest::getId)
                .collect(Collectors.toSet());
        Set<Long> absenceRequestsFromServerIds = absenceRequestsToSync.stream()
                .map(CalamariAbsenceRequest::getId)
                .collect(Collectors.toSet());

        Sets.SetView<Long> idsThatGoneFromServer = Sets.difference(storedInvalidAbsenceRequests, absenceRequestsFromServerIds);
        for (Long absenceRequestIdToRemove : idsThatGoneFromServer) {
            issueSynchronizationDao.removeInvalidAbsenceRequest(absenceRequestIdToRemove);
        }
    }



    private boolean haveStatusToSyncAsWorklog(CalamariAbsenceRequest calamariAbsenceRequest) {
        return STATUSES_TO_SYNC_AS_WORKLOG.contains(calamariAbsenceRequest.getStatus());
    }

    private boolean absenceRequestChangedAfterLastSync(CalamariAbsenceRequest calamariAbsenceRequest, List<WorklogSync> worklogSync) {

        // Only days with a positive amount are compared, since storeWorklog creates nothing for
        // null or zero days. Example: a request with three days, one of zero seconds, and two sync
        // records passes the count check.
        List<CalamariAbsenceRequest.RequestDay> days = calamariAbsenceRequest.getDays().stream().filter(requestDay -> requestDay.getAmountSeconds() != null && requestDay.getAmountSeconds() > 0).collect(Collectors.toList());

        if (worklogSync.size() != days.size()) {
            log.warn("size different: true : worklogSync " + worklogSync.size() +
                    " calamariAbsenceRequest.getDays().count()"+days.size());
            return true;
        }

        if (thereAreAnotherDays(days, worklogSync)) {
            log.warn("thereAreAnotherDays: true");
            return true;
        }

        if (thereIsAnotherAmountInAnyDay(days, worklogSync)) {
            log.warn("thereIsAnotherAmountInAnyDay: true");
            return true;
        }

        if (thereIsAnotherAbsenceType(calamariAbsenceRequest, worklogSync)) {
            log.warn("thereIsAnotherAbsenceType: true");
            return true;
        }

        // Runs last because it queries Jira once per worklog; a worklog deleted directly in Jira
        // counts as a change, so the request is logged again.
        if (sbRemovedRealWorklogsFromIssue(calamariAbsenceRequest, worklogSync)) {
            log.warn("sbRemovedRealWorklogsFromIssue: true");
            return true;
        }

        log.debug("absenceRequestChangedAfterLastSync: false");
        return false;
    }

    private boolean thereAreAnotherDays(List<CalamariAbsenceRequest.RequestDay>  daysList, List<WorklogSync> worklogSync) {
        Set<LocalDate> daysInWorklogs = worklogSync.stream().map(WorklogSync::getDay).collect(Collectors.toSet());
        Set<LocalDate> daysInRequest = daysList.stream().map(CalamariAbsenceRequest.RequestDay::getDate).collect(Collectors.toSet());
        // Compares sets of dates, so two worklogs on one date count once.
        return !daysInRequest.equals(daysInWorklogs);
    }

    private boolean thereIsAnotherAmountInAnyDay(List<CalamariAbsenceRequest.RequestDay>  daysList, List<WorklogSync> worklogSync) {
        // Keyed by date, so a later worklog on the same date replaces an earlier one in the map.
        Map<LocalDate, WorklogSync> worklogSyncGroupedPerDay = new HashMap<>();
        for (WorklogSync worklog : worklogSync) {
            worklogSyncGroupedPerDay.put(worklog.getDay(), worklog);
        }

        for (CalamariAbsenceRequest.RequestDay requestDay : daysList) {
            // Reached only after the date sets matched, so each request date has an entry. Long
            // values are compared with equals, so 3600 against 3600 is equal and 3600 against 1800
            // is a change.
            WorklogSync worklog = worklogSyncGroupedPerDay.get(requestDay.getDate());
            if (!worklog.getAmountSeconds().equals(requestDay.getAmountSeconds())) {
                return true;
            }
        }
        return false;
    }

    private boolean thereIsAnotherAbsenceType(CalamariAbsenceRequest calamariAbsenceRequest, List<WorklogSync> worklogSync) {
        // A request moved to another type on the server shows up here as records that still carry
        // the old type id.
        Long typeId = calamariAbsenceRequest.getTypeId();
        for (WorklogSync worklog : worklogSync) {
            if (!typeId.equals(worklog.getCalamariAbsenceTypeId())) {
                return true;
            }
        }
        return false;
    }

    private boolean sbRemovedRealWorklogsFromIssue(CalamariAbsenceRequest calamariAbsenceRequest, List<WorklogSync> worklogSync) {
        for (WorklogSync worklog : worklogSync) {
            if (!jiraFasade.getWorklog(worklog.getJiraWorklogId()).isPresent()) {
                log.warn("NOT FOUND Worklog: {} for absenceRequest: {}", worklog, calamariAbsenceRequest);
                return true;
            }
        }
        return false;
    }

    private void storeWorklog(AbsenceType absenceType, CalamariAbsenceRequest calamariAbsenceRequest) {
        log.debug("storeWorklog started for email {} request {}", calamariAbsenceRequest.getCalamariEmployeeEmail(), calamariAbsenceRequest.getId());
        // The Jira user is found by the employee's e-mail; with no match nothing is logged and the
        // request is stored as invalid.
        Optional<JiraUser> jiraUser = jiraFasade.findUserByEmail(calamariAbsenceRequest.getCalamariEmployeeEmail());
        if (jiraUser.isPresent()) {
            for (CalamariAbsenceRequest.RequestDay requestDay : calamariAbsenceRequest.getDays()) {
                if(requestDay.getAmountSeconds() != null && requestDay.getAmountSeconds() != 0) {
                    // Each non-zero day becomes one worklog of that many seconds on the type's
                    // issue, dated that day, plus one sync record pairing the worklog with the
                    // request day.
                    Either<String, JiraWorklog> either = jiraFasade.logWorkInSeconds(absenceType.getJiraIssueId(), calamariAbsenceRequest.getCalamariEmployeeEmail(), requestDay.getDate(), requestDay.getAmountSeconds());
                    if (either.isRight()) {
                        log.debug("jiraWorklog created with id: {}", either.get().getJiraWorklogId());
                        issueSynchronizationDao.createWorklogSync(either.get(), calamariAbsenceRequest, requestDay);
                    } else {
                        // the first failed day marks the whole request as invalid
                        storeInvalidAbsenceRequestWithErrorMessage(calamariAbsenceRequest, either.getLeft());
                        // Worklogs created for earlier days stay in Jira with their sync records,
                        // so when the invalid-request pass retries, the count check sees a
                        // mismatch, deletes them and logs the whole request again.
                        return;
                    }
                } else {
                    log.debug("CalamariAbsenceRequest.RequestDay found with zero {}", requestDay);
                }
            }
        } else {
            storeInvalidAbsenceRequestWithErrorMessage(calamariAbsenceRequest, "No Jira user with given e-mail");
        }
        log.debug("storeWorklog end");
    }

    /**
     * Failures are logged and swallowed so that one bad worklog does not stop the rest. If the
     * Jira removal throws, the sync record is kept and false is returned.
     */
    private boolean deleteWorklog(final WorklogSync previouslySync) {
        try {
            log.debug("deleteWorklogAlreadySynced -> {}", previouslySync);
            jiraFasade.removeWorklog(previouslySync.getJiraWorklogId());
            // If deleteWorklogSync throws after the Jira removal succeeded, false is returned
            // although the worklog is already gone from Jira.
            issueSynchronizationDao.deleteWorklogSync(previouslySync);
            log.debug("deleteWorklogAlreadySynced finished -> {}", previouslySync);
            return true;
        } catch (RuntimeException e) {
            log.error("deleteWorklogAlreadySynced exception -> {}", e);
            return false;
        }
    }

    private void storeInvalidAbsenceRequest(CalamariAbsenceRequest calamariAbsenceRequest) {
        log.warn("storeInvalidAbsenceRequest start, not synced request -> {}", calamariAbsenceRequest);
        issueSynchronizationDao.removeInvalidAbsenceRequest(calamariAbsenceRequest.getId());
        issueSynchronizationDao.storeInvalidAbsenceRequest(calamariAbsenceRequest);
        log.debug("storeInvalidAbsenceRequest end");
    }

    private void storeInvalidAbsenceRequestWithErrorMessage(CalamariAbsenceRequest calamariAbsenceRequest, String errorMessage) {
        log.warn("storeInvalidAbsenceRequest start, not synced request -> {}", calamariAbsenceRequest);
        // Any entry for this id is removed first, so a repeated failure swaps in the new message.
        issueSynchronizationDao.removeInvalidAbsenceRequest(calamariAbsenceRequest.getId());
        issueSynchronizationDao.storeInvalidAbsenceRequestWithErrorMessage(calamariAbsenceRequest, errorMessage);
        log.debug("storeInvalidAbsenceRequest end");
    }

}
