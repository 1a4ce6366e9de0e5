/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.user.ApplicationUser;

public interface MutableIssue extends Issue {
    void setAssignee(ApplicationUser assignee);

    void setIssueType(IssueType issueType);

    void setSummary(String summary);

    void setProjectId(Long projectId);
}
