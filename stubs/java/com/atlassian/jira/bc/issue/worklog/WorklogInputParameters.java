/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.jira.issue.Issue;

import java.util.Date;

public interface WorklogInputParameters {
    Issue getIssue();

    /** Jira duration text, such as "90m". */
    String getTimeSpent();

    Date getStartDate();
}
