/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.issue;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;

public interface IssueService {
    IssueResult getIssue(ApplicationUser user, Long issueId);

    /** The issue found, or null. */
    class IssueResult {
        private final MutableIssue issue;

        public IssueResult(MutableIssue issue) {
            this.issue = issue;
        }

        public MutableIssue getIssue() {
            return issue;
        }

        @Override
        public String toString() {
            return "IssueResult{issue=" + (issue == null ? null : issue.getKey()) + "}";
        }
    }
}
