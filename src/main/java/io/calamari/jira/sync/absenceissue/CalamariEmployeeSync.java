/*
 * Class holding one private Calamari employee id field and no methods.
 */
package io.calamari.jira.sync.absenceissue;

public class CalamariEmployeeSync  {

    private Long calamariEmployeeId;

}
