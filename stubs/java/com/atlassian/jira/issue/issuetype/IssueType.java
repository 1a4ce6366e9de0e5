/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.issue.issuetype;

public interface IssueType {
    String getName();
}
