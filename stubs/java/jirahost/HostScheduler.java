/*
 * Stand-in for Jira's scheduler, handing on to a ScheduledExecutorService: a job runs at its
 * schedule's first-run time, then every interval, while its runner is registered.
 */
package jirahost;

import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.status.JobDetails;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HostScheduler implements SchedulerService {

    private static final Logger log = LoggerFactory.getLogger(HostScheduler.class);

    /**
     * Every job shares this one thread, so a long-running job holds back the others; Jira runs due
     * jobs on a pool of worker threads.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<JobRunnerKey, JobRunner> runners = new ConcurrentHashMap<>();
    private final Map<JobId, JobConfig> jobs = new ConcurrentHashMap<>();
    private final Map<JobId, ScheduledFuture<?>> runs = new ConcurrentHashMap<>();

    @Override
    public void registerJobRunner(JobRunnerKey key, JobRunner runner) {
        runners.put(key, runner);
    }

    @Override
    public void unregisterJobRunner(JobRunnerKey key) {
        runners.remove(key);
    }

    @Override
    public void scheduleJob(JobId jobId, JobConfig config) throws SchedulerServiceException {
        if (config.schedule() == null) {
            throw new SchedulerServiceException("Job " + jobId + " has no schedule");
        }
        unscheduleJob(jobId);
        long firstRun = config.schedule().firstRunTime() == null ? 0 : config.schedule().firstRunTime().getTime();
        long delay = Math.max(0, firstRun - System.currentTimeMillis());
        jobs.put(jobId, config);
        runs.put(jobId, executor.scheduleAtFixedRate(() -> run(jobId), delay,
                config.schedule().intervalInMillis(), TimeUnit.MILLISECONDS));
        log.info("Job {} scheduled, first run in {} ms, then every {} ms", jobId.id(), delay, config.schedule().intervalInMillis());
    }

    private void run(JobId jobId) {
        JobConfig config = jobs.get(jobId);
        JobRunner runner = config == null ? null : runners.get(config.jobRunnerKey());
        if (runner == null) {
            log.warn("Job {} has no registered runner; not run", jobId.id());
            return;
        }
        try {
            log.info("Job {} running", jobId.id());
            // The runner gets an empty request, whereas Jira's request gives the job id, its
            // config and the start time.
            runner.runJob(new JobRunnerRequest() { });
            log.info("Job {} finished", jobId.id());
        } catch (RuntimeException e) {
            log.error("Job " + jobId.id() + " failed", e);
        }
    }

    @Override
    public void unscheduleJob(JobId jobId) {
        ScheduledFuture<?> run = runs.remove(jobId);
        if (run != null) {
            run.cancel(false);
            log.info("Job {} unscheduled", jobId.id());
        }
        jobs.remove(jobId);
    }

    @Override
    public JobDetails getJobDetails(JobId jobId) {
        JobConfig config = jobs.get(jobId);
        return config == null ? null : new JobDetails(jobId, config, runners.containsKey(config.jobRunnerKey()));
    }

    /** Lets a running job finish, so that it doesn't outlive the database. */
    void shutdown() throws InterruptedException {
        executor.shutdown();
        executor.awaitTermination(1, TimeUnit.MINUTES);
    }
}
