/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.status.JobDetails;

public interface SchedulerService {
    void registerJobRunner(JobRunnerKey key, JobRunner runner);

    void unregisterJobRunner(JobRunnerKey key);

    void scheduleJob(JobId jobId, JobConfig config) throws SchedulerServiceException;

    void unscheduleJob(JobId jobId);

    /** Null when no job has that id. */
    JobDetails getJobDetails(JobId jobId);
}
