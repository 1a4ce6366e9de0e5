/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.jira.issue.Issue;

import java.util.Date;

public record WorklogInputParametersImpl(Issue issue, String timeSpent, Date startDate) implements WorklogInputParameters {
    @Override
    public Issue getIssue() {
        return issue;
    }

    @Override
    public String getTimeSpent() {
        return timeSpent;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Sets only issue, time spent and start date; the Jira builder also takes a comment and
     * visibility levels.
     */
    public static class Builder {
        private Issue issue;
        private String timeSpent;
        private Date startDate;

        public Builder issue(Issue value) {
            issue = value;
            return this;
        }

        public Builder timeSpent(String value) {
            timeSpent = value;
            return this;
        }

        public Builder startDate(Date value) {
            startDate = value;
            return this;
        }

        public WorklogInputParameters build() {
            return new WorklogInputParametersImpl(issue, timeSpent, startDate);
        }
    }
}
