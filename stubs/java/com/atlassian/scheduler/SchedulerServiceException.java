/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.scheduler;

public class SchedulerServiceException extends Exception {
    public SchedulerServiceException(String message) {
        super(message);
    }
}
