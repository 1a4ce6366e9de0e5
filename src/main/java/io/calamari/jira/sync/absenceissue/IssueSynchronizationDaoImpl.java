/*
 * Keeps the state of the absence-to-worklog sync in Active Objects tables and hands it back as
 * DTOs. It manages four kinds of row: absence types mapped to Jira issues; one worklog row per
 * synced request day; a hash per absence type, month and year; and invalid absence requests,
 * stored as a parent row plus day rows that share the absence request id. Each public method is
 * its own @Transactional unit, and private helpers turn entities back into AbsenceType,
 * WorklogSync or CalamariAbsenceRequest. When invalid requests are read back, rows missing a
 * required field are dropped, as are days with an unparseable date.
 */
package io.calamari.jira.sync.absenceissue;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import io.calamari.jira.calamariserver.CalamariAbsenceRequest;
import io.calamari.jira.calamariserver.SynchroTable;
import io.calamari.jira.calamariserver.SynchroTableRecord;
import io.calamari.jira.config.servlet.RequestErrorLog;
import io.calamari.jira.jirafacade.JiraWorklog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only field is the injected ActiveObjects handle, and every read and write in the class goes
 * through it.
 */
@Named
public class IssueSynchronizationDaoImpl implements IssueSynchronizationDao {

    private static final Logger log = LoggerFactory.getLogger(IssueSynchronizationDaoImpl.class);

    @ComponentImport
    private final ActiveObjects ao;

    @Inject
    public IssueSynchronizationDaoImpl(final ActiveObjects activeObjects) {
        ao = activeObjects;
    }

    @Override
    @Transactional
    public List<AbsenceType> getSyncedAbsenceTypes() {
        // find with no query returns every absence type row, so the result holds all configured
        // types and is empty when none are stored.
        AbsenceTypeEntity[] entities = ao.find(AbsenceTypeEntity.class);

        List<AbsenceType> absenceTypes = new ArrayList<>();
        for (AbsenceTypeEntity entity : entities) {
            AbsenceType absenceType = entityToAbsenceType(entity);
            absenceTypes.add(absenceType);
        }
        return absenceTypes;
    }

    @Override
    @Transactional
    public void createAbsenceType(AbsenceType newAbsenceType) {
        AbsenceTypeEntity entity = ao.create(AbsenceTypeEntity.class);
        entity.setCalamariId(newAbsenceType.getCalamariId());
        entity.setCalamariName(newAbsenceType.getCalamariName());
        entity.setJiraIssueId(newAbsenceType.getJiraIssueId());
        entity.save();
    }

    @Override
    @Transactional
    public List<WorklogSync> findWorklogByAbsenceRequestId(Long id) {
        log.debug("findWorklogByAbsenceRequestId for id {} ", id);
        // Finds every worklog row for the request, one per day that createWorklogSync recorded.
        // When there are none, a new mutable empty list is returned.
        AbsenceRequestWorklogEntity[] entities = ao.find(AbsenceRequestWorklogEntity.class, Query.select().where("ABSENCE_REQ_ID = ?", id));
        if (entities.length == 0) {
            return Lists.newArrayList();
        } else {
            List<WorklogSync> dtos = new ArrayList<>();
            for (AbsenceRequestWorklogEntity entity : entities) {
                dtos.add(createWorklogDtoByEntity(entity));
            }
            return dtos;
        }
    }

    @Override
    @Transactional
    public void createWorklogSync(JiraWorklog jiraWorklog, CalamariAbsenceRequest absenceRequest, CalamariAbsenceRequest.RequestDay day) {
        // Writes exactly one row per request day. Month and year are stored in their own columns
        // so that getWorklogs can filter with plain equality.
        log.debug("createWorklogSync start for day {} ", day);
        AbsenceRequestWorklogEntity entity = ao.create(AbsenceRequestWorklogEntity.class);
        entity.setAbsenceRequestId(absenceRequest.getId());
        entity.setCalamariAbsenceTypeId(absenceRequest.getTypeId());
        entity.setAmountSeconds(day.getAmountSeconds());
        // toDate turns the day into a java.util.Date at the start of that day;
        // createWorklogDtoByEntity reverses this with fromDateFields.
        entity.setDateStart(day.getDate().toDate());
        // getMonthOfYear is 1-based, so a day in March stores 3, not 2.
        entity.setDateStartMonth(day.getDate().getMonthOfYear());
        entity.setDateStartYear(day.getDate().getYear());
        entity.setJiraWorklogId(jiraWorklog.getJiraWorklogId());
        entity.save();
        log.debug("createWorklogSync end: {}", entity);
    }

    @Override
    @Transactional
    public void deleteWorklogSync(WorklogSync worklogSync) {
        log.debug("deleteWorklogSync for {} ", worklogSync);
        // Rows are matched only by absence request id. Every worklog row for that request is
        // deleted, whatever day or worklog id this worklogSync carries.
        AbsenceRequestWorklogEntity[] entities = ao.find(AbsenceRequestWorklogEntity.class, Query.select().where("ABSENCE_REQ_ID = ?", worklogSync.getCalamariAbsenceRequestId()));
        for (AbsenceRequestWorklogEntity entity : entities) {
            log.debug("delete entity {} ", entity);
            ao.delete(entity);
        }
    }

    @Override
    @Transactional
    public List<WorklogSync> getWorklogs(AbsenceType absenceType, int month, int year) {
        // The month and year must use the same 1–12 month numbering that createWorklogSync
        // stores.
        AbsenceRequestWorklogEntity[] entities = ao.find(AbsenceRequestWorklogEntity.class,
                Query.select().where("ABSENCE_TYPE_ID = ? AND DATE_MONTH = ? AND DATE_YEAR = ?", absenceType.getCalamariId(), month, year));

        // The list is sized to the result count because each entity becomes exactly one DTO.
        List<WorklogSync> dtos = new ArrayList<>(entities.length);
        for (AbsenceRequestWorklogEntity entity : entities) {
            WorklogSync dto = createWorklogDtoByEntity(entity);
            dtos.add(dto);
        }
        return dtos;
    }

    @Override
    @Transactional
    public SynchroTable getSynchroTable() {
        // Loads the whole hash table with no filter. Each record holds the hash last written by
        // updateSynchroTable for one absence type, month and year.
        AbsenceRequestsSyncTableEntity[] entities = ao.find(AbsenceRequestsSyncTableEntity.class, Query.select());
        List<SynchroTableRecord> syncTableRecords = new ArrayList<>();
        for (AbsenceRequestsSyncTableEntity entity : entities) {
            SynchroTableRecord syncRecord = new SynchroTableRecord();
            syncRecord.setAbsenceType(entity.getAbsenceTypeId());
            syncRecord.setMonth(entity.getMonth());
            syncRecord.setYear(entity.getYear());
            syncRecord.setHash(entity.getHash());
            syncTableRecords.add(syncRecord);
        }
        return new SynchroTable(syncTableRecords);
    }

    @Override
    @Transactional
    public Optional<AbsenceType> getSyncedAbsenceType(Long absenceTypeId) {
        // The lookup is by the Calamari id, not the entity key. If several rows match, only the
        // first one returned is used.
        AbsenceTypeEntity[] entities = ao.find(AbsenceTypeEntity.class, Query.select().where("CALAMARI_ID = ?", absenceTypeId));
        log.debug("getSyncedAbsenceType list entries {}", (Object[]) entities);
        if (entities == null || entities.length == 0) {
            return Optional.empty();
        }
        return Optional.of(entityToAbsenceType(entities[0]));
    }

    @Override
    @Transactional
    public void updateSynchroTable(AbsenceType absenceType, int month, int year, String hash) {
        // Works as an upsert. With no matching row, one is created. Otherwise the new hash is
        // written to every matching row, so any duplicates stay equal.
        AbsenceRequestsSyncTableEntity[] entities = ao.find(AbsenceRequestsSyncTableEntity.class, Query.select().where("ABS_TYPE_ID = ? AND " +
                "TIME_MONTH = ? AND TIME_YEAR = ?", absenceType.getCalamariId(), month, year));
        if (entities.length == 0) {
            AbsenceRequestsSyncTableEntity newEntity = ao.create(AbsenceRequestsSyncTableEntity.class);
            newEntity.setAbsenceTypeId(absenceType.getCalamariId());
            newEntity.setMonth(month);
            newEntity.setYear(year);
            newEntity.setHash(hash);
            newEntity.save();
        } else {
            for (AbsenceRequestsSyncTableEntity entity : entities) {
                entity.setHash(hash);
                entity.save();
            }
        }
    }

    @Override
    @Transactional
    public void removeSynchroTable(AbsenceType absenceType, int month, int year) {
        AbsenceRequestsSyncTableEntity[] entities = ao.find(AbsenceRequestsSyncTableEntity.class, Query.select().where("ABS_TYPE_ID = ? AND " +
                "TIME_MONTH = ? AND TIME_YEAR = ?", absenceType.getCalamariId(), month, year));
        // The guard skips the delete call when nothing matches, so removing an absent month is a
        // no-op.
        if (entities != null && entities.length > 0) {
            ao.delete(entities);
        }
    }

    @Override
    @Transactional
    public void storeInvalidAbsenceRequest(CalamariAbsenceRequest absenceRequest) {
        log.debug("storeInvalidAbsenceRequest start {}", absenceRequest.getId());
        // The parent row is saved before its day rows. The two are linked only by the absence
        // request id, not by an entity reference.
        InvalidAbsenceRequestEntity entity = ao.create(InvalidAbsenceRequestEntity.class);
        entity.setAbsenceRequestId(absenceRequest.getId());
        entity.setTypeId(absenceRequest.getTypeId());
        entity.setStartDate(absenceRequest.getDateStart().toString());
        // The start date is also kept as epoch milliseconds. The error log listing sorts on this
        // number, while the text form is shown to users.
        entity.setStartDateTimestamp(absenceRequest.getDateStart().toDate().getTime());
        entity.setEndDate(absenceRequest.getDateEnd().toString());
        // Month and year of the start date let findInvalidAbsenceRequests select requests per
        // month without parsing the date text.
        entity.setStartDateMonth(absenceRequest.getDateStart().getMonthOfYear());
        entity.setStartDateYear(absenceRequest.getDateStart().getYear());
        entity.setAmountSeconds(absenceRequest.getAmountSeconds());
        entity.setEmployeeId(absenceRequest.getCalamariEmployeeId());
        entity.setEmployeeEmail(absenceRequest.getCalamariEmployeeEmail());
        entity.setStatus(absenceRequest.getStatus());
        // Records the moment the failure was stored, as text, not the time the absence itself
        // happened.
        entity.setErrorTime(DateTime.now().toString());
        entity.save();

        // Each day date is stored as its toString text, which parse later reads back with
        // LocalDate.parse.
        for (CalamariAbsenceRequest.RequestDay requestDay : absenceRequest.getDays()) {
            InvalidAbsenceRequestDayEntity dayEntity = ao.create(InvalidAbsenceRequestDayEntity.class);
            dayEntity.setAbsenceRequestId(absenceRequest.getId());
            dayEntity.setAmountSeconds(requestDay.getAmountSeconds());
            dayEntity.setDate(requestDay.getDate().toString());
            dayEntity.save();
        }
        log.debug("storeInvalidAbsenceRequest end");
    }

    @Override
    @Transactional
    public void storeInvalidAbsenceRequestWithErrorMessage(CalamariAbsenceRequest absenceRequest, String errorMessage) {
        log.debug("storeInvalidAbsenceRequest start {}", absenceRequest.getId());
        // Builds the same parent and day rows as storeInvalidAbsenceRequest and also sets the
        // error message. The other method leaves that field unset, so its rows show a null message
        // in the error log.
        InvalidAbsenceRequestEntity entity = ao.create(InvalidAbsenceRequestEntity.class);
        entity.setAbsenceRequestId(absenceRequest.getId());
        entity.setTypeId(absenceRequest.getTypeId());
        entity.setStartDate(absenceRequest.getDateStart().toString());
        entity.setStartDateTimestamp(absenceRequest.getDateStart().toDate().getTime());
        entity.setEndDate(absenceRequest.getDateEnd().toString());
        entity.setStartDateMonth(absenceRequest.getDateStart().getMonthOfYear());
        entity.setStartDateYear(absenceRequest.getDateStart().getYear());
        entity.setAmountSeconds(absenceRequest.getAmountSeconds());
        entity.setEmployeeId(absenceRequest.getCalamariEmployeeId());
        entity.setEmployeeEmail(absenceRequest.getCalamariEmployeeEmail());
        entity.setStatus(absenceRequest.getStatus());
        entity.setErrorTime(DateTime.now().toString());
        entity.setErrorMessage(errorMessage);
        entity.save();

        for (CalamariAbsenceRequest.RequestDay requestDay : absenceRequest.getDays()) {
            InvalidAbsenceRequestDayEntity dayEntity = ao.create(InvalidAbsenceRequestDayEntity.class);
            dayEntity.setAbsenceRequestId(absenceRequest.getId());
            dayEntity.setAmountSeconds(requestDay.getAmountSeconds());
            dayEntity.setDate(requestDay.getDate().toString());
            dayEntity.save();
        }
        log.debug("storeInvalidAbsenceRequest end");
    }

    @Override
    @Transactional
    public List<CalamariAbsenceRequest> getInvalidAbsenceRequests() {
        // Every stored invalid request is loaded. Any that fail the required-field check in
        // requestEntityToDto are skipped silently, so the list can be shorter than the table.
        InvalidAbsenceRequestEntity[] entities = ao.find(InvalidAbsenceRequestEntity.class, Query.select());
        List<CalamariAbsenceRequest> list = new ArrayList<>();
        for (InvalidAbsenceRequestEntity entity : entities) {
            // findDaysForAbsenceRequest runs one extra query per request to fetch its days.
            requestEntityToDto(entity, findDaysForAbsenceRequest(entity)).ifPresent(dto -> list.add(dto));
        }
        return list;
    }

    @Override
    @Transactional
    public List<RequestErrorLog> getRequestErrorLogsBaseOnInvalidAbsenceRequests() {
        InvalidAbsenceRequestEntity[] entities = ao.find(InvalidAbsenceRequestEntity.class, Query.select());
        List<RequestErrorLog> list = new ArrayList<>();

        // entries with a start timestamp come first, newest first; entries without one follow
        List<InvalidAbsenceRequestEntity> entitiesList = Arrays.stream(entities).filter(iar -> iar.getStartDateTimestamp() != null).
                sorted(Comparator.comparing(InvalidAbsenceRequestEntity::getStartDateTimestamp).reversed()).collect(Collectors.toList());
        // Rows without a timestamp are kept apart because Comparator.comparing would throw on a
        // null key. They are appended unsorted after the sorted rows.
        List<InvalidAbsenceRequestEntity> invalidAbsencesWithNoTimestamp = Arrays.stream(entities).filter(iar -> iar.getStartDateTimestamp() == null).
                collect(Collectors.toList());
        entitiesList.addAll(invalidAbsencesWithNoTimestamp);


        for (InvalidAbsenceRequestEntity entity : entitiesList) {
            // An absence type that is no longer synced leaves this null, and the log then shows an
            // empty type name. This costs one type lookup per entry.
            AbsenceType absenceType = null;
            Optional<AbsenceType> syncedAbsenceType = getSyncedAbsenceType(entity.getTypeId());
            if (syncedAbsenceType.isPresent()) {
                absenceType = syncedAbsenceType.get();
            }
            RequestErrorLog requestErrorLog = new RequestErrorLog();
            requestErrorLog.setAbsenceRequestId(entity.getAbsenceRequestId());
            requestErrorLog.setEmail(entity.getEmployeeEmail());
            requestErrorLog.setAbsenceType(absenceType != null ? absenceType.getCalamariName() : "");
            // Start and end texts are joined as "start - end", each in the form the store methods
            // wrote.
            requestErrorLog.setAbsenceDates(entity.getStartDate() + " - " + entity.getEndDate());
            requestErrorLog.setErrorDateTime(entity.getErrorTime());
            requestErrorLog.setErrorMessage(entity.getErrorMessage());
            list.add(requestErrorLog);
        }

        return list;
    }

    @Override
    @Transactional
    public void removeInvalidAbsenceRequest(long id) {
        log.debug("removeInvalidAbsenceRequest start {}", id);
        // Day rows are deleted before the parent row. Both lookups use the absence request id, so
        // every stored copy for that id is removed.
        InvalidAbsenceRequestDayEntity[] daysEntities = ao.find(InvalidAbsenceRequestDayEntity.class, Query.select().where("ABSENCE_REQ_ID = ?", id));
        if (daysEntities != null && daysEntities.length > 0) {
            log.debug("removeInvalidAbsenceRequest daysEntities to remove table: {}", (Object[]) daysEntities);
            ao.delete(daysEntities);
        }
        InvalidAbsenceRequestEntity[] entities = ao.find(InvalidAbsenceRequestEntity.class, Query.select().where("ABSENCE_REQ_ID = ?", id));
        if (entities != null && entities.length > 0) {
            log.debug("removeInvalidAbsenceRequest entries to remove table: {}", (Object[]) entities);
            ao.delete(entities);
        }
        log.debug("removeInvalidAbsenceRequest end");
    }

    @Override
    @Transactional
    public Collection<CalamariAbsenceRequest> findInvalidAbsenceRequests(AbsenceType absenceType, int month, int year) {
        // Selects invalid requests by absence type, month and year, where the month and year come
        // from the start date that was stored.
        InvalidAbsenceRequestEntity[] entities = ao.find(InvalidAbsenceRequestEntity.class,
                Query.select().where("ABSENCE_TYPE_ID = ? AND DATE_MONTH = ? AND DATE_YEAR = ?", absenceType.getCalamariId(), month, year));
        List<CalamariAbsenceRequest> list = new ArrayList<>();
        for (InvalidAbsenceRequestEntity entity : entities) {
            requestEntityToDto(entity, findDaysForAbsenceRequest(entity)).ifPresent(dto -> list.add(dto));
        }
        return list;
    }

    private Optional<CalamariAbsenceRequest> requestEntityToDto(InvalidAbsenceRequestEntity entity, Collection<InvalidAbsenceRequestDayEntity> days) {

        // All five fields are needed by the builder. If any is null the result is empty, and
        // callers drop that request.
        if (
                entity != null
                        && entity.getAbsenceRequestId() != null
                        && entity.getTypeId() != null
                        && entity.getEmployeeEmail() != null
                        && entity.getEmployeeId() != null
                        && entity.getStatus() != null
        ) {
            CalamariAbsenceRequest.Builder builder = CalamariAbsenceRequest.Builder.absenceRequest()
                    .id(entity.getAbsenceRequestId())
                    .typeId(entity.getTypeId())
                    .employee(entity.getEmployeeId(), entity.getEmployeeEmail())
                    .status(entity.getStatus());

            // A day is kept only when its seconds are present and its date text parses. Other days
            // are left out without an error.
            for (InvalidAbsenceRequestDayEntity dayEntity : days) {
                if (dayEntity.getAmountSeconds() != null && parse(dayEntity.getDate()).isPresent()) {
                    builder.addDay(parse(dayEntity.getDate()).get(), dayEntity.getAmountSeconds());
                }
            }

            return Optional.of(builder.build());
        }

        return Optional.empty();
    }

    /**
     * Any exception from LocalDate.parse, such as one from malformed text, is turned into an empty
     * result instead of propagating.
     */
    Optional<LocalDate> parse(String date) {
        try {
            return Optional.of(LocalDate.parse(date));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Copies the Calamari id, the name and the Jira issue id. No other fields take part in the
     * mapping.
     */
    private AbsenceType entityToAbsenceType(AbsenceTypeEntity entity) {
        AbsenceType absenceType = new AbsenceType();
        absenceType.setCalamariId(entity.getCalamariId());
        absenceType.setCalamariName(entity.getCalamariName());
        absenceType.setJiraIssueId(entity.getJiraIssueId());
        return absenceType;
    }

    private WorklogSync createWorklogDtoByEntity(AbsenceRequestWorklogEntity entity) {
        WorklogSync dto = new WorklogSync();
        // Turns the stored Date back into the day written by createWorklogSync.
        dto.setDay(LocalDate.fromDateFields(entity.getDateStart()));
        dto.setAmountSeconds(entity.getAmountSeconds());
        dto.setCalamariAbsenceRequestId(entity.getAbsenceRequestId());
        dto.setCalamariAbsenceTypeId(entity.getCalamariAbsenceTypeId());
        dto.setJiraWorklogId(entity.getJiraWorklogId());
        return dto;
    }

    private HashSet<InvalidAbsenceRequestDayEntity> findDaysForAbsenceRequest(InvalidAbsenceRequestEntity entity) {
        // Days are collected into a HashSet, so their iteration order is unspecified and entities
        // that are equal collapse into one.
        InvalidAbsenceRequestDayEntity[] daysEntities = ao.find(InvalidAbsenceRequestDayEntity.class, Query.select().where("ABSENCE_REQ_ID = ?", entity.getAbsenceRequestId()));
        return Sets.newHashSet(daysEntities);
    }

}
