/*
 * Active Objects entity for table SYNC_ABSRQ_INVL that stores an absence request as invalid,
 * together with its type, dates, amount, employee, status and error details. Each Accessor/Mutator
 * pair must name the same column. Renaming a column string changes the schema, but renaming a
 * method does not.
 */
package io.calamari.jira.sync.absenceissue;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

@Table("SYNC_ABSRQ_INVL")
interface InvalidAbsenceRequestEntity extends Entity {

    @Accessor("ABSENCE_REQ_ID") Long getAbsenceRequestId();
    @Mutator("ABSENCE_REQ_ID") void setAbsenceRequestId(Long absenceRequestId);

    @Accessor("ABSENCE_TYPE_ID") Long getTypeId();
    @Mutator("ABSENCE_TYPE_ID") void setTypeId(Long typeId);

    @Accessor("ABSENCE_DATE") String getStartDate();
    @Mutator("ABSENCE_DATE") void setStartDate(String startDate);

    /**
     * The start date is kept twice, as text in ABSENCE_DATE and as a numeric timestamp in
     * ABSENCE_DATE_TS. Writers must set both so that they stay consistent.
     */
    @Accessor("ABSENCE_DATE_TS") Long getStartDateTimestamp();
    @Mutator("ABSENCE_DATE_TS") void setStartDateTimestamp(Long startDateTimestamp);

    @Accessor("ABSENCE_DATE_END") String getEndDate();
    @Mutator("ABSENCE_DATE_END") void setEndDate(String endDate);

    /**
     * Month and year of the start date go in separate int columns, so a query by month and year
     * can filter on them directly.
     */
    @Accessor("DATE_MONTH") int getStartDateMonth();
    @Mutator("DATE_MONTH") void setStartDateMonth(int month);

    @Accessor("DATE_YEAR") int getStartDateYear();
    @Mutator("DATE_YEAR") void setStartDateYear(int year);

    @Accessor("AMO_SEC") Long getAmountSeconds();
    @Mutator("AMO_SEC") void setAmountSeconds(Long amountSeconds);

    @Accessor("EMPLO_ID") Long getEmployeeId();
    @Mutator("EMPLO_ID") void setEmployeeId(Long employeeId);

    @Accessor("EMPLO_EMAIL") String getEmployeeEmail();
    @Mutator("EMPLO_EMAIL") void setEmployeeEmail(String employeeEmail);

    @Accessor("ABSENCE_STAT") String getStatus();
    @Mutator("ABSENCE_STAT") void setStatus(String status);

    /**
     * The error time is kept as a string, so its format is whatever the writer supplies.
     */
    @Accessor("ERROR_TIME") String getErrorTime();
    @Mutator("ERROR_TIME") void setErrorTime(String errorTime);

    /**
     * In Active Objects a length of -1 means unlimited, so error messages of any size fit. The
     * annotation appears on both the accessor and the mutator.
     */
    @StringLength(-1)
    @Accessor("ERROR_MESSAGE") String getErrorMessage();
    @StringLength(-1)
    @Mutator("ERROR_MESSAGE") void setErrorMessage(String errorMessage);

}
