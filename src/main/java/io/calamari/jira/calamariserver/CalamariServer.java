package io.calamari.jira.calamariserver;

import java.util.List;

/**
 * Read access to the Calamari application. In CalamariServerImpl, each method makes a fresh HTTP
 * request with the current configuration.
 */
public interface CalamariServer {

    /**
     * Returns list of available absence types.
     *
     * @return list of absence types
     */
    List<CalamariAbsenceType> getAbsenceTypes();

    /**
     * Returns absence requests containing days within given month and year for given absence type.
     *
     * @return list of absence requests
     */
    AbsenceRequestsResponse getAbsenceRequests(Long typeId, int month, int year);

    /**
     * Returns SynchroTable from Calamari Application - a reflection of latest synchronization data.
     *
     * @return SynchroTable
     */
    SynchroTable getSynchroTable();
}
