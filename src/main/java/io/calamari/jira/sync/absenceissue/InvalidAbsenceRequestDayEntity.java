/*
 * Active Objects entity for table SYNC_ABSRQ_INVLDY that holds one day of an absence request.
 * ABSENCE_REQ_ID carries the request id as a plain Long rather than an entity reference, the date
 * is a string and the amount is in seconds.
 */
package io.calamari.jira.sync.absenceissue;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.schema.Table;

@Table("SYNC_ABSRQ_INVLDY")
interface InvalidAbsenceRequestDayEntity extends Entity {
    @Accessor("ABSENCE_REQ_ID") Long getAbsenceRequestId();
    @Mutator("ABSENCE_REQ_ID") void setAbsenceRequestId(Long absenceRequestId);

    @Accessor("ABSENCE_DATE") String getDate();
    @Mutator("ABSENCE_DATE") void setDate(String date);

    @Accessor("AMO_SEC") Long getAmountSeconds();
    @Mutator("AMO_SEC") void setAmountSeconds(Long amountSeconds);
}
