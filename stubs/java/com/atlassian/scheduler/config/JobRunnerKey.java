/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.scheduler.config;

public record JobRunnerKey(String key) {
    public static JobRunnerKey of(String key) {
        return new JobRunnerKey(key);
    }
}
