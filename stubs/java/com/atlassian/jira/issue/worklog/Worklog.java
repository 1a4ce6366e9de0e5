/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Date;

public interface Worklog {
    Long getId();

    ApplicationUser getAuthorObject();

    Issue getIssue();

    /** Seconds. */
    Long getTimeSpent();

    Date getStartDate();
}
