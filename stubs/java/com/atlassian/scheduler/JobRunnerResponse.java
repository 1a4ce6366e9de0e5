/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.scheduler;

public final class JobRunnerResponse {
    private JobRunnerResponse() {
    }

    public static JobRunnerResponse success() {
        return new JobRunnerResponse();
    }
}
