/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.jira.issue.worklog.Worklog;

/** A validated worklog, ready to be created or deleted. */
public record WorklogResult(Worklog worklog) {
}
