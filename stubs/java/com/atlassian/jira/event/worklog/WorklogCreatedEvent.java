/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.event.worklog;

import com.atlassian.jira.issue.worklog.Worklog;

public record WorklogCreatedEvent(Worklog worklog) {
}
