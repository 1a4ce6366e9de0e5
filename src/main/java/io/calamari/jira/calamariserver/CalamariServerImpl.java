/*
 * Implements CalamariServer by fetching data from the Calamari HTTP API. Every method reads the
 * configuration from ConfigurationService and creates a new CalamariHttpClient, so a changed API
 * key or base URL applies from the next call on. Each method returns null when the HTTP call
 * fails. getAbsenceRequests drops requests that have no days, and getSynchroTable wraps the
 * fetched records in a SynchroTable.
 */
package io.calamari.jira.calamariserver;

import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.google.gson.reflect.TypeToken;

import io.calamari.jira.config.ConfigurationService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("calamariServer")
@ExportAsService({CalamariServer.class})
public class CalamariServerImpl implements CalamariServer {


    private final static Logger log = LoggerFactory.getLogger(CalamariServerImpl.class);

    private final ConfigurationService configurationService;

    @Inject
    public CalamariServerImpl(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    @Override
    public List<CalamariAbsenceType> getAbsenceTypes() {

        CalamariHttpClient calamariHttpClient
                = new CalamariHttpClient(configurationService.getConfig());

        // The anonymous subclass records ArrayList<CalamariAbsenceType> as a runtime type so Gson
        // builds list elements of that class.
        TypeToken<ArrayList<CalamariAbsenceType>> typeToken = new TypeToken<ArrayList<CalamariAbsenceType>>() {
        };

        // The endpoint starts with "/" because the TypeToken get appends it to the base URL
        // without a separator.
        ArrayList<CalamariAbsenceType> calamariAbsenceTypes = calamariHttpClient.get(
                "/get-absence-types",
                typeToken
        );

        log.debug("getAbsenceTypes {}", calamariAbsenceTypes);

        return calamariAbsenceTypes;
    }

    @Override
    public AbsenceRequestsResponse getAbsenceRequests(Long typeId, int month, int year) {
        log.debug("getAbsenceRequests start");
        CalamariHttpClient calamariHttpClient
                = new CalamariHttpClient(configurationService.getConfig());

        TypeToken<AbsenceRequestsResponse> typeToken = new TypeToken<AbsenceRequestsResponse>() {
        };

        // A failed request gives null here; it is returned to the caller as is.
        AbsenceRequestsResponse response = calamariHttpClient.get(
                "/get-absence-requests?month=" + month + "&year=" + year + "&type=" + typeId,
                typeToken
        );
        if (response == null) {
            return null;
        }

        // A new response object is built instead of editing the fetched one; the hash is copied
        // unchanged even when the filtered list is shorter.
        AbsenceRequestsResponse filteredResponse = new AbsenceRequestsResponse();
        filteredResponse.setHash(response.getHash());
        // Keeps only requests with at least one day, e.g. three fetched requests where one has an
        // empty days list give two.
        filteredResponse.setAbsenceRequests(
                response.getAbsenceRequests()
                        .stream()
                        .filter(
                                r -> r.getDays().size() > 0
                        ).collect(Collectors.toList())
        );

        log.debug("getAbsenceRequests end");
        return filteredResponse;
    }

    @Override
    public SynchroTable getSynchroTable() {
        log.debug("getSynchroTable start");
        CalamariHttpClient calamariHttpClient
                = new CalamariHttpClient(configurationService.getConfig());

        TypeToken<ArrayList<SynchroTableRecord>> typeToken = new TypeToken<ArrayList<SynchroTableRecord>>() {
        };

        // On failure the list is null, and null is returned to the caller.
        ArrayList<SynchroTableRecord> synchroTableRecords = calamariHttpClient.get(
                "/get-synchro-table",
                typeToken
        );

        log.debug("table {}", synchroTableRecords);
        log.debug("getSynchroTable end");
        // SynchroTable copies the list into an immutable one.
        return synchroTableRecords == null ? null : new SynchroTable(synchroTableRecords);
    }
}
