/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.user.ApplicationUser;

public interface IssueTypeService {
    Iterable<IssueType> getIssueTypes(ApplicationUser user);
}
