/*
 * Maps the configuration row to the CONFIG table through Active Objects, with each accessor and
 * mutator pair naming one column. Boolean and Long use wrapper types, so unset columns read as
 * null, which ConfigDaoImpl turns into false or an empty Optional.
 */
package io.calamari.jira.config;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.schema.Table;

@Table("CONFIG")
interface ConfigurationEntity extends Entity {
    @Accessor("CALAMARI_CONNECTED")
    Boolean getIsConnectedToCalamari();

    @Mutator("CALAMARI_CONNECTED")
    void setIsConnectedToCalamari(Boolean connected);

    @Accessor("CALAMARI_DOMAIN")
    String getCalamariDomain();

    @Mutator("CALAMARI_DOMAIN")
    void setCalamariDomain(String domain);

    @Accessor("CALAMARI_ENDPOINT")
    String getCalamariEndpoint();

    @Mutator("CALAMARI_ENDPOINT")
    void setCalamariEndpoint(String endpoint);

    @Accessor("CALAMARI_APIKEY")
    String getCalamariApiKey();

    @Mutator("CALAMARI_APIKEY")
    void setCalamariApiKey(String apikey);

    @Accessor("ABSRQWL_SYNC_ENABLED")
    Boolean getSynchronizeAbsenceRequestsToWorklogEnabled();

    @Mutator("ABSRQWL_SYNC_ENABLED")
    void setSynchronizeAbsenceRequestsToWorklogEnabled(Boolean enabled);

    /**
     * Id of the Jira project that receives absence worklogs; turning sync off leaves it stored, so
     * turning on again tries this project first.
     */
    @Accessor("ABSRQWL_SYNC_PROJECT_ID")
    Long getProjectIdToSynchronizeAbsenceRequests();

    @Mutator("ABSRQWL_SYNC_PROJECT_ID")
    void setProjectIdToSynchronizeAbsenceRequests(Long id);

    @Accessor("JIRA_USERMAIL")
    String getJiraUserToWorkAs();

    @Mutator("JIRA_USERMAIL")
    void setJiraUserToWorkAs(String email);
}
