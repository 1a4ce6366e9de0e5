/*
 * A mutable bean for one row of the error log page. It holds the absence request id, the employee
 * email, the absence type and dates, when the error happened and its message. The dates and the
 * error time are kept as ready-made strings, so this class does no parsing or formatting.
 */
package io.calamari.jira.config.servlet;

public class RequestErrorLog {
    /**
     * A boxed Long, so it is null until a setter assigns it.
     */
    private Long absenceRequestId;
    private String email;
    private String absenceType;
    /**
     * Kept as one string, so a date range arrives already joined.
     */
    private String absenceDates;
    private String errorDateTime;
    private String errorMessage;

    public Long getAbsenceRequestId() {
        return absenceRequestId;
    }

    public void setAbsenceRequestId(Long absenceRequestId) {
        this.absenceRequestId = absenceRequestId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbsenceDates() {
        return absenceDates;
    }

    public void setAbsenceDates(String absenceDates) {
        this.absenceDates = absenceDates;
    }

    public String getErrorDateTime() {
        return errorDateTime;
    }

    public void setErrorDateTime(String errorDateTime) {
        this.errorDateTime = errorDateTime;
    }

    public String getAbsenceType() {
        return absenceType;
    }

    public void setAbsenceType(String absenceType) {
        this.absenceType = absenceType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
