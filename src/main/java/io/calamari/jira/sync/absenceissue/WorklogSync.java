/*
 * Mutable bean that ties one Jira worklog to one Calamari absence request for one day. It also
 * carries the logged amount in seconds, the absence type id, and a month and year. It offers only
 * getters, setters and a toString that lists every field.
 */
package io.calamari.jira.sync.absenceissue;

import org.joda.time.LocalDate;

public class WorklogSync {
    /**
     * The ids and amount use Long wrappers, so they stay null until set.
     */
    private Long jiraWorklogId;
    private Long calamariAbsenceRequestId;
    /**
     * The amount is held in seconds, not in minutes or hours.
     */
    private Long amountSeconds;
    /**
     * Joda-Time LocalDate is a calendar date with no time of day or time zone.
     */
    private LocalDate day;
    private Long calamariAbsenceTypeId;
    /**
     * Month and year are primitive ints, so they read 0 rather than null when never set.
     */
    private int month;
    private int year;

    public Long getJiraWorklogId() {
        return jiraWorklogId;
    }

    public void setJiraWorklogId(Long jiraWorklogId) {
        this.jiraWorklogId = jiraWorklogId;
    }

    public Long getCalamariAbsenceRequestId() {
        return calamariAbsenceRequestId;
    }

    public void setCalamariAbsenceRequestId(Long calamariAbsenceRequestId) {
        this.calamariAbsenceRequestId = calamariAbsenceRequestId;
    }

    public Long getAmountSeconds() {
        return amountSeconds;
    }

    public void setAmountSeconds(Long amountSeconds) {
        this.amountSeconds = amountSeconds;
    }

    public LocalDate getDay() {
        return day;
    }

    public void setDay(LocalDate day) {
        this.day = day;
    }

    public Long getCalamariAbsenceTypeId() {
        return calamariAbsenceTypeId;
    }

    public void setCalamariAbsenceTypeId(Long calamariAbsenceTypeId) {
        this.calamariAbsenceTypeId = calamariAbsenceTypeId;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Every field is printed, and day appears in LocalDate's ISO form, for example 2020-03-05.
     */
    @Override
    public String toString() {
        return "WorklogSync{" +
                "jiraWorklogId=" + jiraWorklogId +
                ", calamariAbsenceRequestId=" + calamariAbsenceRequestId +
                ", amountSeconds=" + amountSeconds +
                ", day=" + day +
                ", calamariAbsenceTypeId=" + calamariAbsenceTypeId +
                ", month=" + month +
                ", year=" + year +
                '}';
    }
}
