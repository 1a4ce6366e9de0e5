/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.scheduler.status;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;

/** runnable: the job's runner is registered. */
public record JobDetails(JobId jobId, JobConfig config, boolean runnable) {
    public boolean isRunnable() {
        return runnable;
    }
}
