/*
 * Declares the Jira operations the sync code relies on: reading and creating issues and projects,
 * logging, listing and removing work, and looking up users.
 */
package io.calamari.jira.jirafacade;

import io.vavr.control.Either;

import java.util.List;
import java.util.Optional;

import org.joda.time.LocalDate;

public interface JiraFasade {

    /**
     * Lookups return Optional, so a missing item is an empty result rather than null.
     */
    Optional<JiraIssue> getIssue(Long issueId);

    JiraIssue createIssue(JiraIssue jiraIssue);

    Optional<JiraWorklog> getWorklog(Long worklogId);

    /**
     * Failure comes back as a String on the Left, success as a JiraWorklog on the Right.
     */
    Either<String, JiraWorklog> logWorkInSeconds(Long issueId, String calamariEmployeeEmail, LocalDate workingDay, Long secondsToBeLogged);

    List<JiraWorklog> getWorklogsOfIssue(Long issueId);

    void removeWorklog(Long worklogId);

    Optional<JiraProject> getJiraProjectById(Long calamariIssueTrackingProjectId);

    Optional<JiraProject> getJiraProjectByKey(String calamariIssueTrackingProjectKey);

    JiraProject createJiraProject(JiraProject jiraProject);

    Optional<JiraUser> findUserByEmail(String email);

    /**
     * It returns nothing, so any effect must be state the implementation keeps for later calls.
     */
    void setUserToWorkWith(String email);
}
