/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.worklog.Worklog;

import java.util.List;

public interface WorklogService {
    /** Null when no worklog has that id. */
    Worklog getById(JiraServiceContextImpl context, Long id);

    List<Worklog> getByIssue(JiraServiceContextImpl context, Issue issue);

    /** Null when invalid; the reasons are then in the context's error collection. */
    WorklogResult validateCreate(JiraServiceContextImpl context, WorklogInputParameters params);

    Worklog createAndRetainRemainingEstimate(JiraServiceContextImpl context, WorklogResult result, boolean dispatchEvent);

    /** Null when invalid; the reasons are then in the context's error collection. */
    WorklogResult validateDelete(JiraServiceContextImpl context, Long worklogId);

    boolean deleteAndRetainRemainingEstimate(JiraServiceContextImpl context, WorklogResult result, boolean dispatchEvent);
}
