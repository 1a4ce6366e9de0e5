/*
 * Active Objects entity for table SYNC_WORKLOG, with one row per Jira worklog created for an
 * absence request day. Each row stores the request id, the Jira worklog id, the day, its amount in
 * seconds and the Calamari absence type id. It also stores the month and year of that day as
 * separate int columns next to the date.
 */
package io.calamari.jira.sync.absenceissue;

import java.util.Date;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.schema.Table;

@Table("SYNC_WORKLOG")
interface AbsenceRequestWorklogEntity extends Entity {

    @Accessor("ABSENCE_REQ_ID")
    Long getAbsenceRequestId();

    @Mutator("ABSENCE_REQ_ID")
    void setAbsenceRequestId(Long absenceRequestId);

    @Accessor("WORKLOG_ID")
    Long getJiraWorklogId();

    @Mutator("WORKLOG_ID")
    void setJiraWorklogId(Long jiraWorklogId);


    @Accessor("DATE_START")
    Date getDateStart();

    @Mutator("DATE_START")
    void setDateStart(Date dateStart);


    @Accessor("DATE_MONTH")
    int getDateStartMonth();

    @Mutator("DATE_MONTH")
    void setDateStartMonth(int dateStartMonth);

    @Accessor("DATE_YEAR")
    int getDateStartYear();

    @Mutator("DATE_YEAR")
    void setDateStartYear(int dateStartYear);

    @Accessor("AMOUNT_SECONDS")
    Long getAmountSeconds();

    @Mutator("AMOUNT_SECONDS")
    void setAmountSeconds(Long amountSeconds);

    @Accessor("ABSENCE_TYPE_ID")
    Long getCalamariAbsenceTypeId();

    @Mutator("ABSENCE_TYPE_ID")
    void setCalamariAbsenceTypeId(Long calamariAbsenceTypeId);

}
