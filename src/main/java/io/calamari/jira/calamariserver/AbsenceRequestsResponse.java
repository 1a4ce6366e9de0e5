/*
 * Holds the decoded result of the absence-requests call: the list of requests plus a hash string,
 * both filled through setters (or by Gson) and read back through plain getters.
 */
package io.calamari.jira.calamariserver;

import java.util.List;

/**
 * Represents data returned for .../get-absence-requests?month=3&year=3 from Calamari App
 */
public class AbsenceRequestsResponse {

    private List<CalamariAbsenceRequest> absenceRequests;
    private String hash;

    public List<CalamariAbsenceRequest> getAbsenceRequests() {
        return absenceRequests;
    }

    public void setAbsenceRequests(List<CalamariAbsenceRequest> absenceRequests) {
        this.absenceRequests = absenceRequests;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
