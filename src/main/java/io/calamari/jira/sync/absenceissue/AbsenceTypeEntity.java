/*
 * Active Objects entity for table SYNC_ABSENCETYPE, with the numeric ID supplied by Entity. Each
 * Accessor/Mutator pair names its column, so the annotation strings, not the method names, fix the
 * schema.
 */
package io.calamari.jira.sync.absenceissue;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.schema.Table;

@Table("SYNC_ABSENCETYPE")
interface AbsenceTypeEntity extends Entity {

    @Accessor("CALAMARI_NAME")
    String getCalamariName();

    @Mutator("CALAMARI_NAME")
    void setCalamariName(String calamariName);

    @Accessor("CALAMARI_ID")
    Long getCalamariId();

    @Mutator("CALAMARI_ID")
    void setCalamariId(Long calamariId);

    /**
     * The getter is named for the Jira issue id but reads column ISSUE_ID.
     */
    @Accessor("ISSUE_ID")
    Long getJiraIssueId();

    @Mutator("ISSUE_ID")
    void setJiraIssueId(Long jiraIssueId);

}
