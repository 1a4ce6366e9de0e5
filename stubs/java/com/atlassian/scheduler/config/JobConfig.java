/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.scheduler.config;

public record JobConfig(JobRunnerKey jobRunnerKey, Schedule schedule) {
    public static JobConfig forJobRunnerKey(JobRunnerKey key) {
        return new JobConfig(key, null);
    }

    public JobConfig withSchedule(Schedule newSchedule) {
        return new JobConfig(jobRunnerKey, newSchedule);
    }
}
