/*
 * Keeps one hourly job in the Atlassian scheduler in step with the plugin configuration,
 * scheduling it when absence requests are set to sync to worklogs and removing it otherwise. The
 * constructor registers the instance as a configuration listener, so each change reaches
 * configChanged. onStart schedules the job if the configuration asks for it, and onStop takes it
 * down. No on/off flag is kept in fields: the scheduler holds that state under a fixed job id and
 * runner key. Each hourly run calls runJob, which hands off to the sync service.
 */
package io.calamari.jira.sync.absenceissue;

import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.Schedule;
import com.atlassian.scheduler.status.JobDetails;

import io.calamari.jira.config.ConfigurationService;
import io.calamari.jira.config.PluginConfiguration;

import java.time.Instant;
import java.util.Date;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@ExportAsService
class SynchronizationRunnerImpl implements SynchronizationRunner, LifecycleAware {

    private static final Logger log = LoggerFactory.getLogger(SynchronizationRunnerImpl.class);

    /**
     * Values are in milliseconds: ONE_HOUR works out to 3,600,000, the interval passed to
     * Schedule.forInterval.
     */
    private static final int ONE_MIN = 60000;
    private static final int ONE_HOUR = 60 * ONE_MIN;

    /**
     * The runner key and job id are fixed strings derived from the interface name, with the id
     * being the key plus ".Job". isTurnedOn and turnOff can only find the job scheduleTask created
     * because these values stay stable.
     */
    private static final String JOB_KEY = SynchronizationRunner.class.getName();
    private static final String JOB_ID = JOB_KEY + ".Job";

    private final ConfigurationService configurationService;
    private final AbsenceIssueSyncService syncService;
    @ComponentImport
    private final SchedulerService schedulerService;

    @Inject
    public SynchronizationRunnerImpl(final ConfigurationService configurationService,
                                     final AbsenceIssueSyncService syncService,
                                     final SchedulerService schedulerService) {
        this.configurationService = configurationService;
        this.syncService = syncService;
        this.schedulerService = schedulerService;

        // Registering here means later configuration changes call configChanged on this instance
        // without any further wiring.
        configurationService.registerListener(this);
    }

    @Override
    public void onStart() {
        log.debug("Plugin started");
        // The configuration is read fresh at start. If the job is already runnable, it is left as
        // it is rather than scheduled again.
        if (shouldBeTurnedOn() && !isTurnedOn()) {
            turnOn();
        }

    }

    @Override
    public void onStop() {
        turnOff();
    }

    @Override
    public void turnOn() {
        log.debug("Plugin going to be turnOn");
        if (!isTurnedOn()) {
            scheduleTask();
        }
    }

    @Override
    public void turnOff() {
        // Removal only happens when the job both exists and is runnable. A job whose details exist
        // but are not runnable is left in place.
        if (isTurnedOn()) {
            schedulerService.unscheduleJob(JobId.of(JOB_ID));
            schedulerService.unregisterJobRunner(JobRunnerKey.of(JOB_KEY));
        }
    }

    @Override
    public boolean isTurnedOn() {
        // Null details mean no job with this id exists. A job that exists but is not runnable also
        // counts as off, so turnOn would schedule it again under the same id.
        final JobDetails jobDetails = schedulerService.getJobDetails(JobId.of(JOB_ID));
        if (jobDetails == null) {
            return false;
        }

        return jobDetails.isRunnable();
    }

    @Override
    public void configChanged(final PluginConfiguration configuration) {
        // Every configuration change re-evaluates the flag. Both branches do nothing when the
        // job's state already matches.
        if (shouldBeTurnedOn(configuration)) {
            this.turnOn();
        } else {
            this.turnOff();
        }
    }

    @Nullable
    @Override
    public JobRunnerResponse runJob(final JobRunnerRequest jobRunnerRequest) {
        log.debug("Plugin runJob");
        // The sync runs on the scheduler's thread. Success is reported whenever synchronize
        // returns normally, and anything it throws goes to the scheduler.
        syncService.synchronize();
        return JobRunnerResponse.success();
    }

    private boolean shouldBeTurnedOn() {
        return shouldBeTurnedOn(this.configurationService.getConfig());
    }

    private boolean shouldBeTurnedOn(final PluginConfiguration configuration) {
        log.debug("Plugin shouldBeTurnedOn");
        if (configuration.isSynchronizeAbsenceRequestsToWorklog()) {
            log.debug("Plugin shouldBeTurnedOn true");
            return true;
        }

        log.debug("Plugin shouldBeTurnedOn false");
        return false;
    }

    private void scheduleTask() {
        log.debug("Plugin scheduleTask");
        // The runner is registered before the job is scheduled, so the scheduler can find this
        // instance whenever the job fires.
        schedulerService.registerJobRunner(JobRunnerKey.of(JOB_KEY), this);

        // The first run is due now, and later runs follow every hour.
        final Schedule schedule = Schedule.forInterval(ONE_HOUR, Date.from(Instant.now()));

        final JobConfig jobConfig = JobConfig.forJobRunnerKey(JobRunnerKey.of(JOB_KEY))
                .withSchedule(schedule);
        JobId jobId = JobId.of(JOB_ID);
        log.debug("Plugin scheduleTask with ID {}", jobId);
        try {
            // A SchedulerServiceException is logged and not rethrown, so turnOn returns normally
            // and the runner stays registered.
            schedulerService.scheduleJob(jobId, jobConfig);
        } catch (SchedulerServiceException e) {
            log.error(e.toString());
            e.printStackTrace();
        }
        log.debug("Plugin scheduleTask success");


    }
}
