/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.scheduler.config;

public record JobId(String id) {
    public static JobId of(String id) {
        return new JobId(id);
    }
}
