/*
 * Active Objects entity for table SYNC_ABSRQ_SNCTBL, the stored synchro table. Each row holds an
 * absence type id, a month, a year and a hash string.
 */
package io.calamari.jira.sync.absenceissue;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.schema.Table;

@Table("SYNC_ABSRQ_SNCTBL")
interface AbsenceRequestsSyncTableEntity extends Entity {

    @Accessor("ABS_TYPE_ID")
    Long getAbsenceTypeId();

    @Mutator("ABS_TYPE_ID")
    void setAbsenceTypeId(Long absenceTypeId);

    @Accessor("TIME_MONTH")
    int getMonth();

    @Mutator("TIME_MONTH")
    void setMonth(int month);

    @Accessor("TIME_YEAR")
    int getYear();

    @Mutator("TIME_YEAR")
    void setYear(int year);

    @Accessor("HASH_VAL")
    String getHash();

    @Mutator("HASH_VAL")
    void setHash(String hash);


}
